package evneria.ds04;

/**
 *		EditListModel2 defines a set of methods to work with a list.
 *		This set of methods is used in {@link EditList} as an option.
 *		EditList passes the same value for start and end.
 */
public interface EditListModel2 extends EditListModel
{
	/**
	 *		Checks if it is possible to cut the item with a given index.
	 */
	boolean canCut(int start, int end);

	/**
	 *		Checks if it is possible to copy the item with a given index.
	 */
	boolean canCopy(int start, int end);

	/**
	 *		Checks if it is possible to insert the copied item
	 *		at a given position.
	 */
	boolean canPaste(int start, int end);

	/**
	 *		Checks if it is possible to delete the item at a given position.
	 */
	boolean canDelete(int start, int end);

	/**
	 *		Cuts the item with a given index.
	 */
	void cut(int start, int end);

	/**
	 *		Copies the item with a given index.
	 */
	void copy(int start, int end);

	/**
	 *		Inserts the copied item at a given position. The previously
	 *		copied item must be stored internally in the model (not in
	 *		the component).
	 */
	void paste(int start, int end);

	/**
	 *		Removes the elements with the given indexes.
	 */
	void delete(int start, int end);
}
