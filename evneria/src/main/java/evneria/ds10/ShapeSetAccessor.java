/*
 * Drives model shape sets through Model.DS10ShapeSetAccess and DS10ShapeSetDataAccess, using one
 * shared ShapeSet for reads and control calls and the caller's ShapeSet for modify and add. Adds
 * and edits are split over several calls, addItem with confirmAdd or rejectAdd, and beginEditItem,
 * editItemDvgrid and showEditItem with endEditItem or cancelEditItem; of these only confirmAdd and
 * endEditItem mark the main window modified. When FileGlobals reports a session, the add, edit,
 * modify, delete, duplicate and data-write calls first log a script line through SessionUtils.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds50.ShapeSet;
import evneria.ds50.ShapeSetData;

/** A DBAccessor for shapeSets.
 *
 * Controlled by the Model JNI package.
 */
public class ShapeSetAccessor implements AnnotatedDBAccessor {

  /* Reused for every native call. */
    private final ShapeSet shapeSet;
  /* Reused control arrays. */
    private final int icntl[];
    private final float rcntl[];
	public ShapeSetAccessor() {
	shapeSet = new ShapeSet();
	// Three slots each, matching the three ints and three floats that editItemDvgrid packs.
	icntl = new int[3];
	rcntl = new float[3];
    }

	public int getCount() {
	return( Model.DS10ShapeSetAccess(0,0,shapeSet) );
    }

    public int getAcount() {
	return( Model.DS10ShapeSetAccess(-65536,0,shapeSet) );
    }

    public int getState(int sindex) {
	Model.DS10ShapeSetAccess(1,sindex,shapeSet);
	return shapeSet.state;
    }
    
    public int getSClass(int sindex) {
	Model.DS10ShapeSetAccess(32,sindex,shapeSet);
	return shapeSet.sclass;
    }
    
    public Object getItem(int sindex) {
	return( getShapeSet(sindex) );
    }

    public ShapeSet getShapeSet(int sindex) {
	Model.DS10ShapeSetAccess(65535,sindex,shapeSet);
	// Returns the shared instance, not a copy; the next call on this accessor passes the same
	// object to Model.
	return shapeSet;
    }

    public void modifyItem(int sindex,ShapeSet set,String annotation) {
 		if (FileGlobals.haveSession() ) {
			SessionUtils.dumpModifyItem(sindex, set,annotation,
				"evneria.ds10.Model.getShapeSetAccessor()");
		}
		// The annotation goes to Model only for annotated sets; otherwise the control string is
		// not set here.
		if (set.annotated)
			Model.setControlString(annotation);
	Model.DS10ShapeSetAccess(65536, sindex, set);
	MainWindow.setModified(true);
    }

    public void deleteItem(int sindex) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.dumpDeleteItem(sindex,
				"evneria.ds10.Model.getShapeSetAccessor()");
		}
	Model.DS10ShapeSetAccess(131072,sindex,shapeSet);
	MainWindow.setModified(true);
    }

    public void addItem(ShapeSet set) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.dumpAddItem(set,
				"evneria.ds10.Model.getShapeSetAccessor()", getCount());
		}
	// addItem does not mark the window modified; confirmAdd does, and rejectAdd does not.
	Model.DS10ShapeSetAccess(196608,0,set);
    }

    public void confirmAdd() {
  		if (FileGlobals.haveSession() ) {
			SessionUtils.println(
				"evneria.ds10.Model.getShapeSetAccessor().confirmAdd()");
		}
	Model.DS10ShapeSetAccess(1376256,0,shapeSet);
	MainWindow.setModified(true);
    }  
    public void rejectAdd() {
		if (FileGlobals.haveSession() ) {
			SessionUtils.println(
				"evneria.ds10.Model.getShapeSetAccessor().rejectAdd()");
		}
	Model.DS10ShapeSetAccess(1441792,0,shapeSet);
    }  
    public void dupItem(int sindex) {
 		if (FileGlobals.haveSession() ) {
			SessionUtils.dumpDupItem(sindex,
				"evneria.ds10.Model.getShapeSetAccessor()");
		}
	Model.DS10ShapeSetAccess(589824,sindex,shapeSet);
	MainWindow.setModified(true);
    }

    public void showItem(int sindex) {
	Model.DS10ShapeSetAccess(393216,sindex,shapeSet);
    }

    public void beginEditItem(int sindex) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.setIndex(sindex);
			SessionUtils.println(
				"evneria.ds10.Model.getShapeSetAccessor().beginEditItem(index)");
		}
	Model.DS10ShapeSetAccess(1048576,sindex,shapeSet);
    }

    public void editItemDvgrid(
		int sindex, int in_sclass, int idvgrid,
		float dvx, float dvy, float dvz, boolean tofirstGrid 
      ) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.setIndex(sindex);
			SessionUtils.println("  sclass = "+in_sclass);
			SessionUtils.println("  grid = "+idvgrid);
			// A grid of -1 also dumps the grid selection into the log.
			if(idvgrid == -1)
				SessionUtils.dumpGridSelection();
			// The logged names u1, u2, u3 and set match the arguments of the call line printed
			// below.
			SessionUtils.println("  u1 = "+dvx);
			SessionUtils.println("  u2 = "+dvy);
			SessionUtils.println("  u3 = "+dvz);
			SessionUtils.println("  set = "+tofirstGrid);
			SessionUtils.println("evneria.ds10.Model.getShapeSetAccessor()"
			+".editItemDvgrid(index,sclass,grid,u1,u2,u3,set)");
		}
    /* Pass the edit parameters through the reused control arrays. */
	icntl[0] = idvgrid;
	// Slot order is fixed: icntl holds grid, sclass and the flag as 1 or 0, and rcntl holds the
	// three dv values, so grid 2, sclass 7 and tofirstGrid true give {2, 7, 1}.
	icntl[1] = in_sclass;
	icntl[2] = tofirstGrid ? 1 : 0;
	rcntl[0] = dvx;
	rcntl[1] = dvy;
	rcntl[2] = dvz;
	// The control data is set before the access call, which itself gets only the index and the
	// shared ShapeSet.
	Model.setControlData( icntl, rcntl );
	Model.DS10ShapeSetAccess(1114112,sindex,shapeSet);
    }

    public void showEditItem(int sindex) {
	// showEditItem is neither logged nor marks the window modified.
	Model.DS10ShapeSetAccess(1179648,sindex,shapeSet);
    }

    public void endEditItem(int sindex) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.setIndex(sindex);
			SessionUtils.println(
				"evneria.ds10.Model.getShapeSetAccessor().endEditItem(index)");
		}
	Model.DS10ShapeSetAccess(1245184,sindex,shapeSet);
	// Of the edit calls, only this one marks the window modified; beginEditItem, editItemDvgrid
	// and cancelEditItem do not.
	MainWindow.setModified(true);
    }
    public void cancelEditItem(int sindex) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.setIndex(sindex);
			SessionUtils.println(
				"evneria.ds10.Model.getShapeSetAccessor().cancelEditItem(index)");
		}
	Model.DS10ShapeSetAccess(1310720,sindex,shapeSet);
    }
    public String getAnnotation(int sindex) {
	Model.DS10ShapeSetAccess(-131072,sindex,shapeSet);
	return( Model.getControlString() );
    }
    
	public void getShapeSetData(int sindex,ShapeSetData sdata) {
		// Reads are not logged, and the caller's ShapeSetData is passed to Model as given.
		Model.DS10ShapeSetDataAccess(1,sindex,sdata);
	}
	public void setShapeSetData(int sindex,ShapeSetData sdata) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.setIndex(sindex);
			sdata.dumpData("  shapeSetData");
			SessionUtils.println(
				"evneria.ds10.Model.getShapeSetAccessor()"
				+".setShapeSetData(index, shapeSetData)");
		}
		Model.DS10ShapeSetDataAccess(4,sindex,sdata);
		MainWindow.setModified(true);
	}
	
	private static final String thisAccessor
	    = "evneria.ds10.Model.getShapeSetAccessor()";

}
