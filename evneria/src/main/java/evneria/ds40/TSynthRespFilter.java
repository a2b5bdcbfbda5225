/*
 * Decides, for each synthetic response row, whether that row is filtered, using a flag per
 * response class and a flag that catches any response still referenced. All flags start at the
 * constructor's value and can then be set singly or all at once.
 */
package evneria.ds40;

import evneria.ds04.AbstractFilter;
import evneria.ds10.Model;
import evneria.ds10.TSynthRespAccessor;

public class TSynthRespFilter extends AbstractFilter
{
    private final TSynthRespAccessor tSynthRespAccessor = Model.getTSynthRespAccessor();
    
    private boolean filter_referenced;
    private boolean filter_tresp2;
    private boolean filter_tresp3bi;
    private boolean filter_tresp3sub;
    private boolean filter_dselect;
    private boolean filter_arg;

    public TSynthRespFilter(boolean enabled)
    {
	// set default filtering
        filter_referenced = enabled;
	filter_tresp2 = enabled;
	filter_tresp3bi = enabled;
	filter_tresp3sub = enabled;
	filter_dselect = enabled;
	filter_arg = enabled;
    }

    public void setRefCountFilter(boolean enabled)
    {
	filter_referenced = enabled;
    }
    public boolean getRefCountFilter() { return filter_referenced; }

    public void setSRClassFilter(int srClass, boolean enabled)
    {
	// Any negative srClass sets all class flags together; a class the switch does not list, such
	// as SRCLASS_TSELECT, changes nothing.
	if (srClass < 0)
	{
	    // set all SRCLASS filters
	    filter_tresp2 = enabled;
	    filter_tresp3bi = enabled;
	    filter_tresp3sub = enabled;
	    filter_dselect = enabled;
	    filter_arg = enabled;
	}
	else switch (srClass)
	{
	case TSynthResp.SRCLASS_TRESP2:
	    filter_tresp2 = enabled;
	    break;
	case TSynthResp.SRCLASS_TRESP3BI:
	    filter_tresp3bi = enabled;
	    break;
	case TSynthResp.SRCLASS_TRESP3SUB:
	    filter_tresp3sub = enabled;
	    break;
	case TSynthResp.SRCLASS_ARG:
	    filter_arg = enabled;
	    break;
	}
    }
    public boolean getSRClassFilter(int srClass)
    {
	// Classes without their own case, such as SRCLASS_TSELECT, report true.
	boolean filter = true;
	switch (srClass)
	{
	case TSynthResp.SRCLASS_TRESP2:
	    filter = filter_tresp2;
	    break;
	case TSynthResp.SRCLASS_TRESP3BI:
	    filter = filter_tresp3bi;
	    break;
	case TSynthResp.SRCLASS_TRESP3SUB:
	    filter = filter_tresp3sub;
	    break;
	case TSynthResp.SRCLASS_ARG:
	    filter = filter_arg;
	    break;
	}
	return filter;
    }

    public boolean isFiltered(int i)
    {
	// A row is filtered if its class flag is set, or if the reference filter is on and refCount is
	// above 0; for example, with all class flags off and the reference filter on, refCount 2 is
	// filtered and refCount 0 is not.
	return getSRClassFilter(tSynthRespAccessor.getSRClass(i)) || (getRefCountFilter() && tSynthRespAccessor.getRefCount(i) > 0);
    }
}
