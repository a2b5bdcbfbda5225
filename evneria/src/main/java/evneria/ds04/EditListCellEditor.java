/*
 * Cell editor that supplies EditList's single editor component and starts editing a given row.
 */
package evneria.ds04;

import java.awt.Component;

import javax.swing.CellEditor;

public interface EditListCellEditor extends CellEditor
{
	Component getEditorComponent(EditList parent);

	void startCellEditing(EditList parent, Object value, int index);

	int getCellEditorIndex();

	void listUpdated();
}
