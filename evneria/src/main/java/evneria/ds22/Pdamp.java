/*
 * Edits a damper property of pclass 8, whose only value is the damping in rval[0]. start shows the
 * first selected group of that class, and finish writes the damping, when its field is selected,
 * into every selected group of that class.
 */
package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pdamp
{
	private FloatValue b;
	
	/** Builds the damper property panel. */
	public Pdamp(JPanel panel)
	{
		JPanel labelPanel =
			new JPanel(new GridLayout(0, 1, 0, 2));
			
		JPanel valuePanel =
			new Responder(new GridLayout(0, 1, 0, 2));
			
		b = new FloatValue("Damping:");
		labelPanel.add(b.getLabelComponent());
		valuePanel.add(b.getValueComponent());
		
		panel.add(labelPanel);
		panel.add(valuePanel);
		panel.validate();
	
		// Set default values:
		b.setValue(1.0f);
	}
	
	/** Display element data and prepare for editing. */
	public void start(PropertyData prop, boolean multiple)
	{
		GroupAccessor ga = Model.getGroupAccessor();
		
		int gcount = Model.getGroupSelectCount();
		int[] groups = Model.getSelectedGroups();
		int pdampgrp = -1;
		for (int i = 0; i < gcount; i += 1)
		{
			// Only the first matching group is displayed. With none, the field keeps its previous
			// value.
			if (ga.getGroup(groups[i]).pclass == 8)
			{
				pdampgrp = groups[i];
				break;
			}
		}
		
		if (pdampgrp > -1)
		{
			ga.getPropertyData(pdampgrp, prop);
			b.setValue(prop.rval[0]);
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

		int pdampgrp;
		for (int i = 0; i < gcount; i += 1)
		{
			pdampgrp = groups[i];
			if (ga.getGroup(pdampgrp).pclass == 8)
			{
				ga.getPropertyData(pdampgrp, prop);
				// Copying the stored record first leaves the damping unchanged when its field is
				// not selected.
				prop.copyTo(newprop);
				
				if (b.isSelected()) newprop.rval[0] = b.getValue();

				ga.setPropertyData(pdampgrp, newprop);
			}
		}
		// Leaves the field in single-edit mode for the next use of the panel.
		setMultiple(false);
	}
	
	private void setMultiple(boolean multiple)
	{
		b.setMultiple(multiple);
	}
}
