/*
 * Decides a boolean for each material row from its material class, holding flags for five classes:
 * MCLASS_1, 2, 3, 8 and 9. isFiltered gets the row's class from the model's material accessor and
 * returns the matching flag.
 */
package evneria.ds21;

import evneria.ds04.AbstractFilter;
import evneria.ds10.MaterialAccessor;
import evneria.ds10.Model;

/**
 * A class that can filter dataitems by Material Class
 *
 */
public class MaterialFilter extends AbstractFilter {

    /**
     * Bound to Model's material accessor when the filter is built.
     */
    private final MaterialAccessor materialAccessor = Model.getMaterialAccessor();

	private boolean filter_1;
	private boolean filter_2;
	private boolean filter_3;
	private boolean filter_8;
	private boolean filter_9;

	public MaterialFilter(boolean filter) {
	    filter_1 = filter;
        filter_2 = filter;
        filter_3 = filter;
        filter_8 = filter;
        filter_9 = filter;
	}

    /**
     * A negative class sets all five flags; MCLASS_4, MCLASS_5 and unknown numbers change nothing.
     */
    public void setMClassFilter(int mclass, boolean filter) {
	    if (mclass < 0) {
            filter_1 = filter;
            filter_2 = filter;
            filter_3 = filter;
            filter_8 = filter;
            filter_9 = filter;
            return;
        }
        switch (mclass) {
            case Material.MCLASS_1:
                filter_1 = filter;
                break;
            case Material.MCLASS_2:
                filter_2 = filter;
                break;
            case Material.MCLASS_3:
                filter_3 = filter;
                break;
            case Material.MCLASS_8:
                filter_8 = filter;
                break;
            case Material.MCLASS_9:
                filter_9 = filter;
                break;
            default :
        }
	}

    public boolean getMClassFilter(int mclass) {
        // Classes without a flag, including MCLASS_4 and MCLASS_5, always report true.
        boolean result = true;
        switch (mclass) {
            case Material.MCLASS_1:
                result = filter_1;
                break;
            case Material.MCLASS_2:
                result = filter_2;
                break;
            case Material.MCLASS_3:
                result = filter_3;
                break;
            case Material.MCLASS_8:
                result = filter_8;
                break;
            case Material.MCLASS_9:
                result = filter_9;
                break;
            default :
        }
	    return result;
	}

    public boolean isFiltered(int rowid) {
	    // For example a row of class MCLASS_9 (value 7) returns filter_9.
	    return getMClassFilter(materialAccessor.getMClass(rowid));
	}
}
