/*
 * Lets the user choose groups from a filtered, scrollable list or from the viewport, keeping the
 * list, the model's group selection and a count label in step. Clicks in the list reach
 * ListListener, which writes each change to the model and records it for a one-step undo. Viewport
 * picks and context-menu commands reach ViewportListener, which applies them to the list panel.
 * Both listeners share the syncingList and inViewportLoop flags, so that a batch of changes ends
 * in a single selectionMaybeChanged that refreshes the label and notifies the owner. willShow
 * prepares each showing: it activates the prefilter groupset, recounts, and installs the viewport
 * listener on the canvas.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FieldListener;
import evneria.ds04.FontGlobals;
import evneria.ds04.ListPickListener;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.Selectable;
import evneria.ds04.SelectorOwner;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.GroupAccessor;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;

/** A panel for selecting groups.
 */
public class GroupSelectPanel extends JPanel implements FieldListener, Selectable {

    /**
     * listListener receives picks made in the list panel; viewportListener receives canvas picks
     * and context-menu codes and also serves the public select methods.
     */
    private final ListListener listListener;
    private final ViewportListener viewportListener;
    private final GroupAccessor groupAccessor;
    private final GroupSetAccessor groupSetAccessor;

    private GroupListPanel groupListPanel1;

    /**
     * The owner is told of every settled change through selectionMaybeChanged, is told of
     * selectionDone from the context menu, and hears of double-clicks if it is a
     * ListSelectorOwner.
     */
    private SelectorOwner owner;
    /**
     * willShow activates this groupset: -1 activates none, and -20 takes the call that also passes
     * plinkIndex.
     */
    private int preFilter;
    /**
     * A one-element array that is passed with preFilter -20 to activateItem; setPlinkIndex writes
     * its only slot.
     */
    private int[] plinkIndex = new int[1];

    private JButton allButton;
    private JButton invertButton;
    private JLabel countLabel;
    private JButton deallButton;
    private JButton noFilteredButton;
    private JButton noneButton;

    /**
     * Every public constructor funnels into the private one, defaulting pickMode and pickOption to
     * 0 and the empty item to null.
     */
    public GroupSelectPanel(SelectorOwner owner, int preFilter) {
        this(owner, preFilter, 0, 0, null);
    }

    /** Creates a panel w/ EmptyListItem
     */
    public GroupSelectPanel(SelectorOwner owner, int preFilter, EmptyListItem emptyItem) {
        this(owner, preFilter, 0, 0, emptyItem);
    }

    public GroupSelectPanel(SelectorOwner owner, int preFilter, int pickMode) {
        this(owner, preFilter, pickMode, 0, null);
    }

    public GroupSelectPanel(SelectorOwner owner, int preFilter,
    						int pickMode, int pickOption) {
        this(owner, preFilter, pickMode, pickOption, null);
    }

    /**
     * The listeners are built before the list panel because GroupListPanel takes listListener;
     * initComponents runs first and creates countLabel and noFilteredButton, which setCountLabel
     * uses.
     */
    private GroupSelectPanel(SelectorOwner owner, int preFilter,
    							int pickMode, int pickOption,
    							EmptyListItem emptyItem) {
        super(new BorderLayout());

        this.owner = owner;
        this.preFilter = preFilter;

        // Create aux objects
        listListener = new ListListener();
        viewportListener = new ViewportListener();
        groupAccessor = Model.getGroupAccessor();
        groupSetAccessor = Model.getGroupSetAccessor();

        initComponents();

        // Add a panel with the scrollable list
        groupListPanel1 = new GroupListPanel(listListener, this, groupAccessor,
        									pickMode, pickOption, emptyItem);
        add(groupListPanel1, BorderLayout.CENTER);
    }

    /**
     * Builds the south area as a vertical Box: three buttons that act on the listed groups, two
     * deselect buttons, and the count label.
     */
    private void initComponents() {
        JPanel _2_buttons_panel = new JPanel(new BorderLayout());
    	Box _2_box = new Box(BoxLayout.Y_AXIS);

        // GridLayout(0, 3, 3, 0) gives as many rows as needed, each with three columns and a
        // 3-pixel horizontal gap.
        JPanel xxbtnSelectPanel_ = new JPanel(new GridLayout(0, 3, 3, 0));
        xxbtnSelectPanel_.setBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), "Apply to All Listed Groups",
                        TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION,
                        FontGlobals.dialog10));
        allButton = new JButton();
        allButton.setFont(FontGlobals.dialog11);
        allButton.setText("Select");
        allButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAll();
            }
        });

        xxbtnSelectPanel_.add(allButton);

        invertButton = new JButton();
        invertButton.setFont(FontGlobals.dialog11);
        invertButton.setText("Invert");
        invertButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectInvert();
            }
        });

        xxbtnSelectPanel_.add(invertButton);

        noneButton = new JButton();
        noneButton.setFont(FontGlobals.dialog11);
        noneButton.setText("Deselect");
        noneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearSelection();
            }
        });

        xxbtnSelectPanel_.add(noneButton);

        _2_box.add(xxbtnSelectPanel_);

        JPanel deselbtn_holder = new JPanel();
        JPanel xxbtnDeselectPanel_ = new JPanel(new GridLayout(0, 2, 3, 0));
        deallButton = new JButton();
        deallButton.setFont(FontGlobals.dialog11);
        deallButton.setText("Deselect All");
        deallButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deallButtonActionPerformed(evt);
            }
        });

        xxbtnDeselectPanel_.add(deallButton);

        noFilteredButton = new JButton();
        noFilteredButton.setFont(FontGlobals.dialog11);
        noFilteredButton.setText("Deselect Unlisted");
        noFilteredButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noFilteredButtonActionPerformed(evt);
            }
        });

        xxbtnDeselectPanel_.add(noFilteredButton);

        deselbtn_holder.add(xxbtnDeselectPanel_);
        _2_box.add(deselbtn_holder);

    	JPanel _2_box_count_panel = new JPanel();
        countLabel = new JLabel();
        countLabel.setFont(FontGlobals.dialog11);
        _2_box_count_panel.add(countLabel);
    	_2_box.add(_2_box_count_panel);

        _2_buttons_panel.add(_2_box, BorderLayout.CENTER);
        add(_2_buttons_panel, BorderLayout.SOUTH);
    }

    private void deallButtonActionPerformed(ActionEvent evt) {
        // While syncingList is set, ListListener ignores any picks reported during the list clear,
        // so the model changes only through the single modifyGroupSelection call below.
        syncingList = true;
        groupListPanel1.clearSelection();
    	syncingList = false;
    	// A clear-all cannot be undone, so the undo record is reset.
    	lately = 0;
    	lateItem = -1;
    	Model.modifyGroupSelection(0, 0);

        unlistedSelectedCount = 0;
        selectionMaybeChanged();
    }

    /**
     * Walks every group index and, for each one the list panel does not list, sends the same
     * modifyGroupSelection code 4 that unpickItem uses.
     */
    private void noFilteredButtonActionPerformed(ActionEvent evt) {
        int nGroups = groupAccessor.getCount();
        for (int i = 0; i < nGroups; i++)
            if (!groupListPanel1.isGroupListed(i))
				Model.modifyGroupSelection(4, i);

        // The count is set to zero directly instead of calling countUnlisted again.
        unlistedSelectedCount = 0;
        selectionMaybeChanged();
    }

    //=========================================================================================
    // PUBLIC METHODS
    //=========================================================================================


    /** Select inverted set of visible groups. */
    public void selectInvert() {
        // The buttons and the context menu share these ViewportListener methods, so they update
        // the undo state in the same way.
        viewportListener.pickInvert();
    }

    /** Deselect all visible groups. */
    public void clearSelection() {
        viewportListener.pickNone();
    }

    /** Select all groups that are visible. */
    public void selectAll() {
        viewportListener.pickAll();
    }

    /** Returns true iff header item is selected.
     */
    public boolean isHeaderSelected() {
        // Index -1 asks the list panel about its header row, not about a group.
        return groupListPanel1.isSelectedGroup(-1);
    }

    public void setPlinkIndex(int index) {
		plinkIndex[0] = index;
	}

    //=========================================================================================
    // SELECTOR INTERFACE
    //=========================================================================================


    public void willShow() {

        // Clears the active groupset before the prefilter is applied, so a groupset left over from
        // an earlier showing does not stay active.
        groupSetAccessor.activateItem(-1);

		// Activate the prefilter groupset, if any
		if (preFilter == -20) {
			groupSetAccessor.activateItem(preFilter, plinkIndex);
			selectionMaybeChanged();
		} else if (preFilter != -1) {
			groupSetAccessor.activateItem(preFilter);
			selectionMaybeChanged();
		}
		// The list is re-filtered after the groupset changes, and unlisted groups are counted only
		// after that.
		groupListPanel1.filterUpdated();

        lately = 0;
        lateItem = -1;
        countUnlisted();

        setCountLabel();
        // From here on, canvas picks reach viewportListener as itemsPicked and itemsUnpicked
        // calls.
        Canvas.setPickMode(5, viewportListener);
        MainWindow.clearStatusText();
        MainWindow.disableAllEditMenuItems();
        MainWindow.setEditMenuSelectEnabled(this, true, true);
    }

    /** Count groups that are selected but not selected in the list.
     */
    private void countUnlisted() {
        // Counts groups that the model highlights but the list panel does not show as selected;
        // for example, 5 highlighted groups of which 3 are selected in the list give 2.
        int i, nGroups = groupAccessor.getCount();
        unlistedSelectedCount = 0;
        for (i = 0; i < nGroups; i++)
            if (groupAccessor.getHilite(i) && !groupListPanel1.isSelectedGroup(i))
                unlistedSelectedCount++;
    }


    //=========================================================================================
    // FIELDLISTENER INTERFACE:
    //=========================================================================================

	public void fieldEmpty(boolean isEmpty) {
        // When the field reports that it is empty, the unlisted count is set to zero; otherwise it
        // is recounted.
        if (isEmpty) {
            unlistedSelectedCount = 0;
        } else {
            countUnlisted();
        }
        setCountLabel();
	}

    //=========================================================================================
    // FOR SELECTOR OWNERS:
    //=========================================================================================

    private void selectionMaybeChanged(){
        // Refreshes the label before notifying the owner.
        setCountLabel();
        owner.selectionMaybeChanged();
    }

	private void selectionDoubleClicked() {
        if (owner instanceof ListSelectorOwner)
			((ListSelectorOwner) owner).selectionDoubleClicked();
	}

    //=========================================================================================
    //SUPPORT:
    //=========================================================================================

    private int unlistedSelectedCount = 0;
    private void setCountLabel() {
    	// For example, 3 selected groups with 1 unlisted give "3 groups selected (1 unlisted group
    	// selected)"; with 0 unlisted, no bracket is added.
    	int g_selected = Model.getGroupSelectCount();
        String message;

        if (g_selected == 1)
			message = "1 group selected";
		else message = g_selected + " groups selected";

        if (unlistedSelectedCount == 1)
			message += " (" + unlistedSelectedCount + " unlisted group selected)";
		else if (unlistedSelectedCount > 1)
			message += " (" + unlistedSelectedCount + " unlisted groups selected)";
        countLabel.setText(message);

        // Deselect Unlisted is enabled only while at least one unlisted group is counted as
        // selected.
        noFilteredButton.setEnabled(unlistedSelectedCount > 0);
    }

    //=========================================================================================
    // LISTENER CLASSES for LISTS
    //=========================================================================================

	private boolean syncingList = false;
	/**
	 * Set while a batch is applied to the list, so that ListListener defers pickSequenceDone and
	 * doubleClickItem; the code running the batch then calls selectionMaybeChanged once.
	 */
	private boolean inViewportLoop = false;

	/**
	 * The last undoable action: 0 for none, ADDONE or SUBONE for a single list click, ADDPL or
	 * SUBPL for a bulk viewport pick. lateItem holds the index only in the single-click cases.
	 */
	private  int lately = 0;
	private  int lateItem = -1;

	private final int ADDONE = 1;
	private final int SUBONE = 2;
	private final int ADDPL = 3;
	private final int SUBPL = 4;

	// This listener is on the list of the groupListPanel1.
	private class ListListener implements ListPickListener {

		public void pickItem(int index) {
			if (syncingList) return;
			// Writes the pick to the model with code 3 and records it, so that unpickLastItem can
			// deselect the item.
			Model.modifyGroupSelection(3, index);
			lately = ADDONE; lateItem = index;
		}

		public void unpickItem(int index) {
			if (syncingList) return;
			// The unpick counterpart uses model code 4 and records SUBONE for undo.
			Model.modifyGroupSelection(4, index);
			lately = SUBONE; lateItem = index;
		}

		public void pickSequenceDone() {
			if (syncingList) return;
			if (inViewportLoop) return; // Save stuff for the big update at the end
			selectionMaybeChanged();
		}

		public void doubleClickItem(int index) {
			if (syncingList) return;
			if (inViewportLoop) return; // Save stuff for the big update at the end
			selectionDoubleClicked();
		}
	}

	// This listener works using selection changes in the viewport.
	private class ViewportListener implements ViewportPickListener {

		public void itemsPicked(boolean bulk) {
			// A leftover bulk undo record is dropped when new picks arrive; single-click records
			// are kept.
			if (lately == ADDPL || lately == SUBPL) lately = 0;
			int count = Model.getGroupPickedCount();

			if (count == 0) return;

			// A bulk pick of two or more groups is applied with inViewportLoop set, so the label
			// and the owner update once, and it is recorded as ADDPL.
			if (bulk && (count != 1)) {
                inViewportLoop = true;
				for (int i = 0; i < count; i++) {
					int index = Model.getGroupPicked(i);
					groupListPanel1.setGroupSelectedState(index, true);
				}
                inViewportLoop = false;
				lately = ADDPL;
				selectionMaybeChanged();
			} else {
				// A single pick applies only the first picked index and does not call
				// selectionMaybeChanged here.
				int index = Model.getGroupPicked(0);
				groupListPanel1.setGroupSelectedState(index, true);
			}
		}

		public void itemsUnpicked(boolean bulk) {
			// Mirrors itemsPicked, clearing list entries instead and recording SUBPL for a bulk
			// change.
			if (lately == ADDPL || lately == SUBPL) lately = 0;
			int count = Model.getGroupPickedCount();

			if (count == 0) return;

			if (bulk && (count != 1)) {
                inViewportLoop = true;
				for (int i = 0; i < count; i++) {
					int index = Model.getGroupPicked(i);
					groupListPanel1.setGroupSelectedState(index, false);
				}
                inViewportLoop = false;
				lately = SUBPL;
				selectionMaybeChanged();
			} else {
				int index = Model.getGroupPicked(0);
				groupListPanel1.setGroupSelectedState(index, false);
			}
		}

	    /**
	     * Code 0 finishes the selection through the owner, 1 undoes, 2 to 4 select all, none or
	     * invert, and any other code is ignored.
	     */
	    public void contextMenuActionPerformed(int code) {
	        switch (code) {
	            case 0:
					owner.selectionDone();
	                break;
				case 1:
					unpickLastItem();
					break;
				case 2:
					pickAll();
					break;
				case 3:
					pickNone();
					break;
				case 4:
					pickInvert();
					break;
				default:
					break;
	        }
		}

		public void unpickLastItem() {
			// Undo also toggles the record, so a second call redoes the change. For example, after
			// pickItem(7), lately is ADDONE: the first undo deselects 7 and sets SUBONE, and the
			// next undo selects 7 again.
			switch (lately) {
				case 0: // nothing to undo
					break;
				case ADDONE:
				case SUBONE:
					groupListPanel1.setGroupSelectedState(lateItem, lately == SUBONE);

					if (lately == ADDONE) lately = SUBONE;
					else lately = ADDONE;
					break;
				case ADDPL:
				case SUBPL:
					// The bulk case re-reads the model's current picked list, so it reverses
					// whatever the model reports as picked at the time of the undo.
					int count = Model.getGroupPickedCount();

					inViewportLoop = true; // Prevent extra sets
					if (lately == SUBPL)
						for (int i = 0; i < count; i++) {
							int index = Model.getGroupPicked(i);
							groupListPanel1.setGroupSelectedState(index, true);
						}
					else
						for (int i = 0; i < count; i++) {
							int index = Model.getGroupPicked(i);
							groupListPanel1.setGroupSelectedState(index, false);
						}
					inViewportLoop = false;

					if (lately == ADDPL) lately = SUBPL;
					else lately = ADDPL;

					selectionMaybeChanged();
					break;
			}
		}

        /** Convenience: select all items matching filter. */
        public void pickAll() {
            // inViewportLoop folds the list's per-item notifications into the single
            // selectionMaybeChanged below; the undo record is cleared because this action cannot
            // be undone.
            inViewportLoop = true;
			groupListPanel1.setSelection();
			inViewportLoop = false;
			lately = 0;
			lateItem = -1;
			selectionMaybeChanged();
        }

        /** Convenience: deselect all items. */
        public void pickNone() {
            inViewportLoop = true;
			groupListPanel1.clearSelection();
			inViewportLoop = false;
			lately = 0;
			lateItem = -1;
			selectionMaybeChanged();
        }

        /** Convenience: select inverted set of all items matching filter. */
        public void pickInvert() {
			// Unlike pickAll and pickNone, this neither sets inViewportLoop nor calls
			// selectionMaybeChanged itself; it only clears the undo record.
			groupListPanel1.invertSelection();
			lately = 0;
			lateItem = -1;
        }

	    /**
	     * Reports the direction of the last recorded action: 1 for an addition, -1 for a removal,
	     * 0 when nothing is recorded.
	     */
	    public int anyItemPicked() {
			switch (lately) {
				case 0:
				default:
					return 0;
				case ADDPL:
				case ADDONE:
					return 1;
				case SUBPL:
				case SUBONE:
					return -1;
			}
		}
	}
}
