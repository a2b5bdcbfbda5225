/*
 * Edits the 22 numbers stored across up to three linked property records of groups whose pclass is
 * 15, with one FloatValue per number. The constructor lays out a label column and an entry column
 * in the caller's panel. start fills the fields from the first matching selected group and sets
 * multi-edit mode. finish writes the fields back into each matching group in a given list and
 * leaves multi-edit mode. getPropertyData and getMorePropertyData return whether a further record
 * follows, and start and finish must use the same slot layout for each record.
 */
package evneria.ds22;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.PropertyData;

public class Pvector {

	/**
	 * Fields map to record slots: k11 to k22 go to the first record's rval[0..6], k23 to k36 to
	 * the second record's rval[0..7], and k44 to ge to the third record's rval[0..6].
	 */
	private FloatValue k11, k12,k13,k14,k15,k16,
	   k22,k23,k24,k25,k26,k33,
	   k34,k35,k36,k44,k45,k46,
	   k55,k56,k66,ge;
	
	
	public Pvector(JPanel p) {
		// Labels go into jp1 and value widgets into jp2 in the same order. Each one-column grid
		// has any number of rows and a 2-pixel gap, so a field's label stays level with its entry.
		JPanel jp1 = new JPanel(new GridLayout(0,1,0,2));
		JPanel jp2 = new Responder(new GridLayout(0,1,0,2));

		k11 = new FloatValue("K11:");
		jp1.add(k11.getLabelComponent());
		jp2.add(k11.getValueComponent());
		k12 = new FloatValue("K12:");
		jp1.add(k12.getLabelComponent());
		jp2.add(k12.getValueComponent());
		k13 = new FloatValue("K13:");
		jp1.add(k13.getLabelComponent());
		jp2.add(k13.getValueComponent());
		k14 = new FloatValue("K14:");
		jp1.add(k14.getLabelComponent());
		jp2.add(k14.getValueComponent());
		k15 = new FloatValue("K15:");
		jp1.add(k15.getLabelComponent());
		jp2.add(k15.getValueComponent());
		k16 = new FloatValue("K16:");
		jp1.add(k16.getLabelComponent());
		jp2.add(k16.getValueComponent());
		k22 = new FloatValue("K22:");
		jp1.add(k22.getLabelComponent());
		jp2.add(k22.getValueComponent());
		k23 = new FloatValue("K23:");
		jp1.add(k23.getLabelComponent());
		jp2.add(k23.getValueComponent());
		k24 = new FloatValue("K24:");
		jp1.add(k24.getLabelComponent());
		jp2.add(k24.getValueComponent());
		k25 = new FloatValue("K25:");
		jp1.add(k25.getLabelComponent());
		jp2.add(k25.getValueComponent());
		k26 = new FloatValue("K26:");
		jp1.add(k26.getLabelComponent());
		jp2.add(k26.getValueComponent());
		k33 = new FloatValue("K33:");
		jp1.add(k33.getLabelComponent());
		jp2.add(k33.getValueComponent());
		k34 = new FloatValue("K34:");
		jp1.add(k34.getLabelComponent());
		jp2.add(k34.getValueComponent());
		k35 = new FloatValue("K35:");
		jp1.add(k35.getLabelComponent());
		jp2.add(k35.getValueComponent());
		k36 = new FloatValue("K36:");
		jp1.add(k36.getLabelComponent());
		jp2.add(k36.getValueComponent());
		k44 = new FloatValue("K44:");
		jp1.add(k44.getLabelComponent());
		jp2.add(k44.getValueComponent());
		k45 = new FloatValue("K45:");
		jp1.add(k45.getLabelComponent());
		jp2.add(k45.getValueComponent());
		k46 = new FloatValue("K46:");
		jp1.add(k46.getLabelComponent());
		jp2.add(k46.getValueComponent());
		k55 = new FloatValue("K55:");
		jp1.add(k55.getLabelComponent());
		jp2.add(k55.getValueComponent());
		k56 = new FloatValue("K56:");
		jp1.add(k56.getLabelComponent());
		jp2.add(k56.getValueComponent());
		k66 = new FloatValue("K66:");
		jp1.add(k66.getLabelComponent());
		jp2.add(k66.getValueComponent());
		ge = new FloatValue("GE:");
		jp1.add(ge.getLabelComponent());
		jp2.add(ge.getValueComponent());

		p.add(jp1);
		p.add(jp2);
		p.validate();

		// The diagonal fields K11 to K66 start at 1 until start loads a group; the other fields
		// get no value here.
		k11.setValue(1f);
		k22.setValue(1f);
		k33.setValue(1f);
		k44.setValue(1f);
		k55.setValue(1f);
		k66.setValue(1f);
	}
	public void start(PropertyData pd, boolean multiple) {
		GroupAccessor g = Model.getGroupAccessor();
		// Second- and third-record fields are cleared before the search. A group with fewer
		// records, or no match, then shows 0 and the ge value below instead of values from an
		// earlier call; first-record fields are not reset.
		k23.setValue(0f);
		k24.setValue(0f);
		k25.setValue(0f);
		k26.setValue(0f);
		k33.setValue(0f);
		k34.setValue(0f);
		k35.setValue(0f);
		k36.setValue(0f);
		k44.setValue(0f);
		k45.setValue(0f);
		k46.setValue(0f);
		k55.setValue(0f);
		k56.setValue(0f);
		k66.setValue(0f);
		ge.setValue(-1.e31f);


		// find a selected group
		int num = Model.getGroupSelectCount();
		int[] small = Model.getSelectedGroups();
		int group = -1;
		// Takes the first group in selection order whose pclass is 15; group stays -1 when none
		// matches.
		for (int i = 0; i < num; ++i) {
			if (g.getGroup(small[i]).pclass == 15) {
				group = small[i];
				break;
			}
		}
		if (group > -1) {
			boolean more = g.getPropertyData(group,pd);
			k11.setValue(pd.rval[0]);
			k12.setValue(pd.rval[1]);
			k13.setValue(pd.rval[2]);
			k14.setValue(pd.rval[3]);
			k15.setValue(pd.rval[4]);
			k16.setValue(pd.rval[5]);
			k22.setValue(pd.rval[6]);
			// A further record is read only when the previous call reported one. For example, a
			// group with two records fills k23 to k36 and leaves k44 to ge at the values set
			// above.
			if (more) {
				more = g.getMorePropertyData(group,pd);
				k23.setValue(pd.rval[0]);
				k24.setValue(pd.rval[1]);
				k25.setValue(pd.rval[2]);
				k26.setValue(pd.rval[3]);
				k33.setValue(pd.rval[4]);
				k34.setValue(pd.rval[5]);
				k35.setValue(pd.rval[6]);
				k36.setValue(pd.rval[7]);
				if (more) {
					g.getMorePropertyData(group,pd);
					k44.setValue(pd.rval[0]);
					k45.setValue(pd.rval[1]);
					k46.setValue(pd.rval[2]);
					k55.setValue(pd.rval[3]);
					k56.setValue(pd.rval[4]);
					k66.setValue(pd.rval[5]);
					ge.setValue(pd.rval[6]);
				}
			}
		}
		setMultiple(multiple);
	}
	/**
	 * Works on the first num indices in small whose group has pclass 15. Each record is read into
	 * temp and copied into pd, only the selected fields overwrite their slots, and the record is
	 * stored back. temp and pd are reused as scratch buffers across groups.
	 */
	public void finish(PropertyData temp, PropertyData pd,int num, int[] small) {
		GroupAccessor g = Model.getGroupAccessor();
		for (int i = 0; i < num; ++i) {
			int j = small[i];
			if (g.getGroup(j).pclass == 15) {
				boolean more = g.getPropertyData(j,temp);
				temp.copyTo(pd);
				if (k11.isSelected())
					pd.rval[0] = k11.getValue();
				if (k12.isSelected())
					pd.rval[1] = k12.getValue();
				if (k13.isSelected())
					pd.rval[2] = k13.getValue();
				if (k14.isSelected())
					pd.rval[3] = k14.getValue();
				if (k15.isSelected())
					pd.rval[4] = k15.getValue();
				if (k16.isSelected())
					pd.rval[5] = k16.getValue();
				if (k22.isSelected())
					pd.rval[6] = k22.getValue();
				g.setPropertyData(j,pd);
				// With no second record, pd's first eight slots are zeroed instead of keeping
				// first-record values. The second record is written anyway, so finish can store
				// records that start did not find.
				if (more) {
					more = g.getMorePropertyData(j,temp);
					temp.copyTo(pd);
				} else {
					for (int k = 0; k < 8; k++)
						pd.rval[k] = 0f;
				}
				if (k23.isSelected())
					pd.rval[0] = k23.getValue();
				if (k24.isSelected())
					pd.rval[1] = k24.getValue();
				if (k25.isSelected())
					pd.rval[2] = k25.getValue();
				if (k26.isSelected())
					pd.rval[3] = k26.getValue();
				if (k33.isSelected())
					pd.rval[4] = k33.getValue();
				if (k34.isSelected())
					pd.rval[5] = k34.getValue();
				if (k35.isSelected())
					pd.rval[6] = k35.getValue();
				if (k36.isSelected())
					pd.rval[7] = k36.getValue();
				g.setMorePropertyData(j,pd);
				// more now tells whether a third record existed; the same zero-then-overwrite rule
				// applies, and the third record is always written.
				if (more) {
					g.getMorePropertyData(j,temp);
					temp.copyTo(pd);
				} else {
					for (int k = 0; k < 8; k++)
						pd.rval[k] = 0f;
				}
				if (k44.isSelected())
					pd.rval[0] = k44.getValue();
				if (k45.isSelected())
					pd.rval[1] = k45.getValue();
				if (k46.isSelected())
					pd.rval[2] = k46.getValue();
				if (k55.isSelected())
					pd.rval[3] = k55.getValue();
				if (k56.isSelected())
					pd.rval[4] = k56.getValue();
				if (k66.isSelected())
					pd.rval[5] = k66.getValue();
				if (ge.isSelected())
					pd.rval[6] = ge.getValue();
				g.setMorePropertyData(j,pd);
			}
		}
		setMultiple(false);
	}
	private void setMultiple(boolean t) {
		k11.setMultiple(t);
		k12.setMultiple(t);
		k13.setMultiple(t);
		k14.setMultiple(t);
		k15.setMultiple(t);
		k16.setMultiple(t);
		k22.setMultiple(t);
		k23.setMultiple(t);
		k24.setMultiple(t);
		k25.setMultiple(t);
		k26.setMultiple(t);
		k33.setMultiple(t);
		k34.setMultiple(t);
		k35.setMultiple(t);
		k36.setMultiple(t);
		k44.setMultiple(t);
		k45.setMultiple(t);
		k46.setMultiple(t);
		k55.setMultiple(t);
		k56.setMultiple(t);
		k66.setMultiple(t);
		ge.setMultiple(t);
	}
}
