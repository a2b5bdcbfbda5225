/*
 * Lets the user manage synthesized response cards: a list panel shows the stored cards, and a
 * wizard creates or edits one card at a time. The list panel handles copy, paste and delete
 * directly through the synth-response accessor. New and edit set the shared trailIndex and then
 * start the trail. The trail's starting() loads the card, or defaults for a new one, into the
 * name, annotation, type buttons, function editors and argument list. The argument pages and
 * drespUI's response pages feed results back through argumentStarting and argumentFinished.
 * finished() writes the card, its equation, its argument records and any sub-response cards back
 * to the model.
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
import javax.swing.JComboBox;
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
import evneria.ds04.ChooseOwner;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.EmptyListItem;
import evneria.ds04.EnvGlobals;
import evneria.ds04.EquationPanel;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IconCache;
import evneria.ds04.IntField;
import evneria.ds04.ItemIterator;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds10.SynthRespAccessor;
import evneria.ds21.Grid;
import evneria.ds21.GridChoosePanel;
import evneria.ds21.GroupSet;
import evneria.ds21.Loadcase;
import evneria.ds21.Set;

/**
 * Realm for SYNTHESIZED RESPONSE cards.
 */
public class SynthRespRealmPanel extends AbstractRealmPanel {
  private SelectorOwner owner;

  /**
   * Card key under which the trail is registered with this panel's CardLayout; startSynthRespTrail
   * both adds and shows the trail by this key, so the two uses must match.
   */
  private final String SYNTHRESPTRAIL = "synthRespTrail";
  /**
   * Created on the first start and reused afterwards, so its widgets and fields such as baseName
   * persist between sessions; null means no trail has been started yet, which cancelTrail checks
   * before doing anything.
   */
  private SynthRespTrail synthRespTrail = null;


  /**
   * Only the list panel is added at construction; the trail card is added later, on demand, by
   * startSynthRespTrail.
   */
  public SynthRespRealmPanel(SelectorOwner owner, ResourceBundle resources) {
    this.owner = owner;

    // always create and add main panel at least
    addMainPanel(new MainPanel());
  }

  /**
   * Start the corresponding trail
   */
  public void startSynthRespTrail() {
    // Lazy creation: the first call builds the trail and registers it as a card; later calls reuse
    // that instance.
    if (synthRespTrail == null) {
      synthRespTrail = new SynthRespTrail(this);
      add(synthRespTrail, SYNTHRESPTRAIL);
    }
    // The cast relies on this panel using a CardLayout; with any other layout this line throws
    // ClassCastException.
    CardLayout cl = (CardLayout)(getLayout());
    cl.show(this, SYNTHRESPTRAIL);
    // Callers set trailIndex before calling this method, and the trail's starting() reads it to
    // decide between loading a stored card and preparing a new one.
    synthRespTrail.start();
  }

  /** 
   * Cancel any Trails if active.
   */
  public void cancelTrail() {
    // Nothing happens if no trail was ever created or if it is currently hidden; only a visible
    // trail receives a cancel.
    if (synthRespTrail != null) {
      if (synthRespTrail.isVisible()) {
        synthRespTrail.pushCancel();
      }
    }
  }


  /**
   * List view of every synthesized response card. It implements ListPickListener so that selection
   * changes and double clicks drive the main window's edit-menu state and the edit action.
   */
  private class MainPanel extends ModulePanel implements ListPickListener {
    private GenericListPanel listPanel;

    private final SynthRespAccessor synthRespAccessor = Model.getSynthRespAccessor();

    public MainPanel() {
      super(new BorderLayout());

      initComponents();

      // initComponents runs before the list is built. The list panel receives this panel as its
      // pick listener, the accessor as its data source, and a placeholder item labelled with
      // editItemText; listUpdated then fills it from the model.
      listPanel = new GenericListPanel(this, synthRespAccessor, EmptyListItem.get(editItemText()));
      // Multiple selection lets copy and delete act on several cards at once, while canEditItem
      // still requires exactly one selected card.
      listPanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      listPanel.listUpdated();
      add(listPanel, BorderLayout.CENTER);
    }

    /** 
     * Called whenever a list item is picked.
     */
    public void pickItem(int dbIndex) {
    }

    /** 
     * Called whenever a picked list item is unpicked (ctrl-click).
     */
    public void unpickItem(int dbIndex) {
    }

    /** 
     * Called after a sequence of GenericListPanel pickItem/unpickItem calls.
     * Allows MainPanel to react to a change in selection.
     */
    public void pickSequenceDone() {
      // Menu enablement is refreshed once per batch of pick and unpick calls, not on each
      // individual pick.
      setButtonsEnabled();
    }

    /** 
     * Called whenever a list item is double-clicked.
     */
    public void doubleClickItem(int dbIndex) {
      // editItem checks the selection count again, so a double click while several rows are
      // selected does nothing.
      editItem();
    }

    private void initComponents() {
    }

    private void setButtonsEnabled() {
      // Pushes the current abilities to the window's edit menu: edit needs exactly one selected
      // row, copy and delete need any selection, and paste needs clipboard data under key 23.
      MainWindow.setEditMenuItemsEnabled(editItemText(), true, canEditItem(), canCopy(), canPaste(), canDelete());
    }

    public String editItemText() {
      // This label is reused for the list's empty placeholder and for the edit-menu text.
      return "Synthetic Response";
    }

    public boolean canCopy() {
      return !listPanel.isSelectionEmpty();
    }

    public void copy() {
      if (!canCopy()) return;

      // Only references are copied, namely the mapped database indices of the selected rows, under
      // clipboard key 23; canPaste and paste read the same key, so all three must agree.
      Model.getClipboard().copyRefs(23, listPanel.getSelectedMappedIndices());

      setButtonsEnabled();
    }

    public boolean canPaste() {
      return Model.getClipboard().isDataAvail(23);
      
    }

    public void paste() {
      if (!canPaste()) return;

      // Each stored reference is passed to dupItem in turn, so pasting two references creates two
      // new cards.
      int[] mappedIndices = Model.getClipboard().getRefs(23);

      // The undo label is chosen by count, singular for one reference and plural for two or more;
      // all duplications fall between undoOpen and undoClose, so they undo as a single step.
      if (mappedIndices.length > 1) {
        Model.undoOpen("Paste Synthetic Responses");
      } else {
        Model.undoOpen("Paste Synthetic Response");
      }
    
      for (int i=0; i<mappedIndices.length; i++) {
        synthRespAccessor.dupItem(mappedIndices[i]);
      }
    
      Model.undoClose();
      // The list is refreshed so the duplicates appear, and the selection is cleared rather than
      // moved onto the new copies.
      listPanel.listUpdated();
      listPanel.clearSelection();
    }
    
    public boolean canDelete() {
      return !listPanel.isSelectionEmpty();
    }

    public void delete() {
      if (!canDelete()) return;

      int mappedIndex, count, index;

      count = listPanel.getSelectedCount();
      // There are two paths. With several rows selected, all of them are deleted in one undo step
      // and nothing stays selected. With exactly one row selected, that card is deleted and the
      // same visible row position is selected again afterwards.
      if (count > 1) {
        // delete several items
        int[] mappedIndices = listPanel.getSelectedMappedIndices();
        
        // The indices are captured before the selection is cleared, and the selection is cleared
        // before any deletion happens.
        listPanel.clearSelection();
        
        Model.undoOpen("Delete Synthetic Responses");
    
        // Every deletion sits inside one undo step, so a single undo restores all of the deleted
        // cards.
        for (int i=0; i<mappedIndices.length; i++) {
          synthRespAccessor.deleteItem(mappedIndices[i]);
        }
        
        Model.undoClose();

        listPanel.listUpdated();

      } else if (count == 1) {
        // delete a single item and keep the selection position
        mappedIndex = listPanel.getSelectedMappedIndex();
        // The visible row index is kept alongside the database index, so the row at the same
        // position is selected after the list shrinks; for example, deleting row 3 of 5 selects
        // the card that moves up into row 3.
        index = listPanel.getSelectedIndex();
        
        listPanel.clearSelection();
        
        Model.undoOpen("Delete Synthetic Response");
        synthRespAccessor.deleteItem(mappedIndex);
        Model.undoClose();
        
        listPanel.listUpdated();
        listPanel.setSelectedIndex(index);
      }
    }

    public void newItem() {
      // -1 tells the trail's starting() to prepare a new card instead of loading a stored one.
      trailIndex = -1;
      startSynthRespTrail();
    }

    public boolean canEditItem() {
      return (listPanel.getSelectedCount() == 1);
    }

    public void editItem() {
      if (!canEditItem()) return;

      // Passes the mapped database index rather than the visible row, because the trail fetches
      // the card from the accessor by that index.
      trailIndex = listPanel.getSelectedMappedIndex();
      startSynthRespTrail();
    }

    public void willShow() {
      super.willShow();
      // Reloads from the model each time the panel is shown, so cards added or changed in the
      // trail appear, and then resyncs the menu.
      listPanel.listUpdated(true, false);
      setButtonsEnabled();
    }

  } // end MainPanel class

  
  /**
   * Shared by MainPanel and the trail: -1 means create a new card, otherwise it is the database
   * index of the card being edited. When a new card is created, finished() sets it to that card's
   * index.
   */
  private int trailIndex = -1;
  /**
   * Card keys for functionPanel; each type radio button shows the editor card with the matching
   * key.
   */
  private static final String DRESP2 = "DRESP2";
  private static final String DRESP3BI = "DRESP3BI";
  private static final String DRESP3SUB = "DRESP3SUB";
  private static final String DSELECT = "DSELECT";

  /**
   * One row of the argument list. It holds the equation parameter name, a type code (1 design
   * variable, 2 table, 3 to 5 grid X, Y or Z coordinate, 6 response, as set by the buttons and
   * read by setCell), and the referenced item's database index, which is -1 for a response
   * argument not yet stored.
   */
  private static class Argument {
    public String argName;
    public int type;
    public int index;
    /**
     * Holds the response definition; only type 6 uses it. Each Argument owns its own instance, and
     * copying goes through copyTo, so rows never share a definition.
     */
    public Dresp dresp = new Dresp();  /* for sub-synthresps */
  }

  
  /**
   * Wizard that edits one card. Page 0 holds the name, type and annotation, page 1 the function
   * and argument list, page 2 the grid, design-variable and table argument editor, and page 3 the
   * design-variable-only editor used for DSELECT. Pages from UIOFFSET onward come from drespUI. As
   * a DrespListener, it updates Next and Finish whenever the response choice changes.
   */
  private class SynthRespTrail extends AbstractTrail
                               implements DrespListener {

    /* used to retrieve and update synthesized response cards */
    private final SynthRespAccessor synthRespAccessor = Model.getSynthRespAccessor();
    /* the card we're making, also reused for the sub-responses */
    private SynthResp synthRespq = new SynthResp();
    /* used to load and store the argument list */
    private SynthRespData synthRespData = new SynthRespData();

    /* set (or regional set) card accessor */
    private final SetAccessor setAccessor = Model.getSetAccessor();
    /* the card to update */
    private Set setq = new Set();

    /* group set card accessor */
    private final GroupSetAccessor groupSetAccessor = Model.getGroupSetAccessor();
    /* the card to update */
    private GroupSet groupSetq = new GroupSet();


    /* group accessor */
    private final GroupAccessor groupAccessor = Model.getGroupAccessor();

    /* Response Types Panel */
    private DrespUI drespUI;
    /* single argument used as the edit list prototype */
    private Argument argumentq;


    // for indexing into page card array
    private int UIOFFSET = 4;


    /* Panel for card name field */
    private JPanel namePanel;
    private JTextField nameTextField;

    /* Panel for card annotation field */
    private AnnotationPanel annoPanel;

    /* Panel for card type radio buttons */
    private JPanel page0Panel;
    private JRadioButton radioButDRESP2, radioButDRESP3BI, radioButDRESP3SUB, radioButDSELECT;
    /**
     * Type of the card being edited: 1 user function, 2 built-in, 3 library subroutine, 4 design
     * variable selection. The type buttons set it, and finished() copies it into srClass.
     */
    private int currSRClass;

    /* Panels for edit list */
    private JPanel page1Panel;
    /**
     * Rows are copies of Argument; finished() reads them in list order, so list order becomes the
     * stored argument order.
     */
    private EditList editList;
    private DefaultEditListModel editListModel;

    // Panels for function representations
    private JPanel functionPanel;
    /**
     * Switched by the type buttons among the four function editors keyed DRESP2, DRESP3BI,
     * DRESP3SUB and DSELECT.
     */
    private CardLayout functionLayout;
    private EquationPanel equationPanel;
    /**
     * The selected index is stored directly as rType for built-in cards, so the combo entries must
     * stay in SynthResp's built-in index order.
     */
    private JComboBox builtinCombo;
    /**
     * The entered library ID becomes rType for subroutine cards.
     */
    private IntField subroutineID;
    /**
     * DSELECT inputs; finished() replaces any fraction outside (0, 1] with 0.5.
     */
    private FloatValue fractValue, tolValue;
    /**
     * DSELECT choices; finished() maps true to code 0 and false to code 1 for rType and pType.
     */
    private BooleanValue btypeValue, gtypeValue;

    /* edit panel for argument card data */
    private GridChoosePanel gridChoosePanel;
    private JRadioButton rbArgDVAR, rbArgDGRIDX, rbArgDGRIDY, rbArgDGRIDZ, rbArgDRESP1;
    /**
     * Chooser for either a design variable or a table; its getValue returns {type, index}, where
     * the type is 1 or 2.
     */
    private DvarDtableValue dvarDtable;
    /**
     * Used instead of dvarDtable when only design variables are allowed, which is the DSELECT case
     * on page 3.
     */
    private DesignVariableValue designVariable;

    public SynthRespTrail(AbstractRealmPanel realmPanel) {
     
      super(realmPanel);
      
      /////////////////////////
      // building any common components here...
  
      // top panel for name entry
      namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
  
      JLabel tempLabel = new JLabel();
      tempLabel.setFont(FontGlobals.dialog11);
      tempLabel.setText("Name:");
      namePanel.add(tempLabel);
  
      nameTextField = new JTextField();
      nameTextField.setColumns(32);
      nameTextField.setFont(FontGlobals.dialog11);
      namePanel.add(nameTextField);
      
      // bottom panel for annotation entry
      annoPanel = new AnnotationPanel(true);
      annoPanel.setRows(10);
  
      // center (page 1) panel for type selection
      page0Panel = new JPanel(new GridLayout(0,1));
  
      JLabel tempLabel2 = new JLabel();
      tempLabel2.setFont(FontGlobals.dialog11);
      tempLabel2.setText("Type:");
      
      radioButDRESP2 = new JRadioButton();
      radioButDRESP2.setFont(FontGlobals.dialog11);
      radioButDRESP2.setText("User Function (DRESP2)");
      // DRESP2 is preselected, so currSRClass starts at 1 to match it; when a stored card is
      // edited, starting() overrides both through doClick.
      radioButDRESP2.setSelected(true);
      currSRClass = 1;
      radioButDRESP2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          currSRClass = 1;
          functionLayout.show(functionPanel, DRESP2);
          // Leaving DSELECT lifts the design-variable-only restriction, but arguments already
          // removed by that restriction are not restored.
          setOnlyDvarArgs(false);
        }
      });

      radioButDRESP3BI = new JRadioButton();
      radioButDRESP3BI.setFont(FontGlobals.dialog11);
      radioButDRESP3BI.setText("Built-in Function (DRESP3)");
      radioButDRESP3BI.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          currSRClass = 2;
          functionLayout.show(functionPanel, DRESP3BI);
          setOnlyDvarArgs(false);
        }
      });

      radioButDRESP3SUB = new JRadioButton();
      radioButDRESP3SUB.setFont(FontGlobals.dialog11);
      radioButDRESP3SUB.setText("User Library Subroutine (DRESP3)");
      radioButDRESP3SUB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          currSRClass = 3;
          functionLayout.show(functionPanel, DRESP3SUB);
          setOnlyDvarArgs(false);
        }
      });

      radioButDSELECT = new JRadioButton();
      radioButDSELECT.setFont(FontGlobals.dialog11);
      radioButDSELECT.setText("Design Variable Selection (DSELECT)");
      radioButDSELECT.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          currSRClass = 4;
          functionLayout.show(functionPanel, DSELECT);
          // DSELECT accepts only design variable arguments, so choosing it removes every other
          // row, tables included, from the list and from the equation panel.
          setOnlyDvarArgs(true);
        }
      });

      // Grouping makes the four types mutually exclusive; starting() uses doClick on these buttons
      // so their listeners run as well.
      ButtonGroup typeGroup = new ButtonGroup();
      typeGroup.add(radioButDRESP2);
      typeGroup.add(radioButDRESP3BI);
      typeGroup.add(radioButDRESP3SUB);
      typeGroup.add(radioButDSELECT);

      page0Panel.add(tempLabel2);
  
      page0Panel.add(radioButDRESP2);
      page0Panel.add(radioButDRESP3BI);
      page0Panel.add(radioButDRESP3SUB);
      page0Panel.add(radioButDSELECT);
  
      // center (page 2) panel for edit list
      page1Panel = new Responder(new BorderLayout());
  
      JPanel temp = new Responder(new BorderLayout());
  
      // prototype argument for the edit list
      argumentq = new Argument();
      
      // set up the edit list
      editListModel = new DefaultEditListModel();
      // argumentq acts as the list's prototype and also as starting()'s scratch row; addArgument
      // always copies it, so the model never holds this object.
      editList = new EditList(editListModel, new ArgumentPanel(), argumentq, new ArgumentPanel());
  
      // add list to scroll pane
      JScrollPane scrollPane = new ScrollPaneResponder();
      scrollPane.setViewportView(editList);
      // Horizontal scrolling is disabled, so long argument descriptions are clipped instead of
      // widening the list.
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      temp.add(scrollPane, BorderLayout.CENTER);
  
      // add button for argument addition
      JButton addButton = new JButton();
      addButton.setIcon(IconCache.getPlusIcon());
      addButton.setToolTipText("Add Argument");
      addButton.setPreferredSize(new Dimension(20, 20));
      addButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // -1 tells argumentStarting to set up a new argument rather than load an existing row.
          argumentStarting(-1);
        }
      });
  
      JPanel bwPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  
      bwPanel.add(addButton);
      temp.add(bwPanel, BorderLayout.SOUTH);
      page1Panel.add(temp, BorderLayout.CENTER);
      
      // Function cardlayout for the various types
      functionLayout = new CardLayout();
      functionPanel = new JPanel(functionLayout);
      
      // Equation editor for DRESP2 cards. Its parameter list is kept in step with the argument
      // rows through addArg, removeArg and replaceArg, matched by position.
      equationPanel = new EquationPanel();
      equationPanel.setRows(15);
      functionPanel.add(equationPanel, DRESP2);
      
      JPanel builtinPanel = new JPanel();
      JLabel builtinLabel = new JLabel();
      builtinLabel.setFont(FontGlobals.dialog11);
      builtinLabel.setText("Built-in Function:");
      builtinCombo = new JComboBox();
      builtinCombo.setFont(FontGlobals.dialog11);
      // Items are added in index order, so combo index i corresponds to built-in type i, which is
      // what finished() stores.
      int biMax = SynthResp.getNumDresp3BIRtypes();
      for (int i=0; i<biMax; i++) {
        builtinCombo.addItem(SynthResp.getDresp3BIString(i));
      }
      builtinPanel.add(builtinLabel);
      builtinPanel.add(builtinCombo);
      functionPanel.add(builtinPanel, DRESP3BI);
      
      JPanel subroutinePanel = new JPanel();
      JLabel subroutineLabel = new JLabel();
      subroutineLabel.setFont(FontGlobals.dialog11);
      subroutineLabel.setText("DRESP3 Library ID:");
      subroutineID = new IntField(8);
      subroutinePanel.add(subroutineLabel);
      subroutinePanel.add(subroutineID);
      functionPanel.add(subroutinePanel, DRESP3SUB);
      
      JPanel dselectPanel = new JPanel(new BorderLayout());
      JPanel northDselectPanel = new JPanel(new GridLayout(0, 2));
      // The initial 0.0 is replaced with 0.5 near the end of this constructor.
      fractValue = new FloatValue("Fraction:", 0.0f);
      tolValue = new FloatValue("Tolerance:");
      // A true bound type means Exact and a true constraint type means Avg; finished() stores each
      // true value as code 0.
      btypeValue = new BooleanValue("Bound Type:", "Exact", "Upper");
      gtypeValue = new BooleanValue("Constraint Type:", "Avg",  "Abs");
      northDselectPanel.add(fractValue.getLabelComponent());
      northDselectPanel.add(fractValue.getValueComponent());
      northDselectPanel.add(btypeValue.getLabelComponent());
      northDselectPanel.add(btypeValue.getValueComponent());
      northDselectPanel.add(gtypeValue.getLabelComponent());
      northDselectPanel.add(gtypeValue.getValueComponent());
      northDselectPanel.add(tolValue.getLabelComponent());
      northDselectPanel.add(tolValue.getValueComponent());
      dselectPanel.add(northDselectPanel, BorderLayout.NORTH);
      functionPanel.add(dselectPanel, DSELECT);
      // Page 1 shows the function editor for the current type below the argument list.
      page1Panel.add(functionPanel, BorderLayout.SOUTH);
      
  
      // workingArg is the scratch argument that pages 2 and 3 and the response pages edit. It must
      // exist before any button listener below can fire.
      workingArg = new Argument();
      
  
      gridChoosePanel = new GridChoosePanel(new ChooseOwner() {
        public boolean itemChosen(int i, ItemIterator iter) {
          // Updates the model's labelling for the picked grid and repaints every canvas so the
          // pick becomes visible, then shows the grid's user ID in the chooser text.
          Model.modifyLabel(1, i);
          MainWindow.repaintAllCanvases();
  
          Grid grid = Model.getGridAccessor().getGrid(i);
          gridChoosePanel.setText(""+grid.userID);
          return false;
        }
        public boolean itemUnchosen(int i, ItemIterator iter) {
          return false;
        }
        // This chooser offers no undo: canUndo reports 0, and the remaining callbacks do nothing.
        public int canUndo() {return 0;}
        public void undo() {}
        public void chooseDone() {}
        public void chooseNone() {}
      });
  
      // add radio buttons
      JPanel cgTemp = new JPanel(new BorderLayout());
  
      JPanel rbPanel = new JPanel(new GridLayout(0, 2, 2, 2));
  
      // listener for the argument type radio buttons
      ActionListener comboListener = new ActionListener() {
        // Shared by all five argument type buttons. It first disables the table chooser, then sets
        // workingArg.type to 1, 3, 4, 5 or 6. It enables the chooser again only for Design
        // Variable and moves focus to the grid chooser for the coordinate types.
        public void actionPerformed(ActionEvent e) {
          disableAllArg();
          if (e.getSource() == rbArgDVAR) {
            workingArg.type = 1;
            dvarDtable.setEnabled(true);
          } else if (e.getSource() == rbArgDGRIDX) {
            workingArg.type = 3;
            gridChoosePanel.requestFocusInWindow();
          } else if (e.getSource() == rbArgDGRIDY) {
            workingArg.type = 4;
            gridChoosePanel.requestFocusInWindow();
          } else if (e.getSource() == rbArgDGRIDZ) {
            workingArg.type = 5;
            gridChoosePanel.requestFocusInWindow();
          } else if (e.getSource() == rbArgDRESP1) {
            // A response argument's details come from the drespUI pages, which Page2's Next leads
            // to.
            workingArg.type = 6;
          }
        }
      };

      // dvar
      rbArgDVAR = new JRadioButton();
      rbArgDVAR.setFont(FontGlobals.dialog11);
      rbArgDVAR.setText("Design Variable");
      rbArgDVAR.addActionListener(comboListener);
  
      // dgridx
      rbArgDGRIDX = new JRadioButton();
      rbArgDGRIDX.setFont(FontGlobals.dialog11);
      rbArgDGRIDX.setText("Grid X Coordinate");
      rbArgDGRIDX.addActionListener(comboListener);
  
      // dgridy
      rbArgDGRIDY = new JRadioButton();
      rbArgDGRIDY.setFont(FontGlobals.dialog11);
      rbArgDGRIDY.setText("Grid Y Coordinate");
      rbArgDGRIDY.addActionListener(comboListener);
  
      // dgridz
      rbArgDGRIDZ = new JRadioButton();
      rbArgDGRIDZ.setFont(FontGlobals.dialog11);
      rbArgDGRIDZ.setText("Grid Z Coordinate");
      rbArgDGRIDZ.addActionListener(comboListener);
  
      // dresp1
      rbArgDRESP1 = new JRadioButton();
      rbArgDRESP1.setFont(FontGlobals.dialog11);
      rbArgDRESP1.setText("Fundamental Response...");
      rbArgDRESP1.addActionListener(comboListener);
  
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(rbArgDVAR);
      buttonGroup.add(rbArgDGRIDX);
      buttonGroup.add(rbArgDGRIDY);
      buttonGroup.add(rbArgDGRIDZ);
      buttonGroup.add(rbArgDRESP1);
  
      // design variable / table chooser next to the DVAR button
      dvarDtable = new DvarDtableValue("Design Variable");
      // In the two-column grid, the Design Variable button sits beside its chooser; blank panels
      // fill the right column so each coordinate button has its own row, and the response button
      // ends the grid alone.
      rbPanel.add(rbArgDVAR);
      rbPanel.add(dvarDtable.getValueComponent());
      rbPanel.add(rbArgDGRIDX);
      rbPanel.add(new JPanel());
      rbPanel.add(rbArgDGRIDY);
      rbPanel.add(new JPanel());
      rbPanel.add(rbArgDGRIDZ);
      rbPanel.add(new JPanel());
      rbPanel.add(rbArgDRESP1);
      
      cgTemp.add(rbPanel, BorderLayout.NORTH);
  
      // The type buttons are placed inside the grid chooser panel, which page 2 shows, so one page
      // covers every non-DSELECT argument type.
      gridChoosePanel.add(cgTemp, BorderLayout.CENTER);
      
      designVariable = new DesignVariableValue("Design Variable", 0, false);
  
      // instantiate the Response Types Panel
      drespUI = new DrespUI(true, setq);
      // Registering this trail makes drespChanged refresh Next and Finish whenever the response
      // choice changes.
      drespUI.addDrespListener(this);
      
      ////////////////////////////
      // building trail panel layout...
  
      rbArgDRESP1.setSelected(true);
      // Initial state: Response is selected and workingArg.type is 6 to match, and the table
      // chooser is disabled because Design Variable is not chosen.
      workingArg.type = 6;
      disableAllArg();
      // Replaces the 0.0 fraction with 0.5, the same value finished() falls back to for
      // out-of-range input.
      fractValue.setValue(0.5F);
      btypeValue.setValue(true);
      gtypeValue.setValue(true);

      trailLabel.setText("Edit Synthetic Response");
      
      // displays trail next/backwards in order
      addTrailPage(new Page0(), "Choose Name and Type");
      addTrailPage(new Page1(), "Manage Function and Arguments");
      addTrailPage(new Page2(), "Edit Argument");
      addTrailPage(new Page3(), "Choose Design Variable");
  
      // UIOFFSET must equal the number of pages added before the response pages, four here (pages
      // 0 to 3). setCanNext subtracts it from visiblePage to get the drespUI page number.
      UIOFFSET = 4;
  
      // add on the Trail Pages from the Response Types Panel
      addTrailPage(new DrespUIPage0(), "Choose Response");
      // drespUI page 0 has its own class because its Back returns to page 2; pages 1 onward share
      // DrespUIPageI with their own page number.
      for (int i = 1; i < drespUI.getNumPages(); i++) {
        addTrailPage(new DrespUIPageI(i), drespUI.getPagePanelString(i));
      }
    }

    /**
     * Set by starting() and read by finished() to choose between adding and modifying the card,
     * and to decide whether an undo step is opened.
     */
    private boolean makingNew = false;
    /**
     * Prefix for suggested names of new cards; finished() replaces it with stripTrailingDigits of
     * the saved name. With the default prefix and 3 stored cards, the suggested name is Response4.
     */
    private String baseName = "Response";
    
    protected void starting() {
      // pulls data out of the trail card && fill the UI components
      String annoText = "";

      // clear out the argument list
      editListModel.clear();

      // Edit path: everything is loaded from the stored card. The doClick calls run the type
      // listeners, so currSRClass, the visible function editor and the DSELECT restriction all
      // follow the stored srClass.
      if (trailIndex > -1) {
        // editing existing item
        SynthResp card = synthRespAccessor.getSynthResp(trailIndex);
        nameTextField.setText(card.name);
        // The annotation is fetched only when the card is flagged as annotated; otherwise the
        // field is set to empty.
        if (card.annotated) {
          annoText = synthRespAccessor.getAnnotation(trailIndex);
        }
        annoPanel.setText(annoText);
        String[] strArray = null;

        if (card.srClass == 1) {
          radioButDRESP2.doClick();
          String tempText = synthRespAccessor.getEquationData(trailIndex);
          // For an equation card, setText returns the equation's parameter names in strArray, and
          // they become argument names; for every other type strArray stays null and the names are
          // generated instead.
          strArray = equationPanel.setText(tempText);  // also fills in argument names
        }
        else if (card.srClass == 2) {
          radioButDRESP3BI.doClick();
          // For built-in cards, rType holds the combo index.
          builtinCombo.setSelectedIndex(card.rType);
          equationPanel.setText("");
          equationPanel.removeArg(0);
        }
        else if (card.srClass == 3) {
          radioButDRESP3SUB.doClick();
          subroutineID.setInt(card.rType);
          equationPanel.setText("");
          equationPanel.removeArg(0);
        }
        else {
          // Any srClass other than 1, 2 or 3 is loaded as DSELECT.
          radioButDSELECT.doClick();
          fractValue.setValue(card.fract);
          tolValue.setValue(card.tol);
          // This reverses finished()'s mapping: stored code 0 turns the Exact or Avg option on.
          btypeValue.setValue(card.rType == 0);
          gtypeValue.setValue(card.pType == 0);
          equationPanel.setText("");
          equationPanel.removeArg(0);
        }
          
        
        // populate the edit list
        boolean status = synthRespAccessor.getSynthRespData(trailIndex, synthRespData);
        // The header record holds the argument count in ival[1], which is how finished() writes
        // it. Each following getMoreSynthRespData call yields one argument, with its type in
        // ival[0] and its index in ival[1].
        int countq = synthRespData.ival[1];
        
        // limit the number of arguments to the number of equation parameters
        // when expression based argument names are used
        if(strArray != null && countq > strArray.length) {
          // For example, an equation with 2 parameters but 3 stored arguments loads only the first
          // 2.
          countq = strArray.length;
        }
        
        int index = 0;
        // The loop ends when the count is reached or when the previous read returned false.
        while ( status && (index < countq) ) {
          status = synthRespAccessor.getMoreSynthRespData(trailIndex, synthRespData);

          argumentq.type = synthRespData.ival[0];
          argumentq.index = synthRespData.ival[1];

          // Records with a negative index are skipped but still use up a name position. If the
          // second record is skipped, the third record takes strArray[2] or the name Arg3.
          if (argumentq.index > -1) {
            // Response arguments carry their full definition, so the referenced sub-response card
            // is copied into the scratch argument's dresp.
            if (argumentq.type == 6) {
              // load the sub-response data
              synthRespAccessor.getSynthResp(argumentq.index).copyTo(argumentq.dresp);
            }
            if (strArray != null) {
              argumentq.argName = strArray[index]; 
            } else {
              argumentq.argName = "Arg"+(index + 1); //set names by number Arg1,Arg2,...
              // Generated names are registered with the equation panel because, for these types,
              // no equation supplied them.
              equationPanel.addArg(argumentq.argName);
            }
            // addArgument stores a copy, which lets argumentq be reused on the next pass.
            addArgument(argumentq);
          }
          index++;
        }
        makingNew = false;
      }

      else {
        // making new item
        int cardq = synthRespAccessor.getCount()+1;
        // initialize entry boxes
        nameTextField.setText(baseName+cardq);
        // New cards start with an empty annotation and equation; the type buttons keep whatever
        // state the previous session left.
        annoPanel.setText(annoText);
        equationPanel.setText("");
        equationPanel.removeArg(0);
        makingNew = true;
      }
      
      // Any cell edit left over from an earlier session is discarded before the list is redrawn
      // with its new contents.
      editList.cancelEditing();
      editList.contentsChanged(true);
    }

    /**
     * No rollback is needed for the card itself, because the database card is written only in
     * finished().
     */
    protected void canceled() {
      // called when user clicks cancel
    }

    protected void finished() {
      // Ends any active cell edit before the list rows are read below.
      editList.stopEditing();
      
      // Mods the trail Card with the data from the UI components && store the card
      if (makingNew) {
        // Only the new-card path opens an undo step. It covers the new card, its equation, its
        // argument records and any sub-responses added below, and it closes at the end of this
        // method.
        Model.undoOpen("New Synthetic Response");

        // The new card's index is the current count, read before addItem appends the card; with 5
        // stored cards, the new card is index 5. The argument data written below is keyed by this
        // index.
        trailIndex = synthRespAccessor.getCount();

        // copy UI component data to the card
        synthRespq.name = nameTextField.getText();
        // The saved name becomes the source of the prefix for the next suggested name.
        baseName = stripTrailingDigits(synthRespq.name);
        synthRespq.srClass = currSRClass;
        // fType is set to 3 on both the new-card and edit paths.
        synthRespq.fType = 3;  // always
        if (currSRClass == 1) {
          synthRespq.rType = -1;  // always unused in DRESP2
        } else if (currSRClass == 2) {
          synthRespq.rType = builtinCombo.getSelectedIndex();  // rtype >= 0
        } else if (currSRClass == 3) {
          synthRespq.rType = subroutineID.toInt();
        } else {
          float ftmp = fractValue.getValue();
          // Fractions outside (0, 1] fall back to 0.5; for example, 0 and 1.2 become 0.5, while
          // 1.0 is kept.
          if ((ftmp <= 0.0F) || (ftmp > 1.0F)) {
            ftmp = 0.5F;  // if out of range, assign default value
          }
          synthRespq.fract = ftmp;
          synthRespq.tol = tolValue.getValue();
          synthRespq.rType = ( btypeValue.getValue() ?  0 : 1 );
          synthRespq.pType = ( gtypeValue.getValue() ?  0 : 1 );
        }
        // Fields this card type does not use get fixed values: zero attributes and region, no list
        // data (-1), and loadcase -2, the same no-loadcase value that argumentFinished uses.
        synthRespq.aType = 0;
        synthRespq.atta = 0;
        synthRespq.region = 0;
        synthRespq.trListData = -1;
        synthRespq.loadcase = -2;

        String annoText = annoPanel.getText();
        // The annotated flag follows the text: any non-empty annotation sets it.
        synthRespq.annotated = annoText.length() > 0;

        // add card and anno to database
        synthRespAccessor.addItem(synthRespq, annoText);

      } else {
        // The fetched card object is changed in place and then handed back through modifyItem.
        SynthResp card = synthRespAccessor.getSynthResp(trailIndex);

        card.name = nameTextField.getText();
        baseName = stripTrailingDigits(card.name);
        int oldsrclass = card.srClass;
        card.srClass = currSRClass;
        card.fType = 3;  // always
        if (currSRClass == 1) {
          // rType is reset to -1 only when the card is converted from another type; an existing
          // DRESP2 card keeps its stored rType.
          if (oldsrclass != card.srClass) {  // convert from another type to DRESP2
            card.rType = -1;
          }
        } else if (currSRClass == 2) {
          card.rType = builtinCombo.getSelectedIndex();  // rtype >= 0
        } else if (currSRClass == 3) {
          card.rType = subroutineID.toInt();
        } else {
          float ftmp = fractValue.getValue();
          if ((ftmp <= 0.0F) || (ftmp > 1.0F)) {
            ftmp = 0.5F;  // if out of range, assign default value
          }
          card.fract = ftmp;
          card.tol = tolValue.getValue();
          card.rType = ( btypeValue.getValue() ?  0 : 1 );
          card.pType = ( gtypeValue.getValue() ?  0 : 1 );
        }

        String annoText = annoPanel.getText();
        card.annotated = annoText.length() > 0;

        // put the card into the database
        synthRespAccessor.modifyItem(trailIndex, card, annoText);
      }
      
      if (currSRClass == 1) {
        // Equation text is stored only for DRESP2 cards.
        synthRespAccessor.setEquationData(trailIndex, equationPanel.getText());
      }

      // The storage layout mirrors what starting() reads: one header record (0, count), then one
      // record per argument (type, index).
      int countq = editListModel.size();
      // count is stored in ival[1]
      synthRespData.ival[0] = 0;
      synthRespData.ival[1] = countq;
      // put data into dbase
      synthRespAccessor.setSynthRespData(trailIndex, synthRespData);
      
      // add to arg list in dbase
      for (int i = 0; i < countq; i++) {
        // Rows are written in list order, which is the order in which starting() later reads them
        // back.
        Argument arg = (Argument) editListModel.get(i);

        // set type and arg index to arg list on synthRespData
        synthRespData.ival[0] = arg.type;

        // if arg is a card import data from argument into the card
        if (arg.type == 6) {
          // copy into card
          arg.dresp.copyTo(synthRespq);
          // mark it as a sub-response
          synthRespq.srClass = 1001;
          // Each response argument is stored as its own card in the same accessor. It is built in
          // synthRespq, which is free for reuse because the main card was stored above, and it is
          // marked with srClass 1001 and never annotated.
          synthRespq.annotated = false;
          
          // An existing sub-response is updated in place. A new one is appended at index count,
          // and that index is written into arg so the argument record points at it.
          if (arg.index > -1) {
            // update the existing sub-response
            synthRespAccessor.modifyItem(arg.index, synthRespq, "");

          } else {
            // push data to arg.index for setMoreSynthRespData()
            arg.index = synthRespAccessor.getCount();
            synthRespAccessor.addItem(synthRespq, "");
          }
        }
        // push the index to ival[1]
        synthRespData.ival[1] = arg.index;
        // Appends one argument record after the header.
        synthRespAccessor.setMoreSynthRespData(trailIndex, synthRespData);
      }
      // Closes the undo step opened only on the new-card path.
      if (makingNew) {
        Model.undoClose();
      }
    }


    /**
     * Only the table chooser needs disabling; comboListener enables it again for the Design
     * Variable choice.
     */
    private void disableAllArg() {
      dvarDtable.setEnabled(false);
    }

    /**
     * True while DSELECT is chosen; it routes argument editing to page 3 and forces type 1.
     */
    private boolean onlyDvarArgs = false;

    private void setOnlyDvarArgs(boolean onlyDvarArgs) {
      this.onlyDvarArgs = onlyDvarArgs;
      if (onlyDvarArgs) {
        int count = editListModel.size();
        if (count>0) {
          // The list is walked backwards so removing row i does not shift rows that are still to
          // be checked. Each removal also drops the matching equation parameter; for example,
          // types [1, 6, 1] become [1, 1].
          for (int i=count-1; i >= 0; i--) {
            if (((Argument)(editListModel.get(i))).type != 1) {
              editListModel.remove(i);
              equationPanel.removeArg(i);
            }
          }
          // Editing is cancelled and the list redrawn only when the list was non-empty.
          editList.cancelEditing();
          editList.contentsChanged(false);
        }
      }
    }

    /**
     * Prepares workingArg from row selectedRow, or as a new argument when the value is -1, then
     * opens page 3 in DSELECT mode or page 2 otherwise.
     */
    private void argumentStarting(int selectedRow) {
      workingArgIndex = selectedRow;
      if (workingArgIndex > -1) {
        Argument arg = ((Argument)editListModel.get(workingArgIndex));
        // Fields are copied, not aliased, so leaving the edit pages with Back leaves the row
        // unchanged; only argumentFinished writes changes back.
        workingArg.argName = arg.argName;
        workingArg.index = arg.index;
        arg.dresp.copyTo(workingArg.dresp);
        
        // listDataType and listData remember the kind and index of the loaded response's list
        // data, so argumentFinished can reuse that set while the selection still matches; 0 and -1
        // mean none.
        listDataType = 0;
        listData = -1;
        
        // DVAR-only mode forces type 1, and it preselects the row's variable only if the row
        // already was a design variable.
        if (onlyDvarArgs) {
          workingArg.type = 1;
          if (arg.type == 1) designVariable.setValue(arg.index);
          validDrespIndex = false;
        } else {
          if (arg.type == 1) {
            // doClick runs comboListener, which sets workingArg.type and enables the chooser. A
            // table (type 2) also goes through the DVAR button, and setValue selects the table
            // kind.
            rbArgDVAR.doClick();
            dvarDtable.setValue(1, arg.index);
            validDrespIndex = false;
          } else if (arg.type == 2) {
            rbArgDVAR.doClick();
            dvarDtable.setValue(2, arg.index);
            validDrespIndex = false;
          } else if (arg.type == 3) {
            rbArgDGRIDX.doClick();
            // For grid rows, the chooser shows the stored grid's user ID.
            Grid grid = Model.getGridAccessor().getGrid(arg.index);
            gridChoosePanel.setText(""+grid.userID);
            validDrespIndex = false;
          } else if (arg.type == 4) {
            rbArgDGRIDY.doClick();
            Grid grid = Model.getGridAccessor().getGrid(arg.index);
            gridChoosePanel.setText(""+grid.userID);
            validDrespIndex = false;
          } else if (arg.type == 5) {
            rbArgDGRIDZ.doClick();
            Grid grid = Model.getGridAccessor().getGrid(arg.index);
            gridChoosePanel.setText(""+grid.userID);
            validDrespIndex = false;
          } else {
            // Any other type is a response: drespUI loads the definition and returns its list-data
            // kind. Only this path keeps the stored index valid, through validDrespIndex.
            rbArgDRESP1.doClick();
            listDataType = drespUI.setDresp(workingArg.dresp);
            listData = workingArg.dresp.trListData;
            validDrespIndex = true;
          }
        }
        
      } else {
        // initialize new argument
        int i = editListModel.size() + 1;
        // New names follow the list size, so with 2 rows the new argument is Arg3; its index -1
        // marks it as not yet stored.
        workingArg.argName = "Arg"+i;
        workingArg.index = -1;
        
        // The response definition is reset to defaults and named after the argument, then loaded
        // into drespUI so the response pages start from those defaults.
        workingArg.dresp.name = workingArg.argName;
        workingArg.dresp.rType = -1;
        workingArg.dresp.trListData = -1;
        workingArg.dresp.fType = 1;
        workingArg.dresp.pType = 0;
        workingArg.dresp.aType = 0;
        workingArg.dresp.region = 0;
        workingArg.dresp.atta = 0;
        workingArg.dresp.loadcase = -2;
        
        listDataType = drespUI.setDresp(workingArg.dresp);
        listData = -1;
        validDrespIndex = false;
        
        // In DVAR-only mode a new argument is typed as a design variable before page 3 opens.
        if (onlyDvarArgs) workingArg.type = 1;
      }
      gotoPage(onlyDvarArgs ? 3 : 2);
    }

    /**
     * Called when leaving an argument edit page forwards.
     */
    private void argumentFinished() {
      if (onlyDvarArgs) {
        workingArg.index = designVariable.getValue();
        // If no variable is chosen, the method returns without touching the list; the caller still
        // goes back to page 1, so the edit is dropped.
        if (workingArg.index < 0) return; 
      } else {
        // update index when finished w/dialogs
        if ( (workingArg.type == 1) || (workingArg.type == 2) ) {
          int int_entry[] = dvarDtable.getValue();
          // dvarDtable reports which kind was picked, so the type can switch between 1 and 2 here.
          workingArg.type = int_entry[0];
          workingArg.index = int_entry[1];
          if (workingArg.index < 0) return;  // some dtable or dvar must already be selected
          
        } else
        if (workingArg.type == 3) {
          workingArg.index = gridChoosePanel.getGrid();
          // As with the other types, a missing choice returns before the list is updated.
          if (workingArg.index < 0) return;  // some grid must already be selected
          
        } else
        if (workingArg.type == 4) {
          workingArg.index = gridChoosePanel.getGrid();
          if (workingArg.index < 0) return;  // some grid must already be selected
          
        } else
        if (workingArg.type == 5) {
          workingArg.index = gridChoosePanel.getGrid();
          if (workingArg.index < 0) return;  // some grid must already be selected
          
        } else {
          // Unless the argument was loaded from an existing response, its index is cleared so that
          // finished() appends a new sub-response card.
          if (!validDrespIndex) workingArg.index = -1;
          drespUI.getDresp(workingArg.dresp);
  
          // The branches below choose list data by rType. Each either reuses the set recorded when
          // the argument was opened, if its kind matches and the model's current selection still
          // equals it, or appends a new group set or set card at index count built from the
          // current selection. Most branches also copy the loadcase.
          if ((workingArg.dresp.rType == 17) || (workingArg.dresp.rType == 26)) {
            if (workingArg.dresp.pType == 2) {
              if ( (listData > -1) && (listDataType == 1) && 
                   Model.compareGroupSetSelection(listData) ) {
                workingArg.dresp.trListData = listData;
              } else {
                // groupSetq and setq are reused templates: only their class field is set before
                // addItem, and the new card's index is the count read just beforehand.
                groupSetq.gsclass = 5;
                workingArg.dresp.trListData = groupSetAccessor.getCount();
                groupSetAccessor.addItem(groupSetq);
                Model.modifyGroupSelection(8, workingArg.dresp.trListData);
              }
            }
          } else if ((workingArg.dresp.rType == 5) || (workingArg.dresp.rType == 2) ||
              (workingArg.dresp.rType == 8) || (workingArg.dresp.rType == 1) ||
              (workingArg.dresp.rType == 18) || (workingArg.dresp.rType == 19) ||
              (workingArg.dresp.rType == 16) || (workingArg.dresp.rType == 25) ||
              (workingArg.dresp.rType == 13) || (workingArg.dresp.rType == 4) ||
              (workingArg.dresp.rType == 47) || (workingArg.dresp.rType == 48) ||
              (workingArg.dresp.rType == 49) || (workingArg.dresp.rType == 50) ||
              (workingArg.dresp.rType == 51) || (workingArg.dresp.rType == 52) ||
              (workingArg.dresp.rType == 53) || (workingArg.dresp.rType == 54) ||
              (workingArg.dresp.rType == 55) || (workingArg.dresp.rType == 56) ||
              (workingArg.dresp.rType == 57) || (workingArg.dresp.rType == 58)
              ) {
            if ( (listData > -1) && (listDataType == 2) &&
                 Model.compareGridSetSelection(listData) ) {
              workingArg.dresp.trListData = listData;
            } else {
              setq.sclass = 6;
              workingArg.dresp.trListData = setAccessor.getCount();
              setAccessor.addItem(setq, "");
              Model.modifyGridSelection(8, workingArg.dresp.trListData);
            }
            
            // Only the first selected loadcase is kept; for example, a selection of [4, 7] stores
            // 4. If no loadcase is selected, -2 is stored.
            if (drespUI.isNoLoadcaseSelected()) {
              workingArg.dresp.loadcase = -2;
            } else {
              int lcases[] = drespUI.getLoadcases();
              workingArg.dresp.loadcase = lcases[0];
            }
          } else if ((workingArg.dresp.rType >= 27) && (workingArg.dresp.rType <= 41)) {
            // These types use an ordered grid set, so the comparison and the fill go through
            // drespUI rather than the model.
            if ( (listData > -1) && (listDataType == 3) &&
                 drespUI.compareGridSetOrderedSelection(listData) ) {
              workingArg.dresp.trListData = listData;
            } else {
              setq.sclass = 10;
              workingArg.dresp.trListData = setAccessor.getCount();
              setAccessor.addItem(setq, "");
              drespUI.setGridSetFromOrderedSelection(workingArg.dresp.trListData);
            }
          } else if ((workingArg.dresp.rType == 12) || (workingArg.dresp.rType == 9) ||
              (workingArg.dresp.rType == 20) || (workingArg.dresp.rType == 21) ||
              (workingArg.dresp.rType == 15)) {
            // Within this group only types 9 and 20 need a grid set. Every type here sets the
            // loadcase, and takes the first chosen mode as pType, or 1 when no mode is chosen.
            if ((workingArg.dresp.rType == 9) || (workingArg.dresp.rType == 20)) {
              if ( (listData > -1) && (listDataType == 2) &&
                   Model.compareGridSetSelection(listData) ) {
                workingArg.dresp.trListData = listData;
              } else {
                setq.sclass = 6;
                workingArg.dresp.trListData = setAccessor.getCount();
                setAccessor.addItem(setq, "");
                Model.modifyGridSelection(8, workingArg.dresp.trListData);
              }
            }
            
            int modes[] = drespUI.getModes();
            if (drespUI.isNoLoadcaseSelected()) {
              workingArg.dresp.loadcase = -2;
            } else {
              int lcases[] = drespUI.getLoadcases();
              workingArg.dresp.loadcase = lcases[0];
            }
            if (modes.length > 0) {
              workingArg.dresp.pType = modes[0];
            } else {
              workingArg.dresp.pType = 1;
            }
            
          } else if (workingArg.dresp.rType == 22) {
            if (drespUI.isNoLoadcaseSelected()) {
              workingArg.dresp.loadcase = -2;
            } else {
              int lcases[] = drespUI.getLoadcases();
              workingArg.dresp.loadcase = lcases[0];
            }
            
          } else if (workingArg.dresp.rType == 10) {
            // pType 2 selects a group set and rewrites pType to 9; otherwise an element set is
            // used with pType 1. Both cases set aType to 10 and atta to 1.
            if (workingArg.dresp.pType == 2) {
              workingArg.dresp.pType = 9;
              workingArg.dresp.aType = 10;
              workingArg.dresp.atta = 1;
              
              if ( (listData > -1) && (listDataType == 1) &&
                   Model.compareGroupSetSelection(listData) ) {
                workingArg.dresp.trListData = listData;
              } else {
                groupSetq.gsclass = 5;
                workingArg.dresp.trListData = groupSetAccessor.getCount();
                groupSetAccessor.addItem(groupSetq);
                Model.setGroupSetFromSelection(workingArg.dresp.trListData, 6);
              }
              
            } else {
              workingArg.dresp.pType = 1;
              workingArg.dresp.aType = 10;
              workingArg.dresp.atta = 1;
              
              if ( (listData > -1) && (listDataType == 4) &&
                   Model.compareElemSetSelection(listData) ) {
                workingArg.dresp.trListData = listData;
              } else {
                setq.sclass = 7;
                workingArg.dresp.trListData = setAccessor.getCount();
                setAccessor.addItem(setq, "");
                Model.setElemSetFromSelection(workingArg.dresp.trListData, 6);
              }
            }
            
            if (drespUI.isNoLoadcaseSelected()) {
              workingArg.dresp.loadcase = -2;
            } else {
              int lcases[] = drespUI.getLoadcases();
              workingArg.dresp.loadcase = lcases[0];
            }
            
          } else if ((workingArg.dresp.rType == 11) || (workingArg.dresp.rType == 23) ||
              (workingArg.dresp.rType == 24) || (workingArg.dresp.rType == 3) ||
              (workingArg.dresp.rType == 6) || (workingArg.dresp.rType == 7)) {
            // getCounts and getItemCodes are parallel arrays indexed by class. The loop starts at
            // 1 and uses the first class with a positive count. For counts [5, 0, 3, 2], class 2
            // is chosen with its item code. If no class qualifies, the drespUI values are kept.
            int tempIndices[] = drespUI.getCounts();
            int tempItemCodes[] = drespUI.getItemCodes();
            boolean doneSetting = false;
            
            if (workingArg.dresp.pType == 2) {
              for (int i = 1; (!doneSetting) && (i < tempIndices.length); i++) {
                if (tempIndices[i] > 0) {
                  // Group-set variant: pType and aType are both derived from the chosen class.
                  workingArg.dresp.pType = Dresp.getPtypeFromPclass(i);
                  workingArg.dresp.aType = Dresp.getAtypeFromPclass(i);
                  workingArg.dresp.atta = tempItemCodes[i];
                  
                  if ( (listData > -1) && (listDataType == 1) &&
                       Model.compareGroupSetSelection(listData) ) {
                    workingArg.dresp.trListData = listData;
                  } else {
                    groupSetq.gsclass = 5;
                    workingArg.dresp.trListData = groupSetAccessor.getCount();
                    groupSetAccessor.addItem(groupSetq);
                    Model.setGroupSetFromSelection(workingArg.dresp.trListData, i);
                  }
                  
                  if (drespUI.isNoLoadcaseSelected()) {
                    workingArg.dresp.loadcase = -2;
                  } else {
                    int lcases[] = drespUI.getLoadcases();
                    workingArg.dresp.loadcase = lcases[0];
                  }
                  
                  doneSetting = true;
                }
              }
              
            } else {
              
              // Element-set variant: pType is fixed at 1, and only aType comes from the chosen
              // class.
              for (int i = 1; (!doneSetting) && (i < tempIndices.length); i++) {
                if (tempIndices[i] > 0) {
                  workingArg.dresp.pType = 1;
                  workingArg.dresp.aType = Dresp.getAtypeFromPclass(i);
                  workingArg.dresp.atta = tempItemCodes[i];
                  
                  if ( (listData > -1) && (listDataType == 4) &&
                       Model.compareElemSetSelection(listData) ) {
                    workingArg.dresp.trListData = listData;
                  } else {
                    setq.sclass = 7;
                    workingArg.dresp.trListData = setAccessor.getCount();
                    setAccessor.addItem(setq, "");
                    Model.setElemSetFromSelection(workingArg.dresp.trListData, i);
                  }
                  
                  if (drespUI.isNoLoadcaseSelected()) {
                    workingArg.dresp.loadcase = -2;
                  } else {
                    int lcases[] = drespUI.getLoadcases();
                    workingArg.dresp.loadcase = lcases[0];
                  }
                  
                  doneSetting = true;
                }
              }
            }
            
          } else if ((workingArg.dresp.rType == 43) || (workingArg.dresp.rType == 44) ||
              (workingArg.dresp.rType == 45) || (workingArg.dresp.rType == 59) ||
              (workingArg.dresp.rType == 60) || (workingArg.dresp.rType == 61)) {
            // These types store a set of points that drespUI both compares against and fills from
            // its own selection.
            if ( (listData > -1) && (listDataType == 7) &&
                 drespUI.compareFPointSetSelection(listData) ) {
              workingArg.dresp.trListData = listData;
            } else {
              setq.sclass = 12;
              workingArg.dresp.trListData = setAccessor.getCount();
              setAccessor.addItem(setq, "");
              drespUI.setFPointSetFromSelection(workingArg.dresp.trListData);
            }
            
            if (drespUI.isNoLoadcaseSelected()) {
              workingArg.dresp.loadcase = -2;
            } else {
              int lcases[] = drespUI.getLoadcases();
              workingArg.dresp.loadcase = lcases[0];
            }
            
          }

          // store the user ID of the chosen loadcase
          if (workingArg.dresp.loadcase > -1) {
            // For any stored loadcase index, the loadcase's user ID is also recorded on the
            // definition.
            Loadcase loadcase = Model.getLoadcaseAccessor().getLoadcase(workingArg.dresp.loadcase);
            workingArg.dresp.loadcaseID = loadcase.userID;
          }
        }
      }
      
      // update the edited argument or add a new one
      if (workingArgIndex > -1) {
        Argument arg = ((Argument)editListModel.get(workingArgIndex));
        arg.type = workingArg.type;
        arg.argName = workingArg.argName;
        arg.index = workingArg.index;
        workingArg.dresp.copyTo(arg.dresp);

      } else {
        addArgument(workingArg);
        equationPanel.addArg(workingArg.argName);
      }
      // Redraws the list without cancelling the active cell edit; starting() passes true to this
      // call instead.
      editList.contentsChanged(false);
    }

    private Argument workingArg;
    /**
     * Row being edited, or -1 while a new argument is being built.
     */
    private int workingArgIndex;
    private int listData;
    private int listDataType;
    /**
     * True only when workingArg was loaded from an existing response row, so its stored
     * sub-response index may be kept.
     */
    private boolean validDrespIndex;

    /* call this to remove an argument */
    private void removeArgument() {
      // The row comes from the active cell editor, so removal acts on the row whose minus button
      // was pressed.
      int selectedRow = editList.getEditor().getCellEditorIndex();

      // The same position is removed from the list and from the equation panel, keeping the names
      // aligned.
      editListModel.remove(selectedRow);
      
      editList.cancelEditing();
      editList.contentsChanged(false);
      equationPanel.removeArg(selectedRow);
    }

    /* used to add an argument */
    public void addArgument(Argument argu) {
      // Copies every field, including dresp, so callers can keep reusing their scratch Argument.
      Argument temp = new Argument();
      temp.argName = argu.argName;
      temp.type = argu.type;
      temp.index = argu.index;
      argu.dresp.copyTo(temp.dresp);
      editListModel.add(temp);
    }

    /* call this to change the name of an argument */
    private void editArgument(EditListCellEditor editor) {
      // Only the name is taken from the editor's value; the type and index stay as they were, and
      // the response definition's name follows the argument name.
      Argument temp = (Argument) editor.getCellEditorValue();
      int selectedRow = editor.getCellEditorIndex();

      Argument arg = (Argument) editListModel.get(selectedRow);
      arg.argName = temp.argName;
      arg.dresp.name = temp.argName;
      equationPanel.replaceArg(selectedRow, temp.argName);
    }

    /* header used for the table  */
    private class ArgumentHeader extends JPanel {
      /**
       * Builds two centred column titles above a 30-pixel spacer on the right and a separator
       * along the bottom.
       */
      public ArgumentHeader() { // this is the panel constructor
        super(new BorderLayout());

        JPanel temp = new JPanel(new GridLayout(0, 2));

        JLabel label = new JLabel("Equation Parameter");
        label.setFont(FontGlobals.dialog11);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        temp.add(label);

        label = new JLabel("Argument");
        label.setFont(FontGlobals.dialog11);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        temp.add(label);

        add(temp, BorderLayout.CENTER);

        temp = new JPanel();
        temp.setPreferredSize(new Dimension(30, 10));

        add(temp, BorderLayout.EAST);

        add(new JSeparator(), BorderLayout.SOUTH);
      }
    }

    
    /* panel used to render and edit an argument */
    private class ArgumentPanel extends Responder implements ActionListener,
        EditListCell, EditListCellRenderer {

      private ArgField argField;
      private JButton removeButton;
      private JButton editButton;
      private JLabel argLabel;

      public ArgumentPanel() { // this is the panel constructor
        super(new BorderLayout());

        JPanel temp = new JPanel(new BorderLayout());
        temp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        temp.setOpaque(false);

        JPanel temp2 = new Responder(new FlowLayout(FlowLayout.LEFT, 0, 0));
        temp2.setOpaque(false);

        // add the text box
        argField = new ArgField();
        argField.setFont(FontGlobals.dialog11);
        // Pressing Enter in the name field fires actionPerformed with the field as source, which
        // commits the rename.
        argField.addActionListener(this);
        temp2.add(argField);

        // add the label for the argument entry
        argLabel = new JLabel();
        argLabel.setFont(FontGlobals.dialog11);
        temp2.add(argLabel);

        temp.add(temp2, BorderLayout.CENTER);

        // buton used to edit an argument
        editButton = new JButton();
        editButton.setText(EnvGlobals.editText);
        editButton.setFont(FontGlobals.dialog11);
        editButton.addActionListener(this);
        temp.add(editButton, BorderLayout.EAST);

        add(temp, BorderLayout.CENTER);

        // buton used to remove an argument
        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove Argument");
        removeButton.setPreferredSize(new Dimension(20, 20));
        removeButton.addActionListener(this);

        temp = new JPanel();
        temp.setOpaque(false);
        temp.add(removeButton);

        add(temp, BorderLayout.EAST);

        add(new JSeparator(), BorderLayout.SOUTH);
      }

      /**
       * Dispatches by source: the minus button removes the active row, Edit opens the argument
       * pages for it, and anything else (the name field) commits the rename.
       */
      public void actionPerformed(java.awt.event.ActionEvent ae) {
        if (ae.getSource() == removeButton) {
          removeArgument();
        } else if (ae.getSource() == editButton) {
          argumentStarting(editList.getEditor().getCellEditorIndex());
        } else {
          // we've hit enter in the text box
          editArgument(editList.getEditor());
        }
      }

      /**
       * Shows the argument name and a description chosen by type: design variable, table, grid
       * coordinate with the grid's user ID, or otherwise the response's own description.
       */
      private void setCell(Object value, int index) {
        if (value instanceof Argument) {
          Argument temp = (Argument) value;

          // update the text field
          argField.setText(temp.argName);

          // update the label w/description of definition
          String description;
          if (temp.type == 1) {
            // The lookup uses the stored database index, so the referenced design variable, table
            // or grid must exist for the description to be built.
            DesignVariable dvar = Model.getDesignVariableAccessor().getDesignVariable(temp.index);

            description = "DVAR="+dvar.toString();
          } else if (temp.type == 2) {
            description = Model.getDtableAccessor().getDtable(temp.index).toString();
          } else if (temp.type == 3) {
            Grid grid = Model.getGridAccessor().getGrid(temp.index);
            description = "GRID="+grid.userID+" X Coord";
          } else if (temp.type == 4) {
            Grid grid = Model.getGridAccessor().getGrid(temp.index);
            description = "GRID="+grid.userID+" Y Coord";
          } else if (temp.type == 5) {
            Grid grid = Model.getGridAccessor().getGrid(temp.index);
            description = "GRID="+grid.userID+" Z Coord";
          } else {
            description = temp.dresp.getDescription();
          }
          argLabel.setText(description);
        }
      }

      /**
       * Only the name is copied back from the cell; the type and index stay unchanged.
       */
      public void getCell(Object value) {
        if (value instanceof Argument) {
          Argument temp = (Argument) value;

          temp.argName = argField.getText();
        }
      }
      
      public void listUpdated() {
      }

      // called when cell highlighted in list
      public void prepareCell(EditList editList, Object value, int index,
                              boolean isSelected) {
        setCell(value, index+1); //to fill in arg#

        // disable removeButton if there is only one item in the list
        removeButton.setEnabled(editListModel.size() > 1);

        // The panel takes the list's selection or normal background so it blends into the row it
        // draws.
        if (isSelected) {
          setBackground(editList.getSelectionBackground());
        } else {
          setBackground(editList.getBackground());
        }
      }

      // interface classes overrides
      public Component getCellComponent() {
        return this;
      }

      /**
       * Entry point the list uses while a cell is being edited.
       */
      public void editCell(EditListCellEditor editor) {
        // While editing an object in the list, this method is called to update
        // the object being used in editListModel
        editArgument(editor);
      }

      public Component getRendererComponent(EditList editList,
                                            Object value, int index, boolean isSelected) {


        // While editing an object in the list, this method is called to
        // display its current value from editListModel
        prepareCell(editList, value, index, isSelected);
        // The same panel instance serves as both the cell component and the renderer.
        return getCellComponent();
      }
    } // end ArgumentPanel class

    /** Enables Next (or Finish on the Next button) according to the response UI state.
     */
    private boolean nextIsFinish = false;
    /**
     * visiblePage - UIOFFSET converts a trail page into a drespUI page; trail page 6, for example,
     * is drespUI page 2. Next turns on when drespUI allows moving on or finishing. When only
     * finishing is allowed, nextIsFinish makes the page's leaving() commit the argument instead of
     * paging onward.
     */
    public void setCanNext() {
      boolean canUseNext = drespUI.shouldEnableNext(visiblePage - UIOFFSET);
      boolean canUseFinish = drespUI.shouldEnableFinish();
      setNextEnabled(canUseNext || canUseFinish);
      nextIsFinish = canUseFinish && !canUseNext;  // "Finish" is on Next button
    }
    
    /** Called when response types may have changed
     */
    public void drespChanged(DrespEvent de) {
      // Any change to the response choice re-evaluates Next on the current page.
      setCanNext();
    }
    
    
    // 0: trail base panel
    private class Page0 extends AbstractTrailPage {

      public Page0() { // this is the panel constructor
        // The name panel is placed north and the annotation south; the type buttons sit at the top
        // of the centre.
        super(new AnnoBorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        add(namePanel, BorderLayout.NORTH);
        add(annoPanel, BorderLayout.SOUTH);

        JPanel temp = new JPanel(new BorderLayout());
        temp.add(page0Panel, BorderLayout.NORTH);
        add(temp, BorderLayout.CENTER);
      }

      public void willShow() {
        super.willShow();
        // Back is off on the first page, and Finish is on only when at least one argument exists,
        // so a new card must visit page 1 first.
        setBackEnabled(false);
        setNextEnabled(true);
        setFinishEnabled(editListModel.size() > 0);
      }

      public void leaving(int direction) {
        // called with a direction of -1 backwards or 1 forwards

      }
    } // end Page0 class


    
    // 1: function and argument list panel
    private class Page1 extends AbstractTrailPage {

      public Page1() { // this is the panel constructor
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        add(page1Panel, BorderLayout.CENTER);
      }

      public void willShow() {
        super.willShow();
        setBackEnabled(true);
        // Next stays off because the argument pages are reached only through the add and Edit
        // buttons, which call argumentStarting.
        setNextEnabled(false);

        setFinishEnabled(editListModel.size() > 0);
      }

      /**
       * Nothing to save when leaving, since the list and function editors are read in finished().
       */
      public void leaving(int direction) {
    } 
      } // end Page1 class


      // 2: argument edit page
      private class Page2 extends AbstractTrailPage {

        public Page2() { // this is the panel constructor
          super(new BorderLayout());
          setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

          add(gridChoosePanel, BorderLayout.CENTER);
        }

        public void willShow() {
          // Refreshes the grid chooser and the design variable or table list each time this page
          // is shown.
          gridChoosePanel.willShow();
          
          dvarDtable.listUpdated();

          setBackEnabled(true);
          setNextEnabled(true);
          // Finish is off so an argument edit ends through Next or Back, which return to page 1.
          setFinishEnabled(false);
        }

        public void leaving(int direction) {
          // Going forward, the non-response types are complete here, so the argument is committed
          // and the trail returns to page 1; a response continues to the first drespUI page. Going
          // back discards the edit and returns to page 1.
          if (direction > 0) {
            if ( (workingArg.type == 1) || (workingArg.type == 2) ||
                 (workingArg.type == 3) || (workingArg.type == 4) ||
                 (workingArg.type == 5) ) {
              argumentFinished();
              gotoPage(1);
            } else {
              gotoPage(UIOFFSET);
            }
          } else if (direction < 0) {
            gotoPage(1);
          }
      }
    } // end Page2 class


    // 3: design variable choice page
    private class Page3 extends AbstractTrailPage {

      public Page3() { // this is the panel constructor
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel temp = new JPanel(new GridLayout(0, 2));

        temp.add(designVariable.getLabelComponent());
        temp.add(designVariable.getValueComponent());

        add(temp, BorderLayout.NORTH);
      }

      public void willShow() {
        // Refreshes the design variable list before display, as page 2 does.
        designVariable.listUpdated();

        setBackEnabled(true);
        setNextEnabled(true);
        setFinishEnabled(false);
      }

      public void leaving(int direction) {
        // called with a direction of -1 backwards or 1 forwards
        if (direction > 0) {
          // Commits the chosen variable and returns to the argument list; Back returns there
          // without committing.
          argumentFinished();
          gotoPage(1);
        } else if (direction < 0) {
          gotoPage(1);
        }
    } 
      } // end Page3 class



      // 4..n: Trail Pages from the drespUI
      private class DrespUIPage0 extends AbstractTrailPage {

        public DrespUIPage0() { // this is the panel constructor
          super(new BorderLayout());
          setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

          add(drespUI.getPagePanel(0), BorderLayout.NORTH);
        }

        public void willShow() {
          // drespUI prepares its page 0 before the trail decides whether Next can be used.
          drespUI.willShow(0);

          setBackEnabled(true);
          setCanNext();
          setFinishEnabled(false);
        }

        public void leaving(int direction) {
          // Back leaves the response pages for the argument editor on page 2.
          if (direction < 0) {
            gotoPage(2);
            
          } else if (nextIsFinish && (direction > 0)) {
            argumentFinished();
            gotoPage(1);
            
          } else {
            // called with a direction of -1 backwards or 1 forwards
            int page = drespUI.leaving(0, direction);
            // Only a non-negative page number returned by drespUI triggers navigation, offset by
            // UIOFFSET.
            if (page > -1) {
              gotoPage(UIOFFSET+page);
            }
          }
      }
      } // end DrespUIPage0 class

        private class DrespUIPageI  extends AbstractTrailPage {
          /**
           * drespUI page number of this page, 1 or higher, fixed at construction.
           */
          private final int page;

          public DrespUIPageI(int page) { // this is the panel constructor
            super(new BorderLayout());
            this.page = page;
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            add(drespUI.getPagePanel(page), BorderLayout.CENTER);
          }

          public void willShow() {
            drespUI.willShow(page);

            setBackEnabled(true);
            setCanNext();
            setFinishEnabled(false);
          }

          public void leaving(int direction) {
            // Unlike page 0, Back here goes through drespUI.leaving, which picks the previous
            // response page.
            if (nextIsFinish && (direction > 0)) {
              argumentFinished();
              gotoPage(1);
              
            } else {
              // called with a direction of -1 backwards or 1 forwards
              int newPage = drespUI.leaving(page, direction);
              if (newPage > -1) {
                gotoPage(UIOFFSET + newPage);
              }
            }
        }
        } // end DrespUIPageI class
        


        
  } // end SynthRespTrail class


} // end SynthRespRealmPanel class
