/*
 * Reads and edits indexed TSynthResp entries, their annotations, data blocks and equation text
 * through the Model.DS10TSynthResp calls, with a mode value choosing each action. A single
 * TSynthResp and a one-element String holder are shared by all calls, so anything returned is
 * overwritten by the next read. addItem, modifyItem, dupItem and deleteItem log themselves when a
 * session is open and then mark the main window modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds40.TSynthResp;
import evneria.ds40.TSynthRespData;

public class TSynthRespAccessor
	implements AnnotatedDBAccessor
{
    private final TSynthResp tSynthResp = new TSynthResp();
    private final String[] eqnData = new String[1];

	private static final String thisAccessor =
	    "evneria.ds10.Model.getTSynthRespAccessor()";

	public int getCount()
    {
	return Model.DS10TSynthRespAccess(0x0000, 0, tSynthResp);
    }

    public int getAcount()
    {
	return Model.DS10TSynthRespAccess(0xFFFF0000, 0, tSynthResp);
    }

    public int getState(int index)
    {
	Model.DS10TSynthRespAccess(0x0001, index, tSynthResp);
	return tSynthResp.state;
    }

    public int getSRClass(int index)
    {
	// getRefCount passes the same mode and reads refCount instead of srClass from the same fill.
	Model.DS10TSynthRespAccess(0x0020, index, tSynthResp);
	return tSynthResp.srClass;
    }

    public int getRefCount(int index)
    {
	Model.DS10TSynthRespAccess(0x0020, index, tSynthResp);
	return tSynthResp.refCount;
    }

    public Object getItem(int index)
    {
	return getTSynthResp(index);
    }

    public TSynthResp getTSynthResp(int index)
    {
	Model.DS10TSynthRespAccess(0xFFFF, index, tSynthResp);
	// Set here so the shared object carries the index it was read from.
	tSynthResp.index = index;
	return tSynthResp;
    }

    public void addItem(TSynthResp tSynthResp, String comment)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpAddItem(tSynthResp, comment, thisAccessor, getCount());
	// Only annotated entries put their comment into the Model control string ahead of the call.
	if (tSynthResp.annotated)
	    Model.setControlString(comment);
	Model.DS10TSynthRespAccess(0x30000, 0, tSynthResp);
	MainWindow.setModified(true);
    }

    public void modifyItem(int index, TSynthResp tSynthResp, String comment)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpModifyItem(index, tSynthResp, comment, thisAccessor);
	if (tSynthResp.annotated)
	    Model.setControlString(comment);
	Model.DS10TSynthRespAccess(0x10000, index, tSynthResp);
	MainWindow.setModified(true);
    }

    public void dupItem(int index)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpDupItem(index, thisAccessor);
	Model.DS10TSynthRespAccess(0x90000, index, tSynthResp);
	MainWindow.setModified(true);
    }

    public void deleteItem(int index)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpDeleteItem(index, thisAccessor);
	Model.DS10TSynthRespAccess(0x20000, index, tSynthResp);
	MainWindow.setModified(true);
    }

    public void decRefCount(int index)
    {
	// Neither reference count call logs or marks the window modified.
	Model.DS10TSynthRespAccess(0x210000, index, tSynthResp);
    }

    public void incRefCount(int index)
    {
	Model.DS10TSynthRespAccess(0x220000, index, tSynthResp);
    }

    public String getAnnotation(int index)
    {
	Model.DS10TSynthRespAccess(0xFFFE0000, index, tSynthResp);
	// Read back from the Model control string after the call, the same place addItem and
	// modifyItem store it.
	return Model.getControlString();
    }

    public boolean getTSynthRespData(int index, TSynthRespData tSynthRespData)
    {
	// Gives true only if next ends above -1, e.g. 3 gives true and -1 false.
	Model.DS10TSynthRespDataAccess(0x1, index, tSynthRespData);
	if (tSynthRespData.next > -1)
	    return true;
	else
	    return false;
    }

    public boolean getMoreTSynthRespData(int index, TSynthRespData tSynthRespData)
    {
	Model.DS10TSynthRespDataAccess(0x2, index, tSynthRespData);
	if (tSynthRespData.next > -1)
	    return true;
	else
	    return false;
    }

    public void setTSynthRespData(int index, TSynthRespData tSynthRespData)
    {
		if (FileGlobals.haveSession()) {
			SessionUtils.setIndex(index);
			// Passing false here and true in setMoreTSynthRespData is what separates the two
			// session dumps.
			tSynthRespData.dumpData("  tSynthRespData", false);
			SessionUtils.println(thisAccessor +
				".setTSynthRespData(index, tSynthRespData)");
		}
	Model.DS10TSynthRespDataAccess(0x4, index, tSynthRespData);
    }

    public void setMoreTSynthRespData(int index, TSynthRespData tSynthRespData)
    {
		if (FileGlobals.haveSession()) {
			SessionUtils.setIndex(index);
			tSynthRespData.dumpData("  tSynthRespData", true);
			SessionUtils.println(thisAccessor +
				".setMoreTSynthRespData(index, tSynthRespData)");
		}
	Model.DS10TSynthRespDataAccess(0x8, index, tSynthRespData);
    }

    public String getEquationData(int index)
    {
	// A String cannot be filled in place, so the call gets a one-element array and eqnData[0] is
	// returned afterwards.
	Model.DS10TSynthRespEqnAccess(0x1, index, eqnData);
	return eqnData[0];
    }

    public void setEquationData(int index, String eqn)
    {
		if (FileGlobals.haveSession()) {
			SessionUtils.setIndex(index);
			SessionUtils.dumpLongString("  eqn", eqn);
			SessionUtils.println(thisAccessor +
				".setEquationData(index, eqn)");
		}
	eqnData[0] = eqn;
	Model.DS10TSynthRespEqnAccess(0x4, index, eqnData);
    }
}
