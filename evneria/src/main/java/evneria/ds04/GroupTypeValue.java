/*
 * Pairs a label with a combo box of group type names and translates between the chosen row and an
 * integer code held in map at the same position. The constructor fills both from one of two fixed
 * tables: TYPE_ALL gives 28 rows, and TYPE_PROP gives 23 rows, the same names minus the five whose
 * codes are 1001 to 1005. getValue and setValue convert through map, and the visibility and
 * enabled setters apply to label and combo together.
 */
package evneria.ds04;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The GroupTypeValue class obtains information about the type
 * of group object to display. Currently valid values are all groups
 * or only those with a property attached.
 */
public class GroupTypeValue {
	public final static int TYPE_ALL = 0;
	public final static int TYPE_PROP = 1;
	private int type;
	private JLabel label;
	private JComboBox value;
	/**
	 * Index i holds the code of combo row i; its length equals the number of rows added.
	 */
	int[] map;

	public GroupTypeValue(String labelValue, int pType) {
		int listIndex = 0;
		type = pType;
		label = new JLabel();
		label.setText(labelValue);
		label.setFont(FontGlobals.dialog11);
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		switch (type) {
			case TYPE_ALL:
				// Sized to exactly the 28 rows added below; adding a row means growing this size
				// and the maximum row count together.
				map = new int[28];
model.addElement("CONM2");
map[listIndex++] = 1001;
model.addElement("Domain");
map[listIndex++] = 1005;
model.addElement("PAXIS");
map[listIndex++] = 1;
model.addElement("PBAR");
map[listIndex++] = 2;
model.addElement("PBARL");
map[listIndex++] = 3;
model.addElement("PBEAM");
map[listIndex++] = 4;
model.addElement("PBEAML");
map[listIndex++] = 19;
model.addElement("PBUSH");
map[listIndex++] = 5;
model.addElement("PCOMP");
map[listIndex++] = 6;
model.addElement("PCONM3");
map[listIndex++] = 7;
model.addElement("PDAMP");
map[listIndex++] = 8;
model.addElement("PELAS");
map[listIndex++] = 9;
model.addElement("PELASH");
map[listIndex++] = 18;
model.addElement("PGAP");
map[listIndex++] = 22;
model.addElement("PHBDY");
map[listIndex++] = 17;
model.addElement("PK2UU");
map[listIndex++] = 20;
model.addElement("PLOTEL");
map[listIndex++] = 1003;
model.addElement("PM2UU");
map[listIndex++] = 21;
model.addElement("PMASS");
map[listIndex++] = 10;
model.addElement("PROD");
map[listIndex++] = 11;
model.addElement("PSHEAR");
map[listIndex++] = 12;
model.addElement("PSHELL");
map[listIndex++] = 13;
model.addElement("PSOLID");
map[listIndex++] = 14;
model.addElement("PVECTOR");
map[listIndex++] = 15;
model.addElement("PVISC");
map[listIndex++] = 16;
model.addElement("PWELD");
map[listIndex++] = 23;
model.addElement("Rigid/Interpolation");
map[listIndex++] = 1004;
model.addElement("Scalar2");
map[listIndex++] = 1002;
				break;
			case TYPE_PROP:
				// Sized to exactly the 23 rows added below.
				map = new int[23];
model.addElement("PAXIS");
map[listIndex++] = 1;
model.addElement("PBAR");
map[listIndex++] = 2;
model.addElement("PBARL");
map[listIndex++] = 3;
model.addElement("PBEAM");
map[listIndex++] = 4;
model.addElement("PBEAML");
map[listIndex++] = 19;
model.addElement("PBUSH");
map[listIndex++] = 5;
model.addElement("PCOMP");
map[listIndex++] = 6;
model.addElement("PCONM3");
map[listIndex++] = 7;
model.addElement("PDAMP");
map[listIndex++] = 8;
model.addElement("PELAS");
map[listIndex++] = 9;
model.addElement("PELASH");
map[listIndex++] = 18;
model.addElement("PGAP");
map[listIndex++] = 22;
model.addElement("PHBDY");
map[listIndex++] = 17;
model.addElement("PK2UU");
map[listIndex++] = 20;
model.addElement("PM2UU");
map[listIndex++] = 21;
model.addElement("PMASS");
map[listIndex++] = 10;
model.addElement("PROD");
map[listIndex++] = 11;
model.addElement("PSHEAR");
map[listIndex++] = 12;
model.addElement("PSHELL");
map[listIndex++] = 13;
model.addElement("PSOLID");
map[listIndex++] = 14;
model.addElement("PVECTOR");
map[listIndex++] = 15;
model.addElement("PVISC");
map[listIndex++] = 16;
model.addElement("PWELD");
map[listIndex++] = 23;
				break;
		}
		value = new JComboBox(model);
		// Sized by the longest name so the combo box width fits every row.
		value.setPrototypeDisplayValue("Rigid/Interpolation");
		value.setFont(FontGlobals.dialog11);
		// Equals the TYPE_ALL row count, so the full list shows without scrolling.
		value.setMaximumRowCount(28);
		// Starts on the row whose code is 13, which is "PSHELL" in both tables.
		setValue(13);
	}

	public int getValue() {
		return map[value.getSelectedIndex()];
	}

	public void setValue(int v) {
		// Linear search for the first row with code v; a code not in map leaves the selection
		// unchanged.
		for (int i=0; i < map.length; i++) {
			if (map[i] == v) {
				value.setSelectedIndex(i);
				break;
			}
		}
	}

	public JComponent getLabelComponent() {
		return label;
	}

	public JComponent getValueComponent() {
		return value;
	}

	public void setVisible(boolean _visible) {
		label.setVisible(_visible);
		value.setVisible(_visible);
	}

	public boolean isVisible() {
		// Read from the combo box only; setVisible keeps the label in step.
		return value.isVisible();
	}

	public void setEnabled(boolean _enabled) {
		label.setEnabled(_enabled);
		value.setEnabled(_enabled);
	}

	public boolean isEnabled() {
		return value.isEnabled();
	}
}
