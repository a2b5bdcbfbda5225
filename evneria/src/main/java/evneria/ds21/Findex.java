package evneria.ds21;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

/**
  * A Findex object represents a FINDEX definition.
  */
public class Findex extends GenericDatum implements Describer, Dumpable
{
    /** The FINDEX class for this object. */
    public int fclass;
    /** The index of this object by class, for view purposes. */
    public int index;

    /** Built-in FINDEX. */
    public static final int FCLASS_BUILTIN = 1;
    /** Stress-based FINDEX. */
    public static final int FCLASS_STRESS = 2;
    /** Strain-based FINDEX. */
    public static final int FCLASS_STRAIN = 3;

    /**
      * Creates a new stress-based Findex object.
      */
    public Findex()
    {
        fclass = FCLASS_STRESS;
        index = 0;
    }

    /**
      * Creates a new Findex object with the specified name.
      * @param fclass the FINDEX class for this Findex.
      * @param name the name of the Findex.
      */
    public Findex(int fclass, String name)
    {
        super(0, name);
        this.fclass = fclass;
        index = 0;
    }

    public String toString()
    {
        // Built-in entries show only the name. The other classes are prefixed with their user ID.
        return (fclass == FCLASS_BUILTIN) ? name : userID + " " + name;
    }

    /**
     * Unlike the other cases, the built-in prefix has no "ID=" and no trailing space before the
     * user ID.
     */
    public String getDescription()
    {
	String prefix = null;
	switch (fclass)
	{
            case FCLASS_BUILTIN:
                prefix = "Built-in";
                break;
	    case FCLASS_STRESS:
		prefix = "Stress-based ID=";
		break;

	    case FCLASS_STRAIN:
		prefix = "Strain-based ID=";
		break;

	    default:
		prefix = "???? ID=";
		break;
	}
	return prefix + userID;
    }

    /**
     * An unknown fclass leaves the keyword empty, giving just "evneria.ds21.Findex.".
     */
    public String getLuaFClassString()
    {
        String keyword = "";
        switch (fclass)
        {
            case FCLASS_BUILTIN:
                keyword = "FCLASS_BUILTIN";
                break;
            case FCLASS_STRESS:
                keyword = "FCLASS_STRESS";
                break;
            case FCLASS_STRAIN:
                keyword = "FCLASS_STRAIN";
                break;
        }
        return "evneria.ds21.Findex." + keyword;
    }

    // Dumpable interface method -- write Lua entity definitions.
    public void dump(String prefix)
    {
        // The constructor line comes first, since the following lines assign fields of the object
        // it creates.
        SessionUtils.println(prefix + " = evneria.ds21.Findex()");

        SessionUtils.println(prefix + ".fclass = "
            + getLuaFClassString());

        // The name goes through luaQuoteString so it is written as a quoted Lua string.
        SessionUtils.println(prefix + ".name = "
            + SessionUtils.luaQuoteString(name));
    }
}
