/*
 * Row editor component: prepared per element, commits through editCell, writes values out via
 * getCell.
 */
package evneria.ds04;

import java.awt.Component;

public interface EditListCell
{
	void getCell(Object value);

	void editCell(EditListCellEditor editor);

	void prepareCell(
		EditList parent,
		Object value,
		int index,
		boolean isSelected);

	Component getCellComponent();

	void listUpdated();
}
