/*
 * Lets a user choose elements for a ChooseOwner in two ways: by typing a list of element IDs into
 * a text field, or by picking elements in the viewport once willShow has put the canvas into
 * element pick mode. Typed IDs are turned into positions through the element accessor and passed
 * to the owner one at a time. Viewport picks go to the owner together with an iterator that walks
 * the remaining picks. The pick listener and that iterator share the pickCount and pickCurrent
 * fields.
 */
package evneria.ds21;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import evneria.ds00.MainWindow;
import evneria.ds04.ChooseOwner;
import evneria.ds04.FontGlobals;
import evneria.ds04.IDListDocument;
import evneria.ds04.IDListIterator;
import evneria.ds04.ItemIterator;
import evneria.ds04.Responder;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.ElementAccessor;
import evneria.ds10.Model;

public class ElementChoosePanel
    extends Responder
{
    /**
     * Both helpers are created once in the constructor: the same listener is registered with the
     * canvas on every willShow, and the same iterator is passed with every pick.
     */
    private final ViewportListener viewportListener;
    private final PickIterator     pickIterator;
    private ChooseOwner            owner;
    private JTextField jTextField1;
    private JLabel jLabel2;

    public ElementChoosePanel(ChooseOwner owner)
    {
        this.owner = owner;
        viewportListener = new ViewportListener();
        pickIterator = new PickIterator();

            //
        // build own panel
            //
        initComponents();

        // Pressing Enter in the field runs the typed-ID lookup.
        jTextField1.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    selectByID(true);
                }
            }
        );
    }

    private void initComponents()
    {
        jLabel2 = new JLabel();
        jTextField1 = new JTextField();

        jLabel2.setFont(FontGlobals.dialog11);
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Select by Element ID:");
        add(jLabel2);

        jTextField1.setColumns(16);
        jTextField1.setDocument(new IDListDocument());
        jTextField1.setFont(FontGlobals.dialog11);
        add(jTextField1);
    }

    /**
     * Reads the field as a list of user IDs and passes each position found to the owner with a
     * null iterator. It stops at the first ID that findUserID cannot resolve, reporting it and
     * beeping once, or as soon as the owner returns false. Example: for IDs 5, 9 and 12 where 9 is
     * absent, only 5 is chosen before the loop ends.
     */
    private void selectByID(boolean beepWhenDone)
    {
        ElementAccessor ea = Model.getElementAccessor();
        int internalId;
        int pos;
        boolean missing = false;
        // The iterator is a shared instance, so init must run first to re-seed it with the current
        // text; iteration ends when next returns a negative value.
        IDListIterator iter = IDListIterator.getShared();
        iter.init(jTextField1.getText());
   
        while ((internalId = iter.next()) > -1)
        {
            pos = ea.findUserID(internalId);
            if (pos > -1)
            {
                // A false return means the owner takes no more items, so the remaining IDs are
                // skipped without being looked up.
                if (owner.itemChosen(pos, null) == false) break;
            }
            else
            {
                MainWindow.println("Element ID " + internalId + " was not found.");
                missing = true;
                break;
            }
        }

        if (missing)
        {
            Toolkit.getDefaultToolkit().beep();
        }

        // Selecting the whole text afterwards lets the next typed list replace the old one.
        jTextField1.selectAll();
    }

    /**
     * Clears status text and edit menu items, then registers viewportListener so that canvas picks
     * reach this panel.
     */
    public void willShow() 
    {
        MainWindow.clearStatusText();
        MainWindow.disableAllEditMenuItems();
        // element pick mode
        Canvas.setPickMode(6, viewportListener);
    }

    public void setText(String text)
    {
        jTextField1.setText(text);
    }

    public void select(int start, int end)
    {
        jTextField1.select(start, end);
    }

    public void selectAll()
    {
        jTextField1.selectAll();
    }

    public void requestFocus()
    {
        jTextField1.requestFocus();
    }

    private class ViewportListener
        implements ViewportPickListener
    {
        /**
         * Resets the shared iteration state for a new pick and offers the first picked element to
         * the owner along with pickIterator, through which the owner can step to the other picks.
         */
        public void itemsPicked(boolean anyPicked) 
        {
            pickCount = Model.getElemPickedCount();
            // Example: with 3 elements picked and anyPicked false, pickCount becomes 1, so hasNext
            // is false; with anyPicked true it stays 3, and next yields picks 1 and 2.
            if (anyPicked == false && pickCount > 1)
            {
                // only one selection allowed
                pickCount = 1;
            }
            pickCurrent = 0;
            // When nothing is picked, the owner is not called at all.
            if (pickCount > 0)
            {
                owner.itemChosen(
                    Model.getElemPicked(pickCurrent),
                    pickIterator
                );
            }
        }

        /**
         * Mirrors itemsPicked but reports the first picked element to the owner as unchosen.
         */
        public void itemsUnpicked(boolean anyUnpicked) 
        {
            pickCount = Model.getElemPickedCount();
            if (anyUnpicked == false && pickCount > 1)
            {
                // only one selection allowed
                pickCount = 1;
            }
            pickCurrent = 0;
            if (pickCount > 0)
            {
                owner.itemUnchosen(
                    Model.getElemPicked(pickCurrent),
                    pickIterator
                );
            }
        }

        /**
         * Maps context-menu entries: 0 finishes choosing, 1 undoes, 2 only beeps, and 3 chooses
         * nothing; other values are ignored.
         */
        public void contextMenuActionPerformed(int which)
        {
            switch (which)
            {
                case 0:
                    owner.chooseDone();
                    break;
                case 1:
                    owner.undo();
                    break;
                case 2:
                    Toolkit.getDefaultToolkit().beep();
                    break;
                case 3:
                    owner.chooseNone();
                    break;
            }
        }
        /**
         * Answers with the owner's canUndo value.
         */
        public int anyItemPicked() {
            return owner.canUndo();
        }
    }

    /**
     * These hold the number of picks the iterator may visit and the index of the pick currently
     * offered. ViewportListener writes them and PickIterator advances them, so the iterator only
     * has meaning after a pick or unpick event.
     */
    private int pickCount = 0;
    private int pickCurrent = 0;
    /**
     * Steps through Model's picked elements around pickCurrent without wrapping; at either end
     * next and prev return -1 and leave pickCurrent unchanged. Example: with pickCount 3 and
     * pickCurrent 2, hasNext is false and next returns -1.
     */
    private class PickIterator
        implements ItemIterator
    {
        public boolean hasNext() {
            return pickCurrent < pickCount - 1;
        }
        public boolean hasPrev() {
            return pickCurrent > 0;
        }
        public int     next()
        {
            if (pickCurrent < pickCount - 1)
            {
                ++pickCurrent;
                return Model.getElemPicked(pickCurrent);
            }
            else
            {
                return -1;
            }
        }
        public int     prev() {
            if (pickCurrent > 0)
            {
                --pickCurrent;
                return Model.getElemPicked(pickCurrent);
            }
            else
            {
                return -1;
            }
        }
    }
}
