/*
 * Carries eight real and eight integer slots for a design variable, along with prev and next links
 * and a phase value. The constructor fills the reals with zero and the integers with -1, and sets
 * prev and next to -1.
 */
package evneria.ds50;

import evneria.ds04.SessionUtils;

/**
 * Holds integer and real data that belongs to a design variable but is not
 * stored in the {@link DesignVariable} itself.
 */
public class DesVarData {
    public float rval[] = new float[8];
    public int ival[];
    public int prev;
    public int next;
    public int phase; 

    public static final int ARG_COUNT = 0;
    public static final int ARG_DVAR = 1;
    public static final int ARG_DTABLE = 2; 

    public DesVarData() {
        for(int i = 0; i < 8; i++)
            rval[i] = 0.0f;
        ival = new int[8];
        for(int i = 0; i < 8; i++)
            ival[i] = -1;
        prev = -1;
        next = -1;
        phase = 0;
    }

    /**
     * Copies only the two arrays, element by element, into the target's existing arrays. The
     * target's prev, next and phase are not changed.
     */
    public void copyTo(DesVarData that) {
        for(int i = 0; i < 8; i++)
            that.rval[i] = this.rval[i];
        for(int i = 0; i < 8; i++)
            that.ival[i] = this.ival[i];
    }

    public void dumpData(String prefix, boolean onlyLE) {
        if(!onlyLE) {
            SessionUtils.println(prefix + " = evneria.ds50.DesVarData(); ival = " + prefix + ".ival; rval = " + prefix + ".rval");
        } else {
            SessionUtils.println("  ival = " + prefix + ".ival; rval = " + prefix + ".rval");
        }
        SessionUtils.dumpIntArray(this.ival, "ival", false);
        SessionUtils.dumpFloatArray(this.rval, "rval", false);
    }
}
