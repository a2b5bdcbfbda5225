/*
 * Provides a realm panel for editing topometry design attributes of model groups: a main group
 * list, from which selected groups can have their topometry data removed in one undo step, and a
 * multi-page trail that edits those attributes. The trail loads values from the first selected
 * group (resolved to its master) that already has topometry data, or fills in defaults, then edits
 * them through combo boxes and numeric fields and writes them back through the group accessor on
 * finish. A negative sizing flag marks a linked group and encodes its master's index. When the
 * selection resolves to one master, that master is edited alone and a linked-groups page is
 * offered; otherwise each selected group is written, and a per-field check box can decide which
 * stored values are overwritten. SpecialValue wraps each combo box and converts between list
 * positions and stored codes, and bit masks filter the symmetry lists so later slots offer only
 * entries compatible with earlier choices.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IntValue;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.CoordSelectPanel;
import evneria.ds21.Group;
import evneria.ds21.GroupSelectPanel;

public class DsplitRealmPanel extends AbstractRealmPanel {

    /**
     * Receives selection notifications forwarded from both the main group list and the
     * linked-groups page of the trail.
     */
    private SelectorOwner owner;

    private final GroupAccessor groupAccessor;
    private Group group;

    private final String DSPLITTRAIL = "dsplitTrail";
    /**
     * Created on the first edit and reused afterwards, so its widgets keep their last state
     * between edits until they are reloaded.
     */
    private DsplitTrail dsplitTrail = null;

    /**
     * Shared buffer: the trail is given this same object, reads stored group data into it and uses
     * it as the source copy when merging over existing data.
     */
    private DsplitData dsplit;

    /**
     * Kinds passed to SpecialValue; each one decides which items the combo box holds and how a
     * selected index maps to a stored code.
     */
    public static final int SPECIALVALUE_COARSETYPE = 0;
    public static final int SPECIALVALUE_SYMTYPE    = 1;
    public static final int SPECIALVALUE_SYMMETH    = 2;
    public static final int SPECIALVALUE_ANGREP     = 3;

    /**
     * Creates the shared DsplitData buffer before the main panel; the trail itself is only built
     * when an edit first starts.
     */
    public DsplitRealmPanel(SelectorOwner o, ResourceBundle bundle) {
        owner = o;
        groupAccessor = Model.getGroupAccessor();

        dsplit = new DsplitData();

        addMainPanel(new MainPanel());
    }

    /**
     * Builds the trail and adds it as a named card only once; later calls just switch to that card
     * and restart it. The cast assumes the panel is laid out with a CardLayout.
     */
    public void startDsplitTrail() {
        if(dsplitTrail == null) {
            dsplitTrail = new DsplitTrail(this, dsplit);
            add(dsplitTrail, DSPLITTRAIL);
        }
        ((CardLayout)getLayout()).show(this, DSPLITTRAIL);
        dsplitTrail.start();
    }

    /**
     * Does nothing unless a trail exists and is currently shown, so calling it while the main list
     * is visible is harmless.
     */
    public void cancelTrail() {
        if(dsplitTrail != null) {
            if(dsplitTrail.isVisible())
                dsplitTrail.pushCancel();
        }
    }

    /**
     * Lists groups and drives the edit menu: both Edit and Delete are offered only while at least
     * one group is selected.
     */
    private class MainPanel extends ModulePanel implements ListSelectorOwner {
        private GroupSelectPanel groupSelectPanel;

        public MainPanel() {
            super(new BorderLayout());
            groupSelectPanel = new GroupSelectPanel(this, -13, 4, 1);
            add(groupSelectPanel, BorderLayout.CENTER);
        }

        public String editItemText() {
            return "Topometry Design";
        }

        public boolean canDelete() { 
            return Model.getGroupSelectCount() > 0;
        } 

        /**
         * Removes topometry data from every selected group inside one undo step, so a single undo
         * restores them all, then refreshes the list.
         */
        public void delete() {
            if(!canDelete())
                return;
            int n, selected[];
            int i;
            GroupAccessor groupAccessor = Model.getGroupAccessor();
            n = Model.getGroupSelectCount();
            selected = Model.getSelectedGroups();
            Model.undoOpen("Delete Topometry Design");
            for(i = 0; i < n; i++) {
                groupAccessor.removeTopometryData(selected[i]);
            }
            Model.undoClose();
            groupSelectPanel.willShow();
        }

        public boolean canEditItem() { 
            return Model.getGroupSelectCount() > 0;
        } 

        /**
         * Guarded by the same selection test as the menu, so a double-click with nothing selected
         * does nothing.
         */
        public void editItem() {
            if(!canEditItem())
                return;
            startDsplitTrail();
        }

        /**
         * Refreshes the list first, then reruns the selection handling so the edit menu and the
         * owner see the current selection.
         */
        public void willShow() {
            groupSelectPanel.willShow();
            selectionMaybeChanged();
        }

        private void setButtonsEnabled() {
            MainWindow.setEditMenuItemsEnabled(editItemText(), false, canEditItem(),  false, false, canDelete());
        }
        public void selectionDone() {
            owner.selectionDone();
        }
        public void selectionMaybeChanged() {
            setButtonsEnabled();
            owner.selectionMaybeChanged();
        }
        public void selectionDoubleClicked() {
            editItem();
        }
    }

    /**
     * Multi-page editor: page 0 holds coarsening and symmetry fields, page 1 advanced parameters,
     * page 2 a coordinate-system picker and page 3 a linked-groups picker.
     */
    public class DsplitTrail extends AbstractTrail {
        private DsplitData dsplit;
        /**
         * Output record, filled from the widgets or merged over a group's stored data before each
         * setDsplitData call; the same object is reused for every group written.
         */
        private DsplitData dsplit2;
        /**
         * Put into the real-valued fields rcoarse and symTol when no selected group has topometry
         * data yet.
         */
        private final static float deflt = -1e31f;

        private JPanel page0Panel;
        private JPanel advancedPanel;

        private JButton plinkButton;

        private SpecialValue coarseType;
        private IntValue icoarse;
        private FloatValue rcoarse;
        private CoordValue symCoord;
        private IntValue symN;
        private SpecialValue symType1;
        private SpecialValue symType2;
        private SpecialValue symType3;
        private FloatValue symTol;
        private SpecialValue symMeth;
        private SpecialValue angRep;

        private CoordSelectPanel coordPanel;
        /**
         * Field being edited on page 2 and the page to return to afterwards; symCoord's listener
         * sets both just before it jumps to page 2.
         */
        private CoordValue currentCoordValue;
        private int coordReturnPage;

        private Page3 page3;

        /**
         * Master group index when the whole selection resolves to one master, -2 when it spans
         * several masters, -1 when nothing was selected.
         */
        private int singleGroup;

        public DsplitTrail(AbstractRealmPanel realmPanel, DsplitData dsplit) {
            super(realmPanel);

            this.dsplit = dsplit;

            dsplit2 = new DsplitData();

            // Two-column grid: each field adds a label cell and a value cell, so every button is
            // preceded by an empty panel to keep it in the value column.
            page0Panel = new JPanel(new GridLayout(0,2));

            coarseType = new SpecialValue("Coarse Method:", SPECIALVALUE_COARSETYPE, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // icoarse is disabled rather than hidden, while rcoarse is hidden rather than
                    // disabled; setCanFinish tests isEnabled for one and isVisible for the other
                    // to match.
                    int n;
                    n = coarseType.getValue();
                    // methods 1 and 2 take an integer parameter, 3 and 4 a real one
                    switch(n) {
                    case 1:
                    case 2:
                        icoarse.setEnabled(true);
                        rcoarse.setVisible(false);
                        break;
                    case 3:
                    case 4:
                        icoarse.setEnabled(false);
                        rcoarse.setVisible(true);
                        break;
                    default:
                        icoarse.setEnabled(false);
                        rcoarse.setVisible(false);
                        break;
                    }
                    // Rechecked here because the set of parameter fields that must be filled has
                    // just changed.
                    setCanFinish();
                }
            });
            page0Panel.add(coarseType.getLabelComponent());
            page0Panel.add(coarseType.getValueComponent());

            FieldListener fieldListener;
            // Shared by the three numeric fields on page 0: any switch between empty and filled
            // rechecks whether Finish is allowed.
            fieldListener = new FieldListener() {
                public void fieldEmpty(boolean empty) {
                    setCanFinish();
                }
            };
            icoarse = new IntValue("Coarse Parameter:", fieldListener);
            page0Panel.add(icoarse.getLabelComponent());
            page0Panel.add(icoarse.getValueComponent());

            rcoarse = new FloatValue("Real Coarse Parameter:", fieldListener);
            page0Panel.add(rcoarse.getLabelComponent());
            page0Panel.add(rcoarse.getValueComponent());

            symCoord = new CoordValue("Symmetry Coord. Sys.:",
                                      new CoordValueListener() {
                                          public void changeCoord(CoordValue currentCoordValue) {
                                              DsplitTrail.this.currentCoordValue = currentCoordValue;
                                              // Page 2 comes back to page 0 when it is left.
                                              coordReturnPage = 0;
                                              gotoPage(2);
                                          }
                                      }
                                      );
            page0Panel.add(symCoord.getLabelComponent());
            page0Panel.add(symCoord.getValueComponent());

            ActionListener symTypeActionListener;

            // each symmetry choice restricts the choices offered by the following ones
            symTypeActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Choosing Symmetry 1 refilters Symmetry 2 and resets it to None; choosing
                    // Symmetry 2 refilters Symmetry 3 with the union of both masks. Example: with
                    // Symmetry 1 at None, whose incompat is -1, every entry with a nonzero mask is
                    // excluded, so Symmetry 2 offers only None.
                    int incompat;
                    if (e.getSource() == symType1.getValueComponent()) {
                        incompat = symType1.getIncompat();
                        symType2.setIncompat(incompat);
                    } else if(e.getSource() == symType2.getValueComponent()) {
                        incompat = symType1.getIncompat() | symType2.getIncompat();
                        symType3.setIncompat(incompat);
                    }
                    // A change to Symmetry 3 reaches only these two calls.
                    enableSymFields();
                    setCanFinish();
                }
            };
            
            symType1 = new SpecialValue("Symmetry 1:", SPECIALVALUE_SYMTYPE, symTypeActionListener);
            page0Panel.add(symType1.getLabelComponent());
            page0Panel.add(symType1.getValueComponent());

            symType2 = new SpecialValue("Symmetry 2:", SPECIALVALUE_SYMTYPE, symTypeActionListener);
            page0Panel.add(symType2.getLabelComponent());
            page0Panel.add(symType2.getValueComponent());

            symType3 = new SpecialValue("Symmetry 3:", SPECIALVALUE_SYMTYPE, symTypeActionListener);
            page0Panel.add(symType3.getLabelComponent());
            page0Panel.add(symType3.getValueComponent());

            symN = new IntValue("No. of Cyclic Sections:", fieldListener);
            page0Panel.add(symN.getLabelComponent());
            page0Panel.add(symN.getValueComponent());
            
            // Shown only when the selection resolves to a single master; starting() hides it
            // otherwise, so page 3 is reachable only in that case.
            plinkButton = new JButton();
            plinkButton.setFont(FontGlobals.dialog11);
            plinkButton.setText("Linked Groups...");
            plinkButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    gotoPage(3);
                }
            });
            page0Panel.add(new JPanel());
            page0Panel.add(plinkButton);
            
            JButton advanced;
            advanced = new JButton();
            advanced.setText("Advanced...");
            advanced.setFont(FontGlobals.dialog11);
            advanced.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    gotoPage(1);
                }
            });
            page0Panel.add(new JPanel());
            page0Panel.add(advanced);



            // Fields for page 1; symTol, symMeth and angRep get no listener, so they never affect
            // whether Finish is allowed.
            advancedPanel = new JPanel(new GridLayout(0,2));

            symTol = new FloatValue("Symmetry Tolerance:");
            advancedPanel.add(symTol.getLabelComponent());
            advancedPanel.add(symTol.getValueComponent());

            symMeth = new SpecialValue("Sym. Ident. Method:", SPECIALVALUE_SYMMETH);
            advancedPanel.add(symMeth.getLabelComponent());
            advancedPanel.add(symMeth.getValueComponent());

            angRep = new SpecialValue("PCOMP Mirrored Angles:", SPECIALVALUE_ANGREP);
            advancedPanel.add(angRep.getLabelComponent());
            advancedPanel.add(angRep.getValueComponent());


            // Selecting a row writes its mapped index straight into currentCoordValue and
            // repaints, so the choice applies before the page is left; completing or
            // double-clicking moves on with pushNext.
            coordPanel = new CoordSelectPanel(new ListSelectorOwner() {
                public void selectionDone() {
                    pushNext();
                }
                public void selectionDoubleClicked() {
                    pushNext();
                }
                public void selectionMaybeChanged() {
                    currentCoordValue.setValue(coordPanel.getSelectedMappedIndex());
                    MainWindow.repaintAllCanvases();
                }
            });

            // A zero mask excludes nothing, so Symmetry 1 lists every entry; Symmetry 2 and 3 hold
            // only None until an earlier choice refilters them.
            symType1.setIncompat(0);

            // Pages are added in the order 0 to 3 that the gotoPage calls in this class use.
            trailLabel.setText("Edit Topometry Attributes");
            addTrailPage(new Page0(), "Coarsening/Symmetry");
            addTrailPage(new Page1(), "Set Advanced Parameters");
            addTrailPage(new Page2(), "Choose Fabrication Coordinate System");
            page3 = new Page3();
            addTrailPage(page3, "Choose Linked Groups");
        }
        /**
         * Resolves each selected group to its master, loads the fields from stored data or
         * defaults, and chooses between single-master and multi-group editing.
         */
        protected void starting() {
            int sizingFlag;
            int i, n, m;
            int g, g2;
            int singleFlag;
            GroupAccessor groupAccessor = Model.getGroupAccessor();
            int count;
            int g3;
            singleGroup = -1;
            g3 = -1;
            count = 0;
            n = Model.getGroupSelectCount();
            int[] selected = Model.getSelectedGroups();
            for(i = 0; i < n; i++) {
                g = selected[i];
                // a negative sizing flag refers to the master group of a linked group
                sizingFlag = groupAccessor.getSizingFlag(g);
                // Example: a sizing flag of -6 gives g2 = -1 - (-6) = 5.
                if(sizingFlag < 0) {
                    g2 = -1 - sizingFlag;
                } else {
                    g2 = g;
                }
                // -2 marks a selection that spans more than one master group
                if(singleGroup == -1) {
                    singleGroup = g2;
                } else if(singleGroup != g2) {
                    singleGroup = -2;
                }
                // count counts selected entries whose master has topometry, so two linked members
                // of one master count twice; g3 keeps the first such master as the source of the
                // values shown.
                if(groupAccessor.getTopometry(g2)) {
                    count++;
                    if(g3 < 0)
                        g3 = g2;
                }
            }
                
            // When any selected entry has data, the fields show that first master's values;
            // otherwise they start from zero, -1 for the coordinate and deflt for the two real
            // fields.
            if(g3 > -1) {
                groupAccessor.getDsplitData(g3, dsplit);
                coarseType.setValue(dsplit.coarseType);
                icoarse.setValue(dsplit.icoarse);
                rcoarse.setValue(dsplit.rcoarse);
                symCoord.setValue(dsplit.symCoord);
                symN.setValue(dsplit.symN);
                symType1.setValue(dsplit.symType1);
                symType2.setValue(dsplit.symType2);
                symType3.setValue(dsplit.symType3);
                symTol.setValue(dsplit.symTol);
                symMeth.setValue(dsplit.symMeth);
                angRep.setValue(dsplit.angRep);
            } else {
                coarseType.setValue(0);
                icoarse.setValue(0);
                rcoarse.setValue(deflt);
                symCoord.setValue(-1);
                symN.setValue(0);
                symType1.setValue(0);
                symType2.setValue(0);
                symType3.setValue(0);
                symTol.setValue(deflt);
                symMeth.setValue(0);
                angRep.setValue(0);
            }

            // Runs after the symmetry values are set, so symN's enabled state matches them.
            enableSymFields();

            boolean multiple;
            // Example for the link extension below: singleGroup 5 gives singleFlag -6, and every
            // group whose sizing flag is -6 is also added to the model selection.
            if(singleGroup > -1) {
                page3.setPlinkIndex(singleGroup);
                plinkButton.setVisible(true);
                multiple = false;
                count = groupAccessor.getCount();
                singleFlag = -1 - singleGroup;
                // select the master group together with all groups linked to it
                Model.modifyGroupSelection(3, singleGroup);
                for(m = 0; m < count; m++) {
                    if(groupAccessor.getSizingFlag(m) == singleFlag) {
                        Model.modifyGroupSelection(3, m);
                    }
                }
                // The model selection was just changed here, so the owner is told.
                owner.selectionMaybeChanged();
            } else {
                plinkButton.setVisible(false);
                // With several masters, check boxes appear only when more than one selected entry
                // already has data; otherwise all check boxes stay hidden and every field is
                // written as shown.
                multiple = count > 1;
            }

            coarseType.setMultiple(multiple);
            // These two never switch to multiple mode; finished() writes them whenever coarseType
            // is selected.
            icoarse.setMultiple(false);
            rcoarse.setMultiple(false);
            symCoord.setMultiple(multiple);
            symN.setMultiple(multiple);
            symType1.setMultiple(multiple);
            symType2.setMultiple(multiple);
            symType3.setMultiple(multiple);
            symTol.setMultiple(multiple);
            symMeth.setMultiple(multiple);
            angRep.setMultiple(multiple);
        }
        protected void canceled() {
        }
        /**
         * Compacts the symmetry slots, then writes either the single master or each selected
         * group, depending on the mode chosen in starting().
         */
        protected void finished() {
            GroupAccessor groupAccessor = Model.getGroupAccessor();
            int n, selected[], g, g2;
            int i;
            int sizingFlag;
            int sym1, sym2, sym3;

            n = Model.getGroupSelectCount();
            selected = Model.getSelectedGroups();

            sym1 = symType1.getValue();
            sym2 = symType2.getValue();
            sym3 = symType3.getValue();

            // move the chosen symmetries forward so that empty slots come last
            if(sym2 == 0) {
                sym2 = sym3;
                sym3 = 0;
            }
            // Example: 0, 0, 4 becomes 0, 4, 0 after the first step and 4, 0, 0 after this one; 1,
            // 0, 4 becomes 1, 4, 0 in the first step alone.
            if(sym1 == 0) {
                sym1 = sym2;
                sym2 = sym3;
                sym3 = 0;
            }

            // Single master: every field is written as shown to the master, and the link choice is
            // stored with setPlink.
            if(singleGroup > -1) {
                g = singleGroup;
                sizingFlag = groupAccessor.getSizingFlag(g);
                if(sizingFlag < 0) {
                    g2 = -1 - sizingFlag;
                } else {
                    g2 = g;
                }

                dsplit2.coarseType = coarseType.getValue();
                dsplit2.icoarse = icoarse.getValue();
                dsplit2.rcoarse = rcoarse.getValue();
                dsplit2.symCoord = symCoord.getValue();
                dsplit2.symN = symN.getValue();
                dsplit2.symType1 = sym1;
                dsplit2.symType2 = sym2;
                dsplit2.symType3 = sym3;
                dsplit2.symTol = symTol.getValue();
                dsplit2.symMeth = symMeth.getValue();
                dsplit2.angRep = angRep.getValue();

                // Only adding topometry to a group that had none is wrapped in its own undo step
                // here.
                if(groupAccessor.getTopometry(g2)) {
                    groupAccessor.setDsplitData(g2, dsplit2);
                    groupAccessor.setPlink(singleGroup);
                } else {
                    Model.undoOpen("Add Topometry Design");
                    groupAccessor.setDsplitData(g2, dsplit2);
                    groupAccessor.setPlink(singleGroup);
                    Model.undoClose();
                }
            } else {
                // Each entry is resolved to its master, so a master reached through several
                // selected entries is written once per entry.
                for(i = 0; i < n; i++) {
                    g = selected[i];
                    sizingFlag = groupAccessor.getSizingFlag(g);
                    if(sizingFlag < 0) {
                        g2 = -1 - sizingFlag;
                    } else {
                        g2 = g;
                    }
                    // Existing data is merged: start from the stored record and overwrite only
                    // fields whose SpecialValue reports selected, which is every field when check
                    // boxes are hidden; coarseType's box also governs icoarse and rcoarse.
                    if(groupAccessor.getTopometry(g2)) {
                        groupAccessor.getDsplitData(g2, dsplit);
                        dsplit.copyTo(dsplit2);

                        if(coarseType.isSelected()) {
                            dsplit2.coarseType = coarseType.getValue();
                            dsplit2.icoarse = icoarse.getValue();
                            dsplit2.rcoarse = rcoarse.getValue();
                        }
                        if(symCoord.isSelected()) {
                            dsplit2.symCoord = symCoord.getValue();
                        }
                        if(symN.isSelected()) {
                            dsplit2.symN = symN.getValue();
                        }
                        if(symType1.isSelected()) {
                            dsplit2.symType1 = sym1;
                        }
                        if(symType2.isSelected()) {
                            dsplit2.symType2 = sym2;
                        }
                        if(symType3.isSelected()) {
                            dsplit2.symType3 = sym3;
                        }
                        if(symTol.isSelected()) {
                            dsplit2.symTol = symTol.getValue();
                        }
                        if(symMeth.isSelected()) {
                            dsplit2.symMeth = symMeth.getValue();
                        }
                        if(angRep.isSelected()) {
                            dsplit2.angRep = angRep.getValue();
                        }
                        groupAccessor.setDsplitData(g2, dsplit2);
                    } else {
                        dsplit2.coarseType = coarseType.getValue();
                        dsplit2.icoarse = icoarse.getValue();
                        dsplit2.rcoarse = rcoarse.getValue();
                        dsplit2.symCoord = symCoord.getValue();
                        dsplit2.symN = symN.getValue();
                        dsplit2.symType1 = sym1;
                        dsplit2.symType2 = sym2;
                        dsplit2.symType3 = sym3;
                        dsplit2.symTol = symTol.getValue();
                        dsplit2.symMeth = symMeth.getValue();
                        dsplit2.angRep = angRep.getValue();
                        Model.undoOpen("Add Topometry Design");
                        groupAccessor.setDsplitData(g2, dsplit2);
                        Model.undoClose();
                    }
                }
            }

            Model.getSolcIAccessor().setInteger(7, -5);
        }

        /**
         * symN only matters for cyclic symmetries, so it is enabled exactly when one of the three
         * slots holds one, and setCanFinish ignores it while it is disabled.
         */
        private void enableSymFields() {
            int sym1, sym2, sym3;
            sym1 = symType1.getValue();
            sym2 = symType2.getValue();
            sym3 = symType3.getValue();
            if(checkCyclic(sym1) || checkCyclic(sym2) || checkCyclic(sym3)) {
                symN.setEnabled(true);
            } else {
                symN.setEnabled(false);
            }
        }

        // true for the cyclic symmetries about X, Y or Z
        private boolean checkCyclic(int t) {
            return(t == 4
                   || t == 5
                   || t == 6);
        }

        /**
         * Checks in this order and reports the first missing value; a field blocks Finish only
         * while it is enabled (or, for rcoarse, visible) and empty.
         */
        private void setCanFinish() {
            if (icoarse.isEnabled() && icoarse.isEmpty()) {
                setFinishEnabled(false, "Need Coarse Parameter");
            } else if (rcoarse.isVisible() && rcoarse.isEmpty()) {
                setFinishEnabled(false, "Need Coarse Parameter");
            } else if(symN.isEnabled() && symN.isEmpty()) {
                setFinishEnabled(false, "Need No. of Cyclic Sections");
            } else {
                setFinishEnabled(true);
            }
        }
            
        private class Page0 extends AbstractTrailPage {
            public Page0() {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(page0Panel, BorderLayout.NORTH);
            }
            /**
             * Page 0 has neither Back nor Next: the other pages are reached through its buttons
             * and symCoord, and Finish follows setCanFinish.
             */
            public void willShow() {
                super.willShow();
                setBackEnabled(false);
                setNextEnabled(false);
                setCanFinish();
            }
            public void leaving(int next) {
            }
        }
        private class Page1 extends AbstractTrailPage {
            public Page1() {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(advancedPanel, BorderLayout.NORTH);
            }
            public void willShow() {
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setCanFinish();
            }
            /**
             * When asked to leave for any page other than 0, it goes to page 0 instead, since page
             * 1 is only a detour from page 0.
             */
            public void leaving(int next) {
                if(next != 0)
                    gotoPage(0);
            }
        }
        private class Page2 extends AbstractTrailPage {
            public Page2() {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(coordPanel, BorderLayout.CENTER);
            }
            /**
             * Needs currentCoordValue, which only symCoord's listener sets before its gotoPage(2);
             * the list is refreshed before the current index is preselected, and Finish stays off
             * here.
             */
            public void willShow() {
                int coord;
                coord = currentCoordValue.getValue();
                coordPanel.willShow();
                coordPanel.setSelectedMappedIndex(coord);
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(false);
            }
            /**
             * Returns to the page that opened the picker, recorded in coordReturnPage.
             */
            public void leaving(int next) {
                if(next != 0)
                    gotoPage(coordReturnPage);
            }
        }
        /**
         * Linked-group picker for the master passed to setPlinkIndex; starting() passes
         * singleGroup before showing plinkButton.
         */
        private class Page3 extends AbstractTrailPage implements SelectorOwner {
            private GroupSelectPanel groupSelectPanel;
            public Page3() {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                groupSelectPanel = new GroupSelectPanel(this, -20, 3);
                add(groupSelectPanel, BorderLayout.CENTER);
            }
            public void setPlinkIndex(int plinkIndex) {
                groupSelectPanel.setPlinkIndex(plinkIndex);
            }
            public void willShow() {
                groupSelectPanel.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setCanFinish();
            }
            public void leaving(int next) {
                if(next != 0)
                    gotoPage(0);
            }
            /**
             * Beeps on selectionDone instead of moving to another page.
             */
            public void selectionDone() {
                Toolkit.getDefaultToolkit().beep();
            }
            /**
             * Rechecks Finish and forwards the change to the realm panel's owner.
             */
            public void selectionMaybeChanged() {
                setCanFinish();
                owner.selectionMaybeChanged();
            }
        }
    }

    /**
     * Combo-box item for one symmetry: toString supplies the list text, while getValue and
     * setValue work with value and the filters with mask and incompat.
     */
    private static class SymType {
        public String name;
        public int value;
        public int mask;
        public int incompat;
        public SymType(String name, int value, int mask, int incompat) {
            this.name = name;
            this.value = value;
            this.mask = mask;
            this.incompat = incompat;
        }
        public String toString() {
            return name;
        }
    }

    // name, stored value, own mask bit, mask of symmetries that cannot follow it
    private static final SymType symTypes[] = {
        new SymType("None", 0, 0, -1),
        new SymType("MYZ : Mirror about YZ plane", 1, 1, 58897),
        new SymType("MZX : Mirror about XZ plane", 2, 2, 54562),
        new SymType("MXY : Mirror about XY plane", 3, 4, 45892),
        new SymType("EX  : Extrude along X axis", 7, 16, 63089),
        new SymType("EY  : Extrude along Y axis", 8, 32, 62834),
        new SymType("EZ  : Extrude along Z axis", 9, 64, 62324),
        new SymType("CX  : Cyclic about X axis", 4, 256, 63334),
        new SymType("CY  : Cyclic about Y axis", 5, 512, 63317),
        new SymType("CZ  : Cyclic about Z axis", 6, 1024, 63283),
        new SymType("UYZ : Uniform in YZ plane", 10, 4096, 63350),
        new SymType("UZX : Uniform in XZ plane", 11, 8192, 63349),
        new SymType("UXY : Uniform in XY plane", 12, 16384, 63347),
        new SymType("UXYZ: One Design Variable", 13, 32768, 63351),
    };

    /**
     * Pairs a label with a combo box and converts between the combo's index or item and the code
     * stored in DsplitData, according to the kind held in type.
     */
    private static class SpecialValue {
        private JLabel label;
        private JCheckBox cb;
        private JPanel labelPanel;
        private JComboBox value;
        private int type;

        public SpecialValue(String labelText, int type) {
            this(labelText, type, null);
        }
        /**
         * The listener is attached only after changeType fills the list, so adding the initial
         * items does not reach it.
         */
        public SpecialValue(String labelText, int type, ActionListener a) {
            label = new JLabel();
            label.setText(labelText);
            label.setFont(FontGlobals.dialog11);

            cb = new JCheckBox();
            cb.setText(labelText);
            cb.setFont(FontGlobals.dialog11);

            // the check box replaces the label when several groups are edited at once
            labelPanel = new JPanel();
            labelPanel.setLayout(new OverlayLayout(labelPanel));
            labelPanel.add(label);
            labelPanel.add(cb);
            cb.setVisible(false);

            value = new JComboBox();

            changeType(type);

            value.setFont(FontGlobals.dialog11);
            if(a != null)
                value.addActionListener(a);
        }
        /**
         * A symmetry box starts with None alone; setIncompat builds its full, filtered list later.
         */
        private void changeType(int type) {
            this.type = type;
            value.removeAllItems();
            if(type == DsplitRealmPanel.SPECIALVALUE_COARSETYPE ) {
                value.addItem("No coarsening");
                value.addItem("Max elements per design variable");
            } else if (type == DsplitRealmPanel.SPECIALVALUE_SYMTYPE) {
                value.addItem(symTypes[0]);
            } else if (type == DsplitRealmPanel.SPECIALVALUE_SYMMETH) {
                value.addItem("Grids and center");
                value.addItem("Center only");
            } else if (type == DsplitRealmPanel.SPECIALVALUE_ANGREP) {
                value.addItem("Negate");
                value.addItem("Repeat");
            }
        }
        /**
         * Rebuilds the list from symTypes, keeping entries whose mask shares no bit with incompat,
         * and selects index 0; None has mask 0, so it always survives at index 0. Other kinds
         * ignore the call.
         */
        public void setIncompat(int incompat) {
            int n;
            SymType t;
            if(type != SPECIALVALUE_SYMTYPE)
                return;
            value.removeAllItems();
            for(n = 0; n < symTypes.length; n++) {
                t = symTypes[n];
                if((t.mask & incompat) == 0) {
                    value.addItem(t);
                }
            }
            value.setSelectedIndex(0);
        }
        /**
         * In multiple mode the check box replaces the label and starts unticked, so isSelected is
         * false until the user ticks it.
         */
        public void setMultiple(boolean multiple) {
            if(multiple) {
                label.setVisible(false);
                cb.setVisible(true);
                cb.setSelected(false);
            } else {
                label.setVisible(true);
                cb.setVisible(false);
            }
        }
        /**
         * Coarse codes 0 and 1 map to the same index and any other code falls back to index 0.
         * Symmetry codes are searched among the items currently listed, so a code filtered out by
         * setIncompat ends at index 0, None. Method and angle codes above 1 fall back to 0.
         */
        public void setValue(int m) {
            int n = 0;
            int i, count;
            SymType t;
            if(type == DsplitRealmPanel.SPECIALVALUE_COARSETYPE) {
                switch(m) {
                case 0:
                    n = 0;
                    break;
                case 1:
                    n = 1;
                    break;
                }
            } else if(type == SPECIALVALUE_SYMTYPE) {
                count = value.getItemCount();
                for(i = 0; i < count; i++) {
                    t = (SymType) value.getItemAt(i);
                    if(m == t.value) {
                        n = i;
                        value.setSelectedIndex(n);
                        return;
                    }
                }
            } else if(type == SPECIALVALUE_SYMMETH) {
                n = m;
                if(n > 1)
                    n = 0;
            } else if(type == SPECIALVALUE_ANGREP) {
                n = m;
                if(n > 1)
                    n = 0;
            }
            value.setSelectedIndex(n);
        }
        /**
         * Coarse type returns indices 0 to 4 unchanged and 0 otherwise, including -1 when nothing
         * is selected; a symmetry box returns the stored code of its selected item, or 0 if none;
         * the other kinds return the index itself.
         */
        public int getValue() {
            int n, m;
            SymType t;
            n = value.getSelectedIndex();
            m = 0;
            if(type == SPECIALVALUE_COARSETYPE) {
                switch(n) {
                case 0 :
                    m = 0;
                    break;
                case 1 : 
                    m = 1;
                    break;
                case 2 :
                    m = 2;
                    break;
                case 3:
                    m = 3;
                    break;
                case 4:
                    m = 4;
                    break;
                }
            } else if (type == SPECIALVALUE_SYMTYPE) {
                t = (SymType) value.getSelectedItem();
                if(t != null)
                    m = t.value;
            } else if (type == SPECIALVALUE_SYMMETH) {
                m = n;
            } else if (type == SPECIALVALUE_ANGREP) {
                m = n;
            }
            return m;
        }
        /**
         * Returns 0 for other kinds or an empty selection, and a 0 mask excludes nothing when
         * passed on to the next slot.
         */
        public int getIncompat() {
            int m = 0;
            SymType t;
            if(type == SPECIALVALUE_SYMTYPE) {
                t = (SymType) value.getSelectedItem();
                if(t != null)
                    m = t.incompat;
                
            } else {
                m = 0;
            }
            return m;
        }
        public JComponent getLabelComponent() {
            return labelPanel;
        }
        public JComponent getValueComponent() {
            return value;
        }
        public void setVisible(boolean b) {
            labelPanel.setVisible(b);
            value.setVisible(b);
        }
        /**
         * True when the check box is hidden, as in single-group editing, or when it is ticked;
         * finished() uses this to decide which fields overwrite stored data.
         */
        public boolean isSelected() {
            return !cb.isVisible() || cb.isSelected();
        }
    }
}
