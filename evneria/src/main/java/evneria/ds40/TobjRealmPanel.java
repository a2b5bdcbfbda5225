/*
 * Shows the list of topology objectives and switches, through the panel's card layout, between
 * that list and an editing trail. MainPanel wraps a GenericListPanel over the model's TobjAccessor
 * and handles reordering, copy, paste and delete through the model clipboard and undo groups. New
 * and Edit both go through startTobjTrail: -1 for a new item, otherwise the selected mapped index.
 * The trail is built on first use and then reused, and it shares the Tobj, Set and GroupSet
 * scratch objects made in the constructor.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.Model;
import evneria.ds10.TobjAccessor;
import evneria.ds21.GroupSet;
import evneria.ds21.Set;

public class TobjRealmPanel extends AbstractRealmPanel {

  /**
   * The three scratch objects are created once here and passed to the trail when it is first
   * built, so every trail run fills the same Tobj instance.
   */
  public TobjRealmPanel(SelectorOwner selectorOwner, ResourceBundle msgRes) {
    owner = selectorOwner;
    tobjq = new Tobj();
    setq = new Set();
    groupsetq = new GroupSet();
    addMainPanel(new MainPanel(tobjq, msgRes));
  }

  private SelectorOwner owner;
  private final String TOBJTRAIL = "TobjTrail";
  private TobjTrail tobjTrail = null;
  private Tobj tobjq;
  private Set setq;
  private GroupSet groupsetq;

  /**
   * The trail is added to this panel only once, under the TOBJTRAIL key; later calls just show
   * that card again. The cast relies on the realm panel's layout being a CardLayout. An itemNumber
   * of -1 makes the trail create a new item.
   */
  public void startTobjTrail(int itemNumber) {
    if (tobjTrail == null) {
      tobjTrail = new TobjTrail(this, tobjq, setq, groupsetq);
      add(tobjTrail, TOBJTRAIL);
    }
    ((CardLayout) getLayout()).show(this, TOBJTRAIL);
    tobjTrail.start(itemNumber);
  }

  /**
   * Does nothing before the trail has been built or while it is hidden.
   */
  public void cancelTrail() {
    if (tobjTrail != null && tobjTrail.isVisible()) {
	  tobjTrail.pushCancel();
    }
  }

  /**
   * The list view of topology objectives; it receives the list's pick events and carries out the
   * edit-menu actions for it.
   */
  private class MainPanel
      extends ModulePanel
      implements ListPickListener {

    public MainPanel(Tobj tobj, ResourceBundle msgRes) {
      super(new BorderLayout());

      tobjAccessor = Model.getTobjAccessor();

      initComponents();
      listPanel1 = new GenericListPanel(this, tobjAccessor, EmptyListItem.
                                        get(editItemText()));
      // Several rows may be selected so copy and delete can act on many items; move and edit
      // require exactly one selected row.
      listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      add(listPanel1, BorderLayout.CENTER);
    }

    public void willShow() {
      super.willShow();
      listPanel1.listUpdated(true, false);
      setButtonsEnabled();
    }

    private final TobjAccessor tobjAccessor;
    private GenericListPanel listPanel1;

    /**
     * Single pick and unpick events are ignored; the buttons are refreshed once, in
     * pickSequenceDone, after the whole selection change.
     */
    public void pickItem(int mapped) {
    }

    public void unpickItem(int mapped) {
    }

    public void pickSequenceDone() {
      setButtonsEnabled();
    }

    public void doubleClickItem(int mapped) {
      editItem();
    }

      /**
       * Mapped index of the single selected item, or -1 when nothing or more than one row is
       * selected; set by setButtonsEnabled and read by the move handlers.
       */
      private int selectedIndex = -1;

    /**
     * Example: with two rows selected, selectedIndex becomes -1 and both move buttons are disabled
     * even though copy and delete stay enabled.
     */
    public void setButtonsEnabled() {
      if (listPanel1.isSelectionEmpty() || listPanel1.getSelectedCount() > 1) {
        selectedIndex = -1;
      } else {
        selectedIndex = listPanel1.getSelectedMappedIndex();
      }
      upButton.setEnabled(selectedIndex > -1 && !listPanel1.isFirstSelected());
      downButton.setEnabled(selectedIndex > -1 &&
                            !listPanel1.isLastSelected());
      MainWindow.setEditMenuItemsEnabled(editItemText(), true, canEditItem(),
                                         canCopy(),
                                         canPaste(), canDelete());
    }

    private void upButtonActionPerformed(ActionEvent e) {
      // The local selectedIndex hides the field: the field's mapped index goes to the accessor,
      // while the local view row is used to reselect the moved item. Example: row 3 selected, the
      // item moves up, and row 2 is selected afterwards.
      int selectedMappedIndex = selectedIndex;
      int selectedIndex = listPanel1.getSelectedIndex();
      listPanel1.clearSelection();
      tobjAccessor.moveItemUp(selectedMappedIndex);
      listPanel1.listUpdated();
      listPanel1.setSelectedIndex(selectedIndex - 1);
    }

    private void downButtonActionPerformed(ActionEvent e) {
      int selectedMappedIndex = selectedIndex;
      int selectedIndex = listPanel1.getSelectedIndex();
      listPanel1.clearSelection();
      tobjAccessor.moveItemDown(selectedMappedIndex);
      listPanel1.listUpdated();
      listPanel1.setSelectedIndex(selectedIndex + 1);
    }

    public String editItemText() {
      return "Topology Objective";
    }

    public boolean canCopy() {
      return !listPanel1.isSelectionEmpty();
    }

    public void copy() {
      if (!canCopy()) {
        return;
      }
      // References are stored under clipboard kind 15, the same kind canPaste and paste read back.
      Model.getClipboard().copyRefs(15,
                                    listPanel1.getSelectedMappedIndices());
      setButtonsEnabled();
    }

    public boolean canPaste() {
      return Model.getClipboard().isDataAvail(15);
    }

    public void paste() {
      if (!canPaste()) {
        return;
      }
      // Each copied reference is duplicated inside one undo group, so a single undo removes the
      // whole paste; only the label depends on how many items there are.
      int[] itemsCopied = Model.getClipboard().getRefs(15);
      if (itemsCopied.length > 1) {
        Model.undoOpen("Paste Topology Objectives");
      } else {
        Model.undoOpen("Paste Topology Objective");
      }
      for (int i = 0; i < itemsCopied.length; i++) {
        tobjAccessor.dupItem(itemsCopied[i]); //dups and adds it to end of list
      }
      Model.undoClose();
      listPanel1.listUpdated();
      listPanel1.clearSelection();
    }

    public boolean canDelete() {
      return !listPanel1.isSelectionEmpty();
    }

    public void delete() {
      if (!canDelete()) {
        return;
      }
      // In both branches the mapped indices are read before clearSelection, because clearing the
      // selection would empty what they are read from.
      int lengthDeleted = listPanel1.getSelectedCount();

      if (lengthDeleted > 1) {
        int[] mappedindexes = listPanel1.getSelectedMappedIndices();
	listPanel1.clearSelection();
        Model.undoOpen("Delete Topology Objectives");
        for (int i = 0; i < mappedindexes.length; i++) {
          tobjAccessor.deleteItem(mappedindexes[i]);
        }
        Model.undoClose();
        listPanel1.listUpdated();
      } else if (lengthDeleted == 1) {
        int mappedindex = listPanel1.getSelectedMappedIndex();
        int selectedIndex = listPanel1.getSelectedIndex();
	listPanel1.clearSelection();
        Model.undoOpen("Delete Topology Objective");
        tobjAccessor.deleteItem(mappedindex);
        Model.undoClose();
        listPanel1.listUpdated();
        listPanel1.setSelectedIndex(selectedIndex);
      }
    }

    public void newItem() {
      startTobjTrail(-1);
    }

    public boolean canEditItem() {
      // Editing needs exactly one selected row, the same rule the trail's item index depends on.
      return listPanel1.getSelectedCount()==1;
    }

    public void editItem() {
      if (!canEditItem()) {
        return;
      }
      startTobjTrail(listPanel1.getSelectedMappedIndex());
    }

    /**
     * Builds the bottom strip holding the Move Up and Move Down buttons and wires each one to its
     * handler.
     */
    private void initComponents() {
      JPanel jPanel4 = new JPanel();
      upButton = new JButton();
      downButton = new JButton();

      upButton.setFont(FontGlobals.dialog11);
      upButton.setText("Move Up");
      upButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          upButtonActionPerformed(evt);
        }
      });
      jPanel4.add(upButton);

      downButton.setFont(FontGlobals.dialog11);
      downButton.setText("Move Down");
      downButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          downButtonActionPerformed(evt);
        }
      });
      jPanel4.add(downButton);

      add(jPanel4, BorderLayout.SOUTH);
    }

    private JButton upButton, downButton;

  }



}
