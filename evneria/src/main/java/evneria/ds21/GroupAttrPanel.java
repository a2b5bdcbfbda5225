/*
 * Provides the group editing screen: a card-switching realm panel whose main card lists groups and
 * drives the edit menu. Two lazily built trails are swapped in over it, one for name, type, color
 * and annotation and one for renumbering user IDs. MainPanel sets the shared flags makingNew and
 * multiple before starting the attribute trail, and the trail's starting and finished steps read
 * them to choose between creating one group, editing one, or editing several at once. Changes go
 * through the shared group accessor, with Model undo brackets around creation, renumbering, paste
 * and delete.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.EditItemAltTrail;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FilteredStateListModel;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.GroupTypeValue;
import evneria.ds04.ListPickListener;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds20.ColorListCellRenderer;

public class GroupAttrPanel extends ModalModulePanel {

private SelectorOwner owner;

public GroupAttrPanel(SelectorOwner owner, String label, Icon icon) {
	super(new BorderLayout(), owner, label, icon, "Display");
	this.owner = owner;
	groupAccessor = Model.getGroupAccessor();
	// A single Group instance is filled in and passed to addItem for every new group this panel
	// creates.
	groupq = new Group();
	realmPanel = new RealmPanel();
	add(realmPanel, "Center");				
	activeChild = realmPanel;
}

private final GroupAccessor groupAccessor;
private final Group groupq;
private final RealmPanel realmPanel;
	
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
	 * Builds the renumbering trail on first use only, registers it as a card under "editItemAlt",
	 * then shows it and starts it.
	 */
	public void startEditItemAlt() {
		if(editItemAltTrail == null) {
			editItemAltTrail = new EditItemAltTrail(this);
			add(editItemAltTrail, "editItemAlt");
		}
		((CardLayout) getLayout()).show(this, "editItemAlt");
		editItemAltTrail.start();		
	}
	
	/**
	 * Only the EDIT_USERID outcome renumbers anything; other commit flags leave the groups
	 * untouched.
	 */
	public void editItemAltFinished(int commitFlag) {
		// user asked to reset the IDs
		if (commitFlag == EditItemAltTrail.EDIT_USERID) {
			int sc = Model.getGroupSelectCount();
			int base = editItemAltTrail.getBaseID();
			// Clamps the base so every new ID falls between 1 and 100000000; for example, base
			// 99999990 with 20 selected groups becomes 99999980, and base 0 becomes 1.
			if (base < 1) base = 1;
			if (base + sc > 100000000) base = 100000000 - sc;
			// The renumbering runs inside one undo step so it can be reverted as a unit.
			Model.undoOpen("Change Property IDs");
			groupAccessor.resetUserIDs(base);
			Model.undoClose();
		}		
	}
		
	/**
	 * Cancels whichever trail is currently showing, so the realm returns to its main card.
	 */
	public void cancelTrail() {
		if(groupAttrTrail != null && groupAttrTrail.isVisible()) {
			groupAttrTrail.pushCancel();
			}
			if (editItemAltTrail != null && editItemAltTrail.isVisible()) {
				editItemAltTrail.pushCancel();
			}
		}

}

protected void upButtonPressed() {
	super.upButtonPressed();
}

private final String GROUPATTRTRAIL = "groupAttrTrail";
private GroupAttrTrail groupAttrTrail = null;

/**
 * Creates the attribute trail once and reuses it afterwards; starting it again reloads its fields
 * from the current makingNew and multiple flags.
 */
public void startGroupAttrTrail() {
	if(groupAttrTrail == null) {
		groupAttrTrail = new GroupAttrTrail(realmPanel);
		realmPanel.add(groupAttrTrail, GROUPATTRTRAIL);
	}
	((CardLayout) realmPanel.getLayout()).show(realmPanel, GROUPATTRTRAIL);
	groupAttrTrail.start();
}

/**
 * Set by the single-group branch of starting and read back in finished, so it names the group that
 * was loaded into the form.
 */
private int selectedIndex = -1;

private class GroupAttrTrail extends AbstractTrail {
	
	public GroupAttrTrail(AbstractRealmPanel realmPanel) {
		super(realmPanel);
		JLabel label = new JLabel();
		label.setFont(FontGlobals.dialog11);
		label.setText("Name:");
		namePanel.add(label);
		
		nameTextField = new JTextField();
		nameTextField.setColumns(32);
		nameTextField.setFont(FontGlobals.dialog11);
		namePanel.add(nameTextField);
		// Pressing Enter in the name field advances the trail when creating a group and finishes
		// it when editing.
		nameTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(makingNew) {
					pushNext();
				} else {
					pushFinish();
				}
			}
		});
			
		buttonPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		groupType = new GroupTypeValue("Type:", 0);
		buttonPanel.add(groupType.getLabelComponent());
		buttonPanel.add(groupType.getValueComponent());
		
		annoPanel = new AnnotationPanel(true);
		annoPanel.setRows(10);
			
		// The color list is built on the color accessor with a "Random Color" entry; a mapped
		// index of -1 makes finished take a color from nextRandom.
		FilteredStateListModel colorListModel = 
			new FilteredStateListModel(Model.getColorAccessor(), "Random Color");
			listPanel1 = new GenericListPanel(
				new ListListener(),
				colorListModel,
				ColorListCellRenderer.getSharedWithHeader(),
				new Color(0, 0, 0),
				null
			);
			
			trailLabel.setText("Edit Group Attributes");
			addTrailPage(new EditPage(), "Edit Group Name and Color");
		}
			
	private JPanel namePanel = new Responder(new FlowLayout(FlowLayout.LEFT)), buttonPanel;
	private JTextField nameTextField;
	private GenericListPanel listPanel1;
	private AnnotationPanel annoPanel;
	private GroupTypeValue groupType;

	protected void canceled() {
	}

	protected void finished() {
		// A value of -2 marks an empty color selection, kept apart from -1 so each branch below
		// can treat "no choice" differently from the random entry.
		int c = listPanel1.isSelectionEmpty() ?
			-2 : listPanel1.getSelectedMappedIndex();
			
		if(makingNew) {
			groupAccessor.getCount();
			// The type is read only here, because editing one group shows the type disabled and
			// editing several hides it.
			groupq.pclass = groupType.getValue();
			groupq.name2 = nameTextField.getText();
			// Both -1 and -2 give a new group the next rotating color, so it always gets a real
			// color index.
			groupq.c = (c > -1) ? c : nextRandom();
			String annoText = annoPanel.getText();
			groupq.annotated = (annoText.length() > 0);
			// Adding the group is wrapped in one undo step.
			Model.undoOpen("New Group");
			groupAccessor.addItem(groupq, annoText);
			Model.undoClose();
		} else if(multiple) {
			// With several groups, blank fields mean "keep": an empty name leaves names alone and
			// -2 leaves colors alone.
			String newName = nameTextField.getText();
			String annoText = annoPanel.getText();
			boolean addAnno = (annoText.length() > 0);
			int newColor = c;
			int[] items = Model.getSelectedGroups();
			int count = Model.getGroupSelectCount();
			for (int i = 0; i < count; i++) {
				Group g = groupAccessor.getGroup(items[i]);
				// When no new annotation is typed, an annotated group is saved again with the
				// annotation it already has.
				if (!addAnno && g.annotated) annoText = groupAccessor.getAnnotation(items[i]);
				if (!newName.equals("")) g.name2 = newName;
				// With the random entry chosen, each group draws its own color, so three groups
				// get three consecutive colors from the cycle.
				if (c == -1) newColor = nextRandom();
				if (newColor > -1) g.c = newColor;
				if (addAnno) g.annotated = true;
				groupAccessor.modifyItem(items[i], g, annoText);
			}
			// Called once after the loop whenever colors were applied to the selection.
			if (newColor > -1) Model.modifyGroupSelection(0,0);
			} else {
				String newName = nameTextField.getText();
				String annoText = annoPanel.getText();
				// Here -2 stays -2, so with nothing selected the test below keeps the group's
				// current color.
				int newColor = (c != -1) ? c : nextRandom();
				groupAccessor.getCount();
				Group g = groupAccessor.getGroup(selectedIndex);
				g.name2 = newName;
				// The selection refresh is triggered only when the color actually changes.
				if (newColor > -1 && g.c != newColor) {
					g.c = newColor;
					Model.modifyGroupSelection(0,0);
				}
				// Clearing the annotation text turns the annotation off for this group.
				g.annotated = (annoText.length() > 0);
				groupAccessor.modifyItem(selectedIndex, g, annoText);
			}
		}	
	
		protected void starting() {
			String annoText = "";
			// For a new group the color selection moves one entry past the last pick, wraps to
			// index 1 after the final entry, and starts at 0 when nothing mapped is selected.
			if(makingNew) {
				groupType.setVisible(true);
				groupType.setEnabled(true);
				nameTextField.setText("");
				if(listPanel1.isLastSelected()) {
					listPanel1.setSelectedIndex(1);
				} else if(listPanel1.getSelectedMappedIndex() > -1) {
					listPanel1.setSelectedIndex(listPanel1.getSelectedIndex() + 1);
				} else {
					listPanel1.setSelectedIndex(0);
				}			
			} else if(multiple) {
				// Fields are cleared for a multiple edit so that anything left blank is kept
				// unchanged by finished.
				groupType.setVisible(false);
				nameTextField.setText("");
				listPanel1.clearSelection();
			} else {
				groupType.setVisible(true);
				// The type is shown for reference but cannot be changed on an existing group.
				groupType.setEnabled(false);
				int[] groups = Model.getSelectedGroups();
				// Only the first selected group is loaded; editItem sets multiple whenever more
				// than one is selected, so this branch sees exactly one.
				selectedIndex = groups[0];
				Group g = groupAccessor.getGroup(selectedIndex);
				nameTextField.setText(g.name2);
				groupType.setValue(g.pclass);			
				if(g.annotated) {
					annoText = groupAccessor.getAnnotation(selectedIndex);
				}
				listPanel1.setSelectedMappedIndex(g.c);
			}
			annoPanel.setText(annoText);
			// Selecting the whole name lets typing replace it at once.
			nameTextField.selectAll();
			nameTextField.requestFocus();
		}
			
			private class ListListener implements ListPickListener {
			
				public void pickItem(int index) {
				}
			
				public void unpickItem(int index) {
				}
			
				/**
				 * Finish is enabled only while a color entry is selected.
				 */
				public void pickSequenceDone() {
					setFinishEnabled(!listPanel1.isSelectionEmpty());
				}
			
				public void doubleClickItem(int index) {
				}
			
			}
		
			private class EditPage extends AbstractTrailPage {
		
				public EditPage() {
					super(new AnnoBorderLayout());
					setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					add(namePanel, BorderLayout.NORTH);
					JPanel centerPanel = new JPanel(new BorderLayout());
					centerPanel.add(buttonPanel, BorderLayout.NORTH);
					centerPanel.add(listPanel1, BorderLayout.CENTER);
					add(centerPanel, BorderLayout.CENTER);
					add(annoPanel, BorderLayout.SOUTH);
				}
		
				public void willShow() {
					super.willShow();
					listPanel1.listUpdated();
					setBackEnabled(false);
					setNextEnabled(false);
					// Edits can finish at once, but a new group needs a color selected first.
					setFinishEnabled(!makingNew || !listPanel1.isSelectionEmpty());
				}
		
				public void leaving(int direction) {
				}
			}
	
		}

		/**
		 * The counter is static, so every panel instance shares the same position in the color
		 * cycle.
		 */
		private static int r = 0;

		// cycles through the first eight colors
		public static int nextRandom() {
			// Returns the value before incrementing, so successive calls give 0, 1, …, 7 and then
			// 0 again.
			int rr = r;
			r++;
			if (r > 7) r = 0;
			return rr;
		}
			
		/**
		 * Set by newItem and editItem before the attribute trail starts; starting and finished
		 * branch on these two flags.
		 */
		private boolean makingNew = false;
	
		private boolean multiple = false;

		private GroupSelectPanel groupSelectPanel;
	
		private class MainPanel extends ModulePanel implements ListSelectorOwner {
	
			public MainPanel() {
				super(new BorderLayout());
				// The group list uses the edit item text as its empty-entry label.
				groupSelectPanel = new GroupSelectPanel(this, -1, EmptyListItem.get(editItemText()));
				add(groupSelectPanel, "Center");
			}
	
			public String editItemText() {
				return "Group";
			}
	
			public boolean canCopy() {
				return Model.getGroupSelectCount() > 0;
			}
	
			/**
			 * Copies exactly the selected count of indices into the clipboard under slot 6, which
			 * canPaste and paste read back.
			 */
			public void copy() {
				if(!canCopy()) {
					return;
				}
	
				int count = Model.getGroupSelectCount();
				int[] indices = Model.getSelectedGroups();
				int[] copies = new int[count];
				System.arraycopy(indices, 0, copies, 0, count);
				Model.getClipboard().copyRefs(6, copies);
				setButtonsEnabled();
			}
	
			public boolean canPaste() {
				return Model.getClipboard().isDataAvail(6);
			}
	
			public void paste() {
				if(!canPaste()) {
					return;
				}
	
				// Each reference is duplicated through the accessor inside one undo step labelled
				// in singular or plural to match the count.
				int[] ids = Model.getClipboard().getRefs(6);
				if(ids.length > 1) {
					Model.undoOpen("Paste Groups");
				} else {
					Model.undoOpen("Paste Group");
				}
	
				for(int i = 0; i < ids.length; i++) {
					groupAccessor.dupItem(ids[i]);
				}
	
				Model.undoClose();
				// Refreshes the list and edit-menu state after the new groups are added.
				willShow();
			}

			public boolean canDelete() {
				return Model.getGroupSelectCount() > 0;
			}

			/**
			 * Deletes every selected group inside one undo step, then refreshes the list and menu
			 * state.
			 */
			public void delete() {
				if(!canDelete()) {
					return;
				}
				
				int count = Model.getGroupSelectCount();
				int[] items = Model.getSelectedGroups();
				if(count > 1) {
					Model.undoOpen("Delete Groups");
				} else {
					Model.undoOpen("Delete Group");
				}
				for(int i = 0; i < count; i++) {
					groupAccessor.deleteItem(items[i]);
					}
					Model.undoClose();
					willShow();
				}			
				
			public void newItem() {
				makingNew = true;
				multiple = false;
				startGroupAttrTrail();
			}
	
			public boolean canEditItem() {
				return Model.getGroupSelectCount() > 0;
			}

			public void editItem() {
				if(!canEditItem()) {
					return;
				}
				makingNew = false;
				// More than one selected group switches the trail into its multiple-edit mode.
				multiple = Model.getGroupSelectCount() > 1;
				startGroupAttrTrail();
			}
	
			public void editItemAlt() {
				if(!canEditItem()) {
					return;
				}
				realmPanel.startEditItemAlt();
			}
	
			public void selectionDoubleClicked() {
				editItem();
			}
	
			/**
			 * Refreshes the group list first so the enablement checks that follow see the current
			 * selection count.
			 */
			public void willShow() {
				groupSelectPanel.willShow();
				selectionMaybeChanged();
			}
	
			/**
			 * Pushes the current can-edit, copy, paste and delete answers to the main window's
			 * edit menu under this panel's item text.
			 */
			private void setButtonsEnabled() {
				MainWindow.setEditMenuItemsEnabled(
					editItemText(),
					true,
					canEditItem(),
					canCopy(),
					canPaste(),
					canDelete()
				);
			}
	
			public void selectionDone() {
				owner.selectionDone();
			}
	
			/**
			 * Updates the menu before passing the change on to the owner.
			 */
			public void selectionMaybeChanged() {
				setButtonsEnabled();
				owner.selectionMaybeChanged();
			}
		}
	}
