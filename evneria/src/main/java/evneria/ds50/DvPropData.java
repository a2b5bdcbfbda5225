package evneria.ds50;

import evneria.ds04.SessionUtils;

/**
 * Container for the variable data associated with a design variable
 * Property data group.
 */
public class DvPropData
{
  /**
   * Property group data
   */

  public float[] rval;
  public int[] ival;
  public int prev,next;
  public int phase;

  /**
   * Construct empty property group data.
   */

  public DvPropData()
  {
    int index;

    // Both arrays hold exactly 8 slots. copyTo and the panels index them from 0 to 7.
    rval = new float[8];
    for(index=0;index<8;++index) rval[index] = (float)0.0;
    ival = new int[8];
    for(index=0;index<8;++index) ival[index] = 0;
    prev = -1;
    next = -1;
    phase = 0;
  }

  /**
   * Copy the property group data to the provided permanent data structure.
   * The provided data structure should be large enough to handle the data
   * requirements of the property group.
   */

  public void copyTo(DvPropData copy)
  {
    // Copies only rval and ival, not prev, next or phase. copy must have at least 8 entries in
    // each array.
    int index;

    for(index=0;index<8;++index) copy.rval[index] = rval[index];
    for(index=0;index<8;++index) copy.ival[index] = ival[index];
  }

  /**
   * Dump contents to the transcript
   *
   * @param varName property data instance name
   * @param brief dump detail level
   */
  public void dumpData(String varName,boolean brief)
  {
    if(!brief)
    {
      SessionUtils.println(varName+" = evneria.ds50.DvPropData(); ival = "+varName+".ival");
    } else {
      SessionUtils.println("  ival = "+varName+".ival");
    }

    // Only ival is dumped; rval is not printed.
    SessionUtils.dumpIntArray(ival,"ival",false);
  }
}
