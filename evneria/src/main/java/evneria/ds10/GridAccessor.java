/*
 * Passes grid calls to the model, each sending an operation code, an index and a Grid record.
 * Calls named for the selection pass index -1 with the same operation codes that getGrid,
 * deleteItem and modifyItem use for single items. Several selection calls place extra ints and
 * floats in the model's control data first. Reads return one shared Grid buffer, while the modify
 * and add calls pass the caller's record. When a session is open, changing calls first log their
 * arguments and a line naming this accessor and method.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Grid;
import evneria.ds21.GridRealmPanel;

// evneria.ds10.Model.getGridAccessor()
// The first argument of each Model access call is the operation code understood by the model.
public class GridAccessor implements DBAccessor {
    /**
     * One buffer returned by getGrid, getPostValue and getFirstSelectedItem and reused by later
     * calls, so copy any values still needed.
     */
    private final Grid grid;
    /**
     * Reused control arrays; setControlData receives these same arrays on each call.
     */
    private final int[] icntl;
    private final float[] rcntl;
    private static final String thisAccessor = "evneria.ds10.Model.getGridAccessor()";

    public GridAccessor() {
        grid = new Grid();
        icntl = new int[3];
        rcntl = new float[1];
    }

    //---------------------------------- Queries ----------------------------------------------------------------------
    public int getCount() {
        return Model.DS10GridAccess(0, 0, grid);
    }

    public int getState(int index) {
        Model.DS10GridAccess(1, index, grid);
        return grid.state;
    }

    public Object getItem(int index) {
        return getGrid(index);
    }

    public Grid getGrid(int index) {
        Model.DS10GridAccess(65535, index, grid);
        return grid;
    }

    public Grid getPostValue(int index) {
        // Same index and buffer as getGrid; only the operation code differs.
        Model.DS10GridAccess(1024, index, grid);
        return grid;
    }

    // evneria.ds10.Model.getGridAccessor()
    //---------------------------------- Modify -----------------------------------------------------------------------
    public void modifyItem(int index, Grid item) {
        if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index, item, thisAccessor);
        Model.DS10GridAccess(65536, index, item);
        MainWindow.setModified(true);
    }

    public void deleteItem(int index) {
        if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index, thisAccessor);
        Model.DS10GridAccess(131072, index, grid);
        MainWindow.setModified(true);
    }

    public void addItem(Grid item) {
        if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(item, thisAccessor, getCount());
        Model.DS10GridAccess(196608, 0, item);
        MainWindow.setModified(true);
    }

    //---------------------------------- Advanced ---------------------------------------------------------------------
    // evneria.ds10.Model.getGridAccessor()
    public Grid getFirstSelectedItem() {
        // Index -1 with the getGrid operation code.
        Model.DS10GridAccess(65535, -1, grid);
        return grid;
    }

    public void deleteSelectedItems() {
        if (FileGlobals.haveSession()) {
            SessionUtils.dumpGridSelection();
            SessionUtils.println(thisAccessor + ".deleteSelectedItems()");
        }
        Model.DS10GridAccess(131072, -1, grid);
        MainWindow.setModified(true);
    }

    public void modifySelectedItems(int command, Grid item, int iv1, int iv2, float rv) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("--modify");
            SessionUtils.dumpGridSelection();
            SessionUtils.println("  command = " + GridRealmPanel.getLuaEditString(command));
            item.dump("  item");
            SessionUtils.println("  iv1 = " + iv1);
            SessionUtils.println("  iv2 = " + iv2);
            SessionUtils.println("  rv = " + rv);
            SessionUtils.println(thisAccessor + ".modifySelectedItems(command, item, iv1, iv2, rv)");
        }
        // icntl carries command, iv1 and iv2, and rcntl carries rv; both are set before the call
        // that passes item with index -1 and the modifyItem operation code.
        icntl[0] = command;
        icntl[1] = iv1;
        icntl[2] = iv2;
        rcntl[0] = rv;
        Model.setControlData(icntl, rcntl);
        Model.DS10GridAccess(65536, -1, item);
        MainWindow.setModified(true);
    }

    public void mergeSelectedItems(float tol) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("--modify");
            SessionUtils.dumpGridSelection();
            SessionUtils.println("  tol = " + tol);
            SessionUtils.println(thisAccessor + ".mergeSelectedItems(tol)");
        }
        rcntl[0] = tol;
        // No int data is sent here, only the tolerance.
        Model.setControlData(null, rcntl);
        Model.DS10GridAccess(983040, -1, grid);
        MainWindow.setModified(true);
    }

    public void pickCoincidentSelectedItems(float tol) {
        rcntl[0] = tol;
        Model.setControlData(null, rcntl);
        // Neither logs nor marks the window modified, unlike mergeSelectedItems.
        Model.DS10GridAccess(2359296, -1, grid);
    }

    public void applyDeformResult(int result, float scale) {
        if (FileGlobals.haveSession()) {
            SessionUtils.println("--modify");
            SessionUtils.dumpGridSelection();
            SessionUtils.println("  result = " + result);
            SessionUtils.println("  scale = " + scale);
            SessionUtils.println(thisAccessor + ".applyDeformResult(result, scale)");
        }
        // Only icntl[0] and rcntl[0] are written; the other slots keep values from earlier calls.
        icntl[0] = result;
        rcntl[0] = scale;
        Model.setControlData(icntl, rcntl);
        Model.DS10GridAccess(3080192, -1, grid);
        MainWindow.setModified(true);
    }

    public int findUserID(int value) {
        grid.userID = value;
        // Writes the wanted ID into the buffer; a 0 result returns grid.userID as the model left
        // it, and otherwise -1.
        return Model.DS10GridAccess(262144, 0, grid) == 0 ? grid.userID : -1;
    }

    public void resetUserIDs(int value) {
        // Not logged, though it marks the window modified.
        icntl[0] = value;
        Model.setControlData(icntl, null);
        Model.DS10GridAccess(3538944, -1, grid);
        MainWindow.setModified(true);
    }

}
