/*
 * Holds one record of grid settings: coded choices for property type, edge mode, perturbation
 * method, solution method, shape and perturbation type, two grid-set references and a gid, nine
 * float dimensions and limits, a point px/py/pz, symmetry settings using DsplitData's SYMTYPE_
 * codes, and bead fraction values. The constructor sets every declared field to a default, copyTo
 * copies them into another instance, and dumpData writes them as assignment text. Each coded field
 * is written as its fully qualified constant name through a matching helper. The shape decides how
 * much is written: with no shape, only the header line and the stype line appear.
 */
package evneria.ds50;

import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

public class DtgridData extends GenericDatum
 {

  /**
   * ptype, edgem, pertm and solm each hold a code from the matching constant group below, and each
   * of those groups has a DEFAULT value of 0.
   */
  public int ptype;
  public int edgem;
  public int pertm;
  public int solm;
  public int stype;
  public int pertType;

  /**
   * gid and the two grid-set fields start at -1 and are printed as plain integers.
   */
  public int gid;

  public int dgridset;
  public int ndgridset;

  /**
   * These nine floats, along with symTol, beadfrFrac, beadfrTol and rinit, all start at -1.0E31f;
   * only px, py and pz start at 0.
   */
  public float dimen1;
  public float dimen2;
  public float dimen3;
  public float init;
  public float lb;
  public float ub;
  public float delx;
  public float dxmin;
  public float coeff;

  public float px;
  public float py;
  public float pz;

  public int symCoord;
  public int symN;
  /**
   * The three symmetry slots use DsplitData's SYMTYPE_ codes, not constants of this class, and are
   * printed through its static helper.
   */
  public int symType1;
  public int symType2;
  public int symType3;
  public float symTol;

  public float beadfrFrac;
  public int beadfrType;
  public float beadfrTol;
  public float rinit;

  public static final int PTYPE_DEFAULT = 0;
  public static final int PTYPE_PROPSET = 1;
  public static final int PTYPE_PSHELL = 2;
  public static final int PTYPE_PCOMP = 3;
  public static final int PTYPE_ESET = 4;

  public static final int EDGEM_DEFAULT = 0;
  public static final int EDGEM_NOEDGE = 1;
  public static final int EDGEM_INEDGE = 2;
  public static final int EDGEM_EDGE = 3;

  public static final int PERTM_DEFAULT = 0;
  public static final int PERTM_LINK = 1;
  public static final int PERTM_BASIC = 2;

  public static final int SOLM_DEFAULT = 0;
  public static final int SOLM_APPROX = 1;
  public static final int SOLM_GAUSS = 2;

  /**
   * Shape codes run from -1 to 2; -1 is the constructor default and makes dumpData write only two
   * lines.
   */
  public static final int SHAPE_NO_SHAPE = -1;
  public static final int SHAPE_DEFAULT = 0;
  public static final int SHAPE_LINE = 1;
  public static final int SHAPE_CONE = 2;

  /**
   * Perturbation-type codes run from -2 to 2, and the constructor default is OPERT_NORMAL, -1.
   */
  public static final int OPERT_1GRID = -2;
  public static final int OPERT_NORMAL = -1;
  public static final int OPERT_PERT = 0;
  public static final int OPERT_2GRID = 1;
  public static final int OPERT_3GRID = 2;

  /**
   * beadfrType holds one of these codes and defaults to BEADFR_UPPER, 0.
   */
  public static final int BEADFR_UPPER = 0;
  public static final int BEADFR_LOWER = 1;
  public static final int BEADFR_BOTH = 2;

  public DtgridData()
   {
    // name is inherited from GenericDatum and is set here so it starts as an empty string rather
    // than null.
    name = "";
    ptype = PTYPE_DEFAULT;
    edgem = EDGEM_DEFAULT;
    pertm = PERTM_DEFAULT;
    solm = SOLM_DEFAULT;
    stype = SHAPE_NO_SHAPE;    
    pertType = OPERT_NORMAL;      
    dgridset = -1;
    ndgridset = -1; 
    dimen1 = -1.0E31f;
    dimen2 = -1.0E31f;
    dimen3 = -1.0E31f;
    init = -1.0E31f;
    lb = -1.0E31f;
    ub = -1.0E31f;
    delx = -1.0E31f;
    dxmin = -1.0E31f;
    coeff = -1.0E31f;
    gid = -1;
    px = 0.0f;
    py = 0.0f;
    pz = 0.0f;
    symCoord = -1;
    // symN starts at -1 here, while DsplitData starts it at 0.
    symN = -1;
    symType1 = DsplitData.SYMTYPE_NONE;
    symType2 = DsplitData.SYMTYPE_NONE;
    symType3 = DsplitData.SYMTYPE_NONE;
    symTol = -1.0E31f;
    beadfrFrac = -1.0E31f;
    beadfrType = BEADFR_UPPER;
    beadfrTol = -1.0E31f;
    rinit = -1.0E31f;
   }

  /**
   * Copies each field declared in this class into copy; the inherited name is not among them, so
   * the target keeps its own name.
   */
  public void copyTo(DtgridData copy)
   {
    copy.ptype = this.ptype;
    copy.edgem = this.edgem;
    copy.pertm = this.pertm;
    copy.solm = this.solm;
    copy.stype = this.stype;
    copy.pertType = this.pertType;
    copy.dgridset = this.dgridset;
    copy.ndgridset = this.ndgridset;
    copy.dimen1 = this.dimen1;
    copy.dimen2 = this.dimen2;
    copy.dimen3 = this.dimen3;
    copy.init = this.init;
    copy.lb = this.lb;
    copy.ub = this.ub;
    copy.delx = this.delx;
    copy.dxmin = this.dxmin;
    copy.coeff = this.coeff;
    copy.gid = this.gid;
    copy.px = this.px;
    copy.py = this.py;
    copy.pz = this.pz;
    copy.symCoord = this.symCoord;
    copy.symN = this.symN;
    copy.symType1 = this.symType1;
    copy.symType2 = this.symType2;
    copy.symType3 = this.symType3;
    copy.symTol = this.symTol;
    copy.beadfrFrac = this.beadfrFrac;
    copy.beadfrType = this.beadfrType;
    copy.beadfrTol = this.beadfrTol;
    copy.rinit = this.rinit;
   }

  /**
   * Each of these helpers maps one coded field to its constant name with the class prefix, e.g.
   * ptype 3 gives evneria.ds50.DtgridData.PTYPE_PCOMP; an unmatched code leaves ret empty and
   * returns the bare prefix.
   */
  public String getLuaPtypeString()
   {
    String ret = "";
    switch (ptype)
     {
      case PTYPE_DEFAULT: ret = "PTYPE_DEFAULT"; break;
      case PTYPE_PROPSET: ret = "PTYPE_PROPSET"; break;
      case PTYPE_PSHELL: ret = "PTYPE_PSHELL"; break;
      case PTYPE_PCOMP: ret = "PTYPE_PCOMP"; break;
      case PTYPE_ESET: ret = "PTYPE_ESET"; break;
     }
    return "evneria.ds50.DtgridData." + ret;
   }

  public String getLuaEdgemString()
   {
    String ret = "";
    switch (edgem)
     {
      case EDGEM_DEFAULT: ret = "EDGEM_DEFAULT"; break;
      case EDGEM_NOEDGE: ret = "EDGEM_NOEDGE"; break;
      case EDGEM_INEDGE: ret = "EDGEM_INEDGE"; break;
      case EDGEM_EDGE: ret = "EDGEM_EDGE"; break;
     }
    return "evneria.ds50.DtgridData." + ret;
   }

  public String getLuaPertmString()
   {
    String ret = "";
    switch (pertm)
     {
      case PERTM_DEFAULT: ret = "PERTM_DEFAULT"; break;
      case PERTM_LINK: ret = "PERTM_LINK"; break;
      case PERTM_BASIC: ret = "PERTM_BASIC"; break;
     }
    return "evneria.ds50.DtgridData." + ret;
   }

  public String getLuaSolmString()
   {
    String ret = "";
    switch (solm)
     {
      case SOLM_DEFAULT: ret = "SOLM_DEFAULT"; break;
      case SOLM_APPROX: ret = "SOLM_APPROX"; break;
      case SOLM_GAUSS: ret = "SOLM_GAUSS"; break;
     }
    return "evneria.ds50.DtgridData." + ret;
   }

  public String getStypeString()
   {
    String ret = "";
    switch (stype)
     {
      case SHAPE_NO_SHAPE: ret = "SHAPE_NO_SHAPE"; break;
      case SHAPE_DEFAULT: ret = "SHAPE_DEFAULT"; break;
      case SHAPE_LINE: ret = "SHAPE_LINE"; break;
      case SHAPE_CONE: ret = "SHAPE_CONE"; break;
     }
    return "evneria.ds50.DtgridData." + ret;
   }

  /**
   * The switch lists OPERT_1GRID last but still covers all five codes from -2 to 2; a pertType of
   * -2 gives evneria.ds50.DtgridData.OPERT_1GRID.
   */
  public String getOpertString()
   {
    String ret = "";
    switch (pertType)
     {
      case OPERT_NORMAL: ret = "OPERT_NORMAL"; break;
      case OPERT_PERT: ret = "OPERT_PERT"; break;
      case OPERT_2GRID: ret = "OPERT_2GRID"; break;
      case OPERT_3GRID: ret = "OPERT_3GRID"; break;
      case OPERT_1GRID: ret = "OPERT_1GRID"; break;
     }
    return "evneria.ds50.DtgridData." + ret;
   }

  public String getLuaBeadfrString()
   {
    String ret = "";
    switch (beadfrType)
     {
      case BEADFR_UPPER: ret = "BEADFR_UPPER"; break;
      case BEADFR_LOWER: ret = "BEADFR_LOWER"; break;
      case BEADFR_BOTH: ret = "BEADFR_BOTH"; break;
     }
    return "evneria.ds50.DtgridData." + ret;
   }


  /**
   * Writes a constructor line for variable v and then stype; every other field, name included, is
   * written only when a shape is set.
   */
  public void dumpData(String v)
   {
    SessionUtils.println(v + " = evneria.ds50.DtgridData()");
    SessionUtils.println(v + ".stype = " + getStypeString());
    // For a freshly built object stype is -1, so the output is just v = evneria.ds50.DtgridData()
    // followed by v.stype = evneria.ds50.DtgridData.SHAPE_NO_SHAPE.
    if (stype != SHAPE_NO_SHAPE)
     {
      // name goes through luaQuoteString so it comes out as a quoted string, while numeric fields
      // print raw, so a default float prints as -1.0E31.
      SessionUtils.println(v + ".name = " + SessionUtils.luaQuoteString(name));
      SessionUtils.println(v + ".ptype = " + getLuaPtypeString());
      SessionUtils.println(v + ".edgem = " + getLuaEdgemString());
      SessionUtils.println(v + ".pertm = " + getLuaPertmString());
      SessionUtils.println(v + ".solm = " + getLuaSolmString());
      SessionUtils.println(v + ".dgridset = " + dgridset);
      SessionUtils.println(v + ".ndgridset = " + ndgridset);
      SessionUtils.println(v + ".dimen1 = " + dimen1);
      SessionUtils.println(v + ".dimen2 = " + dimen2);
      SessionUtils.println(v + ".dimen3 = " + dimen3);
      SessionUtils.println(v + ".init = " + init);
      SessionUtils.println(v + ".lb = " + lb);
      SessionUtils.println(v + ".ub = " + ub);
      SessionUtils.println(v + ".delx = " + delx);
      SessionUtils.println(v + ".dxmin = " + dxmin);
      SessionUtils.println(v + ".pertType = " + getOpertString());
      SessionUtils.println(v + ".coeff = " + coeff);
      SessionUtils.println(v + ".gid = " + gid);
      SessionUtils.println(v + ".px = " + px);
      SessionUtils.println(v + ".py = " + py);
      SessionUtils.println(v + ".pz = " + pz);
      SessionUtils.println(v + ".symCoord = " + symCoord);
      SessionUtils.println(v + ".symN = " + symN);
      SessionUtils.println(v + ".symType1 = " +
                           DsplitData.getLuaSymtypeString(symType1));
      SessionUtils.println(v + ".symType2 = " +
                           DsplitData.getLuaSymtypeString(symType2));
      SessionUtils.println(v + ".symType3 = " +
                           DsplitData.getLuaSymtypeString(symType3));
      SessionUtils.println(v + ".symTol = " + symTol);
      SessionUtils.println(v + ".beadfrFrac = " + beadfrFrac);
      SessionUtils.println(v + ".beadfrType = " + getLuaBeadfrString());
      SessionUtils.println(v + ".beadfrTol = " + beadfrTol);
      SessionUtils.println(v + ".rinit = " + rinit);
     }
   }

 }
