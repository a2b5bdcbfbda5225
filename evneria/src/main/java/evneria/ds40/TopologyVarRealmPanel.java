/*
 * Provides the Swing panel for listing, copying, pasting, deleting and editing topology extra
 * variables, where each list row is either an independent topology variable (TVAR) or a constant
 * table entry (DTABLE). MainPanel handles list commands and writes the selection into the outer
 * fields trailIndices, numIndices, trailIndex, multiple and makingNew. In those arrays a DTABLE
 * entry j is encoded as the negative value -1 - j, so TVAR indices stay non-negative. TvarTrail
 * reads that shared state in starting() to fill its pages and in finished() to write changes back
 * through the accessors, so the fields must be set before the trail is started. A second trail,
 * EditItemAltTrail, renumbers the user IDs of the selected TVARs.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.ArgField;
import evneria.ds04.EditItemAltTrail;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.DtableAccessor;
import evneria.ds10.Model;
import evneria.ds10.TopologyVarAccessor;
import evneria.ds10.TvarDtableAccessor;
import evneria.ds50.Dtable;

public class TopologyVarRealmPanel extends AbstractRealmPanel   {

    private SelectorOwner owner;

    /**
     * Card name under which the single TvarTrail instance is added to this panel's CardLayout.
     */
    private final String TVARTRAIL =    "tvarTrail";
    private TvarTrail tvarTrail = null;

    private final TopologyVarAccessor topologyVarAccessor;
    private final DtableAccessor dtableAccessor;
    private final TvarDtableAccessor tvarDtableAccessor;

    /**
     * Scratch objects that are filled and passed to the accessors' add and modify calls; they are
     * reused on every finish rather than created each time.
     */
    private TopologyVar topologyVarq;
    private Dtable dtableq;

    public TopologyVarRealmPanel(SelectorOwner selectorOwner, ResourceBundle rb) {
        super();
        owner = selectorOwner;
        topologyVarAccessor = Model.getTopologyVarAccessor();
        dtableAccessor = Model.getDtableAccessor();
        tvarDtableAccessor = Model.getTvarDtableAccessor();
        topologyVarq = new TopologyVar();
        dtableq = new Dtable();
        addMainPanel(new MainPanel());
    }

    /////////////////////////////////////////////////////////
    //
    //  Trail Panel
    //

    public void startTvarTrail()    {
        // The trail is created lazily on first use and the same instance is reused afterwards, so
        // its starting() must reset any per-run state such as the page links.
        if (tvarTrail ==  null) {
            tvarTrail = new TvarTrail(this);
            add(tvarTrail, TVARTRAIL);
        }
        ((CardLayout)getLayout()).show(this, TVARTRAIL);
        tvarTrail.start();
    }

    /**
     * Works the same way as startTvarTrail, using the inherited editItemAltTrail field and the
     * card name "editItemAlt".
     */
    public void startEditItemAlt()  {
        if (editItemAltTrail == null) {
            editItemAltTrail = new EditItemAltTrail(this);
            add(editItemAltTrail, "editItemAlt");
        }
        ((CardLayout)getLayout()).show(this, "editItemAlt");
        editItemAltTrail.start();
    }

    /**
     * Only EDIT_USERID is acted on; every other code leaves the model unchanged. By this point
     * trailIndices holds only TVAR indices, because editItemAlt removes DTABLE entries before
     * starting this trail.
     */
    public void editItemAltFinished(int code)    {
        if (code == EditItemAltTrail.EDIT_USERID)  {

            int nTrail = numIndices;
            int baseID = editItemAltTrail.getBaseID();

            // Clamps the base so the new IDs run from at least 1 up to at most 100000000. For
            // example, with 5 items and a requested base of 99999998, the base becomes 99999995
            // and the IDs are 99999995 to 99999999.
            if (baseID < 1) baseID = 1;
            if ((baseID + nTrail) > 100000000)  baseID = 100000000 - nTrail;

            // Puts the whole renumbering inside one undo group, so a single undo reverts every
            // changed ID.
            Model.undoOpen("Change Topology Extra Variable IDs");
            topologyVarAccessor.resetUserIDs(trailIndices, baseID);
            Model.undoClose();
        }
    }

    /**
     * Cancels whichever trail is currently visible; a trail that was never created is skipped.
     */
    public void cancelTrail()   {
        if ((tvarTrail != null) && tvarTrail.isVisible())    tvarTrail.pushCancel();
        if ((editItemAltTrail != null) && editItemAltTrail.isVisible()) editItemAltTrail.pushCancel();
    }


    ///////////////////////////////////////////////////////////
    //
    //  Main panel

    private int trailIndex              =  -1;      //  if not -1, edit info object on trail
    /**
     * Selection state shared with TvarTrail. trailIndices uses the -1 - j encoding for DTABLE
     * entries, and multiple is true when more than one row was chosen for editing.
     */
    private int numIndices              =  -1;
    private int[] trailIndices   =  null;
    private boolean multiple            = false;
    private boolean makingNew           = false;

    private class MainPanel extends ModulePanel implements ListPickListener {

        GenericListPanel listPanel;

        public MainPanel()   {
            super(new BorderLayout());
            // The list is backed by tvarDtableAccessor, which mixes both kinds of rows;
            // getDtableIndex maps a list row to a DTABLE index, or to a negative value when the
            // row is a TVAR.
            listPanel = new GenericListPanel(this, tvarDtableAccessor, EmptyListItem.get(editItemText()));
            listPanel.setSelectionMode(2);
            listPanel.listUpdated();
            add(listPanel, BorderLayout.CENTER);
        }

        public String editItemText()	{
            return "Topology Extra Var.";
        }

        public boolean canCopy()    {
            return !listPanel.isSelectionEmpty();
        }

        public void copy()  {
            if (!canCopy()) return;

            // Encodes DTABLE rows as -1 - j so that one int array can carry both kinds on the
            // clipboard. For example, rows that map to TVAR 2 and to DTABLE 0 are stored as [2,
            // -1].
            int[] indices = listPanel.getSelectedMappedIndices();
            for (int i=0; i<indices.length; i++)    {
                int j = tvarDtableAccessor.getDtableIndex(indices[i]);
                if (j > -1) indices[i] = -1 - j;        //  pretend negative indices represent DTABLE indices for copying
            }
            Model.getClipboard().copyRefs(26, indices);
            setButtonsEnabled();
        }

        public boolean canPaste() {
            return (Model.getClipboard().isDataAvail(26));
        }

        public void paste() {
            if (!canPaste()) return;

            // Decodes the same encoding used by copy: a non-negative reference duplicates a TVAR,
            // and a negative one duplicates DTABLE -1 - ref. The undo label is plural only when
            // more than one reference is pasted.
            int[] indics = Model.getClipboard().getRefs(26);

            if (indics.length > 1) Model.undoOpen("Paste Topology Extra Variables");
            else Model.undoOpen("Paste Topology Extra Variable");

            for (int i=0; i<indics.length; i++) {
                if (indics[i] > -1) topologyVarAccessor.dupItem(indics[i]);
                else dtableAccessor.dupItem(-1 - indics[i]);
            }

            Model.undoClose();
            listPanel.listUpdated();
        }

        public boolean canDelete()  {
            return !listPanel.isSelectionEmpty();
        }

        public void delete() {

            if (!canDelete())   return;

            // Multi-row and single-row deletes follow separate paths. Only the single-row path
            // restores the selection afterwards, at the same visible position oldNdx.
            int oldSel = listPanel.getSelectedCount();

            if ( oldSel > 1)    {

                int[] indices = listPanel.getSelectedMappedIndices();

                // Clears the selection before the model changes, so the list does not keep
                // selected rows that no longer exist.
                listPanel.clearSelection();
                Model.undoOpen("Delete Topology Extra Variables");

                // Walks the selection from last to first. If the mapped indices are in ascending
                // order, removing a later item cannot shift the indices still waiting to be
                // deleted.
                for (int i=indices.length-1; i>=0; i--) {
                    int ndx = tvarDtableAccessor.getDtableIndex(indices[i]);
                    if (ndx > -1) dtableAccessor.deleteItem(ndx);
                    else topologyVarAccessor.deleteItem(indices[i]);
                }

                Model.undoClose();
                listPanel.listUpdated();
            }

            else if ( oldSel == 1)  {

                int  indx = listPanel.getSelectedMappedIndex();
                int oldNdx = listPanel.getSelectedIndex();

                listPanel.clearSelection();
                Model.undoOpen("Delete Topology Extra Variable");
                int ndx = tvarDtableAccessor.getDtableIndex(indx);
                if (ndx > -1) dtableAccessor.deleteItem(ndx);
                else topologyVarAccessor.deleteItem(indx);

                Model.undoClose();
                listPanel.listUpdated();

                listPanel.setSelectedIndex(oldNdx);
            }
        }

        public void newItem()   {
            // A new item always starts as a single-item run, and makingNew tells the trail's
            // starting() to offer both type buttons instead of loading an existing item.
            makingNew = true;
            multiple  = false;
            startTvarTrail();
        }

        public boolean canEditItem()    {
            return !listPanel.isSelectionEmpty();
        }

        public void editItem()  {

            if (!canEditItem()) return;

            // Rewrites DTABLE rows in place as -1 - j. trailIndex takes the first entry, so it is
            // negative when the first selected row is a DTABLE, and finished() decodes it the same
            // way.
            trailIndices = listPanel.getSelectedMappedIndices();
            numIndices = trailIndices.length;

            for (int i=0; i<numIndices; i++)    {
              int j = tvarDtableAccessor.getDtableIndex(trailIndices[i]);
              if (j > -1) trailIndices[i] = -1 -j;	//	make negative DTABLE indices
            }

            trailIndex = trailIndices[0];

            makingNew = false;
            multiple  = (numIndices > 1);

            startTvarTrail();
        }

        public void editItemAlt()   {

            if (!canEditItem()) return;

            trailIndices = listPanel.getSelectedMappedIndices();
            numIndices = trailIndices.length;

            // nTvars counts the TVAR rows. Each DTABLE row is flagged negative and removed from
            // the count.
            int nTvars = numIndices;

            for (int i=0; i<numIndices; i++)    {
              int j = tvarDtableAccessor.getDtableIndex(trailIndices[i]);
              if (j > -1) {
                  trailIndices[i] = -1 -j;		//	flag DTABLE indices
                  nTvars--;
              }
            }

            // Renumbering applies only to TVARs, so DTABLE entries are dropped, and nothing
            // happens at all if only DTABLE rows were selected. For example, [2, -1, 4] becomes
            // [2, 4] with numIndices set to 2.
            if (nTvars < numIndices) {  //  some DTABLE items in the list
                if (nTvars == 0) return;
                int[] newIndices = new int[nTvars];
                int k = 0;
                for (int i=0; i<numIndices; i++) {
                    if (trailIndices[i] > -1) {
                        newIndices[k] = trailIndices[i];
                        k++;
                    }
                }
                trailIndices = newIndices;
                numIndices = k;
            }

            startEditItemAlt();
        }

        private void setButtonsEnabled() {
            MainWindow.setEditMenuItemsEnabled(editItemText(), true,
                                               canEditItem(), canCopy(), canPaste(), canDelete());
        }

        public void willShow()  {
            super.willShow();
            // Refreshes the list and the edit-menu state each time the panel becomes visible,
            // since the model may have changed while another panel was showing.
            listPanel.listUpdated(true, false);
            setButtonsEnabled();
        }

        public void pickItem(int ndx) {}

        public void unpickItem(int ndx) {}

        /**
         * Menu state is recomputed once a whole pick sequence ends, rather than for each single
         * pick or unpick.
         */
        public void pickSequenceDone()  {
            setButtonsEnabled();
        }

        public void doubleClickItem(int ndx)   {
            editItem();
        }
    }

    ////////////////////////////////////////////////////////
    //
    //  Trail class
    //
    private class TvarTrail extends AbstractTrail implements ActionListener    {

        /**
         * Starting value for the DELX and DXMIN fields, kept until an existing variable's values
         * are loaded into them.
         */
        private final static float DELFLT = -1e31f;

        /**
         * Page numbers used as indices into nextPage and prevPage, where -1 means there is no page
         * in that direction. Page0 is the type page, Page1 holds the bounds, and Page2 holds the
         * move limits.
         */
        private final static int TYPE_PAGE  = 0;
        private final static int TVAR_PAGE  = 1;
        private final static int DELX_PAGE  = 2;

        int[] nextPage = new int[3];
        int[] prevPage = new int[3];

        /**
         * initTvarWith holds the first selected TVAR whose class is 0, or -1 if none. tvarClass is
         * 0 for a TVAR and 100001 when the DTABLE button is chosen.
         */
        private int initTvarWith;
        private int tvarClass;
        private String name;

        public TvarTrail(AbstractRealmPanel realmPanel)	{
            super(realmPanel);

            namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
            JLabel jl = new JLabel();
            jl.setFont(FontGlobals.dialog11);
            jl.setText("Name:");
            namePanel.add(jl);

            nameTextField = new JTextField();
            nameTextField.setColumns(32);
            nameTextField.setFont(FontGlobals.dialog11);
            namePanel.add(nameTextField);

            annoPanel = new AnnotationPanel(true);
            annoPanel.setRows(10);

            JLabel jl1 = new JLabel();
            jl1.setFont(FontGlobals.dialog11);
            jl1.setText("Type:");

            tvarRadioButton = new JRadioButton();
            tvarRadioButton.setFont(FontGlobals.dialog11);
            tvarRadioButton.setText("Independent Topology Variable (TVAR)");
            tvarRadioButton.setSelected(true);
            tvarRadioButton.addActionListener(this);

            dtableRadioButton = new JRadioButton();
            dtableRadioButton.setFont(FontGlobals.dialog11);
            dtableRadioButton.setText("Constant Value (DTABLE)");
            dtableRadioButton.addActionListener(this);

            ButtonGroup bg = new ButtonGroup();
            bg.add(tvarRadioButton);
            bg.add(dtableRadioButton);

            JButton paramButton = new JButton();
            paramButton.setText("Advanced Parameters...");
            paramButton.setFont(FontGlobals.dialog11);
            // The advanced page is reachable only from this button. returnPage records the bounds
            // page, so that Page2's Back and Next both lead back to it.
            paramButton.addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent e)  {
                    returnPage = TVAR_PAGE;
                    gotoPage(DELX_PAGE);
                }
            });
            paramButton.setToolTipText("Move Limits Parameters");

            delx  = new FloatValue("Fractional Move Limit (DELX):");
            dxmin = new FloatValue("Minimum Move Limit (DXMIN):");

            delx.setValue( DELFLT);
            dxmin.setValue(DELFLT);

            delxPanel = new Responder( new GridLayout(0,2,2,2));
            delxPanel.add( delx.getLabelComponent());
            delxPanel.add( delx.getValueComponent());
            delxPanel.add(dxmin.getLabelComponent());
            delxPanel.add(dxmin.getValueComponent());

            page0Panel = new JPanel( new GridLayout(0,1) );
            page0Panel.add(jl1);
            page0Panel.add(tvarRadioButton);
            page0Panel.add(dtableRadioButton);

            dtablePanel = new JPanel(new GridLayout(0,2,2,2));
            dtableLabel = new ArgField(8);
            JLabel dn_jl = new JLabel();
            dn_jl.setFont(FontGlobals.dialog11);
            dn_jl.setText("Label:");
            dtablePanel.add(dn_jl);
            dtablePanel.add(dtableLabel);
            dtableValue = new FloatValue("Value:", 0.0f);
            dtablePanel.add(dtableValue.getLabelComponent());
            dtablePanel.add(dtableValue.getValueComponent());

            // Re-checks the bounds each time the lower or upper field becomes empty or filled,
            // which enables or disables Next and Finish.
            FieldListener fl = new FieldListener()  {
                public void fieldEmpty(boolean value)   {
                    setButtonP1();
                }
            };

            tvarPanel = new Responder(new GridLayout(0,2,2,2));
            initial = new FloatValue("Inital Value :");
            lower = new FloatValue("Lower bound:", fl);
            upper = new FloatValue("Upper bound:", fl);
            initial.setValue(1.0f);
            lower.setValue(0.0f);
            upper.setValue(1.0f);
            tvarPanel.add(initial.getLabelComponent());
            tvarPanel.add(initial.getValueComponent());
            tvarPanel.add(lower.getLabelComponent());
            tvarPanel.add(lower.getValueComponent());
            tvarPanel.add(upper.getLabelComponent());
            tvarPanel.add(upper.getValueComponent());
            tvarPanel.add(new JPanel());
            tvarPanel.add(paramButton);
            trailLabel.setText("Manage Topology Extra Variables");
            addTrailPage(new Page0(), "Choose Name and Type");
            addTrailPage(new Page1(), "Choose Bounds");
            addTrailPage(new Page2(), "Choose Advanced Parameters");
        }

        /**
         * First resets the type page to its TVAR layout, then switches to the DTABLE layout if
         * that button fired. A DTABLE has no bounds page, so nextPage[TYPE_PAGE] becomes -1 and
         * Next is disabled.
         */
        public void actionPerformed(ActionEvent e)	{
            nameTextField.setEnabled(true);
            annoPanel.setVisible(true);
            dtablePanel.setVisible(false);

            if (e.getSource() == tvarRadioButton) {
                tvarClass = 0;
                nextPage[TYPE_PAGE] = TVAR_PAGE;
            }
            else if (e.getSource() == dtableRadioButton) {
                tvarClass =  100001;
                nextPage[TYPE_PAGE] = -1;
                nameTextField.setEnabled(false);
                annoPanel.setVisible(false);
                dtablePanel.setVisible(true);
            }
            setNextEnabled( nextPage[TYPE_PAGE] > -1);
        }

        protected void canceled() {}

        /**
         * Has three paths. A multi-edit applies only the fields the user selected to each item. A
         * single DTABLE run sets its label and value. A single TVAR run sets every field from the
         * pages.
         */
        protected void finished()   {

            if (multiple)   {

                for (int i=0; i< numIndices; i++)  {

                    // In a multi-edit a DTABLE keeps its name, and its value changes only when the
                    // value field is selected.
                    if (trailIndices[i] < 0)    {
                        Dtable dt = dtableAccessor.getDtable(-1-trailIndices[i]);
                        dtableq.name = dt.name;
                        dtableq.rval = dt.rval;
                        if (dtableValue.isSelected()) dtableq.rval = dtableValue.getValue();
                        dtableAccessor.modifyItem(-1-trailIndices[i], dtableq);
                        continue;
                    }

                    TopologyVar tvar = topologyVarAccessor.getTopologyVar(trailIndices[i]);
                    // Copies the stored variable into the scratch object, so fields the user did
                    // not select keep their current values.
                    tvar.copyTo(topologyVarq);

                    String anno = "";
                    if (tvar.annotated)	{
                        anno = topologyVarAccessor.getAnnotation(trailIndices[i]);
                    }
                    topologyVarq.annotated = (anno.length() > 0);

                    if (tvar.tvarClass == 0)	{
                        float x  =   initial.getValue();
                        float x1 = lower.getValue();
                        float x2 = upper.getValue();
                        // Bounds entered in reverse are swapped. For example, lower 5 and upper 2
                        // become lb 2 and ub 5, and an empty initial value becomes the midpoint
                        // 3.5.
                        if  (x1 > x2)   {
                            x1 = upper.getValue();
                            x2 = lower.getValue();
                        }
                        if (initial.isEmpty() ) x = 0.5f*(x1+x2);
                        if (initial.isSelected()) topologyVarq.init = x;
                        if (lower.isSelected()) topologyVarq.lb = x1;
                        if (upper.isSelected()) topologyVarq.ub = x2;
                        if (delx.isSelected()) topologyVarq.delx = delx.getValue();
                        if (dxmin.isSelected()) topologyVarq.dxmin = dxmin.getValue();

                        // Keeps lb <= init <= ub after a partial update. When initial is selected
                        // the bounds are stretched to fit it; otherwise init is moved to the
                        // violated bound. For example, with init selected as 7 and ub 5, ub
                        // becomes 7.
                        if (topologyVarq.ub < topologyVarq.init)	{
                            if (initial.isSelected()) {
                                topologyVarq.ub = topologyVarq.init;
                            }	else   {
                                topologyVarq.init = topologyVarq.ub;
                            }
                        }
                        if (topologyVarq.lb > topologyVarq.init)	{
                            if (initial.isSelected()) {
                                topologyVarq.lb = topologyVarq.init;
                            }	else	{
                                topologyVarq.init = topologyVarq.lb;
                            }
                        }
                    }
                    topologyVarAccessor.modifyItem(trailIndices[i], topologyVarq, anno);
                }
            }

            else if (tvarClass == 100001)	{
                // A new DTABLE is added; an edited one is written back at -1 - trailIndex, which
                // decodes the negative index set by editItem.
                dtableq.name = dtableLabel.getText();
                dtableq.rval = dtableValue.getValue();
                if (makingNew) {
                    dtableAccessor.addItem(dtableq);
                }	else    {
              dtableAccessor.modifyItem(-1-trailIndex, dtableq);
            }
            }	else	{
                topologyVarq.name = nameTextField.getText();
                // The typed name with its trailing digits stripped becomes the base for the
                // default name of the next new variable.
                baseName = stripTrailingDigits(topologyVarq.name);
                topologyVarq.tvarClass = tvarClass;
                String anno = this.annoPanel.getText();
                topologyVarq.annotated = (anno.length() > 0);
                if (tvarClass == 0)	{

                    float x  = initial.getValue();
                    float x1 = lower.getValue();
                    float x2 = upper.getValue();
                    if  (x1 > x2)    {
                        x1 = upper.getValue();
                        x2 = lower.getValue();
                    }
                    // For a single TVAR, an initial value outside the swapped bounds or left empty
                    // is reset to the midpoint. For example, lower 0, upper 1 and initial 2 give
                    // init 0.5.
                    if (initial.isEmpty() || (x > x2) || (x < x1))	x = 0.5f*(x1+x2);
                    topologyVarq.init = x;
                    topologyVarq.lb = x1;
                    topologyVarq.ub = x2;
                    topologyVarq.delx = delx.getValue();
                    topologyVarq.dxmin = dxmin.getValue();
                }

                if (makingNew)	{
                    // trailIndex is set to the count taken before the add.
                    trailIndex = topologyVarAccessor.getCount();
                    Model.undoOpen("New Topology Extra Variable");
                    topologyVarAccessor.addItem(topologyVarq, anno);
                    Model.undoClose();
                }	else	{
                    topologyVarAccessor.modifyItem(trailIndex, topologyVarq, anno);
                }
            }
        }

        private String baseName = "Beta";

        private FloatValue initial;
        private FloatValue lower;
        private FloatValue upper;
        private FloatValue delx;
        private FloatValue dxmin;
        private JPanel dtablePanel;
        private ArgField dtableLabel;
        private FloatValue dtableValue;
        private int returnPage;
        private JPanel namePanel;
        private JTextField nameTextField;
        private AnnotationPanel annoPanel;
        private JPanel page0Panel;
        private JPanel tvarPanel;
        private JRadioButton tvarRadioButton;
        private JRadioButton dtableRadioButton;
        private JPanel delxPanel;

        /**
         * Rebuilds the page links on every run because the same trail instance is reused. All
         * nextPage entries start at -1 and all prevPage entries at TYPE_PAGE.
         */
        protected void starting()   {

            float init = 1.0F;
            initTvarWith = -1;
            int ndxd = -1;
            String anno = "";

            for (int i=0; i<nextPage.length; i++)   {
                nextPage[i] = -1;
                prevPage[i] = TYPE_PAGE;
            }

            if (!makingNew) {

                // Finds the first DTABLE in the selection and the first class-0 TVAR. The DTABLE
                // fills the value page and the TVAR fills the name, annotation and bounds.
                for(int i=0; i<numIndices; i++)	{
                    if  (trailIndices[i] < 0)    {
                        if (ndxd < 0)	ndxd = -1 - trailIndices[i];
                    }   else	{
                        int tvarCls = topologyVarAccessor.getTvarClass(trailIndices[i]);
                        int j = initTvarWith;
                        if (j < 0 && tvarCls ==  0)	initTvarWith = trailIndices[i];
                    }
                }

                if (ndxd > -1)  {
                    Dtable dt = dtableAccessor.getDtable(ndxd);
                    dtableLabel.setText(dt.name);
                    dtableValue.setValue(dt.rval);
                    tvarClass = 100001;
                    dtableRadioButton.setSelected(true);
                }

                // Links the type page to the bounds page only when a class-0 TVAR was found;
                // otherwise the type page is the last page. For example, with a TVAR present the
                // chain is TYPE_PAGE to TVAR_PAGE to -1.
                int end = -1;
                if(initTvarWith > -1)    {
                    nextPage[TVAR_PAGE] = end;
                    end = TVAR_PAGE;
                    TopologyVar topologyVar = topologyVarAccessor.getTopologyVar(initTvarWith);
                    name = topologyVar.name;
                    if (topologyVar.annotated)	anno = topologyVarAccessor.getAnnotation(initTvarWith);
                    tvarClass = topologyVar.tvarClass;
                    tvarRadioButton.setSelected(true);
                    initial.setValue(topologyVar.init);
                    lower.setValue( topologyVar.lb);
                    upper.setValue( topologyVar.ub);
                    delx.setValue(  topologyVar.delx);
                    dxmin.setValue( topologyVar.dxmin);
                }
                nextPage[TYPE_PAGE] = end;
                prevPage[TYPE_PAGE] = -1;

                // Walks the forward chain from TYPE_PAGE and sets each page's prevPage to its
                // predecessor, so Back retraces the same path.
                for(int j=TYPE_PAGE; j>-1;j=nextPage[j]) {

                    if (nextPage[j] > -1) {
                        prevPage[nextPage[j]] = j;
                    }
                }
                // Name and annotation can be edited only for a single existing item. The type can
                // never be changed when editing, and the TVAR button stays enabled only for a
                // single TVAR.
                nameTextField.setEnabled((!multiple && (trailIndex > -1)));
                annoPanel.setVisible((!multiple && (trailIndex > -1)));
                dtablePanel.setVisible(ndxd > -1);

                if (!multiple &&   (initTvarWith > -1))	tvarRadioButton.setEnabled(true);
                else					tvarRadioButton.setEnabled(false);
                dtableRadioButton.setEnabled(false);

            }   else {
                // Default name is baseName plus the count plus one; for example, with baseName
                // "Beta" and 3 variables it is "Beta4".
                int ndxP = topologyVarAccessor.getCount() + 1;
                name = baseName + ndxP;

                tvarRadioButton.setEnabled(true);
                dtableRadioButton.setEnabled(true);

                // Clicking the already-selected button runs actionPerformed again. That restores
                // nextPage[TYPE_PAGE], which was reset to -1 above, and shows the matching panels.
                if (tvarRadioButton.isSelected()) {
                    tvarRadioButton.doClick();
                }
                else if (dtableRadioButton.isSelected()) {
                    dtableRadioButton.doClick();
                }
            }
            nameTextField.setText(name);
            annoPanel.setText(anno);
            // In multi-edit mode the value fields are switched into their multiple state, which
            // provides the per-field isSelected flags that finished() checks.
            initial.setMultiple(multiple);
            lower.setMultiple(multiple);
            upper.setMultiple(multiple);
            delx.setMultiple(multiple);
            dxmin.setMultiple(multiple);
            dtableValue.setMultiple(multiple);
        }

        /**
         * Finish is blocked when the run involves a TVAR and either bound is empty: in a
         * multi-edit, when the selection contains a class-0 TVAR, and otherwise when the TVAR
         * button is selected.
         */
        public void setButtonP0() {
            if (((multiple && (initTvarWith > -1)) || (!multiple && tvarRadioButton.isSelected()))
                    && (upper.isEmpty() || lower.isEmpty()))	{
                String msg = "Need Lower and Upper Bounds";
                setFinishEnabled(false, msg);
            }	else 	{
                setFinishEnabled(true);
            }
        }

        private class Page0 extends AbstractTrailPage	{

            public Page0()	{
                super(new AnnoBorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(namePanel, BorderLayout.NORTH);
                add(annoPanel, BorderLayout.SOUTH);
                JPanel tPanel = new JPanel(new BorderLayout());
                tPanel.add(page0Panel, BorderLayout.NORTH);
                JPanel tbPanel = new JPanel(new BorderLayout());
                tbPanel.add(dtablePanel, BorderLayout.NORTH);
                tPanel.add(tbPanel, BorderLayout.CENTER);
                add(tPanel, BorderLayout.CENTER);
            }

            public void willShow()	{
                super.willShow();
                setBackEnabled(false);
                setNextEnabled( nextPage[TYPE_PAGE] > -1);
                setButtonP0();
                // Selects and focuses the name only when previousPage is negative, and not when
                // the user returns to this page.
                if (previousPage < 0) {
                    nameTextField.selectAll();
                    nameTextField.requestFocus();
                }
            }

            public void leaving(int code)	{
                if (code > 0) { // Next
                    gotoPage(nextPage[TYPE_PAGE]);
                }
            }
        }

        /**
         * Empty bounds disable both Next and Finish with a message. Filled bounds enable Finish
         * only, leaving Next as Page1's willShow set it.
         */
        public void setButtonP1() {
            String msg;
            boolean enable;
            if (upper.isEmpty() || lower.isEmpty())	{
                msg = "Need Lower and Upper Bounds";
                enable = false;
                setNextEnabled(enable, msg);
                setFinishEnabled(enable, msg);
            }	else {
                enable = true;
                setFinishEnabled(enable);
            }
        }

        private class Page1 extends AbstractTrailPage	{

            public Page1() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(tvarPanel, BorderLayout.NORTH);
            }

            /**
             * Back and Next follow the links built in starting(). Next is enabled only when
             * another page was linked after the bounds page.
             */
            public void willShow()	{
                super.willShow();
                setBackEnabled(prevPage[TVAR_PAGE] > -1);
                setNextEnabled(nextPage[TVAR_PAGE] > -1);
                setButtonP1();
            }

            public void leaving(int code)	{
                if (code < 0) { // Back
                    gotoPage(prevPage[TVAR_PAGE]);
                } else if (code > 0) { // Next
                    gotoPage(nextPage[TVAR_PAGE]);
                }
            }
        }

        private class Page2 extends AbstractTrailPage	{

            public Page2() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(delxPanel, BorderLayout.NORTH);
            }

            /**
             * Finish is disabled here, so the trail can be finished only after returning to the
             * page stored in returnPage.
             */
            public void willShow()	{
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(false);
            }

            public void leaving(int code)	{
                if (code < 0) { // Back
                    gotoPage(returnPage);
                } else if (code > 0) { // Next
                    gotoPage(returnPage);
                }
            }
        }
    }
}
