/*
 * Gives indexed access to the group sets held by Model, through Model.DS10GroupSetAccess request
 * codes, as a DBAccessor and ComboBoxable. Counts and state queries share one GroupSet buffer,
 * while getGroupSet keeps a per-index cache of GroupSet objects so that different indexes yield
 * different objects. Edits log a replayable line when a session is active, call Model, then mark
 * the main window modified; activation does neither. Set data is read and written in pages, as in
 * the other accessors.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.GroupSet;
import evneria.ds21.GroupSetData;

public class GroupSetAccessor
    implements DBAccessor, ComboBoxable
{
    public GroupSetAccessor() {
	grpset = new GroupSet();
    }

    public int getCount() {
	return Model.DS10GroupSetAccess(0, 0, grpset);
    }

    public int getState(int index) {
	Model.DS10GroupSetAccess(1, index, grpset);
	return grpset.state;
    }

    public int getGSClass(int index) {
	Model.DS10GroupSetAccess(32, index, grpset);
	return grpset.gsclass;
    }

    public Object getItem(int index) {
	return getGroupSet(index);
    }

    /**
     * Grows but never shrinks; starts empty so the first getGroupSet call always allocates.
     */
    private GroupSet cache[] = new GroupSet[0];

    public GroupSet getGroupSet(int index) {
	int count = getCount();
	// When the cache is shorter than the count it is replaced with count plus 10 fresh objects: a
	// count of 3 on an empty cache gives 13. Objects from the old cache are dropped and no longer
	// refreshed.
	if (cache.length < count) {
	    cache = new GroupSet[10 + count];
	    for (int i = 0; i < 10 + count; i++)
		cache[i] = new GroupSet();
	}
	// The index must be below the cache length, which is at least the count; the same object is
	// refilled on each call for that index.
	Model.DS10GroupSetAccess(65535, index, cache[index]);
	// Stamps the position on the returned object, since Model fills the rest.
	cache[index].index = index;
	return cache[index];
    }

    public void modifyItem(int index, GroupSet gset) {
	if (FileGlobals.haveSession())
	    SessionUtils.dumpModifyItem(index, gset, thisAccessor);
	Model.DS10GroupSetAccess(65536, index, gset);
	MainWindow.setModified(true);
    }

    public void deleteItem(int index) {
	if (FileGlobals.haveSession())
	    SessionUtils.dumpDeleteItem(index, thisAccessor);
	Model.DS10GroupSetAccess(131072, index, grpset);
	MainWindow.setModified(true);
    }

    public void addItem(GroupSet gset) {
	if (FileGlobals.haveSession())
	    SessionUtils.dumpAddItem(gset, thisAccessor, getCount());
	Model.DS10GroupSetAccess(196608, 0, gset);
	MainWindow.setModified(true);
    }

    public void dupItem(int index) {
	if (FileGlobals.haveSession())
	    SessionUtils.dumpDupItem(index, thisAccessor);
	Model.DS10GroupSetAccess(589824, index, grpset);
	MainWindow.setModified(true);
    }

    public void activateItem(int index) {
	Model.DS10GroupSetAccess(393216, index, grpset);
    }

    public void activateItem(int index, int ival[])
    {
	// Passes ival as control data with no real array before the activate request.
	Model.setControlData(ival, null);
	Model.DS10GroupSetAccess(393216, index, grpset);
    }


    public boolean getGroupSetData(int index, GroupSetData data) {
	Model.DS10GroupSetDataAccess(1, index, data);
	// True while data.next is 0 or above after request 1; getMoreGroupSetData fetches later pages
	// with request 2.
	if (data.next > -1)
	    return true;
	return false;
    }

    public boolean getMoreGroupSetData(int index, GroupSetData data) {
	Model.DS10GroupSetDataAccess(2, index, data);
	if (data.next > -1)
	    return true;
	return false;
    }

    public void setGroupSetData(int index, GroupSetData data) {
	if (FileGlobals.haveSession()) {
	    SessionUtils.println("--set");
	    SessionUtils.setIndex(index);
	    data.dumpData("  gsdata", false);
	    SessionUtils.println(thisAccessor +
				 ".setGroupSetData(index, gsdata)");
	}
	Model.DS10GroupSetDataAccess(4, index, data);
	MainWindow.setModified(true);
    }

    public void setMoreGroupSetData(int index, GroupSetData data) {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    data.dumpData("  gsdata", true);
	    SessionUtils.println(thisAccessor +
				 ".setMoreGroupSetData(index, gsdata)");
	}
	Model.DS10GroupSetDataAccess(8, index, data);
	MainWindow.setModified(true);
    }

    private final GroupSet grpset;

    /**
     * All ACTIVATE_ values are negative and distinct, running from -1 to -20.
     */
    public static final int ACTIVATE_ALL           = -1;
    public static final int ACTIVATE_TOPOLOGY      = -2;
    public static final int ACTIVATE_SIZING        = -3;

    public static final int ACTIVATE_TOPOGRAPHY    = -4;
    public static final int ACTIVATE_STRESS        = -5;
    public static final int ACTIVATE_STRAIN        = -6;
    public static final int ACTIVATE_FORCE         = -7;
    public static final int ACTIVATE_TOPOLOGYD     = -8;
    public static final int ACTIVATE_SIZED         = -9;
    public static final int ACTIVATE_TOPOGRAPHYD   = -10;
    public static final int ACTIVATE_REAL          = -11;
    public static final int ACTIVATE_QUADTRIA      = -12;
    public static final int ACTIVATE_TOPOMETRY     = -13;
    public static final int ACTIVATE_TOPOMETRYD    = -14;
    public static final int ACTIVATE_MASS          = -15;
    public static final int ACTIVATE_VOLUME        = -16;
    public static final int ACTIVATE_FINDEX        = -17;
    public static final int ACTIVATE_QUICKSIZING   = -18;
    public static final int ACTIVATE_DOMAIN        = -19;
    public static final int ACTIVATE_PLINK         = -20;

    public static final int PERMANENT_ALL          = 1;
    public static final int NUM_PERMANENT_GROUPSETS = 13;

    private static final String thisAccessor =
	"evneria.ds10.Model.getGroupSetAccessor()";
}
