/*
 * Builds a form for deriving design variables from a section's dimensions and applies it to
 * selected groups with pclass 3 that are not marked as sizing. Before creating variables, finish
 * converts a group whose section code is 0 into section code 1, rewriting its values for six
 * recognized secondary codes, and stores the converted data back on the group. It then asks
 * SpecialValue how many dimensions the section has. One design variable is added per dimension,
 * using the same C + M * current value rule with floor and ceiling. Variable references go into
 * origDvPropData and section codes into newDvPropData, and both are stored on the group.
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
import evneria.ds22.SpecialValue;

public class QuickDvPbarl {

	private FloatValue initialC0;
	private FloatValue lowerC0;
	private FloatValue upperC0;
	private FloatValue initialMult;
	private FloatValue lowerMult;
	private FloatValue upperMult;
	private FloatValue lowerMin;
	private FloatValue upperMax;
	
	public QuickDvPbarl(JPanel step2) {
		JLabel tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("Initial Value");
		step2.add(tempLabel);

		tempLabel = new JLabel();
		tempLabel.setFont(FontGlobals.dialog11);
		tempLabel.setText("C1 + M1 * Current di");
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
		tempLabel.setText("Max(C2 + M2 * Current di, MinLB)");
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
		tempLabel.setText("Min(C3 + M3 * Current di, MaxUB)");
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

		// These defaults differ from the property form: the lower-bound floor is 0.001 and the
		// upper-bound ceiling is 100.
		initialC0.setValue(0.0f);
		initialMult.setValue(1.0f);
		lowerC0.setValue(0.0f);
		lowerMult.setValue(0.1f);
		lowerMin.setValue(0.001f);
		upperC0.setValue(0.0f);
		upperMult.setValue(10.0f);
		upperMax.setValue(100.0f);

		step2.validate();
	}

	/**
	 * pdata and defPdata are scratch buffers. defPdata holds the primary property record while
	 * pdata is reused for the secondary record. origDvPropData needs at least eight ival slots.
	 */
	public void finish(DvPropData origDvPropData, 
					   DvPropData newDvPropData,
					   PropertyData pdata, 
					   PropertyData defPdata,
					   DesignVariable dvar) {
		GroupAccessor ga = Model.getGroupAccessor();
		int selCount = Model.getGroupSelectCount();
		int[] sel = Model.getSelectedGroups();
		// Form values are read once before the loop and computed in float, so every group in this
		// call uses the same coefficients.
		float initialC0V = initialC0.getValue();
		float initialMultV = initialMult.getValue();
		float lowerC0V = lowerC0.getValue();
		float lowerMultV = lowerMult.getValue();
		float upperC0V = upperC0.getValue();
		float upperMultV = upperMult.getValue();
		float lowerMinV = lowerMin.getValue();
		float upperMaxV = upperMax.getValue();

		for (int i = 0; i < selCount; i++) {
			int index = sel[i];
			if (ga.getSizing(index)) continue;
			Group group = ga.getGroup(index);
			if (group.pclass != 3) continue;
	
			// Get the property data
			ga.getPropertyData(index, pdata);
			// ival slots 1 and 3 hold the two section codes; they select the conversion and later
			// the dimension count.
			int section = pdata.ival[1];
			int section2 = pdata.ival[3];
	
			// Convert generic section data into an equivalent discrete section
			if (section == 0) {
				// The primary record must be copied to defPdata before getMorePropertyData
				// overwrites pdata, because defPdata is what gets stored back with the new codes.
				pdata.copyTo(defPdata);
				ga.getMorePropertyData(index, pdata);
	
				float a = pdata.rval[0];
				float i1 = pdata.rval[1];
				float i2k = pdata.rval[2];
				float jh = pdata.rval[3];
	
				// Each case maps the four generic values a, i1, i2k and jh into dimension slots.
				// For example, with case 2 and i1 = 6, i2k = 10, jh = 2, the first two dimensions
				// become (10 - 2)/2 = 4 and 6/2 = 3.
				switch (section2) {
	
				case 2 :
					section = 1;
					section2 = 6;
					pdata.rval[0] = (i2k - jh)/2.0f;
					pdata.rval[1] = i1/2.0f;
					pdata.rval[2] = a;
					pdata.rval[3] = jh;
					break;
	
				case 5 :
					section = 1;
					section2 = 9;
					pdata.rval[0] = (a - jh)/2.0f;
					pdata.rval[1] = i2k;
					pdata.rval[2] = i1;
					pdata.rval[3] = jh;
					break;
	
				case 12 :
					section = 1;
					section2 = 1;
					pdata.rval[0] = i1;
					pdata.rval[1] = a;
					break;
	
				case 13 :
					section = 1;
					section2 = 5;
					pdata.rval[0] = i1 - 2*i2k;
					pdata.rval[1] = jh;
					pdata.rval[2] = a - 2*jh;
					pdata.rval[3] = i2k;
					break;
	
				case 16 :
					section = 1;
					section2 = 2;
					pdata.rval[0] = 2*a;
					break;
	
				case 17 :
					section = 1;
					section2 = 3;
					pdata.rval[0] = 2*i1;
					pdata.rval[1] = a - i1;
					break;
	
				// Unrecognized
				default :
					// Inside the switch, continue moves on to the next group. A group with an
					// unrecognized secondary code therefore gets no design variables, and its data
					// is left unchanged.
					continue;
				}
	
				defPdata.ival[1] = section;
				defPdata.ival[3] = section2;
	
				// Convert the generic properties
				ga.setPropertyData(index, defPdata);
				// Once the primary record with the new codes is saved, the rewritten dimensions in
				// pdata are copied into defPdata and saved as the secondary record.
				pdata.copyTo(defPdata);
				ga.setMorePropertyData(index, defPdata);
			}
			else {
				ga.getMorePropertyData(index, pdata);	// in case it wasn't done above
			}
		
			// The loop reads pdata.rval[0] up to numDim - 1, so pdata must hold the secondary
			// record here on both branches.
			int numDim = SpecialValue.getNumDimensions(section, section2);

			// Create design variables
			for (int j = 0; j < numDim; j++) {
				float d0 = initialC0V + pdata.rval[j] * initialMultV;
				float dL = lowerC0V + pdata.rval[j] * lowerMultV;
				float dU = upperC0V + pdata.rval[j] * upperMultV;

				// As in the property form, the ordering checks run after the floor and ceiling, so
				// the initial value wins. With defaults and a dimension of 20, dU = 200 is capped
				// to 100 and d0 = 20 stays inside.
				if (dL < lowerMinV) dL = lowerMinV;
				if (dU > upperMaxV) dU = upperMaxV;
				if (d0 < dL) dL = d0;
				if (d0 > dU) dU = d0;

				dvar.name = "P" + group.userID + " d" + (j+1);
				dvar.dvarClass = 0;
				dvar.init = (float)d0;
				dvar.lb = (float)dL;
				dvar.ub = (float)dU;
				int id = Model.getDesignVariableAccessor().getCount();
				Model.getDesignVariableAccessor().addItem(dvar, "");
				// Slot j of origDvPropData holds the reference for dimension j + 1; slots from
				// numDim up to 7 are set to -1.
				origDvPropData.ival[j] = id; 
			}

			// Disable remaining dimensions
			for (int j = numDim; j < 8; j++) {
				origDvPropData.ival[j] = -1;
			}

			// The codes written here are the converted ones, so a group that started with section
			// code 0 is recorded with code 1.
			newDvPropData.ival[1] = section;
			newDvPropData.ival[3] = section2;
			newDvPropData.ival[5] = numDim;
			newDvPropData.ival[6] = -1;

			// Save the property references
			ga.setDvPropData(index, newDvPropData);
			// newDvPropData is stored first and only then overwritten with the dimension
			// references. This way the primary record keeps the codes and count, while the
			// secondary record gets the references.
			origDvPropData.copyTo(newDvPropData);
			ga.setMoreDvPropData(index, newDvPropData);

			ga.finishDvPropData(index);
		}
	 }
}
