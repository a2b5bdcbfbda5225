/*
 * Swing realm panel that lists groups and edits the topography design data stored on them through
 * a multi-page trail. A main card shows a group selector. Editing switches the card layout to a
 * trail that is built on first use. Its starting() loads the first selected topography group into
 * the widgets, and its finished() gathers the widget values into a second record and writes them
 * to every selected group, copying only ticked fields when several topographies are edited
 * together. Edge-grid lists are kept as sets written in chunks of 31 entries, and nondesignable
 * grids go through the model's grid selection. SpecialValue wraps a combo box that maps stored
 * integer codes to list positions, and the SymType table uses bit masks so later symmetry slots
 * offer only compatible types.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.ChooseOwner;
import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IntValue;
import evneria.ds04.ItemIterator;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds21.CoordSelectPanel;
import evneria.ds21.Grid;
import evneria.ds21.GridChoosePanel;
import evneria.ds21.GridSelectPanel;
import evneria.ds21.Group;
import evneria.ds21.GroupSelectPanel;
import evneria.ds21.OrderedGridChoosePanel;
import evneria.ds21.Set;
import evneria.ds21.SetData;

/** DtgridRealmPanel. Realm panel for editing topography designs.**/
public class DtgridRealmPanel extends AbstractRealmPanel {
    /** Create a new realm pane with the given owner.
        @param owner Object to notify when user is done with category
    **/
    public DtgridRealmPanel(SelectorOwner owner,ResourceBundle bundle) {
        // Keeps the owner that MainPanel notifies when the selection may have changed and when
        // selection is done.
        this.owner = owner;
        // This one DtgridData instance is shared. MainPanel.delete marks it with stype -1 and
        // writes it to groups, and the trail receives the same object and refills it from the
        // model in starting() and for each topography group in finished().
        dtgridData = new DtgridData();
        addMainPanel(new MainPanel());
    }

    /** Start creating/editing topography. **/
    public void startDtgridTrail() {
        // The trail is built once and added as a card named DTGRIDTRAIL; later calls reuse it, so
        // its widgets keep earlier values except where starting() resets them.
        if (dtgridTrail == null) {
            dtgridTrail = new DtgridTrail(this,dtgridData);
            add(dtgridTrail,DTGRIDTRAIL);
        }
        // start() runs on every call, before the card is shown, so the trail reloads the current
        // group selection each time. The cast relies on this panel's layout being a CardLayout.
        dtgridTrail.start();
        ((CardLayout)getLayout()).show(this,DTGRIDTRAIL);
    }

    /** Cancel current trail. **/
    public void cancelTrail() {
        // Only a visible trail is cancelled; if it was never built, or another card is showing,
        // the call does nothing.
        if (dtgridTrail != null &&
            dtgridTrail.isVisible()) {
            dtgridTrail.pushCancel();
        }
    }

    /** Main panel: list of topography. **/
    private class MainPanel extends ModulePanel implements ListSelectorOwner {
        public MainPanel() {
            super(new BorderLayout());
            // groupSelectPanel is set by a field initializer, which Java runs after the super
            // constructor returns and before this line, so it already exists here.
            add(groupSelectPanel,BorderLayout.CENTER);
        }

        public void willShow() {
            // Refreshes the group list first, so the menu states computed next match the current
            // model selection.
            groupSelectPanel.willShow();
            // Recomputes the menu items and informs the realm owner, because the selection may
            // have changed while this card was hidden.
            selectionMaybeChanged();
        }

        public String editItemText() { return "Topography Design"; }

        /**
         * Delete and edit are offered whenever any group is selected; the selection need not
         * contain topography groups.
         */
        public boolean canDelete() { return (Model.getGroupSelectCount()>0); }

        public void delete() {
            if (!canDelete()) { return; }
            GroupAccessor groupAccessor = Model.getGroupAccessor();
            int numSel = Model.getGroupSelectCount();
            int []selectedItems = Model.getSelectedGroups();
            // Only stype is changed on the shared record. Its other fields keep whatever the last
            // load or edit left there, and this same record is written to every selected group.
            dtgridData.stype = -1; /** deletion flag**/
            // All writes fall between undoOpen and undoClose, so deleting several designs is one
            // undo step. The early return above keeps an empty step from being opened.
            Model.undoOpen("Delete Topography Design");
            for (int i=0 ; i<numSel ; i++) {
                groupAccessor.setDtgridData(selectedItems[i],dtgridData);
            }
            Model.undoClose();
            // Rebuilds the list so the change made by the deletion shows at once.
            groupSelectPanel.willShow();
        }

        public boolean canEditItem() { return (Model.getGroupSelectCount()>0); }
        public void editItem() {
            if (!canEditItem()) { return; }
            // Editing goes through the trail, which loads the data of the first selected
            // topography group.
            startDtgridTrail();
        }

        /** set menu items. **/
        private void setButtonsEnabled() {
            // Sends this panel's edit text and the edit and delete availability to the main
            // window's menu. It is recomputed whenever the selection may have changed.
            MainWindow.setEditMenuItemsEnabled(editItemText(),false,
                canEditItem(),false,false,canDelete());
        }

        /** selection changed, so update buttons. **/
        public void selectionMaybeChanged() {
            setButtonsEnabled();
            owner.selectionMaybeChanged();
        }
        public void selectionDoubleClicked() {
            // A double click acts like the edit command, including its check that something is
            // selected.
            editItem();
        }
        public void selectionDone() {
            // Completion is passed straight to the realm owner; this panel keeps no state for it.
            owner.selectionDone();
        }

        private final GroupSelectPanel groupSelectPanel =
            new GroupSelectPanel(this,-4,2);
    }

    /** Trail for editing topographies. **/
    public class DtgridTrail extends AbstractTrail {
        /** Create trail for editing topographies. **/
        public DtgridTrail(AbstractRealmPanel realm,DtgridData dtgridData) {
            super(realm);
            // Keeps the realm's shared record. dtgridData2 is a separate record that finished()
            // fills from the widgets before copying into each group.
            this.dtgridData = dtgridData;
            dtgridData2 = new DtgridData(); // filled in when trail finishes
            setAccessor = Model.getSetAccessor();
            // setq is a scratch Set. finished() overwrites its sclass and userID before each
            // addItem or modifyItem.
            setq = new Set();

            // Two-column grid: each value adds its label component and then its value component,
            // so adds must come in pairs. The empty JPanels below fill the label column beside the
            // buttons.
            page0Panel = new JPanel(new GridLayout(0,2));
            stype = new SpecialValue("Shape Type:",
                SPECIALVALUE_STYPE,new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // stype reports 2 for its first entry, Cone, and 1 for Line, so Minimum
                        // Width and Spread are editable only for Cone.
                        if (stype.getValue()==2) {
                            dimen2.setEnabled(true);
                            dimen3.setEnabled(true);
                        } else {
                            dimen2.setEnabled(false);
                            dimen3.setEnabled(false);
                        }
                    }
                });
            page0Panel.add(stype.getLabelComponent());
            page0Panel.add(stype.getValueComponent());
            // Shared by dimen1 and symN. Whenever either field becomes empty or filled, the Next
            // and Finish buttons are recomputed.
            FieldListener stFieldListener = new FieldListener() {
                    public void fieldEmpty(boolean empty) {
                        setButtonP0();
                    }
            };
            // Maximum Height is required: setButtonP0 and setCanFinish both block progress while
            // it is empty.
            dimen1 = new FloatValue("Maximum Height:",stFieldListener);
            page0Panel.add(dimen1.getLabelComponent());
            page0Panel.add(dimen1.getValueComponent());

            dimen2 = new FloatValue("Minimum Width:");
            page0Panel.add(dimen2.getLabelComponent());
            page0Panel.add(dimen2.getValueComponent());

            dimen3 = new FloatValue("Spread:");
            page0Panel.add(dimen3.getLabelComponent());
            page0Panel.add(dimen3.getValueComponent());

            // Every change of edge method re-checks whether the override button may be used.
            ActionListener edgemListener = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        enableDgridButton();
                    }
            };
            edgem = new SpecialValue("Edge Grid Design:",
                SPECIALVALUE_EDGEM,edgemListener);
            page0Panel.add(edgem.getLabelComponent());
            page0Panel.add(edgem.getValueComponent());

            dgridButton = new JButton();
            dgridButton.setText("Override Edge Design...");
            dgridButton.setFont(FontGlobals.dialog11);
            dgridButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Jumps to the edge-grid list page, whose leaving() comes back to page 0.
                        gotoPage(3);
                    }
            });
            // first column empty
            page0Panel.add(new JPanel());
            page0Panel.add(dgridButton);

            lb = new FloatValue("Lower Bound:");
            page0Panel.add(lb.getLabelComponent());
            page0Panel.add(lb.getValueComponent());

            ub = new FloatValue("Upper Bound:");
            page0Panel.add(ub.getLabelComponent());
            page0Panel.add(ub.getValueComponent());

            symCoord = new CoordValue("Symmetry Coord. Sys.:",
                new CoordValueListener() {
                    public void changeCoord(CoordValue coordValue) {
                        // Changing the symmetry coordinate system opens the coordinate page.
                        // currentCoordValue tells that page which CoordValue to update, and
                        // coordReturnPage tells it where to return.
                        currentCoordValue = coordValue;
                        coordReturnPage = 0;
                        gotoPage(6);
                    }
                });
            page0Panel.add(symCoord.getLabelComponent());
            page0Panel.add(symCoord.getValueComponent());


            ActionListener symTypeListener = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Each symmetry combo narrows the next one. A change in Symmetry 1
                        // rebuilds Symmetry 2 without types that clash with it, and a change in
                        // Symmetry 2 rebuilds Symmetry 3 from the union of both incompat masks. A
                        // change in Symmetry 3 only falls through to the updates below. For
                        // example, None in Symmetry 1 has incompat 0xffffffff, so only None (mask
                        // 0) stays in Symmetry 2.
                        if (e.getSource()==symType1.getValueComponent()) {
                            int incompat = symType1.getIncompat();
                            symType2.setIncompat(incompat);
                        } else if (e.getSource()==symType2.getValueComponent()) {
                            int incompat = symType1.getIncompat();
                            incompat |= symType2.getIncompat();
                            symType3.setIncompat(incompat);
                        }
                        // After any symmetry change, symN is enabled or disabled and Finish is
                        // re-checked, because Finish needs symN only when a cyclic type is chosen.
                        enableSymFields();
                        setCanFinish();
                    }
                };
            symType1 = new SpecialValue("Symmetry 1:",
                SPECIALVALUE_SYMTYPE,symTypeListener);
            page0Panel.add(symType1.getLabelComponent());
            page0Panel.add(symType1.getValueComponent());

            symType2 = new SpecialValue("Symmetry 2:",
                SPECIALVALUE_SYMTYPE,symTypeListener);
            page0Panel.add(symType2.getLabelComponent());
            page0Panel.add(symType2.getValueComponent());

            symType3 = new SpecialValue("Symmetry 3:",
                SPECIALVALUE_SYMTYPE,symTypeListener);
            page0Panel.add(symType3.getLabelComponent());
            page0Panel.add(symType3.getValueComponent());

            // Shares stFieldListener with dimen1 so that emptying it updates Finish;
            // enableSymFields enables it only for cyclic symmetries.
            symN = new IntValue("No. of Cyclic Sections:",
                -1,stFieldListener);
            page0Panel.add(symN.getLabelComponent());
            page0Panel.add(symN.getValueComponent());

            beadfrFrac = new FloatValue("Bead Fraction:");
            page0Panel.add(beadfrFrac.getLabelComponent());
            page0Panel.add(beadfrFrac.getValueComponent());

            JButton otherButton = new JButton();
            otherButton.setText("Advanced...");
            otherButton.setFont(FontGlobals.dialog11);
            otherButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Opens the advanced parameters page, whose leaving() comes back to page
                        // 0.
                        gotoPage(5);
                    }
            });
            // first column empty
            page0Panel.add(new JPanel());
            page0Panel.add(otherButton);

            page0IconPanel = new JPanel(new BorderLayout());
            JPanel iconPanel = new JPanel(new GridLayout(0,2,5,5));

            JLabel label = new JLabel();
            label.setIcon(new ImageIcon(getClass().
                    getResource("/evneria/images/dtgrid_cone.png")));
            label.setHorizontalAlignment(SwingConstants.CENTER);
            iconPanel.add(label);
            label = new JLabel();
            label.setIcon(new ImageIcon(getClass().
                    getResource("/evneria/images/dtgrid_line.png")));
            label.setHorizontalAlignment(SwingConstants.CENTER);
            iconPanel.add(label);

            page0IconPanel.add(iconPanel,BorderLayout.NORTH);

            // Shared by the nondesignable panel and the edge-grid panel: finishing a selection
            // advances the trail, and any change repaints the canvases so the selection shows.
            SelectorOwner dpSelectorOwner = new SelectorOwner() {
                    public void selectionDone() {
                        pushNext();
                    }
                    public void selectionMaybeChanged() {
                        MainWindow.repaintAllCanvases();
                    }
                };
            ndgridPanel = new GridSelectPanel(dpSelectorOwner);
            JPanel tempPanel = new JPanel(new BorderLayout());
            JPanel otherPanel = new JPanel(new GridLayout(0,2));

            ndgridCB = new JCheckBox();
            ndgridCB.setText("Replace Nondesignable Selection");
            ndgridCB.setFont(FontGlobals.dialog11);
            // Hidden until starting() finds more than one topography group; while it is hidden,
            // finished() always replaces the nondesignable set.
            ndgridCB.setVisible(false);

            otherPanel.add(ndgridCB);
            tempPanel.add(otherPanel,BorderLayout.NORTH);
            ndgridPanel.add(tempPanel,BorderLayout.CENTER);

            gridChoosePanel = new GridChoosePanel(new ChooseOwner() {
                    public boolean itemChosen
                        (int itemIndex,ItemIterator itemIterator) {
                        // Marks the chosen grid with model label 1, the same call starting() makes
                        // for a stored gid, and shows the grid's userID. This panel's getGrid()
                        // later supplies the perturbation grid.
                        Model.modifyLabel(1,itemIndex);
                        MainWindow.repaintAllCanvases();
                        Grid grid = Model.getGridAccessor().getGrid(itemIndex);
                        gridChoosePanel.setText(""+grid.userID);
                        return false;
                    }
                    public boolean itemUnchosen
                        (int itemIndex,ItemIterator itemIterator) {
                        return false;
                    }
                    public int canUndo() { return 0; }
                    public void undo() { }
                    public void chooseDone() { }
                    public void chooseNone() { }
                });
            tempPanel = new JPanel(new BorderLayout());
            otherPanel = new JPanel(new GridLayout(0,2));
            // The perturbation type decides whether the direction button and the X, Y and Z fields
            // can be used; see enablePertFields.
            pertType = new SpecialValue("Perturbation Type:",
                SPECIALVALUE_OPERT,new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        enablePertFields();
                    }
                });

            otherPanel.add(pertType.getLabelComponent());
            otherPanel.add(pertType.getValueComponent());

            JLabel jlabel = new JLabel();
            jlabel.setFont(FontGlobals.dialog11);
            jlabel.setText("Direction:");
            jButton1 = new JButton();
            jButton1.setText("Choose Two Grids...");
            jButton1.setFont(FontGlobals.dialog11);
            jButton1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                            // The direction list is emptied before page 4 opens, so each direction
                            // comes from two fresh picks.
                            directionPanel.setText("");
                            directionPanel.clear();
                            gotoPage(4);
                        }
                });
            otherPanel.add(jlabel);
            otherPanel.add(jButton1);

            px = new FloatValue("X:",0.0F);
            otherPanel.add(px.getLabelComponent());
            otherPanel.add(px.getValueComponent());
            py = new FloatValue("Y:",0.0F);
            otherPanel.add(py.getLabelComponent());
            otherPanel.add(py.getValueComponent());
            pz = new FloatValue("Z:",0.0F);
            otherPanel.add(pz.getLabelComponent());
            otherPanel.add(pz.getValueComponent());

            tempPanel.add(otherPanel,BorderLayout.NORTH);
            gridChoosePanel.add(tempPanel,BorderLayout.CENTER);

            dgridPanel = new OrderedGridChoosePanel(dpSelectorOwner);
            directionPanel = new OrderedGridChoosePanel(new SelectorOwner() {
                    public void selectionDone() {
                        pushNext();
                    }
                    public void selectionMaybeChanged() {
                        // Only with exactly two picks is a direction derived: from the first grid
                        // to the second, scaled to unit length. For grids at (0,0,0) and then
                        // (3,4,0), d=(3,4,0), mag=5, and the result is (0.6,0.8,0). If both grids
                        // share a position, mag is 0 and the zero vector is stored, which
                        // showDirection does not draw.
                        if (directionPanel.getListSize()==2) {
                            int index0 = directionPanel.getListAt(0);
                            int index1 = directionPanel.getListAt(1);
                            Grid g = Model.getGridAccessor().getGrid(index1);
                            float dx = g.x, dy = g.y, dz = g.z;
                            g = Model.getGridAccessor().getGrid(index0);
                            dx -= g.x;
                            dy -= g.y;
                            dz -= g.z;
                            float mag = (float)Math.sqrt(dx*dx+dy*dy+dz*dz);
                            if (mag>0) {
                                dx /= mag;
                                dy /= mag;
                                dz /= mag;
                            }
                            px.setValue(dx);
                            py.setValue(dy);
                            pz.setValue(dz);
                            // Redraws the arrow from the values just written into px, py and pz.
                            showDirection();
                        }
                        MainWindow.repaintAllCanvases();
                    }
                },2);

            page5Panel = new JPanel(new GridLayout(0,2));

            // Page 5 fields are also copied in finished(); like page 0, they switch to checkboxes
            // in multiple mode.
            pertm = new SpecialValue("Perturbation Method:",
                SPECIALVALUE_PERTM);
            page5Panel.add(pertm.getLabelComponent());
            page5Panel.add(pertm.getValueComponent());

            solm = new SpecialValue("Solution Method:",
                SPECIALVALUE_SOLM);
            page5Panel.add(solm.getLabelComponent());
            page5Panel.add(solm.getValueComponent());

            rinitV = new FloatValue("Initial Randomness:");
            page5Panel.add(rinitV.getLabelComponent());
            page5Panel.add(rinitV.getValueComponent());

            init = new FloatValue("Initial Value");
            page5Panel.add(init.getLabelComponent());
            page5Panel.add(init.getValueComponent());

            delx = new FloatValue("Fractional Move Limit:");
            page5Panel.add(delx.getLabelComponent());
            page5Panel.add(delx.getValueComponent());

            dxmin = new FloatValue("Minimum Move Limit:");
            page5Panel.add(dxmin.getLabelComponent());
            page5Panel.add(dxmin.getValueComponent());

            coeff = new FloatValue("Perturbation Scale Factor");
            page5Panel.add(coeff.getLabelComponent());
            page5Panel.add(coeff.getValueComponent());

            symTol = new FloatValue("Symmetry Tolerance:");
            page5Panel.add(symTol.getLabelComponent());
            page5Panel.add(symTol.getValueComponent());

            beadfrType = new SpecialValue("Bead Fraction Bound:",
                SPECIALVALUE_BEADFR);
            page5Panel.add(beadfrType.getLabelComponent());
            page5Panel.add(beadfrType.getValueComponent());

            beadfrTol = new FloatValue("Bead Fraction Tolerance:");
            page5Panel.add(beadfrTol.getLabelComponent());
            page5Panel.add(beadfrTol.getValueComponent());

            // The coordinate list writes its selection straight into whichever CoordValue opened
            // page 6, so the value changes as the user clicks, with no separate confirm step.
            coordPanel = new CoordSelectPanel(new ListSelectorOwner() {
                    public void selectionDone() {
                        pushNext();
                    }
                    public void selectionDoubleClicked() {
                        pushNext();
                    }
                    public void selectionMaybeChanged() {
                        currentCoordValue.setValue
                            (coordPanel.getSelectedMappedIndex());
                        MainWindow.repaintAllCanvases();
                    }
                });

            // An incompat of 0 keeps every SymType, so Symmetry 1 offers the full table. The other
            // two slots hold only None from the SpecialValue constructor until a symmetry change
            // rebuilds them.
            symType1.setIncompat(0);
            trailLabel.setText("Edit Topography Attributes");
            // The page numbers passed to gotoPage match this order of adding: 3 edge grids, 4
            // direction, 5 advanced, 6 coordinate system.
            addTrailPage(new Page0(),"Choose Shape Parameters");
            addTrailPage(new Page1(),"Select Nondesignable Grids");
            addTrailPage(new Page2(),"Choose Perturbation Direction");
            addTrailPage(new Page3(),"Choose Designable Edge Grids");
            addTrailPage(new Page4(),"Choose Direction");
            addTrailPage(new Page5(),"Advanced Parameters");
            addTrailPage(new Page6(),"Choose Fabrication Coordinate System");
        }

        /** Called when trail is starting. Loads the selected topography.**/
        protected void starting() {
            GroupAccessor groupAccessor = Model.getGroupAccessor();
            int numSelected = 0;
            int firstIndex = -1;
            int numSel = Model.getGroupSelectCount();
            int []selectedItems = Model.getSelectedGroups();
            // Counts the selected groups that already carry topography and remembers the first.
            // Only that group is loaded into the widgets, even when several are selected.
            for (int i=0 ; i<numSel ; i++) {
                if (groupAccessor.getTopography(selectedItems[i])) {
                    ++numSelected;
                    if (firstIndex<0) { firstIndex = selectedItems[i]; }
                }
            }
            if (firstIndex>-1) {
                groupAccessor.getDtgridData(firstIndex,dtgridData);
                stype.setValue(dtgridData.stype);
                dimen1.setValue(dtgridData.dimen1);
                dimen2.setValue(dtgridData.dimen2);
                dimen3.setValue(dtgridData.dimen3);

                int gid = dtgridData.gid;

                int pertType = dtgridData.pertType;
                // A stored pertType of -1 with a valid gid is shown as -2, the Normal at one Grid
                // entry. finished() maps -2 back to -1 and keeps the gid, while a true -1 clears
                // the gid. For example, stored (-1, gid 12) shows Normal at one Grid and is saved
                // back as (-1, 12).
                if (pertType==-1 && gid>-1) { pertType = -2; }
                if (gid>-1) {
                    Model.modifyLabel(1,gid);
                    Grid grid = Model.getGridAccessor().getGrid(gid);
                    gridChoosePanel.setText(""+grid.userID);
                }
                // this.pertType is the combo; the local pertType declared above shadows it.
                this.pertType.setValue(pertType);
                px.setValue(dtgridData.px);
                py.setValue(dtgridData.py);
                pz.setValue(dtgridData.pz);

                edgem.setValue(dtgridData.edgem);
                pertm.setValue(dtgridData.pertm);
                solm.setValue(dtgridData.solm);
                init.setValue(dtgridData.init);
                lb.setValue(dtgridData.lb);
                ub.setValue(dtgridData.ub);
                delx.setValue(dtgridData.delx);
                dxmin.setValue(dtgridData.dxmin);
                coeff.setValue(dtgridData.coeff);
                listData1 = dtgridData.dgridset;
                listData2 = dtgridData.ndgridset;
                symCoord.setValue(dtgridData.symCoord);
                symN.setValue(dtgridData.symN);
                symType1.setValue(dtgridData.symType1);
                symType2.setValue(dtgridData.symType2);
                symType3.setValue(dtgridData.symType3);
                symTol.setValue(dtgridData.symTol);
                // A non-positive stored bead fraction is shown as -1E31F instead of its stored
                // value.
                beadfrFrac.setValue((dtgridData.beadfrFrac>0)
                        ?dtgridData.beadfrFrac:-1E31F);
                beadfrType.setValue(dtgridData.beadfrType);
                beadfrTol.setValue(dtgridData.beadfrTol);
                rinitV.setValue(dtgridData.rinit);
            } else {
                // With no topography group selected, only the set references and the symmetry
                // fields are reset. The shape, perturbation and method widgets keep whatever the
                // trail showed last.
                listData1 = -1;
                listData2 = -1;
                symCoord.setValue(-1);
                symN.setValue(-1);
                symType1.setValue(0);
                symType2.setValue(0);
                symType3.setValue(0);
                symTol.setValue(-1E31F);
            }
            dgridPanel.clear();
            // Rebuilds the edge-grid list from the stored set, whose userID holds its entry count.
            // For 70 entries the loop appends 31, asks for more, appends 31, then appends the last
            // 8. It stops early when the accessor reports no further chunk.
            if (listData1>-1) {
                int num = setAccessor.getSet(listData1).userID;
                SetData setData = SetData.getShared();
                dgridPanel.clear();
                boolean more = setAccessor.getSetData(listData1,setData);
                // set data comes in chunks of 31 entries
                while (num>0) {
                    for (int i=0 ; i<num && i<31 ; i++) {
                        int index = setData.ival[i];
                        Grid grid = Model.getGridAccessor().getGrid(index);
                        dgridPanel.appendList(grid.userID,index);
                    }
                    num -= 31;
                    if (!more) { num = 0; }
                    if (num>0) {
                        more = setAccessor.getMoreSetData(listData1,setData);
                    }
                }
            }
            // The stored nondesignable set is passed to the model's grid selection with code 7, or
            // the selection is cleared with (0,0). finished() reads the selection back and stores
            // it with code 8.
            if (listData2>-1) {
                Model.modifyGridSelection(7,listData2);
            } else {
                Model.modifyGridSelection(0,0);
            }
            // Brings the enabled states in line with the perturbation type and symmetries just
            // loaded.
            enablePertFields();
            enableSymFields();

            // With more than one topography group, every label becomes an unticked checkbox, so
            // finished() copies only the fields the user ticks. With one group the labels show and
            // every field is copied.
            boolean multiple = (numSelected>1);
            stype.setMultiple(multiple);
            dimen1.setMultiple(multiple);
            dimen2.setMultiple(multiple);
            dimen3.setMultiple(multiple);
            edgem.setMultiple(multiple);
            pertm.setMultiple(multiple);
            solm.setMultiple(multiple);
            init.setMultiple(multiple);
            lb.setMultiple(multiple);
            ub.setMultiple(multiple);
            delx.setMultiple(multiple);
            dxmin.setMultiple(multiple);
            coeff.setMultiple(multiple);
            ndgridCB.setVisible(multiple);
            ndgridCB.setSelected(false);
            pertType.setMultiple(multiple);
            symCoord.setMultiple(multiple);
            symN.setMultiple(multiple);
            symType1.setMultiple(multiple);
            symType2.setMultiple(multiple);
            symType3.setMultiple(multiple);
            symTol.setMultiple(multiple);
            beadfrFrac.setMultiple(multiple);
            beadfrType.setMultiple(multiple);
            beadfrTol.setMultiple(multiple);
            rinitV.setMultiple(multiple);
            showDirection();
            MainWindow.repaintAllCanvases();
        }

        private void showDirection() {
            // An arrow is drawn only for Specify Direction (value 0), and only when a grid is
            // chosen and the direction is nonzero; any earlier arrow is always cleared first.
            if (pertType.getValue()==0) {
                Model.vectorClear();
                float dx = px.getValue();
                float dy = py.getValue();
                float dz = pz.getValue();
                int grid = gridChoosePanel.getGrid();
                float mag2 = dx*dx+dy*dy+dz*dz;
                if (grid>-1 && mag2>0) {
                    Model.vectorTailAtGrid(grid,dx,dy,dz,Color.red);
                }
            } else {
                Model.vectorClear();
            }
        }

        /** Called when trail is canceled.**/
        protected void canceled() {
        }

        /** Called when OK button is pushed. **/
        protected void finished() {
            GroupAccessor groupAccessor = Model.getGroupAccessor();

            // All widget values are collected into dtgridData2 once; the loop below then copies
            // them into each selected group's own record.
            dtgridData2.stype = stype.getValue();
            dtgridData2.dimen1 = dimen1.getValue();
            dtgridData2.dimen2 = dimen2.getValue();
            dtgridData2.dimen3 = dimen3.getValue();

            int pertType = this.pertType.getValue();
            int gid = gridChoosePanel.getGrid();
            // Reverses the display mapping from starting(): Individual Normals (-1) drops the
            // grid, and Normal at one Grid (-2) is stored as -1 with the grid kept.
            if (pertType==-1) {
                gid = -1;
            } else if (pertType==-2) {
                pertType = -1;
            }
            dtgridData2.pertType = pertType;
            dtgridData2.gid = gid;
            dtgridData2.px = px.getValue();
            dtgridData2.py = py.getValue();
            dtgridData2.pz = pz.getValue();

            dtgridData2.edgem = edgem.getValue();
            dtgridData2.pertm = pertm.getValue();
            dtgridData2.solm = solm.getValue();
            dtgridData2.init = init.getValue();
            dtgridData2.lb = lb.getValue();
            dtgridData2.ub = ub.getValue();
            dtgridData2.delx = delx.getValue();
            dtgridData2.dxmin = dxmin.getValue();
            dtgridData2.coeff = coeff.getValue();

            int num = dgridPanel.getListSize();
            // The edge-grid list is saved only when the override button is enabled and the list is
            // not empty; otherwise dgridset becomes -1. An existing set index is reused. Otherwise
            // a class-10 set is appended, and its index is taken from the count before addItem.
            if (dgridButton.isEnabled() && num>0) {
                if (listData1<0) {
                   setq.sclass = 10;
                   listData1 = setAccessor.getCount();
                   setAccessor.addItem(setq,"");
                }
                int offset = 0;
                // The set's userID records the entry count that starting() reads back. For 70
                // entries, setSetData writes 0-30, then setMoreSetData writes 31-61 and 62-69.
                setq.userID = num;
                setAccessor.modifyItem(listData1,setq,"");
                SetData setData = SetData.getShared();
                // set data is written in chunks of 31 entries
                for (int i=0 ; i<num && i<31 ; i++) {
                    setData.ival[i] = dgridPanel.getListAt(i);
                }
                setAccessor.setSetData(listData1,setData);
                num -= 31;
                offset += 31;
                while (num>0) {
                    for (int i=0 ; i<num && i<31 ; i++) {
                        setData.ival[i] = dgridPanel.getListAt(offset+i);
                    }
                    setAccessor.setMoreSetData(listData1,setData);
                    num -= 31;
                    offset += 31;
                }
            } else {
                listData1 = -1;
            }
            // A non-empty model grid selection is saved as the nondesignable set, creating a
            // class-6 set when none exists; an empty selection sets ndgridset to -1.
            if (Model.getGridSelectCount()>0) {
                if (listData2<0) {
                   setq.sclass = 6;
                   listData2 = setAccessor.getCount();
                   setAccessor.addItem(setq,"");
                }
                Model.modifyGridSelection(8,listData2);
            } else {
                listData2 = -1;
            }
            dtgridData2.dgridset = listData1;
            dtgridData2.ndgridset = listData2;

            int symType1 = this.symType1.getValue();
            int symType2 = this.symType2.getValue();
            int symType3 = this.symType3.getValue();
            // shift nonzero symmetry types to the front
            if (symType2==0) {
                symType2 = symType3;
                symType3 = 0;
            }
            if (symType1==0) {
                symType1 = symType2;
                symType2 = symType3;
                symType3 = 0;
            }

            dtgridData2.symCoord = symCoord.getValue();
            dtgridData2.symN = symN.getValue();
            dtgridData2.symType1 = symType1;
            dtgridData2.symType2 = symType2;
            dtgridData2.symType3 = symType3;
            dtgridData2.symTol = symTol.getValue();

            dtgridData2.beadfrFrac = beadfrFrac.getValue();
            dtgridData2.beadfrType = beadfrType.getValue();
            dtgridData2.beadfrTol = beadfrTol.getValue();

            dtgridData2.rinit = rinitV.getValue();

            int numSel = Model.getGroupSelectCount();
            int []selectedItems = Model.getSelectedGroups();
            // Every selected group is written, not only groups that already have topography.
            for (int i=0 ; i<numSel ; i++) {
                int group = selectedItems[i];
                Group groupStruct = groupAccessor.getGroup(group);
                // ptype is set to 2 for pclass 13 and to 3 for pclass 6; for other classes it
                // keeps the value from the previous group or from earlier use of dtgridData2.
                if (groupStruct.pclass==13) {
                    dtgridData2.ptype = 2;
                } else if (groupStruct.pclass==6) {
                    dtgridData2.ptype = 3;
                }
                // For an existing topography, that group's own record is reloaded and only the
                // selected fields are overwritten. In a multiple edit, unticked fields keep each
                // group's own values. Perturbation type moves together with gid and direction, and
                // edge method together with its set.
                if (groupAccessor.getTopography(group)) {
                    groupAccessor.getDtgridData(group,dtgridData);
                    if (stype.isSelected()) {
                        dtgridData.stype = dtgridData2.stype;
                    }
                    if (dimen1.isSelected()) {
                        dtgridData.dimen1 = dtgridData2.dimen1;
                    }
                    if (dimen2.isSelected()) {
                        dtgridData.dimen2 = dtgridData2.dimen2;
                    }
                    if (dimen3.isSelected()) {
                        dtgridData.dimen3 = dtgridData2.dimen3;
                    }
                    if (this.pertType.isSelected()) {
                        dtgridData.pertType = dtgridData2.pertType;
                        dtgridData.gid = dtgridData2.gid;
                        dtgridData.px = dtgridData2.px;
                        dtgridData.py = dtgridData2.py;
                        dtgridData.pz = dtgridData2.pz;
                    }
                    if (edgem.isSelected()) {
                        dtgridData.edgem = dtgridData2.edgem;
                        dtgridData.dgridset = dtgridData2.dgridset;
                    }
                    if (pertm.isSelected()) {
                        dtgridData.pertm = dtgridData2.pertm;
                    }
                    if (solm.isSelected()) {
                        dtgridData.solm = dtgridData2.solm;
                    }
                    if (init.isSelected()) {
                        dtgridData.init = dtgridData2.init;
                    }
                    if (lb.isSelected()) {
                        dtgridData.lb = dtgridData2.lb;
                    }
                    if (ub.isSelected()) {
                        dtgridData.ub = dtgridData2.ub;
                    }
                    if (delx.isSelected()) {
                        dtgridData.delx = dtgridData2.delx;
                    }
                    if (dxmin.isSelected()) {
                        dtgridData.dxmin = dtgridData2.dxmin;
                    }
                    if (coeff.isSelected()) {
                        dtgridData.coeff = dtgridData2.coeff;
                    }
                    // ndgridCB is visible only in a multiple edit. A single edit always replaces
                    // the nondesignable set; a multiple edit replaces it only when the box is
                    // ticked.
                    if (!ndgridCB.isVisible() || ndgridCB.isSelected()) {
                        dtgridData.ndgridset = dtgridData2.ndgridset;
                    }
                    if (symCoord.isSelected()) {
                        dtgridData.symCoord = dtgridData2.symCoord;
                    }
                    if (symN.isSelected()) {
                        dtgridData.symN = dtgridData2.symN;
                    }
                    if (this.symType1.isSelected()) {
                        dtgridData.symType1 = dtgridData2.symType1;
                    }
                    if (this.symType2.isSelected()) {
                        dtgridData.symType2 = dtgridData2.symType2;
                    }
                    if (this.symType3.isSelected()) {
                        dtgridData.symType3 = dtgridData2.symType3;
                    }
                    if (symTol.isSelected()) {
                        dtgridData.symTol = dtgridData2.symTol;
                    }
                    if (beadfrFrac.isSelected()) {
                        dtgridData.beadfrFrac = dtgridData2.beadfrFrac;
                    }
                    if (beadfrType.isSelected()) {
                        dtgridData.beadfrType = dtgridData2.beadfrType;
                    }
                    if (beadfrTol.isSelected()) {
                        dtgridData.beadfrTol = dtgridData2.beadfrTol;
                    }
                    if (rinitV.isSelected()) {
                        dtgridData.rinit = dtgridData2.rinit;
                    }
                    groupAccessor.setDtgridData(group,dtgridData);
                } else {
                    // A group without topography receives the whole new record, each such group in
                    // its own undo step.
                    Model.undoOpen("Add Topography Design");
                    groupAccessor.setDtgridData(group,dtgridData2);
                    Model.undoClose();
                }
            }
            // reset solution control flags
            Model.getSolcIAccessor().unset(5);
            Model.getSolcIAccessor().setInteger(6,-5);

        } // finished

        /** Enable/disable fields used for perturbation grid, direction. **/
        private void enablePertFields() {
            // Only Specify Direction (value 0) uses the two-grid button and the X, Y and Z fields.
            if (pertType.getValue()==0) {
                jButton1.setEnabled(true);
                px.setEnabled(true);
                py.setEnabled(true);
                pz.setEnabled(true);
            } else {
                jButton1.setEnabled(false);
                px.setEnabled(false);
                py.setEnabled(false);
                pz.setEnabled(false);
            }
        }

        /** Edit grid design enables dgrid selection. **/
        private void enableDgridButton() {
            // Default, Skip Edges and Indirectly Design Edges (0 to 2) allow the edge-grid
            // override. Design Edges (3) and any other value leave it disabled, and finished()
            // then sets dgridset to -1.
            int value = edgem.getValue();
            boolean enabled = false;
            switch (value) {
            case 0: { enabled = true; } break;
            case 1: { enabled = true; } break;
            case 2: { enabled = true; } break;
            case 3: { enabled = false; } break;
            }
            dgridButton.setEnabled(enabled);
        }

        /** Override for page 0. **/
        private void setButtonP0() {
            // Next on page 0 needs Maximum Height; Finish is checked separately because it also
            // depends on symN.
            if (dimen1.isEmpty()) {
                setNextEnabled(false,"Need Maximum Height");
            } else {
                setNextEnabled(true);
            }
            setCanFinish();
        }

        /** Need symN only for cyclic. **/
        private void enableSymFields() {
            // symN is needed when any of the three slots holds a cyclic type.
            int symType1 = this.symType1.getValue();
            int symType2 = this.symType2.getValue();
            int symType3 = this.symType3.getValue();
            if (checkCyclic(symType1) || checkCyclic(symType2) ||
                checkCyclic(symType3)) {
                symN.setEnabled(true);
            } else {
                symN.setEnabled(false);
            }
        }
        private boolean checkCyclic(int symType) {
            // Values 4, 5 and 6 are the CX, CY and CZ entries of symTypes.
            return (symType==4 ||
            symType==5 ||
            symType==6);
        }

        private void setCanFinish() {
            // Finish rules, in order: Maximum Height must be filled, and then symN too if it is
            // enabled. The first unmet rule supplies the message.
            if (dimen1.isEmpty()) {
                setFinishEnabled(false,"Need Maximum Height");
            } else if (symN.isEnabled() && symN.isEmpty()) {
                setFinishEnabled(false,"Need No. of Cyclic Sections");
            } else {
                setFinishEnabled(true);
            }
        }

        /* Page 0.
         */
        private class Page0 extends AbstractTrailPage {
            public Page0() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(page0Panel,BorderLayout.NORTH);
                add(page0IconPanel,BorderLayout.CENTER);
            }

            public void willShow() {
                super.willShow();
                // First page, so Back is off; Next and Finish follow the Maximum Height rule.
                setBackEnabled(false);
                setButtonP0();
            }

            public void leaving(int dir) {}
        }

        /* Page 1: choose nondesignables.
         */
        private class Page1 extends AbstractTrailPage {
            public Page1() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(ndgridPanel,BorderLayout.CENTER);
            }

            public void willShow() {
                ndgridPanel.willShow();
                setBackEnabled(true);
                // Next and Finish stay available because choosing nondesignable grids is optional.
                setNextEnabled(true);
                setCanFinish();
            }

            public void leaving(int dir) {}
        }

        /* Page 2: choose perturbation grid.
         */
        private class Page2 extends AbstractTrailPage {
            public Page2() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(gridChoosePanel,BorderLayout.CENTER);
            }

            public void willShow() {
                gridChoosePanel.willShow();
                setBackEnabled(true);
                // Next is disabled here, so this page is left with Back or Finish.
                setNextEnabled(false);
                setCanFinish();
            }

            public void leaving(int dir) {}
        }

        /* Page 3: choose designable grids.
         */
        private class Page3 extends AbstractTrailPage {
            public Page3() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(dgridPanel,BorderLayout.CENTER);
            }

            public void willShow() {
                dgridPanel.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                // Finish is disabled on side pages 3 to 6, so the user returns to a main page
                // before finishing.
                setFinishEnabled(false);
            }

            public void leaving(int dir) {
                // For any dir other than 0, the trail jumps back to page 0 instead of moving to
                // the next page in order.
                if (dir!=0) {
                    gotoPage(0);
                }
            }
        }

        /* Page 4: choose direction.
         */
        private class Page4 extends AbstractTrailPage {
            public Page4() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(directionPanel,BorderLayout.CENTER);
            }
            public void willShow() {
                directionPanel.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(false);
            }
            public void leaving(int dir) {
                if (dir!=0) {
                    // Returns to the perturbation page, which holds the button that opened this
                    // list.
                    gotoPage(2);
                }
            }
        }

        /* Page 5: advanced features.
         */
        private class Page5 extends AbstractTrailPage {
            public Page5() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(page5Panel,BorderLayout.NORTH);
            }
            public void willShow() {
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(false);
            }
            public void leaving(int dir) {
                if (dir!=0) {
                    // Like page 3, this side page always returns to page 0.
                    gotoPage(0);
                }
            }
        }

        /* Page 6.
         */
        private class Page6 extends AbstractTrailPage {
            public Page6() {
                super(new BorderLayout());
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                add(coordPanel,BorderLayout.CENTER);
            }

            public void willShow() {
                // The index is read before coordPanel.willShow so it can be set back after the
                // refresh. currentCoordValue must already have been set by the CoordValue that
                // opened this page.
                int index = currentCoordValue.getValue();
                coordPanel.willShow();
                coordPanel.setSelectedMappedIndex(index);
                setBackEnabled(true);
                setNextEnabled(true);
                setFinishEnabled(false);
            }

            public void leaving(int dir) {
                if (dir!=0) {
                    // Returns to the page recorded when this page was opened; symCoord records 0.
                    gotoPage(coordReturnPage);
                }
            }
        }

        /** dtgrid data structure. **/
        private DtgridData dtgridData, dtgridData2;

        /** set access **/
        private final SetAccessor setAccessor;

        /** selection handling. **/
        private int listData1;
        private GridSelectPanel ndgridPanel;
        private JCheckBox ndgridCB;
        /**
         * Index of the nondesignable grid set, or -1 for none; listData1 holds the edge-grid set
         * index in the same way.
         */
        private int listData2;

        /** working set for lists of objects. **/
        private Set setq;

        private JPanel page0Panel;
        private SpecialValue stype;
        private FloatValue dimen1;
        private FloatValue dimen2;
        private FloatValue dimen3;
        /**
         * showDirection treats a negative getGrid() result from this panel as no grid.
         */
        private GridChoosePanel gridChoosePanel;
        private OrderedGridChoosePanel directionPanel;
        private JPanel page5Panel;
        private OrderedGridChoosePanel dgridPanel;

        private SpecialValue edgem;
        private JButton dgridButton;

        private SpecialValue pertType;
        private FloatValue px;
        private FloatValue py;
        private FloatValue pz;
        private JButton jButton1;

        private SpecialValue pertm; // perturbation method
        private SpecialValue solm; // solution method
        private FloatValue rinitV;
        private FloatValue init;

        private FloatValue lb; // lower bound on coord
        private FloatValue ub; // upper bound on coord

        private FloatValue delx; // fractional move limit
        private FloatValue dxmin; // min move limit
        private FloatValue coeff; // perturbation scale factor

        private CoordValue symCoord;
        private SpecialValue symType1;
        private SpecialValue symType2;
        private SpecialValue symType3;
        private IntValue symN;
        private FloatValue symTol;
        private FloatValue beadfrFrac;
        private SpecialValue beadfrType;
        private FloatValue beadfrTol;

        private CoordSelectPanel coordPanel;
        /**
         * Set by whichever CoordValue asks for page 6; Page6 and coordPanel's listener read and
         * write through it.
         */
        private CoordValue currentCoordValue;
        private int coordReturnPage;

        private JPanel page0IconPanel;


    }

    /** dtgrid trail. **/
    private DtgridTrail dtgridTrail = null;
    /**
     * Card name used both when the trail is added and when it is shown; the two must match.
     */
    private final String DTGRIDTRAIL = "dtgridTrail";

    /** Object to tell when editing done. **/
    private SelectorOwner owner;

    /** topography data being created/edited. **/
    private DtgridData dtgridData;

    /** special value types.
        Operator type.
        Shape type.
        edge design method: dfalt, skip, indirect, direct.
        perturbation method.
        solution method.
        symmetry flags.
        bead fraction bound.
    **/
    public static final int SPECIALVALUE_OPERT = 0;
    /**
     * These codes choose the list contents in SpecialValue.changeType and the code-to-position
     * mapping in setValue and getValue.
     */
    public static final int SPECIALVALUE_STYPE = 1;
    public static final int SPECIALVALUE_EDGEM = 2;
    public static final int SPECIALVALUE_PERTM = 3;
    public static final int SPECIALVALUE_SOLM = 4;
    public static final int SPECIALVALUE_SYMTYPE = 5;
    public static final int SPECIALVALUE_BEADFR = 6;

    /** Like a combo box, but has value of type int.
    **/
    public class SpecialValue {
        public SpecialValue(String title,int type) {
            this(title,type,null);
        }
        public SpecialValue(String title,int type,ActionListener listener) {
            // The title appears in both a label and a checkbox stacked by OverlayLayout.
            // setMultiple shows exactly one of them, and the checkbox starts hidden.
            label.setText(title);
            label.setFont(FontGlobals.dialog11);
            cb = new JCheckBox();
            cb.setText(title);
            cb.setFont(FontGlobals.dialog11);
            labelPanel = new JPanel();
            labelPanel.setLayout(new OverlayLayout(labelPanel));
            labelPanel.add(label);
            labelPanel.add(cb);
            cb.setVisible(false);
            value = new JComboBox();
            // Fills the list for the given type; a symmetry combo gets only None until setIncompat
            // rebuilds it.
            changeType(type);
            value.setFont(FontGlobals.dialog11);
            // The listener is attached after the list is filled, so filling it never calls the
            // listener.
            if (listener!=null) { value.addActionListener(listener); }
        }
        private void changeType(int initialType) {
            type = initialType;
            // Clears and refills the list; a type not matched below leaves it empty.
            value.removeAllItems();
            if (type==SPECIALVALUE_OPERT) {
                value.addItem("Individual Normals");
                value.addItem("Normal at one Grid");
                value.addItem("Specify Direction");
            } else if (type==SPECIALVALUE_STYPE) {
                value.addItem("Cone");
                value.addItem("Line");
            } else if (type==SPECIALVALUE_EDGEM) {
                value.addItem("Default");
                value.addItem("Skip Edges");
                value.addItem("Indirectly Design Edges");
                value.addItem("Design Edges");
            } else if (type==SPECIALVALUE_PERTM) {
                value.addItem("Default");
                value.addItem("Link");
                value.addItem("Basic");
            } else if (type==SPECIALVALUE_SOLM) {
                value.addItem("Default");
                value.addItem("Approx");
                value.addItem("Gauss");
            } else if (type==SPECIALVALUE_SYMTYPE) {
                value.addItem(symTypes[0]);
            } else if (type==SPECIALVALUE_BEADFR) {
                value.addItem("Upper");
                value.addItem("Lower");
                value.addItem("Both");
            }

        }
        /** set new type (possibly only for trimming the list of symmetries.
         * */
        public void setType(int newType) {
            changeType(newType);
            // Selects the first entry after the refill.
            value.setSelectedIndex(0);
        }
        public void setIncompat(int incompat) {
            // Keeps only SymTypes whose mask shares no bit with incompat. None has mask 0, so it
            // is always kept and, being first, becomes the selection; the previous choice is not
            // restored.
            if (type!=SPECIALVALUE_SYMTYPE) { return; }
            value.removeAllItems();
            for (int i=0 ; i<symTypes.length ; i++) {
                if ((symTypes[i].mask&incompat)==0) {
                    value.addItem(symTypes[i]);
                }
            }
            value.setSelectedIndex(0);
        }

        /** Change between label and checkbox. **/
        public void setMultiple(boolean multi) {
            // Multiple mode shows an unticked checkbox in place of the label, so isSelected() is
            // false until the user ticks it.
            if (multi) {
                label.setVisible(false);
                cb.setVisible(true);
                cb.setSelected(false);
            } else {
                label.setVisible(true);
                cb.setVisible(false);
            }
        }

        /** Item to pick value by. **/
        public void setValue(int newValue) {
            // Maps a stored code to a list position; codes not listed fall back to 0. Operator: -1
            // Individual Normals, -2 Normal at one Grid, 0 Specify Direction. Shape: 2 Cone, 1
            // Line. The other fixed lists map code n to position n.
            int index = 0;
            if (type==SPECIALVALUE_OPERT) {
                switch (newValue) {
                case -2: { index = 1; } break;
                case -1: { index = 0; } break;
                case 0: { index = 2; } break;
                }
            } else if (type==SPECIALVALUE_STYPE) {
                switch (newValue) {
                case 1: { index = 1; } break;
                case 2: { index = 0; } break;
                }
            } else if (type==SPECIALVALUE_EDGEM) {
                switch (newValue) {
                case 0: { index = 0; } break;
                case 1: { index = 1; } break;
                case 2: { index = 2; } break;
                case 3: { index = 3; } break;
                }
            } else if (type==SPECIALVALUE_PERTM) {
                switch (newValue) {
                case 0: { index = 0; } break;
                case 1: { index = 1; } break;
                case 2: { index = 2; } break;
                }
            } else if (type==SPECIALVALUE_SOLM) {
                switch (newValue) {
                case 0: { index = 0; } break;
                case 1: { index = 1; } break;
                case 2: { index = 2; } break;
                }
            } else if (type==SPECIALVALUE_SYMTYPE) {
                // Symmetry codes are looked up by value in the current, possibly filtered, list; a
                // code not present selects position 0, None.
                int num = value.getItemCount();
                for (int i=0 ; i<num ; i++) {
                    if (newValue==((SymType)value.getItemAt(i)).value) {
                        index = i;
                        break;
                    }
                }
                value.setSelectedIndex(index);
                return;
            } else if (type==SPECIALVALUE_BEADFR) {
                switch (newValue) {
                case 0: { index = 0; } break;
                case 1: { index = 1; } break;
                case 2: { index = 2; } break;
                }
            }
            value.setSelectedIndex(index);
        }
        /** Value selected. **/
        public int getValue() {
            // Inverse of setValue. An unmatched position, such as -1 when nothing is selected,
            // gives 0.
            int index = value.getSelectedIndex();
            int newValue = 0;
            if (type==SPECIALVALUE_OPERT) {
                switch (index) {
                case 0: { newValue = -1; } break;
                case 1: { newValue = -2; } break;
                case 2: { newValue = 0; } break;
                }
            } else if (type==SPECIALVALUE_STYPE) {
                switch (index) {
                case 0: { newValue = 2; } break;
                case 1: { newValue = 1; } break;
                }
            } else if (type==SPECIALVALUE_EDGEM) {
                switch (index) {
                case 0: { newValue = 0; } break;
                case 1: { newValue = 1; } break;
                case 2: { newValue = 2; } break;
                case 3: { newValue = 3; } break;
                }
            } else if (type==SPECIALVALUE_PERTM) {
                switch (index) {
                case 0: { newValue = 0; } break;
                case 1: { newValue = 1; } break;
                case 2: { newValue = 2; } break;
                }
            } else if (type==SPECIALVALUE_SOLM) {
                switch (index) {
                case 0: { newValue = 0; } break;
                case 1: { newValue = 1; } break;
                case 2: { newValue = 2; } break;
                }
            } else if (type==SPECIALVALUE_SYMTYPE) {
                // A symmetry combo reports the selected SymType's own value; an empty list gives
                // 0.
                SymType symType = (SymType)value.getSelectedItem();
                if (symType!=null) {
                    newValue = symType.value;
                }
            } else if (type==SPECIALVALUE_BEADFR) {
                switch (index) {
                case 0: { newValue = 0; } break;
                case 1: { newValue = 1; } break;
                case 2: { newValue = 2; } break;
                }
            }
            return newValue;
        }

        public int getIncompat() {
            int incompat = 0;
            // Only symmetry combos report incompat bits; other types return 0, so OR-ing their
            // result adds nothing.
            if (type==SPECIALVALUE_SYMTYPE) {
                SymType symType = (SymType)value.getSelectedItem();
                if (symType!=null) {
                    incompat = symType.incompat;
                }
            } else {
                incompat = 0;
            }
            return incompat;
        }

        public JComponent getLabelComponent() { return labelPanel; }
        public JComponent getValueComponent() { return value; }
        public void setVisible(boolean onOff) {
            // Hides or shows both halves together, so a row never keeps a label without its combo.
            labelPanel.setVisible(onOff);
            value.setVisible(onOff);
        }
        public boolean isSelected() {
            // True in single-edit mode, where the checkbox is hidden, or when the user ticked it
            // in multiple mode; finished() copies a field only when this holds.
            return (!cb.isVisible() || cb.isSelected());
        }
        private int type; // one of SPECIALVALUE_XXX
        private JLabel label = new JLabel();
        private JCheckBox cb;
        private JPanel labelPanel;
        private JComboBox value;
    }

    /** symmetry types. **/
    private static class SymType {
        public String name;
        public int value; // cyclic uses 4-6
        public int mask; // this symType
        public int incompat; // things that are incompatible
        public SymType(String name,int value,int mask,int incompat) {
            this.name = name;
            this.value = value;
            this.mask = mask;
            this.incompat = incompat;
        }
        /**
         * The combo shows each entry through this text.
         */
        public String toString() { return name; }
    }
    /**
     * Each entry's mask is a distinct single bit, and None's is 0. setIncompat drops entries whose
     * mask meets the incompat bits of earlier choices. None comes first, so it is the default
     * after every rebuild.
     */
    private static final SymType symTypes[] = {
            new SymType("None",0,0,0xffffffff),
            new SymType("MYZ : Mirror about YZ plane",1,1,58897),
            new SymType("MZX : Mirror about XZ plane",2,2,54562),
            new SymType("MXY : Mirror about XY plane",3,4,45892),

            new SymType("EX  : Extrude along X axis",7,16,63089),
            new SymType("EY  : Extrude along Y axis",8,32,62834),
            new SymType("EZ  : Extrude along Z axis",9,64,62324),

            new SymType("CX  : Cyclic about X axis",4,256,63334),
            new SymType("CY  : Cyclic about Y axis",5,512,63317),
            new SymType("CZ  : Cyclic about Z axis",6,1024,63283),

            new SymType("UYZ : Uniform in YZ plane",10,4096,63350),
            new SymType("UZX : Uniform in XZ plane",11,8192,63349),
            new SymType("UXY : Uniform in XY plane",12,16384,63347),
            new SymType("UXYZ: One Design Variable",13,32768,63351)
            };


}
