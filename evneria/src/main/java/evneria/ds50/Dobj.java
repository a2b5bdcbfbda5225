/*
 * Adds an objective class, a weight and a target to a Dresp entry and appends them to the Dresp
 * description and dump. The class is one of OBJCLASS_MIN, OBJCLASS_MAX or OBJCLASS_DMATCH, and
 * only OBJCLASS_DMATCH shows the target.
 */
package evneria.ds50;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.FloatField;
import evneria.ds04.SessionUtils;

public class Dobj extends Dresp implements Describer, Dumpable {
    public int objClass;
    public float weight;
    public float target;

    public static final int OBJCLASS_MIN    = 0;
    public static final int OBJCLASS_MAX    = 1;
    public static final int OBJCLASS_DMATCH = 2;

    /**
     * Starts as OBJCLASS_MIN with weight and target both 1.0, so the default description ends with
     * T=Min W= followed by the rounded weight.
     */
    public Dobj() {
        this.objClass = OBJCLASS_MIN;
	this.weight = 1.0f;
        this.target = 1.0f;
    }

    public String getDescription() {
        String objString;
        // For OBJCLASS_DMATCH the target takes the place of Min or Max after T=; for example,
        // target 5 and weight 1 give T= with the rounded 5, then W= with the rounded 1. An unknown
        // class adds nothing to the Dresp text.
        switch(this.objClass) {
            case OBJCLASS_MIN:
                objString = " T=Min W=" + FloatField.round(this.weight);
                break;
            case OBJCLASS_MAX:
                objString = " T=Max W=" + FloatField.round(this.weight);
                break;
            case OBJCLASS_DMATCH:
                objString = " T=" + FloatField.round(this.target) + " W=" + FloatField.round(this.weight);
                break;
	    default:
                objString = "";
                break;
        }
        return(super.getDescription() + objString);
    }

    public String getLuaObjClassString() {
        String ret = "";
        switch(objClass) {
            case OBJCLASS_MIN:
                ret = "OBJCLASS_MIN";
                break;
            case OBJCLASS_MAX:
                ret = "OBJCLASS_MAX";
                break;
            case OBJCLASS_DMATCH:
                ret = "OBJCLASS_DMATCH";
                break;
            default:
                break;
        }
        return("evneria.ds50.Dobj." + ret);
    }

    public void dump(String prefix) {
        SessionUtils.println(prefix + " = evneria.ds50.Dobj()");
        SessionUtils.println(prefix + ".objClass = " + getLuaObjClassString());
        SessionUtils.println(prefix + ".weight = " + this.weight);
        SessionUtils.println(prefix + ".target = " + this.target);
        // The Dresp fields are written after the Dobj constructor line and its fields, so they are
        // assigned onto the object that line creates.
        super.dump(prefix);
    }
}
