package evneria.ds22;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import evneria.ds04.FilteredStateListModel;
import evneria.ds04.FontGlobals;
import evneria.ds10.Model;
import evneria.ds21.Material;
import evneria.ds21.MaterialFilter;

/**
 * MaterialValue is a visual object that combines a combo box for showing materials
 * and a check box/label that show when multiple options are available
 *
 */
public class MaterialValue
{
	private JLabel label;
	private JCheckBox cb;
	private JPanel labelPanel;
	private JComboBox value;

	/** Material types deciding which material classes are listed */
	public static final int TYPE_MAT1 = 0;
	public static final int TYPE_SHELL = 1;
	public static final int TYPE_SOLID = 2;
	public static final int TYPE_AXIS = 3;
	public static final int TYPE_SHELL_MID23 = 4;
	public static final int TYPE_RHO = 5;

	/**
	 * Create a MaterialValue with the specified label
	 * @param labelString the text of the label
	 */
	public MaterialValue(String labelString, int type)
	{
		this(labelString, type, null, false);
	}

	/**
	 * Create a MaterialValue with the specified label and action listener
	 * @param labelString the text of the label
	 * @param listener the ActionListener to use
	 */
	public MaterialValue(String labelString, int type, ActionListener listener)
	{
		this(labelString, type, listener, false);
	}

	/**
	 * Create a MaterialValue with the specified label, made small if designated
	 * @param labelString the text of the label
	 * @param makeSmall whether the text should be small (size 10) or regular sized (size 11)
	 */
	public MaterialValue(String labelString, int type, boolean makeSmall)
	{
		this(labelString, type, null, makeSmall);
	}

	/**
	 * Create a MaterialValue with the specified label and action listener, made small if designated
	 * @param labelString the text of the label
	 * @param listener the ActionListener to use
	 * @param makeSmall whether the text should be small (size 10) or regular sized (size 11)
	 */
	public MaterialValue(String labelString, int type, ActionListener listener, boolean makeSmall)
	{
		label = new JLabel();
		label.setText(labelString);

		cb = new JCheckBox();
		cb.setText(labelString);

		labelPanel = new JPanel();
		labelPanel.setLayout(new OverlayLayout(labelPanel));
		labelPanel.add(label);
		labelPanel.add(cb);
		// The object starts in single mode, so isSelected returns true until setMultiple(true) is
		// called.
		cb.setVisible(false);

		FilteredStateListModel materials;
		// Only TYPE_SHELL_MID23 adds a "No material" entry. That entry is not a Material, so
		// getValue returns -1 when it is chosen.
		if (type == TYPE_SHELL_MID23)
			materials = new FilteredStateListModel(Model.getMaterialAccessor(), "No material");
		else
			materials = new FilteredStateListModel(Model.getMaterialAccessor());

		MaterialFilter materialFilter = new MaterialFilter(true);
		// Class 1 gets the same setting for every type, and the branches below add more classes.
		// TYPE_MAT1 sets only class 1, while TYPE_RHO sets classes 1, 2, 3, 6 and 7.
		materialFilter.setMClassFilter(1, false);
		// TYPE_SHELL and TYPE_SHELL_MID23 share the same class settings and differ only in the
		// extra entry.
		if (type == TYPE_SHELL || type == TYPE_SHELL_MID23)
		{
			materialFilter.setMClassFilter(2, false);
			materialFilter.setMClassFilter(6, false);
		}
		else if (type == TYPE_SOLID)
			materialFilter.setMClassFilter(7, false);
		else if (type == TYPE_AXIS)
			materialFilter.setMClassFilter(3, false);
		else if (type == TYPE_RHO)
		{
			materialFilter.setMClassFilter(2, false);
			materialFilter.setMClassFilter(3, false);
			materialFilter.setMClassFilter(6, false);
			materialFilter.setMClassFilter(7, false);
		}
		// An unknown type value gets only the class 1 setting.
		materials.setListFilter(materialFilter);

		value = new JComboBox(materials);

		if (listener != null)
			value.addActionListener(listener);

		if (makeSmall)
		{
			label.setFont(FontGlobals.dialog10);
			cb.setFont(FontGlobals.dialog10);
			value.setFont(FontGlobals.dialog10);
		}
		else
		{
			label.setFont(FontGlobals.dialog11);
			cb.setFont(FontGlobals.dialog11);
			value.setFont(FontGlobals.dialog11);
		}
	}

	/**
	 * Set whether this MaterialValue should allow for multiple entities to be edited
	 * That is, whether a check box or a label will be shown
	 * @param multiple true if multiple selections allowed
	 */
	public void setMultiple(boolean multiple)
	{
		if (multiple)
		{
			label.setVisible(false);
			cb.setVisible(true);
			// Entering multiple mode always unticks the box, so no value applies until the user
			// ticks it.
			cb.setSelected(false);
		}
		else
		{
			label.setVisible(true);
			cb.setVisible(false);
		}
	}

	/**
	 * Set the value of this MaterialValue
	 * @param value the index of the Material value; a negative value selects the first entry
	 */
	public void setValue(int value)
	{
		// The list is refreshed first, so materials added since the last refresh can be selected.
		listUpdated();
		if (value > -1)
		{
			// value is an index into the material accessor, not a position in the combo box.
			Object m = Model.getMaterialAccessor().getItem(value);
			this.value.setSelectedItem(m);
		}
		else
			this.value.setSelectedIndex(0);
	}

	/**
	 * Get the index of the Material value; -1 if no Material is selected
	 */
	public int getValue()
	{
		int index = -1;
		Object o = value.getSelectedItem();
		// The "No material" entry, or any other non-Material entry, gives -1.
		if (o instanceof Material)
			index = ((Material) o).index;
		return index;
	}

	/**
	 * Get the label component
	 */
	public JComponent getLabelComponent()
	{
		return labelPanel;
	}

	/**
	 * Get the value component
	 */
	public JComponent getValueComponent()
	{
		return value;
	}

	/**
	 * Set whether the visual components are visible; does not affect any other part of the
	 * object
	 * @param visible true if to become visible
	 */
	public void setVisible(boolean visible)
	{
		labelPanel.setVisible(visible);
		value.setVisible(visible);
	}

	/**
	 * Update the display if the list model associated with this MaterialValue changes
	 */
	public void listUpdated()
	{
		// This cast relies on the model set in the constructor.
		FilteredStateListModel list = (FilteredStateListModel) value.getModel();
		list.listUpdated();
	}

	/**
	 * Determine if this MaterialValue is selected for editing; the selection state is true if the
	 * object does not have checkboxes visible and false if it does but the checkboxes are not
	 * selected
	 * @return true if the object should be edited, false otherwise
	 */
	public boolean isSelected()
	{
		// In single mode this is always true; in multiple mode it is true only when the box is
		// ticked.
		return !cb.isVisible() || cb.isSelected();
	}
}
