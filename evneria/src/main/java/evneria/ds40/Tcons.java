/*
 * Extends a response with a constraint class and lower and upper bounds, rendered either as a
 * description string or as Lua statements.
 */
package evneria.ds40;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.FloatField;
import evneria.ds04.SessionUtils;

public class Tcons extends Tresp implements Describer, Dumpable
{
    // constants
    public static final int CCLASS_TCONS = 256;
    public static final int CCLASS_TCONS2 = 257;

    // instance variables
    public int cClass;
    /**
     * -1E31 marks an unset bound; any value above -1E30 counts as set, so both bounds start unset.
     */
    public float ub = -1E31f;
    public float lb = -1E31f;

    public String getDescription()
    {
	String lbstr;
	String ubstr;
	// For CCLASS_TCONS2, each set bound is shown as a rounded multiple of the initial value
	// followed by "*Initial"; for any other class it is shown as a plain rounded value. With the
	// default bounds, the superclass description is returned alone.
	if (cClass == CCLASS_TCONS2)
	{
	    if (lb > -1E30f)
		lbstr = new StringBuffer().append(" LB=").append(FloatField.round(lb)).append("*Initial").toString();
	    else
		lbstr = "";
	    if (ub > -1E30f)
		ubstr = new StringBuffer().append(" UB=").append(FloatField.round(ub)).append("*Initial").toString();
	    else
		ubstr = "";
	}
	else
	{
	    if (lb > -1E30f)
		lbstr = new StringBuffer().append(" LB=").append(FloatField.round(lb)).toString();
	    else
		lbstr = "";
	    if (ub > -1E30f)
		ubstr = new StringBuffer().append(" UB=").append(FloatField.round(ub)).toString();
	    else
		ubstr = "";
	}
	return new StringBuffer().append(super.getDescription()).append(lbstr).append(ubstr).toString();
    }

    public String getLuaCClassString()
    {
        String str = "";
        switch (cClass)
        {
        case CCLASS_TCONS:
            str = "CCLASS_TCONS";
            break;
        case CCLASS_TCONS2:
            str = "CCLASS_TCONS2";
            break;
        }

        str = "evneria.ds40.Tcons." + str;
        return str;
    }

    public void dump(String varName)
    {
        SessionUtils.println(varName + " = evneria.ds40.Tcons()");

        SessionUtils.println(varName + ".cClass = " + getLuaCClassString());

        // The raw floats are written, so an unset bound is dumped as its -1E31 marker.
        SessionUtils.println(varName + ".lb = " + lb);
        SessionUtils.println(varName + ".ub = " + ub);

        // have the superclass model dump any additional information
        super.dump(varName);
    }
}
