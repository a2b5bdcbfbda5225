/*
 * Presents the groups of a GroupAccessor that pass its filter and an optional user filter, in
 * sorted order, through two index arrays: map (view row to accessor index) and imap (accessor
 * index to view row, -1 if hidden). filterUpdated rebuilds both, sorts them with Comparer under
 * the current key and fires list events. setUserFilter calls it; changeSortKey does not. In the
 * create-new-domain flavor, view row 0 holds a shared placeholder Group coded as index -1. With an
 * EmptyListItem given and no rows, the model shows one row holding that item.
 */
package evneria.ds21;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractListModel;

import evneria.ds04.AbstractFilter;
import evneria.ds04.EmptyListItem;
import evneria.ds10.GroupAccessor;

public class GroupListModel extends AbstractListModel {
  private final GroupAccessor groupAccessor;
  private final Comparator comparer;
  /**
   * The constructor turns LISTSTYLE_CREATE_NEW_DOMAIN into the default list style plus
   * CREATE_NEW_DOMAIN_FLAVOR.
   */
  private final int listStyle;
  public static final int LISTSTYLE_DEFAULT = 0;
  public static final int LISTSTYLE_TOPOMETRY_TREE = 1;
  public static final int LISTSTYLE_CREATE_NEW_DOMAIN = 2;

  private int flavor;
  public static final int DEFAULT_FLAVOR = 0;
  public static final int CREATE_NEW_DOMAIN_FLAVOR = 1;
  private boolean fakeEmpty = false;
  private EmptyListItem emptyItem;

  private static Group createNewDomainGroup = null;	// shared placeholder entry for a new domain group
  /**
   * Returns the placeholder's current colour index and advances it, cycling through 0..7: with c
   * at 7 it returns 7 and resets to 0. Before any model exists it returns 0.
   */
  public static int getNewDomainColor() {
    if( createNewDomainGroup == null ) return 0;
    int c = createNewDomainGroup.c;
    createNewDomainGroup.c++;
    if( createNewDomainGroup.c > 7 ) createNewDomainGroup.c = 0;
    return c;
  }

  public GroupListModel(GroupAccessor groupAccessor, int listStyle, EmptyListItem emptyItem) {
    this.groupAccessor = groupAccessor;
    if( listStyle == LISTSTYLE_CREATE_NEW_DOMAIN ) {
      this.listStyle = LISTSTYLE_DEFAULT;
      flavor = CREATE_NEW_DOMAIN_FLAVOR;
    } else {
      this.listStyle = listStyle;
      flavor = DEFAULT_FLAVOR;
    }
    comparer = new Comparer();
    // Created once for all models; state 3 makes the renderer grey it out.
    if( createNewDomainGroup == null ) {
      createNewDomainGroup = new Group("Create New Domain Group","");
      createNewDomainGroup.state = 3;
    }
    fakeEmpty = (emptyItem != null);
    this.emptyItem = emptyItem;
    filterUpdated();
  }
  /**
   * When the placeholder item is shown, any index returns it; a map entry of -1 stands for the
   * shared new-domain group.
   */
  public Object getElementAt(int i) {
    if( fakeEmpty && map.length == 0 ) return emptyItem;
    int i1 = map[i];
    if( i1 < 0 ) {
      return createNewDomainGroup;
    } else {
      return groupAccessor.getItem(i1);
    }
  }
  public int getSize() {
    if( fakeEmpty && map.length == 0 ) return 1;
    return map.length;
  }
  /**
   * imap only grows, so this is the largest group count seen so far, not the number of visible
   * rows.
   */
  public int getMappedSize() {
    return imap.length;
  }
  /**
   * Unlike getSize, this ignores the EmptyListItem row.
   */
  public boolean isListEmpty() {
    return map.length == 0;
  }

  private AbstractFilter userFilter = null;
  public void setUserFilter(AbstractFilter af) {
    userFilter = af;
    filterUpdated();
  }

  private int[] map = new int[0];	// mapping from view model to item model
  private int[] imap = new int[0];	// mapping from item model to view model
  /**
   * Returns -1 for the placeholder row of either kind.
   */
  public int mapIndex(int i) {
    if( fakeEmpty && map.length == 0 ) return -1;
    return map[i];
  }
  public int unmapIndex(int i) {
    if( i < 0 ) {
      // Only -1 maps back, to row 0, and only in the create-new-domain flavor; filtered groups
      // give -1 through imap.
      if( flavor == CREATE_NEW_DOMAIN_FLAVOR && i == -1 ) return 0;
      return -1;
    }
    return imap[i];
  }

  public void filterUpdated() {
    int next = 0;
    int count = groupAccessor.getCount();
    int newSize;
    // imap is reused when large enough; entries at or past count keep stale values.
    if( imap.length < count ) imap = new int[count];
    // Reserves view row 0 for the new-domain placeholder, so in this flavor the list is never
    // empty.
    if( flavor == CREATE_NEW_DOMAIN_FLAVOR ) next = 1;
    for(int i=0;i<count;i++) {
      if( groupAccessor.isFiltered(i) ) {
        imap[i] = -1;
      } else if( userFilter != null && userFilter.isFiltered(i) ) {
        imap[i] = -1;
      } else {
        imap[i] = next;
        next++;
      }
    }
    int oldSize = map.length;
    newSize = next;
    // The EmptyListItem row counts as one, so going from the placeholder to one real group fires
    // only a contents change; from 0 real groups to 3, rows 1..2 are reported as added.
    if( fakeEmpty && oldSize == 0 ) oldSize = 1;
    if( fakeEmpty && newSize == 0 ) newSize = 1;
    if( newSize < oldSize ) {
      // Fired before map is replaced, so listeners still see the old rows.
      fireIntervalRemoved(this,newSize,oldSize-1);
    }
    if( next != map.length ) {
      map = new int[next];
    }
    if( flavor == CREATE_NEW_DOMAIN_FLAVOR ) {
      map[0] = -1;
    }
    // Fills map in accessor order first; the sort below reorders it.
    for(int i=0;i<count;i++) {
      if( imap[i] > -1 ) {
        map[imap[i]] = i;
      }
    }
    // create sorted group indices
    Grp[] g = new Grp[next];
    for(int i=0;i<next;i++) {
      g[i] = new Grp(map[i]);
    }
    Arrays.sort(g,comparer);
    for(int i=0;i<next;i++) {
      map[i] = g[i].m;
      // imap is rebuilt from the sorted order so both arrays stay inverse.
      if( map[i] > -1 ) imap[map[i]] = i;
      g[i] = null;
    }
    g = null;
    if( newSize > oldSize ) {
      fireIntervalAdded(this,oldSize,newSize-1);
    }
    // With no rows and no EmptyListItem this covers the empty range 0..-1.
    fireContentsChanged(this,0,newSize-1);
  }

  private int key = 0;
  /**
   * The new key applies only at the next filterUpdated. Key 0 sorts by pclass, then userID
   * ascending, 1 the same descending, 2 by name2 ascending, 3 descending; other values above 1 act
   * like 2.
   */
  public void changeSortKey(int key) {
    this.key = key;
  }

  private static class Grp {
    public int m;
    public Grp(int m) {
      this.m = m;
    }
  }

  private class Comparer implements Comparator {
    public int compare(Object o1, Object o2) {
      // A negative sizingFlag links a group to index -1-sizingFlag (for example -3 links to 2);
      // comparisons use the linked target, so linked groups sort beside their target.
      if( listStyle == LISTSTYLE_TOPOMETRY_TREE ) {
        int m1 = ((Grp)o1).m;
        int m2 = ((Grp)o2).m;
        if( m1 >= 0 && m2 >= 0 ) {
          int x2 = groupAccessor.getGroup(m2).sizingFlag;
          Group g1 = groupAccessor.getGroup(m1);
          if( g1.sizingFlag < 0 && x2 < 0 ) {	// both linked: compare the groups they link to
            // Two groups linked to the same target have equal flags and are compared as
            // themselves.
            if( g1.sizingFlag != x2 ) {
              int ix1 = -1 - g1.sizingFlag;
              int ix2 = -1 - x2;
              g1 = groupAccessor.getGroup(ix1);
              m2 = ix2;
            }
          } else if( g1.sizingFlag < 0 ) {
            int ix1 = -1 - g1.sizingFlag;
            // A linked group always sorts directly after its own target.
            if( ix1 == m2 ) return 1;
            g1 = groupAccessor.getGroup(ix1);
          } else if( x2 < 0 ) {
            int ix2 = -1 - x2;
            if( m1 == ix2 ) return -1;
            m2 = ix2;
          }
          int ci;
          if( key < 2 ) {
            int pc1 = g1.pclass;
            int uid1 = g1.userID;
            Group g2 = groupAccessor.getGroup(m2);
            int pc2 = g2.pclass;
            int uid2 = g2.userID;
            if( pc1 == pc2 ) {
              ci = uid1 - uid2;
            } else ci = pc1 - pc2;
            if( key == 1 ) ci = -ci;
          } else {
            ci = g1.name2.compareTo(groupAccessor.getGroup(m2).name2);
            if( key == 3 ) ci = -ci;
          }
          return ci;
        } else {
          // The placeholder (-1) sorts before any real group.
          return m1-m2;
        }
      } else {	// default flat listing
        // Same ordering as above without link resolution.
        int m1 = ((Grp)o1).m;
        int m2 = ((Grp)o2).m;
        if( m1 >= 0 && m2 >= 0 ) {
          Group g1 = groupAccessor.getGroup(m1);
          int ci;
          if( key < 2 ) {
            int pc1 = g1.pclass;
            int uid1 = g1.userID;
            Group g2 = groupAccessor.getGroup(m2);
            int pc2 = g2.pclass;
            int uid2 = g2.userID;
            if( pc1 == pc2 ) {
              ci = uid1 - uid2;
            } else ci = pc1 - pc2;
            if( key == 1 ) ci = -ci;
          } else {
            ci = g1.name2.compareTo(groupAccessor.getGroup(m2).name2);
            if( key == 3 ) ci = -ci;
          }
          return ci;
        } else {
          return m1-m2;
        }
      }
    }
  }
}
