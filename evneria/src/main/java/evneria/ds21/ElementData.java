/*
 * Holds per-element values: eight floats, eight ints, prev and next indices that start at -1, and
 * a phase that starts at 0. copyTo copies only the two arrays into another instance and leaves its
 * prev, next and phase as they were. dumpData prints both arrays through SessionUtils.
 */
package evneria.ds21;

import evneria.ds04.SessionUtils;

public class ElementData
{
    public float[] rval;
    public int[]   ival;
    public int     prev;
    public int     next;
    public int     phase;

    public ElementData()
    {
        rval = new float[8];
        for (int i = 0; i < 8; i++) rval[i] = 0.0f;
        ival = new int[8];
        for (int i = 0; i < 8; i++) ival[i] = 0;
        prev = -1;
        next = -1;
        phase = 0;
    }

    /**
     * Assumes the target's arrays hold at least 8 entries each.
     */
    public void copyTo(ElementData toData)
    {
        for (int i = 0; i < 8; i++)
        {
            toData.rval[i] = this.rval[i];
        };
        for (int i = 0; i < 8; i++)
        {
            toData.ival[i] = this.ival[i];
        };
    }
   
    /**
     * The header line differs when the data sits inside an array, because that form leaves out the
     * constructor call.
     */
    public void dumpData(String nodeName, boolean inArray)
    {
        if (inArray == false)
        {
            SessionUtils.println(nodeName + " = evneria.ds21.ElementData(); ival = " + 
                                 nodeName + ".ival; rval = " + nodeName + ".rval");
        }
        else
        {
            SessionUtils.println("  ival = " + nodeName + 
                                 ".ival; rval = " + nodeName + ".rval");
        }
        SessionUtils.dumpIntArray  (ival, "ival", false);
        SessionUtils.dumpFloatArray(rval, "rval", false);
    }
}
