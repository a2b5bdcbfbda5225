package evneria.ds21;

import evneria.ds04.SessionUtils;

/**
 * Material data class.
 *
 */
public class MaterialData {

    /**
     * Real values
     */
    public float rval[] = new float[8];

    /**
     * Previous material in a chain
     */
    public int prev;

    /**
     * Next material in a chain
     */
    public int next;

    /**
     * -1 marks that there is no previous or next material in the chain.
     */
    public MaterialData() {
        prev = -1;
        next = -1;
    }

    /**
     * With ignoreJoin set, the output creates no new object. Only the name rval is rebound to
     * id.rval before the values are written.
     */
    public void dumpData(String id, boolean ignoreJoin) {
        if (!ignoreJoin) {
            SessionUtils.println(id + " = evneria.ds21.MaterialData()" + "; rval = " + id + ".rval");
        } else {
            SessionUtils.println(" rval = " + id + ".rval");
        }
        SessionUtils.dumpFloatArray(rval, "rval", false);
	}
}
