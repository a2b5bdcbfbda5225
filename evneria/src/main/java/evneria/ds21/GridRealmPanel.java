package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.ChooseOwner;
import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.EditItemAltTrail;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IntValue;
import evneria.ds04.ItemIterator;
import evneria.ds04.ListPickListener;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.DeformMeshAccessor;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;
import evneria.ds90.DeformMesh;
import evneria.ds90.Result;
import evneria.ds90.ResultFilter;

public class GridRealmPanel extends AbstractRealmPanel
{
	private SelectorOwner	owner;
	private final GridAccessor	gridAccessor;
	  private CreateGrid			createGrid = null;
	  private final String			CREATE_ITEM = "createGrid";
	  private EditGrid				editGrid = null;
	  private final String			EDIT_ITEM = "editGrid";
	private Grid			gridq;

	// Commands of GridAccessor.modifySelectedItems(command, item, iv1, iv2, rv),
	// applied by the model to every selected grid.
	//   EDIT_LOCATION	set the coordinates of the grids: item.x/y/z are
	//					X1/X2/X3 in the coordinate system iv2 (index, -1 basic),
	//					iv1 masks the components to set (1 X1, 2 X2, 4 X3)
	//   EDIT_TRANSLATE	move the grids by the basic vector item.x/y/z times rv
	//   EDIT_COORD		set the grids' coordinate system to item.ocid
	//   EDIT_PS		set the grids' permanent single point constraints to item.ps
	public static final int EDIT_LOCATION = 1;
	public static final int EDIT_TRANSLATE = 2;
	public static final int EDIT_COORD = 3;
	public static final int EDIT_PS = 4;

	// Component masks for EDIT_LOCATION
	private static final int MASK_X1 = 1;
	private static final int MASK_X2 = 2;
	private static final int MASK_X3 = 4;

	// Edit operation choices (besides the commands above)
	private static final int EDIT_MERGE = 101;
	private static final int EDIT_DEFORM = 102;

	// Edit trail page indices
	private static final int EDIT_LOCATION_PAGE = 1;
	private static final int EDIT_TRANSLATE_PAGE = 2;
	private static final int EDIT_GRIDCOORD_PAGE = 3;
	private static final int EDIT_PS_PAGE = 4;
	private static final int EDIT_MERGE_PAGE = 5;
	private static final int EDIT_DEFORM_PAGE = 6;
	private static final int EDIT_COORD_PAGE = 7;

	// Create trail page indices
	private static final int CREATE_GRID_PAGE = 0;
	private static final int CREATE_COORD_PAGE = 1;

	/**
	 * Returns the Lua name of an edit command constant.
	 */
	public static String
	getLuaEditString(int command)
	{
		String str;
		switch(command) {
			case EDIT_LOCATION:		str = "EDIT_LOCATION";		break;
			case EDIT_TRANSLATE:	str = "EDIT_TRANSLATE";		break;
			case EDIT_COORD:		str = "EDIT_COORD";			break;
			case EDIT_PS:			str = "EDIT_PS";			break;
			// Unknown commands are returned as the bare number, without the class prefix.
			default:				return String.valueOf(command);
		}
		return("evneria.ds21.GridRealmPanel."+str);
	}
//________________________
// CONSTRUCTION
// Create and initialize the grid data management and display panel.

	public
	GridRealmPanel(SelectorOwner owner, ResourceBundle bundle)
	{
		this.owner = owner;
		gridq = new Grid();
		gridAccessor = Model.getGridAccessor();
		addMainPanel(new MainPanel());
	}

	public void
	startCreateGrid()
	{
		if (createGrid == null) {
			createGrid = new CreateGrid(this);
			add(createGrid, CREATE_ITEM);
			}
		((CardLayout)getLayout()).show(this, CREATE_ITEM);
		createGrid.start();
	}
	
	public void
	startEditGrid()
	{
		if (editGrid == null) {
			editGrid = new EditGrid(this);
			add(editGrid, EDIT_ITEM);
			}
		((CardLayout)getLayout()).show(this, EDIT_ITEM);
		editGrid.start();		
	}
	
	public void
	startEditItemAlt()
	{
		if (editItemAltTrail == null) {
			editItemAltTrail = new EditItemAltTrail(this);
			add(editItemAltTrail, EDITITEMALT);
			}
		((CardLayout)getLayout()).show(this, EDITITEMALT);
		editItemAltTrail.start();		
	}
	
	public void
	editItemAltFinished(int mode)
	{
		if (mode == EditItemAltTrail.EDIT_USERID) {	// renumber the selected grids
			int n = Model.getGridSelectCount();
			int id = editItemAltTrail.getBaseID();
			// Renumbering starts at 1 or above, and the base is lowered so that id + n never
			// exceeds 100000000. For example, with 5 selected grids and base 99999998, the base
			// becomes 99999995.
			if (id < 1) id = 1;
			if ((id + n) > 100000000)
				id = 100000000 - n;
			Model.undoOpen("Change Grid IDs");
			gridAccessor.resetUserIDs(id);
			Model.undoClose();
			}
	}
	
	public void
	cancelTrail()
	{
		// Only the visible trail is cancelled, and each trail is checked because any of them may
		// not yet exist.
		if (createGrid != null && createGrid.isVisible())
			createGrid.pushCancel();
		if (editGrid != null && editGrid.isVisible())
			editGrid.pushCancel();
		if (editItemAltTrail != null && editItemAltTrail.isVisible())
			editItemAltTrail.pushCancel();
	}

	// Copies the first selected grid into gridq.
	private void
	loadFirstSelectedGrid()
	{
		// Callers must ensure at least one grid is selected.
		Grid g = gridAccessor.getFirstSelectedItem();
		gridq.userID = g.userID;
		gridq.name = g.name;
		gridq.state = g.state;
		gridq.x = g.x;
		gridq.y = g.y;
		gridq.z = g.z;
		gridq.ocid = g.ocid;
		gridq.ps = g.ps;
	}
//________________________
// MAIN MODULE PANEL
// The grid selection panel with a button to pick coincident grids.

	private class MainPanel extends ModulePanel implements SelectorOwner
	{
		private GridSelectPanel		gridSelectPanel;
		private JButton				pickCoincidentButton;
		private FloatValue			pickTol;

		public
		MainPanel()
		{
			super(new BorderLayout());
			gridSelectPanel = new GridSelectPanel(this);
			add(gridSelectPanel, BorderLayout.CENTER);
			
			JPanel aPanel = new JPanel(new BorderLayout());
			JPanel bPanel = new JPanel(new GridLayout(0, 2, 2, 2));
			
			pickTol = new FloatValue("Coincidence Tolerance:");
			bPanel.add(pickTol.getLabelComponent());
			bPanel.add(pickTol.getValueComponent());
			
			pickCoincidentButton = new JButton();
			pickCoincidentButton.setText("Pick Coincident Grids");
			pickCoincidentButton.setFont(FontGlobals.dialog11);
			pickCoincidentButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// keep only the selected grids that coincide with another
						gridAccessor.pickCoincidentSelectedItems(pickTol.getValue());
						willShow();
						owner.selectionMaybeChanged();
						MainWindow.repaintAllCanvases();
						}
					});
			bPanel.add(pickCoincidentButton);
			
			aPanel.add(bPanel, BorderLayout.NORTH);
			gridSelectPanel.add(aPanel, BorderLayout.CENTER);
		}
		
		private void
		setButtonsEnabled()
		{
			// Coincidence needs at least two selected grids.
			pickCoincidentButton.setEnabled(Model.getGridSelectCount() > 1);
			MainWindow.setEditMenuItemsEnabled(
				editItemText(), true, canEditItem(), false, false, canDelete());
		}
		
		public void
		willShow()
		{
			gridSelectPanel.willShow();
			setButtonsEnabled();
		}
		
		public String
		editItemText()
		{
			return "Grids";
		}
		
		public boolean
		canDelete()
		{
			return Model.getGridSelectCount() > 0;
		}
		
		public void
		delete()
		{
			// Without a selection, no undo step is opened.
			if (!canDelete()) return;
			Model.undoOpen("Delete Grids");
			gridAccessor.deleteSelectedItems();
			Model.undoClose();
			MainWindow.repaintAllCanvases();
			willShow();
		}
		
		public void newItem()
		{
			startCreateGrid();
		}
		
		public boolean canEditItem()
		{
			return Model.getGridSelectCount() > 0;
		}
		
		public void editItem()
		{
			if (!canEditItem()) return;
			startEditGrid();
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
			setButtonsEnabled();
			owner.selectionMaybeChanged();
		}
	}
//________________________
// EDIT GRID TRAIL

	private class EditGrid extends AbstractTrail
		implements SelectorOwner, ActionListener
	{
	// When constructing this Trail, create all cards (its Pages) but do
	// not make any selections on them.
		public
		EditGrid(AbstractRealmPanel realmPanel)
		{
			super(realmPanel);

			jRadioButton1.setFont(FontGlobals.dialog11);
			jRadioButton1.setText("Change Grids' Location");
			jRadioButton1.setSelected(true);
			
			jRadioButton2 = new JRadioButton();
			jRadioButton2.setFont(FontGlobals.dialog11);
			jRadioButton2.setText("Translate Grids");
			
			jRadioButton3 = new JRadioButton();
			jRadioButton3.setFont(FontGlobals.dialog11);
			jRadioButton3.setText("Change Grids' Coordinate System");
			
			jRadioButton4 = new JRadioButton();
			jRadioButton4.setFont(FontGlobals.dialog11);
			jRadioButton4.setText("Change Grids' Permanent Constraints");
			
			jRadioButton5 = new JRadioButton();
			jRadioButton5.setFont(FontGlobals.dialog11);
			jRadioButton5.setText("Merge Coincident Grids");
			
			jRadioButton6 = new JRadioButton();
			jRadioButton6.setFont(FontGlobals.dialog11);
			jRadioButton6.setText("Move Grids by a Deform Result");
			
			ButtonGroup group = new ButtonGroup();
			group.add(jRadioButton1);
			group.add(jRadioButton2);
			group.add(jRadioButton3);
			group.add(jRadioButton4);
			group.add(jRadioButton5);
			group.add(jRadioButton6);
			jRadioButton1.addActionListener(this);
			jRadioButton2.addActionListener(this);
			jRadioButton3.addActionListener(this);
			jRadioButton4.addActionListener(this);
			jRadioButton5.addActionListener(this);
			jRadioButton6.addActionListener(this);
				
			page0Panel.add(jRadioButton1);
			page0Panel.add(jRadioButton2);
			page0Panel.add(jRadioButton3);
			page0Panel.add(jRadioButton4);
			page0Panel.add(jRadioButton5);
			page0Panel.add(jRadioButton6);
			
		// Location panel
			locationPanel = new JPanel(new GridLayout(0, 2));
			locCoord = new CoordValue(
				"Ref. Coord. System:", new CoordValueAdapter(EDIT_LOCATION_PAGE));
			locCoord.setValue(-1);
			locationPanel.add(locCoord.getLabelComponent());
			locationPanel.add(locCoord.getValueComponent());
			locCoordType = new JLabel();
			locCoordType.setFont(FontGlobals.dialog11);
			locCoordInfo = new JLabel();
			locCoordInfo.setFont(FontGlobals.dialog11);
			locCoordType.setText(CoordUtils.getCoordTypeString(-1));
			locCoordInfo.setText(CoordUtils.getCoordInfoString(-1));
			locationPanel.add(locCoordType);
			locationPanel.add(locCoordInfo);
			locX = new FloatValue("X1", 0.0f);
			locY = new FloatValue("X2", 0.0f);
			locZ = new FloatValue("X3", 0.0f);
			locationPanel.add(locX.getLabelComponent());
			locationPanel.add(locX.getValueComponent());
			locationPanel.add(locY.getLabelComponent());
			locationPanel.add(locY.getValueComponent());
			locationPanel.add(locZ.getLabelComponent());
			locationPanel.add(locZ.getValueComponent());
			
		// Translate panel
			transPanel = new JPanel(new GridLayout(0, 2));
			lineChoosePanel = new OrderedGridChoosePanel(this, 2);
			transCoord = new CoordValue(
				"Ref. Coord. System:", new CoordValueAdapter(EDIT_TRANSLATE_PAGE));
			transCoord.setValue(-1);
			transPanel.add(transCoord.getLabelComponent());
			transPanel.add(transCoord.getValueComponent());
			transCoordType = new JLabel();
			transCoordType.setFont(FontGlobals.dialog11);
			transCoordInfo = new JLabel();
			transCoordInfo.setFont(FontGlobals.dialog11);
			transCoordType.setText(CoordUtils.getCoordTypeString(-1));
			transCoordInfo.setText(CoordUtils.getCoordInfoString(-1));
			transPanel.add(transCoordType);
			transPanel.add(transCoordInfo);
			lineX = new FloatValue("Offset U1", 0.0f);
			lineY = new FloatValue("Offset U2", 0.0f);
			lineZ = new FloatValue("Offset U3", 0.0f);
			lineScale = new FloatValue("Offset Scale Factor", 0.0f);
			transPanel.add(lineX.getLabelComponent());
			transPanel.add(lineX.getValueComponent());
			transPanel.add(lineY.getLabelComponent());
			transPanel.add(lineY.getValueComponent());
			transPanel.add(lineZ.getLabelComponent());
			transPanel.add(lineZ.getValueComponent());
			transPanel.add(lineScale.getLabelComponent());
			transPanel.add(lineScale.getValueComponent());
			
		// Grid coordinate system panel
			gridCoordPanel = new JPanel(new GridLayout(0, 2));
			gridCoord = new CoordValue(
				"Grid Coord. System:", new CoordValueAdapter(EDIT_GRIDCOORD_PAGE));
			gridCoord.setValue(-1);
			gridCoordPanel.add(gridCoord.getLabelComponent());
			gridCoordPanel.add(gridCoord.getValueComponent());
			
		// Permanent constraints panel
			psPanel = new JPanel(new GridLayout(0, 2));
			psValue = new IntValue("Permanent Constraints (PS):");
			psPanel.add(psValue.getLabelComponent());
			psPanel.add(psValue.getValueComponent());
			
		// Merge panel
			mergePanel = new JPanel(new GridLayout(0, 2));
			mergeTol = new FloatValue("Grid Merge Tolerance:");
			mergePanel.add(mergeTol.getLabelComponent());
			mergePanel.add(mergeTol.getValueComponent());
			
		// Deform panel
			deformPanel = new JPanel(new GridLayout(0, 2));
			deformScale = new FloatField();
			deformScale.setFont(FontGlobals.dialog11);
			deformScale.setFloat(1f);
			JLabel scaleLabel = new JLabel();
			scaleLabel.setFont(FontGlobals.dialog11);
			scaleLabel.setText("Scale Factor");
			deformPanel.add(scaleLabel);
			deformPanel.add(deformScale);
			
		// Cluster all the pages into a logical sequence of user interactions.

			trailLabel.setText("Edit Grids");
			
			// The order of these pages fixes their indices, which must match EDIT_LOCATION_PAGE
			// through EDIT_COORD_PAGE (1 to 7), with Page0 at index 0. Adding, removing or
			// reordering a page means renumbering those constants as well.
			this.addTrailPage(new Page0(), "Choose Operation");
			this.addTrailPage(new Pagei(locationPanel), "Choose New Location");
			this.addTrailPage(new Page2(), "Choose Offset");
			this.addTrailPage(new Pagei(gridCoordPanel), "Choose Grid Coord. System");
			this.addTrailPage(new Pagei(psPanel), "Choose Permanent Constraints");
			this.addTrailPage(new Page5(), "Choose Merge Tolerance");
			this.addTrailPage(new Page6(), "Choose Deform Result");
			this.addTrailPage(new Page7(), "Choose Coordinate System");
		}
		
		public void
		actionPerformed(ActionEvent e)
		{
			if (e.getSource()==jRadioButton1) {
				editType = EDIT_LOCATION;
			}
			else if (e.getSource()==jRadioButton2) {
				editType = EDIT_TRANSLATE;
			}
			else if (e.getSource()==jRadioButton3) {
				editType = EDIT_COORD;
			}
			else if (e.getSource()==jRadioButton4) {
				editType = EDIT_PS;
			}
			else if (e.getSource()==jRadioButton5) {
				editType = EDIT_MERGE;
			}
			else if (e.getSource()==jRadioButton6) {
				editType = EDIT_DEFORM;
			}
			
			willShow();
		}
		
		// Page0 data - choice of operation
		private int editType = EDIT_LOCATION;
		private JPanel page0Panel = new JPanel(new GridLayout(0, 1));	
			private JRadioButton jRadioButton1 = new JRadioButton();
			private JRadioButton jRadioButton2;
			private JRadioButton jRadioButton3;
			private JRadioButton jRadioButton4;
			private JRadioButton jRadioButton5;
			private JRadioButton jRadioButton6;
			
		// Page1 data - new location
		private JPanel locationPanel;
			private CoordValue	locCoord;
				private JLabel	locCoordType;
				private JLabel	locCoordInfo;
			private FloatValue	locX;
			private FloatValue	locY;
			private FloatValue	locZ;
		
		// Page2 data - translation vector, attached at the base point
		private JPanel transPanel;
			private OrderedGridChoosePanel lineChoosePanel;
			private CoordValue	transCoord;
				private JLabel	transCoordType;
				private JLabel	transCoordInfo;
			private FloatValue	lineX;
			private FloatValue	lineY;
			private FloatValue	lineZ;
			private FloatValue	lineScale;
			private float		baseX;
			private float		baseY;
			private float		baseZ;
		
		// Page3 data - grid coordinate system
		private JPanel gridCoordPanel;
			private CoordValue	gridCoord;
		
		// Page4 data - permanent constraints
		private JPanel psPanel;
			private IntValue	psValue;
		
		// Page5 data - merge tolerance
		private JPanel mergePanel;
			private FloatValue	mergeTol;
		
		// Page6 data - deform result and scale
		private JPanel deformPanel;
			private FloatField	deformScale;
			private int			currentResult = -1;
			private DeformMesh	deformMeshq = new DeformMesh();
	
		// Coordinate Page data
		private int coordReturnPage;
		private CoordValue currentCoordValue;
		
		// These next methods do the real work.
		// The data from the previous pages are ready to be used now.
		
		protected void
		canceled()
		{
			// Cancelling removes any deform preview, so it does not stay on the canvases.
			clearDeformResult();
			MainWindow.repaintAllCanvases();
		}
		
		protected void
		finished()
		{
			int		mask;
			float	scale;

			if (editType == EDIT_LOCATION) {
				mask = 0;
				if (locX.isSelected()) mask |= MASK_X1;
				if (locY.isSelected()) mask |= MASK_X2;
				if (locZ.isSelected()) mask |= MASK_X3;
				// With no component selected there is nothing to change. Return before an undo
				// step is opened, and skip the notify and repaint below.
				if (mask == 0) return;
				gridq.x = locX.getValue();
				gridq.y = locY.getValue();
				gridq.z = locZ.getValue();
				Model.undoOpen("Change Grids' Location");
				// iv1 is the component mask and iv2 is the reference system the X1..X3 values are
				// given in. For example, selecting only X1 and X3 gives mask 5, so the grids keep
				// their X2.
				gridAccessor.modifySelectedItems(
					EDIT_LOCATION, gridq, mask, locCoord.getValue(), 0.0f);
				Model.undoClose();
			}
			
			else if (editType == EDIT_TRANSLATE) {
				int ico = transCoord.getValue();
				// the base point in the reference system
				gridq.x = baseX;
				gridq.y = baseY;
				gridq.z = baseZ;
				CoordUtils.gridBasicToCoord(gridq, ico);
				float v1 = gridq.x;
				float v2 = gridq.y;
				float v3 = gridq.z;
				gridq.x = lineX.getValue();
				gridq.y = lineY.getValue();
				gridq.z = lineZ.getValue();
				// gridq.x/y/z now hold the basic offset vector, not a location. With
				// EDIT_TRANSLATE the model moves each selected grid by this vector times scale.
				CoordUtils.vectorCoordToBasic(v1, v2, v3, gridq, ico);
				scale = lineScale.getValue();
				// A scale of 0 would move nothing, so it is treated as 1.
				if (scale == 0.0f) scale = 1.0f;
				Model.undoOpen("Translate Grids");
				gridAccessor.modifySelectedItems(EDIT_TRANSLATE, gridq, 0, 0, scale);
				Model.undoClose();
			}
			
			else if (editType == EDIT_COORD) {
				gridq.ocid = gridCoord.getValue();
				Model.undoOpen("Change Grids' Coordinate System");
				gridAccessor.modifySelectedItems(EDIT_COORD, gridq, 0, 0, 0.0f);
				Model.undoClose();
			}
			
			else if (editType == EDIT_PS) {
				gridq.ps = psValue.getValue();
				Model.undoOpen("Change Grids' Permanent Constraints");
				gridAccessor.modifySelectedItems(EDIT_PS, gridq, 0, 0, 0.0f);
				Model.undoClose();
			}
			
			else if (editType == EDIT_MERGE) {
				Model.undoOpen("Merge Grids");
				gridAccessor.mergeSelectedItems(mergeTol.getValue());
				Model.undoClose();
			}
			
			else if (editType == EDIT_DEFORM) {
				// Keep the result index before clearDeformResult(), which resets currentResult to
				// -1. Reading currentResult after the clear would pass -1 to applyDeformResult.
				int result = currentResult;
				scale = deformScale.toFloat();
				// The preview mesh is removed before the grids are moved, so it is not left
				// showing over the moved grids.
				clearDeformResult();
				Model.undoOpen("Move Grids by Deform Result");
				gridAccessor.applyDeformResult(result, scale);
				Model.undoClose();
			}
			
			owner.selectionMaybeChanged();
			MainWindow.repaintAllCanvases();
		} // end finished() - editing grids

	// Start each edit from the first selected grid, in the current
	// reference systems.
		
		protected void
		starting()
		{
			// Reads the first selected grid, so at least one grid must be selected when the trail
			// starts. MainPanel checks this with canEditItem() before starting the trail.
			loadFirstSelectedGrid();
			// The base point defaults to the first selected grid until two grids are chosen on the
			// translate page.
			baseX = gridq.x;
			baseY = gridq.y;
			baseZ = gridq.z;
			
			showLocation();
			
			lineChoosePanel.clear();
			lineX.setValue(0.0f);
			lineY.setValue(0.0f);
			lineZ.setValue(0.0f);
			// A non-zero scale factor from a previous edit is kept. Only 0 is replaced by 1.
			if (lineScale.getValue() == 0.0f) lineScale.setValue(1.0f);
			
			gridCoord.setValue(gridq.ocid);
			psValue.setValue(gridq.ps);
			
			// No deform result is picked at the start of an edit, so Page6 cannot finish until one
			// is picked.
			currentResult = -1;
		}
		
		// Shows the location of the first selected grid in the reference
		// system; only the components then changed are applied.
		private void
		showLocation()
		{
			// Converts a copy, so gridq keeps the basic location that finished() and the translate
			// base point rely on.
			Grid p = new Grid();
			p.x = gridq.x;
			p.y = gridq.y;
			p.z = gridq.z;
			// The fields show the location in the current reference system. Page7 calls this again
			// whenever locCoord changes.
			CoordUtils.gridBasicToCoord(p, locCoord.getValue());
			locX.setValue(p.x);
			locY.setValue(p.y);
			locZ.setValue(p.z);
			locX.setMultiple(true);
			locY.setMultiple(true);
			locZ.setMultiple(true);
		}
		
		// Removes the preview of the deform result.
		private void
		clearDeformResult()
		{
			// Only clear the deform meshes when a preview was added by pickItem.
			if (currentResult > -1)
				Model.getDeformMeshAccessor().deleteAll();
			currentResult = -1;
		}
		
		// Support for the SelectorOwner interface (the grids chosen
		// on the translate page).
		public void
		selectionDone()
		{
			pushFinish();
		}
		
		public void
		selectionMaybeChanged()
		{
			// The first chosen grid is the base point; the second one
			// defines the offset vector from it.
			int listSize = lineChoosePanel.getListSize();
			// At least two chosen grids are needed. The first is the base point, and the second
			// minus the first is the offset in basic coordinates. For example, (1,2,3) then
			// (4,6,3) gives (3,4,0) in basic, which is then converted to the transCoord components
			// at the base point.
			if (listSize > 1) {
				int first = lineChoosePanel.getListAt(0);
				int second = lineChoosePanel.getListAt(1);
				Grid q = gridAccessor.getGrid(first);
				float x = q.x;
				float y = q.y;
				float z = q.z;
				Grid r = gridAccessor.getGrid(second);
				r.x -= x;
				r.y -= y;
				r.z -= z;
				CoordUtils.vectorBasicToCoord(x, y, z, r, transCoord.getValue());
				// The base point is replaced by the first chosen grid, so finished() converts the
				// offset at that point and not at the first selected grid.
				baseX = x;
				baseY = y;
				baseZ = z;
				lineX.setValue(r.x);
				lineY.setValue(r.y);
				lineZ.setValue(r.z);
			}
			MainWindow.repaintAllCanvases();
		}
		
//________________________
// EditGrid Page0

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
				setNextEnabled(true);
				setFinishEnabled(false);
			}
			
			public void
			leaving(int dir)
			{
				// Only going forward leaves the choice page. The target page is chosen by
				// editType, and each radio button sets one of the six types.
				if (dir > 0) {
					if (editType == EDIT_LOCATION) {
						gotoPage(EDIT_LOCATION_PAGE);
					}
					else if (editType == EDIT_TRANSLATE) {
						gotoPage(EDIT_TRANSLATE_PAGE);
					}
					else if (editType == EDIT_COORD) {
						gotoPage(EDIT_GRIDCOORD_PAGE);
					}
					else if (editType == EDIT_PS) {
						gotoPage(EDIT_PS_PAGE);
					}
					else if (editType == EDIT_MERGE) {
						gotoPage(EDIT_MERGE_PAGE);
					}
					else if (editType == EDIT_DEFORM) {
						gotoPage(EDIT_DEFORM_PAGE);
					}
				}
			}
		}
		
//________________________
// Pagei - a panel of new values: Page1 new location, Page3 grid
// coordinate system, Page4 permanent constraints

		private class Pagei extends AbstractTrailPage
		{
			public
			Pagei(JPanel panel)
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				this.add(panel, BorderLayout.NORTH);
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
				// Back always returns to the choice page, whichever operation page this is.
				if (dir < 0) {
					gotoPage(0);
				}
			}
		} // end Pagei
		
//________________________
// Page2 - translation vector

		private class Page2 extends AbstractTrailPage
		{
			public
			Page2()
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
				setNextEnabled(false);
				setFinishEnabled(true);
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(0);
				}
			}
		} // end Page2
		
//________________________
// Page5 - merge tolerance

		private class Page5 extends AbstractTrailPage
		{
			public
			Page5()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				this.add(mergePanel, BorderLayout.NORTH);
			}
			
			public void
			willShow()
			{
				super.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				// Merging needs at least two selected grids.
				setFinishEnabled(Model.getGridSelectCount() > 1);
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					gotoPage(0);
				}
			}
		} // end Page5
		
//________________________
// Page6 - deform result and scale factor
// Picking a result shows it on the selected grids.

		private class Page6 extends AbstractTrailPage
			implements ListPickListener, ActionListener
		{
			private GenericListPanel resultListPanel;
			
			public
			Page6()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				resultListPanel = new GenericListPanel(this, Model.getResultAccessor());
				ResultFilter filter = new ResultFilter(true);
				filter.setRClassFilter(Result.RCLASS_DISP, false);
				filter.setRClassFilter(Result.RCLASS_MODE, false);
				filter.setRClassFilter(Result.RCLASS_DVG, false);
				filter.setRClassFilter(Result.RCLASS_SHP, false);
				filter.setRClassFilter(Result.RCLASS_AUTODVG, false);
				resultListPanel.setListFilter(filter);
				this.add(resultListPanel, BorderLayout.CENTER);
				
				deformScale.addActionListener(this);
				
				this.add(deformPanel, BorderLayout.SOUTH);
			}
			
			public void
			willShow()
			{
				super.willShow();
				// Keep the picked result in a local so it can be selected again after the list is
				// cleared and refreshed.
				int result = currentResult;
				// Post-processing is stopped while this page shows its own deform preview.
				MainWindow.stopPostProcessing();
				resultListPanel.clearSelection();
				resultListPanel.listUpdated();
				if (result > -1)
					resultListPanel.setSelectedMappedIndex(result);
				setBackEnabled(true);
				setNextEnabled(false);
				setCanFinish();
			}
			
			public void
			leaving(int dir)
			{
				if (dir < 0) {
					clearDeformResult();
					resultListPanel.clearSelection();
					MainWindow.repaintAllCanvases();
					gotoPage(0);
				}
			}
			
			private void
			setCanFinish()
			{
				if (currentResult < 0)
					setFinishEnabled(false, "Need a deform result");
				else if (deformScale.toFloat() == 0.0f)
					setFinishEnabled(false, "Need a scale factor");
				else
					setFinishEnabled(true);
			}
			
			// A new scale factor updates the preview.
			public void
			actionPerformed(ActionEvent e)
			{
				DeformMeshAccessor a = Model.getDeformMeshAccessor();
				// The preview is updated only while one exists. Otherwise a scale change just
				// rechecks Finish.
				if (currentResult > -1 && a.getCount() > 0) {
					DeformMesh mesh = a.getDeformMesh(0);
					mesh.scale = deformScale.toFloat();
					a.modifyItem(0, mesh);
					MainWindow.repaintAllCanvases();
				}
				setCanFinish();
			}
			
			// Support for the ListPickListener interface.
			public void
			pickItem(int index)
			{
				currentResult = index;
				DeformMeshAccessor a = Model.getDeformMeshAccessor();
				// Only one preview mesh is kept at a time. actionPerformed and the scale field
				// rely on it being item 0.
				a.deleteAll();
				deformMeshq.dclass = DeformMesh.DCLASS_STATIC | DeformMesh.DCLASS_SELGRID_MASK;
				deformMeshq.result = currentResult;
				deformMeshq.speed = 1;
				a.addItem(deformMeshq);
				DeformMesh mesh = a.getDeformMesh(0);
				// The scale field is set from the mesh as stored by the accessor, not from
				// deformMeshq.
				deformScale.setFloat(mesh.scale);
			}
			
			public void
			unpickItem(int index)
			{
				// Only clear the preview when the unpicked result is the one being shown.
				if (currentResult == index) {
					Model.getDeformMeshAccessor().deleteAll();
					currentResult = -1;
				}
			}
			
			public void
			pickSequenceDone()
			{
				setCanFinish();
				MainWindow.repaintAllCanvases();
			}
			
			public void
			doubleClickItem(int index)
			{
			}
		} // end Page6 - deform result
		
//________________________
// Page7 - Coordinate system choices
		
		private class Page7 extends AbstractTrailPage
			implements ListSelectorOwner
		{
			private CoordSelectPanel	coordSelectPanel;
			
			public
			Page7()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				coordSelectPanel = new CoordSelectPanel(this);
				this.add(coordSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				// currentCoordValue is set by CoordValueAdapter before this page is reached, so it
				// is not null here.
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
				// Either direction returns to the page whose CoordValue opened this page, as
				// recorded by CoordValueAdapter. A direction of 0 stays.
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
				// Only the location page shows values in its reference system, so only a locCoord
				// change refreshes them. transCoord is applied when the edit finishes.
				if (currentCoordValue == locCoord) {
					locCoordType.setText(CoordUtils.getCoordTypeString(index));
					locCoordInfo.setText(CoordUtils.getCoordInfoString(index));
					showLocation();
				}
				else if (currentCoordValue == transCoord) {
					transCoordType.setText(CoordUtils.getCoordTypeString(index));
					transCoordInfo.setText(CoordUtils.getCoordInfoString(index));
				}
				MainWindow.repaintAllCanvases();
			}
		}	// end Page7 - coordinate system choices

//________________________
// UTILITY CLASS
// Sends the trail to the coordinate system page and remembers where to
// return when a CoordValue asks for a new coordinate system.
		
		private class CoordValueAdapter	implements CoordValueListener
		{
			private int returnPage;
			
			public
			CoordValueAdapter(int returnPage)
			{
				this.returnPage = returnPage;
			}
			
			public void
			changeCoord(CoordValue triggerSource)
			{
				// The trail remembers which value asked and where to come back, so Page7 can serve
				// all three CoordValues on the edit trail.
				currentCoordValue = triggerSource;
				coordReturnPage = returnPage;
				gotoPage(EDIT_COORD_PAGE);
			}
		}
	}	// end class EditGrid
	
//________________________
// CREATE GRID TRAIL

	private class CreateGrid extends AbstractTrail
	{
	// When constructing this TrailPanel, create all cards (its Pages) but do
	// not make any selections on them.
		
		public
		CreateGrid(AbstractRealmPanel realmPanel)
		{
			super(realmPanel);
			
			createPanel = new JPanel(new GridLayout(0, 2));
			baseCoord = new CoordValue(
				"Ref. Coord. System:", new CoordValueAdapter());
			baseCoord.setValue(-1);
			createPanel.add(baseCoord.getLabelComponent());
			createPanel.add(baseCoord.getValueComponent());
			baseCoordType = new JLabel();
			baseCoordType.setFont(FontGlobals.dialog11);
			baseCoordInfo = new JLabel();
			baseCoordInfo.setFont(FontGlobals.dialog11);
			baseCoordType.setText(CoordUtils.getCoordTypeString(-1));
			baseCoordInfo.setText(CoordUtils.getCoordInfoString(-1));
			createPanel.add(baseCoordType);
			createPanel.add(baseCoordInfo);
			baseX = new FloatValue("X1", 0.0f);
			baseY = new FloatValue("X2", 0.0f);
			baseZ = new FloatValue("X3", 0.0f);
			createPanel.add(baseX.getLabelComponent());
			createPanel.add(baseX.getValueComponent());
			createPanel.add(baseY.getLabelComponent());
			createPanel.add(baseY.getValueComponent());
			createPanel.add(baseZ.getLabelComponent());
			createPanel.add(baseZ.getValueComponent());
			createPanel.add(new JPanel());
			createPanel.add(new JPanel());
			newGridCoord = new CoordValue(
				"Grid Coord. System:", new CoordValueAdapter());
			newGridCoord.setValue(-1);
			createPanel.add(newGridCoord.getLabelComponent());
			createPanel.add(newGridCoord.getValueComponent());
			newPs = new IntValue("Permanent Constraints (PS):");
			createPanel.add(newPs.getLabelComponent());
			createPanel.add(newPs.getValueComponent());
			
		// Cluster all the pages into a logical sequence of user interactions.
			this.trailLabel.setText("Create a New Grid");
			
			// Page indices follow this order and must match CREATE_GRID_PAGE (0) and
			// CREATE_COORD_PAGE (1).
			this.addTrailPage(new Page0(), "Choose Location");
			this.addTrailPage(new Page1(), "Choose Coordinate System");
		}
		
		// Page0 data - location and attributes of the new grid
		private JPanel createPanel;
			private CoordValue	baseCoord;
				private JLabel	baseCoordType;
				private JLabel	baseCoordInfo;
			private FloatValue	baseX;
			private FloatValue	baseY;
			private FloatValue	baseZ;
			private CoordValue	newGridCoord;
			private IntValue	newPs;
		
		// Coordinate page data
		private CoordValue currentCoordValue;
		
		protected void
		canceled()
		{
		}
		
		protected void
		finished()
		{
			// gridq may still hold the ID, name and state of a grid loaded by the edit trail, so
			// they are reset for the new grid.
			gridq.userID = 0;
			gridq.name = "";
			gridq.state = 0;
			gridq.x = baseX.getValue();
			gridq.y = baseY.getValue();
			gridq.z = baseZ.getValue();
			// The entered X1..X3 are in baseCoord and are stored in basic coordinates.
			// newGridCoord is kept separately as the grid's own coordinate system.
			CoordUtils.gridCoordToBasic(gridq, baseCoord.getValue());
			gridq.ocid = newGridCoord.getValue();
			gridq.ps = newPs.getValue();
			Model.undoOpen("New Grid");
			gridAccessor.addItem(gridq);
			Model.undoClose();
			owner.selectionMaybeChanged();
			MainWindow.repaintAllCanvases();
		}
		
		protected void
		starting()
		{
		}
		
//________________________
// Page 0 - location of the new grid.
// Choosing a grid fills in its location.

		private class Page0 extends AbstractTrailPage
			implements ChooseOwner
		{
			private GridChoosePanel gridChoosePanel;
			
			public
			Page0()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				gridChoosePanel = new GridChoosePanel(this);
				this.add(gridChoosePanel, BorderLayout.CENTER);
				JPanel aPanel = new JPanel(new BorderLayout());
				aPanel.add(createPanel, BorderLayout.NORTH);
				gridChoosePanel.add(aPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
				gridChoosePanel.willShow();
				setBackEnabled(false);
				setNextEnabled(false);
				setFinishEnabled(true);
			}
			
			public void
			leaving(int dir)
			{
				// The chooser text is cleared whenever the page is left, so a later visit starts
				// empty.
				gridChoosePanel.setText("");
			}
			
			// Support for the ChooseOwner interface.
			
			public boolean
			itemChosen(int index, ItemIterator ignore)
			{
				Grid p = gridAccessor.getGrid(index);
				// The chosen grid's basic location is shown in the current reference system,
				// matching how finished() reads the fields back.
				CoordUtils.gridBasicToCoord(p, baseCoord.getValue());
				baseX.setValue(p.x);
				baseY.setValue(p.y);
				baseZ.setValue(p.z);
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
				pushFinish();
			}
			
			public void
			chooseNone()
			{
			}
		}	// end Page0 - location of the new grid

//________________________
// Page1 - Coordinate system choices

		private class Page1 extends AbstractTrailPage
			implements ListSelectorOwner
		{
			private CoordSelectPanel	coordSelectPanel;
			
			public
			Page1()
			{
				super(new BorderLayout());
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				coordSelectPanel = new CoordSelectPanel(this);
				this.add(coordSelectPanel, BorderLayout.CENTER);
			}
			
			public void
			willShow()
			{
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
				// Either direction returns to the location page, which is the only other page.
				if (dir != 0) { // return to the location page
					gotoPage(CREATE_GRID_PAGE);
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
				// Only baseCoord has type and info labels. A newGridCoord change only sets the
				// value.
				if (currentCoordValue == baseCoord) {
					baseCoordType.setText(CoordUtils.getCoordTypeString(index));
					baseCoordInfo.setText(CoordUtils.getCoordInfoString(index));
				}
				MainWindow.repaintAllCanvases();
			}
		}	// end Page1 - coordinate system choices

//________________________
// UTILITY CLASS
// Sends the trail to the coordinate system page when a CoordValue asks
// for a new coordinate system.
		private class CoordValueAdapter	implements CoordValueListener
		{
			public void
			changeCoord(CoordValue triggerSource)
			{
				// Both CoordValues of this trail share this page, and it always returns to the
				// location page.
				currentCoordValue = triggerSource;
				gotoPage(CREATE_COORD_PAGE);
			}
		}
		
	}	// end class CreateGrid - new grid trail
}
