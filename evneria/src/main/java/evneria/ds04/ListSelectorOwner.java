/*
 * A SelectorOwner that is also told when a selection is double-clicked.
 */
package evneria.ds04;

public interface ListSelectorOwner extends SelectorOwner {
  public void selectionDoubleClicked();
}
