/*
 * A named result datum whose float value array stays null until setValueSize allocates it; its
 * description is the inherited name and its name is always empty.
 */
package evneria.ds90;

import evneria.ds04.Describer;
import evneria.ds04.GenericDatum;

public class HisResult extends GenericDatum implements Describer {

    public float values[] = null;

    public HisResult() {
    }

    public void setValueSize(int size) {
        values = new float[size];
    }

    public String getName() {
        return "";
    }

    public String getDescription() {
        return name;
    }
}
