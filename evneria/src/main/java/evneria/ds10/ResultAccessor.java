/*
 * Gives a DBAccessor view of results by calling Model.DS10ResultAccess with a code, an index and
 * one shared Result, then reading fields back from that object. Modify, delete and move calls
 * first write a script line through SessionUtils when FileGlobals reports a session. The three ESE
 * queries share one pattern: a tag and id in result.mode, the id list in the control data, and a
 * float array of the same length read back.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds90.Result;

public class ResultAccessor implements DBAccessor {

    private final Result result;

    public ResultAccessor() {
	result = new Result();
    }

	public int getCount() {
	    return Model.DS10ResultAccess(0,0,result);
	}

	public int getState(int index) {
	    Model.DS10ResultAccess(1,index,result);
	    return result.state;
	}

	public int getRClass(int index) {
	    Model.DS10ResultAccess(32,index,result);
	    return result.rclass;
	}

	/**
	 * Uses the same code as getRClass but returns the whole shared Result rather than only rclass.
	 */
	public Result getRPClass( int index ) {
	    Model.DS10ResultAccess(32,index,result);
	    return result;
	}

	public Object getItem(int index) {

	    return (Object)getResult(index);

	}

	public Result getResult(int index) {

	    Model.DS10ResultAccess(4,index,result);
	    // The shared Result is returned, not a copy, so a later call on this accessor passes the
	    // same object to Model.
	    return result;

	}

	public Result getResultLabels(int index) {

	    Model.DS10ResultAccess(65535,index,result);
	    return result;

	}

	public void modifyItem(int index, Result res) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.dumpModifyItem(index, res,
				"evneria.ds10.Model.getResultAccessor()");
		}
	    // The caller's Result is passed instead of the shared one, and the main window is marked
	    // modified afterwards.
	    Model.DS10ResultAccess(65536,index,res);
		MainWindow.setModified(true);
	}

	public void deleteItem(int index) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.dumpDeleteItem(index,
				"evneria.ds10.Model.getResultAccessor()");
		}
	    Model.DS10ResultAccess(131072,index,result);
	}

	public void moveItemUp(int index) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.setIndex(index);
			SessionUtils.println(
				"evneria.ds10.Model.getResultAccessor().moveItemUp(index)");
		}
	    Model.DS10ResultAccess(458752,index,result);
	}

	public void moveItemDown(int index) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.setIndex(index);
			SessionUtils.println(
				"evneria.ds10.Model.getResultAccessor().moveItemDown(index)");
		}
	    Model.DS10ResultAccess(524288,index,result);
	}

	public float[] queryESEByGroup(int index, int gidx, int ids[]){
	    // The tag 0x100 is ORed with the group index, so gidx 5 gives 0x105; the tag stays
	    // distinct from 0x200 and 0x300 only while gidx is below 0x100.
	    result.mode = 0x100 | gidx;
	    Model.setControlData( ids, null );
	    Model.DS10ResultAccess(3145728, index, result );
	    // One float per id; ids must not be null, since ids.length is read here after the native
	    // calls.
	    float[] ret = new float[ids.length];
	    Model.getControlData( ids, ret );
	    return( ret );
	  }

	public float[] queryESEByMat(int index, int mat, int ids[]){
	    // Same pattern as queryESEByGroup with tag 0x200 and the material number in the low bits.
	    result.mode = 0x200 | mat;
	    Model.setControlData( ids, null );
	    Model.DS10ResultAccess(3145728, index, result );
	    float[] ret = new float[ids.length];
	    Model.getControlData( ids, ret );
	    return( ret );
	  }

	public float[] queryESEByESet(int index, int eset, int ids[]){
	    result.mode = 0x300 | eset;
	    Model.setControlData( ids, null );
	    Model.DS10ResultAccess(3145728, index, result );
	    float[] ret = new float[ids.length];
	    Model.getControlData( ids, ret );
	    return( ret );
	  }

	private static final String thisAccessor
	    = "evneria.ds10.Model.getResultAccessor()";

}
