/*
 * Extends the XY chart with a phase strip beneath it, which plots each XYPValueSet's phase values
 * against the chart's bottomAxis on a phase axis fixed at 0 to 360 with major ticks every 90.
 * Every public drawing and mouse method first calls hasUpperLower. If the component is too short,
 * it defers to XYChart unchanged. Otherwise the main chart is confined to the top upperHeight rows
 * and the strip takes a band at the bottom. Mouse rows below the main chart are shifted into the
 * strip's own coordinates using the same offset drawGraph gives its child graphics, so hit tests
 * see what was painted.
 */
package evneria.ds04;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

public class XYPChart extends XYChart {
  /**
   * Used both to draw the strip's labels and to map phases to screen rows, in drawing and in hit
   * tests.
   */
  protected NumberLine pAxis;

  // The phase plot is only shown below the main chart when there is enough room for both.
  private boolean hasUpperLower(int height, int yMargin) {
    // For yMargin 40 the split needs a height above 300 pixels: three margins plus two 90-pixel
    // bands.
    return height > 3 * yMargin + 90*2;
  }

  private int upperHeight(int height, int yMargin) {
    // For example, height 400 and yMargin 40 give the main chart 400 - 90 - 20 = 290 rows.
    return height - 90 - yMargin/2;
  }

  public XYPChart(EditListModel model) {
    super(model);
    pAxis = new NumberLine("Phase", 0, 360);
    pAxis.setMinMax(0, 360, false, false);
    pAxis.setMajorTick(90);
  }

  public boolean setAnchor(int x, int y) {
    int xLeft = xMargin;
    int xRight = xMargin;
    int yTop = yMargin;
    int yBottom = yMargin;
    int width = getWidth();
    int height = getHeight();
    // When split, XYChart's mapping is given the reduced upperHeight so anchor pixels match what
    // drawGraph painted in the upper area.
    if (hasUpperLower(height, yMargin))
      return setAnchor(x, y, yTop, xLeft, yBottom, xRight, width, upperHeight(height, yMargin));
    else
      return super.setAnchor(x, y);
  }

  public boolean setCurrent(int x, int y) {
    int xLeft = xMargin;
    int xRight = xMargin;
    int yTop = yMargin;
    int yBottom = yMargin;
    int width = getWidth();
    int height = getHeight();
    // Uses the same height reduction as setAnchor so the anchor and current point share one
    // mapping.
    if (hasUpperLower(height, yMargin))
      return setCurrent(x, y, yTop, xLeft, yBottom, xRight, width, upperHeight(height, yMargin));
    else
      return super.setCurrent(x, y);
  }

  public void drawGraph(Graphics2D g, int height, int width, int xMargin, int yMargin, int tickLength) {
    if (hasUpperLower(height, yMargin)) {
      super.drawGraph(g, upperHeight(height, yMargin), width, xMargin, yMargin, tickLength);
      // The strip is 90 pixels of plot plus a full top margin and half a bottom margin. With
      // yMargin 40 it is 150 high, so for height 400 its child graphics starts at row 250 plus
      // tickLength.
      int bot = yMargin/2 + 90 + yMargin;
      // A translated child graphics lets drawPhaseGraph work from row 0, and the selection methods
      // subtract the same offset.
      Graphics2D g2 = (Graphics2D)g.create(0, height-bot+tickLength, width, bot);
      drawPhaseGraph(g2, bot, width, xMargin, yMargin, tickLength);
    }
    else {
      super.drawGraph(g, height, width, xMargin, yMargin, tickLength);
    }
  }

  public void drawPhaseGraph(Graphics2D g, int ySize, int xSize, int xMargin, int yMargin, int tickLength) {
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics();
    int ascent = fm.getAscent();
    int fontHeight = fm.getHeight();
    int n = model.getSize();
    int xLeft = xMargin;
    int xRight = xMargin;
    int yTop = yMargin;
    // The strip keeps only half a margin below its frame, and it draws no bottom-axis labels.
    int yBottom = yMargin/2;
    // With no right axis the plot area moves half a margin right while keeping its width, and both
    // phase selection methods repeat this shift so hit tests use the same area.
    if (rightAxis == null) {
      xLeft += xMargin/2;
      xRight -= xMargin/2;
    }
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setPaintMode();
    g.setColor(Color.BLACK);
    g.drawRect(xLeft, yTop, xSize-xLeft-xRight, ySize-yTop-yBottom);
    if (pAxis != null) {
      int length = ySize - yTop - yBottom;
      double axisLength = pAxis.maxValue - pAxis.minValue;
      // A zero range becomes 1 so the mapping below never divides by zero.
      if (axisLength==0)
        axisLength = 1;
      // Taken from the left axis when there is one. A value of 0 draws no lines, 1 draws short
      // ticks crossing the left edge, and any other value draws grid lines across to the right
      // edge.
      int style = 0;
      if (leftAxis != null)
        style = leftAxis.getTickStyle(0);
      else
        style = pAxis.getTickStyle(0);
      int xAxis = xLeft;
      int ticksPos1, ticksPos2;
      ticksPos1 = xAxis - tickLength;
      if (style==1)
        ticksPos2 = xAxis + tickLength;
      else
        ticksPos2 = xSize - xRight;
      for (double value = pAxis.minLabeledValue; value >= pAxis.minValue && value <= pAxis.maxValue; value += pAxis.majorTick) {
        // Rows count up from the bottom. With ySize 150, yTop 40 and yBottom 20 the band is 90
        // pixels, so phase 180 lands at 130 - 45 = 85.
        int y = (int)(ySize - yBottom - (value-pAxis.minValue) / axisLength * length);
        if (style != 0)
          g.drawLine(ticksPos1, y, ticksPos2, y);
        String s = pAxis.format(value);
        int width = fm.stringWidth(s);
        // Each label is right-aligned 3 pixels left of its tick and centred on it vertically using
        // half the ascent.
        g.drawString(s, xAxis - tickLength - width - 3, (float)(y + 0.5*ascent));
      }
      int width = fm.stringWidth(pAxis.getLabel());
      double x = fontHeight;
      double y = (ySize - yBottom + yTop)/2.0 + width/2.0;
      Graphics2D g2 = (Graphics2D)g.create();
      // Rotating a quarter turn counter-clockwise about this point makes the title read bottom to
      // top, centred on the plot height; the rotation is done on a copy so g stays unrotated.
      g2.rotate(Math.toRadians(-90), x, y);
      g2.drawString(pAxis.getLabel(), (float)x, (float)y);
      g2.dispose();
    }
    // The strip draws only vertical tick or grid lines for the bottom axis.
    if (bottomAxis != null) {
      int length = xSize - xLeft - xRight;
      double axisLength = bottomAxis.maxValue - bottomAxis.minValue;
      if (axisLength==0)
        axisLength = 1;
      int style = bottomAxis.getTickStyle(0);
      int yAxis = yTop;
      int ticksPos1, ticksPos2;
      ticksPos1 = yAxis - tickLength;
      if (style==1)
        ticksPos2 = yAxis + tickLength;
      else
        ticksPos2 = ySize - yBottom;
      // In log scale the axis values are exponents of ten, so a line is drawn at each integer
      // exponent from logMin to logMax.
      if (bottomAxis.isLogScale()) {
        int logMin = (int)Math.round(bottomAxis.minLabeledValue);
        int logMax = (int)Math.round(bottomAxis.maxValue);
        for (int log = logMin; log <= logMax; ++log) {
          double index = log * 1.0;
          int x = (int)(xLeft + (index-bottomAxis.minValue) / axisLength * length);
          if (style != 0)
            g.drawLine(x, ticksPos1, x, ticksPos2);
          double value = Math.pow(10,index);
          String sx = bottomAxis.format(value);
          int width = fm.stringWidth(sx);
          value *= 10;
          double step = value;
          // The rounded majorTick chooses the minor lines in each decade: above 8 gives 9 down to
          // 2 times the decade start, above 4 gives 8, 6, 4, 2, above 1 gives only 5, and 1 or
          // less gives none. For example, log 2 with steps 5 gives value 1000 and step 200, so
          // lines fall at 800, 600, 400 and 200.
          int steps = (int)Math.round(bottomAxis.majorTick);
          if (steps > 8) {
            steps = 9;
            step = value/10;
          }
          else if (steps > 4) {
            steps = 5;
            step = value/5;
          }
          else if (steps > 1) {
            steps = 2;
            step = value/2;
          }
          // The log < logMax test keeps minor lines from being drawn past the last decade line.
          for (int i = 1; log < logMax && i < steps; ++i) {
            value -= step;
            // Each minor value is turned back into an exponent before it is placed on the linear
            // pixel scale.
            index = Math.log(value) / LOG10;
            x = (int)(xLeft + (index-bottomAxis.minValue) / axisLength * length);
            if (style != 0)
              g.drawLine(x, ticksPos1, x, ticksPos2);
            sx = bottomAxis.format(value);
            width = fm.stringWidth(sx);
          }
        }
      }
      else {
        for (double value = bottomAxis.minLabeledValue; value >= bottomAxis.minValue && value <= bottomAxis.maxValue; value += bottomAxis.majorTick) {
          int x = (int)(xLeft + (value-bottomAxis.minValue) / axisLength * length);
          if (style != 0)
            g.drawLine(x, ticksPos1, x, ticksPos2);
          String sx = bottomAxis.format(value);
          int width = fm.stringWidth(sx);
        }
      }
    }
    for (int i = 0; i < n; ++i) {
      Object obj = model.getElementAt(i);
      // Only sets that carry phases appear in the strip, so plain XY sets are skipped here.
      if (!(obj instanceof XYPValueSet)) continue;
      XYPValueSet vs = (XYPValueSet)obj;
      float[] xValues = vs.getXValues();
      float[] pValues = vs.getPValues();
      int[] xScr = vs.getXScratch();
      int[] yScr = vs.getYScratch();
      int style = vs.getStyle();
      int m = xValues.length;
      if (m == 0) continue;
      // Fills the shared scratch arrays and returns how many points are valid. They are drawn at
      // once, before the next set overwrites them.
      int mm = curvePlotPoints(xValues, pValues, xScr, yScr, m, bottomAxis, pAxis, yTop, xLeft, yBottom, xRight, xSize, ySize);
      g.setColor(styleColor(style));
      Stroke stroke = styleStroke(style);
      // A null stroke draws no connecting line, so only markers appear for that style.
      if (stroke != null) {
        g.setStroke(stroke);
        g.drawPolyline(xScr, yScr, mm);
      }
      // Markers are drawn with a stroke of their own rather than the curve's.
      g.setStroke(styleStroke(16777216));
      for (int j = 0; j < mm; ++j) {
        drawMarker(g, xScr[j], yScr[j], style);
      }
    }
  }

  public int selectCurve(int x, int y) {
    int xLeft = xMargin;
    int xRight = xMargin;
    int yTop = yMargin;
    int yBottom = yMargin;
    int width = getWidth();
    int height = getHeight();
    if (hasUpperLower(height, yMargin)) {
      int max = upperHeight(height, yMargin);
      // Rows up to upperHeight belong to the main chart, and any lower row goes to the strip.
      if (y <= max)
        return selectCurve(x, y, yTop, xLeft, yBottom, xRight, width, max);
      // translate into the coordinates of the phase plot drawn below the main chart
      y = y - (height - (90 + yMargin + yMargin/2) + tickLen);
      // Uses the same yTop, yBottom and height that drawGraph passes to drawPhaseGraph. For
      // example, height 400, yMargin 40 and tickLen 5 turn a click at row 300 into strip row 45.
      return selectPhaseCurve(x, y, yTop, xLeft, yMargin/2, xRight, width, 90+yMargin+yMargin/2);
    }
    else
      return super.selectCurve(x,y);
  }

  /**
   * Searches from the last set backwards and returns the model index of the first phase curve with
   * a segment crossing a 2x2 box at the click, or -1 if none does.
   */
  protected int selectPhaseCurve(int x, int y, int yTop, int xLeft, int yBottom, int xRight, int xSize, int ySize) {
    int n = model.getSize();
    if (rightAxis == null) {
      xLeft += xMargin/2;
      xRight -= xMargin/2;
    }
    for (int i = n-1; i >= 0; --i) {
      Object obj = model.getElementAt(i);
      if (!(obj instanceof XYPValueSet)) continue;
      XYPValueSet vs = (XYPValueSet)obj;
      float[] xValues = vs.getXValues();
      float[] pValues = vs.getPValues();
      int[] xScr = vs.getXScratch();
      int[] yScr = vs.getYScratch();
      int m = xValues.length;
      if (m == 0) continue;
      int mm = curvePlotPoints(xValues, pValues, xScr, yScr, m, bottomAxis, pAxis, yTop, xLeft, yBottom, xRight, xSize, ySize);
      // Starts at 1 because each test uses the previous point, so a set with a single point can
      // never be hit.
      for (int j = 1; j < mm; ++j) {
        if (lineHitsRect(xScr[j-1], yScr[j-1], xScr[j], yScr[j], x-1, y-1, 2, 2))
          return i;
      }
    }
    return -1;
  }

  public double selectX(int x, int y) {
    int xLeft = xMargin;
    int xRight = xMargin;
    int yTop = yMargin;
    int yBottom = yMargin;
    int width = getWidth();
    int height = getHeight();
    // Only the main chart is consulted, using its reduced height when split.
    if (hasUpperLower(height, yMargin))
      return selectX(x, y, yTop, xLeft, yBottom, xRight, width, upperHeight(height, yMargin));
    else
      return super.selectX(x,y);
  }

  public boolean selectCurvePoint(int x, int y, float[] point) {
    int xLeft = xMargin;
    int xRight = xMargin;
    int yTop = yMargin;
    int yBottom = yMargin;
    int width = getWidth();
    int height = getHeight();
    if (hasUpperLower(height, yMargin)) {
      int max = upperHeight(height, yMargin);
      if (y <= max)
        return selectCurvePoint(x, y, point, yTop, xLeft, yBottom, xRight, width, max);
      // translate into the coordinates of the phase plot drawn below the main chart
      y = y - (height - (90 + yMargin + yMargin/2) + tickLen);
      // Maps the click into the strip exactly as selectCurve does.
      return selectPhaseCurvePoint(x, y, point, yTop, xLeft, yMargin/2, xRight, width, 90+yMargin+yMargin/2);
    }
    else
      return super.selectCurvePoint(x,y, point);
  }

  /**
   * Searches from the last set backwards for a point inside a 4x4 box centred on the click. On a
   * hit it writes that point's x and phase into point[0] and point[1], so point needs at least two
   * slots.
   */
  protected boolean selectPhaseCurvePoint(int x, int y, float[] point, int yTop, int xLeft, int yBottom, int xRight, int xSize, int ySize) {
    int n = model.getSize();
    // These are the box's top-left corner, 2 pixels up and left of the click.
    int xa = x - 2;
    int ya = y - 2;
    if (rightAxis == null) {
      xLeft += xMargin/2;
      xRight -= xMargin/2;
    }
    for (int i = n-1; i >= 0; --i) {
      Object obj = model.getElementAt(i);
      if (!(obj instanceof XYPValueSet)) continue;
      XYPValueSet vs = (XYPValueSet)obj;
      float[] xValues = vs.getXValues();
      float[] pValues = vs.getPValues();
      int[] xScr = vs.getXScratch();
      int[] yScr = vs.getYScratch();
      int m = xValues.length;
      if (m == 0) continue;
      int mm = curvePlotPoints(xValues, pValues, xScr, yScr, m, bottomAxis, pAxis, yTop, xLeft, yBottom, xRight, xSize, ySize);
      for (int j = 0; j < mm; ++j) {
        if (pointInRect(xScr[j], yScr[j], xa, ya, 4, 4)) {
          point[0] = xValues[j];
          point[1] = pValues[j];
          return true;
        }
      }
    }
    return false;
  }

}
