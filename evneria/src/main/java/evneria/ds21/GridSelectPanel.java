/*
 * Builds a Swing panel that edits the model's grid selection in three ways: viewport picks
 * reported to the inner ViewportListener, typed ID lists applied with Add or Remove, and the
 * Select All, Select None and Invert buttons. Every change goes through Model.modifyGridSelection
 * with a numeric action code, then selectionMaybeChanged refreshes the count label and notifies
 * the SelectorOwner. The fields lately and lateItem record the last viewport or group operation so
 * the context-menu undo can reverse it. curListIndex tracks a paged listing of the selection,
 * printed ten grids per press. willShow must run whenever the panel becomes visible, because it
 * sets the canvas pick mode and refreshes the label.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evneria.ds00.MainWindow;
import evneria.ds04.FontGlobals;
import evneria.ds04.IDListDocument;
import evneria.ds04.IDListIterator;
import evneria.ds04.IconCache;
import evneria.ds04.Responder;
import evneria.ds04.RowLayout;
import evneria.ds04.Selectable;
import evneria.ds04.SelectorOwner;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;

/**
 *
 * Panel for selecting grids, either by picking them in the
 * viewport or by entering their IDs.
 *
 */
public class GridSelectPanel extends Responder
                              implements DocumentListener, ActionListener, Selectable
{
    /**
     * One instance serves the whole panel life; it is handed to Canvas.setPickMode each time the
     * pick mode changes, so canvas picks always come back to this panel.
     */
    private final ViewportListener viewportListener;
    /**
     * Cached once at construction and used by selectByID to turn user grid IDs into grid indices.
     */
    private final GridAccessor gridAccessor;
    private SelectorOwner owner;


    /**
     * Creates new form GridSelectPanel
     */
    public GridSelectPanel(SelectorOwner owner)
    {
        super(new BorderLayout());
        this.owner = owner;
        viewportListener = new ViewportListener();
        gridAccessor = Model.getGridAccessor();
        // initComponents creates jTextField1, so it must run before the document listener is
        // registered below.
        initComponents();


        /**
         * Enable the Add/Remove buttons according to the ID field's content.
         */
        jTextField1.getDocument().addDocumentListener(this);
    }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
    //South--------------------------------------------------
        JPanel jSouthPanel = new JPanel(new GridLayout(1, 0));

        countLabel = new JLabel();
        countLabel.setFont(FontGlobals.dialog11);
        countLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jSouthPanel.add(countLabel);

        listButton = new JButton();
        listButton.setFont(FontGlobals.dialog11);
        // listButton must already be assigned because setListButtonText writes its text; passing
        // false gives the starting caption that matches curListIndex being 0.
        setListButtonText(false);
        listButton.setIcon(IconCache.getLabelGridIcon());
        listButton.setHorizontalAlignment(SwingConstants.LEFT);
        listButton.addActionListener(this);
        jSouthPanel.add(listButton);

        // GridLayout(1, 0) means one row with as many columns as needed, so the count label and
        // list button share the south edge equally.
        add(jSouthPanel, BorderLayout.SOUTH);

    //North--------------------------------------------------
        /**
         * Main container for everything else.
         */
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));
        jPanel1.setBorder(BorderFactory.createTitledBorder(
          BorderFactory.createEtchedBorder(), "Grid Selection Options",
          TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION,
          FontGlobals.dialog10)
        );

        /**
         * Panel containing labels.
         */
        JPanel jPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JLabel jLabel21 = new JLabel();
        jLabel21.setFont(FontGlobals.dialog11);
        jLabel21.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel21.setText("Pick Grids from the Viewport");
        jPanel2.add(jLabel21);

        jPanel1.add(jPanel2);

        JSeparator jSeparator2 = new JSeparator();
        jPanel1.add(jSeparator2);

        /**
         * Panel containing more labels and selection controls by ID.
         */
        JPanel jPanel3 = new Responder(new RowLayout(FlowLayout.LEFT));

        JLabel jLabel3 = new JLabel();
        jLabel3.setFont(FontGlobals.dialog11);
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Select by Grid ID:");
        jPanel3.add(jLabel3);

        jTextField1 = new JTextField();
        jTextField1.setColumns(16);
        // setDocument replaces the field's document, so the constructor's addDocumentListener call
        // must come after this to reach the IDListDocument and not a discarded default one.
        jTextField1.setDocument(new IDListDocument());
        jTextField1.setFont(FontGlobals.dialog11);
        // Pressing Enter in the field reaches actionPerformed, which treats it the same as Add.
        jTextField1.addActionListener(this);
        jPanel3.add(jTextField1);

        JPanel jPanel4 = new JPanel(new GridLayout(0, 1, 5, 3));

        addButton = new JButton();
        addButton.setFont(FontGlobals.dialog11);
        addButton.setText("Add");
        // Both ID buttons start disabled because the field starts empty; setButtonsEnabled keeps
        // them in step after that.
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        jPanel4.add(addButton);

        subButton = new JButton();
        subButton.setFont(FontGlobals.dialog11);
        subButton.setText("Remove");
        subButton.setEnabled(false);
        subButton.addActionListener(this);
        jPanel4.add(subButton);

        jPanel3.add(jPanel4);

        jPanel1.add(jPanel3);

        JSeparator jSeparator3 = new JSeparator();
        jPanel1.add(jSeparator3);

        /**
         * Panel containing the selection controls.
         */
        JPanel jPanel5 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        /**
         * Panel to hold the buttons to keep them together in a group.
         */
        JPanel jPanel6 = new JPanel(new GridLayout(1, 0, 5, 0));

        allButton = new JButton();
        allButton.setFont(FontGlobals.dialog11);
        allButton.setText("Select All");
        allButton.addActionListener(this);
        jPanel6.add(allButton);

        noneButton = new JButton();
        noneButton.setFont(FontGlobals.dialog11);
        noneButton.setText("Select None");
        noneButton.addActionListener(this);
        jPanel6.add(noneButton);

        invertButton = new JButton();
        invertButton.setFont(FontGlobals.dialog11);
        invertButton.setText("Invert");
        invertButton.addActionListener(this);
        jPanel6.add(invertButton);

        jPanel5.add(jPanel6);

        jPanel1.add(jPanel5);

        JPanel jPanel7 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // Pressing the toggle calls willShow, which switches the canvas to pick mode 14 while it
        // is selected and back to 4 when it is not.
        byGroup = new JToggleButton();
        byGroup.setFont(FontGlobals.dialog11);
        byGroup.setText("All in Group...");
        byGroup.addActionListener(this);
        jPanel7.add(byGroup);

        jPanel1.add(jPanel7);

        add(jPanel1, BorderLayout.NORTH);
    }


    /**
     * For the Document listener.
     */
    public void changedUpdate(DocumentEvent ev)
    {
        // All three document events run the same check, so any insert, remove or attribute change
        // re-evaluates the buttons.
        setButtonsEnabled();
    }


    /**
     * For the Document listener.
     */
    public void insertUpdate(DocumentEvent ev)
    {
        setButtonsEnabled();
    }


    /**
     * For the Document listener.
     */
    public void removeUpdate(DocumentEvent ev)
    {
        setButtonsEnabled();
    }


    /**
     * Enables Add and Remove together whenever the field holds any text at all, even text that
     * yields no grid ID; only the empty string disables them.
     */
    private void setButtonsEnabled()
    {
        if (jTextField1.getText().equals(""))
        {
            addButton.setEnabled(false);
            subButton.setEnabled(false);
        }
        else
        {
            addButton.setEnabled(true);
            subButton.setEnabled(true);
        }
    }


    /**
     * One listener serves every control, dispatching by comparing the event source by identity; a
     * source not listed here is ignored.
     */
    public void actionPerformed(ActionEvent ev)
    {
        if (ev.getSource() == jTextField1)
        {
            jTextField1ActionPerformed(ev);
        }

        else if (ev.getSource() == addButton)
        {
            addButtonActionPerformed(ev);
        }

        else if (ev.getSource() == subButton)
        {
            subButtonActionPerformed(ev);
        }

        else if (ev.getSource() == allButton)
        {
            selectAll();
        }

        else if (ev.getSource() == noneButton)
        {
            clearSelection();
        }

        else if (ev.getSource() == invertButton)
        {
            invertSelection();
        }

        else if (ev.getSource() == byGroup)
        {
            // Toggling byGroup goes through willShow, which also clears the undo record and
            // re-applies the pick mode.
            willShow();
        }

        else if (ev.getSource() == listButton)
        {
            identifySelection();
        }
    }


    /**
     * Enter in the ID field adds the typed grids, exactly like the Add button.
     */
    private void jTextField1ActionPerformed(ActionEvent ev)
    {
        addButtonActionPerformed(ev);
    }


    /**
     * Clear the selection.
     */
    public void clearSelection()
    {
        // With lately at 0, unpickLastItem finds no case to reverse and anyItemPicked reports 0,
        // so earlier viewport picks can no longer be undone.
        lately = 0;
        lateItem = -1;
        Model.modifyGridSelection(0, 0);
        selectionMaybeChanged();
    }


    /**
     * Select all grids.
     */
    public void selectAll()
    {
        lately = 0;
        lateItem = -1;
        Model.modifyGridSelection(1, 0);
        selectionMaybeChanged();
    }


    /**
     * Invert the grid selection.
     */
    public void invertSelection()
    {
        lately = 0;
        lateItem = -1;
        Model.modifyGridSelection(2, 0);
        selectionMaybeChanged();
    }


    private void subButtonActionPerformed(ActionEvent ev)
    {
        // false chooses action 4, removing the listed grids from the selection.
        selectByID(false);
    }


    private void addButtonActionPerformed(ActionEvent ev)
    {
        selectByID(true);
    }


    /**
     * Index into the selection of the next item for display
     * on a press of the "identify selection" button.
     * This is the index from 0 to n-1; in other words,
     * selection list element index rather than user ID.
     * The value 0 indicates that the identification of the
     * items in the selection has not yet started.
     */
    private int curListIndex = 0;

    /**
     * Example with 23 grids selected: the first press copies the selection into the picked list,
     * prints entries 0 to 9 and "(and 13 more grids)" and changes the caption to "Continue"; the
     * second prints 10 to 19; the third prints 20 to 22, reaches size and resets curListIndex to 0
     * with the original caption.
     */
    private void identifySelection()
    {
        // True only when an earlier press stopped partway through the list.
        final boolean continueListing = (curListIndex != 0);
        final int lineCountMax = 10;

        if (!continueListing)
        {
            // mode 16: put the current selection into the picked list
            Model.modifyGridSelection(16, 0);
            MainWindow.println("----- Currently Selected Grids -----");
        }

        final int size = Model.getGridPickedCount();
        // Caps each press at ten lines past the current position.
        final int endCount = curListIndex + lineCountMax;
        while (curListIndex < size  &&  curListIndex < endCount)
        {
            LabelGridPanel.identify(Model.getGridPicked(curListIndex));
            curListIndex++;
        }

        if (curListIndex < size)
        {
            MainWindow.println("(and " + (size - curListIndex) + " more grids)");
            setListButtonText(true);
        }
        else
        {
            // The caption is restored only if an earlier press changed it; a selection that fits
            // in one page never altered it.
            if (continueListing)
                setListButtonText(false);
            curListIndex = 0;
        }
        // The owner is called directly rather than through selectionMaybeChanged, because
        // setCountLabel would reset curListIndex and restart the paging.
        owner.selectionMaybeChanged();
    }


    private void setListButtonText(boolean more)
    {
        if (more)
            listButton.setText("Continue");
        else
            listButton.setText("Identify Selected Grids");
    }


    /**
     * Walks every ID the iterator yields until it returns a negative value; unlike
     * GridChoosePanel.selectByID, an unknown ID is reported but does not stop the loop. It leaves
     * lately and lateItem unchanged, so they still describe the last viewport or group operation.
     */
    private void selectByID(boolean add)
    {
        // 3 adds to the selection, 4 subtracts from it
        final int action = (add) ? 3 : 4;
        int id;
        int gridIndex;
        boolean anyNotFound = false;
        IDListIterator iter = IDListIterator.getShared();
        // The iterator from getShared is re-initialised with the current field text before each
        // pass.
        iter.init(jTextField1.getText());

        while ((id = iter.next()) > -1)
        {
            gridIndex = gridAccessor.findUserID(id);
            if (gridIndex > -1)
            {
                Model.modifyGridSelection(action, gridIndex);
            }
            else
            {
                MainWindow.println("Grid ID " + id + " was not found.");
                anyNotFound = true;
            }
        }

        // One beep per call, however many IDs were missing.
        if (anyNotFound)
            Toolkit.getDefaultToolkit().beep();
        // The owner is notified once after the whole list instead of once per ID.
        selectionMaybeChanged();
        // Leaves the text highlighted so the next typing replaces it.
        jTextField1.selectAll();
    }


    /**
     * Called whenever a panel or dialog containing a selector panel gets visible.
     */
    public void willShow()
    {
        MainWindow.clearStatusText();
        MainWindow.disableAllEditMenuItems();
        // Clears the undo record so the undo offered on entry never refers to an operation from
        // before the panel was shown.
        lately = 0;
        lateItem = -1;
        setCountLabel();
        // pick mode 14: groups; 4: single grids
        if (byGroup.isSelected())
            Canvas.setPickMode(14, viewportListener);
        else
            Canvas.setPickMode(4, viewportListener);
        // Registers this Selectable with the main window's Edit menu select items.
        MainWindow.setEditMenuSelectEnabled(this, true, true);
    }


    private void selectionMaybeChanged()
    {
        setCountLabel();
        owner.selectionMaybeChanged();
    }


    /**
     * Example: 1 shows "1 grid selected", while 0 shows "0 grids selected" and also disables the
     * list button.
     */
    private void setCountLabel()
    {
        int selected = Model.getGridSelectCount();
        if (selected == 1)
            countLabel.setText("1 grid selected");
        else
            countLabel.setText("" + selected + " grids selected");

        listButton.setEnabled(selected > 0);
        // Any selection change restarts an unfinished listing, so a later press does not continue
        // from an index into stale data.
        if (curListIndex != 0)
        {
            setListButtonText(false);
            curListIndex = 0;
        }
    }


    /**
     * Codes for last-operation-performed, used in the "undo" operation.
     */
    private int lately = 0;
    /**
     * The grid or group index touched by the last single or group operation; -1 when there is
     * none. The codes below are 1 to 6, and lately 0 means nothing can be undone.
     */
    private int lateItem = -1;
    private final int ADDONE = 1;
    private final int SUBONE = 2;
    private final int ADDPL = 3;
    private final int SUBPL = 4;
    private final int ADDGROUP = 5;
    private final int SUBGROUP = 6;


    /**
     * Turns canvas pick and unpick events into selection changes, records each one in lately and
     * lateItem, and carries out the context-menu actions.
     */
    private class ViewportListener implements ViewportPickListener
    {
        /**
         * Called when items have been picked in the viewport.
         */
        public void itemsPicked(boolean moreThanOne)
        {
            // In group mode only the first picked group is used. The toggle is then released and
            // the pick mode returns to 4, so each group operation needs a fresh press of "All in
            // Group...".
            if (byGroup.isSelected())
            {
                // group selection
                if (Model.getGroupPickedCount() == 0)
                    return;
                final int item = Model.getGroupPicked(0);
                // Code 14 adds the group's grids, as the undo cases confirm, and code 15 is its
                // inverse.
                Model.modifyGridSelection(14, item);
                lately = ADDGROUP;
                lateItem = item;
                byGroup.setSelected(false);
                Canvas.setPickMode(4, viewportListener);
            }
            else
            {
                // single or multiple grid selection
                if (lately == ADDPL  ||  lately == SUBPL)
                    lately = 0;
                // not quite right: if added/subtracted multiple prev. and then some individual grids only..
                final int pickedCount = Model.getGridPickedCount();
                // Returns early without notifying the owner when nothing was picked.
                if (pickedCount == 0)
                    return;
                // Example: moreThanOne is true but only one grid was picked, so this branch still
                // runs, applies code 3 to that grid and records it as ADDONE, so undo can remove
                // exactly that grid. Otherwise code 5 applies the whole picked list and no item is
                // recorded.
                if (!moreThanOne  ||  pickedCount == 1)
                {
                    final int item = Model.getGridPicked(0);
                    Model.modifyGridSelection(3, item);
                    lately = ADDONE;
                    lateItem = item;
                }
                else
                {
                    Model.modifyGridSelection(5, 0);
                    lately = ADDPL;
                }
            }
            // Reached by both branches, so the label and owner update after every successful pick.
            selectionMaybeChanged();
        }


        /**
         * Called when items have been unpicked in the viewport.
         */
        public void itemsUnpicked(boolean moreThanOne)
        {
            // Mirrors itemsPicked with the subtracting codes: 15 for a group, 4 for one grid, 6
            // for the picked list.
            if (byGroup.isSelected())
            {
                // group selection
                if (Model.getGroupPickedCount() == 0)
                    return;
                final int item = Model.getGroupPicked(0);
                Model.modifyGridSelection(15, item);
                lately = SUBGROUP;
                lateItem = item;
                byGroup.setSelected(false);
                Canvas.setPickMode(4, viewportListener);
            }
            else
            {
                // single or multiple grid selection
                if (lately == ADDPL  ||  lately == SUBPL)
                    lately = 0;
                // not quite right: if added/subtracted multiple prev. and then some individual grids only..
                final int pickedCount = Model.getGridPickedCount();
                if (pickedCount == 0)
                    return;
                if (!moreThanOne  ||  pickedCount == 1)
                {
                    final int item = Model.getGridPicked(0);
                    Model.modifyGridSelection(4, item);
                    lately = SUBONE;
                    lateItem = item;
                }
                else
                {
                    Model.modifyGridSelection(6, 0);
                    lately = SUBPL;
                }
            }
            selectionMaybeChanged();
        }


        // actions: 0 done, 1 undo, 2 select all, 3 select none, 4 invert
        public void contextMenuActionPerformed(int action)
        {
            // Action codes outside 0 to 4 fall through the switch and do nothing.
            switch (action)
            {
                case 0:
                {
                    owner.selectionDone();
                    break;
                }

                case 1:
                {
                    unpickLastItem();
                    break;
                }

                case 2:
                {
                    pickAll();
                    break;
                }

                case 3:
                {
                    pickNone();
                    break;
                }

                case 4:
                {
                    pickInvert();
                    break;
                }
            }
        }


        /**
         * Each case applies the inverse code and flips lately to the opposite operation, so
         * repeated undo toggles. For example, after ADDONE on grid 7, undo removes grid 7 and sets
         * SUBONE, and a second undo adds it back.
         */
        public void unpickLastItem()
        {
            switch (lately)
            {
                case ADDONE:  // undo a single add; but.. see comment in itemsPicked()
                {
                    Model.modifyGridSelection(4, lateItem);
                    lately = SUBONE;
                    break;
                }

                case SUBONE:  // undo a single subtract
                {
                    Model.modifyGridSelection(3, lateItem);
                    lately = ADDONE;
                    break;
                }

                // The polygon cases reverse by applying code 6 or 5 to the current picked list; no
                // item is stored for them.
                case ADDPL:  // undo a polygon add; but.. see comment in itemsPicked()
                {
                    Model.modifyGridSelection(6, 0);
                    lately = SUBPL;
                    break;
                }

                case SUBPL:  // undo a polygon subtract
                {
                    Model.modifyGridSelection(5, 0);
                    lately = ADDPL;
                    break;
                }

                case ADDGROUP:  // undo a group add
                {
                    Model.modifyGridSelection(15, lateItem);
                    lately = SUBGROUP;
                    break;
                }

                case SUBGROUP:  // undo a group subtract
                {
                    Model.modifyGridSelection(14, lateItem);
                    lately = ADDGROUP;
                    break;
                }
            }
            // Runs even when lately matched no case, so the owner is notified on every undo
            // request.
            selectionMaybeChanged();
        }


        /**
         * These delegate to the public bulk methods, so they also clear the undo record.
         */
        public void pickAll()
        {
            selectAll();
        }


        public void pickNone()
        {
            clearSelection();
        }


        public void pickInvert()
        {
            invertSelection();
        }


        // 1 after an add, -1 after a subtract, 0 otherwise
        public int anyItemPicked()
        {
            // Example: after a group subtract lately is SUBGROUP, so this returns -1; after
            // selectAll it returns 0.
            if (lately == ADDONE  ||  lately == ADDPL  ||  lately == ADDGROUP)
                return 1;
            else
            if (lately == SUBONE  ||  lately == SUBPL  ||  lately == SUBGROUP)
                return -1;
            else
                return 0;
        }
    } // ViewportListener


// Variables declaration
private JButton allButton;
private JButton addButton;
/**
 * Rewritten by setCountLabel after every selection change and each time willShow runs.
 */
private JLabel countLabel;
private JButton subButton;
private JTextField jTextField1;
private JButton noneButton;
private JButton invertButton;
/**
 * Read by willShow to pick the canvas mode and by both pick handlers to choose group handling; the
 * handlers deselect it after one group operation.
 */
private JToggleButton byGroup;
private JButton listButton;
// End of variables declaration
}
