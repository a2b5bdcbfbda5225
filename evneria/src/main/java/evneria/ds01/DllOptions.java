/*
 * Edits the model's list of shared-library entries as rows of an EditList placed in a panel
 * supplied by the caller. loadData copies each DllAccessor entry whose state is 1 into a
 * DynamicLinkLibrary row and tracks the highest user ID. The add button appends a row with the
 * next ID, and each row's minus button removes the row being edited. DynamicLinkLibraryPanel shows
 * a row's type, ID and path and copies them back when an edit is saved. apply matches rows to
 * existing accessor items by position: it overwrites items while rows remain, deletes the items
 * left over, and appends any extra rows as new items.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.FileField;
import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds04.IntField;
import evneria.ds10.DllAccessor;
import evneria.ds10.Model;
import evneria.ds50.Dll;

public class DllOptions {
  /**
   * Holds DynamicLinkLibrary objects, one per displayed row; the casts in apply and
   * editDynamicLinkLibrary rely on this.
   */
  private DefaultEditListModel editListModel;
  /**
   * Highest user ID among loaded or added rows; the add button hands out maxUserID + 1, so new
   * rows get IDs above every loaded one.
   */
  private int maxUserID;
  /**
   * A single Dll reused for every append in apply; its fields are overwritten before each addItem
   * call.
   */
  private Dll newDll = new Dll();

  private EditList editList;

//*********************************************************************************************************************
// start DynamicLinkLibrary class
//*********************************************************************************************************************

  private class DynamicLinkLibrary {
    /**
     * Stored as 1 or 2, which setCell and getCell map to combo index 0 (DRESP3) or 1 (DLIB).
     */
    public int dclass; // DLL Type: Dynamic Response (DRESP3) - Library (DLIB)
    public int userID; // user ID of the library entry
    public String path; // path of library file
  }

  /**
   * A scratch row that loadData and the add button fill before calling addDynamicLinkLibrary. That
   * method copies it, so the model never holds this object. It is also passed to the EditList
   * constructor.
   */
  private DynamicLinkLibrary dynamicLinkLibrary = new DynamicLinkLibrary();

//*********************************************************************************************************************
// start DynamicLinkLibraryPanel class
//*********************************************************************************************************************

  private class DynamicLinkLibraryPanel extends JPanel implements ActionListener, EditListCell, EditListCellRenderer {
    private JComboBox dclass;
    private IntField userID;
    private FileField path;
    private JButton removeButton;

    /**
     * Layout: type combo and user ID on the left, path field filling the centre, remove button on
     * the right.
     */
    public DynamicLinkLibraryPanel() {
      // top level panels

      super(new BorderLayout());
      JPanel panel1, panel2;
      setBorder(BorderFactory.createEmptyBorder(3, 5, 1, 2));

      // left panel: dresp3 + dlib
      panel1 = new JPanel(new GridLayout(1, 0, 2, 2));
      panel1.setOpaque(false);
      dclass = new JComboBox();
      dclass.setFont(FontGlobals.dialog11);
      dclass.addItem("DRESP3");
      dclass.addItem("DLIB");
      panel1.add(dclass);
      userID = new IntField(4);
      panel1.add(userID);
      add(panel1, BorderLayout.WEST);

      // center panel: path
      path = new FileField();
      add(path, BorderLayout.CENTER);

      // right panel: remove button
      panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
      panel1.setOpaque(false);
      panel2 = panel1;
      removeButton = new JButton();
      removeButton.setIcon(IconCache.getMinusIcon());
      removeButton.setToolTipText("Remove Shared Library");
      removeButton.setPreferredSize(new Dimension(20, 20));
      removeButton.addActionListener(this);
      panel2.add(removeButton);
      add(panel2, BorderLayout.EAST);
    }

    /**
     * The button's listener is the panel itself; the row it removes is the one at the list
     * editor's index, not a row stored in this panel.
     */
    public void actionPerformed(ActionEvent e) {
      //
      // listener of remove button
      //
      removeDynamicLinkLibrary();
    }

    /**
     * Fills the widgets from a row, shifting dclass down by one for the combo index (DLIB, 2,
     * selects index 1). Other objects are ignored, so the widgets keep their previous contents.
     */
    private void setCell(Object obj, int num) {
      //
      // set data to 'DynamicLinkLibraryPanel' from 'DynamicLinkLibrary' object
      //
      if (obj instanceof DynamicLinkLibrary) {
        DynamicLinkLibrary dll = (DynamicLinkLibrary) obj;
        dclass.setSelectedIndex(dll.dclass - 1);
        userID.setInt(dll.userID);
        path.setText(dll.path);
      }
    }

    /**
     * The reverse of setCell: the combo index is shifted back up by one, so DRESP3 is stored as 1.
     */
    public void getCell(Object obj) {
      //
      // set data from 'DynamicLinkLibraryPanel' to 'DynamicLinkLibrary' object
      //
      if (obj instanceof DynamicLinkLibrary) {
        DynamicLinkLibrary dll = (DynamicLinkLibrary) obj;
        dll.dclass = dclass.getSelectedIndex() + 1;
        dll.userID = userID.toInt();
        dll.path = path.getText();
      }
    }

    public void editCell(EditListCellEditor ed) {
      //
      // set edited data from temporary 'DynamicLinkLibrary' into 'editListModel'
      //
      editDynamicLinkLibrary(ed);
    }

    public void listUpdated() {}

    /**
     * One panel instance is reused for every row, so it is refilled and recoloured on each call to
     * match the selection state.
     */
    public void prepareCell(EditList list, Object obj, int index, boolean isSelected) {
      //
      // prepare for all cells in 'EditList'
      //
      setCell(obj, index + 1);
      if (isSelected) setBackground(list.getSelectionBackground());
      else setBackground(list.getBackground());
    }

    public Component getCellComponent() {
      //
      // return 'DynamicLinkLibraryPanel' as 'Component'
      //
      return this;
    }

    public Component getRendererComponent(EditList list, Object obj, int index, boolean isSelected) {
      //
      // return renderer
      //
      prepareCell(list, obj, index, isSelected);
      return getCellComponent();
    }
  }

  /**
   * Rebuilds the rows from scratch. For example, loaded user IDs 3 and 7 leave maxUserID at 7, so
   * the next added row gets 8. Entries whose state is not 1 are skipped.
   */
  public void loadData() {
    //
    // get DLL list data from main model into 'EditList' and prepare editing
    //
    editListModel.clear(); // initial
    maxUserID = 0; // initial

    DynamicLinkLibrary temp = dynamicLinkLibrary;
    DllAccessor dllAccessor = Model.getDllAccessor();
    int max = dllAccessor.getCount();

    for (int i = 0; i < max; i++) {
      Dll dll = dllAccessor.getDll(i);
      if (dll.state == 1) {
        temp.dclass = dll.dclass;
        temp.userID = dll.userID;
        temp.path = dllAccessor.getDllData(i);
        addDynamicLinkLibrary(temp); // add row to list
        if (dll.userID > maxUserID) maxUserID = dll.userID;
      }
    }

    // Any open editor is dropped before the list is told its contents changed, so no edit from
    // before the reload stays open over the new rows.
    editList.cancelEditing();
    editList.contentsChanged(true);
  }

  public void apply() {
    //
    // set changed data in 'EditList' to main model
    //
    editList.stopEditing();

    // Rows are read after editing has been stopped. For example, 2 accessor items and 4 rows:
    // items 0 and 1 are overwritten by rows 0 and 1, and rows 2 and 3 are appended.
    int cnt1 = editListModel.size();
    int cnt2 = 0;
    DllAccessor dllAccessor = Model.getDllAccessor();
    int cnt3 = dllAccessor.getCount();

    // first replace existing parts
    for (int i = 0; i < cnt3; i++) { // leave new parts and remove all deleted parts
      Dll dll = dllAccessor.getDll(i);
      if (cnt2 < cnt1) {
        DynamicLinkLibrary temp = (DynamicLinkLibrary) editListModel.get(cnt2);
        dll.userID = temp.userID;
        dll.dclass = temp.dclass;
        dllAccessor.modifyItem(i, dll);
        dllAccessor.setDllData(i, temp.path);
        cnt2++;
      } else {
        dllAccessor.deleteItem(i);
      }
    }

    // second append new parts
    for (int i = cnt2; i < cnt1; i++) {
      DynamicLinkLibrary temp = (DynamicLinkLibrary) editListModel.get(i);
      // The count taken before addItem is used as the index of the item just added when its path
      // is stored.
      cnt3 = dllAccessor.getCount();
      newDll.userID = temp.userID;
      newDll.dclass = temp.dclass;
      dllAccessor.addItem(newDll);
      dllAccessor.setDllData(cnt3, temp.path);
    }
  }

  /**
   * Removes the row at the editor's index, then cancels editing so the editor is not left on a row
   * that no longer exists.
   */
  private void removeDynamicLinkLibrary() {
    editListModel.remove(editList.getEditor().getCellEditorIndex());
    editList.cancelEditing();
    editList.contentsChanged(false);
  }

  /**
   * Copies the fields into a new object, so later changes to the shared scratch row do not alter
   * rows already in the model.
   */
  private void addDynamicLinkLibrary(DynamicLinkLibrary dll) {
    //
    // add 'dll' into 'DefaultEditListModel'
    //
    DynamicLinkLibrary temp = new DynamicLinkLibrary();
    temp.dclass = dll.dclass;
    temp.userID = dll.userID;
    temp.path = dll.path;
    editListModel.add(temp);
  }

  /**
   * Copies the editor's value field by field into the stored row at the editor's index; the row
   * object in the model stays the same instance.
   */
  private void editDynamicLinkLibrary(EditListCellEditor ed) {
    //
    // save edited data from temporary 'DynamicLinkLibrary' into 'editListModel'
    //
    DynamicLinkLibrary dll1 = (DynamicLinkLibrary) ed.getCellEditorValue();
    DynamicLinkLibrary dll2 = (DynamicLinkLibrary) editListModel.get(ed.getCellEditorIndex());
    dll2.dclass = dll1.dclass;
    dll2.userID = dll1.userID;
    dll2.path = dll1.path;
  }

  /**
   * panel1 must use a BorderLayout, because the list goes to its CENTER and the add button to its
   * SOUTH.
   */
  public DllOptions(JPanel panel1) {
    JButton addButton;
    JPanel panel2, panel3;
    JScrollPane scrollPane;

    editListModel = new DefaultEditListModel();
    editList = new EditList(editListModel, new DynamicLinkLibraryPanel(), dynamicLinkLibrary,
        new DynamicLinkLibraryPanel());

    scrollPane = new JScrollPane();
    scrollPane.setViewportView(editList);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    panel1.add(scrollPane, BorderLayout.CENTER);

    // bottom part: "add" button
    panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // south panel#1: left panel
    panel3 = panel2;
    addButton = new JButton();
    addButton.setIcon(IconCache.getPlusIcon());
    addButton.setToolTipText("Add Shared Library");
    addButton.setPreferredSize(new Dimension(20, 20));
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A new row defaults to DRESP3 with an empty path and the next free ID. For example, with
        // maxUserID at 7 the row gets 8 and maxUserID becomes 8, so repeated clicks never reuse an
        // ID.
        dynamicLinkLibrary.dclass = 1;
        dynamicLinkLibrary.userID = maxUserID + 1;
        dynamicLinkLibrary.path = "";
        addDynamicLinkLibrary(dynamicLinkLibrary); // add for editing
        maxUserID++;
        editList.contentsChanged(false); // refresh list
      }
    });
    panel3.add(addButton);
    panel1.add(panel2, BorderLayout.SOUTH);
  }
}
