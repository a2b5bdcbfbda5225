/*
 * Draws a framed line chart onto a Graphics2D. It draws the plot rectangle first, then ticks and
 * labels for each of the four NumberLine axes that is set, then one polyline per stored y series,
 * and then an optional legend. All series share the x array from setXValues and are mapped against
 * the bottom axis. Each series comes from addYValues with a style, a choice of left or right axis
 * and an optional legend label, and clearYValues drops them all. The plot area runs from the left
 * margin to width minus the right margin, which is doubled when a legend is shown, and from hms
 * down to height minus hms.
 */
package evneria.ds04;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class LineChart extends Chart {

  private float[] xValues = null;
  /**
   * Holds YValueSet entries in the order added, which is the order both the series and the legend
   * rows are drawn.
   */
  private ArrayList yValueSets = new ArrayList();

  public void drawGraph(Graphics2D g, int height, int width, int margin, int hms, int tick)
  {
    g.setFont(font);

    FontMetrics fm = g.getFontMetrics(font);
    // Ascent places bottom tick labels one text height below the tick and roughly centres left and
    // right labels on their tick.
    final int vms = fm.getAscent();
    final int lineSpace = fm.getHeight();

    final int ml = margin;
    // The right margin is doubled with a legend so that legend rows, drawn from width-mright
    // onward, have room.
    final int mright = hasLegend ? margin*2 : margin;

    g.setColor(Color.black);
    g.setPaintMode();
    g.drawRect(margin, hms, width-ml-mright, height-2*hms);

    if (bottomAxis != null) {
      final int pixRange = width-ml-mright;
      double range = bottomAxis.maxValue - bottomAxis.minValue;
      // A zero span would divide by zero, so a span of 1 is used and every tick maps to the left
      // edge.
      if (range==0) range = 1;
      // Ticks start at minLabeledValue and step by majorTick while inside minValue..maxValue; for
      // example minValue -0.25, maxValue 10.25, minLabeledValue 0 and majorTick 1 give ticks 0
      // through 10.
      for (double val = bottomAxis.minLabeledValue;
        val >= bottomAxis.minValue && val <= bottomAxis.maxValue;
        val += bottomAxis.majorTick) {
        // Linear map into pixels: with ml 40, pixRange 400 and axis 0..10, value 5 gives 40 +
        // 0.5*400 = 240.
        int p = (int)(ml + (val-bottomAxis.minValue) / range * pixRange);
        g.drawLine(p,height-hms-tick,p,height-hms+tick);
        String vstr = bottomAxis.format(val);
        g.drawString(vstr,(float)(p - 0.5*fm.stringWidth(vstr)),
          height - hms + tick + vms);
      }
      int labelwidth = fm.stringWidth(bottomAxis.getLabel());
      // The axis title is centred under the plot area, one line below the tick labels.
      g.drawString(bottomAxis.getLabel(),(float)(ml + (width-mright-ml)/2 - 0.5*labelwidth),
        height - hms + tick + vms + lineSpace);
    }

    if (leftAxis != null) {
      final int pixRange = height - 2*hms;
      double range = leftAxis.maxValue - leftAxis.minValue;
      if (range==0) range = 1;
      for (double val = leftAxis.minLabeledValue;
        val >= leftAxis.minValue && val <= leftAxis.maxValue;
        val += leftAxis.majorTick) {
        // Screen y grows downward, so minValue lands on the bottom edge height-hms and maxValue on
        // the top edge hms.
        int p = (int)(height - hms - (val-leftAxis.minValue) / range * pixRange);
        g.drawLine(ml-tick,p,ml+tick,p);
        String vstr = leftAxis.format(val);
        // Labels are right-aligned 3 pixels left of the tick.
        g.drawString(vstr,ml - tick - 3 - fm.stringWidth(vstr),(float)(p + 0.5*vms));
      }
      g.drawString(leftAxis.getLabel(),(float)(ml/2),
        (float)(hms - tick));
    }

    if (rightAxis != null) {
      final int pixRange = height - 2*hms;
      double range = rightAxis.maxValue - rightAxis.minValue;
      if (range==0) range = 1;
      for (double val = rightAxis.minLabeledValue;
        val >= rightAxis.minValue && val <= rightAxis.maxValue;
        val += rightAxis.majorTick) {
        int p = (int)(height - hms - (val-rightAxis.minValue) / range * pixRange);
        g.drawLine(width-mright-tick,p,width-mright+tick,p);
        String vstr = rightAxis.format(val);
        g.drawString(vstr,width-mright+tick+3,(float)(p + 0.5*vms));
      }
      int labelwidth = fm.stringWidth(rightAxis.getLabel());
      // The right axis title is right-aligned to end at width-mright+ml/2, above the plot.
      g.drawString(rightAxis.getLabel(),
        (float)(width-mright+ml/2 - labelwidth),(float)(hms - tick));
    }

    if (topAxis != null) {
      final int pixRange = width-ml-mright;
      double range = topAxis.maxValue - topAxis.minValue;
      if (range==0) range = 1;
      for (double val = topAxis.minLabeledValue;
        val >= topAxis.minValue && val <= topAxis.maxValue;
        val += topAxis.majorTick) {
        int p = (int)(ml + (val-topAxis.minValue) / range * pixRange);
        g.drawLine(p,hms-tick,p,hms+tick);
        String vstr = topAxis.format(val);
        // The top axis draws tick labels above its ticks but no axis title.
        g.drawString(vstr,(float)(p - 0.5*fm.stringWidth(vstr)),
          hms - tick - 3);
      }
    }

    // Draw the data

    if (xValues != null) {
      // The child graphics is translated to the plot area's top-left and clipped to it, so data
      // coordinates below start at 0 and segments outside the frame are cut off.
      Graphics2D gc = (Graphics2D)g.create(ml,hms,width-ml-mright,height - 2*hms);
      final int nSets = yValueSets.size();
      for (int set=0; set<nSets; set++) {
        final YValueSet ys = (YValueSet)yValueSets.get(set);
        final float[] y = ys.y;
        final NumberLine yAxis = ys.useLeftAxis ? leftAxis : rightAxis;

        // A series whose chosen axis is not set is not drawn.
        if (yAxis == null) continue;

        // Only as many points as the shorter of the x and y arrays are plotted; empty series are
        // skipped.
        final int n = xValues.length < y.length ? xValues.length : y.length;
        if (n==0) continue;

        gc.setColor(styleColor(ys.style));

        int oldX,oldY;
        // No ml offset here because gc is already translated; with bottom axis 0..10 and a
        // 400-pixel plot, x 2.5 maps to 100.
        int x=(int)(0 + (xValues[0]-bottomAxis.minValue)
          /(bottomAxis.maxValue-bottomAxis.minValue)*(width-ml-mright));
        int y1=(int)(height - 2*hms - (y[0]-yAxis.minValue)
          /(yAxis.maxValue-yAxis.minValue)*(height - 2*hms));

        // Each pass draws one segment and the marker at its start, so points 0..n-2 get markers
        // here and the last point gets its marker after the loop; a one-point series gets only
        // that marker.
        for (int i=1; i<n; i++) {
          oldX = x;
          oldY = y1;
          x=(int)(0 + (xValues[i]-bottomAxis.minValue)
            /(bottomAxis.maxValue-bottomAxis.minValue)*(width-ml-mright));
          y1=(int)(height - 2*hms - (y[i]-yAxis.minValue)
            /(yAxis.maxValue-yAxis.minValue)*(height - 2*hms));
          gc.drawLine(oldX,oldY,x,y1);
          // The last argument is whether that point's y value is below 0.5.
          drawMarker(gc,oldX,oldY,ys.style,y[i-1]<0.5);
        }
        drawMarker(gc,x,y1,ys.style,y[n-1]<0.5);
      }
      gc.dispose();
    }

    if (hasLegend) {
      // Legend text starts 30 pixels past the plot without a right axis, or ml past it to clear
      // the right axis labels.
      int xtext = rightAxis==null ? width-mright+30 : width-mright+ml;
      int ytext = hms + lineSpace;
      int dst = fm.getAscent()/2;
      final int nSets = yValueSets.size();
      for (int set=0; set<nSets; set++) {
        final YValueSet ys = (YValueSet)yValueSets.get(set);
        final String legendLabel = ys.legendLabel;

        g.setColor(styleColor(ys.style));
        if (legendLabel != null)
          g.drawString(legendLabel,(float)xtext,(float)ytext);
        // The sample line is 20 pixels long, ends 5 pixels before the text at half-ascent above
        // the baseline, and has the marker at its midpoint.
        g.drawLine(xtext-25,ytext-dst,xtext-5,ytext-dst);
        drawMarker(g,xtext-15,ytext-dst,ys.style,false);
        ytext += lineSpace;
      }
    }
  }

  public void setXValues(float[] x)
  {
    // The array is kept by reference, so later changes to it show on the next draw.
    xValues = x;
  }

  public void clearYValues()
  {
    yValueSets.clear();
  }

  public void addYValues(float[] y, int style, boolean useLeftAxis)
  {
    // A null legend label still gives a legend row with line and marker but no text.
    yValueSets.add(new YValueSet(y,style,useLeftAxis,null));
  }

  public void addYValues(float[] y, int style, boolean useLeftAxis, String legendLabel)
  {
    yValueSets.add(new YValueSet(y,style,useLeftAxis,legendLabel));
  }

  private static class YValueSet {
    public float[] y;
    public int style;
    public boolean useLeftAxis;
    public String legendLabel;
    public YValueSet(float[] y, int style, boolean useLeftAxis, String legendLabel)
    {
      this.y = y;
      this.style = style;
      this.useLeftAxis = useLeftAxis;
      this.legendLabel = legendLabel;
    }
  }
}
