/*
 * Holds one loadcase item: an annotated datum with a numeric loadcase class and an index, able to
 * give a short label and to write itself out as script lines that rebuild it. The class number
 * drives both text forms: getDescription maps it to a short tag, and getLuaLClassString maps it to
 * a qualified constant name that dump writes back out.
 */
package evneria.ds21;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.SessionUtils;

/**
 * Loadcase dataitem.
 *
 * <p><em>Definition example :</em></p>
 * <table summary="loadcases" border="0">
 *   <tr valign="top" align="left">
 *     <th>Parameter</th>
 *     <th>Value</th>
 *     <th>Comment</th>
 *   </tr>
 *   <tr valign="top" align="left">
 *     <td>userID</td><td>22</td><td>Client defined ID</td>
 *   </tr>
 *   <tr valign="top" align="left">
 *     <td>name</td><td>L22</td><td>Name of dataitem</td>
 *   </tr>
 *   <tr valign="top" align="left">
 *     <td>lclass</td><td>LCLASS_CC</td><td>Loadcase class</td>
 *   </tr>
 * </table>
 */
public class Loadcase extends AnnotatedDatum implements Describer, Dumpable {
    /** Loadcase class */
    public int lclass;
    
    /** Index into internal data object */
    public int index;
    
    /**
     * Both the no-argument and the name-only constructors default the class to LCLASS_STATIC; only
     * the two-argument form sets another class, and every constructor starts index at 0.
     */
    public Loadcase() {
        super();
        lclass = LCLASS_STATIC;
        index = 0;
    }
    
    public Loadcase(String name) {
        super(0, name);
        lclass = LCLASS_STATIC;
        index = 0;
    }
    
    public Loadcase(int lclass, String name) {
        super(0, name);
        this.lclass = lclass;
        index = 0;
    }
    
    /**
     * Gives the user id then the name, so userID 22 with name L22 yields "22 L22".
     */
    public String toString() {
        return "" + userID + " " + name;
    }
    
    public String getDescription() {
        String s;
        
        // Tags are padded to four characters so the ID part lines up, for example LCLASS_COM gives
        // "COM  ID=22"; LCLASS_ESL has a three-letter tag with one space, and an unknown class
        // gives "???? ID=22".
        switch (lclass) {
            case LCLASS_STATIC :
                s = "STAT ID=" + userID;
                break;
            case LCLASS_COM :
                s = "COM  ID=" + userID;
                break;
            case LCLASS_FREQ :
                s = "FREQ ID=" + userID;
                break;
            case LCLASS_BUCK :
                s = "BUCK ID=" + userID;
                break;
            case LCLASS_DIRDYN :
                s = "DDYN ID=" + userID;
                break;
            case LCLASS_MODDYN :
                s = "MDYN ID=" + userID;
                break;
            case LCLASS_HEAT :
                s = "HEAT ID=" + userID;
                break;
            case LCLASS_ESL :
                s = "ESL ID=" + userID;
                break;
            default :
                s = "???? ID=" + userID;
        }
        return s;
    }
    
    /**
     * For an unknown class the suffix stays empty, so the result is just the prefix ending in a
     * dot.
     */
    public String getLuaLClassString() {
        String s = "";
        switch (lclass) {
            case LCLASS_STATIC :
                s = "LCLASS_STATIC";
                break;
            case LCLASS_COM :
                s = "LCLASS_COM";
                break;
            case LCLASS_FREQ :
                s = "LCLASS_FREQ";
                break;
            case LCLASS_BUCK :
                s = "LCLASS_BUCK";
                break;
            case LCLASS_DIRDYN :
                s = "LCLASS_DIRDYN";
                break;
            case LCLASS_MODDYN :
                s = "LCLASS_MODDYN";
                break;
            case LCLASS_HEAT :
                s = "LCLASS_HEAT";
                break;
            case LCLASS_ESL :
                s = "LCLASS_ESL";
                break;
            default :
        }
        return "evneria.ds21.Loadcase." + s;
    }

    /**
     * Writes four assignment lines under the given name; for id lc with class LCLASS_FREQ the
     * second line is lc.lclass = evneria.ds21.Loadcase.LCLASS_FREQ, and userID and index are not
     * written.
     */
    public void dump(String id) {
		SessionUtils.println(id + " = " + "evneria.ds21.Loadcase()");
		SessionUtils.println(id + ".lclass = " + getLuaLClassString());
		SessionUtils.println(id + ".name = " + SessionUtils.luaQuoteString(name));
		SessionUtils.println(id + ".annotated = " + annotated);
	}

    /**
     * Class numbers 1 to 8; LoadcaseFilter keys its flags on these same constants.
     */
    public static final int LCLASS_STATIC = 1;
    public static final int LCLASS_COM    = 2;
    public static final int LCLASS_FREQ   = 3;
    public static final int LCLASS_BUCK   = 4;
    public static final int LCLASS_DIRDYN = 5;
    public static final int LCLASS_MODDYN = 6;
    public static final int LCLASS_HEAT   = 7;
    public static final int LCLASS_ESL    = 8;
}
