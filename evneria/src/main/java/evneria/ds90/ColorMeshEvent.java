/*
 * An EventObject that carries one int result alongside its source.
 */
package evneria.ds90;

import java.util.EventObject;

public class ColorMeshEvent extends EventObject {
    private int result;
    public ColorMeshEvent(Object source, int result) {
	super(source);
	this.result = result;
    }
    public int getResult() { return result; }
}
