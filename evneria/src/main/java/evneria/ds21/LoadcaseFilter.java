/*
 * Decides a boolean for each loadcase row from its loadcase class, with one flag for each of the
 * eight Loadcase.LCLASS_ constants. The constructor sets every flag alike, and setLClassFilter
 * changes one flag or all of them. isFiltered looks up the row's class through the model's
 * loadcase accessor and returns that class's flag. Classes outside 1 to 8 always give true.
 */
package evneria.ds21;

import evneria.ds04.AbstractFilter;
import evneria.ds10.LoadcaseAccessor;
import evneria.ds10.Model;

/**
 * A class that can filter dataitems by Loadcase Class
 *
 */
public class LoadcaseFilter extends AbstractFilter {

    /**
     * Taken from Model when the filter is created and used for every later row lookup.
     */
    private final LoadcaseAccessor loadcaseAccessor = Model.getLoadcaseAccessor();

	private boolean filter_static;
	private boolean filter_com;
	private boolean filter_freq;
	private boolean filter_buck;
	private boolean filter_dirdyn;
	private boolean filter_moddyn;
	private boolean filter_heat;
    private boolean filter_esl;

	/**
	 * Every flag gets the same value, so new LoadcaseFilter(true) starts with all eight classes
	 * true.
	 */
	public LoadcaseFilter(boolean filter) {
	    filter_static = filter;
        filter_com = filter;
        filter_freq = filter;
        filter_buck = filter;
        filter_dirdyn = filter;
        filter_moddyn = filter;
        filter_heat = filter;
        filter_esl = filter;
	}

    /**
     * A negative class sets all eight flags and returns; zero or a class above 8 matches no case
     * and changes nothing.
     */
    public void setLClassFilter(int lclass, boolean filter) {
        if (lclass < 0) {
            filter_static = filter;
            filter_com = filter;
            filter_freq = filter;
            filter_buck = filter;
            filter_dirdyn = filter;
            filter_moddyn = filter;
            filter_heat = filter;
            filter_esl = filter;
            return;
        }
        switch (lclass) {
            case Loadcase.LCLASS_STATIC:
                filter_static = filter;
                break;
            case Loadcase.LCLASS_COM:
                filter_com = filter;
                break;
            case Loadcase.LCLASS_FREQ:
                filter_freq = filter;
                break;
            case Loadcase.LCLASS_BUCK:
                filter_buck = filter;
                break;
            case Loadcase.LCLASS_DIRDYN:
                filter_dirdyn = filter;
                break;
            case Loadcase.LCLASS_MODDYN:
                filter_moddyn = filter;
                break;
            case Loadcase.LCLASS_HEAT:
                filter_heat = filter;
                break;
            case Loadcase.LCLASS_ESL:
                filter_esl = filter;
                break;
            default :
        }
    }

    public boolean getLClassFilter(int lclass) {
        // Defaults to true so an unknown class, for example 0 or 9, is reported true whatever the
        // flags hold.
        boolean result = true;
        switch (lclass) {
            case Loadcase.LCLASS_STATIC:
                result = filter_static;
                break;
            case Loadcase.LCLASS_COM:
                result = filter_com;
                break;
            case Loadcase.LCLASS_FREQ:
                result = filter_freq;
                break;
            case Loadcase.LCLASS_BUCK:
                result = filter_buck;
                break;
            case Loadcase.LCLASS_DIRDYN:
                result = filter_dirdyn;
                break;
            case Loadcase.LCLASS_MODDYN:
                result = filter_moddyn;
                break;
            case Loadcase.LCLASS_HEAT:
                result = filter_heat;
                break;
            case Loadcase.LCLASS_ESL:
                result = filter_esl;
                break;
            default :
        }
        return result;
    }

	public boolean isFiltered(int rowid) {
	    // For example a row whose class is LCLASS_HEAT (7) returns filter_heat.
	    return getLClassFilter(loadcaseAccessor.getLClass(rowid));
	}
}
