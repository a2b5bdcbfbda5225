/*
 * Holds counts gathered while a model is read, in two public arrays addressed by index: ival uses
 * the NUM_ constants and the slots from ELEM_OFFSET upward, and rval uses the six BBOX_ constants.
 */
package evneria.ds04;

// Statistics collected while reading model
public class Statistics
{
 // Constructor
  public Statistics() {
    // ival has 67 slots, so valid indices run from 0 to 66.
    ival = new int[67];
    // Six floats hold the bounding box, with the minimum corner at indices 0 to 2 and the maximum
    // corner at 3 to 5.
    rval = new float[6];
  }
 
  /**
   * These null initializers run before the constructor body, so both arrays are allocated once
   * construction finishes.
   */
  public int ival[]=null;
  public float rval[]=null;

  // Overview
  public static final int  NUM_GRIDS    =0;
  public static final int  NUM_FREE_GRIDS   =1;
  public static final int  NUM_COORDS   =2;
  public static final int  NUM_GROUPS   =3;
  public static final int  NUM_GROUPSETS   =4;
  public static final int  NUM_SETS   =5;
  public static final int  NUM_MATS   =6;
  public static final int  NUM_LOADCASES   =7;
  public static final int  NUM_GCSETS   =8;
  public static final int  NUM_LOADSETS   =9;

  // Thermal
  public static final int  NUM_TPROP   =10;
  public static final int  NUM_TPROP_ELEM   =11;
  public static final int  NUM_TOBJ   =12;
  public static final int  NUM_TCONS   =13;

  // Sizing
  public static final int  NUM_DTGRID   =14;
  public static final int  NUM_DTGRID_ELEM   =15;
  public static final int  NUM_DVAR_IND   =16;
  public static final int  NUM_DVAR_LINK   =17;
  public static final int  NUM_DOBJ   =18;
  public static final int  NUM_DCONS   =19;
  public static final int  NUM_SIZING   =20;
  public static final int  NUM_DSPLIT   =21;
  public static final int  NUM_DSPLIT_ELEM   =22;
  public static final int  NUM_DOMAIN   =23;
  public static final int  NUM_SHAPESET   =24;
  public static final int  NUM_UNREF_DVAR = 25;

  // Synthetic responses
  public static final int  NUM_SYNTHRESP   =26;

  // Thickness
  public static final int  NUM_TVAR   =27;
  public static final int  NUM_UNREF_TVAR = 28;
  public static final int  NUM_TSYNTHRESP   =29;

  // Element are a major part of the Statistics
  public static final int  ELEM_OFFSET   =29;

  //Bounding box
  public static final int  BBOX_MIN_X =0;
  public static final int  BBOX_MIN_Y =1;
  public static final int  BBOX_MIN_Z =2;
  public static final int  BBOX_MAX_X =3;
  public static final int  BBOX_MAX_Y =4;
  public static final int  BBOX_MAX_Z =5;
}
