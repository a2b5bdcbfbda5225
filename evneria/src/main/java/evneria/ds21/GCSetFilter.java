/*
 * Keeps one show/hide flag per GCSet class code. For a list index, it answers with the flag for
 * the class of the set at that index, read through the model's GCSetAccessor, which is fetched
 * once when the filter is built.
 */
package evneria.ds21;

import evneria.ds04.AbstractFilter;
import evneria.ds10.GCSetAccessor;
import evneria.ds10.Model;

public class GCSetFilter extends AbstractFilter
{
	/**
	 * All eight flags start at the given state.
	 */
	public GCSetFilter(boolean state)
	{
		filter_spc = state;
		filter_spcadd = state;
		filter_mpc = state;
		filter_mpcadd = state;
		filter_aset = state;
		filter_qset = state;
		filter_suport = state;
		filter_uset = state;
	}

	/**
	 * Any negative gcclass sets all eight flags. A non-negative code outside the eight constants
	 * changes nothing.
	 */
	public void setGCClassFilter(int gcclass, boolean state)
	{
		// set all flags
		if(gcclass < 0)
		{
			filter_spc = state;
			filter_spcadd = state;
			filter_mpc = state;
			filter_mpcadd = state;
			filter_aset = state;
			filter_qset = state;
			filter_suport = state;
			filter_uset = state;
			return;
		}

		// set one flag
		switch(gcclass)
		{
			case GCSet.GCCLASS_SPC:
				filter_spc = state;
				break;
			case GCSet.GCCLASS_SPCADD:
				filter_spcadd = state;
				break;
			case GCSet.GCCLASS_MPC:
				filter_mpc = state;
				break;
			case GCSet.GCCLASS_MPCADD:
				filter_mpcadd = state;
				break;
			case GCSet.GCCLASS_ASET:
				filter_aset = state;
				break;
			case GCSet.GCCLASS_QSET:
				filter_qset = state;
				break;
			case GCSet.GCCLASS_SUPORT:
				filter_suport = state;
				break;
			case GCSet.GCCLASS_USET:
				filter_uset = state;
				break;
		}
	}

	public boolean getGCClassFilter(int gcclass)
	{
		// An unknown code returns true, so a set with an unrecognised class passes.
		boolean state = true;
		switch(gcclass)
		{
			case GCSet.GCCLASS_SPC:
				state = filter_spc;
				break;
			case GCSet.GCCLASS_SPCADD:
				state = filter_spcadd;
				break;
			case GCSet.GCCLASS_MPC:
				state = filter_mpc;
				break;
			case GCSet.GCCLASS_MPCADD:
				state = filter_mpcadd;
				break;
			case GCSet.GCCLASS_ASET:
				state = filter_aset;
				break;
			case GCSet.GCCLASS_QSET:
				state = filter_qset;
				break;
			case GCSet.GCCLASS_SUPORT:
				state = filter_suport;
				break;
			case GCSet.GCCLASS_USET:
				state = filter_uset;
				break;
		}
		return state;
	}

	/**
	 * Looks up the set's class and returns its flag; for example, a class 3 set with filter_mpc
	 * false gives false.
	 */
	public boolean isFiltered(int index)
	{
		return getGCClassFilter(gcsetAccessor.getGCClass(index));
	}

	//--------------------

	private final GCSetAccessor gcsetAccessor = Model.getGCSetAccessor();

	private boolean filter_spc;
	private boolean filter_spcadd;
	private boolean filter_mpc;
	private boolean filter_mpcadd;
	private boolean filter_aset;
	private boolean filter_qset;
	private boolean filter_suport;
	private boolean filter_uset;
}
