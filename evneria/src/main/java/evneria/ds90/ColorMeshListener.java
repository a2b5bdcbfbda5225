/*
 * Listener interface whose single method receives a ColorMeshEvent.
 */
package evneria.ds90;

import java.util.EventListener;

public interface ColorMeshListener extends EventListener {
    public void meshColored(ColorMeshEvent evt);
}
