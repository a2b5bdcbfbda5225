package evneria.ds04;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JLabel;

// Chart

public abstract class Chart extends JLabel {
  /**
   * This is the natural log of 10; Math.log(v) / LOG10 gives the base-10 log.
   */
  public static final double LOG10 = Math.log(10.0);

  // axes

  protected NumberLine bottomAxis = null, leftAxis = null,
          rightAxis = null, topAxis = null;

  // has legend?
  protected boolean hasLegend;

  // data size info
  protected int xMargin = 60, yMargin = 40, tickLen = 5;

  // strokes for lines in various thicknesses and styles
  private static BasicStroke[][] strokes;
  static {
    // Rows are line kind (0 full, 1 dashed, 2 dotted) and columns are the thickness index 0..3,
    // giving widths of 1 to 4 pixels; styleStroke indexes this table.
    strokes = new BasicStroke[3][4];
    strokes[0][0] = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f);
    strokes[0][1] = new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f);
    strokes[0][2] = new BasicStroke(3.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f);
    strokes[0][3] = new BasicStroke(4.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f);
    // Dashes are 12 on and 2 off, started 6 units into the pattern; dots are 2 on and 2 off.
    float[] dash = {12.0f, 2.0f};
    strokes[1][0] = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f, dash, 6.0f);
    strokes[1][1] = new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f, dash, 6.0f);
    strokes[1][2] = new BasicStroke(3.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f, dash, 6.0f);
    strokes[1][3] = new BasicStroke(4.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f, dash, 6.0f);
    float[] dot = {2.0f, 2.0f};
    strokes[2][0] = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f, dot, 0.0f);
    strokes[2][1] = new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f, dot, 0.0f);
    strokes[2][2] = new BasicStroke(3.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f, dot, 0.0f);
    strokes[2][3] = new BasicStroke(4.0f, BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 10.0f, dot, 0.0f);
  }

  // font for labels
  protected static Font font = FontGlobals.dialog11;

  // style flag bits
  public  static final int STYLE_COLOR_MASK = 255;
                           // up to 256 colors

  public  static final int STYLE_THICK_MASK = 65280;
  /**
   * The thickness index sits in bits 8..15 as index * 256. A full style ORs the fields:
   * STYLE_LINE_DASH | STYLE_MARK_OPEN | STYLE_THICK_2 | 1 = 33685505, a red dashed 3-pixel line
   * with open circles.
   */
  public  static final int STYLE_THICK_0 = 0;
                           // thickness index goes from
  public  static final int STYLE_THICK_1 = 256;
                           // 0 (thinnest) to
  public  static final int STYLE_THICK_2 = 512;
                           // 3 (thickest)
  public  static final int STYLE_THICK_3 = 768; // thick

  /**
   * Marker kinds use bits 16..23 and line kinds the top byte, so the four fields never overlap.
   */
  public  static final int STYLE_MARK_MASK = 16711680;
                           // marker mask
  public  static final int STYLE_MARK_NONE = 0;
                           // no marker
  public  static final int STYLE_MARK_FILL = 65536;
                           // marked with filled circle
  public  static final int STYLE_MARK_OPEN = 131072;
                           // marked with open circle
  public  static final int STYLE_MARK_GREENVIO = 196608;
                           // marked with filled circle; drawn in green when highlighted
  public  static final int STYLE_LINE_MASK = -16777216;
                           // line mask
  public  static final int STYLE_LINE_NONE = 0;
                           // no line
  public  static final int STYLE_LINE_FULL = 16777216;
                           // full line
  public  static final int STYLE_LINE_DASH = 33554432;
                           // dashed line
  public  static final int STYLE_LINE_DOT = 50331648;
                           // dotted line

  // constructor for derived classes: starts without a legend

  public Chart() {
    hasLegend = false;
  }

  // over-ride paintComponent to call the drawGraph method
  // but only if the Graphics object actually is a Graphics2D
  // object, of course

  public void paintComponent(Graphics g) {
    // JLabel's own painting is never invoked, so any label text or opaque background is not drawn.
    if (g instanceof Graphics2D) {
      drawGraph((Graphics2D)g, getHeight(), getWidth(),
              xMargin, yMargin, tickLen);
    }
  }

  // the drawGraph methods draw the graph into the acreage
  // defined by its width and height, inset by the given
  // margins and tick lengths
  public abstract void drawGraph(Graphics2D g, int height, int width,
                                 int xMargin, int yMargin, int tickLen);

  // return the color for a style
  public static Color styleColor(int style) {
    Color styleColor;

    // Only the low byte is used. Indices 0 and 7..255 all map to black.
    int colorIndex = (style & STYLE_COLOR_MASK);
    if (colorIndex == 1) styleColor = Color.RED;
    else if (colorIndex == 2) styleColor = Color.BLUE;
    else if (colorIndex == 3) styleColor = Color.GREEN.darker();
    else if (colorIndex == 4) styleColor = Color.ORANGE.darker();
    else if (colorIndex == 5) styleColor = Color.CYAN;
    else if (colorIndex == 6) styleColor = Color.YELLOW.darker();

    // for colorIndex == 0 or >= 7, keep it simple -- use black
    else styleColor = Color.BLACK;

    return styleColor;
  }

  // draw a data point marker
  public static void drawMarker(Graphics2D g, int x, int y, int style) {
    drawMarker(g, x, y, style, false);
  }

  // draw a data point marker, optionally highlighted -> a green filled-in
  // circle whose diameter is 6 pixels
  public static void drawMarker(Graphics2D g, int x, int y, int style,
                                boolean isHl) {
    Color savedColor = null;
    int markFlag = (style & STYLE_MARK_MASK);
    // Green is used only when the marker is both GREENVIO and highlighted; the caller's color is
    // restored at the end.
    if (markFlag == STYLE_MARK_GREENVIO && isHl) {
      savedColor = g.getColor();
      g.setColor(Color.GREEN.brighter());
    }
    // The circle is first filled white to blank any line under it, then outlined in the caller's
    // color. It is 6 pixels across and centred on (x, y).
    if (markFlag == STYLE_MARK_OPEN) {
      Color savedColor1 = g.getColor();
      g.setColor(Color.WHITE);
      g.fillOval(x-3,y-3,6,6);
      g.setColor(savedColor1);
      g.drawOval(x-3,y-3,6,6);
    }
    else if (markFlag == STYLE_MARK_FILL || markFlag == STYLE_MARK_GREENVIO)
      g.fillOval(x-3,y-3,6,6);
    if (markFlag == STYLE_MARK_GREENVIO && isHl)
      g.setColor(savedColor);
  }

  // return the stroke for a style
  public static Stroke styleStroke(int style) {
    Stroke styleStroke;

    int lineFlag = style & STYLE_LINE_MASK;
    int thickFlag = (style & STYLE_THICK_MASK);
    int thickIndex;

    // Any thickness bits other than 0, 256 or 512 (for example 1024) fall through to the thickest
    // stroke.
    if (thickFlag == STYLE_THICK_0) thickIndex = 0;
    else if (thickFlag == STYLE_THICK_1) thickIndex = 1;
    else if (thickFlag == STYLE_THICK_2) thickIndex = 2;
    else thickIndex = 3;

    // This returns null when no line kind is set, so callers must skip drawing the line rather
    // than pass null to setStroke.
    if (lineFlag == STYLE_LINE_FULL)
      styleStroke = strokes[0][thickIndex];
    else if (lineFlag == STYLE_LINE_DASH)
      styleStroke = strokes[1][thickIndex];
    else if (lineFlag == STYLE_LINE_DOT)
      styleStroke = strokes[2][thickIndex];
    else styleStroke = null;

    return styleStroke;
  }

  // set axes
  public void setBottomAxis(NumberLine bottomAxis) {
    this.bottomAxis = bottomAxis;
  }

  public void setLeftAxis(NumberLine leftAxis) {
    this.leftAxis = leftAxis;
  }

  public void setRightAxis(NumberLine rightAxis) {
    this.rightAxis = rightAxis;
  }

  public void setTopAxis(NumberLine topAxis) {
    this.topAxis = topAxis;
  }

  // set margins
  public void setXMargin(int xMargin) {
    this.xMargin = xMargin;
  }

  public void setYMargin(int yMargin) {
    this.yMargin = yMargin;
  }

  public void setTickLen(int tickLen) {
    this.tickLen = tickLen;
  }

  public boolean getHasLegend() {
    return hasLegend;
  }

  public void setHasLegend(boolean hasLegend) {
    this.hasLegend = hasLegend;
  }

  // static uility to determine if a line segment intersects
  // a rectangle using the Cohen-Sutherland outcodes
  public static boolean lineHitsRect(int x1, int y1, int x2, int y2,
                              int x, int y, int width, int height) {
    boolean retval = false;
    int code1 = 0;
    int code2 = 0;
    int right = x + width;
    int bottom = y + height;

    // set code for endpoint 1
    if (y1 < y) code1 = 4096; // top
    else if (y1 > bottom) code1 = 16; // bottom
    // The outcode bits are top 4096, bottom 16, left 256 and right 1. The left and right bits add
    // onto top or bottom, so above-left is 4352. Points on an edge count as inside.
    if (x1 < x) code1 += 256; // left
    else if (x1 > right) code1++; // right

    // set code for endpoint 2
    if (y2 < y) code2 = 4096;
    else if (y2 > bottom) code2 = 16;
    if (x2 < x) code2 += 256;
    else if (x2 > right) code2++;

    // both endpoints outside
    if ((code1 != 0) && (code2 != 0)) {
      // if both endpoints on same side outside, no intersection
      if ((code1 & code2) != 0) retval = false;

      // line intersects the rect if it crosses two
      // opposite sides (either way)

      else if ((code1|code2) == (4096|16) || (code1|code2) == (256|1))
        retval = true;

      // otherwise compute where the line crosses the rect edges

      else {
        double xi, yi;
        // if line from point crosses to top of square y-axis
        if ((code1 & 4096) != 0) {
          // Reaching here means the two codes share no side, so y1 < y <= y2 and the divisor
          // cannot be zero; the bottom case likewise has y2 <= bottom < y1.
          xi = x1 + 1.0 * (y-y1) / (y2-y1) * (x2-x1);
          retval = (xi >= x && xi <= right);
        }
        // else if line from point crosses to bottom of square y-axis
        else if ((code1 & 16) != 0) {
          xi = x1 + 1.0 * (bottom-y1) / (y2-y1) * (x2-x1);
          retval = (xi >= x && xi <= right);
        }
        // if line from point crosses square sides
        if (!retval) {
          if ((code1 & 256) != 0) {
            // Endpoint 2 lacks the side bit that endpoint 1 has, so x2 differs from x1 and the
            // division is defined.
            yi = y1 + 1.0 * (x-x1) / (x2-x1) * (y2-y1);
            retval = (yi >= y && yi <= bottom);
          }
          else if ((code1 & 1) != 0) {
            yi = y1 + 1.0 * (right-x1) / (x2-x1) * (y2-y1);
            retval = (yi >= y && yi <= bottom);
          }
        }
      }
    }
    // else one or both endpoints inside; line intersects square
    else retval = true;
    return retval;
  }

  // static utility to determine if a point is within a rect
  public static boolean pointInRect(int x, int y,
                              int x0, int y0, int width, int height) {
    // Edges are inclusive, so a width of w spans w + 1 pixel columns.
    return (x >= x0 && y >= y0 && x <= x0+width && y <= y0+height);
  }

} // end class Chart
