/*
 * Edits the two values of groups whose pclass is 16, held in rval[0] (C1) and rval[1] (C2) of one
 * property record. start loads the first matching selected group and leaves the fields as they
 * were when none matches. finish rewrites each matching group's record with only the selected
 * values replaced.
 */
package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pvisc {
	
	private FloatValue c1,c2;
	
	public Pvisc(JPanel p) {
		JPanel jp1 = new JPanel(new GridLayout(0,1,0,2));
		JPanel jp2 = new Responder(new GridLayout(0,1,0,2));

		c1 = new FloatValue("C1:");
		jp1.add(c1.getLabelComponent());
		jp2.add(c1.getValueComponent());
		c2 = new FloatValue("C2:");
		jp1.add(c2.getLabelComponent());
		jp2.add(c2.getValueComponent());

		p.add(jp1);
		p.add(jp2);
		p.validate();

		c1.setValue(1f);
	}
	public void start(PropertyData pd, boolean multiple) {
		GroupAccessor g = Model.getGroupAccessor();

		// find a selected group
		int num = Model.getGroupSelectCount();
		int[] small = Model.getSelectedGroups();
		int group = -1;
		for (int i = 0; i < num; ++i) {
			if (g.getGroup(small[i]).pclass == 16) {
				group = small[i];
				break;
			}
		}
		if (group > -1) {
			g.getPropertyData(group,pd);
			c1.setValue(pd.rval[0]);
			c2.setValue(pd.rval[1]);
		}
		setMultiple(multiple);
	}
	/**
	 * Each group's record is read into temp and copied into pd before the selected values replace
	 * slots 0 and 1, and then pd is stored back.
	 */
	public void finish(PropertyData temp, PropertyData pd,int num, int[] small) {
		GroupAccessor g = Model.getGroupAccessor();
		for (int i = 0; i < num; ++i) {
			int j = small[i];
			if (g.getGroup(j).pclass == 16) {
				g.getPropertyData(j,temp);
				temp.copyTo(pd);
				if (c1.isSelected())
					pd.rval[0] = c1.getValue();
				if (c2.isSelected())
					pd.rval[1] = c2.getValue();
				g.setPropertyData(j,pd);
			}
		}
		setMultiple(false);
	}
	private void setMultiple(boolean t) {
		c1.setMultiple(t);
		c2.setMultiple(t);
	}
}
