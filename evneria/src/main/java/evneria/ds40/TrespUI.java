/*
 * Builds a nine-page wizard that edits one response definition (a Tresp) and reports every change
 * to registered TrespListeners. Page 0 takes a name and a response type, which actionPerformed
 * turns into the integer respType; leaving() then routes through the grid, group, field-point,
 * DSHIFT, synthetic-response and loadcase pages according to that code, while shouldEnableNext and
 * shouldEnableFinish gate the buttons. setTresp loads a stored definition mostly by setting combo
 * indices and calling doClick, so the same actionPerformed path sets respType, enabling and the
 * loadcase filter; getTresp writes the state back. Grid and field-point lists go to and from the
 * model's set store in chunks of at most 31, using the shared SetData buffer and the setq header.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import evneria.ds00.MainWindow;
import evneria.ds04.CompValue;
import evneria.ds04.DynCompValue;
import evneria.ds04.FieldListener;
import evneria.ds04.FilteredStateListModel;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IDListDocument;
import evneria.ds04.IDListIterator;
import evneria.ds04.ListPickListener;
import evneria.ds04.SelectorOwner;
import evneria.ds10.Canvas;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds21.ElementSelectPanel;
import evneria.ds21.Grid;
import evneria.ds21.GridSelectPanel;
import evneria.ds21.GroupSelectPanel;
import evneria.ds21.LoadSet;
import evneria.ds21.LoadSetFilter;
import evneria.ds21.LoadcaseFilter;
import evneria.ds21.OrderedGridChoosePanel;
import evneria.ds21.Set;
import evneria.ds21.SetData;

/**
 * Acts as the ActionListener for all response-type radio buttons and the three dynamic-variant
 * combos, and as the ListPickListener for the two list pages; only pickSequenceDone reacts to
 * picks.
 */
public class TrespUI implements ActionListener, ListPickListener {

	/**
	 * Header record reused by the two set writers: its userID is overwritten with the member count
	 * before modifyItem stores it.
	 */
	private Set setq;
	/**
	 * When true, Finish does not require a loadcase, and the constructor neither shows the name
	 * field nor offers the synthetic-response type.
	 */
	private boolean allowNoLoadcase;

	/**
	 * Builds every page panel once; respType starts at 4, matching the preselected Strain Energy
	 * button.
	 */
	public TrespUI(boolean allowNoLoadcase, Set setq) {
		// Both flags are the inverse of allowNoLoadcase, so the name row and the synthetic option
		// appear or disappear together.
		boolean showSynth = !allowNoLoadcase;
		boolean showName = !allowNoLoadcase;
		this.allowNoLoadcase = allowNoLoadcase;
		this.setq = setq;
		page0Panel = new JPanel(new BorderLayout());
		if (showName) {
			JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JLabel nameLabel = new JLabel();
			nameLabel.setFont(FontGlobals.dialog11);
			nameLabel.setText("Name:");
			namePanel.add(nameLabel);
			nameTextField = new JTextField();
			nameTextField.setColumns(32);
			nameTextField.setFont(FontGlobals.dialog11);
			namePanel.add(nameTextField);
			page0Panel.add(namePanel, "North");
		} else {
			// The field is still created, but not placed in any panel, so getTresp, setTresp and
			// willShow can use nameTextField without a null check.
			nameTextField = new JTextField();
		}
		jRadioButSENERGY = new JRadioButton();
		jRadioButSENERGY.setFont(FontGlobals.dialog11);
		jRadioButSENERGY.setText("Strain Energy");
		jRadioButSENERGY.setSelected(true);
		// setSelected does not fire an ActionEvent, so respType must be set here by hand to agree
		// with the selected button.
		respType = 4;
		jRadioButSENERGY.addActionListener(this);
		jRadioButFREQ = new JRadioButton();
		jRadioButFREQ.setFont(FontGlobals.dialog11);
		jRadioButFREQ.setText("Frequency Mode Number:");
		jRadioButFREQ.addActionListener(this);
		jRadioButMASSFR = new JRadioButton();
		jRadioButMASSFR.setFont(FontGlobals.dialog11);
		jRadioButMASSFR.setText("Mass Fraction:");
		jRadioButMASSFR.addActionListener(this);
		jRadioButDISP = new JRadioButton();
		jRadioButDISP.setFont(FontGlobals.dialog11);
		jRadioButDISP.setText("Displacement");
		jRadioButDISP.addActionListener(this);
		jRadioButRELDISP = new JRadioButton();
		jRadioButRELDISP.setFont(FontGlobals.dialog11);
		jRadioButRELDISP.setText("Relative Displacement");
		jRadioButRELDISP.addActionListener(this);
		jRadioButINERTIA = new JRadioButton();
		jRadioButINERTIA.setFont(FontGlobals.dialog11);
		jRadioButINERTIA.setText("System Inertia");
		jRadioButINERTIA.addActionListener(this);
		jRadioButLAMA = new JRadioButton();
		jRadioButLAMA.setFont(FontGlobals.dialog11);
		jRadioButLAMA.setText("Buckling Load Factor");
		jRadioButLAMA.addActionListener(this);
		jRadioButDynDisp = new JRadioButton();
		jRadioButDynDisp.setFont(FontGlobals.dialog11);
		jRadioButDynDisp.setText("Dynamic Displacement");
		jRadioButDynDisp.addActionListener(this);
		// The item order is a contract: actionPerformed maps each index to a respType and setTresp
		// selects by the same index, so reordering these items breaks both.
		jComboDynDisp = new JComboBox();
		jComboDynDisp.setFont(FontGlobals.dialog11);
		jComboDynDisp.addItem("From Modal (MDISP)");
		jComboDynDisp.addItem("From Direct (DDISP)");
		jComboDynDisp.addItem("Random RMS (RMSDISP)");
		jComboDynDisp.addItem("Random PSD (PSDDISP)");
		jComboDynDisp.addItem("User Function (UFDISP)");
		jComboDynDisp.addItem("From Modal with DSHIFT (MDISPS)");
		jComboDynDisp.addItem("From Direct with DSHIFT (DDISPS)");
		jComboDynDisp.addItem("User Function with DSHIFT (UFDISPS)");
		// Enabled only while its radio button is chosen; its listener makes a variant change
		// re-run actionPerformed and recompute respType.
		jComboDynDisp.setEnabled(false);
		jComboDynDisp.addActionListener(this);
		jRadioButDynVelo = new JRadioButton();
		jRadioButDynVelo.setFont(FontGlobals.dialog11);
		jRadioButDynVelo.setText("Dynamic Velocity");
		jRadioButDynVelo.addActionListener(this);
		jComboDynVelo = new JComboBox();
		jComboDynVelo.setFont(FontGlobals.dialog11);
		jComboDynVelo.addItem("From Modal (MVELO)");
		jComboDynVelo.addItem("From Direct (DVELO)");
		jComboDynVelo.addItem("Random RMS (RMSVELO)");
		jComboDynVelo.addItem("Random PSD (PSDVELO)");
		jComboDynVelo.addItem("User Function (UFVELO)");
		jComboDynVelo.addItem("From Modal with DSHIFT (MVELOS)");
		jComboDynVelo.addItem("From Direct with DSHIFT (DVELOS)");
		jComboDynVelo.addItem("User Function with DSHIFT (UFVELOS)");
		jComboDynVelo.setEnabled(false);
		jComboDynVelo.addActionListener(this);
		jRadioButDynAcce = new JRadioButton();
		jRadioButDynAcce.setFont(FontGlobals.dialog11);
		jRadioButDynAcce.setText("Dynamic Acceleration");
		jRadioButDynAcce.addActionListener(this);
		jComboDynAcce = new JComboBox();
		jComboDynAcce.setFont(FontGlobals.dialog11);
		jComboDynAcce.addItem("From Modal (MACCE)");
		jComboDynAcce.addItem("From Direct (DACCE)");
		jComboDynAcce.addItem("Random RMS (RMSACCE)");
		jComboDynAcce.addItem("Random PSD (PSDACCE)");
		jComboDynAcce.addItem("User Function (UFACCE)");
		jComboDynAcce.addItem("From Modal with DSHIFT (MACCES)");
		jComboDynAcce.addItem("From Direct with DSHIFT (DACCES)");
		jComboDynAcce.addItem("User Function with DSHIFT (UFACCES)");
		jComboDynAcce.setEnabled(false);
		jComboDynAcce.addActionListener(this);
		jRadioButSynth = new JRadioButton();
		jRadioButSynth.setFont(FontGlobals.dialog11);
		jRadioButSynth.setText("Synthetic Response");
		jRadioButSynth.addActionListener(this);
		// Grouping keeps exactly one response type selected at a time.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(jRadioButSENERGY);
		buttonGroup.add(jRadioButFREQ);
		buttonGroup.add(jRadioButMASSFR);
		buttonGroup.add(jRadioButDISP);
		buttonGroup.add(jRadioButRELDISP);
		buttonGroup.add(jRadioButINERTIA);
		buttonGroup.add(jRadioButLAMA);
		buttonGroup.add(jRadioButDynDisp);
		buttonGroup.add(jRadioButDynVelo);
		buttonGroup.add(jRadioButDynAcce);
		buttonGroup.add(jRadioButSynth);
		IDListDocument document;
		// One listener serves both the frequency and the buckling mode fields; whichever field was
		// edited last sets modeFieldEmpty, which shouldEnableFinish checks for types 3 and 7.
		FieldListener modeFieldListener = new FieldListener() {

			public void fieldEmpty(boolean empty) {
				modeFieldEmpty = empty;
				fireTrespChanged();
			}

		};
		// Each field gets its own document, because a shared document would make the two fields
		// show the same text.
		document = new IDListDocument(modeFieldListener);
		freqTextField = new JTextField(document, "1", 8);
		freqTextField.setFont(FontGlobals.dialog11);
		freqTextField.setEnabled(false);
		document = new IDListDocument(modeFieldListener);
		lamaTextField = new JTextField(document, "1", 8);
		lamaTextField.setFont(FontGlobals.dialog11);
		lamaTextField.setEnabled(false);
		massfrPtype = new JComboBox();
		massfrPtype.setFont(FontGlobals.dialog11);
		massfrPtype.addItem("All Designed Groups");
		massfrPtype.addItem("Selected Groups");
		massfrPtype.setEnabled(false);
		// ifProp mirrors massfrPtype: 0 for all designed groups, 1 for selected groups.
		ifProp = 0;
		// Keeping ifProp current matters because shouldEnableNext blocks Next on page 0 for mass
		// fraction over all groups, and shouldEnableFinish asks for groups only when ifProp is 1.
		massfrPtype.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				ifProp = massfrPtype.getSelectedIndex();
				fireTrespChanged();
			}

		});
		// 21 items; getTresp and setTresp map index to the stored atta value with 19 skipped:
		// indices 0–17 become atta 1–18 and indices 18–20 become atta 20–22.
		inertiaType = new JComboBox();
		inertiaType.setFont(FontGlobals.dialog11);
		inertiaType.addItem("Ixx at CG");
		inertiaType.addItem("Iyy at CG");
		inertiaType.addItem("Izz at CG");
		inertiaType.addItem("Ixy at CG");
		inertiaType.addItem("Iyz at CG");
		inertiaType.addItem("Izx at CG");
		inertiaType.addItem("Principal 1 at CG");
		inertiaType.addItem("Principal 2 at CG");
		inertiaType.addItem("Principal 3 at CG");
		inertiaType.addItem("Ixx at grdpnt");
		inertiaType.addItem("Iyy at grdpnt");
		inertiaType.addItem("Izz at grdpnt");
		inertiaType.addItem("Ixy at grdpnt");
		inertiaType.addItem("Iyz at grdpnt");
		inertiaType.addItem("Izx at grdpnt");
		inertiaType.addItem("Principal 1 at grdpnt");
		inertiaType.addItem("Principal 2 at grdpnt");
		inertiaType.addItem("Principal 3 at grdpnt");
		inertiaType.addItem("Y CG wrt grdpnt");
		inertiaType.addItem("Z CG wrt grdpnt");
		inertiaType.addItem("X CG wrt grdpnt");
		inertiaType.setEnabled(false);
		// Two-column grid: each radio button is paired with its own control, or with an empty
		// JPanel, so every row stays aligned.
		JPanel typePanel = new JPanel(new GridLayout(0, 2));
		typePanel.setBorder(BorderFactory.createTitledBorder(null, "Response Type",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
				FontGlobals.dialog10));
		typePanel.add(jRadioButSENERGY);
		typePanel.add(new JPanel());
		typePanel.add(jRadioButFREQ);
		typePanel.add(freqTextField);
		typePanel.add(jRadioButMASSFR);
		typePanel.add(massfrPtype);
		typePanel.add(jRadioButDISP);
		typePanel.add(new JPanel());
		typePanel.add(jRadioButRELDISP);
		typePanel.add(new JPanel());
		typePanel.add(jRadioButINERTIA);
		typePanel.add(inertiaType);
		typePanel.add(jRadioButLAMA);
		typePanel.add(lamaTextField);
		typePanel.add(jRadioButDynDisp);
		typePanel.add(jComboDynDisp);
		typePanel.add(jRadioButDynVelo);
		typePanel.add(jComboDynVelo);
		typePanel.add(jRadioButDynAcce);
		typePanel.add(jComboDynAcce);
		if (showSynth) {
			typePanel.add(jRadioButSynth);
			typePanel.add(new JPanel());
		} else {
			// Without the synthetic button in the layout the user cannot pick respType 20 on this
			// page, though setTresp can still reach it through doClick.
			jRadioButSynth.setEnabled(false);
		}
		page0Panel.add(typePanel, "Center");
		// Shared by the four selection pages; a possible selection change notifies listeners and
		// repaints every canvas so the highlights follow the selection.
		SelectorOwner selectorOwner = new SelectorOwner() {

			public void selectionDone() {
				Toolkit.getDefaultToolkit().beep();
			}

			public void selectionMaybeChanged() {
				fireTrespChanged();
				MainWindow.repaintAllCanvases();
			}

		};
		// Page 1 holds the ordered grid list used by Relative Displacement, with compPanel1 for
		// the component below it.
		orderedGridChoosePanel = new OrderedGridChoosePanel(selectorOwner);
		compPanel1 = new CompValue(2, true);
		JPanel relDispPanel = new JPanel(new BorderLayout());
		relDispPanel.add(compPanel1, "North");
		orderedGridChoosePanel.add(relDispPanel, "Center");
		// Page 2 holds the grid selection with compPanel2; dynCompPanel stays hidden until a
		// dynamic type that uses it is chosen.
		gridSelectPanel = new GridSelectPanel(selectorOwner);
		JPanel gridPanel = new JPanel(new BorderLayout());
		JPanel compPanel = new JPanel(new BorderLayout());
		compPanel2 = new CompValue(2, true);
		compPanel.add(compPanel2, "North");
		dynCompPanel = new DynCompValue();
		dynCompPanel.setVisible(false);
		compPanel.add(dynCompPanel, "South");
		gridPanel.add(compPanel, "North");
		gridSelectPanel.add(gridPanel, "Center");
		groupSelectPanel = new GroupSelectPanel(selectorOwner, -2, 1);
		elemSelectPanel = new ElementSelectPanel(selectorOwner);
		// Page 5 lists loadcases; its filter is rebuilt by setLoadcaseFilter every time the
		// response type changes.
		listPanel1 = new GenericListPanel(this, Model.getLoadcaseAccessor());
		listPanel1.setSelectionMode(2);
		filter = new LoadcaseFilter(true);
		listPanel1.setListFilter(filter);
		// Page 6 lists synthetic responses, with class flags 1 to 3 cleared on filter2.
		listPanel2 = new GenericListPanel(this, Model.getTSynthRespAccessor());
		filter2 = new TSynthRespFilter(true);
		filter2.setSRClassFilter(1, false);
		filter2.setSRClassFilter(2, false);
		filter2.setSRClassFilter(3, false);
		listPanel2.setListFilter(filter2);
		// Only fires a change, so the Next and Finish checks on the empty field-point text run
		// again on each edit.
		FieldListener fpointFieldListener = new FieldListener() {

			public void fieldEmpty(boolean empty) {
				fireTrespChanged();
			}

		};
		// Page 7 takes field-point IDs as text, stored through the set store by
		// setFPointSetFromSelection, plus dynCompPanel2 for the 21–23 component.
		page7Panel = new JPanel(new BorderLayout());
		JPanel fpointPanel = new JPanel(new BorderLayout());
		document = new IDListDocument(fpointFieldListener);
		fpointTextField = new JTextField(document, "1", 24);
		fpointTextField.setFont(FontGlobals.dialog11);
		fpointPanel.add(fpointTextField, "North");
		dynCompPanel2 = new DynCompValue();
		fpointPanel.add(dynCompPanel2, "South");
		page7Panel.add(fpointPanel, "North");
		// Page 8 collects DSHIFT settings used by respType 24–32; getTresp packs the conversion
		// and shift type into one shiftFunc value.
		page8Panel = new JPanel(new BorderLayout());
		JPanel shiftPanel = new JPanel(new GridLayout(0, 2));
		shiftScale = new FloatValue("Scale Factor:");
		shiftPanel.add(shiftScale.getLabelComponent());
		shiftPanel.add(shiftScale.getValueComponent());
		JLabel funcLabel = new JLabel();
		funcLabel.setFont(FontGlobals.dialog11);
		funcLabel.setText("Response Conversion:");
		shiftFunc = new JComboBox();
		shiftFunc.setFont(FontGlobals.dialog11);
		shiftFunc.addItem("Identity");
		shiftFunc.addItem("Log (base 10)");
		shiftFunc.addItem("Natural Log (base e)");
		shiftPanel.add(funcLabel);
		shiftPanel.add(shiftFunc);
		shiftRef = new FloatValue("Reference Value:");
		shiftPanel.add(shiftRef.getLabelComponent());
		shiftPanel.add(shiftRef.getValueComponent());
		JLabel tableLabel = new JLabel();
		tableLabel.setFont(FontGlobals.dialog11);
		tableLabel.setText("Freq. Function Table:");
		// Table choices are load sets with class flag 14 cleared; setTresp looks up the stored
		// table with the same class 14.
		LoadSetFilter loadSetFilter = new LoadSetFilter(true);
		shiftTableListModel = new FilteredStateListModel(Model
				.getLoadSetAccessor());
		loadSetFilter.setLClassFilter(14, false);
		shiftTableListModel.setListFilter(loadSetFilter);
		shiftTable = new JComboBox(shiftTableListModel);
		shiftTable.setFont(FontGlobals.dialog11);
		shiftPanel.add(tableLabel);
		shiftPanel.add(shiftTable);
		JLabel etypeLabel = new JLabel();
		etypeLabel.setFont(FontGlobals.dialog11);
		etypeLabel.setText("Shift Type:");
		shiftEtype = new JComboBox();
		shiftEtype.setFont(FontGlobals.dialog11);
		shiftEtype.addItem("Subtract Freq. Func. Table");
		shiftEtype.addItem("Divide by Freq. Func. Table");
		shiftPanel.add(etypeLabel);
		shiftPanel.add(shiftEtype);
		page8Panel.add(shiftPanel, "North");
	}

	/**
	 * Individual picks are ignored; listeners hear of a list change only once the pick sequence
	 * ends.
	 */
	public void pickItem(int i) {
	}

	public void unpickItem(int i) {
	}

	public void pickSequenceDone() {
		fireTrespChanged();
	}

	public void doubleClickItem(int i) {
	}

	/**
	 * Disables every per-type control first and then re-enables just the one belonging to the
	 * source, so only the active type's input is editable; the loadcase filter and listeners
	 * follow the new respType.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		disableAllPtype(0);
		if (source == jRadioButSENERGY) {
			respType = 4;
		} else if (source == jRadioButFREQ) {
			respType = 3;
			freqTextField.setEnabled(true);
			freqTextField.requestFocusInWindow();
			// Recomputed from the newly active field, since the shared listener may last have
			// reported the other mode field.
			modeFieldEmpty = freqTextField.getText().equals("");
		} else if (source == jRadioButMASSFR) {
			respType = 1;
			massfrPtype.setEnabled(true);
		} else if (source == jRadioButDISP) {
			respType = 2;
			dynCompPanel.setVisible(false);
			// Plain displacement shows the seventh component choice and hides the dynamic
			// component panel.
			compPanel2.setComp7Visible(true);
		} else if (source == jRadioButRELDISP) {
			respType = 5;
		} else if (source == jRadioButINERTIA) {
			respType = 6;
			inertiaType.setEnabled(true);
		} else if (source == jRadioButLAMA) {
			respType = 7;
			lamaTextField.setEnabled(true);
			lamaTextField.requestFocusInWindow();
			modeFieldEmpty = lamaTextField.getText().equals("");
		} else if (source == jRadioButDynDisp || source == jComboDynDisp) {
			jComboDynDisp.setEnabled(true);
			boolean showDynComp = true;
			int selectedIndex = jComboDynDisp.getSelectedIndex();
			if (selectedIndex == 0) {
				respType = 11;
			} else if (selectedIndex == 1) {
				respType = 8;
			} else if (selectedIndex == 2) {
				respType = 14;
				showDynComp = false;
			} else if (selectedIndex == 3) {
				respType = 17;
				showDynComp = false;
			} else if (selectedIndex == 4) {
				respType = 21;
			} else if (selectedIndex == 5) {
				respType = 27;
				showDynComp = false;
			} else if (selectedIndex == 6) {
				respType = 24;
				showDynComp = false;
			} else if (selectedIndex == 7) {
				respType = 30;
				showDynComp = false;
			}
			// Both dynamic component panels follow the same flag, because grid-based types 8–13
			// use dynCompPanel and field-point types 21–23 use dynCompPanel2.
			dynCompPanel.setVisible(showDynComp);
			dynCompPanel2.setVisible(showDynComp);
			compPanel2.setComp7Visible(false);
		} else if (source == jRadioButDynVelo || source == jComboDynVelo) {
			jComboDynVelo.setEnabled(true);
			boolean showDynComp = true;
			int selectedIndex = jComboDynVelo.getSelectedIndex();
			if (selectedIndex == 0) {
				respType = 12;
			} else if (selectedIndex == 1) {
				respType = 9;
			} else if (selectedIndex == 2) {
				respType = 15;
				showDynComp = false;
			} else if (selectedIndex == 3) {
				respType = 18;
				showDynComp = false;
			} else if (selectedIndex == 4) {
				respType = 22;
			} else if (selectedIndex == 5) {
				respType = 28;
				showDynComp = false;
			} else if (selectedIndex == 6) {
				respType = 25;
				showDynComp = false;
			} else if (selectedIndex == 7) {
				respType = 31;
				showDynComp = false;
			}
			dynCompPanel.setVisible(showDynComp);
			dynCompPanel2.setVisible(showDynComp);
			compPanel2.setComp7Visible(false);
		} else if (source == jRadioButDynAcce || source == jComboDynAcce) {
			jComboDynAcce.setEnabled(true);
			boolean showDynComp = true;
			int selectedIndex = jComboDynAcce.getSelectedIndex();
			if (selectedIndex == 0) {
				respType = 13;
			} else if (selectedIndex == 1) {
				respType = 10;
			} else if (selectedIndex == 2) {
				respType = 16;
				showDynComp = false;
			} else if (selectedIndex == 3) {
				respType = 19;
				showDynComp = false;
			} else if (selectedIndex == 4) {
				respType = 23;
			} else if (selectedIndex == 5) {
				respType = 29;
				showDynComp = false;
			} else if (selectedIndex == 6) {
				respType = 26;
				showDynComp = false;
			} else if (selectedIndex == 7) {
				respType = 32;
				showDynComp = false;
			}
			dynCompPanel.setVisible(showDynComp);
			dynCompPanel2.setVisible(showDynComp);
			compPanel2.setComp7Visible(false);
		} else if (source == jRadioButSynth) {
			respType = 20;
		}

		// Runs after respType is final so the loadcase list matches the new type.
		setLoadcaseFilter();
		fireTrespChanged();
	}

	/**
	 * Fixed at nine, matching pagePanelStrings and the cases of getPagePanel.
	 */
	public int getNumPages() {
		return 9;
	}

	/**
	 * No bounds check: an index outside 0–8 throws ArrayIndexOutOfBoundsException.
	 */
	public String getPagePanelString(int i) {
		return pagePanelStrings[i];
	}

	/**
	 * Returns null for any index outside 0–8.
	 */
	public JComponent getPagePanel(int i) {
		JComponent component = null;
		switch (i) {
			case 0:
				component = page0Panel;
				break;

			case 1:
				component = orderedGridChoosePanel;
				break;

			case 2:
				component = gridSelectPanel;
				break;

			case 3:
				component = groupSelectPanel;
				break;

			case 4:
				component = elemSelectPanel;
				break;

			case 5:
				component = listPanel1;
				break;

			case 6:
				component = listPanel2;
				break;

			case 7:
				component = page7Panel;
				break;

			case 8:
				component = page8Panel;
				break;
		}
		return component;
	}

	/**
	 * Pages 1–4 run their own willShow to set up canvas picking; any other page resets pick mode,
	 * clears the status text and disables the edit menu items.
	 */
	public void willShow(int i) {
		if (i < 1 || i > 4) {
			Canvas.setPickMode(0, null);
			MainWindow.clearStatusText();
			MainWindow.disableAllEditMenuItems();
		}
		switch (i) {
			case 0:
				nameTextField.selectAll();
				nameTextField.requestFocusInWindow();
				break;

			case 1:
				orderedGridChoosePanel.willShow();
				break;

			case 2:
				gridSelectPanel.willShow();
				break;

			case 3:
				groupSelectPanel.willShow();
				break;

			case 4:
				elemSelectPanel.willShow();
				break;

			case 5:
				// Refreshed on each visit so list content matches the model at that moment rather
				// than at construction.
				listPanel1.listUpdated();
				break;

			case 6:
				listPanel2.listUpdated();
				break;

			case 8:
				shiftTableListModel.listUpdated();
				break;
		}
	}

	/**
	 * Returns the page to go to from page in the given direction (positive forward, negative
	 * back), or -1 when no route is defined, as for direction 0 or an unlisted respType.
	 */
	public int leaving(int page, int direction) {
		int nextPage = -1;
		switch (page) {
			case 0:
				if (direction > 0) {
					// Forward routing by type: 1 goes to groups (3); 2 and 8–19 to grids (2); 5 to
					// ordered grids (1); 3, 4, 6 and 7 straight to loadcases (5); 20 to synthetic
					// responses (6); 21–23 to field points (7); 24–32 first to the DSHIFT page
					// (8).
					if (respType == 1) {
						nextPage = 3;
					} else if (respType == 2 || respType == 8 || respType == 9 || respType == 10
							|| respType == 11 || respType == 12 || respType == 13 || respType == 14
							|| respType == 15 || respType == 16 || respType == 17 || respType == 18
							|| respType == 19) {
						nextPage = 2;
					} else if (respType == 5) {
						nextPage = 1;
					} else if (respType == 3 || respType == 4 || respType == 6 || respType == 7) {
						nextPage = 5;
					} else if (respType == 20) {
						nextPage = 6;
					} else if (respType == 21 || respType == 22 || respType == 23) {
						nextPage = 7;
					} else if (respType == 24 || respType == 25 || respType == 26 || respType == 27
							|| respType == 28 || respType == 29 || respType == 30 || respType == 31
							|| respType == 32) {
						nextPage = 8;
					}
				}
				break;

			case 1:
				if (direction > 0) {
					nextPage = 5;
				} else if (direction < 0) {
					nextPage = 0;
				}
				break;

			case 2:
				if (direction > 0) {
					nextPage = 5;
				} else if (direction < 0) {
					// Types 24–29 reached the grids through the DSHIFT page, so Back returns there
					// instead of to page 0.
					if (respType == 24 || respType == 25 || respType == 26 || respType == 27
							|| respType == 28 || respType == 29) {
						nextPage = 8;
					} else {
						nextPage = 0;
					}
				}
				break;

			case 3:
			case 4:
				if (direction > 0) {
					nextPage = 5;
				} else if (direction < 0) {
					nextPage = 0;
				}
				break;

			case 5:
				// Only Back is routed from the loadcase page; it reverses the forward path, so
				// 24–29 return to grids (2) and 30–32 to field points (7), not to page 8.
				if (direction < 0) {
					if (respType == 1) {
						nextPage = 3;
					} else if (respType == 2 || respType == 8 || respType == 9 || respType == 10
							|| respType == 11 || respType == 12 ||
							respType == 13 || respType == 14 ||
							respType == 15 || respType == 16 ||
							respType == 17 || respType == 18 ||
							respType == 19 || respType == 24 ||
							respType == 25 || respType == 26 ||
							respType == 27 || respType == 28 ||
							respType == 29) {
						nextPage = 2;
					}
					else if (respType == 5) {
						nextPage = 1;
					} else if (respType == 3 || respType == 4 || respType == 6 || respType == 7) {
						nextPage = 0;
					} else if (respType == 20) {
						nextPage = 6;
					} else if (respType == 21 || respType == 22 || respType == 23 || respType == 30
							|| respType == 31 || respType == 32) {
						nextPage = 7;
					}
				}
				break;

			case 6:
				if (direction > 0) {
					nextPage = 5;
				} else if (direction < 0) {
					nextPage = 0;
				}
				break;

			case 7:
				if (direction > 0) {
					nextPage = 5;
				} else if (direction < 0) {
					// Types 30–32 reached the field points through the DSHIFT page, so Back
					// returns there.
					if (respType == 30 || respType == 31 || respType == 32) {
						nextPage = 8;
					} else {
						nextPage = 0;
					}
				}
				break;

			case 8:
				if (direction > 0) {
					// After DSHIFT settings, 24–29 continue to grid selection and 30–32 to field
					// points.
					if (respType == 24 || respType == 25 || respType == 26 || respType == 27
							|| respType == 28 || respType == 29) {
						nextPage = 2;
					} else if (respType == 30 || respType == 31 || respType == 32) {
						nextPage = 7;
					}
				} else if (direction < 0) {
					nextPage = 0;
				}
				break;

			default:
				break;
		}
		return nextPage;
	}

	public boolean shouldEnableNext(int page) {
		boolean enable = true;
		switch (page) {
			default:
				break;

			case 0:
				// Mass fraction over all groups and inertia have Next disabled on page 0;
				// shouldEnableFinish allows Finish for both in that state.
				if (respType == 1 && ifProp == 0 || respType == 6) {
					enable = false;
				} else {
					enable = true;
				}
				break;

			case 1:
				// A relative displacement needs at least two ordered grids.
				enable = orderedGridChoosePanel.getListSize() > 1;
				break;

			case 2:
				enable = Model.getGridSelectCount() > 0;
				break;

			case 3:
				// Next stays off on the group page, so mass fraction over selected groups ends
				// there through Finish once groups are selected.
				enable = false;
				break;

			case 4:
				enable = Model.getElemSelectCount() > 0;
				break;

			case 5:
				// Next stays off on the loadcase page, and leaving() defines no forward route from
				// it.
				enable = false;
				break;

			case 6:
				enable = !listPanel2.isSelectionEmpty();
				break;

			case 7:
				enable = !fpointTextField.getText().equals("");
				break;

			case 8:
				enable = true;
				break;
		}
		return enable;
	}

	/**
	 * Judged by respType alone, not by the current page; types not listed below, such as 6
	 * (inertia), always allow Finish.
	 */
	public boolean shouldEnableFinish() {
		boolean enable = true;
		if (respType == 1) {
			if (ifProp == 1) {
				enable = enable && Model.getGroupSelectCount() > 0;
			}
		} else if (respType == 2 || respType == 8 || respType == 9 || respType == 10 ||
				respType == 11 || respType == 12 || respType == 13 ||
				respType == 14 || respType == 15 || respType == 16 ||
				respType == 17 || respType == 18 || respType == 19 ||
				respType == 24 || respType == 25 || respType == 26 ||
				respType == 27 || respType == 28 || respType == 29) {
			// Example: respType 8 with grids selected but no loadcase gives false unless
			// allowNoLoadcase is true.
			enable = enable && Model.getGridSelectCount() > 0
					&& (allowNoLoadcase || listPanel1.getSelectedIndex() > -1);
		} else if (respType == 5) {
			enable = enable && orderedGridChoosePanel.getListSize() > 1
					&& (allowNoLoadcase || listPanel1.getSelectedIndex() > -1);
		} else if (respType == 3 || respType == 7) {
			enable = enable && !modeFieldEmpty
					&& (allowNoLoadcase || listPanel1.getSelectedIndex() > -1);
		} else if (respType == 4) {
			enable = enable && (allowNoLoadcase || listPanel1.getSelectedIndex() > -1);
		} else if (respType == 20) {
			enable = enable && !listPanel2.isSelectionEmpty();
		} else if (respType == 21 || respType == 22 || respType == 23 ||
				respType == 30 || respType == 31 || respType == 32) {
			// Field-point types need non-empty ID text, plus a loadcase unless allowNoLoadcase is
			// set.
			if (fpointTextField.getText().equals("")) {
				enable = false;
			} else if (!allowNoLoadcase && listPanel1.isSelectionEmpty()) {
				enable = false;
			}
		}
		return enable;
	}

	/**
	 * Returns the page number set by the list-data branch below, or 0 when trListData is negative.
	 */
	public int setTresp(Tresp tresp) {
		int page = 0;
		nameTextField.setText(tresp.name);
		int listData = tresp.trListData;
		// A non-positive rType leaves respType and every type control unchanged.
		if (tresp.rType > 0) {
			respType = tresp.rType;
			if (respType == 4) {
				// doClick fires actionPerformed, which recomputes respType from the button and
				// combo and redoes enabling, visibility, the filter and notification, so the
				// assignment above is overwritten.
				jRadioButSENERGY.doClick();
			} else if (respType == 3) {
				jRadioButFREQ.doClick();
			} else if (respType == 1) {
				jRadioButMASSFR.doClick();
				if (listData < 0) {
					massfrPtype.setSelectedIndex(0);
				} else {
					massfrPtype.setSelectedIndex(1);
				}
			} else if (respType == 2) {
				compPanel2.setComp(tresp.atta);
				jRadioButDISP.doClick();
			} else if (respType == 5) {
				compPanel1.setComp(tresp.atta);
				jRadioButRELDISP.doClick();
			} else if (respType == 6) {
				jRadioButINERTIA.doClick();
				int inertiaIndex = 0;
				// Reverses getTresp's mapping: atta 1–18 becomes index 0–17 and atta 20–22 becomes
				// 18–20; atta 19 or a non-positive atta falls back to index 0.
				if (tresp.atta > 0 && tresp.atta < 19) {
					inertiaIndex = tresp.atta - 1;
				} else if (tresp.atta > 19) {
					inertiaIndex = tresp.atta - 2;
				}
				inertiaType.setSelectedIndex(inertiaIndex);
			} else if (respType == 7) {
				jRadioButLAMA.doClick();
			} else if (respType == 8) {
				// For 8–13 getTresp stores atta = comp + 6 * dynComp, so (atta − 1) % 6 + 1
				// recovers comp 1–6; for example atta 14 gives comp 2.
				compPanel2.setComp((tresp.atta - 1) % 6 + 1);
				// The combo index is set before the click because actionPerformed reads it to
				// derive respType; index 1 yields respType 8 again.
				jComboDynDisp.setSelectedIndex(1);
				jRadioButDynDisp.doClick();
			} else if (respType == 9) {
				compPanel2.setComp((tresp.atta - 1) % 6 + 1);
				jComboDynVelo.setSelectedIndex(1);
				jRadioButDynVelo.doClick();
			} else if (respType == 10) {
				compPanel2.setComp((tresp.atta - 1) % 6 + 1);
				jComboDynAcce.setSelectedIndex(1);
				jRadioButDynAcce.doClick();
			} else if (respType == 11) {
				compPanel2.setComp((tresp.atta - 1) % 6 + 1);
				jComboDynDisp.setSelectedIndex(0);
				jRadioButDynDisp.doClick();
			} else if (respType == 12) {
				compPanel2.setComp((tresp.atta - 1) % 6 + 1);
				jComboDynVelo.setSelectedIndex(0);
				jRadioButDynVelo.doClick();
			} else if (respType == 13) {
				compPanel2.setComp((tresp.atta - 1) % 6 + 1);
				jComboDynAcce.setSelectedIndex(0);
				jRadioButDynAcce.doClick();
			} else if (respType == 14) {
				compPanel2.setComp(tresp.atta);
				jComboDynDisp.setSelectedIndex(2);
				jRadioButDynDisp.doClick();
			} else if (respType == 15) {
				compPanel2.setComp(tresp.atta);
				jComboDynVelo.setSelectedIndex(2);
				jRadioButDynVelo.doClick();
			} else if (respType == 16) {
				compPanel2.setComp(tresp.atta);
				jComboDynAcce.setSelectedIndex(2);
				jRadioButDynAcce.doClick();
			} else if (respType == 17) {
				compPanel2.setComp(tresp.atta);
				jComboDynDisp.setSelectedIndex(3);
				jRadioButDynDisp.doClick();
			} else if (respType == 18) {
				compPanel2.setComp(tresp.atta);
				jComboDynVelo.setSelectedIndex(3);
				jRadioButDynVelo.doClick();
			} else if (respType == 19) {
				compPanel2.setComp(tresp.atta);
				jComboDynAcce.setSelectedIndex(3);
				jRadioButDynAcce.doClick();
			} else if (respType == 20) {
				jRadioButSynth.doClick();
			} else if (respType == 21) {
				jComboDynDisp.setSelectedIndex(4);
				jRadioButDynDisp.doClick();
			} else if (respType == 22) {
				jComboDynVelo.setSelectedIndex(4);
				jRadioButDynVelo.doClick();
			} else if (respType == 23) {
				jComboDynAcce.setSelectedIndex(4);
				jRadioButDynAcce.doClick();
			} else if (respType == 24) {
				compPanel2.setComp(tresp.atta);
				jComboDynDisp.setSelectedIndex(6);
				jRadioButDynDisp.doClick();
			} else if (respType == 25) {
				compPanel2.setComp(tresp.atta);
				jComboDynVelo.setSelectedIndex(6);
				jRadioButDynVelo.doClick();
			} else if (respType == 26) {
				compPanel2.setComp(tresp.atta);
				jComboDynAcce.setSelectedIndex(6);
				jRadioButDynAcce.doClick();
			} else if (respType == 27) {
				compPanel2.setComp(tresp.atta);
				jComboDynDisp.setSelectedIndex(5);
				jRadioButDynDisp.doClick();
			} else if (respType == 28) {
				compPanel2.setComp(tresp.atta);
				jComboDynVelo.setSelectedIndex(5);
				jRadioButDynVelo.doClick();
			} else if (respType == 29) {
				compPanel2.setComp(tresp.atta);
				jComboDynAcce.setSelectedIndex(5);
				jRadioButDynAcce.doClick();
			} else if (respType == 30) {
				jComboDynDisp.setSelectedIndex(7);
				jRadioButDynDisp.doClick();
			} else if (respType == 31) {
				jComboDynVelo.setSelectedIndex(7);
				jRadioButDynVelo.doClick();
			} else if (respType == 32) {
				jComboDynAcce.setSelectedIndex(7);
				jRadioButDynAcce.doClick();
			}
			// Only DSHIFT types restore scale, reference, conversion, table and shift type.
			if (respType == 24 || respType == 25 || respType == 26 || respType == 27
					|| respType == 28 || respType == 29 || respType == 30 || respType == 31
					|| respType == 32) {
				shiftScale.setValue(tresp.shiftScale);
				shiftRef.setValue(tresp.shiftRef);
				// Low byte holds the conversion, the next byte the shift type plus one.
				shiftFunc.setSelectedIndex(tresp.shiftFunc & 0xff);
				int tableIndex = Model.getLoadSetAccessor().findIndex(14,
						tresp.shiftTable);
				// A table not found keeps the current combo selection; refreshing the model first
				// makes sure the found item is present to select.
				if (tableIndex > -1) {
					shiftTableListModel.listUpdated();
					shiftTable.setSelectedItem(Model.getLoadSetAccessor().getItem(tableIndex));
				}
				// Example: shiftFunc 0x201 selects conversion 1 and shift type ((0x200) >> 8) − 1
				// = 1 (Divide); a zero high byte gives −1, which is clamped to 0.
				int shiftType = ((tresp.shiftFunc & 0xff00) >> 8) - 1;
				if (shiftType < 0) {
					shiftType = 0;
				}
				shiftEtype.setSelectedIndex(shiftType);
			}
		}
		setLoadcaseFilter(); // Needs to happen BEFORE trying to select a loadcase.
		// loadcase −1 selects every listed loadcase, a non-negative value selects that mapped
		// index, and any other negative value leaves the selection as the filter left it.
		if (tresp.loadcase > -1) {
			listPanel1.setSelectedMappedIndex(tresp.loadcase);
		}
		else if (tresp.loadcase == -1) {
			listPanel1.selectAll();
		}

		// A positive pType is the mode number, shown as text in the mode field of type 3 or 7.
		if (tresp.pType > 0) {
			if (respType == 3) {
				freqTextField.setText(Integer.toString(tresp.pType));
			} else if (respType == 7) {
				lamaTextField.setText(Integer.toString(tresp.pType));
			}
		}
		if (respType == 8 || respType == 9 || respType == 10 ||
				respType == 11 || respType == 12 || respType == 13) {

			// Recovers the band from atta = comp + 6 * dynComp: 1–6 gives 0, 7–12 gives 1, 13–18
			// gives 2, anything above gives 3; atta 14 gives 2.
			int dynComp = 0;
			if (tresp.atta <= 6) {
				dynComp = 0;
			} else if (tresp.atta <= 12) {
				dynComp = 1;
			} else if (tresp.atta <= 18) {
				dynComp = 2;
			} else {
				dynComp = 3;
			}
			dynCompPanel.setDynComp(dynComp);
		}
		else if (respType == 21 || respType == 22 || respType == 23) {

			// For 21–23 getTresp stores atta = 1 + dynComp, so atta 1, 2 and 3 give 0, 1 and 2,
			// and anything larger gives 3.
			int dynComp = 0;
			if (tresp.atta <= 1) {
				dynComp = 0;
			} else if (tresp.atta <= 2) {
				dynComp = 1;
			} else if (tresp.atta <= 3) {
				dynComp = 2;
			} else {
				dynComp = 3;
			}
			dynCompPanel2.setDynComp(dynComp);
		}
		if (listData > -1) {
			if (respType == 20) {
				page = 5;
				// Cleared and refreshed first so only the stored synthetic response is selected.
				listPanel2.clearSelection();
				listPanel2.listUpdated();
				listPanel2.setSelectedMappedIndex(listData);
			} else if (respType == 1) {
				page = 1;
				Model.modifyGroupSelection(7, listData);
			} else if (respType == 2 || respType == 8 || respType == 9 || respType == 10
					|| respType == 11 || respType == 12 || respType == 13 || respType == 14
					|| respType == 15 || respType == 16 || respType == 17 || respType == 18
					|| respType == 19 ||
					respType == 24 || respType == 25 || respType == 26 || respType == 27 ||
					respType == 28 || respType == 29) {
				page = 2;
				Model.modifyGridSelection(7, listData);
			} else if (respType == 5) {
				page = 3;
				SetAccessor setAccessor = Model.getSetAccessor();
				// The set header's userID holds the member count, as written by
				// setGridSetFromOrderedSelection.
				int count = setAccessor.getSet(listData).userID;
				SetData setData = SetData.getShared();
				orderedGridChoosePanel.clear();
				// Fills the shared buffer with the first chunk; the result says whether further
				// chunks exist.
				boolean more = setAccessor.getSetData(listData, setData);
				// Set members come in chunks of at most 31.
				while (count > 0) {
					int n;
					// Takes up to 31 members per chunk; a set of 70 grids is read as 31, 31 and 8,
					// with two getMoreSetData calls.
					for (n = 0; n < count && n < 31; n++) {
						int gridIndex = setData.ival[n];
						Grid grid = Model.getGridAccessor().getGrid(gridIndex);
						orderedGridChoosePanel.appendList(grid.userID, gridIndex);
					}

					count -= n;
					// Stops when the store reports no further chunk, even if count is not yet used
					// up.
					if (!more) {
						count = 0;
					}
					if (count > 0) {
						more = setAccessor.getMoreSetData(listData, setData);
					}
				}
			} else if (respType == 21 || respType == 22 || respType == 23 || respType == 30 ||
					respType == 31 || respType == 32) {
				page = 7;
				SetAccessor setAccessor = Model.getSetAccessor();
				int count = setAccessor.getSet(listData).userID;
				SetData setData = SetData.getShared();
				boolean more = setAccessor.getSetData(listData, setData);
				// Builds a comma-separated ID list in the same format the field-point text
				// expects; a count of 0 leaves the text empty.
				String s = "";
				if (count > 0) {
					s += setData.ival[0];
					int n;
					for (n = 1; n < count && n < 31; n++) {
						s += "," + setData.ival[n];
					}

					count -= n;
					// Each further chunk is appended while the store reports more data; 33 members
					// give 31 IDs from the first chunk and 2 from the second.
					for (; more && count > 0; count -= n) {
						more = setAccessor.getMoreSetData(listData, setData);
						for (n = 0; n < count && n < 31; n++) {
							s += "," + setData.ival[n];
						}

					}
				}
				fpointTextField.setText(s);
			}
			// Repaints so the restored selection appears on the canvases.
			MainWindow.repaintAllCanvases();
		} else {
			// Without list data the ordered grid list and field-point text are emptied so values
			// from an earlier definition don't linger.
			orderedGridChoosePanel.clear();
			fpointTextField.setText("");
		}
		return page;
	}

	/**
	 * Resets trListData, pType, atta and loadcase before filling by type; only the synthetic type
	 * sets trListData here, while loadcases and mode numbers are read separately through
	 * getLoadcases and getModes.
	 */
	public void getTresp(Tresp tresp) {
		tresp.name = nameTextField.getText();
		tresp.fType = 1;
		tresp.rType = respType;
		tresp.trListData = -1;
		tresp.pType = 0;
		tresp.atta = 0;
		tresp.loadcase = -1;
		if (respType == 20) {
			// Synthetic responses are marked with fType 2 and store the mapped index of the chosen
			// synthetic response.
			tresp.fType = 2;
			tresp.trListData = listPanel2.getSelectedMappedIndex();
		} else if (respType == 2 || respType == 14 || respType == 15 || respType == 16
				|| respType == 17 || respType == 18 || respType == 19) {
			tresp.atta = compPanel2.getComp();
		} else if (respType == 5) {
			tresp.atta = compPanel1.getComp();
		} else if (respType == 3 || respType == 4) {
			// Frequency and strain energy carry no atta; their extra data (mode numbers,
			// loadcases) comes from getModes and getLoadcases.
			;
		} else if (respType == 6) {
			int selectedIndex = inertiaType.getSelectedIndex();
			// Skips atta 19: index 17 gives 18, index 18 gives 20.
			if (selectedIndex >= 18) {
				tresp.atta = selectedIndex + 2;
			} else {
				tresp.atta = selectedIndex + 1;
			}
			int control = Model.getParamAccessor().getParameter(14).control;
			// When parameter 14's control is not 1, its integer value is set to 0 each time an
			// inertia definition is read out.
			if (control != 1) {
				Model.getParamAccessor().setInteger(14, 0);
			}
		} else if (respType == 7) {
			;
		} else if (respType == 8 || respType == 9 || respType == 10 || respType == 11 ||
				respType == 12 || respType == 13) {
			// Packs component and dynamic band: comp 3 with dynComp 1 gives atta 9, which setTresp
			// splits back into 3 and 1.
			tresp.atta = compPanel2.getComp() + dynCompPanel.getDynComp() * 6;
		} else if (respType == 21 || respType == 22 || respType == 23) {
			// atta runs 1–4 and is decoded by setTresp's field-point branch.
			tresp.atta = 1 + dynCompPanel2.getDynComp();
		} else if (respType == 24 || respType == 25 || respType == 26 || respType == 27
				|| respType == 28 || respType == 29) {
			tresp.atta = compPanel2.getComp();
			tresp.shiftScale = shiftScale.getValue();
			tresp.shiftRef = shiftRef.getValue();
			// Conversion index in the low byte, shift type plus one in the next byte: Natural Log
			// (2) with Divide (1) gives 2 | (2 << 8) = 514.
			tresp.shiftFunc = shiftFunc.getSelectedIndex();
			Object selectedItem = shiftTable.getSelectedItem();
			if (selectedItem instanceof LoadSet) {
				tresp.shiftTable = ((LoadSet) selectedItem).userID;
			} else {
				// No load set selected stores table 0, which setTresp's findIndex lookup may not
				// match.
				tresp.shiftTable = 0;
			}
			tresp.shiftFunc |= ((1 + shiftEtype.getSelectedIndex()) << 8);
		} else if (respType == 30 || respType == 31 || respType == 32) {
			// The fixed atta 1 decodes to dynComp 0 in the 21–23 decoding, but setTresp does not
			// decode atta for 30–32.
			tresp.atta = 1;
			tresp.shiftScale = shiftScale.getValue();
			tresp.shiftRef = shiftRef.getValue();
			tresp.shiftFunc = shiftFunc.getSelectedIndex();
			Object selectedItem = shiftTable.getSelectedItem();
			if (selectedItem instanceof LoadSet) {
				tresp.shiftTable = ((LoadSet) selectedItem).userID;
			} else {
				tresp.shiftTable = 0;
			}
			tresp.shiftFunc |= ((1 + shiftEtype.getSelectedIndex()) << 8);
		}
	}

	/**
	 * 0 means all designed groups, 1 means selected groups.
	 */
	public int getMassfrPType() {
		return ifProp;
	}

	public boolean isAllLoadcasesSelected() {
		return listPanel1.isAllSelected();
	}

	public boolean isNoLoadcaseSelected() {
		return listPanel1.isSelectionEmpty();
	}

	public int[] getLoadcases() {
		return listPanel1.getSelectedMappedIndices();
	}

	/**
	 * Returns the mode numbers typed for type 3 or 7; for other types the iterator is fed an empty
	 * string.
	 */
	public int[] getModes() {
		String s = "";
		if (respType == 3) {
			s = freqTextField.getText();
		}
		if (respType == 7) {
			s = lamaTextField.getText();
		}
		IDListIterator iterator = IDListIterator.getShared();
		// Two passes over the shared iterator: the first counts IDs so the array can be sized, the
		// second fills it, which is why init is called twice.
		int i = 0;
		iterator.init(s);
		while (iterator.next() > -1) {
			i++;
		}
		int modes[] = new int[i];
		i = 0;
		iterator.init(s);
		for (int mode; (mode = iterator.next()) > -1; i++) {
			modes[i] = mode;
		}

		return modes;
	}

	/**
	 * Writes the header with the member count, then the first chunk with setSetData, then each
	 * further chunk with setMoreSetData; 40 grids go out as 31 then 9.
	 */
	public void setGridSetFromOrderedSelection(int setIndex) {
		SetAccessor setAccessor = Model.getSetAccessor();
		int remaining = orderedGridChoosePanel.getListSize();
		setq.userID = remaining;
		setAccessor.modifyItem(setIndex, setq, "");
		SetData setData = SetData.getShared();
		// Set members are stored in chunks of at most 31.
		for (int k = 0; k < remaining && k < 31; k++) {
			setData.ival[k] = orderedGridChoosePanel.getListAt(k);
		}

		setAccessor.setSetData(setIndex, setData);
		// The first chunk is accounted for; each later pass advances offset by 31 to read the next
		// slice of the ordered list.
		remaining -= 31;
		for (int offset = 31; remaining > 0; offset += 31) {
			for (int k = 0; k < remaining && k < 31; k++) {
				setData.ival[k] = orderedGridChoosePanel.getListAt(offset + k);
			}

			setAccessor.setMoreSetData(setIndex, setData);
			remaining -= 31;
		}
	}

	/**
	 * Returns false at once if the stored count differs, otherwise compares chunk by chunk and
	 * returns false on the first member that differs.
	 */
	public boolean compareGridSetOrderedSelection(int setIndex) {
		SetAccessor setAccessor = Model.getSetAccessor();
		int remaining = orderedGridChoosePanel.getListSize();
		int setSize = setAccessor.getSet(setIndex).userID;
		if (setSize != remaining) {
			return false;
		}
		SetData setData = SetData.getShared();
		boolean more = setAccessor.getSetData(setIndex, setData);
		int offset = 0;
		while (remaining > 0) {
			for (int k = 0; k < remaining && k < 31; k++) {
				if (setData.ival[k] != orderedGridChoosePanel
						.getListAt(offset + k)) {
					return false;
				}
			}

			// Moves to the next 31-member slice; a store that reports no further chunk ends the
			// loop.
			remaining -= 31;
			offset += 31;
			if (!more) {
				remaining = 0;
			}
			if (remaining > 0) {
				more = setAccessor.getMoreSetData(setIndex, setData);
			}
		}

		return true;
	}

	/**
	 * Same chunked write as the grid version, but members come from the field-point ID text,
	 * counted in one iterator pass and re-read in a second after init.
	 */
	public void setFPointSetFromSelection(int setIndex) {
		String s = fpointTextField.getText();
		SetAccessor setAccessor = Model.getSetAccessor();
		IDListIterator iterator = IDListIterator.getShared();
		SetData setData = SetData.getShared();
		int remaining = 0;
		iterator.init(s);

		while (iterator.next() > -1) {
			remaining++;
		}
		setq.userID = remaining;
		setAccessor.modifyItem(setIndex, setq, "");
		iterator.init(s);
		for (int k = 0; k < remaining && k < 31; k++) {
			setData.ival[k] = iterator.next();
		}

		setAccessor.setSetData(setIndex, setData);
		remaining -= 31;
		while (remaining > 0) {
			for (int k = 0; k < remaining && k < 31; k++) {
				setData.ival[k] = iterator.next();
			}

			setAccessor.setMoreSetData(setIndex, setData);
			remaining -= 31;
		}
	}

	/**
	 * Counts the typed IDs to check the stored size, then re-inits the iterator and compares chunk
	 * by chunk against the stored members.
	 */
	public boolean compareFPointSetSelection(int setIndex) {
		String s = fpointTextField.getText();
		SetAccessor setAccessor = Model.getSetAccessor();
		IDListIterator iterator = IDListIterator.getShared();
		int remaining = 0;
		iterator.init(s);
		while (iterator.next() > -1) {
			remaining++;
		}
		int setSize = setAccessor.getSet(setIndex).userID;
		if (setSize != remaining) {
			return false;
		}
		iterator.init(s);
		SetData setData = SetData.getShared();
		boolean more = setAccessor.getSetData(setIndex, setData);
		while (remaining > 0) {
			for (int k = 0; k < remaining && k < 31; k++) {
				if (setData.ival[k] != iterator.next()) {
					return false;
				}
			}

			remaining -= 31;
			if (!more) {
				remaining = 0;
			}
			if (remaining > 0) {
				more = setAccessor.getMoreSetData(setIndex, setData);
			}
		}

		return true;
	}

	public void addTrespListener(TrespListener listener) {
		listenerList.add(TrespListener.class, listener);
	}

	public void removeTrespListener(TrespListener listener) {
		listenerList.remove(TrespListener.class, listener);
	}

	/**
	 * EventListenerList keeps alternating class and listener entries, so the loop steps back by
	 * two; one TrespEvent is created on first use and reused for every later call.
	 */
	protected void fireTrespChanged() {
		Object listeners[] = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TrespListener.class) {
				if (trespEvent == null) {
					trespEvent = new TrespEvent(this);
				}
				((TrespListener) listeners[i + 1]).trespChanged(trespEvent);
			}
		}

	}

	/**
	 * Only the argument 0 does anything, and actionPerformed always passes 0.
	 */
	private void disableAllPtype(int i) {
		if (i == 0) {
			freqTextField.setEnabled(false);
			lamaTextField.setEnabled(false);
			massfrPtype.setEnabled(false);
			inertiaType.setEnabled(false);
			jComboDynDisp.setEnabled(false);
			jComboDynVelo.setEnabled(false);
			jComboDynAcce.setEnabled(false);
		}
	}

	/**
	 * Saves the selected mapped indices, clears the selection, resets the class flags for the
	 * current type, refreshes the list, then re-adds each saved index.
	 */
	private void setLoadcaseFilter() {
		int selected[] = listPanel1.getSelectedMappedIndices();
		listPanel1.clearSelection();
		if (respType == 20) {
			filter.setLClassFilter(-1, false); // Show ALL
		} else if (respType == 4 || respType == 2 || respType == 5) {
			// Each branch here first sets the −1 flag to true and then clears the flags of the
			// classes tied to this type group; types 1 and 6 set only the −1 flag.
			filter.setLClassFilter(-1, true);
			filter.setLClassFilter(1, false);
			filter.setLClassFilter(8, false);
		} else if (respType == 3) {
			filter.setLClassFilter(-1, true);
			filter.setLClassFilter(3, false);
		} else if (respType == 7) {
			filter.setLClassFilter(-1, true);
			filter.setLClassFilter(4, false);
		} else if (respType == 10 || respType == 8 || respType == 9 || respType == 26 || respType == 24
				|| respType == 25) {
			filter.setLClassFilter(-1, true);
			filter.setLClassFilter(5, false);
		} else if (respType == 13 || respType == 11 || respType == 12 || respType == 29 || respType == 27
				|| respType == 28) {
			filter.setLClassFilter(-1, true);
			filter.setLClassFilter(6, false);
		} else if (respType == 16 || respType == 14 || respType == 15 ||
				respType == 19 || respType == 17 || respType == 18 ||
				respType == 21 || respType == 22 || respType == 23 ||
				respType == 30 || respType == 31 || respType == 32) {
			filter.setLClassFilter(-1, true);
			filter.setLClassFilter(5, false);
			filter.setLClassFilter(6, false);
		}
		else if (respType == 1) {
			filter.setLClassFilter(-1, true);
		} else if (respType == 6) {
			filter.setLClassFilter(-1, true);
		}
		listPanel1.listUpdated();
		for (int i = 0; i < selected.length; i++) {
			listPanel1.addSelectedMappedIndex(selected[i]);
		}

	}

	/**
	 * Titles indexed by page number, in the same order as getPagePanel.
	 */
	private static final String[] pagePanelStrings =
		{ "Enter Name and Type", "Choose Ordered Grids", "Choose Grids", "Choose Groups",
				"Choose Elements", "Choose Loadcases", "Choose Synthetic Response",
				"Choose Field Points", "Choose DSHIFT Parameters" };
	private JPanel page0Panel;
	private JTextField nameTextField;
	private JRadioButton jRadioButSENERGY;
	private JRadioButton jRadioButFREQ;
	private JRadioButton jRadioButMASSFR;
	private JRadioButton jRadioButDISP;
	private JRadioButton jRadioButRELDISP;
	private JRadioButton jRadioButINERTIA;
	private JRadioButton jRadioButLAMA;
	private JRadioButton jRadioButDynDisp;
	private JComboBox jComboDynDisp;
	private JRadioButton jRadioButDynVelo;
	private JComboBox jComboDynVelo;
	private JRadioButton jRadioButDynAcce;
	private JComboBox jComboDynAcce;
	private JRadioButton jRadioButSynth;
	private JComboBox massfrPtype;
	private JComboBox inertiaType;
	private JTextField freqTextField;
	private JTextField lamaTextField;
	private OrderedGridChoosePanel orderedGridChoosePanel;
	private CompValue compPanel1;
	private GridSelectPanel gridSelectPanel;
	private CompValue compPanel2;
	private DynCompValue dynCompPanel;
	private GroupSelectPanel groupSelectPanel;
	private ElementSelectPanel elemSelectPanel;
	private GenericListPanel listPanel1;
	private LoadcaseFilter filter;
	private GenericListPanel listPanel2;
	private TSynthRespFilter filter2;

	private JPanel page7Panel;
	private JTextField fpointTextField;
	private DynCompValue dynCompPanel2;

	private JPanel page8Panel;
	private JComboBox shiftFunc;
	private JComboBox shiftEtype;
	private JComboBox shiftTable;
	private FilteredStateListModel shiftTableListModel;
	private FloatValue shiftScale;
	private FloatValue shiftRef;

	/**
	 * Integer code of the chosen response type, set by actionPerformed and read by routing, button
	 * gating, filtering and getTresp.
	 */
	private int respType;
	private int ifProp;
	/**
	 * True when the last-reported mode field is empty; blocks Finish for types 3 and 7.
	 */
	private boolean modeFieldEmpty;
	private EventListenerList listenerList = new EventListenerList();
	/**
	 * Created on first fire and reused, so every notification carries the same event object.
	 */
	private TrespEvent trespEvent;
}
