/*
 * Shows a list model in a scrolling JList, single-selection by default, with a "Find:" field below
 * it whose text drives a user filter that hides rows. Every constructor funnels into the
 * five-argument one, which substitutes the built-in UserFilter when no filter is passed, so the
 * Find field is always built. The list displays rows in the model's display order, so
 * valueChanged, the double-click handler and every "Mapped" method convert between view rows and
 * underlying model indices with listModel.mapIndex and unmapIndex. Refreshing the model clears the
 * selection, so setUserFilterText and listUpdated(boolean, boolean) save the selection as model
 * indices first and restore it afterward.
 */
package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evneria.ds00.EditMenu;
import evneria.ds00.MainWindow;
import evneria.ds10.DBAccessor;

/**
 * A generic list panel. The list can be filtered according
 * to the selected user filter.
 * The AbstractUserFilter class provides a way to allow the
 * end user to specify the filter criteria.
 * Selection events are sent to a ListPickListener.
 */

public class GenericListPanel extends JPanel implements ListSelectionListener, Selectable {
	/**
	 * Given to the JList as its prototype cell value, so row size is computed from this one sample
	 * instead of by measuring every item.
	 */
	private final static GenericDatum samplePrototype = new GenericDatum(0, "This is a sample name");
	/**
	 * One shared zero-length array returned whenever nothing is selected, so no new array is made
	 * on each call.
	 */
	private final static int[] emptySelectedIndices = new int[0];
	
	private AbstractListModel listModel;
	private JTextField userFiltField;
	private AbstractUserFilter userFilter;
	private JButton clearFilterButton;
	private Color filteringColor;
	private Color defaultColor;
	/**
	 * May be null; every path that notifies it checks for null first.
	 */
	private final ListPickListener listener;

	/**
	 * The DBAccessor constructors wrap the accessor in a FilteredStateListModel and use the shared
	 * renderer and sample prototype; a null filter makes the full constructor install the built-in
	 * UserFilter.
	 */
	public GenericListPanel(ListPickListener list_listener, DBAccessor dba) {
		this(list_listener, new FilteredStateListModel(dba),
			GenericListCellRenderer.getShared(), samplePrototype, null);
	}

	public GenericListPanel(ListPickListener list_listener, DBAccessor dba, EmptyListItem empty_item) {
		this(list_listener, new FilteredStateListModel(dba, empty_item),
			GenericListCellRenderer.getShared(), samplePrototype, null);
	}

	public GenericListPanel(ListPickListener list_listener, DBAccessor dba, AbstractUserFilter filter) {
		this(list_listener, new FilteredStateListModel(dba),
			GenericListCellRenderer.getShared(), samplePrototype, filter);
	}

	public GenericListPanel(ListPickListener list_listener, DBAccessor dba, EmptyListItem empty_item, AbstractUserFilter filter) {
		this(list_listener, new FilteredStateListModel(dba, empty_item),
			GenericListCellRenderer.getShared(), samplePrototype, filter);
	}

	/**
	 * The given model is used directly; since no filter is passed, a UserFilter is built from the
	 * model's own DBA.
	 */
	public GenericListPanel(ListPickListener list_listener, AbstractListModel list_model) {
		this(list_listener, list_model,
			GenericListCellRenderer.getShared(), samplePrototype, null);
	}

	public GenericListPanel(ListPickListener list_listener, DBAccessor dba,
				ListCellRenderer lr, Object prototype) {
		this(list_listener, new FilteredStateListModel(dba), lr, prototype, null);
	}

	public GenericListPanel(
			ListPickListener list_listener,
			AbstractListModel list_model,
			ListCellRenderer lr,
			Object prototype,
			AbstractUserFilter filter) {
		// jList1 is created inside initComponents, so that call must come before any of the jList1
		// setup below.
		super(new BorderLayout());
		listener = list_listener;
		listModel = list_model;
		// After this the filter is never null, so initComponents always builds the Find field and
		// setUserFilterText can use userFiltField and userFilter.
		if (filter == null) {
			filter = new UserFilter(listModel.getDBA());
		}
		initComponents(list_model, filter);

		// The panel listens on this selection model object, so the model has to be installed
		// before addListSelectionListener; replacing it later would cut off valueChanged.
		jList1.setSelectionModel(new DefaultListSelectionModel());
		jList1.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		jList1.getSelectionModel().addListSelectionListener(this);
		jList1.setCellRenderer(lr);
		jList1.addMouseListener(new MouseInputAdapter());
		jList1.addKeyListener(new KeyAdapter());
		jList1.setPrototypeCellValue(prototype);
	}

	private void initComponents(AbstractListModel mm, AbstractUserFilter uf) {
		//{{INIT_CONTROLS
		jScrollPane1 = new JScrollPane();
		jList1 = new AnnotatedList(mm);
		jScrollPane1.setViewportView(jList1);
		add(jScrollPane1, BorderLayout.CENTER);
		//}}

		userFilter = uf;

		//Add user interface for creating a user filter
		if (uf != null) {
			// The model is handed the filter so its filtering consults it when it refreshes.
			mm.setUserFilter(uf);

			JPanel thePanel = new JPanel(new BorderLayout());
			JLabel theLabel = new JLabel();
			theLabel.setFont(FontGlobals.dialog11);
			theLabel.setText("Find:");
			theLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
			thePanel.add(theLabel, BorderLayout.WEST);
			userFiltField = new JTextField();
			userFiltField.setFont(FontGlobals.dialog11);
			// Enter in the field applies the trimmed text as the filter.
			userFiltField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					setUserFilterText(userFiltField.getText().trim());
				}
			});
			// Shared by the Escape key binding and the clear button; applying empty text also
			// hides the button and restores the field's normal background.
			final AbstractAction clearAction = new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					setUserFilterText("");
				}
			};
			userFiltField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				"clear-action");
			userFiltField.getActionMap().put("clear-action", clearAction);
			thePanel.add(userFiltField, BorderLayout.CENTER);
			Box clearFilterBox = new Box(BoxLayout.Y_AXIS);
			clearFilterButton = new JButton();
			clearFilterButton.setIcon(IconCache.getXIcon());
			clearFilterButton.setToolTipText("Clear Find");
			clearFilterButton.setPreferredSize(new Dimension(14, 14));
			clearFilterButton.addActionListener(clearAction);
			clearFilterBox.add(Box.createGlue());
			clearFilterBox.add(clearFilterButton);
			clearFilterBox.add(Box.createGlue());
			
			thePanel.add(clearFilterBox, BorderLayout.EAST);
			// Hidden until the filter text is non-empty; setUserFilterText toggles it.
			clearFilterButton.setVisible(false);
			
			add(thePanel, BorderLayout.SOUTH);
			
			// The field's starting background is kept so clearing the filter can restore it.
			defaultColor = userFiltField.getBackground();
			filteringColor = new Color(255, 255, 128);
		}
	}

	/**
	 * Changing the filter can move rows, so the selection is saved as model indices, the model
	 * refreshed, and each index mapped back to its new row; for example a model item 7 shown at
	 * row 3 may sit at row 0 after filtering. The edit menu is not updated here, and listener
	 * notification stays on, so the clear and reselect reach the ListPickListener.
	 */
	public void setUserFilterText(String text) {
		userFiltField.setText(text);
		userFilter.setText(text);
		int[] mapped_selected_indices = getSelectedMappedIndices();
		clearSelection();
		listUpdated(false);
		for (int i = 0; i < mapped_selected_indices.length; i++) {
			addSelectedMappedIndex(mapped_selected_indices[i]);
		}
		// An empty text means no active find: the clear button hides and the field returns to
		// defaultColor; any other text shows the button and filteringColor.
		if (text.equals("")) {
			clearFilterButton.setVisible(false);
			userFiltField.setBackground(defaultColor);
		}
		else {
			clearFilterButton.setVisible(true);
			userFiltField.setBackground(filteringColor);
		}
	}

	/**
	 * Notification from the list selection model that a list selection
	 * has changed.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Nothing is reported with no listener, while listUpdated(boolean, boolean) has switched
		// notification off, or when the model is empty.
		if (listener == null || !notifyListener || listModel.isListEmpty() ) return;
		// Adjusting events are skipped, so a drag selection is reported once, when it settles.
		if (!e.getValueIsAdjusting()) {
			javax.swing.ListSelectionModel lsm = (javax.swing.ListSelectionModel) e
					.getSource();
			// Every row from first to last index gets reported by its current state, not just the
			// rows that changed; for example moving the selection from row 1 to row 4 gives unpick
			// for rows 1, 2 and 3 and pick for row 4, each as model indices, then one
			// pickSequenceDone. The bounds check drops rows the model no longer has.
			for (int i=e.getFirstIndex(); i<=e.getLastIndex(); i++) {
				if (i >= 0 && i < listModel.getSize()) {
					if (lsm.isSelectedIndex(i)) {
						listener.pickItem(listModel.mapIndex(i));
					} else {
						listener.unpickItem(listModel.mapIndex(i));
					}
				}
			}
			listener.pickSequenceDone();
		}
	}

	public void setListFilter(AbstractFilter listFilter) {
		listModel.setListFilter(listFilter);
	}

	/**
	 * Tell the model to update itself, and notify the edit menu to
	 * update itself.
	 */
	public void listUpdated() {
		listUpdated(true);
	}
	
	/**
	 * Tell the model to update itself, and optionally notify the
	 * edit menu to update itself.
	 */
	public void listUpdated(boolean updateMenu) {
		// The edit menu's select item is enabled only when the list allows more than single
		// selection.
		listModel.listUpdated();
		if (updateMenu) {
			MainWindow.setEditMenuSelectEnabled(this, getSelectionMode() != ListSelectionModel.SINGLE_SELECTION, true);
		}
	}

	/**
	 * Switched off only for the length of listUpdated(boolean, boolean) so its clear and reselect
	 * are not reported.
	 */
	private boolean notifyListener = true;

	/**
	 * Tell the model to update itself, optionally disabling notification
	 * of the list listener meanwhile, and optionally notify the edit menu
	 * to update itself.
	 */
	public void listUpdated(boolean updateMenu, boolean notify) {
		// The flag is set back to true at the end whatever notify was, so suppression never lasts
		// past this call.
		notifyListener = notify;
		int[] mapped_selected_indices = getSelectedMappedIndices();
		clearSelection();
		listUpdated(updateMenu);
		for (int i = 0; i < mapped_selected_indices.length; i++)
			addSelectedMappedIndex(mapped_selected_indices[i]);
		notifyListener = true;
	}

	public void clearSelection() {
		jList1.clearSelection();
	}
	
	public int getSelectedIndex() {
		// An empty model counts as no selection even if the JList itself still has a selected row.
		if (isSelectionEmpty()) return -1;
		return jList1.getSelectedIndex();
	}
	
	/**
	 * Sets the specified index to be selected.  If the index is beyond the
	 * end of the list, then the last index is set.
	 * Note that since the JList corresponding to this GenericListPanel renders
	 * in accordance to the display order of the model, the index specified
	 * here will have the same index as that which
	 * is selected in the list-view, if any.
	 */
	public void setSelectedIndex(int i) {
		// Clamps past-the-end indices to the last row, e.g. size 5 and i = 9 selects row 4; with
		// an empty model the clamp gives -1 and nothing is selected, as with any negative i.
		if (i >= listModel.getSize()) i = listModel.getSize() - 1;
		if (i > -1) jList1.setSelectedIndex(i);
	}

	/**
	 * Returns the underlying index in the model, not the currently-selected
	 * index in the list-view.
	 */
	public int getSelectedMappedIndex() {
		if (isSelectionEmpty()) return -1;
		int i = jList1.getSelectedIndex();
		// The JList row is turned into the model index; the result is -1 when nothing is selected.
		if (i > -1) i = listModel.mapIndex(i);
		return i;
	}

	/**
	 * Sets the specified index in the model to be selected, not the
	 * index corresponding to the position in the list.
	 */
	public void setSelectedMappedIndex(int i) {
		// Goes through setSelectedIndex, so the same clamping to the last row applies after
		// unmapping.
		setSelectedIndex(listModel.unmapIndex(i));
	}

	public void addSelectedMappedIndex(int i) {
		i = listModel.unmapIndex(i);
		// Adds the row to the existing selection instead of replacing it, which is how the
		// save-and-restore loops rebuild several selected items.
		jList1.getSelectionModel().addSelectionInterval(i, i);
	}

	public void removeSelectedMappedIndex(int i) {
		i = listModel.unmapIndex(i);
		jList1.getSelectionModel().removeSelectionInterval(i, i);
	}

	public void selectAll() {
		int s = listModel.getSize();
		// Selects rows 0 to size - 1; an empty model leaves the selection alone.
		if (s > 0) jList1.getSelectionModel().addSelectionInterval(0, s-1);
	}

	/**
	 * Scrolls the row into view, then gives its position relative to the visible viewport, not the
	 * whole list; for example a row at y = 400 with the view scrolled to y = 320 yields y = 80.
	 */
	public Point mappedIndexToLocation(int i) {
		ensureMappedIndexIsVisible(i);
		Point vp = jScrollPane1.getViewport().getViewPosition();
		Point p = jList1.indexToLocation(listModel.unmapIndex(i));
		p.x -= vp.x; p.y -= vp.y;
		return p;
	}

	public void ensureMappedIndexIsVisible(int i) {
		jList1.ensureIndexIsVisible(listModel.unmapIndex(i));
	}

	public void requestFocus() {
		jList1.requestFocus();
	}

	/** Sets selection mode of JList; use the ListSelectionModel constants
	 */
	public void setSelectionMode(int mode) {
		jList1.getSelectionModel().setSelectionMode(mode);
	}
	
	/** Returns selection mode of JList; use the ListSelectionModel constants
	 */
	public int getSelectionMode() {
		return jList1.getSelectionModel().getSelectionMode();
	}

	public int getSelectedCount() {
		if (isSelectionEmpty()) return 0;
		javax.swing.ListSelectionModel lsm =
				jList1.getSelectionModel();
		// The selection may have gaps, so rows between the lowest and highest selected are counted
		// one by one; rows 2 and 5 selected scans 2 to 5 and returns 2.
		int i1 = lsm.getMinSelectionIndex();
		int i2 = lsm.getMaxSelectionIndex();
		if ((i1 < 0) || (i2 < 0)) return 0;
		int r = 0;
		for (int i=i1; i <= i2; i++) {
			if (lsm.isSelectedIndex(i)) r++;
		}
		return r;
	}

	/**
	 * Returns the row indices of all selected items in the list-view.
	 */
	public int[] getSelectedIndices() {
		if (isSelectionEmpty()) return emptySelectedIndices;
		return jList1.getSelectedIndices();
	}

	/**
	 * Returns the underlying indices in the model, not the currently-selected
	 * row indices in the list-view.
	 */
	public int[] getSelectedMappedIndices() {
		if (isSelectionEmpty()) return emptySelectedIndices;
		int[] selected_calc_indices = jList1.getSelectedIndices();
		for (int j=0; j < selected_calc_indices.length; j++) {
			// The array from getSelectedIndices is converted in place from view rows to model
			// indices.
			selected_calc_indices[j] = listModel.mapIndex(selected_calc_indices[j]);
		}
		return selected_calc_indices;
	}

	public boolean isSelectionEmpty() {
		return (listModel.isListEmpty())
			|| jList1.isSelectionEmpty();
	}

	public boolean isFirstSelected() {
		return !listModel.isListEmpty()
			&& jList1.getSelectedIndex() == 0;
	}

	public boolean isLastSelected() {
		return !listModel.isListEmpty()
			&& jList1.getSelectedIndex() == listModel.getSize() - 1;
	}

	public boolean isAllSelected() {
		return !listModel.isListEmpty()
			&& jList1.getSelectedIndices().length == listModel.getSize();
	}

	public boolean isListEmpty() {
		return listModel.isListEmpty();
	}

	public void setVisibleRowCount(int c) {
		jList1.setVisibleRowCount(c);
	}

	class MouseInputAdapter extends javax.swing.event.MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			// Only a left-button double-click on a non-empty list is handled; locationToIndex
			// picks the nearest row, so a click below the last row reports the last item.
			if (listener == null
					|| listModel.isListEmpty()
					|| e.getClickCount() != 2
					|| (e.getModifiers() & MouseEvent.BUTTON1_MASK)
						== 0) return;
			int i = jList1.locationToIndex(e.getPoint());
			if (i > -1) {
				listener.doubleClickItem(listModel.mapIndex(i));
			}
		}
	}
	
	class KeyAdapter extends java.awt.event.KeyAdapter {
		public void keyPressed(KeyEvent e) {
			// Every key press on the list is passed to EditMenu.inspectKeyPress.
			EditMenu.inspectKeyPress(e);
		}
	}

	//{{DECLARE_CONTROLS
	private JList jList1;
	private JScrollPane jScrollPane1;
	//}}

	private class AnnotatedList extends JList {
		public AnnotatedList(ListModel m) {
			super(m);
		}
	}
	
	/**
	 * Built-in filter that tests each item from the DBAccessor against the parsed filter
	 * expression, using the item's lowercased name and description and its userID.
	 */
	private static class UserFilter extends AbstractUserFilter {
		private final DBAccessor dba;

		public UserFilter(DBAccessor dba) {
			this.dba = dba;
		}

		// Shared by all instances
		private static EvaluatorDelegate commonDelegate = new EvaluatorDelegate();
		public Evaluator getDelegate() {
			return commonDelegate;
		}

		private final static int TOK_DESC = 1;
		private final static int TOK_NAME = 2;
		private final static int TOK_ID = 3;
		private final static int TOK_ANY = 99;
		/**
		 * Terms prefixed "desc:", "name:" or "id:" test one field; the empty prefix is paired with
		 * TOK_ANY, which eval handles by checking description and name.
		 */
		private static Token[] commonTokens = {
				new Token(TOK_DESC, "desc:"),
				new Token(TOK_NAME, "name:"),
				new Token(TOK_ID, "id:"),
				new Token(TOK_ANY, "")
			};
		public Token[] getTokens() {
			return commonTokens;
		}
		private static class EvalData {
			public String desc;
			public String name;
			public int userID;
		}
		/**
		 * A single static instance, refilled at the start of every isFiltered call and shared by
		 * all UserFilter instances.
		 */
		private static EvalData evalData = new EvalData();
		public static class EvaluatorDelegate implements Evaluator {
			/**
			 * Text tests are plain substring checks, e.g. name "beam12" matches value "am1"; id
			 * terms go to IDListIterator.matches, and an unknown token type gives false.
			 */
			public boolean eval(int tokenType, String value, Object param) {
				EvalData data = (EvalData) param;
				boolean result = false;
				switch (tokenType) {
					case TOK_DESC:
						result = data.desc != null && data.desc.indexOf(value) > -1;
						break;
					case TOK_NAME:
						result = data.name != null && data.name.indexOf(value) > -1;
						break;
					case TOK_ID:
						result = IDListIterator.matches(value, data.userID);
						break;
					case TOK_ANY:
						result =
							(data.desc != null && data.desc.indexOf(value) > -1)
							|| (data.name != null && data.name.indexOf(value) > -1);
						break;
				}
				return result;
			}
		}

		/**
		 * Returns true when item i should be hidden, i.e. when the expression does not accept it;
		 * with no parsed expression nothing is hidden. Fields are reset first, so an item that is
		 * not a GenericDatum is tested with null texts and ID 0, and no text term matches it.
		 */
		public boolean isFiltered(int i) {
			if (root == null) return false;
			evalData.desc = null;
			evalData.name = null;
			evalData.userID = 0;
			Object o = dba.getItem(i);
			if (o instanceof GenericDatum) {
				if (o instanceof Describer) {
					evalData.desc = ((Describer) o).getDescription().toLowerCase();
				}
				evalData.name = ((GenericDatum) o).getName().toLowerCase();
				evalData.userID = ((GenericDatum) o).userID;
			}
			return !root.eval(evalData);
		}
	}
}
