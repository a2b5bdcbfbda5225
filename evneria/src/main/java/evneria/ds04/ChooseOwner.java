package evneria.ds04;

// ChooseOwner -- choose from list item interface for mainframe

public interface ChooseOwner {
  // these methods called when items are chosen or un-chosen; they return
  // a boolean to say whether to bring an error dlog up or not
  public boolean itemChosen(int which, ItemIterator itemIter);
  /**
   * Counterpart of itemChosen with the same return contract; which and itemIter identify the item
   * being un-chosen.
   */
  public boolean itemUnchosen(int which, ItemIterator itemIter);
  // for capability to undo the last thing, return an "undoable depth" -- the
  // number of times it is possible to successfully undo. This
  // depth is a positive integer or zero if the last operation cannot be undone
  public int canUndo();
  // perform an undo
  public void undo();
  // call when all the items have been chosen
  public void chooseDone();
  // call when no items have been chosen
  public void chooseNone();
} // end interface ChooseOwner
