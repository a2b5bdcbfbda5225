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
import evneria.ds21.Findex;

/**
 * FindexValue is a visual object that combines a combo box for showing Findex labels
 * and a check box/label that show when multiple options are available
 *
 */
public class FindexValue
{
	private JLabel label;
	private JCheckBox cb;
	private JPanel labelPanel;
	private JComboBox value;

	/**
	 * Create a FindexValue with the specified label
	 * @param labelString the text of the label
	 */
	public FindexValue(String labelString)
	{
		this(labelString, null, false);
	}

	/**
	 * Create a FindexValue with the specified label and action listener
	 * @param labelString the text of the label
	 * @param listener the ActionListener to use
	 */
	public FindexValue(String labelString, ActionListener listener)
	{
		this(labelString, listener, false);
	}

	/**
	 * Create a FindexValue with the specified label, made small if designated
	 * @param labelString the text of the label
	 * @param makeSmall whether the text should be small (size 10) or regular sized (size 11)
	 */
	public FindexValue(String labelString, boolean makeSmall)
	{
		this(labelString, null, makeSmall);
	}

	/**
	 * Create a FindexValue with the specified label and action listener, made small if
	 * designated
	 * @param labelString the text of the label
	 * @param listener the ActionListener to use
	 * @param makeSmall whether the text should be small (size 10) or regular sized (size 11)
	 */
	public FindexValue(String labelString, ActionListener listener, boolean makeSmall)
	{
		label = new JLabel();
		label.setText(labelString);

		cb = new JCheckBox();
		cb.setText(labelString);

		labelPanel = new JPanel();
		// OverlayLayout stacks the label and the check box in one spot. setMultiple shows only one
		// of them at a time, so the panel keeps its place in the layout.
		labelPanel.setLayout(new OverlayLayout(labelPanel));
		labelPanel.add(label);
		labelPanel.add(cb);
		// The object starts in single mode with only the label shown, so isSelected returns true.
		cb.setVisible(false);

		FilteredStateListModel findices = new FilteredStateListModel(Model.getFindexAccessor());

		value = new JComboBox(findices);

		// A null listener is allowed and simply adds no listener.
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
	 * Set whether this FindexValue should allow for multiple entities to be edited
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
	 * Set the value of this FindexValue
	 * @param value the index of the Findex value; a negative value selects the first entry
	 */
	public void setValue(int value)
	{
		// The filtered list is refreshed first, so items added since the last refresh can be
		// selected.
		listUpdated();
		if (value > -1)
		{
			// value is an index into the findex accessor, not a position in the combo box; the
			// item is selected by identity.
			Object f = Model.getFindexAccessor().getItem(value);
			this.value.setSelectedItem(f);
		}
		else
			this.value.setSelectedIndex(0);
	}

	/**
	 * Get the index of the Findex value; -1 if no Findex is selected
	 */
	public int getValue()
	{
		int index = -1;
		Object o = value.getSelectedItem();
		// Any selected entry that is not a Findex gives -1.
		if (o instanceof Findex)
			index = ((Findex) o).index;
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
	 * Update the display if the list model associated with this FindexValue changes
	 */
	public void listUpdated()
	{
		// This cast relies on the model set in the constructor; setting any other model type
		// breaks it.
		FilteredStateListModel list = (FilteredStateListModel) value.getModel();
		list.listUpdated();
	}

	/**
	 * Determine if this FindexValue is selected for editing; the selection state is true if the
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
