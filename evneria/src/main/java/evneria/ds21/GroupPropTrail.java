/*
 * Runs a multi-page Swing wizard that either creates one new group or edits the property values of
 * the groups currently selected in the model. The constructor builds the shared widgets and
 * registers 27 pages whose registration order gives their page numbers. starting() picks the mode;
 * in edit mode it links one page for each property class found in the selection into a chain held
 * in the nextPage and prevPage arrays. Each property class has an editor object built on first
 * need and bound to a fixed panel, and all editors share the pdata, pdata2 and dvpData buffers.
 * finished() either adds the new group and hands its index to the chosen editor, or calls finish
 * on every editor whose class occurs in the selection.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.FilteredStateListModel;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.GroupTypeValue;
import evneria.ds04.ListPickListener;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.MaterialAccessor;
import evneria.ds10.Model;
import evneria.ds20.ColorListCellRenderer;
import evneria.ds22.Paxis;
import evneria.ds22.Pbar;
import evneria.ds22.Pbarl;
import evneria.ds22.Pbeam;
import evneria.ds22.Pbeaml;
import evneria.ds22.Pbush;
import evneria.ds22.Pcomp;
import evneria.ds22.Pconm3;
import evneria.ds22.Pdamp;
import evneria.ds22.Pelas;
import evneria.ds22.Pelash;
import evneria.ds22.Pgap;
import evneria.ds22.Phbdy;
import evneria.ds22.Pk2uu;
import evneria.ds22.Pmass;
import evneria.ds22.Prod;
import evneria.ds22.Pshear;
import evneria.ds22.Pshell;
import evneria.ds22.Psolid;
import evneria.ds22.Pvector;
import evneria.ds22.Pvisc;
import evneria.ds22.Pweld;
import evneria.ds50.DvPropData;

/**
 * The trail is its own ActionListener for the name field and its own ListPickListener for the
 * color list, so pressing Enter in the field and picking colors feed straight into the trail's
 * navigation buttons.
 */
public class GroupPropTrail
extends    AbstractTrail
implements ActionListener, ListPickListener {
	
    /**
     * Fetched once in the constructor and used only when creating a group: its count is read
     * before the add, and the group is added through it together with its note.
     */
    private final GroupAccessor groupAccessor;
    
    /**
     * Shared property buffer. In edit mode every editor's start() receives this same object and
     * every finish() call receives it again, so all editors in one run read and write a single
     * instance, which is reused from run to run.
     */
    private PropertyData pdata;
    /**
     * Second buffer, passed only to the finish() calls alongside pdata; none of the shown start()
     * calls receives it.
     */
    private PropertyData pdata2;
    /**
     * Extra buffer that only the composite editor gets, in both its start() and its finish() call.
     */
    private DvPropData    dvpData;
    
    /**
     * Counts of the selected groups for each group class, indexed by the same class codes the type
     * switch in finished() uses. It is assigned by edit-mode starting() and read again in
     * finished(), so it only holds meaningful values after an edit-mode start.
     */
    private int[] counters;
    
    /**
     * Selects between the two modes. start(boolean) sets it, and both starting() and finished()
     * branch on it.
     */
    private boolean makingNew = false;
    
    /**
     * Page numbers equal the registration order of the addTrailPage calls below. The property
     * pages do not follow group-class order: for example, class 13 maps to SHELL_PAGE 0 and class
     * 1 maps to AXIS_PAGE 8.
     */
    private static final int SHELL_PAGE   =  0;
    private static final int COMP_PAGE    =  1;
    private static final int SOLID_PAGE   =  2;
    private static final int SHEAR_PAGE   =  3;
    private static final int ROD_PAGE     =  4;
    private static final int BAR_PAGE     =  5;
    private static final int BARL_PAGE    =  6;
    private static final int BEAM_PAGE    =  7;
    private static final int AXIS_PAGE    =  8;
    private static final int BUSH_PAGE    =  9;
    private static final int MASS_PAGE    = 10;
    private static final int CONM3_PAGE   = 11;
    private static final int DAMP_PAGE    = 12;
    private static final int ELAS_PAGE    = 13;
    private static final int VECTOR_PAGE  = 14;
    private static final int VISC_PAGE    = 15;
    private static final int HBDY_PAGE    = 16;
    private static final int ELASH_PAGE   = 17;
    private static final int BEAML_PAGE   = 20;
    private static final int K2UU_PAGE    = 23;
    private static final int M2UU_PAGE    = 24;
    private static final int WELD_PAGE    = 25;
    private static final int GAP_PAGE     = 26;
    /**
     * Non-property pages. Page 18 edits a coordinate system and returns to the page that asked for
     * it. Page 22 is the name and type page that opens a new-group run. Pages 19 and 21 have no
     * constant and are reached only by going forward from BEAM_PAGE and BEAML_PAGE.
     */
    private static final int COORD_PAGE   = 18;
    private static final int GROUP_PAGE   = 22;
    
    /**
     * Forward links of the page chain, one slot per page. A value of -1 means there is no
     * following page, which disables Next on the property pages. Example in edit mode with shells
     * and rods selected: nextPage[0] = 4 and nextPage[4] = -1.
     */
    int[] nextPage = new int[27];
    /**
     * Backward links matching nextPage, where -1 disables Back. New mode fills every slot with
     * GROUP_PAGE, so Back from any property page returns to the name and type page.
     */
    int[] prevPage = new int[27];
    
    /**
     * Builds every widget and page once. The property editors themselves are not created here;
     * they are created on first need in starting() or in Page22.leaving().
     */
    public GroupPropTrail(AbstractRealmPanel realm) {
        super(realm);
        
        groupAccessor = Model.getGroupAccessor();
        pdata  = new PropertyData();
        pdata2 = new PropertyData();
        dvpData = new DvPropData();
        
        // Name row. The text field's listener is this trail, so Enter in it reaches pushNext()
        // through actionPerformed().
        namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
        JLabel nameLabel = new JLabel();
        nameLabel.setFont(FontGlobals.dialog11);
        nameLabel.setText("Name:");
        namePanel.add(nameLabel);
        nameTextField = new JTextField();
        nameTextField.setColumns(32);
        nameTextField.setFont(FontGlobals.dialog11);
        namePanel.add(nameTextField);
        nameTextField.addActionListener(this);
        
        // Two-column grid with 5-pixel gaps that holds label and control pairs; only the group
        // type pair is added to it.
        buttonPanel = new JPanel(new GridLayout(0,2,5,5));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
        
        // Type chooser. Its value is the class code that Page22.leaving() and finished() switch
        // on.
        groupType = new GroupTypeValue("Type:", 1);
        buttonPanel.add(groupType.getLabelComponent());
        buttonPanel.add(groupType.getValueComponent());
        
        // Annotation text that finished() stores as the note of a new group.
        annoPanel = new AnnotationPanel(true);
        annoPanel.setRows(10);
        
        // Color choices come from the model's color accessor and include a Random Color header
        // entry. The list reports picks back to this trail, and pickSequenceDone() then gates Next
        // and Finish on there being a selection.
        FilteredStateListModel colorListModel =
                new FilteredStateListModel(Model.getColorAccessor(), "Random Color");
        colorList = new GenericListPanel(this, colorListModel,
                                         ColorListCellRenderer.getSharedWithHeader(),
                                         new Color(0, 0, 0), null);
        
        // Coordinate system chooser shown on page 18. Completing or double-clicking a choice calls
        // pushNext(), and leaving page 18 in either direction returns to coordReturnPage.
        coordPanel = new CoordSelectPanel(new ListSelectorOwner() {
            public void selectionDone() {
                pushNext();
            }
            
            public void selectionDoubleClicked() {
                pushNext();
            }
            
            public void selectionMaybeChanged() {
                
                // Writes every selection change straight into the CoordValue that the editor
                // handed over, then repaints all canvases so the choice is visible while the user
                // is still on the page. currentCoordValue must already have been set by a
                // CoordValueAdapter.
                currentCoordValue.setValue(coordPanel.getSelectedMappedIndex());
                MainWindow.repaintAllCanvases();
            }
        });
        
        // One fixed container per property page. Each page adds its panel in its constructor, and
        // the editor built later is given that same panel, so every panel exists before any editor
        // does. Beam and beam section each get a second panel for their advanced page.
        pshellPanel  = new Responder(new GridLayout(1, 0));
        pcompPanel   = new Responder(new BorderLayout());
        psolidPanel  = new JPanel(new GridLayout(1, 0));
        pshearPanel  = new JPanel(new GridLayout(1, 0));
        prodPanel    = new JPanel(new GridLayout(1, 0));
        pbarPanel    = new JPanel(new GridLayout(1, 0));
        pbarlPanel   = new JPanel(new BorderLayout());
        pbeamPanel   = new JPanel(new GridLayout(1, 0));
        pbeamPanel2  = new JPanel(new BorderLayout());
        paxisPanel   = new JPanel(new GridLayout(1, 0));
        pbushPanel   = new JPanel(new GridLayout(1, 0));
        pmassPanel   = new JPanel(new GridLayout(1, 0));
        pconm3Panel  = new JPanel(new GridLayout(1, 0));
        pdampPanel   = new JPanel(new GridLayout(1, 0));
        pelasPanel   = new JPanel(new GridLayout(1, 0));
        pvectorPanel = new JPanel(new GridLayout(1, 0));
        pviscPanel   = new JPanel(new GridLayout(1, 0));
        phbdyPanel   = new JPanel(new GridLayout(1, 0));
        pelashPanel  = new JPanel(new GridLayout(1, 0));
        pbeamlPanel  = new JPanel(new BorderLayout());
        pbeamlPanel2 = new JPanel(new BorderLayout());
        pk2uuPanel   = new JPanel(new GridLayout(1, 0));
        pm2uuPanel   = new JPanel(new GridLayout(1, 0));
        pweldPanel   = new JPanel(new GridLayout(1, 0));
        pgapPanel    = new JPanel(new GridLayout(1, 0));
        
        trailLabel.setText("Edit a Group");

        // Pages are registered in index order; the index is the page number
        addTrailPage(new Page0(), "Choose Shell Property Values");
        addTrailPage(new Page1(), "Choose Composite Property Values");
        addTrailPage(new Page2(), "Choose Solid Property Values");
        addTrailPage(new Page3(), "Choose Shear Panel Property Values");
        addTrailPage(new Page4(), "Choose Rod Property Values");
        addTrailPage(new Page5(), "Choose Bar Property Values");
        addTrailPage(new Page6(), "Choose Bar Section Values");
        addTrailPage(new Page7(), "Choose Beam Property Values");
        addTrailPage(new Page8(), "Choose Axisymmetric Prop. Values");
        addTrailPage(new Page9(), "Choose Bushing Property Values");
        addTrailPage(new Page10(), "Choose Scalar Mass");
        addTrailPage(new Page11(), "Choose Mass Property Values");

        // 12 - Scalar damper
        //    - Scalar elastic
        //    - Vector elastic (PVECTOR)
        //    - Viscous damper (PVISC)
        //    - Heat boundary  (PHBDY)
        //    - Scalar conductivity (PELASH)
        addTrailPage(new Page12(), "Choose Scalar Damping");
        addTrailPage(new Page13(), "Choose Scalar Elastic Values");
        addTrailPage(new Page14(), "Choose Vector Elastic Values");
        addTrailPage(new Page15(), "Choose Viscous Damper Values");
        addTrailPage(new Page16(), "Choose Heat Boundary Values");
        addTrailPage(new Page17(), "Choose Scalar Conductivity");

        // 18 - Coordinate system
        addTrailPage(new Page18(), "Choose Coordinate System");
        
        // 19 - Advanced beam properties
        addTrailPage(new Page19(), "Advanced Beam Properties");

        // 20 - Beam section
        // 21 - Advanced beam section
        addTrailPage(new Page20(), "Choose Beam Section Values");
        addTrailPage(new Page21(), "Advanced Beam Sections");

        // Page 22 must be registered right after page 21 so that its index equals GROUP_PAGE.
        addTrailPage(new Page22(), "Choose Name and Type");

        // Pages 23 to 26 are registered last so their indices match K2UU_PAGE, M2UU_PAGE,
        // WELD_PAGE and GAP_PAGE. Inserting a page anywhere above would shift these indices and
        // break every page constant and every nextPage link.
        addTrailPage(new Page23(), "Choose K2UU Multipler");
        addTrailPage(new Page24(), "Choose M2UU Multiplier");
        addTrailPage(new Page25(), "Choose Weld Property Values");
        addTrailPage(new Page26(), "Choose Gap Property Values");
    }

    /**
     * Fired by Enter in the name field; it advances exactly as pressing Next would.
     */
    public void actionPerformed(ActionEvent e) {
        pushNext();
    }
    
    /**
     * Individual picks are ignored; button state is updated once, in pickSequenceDone().
     */
    public void pickItem(int index) {
        
    }

    public void unpickItem(int index) {
        
    }

    /**
     * Next and Finish are allowed only while a color entry is selected, the same test
     * Page22.willShow() applies when the page appears.
     */
    public void pickSequenceDone() {
        setNextEnabled(!colorList.isSelectionEmpty());
        setFinishEnabled(!colorList.isSelectionEmpty());
    }

    public void doubleClickItem(int pageIndex) {
    }
    
    /**
     * Entry point for callers. The mode is stored before super.start() so it is already in place
     * when the base class starts the trail; starting() and finished() then branch on this run's
     * mode rather than the previous run's.
     */
    public void start(boolean makingNew) {
        this.makingNew = makingNew;
        super.start();
    }

    protected void canceled() {
    }

    /**
     * Applies the trail. New mode adds one group, finishes its editor and returns without calling
     * realm.main(). Edit mode finishes every editor whose class is present in the selection and
     * then calls realm.main().
     */
    protected void finished() {
        if (makingNew) {
            int color = -2;   // No color picked
            if (!colorList.isSelectionEmpty())
                color = colorList.getSelectedMappedIndex();
            // The new group goes into a one-element array so it passes through the same
            // finish(pdata, pdata2, count, groups) signature that edit mode uses for many groups.
            int[] groups = new int[1];
            int groupCount = groups.length;
            
            Group group = new Group();
            // Read before addItem, so this is the number of groups before the new one exists;
            // finish() is handed this single index.
            groups[0] = groupAccessor.getCount();
            
            // pclass takes the type chooser's code, and that code selects the editor in the switch
            // below.
            group.pclass   = groupType.getValue();
            group.name2    = nameTextField.getText();
            // Only a mapped index of zero or more counts as a real color. Any negative value,
            // including -2 for no selection, falls back to GroupAttrPanel.nextRandom().
            group.c        = color > -1 ? color : GroupAttrPanel.nextRandom();
            String note = annoPanel.getText();
            // The note text itself is stored with the group through addItem; the flag records only
            // whether the note is non-empty.
            group.annotated = note.length() > 0;
            
            // Only the group creation sits inside this undo bracket; the editor's finish() below
            // runs after undoClose().
            Model.undoOpen("New Group");
            groupAccessor.addItem(group, note);
            Model.undoClose();

            // Type codes 1 to 23 each call finish on one editor: the one Page22.leaving() builds
            // for the same code. Example: code 13 goes to pshell, the editor on SHELL_PAGE 0. A
            // code outside 1 to 23 adds the group with no property call.
            switch (group.pclass) {
                case  1: paxis.finish (pdata, pdata2, groupCount, groups); break;
                case  2: pbar.finish  (pdata, pdata2, groupCount, groups); break;
                case  3: pbarl.finish (pdata, pdata2, groupCount, groups); break;
                case  4: pbeam.finish (pdata, pdata2, groupCount, groups); break;
                case  5: pbush.finish (pdata, pdata2, groupCount, groups); break;
                // The composite editor is the only one that also receives dvpData.
                case  6: pcomp.finish (pdata, pdata2, dvpData, groupCount, groups); break;
                case  7: pconm3.finish(pdata, pdata2, groupCount, groups); break;
                case  8: pdamp.finish (pdata, pdata2, groupCount, groups); break;
                case  9: pelas.finish (pdata, pdata2, groupCount, groups); break;
                case 10: pmass.finish (pdata, pdata2, groupCount, groups); break;
                case 11: prod.finish  (pdata, pdata2, groupCount, groups); break;
                case 12: pshear.finish(pdata, pdata2, groupCount, groups); break;
                case 13: pshell.finish(pdata, pdata2, groupCount, groups); break;
                case 14: psolid.finish(pdata, pdata2, groupCount, groups); break;
                case 15: pvector.finish(pdata, pdata2, groupCount, groups); break;
                case 16: pvisc.finish(pdata, pdata2, groupCount, groups); break;
                case 17: phbdy.finish(pdata, pdata2, groupCount, groups); break;
                case 18: pelash.finish(pdata, pdata2, groupCount, groups); break;
                case 19: pbeaml.finish(pdata, pdata2, groupCount, groups); break;
                case 20: pk2uu.finish(pdata, pdata2, groupCount, groups); break;
                case 21: pm2uu.finish(pdata, pdata2, groupCount, groups); break;
                case 22: pgap.finish (pdata, pdata2, groupCount, groups); break;
                case 23: pweld.finish(pdata, pdata2, groupCount, groups); break;
            }
            // New mode stops here, so realm.main() below runs only after an edit.
            return;
        }
        else {
            
            // Edit mode hands each editor the full list of selected groups together with its
            // count.
            int   groupCount = Model.getGroupSelectCount();
            int[] groups     = Model.getSelectedGroups();
            
            // Only classes with at least one selected group are finished, using the counters read
            // in starting(). Each test indexes by class code, not page number: counters[18] is
            // class 18, handled by pelash on page 17.
            if (counters[18] > 0) pelash.finish(pdata, pdata2, groupCount, groups);
            if (counters[20] > 0) pk2uu.finish (pdata, pdata2, groupCount, groups);
            if (counters[21] > 0) pm2uu.finish (pdata, pdata2, groupCount, groups);
            if (counters[17] > 0) phbdy.finish (pdata, pdata2, groupCount, groups);
            if (counters[16] > 0) pvisc.finish (pdata, pdata2, groupCount, groups);
            if (counters[23] > 0) pweld.finish (pdata, pdata2, groupCount, groups);
            if (counters[22] > 0) pgap.finish  (pdata, pdata2, groupCount, groups);
            if (counters[15] > 0) pvector.finish(pdata, pdata2, groupCount, groups);
            if (counters[ 9] > 0) pelas.finish (pdata, pdata2, groupCount, groups);
            if (counters[ 8] > 0) pdamp.finish (pdata, pdata2, groupCount, groups);
            if (counters[ 7] > 0) pconm3.finish(pdata, pdata2, groupCount, groups);
            if (counters[10] > 0) pmass.finish (pdata, pdata2, groupCount, groups);
            if (counters[ 5] > 0) pbush.finish (pdata, pdata2, groupCount, groups);
            if (counters[ 1] > 0) paxis.finish (pdata, pdata2, groupCount, groups);
            
            // The beam, bar, rod, shear, solid, composite and shell classes come last. This fixed
            // order is not the order of the page chain.
            if (counters[19] > 0) pbeaml.finish(pdata, pdata2, groupCount, groups);
            if (counters[ 4] > 0) pbeam.finish (pdata, pdata2, groupCount, groups);
            if (counters[ 3] > 0) pbarl.finish (pdata, pdata2, groupCount, groups);
            if (counters[ 2] > 0) pbar.finish  (pdata, pdata2, groupCount, groups);
            if (counters[11] > 0) prod.finish  (pdata, pdata2, groupCount, groups);
            if (counters[12] > 0) pshear.finish(pdata, pdata2, groupCount, groups);
            if (counters[14] > 0) psolid.finish(pdata, pdata2, groupCount, groups);
            if (counters[ 6] > 0) pcomp.finish (pdata, pdata2, dvpData, groupCount, groups);
            if (counters[13] > 0) pshell.finish(pdata, pdata2, groupCount, groups);
        }
        realm.main();
    }

    /**
     * Runs when the trail starts. New mode resets the links, steps the color choice, makes sure a
     * usable MAT1 material exists and opens page 22. Edit mode builds the chain of property pages
     * from the selection and opens its first page.
     */
    protected void starting() {
        if (makingNew) {
            // Every property page gets no Next and GROUP_PAGE as Back. A new-group run is
            // therefore page 22 plus one property page, or plus two for beam and beam section
            // through pages 19 and 21.
            for (int i=0; i<nextPage.length; i++) {
                nextPage[i] = -1;
                prevPage[i] = GROUP_PAGE;
            }
            
            // Steps the color choice forward. From the last entry it wraps to index 1, not 0. From
            // an entry that has a mapped model index it moves one entry down. Otherwise it selects
            // index 0.
            if (colorList.isLastSelected()) {
                colorList.setSelectedIndex(1);
            }
            else if (colorList.getSelectedMappedIndex() > -1) {
                colorList.setSelectedIndex(colorList.getSelectedIndex() + 1);
            }
            else {
                colorList.setSelectedIndex(0);
            }
            
            // Ensure that there is a MAT1
            MaterialAccessor materials = Model.getMaterialAccessor();
            int              matCount  = materials.getCount();
            
            boolean metalFound = false;
            // A material counts only when its state is nonzero and its mclass is 1; the first
            // match ends the scan.
            for (int i=0; i<matCount; i++) {
                Material template = materials.getMaterial(i);
                if (template.state != 0 && template.mclass == 1) {
                    metalFound = true;
                    break;
                }
            }
            
            // When no match is found, a class 1 material is added as its own undo step. The empty
            // canceled() shown here does not remove it, so it remains even if this run is
            // cancelled.
            if (!metalFound) {
                Material template = new Material();
                template.mclass = 1;
                template.name   = "MAT1 (fix me)";

                int index = materials.getCount();  // New MAT1 index
                
                Model.undoOpen("New Material");
                materials.addItem(template, "");
                Model.undoClose();
                
                // Fixed defaults are written into slots 0 to 6 of the new material's data, at the
                // index captured before addItem.
                MaterialData data = new MaterialData();
                data.rval[0] =  207000f;
                data.rval[1] = -1.0E31f;
                data.rval[2] =  0.30f;
                data.rval[3] =  7.8e-9f;
                data.rval[4] = -1.0E31f;
                data.rval[5] = -1.0E31f;
                data.rval[6] = -1.0E31f;
                materials.setMaterialData(index, data);
            }
            
            // A new run always opens on the name and type page, with the current name selected so
            // typing replaces it.
            gotoPage(GROUP_PAGE);
            nameTextField.selectAll();
            nameTextField.requestFocus();
        }
        else {
            
            // Edit mode: the per-class counts of the current selection decide which pages join the
            // chain.
            counters = Model.getGroupSelectCounts();
            
            // The chain is built back to front. lastPage holds the page linked most recently, and
            // each class found puts its page in front of it. Classes tested later therefore come
            // earlier in the chain, so the shell page, tested last, is first whenever shells are
            // selected, and the class 18 page, tested first, is always the tail.
            int lastPage = -1;
            
            // Each present class follows the same steps: link its page, build its editor if
            // needed, and start it with the shared pdata plus a flag that is true when more than
            // one selected group has that class.
            if (counters[18] > 0) {
                nextPage[17] = lastPage;
                lastPage     = 17;
                
                if (pelash == null) {
                    pelash = new Pelash(pelashPanel);
                }
                pelash.start(pdata, counters[18] > 1);
            }
            
            if (counters[21] > 0) {
                nextPage[24] = lastPage;
                lastPage     = 24;
                
                if (pm2uu == null) {
                    // The same editor type serves classes 20 and 21 on separate panels; the number
                    // passed matches the class code each instance handles.
                    pm2uu = new Pk2uu(pm2uuPanel, 21);
                }
                pm2uu.start(pdata, counters[21] > 1);
            }
            
            if (counters[20] > 0) {
                nextPage[23] = lastPage;
                lastPage     = 23;
                
                if (pk2uu == null) {
                    pk2uu = new Pk2uu(pk2uuPanel, 20);
                }
                pk2uu.start(pdata, counters[20] > 1);
            }
            
            if (counters[17] > 0) {
                nextPage[16] = lastPage;
                lastPage     = 16;
                
                if (phbdy == null) {
                    phbdy = new Phbdy(phbdyPanel);
                }
                phbdy.start(pdata, counters[17] > 1);
            }
            
            if (counters[16] > 0) {
                nextPage[15] = lastPage;
                lastPage     = 15;
                
                if (pvisc == null) {
                    pvisc = new Pvisc(pviscPanel);
                }
                pvisc.start(pdata, counters[16] > 1);
            }
            
            if (counters[15] > 0) {
                nextPage[14] = lastPage;
                lastPage     = 14;
                
                if (pvector == null) {
                    pvector = new Pvector(pvectorPanel);
                }
                pvector.start(pdata, counters[15] > 1);
            }
            
            if (counters[9] > 0) {
                nextPage[13] = lastPage;
                lastPage     = 13;
                
                if (pelas == null) {
                    pelas = new Pelas(pelasPanel);
                }
                pelas.start(pdata, counters[9] > 1);
            }
            
            if (counters[8] > 0) {
                nextPage[12] = lastPage;
                lastPage     = 12;
                
                if (pdamp == null) {
                    pdamp = new Pdamp(pdampPanel);
                }
                pdamp.start(pdata, counters[8] > 1);
            }
            
            if (counters[7] > 0) {
                nextPage[11] = lastPage;
                lastPage     = 11;
                
                if (pconm3 == null) {
                    // Editors that can change a coordinate system get an adapter naming their own
                    // page, so page 18 can send the user back there.
                    pconm3 = new Pconm3(pconm3Panel, new CoordValueAdapter(CONM3_PAGE));
                }
                pconm3.start(pdata, counters[7] > 1);
            }
            
            if (counters[10] > 0) {
                nextPage[10] = lastPage;
                lastPage     = 10;
                
                if (pmass == null) {
                    pmass = new Pmass(pmassPanel);
                }
                pmass.start(pdata, counters[10] > 1);
            }
            
            if (counters[23] > 0) {
                nextPage[25] = lastPage;
                lastPage     = 25;
                
                if (pweld == null) {
                    pweld = new Pweld(pweldPanel);
                }
                pweld.start(pdata, counters[23] > 1);
            }
            
            if (counters[22] > 0) {
                nextPage[26] = lastPage;
                lastPage     = 26;
                
                if (pgap == null) {
                    pgap = new Pgap(pgapPanel);
                }
                pgap.start(pdata, counters[22] > 1);
            }
            
            if (counters[5] > 0) {
                nextPage[9] = lastPage;
                lastPage     = 9;
                
                if (pbush == null) {
                    pbush = new Pbush(pbushPanel);
                }
                pbush.start(pdata, counters[5] > 1);
            }
            
            if (counters[1] > 0) {
                nextPage[8] = lastPage;
                lastPage     = 8;
                
                if (paxis == null) {
                    paxis = new Paxis(paxisPanel);
                }
                paxis.start(pdata, counters[1] > 1);
            }
            
            if (counters[19] > 0) {
                nextPage[20] = lastPage;
                lastPage     = 20;
                
                if (pbeaml == null) {
                    // Beam section gets both of its panels: the first is shown on page 20 and the
                    // second on the advanced page 21.
                    pbeaml = new Pbeaml(pbeamlPanel, pbeamlPanel2);
                }
                pbeaml.start(pdata, counters[19] > 1);
            }
            
            if (counters[4] > 0) {
                nextPage[7] = lastPage;
                lastPage    = 7;
                
                if (pbeam == null) {
                    pbeam = new Pbeam(pbeamPanel, pbeamPanel2);
                }
                pbeam.start(pdata, counters[4] > 1);
            }
            
            if (counters[3] > 0) {
                nextPage[6] = lastPage;
                lastPage    = 6;
                
                if (pbarl == null) {
                    pbarl = new Pbarl(pbarlPanel);
                }
                pbarl.start(pdata, counters[3] > 1);
            }
            
            if (counters[2] > 0) {
                nextPage[5] = lastPage;
                lastPage    = 5;
                
                if (pbar == null) {
                    pbar = new Pbar(pbarPanel);
                }
                pbar.start(pdata, counters[2] > 1);
            }
            
            if (counters[11] > 0) {
                nextPage[4] = lastPage;
                lastPage    = 4;
                
                if (prod == null) {
                    prod = new Prod(prodPanel);
                }
                prod.start(pdata, counters[11] > 1);
            }
            
            if (counters[12] > 0) {
                nextPage[3] = lastPage;
                lastPage    = 3;
                
                if (pshear == null) {
                    pshear = new Pshear(pshearPanel);
                }
                pshear.start(pdata, counters[12] > 1);
            }
            
            if (counters[14] > 0) {
                nextPage[2] = lastPage;
                lastPage    = 2;
                
                if (psolid == null) {
                    psolid = new Psolid(psolidPanel, new CoordValueAdapter(SOLID_PAGE));
                }
                psolid.start(pdata, counters[14] > 1);
            }
            
            if (counters[6] > 0) {
                nextPage[1] = lastPage;
                lastPage    = 1;
                
                if (pcomp == null) {
                    pcomp = new Pcomp(pcompPanel);
                }
                // Composite start also takes dvpData, which finished() later passes back to the
                // same editor.
                pcomp.start(pdata, dvpData, counters[6] > 1);
            }
            
            // Example: counters[13] = 2 and counters[11] = 1, all others 0. The rod block already
            // set nextPage[4] = -1 and lastPage = 4. Here nextPage[0] becomes 4 and lastPage
            // becomes 0, and pshell.start receives true because two shell groups are selected.
            if (counters[13] > 0) {
                nextPage[0] = lastPage;
                lastPage    = 0;
                
                if (pshell == null) {
                    pshell = new Pshell(pshellPanel, new CoordValueAdapter(SHELL_PAGE));
                }
                pshell.start(pdata, counters[13] > 1);
            }
            
            prevPage[lastPage] = -1;   // First page of the chain has no predecessor
            
            // Walks the chain from its head and points each successor's prevPage back at its
            // predecessor. In the example, i = 0 sets prevPage[4] = 0; at i = 4 nextPage is -1, so
            // the loop ends.
            for (int i=lastPage; i>-1; i=nextPage[i]) {
                if (nextPage[i] > -1)
                    prevPage[nextPage[i]] = i;
            }
            // Shows the head of the chain, the one page whose prevPage is -1.
            gotoPage(lastPage);
        }
    }

    /**
     * Bridges an editor's coordinate-system request to page 18. It stores the value to edit and
     * the page to come back to in the trail's shared fields, then switches pages, so a single page
     * 18 serves pages 0, 2 and 11.
     */
    private class CoordValueAdapter implements CoordValueListener {
        private int returnPage;
        public CoordValueAdapter(int page) {
            returnPage = page;
        }
        public void changeCoord(CoordValue value) {
            currentCoordValue = value;
            coordReturnPage = returnPage;
            gotoPage(COORD_PAGE);
        }
    }
    
    
    /**
     * Widgets shared by the constructor, page 22 and finished() for a new group's name, type,
     * color and note, plus the coordinate chooser shown on page 18.
     */
    private JPanel            namePanel;
    private JTextField        nameTextField;
    private JPanel            buttonPanel;
    private GenericListPanel  colorList;
    private AnnotationPanel   annoPanel;
    private GroupTypeValue    groupType;
    private CoordSelectPanel  coordPanel;
    
    /**
     * The CoordValue being edited on page 18. CoordValueAdapter sets it, and the chooser's
     * selectionMaybeChanged() writes into it.
     */
    private CoordValue        currentCoordValue;
    /**
     * The page that page 18 returns to, whichever direction the user leaves in.
     */
    private int               coordReturnPage;
    
    /**
     * Name, type, color and note page that opens every new-group run; leaving it jumps to the
     * property page for the chosen type.
     */
    private class Page22
    extends AbstractTrailPage {
        
        /**
         * Lays out the name row at the top, the type grid above the color list in the center, and
         * the annotation at the bottom.
         */
        public Page22() {
            super(new AnnoBorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

            add(namePanel, BorderLayout.NORTH);

            JPanel panel = new JPanel(new BorderLayout());
            panel.add(buttonPanel, BorderLayout.NORTH);
            panel.add(colorList,   BorderLayout.CENTER);
            
            add(panel, BorderLayout.CENTER);

            add(annoPanel, BorderLayout.SOUTH);
        }
        
        /**
         * Refreshes the color list on every showing. Back is off because this page opens the run,
         * and Next and Finish depend on a color being selected.
         */
        public void willShow() {
            super.willShow();
            
            colorList.listUpdated();
            
            setBackEnabled(false);
            setNextEnabled(!colorList.isSelectionEmpty());
            setFinishEnabled(!colorList.isSelectionEmpty());
        }
        
        /**
         * The direction is ignored. Any departure builds the editor for the selected type if
         * needed and jumps to that type's page. For example, type 19 builds pbeaml with both
         * section panels and goes to page 20. An unmatched code leaves the target at GROUP_PAGE,
         * so the trail stays here.
         */
        public void leaving(int direction) {
            int gotoPage = GROUP_PAGE;
            switch (groupType.getValue()) {
                case  1: if (paxis == null) {
                    paxis = new Paxis(paxisPanel);
                }
                gotoPage = AXIS_PAGE;
                break;

                case  2: if (pbar == null) {
                    pbar = new Pbar(pbarPanel);
                }
                gotoPage = BAR_PAGE;
                break;

                case  3: if (pbarl == null) {
                    pbarl = new Pbarl(pbarlPanel);
                }
                gotoPage = BARL_PAGE;
                break;
                
                case  4: if (pbeam == null) {
                    pbeam = new Pbeam(pbeamPanel, pbeamPanel2);
                }
                gotoPage = BEAM_PAGE;
                break;
                
                case  5: if (pbush == null) {
                    pbush = new Pbush(pbushPanel);
                }
                gotoPage = BUSH_PAGE;
                break;
                
                case  6: if (pcomp == null) {
                    pcomp = new Pcomp(pcompPanel);
                }
                gotoPage = COMP_PAGE;
                break;
                
                case  7: if (pconm3 == null) {
                    pconm3 = new Pconm3(pconm3Panel, new CoordValueAdapter(CONM3_PAGE));
                }
                gotoPage = CONM3_PAGE;
                break;
                
                case  8: if (pdamp == null) {
                    pdamp = new Pdamp(pdampPanel);
                }
                gotoPage = DAMP_PAGE;
                break;
                
                case  9: if (pelas == null) {
                    pelas = new Pelas(pelasPanel);
                }
                gotoPage = ELAS_PAGE;
                break;
                
                case 10: if (pmass == null) {
                    pmass = new Pmass(pmassPanel);
                }
                gotoPage = MASS_PAGE;
                break;
                
                case 11: if (prod == null) {
                    prod = new Prod(prodPanel);
                }
                gotoPage = ROD_PAGE;
                break;
                
                case 12: if (pshear == null) {
                    pshear = new Pshear(pshearPanel);
                }
                gotoPage = SHEAR_PAGE;
                break;
                
                case 13: if (pshell == null) {
                    pshell = new Pshell(pshellPanel, new CoordValueAdapter(SHELL_PAGE));
                }
                gotoPage = SHELL_PAGE;
                break;

                case 14: if (psolid == null) {
                    psolid = new Psolid(psolidPanel, new CoordValueAdapter(SOLID_PAGE));
                }
                gotoPage = SOLID_PAGE;
                break;
                
                case 15: if (pvector == null) {
                    pvector = new Pvector(pvectorPanel);
                }
                gotoPage = VECTOR_PAGE;
                break;
                
                case 16: if (pvisc == null) {
                    pvisc = new Pvisc(pviscPanel);
                }
                gotoPage = VISC_PAGE;
                break;
                
                case 17: if (phbdy == null) {
                    phbdy = new Phbdy(phbdyPanel);
                }
                gotoPage = HBDY_PAGE;
                break;
                
                case 18: if (pelash == null) {
                    pelash = new Pelash(pelashPanel);
                }
                gotoPage = ELASH_PAGE;
                break;
                
                case 19: if (pbeaml == null) {
                    pbeaml = new Pbeaml(pbeamlPanel, pbeamlPanel2);
                }
                gotoPage = BEAML_PAGE;
                break;
                
                case 20: if (pk2uu == null) {
                    pk2uu = new Pk2uu(pk2uuPanel, 20);
                }
                gotoPage = K2UU_PAGE;
                break;
                
                case 21: if (pm2uu == null) {
                    pm2uu = new Pk2uu(pm2uuPanel, 21);
                }
                gotoPage = M2UU_PAGE;
                break;
                
                case 22: if (pgap == null) {
                    pgap = new Pgap(pgapPanel);
                }
                gotoPage = GAP_PAGE;
                break;
                
                case 23: if (pweld == null) {
                    pweld = new Pweld(pweldPanel);
                }
                gotoPage = WELD_PAGE;
                break;
            }
            gotoPage(gotoPage);
        }
    }

    /**
     * Shell editor, null until first needed and kept for later runs; the other editors below
     * follow the same rule.
     */
    private JPanel            pshellPanel;
    private Pshell            pshell      = null;
    
    /**
     * Shell property page. Its willShow() and leaving() follow the pattern shared by most property
     * pages.
     */
    private class Page0
    extends AbstractTrailPage {
        
        public Page0() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pshellPanel, BorderLayout.NORTH);
        }
        
        /**
         * Assumes pshell was built before the page is shown, as starting() and Page22.leaving()
         * ensure. Back and Next follow the chain links, and Finish is always on so the user can
         * finish from any page.
         */
        public void willShow() {
            super.willShow();
            pshell.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        /**
         * Positive and negative directions move along the chain; a zero direction selects no page
         * here.
         */
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    private JPanel            pcompPanel;
    private Pcomp             pcomp       = null;
    
    /**
     * Composite page, class 6. It places its panel in the center rather than at the top.
     */
    private class Page1
    extends AbstractTrailPage {
        
        public Page1() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pcompPanel, BorderLayout.CENTER);
        }
        
        public void willShow() {
            super.willShow();
            pcomp.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    
    private JPanel            psolidPanel;
    private Psolid            psolid      = null;
    
    /**
     * Solid page, class 14. Its editor can go to page 18 and come back through
     * CoordValueAdapter(SOLID_PAGE).
     */
    private class Page2
    extends AbstractTrailPage {
        
        public Page2() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(psolidPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            psolid.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    
    private JPanel            pshearPanel;
    private Pshear            pshear      = null;

    /**
     * Shear panel page, class 12, with the shell page's chain navigation.
     */
    private class Page3
    extends AbstractTrailPage {
        
        public Page3() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pshearPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            pshear.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    
    private JPanel            prodPanel;
    private Prod              prod        = null;

    /**
     * Rod page, class 11. In the edit example above it is the chain's tail, so Next is disabled.
     */
    private class Page4
    extends AbstractTrailPage {
        
        public Page4() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(prodPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            prod.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    
    private JPanel            pbarPanel;
    private Pbar              pbar        = null;

    /**
     * Bar page, class 2.
     */
    private class Page5
    extends AbstractTrailPage {
        
        public Page5() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pbarPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            pbar.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    private JPanel            pbarlPanel;
    private Pbarl             pbarl       = null;

    /**
     * Bar section page, class 3.
     */
    private class Page6
    extends AbstractTrailPage {
        
        public Page6() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pbarlPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            pbarl.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    /**
     * Beam uses two panels: the main one on page 7 and the advanced one on page 19.
     */
    private JPanel            pbeamPanel;
    private JPanel            pbeamPanel2;
    private Pbeam             pbeam       = null;

    private class Page7
    extends AbstractTrailPage {
        
        public Page7() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pbeamPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            pbeam.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            // Next is always on because page 19 always follows; Back still uses the chain.
            setNextEnabled(true);
            setFinishEnabled(true);
        }
        
        /**
         * Forward always goes to the advanced beam page, which then continues the chain on
         * BEAM_PAGE's behalf.
         */
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(19);   // Advanced beam properties
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    /**
     * Advanced beam page outside the chain arrays; it borrows BEAM_PAGE's links. In new mode
     * nextPage[BEAM_PAGE] is -1, so Next is disabled and Finish is the way out.
     */
    private class Page19
    extends AbstractTrailPage {
        
        public Page19() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pbeamPanel2, BorderLayout.CENTER);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(true);
            setNextEnabled(nextPage[BEAM_PAGE] > -1);
            setFinishEnabled(true);
        }
        
        /**
         * Back returns directly to page 7. The page after the beam has BEAM_PAGE as its prevPage,
         * so Back from that page also lands on page 7, not on page 19.
         */
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[BEAM_PAGE]);
            }
            else if (direction < 0) {
                gotoPage(BEAM_PAGE);
            }
        }
    }
    
    private JPanel            pbeamlPanel;
    private JPanel            pbeamlPanel2;
    private Pbeaml            pbeaml      = null;
    
    /**
     * Beam section page, class 19. Like the beam page, it always continues forward to its advanced
     * page 21.
     */
    private class Page20
    extends AbstractTrailPage {
        
        public Page20() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pbeamlPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            pbeaml.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(true);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(21);   // Advanced beam sections
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    /**
     * Advanced beam section page, which borrows BEAML_PAGE's links just as page 19 borrows
     * BEAM_PAGE's.
     */
    private class Page21
    extends AbstractTrailPage {
        
        public Page21() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pbeamlPanel2, BorderLayout.CENTER);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(true);
            setNextEnabled(nextPage[BEAML_PAGE] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[BEAML_PAGE]);
            }
            else if (direction < 0) {
                gotoPage(BEAML_PAGE);
            }
        }
    }
    
    private JPanel            paxisPanel;
    private Paxis             paxis       = null;

    /**
     * Axisymmetric page, class 1.
     */
    private class Page8
    extends AbstractTrailPage {
        
        public Page8() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(paxisPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            paxis.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    
    private JPanel            pbushPanel;
    private Pbush             pbush       = null;

    private class Page9
    extends AbstractTrailPage {
        
        public Page9() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pbushPanel, BorderLayout.NORTH);
        }
        
        /**
         * Only sets the buttons from the chain; this page calls no editor refresh before display.
         */
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    
    private JPanel            pmassPanel;
    private Pmass             pmass       = null;

    /**
     * Scalar mass page, class 10.
     */
    private class Page10
    extends AbstractTrailPage {
        
        public Page10() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pmassPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    
    
    private JPanel            pconm3Panel;
    private Pconm3            pconm3      = null;

    /**
     * CONM3 page, class 7. Its editor returns here from page 18 through
     * CoordValueAdapter(CONM3_PAGE).
     */
    private class Page11
    extends AbstractTrailPage {
        
        public Page11() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pconm3Panel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    private JPanel            pdampPanel;
    private Pdamp             pdamp       = null;

    /**
     * Scalar damper page, class 8.
     */
    private class Page12
    extends AbstractTrailPage {
        
        public Page12() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pdampPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    
    private JPanel            pelasPanel;
    private Pelas             pelas       = null;

    /**
     * Scalar elastic page, class 9.
     */
    private class Page13
    extends AbstractTrailPage {
        
        public Page13() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pelasPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    
    private JPanel            pvectorPanel;
    private Pvector           pvector     = null;
    
    /**
     * Vector elastic page, class 15.
     */
    private class Page14
    extends AbstractTrailPage {
        
        public Page14() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pvectorPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    
    private JPanel            pviscPanel;
    private Pvisc             pvisc       = null;

    /**
     * Viscous damper page, class 16.
     */
    private class Page15
    extends AbstractTrailPage {
        
        public Page15() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pviscPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    private JPanel            phbdyPanel;
    private Phbdy             phbdy       = null;

    /**
     * Heat boundary page, class 17. It refreshes its editor's lists before display.
     */
    private class Page16
    extends AbstractTrailPage {
        
        public Page16() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(phbdyPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            phbdy.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    private JPanel            pelashPanel;
    private Pelash            pelash      = null;
    
    /**
     * Scalar conductivity page, class 18. Because starting() tests this class first, this page is
     * the tail of any chain it appears in.
     */
    private class Page17
    extends AbstractTrailPage {
        
        public Page17() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pelashPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }

    /**
     * Coordinate system page outside the chain; it always returns to the page recorded in
     * coordReturnPage.
     */
    private class Page18
    extends AbstractTrailPage {
        
        public Page18() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(coordPanel, BorderLayout.CENTER);
        }
        
        /**
         * The flavor comes from the value being edited and is set before the panel's own
         * willShow(). The index is read before that refresh and restored after it, so the stored
         * value survives if the refresh fires selectionMaybeChanged().
         */
        public void willShow() {
            coordPanel.setFlavor(currentCoordValue.getFlavor());
            int index = currentCoordValue.getValue();
            coordPanel.willShow();
            coordPanel.setSelectedMappedIndex(index);
            
            setBackEnabled(true);
            // Next and Back both lead back to the requesting page; Finish stays available.
            setNextEnabled(true);
            setFinishEnabled(true);
        }
        
        /**
         * Either direction returns to the requesting page; the chosen index is already stored in
         * currentCoordValue.
         */
        public void leaving(int direction) {
            if (direction != 0) {
                gotoPage(coordReturnPage);
            }
        }
    }
    
    private JPanel            pk2uuPanel;
    private Pk2uu             pk2uu       = null;
    
    /**
     * K2UU page, class 20.
     */
    private class Page23
    extends AbstractTrailPage {
        
        public Page23() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pk2uuPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    private JPanel            pm2uuPanel;
    private Pk2uu             pm2uu       = null;
    
    /**
     * M2UU page, class 21, served by a second Pk2uu instance.
     */
    private class Page24
    extends AbstractTrailPage {
        
        public Page24() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pm2uuPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    private JPanel            pweldPanel;
    private Pweld             pweld       = null;
    
    /**
     * Weld page, class 23, on page 25.
     */
    private class Page25
    extends AbstractTrailPage {
        
        public Page25() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pweldPanel, BorderLayout.NORTH);
        }
        
        public void willShow() {
            super.willShow();
            pweld.listUpdated();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
    
    private JPanel            pgapPanel;
    private Pgap              pgap        = null;
    
    /**
     * Gap page, class 22, on page 26; class and page order are swapped relative to the weld page.
     */
    private class Page26
    extends AbstractTrailPage {
        
        public Page26() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(pgapPanel, BorderLayout.NORTH);
        }
        
        /**
         * Last page in registration order, with the same chain-driven buttons as the other
         * property pages.
         */
        public void willShow() {
            super.willShow();
            setBackEnabled(prevPage[visiblePage] > -1);
            setNextEnabled(nextPage[visiblePage] > -1);
            setFinishEnabled(true);
        }
        
        public void leaving(int direction) {
            if (direction > 0) {
                gotoPage(nextPage[visiblePage]);
            }
            else if (direction < 0) {
                gotoPage(prevPage[visiblePage]);
            }
        }
    }
}
