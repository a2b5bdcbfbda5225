/*
 * Callbacks for picking, unpicking and double-clicking list items, and for ending a pick sequence.
 */
package evneria.ds04;

public interface ListPickListener {

  public void pickItem(int item);
  public void unpickItem(int item);
  public void pickSequenceDone();
  public void doubleClickItem(int item);
}
