/*
 * Hosts the group property screen as cards: a main panel listing groups, a trail for creating or
 * editing a group property, and a trail for renumbering IDs. The main panel's menu actions act on
 * Model's selected groups, wrap each change in an undo block and then refresh the panel. The trail
 * panels are built on first use and shown through the inherited CardLayout. Each selection change
 * refreshes the edit menu and status text before it is forwarded to the owner.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ResourceBundle;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.EditItemAltTrail;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FloatField;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;

public class PropertyRealmPanel extends AbstractRealmPanel {

// PRIVATE VARIABLES ===========================================================

	private SelectorOwner owner;

	/**
	 * Card name under which the group property trail is added and shown.
	 */
	private final String GROUPPROPTRAIL = "groupPropTrail";

	private GroupPropTrail groupPropTrail = null;
	// This variable gets defined whenever it is needed.

	private final GroupAccessor groupAccessor;

	/**
	 * Reusable buffer that getPropertyData fills when the status line is built, so no new
	 * PropertyData is made on each selection change.
	 */
	private PropertyData pdata;

// CONSTRUCTOR =================================================================

	public PropertyRealmPanel(SelectorOwner owner, ResourceBundle resources) {
		this.owner = owner;
		groupAccessor = Model.getGroupAccessor();
		pdata = new PropertyData();
		addMainPanel(new MainPanel());
	}

// CALLBACKS FROM TRAIL PANELS =================================================

	public void startGroupPropTrail(boolean createNewFlag) {
		// The trail is created and added as a card once; later calls only show it again. newItem
		// passes true and editItem passes false for createNewFlag.
		if (groupPropTrail == null) {
			groupPropTrail = new GroupPropTrail(this);
			add(groupPropTrail, GROUPPROPTRAIL);
		}
		((CardLayout) getLayout()).show(this, GROUPPROPTRAIL);
		groupPropTrail.start(createNewFlag);
	}

	/**
	 * Uses the inherited editItemAltTrail field, creating it and adding it as a card on first use.
	 */
	public void startEditItemAlt() {
		if (editItemAltTrail == null) {
			editItemAltTrail = new EditItemAltTrail(this);
			add(editItemAltTrail, "editItemAlt");
		}
		((CardLayout) getLayout()).show(this, "editItemAlt");
		editItemAltTrail.start();
	}

	public void editItemAltFinished(int mode) {
		// Only the user ID mode is handled. The base ID is clamped to at least 1 and at most
		// 100000000 minus the selection count: with 5 selected groups, a base of 0 becomes 1 and a
		// base of 99999998 becomes 99999995.
		if (mode == EditItemAltTrail.EDIT_USERID) {
			/* Use EditItemAltTrail to reset IDs for selected groups */
			int nsize = Model.getGroupSelectCount();
			int baseID = editItemAltTrail.getBaseID();
			if (baseID < 1)
				baseID = 1;
			if (baseID + nsize > 100000000)
				baseID = 100000000 - nsize;
			Model.undoOpen("Change Property IDs");
			groupAccessor.resetUserIDs(baseID);
			Model.undoClose();
		}
	}

// cancel current trail
	public void cancelTrail() {
		// Cancels whichever trail is currently visible, skipping any trail not yet created.
		if (groupPropTrail != null && groupPropTrail.isVisible())
			groupPropTrail.pushCancel();
		if (editItemAltTrail != null && editItemAltTrail.isVisible())
			editItemAltTrail.pushCancel();
	}

// SUBCLASS MAINPANEL ==========================================================

	private class MainPanel extends ModulePanel implements
			ListSelectorOwner {

		private GroupSelectPanel groupSelectPanel;

		public MainPanel() {
			super(new BorderLayout());
			groupSelectPanel = new GroupSelectPanel(this, -11,
					EmptyListItem.get(editItemText()));
			add(groupSelectPanel, BorderLayout.CENTER);
		}

		public String editItemText() {
			return "Group Property";
		}

		public boolean canCopy() {
			return Model.getGroupSelectCount() > 0;
		}

		public void copy() {
			if (!canCopy())
				return;
			int nsize = Model.getGroupSelectCount();
			int[] index0 = Model.getSelectedGroups();
			int[] index = new int[nsize];
			// Copies exactly nsize entries of the selection array into a new array before it goes
			// to the clipboard.
			System.arraycopy(index0, 0, index, 0, nsize);
			Model.getClipboard().copyRefs(6, index);
			setButtonsEnabled();
		}

		public boolean canPaste() {
			return Model.getClipboard().isDataAvail(6);
		}

		/**
		 * Duplicates every group in the clipboard inside one undo block, named singular or plural
		 * by count, then refreshes the list.
		 */
		public void paste() {
			if (!canPaste())
				return;
			int[] index = Model.getClipboard().getRefs(6);
			if (index.length > 1) {
				Model.undoOpen("Paste Groups");
			} else {
				Model.undoOpen("Paste Group");
			}
			for (int i = 0; i < index.length; i++) {
				groupAccessor.dupItem(index[i]);
			}
			Model.undoClose();
			willShow();
		}

		public boolean canDelete() {
			return Model.getGroupSelectCount() > 0;
		}

		/**
		 * Deletes the selected groups one by one, using the index array read before any deletion,
		 * inside one undo block.
		 */
		public void delete() {
			if (!canDelete())
				return;
			/* Use GroupAccessor to delete the record */
			int nsize = Model.getGroupSelectCount();
			int[] index = Model.getSelectedGroups();
			if (nsize > 1) {
				Model.undoOpen("Delete Groups");
			} else {
				Model.undoOpen("Delete Group");
			}
			for (int i = 0; i < nsize; i++) {
				groupAccessor.deleteItem(index[i]);
			}
			Model.undoClose();
			willShow();
		}

		public void newItem() {
			startGroupPropTrail(true);
		}

		public boolean canEditItem() {
			return Model.getGroupSelectCount() > 0;
		}

		public void editItem() {
			if (!canEditItem())
				return;
			// edit first selected groups
			startGroupPropTrail(false);
		}

		public void editItemAlt() {
			if (!canEditItem())
				return;
			// Reset userIDs for selected groups
			startEditItemAlt();
		}

		/**
		 * Refreshes the group list first, then the menu state and the owner.
		 */
		public void willShow() {
			groupSelectPanel.willShow();
			selectionMaybeChanged();
		}

		private void setButtonsEnabled() {
			// The status text is cleared first, so it stays empty unless exactly one group of a
			// handled pclass is selected.
			MainWindow.clearStatusText();
			MainWindow.setEditMenuItemsEnabled(editItemText(),
																				 true, canEditItem(),
																				 canCopy(), canPaste(),
																				 canDelete());
			if (Model.getGroupSelectCount() == 1) {
				int index = Model.getSelectedGroups()[0];
				Group group = groupAccessor.getGroup(index);
				// For these classes ival[0] is used as the material index; rval[1] is shown as T=
				// for class 13 and as A= for classes 11, 2 and 4, while class 14 shows only the
				// material.
				if (group.pclass == 13) {
					/* Display thickness and material reference */
					groupAccessor.getPropertyData(index, pdata);
					Material matl = Model.getMaterialAccessor()
						.getMaterial(pdata.ival[0]);
					float thick = pdata.rval[1];
					MainWindow.setStatusText(
						"T=" + FloatField.round(thick, 7) + " " +
						matl.getDescription() + " " +
						matl.getName() );
				} else if (group.pclass == 14) {
					/* Display name of material reference */
					groupAccessor.getPropertyData(index, pdata);
					Material matl = Model.getMaterialAccessor()
						.getMaterial(pdata.ival[0]);
					MainWindow.setStatusText(
						matl.getDescription() + " " +
						matl.getName() );
				} else if (group.pclass == 11 ||
									 group.pclass == 2 ||
									 group.pclass == 4) {
					/* Display area and material reference */
					groupAccessor.getPropertyData(index, pdata);
					Material matl = Model.getMaterialAccessor()
						.getMaterial(pdata.ival[0]);
					float area = pdata.rval[1];
					MainWindow.setStatusText(
						"A=" + FloatField.round(area, 7) + " " +
						matl.getDescription() + " " +
						matl.getName() );
				}
			}
		}

		public void selectionDone() {
			owner.selectionDone();
		}

		public void selectionMaybeChanged() {
			setButtonsEnabled();
			owner.selectionMaybeChanged();
		}

		/**
		 * A double click opens the edit trail for the selection.
		 */
		public void selectionDoubleClicked() {
			editItem();
		}
	}
}
