package evneria.ds21;

import evneria.ds04.AbstractFilter;
import evneria.ds10.EslAccessor;
import evneria.ds10.Model;

/**
 * Stores one filter flag for each ESL class. No view is reloaded here; callers do that.
 */
public class EslFilter extends AbstractFilter
{
    private final EslAccessor eslAccessor;
    private boolean filter_esldisp;
    private boolean filter_eslconf;
    private boolean filter_esload;

    public EslFilter(boolean filtered)
    {
	eslAccessor = Model.getEslAccessor();
	// Every eclass starts with the same filter state.
	filter_esldisp = filtered;
	filter_eslconf = filtered;
	filter_esload = filtered;
    }

    /** Sets ESL-class filter state, but does not reload view;
      * calling class MUST do that itself if necessary.
      * @param eclass the eclass value (e.g., ECLASS_ESLOAD) to affect,
      * or -1 for all eclasses.
      * @param filtered TRUE to filter out, false to show. */
    public void setEClassFilter(int eclass, boolean filtered)
    {
	// Any negative eclass sets all flags. An unknown non-negative value changes nothing.
	if (eclass < 0)
	{
	    filter_esldisp = filtered;
	    filter_eslconf = filtered;
	    filter_esload = filtered;
	}
	else
	{
	    switch (eclass)
	    {
		case Esl.ECLASS_ESLDISP:
		    filter_esldisp = filtered;
		    break;
		case Esl.ECLASS_ESLCONF:
		    filter_eslconf = filtered;
		    break;
		case Esl.ECLASS_ESLOAD:
		    filter_esload = filtered;
		    break;
	    }
	}
    }

    public boolean getEClassFilter(int eclass)
    {
	// An eclass outside the three known values counts as filtered out.
	boolean result = true;
	switch (eclass)
	{
	    case Esl.ECLASS_ESLDISP:
		result = filter_esldisp;
		break;
	    case Esl.ECLASS_ESLCONF:
		result = filter_eslconf;
		break;
	    case Esl.ECLASS_ESLOAD:
		result = filter_esload;
		break;
	}
	return result;
    }

    /** @return TRUE if the ESL given by index is currently filtered,
      * given the current filter.
      * @param index the index in the EslAccessor object.
      */
    public boolean isFiltered(int index)
    {
        return getEClassFilter(eslAccessor.getEClass(index));
    }
}
