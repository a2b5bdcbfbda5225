/*
 * Holds one curve's x and y arrays with its style, label and axis choice, and hands out the
 * screen-coordinate scratch arrays that charts fill when they map points.
 */
package evneria.ds04;

public class XYValueSet {
  protected float[] x;
  protected float[] y;
  private int style;
  private boolean useLeftAxis;
  private String label;

  // Scratch buffers for screen coordinates, shared by all value sets and grown to the largest set.
  private static int[] xScratch = null;

  private static int[] yScratch = null;

  public XYValueSet(float[] x, float[] y, int style) {
    this(x, y, style, "");
  }

  public XYValueSet(float[] x, float[] y, int style, String label) {
    this.x = x;
    this.y = y;
    this.style = style;
    // Every new set starts on the left axis.
    useLeftAxis = true;
    this.label = label;
    // The fields are assigned before this check, but a null or mismatched array still makes
    // construction throw IllegalArgumentException.
    if (x == null || y == null || x.length != y.length)
      throw new IllegalArgumentException();
    // The static buffers only grow, up to the longest x array built so far, and they are replaced
    // together so they keep equal lengths. Every set returns these same arrays, so their contents
    // are valid only until the next set is mapped.
    if ((xScratch == null) || (xScratch.length < x.length)) {
      xScratch = new int[x.length];
      yScratch = new int[y.length];
    }
  }

  public int getStyle() {
    return style;
  }

  public void setStyle(int s) {
    this.style = s;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public boolean getUseLeftAxis() {
    return this.useLeftAxis;
  }

  public void setUseLeftAxis(boolean on) {
    this.useLeftAxis = on;
  }

  public float[] getXValues() {
    return this.x;
  }

  public float[] getYValues() {
    return this.y;
  }

  public int[] getXScratch() {
    return this.xScratch;
  }

  public int[] getYScratch() {
    return this.yScratch;
  }

}
