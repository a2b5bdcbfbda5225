/*
 * Extends the Dresp description and dump output with a lower bound, an upper bound and a class
 * code, which is either CCLASS_DCONS or CCLASS_DCONS2. Both getDescription and dump append their
 * own fields and then pass on to Dresp for the rest.
 */
package evneria.ds50;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.FloatField;
import evneria.ds04.SessionUtils;

public class Dcons extends Dresp implements Describer, Dumpable {
    public static final int CCLASS_DCONS = 0x100;
    public static final int CCLASS_DCONS2 = 0x101;
    public int cClass;
    public float lb = 0.0f;
    public float ub = 1.0f;

    public String getDescription() {
        String lbs = "";
        String ubs = "";
        // Any cClass other than CCLASS_DCONS2 takes this branch, and the DCONS2 branch marks each
        // bound with "*Initial". A bound at or below -1.0e30, such as the -1.e31 sentinel used for
        // unset values, is left out of the text.
        if (cClass != CCLASS_DCONS2) {
            if (this.lb > -1.0e30f) {
                lbs = " LB=" + FloatField.round(this.lb);
            }
            if (this.ub > -1.0e30f) {
                ubs = " UB=" + FloatField.round(this.ub);
            }
        } else {
            if (this.lb > -1.0e30f) {
                lbs = " LB=" + FloatField.round(this.lb) + "*Initial";
            }
            if (this.ub > -1.0e30f) {
                ubs = " UB=" + FloatField.round(this.ub) + "*Initial";
            }
        }
        return(super.getDescription() + lbs + ubs);
    }

    public String getLuaCClassString() {
        String ret = "";
        switch(cClass) {
            case CCLASS_DCONS:
                ret = "CCLASS_DCONS";
                break;
            case CCLASS_DCONS2:
                ret = "CCLASS_DCONS2";
                break;
            default:
                break;
        }
        // An unknown cClass yields the bare prefix ending in a dot.
        return("evneria.ds50.Dcons." + ret);
    }

    public void dump(String prefix) {
        SessionUtils.println(prefix + " = evneria.ds50.Dcons()");
        SessionUtils.println(prefix + ".cClass = " + getLuaCClassString());
        SessionUtils.println(prefix + ".lb = " + this.lb);
        SessionUtils.println(prefix + ".ub = " + this.ub);
        super.dump(prefix);
    }
}
