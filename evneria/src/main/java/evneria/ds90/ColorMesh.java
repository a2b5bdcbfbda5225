/*
 * Holds the settings and computed bounds of one mesh coloring as public fields, with constants
 * naming the coloring classes and query kinds. dump writes session script lines that construct a
 * new ColorMesh under the given name and assign its fields one by one, with cclass written as a
 * qualified constant name rather than its number.
 */
package evneria.ds90;

import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

//******************************************************************************
// ColorMesh ******************************************************************
//******************************************************************************

public class ColorMesh extends GenericDatum implements Dumpable {

    /**
     * One of the CCLASS_ constants; getLuaCClassString turns it into a constant reference for
     * dump.
     */
    public int cclass = 1;
    public int result = -1;
    public int comp = -1;
    public int speed = 1;
    public int drawOutline = 0;
    public float upper = 1.0f;
    public float lower = 0.0f;
    public int nDivisions = 10;

    public float dataUpper = 1.0f;
    public float dataLower = 0.0f;
    public float visDataUpper = 1.0f;
    public float visDataLower = 0.0f;

    public float maskAbove = 1.0f;
    public float maskBelow = 0.0f;
    public float maskMin = 0.0f;
    public float maskRange = 1.0f;
    public boolean maskEmpty = false;

    public boolean autoBound = true;
    public float upperScale = 1.0f;
    public float lowerScale = 1.0f;

    public int colorBarStyle = 0;

    public int calcFlags = 0;

    public static final int CCLASS_FILL = 1;
    public static final int CCLASS_GRADIENT = 2;
    public static final int CCLASS_CONTOUR = 3;
    public static final int CCLASS_ISOSURF = 4;
    public static final int CCLASS_FILL_SEQ = 5;
    public static final int CCLASS_CONTOUR_SEQ = 6;
    public static final int CCLASS_ISOSURF_SEQ = 7;

    public ColorMesh() {}

    public static final int QUERY_TOP10 = 1;
    public static final int QUERY_BOT10 = 2;
    public static final int QUERY_GROUP = 3;

    /**
     * A cclass outside 1 to 7 matches no case, so only the class prefix with a trailing dot is
     * returned.
     */
    public String getLuaCClassString() {
	String s = "";
	switch (cclass) {
	case CCLASS_FILL : 
	    s = "CCLASS_FILL"; break;
	case CCLASS_GRADIENT : 
	    s = "CCLASS_GRADIENT"; break;
	case CCLASS_CONTOUR : 
	    s = "CCLASS_CONTOUR"; break;
	case CCLASS_ISOSURF : 
	    s = "CCLASS_ISOSURF"; break;
	case CCLASS_FILL_SEQ : 
	    s = "CCLASS_FILL_SEQ"; break;
	case CCLASS_CONTOUR_SEQ : 
	    s = "CCLASS_CONTOUR_SEQ"; break;
	case CCLASS_ISOSURF_SEQ : 
	    s = "CCLASS_ISOSURF_SEQ"; break;
	}	
	return "evneria.ds90.ColorMesh." + s;
    }


    /**
     * Writes only these fields; dataUpper, dataLower, the visData bounds, autoBound and the two
     * scale fields are not written. Floats and booleans are printed through Java string
     * concatenation, for example 1.0 and false.
     */
    public void dump (String id) {
	SessionUtils.println(id + " = evneria.ds90.ColorMesh()");
	SessionUtils.println(id + ".cclass = " + getLuaCClassString());
	SessionUtils.println(id + ".result = " + result);
	SessionUtils.println(id + ".comp = " + comp);
	SessionUtils.println(id + ".speed = " + speed);
	SessionUtils.println(id + ".drawOutline = " + drawOutline);
	SessionUtils.println(id + ".upper = " + upper);
	SessionUtils.println(id + ".lower = " + lower);
	SessionUtils.println(id + ".nDivisions = " + nDivisions);
	SessionUtils.println(id + ".maskAbove = " + maskAbove);
	SessionUtils.println(id + ".maskBelow = " + maskBelow);
	SessionUtils.println(id + ".maskMin = " + maskMin);
	SessionUtils.println(id + ".maskRange = " + maskRange);
	SessionUtils.println(id + ".maskEmpty = " + maskEmpty);
	SessionUtils.println(id + ".colorBarStyle = " + colorBarStyle);
	SessionUtils.println(id + ".calcFlags = " + calcFlags);
    }

}
