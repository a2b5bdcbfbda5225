/*
 * Lists grid-component sets and runs a six-page wizard (the trail) that creates or edits one.
 * MainPanel shows every set and handles the edit-menu actions. Its new and edit actions set the
 * shared trailIndex and call startGCSetTrail, which shows the trail and starts it. The trail's
 * starting() loads the set at trailIndex, or prepares a new one when it is -1. Page0.leaving fixes
 * the type, adds a new item the first time it runs, and routes to the page for that type.
 * finished() writes the name, class and annotation, and for union types packs the chosen sets'
 * user IDs into entry rows. gcsetq and gcdata are scratch buffers shared by all these steps.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.ChooseOwner;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IconCache;
import evneria.ds04.IntField;
import evneria.ds04.ItemIterator;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GCEntryAccessor;
import evneria.ds10.Model;

/**
 * Card-layout panel holding the main list card, plus a trail card that is added the first time it
 * is needed.
 */
public class GCSetRealmPanel extends AbstractRealmPanel {
    private SelectorOwner owner;	
    /**
     * Card name used both when the trail is added and when CardLayout.show brings it forward; the
     * two must match.
     */
    private final String GCSETTRAIL = "gcSetTrail";
    /**
     * Built by the first startGCSetTrail call and reused by every later trail.
     */
    private GCSetTrail gcSetTrail = null;
    /**
     * Scratch set that carries name and class into addItem and modifyItem. Its fields persist
     * between trails, so every writer sets name and class just before use.
     */
    private GCSet gcsetq; 
    /**
     * Shared row buffer for GCEntryAccessor reads and writes: ival slots 0 to 7, plus rval slots 3
     * and 6 for MPC coefficients. It is reused by starting, finished, mpcEntryStarting and
     * mpcEntryFinished, so slots not written keep the previous call's values.
     */
    private GCEntryData gcdata;

    public GCSetRealmPanel(SelectorOwner owner,
                           ResourceBundle resources) {
	// Registers the list view as the main card; the trail card is only added later by
	// startGCSetTrail.
	this.owner = owner;
	gcsetq = new GCSet();
	gcdata = new GCEntryData();
	addMainPanel(new MainPanel());
    }

    /**
     * The trail must be added under GCSETTRAIL before CardLayout.show, because show only finds
     * components already registered under that name. start() runs after the card is visible.
     */
    public void startGCSetTrail() {
        if (gcSetTrail == null) {
	    gcSetTrail = new GCSetTrail(this);
	    add(gcSetTrail, GCSETTRAIL);
	}
	
	CardLayout layout = (CardLayout)getLayout();
	layout.show(this, GCSETTRAIL);
	gcSetTrail.start();
    }

    /**
     * Does nothing when no trail was ever built or the trail card is hidden.
     */
    public void cancelTrail() {
	if (gcSetTrail != null && gcSetTrail.isVisible()) {
	    gcSetTrail.pushCancel();
	}
    }

    /**
     * Mapped index of the set the trail works on; -1 means a new set. MainPanel sets it before
     * starting the trail. For a new set, Page0.leaving replaces it with the index of the added
     * item, and the trail's buttons and finished() read it.
     */
    private int trailIndex = -1;

    /**
     * List view of all grid-component sets; it answers the edit menu and launches the trail for
     * new and edit.
     */
    private class MainPanel extends ModulePanel implements ListPickListener {
        public MainPanel() {
            super(new BorderLayout());
            initComponents();
	    
	    // The empty-list item is labelled with editItemText. Multiple-interval selection lets
	    // copy, delete and the union display act on several sets at once.
	    listPanel1 = new GenericListPanel(this,
					   Model.getGCSetAccessor(),
					   EmptyListItem.get(editItemText()));
	    listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	    add(listPanel1, BorderLayout.CENTER);
	}

	private void initComponents() {
	}

        public String editItemText() {
            return "Grid-Component Set";
        }

        public boolean canCopy() {
            return !listPanel1.isSelectionEmpty();
        }

        /**
         * Puts the selected mapped indices on the clipboard under kind 4, then refreshes the menu
         * so Paste can turn on.
         */
        public void copy() {
            if (!canCopy()) {
                return;
            }

	    Model.getClipboard().copyRefs(4,
					  listPanel1.getSelectedMappedIndices());
	    setButtonsEnabled();
        }
    
        public boolean canPaste() {
            return Model.getClipboard().isDataAvail(4);
        }

        /**
         * Duplicates every referenced set inside one undo group, so a single undo removes them
         * all. For example, refs {2, 5} give two dupItem calls under the plural title.
         */
        public void paste() {
            if (!canPaste()) {
                return;
            }

            int[] refs = Model.getClipboard().getRefs(4);
            if (refs.length > 1) {
                Model.undoOpen("Paste Grid-Comp Sets");
            } else {
                Model.undoOpen("Paste Grid-Comp Set");
	    }

            for (int i=0; i < refs.length; ++i) {
                Model.getGCSetAccessor().dupItem(refs[i]);
            }

            Model.undoClose();
            listPanel1.listUpdated();
        }

        public boolean canDelete() {
            return !listPanel1.isSelectionEmpty();
        }

	public void delete() {
            if (!canDelete()) {
                return;
            }

            // Several selected sets are deleted in one undo group. A single selected set keeps its
            // view row position, so the following row becomes selected afterwards.
            int selectedCount = listPanel1.getSelectedCount();
            if (selectedCount > 1) {
	        // The indices are captured before clearSelection, because clearing empties the
	        // selection that getSelectedMappedIndices reads.
	        int[] selectedMappedIndices = listPanel1.getSelectedMappedIndices();

	        listPanel1.clearSelection();
	        Model.undoOpen("Delete Grid-Comp Sets");

	        // Walks the array from its end, so when the indices are ascending each deletion leaves
	        // the lower, still pending indices pointing at the same items.
	        for (int i = selectedMappedIndices.length - 1; i >= 0; --i) {
                    Model.getGCSetAccessor().deleteItem(selectedMappedIndices[i]);
	        }

	        Model.undoClose();
	        listPanel1.listUpdated();
            } else if (selectedCount == 1) {
	        int selectedMappedIndex = listPanel1.getSelectedMappedIndex();
	        // The view row is remembered so it can be reselected after the list refresh.
	        int selectedIndex = listPanel1.getSelectedIndex();

                listPanel1.clearSelection();
                Model.undoOpen("Delete Grid-Comp Set");

                Model.getGCSetAccessor().deleteItem(selectedMappedIndex);

                Model.undoClose();
                listPanel1.listUpdated();
                listPanel1.setSelectedIndex(selectedIndex);
            }
        }

        public void newItem() {
            // -1 tells starting() to set up a new set instead of loading one.
            trailIndex = -1;
            startGCSetTrail();
        }

        public boolean canEditItem() {
            return (listPanel1.getSelectedCount() == 1);
        }

        public void editItem() {
            if (!canEditItem()) {
                return;
            }

            // Editing needs exactly one selected set; its mapped index becomes the trail's target.
            trailIndex = listPanel1.getSelectedMappedIndex();
            startGCSetTrail();
        }

        /**
         * Sends the fixed true flag and the current can-answers to the main window's edit menu; it
         * is called after every selection change and copy.
         */
        private void setButtonsEnabled() {
            MainWindow.setEditMenuItemsEnabled(editItemText(),
                                               true,
				               canEditItem(),
				               canCopy(),
				               canPaste(),
				               canDelete());
        }

	/**
	 * Refreshes the list, menu and drawing each time the main card becomes visible, for example on
	 * return from a trail.
	 */
	public void willShow() {
	    super.willShow();

	    listPanel1.listUpdated(true, false);
	    setButtonsEnabled();
            showGCSet();
	}

        public void pickItem(int mappedIndex) {
        }
        public void unpickItem(int mappedIndex) {
        }
	/**
	 * Runs once a selection gesture ends, so the menu and drawing reflect the final selection.
	 */
	public void pickSequenceDone() {
	    setButtonsEnabled();
            showGCSet();
	}
	public void doubleClickItem(int mappedIndex) {
	    editItem();
	}

	/**
	 * Clears the drawing state, then draws a set only when exactly one is selected; mappedIndex >
	 * -1 guards the empty-selection case. The repaint runs either way, so a cleared view is shown
	 * too.
	 */
	public void showGCSet() {
            Model.modifyLabel(0, 0);
	    Model.vectorClear();

	    int mappedIndex = listPanel1.getSelectedMappedIndex();
	    if (listPanel1.getSelectedCount()==1 && mappedIndex > -1) {
	        Model.getGCSetAccessor().showItem(mappedIndex);
	    }

	    MainWindow.repaintAllCanvases();
	}

	/**
	 * Assigned in the constructor and used by every MainPanel method.
	 */
	GenericListPanel listPanel1;
    }

    /**
     * Wizard pages are numbered 0 to 5 in the order addTrailPage registers them, and every
     * gotoPage call uses those numbers. Routing depends on gcClass, not on page order.
     */
    private class GCSetTrail extends
    AbstractTrail {

	/**
	 * Filled by Model.getControlData in showEdit: slot 0 is the total DOF count and slot 1 the
	 * grid count shown by updateSpcStat.
	 */
	private int[] iEditStats = new int[2];
	/**
	 * One dependent DOF row of an MPC entry. grid holds a mapped grid index; setCell turns it into
	 * a user ID for display. comp is the combo index 0 to 6, and coef is the coefficient.
	 */
	private class Mpcdof {
	    public int grid, comp;
	    public float coef;
	}
	/**
	 * Scratch row used to unpack gcdata and passed to EditList as a value. addMpcdof copies it, so
	 * every list item is a separate object.
	 */
	private Mpcdof mpcdofq;
	// 1 SPC, 2 SPCADD, 3 MPC, 4 MPCADD, 5 ASET, 6 QSET, 7 SUPORT, 8 USET
	private int gcClass;

	/**
	 * The shared widgets are built before the pages, because the page constructors add namePanel,
	 * annoPanel, page0Panel, page1Panel, spcStat, page2Panel and page3Panel. addTrailPage must
	 * stay last.
	 */
	public GCSetTrail(AbstractRealmPanel realmPanel) {
	    super(realmPanel);

	    namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
	    
	    jLabel1 = new JLabel();
	    jLabel1.setFont(FontGlobals.dialog11);
	    jLabel1.setText("Name:");
	    namePanel.add(jLabel1);
	    
	    nameTextField = new JTextField();
	    nameTextField.setColumns(32);
	    nameTextField.setFont(FontGlobals.dialog11);
	    namePanel.add(nameTextField);
	    
	    annoPanel = new AnnotationPanel(true);
	    annoPanel.setRows(10);
	    
	    page0Panel = new JPanel();
	    page0Panel.setLayout(new GridLayout(0, 1));
	    
	    jLabel2 = new JLabel();
	    jLabel2.setFont(FontGlobals.dialog11);
	    jLabel2.setText("Type:");
	    page0Panel.add(jLabel2);
	    
	    jRadioButton1 = new JRadioButton();
	    jRadioButton1.setFont(FontGlobals.dialog11);
	    jRadioButton1.setText("Single-Point Constraints (SPC)");
	    // SPC is preselected. The ButtonGroup keeps exactly one radio on, so Page0.leaving's final
	    // else is reached only for USET.
	    jRadioButton1.setSelected(true);
	    page0Panel.add(jRadioButton1);
	    
	    jRadioButton2 = new JRadioButton();
	    jRadioButton2.setFont(FontGlobals.dialog11);
	    jRadioButton2.setText("SPC Union (SPCADD)");
	    page0Panel.add(jRadioButton2);
	    
	    jRadioButton3 = new JRadioButton();
	    jRadioButton3.setFont(FontGlobals.dialog11);
	    jRadioButton3.setText("Multi-Point Constraints (MPC)");
	    page0Panel.add(jRadioButton3);
	    
	    jRadioButton4 = new JRadioButton();
	    jRadioButton4.setFont(FontGlobals.dialog11);
	    jRadioButton4.setText("MPC Union (MPCADD)");
	    page0Panel.add(jRadioButton4);
	    
	    jRadioButton5 = new JRadioButton();
	    jRadioButton5.setFont(FontGlobals.dialog11);
	    jRadioButton5.setText("Inertia Relief References (SUPORT)");
	    page0Panel.add(jRadioButton5);
	    
	    jRadioButton6 = new JRadioButton();
	    jRadioButton6.setFont(FontGlobals.dialog11);
	    jRadioButton6.setText("ASET");
	    page0Panel.add(jRadioButton6);
	    
	    jRadioButton7 = new JRadioButton();
	    jRadioButton7.setFont(FontGlobals.dialog11);
	    jRadioButton7.setText("QSET");
	    page0Panel.add(jRadioButton7);
	    
	    jRadioButton8 = new JRadioButton();
	    jRadioButton8.setFont(FontGlobals.dialog11);
	    jRadioButton8.setText("USET");
	    page0Panel.add(jRadioButton8);
	    
	    ButtonGroup buttonGroup = new ButtonGroup();
	    buttonGroup.add(jRadioButton1);
	    buttonGroup.add(jRadioButton2);
	    buttonGroup.add(jRadioButton3);
	    buttonGroup.add(jRadioButton4);
	    buttonGroup.add(jRadioButton5);
	    buttonGroup.add(jRadioButton6);
	    buttonGroup.add(jRadioButton7);
	    buttonGroup.add(jRadioButton8);
	    
	    page1Panel = new JPanel();
	    page1Panel.setLayout(new GridLayout(0, 2));
	    page1Panel.setBorder(BorderFactory.createTitledBorder(
				 BorderFactory.createEtchedBorder(), "Change Components on Selected Grids",
				 TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
				 FontGlobals.dialog10) );
	    
	    jLabel3 = new JLabel();
	    jLabel3.setFont(FontGlobals.dialog11);
	    jLabel3.setText("Components:");
	    page1Panel.add(jLabel3);
	    
	    // Component digits for the set and clear buttons; starting() presets it to 123456.
	    spcComp = new IntField();
	    page1Panel.add(spcComp);
	    
	    clearSPCButton = new JButton();
	    clearSPCButton.setFont(FontGlobals.dialog11);
	    clearSPCButton.setText("Clear Components");
	    // Runs editItem with false on the current trailIndex, then refreshes. showEdit must
	    // precede updateSpcStat and setCanFinish, because it fills iEditStats and haveGCMembers,
	    // which those two read.
	    clearSPCButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    Model.getGCSetAccessor().editItem(
			trailIndex, -1, spcComp.toInt(), false);
		    showEdit();
		    updateSpcStat();
		    setCanFinish();
		}
		} );
	    
	    setSPCButton = new JButton();
	    setSPCButton.setFont(FontGlobals.dialog11);
	    setSPCButton.setText("Set Components");
	    // Same steps as the clear button, but passes true to editItem.
	    setSPCButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    Model.getGCSetAccessor().editItem(
			trailIndex, -1, spcComp.toInt(), true);
		    showEdit();
		    updateSpcStat();
		    setCanFinish();
		}
		} );
	    
	    page1Panel.add(clearSPCButton);
	    page1Panel.add(setSPCButton);
	    
	    spcStat = new JLabel();
	    spcStat.setFont(FontGlobals.dialog11);
	    spcStat.setHorizontalAlignment(JLabel.CENTER);
	    
	    page2Panel = new JPanel();
	    page2Panel.setLayout(new BorderLayout());
	    
	    jLabel4 = new JLabel();
	    jLabel4.setFont(FontGlobals.dialog11);
	    jLabel4.setText("Dependent Degrees of Freedom");
	    page2Panel.add(jLabel4, BorderLayout.NORTH);
	    
	    JPanel panel = new JPanel();
	    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	    newMPCButton = new JButton();
	    newMPCButton.setIcon(IconCache.getPlusIcon());
	    newMPCButton.setToolTipText("New MPC Entry");
	    newMPCButton.setPreferredSize(new Dimension(20, 20));
	    // -1 marks a new entry: mpcEntryStarting seeds one default row and opens Page3, and
	    // mpcEntryFinished appends the entry when saving.
	    newMPCButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    mpcEntry = -1;
		    mpcEntryStarting();
		}
		} );
	    panel.add(newMPCButton);
	    page2Panel.add(panel, BorderLayout.SOUTH);
	    
	    page3Panel = new Responder(new BorderLayout());
	    
	    // A chosen grid's user ID goes into the text field that holds focus, such as an MPC row's
	    // grid field, or else into the chooser's own field. recentGrid keeps the mapped index so
	    // the next added row defaults to it. chooseDone advances, so Page3.leaving saves the
	    // entry.
	    gridChoosePanel = new GridChoosePanel(new ChooseOwner() {
		public boolean itemChosen(int mappedIndex, ItemIterator iterator) {
		    Model.modifyLabel(1, mappedIndex);
		    MainWindow.repaintAllCanvases();

		    Grid grid = Model.getGridAccessor().getGrid(mappedIndex);
		    if (focusedField != null) {
			focusedField.setText(""+grid.userID);
		    } else {
			gridChoosePanel.setText(""+grid.userID);
		    }
		    recentGrid = mappedIndex;

		    return false;
		}

		public boolean itemUnchosen(int mappedIndex, ItemIterator iterator) {
		    return false;
		}

		public int canUndo() {
		    return 0;
		}

		public void undo() {
		}

		public void chooseDone() {
		    pushNext();
		}

		public void chooseNone() {
		}
		} );
	    page3Panel.add(gridChoosePanel, BorderLayout.NORTH);
	    
	    // Created before the MpcdofPanel instances, which attach it to their grid fields.
	    fieldFocusListener = new FocusAdapter();

	    mpcdofq = new Mpcdof();
	    editListModel = new DefaultEditListModel();
	    // Separate MpcdofPanel instances are passed, so the panel painting rows is not the one
	    // holding the open edit.
	    editList = new EditList(editListModel, new MpcdofPanel(),
				    mpcdofq, new MpcdofPanel());
	    
	    JScrollPane scrollPane = new ScrollPaneResponder();
	    scrollPane.setViewportView(editList);
	    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	    
	    JButton addButton = new JButton();
	    addButton.setIcon(IconCache.getPlusIcon());
	    addButton.setToolTipText("Add DOF");
	    addButton.setPreferredSize(new Dimension(20, 20));
	    // Appends a default row at recentGrid with component 1 and coefficient 1.0, then refreshes
	    // the list and grid labels.
	    addButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    addMpcdof(null);
		    editList.contentsChanged(false);
		    showMpcEntry();
		}
		} );
	    
	    page3Panel.add(scrollPane, BorderLayout.CENTER);
	    panel = new JPanel();
	    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	    panel.add(addButton);
	    page3Panel.add(panel, BorderLayout.SOUTH);
	    
	    // Registration order sets the page numbers: 0 name and type, 1 grid components, 2 MPC
	    // entries, 3 entry rows, 4 SPC union, 5 MPC union.
	    trailLabel.setText("Edit a Grid-Component Set");
	    addTrailPage(new Page0(), "Choose Name and Type");
	    addTrailPage(new Page1(), "Edit Grid-Components");
	    addTrailPage(new Page2(), "Select MPC Set Entry");
	    addTrailPage(new Page3(), "Edit MPC Data");
	    addTrailPage(new Page4(), "Choose SPC Sets");
	    addTrailPage(new Page5(), "Choose MPC Sets");
	}

	/**
	 * Rolls back only when a model item exists, that is once needBeginEdit is false. A set added
	 * in this trail is also rejected, so the provisional row disappears. Entry references copied
	 * under clipboard kind 16 are cleared so they do not outlive the trail.
	 */
	protected void canceled() {
	    if (! needBeginEdit) {
		Model.getGCSetAccessor().cancelEditItem(trailIndex);
		if (makingNew) {
		    Model.getGCSetAccessor().rejectAdd();
		}
	    }
	    if (Model.getClipboard().isDataAvail(16)) {
	        Model.getClipboard().clear();
	    }
	}

	/**
	 * Writes the name, class and annotation flag back through gcsetq, confirms a new item, ends
	 * point-set and MPC edits, and packs union memberships.
	 */
	protected void finished() {
	    gcsetq.name = nameTextField.getText();
	    gcsetq.gcclass = gcClass;
	    
	    String anno = annoPanel.getText();
	    // The annotated flag is true only for non-empty text, matching starting(), which reads the
	    // annotation only when the flag is set.
	    gcsetq.annotated = anno.length() > 0;

	    // The add is confirmed inside its own undo group, before modifyItem writes the final name
	    // and annotation.
	    if (makingNew) {
		Model.undoOpen("New Grid-Comp Set");

		Model.getGCSetAccessor().confirmAdd();

	        Model.undoClose();
	    }

	    Model.getGCSetAccessor().modifyItem(trailIndex, gcsetq, anno);

	    // Classes 1, 5, 6, 7 and 8 and class 3 began an item edit in starting or Page0.leaving, so
	    // they end it here. Classes 2 and 4 store their members as entry rows instead.
	    if (gcClass==1
		|| gcClass==7
		|| gcClass==5
		|| gcClass==6
		|| gcClass==8) {
		Model.getGCSetAccessor().endEditItem(trailIndex);
	    } else if (gcClass==3) {
		Model.getGCSetAccessor().endEditItem(trailIndex);
	    } else if (gcClass==2) {
		// Makes sure entry row 0 exists, since the union header is written there.
		if (gcentryAccessor.getCount() < 1) {
		    gcentryAccessor.addItem();
		}

		// The first row holds the count in ival[0] and up to 7 user IDs in columns 1 to 7. Each
		// extra row holds up to 8 IDs in columns 0 to 7. For 10 sets that gives the count plus 7
		// IDs, then one more row with 3 IDs; readers stop at the stored count.
		int[] selectedMappedIndices = spcListPanel.getSelectedMappedIndices();
		gcdata.ival[0] = selectedMappedIndices.length;
		int thisPass = 0;
		for (int entryCol = 1; entryCol < 8 && thisPass < selectedMappedIndices.length;
		  ++entryCol, ++thisPass) {
	            GCSet gcSet = Model.getGCSetAccessor().getGCSet(selectedMappedIndices[thisPass]);
		    gcdata.ival[entryCol] = gcSet.userID;
		}
		gcentryAccessor.setGCEntryData(0, gcdata);
		while (thisPass < selectedMappedIndices.length) {
		    for (int entryCol = 0; entryCol < 8 && thisPass < selectedMappedIndices.length;
		      ++entryCol, ++thisPass) {
	                GCSet gcSet = Model.getGCSetAccessor().getGCSet(selectedMappedIndices[thisPass]);
			gcdata.ival[entryCol] = gcSet.userID;
	            }
		    gcentryAccessor.setMoreGCEntryData(0, gcdata);
		}
	    } else if (gcClass==4) {
		if (gcentryAccessor.getCount() < 1) {
		    gcentryAccessor.addItem();
		}

		// Same packing as the SPC union, taken from the MPC-set list.
		int[] selectedMappedIndices = mpcListPanel.getSelectedMappedIndices();
		gcdata.ival[0] = selectedMappedIndices.length;
		int thisPass = 0;
		for (int entryCol = 1; entryCol < 8 && thisPass < selectedMappedIndices.length;
		  ++entryCol, ++thisPass) {
	            GCSet gcSet = Model.getGCSetAccessor().getGCSet(selectedMappedIndices[thisPass]);
		    gcdata.ival[entryCol] = gcSet.userID;
		}
		gcentryAccessor.setGCEntryData(0, gcdata);
		while (thisPass < selectedMappedIndices.length) {
		    for (int entryCol = 0; entryCol < 8 && thisPass < selectedMappedIndices.length;
		      ++entryCol, ++thisPass) {
	                GCSet gcSet = Model.getGCSetAccessor().getGCSet(selectedMappedIndices[thisPass]);
			gcdata.ival[entryCol] = gcSet.userID;
	            }
		    gcentryAccessor.setMoreGCEntryData(0, gcdata);
		}
	    }
		
	    // Drops entry references copied during the trail.
	    if (Model.getClipboard().isDataAvail(16)) {
	        Model.getClipboard().clear();
	    }
	}

	/**
	 * True when the trail began with trailIndex -1; finished confirms the add and canceled rejects
	 * it.
	 */
	private boolean makingNew = false;
	private String name;
	/**
	 * True for a new set until Page0.leaving adds the item. While true, nothing exists in the
	 * model, and setCanFinish keeps Finish off.
	 */
	private boolean needBeginEdit = false;
	/**
	 * Derived from iEditStats[0] in showEdit; point-set classes need it true to finish.
	 */
	private boolean haveGCMembers = false;
	/**
	 * Entry rows of the set in use, chosen per class in starting or Page0.leaving; it is left
	 * unset for point-set classes.
	 */
	private GCEntryAccessor gcentryAccessor;
	/**
	 * Text field that last gained focus; itemChosen writes the chosen grid's user ID into it.
	 */
	private JTextField focusedField = null;

	/**
	 * Temporary focus losses, such as window switches, keep focusedField, so a grid picked
	 * elsewhere can still land in the field last used.
	 */
	private class FocusAdapter extends java.awt.event.FocusAdapter {
	    public void focusGained(FocusEvent e) {
	        if (e.getSource() instanceof JTextField) {
		    focusedField = (JTextField)e.getSource();
		}
	    }
	    public void focusLost(FocusEvent e) {
	        if (!e.isTemporary()) {
		    if (focusedField == e.getSource()) {
		        focusedField = null;
		    }
		}
	    }
	}
	private FocusAdapter fieldFocusListener;

	/**
	 * Mapped index of the last chosen grid; it becomes the grid of each default row and starts at
	 * 0.
	 */
	private int recentGrid = 0;

	/**
	 * For an existing set, reads its name, its annotation (only when flagged) and its class. It
	 * then selects the matching radio (any unlisted code selects USET), begins the per-class edit
	 * and locks the radios so the type cannot change. For a new set it unlocks the radios and
	 * leaves model creation to Page0.leaving.
	 */
	protected void starting() {
	    String anno = "";

	    if (trailIndex > -1) {
		GCSet gcSet = Model.getGCSetAccessor().getGCSet(trailIndex);
		name = gcSet.name;
		if (gcSet.annotated) {
		    anno = Model.getGCSetAccessor().getAnnotation(trailIndex);
		}
		gcClass = gcSet.gcclass;
		if (gcClass == 1) {
		    jRadioButton1.setSelected(true);
		} else if (gcClass == 2) {
		    jRadioButton2.setSelected(true);
		} else if (gcClass == 3) {
		    jRadioButton3.setSelected(true);
		} else if (gcClass == 4) {
		    jRadioButton4.setSelected(true);
		} else if (gcClass == 7) {
		    jRadioButton5.setSelected(true);
		} else if (gcClass == 5) {
		    jRadioButton6.setSelected(true);
		} else if (gcClass == 6) {
		    jRadioButton7.setSelected(true);
		} else {
		    jRadioButton8.setSelected(true);
		}

		makingNew = false;
		if (gcClass==1
		    || gcClass==7
		    || gcClass==5
		    || gcClass==6
		    || gcClass==8) {
		    Model.getGCSetAccessor().beginEditItem(trailIndex);
		    showEdit();
		    updateSpcStat();
		} else if (gcClass==3) {
		    int count = Model.getGCSetAccessor().getCount();
		    Model.getGCSetAccessor().beginEditItem(trailIndex);
		    gcentryAccessor = Model.getGCEntryAccessor(count);
		} else if (gcClass==2) {
		    // Reselects the stored SPC union by unpacking the layout finished() writes. findIndex
		    // looks up class-1 sets by user ID, and IDs with no match (-1) are skipped. The loop
		    // also stops when no further row exists, even if the count is not reached.
		    gcentryAccessor = Model.getGCEntryAccessor(trailIndex);
		    spcListPanel.clearSelection();
		    spcListPanel.listUpdated();

		    // set right entries selected
		    boolean nmore = gcentryAccessor.getGCEntryData(0, gcdata);
		    int numSets = gcdata.ival[0];
		    int thisPass = 0;
		    for (int entryCol = 1; entryCol < 8
		      && thisPass < numSets; ++entryCol, ++thisPass) {
	                int mappedIndex = Model.getGCSetAccessor().findIndex(
			    1, gcdata.ival[entryCol]);
			if (mappedIndex > -1) {
			    spcListPanel.addSelectedMappedIndex(mappedIndex);
		        }
		    }
		    while (nmore && thisPass < numSets) {
	                nmore = gcentryAccessor.getMoreGCEntryData(0, gcdata);
			for (int entryCol = 0; entryCol < 8
			  && thisPass < numSets; ++entryCol, ++thisPass) {
	                    int mappedIndex = Model.getGCSetAccessor().findIndex(
				1, gcdata.ival[entryCol]);
			    if (mappedIndex > -1) {
				spcListPanel.addSelectedMappedIndex(mappedIndex);
			    }
		        }
		    }
		} else if (gcClass==4) {
		    // Same unpacking as for SPCADD, but the member IDs are looked up among class-3 sets.
		    gcentryAccessor = Model.getGCEntryAccessor(trailIndex);
		    mpcListPanel.clearSelection();
		    mpcListPanel.listUpdated();

		    // set right entries selected
		    boolean nmore = gcentryAccessor.getGCEntryData(0, gcdata);
		    int numSets = gcdata.ival[0];
		    int thisPass = 0;
		    for (int entryCol = 1; entryCol < 8
		      && thisPass < numSets; ++entryCol, ++thisPass) {
	                int mappedIndex = Model.getGCSetAccessor().findIndex(
			    3, gcdata.ival[entryCol]);
			if (mappedIndex > -1) {
			    mpcListPanel.addSelectedMappedIndex(mappedIndex);
		        }
		    }
		    while (nmore && thisPass < numSets) {
	                nmore = gcentryAccessor.getMoreGCEntryData(0, gcdata);
			for (int entryCol = 0; entryCol < 8
			  && thisPass < numSets; ++entryCol, ++thisPass) {
	                    int mappedIndex = Model.getGCSetAccessor().findIndex(
				3, gcdata.ival[entryCol]);
			    if (mappedIndex > -1) {
				mpcListPanel.addSelectedMappedIndex(mappedIndex);
			    }
		        }
		    }
		}

		jRadioButton1.setEnabled(false);
		jRadioButton2.setEnabled(false);
		jRadioButton3.setEnabled(false);
		jRadioButton4.setEnabled(false);
		jRadioButton5.setEnabled(false);
		jRadioButton6.setEnabled(false);
		jRadioButton7.setEnabled(false);
		jRadioButton8.setEnabled(false);

		needBeginEdit = false;
	    } else {
		name = "";
		
		makingNew = true;

		jRadioButton1.setEnabled(true);
		jRadioButton2.setEnabled(true);
		jRadioButton3.setEnabled(true);
		jRadioButton4.setEnabled(true);
		jRadioButton5.setEnabled(true);
		jRadioButton6.setEnabled(true);
		jRadioButton7.setEnabled(true);
		jRadioButton8.setEnabled(true);

		needBeginEdit = true;
	    }
	    
	    nameTextField.setText(name);
	    annoPanel.setText(anno);

	    // The components field is reset on every trail start.
	    spcComp.setInt(123456);
	}

	/**
	 * Redraws the edited set and refreshes iEditStats; haveGCMembers becomes true once at least
	 * one DOF is stored.
	 */
	private void showEdit() {
	    Model.modifyLabel(0, 0);
	    Model.getGCSetAccessor().showEditItem(trailIndex);
	    Model.getControlData(iEditStats, null);
	    haveGCMembers = iEditStats[0] > 0;
	    MainWindow.repaintAllCanvases();
	}

	/**
	 * Uses the counts from the last showEdit; for example, stats [12, 2] read "12 total dof on 2
	 * grids".
	 */
	private void updateSpcStat() {
	    spcStat.setText(""+iEditStats[0]+" total dof on "+iEditStats[1]+" grids");
	}

	/**
	 * First page: name, annotation and type choice.
	 */
	private class Page0 extends AbstractTrailPage {
	    public Page0() {
	        super(new AnnoBorderLayout());
	        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    
	        add(namePanel, BorderLayout.NORTH);
		add(annoPanel, BorderLayout.SOUTH);

	        JPanel centerPanel = new JPanel(new BorderLayout());
	        centerPanel.add(page0Panel, BorderLayout.NORTH);
	        add(centerPanel, BorderLayout.CENTER);
	    }
	    
	    /**
	     * Back is off because this is the first page. The name is focused only when previousPage <
	     * 0, that is on first entry and not on a return via Back.
	     */
	    public void willShow() {
	        super.willShow();
	    
	        setBackEnabled(false);
	        setNextEnabled(true);
		setCanFinish();

		if (previousPage < 0) {
		    nameTextField.selectAll();
	            nameTextField.requestFocus();
	        }
	    }

	    /**
	     * Maps the selected radio to its class code. The first time through for a new set, it
	     * appends the item, whose index is the count taken before addItem, and begins the
	     * per-class edit just as starting() does. Moving forward then jumps to page 1 for point
	     * sets, 2 for MPC, 4 for SPCADD and 5 for MPCADD.
	     */
	    public void leaving(int direction) {
		if (jRadioButton1.isSelected()) {
		    gcClass = 1;
		} else if (jRadioButton2.isSelected()) {
		    gcClass = 2;
		} else if (jRadioButton3.isSelected()) {
		    gcClass = 3;
		} else if (jRadioButton4.isSelected()) {
		    gcClass = 4;
		} else if (jRadioButton5.isSelected()) {
		    gcClass = 7;
		} else if (jRadioButton6.isSelected()) {
		    gcClass = 5;
		} else if (jRadioButton7.isSelected()) {
		    gcClass = 6;
		} else {
		    gcClass = 8;
		}

		if (needBeginEdit) {
		    gcsetq.name = nameTextField.getText();
		    gcsetq.gcclass = gcClass;

	            // The count is read before addItem, so it equals the index the appended set
	            // receives.
	            trailIndex = Model.getGCSetAccessor().getCount();
	            Model.getGCSetAccessor().addItem(gcsetq);

		    if (gcClass==1
			|| gcClass==7
			|| gcClass==5
			|| gcClass==6
			|| gcClass==8) {
		        Model.getGCSetAccessor().beginEditItem(trailIndex);
			showEdit();
			updateSpcStat();
		    } else if (gcClass==3) {
		        int count = Model.getGCSetAccessor().getCount();
			Model.getGCSetAccessor().beginEditItem(trailIndex);
			gcentryAccessor = Model.getGCEntryAccessor(count);
		    } else if (gcClass==2) {
			gcentryAccessor = Model.getGCEntryAccessor(trailIndex);
			spcListPanel.clearSelection();
		    } else if (gcClass==4) {
			gcentryAccessor = Model.getGCEntryAccessor(trailIndex);
			mpcListPanel.clearSelection();
		    }

		    // The type is locked once the item exists, because the per-class setup above cannot be
		    // redone for another class.
		    jRadioButton1.setEnabled(false);
		    jRadioButton2.setEnabled(false);
		    jRadioButton3.setEnabled(false);
		    jRadioButton4.setEnabled(false);
		    jRadioButton5.setEnabled(false);
		    jRadioButton6.setEnabled(false);
		    jRadioButton7.setEnabled(false);
		    jRadioButton8.setEnabled(false);

		    needBeginEdit = false;
		}

		if (direction > 0) {
		    if (gcClass==1
			|| gcClass==7
			|| gcClass==5
			|| gcClass==6
			|| gcClass==8) {
			gotoPage(1);
		    } else if (gcClass==3) {
		        gotoPage(2);
		    } else if (gcClass==2) {
			gotoPage(4);
		    } else if (gcClass==4) {
			gotoPage(5);
		    }
		}
	    }
	}
	    
	/**
	 * Grid selection page for point-set classes; Set and Clear act only while grids are selected,
	 * and finishing the selection presses Finish.
	 */
	private class Page1 extends AbstractTrailPage implements SelectorOwner {
	    public Page1() {
	        super(new BorderLayout());
	        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    
	        gridSelectPanel = new GridSelectPanel(this);
	        add(gridSelectPanel, BorderLayout.NORTH);

	        JPanel centerPanel = new JPanel(new BorderLayout());
	        centerPanel.add(page1Panel, BorderLayout.NORTH);
	
	        JPanel southPanel = new JPanel(new GridLayout(0, 1));
	        southPanel.add(spcStat);
	        centerPanel.add(southPanel, BorderLayout.SOUTH);

	        add(centerPanel, BorderLayout.CENTER);
	    }
	    
	    public void willShow() {
	        gridSelectPanel.willShow();

	        setBackEnabled(true);
	        // Next stays off because this is the last page for point-set classes.
	        setNextEnabled(false);
		setCanFinish();

		setPage1Enabled(Model.getGridSelectCount() > 0);
	    }

	    public void selectionDone() {
		pushFinish();
	    }

	    public void selectionMaybeChanged() {
		setPage1Enabled(Model.getGridSelectCount() > 0);
		MainWindow.repaintAllCanvases();
	    }

	    public void leaving(int direction) {
		// Back jumps to page 0 by number, since pages are reached by routing, not in sequence.
		if (direction < 0) {
		    gotoPage(0);
		}
	    }

	    private final GridSelectPanel gridSelectPanel;
	}
	    
        /**
         * Turns the Set and Clear buttons on only while at least one grid is selected.
         */
        private void setPage1Enabled(boolean enable) {
            clearSPCButton.setEnabled(enable);
            setSPCButton.setEnabled(enable);
        }

	/**
	 * List of the MPC set's entries. Next opens the selected entry in Page3, and the edit menu
	 * copies, pastes and deletes entries.
	 */
	private class Page2 extends AbstractTrailPage implements ListPickListener {
	    public Page2() {
	        super(new BorderLayout());
	        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    
		mpcEntryListPanel = new GenericListPanel(this, Model.getGCEntryAccessor(0));
		page2Panel.add(mpcEntryListPanel, BorderLayout.CENTER);

		add(page2Panel, BorderLayout.CENTER);
	    }
	    
	    public void willShow() {
	        super.willShow();
	    
	        // The selection is cleared on each showing, so Next stays off until an entry is
	        // picked.
	        mpcEntryListPanel.clearSelection();
                mpcEntryListPanel.listUpdated();
	        setButtonsEnabled();

	        setBackEnabled(true);
	        setNextEnabled(!mpcEntryListPanel.isSelectionEmpty());
	        setCanFinish();
	    }

	    /**
	     * New and edit are passed as false; entries are added with the plus button and opened via
	     * Next or a double-click.
	     */
	    private void setButtonsEnabled() {
                MainWindow.setEditMenuItemsEnabled(editItemText(),
                                                   false,
				                   false,
				                   canCopy(),
				                   canPaste(),
				                   canDelete());
            }

	    /**
	     * Back returns to page 0. Next loads the selected entry into the row editor, and
	     * mpcEntryStarting itself jumps to Page3.
	     */
	    public void leaving(int direction) {
		if (direction < 0) {
		    gotoPage(0);
		} else if (direction > 0) {
		    mpcEntry = mpcEntryListPanel.getSelectedMappedIndex();
		    mpcEntryStarting();
		}
	    }

            public void pickItem(int mappedIndex) {
            }
            public void unpickItem(int mappedIndex) {
            }
	    public void pickSequenceDone() {
	        setButtonsEnabled();
	        setNextEnabled(!mpcEntryListPanel.isSelectionEmpty());
	    }
	    public void doubleClickItem(int mappedIndex) {
		pushNext();
	    }

            public String editItemText() {
                return "MPC Entry";
            }

	    public boolean canCopy() {
                return !mpcEntryListPanel.isSelectionEmpty();
            }

            /**
             * Copies selected entries under clipboard kind 16, which finished and canceled clear.
             */
            public void copy() {
                if (!canCopy()) {
                    return;
                }
    
	        Model.getClipboard().copyRefs(16,
					      mpcEntryListPanel.getSelectedMappedIndices());
	        setButtonsEnabled();
            }
    
            public boolean canPaste() {
                return Model.getClipboard().isDataAvail(16);
            }

            /**
             * Duplicates every referenced entry into the current set's entries, then refreshes the
             * list.
             */
            public void paste() {
                if (!canPaste()) {
                    return;
                }

                int[] refs = Model.getClipboard().getRefs(16);
                for (int i=0; i < refs.length; ++i) {
                    gcentryAccessor.dupItem(refs[i]);
                }

                mpcEntryListPanel.listUpdated();
            }

            public boolean canDelete() {
                return !mpcEntryListPanel.isSelectionEmpty();
            }

            /**
             * Deletes the single selected entry and reselects the same view row so the next entry
             * becomes selected.
             */
            public void delete() {
                if (!canDelete()) {
                    return;
                }
	        int mappedIndex = mpcEntryListPanel.getSelectedMappedIndex();
	        int modelIndex = mpcEntryListPanel.getSelectedIndex();

                mpcEntryListPanel.clearSelection();
                gcentryAccessor.deleteItem(mappedIndex);

                mpcEntryListPanel.listUpdated();
                mpcEntryListPanel.setSelectedIndex(modelIndex);
            }
	}
	
	/**
	 * Row editor for one MPC entry. Finish stays off here, so the entry must be saved by leaving
	 * for Page2 first.
	 */
	private class Page3 extends AbstractTrailPage {
	    public Page3() {
	        super(new BorderLayout());
	        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    
	        add(page3Panel, BorderLayout.CENTER);
	    }
	    
	    public void willShow() {
		gridChoosePanel.willShow();

	        setBackEnabled(true);
	        setNextEnabled(true);
	        setFinishEnabled(false);
	    }
	    
	    public void leaving(int direction) {
		// Every exit saves the rows, and any nonzero direction returns to Page2.
		mpcEntryFinished();
		if (direction != 0) {
		    gotoPage(2);
		}
	    }
	}
	    
	/**
	 * Picks the SPC sets of an SPCADD union. The list is filtered to class 1, and each finished
	 * pick redraws the union and rechecks Finish.
	 */
	private class Page4 extends AbstractTrailPage implements ListPickListener {
	    public Page4() {
	        super(new BorderLayout());
	        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    
	        spcListPanel = new GenericListPanel(this, Model.getGCSetAccessor());
		spcListPanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	        GCSetFilter listFilter = new GCSetFilter(true);
		listFilter.setGCClassFilter(1, false);
		spcListPanel.setListFilter(listFilter);
		add(spcListPanel, BorderLayout.CENTER);
	    }
	    
	    public void willShow() {
	        super.willShow();
	    
                spcListPanel.listUpdated();

	        setBackEnabled(true);
	        setNextEnabled(false);
		setCanFinish();
	    }

	    public void leaving(int direction) {
		if (direction < 0) {
		    gotoPage(0);
		}
	    }

            public void pickItem(int mappedIndex) {
            }
            public void unpickItem(int mappedIndex) {
            }
	    public void pickSequenceDone() {
		showUnion(spcListPanel);
		setCanFinish();
	    }
	    public void doubleClickItem(int mappedIndex) {
	    }
	}

	/**
	 * Picks the MPC sets of an MPCADD union. The list is filtered to class 3, and each finished
	 * pick redraws the union and rechecks Finish.
	 */
	private class Page5 extends AbstractTrailPage implements ListPickListener {
	    public Page5() {
	        super(new BorderLayout());
	        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    
	        mpcListPanel = new GenericListPanel(this, Model.getGCSetAccessor());
		mpcListPanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	        GCSetFilter listFilter = new GCSetFilter(true);
		listFilter.setGCClassFilter(3, false);
		mpcListPanel.setListFilter(listFilter);
		add(mpcListPanel, BorderLayout.CENTER);
	    }
	    
	    public void willShow() {
	        super.willShow();
	    
                mpcListPanel.listUpdated();

	        setBackEnabled(true);
	        setNextEnabled(false);
		setCanFinish();
	    }

	    public void leaving(int direction) {
		if (direction < 0) {
		    gotoPage(0);
		}
	    }

            public void pickItem(int mappedIndex) {
	    }
            public void unpickItem(int mappedIndex) {
	    }
	    public void pickSequenceDone() {
		showUnion(mpcListPanel);
		setCanFinish();
	    }
	    public void doubleClickItem(int mappedIndex) {
	    }
	}

	/**
	 * Clears the labels and draws every selected set together, so the whole union is visible at
	 * once.
	 */
	public void showUnion(GenericListPanel listPanel) {
	    Model.modifyLabel(0, 0);
	    int[] mappedIndex = listPanel.getSelectedMappedIndices();
	    for (int i=0; i < mappedIndex.length; ++i) {
	        Model.getGCSetAccessor().showItem(mappedIndex[i]);
	    }

	    MainWindow.repaintAllCanvases();
	}

	/**
	 * The first failing check sets the reason. For example, a new trail still on page 0 shows
	 * "Need Data", and a QSET with no members shows "Need Grid/Components".
	 */
	private void setCanFinish() {
	    if (needBeginEdit) {
	        setFinishEnabled(false, "Need Data");
	    } else if (gcClass==1 && !haveGCMembers) {
	        setFinishEnabled(false, "Need Constraints");
	    } else if ((gcClass==7
			|| gcClass==5
			|| gcClass==6
			|| gcClass==8)
		       && !haveGCMembers) {
	        setFinishEnabled(false, "Need Grid/Components");
	    } else if (gcClass==3
	      && mpcEntryListPanel.isListEmpty()) {
	        setFinishEnabled(false, "Need MPC Entries");
	    } else if (gcClass==2
		       && spcListPanel.isSelectionEmpty()) {
	        setFinishEnabled(false, "Need SPC Sets");
	    } else if (gcClass==4
		       && mpcListPanel.isSelectionEmpty()) {
	        setFinishEnabled(false, "Need MPC Sets");
	    } else {
	        setFinishEnabled(true);
	    }
	}
	    
	/**
	 * Loads an entry's rows into the edit list, reversing mpcEntryFinished. The first row has the
	 * count in ival[0] and two DOFs at (ival 1, ival 2, rval 3) and (ival 4, ival 5, rval 6);
	 * further rows hold two DOFs each. For 5 DOFs: 2 from the first row, then 2, then 1, and
	 * ndepdof goes 3, 1, -1, which stops the loop.
	 */
	private void mpcEntryStarting() {
	    editListModel.clear();
	    if (mpcEntry > -1) {
	        boolean nmore = gcentryAccessor.getGCEntryData(mpcEntry, gcdata);
		int ndepdof = gcdata.ival[0];
		mpcdofq.grid = gcdata.ival[1];
		mpcdofq.comp = gcdata.ival[2];
		mpcdofq.coef = gcdata.rval[3];
		addMpcdof(mpcdofq);
		if (ndepdof > 1) {
		    mpcdofq.grid = gcdata.ival[4];
		    mpcdofq.comp = gcdata.ival[5];
	            mpcdofq.coef = gcdata.rval[6];
		    addMpcdof(mpcdofq);
		}
		ndepdof -= 2;
		while (nmore && ndepdof > 0) {
	            nmore = gcentryAccessor.getMoreGCEntryData(mpcEntry, gcdata);
		    mpcdofq.grid = gcdata.ival[1];
		    mpcdofq.comp = gcdata.ival[2];
	            mpcdofq.coef = gcdata.rval[3];
		    addMpcdof(mpcdofq);
		    if (ndepdof > 1) {
		        mpcdofq.grid = gcdata.ival[4];
		        mpcdofq.comp = gcdata.ival[5];
	                mpcdofq.coef = gcdata.rval[6];
		        addMpcdof(mpcdofq);
		    }
		    ndepdof -= 2;
		}
	    } else {
		// A new entry starts with one default row, keeping the list non-empty as mpcEntryFinished
		// requires.
		addMpcdof(null);
	    }

	    // Drops any open editor before the refresh, so stale editor values are not applied to the
	    // reloaded rows.
	    editList.cancelEditing();
	    editList.contentsChanged(true);
	    showMpcEntry();
	    gotoPage(3);
	}

	/**
	 * stopEditing runs first so the open editor's values reach the model before the rows are
	 * packed. A new entry is appended at index count. Row 0 is read without a size check, which
	 * relies on the list never being empty.
	 */
	private void mpcEntryFinished() {
	    editList.stopEditing();

	    if (mpcEntry < 0) {
		mpcEntry = gcentryAccessor.getCount();
	        gcentryAccessor.addItem();
	    }

	    int ndep = editListModel.size();
	    gcdata.ival[0] = ndep;
	    Mpcdof q = (Mpcdof)editListModel.get(0);
	    gcdata.ival[1] = q.grid;
	    gcdata.ival[2] = q.comp;
	    gcdata.rval[3] = q.coef;
	    if (ndep > 1) {
		q = (Mpcdof)editListModel.get(1);
		gcdata.ival[4] = q.grid;
		gcdata.ival[5] = q.comp;
	        gcdata.rval[6] = q.coef;
	    }
	    gcentryAccessor.setGCEntryData(mpcEntry, gcdata);
	    // For 5 rows, the first write covers rows 0 and 1; then i = 2 covers rows 2 and 3, and i =
	    // 4 covers row 4 alone, with the count bounding what readers take.
	    for (int i=2; i < ndep; i += 2) {
		q = (Mpcdof)editListModel.get(i);
		gcdata.ival[1] = q.grid;
		gcdata.ival[2] = q.comp;
		gcdata.rval[3] = q.coef;
		if (i+1 < ndep) {
		    q = (Mpcdof)editListModel.get(i+1);
		    gcdata.ival[4] = q.grid;
		    gcdata.ival[5] = q.comp;
		    gcdata.rval[6] = q.coef;
		}
	        gcentryAccessor.setMoreGCEntryData(mpcEntry, gcdata);
	    }
	}

	/**
	 * Index of the entry open in Page3 within gcentryAccessor; -1 means a new entry.
	 */
	private int mpcEntry = -1;
        /**
         * Removes the row whose editor is active; the remove button sits in the editor panel, so
         * that is the row clicked.
         */
        private void removeMpcdof() {
	    editListModel.remove(editList.getEditor().getCellEditorIndex());
	    editList.cancelEditing();
	    editList.contentsChanged(false);
	    showMpcEntry();
	}

        /**
         * Always appends a fresh object, copying q or, when q is null, using recentGrid, component
         * 1 and coefficient 1.0.
         */
        public void addMpcdof(Mpcdof q) {
	    Mpcdof nq = new Mpcdof();
	    if (q != null) {
		nq.grid = q.grid;
		nq.comp = q.comp;
		nq.coef = q.coef;
	    } else {
		nq.grid = recentGrid;
		nq.comp = 1;
	        nq.coef = 1.0f;
	    }
	    editListModel.add(nq);
        }

	/**
	 * Copies the editor's value into the stored row at the editor's index, then relabels the
	 * grids.
	 */
	private void editMpcdof(EditListCellEditor editor) {
	    Mpcdof q = (Mpcdof)editor.getCellEditorValue();
            Mpcdof nq = (Mpcdof)editListModel.get(editor.getCellEditorIndex());
	    nq.grid = q.grid;
	    nq.comp = q.comp;
	    nq.coef = q.coef;
	    showMpcEntry();
	}

	/**
	 * Resets the labels, then marks each row's grid, so all grids of the entry show at once.
	 */
	private void showMpcEntry() {
	    Model.modifyLabel(0, 0);
	    for (int i=0, count=editListModel.size(); i < count; ++i) {
		Mpcdof q = (Mpcdof)editListModel.get(i);
	        Model.modifyLabel(1, q.grid);
	    }
	    MainWindow.repaintAllCanvases();
	}

        /**
         * One row of the DOF list, used both to render and to edit: grid user ID, component,
         * coefficient and a remove button.
         */
        private class MpcdofPanel extends Responder
	    implements ActionListener, EditListCell, EditListCellRenderer {
	    public MpcdofPanel() {
		super(new BorderLayout());

		JPanel jPanel1 = new Responder(new GridLayout(0, 1));
		jPanel1.setOpaque(false);

		JPanel jPanel2 = new Responder(new GridLayout(1, 0));
		jPanel2.setOpaque(false);

		JLabel jLabel1 = new JLabel();
		jLabel1.setFont(FontGlobals.dialog11);
		jLabel1.setText("Grid ID:");
		jPanel2.add(jLabel1);

		mpcGrid = new IntField(8);
		mpcGrid.addFocusListener(fieldFocusListener);
		jPanel2.add(mpcGrid);
		jPanel1.add(jPanel2);

		jPanel2 = new JPanel(new GridLayout(1, 0));
		jPanel2.setOpaque(false);

		JLabel jLabel2 = new JLabel();
		jLabel2.setFont(FontGlobals.dialog11);
		jLabel2.setText("Component:");
		jPanel2.add(jLabel2);

		// Combo index equals component number: index 0 is the blank item, and indices 1 to 6 are
		// the components, so comp is stored as the selected index.
		mpcComp = new JComboBox<>();
		mpcComp.setFont(FontGlobals.dialog11);
		mpcComp.addItem(" ");
		mpcComp.addItem("1");
		mpcComp.addItem("2");
		mpcComp.addItem("3");
		mpcComp.addItem("4");
		mpcComp.addItem("5");
		mpcComp.addItem("6");
		jPanel2.add(mpcComp);
		jPanel1.add(jPanel2);

		jPanel2 = new Responder(new GridLayout(1, 0));
		jPanel2.setOpaque(false);

		JLabel jLabel3 = new JLabel();
		jLabel3.setFont(FontGlobals.dialog11);
		jLabel3.setText("Coefficient:");
		jPanel2.add(jLabel3);

		mpcCoef = new FloatField();
		jPanel2.add(mpcCoef);
		jPanel1.add(jPanel2);

		add(jPanel1, BorderLayout.CENTER);

		removeButton = new JButton();
		removeButton.setIcon(IconCache.getMinusIcon());
		removeButton.setToolTipText("Remove DOF");
		removeButton.setPreferredSize(new Dimension(20, 20));
		removeButton.addActionListener(this);
	        jPanel1 = new JPanel();
		jPanel1.setOpaque(false);
		jPanel1.add(removeButton);
		add(jPanel1, BorderLayout.EAST);

		add(new JSeparator(), BorderLayout.SOUTH);
	    }

	    public void actionPerformed(ActionEvent e) {
		removeMpcdof();
	    }

	    /**
	     * Shows the mapped grid as its user ID. A comp outside 0 to 6 is reset to 1 in the value
	     * itself before it indexes the combo.
	     */
	    public void setCell(Object value, int row) {
		if (value instanceof Mpcdof) {
		    Grid grid = Model.getGridAccessor().getGrid(((Mpcdof)value).grid);
		    mpcGrid.setInt(grid.userID);
		    if (((Mpcdof)value).comp < 0 || ((Mpcdof)value).comp > 6) {
		        ((Mpcdof)value).comp = 1;
		    }
		    mpcComp.setSelectedIndex(((Mpcdof)value).comp);
		    mpcCoef.setFloat(((Mpcdof)value).coef);
		}
	    }

	    /**
	     * Turns the typed user ID back into a mapped index; an ID that findUserID does not find
	     * (negative) becomes grid 0. The blank component item yields 0.
	     */
	    public void getCell(Object value) {
		if (value instanceof Mpcdof) {
		    int userID = mpcGrid.toInt();
		    ((Mpcdof)value).grid = Model.getGridAccessor().findUserID(userID);
		    if (((Mpcdof)value).grid < 0) {
			((Mpcdof)value).grid = 0;
		    }
		    ((Mpcdof)value).comp = mpcComp.getSelectedIndex();
		    ((Mpcdof)value).coef = mpcCoef.toFloat();
		}
	    }
	    
	    public void editCell(EditListCellEditor editor) {
		editMpcdof(editor);
	    }

	    public void listUpdated() {
	    }

	    public void prepareCell(EditList list, Object value, int row,
				    boolean isSelected) {
		setCell(value, row+1);

		// Remove is on only while more than one row exists, so an entry always keeps at least one
		// row.
		removeButton.setEnabled(editListModel.size() > 1);

	        // The background follows the list's selection colours, since this panel paints the row
	        // itself.
	        if (isSelected) {
                    setBackground(list.getSelectionBackground());
	        } else {
                    setBackground(list.getBackground());
	        }
	    }

	    public Component getCellComponent() {
                return this;
            }

            public Component getRendererComponent(EditList list, Object value,
						  int row, boolean isSelected) {
		prepareCell(list, value, row, isSelected);
                return getCellComponent();
            }

	    private IntField mpcGrid;
	    private JComboBox mpcComp;
	    private FloatField mpcCoef;
	    private JButton removeButton;
	}

	private EditList editList;
	private DefaultEditListModel editListModel;

	private GridChoosePanel gridChoosePanel;

	private GenericListPanel spcListPanel;
	private GenericListPanel mpcListPanel;

	private JPanel namePanel;
	private JLabel jLabel1;
	private JTextField nameTextField;

	private AnnotationPanel annoPanel;

	private JPanel page0Panel;
	private JLabel jLabel2;
	private JRadioButton jRadioButton1;
	private JRadioButton jRadioButton2;
	private JRadioButton jRadioButton3;
	private JRadioButton jRadioButton4;
	private JRadioButton jRadioButton5;
	private JRadioButton jRadioButton6;
	private JRadioButton jRadioButton7;
	private JRadioButton jRadioButton8;

	private JPanel page1Panel;
	private JButton clearSPCButton;
	private JButton setSPCButton;
	private JLabel jLabel3;
	private IntField spcComp;
	private JLabel spcStat;

	private JPanel page2Panel;
	private GenericListPanel mpcEntryListPanel;
	private JButton newMPCButton;
	private JLabel jLabel4;

	private JPanel page3Panel;

      } /* GCSetTrail */

}
