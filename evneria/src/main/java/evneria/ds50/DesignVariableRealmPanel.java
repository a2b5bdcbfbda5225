/*
 * Lists design variables and constant-value table entries (Dtable) side by side, and lets the user
 * copy, paste, delete, create and edit them through the design variable, Dtable and combined
 * accessors taken from Model. MainPanel shows the combined list. Before any copy or edit, its
 * selection is turned into an index array in which a design variable keeps its index and a Dtable
 * entry is stored as -1 - index. newItem, editItem and editItemAlt set the shared fields
 * trailIndices, numIndices, trailIndex, multiple and makingNew, then show either DvarTrail or the
 * alternate edit trail as a card. DvarTrail is a multi-page wizard: starting() loads the selected
 * items into its fields, and finished() writes them back, including master lists that are moved in
 * chunks of eight slots through the shared DesVarData buffer.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.ArgField;
import evneria.ds04.BooleanValue;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditItemAltTrail;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.EmptyListItem;
import evneria.ds04.EquationPanel;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IconCache;
import evneria.ds04.IntValue;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.DesignVariableAccessor;
import evneria.ds10.DtableAccessor;
import evneria.ds10.DvarDtableAccessor;
import evneria.ds10.Model;

/**
 * The main list card is added in the constructor; the two trails are created on first use and
 * added to the same CardLayout as further cards, so they are switched by card name.
 */
public class DesignVariableRealmPanel extends AbstractRealmPanel {

  private SelectorOwner owner;

  /**
   * Card name used both when the trail is added and when it is shown; the two uses must match.
   */
  private final String DVARTRAIL = "dvarTrail";
  private DvarTrail dvarTrail = null;

  /**
   * Fetched once in the constructor and used by the list panel, the clipboard operations and both
   * trails.
   */
  private final DesignVariableAccessor designVariableAccessor;
  private final DtableAccessor         dtableAccessor;
  private final DvarDtableAccessor     dvarDtableAccessor;

  /**
   * Scratch records that finished() fills and hands to addItem or modifyItem; when editing, copyTo
   * first loads the stored variable so that fields the page does not touch keep their values.
   */
  private DesignVariable designVariableq;
  private Dtable         dtableq;
  
  /**
   * Buffer for one chunk of per-variable data, shared by every load and save of master lists,
   * discrete values and equation arguments; each get or set call overwrites it, so a chunk must be
   * used before the next call.
   */
  private DesVarData desVarData;
    
  /**
   * The accessors must be assigned before MainPanel is built, because MainPanel's constructor
   * hands dvarDtableAccessor to its list panel.
   */
  public DesignVariableRealmPanel(SelectorOwner sel, ResourceBundle b) {
    owner = sel;
    designVariableAccessor = Model.getDesignVariableAccessor();
    dtableAccessor = Model.getDtableAccessor();
    dvarDtableAccessor = Model.getDvarDtableAccessor();
    designVariableq = new DesignVariable();
    dtableq = new Dtable();
    desVarData = new DesVarData();
    addMainPanel(new MainPanel());
  }
  
  /**
   * Creates the trail only once and then reuses it. Callers set makingNew, multiple and the index
   * fields before calling, because the trail's starting() reads them to decide what to load.
   */
  public void startDvarTrail() {
    if (dvarTrail == null) {
      dvarTrail = new DvarTrail(this);
      add(dvarTrail, DVARTRAIL);
    }
    ((CardLayout)getLayout()).show(this, DVARTRAIL);
    dvarTrail.start();
  }

  /**
   * Same lazy create-then-show pattern as startDvarTrail, under the card name "editItemAlt";
   * trailIndices must already hold only design variable indices, which editItemAlt ensures.
   */
  public void startEditItemAlt() {
    if (editItemAltTrail == null) {
      editItemAltTrail = new EditItemAltTrail(this);
      add(editItemAltTrail, "editItemAlt");
    }
    ((CardLayout)getLayout()).show(this, "editItemAlt");
    editItemAltTrail.start();
  }
  
  /**
   * Only the EDIT_USERID result changes the model. The base ID is clamped to at least 1 and
   * lowered so that baseID + n stays within 100000000. For example, with n = 5 and a requested
   * base of 99999999, the sum 100000004 is too large, so the base becomes 99999995. The reset is
   * wrapped in one undo step.
   */
  public void editItemAltFinished(int code) {
    if (code == EditItemAltTrail.EDIT_USERID) {
      int n = numIndices;
      int baseID = editItemAltTrail.getBaseID();
      if (baseID < 1) baseID = 1;
      if (baseID + n > 100000000) baseID = 100000000 - n;
      Model.undoOpen("Change Design Variable IDs");
      designVariableAccessor.resetUserIDs(trailIndices, baseID);
      Model.undoClose();
    }
  }

  /**
   * Cancels whichever trail is currently visible; the null checks cover trails that have not been
   * created yet.
   */
  public void cancelTrail() {
    if (dvarTrail != null && dvarTrail.isVisible()) dvarTrail.pushCancel();
    if (editItemAltTrail != null && editItemAltTrail.isVisible()) editItemAltTrail.pushCancel();
  }
  
  /**
   * Encoded index of the first selected item: a design variable index, or -1 - index for a Dtable
   * entry; set by editItem and by finished() when a new variable is created.
   */
  private int trailIndex = -1;
  /**
   * Length of trailIndices, read by the trails and by editItemAltFinished.
   */
  private int numIndices = -1;
  /**
   * Encoded selection handed to the trails; see trailIndex for the encoding.
   */
  private int[] trailIndices = null;
  /**
   * True when more than one item is being edited at once; switches the trail fields into
   * multi-edit mode and makes finished() update each item in turn.
   */
  private boolean multiple = false;
  /**
   * True while the trail is creating an item rather than editing the selection.
   */
  private boolean makingNew = false;  
  
  /**
   * List card: shows the combined design variable and Dtable list and carries out the edit-menu
   * actions on its selection.
   */
  private class MainPanel extends ModulePanel implements ListPickListener {
    
    GenericListPanel listPanel1;

    public MainPanel() {
      super(new BorderLayout());
      initComponents();
      // The list reads its rows from dvarDtableAccessor, so each row's mapped index refers to that
      // combined list; getDtableIndex tells whether a row is a Dtable entry.
      listPanel1 = new GenericListPanel(this, dvarDtableAccessor,
                                        EmptyListItem.get(editItemText()));
      // Several rows may be selected, so copy, delete and edit all work on arrays of indices.
      listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      listPanel1.listUpdated();
      add(listPanel1, BorderLayout.CENTER);
     }

    private void initComponents() {
    }
    
    public String editItemText() {
    return "Design Variable";
    }
    
    /**
     * Copy, delete and edit need a non-empty selection.
     */
    public boolean canCopy() {
      if (listPanel1.isSelectionEmpty()) return false;
      return true;
    }
    
    /**
     * Dtable rows are stored as -1 - dtableIndex before going to the clipboard, so paste can tell
     * the two kinds apart. For example, Dtable index 2 becomes -3. Design variable rows keep their
     * mapped index, which paste then uses directly as a design variable index.
     */
    public void copy() {
      if (!canCopy()) return;
      int[] mappedIndices = listPanel1.getSelectedMappedIndices();
      for (int i = 0; i < mappedIndices.length; i++) {
        int dtableIndex = dvarDtableAccessor.getDtableIndex(mappedIndices[i]);
        if (dtableIndex > -1) mappedIndices[i] = -1 - dtableIndex;
      }
      // The clipboard kind 18 must match the one used in canPaste and paste.
      Model.getClipboard().copyRefs(18, mappedIndices);
      setButtonsEnabled();
    }
    public boolean canPaste() {
      return Model.getClipboard().isDataAvail(18);
    }
    
    /**
     * All duplicates are made in a single undo step, named in the plural when more than one
     * reference is pasted. A negative reference is turned back into a Dtable index; for example,
     * -3 duplicates Dtable 2.
     */
    public void paste() {
      if (!canPaste()) return;
      int[] refs = Model.getClipboard().getRefs(18);
      if (refs.length > 1) Model.undoOpen("Paste Design Variables");
      else  Model.undoOpen("Paste Design Variable");
      for (int i = 0; i < refs.length; i++) {
        if (refs[i] > -1) designVariableAccessor.dupItem(refs[i]);
        else dtableAccessor.dupItem(-1 - refs[i]);
      }
      Model.undoClose();
      listPanel1.listUpdated();
    }
    
    public boolean canDelete() {
      if (listPanel1.isSelectionEmpty()) return false;
      return true;
    }
    
    /**
     * The selection is cleared before any item is deleted. With several rows, the indices are
     * processed from last to first, so that with ascending indices a deletion does not shift the
     * indices still waiting. With one row, the list row is remembered and selected again after the
     * refresh. Each case runs in one undo step.
     */
    public void delete() {
      if (!canDelete()) return;
      int n = listPanel1.getSelectedCount();
      if (n > 1) {
        int[] mappedIndices = listPanel1.getSelectedMappedIndices();
        listPanel1.clearSelection();
        Model.undoOpen("Delete Design Variables");
        for (int i = mappedIndices.length-1; i >= 0; i--) {
          int dtableIndex = dvarDtableAccessor.getDtableIndex(mappedIndices[i]);
          if (dtableIndex > -1) dtableAccessor.deleteItem(dtableIndex);
          else designVariableAccessor.deleteItem(mappedIndices[i]);
        }
        Model.undoClose();
        listPanel1.listUpdated();
      } else if (n == 1) {
        int index = listPanel1.getSelectedMappedIndex();
        int listIndex = listPanel1.getSelectedIndex();
        listPanel1.clearSelection();
        Model.undoOpen("Delete Design Variable");
        int dtableIndex = dvarDtableAccessor.getDtableIndex(index);
        if (dtableIndex > -1) dtableAccessor.deleteItem(dtableIndex);
        else designVariableAccessor.deleteItem(index);
        Model.undoClose();
        listPanel1.listUpdated();
        listPanel1.setSelectedIndex(listIndex);
      }
    }
   
    /**
     * A new item always starts as a single edit; the trail offers every type.
     */
    public void newItem() {
      makingNew = true;
      multiple = false;
      startDvarTrail();
    }
    
    public  boolean canEditItem() {
      if (listPanel1.isSelectionEmpty()) return false;
      return true;
    }
    
    /**
     * Encodes the selection in place, so trailIndices holds design variable indices and negative
     * Dtable codes. trailIndex takes the first entry, which single-item paths in the trail use.
     * More than one entry switches on multi-edit.
     */
    public void editItem() {
      if (!canEditItem()) return; 
      trailIndices = listPanel1.getSelectedMappedIndices();
      numIndices = trailIndices.length;
      for (int i = 0; i < numIndices; i++) {
        int dtableIndex = dvarDtableAccessor.getDtableIndex(trailIndices[i]);
        if (dtableIndex > -1) trailIndices[i] = -1 - dtableIndex;
      }
      trailIndex = trailIndices[0];
      makingNew = false;
      multiple = numIndices > 1;
      startDvarTrail();
    }
    
    /**
     * The alternate edit applies only to design variables, so Dtable entries are encoded and then
     * filtered out. For example, rows [4, Dtable 0, 7] become [4, -1, 7], n drops to 2, and the
     * array shrinks to [4, 7]. If every selected row is a Dtable entry, nothing starts.
     */
    public void editItemAlt() {
      if (!canEditItem()) return; 
      trailIndices = listPanel1.getSelectedMappedIndices();
      numIndices = trailIndices.length;
      int n = numIndices;
      for (int i = 0; i < numIndices; i++) {
        int dtableIndex = dvarDtableAccessor.getDtableIndex(trailIndices[i]);
        if (dtableIndex > -1) {
          trailIndices[i] = -1 - dtableIndex;
          n--;
        }
      }
      if (n < numIndices) {
        if (n == 0) return;
        int[] indices = new int[n];
        for (int i = 0, j = 0; i < numIndices; i++) {
          if (trailIndices[i] > -1) {
            indices[j] = trailIndices[i];
            j++;
          }
        }
        trailIndices = indices;
        numIndices = n;
      }
      startEditItemAlt();
    }
    
    /**
     * Sends the item name and the edit, copy, paste and delete states to the main window menu; the
     * second argument, which is not tied to the selection, is always true here.
     */
    private void setButtonsEnabled() {
      MainWindow.setEditMenuItemsEnabled(editItemText(), true, canEditItem(),
                                         canCopy(), canPaste(), canDelete());
    }
    
    /**
     * The list is refreshed before the menu states are computed, because the can* checks read the
     * list selection.
     */
    public void willShow() {
      super.willShow();
      listPanel1.listUpdated(true, false);
      setButtonsEnabled();
    }
    
    /**
     * Single pick events are ignored; the menu is updated once when a pick sequence ends, and a
     * double click opens the edit trail.
     */
    public void pickItem(int mappedIndex) { }
    public void unpickItem(int mappedIndex) { }
    public void pickSequenceDone() { setButtonsEnabled(); }
    public void doubleClickItem(int mappedIndex) { editItem(); }
    
  } // end MainPanel
  
  /**
   * Wizard that creates or edits design variables and Dtable entries. The type page sets dvarClass
   * and the first following page. nextPage and prevPage link the pages in the order they are
   * visited. Two side pages for advanced parameters always lead back to returnPage.
   */
  private class DvarTrail extends AbstractTrail implements ActionListener {
    
    /**
     * One row of the discrete value list.
     */
    private class DiscPair {
      public float coef;
    }
    /**
     * One row of the DLINK master list: a master design variable index and its coefficient.
     */
    private class DlinkPair {
      public int dvar;
      public float coef;
    }
    private class Dvp1Pair {
      public int dvar;
      public float coef;
    }

    /**
     * One equation argument: its name in the equation text, plus the type and index pair taken
     * from the master variable selector.
     */
    private class Dvp2Argument {
      public String argName;
      public int type;
      public int index;
    }
    /**
     * Scratch rows used when lists are loaded; the add methods copy them into new objects, so
     * reusing one scratch object per list does not make rows share state.
     */
    private DiscPair discPairq;
    private DlinkPair dlinkPairq;
    private Dvp1Pair dvp1Pairq;
    private Dvp2Argument dvp2Argumentq;
    /**
     * Marker for an unset value. addDiscMultPair treats values below -1.0e30 as unset, and
     * dlinkEntryStarting treats a scale at or below -1.0e30 as unset.
     */
    private final static float deflt = -1.0e31f;
    /**
     * Page numbers match the order of the addTrailPage calls at the end of the constructor, and
     * are passed to gotoPage and used as indices into nextPage and prevPage.
     */
    private final static int 
      TYPE_PAGE  = 0,
      DVAR_PAGE  = 1,
      DISC_PAGE  = 2,
      DLINK_PAGE = 3,
      DELX_PAGE  = 4,
      DVP1_PAGE  = 5,
      DVP2_PAGE  = 6,
      DELP_PAGE  = 7;
    
    /**
     * For each page, the page reached by Next or Back; -1 means there is none, and the matching
     * button is disabled.
     */
    int[] nextPage = new int[DELP_PAGE + 1];
    int[] prevPage = new int[DELP_PAGE + 1];
    
   
    /**
     * Builds every shared field and panel first; the Page classes created at the end only place
     * these panels, so their order must come after everything they add.
     */
    public DvarTrail(AbstractRealmPanel realm) {
      super(realm);

      namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
      JLabel label = new JLabel();
      label.setFont(FontGlobals.dialog11);
      label.setText("Name:");
      namePanel.add(label);
      nameTextField = new JTextField();
      nameTextField.setColumns(32);
      nameTextField.setFont(FontGlobals.dialog11);
      namePanel.add(nameTextField);
      
      annoPanel = new AnnotationPanel(true);
      annoPanel.setRows(10);
     
      JLabel label1 = new JLabel();
      label1.setFont(FontGlobals.dialog11);
      label1.setText("Type:");
      
      dvarRadioButton = new JRadioButton();
      dvarRadioButton.setFont(FontGlobals.dialog11);
      dvarRadioButton.setText("Independent Design Variable");
      dvarRadioButton.setSelected(true);
      dvarRadioButton.addActionListener(this);
      
      discRadioButton = new JRadioButton();
      discRadioButton.setFont(FontGlobals.dialog11);
      discRadioButton.setText("Discrete Design Variable");
      discRadioButton.addActionListener(this);
      
      dlinkRadioButton = new JRadioButton();
      dlinkRadioButton.setFont(FontGlobals.dialog11);
      dlinkRadioButton.setText("Linked Design Variable (DLINK)");
      dlinkRadioButton.addActionListener(this);
      
      dvp1RadioButton = new JRadioButton();
      dvp1RadioButton.setFont(FontGlobals.dialog11);
      dvp1RadioButton.setText("Synthetic Design Variable");
      dvp1RadioButton.addActionListener(this);
      
      dvp2RadioButton = new JRadioButton();
      dvp2RadioButton.setFont(FontGlobals.dialog11);
      dvp2RadioButton.setText("Equation Design Variable");
      dvp2RadioButton.addActionListener(this);

      dtableRadioButton = new JRadioButton();
      dtableRadioButton.setFont(FontGlobals.dialog11);
      dtableRadioButton.setText("Constant Value (DTABLE)");
      dtableRadioButton.addActionListener(this);

      ButtonGroup buttonGroup1 = new ButtonGroup();
      buttonGroup1.add(dvarRadioButton);
      buttonGroup1.add(discRadioButton);
      buttonGroup1.add(dlinkRadioButton);
      buttonGroup1.add(dvp1RadioButton);
      buttonGroup1.add(dvp2RadioButton);
      buttonGroup1.add(dtableRadioButton);
       
      // Each advanced button records the page that opened it in returnPage; the advanced page goes
      // back there in either direction.
      JButton moveButton = new JButton();
      moveButton.setText("Advanced Parameters...");
      moveButton.setFont(FontGlobals.dialog11);
      moveButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          returnPage = DVAR_PAGE;
          gotoPage(DELX_PAGE);
        }
      });
      moveButton.setToolTipText("Move Limits Parameters");

      JButton moveButton1 = new JButton();
      moveButton1.setText("Advanced Parameters..");
      moveButton1.setFont(FontGlobals.dialog11);
      moveButton1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          returnPage = DLINK_PAGE;
          gotoPage(DELX_PAGE);
        }
      });
      moveButton1.setToolTipText("Move Limits Parameters");
      
      JButton moveButton2 = new JButton();
      moveButton2.setText("Advanced Parameters...");
      moveButton2.setFont(FontGlobals.dialog11);
      moveButton2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          returnPage = DISC_PAGE;
          gotoPage(DELX_PAGE);
        }
      });
      moveButton2.setToolTipText("Move Limits Parameters");
      
      // Move-limit fields shared by the independent, discrete and DLINK pages. delx and dxmin
      // start unset. splittable true means Normal; finished() stores its inverse as noSplit.
      delx = new FloatValue("Fractional Move Limit (DELX):");
      dxmin = new FloatValue("Minimum Move Limit (DXMIN):");
      splittable = new BooleanValue("Topometry Usage:",  "Normal", "Never Split");
      delx.setValue(deflt);
      dxmin.setValue(deflt);
      splittable.setValue(true);
      
      delxPanel = new Responder(new GridLayout(0, 2, 2, 2));
      delxPanel.add(delx.getLabelComponent());
      delxPanel.add(delx.getValueComponent());
      delxPanel.add(dxmin.getLabelComponent());
      delxPanel.add(dxmin.getValueComponent());
      delxPanel.add(splittable.getLabelComponent());
      delxPanel.add(splittable.getValueComponent());

      // These two buttons open the property parameter page rather than the move-limit page.
      JButton moveButton3 = new JButton();
      moveButton3.setText("Advanced Parameters...");
      moveButton3.setFont(FontGlobals.dialog11);
      moveButton3.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          returnPage = DVP1_PAGE;
          gotoPage(DELP_PAGE);
        }
      });

      JButton advancedDvp2Button = new JButton();
      advancedDvp2Button.setText("Advanced Parameters..");
      advancedDvp2Button.setFont(FontGlobals.dialog11);
      advancedDvp2Button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          returnPage = DVP2_PAGE;
          gotoPage(DELP_PAGE);
        }
      });
      
      // Property limits shared by the synthetic and equation types; all start unset.
      pmin = new FloatValue("Minimum Property Value (PMIN):");
      delp = new FloatValue("Property Fractional Move Limit (DELP):");
      dpmin = new FloatValue("Property Minimum Move Limit (DPMIN):");
      pmin.setValue(deflt);
      delp.setValue(deflt);
      dpmin.setValue(deflt);
      
      pminPanel = new Responder(new GridLayout(0, 2));
      pminPanel.add(pmin.getLabelComponent());
      pminPanel.add(pmin.getValueComponent());
      pminPanel.add(delp.getLabelComponent());
      pminPanel.add(delp.getValueComponent());
      pminPanel.add(dpmin.getLabelComponent());
      pminPanel.add(dpmin.getValueComponent());
      
      page0Panel = new JPanel(new GridLayout(0, 1));
      page0Panel.add(label1);
      page0Panel.add(dvarRadioButton);
      page0Panel.add(discRadioButton);
      page0Panel.add(dlinkRadioButton);
      page0Panel.add(dvp1RadioButton);
      page0Panel.add(dvp2RadioButton);
      page0Panel.add(dtableRadioButton);
     
      // Label and value of a Dtable entry; shown on the type page in place of name and annotation
      // only when the Dtable type is active.
      dtablePanel = new JPanel(new GridLayout(0, 2, 2, 2));
      dtableLabel = new ArgField(8);
      JLabel dLabel = new JLabel();
      dLabel.setFont(FontGlobals.dialog11);
      dLabel.setText("Label:");
      dtablePanel.add(dLabel);
      dtablePanel.add(dtableLabel);
      dtableValue = new FloatValue("Value:", 0.0f);
      dtablePanel.add(dtableValue.getLabelComponent());
      dtablePanel.add(dtableValue.getValueComponent());
      
      dvp1PagePanel = new JPanel(new BorderLayout());      
      JPanel c0Panel = new Responder(new GridLayout(0, 2, 2, 2));
      c0 = new FloatValue("Constant Offset:");
      c0.setValue(deflt);
      c0.setValue(0.0f);
      c0Panel.add(c0.getLabelComponent());
      c0Panel.add(c0.getValueComponent());
      c0Panel.add(new JPanel());
      c0Panel.add(moveButton3);
      c0Panel.add(new JPanel());
      c0Panel.add(new JPanel());
      dvp1PagePanel.add(c0Panel, BorderLayout.NORTH);
      
      dvp1Pairq = new Dvp1Pair();
      dvp1EditListModel = new DefaultEditListModel();
      // Separate panels are given as the editor and the renderer, so editing one row does not
      // disturb how the others are drawn.
      dvp1EditList = new EditList(dvp1EditListModel, new Dvp1PairPanel(),
                                 dvp1Pairq, new Dvp1PairPanel());
      JScrollPane scrollPane = new ScrollPaneResponder();
      scrollPane.setViewportView(dvp1EditList);
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setColumnHeaderView(new Header());
      JButton addButton = new JButton();
      addButton.setIcon(IconCache.getPlusIcon());
      addButton.setToolTipText("Add Master Variable");
      addButton.setPreferredSize(new Dimension(20, 20));
      // Appends a default row (master -1, coefficient 1) and refreshes the list.
      addButton.addActionListener(new ActionListener() { 
         public void actionPerformed(ActionEvent e) {
          addDvp1Pair(null);
          dvp1EditList.contentsChanged(false);
         }
      });
      dvp1PagePanel.add(scrollPane, BorderLayout.CENTER);
      panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(addButton);
      dvp1PagePanel.add(panel, BorderLayout.SOUTH);
      dvp1PagePanel.validate();
      
      dvp2PagePanel = new Responder(new BorderLayout());

      panel = new Responder(new GridLayout(0, 2, 2, 2));
      panel.add(new JPanel());
      panel.add(advancedDvp2Button);
      panel.add(new JPanel());
      panel.add(new JPanel());
      dvp2PagePanel.add(panel, BorderLayout.NORTH);
      panel2 = new Responder(new BorderLayout());
      dvp2Argumentq = new Dvp2Argument();
      dvp2EditListModel = new DefaultEditListModel();
      dvp2EditList = new EditList(dvp2EditListModel, new Dvp2ArgumentPanel(),
                                 dvp2Argumentq, new Dvp2ArgumentPanel());
      scrollPane = new ScrollPaneResponder();
      scrollPane.setViewportView(dvp2EditList);
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setColumnHeaderView(new Dvp2ArgumentHeader());
      panel2.add(scrollPane, BorderLayout.CENTER);
      addButton = new JButton();
      addButton.setIcon(IconCache.getPlusIcon());
      addButton.setToolTipText("Add Master Variable");
      addButton.setPreferredSize(new Dimension(20, 20));
      // A new equation argument gets a generated name, and addDvp2Argument also registers that
      // name with the equation panel.
      addButton.addActionListener(new ActionListener() { 
         public void actionPerformed(ActionEvent e) {
          addDvp2Argument(null);
          dvp2EditList.contentsChanged(false);
         }
      });
      panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(addButton);
      panel2.add(panel, BorderLayout.SOUTH);
      dvp2PagePanel.add(panel2, BorderLayout.CENTER);
      // The equation text sits under the argument list; its setText returns the argument names
      // from which rows are built.
      dvp2EquationPanel = new EquationPanel();
      dvp2EquationPanel.setRows(15);
      dvp2PagePanel.add(dvp2EquationPanel, BorderLayout.SOUTH);
            
      dLinkPanel = new JPanel(new BorderLayout());
      
      page2Panel = new JPanel(new BorderLayout());
      dvarPanel = new Responder(new GridLayout(0, 2, 2, 2));
      JPanel dlinkTopPanel = new Responder(new GridLayout(0, 2, 2, 2));
      // Called when a bound field on either bounds page becomes empty or filled, to refresh Next
      // and Finish for the page that is showing. discPagePanel is still null when lower and upper
      // get their first values just below, so the null check sends any early call to the
      // independent-page path.
      FieldListener fl = new FieldListener() {
       public void fieldEmpty(boolean empty) {
         if (discPagePanel != null && discPagePanel.isShowing()) setButtonP2();
         else setButtonP1();
       }
      };

      // Defaults of 1.0 between 0.1 and 2.0 give a new variable an initial value inside its
      // bounds.
      initial = new FloatValue("Inital Value :");
      lower = new FloatValue("Lower bound:", fl);
      upper = new FloatValue("Upper bound:", fl);
      initial.setValue(1.0f);
      lower.setValue(0.1f);
      upper.setValue(2.0f);    
      dvarPanel.add(initial.getLabelComponent());
      dvarPanel.add(initial.getValueComponent());
      dvarPanel.add(lower.getLabelComponent());
      dvarPanel.add(lower.getValueComponent());
      dvarPanel.add(upper.getLabelComponent());
      dvarPanel.add(upper.getValueComponent());
      dvarPanel.add(new JPanel());
      dvarPanel.add(moveButton);
      
      discPagePanel = new JPanel(new BorderLayout());      
      JPanel panel4 = new Responder(new GridLayout(0, 2, 2, 2));    
      initialDisc = new FloatValue("Inital Value :");
      lowerDisc = new FloatValue("Lower bound:", fl);
      upperDisc = new FloatValue("Upper bound:", fl);  
      initialDisc.setValue(1.0f);
      lowerDisc.setValue(0.1f);
      upperDisc.setValue(2.0f);    
      // Generator inputs: first and increment start unset, and an extra count of 0 produces only
      // the first value.
      firstDisc = new FloatValue("First Discrete Value :");
      increDisc = new FloatValue("Increment:", fl);
      numInDisc = new IntValue("Num. of additonal values:", fl);
      firstDisc.setValue(deflt);
      increDisc.setValue(deflt);
      numInDisc.setValue(0);
      panel4.add(initialDisc.getLabelComponent());
      panel4.add(initialDisc.getValueComponent());
      panel4.add(lowerDisc.getLabelComponent());
      panel4.add(lowerDisc.getValueComponent());
      panel4.add(upperDisc.getLabelComponent());
      panel4.add(upperDisc.getValueComponent());
      panel4.add(new JPanel());
      panel4.add(moveButton2);
      JLabel dLabel1 = new JLabel("Generate Discrete Values :");
      dLabel1.setFont(FontGlobals.dialog11);
      panel4.add(dLabel1);
      panel4.add(new JPanel());
      panel4.add(firstDisc.getLabelComponent());
      panel4.add(firstDisc.getValueComponent());
      panel4.add(increDisc.getLabelComponent());
      panel4.add(increDisc.getValueComponent());
      panel4.add(numInDisc.getLabelComponent());
      panel4.add(numInDisc.getValueComponent());
      // Adds the generated sequence to the discrete list and then clears the inputs.
      JButton addDiscButton = new JButton();
      addDiscButton.setFont(FontGlobals.dialog11);
      addDiscButton.setText("Generate & Add Values");
      addDiscButton.addActionListener(new ActionListener() { 
         public void actionPerformed(ActionEvent e) {
          addDiscMultPair();
        }
      });
      panel4.add(new JPanel());
      panel4.add(addDiscButton);
      JLabel label2  = new JLabel(" ");
      label2.setFont(FontGlobals.dialog11);
      panel4.add(label2);
      panel4.add(new JPanel());
      discPagePanel.add(panel4, BorderLayout.NORTH);
      
      discPairq = new DiscPair();
      discEditListModel = new DefaultEditListModel();
      discEditList = new EditList(discEditListModel, new DiscPairPanel(),
                                 discPairq, new DiscPairPanel());
      JScrollPane scrollPane2 = new ScrollPaneResponder();
      scrollPane2.setViewportView(discEditList);
      scrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      JButton addButton2 = new JButton();
      addButton2.setIcon(IconCache.getPlusIcon());
      addButton2.setToolTipText("Add Discrete Value");
      addButton2.setPreferredSize(new Dimension(20, 20));
      addButton2.addActionListener(new ActionListener() { 
         public void actionPerformed(ActionEvent e) {
          addDiscPair(null);
          discEditList.contentsChanged(false);
         }
      });
      discPagePanel.add(scrollPane2, BorderLayout.CENTER);
      panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel3.add(addButton2);
      // Count of discrete rows; shown here at build time and refreshed by DiscPairPanel each time
      // a row is drawn.
      label3  = new JLabel();
      label3.setText("       Number of Discrete Values :"+ discEditListModel.size());
      label3.setFont(FontGlobals.dialog11);
      panel3.add(label3);
      discPagePanel.add(panel3, BorderLayout.SOUTH);
      discPagePanel.validate();
    
      
      // DLINK bounds default to -1.0e10 and 1.0e10 with no offset; finished() derives the initial
      // value from the bounds, not from initialDlink.
      initialDlink = new FloatValue("Inital Value:");
      lowerDlink = new FloatValue("Lower bound:");
      upperDlink = new FloatValue("Upper bound:");
      c0Dlink   = new FloatValue("Constant Offset:");
      initialDlink.setValue(deflt);
      lowerDlink.setValue(-1.0e10f);
      upperDlink.setValue(1.0e10f);
      c0Dlink.setValue(0.0f);
      dlinkTopPanel.add(lowerDlink.getLabelComponent());
      dlinkTopPanel.add(lowerDlink.getValueComponent());
      dlinkTopPanel.add(upperDlink.getLabelComponent());
      dlinkTopPanel.add(upperDlink.getValueComponent());
      dlinkTopPanel.add(new JPanel());
      dlinkTopPanel.add(moveButton1);
      dlinkTopPanel.add(new JPanel());
      dlinkTopPanel.add(new JPanel());
      dlinkTopPanel.add(c0Dlink.getLabelComponent());
      dlinkTopPanel.add(c0Dlink.getValueComponent());
      page2Panel.add(dlinkTopPanel, BorderLayout.NORTH);
      
      dlinkPairq = new DlinkPair();
      dlinkEditListModel = new DefaultEditListModel();
      dlinkEditList = new EditList(dlinkEditListModel, new DlinkPairPanel(),
                                 dlinkPairq, new DlinkPairPanel());
      JScrollPane scrollPane1 = new ScrollPaneResponder();
      scrollPane1.setViewportView(dlinkEditList);
      scrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane1.setColumnHeaderView(new Header());
      JButton addButton1 = new JButton();
      addButton1.setIcon(IconCache.getPlusIcon());
      addButton1.setToolTipText("Add Master Variable");
      addButton1.setPreferredSize(new Dimension(20, 20));
      addButton1.addActionListener(new ActionListener() { 
         public void actionPerformed(ActionEvent e) {
          addDlinkPair(null);
          dlinkEditList.contentsChanged(false);
         }
      });
      page2Panel.add(scrollPane1, BorderLayout.CENTER);
      panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(addButton1);
      page2Panel.add(panel, BorderLayout.SOUTH);
      
      dLinkPanel.add(page2Panel, BorderLayout.CENTER);

      dLinkPanel.validate();
      
      // Pages are added in the same order as the page constants, so DVAR_PAGE is the second page
      // added, and so on.
      trailLabel.setText("Manage Design Variables");
      addTrailPage(new Page0(), "Choose Name and Type");
      addTrailPage(new Page1(), "Choose Design Variable Bounds");
      addTrailPage(new Page2(), "Choose Discrete Variable Bounds");
      addTrailPage(new Page3(), "Choose Link Master Variables");
      addTrailPage(new Page4(), "Choose Advanced Parameters");
      addTrailPage(new Page5(), "Choose Synthetic Master Variables");
      addTrailPage(new Page6(), "Choose Equation Master Variables");
      addTrailPage(new Page7(), "Choose Synthetic Advanced Parameters");
    }
    
    /**
     * Type-page radio handler. It first restores the layout for a design variable type, then
     * records the class code and the page after the type page. A Dtable entry has no further page,
     * so Next is disabled and the label and value panel replaces the name and annotation.
     */
    public void actionPerformed(ActionEvent e) {
      nameTextField.setEnabled(true);
      annoPanel.setVisible(true);
      dtablePanel.setVisible(false);
      if (e.getSource() == dvarRadioButton) {
        dvarClass = 0;
        nextPage[TYPE_PAGE] = DVAR_PAGE;
      } else if (e.getSource() == discRadioButton) {
        dvarClass = 1;
        nextPage[TYPE_PAGE] = DISC_PAGE;
      } else if (e.getSource() == dlinkRadioButton) {
        dvarClass = 2;
        nextPage[TYPE_PAGE] = DLINK_PAGE;
      } else if (e.getSource() == dvp1RadioButton) {
        dvarClass = 3;
        nextPage[TYPE_PAGE] = DVP1_PAGE;
      } else if (e.getSource() == dvp2RadioButton) {
        dvarClass = 4;
        nextPage[TYPE_PAGE] = DVP2_PAGE;
      } else if (e.getSource() == dtableRadioButton) {
        dvarClass = 100001;
        nextPage[TYPE_PAGE] = -1;
        nameTextField.setEnabled(false);
        annoPanel.setVisible(false);
        dtablePanel.setVisible(true);
      }
      setNextEnabled(nextPage[TYPE_PAGE] > -1);
    }

    protected void canceled() {
    }
    /**
     * Three paths. With multiple items, each selected item is updated on its own. A single Dtable
     * entry is added or modified from the label and value fields. A single design variable is
     * built from the page of its class, saved, and then its master list, discrete values or
     * equation data are written.
     */
    protected void finished() {
      if (multiple) {
        for (int i = 0; i < numIndices; i++) {
          // Dtable entries keep their name and change their value only when the value field is
          // selected.
          if (trailIndices[i] < 0) {
            Dtable dtable = dtableAccessor.getDtable(-1 - trailIndices[i]);
            dtableq.name = dtable.name;
            dtableq.rval = dtable.rval;
            if (dtableValue.isSelected()) dtableq.rval = dtableValue.getValue();
            dtableAccessor.modifyItem(-1 - trailIndices[i], dtableq);
          } else {
            // Starts from the stored variable and keeps its annotation as it is. Only fields whose
            // isSelected() is true replace stored values, so untouched fields keep each item's own
            // values.
            DesignVariable dvar = designVariableAccessor.getDesignVariable(trailIndices[i]);
            dvar.copyTo(designVariableq);
            String annotation = "";
            if (dvar.annotated) {
              annotation = designVariableAccessor.getAnnotation(trailIndices[i]);
            }
            designVariableq.annotated = annotation.length() > 0;
            if (dvar.dvarClass == 0) {
                  float init = initial.getValue();
                  float lb = lower.getValue();
                  float ub = upper.getValue();
                  // Bounds entered in reverse are swapped, so lb <= ub from here on.
                  if (lb > ub) {
                    ub = lower.getValue();
                    lb = upper.getValue();
                  }
                  if (initial.isEmpty()) init = 0.5f*(lb + ub);
                  if (initial.isSelected()) designVariableq.init = init;
                  if (lower.isSelected()) designVariableq.lb = lb;
                  if (upper.isSelected()) designVariableq.ub = ub;
                  if (delx.isSelected()) designVariableq.delx = delx.getValue();
                  if (dxmin.isSelected()) designVariableq.dxmin = dxmin.getValue();
                  if (splittable.isSelected()) designVariableq.noSplit = !splittable.getValue();
                  // After the selected fields are applied, init is kept within the bounds. If init
                  // was applied, the bound moves out to it; otherwise init moves to the bound. For
                  // example, a stored init of 5 with a new ub of 3 and initial not selected gives
                  // init = 3.
                  if (designVariableq.ub < designVariableq.init) {
                    if (initial.isSelected()) designVariableq.ub = designVariableq.init;
                    else designVariableq.init = designVariableq.ub;
                  }
                  if (designVariableq.lb > designVariableq.init) {
                    if (initial.isSelected()) designVariableq.lb = designVariableq.init;
                    else designVariableq.init = designVariableq.lb;
                  }
            } else if (dvar.dvarClass == 1) {
                  float init = initialDisc.getValue();
                  float lb = lowerDisc.getValue();
                  float ub = upperDisc.getValue();
                  if (lb > ub) {
                    ub = lowerDisc.getValue();
                    lb = upperDisc.getValue();
                  }
                  if (initialDisc.isEmpty()) init = 0.5f*(lb + ub);
                  if (initialDisc.isSelected()) designVariableq.init = init;
                  if (lowerDisc.isSelected()) designVariableq.lb = lb;
                  if (upperDisc.isSelected()) designVariableq.ub = ub;
                  if (delx.isSelected()) designVariableq.delx = delx.getValue();
                  if (dxmin.isSelected()) designVariableq.dxmin = dxmin.getValue();
                  if (splittable.isSelected()) designVariableq.noSplit = !splittable.getValue();
                  if (designVariableq.ub < designVariableq.init) {
                    if (initialDisc.isSelected()) designVariableq.ub = designVariableq.init;
                    else designVariableq.init = designVariableq.ub;
                  }
                  if (designVariableq.lb > designVariableq.init) {
                    if (initialDisc.isSelected()) designVariableq.lb = designVariableq.init;
                    else designVariableq.init = designVariableq.lb;
                  }
            } else if (dvar.dvarClass == 2) {
                  // As in the single-item path, a DLINK variable's init is always the midpoint of
                  // its bounds.
                  float init = initialDlink.getValue();
                  float lb = lowerDlink.getValue();
                  float ub = upperDlink.getValue();
                  if (lb > ub) {
                    ub = lowerDlink.getValue();
                    lb = upperDlink.getValue();
                  }
                  init = 0.5f*(lb + ub);
                  if (initialDlink.isSelected()) designVariableq.init = init;
                  if (lowerDlink.isSelected()) designVariableq.lb = lb;
                  if (upperDlink.isSelected()) designVariableq.ub = ub;
                  if (c0Dlink.isSelected()) designVariableq.c0 = c0Dlink.getValue();
                  if (delx.isSelected()) designVariableq.delx = delx.getValue();
                  if (dxmin.isSelected()) designVariableq.dxmin = dxmin.getValue();
                  if (splittable.isSelected()) designVariableq.noSplit = !splittable.getValue();
            } else if (dvar.dvarClass == 3) {
                  // Synthetic and equation types take only the offset (synthetic) and the property
                  // limits. Master lists, discrete values and equation data are not written in the
                  // multi-item path.
                  if (c0.isSelected())  designVariableq.c0 = c0.getValue();
                  if (pmin.isSelected()) designVariableq.pmin = pmin.getValue();
                  if (delp.isSelected())  designVariableq.delp = delp.getValue();
                  if (dpmin.isSelected()) designVariableq.dpmin = dpmin.getValue();
            } else if (dvar.dvarClass == 4) {
                  if (pmin.isSelected()) designVariableq.pmin = pmin.getValue(); 
                  if (delp.isSelected())  designVariableq.delp = delp.getValue();
                  if (dpmin.isSelected()) designVariableq.dpmin = dpmin.getValue();
            }
            designVariableAccessor.modifyItem(trailIndices[i], designVariableq, annotation);
          }
        }
      } else if (dvarClass == 100001) {
        // A Dtable entry's trailIndex is stored as -1 - index, so -1 - trailIndex restores it.
        dtableq.name = dtableLabel.getText();
        dtableq.rval = dtableValue.getValue();
        if (makingNew) dtableAccessor.addItem(dtableq);
        else dtableAccessor.modifyItem(-1 - trailIndex, dtableq);
      } else {
        // An edited variable starts from its stored record. A new one has its property limits set
        // to the unset marker, because only the synthetic and equation branches below write them.
        if (!makingNew) {
          designVariableAccessor.getDesignVariable(trailIndex).copyTo(designVariableq);      
        } else {
          designVariableq.pmin  = deflt;
          designVariableq.delp  = deflt;
          designVariableq.dpmin = deflt;
        }
        designVariableq.name = nameTextField.getText();
        // baseName keeps the entered name without trailing digits; starting() adds a count to it
        // to propose the next new name.
        baseName = stripTrailingDigits(designVariableq.name);
        designVariableq.dvarClass = dvarClass;
        String annotation = annoPanel.getText();
        designVariableq.annotated = annotation.length() > 0;
        // An empty initial value, or one outside the bounds, is replaced by the midpoint. For
        // example, bounds 0.1 and 2.0 with an initial value of 5 give 0.5*(0.1 + 2.0) = 1.05.
        if (dvarClass == 0) {
          float init = initial.getValue();
          float lb = lower.getValue();
          float ub = upper.getValue();
          if (lb > ub) {
            ub = lower.getValue();
            lb = upper.getValue();
          }
          if ((initial.isEmpty()) || (ub < init) || (lb > init)) {
            init = 0.5f*(lb + ub);
          }
          designVariableq.init = init;
          designVariableq.lb = lb;
          designVariableq.ub = ub;
          designVariableq.delx = delx.getValue();
          designVariableq.dxmin = dxmin.getValue();
          designVariableq.noSplit = !splittable.getValue();
        } else if (dvarClass == 1) {
          float init = initialDisc.getValue();
          float lb = lowerDisc.getValue();
          float ub = upperDisc.getValue();
          if (lb > ub) {
            ub = lowerDisc.getValue();
            lb = upperDisc.getValue();
          }
          if ((initialDisc.isEmpty()) || (ub < init) || (lb > init)) {
            init = 0.5f*(lb + ub);
          }
          designVariableq.init = init;
          designVariableq.lb = lb;
          designVariableq.ub = ub;
          designVariableq.delx = delx.getValue();
          designVariableq.dxmin = dxmin.getValue();
          designVariableq.noSplit = !splittable.getValue();
        } else if (dvarClass == 2) {
          float init = initialDlink.getValue();
          float lb = lowerDlink.getValue();
          float ub = upperDlink.getValue();
          if (lb > ub) {
            ub = lowerDlink.getValue();
            lb = upperDlink.getValue();
          }
          init = 0.5f*(lb + ub);
          designVariableq.init = init;
          designVariableq.lb = lb;
          designVariableq.ub = ub;
          designVariableq.c0 = c0Dlink.getValue();
          designVariableq.cmult = 1.0f;
          designVariableq.delx = delx.getValue();
          designVariableq.dxmin = dxmin.getValue();
          designVariableq.noSplit = !splittable.getValue();
        } else if (dvarClass == 3) {
          designVariableq.c0 = c0.getValue();
          designVariableq.pmin = pmin.getValue();
          designVariableq.delp = delp.getValue();
          designVariableq.dpmin = dpmin.getValue();
        } else if (dvarClass == 4) {
          designVariableq.pmin = pmin.getValue();
          designVariableq.delp = delp.getValue();
          designVariableq.dpmin = dpmin.getValue();
        }
        // The count taken before adding becomes trailIndex, and the entry-finished calls below
        // write the new item's data under that index.
        if (makingNew) {
          trailIndex = designVariableAccessor.getCount();
          Model.undoOpen("New Design Variable");
          designVariableAccessor.addItem(designVariableq, annotation);
          Model.undoClose();
        } else {
          designVariableAccessor.modifyItem(trailIndex, designVariableq, annotation);
        }
        // The per-type data is written by trailIndex, so it must follow the add or modify above;
        // independent variables carry no list.
        if (dvarClass == 2) dlinkEntryFinished();
        else if (dvarClass == 3) dvp1EntryFinished();
        else if (dvarClass == 4) dvp2EntryFinished();
        else if (dvarClass == 1) discEntryFinished();
      }
    }
    
    /**
     * Starting value for proposed names: with three variables present, the first proposal is "X4".
     */
    private String baseName = "X";
    private FloatValue initial;
    private FloatValue lower;
    private FloatValue upper;
    private FloatValue initialDisc;
    private FloatValue lowerDisc;
    private FloatValue upperDisc;
    private FloatValue firstDisc;
    private FloatValue increDisc;
    private IntValue numInDisc;
    private FloatValue delx;
    private FloatValue dxmin;
    private BooleanValue splittable;
    
    private FloatValue initialDlink;
    private FloatValue lowerDlink;
    private FloatValue upperDlink;
    private FloatValue c0Dlink;
    private FloatValue c0;
    private FloatValue pmin;
    private FloatValue delp;
    private FloatValue dpmin;
    JLabel label3;

    private JPanel dtablePanel; 
    private ArgField dtableLabel; 
    private FloatValue dtableValue;
    
    private int returnPage;
    private JPanel panel;
    private JPanel panel2;
    private JPanel panel3;
    
    private JPanel namePanel;
    private JTextField nameTextField;
    private AnnotationPanel annoPanel;
   
    private JPanel page0Panel;
    private JPanel discPagePanel;
    private JPanel dvp1PagePanel;
    private JPanel dvp2PagePanel;
    private JPanel dvarPanel;
    private JPanel page2Panel ;
    private JPanel dLinkPanel;
    
    private JRadioButton dvarRadioButton;
    private JRadioButton discRadioButton;
    private JRadioButton dlinkRadioButton;
    private JRadioButton dvp1RadioButton;
    private JRadioButton dvp2RadioButton;
    private JRadioButton dtableRadioButton;
    
    private JPanel delxPanel;
    private JPanel pminPanel;
    
    private EditList dvp2EditList;
    private DefaultEditListModel dvp2EditListModel;
    private EquationPanel dvp2EquationPanel;

    private EditList discEditList;
    private DefaultEditListModel discEditListModel;

    private EditList dlinkEditList;
    private DefaultEditListModel dlinkEditListModel;
    
    private EditList dvp1EditList;
    private DefaultEditListModel dvp1EditListModel;
    
    /**
     * Index of the first selected item of each class, or -1. Each decides whether that class's
     * page joins the chain and which item fills the page's fields.
     */
    private int initDvarWith;
    private int initDiscWith;
    private int initDLinkWith;
    private int initDvp1With;
    private int initDvp2With;
    
    // 0 independent, 1 discrete, 2 DLINK, 3 synthetic, 4 equation, 100001 DTABLE
    private int dvarClass;
    /**
     * Text placed in the name field when the trail starts.
     */
    private String name;

    /**
     * Resets the page chain, then either loads the selection or prepares a blank new item. All
     * lists are then rebuilt and the multi-edit mode is passed to every field. scale carries a
     * DLINK item's cmult to dlinkEntryStarting and stays 1 otherwise.
     */
    protected void starting() {
      float scale = 1.0f;

      initDvarWith = -1;
      initDiscWith = -1;
      initDLinkWith = -1;
      initDvp1With = -1;
      initDvp2With = -1;

      int initDtableWith = -1;
      
      String annotation = "";

      // Every page starts with no next page and the type page as its previous page; the steps
      // below overwrite only the pages that take part.
      for (int i = 0; i < nextPage.length; i++) {
        nextPage[i] = -1;
        prevPage[i] = TYPE_PAGE;
      }
      if (!makingNew) {
        // Only the first item of each class is kept; Dtable codes are decoded back to Dtable
        // indices.
        for (int i = 0; i < numIndices; i++) {
          if (trailIndices[i] < 0) {
            if (initDtableWith < 0) initDtableWith = -1 - trailIndices[i];
          } else {
            int dvarClass = designVariableAccessor.getDvarClass(trailIndices[i]);
            if ((initDvarWith < 0) && (dvarClass == 0)) {
              initDvarWith = trailIndices[i];
            } else if ((initDiscWith < 0) && (dvarClass == 1)) {
              initDiscWith = trailIndices[i];
            } else if ((initDLinkWith < 0) && (dvarClass == 2)) {
              initDLinkWith = trailIndices[i];
            } else if ((initDvp1With < 0) && (dvarClass == 3)) {
              initDvp1With = trailIndices[i];
            } else if ((initDvp2With < 0) && (dvarClass == 4)) {
              initDvp2With = trailIndices[i];
            }
          }
        }
        if (initDtableWith > -1) {
          Dtable dtable = dtableAccessor.getDtable(initDtableWith);
          dtableLabel.setText(dtable.name);
          dtableValue.setValue(dtable.rval);
          dvarClass = 100001;
          dtableRadioButton.setSelected(true);
        }
        // Pages are chained in reverse so the trail visits them in type order
        int prev = -1;
        // Because the classes are handled from equation down to independent, the last assignments
        // of name, dvarClass and the radio button come from the lowest class present, which is
        // also the first page in the chain.
        if (initDvp2With > -1) {
          nextPage[DVP2_PAGE] = prev;
          prev = DVP2_PAGE;
          DesignVariable dvar = designVariableAccessor.getDesignVariable(initDvp2With);
          name = dvar.name;
          if (dvar.annotated) annotation = designVariableAccessor.getAnnotation(initDvp2With);
          dvarClass = dvar.dvarClass;
          dvp2RadioButton.setSelected(true);
          pmin.setValue(dvar.pmin);
          delp.setValue(dvar.delp);
          dpmin.setValue(dvar.dpmin);
        }
        if (initDvp1With > -1) {
          nextPage[DVP1_PAGE] = prev;
          prev = DVP1_PAGE;
          DesignVariable dvar = designVariableAccessor.getDesignVariable(initDvp1With);
          name = dvar.name;
          if (dvar.annotated) annotation = designVariableAccessor.getAnnotation(initDvp1With);
          dvarClass = dvar.dvarClass;
          dvp1RadioButton.setSelected(true);
          c0.setValue(dvar.c0);
          pmin.setValue(dvar.pmin);
          delp.setValue(dvar.delp);
          dpmin.setValue(dvar.dpmin);
        }
        if (initDLinkWith > -1) {
          nextPage[DLINK_PAGE] = prev;
          prev = DLINK_PAGE;
          DesignVariable dvar = designVariableAccessor.getDesignVariable(initDLinkWith);
          name = dvar.name;
          if (dvar.annotated) annotation = designVariableAccessor.getAnnotation(initDLinkWith);
          dvarClass = dvar.dvarClass;
          dlinkRadioButton.setSelected(true);
          initialDlink.setValue(dvar.init);
          lowerDlink.setValue(dvar.lb);
          upperDlink.setValue(dvar.ub);
          c0Dlink.setValue(dvar.c0);
          scale = dvar.cmult;
          delx.setValue(dvar.delx);
          dxmin.setValue(dvar.dxmin);
          splittable.setValue(!dvar.noSplit);
        }
        if (initDiscWith > -1) {
          nextPage[DISC_PAGE] = prev;
          prev = DISC_PAGE;
          DesignVariable dvar = designVariableAccessor.getDesignVariable(initDiscWith);
          name = dvar.name;
          if (dvar.annotated) annotation = designVariableAccessor.getAnnotation(initDiscWith);
          dvarClass = dvar.dvarClass;
          discRadioButton.setSelected(true);
          initialDisc.setValue(dvar.init);
          lowerDisc.setValue(dvar.lb);
          upperDisc.setValue(dvar.ub);
          // For a single item, the independent-page fields get the same values, so switching
          // between independent and discrete on the type page keeps the numbers.
          if (!multiple) {
            initial.setValue(dvar.init);
            lower.setValue(dvar.lb);
            upper.setValue(dvar.ub);
          }
          delx.setValue(dvar.delx);
          dxmin.setValue(dvar.dxmin);
          splittable.setValue(!dvar.noSplit);
        }
        if (initDvarWith > -1) {
          nextPage[DVAR_PAGE] = prev;
          prev = DVAR_PAGE;
          DesignVariable dvar = designVariableAccessor.getDesignVariable(initDvarWith);
          name = dvar.name;
          if (dvar.annotated) annotation = designVariableAccessor.getAnnotation(initDvarWith);
          dvarClass = dvar.dvarClass;
          dvarRadioButton.setSelected(true);
          initial.setValue(dvar.init);
          lower.setValue(dvar.lb);
          upper.setValue(dvar.ub);
          if (!multiple) {
            initialDisc.setValue(dvar.init);
            lowerDisc.setValue(dvar.lb);
            upperDisc.setValue(dvar.ub);
          }
          delx.setValue(dvar.delx);
          dxmin.setValue(dvar.dxmin);
          splittable.setValue(!dvar.noSplit);
        }
        // The type page links to the first page in the chain. The walk then follows nextPage to
        // set each page's previous page. For example, with an independent and a DLINK item: TYPE
        // to DVAR to DLINK, giving prevPage[DVAR] = TYPE and prevPage[DLINK] = DVAR.
        nextPage[TYPE_PAGE] = prev;
        prevPage[TYPE_PAGE] = -1;
        for (int p = TYPE_PAGE; p > -1; p = nextPage[p]) {
          if (nextPage[p] > -1) {
            prevPage[nextPage[p]] = p;
          }
        }
        // Name and annotation can be edited only for a single item with a non-negative trailIndex,
        // so a single Dtable entry also gets a disabled name field and a hidden annotation.
        nameTextField.setEnabled(!multiple && (trailIndex > -1));
        annoPanel.setVisible(!multiple && (trailIndex > -1));
        dtablePanel.setVisible(initDtableWith > -1);
        // When editing, the type can change only between independent and discrete, and only for a
        // single item; every other type button is disabled.
        if (!multiple && ((initDvarWith > -1) || (initDiscWith > -1))) {
          dvarRadioButton.setEnabled(true);
          discRadioButton.setEnabled(true);
        } else {
          dvarRadioButton.setEnabled(false);
          discRadioButton.setEnabled(false);
        }
        dlinkRadioButton.setEnabled(false);
        dvp1RadioButton.setEnabled(false);
        dvp2RadioButton.setEnabled(false);
        dtableRadioButton.setEnabled(false);

      } else {
        // Proposes baseName followed by the count plus one. The selected radio button is clicked
        // again so that actionPerformed sets nextPage[TYPE_PAGE] and the panels again, since the
        // loop above reset nextPage to -1.
        int n = 1 + designVariableAccessor.getCount();
        name = baseName + n;
        dvarRadioButton.setEnabled(true);
        discRadioButton.setEnabled(true);
        dlinkRadioButton.setEnabled(true);
        dvp1RadioButton.setEnabled(true);
        dvp2RadioButton.setEnabled(true);
        dtableRadioButton.setEnabled(true);
        if (dvarRadioButton.isSelected()) dvarRadioButton.doClick();
        else if (discRadioButton.isSelected()) discRadioButton.doClick();
        else if (dlinkRadioButton.isSelected()) dlinkRadioButton.doClick();
        else if (dvp1RadioButton.isSelected()) dvp1RadioButton.doClick();
        else if (dvp2RadioButton.isSelected()) dvp2RadioButton.doClick();
        else if (dtableRadioButton.isSelected()) dtableRadioButton.doClick();
      }
      nameTextField.setText(name);
      annoPanel.setText(annotation);

      // Each list is rebuilt on every start, from its initXxxWith item or with one default row
      // when that is -1.
      discEntryStarting();
      dlinkEntryStarting(scale);
      dvp1EntryStarting();
      dvp2EntryStarting();
           
      // Passes the multi-edit mode to every field, so their isSelected() state can steer
      // finished().
      initial.setMultiple(multiple);
      lower.setMultiple(multiple);
      upper.setMultiple(multiple);
      initialDisc.setMultiple(multiple);
      lowerDisc.setMultiple(multiple);
      upperDisc.setMultiple(multiple);
      
      delx.setMultiple(multiple);
      dxmin.setMultiple(multiple);
      splittable.setMultiple(multiple);
      initialDlink.setMultiple(multiple);
      lowerDlink.setMultiple(multiple);
      upperDlink.setMultiple(multiple);
      c0Dlink.setMultiple(multiple);
      c0.setMultiple(multiple);
      pmin.setMultiple(multiple);
      delp.setMultiple(multiple);
      dpmin.setMultiple(multiple);    
      dtableValue.setMultiple(multiple);
    }
        
    /**
     * In the first chunk, ival[0] holds the number of values and rval[1..7] holds up to seven of
     * them; each further chunk holds up to eight in rval[0..7]. For example, 10 values come as 7
     * from the first chunk and 3 from the second. With no discrete item, the list starts with one
     * row holding the initial discrete value.
     */
    private void discEntryStarting() {
      discEditListModel.clear();
      if (initDiscWith > -1) {
        int nheader = 8;
        int first = 0;
        int skip = 1;
        designVariableAccessor.getDesVarData(initDiscWith, desVarData);
        int ndata = desVarData.ival[0];
        for (int i = skip; (i < nheader) && (first < ndata); i++, first++) {
          discPairq.coef = desVarData.rval[i];
          addDiscPair(discPairq);
        }
        while (first < ndata) {
          designVariableAccessor.getMoreDesVarData(initDiscWith, desVarData);
          for (int i = 0; (i < nheader) && (first < ndata); i++, first++) {
            discPairq.coef = desVarData.rval[i];
            addDiscPair(discPairq);
          }
        }
      } else {
        discPairq.coef = initialDisc.getValue();
        addDiscPair(discPairq);
      }
      discEditList.cancelEditing();
      discEditList.contentsChanged(true);
     }
      
    /**
     * ival[0] holds the number of pairs, and ndata counts two slots per pair. The first chunk
     * holds pairs at slots 2, 4 and 6 (master in ival[i], coefficient in rval[i+1]); further
     * chunks hold four pairs from slot 0. For example, 5 pairs give ndata 10: 3 pairs, then 2.
     * With no pairs, one default row is added.
     */
    private void dvp1EntryStarting() {
      dvp1EditListModel.clear();
      if (initDvp1With > -1) {
        designVariableAccessor.getDesVarData(initDvp1With, desVarData);
        int ndata = 2*desVarData.ival[0];
        if (ndata <= 0) {
          addDvp1Pair(null);
        } else {
          int nheader = 8;
          int first = 0;
          for (int i = 2; (i < nheader) && (first < ndata); i += 2, first += 2) {
            dvp1Pairq.dvar = desVarData.ival[i];
            dvp1Pairq.coef = desVarData.rval[i + 1];
            addDvp1Pair(dvp1Pairq);
          }
          while (first < ndata) {
            designVariableAccessor.getMoreDesVarData(initDvp1With, desVarData);
            for (int i = 0; (i < nheader) && (first < ndata); i += 2, first += 2) {
              dvp1Pairq.dvar = desVarData.ival[i];
              dvp1Pairq.coef = desVarData.rval[i + 1];
              addDvp1Pair(dvp1Pairq);
            }
          }
        }
      } else {
        addDvp1Pair(null);
      }
      dvp1EditList.cancelEditing();
      dvp1EditList.contentsChanged(true);
    }
    
    /**
     * Same chunk layout as the synthetic list, but each coefficient is multiplied by the stored
     * cmult. A scale at the unset marker is treated as 1.
     */
    private void  dlinkEntryStarting(float scale) {
      if (scale <= -1.0e30f) scale = 1.0f;
      dlinkEditListModel.clear();
      if (initDLinkWith > -1) {
        designVariableAccessor.getDesVarData(initDLinkWith, desVarData);
        int ndata = 2*desVarData.ival[0];
        if (ndata <= 0) {
          addDlinkPair(null);
        } else {
          int nheader = 8;
          int first = 0;
          for (int i = 2; (i < nheader) && (first < ndata); i += 2, first += 2) {
            dlinkPairq.dvar = desVarData.ival[i];
            dlinkPairq.coef = scale*desVarData.rval[i + 1];
            addDlinkPair(dlinkPairq);
          }
          while (first < ndata) {
            designVariableAccessor.getMoreDesVarData(initDLinkWith, desVarData);
            for (int i = 0; (i < nheader) && (first < ndata); i += 2, first += 2) {
              dlinkPairq.dvar = desVarData.ival[i];
              dlinkPairq.coef = scale*desVarData.rval[i + 1];
              addDlinkPair(dlinkPairq);
            }
          }
        }
      } else {
        addDlinkPair(null);
      }     
      dlinkEditList.cancelEditing();
      dlinkEditList.contentsChanged(true);
    }

    /**
     * Mirrors discEntryStarting: the count goes in ival[0], the first seven values in rval[1..7],
     * and the unused ival slots of the first chunk are set to -1. Further chunks carry eight
     * values each, with unused rval slots set to -1. For example, 3 values fill rval[1..3] and set
     * ival[4..7] to -1. Writing uses trailIndex, so the item must already exist.
     */
    private void discEntryFinished() {
      discEditList.stopEditing();
      int nheader = 8;
      int skip = 1;
      int ndata = discEditListModel.size();
      desVarData.ival[0] = ndata;
      int f = 0;
      int i = skip;
      while ((i < nheader) && (f < ndata)) {
        DiscPair pair = (DiscPair)discEditListModel.get(f);
        desVarData.rval[i] = pair.coef;
        i++;
        f++;
      }
      while (i < nheader) {
        desVarData.ival[i] = -1;
        i++;
      }
      designVariableAccessor.setDesVarData(trailIndex, desVarData);
      while (f < ndata) {
        i = 0;
        while ((i < nheader) && (f < ndata)) {
          DiscPair pair = (DiscPair)discEditListModel.get(f);
          desVarData.rval[i] = pair.coef;
          i++;
          f++;
        }
        while (i < nheader) {
          desVarData.rval[i] = -1.0f;
          i++;
        }
        designVariableAccessor.setMoreDesVarData(trailIndex, desVarData);
      }
    }
    
    /**
     * Mirrors dvp1EntryStarting: the pair count goes in ival[0], rval[1] is zeroed, and pairs fill
     * slots 2, 4 and 6, then four per further chunk. Unused slots get master -1 and coefficient 0.
     * For example, 4 pairs put 3 in the first chunk and 1 at slot 0 of the second, with slots 2, 4
     * and 6 padded.
     */
    private void dvp1EntryFinished() {
      dvp1EditList.stopEditing();
      int nheader = 8;
      int ndata = dvp1EditListModel.size();
      desVarData.ival[0] = ndata;
      desVarData.rval[1] = 0.0f;
      int f = 0;
      int i = 2;
      while ((i < nheader) && (f < ndata)) {
        Dvp1Pair pair = (Dvp1Pair)dvp1EditListModel.get(f);
        desVarData.ival[i] = pair.dvar;
        desVarData.rval[i + 1] = pair.coef;
        f++;
        i += 2;
      }
      while (i < nheader) {
        desVarData.ival[i] = -1;
        desVarData.rval[i + 1] = 0.0f;
        i += 2;
      }
    
      designVariableAccessor.setDesVarData(trailIndex, desVarData);
      
      while (f < ndata) {
        i = 0;
        while ((i < nheader) && (f < ndata)) {
          Dvp1Pair pair = (Dvp1Pair)dvp1EditListModel.get(f);
          desVarData.ival[i] = pair.dvar;
          desVarData.rval[i + 1] = pair.coef;
          f++;
          i += 2;
        }
        while (i < nheader) {
          desVarData.ival[i] = -1;
          desVarData.rval[i + 1] = 0.0f;
          i += 2;
        }
        
        designVariableAccessor.setMoreDesVarData(trailIndex, desVarData);
      }
    }    

    /**
     * Same layout as dvp1EntryFinished. The coefficients are stored as shown, which is why
     * finished() resets cmult to 1.
     */
    private void dlinkEntryFinished() {
      dlinkEditList.stopEditing();
      int nheader = 8;
      int ndata = dlinkEditListModel.size();
      desVarData.ival[0] = ndata;
      desVarData.rval[1] = 0.0f;
      int f = 0;
      int i = 2;
      while ((i < nheader) && (f < ndata)) {
        DlinkPair pair = (DlinkPair)dlinkEditListModel.get(f);
        desVarData.ival[i] = pair.dvar;
        desVarData.rval[i + 1] = pair.coef;
        f++;
        i += 2;
      }
      while (i < nheader) {
        desVarData.ival[i] = -1;
        desVarData.rval[i + 1] = 0.0f;
        i += 2;
      }
    
      designVariableAccessor.setDesVarData(trailIndex, desVarData);
      
      while (f < ndata) {
        i = 0;
        while ((i < nheader) && (f < ndata)) {
          DlinkPair pair = (DlinkPair)dlinkEditListModel.get(f);
          desVarData.ival[i] = pair.dvar;
          desVarData.rval[i + 1] = pair.coef;
          f++;
          i += 2;
        }
        while (i < nheader) {
          desVarData.ival[i] = -1;
          desVarData.rval[i + 1] = 0.0f;
          i += 2;
        }
        
        designVariableAccessor.setMoreDesVarData(trailIndex, desVarData);
      }
    }

     /**
      * The stored equation is loaded into the panel, which returns its argument names. ival[1] of
      * the header chunk gives the argument count, capped at the number of names. Each further
      * chunk gives the type and index of one argument, and loading stops early when
      * getMoreDesVarData returns false. A new equation gets one row per name returned for empty
      * text, each with type 1 and no master.
      */
     private void dvp2EntryStarting() {
       dvp2EditListModel.clear();
        if (initDvp2With > -1) {
          String equation = designVariableAccessor.getEquationData(initDvp2With);
          String[] args = dvp2EquationPanel.setText(equation);
          int i = 0, n;
          boolean hasData = designVariableAccessor.getDesVarData(initDvp2With, desVarData);
          n = desVarData.ival[1];
          if (n > args.length) n = args.length;
          while (hasData && (i < n)) {
            hasData = designVariableAccessor.getMoreDesVarData(initDvp2With, desVarData);
            dvp2Argumentq.type = desVarData.ival[0];
            dvp2Argumentq.index = desVarData.ival[1];
            dvp2Argumentq.argName = args[i];
            addDvp2Argument(dvp2Argumentq);
            i++;
         }
        } else {
          String[] args = dvp2EquationPanel.setText("");
          for (int i = 0; i < args.length; i++) {
            dvp2Argumentq.type = 1;
            dvp2Argumentq.index = -1;
            dvp2Argumentq.argName = args[i];
            addDvp2Argument(dvp2Argumentq);
          }
       }
       dvp2EditList.cancelEditing();
       dvp2EditList.contentsChanged(true);
     }
     
    /**
     * Writes a header chunk with ival[1] as the argument count, then one chunk per argument
     * carrying its type and index, and finally the equation text; this is the order
     * dvp2EntryStarting reads them back.
     */
    private void dvp2EntryFinished() {
      dvp2EditList.stopEditing();
      int i = 0;
      int ndata = dvp2EditListModel.size();
      desVarData.ival[0] = 0;
      desVarData.ival[1] = ndata;
      designVariableAccessor.setDesVarData(trailIndex, desVarData);
      while (i < ndata) {
        Dvp2Argument arg = (Dvp2Argument)dvp2EditListModel.get(i);
        desVarData.ival[0] = arg.type;
        desVarData.ival[1] = arg.index;
        i++;
        designVariableAccessor.setMoreDesVarData(trailIndex, desVarData);
      }
      designVariableAccessor.setEquationData(trailIndex, dvp2EquationPanel.getText());
    }
 
    /**
     * Column titles for the DLINK and synthetic lists; the 30-pixel filler on the right lines them
     * up beside the rows' remove-button column.
     */
    private class Header extends JPanel {
      public Header() {
        super(new BorderLayout());
        JPanel rightPanel = new JPanel(new GridLayout(0, 2));
        JLabel dv = new JLabel("Master Variable");
        dv.setFont(FontGlobals.dialog11);
        dv.setHorizontalAlignment(SwingConstants.CENTER);
        rightPanel.add(dv);
        JLabel coef = new JLabel("Coefficient");
        coef.setFont(FontGlobals.dialog11);
        coef.setHorizontalAlignment(SwingConstants.CENTER);
        rightPanel.add(coef);
        add(rightPanel, BorderLayout.CENTER);
        JPanel emptyPanel = new JPanel();
        emptyPanel.setPreferredSize(new Dimension(30, 10));
        add(emptyPanel, BorderLayout.EAST);
        add(new JSeparator(), BorderLayout.SOUTH);
      }
    }
    
    /**
     * The row to drop is the one whose index the cell editor reports. Editing is cancelled and the
     * list refreshed after the model change.
     */
    private void removeDiscPair() {
      int index = discEditList.getEditor().getCellEditorIndex();
      discEditListModel.remove(index);
      discEditList.cancelEditing();
      discEditList.contentsChanged(false);
    }
    private void removeDvp1Pair() {
      int index = dvp1EditList.getEditor().getCellEditorIndex();
      dvp1EditListModel.remove(index);
      dvp1EditList.cancelEditing();
      dvp1EditList.contentsChanged(false);
    } 
          
    private void removeDlinkPair() {
      int index = dlinkEditList.getEditor().getCellEditorIndex();
      dlinkEditListModel.remove(index);
      dlinkEditList.cancelEditing();
      dlinkEditList.contentsChanged(false);
    } 
      
    /**
     * Copies the given row into a new object; a null argument gives a row holding the current
     * initial discrete value.
     */
    public void addDiscPair(DiscPair pair) {
      DiscPair p = new DiscPair();
      if (pair != null) {
        p.coef = pair.coef;
      } else {
        p.coef = initialDisc.getValue();
      }
      discEditListModel.add(p);
    }
    
    /**
     * Copies the edited value into the model row at the editor's index.
     */
    private void editDiscPair(EditListCellEditor editor) {
      DiscPair pair = (DiscPair)editor.getCellEditorValue();
      int index = editor.getCellEditorIndex();
      DiscPair np = (DiscPair)discEditListModel.get(index);
      np.coef = pair.coef;
    }

    /**
     * Adds ni + 1 values, first + i*increment. For example, first 1, increment 0.5 and ni 3 add 1,
     * 1.5, 2 and 2.5. An unset first value adds nothing; an unset increment counts as 0, giving ni
     * + 1 copies of the first value. The inputs are cleared afterwards.
     */
    public void addDiscMultPair() {
        float first = firstDisc.getValue();
        float increment = increDisc.getValue();
        int ni = numInDisc.getValue();

        if (first > -1.0e30) {
          if (increment < -1.0e30) increment = 0.0f;
          for (int i = 0; i <= ni; i++) {
            discPairq.coef = first + i*increment;
            addDiscPair(discPairq);
            discEditList.contentsChanged(false);
          }
          firstDisc.setValue(deflt);
          increDisc.setValue(deflt);
          numInDisc.setValue(0);
      
        }  
    }
    
    /**
     * A null argument gives a row with no master (-1) and coefficient 1.
     */
    public void addDvp1Pair(Dvp1Pair pair) {
      Dvp1Pair p = new Dvp1Pair();
      if (pair != null) {
        p.dvar = pair.dvar;
        p.coef = pair.coef;
      } else {
        p.dvar = -1;
        p.coef = 1.0f;
      }
      dvp1EditListModel.add(p);
    }
    
    /**
     * Copies both edited fields into the model row at the editor's index.
     */
    private void editDvp1Pair(EditListCellEditor editor) {
      Dvp1Pair pair = (Dvp1Pair)editor.getCellEditorValue();
      int index = editor.getCellEditorIndex();
      Dvp1Pair np = (Dvp1Pair)dvp1EditListModel.get(index);
      np.dvar = pair.dvar;
      np.coef = pair.coef;
    }
    
    public void addDlinkPair(DlinkPair pair) {
      DlinkPair p = new DlinkPair();
      if (pair != null) {
        p.dvar = pair.dvar;
        p.coef = pair.coef;
      } else {
        p.dvar = -1;
        p.coef = 1.0f;
      }
      dlinkEditListModel.add(p);
    }
    
    private void editDlinkPair(EditListCellEditor editor) {
      DlinkPair pair = (DlinkPair)editor.getCellEditorValue();
      int index = editor.getCellEditorIndex();
      DlinkPair np = (DlinkPair)dlinkEditListModel.get(index);
      np.dvar = pair.dvar;
      np.coef = pair.coef;
    }
    
    /**
     * One DLINK row, with a master selector, a coefficient field and a remove button; instances
     * serve as both editor and renderer.
     */
    private class DlinkPairPanel extends JPanel 
      implements EditListCell, EditListCellRenderer, ActionListener {
        
      private JButton removeButton;
      private DesignVariableValue indVariable;
      private FloatField dlinkCoef;
      
      public DlinkPairPanel() {
        super(new BorderLayout());
        JPanel panel = new JPanel(new GridLayout(1, 0, 2, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,0));
        indVariable = new DesignVariableValue("Design Variable:", 5, false);
        panel.add(indVariable.getValueComponent());
        dlinkCoef = new FloatField();
        panel.add(dlinkCoef);
        add(panel, BorderLayout.CENTER);
        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove Master Variable");
        removeButton.setPreferredSize(new Dimension(20, 20));
        removeButton.addActionListener(this);
        JPanel panel2 = new JPanel();
        panel2.add(removeButton);
        add(panel2, BorderLayout.EAST);
        add(new JSeparator(), BorderLayout.SOUTH);
      }
      
      public void actionPerformed(ActionEvent e) {        
        removeDlinkPair();
      }
      
      public void setRemoveEnabled(boolean enabled) {
        removeButton.setEnabled(enabled);
      }
      /**
       * After the pair is loaded, the selector's index is written back into the pair, so the
       * stored row matches what the selector shows.
       */
      private void setCell(Object p, int row)  {
        if (p instanceof DlinkPair) {        
          indVariable.setValue(((DlinkPair)p).dvar);
          dlinkCoef.setFloat(((DlinkPair)p).coef);
          ((DlinkPair)p).dvar = indVariable.getValue();
        }
      }
      public void getCell(Object p)  {
        if (p instanceof DlinkPair) {
          ((DlinkPair)p).dvar = indVariable.getValue();
          ((DlinkPair)p).coef = dlinkCoef.toFloat();
        }  
      }
      public void editCell (EditListCellEditor e) {
        editDlinkPair(e);
      }
      public void listUpdated() {
        indVariable.listUpdated();
      }
      /**
       * The remove button is disabled when only one row is left, so the button cannot empty the
       * list.
       */
      public void prepareCell(EditList list, Object obj, int index,
                              boolean isSelected) {
        setCell(obj, index + 1);
        removeButton.setEnabled(dlinkEditListModel.size() > 1);
        if (isSelected) setBackground(list.getSelectionBackground());
        else setBackground(list.getBackground());
      }
      public Component getCellComponent() {
        return this;
      }
      public Component getRendererComponent(EditList list, Object value,
                                            int index, boolean isSelected) {

        prepareCell(list, value, index, isSelected);
        return getCellComponent();
      }
    }
    /**
     * Synthetic-list row; the same layout and rules as the DLINK row, with its own list model.
     */
    private class Dvp1PairPanel extends JPanel 
      implements EditListCell, EditListCellRenderer, ActionListener {
        
      private JButton removeButton;
      private DesignVariableValue variable;
      private FloatField dvp1Coef;
      
      public Dvp1PairPanel() {
        super(new BorderLayout());
        JPanel panel = new JPanel(new GridLayout(1, 0, 2, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,0));
        variable = new DesignVariableValue("Design Variable:", 0,  false);
        panel.add(variable.getValueComponent());
        dvp1Coef = new FloatField();
        panel.add(dvp1Coef);
        add(panel, BorderLayout.CENTER);
        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove Master Variable");
        removeButton.setPreferredSize(new Dimension(20, 20));
        removeButton.addActionListener(this);
        JPanel panel2 = new JPanel();
        panel2.add(removeButton);
        add(panel2, BorderLayout.EAST);
        add(new JSeparator(), BorderLayout.SOUTH);
      }
      
      public void actionPerformed(ActionEvent e) {        
        removeDvp1Pair();
      }
      
      public void setRemoveEnabled(boolean enabled) {
        removeButton.setEnabled(enabled);
      }
      
      /**
       * As in the DLINK row, the selector's index is written back so the row matches the display.
       */
      private void setCell(Object p, int row)  {
        if (p instanceof Dvp1Pair) {        
          variable.setValue(((Dvp1Pair)p).dvar);
          dvp1Coef.setFloat(((Dvp1Pair)p).coef);
          ((Dvp1Pair)p).dvar = variable.getValue();
        }
      }
      public void getCell(Object p)  {
        if (p instanceof Dvp1Pair) {
          ((Dvp1Pair)p).dvar = variable.getValue();
          ((Dvp1Pair)p).coef = dvp1Coef.toFloat();
        }  
      }
      public void editCell (EditListCellEditor e) {
        editDvp1Pair(e);
      }
      public void listUpdated() {
        variable.listUpdated();
      }
      public void prepareCell(EditList list, Object obj, int index,
                              boolean isSelected) {
        setCell(obj, index + 1);
        removeButton.setEnabled(dvp1EditListModel.size() > 1);
        if (isSelected) setBackground(list.getSelectionBackground());
        else setBackground(list.getBackground());
      }
      public Component getCellComponent() {
        return this;
      }
      public Component getRendererComponent(EditList list, Object value,
                                            int index, boolean isSelected) {

        prepareCell(list, value, index, isSelected);
        return getCellComponent();
      }
    }
    
    /**
     * Column titles for the equation argument list: argument name, then master.
     */
    private class Dvp2ArgumentHeader extends JPanel {
      public Dvp2ArgumentHeader() {
        super(new BorderLayout());
        JPanel rightPanel = new JPanel(new GridLayout(0, 2));
        JLabel dv = new JLabel("Equation Parameter");
        dv.setFont(FontGlobals.dialog11);
        dv.setHorizontalAlignment(SwingConstants.CENTER);
        rightPanel.add(dv);
        JLabel coef = new JLabel("Master Variable");     
        coef.setFont(FontGlobals.dialog11);
        coef.setHorizontalAlignment(SwingConstants.CENTER);
        rightPanel.add(coef);
        add(rightPanel, BorderLayout.CENTER);
        JPanel emptyPanel = new JPanel();
        emptyPanel.setPreferredSize(new Dimension(30, 10));
        add(emptyPanel, BorderLayout.EAST);
        add(new JSeparator(), BorderLayout.SOUTH);
      }
    }
    /**
     * The argument is also removed from the equation panel at the same index, keeping list rows
     * and equation arguments aligned.
     */
    private void removeDvp2Argument() {
      int index = dvp2EditList.getEditor().getCellEditorIndex();
      dvp2EditListModel.remove(index);
      dvp2EditList.cancelEditing();
      dvp2EditList.contentsChanged(false);
      dvp2EquationPanel.removeArg(index);
    } 
      
    /**
     * A copied argument is already known to the equation panel from setText. A new one is named
     * "Arg" plus the next row number (for example "Arg3" when two rows exist) and is registered
     * with the panel.
     */
    public void addDvp2Argument(Dvp2Argument arg) {
      Dvp2Argument a = new Dvp2Argument();
      if (arg != null) {
        a.type = arg.type;
        a.index = arg.index;
        a.argName = arg.argName;
      } else {
        a.type = 1;
        a.index = -1;
        a.argName = "Arg" + (dvp2EditListModel.size() + 1);
        dvp2EquationPanel.addArg(a.argName);
      }
      dvp2EditListModel.add(a);
    }
    
    /**
     * Besides updating the row, the new name replaces the argument at the same index in the
     * equation panel.
     */
    private void editDvp2Argument(EditListCellEditor editor) {
      Dvp2Argument arg = (Dvp2Argument)editor.getCellEditorValue();
      int index = editor.getCellEditorIndex();
      Dvp2Argument a = (Dvp2Argument)dvp2EditListModel.get(index);
      a.type = arg.type;
      a.index = arg.index;
      a.argName = arg.argName;
      dvp2EquationPanel.replaceArg(index, arg.argName);
    }
    
    /**
     * Equation argument row. Pressing Enter in the name field commits the edit, and the remove
     * button deletes the row.
     */
    private class Dvp2ArgumentPanel extends Responder 
      implements EditListCell, EditListCellRenderer, ActionListener {
        
      private JButton removeButton;
      private DvarDtableValue dvar;
      private ArgField argField;
      
      public Dvp2ArgumentPanel() {
        super(new BorderLayout());
        JPanel panel = new Responder(new GridLayout(1, 0, 2, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,0));
        panel.setOpaque(false);
        argField = new ArgField();
        argField.setFont(FontGlobals.dialog11);
        argField.addActionListener(this);

        panel.add(argField);
        dvar = new DvarDtableValue("Master Variable:");
        panel.add(dvar.getValueComponent());
        add(panel, BorderLayout.CENTER);
        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove Master Variable");
        removeButton.setPreferredSize(new Dimension(20, 20));
        removeButton.addActionListener(this);
        JPanel panel2 = new JPanel();
        panel2.setOpaque(false);
        panel2.add(removeButton);
        add(panel2, BorderLayout.EAST);
        add(new JSeparator(), BorderLayout.SOUTH);
      }
      
      public void actionPerformed(ActionEvent e) {        
        if (e.getSource() == removeButton) {
          removeDvp2Argument();
        } else {
          editDvp2Argument(dvp2EditList.getEditor());
        }
      }   
      /**
       * The selector's type and index are written back after loading, so the row matches the
       * displayed master.
       */
      private void setCell(Object p, int row)  {
        if (p instanceof Dvp2Argument) {
          dvar.setValue(((Dvp2Argument)p).type, ((Dvp2Argument)p).index);
          argField.setText(((Dvp2Argument)p).argName);
          int[]dv = dvar.getValue();
          ((Dvp2Argument)p).type = dv[0];
          ((Dvp2Argument)p).index = dv[1];
        }
      }
      public void getCell(Object p)  {
        if (p instanceof Dvp2Argument) {
          int[]dv = dvar.getValue();
          ((Dvp2Argument)p).type = dv[0];
          ((Dvp2Argument)p).index = dv[1];
          ((Dvp2Argument)p).argName = argField.getText();
        }  
      }
      public void editCell (EditListCellEditor e) {
        editDvp2Argument(e);
      }
      public void listUpdated() {
        dvar.listUpdated();
      }
      public void prepareCell(EditList list, Object obj, int index,
                              boolean isSelected) {
        setCell(obj, index + 1);
        removeButton.setEnabled(dvp2EditListModel.size() > 1);
        if (isSelected) setBackground(list.getSelectionBackground());
        else setBackground(list.getBackground());
      }
      public Component getCellComponent() {
        return this;
      }
      public Component getRendererComponent(EditList list, Object value,
                                            int index, boolean isSelected) {

        prepareCell(list, value, index, isSelected);
        return getCellComponent();
      }
    }
    
    /**
     * Discrete value row; each time a row is drawn, the count label under the list is refreshed.
     */
    private class DiscPairPanel extends Responder 
      implements EditListCell, EditListCellRenderer, ActionListener {
        
      private JButton removeButton;
      private FloatField discCoef;
      
      public DiscPairPanel() {
        super(new BorderLayout());
        JPanel panel = new Responder(new GridLayout(1, 0, 2, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,0));
        panel.setOpaque(false);
        JLabel label = new JLabel("Discrete value:");
        label.setFont(FontGlobals.dialog11);
        panel.add(label);
        discCoef = new FloatField();
        panel.add(discCoef);
        add(panel, BorderLayout.CENTER);
        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove Discrete Variable");
        removeButton.setPreferredSize(new Dimension(20, 20));
        removeButton.addActionListener(this);
        JPanel panel2 = new JPanel();
        panel2.setOpaque(false);
        panel2.add(removeButton);
        add(panel2, BorderLayout.EAST);
        add(new JSeparator(), BorderLayout.SOUTH);
      }
      
      /**
       * The remove button deletes the row; any other action, such as Enter in the value field,
       * commits the edit.
       */
      public void actionPerformed(ActionEvent e) {        
        if (e.getSource() == removeButton) {
          removeDiscPair();
        } else {
           editDiscPair(discEditList.getEditor());
        }
      }   
      /**
       * The count text is refreshed on every call, even when the object is not a DiscPair.
       */
      private void setCell(Object p, int row)  {
        if (p instanceof DiscPair) {
          discCoef.setFloat(((DiscPair)p).coef);
        }
        label3.setText("           Number of Discrete Values : " + discEditListModel.size());
      }
      public void getCell(Object p)  {
        if (p instanceof DiscPair) {
          ((DiscPair)p).coef = discCoef.toFloat();
        }  
      }
      public void editCell (EditListCellEditor e) {
        editDiscPair(e);
      }
      public void listUpdated() { }
      public void prepareCell(EditList list, Object obj, int index,
                              boolean isSelected) {
        setCell(obj, index + 1);
        removeButton.setEnabled(discEditListModel.size() > 1);
        if (isSelected) setBackground(list.getSelectionBackground());
        else setBackground(list.getBackground());
      }
      public Component getCellComponent() {
        return this;
      }
      public Component getRendererComponent(EditList list, Object value,
                                            int index, boolean isSelected) {

        prepareCell(list, value, index, isSelected);
        return getCellComponent();
      }
    }
    /**
     * Finish on the type page needs both bounds when an independent variable is involved: in
     * multi-edit when one was selected, or in a single edit when its radio button is chosen.
     */
    public void setButtonP0() {
       if ((multiple && initDvarWith > -1) || (!multiple && dvarRadioButton.isSelected())) {
        if (upper.isEmpty() || lower.isEmpty()) {
          setFinishEnabled(false, "Need Lower and Upper Bounds");
          return;
        }
      }
      setFinishEnabled(true);
    }
    /**
     * Type page, holding the name, type buttons, Dtable fields and annotation; Back is never
     * offered, and Next follows nextPage[TYPE_PAGE].
     */
    private class Page0 extends AbstractTrailPage {
      public Page0() {
        super(new AnnoBorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));        
        add(namePanel, BorderLayout.NORTH);  
        add(annoPanel, BorderLayout.SOUTH);               
        
        JPanel panel = new JPanel(new BorderLayout());        
        panel.add(page0Panel, BorderLayout.NORTH);
        
        JPanel panel00 = new JPanel(new BorderLayout());   
        panel00.add(dtablePanel, BorderLayout.NORTH);
        panel.add(panel00, BorderLayout.CENTER);
        
        add(panel, BorderLayout.CENTER);
      }
      
      public void willShow() {
        super.willShow();
        setBackEnabled(false);
        setNextEnabled(nextPage[TYPE_PAGE] > -1);
        setButtonP0();
        if (previousPage < 0) {
          nameTextField.selectAll();
          nameTextField.requestFocus();
        }
      }
      /**
       * Only forward moves are handled, since Back is disabled here.
       */
      public void leaving(int direction) {
        if (direction > 0) gotoPage(nextPage[TYPE_PAGE]);
      }
    }
    
    public void  setButtonP1() {
      setButtons(lower, upper);
    }
    private void setButtonP2() {
      setButtons(lowerDisc, upperDisc);
    }
    /**
     * Next and Finish both need both bounds. When they are filled only Finish is enabled again,
     * and Next keeps the state the page's willShow set from the chain.
     */
    private void setButtons(FloatValue lower, FloatValue upper) {
      if (upper.isEmpty() || lower.isEmpty()) {
        setNextEnabled(false, "Need Lower and Upper Bounds");
        setFinishEnabled(false, "Need Lower and Upper Bounds");
      } else {
       setFinishEnabled(true);
      }
    }
    /**
     * Independent bounds page; Back and Next follow the chain built in starting() or
     * actionPerformed.
     */
    private class Page1 extends AbstractTrailPage {
      public Page1() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(dvarPanel, BorderLayout.NORTH);
      }
      
      public void willShow() {
        super.willShow();
        setBackEnabled(prevPage[DVAR_PAGE] > -1);
        setNextEnabled(nextPage[DVAR_PAGE] > -1);
        setButtonP1();
      }
      public void leaving(int direction) {
        if (direction < 0) gotoPage(prevPage[DVAR_PAGE]);
        else if (direction > 0) gotoPage(nextPage[DVAR_PAGE]);
      }
    }
    
    /**
     * Discrete page. The editor and renderer are told to refresh before showing, and the buttons
     * depend on the discrete bounds.
     */
    private class Page2 extends AbstractTrailPage {
      public Page2() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(discPagePanel, BorderLayout.CENTER);
      }
    
      public void willShow() {
        super.willShow();
        discEditList.getEditor().listUpdated();
        discEditList.getRenderer().listUpdated();
        setBackEnabled(prevPage[DISC_PAGE] > -1);
        setNextEnabled(nextPage[DISC_PAGE] > -1);
        setButtonP2();
      }
      public void leaving(int direction) {
        if (direction < 0) gotoPage(prevPage[DISC_PAGE]);
        else if (direction > 0) gotoPage(nextPage[DISC_PAGE]);
      }
    }

    /**
     * DLINK page; Finish is always allowed here, and the master selectors are refreshed before
     * showing.
     */
    private class Page3 extends AbstractTrailPage {
      public Page3() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(dLinkPanel, BorderLayout.CENTER);
      }
    
      public void willShow() {
        super.willShow();
        dlinkEditList.getEditor().listUpdated();
        dlinkEditList.getRenderer().listUpdated();
        setBackEnabled(prevPage[DLINK_PAGE] > -1);
        setNextEnabled(nextPage[DLINK_PAGE] > -1);
        setFinishEnabled(true);
      }
      public void leaving(int direction) {
        if (direction < 0) gotoPage(prevPage[DLINK_PAGE]);
        else if (direction > 0) gotoPage(nextPage[DLINK_PAGE]);
      }
    }
    
    /**
     * Move-limit page. Both directions return to the page that opened it, and Finish is off while
     * it shows.
     */
    private class Page4 extends AbstractTrailPage {
      public Page4() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(delxPanel, BorderLayout.NORTH);
      }
      public void willShow() {
        super.willShow();
        setBackEnabled(true);
        setNextEnabled(true);
        setFinishEnabled(false);
      }
      public void leaving(int direction) {
        if (direction < 0) gotoPage(returnPage);
        else if (direction > 0) gotoPage(returnPage);
      }
    }
    
    /**
     * Synthetic master page; the selectors are refreshed before showing, and Finish is allowed.
     */
    private class Page5 extends AbstractTrailPage {
      public Page5() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(dvp1PagePanel, BorderLayout.CENTER);
      }
    
      public void willShow() {
        super.willShow();
        dvp1EditList.getEditor().listUpdated();
        dvp1EditList.getRenderer().listUpdated();
        setBackEnabled(prevPage[DVP1_PAGE] > -1);
        setNextEnabled(nextPage[DVP1_PAGE] > -1);
        setFinishEnabled(true);
      }
      public void leaving(int direction) {
        if (direction < 0) gotoPage(prevPage[DVP1_PAGE]);
        else if (direction > 0) gotoPage(nextPage[DVP1_PAGE]);
      }
    }
    
    /**
     * Equation page; the argument selectors are refreshed before showing, and Finish is allowed.
     */
    private class Page6 extends AbstractTrailPage {
      public Page6() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(dvp2PagePanel, BorderLayout.CENTER);
      }
    
      public void willShow() {
        super.willShow();
        dvp2EditList.getEditor().listUpdated();
        dvp2EditList.getRenderer().listUpdated();
        setBackEnabled(prevPage[DVP2_PAGE] > -1);
        setNextEnabled(nextPage[DVP2_PAGE] > -1);
        setFinishEnabled(true);
      }
      public void leaving(int direction) {
        if (direction < 0) gotoPage(prevPage[DVP2_PAGE]);
        else if (direction > 0) gotoPage(nextPage[DVP2_PAGE]);
      }
    }
            
    /**
     * Property parameter page for the synthetic and equation types; like the move-limit page, it
     * returns to returnPage in either direction and disables Finish.
     */
    private class Page7 extends AbstractTrailPage {
      public Page7() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(pminPanel, BorderLayout.NORTH);
      }
      public void willShow() {
        super.willShow();
        setBackEnabled(true);
        setNextEnabled(true);
        setFinishEnabled(false);
      }
      public void leaving(int direction) {
        if (direction < 0) gotoPage(returnPage);
        else if (direction > 0) gotoPage(returnPage);
      }
    }  
  }
}
