package evneria.ds04;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * List Model that contains open frames, or a single EmptyListItem
 * instance when there are none.
 */
public class JFrameListModel
    extends javax.swing.AbstractListModel
    implements JFrameTracker {

    /** List of items in this list. */
    ArrayList elements = null;

    /** Number of elements currently on the list. */
    int size = 0;

    /** Contents of list when it is empty. */
    private EmptyListItem emptyItem;

    /**
     * Creates an empty JFrameListModel. If the list remains empty, the
     * renderer will display 'emptyText'.
     */
    public JFrameListModel(String emptyText) {
        // size is kept alongside elements and must change with every add and remove.
        elements = new ArrayList();
        emptyItem = EmptyListItem.get(emptyText);
    }

    /**
     * With no frames every index returns the placeholder; getSize then reports 1, so only index 0
     * is asked for.
     */
    public Object getElementAt(int index) {
        if (size == 0) {
            return emptyItem;
        }
        else {
            return elements.get(index);
        }
    }

    public int getSize() {
        // Include an empty line if there's no content in the list.
        if (size == 0) {
            return 1;
        }
        return size;
    }

    /**
     * Returns true, if there is no frames in the list.
     */
    public boolean isListEmpty() {
        // Use this rather than getSize() to test for no frames, since getSize() is never 0.
        return size == 0;
    }

    /**
     * Adds a new Frame to the list, to match the action of a frame being
     * opened on screen.
     */
    public void add(JFrame frame) {
        elements.add(frame);
        size++;
        fireIntervalAdded(this, size - 1, size - 1);
    }

    /**
     * Removes a frame from the list, to match the action of
     * a frame being closed on screen.
     */
    public void remove(JFrame frame) {
        for (int i = 0; i < size; i++) {
            // Matches by identity, not equals; only the first match is removed, and an unknown
            // frame changes nothing.
            if (elements.get(i) == frame) {
                remove(i);
                break;
            }
        }
    }

    /**
     * Removes the frame at 'index' from the list.
     */
    public void remove(int index) {
        elements.remove(index);
        size--;
        fireIntervalRemoved(this, index, index);
    }

    /**
     * Clears list's contents.
     */
    public void clear() {
        // Listeners are notified while the old frames are still in the list.
        fireIntervalRemoved(this, 0, size);
        elements.clear();
        size = 0;
    }
}
