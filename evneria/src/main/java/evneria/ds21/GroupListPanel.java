/*
 * Shows the groups of a GroupAccessor in a scrollable JList, with a "Find:" filter row below it
 * and a sortable column header above it. GroupListModel filters and orders the rows, and
 * GroupListSelectionModel holds which rows are selected. User selection reaches
 * valueChanged/listCallback, which turns list rows back into group indices for the
 * ListPickListener. filterUpdated rebuilds the rows and then copies each group's own state (on/off
 * or hilite) into the selection with the listener detached, so those copies send no picks.
 * GroupUserFilter evaluates prefixed tokens such as name: or id: against each group to decide
 * which rows stay.
 */
package evneria.ds21;

import evneria.ds10.GroupAccessor;
import evneria.ds10.MaterialAccessor;

public class GroupListPanel extends javax.swing.JPanel
implements javax.swing.event.ListSelectionListener {

    /**
     * Sort-direction icons shared by every panel; the first constructor to run loads them and
     * later panels reuse them.
     */
    private static javax.swing.Icon sortfor, sortrev;
    /**
     * One key listener instance, created on first construction and added to every panel's list; it
     * holds no per-panel state.
     */
    private static KeyAdapter keyAdapter;
    
    /**
     * True makes the selection follow each group's on/off state (getState == 1); false makes it
     * follow the hilite flag. The cell renderer also receives this value.
     */
    private final boolean onoff;
    
    private javax.swing.JTextField userFiltField;    
    private evneria.ds21.GroupListPanel.GroupUserFilter userFilter;
    private javax.swing.JButton clearFilterButton;

    private final GroupAccessor groupAccessor;
    
    /**
     * Mark styles are handed to the cell renderer; MARK_NONE also narrows the header spacer from
     * 60 to 40 pixels.
     */
    public static final int MARK_NONE = 0;
    public static final int MARK_TOPOLOGY = 1;
    public static final int MARK_TOPOGRAPHY = 2;
    public static final int MARK_SIZING = 3;
    public static final int MARK_TOPOMETRY = 4;

    /**
     * Set to null for the length of filterUpdated so listCallback ignores selection events caused
     * by the refresh.
     */
    private evneria.ds04.ListPickListener m_listener;
    private evneria.ds04.FieldListener m_fieldlistener;
    
    private final GroupListModel listModel;
    private final GroupListSelectionModel listSelectionModel;
    private final int markstyle;
    /**
     * Both colours are assigned only when the filter row is built; setUserFilterText switches the
     * field background between them.
     */
    private java.awt.Color filteringColor;
    private java.awt.Color defaultColor;    
    
    // list driven by the groups' on/off state
    public GroupListPanel(
            evneria.ds04.ListPickListener listener,
            evneria.ds04.FieldListener fieldlistener,
            GroupAccessor groupAccessor
            ) {
        // On/off-driven variant: uses MARK_NONE, passes 3 as the selection mode and 0 as LIST_S,
        // and has no empty list item.
        this(listener, fieldlistener, groupAccessor, true, MARK_NONE,
                3,
                0,
                null);
    }

    public GroupListPanel(
            evneria.ds04.ListPickListener listener,
            evneria.ds04.FieldListener fieldlistener,
            GroupAccessor groupAccessor,
            int MARK_S, int LIST_S
            ) {
        // Hilite-driven variant (onoff false) with multiple-interval selection and no empty list
        // item.
        this(listener, fieldlistener, groupAccessor, false, MARK_S,
                javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
                LIST_S, null);
    }

    // list driven by the groups' hilite state, with an optional empty list item
    public GroupListPanel(
            evneria.ds04.ListPickListener listener,
            evneria.ds04.FieldListener fieldlistener,
            GroupAccessor groupAccessor,
            int MARK_S,
            int LIST_S,
            evneria.ds04.EmptyListItem emptyListItem  // completely optional service
            ) {
        this(listener, fieldlistener, groupAccessor, false, MARK_S,
                javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
                LIST_S, emptyListItem);
    }
    
    /**
     * The order of steps matters: the list model must exist before initComponents installs the
     * user filter on it, and markstyle and the icons must be set before the header is built from
     * them. filterUpdated runs last so the first display is already filtered and sorted and
     * matches group state.
     */
    private GroupListPanel(
            evneria.ds04.ListPickListener listener,
            evneria.ds04.FieldListener fieldlistener,
            GroupAccessor groupAccessor,
            boolean onoff,
            int markstyle,
            int listSelectionMode,
            int LIST_S,
            evneria.ds04.EmptyListItem emptyListItem  // completely optional service
            ) {
        super(new java.awt.BorderLayout());

        // Loaded only while the static field is still null, so the resource is read at most once
        // per icon.
        if( sortfor == null ) {
            sortfor =
                new javax.swing.ImageIcon(getClass().getResource("/evneria/images/sortfor.png"));
        }
        if( sortrev == null ) {
            sortrev =
                new javax.swing.ImageIcon(getClass().getResource("/evneria/images/sortrev.png"));
        }
        
        this.groupAccessor = groupAccessor;
        this.onoff = onoff;
        this.m_listener = listener;
        this.m_fieldlistener = fieldlistener;
        this.markstyle = markstyle;
        
        // LIST_S and the optional empty item are handed straight to the model; the selection model
        // is then built over that same model.
        this.listModel = new GroupListModel(groupAccessor, LIST_S, emptyListItem);
        this.listSelectionModel = new GroupListSelectionModel(listModel); 
        listSelectionModel.setSelectionMode(listSelectionMode);
        
        initComponents(groupAccessor, true);  // with filter
        initGroupListColumnHeader();
        jScrollPane1.setColumnHeaderView(columnHeaderPanel);
        
        jList1.setModel(listModel);
        jList1.setSelectionModel(listSelectionModel);
        // The panel listens to its own selection model, and every change goes through
        // listCallback.
        listSelectionModel.addListSelectionListener(this);       
        jList1.setCellRenderer(new GroupListCellRenderer(onoff, markstyle));
                
        // hack that sets prefered cell width and height of GroupListPanel
        jList1.setPrototypeCellValue(
                new Group("PSHELL 99999999", "Left Side Panel"));

        jList1.addMouseListener(new MouseInputAdapter());
        // The static adapter is created lazily and then shared, so every panel sends key presses
        // to the same handler.
        if( keyAdapter == null ) {
            keyAdapter = new KeyAdapter();
        }
        jList1.addKeyListener(keyAdapter);
        
        // sorting & listSelectionModel syncronization executed here
        filterUpdated();
    }

    /**
     * Always puts the list in a scroll pane at CENTER. With withFilter the method also creates the
     * filter, the text field, the Escape binding and the hidden clear button in a SOUTH row.
     * setUserFilterText depends on those widgets, which exist only in that case.
     */
    private void initComponents(GroupAccessor groupAccessor, boolean withFilter) {

    	jScrollPane1 = new javax.swing.JScrollPane();
    	jList1 = new javax.swing.JList();

        jScrollPane1.setViewportView(jList1); 
        add(jScrollPane1, java.awt.BorderLayout.CENTER);
 
        if( withFilter ) {
            userFilter = new GroupUserFilter(groupAccessor);
            listModel.setUserFilter(userFilter);
            
            javax.swing.JPanel filterPanel = new javax.swing.JPanel(new java.awt.BorderLayout());                    

            javax.swing.JLabel findLabel = new javax.swing.JLabel();
            findLabel.setFont(evneria.ds04.FontGlobals.dialog11);
            findLabel.setText("Find:");
            findLabel.setBorder(
                    javax.swing.BorderFactory.createEmptyBorder(0, 4, 0, 0));        
            filterPanel.add(findLabel, java.awt.BorderLayout.WEST);
            
            userFiltField = new javax.swing.JTextField();
            userFiltField.setFont(evneria.ds04.FontGlobals.dialog11);
            // Enter applies the trimmed field text; for example "  name:bolt " becomes
            // "name:bolt".
            userFiltField.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    GroupListPanel.this.setUserFilterText(userFiltField.getText().trim());
                }
            });                   
            
            // One action serves both the Escape key and the X button, so both clear the filter in
            // the same way.
            javax.swing.AbstractAction clearAction = new javax.swing.AbstractAction() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    GroupListPanel.this.setUserFilterText("");
                }                
            };            

            // Escape is bound in the field's focused input map, so it clears the filter only while
            // the field has focus.
            userFiltField.getInputMap().put(
                    javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
                    "clear-action");
            userFiltField.getActionMap().put("clear-action", clearAction);
                        
            filterPanel.add(userFiltField, java.awt.BorderLayout.CENTER);
            
            
            javax.swing.Box box = new javax.swing.Box(javax.swing.BoxLayout.Y_AXIS);
            clearFilterButton = new javax.swing.JButton();
            clearFilterButton.setIcon(evneria.ds04.IconCache.getXIcon());
            clearFilterButton.setToolTipText("Clear Find");
            clearFilterButton.setPreferredSize(new java.awt.Dimension(14, 14));
            
            clearFilterButton.addActionListener(clearAction);
            box.add(javax.swing.Box.createGlue());
            box.add(clearFilterButton);
            box.add(javax.swing.Box.createGlue());
            filterPanel.add(box, java.awt.BorderLayout.EAST);  
            // Stays hidden until a non-empty filter text is applied.
            clearFilterButton.setVisible(false);
            
            add(filterPanel, java.awt.BorderLayout.SOUTH);

            // The untinted background is saved before any filtering, so clearing the filter can
            // restore it.
            defaultColor = userFiltField.getBackground();
            filteringColor = new java.awt.Color(255, 255, 128);  // subtle shade of yellow
        }
    }
    
    /**
     * Updates the field, the filter and the list, then shows the X button and the yellow tint only
     * for non-empty text. It finally tells the field listener whether the text is empty. The text
     * must be non-null, because equals is called on it, and it is used untrimmed.
     */
    public void setUserFilterText(String text) {
        userFiltField.setText(text);
        userFilter.setText(text);
        filterUpdated();
        if( text.equals("") ) {
            clearFilterButton.setVisible(false);
            userFiltField.setBackground(defaultColor);
        } else {
            clearFilterButton.setVisible(true);
            userFiltField.setBackground(filteringColor);            
        }
        if( m_fieldlistener != null ) {
            m_fieldlistener.fieldEmpty(text.equals(""));
        }        
    }   
    
    // interface ListSelectionListener
    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        listCallback(e);
    }
    
    /**
     * Works only on the final event of a selection gesture. It walks every row from firstIndex to
     * lastIndex and reports each row's current state, not only the rows that changed. For example,
     * with first=2, last=4 and rows 2 and 4 selected, it calls pick for row 2, unpick for row 3,
     * pick for row 4, and then pickSequenceDone once.
     */
    private void listCallback(javax.swing.event.ListSelectionEvent e) {
        
        // A null listener, which filterUpdated sets on purpose, or an empty list suppresses every
        // callback.
        if( m_listener == null || listModel.isListEmpty() ) return;
        if( !e.getValueIsAdjusting() ) {
            javax.swing.ListSelectionModel lsm =
                    (javax.swing.ListSelectionModel)e.getSource();
            for(int i = e.getFirstIndex(); i <= e.getLastIndex(); i++) {
                // The event range can reach past the current model size after a refresh, so
                // indices outside it are skipped.
                if( i < 0 || i >= listModel.getSize() ) continue;
                if( lsm.isSelectedIndex(i) ) {
                    // mapIndex turns a list row into a group index; rows for which it returns -1
                    // have no group and are not reported.
                    int ii = listModel.mapIndex(i);
                    if( ii > -1 ) {
                        m_listener.pickItem(ii);
                    }
                } else {
                    int ii = listModel.mapIndex(i);
                    if( ii > -1 ) {
                        m_listener.unpickItem(ii);
                    }
                }
            }
            m_listener.pickSequenceDone(); 
        }        
    }
    

    
    /**
     * Refreshes the model and the selection model first, then sets the selection of every group
     * index from 0 to getCount()-1 from the accessor. Groups that the filter hides are visited
     * too.
     */
    public void filterUpdated() {

        listModel.filterUpdated();
        listSelectionModel.syncWithModel();

        // turn listener off not to send false callback when filter updates
        final evneria.ds04.ListPickListener oldListener = m_listener;
        m_listener = null;
        
        int count = groupAccessor.getCount();
        if( onoff ) {
            for(int i = 0; i < count; i++) {
                // refresh group's state in GroupListSelectionModel
                setGroupSelectedState(i,
                        groupAccessor.getState(i) == 1);
            }    
        } else {
            for(int i = 0; i < count; i++) {
                // refresh group's state in GroupListSelectionModel
                setGroupSelectedState(i, groupAccessor.getHilite(i));
            }    
        }
        
        m_listener = oldListener;
    }
    
    public void clearSelection() {
        listSelectionModel.clearSelection();
    }
    
    public void setSelection() {
        listSelectionModel.setSelection();
    }
    
    public void invertSelection() {
        listSelectionModel.invertSelection();
    }
    
    
    /**
     * groupID is an index in the GroupAccessor, not a list row; the selection model does the
     * mapping.
     */
    public boolean setGroupSelectedState(int groupID, boolean isSelected) {
        return listSelectionModel.setGroupSelectedState(groupID, isSelected);
    }
    
    public boolean isSelectedGroup(int groupID) {
        return listSelectionModel.isSelectedGroup(groupID);
    }
    
    public boolean isGroupListed(int groupID) {
        // unmapIndex goes the opposite way, from group index to list row, and gives -1 when the
        // group is not currently shown.
        return listModel.unmapIndex(groupID) > -1 ? true : false;
    }
    
    
    // <editor-fold defaultstate="collapsed" desc=" Field Declaration ">
    private javax.swing.JList jList1;
    private javax.swing.JScrollPane jScrollPane1;
    // </editor-fold>
    
    
    private void pushedPropID() {
        // Toggles between 0 (ascending) and 1 (descending) only when already sorted by ID. Coming
        // from a name sort (2 or 3), it always starts at 0 with the forward icon.
        if(sortMode == 0 ) {
            sortMode = 1;
            propIDButton.setIcon(sortrev);
        } else {
            sortMode = 0;
            propIDButton.setIcon(sortfor);
        }
        nameButton.setIcon(null);
        // Only the list model is re-sorted here; the panel's own filterUpdated is not called.
        listModel.changeSortKey(sortMode);
        listModel.filterUpdated();
    }
    
    private void pushedName() {
        propIDButton.setIcon(null);
        // Same toggle for names: 2 becomes 3, and any other mode, including an ID sort, becomes 2.
        // The ID button loses its icon first.
        if(sortMode == 2 ) {
            sortMode = 3;
            nameButton.setIcon(sortrev);
        } else {
            sortMode = 2;
            nameButton.setIcon(sortfor);
        }
        listModel.changeSortKey(sortMode);
        listModel.filterUpdated();
    }
    
    
    
    // 0/1: by property ID ascending/descending, 2/3: by name ascending/descending
    private int sortMode = 0;
    
    /**
     * Header panel placed in the scroll pane's column header, so it stays above the list while the
     * list scrolls.
     */
    private javax.swing.JPanel columnHeaderPanel;
    private javax.swing.JButton propIDButton;
    private javax.swing.JButton nameButton;

    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initGroupListColumnHeader() {
        
        // Builds two sort buttons in a grid, with a spacer label to their WEST. The ID button
        // starts with the forward icon to match sortMode 0.
        columnHeaderPanel = new javax.swing.JPanel(new java.awt.BorderLayout());

        javax.swing.JPanel buttonPanel = new javax.swing.JPanel(new java.awt.GridLayout());
        
        
        propIDButton = new javax.swing.JButton();
        nameButton = new javax.swing.JButton();
        
        javax.swing.JLabel fakeMarkLabel = new javax.swing.JLabel();
        
        propIDButton.setFont(evneria.ds04.FontGlobals.dialog11);
        propIDButton.setIcon(sortfor);
        propIDButton.setText("Property ID");
        propIDButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        propIDButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        // Fixed preferred sizes keep the header buttons at a set width of 113 and 82 pixels and a
        // height of 14.
        propIDButton.setPreferredSize(new java.awt.Dimension(113, 14));

        propIDButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                pushedPropID();
            }
        });
        buttonPanel.add(propIDButton);

        nameButton.setFont(evneria.ds04.FontGlobals.dialog11);
        nameButton.setIcon(null);
        nameButton.setText("Name");
        nameButton.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        nameButton.setPreferredSize(new java.awt.Dimension(82, 14));
        
        nameButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                pushedName();
            }
        });
        buttonPanel.add(nameButton);

        columnHeaderPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);
        
        // The spacer is 60 pixels wide when a mark style is active and 40 otherwise, so the header
        // columns shift with the renderer's mark setting.
        if( markstyle == MARK_NONE ) {
            fakeMarkLabel.setPreferredSize(new java.awt.Dimension(40, 14));
        } else {
            fakeMarkLabel.setPreferredSize(new java.awt.Dimension(60, 14));
        }
        fakeMarkLabel.setOpaque(true);
        columnHeaderPanel.add(fakeMarkLabel, java.awt.BorderLayout.WEST);
   }
    
    
    /**
     * A double click with the primary button on a non-empty list reports the group under the
     * pointer to doubleClickItem.
     */
    class MouseInputAdapter extends javax.swing.event.MouseInputAdapter {
        
        @Override
        public void mouseClicked(java.awt.event.MouseEvent e) {
            if( e.getClickCount() == 2 &&
                    !listModel.isListEmpty() &&
                    (e.getModifiers() & java.awt.event.InputEvent.BUTTON1_MASK) != 0 )
            {
                // JList.locationToIndex returns the nearest row, and -1 only when the list has no
                // rows; mapIndex then drops rows that have no group.
                int i = jList1.locationToIndex(e.getPoint());
                if( i > -1 ) {
                    int ii = listModel.mapIndex(i);
                    if( ii > -1 ) {
                        m_listener.doubleClickItem(ii);
                    }
                }
            }
        }
    }

    
    /**
     * Passes every key press in the list on to EditMenu.inspectKeyPress. It keeps no fields, so
     * the single static instance can serve all panels.
     */
    private static class KeyAdapter extends java.awt.event.KeyAdapter {
        
        @Override
        public void keyPressed(java.awt.event.KeyEvent e) {
            evneria.ds00.EditMenu.inspectKeyPress(e);
        }
    }
    
    /**
     * Provides the token table and evaluator to AbstractUserFilter. isFiltered reports true for
     * groups that the current expression (root) rejects.
     */
    private static class GroupUserFilter extends evneria.ds04.AbstractUserFilter {        
        
        private final GroupAccessor groupAccessor;
        /**
         * Fetched from Model the first time a filter is constructed, then shared by all filters
         * through the static delegate.
         */
        private static MaterialAccessor matAccessor;
        /**
         * Stateless, so one instance serves every filter.
         */
        private static EvaluatorDelegate commonDelegate = new EvaluatorDelegate();
        
        private static final int
                TOK_DESC = 1,
                TOK_NAME = 2,
                TOK_ID = 3, 
                TOK_MAT = 4,
                TOK_MATID = 5,
                TOK_DESIGN = 6,
                TOK_SIZING = 7,
                TOK_TOPOLOGY = 8,
                TOK_TOPOGRAPHY = 9,
                TOK_TOPOMETRY = 10,
                TOK_VISIBLE = 11,
                TOK_ANY = 99;
        
        /**
         * Prefix strings mapped to token codes. TOK_ANY has an empty prefix, and the evaluator
         * tests it against both the description and the name.
         */
        private static Token[] commonTokens = {
            new Token(TOK_DESC, "desc:"), 
            new Token(TOK_NAME, "name:"),
            new Token(TOK_ID, "id:"),
            new Token(TOK_MAT, "mat:"),
            new Token(TOK_MATID, "matid:"),
            new Token(TOK_DESIGN, "design:"),
            
            new Token(TOK_SIZING, "sizing:"),
            new Token(TOK_TOPOLOGY, "topology:"),
            new Token(TOK_TOPOGRAPHY, "topography:"),
            new Token(TOK_TOPOMETRY, "topometry:"),
            new Token(TOK_VISIBLE, "visible:"),
            
            new Token(TOK_ANY, "")
        };
        
        public static class EvaluatorDelegate implements Evaluator {
            @Override
            public boolean eval(int tok, String arg, Object data) {
                Group group = ((EvalData)data).group;
                boolean val = false;
                switch(tok) {
                    case TOK_DESC:
                        val = group.name.toLowerCase().indexOf(arg) > -1;
                        break;
                    case TOK_NAME:
                        val = group.name2.toLowerCase().indexOf(arg) > -1;
                        break;
                    case TOK_ID:
                        val = evneria.ds04.IDListIterator.matches(
                                arg, group.userID);
                        break;
                    case TOK_MAT:
                    {
                        // The match text is the material description, a double quote and the
                        // material name, all lowercased. A group with mat -1 has no material and
                        // uses an empty string, which no non-empty argument matches.
                        String str;
                        if( group.mat > -1 ) {
                            Material m = matAccessor.getMaterial(group.mat);
                            str = new StringBuffer().
                                    append(m.getDescription()).
                                    append("\"").
                                    append(m.name).
                                    toString().toLowerCase();
                        } else {
                            str = "";
                        }
                        val = str.indexOf(arg) > -1;
                        break;
                    }
                    case TOK_MATID:
                    {
                        // A group without a material is tested as material ID 0.
                        int id = 0;
                        if( group.mat > -1 ) {
                            id = matAccessor.getMaterial(group.mat).userID;
                        }
                        val = evneria.ds04.IDListIterator.matches(
                                arg, id);
                        break;
                    }
                    case TOK_DESIGN:
                        // True when at least one of the four design flags is set.
                        val = group.isSizing() || group.isTopology()
                                || group.isTopography() || group.isTopometry();
                        break;
                    case TOK_SIZING:
                        val = group.isSizing();
                        break;
                    case TOK_TOPOLOGY:
                        val = group.isTopology();
                        break;
                    case TOK_TOPOGRAPHY:
                        val = group.isTopography();
                        break;
                    case TOK_TOPOMETRY:
                        val = group.isTopometry();
                        break;
                    case TOK_VISIBLE:
                        val = group.isVisible();
                        break;
                    case TOK_ANY:
                        val = group.name.toLowerCase().indexOf(arg) > -1 ||
                                group.name2.toLowerCase().indexOf(arg) > -1;
                        break;
                }
                return val;
            }
        }
        
        private static class EvalData {
            public Group group;
            public int index;
        }        
        
        /**
         * A single shared record that each isFiltered call overwrites with the group and index
         * before evaluating.
         */
        private static EvalData evalData = new EvalData();
        
        public GroupUserFilter(GroupAccessor groupAccessor) {
            this.groupAccessor = groupAccessor;
            if( matAccessor == null ) {
                matAccessor = evneria.ds10.Model.getMaterialAccessor();
            }
        }        
        
        @Override
        public evneria.ds04.AbstractUserFilter.Evaluator getDelegate() {
            return commonDelegate;
        }
        
        @Override
        public evneria.ds04.AbstractUserFilter.Token[] getTokens() {
            return commonTokens;
        }
        
        @Override
        public boolean isFiltered(int groupID) {
            // A null root means no expression is active, so every group stays listed.
            if( root == null ) return false;
            evalData.group = groupAccessor.getGroup(groupID);
            evalData.index = groupID;
            return !root.eval(evalData);
        }
    }
    
}
