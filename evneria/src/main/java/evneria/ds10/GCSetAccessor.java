/*
 * Passes GC set calls to the model, each sending an operation code, an index and a GCSet record.
 * Most calls pass one shared GCSet buffer. getGCSet fills a cached record kept per index, and the
 * modify and add calls pass the caller's record. Extra inputs travel through the model's control
 * channel: an annotation string for modifyItem and getAnnotation, and a three-int array for
 * editItem. When a session is open, the modify, add and edit calls first log a line naming this
 * accessor and method, but only some of them then mark the main window modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.GCSet;

// evneria.ds10.Model.getGCSetAccessor()
// The first argument of each Model access call is the operation code understood by the model.
public class GCSetAccessor implements AnnotatedDBAccessor, ComboBoxable {
    /**
     * Shared scratch record for the state, class, delete, confirm, reject, dup, find, show and
     * edit calls.
     */
    private final GCSet gcset;
    /**
     * Reused by editItem to hold grid, comp and set as 1 or 0.
     */
    private final int[] icntl;

    public GCSetAccessor() {
        gcset = new GCSet();
        icntl = new int[3];
    }

    private static final String thisAccessor = "evneria.ds10.Model.getGCSetAccessor()";

    //---------------------------------- Queries ----------------------------------------------------------------------
    public int getCount() {
        return Model.DS10GCSetAccess(0, 0, gcset);
    }

    public int getState(int index) {
        Model.DS10GCSetAccess(1, index, gcset);
        return gcset.state;
    }

    public int getGCClass(int index) {
        Model.DS10GCSetAccess(32, index, gcset);
        return gcset.gcclass;
    }

    /**
     * Per-index records returned by getGCSet; the array starts empty and is replaced, not
     * extended, when it is too short.
     */
    private GCSet[] cache = new GCSet[0];

    public Object getItem(int index) {
        return getGCSet(index);
    }

    public GCSet getGCSet(int index) {
        int count = getCount();
        // Regrows with five spare slots. For example, count 3 on an empty cache gives 8 fresh
        // records, and counts up to 8 reuse them; count 9 then builds 14. Replacing the array
        // drops the earlier records, so references callers still hold are no longer passed to the
        // model.
        if (cache.length < count) {
            cache = new GCSet[count + 5];
            for (int i = 0; i < count + 5; i++) cache[i] = new GCSet();
        }
        // index must be below cache.length, or the array access throws.
        Model.DS10GCSetAccess(65535, index, cache[index]);
        // Stamps the requested position onto the record after the model call, so index matches the
        // request whatever the model wrote there.
        cache[index].index = index;
        return cache[index];
    }

    // evneria.ds10.Model.getGCSetAccessor()
    //---------------------------------- Modify -----------------------------------------------------------------------
    public void modifyItem(int index, GCSet item, String annotation) {
        if (FileGlobals.haveSession())
            SessionUtils.dumpModifyItem(index, item, annotation, thisAccessor);
        // The annotation must reach the control string before the model call, and only annotated
        // items send it.
        if (item.annotated)
            Model.setControlString(annotation);
        Model.DS10GCSetAccess(65536, index, item);
        MainWindow.setModified(true);
    }

    public void deleteItem(int index) {
        if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index, thisAccessor);
        Model.DS10GCSetAccess(131072, index, gcset);
        MainWindow.setModified(true);
    }

    public void addItem(GCSet model) {
        // getCount runs before the add, so the log gets the count without the new item.
        if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(model, thisAccessor, getCount());
        // Does not mark the window modified; confirmAdd does, and rejectAdd does not.
        Model.DS10GCSetAccess(196608, 0, model);
    }

    public void confirmAdd() {
        if (FileGlobals.haveSession()) SessionUtils.println(thisAccessor + ".confirmAdd()");
        Model.DS10GCSetAccess(1376256, 0, gcset);
        MainWindow.setModified(true);
    }

    public void rejectAdd() {
        if (FileGlobals.haveSession()) SessionUtils.println(thisAccessor + ".rejectAdd()");
        Model.DS10GCSetAccess(1441792, 0, gcset);
    }

    public void dupItem(int index) {
        if (FileGlobals.haveSession()) SessionUtils.dumpDupItem(index, thisAccessor);
        Model.DS10GCSetAccess(589824, index, gcset);
        MainWindow.setModified(true);
    }

    //---------------------------------- Advanced ---------------------------------------------------------------------
    public int findIndex(int gcclass, int userID) {
        gcset.gcclass = gcclass;
        gcset.userID = userID;
        // Searches with the class and user ID written into the shared buffer; a 0 result returns
        // the index the model left there, and any other result gives -1.
        return Model.DS10GCSetAccess(262144, 0, gcset) == 0 ? gcset.index : -1;
    }

    public void showItem(int index) {
        Model.DS10GCSetAccess(393216, index, gcset);
    }

    // evneria.ds10.Model.getGCSetAccessor()
    //---------------------------------- EditModify -----------------------------------------------------------------------
    public void beginEditItem(int index) {
        if (FileGlobals.haveSession()) {
            SessionUtils.setIndex(index);
            SessionUtils.println(thisAccessor + ".beginEditItem(index)");
        }
        Model.DS10GCSetAccess(1048576, index, gcset);
    }

    public void editItem(int index, int grid, int comp, boolean set) {
        if (FileGlobals.haveSession()) {
            SessionUtils.setIndex(index);
            SessionUtils.println("  grid = " + grid);
            // A grid of -1 also logs the current grid selection.
            if (grid == -1) SessionUtils.dumpGridSelection();
            SessionUtils.println("  comp = " + comp);
            SessionUtils.println("  set = " + set);
            SessionUtils.println(thisAccessor + ".editItem(index,grid,comp,set)");
        }
        icntl[0] = grid;
        icntl[1] = comp;
        icntl[2] = set ? 1 : 0;
        // Control data is set before the model call so that it goes along with that call.
        Model.setControlData(icntl, null);
        Model.DS10GCSetAccess(1114112, index, gcset);
    }

    public void showEditItem(int index) {
        Model.DS10GCSetAccess(1179648, index, gcset);
    }

    public void endEditItem(int index) {
        if (FileGlobals.haveSession()) {
            SessionUtils.setIndex(index);
            SessionUtils.println(thisAccessor + ".endEditItem(index)");
        }
        Model.DS10GCSetAccess(1245184, index, gcset);
        // Of the edit calls, only ending an edit marks the window modified.
        MainWindow.setModified(true);
    }

    public void cancelEditItem(int index) {
        if (FileGlobals.haveSession()) {
            SessionUtils.setIndex(index);
            SessionUtils.println(thisAccessor + ".cancelEditItem(index)");
        }
        Model.DS10GCSetAccess(1310720, index, gcset);
    }

    //--------------------- ComboBoxable -------------------------------------------------------
    public String getAnnotation(int index) {
        Model.DS10GCSetAccess(-131072, index, gcset);
        // The annotation comes back through the model's control string, not through the GCSet.
        return Model.getControlString();
    }

}
