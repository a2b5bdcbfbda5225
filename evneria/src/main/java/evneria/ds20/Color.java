/*
 * Holds red, green and blue floats, each initialised to 1.0.
 */
package evneria.ds20;

import evneria.ds04.GenericDatum;

public class Color extends GenericDatum {
	public float red, green, blue;
	public Color() { red=green=blue=1.0f; }
}
