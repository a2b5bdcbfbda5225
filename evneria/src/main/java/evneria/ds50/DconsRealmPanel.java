/*
 * Shows the list of design constraints and swaps, through a CardLayout, between that list and two
 * wizards: one that creates or edits a single constraint and one that edits the bounds of several
 * constraints at once. The list panel handles selection, reordering, copy, paste and delete
 * through the model's constraint accessor, and wraps each change in an undo group. Starting a
 * wizard first sets the shared trailIndex field. The single-constraint wizard reads trailIndex to
 * choose between creating and editing. When it finishes, it writes one or more constraint records,
 * and it may first add placeholder grid, element, group or point sets for them to refer to. The
 * multi wizard receives its record indices directly and applies only the bound fields the user
 * marked.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.BooleanValue;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.DconsAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds21.GroupSet;
import evneria.ds21.Set;

/**
 * Holds the list panel and, once first used, each wizard as named cards. selectedIndex and
 * trailIndex are shared between the list panel and the wizards.
 */
public class DconsRealmPanel extends AbstractRealmPanel {

    private SelectorOwner owner;

    /**
     * Only the list card is added here. Each wizard is built the first time it is started and then
     * reused, so its fields keep their last values until its starting method reloads them.
     */
    public DconsRealmPanel(SelectorOwner owner, ResourceBundle resourceBundle) {
        this.owner = owner;
        addMainPanel(new MainPanel());
    }

    /**
     * Card name under which the single-constraint wizard is registered and later shown.
     */
    private final String DCONSTRAIL = "dconsTrail";
    private DconsTrail dconsTrail = null;

    /**
     * Callers set trailIndex first, as newItem and editItem do, because DconsTrail.starting
     * chooses between a new record (-1) and editing the record at that index.
     */
    public void startDConsTrail() {
        if (dconsTrail == null) {
            dconsTrail = new DconsTrail(this);
            add(dconsTrail, DCONSTRAIL);
        }
        ((CardLayout) getLayout()).show(this, DCONSTRAIL);
        dconsTrail.start();
    }

    private final String DCONSMULTITRAIL = "dconsMultiTrail";
    private DconsMultiTrail dconsMultiTrail = null;

    /**
     * The indices go straight to DconsMultiTrail.start(int[]), which stores them before starting
     * the trail, so they must be mapped model indices, not list rows.
     */
    public void startDConsMultiTrail(int[] indices) {
        if (dconsMultiTrail == null) {
            dconsMultiTrail = new DconsMultiTrail(this);
            add(dconsMultiTrail, DCONSMULTITRAIL);
        }
        ((CardLayout) getLayout()).show(this, DCONSMULTITRAIL);
        dconsMultiTrail.start(indices);
    }

    /**
     * Only the single-constraint wizard is cancelled, and only while it is visible. When it has
     * never been created or is hidden, the call does nothing.
     */
    public void cancelTrail() {
        if (dconsTrail != null && dconsTrail.isVisible()) {
            dconsTrail.pushCancel();
        }
    }

    /**
     * Mapped model index of the one selected constraint. It is -1 when nothing is selected or when
     * more than one row is selected, so the move buttons and the status text apply only to a
     * single selection.
     */
    private int selectedIndex = -1;
    /**
     * Model index of the record the single wizard edits, or -1 to create a new one.
     * DconsTrail.finished overwrites it with the index of each record it adds.
     */
    private int trailIndex = -1;


    /**
     * The constraint list card. Individual pick and unpick events are ignored, and buttons, menu
     * items and status text are refreshed only once a pick sequence ends.
     */
    private class MainPanel extends ModulePanel implements ListPickListener {

        /**
         * The list panel used to pick constraints.
         */
        private GenericListPanel listPanel1;
        private final DconsAccessor dconsAccessor = Model.getDconsAccessor();

        /**
         * The move buttons are built first and placed south. The list panel then fills the centre,
         * and its empty-list entry is labelled with editItemText().
         */
        public MainPanel() {
            super(new BorderLayout());
            initComponents();
            listPanel1 = new GenericListPanel(this, dconsAccessor, EmptyListItem.get(editItemText()));
            // Multiple selection lets copy, delete and edit act on several constraints, while the
            // move buttons need exactly one selected row.
            listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            listPanel1.listUpdated();
            add(listPanel1, BorderLayout.CENTER);
        }

        /**
         * GUI initialization.
         */
        private void initComponents() {
            JPanel buttonPanel = new JPanel();
            upButton = new JButton();
            downButton = new JButton();
            upButton.setFont(FontGlobals.dialog11);
            upButton.setText("Move Up");
            upButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    upButtonActionPerformed(evt);
                }
            });
            buttonPanel.add(upButton);
            downButton.setFont(FontGlobals.dialog11);
            downButton.setText("Move Down");
            downButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    downButtonActionPerformed(evt);
                }
            });
            buttonPanel.add(downButton);
            add(buttonPanel, BorderLayout.SOUTH);
        }
        /**
         * Enables the buttons based on the selected item
         */
        public void setButtonsEnabled() {
            // For example, a single selected row whose mapped index is 4 sets selectedIndex to 4,
            // and Move Up is enabled unless that row is first. Selecting two rows sets
            // selectedIndex to -1, which turns both move buttons off while copy, delete and edit
            // stay enabled because they only need a non-empty selection.
            MainWindow.clearStatusText();
            if (listPanel1.isSelectionEmpty() || listPanel1.getSelectedCount() > 1) {
                selectedIndex = -1;
            } else {
                selectedIndex = listPanel1.getSelectedMappedIndex();
            }
            upButton.setEnabled(selectedIndex > -1 && !listPanel1.isFirstSelected());
            downButton.setEnabled(selectedIndex > -1 && !listPanel1.isLastSelected());
            MainWindow.setEditMenuItemsEnabled(editItemText(), true,
                    canEditItem(), canCopy(), canPaste(), canDelete());
            // The status bar shows the attached description only for a single selection. With
            // several rows selected it stays cleared by the call at the top.
            if (selectedIndex > -1) {
                Dcons dcons = dconsAccessor.getDcons(selectedIndex);
                String s = dcons.getAttaDescription();
                MainWindow.setStatusText(s);
            }
        }
        /**
         * Performed when the move up button is selected. Moves the constraint
         * up in the list.
         *
         * @param evt The ActionEvent
         */
        private void upButtonActionPerformed(ActionEvent evt) {
            // mi is the model index to move and li is the view row. The selection is cleared
            // before the model changes and the list is refreshed, and only then is row li-1
            // selected, so the moved constraint stays highlighted. For example, row 4 moves up and
            // row 3 is then selected. The button is enabled only when selectedIndex is above -1
            // and the row is not first.
            int mi = selectedIndex;
            int li = listPanel1.getSelectedIndex();
            listPanel1.clearSelection();
            dconsAccessor.moveItemUp(mi);
            listPanel1.listUpdated();
            listPanel1.setSelectedIndex(li - 1);
        }
        /**
         * Performed when the move down button is selected. Moves the constraint
         * down in the list by one.
         *
         * @param evt The ActionEvent
         */
        private void downButtonActionPerformed(ActionEvent evt) {
            // Mirror of the move-up handler: the item at row li moves down one place and row li+1
            // is selected after the refresh.
            int mi = selectedIndex;
            int li = listPanel1.getSelectedIndex();
            listPanel1.clearSelection();
            dconsAccessor.moveItemDown(mi);
            listPanel1.listUpdated();
            listPanel1.setSelectedIndex(li + 1);
        }

        private JButton downButton;

        private JButton upButton;

        /**
         * Used both as the label of the empty-list entry and as the item name passed to the edit
         * menu.
         */
        public String editItemText() {
            return "Constraint";
        }

        public boolean canCopy() {
            return !listPanel1.isSelectionEmpty();
        }

        /**
         * Copies the mapped indices of every selected constraint to the clipboard under code 21,
         * the same code canPaste tests and paste reads back.
         */
        public void copy() {
            if (!canCopy()) {
                return;
            }
            Model.getClipboard().copyRefs(21, listPanel1.getSelectedMappedIndices());
            setButtonsEnabled();
        }

        public boolean canPaste() {
            return Model.getClipboard().isDataAvail(21);
        }

        /**
         * Each referenced record is duplicated by its index through the accessor. All duplicates
         * share one undo group, labelled in the plural when more than one index was copied, and
         * the list is refreshed and its selection cleared afterwards.
         */
        public void paste() {
            if (!canPaste()) {
                return;
            }
            int[] indices = Model.getClipboard().getRefs(21);
            if (indices.length > 1) {
                Model.undoOpen("Paste Design Constraints");
            } else {
                Model.undoOpen("Paste Design Constraint");
            }
            for (int i = 0; i < indices.length; i++) {
                dconsAccessor.dupItem(indices[i]);
            }
            Model.undoClose();
            listPanel1.listUpdated();
            listPanel1.clearSelection();
        }

        public boolean canDelete() {
            return !listPanel1.isSelectionEmpty();
        }

        /**
         * Mapped indices are read before the selection is cleared, since clearing empties what the
         * list panel reports. Several records are deleted inside one undo group.
         */
        public void delete() {
            if (!canDelete()) {
                return;
            }
            int count = listPanel1.getSelectedCount();
            if (count > 1) {
                int[] indices = listPanel1.getSelectedMappedIndices();
                listPanel1.clearSelection();
                Model.undoOpen("Delete Design Constraints");
                for (int i = 0; i < indices.length; i++) {
                    dconsAccessor.deleteItem(indices[i]);
                }
                Model.undoClose();
                listPanel1.listUpdated();
            } else if (count == 1) {
                // For a single delete, the same view row is reselected after the refresh, so the
                // row that moved up into that place becomes selected. For example, deleting row 2
                // of 5 selects the former row 3.
                int index = listPanel1.getSelectedMappedIndex();
                int li = listPanel1.getSelectedIndex();
                listPanel1.clearSelection();
                Model.undoOpen("Delete Design Constraint");
                dconsAccessor.deleteItem(index);
                Model.undoClose();
                listPanel1.listUpdated();
                listPanel1.setSelectedIndex(li);
            }
        }

        /**
         * -1 tells DconsTrail.starting to prepare a fresh record with a generated name and unset
         * bounds.
         */
        public void newItem() {
            trailIndex = -1;
            startDConsTrail();
        }

        public boolean canEditItem() {
            return !listPanel1.isSelectionEmpty();
        }

        /**
         * trailIndex takes the first selected model index in both cases. With more than one
         * selection the bounds-only wizard receives every index, and the single wizard is used
         * otherwise.
         */
        public void editItem() {
            if (!canEditItem()) {
                return;
            }
            int[] indices = listPanel1.getSelectedMappedIndices();
            trailIndex = indices[0];
            if (indices.length > 1) {
                startDConsMultiTrail(indices);
            } else {
                startDConsTrail();
            }
        }

        /**
         * The list is rebuilt each time the card is shown, so changes made by a wizard appear, and
         * then buttons and menu items are recomputed for the current selection.
         */
        public void willShow() {
            super.willShow();
            listPanel1.listUpdated(true, false);
            setButtonsEnabled();
        }

        public void pickItem(int i) {
        }

        public void unpickItem(int i) {
        }

        public void pickSequenceDone() {
            setButtonsEnabled();
        }

        /**
         * The clicked index is not used; editing acts on the current selection, which a double
         * click normally sets to that row.
         */
        public void doubleClickItem(int i) {
            editItem();
        }
    }

    /**
     * Value used for a bound that has not been set.
     */
    private static final float deflt = -1e31f;

    /**
     * The wizard used to create or edit a design constraint.
     */
    private class DconsTrail extends AbstractTrail implements DrespListener {

        /*
        * accesses, data
        */
        private final DconsAccessor dconsAccessor = Model.getDconsAccessor();
        /**
         * Scratch record for the wizard. drespUI fills it in finished, and the same object is
         * written once per generated variant, with loadcase, pType and atta changed between
         * writes.
         */
        private Dcons dconsq = new Dcons();
        private final SetAccessor setAccessor = Model.getSetAccessor();
        /**
         * Scratch set whose sclass is set just before each addItem call to create a placeholder
         * set. drespUI is given this same Set instance when it is constructed.
         */
        private Set set = new Set();
        private final GroupSetAccessor groupSetAccessor = Model.getGroupSetAccessor();
        /**
         * Scratch group set that becomes a placeholder with gsclass 5 whenever a group-based
         * response needs a new group set.
         */
        private GroupSet groupSet = new GroupSet();
        private final GroupAccessor groupAccessor = Model.getGroupAccessor();
        /**
         * Builds the response-definition pages and reports changes back through drespChanged once
         * this trail registers as its listener.
         */
        private final DrespUI drespUI = new DrespUI(false, set);
        /*
        * Annotation panel shown on page 0 of the trail.
        */
        private AnnotationPanel annoPanel;
        /*
        * component on page 0
        */
        private JPanel page0Extra;
        private FloatValue lowerBoundTo;
        private FloatValue upperBoundTo;
        private BooleanValue boundType;


        /**
         * dconsq gets its initial fields before setDresp because drespUI is loaded from it. The
         * number of wizard pages comes from drespUI: its page 0 is wrapped in Page0, and each
         * later page gets a PageI.
         */
        public DconsTrail(AbstractRealmPanel realmPanel) {
            super(realmPanel);
            annoPanel = new AnnotationPanel(true);
            annoPanel.setRows(10);
            // Any change in whether a bound field is empty re-runs the page-0 checks, because
            // finishing needs at least one bound.
            FieldListener fl = new FieldListener() {

                public void fieldEmpty(boolean b) {
                    setButtonP0();
                }
            };
            lowerBoundTo = new FloatValue("Lower Bound", fl);
            upperBoundTo = new FloatValue("Upper Bound", fl);
            boundType = new BooleanValue("Bound Type", "Actual", "Scale of Initial");
            page0Extra = new JPanel(new GridLayout(0, 2));
            page0Extra.setBorder(BorderFactory.createTitledBorder(null, "Constraint Bounds", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
            page0Extra.add(lowerBoundTo.getLabelComponent());
            page0Extra.add(lowerBoundTo.getValueComponent());
            page0Extra.add(upperBoundTo.getLabelComponent());
            page0Extra.add(upperBoundTo.getValueComponent());
            page0Extra.add(boundType.getLabelComponent());
            page0Extra.add(boundType.getValueComponent());
            // Constructor defaults differ from the new-item defaults in starting, for example
            // rType 24 here and -1 there. starting overwrites these before the user sees them.
            dconsq.name = "";
            dconsq.fType = 1;
            dconsq.rType = 24;
            dconsq.pType = 0;
            dconsq.aType = 0;
            dconsq.trListData = -1;
            dconsq.region = 0;
            dconsq.atta = 0;
            dconsq.loadcase = -2;
            drespUI.setDresp(dconsq);
            drespUI.addDrespListener(this);
            trailLabel.setText("Edit Design Constraint");
            addTrailPage(new Page0(), drespUI.getPagePanelString(0));
            for (int i = 1; i < drespUI.getNumPages(); i++) {
                addTrailPage(new PageI(i), drespUI.getPagePanelString(i));
            }
        }
        // ============================================
        // start, cancel, finish
        // ============================================
        private String baseName = "Cons";

        /**
         * In edit mode, fields come from the stored record. In new mode, the scratch record is
         * reset and both bounds are set to deflt, which counts as unset.
         */
        protected void starting() {
            String annotation = "";
            if (trailIndex > -1) {
                Dcons dc = dconsAccessor.getDcons(trailIndex);
                if (dc.annotated) {
                    annotation = dconsAccessor.getAnnotation(trailIndex);
                }
                // In case it's a synthetic resp, decref it
                if (dc.rType == 42 && dc.trListData > -1) {
                    Model.getSynthRespAccessor().decRefCount(dc.trListData);
                }
                // setDresp returns the kind of list data the record refers to. finished compares
                // it with the kind each response type expects before it reuses listData.
                listDataType = drespUI.setDresp(dc);
                lowerBoundTo.setValue(dc.lb);
                upperBoundTo.setValue(dc.ub);
                // The checkbox is true for any cClass other than 257. finished maps true back to
                // 256 and false to 257, so any other stored value becomes 256 once the edit is
                // finished.
                boundType.setValue(dc.cClass != 257);
                // Keeps the index of the set, group set or synthetic response the record already
                // uses, so finished can reuse it instead of creating a new placeholder.
                listData = dc.trListData;
                makingNew = false;
            } else {
                // Default name is the remembered prefix plus the count plus one. For example, with
                // three constraints and prefix "Cons" the name is "Cons4". The name is not checked
                // against existing names.
                int i = dconsAccessor.getCount() + 1;
                dconsq.name = baseName + i;
                dconsq.rType = -1;
                dconsq.trListData = -1;
                dconsq.fType = 1;
                dconsq.pType = 0;
                dconsq.aType = 0;
                dconsq.region = 0;
                dconsq.atta = 0;
                dconsq.loadcase = -2;
                listDataType = drespUI.setDresp(dconsq);
                // deflt (-1e31) lies below the -1E30 threshold that the multi wizard uses to tell
                // a real bound from an unset one.
                lowerBoundTo.setValue(deflt);
                upperBoundTo.setValue(deflt);
                boundType.setValue(true);
                listData = -1;
                makingNew = true;
            }
            // Set annotation based on the annotation set above
            annoPanel.setText(annotation);
        }
        /**
         * True while the next write must add a record. Each branch of finished sets it after the
         * first write, so every further variant is added as a new record.
         */
        private boolean makingNew = false;

        protected void canceled() {
            // The item wasn't saved, so if it was synthetic, reinc ref count
            if (listDataType == 5) {
                Model.getSynthRespAccessor().incRefCount(listData);
            }
        }

        protected void finished() {
            // Copies the response definition from the wizard pages into the scratch record before
            // bounds, bound type and annotation are added.
            drespUI.getDresp(dconsq);
            // The entered name, passed through stripTrailingDigits, becomes the prefix starting
            // uses for the next default name.
            baseName = stripTrailingDigits(dconsq.name);
            dconsq.lb = lowerBoundTo.getValue();
            dconsq.ub = upperBoundTo.getValue();
            dconsq.cClass = boundType.getValue() ? 256 : 257;
            // Annotation
            String annotation = annoPanel.getText();
            dconsq.annotated = annotation.length() > 0;
            // One undo group covers every record and placeholder set written below, and it is
            // closed once at the end. An rType that matches none of the branches writes no record
            // but still opens and closes the group.
            if (makingNew) {
                Model.undoOpen("New Design Constraint");
            } else {
                Model.undoOpen("Edit Design Constraint");
            }
            // For these types, pType 2 stores the response against a group set. listData is reused
            // only when it already names a group set (type 1); otherwise an empty group set is
            // appended at index getCount() and then filled from the selection.
            if (dconsq.rType == 17 || dconsq.rType == 26) {
                if (dconsq.pType == 2) {
                    if (listData > -1 && listDataType == 1) {
                        dconsq.trListData = listData;
                    } else {
                        groupSet.gsclass = 5;
                        dconsq.trListData = groupSetAccessor.getCount();
                        groupSetAccessor.addItem(groupSet);
                    }
                    Model.modifyGroupSelection(8, dconsq.trListData);
                }
                // trailIndex is set to the count before adding, which is the position the new
                // record takes when addItem appends. When editing, the record at trailIndex is
                // overwritten in place.
                if (makingNew) {
                    trailIndex = dconsAccessor.getCount();
                    dconsAccessor.addItem(dconsq, annotation);
                } else {
                    dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                }
            } else if (dconsq.rType == 14) {
                if (makingNew) {
                    trailIndex = dconsAccessor.getCount();
                    dconsAccessor.addItem(dconsq, annotation);
                } else {
                    dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                }
            } else if (dconsq.rType == 5 || dconsq.rType == 2 || dconsq.rType == 8 || dconsq.rType == 1
                    || dconsq.rType == 18 || dconsq.rType == 19 || dconsq.rType == 16 || dconsq.rType == 25
                    || dconsq.rType == 13 || dconsq.rType == 4 || dconsq.rType == 47 || dconsq.rType == 48
                    || dconsq.rType == 49 || dconsq.rType == 50 || dconsq.rType == 51 || dconsq.rType == 52
                    || dconsq.rType == 53 || dconsq.rType == 54 || dconsq.rType == 55 || dconsq.rType == 56
                    || dconsq.rType == 57 || dconsq.rType == 58) {
                // Grid set responses
                if (listData > -1 && listDataType == 2) {
                    dconsq.trListData = listData;
                } else {
                    set.sclass = 6;
                    dconsq.trListData = setAccessor.getCount();
                    setAccessor.addItem(set, "");
                }
                Model.modifyGridSelection(8, dconsq.trListData);
                // With all loadcases selected, a single record with loadcase -1 is written.
                // Otherwise one record is written per chosen loadcase.
                if (drespUI.isAllLoadcasesSelected()) {
                    dconsq.loadcase = -1;
                    // Add or Modify
                    if (makingNew) {
                        trailIndex = dconsAccessor.getCount();
                        dconsAccessor.addItem(dconsq, annotation);
                    } else {
                        dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                    }
                } else {
                    int[] list = drespUI.getLoadcases();
                    for (int j = 0; j < list.length; j++) {
                        dconsq.loadcase = list[j];
                        if (makingNew) {
                            trailIndex = dconsAccessor.getCount();
                            dconsAccessor.addItem(dconsq, annotation);
                        } else {
                            dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                        }
                        // For example, editing with loadcases {2, 5} rewrites the edited record
                        // with loadcase 2 and adds a new record with loadcase 5, both referring to
                        // the same grid set.
                        makingNew = true;
                    }
                }
            } else if (dconsq.rType == 27 || dconsq.rType == 28 || dconsq.rType == 29 || dconsq.rType == 30
                    || dconsq.rType == 31 || dconsq.rType == 32 || dconsq.rType == 33 || dconsq.rType == 34
                    || dconsq.rType == 35 || dconsq.rType == 36 || dconsq.rType == 37 || dconsq.rType == 38
                    || dconsq.rType == 39 || dconsq.rType == 40 || dconsq.rType == 41) {
                // Ordered grid set responses
                if (listData > -1 && listDataType == 3) {
                    dconsq.trListData = listData;
                } else {
                    set.sclass = 10;
                    dconsq.trListData = setAccessor.getCount();// user set index
                    setAccessor.addItem(set, "");// Add a placeholder
                }
                drespUI.setGridSetFromOrderedSelection(dconsq.trListData);
                if (makingNew) {
                    trailIndex = dconsAccessor.getCount();
                    dconsAccessor.addItem(dconsq, annotation);
                } else {
                    dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                }
            } else if (dconsq.rType == 12 || dconsq.rType == 9 || dconsq.rType == 20 || dconsq.rType == 21
                    || dconsq.rType == 15) {
                // Modes
                if (dconsq.rType == 9 || dconsq.rType == 20) {
                    if (listData > -1 && listDataType == 2) {
                        dconsq.trListData = listData;
                    } else {
                        set.sclass = 6;
                        dconsq.trListData = setAccessor.getCount(); // user set index
                        setAccessor.addItem(set, "");// Add a placeholder
                    }
                    Model.modifyGridSelection(8, dconsq.trListData);
                }
                // One record is written for each mode, and for each chosen loadcase as well, with
                // loadcases in the outer loop. For example, 2 loadcases and 3 modes give 6
                // records. An empty mode list writes none.
                int[] list = drespUI.getModes();
                if (drespUI.isAllLoadcasesSelected()) {
                    dconsq.loadcase = -1;
                    for (int i = 0; i < list.length; i++) {
                        dconsq.pType = list[i];
                        // Add or modify
                        if (makingNew) {
                            trailIndex = dconsAccessor.getCount();
                            dconsAccessor.addItem(dconsq, annotation);
                        } else {
                            dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                        }
                        makingNew = true;
                    }
                } else {
                    int[] cases = drespUI.getLoadcases();
                    for (int j = 0; j < cases.length; j++) {
                        dconsq.loadcase = cases[j];
                        for (int i = 0; i < list.length; i++) {
                            dconsq.pType = list[i];
                            // Add or modify
                            if (makingNew) {
                                trailIndex = dconsAccessor.getCount();
                                dconsAccessor.addItem(dconsq, annotation);
                            } else {
                                dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                            }
                            makingNew = true;
                        }
                    }
                }
            } else if (dconsq.rType == 22) {
                if (drespUI.isAllLoadcasesSelected()) {
                    dconsq.loadcase = -1;
                    if (makingNew) {
                        trailIndex = dconsAccessor.getCount();
                        dconsAccessor.addItem(dconsq, annotation);
                    } else {
                        dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                    }
                } else {
                    int[] cases = drespUI.getLoadcases();
                    for (int j = 0; j < cases.length; j++) {
                        dconsq.loadcase = cases[j];
                        if (makingNew) {
                            trailIndex = dconsAccessor.getCount();
                            dconsAccessor.addItem(dconsq, annotation);
                        } else {
                            dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                        }
                        makingNew = true;
                    }
                }
            } else if (dconsq.rType == 42) {
                // Synthetic response
                if (drespUI.isAllLoadcasesSelected()) {
                    // Synthetic responses have a third loadcase state: no loadcase selected stores
                    // -2, while all loadcases stores -1.
                    dconsq.loadcase = -1;
                    if (makingNew) {
                        trailIndex = dconsAccessor.getCount();
                        dconsAccessor.addItem(dconsq, annotation);
                    } else {
                        dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                    }
                } else if (drespUI.isNoLoadcaseSelected()) {
                    dconsq.loadcase = -2;
                    if (makingNew) {
                        trailIndex = dconsAccessor.getCount();
                        dconsAccessor.addItem(dconsq, annotation);
                    } else {
                        dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                    }
                } else {
                    // The first record keeps the original synthetic response index. Each later
                    // loadcase first duplicates it, and the duplicate's index is the count before
                    // dupItem, so every constraint refers to its own copy.
                    boolean setCopied = false;
                    int presListData = dconsq.trListData;
                    int[] cases = drespUI.getLoadcases();
                    for (int j = 0; j < cases.length; j++) {
                        dconsq.loadcase = cases[j];
                        // Make sure we have a unique reference to synthetic
                        // response query
                        if (setCopied) {
                            dconsq.trListData = Model.getSynthRespAccessor().getCount();
                            Model.getSynthRespAccessor().dupItem(presListData);
                        }
                        // Add or modify
                        if (makingNew) {
                            trailIndex = dconsAccessor.getCount();
                            dconsAccessor.addItem(dconsq, annotation);
                        } else {
                            dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                        }
                        makingNew = true;
                        setCopied = true;
                    }
                }
            } else if (dconsq.rType == 10) {
                // pType 2 selects a group: the group set is filled from the selection with code 6,
                // and pType, aType and atta are rewritten to 9, 10 and 1 before writing.
                if (dconsq.pType == 2) {
                    // Group
                    dconsq.pType = 9;
                    dconsq.aType = 10;
                    dconsq.atta = 1;
                    if (listData > -1 && listDataType == 1) {
                        dconsq.trListData = listData;
                        // listData is cleared after it is reused once, so any later placeholder
                        // request creates a new set instead of sharing this one.
                        listData = -1;
                    } else {
                        groupSet.gsclass = 5;
                        dconsq.trListData = groupSetAccessor.getCount();
                        groupSetAccessor.addItem(groupSet);
                    }
                    Model.setGroupSetFromSelection(dconsq.trListData, 6);
                    if (drespUI.isAllLoadcasesSelected()) {
                        dconsq.loadcase = -1;
                        if (makingNew) {
                            trailIndex = dconsAccessor.getCount();
                            dconsAccessor.addItem(dconsq, annotation);
                        } else {
                            dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                        }
                        makingNew = true;
                    } else {
                        int[] cases = drespUI.getLoadcases();
                        for (int j = 0; j < cases.length; j++) {
                            dconsq.loadcase = cases[j];
                            if (makingNew) {
                                trailIndex = dconsAccessor.getCount();
                                dconsAccessor.addItem(dconsq, annotation);
                            } else {
                                dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                            }
                            makingNew = true;
                        }
                    }
                } else {
                    // Elements
                    dconsq.pType = 1;
                    dconsq.aType = 10;
                    dconsq.atta = 1;
                    if (listData > -1 && listDataType == 4) {
                        dconsq.trListData = listData;
                        listData = -1;
                    } else {
                        set.sclass = 7;
                        dconsq.trListData = setAccessor.getCount();
                        setAccessor.addItem(set, "");
                    }
                    Model.setElemSetFromSelection(dconsq.trListData, 6);
                    if (drespUI.isAllLoadcasesSelected()) {
                        dconsq.loadcase = -1;
                        if (makingNew) {
                            trailIndex = dconsAccessor.getCount();
                            dconsAccessor.addItem(dconsq, annotation);
                        } else {
                            dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                        }
                        makingNew = true;
                    } else {
                        int[] cases = drespUI.getLoadcases();
                        for (int j = 0; j < cases.length; j++) {
                            dconsq.loadcase = cases[j];
                            if (makingNew) {
                                trailIndex = dconsAccessor.getCount();
                                dconsAccessor.addItem(dconsq, annotation);
                            } else {
                                dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                            }
                            makingNew = true;
                        }
                    }
                }
            } else if (dconsq.rType == 11 || dconsq.rType == 23 || dconsq.rType == 24
                    || dconsq.rType == 3 || dconsq.rType == 6 || dconsq.rType == 7) {
                // One constraint per property class with a selection
                int[] counts = drespUI.getCounts();
                int[] attas = drespUI.getItemCodes();
                int[] atas = new int[2];
                if (dconsq.pType == 2) {
                    // Group
                    for (int i = 1; i < counts.length; i++) {
                        if (counts[i] > 0) {
                            dconsq.pType = Dresp.getPtypeFromPclass(i);
                            dconsq.aType = Dresp.getAtypeFromPclass(i);
                            int idx;
                            // For rType 24, class 13 with item code 0 expands into the two item
                            // codes 2 and 9, so each loadcase gets two records. For example,
                            // classes 3 and 13 with 2 loadcases give 2 + 4 = 6 records.
                            if (dconsq.rType == 24 && i == 13 && attas[i] == 0) {
                                // Two item codes for this class
                                idx = 2;
                                atas[0] = 2;
                                atas[1] = 9;
                            } else {
                                idx = 1;
                                atas[0] = attas[i];
                            }
                            // Because listData is reset after its first reuse, only the first
                            // property class keeps the existing group set, and each later class
                            // gets a newly appended one.
                            if (listData > -1 && listDataType == 1) {
                                dconsq.trListData = listData;
                                listData = -1;
                            } else {
                                groupSet.gsclass = 5;
                                dconsq.trListData = groupSetAccessor.getCount();
                                groupSetAccessor.addItem(groupSet);
                            }
                            // Fills the group set chosen above with the selected groups of
                            // property class i.
                            Model.setGroupSetFromSelection(dconsq.trListData, i);
                            if (drespUI.isAllLoadcasesSelected()) {
                                for (int j = 0; j < idx; j++) {
                                    dconsq.atta = atas[j];
                                    dconsq.loadcase = -1;
                                    // Add or modify
                                    if (makingNew) {
                                        trailIndex = dconsAccessor.getCount();
                                        dconsAccessor.addItem(dconsq, annotation);
                                    } else {
                                        dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                                    }
                                    makingNew = true;
                                }
                            } else {
                                int[] cases = drespUI.getLoadcases();
                                for (int j = 0; j < idx; j++) {
                                    dconsq.atta = atas[j];
                                    for (int k = 0; k < cases.length; k++) {
                                        dconsq.loadcase = cases[k];
                                        // Add or modify
                                        if (makingNew) {
                                            trailIndex = dconsAccessor.getCount();
                                            dconsAccessor.addItem(dconsq, annotation);
                                        } else {
                                            dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                                        }
                                        makingNew = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Elements
                    for (int i = 1; i < counts.length; i++) {
                        if (counts[i] > 0) {
                            // Element variant of the property-class loop: pType is always 1, and
                            // aType comes only from the class.
                            dconsq.pType = 1;
                            dconsq.aType = Dresp.getAtypeFromPclass(i);
                            int idx;
                            if (dconsq.rType == 24 && i == 13 && attas[i] == 0) {
                                // Two item codes for this class
                                idx = 2;
                                atas[0] = 2;
                                atas[1] = 9;
                            } else {
                                idx = 1;
                                atas[0] = attas[i];
                            }
                            if (listData > -1 && listDataType == 4) {
                                dconsq.trListData = listData;
                                listData = -1;
                            } else {
                                set.sclass = 7;
                                dconsq.trListData = setAccessor.getCount();
                                setAccessor.addItem(set, "");
                            }
                            // Fills the element set with the selected elements of property class
                            // i.
                            Model.setElemSetFromSelection(dconsq.trListData, i);
                            if (drespUI.isAllLoadcasesSelected()) {
                                for (int j = 0; j < idx; j++) {
                                    dconsq.atta = atas[j];
                                    dconsq.loadcase = -1;
                                    // Add or modify
                                    if (makingNew) {
                                        trailIndex = dconsAccessor.getCount();
                                        dconsAccessor.addItem(dconsq, annotation);
                                    } else {
                                        dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                                    }
                                    makingNew = true;
                                }
                            } else {
                                int[] cases = drespUI.getLoadcases();
                                for (int j = 0; j < idx; j++) {
                                    dconsq.atta = atas[j];
                                    for (int k = 0; k < cases.length; k++) {
                                        dconsq.loadcase = cases[k];
                                        // Add or modify
                                        if (makingNew) {
                                            trailIndex = dconsAccessor.getCount();
                                            dconsAccessor.addItem(dconsq, annotation);
                                        } else {
                                            dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                                        }
                                        makingNew = true;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (dconsq.rType == 43 || dconsq.rType == 44 || dconsq.rType == 45
                    || dconsq.rType == 59 || dconsq.rType == 60 || dconsq.rType == 61) {
                // finite point set
                if (listData > -1 && listDataType == 7) {
                    dconsq.trListData = listData;
                } else {
                    set.sclass = 12;
                    dconsq.trListData = setAccessor.getCount();
                    setAccessor.addItem(set, "");
                }
                drespUI.setFPointSetFromSelection(dconsq.trListData);
                if (drespUI.isAllLoadcasesSelected()) {
                    dconsq.loadcase = -1;
                    // Add or modify
                    if (makingNew) {
                        trailIndex = dconsAccessor.getCount();
                        dconsAccessor.addItem(dconsq, annotation);
                    } else {
                        dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                    }
                } else {
                    int[] list = drespUI.getLoadcases();
                    for (int j = 0; j < list.length; j++) {
                        dconsq.loadcase = list[j];
                        // Add or modify
                        if (makingNew) {
                            trailIndex = dconsAccessor.getCount();
                            dconsAccessor.addItem(dconsq, annotation);
                        } else {
                            dconsAccessor.modifyItem(trailIndex, dconsq, annotation);
                        }
                        makingNew = true;
                    }
                }
            }
            // Closes the undo group opened above, after every branch, so all records written in
            // this finish undo together.
            Model.undoClose();
        }

        /**
         * Set, group set or synthetic response index taken from the edited record, or -1 for a new
         * one. Some branches clear it after reusing it once.
         */
        private int listData;
        /**
         * List-data kind returned by setDresp. Reuse happens only when it equals the kind a branch
         * expects: 1 for group sets, 2 for grid sets, 3 for ordered sets, 4 for element sets, 7
         * for point sets.
         */
        private int listDataType;

        // Finishing needs at least one bound and a complete response definition
        private void setCanFinish() {
            // The bound check runs first, so its message is shown even when the response
            // definition is also incomplete.
            if (upperBoundTo.isEmpty() && lowerBoundTo.isEmpty()) {
                setFinishEnabled(false, "Need Upper or Lower Bound");
            } else if (!drespUI.shouldEnableFinish()) {
                setFinishEnabled(false, drespUI.getCantFinishReason());
            } else {
                setFinishEnabled(true);
            }
        }

        /**
         * Called from the bound fields' listener as well as when page 0 is shown, so Next and
         * Finish follow every edit on that page.
         */
        public void setButtonP0() {
            setNextEnabled(drespUI.shouldEnableNext(0));
            setCanFinish();
        }

        /**
         * visiblePage decides whether page 0's rules or the current later page's Next rule is
         * applied. Finish is re-checked in both cases.
         */
        public void drespChanged(DrespEvent evt) {
            if (visiblePage == 0) {
                this.setButtonP0();
            } else {
                setNextEnabled(drespUI.shouldEnableNext(visiblePage));
                setCanFinish();
            }
        }

        // ==================================================
        // page 0
        // ==================================================
        private class Page0 extends AbstractTrailPage {

            /**
             * The response page-0 panel goes north, the annotation panel south, and the bounds
             * grid in the centre between them.
             */
            public Page0() {
                super(new AnnoBorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                add(drespUI.getPagePanel(0), BorderLayout.NORTH);
                add(annoPanel, BorderLayout.SOUTH);
                JPanel pageRest = new JPanel(new BorderLayout());
                pageRest.add(page0Extra, BorderLayout.NORTH);
                add(pageRest, BorderLayout.CENTER);
            }

            public void willShow() {
                drespUI.willShow(0);
                // Back is disabled because this is the first page.
                setBackEnabled(false);
                setButtonP0();
            }

            public void leaving(int dest) {
                // drespUI may redirect navigation: a result of 0 or more sends the trail to that
                // page instead.
                int g = drespUI.leaving(0, dest);
                if (g > -1) {
                    gotoPage(g);
                }
            }
        }

        // ==========================
        private class PageI extends AbstractTrailPage {

            /**
             * Index of the drespUI page this wrapper shows; it is fixed when the page is built.
             */
            private final int page;

            public PageI(int page) {
                super(new BorderLayout());
                this.page = page;
                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                add(drespUI.getPagePanel(page), BorderLayout.CENTER);
            }

            public void willShow() {
                drespUI.willShow(page);
                setBackEnabled(true);
                // Later pages get Next from drespUI for their own page index, while Finish still
                // needs a bound from page 0.
                setNextEnabled(drespUI.shouldEnableNext(page));
                setCanFinish();
            }

            public void leaving(int dest) {
                // Same redirect rule as page 0, applied to this page's index.
                int g = drespUI.leaving(page, dest);
                if (g > -1) {
                    gotoPage(g);
                }
            }
        }
    }

    /**
     * The wizard used to edit the bounds of several design constraints at once.
     */
    private class DconsMultiTrail extends AbstractTrail {

        /*
        * accesses, data
        */
        private final DconsAccessor dconsAccessor = Model.getDconsAccessor();
        /*
        * components on page 0
        */
        private JPanel page0Extra;
        /**
         * Bound and bound-type fields for several constraints; they have no annotation or response
         * pages.
         */
        private FloatValue lowerBoundTo;
        private FloatValue upperBoundTo;
        private BooleanValue boundType;

        /**
         * The field listener only calls setCanFinish, which always enables Finish, so empty bounds
         * never block finishing here.
         */
        public DconsMultiTrail(AbstractRealmPanel realmPanel) {
            super(realmPanel);
            FieldListener fl = new FieldListener() {

                public void fieldEmpty(boolean b) {
                    setCanFinish();
                }
            };
            lowerBoundTo = new FloatValue("Lower Bound", fl);
            upperBoundTo = new FloatValue("Upper Bound", fl);
            boundType = new BooleanValue("Bound Type", "Actual", "Scale of Initial");
            page0Extra = new JPanel(new GridLayout(0, 2));
            page0Extra.add(lowerBoundTo.getLabelComponent());
            page0Extra.add(lowerBoundTo.getValueComponent());
            page0Extra.add(upperBoundTo.getLabelComponent());
            page0Extra.add(upperBoundTo.getValueComponent());
            page0Extra.add(boundType.getLabelComponent());
            page0Extra.add(boundType.getValueComponent());
            trailLabel.setText("Edit Design Constraints");
            addTrailPage(new Page0(), "Constraint Bounds");
        }
        // ============================================
        // start, cancel, finish
        // ============================================
        private int[] trailIndices;

        /**
         * The array is stored as given, so it is read in finished. It must hold at least one
         * index, because starting reads element 0.
         */
        public void start(int[] idx) {
            trailIndices = idx;
            start();
        }

        /**
         * Only the first record's bounds and type are shown, and each field is put in
         * multiple-value mode.
         */
        protected void starting() {
            // trailIndices are set in start(int[]); load up page 0 from the first one
            Dcons dc = dconsAccessor.getDcons(trailIndices[0]);
            lowerBoundTo.setValue(dc.lb);
            upperBoundTo.setValue(dc.ub);
            boundType.setValue(dc.cClass != 257);
            lowerBoundTo.setMultiple(true);
            upperBoundTo.setMultiple(true);
            boundType.setMultiple(true);
        }

        protected void canceled() {
        }

        protected void finished() {
            // Bounds and type are read once and applied to every selected record. Fields whose
            // isSelected() is false leave that value unchanged.
            int num = trailIndices.length;
            boolean lbf = lowerBoundTo.isSelected();
            boolean ubf = upperBoundTo.isSelected();
            boolean tf = boundType.isSelected();
            float lb = lowerBoundTo.getValue();
            float ub = upperBoundTo.getValue();
            int type = boundType.getValue() ? 256 : 257;
            for (int i = 0; i < num; i++) {
                Dcons dc = dconsAccessor.getDcons(trailIndices[i]);
                // The stored annotation is read back and passed unchanged to modifyItem, so this
                // wizard keeps each record's annotation.
                String annotation = "";
                if (dc.annotated) {
                    annotation = dconsAccessor.getAnnotation(trailIndices[i]);
                }
                dc.annotated = annotation.length() > 0;
                // A selected bound is only applied if at least one valid bound remains
                if (lbf && (lb > -1E30F || (ubf && ub > -1E30F) || (!ubf && dc.ub > -1E30F))) {
                    dc.lb = lb;
                }
                // The rule mirrors the lower bound's. When the lower field is not selected, dc.lb
                // still holds the record's own lower bound, which it was never changed from above.
                if (ubf && (ub > -1E30F || (lbf && lb > -1E30F) || (!lbf && dc.lb > -1E30F))) {
                    dc.ub = ub;
                }
                // The bound type is written only if its field is selected: 256 for true and 257
                // for false, as in the single wizard.
                if (tf) {
                    dc.cClass = type;
                }
                // Synthetic responses get their ref count decremented before modifying
                if (dc.rType == 42 && dc.trListData > -1) {
                    Model.getSynthRespAccessor().decRefCount(dc.trListData);
                }
                dconsAccessor.modifyItem(trailIndices[i], dc, annotation);
            }
        }

        /**
         * Finish is always allowed; finished skips bounds that would leave a record with neither
         * bound set.
         */
        private void setCanFinish() {
            setFinishEnabled(true);
        }

        private class Page0 extends AbstractTrailPage {

            public Page0() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                add(page0Extra, BorderLayout.NORTH);
            }

            /**
             * A single page, so Back and Next stay disabled and only Finish is offered.
             */
            public void willShow() {
                super.willShow();
                setBackEnabled(false);
                setNextEnabled(false);
                setCanFinish();
            }

            /**
             * There is no other page to move to, so leaving needs no action.
             */
            public void leaving(int dest) {
            }
        }
    }
}
