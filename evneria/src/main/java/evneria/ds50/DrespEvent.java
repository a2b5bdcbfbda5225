/*
 * Event that carries only its source object, the argument passed to DrespListener.drespChanged.
 */
package evneria.ds50;

import java.util.EventObject;

public class DrespEvent extends EventObject
{
  public DrespEvent(Object source)
  {
    super(source);
  }
}
