package evneria.ds04;

/*
 * Abstract class for a user or reviewable list filter
 */
public abstract class AbstractFilter {

  /**
   * Decides for one list index whether this filter applies; subclasses supply the test.
   */
  public abstract boolean isFiltered(int index);

}
