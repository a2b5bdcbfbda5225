/*
 * Decides for each set class whether list items are hidden. Each of the five known classes has its
 * own flag, and isFiltered looks up an item's class through the model's set accessor and returns
 * that class's flag, so true means the item is filtered out.
 */
package evneria.ds21;

import evneria.ds04.AbstractFilter;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;

public class SetFilter extends AbstractFilter
{     
    private final SetAccessor setAccessor;        

    private boolean filter_grid;
    private boolean filter_elem;
    private boolean filter_mode;
    private boolean filter_privgrid;
    private boolean filter_privelem;
    
    public SetFilter(boolean filt)
    {
        super();
        
        setAccessor = Model.getSetAccessor();
        
        // Every flag starts at the same value, so new SetFilter(true) hides all classes until
        // setSClassFilter clears individual ones.
        filter_grid = filt;
        filter_elem = filt;
        filter_mode = filt;
        filter_privgrid = filt;
        filter_privelem = filt;
    }
    
    /** A negative class sets the flag for every set class. */
    public void setSClassFilter(int fclass, boolean flag)
    {
        if (fclass < 0) {
            filter_grid = flag;
            filter_elem = flag;
            filter_mode = flag;
            filter_privgrid = flag;
            filter_privelem = flag;
            return;
        }
        
        // A non-negative class other than 2, 4, 5, 6 or 7 matches no case and leaves every flag
        // unchanged.
        switch (fclass) {
            case 2:
                filter_grid = flag;
                break;
            case 4:
                filter_elem = flag;
                break;
            case 5:
                filter_mode = flag;
                break;
            case 6:
                filter_privgrid = flag;
                break;
            case 7:
                filter_privelem = flag;
                break;
        }
    }
    
    public boolean getSClassFilter(int fclass)
    {
        // Starting at true means a class without its own flag, for example 3, is reported as
        // filtered out.
        boolean flag = true;
        
        switch (fclass) {
            case 2:
                flag = filter_grid;
                break;
            case 4:
                flag = filter_elem;
                break;
            case 5:
                flag = filter_mode;
                break;
            case 6:
                flag = filter_privgrid;
                break;
            case 7:
                flag = filter_privelem;
                break;
        }
        
        return flag;
            
    }

    /**Returns true if the item specified by index should be filtered out.*/
    public boolean isFiltered(int index)
    {
        int sclass = setAccessor.getSClass(index);
        
        return getSClassFilter(sclass);

    }
    
}
