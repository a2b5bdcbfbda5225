/*
 * Gives indexed access to the model's Dobj records through DS10DobjAccess, passing an operation
 * code, an index and a Dobj. Every read, getDobj included, fills and returns the same scratch
 * Dobj, so callers must copy fields before the next call. Edits are recorded in any open session.
 * Add, modify, duplicate and delete also mark the main window modified; the two move calls do not.
 * Annotations go in and out through Model's control string.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds50.Dobj;

public class DobjAccessor implements AnnotatedDBAccessor
{
	private final Dobj dobj = new Dobj();

	public int getCount()
	{
		return Model.DS10DobjAccess(0,0,dobj);
	}

	public int getAcount()
	{
		return Model.DS10DobjAccess(-65536,0,dobj);
	}

	public int getState(int index)
	{
		Model.DS10DobjAccess(1,index,dobj);
		return dobj.state;
	}

	public Object getItem(int index)
	{
		return getDobj(index);
	}

	public Dobj getDobj(int index)
	{
		Model.DS10DobjAccess(65535,index,dobj);
		// Returns the shared scratch object, not a fresh one; getState, getAnnotation and later
		// getDobj calls overwrite it.
		return dobj;
	}

	public void addItem(Dobj dobj, String annotation)
	{
		final String thisAccessor = "evneria.ds10.Model.getDobjAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(dobj,annotation,thisAccessor,getCount());
		// Set before the add call so the model finds the annotation in the control string; skipped
		// when the item is not annotated.
		if (dobj.annotated) Model.setControlString(annotation);
		Model.DS10DobjAccess(196608,0,dobj);
		MainWindow.setModified(true);
	}

	public void modifyItem(int index, Dobj dobj, String annotation)
	{
		final String thisAccessor = "evneria.ds10.Model.getDobjAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index,dobj,annotation,thisAccessor);
		if (dobj.annotated) Model.setControlString(annotation);
		Model.DS10DobjAccess(65536,index,dobj);
		MainWindow.setModified(true);
	}

	public void dupItem(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDobjAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpDupItem(index,thisAccessor);
		Model.DS10DobjAccess(589824,index,dobj);
		MainWindow.setModified(true);
	}

	public void deleteItem(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDobjAccessor()";
		if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index, thisAccessor);
		Model.DS10DobjAccess(131072,index,dobj);
		MainWindow.setModified(true);
	}

	public void moveItemUp(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDobjAccessor()";
		if (FileGlobals.haveSession())
		{
			// Only the index is recorded, through setIndex, and the logged line then refers to it
			// by name.
			SessionUtils.setIndex(index); SessionUtils.println(thisAccessor + ".moveItemUp(index)");
		}
		Model.DS10DobjAccess(458752,index,dobj);
	}

	public void moveItemDown(int index)
	{
		final String thisAccessor = "evneria.ds10.Model.getDobjAccessor()";
		if (FileGlobals.haveSession())
		{
			SessionUtils.setIndex(index); SessionUtils.println(thisAccessor + ".moveItemDown(index)");
		}
		Model.DS10DobjAccess(524288,index,dobj);
	}

	public String getAnnotation(int index)
	{
		Model.DS10DobjAccess(-131072,index,dobj);
		return Model.getControlString();
	}
}
