/*
 * Edits a concentrated-mass property of pclass 7. The first record holds the coordinate system,
 * mass and the offsets X1 to X3, and an optional second record holds six inertia terms. start
 * shows the first selected group of that class, and finish writes the selected fields into every
 * selected group of that class. The second record is only written when at least one of its six
 * terms is nonzero.
 */
package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pconm3
{
	private FloatValue m;
	private CoordValue cid;
	private FloatValue x1;
	private FloatValue x2;
	private FloatValue x3;
	private FloatValue i11;
	private FloatValue i21;
	private FloatValue i22;
	private FloatValue i31;
	private FloatValue i32;
	private FloatValue i33;
		
	/** Builds the concentrated mass property panel. */
	public Pconm3(JPanel panel, CoordValueListener cvl)
	{
		JPanel labelPanel =
			new JPanel(new GridLayout(0, 1, 0, 2));
			
		JPanel valuePanel =
			new Responder(new GridLayout(0, 1, 0, 2));
			
		m = new FloatValue("Mass:");
		labelPanel.add(m.getLabelComponent());
		valuePanel.add(m.getValueComponent());

		// The coordinate-system field reports to the listener handed in by the caller.
		cid = new CoordValue("Coord. Sys.:", 3, cvl);
		labelPanel.add(cid.getLabelComponent());
		valuePanel.add(cid.getValueComponent());

		x1 = new FloatValue("X1:");
		labelPanel.add(x1.getLabelComponent());
		valuePanel.add(x1.getValueComponent());

		x2 = new FloatValue("X2:");
		labelPanel.add(x2.getLabelComponent());
		valuePanel.add(x2.getValueComponent());
		
		x3 = new FloatValue("X3:");
		labelPanel.add(x3.getLabelComponent());
		valuePanel.add(x3.getValueComponent());

		i11 = new FloatValue("I11:");
		labelPanel.add(i11.getLabelComponent());
		valuePanel.add(i11.getValueComponent());

		i21 = new FloatValue("I21:");
		labelPanel.add(i21.getLabelComponent());
		valuePanel.add(i21.getValueComponent());

		i22 = new FloatValue("I22:");
		labelPanel.add(i22.getLabelComponent());
		valuePanel.add(i22.getValueComponent());

		i31 = new FloatValue("I31:");
		labelPanel.add(i31.getLabelComponent());
		valuePanel.add(i31.getValueComponent());
		
		i32 = new FloatValue("I32:");
		labelPanel.add(i32.getLabelComponent());
		valuePanel.add(i32.getValueComponent());

		i33 = new FloatValue("I33:");
		labelPanel.add(i33.getLabelComponent());
		valuePanel.add(i33.getValueComponent());
	
		panel.add(labelPanel);
		panel.add(valuePanel);
		panel.validate();
		
		// Set default values:
		cid.setValue(-1);
		m.setValue(1f);
	}
	
	/** Display element data and prepare for editing. */

	public void start(PropertyData prop, boolean multiple)
	{
		GroupAccessor ga = Model.getGroupAccessor();
		
		// Preset so that a group with no inertia record shows this value rather than a prior
		// group's terms.
		i11.setValue(-1.0E31f);
		i21.setValue(-1.0E31f);
		i22.setValue(-1.0E31f);
		i31.setValue(-1.0E31f);
		i32.setValue(-1.0E31f);
		i33.setValue(-1.0E31f);

		int gcount = Model.getGroupSelectCount();
		int[] groups = Model.getSelectedGroups();
		int pcnm3grp = -1;
		for (int i = 0; i < gcount; i += 1)
		{
			if (ga.getGroup(groups[i]).pclass == 7)
			{
				pcnm3grp = groups[i];
				break;
			}
		}
		
		boolean morePcnm3 = false;
		if (pcnm3grp > -1)
		{
			morePcnm3 = ga.getPropertyData(pcnm3grp, prop);
			
			cid.setValue(prop.ival[0]);
			m.setValue(prop.rval[1]);
			x1.setValue(prop.rval[2]);
			x2.setValue(prop.rval[3]);
			x3.setValue(prop.rval[4]);
			// The inertia record is read only when the first record reports that another follows.
			if (morePcnm3)
			{
				morePcnm3 = ga.getMorePropertyData(pcnm3grp, prop);
				i11.setValue(prop.rval[0]);
				i21.setValue(prop.rval[1]);
				i22.setValue(prop.rval[2]);
				i31.setValue(prop.rval[3]);
				i32.setValue(prop.rval[4]);
				i33.setValue(prop.rval[5]);
			}
		}
		
		setMultiple(multiple);
	}

	/** Update element data with changes from editing. */
	public void finish(
		PropertyData prop, 
		PropertyData newprop, 
		int gcount, 
		int[] groups)
	{
		GroupAccessor ga = Model.getGroupAccessor();

		int pcnm3grp;
		for (int i = 0; i < gcount; i += 1)
		{
			pcnm3grp = groups[i];
			if (ga.getGroup(pcnm3grp).pclass == 7)
			{
				// Copying the stored record keeps every field the user did not select.
				boolean morePcnm3 = ga.getPropertyData(pcnm3grp, prop);
				prop.copyTo(newprop);
				
				if (cid.isSelected()) newprop.ival[0] = cid.getValue();
				if (m.isSelected()) newprop.rval[1] = m.getValue();
				if (x1.isSelected()) newprop.rval[2] = x1.getValue();
				if (x2.isSelected()) newprop.rval[3] = x2.getValue();
				if (x3.isSelected()) newprop.rval[4] = x3.getValue();

				ga.setPropertyData(pcnm3grp, newprop);
				if (morePcnm3)
				{
					// The existing inertia terms are the base when present; otherwise all six
					// start at zero.
					ga.getMorePropertyData(pcnm3grp, prop);
					prop.copyTo(newprop);
				}
				else
				{
					for (int j = 0; j < 6; j += 1) newprop.rval[j] = 0f;
				}
				
				if (i11.isSelected()) newprop.rval[0] = i11.getValue();
				if (i21.isSelected()) newprop.rval[1] = i21.getValue();
				if (i22.isSelected()) newprop.rval[2] = i22.getValue();
				if (i31.isSelected()) newprop.rval[3] = i31.getValue();
				if (i32.isSelected()) newprop.rval[4] = i32.getValue();
				if (i33.isSelected()) newprop.rval[5] = i33.getValue();

				// If all six terms are zero, the record is skipped. Example: a group without
				// inertia where only I22 is set to 2.5 gives [0, 0, 2.5, 0, 0, 0], so the record
				// is written.
				if (newprop.rval[0] != 0f ||
					newprop.rval[1] != 0f ||
					newprop.rval[2] != 0f ||
					newprop.rval[3] != 0f ||
					newprop.rval[4] != 0f ||
					newprop.rval[5] != 0f)
				{
					ga.setMorePropertyData(pcnm3grp, newprop);
				}
			}
		}
		setMultiple(false);
	}
	
	private void setMultiple(boolean multiple)
	{
		cid.setMultiple(multiple);
		m.setMultiple(multiple);
		x1.setMultiple(multiple);
		x2.setMultiple(multiple);
		x3.setMultiple(multiple);
		i11.setMultiple(multiple);
		i21.setMultiple(multiple);
		i22.setMultiple(multiple);
		i31.setMultiple(multiple);
		i32.setMultiple(multiple);
		i33.setMultiple(multiple);
	}
}
