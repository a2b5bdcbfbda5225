/*
 * Empty GenericDatum subclass; all of its behaviour is inherited.
 */
package evneria.ds01;

import evneria.ds04.GenericDatum;

public class Display extends GenericDatum
{
}
