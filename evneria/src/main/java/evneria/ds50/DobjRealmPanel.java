/*
 * Lets the user list, reorder, copy, paste, delete and create or edit design-objective entries,
 * using two cards in a CardLayout: a list card (MainPanel) and a multi-page wizard card
 * (DobjTrail). MainPanel works on the entries behind Model's DobjAccessor and keeps selectedIndex
 * in step with the list selection. newItem and editItem set the shared trailIndex (-1 means new)
 * and then call startDobjTrail, which builds the trail on first use and flips the card to it. The
 * trail loads either the chosen entry or a fresh template in starting(). It drives its pages
 * through a DrespUI. In finished(), chosen by rType, it writes one or more entries, plus any sets
 * or group sets they reference, inside one undo block.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.DobjAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds21.GroupSet;
import evneria.ds21.Set;

public class DobjRealmPanel extends AbstractRealmPanel {

    private SelectorOwner owner;
    /**
     * Card name used both when the trail is added and when it is shown, so the two calls must use
     * this same constant.
     */
    private final String DOBJTRAIL = "dobjTrail";

    /**
     * Created lazily by the first startDobjTrail call and reused afterwards, so its pages and
     * DrespUI are built only once.
     */
    private DobjTrail dobjTrail = null;

    /**
     * Only the list card is added here; the trail card is added on the first startDobjTrail call.
     */
    public DobjRealmPanel(SelectorOwner owner, ResourceBundle messages) {
        this.owner = owner;
        addMainPanel(new MainPanel());
    }

    /**
     * Called by MainPanel.newItem() and MainPanel.editItem()
     */
    public void startDobjTrail() {
        // Callers must set trailIndex first (-1 for a new entry, otherwise the model index to
        // edit), because DobjTrail.starting() reads it to choose between editing and creating.
        if (dobjTrail == null) {
            dobjTrail = new DobjTrail(this);
            this.add(dobjTrail, DOBJTRAIL);
        }
        ((CardLayout)this.getLayout()).show(this, DOBJTRAIL);
        dobjTrail.start();
    }

    /**
     * Does nothing when no trail has been built or it is hidden, so it can be called while the
     * list card is showing.
     */
    public void cancelTrail() {
        if ((dobjTrail != null) && dobjTrail.isVisible()) {
            dobjTrail.pushCancel();
        }
    }

    /**
     * Model index of the single selected entry, or -1 when nothing or more than one row is
     * selected; setButtonsEnabled writes it and the move buttons read it.
     */
    private int selectedIndex = - 1;

    /**
     * Model index the trail edits, or -1 when creating; finished() overwrites it with the index of
     * each entry it appends, so after a multi-entry finish it points at the last one.
     */
    private int trailIndex = - 1;

    private static final float deflt = -1E31F;

    // ------------------------------------------------------------------------------

    private class MainPanel extends ModulePanel implements ListPickListener {

        /**
         * Index calls come in two forms: "mapped" indices are passed to the accessor as model
         * indices, while plain indices are list row positions used only to restore the selection.
         */
        private GenericListPanel listPanel1;

        private final DobjAccessor dobjAccessor = Model.getDobjAccessor();

        private JButton downButton;
        private JButton upButton;

        public MainPanel() {
            super(new BorderLayout());
            // Buttons are built first so they sit in the SOUTH slot before the list fills the
            // CENTER.
            initComponents();
            // This panel is passed as the ListPickListener, so selection changes come back through
            // pickSequenceDone and double clicks through doubleClickItem; the empty-list
            // placeholder uses the editItemText label.
            listPanel1 = new GenericListPanel(this, dobjAccessor, EmptyListItem.get(editItemText()));
            // Multiple selection is what lets copy, paste and delete act on several entries at
            // once.
            listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            // Loads the current entries into the list before the panel is shown.
            listPanel1.listUpdated();
            this.add(listPanel1, BorderLayout.CENTER);
        }

        private void initComponents() {
            // Holds the two move buttons and is placed below the list.
            final JPanel panel = new JPanel();
            upButton = new JButton();
            downButton = new JButton();
            //======== panel =======
            {
                upButton.setFont(FontGlobals.dialog11);
                upButton.setText("Move Up");
                upButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        upButtonActionPerformed(e);
                    }
                });
                panel.add(upButton);
                // ---- downButton ----
                downButton.setFont(FontGlobals.dialog11);
                downButton.setText("Move Down");
                downButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        downButtonActionPerformed(e);
                    }
                });
                panel.add(downButton);
            }
            this.add(panel, BorderLayout.SOUTH);
        }

        /**
         * Recomputes selectedIndex and every enable state from the current selection. Moving needs
         * exactly one selected row: for example, three selected rows give -1, and both move
         * buttons are then disabled.
         */
        public void setButtonsEnabled() {
            MainWindow.clearStatusText();
            if (listPanel1.isSelectionEmpty() || (listPanel1.getSelectedCount() > 1)) {
                selectedIndex = - 1;
            } else {
                selectedIndex = listPanel1.getSelectedMappedIndex();
            }
            // Up is also disabled when the selected row is the first one, and Down when it is the
            // last one, so a move never goes past the list ends.
            upButton.setEnabled((selectedIndex > - 1) && ! listPanel1.isFirstSelected());
            downButton.setEnabled((selectedIndex > - 1) && ! listPanel1.isLastSelected());
            // Pushes the edit-menu state (label, edit, copy, paste, delete) so the menu follows
            // the same rules as this panel.
            MainWindow.setEditMenuItemsEnabled(editItemText(), true, canEditItem(), canCopy(), canPaste(), canDelete());
            if (selectedIndex > - 1) {
                // With one entry selected, its description goes to the status bar, which was
                // cleared at the top of this method.
                MainWindow.setStatusText(dobjAccessor.getDobj(selectedIndex).getAttaDescription());
            }
        }

        /**
         * Both indices are captured before clearSelection, because the selection is cleared before
         * the model changes and the row is selected again afterwards. Example: with row 3
         * selected, the entry moves up, listUpdated refreshes, and row 2 becomes selected, so the
         * moved entry stays highlighted.
         */
        private void upButtonActionPerformed(ActionEvent e) {
            int itemIndex = selectedIndex;
            int selectedListIndex = listPanel1.getSelectedIndex();
            listPanel1.clearSelection();
            dobjAccessor.moveItemUp(itemIndex);
            listPanel1.listUpdated();
            listPanel1.setSelectedIndex(selectedListIndex - 1);
        }

        /**
         * Mirror of the up action: the entry at selectedIndex moves down one place and the
         * selection follows it to the next row.
         */
        private void downButtonActionPerformed(ActionEvent e) {
            int itemIndex = selectedIndex;
            int selectedListIndex = listPanel1.getSelectedIndex();
            listPanel1.clearSelection();
            dobjAccessor.moveItemDown(itemIndex);
            listPanel1.listUpdated();
            listPanel1.setSelectedIndex(selectedListIndex + 1);
        }

        /**
         * Used as the placeholder text of the empty list and as the edit-menu label.
         */
        public String editItemText() {
            return "Objective";
        }

        /**
         * Any non-empty selection can be copied, unlike edit, which needs exactly one row.
         */
        public boolean canCopy() {
            return ! listPanel1.isSelectionEmpty();
        }

        public void copy() {
            if (! canCopy()) {
                return;
            }
            // Stores model indices under clipboard code 22; canPaste and paste use the same code,
            // so the three calls must agree on it.
            Model.getClipboard().copyRefs(22, listPanel1.getSelectedMappedIndices());
            setButtonsEnabled();	// because canPaste() may have changed
        }

        public boolean canPaste() {
            return Model.getClipboard().isDataAvail(22);
        }

        public void paste() {
            if (! canPaste()) {
                return;
            }
            // Each referenced entry is duplicated in turn inside one undo block, so a single undo
            // removes the whole paste; the label is plural when more than one index was copied.
            int[] pastedIndices = Model.getClipboard().getRefs(22);
            if (pastedIndices.length > 1) {
                Model.undoOpen("Paste Design Objectives");
            } else {
                Model.undoOpen("Paste Design Objective");
            }
            for (int i = 0; i < pastedIndices.length; i ++ ) {
                dobjAccessor.dupItem(pastedIndices[i]);
            }
            Model.undoClose();
            // The selection is cleared after the refresh, so no row stays selected after pasting.
            listPanel1.listUpdated();
            listPanel1.clearSelection();
        }

        public boolean canDelete() {
            return ! listPanel1.isSelectionEmpty();
        }

        /**
         * canDelete guarantees at least one selected row, so exactly one of the two branches below
         * runs.
         */
        public void delete() {
            if (! canDelete()) {
                return;
            }
            int selectedCount = listPanel1.getSelectedCount();
            if (selectedCount > 1) {
                // Model indices are captured before the selection is cleared, and all deletions
                // share one undo block.
                int[] deletedIndices = listPanel1.getSelectedMappedIndices();
                listPanel1.clearSelection();
                Model.undoOpen("Delete Design Objectives");
                for (int i = 0; i < deletedIndices.length; i ++ ) {
                    dobjAccessor.deleteItem(deletedIndices[i]);
                }
                Model.undoClose();
                listPanel1.listUpdated();
            } else if (selectedCount == 1) {
                // With a single row, its list position is kept so that the row now sitting there
                // is selected after deletion. Example: deleting row 4 selects the entry that moved
                // up into row 4.
                int deletedIndex = listPanel1.getSelectedMappedIndex();
                int selectedListIndex = listPanel1.getSelectedIndex();
                listPanel1.clearSelection();
                Model.undoOpen("Delete Design Objective");
                dobjAccessor.deleteItem(deletedIndex);
                Model.undoClose();
                listPanel1.listUpdated();
                listPanel1.setSelectedIndex(selectedListIndex);
            }
        }

        /**
         * -1 tells DobjTrail.starting() to build a fresh entry instead of loading one.
         */
        public void newItem() {
            trailIndex = - 1;
            startDobjTrail();
        }

        public boolean canEditItem() {
            return (listPanel1.getSelectedCount() == 1);
        }

        /**
         * Needs exactly one selected row; the model index of that row becomes the trail's target.
         */
        public void editItem() {
            if (! canEditItem()) {
                return;
            }
            trailIndex = listPanel1.getSelectedMappedIndex();
            startDobjTrail();
        }

        public void willShow() {
            super.willShow();
            // Refreshes the list each time the card is shown, then recomputes buttons, menu and
            // status from the refreshed selection.
            listPanel1.listUpdated(true, false);
            setButtonsEnabled();
        }

        // implements ListPickListener
        public void pickItem(int index) { }
        public void unpickItem(int index) { }
        /**
         * Buttons are recomputed once per finished selection gesture instead of once per picked or
         * unpicked row.
         */
        public void pickSequenceDone() {
            setButtonsEnabled();
        }
        /**
         * editItem ignores the double click unless exactly one row is selected.
         */
        public void doubleClickItem(int index) {
            editItem();
        }
    }

    // ------------------------------------------------------------------------------

    private class DobjTrail extends AbstractTrail implements DrespListener {

        private final DobjAccessor dobjAccessor = Model.getDobjAccessor();
        /**
         * Single working entry reused across every trail run: starting() resets or loads it, and
         * finished() fills it from DrespUI and writes it once per generated combination.
         */
        private Dobj dobjq = new Dobj();

        private final SetAccessor setAccessor = Model.getSetAccessor();
        /**
         * Template set: finished() sets its sclass before each setAccessor.addItem call.
         */
        private Set set = new Set();

        private final GroupSetAccessor groupSetAccessor = Model.getGroupSetAccessor();
        /**
         * Template group set: finished() sets gsclass to 5 before each groupSetAccessor.addItem
         * call.
         */
        private GroupSet groupSet = new GroupSet();

        private final GroupAccessor groupAccessor = Model.getGroupAccessor();

        /**
         * Built with the same set instance that finished() later passes to setAccessor.
         */
        private final DrespUI drespUI = new DrespUI(false, set);

        private AnnotationPanel annoPanel;

        private JPanel page0Extra;

        // Page0 items
        private JRadioButton maxRadioButton;
        /**
         * The three radio buttons share one ButtonGroup, and each one writes objClass in its
         * listener.
         */
        private JRadioButton minRadioButton;
        private JRadioButton dmatchRadioButton;
        private FloatValue targetTo;
        private FloatValue weightTo;
        /**
         * 0 for Min, 1 for Max and 2 for Target, as set by the radio listeners; only 2 requires a
         * target value and keeps the weight's sign.
         */
        private int objClass;
        /**
         * Index of the list the edited entry already referenced, or -1. finished() reuses it only
         * when listDataType matches the branch's list kind; some branches then set it to -1 so
         * that a later step claims it only once.
         */
        private int listData;
        /**
         * List kind reported by drespUI.setDresp for the loaded entry; finished() compares it with
         * 1, 2, 3, 4 or 7 depending on the branch, and canceled() compares it with 5.
         */
        private int listDataType;

        public DobjTrail(AbstractRealmPanel realm) {
            super(realm);

            annoPanel = new AnnotationPanel(true);
            annoPanel.setRows(10);

            // Any change in whether the target or weight field is empty re-runs setButtonP0, so
            // Next and Finish follow the field contents.
            FieldListener fl = new FieldListener() {
                public void fieldEmpty(boolean isEmpty) {
                    setButtonP0();
                }
            };

            targetTo = new FloatValue("Target", fl);
            // The target field stays disabled until Target is chosen, which matches the default
            // Min selection.
            weightTo = new FloatValue("Weight", 0.f, fl);
            targetTo.setEnabled(false);
            // Two-column grid: the blank JPanels fill the right cell beside Max and Min, so the
            // target value sits beside Target and the weight label and value fill the last row.
            page0Extra = new JPanel(new GridLayout(0, 2));
            page0Extra.setBorder(BorderFactory.createTitledBorder(null, "Objective Definition Switch", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
            maxRadioButton = new JRadioButton();
            maxRadioButton.setFont(FontGlobals.dialog11);
            maxRadioButton.setText("Max");
            //---- maxRadioButton ----
            maxRadioButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Max does not need a target, so the field is disabled.
                    objClass = 1;
                    targetTo.setEnabled(false);
                }
            });
            minRadioButton = new JRadioButton();
            minRadioButton.setFont(FontGlobals.dialog11);
            minRadioButton.setText("Min");
            // setSelected does not fire ActionListeners, so objClass is set to 0 by hand on the
            // next line to match the default Min choice.
            minRadioButton.setSelected(true);
            objClass = 0;
            minRadioButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    objClass = 0;
                    targetTo.setEnabled(false);
                }
            });
            dmatchRadioButton = new JRadioButton();
            dmatchRadioButton.setFont(FontGlobals.dialog11);
            dmatchRadioButton.setText("Target");
            //---- dmatchRadioButton ----
            dmatchRadioButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Blank fields get 0 as target and 1 as weight, so choosing Target does not
                    // leave Finish blocked by an empty target.
                    objClass = 2;
                    if (targetTo.isEmpty()) {
                        targetTo.setValue(0.f);
                    }
                    if (weightTo.isEmpty()) {
                        weightTo.setValue(1.f);
                    }
                    targetTo.setEnabled(true);
                }
            });
            // The ButtonGroup makes the three choices exclusive.
            ButtonGroup buttonGroup1 = new ButtonGroup();
            buttonGroup1.add(maxRadioButton);
            buttonGroup1.add(minRadioButton);
            buttonGroup1.add(dmatchRadioButton);
            page0Extra.add(maxRadioButton);
            page0Extra.add(new JPanel());
            page0Extra.add(minRadioButton);
            page0Extra.add(new JPanel());
            page0Extra.add(dmatchRadioButton);
            page0Extra.add(targetTo.getValueComponent());
            page0Extra.add(weightTo.getLabelComponent());
            page0Extra.add(weightTo.getValueComponent());

            // Initial template handed to DrespUI before any page exists; starting() resets these
            // fields again for each new entry.
            dobjq.name = "";
            dobjq.fType = 1;
            dobjq.rType = 17;
            dobjq.pType = 0;
            dobjq.aType = 0;
            dobjq.trListData = - 1;
            dobjq.region = 0;
            dobjq.atta = 0;
            dobjq.loadcase = - 2;

            drespUI.setDresp(dobjq);
            // Registered after the first setDresp call, so drespChanged reacts to later page
            // edits.
            drespUI.addDrespListener(this);

            trailLabel.setText("Edit Design Objective");

            // Page 0 carries the objective switch and annotation panel; each further DrespUI page
            // index gets its own PageI, titled by getPagePanelString.
            addTrailPage(new Page0(), drespUI.getPagePanelString(0));
            for (int i = 1; i < drespUI.getNumPages(); i ++ ) {
                addTrailPage(new PageI(i), drespUI.getPagePanelString(i));
            }
        }

        /**
         * In finished(), every loop sets this to true after the first write. When editing, only
         * the first combination overwrites trailIndex and the rest are appended. Example: editing
         * with loadcases {3, 5} modifies the entry for 3 and adds a new entry for 5.
         */
        private boolean makingNew = false;

        /**
         * Prefix for generated names, updated in finished() from the last name with trailing
         * digits stripped. Example: "Stress12" becomes "Stress", so with 7 existing entries the
         * next new one is named "Stress8".
         */
        private String baseName = "Obj";

        /**
         * Runs with trailIndex already set: an index above -1 loads that entry's definition,
         * target, weight, list and annotation, and -1 resets the template.
         */
        protected void starting() {
            String txt = "";
            if (trailIndex > - 1) { // editing
                Dobj dobjOld = dobjAccessor.getDobj(trailIndex);
                if (dobjOld.annotated) {
                    txt = dobjAccessor.getAnnotation(trailIndex);
                }
                // For rType 42 entries that reference a synthetic response, that response's
                // reference count is decremented when editing begins; canceled() increments a
                // count when listDataType is 5.
                if ((dobjOld.rType == 42) && (dobjOld.trListData > - 1)) {
                    Model.getSynthRespAccessor().decRefCount(dobjOld.trListData);
                }
                listDataType = drespUI.setDresp(dobjOld);
                objClass = dobjOld.objClass;
                // doClick fires the listener, so objClass, the target field state and the
                // blank-field defaults all follow. Any objClass other than 0 or 1 is shown as
                // Target, and the stored target and weight then overwrite those defaults.
                if (objClass == 0) {
                    minRadioButton.doClick();
                } else if (objClass == 1) {
                    maxRadioButton.doClick();
                } else {
                    dmatchRadioButton.doClick();
                }
                targetTo.setValue(dobjOld.target);
                weightTo.setValue(dobjOld.weight);
                listData = dobjOld.trListData;
                makingNew = false;
            } else { // making new
                // Names count from existing entries plus one: with 4 entries present, the new name
                // is "Obj5".
                int count = dobjAccessor.getCount() + 1;
                dobjq.name = baseName + count;
                // rType is -1 here, while the constructor template uses 17.
                dobjq.rType = - 1;
                dobjq.trListData = - 1;
                dobjq.fType = 1;
                dobjq.pType = 0;
                dobjq.aType = 0;
                dobjq.region = 0;
                dobjq.atta = 0;
                dobjq.loadcase = - 2;
                // Values left in the fields from an earlier run are kept; only blank fields get 0
                // and 1.
                if (targetTo.isEmpty()) {
                    targetTo.setValue(0.f);
                }
                if (weightTo.isEmpty()) {
                    weightTo.setValue(1.f);
                }
                listDataType = drespUI.setDresp(dobjq);
                listData = - 1;
                makingNew = true;
            }
            annoPanel.setText(txt);
        }

        /**
         * Runs when the trail is abandoned; it is not called on finish, so the model is left
         * unchanged apart from this count.
         */
        protected void canceled() {
            if (listDataType == 5) {
                Model.getSynthRespAccessor().incRefCount(listData);
            }
        }

        protected void finished() {
            // Copies everything the DrespUI pages collected into dobjq before objClass, target and
            // weight are added.
            drespUI.getDresp(dobjq);
            baseName = stripTrailingDigits(dobjq.name);
            dobjq.objClass = objClass;
            dobjq.target = targetTo.getValue();
            dobjq.weight = weightTo.getValue();
            // For Min and Max the weight is made non-negative and a zero weight becomes 1: for
            // example, -2.5 gives 2.5 and 0 gives 1. For Target the weight is kept as entered.
            if ((objClass == 0) || (objClass == 1)) {
                dobjq.weight = Math.abs(dobjq.weight);
                if (dobjq.weight == 0.f) {
                    dobjq.weight = 1.f;
                }
            }

            String anno = annoPanel.getText();
            // The annotated flag follows the text, so clearing the annotation panel marks the
            // entry as not annotated.
            dobjq.annotated = (anno.length() > 0);

            // One undo block wraps every entry, set and group set written below, and undoClose at
            // the end closes it, so a single undo reverts the whole finish.
            if (makingNew) {
                Model.undoOpen("New Design Objective");
            } else {
                Model.undoOpen("Edit Design Objective");
            }
            // For rType 17 or 26 with pType 2, the entry points at a group set: the existing one
            // when it was loaded as list kind 1, otherwise a new group set appended at the current
            // count.
            if ((dobjq.rType == 17) || (dobjq.rType == 26)) {
                if (dobjq.pType == 2) {
                    if ((listData > - 1) && (listDataType == 1)) {
                        dobjq.trListData = listData;
                    } else {
                        groupSet.gsclass = 5;
                        // The count is read before addItem and used as the new item's index; every
                        // append below follows this pattern.
                        dobjq.trListData = groupSetAccessor.getCount();
                        groupSetAccessor.addItem(groupSet);
                    }
                    // Fills the group set at trListData from the current group selection, using
                    // selection code 8.
                    Model.modifyGroupSelection(8, dobjq.trListData);
                }
                if (makingNew) {
                    trailIndex = dobjAccessor.getCount();
                    dobjAccessor.addItem(dobjq, anno);
                } else {
                    dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                }
            } else if (dobjq.rType == 14) {
                // rType 14 writes a single entry and creates no set.
                if (makingNew) {
                    trailIndex = dobjAccessor.getCount();
                    dobjAccessor.addItem(dobjq, anno);
                } else {
                    dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                }
            } else if ((dobjq.rType == 5) || (dobjq.rType == 2) || (dobjq.rType == 8) || (dobjq.rType == 1)
                    || (dobjq.rType == 18) || (dobjq.rType == 19) || (dobjq.rType == 16) || (dobjq.rType == 25)
                    || (dobjq.rType == 13) || (dobjq.rType == 4) || (dobjq.rType == 47) || (dobjq.rType == 48)
                    || (dobjq.rType == 49) || (dobjq.rType == 50) || (dobjq.rType == 51) || (dobjq.rType == 52)
                    || (dobjq.rType == 53) || (dobjq.rType == 54) || (dobjq.rType == 55) || (dobjq.rType == 56)
                    || (dobjq.rType == 57) || (dobjq.rType == 58)) {
                // These rTypes use a grid set (sclass 6): the existing set is reused when it was
                // loaded as list kind 2, and the set is filled from the grid selection, then one
                // entry is written per loadcase. If getLoadcases returns an empty array, no entry
                // is added or modified.
                if ((listData > - 1) && (listDataType == 2)) {
                    dobjq.trListData = listData;
                } else {
                    set.sclass = 6;
                    dobjq.trListData = setAccessor.getCount();
                    setAccessor.addItem(set, "");
                }
                Model.modifyGridSelection(8, dobjq.trListData);
                int[] loadcases = drespUI.getLoadcases();
                for (int i = 0; i < loadcases.length; i ++ ) {
                    dobjq.loadcase = loadcases[i];
                    if (makingNew) {
                        trailIndex = dobjAccessor.getCount();
                        dobjAccessor.addItem(dobjq, anno);
                    } else {
                        dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                    }
                    makingNew = true;
                }
            } else if ((dobjq.rType == 27) || (dobjq.rType == 28) || (dobjq.rType == 29) || (dobjq.rType == 30)
                    || (dobjq.rType == 31) || (dobjq.rType == 32) || (dobjq.rType == 33) || (dobjq.rType == 34)
                    || (dobjq.rType == 35) || (dobjq.rType == 36) || (dobjq.rType == 37) || (dobjq.rType == 38)
                    || (dobjq.rType == 39) || (dobjq.rType == 40) || (dobjq.rType == 41)) {
                // These rTypes use an ordered grid set (sclass 10), reused for list kind 3, which
                // DrespUI fills in selection order; one entry is written.
                if ((listData > - 1) && (listDataType == 3)) {
                    dobjq.trListData = listData;
                } else {
                    set.sclass = 10;
                    dobjq.trListData = setAccessor.getCount();
                    setAccessor.addItem(set, "");
                }
                drespUI.setGridSetFromOrderedSelection(dobjq.trListData);
                if (makingNew) {
                    trailIndex = dobjAccessor.getCount();
                    dobjAccessor.addItem(dobjq, anno);
                } else {
                    dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                }
            } else if ((dobjq.rType == 12) || (dobjq.rType == 9) || (dobjq.rType == 20) || (dobjq.rType == 21)
                    || (dobjq.rType == 15)) {
                // Among these rTypes, only 9 and 20 reference a grid set; 12, 21 and 15 keep
                // whatever trListData DrespUI supplied.
                if ((dobjq.rType == 9) || (dobjq.rType == 20)) {
                    if ((listData > - 1) && (listDataType == 2)) {
                        dobjq.trListData = listData;
                    } else {
                        set.sclass = 6;
                        dobjq.trListData = setAccessor.getCount();
                        setAccessor.addItem(set, "");
                    }
                    Model.modifyGridSelection(8, dobjq.trListData);
                }

                // One entry per loadcase and mode pair, with pType carrying the mode: 2 loadcases
                // and 3 modes give 6 entries, and when editing only the first one overwrites.
                int[] modes = drespUI.getModes();
                int[] loadcases = drespUI.getLoadcases();
                for (int i = 0; i < loadcases.length; i ++ ) {
                    dobjq.loadcase = loadcases[i];
                    for (int j = 0; j < modes.length; j ++ ) {
                        dobjq.pType = modes[j];
                        if (makingNew) {
                            trailIndex = dobjAccessor.getCount();
                            dobjAccessor.addItem(dobjq, anno);
                        } else {
                            dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                        }
                        makingNew = true;
                    }
                }
            } else if (dobjq.rType == 22) {
                // rType 22 writes one entry per loadcase and creates no set.
                int[] loadcases = drespUI.getLoadcases();
                for (int i = 0; i < loadcases.length; i ++ ) {
                    dobjq.loadcase = loadcases[i];
                    if (makingNew) {
                        trailIndex = dobjAccessor.getCount();
                        dobjAccessor.addItem(dobjq, anno);
                    } else {
                        dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                    }
                    makingNew = true;
                }
            } else if (dobjq.rType == 42) {
                // With no loadcase selected, one entry is written with loadcase -2, the same value
                // the templates use.
                if (drespUI.isNoLoadcaseSelected()) {
                    dobjq.loadcase = - 2;
                    if (makingNew) {
                        trailIndex = dobjAccessor.getCount();
                        dobjAccessor.addItem(dobjq, anno);
                    } else {
                        dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                    }
                } else {
                    boolean first = true;
                    // The first loadcase keeps the original synthetic response. Each further
                    // loadcase duplicates it and takes the count from before dupItem as its index:
                    // with response 4 and 6 responses present, loadcases {1, 2, 3} use 4, 6 and 7.
                    int synthIndex = dobjq.trListData;
                    int[] loadcases = drespUI.getLoadcases();
                    for (int i = 0; i < loadcases.length; i ++ ) {
                        dobjq.loadcase = loadcases[i];
                        // each further loadcase gets its own copy of the synthetic response
                        if (! first) {
                            dobjq.trListData = Model.getSynthRespAccessor().getCount();
                            Model.getSynthRespAccessor().dupItem(synthIndex);
                        }
                        if (makingNew) {
                            trailIndex = dobjAccessor.getCount();
                            dobjAccessor.addItem(dobjq, anno);
                        } else {
                            dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                        }
                        makingNew = true;
                        first = false;
                    }
                }
            } else if (dobjq.rType == 10) {
                // For rType 10, pType 2 is rewritten to 9 with aType 10 and atta 1, and a group
                // set built from selection class 6 is referenced; listData is set to -1 once
                // reused.
                if (dobjq.pType == 2) {
                    dobjq.pType = 9;
                    dobjq.aType = 10;
                    dobjq.atta = 1;
                    if ((listData > - 1) && (listDataType == 1)) {
                        dobjq.trListData = listData;
                        listData = - 1;
                    } else {
                        groupSet.gsclass = 5;
                        dobjq.trListData = groupSetAccessor.getCount();
                        groupSetAccessor.addItem(groupSet);
                    }
                    Model.setGroupSetFromSelection(dobjq.trListData, 6);
                    int[] loadcases = drespUI.getLoadcases();
                    for (int i = 0; i < loadcases.length; i ++ ) {
                        dobjq.loadcase = loadcases[i];
                        if (makingNew) {
                            trailIndex = dobjAccessor.getCount();
                            dobjAccessor.addItem(dobjq, anno);
                        } else {
                            dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                        }
                        makingNew = true;
                    }
                } else {
                    // Any other pType becomes 1 with aType 10 and atta 1, and an element set
                    // (sclass 7, reused for list kind 4) is built from selection class 6.
                    dobjq.pType = 1;
                    dobjq.aType = 10;
                    dobjq.atta = 1;
                    if ((listData > - 1) && (listDataType == 4)) {
                        dobjq.trListData = listData;
                        listData = - 1;
                    } else {
                        set.sclass = 7;
                        dobjq.trListData = setAccessor.getCount();
                        setAccessor.addItem(set, "");
                    }
                    Model.setElemSetFromSelection(dobjq.trListData, 6);
                    int[] loadcases = drespUI.getLoadcases();
                    for (int i = 0; i < loadcases.length; i ++ ) {
                        dobjq.loadcase = loadcases[i];
                        if (makingNew) {
                            trailIndex = dobjAccessor.getCount();
                            dobjAccessor.addItem(dobjq, anno);
                        } else {
                            dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                        }
                        makingNew = true;
                    }
                }
            } else if ((dobjq.rType == 11) || (dobjq.rType == 23) || (dobjq.rType == 24) || (dobjq.rType == 3)
                    || (dobjq.rType == 6) || (dobjq.rType == 7)) {
                // one set of objectives per pclass that has a selection
                int[] counts = drespUI.getCounts();
                // counts and itemCodes are indexed by pclass starting at 1, so index 0 is skipped.
                // Each pclass with a non-zero count yields entries for its item codes times the
                // loadcases.
                int[] itemCodes = drespUI.getItemCodes();
                // codesAux holds one or two atta values for the current pclass; nCodes says how
                // many of them are used.
                int[] codesAux = new int[2];
                // pType 2 takes the group-set path, with pType and aType derived from the pclass;
                // otherwise pType is fixed at 1 and element sets are used.
                if (dobjq.pType == 2) {
                    for (int i = 1; i < counts.length; i ++ ) {
                        if (counts[i] > 0) {
                            dobjq.pType = Dresp.getPtypeFromPclass(i);
                            dobjq.aType = Dresp.getAtypeFromPclass(i);
                            int nCodes = 1;
                            // For rType 24, pclass 13 with item code 0 expands into two entry
                            // groups with atta 2 and 9; every other pclass uses its own item code.
                            if ((dobjq.rType == 24) && (i == 13) && (itemCodes[i] == 0)) {
                                nCodes = 2;
                                codesAux[0] = 2;
                                codesAux[1] = 9;
                            } else {
                                codesAux[0] = itemCodes[i];
                            }
                            // Only the first selected pclass can reuse the loaded group set,
                            // because listData is set to -1 right after; each later pclass appends
                            // a new group set.
                            if ((listData > - 1) && (listDataType == 1)) {
                                dobjq.trListData = listData;
                                listData = - 1;
                            } else {
                                groupSet.gsclass = 5;
                                dobjq.trListData = groupSetAccessor.getCount();
                                groupSetAccessor.addItem(groupSet);
                            }
                            // Fills the group set at trListData from the selection of pclass i.
                            Model.setGroupSetFromSelection(dobjq.trListData, i);
                            int[] loadcases = drespUI.getLoadcases();
                            for (int j = 0; j < nCodes; j ++ ) {
                                dobjq.atta = codesAux[j];
                                for (int k = 0; k < loadcases.length; k ++ ) {
                                    dobjq.loadcase = loadcases[k];
                                    if (makingNew) {
                                        trailIndex = dobjAccessor.getCount();
                                        dobjAccessor.addItem(dobjq, anno);
                                    } else {
                                        dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                                    }
                                    makingNew = true;
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 1; i < counts.length; i ++ ) {
                        if (counts[i] > 0) {
                            dobjq.pType = 1;
                            dobjq.aType = Dresp.getAtypeFromPclass(i);
                            int nCodes = 1;
                            if ((dobjq.rType == 24) && (i == 13) && (itemCodes[i] == 0)) {
                                nCodes = 2;
                                codesAux[0] = 2;
                                codesAux[1] = 9;
                            } else {
                                codesAux[0] = itemCodes[i];
                            }
                            // The element-set path claims the loaded list the same way, but only
                            // for list kind 4.
                            if ((listData > - 1) && (listDataType == 4)) {
                                dobjq.trListData = listData;
                                listData = - 1;
                            } else {
                                set.sclass = 7;
                                dobjq.trListData = setAccessor.getCount();
                                setAccessor.addItem(set, "");
                            }
                            // Fills the element set at trListData from the selection of pclass i.
                            Model.setElemSetFromSelection(dobjq.trListData, i);
                            int[] loadcases = drespUI.getLoadcases();
                            for (int j = 0; j < nCodes; j ++ ) {
                                dobjq.atta = codesAux[j];
                                for (int k = 0; k < loadcases.length; k ++ ) {
                                    dobjq.loadcase = loadcases[k];
                                    if (makingNew) {
                                        trailIndex = dobjAccessor.getCount();
                                        dobjAccessor.addItem(dobjq, anno);
                                    } else {
                                        dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                                    }
                                    makingNew = true;
                                }
                            }
                        }
                    }
                }
            } else if ((dobjq.rType == 43) || (dobjq.rType == 44) || (dobjq.rType == 45) || (dobjq.rType == 59)
                    || (dobjq.rType == 60) || (dobjq.rType == 61)) {
                // These rTypes use a set with sclass 12 (reused for list kind 7) that DrespUI
                // fills from its point selection, and one entry is written per loadcase.
                if ((listData > - 1) && (listDataType == 7)) {
                    dobjq.trListData = listData;
                } else {
                    set.sclass = 12;
                    dobjq.trListData = setAccessor.getCount();
                    setAccessor.addItem(set, "");
                }
                drespUI.setFPointSetFromSelection(dobjq.trListData);
                int[] loadcases = drespUI.getLoadcases();
                for (int i = 0; i < loadcases.length; i ++ ) {
                    dobjq.loadcase = loadcases[i];
                    if (makingNew) {
                        trailIndex = dobjAccessor.getCount();
                        dobjAccessor.addItem(dobjq, anno);
                    } else {
                        dobjAccessor.modifyItem(trailIndex, dobjq, anno);
                    }
                    makingNew = true;
                }
            }
            // An rType matching no branch writes no entry, but the undo block is still opened and
            // closed.
            Model.undoClose();
        }

        // -------------------------------------------------------------------------------------------------------------------

        public void setButtonP0() {
            // Next on page 0 needs a target value when Target is chosen, and DrespUI must also
            // approve page 0.
            boolean enableNext = ((objClass != 2) || ! targetTo.isEmpty());
            enableNext = enableNext && drespUI.shouldEnableNext(0);
            setNextEnabled(enableNext);
            setCanFinish();
        }

        /**
         * The target check comes first, so "Need Target Value" is shown before any DrespUI reason.
         */
        private void setCanFinish() {
            if ((objClass == 2) && targetTo.isEmpty()) {
                setFinishEnabled(false, "Need Target Value");
            } else if (! drespUI.shouldEnableFinish()) {
                setFinishEnabled(false, drespUI.getCantFinishReason());
            } else {
                setFinishEnabled(true);
            }
        }

        // implements DrespListener
        public void drespChanged(DrespEvent e) {
            // Page 0 goes through setButtonP0 because only it has the extra target rule; other
            // pages take Next straight from DrespUI.
            if (visiblePage == 0) {
                setButtonP0();
            } else {
                setNextEnabled(drespUI.shouldEnableNext(visiblePage));
                setCanFinish();
            }
        }

        // -------------------------------------------------------------------------------------------------------------------

        private class Page0 extends AbstractTrailPage {

            public Page0() {
                // Annotation panel at the bottom, DrespUI's first page at the top, and the
                // objective switch between them.
                super(new AnnoBorderLayout());
                this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                add(drespUI.getPagePanel(0), BorderLayout.NORTH);
                add(annoPanel, BorderLayout.SOUTH);
                // Wrapping the switch panel at NORTH of its own BorderLayout keeps it at its
                // preferred height instead of stretching it over the center.
                JPanel tmp = new JPanel(new BorderLayout());
                tmp.add(page0Extra, BorderLayout.NORTH);
                add(tmp, BorderLayout.CENTER);
            }

            public void willShow() {
                drespUI.willShow(0);
                // Back is disabled on the first page.
                setBackEnabled(false);
                setButtonP0();
            }

            /**
             * DrespUI decides where to go next; a result of -1 means no page jump is requested
             * here.
             */
            public void leaving(int direction) {
                int index = drespUI.leaving(0, direction);
                if (index > - 1) {
                    gotoPage(index);
                }
            }
        }

        /**
         * Shows one DrespUI page above 0; page holds the index that is passed to every DrespUI
         * call.
         */
        private class PageI extends AbstractTrailPage {
            private final int page;

            public PageI(int page) {
                super(new BorderLayout());
                this.page = page;
                this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                add(drespUI.getPagePanel(page), BorderLayout.CENTER);
            }

            public void willShow() {
                drespUI.willShow(page);
                // Back is always enabled here because these pages never come first.
                setBackEnabled(true);
                setNextEnabled(drespUI.shouldEnableNext(page));
                setCanFinish();
            }

            public void leaving(int direction) {
                int index = drespUI.leaving(page, direction);
                if (index > - 1) {
                    gotoPage(index);
                }
            }
        }
    }

}
