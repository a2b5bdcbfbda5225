/*
 * Lists shape morphing sets and runs a multi-page trail that creates or edits one set through the
 * Model accessors. MainPanel offers copy, paste, delete, new and edit on the list, and sets the
 * shared trailIndex to -1 for a new set or to the selected mapped index before startShapeTrail
 * shows the ShapeTrail card. ShapeTrail's starting() fills shared widgets from the stored set or
 * from defaults. For a new set, Page0.leaving adds the item and begins the edit; the later pages
 * change domains, perturbations and freeform options, and finished() or canceled() then commits or
 * rolls back. SpecialValue maps stored integer codes to combo box positions, with symmetry choices
 * taken from symTypes and narrowed by incompatibility masks.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.BooleanValue;
import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IntValue;
import evneria.ds04.ListPickListener;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.DeformMeshAccessor;
import evneria.ds10.Model;
import evneria.ds10.ShapeSetAccessor;
import evneria.ds21.CoordSelectPanel;
import evneria.ds21.Grid;
import evneria.ds21.GridSelectPanel;
import evneria.ds21.OrderedGridChoosePanel;
import evneria.ds90.DeformMesh;
import evneria.ds90.ResultFilter;

/**
 * Realm panel whose layout is a CardLayout: the main list panel and, once created, the trail card
 * under the SHAPETRAIL key.
 */
public class ShapeSetRealmPanel
    extends AbstractRealmPanel
{
    private SelectorOwner owner;

    /**
     * Card key used both when the trail is added and when it is shown, so the two calls must keep
     * the same string.
     */
    private final String SHAPETRAIL = "shapeTrail";

    /**
     * Created on the first startShapeTrail call and then kept as a card, so every later start
     * reuses the same trail and its widgets.
     */
    private ShapeTrail shapeTrail = null;

    private Grid gridq;
    /**
     * Reusable records: the trail fills shapeSetq and shapeSetData from its widgets before each
     * write to the accessor, and finished() fills designVariableq for a new design variable.
     */
    private ShapeSet shapeSetq;
    private ShapeSetData shapeSetData;
    private DesignVariable designVariableq;

    /**
     * The scratch records are built before MainPanel so they exist before any trail can run.
     */
    public ShapeSetRealmPanel(SelectorOwner owner, ResourceBundle bundle)
    {
        this.owner = owner;

        gridq = new Grid();
        shapeSetq = new ShapeSet();
        shapeSetData = new ShapeSetData();
        designVariableq = new DesignVariable();

        addMainPanel(new MainPanel());
    }

    /**
     * Adds the trail card only once, shows it, then starts it; start() runs after the card is
     * visible and after trailIndex has been set by newItem or editItem.
     */
    public void startShapeTrail()
    {
        if (shapeTrail == null) {
            shapeTrail = new ShapeTrail(this);
            add(shapeTrail, SHAPETRAIL);
        }

        ((CardLayout)getLayout()).show(this, SHAPETRAIL);
        shapeTrail.start();
    }

    /**
     * Only acts when a trail exists and is on screen; otherwise there is nothing to cancel and the
     * call does nothing.
     */
    public void cancelTrail()
    {
        if (shapeTrail != null && shapeTrail.isVisible()) {
            shapeTrail.pushCancel();
        }
    }

    /**
     * Index of the shape set the trail works on, shared by MainPanel and ShapeTrail. A value of -1
     * means a new set; Page0.leaving then replaces it with the index the new item receives.
     */
    private int trailIndex = -1;

    /**
     * Kinds of SpecialValue; each kind fixes which items its combo box holds and how positions map
     * to stored codes.
     */
    public static final int SPECIALVALUE_FTYPE = 0;
    public static final int SPECIALVALUE_COARSETYPE = 1;
    public static final int SPECIALVALUE_SYMTYPE = 2;
    public static final int SPECIALVALUE_GRIDFR = 3;

    /**
     * List view of all shape sets; its edit actions either work directly on the accessor under
     * undo groups or hand off to the trail.
     */
    private class MainPanel
        extends ModulePanel
        implements ListPickListener
    {
        GenericListPanel listPanel1;

        public MainPanel()
        {
            super(new BorderLayout());

            initComponents();

            // The empty item is labelled with editItemText(). Multiple interval selection lets
            // copy and delete act on several sets at once.
            listPanel1 = new GenericListPanel(this,
                                              Model.getShapeSetAccessor(),
                                              EmptyListItem.get(editItemText()));
            listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            add(listPanel1, BorderLayout.CENTER);
        }

        private void initComponents()
        {
        }

        public String editItemText()
        {
            return "Shape Set";
        }

        public boolean canCopy()
        {
            return !listPanel1.isSelectionEmpty();
        }

        /**
         * Puts the selected mapped indices into clipboard slot 20, the slot that canPaste and
         * paste read back.
         */
        public void copy()
        {
            if (!canCopy()) return;

            Model.getClipboard().copyRefs(20,
                                          listPanel1.getSelectedMappedIndices());

            setButtonsEnabled();
        }

        public boolean canPaste()
        {
            return Model.getClipboard().isDataAvail(20);
        }

        /**
         * Duplicates each clipboard reference inside one undo group, so a multi-item paste is
         * undone in a single step.
         */
        public void paste()
        {
            if (!canPaste()) return;

            int[] refs = Model.getClipboard().getRefs(20);
            // With three references the undo step is named "Paste Shape Sets"; with one it is
            // "Paste Shape Set".
            if (refs.length > 1) {
                Model.undoOpen("Paste Shape Sets");
            } else {
                Model.undoOpen("Paste Shape Set");
            }
            for (int i = 0; i < refs.length; i++) {
                Model.getShapeSetAccessor().dupItem(refs[i]);
            }
            Model.undoClose();

            // Refreshes the list so the duplicated sets appear.
            listPanel1.listUpdated();
        }

        public boolean canDelete()
        {
            return !listPanel1.isSelectionEmpty();
        }

        /**
         * Multi-selection deletes all chosen sets in one undo group. A single deletion afterwards
         * reselects the same row position.
         */
        public void delete()
        {
            if (!canDelete()) return;

            int i;
            int count = listPanel1.getSelectedCount();
            if (count > 1) {
                int[] sel = listPanel1.getSelectedMappedIndices();
                listPanel1.clearSelection();
                Model.undoOpen("Delete Shape Sets");
                // Walks the selection from its last entry to its first, so while the indices
                // ascend each deletion leaves the lower indices still to be deleted in place.
                for (i = sel.length - 1; i >= 0; i--) {
                    Model.getShapeSetAccessor().deleteItem(sel[i]);
                }
                Model.undoClose();
                listPanel1.listUpdated();
            } else if (count == 1) {
                int sel = listPanel1.getSelectedMappedIndex();
                // Visible row position saved before deletion. After the refresh it selects
                // whatever row now sits there; deleting row 2 of 5, for example, leaves the former
                // row 3 selected.
                int index = listPanel1.getSelectedIndex();
                listPanel1.clearSelection();
                Model.undoOpen("Delete Shape Set");
                Model.getShapeSetAccessor().deleteItem(sel);
                Model.undoClose();
                listPanel1.listUpdated();
                listPanel1.setSelectedIndex(index);
            }
        }

        /**
         * -1 makes starting() take the new-set branch.
         */
        public void newItem()
        {
            trailIndex = -1;
            startShapeTrail();
        }

        public boolean canEditItem()
        {
            return listPanel1.getSelectedCount() == 1;
        }

        public void editItem()
        {
            if (!canEditItem()) return;

            // The mapped index, not the visible row, is what the accessor calls in the trail
            // expect.
            trailIndex = listPanel1.getSelectedMappedIndex();
            startShapeTrail();
        }

        /**
         * Updates the window's edit menu from the can* checks and puts the set's design variable
         * description in the status line when exactly one set is selected.
         */
        private void setButtonsEnabled()
        {
            MainWindow.setEditMenuItemsEnabled(editItemText(),
                                               true,
                                               canEditItem(),
                                               canCopy(),
                                               canPaste(),
                                               canDelete());

            MainWindow.clearStatusText();
            if (listPanel1.getSelectedCount() == 1) {
                int tindex = listPanel1.getSelectedMappedIndex();
                ShapeSet shapeSet = Model.getShapeSetAccessor().getShapeSet(tindex);
                // A dvar of -1 or below means no design variable is linked, so the status line
                // stays cleared.
                if (shapeSet.dvar > -1) {
                    MainWindow.setStatusText(Model.getDesignVariableAccessor().getDesignVariable(shapeSet.dvar).getDescription());
                }
            }
        }

        /**
         * Refreshes the list, then the menu state, then the canvas view, so all three reflect the
         * current model.
         */
        public void willShow()
        {
            super.willShow();
            listPanel1.listUpdated(true,
                                   false);
            setButtonsEnabled();
            showShapeSet();
        }

        /**
         * Individual picks are ignored; pickSequenceDone updates everything once the selection
         * settles.
         */
        public void pickItem(int index)
        {
        }

        public void unpickItem(int index)
        {
        }

        public void pickSequenceDone()
        {
            setButtonsEnabled();

            showShapeSet();
        }

        public void doubleClickItem(int index)
        {
            editItem();
        }

        /**
         * Clears labels and vectors first, so the canvases show nothing extra unless exactly one
         * set is selected. For that set, class 2 also passes its index to modifyDomainSelection(7,
         * index); other classes reset it with (0, 0).
         */
        public void showShapeSet()
        {
            Model.modifyLabel(0, 0);
            Model.vectorClear();
            int index = listPanel1.getSelectedMappedIndex();
            if (listPanel1.getSelectedCount() == 1 && index > -1) {
                Model.getShapeSetAccessor().showItem(index);
                if (Model.getShapeSetAccessor().getSClass(index) == 2) {
                    Model.modifyDomainSelection(7, index);
                } else {
                    Model.modifyDomainSelection(0, 0);
                }
            }
            MainWindow.repaintAllCanvases();
        }
    }

    /**
     * Wizard for one shape set. Most widgets live as trail fields shared across pages, and pages
     * move among themselves with gotoPage and the returnPage and coordReturnPage fields.
     */
    private class ShapeTrail
        extends AbstractTrail
    {
        /**
         * Filled by Model.getControlData in showEdit. Element 0 is the perturbation count and
         * element 1 is the grid count shown by updateDvgridStat.
         */
        private int[] iEditStats = new int[2];
        private float[] rEditStats = new float[1];

        /**
         * 2 for a Domain Morphing Set and 1 for a Raw Morphing Set, fixed by Page0.leaving from
         * the type radio buttons.
         */
        private int sclass;

        /**
         * Builds all shared widgets before the pages, because the page constructors place
         * namePanel, page0Panel, page2Panel and the others into their layouts.
         */
        public ShapeTrail(AbstractRealmPanel realmPanel)
        {
            super(realmPanel);
            JLabel label;

/*****  Naming and Annotation Panel  *********************************************/

            namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
            label = new JLabel();
            label.setFont(FontGlobals.dialog11);
            label.setText("Name:");
            namePanel.add(label);
            nameTextField = new JTextField();
            nameTextField.setColumns(32);
            nameTextField.setFont(FontGlobals.dialog11);
            namePanel.add(nameTextField);

            annoPanel = new AnnotationPanel(true);
            annoPanel.setRows(10);

/*****  Type, Design Variable Panel  *********************************************/

            page0Panel = new JPanel(new BorderLayout());
            JPanel panel;

            panel = new JPanel(new GridLayout(0, 1));
            JLabel label0 = new JLabel();
            label0.setFont(FontGlobals.dialog11);
            label0.setText("Type:");
            jRadioButton1 = new JRadioButton();
            jRadioButton1.setFont(FontGlobals.dialog11);
            jRadioButton1.setText("Domain Morphing Set");
            jRadioButton1.setSelected(true);
            jRadioButton2 = new JRadioButton();
            jRadioButton2.setFont(FontGlobals.dialog11);
            jRadioButton2.setText("Raw Morphing Set");
            ButtonGroup group = new ButtonGroup();
            group.add(jRadioButton1);
            group.add(jRadioButton2);
            panel.add(label0);
            panel.add(jRadioButton1);
            panel.add(jRadioButton2);
            panel.add(new JPanel());
            // Selecting or deselecting the domain type re-evaluates whether the freeform level can
            // be chosen.
            jRadioButton1.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e)
                {
                    enableFtypeField();
                }
            });
            page0Panel.add(panel, BorderLayout.NORTH);

            panel = new JPanel(new GridLayout(0, 2));

            // New sets start with the header entry "New Variable [-1.0, 1.0]". Choosing it leaves
            // dvar below 0, which makes finished() create a variable with that range.
            designVariable =
                new DesignVariableValue("Design Variable",
                                        0, true);
            designVariable.setHeaderString("New Variable [-1.0, 1.0]");
            panel.add(designVariable.getLabelComponent());
            panel.add(designVariable.getValueComponent());

            // Toggling freeform also re-evaluates the freeform level field through
            // enableFtypeField.
            splitV = new BooleanValue("Freeform:",
                                      "Yes",
                                      "No",
                                      new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    enableFtypeField();
                }
            });
            panel.add(splitV.getLabelComponent());
            panel.add(splitV.getValueComponent());

            // Holds the split level that finished() stores as shapeSetq.split when freeform is on.
            ftypeV = new SpecialValue("Freeform Level:", SPECIALVALUE_FTYPE);
            panel.add(ftypeV.getLabelComponent());
            panel.add(ftypeV.getValueComponent());

            maxpertV = new FloatValue("Maximum Perturbation:");
            panel.add(maxpertV.getLabelComponent());
            panel.add(maxpertV.getValueComponent());
            scaleV = new FloatValue("Sensitivity Scaling:");
            panel.add(scaleV.getLabelComponent());
            panel.add(scaleV.getValueComponent());
            rinitV = new FloatValue("Initial Randomness:");
            panel.add(rinitV.getLabelComponent());
            panel.add(rinitV.getValueComponent());

            page0Panel.add(panel, BorderLayout.SOUTH);

/*****  Edit Perturbations Panel  ************************************************/

            page2Panel = new Responder(new GridLayout(0, 2));
            page2Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                  "Change Perturbations on Selected Grids",
                                                                  TitledBorder.DEFAULT_JUSTIFICATION,
                                                                  TitledBorder.DEFAULT_POSITION,
                                                                  FontGlobals.dialog10));

            clear2Button = new JButton();
            clear2Button.setFont(FontGlobals.dialog11);
            clear2Button.setText("Clear Perturbations");
            // Positions 0, 1 and 2 select fixed, surface-normal and edge-normal perturbation in
            // Page2.actionPerformed. Only position 0 uses the X, Y, Z fields.
            dirCombo = new JComboBox();
            dirCombo.setFont(FontGlobals.dialog11);
            dirCombo.addItem("Fixed Direction");
            dirCombo.addItem("Normal to Surfaces");
            dirCombo.addItem("Normal to Edges");
            page2Panel.add(new JPanel());
            page2Panel.add(dirCombo);

            JLabel label2 = new JLabel();
            label2.setFont(FontGlobals.dialog11);
            label2.setText("Choose Direction:");

            JPanel bpanel = new JPanel(new GridLayout(0, 2));
            by2GridsButton = new JButton();
            by2GridsButton.setText("By 2 Grids...");
            by2GridsButton.setFont(FontGlobals.dialog11);
            // Both grid buttons set Page3 to return to page 2 and set how many grids it waits for:
            // 2 here, 3 for by3GridsButton.
            by2GridsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    returnPage = 2;
                    page3.clear(2);
                    gotoPage(3);
                }
            });
            bpanel.add(by2GridsButton);
            by3GridsButton = new JButton();
            by3GridsButton.setText("By 3 Grids...");
            by3GridsButton.setFont(FontGlobals.dialog11);
            by3GridsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    returnPage = 2;
                    page3.clear(3);
                    gotoPage(3);
                }
            });
            bpanel.add(by3GridsButton);

            page2Panel.add(label2);
            page2Panel.add(bpanel);

            JLabel label3 = new JLabel();
            label3.setFont(FontGlobals.dialog11);
            label3.setText("X:");
            dvgridXdir = new FloatField(12);
            dvgridXdir.setFont(FontGlobals.dialog11);
            page2Panel.add(label3);
            page2Panel.add(dvgridXdir);
            JLabel label4 = new JLabel();
            label4.setFont(FontGlobals.dialog11);
            label4.setText("Y:");
            dvgridYdir = new FloatField(12);
            dvgridYdir.setFont(FontGlobals.dialog11);
            page2Panel.add(label4);
            page2Panel.add(dvgridYdir);
            JLabel label5 = new JLabel();
            label5.setFont(FontGlobals.dialog11);
            label5.setText("Z:");
            dvgridZdir = new FloatField(12);
            dvgridZdir.setFont(FontGlobals.dialog11);
            page2Panel.add(label5);
            page2Panel.add(dvgridZdir);

            JLabel label6 = new JLabel();
            label6.setFont(FontGlobals.dialog11);
            label6.setText("Magnitude:");
            dvgridMag = new FloatField(12);
            dvgridMag.setFont(FontGlobals.dialog11);
            page2Panel.add(label6);
            page2Panel.add(dvgridMag);

            setDvgridButton = new JButton();
            setDvgridButton.setFont(FontGlobals.dialog11);
            setDvgridButton.setText("Add Perturbation");
            page2Panel.add(clear2Button);
            page2Panel.add(setDvgridButton);

            fromDeformButton = new JButton();
            fromDeformButton.setFont(FontGlobals.dialog11);
            fromDeformButton.setText("Convert Deform Result...");
            page2Panel.add(new JPanel());
            page2Panel.add(fromDeformButton);

            dvgridStat = new JLabel();
            dvgridStat.setFont(FontGlobals.dialog11);
            dvgridStat.setHorizontalAlignment(SwingConstants.CENTER);

/*****  Convert Deformations Panel  **********************************************/

            page4Panel = new JPanel(new GridLayout(0, 2));
            // Defaults to 1 so a deform conversion applies the result unscaled unless edited.
            // Page4 refreshes it from the mesh it creates.
            deformScale = new FloatField();
            deformScale.setFloat(1f);
            JLabel label11 = new JLabel();
            label11.setFont(FontGlobals.dialog11);
            label11.setText("Scale Factor");
            page4Panel.add(label11);
            page4Panel.add(deformScale);

/*****  Freeform Options Panel  **************************************************/

            page5Panel = new Responder(new GridLayout(0, 2));

            // Any field going empty or non-empty re-runs the finish check, which needs symN filled
            // when a cyclic symmetry is chosen.
            FieldListener emptyListener = new FieldListener() {
                public void fieldEmpty(boolean empty)
                {
                    setCanFinish();
                }
            };

            // The real coarse parameter is only editable when the coarse method code is 1
            // ("Diameter"). Code 0 disables it.
            coarseType = new SpecialValue("Coarse Method:",
                                          SPECIALVALUE_COARSETYPE,
                                          new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if (coarseType.getValue() == 1) {
                        coarseRval.setEnabled(true);
                    } else {
                        coarseRval.setEnabled(false);
                    }
                    setCanFinish();
                }
            });
            page5Panel.add(coarseType.getLabelComponent());
            page5Panel.add(coarseType.getValueComponent());

            coarseRval = new FloatValue("Real Coarse Parameter:",
                                        emptyListener);
            page5Panel.add(coarseRval.getLabelComponent());
            page5Panel.add(coarseRval.getValueComponent());

            page5Panel.add(new JPanel());
            page5Panel.add(new JPanel());

            // Clicking the coordinate value opens page 6 for this value and tells page 6 to return
            // to page 5.
            symCoord = new CoordValue("Symmetry Coord. Sys.:",
                                      new CoordValueListener() {
                public void changeCoord(CoordValue coordValue)
                {
                    currentCoordValue = coordValue;
                    coordReturnPage = 5;
                    gotoPage(6);
                }
            });
            page5Panel.add(symCoord.getLabelComponent());
            page5Panel.add(symCoord.getValueComponent());

            // Chains the three symmetry selectors. Changing symmetry 1 rebuilds symmetry 2 without
            // the entries symmetry 1 excludes, and changing symmetry 2 rebuilds symmetry 3 without
            // the entries excluded by the union of both incompat masks. Each rebuild resets that
            // selector to its first entry.
            ActionListener symTypeListener = new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if (e.getSource() == symType1.getValueComponent()) {
                        int incompat = symType1.getIncompat();
                        symType2.setIncompat(incompat);
                    } else if (e.getSource() == symType2.getValueComponent()) {
                        // The OR of both masks means symmetry 3 can offer no entry that clashes
                        // with either earlier choice.
                        int incompat = symType1.getIncompat();
                        incompat |= symType2.getIncompat();
                        symType3.setIncompat(incompat);
                    }

                    enableSymFields();
                    setCanFinish();
                }
            };

            symType1 = new SpecialValue("Symmetry 1:",
                                        SPECIALVALUE_SYMTYPE, symTypeListener);
            page5Panel.add(symType1.getLabelComponent());
            page5Panel.add(symType1.getValueComponent());

            symType2 = new SpecialValue("Symmetry 2:",
                                        SPECIALVALUE_SYMTYPE, symTypeListener);
            page5Panel.add(symType2.getLabelComponent());
            page5Panel.add(symType2.getValueComponent());

            symType3 = new SpecialValue("Symmetry 3:",
                                        SPECIALVALUE_SYMTYPE, symTypeListener);
            page5Panel.add(symType3.getLabelComponent());
            page5Panel.add(symType3.getValueComponent());

            // -1 is the value starting() also gives a new set; setCanFinish blocks finishing only
            // when this field is enabled and empty.
            symN = new IntValue("No. of Cyclic Sections:", -1, emptyListener);
            page5Panel.add(symN.getLabelComponent());
            page5Panel.add(symN.getValueComponent());

            page5Panel.add(new JPanel());
            page5Panel.add(new JPanel());
            gfrFrac = new FloatValue("Grid Fraction:");
            page5Panel.add(gfrFrac.getLabelComponent());
            page5Panel.add(gfrFrac.getValueComponent());

            page5Panel.add(new JPanel());
            page5Panel.add(new JPanel());

            JButton advancedButton = new JButton();
            advancedButton.setText("Advanced...");
            advancedButton.setFont(FontGlobals.dialog11);
            // The advanced page is reached only from here, and Page7 always returns to page 5.
            advancedButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    gotoPage(7);
                }
            });
            page5Panel.add(new JPanel());
            page5Panel.add(advancedButton);

/*****  Choose Axes Sys Panel  ***************************************************/

            coordPanel = new CoordSelectPanel(new ListSelectorOwner() {
                public void selectionDone()
                {
                    pushNext();
                }

                public void selectionDoubleClicked()
                {
                    pushNext();
                }

                public void selectionMaybeChanged()
                {
                    currentCoordValue.setValue(coordPanel.getSelectedMappedIndex());
                    MainWindow.repaintAllCanvases();
                }
            });

/*****  Advanced Freeform Options Panel  *****************************************/

            page7Panel = new Responder(new GridLayout(0, 2));

            symTol = new FloatValue("Symmetry Tolerance:");
            page7Panel.add(symTol.getLabelComponent());
            page7Panel.add(symTol.getValueComponent());

            page7Panel.add(new JPanel());
            page7Panel.add(new JPanel());
            gfrType = new SpecialValue("Grid Fraction Bound:",
                                       SPECIALVALUE_GRIDFR);
            page7Panel.add(gfrType.getLabelComponent());
            page7Panel.add(gfrType.getValueComponent());

            gfrTol = new FloatValue("Grid Fraction Tolerance:");
            page7Panel.add(gfrTol.getLabelComponent());
            page7Panel.add(gfrTol.getValueComponent());

            // An incompat of 0 lets every symTypes entry through, since any mask ANDed with 0 is
            // 0. Symmetry 2 and 3 keep only "None" until the listener rebuilds them.
            symType1.setIncompat(0);
            splitV.setValue(false);

/*****  Top Level  ***************************************************************/

            trailLabel.setText("Edit Shape Morphing Set");

            addTrailPage(new Page0(), "Choose Name and Type");
            addTrailPage(new Page1(), "Select Domains to Act Upon");
            addTrailPage(new Page2(), "Edit Perturbations");
            page3 = new Page3();
            addTrailPage(page3, "Choose Direction");
            page4 = new Page4();
            addTrailPage(page4, "Choose Deform Result");
            addTrailPage(new Page5(), "Edit Freeform Options");
            addTrailPage(new Page6(), "Choose Coordinate System");
            addTrailPage(new Page7(), "Advanced Freeform Options");
        }

        /**
         * Clears any deform result choice. If Page0.leaving or starting() already began an edit,
         * the edit is cancelled. A set added by this trail is also rejected, while a new set
         * cancelled on page 0 was never added and needs nothing undone.
         */
        protected void canceled()
        {
            page4.clearResult();

            if (!needBeginEdit) {
                Model.getShapeSetAccessor().cancelEditItem(trailIndex);
                if (makingNew) {
                    Model.getShapeSetAccessor().rejectAdd();
                }
            }
        }

        /**
         * Copies every widget into shapeSetq and shapeSetData and writes them to the accessor. For
         * a new set it first confirms the add inside an undo group, creating a design variable if
         * none was chosen. Finally it updates two solver integers from the freeform state of all
         * sets.
         */
        protected void finished()
        {
            ShapeSetAccessor shapeSetAccessor = Model.getShapeSetAccessor();

            shapeSetq.name = nameTextField.getText();
            // The default name of the next new set in starting() is built from this base plus a
            // count.
            baseName = stripTrailingDigits(shapeSetq.name);
            shapeSetq.sclass = sclass;
            shapeSetq.dvar = designVariable.getValue();
            String anno = annoPanel.getText();
            // The flag only records whether annotation text exists; the text itself goes to
            // modifyItem.
            shapeSetq.annotated = anno.length() > 0;

            if (makingNew) {
                Model.undoOpen("New Morphing Set");

                // No variable chosen: the new one is appended, so its index is the current count.
                // With 3 shape sets added before, trailIndex is 3 and the variable is named
                // "Shape4" with bounds -1 to 1 and initial value 0.
                if (shapeSetq.dvar < 0) {
                    shapeSetq.dvar = Model.getDesignVariableAccessor().getCount();

                    designVariableq.name = "Shape" + (trailIndex + 1);
                    designVariableq.dvarClass = 0;
                    designVariableq.init = 0.0f;
                    designVariableq.lb = -1.0f;
                    designVariableq.ub =  1.0f;
                    Model.getDesignVariableAccessor().addItem(designVariableq, "");
                }

                shapeSetAccessor.confirmAdd();
                Model.undoClose();
            }

            // Split stores the freeform level code (1 or 2 from ftypeV) when freeform is on, and 0
            // otherwise.
            if (splitV.getValue()) {
                shapeSetq.split = ftypeV.getValue();
            } else {
                shapeSetq.split = 0;
            }

            shapeSetq.maxpert = maxpertV.getValue();
            shapeSetq.rinit = rinitV.getValue();
            shapeSetq.scale = scaleV.getValue();
            // The item is modified before endEditItem closes the edit begun in starting() or
            // Page0.leaving.
            shapeSetAccessor.modifyItem(trailIndex, shapeSetq, anno);

            shapeSetAccessor.endEditItem(trailIndex);

            // Domain sets pass their index to modifyDomainSelection with code 8, the code used
            // here after the edit ends.
            if (sclass == 2) {
                Model.modifyDomainSelection(8, trailIndex);
            }

            // Freeform options are written separately via setShapeSetData. They are written even
            // when freeform is off, using the widget values as they stand.
            shapeSetData.coarseType = coarseType.getValue();
            shapeSetData.coarseRval = coarseRval.getValue();
            shapeSetData.symCoord = symCoord.getValue();
            shapeSetData.symN = symN.getValue();
            shapeSetData.symType1 = symType1.getValue();
            shapeSetData.symType2 = symType2.getValue();
            shapeSetData.symType3 = symType3.getValue();

            shapeSetData.symTol = symTol.getValue();
            shapeSetData.gfrFrac = gfrFrac.getValue();
            shapeSetData.gfrType = gfrType.getValue();
            shapeSetData.gfrTol = gfrTol.getValue();

            shapeSetAccessor.setShapeSetData(trailIndex, shapeSetData);

            Model.getSolcIAccessor().setInteger(6, -5);

            // A non-freeform set sets solver integer 5 to -5 only when no set with nonzero state
            // has a nonzero split. Otherwise, and whenever this set is freeform, integer 5 is
            // unset.
            if (shapeSetq.split == 0) { // Not free-form
                boolean foundSplit = false;
                int i;
                int count = shapeSetAccessor.getCount();
                for (i = 0; i < count; i++) {
                    ShapeSet shapeSet = shapeSetAccessor.getShapeSet(i);
                    if (shapeSet.state != 0 &&
                        shapeSet.split != 0)
                    {
                        foundSplit = true;
                        break;
                    }
                }

                if (!foundSplit) {
                    Model.getSolcIAccessor().setInteger(5, -5);
                }
            } else {
                Model.getSolcIAccessor().unset(5);
            }
        }

        private boolean makingNew = false;
        private String name;
        private String baseName = "Morphing Set";
        /**
         * True while a new set has not yet been added to the accessor. Page0.leaving does the add
         * and begin-edit once, then clears it; setCanFinish refuses to finish while it is true.
         */
        private boolean needBeginEdit = false;
        /**
         * Page that Page3 returns to after choosing grids; the grid buttons set it to 2, and Page3
         * writes the computed direction only for page 2.
         */
        private int returnPage = 0;

        /**
         * Mirrors iEditStats[0] > 0 after each showEdit; finishing needs at least one
         * perturbation.
         */
        private boolean havePerturbations = false;

        private JPanel namePanel;
        private JTextField nameTextField;
        private AnnotationPanel annoPanel;
        private JPanel page0Panel;
        private JRadioButton jRadioButton1;
        private JRadioButton jRadioButton2;
        private DesignVariableValue designVariable;
        private BooleanValue splitV;
        private SpecialValue ftypeV;
        private FloatValue maxpertV;
        private FloatValue rinitV;
        private FloatValue scaleV;
        private JPanel page2Panel;
        private JButton clear2Button;
        private JButton setDvgridButton;
        private JButton fromDeformButton;
        private JButton by2GridsButton;
        private JButton by3GridsButton;
        private FloatField dvgridXdir;
        private FloatField dvgridYdir;
        private FloatField dvgridZdir;
        private FloatField dvgridMag;
        private JLabel dvgridStat;
        private JComboBox dirCombo;
        private Page3 page3;
        private Page4 page4;
        private JPanel page4Panel;
        private FloatField deformScale;
        private JPanel page5Panel;
        private SpecialValue coarseType;
        private FloatValue coarseRval;
        private CoordValue symCoord;
        private IntValue symN;
        private SpecialValue symType1;
        private SpecialValue symType2;
        private SpecialValue symType3;
        private FloatValue gfrFrac;
        private CoordSelectPanel coordPanel;
        /**
         * The CoordValue that page 6 is currently editing, set by the symCoord listener before
         * gotoPage(6).
         */
        private CoordValue currentCoordValue;
        /**
         * Page that Page6.leaving goes to when it is left in either direction; set to 5 by the
         * symCoord listener.
         */
        private int coordReturnPage;

        private JPanel page7Panel;
        private FloatValue symTol;
        private SpecialValue gfrType;
        private FloatValue gfrTol;

        /**
         * Editing loads the stored set into every widget and begins the edit at once, locking the
         * type radios. A new set only resets defaults and leaves the add for Page0.leaving.
         */
        protected void starting()
        {
            String anno = "";
            if (trailIndex > -1) {
                ShapeSet shapeSet = Model.getShapeSetAccessor().getShapeSet(trailIndex);
                name = shapeSet.name;
                if (shapeSet.annotated) {
                    anno = Model.getShapeSetAccessor().getAnnotation(trailIndex);
                }
                sclass = shapeSet.sclass;
                if (sclass == 2) {
                    jRadioButton1.setSelected(true);
                    Model.modifyDomainSelection(7, trailIndex);
                } else {
                    jRadioButton2.setSelected(true);
                }
                designVariable.setValueWithHeaderEnabled(shapeSet.dvar, false);

                splitV.setValue(shapeSet.split != 0);
                // When freeform is off, the level selector falls back to code 1, its first entry.
                ftypeV.setValue(splitV.getValue() ? shapeSet.split : 1);

                maxpertV.setValue(shapeSet.maxpert);
                rinitV.setValue(shapeSet.rinit);
                scaleV.setValue(shapeSet.scale);

                // Fills the shared shapeSetData record in place, then its fields are spread over
                // the freeform widgets.
                Model.getShapeSetAccessor().getShapeSetData(trailIndex, shapeSetData);
                coarseType.setValue(shapeSetData.coarseType);
                coarseRval.setValue(shapeSetData.coarseRval);
                symCoord.setValue(shapeSetData.symCoord);
                symN.setValue(shapeSetData.symN);
                symType1.setValue(shapeSetData.symType1);
                symType2.setValue(shapeSetData.symType2);
                symType3.setValue(shapeSetData.symType3);

                symTol.setValue(shapeSetData.symTol);
                gfrFrac.setValue(shapeSetData.gfrFrac);
                gfrType.setValue(shapeSetData.gfrType);
                gfrTol.setValue(shapeSetData.gfrTol);

                makingNew = false;

                Model.getShapeSetAccessor().beginEditItem(trailIndex);
                showEdit();
                updateDvgridStat();

                jRadioButton1.setEnabled(false);
                jRadioButton2.setEnabled(false);
                needBeginEdit = false;
            } else {
                // Default name is baseName plus one more than the current count. With two sets and
                // the initial base it is "Morphing Set3".
                int num = Model.getShapeSetAccessor().getCount();
                num++;
                name = baseName + num;
                splitV.setValue(false);
                coarseType.setValue(0);
                symCoord.setValue(-1);
                symN.setValue(-1);
                symType1.setValue(0);
                symType2.setValue(0);
                symType3.setValue(0);

                symTol.setValue(-1.0e31f);
                gfrType.setValue(0);
                gfrTol.setValue(-1.0e31f);

                makingNew = true;
                designVariable.setValueWithHeaderEnabled(-1, true);

                jRadioButton1.setEnabled(true);
                jRadioButton2.setEnabled(true);
                needBeginEdit = true;
            }
            nameTextField.setText(name);

            annoPanel.setText(anno);

            // Runs after the symmetry values are loaded so symN's enabled state matches them.
            enableSymFields();
        }

        /**
         * Redraws the set under edit and refreshes iEditStats, so havePerturbations reflects the
         * latest perturbation edit.
         */
        private void showEdit()
        {
            Model.modifyLabel(0, 0);
            Model.vectorClear();
            Model.getShapeSetAccessor().showEditItem(trailIndex);
            Model.getControlData(iEditStats, rEditStats);
            havePerturbations = iEditStats[0] > 0;
            MainWindow.repaintAllCanvases();
        }

        /**
         * With iEditStats {12, 4} the label reads "12 perturbations on 4 grids".
         */
        private void updateDvgridStat()
        {
            dvgridStat.setText("" + iEditStats[0] + " perturbations on " + iEditStats[1] + " grids");
        }

        private void setPage0Enabled()
        {
            setNextEnabled(true);

            setCanFinish();
        }

        /**
         * Checks in order: edit begun and perturbations present, at least one domain for a domain
         * set, and a cyclic section count when freeform uses a cyclic symmetry. The first failing
         * check supplies the reason text.
         */
        private void setCanFinish()
        {
            if (!needBeginEdit && havePerturbations) {
                if (sclass == 2 &&
                    Model.getDomainSelectCount() == 0)
                {
                    setFinishEnabled(false, "Need One or More Domains");
                    return;
                }

                if (splitV.isSelected() &&
                    symN.isEnabled() &&
                    symN.isEmpty())
                {
                    setFinishEnabled(false, "Need No. of Cyclic Sections");
                    return;
                }

                setFinishEnabled(true);
            } else {
                setFinishEnabled(false, "Need Perturbations");
            }
        }

        /**
         * symN is enabled when any of the three symmetry selectors holds a cyclic code.
         */
        private void enableSymFields()
        {
            int value1 = symType1.getValue();
            int value2 = symType2.getValue();
            int value3 = symType3.getValue();
            symN.setEnabled(checkCyclic(value1) ||
                            checkCyclic(value2) ||
                            checkCyclic(value3));
        }

        /**
         * Codes 4, 5 and 6 are the CX, CY and CZ entries of symTypes.
         */
        private boolean checkCyclic(int value)
        {
            return
                value == 4 ||
                value == 5 ||
                value == 6;
        }

        /**
         * The freeform level only applies to domain sets with freeform switched on.
         */
        private void enableFtypeField()
        {
            ftypeV.getValueComponent().setEnabled (jRadioButton1.isSelected() &&
                                                   splitV.getValue());
        }

        /**
         * Name, annotation, type and basic parameters. Leaving it commits the type and, for a new
         * set, creates the item.
         */
        private class Page0
            extends AbstractTrailPage
        {
            public Page0()
            {
                super(new AnnoBorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                add(namePanel, BorderLayout.NORTH);
                add(annoPanel, BorderLayout.SOUTH);

                JPanel mpanel = new JPanel(new BorderLayout());
                mpanel.add(page0Panel, BorderLayout.NORTH);
                add(mpanel, BorderLayout.CENTER);
            }

            public void willShow()
            {
                super.willShow();

                designVariable.listUpdated();

                setBackEnabled(false);

                setPage0Enabled();

                // A negative previousPage marks the page's first showing, when the name is
                // selected and focused for typing.
                if (previousPage < 0) {
                    nameTextField.selectAll();
                    nameTextField.requestFocus();
                }
            }

            /**
             * The type is read on every exit, but the radios lock once editing begins, so it
             * cannot change for an existing item.
             */
            public void leaving(int direction)
            {
                if (jRadioButton1.isSelected()) {
                    sclass = 2;
                } else {
                    sclass = 1;
                }

                if (needBeginEdit) {
                    shapeSetq.name = nameTextField.getText();
                    shapeSetq.sclass = sclass;
                    shapeSetq.dvar = designVariable.getValue();

                    // The new item's index is the count before addItem, and beginEditItem and
                    // later accessor calls use it.
                    trailIndex = Model.getShapeSetAccessor().getCount();
                    Model.getShapeSetAccessor().addItem(shapeSetq);
                    Model.getShapeSetAccessor().beginEditItem(trailIndex);
                    showEdit();
                    updateDvgridStat();

                    jRadioButton1.setEnabled(false);
                    jRadioButton2.setEnabled(false);
                    needBeginEdit = false;
                }

                // Domain sets go to domain selection with fixed direction forced and the deform
                // and direction choices hidden. Raw sets skip to page 2 with both shown.
                if (direction > 0) {
                    if (sclass == 2) {
                        fromDeformButton.setVisible(false);
                        dirCombo.setSelectedIndex(0);
                        by2GridsButton.setEnabled(true);
                        by3GridsButton.setEnabled(true);
                        dvgridXdir.setEnabled(true);
                        dvgridYdir.setEnabled(true);
                        dvgridZdir.setEnabled(true);
                        dirCombo.setVisible(false);
                        gotoPage(1);
                    } else {
                        fromDeformButton.setVisible(true);
                        dirCombo.setVisible(true);
                        gotoPage(2);
                    }
                }
            }
        }

        /**
         * Domain selection for domain sets; Next and Finish stay disabled until at least one
         * domain is selected.
         */
        private class Page1
            extends AbstractTrailPage
            implements ListSelectorOwner
        {
            private final DomainSelectPanel domainSelectPanel;

            public Page1()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                domainSelectPanel = new DomainSelectPanel(this);

                add(domainSelectPanel, BorderLayout.CENTER);
            }

            public void willShow()
            {
                domainSelectPanel.willShow();

                setBackEnabled(true);

                setCanNext();
            }

            /**
             * Finish is only considered once a domain exists. Otherwise both buttons show the same
             * reason.
             */
            public void setCanNext()
            {
                if (Model.getDomainSelectCount() > 0) {
                    setNextEnabled(true);
                    setCanFinish();
                } else {
                    setNextEnabled(false, "Select One or More Domains");
                    setFinishEnabled(false, "Select One or More Domains");
                }
            }

            /**
             * Completing or double-clicking a selection advances only if it left at least one
             * domain selected.
             */
            public void selectionDone()
            {
                if (Model.getDomainSelectCount() > 0) {
                    pushNext();
                }
            }

            public void selectionMaybeChanged()
            {
                setCanNext();
                MainWindow.repaintAllCanvases();
            }

            public void selectionDoubleClicked()
            {
                if (Model.getDomainSelectCount() > 0) {
                    pushNext();
                }
            }

            public void leaving(int direction)
            {
            }
        }

        /**
         * Grid selection plus perturbation editing. The four shared controls report to this page's
         * actionPerformed, registered once in the constructor.
         */
        private class Page2
            extends AbstractTrailPage
            implements SelectorOwner,
                       ActionListener
        {
            private final GridSelectPanel gridSelectPanel;

            public Page2()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                gridSelectPanel = new GridSelectPanel(this);

                add(gridSelectPanel, BorderLayout.NORTH);

                clear2Button.addActionListener(this);
                setDvgridButton.addActionListener(this);
                fromDeformButton.addActionListener(this);
                dirCombo.addActionListener(this);

                JPanel lpanel = new JPanel(new BorderLayout());
                lpanel.add(page2Panel, BorderLayout.NORTH);

                JPanel spanel = new JPanel(new GridLayout(0, 1));
                spanel.add(dvgridStat);
                lpanel.add(spanel, BorderLayout.SOUTH);

                add(lpanel, BorderLayout.CENTER);
            }

            /**
             * Next leads to freeform options, so it is enabled only when freeform is on.
             */
            public void willShow()
            {
                gridSelectPanel.willShow();

                setBackEnabled(true);
                if (splitV.getValue()) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false, "Not Freeform");
                }
                setCanFinish();

                setPage2ButtonsEnabled();
            }

            /**
             * Clearing, adding and converting act on the selected grids, so they need at least one
             * grid selected.
             */
            private void setPage2ButtonsEnabled()
            {
                boolean selectedGrids = Model.getGridSelectCount() > 0;
                clear2Button.setEnabled(selectedGrids);
                setDvgridButton.setEnabled(selectedGrids);
                fromDeformButton.setEnabled(selectedGrids);
            }

            public void actionPerformed(ActionEvent e)
            {
                // Only a fixed direction (position 0) uses the X, Y, Z fields and the grid-pick
                // buttons.
                if (e.getSource() == dirCombo) {
                    boolean enable = dirCombo.getSelectedIndex() == 0;
                    by2GridsButton.setEnabled(enable);
                    by3GridsButton.setEnabled(enable);
                    dvgridXdir.setEnabled(enable);
                    dvgridYdir.setEnabled(enable);
                    dvgridZdir.setEnabled(enable);
                } else if (e.getSource() == clear2Button) {
                    // Clearing passes a -1 result, zero vector and false, and the type code
                    // depends on sclass as for fixed additions. The counts and finish state are
                    // then refreshed.
                    Model.getShapeSetAccessor().editItemDvgrid(trailIndex,
                                                               sclass == 2 ? 2 : 1,
                                                               -1, 0.0f, 0.0f, 0.0f, false);
                    showEdit();
                    updateDvgridStat();
                    setCanFinish();
                } else if (e.getSource() == setDvgridButton) {
                    int type = dirCombo.getSelectedIndex();
                    if (type == 0) {
                        float xd = dvgridXdir.toFloat();
                        float yd = dvgridYdir.toFloat();
                        float zd = dvgridZdir.toFloat();
                        // The direction is rescaled to the entered magnitude: direction (3, 4, 0)
                        // with magnitude 10 gives length 5, scale 2 and perturbation (6, 8, 0).
                        float len = (float)Math.sqrt(xd * xd +
                                                     yd * yd +
                                                     zd * zd);
                        float scale;
                        if (len > 0.0f) {
                            scale = dvgridMag.toFloat() / len;
                        } else {
                            scale = 0.0f;
                        }
                        // A zero direction or zero magnitude gives scale 0, which only beeps and
                        // adds nothing.
                        if (scale != 0.0f) {
                            Model.getShapeSetAccessor().editItemDvgrid(trailIndex,
                                                                       sclass == 2 ? 2 : 1,
                                                                       -1, xd * scale, yd * scale, zd * scale, true);
                        } else {
                            Toolkit.getDefaultToolkit().beep();
                        }
                    } else if (type == 1) {
                        // Normal modes send only the magnitude in the first vector slot, and a
                        // zero magnitude beeps instead.
                        float mag = dvgridMag.toFloat();
                        if (mag != 0.0f) {
                            Model.getShapeSetAccessor().editItemDvgrid(trailIndex,
                                                                       131073,
                                                                       -1, mag, 0.0f, 0.0f, true);
                        } else {
                            Toolkit.getDefaultToolkit().beep();
                        }
                    } else {
                        float mag = dvgridMag.toFloat();
                        if (mag != 0.0f) {
                            Model.getShapeSetAccessor().editItemDvgrid(trailIndex,
                                                                       262145,
                                                                       -1, mag, 0.0f, 0.0f, true);
                        } else {
                            Toolkit.getDefaultToolkit().beep();
                        }
                    }
                    showEdit();
                    updateDvgridStat();
                    setCanFinish();
                } else if (e.getSource() == fromDeformButton) {
                    // Preselects the result of the first deform mesh, if any, before opening the
                    // result list on page 4.
                    DeformMeshAccessor a = Model.getDeformMeshAccessor();
                    if (a.getCount() > 0) {
                        DeformMesh mesh = a.getDeformMesh(0);
                        page4.setResult(mesh.result);
                    }
                    gotoPage(4);
                }
            }

            public void selectionDone()
            {
            }

            public void selectionMaybeChanged()
            {
                setPage2ButtonsEnabled();
                MainWindow.repaintAllCanvases();
            }

            /**
             * Back returns to domains for domain sets or to page 0 for raw sets. Next always opens
             * freeform options.
             */
            public void leaving(int direction)
            {
                if (direction < 0) {
                    if (sclass == 2) {
                        gotoPage(1);
                    } else {
                        gotoPage(0);
                    }
                } else if (direction > 0) {
                    gotoPage(5);
                }
            }
        }

        /**
         * Picks two or three grids in order and turns them into a unit direction written into the
         * page 2 X, Y, Z fields.
         */
        private class Page3
            extends AbstractTrailPage
            implements SelectorOwner
        {
            private OrderedGridChoosePanel directionPanel;
            private int cap;

            public Page3()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                // The panel is created for up to 3 grids. clear() sets the count actually used for
                // each visit.
                directionPanel = new OrderedGridChoosePanel(this, 3);

                add(directionPanel, BorderLayout.CENTER);
            }

            public void willShow()
            {
                directionPanel.willShow();

                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(false);
            }

            /**
             * Any nonzero direction returns to the page that opened this one.
             */
            public void leaving(int direction)
            {
                if (direction != 0) {
                    gotoPage(returnPage);
                }
            }

            public void clear(int cap)
            {
                directionPanel.setText("");
                directionPanel.clear(cap);
                this.cap = cap;
            }

            public void selectionDone()
            {
                pushNext();
            }

            public void selectionMaybeChanged()
            {
                // Two grids give the unit vector from the first to the second: grids at (0, 0, 0)
                // and (0, 0, 2) yield (0, 0, 1).
                if (cap == 2 && directionPanel.getListSize() == 2) {
                    int i1 = directionPanel.getListAt(0);
                    int i2 = directionPanel.getListAt(1);

                    Grid grid2 = Model.getGridAccessor().getGrid(i2);
                    float x2 = grid2.x;
                    float y2 = grid2.y;
                    float z2 = grid2.z;
                    Grid grid1 = Model.getGridAccessor().getGrid(i1);
                    float x1 = grid1.x;
                    float y1 = grid1.y;
                    float z1 = grid1.z;

                    float dx = x2 - x1;
                    float dy = y2 - y1;
                    float dz = z2 - z1;

                    float len = (float)Math.sqrt(dx * dx +
                                                 dy * dy +
                                                 dz * dz);
                    // Coincident grids give length 0; the zero vector is kept as is, which later
                    // makes Add Perturbation beep.
                    if (len > 0.0f) {
                        dx /= len;
                        dy /= len;
                        dz /= len;
                    }

                    if (returnPage == 2) {
                        dvgridXdir.setFloat(dx);
                        dvgridYdir.setFloat(dy);
                        dvgridZdir.setFloat(dz);
                    }
                } else if (cap == 3 && directionPanel.getListSize() == 3) {
                    int i1 = directionPanel.getListAt(0);
                    int i2 = directionPanel.getListAt(1);
                    int i3 = directionPanel.getListAt(2);

                    Grid grid1 = Model.getGridAccessor().getGrid(i1);
                    float x1 = grid1.x;
                    float y1 = grid1.y;
                    float z1 = grid1.z;
                    Grid grid2 = Model.getGridAccessor().getGrid(i2);
                    float x2 = grid2.x;
                    float y2 = grid2.y;
                    float z2 = grid2.z;
                    Grid grid3 = Model.getGridAccessor().getGrid(i3);
                    float x3 = grid3.x;
                    float y3 = grid3.y;
                    float z3 = grid3.z;

                    float dx1 = x2 - x1;
                    float dy1 = y2 - y1;
                    float dz1 = z2 - z1;
                    float dx2 = x3 - x1;
                    float dy2 = y3 - y1;
                    float dz2 = z3 - z1;

                    float xn = dy1 * dz2 - dy2 * dz1;
                    float yn = dz1 * dx2 - dz2 * dx1;
                    float zn = dx1 * dy2 - dx2 * dy1;

                    float len = (float)Math.sqrt(xn * xn +
                                                 yn * yn +
                                                 zn * zn);
                    if (len > 0.0f) {
                        xn /= len;
                        yn /= len;
                        zn /= len;
                    }

                    if (returnPage == 2) {
                        dvgridXdir.setFloat(xn);
                        dvgridYdir.setFloat(yn);
                        dvgridZdir.setFloat(zn);
                    }
                }

                MainWindow.repaintAllCanvases();
            }
        }

        /**
         * Mapped index of the picked deform result, or -1 when none is picked. Page4 maintains it
         * through its pick callbacks.
         */
        private int currentResult;
        private DeformMesh deformMeshq;

        /**
         * Lists results and previews the picked one as a single deform mesh. Leaving forward turns
         * that result into perturbations.
         */
        private class Page4
            extends AbstractTrailPage
            implements ListPickListener,
                       ActionListener
        {
            private GenericListPanel resultListPanel;

            public Page4()
            {
                super(new BorderLayout());

                currentResult = -1;
                deformMeshq = new DeformMesh();

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                resultListPanel = new GenericListPanel(this,
                                                       Model.getResultAccessor());
                // The result list hides the result classes turned off by this filter.
                ResultFilter filter = new ResultFilter(true);
                filter.setRClassFilter(1, false);
                filter.setRClassFilter(5, false);
                filter.setRClassFilter(1003, false);
                filter.setRClassFilter(1004, false);
                filter.setRClassFilter(100001, false);
                resultListPanel.setListFilter(filter);
                add(resultListPanel, BorderLayout.CENTER);

                deformScale.addActionListener(this);

                add(page4Panel, BorderLayout.SOUTH);
            }

            /**
             * Reselects a result by mapped index after a refresh; -1 leaves nothing selected.
             */
            public void setResult(int result)
            {
                resultListPanel.clearSelection();
                resultListPanel.listUpdated();
                if (result > -1) {
                    resultListPanel.setSelectedMappedIndex(result);
                }
            }

            public void clearResult()
            {
                resultListPanel.clearSelection();
            }

            /**
             * Keeps the current selection across the list refresh by reading it before the clear
             * and setting it again afterwards.
             */
            public void willShow()
            {
                super.willShow();

                int result = resultListPanel.getSelectedMappedIndex();

                MainWindow.stopPostProcessing();
                resultListPanel.clearSelection();
                resultListPanel.listUpdated();

                if (result > -1) {
                    resultListPanel.setSelectedMappedIndex(result);
                }

                setBackEnabled(true);
                setNextEnabled(currentResult > -1);
                setFinishEnabled(false);
            }

            public void leaving(int direction)
            {
                // Read before clearResult because clearing the selection may reach unpickItem,
                // which resets currentResult to -1.
                int result = currentResult;
                clearResult();

                float scale = deformScale.toFloat();
                // Only a forward exit with a nonzero scale adds perturbations from the result. Any
                // nonzero direction then returns to page 2.
                if (direction > 0 && scale != 0.0f) {
                    Model.getShapeSetAccessor().editItemDvgrid(trailIndex,
                                                               65537,
                                                               result,
                                                               scale, 0.0f, 0.0f, true);
                    showEdit();
                    updateDvgridStat();
                }

                if (direction != 0) {
                    gotoPage(2);
                }
            }

            /**
             * Editing the scale field updates the first deform mesh so the preview redraws at the
             * new scale.
             */
            public void actionPerformed(ActionEvent ev)
            {
                DeformMeshAccessor a = Model.getDeformMeshAccessor();
                if (a.getCount() > 0) {
                    DeformMesh mesh = a.getDeformMesh(0);
                    mesh.scale = deformScale.toFloat();
                    a.modifyItem(0, mesh);
                    MainWindow.repaintAllCanvases();
                }
            }

            /**
             * Replaces all deform meshes with one for the picked result, then shows the scale the
             * accessor assigned to it.
             */
            private void newDeformMesh()
            {
                DeformMeshAccessor a = Model.getDeformMeshAccessor();
                a.deleteAll();
                deformMeshq.dclass = 65537;
                deformMeshq.result = currentResult;
                deformMeshq.speed = 1;
                a.addItem(deformMeshq);
                DeformMesh mesh = a.getDeformMesh(0);
                deformScale.setFloat(mesh.scale);
            }

            public void pickItem(int index)
            {
                currentResult = index;

                newDeformMesh();
            }

            /**
             * Only a matching unpick clears the current result, so unpicking another row leaves
             * it.
             */
            public void unpickItem(int index)
            {
                if (currentResult == index) {
                    currentResult = -1;
                }
            }

            /**
             * With nothing picked, the preview mesh is removed and Next stays disabled.
             */
            public void pickSequenceDone()
            {
                if (currentResult < 0) {
                    Model.getDeformMeshAccessor().deleteAll();
                }

                setNextEnabled(currentResult > -1);

                MainWindow.repaintAllCanvases();
            }

            public void doubleClickItem(int index)
            {
            }
        }

        /**
         * Freeform options; Finish is the way out forward, and both Back and Next return to page
         * 2.
         */
        private class Page5
            extends AbstractTrailPage
        {
            public Page5()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                add(page5Panel, BorderLayout.NORTH);
            }

            public void willShow()
            {
                super.willShow();

                setBackEnabled(true);
                // Next stays disabled because the advanced page is reached by its own button.
                setNextEnabled(false);
                setCanFinish();
            }

            public void leaving(int direction)
            {
                if (direction != 0) {
                    gotoPage(2);
                }
            }
        }

        /**
         * Coordinate system chooser for whichever CoordValue opened it.
         */
        private class Page6
            extends AbstractTrailPage
        {
            public Page6()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                add(coordPanel, BorderLayout.CENTER);
            }

            /**
             * The index is read before willShow refreshes the panel, then used to preselect the
             * current system.
             */
            public void willShow()
            {
                int index = currentCoordValue.getValue();

                coordPanel.willShow();
                coordPanel.setSelectedMappedIndex(index);

                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(false);
            }

            public void leaving(int direction)
            {
                if (direction != 0) {
                    gotoPage(coordReturnPage);
                }
            }
        }

        /**
         * Advanced freeform options, which always return to page 5.
         */
        private class Page7
            extends AbstractTrailPage
        {
            public Page7()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                add(page7Panel, BorderLayout.NORTH);
            }

            public void willShow()
            {
                super.willShow();

                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(false);
            }

            public void leaving(int direction)
            {
                if (direction != 0) {
                    gotoPage(5);
                }
            }
        }
    }

    /**
     * One symmetry choice. value is the stored code, mask is this entry's bit, and incompat holds
     * the bits of entries that cannot be combined with it.
     */
    private static class SymType
    {
        public String name;
        public int value;
        public int mask;
        public int incompat;

        public SymType(String name, int value, int mask, int incompat)
        {
            this.name = name;
            this.value = value;
            this.mask = mask;
            this.incompat = incompat;
        }

        /**
         * The combo box shows each entry through toString, so the name is the visible text.
         */
        public String toString()
        {
            return name;
        }
    }

    /**
     * All symmetry choices in list order. setIncompat keeps an entry when its mask shares no bit
     * with the given incompat value. "None" has mask 0, so it always stays, and its incompat of -1
     * excludes every other entry.
     */
    private static final SymType [] symTypes = {
        new SymType("None", 0, 0, -1),
        new SymType("MYZ : Mirror about YZ plane", 1, 1, 58897),
        new SymType("MZX : Mirror about XZ plane", 2, 2, 54562),
        new SymType("MXY : Mirror about XY plane", 3, 4, 45892),
        new SymType("EX  : Extrude along X axis", 7, 16, 63089),
        new SymType("EY  : Extrude along Y axis", 8, 32, 62834),
        new SymType("EZ  : Extrude along Z axis", 9, 64, 62324),
        new SymType("CX  : Cyclic about X axis", 4, 256, 63334),
        new SymType("CY  : Cyclic about Y axis", 5, 512, 63317),
        new SymType("CZ  : Cyclic about Z axis", 6, 1024, 63283),
        new SymType("UYZ : Uniform in YZ plane", 10, 4096, 63350),
        new SymType("UZX : Uniform in XZ plane", 11, 8192, 63349),
        new SymType("UXY : Uniform in XY plane", 12, 16384, 63347),
        new SymType("UXYZ: One Design Variable", 13, 32768, 63351)
    };

    /**
     * Label plus combo box that converts between stored integer codes and list positions for one
     * of the four SPECIALVALUE kinds. It can also overlay a check box on the label for
     * multiple-value editing.
     */
    public class SpecialValue
    {
        private JLabel label;
        private JCheckBox cb;
        private JPanel labelPanel;
        private JComboBox value;
        private int type;

        public SpecialValue(String labelText, int type)
        {
            this(labelText, type, null);
        }

        /**
         * Label and check box share one overlay panel, and only the label is visible until
         * setMultiple(true).
         */
        public SpecialValue(String labelText, int type,
                            ActionListener listener)
        {
            label = new JLabel();
            label.setText(labelText);
            label.setFont(FontGlobals.dialog11);

            cb = new JCheckBox();
            cb.setText(labelText);
            cb.setFont(FontGlobals.dialog11);

            labelPanel = new JPanel();
            labelPanel.setLayout(new OverlayLayout(labelPanel));
            labelPanel.add(label);
            labelPanel.add(cb);

            cb.setVisible(false);

            value = new JComboBox();
            // The listener is attached after changeType fills the list, so the initial filling
            // does not reach it.
            changeType(type);
            value.setFont(FontGlobals.dialog11);

            if (listener != null) {
                value.addActionListener(listener);
            }
        }

        /**
         * A symmetry selector starts with only "None"; setIncompat fills in the rest.
         */
        private void changeType(int type)
        {
            this.type = type;
            value.removeAllItems();
            if (type == SPECIALVALUE_FTYPE) {
                value.addItem("Split Only Control Perts.");
                value.addItem("Split All Generated Perts.");
            } else if (type == SPECIALVALUE_COARSETYPE) {
                value.addItem("No coarsening");
                value.addItem("Diameter");
            } else if (type == SPECIALVALUE_SYMTYPE) {
                value.addItem(symTypes[0]);
            } else if (type == SPECIALVALUE_GRIDFR) {
                value.addItem("Upper");
                value.addItem("Lower");
                value.addItem("Both");
            }
        }

        /**
         * Rebuilds the list for a new kind and selects its first entry.
         */
        public void setType(int type)
        {
            changeType(type);
            value.setSelectedIndex(0);
        }

        /**
         * Rebuilds a symmetry list, keeping only entries whose mask does not clash, and selects
         * the first kept entry. With incompat 0 all 14 entries remain, and with -1 only "None"
         * does. Other kinds ignore the call.
         */
        public void setIncompat(int incompat)
        {
            if (type != SPECIALVALUE_SYMTYPE) {
                return;
            }

            value.removeAllItems();
            for (int i = 0; i < symTypes.length; i++) {
                if ((symTypes[i].mask & incompat) == 0) {
                    value.addItem(symTypes[i]);
                }
            }
            value.setSelectedIndex(0);
        }

        public void setMultiple(boolean multiple)
        {
            if (multiple) {
                label.setVisible(false);
                cb.setVisible(true);
                cb.setSelected(false);
            } else {
                label.setVisible(true);
                cb.setVisible(false);
            }
        }

        /**
         * Selects the position for a stored code. Freeform level maps 1 and 2 to positions 0 and
         * 1. Coarse method and grid fraction bound use the code as the position. Unknown codes
         * select position 0.
         */
        public void setValue(int vl)
        {
            int i = 0;
            if (type == SPECIALVALUE_FTYPE) {
                switch (vl) {
                case 1:
                    i = 0;
                    break;
                case 2:
                    i = 1;
                    break;
                }
            } else if (type == SPECIALVALUE_COARSETYPE) {
                switch (vl) {
                case 0:
                    i = 0;
                    break;
                case 1:
                    i = 1;
                    break;
                }
            } else if (type == SPECIALVALUE_SYMTYPE) {
                // Symmetry codes are not positions, so the list is searched for the entry with
                // that value. With no match it falls through to position 0, which is "None".
                int len = value.getItemCount();
                i = 0;
                for (int j = 0; j < len; j++) {
                    SymType symType = (SymType)value.getItemAt(j);
                    if (vl == symType.value) {
                        i = j;
                        value.setSelectedIndex(i);
                        return;
                    }
                }
            } else if (type == SPECIALVALUE_GRIDFR) {
                switch (vl) {
                case 0:
                    i = 0;
                    break;
                case 1:
                    i = 1;
                    break;
                case 2:
                    i = 2;
                    break;
                }
            }
            value.setSelectedIndex(i);
        }

        /**
         * Inverse of setValue. Freeform level positions 0 and 1 give codes 1 and 2, and symmetry
         * returns the entry's value. With no selection (position -1) or an unmatched position the
         * result is 0.
         */
        public int getValue()
        {
            int i = value.getSelectedIndex();
            int vl = 0;
            if (type == SPECIALVALUE_FTYPE) {
                switch (i) {
                case 0:
                    vl = 1;
                    break;
                case 1:
                    vl = 2;
                    break;
                }
            } else if (type == SPECIALVALUE_COARSETYPE) {
                switch (i) {
                case 0:
                    vl = 0;
                    break;
                case 1:
                    vl = 1;
                    break;
                }
            } else if (type == SPECIALVALUE_SYMTYPE) {
                SymType symType = (SymType)value.getSelectedItem();
                if (symType != null) {
                    vl = symType.value;
                }
            } else if (type == SPECIALVALUE_GRIDFR) {
                switch (i) {
                case 0:
                    vl = 0;
                    break;
                case 1:
                    vl = 1;
                    break;
                case 2:
                    vl = 2;
                    break;
                }
            }
            return vl;
        }

        /**
         * Gives the incompat mask of the chosen symmetry, or 0 for other kinds or no selection, so
         * that setIncompat(0) removes nothing.
         */
        public int getIncompat()
        {
            int incompat;
            if (type == SPECIALVALUE_SYMTYPE) {
                SymType symType = (SymType)value.getSelectedItem();
                if (symType != null) {
                    incompat = symType.incompat;
                } else {
                    incompat = 0;
                }
            } else {
                incompat = 0;
            }
            return incompat;
        }

        public JComponent getLabelComponent()
        {
            return labelPanel;
        }

        public JComponent getValueComponent()
        {
            return value;
        }

        public void setVisible(boolean vis)
        {
            labelPanel.setVisible(vis);
            value.setVisible(vis);
        }

        /**
         * True unless the check box is shown and left unticked, so a value in normal mode always
         * counts as selected.
         */
        public boolean isSelected()
        {
            return !cb.isVisible() || cb.isSelected();
        }
    }
}
