/*
 * Draws a line plot of the curves held in an EditListModel: a frame, a title, up to four axes with
 * linear or logarithmic ticks, each curve with optional markers, and an optional legend. drawGraph
 * stores the legend line height in recentSLine. setAnchor, setCurrent, selectCurve, selectX and
 * selectCurvePoint rebuild the plot margins from that value so they can map mouse coordinates back
 * onto the drawn plot, which means they only line up with the picture after a draw. A drag works
 * as setAnchor then setCurrent, and the next drawGraph shades the x band between the two.
 * curvePlotPoints turns data values into screen points inside each curve's scratch arrays, and
 * both drawing and hit testing use it.
 */
package evneria.ds04;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import evneria.ds10.Model;

/**
 * Graph class displays a line plot.
 *
 */
public class XYChart extends Chart {

  /**
   * Only elements that are XYValueSet instances get plotted or listed in the legend. Other
   * elements are skipped, but they still count toward the legend's share of the top margin.
   */
  protected EditListModel model;                           // data curves to graph
  protected String title;                                  // graph title string

  /**
   * Stays zero until the first drawGraph, so before any draw the legend adds nothing to the top
   * margin that the hit-test methods compute.
   */
  private int recentSLine;                                 // line height used by the last legend drawn

  /**
   * Both values are x pixel coordinates. When setAnchor misses the plot, anchor and current are
   * both 0, so anchor equals current and no band is drawn.
   */
  protected int anchor;                                    // dragging anchor
  protected int current;                                   // most recent drag x coord

  /**
   * Initialize a new graph with an empty title
   */
  public XYChart(EditListModel model) {
    // Title starts as an empty string rather than null, so drawGraph's title branch still runs and
    // draws nothing visible.
    super();
    this.model = model;
    this.title = "";
    this.anchor = 0;
    this.current = 0;
  }

  /**
   * Uses the component's own width and height, with xMargin and yMargin as the base margins on
   * each side.
   */
  public boolean setAnchor(int xC, int yC) {

    return setAnchor(xC,yC,yMargin,xMargin,yMargin,xMargin,getWidth(),getHeight());
  }

  /**
   * Rebuilds the margins the same way drawGraph does. For example, with yMargin 20, a recentSLine
   * of 15 and 5 model elements the top margin becomes 20+75=95, which is capped at 80. The anchor
   * is set only when the point lies inside the plot frame, with all edges inclusive.
   */
  protected boolean setAnchor(int xC, int yC,int topMarginC, int leftMarginC, int bottomMarginC, int rightMarginC,int w, int h) {
    boolean inbacking = false;

    int topMargin = topMarginC;
    int leftMargin = leftMarginC;
    int bottomMargin = bottomMarginC;
    int rightMargin = rightMarginC;

    if (hasLegend) {
      topMargin += recentSLine * model.getSize();
      if (topMargin > yMargin * 4) topMargin = yMargin * 4;
    }

    // With no right axis the plot moves right by half a margin and its width stays the same. With
    // xMargin 40 the left margin becomes 60 and the right margin 20.
    if (rightAxis == null) {
      leftMargin += xMargin / 2;
      rightMargin -= xMargin / 2;
    }

    if (yC >= topMargin && yC <= h - bottomMargin &&
        xC >= leftMargin && xC <= w - rightMargin) {
      anchor = xC;
      inbacking = true;
    }
    else anchor = 0;

    // Resetting current collapses any earlier band to zero width until setCurrent moves it.
    current = anchor;

    return inbacking;
  }

  public boolean setCurrent(int xC, int yC) {
    return setCurrent(xC,yC,yMargin,xMargin,yMargin,xMargin,getWidth(),getHeight());
  }

  
  /**
   * Unlike setAnchor, a point outside the plot leaves current unchanged. Dragging past the frame
   * therefore keeps the last x that was inside it.
   */
  protected boolean setCurrent(int xC, int yC, int topMarginC, int leftMarginC,
    int bottomMarginC, int rightMarginC, int w, int h) {
    boolean inbacking = false;

    int topMargin = topMarginC;
    int leftMargin = leftMarginC;
    int bottomMargin = bottomMarginC;
    int rightMargin = rightMarginC;

    if (hasLegend) {
      topMargin += recentSLine * model.getSize();
      if (topMargin > yMargin * 4) topMargin = yMargin * 4;
    }

    if (rightAxis == null) {
      leftMargin += xMargin / 2;
      rightMargin -= xMargin / 2;
    }

    if (yC >= topMargin && yC <= h - bottomMargin &&
        xC >= leftMargin && xC <= w - rightMargin) {
      current = xC;
      inbacking = true;
    }
    return inbacking;
  }

  /**
   * Draw a graph
   *
   */
  public void drawGraph(Graphics2D g, int h, int w, int xI,int yI, int tickS1) {
    g.setFont(this.font);
    FontMetrics fm = g.getFontMetrics();
    int fAsc = fm.getAscent();

    int sLine = fm.getHeight();
    // Saved so the hit-test methods can work out the same legend-enlarged top margin later.
    recentSLine = sLine;

    int xNum = model.getSize();

    int leftMargin = xI, rightMargin = xI;     // left and right margins
    int topMargin = yI, bottomMargin = yI;    // top and bottom margins
    if (hasLegend) {
      // The legend reserves one text line per model element, capped at four base margins. With yI
      // 20 and sLine 14, 3 elements give 62, while 6 elements give 104, capped to 80.
      topMargin += sLine * xNum;
      if (topMargin > yI * 4) topMargin = yI * 4;
    }
    if (rightAxis == null) {
      leftMargin += xI/2;
      rightMargin -= xI/2;
    }

    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setPaintMode();

    int anchorLow;
    int anchorSize;

    // The band is painted first so the frame, grid and curves draw over it. It always spans the
    // full plot height.
    if (this.anchor != current) {

      if(this.anchor < current) {
        anchorLow = this.anchor;
        anchorSize = current - this.anchor;
      } else {
        anchorLow = current;
        anchorSize = this.anchor - current;
      }

      g.setColor(Model.gColors[4]);
      g.fillRect(anchorLow,topMargin,anchorSize,h-topMargin-bottomMargin);
    }

    g.setColor(Color.BLACK);

    // Draw title
    if (title != null) {
      int ttlWd = fm.stringWidth(title);
      // Centres the title over the plot area, not the whole component, with its baseline at half
      // the top base margin.
      g.drawString(title, (float)((w - rightMargin - leftMargin)/2 + leftMargin - 0.5 * ttlWd), yI/2);
    }
    // Draw frame
    g.drawRect(leftMargin, topMargin, (w - leftMargin - rightMargin),(h - topMargin - bottomMargin));

    // Draw axes and labels
    // tick style 0 draws no ticks, tick style 1 draws short ticks; others span the plot

    if (this.bottomAxis != null) {
      // Draw bottom axis
      int  pxW = w - leftMargin - rightMargin;
      double dW = this.bottomAxis.maxValue - this.bottomAxis.minValue;
      // Guards the pixel scaling below against division by zero when the axis range is empty.
      if (dW == 0.0) dW = 1.0;
      int tstyle = this.bottomAxis.getTickStyle(0);
      // Tick style 1 draws short ticks that cross the bottom edge. Any other nonzero style starts
      // at the plot top, so the ticks become full-height grid lines. Style 0 draws labels only.
      int yLow = (tstyle == 1) ? h - bottomMargin - tickS1 : topMargin;
      int yHigh = h - bottomMargin + tickS1;
      // On a log axis, minValue and maxValue are in decades: integer i is placed at position i and
      // labelled with 10 to the power i.
      if (this.bottomAxis.isLogScale()) {

        // Logarithmic bottom scale
        int start = (int)Math.round(this.bottomAxis.minLabeledValue);
        // Only whole decades from the rounded minLabeledValue up to the rounded maxValue get major
        // ticks.
        int stop = (int)Math.round(this.bottomAxis.maxValue);

        for (int i=start; i <= stop; i++) {

          double lg = 1. * i;
          int pxls = (int)(leftMargin + (lg - this.bottomAxis.minValue)/dW * pxW);
          if (tstyle != 0) g.drawLine(pxls,yLow,pxls,yHigh);
          double tenpwr = Math.pow(10, (double)lg);
          String numStr = this.bottomAxis.format(tenpwr);
          g.drawString(numStr, (float) (pxls - 0.5 * fm.stringWidth(numStr)), h - bottomMargin + tickS1 + fAsc);

          // The rounded majorTick chooses how many minor ticks sit inside each decade, counting
          // down from the next decade 10^(i+1). A value of 9 or more gives 9,8,...,2 times 10^i. A
          // value of 5 to 8 gives 8,6,4,2 times 10^i. A value of 2 to 4 gives 5 times 10^i. A
          // value of 1 or less gives none.
          int iv = (int) Math.round(this.bottomAxis.majorTick);
          double sub = 10*tenpwr;
          double step = sub;
          if (iv > 8) {
            iv = 9;
            step = sub / 10;
          }
          else if (iv > 4) {
            iv = 5;
            step = sub / 5;
          }
          else if (iv > 1) {
            iv = 2;
            step = sub / 2;
          }
          int j=1;
          // The i < stop test stops minor ticks from being drawn past the last labelled decade.
          while (i < stop && j < iv) {
            sub = sub - step;
            // Turns the minor value back into the decade units of the axis range, using the same
            // LOG10 divisor as the curve mapping.
            lg = Math.log(sub)/LOG10;
            pxls = (int)(leftMargin + (lg -  this.bottomAxis.minValue)/dW * pxW);
            if (tstyle != 0) g.drawLine(pxls,yLow,pxls,yHigh);
            numStr = this.bottomAxis.format(sub);
            g.drawString(numStr, (float) (pxls - 0.5 * fm.stringWidth(numStr)), h - bottomMargin + tickS1 + fAsc);
            j++;
          }
        }
      }
      else {
        // Linear bottom scale
        double majVal = this.bottomAxis.majorTick;
        // Caps the labels at about 20. For example, a range of 0 to 100 with majorTick 2 would
        // give 51 labels, so the step becomes 5 and gives 21 labels.
        if (Math.round((this.bottomAxis.maxValue - this.bottomAxis.minLabeledValue)/majVal) + 1 > 20) {
          majVal = (this.bottomAxis.maxValue - this.bottomAxis.minLabeledValue)/20;
        }
        double tickV = this.bottomAxis.minLabeledValue;
        // Ticks start at minLabeledValue and advance by repeated addition while they stay within
        // the axis range. If minLabeledValue lies outside that range, nothing is drawn.
        while (tickV >= this.bottomAxis.minValue && tickV <= this.bottomAxis.maxValue) {
          int pxls = (int)(leftMargin + (tickV - this.bottomAxis.minValue)/dW * pxW);
          if (tstyle != 0) g.drawLine(pxls,yLow,pxls,yHigh);
          String numStr = this.bottomAxis.format(tickV);
          g.drawString(numStr, (float) (pxls - 0.5 * fm.stringWidth(numStr)),  h - bottomMargin + tickS1 + fAsc);

          tickV += majVal;
        }
      }
      int strWd = fm.stringWidth(bottomAxis.getLabel());
      // The axis title is centred under the plot, one text line below the tick numbers.
      g.drawString(this.bottomAxis.getLabel(),
              (float)((w - rightMargin - leftMargin)/2 + leftMargin - 0.5 * strWd),
              h - bottomMargin + tickS1 + fAsc + sLine);
    }

    if (this.leftAxis != null) {
      // Draw left axis

      int pxH = h - topMargin - bottomMargin;
      double dH = this.leftAxis.maxValue - this.leftAxis.minValue;

      if (dH == 0.0) dH = 1.0;
      int tstyle = this.leftAxis.getTickStyle(0);
      int xLow = leftMargin - tickS1;
      // Short ticks cross the left edge, and the other nonzero styles run to the right plot edge
      // as grid lines.
      int xHigh = (tstyle == 1) ? leftMargin + tickS1 : w - rightMargin;
      if (this.leftAxis.isLogScale()) {
        // Logarithmic left scale
        int start = (int)Math.round(this.leftAxis.minLabeledValue);
        int stop = (int)Math.round(this.leftAxis.maxValue);
        for (int i=start; i <= stop; i++) {
          double lg = 1. * i;
          // Screen y grows downward, so each value is measured up from the bottom edge of the
          // plot.
          int pxls = (int)(h - bottomMargin - (lg - this.leftAxis.minValue)/dH * pxH);
          if (tstyle != 0) g.drawLine(xLow,pxls,xHigh,pxls);

          double tenpwr = Math.pow(10, (double)lg);
          String numStr = this.leftAxis.format(tenpwr);
          // Numbers are right-aligned so they end 3 pixels left of the tick's outer end, and they
          // are lowered by half the ascent so they sit centred on the tick.
          g.drawString(numStr, leftMargin - tickS1 -
                  fm.stringWidth(numStr) - 3, (float)(pxls + .5 * fAsc));
          int iv = (int) Math.round(this.leftAxis.majorTick);
          double sub = 10*tenpwr;
          double step = sub;
          if (iv > 8) {
            iv = 9;
            step = sub / 10;
          }
          else if (iv > 4) {
            iv = 5;
            step = sub / 5;
          }
          else if (iv > 1) {
            iv = 2;
            step = sub / 2;
          }
          int j=1;
          while (i < stop && j < iv) {
            sub = sub - step;
            lg = Math.log(sub)/LOG10;
            pxls = (int)(h - bottomMargin - (lg - this.leftAxis.minValue)/dH * pxH);
            if (tstyle != 0) g.drawLine(xLow,pxls,xHigh,pxls);

            numStr = this.leftAxis.format(sub);
            g.drawString(numStr, leftMargin - tickS1 -
                    fm.stringWidth(numStr) - 3, (float)(pxls + .5 * fAsc));
            j++;
          }
        }
      }
      else {
        // Linear left scale
        double majVal = this.leftAxis.majorTick;
        if (Math.round((this.leftAxis.maxValue - this.leftAxis.minLabeledValue)/majVal) + 1 > 20) {
          majVal = (this.leftAxis.maxValue - this.leftAxis.minLabeledValue)/20;
        }
        double tickV = this.leftAxis.minLabeledValue;
        while (tickV >= this.leftAxis.minValue && tickV <= this.leftAxis.maxValue) {
          int pxls = (int)(h - bottomMargin - (tickV - this.leftAxis.minValue)/dH * pxH);
          if (tstyle != 0) g.drawLine(xLow,pxls,xHigh,pxls);
          String numStr = this.leftAxis.format(tickV);
          g.drawString(numStr, leftMargin - tickS1 -
                  fm.stringWidth(numStr) - 3, (float)(pxls + 0.5 * fAsc));
          tickV += majVal;
        }
      }

      int strWd = fm.stringWidth(this.leftAxis.getLabel());

      double labelX = sLine;
      // After the -90 degree rotation the text runs upward from (labelX, labelY). Starting strWd/2
      // below the plot's vertical centre therefore centres the label on the plot, one text line in
      // from the left edge.
      double labelY = (h-bottomMargin+topMargin)/2.0+(strWd/2.0);

      // Rotating a copy of the graphics context leaves g's transform untouched for the drawing
      // that follows.
      Graphics2D gImageCopy = (Graphics2D) g.create();
      gImageCopy.rotate(Math.toRadians(-90), labelX, labelY);
      gImageCopy.drawString(this.leftAxis.getLabel(), (float) labelX, (float) labelY);
      gImageCopy.dispose();

    }

    if (this.rightAxis != null) {
      // Draw right axis
      int pxH = h - topMargin - bottomMargin;
      double dH = this.rightAxis.maxValue - this.rightAxis.minValue;
      if (dH == 0.0) dH = 1.0;
      int tstyle = this.rightAxis.getTickStyle(0);
      // Short ticks cross the right edge, and the other nonzero styles run leftward to the left
      // plot edge as grid lines.
      int xLow = (tstyle == 1) ? w - rightMargin - tickS1 : leftMargin ;
      int xHigh = w - rightMargin + tickS1;
      if (this.rightAxis.isLogScale()) {
        // Logarithmic right scale
        int start = (int)Math.round(this.rightAxis.minLabeledValue);
        int stop = (int)Math.round(this.rightAxis.maxValue);
        for (int i=start; i <= stop; i++) {

          double lg = 1. * i;
          int pxls = (int)(h - bottomMargin - (lg - this.rightAxis.minValue)/dH * pxH);
          if (tstyle != 0) g.drawLine(xLow,pxls,xHigh,pxls);

          double tenpwr = Math.pow(10, (double)lg);
          String numStr = this.rightAxis.format(tenpwr);
          int numW = fm.stringWidth(numStr);
          // Numbers are left-aligned 3 pixels past the tick's outer end.
          g.drawString(numStr, w - rightMargin + tickS1 + 3, (float)(pxls + .5 * fAsc));

          int iv = (int) Math.round(this.rightAxis.majorTick);
          double sub = 10*tenpwr;
          double step = sub;
          if (iv > 8) {
            iv = 9;
            step = sub / 10;
          }
          else if (iv > 4) {
            iv = 5;
            step = sub / 5;
          }
          else if (iv > 1) {
            iv = 2;
            step = sub / 2;
          }
          int j=1;
          while (i < stop && j < iv) {
            sub = sub - step;
            lg = Math.log(sub)/LOG10;
            pxls = (int)(h - bottomMargin - (lg - this.rightAxis.minValue)/dH * pxH);
            if (tstyle != 0) g.drawLine(xLow,pxls,xHigh,pxls);
            numStr = this.rightAxis.format(sub);
            numW = fm.stringWidth(numStr);
            g.drawString(numStr, w - rightMargin + tickS1 + 3, (float)(pxls + .5 * fAsc));
            j++;
          }
        }
      }
      else {
        // Linear right scale
        double majVal = this.rightAxis.majorTick;
        if (Math.round((this.rightAxis.maxValue - this.rightAxis.minLabeledValue)/majVal) + 1 > 20) {
          majVal = (this.rightAxis.maxValue - this.rightAxis.minLabeledValue)/20;
        }
        double tickV = this.rightAxis.minLabeledValue;
        while (tickV >= this.rightAxis.minValue && tickV <= this.rightAxis.maxValue) {
          int pxls = (int)(h - bottomMargin - (tickV - this.rightAxis.minValue)/dH * pxH);
          if (tstyle != 0) g.drawLine(xLow,pxls,xHigh,pxls);
          String numStr = this.rightAxis.format(tickV);
          g.drawString(numStr, w - rightMargin + tickS1 + 3, (float)(pxls + 0.5 * fAsc));
          tickV += majVal;
        }
      }
      int strWd = fm.stringWidth(this.rightAxis.getLabel());

      // The right-axis title goes above the plot, with its baseline tickS1 above the top edge, and
      // it ends half the left margin past the right edge of the plot.
      g.drawString(this.rightAxis.getLabel(), (float)(w - rightMargin + leftMargin/2 - strWd), (float)(topMargin - tickS1));
    }

    if (this.topAxis != null) {
      // Draw top axis
      int  pxW = w - leftMargin - rightMargin;
      double dW = this.topAxis.maxValue - this.topAxis.minValue;
      if (dW == 0.0) dW = 1.0;
      int tstyle = this.topAxis.getTickStyle(0);
      // Top ticks start tickS1 above the frame and either cross the top edge or run down to the
      // bottom edge as grid lines. Their numbers sit 3 pixels above the ticks, and no axis title
      // is drawn.
      int yLow = topMargin - tickS1;
      int yHigh = (tstyle == 1) ? topMargin + tickS1 : h - bottomMargin;
      if (this.topAxis.isLogScale()) {

        // Logarithmic top scale
        int start = (int)Math.round(this.topAxis.minLabeledValue);
        int stop = (int)Math.round(this.topAxis.maxValue);

        for (int i=start; i <= stop; i++) {

          double lg = 1. * i;
          int pxls = (int)(leftMargin + (lg - this.topAxis.minValue)/dW * pxW);
          if (tstyle != 0) g.drawLine(pxls,yLow,pxls,yHigh);
          double tenpwr = Math.pow(10, (double)lg);
          String numStr = this.topAxis.format(tenpwr);
          g.drawString(numStr, (float) (pxls - 0.5 * fm.stringWidth(numStr)), topMargin - tickS1  - 3);

          int iv = (int) Math.round(this.topAxis.majorTick);
          double sub = 10*tenpwr;
          double step = sub;
          if (iv > 8) {
            iv = 9;
            step = sub / 10;
          }
          else if (iv > 4) {
            iv = 5;
            step = sub / 5;
          }
          else if (iv > 1) {
            iv = 2;
            step = sub / 2;
          }
          int j=1;
          while (i < stop && j < iv) {
            sub = sub - step;
            lg = Math.log(sub)/LOG10;
            pxls = (int)(leftMargin + (lg - this.topAxis.minValue)/dW * pxW);
            if (tstyle != 0) g.drawLine(pxls,yLow,pxls,yHigh);
            numStr = this.topAxis.format(sub);
            g.drawString(numStr, (float) (pxls - 0.5 * fm.stringWidth(numStr)), topMargin - tickS1  - 3);
            j++;
          }
        }
      }
      else {
        // Linear top scale
        double majVal = this.topAxis.majorTick;
        if (Math.round((this.topAxis.maxValue - this.topAxis.minLabeledValue)/majVal) + 1 > 20) {
          majVal = (this.topAxis.maxValue - this.topAxis.minLabeledValue)/20;
        }
        double tickV = this.topAxis.minLabeledValue;
        while (tickV >= this.topAxis.minValue && tickV <= this.topAxis.maxValue) {
          int pxls = (int)(leftMargin + (tickV - this.topAxis.minValue)/dW * pxW);
          if (tstyle != 0) g.drawLine(pxls,yLow,pxls,yHigh);
          String numStr = this.topAxis.format(tickV);
          g.drawString(numStr, (float) (pxls - 0.5 * fm.stringWidth(numStr)),  topMargin - tickS1 - 3);

          tickV += majVal;
        }
      }
    }
    // Draw curves
    for (int i=0; i < xNum; i++) {
      // Curves are drawn in model order, so later curves paint over earlier ones.
      Object cobj = model.getElementAt(i);
      if (cobj instanceof XYValueSet) {
        XYValueSet crv = (XYValueSet) cobj;
        // The x axis is always bottomAxis, and curvePlotPoints reads it directly. The y axis is
        // the left or right axis according to the curve's flag, and the curve is skipped when that
        // axis is null.
        NumberLine vA = crv.getUseLeftAxis() ? leftAxis : rightAxis;
        if (vA != null) {

          // Fill array for plotting curves
          float[] x = crv.getXValues();
          float[] y = crv.getYValues();
          // curvePlotPoints may write one entry per data point, so each scratch array must hold at
          // least x.length entries.
          int[] xS = crv.getXScratch();
          int[] yS = crv.getYScratch();
          int style = crv.getStyle();

          int pts = 0;

          int cPts = x.length;
          if (cPts != 0) {

            pts = curvePlotPoints(x,y,xS,yS,cPts,this.bottomAxis,vA,
                    topMargin,leftMargin,bottomMargin,rightMargin,w,h);

            g.setColor(styleColor(style));
            // A null stroke means the style draws markers only, with no connecting line.
            Stroke str = styleStroke(style);
            if (str != null) {
              g.setStroke(str);
              g.drawPolyline(xS,yS,pts);
            }
            // plain stroke for markers
            g.setStroke(styleStroke(0x1000000));

            // marker shape bits of the style
            if ((style & 0xff0000) != 0 && pts > 0) {
              // The first visible point always gets a marker. After that, a marker goes down each
              // time the polyline length since the last marker reaches 30 pixels. For example,
              // points 12 pixels apart get a marker on every third point, at 36 pixels.
              double distance = 0;
              drawMarker(g,xS[0],yS[0],style);
              for (int j = 1; j < pts; j++) {
                distance += Math.sqrt((xS[j] - xS[j-1]) * (xS[j] - xS[j-1]) +
                        (yS[j] - yS[j-1]) * (yS[j] - yS[j-1]));
                if (distance >= 30.) {
                  drawMarker(g,xS[j],yS[j],style);
                  distance = 0;
                }
              }
            }
          }
        }
      }
    }

    // Without a legend, drawing ends here.
    if (!hasLegend) return;

    // Draw legend
    int nameW = 0;
    // Finds the widest label so the legend can sit against the right edge of the plot, with its
    // widest label ending exactly there.
    for ( int i=0; i < xNum; i++) {
      Object cobj = model.getElementAt(i);
      if (cobj instanceof XYValueSet) {
        String xNom = ((XYValueSet) cobj).getLabel();
        int w2 = fm.stringWidth(xNom);
        if (w2 > nameW) nameW = w2;
      }
    }

    int sx = w - rightMargin - nameW;
    // The first legend baseline falls inside the space the top margin reserved for the legend, and
    // each further entry moves one text line down.
    int sy = yI + sLine - tickS1;
    int labAsc = fAsc / 2;
    for (int i = 0; i < xNum; i++) {
      Object cobj = model.getElementAt(i);
      if (cobj instanceof XYValueSet) {
        XYValueSet curve = (XYValueSet) cobj;
        String label = curve.getLabel();
        // draw the label
        g.setColor(styleColor(curve.getStyle()));
        if (label != null) g.drawString(label,(float) sx, (float) sy);
        Stroke str = styleStroke(curve.getStyle());
        if (str != null) {
          g.setStroke(str);
          // The sample line is 30 pixels long and ends 5 pixels left of the label, at half the
          // ascent so it lines up with the text. The marker sits at its midpoint.
          g.drawLine(sx - 35, sy - labAsc, sx - 5, sy - labAsc);
        }
        g.setStroke(styleStroke(0x1000000));
        drawMarker(g,sx - 20, sy - labAsc, curve.getStyle());
        sy += sLine;
      }
    }
  }


  /**
   * Get the graph title.
   */
  public String getTitle() { return title; }

  /**
   * Set the graph title.
   *
   */
  public void setTitle(String ttl) {
    // Setting null makes drawGraph skip the title.
    title = ttl;
  }

  /**
   * Fill the screen coordinates of a curve and return the number of plot points
   */
  protected int curvePlotPoints(float[] x,float[] y,
          int[] xS, int[] yS, int num,
          NumberLine bVal,NumberLine vA,
          int topMargin, int leftMargin, int bottomMargin, int rightMargin, int w, int h) {
    int pts = 0;
    if (bVal.isLogScale()) {
      if (vA.isLogScale()) {
        // Log of Y values
        for (int j=0; j < num; j++) {
          if (x[j] <= 0.0) continue;
          // On a log x axis, x values at or below zero are dropped before the log is taken. The
          // rest map from log10 of x to the decade range of the axis.
          xS[pts] = (int)(leftMargin + (Math.log(x[j])/LOG10 - bVal.minValue)/
                  (bVal.maxValue - bVal.minValue) * (w - leftMargin - rightMargin));
          if (xS[pts] < leftMargin) continue;
          if (xS[pts] > w - rightMargin) return pts;
          // A nonpositive y on a log axis is pinned to the bottom edge instead of being passed to
          // the log.
          if (y[j] <= 0.0) yS[pts] = h - bottomMargin;
          else {
            yS[pts] = (int)(h - bottomMargin - (Math.log(y[j])/LOG10 - vA.minValue)/
                    (vA.maxValue - vA.minValue) * (h - topMargin - bottomMargin));
          }
          if (yS[pts] < topMargin) yS[pts] = topMargin;
          if (yS[pts] > h - bottomMargin) yS[pts] = h - bottomMargin;
          pts++;
        }
      }
      else if (vA.isdBScale()) {
        // dB of Y values
        double dBC = vA.getdBC();
        double dBRef = vA.getdBRef();
        for (int j=0; j < num; j++) {
          if (x[j] <= 0.0) continue;
          xS[pts] = (int)(leftMargin + (Math.log(x[j])/LOG10 - bVal.minValue)/
                  (bVal.maxValue - bVal.minValue) * (w - leftMargin - rightMargin));
          if (xS[pts] < leftMargin) continue;
          if (xS[pts] > w - rightMargin) return pts;
          // The dB value is dBC times log10 of y over dBRef. With dBC 20 and dBRef 1, a y of 10
          // maps to 20 on the axis.
          yS[pts] = (int)(h - bottomMargin - (dBC * Math.log(y[j]/dBRef)/LOG10 - vA.minValue)/
                  (vA.maxValue - vA.minValue) * (h - topMargin - bottomMargin));
          if (yS[pts] < topMargin) yS[pts] = topMargin;
          if (yS[pts] > h - bottomMargin) yS[pts] = h - bottomMargin;
          pts++;
        }
      }
      else {
        // Linear  Y values
        for (int j=0; j < num; j++) {
          if (x[j] <= 0.0) continue;
          xS[pts] = (int)(leftMargin + (Math.log(x[j])/LOG10 - bVal.minValue)/
                  (bVal.maxValue - bVal.minValue) * (w - leftMargin - rightMargin));
          if (xS[pts] < leftMargin) continue;
          if (xS[pts] > w - rightMargin) return pts;
          yS[pts] = (int)(h - bottomMargin - (y[j] - vA.minValue)/
                  (vA.maxValue - vA.minValue) * (h - topMargin - bottomMargin));
          if (yS[pts] < topMargin) yS[pts] = topMargin;
          if (yS[pts] > h - bottomMargin) yS[pts] = h - bottomMargin;
          pts++;
        }
      }
    }
    else {
      if (vA.isLogScale()) {
        // Log of Y values
        for (int j=0; j < num; j++) {
          xS[pts] = (int)(leftMargin + (x[j] - bVal.minValue)/
                  (bVal.maxValue - bVal.minValue) * (w - leftMargin - rightMargin));
          if (xS[pts] < leftMargin) continue;
          if (xS[pts] > w - rightMargin) return pts;
          if (y[j] <= 0.0) yS[pts] = h - bottomMargin;
          else {
            yS[pts] = (int)(h - bottomMargin - (Math.log(y[j])/LOG10 - vA.minValue)/
                    (vA.maxValue - vA.minValue) * (h - topMargin - bottomMargin));
          }
          if (yS[pts] < topMargin) yS[pts] = topMargin;
          if (yS[pts] > h - bottomMargin) yS[pts] = h - bottomMargin;
          pts++;
        }
      }
      else if (vA.isdBScale()) {
        // dB scale Y values
        double dBC = vA.getdBC();
        double dBRef = vA.getdBRef();
        for (int j=0; j < num; j++) {
          xS[pts] = (int)(leftMargin + (x[j] - bVal.minValue)/
                  (bVal.maxValue - bVal.minValue) * (w - leftMargin - rightMargin));
          if (xS[pts] < leftMargin) continue;
          if (xS[pts] > w - rightMargin) return pts;
          if (y[j] <= 0.0) yS[pts] = h - bottomMargin;
          else {
            yS[pts] = (int)(h - bottomMargin - (dBC * Math.log(y[j]/dBRef)/LOG10 - vA.minValue)/
                    (vA.maxValue - vA.minValue) * (h - topMargin - bottomMargin));
          }
          if (yS[pts] < topMargin) yS[pts] = topMargin;
          if (yS[pts] > h - bottomMargin) yS[pts] = h - bottomMargin;
          pts++;
        }
      }
      else {
        // Linear Y values
        for (int j=0; j < num; j++) {
          // Linear mapping example: with a left margin of 40, a right margin of 40 and w 440, the
          // plot is 360 wide. With an axis of 0 to 10, x 2.5 lands at 40+0.25*360=130.
          xS[pts] = (int)(leftMargin + (x[j] - bVal.minValue)/
                  (bVal.maxValue - bVal.minValue) * (w - leftMargin - rightMargin));
          if (xS[pts] < leftMargin) continue;
          if (xS[pts] > w - rightMargin) return pts;
          yS[pts] = (int)(h - bottomMargin - (y[j] - vA.minValue)/
                  (vA.maxValue - vA.minValue) * (h - topMargin - bottomMargin));
          if (yS[pts] < topMargin) yS[pts] = topMargin;
          if (yS[pts] > h - bottomMargin) yS[pts] = h - bottomMargin;
          pts++;
        }
      }
    }
    return pts;
  }

  /**
   * Returns the index of the curve under the point, or -1 when there is none. The search runs from
   * the last curve to the first, so the curve painted on top wins. Only segments between
   * consecutive screen points are tested against a 2 by 2 box around the point, so a curve with a
   * single visible point can never be hit. This call overwrites each tested curve's scratch
   * arrays.
   */
  public int selectCurve(int xC, int yC) {
    return selectCurve(xC,yC, yMargin, xMargin, yMargin, xMargin, getWidth(), getHeight());
  }

  protected int selectCurve(int xC, int yC, int topMarginC, int leftMarginC,
          int bottomMarginC, int rightMarginC, int w, int h) {

    int cNumObj = model.getSize();

    int topMargin = topMarginC;
    int leftMargin = leftMarginC;
    int bottomMargin = bottomMarginC;
    int rightMargin = rightMarginC;

    if (this.hasLegend) {
      topMargin += this.recentSLine * cNumObj;
      if (topMargin > yMargin * 4) topMargin = yMargin * 4;
    }
    if (this.rightAxis == null) {
      leftMargin += xMargin / 2;
      rightMargin += -xMargin / 2;
    }

    for (int i=cNumObj-1; i>= 0; i--) {
      Object cobj = model.getElementAt(i);
      if (cobj instanceof XYValueSet) {
        XYValueSet crv = (XYValueSet) cobj;
        NumberLine vA = crv.getUseLeftAxis() ? leftAxis : rightAxis;
        if (vA != null) {
          // Fill array for plotting curves
          float[] x = crv.getXValues();
          float[] y = crv.getYValues();
          int[] xS = crv.getXScratch();
          int[] yS = crv.getYScratch();
          int pts = 0;

          int cPts = x.length;

          if (cPts != 0) {

            pts = curvePlotPoints(x,y,xS,yS,cPts,this.bottomAxis,vA,
                    topMargin,leftMargin,bottomMargin,rightMargin,w,h);
            for (int j=1; j < pts; j++) {
              if (lineHitsRect(xS[j-1],yS[j-1],xS[j],yS[j],xC-1,yC-1,2,2)) return i;
            }
          }
        }
      }
    }
    return -1;
  }

  /**
   * Maps a pixel x to a bottom-axis value, and returns -1.0E31 when the point is outside the plot
   * frame. For example, with a left margin of 60, a right margin of 20 and w 460, the plot is 380
   * wide. On an axis of 0 to 100, xC 155 gives 95/380*100=25. On a log axis the result is 10
   * raised to that value.
   */
  public double selectX(int xC, int yC) {
    return selectX(xC,yC, yMargin, xMargin, yMargin, xMargin, getWidth(), getHeight());
  }
  protected double selectX(int xC, int yC, int topMarginC, int leftMarginC,
          int bottomMarginC, int rightMarginC, int w, int h) {

    int topMargin = topMarginC;
    int leftMargin = leftMarginC;
    int bottomMargin = bottomMarginC;
    int rightMargin = rightMarginC;

    if (this.hasLegend) {
      topMargin += this.recentSLine * model.getSize();
      if (topMargin > yMargin * 4) topMargin = yMargin * 4;
    }

    if (this.rightAxis == null) {
      leftMargin += xMargin / 2;
      rightMargin += -xMargin / 2;
    }

    if (yC >= topMargin && yC <= h - bottomMargin &&
            xC >= leftMargin && xC <= w - rightMargin) {
      double value = this.bottomAxis.minValue;
      value += 1.0 * (xC - leftMargin) / (w - leftMargin - rightMargin) *
              (this.bottomAxis.maxValue - this.bottomAxis.minValue);
      // A log axis range is stored in decades, so the interpolated value is turned back into a
      // data value.
      if (this.bottomAxis.isLogScale()) value = Math.pow(10.,(double)(value));
      return value;
    }
    else return -1.0E31;
  }

  /**
   * Find a data point close to the selection point and store its x and y values
   *
   * Views can override this method to return an xValue for a selected point.
   *
   */
  public boolean selectCurvePoint(int xC, int yC, float[] pointV) {
    // Fills pointV[0] with the data x and pointV[1] with the data y, or with the dB value on a dB
    // axis. pointV must therefore hold at least two entries.
    return selectCurvePoint(xC,yC,pointV,yMargin, xMargin, yMargin, xMargin, getWidth(), getHeight());
  }

  protected boolean selectCurvePoint(int xC, int yC, float[] pointV,
          int topMarginC, int leftMarginC, int bottomMarginC, int rightMarginC,
          int w, int h) {
    int cNumObj = model.getSize();

    int topMargin = topMarginC;
    int leftMargin = leftMarginC;
    int bottomMargin = bottomMarginC;
    int rightMargin = rightMarginC;

    if (this.hasLegend) {
      topMargin += this.recentSLine * cNumObj;
      if (topMargin > yMargin * 4) topMargin = yMargin * 4;
    }
    // Moving the corner up and left by 2 centres the 4 by 4 search box used below on the clicked
    // point.
    int xCN = xC - 2;
    int yCN = yC - 2;

    if (this.rightAxis == null) {
      leftMargin += xMargin / 2;
      rightMargin -= xMargin / 2;
    }

    // The search starts from the last curve so the curve painted on top wins. Within a curve, the
    // first screen point inside the box is taken.
    for (int i=cNumObj-1; i>= 0; i--) {
      Object cobj = model.getElementAt(i);
      if (cobj instanceof XYValueSet) {
        XYValueSet crv = (XYValueSet) cobj;
        NumberLine vA = crv.getUseLeftAxis() ? leftAxis : rightAxis;
        if (vA != null) {

          // Fill array for plotting curves
          float[] x = crv.getXValues();
          float[] y = crv.getYValues();
          int[] xS = crv.getXScratch();
          int[] yS = crv.getYScratch();
          int pts = 0;

          int cPts = x.length;

          if (cPts != 0) {

            pts = curvePlotPoints(x,y,xS,yS,cPts,this.bottomAxis,vA,
                    topMargin,leftMargin,bottomMargin,rightMargin,w,h);

            for (int j=0; j < pts; j++) {
              if (pointInRect(xS[j],yS[j],xCN,yCN,4,4)) {
                // find the data index of screen point j
                int k = 0;
                while (curvePlotPoints(x,y,xS,yS,k+1,this.bottomAxis,vA,
                        topMargin,leftMargin,bottomMargin,rightMargin,w,h) <= j) k++;
                pointV[0] = x[k];
                if (vA.isdBScale())
                  pointV[1] = (float)(vA.getdBC() * Math.log(y[k]/vA.getdBRef())/LOG10);
                else pointV[1] = y[k];
                return true;
              }
            }
          }
        }
      }
    }
    // No screen point of any plotted curve fell inside the box, and pointV is left untouched.
    return false;
  }
}
