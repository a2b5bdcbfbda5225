/*
 * Indexed elements shown by EditList; isListEmpty decides whether EditList caches row size.
 */
package evneria.ds04;

public interface EditListModel
{
	Object getElementAt(int index);

	int getSize();

	boolean isListEmpty();
}
