/*
 * Interface for components whose whole selection can be set or cleared.
 */
package evneria.ds04;

public interface Selectable
{
  public void selectAll();
  public void clearSelection();
}
