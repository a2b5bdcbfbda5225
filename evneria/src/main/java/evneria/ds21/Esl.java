package evneria.ds21;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

/**
  * An Esl object represents an ESL command.
  */
public class Esl extends GenericDatum implements Describer, Dumpable
{
    /** The index of this object by class, for view purposes. */
    public int index;
    /** The Esl class for this object. */
    public int eclass;
    /** ESLDISP command. */
    public static final int ECLASS_ESLDISP = 1;
    /** ESLCONF command. */
    public static final int ECLASS_ESLCONF = 2;
    /** ESLOAD command. */
    public static final int ECLASS_ESLOAD = 3;

    /**
      * Creates a new ESLDISP Esl object.
      */
    public Esl()
    {
	eclass = ECLASS_ESLDISP;
        index = 0;
    }

    /**
     * An unknown eclass prints as ESLDISP here, while getDescription shows "????".
     */
    public String toString()
    {
	String prefix;
	switch (eclass)
	{
	    case ECLASS_ESLCONF:
                prefix = "ESLCONF ";
		break;

	    case ECLASS_ESLOAD:
		prefix = "ESLOAD ";
		break;

	    default:
		prefix = "ESLDISP ";
		break;
	}
	return prefix + userID;
    }

    public String getDescription()
    {
	String prefix = null;
	switch (eclass)
	{
	    case ECLASS_ESLDISP:
		prefix = "ESLDISP ID=";
		break;

	    case ECLASS_ESLCONF:
                prefix = "ESLCONF ID=";
		break;

	    case ECLASS_ESLOAD:
		prefix = "ESLOAD ID=";
		break;

	    default:
		prefix = "???? ID=";
		break;
	}
	return prefix + userID;
    }

    /**
     * An unknown eclass leaves the keyword empty, giving just "evneria.ds21.Esl.".
     */
    public static String getLuaEclassString(int eclass)
    {
        String keyword = "";
        switch (eclass)
        {
            case ECLASS_ESLDISP:
                keyword = "ECLASS_ESLDISP";
                break;
            case ECLASS_ESLCONF:
                keyword = "ECLASS_ESLCONF";
                break;
            case ECLASS_ESLOAD:
                keyword = "ECLASS_ESLOAD";
                break;
        }
        return "evneria.ds21.Esl." + keyword;
    }

    // Dumpable interface method -- write Lua entity definitions.
    public void dump(String prefix)
    {
        // The constructor line must come first, since the next line assigns a field of the object
        // it creates.
        SessionUtils.println(prefix + " = evneria.ds21.Esl()");

        SessionUtils.println(prefix + ".eclass = "
            + getLuaEclassString(eclass));
    }
}
