/*
 * Builds a Swing form for choosing which of six properties (K1–K6) become design variables and how
 * their values and bounds are set, then creates those variables for the selected groups. The
 * constructor appends every widget to the caller's panel. itemStateChanged switches the form
 * between two modes: one shared scaling variable, or one independent variable per property
 * computed as C + M * current value. finish reads the form, walks the groups selected in Model and
 * adds variables through the design variable accessor. It records each new variable's index in
 * dv.ival[1..6] and hands dv back to the group accessor.
 */
package evneria.ds50;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds10.DesignVariableAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.Group;
import evneria.ds21.PropertyData;

/**
 * Registered as a listener only on cbOneIndep, so itemStateChanged runs only when that box is
 * toggled.
 */
public class QuickDvPbush implements ItemListener {

	/**
	 * One box per property; finish reads box n together with pd.rval[n] and writes the result to
	 * dv.ival[n]. All six start selected.
	 */
	private JCheckBox cbK1, cbK2, cbK3, cbK4, cbK5, cbK6;
	/**
	 * In one-variable mode finish uses only the three multipliers, directly as init, lower and
	 * upper bound. In per-property mode each value is its C field plus its M field times the
	 * property's current value.
	 */
	private FloatValue initialC0, lowerC0, upperC0, initialMult, lowerMult, upperMult;
	/**
	 * Captions beside each row; itemStateChanged rewrites them to match the active mode.
	 */
	private JLabel initialLabel, lowerLabel, upperLabel;
	/**
	 * cbCubic is read only in the one-variable branch of finish, which is why it is disabled in
	 * the other mode.
	 */
	private JCheckBox cbOneIndep, cbCubic;

	/**
	 * Appends every component to pl in a fixed order, so pl's layout decides placement. The extra
	 * empty JPanels each take a slot in that layout between neighbouring checkboxes.
	 */
	public QuickDvPbush(JPanel pl) {

		JLabel lab;

		new JLabel();
		lab = new JLabel();
		lab.setFont(FontGlobals.dialog11);
		lab.setText("Designable Properties:");
		pl.add(lab);

		cbK1 = new JCheckBox();
		cbK1.setFont(FontGlobals.dialog11);
		cbK1.setText("K1");
		cbK1.setSelected(true);
		pl.add(cbK1);
		pl.add(new JPanel());

		cbK2 = new JCheckBox();
		cbK2.setFont(FontGlobals.dialog11);
		cbK2.setText("K2");
		cbK2.setSelected(true);
		pl.add(cbK2);
		pl.add(new JPanel());

		cbK3 = new JCheckBox();
		cbK3.setFont(FontGlobals.dialog11);
		cbK3.setText("K3");
		cbK3.setSelected(true);
		pl.add(cbK3);
		pl.add(new JPanel());

		cbK4 = new JCheckBox();
		cbK4.setFont(FontGlobals.dialog11);
		cbK4.setText("K4");
		cbK4.setSelected(true);
		pl.add(cbK4);
		pl.add(new JPanel());

		cbK5 = new JCheckBox();
		cbK5.setFont(FontGlobals.dialog11);
		cbK5.setText("K5");
		cbK5.setSelected(true);
		pl.add(cbK5);
		pl.add(new JPanel());

		cbK6 = new JCheckBox();
		cbK6.setFont(FontGlobals.dialog11);
		cbK6.setText("K6");
		cbK6.setSelected(true);
		pl.add(cbK6);

		new JLabel();
		lab = new JLabel();
		lab.setFont(FontGlobals.dialog11);
		lab.setText("Design Variable Creation:");
		pl.add(lab);

		cbOneIndep = new JCheckBox();
		cbOneIndep.setFont(FontGlobals.dialog11);
		cbOneIndep.setText("One Variable Scales K1-K6");
		cbOneIndep.setSelected(true);
		cbOneIndep.addItemListener(this);
		pl.add(cbOneIndep);
		pl.add(new JPanel());

		cbCubic = new JCheckBox();
		cbCubic.setFont(FontGlobals.dialog11);
		cbCubic.setText("Use Cubic Relationship");
		cbCubic.setSelected(true);
		pl.add(cbCubic);

		lab = new JLabel();
		lab.setFont(FontGlobals.dialog11);
		lab.setText("Initial Value");
		pl.add(lab);
		initialLabel = new JLabel();
		initialLabel.setFont(FontGlobals.dialog11);
		initialLabel.setText("M1");
		pl.add(initialLabel);
		initialC0 = new FloatValue("C1:", 0.0f);
		pl.add(initialC0.getLabelComponent());
		pl.add(initialC0.getValueComponent());
		initialMult = new FloatValue("M1:", 0.0f);
		pl.add(initialMult.getLabelComponent());
		pl.add(initialMult.getValueComponent());

		lab = new JLabel();
		lab.setFont(FontGlobals.dialog11);
		lab.setText("Lower Bound");
		pl.add(lab);
		lowerLabel = new JLabel();
		lowerLabel.setFont(FontGlobals.dialog11);
		lowerLabel.setText("M2");
		pl.add(lowerLabel);
		lowerC0 = new FloatValue("C2:", 0.0f);
		pl.add(lowerC0.getLabelComponent());
		pl.add(lowerC0.getValueComponent());
		lowerMult = new FloatValue("M2:", 0.0f);
		pl.add(lowerMult.getLabelComponent());
		pl.add(lowerMult.getValueComponent());

		lab = new JLabel();
		lab.setFont(FontGlobals.dialog11);
		lab.setText("Upper Bound");
		pl.add(lab);
		upperLabel = new JLabel();
		upperLabel.setFont(FontGlobals.dialog11);
		upperLabel.setText("M3");
		pl.add(upperLabel);
		upperC0 = new FloatValue("C3:", 0.0f);
		pl.add(upperC0.getLabelComponent());
		pl.add(upperC0.getValueComponent());
		upperMult = new FloatValue("M3:", 0.0f);
		pl.add(upperMult.getLabelComponent());
		pl.add(upperMult.getValueComponent());

		// Starts in one-variable mode to match the selected cbOneIndep: C fields locked at zero,
		// and the scaling variable starts at 1 and may range from 0.1 to 10.
		initialC0.setValue(0.0f);
		initialC0.setEnabled(false);
		initialMult.setValue(1.0f);
		lowerC0.setValue(0.0f);
		lowerC0.setEnabled(false);
		lowerMult.setValue(0.1f);
		upperC0.setValue(0.0f);
		upperC0.setEnabled(false);
		upperMult.setValue(10.0f);

		// Lets pl lay out the children added above.
		pl.validate();

	}

	/**
	 * The event object is ignored; the method reads cbOneIndep's current state, so calling it
	 * twice in a row leaves the same result.
	 */
	public void itemStateChanged(ItemEvent e) {

		if (cbOneIndep.isSelected()) {
			// finish ignores the C fields in this mode; zeroing and locking them keeps the form
			// consistent with that.
			initialC0.setValue(0.0f);
			initialC0.setEnabled(false);
			lowerC0.setValue(0.0f);
			lowerC0.setEnabled(false);
			upperC0.setValue(0.0f);
			upperC0.setEnabled(false);
			initialLabel.setText("M1");
			lowerLabel.setText("M2");
			upperLabel.setText("M3");
			// Only re-enabled here: a cubic box cleared by the other branch stays unticked until
			// the user ticks it again.
			cbCubic.setEnabled(true);
		}
		else {
			initialC0.setEnabled(true);
			lowerC0.setEnabled(true);
			upperC0.setEnabled(true);
			initialLabel.setText("C1 + M1 * Current Property");
			lowerLabel.setText("C2 + M2 * Current Property");
			upperLabel.setText("C3 + M3 * Current Property");
			// Cleared as well as disabled, so returning to one-variable mode does not silently
			// restore cubic linking.
			cbCubic.setSelected(false);
			cbCubic.setEnabled(false);
		}

	}

	/**
	 * pd is refilled for each group by getPropertyData. dv is filled per group and written back
	 * with setDvPropData. dvar is one template, changed and passed to addItem again and again, so
	 * any field not set for an item keeps its value from the previous addItem. dvp is not read.
	 */
	public void finish(DvPropData dvp, DvPropData dv, PropertyData pd,
	                   DesignVariable dvar) {

		String equation;
		double init, lb, ub, curProp, coef;
		int index;

		GroupAccessor ga = Model.getGroupAccessor();
		DesignVariableAccessor dva = Model.getDesignVariableAccessor();
		// count and items come from Model's current group selection; the loop reads
		// items[0..count-1].
		int count = Model.getGroupSelectCount();
		int[] items = Model.getSelectedGroups();

		// Do nothing if no designable properties selected
		if (!cbK1.isSelected() &&
		        !cbK2.isSelected() &&
		        !cbK3.isSelected() &&
		        !cbK4.isSelected() &&
		        !cbK5.isSelected() &&
		        !cbK6.isSelected()) {
			// Returns before anything is added, so no variables are created and no group's dv data
			// is written.
			return;
		}

		// One dvd serves every linked variable in this call; each path overwrites only the slots
		// it sets, and other slots keep earlier values.
		DesVarData dvd = new DesVarData();

		for (int i = 0; i < count; i++) {

			index = items[i];

			// Groups for which getSizing is true are skipped entirely, so they get no variables
			// and their dv data is not written.
			if (ga.getSizing(index)) continue;

			Group g = ga.getGroup(index);
			// Only groups whose pclass is 5 are processed.
			if (g.pclass != 5) continue;

			ga.getPropertyData(index, pd);
			if (cbOneIndep.isSelected()) {

				// Example with the defaults 1, 0.1 and 10: init 1, lb 0.1, ub 10, unchanged by the
				// checks below. With M1=2 and M3=1.5, ub is raised to 2 so init lies inside the
				// bounds.
				init = initialMult.getValue();
				lb = lowerMult.getValue();
				ub = upperMult.getValue();

				// Check for initial value out of bounds
				if (lb > init) lb = init;
				if (ub < init) ub = init;

				// The shared scaling variable is added before any of the six checks. It therefore
				// exists even when every slot below ends as -1, and in that case dv.ival[0]
				// becomes 0.
				dvar.name = "P" + g.userID;
				dvar.dvarClass = 0;
				dvar.init = (float) init;
				dvar.lb = (float) lb;
				dvar.ub = (float) ub;
				// The count read just before addItem is taken as the new variable's index; pid is
				// the index that each linked variable below refers to.
				int pid = dva.getCount();
				dva.addItem(dvar, "");

				// Each stiffness is linked to the single scaling variable,
				// either through a cubic equation or linearly
				if (cbK1.isSelected() && (pd.ival[0] != 0) && (pd.rval[1] != 0.0f)) {

					// Cubic link: class 4, with an equation text of coef times X cubed. When X is
					// 1 the expression equals the property's current value.
					if (cbCubic.isSelected()) {

						coef = (double) pd.rval[1];
						dvar.name = "P" + g.userID + " K1";
						dvar.dvarClass = 4;
						// These four fields are set only in the linked paths and are never reset.
						// They therefore carry the -1E31f marker into later items that do not
						// assign them, including the next group's scaling variable.
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						// dvd.ival[0..1] is written twice with different contents. The first pair
						// goes to setDesVarData; the pair naming pid is assigned only after that
						// call returns, and then goes to setMoreDesVarData.
						dvd.ival[0] = 0;
						dvd.ival[1] = 1;
						dva.setDesVarData(id, dvd);
						dvd.ival[0] = 1;
						dvd.ival[1] = pid;
						dva.setMoreDesVarData(id, dvd);
						// coef is rounded to six places by FloatField.round before it is placed in
						// the equation text.
						equation = "K(X)=(" + FloatField.round(coef, 6) + ")*X**3";
						dva.setEquationData(id, equation);

						// Slot n of dv holds the index of the variable made for Kn; -1 means no
						// variable was made.
						dv.ival[1] = id;
					}
					else {

						// Linear link: class 3. dvd gets ival[0]=1 and rval[1]=0, pid paired with
						// coef in ival[2]/rval[3], and the two remaining pairs set to -1 and 0.
						coef = (double) pd.rval[1];
						dvar.name = "P" + g.userID + " K1";
						dvar.dvarClass = 3;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 1;
						dvd.rval[1] = 0.0f;
						dvd.ival[2] = pid;
						dvd.rval[3] = (float) coef;
						dvd.ival[4] = -1;
						dvd.rval[5] = 0.0f;
						dvd.ival[6] = -1;
						dvd.rval[7] = 0.0f;
						dva.setDesVarData(id, dvd);

						dv.ival[1] = id;

					}

				}
				else {
					// Set explicitly because dv may still hold values from an earlier group or
					// call.
					dv.ival[1] = -1;
				}
				// K2 through K6 repeat the K1 logic using pd.rval[n], the name suffix Kn and
				// dv.ival[n]. Both modes also require pd.ival[0] to be nonzero.
				if (cbK2.isSelected() && (pd.ival[0] != 0) && (pd.rval[2] != 0.0f)) {

					if (cbCubic.isSelected()) {

						coef = (double) pd.rval[2];
						dvar.name = "P" + g.userID + " K2";
						dvar.dvarClass = 4;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 0;
						dvd.ival[1] = 1;
						dva.setDesVarData(id, dvd);
						dvd.ival[0] = 1;
						dvd.ival[1] = pid;
						dva.setMoreDesVarData(id, dvd);
						equation = "K(X)=(" + FloatField.round(coef, 6) + ")*X**3";
						dva.setEquationData(id, equation);

						dv.ival[2] = id;
					}
					else {

						coef = (double) pd.rval[2];
						dvar.name = "P" + g.userID + " K2";
						dvar.dvarClass = 3;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 1;
						dvd.rval[1] = 0.0f;
						dvd.ival[2] = pid;
						dvd.rval[3] = (float) coef;
						dvd.ival[4] = -1;
						dvd.rval[5] = 0.0f;
						dvd.ival[6] = -1;
						dvd.rval[7] = 0.0f;
						dva.setDesVarData(id, dvd);

						dv.ival[2] = id;

					}

				}
				else {
					dv.ival[2] = -1;
				}
				// Same as K1, for slot 3.
				if (cbK3.isSelected() && (pd.ival[0] != 0) && (pd.rval[3] != 0.0f)) {

					if (cbCubic.isSelected()) {

						coef = (double) pd.rval[3];
						dvar.name = "P" + g.userID + " K3";
						dvar.dvarClass = 4;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 0;
						dvd.ival[1] = 1;
						dva.setDesVarData(id, dvd);
						dvd.ival[0] = 1;
						dvd.ival[1] = pid;
						dva.setMoreDesVarData(id, dvd);
						equation = "K(X)=(" + FloatField.round(coef, 6) + ")*X**3";
						dva.setEquationData(id, equation);

						dv.ival[3] = id;
					}
					else {

						coef = (double) pd.rval[3];
						dvar.name = "P" + g.userID + " K3";
						dvar.dvarClass = 3;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 1;
						dvd.rval[1] = 0.0f;
						dvd.ival[2] = pid;
						dvd.rval[3] = (float) coef;
						dvd.ival[4] = -1;
						dvd.rval[5] = 0.0f;
						dvd.ival[6] = -1;
						dvd.rval[7] = 0.0f;
						dva.setDesVarData(id, dvd);

						dv.ival[3] = id;

					}

				}
				else {
					dv.ival[3] = -1;
				}
				// Same as K1, for slot 4.
				if (cbK4.isSelected() && (pd.ival[0] != 0) && (pd.rval[4] != 0.0f)) {

					if (cbCubic.isSelected()) {

						coef = (double) pd.rval[4];
						dvar.name = "P" + g.userID + " K4";
						dvar.dvarClass = 4;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 0;
						dvd.ival[1] = 1;
						dva.setDesVarData(id, dvd);
						dvd.ival[0] = 1;
						dvd.ival[1] = pid;
						dva.setMoreDesVarData(id, dvd);
						equation = "K(X)=(" + FloatField.round(coef, 6) + ")*X**3";
						dva.setEquationData(id, equation);

						dv.ival[4] = id;
					}
					else {

						coef = (double) pd.rval[4];
						dvar.name = "P" + g.userID + " K4";
						dvar.dvarClass = 3;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 1;
						dvd.rval[1] = 0.0f;
						dvd.ival[2] = pid;
						dvd.rval[3] = (float) coef;
						dvd.ival[4] = -1;
						dvd.rval[5] = 0.0f;
						dvd.ival[6] = -1;
						dvd.rval[7] = 0.0f;
						dva.setDesVarData(id, dvd);

						dv.ival[4] = id;

					}

				}
				else {
					dv.ival[4] = -1;
				}
				// Same as K1, for slot 5.
				if (cbK5.isSelected() && (pd.ival[0] != 0) && (pd.rval[5] != 0.0f)) {

					if (cbCubic.isSelected()) {

						coef = (double) pd.rval[5];
						dvar.name = "P" + g.userID + " K5";
						dvar.dvarClass = 4;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 0;
						dvd.ival[1] = 1;
						dva.setDesVarData(id, dvd);
						dvd.ival[0] = 1;
						dvd.ival[1] = pid;
						dva.setMoreDesVarData(id, dvd);
						equation = "K(X)=(" + FloatField.round(coef, 6) + ")*X**3";
						dva.setEquationData(id, equation);

						dv.ival[5] = id;
					}
					else {

						coef = (double) pd.rval[5];
						dvar.name = "P" + g.userID + " K5";
						dvar.dvarClass = 3;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 1;
						dvd.rval[1] = 0.0f;
						dvd.ival[2] = pid;
						dvd.rval[3] = (float) coef;
						dvd.ival[4] = -1;
						dvd.rval[5] = 0.0f;
						dvd.ival[6] = -1;
						dvd.rval[7] = 0.0f;
						dva.setDesVarData(id, dvd);

						dv.ival[5] = id;

					}

				}
				else {
					dv.ival[5] = -1;
				}
				// Same as K1, for slot 6, which is the last slot checked before dv.ival[0] is set.
				if (cbK6.isSelected() && (pd.ival[0] != 0) && (pd.rval[6] != 0.0f)) {

					if (cbCubic.isSelected()) {

						coef = (double) pd.rval[6];
						dvar.name = "P" + g.userID + " K6";
						dvar.dvarClass = 4;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 0;
						dvd.ival[1] = 1;
						dva.setDesVarData(id, dvd);
						dvd.ival[0] = 1;
						dvd.ival[1] = pid;
						dva.setMoreDesVarData(id, dvd);
						equation = "K(X)=(" + FloatField.round(coef, 6) + ")*X**3";
						dva.setEquationData(id, equation);

						dv.ival[6] = id;
					}
					else {

						coef = (double) pd.rval[6];
						dvar.name = "P" + g.userID + " K6";
						dvar.dvarClass = 3;
						dvar.c0 = -1E31f;
						dvar.pmin = -1E31f;
						dvar.delp = -1E31f;
						dvar.dpmin = -1E31f;
						int id = dva.getCount();
						dva.addItem(dvar, "");

						dvd.ival[0] = 1;
						dvd.rval[1] = 0.0f;
						dvd.ival[2] = pid;
						dvd.rval[3] = (float) coef;
						dvd.ival[4] = -1;
						dvd.rval[5] = 0.0f;
						dvd.ival[6] = -1;
						dvd.rval[7] = 0.0f;
						dva.setDesVarData(id, dvd);

						dv.ival[6] = id;

					}

				}
				else {
					dv.ival[6] = -1;
				}

			}
			else {

				// Per-property mode: each chosen property gets its own independent class 0
				// variable, with no scaling variable and no equation.
				if (cbK1.isSelected() && (pd.ival[0] != 0) && (pd.rval[1] != 0.0f)) {

					curProp = (double) pd.rval[1];
					// Example: C all 0, M1=1, M2=0.5, M3=2 and a current value of 1000 give init
					// 1000, lb 500, ub 2000. A current value of -1000 gives init -1000, lb -500
					// and ub -2000; the checks then set both bounds to -1000.
					init = initialC0.getValue() + curProp * initialMult.getValue();
					lb = lowerC0.getValue() + curProp * lowerMult.getValue();
					ub = upperC0.getValue() + curProp * upperMult.getValue();
					if (lb > init) lb = init;
					if (ub < init) ub = init;

					dvar.name = "P" + g.userID + " K1";
					// c0, pmin, delp and dpmin are not assigned on this path, so they keep
					// whatever the template last held.
					dvar.dvarClass = 0;
					dvar.init = (float) init;
					dvar.lb = (float) lb;
					dvar.ub = (float) ub;
					int id = dva.getCount();
					dva.addItem(dvar, "");

					dv.ival[1] = id;

				}
				else {
					dv.ival[1] = -1;
				}
				// K2 through K6 repeat the K1 computation with their own pd.rval slot and dv slot.
				if (cbK2.isSelected() && (pd.ival[0] != 0) && (pd.rval[2] != 0.0f)) {

					curProp = (double) pd.rval[2];
					init = initialC0.getValue() + curProp * initialMult.getValue();
					lb = lowerC0.getValue() + curProp * lowerMult.getValue();
					ub = upperC0.getValue() + curProp * upperMult.getValue();
					if (lb > init) lb = init;
					if (ub < init) ub = init;

					dvar.name = "P" + g.userID + " K2";
					dvar.dvarClass = 0;
					dvar.init = (float) init;
					dvar.lb = (float) lb;
					dvar.ub = (float) ub;
					int id = dva.getCount();
					dva.addItem(dvar, "");

					dv.ival[2] = id;

				}
				else {
					dv.ival[2] = -1;
				}
				if (cbK3.isSelected() && (pd.ival[0] != 0) && (pd.rval[3] != 0.0f)) {

					curProp = (double) pd.rval[3];
					init = initialC0.getValue() + curProp * initialMult.getValue();
					lb = lowerC0.getValue() + curProp * lowerMult.getValue();
					ub = upperC0.getValue() + curProp * upperMult.getValue();
					if (lb > init) lb = init;
					if (ub < init) ub = init;

					dvar.name = "P" + g.userID + " K3";
					dvar.dvarClass = 0;
					dvar.init = (float) init;
					dvar.lb = (float) lb;
					dvar.ub = (float) ub;
					int id = dva.getCount();
					dva.addItem(dvar, "");

					dv.ival[3] = id;

				}
				else {
					dv.ival[3] = -1;
				}
				// Same computation for K4.
				if (cbK4.isSelected() && (pd.ival[0] != 0) && (pd.rval[4] != 0.0f)) {

					curProp = (double) pd.rval[4];
					init = initialC0.getValue() + curProp * initialMult.getValue();
					lb = lowerC0.getValue() + curProp * lowerMult.getValue();
					ub = upperC0.getValue() + curProp * upperMult.getValue();
					if (lb > init) lb = init;
					if (ub < init) ub = init;

					dvar.name = "P" + g.userID + " K4";
					dvar.dvarClass = 0;
					dvar.init = (float) init;
					dvar.lb = (float) lb;
					dvar.ub = (float) ub;
					int id = dva.getCount();
					dva.addItem(dvar, "");

					dv.ival[4] = id;

				}
				else {
					dv.ival[4] = -1;
				}
				if (cbK5.isSelected() && (pd.ival[0] != 0) && (pd.rval[5] != 0.0f)) {

					curProp = (double) pd.rval[5];
					init = initialC0.getValue() + curProp * initialMult.getValue();
					lb = lowerC0.getValue() + curProp * lowerMult.getValue();
					ub = upperC0.getValue() + curProp * upperMult.getValue();
					if (lb > init) lb = init;
					if (ub < init) ub = init;

					dvar.name = "P" + g.userID + " K5";
					dvar.dvarClass = 0;
					dvar.init = (float) init;
					dvar.lb = (float) lb;
					dvar.ub = (float) ub;
					int id = dva.getCount();
					dva.addItem(dvar, "");

					dv.ival[5] = id;

				}
				else {
					dv.ival[5] = -1;
				}
				// Same computation for K6.
				if (cbK6.isSelected() && (pd.ival[0] != 0) && (pd.rval[6] != 0.0f)) {

					curProp = (double) pd.rval[6];
					init = initialC0.getValue() + curProp * initialMult.getValue();
					lb = lowerC0.getValue() + curProp * lowerMult.getValue();
					ub = upperC0.getValue() + curProp * upperMult.getValue();
					if (lb > init) lb = init;
					if (ub < init) ub = init;

					dvar.name = "P" + g.userID + " K6";
					dvar.dvarClass = 0;
					dvar.init = (float) init;
					dvar.lb = (float) lb;
					dvar.ub = (float) ub;
					int id = dva.getCount();
					dva.addItem(dvar, "");

					dv.ival[6] = id;

				}
				else {
					dv.ival[6] = -1;
				}

			}

			// dv.ival[0] becomes 1 when any of slots 1..6 holds a variable index, and 0 when all
			// six are -1.
			if ((dv.ival[1] == -1) && (dv.ival[2] == -1) && (dv.ival[3] == -1) &&
			        (dv.ival[4] == -1) && (dv.ival[5] == -1) && (dv.ival[6] == -1)) {
				dv.ival[0] = 0;
			}
			else {
				dv.ival[0] = 1;
			}

			// The completed dv is stored for this group before finishDvPropData is called for the
			// same index.
			ga.setDvPropData(index, dv);

			ga.finishDvPropData(index);

		}

	}

}
