package evneria.ds22;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import evneria.ds04.FontGlobals;

/**
 * A class used to define user input for selecting one of a fixed
 * list of choices presented as a JComboBox.
 */
public class SpecialValue {

	/**
	 * The label and checkbox share labelPanel through OverlayLayout. Exactly one of them is
	 * visible, and the checkbox shows only in multiple mode.
	 */
	private JLabel label = new JLabel();
	private JCheckBox cb;
	private JPanel labelPanel;
	private JComboBox value;


	/**
	 * Each constant picks a choice list in changeType. Any other number leaves the combo box
	 * empty, so getValue returns -1.
	 */
	public static final int TYPE_FT = 0;
	public static final int TYPE_LAM = 1;
	public static final int TYPE_MEM = 2;
	public static final int TYPE_SOUT = 3;
	public static final int TYPE_LIBRARY = 4;
	public static final int TYPE_CSLIB1 = 5;
	public static final int TYPE_CSLIB2 = 6;
	public static final int TYPE_SO = 7;
	public static final int TYPE_EMD2 = 8;
	public static final int TYPE_AUTORIB = 9;
	public static final int TYPE_SPOT = 10;


	/**
	 * Constructor builds the data panel
	 * @param labl label
	 * @param type an integer that can be one of the TYPE_x types
	 */
	public SpecialValue(String labl, int type) {
		this(labl, type, null);
	}

	/**
	 * Constructor builds the data panel
	 * @param labl label
	 * @param type an integer that can be one of the TYPE_x types
	 * @param al an action listener
	 */
	public SpecialValue(String labl, int type, ActionListener al) {
		label.setText(labl);
		label.setFont(FontGlobals.dialog11);
		cb = new JCheckBox();
		cb.setText(labl);
		cb.setFont(FontGlobals.dialog11);
		labelPanel = new JPanel();
		labelPanel.setLayout(new OverlayLayout(labelPanel));
		labelPanel.add(label);
		labelPanel.add(cb);
		cb.setVisible(false);
		value = new JComboBox();
		// Items are added before the listener is attached, so building the list sends no action
		// event to al.
		changeType(type);
		value.setFont(FontGlobals.dialog11);
		if (al != null) value.addActionListener(al);
	}
	/**
	 * Values are stored as item indexes, so reordering or inserting items changes the meaning of
	 * stored data.
	 */
	private void changeType(int type) {
		value.removeAllItems();
		if (type == 0) {
			value.addItem("None");
			value.addItem("Hill");
			value.addItem("Hoffman");
			value.addItem("Tsai-Wu");
			value.addItem("Strain");
		} else if (type == 1) {
			value.addItem("All Plies");
			value.addItem("Symmetric (use Z0 field)");
			value.addItem("Symmetric (Z0 = -t/2)");
		} else if (type == 2) {
			value.addItem("Regular");
			value.addItem("Membrane Only");
		} else if (type == 3) {
			value.addItem("No");
			value.addItem("Yes");
			value.addItem("If Max");
		} else if (type == 4) {
			value.addItem("CSLIB2");
			value.addItem("CSLIB1");
		} else if (type == 5) {
			value.addItem("Square");
			value.addItem("Rect");
			value.addItem("Circle");
			value.addItem("Tube");
			value.addItem("Box3");
			value.addItem("Box4");
			value.addItem("I-Beam");
			value.addItem("Rail");
			value.addItem("Spar");
			value.addItem("Tee");
			value.addItem("Angle");
		} else if (type == 6) {
			value.addItem("I");
			value.addItem("I1");
			value.addItem("H");
			value.addItem("Z");
			value.addItem("T");
			value.addItem("T1");
			value.addItem("T2");
			value.addItem("Cross");
			value.addItem("Chan");
			value.addItem("Chan1");
			value.addItem("Chan2");
			value.addItem("Hat");
			value.addItem("Bar");
			value.addItem("Box");
			value.addItem("Box1");
			value.addItem("Hexa");
			value.addItem("Rod");
			value.addItem("Tube");
		} else if (type == 7) {
			value.addItem("No");
			value.addItem("Yes");
			value.addItem("Yes (end A locations)");
		} else if (type == 8) {
			value.addItem("CELAS2");
			value.addItem("CMASS2");
			value.addItem("CDAMP2");
		} else if (type == 9) {
			value.addItem("1 CBAR");
			value.addItem("1 CQUAD4");
			value.addItem("2 CQUAD4s");
			value.addItem("3 CQUAD4s");
		} else if (type == 10) {
			value.addItem("General");
			value.addItem("Spot");
		}
	}
	/**
	 * Method used to change the type
	 * @param type an integer that can be one of the TYPE_x types
	 */
	public void setType(int type) {
		// With al attached, rebuilding the list can notify it. Index 0 is then chosen explicitly,
		// and an empty list from an unknown type makes this throw IllegalArgumentException.
		changeType(type);
		value.setSelectedIndex(0);
	}
	/**
	 * Method used to set up a multi value selection
	 * @param t a boolean tells if multi value or not
	 */
	public void setMultiple(boolean t) {
		if (t) {
			label.setVisible(false);
			cb.setVisible(true);
			// Entering multiple mode clears the tick, so nothing is applied until the user ticks
			// it.
			cb.setSelected(false);
		} else {
			label.setVisible(true);
			cb.setVisible(false);
		}
	}
	/**
	 * Method used to set which item is chosen
	 * @param ii the index of the item to select
	 */
	public void setValue(int ii) {
		// An index outside the list throws IllegalArgumentException, and -1 clears the selection.
		value.setSelectedIndex(ii);
	}
	/**
	 * Method used to get the value chosen
	 * @return the index of the item chosen 
	 */
	public int getValue() {
		return value.getSelectedIndex();
	}
	/**
	 * Method used to get a reference to the label component
	 * @return the label component 
	 */
	public JComponent getLabelComponent() {
		return labelPanel;
	}
	/**
	 * Method used to get a reference to the value component
	 * @return the value component 
	 */
	public JComponent getValueComponent() {
		return value;
	}
	/**
	 * Method used to setup if the component is to be seen
	 * @param v a boolean tells seen (true) or not (false)
	 */
	public void setVisible(boolean v) {
		labelPanel.setVisible(v);
		value.setVisible(v);
	}
	/**
	 * Method used to get if this value is selected for calculation
	 * @return selected (true) or not (false)
	 */
	public boolean isSelected() {
		// In single mode the checkbox is hidden and every value counts as selected.
		if (cb.isVisible()) {
			return (cb.isSelected());
		}
		return true;
	}
	/**
	 * Built on first use and kept for the life of the class.
	 */
	private static int[] cslib1_nd = null;
	private static int[] cslib2_nd = null;
	/**
	   * Method finds out how many dimensions a property takes
	   * @param type an integer to denote the library, 1=cslib1, otherwise cslib2
	   * @param ival an integer to tell which property
	   * @return a count of the number dimensions a property takes
	   */
	public static int getNumDimensions(int type, int ival) {
		// Here type 1 matches the CSLIB1 item in the TYPE_LIBRARY list, not TYPE_CSLIB1, and any
		// other type uses the cslib2 table. For example, getNumDimensions(1, 7) returns 6 and
		// getNumDimensions(4, 16) returns 1. An ival outside the table throws
		// ArrayIndexOutOfBoundsException.
		if (type == 1) {
			if (cslib1_nd == null) {
				cslib1_nd = new int[11];
				cslib1_nd[0] = 1;
				cslib1_nd[1] = 2;
				cslib1_nd[2] = 1;
				cslib1_nd[3] = 2;
				cslib1_nd[4] = 3;
				cslib1_nd[5] = 4;
				cslib1_nd[6] = 4;
				cslib1_nd[7] = 6;
				cslib1_nd[8] = 3;
				cslib1_nd[9] = 4;
				cslib1_nd[10] = 4;
			}
			return cslib1_nd[ival];
		} else {
			if (cslib2_nd == null) {
				cslib2_nd = new int[19];
				cslib2_nd[0] = 6;
				cslib2_nd[1] = 4;
				cslib2_nd[2] = 4;
				cslib2_nd[3] = 4;
				cslib2_nd[4] = 4;
				cslib2_nd[5] = 4;
				cslib2_nd[6] = 4;
				cslib2_nd[7] = 4;
				cslib2_nd[8] = 4;
				cslib2_nd[9] = 4;
				cslib2_nd[10] = 4;
				cslib2_nd[11] = 4;
				cslib2_nd[12] = 2;
				cslib2_nd[13] = 4;
				cslib2_nd[14] = 6;
				cslib2_nd[15] = 3;
				cslib2_nd[16] = 1;
				cslib2_nd[17] = 2;
				cslib2_nd[18] = 4;
			}
			return cslib2_nd[ival];
		}
	}
}
