package evneria.ds50;

import evneria.ds04.GenericDatum;

/**
* Defines a generic shape entry.
**/

public class ShapeEntry extends GenericDatum {

  /** shape entry class **/
  public int sclass;

  /** shapes affect all decks; variables relate to grid ID **/
  public static final int SCLASS_DVGRID = 1;

  /** shapes affect one deck; variables relate to grid ID **/
  public static final int SCLASS_DVGRIDC = 2;

  /** shapes affect one deck; variables relate to local grid index **/
  public static final int SCLASS_DVGRIDC1 = 3;

  /** grid deformation **/
  public static final int SCLASS_DEFORM_MASK = 65536;

  /** surface bump **/
  public static final int SCLASS_SURF_MASK = 131072;

  /** edge radius **/
  public static final int SCLASS_EDGE_MASK = 262144;

// constructors:

  /**
  * Creates a default item.
  **/
  public ShapeEntry() {

    // The mask constants are single bits 16, 17 and 18 (65536 = 1 << 16), so they do not overlap
    // the class values 1 to 3.
    super();
    // New entries start out with SCLASS_DVGRID.
    sclass = SCLASS_DVGRID;  // default

  }

/* end of class */
}
