/*
 * Reads and edits the topological-object collection by passing an operation code, an index and a
 * Tobj to Model.DS10TobjAccess. Reads reuse one Tobj held by this accessor, and each edit passes
 * the caller's Tobj. Each edit follows the same order. It first logs a replayable line when a
 * session is open, then sets the model's control string for annotated items. Next it makes the
 * model call and finally flags the main window as modified.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds40.Tobj;

/** Accesses the collection of topological objects in the data model defined 
	in DS40.  
	Implements {@link evneria.ds10.AnnotatedDBAccessor <b>AnnotatedDBAccessor</b>}.
*/
public class TobjAccessor implements AnnotatedDBAccessor {
	/**
	 * Scratch buffer reused by every read. getTobj returns this same object each time, so a later
	 * read overwrites the earlier result; copy it before keeping or changing it.
	 */
	private final Tobj tobj = new Tobj();
	private static final String thisAccessor = "evneria.ds10.Model.getTobjAccessor()";

	public int getCount() {
		return Model.DS10TobjAccess(0,0,tobj);
	}
	public int getAcount() {
		return Model.DS10TobjAccess(-65536,0,tobj);
	}
	public int getState(int index) {
		Model.DS10TobjAccess(1,index,tobj);
		return tobj.state;
	}
	public Object getItem(int index) {
		return getTobj(index);
	}
	public Tobj getTobj(int index) {
		Model.DS10TobjAccess(65535,index,tobj);
		return tobj;
	}
	public void addItem(final Tobj _tobj,final String _s) {
		// The count passed to the log is taken before the model call below adds the item.
		if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(_tobj,_s,thisAccessor,getCount());
		if (_tobj.annotated) Model.setControlString(_s);
		Model.DS10TobjAccess(196608,0,_tobj);
		MainWindow.setModified(true);
	}
	public void modifyItem(int index,final Tobj _tobj,final String _s) {
		if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index,_tobj,_s,thisAccessor);
		if (_tobj.annotated) Model.setControlString(_s);
		Model.DS10TobjAccess(65536,index,_tobj);
		MainWindow.setModified(true);
	}
	public void dupItem(int index) {
		if (FileGlobals.haveSession()) SessionUtils.dumpDupItem(index,thisAccessor);
		Model.DS10TobjAccess(589824,index,tobj);
		MainWindow.setModified(true);
	}
	public void deleteItem(int index) {
		if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index,thisAccessor);
		Model.DS10TobjAccess(131072,index,tobj);
		MainWindow.setModified(true);
	}
	public void moveItemUp(int index) {
		if (FileGlobals.haveSession()) {
			SessionUtils.setIndex(index);
			SessionUtils.println("evneria.ds10.Model.getTobjAccessor().moveItemUp(index)");
		}
		Model.DS10TobjAccess(458752,index,tobj);
		MainWindow.setModified(true);
	}
	public void moveItemDown(int index) {
		if (FileGlobals.haveSession()) {
			SessionUtils.setIndex(index);
			SessionUtils.println("evneria.ds10.Model.getTobjAccessor().moveItemDown(index)");
		}
		Model.DS10TobjAccess(524288,index,tobj);
		MainWindow.setModified(true);
	}
	public String getAnnotation(int index) {
		// The annotation text is not returned by this call; it is read back from the model's
		// control string right after.
		Model.DS10TobjAccess(-131072,index,tobj);
		return Model.getControlString();
	}
}
