/*
 * Builds a form with three linear rules, C + M * current value, for the initial value, lower bound
 * and upper bound. For each selected group with pclass 9 that is not marked as sizing, it turns
 * the value in rval slot 0 into one design variable named after the group. There is no floor or
 * ceiling; only the ordering of the bounds around the initial value is enforced. The new
 * variable's reference goes into slot 0 of newDvPropData before that data is stored on the group.
 */
package evneria.ds50;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.Group;
import evneria.ds21.PropertyData;

public class QuickDvPelas {

	private FloatValue initialC0;
	private FloatValue lowerC0;
	private FloatValue upperC0;
	private FloatValue initialMult;
	private FloatValue lowerMult;
	private FloatValue upperMult;
	
	public QuickDvPelas(JPanel step2) {
		JLabel tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("Initial Value");
		step2.add(tempLabel);

		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("C1 + M1 * Current K");
		step2.add(tempLabel);

		initialC0 = new FloatValue("C1:", 0.0f);
		step2.add(initialC0.getLabelComponent());
		step2.add(initialC0.getValueComponent());

		initialMult = new FloatValue("M1:", 0.0f);
		step2.add(initialMult.getLabelComponent());
		step2.add(initialMult.getValueComponent());

		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("Lower Bound");
		step2.add(tempLabel);

		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("C2 + M2 * Current K");
		step2.add(tempLabel);

		lowerC0 = new FloatValue("C2:", 0.0f);
		step2.add(lowerC0.getLabelComponent());
		step2.add(lowerC0.getValueComponent());

		lowerMult = new FloatValue("M2:", 0.0f);
		step2.add(lowerMult.getLabelComponent());
		step2.add(lowerMult.getValueComponent());

		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("Upper Bound");
		step2.add(tempLabel);

		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("C3 + M3 * Current K");
		step2.add(tempLabel);

		upperC0 = new FloatValue("C3:", 0.0f);
		step2.add(upperC0.getLabelComponent());
		step2.add(upperC0.getValueComponent());

		upperMult = new FloatValue("M3:", 0.0f);
		step2.add(upperMult.getLabelComponent());
		step2.add(upperMult.getValueComponent());

		// With these defaults the initial value is the current value, the lower bound a tenth of
		// it and the upper bound ten times it.
		initialC0.setValue(0.0f);
		initialMult.setValue(1.0f);
		lowerC0.setValue(0.0f);
		lowerMult.setValue(0.1f);
		upperC0.setValue(0.0f);
		upperMult.setValue(10.0f);

		step2.validate();
	}

	public void finish(DvPropData origDvPropData, 
					   DvPropData newDvPropData,
					   PropertyData pdata, 
					   DesignVariable dvar) {
		GroupAccessor ga = Model.getGroupAccessor();
		int selCount = Model.getGroupSelectCount();
		int[] sel = Model.getSelectedGroups();

		for (int i = 0; i < selCount; i++) {
			int index = sel[i];
			if (ga.getSizing(index)) continue;
			Group group = ga.getGroup(index);
			if (group.pclass != 9) continue;
	
			// Get the property data
			ga.getPropertyData(index, pdata);
	
			// Create design variables
			double prop = pdata.rval[0];
			// With defaults and a current value of 50: d0 = 50, dL = 5 and dU = 500. A value of
			// -50 gives dL = -5, which is above d0, so dL is pulled down to -50, and dU = -500 is
			// raised to -50.
			double d0 = initialC0.getValue() + prop*initialMult.getValue();
			double dL = lowerC0.getValue() + prop*lowerMult.getValue();
			double dU = upperC0.getValue() + prop*upperMult.getValue();

			if (dL > d0) dL = d0;
			if (dU < d0) dU = d0;
	
			dvar.name = "P" + group.userID + " K";
			dvar.dvarClass = 0;
			dvar.init = (float)d0;
			dvar.lb = (float)dL;
			dvar.ub = (float)dU;
			// The count read just before addItem is what gets stored as the reference, so these
			// calls must stay in this order.
			int id = Model.getDesignVariableAccessor().getCount();
			Model.getDesignVariableAccessor().addItem(dvar, "");
			newDvPropData.ival[0] = id; 
			// Slots 1 and 2 are set to -1 to mark them as not designed.
			newDvPropData.ival[1] = -1; 
			newDvPropData.ival[2] = -1; 
	
			// Save the property references
			ga.setDvPropData(index, newDvPropData);
			ga.finishDvPropData(index);
		}
	 }
}
