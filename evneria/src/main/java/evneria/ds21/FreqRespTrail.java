/*
 * Edits one frequency-response load set as a five-page trail: page 0 takes a name, an annotation
 * and one of seven set types, and leaving it jumps to the single page that edits entries of that
 * type. Existing Load records are copied out of the Model into an EditList of small value objects,
 * each row drawn by a custom panel, and finished() writes the rows back through a LoadAccessor by
 * position, adding or deleting records as needed. One shared LoadData buffer and reused scratch
 * objects carry every record. start(int) sets trailIndex, which starting(), canceled() and
 * finished() all read.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.OverlayLayout;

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
import evneria.ds04.FilteredStateListModel;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds04.IntField;
import evneria.ds04.ItemIterator;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds10.LoadAccessor;
import evneria.ds10.LoadSetAccessor;
import evneria.ds10.Model;

public class FreqRespTrail extends AbstractTrail  {

/**
 * Static so that the static Activator class can use it; Activator combos list load sets through it
 * and look them up by lclass and user ID.
 */
private static final LoadSetAccessor loadsetAccessor = Model.getLoadSetAccessor();
private static final Dimension d20x20 = new Dimension(20,20);

/**
 * Sole header item for combos with no constant option; Activator maps it to user ID 0.
 */
private static final String NONE = "None";
/**
 * Header items for the DELAY and DPHASE combos. Activator maps "Constant" to user ID -1, and
 * setUserID selects index -userID, so 0 picks "None" and -1 picks "Constant"; these headers must
 * stay at the start of the combo model, in this order.
 */
private static final String CONST_HEADERS[] = { "None", "Constant" };



// Data objects used while reading rows
private Rload rloadq;
/**
 * These scratch objects, with rloadq above, are refilled for every record read and are also handed
 * to their EditList. addDof, addTableCell, addFreq and addRload copy fields into new objects, so
 * refilling a scratch object never changes rows already in a list.
 */
private Dof dofq;
private TableCell tableCellq;
private Freq freqq;
/**
 * Header written before every record by the *EntryFinished methods; its lclass and state are set
 * anew each time just before modifyItem.
 */
private Load loadq;

/**
 * Both come from the constructor. loadsetq collects the name, lclass and annotated flag for the
 * LoadSetAccessor. loaddata is the one buffer for every getLoadData, getMoreLoadData, setLoadData
 * and setMoreLoadData call, so readers copy its ival and rval slots into scratch objects before
 * the next call refills it.
 */
private LoadSet loadsetq;
private LoadData loaddata;

/**
 * Index of the LoadSet being edited; negative while a new set has not yet been added, then set to
 * the appended index by Page0.leaving.
 */
private int trailIndex;
private JPanel namePanel;
private JTextField nameTextField;
private AnnotationPanel annoPanel;

private JPanel page0Panel;
/**
 * starting() and Page0.leaving map the buttons to lclass as follows: 1 is 8 (RLOAD), 2 is 11
 * (DAREA), 3 is 12 (DELAY), 4 is 13 (DPHASE), 5 is 14 (TABLEDi), 7 is 10 (TABDMP1), and 6, the
 * fallback, is 9 (FREQi).
 */
private JRadioButton jRadioButton1;
private JRadioButton jRadioButton2;
private JRadioButton jRadioButton3;
private JRadioButton jRadioButton4;
private JRadioButton jRadioButton5;
private JRadioButton jRadioButton6;
private JRadioButton jRadioButton7;

private JPanel page1Panel;
/**
 * Rows are Dof objects holding grid indexes. Page 1 serves DAREA, DELAY and DPHASE alike; the
 * set's lclass decides which Load lclass is written.
 */
private EditList dofEditList;
private DefaultEditListModel dofEditListModel;
/**
 * Lets the user pick a grid on the canvases; its ChooseOwner writes the grid's user ID into a DOF
 * row's grid field or into its own text.
 */
private GridChoosePanel gridChoosePanel;

private JPanel page2Panel;
private EditList tableEditList;
private DefaultEditListModel tableEditListModel;
/**
 * The selected index 0..3 maps to Load lclass 29..32 (TABLED1..TABLED4) when reading and writing.
 */
private JComboBox tableType;
/**
 * TABDMP1 form; its index 0..2 (G, CRIT, Q) is stored in ival[1] of the single TABDMP1 record.
 */
private JComboBox dampType;
/**
 * Header values X1..X4 of a TABLEDi record, kept in rval[1]..rval[4]; setTableType shows only as
 * many as the form uses.
 */
private FloatValue tableX1;
private FloatValue tableX2;
private FloatValue tableX3;
private FloatValue tableX4;

private JPanel page3Panel;
/**
 * Rows are Freq objects; finishing writes each row as one Load record.
 */
private EditList freqEditList;
private DefaultEditListModel freqEditListModel;

private JPanel page4Panel;
/**
 * Rows are Rload objects, each written as one Load record, plus a continuation block when a
 * gravity load is set.
 */
private EditList rloadEditList;
private DefaultEditListModel rloadEditListModel;

// Load type selected on page 0.
private int lclass;

//-----------------------------------------------------------------------

/**
 * Data structure used to temporarily store data for RLOADi entries.
 * Whether a Rload object is RLOAD1, RLOAD2, or RLOAD3 is defined by
 * the int type field.
 */
private static class Rload {
    public int type; // 0=RLOAD1 1=RLOAD2 2=RLOAD3

    // RLOAD1 / RLOAD2
    public int darea;
    /**
     * darea, delay, dphase, lsid, gsid, tc and td hold load set user IDs from Activator combos: 0
     * means None and, for delay and dphase only, -1 means Constant, in which case the value is in
     * rdelay or rdphase.
     */
    public int delay;
    public int dphase;
    public int lsid;

    /**
     * gsid lives in ival[0] of a continuation block, which is written only when gsid is positive
     * and read only when such a block exists.
     */
    public int gsid;
    public int tc;
    public int td;

    /**
     * Used when delay or dphase is -1; rows added with no source start here at -1E31F.
     */
    public float rdelay;
    public float rdphase;

    // RLOAD3
    public int grid;
    /**
     * grid is an index into the grid accessor, not a user ID. comp is a combo index 0..6 where 0
     * is blank, and the panel resets values outside that range to 1.
     */
    public int comp;
    public float a;
}

//-----------------------------------------------------------------------

/**
 * Data structure used to temporarily store data for DAREA, DELAY and
 * DPHASE entries.
 */
private static class Dof {
    /**
     * Index into the grid accessor, read from ival[0]; DofPanel shows it as the grid's user ID and
     * parses typed user IDs back into an index.
     */
    public int grid;
    /**
     * Combo index 0..6, with 0 the blank entry; DofPanel resets any value outside this range to 1
     * when it displays the row.
     */
    public int comp;
    public float coef;
}

//-----------------------------------------------------------------------

/**
 * Data structure used to temporarily store data for TABLED1, TABLED2,
 * TABLED3, TABLED4 or TABDMP1 entries.
 */
private static class TableCell {
    /**
     * One table point. For TABLED4 only x is written; y is set to 1 on reading and its field is
     * hidden.
     */
    public float x;
    public float y;

}

//-----------------------------------------------------------------------

/**
 * Data structure used to temporarily store data for FREQ, FREQ1, or
 * FREQ2 entries.
 */
private static class Freq {
    public int type; // 0=FREQ 1=FREQ1 2=FREQ2
    /**
     * f1 is F for FREQ or F1 for FREQ1 and FREQ2; f2 is DF for FREQ1 and F2 for FREQ2, and is not
     * written for FREQ.
     */
    public float f1;
    public float f2;
    /**
     * Number of steps for FREQ1 and FREQ2, stored in ival[2] and not written for FREQ; rows added
     * with no source start at 99.
     */
    public int n;
}

//-----------------------------------------------------------------------
// Editor
//-----------------------------------------------------------------------

public FreqRespTrail(AbstractRealmPanel arp, LoadSet ls, LoadData ld) {
    // Builds every page's widgets and edit lists once. Later starting() calls and the
    // *EntryStarting methods only refill them, so the same trail can edit different sets in turn.
    super(arp);

    loadsetq = ls;
    loaddata = ld;
    // A fresh header object, reused for every record written.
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

    // Its text becomes the set's annotation; finished() marks the set annotated only when that
    // text is non-empty.
    annoPanel = new AnnotationPanel(true);
    annoPanel.setRows(10);


    //-------------------------------------------------------------------
    // Page 0: Load Set Type
    //-------------------------------------------------------------------

    page0Panel = new JPanel(new GridLayout(0,1));
    JLabel typeLabel = new JLabel();
    typeLabel.setFont(FontGlobals.dialog11);
    typeLabel.setText("Type:");
    jRadioButton1 = new JRadioButton();
    jRadioButton1.setFont(FontGlobals.dialog11);
    jRadioButton1.setText("Dynamic Load Set (RLOADi)");
    // RLOAD is the type offered by default for a new set; when an existing set is edited,
    // starting() reselects the button from its stored lclass.
    jRadioButton1.setSelected(true);
    jRadioButton2 = new JRadioButton();
    jRadioButton2.setFont(FontGlobals.dialog11);
    jRadioButton2.setText("Amplitude Set (DAREA)");
    jRadioButton3 = new JRadioButton();
    jRadioButton3.setFont(FontGlobals.dialog11);
    jRadioButton3.setText("Time Lag Set (DELAY)");
    jRadioButton4 = new JRadioButton();
    jRadioButton4.setFont(FontGlobals.dialog11);
    jRadioButton4.setText("Phase Shift Set (DPHASE)");
    jRadioButton5 = new JRadioButton();
    jRadioButton5.setFont(FontGlobals.dialog11);
    jRadioButton5.setText("Freq. Function Table (TABLEDi)");
    jRadioButton6 = new JRadioButton();
    jRadioButton6.setFont(FontGlobals.dialog11);
    jRadioButton6.setText("Loading Frequency Set (FREQi)");
    jRadioButton7 = new JRadioButton();
    jRadioButton7.setFont(FontGlobals.dialog11);
    jRadioButton7.setText("Modal Damping Table (TABDMP1)");


    // Grouping makes the seven types mutually exclusive, so Page0.leaving sees one selected type
    // at a time.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(jRadioButton1);
    buttonGroup.add(jRadioButton2);
    buttonGroup.add(jRadioButton3);
    buttonGroup.add(jRadioButton4);
    buttonGroup.add(jRadioButton5);
    buttonGroup.add(jRadioButton6);
    buttonGroup.add(jRadioButton7);

    page0Panel.add(typeLabel);
    page0Panel.add(jRadioButton1);
    page0Panel.add(jRadioButton2);
    page0Panel.add(jRadioButton3);
    page0Panel.add(jRadioButton4);
    page0Panel.add(jRadioButton5);
    // Button 7 (TABDMP1) is added before button 6 (FREQi), so the on-screen order does not follow
    // the field numbering.
    page0Panel.add(jRadioButton7);
    page0Panel.add(jRadioButton6);

    //-------------------------------------------------------------------
    // Page 1: DAREA / DELAY / DPHASE entries.
    //-------------------------------------------------------------------

    page1Panel = new JPanel(new BorderLayout());
    // Owner callbacks for grid picking. Only itemChosen and chooseDone act; unchoosing, undo and
    // chooseNone do nothing, and canUndo reports 0.
    gridChoosePanel = new GridChoosePanel(new ChooseOwner() {
            public boolean itemChosen(int index, ItemIterator it) {

                // Calls modifyLabel(1, index) for the chosen grid, the same call showDofEntry
                // makes for each DOF grid, then redraws every canvas.
                Model.modifyLabel(1,index);
                MainWindow.repaintAllCanvases();
                Grid g = Model.getGridAccessor().getGrid(index);

                // The DOF grid field that last gained focus receives the user ID; when no field is
                // tracked, the chooser's own text shows it instead.
                if (focusedField != null)
                    focusedField.setText(""+g.userID);
                else
                    gridChoosePanel.setText(""+g.userID);

                // Remembered so that the next DOF added with no source starts at this grid.
                recentGrid = index;
                return false;
            }
            public boolean itemUnchosen(int index, ItemIterator it) {
                return false;
            }
            public int canUndo() { return 0; }
            public void undo() {}

            public void chooseDone() {
                pushNext();
            }


            public void chooseNone() {}

        });
    page1Panel.add(gridChoosePanel,BorderLayout.NORTH);

    // Must exist before the DofPanels below are built, because each DofPanel constructor registers
    // it on its grid field.
    fieldFocusListener = new FocusAdapter();

    dofq = new Dof();
    dofEditListModel = new DefaultEditListModel();
    // The EditList gets its model, two separate DofPanel instances and the dofq scratch object;
    // the table, FREQ and RLOAD lists below are built the same way.
    dofEditList = new EditList(dofEditListModel,new DofPanel(),dofq,new DofPanel());
    JScrollPane tableScroll = new ScrollPaneResponder();
    tableScroll.setViewportView(dofEditList);
    tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    JButton addDofButton = new JButton();
    addDofButton.setIcon(IconCache.getPlusIcon());
    addDofButton.setToolTipText("Add DOF");
    addDofButton.setPreferredSize(d20x20);
    addDofButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Appends a default row (last picked grid, component 1, value 1), redraws the list
                // and relabels the DOF grids on the canvases.
                addDof(null);
                dofEditList.contentsChanged(false);
                showDofEntry();
            }
        });

    page1Panel.add(tableScroll,BorderLayout.CENTER);

    JPanel table1Buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    table1Buttons.add(addDofButton);
    page1Panel.add(table1Buttons,BorderLayout.SOUTH);

    //-------------------------------------------------------------------
    // Page 2: Table entries. Used for TABLEDi (1-4) and TABDMP1.
    //-------------------------------------------------------------------

    page2Panel = new JPanel(new BorderLayout());

    // The top two-column form has separate labels and edit fields for
    // when TABLEDi or TABDMP1 types are displayed.
    // TABLEDi:
    JPanel tableHeaderPanel = new JPanel(new GridLayout(0,2));
    JLabel formLabel = new JLabel();
    formLabel.setFont(FontGlobals.dialog11);
    formLabel.setText("Form:");
    // The order of these items matters: tableEntryStarting and tableEntryFinished map the index to
    // Load lclass 29, 30, 31 and 32, and setTableType switches on it.
    tableType = new JComboBox();
    tableType.setFont(FontGlobals.dialog11);
    tableType.addItem("TABLED1");
    tableType.addItem("TABLED2");
    tableType.addItem("TABLED3");
    tableType.addItem("TABLED4");
    // TABDMP1:
    dampType = new JComboBox();
    dampType.setFont(FontGlobals.dialog11);
    dampType.addItem("G");
    dampType.addItem("CRIT");
    dampType.addItem("Q");
    dampType.setVisible(false);
    // OverlayLayout stacks both combos in one grid cell; tableEntryStarting makes exactly one of
    // them visible, tableType for TABLEDi and dampType for TABDMP1.
    JPanel tableOverlay = new JPanel();
    tableOverlay.setLayout(new OverlayLayout(tableOverlay));
    tableOverlay.add(tableType);
    tableOverlay.add(dampType);
    tableHeaderPanel.add(formLabel);
    tableHeaderPanel.add(tableOverlay);
    // X1..X4 start visible; setTableType hides the ones the selected form does not use.
    tableX1 = new FloatValue("X1:");
    tableHeaderPanel.add(tableX1.getLabelComponent());
    tableHeaderPanel.add(tableX1.getValueComponent());
    tableX2 = new FloatValue("X2:");
    tableHeaderPanel.add(tableX2.getLabelComponent());
    tableHeaderPanel.add(tableX2.getValueComponent());
    tableX3 = new FloatValue("X3:");
    tableHeaderPanel.add(tableX3.getLabelComponent());
    tableHeaderPanel.add(tableX3.getValueComponent());
    tableX4 = new FloatValue("X4:");
    tableHeaderPanel.add(tableX4.getLabelComponent());
    tableHeaderPanel.add(tableX4.getValueComponent());

    page2Panel.add(tableHeaderPanel,BorderLayout.NORTH);

    tableCellq = new TableCell();
    tableEditListModel = new DefaultEditListModel();
    tableEditList = new EditList(tableEditListModel,new TableCellPanel(),tableCellq,new TableCellPanel());
    JScrollPane tableScroller = new ScrollPaneResponder();
    tableScroller.setViewportView(tableEditList);
    tableScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tableScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    page2Panel.add(tableScroller,BorderLayout.CENTER);

    //-------------------------------------------------------------------
    // Page 3: Freq entries. Used for FREQ, FREQ1 and FREQ2.
    //-------------------------------------------------------------------

    page3Panel = new JPanel(new BorderLayout());
    freqq = new Freq();
    freqEditListModel = new DefaultEditListModel();
    freqEditList = new EditList(freqEditListModel,new FreqPanel(),freqq,new FreqPanel());
    JScrollPane freqScroller = new ScrollPaneResponder();
    freqScroller.setViewportView(freqEditList);
    freqScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    freqScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    JButton addFreqButton = new JButton();
    addFreqButton.setIcon(IconCache.getPlusIcon());
    addFreqButton.setToolTipText("Add Frequency");
    addFreqButton.setPreferredSize(d20x20);
    addFreqButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Appends a default FREQ row with F = 1 and redraws the list.
                addFreq(null);
                freqEditList.contentsChanged(false);
            }
        });
    page3Panel.add(freqScroller,BorderLayout.CENTER);

    JPanel freqButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    freqButtonPanel.add(addFreqButton);
    page3Panel.add(freqButtonPanel,BorderLayout.SOUTH);

    //-------------------------------------------------------------------
    // Page 4: RLOADi entries.
    //-------------------------------------------------------------------

    page4Panel = new JPanel(new BorderLayout());
    rloadq = new Rload();
    rloadEditListModel = new DefaultEditListModel();
    rloadEditList = new EditList(rloadEditListModel,new RloadPanel(),rloadq,new RloadPanel());
    JScrollPane rloadScroller = new ScrollPaneResponder();
    rloadScroller.setViewportView(rloadEditList);
    rloadScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    rloadScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    JButton addRloadButton = new JButton();
    addRloadButton.setIcon(IconCache.getPlusIcon());
    addRloadButton.setToolTipText("Add Loading");
    addRloadButton.setPreferredSize(d20x20);
    addRloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Appends a default RLOAD1 row with every reference set to None and redraws the
                // list.
                addRload(null);
                rloadEditList.contentsChanged(false);
            }
        });
    page4Panel.add(rloadScroller,BorderLayout.CENTER);

    JPanel rloadButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    rloadButtonPanel.add(addRloadButton);
    page4Panel.add(rloadButtonPanel,BorderLayout.SOUTH);

    // Registered only after the combo is filled and tableEditList exists. Adding the first item
    // selects it, which would fire this listener, and setTableType redraws tableEditList.
    tableType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setTableType(false);
            }
        });

    //-------------------------------------------------------------------
    // Editor layout.
    //-------------------------------------------------------------------

    trailLabel.setText("Edit Freq. Resp. Data");

    // Pages are added in the 0..4 order that gotoPage uses: Page0.leaving jumps to 4 for RLOAD, 1
    // for DAREA/DELAY/DPHASE, 2 for both table types and 3 for FREQi.
    addTrailPage(new Page0(),"Choose Name and Type");
    addTrailPage(new Page1(),"Edit DAREA / DELAY / DPHASE Entries");
    addTrailPage(new Page2(),"Edit Table Entries");
    addTrailPage(new Page3(),"Edit Frequency Entries");
    addTrailPage(new Page4(),"Edit Dynamic Loading");
}

//-----------------------------------------------------------------------
// Editor operations
//-----------------------------------------------------------------------

/** Start will be called immediately before this trail is shown.  If
 * edititem < 0, then this starts entry of a new LoadSet.  Otherwise
 * this starts editing of an existing LoadSet.
 */
public void start(int edititem) {
    // Only records the index and then calls the inherited start(); a negative edititem means a new
    // set.
    trailIndex = edititem;
    start();
}

/** If starting a new LoadSet was canceled, or a LoadSet edit was
 * canceled, sets the item free for future editing.
 */
protected void canceled() {
    // needBeginEdit is false once a LoadSet for this trail exists in the Model, either the one
    // being edited or one added by Page0.leaving, so only then is its edit released. A new set
    // added on page 0 is also withdrawn with rejectAdd. A cancel before leaving page 0 has added
    // nothing, so nothing is undone.
    if (!needBeginEdit) {
        Model.getLoadSetAccessor().cancelEditItem(trailIndex);
        if (makingNew) Model.getLoadSetAccessor().rejectAdd();
    }
}

/** Called when all of the editing on this LoadSet has been finished.
 * Stores all of the data in the Model.
 */
protected void finished() {
    dofEditList.stopEditing();

    loadsetq.name = nameTextField.getText();
    loadsetq.lclass = lclass;
    String annotation = annoPanel.getText();
    // Only a flag is stored on the set; the annotation text itself goes to modifyItem below.
    loadsetq.annotated = (annotation.length()>0);

    // A set added on page 0 is confirmed inside its own undo step before its contents are written.
    if (makingNew) {
        Model.undoOpen("New Freq. Resp. Load");
        Model.getLoadSetAccessor().confirmAdd();
        Model.undoClose();
    }
    // The set's fields and annotation text are saved first; its Load records are rewritten after
    // this.
    Model.getLoadSetAccessor().modifyItem(trailIndex,loadsetq,annotation);
    // DAREA, DELAY and DPHASE sets share dofEntryFinished, which stamps each record with Load
    // lclass 19, 20 or 21. Both table types share tableEntryFinished, which tells them apart by
    // isTabdmp.
    if (lclass == 8) rloadEntryFinished(trailIndex);
    else if (lclass == 11) dofEntryFinished(trailIndex,19);
    else if (lclass == 12) dofEntryFinished(trailIndex,20);
    else if (lclass == 13) dofEntryFinished(trailIndex,21);
    else if (lclass == 14) tableEntryFinished(trailIndex);
    else if (lclass == 10) tableEntryFinished(trailIndex);
    else if (lclass == 9) freqEntryFinished(trailIndex);
}

/**
 * True while the set was created by this run of the trail; canceled() uses it to reject the add
 * and finished() to confirm it.
 */
private boolean makingNew = false;

/**
 * Name put into the name field when the trail starts; empty for a new set.
 */
private String name;
/**
 * True for a new set until Page0.leaving adds it to the Model. While it is true, Finish stays
 * disabled and canceled() has nothing to release.
 */
private boolean needBeginEdit = false;
/**
 * Reassigned by each *EntryStarting and *EntryFinished call for the set at hand.
 */
private LoadAccessor loadAccessor;
/**
 * Text field that last gained focus through fieldFocusListener; grid picks are written into it
 * while it is set.
 */
private JTextField focusedField = null;
private FocusAdapter fieldFocusListener;
/**
 * Grid index of the last grid picked on the canvases, 0 until a pick is made; new DOF rows start
 * at this grid.
 */
private int recentGrid = 0;
/**
 * Set by tableEntryStarting, true for TABDMP1 and false for TABLEDi; tableEntryFinished uses it to
 * pick the record layout.
 */
private boolean isTabdmp;
/**
 * False only for TABLED4 and set by setTableType; TableCellPanel hides its Y field while it is
 * false.
 */
private boolean tableHasY;

/**
 * Tracks which grid text field the grid chooser should fill.
 */
private class FocusAdapter extends java.awt.event.FocusAdapter {
    public void focusGained(FocusEvent e) {
        if (e.getSource() instanceof JTextField) {
            focusedField = (JTextField)e.getSource();
        }
    }

    public void focusLost(FocusEvent e) {
        // A temporary loss, such as when focus moves to another window, keeps the field as the
        // target, so a later canvas pick still reaches it.
        if (e.isTemporary()) return;

        if (focusedField == e.getSource()) {
            focusedField = null;
        }
    }
}

/** Called before showing the first page of the editor.  Initializes
 * the editor to current data in the Model (if any).
 */
protected void starting() {
    // Stays empty unless the stored set is flagged as annotated.
    String annotation = "";

    // Set up state and data accordingly.
    if (trailIndex > -1) {
        // Editing an existing set: the Model's set supplies the name, annotation and type, and its
        // Load records refill the matching edit list.
        LoadSet ls = Model.getLoadSetAccessor().getLoadSet(trailIndex);
        name = ls.name;
        if (ls.annotated)
            annotation = Model.getLoadSetAccessor().getAnnotation(trailIndex);

        // Any lclass other than the six listed selects the FREQi button.
        lclass = ls.lclass;
        if (lclass == 8) jRadioButton1.setSelected(true);
        else if (lclass == 11) jRadioButton2.setSelected(true);
        else if (lclass == 12) jRadioButton3.setSelected(true);
        else if (lclass == 13) jRadioButton4.setSelected(true);
        else if (lclass == 14) jRadioButton5.setSelected(true);
        else if (lclass == 10) jRadioButton7.setSelected(true);
        else jRadioButton6.setSelected(true);

        makingNew = false;

        // Load the entries for this type.
        if (lclass == 8)
            rloadEntryStarting(trailIndex);
        else if (lclass == 11)
            dofEntryStarting(trailIndex);
        else if (lclass == 12)
            dofEntryStarting(trailIndex);
        else if (lclass == 13)
            dofEntryStarting(trailIndex);
        else if (lclass == 14)
            tableEntryStarting(trailIndex,false);
        else if (lclass == 10)
            tableEntryStarting(trailIndex,true);
        else if (lclass == 9)
            freqEntryStarting(trailIndex);

        // If this is an existing set, then the possible types can no
        // longer be changed.
        jRadioButton1.setEnabled(false);
        jRadioButton2.setEnabled(false);
        jRadioButton3.setEnabled(false);
        jRadioButton4.setEnabled(false);
        jRadioButton5.setEnabled(false);
        jRadioButton6.setEnabled(false);
        jRadioButton7.setEnabled(false);

        // An existing set needs no adding, so Finish can be enabled at once.
        needBeginEdit = false;

    } else {
        // New set: nothing is added to the Model until Page0.leaving, after the user has picked a
        // type.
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

    // Display editor.
    nameTextField.setText(name);
    // Shows the loaded values, or empty ones for a new set.
    annoPanel.setText(annotation);
}

//-----------------------------------------------------------------------
// Page 1 Operations: DAREA / DELAY / DPHASE
//-----------------------------------------------------------------------

/** Called from the editor starting() method.  Initializes the
 * edit list from the given Model data.  If edititem < 0, then this
 * starts entry of a new LoadSet.  Otherwise this starts editing
 * of an existing LoadSet.
 */
private void dofEntryStarting(int edititem) {

    // Clears rows left from any earlier run, then adds one row per active record; a new set gets a
    // single default row.
    dofEditListModel.clear();
    if (edititem > -1) {
        // Get Model data.
        loadAccessor = Model.getLoadAccessor(edititem);
        int nld = loadAccessor.getCount();
        for (int i=0; i<nld; i++) {
            Load load = loadAccessor.getLoad(i);
            // We only use active data.
            if (load.state == 1) {
                // DOF record layout is ival[0] grid index, ival[1] component and rval[2] value.
                // dofq is refilled for each record and addDof copies it, so each row is its own
                // object.
                loadAccessor.getLoadData(i,loaddata);
                dofq.grid = loaddata.ival[0];
                dofq.comp = loaddata.ival[1];
                dofq.coef = loaddata.rval[2];
                addDof(dofq);
            }
        }
    } else {
        // A new set starts with one default row; the remove button is disabled while only one row
        // remains, so the list is never empty.
        addDof(null);
    }
    // Drops any editor still pointing into the old contents before the list is redrawn with notify
    // true.
    dofEditList.cancelEditing();
    dofEditList.contentsChanged(true);

    // Labels the listed grids on the canvases.
    showDofEntry();
}

/** Called from the editor finished() method.  Stores edit list
 * contents to Model loaddata in the given Load lclass
 * (which may be DAREA, DELAY, or DPHASE).
 */
private void dofEntryFinished(int edititem, int lclass) {
    // Commits the open row editor so that its last values are in the model before writing.
    dofEditList.stopEditing();
    loadAccessor = Model.getLoadAccessor(edititem);
    int nldSize = loadAccessor.getCount();
    int listSize = dofEditListModel.size();

    int j;
    Dof dof;
    // Rows overwrite the records at the same positions, and rows beyond the stored count get new
    // records. With 3 stored records and 5 rows, records 0..2 are rewritten and two are added.
    for (j=0; j<listSize; j++) {
        dof = (Dof)dofEditListModel.get(j);
        if (j >= nldSize) {
            loadAccessor.addItem();
        }
        // Component data.
        loaddata.ival[0] = dof.grid;
        loaddata.ival[1] = dof.comp;
        loaddata.rval[2] = dof.coef;
        // Component.
        loadq.lclass = lclass;
        // Every written record is marked active (state 1), the only state the readers load.
        loadq.state = 1;
        loadAccessor.modifyItem(j,loadq);
        loadAccessor.setLoadData(j,loaddata);
    }
    // Stored records past the last row are deleted.
    for (; j<nldSize; j++) {
        loadAccessor.deleteItem(j);
    }
}

//-----------------------------------------------------------------------

/** Remove the DOF being edited in the DOF edit list. */
private void removeDof() {
    // Removes the row at the editor's index; editing is cancelled because that row is gone, then
    // the list and the canvas labels are refreshed.
    dofEditListModel.remove(dofEditList.getEditor().getCellEditorIndex());
    dofEditList.cancelEditing();
    dofEditList.contentsChanged(false);
    showDofEntry();
}

/** Add a new DOF to the DOF edit list. */
private void addDof(Dof dof) {
    // Always stores a new object, so callers may pass a scratch Dof that they keep refilling.
    Dof dof2 = new Dof();
    if (dof != null) {
        dof2.grid = dof.grid;
        dof2.comp = dof.comp;
        dof2.coef = dof.coef;
    } else {
        // With no source, a row starts at the last picked grid, component 1 and value 1.
        dof2.grid = recentGrid;
        dof2.comp = 1;
        dof2.coef = 1;
    }
    dofEditListModel.add(dof2);
}

/** Changes the DOF currently being edited in the DOF edit list to
 * that indicated by the current state of the edit cell editor.
 */
private void editDof(EditListCellEditor elce) {
    // Runs when a row edit is committed: copies the editor's value into the stored row at the
    // editor's index, then relabels the canvases so a changed grid shows.
    Dof tableCell2 = (Dof)elce.getCellEditorValue();
    Dof tableCell3 = (Dof)dofEditListModel.get(elce.getCellEditorIndex());
    tableCell3.grid = tableCell2.grid;
    tableCell3.comp = tableCell2.comp;
    tableCell3.coef = tableCell2.coef;
    showDofEntry();
}

//-----------------------------------------------------------------------

/** Display DOFs in this dof edit list. */
private void showDofEntry() {
    // Calls modifyLabel(0, 0) first, then modifyLabel(1, grid) for each row's grid index, and
    // redraws all canvases once, so the canvases follow the list after any add, edit or removal.
    Model.modifyLabel(0, 0);
    Dof dof;
    int j,n;
    n = dofEditListModel.size();
    for (j=0; j<n; j++) {
        dof = (Dof)dofEditListModel.get(j);
        Model.modifyLabel(1, dof.grid);
    }
    MainWindow.repaintAllCanvases();
}

//-----------------------------------------------------------------------
// DOFPanel
//-----------------------------------------------------------------------

/** Panel drawn instead of a DOF in the DOF edit list. */
private class DofPanel extends JPanel
    implements ActionListener, EditListCell, EditListCellRenderer {

    private JButton removeButton;

    private IntField gridField;
    private JComboBox compCombo;
    private FloatField coefField;

    /**
     * Lays out grid ID, component and value fields with a remove button on the right and a
     * separator below.
     */
    public DofPanel() {
        super(new BorderLayout());

        JPanel panel1 = new JPanel(new GridLayout(0,2));
        panel1.setOpaque(false);
        JLabel gridLabel = new JLabel();
        gridLabel.setFont(FontGlobals.dialog11);
        gridLabel.setText("Grid ID:");
        panel1.add(gridLabel);
        gridField = new IntField(8);
        // Lets a grid picked on the canvases be written into this field while it has focus.
        gridField.addFocusListener(fieldFocusListener);
        panel1.add(gridField);
        JLabel compLabel = new JLabel();
        compLabel.setFont(FontGlobals.dialog11);
        compLabel.setText("Component:");
        panel1.add(compLabel);
        compCombo = new JComboBox();
        compCombo.setFont(FontGlobals.dialog11);
        // Index 0 is blank, so the combo index equals the component number 1..6, and Dof.comp
        // stores the index directly.
        compCombo.addItem(" ");
        compCombo.addItem("1");
        compCombo.addItem("2");
        compCombo.addItem("3");
        compCombo.addItem("4");
        compCombo.addItem("5");
        compCombo.addItem("6");
        panel1.add(compCombo);
        JLabel coefLabel = new JLabel();
        coefLabel.setFont(FontGlobals.dialog11);
        coefLabel.setText("Value:");
        panel1.add(coefLabel);
        coefField = new FloatField();
        panel1.add(coefField);

        add(panel1,BorderLayout.CENTER);

        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove DOF");
        removeButton.setPreferredSize(d20x20);
        removeButton.addActionListener(this);
        JPanel removePanel = new JPanel();
        removePanel.setOpaque(false);
        removePanel.add(removeButton);

        add(removePanel,BorderLayout.EAST);
        add(new JSeparator(),BorderLayout.SOUTH);
    }

    /**
     * The remove button is the only action source, so every action removes the edited row.
     */
    public void actionPerformed(ActionEvent e) {
        removeDof();
    }

    /**
     * Shows the grid's user ID, not its index; the index argument is not used.
     */
    public void setCell(Object value, int index) {
        if (!(value instanceof Dof)) return;
        Grid grid;
        // getGrid is given the stored grid index.
        grid = Model.getGridAccessor().getGrid( ((Dof)value).grid );
        gridField.setInt(grid.userID);
        // An out-of-range component is reset to 1 in the row itself before selection, because
        // setSelectedIndex accepts only indexes 0..6 here.
        if (((Dof)value).comp < 0 || ((Dof)value).comp > 6)
            ((Dof)value).comp = 1;
        compCombo.setSelectedIndex(((Dof)value).comp);
        coefField.setFloat(((Dof)value).coef);
    }

    public void getCell(Object value) {
        if (!(value instanceof Dof)) return;
        int index;
        // Converts the typed user ID back to a grid index; an unknown ID (index -1) falls back to
        // index 0.
        index = Model.getGridAccessor().findUserID(gridField.toInt());
        ((Dof)value).grid = ((index > -1) ? index : 0);

        index = compCombo.getSelectedIndex();
        ((Dof)value).comp = index;
        ((Dof)value).coef = coefField.toFloat();
    }

    public void editCell(EditListCellEditor elce) { editDof(elce); }
    public void listUpdated() { }

    /**
     * Fills the panel for one row, enables remove only when more than one row exists, and uses the
     * list's selection colour for the selected row.
     */
    public void prepareCell(EditList el, Object value, int index, boolean isSelected) {
        setCell(value,index+1);
        removeButton.setEnabled(dofEditListModel.size()>1);

        if (isSelected)
            setBackground(el.getSelectionBackground());
        else
            setBackground(el.getBackground());
    }

    public Component getCellComponent() { return this; }
    /**
     * The same panel is refilled for every row it draws.
     */
    public Component getRendererComponent(EditList el,
                                          Object value, int index, boolean isSelected) {
        prepareCell(el,value,index,isSelected);
        return getCellComponent();
    }
}

//-----------------------------------------------------------------------
// Page 2 Operations: TABLED1-4, TABDMP1
//-----------------------------------------------------------------------

/** Called from the editor starting() method.  Initializes the
 * edit list from the given Model data.  If edititem < 0, then this
 * starts entry of a new LoadSet.  Otherwise this starts editing
 * of an existing LoadSet. The isTabdmp boolean indicates if this
 * points to a TABLED1 (or its variants), or to a TABDMP1 entry.
 */
private void tableEntryStarting(int edititem, boolean istabdmp) {
    // Stored for setTableType and tableEntryFinished; exactly one of the two form combos is shown.
    isTabdmp = istabdmp;

    tableType.setVisible(!isTabdmp);
    dampType.setVisible(isTabdmp);

    tableEditListModel.clear();
    boolean tof;
    Load load;
    int j,jj;
    if (edititem > -1) {
        loadAccessor = Model.getLoadAccessor(edititem);
        // Table sets use only record 0: its first block holds the form and parameters, and
        // continuation blocks hold the points.
        load = loadAccessor.getLoad(0);
        // The returned flag drives the loop below, which keeps fetching continuation blocks until
        // a call returns false.
        tof = loadAccessor.getLoadData(0,loaddata);

        if (isTabdmp) {
            // If this is tabdmp1, there is just a single record
            // containing the parameters and table data.
            tableType.setSelectedIndex(0);
            // The dampType index comes from ival[1]; tableType is forced to 0 so that setTableType
            // lays the rows out as x-y pairs.
            dampType.setSelectedIndex(loaddata.ival[1]);
        } else {
            // If this is tabled1-4, the parameters for a single record
            // appear at the start.
            if (load.lclass == 29)
                tableType.setSelectedIndex(0);
            else if (load.lclass == 30)
                tableType.setSelectedIndex(1);
            else if (load.lclass == 31)
                tableType.setSelectedIndex(2);
            else if (load.lclass == 32)
                tableType.setSelectedIndex(3);

            // TABLEDi parameters X1..X4 sit in rval[1]..rval[4]; the form comes from the record's
            // Load lclass.
            tableX1.setValue(loaddata.rval[1]);
            tableX2.setValue(loaddata.rval[2]);
            tableX3.setValue(loaddata.rval[3]);
            tableX4.setValue(loaddata.rval[4]);
        }

        // Read cell data.
        while (tof) {
            // Each continuation block has eight slots. A slot that is not greater than -1E30F
            // counts as empty, which skips the -1E31F fill written by tableEntryFinished. For
            // example, 5 pairs come back as four pairs from one block and one pair from the next.
            tof = loadAccessor.getMoreLoadData(0,loaddata);
            // Only TABLED4 (lclass 32) stores single x values; every other form, TABDMP1 with its
            // lclass of 28 included, stores x-y pairs.
            if (load.lclass != 32) {
                // x/y pairs of table data points.
                for (j=0; j<8; j+=2) {
                    if (loaddata.rval[j] > -1E30F) {
                        tableCellq.x = loaddata.rval[j];
                        tableCellq.y = loaddata.rval[j+1];
                        addTableCell(tableCellq);
                    }
                }
            } else {
                // Table data values only.
                for (j=0; j<8; j++) {
                    if (loaddata.rval[j] > -1E30F) {
                        tableCellq.x = loaddata.rval[j];
                        // TABLED4 has no y; it is set to 1 here and is never written back.
                        tableCellq.y = 1;
                        addTableCell(tableCellq);
                    }
                }
            }
        }
    } else {
        // A new table starts with one point at (1, 1).
        addTableCell(null);
    }

    // Drops any stale editor before setTableType, which also redraws the list.
    tableEditList.cancelEditing();

    // setTableType() makes sure that the correct x,y pairs are made
    // visible in the edit list cells.
    setTableType(true);
}

/**
 * Shows the X fields each TABLEDi form uses (none for TABLED1, X1 for TABLED2, X1 and X2 for
 * TABLED3, all four for TABLED4), sets tableHasY, and redraws the table list so rows show or hide
 * Y. Runs on every form change and at the end of tableEntryStarting.
 */
public void setTableType(boolean notify) {
    // Note that TABDMP1 always sets the index to 0, which supports
    // the same table data lengths as TABLED1.
    int index = tableType.getSelectedIndex();

    // Every form except TABLED4 keeps Y; an index of -1 matches no case and leaves the X fields as
    // they were.
    tableHasY = true;
    switch (index) {
        case 0: // TABLED1
            tableX1.setVisible(false);
            tableX2.setVisible(false);
            tableX3.setVisible(false);
            tableX4.setVisible(false);
            break;
        case 1: // TABLED2
            tableX1.setVisible(true);
            tableX2.setVisible(false);
            tableX3.setVisible(false);
            tableX4.setVisible(false);
            break;
        case 2: // TABLED3
            tableX1.setVisible(true);
            tableX2.setVisible(true);
            tableX3.setVisible(false);
            tableX4.setVisible(false);
            break;
        case 3: // TABLED4
            tableX1.setVisible(true);
            tableX2.setVisible(true);
            tableX3.setVisible(true);
            tableX4.setVisible(true);
            tableHasY = false;
            break;
    }

    tableEditList.contentsChanged(notify);
}

/** Called from the editor finished() method.  Stores edit list
 * contents to Model loaddata in the given Load lclass.
 */
private void tableEntryFinished(int edititem) {
    tableEditList.stopEditing();
    int tableSize = tableEditListModel.size();
    loadAccessor = Model.getLoadAccessor(edititem);
    // A new set has no records yet, so record 0 is created; all table data lives in record 0.
    if (loadAccessor.getCount() < 1) loadAccessor.addItem();

    if (isTabdmp) {
        loadq.lclass = 28;
        loaddata.ival[0] = 2 * tableSize; // 2 x number of x-y pairs
        loaddata.ival[1] = dampType.getSelectedIndex(); // G, CRIT, or Q
    } else { // TABLEDi
        // The form index 0..3 maps to Load lclass 29..32. For TABLED4, ival[0] holds the number of
        // x values; for the other forms it holds twice the number of points, so 5 points store 10.
        int index = tableType.getSelectedIndex();
        if (index == 0)
            loadq.lclass = 29;
        else if (index == 1)
            loadq.lclass = 30;
        else if (index == 2)
            loadq.lclass = 31;
        else if (index == 3)
            loadq.lclass = 32;
        // Number of x or x-y pairs on IVAL.
        if (loadq.lclass != 32)
            loaddata.ival[0] = 2 * tableSize; // 2 x number of x-y pairs
        else
            loaddata.ival[0] = tableSize; // only x values present
        loaddata.rval[1] = tableX1.getValue();
        loaddata.rval[2] = tableX2.getValue();
        loaddata.rval[3] = tableX3.getValue();
        loaddata.rval[4] = tableX4.getValue();
    }
    // The header block goes first with setLoadData; the points follow in continuation blocks
    // through setMoreLoadData.
    loadq.state = 1;
    loadAccessor.modifyItem(0,loadq);
    loadAccessor.setLoadData(0,loaddata);

    if (loadq.lclass != 32) {
        // i is the slot in the current eight-slot block; when it reaches 8, the full block is
        // flushed and filling restarts at slot 0. So 5 points write one block with points 1..4,
        // then a final block with point 5 and six -1E31F fills. Exactly 4 points leave i at 8 and
        // write one block with no fill.
        int i = 0;
        for (int j=0; j<tableSize; j++) {
            if (i==8) {
                loadAccessor.setMoreLoadData(0,loaddata);
                i = 0;
            }
            TableCell tableCell = (TableCell)tableEditListModel.get(j);
            loaddata.rval[i] = tableCell.x;
            loaddata.rval[i+1] = tableCell.y;

            i += 2;
        }
        // Set blank fields to "none"
        for (; i<8; i++) {
            // Unused trailing slots get -1E31F, which the reader skips because it is not greater
            // than -1E30F.
            loaddata.rval[i] = -1E31F;
        }
        // The last, possibly partial, block is always written, so at least one continuation block
        // exists.
        loadAccessor.setMoreLoadData(0,loaddata);
    } else {
        // TABLED4 uses the same blocking with one slot per value: 10 values write a full block of
        // 8, then a block with 2 values and six fills.
        int i = 0;
        for (int j=0; j<tableSize; j++) {
            if (i==8) {
                loadAccessor.setMoreLoadData(0,loaddata);
                i = 0;
            }
            TableCell tableCell = (TableCell)tableEditListModel.get(j);
            loaddata.rval[i] = tableCell.x;

            i++;
        }
        // Set blank fields to "none"
        for (; i<8; i++) {
            loaddata.rval[i] = -1E31F;
        }
        loadAccessor.setMoreLoadData(0,loaddata);
    }
}

//-----------------------------------------------------------------------

/** Remove the table cell being edited in the table edit list. */
private void removeTableCell() {
    // Removes the edited point, drops the editor that pointed at it, and redraws the list.
    tableEditListModel.remove(tableEditList.getEditor().getCellEditorIndex());
    tableEditList.cancelEditing();
    tableEditList.contentsChanged(false);
}

/** Add a new table cell to the table edit list. */
private void addTableCell() {
    // When inserting data points, it's usually in between the values
    // currently being edited, so its probably a good idea to
    // set the cell editor value.
    editTableCell(tableEditList.getEditor());
    // Now read in the contents as a table cell.
    TableCell tableCell2 = (TableCell)tableEditList.getEditor().getCellEditorValue();
    // A copy of the editor's values is inserted at the editor's index, so a duplicate of the
    // edited point sits next to it and can then be changed; the list is redrawn with notify false.
    TableCell tableCell3 = new TableCell();
    tableCell3.x = tableCell2.x;
    tableCell3.y = tableCell2.y;
    tableEditListModel.add(tableEditList.getEditor().getCellEditorIndex(), tableCell3);
    tableEditList.contentsChanged(false);
}

/** Add a table cell with the given data already set to it. */
private void addTableCell(TableCell tableCell) {
    // Always copies into a new object so that tableCellq can be refilled; null gives the point (1,
    // 1).
    TableCell tableCell2 = new TableCell();
    if (tableCell != null) {
        tableCell2.x = tableCell.x;
        tableCell2.y = tableCell.y;
    } else {
        tableCell2.x = 1f;
        tableCell2.y = 1f;
    }
    tableEditListModel.add(tableCell2);
}

/** Changes the table cell currently being edited in the table edit
 * list to that indicated by the current state of the edit
 * cell editor.
 */
private void editTableCell(EditListCellEditor elce) {
    // Copies the committed editor value into the stored point at the editor's index; addTableCell
    // calls this first so the edited point keeps its pending changes.
    TableCell tableCell2 = (TableCell)elce.getCellEditorValue();
    TableCell tableCell3 = (TableCell)tableEditListModel.get(elce.getCellEditorIndex());
    tableCell3.x = tableCell2.x;
    tableCell3.y = tableCell2.y;
}

//-----------------------------------------------------------------------
// TableCellPanel
//-----------------------------------------------------------------------

/** Panel drawn instead of a TableCell in the table edit list. */
private class TableCellPanel extends JPanel
    implements ActionListener, EditListCell, EditListCellRenderer {

    private JPanel yPanel;
    private JButton addButton;
    private JButton removeButton;

    private FloatField xValue;
    private FloatField yValue;

    /**
     * Lays out X and Y fields with insert and remove buttons on the right and a separator below.
     */
    public TableCellPanel() {
        super(new BorderLayout());

        JPanel panel1 = new JPanel(new GridLayout(0,2));
        panel1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        panel1.setOpaque(false);
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.setOpaque(false);
        JLabel xLabel = new JLabel();
        xLabel.setFont(FontGlobals.dialog11);
        xLabel.setText("X:");
        panel2.add(xLabel,BorderLayout.WEST);
        xValue = new FloatField();
        panel2.add(xValue,BorderLayout.CENTER);
        panel1.add(panel2);

        // Y sits in its own panel so that setCell can hide it for TABLED4.
        yPanel = new JPanel(new BorderLayout());
        yPanel.setOpaque(false);
        JLabel yLabel = new JLabel();
        yLabel.setFont(FontGlobals.dialog11);
        yLabel.setText("Y:");
        yPanel.add(yLabel,BorderLayout.WEST);
        yValue = new FloatField();
        yPanel.add(yValue,BorderLayout.CENTER);
        panel1.add(yPanel);

        add(panel1,BorderLayout.CENTER);

        addButton = new JButton();
        addButton.setIcon(IconCache.getPlusIcon());
        addButton.setToolTipText("Insert Data After");
        addButton.setPreferredSize(d20x20);
        addButton.addActionListener(this);
        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove Data");
        removeButton.setPreferredSize(d20x20);
        removeButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new GridLayout(0,2));
        buttonPanel.setOpaque(false);
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        JPanel removePanel = new JPanel();
        removePanel.setOpaque(false);
        removePanel.add(buttonPanel);

        add(removePanel,BorderLayout.EAST);
        add(new JSeparator(),BorderLayout.SOUTH);
    }

    /**
     * Both buttons send actions here; the event source tells removal from insertion.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == removeButton)
            removeTableCell();
        else
            addTableCell();
    }

    public void setCell(Object value, int index) {
        if (!(value instanceof TableCell)) return;
        // tableHasY is read on every fill, so a form change takes effect once setTableType redraws
        // the list.
        yPanel.setVisible(tableHasY);
        xValue.setFloat(((TableCell)value).x);
        yValue.setFloat(((TableCell)value).y);
    }

    /**
     * Reads both fields back, including y while its field is hidden.
     */
    public void getCell(Object value) {
        if (!(value instanceof TableCell)) return;
        ((TableCell)value).x = xValue.toFloat();
        ((TableCell)value).y = yValue.toFloat();
    }

    public void editCell(EditListCellEditor elce) { editTableCell(elce); }
    public void listUpdated() { }

    public void prepareCell(EditList el, Object value, int index, boolean isSelected) {
        setCell(value,index+1);
        // Removal is disabled for the last point, so the table never becomes empty.
        removeButton.setEnabled(tableEditListModel.size()>1);

        if (isSelected)
            setBackground(el.getSelectionBackground());
        else
            setBackground(el.getBackground());
    }

    public Component getCellComponent() { return this; }
    public Component getRendererComponent(EditList el,
                                          Object value, int index, boolean isSelected) {
        prepareCell(el,value,index,isSelected);
        return getCellComponent();
    }
}

//-----------------------------------------------------------------------
// Page 3 Operations: FREQ, FREQ1, FREQ2
//-----------------------------------------------------------------------

/** Called from the editor starting() method.  Initializes the
 * edit list from the given Model data.  If edititem < 0, then this
 * starts entry of a new LoadSet.  Otherwise this starts editing
 * of an existing LoadSet.
 */
private void freqEntryStarting(int edititem) {

    // Clears old rows, then turns each active record into rows; a new set gets one default FREQ
    // row.
    freqEditListModel.clear();
    if (edititem > -1) {
        // Get Model data.
        loadAccessor = Model.getLoadAccessor(edititem);
        int nld = loadAccessor.getCount();
        for (int i=0; i<nld; i++) {
            Load load = loadAccessor.getLoad(i);
            // We only use active data.
            if (load.state == 1) {
                // FREQ
                if (load.lclass == 22) {
                    // FREQ record: ival[0] is the count of frequencies, the first block holds up
                    // to 7 of them in rval[1]..rval[7], and each continuation block holds up to 8
                    // in rval[0]..rval[7]. Each frequency becomes its own FREQ row. A count of 10
                    // gives 7 rows from the first block and 3 from the first continuation block.
                    freqq.type = 0;
                    boolean tof = loadAccessor.getLoadData(i,loaddata);
                    int n = loaddata.ival[0];
                    for (int j=1; j<8 && n>0; j++,n--) {
                        freqq.f1 = loaddata.rval[j];
                        addFreq(freqq);
                    }
                    // Stops once the count is used up or the last call returned false.
                    while (tof && n>0) {
                        tof = loadAccessor.getMoreLoadData(i,loaddata);
                        for (int j=0; j<8 && n>0; j++,n--) {
                            freqq.f1 = loaddata.rval[j];
                            addFreq(freqq);
                        }
                    }
                }
                // FREQ1
                else if (load.lclass == 23) {
                    // FREQ1 and FREQ2 records share one layout (rval[0] F1, rval[1] DF or F2,
                    // ival[2] N), and each gives one row.
                    loadAccessor.getLoadData(i,loaddata);
                    freqq.type = 1;
                    freqq.f1 = loaddata.rval[0];
                    freqq.f2 = loaddata.rval[1];
                    freqq.n = loaddata.ival[2];
                    addFreq(freqq);
                }
                // FREQ2
                else if (load.lclass == 24) {
                    loadAccessor.getLoadData(i,loaddata);
                    freqq.type = 2;
                    freqq.f1 = loaddata.rval[0];
                    freqq.f2 = loaddata.rval[1];
                    freqq.n = loaddata.ival[2];
                    addFreq(freqq);
                }
            }
        }
    } else {
        addFreq(null);
    }
    freqEditList.cancelEditing();
    freqEditList.contentsChanged(true);
}

/** Called from the editor finished() method.  Stores edit list
 * contents to Model loaddata in the given Load lclass
 * (which may be FREQ, FREQ1, or FREQ2).
 */
private void freqEntryFinished(int edititem) {
    freqEditList.stopEditing();
    loadAccessor = Model.getLoadAccessor(edititem);
    int nldSize = loadAccessor.getCount();
    int listSize = freqEditListModel.size();

    int j;
    Freq freq3;
    // Rows overwrite the records at the same positions, and extra rows add new records; each row
    // becomes exactly one record.
    for (j=0; j<listSize; j++) {
        freq3 = (Freq)freqEditListModel.get(j);
        if (j >= nldSize) {
            loadAccessor.addItem();
        }
        if (freq3.type == 0) { // FREQ
            loadq.lclass = 22;
            // A FREQ row is written as a record with a count of 1 and its value in rval[1], so
            // reading it back yields exactly one row.
            loaddata.ival[0] = 1;
            loaddata.rval[1] = freq3.f1;
        } else if (freq3.type == 1) { // FREQ1
            loadq.lclass = 23;
            loaddata.rval[0] = freq3.f1;
            loaddata.rval[1] = freq3.f2;
            loaddata.ival[2] = freq3.n;
        } else if (freq3.type == 2) { // FREQ2
            loadq.lclass = 24;
            loaddata.rval[0] = freq3.f1;
            loaddata.rval[1] = freq3.f2;
            loaddata.ival[2] = freq3.n;
        }
        // Component.
        loadq.state = 1;
        loadAccessor.modifyItem(j,loadq);
        loadAccessor.setLoadData(j,loaddata);
    }
    // Stored records past the last row are deleted.
    for (; j<nldSize; j++) {
        loadAccessor.deleteItem(j);
    }
}

//-----------------------------------------------------------------------

/** Remove the Freq being edited in the Freq edit list. */
private void removeFreq() {
    // Removes the edited row, drops its editor and redraws the list.
    freqEditListModel.remove(freqEditList.getEditor().getCellEditorIndex());
    freqEditList.cancelEditing();
    freqEditList.contentsChanged(false);
}

/** Add a new Freq to the Freq edit list. */
private void addFreq(Freq freq) {
    // Copies into a new object so that the reader can keep refilling freqq; null gives a FREQ row
    // with F1 and F2 of 1 and N of 99.
    Freq freq2 = new Freq();
    if (freq != null) {
        freq2.type = freq.type;
        freq2.f1 = freq.f1;
        freq2.f2 = freq.f2;
        freq2.n = freq.n;
    } else {
        freq2.type = 0;
        freq2.f1 = 1;
        freq2.f2 = 1;
        freq2.n = 99;
    }
    freqEditListModel.add(freq2);
}

/** Changes the Freq currently being edited in the Freq edit list to
 * that indicated by the current state of the edit cell editor.
 */
private void editFreq(EditListCellEditor elce) {
    // Copies the committed editor value, including its type, into the stored row at the editor's
    // index.
    Freq freq2 = (Freq)elce.getCellEditorValue();
    Freq freq3 = (Freq)freqEditListModel.get(elce.getCellEditorIndex());
    freq3.type = freq2.type;
    freq3.f1 = freq2.f1;
    freq3.f2 = freq2.f2;
    freq3.n = freq2.n;
}

//-----------------------------------------------------------------------
// FreqPanel
//-----------------------------------------------------------------------

/** Panel drawn instead of a Freq in the Freq edit list. */
private class FreqPanel extends JPanel
    implements ActionListener, ItemListener, EditListCell, EditListCellRenderer {

    private JPanel fPanel;
    private JPanel f1Panel;
    private JPanel f2Panel;
    private JPanel nPanel;
    private JButton removeButton;

    private JComboBox typeCombo;
    private FloatField fField;
    private FloatField f1Field;
    private FloatField f2Field;
    private IntField nField;
    private JLabel f2Label; // FREQ1:DF / FREQ2:F2

    public FreqPanel() {
        super(new BorderLayout());

        // Three-column grid holding the type combo, a blank cell, then the F, F1, F2/DF and N
        // fields; setType hides the fields the type does not use.
        JPanel panel1 = new JPanel(new GridLayout(0,3));
        panel1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        panel1.setOpaque(false);
        typeCombo = new JComboBox();
        typeCombo.setFont(FontGlobals.dialog11);
        typeCombo.addItem("FREQ");
        typeCombo.addItem("FREQ1");
        typeCombo.addItem("FREQ2");
        typeCombo.addItemListener(this);
        panel1.add(typeCombo);
        // placeholder cell at [0,1]
        panel1.add(new JLabel());
        // F field
        fPanel = new JPanel(new BorderLayout());
        fPanel.setOpaque(false);
        JLabel fLabel = new JLabel();
        fLabel.setFont(FontGlobals.dialog11);
        fLabel.setText("F:");
        fPanel.add(fLabel,BorderLayout.WEST);
        fField = new FloatField();
        fPanel.add(fField,BorderLayout.CENTER);
        panel1.add(fPanel);
        // F1 field
        f1Panel = new JPanel(new BorderLayout());
        f1Panel.setOpaque(false);
        JLabel f1Label = new JLabel();
        f1Label.setFont(FontGlobals.dialog11);
        f1Label.setText("F1:");
        f1Panel.add(f1Label,BorderLayout.WEST);
        f1Field = new FloatField();
        f1Panel.add(f1Field,BorderLayout.CENTER);
        panel1.add(f1Panel);
        // F2 / DF field
        f2Panel = new JPanel(new BorderLayout());
        f2Panel.setOpaque(false);
        f2Label = new JLabel();
        f2Label.setFont(FontGlobals.dialog11);
        f2Label.setText("F2:");
        f2Panel.add(f2Label,BorderLayout.WEST);
        f2Field = new FloatField();
        f2Panel.add(f2Field,BorderLayout.CENTER);
        panel1.add(f2Panel);
        // N field
        nPanel = new JPanel(new BorderLayout());
        nPanel.setOpaque(false);
        JLabel nLabel = new JLabel();
        nLabel.setFont(FontGlobals.dialog11);
        nLabel.setText("N:");
        nPanel.add(nLabel,BorderLayout.WEST);
        nField = new IntField();
        nPanel.add(nField,BorderLayout.CENTER);
        panel1.add(nPanel);

        add(panel1,BorderLayout.CENTER);

        // Visibility of parameters depending on FREQi type set later
        // by setType().
        fPanel.setVisible(true);
        f1Panel.setVisible(false);
        f2Panel.setVisible(false);
        nPanel.setVisible(false);

        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove Frequency");
        removeButton.setPreferredSize(d20x20);
        removeButton.addActionListener(this);
        JPanel removePanel = new JPanel();
        removePanel.setOpaque(false);
        removePanel.add(removeButton);

        add(removePanel,BorderLayout.EAST);
        add(new JSeparator(),BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e) {
        removeFreq();
    }

    // Make visible info fields depending on what type is selected.
    public void itemStateChanged(ItemEvent e) {
        // A selection change fires DESELECTED for the old item and SELECTED for the new one; only
        // the second updates the fields.
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        setType(typeCombo.getSelectedIndex());
    }

    /**
     * FREQ shows F only; FREQ1 and FREQ2 show F1, F2 and N, with the F2 label reading DF for FREQ1
     * and F2 for FREQ2.
     */
    private void setType(int type) {
        if (type == 0) { // FREQ
            fPanel.setVisible(true);
            f1Panel.setVisible(false);
            f2Panel.setVisible(false);
            nPanel.setVisible(false);
        } else if (type == 1) { // FREQ1
            fPanel.setVisible(false);
            f1Panel.setVisible(true);
            f2Panel.setVisible(true);
            nPanel.setVisible(true);
            f2Label.setText("DF:");
        } else { // FREQ2
            fPanel.setVisible(false);
            f1Panel.setVisible(true);
            f2Panel.setVisible(true);
            nPanel.setVisible(true);
            f2Label.setText("F2:");
        }
    }

    public void setCell(Object value, int index) {
        if (!(value instanceof Freq)) return;
        int type = ((Freq)value).type;
        // When the type differs from the one last shown, selecting it fires itemStateChanged,
        // which switches the visible fields.
        typeCombo.setSelectedIndex(type);
        // f1 goes into both F and F1, so switching between FREQ and FREQ1 or FREQ2 keeps the
        // value.
        fField.setFloat(((Freq)value).f1);
        f1Field.setFloat(((Freq)value).f1);
        f2Field.setFloat(((Freq)value).f2);
        nField.setInt(((Freq)value).n);
    }

    public void getCell(Object value) {
        if (!(value instanceof Freq)) return;
        // f1 comes from whichever field the type shows; f2 and n are read for every type.
        int type = typeCombo.getSelectedIndex();
        ((Freq)value).type = type;
        if (type == 0)
            ((Freq)value).f1 = fField.toFloat();
        else
            ((Freq)value).f1 = f1Field.toFloat();
        ((Freq)value).f2 = f2Field.toFloat();
        ((Freq)value).n = nField.toInt();
    }

    public void editCell(EditListCellEditor elce) { editFreq(elce); }
    public void listUpdated() { }

    public void prepareCell(EditList el, Object value, int index, boolean isSelected) {
        setCell(value,index+1);
        removeButton.setEnabled(freqEditListModel.size()>1);

        if (isSelected)
            setBackground(el.getSelectionBackground());
        else
            setBackground(el.getBackground());
    }

    public Component getCellComponent() { return this; }
    public Component getRendererComponent(EditList el,
                                          Object value, int index, boolean isSelected) {
        prepareCell(el,value,index,isSelected);
        return getCellComponent();
    }
}

//-----------------------------------------------------------------------
// Page 4 Operations: RLOADi
//-----------------------------------------------------------------------

private static class Activator implements ActionListener {

    /**
     * Pairs a label with a combo of load sets chosen by the type code and turns the selection into
     * a user ID: a load set gives its own ID, None gives 0 and Constant gives -1. Each change is
     * reported to the listener.
     */
    private ActivatorListener al;
    private int userID = 0;
    /**
     * Type codes 1, 4, 11, 12, 13 and 14 are handled. Type 1 covers lclass 1 and 2, in its filter
     * and in setUserID lookups; each other code covers the lclass of the same number.
     */
    private int type;

    JLabel label; // e.g. "DAREA:"
    private JComboBox value = null;

    public Activator(String altext, int altype, ActivatorListener alal) {
        al = alal;
        type = altype;

        label = new JLabel();
        label.setText(altext);
        label.setFont(FontGlobals.dialog11);

        LoadSetFilter lsf = new LoadSetFilter(true);

        // Only DELAY (12) and DPHASE (13) combos offer Constant; the others offer None only.
        FilteredStateListModel flsm = null;
        if (type == 4) {
            flsm = new FilteredStateListModel(loadsetAccessor,NONE);
            lsf.setLClassFilter(4,false);
        }
        else if (type == 1) {
            flsm = new FilteredStateListModel(loadsetAccessor,NONE);
            lsf.setLClassFilter(1,false);
            lsf.setLClassFilter(2,false);
        } else if (type == 11) {
            flsm = new FilteredStateListModel(loadsetAccessor,NONE);
            lsf.setLClassFilter(11,false);
        } else if (type == 12) {
            flsm = new FilteredStateListModel(loadsetAccessor,CONST_HEADERS);
            lsf.setLClassFilter(12,false);
        } else if (type == 13) {
            flsm = new FilteredStateListModel(loadsetAccessor,CONST_HEADERS);
            lsf.setLClassFilter(13,false);
        } else if (type == 14) {
            flsm = new FilteredStateListModel(loadsetAccessor,NONE);
            lsf.setLClassFilter(14,false);
        }

        flsm.setListFilter(lsf);
        value = new JComboBox(flsm);
        value.setFont(FontGlobals.dialog11);
        value.addActionListener(this);
    }

    /**
     * Runs on every selection change, including changes made by setUserID, so the listener also
     * hears programmatic changes.
     */
    public void actionPerformed(ActionEvent e) {
        Object item = value.getSelectedItem();
        // A null selection leaves userID and the listener untouched.
        if (item == null) return;
        if (item instanceof LoadSet) {
            userID = ((LoadSet)item).userID;
        } else if (item.equals(NONE)) {
            userID = 0;
        } else if (item.equals(CONST_HEADERS[1])) { // "Constant"
            userID = -1;
        }
        al.activatorAction(this);
    }

    /**
     * Stores the ID, refreshes the combo's list, then selects to match: 0 selects index 0 (None)
     * and -1 selects index 1 (Constant). A positive ID is looked up by lclass, and for type 1
     * lclass 2 is tried when lclass 1 has no match. An ID with no match leaves the selection as it
     * was.
     */
    public void setUserID(int n) {
        userID = n;
        if (value == null) return;
        // Refreshed first so that load sets added since the combo was built can be selected.
        if (value.getModel() instanceof FilteredStateListModel)
            ((FilteredStateListModel)(value.getModel())).listUpdated();
        int index = -1;
        if (userID <= 0) {
            value.setSelectedIndex(-userID);
        } else if (type == 4) {
            index = loadsetAccessor.findIndex(4,userID);
        }
        else if (type == 1) {
            index = loadsetAccessor.findIndex(1,userID);
            if (index < 0)
                index = loadsetAccessor.findIndex(2,userID);
        } else if (type == 11) {
            index = loadsetAccessor.findIndex(11,userID);
        } else if (type == 12) {
            index = loadsetAccessor.findIndex(12,userID);
        } else if (type == 13) {
            index = loadsetAccessor.findIndex(13,userID);
        } else if (type == 14) {
            index = loadsetAccessor.findIndex(14,userID);
        }
        if (index > -1) {
            value.setSelectedItem(loadsetAccessor.getItem(index));
        }
    }

    public int getUserID() {
        return userID;
    }

    /**
     * Asks the combo's model to refresh its list; userID is left unchanged.
     */
    public void listUpdated() {
        if (value.getModel() instanceof FilteredStateListModel)
            ((FilteredStateListModel)(value.getModel())).listUpdated();
    }

    public JComponent getLabelComponent() {
        return label;
    }
    public void setLabelText(String text) {
        label.setText(text);
    }
    public JComponent getValueComponent() {
        return value;
    }
}

/** Listener interface to receive events from Activator objects. */
private interface ActivatorListener {
    /**
     * Called by an Activator after each selection change.
     */
    public void activatorAction(Activator a);
}

//-----------------------------------------------------------------------

/** Called from the editor starting() method.  Initializes the
 * edit list from the given Model data.  If edititem < 0, then this
 * starts entry of a new LoadSet.  Otherwise this starts editing
 * of an existing LoadSet.
 */
private void rloadEntryStarting(int edititem) {

    rloadEditListModel.clear();
    if (edititem > -1) {
        // Get Model data.
        loadAccessor = Model.getLoadAccessor(edititem);
        int nld = loadAccessor.getCount();
        for (int i=0; i<nld; i++) {
            Load load = loadAccessor.getLoad(i);
            // We only use active data.
            if (load.state == 1) {
                // RLOAD1
                if (load.lclass == 25) {
                    // RLOAD1 and RLOAD2 share one layout: ival[0] DAREA, ival[1] DELAY, rval[2]
                    // delay value, ival[3] DPHASE, rval[4] phase value, ival[5] TC, ival[6] TD and
                    // ival[7] static load. A continuation block, if any, holds the gravity load in
                    // ival[0].
                    rloadq.type = 0;
                    boolean tof = loadAccessor.getLoadData(i,loaddata);
                    rloadq.darea = loaddata.ival[0];
                    rloadq.delay = loaddata.ival[1];
                    rloadq.rdelay = loaddata.rval[2];
                    rloadq.dphase = loaddata.ival[3];
                    rloadq.rdphase = loaddata.rval[4];
                    rloadq.tc = loaddata.ival[5];
                    rloadq.td = loaddata.ival[6];
                    rloadq.lsid = loaddata.ival[7];
                    // Reset so that a record without a continuation block does not inherit the
                    // previous record's gravity load from the scratch object.
                    rloadq.gsid = 0;
                    if (tof) {
                        loadAccessor.getMoreLoadData(i,loaddata);
                        rloadq.gsid = loaddata.ival[0];
                    }
                    addRload(rloadq);
                }
                // RLOAD2
                else if (load.lclass == 26) {
                    rloadq.type = 1;
                    boolean tof = loadAccessor.getLoadData(i,loaddata);
                    rloadq.darea = loaddata.ival[0];
                    rloadq.delay = loaddata.ival[1];
                    rloadq.rdelay = loaddata.rval[2];
                    rloadq.dphase = loaddata.ival[3];
                    rloadq.rdphase = loaddata.rval[4];
                    rloadq.tc = loaddata.ival[5];
                    rloadq.td = loaddata.ival[6];
                    rloadq.lsid = loaddata.ival[7];
                    rloadq.gsid = 0;
                    if (tof) {
                        loadAccessor.getMoreLoadData(i,loaddata);
                        rloadq.gsid = loaddata.ival[0];
                    }
                    addRload(rloadq);
                }
                // RLOAD3
                else if (load.lclass == 27) {
                    // RLOAD3 record layout is ival[0] grid index, ival[1] component and rval[2]
                    // value.
                    rloadq.type = 2;
                    loadAccessor.getLoadData(i,loaddata);
                    rloadq.grid = loaddata.ival[0];
                    rloadq.comp = loaddata.ival[1];
                    rloadq.a = loaddata.rval[2];
                    addRload(rloadq);
                }
            }
        }
    } else {
        // A new set starts with one default RLOAD1 row.
        addRload(null);
    }
    rloadEditList.cancelEditing();
    rloadEditList.contentsChanged(true);
}

/** Called from the editor finished() method.  Stores edit list
 * contents to Model loaddata in the given Load lclass
 * (which may be RLOAD1, RLOAD2, or RLOAD3).
 */
private void rloadEntryFinished(int edititem) {
    rloadEditList.stopEditing();
    loadAccessor = Model.getLoadAccessor(edititem);
    int nldSize = loadAccessor.getCount();
    int listSize = rloadEditListModel.size();

    int j;
    Rload rload3;
    // Rows overwrite the records at the same positions, extra rows add records, and stored records
    // past the last row are deleted below.
    for (j=0; j<listSize; j++) {
        rload3 = (Rload)rloadEditListModel.get(j);
        if (j >= nldSize) {
            loadAccessor.addItem();
        }
        if (rload3.type == 0) { // RLOAD1
            loadq.lclass = 25;
            loaddata.ival[0] = rload3.darea;
            loaddata.ival[1] = rload3.delay;
            loaddata.rval[2] = rload3.rdelay;
            loaddata.ival[3] = rload3.dphase;
            loaddata.rval[4] = rload3.rdphase;
            loaddata.ival[5] = rload3.tc;
            loaddata.ival[6] = rload3.td;
            loaddata.ival[7] = rload3.lsid;
        } else if (rload3.type == 1) { // RLOAD2
            loadq.lclass = 26;
            loaddata.ival[0] = rload3.darea;
            loaddata.ival[1] = rload3.delay;
            loaddata.rval[2] = rload3.rdelay;
            loaddata.ival[3] = rload3.dphase;
            loaddata.rval[4] = rload3.rdphase;
            loaddata.ival[5] = rload3.tc;
            loaddata.ival[6] = rload3.td;
            loaddata.ival[7] = rload3.lsid;
        } else if (rload3.type == 2) { // RLOAD3
            loadq.lclass = 27;
            loaddata.ival[0] = rload3.grid;
            loaddata.ival[1] = rload3.comp;
            loaddata.rval[2] = rload3.a;
        }
        // Component.
        loadq.state = 1;
        loadAccessor.modifyItem(j,loadq);
        loadAccessor.setLoadData(j,loaddata);
        // The continuation block is written only for a positive gravity load, which matches the
        // reader setting gsid to 0 when no block follows.
        if ((rload3.type==0 || rload3.type==1) && rload3.gsid > 0) {
            loaddata.ival[0] = rload3.gsid;
            loadAccessor.setMoreLoadData(j,loaddata);
        }
    }
    // Stored records past the last row are deleted.
    for (; j<nldSize; j++) {
        loadAccessor.deleteItem(j);
    }
}

//-----------------------------------------------------------------------

/** Remove the Rload being edited in the Rload edit list. */
private void removeRload() {
    rloadEditListModel.remove(rloadEditList.getEditor().getCellEditorIndex());
    rloadEditList.cancelEditing();
    rloadEditList.contentsChanged(false);
}

/** Add a new Rload to the Rload edit list. */
private void addRload(Rload rload) {
    // Always copies into a new object so that the reader can keep refilling rloadq.
    Rload rload2 = new Rload();
    if (rload != null) {
        rload2.type = rload.type;
        rload2.darea = rload.darea;
        rload2.delay = rload.delay;
        rload2.dphase = rload.dphase;
        rload2.lsid = rload.lsid;
        rload2.gsid = rload.gsid;
        rload2.tc = rload.tc;
        rload2.td = rload.td;
        rload2.rdelay = rload.rdelay;
        rload2.rdphase = rload.rdphase;
        rload2.grid = rload.grid;
        rload2.comp = rload.comp;
        rload2.a = rload.a;
    } else {
        rload2.type = 0;
        rload2.darea = 0;
        rload2.delay = 0;
        rload2.dphase = 0;
        rload2.lsid = 0;
        rload2.gsid = 0;
        rload2.tc = 0;
        rload2.td = 0;
        // Delay and phase values start at -1E31F; they are shown only once DELAY or DPHASE is set
        // to Constant.
        rload2.rdelay = -1E31F;
        rload2.rdphase = -1E31F;
        rload2.grid = 0;
        rload2.comp = 1;
        rload2.a = 1;
    }
    rloadEditListModel.add(rload2);
}

/** Changes the Rload currently being edited in the RLOAD edit list to
 * that indicated by the current state of the edit cell editor.
 */
private void editRload(EditListCellEditor elce) {
    // Copies every field of the committed editor value into the stored row at the editor's index,
    // whatever its type.
    Rload rload2 = (Rload)elce.getCellEditorValue();
    Rload rload3 = (Rload)rloadEditListModel.get(elce.getCellEditorIndex());
    rload3.type = rload2.type;
    rload3.darea = rload2.darea;
    rload3.delay = rload2.delay;
    rload3.dphase = rload2.dphase;
    rload3.lsid = rload2.lsid;
    rload3.gsid = rload2.gsid;
    rload3.tc = rload2.tc;
    rload3.td = rload2.td;
    rload3.rdelay = rload2.rdelay;
    rload3.rdphase = rload2.rdphase;
    rload3.grid = rload2.grid;
    rload3.comp = rload2.comp;
    rload3.a = rload2.a;
}

//-----------------------------------------------------------------------
// RLOADPanel
//-----------------------------------------------------------------------

/** Panel drawn instead of a Rload in the Rload edit list. */
private class RloadPanel extends JPanel
    implements ActionListener, ItemListener, ActivatorListener,
               EditListCell, EditListCellRenderer {

    private JPanel rload1Panel; // RLOAD1/2
    private JPanel rload3Panel; // RLOAD3
    private JButton removeButton;

    private JComboBox typeCombo;
    private Activator dareaActivator;
    private Activator delayActivator;
    private Activator dphaseActivator;
    private Activator tcActivator;
    private Activator tdActivator;
    private Activator lsidActivator;
    private Activator gsidActivator;
    private FloatValue delayValue;
    private FloatValue dphaseValue;

    private IntField gridField;
    private JComboBox compCombo;
    private FloatField aField;

    /**
     * Puts the type combo on top and, below it, two parameter panels stacked with OverlayLayout:
     * one for RLOAD1/RLOAD2 with load set combos and constant values, and one for RLOAD3 with
     * grid, component and value. setType shows one of them.
     */
    public RloadPanel() {
        super(new BorderLayout());

        JPanel panel1 = new JPanel();
        panel1.setOpaque(false);
        typeCombo = new JComboBox();
        typeCombo.setFont(FontGlobals.dialog11);
        typeCombo.addItem("RLOAD1");
        typeCombo.addItem("RLOAD2");
        typeCombo.addItem("RLOAD3");
        typeCombo.addItemListener(this);
        panel1.add(typeCombo);

        add(panel1,BorderLayout.NORTH);

        // Overlay the same region in the center with the parameter
        // panels for the loading types - RLOAD1 and RLOAD2 share
        // one panel.
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new OverlayLayout(centerPanel));
        centerPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        centerPanel.setOpaque(false);

        rload1Panel = new JPanel(new GridLayout(0,2));
        rload1Panel.setOpaque(false);
        // The type code picks which sets each combo lists: 11 DAREA sets, 12 DELAY sets, 13 DPHASE
        // sets, 14 frequency tables, 1 for the static load combo and 4 for the gravity load combo.
        dareaActivator = new Activator("DAREA:",11,this);
        rload1Panel.add(dareaActivator.getLabelComponent());
        rload1Panel.add(dareaActivator.getValueComponent());
        delayActivator = new Activator("DELAY:",12,this);
        rload1Panel.add(delayActivator.getLabelComponent());
        rload1Panel.add(delayActivator.getValueComponent());
        // Shown only while DELAY is Constant; activatorAction and setCell toggle it. dphaseValue
        // works the same way for DPHASE.
        delayValue = new FloatValue("");
        rload1Panel.add(delayValue.getLabelComponent());
        rload1Panel.add(delayValue.getValueComponent());
        dphaseActivator = new Activator("DPHASE:",13,this);
        rload1Panel.add(dphaseActivator.getLabelComponent());
        rload1Panel.add(dphaseActivator.getValueComponent());
        dphaseValue = new FloatValue("");
        rload1Panel.add(dphaseValue.getLabelComponent());
        rload1Panel.add(dphaseValue.getValueComponent());
        tcActivator = new Activator("TC Table:",14,this);
        rload1Panel.add(tcActivator.getLabelComponent());
        rload1Panel.add(tcActivator.getValueComponent());
        // The TC and TD combos both list type-14 sets; setType relabels them TB and TP for RLOAD2.
        tdActivator = new Activator("TD Table:",14,this);
        rload1Panel.add(tdActivator.getLabelComponent());
        rload1Panel.add(tdActivator.getValueComponent());
        lsidActivator = new Activator("Static Load:",1,this);
        rload1Panel.add(lsidActivator.getLabelComponent());
        rload1Panel.add(lsidActivator.getValueComponent());
        gsidActivator = new Activator("Gravity Load:",4,this);
        rload1Panel.add(gsidActivator.getLabelComponent());
        rload1Panel.add(gsidActivator.getValueComponent());

        centerPanel.add(rload1Panel);

        rload3Panel = new JPanel(new BorderLayout());
        rload3Panel.setOpaque(false);

        JPanel panel2 = new JPanel(new GridLayout(0,2));
        panel2.setOpaque(false);
        JLabel gridLabel = new JLabel();
        gridLabel.setFont(FontGlobals.dialog11);
        gridLabel.setText("Grid ID:");
        panel2.add(gridLabel);
        gridField = new IntField(8);
        panel2.add(gridField);
        JLabel compLabel = new JLabel();
        compLabel.setFont(FontGlobals.dialog11);
        compLabel.setText("Component:");
        panel2.add(compLabel);
        compCombo = new JComboBox();
        compCombo.setFont(FontGlobals.dialog11);
        compCombo.addItem(" ");
        compCombo.addItem("1");
        compCombo.addItem("2");
        compCombo.addItem("3");
        compCombo.addItem("4");
        compCombo.addItem("5");
        compCombo.addItem("6");
        panel2.add(compCombo);
        JLabel aLabel = new JLabel();
        aLabel.setFont(FontGlobals.dialog11);
        aLabel.setText("Value:");
        panel2.add(aLabel);
        aField = new FloatField();
        panel2.add(aField);

        rload3Panel.add(panel2,BorderLayout.NORTH);
        centerPanel.add(rload3Panel);

        add(centerPanel,BorderLayout.CENTER);

        // Visibility of parameters depending on RLOADi type set later
        // by setType().
        rload1Panel.setVisible(true);
        rload3Panel.setVisible(false);

        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove Loading");
        removeButton.setPreferredSize(d20x20);
        removeButton.addActionListener(this);
        JPanel removePanel = new JPanel();
        removePanel.setOpaque(false);
        removePanel.add(removeButton);

        add(removePanel,BorderLayout.EAST);
        add(new JSeparator(),BorderLayout.SOUTH);
    }

    /**
     * The remove button is the only action source, so every action removes the edited row.
     */
    public void actionPerformed(ActionEvent e) {
        removeRload();
    }

    // Make visible info fields depending on what type is selected.
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        setType(typeCombo.getSelectedIndex());
    }

    /**
     * Keeps DAREA, static load and gravity load mutually exclusive: picking a set in one resets
     * the other two to None. Each reset fires that combo's own action, but with an ID of 0 the > 0
     * checks stop any further cascade. DELAY and DPHASE show their value field only while Constant
     * (-1) is chosen.
     */
    public void activatorAction(Activator a) {
        if (a == dareaActivator) {
            if (a.getUserID() > 0) {
                lsidActivator.setUserID(0);
                gsidActivator.setUserID(0);
            }
        } else if (a == lsidActivator) {
            if (a.getUserID() > 0) {
                dareaActivator.setUserID(0);
                gsidActivator.setUserID(0);
            }
        } else if (a == gsidActivator) {
            if (a.getUserID() > 0) {
                dareaActivator.setUserID(0);
                lsidActivator.setUserID(0);
            }
        } else if (a == delayActivator) {
            delayValue.setVisible(a.getUserID() < 0);
        } else if (a == dphaseActivator) {
            dphaseValue.setVisible(a.getUserID() < 0);
        }
    }

    /**
     * Only the labels differ between RLOAD1 and RLOAD2; the same tc and td fields hold either
     * pair.
     */
    private void setType(int type) {
        if (type == 0) { // RLOAD1
            rload1Panel.setVisible(true);
            rload3Panel.setVisible(false);
            tcActivator.setLabelText("TC Table:");
            tdActivator.setLabelText("TD Table:");
        } else if (type == 1) { // RLOAD2
            rload1Panel.setVisible(true);
            rload3Panel.setVisible(false);
            tcActivator.setLabelText("TB Table:");
            tdActivator.setLabelText("TP Table:");
        } else { // RLOAD3
            rload1Panel.setVisible(false);
            rload3Panel.setVisible(true);
        }
    }

    public void setCell(Object value, int index) {
        if (!(value instanceof Rload)) return;
        // Set type.
        int type = ((Rload)value).type;
        // When the type differs from the one shown, this fires itemStateChanged, which switches
        // the visible panel.
        typeCombo.setSelectedIndex(type);
        // Update the fields of that type.
        if (type==0 || type==1) {
            dareaActivator.setUserID(((Rload)value).darea);
            delayActivator.setUserID(((Rload)value).delay);
            dphaseActivator.setUserID(((Rload)value).dphase);
            lsidActivator.setUserID(((Rload)value).lsid);
            gsidActivator.setUserID(((Rload)value).gsid);
            tcActivator.setUserID(((Rload)value).tc);
            tdActivator.setUserID(((Rload)value).td);
            // Visibility of the value fields follows the stored IDs: they are shown only for
            // Constant (-1).
            delayValue.setVisible(((Rload)value).delay < 0);
            delayValue.setValue(((Rload)value).rdelay);
            dphaseValue.setVisible(((Rload)value).dphase < 0);
            dphaseValue.setValue(((Rload)value).rdphase);
        } else {
            Grid grid;
            // The stored grid index is shown as the grid's user ID, and an out-of-range component
            // is reset to 1 before it is selected.
            grid = Model.getGridAccessor().getGrid( ((Rload)value).grid );
            gridField.setInt(grid.userID);
            if (((Rload)value).comp < 0 || ((Rload)value).comp > 6)
                ((Rload)value).comp = 1;
            compCombo.setSelectedIndex(((Rload)value).comp);
            aField.setFloat(((Rload)value).a);
        }
    }

    /**
     * Reads only the fields of the selected type; the row's fields for the other type keep their
     * earlier values.
     */
    public void getCell(Object value) {
        if (!(value instanceof Rload)) return;
        // Set type.
        int type = typeCombo.getSelectedIndex();
        ((Rload)value).type = type;
        // Read the fields of that type.
        if (type==0 || type==1) {
            ((Rload)value).darea = dareaActivator.getUserID();
            ((Rload)value).delay = delayActivator.getUserID();
            ((Rload)value).dphase =  dphaseActivator.getUserID();
            ((Rload)value).lsid = lsidActivator.getUserID();
            ((Rload)value).gsid = gsidActivator.getUserID();
            ((Rload)value).tc = tcActivator.getUserID();
            ((Rload)value).td = tdActivator.getUserID();
            ((Rload)value).rdelay = delayValue.getValue();
            ((Rload)value).rdphase = dphaseValue.getValue();
        } else {
            int index;
            // An unknown grid user ID falls back to index 0.
            index = Model.getGridAccessor().findUserID(gridField.toInt());
            ((Rload)value).grid = ((index > -1) ? index : 0);
            index = compCombo.getSelectedIndex();
            ((Rload)value).comp = index;
            ((Rload)value).a = aField.toFloat();
        }
    }

    public void editCell(EditListCellEditor elce) { editRload(elce); }
    /**
     * Refreshes every load set combo; Page4.willShow calls this on both panels of the list.
     */
    public void listUpdated() {
        dareaActivator.listUpdated();
        delayActivator.listUpdated();
        dphaseActivator.listUpdated();
        lsidActivator.listUpdated();
        gsidActivator.listUpdated();
        tcActivator.listUpdated();
        tdActivator.listUpdated();
    }

    public void prepareCell(EditList el, Object value, int index, boolean isSelected) {
        setCell(value,index+1);
        removeButton.setEnabled(rloadEditListModel.size()>1);

        if (isSelected)
            setBackground(el.getSelectionBackground());
        else
            setBackground(el.getBackground());
    }

    public Component getCellComponent() { return this; }
    public Component getRendererComponent(EditList el,
                                          Object value, int index, boolean isSelected) {
        prepareCell(el,value,index,isSelected);
        return getCellComponent();
    }
}

//-----------------------------------------------------------------------
// Trail pages
//-----------------------------------------------------------------------

private void setCanFinish() {
    // Finish stays off, with the reason "Need Data", until Page0.leaving has added a new set;
    // otherwise it is on for every page.
    if (needBeginEdit) {
        setFinishEnabled(false,"Need Data");
        return;
    }
    setFinishEnabled(true);
}

//-----------------------------------------------------------------------

private class Page0 extends AbstractTrailPage {
    public Page0() {
        // Name at the top, annotation at the bottom, and the type buttons in the centre.
        super(new AnnoBorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        add(namePanel,BorderLayout.NORTH);
        add(annoPanel,BorderLayout.SOUTH);

        JPanel top = new JPanel(new BorderLayout());
        top.add(page0Panel,BorderLayout.NORTH);
        add(top,BorderLayout.CENTER);
    }

    public void willShow() {
        super.willShow();
        // First page, so Back is off and Next is always on.
        setBackEnabled(false);
        setNextEnabled(true);
        setCanFinish();

        if (previousPage < 0) { // Don't do this when returning from p.1
            nameTextField.selectAll();
            nameTextField.requestFocus();
        }
    }

    public void leaving(int direction) {
        // Maps the selected button to lclass on every exit, so the later pages and finished() see
        // the current choice.
        if (jRadioButton1.isSelected())
            lclass = 8;
        else if (jRadioButton2.isSelected())
            lclass = 11;
        else if (jRadioButton3.isSelected())
            lclass = 12;
        else if (jRadioButton4.isSelected())
            lclass = 13;
        else if (jRadioButton5.isSelected())
            lclass = 14;
        else if (jRadioButton7.isSelected())
            lclass = 10;
        else
            lclass = 9;

        // Adds a new set once, on the first exit. Its index is taken as the count before addItem,
        // the type's list starts fresh with one default row, and the type buttons are locked so
        // that the set's records always match its type.
        if (needBeginEdit) {
            loadsetq.name = nameTextField.getText();
            loadsetq.lclass = lclass;
            trailIndex = Model.getLoadSetAccessor().getCount();
            Model.getLoadSetAccessor().addItem(loadsetq);

            // Start a fresh entry list for the chosen type.
            if (lclass == 8)
                rloadEntryStarting(-1);
            else if (lclass == 11)
                dofEntryStarting(-1);
            else if (lclass == 12)
                dofEntryStarting(-1);
            else if (lclass == 13)
                dofEntryStarting(-1);
            else if (lclass == 14)
                tableEntryStarting(-1,false);
            else if (lclass == 10)
                tableEntryStarting(-1,true);
            else if (lclass == 9)
                freqEntryStarting(-1);

            jRadioButton1.setEnabled(false);
            jRadioButton2.setEnabled(false);
            jRadioButton3.setEnabled(false);
            jRadioButton4.setEnabled(false);
            jRadioButton5.setEnabled(false);
            jRadioButton6.setEnabled(false);
            jRadioButton7.setEnabled(false);
            needBeginEdit = false;
        }

        // Next jumps straight to the page for the type; Back from pages 2, 3 and 4 returns here.
        if (direction > 0) {
            if (lclass == 8)
                gotoPage(4);
            else if (lclass == 11)
                gotoPage(1);
            else if (lclass == 12)
                gotoPage(1);
            else if (lclass == 13)
                gotoPage(1);
            else if (lclass == 14)
                gotoPage(2);
            else if (lclass == 10)
                gotoPage(2);
            else if (lclass == 9)
                gotoPage(3);
        }
    }
}

//-----------------------------------------------------------------------

private class Page1 extends AbstractTrailPage {
    public Page1() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(page1Panel,BorderLayout.CENTER);
    }
    /**
     * Refreshes the grid chooser. Next stays off because each entry page is the last one.
     */
    public void willShow() {
        gridChoosePanel.willShow();
        setBackEnabled(true);
        setNextEnabled(false);
        setCanFinish();
    }
    /**
     * Unlike pages 2 to 4, this page makes no gotoPage(0) call on Back; page 0 is the page added
     * just before it.
     */
    public void leaving(int direction) {
    }
}

//-----------------------------------------------------------------------

private class Page2 extends AbstractTrailPage {
    public Page2() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(page2Panel,BorderLayout.CENTER);
    }
    public void willShow() {
        super.willShow();
        setBackEnabled(true);
        setNextEnabled(false);
        setCanFinish();
    }
    public void leaving(int direction) {
        // Back skips the other entry pages and returns to page 0.
        if (direction < 0)
            gotoPage(0);
    }
}

//-----------------------------------------------------------------------

private class Page3 extends AbstractTrailPage {
    public Page3() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(page3Panel,BorderLayout.CENTER);
    }
    public void willShow() {
        super.willShow();
        setBackEnabled(true);
        setNextEnabled(false);
        setCanFinish();
    }
    public void leaving(int direction) {
        if (direction < 0)
            gotoPage(0);
    }
}

//-----------------------------------------------------------------------

private class Page4 extends AbstractTrailPage {
    public Page4() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(page4Panel,BorderLayout.CENTER);
    }
    public void willShow() {
        super.willShow();
        // Refreshes the load set combos in both the renderer and the editor panel, so sets changed
        // in the Model since the last visit can be chosen.
        rloadEditList.getRenderer().listUpdated();
        rloadEditList.getEditor().listUpdated();
        setBackEnabled(true);
        setNextEnabled(false);
        setCanFinish();
    }
    public void leaving(int direction) {
        if (direction < 0) gotoPage(0);
    }
}

//-----------------------------------------------------------------------

}
