/*
 * Lets the user pick one coordinate system, either in a list or by picking in a canvas, and keeps
 * both in step through Model.modifyCoordSelection. A CoordListModel over the model's coordinate
 * accessor feeds a GenericListPanel. ListListener turns list clicks into model selection changes
 * and owner notifications. ViewportListener, registered by willShow, turns canvas picks into list
 * selections and handles the canvas context menu. The selected mapped index uses -1000 for none.
 * lately and lateItem remember the last canvas pick or unpick so it can be undone and redone.
 */
package evneria.ds21;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.CoordAccessor;
import evneria.ds10.Model;

//========================================================================== CoordSelectPanel
public class CoordSelectPanel extends JPanel {
  /**
   * Both listeners are created once in the constructor and stay the same for the panel's life.
   */
  private final ListListener      listListener;
  private final ViewportListener  viewportListener;

  private GenericListPanel    listPanel1;
  private CoordListModel      listModel;
  private ListSelectorOwner   owner;
  private final CoordAccessor coordAccessor;

  //================================================================== CoordSelectPanel
  public CoordSelectPanel(ListSelectorOwner owner) {
    this(owner, CoordListModel.BASIC_FLAVOR);
  }

  //================================================================== CoordSelectPanel
  public CoordSelectPanel(ListSelectorOwner owner, int flavor) {

    super(new BorderLayout());
    this.owner = owner;

    listListener = new ListListener();
    viewportListener = new ViewportListener();
    coordAccessor = Model.getCoordAccessor();
    listModel = new CoordListModel(coordAccessor, flavor);
    listPanel1 = new GenericListPanel(listListener, listModel);
    add(listPanel1, BorderLayout.CENTER);
  }

  //===================================================================== setFlavor
  public void setFlavor(int flavor) {
    listModel.setFlavor(flavor);
  }

  //=================================================== CoordSelectPanel.selectedIndex
  private int selectedIndex = -1000;
  /**
   * While false, list callbacks do not reach the owner, so selection changes made in code are not
   * reported as user choices.
   */
  private boolean notifyOwner = true;

  //======================================================================= clearSelection
  public void clearSelection() {
    // The flag is lowered only around the list clear and restored right after.
    notifyOwner = false;
    listPanel1.clearSelection();
    notifyOwner = true;
  }

  //======================================================================= getSelectedIndex
  public int getSelectedIndex() {
    // Returns the list position, while getSelectedMappedIndex returns the index recorded by the
    // last pick, or -1000 for none.
    return listPanel1.getSelectedIndex();
  }

  //======================================================================= setSelectedIndex
  public void setSelectedIndex(int i) {
    listPanel1.setSelectedIndex(i);
  }

  //=================================================== CoordSelectPanel.getSelectedMappedIndex
  public int getSelectedMappedIndex() {
    return selectedIndex;
  }

  //================================================ CoordSelectPanel.setSelectedMappedIndex
  public void setSelectedMappedIndex(int i) {
    // The model selection is updated with code 0 before the list is cleared; any value of -1000 or
    // lower leaves nothing selected.
    Model.modifyCoordSelection(0, 0);
    listPanel1.clearSelection();
    if ( i > -1000 )  listPanel1.setSelectedMappedIndex(i);
  }

  //===================================================== CoordSelectPanel.willShow
  public void willShow() {
    MainWindow.clearStatusText();
    MainWindow.disableAllEditMenuItems();
    listPanel1.listUpdated();
    Model.modifyCoordSelection(0, 0);
    // Copied first so the earlier selection can be restored even if clearing the list reaches
    // unpickItem, which sets selectedIndex to -1000.
    int lastIndex = selectedIndex;
    listPanel1.clearSelection();
    if ( lastIndex > -1000 )  listPanel1.setSelectedMappedIndex(lastIndex);

    // From here on, canvas picks in mode 3 are delivered to viewportListener.
    Canvas.setPickMode(3, viewportListener);
  }

  //======================================================== CoordSelectPanel.lately (last)
  private int lately = 0;
  /**
   * lately is 0 when there is nothing to undo, ADDONE after a canvas pick and SUBONE after a
   * canvas unpick; lateItem is the index involved.
   */
  private int lateItem = -1;
  private final int ADDONE = 1;
  private final int SUBONE = 2;

  //===================================================================== ListListener
  private class ListListener implements ListPickListener {
    //======================================================================= pickItem
    public void pickItem(int i) {
      selectedIndex = i;
      // The list pick is sent to the model with code 3 and an unpick with code 4; a list click
      // also drops the canvas undo state.
      Model.modifyCoordSelection(3, selectedIndex);
      lately = 0;
    }

    //====================================================================== unpickItem
    public void unpickItem(int i) {
      // selectedIndex is cleared only when the unpicked item is the current one.
      if ( selectedIndex == i )  selectedIndex = -1000;
      Model.modifyCoordSelection(4, i);
      lately = 0;
    }

    //======================================================== ListListener.pickSequenceDone
    public void pickSequenceDone() {
      // The owner hears once per pick sequence rather than once per item.
      if (notifyOwner)  owner.selectionMaybeChanged();
    }

    //======================================================== ListListener.doubleClickItem
    public void doubleClickItem(int i) {
      if (notifyOwner)  owner.selectionDoubleClicked();
    }
  }

  //================================================================= ViewportListener
  private class ViewportListener implements ViewportPickListener {

    //======================================================= ViewportListener.itemsPicked
    public void itemsPicked(boolean alsoDoubleClick) {
      // An empty pick is ignored, and only the first picked coordinate is used.
      if ( Model.getCoordPickedCount() == 0 )   return;
      int topYNum = Model.getCoordPicked(0);
      listPanel1.setSelectedMappedIndex(topYNum);
      lately = ADDONE;
      lateItem = topYNum;
    }

    //===================================================== ViewportListener.itemsUnpicked
    public void itemsUnpicked(boolean alsoDoubleClick) {
      if ( Model.getCoordPickedCount() == 0 )   return;
      int topYNum = Model.getCoordPicked(0);
      // An unpick matters only when it hits the current selection; the undo state is left alone
      // otherwise.
      if ( topYNum == selectedIndex ) {
        listPanel1.clearSelection();
        lately = SUBONE;
        lateItem = topYNum;
      }
    }

    //================================================== ViewportListener.contextMenuActionPerformed
    public void contextMenuActionPerformed(int wh) {
      // Code 0 finishes the selection, 1 undoes the last canvas action and 3 clears the selection;
      // any other code does nothing.
      switch ( wh ) {
        case 0:
          owner.selectionDone();
          break;
        case 1:
          unpickLastItem();
          break;
        case 3:
          setSelectedMappedIndex(-1000);
          break;
      }
    }

    //===================================================== ViewportListener.unpickLastItem
    public void unpickLastItem() {
      // Repeated calls alternate: after a pick it clears and becomes SUBONE, after an unpick it
      // reselects lateItem and becomes ADDONE; with lately 0 nothing happens.
      switch ( lately ) {
        case ADDONE:
          listPanel1.clearSelection();
          lately = SUBONE;
          break;
        case SUBONE:
          listPanel1.setSelectedMappedIndex(lateItem);
          lately = ADDONE;
          break;
      }
    }

    //======================================================= ViewportListener.anyItemPicked
    public int anyItemPicked() {
      // Returns 1, -1 or 0 for the last canvas pick, unpick or neither.
      if (lately == ADDONE)       return 1;
      else if (lately == SUBONE)  return -1;
      else                        return 0;
    }
  }
}
