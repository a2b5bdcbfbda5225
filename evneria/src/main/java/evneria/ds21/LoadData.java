/*
 * Holds eight floats and eight ints per load, along with prev, next and phase links, and prints
 * both arrays as script lines.
 */
package evneria.ds21;

import evneria.ds04.SessionUtils;

/* This class contains the variable data held for each LOAD object.
 */
public class LoadData {

	public float [] rval = new float[8];
	public int [] ival;
	public int prev, next;
	public int phase;

	public LoadData() {
		for (int i=0; i<8; i++) rval[i] = (float)0.;
		ival = new int[8];
		for (int i=0; i<8; i++) ival[i] = 0;
		prev = -1;
		next = -1;
		phase = 0;
	}

	/**
	 * Copies only the two arrays; ld keeps its own prev, next and phase, and its arrays need at
	 * least eight entries.
	 */
	public void copyTo (LoadData ld) {
		for (int i=0; i<8; i++) ld.rval[i] = this.rval[i];
		for (int i=0; i<8; i++) ld.ival[i] = this.ival[i];
		}
	
	/**
	 * When indented is false, a line constructing a new LoadData under name is printed first.
	 */
	public void dumpData(String name, boolean indented) {
		if (!indented) SessionUtils.println(name + " = evneria.ds21.LoadData(); " + "ival = " + name + ".ival; " + "rval = " + name + ".rval");
		else SessionUtils.println("  ival = " + name + ".ival; " + "rval = " + name + ".rval");
		SessionUtils.dumpIntArray(ival, "ival", false);
		SessionUtils.dumpFloatArray(rval, "rval", false);
	}
	
}
