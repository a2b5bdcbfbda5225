/*
 * Holds one property's eight float and eight int values, plus prev and next links and a phase, and
 * can copy or dump them.
 */
package evneria.ds21;

import evneria.ds04.SessionUtils;

/**
 * Data storage for property definitions.
 */
public class PropertyData {

	public float[] rval = new float[8];
	public int[] ival;
	public int prev, next;
	public int phase;

	public PropertyData() {
		for (int i = 0; i < rval.length; i++) {
			rval[i] = 0.0f;
		}
		ival = new int[8];
		for (int i = 0; i < ival.length; i++) {
			ival[i] = 0;
		}
		prev = -1;
		next = -1;
		phase = 0;
	}

	/**
	 * Copies only the rval and ival contents into tdata's existing arrays; tdata's prev, next and
	 * phase are left unchanged.
	 */
	public void copyTo(PropertyData tdata) {
		for (int i = 0; i < rval.length; i++) {
			tdata.rval[i] = rval[i];
		}
		for (int i = 0; i < ival.length; i++) {
			tdata.ival[i] = ival[i];
		}
	}

	/**
	 * Non-nested output first creates the object and binds ival and rval before the arrays are
	 * dumped.
	 */
	public void dumpData(String qualifier, boolean nested) {
		if (!nested) {
			SessionUtils.println(qualifier
					+ " = evneria.ds21.PropertyData(); ival = " + qualifier
					+ ".ival; rval = " + qualifier + ".rval");
		} else {
			SessionUtils.println("  ival = " + qualifier + ".ival; rval = "
					+ qualifier + ".rval");
		}
		SessionUtils.dumpIntArray(ival, "ival", false);
		SessionUtils.dumpFloatArray(rval, "rval", false);
	}
}
