/*
 * Gives indexed access to the loads of one load set in Model, through Model.DS10LoadAccess and
 * Model.DS10LoadDataAccess request codes. The set is chosen by loadset, which starts at 0 and is
 * changed only by the package-level setLoadSet, so one accessor can be pointed at different
 * containers. All reads and edits pass one shared Load buffer, except modifyItem, which sends the
 * caller's object. Edits log a replayable line when a session is active, call Model, then mark the
 * main window modified; load data is read and written in pages.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Load;
import evneria.ds21.LoadData;

public class LoadAccessor
    implements DBAccessor
{
    public LoadAccessor() {
	loadset = 0;
	load    = new Load();
    }

    void setLoadSet(int lset) {
	loadset = lset;
    }

    private String getThisAccessor() {
	// Besides returning the logged expression, this records the current set as the container
	// index, so the replayed line selects the same set; it is called only while a session is
	// active.
	SessionUtils.setCIndex(loadset);
	return "evneria.ds10.Model.getLoadAccessor(container)";
    }

    public int getState(int index) {
	Model.DS10LoadAccess(1, loadset, index, load);
	return load.state;
    }

    public int getCount() {
	return Model.DS10LoadAccess(0, loadset, 0, load);
    }

    public Object getItem(int index) {
	return getLoad(index);
    }

    public Load getLoad(int index) {
	// Returns the shared buffer, which the next call on this accessor overwrites.
	Model.DS10LoadAccess(4, loadset, index, load);
	return load;
    }

    public void modifyItem(int index, Load l) {
	if (FileGlobals.haveSession())
	    SessionUtils.dumpModifyItem(index, l, getThisAccessor());
	Model.DS10LoadAccess(65536, loadset, index, l);
	MainWindow.setModified(true);
    }

    public void deleteItem(int index) {
	if (FileGlobals.haveSession())
	    SessionUtils.dumpDeleteItem(index, getThisAccessor());
	Model.DS10LoadAccess(131072, loadset, index, load);
	MainWindow.setModified(true);
    }

    public void addItem() {
	if (FileGlobals.haveSession()) {
	    SessionUtils.println("--add");
	    // Adds are logged and requested at index 0; the new load's contents come from Model, not
	    // from the caller.
	    SessionUtils.setIndex(0);
	    SessionUtils.println(getThisAccessor() + ".addItem()");
	}
	Model.DS10LoadAccess(196608, loadset, 0, load);
	MainWindow.setModified(true);
    }

    public void dupItem(int index) {
	if (FileGlobals.haveSession())
	    SessionUtils.dumpDupItem(index, getThisAccessor());
	Model.DS10LoadAccess(589824, loadset, index, load);
	MainWindow.setModified(true);
    }

    public boolean getLoadData(int index, LoadData data) {
	Model.DS10LoadDataAccess(1, loadset, index, data);
	// True while data.next is 0 or above after request 1; getMoreLoadData reads further pages with
	// request 2.
	if (data.next > -1)
	    return true;
	return false;
    }

    public boolean getMoreLoadData(int index, LoadData data) {
	Model.DS10LoadDataAccess(2, loadset, index, data);
	if (data.next > -1)
	    return true;
	return false;
    }

    public void setLoadData(int index, LoadData data) {
	if (FileGlobals.haveSession()) {
	    SessionUtils.println("--set");
	    SessionUtils.setIndex(index);
	    data.dumpData("  ldata", false);
	    SessionUtils.println(getThisAccessor() +
				 ".setLoadData(index, ldata)");
	}
	Model.DS10LoadDataAccess(4, loadset, index, data);
	MainWindow.setModified(true);
    }

    public void setMoreLoadData(int index, LoadData data) {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    data.dumpData("  ldata", true);
	    SessionUtils.println(getThisAccessor() +
				 ".setMoreLoadData(index, ldata)");
	}
	Model.DS10LoadDataAccess(8, loadset, index, data);
	MainWindow.setModified(true);
    }

    private int loadset;
    private final Load load;
}
