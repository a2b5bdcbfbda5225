/*
 * Wraps a group table held by Model behind the AnnotatedDBAccessor interface, turning each method
 * into a Model.DS10GroupAccess call with a numeric request code and an index. Every group-level
 * call passes the one Group buffer owned by this accessor: Model fills it, and the method returns
 * one of its fields or the buffer itself. Each editing method first writes a replayable line to
 * the session log when FileGlobals.haveSession() is true. It then hands any side data (a control
 * string or ival/rval arrays) to Model, issues the request, and usually marks the main window
 * modified. Property, DvProp, Tprop, Dtgrid and Dsplit data go through their own Model entry
 * points.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Group;
import evneria.ds21.PropertyData;
import evneria.ds40.TpropData;
import evneria.ds50.DsplitData;
import evneria.ds50.DtgridData;
import evneria.ds50.DvPropData;

public class GroupAccessor
    implements AnnotatedDBAccessor
{
    /**
     * The buffer is created once here and reused by every call, so there is no per-call
     * allocation.
     */
    public GroupAccessor()
    {
	group = new Group();
    }

    public int getCount()
    {
	// The count comes back as the return value of request 0; the index argument is ignored and
	// passed as 0.
	return Model.DS10GroupAccess(0, 0, group);
    }

    public int getState(int index)
    {
	Model.DS10GroupAccess(1, index, group);
	return group.state;
    }

    public boolean getHilite(int index)
    {
	Model.DS10GroupAccess(8, index, group);
	// A highlight only counts for a group whose state is nonzero: state 0 with hilite set still
	// gives false.
	return group.state != 0 && group.hilite;
    }

    public boolean isFiltered(int index)
    {
	Model.DS10GroupAccess(16, index, group);
	// The opposite rule from getHilite: a group with state 0 is reported as filtered whatever its
	// filter flag holds, so state 0 and filter false gives true.
	return group.state == 0 || group.filter;
    }

    public boolean getTopology(int index)
    {
	Model.DS10GroupAccess(64, index, group);
	return group.isTopology();
    }

    public boolean getTopography(int index)
    {
	Model.DS10GroupAccess(128, index, group);
	return group.isTopography();
    }

    public boolean getSizing(int index)
    {
	Model.DS10GroupAccess(256, index, group);
	return group.isSizing();
    }

    public int getSizingFlag(int index)
    {
	// Uses the same request code as getSizing, so both read the same fetch and differ only in
	// which field they return.
	Model.DS10GroupAccess(256, index, group);
	return group.sizingFlag;
    }

    public boolean getTopometry(int index)
    {
	Model.DS10GroupAccess(512, index, group);
	return group.isTopometry();
    }

    public Object getItem(int index)
    {
	return getGroup(index);
    }

    public Group getGroup(int index)
    {
	// The returned object is the shared buffer, not a copy, so the next call on this accessor
	// overwrites it; callers that keep a group across calls must copy it first.
	Model.DS10GroupAccess(0xffff, index, group);
	return group;
    }

    /**
     * The group parameter hides the buffer field, so the caller's object is what is logged and
     * sent to Model.
     */
    public void modifyItem(int index, Group group, String cs)
    {
	// Logging happens before the change so the session line records the call as it was made,
	// before Model alters anything.
	if (FileGlobals.haveSession())
	    SessionUtils.dumpModifyItem(index, group, cs, thisAccessor);
	// Annotated groups need their control string placed in Model before the modify request, which
	// reads it as side data.
	if (group.annotated)
	    Model.setControlString(cs);
	Model.DS10GroupAccess(65536, index, group);
	MainWindow.setModified(true);
    }

    public void deleteItem(int index)
    {
	if (FileGlobals.haveSession())
	    SessionUtils.dumpDeleteItem(index, thisAccessor);
	Model.DS10GroupAccess(131072, index, group);
	MainWindow.setModified(true);
    }

    public void addItem(Group group, String cs)
    {
	// The logged count is taken before the add, so it is the count without the new item.
	if (FileGlobals.haveSession())
	    SessionUtils.dumpAddItem(group, cs, thisAccessor, getCount());
	if (group.annotated)
	    Model.setControlString(cs);
	// Adds take no index; 0 is passed and the new group's data comes from the argument.
	Model.DS10GroupAccess(196608, 0, group);
	MainWindow.setModified(true);
    }

    /**
     * Hide and show take an undo group rather than an item index and, unlike the edits, do not
     * mark the window modified.
     */
    public void hideItem(int undoGroup)
    {
	if (FileGlobals.haveSession())
	    SessionUtils.println(thisAccessor + ".hideItem(" + undoGroup + ")");
	Model.DS10GroupAccess(327680, undoGroup, group);
    }

    public void showItem(int undoGroup)
    {
	if (FileGlobals.haveSession())
	    SessionUtils.println(thisAccessor + ".showItem(" + undoGroup + ")");
	Model.DS10GroupAccess(393216, undoGroup, group);
    }

    public void dupItem(int index)
    {
	if (FileGlobals.haveSession())
	    SessionUtils.dumpDupItem(index, thisAccessor);
	Model.DS10GroupAccess(589824, index, group);
	MainWindow.setModified(true);
    }

    public void autoOrientItem(int index)
    {
	if (FileGlobals.haveSession()) {
	    // The index is recorded first because the logged call refers to it by the literal name
	    // index rather than by value.
	    SessionUtils.setIndex(index);
	    SessionUtils.println(thisAccessor + ".autoOrientItem(index)");
	}
	Model.DS10GroupAccess(655360, index, group);
	MainWindow.setModified(true);
    }

    public void flipOrientItem(int undoGroup)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(undoGroup);
	    SessionUtils.println(thisAccessor + ".flipOrientItem(index)");
	}
	Model.DS10GroupAccess(720896, undoGroup, group);
	MainWindow.setModified(true);
    }

    /**
     * Neither logged nor marked modified; only the orientation display is requested.
     */
    public void showOrientItem(int index)
    {
	Model.DS10GroupAccess(786432, index, group);
    }

    public void removeSizingData(int index)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    SessionUtils.println(thisAccessor + ".removeSizingData(index)");
	}
	Model.DS10GroupAccess(1703936, index, group);
	MainWindow.setModified(true);
    }

    public void removeTopometryData(int index)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    SessionUtils.println(thisAccessor + ".removeTopometryData(index)");
	}
	Model.DS10GroupAccess(1769472, index, group);
	MainWindow.setModified(true);
    }

    public boolean getPropertyData(int groupID, PropertyData pdata)
    {
	Model.DS10PropertyDataAccess(1, groupID, pdata);
	// Reads are paged: the first page uses request 1 and later pages use getMorePropertyData with
	// request 2. The result is true when Model leaves pdata.next at 0 or above; -1 gives false.
	if (pdata.next > -1)
	    return true;
	return false;
    }

    public boolean getMorePropertyData(int groupID, PropertyData pdata)
    {
	Model.DS10PropertyDataAccess(2, groupID, pdata);
	if (pdata.next > -1)
	    return true;
	return false;
    }

    public void setPropertyData(int groupID, PropertyData pdata)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.println("--set");
	    SessionUtils.setIndex(groupID);
	    // The second dumpData argument is false for the first page here and true in
	    // setMorePropertyData, so the two writes log differently.
	    pdata.dumpData("  pdata", false);
	    SessionUtils.println(thisAccessor + ".setPropertyData(index, pdata)");
	}
	// Request 4 writes the first page; setMorePropertyData sends further pages with request 8.
	Model.DS10PropertyDataAccess(4, groupID, pdata);
	MainWindow.setModified(true);
    }

    public void setMorePropertyData(int groupID, PropertyData pdata)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(groupID);
	    pdata.dumpData("  pdata", true);
	    SessionUtils.println(thisAccessor + ".setMorePropertyData(index, pdata)");
	}
	Model.DS10PropertyDataAccess(8, groupID, pdata);
	MainWindow.setModified(true);
    }

    public boolean getDvPropData(int groupID, DvPropData dvpdata)
    {
	Model.DS10DvPropDataAccess(1, groupID, dvpdata);
	if (dvpdata.next > -1)
	    return true;
	return false;
    }

    public boolean getMoreDvPropData(int groupID, DvPropData dvpdata)
    {
	Model.DS10DvPropDataAccess(2, groupID, dvpdata);
	if (dvpdata.next > -1)
	    return true;
	return false;
    }

    public void setDvPropData(int groupID, DvPropData dvpdata)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.println("--set");
	    SessionUtils.setIndex(groupID);
	    dvpdata.dumpData("  dvpData", false);
	    SessionUtils.println(thisAccessor + ".setDvPropData(index, dvpData)");
	}
	// Unlike setPropertyData, the DvProp writes do not mark the window modified; that is left to
	// finishDvPropData, which ends the update through a group request.
	Model.DS10DvPropDataAccess(4, groupID, dvpdata);
    }

    public void setMoreDvPropData(int groupID, DvPropData dvpdata)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(groupID);
	    dvpdata.dumpData("  dvpData", true);
	    SessionUtils.println(thisAccessor + ".setMoreDvPropData(index, dvpData)");
	}
	Model.DS10DvPropDataAccess(8, groupID, dvpdata);
    }

    public void finishDvPropData(int groupID)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(groupID);
	    SessionUtils.println(thisAccessor + ".finishDvPropData(index)");
	}
	Model.DS10GroupAccess(3211264, groupID, group);
	MainWindow.setModified(true);
    }

    /**
     * Tprop, Dtgrid and Dsplit data are read in one call with request 1 and written with request
     * 4; these reads report no next flag.
     */
    public void getTpropData(int groupID, TpropData tpdata)
    {
	Model.DS10TpropDataAccess(1, groupID, tpdata);
    }

    public void setTpropData(int groupID, TpropData tpdata)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.println("--set property topology data");
	    SessionUtils.setIndex(groupID);
	    tpdata.dumpData("  tprop");
	    SessionUtils.println(thisAccessor + ".setTpropData(index, tprop)");
	}
	Model.DS10TpropDataAccess(4, groupID, tpdata);
	MainWindow.setModified(true);
    }

    public void getDtgridData(int groupID, DtgridData dtgridData)
    {
	Model.DS10DtgridDataAccess(1, groupID, dtgridData);
    }

    public void setDtgridData(int groupID, DtgridData dtgridData)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.println("--set property topography data");
	    SessionUtils.setIndex(groupID);
	    dtgridData.dumpData("  dtgridData");
	    SessionUtils.println(thisAccessor + ".setDtgridData(index, dtgridData)");
	}
	Model.DS10DtgridDataAccess(4, groupID, dtgridData);
	MainWindow.setModified(true);
    }

    public void getDsplitData(int groupID, DsplitData dsplitData)
    {
	Model.DS10DsplitDataAccess(1, groupID, dsplitData);
    }

    public void setDsplitData(int groupID, DsplitData dsplitData)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.println("--set property topometry data");
	    SessionUtils.setIndex(groupID);
	    dsplitData.dumpData("  dsplitData");
	    SessionUtils.println(thisAccessor + ".setDsplitData(index, dsplitData)");
	}
	Model.DS10DsplitDataAccess(4, groupID, dsplitData);
	MainWindow.setModified(true);
    }

    public void dupSelElem(int index, int ival[], float rval[])
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    SessionUtils.dumpIntArray(ival, "  ival", true);
	    SessionUtils.dumpFloatArray(rval, "  rval", true);
	    SessionUtils.println(thisAccessor + ".dupSelElem(index,ival,rval)");
	}
	// The ival and rval arrays go to Model as control data before the request that consumes them;
	// reversing the order would make the request run with whatever control data was set earlier.
	Model.setControlData(ival, rval);
	Model.DS10GroupAccess(851968, index, group);
	MainWindow.setModified(true);
    }

    public void surfSelSolid(int index)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    SessionUtils.println(thisAccessor + ".surfSelSolid(index)");
	}
	Model.DS10GroupAccess(1638400, index, group);
	MainWindow.setModified(true);
    }

    public void dupSelGroup(int index)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    SessionUtils.println(thisAccessor + ".dupSelGroup(index)");
	}
	// Issues the same request as dupItem, then a second request on the same index; both run in
	// that order on one logged call.
	Model.DS10GroupAccess(589824, index, group);
	Model.DS10GroupAccess(917504, index, group);
	MainWindow.setModified(true);
    }

    public void meshElems(int index, int ival[], float rval[])
    {
	if (FileGlobals.haveSession()) {
	    // Mesh operations also dump the phantoms into the session log before the call line.
	    SessionUtils.dumpPhantoms();
	    SessionUtils.setIndex(index);
	    SessionUtils.dumpIntArray(ival, "  ival", true);
	    SessionUtils.dumpFloatArray(rval, "  rval", true);
	    SessionUtils.println(thisAccessor + ".meshElems(index,ival,rval)");
	}
	Model.setControlData(ival, rval);
	Model.DS10GroupAccess(2883584, index, group);
	MainWindow.setModified(true);
    }

    public void dupSelDomains(int index, int ival[], float rval[])
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    SessionUtils.dumpIntArray(ival, "  ival", true);
	    SessionUtils.dumpFloatArray(rval, "  rval", true);
	    SessionUtils.println(thisAccessor + ".dupSelDomains(index,ival,rval)");
	}
	Model.setControlData(ival, rval);
	Model.DS10GroupAccess(2949120, index, group);
	MainWindow.setModified(true);
    }

    public void meshDomains(int index, int ival[], float rval[])
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.dumpPhantoms();
	    SessionUtils.setIndex(index);
	    SessionUtils.dumpIntArray(ival, "  ival", true);
	    SessionUtils.dumpFloatArray(rval, "  rval", true);
	    SessionUtils.println(thisAccessor + ".meshDomains(index,ival,rval)");
	}
	Model.setControlData(ival, rval);
	Model.DS10GroupAccess(3014656, index, group);
	MainWindow.setModified(true);
    }

    public void setPlink(int index)
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    SessionUtils.println(thisAccessor + ".setPlink(index)");
	}
	Model.DS10GroupAccess(3276800, index, group);
	MainWindow.setModified(true);
    }

    public void meshAutorib(int index, int ival[], float rval[])
    {
	if (FileGlobals.haveSession()) {
	    SessionUtils.setIndex(index);
	    SessionUtils.dumpIntArray(ival, "  ival", true);
	    SessionUtils.dumpFloatArray(rval, "  rval", true);
	    SessionUtils.println(thisAccessor + ".meshAutorib(index,ival,rval)");
	}
	Model.setControlData(ival, rval);
	Model.DS10GroupAccess(3342336, index, group);
	MainWindow.setModified(true);
    }

    public void resetUserIDs(int index)
    {
	// Neither logged to the session nor gated on it, but still marks the window modified.
	Model.DS10GroupAccess(3538944, index, group);
	MainWindow.setModified(true);
    }

    public String getAnnotation(int index)
    {
	// The annotation comes back through Model's control string, so it must be read right after
	// this request, before any other call replaces it.
	Model.DS10GroupAccess(-131072, index, group);
	return Model.getControlString();
    }

    private final Group group;
    /**
     * The expression written into session lines to obtain this accessor again when the log is
     * replayed.
     */
    private final static String thisAccessor =
	"evneria.ds10.Model.getGroupAccessor()";
}
