/*
 * A panel that lists groups in a GroupSelectPanel and lets the user edit or clear the
 * topology-design (TpropData) settings of the selected groups. The constructor creates one
 * TpropData and passes it to the inner MainPanel. The same object later goes to TpropTrail, so
 * both work on one shared instance. Editing creates the trail card on first use, shows it and
 * starts it. Deleting writes the shared TpropData, with rule reset to 0, onto every selected group
 * as a single undo step. Selection changes update the edit-menu state and are passed on to the
 * owner.
 */
package evneria.ds40;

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
import evneria.ds21.GroupSelectPanel;

public class TpropRealmPanel extends AbstractRealmPanel {
    private SelectorOwner owner;
    /**
     * Card name under which the trail is added and later shown through the CardLayout.
     */
    private final String TPROPTRAIL = "TpropTrail";
    /**
     * Stays null until the first startTpropTrail call and is reused after that.
     */
    private TpropTrail tpropTrail = null;

    private TpropData tprop;

    public TpropRealmPanel(SelectorOwner owner, 
                            ResourceBundle lcRb) {
        this.owner = owner;
	tprop = new TpropData();
        
        addMainPanel(new MainPanel(tprop));
    }

    public void startTpropTrail() {
        // The trail is built and added as a card only once, so repeated edits do not add duplicate
        // cards.
        if (tpropTrail == null) {
            tpropTrail= new TpropTrail(this, tprop);
            add(tpropTrail, TPROPTRAIL);
        }       
        ((CardLayout) getLayout()).show(this, TPROPTRAIL);
        tpropTrail.start();
    }

    public void cancelTrail() {
        // Does nothing if the trail was never created or is not currently showing.
        if ((tpropTrail != null) && tpropTrail.isVisible()) {
            tpropTrail.pushCancel();
        }
    }

    private class MainPanel extends ModulePanel implements ListSelectorOwner {
	private TpropData tprop;
        private final GroupSelectPanel groupSelectPanel;

        public MainPanel(TpropData tprop) {
            super(new BorderLayout());
            this.tprop = tprop;
	    initComponents();

	    groupSelectPanel = new GroupSelectPanel(this, -2, 1);
	    add(groupSelectPanel, BorderLayout.CENTER);
        }
        public void willShow() {
            groupSelectPanel.willShow();
            // The list is refreshed first so that the button state and the owner see the rebuilt
            // selection.
            selectionMaybeChanged();
        }

        private void setButtonsEnabled() {
            // Edit is enabled by canEditItem and Delete by canDelete; the other menu flags are
            // always passed as false.
            MainWindow.setEditMenuItemsEnabled(editItemText(), false, 
                                                    canEditItem(), 
                                                    false, false, 
                                                    canDelete());
        }

        private void initComponents() {
        }

        public String editItemText() {
	    return "Topology Design";
        }
    
        public boolean canDelete() {
            return Model.getGroupSelectCount() > 0;
        }
    
        public void delete() {
            if (!canDelete()) return;

            GroupAccessor ga = Model.getGroupAccessor();
	    int selectCount = Model.getGroupSelectCount();
	    int[] sel = Model.getSelectedGroups();
	   
	    // This changes the TpropData shared with TpropTrail, so the trail also sees rule as 0
	    // afterwards.
	    tprop.rule = 0; 
	    // Wrapping the loop in undoOpen and undoClose makes all the per-group writes undo together
	    // as "Delete Topology Design".
	    Model.undoOpen("Delete Topology Design");
	    // Uses the count from getGroupSelectCount as the bound, so sel must hold at least that
	    // many group indices.
	    for (int i = 0; i < selectCount; i++) {
	        ga.setTpropData(sel[i], tprop); 
	    } 
	    Model.undoClose();

	    groupSelectPanel.willShow(); // rebuild list
        }
    
        public boolean canEditItem() {
	    return Model.getGroupSelectCount() > 0;
        }

        public void editItem() {
            if (!canEditItem()) return;
	    startTpropTrail(); 
        }
    
        public void selectionDone() {
            owner.selectionDone();
        }
    
        public void selectionMaybeChanged() {
            setButtonsEnabled();
            owner.selectionMaybeChanged();
        }

	/**
	 * A double-click follows the same guarded path as the Edit menu item.
	 */
	public void selectionDoubleClicked() {
	   editItem();
	}
    }
}
