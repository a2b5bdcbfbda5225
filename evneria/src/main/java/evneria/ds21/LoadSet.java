/*
 * Represents a named, annotated set of loads, tagged with a class code from its own LCLASS_
 * numbering. That numbering is separate from Load's, so LCLASS_GRAV is 4 here but 13 there.
 * toString pairs the user id with the name, getDescription builds a short tag plus the id, and
 * dump prints script assignment lines that use getLuaLClassString for the class.
 */
package evneria.ds21;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.SessionUtils;

public class LoadSet extends AnnotatedDatum implements Describer, Dumpable {

	/**
	 * index starts at 0, and every constructor sets it to 0 again.
	 */
	public int index, lclass = LCLASS_LOAD;

	// Class types of load sets:
	public static final int LCLASS_LOAD = 1;
	public static final int LCLASS_LOADADD = 2;
	public static final int LCLASS_DEFORM = 3;
	public static final int LCLASS_GRAV = 4;
	public static final int LCLASS_CENT = 5;
	public static final int LCLASS_TEMP = 6;
	public static final int LCLASS_METHOD = 7;
	public static final int LCLASS_DLOAD = 8;
	public static final int LCLASS_FREQ = 9;
	public static final int LCLASS_SDAMP = 10;
	public static final int LCLASS_DAREA = 11;
	public static final int LCLASS_DELAY = 12;
	public static final int LCLASS_DPHASE = 13;
	public static final int LCLASS_TABLED = 14;
	public static final int LCLASS_RANDOM = 15;
	public static final int LCLASS_TABRND = 16;
	public static final int LCLASS_RCROSS = 17;
	public static final int LCLASS_HEAT = 18;
	/**
	 * NLPARM skips 19 and 20. The negative CATEGORY values below are not read by any method here.
	 */
	public static final int LCLASS_NLPARM = 21;

	// Categories.
	public static final int STATIC_CATEGORY = -1;
	public static final int MODES_CATEGORY = -2;
	public static final int FR_CATEGORY = -3;
	public static final int HT_CATEGORY = -4;
	
	/** Create generic load set.
	 */
	public LoadSet () {
		super();
		lclass = LCLASS_LOAD;
		index = 0;
	}
	
	/** Create generic load set with given title.
	 */
	public LoadSet (String name) {
		// Passes 0 and the title to AnnotatedDatum and keeps the generic LCLASS_LOAD class.
		super (0, name);
		lclass = LCLASS_LOAD;
		index = 0;
	}
	
	/** Create the desired class of load set.
	 */
	public LoadSet (int l, String name) {
		// l is stored without any check. A code with no constant still gets the ???? tag in
		// getDescription and an empty name in getLuaLClassString.
		super (0, name);
		lclass = l;
		index = 0;
	}
	
	/** Make a string representation for use in combo boxes.
	 */
	public String toString() {
		// The leading empty string forces string concatenation of the int userID; for example,
		// userID 12 with name Wind gives 12 Wind.
		return "" + userID + " " + name;
	}
	
	// Short description: class tag and user id.
	public String getDescription() {
		String msg = "";
		switch (lclass) {
        // LOAD and LOADADD fall through to the same tag, so the description cannot tell them
        // apart.
        case LCLASS_LOAD:
        case LCLASS_LOADADD:
	    	msg = "LOAD ID=" + userID;
	    	break;
	    case LCLASS_DEFORM:
	    	// DEFO is followed by two spaces before ID, unlike the single space used by the other
	    	// tags.
	    	msg = "DEFO" + "  ID=" + userID;
	    	break;
	    case LCLASS_GRAV:
	    	msg = "GRAV" + " ID=" + userID;
	    	break;
	    case LCLASS_CENT:
	    	msg = "CENT" + " ID=" + userID;
	    	break;
	    case LCLASS_TEMP:
	    	msg = "TEMP" + " ID=" + userID;
	    	break;
	    // METHOD sets get no tag, only the id.
	    case LCLASS_METHOD:
	    	msg = "" + "ID=" + userID;
	    	break;
	    case LCLASS_DLOAD:
	    	msg = "DLOAD" + " ID=" + userID;
	    	break;
	    case LCLASS_FREQ:
	    	msg = "FREQ" + " ID=" + userID;
	    	break;
	    case LCLASS_SDAMP:
	    	msg = "SDAMP" + " ID=" + userID;
	    	break;
	    case LCLASS_DAREA:
	    	msg = "DAREA" + " ID=" + userID;
	    	break;
	    case LCLASS_DELAY:
	    	msg = "DELAY" + " ID=" + userID;
	    	break;
	    case LCLASS_DPHASE:
	    	msg = "DPHASE" + " ID=" + userID;
	    	break;
	    case LCLASS_TABLED:
	    	msg = "TABLED" + " ID=" + userID;
	    	break;
	    case LCLASS_RANDOM:
	    	msg = "RANDOM" + " ID=" + userID;
	    	break;
	    case LCLASS_TABRND:
	    	msg = "TABRND" + " ID=" + userID;
	    	break;
	    case LCLASS_NLPARM:
	    	msg = "NLPARM" + " ID=" + userID;
	    	break;
	    case LCLASS_HEAT:
	    	msg = "HEAT" + " ID=" + userID;
	    	break;
	    case LCLASS_RCROSS:
	    	msg = "RCROSS" + " ID=" + userID;
	    	break;
	    // Any unlisted code, such as 19, is shown with the ???? tag.
	    default:
	    	msg = "????" + " ID=" + userID;
		}
		return(msg);
	}

    // Lua name of the load set class constant.
	public String getLuaLClassString () {          
		String that = "";
		// Same constants as getDescription, but LOADADD gets its own name and there is no default,
		// so an unlisted code leaves that empty.
		switch (lclass) {
        case LCLASS_LOAD:
	    	that = "LCLASS_LOAD";
	    	break;
	    case LCLASS_LOADADD:
	    	that = "LCLASS_LOADADD";
	    	break;
	    case LCLASS_DEFORM:
	    	that = "LCLASS_DEFORM";
	    	break;
	    case LCLASS_GRAV:
	    	that = "LCLASS_GRAV";
	    	break;
	    case LCLASS_CENT:
	    	that = "LCLASS_CENT";
	    	break;
	    case LCLASS_TEMP:
	    	that = "LCLASS_TEMP";
	    	break;
	    case LCLASS_METHOD:
	    	that = "LCLASS_METHOD";
	    	break;
	    case LCLASS_DLOAD:
	    	that = "LCLASS_DLOAD";
	    	break;
	    case LCLASS_FREQ:
	    	that = "LCLASS_FREQ";
	    	break;
	    case LCLASS_SDAMP:
	    	that = "LCLASS_SDAMP";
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
	    case LCLASS_TABLED:
	    	that = "LCLASS_TABLED";
	    	break;
	    case LCLASS_RANDOM:
	    	that = "LCLASS_RANDOM";
	    	break;
	    case LCLASS_TABRND:
	    	that = "LCLASS_TABRND";
	    	break;
	    case LCLASS_NLPARM:
	    	that = "LCLASS_NLPARM";
	    	break;
	    case LCLASS_HEAT:
	    	that = "LCLASS_HEAT";
	    	break;
	    case LCLASS_RCROSS:
	    	that = "LCLASS_RCROSS";
	    	break;
		}
		// For lclass 4 this gives evneria.ds21.LoadSet.LCLASS_GRAV.
		return("evneria.ds21.LoadSet." + that);
	}
	
	// Dump method.
	public void dump(String base) {
	        // The constructor line comes first, and the lclass, name and annotated lines then set
	        // fields on that same base. index and userID are not written.
	        SessionUtils.println(base + " = evneria.ds21.LoadSet()");
	        SessionUtils.println(base + ".lclass = " + getLuaLClassString());
	        // luaQuoteString emits the name as a quoted literal rather than as bare text.
	        SessionUtils.println(base + ".name = " + SessionUtils.luaQuoteString(name));
	        SessionUtils.println(base + ".annotated = " + annotated);
	        }
	}
