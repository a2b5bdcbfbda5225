/*
 * Exposes model Sets through Model.DS10SetAccess and DS10SetDataAccess, with per-index caching for
 * reads and session logging for writes. Counts, state, class and annotations are read through one
 * shared Set, while getSet hands out a cached Set per index. Writes take the caller's Set, pass
 * the annotation as the control string only for annotated sets, log when FileGlobals reports a
 * session, and mark the main window modified. Set data comes in pieces: getSetData starts and
 * getMoreSetData continues, each returning whether next is non-negative.
 */
package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds21.Set;
import evneria.ds21.SetData;

/**
* A DBAccessor for Sets.
*
* Controlled by the Model JNI package.
*/
public class SetAccessor implements AnnotatedDBAccessor, ComboBoxable {

	public SetAccessor() {
		set = new Set();
	}

	private final Set set;
	
	public int getCount() {
		return( Model.DS10SetAccess(0,0,set) );
	}

	public int getState(int sindex) {
		Model.DS10SetAccess(1,sindex,set);
		return set.state;
	}

	public int getSClass(int sindex) {
		Model.DS10SetAccess(32,sindex,set);
		return set.sclass;
	}

	/**
	 * The cache only grows, and growing replaces every entry, so Sets handed out earlier are no
	 * longer refreshed by later getSet calls.
	 */
	private Set cache[] = new Set[0];

    public Object getItem(int index) {
		return( getSet(index) );
    }

    public Set getSet(int sindex) {
	
	  /* Make a cache of Set objects, so we don't create new ones so often. */
	  int count = getCount();
	  // Grows to count + 5 fresh Sets when smaller than the count: a count of 3 on an empty cache
	  // gives 8 slots, and a later count of 9 gives 14.
	  if( cache.length < count )
	  {
		cache = new Set[ count + 5 ];
		for( int c = 0; c < count + 5; ++c ) cache[ c ] = new Set();
	  }

	  // sindex is not checked against count: any index below the cache length reaches Model, and a
	  // larger one throws ArrayIndexOutOfBoundsException.
	  Model.DS10SetAccess(65535,sindex,cache[sindex]);
		cache[sindex].index = sindex; // set at this level, not in JNI code
	  return cache[sindex];
    }

    public void modifyItem(int sindex,Set set,String annotation) {
 		if (FileGlobals.haveSession() ) {
			SessionUtils.dumpModifyItem(sindex, set,annotation,
				"evneria.ds10.Model.getSetAccessor()");
		}
		// The annotation is sent only for annotated sets; otherwise the control string is not set
		// here.
		if (set.annotated)
			Model.setControlString(annotation);
		Model.DS10SetAccess(65536, sindex, set);
		MainWindow.setModified(true);
    }

    public void deleteItem(int sindex) {
 		if (FileGlobals.haveSession() ) {
			SessionUtils.dumpDeleteItem(sindex,
				"evneria.ds10.Model.getSetAccessor()");
		}
		Model.DS10SetAccess(131072,sindex,set);
		MainWindow.setModified(true);
    }

    public void addItem(Set set,String annotation) {
		if (FileGlobals.haveSession() ) {
			// The log records the count as it was before the add.
			SessionUtils.dumpAddItem(set, annotation,
				"evneria.ds10.Model.getSetAccessor()",getCount());
		}
		if (set.annotated)
			Model.setControlString(annotation);
		Model.DS10SetAccess(196608,0,set);
		MainWindow.setModified(true);
    }

    public void dupItem(int sindex) {
 		if (FileGlobals.haveSession() ) {
			SessionUtils.dumpDupItem(sindex,
				"evneria.ds10.Model.getSetAccessor()");
		}
		Model.DS10SetAccess(589824,sindex,set);
		MainWindow.setModified(true);
    }

    public String getAnnotation(int sindex) {
	  Model.DS10SetAccess(-131072,sindex,set);
	  return Model.getControlString();
    }

	public boolean getSetData(int sindex,SetData sdata) {
		Model.DS10SetDataAccess(1,sindex,sdata);
		// True when next is 0 or above after the call; -1 or below gives false.
		if (sdata.next > -1 )
			return true;
		else
			return false;
	}

	public boolean getMoreSetData(int sindex,SetData sdata) {
		Model.DS10SetDataAccess(2,sindex,sdata);
		if (sdata.next > -1 )
			return true;
		else
			return false;
	}

	public void setSetData(int sindex,SetData sdata) {
		if (FileGlobals.haveSession() ) {
			// setSetData opens its log entry with --set and dumps with false, while setMoreSetData
			// skips the header and dumps with true.
			SessionUtils.println("--set");
			SessionUtils.setIndex(sindex);
			sdata.dumpData("  sdata",false);
			SessionUtils.println(
				"evneria.ds10.Model.getSetAccessor().setSetData(index, sdata)");
		}
		Model.DS10SetDataAccess(4,sindex,sdata);
		MainWindow.setModified(true);
	}

	public void setMoreSetData(int sindex,SetData sdata) {
		if (FileGlobals.haveSession() ) {
			SessionUtils.setIndex(sindex);
			sdata.dumpData("  sdata",true);
			SessionUtils.println(
				"evneria.ds10.Model.getSetAccessor().setMoreSetData(index, sdata)");
		}
		Model.DS10SetDataAccess(8,sindex,sdata);
		MainWindow.setModified(true);
	}

	/** A name for this accessor.
	 *
	 */
	private static final String thisAccessor
	    = "evneria.ds10.Model.getSetAccessor()";

}
