/*
 * Holds a coordinate system's origin and its three axis vectors as three-element float arrays, and
 * prints them as script assignments.
 */
package evneria.ds21;

import evneria.ds04.SessionUtils;

//========================================================================== CoordData
public class CoordData {
  public float[]  origin;
  public float[]  xaxis;
  public float[]  yaxis;
  public float[]  zaxis;

  //===================================================================== CoordData
  public CoordData() {
    origin = new float[3];
    xaxis = new float[3];
    yaxis = new float[3];
    zaxis = new float[3];
  }

  //======================================================================= dumpData
  public void dumpData(String vec) {
    SessionUtils.println(vec + " = evneria.ds21.CoordData()");
    // Each line rebinds a to one array and sets its three elements; an array shorter than three
    // replaced into these fields would make this throw.
    SessionUtils.println("  a=" + vec + ".origin; a[0]=" + origin[0] + "; a[1]=" + origin[1] + "; a[2]=" + origin[2]);
    SessionUtils.println("  a=" + vec + ".xaxis; a[0]=" + xaxis[0] + "; a[1]=" + xaxis[1] + "; a[2]=" + xaxis[2]);
    SessionUtils.println("  a=" + vec + ".yaxis; a[0]=" + yaxis[0] + "; a[1]=" + yaxis[1] + "; a[2]=" + yaxis[2]);
    SessionUtils.println("  a=" + vec + ".zaxis; a[0]=" + zaxis[0] + "; a[1]=" + zaxis[1] + "; a[2]=" + zaxis[2]);
  }
}
