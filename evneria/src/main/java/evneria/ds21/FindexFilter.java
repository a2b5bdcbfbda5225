package evneria.ds21;

import evneria.ds04.AbstractFilter;
import evneria.ds10.FindexAccessor;
import evneria.ds10.Model;

/**
 * Stores one filter flag for each FINDEX class. No view is reloaded here; callers do that.
 */
public class FindexFilter extends AbstractFilter
{
    private final FindexAccessor findexAccessor;
    private boolean filter_builtin;
    private boolean filter_stress;
    private boolean filter_strain;

    public FindexFilter(boolean filtered)
    {
	findexAccessor = Model.getFindexAccessor();
	// Every fclass starts with the same filter state.
	filter_builtin = filtered;
	filter_stress = filtered;
	filter_strain = filtered;
    }

    /** Sets FINDEX-class filter state, but does not reload view;
      * calling class MUST do that itself if necessary.
      * @param fclass the FCLASS value (e.g., FCLASS_STRESS) to affect,
      * or -1 for all FCLASS values.
      * @param filtered TRUE to filter out, false to show. */
    public void setFClassFilter(int fclass, boolean filtered)
    {
	// Any negative fclass sets all flags. An unknown non-negative value changes nothing.
	if (fclass < 0)
	{
	    filter_builtin = filtered;
	    filter_stress = filtered;
	    filter_strain = filtered;
	}
	else
	{
	    switch (fclass)
	    {
		case Findex.FCLASS_BUILTIN:
		    filter_builtin = filtered;
		    break;
		case Findex.FCLASS_STRESS:
		    filter_stress = filtered;
		    break;
		case Findex.FCLASS_STRAIN:
		    filter_strain = filtered;
		    break;
	    }
	}
    }

    public boolean getFClassFilter(int fclass)
    {
	// An fclass outside the three known values counts as filtered out.
	boolean result = true;
	switch (fclass)
	{
	    case Findex.FCLASS_BUILTIN:
		result = filter_builtin;
		break;
	    case Findex.FCLASS_STRESS:
		result = filter_stress;
		break;
	    case Findex.FCLASS_STRAIN:
		result = filter_strain;
		break;
	}
	return result;
    }

    /** @return TRUE if the FINDEX given by index is currently filtered,
      * given the current filter.
      * @param index the index in the FindexAccessor object.
      */
    public boolean isFiltered(int index)
    {
        return getFClassFilter(findexAccessor.getFClass(index));
    }
}
