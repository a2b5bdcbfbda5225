/*
 * Passes GC entry calls to the model for one set, chosen by the gcset number that every call sends
 * along with an operation code. Queries hand the model one reused GCEntry and read the result from
 * it, while entry data goes through a GCEntryData the caller supplies. When a session is open,
 * each modifying call first logs a line naming this accessor and method. It then calls the model
 * and marks the main window modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.GCEntry;
import evneria.ds21.GCEntryData;

// evneria.ds10.Model.getGCEntryAccessor()
// The first argument of each Model access call is the operation code understood by the model.
public class GCEntryAccessor implements DBAccessor {
    /**
     * Set number sent with every model call; it stays 0 until setGCSet changes it.
     */
    private int gcset = 0;
    /**
     * Single buffer shared by getState, getGCEntry and the modify calls, so the object getGCEntry
     * returns is passed to the model again by the next call on this accessor.
     */
    private final GCEntry gcentry = new GCEntry();

    void setGCSet(int c) {
        gcset = c;
    }

    private String getThisAccessor() {
        // Passes the current set number to SessionUtils before the session line built from this
        // text is printed.
        SessionUtils.setCIndex(gcset);
        return "evneria.ds10.Model.getGCEntryAccessor(container)";
    }

    // evneria.ds10.Model.getGCEntryAccessor()
    //---------------------------------- Queries ----------------------------------------------------------------------
    public int getState(int index) {
        Model.DS10GCEntryAccess(1, gcset, index, gcentry);
        return gcentry.state; 
    }

    public int getCount() {
        return Model.DS10GCEntryAccess(0, gcset, 0, gcentry);
    }
  
    public Object getItem(int index) {
        return getGCEntry(index);
    }

    public GCEntry getGCEntry(int index) {
        // Returns the shared buffer, not a new object, so copy any fields still needed before the
        // next call.
        Model.DS10GCEntryAccess(4, gcset, index, gcentry);
        return gcentry;
    }

    // evneria.ds10.Model.getGCEntryAccessor()
    //---------------------------------- Modify -----------------------------------------------------------------------
    public void deleteItem(int index) {
        if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index, getThisAccessor());
        Model.DS10GCEntryAccess(131072, gcset, index, gcentry);
        MainWindow.setModified(true);
    }

    public void addItem() {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("--add");
            // Adds take no caller index, so the logged index is fixed at 0, matching the 0 sent to
            // the model.
            SessionUtils.setIndex(0);
            SessionUtils.println(getThisAccessor() + ".addItem()");
        }
        Model.DS10GCEntryAccess(196608, gcset, 0, gcentry);
        MainWindow.setModified(true);
    }

    public void dupItem(int index) {
        if (FileGlobals.haveSession()) SessionUtils.dumpDupItem(index, getThisAccessor());
        Model.DS10GCEntryAccess(589824, gcset, index, gcentry);
        MainWindow.setModified(true);
    }

    //---------------------------------- Advanced ---------------------------------------------------------------------
    public boolean getGCEntryData(int index, GCEntryData data) {
        Model.DS10GCEntryDataAccess(1, gcset, index, data);
        // True when the model leaves data.next at 0 or above; next = -1 gives false.
        if (data.next > -1)
            return true;
        else
            return false;
    }

    public boolean getMoreGCEntryData(int index, GCEntryData data) {
        // Differs from getGCEntryData only in the operation code; the true or false result is read
        // the same way.
        Model.DS10GCEntryDataAccess(2, gcset, index, data);
        if (data.next > -1)
            return true;
        else
            return false;
    }

    // evneria.ds10.Model.getGCEntryAccessor()
    public void setGCEntryData(int index, GCEntryData data) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("--set");
            SessionUtils.setIndex(index);
            data.dumpData("  edata", false);
            SessionUtils.println(getThisAccessor() + ".setGCEntryData(index, edata)");
        }
        Model.DS10GCEntryDataAccess(4, gcset, index, data);
        MainWindow.setModified(true);
    }

    public void setMoreGCEntryData(int index, GCEntryData data) {
        if (FileGlobals.haveSession()) {
            SessionUtils.setIndex(index);
            // Unlike setGCEntryData, no --set header is printed and dumpData gets true, so these
            // lines follow without a header of their own.
            data.dumpData("  edata", true);
            SessionUtils.println(getThisAccessor() + ".setMoreGCEntryData(index, edata)");
        }
        Model.DS10GCEntryDataAccess(8, gcset, index, data);
        MainWindow.setModified(true);
    }
}
