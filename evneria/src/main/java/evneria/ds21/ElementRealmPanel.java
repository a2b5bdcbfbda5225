/*
 * Builds the element module of a Swing editor: a card-laid panel that shows an element selection
 * view with shortcut buttons and, on request, one of three wizard trails for creating, editing or
 * renumbering elements. Each trail is a sequence of pages added in a fixed order, so the
 * page-index constants and the literal page numbers must match that order. Pages move through
 * gotoPage and their leaving(dir) handlers, where dir > 0 is a forward move and dir < 0 a backward
 * one. Pages store choices in fields of their enclosing trail, and the trail's finished() reads
 * those fields to run the chosen Model operation, usually between undoOpen and undoClose so the
 * change undoes as one step. Selection changes travel upward through SelectorOwner callbacks to
 * the owner given to the constructor.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.BooleanValue;
import evneria.ds04.ChooseOwner;
import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.EditItemAltTrail;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IntValue;
import evneria.ds04.ItemIterator;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GridAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds20.Phantom;
import evneria.ds20.PhantomSelectPanel;
import evneria.ds22.Cbush;
import evneria.ds22.Cemd;
import evneria.ds22.Cgap;
import evneria.ds22.Conm2;
import evneria.ds22.Crbe;
import evneria.ds22.MaterialValue;
import evneria.ds22.SpecialValue;

/**
 * Keeps scratch objects for the trails and builds each trail the first time it is requested. The
 * start methods cast getLayout() to CardLayout, so this panel's layout must be a CardLayout or the
 * cast throws ClassCastException.
 */
public class ElementRealmPanel extends AbstractRealmPanel
{
	/**
	 * Receives selection callbacks from the main panel and from the trail pages. Almost every page
	 * forwards selectionMaybeChanged here so that views outside this module can refresh.
	 */
	private SelectorOwner	owner;
	/**
	 * Fetched once in the constructor. It is used to read grid positions whenever the user picks
	 * grids for vectors, centers or mirror points.
	 */
	private final GridAccessor	gridAccessor;
	  /**
	   * Null until startCreateElem first runs. CREATE_ITEM is the CardLayout name used both to add
	   * the card and to show it, so the two uses must match.
	   */
	  private CreateElem			createElem = null;
	  private final String			CREATE_ITEM = "createElem";
	  /**
	   * Null until startEditElem first runs. EDIT_ITEM is its card name and follows the same rule
	   * as CREATE_ITEM.
	   */
	  private EditElem				editElem = null;
	  private final String			EDIT_ITEM = "editElem";
	/**
	 * Scratch element handed, together with edata, to the finish call of whichever
	 * original-element helper is active in CreateElem.finished.
	 */
	private Element			elemq;
	/**
	 * Scratch grid reused in CreateElem.finished to carry points and vectors through the
	 * CoordUtils conversions. Each branch overwrites its x, y and z before reading them.
	 */
	private Grid			gridq;

	// Edit operation choices
	private static final int EDIT_GROUP = 1;
	/**
	 * These values are stored in EditElem.editType by the nine radio buttons and tested in
	 * EditElem.Page0 and finished(). They only need to be distinct from one another.
	 */
	private static final int FLIP_ORIENT = 2;
	private static final int AUTO_ORIENT = 3;
	private static final int EDIT_THETA = 4;
	private static final int EDIT_SPLIT = 5;
	private static final int EDIT_BAR_ORIENT = 6;
	private static final int EDIT_BUSH_ORIENT = 7;
	private static final int EDIT_MAKE_HOE = 8;
	private static final int EDIT_MAKE_LOE = 9;

	// Edit trail page indices
	private static final int EDIT_COORD_PAGE = 2;
	/**
	 * Together with EDIT_COORD_PAGE, these equal the zero-based positions of Page2, Page3 and
	 * Page4 in EditElem's addTrailPage calls. Reordering or inserting pages there shifts every one
	 * of them.
	 */
	private static final int EDIT_ELEMCOORD_PAGE = 3;
	private static final int EDIT_BAR_ORIENT_PAGE = 4;

	// Create operation choices
	private static final int DUP_SELECTION = 1;
	/**
	 * Together with DUP_SELECTION, these are the values of CreateElem.createType.
	 * CreateElem.Page0.leaving routes on them, and finished() branches on them.
	 */
	private static final int DUP_GROUP = 2;
	private static final int TRANSLATE_SELECTION = 3;
	private static final int ROTATE_SELECTION = 4;
	private static final int SURFACE_SELECTION = 5;
	private static final int EXTRUDE_SELECTION = 6;
	private static final int CREATE_ORIGINAL = 7;
	private static final int CREATE_AUTORIB = 8;
	private static final int MIRROR_SELECTION = 9;

	// Kinds of original elements
	private static final int CREATE_ORIGINAL_PHANTOM = 1;
	/**
	 * Together with CREATE_ORIGINAL_PHANTOM, these are values of createOriginalType.
	 * CreateElem.Page5 picks one from the target group's property class, and finished() switches
	 * on it to choose which helper completes the work.
	 */
	private static final int CREATE_ORIGINAL_CRBE = 2;
	private static final int CREATE_ORIGINAL_CBUSH = 3;
	private static final int CREATE_ORIGINAL_CEMD = 4;
	private static final int CREATE_ORIGINAL_CONM2 = 5;
	private static final int CREATE_ORIGINAL_CGAP = 6;

	// Create trail page indices
	private static final int CREATE_TRANSLATE_PAGE = 3;
	/**
	 * Together with CREATE_TRANSLATE_PAGE, these equal the zero-based positions of the matching
	 * pages in CreateElem's addTrailPage calls. Plain literals such as gotoPage(5) or gotoPage(15)
	 * in that trail depend on the same order.
	 */
	private static final int CREATE_ROTATE_PAGE = 4;
	private static final int CREATE_COORD_PAGE = 6;
	private static final int CREATE_PHANTOM_PAGE = 9;
	private static final int CREATE_RBE_PAGE = 11;
	private static final int CREATE_BUSH_PAGE = 12;
	private static final int CREATE_EMD_PAGE = 13;
	private static final int CREATE_CONM2_PAGE = 14;
	private static final int CREATE_MIRROR_PAGE = 17;
	private static final int CREATE_GAP_PAGE = 18;
//________________________
// CONSTRUCTION
// Create and initialize the element data management and display panel.

	public
	ElementRealmPanel(SelectorOwner owner, ResourceBundle bundle)
	{
		// Only the main selection card is built here. The create, edit and renumber trails are
		// added as further cards later, by their start methods.
		this.owner = owner;
		elemq = new Element();
		gridq = new Grid();
		gridAccessor = Model.getGridAccessor();
		addMainPanel(new MainPanel());
	}

	public void
	startCreateElem()
	{
		// The trail is added as a card only on the first call. Later calls reuse the same object,
		// so values typed in an earlier run stay in its fields unless starting() resets them.
		if (createElem == null) {
			createElem = new CreateElem(this);
			add(createElem, CREATE_ITEM);
			}
		((CardLayout)getLayout()).show(this, CREATE_ITEM);
		// The card is shown first and the trail is started afterwards.
		createElem.start();
	}
	
	public void
	startEditElem()
	{
		// Same lazy build-and-reuse pattern as startCreateElem, here for the edit trail.
		if (editElem == null) {
			editElem = new EditElem(this);
			add(editElem, EDIT_ITEM);
			}
		((CardLayout)getLayout()).show(this, EDIT_ITEM);
		editElem.start();		
	}
	
	public void
	startEditItemAlt()
	{
		// editItemAltTrail is a field inherited from AbstractRealmPanel. It is built on first use
		// under the card name "editItemAlt", which must match the show call below.
		if (editItemAltTrail == null) {
			editItemAltTrail = new EditItemAltTrail(this);
			add(editItemAltTrail, "editItemAlt");
			}
		((CardLayout)getLayout()).show(this, "editItemAlt");
		editItemAltTrail.start();		
	}
	
	public void
	editItemAltFinished(int mode)
	{
		// Only the user-ID mode acts. The base ID is raised to at least 1 and then lowered so that
		// base plus the selected count does not exceed 100000000. Example: with 5 elements
		// selected and a requested base of 99999998, the sum 100000003 is too large, so the base
		// becomes 99999995.
		if (mode == EditItemAltTrail.EDIT_USERID) {	// renumber the selected elements
			int n = Model.getElemSelectCount();
			int id = editItemAltTrail.getBaseID();
			if (id < 1) id = 1;
			if ((id + n) > 100000000)
				id = 100000000 - n;
			// The whole renumbering is wrapped as one undo step.
			Model.undoOpen("Change Element IDs");
			Model.getElementAccessor().resetUserIDs(id);
			Model.undoClose();
			}
	}
	
	public void
	cancelTrail()
	{
		// A trail that has never been started is still null and is skipped. Only a trail currently
		// visible gets a cancel pushed.
		if (createElem != null && createElem.isVisible())
			createElem.pushCancel();
		if (editElem != null && editElem.isVisible())
			editElem.pushCancel();
		if (editItemAltTrail != null && editItemAltTrail.isVisible())
			editItemAltTrail.pushCancel();
	}
//________________________
// MAIN MODULE PANEL
// The element selection panel with buttons for orientation and theta
// vectors and free edge hilites.

	private class MainPanel extends ModulePanel implements SelectorOwner
	{
		/**
		 * The selection list fills the center of this panel, and the button grid is nested inside
		 * it. The orientation and theta buttons are kept as fields so that setButtonsEnabled can
		 * toggle them as the selection changes.
		 */
		private ElementSelectPanel	elemSelectPanel;
		private JButton				makeOrientButton;
		private JButton				makeThetaButton;

		public
		MainPanel()
		{
			super(new BorderLayout());
			elemSelectPanel = new ElementSelectPanel(this);
			add(elemSelectPanel, BorderLayout.CENTER);
			
			JPanel aPanel = new JPanel(new BorderLayout());
			// GridLayout(0, 2, 2, 2) fixes two columns with 2-pixel gaps and adds rows as needed.
			// With three buttons there are two rows, and the second row holds only the free edge
			// button.
			JPanel bPanel = new JPanel(new GridLayout(0, 2, 2, 2));
			
			makeOrientButton = new JButton();
			makeOrientButton.setText("Generate Orientation Vectors");
			makeOrientButton.setFont(FontGlobals.dialog11);
			makeOrientButton.addActionListener(
				new ActionListener() {
					// Existing vectors are cleared before orientation vectors are drawn for the
					// selection. owner here is ElementRealmPanel's field, because MainPanel has no
					// field of its own by that name, so the refresh goes to the realm's owner.
					public void actionPerformed(ActionEvent ae) {
						Model.vectorClear();
						Model.getElementAccessor().showOrient();
						owner.selectionMaybeChanged();
						}
					});
			bPanel.add(makeOrientButton);
			
			makeThetaButton = new JButton();
			makeThetaButton.setText("Generate Theta Vectors");
			makeThetaButton.setFont(FontGlobals.dialog11);
			makeThetaButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Same sequence as the orientation button, but it shows theta vectors
						// instead.
						Model.vectorClear();
						Model.getElementAccessor().showTheta();
						owner.selectionMaybeChanged();
						}
					});
			bPanel.add(makeThetaButton);
			
			JButton freeEdgeButton = new JButton();
			freeEdgeButton.setText("Generate Free Edge Hilites");
			freeEdgeButton.setFont(FontGlobals.dialog11);
			freeEdgeButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// The hilite call takes its arguments exactly as written. This button is a
						// local variable, so setButtonsEnabled never touches it, and it stays
						// enabled whatever the selection.
						Model.modifyAdhocHilite(3, 0);
						owner.selectionMaybeChanged();
						}
					});
			bPanel.add(freeEdgeButton);
			
			aPanel.add(bPanel, BorderLayout.NORTH);
			elemSelectPanel.add(aPanel, BorderLayout.CENTER);
		}
		
		private void
		setButtonsEnabled()
		{
			// Runs each time the view is shown or the selection may have changed. It keeps the two
			// vector buttons and the main window's edit menu in step with the current element
			// selection count.
			int elemCount = Model.getElemSelectCount();
			makeOrientButton.setEnabled(elemCount > 0);
			makeThetaButton.setEnabled(elemCount > 0);
			MainWindow.setEditMenuItemsEnabled(
				editItemText(), true, canEditItem(), false, false, canDelete());
		}
		
		public void
		willShow()
		{
			elemSelectPanel.willShow();
			setButtonsEnabled();
		}
		
		public String
		editItemText()
		{
			return "Elements";
		}
		
		public boolean
		canDelete()
		{
			return Model.getElemSelectCount() > 0;
		}
		
		public void
		delete()
		{
			// The method checks its own guard as well as relying on the menu state, so an empty
			// selection does nothing.
			if (!canDelete()) return;
			Model.undoOpen("Delete Elements");
			Model.getElementAccessor().deleteSelectedItems();
			Model.undoClose();
			// The canvases are repainted and willShow runs after the deletion, so the list and the
			// button states reflect the smaller selection.
			MainWindow.repaintAllCanvases();
			willShow();
		}
		
		public void newItem()
		{
			// Creating needs no selection, unlike editItem and editItemAlt, which return early
			// when canEditItem is false.
			startCreateElem();
		}
		
		public boolean canEditItem()
		{
			return Model.getElemSelectCount() > 0;
		}
		
		public void editItem()
		{
			if (!canEditItem()) return;
			startEditElem();
		}
		
		public void editItemAlt()
		{
			if (!canEditItem()) return;
			startEditItemAlt();
		}
		
		// Support for the SelectorOwner interface.
		public void
		selectionDone()
		{
			owner.selectionDone();
		}
		
		public void
		selectionMaybeChanged()
		{
			// The buttons are updated before the event is forwarded, so this panel is already
			// consistent when the owner reacts.
			setButtonsEnabled();
			owner.selectionMaybeChanged();
		}
	}
//________________________
// EDIT ELEMENT TRAIL

	private class EditElem extends AbstractTrail
		implements SelectorOwner, ActionListener
	{
	// When constructing this Trail, create all cards (its Pages) but do
	// not make any selections on them.
		public
		EditElem(AbstractRealmPanel realmPanel)
		{
			// All five pages and their shared sub-panels are built once, here. Page indices come
			// from the order of the addTrailPage calls at the end of this constructor.
			super(realmPanel);

			// jRadioButton1 is created by its field initializer, unlike the other eight buttons,
			// so here it is only configured. It starts selected to match the initial editType of
			// EDIT_GROUP.
			jRadioButton1.setFont(FontGlobals.dialog11);
			jRadioButton1.setText("Change Elements' Group");
			jRadioButton1.setSelected(true);
			
			jRadioButton2 = new JRadioButton();
			jRadioButton2.setFont(FontGlobals.dialog11);
			jRadioButton2.setText("Flip 2-D Elements' Orientation");
			
			jRadioButton3 = new JRadioButton();
			jRadioButton3.setFont(FontGlobals.dialog11);
			jRadioButton3.setText("Align 2-D Elements' Orientation");
			
			jRadioButton4 = new JRadioButton();
			jRadioButton4.setFont(FontGlobals.dialog11);
			jRadioButton4.setText("Change 2-D Elements' Theta");
			
			jRadioButton5 = new JRadioButton();
			jRadioButton5.setFont(FontGlobals.dialog11);
			jRadioButton5.setText("Split into Smaller Elements");
			
			jRadioButton6 = new JRadioButton();
			jRadioButton6.setFont(FontGlobals.dialog11);
			jRadioButton6.setText("Change Bar/Beam Orientation");
			
			jRadioButton7 = new JRadioButton();
			jRadioButton7.setFont(FontGlobals.dialog11);
			jRadioButton7.setText("Change Bush/Gap Orientation");
			
			jRadioButton8 = new JRadioButton();
			jRadioButton8.setFont(FontGlobals.dialog11);
			jRadioButton8.setText("Convert Elements to Second Order");
			
			jRadioButton9 = new JRadioButton();
			jRadioButton9.setFont(FontGlobals.dialog11);
			jRadioButton9.setText("Convert Elements to First Order");
			
			// The ButtonGroup keeps exactly one operation selected. Every button also reports to
			// actionPerformed, which maps the clicked button to an editType value.
			ButtonGroup group = new ButtonGroup();
			group.add(jRadioButton1);
			group.add(jRadioButton2);
			group.add(jRadioButton3);
			group.add(jRadioButton4);
			group.add(jRadioButton5);
			group.add(jRadioButton6);
			group.add(jRadioButton7);
			group.add(jRadioButton8);
			group.add(jRadioButton9);
			jRadioButton1.addActionListener(this);
			jRadioButton2.addActionListener(this);
			jRadioButton3.addActionListener(this);
			jRadioButton4.addActionListener(this);
			jRadioButton5.addActionListener(this);
			jRadioButton6.addActionListener(this);
			jRadioButton7.addActionListener(this);
			jRadioButton8.addActionListener(this);
			jRadioButton9.addActionListener(this);
				
			page0Panel.add(jRadioButton1);
			page0Panel.add(jRadioButton2);
			page0Panel.add(jRadioButton3);
			page0Panel.add(jRadioButton4);
			page0Panel.add(jRadioButton5);
			page0Panel.add(jRadioButton6);
			page0Panel.add(jRadioButton7);
			page0Panel.add(jRadioButton8);
			page0Panel.add(jRadioButton9);
			
		// Theta panel
			thetaPanel = new JPanel(new GridLayout(0, 2));
			// Asking this CoordValue for a new system sends the trail to the coordinate page. The
			// adapter then brings the trail back to EDIT_ELEMCOORD_PAGE, the page that displays
			// thetaPanel.
			thetaCoord = new CoordValue(
				"Element Coord. System:", new CoordValueAdapter(EDIT_ELEMCOORD_PAGE));
			thetaCoord.setValue(-1);
			thetaPanel.add(thetaCoord.getLabelComponent());
			thetaPanel.add(thetaCoord.getValueComponent());
		
		// Orient panel
			barOrientPanel = new JPanel(new GridLayout(0, 2));
			// The ordered chooser holds two grids. This trail is passed as its owner, and its
			// selectionMaybeChanged turns the two chosen grids into the Y axis components below.
			lineChoosePanel = new OrderedGridChoosePanel(this, 2);
			// The reference system for the bar vector. Its adapter returns the trail to
			// EDIT_BAR_ORIENT_PAGE after a system is picked.
			barOrientCoord = new CoordValue(
				"Ref. Coord. System:", new CoordValueAdapter(EDIT_BAR_ORIENT_PAGE));
			barOrientCoord.setValue(-1);
			barOrientPanel.add(barOrientCoord.getLabelComponent());
			barOrientPanel.add(barOrientCoord.getValueComponent());
			
			barOrientX = new FloatValue("Element Y Axis X1", 0.0f);
			barOrientY = new FloatValue("Element Y Axis X2", 0.0f);
			barOrientZ = new FloatValue("Element Y Axis X3", 0.0f);
			barOrientPanel.add(barOrientX.getLabelComponent());
			barOrientPanel.add(barOrientX.getValueComponent());
			barOrientPanel.add(barOrientY.getLabelComponent());
			barOrientPanel.add(barOrientY.getValueComponent());
			barOrientPanel.add(barOrientZ.getLabelComponent());
			barOrientPanel.add(barOrientZ.getValueComponent());
			
		// Cluster all the pages into a logical sequence of user interactions.

			trailLabel.setText("Edit Elements");
			
			// This call order gives the pages indices 0 to 4, and the EDIT_*_PAGE constants mirror
			// those indices.
			this.addTrailPage(new Page0(), "Choose Operation");
			this.addTrailPage(new Page1(), "Choose New Group");
			this.addTrailPage(new Page2(), "Choose Coordinate System");
			this.addTrailPage(new Page3(), "Edit Element Coord. Sys.");
			this.addTrailPage(new Page4(), "Edit Orientation Vector");
		}
		
		public void
		actionPerformed(ActionEvent e)
		{
			// Records the clicked operation, then calls willShow so that the enabling of Next and
			// Finish can follow the new editType.
			if (e.getSource()==jRadioButton1) {
				editType = EDIT_GROUP;
			}
			else if (e.getSource()==jRadioButton2) {
				editType = FLIP_ORIENT;
			}
			else if (e.getSource()==jRadioButton3) {
				editType = AUTO_ORIENT;
			}
			else if (e.getSource()==jRadioButton4) {
				editType = EDIT_THETA;
			}
			else if (e.getSource()==jRadioButton5) {
				editType = EDIT_SPLIT;
			}
			else if (e.getSource()==jRadioButton6) {
				editType = EDIT_BAR_ORIENT;
			}
			else if (e.getSource()==jRadioButton7) {
				editType = EDIT_BUSH_ORIENT;
			}
			else if (e.getSource()==jRadioButton8) {
				editType = EDIT_MAKE_HOE;
			}
			else if (e.getSource()==jRadioButton9) {
				editType = EDIT_MAKE_LOE;
			}
			
			// Without this call, Page0 would keep the button states of the previous choice until
			// it is shown again.
			willShow();
		}
		
		// Page0 data - choice of operation
		private int editType = EDIT_GROUP;
		/**
		 * A one-column grid holding the nine operation buttons. Page0 places it at the top of its
		 * own layout.
		 */
		private JPanel page0Panel = new JPanel(new GridLayout(0, 1));	
			private JRadioButton jRadioButton1 = new JRadioButton();
			private JRadioButton jRadioButton2;
			private JRadioButton jRadioButton3;
			private JRadioButton jRadioButton4;
			private JRadioButton jRadioButton5;
			private JRadioButton jRadioButton6;
			private JRadioButton jRadioButton7;
			private JRadioButton jRadioButton8;
			private JRadioButton jRadioButton9;
			
		// Theta data
		private JPanel thetaPanel;
			private CoordValue thetaCoord;
		
		// Bar orientation data
		private JPanel barOrientPanel;
			private OrderedGridChoosePanel lineChoosePanel;
			private CoordValue	barOrientCoord;
			private FloatValue	barOrientX;
			private FloatValue	barOrientY;
			private FloatValue	barOrientZ;
	
		// Coordinate Page data
		private int coordReturnPage;
		/**
		 * Set by CoordValueAdapter.changeCoord just before the jump to the coordinate page. Page2
		 * reads this CoordValue and writes into it, so it must be set before that page is shown.
		 */
		private CoordValue currentCoordValue;
		
		// These next methods do the real work.
		// The data from the previous pages are ready to be used now.
		
		protected void
		canceled()
		{
		}
		
		protected void
		finished()
		{
			int[]					gp;
			int						k1;
			float v1, v2, v3;

			// The branch is chosen by editType. Values come from whichever pages that operation
			// visited, and fields on pages it skipped keep their earlier contents.
			if (editType == EDIT_GROUP) {
				gp = Model.getSelectedGroups();
				Model.undoOpen("Change Elements' Group");
				// gp[0] is the one group Page1 requires, since Finish is enabled there only when
				// exactly one group is selected. The change is recorded as one undo step.
				Model.modifyElemSelection(9, gp[0]);
				Model.undoClose();
				Model.modifyGroupSelection(0, 0);
				owner.selectionMaybeChanged();
			}
			
			else if (editType == FLIP_ORIENT) {
				Model.vectorClear();
				Model.getElementAccessor().flipOrient();
				owner.selectionMaybeChanged();
			}
			
			else if (editType == AUTO_ORIENT) {
				Model.vectorClear();
				Model.getElementAccessor().autoOrient();
				owner.selectionMaybeChanged();
			}
			
			else if (editType == EDIT_THETA){
				// Theta takes the coordinate system held by thetaCoord on Page3.
				k1 = thetaCoord.getValue();
				Model.getElementAccessor().setTheta(k1);
			}
			else if (editType == EDIT_SPLIT){
				Model.undoOpen("Split Elements");
				Model.getElementAccessor().splitSelectedElements();
				Model.undoClose();
				owner.selectionMaybeChanged();
			}
			
			else if (editType == EDIT_BAR_ORIENT){
				// The system and the three components either come from typing or from the two-grid
				// pick handled in selectionMaybeChanged.
				k1 = barOrientCoord.getValue();
				v1 = barOrientX.getValue();
				v2 = barOrientY.getValue();
				v3 = barOrientZ.getValue();
				Model.getElementAccessor().setBarOrient(k1, v1, v2, v3);
				owner.selectionMaybeChanged();
			}
			else if (editType == EDIT_BUSH_ORIENT){
				// Bush orientation reuses Page3, so it reads thetaCoord rather than a field of its
				// own.
				k1 = thetaCoord.getValue();
				Model.getElementAccessor().setBushOrient(k1);
				owner.selectionMaybeChanged();
			}
			else if (editType == EDIT_MAKE_HOE){
				Model.getElementAccessor().makeSelectedHoe();
				owner.selectionMaybeChanged();
			}
			else if (editType == EDIT_MAKE_LOE){
				Model.getElementAccessor().makeSelectedLoe();
				owner.selectionMaybeChanged();
			}
		} // end finished() - editing elements

	// Start each edit fresh by clearing the grid choose panel.
		
		protected void
		starting()
		{
			lineChoosePanel.clear();
		}
		
		// Support for the SelectorOwner interface.
		public void
		selectionDone()
		{
		}
		
		public void
		selectionMaybeChanged()
		{
			// Two chosen grids define the element Y axis vector.
			if (lineChoosePanel.getListSize() > 1) {
				// Example: a first grid at (1,0,0) and a second at (1,3,4) leave q holding the
				// difference (0,3,4). vectorBasicToCoord then expresses that difference in
				// barOrientCoord's system, with the first grid's position passed along, before the
				// three fields are filled. The canvases are repainted whether or not two grids are
				// chosen.
				int first = lineChoosePanel.getListAt(0);
				int second = lineChoosePanel.getListAt(1);
				Grid p = gridAccessor.getGrid(first);
				float x = p.x;
				float y = p.y;
				float z = p.z;
				Grid q = gridAccessor.getGrid(second);
				q.x -= x;
				q.y -= y;
				q.z -= z;
				CoordUtils.vectorBasicToCoord(x, y, z, q, barOrientCoord.getValue());
				barOrientX.setValue(q.x);
				barOrientY.setValue(q.y);
				barOrientZ.setValue(q.z);
			}
			MainWindow.repaintAllCanvases();
		}
		
//________________________
// EditElem Page0

		private class Page0 extends AbstractTrailPage
		{
			public
			Page0()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				JPanel aPanel = new JPanel(new BorderLayout());
				aPanel.add(page0Panel, BorderLayout.NORTH);
				this.add(aPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				super.willShow();
				setBackEnabled(false);
				// Next covers the operations that need more input (group, theta, bar and bush
				// orientation), and Finish covers those that run directly. The two sets are
				// disjoint and together cover all nine choices, so only one of the two buttons is
				// enabled.
				setNextEnabled(
					editType == EDIT_GROUP
					|| editType == EDIT_THETA
					|| editType == EDIT_BAR_ORIENT
					|| editType == EDIT_BUSH_ORIENT);
				setFinishEnabled(
					editType == FLIP_ORIENT
					|| editType == AUTO_ORIENT
					|| editType == EDIT_SPLIT
					|| editType == EDIT_MAKE_HOE
					|| editType == EDIT_MAKE_LOE);
			}
			
			public void
			leaving(int dir)
			{
				// Forward moves jump straight to the page for the chosen operation and skip the
				// pages in between. Finish-only operations never leave forward from here, because
				// Next is off for them.
				if (dir > 0) {
					if (editType == EDIT_GROUP) {
						gotoPage(1);	// Choose new group		
					}
					else if (editType == EDIT_THETA) {
						gotoPage(EDIT_ELEMCOORD_PAGE);	// edit theta
					}
					else if (editType == EDIT_BAR_ORIENT) {
						gotoPage(EDIT_BAR_ORIENT_PAGE);	// new bar orient
					}
					else if (editType == EDIT_BUSH_ORIENT) {
						gotoPage(EDIT_ELEMCOORD_PAGE);	// bush orient uses the theta page
					}
				}
			}
		}
		
//________________________
// Page1 - choose new group

		private class Page1 extends AbstractTrailPage
			implements SelectorOwner
		{
			private GroupSelectPanel	groupSelectPanel;
			
			public
			Page1()
			{
				super(new BorderLayout());
				groupSelectPanel = new GroupSelectPanel(this, -1);
				this.add(groupSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				groupSelectPanel.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				// Finish needs exactly one selected group, because finished() applies only gp[0].
				setFinishEnabled(Model.getGroupSelectCount() == 1);
			}
			
			public void
			leaving(int dir)
			{
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				// A completed selection finishes the trail at once when the single-group rule
				// holds. Otherwise the toolkit beeps and the page stays open.
				if (Model.getGroupSelectCount() == 1)
					pushFinish();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				setFinishEnabled(Model.getGroupSelectCount() == 1);
				owner.selectionMaybeChanged();
			}
		} // end Page1 - choose group
		
//________________________
// Page2 - Coordinate system choices
		
		private class Page2 extends AbstractTrailPage
			implements ListSelectorOwner
		{
			private CoordSelectPanel	coordSelectPanel;
			
			public
			Page2()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				coordSelectPanel = new CoordSelectPanel(this);
				this.add(coordSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				// Preselects the system currently held by the CoordValue that asked for this page,
				// so the list opens on its present value.
				coordSelectPanel.setSelectedMappedIndex(
					currentCoordValue.getValue());
				coordSelectPanel.willShow();
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(false);
			}
			
			public void
			leaving(int dir)
			{
				// Both Back and Next return to the page whose CoordValue asked. This page is a
				// detour rather than a step in the sequence.
				if (dir != 0) { // return to the page that asked
					gotoPage(coordReturnPage);
				}
			}
			
			public void
			selectionDone()
			{
				pushNext();
			}
			
			public void
			selectionDoubleClicked()
			{
				pushNext();
			}

			public void
			selectionMaybeChanged()
			{
				// Each change is written straight into the requesting CoordValue, so the choice
				// holds even if the user leaves with Back.
				int index = coordSelectPanel.getSelectedMappedIndex();
				currentCoordValue.setValue(index);
				MainWindow.repaintAllCanvases();
			}
		}	// end Page2 - coordinate system choices

//________________________
// Page3 - edit coord. sys. for theta
		
		private class Page3 extends AbstractTrailPage
		{
			public
			Page3()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				// thetaPanel is built in the trail constructor and shown here for both the theta
				// and the bush orientation operations.
				this.add(thetaPanel, BorderLayout.NORTH);
			}
			
			public void
			willShow()
			{
				super.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(true);
			}
			
			public void
			leaving(int dir)
			{
				// Back returns to Page0. The numeric predecessor is the coordinate page, which is
				// only a detour.
				if (dir < 0) {
					gotoPage(0);
				}
			}
		} // end Page3
		
//________________________
// Page4 - Edit vector parameters for bar orient
		
		private class Page4 extends AbstractTrailPage
		{
			public
			Page4()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				// The two-grid chooser forms the page body, and the orientation fields are nested
				// into its center.
				this.add(lineChoosePanel, BorderLayout.CENTER);
				JPanel aPanel = new JPanel(new BorderLayout());
				aPanel.add(barOrientPanel, BorderLayout.NORTH);
				lineChoosePanel.add(aPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				lineChoosePanel.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(true);
			}
			
			public void
			leaving(int dir)
			{
				// Back skips pages 3 and 2 and goes directly to the operation choice.
				if (dir < 0) {
					gotoPage(0);
				}
			}
		} // end Page4 - edit vector parameters for bar orient
		
//________________________
// UTILITY CLASS
// Sends the trail to the coordinate system page and remembers where to
// return when a CoordValue asks for a new coordinate system.
		
		private class CoordValueAdapter	implements CoordValueListener
		{
			/**
			 * Several CoordValues share one coordinate page, so each adapter carries the page to
			 * come back to. changeCoord records both the source and that page before jumping.
			 */
			private int returnPage;
			
			public
			CoordValueAdapter(int returnPage)
			{
				this.returnPage = returnPage;
			}
			
			public void
			changeCoord(CoordValue triggerSource)
			{
				currentCoordValue = triggerSource;
				coordReturnPage = returnPage;
				gotoPage(EDIT_COORD_PAGE);
			}
		}
	}	// end class EditElem
	
//________________________
// CREATE ELEMENT TRAIL

	private class CreateElem extends AbstractTrail
		implements SelectorOwner, ActionListener
	{
		/**
		 * Scratch data passed with elemq to the finish call of the CRBE, CBUSH, CEMD, CONM2 or
		 * CGAP helper.
		 */
		private ElementData	edata = new ElementData();
		
	// When constructing this TrailPanel, create all cards (its Pages) but do
	// not make any selections on them.
		
		public
		CreateElem(AbstractRealmPanel realmPanel)
		{
			// Every shared sub-panel and all nineteen pages are built here. The order of the
			// addTrailPage calls fixes page indices 0 to 18, which the CREATE_*_PAGE constants and
			// the literal gotoPage numbers depend on.
			super(realmPanel);
			
			// Five ints and six floats, because finished() writes at most ival[4] and rval[5]
			// before passing the arrays to the group accessor.
			ival = new int[5];
			rval = new float[6];
			
		// Page 0 - choice of operation
			page0Panel = new JPanel(new BorderLayout());
				JPanel aPanel = new JPanel(new GridLayout(0, 1));
				
				jRadioButton1 = new JRadioButton();
				jRadioButton1.setFont(FontGlobals.dialog11);
				jRadioButton1.setText("Duplicate Selected Elements (use same grids)");
				jRadioButton1.setSelected(true);
				
				jRadioButton2 = new JRadioButton();
				jRadioButton2.setFont(FontGlobals.dialog11);
				jRadioButton2.setText("Duplicate Whole Groups (use same grids)");
				
				jRadioButton3 = new JRadioButton();
				jRadioButton3.setFont(FontGlobals.dialog11);
				jRadioButton3.setText("Duplicate Selected Elements (use new translated grids)");
				
				jRadioButton4 = new JRadioButton();
				jRadioButton4.setFont(FontGlobals.dialog11);
				jRadioButton4.setText("Duplicate Selected Elements (use new rotated grids)");
				
				jRadioButton5 = new JRadioButton();
				jRadioButton5.setFont(FontGlobals.dialog11);
				jRadioButton5.setText("Surface Elements from Selected Solid Elements");
				
				jRadioButton7 = new JRadioButton();
				jRadioButton7.setFont(FontGlobals.dialog11);
				jRadioButton7.setText("Define New Original Elements");
				
				jRadioButton8 = new JRadioButton();
				jRadioButton8.setFont(FontGlobals.dialog11);
				jRadioButton8.setText("Generate Autorib Elements");
					
				jRadioButton9 = new JRadioButton();
				jRadioButton9.setFont(FontGlobals.dialog11);
				jRadioButton9.setText("Duplicate Selected Elements (use new mirrored grids)");
				
				ButtonGroup group = new ButtonGroup();
				group.add(jRadioButton1);
				group.add(jRadioButton2);
				group.add(jRadioButton3);
				group.add(jRadioButton4);
				group.add(jRadioButton5);
				group.add(jRadioButton7);
				group.add(jRadioButton8);
				group.add(jRadioButton9);
				jRadioButton1.addActionListener(this);
				jRadioButton2.addActionListener(this);
				jRadioButton3.addActionListener(this);
				jRadioButton4.addActionListener(this);
				jRadioButton5.addActionListener(this);
				jRadioButton7.addActionListener(this);
				jRadioButton8.addActionListener(this);
				jRadioButton9.addActionListener(this);
				
				// The buttons are listed in a different order from their numbering. The trailing
				// empty JPanel pads the one-column grid with a blank row.
				aPanel.add(jRadioButton2);
				aPanel.add(jRadioButton1);
				aPanel.add(jRadioButton3);
				aPanel.add(jRadioButton4);
				aPanel.add(jRadioButton9);
				aPanel.add(jRadioButton5);
				aPanel.add(jRadioButton8);
				aPanel.add(jRadioButton7);
				aPanel.add(new JPanel());
				
				page0Panel.add(aPanel, BorderLayout.NORTH);
				
				// Hidden until translate, rotate or mirror is chosen. When Page0 is left, its
				// combo sets intoOrigGroup: index 0, the master element's group, sends copies into
				// each source group, and index 1 sends them into one chosen group.
				dupModePanel = new JPanel(new GridLayout(0, 2));
				
				JLabel dupLabel = new JLabel();
				dupLabel.setText("Group for Each Duplicated Element");
				dupLabel.setFont(FontGlobals.dialog11);
				
				dupModeCombo = new JComboBox();
				dupModeCombo.setFont(FontGlobals.dialog11);
				dupModeCombo.addItem("Master Element's Group");
				dupModeCombo.addItem("Selected Group");
				
				dupModePanel.add(dupLabel);
				dupModePanel.add(dupModeCombo);
				
				page0Panel.add(dupModePanel, BorderLayout.SOUTH);
				dupModePanel.setVisible(false);
				
		// Page 1 - choices for certain operations	
			commandPanel = new JPanel(new GridLayout(0, 2));
			// Page1, which shows this count, is reached only for translate and rotate. Mirror
			// always makes a single copy.
			nCopy = new IntValue("Number of copies:");
			commandPanel.add(nCopy.getLabelComponent());
			commandPanel.add(nCopy.getValueComponent());
		
		// Page 3 - translation vector
			transPanel = new JPanel(new GridLayout(0, 2));
			// Ordered chooser for two grids. The first fills the base point and the second, taken
			// relative to the first, fills the offset vector (see selectionMaybeChanged).
			lineChoosePanel = new OrderedGridChoosePanel(this, 2);
			baseCoord = new CoordValue(
				"Ref. Coord. System:", new CoordValueAdapter(CREATE_TRANSLATE_PAGE));
			baseCoord.setValue(-1);
			transPanel.add(baseCoord.getLabelComponent());
			transPanel.add(baseCoord.getValueComponent());
			baseCoordType = new JLabel();
			baseCoordType.setFont(FontGlobals.dialog11);
			baseCoordInfo = new JLabel();
			baseCoordInfo.setFont(FontGlobals.dialog11);
			baseCoordType.setText(CoordUtils.getCoordTypeString(-1));
			baseCoordInfo.setText(CoordUtils.getCoordInfoString(-1));
			transPanel.add(baseCoordType);
			transPanel.add(baseCoordInfo);
			baseX = new FloatValue("Base X1", 0.0f);
			baseY = new FloatValue("Base X2", 0.0f);
			baseZ = new FloatValue("Base X3", 0.0f);
			transPanel.add(new JPanel());
			transPanel.add(new JPanel());
			lineX = new FloatValue("Offset U1", 0.0f);
			lineY = new FloatValue("Offset U2", 0.0f);
			lineZ = new FloatValue("Offset U3", 0.0f);
			// The scale defaults to 0 here, but starting() raises a 0 scale to 1 at the start of
			// each run.
			lineScale = new FloatValue("Offset Scale Factor", 0.0f);
			transPanel.add(lineX.getLabelComponent());
			transPanel.add(lineX.getValueComponent());
			transPanel.add(lineY.getLabelComponent());
			transPanel.add(lineY.getValueComponent());
			transPanel.add(lineZ.getLabelComponent());
			transPanel.add(lineZ.getValueComponent());
			transPanel.add(lineScale.getLabelComponent());
			transPanel.add(lineScale.getValueComponent());
			
		// Page 4
			rotatePanel = new JPanel(new GridLayout(0, 2));
			axisCoord = new CoordValue(
				"Ref. Coord. System:", new CoordValueAdapter(CREATE_ROTATE_PAGE));
			axisCoord.setValue(-1);
			rotatePanel.add(axisCoord.getLabelComponent());
			rotatePanel.add(axisCoord.getValueComponent());
			axisCoordType = new JLabel();
			axisCoordType.setFont(FontGlobals.dialog11);
			axisCoordInfo = new JLabel();
			axisCoordInfo.setFont(FontGlobals.dialog11);
			axisCoordType.setText(CoordUtils.getCoordTypeString(-1));
			axisCoordInfo.setText(CoordUtils.getCoordInfoString(-1));
			rotatePanel.add(axisCoordType);
			rotatePanel.add(axisCoordInfo);
			axisX = new FloatValue("Center X1", 0.0f);
			axisY = new FloatValue("Center X2", 0.0f);
			axisZ = new FloatValue("Center X3", 0.0f);
			rotatePanel.add(axisX.getLabelComponent());
			rotatePanel.add(axisX.getValueComponent());
			rotatePanel.add(axisY.getLabelComponent());
			rotatePanel.add(axisY.getValueComponent());
			rotatePanel.add(axisZ.getLabelComponent());
			rotatePanel.add(axisZ.getValueComponent());
			// finished() passes the selected index as ival[4], so the item order (0 Z, 1 X, 2 Y)
			// is part of the contract with the group accessor. Reordering the items changes their
			// meaning.
			axisCombo = new JComboBox();
			axisCombo.setFont(FontGlobals.dialog11);
			axisCombo.addItem("Z");
			axisCombo.addItem("X");
			axisCombo.addItem("Y");
			JLabel axisLabel = new JLabel();
			axisLabel.setFont(FontGlobals.dialog11);
			axisLabel.setText("Rotational Axis");
			rotatePanel.add(axisLabel);
			rotatePanel.add(axisCombo);
			angleInc = new FloatValue("Angle Increment", 0.0f);
			rotatePanel.add(angleInc.getLabelComponent());
			rotatePanel.add(angleInc.getValueComponent());
		
		// Page 17
			mirrorPanel = new JPanel(new GridLayout(0, 2));
			mirrorCoord = new CoordValue(
				"Ref. Coord. System:", new CoordValueAdapter(CREATE_MIRROR_PAGE));
			mirrorCoord.setValue(-1);
			mirrorPanel.add(mirrorCoord.getLabelComponent());
			mirrorPanel.add(mirrorCoord.getValueComponent());
			mirrorCoordType = new JLabel();
			mirrorCoordType.setFont(FontGlobals.dialog11);
			mirrorCoordInfo = new JLabel();
			mirrorCoordInfo.setFont(FontGlobals.dialog11);
			mirrorCoordType.setText(CoordUtils.getCoordTypeString(-1));
			mirrorCoordInfo.setText(CoordUtils.getCoordInfoString(-1));
			mirrorPanel.add(mirrorCoordType);
			mirrorPanel.add(mirrorCoordInfo);
			mirrorX = new FloatValue("Center X1", 0.0f);
			mirrorY = new FloatValue("Center X2", 0.0f);
			mirrorZ = new FloatValue("Center X3", 0.0f);
			mirrorPanel.add(mirrorX.getLabelComponent());
			mirrorPanel.add(mirrorX.getValueComponent());
			mirrorPanel.add(mirrorY.getLabelComponent());
			mirrorPanel.add(mirrorY.getValueComponent());
			mirrorPanel.add(mirrorZ.getLabelComponent());
			mirrorPanel.add(mirrorZ.getValueComponent());
			// Also passed as ival[4], so the indices 0 XY, 1 YZ and 2 XZ must keep this order.
			mirrorCombo = new JComboBox();
			mirrorCombo.setFont(FontGlobals.dialog11);
			mirrorCombo.addItem("XY");
			mirrorCombo.addItem("YZ");
			mirrorCombo.addItem("XZ");
			JLabel mirrorLabel = new JLabel();
			mirrorLabel.setFont(FontGlobals.dialog11);
			mirrorLabel.setText("Mirror Plane");
			mirrorPanel.add(mirrorLabel);
			mirrorPanel.add(mirrorCombo);
		
		// Page 9
			phantomTol = new FloatValue("Grid Merge Tolerance:");

		// Page 10 - Split Parameters.
			splitPanel = new JPanel(new GridLayout(0, 2));
			// The division and bias fields are filled from the selected phantom by the Subdivide
			// button and read back in Page10.leaving.
			xDivisions = new IntValue("Elements in 1st Dimension:");
			splitPanel.add(xDivisions.getLabelComponent());
			splitPanel.add(xDivisions.getValueComponent());
			xBias = new FloatValue("Bias:", 1.0f);
			splitPanel.add(xBias.getLabelComponent());
			splitPanel.add(xBias.getValueComponent());
			// true on this value is stored as a negative bias on the phantom, and a negative
			// stored bias reads back as true.
			xBiasType = new BooleanValue("Bias Type:", "Center", "Edge");
			splitPanel.add(xBiasType.getLabelComponent());
			splitPanel.add(xBiasType.getValueComponent());
			
			yDivisions = new IntValue("Elements in 2nd Dimension:");
			splitPanel.add(yDivisions.getLabelComponent());
			splitPanel.add(yDivisions.getValueComponent());
			yBias = new FloatValue("Bias:", 1.0f);
			splitPanel.add(yBias.getLabelComponent());
			splitPanel.add(yBias.getValueComponent());
			yBiasType = new BooleanValue("Bias Type:", "Center", "Edge");
			splitPanel.add(yBiasType.getLabelComponent());
			splitPanel.add(yBiasType.getValueComponent());
			
			zDivisions = new IntValue("Elements in 3rd Dimension:");
			splitPanel.add(zDivisions.getLabelComponent());
			splitPanel.add(zDivisions.getValueComponent());
			zBias = new FloatValue("Bias:", 1.0f);
			splitPanel.add(zBias.getLabelComponent());
			splitPanel.add(zBias.getValueComponent());
			zBiasType = new BooleanValue("Bias Type:", "Center", "Edge");
			splitPanel.add(zBiasType.getLabelComponent());
			splitPanel.add(zBiasType.getValueComponent());
			
		// Page 16 - autorib values
			FieldListener fl = new FieldListener() {
				public void fieldEmpty(boolean empty) {
					setAutoribCanFinish();
					}
				};
			autoribPanel = new JPanel(new GridLayout(0, 2));
			ribMat1 = new MaterialValue("Rib Material:", 0);
			autoribPanel.add(ribMat1.getLabelComponent());
			autoribPanel.add(ribMat1.getValueComponent());
			ribThick = new FloatValue("Rib Thickness:", fl);
			autoribPanel.add(ribThick.getLabelComponent());
			autoribPanel.add(ribThick.getValueComponent());
			ribHeight = new FloatValue("Rib Height:", fl);
			autoribPanel.add(ribHeight.getLabelComponent());
			autoribPanel.add(ribHeight.getValueComponent());
			// finished() treats 0 from this field as one property setup and any other value as
			// another.
			ribNelht = new SpecialValue("Elements Through Rib Height:", 9);
			autoribPanel.add(ribNelht.getLabelComponent());
			autoribPanel.add(ribNelht.getValueComponent());
			
		// Cluster all the pages into a logical sequence of user interactions.
			this.trailLabel.setText("Create New Elements");
			
			// This order fixes the page indices 0 to 18 used throughout the trail.
			this.addTrailPage(new Page0(), "Choose Operation");
			this.addTrailPage(new Page1(), "Choose Options");
			this.addTrailPage(new Page2(), "Select Elements");
			this.addTrailPage(new Page3(), "Choose End Points");
			this.addTrailPage(new Page4(), "Choose Center and Angle");
			this.addTrailPage(new Page5(), "Choose Group for New Elements");
			this.addTrailPage(new Page6(), "Choose Coordinate System");
			this.addTrailPage(new Page7(), "Select Groups to Duplicate");
			this.addTrailPage(new Page8(), "Choose Group for New Elements");
			this.addTrailPage(new Page9(), "Define Regions for New Elements");
			this.addTrailPage(new Page10(), "Choose Number of Divisions");
			this.addTrailPage(new Page11(), "Choose RBE Element Connections");
			this.addTrailPage(new Page12(), "Choose BUSH Element Connections");
			this.addTrailPage(new Page13(), "Choose Scalar Element Connections");
			this.addTrailPage(new Page14(), "Choose CONM2 Element Connections");
			this.addTrailPage(new Page15(), "Choose Groups to Cover with Ribs");
			this.addTrailPage(new Page16(), "Choose Rib Values");
			this.addTrailPage(new Page17(), "Choose Center and Mirror Plane");
			this.addTrailPage(new Page18(), "Choose GAP Element Connections");
		}
		
		public void
		actionPerformed(ActionEvent e)
		{
			// Unlike EditElem, this does not call willShow, because Page0's button states do not
			// depend on createType. Only the group-mode panel changes.
			if (e.getSource()==jRadioButton1) {
				createType = DUP_SELECTION;
			}
			else if (e.getSource()==jRadioButton2) {
				createType = DUP_GROUP;
			}
			else if (e.getSource()==jRadioButton3) {
				createType = TRANSLATE_SELECTION;
			}
			else if (e.getSource()==jRadioButton4) {
				createType = ROTATE_SELECTION;
			}
			else if (e.getSource()==jRadioButton5) {
				createType = SURFACE_SELECTION;
			}
			else if (e.getSource()==jRadioButton7) {
				createType = CREATE_ORIGINAL;
			}
			else if (e.getSource()==jRadioButton8) {
				createType = CREATE_AUTORIB;
			}
			else if (e.getSource()==jRadioButton9) {
				createType = MIRROR_SELECTION;
			}
			
			// Only the duplicate operations that place copies at new grids offer a choice between
			// the master's group and one selected group.
			boolean twoChoices = ((createType == TRANSLATE_SELECTION) ||
				(createType == ROTATE_SELECTION) || (createType == MIRROR_SELECTION));
			dupModePanel.setVisible(twoChoices);
		}
		
		// These next methods do the real work.
		// The data from the previous pages are ready to be used now.
		
		protected void
		canceled()
		{
			// Runs on every cancel, whatever operation was chosen, so the phantom panel is reset
			// even if Page9 was never shown. The phantom accessor is touched only when it holds at
			// least one phantom.
			phantomSelectPanel.cancel();
			if (Model.getPhantomAccessor().getCount() > 0)
				Model.getPhantomAccessor().deleteItem(-1);
		}
		
		protected void
		finished()
		{
			GroupAccessor		groupAccessor = Model.getGroupAccessor();
			// The selection count and groups are read once, before any branch changes the group
			// selection.
			int					count = Model.getGroupSelectCount();
			int[]				gs = Model.getSelectedGroups();
			int					k, n;
			float				v1, v2, v3, v4, v5, v6, v7;

			// Every branch starts with createType in ival[0]. Autorib later overwrites it, and the
			// other slots are filled per branch.
			ival[0] = createType;
			
			// Only ival[0] is refreshed for this branch. The other ival and rval slots keep
			// whatever the previous operation left, and all copies go into gs[0].
			if (createType == DUP_SELECTION) {
				Model.undoOpen("New Elements");
				
				groupAccessor.dupSelElem(gs[0], ival, rval);
				Model.undoClose();
				Model.modifyGroupSelection(0, 0);
				owner.selectionMaybeChanged();
			}
			else if (createType == DUP_GROUP) {
				Model.undoOpen("New Elements");
				
				// Each selected group is duplicated in turn, all inside one undo step.
				for (int k1 = 0; k1 < count; k1++) {
					groupAccessor.dupSelGroup(gs[k1]);
				}
				
				Model.undoClose();
			}
			else if (createType == TRANSLATE_SELECTION) {
				n = nCopy.getValue();
				// A negative count becomes 1, while a count of 0 passes through.
				if (n < 0) n = 1;
				int baseCoordMode = baseCoord.getValue();
				v1 = baseX.getValue();
				v2 = baseY.getValue();
				v3 = baseZ.getValue();
				gridq.x = lineX.getValue();
				gridq.y = lineY.getValue();
				gridq.z = lineZ.getValue();
				// The typed offset is converted into basic components of the reference system,
				// with the base point passed along.
				CoordUtils.vectorCoordToBasic(v1, v2, v3, gridq, baseCoordMode);
				v4 = lineScale.getValue();
				// Example: 3 copies with scale 0 and offset (2,0,0) raise the scale to 1, giving a
				// step of (2,0,0). A single copy with scale 0 keeps the zero scale, so the step
				// becomes (0,0,0).
				if (v4 == 0.0f && n > 1) v4 = 1.0f;
				v5 = v4 * gridq.x;
				v6 = v4 * gridq.y;
				v7 = v4 * gridq.z;
				// A zero step forces a single copy, whatever count was asked for.
				if (v5 == 0.0f && v6 == 0.0f && v7 == 0.0f) n = 1;
				gridq.x = v1;
				gridq.y = v2;
				gridq.z = v3;
				CoordUtils.gridCoordToBasic(gridq, baseCoordMode);
				
				// rval[0..2] are zero here and rval[3..5] hold the scaled step. ival[3] is 0,
				// whereas rotate and mirror pass their coordinate mode in that slot.
				ival[1] = n;
				ival[2] = intoOrigGroup ? 1 : 0;
				ival[3] = 0;
				rval[0] = 0.0f;
				rval[1] = 0.0f;
				rval[2] = 0.0f;
				rval[3] = v5;
				rval[4] = v6;
				rval[5] = v7;
				
				Model.undoOpen("New Elements");
				
				// In master-group mode, each selected group receives dupSelElem with its own
				// index. Otherwise every copy goes into gs[0], the group chosen on Page5.
				if (intoOrigGroup) {
					int ng = groupAccessor.getCount();
					for (int i=0; i<ng; i++) {
						// work on selected groups only
						if (groupAccessor.getState(i) == 1) {
							groupAccessor.dupSelElem(i, ival, rval);
						}
					}
				}
				else {
					groupAccessor.dupSelElem(gs[0], ival, rval);
				}
					
				Model.undoClose();
				Model.modifyGroupSelection(0, 0);
				owner.selectionMaybeChanged();
			}
			else if (createType == ROTATE_SELECTION) {
				n = nCopy.getValue();
				if (n < 0) n = 1;
				int axisCoordMode = axisCoord.getValue();
				int axisType = axisCombo.getSelectedIndex();
				v1 = axisX.getValue();
				v2 = axisY.getValue();
				v3 = axisZ.getValue();
				gridq.x = v1;
				gridq.y = v2;
				gridq.z = v3;
				// The center is converted to basic coordinates, but ival[3] still carries the
				// reference system and ival[4] the axis index.
				CoordUtils.gridCoordToBasic(gridq, axisCoordMode);
				v1 = gridq.x;
				v2 = gridq.y;
				v3 = gridq.z;
				v4 = angleInc.getValue();
				// A zero angle forces one copy. For example, 4 copies with angle 0 become 1.
				if (v4 == 0.0f) n = 1;
				ival[1] = n;
				ival[2] = intoOrigGroup ? 1 : 0;
				ival[3] = axisCoordMode;
				ival[4] = axisType;
				rval[0] = v1;
				rval[1] = v2;
				rval[2] = v3;
				rval[3] = v4;
				
				Model.undoOpen("New Elements");
					
				if (intoOrigGroup) {
					int ng = groupAccessor.getCount();
					for (int i=0; i<ng; i++) {
						// work on selected groups only
						if (groupAccessor.getState(i) == 1) {
							groupAccessor.dupSelElem(i, ival, rval);
						}
					}
				}
				else {
					groupAccessor.dupSelElem(gs[0], ival, rval);
				}
				
				Model.undoClose();
				Model.modifyGroupSelection(0, 0);
				owner.selectionMaybeChanged();
			}
			else if (createType == MIRROR_SELECTION) {
				// The count is fixed at 1 whatever nCopy holds. ival[4] carries the plane index
				// from mirrorCombo, and rval[0..2] carry the center in basic coordinates.
				n = 1;	// only one copy
				int mirrorCoordMode = mirrorCoord.getValue();
				int mirrorType = mirrorCombo.getSelectedIndex();
				v1 = mirrorX.getValue();
				v2 = mirrorY.getValue();
				v3 = mirrorZ.getValue();
				gridq.x = v1;
				gridq.y = v2;
				gridq.z = v3;
				CoordUtils.gridCoordToBasic(gridq, mirrorCoordMode);
				v1 = gridq.x;
				v2 = gridq.y;
				v3 = gridq.z;
				ival[1] = n;
				ival[2] = intoOrigGroup ? 1 : 0;
				ival[3] = mirrorCoordMode;
				ival[4] = mirrorType;
				
				rval[0] = v1;
				rval[1] = v2;
				rval[2] = v3;
				
				Model.undoOpen("New Elements");
				
				if (intoOrigGroup) {
					int ng = groupAccessor.getCount();
					for (int i=0; i<ng; i++) {
						// work on selected groups only
						if (groupAccessor.getState(i) == 1) {
							groupAccessor.dupSelElem(i, ival, rval);
						}
					}
				}
				else {
					groupAccessor.dupSelElem(gs[0], ival, rval);
				}
				
				Model.undoClose();
				Model.modifyGroupSelection(0, 0);
				owner.selectionMaybeChanged();
			}
			else if (createType == SURFACE_SELECTION) {
				Model.undoOpen("New Elements");
				// Each selected group receives surfSelSolid in turn, all inside one undo step.
				for (k = 0; k < count; k++) {
					groupAccessor.surfSelSolid(gs[k]);
				}
				Model.undoClose();
				Model.modifyGroupSelection(0, 0);
				owner.selectionMaybeChanged();
			}
			else if (createType == CREATE_ORIGINAL) {
				Model.undoOpen("New Elements");
				
				// createOriginalType and createOriginalGroup were set by Page5 from the chosen
				// group's property class. Each helper finishes into that group using the scratch
				// elemq and edata.
				switch (createOriginalType) {
					
				case CREATE_ORIGINAL_PHANTOM:
					// Phantom meshing takes the merge tolerance from rval[0]. ival still holds
					// createType at index 0.
					rval[0] = phantomTol.getValue();
					groupAccessor.meshElems(createOriginalGroup, ival, rval);
					break;
					
				case CREATE_ORIGINAL_CRBE:
					crbe.finish(elemq, edata, createOriginalGroup);
					break;
					
				case CREATE_ORIGINAL_CBUSH:
					cbush.finish(elemq, edata, createOriginalGroup);
					break;
					
				case CREATE_ORIGINAL_CEMD:
					cemd.finish(elemq, edata, createOriginalGroup);
					break;
					
				case CREATE_ORIGINAL_CONM2:
					conm2.finish(elemq, edata, createOriginalGroup);
					break;
					
				case CREATE_ORIGINAL_CGAP:
					cgap.finish(elemq, edata, createOriginalGroup);
					break;
				}
				Model.undoClose();
				owner.selectionMaybeChanged();
			}
			else if (createType == CREATE_AUTORIB) {
				n = ribNelht.getValue();
				v1= ribThick.getValue();
				v2= ribHeight.getValue();
				k = ribMat1.getValue();
				// A non-positive thickness or height falls back to 1. For example, thickness 0 and
				// height 2.5 give v1 = 1.0 and v2 = 2.5.
				if (v1 <= 0.0f) v1 = 1.0f;
				if (v2 <= 0.0f) v2 = 1.0f;
				// Read before addItem. The calls that follow use it as the index of the group
				// being added.
				int	newGroupIndex = groupAccessor.getCount();
				
				Group group = new Group();
				// The element count through the height selects the property class for the new
				// group.
				if (n == 0) group.pclass = 3;
				else		group.pclass = 13;
				group.name2 = "Autorib";
				group.c = 0;
				String ribLabel = "Automatically generated rib candidate elements";
				group.annotated = (ribLabel.length() > 0);
				
				Model.undoOpen("Autorib");
				groupAccessor.addItem(group, ribLabel);
				
				// When the count is 0, property data is written in two steps. setPropertyData goes
				// first, then setMorePropertyData with the height in rval[0] and the thickness in
				// rval[1].
				if (n == 0) {
					PropertyData	pdata = new PropertyData();
					groupAccessor.getPropertyData(newGroupIndex, pdata);
					
					if (k > -1) pdata.ival[0] = k;	// only if valid material
					pdata.ival[1] = 1;
					pdata.ival[3] = 1;
					pdata.ival[5] = 2;
					pdata.rval[6] = 0.0f;
					groupAccessor.setPropertyData(newGroupIndex, pdata);
					
					pdata.rval[0] = v2;
					pdata.rval[1] = v1;
					pdata.rval[2] = 0.0f;
					pdata.rval[3] = 0.0f;
					pdata.rval[4] = 0.0f;
					pdata.rval[5] = 0.0f;
					groupAccessor.setMorePropertyData(newGroupIndex, pdata);
				}
				else {
					PropertyData	pdata = new PropertyData();
					groupAccessor.getPropertyData(newGroupIndex, pdata);
					
					if (k > -1) pdata.ival[0] = k;	// only if valid material
					pdata.rval[1] = v1;
					pdata.rval[6] = 0.0f;
					// Slots 2 and 4 copy whatever material slot 0 holds, whether it was just set
					// or kept from getPropertyData.
					pdata.ival[2] = pdata.ival[0];
					pdata.rval[3] = 1.0f;
					pdata.ival[4] = pdata.ival[0];
					pdata.rval[5] = 0.833333f;
					groupAccessor.setPropertyData(newGroupIndex, pdata);
				}
				
				// ival[0] and rval[0] are reused to pass the element count and the rib height to
				// meshAutorib.
				ival[0] = n;
				rval[0] = v2;
				groupAccessor.meshAutorib(newGroupIndex, ival, rval);
				Model.undoClose();
				owner.selectionMaybeChanged();
			}
		} // end finished() - creating elements
		
	// Start each creation fresh: default copy count and scale factor, and
	// clear the grid choose panel.
		
		protected void
		starting()
		{
			// The trail object is reused, so nonzero values from the previous run survive. Only
			// zero values are replaced.
			if (nCopy.getValue() == 0) nCopy.setValue(1);
			
			lineChoosePanel.clear();
			if (lineScale.getValue() == 0.0f) lineScale.setValue(1.0f);
		}
		
		// State for the operation.
		private int createType = DUP_SELECTION;
		/**
		 * Set from dupModeCombo when Page0 is left. Pages 3, 4 and 17 and finished() read it.
		 */
		private boolean intoOrigGroup = true;
		/**
		 * Set by Page5.leaving before it jumps to the helper page or the phantom page.
		 */
		private int createOriginalType = CREATE_ORIGINAL_PHANTOM;
			private int createOriginalGroup = -1;
			/**
			 * Set to true only when Page5 routes to the scalar-element page. Page13 calls
			 * cemd.start once and clears the flag, so returning to Page13 later does not restart
			 * it.
			 */
			private boolean createNeedStart = false;
		
		// Page0 data - choice of operation
		private JPanel page0Panel;
			private JRadioButton jRadioButton1;
			private JRadioButton jRadioButton2;
			private JRadioButton jRadioButton3;
			private JRadioButton jRadioButton4;
			private JRadioButton jRadioButton5;
			private JRadioButton jRadioButton7;
			private JRadioButton jRadioButton8;
			private JRadioButton jRadioButton9;
			private JComboBox	dupModeCombo;
			private JPanel	dupModePanel;
		
		// Page1 data - number of copies
		private JPanel commandPanel;
			private IntValue	nCopy;
		
		// Coordinate page data
		private int coordReturnPage;
		/**
		 * Set by CoordValueAdapter.changeCoord before the jump to Page6. Page6 writes its choice
		 * into this CoordValue and compares it by identity to decide which labels to refresh.
		 */
		private CoordValue currentCoordValue;
		
		// Page3 data - translation data
		private JPanel transPanel;
			private OrderedGridChoosePanel lineChoosePanel;
			private CoordValue	baseCoord;
				private JLabel	baseCoordType;
				private JLabel	baseCoordInfo;
			private FloatValue	baseX;
			private FloatValue	baseY;
			private FloatValue	baseZ;
			private FloatValue	lineX;
			private FloatValue	lineY;
			private FloatValue	lineZ;
			private FloatValue	lineScale;
		
		// Page4 data - rotation transformation data
		private JPanel rotatePanel;
			private CoordValue	axisCoord;
				private JLabel	axisCoordType;
				private JLabel	axisCoordInfo;
			private FloatValue	axisX;
			private FloatValue	axisY;
			private FloatValue	axisZ;
			private JComboBox	axisCombo;
			private FloatValue	angleInc;
			
		// Page17 data - mirror transformation data
		private JPanel mirrorPanel;
			private CoordValue	mirrorCoord;
				private JLabel	mirrorCoordType;
				private JLabel	mirrorCoordInfo;
			private FloatValue	mirrorX;
			private FloatValue	mirrorY;
			private FloatValue	mirrorZ;
			private JComboBox	mirrorCombo;
			
		// Page9 data - define regions for new elements
		private PhantomSelectPanel	phantomSelectPanel;
			private FloatValue	phantomTol;
		
		// Page10 data - split regions into elements
		private JPanel splitPanel;
			private IntValue	xDivisions;
			private IntValue	yDivisions;
			private IntValue	zDivisions;
			private FloatValue	xBias;
			private FloatValue	yBias;
			private FloatValue	zBias;
			private BooleanValue	xBiasType;
			private BooleanValue	yBiasType;
			private BooleanValue	zBiasType;
		
		/**
		 * Each helper is built the first time its page is shown and reused in later runs.
		 */
		private Crbe		crbe = null;	// created as needed
		private Cbush		cbush = null;
		private Cgap		cgap = null;
		private Cemd		cemd = null;
		private Conm2		conm2 = null;
		
		// Page16 data - autorib inputs
		private JPanel autoribPanel;
			private MaterialValue ribMat1;
			private SpecialValue ribNelht;
			private FloatValue ribThick;
			private FloatValue ribHeight;
			
		// work variables
		private int[] ival;
		/**
		 * Shared between finished() branches. Slots a branch does not write keep their earlier
		 * values.
		 */
		private float[] rval;
		
		// Support for the SelectorOwner interface.
		public void
		selectionDone()
		{
			// Completing the two-grid pick on the translate page advances the trail.
			pushNext();
		}
		
		public void
		selectionMaybeChanged()
		{
			// The first chosen grid is the base point; the second one
			// defines the offset vector from it.
			int listSize = lineChoosePanel.getListSize();
			// Example: a first grid at (2,0,0) and a second at (2,5,0) fill the base with (2,0,0)
			// converted into baseCoord's system. The offset is (0,5,0) before vectorBasicToCoord
			// converts it.
			if (listSize > 0) {
				int first = lineChoosePanel.getListAt(0);
				Grid p = gridAccessor.getGrid(first);
				CoordUtils.gridBasicToCoord(p, baseCoord.getValue());
				baseX.setValue(p.x);
				baseY.setValue(p.y);
				baseZ.setValue(p.z);
				if (listSize > 1) {
					int second = lineChoosePanel.getListAt(1);
					// fetch the first grid again, in basic coordinates
					Grid q = gridAccessor.getGrid(first);
					float x = q.x;
					float y = q.y;
					float z = q.z;
					Grid r = gridAccessor.getGrid(second);
					r.x -= x;
					r.y -= y;
					r.z -= z;
					CoordUtils.vectorBasicToCoord(x, y, z, r, baseCoord.getValue());
					lineX.setValue(r.x);
					lineY.setValue(r.y);
					lineZ.setValue(r.z);
				}
			}
			MainWindow.repaintAllCanvases();
		}

		private void
		setAutoribCanFinish()
		{
			// The checks run in order: groups, then thickness, then height. The first missing item
			// supplies the reason text, so with no groups and an empty thickness only "Need groups
			// to rib" appears.
			if (Model.getGroupSelectCount() == 0)
				setFinishEnabled(false, "Need groups to rib");
			else if (ribThick.isEmpty())
				setFinishEnabled(false, "Need rib thickness");
			else if (ribHeight.isEmpty())
				setFinishEnabled(false, "Need rib height");
			else
				setFinishEnabled(true);
		}
		
//________________________
// Page 0

		private class Page0 extends AbstractTrailPage
		{
			public
			Page0()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				this.add(page0Panel, BorderLayout.NORTH);					
			}
			
			public void
			willShow()
			{
				super.willShow();
				setBackEnabled(false);
				setNextEnabled(true);
				setFinishEnabled(false);
			}
			
			public void
			leaving(int dir)
			{
				// Captured on every leave, including Back, from the combo's current index, even
				// while the combo is hidden.
				intoOrigGroup = (dupModeCombo.getSelectedIndex() == 0);
				
				if (dir > 0) {
					// Translate and rotate first visit Page1 for the copy count. Mirror goes
					// straight to element selection because it makes one copy.
					if (createType == DUP_SELECTION)
						gotoPage(2);
					else if (createType == SURFACE_SELECTION)
						gotoPage(2);
					else if (createType == DUP_GROUP)
						gotoPage(7);
					else if (createType == TRANSLATE_SELECTION)
						gotoPage(1);
					else if (createType == ROTATE_SELECTION)
						gotoPage(1);
					else if (createType == CREATE_ORIGINAL)
						gotoPage(5);
					else if (createType == CREATE_AUTORIB)
						gotoPage(15);
					else if (createType == MIRROR_SELECTION)
						gotoPage(2);
				}
			} // end leaving page 0 of create trail
		}	// end Page0

//________________________
// Page 1 - number of copies.

		private class Page1 extends AbstractTrailPage
		{
			public
			Page1()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				this.add(commandPanel, BorderLayout.NORTH);
			}
			
			public void
			willShow()
			{
				super.willShow();
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(false);
			}
			
			public void
			leaving(int dir)
			{
			}
		}	// end Page1 of create trail

//________________________
// Page 2.
// This page is a selection panel. It just sets up that panel.

		private class Page2 extends AbstractTrailPage
			implements SelectorOwner
		{
			private ElementSelectPanel elementSelectPanel;
			
			public
			Page2()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				elementSelectPanel = new ElementSelectPanel(this);
				this.add(elementSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				elementSelectPanel.willShow();
				setBackEnabled(true);
				// Finish is allowed here with elements and exactly one group selected. finished()
				// then uses that group, and any pages skipped keep their earlier values.
				setNextEnabled(Model.getElemSelectCount() > 0);
				setFinishEnabled(
					(Model.getElemSelectCount() > 0)
					&& (Model.getGroupSelectCount() == 1));
			}
			
			public void
			leaving(int dir)
			{
				// Forward moves route to the parameter page of the operation. Surface goes to
				// Page8, and anything else goes to the group page.
				if (dir > 0) {
					if (createType == TRANSLATE_SELECTION)
						gotoPage(CREATE_TRANSLATE_PAGE);
					else if (createType == ROTATE_SELECTION)
						gotoPage(CREATE_ROTATE_PAGE);
					else if (createType == MIRROR_SELECTION)
						gotoPage(CREATE_MIRROR_PAGE);
					else if (createType == SURFACE_SELECTION)
						gotoPage(8);
					else
						gotoPage(5);
				}
				
				else {	// backing up
					// Translate and rotate back up to the copy-count page. Every other operation
					// returns to Page0.
					if (createType != TRANSLATE_SELECTION
						&& createType != ROTATE_SELECTION)
						gotoPage(0);
					else
						gotoPage(1);
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				if (Model.getElemSelectCount() > 0)
					pushNext();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				int m = Model.getElemSelectCount();
				setNextEnabled(m > 0);
				setFinishEnabled(
					(m > 0) && (Model.getGroupSelectCount() == 1));
				owner.selectionMaybeChanged();
			}
		}	// end Page2 - choose elements
		
//________________________
// Page 3.
// Get the vector parameters.

		private class Page3 extends AbstractTrailPage
		{
			public
			Page3()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				this.add(lineChoosePanel, BorderLayout.CENTER);
				JPanel aPanel = new JPanel(new BorderLayout());
				aPanel.add(transPanel, BorderLayout.NORTH);
				lineChoosePanel.add(aPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				lineChoosePanel.willShow();
				setBackEnabled(true);
				// Next leads to Page5 only when copies go into one chosen group. Finish needs a
				// selection plus either exactly one group or master-group mode.
				setNextEnabled(! intoOrigGroup);
				setFinishEnabled((Model.getElemSelectCount() > 0)
					&& (Model.getGroupSelectCount() == 1 || intoOrigGroup));
			}
			
			public void
			leaving(int dir)
			{
				if (dir > 0) {
					gotoPage(5);
				}
				else {
					gotoPage(2);
				}
			}
		} // end Page3

//________________________
// Page 4.
// Get the rotational transformation parameters.
// Choosing a grid fills in the rotation center.

		private class Page4 extends AbstractTrailPage
			implements ChooseOwner
		{
			private GridChoosePanel gridChoosePanel;
			
			public
			Page4()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				gridChoosePanel = new GridChoosePanel(this);
				this.add(gridChoosePanel, BorderLayout.CENTER);
				JPanel aPanel = new JPanel(new BorderLayout());
				aPanel.add(rotatePanel, BorderLayout.NORTH);
				gridChoosePanel.add(aPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				gridChoosePanel.willShow();
				setBackEnabled(true);
				setNextEnabled(! intoOrigGroup);
				setFinishEnabled((Model.getElemSelectCount() > 0)
					&& (Model.getGroupSelectCount() == 1 || intoOrigGroup));
			}
			
			public void
			leaving(int dir)
			{
				// The chooser's text is cleared on every leave, so stale text is not shown when
				// the page reappears.
				gridChoosePanel.setText("");
				if (dir > 0) {
					gotoPage(5);
				}
				else if (dir < 0) {
					gotoPage(2);
				}
			}
			
			// Support for the ChooseOwner interface.
			
			public boolean
			itemChosen(int index, ItemIterator ignore)
			{
				// The chosen grid is converted into axisCoord's current system before the center
				// fields are filled. Changing the system afterwards does not convert values
				// already entered.
				Grid p = gridAccessor.getGrid(index);
				CoordUtils.gridBasicToCoord(p, axisCoord.getValue());
				axisX.setValue(p.x);
				axisY.setValue(p.y);
				axisZ.setValue(p.z);
				return false;
			}
			
			public boolean
			itemUnchosen(int ignore1, ItemIterator ignore2)
			{
				return false;
			}
			
			public int
			canUndo()
			{
				return 0;
			}
			
			public void
			undo()
			{
			}
			
			public void
			chooseDone()
			{
				// Completing the grid choice acts like pressing Next.
				pushNext();
			}
			
			public void
			chooseNone()
			{
			}
		}	// end Page4 - rotation center and angle

//________________________
// Page5 - choose group for new elements

		private class Page5 extends AbstractTrailPage
			implements SelectorOwner
		{
			private GroupSelectPanel	groupSelectPanel;
			
			public
			Page5()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				groupSelectPanel = new GroupSelectPanel(this, -1);
				this.add(groupSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				groupSelectPanel.willShow();
				setBackEnabled(true);
				// For duplicate operations this is the last page, so Finish needs elements and
				// exactly one group. For original elements, Next opens the matching definition
				// page.
				if (createType != CREATE_ORIGINAL) {
					setNextEnabled(false);
					setFinishEnabled((Model.getElemSelectCount() > 0)
						&& (Model.getGroupSelectCount() == 1));
				}
				else {
					setNextEnabled(Model.getGroupSelectCount() == 1);
					setFinishEnabled(false);
				}
			}
			
			public void
			leaving(int dir)
			{
				// Back returns to the page that led here for that operation.
				if (dir < 0) {
					if (createType == DUP_SELECTION) {
						gotoPage(1);
					}
					else if (createType == TRANSLATE_SELECTION) {
						gotoPage(CREATE_TRANSLATE_PAGE);
					}
					else if (createType == ROTATE_SELECTION) {
						gotoPage(CREATE_ROTATE_PAGE);
					}
					else if (createType == MIRROR_SELECTION) {
						gotoPage(CREATE_MIRROR_PAGE);
					}
					else if (createType == CREATE_ORIGINAL) {
						gotoPage(0);
					}
				}
				
				else if (dir > 0 && createType == CREATE_ORIGINAL) {
					// The property class of the chosen group decides
					// which kind of element is defined.
					int gn = Model.getSelectedGroups()[0];
					// The listed property classes route to the matching helper page, and every
					// other class goes to phantom meshing. Each case records the operation type
					// and the target group for finished().
					switch (Model.getGroupAccessor().getGroup(gn).pclass) {

					case 5:
						createOriginalType = CREATE_ORIGINAL_CBUSH;
						createOriginalGroup = gn;
						gotoPage(CREATE_BUSH_PAGE);
						break;

					case 8:
					case 9:
					case 10:
					case 1002:
						createOriginalType = CREATE_ORIGINAL_CEMD;
						createOriginalGroup = gn;
						createNeedStart = true;
						gotoPage(CREATE_EMD_PAGE);
						break;

					case 22:
						createOriginalType = CREATE_ORIGINAL_CGAP;
						createOriginalGroup = gn;
						gotoPage(CREATE_GAP_PAGE);
						break;

					case 1001:
						createOriginalType = CREATE_ORIGINAL_CONM2;
						createOriginalGroup = gn;
						gotoPage(CREATE_CONM2_PAGE);
						break;

					case 1004:
						createOriginalType = CREATE_ORIGINAL_CRBE;
						createOriginalGroup = gn;
						gotoPage(CREATE_RBE_PAGE);
						break;

					default:
						createOriginalType = CREATE_ORIGINAL_PHANTOM;
						createOriginalGroup = gn;
						gotoPage(CREATE_PHANTOM_PAGE);
						break;
					}
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				// A completed selection either finishes, moves on to the definition page, or beeps
				// when neither rule holds.
				if ((createType != CREATE_ORIGINAL)
					 && (Model.getElemSelectCount() > 0)
					 && (Model.getGroupSelectCount() == 1)) {
					pushFinish();
				}
				else if ((createType == CREATE_ORIGINAL)
					 && (Model.getGroupSelectCount() == 1)){
					pushNext();
				}
				else {
					Toolkit.getDefaultToolkit().beep();
				}
			}
			
			public void
			selectionMaybeChanged()
			{
				if (createType != CREATE_ORIGINAL) {
					setFinishEnabled((Model.getElemSelectCount() > 0)
						&& (Model.getGroupSelectCount() == 1));
				}
				else {
					setNextEnabled(Model.getGroupSelectCount() == 1);
				}
				owner.selectionMaybeChanged();
			}
		}	// end Page5 - choose group for new elements
		
//________________________
// Page6 - Coordinate system choices

		private class Page6 extends AbstractTrailPage
			implements ListSelectorOwner
		{
			private CoordSelectPanel	coordSelectPanel;
			
			public
			Page6()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				coordSelectPanel = new CoordSelectPanel(this);
				this.add(coordSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				// Preselects the current value of the requesting CoordValue, as in EditElem's
				// coordinate page.
				coordSelectPanel.setSelectedMappedIndex(
					currentCoordValue.getValue());
				coordSelectPanel.willShow();
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(false);
			}
			
			public void
			leaving(int dir)
			{
				// Either direction returns to the page that asked for the coordinate choice.
				if (dir != 0) { // return to the page that asked
					gotoPage(coordReturnPage);
				}
			}
			
			public void
			selectionDone()
			{
				pushNext();
			}
			
			public void
			selectionDoubleClicked()
			{
				pushNext();
			}

			public void
			selectionMaybeChanged()
			{
				int index = coordSelectPanel.getSelectedMappedIndex();
				currentCoordValue.setValue(index);
				// Only baseCoord, axisCoord and mirrorCoord have type and info labels here. A
				// CoordValue owned by a helper gets just its value set.
				if (currentCoordValue == baseCoord) {
					baseCoordType.setText(CoordUtils.getCoordTypeString(index));
					baseCoordInfo.setText(CoordUtils.getCoordInfoString(index));
				}
				else if (currentCoordValue == axisCoord) {
					axisCoordType.setText(CoordUtils.getCoordTypeString(index));
					axisCoordInfo.setText(CoordUtils.getCoordInfoString(index));
				}
				else if (currentCoordValue == mirrorCoord) {
					mirrorCoordType.setText(CoordUtils.getCoordTypeString(index));
					mirrorCoordInfo.setText(CoordUtils.getCoordInfoString(index));
				}
				MainWindow.repaintAllCanvases();
			}
		}	// end Page6 - coordinate system choices

//________________________
// Page7
// Select the groups to be duplicated.

		private class Page7 extends AbstractTrailPage
			implements SelectorOwner
		{
			private GroupSelectPanel	groupSelectPanel;
			
			public
			Page7()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				groupSelectPanel = new GroupSelectPanel(this, -1);
				this.add(groupSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				groupSelectPanel.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				// Any number of groups above zero can be duplicated, so Finish needs no
				// single-group rule.
				setFinishEnabled(Model.getGroupSelectCount() > 0);
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(0);
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				if (Model.getGroupSelectCount() > 0)
					pushFinish();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				setFinishEnabled(Model.getGroupSelectCount() > 0);
				owner.selectionMaybeChanged();
			}
		}	// end Page7 - select groups to duplicate

//________________________
// Page8
// Select the group for the new elements.

		private class Page8 extends AbstractTrailPage
			implements SelectorOwner
		{
			private GroupSelectPanel	groupSelectPanel;
			
			public
			Page8()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				groupSelectPanel = new GroupSelectPanel(this, -12);
				this.add(groupSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				groupSelectPanel.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				// Used for surface creation: Finish needs selected elements and exactly one target
				// group.
				setFinishEnabled(
					(Model.getElemSelectCount() > 0)
					&& (Model.getGroupSelectCount() == 1));
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(2);
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				if ((Model.getElemSelectCount() > 0)
					&& (Model.getGroupSelectCount() == 1))
					pushFinish();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				setFinishEnabled(
					(Model.getElemSelectCount() > 0)
					&& (Model.getGroupSelectCount() == 1));
				owner.selectionMaybeChanged();
			}
		}	// end Page8 - select group for new elements
		
		/**
		 * Set by Page9 when a phantom is selected in the list, and read by the Subdivide action
		 * and Page10.leaving. It stays -1 until then, and Subdivide is disabled until a selection
		 * exists.
		 */
		private int phantomIndex = -1;
		
//________________________
// Page9
// Define phantom regions from which the new elements are meshed.

		private class Page9 extends AbstractTrailPage
			implements SelectorOwner, ActionListener
		{
			private GenericListPanel	phantomList;
			private JButton splitButton;
			
			public
			Page9()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				phantomSelectPanel = new PhantomSelectPanel(this);
				this.add(phantomSelectPanel, BorderLayout.CENTER);
				phantomList = phantomSelectPanel.getPhantomListPanel();
				
				// The phantom list and the Subdivide and tolerance controls are nested into the
				// phantom panel's center.
				JPanel aPanel = new Responder(new BorderLayout());
				aPanel.add(phantomList, BorderLayout.CENTER);
				
				splitButton = new JButton();
				splitButton.setText("Subdivide");
				splitButton.setFont(FontGlobals.dialog11);
				splitButton.addActionListener(this);
				
				JPanel bPanel = new JPanel(new GridLayout(0, 2));
				bPanel.add(splitButton);
				bPanel.add(new JPanel());
				bPanel.add(phantomTol.getLabelComponent());
				bPanel.add(phantomTol.getValueComponent());
				aPanel.add(bPanel, BorderLayout.SOUTH);
				
				phantomSelectPanel.add(aPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				// The property class of the chosen group decides the phantom type.
				if (Model.getGroupSelectCount() > 0) {
					int gn = Model.getSelectedGroups()[0];
					switch (Model.getGroupAccessor().getGroup(gn).pclass) {
	
					case 2:
					case 3:
					case 4:
					case 11:
					case 16:
					case 19:
					case 1003:
						phantomSelectPanel.setPhantomType(2);
						break;

					case 6:
					case 12:
					case 13:
						phantomSelectPanel.setPhantomType(4);
						break;
						
					case 7:
						phantomSelectPanel.setPhantomType(1);
						break;
					
					case 14:
						phantomSelectPanel.setPhantomType(8);
						break;
					
					default:
						phantomSelectPanel.setPhantomType(1);
						break;
					}
				}
				phantomSelectPanel.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				// Finish depends on the accessor's getAcount rather than getCount.
				setFinishEnabled(Model.getPhantomAccessor().getAcount() > 0);
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(5);
				} 
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				if (Model.getPhantomAccessor().getAcount() > 0)
					pushFinish();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				setFinishEnabled(Model.getPhantomAccessor().getAcount() > 0);
				// The selected phantom is remembered for Subdivide, and the button is enabled only
				// when its draw class has at least one split dimension.
				if (! phantomList.isSelectionEmpty()) {
					phantomIndex = phantomList.getSelectedMappedIndex();
					int dc =
						Element.drawClassSplitDimension(
							Model.getPhantomAccessor().getPhantom(phantomIndex).drawClass);
					splitButton.setEnabled(dc > 0);
				}
				else {
					splitButton.setEnabled(false);
				}
				owner.selectionMaybeChanged();
			}
			
			// ActionListener for the "split" button.
			public void
			actionPerformed(ActionEvent e)
			{
				Phantom p =
					Model.getPhantomAccessor().getPhantom(phantomIndex);
				// dc is the number of split dimensions and db a bit mask of biasable ones.
				// Example: dc = 2 and db = 0x01 show the first and second division counts and only
				// the first bias and its type.
				int dc = Element.drawClassSplitDimension(p.drawClass);
				int db = Element.drawClassSplitBiasable(p.drawClass);
				xDivisions.setValue(p.divisions[0]);
				yDivisions.setValue(p.divisions[1]);
				zDivisions.setValue(p.divisions[2]);
				// Stored biases carry the type in their sign, so the magnitude fills the bias
				// field and the sign fills the type.
				xBias.setValue(Math.abs(p.bias[0]));
				yBias.setValue(Math.abs(p.bias[1]));
				zBias.setValue(Math.abs(p.bias[2]));
				xBiasType.setValue(p.bias[0] < 0.0f);
				yBiasType.setValue(p.bias[1] < 0.0f);
				zBiasType.setValue(p.bias[2] < 0.0f);
				
				xDivisions.setVisible(dc > 0);
				yDivisions.setVisible(dc > 1);
				zDivisions.setVisible(dc > 2);
				
				xBias.setVisible(dc > 0 && (db & 0x01) != 0);
				yBias.setVisible(dc > 1 && (db & 0x02) != 0);
				zBias.setVisible(dc > 2 && (db & 0x04) != 0);
					
				xBiasType.setVisible(dc > 0 && (db & 0x01) != 0);
				yBiasType.setVisible(dc > 1 && (db & 0x02) != 0);
				zBiasType.setVisible(dc > 2 && (db & 0x04) != 0);
				
				// Page10 edits the values loaded here, then returns to this page.
				gotoPage(10);
			}
		}	// end Page9 - define regions for new elements
		
//________________________
// Page10
// Subdivision parameters for the chosen region.
	
		private class Page10 extends AbstractTrailPage
		{			
			public
			Page10()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				this.add(splitPanel, BorderLayout.NORTH);
			}
			
			public void
			willShow()
			{
				phantomSelectPanel.willShow();
				// The main window's edit menu is disabled while division values are being entered.
				MainWindow.disableAllEditMenuItems();
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(false);
			}
			
			public void
			leaving(int dir)
			{
				if (dir > 0) {
					int divs[] = new int[3];
					divs[0] = xDivisions.getValue();
					// Counts below 1 become 1. A dimension with fewer than two divisions gets a
					// magnitude of 1, because no interior spacing exists to bias.
					if (divs[0] < 1) divs[0] = 1;
					divs[1] = yDivisions.getValue();
					if (divs[1] < 1) divs[1] = 1;
					divs[2] = zDivisions.getValue();
					if (divs[2] < 1) divs[2] = 1;
					
					float biass[] = new float[3];
					biass[0] = Math.abs(xBias.getValue());
					biass[1] = Math.abs(yBias.getValue());
					biass[2] = Math.abs(zBias.getValue());
					if (divs[0] < 2) biass[0] = 1.0f;
					if (divs[1] < 2) biass[1] = 1.0f;
					if (divs[2] < 2) biass[2] = 1.0f;
					// a negative bias marks the edge bias type
					biass[0] *= (xBiasType.getValue() ? -1.0f: 1.0f);
					biass[1] *= (yBiasType.getValue() ? -1.0f: 1.0f);
					biass[2] *= (zBiasType.getValue() ? -1.0f: 1.0f);
					
					Model.getPhantomAccessor().setDivisions(
						phantomIndex,
						divs[0], divs[1], divs[2],
						biass[0], biass[1], biass[2]);
					owner.selectionMaybeChanged();
				}
				// Both Back and Next return to the phantom page. Only Next writes the divisions.
				gotoPage(CREATE_PHANTOM_PAGE);
			}
		}	// end Page10 - set divisions for subdivision operation

//________________________
// Page11
// Create rigid (RBE) elements.
		private class Page11 extends AbstractTrailPage
			implements SelectorOwner
		{
			public
			Page11()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			}
			
			public void
			willShow()
			{
				if (crbe == null) {
					// The helper is built on the first showing and reused. Finish follows its
					// canFinish at every show and every selection change.
					crbe = new Crbe(this, this);
				}
				crbe.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(crbe.canFinish());
			}
			
			public void
			leaving(int dir)
			{
				// Back returns to the group page, where another group can be picked.
				if (dir < 0) {
					gotoPage(5);
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				if (crbe.canFinish())
					pushFinish();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				setFinishEnabled(crbe.canFinish());
				owner.selectionMaybeChanged();
			}
		}	// end Page11 - set CRBE element joins

//________________________
// Page12
// Create bush elements.
		private class Page12 extends AbstractTrailPage
			implements SelectorOwner
		{
			public
			Page12()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			}
			
			public void
			willShow()
			{
				if (cbush == null) {
					// The adapter returns the trail to this page after a coordinate system is
					// chosen on Page6.
					cbush = new Cbush(this, new CoordValueAdapter(CREATE_BUSH_PAGE), this);
				}
				cbush.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(cbush.canFinish());
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(5);
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				if (cbush.canFinish())
					pushFinish();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				setFinishEnabled(cbush.canFinish());
				owner.selectionMaybeChanged();
			}
		}	// end Page12 - set CBUSH element joins

//________________________
// Page13
// Create scalar elements.
		private class Page13 extends AbstractTrailPage
			implements SelectorOwner
		{
			public
			Page13()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			}
			
			public void
			willShow()
			{
				if (cemd == null) {
					cemd = new Cemd(this, this);
				}
				
				// cemd.start runs only once after Page5 routes here, so the helper is not
				// restarted when the page is shown again.
				if (createNeedStart) {
					cemd.start(createOriginalGroup);
					createNeedStart = false;
				}
				
				cemd.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(cemd.canFinish());
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(5);
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				if (cemd.canFinish())
					pushFinish();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				setFinishEnabled(cemd.canFinish());
				owner.selectionMaybeChanged();
			}
		}	// end Page13 - set scalar element joins

//________________________
// Page14
// Create CONM2 elements.

		private class Page14 extends AbstractTrailPage
			implements SelectorOwner
		{
			public
			Page14()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			}
			
			public void
			willShow()
			{
				if (conm2 == null) {
					// Built like the bush helper, with an adapter that returns the trail to this
					// page from Page6.
					conm2 = new Conm2(this, new CoordValueAdapter(CREATE_CONM2_PAGE), this);
				}
				conm2.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(conm2.canFinish());
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(5);
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				if (conm2.canFinish())
					pushFinish();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				setFinishEnabled(conm2.canFinish());
				owner.selectionMaybeChanged();
			}
		}	// end Page 14 - set CONM2 element create params.
		
//________________________
// Page15
// Autorib - choose groups to rib.

		private class Page15 extends AbstractTrailPage
			implements SelectorOwner
		{
			private GroupSelectPanel	groupSelectPanel;
			
			public
			Page15()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				groupSelectPanel = new GroupSelectPanel(this, -12);
				this.add(groupSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				groupSelectPanel.willShow();
				setBackEnabled(true);
				// Next needs at least one group. Finish can already be enabled here when the
				// thickness and height still hold values from an earlier run.
				setNextEnabled(Model.getGroupSelectCount() > 0);
				setAutoribCanFinish();
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(0);
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				pushNext();
			}
			
			public void
			selectionMaybeChanged()
			{
				setNextEnabled(Model.getGroupSelectCount() > 0);
				setAutoribCanFinish();
				owner.selectionMaybeChanged();
			}
		}	// end Page15 - choose groups to rib

//________________________
// Page16
// Choose rib parameters.
		private class Page16 extends AbstractTrailPage
		{
			public Page16()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				this.add(autoribPanel, BorderLayout.NORTH);
			}
			
			public void
			willShow()
			{
				super.willShow();
				// The material list is refreshed on each showing, so materials defined since the
				// last run appear.
				ribMat1.listUpdated();
				setBackEnabled(true);
				setNextEnabled(false);
				setAutoribCanFinish();
			}
			
			public void
			leaving(int dir)
			{
			}
		}	// end Page16
//________________________
// Page17 - Mirror center and plane

		private class Page17 extends AbstractTrailPage
			implements ChooseOwner
		{
			private GridChoosePanel gridChoosePanel;
			
			public
			Page17()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				gridChoosePanel = new GridChoosePanel(this);
				this.add(gridChoosePanel, BorderLayout.CENTER);
				JPanel aPanel = new JPanel(new BorderLayout());
				aPanel.add(mirrorPanel, BorderLayout.NORTH);
				gridChoosePanel.add(aPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				gridChoosePanel.willShow();
				setBackEnabled(true);
				// Same enabling rules as the translate and rotate pages, because mirror also
				// offers both group modes.
				setNextEnabled(! intoOrigGroup);
				setFinishEnabled((Model.getElemSelectCount() > 0)
					&& (Model.getGroupSelectCount() == 1 || intoOrigGroup));
			}
			
			public void
			leaving(int dir)
			{
				gridChoosePanel.setText("");
				if (dir > 0) {
					gotoPage(5);
				}
				else if (dir < 0) {
					gotoPage(2);
				}
			}
			
			// Support for the ChooseOwner interface.
			// Choosing a grid fills in the mirror center.
			
			public boolean
			itemChosen(int index, ItemIterator ignore)
			{
				// The chosen grid is converted into mirrorCoord's current system before the center
				// fields are filled.
				Grid p = gridAccessor.getGrid(index);
				CoordUtils.gridBasicToCoord(p, mirrorCoord.getValue());
				mirrorX.setValue(p.x);
				mirrorY.setValue(p.y);
				mirrorZ.setValue(p.z);
				return false;
			}
			
			public boolean
			itemUnchosen(int ignore1, ItemIterator ignore2)
			{
				return false;
			}
			
			public int
			canUndo()
			{
				return 0;
			}
			
			public void
			undo()
			{
			}
			
			public void
			chooseDone()
			{
				pushNext();
			}
			
			public void
			chooseNone()
			{
			}
		}	// end Page17 - mirror center and plane

//________________________
// Page18
// Create gap elements.
		private class Page18 extends AbstractTrailPage
			implements SelectorOwner
		{
			public
			Page18()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			}
			
			public void
			willShow()
			{
				if (cgap == null) {
					// Built like the bush helper. Its adapter returns the trail to CREATE_GAP_PAGE
					// after a coordinate choice.
					cgap = new Cgap(this, new CoordValueAdapter(CREATE_GAP_PAGE), this);
				}
				cgap.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(cgap.canFinish());
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(5);
				}
			}
			
			// Support for the SelectorOwner interface.
			public void
			selectionDone()
			{
				if (cgap.canFinish())
					pushFinish();
				else
					Toolkit.getDefaultToolkit().beep();
			}
			
			public void
			selectionMaybeChanged()
			{
				setFinishEnabled(cgap.canFinish());
				owner.selectionMaybeChanged();
			}
		}	// end Page18 - set GAP element joins

//________________________
// UTILITY CLASS
// Sends the trail to the coordinate system page and remembers where to
// return when a CoordValue asks for a new coordinate system.
		private class CoordValueAdapter	implements CoordValueListener
		{
			/**
			 * The page to return to after Page6. Several adapters share the single coordinate page
			 * and each keeps its own return page.
			 */
			private int returnPage;
			
			public
			CoordValueAdapter(int returnPage)
			{
				this.returnPage = returnPage;
			}
			
			public void
			changeCoord(CoordValue triggerSource)
			{
				currentCoordValue = triggerSource;
				coordReturnPage = returnPage;
				gotoPage(CREATE_COORD_PAGE);
			}
		}
		
	}	// end class CreateElem - new element trail
}
