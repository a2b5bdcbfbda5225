/*
 * Reads and edits indexed Tcons entries and their annotations through Model.DS10TconsAccess, with
 * a mode value choosing the action. getTcons returns the one shared Tcons, refilled on each call,
 * and, unlike the synthetic response accessors, sets no index on it. Edits are logged when a
 * session is open and then mark the main window modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds40.Tcons;

public class TconsAccessor
	implements AnnotatedDBAccessor
{
    private final Tcons tcons = new Tcons();

	private static final String thisAccessor = "evneria.ds10.Model.getTconsAccessor()";

	public int getCount()
    {
	return Model.DS10TconsAccess(0x0000, 0, tcons);
    }

    public int getAcount()
    {
	return Model.DS10TconsAccess(0xFFFF0000, 0, tcons);
    }

    public int getState(int index)
    {
	Model.DS10TconsAccess(0x0001, index, tcons);
	return tcons.state;
    }

    public Object getItem(int index)
    {
	return getTcons(index);
    }

    public Tcons getTcons(int index)
    {
	Model.DS10TconsAccess(0xFFFF, index, tcons);
	return tcons;
    }

    public void addItem(Tcons tcons, String comment)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpAddItem(tcons, comment, thisAccessor, getCount());
	// Annotated entries pass their comment through the Model control string before the call.
	if (tcons.annotated)
	    Model.setControlString(comment);
	Model.DS10TconsAccess(0x30000, 0, tcons);
	MainWindow.setModified(true);
    }

    public void dupItem(int index)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpDupItem(index, thisAccessor);
	Model.DS10TconsAccess(0x90000, index, tcons);
	MainWindow.setModified(true);
    }

    public void modifyItem(int index, Tcons tcons, String comment)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpModifyItem(index, tcons, comment, thisAccessor);
	if (tcons.annotated)
	    Model.setControlString(comment);
	Model.DS10TconsAccess(0x10000, index, tcons);
	MainWindow.setModified(true);
    }

    public void deleteItem(int index)
    {
		if (FileGlobals.haveSession())
			SessionUtils.dumpDeleteItem(index, thisAccessor);
	Model.DS10TconsAccess(0x20000, index, tcons);
	MainWindow.setModified(true);
    }

    public String getAnnotation(int index)
    {
	Model.DS10TconsAccess(0xFFFE0000, index, tcons);
	// The annotation is read from the Model control string after the call.
	return Model.getControlString();
    }
}
