/*
 * Describes one groupset condition: noun says what is tested, condition says how, and data, data2
 * and sdata hold the operands. prev and next hold indexes for the internal list. dumpData writes
 * the fields as Lua assignments, using the getLua methods to turn the numeric codes into qualified
 * constant names.
 */
package evneria.ds21;

import evneria.ds04.SessionUtils;

/** GroupSetData object
 */
public class GroupSetData {


	/**
	 * Both default to -1, which matches no constant below, so until they are set the getLua
	 * methods return a name with an empty suffix.
	 */
	public int noun = -1;
	public int condition = -1;

	public int data = -1;
	public int data2 = -1;
	public String sdata = "";

	// This is for the internal list
	public int prev = -1;
	/**
	 * prev and next hold list indexes and default to -1.
	 */
	public int next = -1;

	// VALID NOUNS

    public final static int NOUN_GROUPSET = 1;
	public final static int NOUN_STATE = 2;
	public final static int NOUN_CLASS = 3;

	public final static int NOUN_PROPCLASS = 4;
	public final static int NOUN_PROPID = 5;
	public final static int NOUN_PROPNAME = 6;

	public final static int NOUN_MATCLASS = 7;
	public final static int NOUN_MATID = 8;
	public final static int NOUN_MATNAME = 9;

	// VALID CONDITIONS

	public final static int COND_IS = 1;
	public final static int COND_ISNOT = 2;
	public final static int COND_GREATER = 3;
	public final static int COND_LESS = 4;
	public final static int COND_BETWEEN = 5;
	public final static int COND_CONTAINS = 6;
	public final static int COND_STARTS = 7;
	public final static int COND_ENDS = 8;

    /**
     * Works like getLuaCondString: a recognised noun gives its constant name after the class
     * prefix, and any other value, including the default -1, gives the bare prefix ending in a
     * dot.
     */
    public String getLuaNounString() {
        String ret = "";
        switch (noun) {
            case GroupSetData.NOUN_GROUPSET:    ret = "NOUN_GROUPSET";     break;
            case GroupSetData.NOUN_STATE:       ret = "NOUN_STATE";        break;
            case GroupSetData.NOUN_CLASS:       ret = "NOUN_CLASS";        break;
            case GroupSetData.NOUN_PROPCLASS:   ret = "NOUN_PROPCLASS";    break;
            case GroupSetData.NOUN_PROPID:      ret = "NOUN_PROPID";       break;
            case GroupSetData.NOUN_PROPNAME:    ret = "NOUN_PROPNAME";     break;
            case GroupSetData.NOUN_MATCLASS:    ret = "NOUN_MATCLASS";     break;
            case GroupSetData.NOUN_MATID:       ret = "NOUN_MATID";        break;
            case GroupSetData.NOUN_MATNAME:     ret = "NOUN_MATNAME";      break;
        }
        return "evneria.ds21.GroupSetData." + ret;
    }

    public String getLuaCondString() {
        String ret = "";
        switch (condition) {
            case GroupSetData.COND_IS:        ret = "COND_IS";        break;
            case GroupSetData.COND_ISNOT:     ret = "COND_ISNOT";     break;
            case GroupSetData.COND_GREATER:   ret = "COND_GREATER";   break;
            case GroupSetData.COND_LESS:      ret = "COND_LESS";      break;
            case GroupSetData.COND_BETWEEN:   ret = "COND_BETWEEN";   break;
            case GroupSetData.COND_CONTAINS:  ret = "COND_CONTAINS";  break;
            case GroupSetData.COND_STARTS:    ret = "COND_STARTS";    break;
            case GroupSetData.COND_ENDS:      ret = "COND_ENDS";      break;
        }
        return "evneria.ds21.GroupSetData." + ret;
    }

    /**
     * With noInstance set, the constructor line is skipped, so the fields are assigned onto an
     * object that parent already names. For example, parent "d" with noun 2 prints "d.noun =
     * evneria.ds21.GroupSetData.NOUN_STATE". data and data2 are printed as plain numbers, and
     * sdata is quoted with luaQuoteString.
     */
    public void dumpData(String parent, boolean noInstance) {
        if (!noInstance)
            SessionUtils.println(parent + " = evneria.ds21.GroupSetData()");
        SessionUtils.println(parent + ".noun = " + getLuaNounString());
        SessionUtils.println(parent + ".condition = " + getLuaCondString());
        SessionUtils.println(parent + ".data = " + data);
        SessionUtils.println(parent + ".data2 = " + data2);
        SessionUtils.println(parent + ".sdata = " + SessionUtils.luaQuoteString(sdata));
    }
}
