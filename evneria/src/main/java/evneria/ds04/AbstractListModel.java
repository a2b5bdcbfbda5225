/*
 * Base Swing list model that holds a DBAccessor and two filters, a list filter and a user filter.
 * Replacing either filter calls the subclass's listUpdated at once, and isListEmpty relies on the
 * subclass's getSize.
 */
package evneria.ds04;

import evneria.ds10.DBAccessor;

public abstract class AbstractListModel extends javax.swing.AbstractListModel {

  protected DBAccessor dba;

  public AbstractListModel(DBAccessor dba) {
    this.dba = dba;
  }

  public DBAccessor getDBA() {
    return dba;
  }

  public abstract int mapIndex(int realIndex);

  public abstract int unmapIndex(int listIndex);

  public abstract void listUpdated();

  protected AbstractFilter filter = null;
  protected AbstractFilter userFilter = null;

  public void setListFilter(AbstractFilter filter) {
    this.filter = filter;
    listUpdated();
  }

  public void setUserFilter(AbstractFilter filter) {
    this.userFilter = filter;
    listUpdated();
  }

  public boolean isListEmpty() {
    return getSize() == 0;
  }
}
