/*
 * Holds a grid point's x, y and z, its ocid and ps codes, an adjacency count and a postValue, and
 * dumps the first five as script lines.
 */
package evneria.ds21;

import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

public class Grid extends GenericDatum implements Dumpable
{
	public int ocid; // owner cid
	public int ps;   // permanent single-pt-const

	public float x;
	public float y;
	public float z;

	public int adjCount;

	public float postValue = 0.0f;

	public Grid()
	{
		x = 0f;
		y = 0f;
		z = 0f;

		// A new grid sits at the origin with ocid -1 and ps 0.
		ocid = -1;
		ps = 0;
	}

	/**
	 * Writes x, y, z, ocid and ps only; adjCount and postValue are not written.
	 */
	public void dump(String variable_name)
	{
		SessionUtils.println(new StringBuffer().append(variable_name).append(" = evneria.ds21.Grid()").toString());
		SessionUtils.println(new StringBuffer().append(variable_name).append(".x = ").append(x).toString());
		SessionUtils.println(new StringBuffer().append(variable_name).append(".y = ").append(y).toString());
		SessionUtils.println(new StringBuffer().append(variable_name).append(".z = ").append(z).toString());
		SessionUtils.println(new StringBuffer().append(variable_name).append(".ocid = ").append(ocid).toString());
		SessionUtils.println(new StringBuffer().append(variable_name).append(".ps = ").append(ps).toString());
	}
}
