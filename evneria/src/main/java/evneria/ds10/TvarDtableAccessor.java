package evneria.ds10;

/** Accesses the collection of dependent domain variables in the data model defined 
	in DS40 as well as the collection of dtables.
	Implements {@link evneria.ds10.AnnotatedDBAccessor <b>AnnotatedDBAccessor</b>}, 
	{@link evneria.ds10.ComboBoxable <b>ComboBoxable</b>}.
*/
public class TvarDtableAccessor implements AnnotatedDBAccessor,ComboBoxable {
	private TopologyVarAccessor dvAccessor = Model.getTopologyVarAccessor();
	private DtableAccessor dtAccessor = Model.getDtableAccessor();
	/**
	 * Variables come first, then dtables. ndv is only refreshed by getCount, so call getCount
	 * before any indexed method, or the split uses 0 or a stale count.
	 */
	private int ndv;

	/** Returns the total number of dtables and dependent domain variables.
	*/
	public int getCount() {
		// Example: 4 variables and 3 dtables give a count of 7, and index 5 maps to dtable 1.
		ndv = dvAccessor.getCount();
		return ndv+dtAccessor.getCount();
	}
	public int getState(int i) {
		if (i<ndv) return dvAccessor.getState(i);
		else return dtAccessor.getState(i-ndv);
	}
	/**The TvarClass of a dependent domain variable or 100001 if index is a dtable.
	*/
	public int getDvarClass(int i) {
		// 100001 stands in for a class on every index past the variables.
		if (i<ndv) return dvAccessor.getTvarClass(i);
		else return 100001;
	}
	/**
		@return the index in dtable if it is a dtable - the index is larger than ndv by the value returned by getDtableIndex(index). 
		@return -1 if index is a dependent domain variable index.
	*/
	public int getDtableIndex(int i) {
		if (i<ndv) return -1;
		else return i-ndv;
	}
	/** Returns the Tvar or Dtable that corresponds to the index. ComboBoxable requirement.
	*/
	public Object getItem(int i) {
		if (i<ndv) return dvAccessor.getItem(i);
		else return dtAccessor.getItem(i-ndv);
	}
	/** Returns the annotation associated with item from dvAccessor.
	*/
	public String getAnnotation(int i) {
		// Dtables carry no annotation here, so they always get an empty string.
		if (i<ndv) return dvAccessor.getAnnotation(i);
		else return "";
	}
}
