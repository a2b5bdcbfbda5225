/*
 * Callback interface with a single method, drespChanged, which takes a DrespEvent.
 */
package evneria.ds50;

import java.util.EventListener;

public interface DrespListener extends EventListener
{
  public void drespChanged(DrespEvent evt);
}
