/*
 * Decides a boolean for each data row from the row's numeric load-set class. Each of the nineteen
 * recognised classes (1 to 18 and 21) has its own flag. The constructor gives every flag one
 * starting value, and setLClassFilter changes one flag or all of them. isFiltered reads the row's
 * class through the model's load-set accessor and returns the matching flag via getLClassFilter.
 * Classes with no flag, such as 0, 19 or 20, are never stored and always read back as true.
 */
package evneria.ds21;

import evneria.ds04.AbstractFilter;
import evneria.ds10.LoadSetAccessor;
import evneria.ds10.Model;

/**
 * A class that can filter dataitems by Load Set Class
 *
 */
public class LoadSetFilter extends AbstractFilter {

    /**
     * Fetched once from Model when the filter is built, since field initializers run before the
     * constructor body; every later row lookup goes through this same accessor.
     */
    private final LoadSetAccessor loadsetAccessor = Model.getLoadSetAccessor();

	/**
	 * One flag per load-set class; the class number each flag answers for is fixed only by the
	 * case labels in setLClassFilter and getLClassFilter, which must be kept in step when a class
	 * is added.
	 */
	private boolean filter_load;
	private boolean filter_loadadd;
	private boolean filter_deform;
	private boolean filter_grav;
	private boolean filter_cent;
	private boolean filter_temp;
	private boolean filter_method;
	private boolean filter_dload;
	private boolean filter_freq;
	private boolean filter_sdamp;
	private boolean filter_darea;
	private boolean filter_delay;
	private boolean filter_dphase;
    private boolean filter_tabled;
    private boolean filter_random;
	private boolean filter_tabrnd;
	private boolean filter_rcross;
    private boolean filter_heat;
    private boolean filter_nlparm;

	/**
	 * Every flag starts with the same value, so new LoadSetFilter(false) begins with all nineteen
	 * classes false.
	 */
	public LoadSetFilter(boolean filter) {
	    filter_load = filter;
        filter_loadadd = filter;
        filter_deform = filter;
        filter_grav = filter;
        filter_cent = filter;
        filter_temp = filter;
        filter_method = filter;
        filter_dload = filter;
        filter_freq = filter;
        filter_sdamp = filter;
        filter_darea = filter;
        filter_delay = filter;
        filter_dphase = filter;
        filter_tabled = filter;
        filter_random = filter;
        filter_tabrnd = filter;
        filter_rcross = filter;
        filter_heat = filter;
        filter_nlparm = filter;
	}

	/**
	 * Any negative lclass acts as "all classes": for example setLClassFilter(-1, true) sets all
	 * nineteen flags and returns before the switch.
	 */
	public void setLClassFilter(int lclass, boolean filter) {
	    if (lclass < 0) {
            filter_load = filter;
            filter_loadadd = filter;
            filter_deform = filter;
            filter_grav = filter;
            filter_cent = filter;
            filter_temp = filter;
            filter_method = filter;
            filter_dload = filter;
            filter_freq = filter;
            filter_sdamp = filter;
            filter_darea = filter;
            filter_delay = filter;
            filter_dphase = filter;
            filter_tabled = filter;
            filter_random = filter;
            filter_tabrnd = filter;
            filter_rcross = filter;
            filter_heat = filter;
            filter_nlparm = filter;
            return;
        }
        // Zero and unlisted positive classes such as 19 or 20 reach the empty default and leave
        // every flag unchanged.
        switch (lclass) {
            case 1:
                filter_load = filter;
                break;
            case 2:
                filter_loadadd = filter;
                break;
            case 3:
                filter_deform = filter;
                break;
            case 4:
                filter_grav = filter;
                break;
            case 5:
                filter_cent = filter;
                break;
            case 6:
                filter_temp = filter;
                break;
            case 7:
                filter_method = filter;
                break;
            case 8:
                filter_dload = filter;
                break;
            case 9:
                filter_freq = filter;
                break;
            case 10:
                filter_sdamp = filter;
                break;
            case 11:
                filter_darea = filter;
                break;
            case 12:
                filter_delay = filter;
                break;
            case 13:
                filter_dphase = filter;
                break;
            case 14:
                filter_tabled = filter;
                break;
            case 15:
                filter_random = filter;
                break;
            case 16:
                filter_tabrnd = filter;
                break;
            case 17:
                filter_rcross = filter;
                break;
            case 18:
                filter_heat = filter;
                break;
            case 21:
                filter_nlparm = filter;
                break;
            default :
        }
	}

    public boolean getLClassFilter(int lclass) {
        // Starts at true so any class without a flag, for example 0, 19, 20 or a negative number,
        // reports true whatever the stored flags hold.
        boolean result = true;
        switch (lclass) {
            case 1:
                result = filter_load;
                break;
            case 2:
                result = filter_loadadd;
                break;
            case 3:
                result = filter_deform;
                break;
            case 4:
                result = filter_grav;
                break;
            case 5:
                result = filter_cent;
                break;
            case 6:
                result = filter_temp;
                break;
            case 7:
                result = filter_method;
                break;
            case 8:
                result = filter_dload;
                break;
            case 9:
                result = filter_freq;
                break;
            case 10:
                result = filter_sdamp;
                break;
            case 11:
                result = filter_darea;
                break;
            case 12:
                result = filter_delay;
                break;
            case 13:
                result = filter_dphase;
                break;
            case 14:
                result = filter_tabled;
                break;
            case 15:
                result = filter_random;
                break;
            case 16:
                result = filter_tabrnd;
                break;
            case 17:
                result = filter_rcross;
                break;
            case 18:
                result = filter_heat;
                break;
            case 21:
                result = filter_nlparm;
                break;
            default :
        }
        return result;
    }

    @Override
    public boolean isFiltered(int rowid) {
	    // Two-step lookup: the accessor maps the row id to its class, then that class picks the
	    // flag, so a row of class 21 returns filter_nlparm.
	    return getLClassFilter(loadsetAccessor.getLClass(rowid));
	}
}
