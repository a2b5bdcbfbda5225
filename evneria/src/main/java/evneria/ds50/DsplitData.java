/*
 * Holds one set of split settings: a coarsening mode with an integer and a float parameter, and
 * symmetry settings made of a coordinate, a count, up to three symmetry types, a tolerance, a
 * method code and angRep. The constructor fills in defaults, copyTo duplicates the values into
 * another instance, and dumpData writes them out through SessionUtils as assignment text. The two
 * kinds of coded field are written as fully qualified constant names by the getLua helpers. The
 * symmetry-type helper is static so other classes can print the same codes.
 */
package evneria.ds50;

import evneria.ds04.SessionUtils;

public class DsplitData
 {

  /**
   * Holds one of the COARSETYPE_ codes, 0 to 4; it is printed by name, while icoarse and rcoarse
   * print as raw numbers.
   */
  public int coarseType;
  public int icoarse;
  public float rcoarse;
  public int symCoord;
  public int symN;
  /**
   * Each of the three symmetry slots holds a SYMTYPE_ code from 0 to 13, and all three start at
   * SYMTYPE_NONE.
   */
  public int symType1;
  public int symType2;
  public int symType3;
  public float symTol;
  public int symMeth;
  public int angRep;

  public static final int COARSETYPE_NONE = 0;
  public static final int COARSETYPE_MAXELEM = 1;
  public static final int COARSETYPE_NGROUP = 2;
  public static final int COARSETYPE_MINSIZE = 3;
  public static final int COARSETYPE_PERCENT = 4;

  public static final int SYMTYPE_NONE = 0;
  public static final int SYMTYPE_MYZ = 1;
  public static final int SYMTYPE_MZX = 2;
  public static final int SYMTYPE_MXY = 3;
  public static final int SYMTYPE_CX = 4;
  public static final int SYMTYPE_CY = 5;
  public static final int SYMTYPE_CZ = 6;
  public static final int SYMTYPE_EX = 7;
  public static final int SYMTYPE_EY = 8;
  public static final int SYMTYPE_EZ = 9;
  public static final int SYMTYPE_UYZ = 10;
  public static final int SYMTYPE_UZX = 11;
  public static final int SYMTYPE_UXY = 12;
  public static final int SYMTYPE_UXYZ = 13;

  public DsplitData()
   {
    coarseType = COARSETYPE_NONE;
    icoarse = 0;
    rcoarse = 0.0f;
    symCoord = -1;
    symN = 0;
    symType1 = SYMTYPE_NONE;
    symType2 = SYMTYPE_NONE;
    symType3 = SYMTYPE_NONE;
    symTol = -1.0E31f;
    symMeth = 0;
    angRep = 0;
   }

  /**
   * Copies each field one by one into copy, overwriting what it held; copy must be a non-null
   * instance, and since every field is a primitive the two objects share nothing afterwards.
   */
  public void copyTo(DsplitData copy)
   {
    copy.coarseType = this.coarseType;
    copy.icoarse = this.icoarse;
    copy.rcoarse = this.rcoarse;
    copy.symCoord = this.symCoord;
    copy.symN = this.symN;
    copy.symType1 = this.symType1;
    copy.symType2 = this.symType2;
    copy.symType3 = this.symType3;
    copy.symTol = this.symTol;
    copy.symMeth = this.symMeth;
    copy.angRep = this.angRep;
   }

  /**
   * Maps coarseType to its constant name and adds the class prefix, e.g. 2 gives
   * evneria.ds50.DsplitData.COARSETYPE_NGROUP; a value outside 0 to 4 leaves ret empty, so only
   * the prefix ending in a dot is returned.
   */
  public String getLuaCoarsetypeString()
   {
    String ret = "";
    switch (coarseType)
     {
      case COARSETYPE_NONE: ret = "COARSETYPE_NONE"; break;
      case COARSETYPE_MAXELEM: ret = "COARSETYPE_MAXELEM"; break;
      case COARSETYPE_NGROUP: ret = "COARSETYPE_NGROUP"; break;
      case COARSETYPE_MINSIZE: ret = "COARSETYPE_MINSIZE"; break;
      case COARSETYPE_PERCENT: ret = "COARSETYPE_PERCENT"; break;
     }
    return "evneria.ds50.DsplitData." + ret;
   }

  /**
   * Does the same mapping for whatever symmetry code is passed in, so DtgridData can reuse it for
   * its own fields; e.g. 13 gives evneria.ds50.DsplitData.SYMTYPE_UXYZ, and an unknown code yields
   * the bare prefix.
   */
  public static String getLuaSymtypeString(int symType)
   {
    String ret = "";
    switch (symType)
     {
      case SYMTYPE_NONE: ret = "SYMTYPE_NONE"; break;
      case SYMTYPE_MYZ: ret = "SYMTYPE_MYZ"; break;
      case SYMTYPE_MZX: ret = "SYMTYPE_MZX"; break;
      case SYMTYPE_MXY: ret = "SYMTYPE_MXY"; break;
      case SYMTYPE_CX: ret = "SYMTYPE_CX"; break;
      case SYMTYPE_CY: ret = "SYMTYPE_CY"; break;
      case SYMTYPE_CZ: ret = "SYMTYPE_CZ"; break;
      case SYMTYPE_EX: ret = "SYMTYPE_EX"; break;
      case SYMTYPE_EY: ret = "SYMTYPE_EY"; break;
      case SYMTYPE_EZ: ret = "SYMTYPE_EZ"; break;
      case SYMTYPE_UYZ: ret = "SYMTYPE_UYZ"; break;
      case SYMTYPE_UZX: ret = "SYMTYPE_UZX"; break;
      case SYMTYPE_UXY: ret = "SYMTYPE_UXY"; break;
      case SYMTYPE_UXYZ: ret = "SYMTYPE_UXYZ"; break;
     }
    return "evneria.ds50.DsplitData." + ret;
   }

  /**
   * Writes a constructor line for the variable named v and then one line per field, e.g. v = "s"
   * on a default object gives s.icoarse = 0; coded fields go through the name helpers and the rest
   * print as raw numbers.
   */
  public void dumpData(String v)
   {
    SessionUtils.println(v + " = evneria.ds50.DsplitData()");
    SessionUtils.println(v + ".coarseType = " + getLuaCoarsetypeString());
    SessionUtils.println(v + ".icoarse = " + icoarse);
    SessionUtils.println(v + ".rcoarse = " + rcoarse);
    SessionUtils.println(v + ".symCoord = " + symCoord);
    SessionUtils.println(v + ".symN = " + symN);
    SessionUtils.println(v + ".symType1 = " + getLuaSymtypeString(symType1));
    SessionUtils.println(v + ".symType2 = " + getLuaSymtypeString(symType2));
    SessionUtils.println(v + ".symType3 = " + getLuaSymtypeString(symType3));
    SessionUtils.println(v + ".symTol = " + symTol);
    SessionUtils.println(v + ".symMeth = " + symMeth);
    SessionUtils.println(v + ".angRep = " + angRep);
   }

 }
