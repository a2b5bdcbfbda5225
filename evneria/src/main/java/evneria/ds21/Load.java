/*
 * Describes one load by an integer class code and writes it out as script assignment lines.
 * getLuaLClassString maps the code in lclass to the name of its matching constant. dump prints a
 * constructor line, then the inherited state rendered through Model, then that constant name.
 * getDescription returns the inherited name, while getName returns an empty string whatever the
 * name holds.
 */
package evneria.ds21;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;
import evneria.ds10.Model;

/**
 * lclass is the only field added here; it starts at 1, which is LCLASS_FORCE.
 */
public class Load extends GenericDatum implements Describer, Dumpable {

	// Class of this load (one of the LCLASS_ constants below).
	public int lclass = 1;
	// Load classes.
	public static final int LCLASS_FORCE = 1;
	/**
	 * Codes run one after another from 1 to 41, and getLuaLClassString has a case for every
	 * constant, so each one maps back to its own identifier.
	 */
	public static final int LCLASS_FORCE1 = 2;
	public static final int LCLASS_MOMENT = 3;
	public static final int LCLASS_MOMENT1 = 4;
	public static final int LCLASS_PLOAD1 = 5;
	public static final int LCLASS_PLOAD2 = 6;
	public static final int LCLASS_PLOAD4 = 7;
	public static final int LCLASS_PLOADA = 8;
	public static final int LCLASS_PLOADX1 = 9;
	public static final int LCLASS_SPCD = 10;
	public static final int LCLASS_LOAD = 11;
	public static final int LCLASS_DEFORM = 12;
	public static final int LCLASS_GRAV = 13;
	public static final int LCLASS_RFORCE = 14;
	public static final int LCLASS_TEMP = 15;
	public static final int LCLASS_TEMPD = 16;
	public static final int LCLASS_EIGR = 17;
	public static final int LCLASS_EIGRL = 18;
	public static final int LCLASS_DAREA = 19;
	public static final int LCLASS_DELAY = 20;
	public static final int LCLASS_DPHASE = 21;
	public static final int LCLASS_FREQ = 22;
	public static final int LCLASS_FREQ1 = 23;
	public static final int LCLASS_FREQ2 = 24;
	public static final int LCLASS_RLOAD1 = 25;
	public static final int LCLASS_RLOAD2 = 26;
	public static final int LCLASS_RLOAD3 = 27;
	public static final int LCLASS_TABDMP1 = 28;
	public static final int LCLASS_TABLED1 = 29;
	public static final int LCLASS_TABLED2 = 30;
	public static final int LCLASS_TABLED3 = 31;
	public static final int LCLASS_TABLED4 = 32;
	public static final int LCLASS_RANDPS = 33;
	public static final int LCLASS_RANDT1 = 34;
	public static final int LCLASS_TABRND1 = 35;
	public static final int LCLASS_RCROSS = 36;
	public static final int LCLASS_QBDY1 = 37;
	public static final int LCLASS_QBDY2 = 38;
	public static final int LCLASS_QHBDY = 39;
	public static final int LCLASS_QVECT = 40;
	public static final int LCLASS_QVOL = 41;
	/**
	 * NLPARM jumps from 41 to 47; no constant holds 42 to 46, so an lclass in that gap gets no
	 * name from getLuaLClassString.
	 */
	public static final int LCLASS_NLPARM = 47;


	// The description of this load is its name.
	public String getDescription() { return(this.name); }
	// Returns an empty name.
    public String getName() { return(""); }
	
	// Lua name of the load class constant.
	public String getLuaLClassString () {          
		// There is no default branch, so this stays empty when lclass matches no case.
		String that = "";
		// Each case yields the spelling of the constant's own identifier; for example, lclass 13
		// gives LCLASS_GRAV.
		switch (lclass) {
        case LCLASS_FORCE:
        	that = "LCLASS_FORCE";
        	break;
        case LCLASS_FORCE1:
	    	that = "LCLASS_FORCE1";
	    	break;
	    case LCLASS_MOMENT:
	    	that = "LCLASS_MOMENT";
	    	break;
	    case LCLASS_MOMENT1:
	    	that = "LCLASS_MOMENT1";
	    	break;
	    case LCLASS_PLOAD1:
	    	that = "LCLASS_PLOAD1";
	    	break;
	    case LCLASS_PLOAD2:
	    	that = "LCLASS_PLOAD2";
	    	break;
	    case LCLASS_PLOAD4:
	    	that = "LCLASS_PLOAD4";
	    	break;
	    case LCLASS_PLOADA:
	    	that = "LCLASS_PLOADA";
	    	break;
	    case LCLASS_PLOADX1:
	    	that = "LCLASS_PLOADX1";
	    	break;
	    case LCLASS_SPCD:
	    	that = "LCLASS_SPCD";
	    	break;
	    case LCLASS_LOAD:
	    	that = "LCLASS_LOAD";
	    	break;
	    case LCLASS_DEFORM:
	    	that = "LCLASS_DEFORM";
	    	break;
	    case LCLASS_GRAV:
	    	that = "LCLASS_GRAV";
	    	break;
	    case LCLASS_RFORCE:
	    	that = "LCLASS_RFORCE";
	    	break;
	    case LCLASS_TEMP:
	    	that = "LCLASS_TEMP";
	    	break;
	    case LCLASS_TEMPD:
	    	that = "LCLASS_TEMPD";
	    	break;
	    case LCLASS_EIGR:
	    	that = "LCLASS_EIGR";
	    	break;
	    case LCLASS_EIGRL:
	    	that = "LCLASS_EIGRL";
	    	break;
	    case LCLASS_DAREA:
	    	that = "LCLASS_DAREA";
	    	break;
	    case LCLASS_DELAY:
	    	that = "LCLASS_DELAY";
	    	break;
	    case LCLASS_DPHASE:
	    	that = "LCLASS_DPHASE";
	    	break;
	    case LCLASS_FREQ:
	    	that = "LCLASS_FREQ";
	    	break;
	    case LCLASS_FREQ1:
	    	that = "LCLASS_FREQ1";
	    	break;
	    case LCLASS_FREQ2:
	    	that = "LCLASS_FREQ2";
	    	break;
	    case LCLASS_RLOAD1:
	    	that = "LCLASS_RLOAD1";
	    	break;
	    case LCLASS_RLOAD2:
	    	that = "LCLASS_RLOAD2";
	    	break;
	    case LCLASS_RLOAD3:
	    	that = "LCLASS_RLOAD3";
	    	break;
	    case LCLASS_TABDMP1:
	    	that = "LCLASS_TABDMP1";
	    	break;
	    case LCLASS_TABLED1:
	    	that = "LCLASS_TABLED1";
	    	break;
	    case LCLASS_TABLED2:
	    	that = "LCLASS_TABLED2";
	    	break;
	    case LCLASS_TABLED3:
	    	that = "LCLASS_TABLED3";
	    	break;
	    case LCLASS_TABLED4:
	    	that = "LCLASS_TABLED4";
	    	break;
	    case LCLASS_RANDPS:
	    	that = "LCLASS_RANDPS";
	    	break;
	    case LCLASS_RANDT1:
	    	that = "LCLASS_RANDT1";
	    	break;
	    case LCLASS_TABRND1:
	    	that = "LCLASS_TABRND1";
	    	break;
	    case LCLASS_RCROSS:
	    	that = "LCLASS_RCROSS";
	    	break;
	    case LCLASS_QBDY1:
	    	that = "LCLASS_QBDY1";
	    	break;
	    case LCLASS_QBDY2:
	    	that = "LCLASS_QBDY2";
	    	break;
	    case LCLASS_QHBDY:
	    	that = "LCLASS_QHBDY";
	    	break;
	    case LCLASS_QVECT:
	    	that = "LCLASS_QVECT";
	    	break;
	    case LCLASS_QVOL:
	    	that = "LCLASS_QVOL";
	    	break;
	    case LCLASS_NLPARM:
	    	that = "LCLASS_NLPARM";
	    	break;
		}
		// The qualified class prefix makes the result read as a constant reference, such as
		// evneria.ds21.Load.LCLASS_GRAV. An unmatched code yields only the prefix, ending in its
		// dot.
		return("evneria.ds21.Load." + that);
	}
	
	// Dump method.
	public void dump(String base) {
	        // The order is fixed: constructor first, then the two fields set on that same base.
	        // For base l the lines are l = evneria.ds21.Load(), then l.state = ..., then l.lclass
	        // = ....
	        SessionUtils.println(base + " = evneria.ds21.Load()");
	        // state is inherited; Model turns it into its script form.
	        SessionUtils.println(base + ".state = " + Model.getLuaStateString(state));
	        // The constant reference is written, not the raw number, so lclass 47 appears as
	        // evneria.ds21.Load.LCLASS_NLPARM.
	        SessionUtils.println(base + ".lclass = " + getLuaLClassString());
	        }

}
