/*
 * Joins design variables and Dtable records into one list. Design variables take positions 0 to
 * ndv-1 and tables follow, so with 4 variables and 2 tables getCount gives 6 and position 5 maps
 * to table 1.
 */
package evneria.ds10;

public class DvarDtableAccessor implements AnnotatedDBAccessor, ComboBoxable
{
	private DesignVariableAccessor dvAccessor = Model.getDesignVariableAccessor();
	private DtableAccessor dtAccessor = Model.getDtableAccessor();

	/**
	 * Set only by getCount, which must run before the other methods; until then it is 0 and every
	 * position maps to a table.
	 */
	private int ndv;

	public int getCount()
	{
		ndv = dvAccessor.getCount();
		return ndv + dtAccessor.getCount();
	}

	public int getState(int index)
	{
		if (index < ndv)
			return dvAccessor.getState(index);
		else
			return dtAccessor.getState(index - ndv);
	}

	public int getDvarClass(int index)
	{
		if (index < ndv)
			return dvAccessor.getDvarClass(index);
		else
			return 100001;
	}

	public int getDtableIndex(int index)
	{
		if (index < ndv)
			return -1;
		else
			return index - ndv;
	}

	public Object getItem(int index)
	{
		if (index < ndv)
			return dvAccessor.getItem(index);
		else
			return dtAccessor.getItem(index - ndv);
	}

	public String getAnnotation(int index)
	{
		if (index < ndv)
			return dvAccessor.getAnnotation(index);
		else
			return "";
	}
}
