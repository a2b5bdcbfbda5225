package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import javax.swing.ListSelectionModel;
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
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds21.ElementSelectPanel;
import evneria.ds21.Grid;
import evneria.ds21.GridSelectPanel;
import evneria.ds21.Group;
import evneria.ds21.GroupSelectPanel;
import evneria.ds21.LoadSet;
import evneria.ds21.LoadSetFilter;
import evneria.ds21.Loadcase;
import evneria.ds21.LoadcaseFilter;
import evneria.ds21.OrderedGridChoosePanel;
import evneria.ds21.Parameter;
import evneria.ds21.Set;
import evneria.ds21.SetData;

/**
 * The trail pages that define a design response (DRESP1, DRESPG or a
 * reference to a synthetic response) for design objectives, design
 * constraints and the arguments of synthetic responses.
 */
public class DrespUI implements ActionListener, ListPickListener {

	private Set setq;
	private boolean allowNoLoadcase;

	/**
	 * When allowNoLoadcase is true, the pages omit the name row and the synthetic response choice.
	 * A name field is still created so later code can use it unconditionally.
	 */
	public DrespUI(boolean allowNoLoadcase, Set setq) {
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
			nameTextField = new JTextField();
		}
		jRadioButMASS = newRadioButton("Mass");
		jRadioButMASS.setSelected(true);
		// setSelected fires no action event, so respType must be set to match the preselected
		// button here.
		respType = Dresp.RTYPE_MASS;
		jRadioButVOLUME = newRadioButton("Volume");
		jRadioButINERTIA = newRadioButton("System Inertia");
		jRadioButDISP = newRadioButton("Displacement");
		jRadioButSTRESS = newRadioButton("Stress");
		jRadioButSTRAIN = newRadioButton("Strain");
		jRadioButFORCE = newRadioButton("Force");
		jRadioButFINDEX = newRadioButton("Failure Index");
		jRadioButGSTRESS = newRadioButton("Grid Stress");
		jRadioButTEMP = newRadioButton("Temperature");
		jRadioButSENERGY = newRadioButton("Strain Energy");
		jRadioButFREQ = newRadioButton("Frequency");
		jRadioButEVECT = newRadioButton("Eigenvector");
		jRadioButLAMA = newRadioButton("Buckling Load Factor");
		jRadioButDynDisp = newRadioButton("Dynamic Displacement");
		jRadioButDynVelo = newRadioButton("Dynamic Velocity");
		jRadioButDynAcce = newRadioButton("Dynamic Acceleration");
		jRadioButDRESPG = newRadioButton("Grid Geometry");
		jRadioButSynth = newRadioButton("Synthetic Response");
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(jRadioButMASS);
		buttonGroup.add(jRadioButVOLUME);
		buttonGroup.add(jRadioButINERTIA);
		buttonGroup.add(jRadioButDISP);
		buttonGroup.add(jRadioButSTRESS);
		buttonGroup.add(jRadioButSTRAIN);
		buttonGroup.add(jRadioButFORCE);
		buttonGroup.add(jRadioButFINDEX);
		buttonGroup.add(jRadioButGSTRESS);
		buttonGroup.add(jRadioButTEMP);
		buttonGroup.add(jRadioButSENERGY);
		buttonGroup.add(jRadioButFREQ);
		buttonGroup.add(jRadioButEVECT);
		buttonGroup.add(jRadioButLAMA);
		buttonGroup.add(jRadioButDynDisp);
		buttonGroup.add(jRadioButDynVelo);
		buttonGroup.add(jRadioButDynAcce);
		buttonGroup.add(jRadioButDRESPG);
		buttonGroup.add(jRadioButSynth);
		massPtype = newComboBox(new String[] { "Whole Structure", "Selected Groups" });
		// Combos are created disabled, so only the one for the preselected Mass button is enabled.
		massPtype.setEnabled(true);
		volumePtype = newComboBox(new String[] { "Whole Structure", "Selected Groups" });
		// System inertia item codes; there is no item code 19.
		Dresp labelDresp = new Dresp();
		labelDresp.rType = Dresp.RTYPE_INERTIA;
		inertiaType = new JComboBox();
		inertiaType.setFont(FontGlobals.dialog11);
		// Combo index i stands for item code inertiaCodes[i]. Index 18 is code 20 because code 19
		// is skipped.
		for (int i = 0; i < inertiaCodes.length; i++) {
			labelDresp.atta = inertiaCodes[i];
			inertiaType.addItem(labelDresp.getAttaDescription());
		}
		inertiaType.setEnabled(false);
		stressType = newComboBox(new String[] { "STRESS by Group", "STRESS by Element",
				"DSTRESS by Group", "DSTRESS by Element" });
		strainType = newComboBox(new String[] { "STRAIN by Group", "STRAIN by Element",
				"DSTRAIN by Group", "DSTRAIN by Element" });
		forceType = newComboBox(new String[] { "FORCE by Group", "FORCE by Element",
				"DFORCE by Group", "DFORCE by Element" });
		findexType = newComboBox(new String[] { "FINDEX by Group", "FINDEX by Element" });
		gstressType = newComboBox(new String[] { "Static (GSTRESS)", "Dynamic (DGSTRESS)" });
		freqType = newComboBox(new String[] { "FREQ", "RFREQ" });
		evectType = newComboBox(new String[] { "EVECT", "REVECT" });
		jComboDynDisp = newComboBox(new String[] { "From Modal (MDISP)", "From Direct (DDISP)",
				"Random RMS (RMSDISP)", "Random PSD (PSDDISP)", "User Function (UFDISP)",
				"From Modal with DSHIFT (MDISPS)", "From Direct with DSHIFT (DDISPS)",
				"User Function with DSHIFT (UFDISPS)" });
		jComboDynVelo = newComboBox(new String[] { "From Modal (MVELO)", "From Direct (DVELO)",
				"Random RMS (RMSVELO)", "Random PSD (PSDVELO)", "User Function (UFVELO)",
				"From Modal with DSHIFT (MVELOS)", "From Direct with DSHIFT (DVELOS)",
				"User Function with DSHIFT (UFVELOS)" });
		jComboDynAcce = newComboBox(new String[] { "From Modal (MACCE)", "From Direct (DACCE)",
				"Random RMS (RMSACCE)", "Random PSD (PSDACCE)", "User Function (UFACCE)",
				"From Modal with DSHIFT (MACCES)", "From Direct with DSHIFT (DACCES)",
				"User Function with DSHIFT (UFACCES)" });
		drespgType = newComboBox(new String[] { "Angle (ANGLE)", "Triangle Area (AREA3)",
				"Quadrilateral Area (AREA4)", "Distance to Line (DGLINE)",
				"Distance to Plane (DGPLANE)", "X Difference (DIFFX)", "Y Difference (DIFFY)",
				"Z Difference (DIFFZ)", "X Distance (DISTX)", "Y Distance (DISTY)",
				"Z Distance (DISTZ)", "Length (LENG)", "Tetrahedron Volume (VOL4)",
				"Pentahedron Volume (VOL6)", "Hexahedron Volume (VOL8)" });
		FieldListener modeFieldListener = new FieldListener() {

			public void fieldEmpty(boolean empty) {
				modeFieldEmpty = empty;
				fireDrespChanged();
			}

		};
		IDListDocument document = new IDListDocument(modeFieldListener);
		modeTextField = new JTextField(document, "1", 8);
		modeTextField.setFont(FontGlobals.dialog11);
		modeTextField.setEnabled(false);
		JLabel modeLabel = new JLabel();
		modeLabel.setFont(FontGlobals.dialog11);
		modeLabel.setText("    Mode Numbers:");
		// Two columns: every radio button is followed by its combo or an empty panel, and the mode
		// row follows the buckling row. Adds must stay in pairs or the rows shift.
		JPanel typePanel = new JPanel(new GridLayout(0, 2));
		typePanel.setBorder(BorderFactory.createTitledBorder(null, "Response Type",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
				FontGlobals.dialog10));
		typePanel.add(jRadioButMASS);
		typePanel.add(massPtype);
		typePanel.add(jRadioButVOLUME);
		typePanel.add(volumePtype);
		typePanel.add(jRadioButINERTIA);
		typePanel.add(inertiaType);
		typePanel.add(jRadioButDISP);
		typePanel.add(new JPanel());
		typePanel.add(jRadioButSTRESS);
		typePanel.add(stressType);
		typePanel.add(jRadioButSTRAIN);
		typePanel.add(strainType);
		typePanel.add(jRadioButFORCE);
		typePanel.add(forceType);
		typePanel.add(jRadioButFINDEX);
		typePanel.add(findexType);
		typePanel.add(jRadioButGSTRESS);
		typePanel.add(gstressType);
		typePanel.add(jRadioButTEMP);
		typePanel.add(new JPanel());
		typePanel.add(jRadioButSENERGY);
		typePanel.add(new JPanel());
		typePanel.add(jRadioButFREQ);
		typePanel.add(freqType);
		typePanel.add(jRadioButEVECT);
		typePanel.add(evectType);
		typePanel.add(jRadioButLAMA);
		typePanel.add(new JPanel());
		typePanel.add(modeLabel);
		typePanel.add(modeTextField);
		typePanel.add(jRadioButDynDisp);
		typePanel.add(jComboDynDisp);
		typePanel.add(jRadioButDynVelo);
		typePanel.add(jComboDynVelo);
		typePanel.add(jRadioButDynAcce);
		typePanel.add(jComboDynAcce);
		typePanel.add(jRadioButDRESPG);
		typePanel.add(drespgType);
		// When synthetic responses are hidden, the button stays in the group but disabled, so it
		// can never be chosen.
		if (showSynth) {
			typePanel.add(jRadioButSynth);
			typePanel.add(new JPanel());
		} else {
			jRadioButSynth.setEnabled(false);
		}
		page0Panel.add(typePanel, "Center");
		// Shared by all picking pages. Every selection change re-evaluates Next/Finish and redraws
		// the highlighted selection.
		SelectorOwner selectorOwner = new SelectorOwner() {

			public void selectionDone() {
				Toolkit.getDefaultToolkit().beep();
			}

			public void selectionMaybeChanged() {
				fireDrespChanged();
				MainWindow.repaintAllCanvases();
			}

		};
		orderedGridChoosePanel = new OrderedGridChoosePanel(selectorOwner);
		gridSelectPanel = new GridSelectPanel(selectorOwner);
		JPanel gridPanel = new JPanel(new BorderLayout());
		JPanel compPanel = new JPanel(new BorderLayout());
		compPanel2 = new CompValue(2, true);
		compPanel.add(compPanel2, "North");
		gstressPanel = new JPanel(new GridLayout(0, 2));
		gstressPanel.setBorder(BorderFactory.createTitledBorder(null, "Select Item",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
				FontGlobals.dialog10));
		JLabel gstressLabel = new JLabel();
		gstressLabel.setFont(FontGlobals.dialog11);
		gstressLabel.setText("Stress Item:");
		gstressItem = new JComboBox();
		gstressItem.setFont(FontGlobals.dialog11);
		labelDresp.rType = Dresp.RTYPE_GSTRESS;
		// gstressItem index i - 1 holds static item code i. getDresp and setDresp rely on this.
		int gstressCount = Dresp.getDynItemCodeOffset(Dresp.ATYPE_NONE, Dresp.RTYPE_GSTRESS);
		for (int i = 1; i <= gstressCount; i++) {
			labelDresp.atta = i;
			gstressItem.addItem(labelDresp.getAttaDescription());
		}
		gstressPanel.add(gstressLabel);
		gstressPanel.add(gstressItem);
		gstressPanel.setVisible(false);
		compPanel.add(gstressPanel, "Center");
		dynCompPanel = new DynCompValue();
		dynCompPanel.setVisible(false);
		compPanel.add(dynCompPanel, "South");
		gridPanel.add(compPanel, "North");
		gridSelectPanel.add(gridPanel, "Center");
		groupCardLayout = new CardLayout();
		groupCardPanel = new JPanel(groupCardLayout);
		// Card i is named by its index and holds the group panel for groupPreFilters[i].
		for (int i = 0; i < groupPreFilters.length; i++) {
			groupSelectPanels[i] = new GroupSelectPanel(selectorOwner, groupPreFilters[i], 1);
			groupCardPanel.add(groupSelectPanels[i], Integer.toString(i));
		}
		elemSelectPanel = new ElementSelectPanel(selectorOwner);
		listPanel1 = new GenericListPanel(this, Model.getLoadcaseAccessor());
		listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		filter = new LoadcaseFilter(true);
		listPanel1.setListFilter(filter);
		listPanel2 = new GenericListPanel(this, Model.getSynthRespAccessor());
		// Only unreferenced responses of the user classes can be chosen.
		filter2 = new SynthRespFilter(true);
		filter2.setSRClassFilter(SynthResp.SRCLASS_DRESP2, false);
		filter2.setSRClassFilter(SynthResp.SRCLASS_DRESP3BI, false);
		filter2.setSRClassFilter(SynthResp.SRCLASS_DRESP3SUB, false);
		filter2.setSRClassFilter(SynthResp.SRCLASS_DSELECT, false);
		listPanel2.setListFilter(filter2);
		FieldListener fpointFieldListener = new FieldListener() {

			public void fieldEmpty(boolean empty) {
				fireDrespChanged();
			}

		};
		page7Panel = new JPanel(new BorderLayout());
		JPanel fpointPanel = new JPanel(new BorderLayout());
		document = new IDListDocument(fpointFieldListener);
		fpointTextField = new JTextField(document, "1", 24);
		fpointTextField.setFont(FontGlobals.dialog11);
		fpointPanel.add(fpointTextField, "North");
		dynCompPanel2 = new DynCompValue();
		fpointPanel.add(dynCompPanel2, "South");
		page7Panel.add(fpointPanel, "North");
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
		// Only TABLED load sets are offered as frequency function tables.
		LoadSetFilter loadSetFilter = new LoadSetFilter(true);
		shiftTableListModel = new FilteredStateListModel(Model
				.getLoadSetAccessor());
		loadSetFilter.setLClassFilter(LoadSet.LCLASS_TABLED, false);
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
		page9Panel = new JPanel(new BorderLayout());
		JPanel itemPanel = new JPanel(new BorderLayout());
		itemRowsPanel = new JPanel(new GridLayout(0, 2));
		itemRowsPanel.setBorder(BorderFactory.createTitledBorder(null,
				"Item Code per Property Type", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
		itemPanel.add(itemRowsPanel, "North");
		dynCompPanel3 = new DynCompValue();
		dynCompPanel3.setVisible(false);
		itemPanel.add(dynCompPanel3, "South");
		page9Panel.add(itemPanel, "North");
		// Runs last because it reads respType and allowNoLoadcase, which are set above.
		resetItemCodes();
	}

	public void pickItem(int i) {
	}

	public void unpickItem(int i) {
	}

	public void pickSequenceDone() {
		fireDrespChanged();
	}

	public void doubleClickItem(int i) {
	}

	/**
	 * Disables every type combo and then enables only the one for the chosen type. A combo fires
	 * only while enabled, so its own action also selects its radio type. The inertia combo has no
	 * listener and is read only in getDresp.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		disableAllPtype();
		if (source == jRadioButMASS || source == massPtype) {
			respType = Dresp.RTYPE_MASS;
			massPtype.setEnabled(true);
			// Index 1 is "Selected Groups".
			byGroups = massPtype.getSelectedIndex() == 1;
		} else if (source == jRadioButVOLUME || source == volumePtype) {
			respType = Dresp.RTYPE_VOLUME;
			volumePtype.setEnabled(true);
			byGroups = volumePtype.getSelectedIndex() == 1;
		} else if (source == jRadioButINERTIA) {
			respType = Dresp.RTYPE_INERTIA;
			inertiaType.setEnabled(true);
		} else if (source == jRadioButDISP) {
			respType = Dresp.RTYPE_DISP;
		} else if (source == jRadioButSTRESS || source == stressType) {
			stressType.setEnabled(true);
			setElemRespType(stressType.getSelectedIndex(), Dresp.RTYPE_STRESS,
					Dresp.RTYPE_DSTRESS);
		} else if (source == jRadioButSTRAIN || source == strainType) {
			strainType.setEnabled(true);
			setElemRespType(strainType.getSelectedIndex(), Dresp.RTYPE_STRAIN,
					Dresp.RTYPE_DSTRAIN);
		} else if (source == jRadioButFORCE || source == forceType) {
			forceType.setEnabled(true);
			setElemRespType(forceType.getSelectedIndex(), Dresp.RTYPE_FORCE,
					Dresp.RTYPE_DFORCE);
		} else if (source == jRadioButFINDEX || source == findexType) {
			respType = Dresp.RTYPE_FINDEX;
			findexType.setEnabled(true);
			// Unlike mass and volume, index 0 here means by group.
			byGroups = findexType.getSelectedIndex() == 0;
		} else if (source == jRadioButGSTRESS || source == gstressType) {
			gstressType.setEnabled(true);
			if (gstressType.getSelectedIndex() == 0) {
				respType = Dresp.RTYPE_GSTRESS;
			} else {
				respType = Dresp.RTYPE_DGSTRESS;
			}
		} else if (source == jRadioButTEMP) {
			respType = Dresp.RTYPE_TEMP;
		} else if (source == jRadioButSENERGY) {
			respType = Dresp.RTYPE_SENERGY;
		} else if (source == jRadioButFREQ || source == freqType) {
			freqType.setEnabled(true);
			if (freqType.getSelectedIndex() == 0) {
				respType = Dresp.RTYPE_FREQ;
			} else {
				respType = Dresp.RTYPE_RFREQ;
			}
			enableModeField();
		} else if (source == jRadioButEVECT || source == evectType) {
			evectType.setEnabled(true);
			if (evectType.getSelectedIndex() == 0) {
				respType = Dresp.RTYPE_EVECT;
			} else {
				respType = Dresp.RTYPE_REVECT;
			}
			enableModeField();
		} else if (source == jRadioButLAMA) {
			respType = Dresp.RTYPE_LAMA;
			enableModeField();
		} else if (source == jRadioButDynDisp || source == jComboDynDisp) {
			jComboDynDisp.setEnabled(true);
			// The combo index selects from dynDispTypes, so that array must follow the combo's
			// item order. The same holds for velocity and acceleration.
			respType = dynDispTypes[jComboDynDisp.getSelectedIndex()];
		} else if (source == jRadioButDynVelo || source == jComboDynVelo) {
			jComboDynVelo.setEnabled(true);
			respType = dynVeloTypes[jComboDynVelo.getSelectedIndex()];
		} else if (source == jRadioButDynAcce || source == jComboDynAcce) {
			jComboDynAcce.setEnabled(true);
			respType = dynAcceTypes[jComboDynAcce.getSelectedIndex()];
		} else if (source == jRadioButDRESPG || source == drespgType) {
			drespgType.setEnabled(true);
			// The DRESPG response types are numbered in the order of the list.
			respType = Dresp.RTYPE_ANGLE + drespgType.getSelectedIndex();
		} else if (source == jRadioButSynth) {
			respType = Dresp.RTYPE_SYNTH;
		}
		// Item codes are reset only when the element type changes. When setDresp clicks the same
		// type again, the codes it writes afterwards are kept, and that happens after this reset.
		if (isElemResp(respType) && respType != itemCodesType) {
			resetItemCodes();
		}
		// Temperature and grid stress have no component choice. The seventh component is offered
		// only for displacement.
		compPanel2.setVisible(respType != Dresp.RTYPE_TEMP && respType != Dresp.RTYPE_GSTRESS
				&& respType != Dresp.RTYPE_DGSTRESS);
		compPanel2.setComp7Visible(respType == Dresp.RTYPE_DISP);
		gstressPanel.setVisible(respType == Dresp.RTYPE_GSTRESS
				|| respType == Dresp.RTYPE_DGSTRESS);
		dynCompPanel.setVisible(isDynGridResp(respType) || respType == Dresp.RTYPE_DGSTRESS);
		dynCompPanel2.setVisible(respType == Dresp.RTYPE_UFDISP
				|| respType == Dresp.RTYPE_UFVELO || respType == Dresp.RTYPE_UFACCE);
		// The dynamic-component choice on the item code page applies only to DSTRESS, DSTRAIN and
		// DFORCE.
		dynCompPanel3.setVisible(isElemResp(respType) && staticElemType(respType) != respType);
		// Applied on every type change so the loadcase list shows only classes the new type can
		// use.
		setLoadcaseFilter();
		fireDrespChanged();
	}

	public int getNumPages() {
		return 10;
	}

	public String getPagePanelString(int i) {
		return pagePanelStrings[i];
	}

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
				component = groupCardPanel;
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

			case 9:
				component = page9Panel;
				break;
		}
		return component;
	}

	/**
	 * Pages 1 to 4 pick in the canvas. Every other page turns canvas picking off and clears the
	 * status line and edit menu.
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
				// Each response type lists the groups it can be applied to.
				int card = groupPanelIndex();
				groupCardLayout.show(groupCardPanel, Integer.toString(card));
				groupSelectPanels[card].willShow();
				break;

			case 4:
				elemSelectPanel.willShow();
				break;

			case 5:
				listPanel1.listUpdated();
				break;

			case 6:
				listPanel2.listUpdated();
				break;

			case 8:
				shiftTableListModel.listUpdated();
				break;

			case 9:
				fillItemRows();
				break;
		}
	}

	/**
	 * Returns the page to move to, going forward when direction > 0 and back when it is < 0. -1
	 * means there is no page that way. Forward paths from page 0 are: groups 3 or elements 4, then
	 * item codes 9 for element responses, then loadcases 5. Ordered grids use page 1. Grids use 2,
	 * preceded by DSHIFT 8 for shifted types. Synthetic responses use 6. Field points use 7,
	 * preceded by 8 for shifted types. Back moves must retrace these paths.
	 */
	public int leaving(int page, int direction) {
		int nextPage = -1;
		switch (page) {
			case 0:
				if (direction > 0) {
					// Mass and volume over the whole structure, and inertia, have no further page
					// and are finished from page 0.
					if (respType == Dresp.RTYPE_MASS || respType == Dresp.RTYPE_VOLUME) {
						if (byGroups) {
							nextPage = 3;
						}
					} else if (isElemResp(respType) || respType == Dresp.RTYPE_FINDEX) {
						nextPage = byGroups ? 3 : 4;
					} else if (isDrespgResp(respType)) {
						nextPage = 1;
					} else if (isGridResp(respType)) {
						nextPage = isDshiftResp(respType) ? 8 : 2;
					} else if (respType == Dresp.RTYPE_EVECT || respType == Dresp.RTYPE_REVECT) {
						nextPage = 2;
					} else if (respType == Dresp.RTYPE_FREQ || respType == Dresp.RTYPE_RFREQ
							|| respType == Dresp.RTYPE_LAMA || respType == Dresp.RTYPE_SENERGY) {
						nextPage = 5;
					} else if (respType == Dresp.RTYPE_SYNTH) {
						nextPage = 6;
					} else if (isFPointResp(respType)) {
						nextPage = isDshiftResp(respType) ? 8 : 7;
					}
				}
				break;

			case 1:
				if (direction < 0) {
					nextPage = 0;
				}
				break;

			case 2:
				if (direction > 0) {
					nextPage = 5;
				} else if (direction < 0) {
					nextPage = isDshiftResp(respType) ? 8 : 0;
				}
				break;

			case 3:
			case 4:
				if (direction > 0) {
					// Mass and volume by groups also land here but finish on page 3, since
					// shouldEnableNext disables Next for them.
					nextPage = isElemResp(respType) ? 9 : 5;
				} else if (direction < 0) {
					nextPage = 0;
				}
				break;

			// Page 5 is always the last page. Going back depends on which path led here.
			case 5:
				if (direction < 0) {
					if (isElemResp(respType)) {
						nextPage = 9;
					} else if (respType == Dresp.RTYPE_FINDEX) {
						nextPage = byGroups ? 3 : 4;
					} else if (isGridResp(respType) || respType == Dresp.RTYPE_EVECT
							|| respType == Dresp.RTYPE_REVECT) {
						nextPage = 2;
					} else if (respType == Dresp.RTYPE_SYNTH) {
						nextPage = 6;
					} else if (isFPointResp(respType)) {
						nextPage = 7;
					} else {
						nextPage = 0;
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
					nextPage = isDshiftResp(respType) ? 8 : 0;
				}
				break;

			case 8:
				if (direction > 0) {
					// DSHIFT grid responses continue to the grid page, and DSHIFT field-point
					// responses continue to the field-point page.
					nextPage = isFPointResp(respType) ? 7 : 2;
				} else if (direction < 0) {
					nextPage = 0;
				}
				break;

			case 9:
				if (direction > 0) {
					nextPage = 5;
				} else if (direction < 0) {
					nextPage = byGroups ? 3 : 4;
				}
				break;

			default:
				break;
		}
		return nextPage;
	}

	/**
	 * Page 0 allows Next unless the type has no further page. Pages 1 and 5 never allow it because
	 * nothing follows them.
	 */
	public boolean shouldEnableNext(int page) {
		boolean enable = true;
		switch (page) {
			default:
				break;

			case 0:
				if (respType == Dresp.RTYPE_MASS || respType == Dresp.RTYPE_VOLUME) {
					enable = byGroups;
				} else {
					enable = respType != Dresp.RTYPE_INERTIA;
				}
				break;

			case 1:
				enable = false;
				break;

			case 2:
				enable = Model.getGridSelectCount() > 0;
				break;

			case 3:
				if (respType == Dresp.RTYPE_MASS || respType == Dresp.RTYPE_VOLUME) {
					enable = false;
				} else {
					enable = getSelectedCount() > 0;
				}
				break;

			case 4:
				enable = getSelectedCount() > 0;
				break;

			case 5:
				enable = false;
				break;

			case 6:
				enable = !listPanel2.isSelectionEmpty();
				break;

			case 7:
				enable = !fpointTextField.getText().equals("");
				break;

			case 8:
			case 9:
				enable = true;
				break;
		}
		return enable;
	}

	public boolean shouldEnableFinish() {
		return getFinishProblem() == null;
	}

	public String getCantFinishReason() {
		return getFinishProblem();
	}

	/**
	 * Loads a response into the pages and returns the LISTDATATYPE_* of the selection it restored
	 * into the model or panels. LISTDATATYPE_NONE means nothing was restored.
	 */
	public int setDresp(Dresp dresp) {
		int listDataType = Dresp.LISTDATATYPE_NONE;
		nameTextField.setText(dresp.name);
		int listData = dresp.trListData;
		int rType = dresp.rType;
		// Each branch selects the combo entry first and then clicks the radio button. doClick runs
		// actionPerformed, which reads the combo index to set respType and byGroups, so the order
		// must not be swapped.
		if (rType > 0) {
			// Any property type other than PTYPE_ELEM is treated as "by groups".
			boolean elemByGroups = dresp.pType != Dresp.PTYPE_ELEM;
			if (rType == Dresp.RTYPE_MASS) {
				massPtype.setSelectedIndex(dresp.pType == Dresp.PTYPE_PROP ? 1 : 0);
				jRadioButMASS.doClick();
			} else if (rType == Dresp.RTYPE_VOLUME) {
				volumePtype.setSelectedIndex(dresp.pType == Dresp.PTYPE_PROP ? 1 : 0);
				jRadioButVOLUME.doClick();
			} else if (rType == Dresp.RTYPE_INERTIA) {
				// An atta that is not in inertiaCodes leaves the previous inertia selection
				// unchanged.
				for (int i = 0; i < inertiaCodes.length; i++) {
					if (inertiaCodes[i] == dresp.atta) {
						inertiaType.setSelectedIndex(i);
					}
				}
				jRadioButINERTIA.doClick();
			} else if (rType == Dresp.RTYPE_DISP) {
				jRadioButDISP.doClick();
			} else if (rType == Dresp.RTYPE_STRESS || rType == Dresp.RTYPE_DSTRESS) {
				stressType.setSelectedIndex(elemTypeIndex(rType == Dresp.RTYPE_DSTRESS,
						elemByGroups));
				jRadioButSTRESS.doClick();
			} else if (rType == Dresp.RTYPE_STRAIN || rType == Dresp.RTYPE_DSTRAIN) {
				strainType.setSelectedIndex(elemTypeIndex(rType == Dresp.RTYPE_DSTRAIN,
						elemByGroups));
				jRadioButSTRAIN.doClick();
			} else if (rType == Dresp.RTYPE_FORCE || rType == Dresp.RTYPE_DFORCE) {
				forceType.setSelectedIndex(elemTypeIndex(rType == Dresp.RTYPE_DFORCE,
						elemByGroups));
				jRadioButFORCE.doClick();
			} else if (rType == Dresp.RTYPE_FINDEX) {
				findexType.setSelectedIndex(elemByGroups ? 0 : 1);
				jRadioButFINDEX.doClick();
			} else if (rType == Dresp.RTYPE_GSTRESS || rType == Dresp.RTYPE_DGSTRESS) {
				int count = Dresp.getDynItemCodeOffset(Dresp.ATYPE_NONE, rType);
				if (dresp.atta > 0) {
					// atta packs item and dynamic component as item + dynComp * count. With a
					// count of 9, atta 12 gives item index 11 % 9 = 2 and dynamic component 11 / 9
					// = 1.
					gstressItem.setSelectedIndex((dresp.atta - 1) % count);
					dynCompPanel.setDynComp((dresp.atta - 1) / count);
				}
				gstressType.setSelectedIndex(rType == Dresp.RTYPE_GSTRESS ? 0 : 1);
				jRadioButGSTRESS.doClick();
			} else if (rType == Dresp.RTYPE_TEMP) {
				jRadioButTEMP.doClick();
			} else if (rType == Dresp.RTYPE_SENERGY) {
				jRadioButSENERGY.doClick();
			} else if (rType == Dresp.RTYPE_FREQ || rType == Dresp.RTYPE_RFREQ) {
				freqType.setSelectedIndex(rType == Dresp.RTYPE_FREQ ? 0 : 1);
				jRadioButFREQ.doClick();
			} else if (rType == Dresp.RTYPE_EVECT || rType == Dresp.RTYPE_REVECT) {
				// Eigenvector components repeat every six codes: atta 8 gives component 2.
				compPanel2.setComp((dresp.atta - 1) % 6 + 1);
				evectType.setSelectedIndex(rType == Dresp.RTYPE_EVECT ? 0 : 1);
				jRadioButEVECT.doClick();
			} else if (rType == Dresp.RTYPE_LAMA) {
				jRadioButLAMA.doClick();
			} else if (findType(dynDispTypes, rType) > -1) {
				jComboDynDisp.setSelectedIndex(findType(dynDispTypes, rType));
				jRadioButDynDisp.doClick();
			} else if (findType(dynVeloTypes, rType) > -1) {
				jComboDynVelo.setSelectedIndex(findType(dynVeloTypes, rType));
				jRadioButDynVelo.doClick();
			} else if (findType(dynAcceTypes, rType) > -1) {
				jComboDynAcce.setSelectedIndex(findType(dynAcceTypes, rType));
				jRadioButDynAcce.doClick();
			} else if (isDrespgResp(rType)) {
				drespgType.setSelectedIndex(rType - Dresp.RTYPE_ANGLE);
				jRadioButDRESPG.doClick();
			} else if (rType == Dresp.RTYPE_SYNTH) {
				jRadioButSynth.doClick();
			}
		}
		// Response types this UI does not offer leave it as it was.
		boolean loaded = rType > 0 && respType == rType;
		if (loaded) {
			if (isDynGridResp(respType)) {
				// Six components per dynamic component
				compPanel2.setComp((dresp.atta - 1) % 6 + 1);
				dynCompPanel.setDynComp((dresp.atta - 1) / 6);
			} else if (isGridResp(respType) && respType != Dresp.RTYPE_TEMP
					&& respType != Dresp.RTYPE_GSTRESS && respType != Dresp.RTYPE_DGSTRESS) {
				compPanel2.setComp(dresp.atta);
			} else if (respType == Dresp.RTYPE_UFDISP || respType == Dresp.RTYPE_UFVELO
					|| respType == Dresp.RTYPE_UFACCE) {
				dynCompPanel2.setDynComp(dresp.atta - 1);
			} else if (isElemResp(respType)) {
				int pclass = getPclassFromAtype(dresp.aType);
				int count = Dresp.getDynItemCodeOffset(dresp.aType, staticElemType(respType));
				if (pclass > 0 && count > 0) {
					if (dresp.atta > count) {
						// A stored code above count carries a dynamic-component offset, so it is
						// split into item and component. With a count of 10, atta 23 gives item
						// code 3 and dynamic component 2. A code at or below count, including 0
						// for both PSHELL fibres, is kept as it is and the component is reset to
						// 0.
						itemCodes[pclass] = (dresp.atta - 1) % count + 1;
						dynCompPanel3.setDynComp((dresp.atta - 1) / count);
					} else {
						itemCodes[pclass] = dresp.atta;
						dynCompPanel3.setDynComp(0);
					}
				}
			}
			if (isDshiftResp(respType)) {
				shiftScale.setValue(dresp.shiftScale);
				shiftRef.setValue(dresp.shiftRef);
				// Low byte holds the conversion, the next byte the shift type plus one.
				shiftFunc.setSelectedIndex(dresp.shiftFunc & Dresp.DSHIFT_FUNC_MASK);
				int tableIndex = Model.getLoadSetAccessor().findIndex(LoadSet.LCLASS_TABLED,
						dresp.shiftTable);
				if (tableIndex > -1) {
					shiftTableListModel.listUpdated();
					shiftTable.setSelectedItem(Model.getLoadSetAccessor().getItem(tableIndex));
				}
				// A shift-type byte of 0 gives -1 and is clamped to the first entry.
				int shiftType = ((dresp.shiftFunc & Dresp.DSHIFT_ETYPE_MASK) >> 8) - 1;
				if (shiftType < 0) {
					shiftType = 0;
				}
				shiftEtype.setSelectedIndex(shiftType);
			}
		}
		setLoadcaseFilter(); // Needs to happen BEFORE trying to select a loadcase.
		// loadcase -1 means all loadcases. For a new response whose type was not loaded, the
		// current selection stays.
		if (dresp.loadcase > -1) {
			listPanel1.setSelectedMappedIndex(dresp.loadcase);
		} else if (dresp.loadcase == -1) {
			listPanel1.selectAll();
		} else if (loaded) {
			// An existing response without loadcase
			listPanel1.clearSelection();
		}

		// For frequency, eigenvector and buckling responses pType holds the mode number. It is
		// applied only when positive, so the field otherwise keeps its text.
		if (dresp.pType > 0 && (respType == Dresp.RTYPE_FREQ || respType == Dresp.RTYPE_RFREQ
				|| respType == Dresp.RTYPE_EVECT || respType == Dresp.RTYPE_REVECT
				|| respType == Dresp.RTYPE_LAMA)) {
			modeTextField.setText(Integer.toString(dresp.pType));
		}
		if (listData > -1 && loaded) {
			if (respType == Dresp.RTYPE_SYNTH) {
				listDataType = Dresp.LISTDATATYPE_SYNTH;
				listPanel2.clearSelection();
				listPanel2.listUpdated();
				listPanel2.setSelectedMappedIndex(listData);
			} else if (respType == Dresp.RTYPE_MASS || respType == Dresp.RTYPE_VOLUME) {
				if (byGroups) {
					listDataType = Dresp.LISTDATATYPE_GROUPS;
					Model.modifyGroupSelection(Model.SELECT_FROMSET, listData);
				}
			} else if (isElemResp(respType) || respType == Dresp.RTYPE_FINDEX) {
				if (byGroups) {
					listDataType = Dresp.LISTDATATYPE_GROUPS;
					Model.modifyGroupSelection(Model.SELECT_FROMSET, listData);
				} else {
					listDataType = Dresp.LISTDATATYPE_ELEMS;
					Model.modifyElemSelection(Model.SELECT_FROMSET, listData);
				}
			} else if (isGridResp(respType) || respType == Dresp.RTYPE_EVECT
					|| respType == Dresp.RTYPE_REVECT) {
				listDataType = Dresp.LISTDATATYPE_GRIDS;
				Model.modifyGridSelection(Model.SELECT_FROMSET, listData);
			} else if (isDrespgResp(respType)) {
				listDataType = Dresp.LISTDATATYPE_OGRIDS;
				SetAccessor setAccessor = Model.getSetAccessor();
				// The set's userID holds its member count. The same count is written by
				// setGridSetFromOrderedSelection.
				int count = setAccessor.getSet(listData).userID;
				SetData setData = SetData.getShared();
				orderedGridChoosePanel.clear();
				boolean more = setAccessor.getSetData(listData, setData);
				// Set members come in chunks of at most 31.
				while (count > 0) {
					int n;
					for (n = 0; n < count && n < 31; n++) {
						int gridIndex = setData.ival[n];
						Grid grid = Model.getGridAccessor().getGrid(gridIndex);
						orderedGridChoosePanel.appendList(grid.userID, gridIndex);
					}

					count -= n;
					if (!more) {
						count = 0;
					}
					if (count > 0) {
						more = setAccessor.getMoreSetData(listData, setData);
					}
				}
			} else if (isFPointResp(respType)) {
				listDataType = Dresp.LISTDATATYPE_FPOINT;
				SetAccessor setAccessor = Model.getSetAccessor();
				int count = setAccessor.getSet(listData).userID;
				SetData setData = SetData.getShared();
				boolean more = setAccessor.getSetData(listData, setData);
				String s = "";
				// Builds a comma-separated ID list, 31 IDs per chunk: 40 points give one chunk of
				// 31 and one of 9.
				if (count > 0) {
					s += setData.ival[0];
					int n;
					for (n = 1; n < count && n < 31; n++) {
						s += "," + setData.ival[n];
					}

					count -= n;
					for (; more && count > 0; count -= n) {
						more = setAccessor.getMoreSetData(listData, setData);
						for (n = 0; n < count && n < 31; n++) {
							s += "," + setData.ival[n];
						}

					}
				}
				fpointTextField.setText(s);
			}
			MainWindow.repaintAllCanvases();
		} else {
			// With nothing loaded, ordered grids and field points are cleared so a new response
			// does not inherit them.
			orderedGridChoosePanel.clear();
			fpointTextField.setText("");
		}
		return listDataType;
	}

	/**
	 * Resets every field to its default and then fills in only what the current type uses.
	 * trListData stays -1 and loadcase stays -2 for the caller to set, and item codes per property
	 * class come from getItemCodes.
	 */
	public void getDresp(Dresp dresp) {
		dresp.name = nameTextField.getText();
		dresp.fType = Dresp.FTYPE_DRESP1;
		dresp.rType = respType;
		dresp.trListData = -1;
		dresp.pType = Dresp.PTYPE_BLANK;
		dresp.aType = Dresp.ATYPE_NONE;
		dresp.atta = 0;
		dresp.loadcase = -2;
		if (respType == Dresp.RTYPE_SYNTH) {
			dresp.fType = Dresp.FTYPE_SYNTHREF;
			dresp.trListData = listPanel2.getSelectedMappedIndex();
		} else if (respType == Dresp.RTYPE_MASS || respType == Dresp.RTYPE_VOLUME) {
			if (byGroups) {
				dresp.pType = Dresp.PTYPE_PROP;
				dresp.aType = Dresp.ATYPE_PROP;
			}
		} else if (respType == Dresp.RTYPE_INERTIA) {
			dresp.atta = inertiaCodes[inertiaType.getSelectedIndex()];
			// The GRDPNT items need a reference point; default to the origin.
			if (Model.getParamAccessor().getParameter(Parameter.PARAM_I_GRDPNT).control != 1) {
				Model.getParamAccessor().setInteger(Parameter.PARAM_I_GRDPNT, 0);
			}
		} else if (isElemResp(respType) || respType == Dresp.RTYPE_FINDEX) {
			// The caller picks the property type and item code per property class.
			dresp.pType = byGroups ? Dresp.PTYPE_PROP : Dresp.PTYPE_ELEM;
		} else if (isDrespgResp(respType)) {
			dresp.fType = Dresp.FTYPE_DRESPG;
		} else if (respType == Dresp.RTYPE_GSTRESS) {
			dresp.atta = gstressItem.getSelectedIndex() + 1;
		} else if (respType == Dresp.RTYPE_DGSTRESS) {
			// The item index is offset by the dynamic component times the static item count. With
			// a count of 9, item index 2 and dynamic component 1 give 2 + 1 + 9 = 12. setDresp
			// reverses this with % and /.
			dresp.atta = gstressItem.getSelectedIndex() + 1 + dynCompPanel.getDynComp()
					* Dresp.getDynItemCodeOffset(Dresp.ATYPE_NONE, respType);
		} else if (isDynGridResp(respType)) {
			// Six components per dynamic component: component 3 with dynamic component 2 gives 3 +
			// 2 * 6 = 15. setDresp splits this back.
			dresp.atta = compPanel2.getComp() + dynCompPanel.getDynComp() * 6;
		} else if (respType == Dresp.RTYPE_EVECT || respType == Dresp.RTYPE_REVECT
				|| (isGridResp(respType) && respType != Dresp.RTYPE_TEMP)) {
			dresp.atta = compPanel2.getComp();
		} else if (respType == Dresp.RTYPE_UFDISP || respType == Dresp.RTYPE_UFVELO
				|| respType == Dresp.RTYPE_UFACCE) {
			dresp.atta = 1 + dynCompPanel2.getDynComp();
		} else if (isFPointResp(respType)) {
			// The remaining field-point types are the DSHIFT ones, which always use item code 1.
			dresp.atta = 1;
		}
		if (isDshiftResp(respType)) {
			dresp.shiftScale = shiftScale.getValue();
			dresp.shiftRef = shiftRef.getValue();
			dresp.shiftFunc = shiftFunc.getSelectedIndex();
			Object selectedItem = shiftTable.getSelectedItem();
			if (selectedItem instanceof LoadSet) {
				dresp.shiftTable = ((LoadSet) selectedItem).userID;
			} else {
				dresp.shiftTable = 0;
			}
			// Shift type is stored as index plus one in the byte above the conversion, so
			// conversion 2 with shift type 1 gives 2 | (2 << 8) = 514. setDresp undoes this.
			dresp.shiftFunc |= ((1 + shiftEtype.getSelectedIndex()) << 8);
		} else {
			dresp.shiftScale = 0.0f;
			dresp.shiftRef = 0.0f;
			dresp.shiftFunc = 0;
			dresp.shiftTable = 0;
		}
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
	 * Two passes over the shared iterator: one to size the array and one to fill it. Types without
	 * modes read no text from the mode field.
	 */
	public int[] getModes() {
		String s = "";
		if (respType == Dresp.RTYPE_FREQ || respType == Dresp.RTYPE_RFREQ
				|| respType == Dresp.RTYPE_EVECT || respType == Dresp.RTYPE_REVECT
				|| respType == Dresp.RTYPE_LAMA) {
			s = modeTextField.getText();
		}
		IDListIterator iterator = IDListIterator.getShared();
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
	 * Returns, per property class, the number of selected groups (or
	 * elements) the current response type can be applied to.
	 */
	public int[] getCounts() {
		int counts[] = new int[Group.NUM_PROPERTY_CLASSES];
		if (isElemResp(respType) || respType == Dresp.RTYPE_FINDEX) {
			int selected[] = byGroups ? Model.getGroupSelectCounts() : Model.getElemSelectCounts();
			for (int pclass = 1; pclass < counts.length && pclass < selected.length; pclass++) {
				if (isPclassSupported(pclass)) {
					counts[pclass] = selected[pclass];
				}
			}
		}
		return counts;
	}

	/**
	 * Returns, per property class, the item code (ATTA) chosen for the
	 * current response type. 0 for PSHELL stresses means von Mises at
	 * both fibres (two responses).
	 */
	public int[] getItemCodes() {
		int codes[] = new int[Group.NUM_PROPERTY_CLASSES];
		boolean dynamic = isElemResp(respType) && staticElemType(respType) != respType;
		for (int pclass = 1; pclass < codes.length; pclass++) {
			if (isPclassSupported(pclass) && itemCodes[pclass] > 0) {
				codes[pclass] = itemCodes[pclass];
				if (dynamic) {
					// The dynamic component moves the static code by the per-attribute-type item
					// count. With 10 items, code 3 and dynamic component 2 give 23.
					codes[pclass] += dynCompPanel3.getDynComp()
							* Dresp.getDynItemCodeOffset(Dresp.getAtypeFromPclass(pclass), respType);
				}
			}
		}
		return codes;
	}

	/**
	 * Writes the ordered grids into the set at setIndex. setq is the template whose userID carries
	 * the member count. The first 31 go through setSetData and each further block of up to 31
	 * through setMoreSetData, so 40 grids are written as 31 and 9.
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
	 * True only if the set has the same size and the same grid indices in the same order as the
	 * chooser. Checking stops early if the accessor reports no more chunks.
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
	 * Counts the IDs first because the set header needs the total before any chunk is written. The
	 * shared iterator is re-initialised for the second pass.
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
	 * Same check as for ordered grids, comparing field-point IDs parsed from the text field.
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

	public void addDrespListener(DrespListener listener) {
		listenerList.add(DrespListener.class, listener);
	}

	/**
	 * EventListenerList stores class/listener pairs, hence the step of two from the end. One event
	 * object is created on first use and shared.
	 */
	private void fireDrespChanged() {
		Object listeners[] = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == DrespListener.class) {
				if (drespEvent == null) {
					drespEvent = new DrespEvent(this);
				}
				((DrespListener) listeners[i + 1]).drespChanged(drespEvent);
			}
		}

	}

	private JRadioButton newRadioButton(String text) {
		JRadioButton button = new JRadioButton();
		button.setFont(FontGlobals.dialog11);
		button.setText(text);
		button.addActionListener(this);
		return button;
	}

	private JComboBox newComboBox(String items[]) {
		JComboBox comboBox = new JComboBox();
		comboBox.setFont(FontGlobals.dialog11);
		for (int i = 0; i < items.length; i++) {
			comboBox.addItem(items[i]);
		}
		comboBox.setEnabled(false);
		comboBox.addActionListener(this);
		return comboBox;
	}

	private void disableAllPtype() {
		massPtype.setEnabled(false);
		volumePtype.setEnabled(false);
		inertiaType.setEnabled(false);
		stressType.setEnabled(false);
		strainType.setEnabled(false);
		forceType.setEnabled(false);
		findexType.setEnabled(false);
		gstressType.setEnabled(false);
		freqType.setEnabled(false);
		evectType.setEnabled(false);
		modeTextField.setEnabled(false);
		jComboDynDisp.setEnabled(false);
		jComboDynVelo.setEnabled(false);
		jComboDynAcce.setEnabled(false);
		drespgType.setEnabled(false);
	}

	/**
	 * The field listener reports only changes, so the empty flag is refreshed from the current
	 * text when the field becomes active.
	 */
	private void enableModeField() {
		modeTextField.setEnabled(true);
		modeTextField.requestFocusInWindow();
		modeFieldEmpty = modeTextField.getText().equals("");
	}

	// Index in the stress/strain/force lists: static before dynamic, groups before elements.
	private static int elemTypeIndex(boolean dynamic, boolean groups) {
		// For example, dynamic by element gives 2 + 1 = 3, "DSTRESS by Element".
		return (dynamic ? 2 : 0) + (groups ? 0 : 1);
	}

	/**
	 * Inverse of elemTypeIndex: indices 0 and 1 are static, and even indices are by group.
	 */
	private void setElemRespType(int index, int staticType, int dynamicType) {
		respType = index < 2 ? staticType : dynamicType;
		byGroups = index % 2 == 0;
	}

	private static int findType(int types[], int rType) {
		for (int i = 0; i < types.length; i++) {
			if (types[i] == rType) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isElemResp(int rType) {
		return rType == Dresp.RTYPE_STRESS || rType == Dresp.RTYPE_STRAIN
				|| rType == Dresp.RTYPE_FORCE || rType == Dresp.RTYPE_DSTRESS
				|| rType == Dresp.RTYPE_DSTRAIN || rType == Dresp.RTYPE_DFORCE;
	}

	// The static response whose item codes a (dynamic) element response uses
	private static int staticElemType(int rType) {
		if (rType == Dresp.RTYPE_DSTRESS) {
			return Dresp.RTYPE_STRESS;
		} else if (rType == Dresp.RTYPE_DSTRAIN) {
			return Dresp.RTYPE_STRAIN;
		} else if (rType == Dresp.RTYPE_DFORCE) {
			return Dresp.RTYPE_FORCE;
		}
		return rType;
	}

	// Responses on a set of grids
	private static boolean isGridResp(int rType) {
		return rType == Dresp.RTYPE_DISP || rType == Dresp.RTYPE_TEMP
				|| rType == Dresp.RTYPE_GSTRESS || rType == Dresp.RTYPE_DGSTRESS
				|| isDynGridResp(rType)
				|| (rType >= Dresp.RTYPE_RMSDISP && rType <= Dresp.RTYPE_MACCES);
	}

	// Grid responses whose item code carries magnitude/phase/real/imaginary
	private static boolean isDynGridResp(int rType) {
		return rType == Dresp.RTYPE_DDISP || rType == Dresp.RTYPE_DVELO
				|| rType == Dresp.RTYPE_DACCE || rType == Dresp.RTYPE_MDISP
				|| rType == Dresp.RTYPE_MVELO || rType == Dresp.RTYPE_MACCE;
	}

	private static boolean isDrespgResp(int rType) {
		return rType >= Dresp.RTYPE_ANGLE && rType <= Dresp.RTYPE_VOL8;
	}

	private static boolean isFPointResp(int rType) {
		return rType == Dresp.RTYPE_UFDISP || rType == Dresp.RTYPE_UFVELO
				|| rType == Dresp.RTYPE_UFACCE
				|| (rType >= Dresp.RTYPE_UFDISPS && rType <= Dresp.RTYPE_UFACCES);
	}

	private static boolean isDshiftResp(int rType) {
		// Relies on the DSHIFT types from DDISPS to UFACCES being consecutive.
		return rType >= Dresp.RTYPE_DDISPS && rType <= Dresp.RTYPE_UFACCES;
	}

	/**
	 * Failure index applies only to PCOMP. Element responses apply to any class with at least one
	 * item code for the current type.
	 */
	private boolean isPclassSupported(int pclass) {
		if (respType == Dresp.RTYPE_FINDEX) {
			return pclass == Group.PCLASS_COMP;
		}
		return isElemResp(respType)
				&& Dresp.getDynItemCodeOffset(Dresp.getAtypeFromPclass(pclass), respType) > 0;
	}

	/**
	 * Returns 0 when no property class has this attribute type, and callers skip class 0.
	 */
	private static int getPclassFromAtype(int aType) {
		for (int pclass = 1; pclass < Group.NUM_PROPERTY_CLASSES; pclass++) {
			if (Dresp.getAtypeFromPclass(pclass) == aType) {
				return pclass;
			}
		}
		return 0;
	}

	private int getSelectedCount() {
		int counts[] = getCounts();
		int count = 0;
		for (int i = 0; i < counts.length; i++) {
			count += counts[i];
		}
		return count;
	}

	/**
	 * The returned index is a card name in groupCardPanel and follows the order of
	 * groupPreFilters. Dynamic element types share their static card, and mass and unlisted types
	 * get card 0.
	 */
	private int groupPanelIndex() {
		switch (staticElemType(respType)) {
			case Dresp.RTYPE_VOLUME:
				return 1;
			case Dresp.RTYPE_FINDEX:
				return 2;
			case Dresp.RTYPE_STRESS:
				return 3;
			case Dresp.RTYPE_STRAIN:
				return 4;
			case Dresp.RTYPE_FORCE:
				return 5;
			default:
				return 0;
		}
	}

	// PSHELL static stresses can be constrained at both fibres at once (item code 0),
	// but a synthetic response argument is a single response.
	private boolean hasBothFibresItem(int pclass) {
		return !allowNoLoadcase && itemCodesType == Dresp.RTYPE_STRESS
				&& pclass == Group.PCLASS_SHELL;
	}

	/**
	 * With a count of 5 and the both-fibres item, the list is 0, 1, 2, 3, 4, 5, and combo index i
	 * maps to codes[i].
	 */
	private int[] getItemCodeList(int pclass) {
		int count = Dresp.getDynItemCodeOffset(Dresp.getAtypeFromPclass(pclass), itemCodesType);
		int first = hasBothFibresItem(pclass) ? 1 : 0;
		int codes[] = new int[first + count];
		for (int i = 0; i < count; i++) {
			codes[first + i] = i + 1;
		}
		return codes;
	}

	/**
	 * Defaults each class to item code 1, or to 0 (both fibres) where that item exists.
	 */
	private void resetItemCodes() {
		itemCodesType = respType;
		for (int pclass = 1; pclass < itemCodes.length; pclass++) {
			itemCodes[pclass] = hasBothFibresItem(pclass) ? 0 : 1;
		}
	}

	// One item code choice per property class with a selection
	private void fillItemRows() {
		itemRowsPanel.removeAll();
		int counts[] = getCounts();
		Dresp labelDresp = new Dresp();
		labelDresp.rType = itemCodesType;
		for (int pclass = 1; pclass < counts.length; pclass++) {
			if (counts[pclass] > 0) {
				final int p = pclass;
				final int codes[] = getItemCodeList(pclass);
				labelDresp.aType = Dresp.getAtypeFromPclass(pclass);
				JLabel label = new JLabel();
				label.setFont(FontGlobals.dialog11);
				label.setText(pclassNames[pclass] + ":");
				final JComboBox comboBox = new JComboBox();
				comboBox.setFont(FontGlobals.dialog11);
				for (int i = 0; i < codes.length; i++) {
					if (codes[i] == 0) {
						comboBox.addItem("von Mises Bottom and Top");
					} else {
						labelDresp.atta = codes[i];
						String description = labelDresp.getAttaDescription();
						if (description.equals("")) {
							comboBox.addItem("Item " + codes[i]);
						} else {
							comboBox.addItem(codes[i] + " " + description);
						}
					}
					if (codes[i] == itemCodes[pclass]) {
						comboBox.setSelectedIndex(i);
					}
				}
				comboBox.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent event) {
						itemCodes[p] = codes[comboBox.getSelectedIndex()];
					}

				});
				itemCodes[pclass] = codes[comboBox.getSelectedIndex()];
				itemRowsPanel.add(label);
				itemRowsPanel.add(comboBox);
			}
		}
		itemRowsPanel.revalidate();
		itemRowsPanel.repaint();
	}

	/**
	 * Returns the first reason Finish must stay disabled, or null. Selections are checked before
	 * the loadcase. Mass, volume, inertia, DRESPG and synthetic references are never held back for
	 * lack of a loadcase.
	 */
	private String getFinishProblem() {
		String problem = null;
		String loadcaseProblem = null;
		if (!allowNoLoadcase && listPanel1.isSelectionEmpty()) {
			loadcaseProblem = "Need Loadcase";
		}
		if (respType == Dresp.RTYPE_MASS || respType == Dresp.RTYPE_VOLUME) {
			if (byGroups && Model.getGroupSelectCount() == 0) {
				problem = "Need Groups";
			}
		} else if (respType == Dresp.RTYPE_INERTIA) {
			problem = null;
		} else if (isDrespgResp(respType)) {
			int needed = Dresp.minNumDrespgGrids(respType);
			if (orderedGridChoosePanel.getListSize() < needed) {
				problem = "Need at least " + needed + " Ordered Grids";
			}
		} else if (isGridResp(respType)) {
			if (Model.getGridSelectCount() == 0) {
				problem = "Need Grids";
			} else {
				problem = loadcaseProblem;
			}
		} else if (respType == Dresp.RTYPE_FREQ || respType == Dresp.RTYPE_RFREQ
				|| respType == Dresp.RTYPE_EVECT || respType == Dresp.RTYPE_REVECT
				|| respType == Dresp.RTYPE_LAMA) {
			if (modeFieldEmpty) {
				problem = "Need Mode Number";
			} else if ((respType == Dresp.RTYPE_EVECT || respType == Dresp.RTYPE_REVECT)
					&& Model.getGridSelectCount() == 0) {
				problem = "Need Grids";
			} else {
				problem = loadcaseProblem;
			}
		} else if (respType == Dresp.RTYPE_SENERGY) {
			problem = loadcaseProblem;
		} else if (respType == Dresp.RTYPE_SYNTH) {
			if (listPanel2.isSelectionEmpty()) {
				problem = "Need Synthetic Response";
			}
		} else if (isElemResp(respType) || respType == Dresp.RTYPE_FINDEX) {
			if (getSelectedCount() == 0) {
				problem = byGroups ? "Need Groups" : "Need Elements";
			} else {
				problem = loadcaseProblem;
			}
		} else if (isFPointResp(respType)) {
			if (fpointTextField.getText().equals("")) {
				problem = "Need Field Points";
			} else {
				problem = loadcaseProblem;
			}
		}
		return problem;
	}

	/**
	 * Saves the selection, clears it, and hides all classes with -1. It then shows the classes the
	 * current type accepts and re-adds the saved loadcases.
	 */
	private void setLoadcaseFilter() {
		int selected[] = listPanel1.getSelectedMappedIndices();
		listPanel1.clearSelection();
		filter.setLClassFilter(-1, true);
		if (respType == Dresp.RTYPE_SYNTH) {
			filter.setLClassFilter(-1, false); // Show ALL
		} else if (respType == Dresp.RTYPE_SENERGY || respType == Dresp.RTYPE_DISP
				|| respType == Dresp.RTYPE_STRESS || respType == Dresp.RTYPE_STRAIN
				|| respType == Dresp.RTYPE_FORCE || respType == Dresp.RTYPE_FINDEX
				|| respType == Dresp.RTYPE_GSTRESS) {
			filter.setLClassFilter(Loadcase.LCLASS_STATIC, false);
			filter.setLClassFilter(Loadcase.LCLASS_ESL, false);
		} else if (respType == Dresp.RTYPE_TEMP) {
			filter.setLClassFilter(Loadcase.LCLASS_HEAT, false);
		} else if (respType == Dresp.RTYPE_FREQ || respType == Dresp.RTYPE_RFREQ
				|| respType == Dresp.RTYPE_EVECT || respType == Dresp.RTYPE_REVECT) {
			filter.setLClassFilter(Loadcase.LCLASS_FREQ, false);
		} else if (respType == Dresp.RTYPE_LAMA) {
			filter.setLClassFilter(Loadcase.LCLASS_BUCK, false);
		} else if (respType == Dresp.RTYPE_DDISP || respType == Dresp.RTYPE_DVELO
				|| respType == Dresp.RTYPE_DACCE || respType == Dresp.RTYPE_DDISPS
				|| respType == Dresp.RTYPE_DVELOS || respType == Dresp.RTYPE_DACCES) {
			filter.setLClassFilter(Loadcase.LCLASS_DIRDYN, false);
		} else if (respType == Dresp.RTYPE_MDISP || respType == Dresp.RTYPE_MVELO
				|| respType == Dresp.RTYPE_MACCE || respType == Dresp.RTYPE_MDISPS
				|| respType == Dresp.RTYPE_MVELOS || respType == Dresp.RTYPE_MACCES) {
			filter.setLClassFilter(Loadcase.LCLASS_MODDYN, false);
		} else if (respType == Dresp.RTYPE_DSTRESS || respType == Dresp.RTYPE_DSTRAIN
				|| respType == Dresp.RTYPE_DFORCE || respType == Dresp.RTYPE_DGSTRESS
				|| (respType >= Dresp.RTYPE_RMSDISP && respType <= Dresp.RTYPE_PSDACCE)
				|| isFPointResp(respType)) {
			filter.setLClassFilter(Loadcase.LCLASS_DIRDYN, false);
			filter.setLClassFilter(Loadcase.LCLASS_MODDYN, false);
		}
		listPanel1.listUpdated();
		for (int i = 0; i < selected.length; i++) {
			listPanel1.addSelectedMappedIndex(selected[i]);
		}

	}

	private static final String[] pagePanelStrings =
		{ "Enter Name and Type", "Choose Ordered Grids", "Choose Grids", "Choose Groups",
				"Choose Elements", "Choose Loadcases", "Choose Synthetic Response",
				"Choose Field Points", "Choose DSHIFT Parameters", "Choose Item Codes" };
	// Indexed by property class (Group.PCLASS_*)
	private static final String[] pclassNames =
		{ "", "PAXIS", "PBAR", "PBARL", "PBEAM", "PBUSH", "PCOMP", "PCONM3", "PDAMP",
				"PELAS", "PMASS", "PROD", "PSHEAR", "PSHELL", "PSOLID", "PVECTOR", "PVISC",
				"PHBDY", "PELASH", "PBEAML", "K2UU", "M2UU", "PGAP", "PWELD" };
	private static final int[] inertiaCodes =
		{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 21, 22 };
	// Response types in the order of the dynamic combo boxes
	private static final int[] dynDispTypes =
		{ Dresp.RTYPE_MDISP, Dresp.RTYPE_DDISP, Dresp.RTYPE_RMSDISP, Dresp.RTYPE_PSDDISP,
				Dresp.RTYPE_UFDISP, Dresp.RTYPE_MDISPS, Dresp.RTYPE_DDISPS, Dresp.RTYPE_UFDISPS };
	private static final int[] dynVeloTypes =
		{ Dresp.RTYPE_MVELO, Dresp.RTYPE_DVELO, Dresp.RTYPE_RMSVELO, Dresp.RTYPE_PSDVELO,
				Dresp.RTYPE_UFVELO, Dresp.RTYPE_MVELOS, Dresp.RTYPE_DVELOS, Dresp.RTYPE_UFVELOS };
	private static final int[] dynAcceTypes =
		{ Dresp.RTYPE_MACCE, Dresp.RTYPE_DACCE, Dresp.RTYPE_RMSACCE, Dresp.RTYPE_PSDACCE,
				Dresp.RTYPE_UFACCE, Dresp.RTYPE_MACCES, Dresp.RTYPE_DACCES, Dresp.RTYPE_UFACCES };
	// Group list pre-filters for mass, volume, failure index, stress, strain, force
	private static final int[] groupPreFilters =
		{ GroupSetAccessor.ACTIVATE_MASS, GroupSetAccessor.ACTIVATE_VOLUME,
				GroupSetAccessor.ACTIVATE_FINDEX, GroupSetAccessor.ACTIVATE_STRESS,
				GroupSetAccessor.ACTIVATE_STRAIN, GroupSetAccessor.ACTIVATE_FORCE };
	private JPanel page0Panel;
	private JTextField nameTextField;
	private JRadioButton jRadioButMASS;
	private JRadioButton jRadioButVOLUME;
	private JRadioButton jRadioButINERTIA;
	private JRadioButton jRadioButDISP;
	private JRadioButton jRadioButSTRESS;
	private JRadioButton jRadioButSTRAIN;
	private JRadioButton jRadioButFORCE;
	private JRadioButton jRadioButFINDEX;
	private JRadioButton jRadioButGSTRESS;
	private JRadioButton jRadioButTEMP;
	private JRadioButton jRadioButSENERGY;
	private JRadioButton jRadioButFREQ;
	private JRadioButton jRadioButEVECT;
	private JRadioButton jRadioButLAMA;
	private JRadioButton jRadioButDynDisp;
	private JRadioButton jRadioButDynVelo;
	private JRadioButton jRadioButDynAcce;
	private JRadioButton jRadioButDRESPG;
	private JRadioButton jRadioButSynth;
	private JComboBox massPtype;
	private JComboBox volumePtype;
	private JComboBox inertiaType;
	private JComboBox stressType;
	private JComboBox strainType;
	private JComboBox forceType;
	private JComboBox findexType;
	private JComboBox gstressType;
	private JComboBox freqType;
	private JComboBox evectType;
	private JComboBox jComboDynDisp;
	private JComboBox jComboDynVelo;
	private JComboBox jComboDynAcce;
	private JComboBox drespgType;
	private JTextField modeTextField;
	private OrderedGridChoosePanel orderedGridChoosePanel;
	private GridSelectPanel gridSelectPanel;
	private CompValue compPanel2;
	private JPanel gstressPanel;
	private JComboBox gstressItem;
	private DynCompValue dynCompPanel;
	private JPanel groupCardPanel;
	private CardLayout groupCardLayout;
	private GroupSelectPanel[] groupSelectPanels = new GroupSelectPanel[groupPreFilters.length];
	private ElementSelectPanel elemSelectPanel;
	private GenericListPanel listPanel1;
	private LoadcaseFilter filter;
	private GenericListPanel listPanel2;
	private SynthRespFilter filter2;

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

	private JPanel page9Panel;
	private JPanel itemRowsPanel;
	private DynCompValue dynCompPanel3;
	/**
	 * Indexed by property class, with index 0 unused. The values belong to the element type
	 * recorded in itemCodesType.
	 */
	private int itemCodes[] = new int[Group.NUM_PROPERTY_CLASSES];
	private int itemCodesType;

	private int respType;
	/**
	 * Meaningful only for mass, volume, element and failure index responses.
	 */
	private boolean byGroups;
	/**
	 * Kept up to date by the mode field listener and read by getFinishProblem.
	 */
	private boolean modeFieldEmpty;
	private EventListenerList listenerList = new EventListenerList();
	private DrespEvent drespEvent;
}
