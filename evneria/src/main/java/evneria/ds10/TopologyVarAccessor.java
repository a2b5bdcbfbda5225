package evneria.ds10;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds40.TopologyVar;

/** Accesses the collection of dependent domain variables in DS40.
	Implements {@link evneria.ds10.AnnotatedDBAccessor <b>AnnotatedDBAccessor</b>},
	{@link evneria.ds10.ComboBoxable <b>ComboBoxable</b>}.
*/
public class TopologyVarAccessor implements AnnotatedDBAccessor,ComboBoxable {
	public TopologyVarAccessor() {
		topologyVar = new TopologyVar();
	}
	public int getCount() {
		return Model.DS10TopologyVarAccess(0,0,topologyVar);
	}
	public int getAcount() {
		return Model.DS10TopologyVarAccess(-65536,0,topologyVar);
	}
	/** Returns the state of the topology variable. 
	*/
	public int getState(int index) {
		Model.DS10TopologyVarAccess(1,index,topologyVar);
		return topologyVar.state;
	}
	/**
	 * The annotation string is stored only for annotated variables, and it must be set before the
	 * Model call consumes it.
	 */
	public void addItem(final TopologyVar _topologyVar,final String _s) {
		if (FileGlobals.haveSession()) SessionUtils.dumpAddItem(_topologyVar,_s,thisAccessor,getCount());
		if (_topologyVar.annotated) Model.setControlString(_s);
		Model.DS10TopologyVarAccess(196608,0,_topologyVar);
		MainWindow.setModified(true);
	}
	public void modifyItem(int index,final TopologyVar _topologyVar,final String _s) {
		if (FileGlobals.haveSession()) SessionUtils.dumpModifyItem(index,_topologyVar,_s,thisAccessor);
		if (_topologyVar.annotated) Model.setControlString(_s);
		Model.DS10TopologyVarAccess(65536,index,_topologyVar);
		MainWindow.setModified(true);
	}
	public void dupItem(int index) {
		if (FileGlobals.haveSession()) SessionUtils.dumpDupItem(index,thisAccessor);
		Model.DS10TopologyVarAccess(589824,index,topologyVar);
		MainWindow.setModified(true);
	}
	public void deleteItem(int index) {
		if (FileGlobals.haveSession()) SessionUtils.dumpDeleteItem(index,thisAccessor);
		Model.DS10TopologyVarAccess(131072,index,topologyVar);
		 MainWindow.setModified(true);
	}
	/** Returns the TvarClass of the topology variable. 
	*/
	public int getTvarClass(int index) {
		Model.DS10TopologyVarAccess(32,index,topologyVar);
		return topologyVar.tvarClass;
	}
	/**
	 * One object per index, grown together. After a regrow every slot holds a new object, so
	 * objects handed out earlier stop receiving updates.
	 */
	private TopologyVar[] cache = new TopologyVar[0];
	/** Returns a TopologyVar object for the given index. ComboBoxable requirement.
		Same as getTopologyVar().
	*/
	public Object getItem(int index) {
		return getTopologyVar(index);
	}
	/** Returns a TopologyVar object for the given index. WARNING - This object may be shared. Copy it 
		if you want to change it.
	*/
	public TopologyVar getTopologyVar(int index) {
		int count = getCount();
		// Grows with ten spare slots. For example, a count of 5 on an empty cache gives 15 slots,
		// and a later count of 16 gives 26. An index at or past the array length is not checked
		// here.
		if (cache.length < count) {
			cache = new TopologyVar[count+10];
			for (int _i=0; _i<count+10; _i++) cache[_i] = new TopologyVar();
		}
		// Objects for different indices are distinct, but repeated calls for the same index refill
		// and return the same object.
		Model.DS10TopologyVarAccess(65535,index,cache[index]);
		cache[index].index = index;
		return cache[index];
	}
	/** Returns the annotation of the variable.
	*/
	public String getAnnotation(int index) {
		Model.DS10TopologyVarAccess(-131072,index,topologyVar);
		return Model.getControlString();
	}
	/** Resets the userIDs of the topology variable. 
	*/
	public void resetUserIDs(int[] userIDs,int index) {
		Model.setControlData(userIDs,null);
		Model.DS10TopologyVarAccess(3538944,index,topologyVar);
		MainWindow.setModified(true);
	}

	private final TopologyVar topologyVar;
	private static final String thisAccessor = "evneria.ds10.Model.getTopologyVarAccessor()";
}
