package evneria.ds04;

import javax.swing.ComboBoxModel;

import evneria.ds10.DBAccessor;

/**
 * A list and combo box model over a DBAccessor. Only the items in state 1
 * that are not hidden by the list filter or the user filter are shown.
 * Optional header rows (plain Strings) come first; they map to the
 * negative indices -1, -2, ... . Without items, an optional EmptyListItem
 * is shown instead, and the list still counts as empty.
 */
//=================================================================== FilteredStateListModel
public class FilteredStateListModel extends AbstractListModel implements ComboBoxModel {
  private String[]      headers;
  private boolean       headersEnabled = true;
  private EmptyListItem emptyItem = null;
  private Object        selectedItem = null;

  private int    count = 0;          // accessor count at the last update
  private int    headerCount = 0;    // header rows shown at the last update
  private int[]  map = new int[0];   // list row -> accessor index (headers < 0)
  private int[]  imap = new int[0];  // accessor index -> list row (-1 if hidden)

  //======================================================== FilteredStateListModel
  public FilteredStateListModel(DBAccessor dba) {
    this(dba, new String[0]);
  }

  //======================================================== FilteredStateListModel
  public FilteredStateListModel(DBAccessor dba, String header) {
    this(dba, new String[] { header });
  }

  //======================================================== FilteredStateListModel
  public FilteredStateListModel(DBAccessor dba, String[] headers) {
    super(dba);
    this.headers = headers.clone();  // resetHeader must not touch the caller's array
    listUpdated();
  }

  //======================================================== FilteredStateListModel
  public FilteredStateListModel(DBAccessor dba, EmptyListItem emptyItem) {
    super(dba);
    this.headers = new String[0];
    this.emptyItem = emptyItem;
    listUpdated();
  }

  //=================================================== FilteredStateListModel.getSize
  public int getSize() {
    // The placeholder row makes the size 1 while isListEmpty stays true.
    if ( emptyItem != null && map.length == 0 )  return 1;
    return map.length;
  }

  //============================================== FilteredStateListModel.getElementAt
  public Object getElementAt(int index) {
    if ( emptyItem != null && map.length == 0 )  return emptyItem;
    int rawIndex = map[index];
    // Header rows map to negative values: -1 is headers[0], -2 is headers[1].
    if ( rawIndex < 0 )
      return headers[-1 - rawIndex];
    return dba.getItem(rawIndex);
  }

  //=============================================== FilteredStateListModel.isListEmpty
  public boolean isListEmpty() {
    return map.length == 0;
  }

  //================================================== FilteredStateListModel.mapIndex
  public int mapIndex(int i) {
    // The placeholder row maps to -1.
    if ( emptyItem != null && map.length == 0 )  return -1;
    return map[i];
  }

  //================================================ FilteredStateListModel.unmapIndex
  public int unmapIndex(int i) {
    // Header value -1 gives row 0 while headers are shown, otherwise -1.
    if ( i < 0 ) {
      if ( -1 - i < headerCount )  return -1 - i;
      return -1;
    }
    // An accessor index outside the last update's count is not shown.
    if ( i >= count )  return -1;
    return imap[i];
  }

  //========================================= FilteredStateListModel.setHeadersEnabled
  public void setHeadersEnabled(boolean enabled) {
    headersEnabled = enabled;
    listUpdated();
  }

  //=============================================== FilteredStateListModel.resetHeader
  public void resetHeader(String header) {
    if ( headers.length == 0 )  return;
    String oldHeader = headers[0];
    headers[0] = header;
    // A selected header stays selected under its new text.
    if ( oldHeader.equals(selectedItem) )  selectedItem = header;
    if ( headerCount > 0 )  fireContentsChanged(this, 0, 0);
  }

  //=========================================== FilteredStateListModel.setSelectedItem
  public void setSelectedItem(Object item) {
    if ( (selectedItem != null && !selectedItem.equals(item)) ||
         (selectedItem == null && item != null) ) {
      selectedItem = item;
      // The -1 range reports a change of the selection, not of the rows.
      fireContentsChanged(this, -1, -1);
    }
  }

  //=========================================== FilteredStateListModel.getSelectedItem
  public Object getSelectedItem() {
    return selectedItem;
  }

  //=============================================== FilteredStateListModel.listUpdated
  public void listUpdated() {

    // Taken before the maps are rebuilt, so the events below describe the change.
    int oldSize = getSize();

    count = dba.getCount();
    // imap only grows; entries at count and above are old, so unmapIndex checks count.
    if (imap.length < count)  imap = new int[count];

    headerCount = headersEnabled ? headers.length : 0;
    int size = headerCount;
    for (int i=0; i<count; i++) {
      if ( dba.getState(i) != 1 )  { imap[i] = -1; continue; }
      if (filter != null && filter.isFiltered(i))   { imap[i] = -1; continue; }
      if (userFilter != null && userFilter.isFiltered(i)) { imap[i] = -1; continue; }
      // Visible items take the rows after the headers: with 2 headers the first item is row 2.
      imap[i] = size;
      size++;
    }

    // Reallocated only when the size changes; every entry is rewritten below.
    if ( size != map.length )  map = new int[size];
    for (int h=0; h<headerCount; h++)
      map[h] = -1 - h;
    for (int i=0; i<count; i++) {
      if ( imap[i] > -1 )  map[imap[i]] = i;
    }

    int newSize = getSize();
    // Old size 5 and new size 3 report rows 3 to 4 removed, then rows 0 to 2 changed.
    if ( newSize < oldSize )
      fireIntervalRemoved(this, newSize, oldSize - 1);
    if ( newSize > oldSize )
      fireIntervalAdded(this, oldSize, newSize - 1);
    if ( newSize > 0 )
      fireContentsChanged(this, 0, newSize - 1);
  }
}
