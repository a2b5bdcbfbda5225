/*
 * Lists loaded results in a main card and lets the user either open a quick plot for the picked
 * result or run a one-page trail that picks curves from that result's history and opens a history
 * plot window on finish. The outer selectedIndex is the shared state: MainPanel.pickSequenceDone
 * writes it, and the quick-plot button, HisPlotTrail.starting and HisPlotTrail.finished read it.
 * The trail is built on first use, registered in realmPanel's CardLayout under HISPLOTTRAIL and
 * reused afterwards. Within the trail, starting must run before Page0.willShow or finished,
 * because starting is the only place that assigns the trail's list panel.
 */
package evneria.ds90;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import evneria.ds00.HisPlotWindow;
import evneria.ds00.QuickPlotWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.HisResultAccessor;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;

public class CreateHisPlotPanel extends ModalModulePanel {
    private SelectorOwner owner;
    /**
     * Card name shared by the add call and the CardLayout.show call in startHisPlotTrail; the two
     * must match for the trail card to appear.
     */
    private final String HISPLOTTRAIL      = "hisPlotTrail";
    /**
     * Stays null until the first startHisPlotTrail, so cancelTrail and upButtonPressed check for
     * null first.
     */
    private HisPlotTrail hisPlotTrail      = null;
    private final RealmPanel realmPanel;


    /**
     * The realm panel fills the centre and is recorded as the inherited activeChild.
     */
    public CreateHisPlotPanel(SelectorOwner owner, String label, Icon icon) {
        super(new BorderLayout(), owner, label, icon, "Post");

        this.owner = owner;

        realmPanel = new RealmPanel();
        add(realmPanel, BorderLayout.CENTER);

        activeChild = realmPanel;
    }


    public void willShow() {
        realmPanel.willShow();
    }


    /**
     * Delegates to RealmPanel.cancelTrail, which does nothing while no trail has been created or
     * while it is hidden.
     */
    public void cancelTrail() {
        realmPanel.cancelTrail();
    }


    private class RealmPanel extends AbstractRealmPanel {

        public RealmPanel() {
            addMainPanel( new MainPanel() );
        }


        public void cancelTrail() {
            if (hisPlotTrail != null && hisPlotTrail.isVisible()) {
                hisPlotTrail.pushCancel();
            }
        }
    }


    /**
     * Creates and registers the trail only once, then calls start on every request and switches
     * the realm panel's card to it; the cast relies on realmPanel using a CardLayout and would
     * throw ClassCastException otherwise.
     */
    public void startHisPlotTrail() {
        if (hisPlotTrail == null) {
            hisPlotTrail = new HisPlotTrail(realmPanel);
            realmPanel.add(hisPlotTrail, HISPLOTTRAIL);
        }
        hisPlotTrail.start();
        CardLayout cl = (CardLayout)(realmPanel.getLayout());
        cl.show(realmPanel, HISPLOTTRAIL);
    }


    /**
     * Uses isShowing, which unlike isVisible also requires every ancestor to be visible, so the up
     * button only cancels a trail that is actually on screen.
     */
    protected void upButtonPressed() {
        if (hisPlotTrail != null && hisPlotTrail.isShowing()) {
            hisPlotTrail.pushCancel();
        }
    }


    /**
     * Index of the result picked in the main list, or -1 when nothing is picked; -1 disables both
     * main buttons.
     */
    private int selectedIndex              = -1;


    private class MainPanel extends ModulePanel implements ListPickListener {

        private final ResultAccessor resultAccessor = Model.getResultAccessor();
        private GenericListPanel listPanel1;

        public MainPanel() {
            super(new BorderLayout());
            initComponents();

            listPanel1 = new GenericListPanel(this, resultAccessor,
                new EmptyListItem("Use Menu \"File->Import->Design History Results...\" to load"));
            // filter
            ResultFilter resultFilter = new ResultFilter(true);
            resultFilter.setRClassFilter(10001, false);
            listPanel1.setListFilter(resultFilter);

            add(listPanel1, BorderLayout.CENTER);
        }


        private void initComponents() {
            jPanel1 = new javax.swing.JPanel();
            quickButton = new javax.swing.JButton();
            quickButton.setFont(FontGlobals.dialog11);
            quickButton.setText("Quick Obj Plot");
            jPanel1.add(quickButton);

            quickButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    quickButtonActionPerformed();
                }
            });

            newButton = new javax.swing.JButton();
            newButton.setFont(FontGlobals.dialog11);
            newButton.setText("New Plot");
            jPanel1.add(newButton);
            newButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    newItem();
                }
            });

            add(jPanel1, BorderLayout.SOUTH);
        }


        /**
         * Uses the outer selectedIndex, which is updated only when a pick sequence ends.
         */
        private void quickButtonActionPerformed() {
            new QuickPlotWindow(selectedIndex).setVisible(true);
        }


        /**
         * Refreshing the list after clearSelection would drop the user's pick, so the mapped index
         * is saved first and restored only when it was 0 or more; the buttons are then re-synced
         * from selectedIndex.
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


        /**
         * Both buttons follow selectedIndex alone: for example -1 disables them and 4 enables
         * them.
         */
        public void setButtonsEnabled() {
            if (selectedIndex < 0) {
                quickButton.setEnabled(false);
                newButton.setEnabled(false);
            } else {
                quickButton.setEnabled(true);
                newButton.setEnabled(true);
            }
        }


        public void newItem() {
            startHisPlotTrail();
        }


        private javax.swing.JButton newButton;
        private javax.swing.JPanel jPanel1;
        private javax.swing.JButton quickButton;

        //***************************************************************************************
        // ListPickListener methods
        //***************************************************************************************
        public void pickItem(int resultIndex) {}
        public void unpickItem(int resultIndex) {}

        /**
         * Per-item picks are ignored; selectedIndex is recomputed only once a pick sequence ends,
         * from the list's current mapped selection.
         */
        public void pickSequenceDone() {
            if (listPanel1.isSelectionEmpty()) {
                selectedIndex = -1;
            } else {
                selectedIndex = listPanel1.getSelectedMappedIndex();
            }
            setButtonsEnabled();
        }

        public void doubleClickItem(int index) {}
    }



    /**
     * Single-page trail: starting builds a multi-select list over the history accessor of the
     * picked result, Page0 shows it, and finished opens the plot.
     */
    private class HisPlotTrail extends AbstractTrail {
        /**
         * One listener instance serves every list panel that starting creates.
         */
        private final ListListener listListener = new ListListener();

        /**
         * Replaced on every start, so it reflects the result that was picked when the trail began.
         */
        private GenericListPanel listPanel1;
        private HisResultAccessor hisResultAccessor;

        private final Page0 page0;


        //***************************************************************************************
        // Constructor
        //***************************************************************************************

        public HisPlotTrail(AbstractRealmPanel realmPanel) {
            super(realmPanel);

            trailLabel.setText("Create a History Plot");

            page0 = new Page0();
            addTrailPage(page0, "Choose Curves to Plot");
        }


        /**
         * Cancelling needs no cleanup, because the next start rebuilds the list.
         */
        protected void canceled() {}


        /**
         * Passes the picked result index and the curve indices selected on Page0 to a new
         * HisPlotWindow.
         */
        protected void finished() {
            new HisPlotWindow(selectedIndex,
                listPanel1.getSelectedMappedIndices()).setVisible(true);
        }


        /**
         * page0.removeAll drops the previous run's list panel before the new one is added, so the
         * page never holds two lists; the selection starts empty, so Page0.willShow leaves Finish
         * disabled until curves are picked.
         */
        protected void starting() {
            hisResultAccessor =
                Model.getHisResultAccessor(selectedIndex);
            listPanel1 = new GenericListPanel(listListener, hisResultAccessor);
            listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            listPanel1.clearSelection();
            page0.removeAll();
            page0.add(listPanel1, BorderLayout.CENTER);
        }


        private class Page0 extends AbstractTrailPage {
            public Page0() {
                super(new BorderLayout());
            }


            //***************************************************************************************
            // AbstractTrailPage method
            //***************************************************************************************
            public void willShow() {
                // With only one page, Back and Next stay off; Finish is enabled only while at
                // least one curve is selected.
                super.willShow();
                listPanel1.listUpdated();

                setBackEnabled(false);
                setNextEnabled(false);

                if (listPanel1.isSelectionEmpty()) {
                    setFinishEnabled(false);
                } else {
                    setFinishEnabled(true);
                }
            }

            public void leaving(int direction) {}
        }


        //***************************************************************************************
        // ListListener inner class
        //***************************************************************************************
        private class ListListener implements ListPickListener {

            public void pickItem(int index) { }
            public void unpickItem(int index) { }

            /**
             * Keeps Finish in step with the selection while the user picks curves on Page0.
             */
            public void pickSequenceDone() {
                if (listPanel1.isSelectionEmpty()) {
                    setFinishEnabled(false);
                } else {
                    setFinishEnabled(true);
                }
            }

            public void doubleClickItem(int index) {}
        }

    }

}
