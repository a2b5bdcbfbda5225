/*
 * Holds one group's classification and display settings: property class, color-table index,
 * readable name and optimization flags. dump writes these out as assignment lines, using
 * getLuaPClassString so the property class appears as a qualified constant name rather than a
 * number. The is* queries combine the inherited state with a flag, so a group whose state is 0
 * reports none of them.
 */
package evneria.ds21;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Dumpable;
import evneria.ds04.SessionUtils;

public class Group extends AnnotatedDatum implements Dumpable {
	
	/**
	 * Defaults to PCLASS_AXIS; holds one of the PCLASS_ constants below, which getLuaPClassString
	 * maps back to names.
	 */
	public int pclass = 1;    // PCLASS_ value.
	public int c = 0;		  // index for color table.
	public String name2;	// readable name, can be different from base class name variable

	public boolean hilite, filter, topology, topography;
	public int sizingFlag;
	public boolean topometry;
	public int mat;

	/**
	 * The first block runs from 1 to 23, with NUM_PROPERTY_CLASSES one past its end; the values
	 * 1001 to 1005 lie outside that count.
	 */
	public final static int
		PCLASS_AXIS = 1, 
		PCLASS_BAR = 2,
		PCLASS_BARL = 3,
		PCLASS_BEAM = 4,
		PCLASS_BUSH = 5,
		PCLASS_COMP = 6,
		PCLASS_CONM3 = 7,
		PCLASS_DAMP = 8,
		PCLASS_ELAS = 9,
		PCLASS_MASS = 10,
		PCLASS_ROD = 11,
		PCLASS_SHEAR = 12,
		PCLASS_SHELL = 13,
		PCLASS_SOLID = 14,
		PCLASS_VECTOR = 15,
		PCLASS_VISC = 16,
		PCLASS_HBDY = 17,
		PCLASS_ELASH = 18,
		PCLASS_BEAML = 19,
		PCLASS_K2UU = 20,
		PCLASS_M2UU = 21,
		PCLASS_GAP = 22,
		PCLASS_WELD = 23,
		NUM_PROPERTY_CLASSES = 24,
		PCLASS_CONM2 = 1001,
		PCLASS_EMD2 = 1002,
		PCLASS_PLOTEL = 1003,
		PCLASS_RBE = 1004,
		PCLASS_DOMAIN = 1005;

	public Group() {
		super();
		name2 = "";
		hilite = false;
		filter = false;
		topology = false;
		topography = false;
		sizingFlag = 0;
		topometry = false;
	}
	
	/**
	 * Uses the same flag defaults as the no-argument constructor; nq goes to the base class
	 * together with a 0, and n2 becomes the readable name.
	 */
	public Group(String nq, String n2) {
		super(0, nq);
		name2 = n2;
		hilite = false;
		filter = false;
		topology = false;
		topography = false;
		sizingFlag = 0;
		topometry = false;	
	}
	
	/**
	 * Maps a class code to its fully qualified constant name; for example 13 gives
	 * "evneria.ds21.Group.PCLASS_SHELL". A negative code comes back as its plain digits, so -3
	 * gives "-3".
	 */
	public static String getLuaPClassString(int type) {
		String s;
		switch (type) {
		case PCLASS_AXIS: s = "PCLASS_AXIS"; break; 
		case PCLASS_BAR: s = "PCLASS_BAR"; break; 
		case PCLASS_BARL: s = "PCLASS_BARL"; break; 
		case PCLASS_BEAM: s = "PCLASS_BEAM"; break; 
		case PCLASS_BUSH: s = "PCLASS_BUSH"; break; 
		case PCLASS_COMP: s = "PCLASS_COMP"; break; 
		case PCLASS_CONM3: s = "PCLASS_CONM3"; break; 
		case PCLASS_DAMP: s = "PCLASS_DAMP"; break; 
		case PCLASS_ELAS: s = "PCLASS_ELAS"; break; 
		case PCLASS_MASS: s = "PCLASS_MASS"; break; 
		case PCLASS_ROD: s = "PCLASS_ROD"; break; 
		case PCLASS_SHEAR: s = "PCLASS_SHEAR"; break; 
		case PCLASS_SHELL: s = "PCLASS_SHELL"; break; 
		case PCLASS_SOLID: s = "PCLASS_SOLID"; break; 
		case PCLASS_VECTOR: s = "PCLASS_VECTOR"; break; 
		case PCLASS_VISC: s = "PCLASS_VISC"; break; 
		case PCLASS_HBDY: s = "PCLASS_HBDY"; break; 
		case PCLASS_ELASH: s = "PCLASS_ELASH"; break; 
		case PCLASS_BEAML: s = "PCLASS_BEAML"; break; 
		case PCLASS_K2UU: s = "PCLASS_K2UU"; break; 
		case PCLASS_M2UU: s = "PCLASS_M2UU"; break; 
		case PCLASS_GAP: s = "PCLASS_GAP"; break; 
		case PCLASS_WELD: s = "PCLASS_WELD"; break; 
		case PCLASS_CONM2: s = "PCLASS_CONM2"; break;
		case PCLASS_EMD2: s = "PCLASS_EMD2"; break; 
		case PCLASS_PLOTEL: s = "PCLASS_PLOTEL"; break;
		case PCLASS_RBE: s = "PCLASS_RBE"; break;
		case PCLASS_DOMAIN: s = "PCLASS_DOMAIN"; break;
		default: s = ""; 
		}	
		if (type < 0) s = ""+type;
		else s = "evneria.ds21.Group." + s; 
		return s;
	}
	
	/**
	 * Writes one assignment line per field under the variable name gdiName, so the output rebuilds
	 * a Group with pclass, c, name2 and annotated; the boolean flags, sizingFlag and mat are not
	 * written.
	 */
	public void dump(String gdiName) {
		SessionUtils.println(gdiName + " = evneria.ds21.Group()");
		SessionUtils.println(gdiName + ".pclass = " + getLuaPClassString(pclass));
		SessionUtils.println(gdiName + ".c = " + c);
		SessionUtils.println(gdiName + ".name2 = " + SessionUtils.luaQuoteString(name2));
		SessionUtils.println(gdiName + ".annotated = " + annotated);
	}
		
	/**
	 * Each is* query needs a nonzero inherited state as well as its own flag, so a group in state
	 * 0 answers false to all of them.
	 */
	public boolean isTopology() {
		return state != 0 && topology;
	}
	
	public boolean isTopography() {
		return state != 0 && topography;
	}
	
	public boolean isTopometry() {
		return state != 0 && topometry;
	}

	public boolean isSizing() {
		return state != 0 && sizingFlag > 0;
	}
	
	/**
	 * Only state 1 counts as visible, while any other nonzero state still passes the is* checks
	 * above.
	 */
	public boolean isVisible() {
		return state == 1;
	}
}
