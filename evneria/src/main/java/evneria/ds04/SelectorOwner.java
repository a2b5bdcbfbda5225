/*
 * Callback interface with two notifications about selection progress.
 */
package evneria.ds04;

public interface SelectorOwner
{
  public void selectionMaybeChanged();
  public void selectionDone();

}
