/*
 * Holds one domain: its class code from the DCLASS_ constants, an inherited user ID, name and
 * annotation flag, and optional dependent element and group set indices. getDescription and
 * getLuaDclassString turn the class code into text, and getNumControlGrids gives how many grids
 * each class needs. drawPhantomDomain previews a domain being built: it clears the model's vector
 * overlay, draws edges between grids in the order they were picked, and repaints every canvas.
 * dump writes Lua-style statements that rebuild the object through SessionUtils.
 */
package evneria.ds50;

import evneria.ds10.Model;

public class Domain extends evneria.ds04.AnnotatedDatum
 implements evneria.ds04.Describer, evneria.ds04.Dumpable
{
  /**
   * Should hold one of the DCLASS_ constants; any other value gets an empty description and a grid
   * count of 1.
   */
  public int dclass = DCLASS_RBE;
  public boolean hilite = false;
  /**
   * Indices of -1 mean no dependency; the domain filter's group tokens look up the element's group
   * only when elem is above -1.
   */
  public int elem = -1;  // Dependent element, if applicable.
  public int gset = -1;  // Dependent group set.
  /**
   * No initializer, so a new domain starts with empty set to false.
   */
  public boolean empty;

  // Values for 'dclass' field.
  public static final int DCLASS_RBE     = 1;
  /**
   * The grid counts in these comments match getNumControlGrids, which gives DCLASS_RBE a count of
   * 1.
   */
  public static final int DCLASS_BAR     = 2;  // 2 control grids.
  public static final int DCLASS_TRIA    = 3;  // 3 control grids.
  public static final int DCLASS_QUAD    = 4;  // 4 control grids.
  public static final int DCLASS_TETRA   = 5;  // 4 control grids.
  public static final int DCLASS_PENTA   = 6;  // 6 control grids.
  public static final int DCLASS_HEXA    = 7;  // 8 control grids.
  public static final int DCLASS_BARX    = 8;  // 4 control grids.
  public static final int DCLASS_TRIAX   = 9;  // 5 control grids.
  public static final int DCLASS_QUADX   = 10; // 6 control grids.

  /**
   * Builds the class keyword, " ID=", and the inherited userID; for example, dclass 4 with userID
   * 12 gives "QUAD ID=12".
   */
  public String getDescription()
  {
    String info = null;
    switch (dclass) {
      case DCLASS_RBE:
        info = "RBE ID="+userID;
        break;

      case DCLASS_BAR:
        info = "BAR ID="+userID;
        break;

      case DCLASS_TRIA:
        info = "TRIA ID="+userID;
        break;

      case DCLASS_QUAD:
        info = "QUAD ID="+userID;
        break;

      case DCLASS_TETRA:
        info = "TETRA ID="+userID;
        break;

      case DCLASS_PENTA:
        info = "PENTA ID="+userID;
        break;

      case DCLASS_HEXA:
        info = "HEXA ID="+userID;
        break;

      case DCLASS_BARX:
        info = "BARX ID="+userID;
        break;

      case DCLASS_TRIAX:
        info = "TRIAX ID="+userID;
        break;

      case DCLASS_QUADX:
        info = "QUADX ID="+userID;
        break;

      // An unknown class gives an empty string rather than null, so callers can lowercase or
      // search the result directly.
      default:
        info = "";
        break;
    }
    return info;
  }

  /** Returns the number of control grids for a domain class */
  public static int getNumControlGrids(int dclass)
  {
    // Starts at 1, so any value outside the constants gets the same count as DCLASS_RBE.
    int numGrids = 1;

    switch (dclass) {
      case DCLASS_RBE:
        numGrids = 1;
        break;
      case DCLASS_BAR:
        numGrids = 2;
        break;
      case DCLASS_TRIA:
        numGrids = 3;
        break;
      case DCLASS_QUAD:
        numGrids = 4;
        break;
      case DCLASS_TETRA:
        numGrids = 4;
        break;
      case DCLASS_PENTA:
        numGrids = 6;
        break;
      case DCLASS_HEXA:
        numGrids = 8;
        break;
      case DCLASS_BARX:
        numGrids = 4;
        break;
      case DCLASS_TRIAX:
        numGrids = 5;
        break;
      case DCLASS_QUADX:
        numGrids = 6;
        break;
    }
    return numGrids;
  }

  /** Displays a phantom domain based on selected grid list order */
  public static void drawPhantomDomain(evneria.ds21.OrderedGridChoosePanel orderedPanel, int dclass)
  {
    // Clears earlier phantom vectors first, so each call redraws from scratch as the grid list
    // grows instead of stacking edges.
    Model.vectorClear();

    // There must be at least two points to draw a vector.
    int numSelected = orderedPanel.getListSize();
    // With fewer than two grids nothing is drawn, but the canvases are still repainted, which
    // removes the previous phantom.
    if (numSelected > 1) {
      // Edge 0-1 is drawn for every class, including DCLASS_RBE, whose case adds nothing more.
      Model.vectorGridToGrid(orderedPanel.getListAt(0), orderedPanel.getListAt(1), false);

      switch (dclass) {
        case DCLASS_RBE:
          break;

        case DCLASS_BAR:
          // Drawn above as the base case.
          break;

        // With three grids this closes the triangle 0-1-2-0; any grids past the third are ignored.
        case DCLASS_TRIA:
          if (numSelected > 2) {
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(2), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(0), false);
          }
          break;

        // At three grids only the open path 0-1-2 shows; edges 2-3 and 3-0 close the quad once a
        // fourth grid arrives.
        case DCLASS_QUAD:
          if (numSelected > 2) {
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(2), false);
          }
          if (numSelected > 3) {
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(3), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(3), orderedPanel.getListAt(0), false);
          }
          break;

        // Base triangle 0-1-2, then grid 3 joined to each base grid, six edges in all.
        case DCLASS_TETRA:
          if (numSelected > 2) {
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(2), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(0), false);
          }
          if (numSelected > 3) {
            Model.vectorGridToGrid(orderedPanel.getListAt(0), orderedPanel.getListAt(3), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(3), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(3), false);
          }
          break;

        // Two triangles, 0-1-2 and 3-4-5, joined by 0-3, 1-4 and 2-5, nine edges once all six
        // grids are picked.
        case DCLASS_PENTA:
          if (numSelected > 2) {
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(2), false);
          }
          if (numSelected > 3) {
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(0), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(0), orderedPanel.getListAt(3), false);
          }
          if (numSelected > 4) {
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(4), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(3), orderedPanel.getListAt(4), false);
          }
          if (numSelected > 5) {
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(5), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(4), orderedPanel.getListAt(5), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(5), orderedPanel.getListAt(3), false);
          }
          break;

        // Face 0-1-2-3 closes only when the fifth grid arrives, which also adds 0-4; face 4-5-6-7
        // and edges 1-5, 2-6 and 3-7 follow, twelve edges with eight grids.
        case DCLASS_HEXA:
          if (numSelected > 2) {
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(2), false);
          }
          if (numSelected > 3) {
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(3), false);
          }
          if (numSelected > 4) {
            Model.vectorGridToGrid(orderedPanel.getListAt(3), orderedPanel.getListAt(0), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(0), orderedPanel.getListAt(4), false);
          }
          if (numSelected > 5) {
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(5), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(4), orderedPanel.getListAt(5), false);
          }
          if (numSelected > 6) {
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(6), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(5), orderedPanel.getListAt(6), false);
          }
          if (numSelected > 7) {
            Model.vectorGridToGrid(orderedPanel.getListAt(3), orderedPanel.getListAt(7), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(6), orderedPanel.getListAt(7), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(7), orderedPanel.getListAt(4), false);
          }
          break;

        // Edge 0-1 plus a separate edge 2-3; a third grid alone adds nothing.
        case DCLASS_BARX:
          if (numSelected > 3) {
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(3), false);
          }
          break;

        // Triangle 0-1-2 plus a separate segment 3-4; a fourth grid alone adds nothing.
        case DCLASS_TRIAX:
          if (numSelected > 2) {
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(2), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(0), false);
          }
          // Draw the line between the fourth and fifth grids.
          if (numSelected > 4) {
            Model.vectorGridToGrid(orderedPanel.getListAt(3), orderedPanel.getListAt(4), false);
          }
          break;

        // Quad 0-1-2-3 plus a separate segment 4-5; a fifth grid alone adds nothing.
        case DCLASS_QUADX:
          if (numSelected > 2) {
            Model.vectorGridToGrid(orderedPanel.getListAt(1), orderedPanel.getListAt(2), false);
          }
          if (numSelected > 3) {
            Model.vectorGridToGrid(orderedPanel.getListAt(2), orderedPanel.getListAt(3), false);
            Model.vectorGridToGrid(orderedPanel.getListAt(3), orderedPanel.getListAt(0), false);
          }
          // Draw the line between the fifth and sixth grids.
          if (numSelected > 5) {
            Model.vectorGridToGrid(orderedPanel.getListAt(4), orderedPanel.getListAt(5), false);
          }
          break;
      }
    }

    // Update the canvas.
    evneria.ds00.MainWindow.repaintAllCanvases();
  }

  /**
   * Returns the fully qualified constant name, for example dclass 7 gives
   * "evneria.ds50.Domain.DCLASS_HEXA"; an unknown class leaves only the "evneria.ds50.Domain."
   * prefix.
   */
  public String getLuaDclassString()
  {
    String s = "";

    switch (dclass) {
      case DCLASS_RBE:
        s = "DCLASS_RBE";
        break;

      case DCLASS_BAR:
        s = "DCLASS_BAR";
        break;

      case DCLASS_TRIA:
        s = "DCLASS_TRIA";
        break;

      case DCLASS_QUAD:
        s = "DCLASS_QUAD";
        break;

      case DCLASS_TETRA:
        s = "DCLASS_TETRA";
        break;

      case DCLASS_PENTA:
        s = "DCLASS_PENTA";
        break;

      case DCLASS_HEXA:
        s = "DCLASS_HEXA";
        break;

      case DCLASS_BARX:
        s = "DCLASS_BARX";
        break;

      case DCLASS_TRIAX:
        s = "DCLASS_TRIAX";
        break;

      case DCLASS_QUADX:
        s = "DCLASS_QUADX";
        break;
    }

    return "evneria.ds50.Domain."+s;
  }

  /**
   * The constructor line comes first so the field assignments that follow apply to the new object;
   * for example, objName "d" with a bar gives "d = evneria.ds50.Domain()" and then "d.dclass =
   * evneria.ds50.Domain.DCLASS_BAR".
   */
  public void dump(String objName)
  {
    evneria.ds04.SessionUtils.println(objName+" = evneria.ds50.Domain()");
    evneria.ds04.SessionUtils.println(objName+".dclass = "+getLuaDclassString());
    evneria.ds04.SessionUtils.println(objName+".elem = "+elem);
    evneria.ds04.SessionUtils.println(objName+".gset = "+gset);
    // The name goes through luaQuoteString so it is written as a quoted literal rather than raw
    // text.
    evneria.ds04.SessionUtils.println(objName+".name = "+evneria.ds04.SessionUtils.luaQuoteString(name));
    evneria.ds04.SessionUtils.println(objName+".annotated = "+annotated);
  }
}
