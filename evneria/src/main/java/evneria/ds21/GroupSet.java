/*
 * Holds a groupset's index and class code and turns them into a display label or into Lua
 * assignment lines for a session dump.
 */
package evneria.ds21;

import evneria.ds04.Describer;
import evneria.ds04.Dumpable;
import evneria.ds04.GenericDatum;
import evneria.ds04.SessionUtils;

/** A groupset with its class.
 */

public class GroupSet extends GenericDatum implements Describer, Dumpable {

    /**
     * getDescription labels any index below 13 as built-in, whatever its class.
     */
    public int index;
    public int gsclass;

	public final static int GSCLASS_ASSEM = 1;
	public final static int GSCLASS_ALL = 2;
	public final static int GSCLASS_ANY = 3;
	public final static int GSCLASS_PROPSET = 4;
	public final static int GSCLASS_PRIVATE = 5;

	/**
	 * The no-argument constructor defaults the class to GSCLASS_ASSEM.
	 */
	public GroupSet () {
		super();
		gsclass = GSCLASS_ASSEM;
	}


    public GroupSet(int gsclass, String name) {
        super(0, name);
        this.gsclass = gsclass;
    }


    // ================================================
	// METHODS FROM DESCRIBER
	// ================================================

	/** Returns a label for the kind of groupset.
	 */
	public String getDescription() {
	    String desc = null;
        if (index < 13)
            desc = "Built-in";
        else {
            // ALL and ANY both show as "Smart"; PRIVATE and any unknown class fall to "????".
            switch (gsclass) {
                case GroupSet.GSCLASS_ASSEM:
                    desc = "Fixed";
                    break;
                case GroupSet.GSCLASS_ALL:
                case GroupSet.GSCLASS_ANY:
                    desc = "Smart";
                    break;
                case GroupSet.GSCLASS_PROPSET:
                    desc = "PROPSET";
                    break;
                default:
                    desc = "????";
            }
        }

	    return desc;
	}

    /**
     * Returns the fully qualified constant name; an unknown class such as 0 leaves the suffix
     * empty, giving a string that ends in a dot.
     */
    public String getLuaGSClassString() {
        String ret = "";
        switch (gsclass) {
            case GroupSet.GSCLASS_ASSEM:    ret = "GSCLASS_ASSEM";    break;
            case GroupSet.GSCLASS_ALL:      ret = "GSCLASS_ALL";      break;
            case GroupSet.GSCLASS_ANY:      ret = "GSCLASS_ANY";      break;
            case GroupSet.GSCLASS_PROPSET:  ret = "GSCLASS_PROPSET";  break;
            case GroupSet.GSCLASS_PRIVATE:  ret = "GSCLASS_PRIVATE";  break;
        }
        return "evneria.ds21.GroupSet." + ret;
    }


    // ================================================
	// METHODS FROM DUMPABLE
	// ================================================

    public void dump(String parent) {
        // Writes a constructor line, the class constant and the quoted name under the given
        // variable; the index is not written.
        SessionUtils.println(parent + " = evneria.ds21.GroupSet()");
        SessionUtils.println(parent + ".gsclass = " + getLuaGSClassString());
        SessionUtils.println(parent + ".name = " + SessionUtils.luaQuoteString(this.name));
    }
}
