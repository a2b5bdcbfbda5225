/*
 * A listener whose one callback receives a TrespEvent when a change is reported.
 */
package evneria.ds40;

import java.util.EventListener;

public interface TrespListener extends EventListener {
   public void trespChanged(TrespEvent evt); 
}
