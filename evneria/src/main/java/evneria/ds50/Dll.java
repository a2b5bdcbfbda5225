/*
 * Represents a shared-object entry whose dclass is one of three codes and whose userID comes from
 * GenericDatum. getDescription names the kind and the ID for list display, and dump writes the
 * class constant and userID as assignment lines.
 */
package evneria.ds50;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

public class Dll extends GenericDatum implements Describer, Dumpable {
    public static final int DCLASS_DRESP3 = 1;
    public static final int DCLASS_DLIB = 2;
    public static final int DCLASS_GNMASS = 3;
    public int dclass;
    public int index;

    public Dll() {
        this.dclass = DCLASS_DRESP3;
        index = 0;
    }

    public String getDescription() {
        String description;
        // DCLASS_GNMASS has no case here, so it and any unknown code are shown as ???? with the
        // ID.
        switch(dclass){
        case DCLASS_DLIB:
            description = "DLIB shared object ID=" + userID;
            break;
        case DCLASS_DRESP3:
            description = "DRESP3 shared object ID=" + userID;
            break;
	default:
            description = "???? ID=" + userID;
	    break;
        }
        return(description);
    }

    /**
     * Static, so callers can map a bare code without an instance. An unknown code returns the
     * prefix ending in a dot.
     */
    public static String getLuaDclassString(int dclass) {
        String ret = "";
        switch(dclass) {
            case DCLASS_DRESP3:
                ret = "DCLASS_DRESP3";
                break;
            case DCLASS_DLIB:
                ret = "DCLASS_DLIB";
                break;
            case DCLASS_GNMASS:
                ret = "DCLASS_GNMASS";
                break;
            default:
                break;
        }
        return("evneria.ds50.Dll." + ret);
    }

    public void dump(String prefix) {
        SessionUtils.println(prefix + " = evneria.ds50.Dll()");
        SessionUtils.println(prefix + ".dclass = " + getLuaDclassString(this.dclass));
        SessionUtils.println(prefix + ".userID = " + this.userID);
    }
}
