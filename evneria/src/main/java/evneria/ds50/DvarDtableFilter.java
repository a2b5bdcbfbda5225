/*
 * Filters the combined dvar and dtable list, keeping one flag for class 100001 and handing every
 * other class to a DesignVariableFilter, so callers can set and test all classes through one
 * object.
 */
package evneria.ds50;

import evneria.ds04.AbstractFilter;
import evneria.ds10.DvarDtableAccessor;
import evneria.ds10.Model;

public class DvarDtableFilter extends AbstractFilter
  {
  private DvarDtableAccessor dvarDtableAccessor;

  private DesignVariableFilter filter_dvar;
  private boolean filter_dtable;

  public DvarDtableFilter(boolean initState)
    {
    super();

    dvarDtableAccessor = Model.getDvarDtableAccessor();

    filter_dvar = new DesignVariableFilter(initState);
    filter_dtable = initState;
    }

  // class 100001 selects the dtable entries, all others go to the design variable filter
  public void setDvarClassFilter(int dvarClass, boolean filter)
    {
    if (dvarClass == 100001)
      {
      filter_dtable = filter;
      }
    else
      {
      filter_dvar.setDvarClassFilter(dvarClass,filter);
      }
    }

  public boolean getDvarClassFilter(int dvarClass)
    {
    if (dvarClass == 100001)
      {
      return filter_dtable;
      }
    else
      {
      return filter_dvar.getDvarClassFilter(dvarClass);
      }
    }

  /**
   * index is a position in the combined list. Its class is looked up first, then the matching flag
   * is returned. Example: an entry of class 100001 returns filter_dtable, and an entry of class 2
   * returns the DesignVariableFilter's flag for class 2.
   */
  public boolean isFiltered(int index)
    {
    int dvarClass = dvarDtableAccessor.getDvarClass(index);
    if (dvarClass == 100001)
      {
      return filter_dtable;
      }
    else
      {
      return filter_dvar.getDvarClassFilter(dvarClass);
      }
    }
  }
