/*
 * Builds an editing form for bar properties of type pclass 2 and moves values between that form
 * and the model's group records. The constructor lays out a label column and a value column in the
 * caller's panel. start fills the fields from the first selected group with pclass 2. finish
 * writes the edited fields back into every selected group with pclass 2. Each group's values are
 * spread over a primary record and up to two continuation records, and the code reads and writes
 * them in that order. start is expected before finish, since finish writes only the fields that
 * are selected.
 */
package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pbar
{
	/**
	 * Material id, stored in the primary record's ival[0].
	 */
	private MaterialValue mid;
	/**
	 * Primary-record values: area, I1, I2, J and nonstructural mass map to rval[1] to rval[5].
	 */
	private FloatValue area, i1, i2, j, nsm;
	/**
	 * Continuation values: C1 to F2 sit in the first continuation record's rval[0..7], and K1, K2,
	 * I12 sit in the second continuation record's rval[0..2].
	 */
	private FloatValue c1, c2, d1, d2, e1, e2, f1, f2, k1, k2, i12;

	public Pbar(JPanel panel)
	{
		// The two grids pair up row by row, so every label must be added in the same order as its
		// value component.
		JPanel labelP = new JPanel(new GridLayout(0,1,0,2));
		JPanel valueP = new Responder(new GridLayout(0,1,0,2));

		mid = new MaterialValue("Material:", 0);
		labelP.add(mid.getLabelComponent());
		valueP.add(mid.getValueComponent());

		area = new FloatValue("Area:");
		labelP.add(area.getLabelComponent());
		valueP.add(area.getValueComponent());

		i1 = new FloatValue("I1:");
		labelP.add(i1.getLabelComponent());
		valueP.add(i1.getValueComponent());

		i2 = new FloatValue("I2:");
		labelP.add(i2.getLabelComponent());
		valueP.add(i2.getValueComponent());

		j = new FloatValue("J:");
		labelP.add(j.getLabelComponent());
		valueP.add(j.getValueComponent());

		nsm = new FloatValue("Nonstructural Mass:");
		labelP.add(nsm.getLabelComponent());
		valueP.add(nsm.getValueComponent());

		c1 = new FloatValue("C1:");
		labelP.add(c1.getLabelComponent());
		valueP.add(c1.getValueComponent());

		c2 = new FloatValue("C2:");
		labelP.add(c2.getLabelComponent());
		valueP.add(c2.getValueComponent());

		d1 = new FloatValue("D1:");
		labelP.add(d1.getLabelComponent());
		valueP.add(d1.getValueComponent());

		d2 = new FloatValue("D2:");
		labelP.add(d2.getLabelComponent());
		valueP.add(d2.getValueComponent());

		e1 = new FloatValue("E1:");
		labelP.add(e1.getLabelComponent());
		valueP.add(e1.getValueComponent());

		e2 = new FloatValue("E2:");
		labelP.add(e2.getLabelComponent());
		valueP.add(e2.getValueComponent());

		f1 = new FloatValue("F1:");
		labelP.add(f1.getLabelComponent());
		valueP.add(f1.getValueComponent());

		f2 = new FloatValue("F2:");
		labelP.add(f2.getLabelComponent());
		valueP.add(f2.getValueComponent());

		k1 = new FloatValue("K1:");
		labelP.add(k1.getLabelComponent());
		valueP.add(k1.getValueComponent());

		k2 = new FloatValue("K2:");
		labelP.add(k2.getLabelComponent());
		valueP.add(k2.getValueComponent());

		i12 = new FloatValue("I12:");
		labelP.add(i12.getLabelComponent());
		valueP.add(i12.getValueComponent());

		panel.add(labelP);
		panel.add(valueP);
		panel.validate();

		// Defaults shown before any group is loaded.
		mid.setValue(-1);
		area.setValue(1.0f);
		i1.setValue(1.0f);
		i2.setValue(1.0f);
		j.setValue(1.0f);
	}

	public void start(PropertyData data, boolean multiple)
	{
		GroupAccessor ga = Model.getGroupAccessor();

		// The continuation fields are preset to -1E31f, so a group with no continuation records
		// leaves them at this value rather than at the previous group's numbers.
		c1.setValue(-1E31f);
		c2.setValue(-1E31f);
		d1.setValue(-1E31f);
		d2.setValue(-1E31f);
		e1.setValue(-1E31f);
		e2.setValue(-1E31f);
		f1.setValue(-1E31f);
		f2.setValue(-1E31f);
		k1.setValue(-1E31f);
		k2.setValue(-1E31f);
		i12.setValue(-1E31f);

		boolean moreData;
		int counter = Model.getGroupSelectCount();
		int[] selection = Model.getSelectedGroups();
		int group = -1;
		// Only the first selected group with pclass 2 is loaded. If there is none, group stays -1
		// and the primary fields keep their earlier values.
		for (int i = 0; i < counter; i++)
		{
			if (ga.getGroup(selection[i]).pclass == 2)
			{
				group = selection[i];
				break;
			}
		}

		if (group > -1)
		{
			// The return value tells whether a continuation record follows, and each later
			// getMorePropertyData call passes this on down the chain.
			moreData = ga.getPropertyData(group, data);
			mid.setValue(data.ival[0]);
			area.setValue(data.rval[1]);
			i1.setValue(data.rval[2]);
			i2.setValue(data.rval[3]);
			j.setValue(data.rval[4]);
			nsm.setValue(data.rval[5]);
			if (moreData)
			{
				// The same data object is reused, so the primary values must be copied out before
				// this call overwrites rval.
				moreData = ga.getMorePropertyData(group, data);
				c1.setValue(data.rval[0]);
				c2.setValue(data.rval[1]);
				d1.setValue(data.rval[2]);
				d2.setValue(data.rval[3]);
				e1.setValue(data.rval[4]);
				e2.setValue(data.rval[5]);
				f1.setValue(data.rval[6]);
				f2.setValue(data.rval[7]);
				if (moreData)
				{
					ga.getMorePropertyData(group, data);
					k1.setValue(data.rval[0]);
					k2.setValue(data.rval[1]);
					i12.setValue(data.rval[2]);
				}
			}
		}

		setMultiple(multiple);
	}

	public void finish(PropertyData tempData, PropertyData data,
		int counter, int[] selection)
	{
		boolean moreData;
		GroupAccessor ga = Model.getGroupAccessor();

		for (int i = 0; i < counter; i++)
		{
			int group = selection[i];
			if (ga.getGroup(group).pclass == 2)
			{
				// The second continuation values default to 0 when the group has no such record.
				float pk1 = 0, pk2 = 0, pi12 = 0;

				// Copying the stored record into data first means any field that is not selected
				// keeps its stored value.
				moreData = ga.getPropertyData(group, tempData);
				tempData.copyTo(data);

				if (mid.isSelected())
					data.ival[0] = mid.getValue();
				if (area.isSelected())
					data.rval[1] = area.getValue();
				if (i1.isSelected())
					data.rval[2] = i1.getValue();
				if (i2.isSelected())
					data.rval[3] = i2.getValue();
				if (j.isSelected())
					data.rval[4] = j.getValue();
				if (nsm.isSelected())
					data.rval[5] = nsm.getValue();
				// The primary record is written before the continuation records are handled.
				ga.setPropertyData(group, data);

				if (moreData)
				{
					moreData = ga.getMorePropertyData(group, tempData);
					tempData.copyTo(data);
				}
				else
				{
					// With no stored continuation, slots 0 to 7 are zeroed, so fields that are not
					// selected contribute 0 instead of leftover primary values.
					for (int j = 0; j < 8; j++)
					{
						data.rval[j] = 0;
					}
				}
				if (c1.isSelected())
					data.rval[0] = c1.getValue();
				if (c2.isSelected())
					data.rval[1] = c2.getValue();
				if (d1.isSelected())
					data.rval[2] = d1.getValue();
				if (d2.isSelected())
					data.rval[3] = d2.getValue();
				if (e1.isSelected())
					data.rval[4] = e1.getValue();
				if (e2.isSelected())
					data.rval[5] = e2.getValue();
				if (f1.isSelected())
					data.rval[6] = f1.getValue();
				if (f2.isSelected())
					data.rval[7] = f2.getValue();

				if (moreData)
				{
					ga.getMorePropertyData(group, tempData);
					pk1 = tempData.rval[0];
					pk2 = tempData.rval[1];
					pi12 = tempData.rval[2];
				}
				if (k1.isSelected())
					pk1 = k1.getValue();
				if (k2.isSelected())
					pk2 = k2.getValue();
				if (i12.isSelected())
					pi12 = i12.getValue();

				// The first continuation record is written only if some value is nonzero. For
				// example, if all C to F values and K1, K2 and I12 are 0, no continuation record
				// is written at all.
				if (data.rval[0] != 0 || data.rval[1] != 0 ||
					 data.rval[2] != 0 || data.rval[3] != 0 ||
					 data.rval[4] != 0 || data.rval[5] != 0 ||
					 data.rval[6] != 0 || data.rval[7] != 0 ||
					 pk1 != 0 || pk2 != 0 || pi12 != 0)
				{
					ga.setMorePropertyData(group, data);
				}

				// The second continuation record reuses data's first three slots and is written
				// after the first. Any nonzero K1, K2 or I12 also satisfies the check above, so
				// the first record is always written before this one.
				if (pk1 != 0 || pk2 != 0 || pi12 != 0)
				{
					data.rval[0] = pk1;
					data.rval[1] = pk2;
					data.rval[2] = pi12;
					ga.setMorePropertyData(group, data);
				}
			}
		}

		// Ends multiple-selection mode once the write is done.
		setMultiple(false);
	}

	public void listUpdated()
	{
		mid.listUpdated();
	}

	/**
	 * Passes the multiple-selection flag to every field.
	 */
	private void setMultiple(boolean flag)
	{
		mid.setMultiple(flag);
		area.setMultiple(flag);
		i1.setMultiple(flag);
		i2.setMultiple(flag);
		j.setMultiple(flag);
		nsm.setMultiple(flag);
		c1.setMultiple(flag);
		c2.setMultiple(flag);
		d1.setMultiple(flag);
		d2.setMultiple(flag);
		e1.setMultiple(flag);
		e2.setMultiple(flag);
		f1.setMultiple(flag);
		f2.setMultiple(flag);
		k1.setMultiple(flag);
		k2.setMultiple(flag);
		i12.setMultiple(flag);
	}
}
