package evneria.ds04;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that displays a list of integer pairs.
 * The panel has no labels or buttons; their addition and management logic
 * is managed from outside of the panel.
 */
public class IntegerListPanel extends JPanel
    implements ListSelectionListener {

    /**
     * Holds the pairs; the add, remove, move and clear methods of this panel only forward to it.
     */
    private ListModel listModel;

    private ListPickListener listener;

    /**
     * Constructs empty list panel with unlimited capacity.
     */
    public IntegerListPanel(ListPickListener listPickListener) {
        super(new BorderLayout());
        listener = listPickListener;
        listModel = new ListModel();
        init();
        // Ten rows are shown however many items the list holds.
        jList1.setVisibleRowCount(10);
    }

    /**
     * Constructs empty list panel with maximum capacity of 'capacity'.
     *
     * @param capacity maximum number of list elements allowed.
     */
    public IntegerListPanel(ListPickListener listPickListener, int capacity) {
        super(new BorderLayout());
        listener = listPickListener;
        listModel = new ListModel(capacity);
        init();
        // The visible rows are the smaller of capacity and 10, so capacity 4 shows 4 rows and
        // capacity 25 shows 10.
        if (capacity < 11) {
            jList1.setVisibleRowCount(capacity);
        }
        else {
            jList1.setVisibleRowCount(10);
        }
    }

    /**
     * Must run after listModel is assigned, because it installs that model in the list.
     */
    private void init() {
        initComponents();
        jList1.setFont(FontGlobals.dialog11);
        jList1.setModel(listModel);
        // A fresh selection model, limited below to one item and reporting to this panel.
        jList1.setSelectionModel(new DefaultListSelectionModel());
        jList1.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        jList1.getSelectionModel().addListSelectionListener(
            this);
        // The prototype sets the cell width and height from an eleven-digit string instead of
        // measuring each element.
        jList1.setPrototypeCellValue("88888888888");
    }

    /** This method is called from within the constructor to
    * initialize the form.
    */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jList1 = new JList();

        jScrollPane1.setViewportView(jList1);

        add(jScrollPane1, BorderLayout.CENTER);

    }

    /**
     * List selection changed.
     * The selection is considered finished if list selection finished
     * adjusting.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Events sent while a selection is still being dragged are skipped, so the listener hears
        // once per finished selection.
        if (!e.getValueIsAdjusting()) {
            listener.pickSequenceDone();
        }
    }

    public void clearSelection() {
        jList1.clearSelection();
    }

    /**
     * Returns the index of the first selected item.
     */
    public int getSelectedIndex() {
        return jList1.getSelectedIndex();
    }

    /**
     * Selects the item at index.
     * If index is &gt;= the number of items in the list,
     * the last item is selected; a negative index selects nothing.
     */
    public void setSelectedIndex(int index) {
        // With 3 items an index of 7 becomes 2; with no items it becomes -1 and nothing is
        // selected.
        if (index >= listModel.getSize()) {
            index = listModel.getSize() - 1;
        }
        if (index > -1) {
            jList1.setSelectedIndex(index);
        }
    }

    /**
     * Requests the focus be moved to this list panel.
     */
    public void requestFocus() {
        jList1.requestFocus();
    }

    /**
     * Sets the selection mode for the list panel.
     *
     * @see ListSelectionModel#setSelectionMode
     */
    public void setSelectionMode(int mode) {
        jList1.getSelectionModel().setSelectionMode(mode);
    }

    /**
     * Returns an array, in increasing order, of the indices of all
     * selected items.
     */
    public int[] getSelectedIndices() {
        return jList1.getSelectedIndices();
    }

    /**
     * Returns true if the selection is empty.
     */
    public boolean isSelectionEmpty() {
        return jList1.isSelectionEmpty();
    }

    /**
     * Returns true if the first item in the list is selected.
     */
    public boolean isFirstSelected() {
        return jList1.getSelectedIndex() == 0;
    }

    /**
     * Returns true if the last one item in the list is selected.
     */
    public boolean isLastSelected() {
        // With an empty list this compares against -1, which getSelectedIndex also returns when
        // nothing is selected.
        return jList1.getSelectedIndex() == (listModel.getSize() - 1);
    }

    /**
     * Returns the size of the list panel.
     */
    public int getListSize() {
        return listModel.getSize();
    }

    public void add(int firstInt, int secondInt) {
        listModel.add(firstInt, secondInt);
    }

    public void remove(int index) {
        listModel.remove(index);
    }

    public void clear() {
        // -1 removes any limit on the number of items.
        listModel.clear(-1);
    }

    /**
     * newCapacity limits later adds; in fixed-capacity mode the storage keeps its constructed
     * size, so the constructed capacity still bounds the list.
     */
    public void clear(int newCapacity) {
        listModel.clear(newCapacity);
    }

    public void moveUp(int index) {
        listModel.moveUp(index);
    }

    public void moveDown(int index) {
        listModel.moveDown(index);
    }

    /**
     * Returns the second int of the pair at index, not the displayed one.
     */
    public int getListAt(int index) {
        return listModel.getIntAt(index);
    }

    /**
     * Stores pairs of ints; the first of each pair is displayed, the
     * second is returned by <code>getIntAt</code>.
     */
    private static class ListModel
        extends javax.swing.AbstractListModel {

        /**
         * Unlimited mode: pairs are stored flat, item i in slots 2i and 2i+1.
         */
        ArrayList altElements = null;

        /**
         * Fixed-capacity mode, same flat layout; the length is twice the constructed capacity.
         */
        int elements[] = null;

        int size = 0;

        /**
         * -1 means no limit; only clear() changes it.
         */
        int cap = -1;

        /**
         * Chooses which of the two stores is used; fixed by the constructor.
         */
        private boolean array = true;

        public ListModel() {
            altElements = new ArrayList(16);
            array = false;
        }

        public ListModel(int capacity) {
            elements = new int[2*capacity];
            array = true;
        }

        public Object getElementAt(int index) {
            if (array) {
                // Array mode shows the first int as text; list mode returns the stored Integer,
                // which displays as the same digits.
                return Integer.toString(elements[2*index]);
            }
            else {
                return altElements.get(2*index);
            }
        }

        public int getSize() {
            return size;
        }

        public void add(int firstInt, int secondInt) {
            // Once the limit is reached, adds are dropped without notice.
            if ((cap > -1) && (size >= cap)) {
                return;
            }
            if (array) {
                // When the array is full the pair is not stored and size stays the same.
                if (2*size < elements.length) {
                    elements[2*size] = firstInt;
                    elements[2*size + 1] = secondInt;
                    size++;
                }
            }
            else {
                altElements.add(new Integer(firstInt));
                altElements.add(new Integer(secondInt));
                size++;
            }
            fireIntervalAdded(this, size - 1, size - 1);
        }

        public void remove(int index) {
            if (array) {
                // Shifts each later pair left by one; the last pair's old values remain in the
                // array but lie beyond size.
                for (int i = index + 1; i < size; i++) {
                    elements[2*(i - 1)] = elements[2*i];
                    elements[2*(i - 1) + 1] = elements[2*i + 1];
                }
            }
            else {
                // The second slot is removed first, so 2*index still points at the first slot of
                // the same pair.
                altElements.remove(2*index + 1);
                altElements.remove(2*index);
            }
            size--;
            fireIntervalRemoved(this, index, index);
        }

        /**
         * Array mode keeps its storage; setting size to 0 makes the old values unreachable.
         */
        public void clear(int newCapacity) {
            cap = newCapacity;
            fireIntervalRemoved(this, 0, size);
            if (!array) {
                altElements.clear();
            }
            size = 0;
        }

        /**
         * index must be at least 1; the item swaps places with the one above it.
         */
        public void moveUp(int index) {
            if (array) {
                int aux1 = elements[2*index];
                int aux2 = elements[2*index + 1];
                elements[2*index] = elements[2*(index - 1)];
                elements[2*index + 1] = elements[2*(index - 1) + 1];
                elements[2*(index - 1)] = aux1;
                elements[2*(index - 1) + 1] = aux2;
            }
            else {
                // After the pair is taken out, inserting at 2*(index-1) places it ahead of the
                // previous pair.
                Object aux2 = altElements.remove(2*index + 1);
                Object aux1 = altElements.remove(2*index);
                altElements.add(2*(index - 1), aux1);
                altElements.add(2*(index - 1) + 1, aux2);
            }
            fireContentsChanged(this, index - 1, index);
        }

        /**
         * index must be below size - 1; the item swaps places with the one below it.
         */
        public void moveDown(int index) {
            if (array) {
                int aux1 = elements[2*index];
                int aux2 = elements[2*index + 1];
                elements[2*index] = elements[2*(index + 1)];
                elements[2*index + 1] = elements[2*(index + 1) + 1];
                elements[2*(index + 1)] = aux1;
                elements[2*(index + 1) + 1] = aux2;
            }
            else {
                // For pairs A, B, C and index 0: removing A leaves B, C; inserting at slots 2 and
                // 3 gives B, A, C.
                Object aux2 = altElements.remove(2*index + 1);
                Object aux1 = altElements.remove(2*index);
                altElements.add(2*(index + 1), aux1);
                altElements.add(2*(index + 1) + 1, aux2);
            }
            fireContentsChanged(this, index, index + 1);
        }

        public int getIntAt(int index) {
            if (array) {
                return elements[2*index + 1];
            }
            else {
                return ((Integer) altElements.get(2*index + 1)).intValue();
            }
        }
    }

    private javax.swing.JList jList1;

    private javax.swing.JScrollPane jScrollPane1;
}
