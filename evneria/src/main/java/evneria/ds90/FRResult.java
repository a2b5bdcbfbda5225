/*
 * A named result datum: its description is the inherited name and its name is always empty.
 */
package evneria.ds90;

import evneria.ds04.Describer;
import evneria.ds04.GenericDatum;

public class FRResult extends GenericDatum implements Describer {
    public String getName() {
        return "";
    }

    public String getDescription() {
        return name;
    }
}
