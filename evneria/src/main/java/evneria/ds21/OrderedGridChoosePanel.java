/*
 * Builds a panel where the user assembles an ordered list of grids, either by picking them in the
 * viewport or by typing grid IDs, and then reorders or removes entries. Picks and typed IDs both
 * go through appendList into the IntegerListPanel, which keeps each displayed user ID paired with
 * its model index. After each change, selectionMaybeChanged refreshes the count label and notifies
 * the SelectorOwner. willShow must run when the panel appears so that the canvas routes viewport
 * picks to the inner ViewportListener. The list's own pick callbacks enable or disable the Remove
 * and Move buttons.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import evneria.ds00.MainWindow;
import evneria.ds04.FontGlobals;
import evneria.ds04.IDListDocument;
import evneria.ds04.IDListIterator;
import evneria.ds04.IntegerListPanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;

public class OrderedGridChoosePanel extends Responder {

// PRIVATE VARIABLES ===========================================================

	private final IntegerListPanel listPanel;

	/**
	 * Receives viewport pick events once willShow installs it through Canvas.setPickMode.
	 */
	private final ViewportListener viewportListener;

	/**
	 * Grid lookup from the model, used to turn a viewport pick into its user ID and a typed user
	 * ID into a grid index.
	 */
	private final GridAccessor gridAccessor;

	/**
	 * Told about every list change made through selectionMaybeChanged and about the context menu's
	 * done action.
	 */
	private SelectorOwner selectorOwner;

// CONSTRUCTOR =================================================================

	public OrderedGridChoosePanel(SelectorOwner selectorOwner) {
		super(new BorderLayout());
		this.selectorOwner = selectorOwner;
		viewportListener = new ViewportListener();
		gridAccessor = Model.getGridAccessor();
		// initComponents creates jPanel5, so the list panel can only be added after it has run.
		initComponents();
		listPanel = new IntegerListPanel(new ListPickListener());
		jPanel5.add(listPanel);
	}

	/**
	 * Same as the one-argument constructor, but passes initialCapacity on to the IntegerListPanel.
	 */
	public OrderedGridChoosePanel(SelectorOwner selectorOwner,
			int initialCapacity) {
		super(new BorderLayout());
		this.selectorOwner = selectorOwner;
		viewportListener = new ViewportListener();
		gridAccessor = Model.getGridAccessor();
		initComponents();
		listPanel = new IntegerListPanel(new ListPickListener(),
				initialCapacity);
		jPanel5.add(listPanel);
	}

// INITIAL COMPONENT LAYOUT ====================================================

	private void initComponents() {
		JPanel southPanel = new JPanel();
		countLabel = new JLabel();
		JPanel chooseGridPanel = new JPanel();
		jLabel21 = new JLabel();
		jSeparator1 = new JSeparator();
		jLabel2 = new JLabel();
		jTextField1 = new JTextField();
		jSeparator2 = new JSeparator();
		JPanel jPanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel jorgePanel2 = new JPanel(new BorderLayout());
		JPanel jPanel2 = new JPanel(new GridLayout(1, 0, 5, 0));
		removeButton = new JButton();
		upButton = new JButton();
		downButton = new JButton();
		jPanel5 = new JPanel();
		jLabel211 = new JLabel();
		countLabel.setFont(FontGlobals.dialog11);
		southPanel.add(countLabel);
		add(southPanel, BorderLayout.SOUTH);
		chooseGridPanel.setLayout(new BoxLayout(chooseGridPanel,
				BoxLayout.Y_AXIS));
		chooseGridPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Choose Grids in Order",
				TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION,
				FontGlobals.dialog10));
		JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jLabel21.setFont(FontGlobals.dialog11);
		jLabel21.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel21.setText("Pick Grids from the Viewport");
		jPanel1.add(jLabel21);
		chooseGridPanel.add(jPanel1);
		chooseGridPanel.add(jSeparator1);
		JPanel jPanel3 = new Responder(new FlowLayout(FlowLayout.LEFT));
		jLabel2.setFont(FontGlobals.dialog11);
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("Select by Grid ID:");
		jPanel3.add(jLabel2);
		jTextField1.setColumns(16);
		// IDListDocument governs what the ID field accepts; pressing Enter in the field runs
		// selectByID.
		jTextField1.setDocument(new IDListDocument());
		jTextField1.setFont(FontGlobals.dialog11);
		jTextField1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jTextField1ActionPerformed(e);
			}
		});
		jPanel3.add(jTextField1);
		chooseGridPanel.add(jPanel3);
		chooseGridPanel.add(jSeparator2);
		removeButton.setFont(FontGlobals.dialog11);
		removeButton.setText("Remove");
		// Remove and both Move buttons start disabled until pickSequenceDone sees a selection in
		// the list.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				removeButtonActionPerformed(e);
			}
		});
		jPanel2.add(removeButton);
		upButton.setFont(FontGlobals.dialog11);
		upButton.setText("Move Up");
		upButton.setEnabled(false);
		upButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				upButtonActionPerformed(e);
			}
		});
		jPanel2.add(upButton);
		downButton.setFont(FontGlobals.dialog11);
		downButton.setText("Move Down");
		downButton.setEnabled(false);
		downButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				downButtonActionPerformed(e);
			}
		});
		jPanel2.add(downButton);
		jorgePanel2.add(jPanel2, BorderLayout.SOUTH);
		jorgePanel2.add(jPanel5, BorderLayout.CENTER);
		jLabel211.setFont(FontGlobals.dialog11);
		jLabel211.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel211.setText("Chosen Grids:");
		jorgePanel2.add(jLabel211, BorderLayout.WEST);
		jPanel4.add(jorgePanel2);
		chooseGridPanel.add(jPanel4);
		add(chooseGridPanel, BorderLayout.NORTH);
	}

// GUI VARIABLES ===============================================================

	private JButton downButton;

	private JLabel jLabel2;

	private JLabel jLabel21;

	private JLabel jLabel211;

	private JPanel jPanel5;

	private JSeparator jSeparator1;

	private JSeparator jSeparator2;

	private JTextField jTextField1;

	private JButton removeButton;

	private JButton upButton;

	private JLabel countLabel;

// EVENT RESPONSE METHODS ======================================================

	private void downButtonActionPerformed(ActionEvent e) {
		// The selection is cleared before the move and set again at idx + 1 afterwards, so the
		// highlight follows the moved item: with idx 2 the item moves to index 3, and index 3
		// becomes selected.
		int idx = listPanel.getSelectedIndex();
		listPanel.clearSelection();
		listPanel.moveDown(idx);
		listPanel.setSelectedIndex(idx + 1);
		selectionMaybeChanged();
	}

	private void upButtonActionPerformed(ActionEvent e) {
		// Mirrors the down handler: with idx 2 the item moves to index 1, and index 1 is
		// reselected.
		int idx = listPanel.getSelectedIndex();
		listPanel.clearSelection();
		listPanel.moveUp(idx);
		listPanel.setSelectedIndex(idx - 1);
		selectionMaybeChanged();
	}

	private void removeButtonActionPerformed(ActionEvent e) {
		// Reselecting the same index after removal highlights the entry that followed the removed
		// one.
		int idx = listPanel.getSelectedIndex();
		listPanel.clearSelection();
		listPanel.remove(idx);
		listPanel.setSelectedIndex(idx);
		selectionMaybeChanged();
	}

	private void jTextField1ActionPerformed(ActionEvent e) {
		selectByID(true);
	}

	/**
	 * Only the end of a pick sequence matters here; the per-item callbacks do nothing.
	 */
	private class ListPickListener implements
			evneria.ds04.ListPickListener {

		public void doubleClickItem(int idx) {
		}

		public void pickItem(int idx) {
		}

		public void unpickItem(int idx) {
		}

		/**
		 * Disables Up when the first entry is selected and Down when the last is, matching the
		 * ends of the list; with no selection, all three buttons go off.
		 */
		public void pickSequenceDone() {
			if (listPanel.isSelectionEmpty()) {
				removeButton.setEnabled(false);
				upButton.setEnabled(false);
				downButton.setEnabled(false);
			} else {
				removeButton.setEnabled(true);
				if (listPanel.isFirstSelected()) {
					upButton.setEnabled(false);
				} else {
					upButton.setEnabled(true);
				}
				if (listPanel.isLastSelected()) {
					downButton.setEnabled(false);
				} else {
					downButton.setEnabled(true);
				}
			}
		}
	}

	private class ViewportListener implements ViewportPickListener {

		/**
		 * Takes only the first picked grid of each event and appends its user ID and index, so the
		 * list order follows the order of picking.
		 */
		public void itemsPicked(boolean firstInSequence) {
			if (Model.getGridPickedCount() > 0) {
				int index = Model.getGridPicked(0);
				Grid grid = gridAccessor.getGrid(index);
				appendList(grid.userID, index);
				selectionMaybeChanged();
			}
		}

		public void itemsUnpicked(boolean firstInSequence) {
		}

		public void contextMenuActionPerformed(int action) {
			// 0 = done, 1 = undo last pick, 2 = new, 3 = clear
			switch (action) {
			case 0:
				selectorOwner.selectionDone();
				break;
			case 1:
				unpickLastItem();
				break;
			case 2:
				// The new action has no use in this panel and only beeps.
				Toolkit.getDefaultToolkit().beep();
				break;
			case 3:
				clear();
				break;
			}
		}

		/**
		 * Drops the last list entry, which is the most recently appended one.
		 */
		public void unpickLastItem() {
			listPanel.remove(getListSize() - 1);
			selectionMaybeChanged();
		}

		/**
		 * Reports the number of listed grids as the pick count.
		 */
		public int anyItemPicked() {
			return getListSize();
		}
	}

// INTERFACE METHODS ===========================================================

	private void selectByID(boolean startFlag) {
		// Appends each ID from the field in order until one is not found; IDs before the missing
		// one stay in the list and the rest are skipped. For example, with grids 5 and 7 present,
		// IDs 5, 9, 7 append 5 and stop at 9 with a printed message and a beep.
		boolean anyBad = false;
		// The iterator is shared, so it is reinitialised with the field text before each scan; the
		// loop ends when next returns a negative value.
		IDListIterator iter = IDListIterator.getShared();
		iter.init(jTextField1.getText());
		for (int i; (i = iter.next()) > -1;) {
			int index = gridAccessor.findUserID(i);
			if (index > -1) {
				appendList(i, index);
			} else {
				MainWindow.println("Grid ID " + i + " was not found.");
				anyBad = true;
				break;
			}
		}
		if (anyBad) {
			Toolkit.getDefaultToolkit().beep();
		}
		// Selecting the handled text lets the next typing replace it.
		jTextField1.selectAll();
		selectionMaybeChanged();
	}

	private void selectionMaybeChanged() {
		setCountLabel();
		selectorOwner.selectionMaybeChanged();
	}

	private void setCountLabel() {
		int count = getListSize();
		// Singular wording is used only for exactly one entry; zero gives "0 grids chosen".
		if (count == 1) {
			countLabel.setText("1 grid chosen");
		} else {
			countLabel.setText("" + count + " grids chosen");
		}
	}

	public void willShow() {
		MainWindow.clearStatusText();
		MainWindow.disableAllEditMenuItems();
		// Routes viewport picks to viewportListener while this panel is shown, and shows the
		// current count.
		Canvas.setPickMode(4, viewportListener);
		setCountLabel();
	}

	/**
	 * This method and the select, selectAll and requestFocus methods below act on the ID field,
	 * not on the list.
	 */
	public void setText(String text) {
		jTextField1.setText(text);
	}

	public void select(int nStart, int nEnd) {
		jTextField1.select(nStart, nEnd);
	}

	public void selectAll() {
		jTextField1.selectAll();
	}

	public void requestFocus() {
		jTextField1.requestFocus();
	}

	/**
	 * Empties the list without refreshing the count label or notifying the owner.
	 */
	public void clear() {
		listPanel.clear();
	}

	public void clear(int exceptIndex) {
		listPanel.clear(exceptIndex);
	}

	public int getListSize() {
		return listPanel.getListSize();
	}

	public int getListAt(int index) {
		return listPanel.getListAt(index);
	}

	/**
	 * Stores the user ID for display together with the model index, and marks the grid through
	 * Model.modifyLabel; both callers follow this with selectionMaybeChanged.
	 */
	public void appendList(int userID, int index) {
		listPanel.add(userID, index);
		Model.modifyLabel(1, index);
	}
}
