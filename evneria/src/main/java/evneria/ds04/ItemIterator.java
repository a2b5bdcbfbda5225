package evneria.ds04;

/**
 * Iterator over items in a collection.
 */
public interface ItemIterator  {

    /**
     * Checks if forward iteration can be continued.
     *
     * @return <code>true</code> if forward iteration can be continued.
     */
    boolean hasNext();

    /**
     * Returns the next item in a forward iteration.
     *
     * @return the next item in a forward iteration.
     */
    int next();

    /**
     * Checks if backward iteration can be continued.
     *
     * @return <code>true</code> if backward iteration can be continued.
     */
    boolean hasPrev();

    /**
     * Returns the previous item in a backward iteration.
     *
     * @return the previous item in a backward iteration.
     */
    int prev();
}
