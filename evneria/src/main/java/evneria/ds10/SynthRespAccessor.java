/*
 * Reads and edits indexed SynthResp entries, their annotations, data blocks and equation text
 * through the Model.DS10SynthResp calls, each told what to do by a mode value. One SynthResp and
 * one String holder are reused across calls, so returned objects change on the next read. Edits
 * through addItem, modifyItem, dupItem and deleteItem are logged when a session is open and mark
 * the main window modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds50.SynthResp;
import evneria.ds50.SynthRespData;

public class SynthRespAccessor
	implements AnnotatedDBAccessor
{
    private final SynthResp synthResp = new SynthResp();
    private final String[] eqnData = new String[1];

	private static final String thisAccessor =
	    "evneria.ds10.Model.getSynthRespAccessor()";

	public int getCount()
    {
	return Model.DS10SynthRespAccess(0x0000, 0, synthResp);
    }

    public int getAcount()
    {
	return Model.DS10SynthRespAccess(0xFFFF0000, 0, synthResp);
    }

    public int getState(int index)
    {
	Model.DS10SynthRespAccess(0x0001, index, synthResp);
	return synthResp.state;
    }

    public int getSRClass(int index)
    {
	// getRefCount uses the same mode; the two read different fields of the same fill.
	Model.DS10SynthRespAccess(0x0020, index, synthResp);
	return synthResp.srClass;
    }

    public int getRefCount(int index)
    {
	Model.DS10SynthRespAccess(0x0020, index, synthResp);
	return synthResp.refCount;
    }

    public Object getItem(int index)
    {
	return getSynthResp(index);
    }

    public SynthResp getSynthResp(int index)
    {
	Model.DS10SynthRespAccess(0xFFFF, index, synthResp);
	// Stamped here so the returned object records which entry it holds.
	synthResp.index = index;
	return synthResp;
    }

    public void addItem(SynthResp synthResp, String comment)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpAddItem(synthResp, comment, thisAccessor, getCount());
	// The comment is stored as the Model control string before the call; unannotated entries leave
	// it untouched.
	if (synthResp.annotated)
	    Model.setControlString(comment);
	Model.DS10SynthRespAccess(0x30000, 0, synthResp);
	MainWindow.setModified(true);
    }

    public void modifyItem(int index, SynthResp synthResp, String comment)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpModifyItem(index, synthResp, comment, thisAccessor);
	if (synthResp.annotated)
	    Model.setControlString(comment);
	Model.DS10SynthRespAccess(0x10000, index, synthResp);
	MainWindow.setModified(true);
    }

    public void dupItem(int index)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpDupItem(index, thisAccessor);
	Model.DS10SynthRespAccess(0x90000, index, synthResp);
	MainWindow.setModified(true);
    }

    public void deleteItem(int index)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpDeleteItem(index, thisAccessor);
	Model.DS10SynthRespAccess(0x20000, index, synthResp);
	MainWindow.setModified(true);
    }

    public void decRefCount(int index)
    {
	// Reference count updates skip session logging and the modified flag.
	Model.DS10SynthRespAccess(0x210000, index, synthResp);
    }

    public void incRefCount(int index)
    {
	Model.DS10SynthRespAccess(0x220000, index, synthResp);
    }

    public String getAnnotation(int index)
    {
	Model.DS10SynthRespAccess(0xFFFE0000, index, synthResp);
	// The annotation comes back through the same Model control string that addItem and modifyItem
	// set.
	return Model.getControlString();
    }

    public boolean getSynthRespData(int index, SynthRespData synthRespData)
    {
	// The result is true only when the call leaves next above -1: next 0 gives true, -1 gives
	// false.
	Model.DS10SynthRespDataAccess(0x1, index, synthRespData);
	if (synthRespData.next > -1)
	    return true;
	else
	    return false;
    }

    public boolean getMoreSynthRespData(int index, SynthRespData synthRespData)
    {
	Model.DS10SynthRespDataAccess(0x2, index, synthRespData);
	if (synthRespData.next > -1)
	    return true;
	else
	    return false;
    }

    public void setSynthRespData(int index, SynthRespData synthRespData)
    {
		if (FileGlobals.haveSession()) {
			SessionUtils.setIndex(index);
			// The false here, against true in setMoreSynthRespData, is the only difference in how
			// the two dump their data.
			synthRespData.dumpData("  synthRespData", false);
			SessionUtils.println(thisAccessor +
				".setSynthRespData(index, synthRespData)");
		}
	Model.DS10SynthRespDataAccess(0x4, index, synthRespData);
    }

    public void setMoreSynthRespData(int index, SynthRespData synthRespData)
    {
		if (FileGlobals.haveSession()) {
			SessionUtils.setIndex(index);
			synthRespData.dumpData("  synthRespData", true);
			SessionUtils.println(thisAccessor +
				".setMoreSynthRespData(index, synthRespData)");
		}
	Model.DS10SynthRespDataAccess(0x8, index, synthRespData);
    }

    public String getEquationData(int index)
    {
	// The one-element array lets the call hand back a String; whatever it leaves in eqnData[0] is
	// returned.
	Model.DS10SynthRespEqnAccess(0x1, index, eqnData);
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
	Model.DS10SynthRespEqnAccess(0x4, index, eqnData);
    }
}
