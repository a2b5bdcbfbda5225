/*
 * Lets the user pick a loaded result from a filtered list and choose one of three strain-energy
 * quantities in a combo box. It then runs a wizard trail that sums that quantity over chosen
 * groups, materials or element sets and prints one line per item to the main window. The outer
 * panel holds a card-layout realm whose main card is the result list. The trail card is built on
 * first use and reused after that. The chosen result index and the combo live on the outer class,
 * so the list card writes them and the trail's finish step reads them.
 */
package evneria.ds90;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.MaterialAccessor;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;
import evneria.ds10.SetAccessor;
import evneria.ds21.Group;
import evneria.ds21.GroupSelectPanel;
import evneria.ds21.Material;
import evneria.ds21.Set;
import evneria.ds21.SetFilter;

/**
 * Wraps a single realm panel as its active child; both the up button and cancelTrail end by
 * cancelling the trail when it is on screen.
 */
public class ESEPanel extends ModalModulePanel {
    /**
     * Kept so Page1 can forward group selection changes to the module that owns this panel.
     */
    private SelectorOwner owner;
    /**
     * Card name used both when the trail is added to the realm and when it is shown, so the two
     * calls must agree.
     */
    private final String ESETRAIL = "eseTrail";
    /**
     * Stays null until the first startESETrail, which is why cancelTrail and upButtonPressed test
     * for null first.
     */
    private ESETrail eseTrail = null;
    private final RealmPanel realmPanel;


    public ESEPanel(SelectorOwner selectorOwner, String name, Icon icon) {
        super(new BorderLayout(), selectorOwner, name, icon, "Post");
        this.owner = selectorOwner;

        realmPanel = new RealmPanel();
        add(realmPanel, "Center");
        activeChild = realmPanel;
    }


    public void willShow() {
        realmPanel.willShow();
    }

    public void cancelTrail() {
        realmPanel.cancelTrail();
    }


    private class RealmPanel extends AbstractRealmPanel {


        public RealmPanel() {
            addMainPanel(new MainPanel());
        }

        /**
         * Uses isVisible, and CardLayout clears the visible flag on every card but the current
         * one, so this only cancels while the trail is the current card.
         */
        public void cancelTrail() {
            if (eseTrail != null && eseTrail.isVisible()) {
                eseTrail.pushCancel();
            }
        }
    }


    /**
     * The first call creates the trail and adds it to the realm; later calls reuse the same
     * instance, so page state such as the chosen radio button carries over. start() runs before
     * the card is switched in.
     */
    public void startESETrail() {
        if (eseTrail == null) {
            eseTrail = new ESETrail(realmPanel);
            realmPanel.add(eseTrail, ESETRAIL);
        }

        eseTrail.start();
        ((CardLayout) realmPanel.getLayout()).show(realmPanel, ESETRAIL);
    }


    /**
     * Uses isShowing, so the up button cancels only when the trail and all its ancestors are on
     * screen; otherwise it does nothing here.
     */
    protected void upButtonPressed() {
        if (eseTrail != null && eseTrail.isShowing()) {
            eseTrail.pushCancel();
        }
    }

    /**
     * Mapped index of the result picked in the main list, or -1 when none. pickSequenceDone writes
     * it; setButtonsEnabled and the trail's finished() read it as the result to query.
     */
    private int selectedIndex = -1;
    /**
     * Created inside MainPanel but held here so the trail can read it. Its three entries, at index
     * 0 to 2, become the query type 1 to 3 in finished().
     */
    private JComboBox eseCombo;

    /**
     * The realm's main card: a result list plus the quantity combo and the Inspect button that
     * starts the trail.
     */
    private class MainPanel extends ModulePanel implements ActionListener, ListPickListener {


        private GenericListPanel listPanel1;
        private JButton inspectButton;

        public MainPanel() {
            super(new BorderLayout());

            ResultAccessor resultAccessor = Model.getResultAccessor();

            JPanel panel0 = new JPanel(new GridLayout(0, 1));

            JPanel stressTypePanel = new JPanel();
            eseCombo = new JComboBox();
            eseCombo.addItem("Element Strain Energy");
            eseCombo.addItem("ESE Percent");
            eseCombo.addItem("ESE Density");
            eseCombo.setFont(FontGlobals.dialog11);
            stressTypePanel.add(eseCombo);
            panel0.add(stressTypePanel);

            JPanel topPanel = new JPanel();

            inspectButton = new JButton();
            inspectButton.setFont(FontGlobals.dialog11);
            inspectButton.setText("Inspect");
            inspectButton.addActionListener(this);
            topPanel.add(inspectButton);
            panel0.add(topPanel);

            add(panel0, "South");

            // The placeholder item is shown when there are no results yet and tells the user how
            // to import some.
            listPanel1 = new GenericListPanel(this, resultAccessor, new EmptyListItem("Use Menu \"File->Import->Punch/Output2 Results...\" to load"));
            ResultFilter resultFilter = new ResultFilter(true);
            resultFilter.setRClassFilter(19, false);
            listPanel1.setListFilter(resultFilter);
            add(listPanel1, "Center");

        }

        /**
         * Only the Inspect button registers this listener, so any action here starts the trail.
         */
        public void actionPerformed(ActionEvent event) {
            startESETrail();
        }

        /**
         * Saves the selected mapped index, clears the selection and refreshes the list, then
         * reselects the same mapped index. This keeps the user's pick across the refresh even if
         * list positions shift.
         */
        public void willShow() {
            super.willShow();
            int index = listPanel1.getSelectedMappedIndex();
            listPanel1.clearSelection();
            listPanel1.listUpdated();

            if (index > -1) {
                listPanel1.setSelectedMappedIndex(index);
            }

            setButtonsEnabled();
        }


        public void setButtonsEnabled() {
            inspectButton.setEnabled(selectedIndex > -1);
        }

        /**
         * Per-item picks are ignored; the selection is read once in pickSequenceDone instead.
         */
        public void pickItem(int index) {
        }


        public void unpickItem(int index) {
        }

        /**
         * Stores the mapped index of the selection, or -1 when nothing is selected, and updates
         * Inspect to match.
         */
        public void pickSequenceDone() {
            if (listPanel1.isSelectionEmpty()) {
                selectedIndex = -1;
            } else {
                selectedIndex = listPanel1.getSelectedMappedIndex();
            }

            setButtonsEnabled();
        }

        /**
         * A double click starts the trail just as Inspect does.
         */
        public void doubleClickItem(int index) {
            startESETrail();
        }
    }


    /**
     * Four pages: page 0 picks the summing method and jumps to page 1, 2 or 3. Each of those pages
     * offers only Back and Finish, and Finish runs finished().
     */
    private class ESETrail extends AbstractTrail {

        public ESETrail(AbstractRealmPanel owner) {
            super(owner);

            // jRadioButton1 already exists here because field initializers run before the
            // constructor body; buttons 2 and 3 are created below.
            jRadioButton1.setFont(FontGlobals.dialog11);
            jRadioButton1.setText("Sum ESE for Selected Groups");
            jRadioButton1.setSelected(true);

            jRadioButton2 = new JRadioButton();
            jRadioButton2.setFont(FontGlobals.dialog11);
            jRadioButton2.setText("Sum ESE for Selected Materials");

            jRadioButton3 = new JRadioButton();
            jRadioButton3.setFont(FontGlobals.dialog11);
            jRadioButton3.setText("Sum ESE for Selected Element Sets");

            // Grouping makes the three choices exclusive, and because button 1 starts selected,
            // one of them is always selected when Page0.leaving reads them.
            ButtonGroup group = new ButtonGroup();
            group.add(jRadioButton1);
            group.add(jRadioButton2);
            group.add(jRadioButton3);
            page0Panel.add(jRadioButton1);
            page0Panel.add(jRadioButton2);
            page0Panel.add(jRadioButton3);

            trailLabel.setText("Sum ESE Results");

            // Pages are added in this order so their indices 0 to 3 match the gotoPage calls in
            // the pages.
            addTrailPage(new Page0(), "Choose Selection Method");
            addTrailPage(new Page1(), "Choose Groups");
            // Pages 2 and 3 are kept in fields because finished() reads their selections; the
            // group choice from page 1 is held in Model instead.
            page2 = new Page2();
            addTrailPage(page2, "Choose Materials");
            page3 = new Page3();
            addTrailPage(page3, "Choose Element Sets");
        }

        protected void starting() {
        }

        protected void canceled() {
        }

        /**
         * Prints a header and the result's description, then queries sums for the chosen kind
         * using the result index, the quantity type and the selected item indices. It prints one
         * line per item, pairing items[i] with values[i]. For example, with ESE Density chosen and
         * partType 2, the type is 3 and the header reads "ESE Density Sums for Selected
         * Materials".
         */
        protected void finished() {

            // Send actual request here
            ResultAccessor resultAccessor = Model.getResultAccessor();
            String esetypeString = (String) eseCombo.getSelectedItem();
            // The combo index is zero-based and the query type is one-based: "ESE Percent" at
            // index 1 becomes type 2.
            int esetype = 1 + eseCombo.getSelectedIndex();
            MainWindow.println("=========================================");
            MainWindow.println(resultAccessor.getResult(selectedIndex).getDescription());
            if (partType == 1) {
                MainWindow.println(esetypeString + " Sums for Selected Groups");
                // Groups come from Model's global group selection, which GroupSelectPanel on Page1
                // maintains.
                int items[] = Model.getSelectedGroups();
                float values[] = resultAccessor.queryESEByGroup(selectedIndex, esetype, items);
                int len = items.length;
                GroupAccessor groupAccessor = Model.getGroupAccessor();
                for (int i = 0; i < len; i++) {
                    int index = items[i];
                    float value = values[i];
                    Group group = groupAccessor.getGroup(index);
                    MainWindow.println(group.name + ": " + FloatField.round(value));
                }
            } else if (partType == 2) {
                MainWindow.println(esetypeString + " Sums for Selected Materials");
                int[] items = page2.getSelection();
                float values[] = resultAccessor.queryESEByMat(selectedIndex, esetype, items);
                int len = items.length;
                MaterialAccessor materialAccessor = Model.getMaterialAccessor();
                for (int i = 0; i < len; i++) {
                    int index = items[i];
                    float value = values[i];
                    Material material = materialAccessor.getMaterial(index);
                    MainWindow.println(material.getDescription() + ": " + FloatField.round(value));
                }
            } else {
                MainWindow.println(esetypeString + " Sums for Selected Element Sets");
                int[] items = page3.getSelection();
                float values[] = resultAccessor.queryESEByESet(selectedIndex, esetype, items);
                int len = items.length;
                SetAccessor setAccessor = Model.getSetAccessor();
                for (int i = 0; i < len; i++) {
                    int index = items[i];
                    float value = values[i];
                    Set set = setAccessor.getSet(index);
                    MainWindow.println(set.name + ": " + FloatField.round(value));
                }
            }
        }


        /**
         * 1 means groups, 2 materials, 3 element sets. The default of 1 matches the preselected
         * first radio button, and Page0.leaving overwrites it whichever way the user leaves.
         */
        private int partType = 1;

        private class Page0 extends AbstractTrailPage {
            public Page0() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                // page0Panel is a field of the enclosing trail that is already set up, since Page0
                // is built in the trail's constructor after field initialization.
                add(page0Panel, "North");
            }

            public void willShow() {
                super.willShow();
                setBackEnabled(false);
                setNextEnabled(true);
                setFinishEnabled(false);
            }

            /**
             * partType is recorded in both directions, but the page jump happens only when moving
             * forward. Back is disabled on this page anyway.
             */
            public void leaving(int direction) {
                if (jRadioButton1.isSelected()) {
                    partType = 1;
                } else if (jRadioButton2.isSelected()) {
                    partType = 2;
                } else {
                    partType = 3;
                }

                if (direction > 0) {
                    if (partType == 1) {
                        gotoPage(1);
                    } else if (partType == 2) {
                        gotoPage(2);
                    } else {
                        gotoPage(3);
                    }
                }
            }
        }


        /**
         * Acts as the selector owner for its GroupSelectPanel, which keeps the chosen groups in
         * Model rather than on this page.
         */
        private class Page1 extends AbstractTrailPage implements SelectorOwner {
            private GroupSelectPanel groupSelectPanel;

            public Page1() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                groupSelectPanel = new GroupSelectPanel(this, -1);
                add(groupSelectPanel, "Center");
            }

            public void willShow() {
                groupSelectPanel.willShow();
                setBackEnabled(true);
                setNextEnabled(false);
                // Finish is enabled only when Model reports at least one selected group.
                setFinishEnabled(Model.getGroupSelectCount() > 0);
            }

            /**
             * Back always returns to the method page; forward never happens here because Next is
             * disabled.
             */
            public void leaving(int direction) {
                if (direction < 0) {
                    gotoPage(0);
                }
            }

            /**
             * Finishes the trail straight away when groups are selected, and beeps instead when
             * none are.
             */
            public void selectionDone() {
                if (Model.getGroupSelectCount() > 0) {
                    pushFinish();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }

            /**
             * Refreshes Finish and passes the change on to the outer module's owner so other views
             * can react.
             */
            public void selectionMaybeChanged() {
                setFinishEnabled(Model.getGroupSelectCount() > 0);
                ESEPanel.this.owner.selectionMaybeChanged();
            }
        }


        /**
         * Multi-select list of materials; its mapped indices go to the material query and to
         * MaterialAccessor lookups in finished().
         */
        private class Page2 extends AbstractTrailPage implements ListPickListener {

            private GenericListPanel listPanel1;

            public Page2() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                listPanel1 = new GenericListPanel(this, Model.getMaterialAccessor());
                listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                add(listPanel1, "Center");
            }

            public void willShow() {
                super.willShow();
                // Refreshes the list each time the page is shown, so materials loaded since the
                // last visit appear.
                listPanel1.listUpdated();
                setBackEnabled(true);
                setNextEnabled(false);
                setFinishEnabled(!listPanel1.isSelectionEmpty());
            }

            public void leaving(int direction) {
                if (direction < 0) {
                    gotoPage(0);
                }
            }

            public int[] getSelection() {
                return listPanel1.getSelectedMappedIndices();
            }

            public void pickItem(int index) {
            }

            public void unpickItem(int index) {
            }

            /**
             * Finish follows whether any material is selected.
             */
            public void pickSequenceDone() {
                setFinishEnabled(!listPanel1.isSelectionEmpty());
            }

            public void doubleClickItem(int index) {
            }
        }


        /**
         * Multi-select list of element sets, filtered through SetFilter with set class 4 turned
         * off.
         */
        private class Page3 extends AbstractTrailPage implements ListPickListener {

            private GenericListPanel listPanel1;

            public Page3() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                listPanel1 = new GenericListPanel(this, Model.getSetAccessor());
                SetFilter setFilter = new SetFilter(true);
                setFilter.setSClassFilter(4, false);
                listPanel1.setListFilter(setFilter);
                listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                add(listPanel1, "Center");
            }

            public void willShow() {
                super.willShow();
                listPanel1.listUpdated();
                setBackEnabled(true);
                setNextEnabled(false);
                setFinishEnabled(!listPanel1.isSelectionEmpty());
            }

            public void leaving(int direction) {
                if (direction < 0) {
                    gotoPage(0);
                }
            }

            /**
             * Returns mapped indices, the same index space SetAccessor.getSet uses in finished().
             */
            public int[] getSelection() {
                return listPanel1.getSelectedMappedIndices();
            }

            public void pickItem(int index) {
            }

            public void unpickItem(int index) {
            }

            public void pickSequenceDone() {
                setFinishEnabled(!listPanel1.isSelectionEmpty());
            }

            public void doubleClickItem(int index) {
            }
        }


        /**
         * Built at field initialization so the trail constructor can fill it with radio buttons
         * before Page0 adds it.
         */
        private JPanel page0Panel = new JPanel(new GridLayout(0, 1));
        private JRadioButton jRadioButton1 = new JRadioButton();
        private JRadioButton jRadioButton2;
        private JRadioButton jRadioButton3;
        private Page2 page2;
        private Page3 page3;
    }
}
