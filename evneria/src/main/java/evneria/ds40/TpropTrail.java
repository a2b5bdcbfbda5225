/*
 * Builds a four-page wizard that edits the topology-design properties (TpropData) of the groups
 * currently selected in the Model. starting() loads the first selected group that has topology
 * into the widgets, or loads defaults when there is none, and switches the widgets to multi-value
 * mode when more than one such group is selected. finished() writes the widget values back to each
 * selected group through the GroupAccessor. Page 0 holds the initial mass fraction, Page 1 the
 * three chained constraint combos and the fields they reveal, Page 2 the advanced settings, and
 * Page 3 a coordinate-system picker opened from Page 1.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.BooleanValue;
import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IntValue;
import evneria.ds04.ListSelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.CoordSelectPanel;

public class TpropTrail extends AbstractTrail {

	/**
	 * Scratch buffer filled by GroupAccessor.getTpropData; it starts as the TpropData passed in
	 * and is reused for each group read in starting() and finished().
	 */
	private TpropData tprop;
	/**
	 * Receives a copy of a group's stored data in finished(), is overwritten field by field from
	 * the widgets and then written back, so tprop keeps the group's stored values during the
	 * merge.
	 */
	private TpropData tprop2;
	/**
	 * Placeholder written for values that are absent, such as the size pair when no positive size
	 * is known; starting() also loads it as the default for most numeric fields.
	 */
	private static final float deflt = -1.0e31f;
	
	// Page 2: Advanced
	private JPanel advancedPanel;
	private FloatValue tminTp, dtminTp, deltTp;
	/**
	 * Built as a rule-kind SpecialValue, so it lists Power and Mix and maps them to the values 1
	 * and 2.
	 */
	private SpecialValue rule;
	private FloatValue rv1Tp, rv2Tp, rv3Tp;
	
	// Page 1: TSYM
	private JPanel tsymPanel;
	/**
	 * Chained constraint selectors: the choice in type1 limits what type2 offers, and type1 and
	 * type2 together limit type3.
	 */
	private SpecialValue type1, type2, type3;
	/**
	 * Shown as a total size and a spread fraction; finished() converts them to the stored
	 * symv1/symv2 pair.
	 */
	private FloatValue symv1Tp, symv2Tp;
	private IntValue ncTp;
	private FloatValue stampth;
	private BooleanValue punch;
	private FloatValue voiddns, offset;
	private CoordValue coord;
	
	// Page 3: Coordinate System
	private CoordSelectPanel coordPanel;
	/**
	 * Coordinate widget that Page 3 edits; the coordinate listener sets it before jumping there,
	 * and the picker writes into it as the selection changes.
	 */
	private CoordValue currentCoordValue;
	/**
	 * Page that Page 3 returns to when it is left toward any page other than 0.
	 */
	private int coordReturnPage;
	
	// Page 0: Initial Mass Fraction
	private JPanel initPanel;
	private FloatValue initTp;
	
	public TpropTrail(AbstractRealmPanel realmPanel, TpropData tp) {
		super(realmPanel);
		
		tprop = tp;
		tprop2 = new TpropData();
		
		initPanel = new JPanel( new GridLayout(0, 2 ) );

			// Next is allowed only while the mass fraction has a value, and Finish is re-evaluated
			// on every change because it also depends on this field.
			initTp = new FloatValue("Initial Mass Fraction:", new FieldListener() {
				
				public void fieldEmpty(boolean isEmpty) {
					setNextEnabled(!isEmpty);
					setCanFinish();
				}
			});
			initPanel.add( initTp.getLabelComponent() );
			initPanel.add( initTp.getValueComponent() );
			
			// Three empty cells pad the two-column grid so the Advanced button lands in the
			// right-hand cell of the third row.
			initPanel.add(new JPanel());
			initPanel.add(new JPanel());
			initPanel.add(new JPanel());
			
			JPanel buttonPanel = new JPanel( new FlowLayout(FlowLayout.CENTER, 0, 0) );
			JButton advancedB = new JButton();
			advancedB.setText( "Advanced..." );
			advancedB.setFont( FontGlobals.dialog11 );
			advancedB.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gotoPage(2);
				}
			});
			buttonPanel.add(advancedB);
			initPanel.add(buttonPanel);			
		
		advancedPanel = new JPanel( new GridLayout(0, 2) );
			dtminTp = new FloatValue("Minimum Move Limit:");
			advancedPanel.add( dtminTp.getLabelComponent() );
			advancedPanel.add( dtminTp.getValueComponent() );
			
			deltTp = new FloatValue("Fractional Move Limit:");
			advancedPanel.add( deltTp.getLabelComponent() );
			advancedPanel.add( deltTp.getValueComponent() );
			
			tminTp = new FloatValue("Minimum Mass Fraction:");
			advancedPanel.add( tminTp.getLabelComponent() );
			advancedPanel.add( tminTp.getValueComponent() );
				
			
			// Rule value 1 is the first entry, Power, for which RV3 is hidden; any other selection
			// shows it. The listener is attached only after the combo's items are added, so it
			// does not fire before rv3Tp exists below.
			ActionListener ruleListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (rule.getValue() == 1)
						rv3Tp.setVisible(false);
					else
						rv3Tp.setVisible(true);
				}
			};
			rule = new SpecialValue("Mixing Rule:", 1, ruleListener);
			advancedPanel.add( rule.getLabelComponent() );
			advancedPanel.add( rule.getValueComponent() );

			rv1Tp = new FloatValue("RV1:");
			advancedPanel.add( rv1Tp.getLabelComponent() );
			advancedPanel.add( rv1Tp.getValueComponent() );
			
			rv2Tp = new FloatValue("RV2:");
			advancedPanel.add( rv2Tp.getLabelComponent() );
			advancedPanel.add( rv2Tp.getValueComponent() );
			
			rv3Tp = new FloatValue("RV3:");
			advancedPanel.add( rv3Tp.getLabelComponent() );
			advancedPanel.add( rv3Tp.getValueComponent() );
		
		tsymPanel = new JPanel( new GridLayout(0, 2) );
			// Opening the coordinate picker records which widget to update and that Page 1 is the
			// page to come back to, then moves to Page 3.
			coord = new CoordValue("Coordinate System:", new CoordValueListener() {
				
				public void changeCoord(CoordValue coordVal) {
					currentCoordValue = coordVal;
					coordReturnPage = 1;
					gotoPage(3);
					
				}
			});
			tsymPanel.add( coord.getLabelComponent() );
			tsymPanel.add( coord.getValueComponent() );
			
			// A selection in type1 narrows type2's list to entries whose mask shares no bit with
			// type1's incompat value. A selection in type2 narrows type3 by the OR of both
			// incompat values. For example, choosing None (incompat 0xFFFFFFFF) in type1 leaves
			// only None in type2, because every other entry has a nonzero mask. A type3 change
			// skips both branches and only refreshes visibility and Finish.
			ActionListener typeListener = new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if (event.getSource() == type1.getValueComponent()) {
						int incompat = type1.getIncompat();
						type2.setIncompat( incompat );
					}
					else if (event.getSource() == type2.getValueComponent()) {
						int incompat = type1.getIncompat() | type2.getIncompat();
						type3.setIncompat( incompat );
					}
					enableTsymFields();
					setCanFinish();
				}
			};
			
			// Constraint combos use kind 0 (SPECIALVALUE_TSYM); until setIncompat runs, each holds
			// only the None entry.
			type1 = new SpecialValue("Constraint 1:",0, typeListener);
			tsymPanel.add( type1.getLabelComponent() );
			tsymPanel.add( type1.getValueComponent() );
			
			type2 = new SpecialValue("Constraint 2:",0, typeListener);
			tsymPanel.add( type2.getLabelComponent() );
			tsymPanel.add( type2.getValueComponent() );
			
			type3 = new SpecialValue("Constraint 3:",0, typeListener);
			tsymPanel.add( type3.getLabelComponent() );
			tsymPanel.add( type3.getValueComponent() );
			
			// Shared by fields whose emptiness can change whether Finish is allowed; the spread
			// fraction field gets no listener because setCanFinish never checks it.
			FieldListener fieldListener = new FieldListener() {
				
				public void fieldEmpty(boolean isEmpty) {
					setCanFinish();
				}
			};
			
			symv1Tp = new FloatValue("Minimum Size:", fieldListener);
			tsymPanel.add( symv1Tp.getLabelComponent() );
			tsymPanel.add( symv1Tp.getValueComponent() );
			
			symv2Tp = new FloatValue("Spread Fraction:");
			tsymPanel.add( symv2Tp.getLabelComponent() );
			tsymPanel.add( symv2Tp.getValueComponent() );
						
			ncTp = new IntValue("No. of Cyclic Sections:", fieldListener);
			tsymPanel.add( ncTp.getLabelComponent() );
			tsymPanel.add( ncTp.getValueComponent() );
					
			stampth = new FloatValue("Sheet Thickness:", fieldListener);
			tsymPanel.add( stampth.getLabelComponent() );
			tsymPanel.add( stampth.getValueComponent() );
			
			punch = new BooleanValue("Allow Through Holes:", "Yes", "No");
			tsymPanel.add( punch.getLabelComponent() );
			tsymPanel.add( punch.getValueComponent() );
			
			voiddns = new FloatValue("Void Value:", fieldListener);
			tsymPanel.add( voiddns.getLabelComponent() );
			tsymPanel.add( voiddns.getValueComponent() );
			
			offset = new FloatValue("Start Offset:", 0.0f, fieldListener);
			tsymPanel.add( offset.getLabelComponent() );
			tsymPanel.add( offset.getValueComponent() );

		
			// Picker for Page 3. Each selection change is written straight into currentCoordValue
			// and all canvases are repainted, so the choice takes effect before the page is left.
			// A confirmed or double-clicked selection advances as if Next were pressed.
			coordPanel = new CoordSelectPanel(new ListSelectorOwner() {
				
				public void selectionDone() {
					pushNext();
					
				}

				public void selectionDoubleClicked() {
					pushNext();
				}

				public void selectionMaybeChanged() {
					currentCoordValue.setValue( coordPanel.getSelectedMappedIndex() );
					MainWindow.repaintAllCanvases();
				}
			});

		// An incompat value of 0 overlaps no mask, so type1 is filled with every constraint entry;
		// type2 and type3 keep only None until a choice above them fills their lists.
		type1.setIncompat( 0 );
		
		
		trailLabel.setText( "Edit Design Region" );

		// Pages are added in index order, so the gotoPage numbers 0 to 3 used in this class refer
		// to these pages in sequence.
		addTrailPage( new Page0(), "Set Initial Mass Fraction" );
		addTrailPage( new Page1(), "Choose Fabrication Constraints" );
		addTrailPage( new Page2(), "Set Advanced Parameters" );
		addTrailPage( new Page3(), "Choose Fabrication Coordinate System" );
	}


	
	/**
	 * Loads the editor from the current group selection; only groups with topology are considered.
	 */
	protected void starting() {
		GroupAccessor ga = Model.getGroupAccessor();
		int nselected = Model.getGroupSelectCount();
		int[] selection = Model.getSelectedGroups();

		ga.getCount();
		
		int firstGroup = -1;
		int ntop = 0;
		// ntop counts the selected groups with topology, and firstGroup keeps the earliest such
		// group in selection order; with none, firstGroup stays -1 and the defaults branch runs.
		for (int i = 0; i < nselected; i++) {
			if (ga.getTopology( selection[i] )) {
				ntop++;
				if (firstGroup < 0)
					firstGroup = selection[i];
			}
		}
			
		if (firstGroup > -1) {
			ga.getTpropData( firstGroup, tprop );
			
			initTp.setValue(tprop.init);
			tminTp.setValue(tprop.tmin);
			deltTp.setValue(tprop.delt);
			dtminTp.setValue(tprop.dtmin);
			
			rule.setValue(tprop.rule);
			rv1Tp.setValue(tprop.rv1);
			rv2Tp.setValue(tprop.rv2);
			rv3Tp.setValue(tprop.rv3);
			coord.setValue(tprop.coord);
			
			// Convert stored symv1/symv2 into total size and spread fraction.
			float size, gradsz;
			
			// The displayed size is symv1 plus twice symv2, and the fraction is symv2 over symv1.
			// Example: symv1 8 and symv2 1 give size 8 + 2*1 = 10 and fraction 1/8 = 0.125. A
			// non-positive symv2 shows symv1 alone with fraction 0; a non-positive symv1 shows the
			// placeholder in both fields.
			if (tprop.symv1 > 0.0f && tprop.symv2 > 0.0f) {
				size = tprop.symv1 + 2.0f * tprop.symv2;
				gradsz = tprop.symv2 / tprop.symv1;
			}
			else if (tprop.symv1 > 0.0f) {
				size = tprop.symv1;
				gradsz = 0.0f;
			}
			else {
				size = deflt;
				gradsz = deflt;
			}
			
			symv1Tp.setValue(size);
			symv2Tp.setValue(gradsz);
			
			ncTp.setValue(tprop.n);

			stampth.setValue(tprop.stampth);
			punch.setValue(tprop.punch != 0);

			voiddns.setValue(tprop.voiddns);
			offset.setValue(tprop.offset);
			
			// Order matters here: type2 and type3 can only select codes present in their current
			// lists, which the choices above them narrow, and setValue falls back to index 0
			// (None) when a code is absent.
			type1.setValue(tprop.type1);
			type2.setValue(tprop.type2);
			type3.setValue(tprop.type3);
		}
		else {

			// No selected group has topology: the defaults are a mass fraction of 0.30, rule
			// Power, coordinate -1, spread fraction 0.5, through holes allowed and no constraints.
			initTp.setValue(0.30f);
			tminTp.setValue(deflt);
			deltTp.setValue(deflt);
			dtminTp.setValue(deflt);
			
			rule.setValue(1);
			rv1Tp.setValue(deflt);
			rv2Tp.setValue(deflt);
			rv3Tp.setValue(deflt);
			coord.setValue(-1);
			
			symv1Tp.setValue(deflt);
			symv2Tp.setValue(0.5f);
			
			ncTp.setValue(0);

			stampth.setValue(deflt);
			punch.setValue(true);

			voiddns.setValue(deflt);
			offset.setValue(0.0f);
			
			type1.setValue(0);
			type2.setValue(0);
			type3.setValue(0);
		}
		
		// Visibility is refreshed after the constraint values are loaded because it depends on
		// them.
		enableTsymFields();
				
		// Set 'multiple' value on each present.
		boolean mult = ntop > 1;
		// For a SpecialValue this swaps the label for an unchecked checkbox; finished() writes a
		// field to groups with topology only when its widget's isSelected reports true.
		initTp.setMultiple(mult);
		tminTp.setMultiple(mult);
		deltTp.setMultiple(mult);
		dtminTp.setMultiple(mult);
		
		rule.setMultiple(mult);
		rv1Tp.setMultiple(mult);
		rv2Tp.setMultiple(mult);
		rv3Tp.setMultiple(mult);
		coord.setMultiple(mult);
		
		symv1Tp.setMultiple(mult);
		symv2Tp.setMultiple(mult);
		
		ncTp.setMultiple(mult);

		stampth.setMultiple(mult);
		punch.setMultiple(mult);

		voiddns.setMultiple(mult);
		offset.setMultiple(mult);
		
		type1.setMultiple(mult);
		type2.setMultiple(mult);
		type3.setMultiple(mult);
	}

	protected void canceled() {
	}

	/**
	 * Groups with topology are merged: their stored data is copied, and only fields whose widget
	 * reports isSelected are replaced. Other groups take every field from the widgets.
	 */
	protected void finished() {
		GroupAccessor ga = Model.getGroupAccessor();
		int nselected = Model.getGroupSelectCount();
		int[] selection = Model.getSelectedGroups();
		
		for (int i = 0; i < nselected; i++) {
			if (ga.getTopology( selection[i] )) {
				// tprop keeps the stored values while tprop2 receives the edits.
				ga.getTpropData( selection[i], tprop );
				tprop.copyTo( tprop2 );
				
				if (initTp.isSelected())
					tprop2.init = initTp.getValue();
				if (tminTp.isSelected())
					tprop2.tmin = tminTp.getValue();
				if (deltTp.isSelected())
					tprop2.delt = deltTp.getValue();
				if (dtminTp.isSelected())
					tprop2.dtmin = dtminTp.getValue();
				
				if (rule.isSelected())
					tprop2.rule = rule.getValue();
				if (rv1Tp.isSelected())
					tprop2.rv1 = rv1Tp.getValue();
				if (rv2Tp.isSelected())
					tprop2.rv2 = rv2Tp.getValue();
				if (rv3Tp.isSelected())
					tprop2.rv3 = rv3Tp.getValue();
				if (coord.isSelected())
					tprop2.coord = coord.getValue();
				
				float size, gradsz;
				
				// Recomputes this group's own size and fraction from its stored pair, so an
				// unticked size or fraction field keeps this group's value rather than the value
				// of the group shown in the editor.
				if (tprop2.symv1 > 0.0f && tprop2.symv2 > 0.0f) {
					size = tprop2.symv1 + 2.0f * tprop2.symv2;
					gradsz = tprop2.symv2 / tprop2.symv1;
				}
				else if (tprop2.symv1 > 0.0f) {
					size = tprop2.symv1;
					gradsz = 0.0f;
				}
				else {
					size = deflt;
					gradsz = deflt;
				}
				
				if (symv1Tp.isSelected())
					size = symv1Tp.getValue();
				
				if (symv2Tp.isSelected())
					gradsz = symv2Tp.getValue();
				
				// Inverse of the conversion in starting(): size 10 with fraction 0.125 gives symv1
				// = 10/1.25 = 8 and symv2 = 0.125/1.25*10 = 1. A negative fraction keeps the whole
				// size as symv1 and stores the placeholder as the spread; a non-positive size
				// stores the placeholder in both.
				if (size > 0.0f && gradsz >= 0.0f) {
					tprop2.symv1 = 1.0f/(1.0f + 2.0f*gradsz)*size;
					tprop2.symv2 = gradsz/(1.0f + 2.0f*gradsz)*size;
				}
				else if (size > 0.0f) {
					tprop2.symv1 = size;
					tprop2.symv2 = deflt;
				}
				else {
					tprop2.symv1 = deflt;
					tprop2.symv2 = deflt;
				}
				
				if (ncTp.isSelected())
					tprop2.n = ncTp.getValue();
				if (stampth.isSelected())
					tprop2.stampth = stampth.getValue();
				// Through holes are stored as -1 for yes and 0 for no; starting() treats any
				// nonzero value as yes.
				if (punch.isSelected())
					tprop2.punch = punch.getValue() ? -1 : 0;
				if (voiddns.isSelected())
					tprop2.voiddns = voiddns.getValue();
				if (offset.isSelected())
					tprop2.offset = offset.getValue();
				if (type1.isSelected())
					tprop2.type1 = type1.getValue();
				if (type2.isSelected())
					tprop2.type2 = type2.getValue();
				if (type3.isSelected())
					tprop2.type3 = type3.getValue();
				
				ga.setTpropData( selection[i], tprop2 );
			}
			else {
				// set all values from the fields.
				tprop2.init = initTp.getValue();
				tprop2.tmin = tminTp.getValue();
				tprop2.delt = deltTp.getValue();
				tprop2.dtmin = dtminTp.getValue();
				
				tprop2.rule = rule.getValue();
				tprop2.rv1 = rv1Tp.getValue();
				tprop2.rv2 = rv2Tp.getValue();
				tprop2.rv3 = rv3Tp.getValue();
				tprop2.coord = coord.getValue();
				
				float size = symv1Tp.getValue();
				float gradsz = symv2Tp.getValue();
				
				// Same size conversion as above, applied directly to the widget values.
				if (size > 0.0f && gradsz >= 0.0f) {
					tprop2.symv1 = 1.0f/(1.0f + 2.0f*gradsz)*size;
					tprop2.symv2 = gradsz/(1.0f + 2.0f*gradsz)*size;
				}
				else if (size > 0.0f) {
					tprop2.symv1 = size;
					tprop2.symv2 = deflt;
				}
				else {
					tprop2.symv1 = deflt;
					tprop2.symv2 = deflt;
				}
				
				tprop2.n = ncTp.getValue();
				tprop2.stampth = stampth.getValue();
				tprop2.punch = punch.getValue() ? -1 : 0;
				tprop2.voiddns = voiddns.getValue();
				tprop2.offset = offset.getValue();
				tprop2.type1 = type1.getValue();
				tprop2.type2 = type2.getValue();
				tprop2.type3 = type3.getValue();
				
				// Each group without topology gets its own undo step around its write.
				Model.undoOpen( "Add Topology Design" );
				
				ga.setTpropData( selection[i], tprop2 );

				Model.undoClose();				
			}
		}

		Model.getSolcIAccessor().setInteger( 4, -5 );			
	}
	
	/**
	 * Shows only the fields that the three chosen constraints need: the cyclic count for codes 4
	 * to 6, and the sheet thickness, through-hole, void and offset fields for codes 22 to 30.
	 */
	private void enableTsymFields() {
		int t1 = type1.getValue();
		int t2 = type2.getValue();
		int t3 = type3.getValue();
		
		if (checkSize( t1 ) || checkSize( t2 ) || checkSize( t3 )) {
			symv1Tp.setVisible( true );
			symv2Tp.setVisible( true );
		}
		else {
			symv1Tp.setVisible( false );
			symv2Tp.setVisible( false );
		}
		
		if ( checkCyclic( t1 ) || checkCyclic( t2 ) || checkCyclic( t3 )  ) {
			ncTp.setVisible( true );
		}
		else {
			ncTp.setVisible( false );
		}
		
		if (checkStamp( t1 ) || checkStamp( t2 ) || checkStamp( t3 )) {
			stampth.setVisible( true );
			punch.setVisible( true );
			voiddns.setVisible( true );
			offset.setVisible( true );
		}
		else {
			stampth.setVisible( false );
			punch.setVisible( false );
			voiddns.setVisible( false );
			offset.setVisible( false );
		}
	}
	
	
	private boolean checkSize(int t) {
		return true;
	}
	
	/**
	 * Codes 10 to 21 are the fill entries in tsymTypes (FB, FT, FS and FG on each axis).
	 */
	private boolean checkFill( int t ) {
		switch (t) {
		case 10: case 11: case 12: case 13: case 14:
		case 15: case 16: case 17: case 18: case 19:
		case 20: case 21:
			return true;
		}
		return false;
	}
	
	/**
	 * Codes 22 to 30 are the single-sheet and two-sheet entries.
	 */
	private boolean checkStamp(int t) {
		switch (t) {
		case 22: case 23: case 24: case 25: case 26:
		case 27: case 28: case 29: case 30:
			return true;
		}
		return false;
	}
	
	/**
	 * Codes 4 to 6 are the cyclic entries CX, CY and CZ.
	 */
	private boolean checkCyclic( int t ) {
		return t == 4 ||
		       t == 5 ||
		       t == 6;
	}
	
	/**
	 * Finish needs a mass fraction, and a visible cyclic count must be filled. Any fill constraint
	 * needs a size, and any sheet constraint needs both a size and a sheet thickness. Example:
	 * type1 FBX (code 10) with an empty size disables Finish even when every other field is set.
	 */
	private void setCanFinish() {
		boolean canFinish = !initTp.isEmpty();
		
		if (canFinish)
			canFinish = !ncTp.isVisible() || !ncTp.isEmpty();
		
		int t1 = type1.getValue();
		int t2 = type2.getValue();
		int t3 = type3.getValue();

		if (checkFill( t1 ) || checkFill( t2 ) || checkFill( t3 ))
			canFinish = canFinish && !this.symv1Tp.isEmpty();
		
		if (checkStamp(t1) || checkStamp(t2) || checkStamp(t3))
			canFinish = canFinish && !this.symv1Tp.isEmpty() && !this.stampth.isEmpty();
		
		setFinishEnabled( canFinish );
	}
	
	
	//////------------  Special Value Class: TSYM or RULE ------------//////
	
	private static class TsymType {
		/**
		 * Text shown in the combo through toString.
		 */
		public String name;
		/**
		 * Code stored in TpropData; it differs from the entry's position in the table.
		 */
		public int value;
		/**
		 * Bit for this entry; the entry is offered only when this bit is clear in the incompat
		 * value applied to its combo.
		 */
		public int mask;
		/**
		 * Bits this choice excludes from the next combo in the chain.
		 */
		public int incompat;
		
		public TsymType(String s, int v, int m, int i) {
			name = s;
			value = v;
			mask = m;
			incompat = i;
		}
		
		public String toString() {
			return name;
		}
	}
	
	/**
	 * This order is the order shown in the combos. The codes are not sequential, so lookups go
	 * through the value field rather than the index. Entries on the same axis share a mask bit, so
	 * excluding that bit removes all of them together.
	 */
	private static final TsymType tsymTypes[] = {
		new TsymType( "None", 0, 0, 0xFFFFFFFF ),
		new TsymType( "MYZ : Mirror about YZ plane", 1, 1<<0, 58897 ),
		new TsymType( "MZX : Mirror about XZ plane", 2, 1<<1, 54562 ),
		new TsymType( "MXY : Mirror about XY plane", 3, 1<<2, 45892 ),
		new TsymType( "EX  : Extrude along X axis", 7, 1<<4, 63089 ),
		new TsymType( "EY  : Extrude along Y axis", 8, 1<<5, 62834 ),
		new TsymType( "EZ  : Extrude along Z axis", 9, 1<<6, 62324 ),
		new TsymType( "FGX : Fill X axis (inside to out)", 19, 1<<4, 63089 ),
		new TsymType( "FGY : Fill Y axis (inside to out)", 20, 1<<5, 62834 ),
		new TsymType( "FGZ : Fill Z axis (inside to out)", 21, 1<<6, 62324 ),
		new TsymType( "FBX : Fill X axis (- to +)", 10, 1<<4, 63089 ),
		new TsymType( "FBY : Fill Y axis (- to +)", 11, 1<<5, 62834 ),
		new TsymType( "FBZ : Fill Z axis (- to +)", 12, 1<<6, 62324 ),
		new TsymType( "FTX : Fill X axis (+ to -)", 13, 1<<4, 63089 ),
		new TsymType( "FTY : Fill Y axis (+ to -)", 14, 1<<5, 62834 ),
		new TsymType( "FTZ : Fill Z axis (+ to -)", 15, 1<<6, 62324 ),
		new TsymType( "FSX : Fill X axis (outside to in)", 16, 1<<4, 63089 ),
		new TsymType( "FSY : Fill Y axis (outside to in)", 17, 1<<5, 62834 ),
		new TsymType( "FSZ : Fill Z axis (outside to in)", 18, 1<<6, 62324 ),
		new TsymType( "SBX : Sheet normal to X axis", 22, 1<<4, 63089 ),
		new TsymType( "SBY : Sheet normal to Y axis", 23, 1<<5, 62834 ),
		new TsymType( "SBZ : Sheet normal to Z axis", 24, 1<<6, 62324 ),
		new TsymType( "STX : Sheet normal to X axis", 25, 1<<4, 63089 ),
		new TsymType( "STY : Sheet normal to Y axis", 26, 1<<5, 62834 ),
		new TsymType( "STZ : Sheet normal to Z axis", 27, 1<<6, 62324 ),
		new TsymType( "S2X : Two Sheets normal to X axis", 28, 1<<4, 63089 ),
		new TsymType( "S2Y : Two Sheets normal to Y axis", 29, 1<<5, 62834 ),
		new TsymType( "S2Z : Two Sheets normal to Z axis", 30, 1<<6, 62324 ),
		new TsymType( "CX  : Cyclic about X axis", 4, 1<<8, 63334 ),
		new TsymType( "CY  : Cyclic about Y axis", 5, 1<<9, 63317 ),
		new TsymType( "CZ  : Cyclic about Z axis", 6, 1<<10, 63283 ),
		new TsymType( "UYZ : Uniform in YZ plane", 31, 1<<12, 63350 ),
		new TsymType( "UZX : Uniform in XZ plane", 32, 1<<13, 63349 ),
		new TsymType( "UXY : Uniform in XY plane", 33, 1<<14, 63347 ),
		new TsymType( "UXYZ: One Design Variable", 34, 1<<15, 63351 )
	};

	/**
	 * Kinds passed to the SpecialValue constructor: 0 builds a constraint combo, 1 a mixing-rule
	 * combo.
	 */
	private static final int SPECIALVALUE_TSYM = 0;
	private static final int SPECIALVALUE_RULE = 1;
	
	/**
	 * Label-plus-combo widget for a constraint type or the mixing rule. The label sits in an
	 * OverlayLayout panel with a checkbox carrying the same text, and only one of the two is
	 * visible; the checkbox appears in multi-value mode to mark the field for writing.
	 */
	private static class SpecialValue {
		
		private JLabel label;
		
		private JCheckBox cb;
		
		private JPanel labelPanel;
		
		private JComboBox value;
		
		private int type;
		
		public SpecialValue( String name, int type ) {
			this( name, type, null );
		}
		
		public SpecialValue( String name, int type, ActionListener listener ) {
			label = new JLabel();
			label.setText( name );
			label.setFont( FontGlobals.dialog11 );
			
			cb = new JCheckBox();
			cb.setText( name );
			cb.setFont( FontGlobals.dialog11 );
			
			labelPanel = new JPanel();
			labelPanel.setLayout( new OverlayLayout(labelPanel) );
			labelPanel.add(label);
			labelPanel.add(cb);
			
			cb.setVisible( false );

			value = new JComboBox();
			changeType( type );
			value.setFont( FontGlobals.dialog11 );
			
			if (listener != null)
				value.addActionListener( listener );
		}
        /**
         * Resets the combo for its kind: a constraint combo holds only None until setIncompat
         * fills it, and a rule combo holds Power and Mix.
         */
        private void changeType( int type ) {
        	this.type = type;
        	
        	value.removeAllItems();
        	
        	if (type == SPECIALVALUE_TSYM) {
       			value.addItem( tsymTypes[0] );
        	}
        	else if (type == SPECIALVALUE_RULE) {
        		value.addItem( "Power" );
        		value.addItem( "Mix" );
        	}
        }
        
		/**
		 * Rebuilds the list from the entries whose mask shares no bit with incompat, in table
		 * order, then selects the first one, which is always None because its mask is 0. Rule
		 * combos ignore this call.
		 */
		public void setIncompat( int incompat ) {
        	if (type != SPECIALVALUE_TSYM)
        		return;
        	
        	value.removeAllItems();
        	
        	for (int i = 0; i < tsymTypes.length; i++) {
        		if ( (tsymTypes[i].mask & incompat) == 0 )
        			value.addItem( tsymTypes[i] );
        	}
        	
			value.setSelectedIndex( 0 );        			
		}
		
		public void setMultiple( boolean mult ) {
			if (mult) {
				label.setVisible( false );
				cb.setVisible( true );
				cb.setSelected( false );
			}
			else {
				label.setVisible( true );
				cb.setVisible( false );
			}
		}
		
        /**
         * Constraint codes are found by scanning the current items, and rule codes 1 and 2 map to
         * indexes 0 and 1. Any code that is not found selects index 0.
         */
        public void setValue( int v ) {
        	int sel = 0;
        	if (type == SPECIALVALUE_TSYM) {
        		int count = value.getItemCount();
        		for (int i = 0; i < count; i++) {
        			if ( v == ((TsymType)value.getItemAt(i)).value ) {
        				sel = i;
        				break;
        			}
        		}
        	}
        	else if (type == SPECIALVALUE_RULE) {
        		switch (v) {
        		case 1: sel = 0; break;
        		case 2: sel = 1; break;
        		};
        	}
        	
        	value.setSelectedIndex( sel );
        }
        
	    /**
	     * Inverse of setValue. With nothing selected, both kinds return 0, because a constraint
	     * combo has no item and a rule index of -1 matches no case.
	     */
	    public int getValue() {
	    	int sel = value.getSelectedIndex();
	    	int v = 0;
        	if (type == SPECIALVALUE_TSYM) {
        		TsymType tt = (TsymType)value.getSelectedItem();
        		if (tt != null)
        			v = tt.value;
        	}
        	else if (type == SPECIALVALUE_RULE) {
        		switch (sel) {
        		case 0: v = 1; break;
        		case 1: v = 2; break;
        		};
        	}
        	
        	return v;
	    }
	    
	    /**
	     * Returns 0 for rule combos and for an empty selection, so such a value places no
	     * restriction on the next combo.
	     */
	    public int getIncompat() {
	    	if (type == SPECIALVALUE_TSYM) {
	    		TsymType tt = (TsymType)value.getSelectedItem();
	    		if (tt != null)
	    			return tt.incompat;
	    		else
	    			return 0;
	    	}
	    	else {
	    		return 0;
	    	}
	    }
	    
	    public JComponent getLabelComponent() {
	    	return labelPanel;
	    }
	    
	    public JComponent getValueComponent() {
	    	return value;
	    }
	    
	    public void setVisible( boolean v ) {
	    	labelPanel.setVisible(v);
	    	value.setVisible(v);
	    }
	    
	    /**
	     * True when the checkbox is hidden (single-value mode) or ticked.
	     */
	    public boolean isSelected() {
	    	return !cb.isVisible() || cb.isSelected();
	    }
	}
	
	
	//////------------  Trail Pages  ------------//////
	
	private class Page0 extends AbstractTrailPage {

		public Page0() {
			super( new BorderLayout() );
			setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );
			
			add( initPanel, BorderLayout.NORTH );
		}
		
		/**
		 * Back is disabled because this is the first page.
		 */
		public void willShow() {
			super.willShow();
			
			setBackEnabled( false );
			setNextEnabled( !initTp.isEmpty() );
			setCanFinish();
		}
		
		public void leaving(int newPage) {
		}
	}
	
	private class Page1 extends AbstractTrailPage {
		
		public Page1() {
			super( new BorderLayout() );
			setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );
			
			add( tsymPanel, BorderLayout.NORTH );
		}

		/**
		 * Next is disabled, so from here the trail can only be finished or stepped back.
		 */
		public void willShow() {
			super.willShow();

			setBackEnabled( true );
			setNextEnabled( false );
			setCanFinish();
		}

		public void leaving(int newPage) {
		}
	}
	
	private class Page2 extends AbstractTrailPage {

		public Page2() {
			super( new BorderLayout() );
			setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );
			
			add( advancedPanel, BorderLayout.NORTH );
		}

		public void willShow() {
			super.willShow();

			setBackEnabled( true );
			setNextEnabled( true );
			setCanFinish();
		}

		/**
		 * Any page requested other than 0 is replaced by Page 0, the page whose button opens
		 * Advanced.
		 */
		public void leaving(int newPage) {
			if (newPage != 0)
				gotoPage( 0 );
		}
	}
	
	private class Page3 extends AbstractTrailPage {

		public Page3() {
			super( new BorderLayout() );
			setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );
			
			add( coordPanel, BorderLayout.CENTER );
		}

		/**
		 * Reads currentCoordValue, so the coordinate listener must have set it before this page is
		 * shown. Finish stays disabled while picking.
		 */
		public void willShow() {
			int existingSelection = currentCoordValue.getValue();

			coordPanel.willShow();
			coordPanel.setSelectedMappedIndex( existingSelection );

			setBackEnabled( true );
			setNextEnabled( true );
			setFinishEnabled( false );
		}

		/**
		 * Any move away other than to Page 0 goes back to the page recorded in coordReturnPage.
		 */
		public void leaving(int newPage) {
			if (newPage != 0)
				gotoPage( coordReturnPage );
		}
	}
}
