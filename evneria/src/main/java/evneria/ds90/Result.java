/*
 * Holds one result entry: numeric class codes, cycle, load case and mode numbers, and four text
 * labels. dump writes the entry out as script lines that rebuild it field by field.
 */
package evneria.ds90;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

public class Result extends GenericDatum
implements Describer,Dumpable
{
    /** rclass types */
    public static final int RCLASS_DISP   =         1;
    public static final int RCLASS_STRESS =         2;
    public static final int RCLASS_STRAIN =         3;
    public static final int RCLASS_FORCE  =         4;
    public static final int RCLASS_MODE   =         5;
    public static final int RCLASS_GSTRESS=         6;
    public static final int RCLASS_SPCF   =         7;
    public static final int RCLASS_OLOAD  =         8;
    public static final int RCLASS_TEMP   =         9;
    public static final int RCLASS_DDISP  =        10;
    public static final int RCLASS_DVELO  =        11;
    public static final int RCLASS_DACCE  =        12;
    public static final int RCLASS_DSTRESS=        13;
    public static final int RCLASS_DSTRAIN=        14;
    public static final int RCLASS_DFORCE =        15;
    public static final int RCLASS_DGSTRESS=       16;
    public static final int RCLASS_ESE    =       19;
    public static final int RCLASS_UFDISP =       20;		
    public static final int RCLASS_UFVELO =       21;
    public static final int RCLASS_UFACCE =       22;
    public static final int RCLASS_XYCURVE=      901;
    public static final int RCLASS_DENS   =     1001;
    public static final int RCLASS_THICK  =     1002;
    public static final int RCLASS_DVG    =     1003;
    public static final int RCLASS_SHP    =     1004;		
    public static final int RCLASS_GPLY   =     1005;		
    public static final int RCLASS_HIS    =    10001;
    public static final int RCLASS_AUTODVG=   100001;

    //////////////////////////////////////////////////
    ////  START: instance variables
    ////
    public int rclass = RCLASS_DISP;
    /**
     * rclass starts as RCLASS_DISP and pclass as 1; cycle, loadcase and mode start at zero.
     */
    public int pclass = 1;
    public int cycle;
    public int loadcase;
    public int mode;
    public String title;
    public String subtitle;
    public String label;
    public String source;
    ////
    ////  END: instance variables
    //////////////////////////////////////////////////


    public Result(){}

    public Result(String title){ super(0,title); }

    //////////////////////////////////////////////////
    ////  START: Describer Implementation
    ////
    public String getDescription(){ return name; }
    public String getName()       { return ""; }
    ////
    ////  END: Describer
    //////////////////////////////////////////////////

    //////////////////////////////////////////////////     
    ////  START: Dumpable
    ////
    public void dump(String varName){
	// Emits a constructor call on varName, passing the quoted name or nothing when the name is
	// null. Then one assignment line is written per field, for example "r.cycle = 3". The string
	// fields pass through luaQuoteString without a null check of their own.
	SessionUtils.println(varName + " = evneria.ds90.Result(" + (name == null ? "" : SessionUtils.luaQuoteString(name)) + ")");
	SessionUtils.println(varName + ".rclass = " + rclass);
	SessionUtils.println(varName + ".pclass = " + pclass);
	SessionUtils.println(varName + ".cycle = " + cycle);
	SessionUtils.println(varName + ".loadcase = " + loadcase);
	SessionUtils.println(varName + ".mode = " + mode);
	SessionUtils.println(varName + ".title = " + SessionUtils.luaQuoteString(title));
	SessionUtils.println(varName + ".subtitle = " + SessionUtils.luaQuoteString(subtitle));
	SessionUtils.println(varName + ".label = " + SessionUtils.luaQuoteString(label));
	SessionUtils.println(varName + ".source = " + SessionUtils.luaQuoteString(source));
    }
    ////
    ////  END: Dumpable
    //////////////////////////////////////////////////

}
