/*
 * Describes itself by its name field; getName always returns an empty string.
 */
package evneria.ds21;

import evneria.ds04.Describer;
import evneria.ds04.GenericDatum;

public class GCEntry extends GenericDatum implements Describer
{
	public String getDescription()
	{
		return name;
	}

	public String getName()
	{
		return "";
	}
}
