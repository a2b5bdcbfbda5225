/*
 * Represents a named coordinate-system entry with a class code and a highlight flag. The class
 * code groups systems as cylindrical, rectangular or spherical in two families, plus a
 * view-coordinate pseudo entry. getDescription turns the code and userID into display text. dump
 * writes the entry out as assignment statements through SessionUtils.
 */
package evneria.ds21;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.SessionUtils;

//========================================================================== Coord
public class Coord extends AnnotatedDatum implements Describer, Dumpable {

  /**
   * Holds one of the CCLASS constants; both the no-id constructors set CCLASS_2R.
   */
  public int  cclass;
  public boolean hilite;
  public static final int CCLASS_1C = 1;
  public static final int CCLASS_1R = 2;
  public static final int CCLASS_1S = 3;
  public static final int CCLASS_2C = 4;
  public static final int CCLASS_2R = 5;
  public static final int CCLASS_2S = 6;
  /**
   * A negative code marks an entry that stands for an action rather than a stored system.
   */
  public static final int CCLASS_VIEWCOORD = -1;

  //====================================================================== Coord
  public Coord() {
    cclass = CCLASS_2R;
    hilite = false;
  }

  //====================================================================== Coord
  public Coord(String name) {
    super(0, name);
    cclass = CCLASS_2R;
    hilite = false;
  }

  //====================================================================== Coord
  public Coord(int id, int cclass, String name) {
    super(id, name);
    this.cclass = cclass;
    hilite = false;
  }

  //==================================================================== getDescription
  public String getDescription() {
    String description;
    switch ( cclass ) {
      case CCLASS_1C:
      case CCLASS_2C:
        // The 1 and 2 variants of each shape share one description; only the shape and the
        // inherited userID appear.
        description = "Cyl.  ID=" + userID;
        break;
      case CCLASS_1R:
      case CCLASS_2R:
        description = "Rect. ID=" + userID;
        break;
      case CCLASS_1S:
      case CCLASS_2S:
        description = "Sph.  ID=" + userID;
        break;
      case CCLASS_VIEWCOORD:
        description = "Create Custom View from 3 Grids";
        break;
      // Any code outside the constants, such as 0, is shown as "????".
      default:
        description = "????";
        break;
    }
    return description;
  }

  //==================================================================== getLuaCClassString
  public String getLuaCClassString() {
    // For CCLASS_VIEWCOORD or any unknown code, s stays empty, so the result ends with
    // "evneria.ds21.Coord." and no constant name.
    String s = "";
    switch ( cclass ) {
      case CCLASS_1C: s = "CCLASS_1C";        break;
      case CCLASS_1R: s = "CCLASS_1R";        break;
      case CCLASS_1S: s = "CCLASS_1S";        break;
      case CCLASS_2C: s = "CCLASS_2C";        break;
      case CCLASS_2R: s = "CCLASS_2R";        break;
      case CCLASS_2S: s = "CCLASS_2S";        break;
    }
    return "evneria.ds21.Coord." + s;
  }

  //======================================================================== dump
  public void dump(String vec) {
    // Only the class, name and annotated flag are written; userID and hilite are not part of the
    // dump.
    SessionUtils.println(vec + " = evneria.ds21.Coord()");
    SessionUtils.println(vec + ".cclass = " + getLuaCClassString());
    SessionUtils.println(vec + ".name = " + SessionUtils.luaQuoteString(name));
    SessionUtils.println(vec + ".annotated = " + annotated);
  }
}
