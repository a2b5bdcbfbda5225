package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.ChooseOwner;
import evneria.ds04.FontGlobals;
import evneria.ds04.IDListDocument;
import evneria.ds04.IDListIterator;
import evneria.ds04.ItemIterator;
import evneria.ds04.Responder;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;

/**
 * This is the panel of the main window used for choosing grids.
 * There are two ways to choose grids either by picking them in
 * the viewport with the mouse, or by entering an ID in the text
 * field. Each chosen grid is passed to an owner object, which is
 * then responsible for reporting back whether the grid should be
 * accepted as chosen or not.
 *
 */
public class GridChoosePanel extends Responder
{
    private final ViewportListener viewportListener;
    private final PickIterator pickIterator;
    private ChooseOwner owner;


    /**
     * Creates a new instance of GridChoosePanel.
     */
    public GridChoosePanel(ChooseOwner owner)
    {
        super(new BorderLayout());
        this.owner = owner;
        viewportListener = new ViewportListener();
        pickIterator = new PickIterator();
        initComponents();

        // Enter in the ID field submits the typed IDs. The listener is added after initComponents
        // because the field does not exist before then.
        jTextField1.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    selectByID(true);
                }
            }
        );
    }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
private void initComponents() {
    jPanel2 = new JPanel();
    jPanel8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jLabel21 = new JLabel();
    jSeparator1 = new JSeparator();
    jPanel3 = new Responder(new FlowLayout(FlowLayout.LEFT));
    jLabel3 = new JLabel();
    jTextField1 = new JTextField();

    jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));

    jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Choose Grids", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
    jLabel21.setFont(FontGlobals.dialog11);
    jLabel21.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel21.setText("Pick Grids from the Viewport");
    jPanel8.add(jLabel21);

    jPanel2.add(jPanel8);

    jPanel2.add(jSeparator1);

    jLabel3.setFont(FontGlobals.dialog11);
    jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel3.setText("Select by Grid ID:");
    jPanel3.add(jLabel3);

    jTextField1.setColumns(16);
    jTextField1.setDocument(new IDListDocument());
    jTextField1.setFont(FontGlobals.dialog11);
    jPanel3.add(jTextField1);

    jPanel2.add(jPanel3);

    add(jPanel2, BorderLayout.NORTH);

}
    /**
     * Pick grids using the IDs provided in the text field.
     */
    private void selectByID(boolean storedNeeded)
    {
        GridAccessor gridAccessor = Model.getGridAccessor();
        int gridIndex;
        boolean anyNotFound = false;
        // init restarts the iterator on the current field text, so each call begins at the first
        // typed ID. next() returns -1 once the list is exhausted.
        IDListIterator iter = IDListIterator.getShared();
        iter.init(jTextField1.getText());
        int gridID = -1;

        while ((gridID = iter.next()) > -1)
        {
            gridIndex = gridAccessor.findUserID(gridID);
            // Processing stops at the first ID the owner rejects or the first unknown ID. IDs
            // after that point are never passed to the owner. An empty field passes nothing.
            if (gridIndex > -1)
            {
                // A null iterator tells the owner there are no further candidates. Viewport picks
                // pass pickIterator instead.
                if (!owner.itemChosen(gridIndex, null))
                    break;
            }
            else
            {
                MainWindow.println("Grid ID " + gridID + " was not found.");
                anyNotFound = true;
                break;
            }
        }

        if (anyNotFound)
            Toolkit.getDefaultToolkit().beep();
        // Selecting all the text lets the next typed list replace the previous one.
        jTextField1.selectAll();
    }


    public void willShow()
    {
        MainWindow.clearStatusText();
        MainWindow.disableAllEditMenuItems();
        // pick mode 4: single grids
        Canvas.setPickMode(4, viewportListener);
    }

    /**
     * Set the text to be displayed in the text field of
     * this panel.
     */
    public void setText(String str)
    {
        jTextField1.setText(str);
    }


    /**
     * Return the ID of the first Grid in this panel's
     * text field. Returns -1 if the ID was not recognized.
     */
    public int getGrid()
    {
        GridAccessor gridAccessor = Model.getGridAccessor();
        int id;
        IDListIterator iter = IDListIterator.getShared();
        iter.init(jTextField1.getText());
        // Unknown IDs are skipped rather than ending the search. The value returned is the grid
        // index from findUserID, not the typed ID. -1 means the field was empty or no typed ID
        // matched.
        while ((id = iter.next()) > -1)
        {
            id = gridAccessor.findUserID(id);
            if (id > -1)
                return id;
        }

        return -1;
    }


    /**
     * Selects the specified text in this panel's text field.
     */
    public void select(int start, int end)
    {
        jTextField1.select(start, end);
    }


    /**
     * Selects all the text in this panel's text field.
     */
    public void selectAll()
    {
        jTextField1.selectAll();
    }


    /**
     * Gives keyboard focus to this panel's text field.
     */
    public void requestFocus()
    {
        jTextField1.requestFocus();
    }


    /**
     * Gives keyboard focus to this panel's text field.
     */
    public boolean requestFocusInWindow()
    {
        return jTextField1.requestFocusInWindow();
    }




    private class ViewportListener implements ViewportPickListener
    {
        /**
         * Called when items have been picked in the viewport.
         */
        public void itemsPicked(boolean moreThanOne)
        {
            // pickCount and pickCurrent are shared with PickIterator. Resetting them here lets the
            // owner walk the rest of this pick through the iterator. Without moreThanOne, at most
            // one grid is offered even if several were picked.
            pickCount = Model.getGridPickedCount();
            if (!moreThanOne  &&  pickCount > 1)
                pickCount = 1;
            pickCurrent = 0;

            if (pickCount > 0)
            {
                // Only the first picked grid is passed directly. Later ones are reached through
                // pickIterator.next().
                owner.itemChosen(Model.getGridPicked(pickCurrent), pickIterator);
            }
        }


        /**
         * Called when items have been unpicked in the viewport.
         */
        public void itemsUnpicked(boolean moreThanOne)
        {
            pickCount = Model.getGridPickedCount();
            if (!moreThanOne  &&  pickCount > 1)
                pickCount = 1;
            pickCurrent = 0;

            if (pickCount > 0)
            {
                // The unpick path reuses the same pickIterator state as itemsPicked, so a pick and
                // an unpick cannot be walked at the same time.
                owner.itemUnchosen(Model.getGridPicked(pickCurrent), pickIterator);
            }
        }


        // actions: 0 done, 1 undo, 2 select all, 3 select none
        public void contextMenuActionPerformed(int action)
        {
            switch (action)
            {
                case 0:
                {
                    owner.chooseDone();
                    break;
                }

                case 1:
                {
                    owner.undo();
                    break;
                }

                case 2:
                {
                    // Select all has no meaning when choosing grids, so it only beeps. Codes
                    // outside 0-3 are ignored.
                    Toolkit.getDefaultToolkit().beep();
                    break;
                }

                case 3:
                {
                    owner.chooseNone();
                    break;
                }
            }
        }


        public int anyItemPicked()
        {
            return owner.canUndo();
        }
    } // ViewportListener


    private int pickCount = 0;
    private int pickCurrent = 0;

    private class PickIterator implements ItemIterator
    {
        public boolean hasNext()
        {
            // Valid positions are 0 to pickCount-1. With pickCount 3 and pickCurrent 0, next()
            // returns picked grids 1 and 2, then -1.
            return pickCurrent < pickCount - 1;
        }


        public boolean hasPrev()
        {
            return pickCurrent > 0;
        }


        public int next()
        {
            // The position advances before the read, so the grid at position 0, already given to
            // the owner, is never returned again.
            if (pickCurrent < pickCount - 1)
            {
                pickCurrent++;
                return Model.getGridPicked(pickCurrent);
            }
            else
                return -1;
        }


        public int prev()
        {
            if (pickCurrent > 0)
            {
                pickCurrent--;
                return Model.getGridPicked(pickCurrent);
            }
            else
                return -1;
        }
    }


// Variables declaration
private JLabel jLabel21;
private JLabel jLabel3;
private JPanel jPanel2;
private JPanel jPanel3;
private JPanel jPanel8;
private JSeparator jSeparator1;
private JTextField jTextField1;
// End of variables declaration

}
