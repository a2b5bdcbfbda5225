/*
 * Filters shared-object list entries by class: it reads each entry's class through the model's Dll
 * accessor and returns the flag for that class.
 */
package evneria.ds50;

import evneria.ds04.AbstractFilter;
import evneria.ds10.DllAccessor;
import evneria.ds10.Model;

/**
 * The subclass is used to filter objects in a javax.swing.JList.
 */
public class DllFilter extends AbstractFilter {
    private final DllAccessor dllAccessor = Model.getDllAccessor();
    private boolean filter_0;
    private boolean filter_1;

    public DllFilter(boolean state) {
        filter_0 = state;
        filter_1 = state;
    }

    /**
     * Only DCLASS_DRESP3 and DCLASS_DLIB have flags. A negative code sets both, and any other code
     * changes nothing.
     */
    public void setDClassFilter(int dclass, boolean state) {
        if(dclass < 0) {
            filter_0 = state;
            filter_1 = state;
            return;
        }
        switch (dclass) {
            case Dll.DCLASS_DRESP3:
                filter_0 = state;
                break;
            case Dll.DCLASS_DLIB:
                filter_1 = state;
                break;
        }
    }

    public boolean getDClassFilter(int dclass) {
        // Defaults to true, so DCLASS_GNMASS and unknown codes are always reported as filtered.
        boolean filter = true;
        switch (dclass) {
            case Dll.DCLASS_DRESP3:
                 filter = filter_0;
                 break;
            case Dll.DCLASS_DLIB:
                 filter = filter_1;
                 break;
        }
        return(filter);
    }

    public boolean isFiltered(int index) {
        int dclass = dllAccessor.getDClass(index);
        return(getDClassFilter(dclass));
    }
}
