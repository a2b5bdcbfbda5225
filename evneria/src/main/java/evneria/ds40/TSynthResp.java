/*
 * Holds one synthetic response on top of the inherited response fields: a class code, a reference
 * count, a fraction, a tolerance and an index into an accessor table. The class code selects how
 * getDescription builds its short display string and which Lua name dump writes before delegating
 * to the superclass.
 */
package evneria.ds40;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.FloatField;
import evneria.ds04.SessionUtils;
import evneria.ds10.Model;

public class TSynthResp extends Tresp implements Describer, Dumpable
{
    // Synthetic response class values
    public int srClass;

    public static final int SRCLASS_TRESP2 = 1;
    public static final int SRCLASS_TRESP3BI = 2;
    public static final int SRCLASS_TRESP3SUB = 3;
    public static final int SRCLASS_TSELECT = 4;
    /**
     * Set well apart from the classes 1 to 4; it has a Lua name but no description, so
     * getDescription returns an empty string for it.
     */
    public static final int SRCLASS_ARG = 1001;

    public int refCount = 0; // reference count for synthetic response
    public float fract;
    public float tol;
    public int index; // position within one of the tables

    // the following is an array of type names for the SRCLASS_TRESP3BI synthetic responses
    private static String[] tresp3BIRtypes = 
	{ 
	    "AVG1", "AVG2", "AVG3", "AVG4",
	    "NORM1", "NORM2", "NORM3", "NORM4",
	    "SUM1", "SUM2", "SUM3", "SUM4",
	    "MULT1", "MULT2", "MULT3", "MULT4",
	    "SAVG1", "SAVG2", "SAVG3", "SAVG4",
	    "ASAVG1", "ASAVG2", "ASAVG3", "ASAVG4" 
	};
    /**
     * The table holds 24 names, six families of four, so valid indices are 0 to 23; any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    public static int getNumTresp3BIRtypes()
    {
	return tresp3BIRtypes.length;
    }
    public static String getTresp3BIString(int typeIndex)
    {
	return tresp3BIRtypes[typeIndex];
    }

    public String getDescription()
    {
	String desc = null;
        switch (srClass)
        {
        case SRCLASS_TRESP2:
            desc = Model.getTSynthRespAccessor().getEquationData(index);
            // Texts longer than 33 characters are cut to 30 characters plus "...": a 40-character
            // equation becomes 33 characters, while one of exactly 33 is kept whole.
            if (desc.length() > 33)
            {
                desc = desc.substring(0, 30) + "...";
            }
            break;
        case SRCLASS_TRESP3BI:
            // Here rType, inherited from Tresp, indexes the built-in name table; for the user
            // class below, it is shown as a number.
            desc = "Built-in " + getTresp3BIString(rType);
            break;
        case SRCLASS_TRESP3SUB:
            desc = "User SUB" + rType;
            break;
        case SRCLASS_TSELECT:
            desc = "TSELECT Fract=" + FloatField.round(fract);
            break;
        default:
            desc = "";
            break;
        }
	return desc;
    }
        
    public String getLuaSrClassString()
    {
        String str = "";
        switch (srClass)
        {
        case SRCLASS_TRESP2:
            str = "SRCLASS_TRESP2";
            break;
        case SRCLASS_TRESP3BI:
            str = "SRCLASS_TRESP3BI";
            break;
        case SRCLASS_TRESP3SUB:
            str = "SRCLASS_TRESP3SUB";
            break;
        case SRCLASS_TSELECT:
            str = "SRCLASS_TSELECT";
            break;
        case SRCLASS_ARG:
            str = "SRCLASS_ARG";
            break;
        }    
        // An unmatched srClass leaves str empty, so the result is the bare prefix ending in a dot.
        str = "evneria.ds40.TSynthResp." + str;
        return str;
    }

    // Lua-compatible output
    public void dump(String varName)
    {
        SessionUtils.println(varName + " = evneria.ds40.TSynthResp()");

        SessionUtils.println(varName + ".srClass = " + getLuaSrClassString());

        SessionUtils.println(varName + ".fract = " + fract);
        SessionUtils.println(varName + ".tol = " + tol);

        // have the superclass model dump any additional information
        super.dump(varName);
    }
}
