/*
 * Lists load sets for one analysis category and runs the multi-page trails that create or edit
 * them. The outer panel swaps cards in a CardLayout: MainPanel shows the filtered list and handles
 * copy, paste and delete. Its newItem and editItem set trailIndex and show the trail for the
 * category. Each trail reads trailIndex in starting(), walks its pages, then writes back through
 * the model's load-set and load accessors in finished() or withdraws its work in canceled(). The
 * gridq, loadsetq and loaddata objects are scratch buffers shared by all trails, and the pages of
 * one trail share the widgets and state fields built in that trail's constructor.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.ChooseOwner;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FieldListener;
import evneria.ds04.FilteredStateListModel;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IconCache;
import evneria.ds04.IntField;
import evneria.ds04.IntValue;
import evneria.ds04.ItemIterator;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.LoadAccessor;
import evneria.ds10.Model;

/**
 * Card-based realm panel: the list card comes from addMainPanel, and each trail is added lazily as
 * another card under its own key, so the layout must stay a CardLayout for the casts in the start
 * methods.
 */
public class LoadSetRealmPanel extends AbstractRealmPanel {
  
  private SelectorOwner owner;
  
  /**
   * Card keys; each one pairs with the lazily created trail field below it and is used both to add
   * and to show that card.
   */
  private final String STATICTRAIL = "staticTrail";
  private StaticTrail staticTrail = null;
  private final String MODESTRAIL = "modesTrail";
  private ModesTrail modesTrail = null;
  private final String FRTRAIL = "frTrail";
  private FreqRespTrail frTrail = null;
  private final String HTTRAIL = "htTrail";
  private HTTrail htTrail = null;
  /**
   * Scratch objects shared by every trail. gridq carries vectors through coordinate conversion,
   * loadsetq carries name, class and annotation flag into addItem and modifyItem, and loaddata is
   * the record buffer for getLoadData and setLoadData. Slots a caller does not write keep whatever
   * the previous use left in them.
   */
  private Grid gridq;
  private LoadSet loadsetq;
  private LoadData loaddata;
  // -1 static loads, -2 eigenvalue methods, -3 freq. resp. data, -4 HT
  private final int category;
  /**
   * Clipboard type for copy and paste, fixed from category in the constructor; -1 and any unlisted
   * category share the default of 8.
   */
  private final int clipType;
  
  public LoadSetRealmPanel(SelectorOwner owner, ResourceBundle bundle,
			   int category) {
    super();
    
    this.owner = owner;
    this.category = category;
    // Each category gets its own clipboard type, so refs copied in one category's panel are not
    // offered for paste in another category's panel.
    switch (category) {
    case -4:
      this.clipType = 31;
      break;
    case -3:
      this.clipType = 30;
      break;
    case -2:
      this.clipType = 29;
      break;
    default:
      this.clipType = 8;
      break;
    }
    // Created once per panel and reused across trail runs; FreqRespTrail receives loadsetq and
    // loaddata by reference, while the inner trails reach them as outer fields.
    gridq = new Grid();
    loadsetq = new LoadSet();
    loaddata = new LoadData();
    addMainPanel(new MainPanel());
  }
  
  /**
   * Creates the static trail on first use and adds it as a card, then shows it and calls start.
   * Later calls reuse the same instance, so its widgets keep their last values until starting()
   * resets them.
   */
  public void startStaticTrail() {
    if (staticTrail == null) {
      staticTrail = new StaticTrail(this);
      add(staticTrail, STATICTRAIL);
    }
    ((CardLayout)getLayout()).show(this, STATICTRAIL);
    staticTrail.start();
  }
  
  public void startModesTrail() {
    if (modesTrail == null) {
      modesTrail = new ModesTrail(this);
      add(modesTrail, MODESTRAIL);
    }
    ((CardLayout)getLayout()).show(this, MODESTRAIL);
    modesTrail.start();
  }
  
  /**
   * Unlike the other starters, this one hands the shared loadsetq and loaddata to the constructor
   * and passes trailIndex explicitly to start.
   */
  public void startFRTrail() {
    if (frTrail == null) {
      frTrail = new FreqRespTrail(this, loadsetq, loaddata);
      add(frTrail, FRTRAIL);
    }
    ((CardLayout)getLayout()).show(this, FRTRAIL);
    frTrail.start(trailIndex);
  }
  
  public void startHTTrail() {
    if (htTrail == null) {
      htTrail = new HTTrail(this);
      add(htTrail, HTTRAIL);
    }
    ((CardLayout)getLayout()).show(this, HTTRAIL);
    htTrail.start();
  }
  
  /**
   * Cancels whichever trail card is currently visible. Trails never created are still null and are
   * skipped, and since a CardLayout shows one card at a time, at most one of these checks passes.
   */
  public void cancelTrail() {
    if ((staticTrail != null) && staticTrail.isVisible()) {
      staticTrail.pushCancel();
    }
    if ((modesTrail != null) && modesTrail.isVisible()) {
      modesTrail.pushCancel();
    }
    if ((frTrail != null) && frTrail.isVisible()) {
      frTrail.pushCancel();
    }
    if ((htTrail != null) && htTrail.isVisible()) {
      htTrail.pushCancel();
    }
  }
  
  /**
   * Load set the active trail works on: newItem sets -1 for a new set, and editItem stores the
   * selected mapped index. StaticTrail's Page0 and ModesTrail.finished overwrite it with the index
   * of a newly added set.
   */
  private int trailIndex = -1;
  
  
  /**
   * List card: shows the load-set accessor's items filtered to this category and implements the
   * edit-menu operations. The ListPickListener callbacks keep menu state and the canvas display in
   * step with the selection.
   */
  private class MainPanel extends ModulePanel implements ListPickListener {
    
    GenericListPanel listPanel1;
    
    public MainPanel() {
      super(new BorderLayout());
      initComponents();
      // The empty placeholder row uses the same category text as the edit menu.
      listPanel1 = new GenericListPanel(this, Model.getLoadSetAccessor(),
					EmptyListItem.get(editItemText()));
      // Each category configures the filter with its own load-set class codes. The -1 codes match
      // the static lclass values listed on StaticTrail.lclass, and -2 uses 7, the class ModesTrail
      // writes. A category outside -4..-1 leaves the filter as constructed.
      LoadSetFilter filter = new LoadSetFilter(true);
      switch (category) {
      case -4:
	filter.setLClassFilter(18, false);
	break;
      case -3:
	filter.setLClassFilter(8, false);
	filter.setLClassFilter(9, false);
	filter.setLClassFilter(11, false);
	filter.setLClassFilter(12, false);
	filter.setLClassFilter(13, false);
	filter.setLClassFilter(14, false);
	filter.setLClassFilter(10, false);
	break;
      case -2:
	filter.setLClassFilter(7, false);
	break;
      case -1:
	filter.setLClassFilter(1, false);
	filter.setLClassFilter(2, false);
	filter.setLClassFilter(3, false);
	filter.setLClassFilter(4, false);
	filter.setLClassFilter(5, false);
	filter.setLClassFilter(6, false);
	filter.setLClassFilter(21, false);
	break;
      }
      listPanel1.setListFilter(filter);
      listPanel1.setSelectionMode(2);
      add(listPanel1, BorderLayout.CENTER);
    }
    
    private void initComponents() {
    }
    
    /**
     * Categories -4 and -1 keep the default label.
     */
    public String editItemText() {
      String s = "Load Set";
      switch (category) {
      case -3:
	s = "Freq. Resp. Data";
	break;
      case -2:
	s = "Eigenvalue Method";
	break;
      }
      return s;
    }
    
    public boolean canCopy() {
      return !listPanel1.isSelectionEmpty();
    }
    
    /**
     * Stores references to the selected sets under this panel's clipboard type, then refreshes the
     * menu so Paste can become enabled right away.
     */
    public void copy() {
      if (!canCopy()) return;
      Model.getClipboard().copyRefs(clipType,
				    listPanel1.getSelectedMappedIndices());
      setButtonsEnabled();
    }
    
    public boolean canPaste() {
      return (Model.getClipboard().isDataAvail(clipType));
    }
    
    /**
     * Duplicates each referenced set inside one undo group, so a multi-item paste undoes in a
     * single step. The undo label is plural only when there is more than one ref.
     */
    public void paste() {
      if (!canPaste()) return;
      int[] refs = Model.getClipboard().getRefs(clipType);
      if (refs.length > 1) {
	Model.undoOpen("Paste Load Sets");
      } else {
	Model.undoOpen("Paste Load Set");
      }
      for (int i = 0; i < refs.length; i++) {
	Model.getLoadSetAccessor().dupItem(refs[i]);
      }
      Model.undoClose();
      listPanel1.listUpdated();
    }
    
    public boolean canDelete() {
      return !listPanel1.isSelectionEmpty();
    }
    
    /**
     * Removes the selected sets inside one undo group. The selection is cleared first so the list
     * does not keep selecting indices that are about to disappear.
     */
    public void delete() {
      if (!canDelete()) return;
      int i;
      int selectedCount = listPanel1.getSelectedCount();
      if (selectedCount > 1) {
	int[] selectedMappedIndices =
	  listPanel1.getSelectedMappedIndices();
	listPanel1.clearSelection();
	Model.undoOpen("Delete Load Sets");
	// Deletes from the last mapped index to the first. With ascending indices, removing the
	// highest first keeps the lower ones pointing at the same sets: for 2, 5, 7 the order is 7, 5,
	// 2.
	for (i = selectedMappedIndices.length - 1; i >= 0; i--) {
	  Model.getLoadSetAccessor().deleteItem(selectedMappedIndices[i]);
	}
	Model.undoClose();
	listPanel1.listUpdated();
      } else if (selectedCount == 1) {
	int itemToDelete = listPanel1.getSelectedMappedIndex();
	// Remembers the visible row so that, after the refresh, the selection lands on whatever moved
	// into it. Deleting row 3 of 5 selects the former row 4.
	int selectTheNext = listPanel1.getSelectedIndex();
	listPanel1.clearSelection();
	Model.undoOpen("Delete Load Set");
	Model.getLoadSetAccessor().deleteItem(itemToDelete);
	Model.undoClose();
	listPanel1.listUpdated();
	listPanel1.setSelectedIndex(selectTheNext);
      }
    }
    
    
    /**
     * trailIndex -1 makes the trail's starting() prepare a new set instead of loading one.
     */
    public void newItem() {
      trailIndex = -1;
      switch (category) {
      case -4:
	startHTTrail();
	break;
      case -3:
	startFRTrail();
	break;
      case -2:
	startModesTrail();
	break;
      case -1:
	startStaticTrail();
	break;
      }
    }
    
    public boolean canEditItem() {
      return (listPanel1.getSelectedCount() == 1);
    }
    
    /**
     * Requires exactly one selection. The mapped index becomes trailIndex and is passed straight
     * to the load-set accessor by the trails.
     */
    public void editItem() {
      if (!canEditItem()) return;
      trailIndex = listPanel1.getSelectedMappedIndex();
      switch (category) {
      case -4:
	startHTTrail();
	break;
      case -3:
	startFRTrail();
	break;
      case -2:
	startModesTrail();
	break;
      case -1:
	startStaticTrail();
	break;
      }
    }
    
    /**
     * New is always enabled; the other flags follow the current selection and the clipboard
     * contents for this type.
     */
    private void setButtonsEnabled() {
      MainWindow.setEditMenuItemsEnabled(editItemText(),
					 true, canEditItem(), canCopy(),
					 canPaste(), canDelete());
    }
    
    /**
     * Each time the list card is shown, the list contents, menu state and canvas drawing are
     * brought up to date in that order.
     */
    public void willShow() {
      super.willShow();
      listPanel1.listUpdated(true, false);
      setButtonsEnabled();
      showLoadSet();
    }
    
    public void pickItem(int item) {
    }
    
    public void unpickItem(int item) {
    }
    
    /**
     * Runs once after a batch of pick and unpick callbacks, which is why the per-item callbacks
     * above can stay empty.
     */
    public void pickSequenceDone() {
      setButtonsEnabled();
      showLoadSet();
    }
    
    public void doubleClickItem(int item) {
      editItem();
    }
    
    /**
     * Clears the previous label and vector overlays before drawing. A set is drawn only when
     * exactly one is selected with a valid mapped index; otherwise the canvases repaint without
     * one.
     */
    public void showLoadSet() {
      Model.modifyLabel(0, 0);
      Model.vectorClear();
      int itemToShow = listPanel1.getSelectedMappedIndex();
      if ((listPanel1.getSelectedCount() == 1) && (itemToShow > -1)) {
	Model.getLoadSetAccessor().showItem(itemToShow);
      }
      MainWindow.repaintAllCanvases();
    }
  }
  
  /**
   * Trail for static load sets. Page0 chooses name, annotation and type, and the type routes to
   * one editing page. Force, SPCD, pressure, temperature and deform data are edited live through
   * beginEditItem, the editItem* calls and endEditItem. Gravity, centrifugal, combination and
   * gap-control types are written as load data records in finished().
   */
  private class StaticTrail extends AbstractTrail {
    
    /**
     * One combination row: a load set user ID and the coefficient applied to it.
     */
    private class SLoad {
      public int loadId;
      public float coef;
    }
    
    /**
     * Filled by Model.getControlData in showEdit. iEditStats holds counts of forces [0], moments
     * [1], SPCDs [2], TEMP grids [3], grids with forces [4], moments [5] and SPCDs [6], pressures
     * [7], DEFORM elements [8] and elements with pressures [9]. rEditStats[0] is read back as the
     * default temperature.
     */
    private int[] iEditStats = new int[10];
    private float[] rEditStats = new float[1];
    /**
     * Prototype row given to the EditList, and reused as a temporary when a combination is read
     * back; addSLoad copies it, so list rows never share it.
     */
    private SLoad sloadq;
    // 1 force/moment/pressure/SPCD, 2 combination, 3 deform, 4 gravity,
    // 5 centrifugal, 6 temperature, 21 nonlinear gap control
    private int lclass;
    
    public StaticTrail(AbstractRealmPanel owner) {
      super(owner);
      
      // The name field and annotation panel are placed by Page0 and read again in finished().
      namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
      JLabel nameLabel = new JLabel();
      nameLabel.setFont(FontGlobals.dialog11);
      nameLabel.setText("Name:");
      namePanel.add(nameLabel);
      nameTextField = new JTextField();
      nameTextField.setColumns(32);
      nameTextField.setFont(FontGlobals.dialog11);
      namePanel.add(nameTextField);
      
      annoPanel = new AnnotationPanel(true);
      annoPanel.setRows(10);
      
      page0Panel = new JPanel(new GridLayout(0, 1));
      JLabel typeLabel = new JLabel();
      typeLabel.setFont(FontGlobals.dialog11);
      typeLabel.setText("Type:");
      jRadioButton1 = new JRadioButton();
      jRadioButton1.setFont(FontGlobals.dialog11);
      jRadioButton1.setText("Force, Moment, Pressure, SPCD");
      jRadioButton1.setSelected(true);
      jRadioButton2 = new JRadioButton();
      jRadioButton2.setFont(FontGlobals.dialog11);
      jRadioButton2.setText("Load Combination");
      jRadioButton3 = new JRadioButton();
      jRadioButton3.setFont(FontGlobals.dialog11);
      jRadioButton3.setText("1-D Element Deform");
      jRadioButton4 = new JRadioButton();
      jRadioButton4.setFont(FontGlobals.dialog11);
      jRadioButton4.setText("Gravity Load");
      jRadioButton5 = new JRadioButton();
      jRadioButton5.setFont(FontGlobals.dialog11);
      jRadioButton5.setText("Centrifugal Load");
      jRadioButton6 = new JRadioButton();
      jRadioButton6.setFont(FontGlobals.dialog11);
      jRadioButton6.setText("Temperature Load");
      jRadioButton7 = new JRadioButton();
      jRadioButton7.setFont(FontGlobals.dialog11);
      jRadioButton7.setText("Nonlinear Gap Control");
      // One group makes the seven type buttons exclusive. They are disabled once the type is
      // committed, so an existing set's class cannot change.
      ButtonGroup grup = new ButtonGroup();
      grup.add(jRadioButton1);
      grup.add(jRadioButton2);
      grup.add(jRadioButton3);
      grup.add(jRadioButton4);
      grup.add(jRadioButton5);
      grup.add(jRadioButton6);
      grup.add(jRadioButton7);
      // Display order differs from the button numbering: force, gravity, temperature, centrifugal,
      // combination, deform, gap control. Page0.leaving maps each button to its lclass by
      // identity, not position.
      page0Panel.add(typeLabel);
      page0Panel.add(jRadioButton1);
      page0Panel.add(jRadioButton4);
      page0Panel.add(jRadioButton6);
      page0Panel.add(jRadioButton5);
      page0Panel.add(jRadioButton2);
      page0Panel.add(jRadioButton3);
      page0Panel.add(jRadioButton7);
      
      page1Panel = new Responder(new GridLayout(0, 2));
      page1Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
							    "Change Loading on Selected Grids", 
							    TitledBorder.DEFAULT_JUSTIFICATION, 
							    TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
      clear1Button = new JButton();
      clear1Button.setFont(FontGlobals.dialog11);
      clear1Button.setText("Clear Loads/SPCDs");
      clear1Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Calling editItemForce with zero components and false is the clear form. The force,
	    // moment and SPCD counters are all refreshed afterwards, since the button is labelled for
	    // all three.
	    Model.getLoadSetAccessor().editItemForce(trailIndex, -1, 0.0f,
						     0.0f,
						     0.0f, false);
	    showEdit();
	    updateForceStat();
	    updateMomentStat();
	    updateSpcdStat();
	    setCanFinish();
	  }
	});
      JLabel directionLabel = new JLabel();
      directionLabel.setFont(FontGlobals.dialog11);
      directionLabel.setText("Direction:");
      JPanel fanePanel = new JPanel(new GridLayout(0,2));
      JButton fanePanel_grid2Button = new JButton();
      fanePanel_grid2Button.setText("By 2 Grids...");
      fanePanel_grid2Button.setFont(FontGlobals.dialog11);
      fanePanel_grid2Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Records page 1 as the page Page8 returns to and whose direction fields it fills, then
	    // resets Page8 to collect two grids.
	    returnPage = 1;
	    page8.clear(2);
	    gotoPage(8);
	  }
	});
      fanePanel.add(fanePanel_grid2Button);
      JButton fanePanel_grid3Button = new JButton();
      fanePanel_grid3Button.setText("By 3 Grids...");
      fanePanel_grid3Button.setFont(FontGlobals.dialog11);
      fanePanel_grid3Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Three grids give the normal of their plane instead of a two-point direction.
	    returnPage = 1;
	    page8.clear(3);
	    gotoPage(8);
	  }
	});
      fanePanel.add(fanePanel_grid3Button);
      page1Panel.add(directionLabel);
      page1Panel.add(fanePanel);
      JLabel xLabel = new JLabel();
      xLabel.setFont(FontGlobals.dialog11);
      xLabel.setText("X:");
      forceXdir = new FloatField(12);
      forceXdir.setFont(FontGlobals.dialog11);
      page1Panel.add(xLabel);
      page1Panel.add(forceXdir);
      JLabel yLabel = new JLabel();
      yLabel.setFont(FontGlobals.dialog11);
      yLabel.setText("Y:");
      forceYdir = new FloatField(12);
      forceYdir.setFont(FontGlobals.dialog11);
      page1Panel.add(yLabel);
      page1Panel.add(forceYdir);
      JLabel zLabel = new JLabel();
      zLabel.setFont(FontGlobals.dialog11);
      zLabel.setText("Z:");
      forceZdir = new FloatField(12);
      forceZdir.setFont(FontGlobals.dialog11);
      page1Panel.add(zLabel);
      page1Panel.add(forceZdir);
      JLabel forceLabel = new JLabel();
      forceLabel.setFont(FontGlobals.dialog11);
      forceLabel.setText("Magnitude:");
      forceMag = new FloatField(12);
      forceMag.setFont(FontGlobals.dialog11);
      page1Panel.add(forceLabel);
      page1Panel.add(forceMag);
      JPanel panel1 = new JPanel(new GridLayout(0,2));
      setForceButton = new JButton();
      setForceButton.setFont(FontGlobals.dialog11);
      setForceButton.setText("Add Force");
      setForceButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Scales the typed direction to the typed magnitude. For direction (3, 4, 0) and magnitude
	    // 10, len is 5, s is 2, and the force sent is (6, 8, 0). A zero direction or zero
	    // magnitude sends nothing.
	    float x = forceXdir.toFloat();
	    float y = forceYdir.toFloat();
	    float z = forceZdir.toFloat();
	    float len = (float)Math.sqrt(x * x + y * y + z * z);
	    float s;
	    if (len > (float)0) {
	      s = forceMag.toFloat()/len;
	      if (s != (float)0) {
		Model.getLoadSetAccessor().editItemForce(trailIndex, -1, x * s, 
							 y * s, z * s, true);
		showEdit();
		updateForceStat();
		setCanFinish();
	      }
	    }
	  }
	});
      panel1.add(setForceButton);
      setMomentButton = new JButton();
      setMomentButton.setFont(FontGlobals.dialog11);
      setMomentButton.setText("Add Moment");
      setMomentButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Same scaling as Add Force, sent as a moment; only the moment counter changes.
	    float x = forceXdir.toFloat();
	    float y = forceYdir.toFloat();
	    float z = forceZdir.toFloat();
	    float len = (float)Math.sqrt(x * x + y * y + z * z);
	    float s;
	    if (len > (float)0) {
	      s = forceMag.toFloat()/len;
	      if (s != (float)0) {
		Model.getLoadSetAccessor().editItemMoment(trailIndex, -1, x * s, 
							  y * s, z * s, true);
		showEdit();
		updateMomentStat();
		setCanFinish();
	      }
	    }
	  }
	});
      panel1.add(setMomentButton);
      page1Panel.add(clear1Button);
      page1Panel.add(panel1);
      JLabel dofLabel = new JLabel();
      dofLabel.setFont(FontGlobals.dialog11);
      dofLabel.setText("Component:");
      spcdComp = new JComboBox();
      spcdComp.setFont(FontGlobals.dialog11);
      spcdComp.addItem("1");
      spcdComp.addItem("2");
      spcdComp.addItem("3");
      spcdComp.addItem("4");
      spcdComp.addItem("5");
      spcdComp.addItem("6");
      page1Panel.add(dofLabel);
      page1Panel.add(spcdComp);
      JLabel dispLabel = new JLabel();
      dispLabel.setFont(FontGlobals.dialog11);
      dispLabel.setText("Displacement:");
      disp = new FloatField(12);
      disp.setFont(FontGlobals.dialog11);
      page1Panel.add(dispLabel);
      page1Panel.add(disp);
      setSpcdButton = new JButton();
      setSpcdButton.setFont(FontGlobals.dialog11);
      setSpcdButton.setText("Add SPCD");
      setSpcdButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Combo index 0 holds "1", so adding 1 yields components 1 to 6. Unlike forces, a zero
	    // displacement is still sent.
	    int dof = spcdComp.getSelectedIndex() + 1;
	    float d = disp.toFloat();
	    Model.getLoadSetAccessor().editItemSpcd(trailIndex, -1, dof, d, true);
	    showEdit();
	    updateSpcdStat();
	    setCanFinish();
	  }
	});
      page1Panel.add(new JPanel());
      page1Panel.add(setSpcdButton);
      // Status labels are created here but placed by Page1, which stacks them under page1Panel.
      forceStat = new JLabel();
      forceStat.setFont(FontGlobals.dialog11);
      forceStat.setHorizontalAlignment(SwingConstants.CENTER);
      momentStat = new JLabel();
      momentStat.setFont(FontGlobals.dialog11);
      momentStat.setHorizontalAlignment(SwingConstants.CENTER);
      spcdStat = new JLabel();
      spcdStat.setFont(FontGlobals.dialog11);
      spcdStat.setHorizontalAlignment(SwingConstants.CENTER);
  
      page2Panel = new Responder(new GridLayout(0,2));
      page2Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
							    "Change Loading on Selected Elements", 
							    TitledBorder.DEFAULT_JUSTIFICATION, 
							    TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
      clear2Button = new JButton();
      clear2Button.setFont(FontGlobals.dialog11);
      clear2Button.setText("Clear Pressure");
      clear2Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Same clear form as the grid loads, applied to selected elements; Add Pressure below
	    // skips a zero value.
	    Model.getLoadSetAccessor().editItemPload2(trailIndex, -1, 0.0f, false);
	    showEdit();
	    updatePloadStat();
	    setCanFinish();
	  }
	});
      page2Panel.add(new JPanel());
      page2Panel.add(clear2Button);
      page2Panel.add(new JPanel());
      page2Panel.add(new JPanel());
      JLabel pressureLabel = new JLabel();
      pressureLabel.setFont(FontGlobals.dialog11);
      pressureLabel.setText("Pressure:");
      presMag = new FloatField(12);
      presMag.setFont(FontGlobals.dialog11);
      page2Panel.add(pressureLabel);
      page2Panel.add(presMag);
      setPloadButton = new JButton();
      setPloadButton.setFont(FontGlobals.dialog11);
      setPloadButton.setText("Add Pressure");
      setPloadButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    float p = presMag.toFloat();
	    if (p != (float)0) {
	      Model.getLoadSetAccessor().editItemPload2(trailIndex, -1, p, true);
	      showEdit();
	      updatePloadStat();
	      setCanFinish();
	    }
	  }
	});
      page2Panel.add(new JPanel());
      page2Panel.add(setPloadButton);
      ploadStat = new JLabel();
      ploadStat.setFont(FontGlobals.dialog11);
      ploadStat.setHorizontalAlignment(SwingConstants.CENTER);
      
      // Gravity fields are read only in finished() and by Page8; nothing reaches the model while
      // typing.
      page3Panel = new Responder(new GridLayout(0,2));
      JLabel direction2Label = new JLabel();
      direction2Label.setFont(FontGlobals.dialog11);
      direction2Label.setText("Direction:");
      JPanel fane2Panel = new JPanel(new GridLayout(0,2));
      JButton fane2Panel_grid2Button = new JButton();
      fane2Panel_grid2Button.setText("By 2 Grids...");
      fane2Panel_grid2Button.setFont(FontGlobals.dialog11);
      fane2Panel_grid2Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    returnPage = 3;
	    page8.clear(2);
	    gotoPage(8);
	  }
	});
      fane2Panel.add(fane2Panel_grid2Button);
      JButton fane2Panel_grid3Button = new JButton();
      fane2Panel_grid3Button.setText("By 3 Grids...");
      fane2Panel_grid3Button.setFont(FontGlobals.dialog11);
      fane2Panel_grid3Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    returnPage = 3;
	    page8.clear(3);
	    gotoPage(8);
	  }
	});
      fane2Panel.add(fane2Panel_grid3Button);
      page3Panel.add(direction2Label);
      page3Panel.add(fane2Panel);
      JLabel x2Label = new JLabel();
      x2Label.setFont(FontGlobals.dialog11);
      x2Label.setText("X:");
      gravXdir = new FloatField(12);
      gravXdir.setFont(FontGlobals.dialog11);
      page3Panel.add(x2Label);
      page3Panel.add(gravXdir);
      JLabel y2Label = new JLabel();
      y2Label.setFont(FontGlobals.dialog11);
      y2Label.setText("Y:");
      gravYdir = new FloatField(12);
      gravYdir.setFont(FontGlobals.dialog11);
      page3Panel.add(y2Label);
      page3Panel.add(gravYdir);
      JLabel z2Label = new JLabel();
      z2Label.setFont(FontGlobals.dialog11);
      z2Label.setText("Z:");
      gravZdir = new FloatField(12);
      gravZdir.setFont(FontGlobals.dialog11);
      page3Panel.add(z2Label);
      page3Panel.add(gravZdir);
      JLabel accelLabel = new JLabel();
      accelLabel.setFont(FontGlobals.dialog11);
      accelLabel.setText("Acceleration:");
      gravMag = new FloatField(12);
      gravMag.setFont(FontGlobals.dialog11);
      page3Panel.add(accelLabel);
      page3Panel.add(gravMag);
      
      page4Panel = new Responder(new BorderLayout());
      Responder panel2 = new Responder(new GridLayout(0,2));
      panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
							"Change Temperature on Selected Grids", 
							TitledBorder.DEFAULT_JUSTIFICATION, 
							TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
      clear4Button = new JButton();
      clear4Button.setFont(FontGlobals.dialog11);
      clear4Button.setText("Clear Temp.");
      clear4Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    Model.getLoadSetAccessor().editItemTemp(trailIndex, -1, 0.0f, false);
	    showEdit();
	    updateTempStat();
	    setCanFinish();
	  }
	});
      panel2.add(new JPanel());
      panel2.add(clear4Button);
      panel2.add(new JPanel());
      panel2.add(new JPanel());
      JLabel temperatureLabel = new JLabel();
      temperatureLabel.setFont(FontGlobals.dialog11);
      temperatureLabel.setText("Temperature:");
      tempMag = new FloatField(12);
      tempMag.setFont(FontGlobals.dialog11);
      panel2.add(temperatureLabel);
      panel2.add(tempMag);
      setTempButton = new JButton();
      setTempButton.setFont(FontGlobals.dialog11);
      setTempButton.setText("Set Temp.");
      setTempButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Issues the clear call before adding the typed value, so pressing Set Temp twice does not
	    // stack; Add Force, by contrast, never clears first.
	    Model.getLoadSetAccessor().editItemTemp(trailIndex, -1, 0.0f, false);
	    Model.getLoadSetAccessor().editItemTemp(trailIndex, -1, tempMag.toFloat(), true);
	    showEdit();
	    updateTempStat();
	    setCanFinish();
	  }
	});
      panel2.add(new JPanel());
      panel2.add(setTempButton);
      page4Panel.add(panel2, BorderLayout.NORTH);
      
      Responder panel3 = new Responder(new GridLayout(0,2));
      panel3.add(new JPanel());
      panel3.add(new JPanel());
      JLabel temperatureDefaultLabel = new JLabel();
      temperatureDefaultLabel.setFont(FontGlobals.dialog11);
      temperatureDefaultLabel.setText("Default Temperature:");
      // The default temperature is not sent per grid; finished() writes it with editItemTemp using
      // -2 in place of -1.
      tempDMag = new FloatField(12);
      tempDMag.setFont(FontGlobals.dialog11);
      panel3.add(temperatureDefaultLabel);
      panel3.add(tempDMag);
      page4Panel.add(panel3, BorderLayout.SOUTH);
      
      tempStat = new JLabel();
      tempStat.setFont(FontGlobals.dialog11);
      tempStat.setHorizontalAlignment(SwingConstants.CENTER);
      
      page5Panel = new Responder(new GridLayout(0,2));
      JLabel direction3Label = new JLabel();
      direction3Label.setFont(FontGlobals.dialog11);
      direction3Label.setText("Axis Direction:");
      JPanel fane3Panel = new JPanel(new GridLayout(0,2));
      JButton fane3Panel_grid2Button = new JButton();
      fane3Panel_grid2Button.setText("By 2 Grids...");
      fane3Panel_grid2Button.setFont(FontGlobals.dialog11);
      fane3Panel_grid2Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    returnPage = 5;
	    page8.clear(2);
	    gotoPage(8);
	  }
	});
      fane3Panel.add(fane3Panel_grid2Button);
      JButton fane3Panel_grid3Button = new JButton();
      fane3Panel_grid3Button.setText("By 3 Grids...");
      fane3Panel_grid3Button.setFont(FontGlobals.dialog11);
      fane3Panel_grid3Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    returnPage = 5;
	    page8.clear(3);
	    gotoPage(8);
	  }
	});
      fane3Panel.add(fane3Panel_grid3Button);
      page5Panel.add(direction3Label);
      page5Panel.add(fane3Panel);
      JLabel x3Label = new JLabel();
      x3Label.setFont(FontGlobals.dialog11);
      x3Label.setText("X:");
      centXdir = new FloatField(12);
      centXdir.setFont(FontGlobals.dialog11);
      page5Panel.add(x3Label);
      page5Panel.add(centXdir);
      JLabel y3Label = new JLabel();
      y3Label.setFont(FontGlobals.dialog11);
      y3Label.setText("Y:");
      centYdir = new FloatField(12);
      centYdir.setFont(FontGlobals.dialog11);
      page5Panel.add(y3Label);
      page5Panel.add(centYdir);
      JLabel z3Label = new JLabel();
      z3Label.setFont(FontGlobals.dialog11);
      z3Label.setText("Z:");
      centZdir = new FloatField(12);
      centZdir.setFont(FontGlobals.dialog11);
      page5Panel.add(z3Label);
      page5Panel.add(centZdir);
      JLabel axisLabel = new JLabel();
      axisLabel.setFont(FontGlobals.dialog11);
      axisLabel.setText("Grid on Axis:");
      // Holds a grid user ID, not an index. finished() and showEditCent convert it with findUserID
      // and treat values below 1 as no grid.
      centGrid = new IntField();
      centGrid.setFont(FontGlobals.dialog11);
      page5Panel.add(axisLabel);
      page5Panel.add(centGrid);
      JLabel angvLabel = new JLabel();
      angvLabel.setFont(FontGlobals.dialog11);
      angvLabel.setText("Rotational Vel.:");
      centMag = new FloatField(12);
      centMag.setFont(FontGlobals.dialog11);
      page5Panel.add(angvLabel);
      page5Panel.add(centMag);
      JLabel anguLabel = new JLabel();
      anguLabel.setFont(FontGlobals.dialog11);
      anguLabel.setText("Rotational Acc.:");
      centAcc = new FloatField(12);
      centAcc.setFont(FontGlobals.dialog11);
      page5Panel.add(anguLabel);
      page5Panel.add(centAcc);
      
      page6Panel = new Responder(new BorderLayout());
      sloadq = new SLoad();
      editListModel = new DefaultEditListModel();
      // Separate SLoadPanel instances serve as editor and renderer, with sloadq as the prototype
      // value.
      editList = new EditList(editListModel, new SLoadPanel(), sloadq,
			      new SLoadPanel());
      JScrollPane scroller =
	new ScrollPaneResponder();
      scroller.setViewportView(editList);
      scroller.setHorizontalScrollBarPolicy(
					    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scroller.setVerticalScrollBarPolicy(
					  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      page6Panel.add(scroller, BorderLayout.CENTER);
      JButton addButton = new JButton();
      addButton.setIcon(IconCache.getPlusIcon());
      addButton.setToolTipText("Add Load Set");
      addButton.setPreferredSize(new Dimension(20, 20));
      addButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Adds a row with ID 0 and coefficient 1. When the row is drawn, SLoadPanel.setCell
	    // replaces the unmatched ID with the first listed set, if any.
	    addSLoad(null);
	    editList.contentsChanged(false);
	  }
	});
      JPanel page6Panel_addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      page6Panel_addPanel.add(addButton);
      page6Panel.add(page6Panel_addPanel, BorderLayout.SOUTH);

      page7Panel = new Responder(new GridLayout(0,2));
      page7Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
							    "Change Deform on Selected Elements", 
							    TitledBorder.DEFAULT_JUSTIFICATION, 
							    TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
      clear7Button = new JButton();
      clear7Button.setFont(FontGlobals.dialog11);
      clear7Button.setText("Clear Deform");
      clear7Button.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    Model.getLoadSetAccessor().editItemDeform(trailIndex, -1, 0.0f, false);
	    showEdit();
	    updateDeformStat();
	    setCanFinish();
	  }
	});
      page7Panel.add(new JPanel());
      page7Panel.add(clear7Button);
      page7Panel.add(new JPanel());
      page7Panel.add(new JPanel());
      JLabel deformLabel = new JLabel();
      deformLabel.setFont(FontGlobals.dialog11);
      deformLabel.setText("Deform:");
      deformMag = new FloatField(12);
      deformMag.setFont(FontGlobals.dialog11);
      page7Panel.add(deformLabel);
      page7Panel.add(deformMag);
      setDeformButton = new JButton();
      setDeformButton.setFont(FontGlobals.dialog11);
      setDeformButton.setText("Set Deform");
      setDeformButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Clear then set, as with temperature, so the selected elements end with exactly the typed
	    // deform.
	    Model.getLoadSetAccessor().editItemDeform(trailIndex, -1, 0.0f, false);
	    Model.getLoadSetAccessor().editItemDeform(trailIndex, -1, deformMag.toFloat(), true);
	    showEdit();
	    updateDeformStat();
	    setCanFinish();
	  }
	});
      page7Panel.add(new JPanel());
      page7Panel.add(setDeformButton);
      deformStat = new JLabel();
      deformStat.setFont(FontGlobals.dialog11);
      deformStat.setHorizontalAlignment(SwingConstants.CENTER);
      
      page9Panel = new Responder(new GridLayout(0,2));
      // The only editable gap-control value; finished() writes it to ival[4] and fixes every other
      // slot.
      maxiter = new IntValue("Maximum Gap Iterations");
      page9Panel.add(maxiter.getLabelComponent());
      page9Panel.add(maxiter.getValueComponent());
      
      // The order of addTrailPage calls defines the page numbers used by gotoPage: Page0 is 0
      // through Page9 as 9, with Page8 the shared direction chooser.
      trailLabel.setText("Edit Static Loading");
      addTrailPage(new Page0(), "Choose Name and Type");
      addTrailPage(new Page1(), "Edit Force, Moment, SPCD");
      addTrailPage(new Page2(), "Edit Pressure");
      addTrailPage(new Page3(), "Edit Gravity Load");
      addTrailPage(new Page4(), "Edit Temperature Load");
      addTrailPage(new Page5(), "Edit Centrifugal Load");
      addTrailPage(new Page6(), "Combine Load Sets");
      addTrailPage(new Page7(), "Edit 1-D Element Deform");
      page8 = new Page8();
      addTrailPage(page8, "Choose Direction");
      addTrailPage(new Page9(), "Edit Nonlinear Control Parameters");
    }
    
    /**
     * needBeginEdit false means a set was loaded for editing or already added by Page0.leaving, so
     * its pending edit is cancelled. For a new set, rejectAdd also withdraws the provisional add.
     * Cancelling a new set before leaving Page0 touches nothing.
     */
    protected void canceled() {
      if (!needBeginEdit) {
	Model.getLoadSetAccessor().cancelEditItem(trailIndex);
	if (makingNew) {
	  Model.getLoadSetAccessor().rejectAdd();
	}
      }
    }
    
    protected void finished() {
      // Commits the cell still under edit so the last typed combination row is in editListModel
      // before it is stored.
      editList.stopEditing();
      loadsetq.name = nameTextField.getText();
      loadsetq.lclass = lclass;
      String anno = annoPanel.getText();
      // The annotated flag follows whether any annotation text exists, so clearing the text clears
      // the flag.
      loadsetq.annotated = (anno.length() > 0 ? true : false);
      // The set was added provisionally in Page0.leaving; confirmAdd inside an undo group makes
      // the addition permanent and undoable.
      if (makingNew) {
	Model.undoOpen("New Static Load");
	Model.getLoadSetAccessor().confirmAdd();
	Model.undoClose();
      }
      Model.getLoadSetAccessor().modifyItem(trailIndex, loadsetq, anno);
      // Classes 1 and 3 were edited live since beginEditItem, so only endEditItem remains; class 6
      // first stores the default temperature.
      if (lclass == 1) {
	Model.getLoadSetAccessor().endEditItem(trailIndex);
      } else if (lclass == 3) {
	Model.getLoadSetAccessor().endEditItem(trailIndex);
      } else if (lclass == 6) {
	Model.getLoadSetAccessor().editItemTemp(trailIndex, -2, tempDMag.toFloat(),
						true);
	Model.getLoadSetAccessor().endEditItem(trailIndex);
      } else if (lclass == 2) {
	// Record 0 is created on demand for a set that has none yet, before its slots are written.
	if (loadAccessor.getCount() < 1) {
	  loadAccessor.addItem();
	}
	// First record: ival[0] is the row count, rval[1] a scale of 1.0, then up to three
	// (coefficient, ID) pairs in slots 2/3, 4/5 and 6/7. At least one row is required, which the
	// remove button keeps by disabling itself on the last row.
	int n = editListModel.size();
	loaddata.ival[0] = n;
	loaddata.rval[1] = 1.0f;
	SLoad p = (SLoad)editListModel.get(0);
	loaddata.rval[2] = p.coef;
	loaddata.ival[3] = p.loadId;
	if (n > 1) {
	  p = (SLoad)editListModel.get(1);
	  loaddata.rval[4] = p.coef;
	  loaddata.ival[5] = p.loadId;
	}
	if (n > 2) {
	  p = (SLoad)editListModel.get(2);
	  loaddata.rval[6] = p.coef;
	  loaddata.ival[7] = p.loadId;
	}
	loadAccessor.setLoadData(0, loaddata);
	// Remaining entries go four per continuation record
	for (int m = 3; m < n; m += 4) {
	  // Pairs use slots 0/1, 2/3, 4/5 and 6/7. For n = 9, record 0 takes rows 0-2, m = 3 takes
	  // rows 3-6, and m = 7 takes rows 7-8.
	  p = (SLoad)editListModel.get(m);
	  loaddata.rval[0] = p.coef;
	  loaddata.ival[1] = p.loadId;
	  if (m + 1 < n) {
	    p = (SLoad)editListModel.get(m + 1);
	    loaddata.rval[2] = p.coef;
	    loaddata.ival[3]
	      = p.loadId;
	  }
	  if (m + 2 < n) {
	    p = (SLoad)editListModel.get(m + 2);
	    loaddata.rval[4] = p.coef;
	    loaddata.ival[5]
	      = p.loadId;
	  }
	  if (m + 3 < n) {
	    p = (SLoad)editListModel.get(m + 3);
	    loaddata.rval[6] = p.coef;
	    loaddata.ival[7]
	      = p.loadId;
	  }
	  loadAccessor.setMoreLoadData(0, loaddata);
	}
      } else if (lclass == 4) {
	if (loadAccessor.getCount() < 1) {
	  loadAccessor.addItem();
	}
	// Gravity record: ival[0] is -1, rval[1] the acceleration, and rval[2..4] the direction scaled
	// to unit length; a zero direction is stored as zeros.
	loaddata.ival[0] = -1;
	loaddata.rval[1] = gravMag.toFloat();
	float x = gravXdir.toFloat();
	float y = gravYdir.toFloat();
	float z = gravZdir.toFloat();
	// Direction (0, 0, -2) is stored as (0, 0, -1); the magnitude lives only in rval[1].
	float len = (float)Math.sqrt(x * x + y * y + z * z);
	if (len > (float)0) {
	  x /= len;
	  y /= len;
	  z /= len;
	}
	loaddata.rval[2] = x;
	loaddata.rval[3] = y;
	loaddata.rval[4] = z;
	loadAccessor.setLoadData(0, loaddata);
      } else if (lclass == 5) {
	if (loadAccessor.getCount() < 1) {
	  loadAccessor.addItem();
	}
	// IDs below 1 store -1. A positive ID is stored as its grid index, and an ID that is not found
	// falls back to index 0.
	int newID = centGrid.toInt();
	if (newID < 1) {
	  loaddata.ival[0] = -1;
	} else {
	  loaddata.ival[0] = Model.getGridAccessor().findUserID(newID);
	  if (loaddata.ival[0] < 0) {
	    loaddata.ival[0] = 0;
	  }
	}
	// Centrifugal record: ival[1] is -1, rval[2] the rotational velocity, rval[3..5] the unit axis
	// direction, and rval[6] the rotational acceleration.
	loaddata.ival[1] = -1;
	loaddata.rval[2] = centMag.toFloat();
	float x = centXdir.toFloat();
	float y = centYdir.toFloat();
	float z = centZdir.toFloat();
	float len = (float)Math.sqrt(x * x + y * y + z * z);
	if (len > (float)0) {
	  x /= len;
	  y /= len;
	  z /= len;
	}
	loaddata.rval[3] = x;
	loaddata.rval[4] = y;
	loaddata.rval[5] = z;
	loaddata.rval[6] = centAcc.toFloat();
	loadAccessor.setLoadData(0, loaddata);
      } else if (lclass == 21) {
	if (loadAccessor.getCount() < 1) {
	  loadAccessor.addItem();
	}
	// Gap-control record: every slot is a fixed value except ival[4], the maximum iterations.
	loaddata.ival[0] = 0;
	loaddata.rval[1] = -1.0e31f;
	loaddata.ival[2] = 0;
	loaddata.ival[3] = 0;
	loaddata.ival[4] = maxiter.getValue();
	loaddata.ival[5] = 0;
	loaddata.ival[6] = 0;
	loadAccessor.setLoadData(0, loaddata);
      }
    }
    
    /**
     * Set by starting() when trailIndex was -1; canceled() and finished() use it to reject or
     * confirm the provisional add.
     */
    private boolean makingNew = false;
    private String name;
    /**
     * True from starting() on a new set until Page0.leaving adds it. While true, Finish stays
     * disabled and the type buttons stay enabled.
     */
    private boolean needBeginEdit = false;
    /**
     * Page that Page8 returns to and whose direction fields it fills: 1, 3 or 5.
     */
    private int returnPage = 0;
    /**
     * Per-set load accessor for record-based classes; assigned in starting() or Page0.leaving
     * before finished() uses it.
     */
    private LoadAccessor loadAccessor;
    /**
     * Recomputed by showEdit from iEditStats and read by setCanFinish.
     */
    private boolean haveLOADmembers = false;
    private boolean haveDEFORMmembers = false;
    private boolean haveTEMPmembers = false;
    
    /**
     * Loads the set at trailIndex into the widgets, or resets for a new one. An existing set skips
     * Page0's add step, so live editing for classes 1, 3 and 6 begins here and needBeginEdit is
     * cleared.
     */
    protected void starting() {
      String anno = "";
      if (trailIndex > -1) {
	LoadSet loadSet =
	  Model.getLoadSetAccessor().getLoadSet(trailIndex);
	name = loadSet.name;
	if (loadSet.annotated) {
	  anno = Model.getLoadSetAccessor().getAnnotation(trailIndex);
	}
	lclass = loadSet.lclass;
	if (lclass == 1) {
	  jRadioButton1.setSelected(true);
	} else if (lclass == 2) {
	  jRadioButton2.setSelected(true);
	} else if (lclass == 3) {
	  jRadioButton3.setSelected(true);
	} else if (lclass == 4) {
	  jRadioButton4.setSelected(true);
	} else if (lclass == 5) {
	  jRadioButton5.setSelected(true);
	} else if (lclass == 6) {
	  jRadioButton6.setSelected(true);
	} else {
	  jRadioButton7.setSelected(true);
	}
	makingNew = false;
	if (lclass == 1) {
	  Model.getLoadSetAccessor().beginEditItem(trailIndex);
	  showEdit();
	  updateForceStat();
	  updateMomentStat();
	  updateSpcdStat();
	  updatePloadStat();
	} else if (lclass == 3) {
	  Model.getLoadSetAccessor().beginEditItem(trailIndex);
	  showEdit();
	  updateDeformStat();
	} else if (lclass == 6) {
	  Model.getLoadSetAccessor().beginEditItem(trailIndex);
	  showEdit();
	  // The default temperature comes back in rEditStats[0], which showEdit has just filled.
	  tempDMag.setFloat(rEditStats[0]);
	  updateTempStat();
	} else if (lclass == 2) {
	  loadAccessor = Model.getLoadAccessor(trailIndex);
	  editListModel.clear();
	  // ret reports whether a continuation record follows. n counts the rows still to read and
	  // drops by one per pair.
	  boolean ret = loadAccessor.getLoadData(0, loaddata);
	  int n = loaddata.ival[0];
	  float s = loaddata.rval[1];
	  // The first record holds up to three pairs. Each coefficient is multiplied by the stored
	  // scale s, and finished() writes the scale back as 1.0, so the scale is folded into the
	  // coefficients: with s = 2 and a stored 0.5, the row shows 1.0.
	  for (int m = 3; (m < 8) && (n > 0); m += 2, n--) {
	    sloadq.loadId = loaddata.ival[m];
	    sloadq.coef = s * loaddata.rval[m - 1];
	    addSLoad(sloadq);
	  }
	  // Continuation records hold up to four pairs; reading stops when the rows run out or no
	  // further record is reported.
	  while (ret && (n > 0)) {
	    ret = loadAccessor.getMoreLoadData(0, loaddata);
	    for (int m = 1; (m < 8) && (n > 0); m += 2, n--) {
	      sloadq.loadId = loaddata.ival[m];
	      sloadq.coef = s * loaddata.rval[m - 1];
	      addSLoad(sloadq);
	    }
	  }
	  // Drops editor state from a previous run before redrawing the rebuilt list.
	  editList.cancelEditing();
	  editList.contentsChanged(true);
	} else if (lclass == 4) {
	  loadAccessor = Model.getLoadAccessor(trailIndex);
	  loadAccessor.getLoadData(0, loaddata);
	  gridq.x = loaddata.rval[2];
	  gridq.y = loaddata.rval[3];
	  gridq.z = loaddata.rval[4];
	  // Converts the stored vector from the coordinate system in ival[0] into basic coordinates,
	  // then splits it into a unit direction and a magnitude.
	  CoordUtils.vectorCoordToBasic((float)0, (float)0, (float)0,
					gridq, loaddata.ival[0]);
	  float len = (float)Math.sqrt(gridq.x * gridq.x + gridq.y * gridq.y +
				       gridq.z * gridq.z);
	  // A zero vector uses len 1 to avoid dividing by zero, so the fields show zeros.
	  if (len == (float)0) {
	    len = (float)1;
	  }
	  gravXdir.setFloat(gridq.x/len);
	  gravYdir.setFloat(gridq.y/len);
	  gravZdir.setFloat(gridq.z/len);
	  // The vector's length is folded into the acceleration: a length of 2 with a stored factor of
	  // 9.8 shows 19.6 with a unit direction.
	  gravMag.setFloat(len * loaddata.rval[1]);
	} else if (lclass == 5) {
	  loadAccessor = Model.getLoadAccessor(trailIndex);
	  loadAccessor.getLoadData(0, loaddata);
	  Grid grid;
	  // A negative index means no axis grid: the field shows ID 0 and the origin is used as the
	  // axis point.
	  if (loaddata.ival[0] < 0) {
	    grid = Model.getGridAccessor().getGrid(0);
	    grid.x = 0;
	    grid.y = 0;
	    grid.z = 0;
	    grid.userID = 0;
	  } else {
	    grid = Model.getGridAccessor().getGrid(loaddata.ival[0]);
	  }
	  centGrid.setInt(grid.userID);
	  // The axis vector is converted with the axis grid's position and the system in ival[1].
	  // Velocity and acceleration are both scaled by its length, as with gravity.
	  CoordUtils.gridBasicToCoord(grid, loaddata.ival[1]);
	  gridq.x = loaddata.rval[3];
	  gridq.y = loaddata.rval[4];
	  gridq.z = loaddata.rval[5];
	  CoordUtils.vectorCoordToBasic(grid.x, grid.y, grid.z, gridq,
					loaddata.ival[1]);
	  float len = (float)Math.sqrt(gridq.x * gridq.x + gridq.y * gridq.y +
				       gridq.z * gridq.z);
	  if (len == (float)0) {
	    len = (float)1;
	  }
	  centXdir.setFloat(gridq.x/len);
	  centYdir.setFloat(gridq.y/len);
	  centZdir.setFloat(gridq.z/len);
	  centMag.setFloat(len * loaddata.rval[2]);
	  centAcc.setFloat(len * loaddata.rval[6]);
	  showEditCent();
	} else if (lclass == 21) {
	  loadAccessor = Model.getLoadAccessor(trailIndex);
	  loadAccessor.getLoadData(0, loaddata);
	  maxiter.setValue(loaddata.ival[4]);
	}
	// The type is fixed for an existing set.
	jRadioButton1.setEnabled(false);
	jRadioButton2.setEnabled(false);
	jRadioButton3.setEnabled(false);
	jRadioButton4.setEnabled(false);
	jRadioButton5.setEnabled(false);
	jRadioButton6.setEnabled(false);
	jRadioButton7.setEnabled(false);
	needBeginEdit = false;
      } else {
	name = "";
	makingNew = true;
	jRadioButton1.setEnabled(true);
	jRadioButton2.setEnabled(true);
	jRadioButton3.setEnabled(true);
	jRadioButton4.setEnabled(true);
	jRadioButton5.setEnabled(true);
	jRadioButton6.setEnabled(true);
	jRadioButton7.setEnabled(true);
	needBeginEdit = true;
      }
      nameTextField.setText(name);
      annoPanel.setText(anno);
    }
    
    /**
     * Draws the set under edit and pulls its counts into iEditStats and rEditStats; the have*
     * flags are recomputed here, so each edit button calls it before setCanFinish. Forces,
     * moments, SPCDs and pressures all count as loads.
     */
    private void showEdit() {
      Model.modifyLabel(0, 0);
      Model.vectorClear();
      Model.getLoadSetAccessor().showEditItem(trailIndex);
      Model.getControlData(iEditStats, rEditStats);
      haveLOADmembers = (iEditStats[0] > 0) ||
	(iEditStats[1] > 0) || (iEditStats[2] > 0) ||
	(iEditStats[7] > 0);
      haveTEMPmembers = iEditStats[3] > 0;
      haveDEFORMmembers = iEditStats[8] > 0;
      MainWindow.repaintAllCanvases();
    }
    
    /**
     * The update*Stat methods read counters left by the last showEdit, so they must run after it.
     */
    private void updateForceStat() {
      forceStat.setText("" + iEditStats[0] + " forces on " +
			iEditStats[4] + " grids");
    }
    
    private void updateMomentStat() {
      momentStat.setText("" + iEditStats[1] + " moments on " +
			iEditStats[5] + " grids");
    }
    
    private void updateSpcdStat() {
      spcdStat.setText("" + iEditStats[2] + " SPCDs on " +
		       iEditStats[6] + " grids");
    }
    
    private void updatePloadStat() {
      ploadStat.setText("" + iEditStats[7] + " pressures on " +
			iEditStats[9] + " elements");
    }
    
    private void updateTempStat() {
      tempStat.setText("" + iEditStats[3] + " grids with TEMP");
    }
    
    private void updateDeformStat() {
      deformStat.setText("" + iEditStats[8] + " elements with DEFORM");
    }
    
    /**
     * Draws the axis vector with its tail at the axis grid or, for IDs below 1, at the origin. An
     * unknown positive ID falls back to grid index 0, the same fallback finished() stores.
     */
    private void showEditCent() {
      Model.modifyLabel(0, 0);
      Model.vectorClear();
      int centGridID = centGrid.toInt();
      if (centGridID < 1) {
	Model.vectorTailAtPoint((float)0, (float)0, (float)0,
				centXdir.toFloat(), centYdir.toFloat(),
				centZdir.toFloat(), false);
      } else {
	int centGridIndex = Model.getGridAccessor().findUserID(centGridID);
	if (centGridIndex < 0) {
	  centGridIndex = 0;
	}
	Grid g = Model.getGridAccessor().getGrid(centGridIndex);
	Model.vectorTailAtPoint(g.x, g.y, g.z, centXdir.toFloat(),
				centYdir.toFloat(), centZdir.toFloat(), false);
      }
      MainWindow.repaintAllCanvases();
    }
    
    /**
     * The setPage*Enabled methods gate the edit buttons on a non-empty grid or element selection.
     * Pages call them when shown and whenever the selection may have changed.
     */
    private void setPage1Enabled(boolean enabled) {
      clear1Button.setEnabled(enabled);
      setForceButton.setEnabled(enabled);
      setMomentButton.setEnabled(enabled);
      setSpcdButton.setEnabled(enabled);
    }
    
    private void setPage2Enabled(boolean enabled) {
      clear2Button.setEnabled(enabled);
      setPloadButton.setEnabled(enabled);
    }
    
    private void setPage4Enabled(boolean enabled) {
      clear4Button.setEnabled(enabled);
      setTempButton.setEnabled(enabled);
    }
    
    private void setPage7Enabled(boolean enabled) {
      clear7Button.setEnabled(enabled);
      setDeformButton.setEnabled(enabled);
    }
    
    /**
     * Removes the row whose editor is active, so the minus button acts on the row it is drawn in.
     * Editing is cancelled so the editor does not keep a removed row.
     */
    private void removeSLoad() {
      editListModel.remove(editList.getEditor().getCellEditorIndex());
      editList.cancelEditing();
      editList.contentsChanged(false);
    }
    
    /**
     * Always copies into a new SLoad, so callers may reuse the argument; null gives ID 0 and
     * coefficient 1.
     */
    public void addSLoad(SLoad p) {
      SLoad pnew = new SLoad();
      if (p != null) {
	pnew.loadId = p.loadId;
	pnew.coef = p.coef;
      } else {
	pnew.loadId = 0;
	pnew.coef = (float)1;
      }
      editListModel.add(pnew);
    }
    
    /**
     * Copies the editor's value into the stored row in place instead of replacing the list entry.
     */
    private void editSLoad(EditListCellEditor editor) {
      SLoad pnew = (SLoad)editor.getCellEditorValue();
      SLoad p = (SLoad)editListModel.get(editor.getCellEditorIndex());
      p.loadId = pnew.loadId;
      p.coef = pnew.coef;
    }
    
    
    /**
     * Row editor and renderer for combination entries: a load set combo, a coefficient field and a
     * remove button. setCell fills the row from an SLoad, and getCell writes it back.
     */
    private class SLoadPanel extends Responder implements ActionListener,
							  EditListCell, EditListCellRenderer {
      
      FilteredStateListModel listModel;
      
      public SLoadPanel() {
	super(new BorderLayout());
	Responder panel = new Responder(new GridLayout(0,1));
	panel.setOpaque(false);
	JPanel panel1 = new JPanel(new GridLayout(1,0));
	panel1.setOpaque(false);
	JLabel label = new JLabel();
	label.setFont(FontGlobals.dialog11);
	label.setText("Load Set:");
	panel1.add(label);
	// The combo's model reads the load-set accessor through a filter set with class code 1 alone,
	// the code of the first static type.
	listModel = new FilteredStateListModel(Model.getLoadSetAccessor());
	LoadSetFilter filter = new LoadSetFilter(true);
	filter.setLClassFilter(1, false);
	listModel.setListFilter(filter);
	loadId = new JComboBox(listModel);
	loadId.setFont(FontGlobals.dialog11);
	panel1.add(loadId);
	panel.add(panel1);
	Responder panel2 = new Responder(new GridLayout(1,0));
	panel2.setOpaque(false);
	JLabel label1 = new JLabel();
	label1.setFont(FontGlobals.dialog11);
	label1.setText("Coefficient:");
	panel2.add(label1);
	loadCoef = new FloatField();
	panel2.add(loadCoef);
	panel.add(panel2);
	add(panel, BorderLayout.CENTER);
	removeButton = new JButton();
	removeButton.setIcon(IconCache.getMinusIcon());
	removeButton.setToolTipText("Remove Load Set");
	removeButton.setPreferredSize(new Dimension(20, 20));
	removeButton.addActionListener(this);
	JPanel panel3 = new JPanel();
	panel3.setOpaque(false);
	panel3.add(removeButton);
	add(panel3, BorderLayout.EAST);
	add(new JSeparator(), BorderLayout.SOUTH);
      }
      
      public void actionPerformed(ActionEvent e) {
	removeSLoad();
      }
      
      /**
       * Looks up the row's user ID with findIndex. When it is absent and the combo has items, the
       * first listed set is selected and its ID written back into the row, so a new row with ID 0
       * takes a real set. With an empty combo the ID is left alone.
       */
      private void setCell(Object val, int itemN) {
	if (val instanceof SLoad) {
	  int ix = Model.getLoadSetAccessor().findIndex(1,
							((SLoad)val).loadId);
	  if (ix > -1) {
	    loadId.setSelectedItem(Model.getLoadSetAccessor().getItem(ix));
	  } else if (loadId.getItemCount() > 0) {
	    loadId.setSelectedIndex(0);
	    LoadSet item = (LoadSet)loadId.getSelectedItem();
	    if (item != null) ((SLoad)val).loadId = item.userID;
	  }
	  loadCoef.setFloat(((SLoad)val).coef);
	}
      }
      
      /**
       * An empty selection stores ID 0.
       */
      public void getCell(Object val) {
	if (val instanceof SLoad) {
	  LoadSet item = (LoadSet)loadId.getSelectedItem();
	  if (item != null) {
	    ((SLoad)val).loadId = item.userID;
	  } else {
	    ((SLoad)val).loadId = 0;
	  }
	  ((SLoad)val).coef = loadCoef.toFloat();
	}
      }
      
      public void editCell(EditListCellEditor editor) {
	editSLoad(editor);
      }
      
      /**
       * Refreshes the combo's filtered list so it follows sets added or removed elsewhere.
       */
      public void listUpdated() {
	listModel.listUpdated();
      }
      
      public void prepareCell(EditList editList, Object value, int index,
			      boolean isSelected) {
	setCell(value, index + 1);
	// Remove is disabled when only one row remains, keeping the entry finished() reads first.
	removeButton.setEnabled(editListModel.size() > 1 ? true : false);
	if (isSelected) {
	  /* use the list's selection background color */
	  setBackground(editList.getSelectionBackground());
	} else {
	  /* use the list's background color */
	  setBackground(editList.getBackground());
	}
      }
      
      public Component getCellComponent() {
	return this;
      }
      
      public Component getRendererComponent(EditList editList, Object value,
					    int index, boolean isSelected) {
	prepareCell(editList, value, index, isSelected);
	return getCellComponent();
      }
      
      private JButton removeButton;
      private JComboBox loadId;
      private FloatField loadCoef;
    }
    
    /**
     * A new set cannot finish until Page0 has added it. Class 1 needs at least one force, moment,
     * SPCD or pressure, and class 3 at least one deform; other classes can finish once they exist.
     */
    private void setCanFinish() {
      if (needBeginEdit) {
	setFinishEnabled(false, "Need Loading");
      } else if ((lclass == 1) &&
		 !haveLOADmembers) {
	setFinishEnabled(false, "Need Loads");
      } else if ((lclass == 3) && !haveDEFORMmembers) {
	setFinishEnabled(false, "Need Deforms");
      } else {
	setFinishEnabled(true);
      }
    }
    
    private JPanel namePanel;
    private JTextField nameTextField;
    private AnnotationPanel annoPanel;
    private JPanel page0Panel;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    private JRadioButton jRadioButton5;
    private JRadioButton jRadioButton6;
    private JRadioButton jRadioButton7;
    private JPanel page1Panel;
    private JButton clear1Button;
    private JButton setForceButton;
    private JButton setMomentButton;
    private JButton setSpcdButton;
    private FloatField forceXdir;
    private FloatField forceYdir;
    private FloatField forceZdir;
    private FloatField forceMag;
    private JComboBox spcdComp;
    private FloatField disp;
    private JLabel forceStat;
    private JLabel momentStat;
    private JLabel spcdStat;
    private JPanel page2Panel;
    private JButton clear2Button;
    private JButton setPloadButton;
    private FloatField presMag;
    private JLabel ploadStat;
    private JPanel page3Panel;
    private FloatField gravXdir;
    private FloatField gravYdir;
    private FloatField gravZdir;
    private FloatField gravMag;
    private JPanel page4Panel;
    private JButton clear4Button;
    private JButton setTempButton;
    private FloatField tempMag;
    private FloatField tempDMag;
    private JLabel tempStat;
    private JPanel page5Panel;
    private IntField centGrid;
    private FloatField centXdir;
    private FloatField centYdir;
    private FloatField centZdir;
    private FloatField centMag;
    private FloatField centAcc;
    private JPanel page6Panel;
    private EditList editList;
    private DefaultEditListModel editListModel;
    private JPanel page7Panel;
    private JButton clear7Button;
    private JButton setDeformButton;
    private FloatField deformMag;
    private JLabel deformStat;
    private Page8 page8;
    private JPanel page9Panel;
    private IntValue maxiter;
    
    private class Page0 extends AbstractTrailPage {
      
      public Page0() {
	super(new AnnoBorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	add(namePanel, BorderLayout.NORTH);
	add(annoPanel, BorderLayout.SOUTH);
	JPanel cardPanel = new JPanel(new BorderLayout());
	cardPanel.add(page0Panel, BorderLayout.NORTH);
	add(cardPanel, BorderLayout.CENTER);
      }
      
      /**
       * Page0 has no Back. A negative previousPage marks the first page shown in this run, when
       * the name field gets focus with its text selected.
       */
      public void willShow() {
	super.willShow();
	setBackEnabled(false);
	setNextEnabled(true);
	setCanFinish();
	if (previousPage < 0) {
	  nameTextField.selectAll();
	  nameTextField.requestFocus();
	}
      }
      
      /**
       * Reads the chosen type on every exit from the page. For a new set it also adds the set
       * here, so the later pages can edit it live.
       */
      public void leaving(int action) {
	if (jRadioButton1.isSelected()) {
	  lclass = 1;
	} else if (jRadioButton2.isSelected()) {
	  lclass = 2;
	} else if (jRadioButton3.isSelected()) {
	  lclass = 3;
	} else if (jRadioButton4.isSelected()) {
	  lclass = 4;
	} else if (jRadioButton5.isSelected()) {
	  lclass = 5;
	} else if (jRadioButton6.isSelected()) {
	  lclass = 6;
	} else {
	  lclass = 21;
	}
	if (needBeginEdit) {
	  loadsetq.name = nameTextField.getText();
	  loadsetq.lclass = lclass;
	  // Takes the count before addItem as the new set's index, relying on addItem appending it.
	  trailIndex = Model.getLoadSetAccessor().getCount();
	  Model.getLoadSetAccessor().addItem(loadsetq);
	  if (lclass == 1) {
	    Model.getLoadSetAccessor().beginEditItem(trailIndex);
	    showEdit();
	    updateForceStat();
	    updateMomentStat();
	    updateSpcdStat();
	    updatePloadStat();
	  } else if (lclass == 3) {
	    Model.getLoadSetAccessor().beginEditItem(trailIndex);
	    showEdit();
	    updateDeformStat();
	  } else if (lclass == 6) {
	    Model.getLoadSetAccessor().beginEditItem(trailIndex);
	    showEdit();
	    // New-set defaults follow: default temperature 0, gravity along (0, 0, 1) with magnitude
	    // 1, centrifugal with no axis grid, axis (0, 0, 1), velocity 1 and acceleration 0, gap
	    // iterations 0, and a single default combination row.
	    tempDMag.setFloat((float)0);
	    updateTempStat();
	  } else if (lclass == 2) {
	    loadAccessor = Model.getLoadAccessor(trailIndex);
	    editListModel.clear();
	    addSLoad(null);
	    editList.cancelEditing();
	    editList.contentsChanged(true);
	  } else if (lclass == 4) {
	    loadAccessor = Model.getLoadAccessor(trailIndex);
	    gravXdir.setFloat((float)0);
	    gravYdir.setFloat((float)0);
	    gravZdir.setFloat((float)1);
	    gravMag.setFloat((float)1);
	  } else if (lclass == 5) {
	    loadAccessor = Model.getLoadAccessor(trailIndex);
	    centGrid.setInt(0);
	    centXdir.setFloat((float)0);
	    centYdir.setFloat((float)0);
	    centZdir.setFloat((float)1);
	    centMag.setFloat((float)1);
	    centAcc.setFloat((float)0);
	    showEditCent();
	  } else if (lclass == 21) {
	    loadAccessor = Model.getLoadAccessor(trailIndex);
	    maxiter.setValue(0);
	  }
	  jRadioButton1.setEnabled(false);
	  jRadioButton2.setEnabled(false);
	  jRadioButton3.setEnabled(false);
	  jRadioButton4.setEnabled(false);
	  jRadioButton5.setEnabled(false);
	  jRadioButton6.setEnabled(false);
	  jRadioButton7.setEnabled(false);
	  needBeginEdit = false;
	}
	// A positive action jumps to the page for the type: class 1 to page 1, 2 to 6, 3 to 7, 4 to 3,
	// 5 to 5, 6 to 4, and 21 to 9.
	if (action > 0) {
	  if (lclass == 1) {
	    gotoPage(1);
	  } else if (lclass == 2) {
	    gotoPage(6);
	  } else if (lclass == 3) {
	    gotoPage(7);
	  } else if (lclass == 4) {
	    gotoPage(3);
	  } else if (lclass == 5) {
	    gotoPage(5);
	  } else if (lclass == 6) {
	    gotoPage(4);
	  } else if (lclass == 21) {
	    gotoPage(9);
	  }
	}
      }
    }
    
    /**
     * Grid-selection page for class 1. GridSelectPanel reports selection changes here, and
     * completing a selection finishes the trail.
     */
    private class Page1 extends AbstractTrailPage implements SelectorOwner {
      
      private final GridSelectPanel gridSelectPanel;
      
      public Page1() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	gridSelectPanel = new GridSelectPanel(this);
	add(gridSelectPanel, BorderLayout.NORTH);
	JPanel panel = new JPanel(new BorderLayout());
	panel.add(page1Panel, BorderLayout.NORTH);
	JPanel panel1 = new JPanel(new GridLayout(0,1));
	panel1.add(forceStat);
	panel1.add(momentStat);
	panel1.add(spcdStat);
	panel.add(panel1, BorderLayout.SOUTH);
	add(panel, BorderLayout.CENTER);
      }
      
      public void willShow() {
	gridSelectPanel.willShow();
	setBackEnabled(true);
	setNextEnabled(true);
	setCanFinish();
	// Buttons that change loading need at least one selected grid.
	setPage1Enabled(Model.getGridSelectCount() > 0);
      }
      
      public void selectionDone() {
	pushFinish();
      }
      
      public void selectionMaybeChanged() {
	setPage1Enabled(Model.getGridSelectCount() > 0);
	MainWindow.repaintAllCanvases();
      }
      
      public void leaving(int action) {
      }
    }
    
    /**
     * Element-selection page for pressure; same pattern as Page1, but with element counts.
     */
    private class Page2 extends AbstractTrailPage implements SelectorOwner {
      
      private final ElementSelectPanel elemSelectPanel;
      
      public Page2() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	elemSelectPanel = new ElementSelectPanel(this);
	add(elemSelectPanel, BorderLayout.NORTH);
	JPanel panel = new JPanel(new BorderLayout());
	panel.add(page2Panel, BorderLayout.NORTH);
	panel.add(ploadStat, BorderLayout.SOUTH);
	add(panel, BorderLayout.CENTER);
      }
      
      public void willShow() {
	elemSelectPanel.willShow();
	setBackEnabled(true);
	setNextEnabled(false);
	setCanFinish();
	setPage2Enabled(Model.getElemSelectCount() > 0);
      }
      
      public void selectionDone() {
	pushFinish();
      }
      
      public void selectionMaybeChanged() {
	setPage2Enabled(Model.getElemSelectCount() > 0);
	MainWindow.repaintAllCanvases();
      }
      
      public void leaving(int action) {
      }
    }
    
    private class Page3 extends AbstractTrailPage {
      
      public Page3() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	add(page3Panel, BorderLayout.NORTH);
      }
      
      public void willShow() {
	super.willShow();
	setBackEnabled(true);
	setNextEnabled(false);
	setCanFinish();
      }
      
      /**
       * A negative action returns to Page0 instead of the previous page index, since the type
       * pages are not in sequence.
       */
      public void leaving(int action) {
	if (action < 0) {
	  gotoPage(0);
	}
      }
    }
    
    private class Page4 extends AbstractTrailPage implements SelectorOwner {
      
      private final GridSelectPanel gridSelectPanel;
      
      public Page4() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	gridSelectPanel = new GridSelectPanel(this);
	add(gridSelectPanel, BorderLayout.NORTH);
	JPanel panel = new JPanel(new BorderLayout());
	panel.add(page4Panel, BorderLayout.NORTH);
	panel.add(tempStat, BorderLayout.SOUTH);
	add(panel, BorderLayout.CENTER);
      }
      
      public void willShow() {
	gridSelectPanel.willShow();
	setBackEnabled(true);
	setNextEnabled(false);
	setCanFinish();
	setPage4Enabled(Model.getGridSelectCount() > 0);
      }
      
      public void selectionDone() {
	pushFinish();
      }
      
      public void selectionMaybeChanged() {
	setPage4Enabled(Model.getGridSelectCount() > 0);
	MainWindow.repaintAllCanvases();
      }
      
      /**
       * Same return to Page0 as Page3.
       */
      public void leaving(int action) {
	if (action < 0) {
	  gotoPage(0);
	}
      }
    }
    
    /**
     * ChooseOwner page for centrifugal loads: picking a grid on the canvas sets the axis grid and
     * redraws the axis. Undo is not offered, since canUndo returns 0.
     */
    private class Page5 extends AbstractTrailPage implements ChooseOwner {
      
      private GridChoosePanel gridChoosePanel;
      
      public Page5() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	gridChoosePanel = new GridChoosePanel(this);
	JPanel p5 = new JPanel(new BorderLayout());
	p5.add(page5Panel, BorderLayout.NORTH);
	gridChoosePanel.add(p5, BorderLayout.CENTER);
	add(gridChoosePanel, BorderLayout.CENTER);
      }
      
      public void willShow() {
	gridChoosePanel.willShow();
	setBackEnabled(true);
	setNextEnabled(false);
	setCanFinish();
      }
      
      public void leaving(int action) {
	if (action < 0) {
	  gotoPage(0);
	}
      }
      
      /**
       * Stores the picked grid's user ID rather than index n, then redraws the axis; it returns
       * false after every pick.
       */
      public boolean itemChosen(int n, ItemIterator iter) {
	Grid g = Model.getGridAccessor().getGrid(n);
	centGrid.setInt(g.userID);
	showEditCent();
	return false;
      }
      
      public boolean itemUnchosen(int n, ItemIterator iter) {
	return false;
      }
      
      public int canUndo() {
	return 0;
      }
      
      public void undo() {
      }
      
      /**
       * Finishing a choose advances with pushNext, even though this page disables its own Next
       * button on show.
       */
      public void chooseDone() {
	pushNext();
      }
      
      public void chooseNone() {
      }
    }
    
    private class Page6 extends AbstractTrailPage {
      
      public Page6() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	add(page6Panel, BorderLayout.CENTER);
      }
      
      public void willShow() {
	super.willShow();
	// Refreshes the load-set lists of both the renderer and the editor, so sets added or removed
	// since the last visit appear in the combos.
	editList.getRenderer().listUpdated();
	editList.getEditor().listUpdated();
	setBackEnabled(true);
	setNextEnabled(false);
	setCanFinish();
      }
      
      public void leaving(int action) {
	if (action < 0) {
	  gotoPage(0);
	}
      }
    }
    
    private class Page7 extends AbstractTrailPage implements SelectorOwner {
      
      private final ElementSelectPanel elemSelectPanel;
      
      public Page7() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	elemSelectPanel = new ElementSelectPanel(this);
	add(elemSelectPanel, BorderLayout.NORTH);
	JPanel panel = new JPanel(new BorderLayout());
	panel.add(page7Panel, BorderLayout.NORTH);
	panel.add(deformStat, BorderLayout.SOUTH);
	add(panel, BorderLayout.CENTER);
      }
      
      public void willShow() {
	elemSelectPanel.willShow();
	setBackEnabled(true);
	setNextEnabled(false);
	setCanFinish();
	setPage7Enabled(Model.getElemSelectCount() > 0);
      }
      
      public void selectionDone() {
	pushFinish();
      }
      
      public void selectionMaybeChanged() {
	setPage7Enabled(Model.getElemSelectCount() > 0);
	MainWindow.repaintAllCanvases();
      }
      
      /**
       * Same return to Page0 as Page3.
       */
      public void leaving(int action) {
	if (action < 0) {
	  gotoPage(0);
	}
      }
    }
    
    /**
     * Direction chooser reached from pages 1, 3 and 5. It collects two or three grids in order and
     * writes a unit direction into the fields of returnPage; cap holds the count clear() asked
     * for.
     */
    private class Page8 extends AbstractTrailPage implements SelectorOwner {
      
      private OrderedGridChoosePanel directionPanel;
      private int cap;
      
      public Page8() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	directionPanel = new OrderedGridChoosePanel(this, 3);
	add(directionPanel, BorderLayout.CENTER);
      }
      
      /**
       * Finish is disabled here; any non-zero action leaves for returnPage.
       */
      public void willShow() {
	directionPanel.willShow();
	setBackEnabled(true);
	setNextEnabled(true);
	setFinishEnabled(false);
      }
      
      public void leaving(int action) {
	if (action != 0) {
	  gotoPage(returnPage);
	}
      }
      
      /**
       * Resets the chosen list and prompt text, then records n, so selectionMaybeChanged computes
       * only when exactly n grids are chosen.
       */
      public void clear(int n) {
	directionPanel.setText("");
	directionPanel.clear(n);
	cap = n;
      }
      
      public void selectionDone() {
	pushNext();
      }
      
      /**
       * Runs on every selection change but writes only when the list holds exactly cap grids.
       */
      public void selectionMaybeChanged() {
	if ((cap == 2) && (directionPanel.getListSize() == 2)) {
	  // Direction from the first grid to the second
	  int frm = directionPanel.getListAt(0);
	  int tow = directionPanel.getListAt(1);
	  Grid t = Model.getGridAccessor().getGrid(tow);
	  float ix = t.x;
	  float iy = t.y;
	  float iz = t.z;
	  t = Model.getGridAccessor().getGrid(frm);
	  ix -= t.x;
	  iy -= t.y;
	  iz -= t.z;
	  // From (0, 0, 0) to (0, 3, 4) the length is 5 and the direction (0, 0.6, 0.8); coincident
	  // grids leave the zero vector.
	  float len = (float)Math.sqrt(ix * ix + iy * iy + iz * iz);
	  if (len > (float)0) {
	    ix /= len;
	    iy /= len;
	    iz /= len;
	  }
	  if (returnPage == 1) {
	    StaticTrail.this.forceXdir.setFloat(ix);
	    StaticTrail.this.forceYdir.setFloat(iy);
	    StaticTrail.this.forceZdir.setFloat(iz);
	  } else if (returnPage == 3) {
	    StaticTrail.this.gravXdir.setFloat(ix);
	    StaticTrail.this.gravYdir.setFloat(iy);
	    StaticTrail.this.gravZdir.setFloat(iz);
	  } else if (returnPage == 5) {
	    StaticTrail.this.centXdir.setFloat(ix);
	    StaticTrail.this.centYdir.setFloat(iy);
	    StaticTrail.this.centZdir.setFloat(iz);
	    // Only the centrifugal page redraws its direction immediately.
	    showEditCent();
	  }
	} else if ((cap == 3) && (directionPanel.getListSize() == 3)) {
	  // Normal of the plane through the three grids
	  int g1 = directionPanel.getListAt(0);
	  int g2 = directionPanel.getListAt(1);
	  int g3 = directionPanel.getListAt(2);
	  Grid t = Model.getGridAccessor().getGrid(g1);
	  float x1 = t.x;
	  float y1 = t.y;
	  float z1 = t.z;
	  t = Model.getGridAccessor().getGrid(g2);
	  float ix = t.x - x1;
	  float iy = t.y - y1;
	  float iz = t.z - z1;
	  t = Model.getGridAccessor().getGrid(g3);
	  float jx = t.x - x1;
	  float jy = t.y - y1;
	  float jz = t.z - z1;
	  // Cross product (g2 - g1) x (g3 - g1). With g1 at the origin, g2 at (1, 0, 0) and g3 at (0,
	  // 1, 0), k is (0, 0, 1); swapping g2 and g3 flips it to (0, 0, -1), and collinear grids give
	  // the zero vector.
	  float kx = iy * jz - jy * iz;
	  float ky = iz * jx - jz * ix;
	  float kz = ix * jy - jx * iy;
	  float len = (float)Math.sqrt(kx * kx + ky * ky + kz * kz);
	  if (len > (float)0) {
	    kx /= len;
	    ky /= len;
	    kz /= len;
	  }
	  if (returnPage == 1) {
	    StaticTrail.this.forceXdir.setFloat(kx);
	    StaticTrail.this.forceYdir.setFloat(ky);
	    StaticTrail.this.forceZdir.setFloat(kz);
	  } else if (returnPage == 3) {
	    StaticTrail.this.gravXdir.setFloat(kx);
	    StaticTrail.this.gravYdir.setFloat(ky);
	    StaticTrail.this.gravZdir.setFloat(kz);
	  } else if (returnPage == 5) {
	    StaticTrail.this.centXdir.setFloat(kx);
	    StaticTrail.this.centYdir.setFloat(ky);
	    StaticTrail.this.centZdir.setFloat(kz);
	    showEditCent();
	  }
	}
	MainWindow.repaintAllCanvases();
      }
    }
    
    private class Page9 extends AbstractTrailPage {
      
      public Page9() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	add(page9Panel, BorderLayout.NORTH);
      }
      
      public void willShow() {
	super.willShow();
	setBackEnabled(true);
	setNextEnabled(false);
	setCanFinish();
      }
      
      public void leaving(int action) {
	// Same return to Page0 as Page3.
	if (action < 0) {
	  gotoPage(0);
	}
      }
    }
  }
  
  /**
   * Trail for eigenvalue-method sets, class 7. Page0 holds name, method, V1, V2, number of modes
   * and normalization, and Page1 edits the norm points used only by Point normalization. Nothing
   * is added to the model before finished(), so canceled() has nothing to undo.
   */
  private class ModesTrail extends AbstractTrail {
    
    /**
     * One norm point: mode number, grid index (not user ID) and component 0 to 6, where 0 is the
     * blank combo entry.
     */
    private class PNorm {
      public int mode;
      public int grid;
      public int comp;
    }
    
    /**
     * Header written to record 0 of the set in finished().
     */
    private Load loadq;
    private PNorm pnormq;
    
    public ModesTrail(AbstractRealmPanel owner) {
      super(owner);
      loadq = new Load();
      
      namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
      JLabel nameLabel = new JLabel();
      nameLabel.setFont(FontGlobals.dialog11);
      nameLabel.setText("Name:");
      namePanel.add(nameLabel);
      nameTextField = new JTextField();
      nameTextField.setColumns(32);
      nameTextField.setFont(FontGlobals.dialog11);
      namePanel.add(nameTextField);
      
      annoPanel = new AnnotationPanel(true);
      annoPanel.setRows(10);
      
      page0Panel = new JPanel(new GridLayout(0, 2));
      JLabel methodLabel = new JLabel();
      methodLabel.setFont(FontGlobals.dialog11);
      methodLabel.setText("Method:");
      jRadioButton1 = new JRadioButton();
      jRadioButton1.setFont(FontGlobals.dialog11);
      jRadioButton1.setText("SMS");
      jRadioButton1.setSelected(true);
      jRadioButton2 = new JRadioButton();
      jRadioButton2.setFont(FontGlobals.dialog11);
      jRadioButton2.setText("Lanczos");
      jRadioButton3 = new JRadioButton();
      jRadioButton3.setFont(FontGlobals.dialog11);
      jRadioButton3.setText("Subspace Iteration");
      // Tracks whether SMS is chosen: SMS can finish only with V2 filled in, and the other methods
      // always can.
      ActionListener listener = new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    if (e.getSource() == jRadioButton1) {
	      isSMS = true;
	    } else {
	      isSMS = false;
	    }
	    setFinishEnabled((!isSMS) || hasV2);
	  }
	};
      jRadioButton1.addActionListener(listener);
      jRadioButton2.addActionListener(listener);
      jRadioButton3.addActionListener(listener);
      ButtonGroup group = new ButtonGroup();
      group.add(jRadioButton1);
      group.add(jRadioButton2);
      group.add(jRadioButton3);
      page0Panel.add(methodLabel);
      page0Panel.add(jRadioButton1);
      page0Panel.add(new JPanel());
      page0Panel.add(jRadioButton2);
      page0Panel.add(new JPanel());
      page0Panel.add(jRadioButton3);
      v1 = new FloatValue("V1:");
      page0Panel.add(v1.getLabelComponent());
      page0Panel.add(v1.getValueComponent());
      // The listener reports when V2 becomes empty or non-empty, updating hasV2 and the Finish
      // button together.
      v2 = new FloatValue("V2:", new FieldListener() {
	  public void fieldEmpty(boolean empty) {
	    hasV2 = !empty;
	    setFinishEnabled((!isSMS) || hasV2);
	  }
	});
      page0Panel.add(v2.getLabelComponent());
      page0Panel.add(v2.getValueComponent());
      nd = new IntValue("Number of Modes:");
      page0Panel.add(nd.getLabelComponent());
      page0Panel.add(nd.getValueComponent());
      JLabel norm1Label = new JLabel();
      norm1Label.setFont(FontGlobals.dialog11);
      norm1Label.setText("Normalization:");
      norm = new JComboBox();
      norm.setFont(FontGlobals.dialog11);
      norm.addItem("Default");
      norm.addItem("Max");
      norm.addItem("Max0");
      norm.addItem("Point");
      norm.addItem("Mass");
      norm.addItem("Stiff");
      // The selected index is what finished() stores in ival[5]; Next follows canPage1.
      norm.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Only "Point" normalization needs the norm point page
	    if (norm.getSelectedIndex() == 3) {
	      canPage1 = true;
	    } else {
	      canPage1 = false;
	    }
	    setNextEnabled(canPage1);
	  }
	});
      page0Panel.add(norm1Label);
      page0Panel.add(norm);
      
      page1Panel = new Responder(new BorderLayout());
      
      // One listener shared by the grid fields of every PNormPanel, so canvas picks go to
      // whichever field has focus.
      fieldFocusListener = new FocusAdapter();
      pnormq = new PNorm();
      editListModel = new DefaultEditListModel();
      editList = new EditList(editListModel, new PNormPanel(), pnormq,
			      new PNormPanel());
      JScrollPane scroller = new ScrollPaneResponder();
      scroller.setViewportView(editList);
      scroller.setHorizontalScrollBarPolicy(
					    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scroller.setVerticalScrollBarPolicy(
					  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      page1Panel.add(scroller, BorderLayout.CENTER);
      JButton addButton = new JButton();
      addButton.setIcon(IconCache.getPlusIcon());
      addButton.setToolTipText("Add Mode Norm Point");
      addButton.setPreferredSize(new Dimension(20, 20));
      addButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    addPNorm(null);
	    editList.contentsChanged(false);
	  }
	});
      JPanel page1Panel_addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      page1Panel_addPanel.add(addButton);
      page1Panel.add(page1Panel_addPanel, BorderLayout.SOUTH);
      
      trailLabel.setText("Edit Eigenvalue Method");
      addTrailPage(new Page0(), "Choose Name and Method");
      addTrailPage(new Page1(), "Choose Mode Norm Points");
    }
    
    protected void canceled() {
    }
    
    /**
     * For a new set the load set is added and confirmed in one undo group, and its accessor is
     * fetched; modifyItem is then needed only to attach an annotation. Record 0 is created if
     * missing and marked with state 1 and class 17, the layout starting() reads back.
     */
    protected void finished() {
      editList.stopEditing();
      loadsetq.name = nameTextField.getText();
      loadsetq.lclass = 7;
      String anno = annoPanel.getText();
      loadsetq.annotated = (anno.length() > 0 ? true : false);
      if (makingNew) {
	// Takes the count before addItem as the new index, relying on addItem appending, so
	// loadAccessor and modifyItem address the new set.
	trailIndex = Model.getLoadSetAccessor().getCount();
	Model.getLoadSetAccessor().addItem(loadsetq);
	Model.undoOpen("New Method");
	Model.getLoadSetAccessor().confirmAdd();
	Model.undoClose();
	loadAccessor = Model.getLoadAccessor(trailIndex);
	if (loadsetq.annotated) {
	  Model.getLoadSetAccessor().modifyItem(trailIndex, loadsetq, anno);
	}
      } else {
	Model.getLoadSetAccessor().modifyItem(trailIndex, loadsetq, anno);
      }
      if (loadAccessor.getCount() < 1) {
	loadAccessor.addItem();
      }
      loadq.state = 1;
      loadq.lclass = 17;
      loadAccessor.modifyItem(0, loadq);
      // Method code: 0 subspace iteration, 1 Lanczos, 2 SMS
      if (jRadioButton3.isSelected()) {
	loaddata.ival[0] = 0;
      } else if (jRadioButton2.isSelected()) {
	loaddata.ival[0] = 1;
      } else {
	loaddata.ival[0] = 2;
      }
      // Record layout: ival[0] method code, rval[1] V1, rval[2] V2, ival[4] number of modes,
      // ival[5] normalization index.
      loaddata.rval[1] = v1.getValue();
      loaddata.rval[2] = v2.getValue();
      loaddata.ival[4] = nd.getValue();
      loaddata.ival[5] = norm.getSelectedIndex();
      loadAccessor.setLoadData(0, loaddata);
      int n = editListModel.size();
      // Only Point normalization (index 3) writes norm points: one continuation record per row,
      // with mode, grid index and component in ival[0..2].
      if (loaddata.ival[5] == 3) {
	for (int m = 0; m < n; m++) {
	  PNorm p = (PNorm)editListModel.get(m);
	  loaddata.ival[0] = p.mode;
	  loaddata.ival[1] = p.grid;
	  loaddata.ival[2] = p.comp;
	  loadAccessor.setMoreLoadData(0, loaddata);
	}
      }
    }
    
    private boolean makingNew = false;
    private String name;
    private LoadAccessor loadAccessor;
    
    /**
     * Clears the norm points, then fills the widgets from record 0 of an existing set or sets
     * defaults for a new one. doClick is used instead of setSelected so the method listener
     * updates isSMS and Finish.
     */
    protected void starting() {
      String anno = "";
      editListModel.clear();
      if (trailIndex > -1) {
	LoadSet loadSet =
	  Model.getLoadSetAccessor().getLoadSet(trailIndex);
	name = loadSet.name;
	if (loadSet.annotated) {
	  anno = Model.getLoadSetAccessor().getAnnotation(trailIndex);
	}
	makingNew = false;
	loadAccessor = Model.getLoadAccessor(trailIndex);
	Load l1 = loadAccessor.getLoad(0);
	boolean ret = loadAccessor.getLoadData(0, loaddata);
	// Class 17 uses the layout finished() writes. Class 18 records are read from a different slot
	// layout and always shown as Lanczos.
	if (l1.lclass == 17) {
	  if (loaddata.ival[0] == 0) {
	    jRadioButton3.doClick();
	  } else if (loaddata.ival[0] == 1) {
	    jRadioButton2.doClick();
	  } else {
	    jRadioButton1.doClick();
	  }
	  v1.setValue(loaddata.rval[1]);
	  v2.setValue(loaddata.rval[2]);
	  nd.setValue(loaddata.ival[4]);
	  norm.setSelectedIndex(loaddata.ival[5]);
	  if (loaddata.ival[5] == 3) {
	    // Each getMoreLoadData result adds a row, including the read whose return value ends the
	    // loop.
	    while (ret) {
	      ret = loadAccessor.getMoreLoadData(0, loaddata);
	      pnormq.mode = loaddata.ival[0];
	      pnormq.grid = loaddata.ival[1];
	      pnormq.comp = loaddata.ival[2];
	      addPNorm(pnormq);
	    }
	  }
	} else if (l1.lclass == 18) {
	  jRadioButton2.doClick();
	  v1.setValue(loaddata.rval[0]);
	  v2.setValue(loaddata.rval[1]);
	  nd.setValue(loaddata.ival[2]);
	  norm.setSelectedIndex(loaddata.ival[6]);
	}
      } else {
	name = "";
	makingNew = true;
	jRadioButton1.doClick();
	// New-set defaults: SMS, V1 -1.0e31, V2 30, 0 modes and Default normalization.
	v1.setValue(-1.0e31f);
	v2.setValue((float)30);
	nd.setValue(0);
	norm.setSelectedIndex(0);
      }
      nameTextField.setText(name);
      annoPanel.setText(anno);
      editList.cancelEditing();
      editList.contentsChanged(true);
    }
    
    /**
     * isSMS and hasV2 decide Finish, and canPage1 decides Next; listeners keep all three current
     * instead of recomputing them.
     */
    private boolean isSMS = false;
    private boolean hasV2 = false;
    private boolean canPage1 = false;
    
    private JPanel namePanel;
    private JTextField nameTextField;
    private AnnotationPanel annoPanel;
    private JPanel page0Panel;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private FloatValue v1;
    private FloatValue v2;
    private IntValue nd;
    private JComboBox norm;
    private JPanel page1Panel;
    private EditList editList;
    private DefaultEditListModel editListModel;
    
    private class Page0 extends AbstractTrailPage {
      
      public Page0() {
	super(new AnnoBorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	add(namePanel, BorderLayout.NORTH);
	add(annoPanel, BorderLayout.SOUTH);
	JPanel cardPanel = new JPanel(new BorderLayout());
	cardPanel.add(page0Panel, BorderLayout.NORTH);
	add(cardPanel, BorderLayout.CENTER);
      }
      
      public void willShow() {
	super.willShow();
	setBackEnabled(false);
	setNextEnabled(canPage1);
	// Next follows the normalization choice, and Finish the SMS/V2 rule.
	setFinishEnabled((!isSMS) || hasV2);
	if (previousPage < 0) {
	  nameTextField.selectAll();
	  nameTextField.requestFocus();
	}
      }
      
      public void leaving(int action) {
      }
    }
    
    /**
     * Last text field to gain focus; itemChosen writes picked grid IDs there.
     */
    private JTextField focusedField = null;
    private FocusAdapter fieldFocusListener;
    
    // Tracks the text field that receives grid IDs picked on the canvas
    private class FocusAdapter extends java.awt.event.FocusAdapter {
      
      public void focusGained(FocusEvent e) {
	if (e.getSource() instanceof JTextField) {
	  focusedField = (JTextField)e.getSource();
	}
      }
      
      /**
       * A temporary focus loss keeps the field. A permanent loss clears it only if it is still the
       * same field, so focus moving between two grid fields is not undone by a late loss event.
       */
      public void focusLost(FocusEvent e) {
	if (!e.isTemporary()) {
	  if (focusedField == e.getSource()) focusedField = null;
	}
      }
    }
    
    /**
     * Canvas picking page for norm points: the choose panel wraps the scrolling row list.
     */
    private class Page1 extends AbstractTrailPage implements ChooseOwner {
      
      private GridChoosePanel gridChoosePanel;
      
      public Page1() {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	gridChoosePanel = new GridChoosePanel(this);
	gridChoosePanel.add(page1Panel, BorderLayout.CENTER);
	add(gridChoosePanel, BorderLayout.CENTER);
      }
      
      public void willShow() {
	gridChoosePanel.willShow();
	setBackEnabled(true);
	setNextEnabled(false);
	setFinishEnabled((!isSMS) || hasV2);
      }
      
      public void leaving(int action) {
      }
      
      /**
       * Writes the picked grid's user ID into the focused field, or into the choose panel's own
       * text when none has focus, and remembers index n as the grid for the next added row.
       */
      public boolean itemChosen(int n, ItemIterator iter) {
	Grid g = Model.getGridAccessor().getGrid(n);
	if (focusedField != null) {
	  focusedField.setText("" + g.userID);
	} else {
	  gridChoosePanel.setText("" + g.userID);
	}
	recentGrid = n;
	return false;
      }
      
      public boolean itemUnchosen(int n, ItemIterator iter) {
	return false;
      }
      
      public int canUndo() {
	return 0;
      }
      
      public void undo() {
      }
      
      public void chooseDone() {
	pushNext();
      }
      
      public void chooseNone() {
      }
    }
    
    /**
     * Grid index of the last canvas pick; used as the grid of new rows and starts at 0.
     */
    private int recentGrid = 0;
    
    /**
     * Row editor and renderer for norm points: mode, grid user ID and component fields, plus a
     * remove button.
     */
    private class PNormPanel extends Responder implements ActionListener,
							 EditListCell, EditListCellRenderer {
      
      public PNormPanel() {
	super(new BorderLayout());
	Responder panel = new Responder(new GridLayout(0,1));
	panel.setOpaque(false);
	JPanel panel1 = new Responder(new GridLayout(1,0));
	panel1.setOpaque(false);
	JLabel label = new JLabel();
	label.setFont(FontGlobals.dialog11);
	label.setText("Mode:");
	panel1.add(label);
	pnormMode = new IntField();
	panel1.add(pnormMode);
	panel.add(panel1);
	Responder panel2 = new Responder(new GridLayout(1,0));
	panel2.setOpaque(false);
	JLabel label1 = new JLabel();
	label1.setFont(FontGlobals.dialog11);
	label1.setText("Grid ID:");
	panel2.add(label1);
	pnormGrid = new IntField(8);
	pnormGrid.addFocusListener(fieldFocusListener);
	panel2.add(pnormGrid);
	panel.add(panel2);
	JPanel panel3 = new JPanel(new GridLayout(1,0));
	panel3.setOpaque(false);
	JLabel label2 = new JLabel();
	label2.setFont(FontGlobals.dialog11);
	label2.setText("Component:");
	panel3.add(label2);
	pnormComp = new JComboBox();
	pnormComp.setFont(FontGlobals.dialog11);
	pnormComp.addItem(" ");
	pnormComp.addItem("1");
	pnormComp.addItem("2");
	pnormComp.addItem("3");
	pnormComp.addItem("4");
	pnormComp.addItem("5");
	pnormComp.addItem("6");
	panel3.add(pnormComp);
	panel.add(panel3);
	add(panel, BorderLayout.CENTER);
	JButton removeButton = new JButton();
	removeButton.setIcon(IconCache.getMinusIcon());
	removeButton.setToolTipText("Remove Mode Norm Point");
	removeButton.setPreferredSize(new Dimension(20, 20));
	removeButton.addActionListener(this);
	JPanel panel4 = new JPanel();
	panel4.setOpaque(false);
	panel4.add(removeButton);
	add(panel4, BorderLayout.EAST);
	add(new JSeparator(), BorderLayout.SOUTH);
      }
      
      public void actionPerformed(ActionEvent e) {
	removePNorm();
      }
      
      /**
       * Shows the user ID of the grid at the stored index. A component outside 0..6 is reset to 1
       * in the row itself before it is selected.
       */
      public void setCell(Object val, int itemN) {
	if (val instanceof PNorm) {
	  Grid t = Model.getGridAccessor().getGrid(((PNorm)val).grid);
	  pnormGrid.setInt(t.userID);
	  if ((((PNorm)val).comp < 0) || (((PNorm)val).comp > 6)) {
	    ((PNorm)val).comp = 1;
	  }
	  pnormComp.setSelectedIndex(((PNorm)val).comp);
	  pnormMode.setInt(((PNorm)val).mode);
	}
      }
      
      /**
       * Converts the typed user ID back to an index, and an unknown ID becomes index 0. The
       * component is the combo index, so 0 is the blank entry.
       */
      public void getCell(Object val) {
	if (val instanceof PNorm) {
	  ((PNorm)val).grid =
	    Model.getGridAccessor().findUserID(pnormGrid.toInt());
	  if (((PNorm)val).grid < 0) {
	    ((PNorm)val).grid = 0;
	  }
	  ((PNorm)val).comp = pnormComp.getSelectedIndex();
	  ((PNorm)val).mode = pnormMode.toInt();
	}
      }
      
      public void editCell(EditListCellEditor editor) {
	editPNorm(editor);
      }
      
      public void listUpdated() {
      }
      
      public void prepareCell(EditList editList, Object value, int index,
			      boolean isSelected) {
	setCell(value, index + 1);
	if (isSelected) {
	  /* use the list's selection background color */
	  setBackground(editList.getSelectionBackground());
	} else {
	  /* use the list's background color */
	  setBackground(editList.getBackground());
	}
      }
      
      public Component getCellComponent() {
	return this;
      }
      
      public Component getRendererComponent(EditList editList, Object value,
					    int index, boolean isSelected) {
	prepareCell(editList, value, index, isSelected);
	return getCellComponent();
      }
      
      private IntField pnormGrid;
      private JComboBox pnormComp;
      private IntField pnormMode;
    }
    
    /**
     * Removes the row whose editor is active and drops the editor state, as removeSLoad does.
     */
    private void removePNorm() {
      editListModel.remove(editList.getEditor().getCellEditorIndex());
      editList.cancelEditing();
      editList.contentsChanged(false);
    }
    
    /**
     * Always copies into a new PNorm. null gives mode 1 and component 1 at the last picked grid.
     */
    public void addPNorm(PNorm p) {
      PNorm pnew = new PNorm();
      if (p != null) {
	pnew.grid = p.grid;
	pnew.comp = p.comp;
	pnew.mode = p.mode;
      } else {
	pnew.grid = recentGrid;
	pnew.comp = 1;
	pnew.mode = 1;
      }
      editListModel.add(pnew);
    }
    
    /**
     * Copies the editor's value into the stored row in place.
     */
    private void editPNorm(EditListCellEditor editor) {
      PNorm pnew = (PNorm)editor.getCellEditorValue();
      PNorm p = (PNorm)editListModel.get(editor.getCellEditorIndex());
      p.grid = pnew.grid;
      p.comp = pnew.comp;
      p.mode = pnew.mode;
    }
  }
  
  private class HTTrail extends AbstractTrail {
    
    public HTTrail(AbstractRealmPanel owner) {
      super(owner);
    }
    
    private boolean makingNew = false;
    private String name;
    private boolean needBeginEdit = false;
    private LoadAccessor loadAccessor;
    
    protected void starting() {
    }
    
    protected void canceled() {
    }
    
    protected void finished() {
    }
  }
}
