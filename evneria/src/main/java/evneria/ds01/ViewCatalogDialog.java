/*
 * Lets the user save, rename, delete and activate stored views, shown in a GenericListPanel backed
 * by the model's ViewCatalogAccessor. Renaming happens inline. A transparent cover panel holding a
 * full-size label and a text field sits on a higher layer of a JLayeredPane, above the list.
 * Pressing Enter, clicking elsewhere on the cover, or most button actions commit the edit through
 * hideEditField. selectedIndex is shared state: ListListener sets it after each pick, and rename,
 * edit placement and commit read it. One reused ViewCatalog object carries names into addItem and
 * modifyItem. showDialog must supply the canvas before any view is added or activated.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import evneria.ds00.MainWindow;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.Model;
import evneria.ds10.ViewCatalogAccessor;
import evneria.ds20.ViewCatalog;

/** 
 * Dialog for saving, renaming, deleting and activating stored views.
 */
public class ViewCatalogDialog extends JDialog {
   
/**
 * Sizing has to follow pack: the layered pane has no layout manager, so the list, cover and label
 * only get their 300 by 150 size once pack has sized the pane.
 */
public ViewCatalogDialog(Frame parent) {
   super(parent,true);
   
   initComponents();
   listListener = new ListListener();
   
   viewCatalogAccessor = Model.getViewCatalogAccessor();
   listPanel1 = new GenericListPanel(listListener,viewCatalogAccessor,
      new EmptyListItem("Click \"New\" to save the current view"));
   // This single object acts as the scratch buffer for every add and rename; its name is
   // overwritten before each use.
   viewCatalogq = new ViewCatalog();
   
   JLayeredPane layeredPane = new JLayeredPane();
   layeredPane.add(listPanel1,JLayeredPane.DEFAULT_LAYER);
   layeredPane.setPreferredSize(new Dimension(300,150));
   getContentPane().add(layeredPane, BorderLayout.CENTER);
   pack();

   Dimension size = layeredPane.getSize();
   listPanel1.setSize(size);
   editCover.setSize(size);
   coverLabel.setSize(size);
   coverLabel.setLocation(new Point(0,0));
   // A press anywhere on the cover outside the text field commits the pending edit.
   coverLabel.addMouseListener(new MouseInputAdapter());
   
   Dimension textSize = editField.getPreferredSize();
   // editCover also has a null layout, so the field needs an explicit size; its preferred width
   // comes from its 32 columns.
   editField.setSize(textSize);
   
   editCover.setOpaque(false);
   editCover.setLayout(null);
   editCover.add(coverLabel,0);
   editCover.add(editField,0);
   
   // MODAL_LAYER sits above DEFAULT_LAYER, so while the cover is visible it takes the mouse
   // presses that would otherwise reach the list.
   layeredPane.add(editCover,JLayeredPane.MODAL_LAYER);
   layeredPane.validate();
   // The cover's visibility doubles as the flag for an edit in progress; hideEditField tests it.
   editCover.setVisible(false);
  
   getRootPane().setDefaultButton(closeButton);
   // center horizontally, at bottom of the work area
   this.setLocation( (MainWindow.workArea[2]- MainWindow.workArea[0] -  this.getWidth())/2 +  MainWindow.workArea[0],
                     MainWindow.workArea[3] - this.getHeight());
   // write some listeners
   layeredPane.addComponentListener(new ComponentAdapter() {
      // None of the three stacked panels has a layout manager to follow the pane, so each is
      // resized by hand whenever the dialog resizes.
      public void componentResized(ComponentEvent evt) {
         Component cmp = evt.getComponent();
         Dimension size = cmp.getSize();
         listPanel1.setSize(size);
         editCover.setSize(size);
         coverLabel.setSize(size);
         cmp.validate();
      }
   });
}

/**
 * Shares its name with the Swing class it extends and overrides only mousePressed.
 */
class MouseInputAdapter extends javax.swing.event.MouseInputAdapter {
   @Override
   public void mousePressed(MouseEvent evt) {
      hideEditField();
   }
}

   
private JTextField editField;
private JPanel editCover;
private JLabel coverLabel;
private JPanel jPanel1;
private JButton newButton;
private JButton deleteButton;
private JButton renameButton;
private JButton closeButton;
private void initComponents() {//GEN-BEGIN:initComponents

   editField = new JTextField();
   editCover = new JPanel();
   coverLabel=new JLabel();
   
   jPanel1 = new JPanel();
   newButton = new JButton();
   deleteButton = new JButton();
   renameButton = new JButton();
   closeButton = new JButton();
   
   editField.setColumns(32);
   editField.setFont(FontGlobals.fixed12);
   editField.addActionListener(new ActionListener() {
                                  public void actionPerformed(ActionEvent evt) {
                                     editFieldActionPerformed(evt);
                                  }
                               });

   setTitle("View Catalog");
   addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
         closeDialog(evt);
      }
   });

   newButton.setFont(FontGlobals.dialog11);
   newButton.setText("New");
   newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         newButtonActionPerformed(evt);
      }
   });

   jPanel1.add(newButton);

   deleteButton.setFont(FontGlobals.dialog11);
   deleteButton.setText("Delete");
   deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         deleteButtonActionPerformed(evt);
      }
   });

   jPanel1.add(deleteButton);

   renameButton.setFont(FontGlobals.dialog11);
   renameButton.setText("Rename");
   renameButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         renameButtonActionPerformed(evt);
      }
   });

   jPanel1.add(renameButton);

   closeButton.setFont(FontGlobals.dialog11);
   closeButton.setText("Close");
   closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         closeButtonActionPerformed(evt);
      }
   });

   jPanel1.add(closeButton);

   getContentPane().add(jPanel1, BorderLayout.SOUTH);
}//GEN-END:initComponents

/**
 * Enter in the field commits the new name.
 */
private void editFieldActionPerformed(ActionEvent evt) {
   hideEditField();
}

/**
 * A pending edit is committed first. The dialog is only hidden, not disposed, so it can be shown
 * again.
 */
private void closeButtonActionPerformed(ActionEvent evt) {
   hideEditField();
   setVisible(false);
}

/**
 * Any earlier edit is committed before the editor opens over the row picked last, using the name
 * stored for selectedIndex.
 */
private void renameButtonActionPerformed(ActionEvent evt) {
   hideEditField();
   ViewCatalog viewcat = viewCatalogAccessor.getViewCatalog(selectedIndex);
   showEditField(viewcat.name);
}

/**
 * The cover is hidden directly rather than through hideEditField, so typed text is not written
 * back. selectedIndex is copied first because clearing the selection can rewrite it. Afterwards
 * the same list position, not mapped index, is selected again.
 */
private void deleteButtonActionPerformed(ActionEvent evt) {
   editCover.setVisible(false);
   int index = selectedIndex; // selectedIndex may be changed by selection changes...
   int deselectedIndex = listPanel1.getSelectedIndex();
   listPanel1.clearSelection();
   viewCatalogAccessor.deleteItem(index);
   listPanel1.listUpdated(false);
   listPanel1.setSelectedIndex(deselectedIndex);
}

/**
 * The default name counts the views before the add: with 3 stored, the new one is named "View 4".
 * The editor then opens so the name can be changed at once.
 */
private void newButtonActionPerformed(ActionEvent evt) {
   hideEditField();
   int nitems = viewCatalogAccessor.getCount();
   viewCatalogq.setName("View "+(nitems+1));
   viewCatalogAccessor.addItem(canvas,viewCatalogq);
   listPanel1.clearSelection();
   listPanel1.listUpdated(false);
   listPanel1.setSelectedIndex(nitems+1);
   showEditField(viewCatalogq.name);
}

private void closeDialog(WindowEvent evt) {
   hideEditField();
   setVisible(false);
}

private GenericListPanel listPanel1;
private final ViewCatalog viewCatalogq;
private final ViewCatalogAccessor viewCatalogAccessor;
/**
 * All text up to 32 characters is selected, so typing replaces the name. The field is placed at
 * the row for selectedIndex, shifted 3 pixels right and 1 up.
 */
private void showEditField(String name) {
   editField.setText(name);
   editField.select(0,32);
   Point loc = listPanel1.mappedIndexToLocation(selectedIndex);
   loc.x += 3;
   loc.y--;
   editField.setLocation(loc);
   editCover.setVisible(true);
   editField.requestFocus();
}

/**
 * The early return lets callers invoke this whether or not an edit is open. Otherwise the field
 * text is written into the shared buffer and stored at selectedIndex, and the list is refreshed.
 */
private void hideEditField() {
   if (!editCover.isVisible()) return;
   viewCatalogq.setName(editField.getText());
   viewCatalogAccessor.modifyItem(selectedIndex,viewCatalogq);
   editCover.setVisible(false);
   listPanel1.listUpdated(false);
   listPanel1.requestFocus();
}

private Canvas canvas = null;
/**
 * -1 means nothing is picked.
 */
private int selectedIndex = -1;
private final ListListener listListener;

/**
 * The canvas is kept for addItem and activateItem. Delete and Rename stay disabled until a pick
 * sets selectedIndex.
 */
public void showDialog(Canvas canvas) {
   this.canvas = canvas;
   listPanel1.clearSelection();
   listPanel1.listUpdated(false);
   deleteButton.setEnabled(false);
   renameButton.setEnabled(false);
   setVisible(true);
}

private class ListListener implements ListPickListener {

public void pickItem(int index) {
}

public void unpickItem(int index) {
}

/**
 * A valid pick enables Delete and Rename and shows that view on the canvas immediately.
 */
public void pickSequenceDone() {
   selectedIndex = listPanel1.getSelectedMappedIndex();
   boolean validitem = selectedIndex > -1;
   deleteButton.setEnabled(validitem);
   renameButton.setEnabled(validitem);
   // activate the picked view on the canvas
   if (validitem)
      viewCatalogAccessor.activateItem(canvas,selectedIndex);
}

/**
 * A double-click opens the inline editor with the clicked item's name.
 */
public void doubleClickItem(int index) {
   ViewCatalog viewcat = viewCatalogAccessor.getViewCatalog(index);
   showEditField(viewcat.name);
}
}

}
