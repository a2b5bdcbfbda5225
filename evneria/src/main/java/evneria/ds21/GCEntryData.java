/*
 * Holds prev and next fields, a phase, eight float values and eight int values, and prints itself
 * as script lines through SessionUtils.
 */
package evneria.ds21;

import evneria.ds04.SessionUtils;

public class GCEntryData
{
	public int prev;
	public int next;
	public int phase;
	public float[] rval = new float[8];
	public int[] ival;

	public GCEntryData()
	{
		for(int i = 0; i < 8; i++)
		{
			rval[i] = 0;
		}
		ival = new int[8];
		for(int i = 0; i < 8; i++)
		{
			ival[i] = 0;
		}
		prev = -1;
		next = -1;
		phase = 0;
	}

	/**
	 * Copies only the eight rval and eight ival values into gced; the prev, next and phase fields
	 * of gced keep their values.
	 */
	public void copyTo(GCEntryData gced)
	{
		for(int i = 0; i < 8; i++)
			gced.rval[i] = rval[i];
		for(int i = 0; i < 8; i++)
			gced.ival[i] = ival[i];
	}

	/**
	 * When callerInitializedVars is false, it first prints a line constructing the variable.
	 * Either way it prints a line aliasing ival and rval, then dumps both arrays.
	 */
	public void dumpData(String variable_name, boolean callerInitializedVars)
	{
		if(!callerInitializedVars)
		{
			SessionUtils.println(new StringBuffer().append(variable_name).append(" = evneria.ds21.GCEntryData(); ")
				.append("ival = ").append(variable_name).append(".ival; rval = ").append(variable_name).append(".rval")
				.toString());
		}
		else
		{
			SessionUtils.println(new StringBuffer().append("  ")
				.append("ival = ").append(variable_name).append(".ival; rval = ").append(variable_name).append(".rval")
				.toString());
		}

		SessionUtils.dumpIntArray(ival, "ival", false);
		SessionUtils.dumpFloatArray(rval, "rval", false);
	}
}
