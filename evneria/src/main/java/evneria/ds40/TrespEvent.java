/*
 * An event that carries only its source; it is the argument to TrespListener.trespChanged.
 */
package evneria.ds40;

import java.util.EventObject;

public class TrespEvent extends EventObject {
    
    public TrespEvent(Object source) {
        super(source);
    }
    
}
