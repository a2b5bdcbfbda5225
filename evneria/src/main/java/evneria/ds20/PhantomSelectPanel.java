/*
 * A Swing panel for defining phantom regions (points, lines, triangles, quads and solid shapes)
 * and for adjusting the ones already defined. The toolbar picks either adjust mode (the arrow) or
 * a drawing class. willShow then tells the Canvas which pick mode to use, always with the one
 * ViewportListener. Canvas callbacks come back through that listener into pointPicked and
 * groupPicked, which build a region step by step through the phantom accessor. The static fields
 * current and phase hold the region being added between callbacks. Copy, paste and delete act on
 * the selection in the generic list panel and on the model clipboard.
 */
package evneria.ds20;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IntField;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.RowLayout;
import evneria.ds04.SelectorOwner;
import evneria.ds04.ViewportPhantomListener;
import evneria.ds10.Canvas;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;
import evneria.ds10.PhantomAccessor;
import evneria.ds10.ScalarAccessor;
import evneria.ds21.Grid;

/**
 * The panel to define working planes and phantom regions.
 */
public class PhantomSelectPanel extends ModulePanel implements ActionListener, ListPickListener
{
/**
 * The single listener passed to Canvas.setPickMode in every branch of willShow, so all canvas
 * picks for this panel arrive through it.
 */
private final ViewportListener viewportListener;
/**
 * Fetched once from Model in the constructor; the phantom accessor also backs listPanel1.
 */
private final PhantomAccessor phantomAccessor;
private final GridAccessor gridAccessor;
private final ScalarAccessor scalarAccessor;
/**
 * Told selectionMaybeChanged after adds, pastes and list picks, and selectionDone when the canvas
 * context menu reports id 0.
 */
private SelectorOwner owner;

// type arguments
public static final int PHANTOMTYPE_0D  = 1; // points
/**
 * Each flag is a separate bit (1, 2, 4, 8), so they combine with |. For example 2|4|8 = 14 is the
 * only pick type that shows Cover group.
 */
public static final int PHANTOMTYPE_1D  = 2; // lines
public static final int PHANTOMTYPE_2D  = 4; // tris and quads
public static final int PHANTOMTYPE_3D  = 8; // tets, pents, hexas
/**
 * Set through setPhantomType and copied into pickType on every willShow.
 */
private int phantomType = PHANTOMTYPE_0D;
/**
 * -1 in adjust mode, or 3 to 9 for points, lines, trias, quads, tetras, pentas and hexas; passed
 * to addItem and addItemFromGroup.
 */
private int drawClass   = -1;

/** 0 when no uncommitted phantom is present; otherwise, index of item on phantom list */
private static int current = 0;

/** 0 when no region is being added; otherwise the step reported by the accessor */
private static int phase = 0;

/**
 * Static like current and phase, so every instance shares it; setPickType compares it with the new
 * type to decide whether a pending region must be discarded.
 */
private static int pickType = PHANTOMTYPE_0D;

private JLabel countLabel;

// adjustment panel
private JPanel styleChoice;
/**
 * Drag out size starts selected; its state becomes do_anotherlist in pointPicked.
 */
private JRadioButton ptbypt, dragout, covergrp;

private JToggleButton arrowButton;
private JToggleButton type0D1,type1D2,type2D3,type2D4,type3D4,type3D6,type3D8;
private JToolBar      typePanel;

private JRadioButton workplane,grid;
private JToggleButton wpxy,wpyz,wpxz,wpscr;
/**
 * Enabled only while Pick existing grids is selected; pressing Enter looks up the typed user grid
 * ID.
 */
private IntField gridID;
/**
 * While selected, the next picked point becomes the workplane origin and the toggle clears itself.
 */
private JToggleButton origin;

private JLabel    xFieldLabel,yFieldLabel,zFieldLabel;
/**
 * Show absolute coordinates or deltas, depending on isDelta; when the user edits them they either
 * move selected points or enter a point.
 */
private FloatField xField,yField,zField;
private JButton    alignXYZButton,alignXButton,alignYButton,alignZButton;

// lists
private GenericListPanel listPanel1;

// public ================================================================
/**
 * Creates a new PhantomSelectPanel reporting to the given owner.
 */
public PhantomSelectPanel(SelectorOwner owner)
{
	super(new BorderLayout());
	this.owner = owner;

	viewportListener = new ViewportListener();
	phantomAccessor  = Model.getPhantomAccessor();
	gridAccessor     = Model.getGridAccessor();
	scalarAccessor   = Model.getScalarAccessor();

	// Must run after the accessors are assigned, because listPanel1 is built with phantomAccessor.
	initComponents();
}

// private ===============================================================

// GUI initialization ====================================================
private void initComponents()
{
	JPanel panel0;
	countLabel = new JLabel();
	countLabel.setFont(FontGlobals.dialog11);
	panel0 = new JPanel();
	panel0.add(countLabel);
	add(panel0, BorderLayout.SOUTH);

	JPanel panel1 = new JPanel();
	panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
	panel1.setBorder(BorderFactory.createTitledBorder
	(
		BorderFactory.createEtchedBorder(), "Region Definition Options",
		TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION,
		FontGlobals.dialog10
	));
	// Shared zero insets so the icon buttons fit tightly around their icons.
	Insets ins0 = new Insets(0, 0, 0, 0);

	// pick type operations

	typePanel = new JToolBar();
	typePanel.setFloatable(false);

	arrowButton = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/arrow24.png")));
	arrowButton.setToolTipText("Adjust regions");
	arrowButton.setMargin(ins0);
	// The panel starts in adjust mode.
	arrowButton.setSelected(true);
	arrowButton.addActionListener(this);
	typePanel.add(arrowButton);

	type0D1 = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/0d124.png")));
	type0D1.setToolTipText("Points");
	type0D1.setMargin(ins0);
	type0D1.addActionListener(this);
	typePanel.add(type0D1);

	type1D2 = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/1d224.png")));
	type1D2.setToolTipText("Lines");
	type1D2.setMargin(ins0);
	type1D2.addActionListener(this);
	typePanel.add(type1D2);

	type2D4 = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/2d424.png")));
	type2D4.setToolTipText("Quads");
	type2D4.setMargin(ins0);
	type2D4.addActionListener(this);
	type2D3 = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/2d324.png")));
	type2D3.setToolTipText("Trias");
	type2D3.setMargin(ins0);
	type2D3.addActionListener(this);
	// Quads are created first and added before trias, so they appear first in the toolbar.
	typePanel.add(type2D4);
	typePanel.add(type2D3);

	type3D8 = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/3d824.png")));
	type3D8.setToolTipText("Hexas");
	type3D8.setMargin(ins0);
	type3D8.addActionListener(this);
	type3D6 = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/3d624.png")));
	type3D6.setToolTipText("Pentas");
	type3D6.setMargin(ins0);
	type3D6.addActionListener(this);
	type3D4 = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/3d424.png")));
	type3D4.setToolTipText("Tetras");
	type3D4.setMargin(ins0);
	type3D4.addActionListener(this);
	typePanel.add(type3D8);
	typePanel.add(type3D6);
	typePanel.add(type3D4);

	JPanel typePanel0 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	typePanel0.add(typePanel);

	// Makes the arrow and the seven type buttons mutually exclusive, so exactly one mode is active
	// at a time.
	ButtonGroup typeGroup = new ButtonGroup();
	typeGroup.add(arrowButton);
	typeGroup.add(type0D1);
	typeGroup.add(type1D2);
	typeGroup.add(type2D3);
	typeGroup.add(type2D4);
	typeGroup.add(type3D4);
	typeGroup.add(type3D6);
	typeGroup.add(type3D8);

	// region operations

	ptbypt   = new JRadioButton();
	ptbypt.setFont(FontGlobals.dialog11);
	ptbypt.setText("Point by point");
	ptbypt.addActionListener(this);
	dragout  = new JRadioButton();
	dragout.setFont(FontGlobals.dialog11);
	dragout.setText("Drag out size");
	dragout.setSelected(true);
	dragout.addActionListener(this);
	covergrp = new JRadioButton();
	covergrp.setFont(FontGlobals.dialog11);
	covergrp.setText("Cover group");
	covergrp.addActionListener(this);

	// One row, with as many columns as there are buttons.
	styleChoice = new JPanel(new GridLayout(1, 0));
	styleChoice.add(dragout);
	styleChoice.add(ptbypt);
	styleChoice.add(covergrp);

	ButtonGroup op2Group = new ButtonGroup();
	op2Group.add(ptbypt);
	op2Group.add(dragout);
	op2Group.add(covergrp);

	// panel for options

	JPanel tpanel1 = new JPanel(new BorderLayout());
	tpanel1.add(typePanel0, BorderLayout.WEST);
	tpanel1.add(styleChoice, BorderLayout.NORTH);
	panel1.add(tpanel1);
	panel1.add(new JSeparator());

	JPanel tpanel2 = new JPanel(new GridLayout(0, 1));
	JPanel tpanel3 = new JPanel(new RowLayout(FlowLayout.LEFT, 5, 0));
	workplane = new JRadioButton();
	workplane.setFont(FontGlobals.dialog11);
	workplane.setText("Pick points on workplane");
	workplane.setSelected(true);
	workplane.addActionListener(this);
	tpanel3.add(workplane);
	tpanel2.add(tpanel3);

	JToolBar wps1 = new JToolBar();
	wps1.setFloatable(false);
	wpxy = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/wp_xy24.png")));
	wpxy.setToolTipText("XY plane of view coordinate system");
	wpxy.setMargin(ins0);
	wpxy.setSelected(true);
	wpxy.addActionListener(this);
	wps1.add(wpxy);
	wpyz = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/wp_yz24.png")));
	wpyz.setToolTipText("YZ plane of view coordinate system");
	wpyz.setMargin(ins0);
	wpyz.addActionListener(this);
	wps1.add(wpyz);
	wpxz = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/wp_xz24.png")));
	wpxz.setToolTipText("XZ plane of view coordinate system");
	wpxz.setMargin(ins0);
	wpxz.addActionListener(this);
	wps1.add(wpxz);
	wpscr = new JToggleButton(
		new ImageIcon(getClass().getResource("/evneria/images/wp_scr24.png")));
	wpscr.setToolTipText("XY plane of screen");
	wpscr.setMargin(ins0);
	wpscr.addActionListener(this);
	wps1.add(wpscr);

	wps1.addSeparator();
	origin = new JToggleButton();
	origin.setFont(FontGlobals.dialog11);
	origin.setText("Relocate origin");
	origin.addActionListener(this);
	wps1.add(origin);

	tpanel3.add(wps1);

	JPanel tpanel5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	grid = new JRadioButton();
	grid.setFont(FontGlobals.dialog11);
	grid.setText("Pick existing grids ");
	grid.addActionListener(this);
	tpanel5.add(grid);
	gridID = new IntField(8);
	gridID.addActionListener(this);
	// Stays off until the grid radio button is chosen.
	gridID.setEnabled(false);
	tpanel5.add(gridID);
	tpanel2.add(tpanel5);

	ButtonGroup wpsGroup = new ButtonGroup();
	wpsGroup.add(wpxy);
	wpsGroup.add(wpyz);
	wpsGroup.add(wpxz);
	wpsGroup.add(wpscr);

	ButtonGroup wp2Group = new ButtonGroup();
	wp2Group.add(workplane);
	wp2Group.add(grid);
	panel1.add(tpanel2);
	panel1.add(new JSeparator());

	// panel for reporting positions
	JPanel tpanel6 = new JPanel(new GridLayout(0, 2));

	xFieldLabel = new JLabel();
	xFieldLabel.setFont(FontGlobals.dialog11);
	xField = new FloatField(8);
	xField.addActionListener(this);
	tpanel6.add(xFieldLabel);
	tpanel6.add(xField);

	yFieldLabel = new JLabel();
	yFieldLabel.setFont(FontGlobals.dialog11);
	yField = new FloatField(8);
	yField.addActionListener(this);
	tpanel6.add(yFieldLabel);
	tpanel6.add(yField);

	zFieldLabel = new JLabel();
	zFieldLabel.setFont(FontGlobals.dialog11);
	zField = new FloatField(8);
	zField.addActionListener(this);
	tpanel6.add(zFieldLabel);
	tpanel6.add(zField);

	panel1.add(tpanel6);
	panel1.add(new JSeparator());

	JPanel tpanel7 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
	JPanel alginPanel = new JPanel(new GridLayout(1, 0));
	alignXYZButton = new JButton();
	alignXYZButton.setFont(FontGlobals.dialog11);
	alignXYZButton.setToolTipText("Make handles coincident");
	alignXYZButton.setIcon(
		new ImageIcon(getClass().getResource("/evneria/images/alignxyz24.png")));
	alignXYZButton.addActionListener(this);
	alginPanel.add(alignXYZButton);
	// Empty panel used as a spacer cell between the XYZ button and the single-axis buttons.
	alginPanel.add(new JPanel());
	alignXButton = new JButton();
	alignXButton.setFont(FontGlobals.dialog11);
	alignXButton.setToolTipText("Align X in view coordinate system");
	alignXButton.setIcon(
		new ImageIcon(getClass().getResource("/evneria/images/alignx24.png")));
	alignXButton.addActionListener(this);
	alginPanel.add(alignXButton);
	alignYButton = new JButton();
	alignYButton.setFont(FontGlobals.dialog11);
	alignYButton.setToolTipText("Align Y in view coordinate system");
	alignYButton.setIcon(
		new ImageIcon(getClass().getResource("/evneria/images/aligny24.png")));
	alignYButton.addActionListener(this);
	alginPanel.add(alignYButton);
	alignZButton = new JButton();
	alignZButton.setFont(FontGlobals.dialog11);
	alignZButton.setToolTipText("Align Z in view coordinate system");
	alignZButton.setIcon(
		new ImageIcon(getClass().getResource("/evneria/images/alignz24.png")));
	alignZButton.addActionListener(this);
	alginPanel.add(alignZButton);
	tpanel7.add(alginPanel);
	panel1.add(tpanel7);

	// Not added to this panel; callers reach it through getPhantomListPanel.
	listPanel1 = new GenericListPanel(this, phantomAccessor);

	add(panel1, BorderLayout.NORTH);

	// Enables the coordinate fields only when exactly one item is selected.
	setArrowAdjust(true);
	// isDelta starts true, so this call passes the change test and writes the X:, Y:, Z: labels,
	// which would otherwise stay empty.
	setFieldDelta(false);
} // end initComponents()

// event processing ======================================================
public void actionPerformed(ActionEvent AE)
{
	if (AE.getSource() == arrowButton)
	{
		// Changing mode during a multi-step add rejects the partly built region first, so it is
		// not left pending.
		if (phase > 0) rejectAdd();
		drawClass = -1;
		setArrowAdjust(true);
		setFieldDelta(false);
	}
	else if (AE.getSource() == type0D1)
	{
		if (phase > 0) rejectAdd();
		// Each type button only sets drawClass; the region is created at the first picked point.
		drawClass = 3;
		setArrowAdjust(false);
	}
	else if (AE.getSource() == type1D2)
	{
		if (phase > 0) rejectAdd();
		drawClass = 4;
		setArrowAdjust(false);
	}
	else if (AE.getSource() == type2D3)
	{
		if (phase > 0) rejectAdd();
		drawClass = 5;
		setArrowAdjust(false);
	}
	else if (AE.getSource() == type2D4)
	{
		if (phase > 0) rejectAdd();
		drawClass = 6;
		setArrowAdjust(false);
	}
	else if (AE.getSource() == type3D4)
	{
		if (phase > 0) rejectAdd();
		drawClass = 7;
		setArrowAdjust(false);
	}
	else if (AE.getSource() == type3D6)
	{
		if (phase > 0) rejectAdd();
		drawClass = 8;
		setArrowAdjust(false);
	}
	else if (AE.getSource() == type3D8)
	{
		if (phase > 0) rejectAdd();
		drawClass = 9;
		setArrowAdjust(false);
	}
	else if (AE.getSource() == wpxy)
	{
		// scalar 46 holds the workplane type
		scalarAccessor.setIntScalar(46,2);
		// setSelected does not fire an ActionEvent, so the grid ID field is disabled here directly
		// instead of through the workplane branch.
		workplane.setSelected(true);
		gridID.setEnabled(false);
		MainWindow.repaintAllCanvases();
	}
	else if (AE.getSource() == wpyz)
	{
		// Scalar 46 values: YZ is 0, XZ is 1, XY is 2 and the screen plane is -1.
		scalarAccessor.setIntScalar(46,0);
		workplane.setSelected(true);
		gridID.setEnabled(false);
		MainWindow.repaintAllCanvases();
	}
	else if (AE.getSource() == wpxz)
	{
		scalarAccessor.setIntScalar(46,1);
		workplane.setSelected(true);
		gridID.setEnabled(false);
		MainWindow.repaintAllCanvases();
	}
	else if (AE.getSource() == wpscr)
	{

		scalarAccessor.setIntScalar(46,-1);
		workplane.setSelected(true);
		gridID.setEnabled(false);
		MainWindow.repaintAllCanvases();
	}
	else if (AE.getSource() == workplane)
	{
		gridID.setEnabled(false);
	}
	else if (AE.getSource() == grid)
	{
		gridID.setEnabled(true);
	}
	else if (AE.getSource() == gridID)
	{
		int grid_id = gridID.toInt();
		// Converts the user-visible grid ID to a list index; -1 means no such grid, which prints a
		// message and beeps.
		int list_id = gridAccessor.findUserID(grid_id);
		if (list_id > -1) gridPicked(list_id);
		else
		{
			MainWindow.println("Grid ID "+grid_id+" was not found.");
			Toolkit.getDefaultToolkit().beep();
		}
	}
	else if (AE.getSource() == xField || AE.getSource() == yField ||
			AE.getSource() == zField)
	{
		// In adjust mode the typed values move the selection. savePoints comes first so that undo
		// can restore the points, and hasLastMove = 1 lets anyItemPicked report an undoable move.
		if (arrowButton.isSelected())
		{
			phantomAccessor.savePoints();
			hasLastMove = 1;
			phantomAccessor.moveSelectedPoints(xField.toFloat(),
				yField.toFloat(),zField.toFloat(),false);
		}
		else
		{
			// In drawing mode the typed coordinates count as one picked point with can_delta
			// false, so the labels never switch to deltas. Cover group ignores typed points.
			if (covergrp.isSelected() == false) pointPicked(
				xField.toFloat(),yField.toFloat(),zField.toFloat(),0,true,false);
		}
	}
	else if (AE.getSource() == alignXButton)
	{
		phantomAccessor.savePoints();
		hasLastMove = 1;
		phantomAccessor.alignX();
		MainWindow.repaintAllCanvases();
	}
	else if (AE.getSource() == alignYButton)
	{
		phantomAccessor.savePoints();
		hasLastMove = 1;
		phantomAccessor.alignY();
		MainWindow.repaintAllCanvases();
	}
	else if (AE.getSource() == alignZButton)
	{
		phantomAccessor.savePoints();
		hasLastMove = 1;
		phantomAccessor.alignZ();
		MainWindow.repaintAllCanvases();
	}
	else if (AE.getSource() == alignXYZButton)
	{
		// One savePoints before all three alignments, so a single undo restores the whole XYZ
		// alignment.
		phantomAccessor.savePoints();
		hasLastMove = 1;
		phantomAccessor.alignX();
		phantomAccessor.alignY();
		phantomAccessor.alignZ();
		MainWindow.repaintAllCanvases();
	}
	else if (AE.getSource() == ptbypt)
	{
		// doClick fires the arrow branch of this method, so changing style drops any pending add
		// and returns to adjust mode.
		arrowButton.doClick();
	}
	else if (AE.getSource() == dragout)
	{
		arrowButton.doClick();
	}
	else if (AE.getSource() == covergrp)
	{
		arrowButton.doClick();
	}
	// Runs after every event, refreshing the list, the count, the visible types, the button states
	// and the canvas pick mode.
	willShow();
}

// public ================================================================

public GenericListPanel getPhantomListPanel() { return listPanel1; }

/**
 * Sets the allowed phantom types as a combination of the PHANTOMTYPE flags.
 */
 public void setPhantomType(int type) { phantomType = type; }

// private ====================================================================
/**
 * Shows the type buttons allowed by the pick type, discarding an
 * uncommitted region when the pick type changes.
 */
private void setPickType(int type)
{
	if (type != pickType && phase > 0)
	{
		// A pending region is deleted (item -1) when the allowed types change. phase is reset
		// before doClick so the nested arrow click skips rejectAdd, and the nested willShow skips
		// this branch.
		phantomAccessor.deleteItem(-1);
		current = 0;
		phase = 0;
		arrowButton.doClick();
	}

	pickType = type;

	// Both 2D buttons and all three 3D buttons share one flag each.
	type0D1.setVisible((pickType & PHANTOMTYPE_0D) != 0);
	type1D2.setVisible((pickType & PHANTOMTYPE_1D) != 0);
	type2D3.setVisible((pickType & PHANTOMTYPE_2D) != 0);
	type2D4.setVisible((pickType & PHANTOMTYPE_2D) != 0);
	type3D4.setVisible((pickType & PHANTOMTYPE_3D) != 0);
	type3D6.setVisible((pickType & PHANTOMTYPE_3D) != 0);
	type3D8.setVisible((pickType & PHANTOMTYPE_3D) != 0);

	// With points only, the drawing style has no meaning, so the choice is hidden.
	if (pickType == PHANTOMTYPE_0D) styleChoice.setVisible(false);
	else styleChoice.setVisible(true);

	// Shown only for exactly 14. When points are also allowed (15), Cover group stays hidden.
	if (pickType == (PHANTOMTYPE_1D|PHANTOMTYPE_2D|PHANTOMTYPE_3D))
		covergrp.setVisible(true);
	else covergrp.setVisible(false);

} // end setPickType()

private void setArrowAdjust(boolean state)
{
	// Any mode change forgets the last move, so undo in adjust mode no longer reports it.
	hasLastMove = 0;
	if (state)
	{
		int picked_count = Model.getPhantomSelectCount();
		xField.setEnabled(picked_count == 1);
		yField.setEnabled(picked_count == 1);
		zField.setEnabled(picked_count == 1);
	}
	else
	{
		xField.setEnabled(true);
		yField.setEnabled(true);
		zField.setEnabled(true);
	}
}

/**
 * Starts true so that the first setFieldDelta(false) actually rewrites the labels.
 */
private boolean isDelta = true;
private void setFieldDelta(boolean state)
{
	// Labels are rewritten only when the state changes; repeated calls with the same state do
	// nothing.
	if (state && !isDelta)
	{
		xFieldLabel.setText("Delta-X:");
		yFieldLabel.setText("Delta-Y:");
		zFieldLabel.setText("Delta-Z:");
		isDelta = true;
	}
	else if (!state && isDelta)
	{
		xFieldLabel.setText("X:");
		yFieldLabel.setText("Y:");
		zFieldLabel.setText("Z:");
		isDelta = false;
	}
}

// public ====================================================================
public void willShow()
{
	boolean do_grid;

	MainWindow.clearStatusText();
	listPanel1.listUpdated();

	setCountLabel();
	setPickType(phantomType);
	setButtonsEnabled();
	do_grid = grid.isSelected();

	// pick modes: 11 point on plane, 12 arrow, 13 point in grids, 17 region in group
	if (origin.isSelected())
	{
		// Relocating the origin takes precedence over the arrow and cover modes; it picks on the
		// workplane, or on grids when grid picking is selected.
		if (do_grid) Canvas.setPickMode(13,viewportListener);
		else Canvas.setPickMode(11,viewportListener);
	}
	else if (arrowButton.isSelected())
	{
		Canvas.setPickMode(12,viewportListener);
	}
	else if (covergrp.isSelected())
	{
		Canvas.setPickMode(17,viewportListener);
	}
	else if (do_grid)
	{
		Canvas.setPickMode(13,viewportListener);
	}
	else Canvas.setPickMode(11,viewportListener);
} // end willShow()

private void setButtonsEnabled()
{
	int pick_count = Model.getPhantomSelectCount();
	// The XYZ button needs exactly two selected items; each axis button needs two or more.
	alignXYZButton.setEnabled((pick_count == 2));
	alignXButton.setEnabled((pick_count > 1));
	alignYButton.setEnabled((pick_count > 1));
	alignZButton.setEnabled((pick_count > 1));

	// With Cover group, only points, quads and hexas stay enabled.
	boolean nogroup = !covergrp.isSelected();
	type1D2.setEnabled(nogroup);
	type2D3.setEnabled(nogroup);
	type3D4.setEnabled(nogroup);
	type3D6.setEnabled(nogroup);

	// Region items cannot be cut or have undo here, so both are passed as false.
	MainWindow.setEditMenuItemsEnabled(editItemText(),
		false,false,canCopy(),canPaste(),canDelete());
} // end setButtonsEnabled()

public void pickItem(int userIndex) { }

public void unpickItem(int userIndex) { }

public void pickSequenceDone()
{
	int index = listPanel1.getSelectedMappedIndex();
	// Runs only when the list has a selection; the two modifyPhantomSelection calls run in this
	// order, and the second carries the list's mapped index.
	if (index > -1)
	{
		Model.modifyPhantomSelection(0,0);
		Model.modifyPhantomSelection(3,index);
	}

	setButtonsEnabled();
	owner.selectionMaybeChanged();
}

public void doubleClickItem(int userIndex) { }

public String editItemText() { return "Region"; }
public boolean canCopy()
	{ return listPanel1.isSelectionEmpty() ? false : true; }
public void copy()
{
	if (canCopy() == false) return;
	// Stores the mapped indices of the selected regions under clipboard type 24, and resets
	// pasteDelta so the next paste starts at 1.0.
	Model.getClipboard().copyRefs(24,listPanel1.getSelectedMappedIndices());
	pasteDelta = 1.0f;
	setButtonsEnabled();
} // end copy

public boolean canPaste()
	{ return Model.getClipboard().isDataAvail(24); }
/**
 * Passed to dupItem on each paste: 1.0 after a copy, then 2.0, 3.0 on later pastes of the same
 * copy.
 */
private float pasteDelta = 1.0f;
public void paste()
{
	int i;

	if (canPaste() == false) return;
	int[] refs = Model.getClipboard().getRefs(24);

	// Every region held on the clipboard is duplicated, all with the same pasteDelta.
	for (i = 0; i < refs.length; i++) phantomAccessor.dupItem(refs[i],pasteDelta);
	listPanel1.listUpdated();

	pasteDelta += 1.0f;

	setCountLabel();
	owner.selectionMaybeChanged();
} // end paste()

public boolean canDelete()
	{ return listPanel1.isSelectionEmpty() ? false : true; }
public void delete()
{
	int index,list_index;

	if (canDelete() == false) return;
	index = listPanel1.getSelectedMappedIndex();
	// The list row is remembered before deletion so the same row position can be reselected once
	// the list is refreshed.
	list_index = listPanel1.getSelectedIndex();
	listPanel1.clearSelection();

	phantomAccessor.deleteItem(index);
	listPanel1.listUpdated();

	listPanel1.setSelectedIndex(list_index);

	setCountLabel();
} // end delete()

private void setCountLabel()
{
	int count = phantomAccessor.getAcount();
	// Singular wording only for exactly one region; zero gets the plural form.
	if (count == 1) countLabel.setText("1 region defined");
	else countLabel.setText(""+count+" regions defined");
}

/**
 * Fires the arrow branch, so cancelling also rejects a pending add.
 */
public void cancel() { arrowButton.doClick(); }

// private ===============================================================
private void rejectAdd()
{
	phantomAccessor.rejectAdd();
	// Only phase is reset; current matters only while phase is above 0.
	phase = 0;
	MainWindow.repaintAllCanvases();
} // end rejectAdd()

private void gridPicked(int list_id)
{
	Grid grid  = gridAccessor.getGrid(list_id);
	// A grid picked by ID or on the canvas adds its coordinates as a point, with can_delta false.
	pointPicked(grid.x,grid.y,grid.z,0,true,false);
} // end gridPicked()

private void pointPicked(float x1, float y1, float z1, int index, boolean isPoint, boolean can_delta)
{
	if (origin.isSelected())
	{
		// scalars 43-45 hold the workplane origin
		scalarAccessor.setFloatScalar(43,x1);
		scalarAccessor.setFloatScalar(44,y1);
		scalarAccessor.setFloatScalar(45,z1);
		// Clears itself after one use; setSelected fires no event, so the next willShow restores
		// the normal pick mode.
		origin.setSelected(false);
	}
	else if (arrowButton.isSelected())
	{
	}
	else
	{
		// In drag-out mode, after the first point the second input may come as a delta instead of
		// a point.
		boolean do_anotherlist = dragout.isSelected();
		if (isPoint)
		{
			if (phase == 0)
			{
				// At phase 0 the item count is read before addItem and kept in current, so every
				// later setNextPoint and unsetLastPoint goes to the same item.
				current = phantomAccessor.getCount();
				phantomAccessor.addItem(drawClass,do_anotherlist);
			}
			// The accessor returns the next step; 0 means the region is complete and is confirmed
			// at once.
			phase = phantomAccessor.setNextPoint(current,x1,y1,z1,index);
			if (phase == 0)
			{
				phantomAccessor.confirmAdd();
				willShow();
				owner.selectionMaybeChanged();
			}
			// Delta labels appear only for canvas picks in drag-out mode at phase 2, for example
			// after a drag-out region's first point.
			setFieldDelta(can_delta && do_anotherlist && phase == 2);
		}
		else
		{
			if (do_anotherlist && phase == 2)
			{
				// A zero delta would give a region of no size, so the add is rejected instead.
				if (x1 == 0.0f && y1 == 0.0f && z1 == 0.0f) { rejectAdd(); return; }
				phase = phantomAccessor.setNextDelta(current,x1,y1,z1,index);
				// Confirmed whatever phase setNextDelta returns, since the delta completes a
				// drag-out region.
				phantomAccessor.confirmAdd();
				willShow();
				owner.selectionMaybeChanged();
				setFieldDelta(false);
			}
		}
	}

	MainWindow.repaintAllCanvases();
} // end pointPicked()

private void groupPicked(int index, int typemask)
{
	// index is -1 when all groups were picked.
	phantomAccessor.addItemFromGroup(index,drawClass,typemask);
	willShow();
	owner.selectionMaybeChanged();
} // end groupPicked

// ViewportListener ======================================================
private int hasLastMove = 0;
private class ViewportListener implements ViewportPhantomListener
{
	public void itemsPicked(boolean noexec)
	{
		// Only the first picked grid is used.
		if (Model.getGridPickedCount() > 0) gridPicked(Model.getGridPicked(0));
	}
	public void itemsUnpicked(boolean noexec) { }
	public void groupsPicked(boolean all, int typemask)
	{
		if (Model.getGroupPickedCount() > 0)
		{
		// With all, the group index is -1; otherwise the first picked group is used.
		if (all) groupPicked(-1,typemask);
		else groupPicked(Model.getGroupPicked(0),typemask);
		}
	}
	public void groupsUnpicked(boolean all, int typemask) { }
	public void contextMenuActionPerformed(int id)
	{
		// 0: done, 1: undo
		switch (id)
		{
			case 0:
				owner.selectionDone();
				break;
			case 1:
				if (arrowButton.isSelected())
				{
					// hasLastMove flips between 1 and -1 on each undo, and each undo calls
					// restorePoints again.
					hasLastMove = -hasLastMove;
					phantomAccessor.restorePoints();
				}
				else phase = phantomAccessor.unsetLastPoint(current);
				break;
		}
	}

	public int anyItemPicked()
	{
		// In adjust mode this reports hasLastMove (0, 1 or -1); in drawing mode it reports 1 once
		// more than one point step has been taken.
		if (arrowButton.isSelected()) return hasLastMove;
		return phase > 1 ? 1 : 0;
	}
	public void phantomPointPicked(float x, float y, float z, int index, boolean isPoint)
	{
		// Canvas picks may switch the labels to deltas, unlike typed or grid points.
		pointPicked(x,y,z,index,isPoint,true);
	}

	public void trackPhantomPoint(float x, float y, float z)
	{
		xField.setFloat(x);
		yField.setFloat(y);
		zField.setFloat(z);
	}
	public void movePhantomPoints(float x, float y, float z)
	{
		// A zero move is ignored, so it neither saves points nor replaces the undo state.
		if (x != 0.0f || y != 0.0f || z != 0.0f)
		{
			phantomAccessor.savePoints();
			hasLastMove = 1;
			phantomAccessor.moveSelectedPoints(x,y,z,true);
		}
		setFieldDelta(false);
	}
	public void trackPhantomDelta(float x, float y, float z)
	{
		// Deltas are shown while the labels are already in delta mode (drag out at phase 2) or in
		// adjust mode.
		if (isDelta || arrowButton.isSelected())
		{
			setFieldDelta(true);
			xField.setFloat(x);
			yField.setFloat(y);
			zField.setFloat(z);
		}
	}

	public void phantomSelectionMaybeChanged()
	{
		// The canvas selection changed, so the list selection no longer matches and is cleared.
		listPanel1.clearSelection();

		int pick_count = Model.getPhantomSelectCount();
		alignXYZButton.setEnabled((pick_count == 2));
		alignXButton.setEnabled((pick_count > 1));
		alignYButton.setEnabled((pick_count > 1));
		alignZButton.setEnabled((pick_count > 1));

		// Same rule as setArrowAdjust(true): coordinate editing needs exactly one selected item.
		xField.setEnabled((pick_count == 1));
		yField.setEnabled((pick_count == 1));
		zField.setEnabled((pick_count == 1));
	}
}

} // end outer class PhantomSelectPanel
