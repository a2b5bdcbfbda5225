/*
 * Holds one material item: an annotated datum with a numeric material class and an index, which
 * can label itself and write itself out as script lines that rebuild it. The class number is
 * turned into text in two ways: a short tag from getDescription and a qualified constant name from
 * getLuaMClassString, which dump writes back out.
 */
package evneria.ds21;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.SessionUtils;

/**
 * Material dataitem.
 *
 * <p><em>Definition example :</em></p>
 * <table summary="materials" border="0">
 *   <tr valign="top" align="left">
 *     <th>Parameter</th>
 *     <th>Value</th>
 *     <th>Comment</th>
 *   </tr>
 *   <tr valign="top" align="left">
 *     <td>userID</td><td>22</td><td>Client defined ID</td>
 *   </tr>
 *   <tr valign="top" align="left">
 *     <td>name</td><td>M22</td><td>Name of dataitem</td>
 *   </tr>
 *   <tr valign="top" align="left">
 *     <td>mclass</td><td>MCLASS_CC</td><td>Material class</td>
 *   </tr>
 * </table>
 */
public class Material extends AnnotatedDatum implements Describer, Dumpable {
    /** Material class */
    public int mclass;

    /** Index into internal data object */
    public int index;

    /**
     * Defaults to MCLASS_1 with index 0; the two-argument form takes any class number without
     * checking it.
     */
    public Material() {
        super();
        this.mclass = MCLASS_1;
        this.index = 0;
    }

    public Material(int mclass, String name) {
        super(0, name);
        this.mclass = mclass;
        this.index = 0;
    }

    public String toString() {
        return "" + userID + " " + name;
    }

    /**
     * Only five classes have tags; MCLASS_4 and MCLASS_5 fall to the default, so userID 22 of
     * class MCLASS_4 reads "???? ID=22".
     */
    public String getDescription() {
        String s = null;
        switch (mclass) {
            case MCLASS_1:
                s = "MAT1 ID=" + userID;
                break;
            case MCLASS_2 :
                s = "MAT2 ID=" + userID;
                break;
            case MCLASS_3 :
                s = "MAT3 ID=" + userID;
                break;
            case MCLASS_8:
                s = "MAT8 ID=" + userID;
                break;
            case MCLASS_9 :
                s = "MAT9 ID=" + userID;
                break;
            default :
                s = "???? ID=" + userID;
        }
        return s;
    }

    /**
     * Unlike getDescription this names all seven classes; any other number leaves the suffix
     * empty.
     */
    public String getLuaMClassString() {
        String s = "";
        switch (mclass) {
            case MCLASS_1 :
                s = "MCLASS_1";
                break;
            case MCLASS_2 :
                s = "MCLASS_2";
                break;
            case MCLASS_3 :
                s = "MCLASS_3";
                break;
            case MCLASS_4 :
                s = "MCLASS_4";
                break;
            case MCLASS_5 :
                s = "MCLASS_5";
                break;
            case MCLASS_8 :
                s = "MCLASS_8";
                break;
            case MCLASS_9 :
                s = "MCLASS_9";
                break;
            default :
        }
        return "evneria.ds21.Material." + s;
    }

    /**
     * Writes the class, name and annotated flag under id; userID and index are not written.
     */
    public void dump(String id) {
		SessionUtils.println(id + " = " + "evneria.ds21.Material()");
		SessionUtils.println(id + ".mclass = " + getLuaMClassString());
        SessionUtils.println(id + ".name = " + SessionUtils.luaQuoteString(name));
        SessionUtils.println(id + ".annotated = " + annotated);
	}

    /**
     * Values run consecutively, so MCLASS_8 is 6 and MCLASS_9 is 7; code must compare against the
     * constants, not the digit in the name.
     */
    public static final int MCLASS_1 = 1;
    public static final int MCLASS_2 = 2;
    public static final int MCLASS_3 = 3;
    public static final int MCLASS_4 = 4;
    public static final int MCLASS_5 = 5;
    public static final int MCLASS_8 = 6;
    public static final int MCLASS_9 = 7;
}
