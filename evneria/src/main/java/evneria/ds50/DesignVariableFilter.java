/*
 * Decides, by design variable class, whether a list entry is filtered, with one flag for each of
 * the seven classes from CLASS_IND_CONT through CLASS_DVP4. isFiltered looks up the class of the
 * entry at an index through the model's accessor and returns that class's flag. A true flag
 * reports the entry as filtered. Callers such as DesignVariableValue therefore start with every
 * flag true and clear the classes they want to list.
 */
package evneria.ds50;

import evneria.ds04.AbstractFilter;
import evneria.ds10.DesignVariableAccessor;
import evneria.ds10.Model;

/**
 * The subclass is used to filter objects in a javax.swing.JList.
 */
public class DesignVariableFilter extends AbstractFilter {
    private final DesignVariableAccessor designVariableAccessor =
                                         Model.getDesignVariableAccessor();
    private boolean filter_0;
    private boolean filter_1;
    private boolean filter_2;
    private boolean filter_3;
    private boolean filter_4;
    private boolean filter_5;
    private boolean filter_6;

    public DesignVariableFilter(boolean state) {
        filter_0 = state;
        filter_1 = state;
        filter_2 = state;
        filter_3 = state;
        filter_4 = state;
        filter_5 = state;
        filter_6 = state;
    }

    /**
     * A negative kind sets all seven flags at once. A non-negative kind that is not one of the
     * seven classes changes nothing.
     */
    public void setDvarClassFilter(int kind, boolean state) {
        if(kind < 0) {
            filter_0 = state;
            filter_1 = state;
            filter_2 = state;
            filter_3 = state;
            filter_4 = state;
            filter_5 = state;
            filter_6 = state;
            return;
        }
        switch (kind) {
            case DesignVariable.CLASS_IND_CONT:
                filter_0 = state;
                break;
            case DesignVariable.CLASS_IND_DISC:
                filter_1 = state;
                break;
            case DesignVariable.CLASS_LINK:
                filter_2 = state;
                break;
            case DesignVariable.CLASS_DVP1:
                filter_3 = state;
                break;
            case DesignVariable.CLASS_DVP2:
                filter_4 = state;
                break;
            case DesignVariable.CLASS_DVP3:
                filter_5 = state;
                break;
            case DesignVariable.CLASS_DVP4:
                filter_6 = state;
                break;
        }
    }

    public boolean getDvarClassFilter(int kind) {
        // Starts at true, so CLASS_DTABLE and any other unmatched kind are always reported as
        // filtered, whatever the flags hold.
        boolean filter = true;
        switch (kind) {
            case DesignVariable.CLASS_IND_CONT:
                 filter = filter_0;
                 break;
            case DesignVariable.CLASS_IND_DISC:
                 filter = filter_1;
                 break;
            case DesignVariable.CLASS_LINK:
                 filter = filter_2;
                 break;
            case DesignVariable.CLASS_DVP1:
                 filter = filter_3;
                 break;
            case DesignVariable.CLASS_DVP2:
                 filter = filter_4;
                 break;
            case DesignVariable.CLASS_DVP3:
                 filter = filter_5;
                 break;
            case DesignVariable.CLASS_DVP4:
                 filter = filter_6;
                 break;
        }
        return(filter);
    }

    public boolean isFiltered(int index) {
        int kind = designVariableAccessor.getDvarClass(index);
        return(getDvarClassFilter(kind));
    }
}
