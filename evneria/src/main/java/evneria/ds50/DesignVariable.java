/*
 * Models one design variable as an annotated datum whose class code decides which fields are shown
 * and how. Real fields start at -1.e31, which marks them as not set. getDescription builds list
 * text, and for CLASS_DVP2 it asks the model's design variable accessor for equation text by this
 * object's index. dump writes the fields as assignment lines that name the class constants.
 */
package evneria.ds50;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.FloatField;
import evneria.ds04.SessionUtils;
import evneria.ds10.Model;

public class DesignVariable extends AnnotatedDatum implements Describer, Dumpable {
    /**
     * One of the CLASS_ constants below; it selects the branch taken in toString, getDescription
     * and getLuaDvarClassString.
     */
    public int dvarClass;
    public static final int CLASS_IND_CONT = 0;
    public static final int CLASS_IND_DISC = 1;
    public static final int CLASS_LINK = 2;
    public static final int CLASS_DVP1 = 3;
    public static final int CLASS_DVP2 = 4;
    public static final int CLASS_DVP3 = 5;
    public static final int CLASS_DVP4 = 6;
    public static final int CLASS_DTABLE = 100001;
    public float init;
    public float lb;
    public float ub;
    public float delx;
    public float dxmin;
    public float c0;
    public float cmult;
    public int elType;
    public int iShear;
    public float pmin;
    public float delp;
    public float dpmin;
    /**
     * getDescription starts its text with a blank when this is above zero and with an asterisk
     * when it is zero or negative.
     */
    public int refCount;
    public boolean noSplit;
    /**
     * Key passed to the accessor's getEquationData for CLASS_DVP2, and the value
     * DesignVariableValue.getValue reports when this variable is selected.
     */
    public int index;

    public DesignVariable() {
        this.dvarClass = CLASS_IND_CONT;
	this.init = -1.e31f;
        this.lb   = -1.e31f;
        this.ub   = -1.e31f;
        this.delx = -1.e31f;
	this.dxmin = -1.e31f;
        this.c0   = -1.e31f;
        this.cmult   = -1.e31f;
        this.elType   = -1;
        this.iShear = -1;
        this.pmin = -1.e31f;
        this.delp = -1.e31f;
        this.dpmin = -1.e31f;
        this.refCount = 0;
        this.noSplit = false;
        index = 0;
    }

    /**
     * Sets only the class, the name (with a zero first argument to the base constructor) and
     * index. init, lb, ub and the other numeric fields keep Java's zero defaults instead of the
     * -1.e31 sentinel, and noSplit stays false.
     */
    public DesignVariable(int dvarClass, String name) {
        super(0, name);
        this.dvarClass  = dvarClass;
        index = 0;
    }

    /**
     * Copies the class, name, bounds, step and shape values and noSplit. refCount, index, userID
     * and annotated keep whatever the target already held.
     */
    public void copyTo(DesignVariable that) {
        that.dvarClass = this.dvarClass;
        that.name = this.name;
        that.init = this.init;
        that.lb = this.lb;
        that.ub = this.ub;
        that.delx = this.delx; 
        that.dxmin = this.dxmin; 
        that.c0 = this.c0; 
        that.cmult = this.cmult; 
        that.elType = this.elType; 
        that.iShear = this.iShear;
        that.pmin = this.pmin; 
        that.delp = this.delp; 
        that.dpmin = this.dpmin; 
        that.noSplit = this.noSplit; 
    }

    public String toString() {
        String ret;
        // Only the two independent classes show the initial value, links show the ID and name, and
        // every other class shows just the name.
        if((dvarClass == CLASS_IND_CONT)||(dvarClass == CLASS_IND_DISC)) {
            ret = "" + userID + " " + name + " " + " I=" + FloatField.round(init);
        } else if(dvarClass == CLASS_LINK) {
            ret = "" + userID + " " + name;
        } else {
            ret = name;
        }
        return(ret);
    }

    /**
     * Returns a brief description of the <code>DesignVariable</code>
     *
     * @return  <code>String</code> description
     */
    public String getDescription() {
        String header;
        if(this.refCount > 0) {
            header = " ";
        } else {
            header = "*";
        }
        String description = null;
        if(this.dvarClass == CLASS_IND_CONT) {
            description = header + "I ID=" + userID + " Init=" + FloatField.round(this.init) + " [" + FloatField.round(this.lb) + ","  + FloatField.round(this.ub) + "]";
        } else if(this.dvarClass == CLASS_IND_DISC) {
            description = header + "D ID=" + userID + " Init=" + FloatField.round(this.init) + " [" + FloatField.round(this.lb) + ","  + FloatField.round(this.ub) + "]";
        } else if(this.dvarClass == CLASS_LINK) {
            description = header + "L ID=" + userID + " [" + FloatField.round(this.lb) + ","  + FloatField.round(this.ub) + "]";
        } else if(this.dvarClass == CLASS_DVP1) {
            description = header + "S";
        } else if(this.dvarClass == CLASS_DVP2) {
            String data = Model.getDesignVariableAccessor().getEquationData(index);
            // Equation text longer than 30 characters is cut to its first 27 characters plus three
            // dots, so the shown part is at most 30 characters; for example, 40 characters become
            // 27 characters and an ellipsis.
            if(data.length() > 30) {
                description = header + "E " + data.substring(0, 27) + "...";
            } else {
                description = header + "E " + data;
            }
        } else if(this.dvarClass == CLASS_DVP3) {
            description = header + "LB";
        }
        return(description);
    }


    public String getLuaDvarClassString() {
        String ret = "";
        switch(dvarClass) {
            case CLASS_IND_CONT:
                ret = "CLASS_IND_CONT";
                break;
            case CLASS_IND_DISC:
                ret = "CLASS_IND_DISC";
                break;
            case CLASS_LINK:
                ret = "CLASS_LINK";
                break;
            case CLASS_DVP1:
                ret = "CLASS_DVP1";
                break;
            case CLASS_DVP2:
                ret = "CLASS_DVP2";
                break;
            case CLASS_DVP3:
                ret = "CLASS_DVP3";
                break;
            case CLASS_DVP4:
                ret = "CLASS_DVP4";
                break;
            case CLASS_DTABLE:
                ret = "CLASS_DTABLE";
                break;
            default:
                break;
        }
        // An unknown class gives the prefix with an empty suffix, ending in a dot.
        return("evneria.ds50.DesignVariable." + ret);
    }

    public void dump(String prefix) {
        SessionUtils.println(prefix + " = evneria.ds50.DesignVariable()");
        SessionUtils.println(prefix + ".dvarClass = " + getLuaDvarClassString());
        SessionUtils.println(prefix + ".init = " + this.init);
        SessionUtils.println(prefix + ".lb = " + this.lb);
        SessionUtils.println(prefix + ".ub = " + this.ub);
        SessionUtils.println(prefix + ".delx = " + this.delx);
        SessionUtils.println(prefix + ".dxmin = " + this.dxmin);
        SessionUtils.println(prefix + ".c0 = " + this.c0);
        SessionUtils.println(prefix + ".cmult = " + this.cmult);
        SessionUtils.println(prefix + ".elType = " + this.elType);
        SessionUtils.println(prefix + ".iShear = " + this.iShear);
        SessionUtils.println(prefix + ".pmin = " + this.pmin);
        SessionUtils.println(prefix + ".delp = " + this.delp);
        SessionUtils.println(prefix + ".dpmin = " + this.dpmin);
        SessionUtils.println(prefix + ".noSplit = " + this.noSplit);
        SessionUtils.println(prefix + ".name = " + SessionUtils.luaQuoteString(this.name));
        SessionUtils.println(prefix + ".annotated = " + this.annotated);
    }
}
