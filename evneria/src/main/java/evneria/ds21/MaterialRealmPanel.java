/*
 * Provides the materials screen: a list of stored materials with copy, paste, delete, new and edit
 * actions, plus a seven-page trail that edits one material's name, annotation, type, type-specific
 * properties and heat-transfer properties. The outer panel switches between the list and the trail
 * as cards. MainPanel sets the shared trailIndex before startMaterialTrail shows the trail: -1 for
 * a new item, otherwise the mapped index being edited. MaterialTrail.starting() fills the fields,
 * Page0 stores the chosen type in matClass and routes to one property page, and every property
 * page leads on to the heat-transfer page. finished() writes a first data record and a chain of
 * optional further records, choosing which to write from per-group bitmasks that track which
 * fields hold values.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.MaterialAccessor;
import evneria.ds10.Model;

/**
 * Relies on its layout being a CardLayout, because startMaterialTrail casts getLayout() to switch
 * cards. The list panel is given to addMainPanel at construction, and the trail is added as a
 * second card only when first needed. The matq and mdata buffers are reused by every read and
 * write done here, so only one read or write uses them at a time.
 */
public class MaterialRealmPanel extends AbstractRealmPanel
{
    private SelectorOwner owner;

    /**
     * Card name used both when the trail is added and when it is shown, so both calls must pass
     * the same string.
     */
    private final String MATERIALTRAIL = "materialTrail";

    /**
     * Built on the first call to startMaterialTrail and reused for every later new or edit run, so
     * its field values persist between runs until starting() resets or reloads them.
     */
    private MaterialTrail materialTrail = null;

    /**
     * Fetched once from Model at construction. List display, paste, delete, the status line and
     * the trail all read and write materials through it by item index.
     */
    private final MaterialAccessor materialAccessor;

    /**
     * A single Material that finished() fills with name, class and annotated flag before passing
     * it to addItem or modifyItem; its fields are overwritten on each finish.
     */
    private Material matq;

    /**
     * Shared scratch record. Its rval array is filled before each
     * setMaterialData/setMoreMaterialData call and read after each
     * getMaterialData/getMoreMaterialData call, both by the list's status line and by the trail.
     * Slots not assigned before a write keep whatever the previous call left in them.
     */
    private MaterialData mdata;

    public MaterialRealmPanel(SelectorOwner owner, ResourceBundle bun)
    {
        super();

        this.owner = owner;

        this.materialAccessor = Model.getMaterialAccessor();

        this.matq = new Material();

        this.mdata = new MaterialData();

        // MainPanel is an inner class whose constructor reads materialAccessor, so that field must
        // already be assigned when this line runs.
        addMainPanel(new MainPanel());
    }

    /**
     * Callers set trailIndex before calling this, because MaterialTrail.starting() treats -1 as a
     * new item and any other value as the index of the item to edit; newItem and editItem both
     * follow that order.
     */
    public void startMaterialTrail()
    {
        // The trail is built and added as a card only once; later calls reuse the same instance.
        if (materialTrail == null) {
            materialTrail = new MaterialTrail(this);

            add(materialTrail, MATERIALTRAIL);
        }

        ((CardLayout)getLayout()).show(this, MATERIALTRAIL);

        // Restarts the trail on every call, including when it was already built, so each new or
        // edit run begins again.
        materialTrail.start();
    }

    /**
     * Has no effect when no trail has been built yet or when the trail is not currently visible;
     * otherwise it acts as if Cancel had been pressed in the trail.
     */
    public void cancelTrail()
    {
        if (materialTrail != null && materialTrail.isVisible()) {
            materialTrail.pushCancel();
        }
    }

    /**
     * Index of the item the trail is editing, or -1 while creating one. Shared by MainPanel, which
     * sets it, and MaterialTrail, which reads it in starting() and, when adding, replaces it in
     * finished() with the new item's index so the data records that follow go to that item.
     */
    private int trailIndex = -1;

    /**
     * List view of all materials. It learns of selection changes through ListPickListener and
     * pushes the resulting edit-menu states and a status line to MainWindow after each change.
     */
    private class MainPanel extends ModulePanel implements ListPickListener
    {
        GenericListPanel listPanel1;

        public MainPanel()
        {
            super(new BorderLayout());

            initComponents();

            // The list reads its rows from materialAccessor; the placeholder shown when the list
            // is empty is built from editItemText().
            listPanel1 = new GenericListPanel(this, materialAccessor,
                                               EmptyListItem.get(editItemText()));

            // Several rows may be selected so copy and delete can act on many items at once;
            // editing still requires exactly one selected row.
            listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            add(listPanel1, "Center");
        }

        private void initComponents()
        {
        }

        /**
         * The same text labels the empty-list placeholder and is passed to MainWindow when the
         * edit menu is updated.
         */
        public String editItemText()
        {
            return "Material";
        }

        public boolean canCopy()
        {
            return !listPanel1.isSelectionEmpty();
        }

        /**
         * Copies the selected items' mapped indices, not their list rows, to the clipboard under
         * the key 13, the same key canPaste and paste use to read them back.
         */
        public void copy()
        {
            if (!canCopy())
            return;

            Model.getClipboard().copyRefs(13,
                                          listPanel1.getSelectedMappedIndices());

            // Refreshes the menu states afterwards so Paste can become enabled now that the
            // clipboard holds data.
            setButtonsEnabled();
        }

        public boolean canPaste()
        {
            return Model.getClipboard().isDataAvail(13);
        }

        /**
         * Duplicates each item whose index is on the clipboard. All duplicates are made inside one
         * undo group, so a multi-item paste is undone in a single step.
         */
        public void paste()
        {
            if (!canPaste())
            return;

            int[] indices = Model.getClipboard().getRefs(13);

            // Only the undo group's name depends on the count: plural when more than one index is
            // held, singular for exactly one.
            if (indices.length > 1) {
                Model.undoOpen("Paste Materials");
            } else {
                Model.undoOpen("Paste Material");
            }

            // Items are duplicated in the order their indices were stored on the clipboard.
            for (int i=0; i < indices.length; i++) {
                materialAccessor.dupItem(indices[i]);
            }
            Model.undoClose();

            // The list is refreshed once after every duplicate has been added, not after each one.
            listPanel1.listUpdated();
        }

        public boolean canDelete()
        {
            return !listPanel1.isSelectionEmpty();
        }

        /**
         * Deletes every selected item inside one undo group. The multi-item and single-item paths
         * differ only in how the selection is handled afterwards; with nothing selected the guard
         * returns at once.
         */
        public void delete()
        {
            if (!canDelete())
            return;

            int count = listPanel1.getSelectedCount();

            if (count > 1) {
                int[] mapped = listPanel1.getSelectedMappedIndices();
                // The selection is cleared before any item is removed, so the list does not keep a
                // selection on rows that are about to disappear.
                listPanel1.clearSelection();
                Model.undoOpen("Delete Materials");
                // Walks the mapped indices from the last to the first. When they are in ascending
                // order, removing a higher index first leaves the lower indices still pointing at
                // the items meant for deletion; for example with [2, 5], item 5 goes first and 2
                // is still correct.
                for (int i=mapped.length-1; i>=0; i--) {
                    materialAccessor.deleteItem(mapped[i]);
                }
                Model.undoClose();
                listPanel1.listUpdated();
            } else if (count == 1) {
                // Two different indices are kept: the mapped item index is what the accessor
                // deletes, while the list row is what gets selected again afterwards.
                int itemIndex = listPanel1.getSelectedMappedIndex();
                int lIndex = listPanel1.getSelectedIndex();
                listPanel1.clearSelection();
                Model.undoOpen("Delete Material");
                materialAccessor.deleteItem(itemIndex);
                Model.undoClose();
                listPanel1.listUpdated();
                // Reselecting the same list row puts the selection on the row that moved into the
                // deleted item's place; deleting row 2 of 5 leaves the former row 3 selected at
                // row 2.
                listPanel1.setSelectedIndex(lIndex);
            }
        }

        /**
         * Setting -1 makes the trail start with reset fields and a generated default name instead
         * of loading an item.
         */
        public void newItem()
        {
            trailIndex = -1;
            startMaterialTrail();
        }

        public boolean canEditItem()
        {
            return listPanel1.getSelectedCount() == 1;
        }

        /**
         * Does nothing unless exactly one row is selected. The mapped index, not the list row,
         * becomes trailIndex, because the trail reads and writes through the accessor by item
         * index.
         */
        public void editItem()
        {
            if (!canEditItem())
                return;

            trailIndex = listPanel1.getSelectedMappedIndex();

            startMaterialTrail();
        }

        /**
         * Recomputes the edit-menu states from the current selection and clipboard and rebuilds
         * the status line. It is called after every selection change, after copy and each time the
         * panel is shown.
         */
        private void setButtonsEnabled()
        {
            // The status text is cleared first, so it stays empty unless exactly one class 1
            // material is selected.
            MainWindow.clearStatusText();

            MainWindow.setEditMenuItemsEnabled(editItemText(), true,
                                               canEditItem(),
                                               canCopy(),
                                               canPaste(),
                                               canDelete());

            if (listPanel1.getSelectedCount() ==  1) {
                int index = listPanel1.getSelectedMappedIndex();
                Material material = materialAccessor.getMaterial(index);
                // For class 1 the first data record holds E in slot 0 and Rho in slot 3, the same
                // slots finished() writes for that class; both are passed through FloatField.round
                // with the argument 7 before display.
                if (material.mclass == 1) {
                    materialAccessor.getMaterialData(index,mdata);
                    MainWindow.setStatusText("E=" + FloatField.round(mdata.rval[0], 7)
                                             + " rho=" + FloatField.round(mdata.rval[3], 7));
                }
            }
        }

        //------------------------------------------------------------------

        public void willShow()
        {
            // Reloads the list each time the panel is shown, so items added or changed by the
            // trail appear, then updates the menu states for the reloaded selection.
            super.willShow();

            listPanel1.listUpdated(true, false);

            setButtonsEnabled();
        }

        //------------------------------------------------------------------
        // ListPickListener

        public void pickItem(int index)
        {
        }

        public void unpickItem(int index)
        {
        }

        /**
         * Called after a run of pick and unpick events, so the menu states and status line are
         * recomputed once per selection change rather than once for each row.
         */
        public void pickSequenceDone()
        {
            setButtonsEnabled();
        }

        /**
         * Double-clicking behaves like the Edit command, which does nothing unless exactly one row
         * is selected.
         */
        public void doubleClickItem(int index)
        {
            editItem();
        }
    }

    /**
     * Seven-page editor for one material. Page 0 holds name, annotation and type; pages 1 to 5
     * each hold the property fields of one type; page 6 holds heat-transfer conductivities. Every
     * field is built once in the constructor and kept on this object; starting() fills the fields
     * and finished() writes them back through materialAccessor.
     */
    private class MaterialTrail extends AbstractTrail
    {
        /**
         * Type code from page 0 or from the stored material: 1, 2, 3, 6 or 7 for the MAT1, MAT2,
         * MAT3, MAT8 and MAT9 buttons. It decides which page follows page 0, which page Back
         * returns to from page 6, and which record layout finished() writes; any stored code other
         * than 1, 2, 3 or 6 is loaded and written with the MAT9 layout.
         */
        private int matClass;

        public MaterialTrail(AbstractRealmPanel panel)
        {
            super(panel);

            JLabel nameLabel = new JLabel();
            nameLabel.setFont(FontGlobals.dialog11);
            nameLabel.setText("Name:");
            // namePanel is created by its field initializer, which Java runs after super(panel)
            // and before the rest of this constructor body, so it already exists here.
            namePanel.add(nameLabel);
            nameTextField = new JTextField();
            nameTextField.setColumns(32);
            nameTextField.setFont(FontGlobals.dialog11);
            namePanel.add(nameTextField);

            annoPanel = new AnnotationPanel(true);
            annoPanel.setRows(10);

            // Single-column grid with one row per component. The buttons are shown in the order
            // MAT1, MAT8, MAT2, MAT9, MAT3, which differs from the order they are created; only
            // membership in typeGroup makes them exclusive.
            page0Panel = new JPanel(new GridLayout(0, 1));
            JLabel typeLabel = new JLabel();
            typeLabel.setFont(FontGlobals.dialog11);
            typeLabel.setText("Type:");
            jRadioButton1 = new JRadioButton();
            jRadioButton1.setFont(FontGlobals.dialog11);
            jRadioButton1.setText("Isotropic (MAT1)");
            // MAT1 is preselected so page 0 always has one type chosen the first time it is shown.
            jRadioButton1.setSelected(true);
            jRadioButton2 = new JRadioButton();
            jRadioButton2.setFont(FontGlobals.dialog11);
            jRadioButton2.setText("PSHELL/PCOMP Anisotropic (MAT2)");
            jRadioButton3 = new JRadioButton();
            jRadioButton3.setFont(FontGlobals.dialog11);
            jRadioButton3.setText("PAXIS Anisotropic (MAT3)");
            jRadioButton8 = new JRadioButton();
            jRadioButton8.setFont(FontGlobals.dialog11);
            jRadioButton8.setText("PSHELL/PCOMP Orthotropic (MAT8)");
            jRadioButton9 = new JRadioButton();
            jRadioButton9.setFont(FontGlobals.dialog11);
            jRadioButton9.setText("PSOLID Anisotropic (MAT9)");
            ButtonGroup typeGroup = new ButtonGroup();
            typeGroup.add(jRadioButton1);
            typeGroup.add(jRadioButton2);
            typeGroup.add(jRadioButton3);
            typeGroup.add(jRadioButton8);
            typeGroup.add(jRadioButton9);
            page0Panel.add(typeLabel);
            page0Panel.add(jRadioButton1);
            page0Panel.add(jRadioButton8);
            page0Panel.add(jRadioButton2);
            page0Panel.add(jRadioButton9);
            page0Panel.add(jRadioButton3);

            // Each group of fields shares a Counter, whose mark is nonzero while any field in the
            // group holds a value. Here the first counter covers E through GE and the second
            // covers ST, SC and SS, the values finished() writes to the optional second record.
            mat1Count1 = new Counter();
            mat1Count2 = new Counter();

            mat1Panel = new Responder(new BorderLayout());

            // Each FloatValue adds its label to the labels column and its value to the values
            // column in the same order, so the two one-column grids stay row-aligned; adding a
            // component to only one column would shift every later label off its value.
            JPanel mat1Labels = new JPanel(new GridLayout(0,1));
            Responder mat1Values = new Responder(new GridLayout(0,1));
            mat1_e = new FloatValue("E:", mat1Count1);
            mat1Labels.add(mat1_e.getLabelComponent());
            mat1Values.add(mat1_e.getValueComponent());
            mat1_g = new FloatValue("G:", mat1Count1);
            mat1Labels.add(mat1_g.getLabelComponent());
            mat1Values.add(mat1_g.getValueComponent());
            mat1_nu = new FloatValue("Nu:", mat1Count1);
            mat1Labels.add(mat1_nu.getLabelComponent());
            mat1Values.add(mat1_nu.getValueComponent());
            mat1_rho = new FloatValue("Rho:", mat1Count1);
            mat1Labels.add(mat1_rho.getLabelComponent());
            mat1Values.add(mat1_rho.getValueComponent());
            mat1_a = new FloatValue("A:", mat1Count1);
            mat1Labels.add(mat1_a.getLabelComponent());
            mat1Values.add(mat1_a.getValueComponent());
            mat1_tref = new FloatValue("Tref:", mat1Count1);
            mat1Labels.add(mat1_tref.getLabelComponent());
            mat1Values.add(mat1_tref.getValueComponent());
            mat1_ge = new FloatValue("GE:", mat1Count1);
            mat1Labels.add(mat1_ge.getLabelComponent());
            mat1Values.add(mat1_ge.getValueComponent());

            // The stress limits use the second counter because finished() writes them only when
            // one of them, or any heat-transfer field, holds a value.
            mat1_st = new FloatValue("ST:", mat1Count2);
            mat1Labels.add(mat1_st.getLabelComponent());
            mat1Values.add(mat1_st.getValueComponent());
            mat1_sc = new FloatValue("SC:", mat1Count2);
            mat1Labels.add(mat1_sc.getLabelComponent());
            mat1Values.add(mat1_sc.getValueComponent());
            mat1_ss = new FloatValue("SS:", mat1Count2);
            mat1Labels.add(mat1_ss.getLabelComponent());
            mat1Values.add(mat1_ss.getValueComponent());

            // The hidden radio button and the empty panel add one matching row to each column, so
            // both columns keep the same row count.
            JRadioButton mat1Spacer = new JRadioButton();
            mat1Spacer.setFont(FontGlobals.dialog11);
            mat1Spacer.setText("Spacer");
            mat1Spacer.setVisible(false);
            mat1Labels.add(new JPanel());
            mat1Values.add(mat1Spacer);

            // The labels column sits at its preferred width on the left and the values column
            // takes the remaining width.
            mat1Panel.add(mat1Labels, BorderLayout.WEST);
            mat1Panel.add(mat1Values, BorderLayout.CENTER);

            // The first counter covers the G terms and Rho written in the first record; the second
            // covers the thermal terms and limits written in the optional second record.
            mat2Count1 = new Counter();
            mat2Count2 = new Counter();

            mat2Panel = new Responder(new BorderLayout());

            JPanel mat2Labels = new JPanel(new GridLayout(0,1));
            Responder mat2Values = new Responder(new GridLayout(0,1));
            mat2_g11 = new FloatValue("G_11:", mat2Count1);
            mat2Labels.add(mat2_g11.getLabelComponent());
            mat2Values.add(mat2_g11.getValueComponent());
            mat2_g12 = new FloatValue("G_12:", mat2Count1);
            mat2Labels.add(mat2_g12.getLabelComponent());
            mat2Values.add(mat2_g12.getValueComponent());
            mat2_g13 = new FloatValue("G_13:", mat2Count1);
            mat2Labels.add(mat2_g13.getLabelComponent());
            mat2Values.add(mat2_g13.getValueComponent());
            mat2_g22 = new FloatValue("G_22:", mat2Count1);
            mat2Labels.add(mat2_g22.getLabelComponent());
            mat2Values.add(mat2_g22.getValueComponent());
            mat2_g23 = new FloatValue("G_23:", mat2Count1);
            mat2Labels.add(mat2_g23.getLabelComponent());
            mat2Values.add(mat2_g23.getValueComponent());
            mat2_g33 = new FloatValue("G_33:", mat2Count1);
            mat2Labels.add(mat2_g33.getLabelComponent());
            mat2Values.add(mat2_g33.getValueComponent());
            mat2_rho = new FloatValue("Rho:", mat2Count1);
            mat2Labels.add(mat2_rho.getLabelComponent());
            mat2Values.add(mat2_rho.getValueComponent());

            mat2_a1 = new FloatValue("A_1:", mat2Count2);
            mat2Labels.add(mat2_a1.getLabelComponent());
            mat2Values.add(mat2_a1.getValueComponent());
            mat2_a2 = new FloatValue("A_2:", mat2Count2);
            mat2Labels.add(mat2_a2.getLabelComponent());
            mat2Values.add(mat2_a2.getValueComponent());
            mat2_a12 = new FloatValue("A_12:", mat2Count2);
            mat2Labels.add(mat2_a12.getLabelComponent());
            mat2Values.add(mat2_a12.getValueComponent());
            mat2_tref = new FloatValue("Tref:", mat2Count2);
            mat2Labels.add(mat2_tref.getLabelComponent());
            mat2Values.add(mat2_tref.getValueComponent());
            mat2_ge = new FloatValue("GE:", mat2Count2);
            mat2Labels.add(mat2_ge.getLabelComponent());
            mat2Values.add(mat2_ge.getValueComponent());

            mat2_st = new FloatValue("ST:", mat2Count2);
            mat2Labels.add(mat2_st.getLabelComponent());
            mat2Values.add(mat2_st.getValueComponent());
            mat2_sc = new FloatValue("SC:", mat2Count2);
            mat2Labels.add(mat2_sc.getLabelComponent());
            mat2Values.add(mat2_sc.getValueComponent());
            mat2_ss = new FloatValue("SS:", mat2Count2);
            mat2Labels.add(mat2_ss.getLabelComponent());
            mat2Values.add(mat2_ss.getValueComponent());

            JRadioButton mat2Spacer = new JRadioButton();
            mat2Spacer.setFont(FontGlobals.dialog11);
            mat2Spacer.setText("Spacer");
            mat2Spacer.setVisible(false);
            mat2Labels.add(new JPanel());
            mat2Values.add(mat2Spacer);

            mat2Panel.add(mat2Labels, BorderLayout.WEST);
            mat2Panel.add(mat2Values, BorderLayout.CENTER);

            // The first counter covers the moduli, Poisson ratios and Rho of the first record; the
            // second covers G_zr and the thermal terms of the optional second record.
            mat3Count1 = new Counter();
            mat3Count2 = new Counter();

            mat3Panel = new Responder(new BorderLayout());

            JPanel mat3Labels = new JPanel(new GridLayout(0,1));
            Responder mat3Values = new Responder(new GridLayout(0,1));
            mat3_er = new FloatValue("E_r:", mat3Count1);
            mat3Labels.add(mat3_er.getLabelComponent());
            mat3Values.add(mat3_er.getValueComponent());
            mat3_et = new FloatValue("E_t:", mat3Count1);
            mat3Labels.add(mat3_et.getLabelComponent());
            mat3Values.add(mat3_et.getValueComponent());
            mat3_ez = new FloatValue("E_z:", mat3Count1);
            mat3Labels.add(mat3_ez.getLabelComponent());
            mat3Values.add(mat3_ez.getValueComponent());
            mat3_nurt = new FloatValue("Nu_rt:", mat3Count1);
            mat3Labels.add(mat3_nurt.getLabelComponent());
            mat3Values.add(mat3_nurt.getValueComponent());
            mat3_nutz = new FloatValue("Nu_tz:", mat3Count1);
            mat3Labels.add(mat3_nutz.getLabelComponent());
            mat3Values.add(mat3_nutz.getValueComponent());
            mat3_nuzr = new FloatValue("Nu_zr:", mat3Count1);
            mat3Labels.add(mat3_nuzr.getLabelComponent());
            mat3Values.add(mat3_nuzr.getValueComponent());
            mat3_rho = new FloatValue("Rho:", mat3Count1);
            mat3Labels.add(mat3_rho.getLabelComponent());
            mat3Values.add(mat3_rho.getValueComponent());

            // G_zr is counted with the optional group because finished() writes it into the second
            // record, not the first.
            mat3_gzr = new FloatValue("G_zr:", mat3Count2);
            mat3Labels.add(mat3_gzr.getLabelComponent());
            mat3Values.add(mat3_gzr.getValueComponent());
            mat3_ar = new FloatValue("A_r:", mat3Count2);
            mat3Labels.add(mat3_ar.getLabelComponent());
            mat3Values.add(mat3_ar.getValueComponent());
            mat3_at = new FloatValue("A_t:", mat3Count2);
            mat3Labels.add(mat3_at.getLabelComponent());
            mat3Values.add(mat3_at.getValueComponent());
            mat3_az = new FloatValue("A_z:", mat3Count2);
            mat3Labels.add(mat3_az.getLabelComponent());
            mat3Values.add(mat3_az.getValueComponent());
            mat3_tref = new FloatValue("Tref:", mat3Count2);
            mat3Labels.add(mat3_tref.getLabelComponent());
            mat3Values.add(mat3_tref.getValueComponent());
            mat3_ge = new FloatValue("GE:", mat3Count2);
            mat3Labels.add(mat3_ge.getLabelComponent());
            mat3Values.add(mat3_ge.getValueComponent());

            JRadioButton mat3Spacer = new JRadioButton();
            mat3Spacer.setFont(FontGlobals.dialog11);
            mat3Spacer.setText("Spacer");
            mat3Spacer.setVisible(false);
            mat3Labels.add(new JPanel());
            mat3Values.add(mat3Spacer);

            mat3Panel.add(mat3Labels, BorderLayout.WEST);
            mat3Panel.add(mat3Values, BorderLayout.CENTER);

            // Three counters match three records: the first covers the moduli and Rho, the second
            // covers A_1, A_2, Tref and the five limit values added further down, and the third
            // covers GE and F12.
            mat8Count1 = new Counter();
            mat8Count2 = new Counter();
            mat8Count3 = new Counter();

            mat8Panel = new Responder(new BorderLayout());

            JPanel mat8Labels = new JPanel(new GridLayout(0,1));
            Responder mat8Values = new Responder(new GridLayout(0,1));

            mat8_e1 = new FloatValue("E_1:", mat8Count1);
            mat8Labels.add(mat8_e1.getLabelComponent());
            mat8Values.add(mat8_e1.getValueComponent());
            mat8_e2 = new FloatValue("E_2:", mat8Count1);
            mat8Labels.add(mat8_e2.getLabelComponent());
            mat8Values.add(mat8_e2.getValueComponent());
            mat8_nu12 = new FloatValue("Nu_12:", mat8Count1);
            mat8Labels.add(mat8_nu12.getLabelComponent());
            mat8Values.add(mat8_nu12.getValueComponent());
            mat8_g12 = new FloatValue("G_12:", mat8Count1);
            mat8Labels.add(mat8_g12.getLabelComponent());
            mat8Values.add(mat8_g12.getValueComponent());
            mat8_g1z = new FloatValue("G_1z:", mat8Count1);
            mat8Labels.add(mat8_g1z.getLabelComponent());
            mat8Values.add(mat8_g1z.getValueComponent());
            mat8_g2z = new FloatValue("G_2z:", mat8Count1);
            mat8Labels.add(mat8_g2z.getLabelComponent());
            mat8Values.add(mat8_g2z.getValueComponent());
            mat8_rho = new FloatValue("Rho:", mat8Count1);
            mat8Labels.add(mat8_rho.getLabelComponent());
            mat8Values.add(mat8_rho.getValueComponent());

            mat8_a1 = new FloatValue("A_1:", mat8Count2);
            mat8Labels.add(mat8_a1.getLabelComponent());
            mat8Values.add(mat8_a1.getValueComponent());
            mat8_a2 = new FloatValue("A_2:", mat8Count2);
            mat8Labels.add(mat8_a2.getLabelComponent());
            mat8Values.add(mat8_a2.getValueComponent());
            mat8_tref = new FloatValue("Tref:", mat8Count2);
            mat8Labels.add(mat8_tref.getLabelComponent());
            mat8Values.add(mat8_tref.getValueComponent());

            mat8_ge = new FloatValue("GE:", mat8Count3);
            mat8Labels.add(mat8_ge.getLabelComponent());
            mat8Values.add(mat8_ge.getValueComponent());
            mat8_f12 = new FloatValue("F12:", mat8Count3);
            mat8Labels.add(mat8_f12.getLabelComponent());
            mat8Values.add(mat8_f12.getValueComponent());

            // The stress and strain buttons each take one row in the values column, with an empty
            // panel keeping the labels column aligned. Stress is preselected; finished() stores
            // the choice as a flag in the third record.
            mat8_stress = new JRadioButton();
            mat8_stress.setFont(FontGlobals.dialog11);
            mat8_stress.setText("Stress Limits");
            mat8_stress.setSelected(true);
            mat8Labels.add(new JPanel());
            mat8Values.add(mat8_stress);
            mat8_strain = new JRadioButton();
            mat8_strain.setFont(FontGlobals.dialog11);
            mat8_strain.setText("Strain Limits");
            mat8Labels.add(new JPanel());
            mat8Values.add(mat8_strain);

            // These limits are added below the radio buttons but still use mat8Count2, so they are
            // written with A_1, A_2 and Tref in the second record.
            mat8_xt = new FloatValue("Xt:", mat8Count2);
            mat8Labels.add(mat8_xt.getLabelComponent());
            mat8Values.add(mat8_xt.getValueComponent());
            mat8_xc = new FloatValue("Xc:", mat8Count2);
            mat8Labels.add(mat8_xc.getLabelComponent());
            mat8Values.add(mat8_xc.getValueComponent());
            mat8_yt = new FloatValue("Yt:", mat8Count2);
            mat8Labels.add(mat8_yt.getLabelComponent());
            mat8Values.add(mat8_yt.getValueComponent());
            mat8_yc = new FloatValue("Yc:", mat8Count2);
            mat8Labels.add(mat8_yc.getLabelComponent());
            mat8Values.add(mat8_yc.getValueComponent());
            mat8_s = new FloatValue("S:", mat8Count2);
            mat8Labels.add(mat8_s.getLabelComponent());
            mat8Values.add(mat8_s.getValueComponent());


            ButtonGroup stressGroup = new ButtonGroup();
            stressGroup.add(mat8_stress);
            stressGroup.add(mat8_strain);

            mat8Panel.add(mat8Labels, BorderLayout.WEST);
            mat8Panel.add(mat8Values, BorderLayout.CENTER);

            // The first counter covers the 21 G terms, Rho and A_1, which fill the three
            // always-written records; the second covers A_2, A_3, Tref and GE of the optional
            // fourth record.
            mat9Count1 = new Counter();
            mat9Count2 = new Counter();

            mat9Panel = new Responder(new BorderLayout());

            JPanel mat9Labels = new JPanel(new GridLayout(0,1));
            Responder mat9Values = new Responder(new GridLayout(0,1));
            mat9_g11 = new FloatValue("G_11:", mat9Count1);
            mat9Labels.add(mat9_g11.getLabelComponent());
            mat9Values.add(mat9_g11.getValueComponent());
            mat9_g12 = new FloatValue("G_12:", mat9Count1);
            mat9Labels.add(mat9_g12.getLabelComponent());
            mat9Values.add(mat9_g12.getValueComponent());
            mat9_g13 = new FloatValue("G_13:", mat9Count1);
            mat9Labels.add(mat9_g13.getLabelComponent());
            mat9Values.add(mat9_g13.getValueComponent());
            mat9_g14 = new FloatValue("G_14:", mat9Count1);
            mat9Labels.add(mat9_g14.getLabelComponent());
            mat9Values.add(mat9_g14.getValueComponent());
            mat9_g15 = new FloatValue("G_15:", mat9Count1);
            mat9Labels.add(mat9_g15.getLabelComponent());
            mat9Values.add(mat9_g15.getValueComponent());
            mat9_g16 = new FloatValue("G_16:", mat9Count1);
            mat9Labels.add(mat9_g16.getLabelComponent());
            mat9Values.add(mat9_g16.getValueComponent());

            mat9_g22 = new FloatValue("G_22:", mat9Count1);
            mat9Labels.add(mat9_g22.getLabelComponent());
            mat9Values.add(mat9_g22.getValueComponent());
            mat9_g23 = new FloatValue("G_23:", mat9Count1);
            mat9Labels.add(mat9_g23.getLabelComponent());
            mat9Values.add(mat9_g23.getValueComponent());
            mat9_g24 = new FloatValue("G_24:", mat9Count1);
            mat9Labels.add(mat9_g24.getLabelComponent());
            mat9Values.add(mat9_g24.getValueComponent());
            mat9_g25 = new FloatValue("G_25:", mat9Count1);
            mat9Labels.add(mat9_g25.getLabelComponent());
            mat9Values.add(mat9_g25.getValueComponent());
            mat9_g26 = new FloatValue("G_26:", mat9Count1);
            mat9Labels.add(mat9_g26.getLabelComponent());
            mat9Values.add(mat9_g26.getValueComponent());

            mat9_g33 = new FloatValue("G_33:", mat9Count1);
            mat9Labels.add(mat9_g33.getLabelComponent());
            mat9Values.add(mat9_g33.getValueComponent());
            mat9_g34 = new FloatValue("G_34:", mat9Count1);
            mat9Labels.add(mat9_g34.getLabelComponent());
            mat9Values.add(mat9_g34.getValueComponent());
            mat9_g35 = new FloatValue("G_35:", mat9Count1);
            mat9Labels.add(mat9_g35.getLabelComponent());
            mat9Values.add(mat9_g35.getValueComponent());
            mat9_g36 = new FloatValue("G_36:", mat9Count1);
            mat9Labels.add(mat9_g36.getLabelComponent());
            mat9Values.add(mat9_g36.getValueComponent());

            mat9_g44 = new FloatValue("G_44:", mat9Count1);
            mat9Labels.add(mat9_g44.getLabelComponent());
            mat9Values.add(mat9_g44.getValueComponent());
            mat9_g45 = new FloatValue("G_45:", mat9Count1);
            mat9Labels.add(mat9_g45.getLabelComponent());
            mat9Values.add(mat9_g45.getValueComponent());
            mat9_g46 = new FloatValue("G_46:", mat9Count1);
            mat9Labels.add(mat9_g46.getLabelComponent());
            mat9Values.add(mat9_g46.getValueComponent());

            mat9_g55 = new FloatValue("G_55:", mat9Count1);
            mat9Labels.add(mat9_g55.getLabelComponent());
            mat9Values.add(mat9_g55.getValueComponent());
            mat9_g56 = new FloatValue("G_56:", mat9Count1);
            mat9Labels.add(mat9_g56.getLabelComponent());
            mat9Values.add(mat9_g56.getValueComponent());

            mat9_g66 = new FloatValue("G_66:", mat9Count1);
            mat9Labels.add(mat9_g66.getLabelComponent());
            mat9Values.add(mat9_g66.getValueComponent());

            mat9_rho = new FloatValue("Rho:", mat9Count1);
            mat9Labels.add(mat9_rho.getLabelComponent());
            mat9Values.add(mat9_rho.getValueComponent());

            // A_1 goes on the first counter because finished() writes it in the third record,
            // which is always written for this type.
            mat9_a1 = new FloatValue("A_1:", mat9Count1);
            mat9Labels.add(mat9_a1.getLabelComponent());
            mat9Values.add(mat9_a1.getValueComponent());
            mat9_a2 = new FloatValue("A_2:", mat9Count2);
            mat9Labels.add(mat9_a2.getLabelComponent());
            mat9Values.add(mat9_a2.getValueComponent());
            mat9_a3 = new FloatValue("A_3:", mat9Count2);
            mat9Labels.add(mat9_a3.getLabelComponent());
            mat9Values.add(mat9_a3.getValueComponent());

            mat9_tref = new FloatValue("Tref:", mat9Count2);
            mat9Labels.add(mat9_tref.getLabelComponent());
            mat9Values.add(mat9_tref.getValueComponent());
            mat9_ge = new FloatValue("GE:", mat9Count2);
            mat9Labels.add(mat9_ge.getLabelComponent());
            mat9Values.add(mat9_ge.getValueComponent());

            JRadioButton mat9Spacer = new JRadioButton();
            mat9Spacer.setFont(FontGlobals.dialog11);
            mat9Spacer.setText("Spacer");
            mat9Spacer.setVisible(false);
            mat9Labels.add(new JPanel());
            mat9Values.add(mat9Spacer);

            mat9Panel.add(mat9Labels, BorderLayout.WEST);
            mat9Panel.add(mat9Values, BorderLayout.CENTER);

            // One counter covers all six conductivities. Its mark is checked by every type's
            // branch in finished(), because heat-transfer data forces the optional records that
            // come before it to be written.
            mat45Count = new Counter();

            mat45Panel = new Responder(new BorderLayout());

            JPanel mat45Labels = new JPanel(new GridLayout(0,1));
            Responder mat45Values = new Responder(new GridLayout(0,1));

            mat45_mat4 = new JRadioButton();
            mat45_mat4.setFont(FontGlobals.dialog11);
            mat45_mat4.setText("Isotropic (MAT4)");
            mat45_mat4.setSelected(true);
            // Choosing MAT4 hides all conductivity fields except the first and relabels that one
            // "K:". The listener runs on a user click and on doClick(); setSelected() alone would
            // not run it.
            mat45_mat4.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        mat45_kxx.setText("K:");
                        mat45_kxy.setVisible(false);
                        mat45_kxz.setVisible(false);
                        mat45_kyy.setVisible(false);
                        mat45_kyz.setVisible(false);
                        mat45_kzz.setVisible(false);
                    }
                });
            mat45Labels.add(new JPanel());
            mat45Values.add(mat45_mat4);
            mat45_mat5 = new JRadioButton();
            mat45_mat5.setFont(FontGlobals.dialog11);
            mat45_mat5.setText("Anisotropic (MAT5)");
            // Choosing MAT5 shows all six conductivity fields and restores the K_xx label.
            // starting() uses doClick() on this button when a stored material has code 5.0 in its
            // heat-transfer record.
            mat45_mat5.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        mat45_kxx.setText("K_xx:");
                        mat45_kxy.setVisible(true);
                        mat45_kxz.setVisible(true);
                        mat45_kyy.setVisible(true);
                        mat45_kyz.setVisible(true);
                        mat45_kzz.setVisible(true);
                    }
                });
            mat45Labels.add(new JPanel());
            mat45Values.add(mat45_mat5);

            // The listeners above are registered before these fields exist, but they read the
            // fields only when a click happens, by which time the constructor has assigned them.
            mat45_kxx = new FloatValue("K_xx:", mat45Count);
            mat45Labels.add(mat45_kxx.getLabelComponent());
            mat45Values.add(mat45_kxx.getValueComponent());
            mat45_kxy = new FloatValue("K_xy:", mat45Count);
            mat45Labels.add(mat45_kxy.getLabelComponent());
            mat45Values.add(mat45_kxy.getValueComponent());
            mat45_kxz = new FloatValue("K_xz:", mat45Count);
            mat45Labels.add(mat45_kxz.getLabelComponent());
            mat45Values.add(mat45_kxz.getValueComponent());

            mat45_kyy = new FloatValue("K_yy:", mat45Count);
            mat45Labels.add(mat45_kyy.getLabelComponent());
            mat45Values.add(mat45_kyy.getValueComponent());
            mat45_kyz = new FloatValue("K_yz:", mat45Count);
            mat45Labels.add(mat45_kyz.getLabelComponent());
            mat45Values.add(mat45_kyz.getValueComponent());

            mat45_kzz = new FloatValue("K_zz:", mat45Count);
            mat45Labels.add(mat45_kzz.getLabelComponent());
            mat45Values.add(mat45_kzz.getValueComponent());

            ButtonGroup modelGroup = new ButtonGroup();
            modelGroup.add(mat45_mat4);
            modelGroup.add(mat45_mat5);

            mat45Panel.add(mat45Labels, BorderLayout.WEST);
            mat45Panel.add(mat45Values, BorderLayout.CENTER);

            trailLabel.setText("Edit a Material");

            // Page indices follow the order of these calls, 0 to 6, and are the numbers gotoPage
            // uses in the pages' leaving methods; inserting or reordering pages changes where
            // every leaving method sends the user.
            addTrailPage(new Page0(), "Choose Name and Type");

            addTrailPage(new Page1(), "Isotropic Properties");

            addTrailPage(new Page2(), "2-D Anisotropic Properties");

            addTrailPage(new Page3(), "Axisymmetric Anisotropic Properties");

            addTrailPage(new Page4(), "2-D Orthotropic Properties");

            addTrailPage(new Page5(), "3-D Anisotropic Properties");

            addTrailPage(new Page6(), "Heat Transfer Properties");
        }

        /**
         * Nothing is written when the trail is canceled. The field values remain until the next
         * starting() reloads or resets them.
         */
        protected void canceled()
        {
        }

        /**
         * Writes the name, class and annotation first, then the data records for matClass, and
         * last the heat-transfer record when any conductivity field holds a value. Records are
         * written in chain order: a first record via setMaterialData, then each further record via
         * setMoreMaterialData. starting() reads them back in the same order, so the two methods
         * must keep matching slot layouts.
         */
        protected void finished()
        {
            matq.name = nameTextField.getText();
            // The entered name is passed through stripTrailingDigits and the result becomes the
            // prefix for the next generated name in starting().
            baseName = stripTrailingDigits(matq.name);

            matq.mclass = matClass;

            String annoText = annoPanel.getText();
            // The annotated flag is true only for non-empty text; starting() fetches the
            // annotation only when the flag is set.
            matq.annotated = annoText.length() > 0;

            if (makingNew) {
                // The count is taken before the item is added, so the data writes below target
                // index count, the position after the items that existed before this add.
                trailIndex = materialAccessor.getCount();
                Model.undoOpen("New Material");
                materialAccessor.addItem(matq, annoText);
                Model.undoClose();
            } else {
                // When editing, trailIndex still holds the index chosen in editItem; the name,
                // class and annotation are replaced before the data records are rewritten.
                materialAccessor.modifyItem(trailIndex, matq, annoText);
            }

            // Each branch first writes the seven values of its first record into slots 0 to 6.
            if (matClass == 1) {
                mdata.rval[0] = mat1_e.getValue();
                mdata.rval[1] = mat1_g.getValue();
                mdata.rval[2] = mat1_nu.getValue();
                mdata.rval[3] = mat1_rho.getValue();
                mdata.rval[4] = mat1_a.getValue();
                mdata.rval[5] = mat1_tref.getValue();
                mdata.rval[6] = mat1_ge.getValue();
                materialAccessor.setMaterialData(trailIndex,mdata);
                // The limits record is written when any limit holds a value, and also when heat
                // data exists, so that the chain starting() walks reaches the heat-transfer record
                // in the right position.
                if (mat1Count2.mark != 0 || mat45Count.mark != 0) {
                    mdata.rval[0] = mat1_st.getValue();
                    // Only slots 0 to 2 are assigned here; the other slots still hold values from
                    // the first record when the call is made.
                    mdata.rval[1] = mat1_sc.getValue();
                    mdata.rval[2] = mat1_ss.getValue();
                    materialAccessor.setMoreMaterialData(trailIndex,mdata);
                }
            } else if (matClass == 2) {
                mdata.rval[0] = mat2_g11.getValue();
                mdata.rval[1] = mat2_g12.getValue();
                mdata.rval[2] = mat2_g13.getValue();
                mdata.rval[3] = mat2_g22.getValue();
                mdata.rval[4] = mat2_g23.getValue();
                mdata.rval[5] = mat2_g33.getValue();
                mdata.rval[6] = mat2_rho.getValue();
                materialAccessor.setMaterialData(trailIndex,mdata);
                // Same rule as for MAT1: the second record is written when any of its fields or
                // any heat-transfer field holds a value. All eight slots are assigned.
                if (mat2Count2.mark != 0 || mat45Count.mark != 0) {
                    mdata.rval[0] = mat2_a1.getValue();
                    mdata.rval[1] = mat2_a2.getValue();
                    mdata.rval[2] = mat2_a12.getValue();
                    mdata.rval[3] = mat2_tref.getValue();
                    mdata.rval[4] = mat2_ge.getValue();
                    mdata.rval[5] = mat2_st.getValue();
                    mdata.rval[6] = mat2_sc.getValue();
                    mdata.rval[7] = mat2_ss.getValue();
                    materialAccessor.setMoreMaterialData(trailIndex,mdata);
                }
            } else if (matClass == 3) {
                mdata.rval[0] = mat3_er.getValue();
                mdata.rval[1] = mat3_et.getValue();
                mdata.rval[2] = mat3_ez.getValue();
                mdata.rval[3] = mat3_nurt.getValue();
                mdata.rval[4] = mat3_nutz.getValue();
                mdata.rval[5] = mat3_nuzr.getValue();
                mdata.rval[6] = mat3_rho.getValue();
                materialAccessor.setMaterialData(trailIndex,mdata);
                if (mat3Count2.mark != 0 || mat45Count.mark != 0) {
                    // Slots 0 and 1 are not assigned and still hold E_r and E_t from the first
                    // record; starting() reads this record from slot 2 onward.
                    mdata.rval[2] = mat3_gzr.getValue();
                    mdata.rval[3] = mat3_ar.getValue();
                    mdata.rval[4] = mat3_at.getValue();
                    mdata.rval[5] = mat3_az.getValue();
                    mdata.rval[6] = mat3_tref.getValue();
                    mdata.rval[7] = mat3_ge.getValue();
                    materialAccessor.setMoreMaterialData(trailIndex,mdata);
                }
            } else if (matClass == 6) {
                mdata.rval[0] = mat8_e1.getValue();
                mdata.rval[1] = mat8_e2.getValue();
                mdata.rval[2] = mat8_nu12.getValue();
                mdata.rval[3] = mat8_g12.getValue();
                mdata.rval[4] = mat8_g1z.getValue();
                mdata.rval[5] = mat8_g2z.getValue();
                mdata.rval[6] = mat8_rho.getValue();
                materialAccessor.setMaterialData(trailIndex,mdata);
                // MAT8 has up to three records. The second is needed when a field of the second or
                // third group is set, when Strain is selected, or when heat data exists, because
                // the third record can only follow the second.
                if (mat8Count2.mark != 0 ||
                    mat8Count3.mark != 0 ||
                    mat8_strain.isSelected() ||
                    mat45Count.mark != 0) {
                    mdata.rval[0] = mat8_a1.getValue();
                    mdata.rval[1] = mat8_a2.getValue();
                    mdata.rval[2] = mat8_tref.getValue();
                    mdata.rval[3] = mat8_xt.getValue();
                    mdata.rval[4] = mat8_xc.getValue();
                    mdata.rval[5] = mat8_yt.getValue();
                    mdata.rval[6] = mat8_yc.getValue();
                    mdata.rval[7] = mat8_s.getValue();
                    materialAccessor.setMoreMaterialData(trailIndex,mdata);
                    // The third record holds GE, F12 and the stress/strain flag. It is forced by a
                    // Strain selection even when GE and F12 are empty, so the choice survives a
                    // reload.
                    if (mat8Count3.mark != 0 ||
                        mat8_strain.isSelected() ||
                        mat45Count.mark != 0) {
                        mdata.rval[0] = mat8_ge.getValue();
                        mdata.rval[1] = mat8_f12.getValue();
                        if (mat8_strain.isSelected()) {
                            // 1.0f marks Strain; starting() treats any positive value in this slot
                            // as Strain. Stress stores the same -1.e31f the zeroMat methods load
                            // into empty fields.
                            mdata.rval[2] = 1.0f;
                        } else {
                            mdata.rval[2] = -1.e31f;
                        }
                        materialAccessor.setMoreMaterialData(trailIndex,mdata);
                    }
                }
            } else {
                // The MAT9 branch covers matClass 7 and any other value not handled above. Its
                // first three records are always written: 7, 8 and 8 values, which together hold
                // the 21 G terms, Rho and A_1.
                mdata.rval[0] = mat9_g11.getValue();
                mdata.rval[1] = mat9_g12.getValue();
                mdata.rval[2] = mat9_g13.getValue();
                mdata.rval[3] = mat9_g14.getValue();
                mdata.rval[4] = mat9_g15.getValue();
                mdata.rval[5] = mat9_g16.getValue();
                mdata.rval[6] = mat9_g22.getValue();
                materialAccessor.setMaterialData(trailIndex,mdata);
                mdata.rval[0] = mat9_g23.getValue();
                mdata.rval[1] = mat9_g24.getValue();
                mdata.rval[2] = mat9_g25.getValue();
                mdata.rval[3] = mat9_g26.getValue();
                mdata.rval[4] = mat9_g33.getValue();
                mdata.rval[5] = mat9_g34.getValue();
                mdata.rval[6] = mat9_g35.getValue();
                mdata.rval[7] = mat9_g36.getValue();
                materialAccessor.setMoreMaterialData(trailIndex,mdata);
                mdata.rval[0] = mat9_g44.getValue();
                mdata.rval[1] = mat9_g45.getValue();
                mdata.rval[2] = mat9_g46.getValue();
                mdata.rval[3] = mat9_g55.getValue();
                mdata.rval[4] = mat9_g56.getValue();
                mdata.rval[5] = mat9_g66.getValue();
                mdata.rval[6] = mat9_rho.getValue();
                mdata.rval[7] = mat9_a1.getValue();
                materialAccessor.setMoreMaterialData(trailIndex,mdata);
                // The fourth record follows the same rule as the other types: written when A_2,
                // A_3, Tref or GE holds a value, or when heat data must follow it.
                if (mat9Count2.mark != 0 || mat45Count.mark != 0) {
                    mdata.rval[0] = mat9_a2.getValue();
                    mdata.rval[1] = mat9_a3.getValue();
                    // Slots 2 to 4 receive -1.e31f, the value the zeroMat methods use; starting()
                    // reads only slots 0, 1, 5 and 6 of this record.
                    mdata.rval[2] = -1.e31f;
                    mdata.rval[3] = -1.e31f;
                    mdata.rval[4] = -1.e31f;
                    mdata.rval[5] = mat9_tref.getValue();
                    mdata.rval[6] = mat9_ge.getValue();
                    materialAccessor.setMoreMaterialData(trailIndex,mdata);
                }
            }
            // The heat-transfer record is always the last in the chain. Slot 0 holds 4.0f or 5.0f
            // for the selected model and slots 1 to 6 the conductivities; with MAT4 the five
            // hidden fields are still written.
            if (mat45Count.mark != 0) {
                if (mat45_mat4.isSelected()) {
                    mdata.rval[0] = 4.0f;
                } else {
                    mdata.rval[0] = 5.0f;
                }
                mdata.rval[1] = mat45_kxx.getValue();
                mdata.rval[2] = mat45_kxy.getValue();
                mdata.rval[3] = mat45_kxz.getValue();
                mdata.rval[4] = mat45_kyy.getValue();
                mdata.rval[5] = mat45_kyz.getValue();
                mdata.rval[6] = mat45_kzz.getValue();
                materialAccessor.setMoreMaterialData(trailIndex,mdata);
            }
        }

        /**
         * True while the current run creates a new item; set by starting() and read by finished()
         * to choose between addItem and modifyItem.
         */
        private boolean makingNew = false;

        /**
         * Name placed in the text field by starting(): the stored name when editing, or a
         * generated one when creating.
         */
        private String name;

        /**
         * Prefix for generated names. It starts as "Material" and is replaced on each finish with
         * the entered name after stripTrailingDigits.
         */
        private String baseName = "Material";

        private JTextField nameTextField;

        private JRadioButton jRadioButton1;
        private JRadioButton jRadioButton2;
        private JRadioButton jRadioButton3;
        private JRadioButton jRadioButton8;
        private JRadioButton jRadioButton9;

        private JPanel page0Panel;

        /**
         * Built by this field initializer rather than in the constructor; Java runs it before the
         * constructor body that adds the name label and text field.
         */
        private JPanel namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));

        private AnnotationPanel annoPanel;

        private JPanel mat1Panel;

        private Counter mat1Count1;

        private Counter mat1Count2;

        private FloatValue mat1_e;

        private FloatValue mat1_g;

        private FloatValue mat1_nu;

        private FloatValue mat1_rho;

        private FloatValue mat1_a;

        private FloatValue mat1_tref;

        private FloatValue mat1_ge;

        private FloatValue mat1_st;

        private FloatValue mat1_sc;

        private FloatValue mat1_ss;

        private JPanel mat2Panel;

        private Counter mat2Count1;

        private Counter mat2Count2;

        private FloatValue mat2_g11;

        private FloatValue mat2_g12;

        private FloatValue mat2_g13;

        private FloatValue mat2_g22;

        private FloatValue mat2_g23;

        private FloatValue mat2_g33;

        private FloatValue mat2_rho;

        private FloatValue mat2_a1;

        private FloatValue mat2_a2;

        private FloatValue mat2_a12;

        private FloatValue mat2_tref;

        private FloatValue mat2_ge;

        private FloatValue mat2_st;

        private FloatValue mat2_sc;

        private FloatValue mat2_ss;

        private JPanel mat3Panel;

        private Counter mat3Count1;

        private Counter mat3Count2;

        private FloatValue mat3_er;

        private FloatValue mat3_et;

        private FloatValue mat3_ez;

        private FloatValue mat3_nurt;

        private FloatValue mat3_nutz;

        private FloatValue mat3_nuzr;

        private FloatValue mat3_rho;

        private FloatValue mat3_gzr;

        private FloatValue mat3_ar;

        private FloatValue mat3_at;

        private FloatValue mat3_az;

        private FloatValue mat3_tref;

        private FloatValue mat3_ge;

        private JPanel mat8Panel;

        private Counter mat8Count1;

        private Counter mat8Count2;

        private Counter mat8Count3;

        private FloatValue mat8_e1;

        private FloatValue mat8_e2;

        private FloatValue mat8_nu12;

        private FloatValue mat8_g12;

        private FloatValue mat8_g1z;

        private FloatValue mat8_g2z;

        private FloatValue mat8_rho;

        private FloatValue mat8_a1;

        private FloatValue mat8_a2;

        private FloatValue mat8_tref;

        private FloatValue mat8_xt;

        private FloatValue mat8_xc;

        private FloatValue mat8_yt;

        private FloatValue mat8_yc;

        private FloatValue mat8_s;

        private FloatValue mat8_ge;

        private FloatValue mat8_f12;

        private JRadioButton mat8_stress;

        private JRadioButton mat8_strain;

        private JPanel mat9Panel;

        private Counter mat9Count1;

        private Counter mat9Count2;

        private FloatValue mat9_g11;

        private FloatValue mat9_g12;

        private FloatValue mat9_g13;

        private FloatValue mat9_g14;

        private FloatValue mat9_g15;

        private FloatValue mat9_g16;

        private FloatValue mat9_g22;

        private FloatValue mat9_g23;

        private FloatValue mat9_g24;

        private FloatValue mat9_g25;

        private FloatValue mat9_g26;

        private FloatValue mat9_g33;

        private FloatValue mat9_g34;

        private FloatValue mat9_g35;

        private FloatValue mat9_g36;

        private FloatValue mat9_g44;

        private FloatValue mat9_g45;

        private FloatValue mat9_g46;

        private FloatValue mat9_g55;

        private FloatValue mat9_g56;

        private FloatValue mat9_g66;

        private FloatValue mat9_rho;

        private FloatValue mat9_a1;

        private FloatValue mat9_a2;

        private FloatValue mat9_a3;

        private FloatValue mat9_tref;

        private FloatValue mat9_ge;

        private JPanel mat45Panel;
        /**
         * Its mark is checked in every branch of finished() as well as before the heat-transfer
         * write.
         */
        private Counter mat45Count;

        private JRadioButton mat45_mat4;
        private JRadioButton mat45_mat5;

        private FloatValue mat45_kxx;
        private FloatValue mat45_kxy;
        private FloatValue mat45_kxz;
        private FloatValue mat45_kyy;
        private FloatValue mat45_kyz;
        private FloatValue mat45_kzz;

        /**
         * Prepares all fields for a run. With trailIndex above -1 it loads the stored item: every
         * type's fields are reset, then the records for its class are read in chain order, and
         * whatever record follows them is read as heat-transfer data. With -1 it resets every
         * field and generates a name. Name and annotation are set on the shared fields in both
         * cases.
         */
        protected void starting()
        {
            String annotation = "";
            if (trailIndex > -1) {
                Material material = materialAccessor.getMaterial(trailIndex);

                name = material.name;

                // The annotation is fetched only when the stored flag says one exists; otherwise
                // the text area gets the empty string.
                if (material.annotated) {
                    annotation = materialAccessor.getAnnotation(trailIndex);
                }
                matClass = material.mclass;

                boolean more;

                // Every type's fields are reset before loading, so fields of the other types do
                // not keep values from an earlier run if the user switches type on page 0.
                zeroMat1();
                zeroMat2();
                zeroMat3();
                zeroMat8();
                zeroMat9();
                if (matClass == 1) {
                    jRadioButton1.setSelected(true);
                    // Each get call returns whether another record follows, and the next record is
                    // read only while that flag is true.
                    more = materialAccessor.getMaterialData(trailIndex,mdata);
                    mat1_e.setValue(mdata.rval[0]);
                    mat1_g.setValue(mdata.rval[1]);
                    mat1_nu.setValue(mdata.rval[2]);
                    mat1_rho.setValue(mdata.rval[3]);
                    mat1_a.setValue(mdata.rval[4]);
                    mat1_tref.setValue(mdata.rval[5]);
                    mat1_ge.setValue(mdata.rval[6]);
                    // For MAT1 the chain is first record, optional limits record, then an optional
                    // heat-transfer record. For example, with limits and heat data set, the first
                    // and second reads both return true and the heat record is read after this
                    // branch.
                    if (more) {
                        more = materialAccessor.getMoreMaterialData(trailIndex,mdata);
                        mat1_st.setValue(mdata.rval[0]);
                        mat1_sc.setValue(mdata.rval[1]);
                        mat1_ss.setValue(mdata.rval[2]);
                    }
                } else if (matClass == 2) {
                    jRadioButton2.setSelected(true);
                    more = materialAccessor.getMaterialData(trailIndex,mdata);
                    mat2_g11.setValue(mdata.rval[0]);
                    mat2_g12.setValue(mdata.rval[1]);
                    mat2_g13.setValue(mdata.rval[2]);
                    mat2_g22.setValue(mdata.rval[3]);
                    mat2_g23.setValue(mdata.rval[4]);
                    mat2_g33.setValue(mdata.rval[5]);
                    mat2_rho.setValue(mdata.rval[6]);
                    if (more) {
                        more = materialAccessor.getMoreMaterialData(trailIndex,mdata);
                        mat2_a1.setValue(mdata.rval[0]);
                        mat2_a2.setValue(mdata.rval[1]);
                        mat2_a12.setValue(mdata.rval[2]);
                        mat2_tref.setValue(mdata.rval[3]);
                        mat2_ge.setValue(mdata.rval[4]);
                        mat2_st.setValue(mdata.rval[5]);
                        mat2_sc.setValue(mdata.rval[6]);
                        mat2_ss.setValue(mdata.rval[7]);
                    }
                } else if (matClass == 3) {
                    jRadioButton3.setSelected(true);
                    more = materialAccessor.getMaterialData(trailIndex,mdata);
                    mat3_er.setValue(mdata.rval[0]);
                    mat3_et.setValue(mdata.rval[1]);
                    mat3_ez.setValue(mdata.rval[2]);
                    mat3_nurt.setValue(mdata.rval[3]);
                    mat3_nutz.setValue(mdata.rval[4]);
                    mat3_nuzr.setValue(mdata.rval[5]);
                    mat3_rho.setValue(mdata.rval[6]);
                    if (more) {
                        more = materialAccessor.getMoreMaterialData(trailIndex,mdata);
                        // Reading starts at slot 2, matching finished(), which leaves slots 0 and
                        // 1 of this record unassigned.
                        mat3_gzr.setValue(mdata.rval[2]);
                        mat3_ar.setValue(mdata.rval[3]);
                        mat3_at.setValue(mdata.rval[4]);
                        mat3_az.setValue(mdata.rval[5]);
                        mat3_tref.setValue(mdata.rval[6]);
                        mat3_ge.setValue(mdata.rval[7]);
                    }
                } else if (matClass == 6) {
                    jRadioButton8.setSelected(true);
                    more = materialAccessor.getMaterialData(trailIndex,mdata);
                    mat8_e1.setValue(mdata.rval[0]);
                    mat8_e2.setValue(mdata.rval[1]);
                    mat8_nu12.setValue(mdata.rval[2]);
                    mat8_g12.setValue(mdata.rval[3]);
                    mat8_g1z.setValue(mdata.rval[4]);
                    mat8_g2z.setValue(mdata.rval[5]);
                    mat8_rho.setValue(mdata.rval[6]);
                    if (more) {
                        more = materialAccessor.getMoreMaterialData(trailIndex,mdata);
                        mat8_a1.setValue(mdata.rval[0]);
                        mat8_a2.setValue(mdata.rval[1]);
                        mat8_tref.setValue(mdata.rval[2]);
                        mat8_xt.setValue(mdata.rval[3]);
                        mat8_xc.setValue(mdata.rval[4]);
                        mat8_yt.setValue(mdata.rval[5]);
                        mat8_yc.setValue(mdata.rval[6]);
                        mat8_s.setValue(mdata.rval[7]);
                        if (more) {
                            more = materialAccessor.getMoreMaterialData(trailIndex,mdata);
                            mat8_ge.setValue(mdata.rval[0]);
                            mat8_f12.setValue(mdata.rval[1]);
                            // Only a positive flag selects Strain; otherwise Stress stays
                            // selected, since zeroMat8 selected it above.
                            if (mdata.rval[2] > 0.0f) {
                                mat8_strain.setSelected(true);
                            }
                        }
                    }
                } else {
                    jRadioButton9.setSelected(true);
                    more = materialAccessor.getMaterialData(trailIndex,mdata);
                    mat9_g11.setValue(mdata.rval[0]);
                    mat9_g12.setValue(mdata.rval[1]);
                    mat9_g13.setValue(mdata.rval[2]);
                    mat9_g14.setValue(mdata.rval[3]);
                    mat9_g15.setValue(mdata.rval[4]);
                    mat9_g16.setValue(mdata.rval[5]);
                    mat9_g22.setValue(mdata.rval[6]);
                    if (more) {
                        more = materialAccessor.getMoreMaterialData(trailIndex,mdata);
                        mat9_g23.setValue(mdata.rval[0]);
                        mat9_g24.setValue(mdata.rval[1]);
                        mat9_g25.setValue(mdata.rval[2]);
                        mat9_g26.setValue(mdata.rval[3]);
                        mat9_g33.setValue(mdata.rval[4]);
                        mat9_g34.setValue(mdata.rval[5]);
                        mat9_g35.setValue(mdata.rval[6]);
                        mat9_g36.setValue(mdata.rval[7]);
                        if (more) {
                            more = materialAccessor.getMoreMaterialData(trailIndex,mdata);
                            mat9_g44.setValue(mdata.rval[0]);
                            mat9_g45.setValue(mdata.rval[1]);
                            mat9_g46.setValue(mdata.rval[2]);
                            mat9_g55.setValue(mdata.rval[3]);
                            mat9_g56.setValue(mdata.rval[4]);
                            mat9_g66.setValue(mdata.rval[5]);
                            mat9_rho.setValue(mdata.rval[6]);
                            mat9_a1.setValue(mdata.rval[7]);
                            if (more) {
                                more = materialAccessor.getMoreMaterialData(trailIndex,mdata);
                                mat9_a2.setValue(mdata.rval[0]);
                                mat9_a3.setValue(mdata.rval[1]);
                                // Tref and GE come from slots 5 and 6, skipping slots 2 to 4,
                                // which finished() fills with -1.e31f.
                                mat9_tref.setValue(mdata.rval[5]);
                                mat9_ge.setValue(mdata.rval[6]);
                            }
                        }
                    }
                }
                // The conductivity fields are reset after the class chain and before the optional
                // heat-transfer record is read, which also reselects MAT4 through its listener.
                zeroMat45();
                if (more) {
                    // If the flag is still true after the last record of the class chain, the next
                    // record is the heat-transfer one; its own flag is not checked because nothing
                    // follows it.
                    materialAccessor.getMoreMaterialData(trailIndex,mdata);
                    if (mdata.rval[0] == 5.0f) {
                        // doClick() runs the MAT5 listener so that all six conductivity fields
                        // become visible; a code other than 5.0f leaves MAT4 selected.
                        mat45_mat5.doClick();
                    }
                    mat45_kxx.setValue(mdata.rval[1]);
                    mat45_kxy.setValue(mdata.rval[2]);
                    mat45_kxz.setValue(mdata.rval[3]);
                    mat45_kyy.setValue(mdata.rval[4]);
                    mat45_kyz.setValue(mdata.rval[5]);
                    mat45_kzz.setValue(mdata.rval[6]);
                }
                makingNew = false;
            } else {
                int count = materialAccessor.getCount();
                // The default name is baseName plus one more than the current item count; with
                // baseName "Material" and 4 items it becomes "Material5".
                name = baseName + (count+1);

                makingNew = true;

                // All field groups are reset, but the type buttons keep whatever selection they
                // had from the previous run.
                zeroMat1();
                zeroMat2();
                zeroMat3();
                zeroMat8();
                zeroMat9();
                zeroMat45();
            }

            // Both branches end here, so the text field and annotation area always show the values
            // chosen above.
            nameTextField.setText(name);
            annoPanel.setText(annotation);
        }

        /**
         * Resets every MAT1 field by loading -1.e31f, the same value finished() stores in unused
         * slots.
         */
        private void zeroMat1()
        {
            mat1_e.setValue(-1.e31f);
            mat1_g.setValue(-1.e31f);
            mat1_nu.setValue(-1.e31f);
            mat1_rho.setValue(-1.e31f);
            mat1_a.setValue(-1.e31f);
            mat1_tref.setValue(-1.e31f);
            mat1_ge.setValue(-1.e31f);
            mat1_st.setValue(-1.e31f);
            mat1_sc.setValue(-1.e31f);
            mat1_ss.setValue(-1.e31f);
        }

        /**
         * Resets every MAT2 field the same way.
         */
        private void zeroMat2()
        {
            mat2_g11.setValue(-1.e31f);
            mat2_g12.setValue(-1.e31f);
            mat2_g13.setValue(-1.e31f);
            mat2_g22.setValue(-1.e31f);
            mat2_g23.setValue(-1.e31f);
            mat2_g33.setValue(-1.e31f);
            mat2_rho.setValue(-1.e31f);
            mat2_a1.setValue(-1.e31f);
            mat2_a2.setValue(-1.e31f);
            mat2_a12.setValue(-1.e31f);
            mat2_tref.setValue(-1.e31f);
            mat2_ge.setValue(-1.e31f);
            mat2_st.setValue(-1.e31f);
            mat2_sc.setValue(-1.e31f);
            mat2_ss.setValue(-1.e31f);
        }

        /**
         * Resets every MAT3 field the same way.
         */
        private void zeroMat3()
        {
            mat3_er.setValue(-1.e31f);
            mat3_et.setValue(-1.e31f);
            mat3_ez.setValue(-1.e31f);
            mat3_nurt.setValue(-1.e31f);
            mat3_nutz.setValue(-1.e31f);
            mat3_nuzr.setValue(-1.e31f);
            mat3_rho.setValue(-1.e31f);
            mat3_gzr.setValue(-1.e31f);
            mat3_ar.setValue(-1.e31f);
            mat3_at.setValue(-1.e31f);
            mat3_az.setValue(-1.e31f);
            mat3_tref.setValue(-1.e31f);
            mat3_ge.setValue(-1.e31f);
        }

        /**
         * Resets every MAT8 field and reselects Stress, so a reload that finds no third record, or
         * no positive flag in it, shows Stress.
         */
        private void zeroMat8()
        {
            mat8_e1.setValue(-1.e31f);
            mat8_e2.setValue(-1.e31f);
            mat8_nu12.setValue(-1.e31f);
            mat8_g12.setValue(-1.e31f);
            mat8_g1z.setValue(-1.e31f);
            mat8_g2z.setValue(-1.e31f);
            mat8_rho.setValue(-1.e31f);
            mat8_a1.setValue(-1.e31f);
            mat8_a2.setValue(-1.e31f);
            mat8_tref.setValue(-1.e31f);
            mat8_xt.setValue(-1.e31f);
            mat8_xc.setValue(-1.e31f);
            mat8_yt.setValue(-1.e31f);
            mat8_yc.setValue(-1.e31f);
            mat8_s.setValue(-1.e31f);
            mat8_ge.setValue(-1.e31f);
            mat8_f12.setValue(-1.e31f);
            mat8_stress.setSelected(true);
        }

        /**
         * Resets all 27 MAT9 fields the same way.
         */
        private void zeroMat9()
        {
            mat9_g11.setValue(-1.e31f);
            mat9_g12.setValue(-1.e31f);
            mat9_g13.setValue(-1.e31f);
            mat9_g14.setValue(-1.e31f);
            mat9_g15.setValue(-1.e31f);
            mat9_g16.setValue(-1.e31f);
            mat9_g22.setValue(-1.e31f);
            mat9_g23.setValue(-1.e31f);
            mat9_g24.setValue(-1.e31f);
            mat9_g25.setValue(-1.e31f);
            mat9_g26.setValue(-1.e31f);
            mat9_g33.setValue(-1.e31f);
            mat9_g34.setValue(-1.e31f);
            mat9_g35.setValue(-1.e31f);
            mat9_g36.setValue(-1.e31f);
            mat9_g44.setValue(-1.e31f);
            mat9_g45.setValue(-1.e31f);
            mat9_g46.setValue(-1.e31f);
            mat9_g55.setValue(-1.e31f);
            mat9_g56.setValue(-1.e31f);
            mat9_g66.setValue(-1.e31f);
            mat9_rho.setValue(-1.e31f);
            mat9_a1.setValue(-1.e31f);
            mat9_a2.setValue(-1.e31f);
            mat9_a3.setValue(-1.e31f);
            mat9_tref.setValue(-1.e31f);
            mat9_ge.setValue(-1.e31f);
        }

        /**
         * doClick() is used instead of setSelected() so that the MAT4 listener also runs and hides
         * the five extra conductivity fields.
         */
        private void zeroMat45()
        {
            mat45_mat4.doClick();
            mat45_kxx.setValue(-1.e31f);
            mat45_kxy.setValue(-1.e31f);
            mat45_kxz.setValue(-1.e31f);
            mat45_kyy.setValue(-1.e31f);
            mat45_kyz.setValue(-1.e31f);
            mat45_kzz.setValue(-1.e31f);
        }

        /**
         * Bitmask shared by one group of fields: each FloatValue owns one bit, and mark has that
         * bit set while the field holds a value. A mark of zero means every field in the group is
         * empty.
         */
        private class Counter
        {
            /**
             * Public so finished() can test it directly; changed only by FloatValue.fieldEmpty.
             */
            public int mark;
            private int bit;

            public Counter()
            {
                super();
                mark = 0;
                bit = 0;
            }

            /**
             * Each call hands out the next bit: 1, 2, 4 and so on. Java uses only the low five
             * bits of an int shift distance, so a 33rd FloatValue on one counter would reuse bit 1
             * and share it with the first; the largest group here, mat9Count1, uses 23 bits.
             */
            public int getMask()
            {
                int mask = 1 << bit++;

                return mask;
            }
        }

        /**
         * Local FloatValue that records in its group's Counter whether it is empty, on top of the
         * behaviour inherited from evneria.ds04.FloatValue.
         */
        private class FloatValue extends evneria.ds04.FloatValue
        {
            private Counter counter;
            private final int mask;

            public FloatValue(String title, Counter counter)
            {
                super(title);
                this.counter = counter;
                // The mask is fixed at construction, so the order in which a group's fields are
                // built decides which bit each one owns.
                this.mask = counter.getMask();
            }

            /**
             * Sets this field's bit in the shared mark when the field is not empty and clears it
             * when empty. Example: three fields hold bits 1, 2 and 4; filling the second gives
             * mark 2, filling the third gives 6, and emptying the second leaves 4, which is still
             * nonzero.
             */
            public void fieldEmpty(boolean empty)
            {
                if (empty) {
                    counter.mark &= ~mask;
                } else {
                    counter.mark |= mask;
                }
                // The bit is updated before the inherited handling runs, so the counter is current
                // by the time the inherited method executes.
                super.fieldEmpty(empty);
            }
        }

        /**
         * Name, annotation and type page, always page 0.
         */
        private class Page0 extends AbstractTrailPage
        {
            public Page0()
            {
                super(new AnnoBorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                add(namePanel, BorderLayout.NORTH);
                add(annoPanel, BorderLayout.SOUTH);
                JPanel wrapper = new JPanel(new BorderLayout());
                // Wrapping the type grid at NORTH of its own panel keeps the radio rows at their
                // preferred height instead of stretching them over the centre area.
                wrapper.add(page0Panel, BorderLayout.NORTH);
                add(wrapper, BorderLayout.CENTER);
            }

            /**
             * Back is disabled because this is the first page; Finish stays enabled so a name or
             * annotation change can be saved without visiting the property pages.
             */
            public void willShow()
            {
                super.willShow();
                setBackEnabled(false);
                setNextEnabled(true);
                setFinishEnabled(true);
                // Focus and full selection go to the name field only when previousPage is
                // negative, so the entered name is easy to replace.
                if (previousPage < 0) {
                    nameTextField.selectAll();
                    nameTextField.requestFocus();
                }
            }

            /**
             * matClass is recomputed whenever page 0 is left, in either direction, so the class
             * written by finished() follows the current type button; the final else covers the
             * MAT9 button.
             */
            public void leaving(int direction)
            {
                if (jRadioButton1.isSelected()) {
                    matClass = 1;
                } else if (jRadioButton2.isSelected()) {
                    matClass = 2;
                } else if (jRadioButton3.isSelected()) {
                    matClass = 3;
                } else if (jRadioButton8.isSelected()) {
                    matClass = 6;
                } else {
                    matClass = 7;
                }
                // Only a forward move is routed here: each class goes to its own property page,
                // skipping the pages of the other types.
                if (direction > 0) {
                    if (matClass == 1) {
                        gotoPage(1);
                    } else if (matClass == 2) {
                        gotoPage(2);
                    } else if (matClass == 3) {
                        gotoPage(3);
                    } else if (matClass == 6) {
                        gotoPage(4);
                    } else if (matClass == 7) {
                        gotoPage (5);
                    }
                }
            }
        }

        /**
         * Isotropic property page, page 1, showing the MAT1 fields.
         */
        private class Page1 extends AbstractTrailPage
        {
            public Page1()
            {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
                add(mat1Panel, BorderLayout.NORTH);
            }

            public void willShow()
            {
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(true);
            }

            /**
             * Back always returns to page 0 and Next always goes to the heat-transfer page 6,
             * skipping the other types' pages.
             */
            public void leaving(int direction)
            {
                if (direction < 0) {
                    gotoPage(0);
                } else if (direction > 0) {
                    gotoPage(6);
                }
            }
        }

        /**
         * Page 2, showing the MAT2 fields; its navigation matches page 1.
         */
        private class Page2 extends AbstractTrailPage
        {
            public Page2()
            {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
                add(mat2Panel, BorderLayout.NORTH);
            }

            public void willShow()
            {
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(true);
            }

            public void leaving(int direction)
            {
                if (direction < 0) {
                    gotoPage(0);
                } else if (direction > 0) {
                    gotoPage(6);
                }
            }
        }

        /**
         * Page 3, showing the MAT3 fields; its navigation matches page 1.
         */
        private class Page3 extends AbstractTrailPage
        {
            public Page3()
            {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
                add(mat3Panel, BorderLayout.NORTH);
            }

            public void willShow()
            {
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(true);
            }

            public void leaving(int direction)
            {
                if (direction < 0) {
                    gotoPage(0);
                } else if (direction > 0) {
                    gotoPage(6);
                }
            }
        }

        /**
         * Page 4, showing the MAT8 fields; matClass 6 is routed here.
         */
        private class Page4 extends AbstractTrailPage
        {
            public Page4()
            {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
                add(mat8Panel, BorderLayout.NORTH);
            }

            public void willShow()
            {
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(true);
            }

            public void leaving(int direction)
            {
                if (direction < 0) {
                    gotoPage(0);
                } else if (direction > 0) {
                    gotoPage(6);
                }
            }
        }

        /**
         * Page 5, showing the MAT9 fields; matClass 7 is routed here.
         */
        private class Page5 extends AbstractTrailPage
        {
            public Page5()
            {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
                add(mat9Panel, BorderLayout.NORTH);
            }

            public void willShow()
            {
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(true);
            }

            public void leaving(int direction)
            {
                if (direction < 0) {
                    gotoPage(0);
                } else if (direction > 0) {
                    gotoPage(6);
                }
            }
        }

        /**
         * Heat-transfer page, page 6, reached from every property page.
         */
        private class Page6 extends AbstractTrailPage
        {
            public Page6()
            {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
                add(mat45Panel, BorderLayout.NORTH);
            }

            /**
             * Next is disabled because this is the last page; only Back and Finish are available.
             */
            public void willShow()
            {
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(false);
                setFinishEnabled(true);
            }

            /**
             * Back returns to the property page of the current matClass, mirroring the forward
             * routing on page 0; no page is chosen for a forward move.
             */
            public void leaving(int direction)
            {
                if (direction < 0) {
                    if (matClass == 1) {
                        gotoPage(1);
                    } else if (matClass == 2) {
                        gotoPage(2);
                    } else if (matClass == 3) {
                        gotoPage(3);
                    } else if (matClass == 6) {
                        gotoPage(4);
                    } else if (matClass == 7) {
                        gotoPage (5);
                    }
                }
            }
        }

    }
}
