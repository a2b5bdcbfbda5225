package evneria.ds04;

import java.util.ArrayList;

// DefaultEditListModel -- list model backed by an ArrayList; when given an empty
// string it shows a single placeholder item while the list is empty

public class DefaultEditListModel extends ArrayList implements EditListModel {

  private boolean fakeEmpty = false;
  private EmptyListItem emptyItem;

  public DefaultEditListModel() { }

  public DefaultEditListModel(String emptyString) {
    // The no-arg constructor sets no placeholder: fakeEmpty is false and emptyItem stays null.
    fakeEmpty = (emptyString != null);
    emptyItem = new EmptyListItem(emptyString);
  }

  public Object getElementAt(int index) {
    // With a placeholder, getSize reports 1 while the list is empty; use isListEmpty to test real
    // emptiness.
    if (fakeEmpty && size() == 0) return emptyItem;
    else return get(index);
  }

  public int getSize() {
    int len = size();
    if (fakeEmpty && len == 0) return 1;
    else return len;
  }

  public boolean isListEmpty() {
    return size() == 0;
  }

} // end class DefaultEditListModel
