/*
 * Builds a form on a caller-supplied panel and uses it to turn up to four section properties of
 * selected groups into design variables. The properties are read from rval slots 1 to 4. The
 * constructor only lays out widgets and seeds defaults. finish reads the widgets live, so whatever
 * is on screen when it is called is what gets used. For each selected group with pclass 2 that is
 * not marked as sizing, finish adds one design variable per checked box and writes the variable
 * references into newDvPropData. It then stores that data on the group.
 */
package evneria.ds50;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.Group;
import evneria.ds21.PropertyData;

public class QuickDvPbar {

	/**
	 * Eight numeric inputs define three linear rules of the form value = C + M * current property.
	 * They also give a floor for the lower bound and a ceiling for the upper bound.
	 */
	private FloatValue initialC0;
	private FloatValue lowerC0;
	private FloatValue upperC0;
	private FloatValue initialMult;
	private FloatValue lowerMult;
	private FloatValue upperMult;
	private FloatValue lowerMin;
	private FloatValue upperMax;
	
	/**
	 * Each box selects one property slot; all start checked, so by default four variables are
	 * created per group.
	 */
	private JCheckBox cbA;
	private JCheckBox cbI1;
	private JCheckBox cbI2;
	private JCheckBox cbJ;

	/**
	 * Components go onto step2 in the order they are created, so reordering these calls changes
	 * the form's layout. The panel is validated at the end so the added children get laid out.
	 */
	public QuickDvPbar(JPanel step2) {
	
		// Properties to design
		JLabel tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("Properties to Design:");
		step2.add(tempLabel);
		
		cbA = new JCheckBox();
		cbA.setFont(FontGlobals.dialog11);
		cbA.setText("Area");
		cbA.setSelected(true);
		step2.add(cbA);
		step2.add(new JPanel());	// spacer
		
		cbI1 = new JCheckBox();
		cbI1.setFont(FontGlobals.dialog11);
		cbI1.setText("I1");
		cbI1.setSelected(true);
		step2.add(cbI1);
		step2.add(new JPanel());	// spacer
		
		cbI2 = new JCheckBox();
		cbI2.setFont(FontGlobals.dialog11);
		cbI2.setText("I2");
		cbI2.setSelected(true);
		step2.add(cbI2);
		step2.add(new JPanel());	// spacer
		
		cbJ = new JCheckBox();
		cbJ.setFont(FontGlobals.dialog11);
		cbJ.setText("J");
		cbJ.setSelected(true);
		step2.add(cbJ);
		
		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("Initial Value");
		step2.add(tempLabel);

		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("C1 + M1 * Current Property");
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
		tempLabel.setText("Max(C2 + M2 * Current Property, MinLB)");
		step2.add(tempLabel);

		lowerC0 = new FloatValue("C2:", 0.0f);
		step2.add(lowerC0.getLabelComponent());
		step2.add(lowerC0.getValueComponent());

		lowerMult = new FloatValue("M2:", 0.0f);
		step2.add(lowerMult.getLabelComponent());
		step2.add(lowerMult.getValueComponent());

		lowerMin = new FloatValue("MinLB:", 0.0f);
		step2.add(lowerMin.getLabelComponent());
		step2.add(lowerMin.getValueComponent());

		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("Upper Bound");
		step2.add(tempLabel);

		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("Min(C3 + M3 * Current Property, MaxUB)");
		step2.add(tempLabel);

		upperC0 = new FloatValue("C3:", 0.0f);
		step2.add(upperC0.getLabelComponent());
		step2.add(upperC0.getValueComponent());

		upperMult = new FloatValue("M3:", 0.0f);
		step2.add(upperMult.getLabelComponent());
		step2.add(upperMult.getValueComponent());

		upperMax = new FloatValue("MaxUB:", 0.0f);
		step2.add(upperMax.getLabelComponent());
		step2.add(upperMax.getValueComponent());

		// With these defaults the initial value equals the current value. The lower bound is a
		// tenth of it but not below 1e-6, and the upper bound is ten times it but not above 1e30.
		initialC0.setValue(0.0f);
		initialMult.setValue(1.0f);
		lowerC0.setValue(0.0f);
		lowerMult.setValue(0.1f);
		lowerMin.setValue(1.0e-6f);
		upperC0.setValue(0.0f);
		upperMult.setValue(10.0f);
		upperMax.setValue(1.0e30f);

		step2.validate();
	}

	/**
	 * pdata, newDvPropData and dvar are caller-owned scratch objects refilled for every group and
	 * every variable. After return they hold only what was written for the last group processed.
	 */
	public void finish(DvPropData origDvPropData, 
					   DvPropData newDvPropData,
					   PropertyData pdata, 
					   DesignVariable dvar) {
		GroupAccessor ga = Model.getGroupAccessor();
		int selCount = Model.getGroupSelectCount();
		int[] sel = Model.getSelectedGroups();

		for (int i = 0; i < selCount; i++) {
			int index = sel[i];
			// Groups flagged by getSizing, and groups of any other pclass, are skipped without
			// touching their data.
			if (ga.getSizing(index)) continue;
			Group group = ga.getGroup(index);
			if (group.pclass != 2) continue;
	
			// Get the property data
			ga.getPropertyData(index, pdata);
	
			// Create design variables
			double d0, dL, dU;
	
			// Area
			if (cbA.isSelected()) {
				// Worked example with defaults and a current area of 2.0: d0 = 0 + 2*1 = 2, dL = 0
				// + 2*0.1 = 0.2, dU = 0 + 2*10 = 20. Neither floor nor ceiling applies, so the
				// variable runs from 0.2 to 20 and starts at 2.
				double prop = pdata.rval[1];
				d0 = initialC0.getValue() + prop*initialMult.getValue();
				dL = lowerC0.getValue() + prop*lowerMult.getValue();
				dU = upperC0.getValue() + prop*upperMult.getValue();
	
				// The floor and ceiling are applied first and the ordering checks last, so the
				// initial value always lies within the bounds even if that breaks MinLB or MaxUB.
				// With a current value of 0 the defaults give d0 = 0; dL is raised to 1e-6 and
				// then pulled back down to 0.
				if (dL < lowerMin.getValue()) dL = lowerMin.getValue();
				if (dU > upperMax.getValue()) dU = upperMax.getValue();
				if (dL > d0) dL = d0;
				if (dU < d0) dU = d0;
	
				// The name joins the group's userID with the property label, for example "P12 A"
				// for userID 12.
				dvar.name = "P" + group.userID + " A";
				dvar.dvarClass = 0;
				dvar.init = (float)d0;
				dvar.lb = (float)dL;
				dvar.ub = (float)dU;
				// The accessor's count is read before addItem and stored in the property slot as
				// the variable's reference, so these two calls must stay in this order.
				int id = Model.getDesignVariableAccessor().getCount();
				Model.getDesignVariableAccessor().addItem(dvar, "");
				newDvPropData.ival[1] = id; 
			}
			else {
				// A -1 in a slot marks that property as not designed.
				newDvPropData.ival[1] = -1;
			}
	
			// I1
			if (cbI1.isSelected()) {
				// The I1, I2 and J blocks repeat the area pattern, each reading the rval slot and
				// writing the ival slot with the same number (2, 3 and 4).
				double prop = pdata.rval[2];
				d0 = initialC0.getValue() + prop*initialMult.getValue();
				dL = lowerC0.getValue() + prop*lowerMult.getValue();
				dU = upperC0.getValue() + prop*upperMult.getValue();
	
				if (dL < lowerMin.getValue()) dL = lowerMin.getValue();
				if (dU > upperMax.getValue()) dU = upperMax.getValue();
				if (dL > d0) dL = d0;
				if (dU < d0) dU = d0;
	
				dvar.name = "P" + group.userID + " I1";
				dvar.dvarClass = 0;
				dvar.init = (float)d0;
				dvar.lb = (float)dL;
				dvar.ub = (float)dU;
				int id = Model.getDesignVariableAccessor().getCount();
				Model.getDesignVariableAccessor().addItem(dvar, "");
				newDvPropData.ival[2] = id; 
			}
			else {
				newDvPropData.ival[2] = -1;
			}
	
			// I2
			if (cbI2.isSelected()) {
				double prop = pdata.rval[3];
				d0 = initialC0.getValue() + prop*initialMult.getValue();
				dL = lowerC0.getValue() + prop*lowerMult.getValue();
				dU = upperC0.getValue() + prop*upperMult.getValue();
	
				if (dL < lowerMin.getValue()) dL = lowerMin.getValue();
				if (dU > upperMax.getValue()) dU = upperMax.getValue();
				if (dL > d0) dL = d0;
				if (dU < d0) dU = d0;
	
				dvar.name = "P" + group.userID + " I2";
				dvar.dvarClass = 0;
				dvar.init = (float)d0;
				dvar.lb = (float)dL;
				dvar.ub = (float)dU;
				int id = Model.getDesignVariableAccessor().getCount();
				Model.getDesignVariableAccessor().addItem(dvar, "");
				newDvPropData.ival[3] = id; 
			}
			else {
				newDvPropData.ival[3] = -1;
			}
	
			// J
			if (cbJ.isSelected()) {
				double prop = pdata.rval[4];
				d0 = initialC0.getValue() + prop*initialMult.getValue();
				dL = lowerC0.getValue() + prop*lowerMult.getValue();
				dU = upperC0.getValue() + prop*upperMult.getValue();
	
				if (dL < lowerMin.getValue()) dL = lowerMin.getValue();
				if (dU > upperMax.getValue()) dU = upperMax.getValue();
				if (dL > d0) dL = d0;
				if (dU < d0) dU = d0;
	
				dvar.name = "P" + group.userID + " J";
				dvar.dvarClass = 0;
				dvar.init = (float)d0;
				dvar.lb = (float)dL;
				dvar.ub = (float)dU;
				int id = Model.getDesignVariableAccessor().getCount();
				Model.getDesignVariableAccessor().addItem(dvar, "");
				newDvPropData.ival[4] = id; 
			}
			else {
				newDvPropData.ival[4] = -1;
			}
	
			// Slot 5 is always set to -1, whatever boxes are checked.
			newDvPropData.ival[5] = -1;
	
			// Save the property references
			ga.setDvPropData(index, newDvPropData);
			// Both calls run once per processed group, after slots 1 to 5 have been filled.
			ga.finishDvPropData(index);
		}
	 }
}
