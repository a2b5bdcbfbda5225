/*
 * Edits the design-variable assignments of the selected composite-layup groups (class 6). It
 * covers three property-wide values and a scrollable list of per-ply thickness and angle entries.
 * start reads the stored property and design-variable records of the selected groups into the
 * field widgets and into an edit list of Layer objects. finish stops editing and writes the
 * choices back to each selected class-6 group: one primary record, one record per ply, then
 * finishDvPropData. The multiple flag given to start is kept in a field that both start and the
 * nested LayerPanel read, and it decides whether the replace-all check box appears.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.FontGlobals;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.Material;
import evneria.ds21.PropertyData;

public class DvPcomp {

    
    /**
     * One ply's state as held in the edit list. thick and theta are design-variable values, -1
     * when none is assigned, and the two flags record whether the user picked that value for
     * writing. thickND and thetaND are the ply's not-designed values, -1.0e31f when the property
     * has no record for this ply, and mat is a material index or -1.
     */
    private class Layer {
        public int thick;
        public int theta;
        public boolean thickIsSelected;
        public boolean thetaIsSelected;
        public float thickND;
        public float thetaND;
        public int mat;
    }

    /**
     * Swing panel that both draws a list row and edits one, using separate instances; setCell
     * pushes a Layer into the widgets and getCell pulls the widgets back into a Layer.
     */
    private class LayerPanel extends Responder 
                             implements EditListCell , EditListCellRenderer {
        /**
         * Not-designed values and material are display-only, so they are kept here between setCell
         * and getCell and copied back unchanged.
         */
        private float          thickND;
        private float          thetaND;
        private int            mat;
        private DesignVariableValue thick;
        private DesignVariableValue theta;
        private JLabel                       label;
        private JLabel                       matLabel;

        public LayerPanel() {
            super(new BorderLayout());

            // Two-column grid with captions on the left and values on the right; rows are added in
            // pairs below.
            JPanel gridpanel = new Responder(new GridLayout(0,2,2,2));
            gridpanel.setBorder(
              BorderFactory.createEmptyBorder(3,5,3,2));

            JLabel lb     = new JLabel();
            lb.setFont(FontGlobals.dialog11);          
            lb.setText("Material:");
            gridpanel.add(lb);                                            

            matLabel     = new JLabel();
            matLabel.setFont(FontGlobals.dialog11);          
            gridpanel.add(matLabel);                                            

            thick     = new DesignVariableValue("Thickness:",4);
            theta     = new DesignVariableValue("Angle:",4);
            gridpanel.add(thick.getLabelComponent());
            gridpanel.add(thick.getValueComponent());
            gridpanel.add(theta.getLabelComponent());
            gridpanel.add(theta.getValueComponent());

            add(gridpanel, BorderLayout.CENTER);

            // Header above the grid, filled by setCell with the one-based layer number.
            label = new JLabel();
            label.setFont(FontGlobals.dialog10);          
            label.setHorizontalAlignment(SwingConstants.CENTER);
            add(label, BorderLayout.NORTH);

            JSeparator sep = new JSeparator();
            add(sep, BorderLayout.SOUTH);
        }

        /**
         * A value that is not a Layer leaves the widgets as they were and only refreshes the
         * header. A negative material index shows an empty material label instead of looking a
         * material up.
         */
        private void setCell(Object value, int index) {
            if (value instanceof Layer) {
                if(((Layer) value).mat > -1) {
                    Material material =  Model.getMaterialAccessor().getMaterial(((Layer) value).mat);
                    matLabel.setText(material.toString());
                } else {
                    matLabel.setText("");
                }

                thick.setNotDesignedValue(((Layer) value).thickND);
                theta.setNotDesignedValue(((Layer) value).thetaND);
                // multiple here is the enclosing DvPcomp's field set by start, so every cell
                // follows the same single or multiple-group mode.
                thick.setMultiple(multiple);
                theta.setMultiple(multiple);
                thick.setValue(((Layer) value).thick);
                theta.setValue(((Layer) value).theta);
                thick.setSelected(((Layer) value).thickIsSelected);
                theta.setSelected(((Layer) value).thetaIsSelected);
                thickND = ((Layer) value).thickND;
                thetaND = ((Layer) value).thetaND;
                mat  = ((Layer) value).mat;
            }
            label.setText("Layer " + String.valueOf(index));
        }

        /**
         * Only thick, theta and their selection flags come from the widgets; the ND values and
         * material are the copies taken by the last setCell, so an edit cannot change them.
         */
        public void getCell(Object target) {
            if (target instanceof Layer) {
                ((Layer) target).thick    = thick.getValue();
                ((Layer) target).theta    = theta.getValue();
                ((Layer) target).thickIsSelected  = thick.isSelected();
                ((Layer) target).thetaIsSelected  = theta.isSelected();
                ((Layer) target).thickND  = thickND;
                ((Layer) target).thetaND  = thetaND;
                ((Layer) target).mat      = mat;
            }
        }

        /**
         * Called by the EditList when an edit is committed; editLayer copies the result into the
         * model entry in place.
         */
        public void editCell(EditListCellEditor editor) {
            editLayer(editor);
        }


        public void listUpdated() {
            thick.listUpdated();
            theta.listUpdated();   
        }       
        
        /**
         * entry is zero-based and the header shows entry+1, so the first row reads "Layer 1".
         */
        public void prepareCell(EditList list, Object value,
                                int entry, boolean isSelected) {
            setCell( value , entry+1 );
            if ( isSelected ) {
                setBackground(list.getSelectionBackground());
            } else {
                setBackground(list.getBackground());
            }
        }

        public Component getCellComponent() {
            return this;
        }
    
        /**
         * The same panel draws every row, so prepareCell has to reset the widgets and the
         * background for each entry.
         */
        public Component getRendererComponent(EditList list, Object value,
                                              int entry, boolean isSelected) {

            prepareCell(list, value, entry, isSelected);
            return getCellComponent();
        }
    }

    //----------------------------------------
    // remaining data members of DvPcomp
    //----------------------------------------
    private DesignVariableValue     z0=null;
    private DesignVariableValue     nsm;
    private DesignVariableValue     ge;
    private JCheckBox                multipleCB;
    private EditList                 editList;
    private DefaultEditListModel     editListModel;
    /**
     * Copy of start's multiple argument; LayerPanel.setCell reads it when cells are drawn.
     */
    private boolean                  multiple;
    /**
     * Scratch Layer reused by start while it fills the list, and also handed to the EditList;
     * addLayer copies it so list entries never share this object.
     */
    private Layer                    ply;		  /* Structure defining pcomp layers */

    /*-----------------------------------------------------------------------
      Routine:      DvPcomp.constructor
     -----------------------------------------------------------------------*/
    public DvPcomp(JPanel dataPanel) {

        // Captions and value widgets sit in two single-column grids whose rows line up, because
        // each field adds one row to both.
        JPanel propPan = new Responder(new GridLayout(1,0));
        JPanel labels = new JPanel(new GridLayout(0,1,0,2));
        JPanel values = new Responder(new GridLayout(0,1,0,2));

        z0  = new DesignVariableValue("Z0:",4);
        labels.add(z0.getLabelComponent());
        values.add(z0.getValueComponent());

        nsm = new DesignVariableValue("Nonstructural Mass:",4);
        labels.add(nsm.getLabelComponent());
        values.add(nsm.getValueComponent());

        ge  = new DesignVariableValue("GE:",4);
        labels.add(ge.getLabelComponent());
        values.add(ge.getValueComponent());

        multipleCB = new JCheckBox();
        multipleCB.setText("Replace all thickness & angles");
        multipleCB.setFont(FontGlobals.dialog11);
        labels.add(multipleCB);
        // Empty filler keeps the value column in step with the check box row.
        values.add(new JPanel());

        propPan.add(labels);
        propPan.add(values);

        ply = new Layer();
        editListModel = new DefaultEditListModel();
        // Two separate LayerPanel instances are handed to the list, so the panel that draws rows
        // and the one holding an edit in progress do not share widgets.
        editList = 
          new EditList(editListModel, new LayerPanel(), ply, new LayerPanel());

        ScrollPaneResponder editListScroll = new ScrollPaneResponder();
        editListScroll.setViewportView(editList);
        editListScroll.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        editListScroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // Added with NORTH and CENTER constraints, so dataPanel is expected to use a BorderLayout.
        dataPanel.add(propPan, BorderLayout.NORTH);
        dataPanel.add(editListScroll, BorderLayout.CENTER);
        dataPanel.validate();
    }

    /*-----------------------------------------------------------------------
      Routine:      DvPcomp.start
     -----------------------------------------------------------------------*/
    public void start(PropertyData pData,
                      DvPropData   dpData,
                      boolean      multiple)  {

        // Rebuilds the whole form from the current group selection; earlier list contents are
        // discarded.
        GroupAccessor grpAcc = Model.getGroupAccessor();
        editListModel.clear();
        this.multiple=multiple;

        int grpCount = Model.getGroupSelectCount();
        int [] grpList = Model.getSelectedGroups();

        //----- See if any sizing properties are selected
        int numXXr   = 0;
        int sizGrp   = -1;
        int sizGrpXX = 0;
        int nonSizGrp = -1;
        // Scans the selected class-6 groups. nonSizGrp is the first of them, numXXr is the largest
        // ply count (ival[7]), and sizGrp is the sizing group with the most plies, with the first
        // one winning ties. Example: A is sizing with 3 plies, B non-sizing with 4, C sizing with
        // 5, giving nonSizGrp A, numXXr 5 and sizGrp C.
        for (int i=0; i < grpCount; i++) {
            int grp = grpList[i];
            if (grpAcc.getGroup(grp).pclass == 6) {
                if(nonSizGrp < 0)
                    nonSizGrp = grp;
                // getPropertyData fills pData for this group, so the ival[7] values below belong
                // to it.
                grpAcc.getPropertyData(grp,pData);
                // get maximum #layers
                if(numXXr < pData.ival[7])
                    numXXr = pData.ival[7];
                // check for sizing properties
                if(grpAcc.getSizing(grp))
                  if (sizGrpXX < pData.ival[7]) {
                    sizGrpXX = pData.ival[7];
                    sizGrp = grp;
                  }
            }
        }

        // Not-designed values come from nonSizGrp's property record (rval 0, 1, 4) and design
        // variables from sizGrp's primary record (ival 0, 1, 4), which may be two different
        // groups.
        if (sizGrp > -1) {
            int i=0;
            boolean dpmore = grpAcc.getDvPropData(sizGrp,dpData);
            boolean pmore   = grpAcc.getPropertyData(nonSizGrp,pData);
            z0.setNotDesignedValue(pData.rval[0]);
            nsm.setNotDesignedValue(pData.rval[1]);
            ge.setNotDesignedValue(pData.rval[4]);
            z0.setValue(dpData.ival[0]);
            nsm.setValue(dpData.ival[1]);
            ge.setValue(dpData.ival[4]);
            // Adds one layer per further design-variable record of sizGrp. dpmore is updated
            // before the record is used, so the record just read is added and the loop ends after
            // the one reported as last. Ply not-designed values and material come from nonSizGrp's
            // ply records while they last, then from the -1.0e31f and -1 sentinels.
            for( ; dpmore; i++) {
                dpmore = grpAcc.getMoreDvPropData(sizGrp,dpData);
                if(pmore) {
                    pmore  = grpAcc.getMorePropertyData(nonSizGrp,pData);
                    ply.thickND   = pData.rval[1];
                    ply.thetaND   = pData.rval[2];
	            ply.mat   = pData.ival[0];
                } else {
                    ply.thickND   = -1.0e31f;
                    ply.thetaND   = -1.0e31f;
	            ply.mat   = -1;
                }
                ply.thick  = dpData.ival[1];
                ply.theta  = dpData.ival[2];
                ply.thickIsSelected  = false;
                ply.thetaIsSelected  = false;
                addLayer(ply);
            }
            // Pads the list with unassigned layers up to numXXr rows. Example: sizGrp yields 3 ply
            // records and numXXr is 5, so rows 4 and 5 get thick and theta -1.
            for(; i < numXXr; i++) {
                if(pmore) {
                    pmore  = grpAcc.getMorePropertyData(nonSizGrp,pData);
                    ply.thickND   = pData.rval[1];
                    ply.thetaND   = pData.rval[2];
	            ply.mat   = pData.ival[0];
                } else {
                    ply.thickND   = -1.0e31f;
                    ply.thetaND   = -1.0e31f;
	            ply.mat   = -1;
                }
                ply.thick    = -1;
                ply.theta    = -1;
                ply.thickIsSelected  = false;
                ply.thetaIsSelected  = false;
                addLayer(ply);
            }
        }  else {
            // With no sizing group the design variables start blank (-1), and the list gets numXXr
            // layers that carry only not-designed values and material.
            int i=0;
            boolean pmore   = grpAcc.getPropertyData(nonSizGrp,pData);
            z0.setNotDesignedValue(pData.rval[0]);
            nsm.setNotDesignedValue(pData.rval[1]);
            ge.setNotDesignedValue(pData.rval[4]);
            z0.setValue(-1);
            nsm.setValue(-1);
            ge.setValue(-1);
            for( ; i < numXXr; i++) {
                if(pmore) { 
                    pmore  = grpAcc.getMorePropertyData(nonSizGrp,pData);
                    ply.thickND   = pData.rval[1];
                    ply.thetaND   = pData.rval[2];
	            ply.mat   = pData.ival[0];
                } else {
                    ply.thickND   = -1.0e31f;
                    ply.thetaND   = -1.0e31f;
	            ply.mat   = -1;
                }
                ply.thick    = -1;
                ply.theta    = -1;
                ply.thickIsSelected  = false;
                ply.thetaIsSelected  = false;
                addLayer(ply);
            }
        }
        // An edit left open from the earlier selection is dropped rather than written into the
        // freshly built list, then the list is told to redraw.
        editList.cancelEditing();
        editList.contentsChanged(true);
        z0.setMultiple(multiple);
        nsm.setMultiple(multiple);
        ge.setMultiple(multiple);
        // The replace-all box is shown only for a multiple selection and starts unchecked; finish
        // tests both its visibility and its state.
        multipleCB.setVisible(multiple);
        multipleCB.setSelected(false);
    }

    /*-----------------------------------------------------------------------
      Routine:      DvPcomp.finish
     -----------------------------------------------------------------------*/
    public void finish(PropertyData pData,
                       DvPropData   dpData,
                       DvPropData   dpDataPlies)
    /*** pData is a temp buffers ***/               {

        GroupAccessor grpAcc = Model.getGroupAccessor();
        // Commits an edit in progress to the model before its Layers are read below.
        editList.stopEditing();
        int grpCount = Model.getGroupSelectCount();
        int [] grpList = Model.getSelectedGroups();

        //----- Apply sizing properties to selected groups
        for (int i=0; i < grpCount ; i++) {
            int grp = grpList[i];
            // Only class-6 groups are written; other groups in the selection are left untouched.
            if (grpAcc.getGroup(grp).pclass == 6) {

                grpAcc.getPropertyData(grp,pData);
                // Ply count of this group. start built the list with as many rows as the largest
                // ply count, so get(j) relies on the selection being the one start saw.
                int nplies = pData.ival[7];

                // For a sizing group the stored primary record is the baseline, and only fields
                // whose widget is selected are overwritten.
                if (grpAcc.getSizing(grp)) {
                    grpAcc.getDvPropData(grp,dpData);
                    dpData.copyTo(dpDataPlies);
                    if (z0.isSelected())
                        dpDataPlies.ival[0] = z0.getValue();
                    if (nsm.isSelected())
                        dpDataPlies.ival[1] = nsm.getValue();
                    if (ge.isSelected())
                        dpDataPlies.ival[4] = ge.getValue();
                    grpAcc.setDvPropData(grp,dpDataPlies);
                    // Plies
                    if (multipleCB.isVisible() && !multipleCB.isSelected()) {
                        int layerTotal=editListModel.size();
                        for (int j=0; j<nplies; j++) {
                        grpAcc.getMoreDvPropData(grp,dpData);
                          dpData.copyTo(dpDataPlies);
                          Layer lay = (Layer) editListModel.get(j);
                            // The first field of each written ply record is set to 1, in all four
                            // ply loops.
                            dpDataPlies.ival[0] = 1;
                            if (lay.thickIsSelected)
                                dpDataPlies.ival[1] = lay.thick;
                            if (lay.thetaIsSelected)
                                dpDataPlies.ival[2] = lay.theta;
                            grpAcc.setMoreDvPropData(grp,dpDataPlies);
                        }
                    } else {
                        int layerTotal=editListModel.size();
                        for (int j=0; j<nplies; j++) {
                          Layer lay = (Layer) editListModel.get(j);
                          dpDataPlies.ival[0] = 1;
                          dpDataPlies.ival[1] = lay.thick;
                          dpDataPlies.ival[2] = lay.theta;
                          grpAcc.setMoreDvPropData(grp,dpDataPlies);
                        }
                    }
                } else {
                    // A non-sizing group has no stored record to keep, so the three property-wide
                    // fields start at -1 and only selected widgets fill them.
                    dpDataPlies.ival[0] = -1;
                    dpDataPlies.ival[1] = -1;
                    dpDataPlies.ival[4] = -1;
                    if (z0.isSelected())
                        dpDataPlies.ival[0] = z0.getValue();
                    if (nsm.isSelected())
                        dpDataPlies.ival[1] = nsm.getValue();
                    if (ge.isSelected())
                        dpDataPlies.ival[4] = ge.getValue();
                    grpAcc.setDvPropData(grp,dpDataPlies);
                    // Plies
                    if (multipleCB.isVisible() && !multipleCB.isSelected()) {
                        int layerTotal=editListModel.size();
                        for (int j=0; j<nplies; j++) {
                          Layer lay = (Layer) editListModel.get(j);
                            dpDataPlies.ival[0] = 1;
                            dpDataPlies.ival[1] = -1;
                            dpDataPlies.ival[2] = -1;
                            if (lay.thickIsSelected)
                                dpDataPlies.ival[1] = lay.thick;
                            if (lay.thetaIsSelected)
                                dpDataPlies.ival[2] = lay.theta;
                            grpAcc.setMoreDvPropData(grp,dpDataPlies);
                        }
                    } else {
                        int layerTotal=editListModel.size();
                        for (int j=0; j<nplies; j++) {
                          Layer lay = (Layer) editListModel.get(j);
                          dpDataPlies.ival[0] = 1;
                          dpDataPlies.ival[1] = lay.thick;
                          dpDataPlies.ival[2] = lay.theta;
                          grpAcc.setMoreDvPropData(grp,dpDataPlies);
                        }
                    }
                }
                // Ends this group's write sequence after the primary record and all ply records
                // are set.
                grpAcc.finishDvPropData(grp);
            }
        }
    }

    /*-----------------------------------------------------------------------
      Routine:      DvPcomp.listUpdated
     -----------------------------------------------------------------------*/
    public void listUpdated() {
        // Passes the refresh on to both LayerPanels and the three property-wide fields.
        editList.getRenderer().listUpdated();
        editList.getEditor().listUpdated();
        z0.listUpdated();
        nsm.listUpdated();
        ge.listUpdated();
    }


    /**
     * Stores a fresh copy, so the shared ply scratch object can be refilled for the next row.
     */
    private void addLayer(Layer newLay) {

        Layer lay = new Layer();

        lay.thick    = newLay.thick;
        lay.theta    = newLay.theta;
        lay.thickIsSelected  = newLay.thickIsSelected;
        lay.thetaIsSelected  = newLay.thetaIsSelected;
        lay.thickND   = newLay.thickND;
        lay.thetaND   = newLay.thetaND;
        lay.mat       = newLay.mat;
        editListModel.add(lay);
    }


    /**
     * Copies field by field into the existing model entry, keeping that object in the list rather
     * than replacing it.
     */
    private void editLayer(EditListCellEditor editor) {
        Layer lay = (Layer) editor.getCellEditorValue();
        Layer target = (Layer) editListModel.get(editor.getCellEditorIndex()); 

        target.thick    = lay.thick;
        target.theta    = lay.theta;
        target.thickIsSelected  = lay.thickIsSelected;
        target.thetaIsSelected  = lay.thetaIsSelected;
        target.thickND   = lay.thickND;
        target.thetaND   = lay.thetaND;
        target.mat       = lay.mat;
    }


}
