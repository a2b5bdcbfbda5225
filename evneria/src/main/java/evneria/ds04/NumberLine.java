package evneria.ds04;

import java.text.DecimalFormat;

/**
 * A class to hold information about a number line along one axis of a plot.
 */

public class NumberLine {

  private String label;

  /**
   * Minimum value of the number line.
   */
  public double minValue;
  public double maxValue;

  /**
   * Major tick on the number line.
   */
  public double majorTick;
  public double minorTick;

  public double minLabeledValue;

  private int majorTickStyle;
  private int minorTickStyle;
  
  /**
   * One of LINEAR_SCALE, LOG_SCALE or DB_SCALE. On LOG_SCALE, minValue and maxValue hold decade
   * exponents, not values.
   */
  private int scale;
  
  /**
   * A dB value is dBC*log10(v/dBRef). For example, v=2 with the defaults gives 20*log10(100) = 40.
   */
  private double dBC = 20.0;
  private double dBRef = 0.02;
  
  /** Constant for the linear scale (default). */
  public static final int LINEAR_SCALE = 0;
  /** Constant for the logarithmic scale. */
  public static final int LOG_SCALE = 1;  
  /** Constant for the decibel scale (20 log).*/
  public static final int DB_SCALE = 2; 
  
  private static final double LOG10 = Math.log(10);

  /** flag for major tick properties */
  public static final int MAJORTICK = 0;
  /** flag for minor tick properties */
  public static final int MINORTICK = 1;
  /** constant for the tick style, no ticks */
  public static final int TICK_NONE = 0;
  /** constant for the tick style, ticks drawn as a dash pointing outside the plot */
  public static final int TICK_HASH = 1;
  /** constant for the tick style, ticks drawn as lines crossing the graph */
  public static final int TICK_LINE = 2;

  private TickFormat tf;
  /**
   * Target tick count that setUpNumberLine scores tick steps against.
   */
  private static final int IDEALTICKS = 9;

  public NumberLine(String label, float[] axisValues, float minSpan, NumberLine refAxis)
  {
    boolean isReferenced;

    isReferenced = refAxis != null;

    this.label = label;
    majorTickStyle = TICK_HASH;
    minorTickStyle = TICK_NONE;
    scale = LINEAR_SCALE;

    // With no values, the axis gets a fixed ±0.025 range with unit major ticks.
    if (axisValues.length == 0) {
      minValue = -.025;
      maxValue = .025;
      majorTick = 1.0;
      minorTick = 0.1;
      minLabeledValue = 0.0;
      tf = new TickFormat(majorTick);
      return;
    }

    double dMinValue = axisValues[0];
    double dMaxValue = axisValues[0];
    
    for (int i=1; i<axisValues.length; i++) {
      if (axisValues[i] < dMinValue) dMinValue = axisValues[i];
      if (axisValues[i] > dMaxValue) dMaxValue = axisValues[i];
    }

    // A near-zero maximum is raised to minSpan, even from a negative value. For example, max -0.5
    // with minSpan 1 becomes 1.
    if (Math.abs(dMaxValue)<minSpan) dMaxValue = minSpan;

    // A referenced axis is the reference range divided by the magnitude of the first value. For
    // example, reference 0..100 with first value 4 gives 0..25. A zero first value falls back to
    // the larger of max and -min, or to 1, so the division is never by zero.
    if (isReferenced) {
      double firstValue = Math.abs(axisValues[0]);
      if (firstValue == 0) {
        if (dMaxValue != 0 && dMaxValue > -dMinValue) 
          firstValue = dMaxValue;
        else if (dMinValue != 0)
          firstValue = -dMinValue;
        else
          firstValue = 1;
      }
      dMinValue = refAxis.minValue / firstValue;
      dMaxValue = refAxis.maxValue / firstValue;

      // These bounds are kept; setUpNumberLine only aligns minLabeledValue on referenced axes.
      this.minValue = dMinValue;
      this.maxValue = dMaxValue;
    } 

    setUpNumberLine(dMinValue,dMaxValue,isReferenced,true);
  }

  public NumberLine(String label, double minValue, double maxValue)
  {
    this.label = label;
    majorTickStyle = TICK_HASH;
    minorTickStyle = TICK_NONE;
    scale = LINEAR_SCALE;
    setUpNumberLine(minValue,maxValue,false,true);
  }

  public String format(double d)
  {
    return tf.format(d);
  }

  public double getMinLabeledValue()
  {
    return minLabeledValue;
  }

  public double getMaxValue()
  {
    return maxValue;
  }

  public double getMajorTick()
  {
    return majorTick;
  }

  /**
   * Ignored on log and dB scales.
   */
  public void setMajorTick(double majorTickValue) 
  {
    if (scale==LINEAR_SCALE) {
      majorTick = majorTickValue;
      tf = new TickFormat(majorTick);
    }
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  /**
   * Returns the style of a tick mark.
   * @param tickflag specifies the type of tick, either MAJORTICK or MINORTICK
   * @return the tick style, a value TICK_NONE, TICK_HASH, TICK_LINE
   */
  public int getTickStyle(int tickflag)
  {
    if (tickflag == MAJORTICK) return majorTickStyle;
    else if (tickflag == MINORTICK) return minorTickStyle;
    else return TICK_NONE;
  }

  /**
   * Sets the style of a tick mark.
   * @param tickflag specifies the type of tick, either MAJORTICK or MINORTICK
   * @param tickStyle the style, either TICK_NONE, TICK_HASH, TICK_LINE
   */
  public void setTickStyle(int tickflag, int tickStyle)
  {
    if (tickflag == MAJORTICK) majorTickStyle = tickStyle;
    else if (tickflag == MINORTICK) minorTickStyle = tickStyle;
  }

  /**
   * Sets a new range of values of the number line and recomputes the ticks,
   * widening the range by a small inset.
   */
  public void setInsetMinMax(double inpMinValue, double inpMaxValue) {
    setUpNumberLine(inpMinValue,inpMaxValue,false,true);
  }

  /**
   * Sets the minimum and maximum values of the range of the axis. On a
   * logarithmic scale the range is rounded to whole decades; otherwise the
   * ticks are recomputed only if checkValues is true.
   */
  public void setMinMax(double inpMinValue, double inpMaxValue, 
    boolean legacy, boolean checkValues)
  {
    // Log and converted dB need positive inputs, otherwise the axis falls back to linear. With
    // legacy set, dB inputs are taken as already in dB.
    if ((scale == LOG_SCALE || (scale == DB_SCALE && !legacy)) && 
    (inpMinValue<=0 || inpMaxValue<=0)) scale = LINEAR_SCALE;

    if (scale == LOG_SCALE) {
      // The 1e-6 keeps exact powers of ten from shifting a decade through rounding. For example,
      // inputs 0.5 and 200 give exponents -1 and 3.
      minLabeledValue = minValue = Math.floor(Math.log(inpMinValue)/LOG10+1e-6);
      double maxv = Math.ceil(Math.log(inpMaxValue)/LOG10-1e-6);
      // At least one decade is kept. For example, 10..10 becomes exponents 1..2.
      if (maxv <= minValue) {
        maxv = minValue+1;
      }
      maxValue = maxv;
      // Decade count sets majorTick: 1→9, 2→5, 3 to 5→2, 6 or more→1.
      int dec = (int)(maxValue-minValue);
      if (dec == 1)
        majorTick = 9;
      else if (dec==2)
        majorTick = 5;
      else if (dec<6)
        majorTick = 2;
      else
        majorTick = 1;
      tf = new TickFormat(Math.pow(10,minLabeledValue));
    } else {
      if (scale == DB_SCALE && !legacy) {
        inpMinValue = dBC*Math.log(inpMinValue/dBRef)/LOG10;
        inpMaxValue = dBC*Math.log(inpMaxValue/dBRef)/LOG10;
      }
      // Without checkValues, the range is taken exactly and the tick sizes are left as they were.
      if (checkValues) {
        setUpNumberLine(inpMinValue,inpMaxValue,false,false);
      } else {
        this.minValue = inpMinValue;
        this.maxValue = inpMaxValue;
        this.minLabeledValue = this.minValue;
      }
    } 
  }

  public boolean isLinearScale() {

    return scale == LINEAR_SCALE;
  }

  public boolean isLogScale() {

    return scale == LOG_SCALE;
  }

  public boolean isdBScale() {
  
    return scale == DB_SCALE;  
  }
  
  /**
   * Leaving log turns exponents back into values. Entering log or dB passes the current values to
   * setMinMax, which drops to linear if any is not positive.
   */
  public void setScale(int scale) {
    if (this.scale == LOG_SCALE) {
      if (scale != LOG_SCALE) {
        this.scale = scale;
        setMinMax(Math.pow(10,minValue),Math.pow(10,maxValue),false,true);
      } else
        this.scale = scale;
    } else {
      if (this.scale == scale) return;
      this.scale = scale;
      setMinMax(minValue,maxValue,false,false);
    }
  }
  
  public void setdBC(double dBC) {

    this.dBC = dBC;
  }      
      
  public double getdBC() {

    return dBC;
  }      

  public void setdBRef(double dBRef) {

    // A non-positive reference becomes 1, keeping log(v/dBRef) defined.
    if (dBRef<=0) dBRef = 1;
    this.dBRef = dBRef;
  }      

  public double getdBRef() {

    return dBRef;
  }      
    
    
  private void setUpNumberLine(double dMinValue, double dMaxValue, 
    boolean isReferenced, boolean isInset)
  {
    double deltaValue = dMaxValue-dMinValue;
    // For an empty or inverted range, the axis spans one tick either side of dMinValue. For
    // example, 50..50 gives tick 5 and range 45..55.
    if (deltaValue<=0) {
      majorTick = Math.max(.1*Math.abs(dMaxValue),1.0);
      minorTick = 0.1*majorTick;
      minValue = dMinValue-majorTick;
      maxValue = dMinValue+majorTick;
      minLabeledValue = dMinValue-majorTick;
      tf = new TickFormat(majorTick);
      return;
    }

    // pow is one power of ten below the span's order. For example, span 37 gives pow 1. Then the
    // 5*pow step scores lowest (7 ticks, penalty 6), so majorTick is 5 and minorTick is 1.
    int logv = (int)(Math.log(deltaValue)/LOG10);
    logv--;
    double pow = Math.pow(10,(double)logv);

    int n10 = (int)(deltaValue/pow*10);
    int n5 = (int)(deltaValue/pow*5);
    int n2 = (int)(deltaValue/pow*2);
    int n1 = (int)(deltaValue/pow);
    int nhalf = (int)(deltaValue/pow/2);
    int nfifth = (int)(deltaValue/pow/5);
    int nten = (int)(deltaValue/pow/10);
    // penalty for each tick step by its distance from the ideal tick count
    int p10 = Math.abs(n10-IDEALTICKS)*2;
    int p5 = Math.abs(n5-IDEALTICKS)*4;
    int p2 = Math.abs(n2-IDEALTICKS)*3;
    int p1 = Math.abs(n1-IDEALTICKS)*2;
    int pHalf = Math.abs(nhalf-IDEALTICKS)*4;
    int pFifth = Math.abs(nfifth-IDEALTICKS)*3;
    int pTen = Math.abs(nten-IDEALTICKS)*2;
    // Strict comparisons mean ties keep the earlier candidate, starting from step pow.
    int minPen = p1;
    int minTicks = 2;
    if (pTen < minPen) {minPen = pTen; minTicks = 5;}
    if (p2 < minPen) {minPen = p2; minTicks = 1;}
    if (pFifth < minPen) {minPen = pFifth; minTicks = 4;}
    if (pHalf < minPen) {minPen = pHalf; minTicks = 3;}
    if (p5 < minPen) {minPen = p5; minTicks = 0;}
    if (p10 < minPen) {minPen = p10; minTicks = -1;}

    // The minor tick is a quarter of the major tick, or a fifth for the 5 and 0.5 steps.
    if (minTicks==-1) {
      majorTick = pow/10;
      minorTick = pow*.025;
    } else if (minTicks == 0) { 
      majorTick = pow/10*2;
      minorTick = pow*.05;
    } else if (minTicks == 1) {
      majorTick = pow/10*5;
      minorTick = pow*.1;
    } else if(minTicks == 2) {
      majorTick = pow;
      minorTick = pow*.25;
    } else if (minTicks == 3) {
      majorTick = pow*2;
      minorTick = pow*.5;
    } else if(minTicks == 4) {
      majorTick = pow*5;
      minorTick = pow;
    } else if(minTicks == 5) {
      majorTick = pow*10;
      minorTick = pow*2.5;
    }

    // The cast truncates toward zero, so a negative minimum is stepped down one tick unless within
    // 0.1% of the span. For example, -7 with tick 5 gives -10.
    int iMinValue = (int)(dMinValue/majorTick);
    double minimum = Math.abs(dMinValue - iMinValue*majorTick);
    // the actual minValue is only changed if the axis is not referenced
    if (!isReferenced) {
      if (dMinValue < 0 && minimum > .001*deltaValue) 
        iMinValue--;
      minLabeledValue = iMinValue*majorTick;
      this.minValue = minLabeledValue;
    } else {
      // The referenced range stays fixed; only the first label moves up to a tick at or above
      // minValue.
      if (dMinValue < 0 && minimum > .001*deltaValue) 
        iMinValue++;
      minLabeledValue = iMinValue*majorTick;
      while (minLabeledValue < minValue) {
        iMinValue++;
        minLabeledValue = iMinValue*majorTick;
      }
    }

    int iMaxValue = (int)(dMaxValue/majorTick);
    double maximum = Math.abs(dMaxValue - iMaxValue*majorTick);
    if (!isReferenced) {
      // A negative maximum is already rounded up by the truncating cast.
      if (dMaxValue>0 && maximum > .001*deltaValue) 
        iMaxValue++;
      this.maxValue = iMaxValue*majorTick;
    }
    double deltaVal = maxValue-minValue;
    // Widens each side by 2.5% while labels stay on ticks. For example, 0..40 becomes -1..41 with
    // the first label at 0.
    if (isInset && !isReferenced && deltaVal>0) {
      maxValue += .025*deltaVal;
      minValue -= .025*deltaVal;
    }
    tf = new TickFormat(majorTick);
  }

  /**
   * Shared by all TickFormat instances and created on first use.
   */
  private static DecimalFormat expf = null;
  private static DecimalFormat intf = null;

  private static class TickFormat {
    private DecimalFormat df;

    /**
     * A tick of 1 or more gives integers. Below 1, it gets enough decimals to show the tick; for
     * example, 0.05 gives "0.00". A tick at or below zero, or one needing more than 6 decimals,
     * uses scientific notation.
     */
    public TickFormat(double majorTick)
    {
      int decimalDigits;

      if (majorTick <= 0)
        decimalDigits = -1;
      else if (majorTick >= 1)
        decimalDigits = 0;
      else {
        double logDigits = Math.abs(Math.log(majorTick)/LOG10);
        // The tolerance stops exact powers of ten like 0.01 from gaining an extra digit.
        if (Math.abs(logDigits-(int)logDigits) > 1e-5)
          logDigits++;
        decimalDigits = (int)logDigits;
        if (decimalDigits > 6)
          decimalDigits = -1;
      }
      if (expf == null) {
        try {
          expf = new DecimalFormat("0.0E0");
        } catch (IllegalArgumentException e) {
          expf = new DecimalFormat();
        }
      }
      if (intf == null) {
        try {
          intf = new DecimalFormat("0");
        } catch (IllegalArgumentException e) {
          intf = new DecimalFormat();
        }
      }
      if (decimalDigits < 0)
        df = expf;
      else if (decimalDigits == 0)
        df = intf;
      else {
        StringBuffer sb = new StringBuffer("0.");
        for (int i=0; i<decimalDigits; i++) sb.append('0');
        try {
          df = new DecimalFormat(sb.toString());
        } catch (IllegalArgumentException e) {
          df = new DecimalFormat();
        }
      }
    }

    public String format(double d)
    {
      // Values above 999999 are always in scientific notation, whatever the tick.
      if (d > 999999)
        return expf.format(d);
      else
        return df.format(d);
    }
  }

}
