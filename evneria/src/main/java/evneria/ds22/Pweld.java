/*
 * Edits weld properties of groups whose pclass is 23. A material, a diameter and a type choice sit
 * in the first property record, and LDMIN and LDMAX in slots 0 and 1 of an optional second record.
 * start loads the first matching selected group. finish writes the selected fields into each
 * matching group in the list and stores the second record only when it holds a set value.
 * listUpdated passes a change in the material list on to the material field.
 */
package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pweld {
	
	private MaterialValue mid;
	private FloatValue d;
	private SpecialValue type;
	private FloatValue ldmin;
	private FloatValue ldmax;
	
	public Pweld(JPanel p) {
		JPanel jp1 = new JPanel(new GridLayout(0,1,0,2));
		JPanel jp2 = new Responder(new GridLayout(0,1,0,2));

		mid = new MaterialValue("Material:",0);
		jp1.add(mid.getLabelComponent());
		jp2.add(mid.getValueComponent());
		d = new FloatValue("Diameter:");
		jp1.add(d.getLabelComponent());
		jp2.add(d.getValueComponent());
		type = new SpecialValue("Type:",SpecialValue.TYPE_SPOT);
		jp1.add(type.getLabelComponent());
		jp2.add(type.getValueComponent());
		ldmin = new FloatValue("LDMIN:");
		jp1.add(ldmin.getLabelComponent());
		jp2.add(ldmin.getValueComponent());
		ldmax = new FloatValue("LDMAX:");
		jp1.add(ldmax.getLabelComponent());
		jp2.add(ldmax.getValueComponent());

		p.add(jp1);
		p.add(jp2);
		p.validate();

		mid.setValue(-1);
		d.setValue(1f);
		// Index 1 picks "Spot", the second of the two weld type choices.
		type.setValue(1);
	}
	public void start(PropertyData pd, boolean multiple) {
		GroupAccessor g = Model.getGroupAccessor();

		// find a selected group
		int num = Model.getGroupSelectCount();
		int[] small = Model.getSelectedGroups();
		int group = -1;
		for (int i = 0; i < num; ++i) {
			if (g.getGroup(small[i]).pclass == 23) {
				group = small[i];
				break;
			}
		}
		if (group > -1) {
			boolean more = g.getPropertyData(group,pd);
			mid.setValue(pd.ival[0]);
			d.setValue(pd.rval[1]);
			type.setValue(pd.ival[6]);
			if (more) {
				g.getMorePropertyData(group,pd);
				ldmin.setValue(pd.rval[0]);
				ldmax.setValue(pd.rval[1]);
			} else {
				ldmin.setValue(-1.e31f);
				ldmax.setValue(-1.e31f);
			}
		}
		setMultiple(multiple);
	}
	public void finish(PropertyData temp, PropertyData pd,int num, int[] small) {
		GroupAccessor g = Model.getGroupAccessor();
		for (int i = 0; i < num; ++i) {
			int j = small[i];
			if (g.getGroup(j).pclass == 23) {
				boolean more = g.getPropertyData(j,temp);
				temp.copyTo(pd);
				if (mid.isSelected())
					pd.ival[0] = mid.getValue();
				if (d.isSelected())
					pd.rval[1] = d.getValue();
				if (type.isSelected())
					pd.ival[6] = type.getValue();
				g.setPropertyData(j,pd);
				if (more) {
					g.getMorePropertyData(j,temp);
					temp.copyTo(pd);
				} else {
					pd.rval[0] = -1.e31f;
					pd.rval[1] = -1.e31f;
				}
				if (ldmin.isSelected())
					pd.rval[0] = ldmin.getValue();
				if (ldmax.isSelected())
					pd.rval[1] = ldmax.getValue();
				if (pd.rval[0] > -1.e30f || pd.rval[1] > -1.e30f)
				  g.setMorePropertyData(j,pd);  
			}
		}
		setMultiple(false);
	}
	public void listUpdated() {
		mid.listUpdated();
	}
	private void setMultiple(boolean t) {
		mid.setMultiple(t);
		d.setMultiple(t);
		type.setMultiple(t);
		ldmin.setMultiple(t);
		ldmax.setMultiple(t);
	}
}
