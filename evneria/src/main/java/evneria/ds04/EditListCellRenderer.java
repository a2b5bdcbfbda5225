/*
 * Supplies a painting component per row from its value, index and selection.
 */
package evneria.ds04;

import java.awt.Component;

public interface EditListCellRenderer
{
	Component getRendererComponent(
		EditList parent,
		Object value,
		int index,
		boolean isSelected);

	void listUpdated();
}
