package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.LoadSet;

/**
 * Provides access to loadset data in the database.
 */
public class LoadSetAccessor implements AnnotatedDBAccessor,
        ComboBoxable {

    /**
     * Shared scratch object for every call that needs no item of its own. Each database call
     * overwrites its fields, so getState and getLClass read them immediately afterwards.
     */
    private final LoadSet loadset = new LoadSet();
    /**
     * Control arrays handed to Model.setControlData before edit operation 1114112. Every edit
     * method writes all 3 and all 6 slots, so no value from an earlier edit carries over.
     */
    private final int[] icntl = new int[3];
    private final float[] rcntl = new float[6];

    /**
     * Expression written into session logs so that each logged line repeats the call on this
     * accessor.
     */
    private static final String thisAccessor = "evneria.ds10.Model.getLoadSetAccessor()";

    public LoadSetAccessor() {
    }

    /** Returns the number of loadsets in the database. */
    public int getCount() {
        return Model.DS10LoadSetAccess(0, 0, loadset);
    }

    /** Returns the state of this item. */
    public int getState(int index) {
        Model.DS10LoadSetAccess(1, index, loadset);
        return loadset.state;
    }

    /** Returns the class of this item. */
    public int getLClass(int index) {
        Model.DS10LoadSetAccess(32, index, loadset);
        return loadset.lclass;
    }

    /**
     * One LoadSet per index, reused across calls. A later getLoadSet for the same index refills
     * and returns the same object.
     */
    private LoadSet[] cache = {};

    public Object getItem(int index) {
        return getLoadSet(index);
    }

    /**
     * Returns a LoadSet.
     * @param index The internal index of the item to retrieve.
     */
    public LoadSet getLoadSet(int index) {
        // The cache grows only when the count exceeds its length, and then gains 5 spare entries.
        // For example, 7 loadsets with an empty cache give 12 entries, and no regrowth happens
        // until the count passes 12.
        int n = getCount();
        if (cache.length < n) {
            // Regrowth replaces every entry, so objects returned earlier are no longer refilled.
            // The index is not checked against the count, and one at or past cache.length throws
            // ArrayIndexOutOfBoundsException.
            cache = new LoadSet[n + 5];
            for (int i = 0; i < n + 5; ++i) {
                cache[i] = new LoadSet();
            }
        }
        Model.DS10LoadSetAccess(65535, index,
                cache[index]);
        // The index is stamped after the read so the reused object always names the slot it was
        // last filled from.
        cache[index].index = index;
        return cache[index];
    }

    /** Modifies a LoadSet. */
	public void modifyItem(int index, LoadSet data, String annotation) {
            // The session line is logged before the database changes, so the log records the call
            // in the order it was made.
            if (FileGlobals.haveSession())
            {
                SessionUtils.dumpModifyItem(index, data, annotation, thisAccessor);
            }
		// The annotation reaches the database only through the control string, which is set just
		// before the modify call and only for annotated data.
		if (data.annotated) {
                    Model.setControlString(annotation);
		}
		Model.DS10LoadSetAccess(65536, index, data);
		MainWindow.setModified(true);
	}

    /** Deletes a LoadSet. */
	public void deleteItem(int index) {
            if (FileGlobals.haveSession())
            {
                SessionUtils.dumpDeleteItem(index, thisAccessor);
            }
		Model.DS10LoadSetAccess(131072, index, loadset);
		MainWindow.setModified(true);
	}

    /** Adds a LoadSet to the database. */
	public void addItem(LoadSet data) {
            if (FileGlobals.haveSession())
            {
                // The logged count is the one taken before the add.
                SessionUtils.dumpAddItem(data, thisAccessor, this.getCount());
            }
		// No modified flag is set here. Only confirmAdd sets it, and rejectAdd leaves it
		// unchanged.
		Model.DS10LoadSetAccess(196608, 0, data);
	}

    /** Confirms the most recently-added LoadSet. */
	public void confirmAdd() {
            if (FileGlobals.haveSession())
            {
                SessionUtils.println(thisAccessor + ".confirmAdd()");
            }
		Model.DS10LoadSetAccess(1376256, 0, loadset);
		MainWindow.setModified(true);
	}

    /** Rejects the most recently-added LoadSet. */
	public void rejectAdd() {
            if (FileGlobals.haveSession())
            {
                SessionUtils.println(thisAccessor + ".rejectAdd()");
            }
		Model.DS10LoadSetAccess(1441792, 0, loadset);
	}

    /** Duplicates a LoadSet. */
	public void dupItem(int index) {
            if (FileGlobals.haveSession())
            {
                SessionUtils.dumpDupItem(index, thisAccessor);
            }
            Model.DS10LoadSetAccess(589824, index, loadset);
            MainWindow.setModified(true);
	}

    /**
     * Returns the index of the loadset that satisfies the parameters, or -1.
     * @param lclass The class.
     * @param id The user id.
     */
	public int findIndex(int lclass, int id) {
                // The search keys go into the shared scratch object. A status of 0 means found,
                // and the match's index is then read back from the same object.
                loadset.lclass = lclass;
		loadset.userID = id;
		return (Model.DS10LoadSetAccess(262144, 0, loadset) == 0) ? loadset.index : -1;
	}

    /**
     * Shows a loadset.
     * @param index The internal index of the loadset.
     */
	public void showItem(int index) {
		Model.DS10LoadSetAccess(393216, index, loadset);
	}

    /**
     * Marks a loadset as being edited.
     * @param index The internal index of the loadset.
     */
	public void beginEditItem(int index) {
            if (FileGlobals.haveSession())
            {
                // The index is stored before the line is logged, so the logged call's index
                // argument refers to it.
                SessionUtils.setIndex(index);
                SessionUtils.println(thisAccessor + ".beginEditItem(index)");
            }
            Model.DS10LoadSetAccess(1048576, index, loadset);
	}

    /**
     * Edits a force component of a loadset.
     * @param index The internal index of the loadset.
     * @param grid The grid to be associated with the component; -1 for the current selection.
     * @param comp Whether the component is set.
     */
	public void editItemForce(int index, int grid, float force, float timeOn, float timeOff, boolean comp) {
            if (FileGlobals.haveSession())
            {
                SessionUtils.setIndex(index);
                SessionUtils.println("  grid = " + grid);
                // A grid of -1 means the current selection, so the selection is logged as well for
                // the call to replay the same way.
                if (grid == -1)
                    SessionUtils.dumpGridSelection();
                SessionUtils.println("  u1 = " + force);
                SessionUtils.println("  u2 = " + timeOn);
                SessionUtils.println("  u3 = " + timeOff);
                SessionUtils.println("  set = " + comp);
                SessionUtils.println(thisAccessor + ".editItemForce(index,grid,u1,u2,u3,set)");
            }
            icntl[0] = grid;
            // Only this slot differs between the edit methods that share operation 1114112, and it
            // tells that operation which kind of component is being set.
            icntl[1] = 1;
            icntl[2] = comp ? 1 : 0;
            rcntl[0] = force;
            rcntl[1] = timeOn;
            rcntl[2] = timeOff;
            // Unused slots are zeroed because the arrays are shared between all edit methods.
            rcntl[3] = 0.0f;
            rcntl[4] = 0.0f;
            rcntl[5] = 0.0f;
            Model.setControlData(icntl, rcntl);
            Model.DS10LoadSetAccess(1114112, index, loadset);
	}

    /**
     * Edits a moment component of a loadset.
     * @param index The internal index of the loadset.
     * @param grid The grid to be associated with the component; -1 for the current selection.
     * @param comp Whether the component is set.
     */
	public void editItemMoment(int index, int grid, float moment, float timeOn, float timeOff, boolean comp) {
            if (FileGlobals.haveSession())
            {
                SessionUtils.setIndex(index);
                SessionUtils.println("  grid = " + grid);
                if (grid == -1)
                    SessionUtils.dumpGridSelection();
                SessionUtils.println("  u1 = " + moment);
                SessionUtils.println("  u2 = " + timeOn);
                SessionUtils.println("  u3 = " + timeOff);
                SessionUtils.println("  set = " + comp);
                SessionUtils.println(thisAccessor + ".editItemMoment(index,grid,u1,u2,u3,set)");
            }
		icntl[0] = grid;
		icntl[1] = 3;
		icntl[2] = comp ? 1 : 0;
		rcntl[0] = moment;
		rcntl[1] = timeOn;
		rcntl[2] = timeOff;
                rcntl[3] = 0.0f;
                rcntl[4] = 0.0f;
                rcntl[5] = 0.0f;
		Model.setControlData(icntl, rcntl);
		Model.DS10LoadSetAccess(1114112, index, loadset);
	}

    /**
     * Edits an imposed displacement component of a loadset.
     * @param index The internal index of the loadset.
     * @param grid The grid to be associated with the component; -1 for the current selection.
     * @param cdof The constrained degrees of freedom.
     * @param displacement The imposed displacement.
     * @param comp Whether the component is set.
     */
	public void editItemSpcd(int index, int grid, int cdof, float displacement, boolean comp) {
            if (FileGlobals.haveSession())
            {
                SessionUtils.setIndex(index);
                SessionUtils.println("  grid = " + grid);
                if (grid == -1)
                    SessionUtils.dumpGridSelection();
                SessionUtils.println("  c = " + cdof);
                SessionUtils.println("  d = " + displacement);
                SessionUtils.println("  set = " + comp);
                SessionUtils.println(thisAccessor + ".editItemSpcd(index,grid,c,d,set)");
            }
		icntl[0] = grid;
		icntl[1] = 10;
		icntl[2] = comp ? 1 : 0;
		rcntl[0] = displacement;
		// The degree-of-freedom code travels as a float, and an int converts to float exactly only
		// up to 2^24.
		rcntl[1] = cdof;
                rcntl[2] = 0.0f;
                rcntl[3] = 0.0f;
                rcntl[4] = 0.0f;
                rcntl[5] = 0.0f;
		Model.setControlData(icntl, rcntl);
		Model.DS10LoadSetAccess(1114112, index, loadset);
	}

    /**
     * Edits an applied pressure component of a loadset.
     * @param index The internal index of the loadset.
     * @param elem The element to be associated with the component; -1 for the current selection.
     * @param pressure The applied pressure.
     * @param comp Whether the component is set.
     */
	public void editItemPload2(int index, int elem, float pressure, boolean comp) {
            if (FileGlobals.haveSession())
            {
                SessionUtils.setIndex(index);
                SessionUtils.println("  elem = " + elem);
                if (elem == -1)
                    SessionUtils.dumpElemSelection();
                SessionUtils.println("  pres = " + pressure);
                SessionUtils.println("  set = " + comp);
                SessionUtils.println(thisAccessor + ".editItemPload2(index,elem,pres,set)");
            }
		icntl[0] = elem;
		icntl[1] = 6;
		icntl[2] = comp ? 1 : 0;
		rcntl[0] = pressure;
                rcntl[1] = 0.0f;
                rcntl[2] = 0.0f;
                rcntl[3] = 0.0f;
                rcntl[4] = 0.0f;
                rcntl[5] = 0.0f;
		Model.setControlData(icntl, rcntl);
		Model.DS10LoadSetAccess(1114112, index, loadset);
	}

    /**
     * Edits a temperature component of a loadset.
     * @param index The internal index of the loadset.
     * @param elem The element to be associated with the component; -1 for the current selection.
     * @param temperature The new temperature.
     * @param comp Whether the component is set.
     */
	public void editItemTemp(int index, int elem, float temperature, boolean comp) {
            if (FileGlobals.haveSession())
            {
                SessionUtils.setIndex(index);
                SessionUtils.println("  elem = " + elem);
                if (elem == -1)
                    SessionUtils.dumpElemSelection();
                SessionUtils.println("  temp = " + temperature);
                SessionUtils.println("  set = " + comp);
                SessionUtils.println(thisAccessor + ".editItemTemp(index,elem,temp,set)");
            }
		icntl[0] = elem;
		icntl[1] = 15;
		icntl[2] = comp ? 1 : 0;
		rcntl[0] = temperature;
                rcntl[1] = 0.0f;
                rcntl[2] = 0.0f;
                rcntl[3] = 0.0f;
                rcntl[4] = 0.0f;
                rcntl[5] = 0.0f;
		Model.setControlData(icntl, rcntl);
		Model.DS10LoadSetAccess(1114112, index, loadset);
	}

    /**
     * Edits a deformation component of a loadset.
     * @param index The internal index of the loadset.
     * @param elem The element to be associated with the component; -1 for the current selection.
     * @param deform The new deformation.
     * @param comp Whether the component is set.
     */
	public void editItemDeform(int index, int elem, float deform, boolean comp) {
		if (FileGlobals.haveSession())
            {
                SessionUtils.setIndex(index);
                SessionUtils.println("  elem = " + elem);
                if (elem == -1)
                    SessionUtils.dumpElemSelection();
                SessionUtils.println("  deform = " + deform);
                SessionUtils.println("  set = " + comp);
                SessionUtils.println(thisAccessor + ".editItemDeform(index,elem,deform,set)");
            }
		icntl[0] = elem;
		icntl[1] = 12;
		icntl[2] = comp ? 1 : 0;
		rcntl[0] = deform;
                rcntl[1] = 0.0f;
                rcntl[2] = 0.0f;
                rcntl[3] = 0.0f;
                rcntl[4] = 0.0f;
                rcntl[5] = 0.0f;
		Model.setControlData(icntl, rcntl);
		Model.DS10LoadSetAccess(1114112, index, loadset);
	}

    /**
     * Shows a loadset that is being edited.
     * @param index The internal index of the loadset.
     */
	public void showEditItem(int index) {
            Model.DS10LoadSetAccess(1179648, index, loadset);
	}

    /**
     * Marks a loadset as no longer being edited.
     * @param index The internal index of the loadset.
     */
	public void endEditItem(int index) {
            if (FileGlobals.haveSession())
            {
                SessionUtils.setIndex(index);
                SessionUtils.println(thisAccessor + ".endEditItem(index)");
            }
		// Ending an edit marks the model modified. Cancelling an edit does not.
		Model.DS10LoadSetAccess(1245184, index, loadset);
		MainWindow.setModified(true);
	}

	/**
         * Cancels the edit of a loadset.
         * @param index The internal index of the loadset.
         */
	public void cancelEditItem(int index)
	{
		if (FileGlobals.haveSession())
		{
                    SessionUtils.setIndex(index);
                    SessionUtils.println(thisAccessor + ".cancelEditItem(index)");
		}
		Model.DS10LoadSetAccess(1310720, index, loadset);
	}

    /**
     * Returns the annotation of a loadset.
     * @param index The internal index of the loadset.
     */
	public String getAnnotation(int index) {
		// The annotation comes back through the control string, not through the LoadSet fields.
		Model.DS10LoadSetAccess(-131072, index, loadset);
		return Model.getControlString();
	}
}
