/*
 * Adds one phase value per x value to an XY value set so that XYPChart can plot it in its phase
 * strip.
 */
package evneria.ds04;

public class XYPValueSet extends XYValueSet {
  private float[] p;

  public XYPValueSet(float[] x, float[] y, float[] p, int style) {
    this(x, y, p, style, "");
  }

  public XYPValueSet(float[] x, float[] y, float[] p, int style, String label) {
    super(x,y, style, label);
    // Runs after super has checked x and y.
    if (p == null || x.length != p.length)
      throw new IllegalArgumentException();
    this.p = p;
  }

  public float[] getPValues() {
    return this.p;
  }

}
