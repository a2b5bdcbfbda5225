/*
 * Adds a class code to the name and user ID from AnnotatedDatum; the code is one of the eight
 * GCCLASS constants. The code picks the label in getDescription and the constant name that dump
 * writes, and GCSetFilter reads it through the accessor to show or hide the set. The no-argument
 * and name-only constructors default the code to GCCLASS_SPC.
 */
package evneria.ds21;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.SessionUtils;

public class GCSet extends AnnotatedDatum implements Describer, Dumpable
{
	public int gcclass;    // for GCSetFilter
	public int index;
	public GCSet()
	{
		super();
		gcclass = GCCLASS_SPC;
		index = 0;
	}

	public GCSet(String name)
	{
		super(0, name);
		gcclass = GCCLASS_SPC;
		index = 0;
	}

	public GCSet(int gcclass, String name)
	{
		super(0, name);
		this.gcclass = gcclass;
		index = 0;
	}

	public String toString()
	{
		// Joins user ID and name with a space, for example userID 12 and name "Fixed" give "12
		// Fixed".
		return new StringBuffer().append("").append(userID).append(" ").append(name).toString();
	}

	public String getDescription()
	{
		String desc;
		// SPC and SPCADD share the "SPC ID=" label, and MPC and MPCADD share "MPC ID="; any other
		// code, such as 9, gives "???? ID=" followed by the user ID.
		switch ( gcclass )
		{
			case GCCLASS_SPC: case GCCLASS_SPCADD:
				desc = new StringBuffer().append("SPC ID=").append(userID).toString( );
				break;
			case GCCLASS_MPC: case GCCLASS_MPCADD:
				desc = new StringBuffer().append("MPC ID=").append(userID).toString( );
				break;
			case GCCLASS_ASET:
				desc = new StringBuffer().append("ASET ID=").append(userID).toString( );
				break;
			case GCCLASS_QSET:
				desc = new StringBuffer().append("QSET ID=").append(userID).toString( );
				break;
			case GCCLASS_SUPORT:
				desc = new StringBuffer().append("SUPORT ID=").append(userID).toString( );
				break;
			case GCCLASS_USET:
				desc = new StringBuffer().append("USET ID=").append(userID).toString( );
				break;
			default:
				desc = new StringBuffer().append("???? ID=").append(userID).toString( );
				break;
		}
		return desc;
	}

	public static final int GCCLASS_SPC       = 1;
	public static final int GCCLASS_SPCADD    = 2;
	public static final int GCCLASS_MPC       = 3;
	public static final int GCCLASS_MPCADD    = 4;
	public static final int GCCLASS_ASET      = 5;
	public static final int GCCLASS_QSET      = 6;
	public static final int GCCLASS_SUPORT    = 7;
	public static final int GCCLASS_USET      = 8;

	/**
	 * Maps the code to its constant's qualified name, so 3 gives "evneria.ds21.GCSet.GCCLASS_MPC";
	 * an unknown code leaves cls empty and yields just "evneria.ds21.GCSet.".
	 */
	public String getLuaGCClassString()
	{
		String cls = "";
		switch ( gcclass )
		{
			case GCCLASS_SPC:
				cls = "GCCLASS_SPC";
				break;
			case GCCLASS_SPCADD:
				cls = "GCCLASS_SPCADD";
				break;
			case GCCLASS_MPC:
				cls = "GCCLASS_MPC";
				break;
			case GCCLASS_MPCADD:
				cls = "GCCLASS_MPCADD";
				break;
			case GCCLASS_ASET:
				cls = "GCCLASS_ASET";
				break;
			case GCCLASS_QSET:
				cls = "GCCLASS_QSET";
				break;
			case GCCLASS_SUPORT:
				cls = "GCCLASS_SUPORT";
				break;
			case GCCLASS_USET:
				cls = "GCCLASS_USET";
				break;
		}
		return new StringBuffer().append("evneria.ds21.GCSet.").append(cls).toString();
	}

	/**
	 * Prints lines for the constructor, class, quoted name and annotated flag; userID and index
	 * are not written.
	 */
	public void dump(String variable_name)
	{
		SessionUtils.println(new StringBuffer().append(variable_name).append(" = evneria.ds21.GCSet()").toString());
		SessionUtils.println(new StringBuffer().append(variable_name).append(".gcclass = ").append(getLuaGCClassString()).toString());
		SessionUtils.println(new StringBuffer().append(variable_name).append(".name = ").append(SessionUtils.luaQuoteString(name)).toString());
		SessionUtils.println(new StringBuffer().append(variable_name).append(".annotated = ").append(annotated).toString());
	}
}
