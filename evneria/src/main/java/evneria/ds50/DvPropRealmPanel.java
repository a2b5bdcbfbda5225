/*
 * Lists groups for sizing-design editing, keeps the main window's edit menu and status line in
 * step with the selection, and switches to a DvGroupPropTrail card to edit the selected groups.
 * The inner MainPanel takes selection events from its GroupSelectPanel, updates menu and status,
 * and passes the events on to the SelectorOwner. Editing goes through startDvGroupPropTrail. One
 * DvPropData buffer is shared: the trail is built with it, and selectionMaybeChanged overwrites it
 * whenever it reads a group's data for the status line.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ResourceBundle;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.Group;
import evneria.ds21.GroupSelectPanel;

public class DvPropRealmPanel extends AbstractRealmPanel {
    private SelectorOwner owner;
    /**
     * Card name under which the trail is both added to and shown in this panel's layout.
     */
    private final String DVGROUPPROPTRAIL = "DvGroupPropTrail";
    /**
     * Created on the first edit and reused for every later edit.
     */
    private DvGroupPropTrail dvGroupPropTrail = null;
    private final GroupAccessor groupAccessor;
    private DvPropData dvpData;

    /**
     * Main card: hosts the group list and maps edit-menu and list events onto this realm panel.
     */
    private class MainPanel
            extends ModulePanel
            implements ListSelectorOwner
    {
        private GroupSelectPanel groupSelectPanel;

        public MainPanel()
        {
            super(new BorderLayout());
            groupSelectPanel = new GroupSelectPanel(
                    this, -3, 3);
            add(groupSelectPanel, BorderLayout.CENTER);
        }

        public String editItemText()
        {
            return "Sizing Design";
        }

        public boolean canDelete()
        {
            return Model.getGroupSelectCount() > 0;
        }

        public void delete()
        {
            if (!canDelete()) return;

            // The removals sit between undoOpen and undoClose, so one undo step covers every
            // removed sizing record. The list panel is refreshed afterwards through willShow.
            GroupAccessor ga = Model.getGroupAccessor();
            int count = Model.getGroupSelectCount();
            int[] ids = Model.getSelectedGroups();
            Model.undoOpen("Delete Sizing Design");
            for (int i = 0; i < count; i++) {
                ga.removeSizingData(ids[i]);
            }
            Model.undoClose();
            groupSelectPanel.willShow();
        }

        public boolean canEditItem()
        {
            return Model.getGroupSelectCount() > 0;
        }

        public void editItem()
        {
            if (!canEditItem())
                return;

            startDvGroupPropTrail();
        }

        public void willShow()
        {
            groupSelectPanel.willShow();
            selectionMaybeChanged();
        }

        /**
         * The second flag follows canEditItem and the last follows canDelete; both are true only
         * when at least one group is selected. The other flags are fixed at false.
         */
        private void setButtonsEnabled()
        {
            MainWindow.setEditMenuItemsEnabled(
                    editItemText(),
                    false, canEditItem(),
                    false, false, canDelete());
        }

        public void selectionDone()
        {
            owner.selectionDone();
        }

        public void selectionMaybeChanged()
        {
            setButtonsEnabled();

            // The status text is cleared first, so it shows a design variable only when exactly
            // one sized group is selected and the checks below pass.
            MainWindow.clearStatusText();

            if (Model.getGroupSelectCount() == 1) {
                int id = Model.getSelectedGroups()[0];
                if (groupAccessor.getSizing(id)) {
                    Group g = groupAccessor.getGroup(id);
                    // For pclass 13, the variable in slot 1 is shown only if slots 3 and 5 are
                    // both negative. For example, slots 1, 3 and 5 holding 4, -1 and -1 show
                    // variable 4, while a 2 in slot 3 leaves the status empty.
                    if (g.pclass == 13) {
                        groupAccessor.getDvPropData(id, dvpData);
                        int variableID = dvpData.ival[1];
                        int zeroID = dvpData.ival[3];
                        int routingID = dvpData.ival[5];
                        if (variableID > -1 && zeroID < 0 && routingID < 0) {
                            DesignVariable dv =
                                    Model.getDesignVariableAccessor()
                                    .getDesignVariable(variableID);
                            MainWindow.setStatusText("" + dv.getDescription()
                                    + " " + dv.getName());
                        }
                    } else if (g.pclass == 11) {
                        // For pclass 11, only slot 1 is checked.
                        groupAccessor.getDvPropData(id, dvpData);
                        int variableID = dvpData.ival[1];
                        if (variableID > -1) {
                            DesignVariable dv =
                                    Model.getDesignVariableAccessor()
                                    .getDesignVariable(variableID);
                            MainWindow.setStatusText("" + dv.getDescription()
                                    + " " + dv.getName());
                        }
                    }

                }
            }

            // The owner is notified after the menu and status have been updated.
            owner.selectionMaybeChanged();
        }

        public void selectionDoubleClicked()
        {
            editItem();
        }
    }


    public DvPropRealmPanel(SelectorOwner owner, ResourceBundle res)
    {
        this.owner = owner;
        groupAccessor = Model.getGroupAccessor();
        dvpData = new DvPropData();

        addMainPanel(new MainPanel());
    }



    public void startDvGroupPropTrail()
    {
        // The trail is added as a card only once. The cast to CardLayout below requires this
        // panel's layout to be a CardLayout; any other layout throws ClassCastException.
        if (dvGroupPropTrail == null) {
            dvGroupPropTrail = new DvGroupPropTrail(
                    this, dvpData);
            add(dvGroupPropTrail, DVGROUPPROPTRAIL);
        }

        ((CardLayout)getLayout()).show(this, DVGROUPPROPTRAIL);
        dvGroupPropTrail.start();
    }



    /**
     * Does nothing unless the trail has been created and is currently visible.
     */
    public void cancelTrail()
    {
        if (dvGroupPropTrail != null)
            if (dvGroupPropTrail.isVisible())
                dvGroupPropTrail.pushCancel();
    }



}
