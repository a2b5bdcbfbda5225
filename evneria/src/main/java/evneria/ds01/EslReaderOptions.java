/*
 * Builds an editable list of reader entries inside a caller-supplied panel and moves them between
 * that list and the items of Model.getEslAccessor(). loadData refills the list model from every
 * item whose state is 1 and whose eclass is neither 2 nor 3. apply writes the list back by reusing
 * those editable item slots in order, setting state 0 on slots left over and appending items for
 * any extra entries. The scratch Reader readerq is filled before each addReader call, which stores
 * a copy, and maxUserID keeps the userID of new entries above any loaded one.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.FileField;
import evneria.ds04.FontGlobals;
import evneria.ds04.IconCache;
import evneria.ds10.EslAccessor;
import evneria.ds10.Model;
import evneria.ds21.Esl;

/**
 * Call loadData to fill the list and apply to commit it; the constructor only builds the widgets
 * and the add button.
 */
public
class EslReaderOptions
{
    /**
     * Highest userID among loaded items with state 1, including the eclass 2 and 3 items kept out
     * of the list, raised by one on each add. Example: loaded userIDs 2 and 7 give the next added
     * reader userID 8.
     */
    private int maxUserID;
    private EditList editList;
    private DefaultEditListModel editListModel;

    /**
     * Plain value held in the list model: the eclass, the userID and the two strings passed to
     * setEslData, path first and conf second.
     */
    private
    class Reader
    {
        public int clazz;
        public int userID;
        public String path;
        public String conf;
    }

    /**
     * Scratch entry reused for each load and add; addReader copies it, so no model entry is this
     * object.
     */
    private Reader readerq = new Reader();

    /**
     * One row of the list; two instances are made, one passed as renderer and the other as editor.
     * Only path and conf can be typed into, while clazz and userID are carried through from the
     * last setCell.
     */
    private
    class ReaderPanel extends JPanel implements ActionListener, EditListCell,
                                                EditListCellRenderer
    {
        private int clazz;
        private int userID;
        private FileField path;
        private JTextField conf;
        private JLabel label;
        private JLabel clabel;
        private JButton removeButton;

        /**
         * Layout: the two input fields are stacked in the center, their captions on the west and
         * the remove button on the east.
         */
        public ReaderPanel()
        {
            super(new BorderLayout());

            JPanel pp = new JPanel(new GridLayout(0,1,2,2));
            pp.setOpaque(false);
            pp.setBorder(BorderFactory.createEmptyBorder(3,5,1,2)); // t l b r
            path = new FileField();
            pp.add(path);
            conf = new JTextField();
            conf.setColumns(80);
            pp.add(conf);
            add(pp, BorderLayout.CENTER);

            pp = new JPanel();
            pp.setOpaque(false);
            removeButton = new JButton();
            removeButton.setIcon(IconCache.getMinusIcon());
            removeButton.setToolTipText("Remove Reader");
            removeButton.setPreferredSize(new Dimension(20, 20));
            removeButton.addActionListener(this);
            pp.add(removeButton);
            add(pp, BorderLayout.EAST);

            pp = new JPanel(new GridLayout(0,1,2,2));
            pp.setOpaque(false);
            pp.setBorder(BorderFactory.createEmptyBorder(3,5,1,2)); // t l b r
            label = new JLabel();
            label.setFont(FontGlobals.dialog11);
            pp.add(label);
            clabel = new JLabel();
            clabel.setFont(FontGlobals.dialog11);
            pp.add(clabel);
            add(pp, BorderLayout.WEST);
        }

        /**
         * The panel registers itself only on removeButton, so any action here removes the entry
         * being edited.
         */
        public void actionPerformed(ActionEvent ae)
        {
            removeReader();
        }

        private void setCell(Object o, int index)
        {
            if (o instanceof Reader)
            {
                Reader r = (Reader) o;
                clazz = r.clazz;
                userID = r.userID;
                // The path caption depends on clazz: 1 gives an ESLDISP label and any other value
                // a ???? label, both followed by userID.
                if (clazz == 1) {
                    label.setText("ESLDISP " + userID);
                }
                else {
                    label.setText("???? " + userID);
                }
                clabel.setText("ESLCONF " + userID);
                path.setText(r.path);
                conf.setText(r.conf);
            }
        }

        /**
         * Copies the row back into the given Reader; clazz and userID are the values from the last
         * setCell, since no widget edits them.
         */
        public void getCell(Object o)
        {
            if (o instanceof Reader)
            {
                ((Reader) o).clazz = clazz;
                ((Reader) o).userID = userID;
                ((Reader) o).path = path.getText();
                ((Reader) o).conf = conf.getText();
            }
        }

        public void editCell(EditListCellEditor ce)
        {
            // The outer editReader copies the editor's value into the model entry at the editor's
            // index.
            editReader(ce);
        }

        public void listUpdated()
        {
        }

        //EditListCellRenderer interface

        public void prepareCell(EditList list, Object obj, int index,
                                                            boolean selected)
        {
            setCell(obj, index + 1);
            // The row takes the list's selection background or its normal background.
            if (selected) {
                setBackground(list.getSelectionBackground());
            }
            else {
                setBackground(list.getBackground());
            }
        }

        public Component getCellComponent()
        {
            return this;
        }

        public Component getRendererComponent(EditList list, Object obj,
                                                int index, boolean selected)
        {
            prepareCell(list, obj, index, selected);
            return (getCellComponent());
        }
    }

    public
    EslReaderOptions(JPanel panel)
    {
        editListModel = new DefaultEditListModel();
        editList = new EditList(editListModel, new ReaderPanel(),
                                            readerq, new ReaderPanel());
        JScrollPane pane = new JScrollPane();
        pane.setViewportView(editList);
        pane.setHorizontalScrollBarPolicy(
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Only vertical scrolling is offered, and the vertical bar shows even when all rows fit.
        pane.setVerticalScrollBarPolicy(
                            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        panel.add(pane, BorderLayout.CENTER);

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addButton = new JButton();
        addButton.setIcon(IconCache.getPlusIcon());
        addButton.setToolTipText("Add Reader");
        addButton.setPreferredSize(new Dimension(20, 20));
        // New entries get clazz 1, empty path and conf, and userID one above maxUserID; maxUserID
        // is raised after the copy is added, so the next add gets the next number.
        addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    readerq.clazz = 1;
                    readerq.userID = maxUserID + 1;
                    readerq.path = "";
                    readerq.conf = "";
                    addReader(readerq);
                    maxUserID++;
                    editList.contentsChanged(false);
                } } );
        p.add(addButton);
        panel.add(p, BorderLayout.SOUTH);
    }

    public
    void loadData()
    {
        // Starting from an empty model and maxUserID 0 keeps repeated loads from piling up
        // entries.
        editListModel.clear();
        maxUserID = 0;

        EslAccessor ac = Model.getEslAccessor();
        int n = ac.getCount();
        for (int i = 0; i < n; i ++)
        {
            Esl esl = ac.getEsl(i);
            // Items with any other state are skipped entirely and do not affect maxUserID.
            if (esl.state == 1)
            {
                String[] data = ac.getEslData(i);
                readerq.clazz  = esl.eclass;
                readerq.userID = esl.userID;
                readerq.path   = data[0];
                readerq.conf   = data[1];
                // eclass 2 and 3 items are not listed, yet their userID still counts toward
                // maxUserID below, so added readers do not reuse it.
                if (esl.eclass != 2 && esl.eclass != 3) {
                    addReader(readerq);
                }
                if (esl.userID > maxUserID) {
                    maxUserID = esl.userID;
                }
            }
        }
        // Drops any edit in progress on the previous contents before the list refreshes.
        editList.cancelEditing();
        editList.contentsChanged(true);
    }

    public
    void apply()
    {
        editList.stopEditing(); // this just might modify the model...

        // listIdx walks the model in order while the loop walks the accessor items, so the k-th
        // editable slot receives the k-th list entry.
        int listIdx = 0;
        int listCnt = editListModel.size();

        EslAccessor ac = Model.getEslAccessor();
        int n = ac.getCount();
        for (int i = 0; i < n; i ++)
        {
            // Readers of class 2 and 3 can't be edited here, so skip them;
            // the other slots are reused for the list entries.

            Esl esl = ac.getEsl(i);
            // Example: with editable slots at items 0, 3 and 5 and two list entries, items 0 and 3
            // receive the entries with state 1, and item 5 is set to state 0 with its old eclass
            // and userID, which keeps loadData from listing it.
            if (esl.eclass != 2 && esl.eclass != 3) {
                if (listIdx < listCnt) {
                    Reader r = (Reader) editListModel.get(listIdx);
                    ac.modifyItem(i, 1, r.clazz, r.userID);
                    ac.setEslData(i, r.path, r.conf);
                    listIdx++;
                }
                else {
                    ac.modifyItem(i, 0, esl.eclass, esl.userID);
                }
            }
        }

        // Remaining list entries are appended as new items.

        while (listIdx < listCnt)
        {
            Reader r = (Reader) editListModel.get(listIdx);
            // j is taken from the count before addItem, and modifyItem and setEslData address that
            // index as the new item.
            int j = ac.getCount();
            ac.addItem(r.clazz);
            // set esl.state right away
            ac.modifyItem(j, 1, r.clazz, r.userID);
            ac.setEslData(j, r.path, r.conf);
            listIdx++;
        }
    }

    private
    void removeReader()
    {
        // This is the row whose remove button was pressed, which is the row under the editor.
        int idx = editList.getEditor().getCellEditorIndex();
        editListModel.remove(idx);
        // Editing is cancelled rather than stopped, since after the removal the editor's index
        // points at a different entry or past the end.
        editList.cancelEditing();
        editList.contentsChanged(false);
    }

    private
    void addReader(Reader s)
    {
        // A fresh copy is stored so later reuse of readerq does not change entries already in the
        // model.
        Reader n = new Reader();
        n.clazz  = s.clazz;
        n.userID = s.userID;
        n.path   = s.path;
        n.conf   = s.conf;
        editListModel.add(n);
    }

    private
    void editReader(EditListCellEditor ce)
    {
        // The edited values are copied into the existing model object rather than replacing it in
        // the model.
        Reader src = (Reader) ce.getCellEditorValue();
        Reader dst = (Reader) editListModel.get(ce.getCellEditorIndex());
        dst.clazz  = src.clazz;
        dst.userID = src.userID;
        dst.path   = src.path;
        dst.conf   = src.conf;
    }
}
