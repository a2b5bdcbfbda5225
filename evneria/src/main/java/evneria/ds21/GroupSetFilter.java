/*
 * Decides for each groupset index whether it passes by looking up that groupset's class through
 * the model's accessor and returning the flag kept for that class. The constructor sets all five
 * class flags to one value, and setGSClassFilter changes one flag or all of them.
 */
package evneria.ds21;

import evneria.ds04.AbstractFilter;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;

/** A filter for groupsets. */
public class GroupSetFilter extends AbstractFilter {

    private final GroupSetAccessor groupSetAccessor = Model.getGroupSetAccessor();

    private boolean filter_assem;
    private boolean filter_all;
    private boolean filter_any;
    private boolean filter_propset;
    private boolean filter_private;

    public GroupSetFilter(boolean filter) {
        this.filter_assem = filter;
        this.filter_all = filter;
        this.filter_any = filter;
        this.filter_propset = filter;
        this.filter_private = filter;
    }

    public void setGSClassFilter(int gsclass, boolean filter) {
        // A negative class sets all five flags at once; an unrecognised non-negative class changes
        // nothing.
        if (gsclass < 0) {
            this.filter_assem = filter;
            this.filter_all = filter;
            this.filter_any = filter;
            this.filter_propset = filter;
            this.filter_private = filter;
            return;
        }
        switch (gsclass) {
            case GroupSet.GSCLASS_ASSEM:    this.filter_assem = filter;     break;
            case GroupSet.GSCLASS_ALL:      this.filter_all = filter;       break;
            case GroupSet.GSCLASS_ANY:      this.filter_any = filter;       break;
            case GroupSet.GSCLASS_PROPSET:  this.filter_propset = filter;   break;
            case GroupSet.GSCLASS_PRIVATE:  this.filter_private = filter;   break;
        }
    }

    public boolean getGSClassFilter(int gsclass) {
        // A class with no flag of its own returns true; for example, class 0 passes whatever the
        // flags hold.
        boolean ret = true;
        switch (gsclass) {
            case GroupSet.GSCLASS_ASSEM:    ret = this.filter_assem;     break;
            case GroupSet.GSCLASS_ALL:      ret = this.filter_all;       break;
            case GroupSet.GSCLASS_ANY:      ret = this.filter_any;       break;
            case GroupSet.GSCLASS_PROPSET:  ret = this.filter_propset;   break;
            case GroupSet.GSCLASS_PRIVATE:  ret = this.filter_private;   break;
        }
        return ret;
    }

    public boolean isFiltered(int index) {
        return getGSClassFilter(groupSetAccessor.getGSClass(index));
    }
}
