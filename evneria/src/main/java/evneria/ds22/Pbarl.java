/*
 * Builds an editing form for bars of type pclass 3 whose cross-section comes from a library, and
 * moves values between the form and the model. The constructor stacks a label and value grid above
 * a picture of the chosen section. The library chooser sets which section list is offered, and
 * choosing a section updates the picture and shows only as many dimension fields as that section
 * uses. start loads the first selected group with pclass 3, and finish writes to every selected
 * group with pclass 3. In multiple mode, the "Replace Section" checkbox decides whether the
 * library, section and dimensions are overwritten.
 */
package evneria.ds22;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pbarl
{
	private MaterialValue mid;
	private SpecialValue lib, sect;
	private FloatValue d1, d2, d3, d4, d5, d6, nsm;
	private JCheckBox multipleCB;
	private JLabel picture;

	public Pbarl(JPanel panel)
	{
		JPanel labelP = new JPanel(new GridLayout(0,1,0,2));
		JPanel valueP = new Responder(new GridLayout(0,1,0,2));
		// A one-row grid that puts the label column and the value column side by side.
		JPanel topP = new Responder(new GridLayout(1,0));

		mid = new MaterialValue("Material:", 0);
		labelP.add(mid.getLabelComponent());
		valueP.add(mid.getValueComponent());

		nsm = new FloatValue("Nonstructural Mass:");
		labelP.add(nsm.getLabelComponent());
		valueP.add(nsm.getValueComponent());

		multipleCB = new JCheckBox();
		multipleCB.setText("Replace Section");
		multipleCB.setFont(FontGlobals.dialog11);
		labelP.add(multipleCB);
		// An empty panel keeps the value column aligned with the checkbox row.
		valueP.add(new JPanel());

		// Library 0 selects section type 6, and any other library selects type 5. start uses the
		// same rule.
		lib = new SpecialValue("Library:", 4, new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if (lib.getValue() == 0)
					sect.setType(6);
				else
					sect.setType(5);
			}
		});
		labelP.add(lib.getLabelComponent());
		valueP.add(lib.getValueComponent());

		// A negative index means no section is chosen, so the picture and dimension fields are
		// left as they are.
		sect = new SpecialValue("Section:", 5, new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				int index = sect.getValue();
				if (index < 0)
					return;
				changeSection(lib.getValue(), index);
			}
		});
		labelP.add(sect.getLabelComponent());
		valueP.add(sect.getValueComponent());

		d1 = new FloatValue("d1:");
		labelP.add(d1.getLabelComponent());
		valueP.add(d1.getValueComponent());

		d2 = new FloatValue("d2:");
		labelP.add(d2.getLabelComponent());
		valueP.add(d2.getValueComponent());

		d3 = new FloatValue("d3:");
		labelP.add(d3.getLabelComponent());
		valueP.add(d3.getValueComponent());

		d4 = new FloatValue("d4:");
		labelP.add(d4.getLabelComponent());
		valueP.add(d4.getValueComponent());

		d5 = new FloatValue("d5:");
		labelP.add(d5.getLabelComponent());
		valueP.add(d5.getValueComponent());

		d6 = new FloatValue("d6:");
		labelP.add(d6.getLabelComponent());
		valueP.add(d6.getValueComponent());

		topP.add(labelP);
		topP.add(valueP);

		picture = new JLabel();
		picture.setPreferredSize(new Dimension(128, 128));
		picture.setHorizontalAlignment(JLabel.CENTER);

		panel.add(topP, BorderLayout.NORTH);
		panel.add(picture, BorderLayout.SOUTH);
		panel.validate();

		mid.setValue(-1);
		// The library is set before the section, so the section list matches it.
		lib.setValue(1);
		sect.setValue(2);
		d1.setValue(1.0f);

		// The checkbox stays hidden until setMultiple(true).
		multipleCB.setVisible(false);
	}

	public void start(PropertyData data, boolean multiple)
	{
		GroupAccessor ga = Model.getGroupAccessor();

		d1.setValue(-1E31f);
		d2.setValue(-1E31f);
		d3.setValue(-1E31f);
		d4.setValue(-1E31f);
		d5.setValue(-1E31f);
		d6.setValue(-1E31f);
		nsm.setValue(-1E31f);

		boolean moreData;
		int counter = Model.getGroupSelectCount();
		int[] selection = Model.getSelectedGroups();
		int group = -1;
		// Only the first selected group with pclass 3 is loaded.
		for (int i = 0; i < counter; i++)
		{
			if (ga.getGroup(selection[i]).pclass == 3)
			{
				group = selection[i];
				break;
			}
		}

		if (group > -1)
		{
			// Primary-record layout: ival[0] is the material, ival[1] the library, ival[3] the
			// section, and rval[6] the nonstructural mass.
			moreData = ga.getPropertyData(group, data);
			mid.setValue(data.ival[0]);
			lib.setValue(data.ival[1]);
			nsm.setValue(data.rval[6]);

			// The section type is set before the section value, so the value is looked up in the
			// right list.
			if (data.ival[1] == 0)
			{
				sect.setType(6);
				SpecialValue.getNumDimensions(0, data.ival[3]);
			}
			else
			{
				sect.setType(5);
				SpecialValue.getNumDimensions(1, data.ival[3]);
			}

			sect.setValue(data.ival[3]);
			if (moreData)
			{
				// The dimensions come from the continuation record's rval[0..5].
				ga.getMorePropertyData(group, data);
				d1.setValue(data.rval[0]);
				d2.setValue(data.rval[1]);
				d3.setValue(data.rval[2]);
				d4.setValue(data.rval[3]);
				d5.setValue(data.rval[4]);
				d6.setValue(data.rval[5]);
			}
		}

		setMultiple(multiple);
	}

	public void finish(PropertyData tempData, PropertyData data,
		int counter, int[] selection)
	{
		GroupAccessor ga = Model.getGroupAccessor();

		for (int i = 0; i < counter; i++)
		{
			int group = selection[i];
			if (ga.getGroup(group).pclass == 3)
			{
				ga.getPropertyData(group, tempData);
				tempData.copyTo(data);

				if (mid.isSelected())
					data.ival[0] = mid.getValue();

				// This is true for a single selection, where the checkbox is hidden, or when the
				// checkbox is ticked. ival[5] stores the dimension count derived from the library
				// and section.
				if (!multipleCB.isVisible() || multipleCB.isSelected())
				{
					// Only set the library and section information
					// in the non-multiple case. This can still be changed
					// in the multiple selection case by selecting the
					// "Replace Section" checkbox.
					data.ival[1] = lib.getValue();
					data.ival[3] = sect.getValue();
					data.ival[5] = SpecialValue.getNumDimensions(
				   	          data.ival[1], data.ival[3]);
				}
				if (nsm.isSelected())
					data.rval[6] = nsm.getValue();
				ga.setPropertyData(group, data);

				ga.getMorePropertyData(group, tempData);

				// Unless the section is being replaced, the stored dimensions are copied back
				// unchanged. Otherwise all six d values are written, whether or not they are
				// selected.
				if (multipleCB.isVisible() && !multipleCB.isSelected())
					tempData.copyTo(data);
				else
				{
					data.rval[0] = d1.getValue();
					data.rval[1] = d2.getValue();
					data.rval[2] = d3.getValue();
					data.rval[3] = d4.getValue();
					data.rval[4] = d5.getValue();
					data.rval[5] = d6.getValue();
				}

				// The continuation record is written for every matching group.
				ga.setMorePropertyData(group, data);
			}
		}

		setMultiple(false);
	}

	public void listUpdated()
	{
		mid.listUpdated();
	}

	/**
	 * All dimension fields are shown, then those beyond dim are hidden. For example, dim 3 hides
	 * d4, d5 and d6, while d1 is never hidden.
	 */
	private void changeSection(int lib, int sect)
	{
		picture.setIcon(IconCache.getCSLibIcon(lib, sect));
		int dim = SpecialValue.getNumDimensions(lib, sect);
		d2.setVisible(true);
		d3.setVisible(true);
		d4.setVisible(true);
		d5.setVisible(true);
		d6.setVisible(true);
		if (dim < 6)
			d6.setVisible(false);
		if (dim < 5)
			d5.setVisible(false);
		if (dim < 4)
			d4.setVisible(false);
		if (dim < 3)
			d3.setVisible(false);
		if (dim < 2)
			d2.setVisible(false);
	}

	private void setMultiple(boolean flag)
	{
		mid.setMultiple(flag);
		nsm.setMultiple(flag);

		multipleCB.setVisible(flag);
		// The checkbox is cleared on every mode change, so a new multiple edit does not replace
		// sections unless the user ticks it again.
		multipleCB.setSelected(false); // "Replace Section"
	}
}
