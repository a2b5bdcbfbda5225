/*
 * Builds a list model of coordinate systems that places one to three pseudo entries, chosen by
 * flavor, ahead of the accessor's active, unfiltered records. listUpdated fills map, from list
 * position to raw index, where negatives stand for the pseudo entries. It also fills imap, from
 * raw index to list position, or -1 when a record is hidden. getElementAt and getName turn the
 * negative raw indices into the shared static Coord objects or their names. unmapIndex goes the
 * other way. These five pseudo Coords are static and are created once, by the first constructor
 * call, for all instances.
 */
package evneria.ds21;

import evneria.ds04.AbstractListModel;
import evneria.ds10.DBAccessor;
import evneria.ds10.Model;

//========================================================================== CoordListModel
public class CoordListModel extends AbstractListModel {
  private int         flavor;
  /**
   * Shared by every instance; the null check in the constructor creates all five together.
   */
  private static Coord  basicSystem = null;
  private static Coord  elemSystem = null;
  private static Coord  matSystem = null;
  private static Coord  conm2System = null;
  private static Coord  viewCoordSystem = null;

  public static final int BASIC_FLAVOR = 0;
  public static final int PSHELL_FLAVOR = 1;
  public static final int PSOLID_FLAVOR = 2;
  public static final int CONM2_FLAVOR = 3;
  public static final int VIEWCOORD_FLAVOR = 4;

  private static final String BASIC    = "Basic";
  private static final String ELEMENT  = "Element";
  private static final String MATERIAL = "Material";
  private static final String CONM2    = "Alternate X1/X2/X3 Usage";
  private static final String VIEWCOORD = "";

  //================================================================ CoordListModel
  public CoordListModel(DBAccessor dba) {
    this(dba, BASIC_FLAVOR);
  }

  //================================================================ CoordListModel
  public CoordListModel(DBAccessor dba, int flavor) {
    super(dba);
    // Flavors outside 0 to 4 fall back to BASIC_FLAVOR, including values above the maximum.
    if ( flavor < BASIC_FLAVOR )   flavor = BASIC_FLAVOR;
    if ( flavor > VIEWCOORD_FLAVOR )  flavor = BASIC_FLAVOR;
    this.flavor = flavor;
    if ( basicSystem == null ) {
      basicSystem = new Coord(0, Coord.CCLASS_2R, BASIC);
      elemSystem = new Coord(-1, Coord.CCLASS_2R, ELEMENT);
      matSystem = new Coord(-2, Coord.CCLASS_2R, MATERIAL);
      // Uses the same id, -1, as the element entry; the two never appear in the same flavor's
      // list.
      conm2System = new Coord(-1, Coord.CCLASS_2R, CONM2);
      viewCoordSystem = new Coord(-1, Coord.CCLASS_VIEWCOORD, VIEWCOORD);
    }
    // The map is built right away, so the model is usable as soon as it is constructed.
    listUpdated();
  }

  //================================================================= CoordListModel.setFlavor
  public void setFlavor(int flavor) {
    if ( flavor < BASIC_FLAVOR )   flavor = BASIC_FLAVOR;
    if ( flavor > VIEWCOORD_FLAVOR )  flavor = BASIC_FLAVOR;
    this.flavor = flavor;
    listUpdated();
  }

  //============================================================================ getName
  public static String getName(int rawIndex, int flavor) {
    String name;
    if ( rawIndex < 0 ) {
      if ( flavor == PSHELL_FLAVOR ) {
        if ( rawIndex == -2 )   name = ELEMENT;
        else if ( rawIndex == -3 ) name = MATERIAL;
        else              name = BASIC;
      } else if ( flavor == PSOLID_FLAVOR ) {
        if ( rawIndex == -2 )   name = ELEMENT;
        else              name = BASIC;
      } else if ( flavor == CONM2_FLAVOR ) {
        if ( rawIndex == -2 )   name = CONM2;
        else              name = BASIC;
      } else if ( flavor == VIEWCOORD_FLAVOR ) {
        if ( rawIndex == -2 )   name = VIEWCOORD;
        else              name = BASIC;
      } else
        name = BASIC;
    } else {
      // Non-negative indices are looked up through Model's coordinate accessor, not through an
      // instance's dba, so this works without a model instance.
      name = Model.getCoordAccessor().getCoord(rawIndex).toString();
    }
    return name;
  }

  //========================================================================= getElementAt
  public Object getElementAt(int index) {
    // index must be below getSize(); a negative result means a pseudo entry.
    int rawIndex = map[index];
    if ( rawIndex < 0 ) {
      if ( flavor == PSHELL_FLAVOR ) {
        if ( rawIndex == -2 )   return elemSystem;
        else if ( rawIndex == -3 ) return matSystem;
      } else if ( flavor == PSOLID_FLAVOR ) {
        if ( rawIndex == -2 )   return elemSystem;
      } else if ( flavor == CONM2_FLAVOR ) {
        if ( rawIndex == -2 )   return conm2System;
      } else if ( flavor == VIEWCOORD_FLAVOR ) {
        if ( rawIndex == -2 )   return viewCoordSystem;
      }
      // Covers -1 in every flavor and any other negative the flavor does not define.
      return basicSystem;
    } else
      return dba.getItem(rawIndex);
  }

  //============================================================================== getSize
  public int getSize() {
    return size;
  }

  /**
   * Counts the pseudo entries plus the listed records; map.length equals it after listUpdated.
   */
  private int   size = 0;
  private int[]  map = new int[0];
  /**
   * Holds -1 for inactive or filtered records; entries past the current count may be left over
   * from a larger earlier list.
   */
  private int[]  imap = new int[0];  // inverse map

  //============================================================== CoordListModel.mapIndex
  public int mapIndex(int i) {
    return map[i];
  }

  //============================================================ CoordListModel.unmapIndex
  public int unmapIndex(int i) {
    // The view-coordinate flavor lists -2 first and -1 second, so these positions are swapped
    // against the other flavors.
    if ( flavor == VIEWCOORD_FLAVOR && i < 0 ) {
      if ( i == -2 )
        return 0;
      if ( i == -1 )
        return 1;
    }
    // In other flavors, -1, -2 and -3 sit at positions 0, 1 and 2.
    if ( i == -1 )    return 0;
    if ( i == -2 )   return 1;
    if ( i == -3 )    return 2;
    // Returns -1 for a record that is hidden from the list.
    return imap[i];
  }

  //======================================================== CoordListModel.listUpdated
  public void listUpdated() {

    // imap only grows, so it can be reused across updates when the record count shrinks.
    int count = dba.getCount();
    if (imap.length < count)  imap = new int[count];

    // Pseudo entries: BASIC 1, PSHELL 3, and 2 for PSOLID, CONM2 and VIEWCOORD.
    size = 1;
    if ( flavor > BASIC_FLAVOR ) {
      size = 2;
      if ( flavor == PSHELL_FLAVOR )  size = 3;
    }

    for (int i=0; i<count; i++) {
      // Only records whose state is 1 are listed; every later check is skipped for the rest.
      if ( dba.getState(i) != 1 ) {
        imap[i] = -1;
        continue;
      }
      if (filter != null && filter.isFiltered(i))   { imap[i] = -1; continue; }
      if (userFilter != null && userFilter.isFiltered(i)) { imap[i] = -1; continue; }
      // Example: PSHELL flavor, four records with only 0 and 2 passing gives imap [3, -1, 4, -1]
      // and size 5.
      imap[i] = size;
      size++;
    }

    int oldSize = map.length;
    // The removal is announced before map shrinks, while listeners can still see the old length.
    if ( size < oldSize )
      fireIntervalRemoved(this, size, oldSize - 1);
    // map is reallocated only when the size changes; otherwise every slot is overwritten below.
    if ( size != oldSize )    map = new int[size];

    if ( flavor == VIEWCOORD_FLAVOR ) {
      map[0] = -2;
      map[1] = -1;
    } else {
      map[0] = -1;
      if ( flavor > BASIC_FLAVOR ) {
        map[1] = -2;
        if ( flavor == PSHELL_FLAVOR )  map[2] = -3;
      }
    }

    // Continuing the example, map becomes [-1, -2, -3, 0, 2].
    for (int i=0; i<count; i++) {
      if ( imap[i] > -1 )  map[imap[i]] = i;
    }

    if ( size > oldSize )
      fireIntervalAdded(this, oldSize, size - 1);
    // A full change event follows any add or remove, because existing positions can now hold
    // different records.
    fireContentsChanged(this, 0, size-1);
  }
}
