package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds20.ViewCatalog;

/** Accesses the collection of view catalogs in the data model defined in DS20. 
	Implements {@link evneria.ds10.DBAccessor <b>DBAccessor</b>}.
*/
public class ViewCatalogAccessor implements DBAccessor {
	private final ViewCatalog viewCat = new ViewCatalog();
	private static final String thisAccessor = "evneria.ds10.Model.getViewCatalogAccessor()";
	/** @return the number of view catalogs.
	*/
	public int getCount() {
		return Model.DS10ViewCatalogAccess(0,0,viewCat);
	}
	/** @return the state of the specified view catalog.
	*/
	public int getState(int index) {
		Model.DS10ViewCatalogAccess(1,index,viewCat);
		return viewCat.state;
	}
	public Object getItem(int index) {
		return getViewCatalog(index);
	}
	/** Returns a shared ViewCatalog object. Copy it if you want to change it.
	*/
	public ViewCatalog getViewCatalog(int index) {
		Model.DS10ViewCatalogAccess(65535,index,viewCat);
		return viewCat;
	}
	/**
	 * The session line is written before the change, so the recorded command precedes its effect.
	 */
	public void modifyItem(int index,final ViewCatalog _viewCatalog) {
		if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index,_viewCatalog,thisAccessor);
		Model.DS10ViewCatalogAccess(65536,index,_viewCatalog);
		MainWindow.setModified(true);
	}
	public void deleteItem(int index) {
		if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index,thisAccessor);
		Model.DS10ViewCatalogAccess(131072,index,viewCat);
		MainWindow.setModified(true);
	}
	/** Adds the current view of the canvas to the catalog with the name 
		specified by viewCatalog.
	*/
	public void addItem(final Canvas canvas,final ViewCatalog viewCatalog) {
		canvas.saveView(viewCatalog.name);
		MainWindow.setModified(true);
	}
	/** Activates the View with the given index in the catalog.
	*/
	public void activateItem(final Canvas canvas,int index) {
		canvas.restoreView(index);
	}
}
