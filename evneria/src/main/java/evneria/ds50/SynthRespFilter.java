/*
 * Decides per id whether an entry from the SynthRespAccessor is filtered, combining one flag per
 * response class with a flag for referenced entries. Setters change the flags, and isFiltered then
 * reads the entry's class and reference count and tests them against those flags.
 */
package evneria.ds50;

import evneria.ds04.AbstractFilter;
import evneria.ds10.Model;
import evneria.ds10.SynthRespAccessor;

//******************************************************************************
// SynthRespFilter ************************************************************
//******************************************************************************

public class SynthRespFilter extends AbstractFilter {

    private final SynthRespAccessor synthRespAccessor;

    /**
     * When true, any entry whose reference count is above zero is filtered whatever its class
     * flag.
     */
    private boolean filter_referenced;

    private boolean filter_dresp2;
    private boolean filter_dresp3bi;
    private boolean filter_dresp3sub;
    private boolean filter_dselect;
    private boolean filter_arg;

    public SynthRespFilter(boolean initVal) {
	synthRespAccessor = Model.getSynthRespAccessor();
	filter_referenced = initVal;
	filter_dresp2 = initVal;
	filter_dresp3bi = initVal;
	filter_dresp3sub = initVal;
	filter_dselect = initVal;
	filter_arg = initVal;
    }

    public void setRefCountFilter(boolean filter_out) {
	filter_referenced = filter_out;
    }

    // **************************************************************************
    // Filter accessors

    public boolean getRefCountFilter() {
	return filter_referenced;
    }

    // A negative srclass sets every class filter at once
    public void setSRClassFilter(int srclass, boolean filter_out) {
	if (srclass < 0) {
	    filter_dresp2 = filter_out;
	    filter_dresp3bi = filter_out;
	    filter_dresp3sub = filter_out;
	    filter_dselect = filter_out;
	    filter_arg = filter_out;
	    return;
	}
	switch (srclass) {
	case 1 : filter_dresp2 = filter_out; break;   
	case 2 : filter_dresp3bi = filter_out; break;   
	case 3 : filter_dresp3sub = filter_out; break;   
	case 4 : filter_dselect = filter_out; break;   
	case 1001 : filter_arg = filter_out; break;   
	}
    }

    /**
     * Classes with no case here, including negative ones, keep the default and count as filtered.
     */
    public boolean getSRClassFilter(int srclass) {
	boolean out = true;
	switch (srclass) {
	case 1 : out = filter_dresp2; break;   
	case 2 : out = filter_dresp3bi; break;   
	case 3 : out = filter_dresp3sub; break;   
	case 4 : out = filter_dselect; break;   
	case 1001 : out = filter_arg; break;   
	}
	return out;
    }

    // **************************************************************************
    // Override AbstractFilter

    public boolean isFiltered(int id) {
	// Example: class 2 with its flag false, reference flag true and reference count 3 gives true;
	// short-circuiting means the count is read only when the class flag is false and the reference
	// flag is true.
	return      getSRClassFilter(synthRespAccessor.getSRClass(id))
	    || (    getRefCountFilter() && (synthRespAccessor.getRefCount(id) > 0)); 
    }

}
