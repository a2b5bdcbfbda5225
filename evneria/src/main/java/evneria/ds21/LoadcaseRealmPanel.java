/*
 * Lists the model's loadcases with copy, paste, delete and edit actions, and runs a multi-page
 * trail that creates one loadcase, edits one, or applies chosen output and constraint settings to
 * several at once. List actions store the selection in trailIndices, trailIndex and multiple, then
 * switch the card layout to the trail. The trail's starting() loads the stored Loadcase and
 * LoadcaseData into Activator and OutputRequest widgets, and its finished() writes them back
 * through the loadcase accessor. Each Activator turns a combo choice into a user ID kept in one
 * act[] slot, and each OutputRequest turns a None/Post/Print/Both choice and an output set into an
 * out[] code and set index. Pages route among themselves in leaving() according to the chosen
 * loadcase class.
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
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.EditItemAltTrail;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FilteredStateListModel;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericDatum;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.DBAccessor;
import evneria.ds10.EslAccessor;
import evneria.ds10.GCSetAccessor;
import evneria.ds10.LoadSetAccessor;
import evneria.ds10.LoadcaseAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;

/**
 * Realm panel whose card layout holds the list card added in the constructor and, once first used,
 * the loadcase trail and the alternate edit trail cards.
 */
public class LoadcaseRealmPanel extends AbstractRealmPanel
{
	private SelectorOwner owner;

	/**
	 * Card name under which the trail is added and later shown; both calls must use the same
	 * string or show() will not find the card.
	 */
	private final String LOADCASETRAIL  = "loadcaseTrail";

	/**
	 * Built on the first startLoadcaseTrail() call and reused afterwards, so its widgets keep
	 * their last values until starting() resets them.
	 */
	private LoadcaseTrail               loadcaseTrail = null;

	/**
	 * The list, the trail and the renumbering all read and write loadcases through this shared
	 * accessor.
	 */
	private static final LoadcaseAccessor loadcaseAccessor =
		Model.getLoadcaseAccessor();
	/**
	 * Scratch record reused by each single-item finish: finished() overwrites its name, class and
	 * annotation flag before adding or modifying, and starting() gives it the next user ID when a
	 * new loadcase is being made.
	 */
	private Loadcase                      loadcaseq;
	/**
	 * Shared buffer that getLoadcaseData fills and setLoadcaseData reads. act[] holds one setting
	 * per Activator slot (user IDs, except act[22], which holds an ESL index), and out[] holds
	 * output request codes with the set index in the following slot. Both showLoadSPC and the
	 * trail reuse it, so each of them refills it before reading.
	 */
	private LoadcaseData                  loadcaseData;

	/**
	 * Accessors for GC sets, load sets, output sets and ESL entries, used to fill the combo lists
	 * and to look up items by class and user ID.
	 */
	private static final GCSetAccessor    gcsetAccessor = Model.getGCSetAccessor();
	private static final LoadSetAccessor  loadsetAccessor = Model.getLoadSetAccessor();
	private static final SetAccessor      setAccessor = Model.getSetAccessor();
	private static final EslAccessor      eslAccessor = Model.getEslAccessor();

	/**
	 * Entries of every OutputRequest combo, added in the order None, Post, Print, Both;
	 * actionPerformed and setRequest depend on those positions 0 to 3.
	 */
	private static final String POST = "Post";
	private static final String PRINT = "Print";
	private static final String BOTH = "Both";
	private static final String NONE = "None";

	/**
	 * Header rows of the inertia relief support combo (type 16). setActivator selects header row
	 * -id for IDs of zero or below, so 0 picks None and -1 picks Automatic, and the listener maps
	 * Automatic back to -1.
	 */
	private static final String[] SUPO_HEADERS =
	{
		NONE, "Automatic"
	};

	/**
	 * Makes the scratch loadcase and data buffer and adds the list card; the trail cards are
	 * created only when first requested.
	 */
	public LoadcaseRealmPanel(SelectorOwner owner, ResourceBundle bundle)
	{
		this.owner = owner;
		loadcaseq = new Loadcase("This is a sample name");
		loadcaseData = new LoadcaseData();
		addMainPanel(new MainPanel());
	}

	/**
	 * Shows the loadcase trail, creating and registering it on first use. Callers set trailIndex,
	 * trailIndices and multiple beforehand because the trail's starting() and finished() read
	 * them.
	 */
	public void startLoadcaseTrail()
	{
		if (loadcaseTrail == null)
		{
			loadcaseTrail = new LoadcaseTrail(this);
			add(loadcaseTrail, LOADCASETRAIL);
		}
		((CardLayout)getLayout()).show(this, LOADCASETRAIL);
		loadcaseTrail.start();
	}

	/**
	 * Same lazy create-then-show pattern for the alternate edit trail; editItemAlt() stores
	 * trailIndices before calling it.
	 */
	public void startEditItemAlt()
	{
		if (editItemAltTrail == null)
		{
			editItemAltTrail = new EditItemAltTrail(this);
			add(editItemAltTrail, "editItemAlt");
		}
		((CardLayout)getLayout()).show(this, "editItemAlt");
		editItemAltTrail.start();
	}

	/**
	 * Runs after the alternate edit trail ends. Only the EDIT_USERID reason renumbers, using the
	 * trail's base ID and the selection kept in trailIndices; other reasons leave the model
	 * untouched.
	 */
	public void editItemAltFinished(int returnReason)
	{
		if (returnReason==EditItemAltTrail.EDIT_USERID)
		{
			int nItemsTouched = trailIndices.length;
			int baseID = editItemAltTrail.getBaseID();

			// Keep the new IDs within 1..100000000
			if (baseID<1)
				baseID = 1;
			// Example: 5 items and a base of 99999998 give 99999998+5 = 100000003, above the
			// limit, so the base becomes 100000000-5 = 99999995.
			if (baseID+nItemsTouched>100000000)
				baseID = 100000000 - nItemsTouched;
			// The undo block makes the whole renumbering a single undo step.
			Model.undoOpen("Change Loadcase IDs");
			loadcaseAccessor.resetUserIDs(trailIndices, baseID);
			Model.undoClose();
		}
	}

	/**
	 * Sends cancel to whichever trail card is currently visible; a trail that was never created is
	 * skipped by the null checks.
	 */
	public void cancelTrail()
	{
		if (loadcaseTrail!=null && loadcaseTrail.isVisible())
			loadcaseTrail.pushCancel();
		if (editItemAltTrail!=null && editItemAltTrail.isVisible())
			editItemAltTrail.pushCancel();
	}

	/**
	 * Mapped model indices of every loadcase selected when a trail started, used by batch edit and
	 * by renumbering.
	 */
	private int[]   trailIndices = null;
	/**
	 * Model index of the loadcase being edited (the first selected one in batch mode), or -1 for a
	 * new loadcase; starting() branches on it and finished() writes to it.
	 */
	private int     trailIndex = -1;
	/**
	 * True when more than one loadcase was selected for editing; it sends the trail straight to
	 * the results page and makes finished() apply only ticked fields.
	 */
	private boolean multiple = false;

	/**
	 * List card: shows the loadcases through a GenericListPanel, answers the edit menu's copy,
	 * paste, delete, new and edit commands, and previews the selected loadcase's constraints and
	 * loads on the canvases.
	 */
	private class MainPanel extends ModulePanel implements ListPickListener
	{
		/**
		 * Holds the list; its mapped indices are the model indices passed to the accessor.
		 */
		GenericListPanel listPanel1;

		// Build the form
		public MainPanel()
		{
			super(new BorderLayout());

			initComponents();

			// Set up list panel:
			listPanel1 = new GenericListPanel(this, loadcaseAccessor,
				EmptyListItem.get(editItemText()));
			// Multiple selection lets copy, delete and batch edit act on several loadcases at
			// once.
			listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Fills the list from the accessor before it is first shown.
			listPanel1.listUpdated();

			// Add list panel:
			add(listPanel1, BorderLayout.CENTER);
		}

		private void initComponents()
		{
		}

		/**
		 * Caption used both for the list's empty-list entry and for the edit menu entries.
		 */
		public String editItemText()
		{
			return "Loadcase";
		}

		/**
		 * Copy, delete and both edit actions are available only with a non-empty selection.
		 */
		public boolean canCopy()
		{
			return !listPanel1.isSelectionEmpty();
		}

		/**
		 * Puts references to the selected loadcases on the clipboard under kind 9; canPaste and
		 * paste read the same kind, so the three numbers must stay equal.
		 */
		public void copy()
		{
			if (!canCopy())
				return;

			Model.getClipboard().copyRefs(
				9,
				listPanel1.getSelectedMappedIndices());
			setButtonsEnabled();
		}

		public boolean canPaste()
		{
			return Model.getClipboard().isDataAvail(9);
		}

		/**
		 * Duplicates each loadcase referenced on the clipboard inside one undo step, with a plural
		 * undo title when more than one is pasted, then refreshes the list and drops the
		 * selection.
		 */
		public void paste()
		{
			if (!canPaste())
				return;

			int[] leIndices = Model.getClipboard().getRefs(9);
			int i;

			if (leIndices.length>1)
				Model.undoOpen("Paste Loadcases");
			else
				Model.undoOpen("Paste Loadcase");
			for (i=0; i<leIndices.length; i++)
				loadcaseAccessor.dupItem(leIndices[i]);
			Model.undoClose();
			listPanel1.listUpdated();
			listPanel1.clearSelection();
		}

		public boolean canDelete()
		{
			return !listPanel1.isSelectionEmpty();
		}

		/**
		 * Deletes the selected loadcases in one undo step. With several selected, the list is
		 * simply refreshed. With one selected, the visible row position is remembered and
		 * reselected afterwards, so the row that moves into that position becomes selected.
		 */
		public void delete()
		{
			if (!canDelete())
				return;

			int[] mappedIndices = listPanel1.getSelectedMappedIndices();
			int firstIndex;
			int i;

			if (mappedIndices.length>1)
			{
				// Clearing first leaves no selection pointing at rows that are about to be
				// removed.
				listPanel1.clearSelection();
				Model.undoOpen("Delete Loadcases");
				for (i=0; i<mappedIndices.length; i++)
					loadcaseAccessor.deleteItem(mappedIndices[i]);
				Model.undoClose();
				listPanel1.listUpdated();
			}
			else if (mappedIndices.length==1)
			{
				// View position rather than model index, so it can be reselected after the list is
				// rebuilt.
				firstIndex = listPanel1.getSelectedIndex();
				listPanel1.clearSelection();
				Model.undoOpen("Delete Loadcase");
				loadcaseAccessor.deleteItem(mappedIndices[0]);
				Model.undoClose();
				listPanel1.listUpdated();
				listPanel1.setSelectedIndex(firstIndex);
			}
		}

		/**
		 * A trailIndex of -1 makes starting() set up a new loadcase with a fresh user ID.
		 */
		public void newItem()
		{
			trailIndex = -1;
			multiple = false;
			startLoadcaseTrail();
		}

		public boolean canEditItem()
		{
			return !listPanel1.isSelectionEmpty();
		}

		/**
		 * The first selected loadcase is the one whose values fill the trail; more than one
		 * selection turns on batch mode.
		 */
		public void editItem()
		{
			if (!canEditItem())
				return;
			trailIndices = listPanel1.getSelectedMappedIndices();
			trailIndex = trailIndices[0];
			multiple = trailIndices.length>1;
			startLoadcaseTrail();
		}

		/**
		 * Stores the selection for editItemAltFinished and opens the renumbering trail.
		 */
		public void editItemAlt()
		{
			if (!canEditItem())
				return;
			trailIndices = listPanel1.getSelectedMappedIndices();
			startEditItemAlt();
		}

		/**
		 * Refreshes the edit menu items from the can...() checks, using editItemText() as the
		 * caption.
		 */
		private void setButtonsEnabled()
		{
			MainWindow.setEditMenuItemsEnabled(
				editItemText(),
				true,
				canEditItem(),
				canCopy(),
				canPaste(),
				canDelete());
		}

		/**
		 * Refreshes the list, the menu state and the canvas preview each time the card becomes
		 * visible, since loadcases may have changed while another card was showing.
		 */
		public void willShow()
		{
			super.willShow();
			listPanel1.listUpdated(true, false);
			setButtonsEnabled();
			showLoadSPC();
		}

		/**
		 * Single pick and unpick events are ignored; pickSequenceDone() updates the menu and
		 * preview once the selection settles.
		 */
		public void pickItem(int index)
		{
		}

		public void unpickItem(int index)
		{
		}

		public void pickSequenceDone()
		{
			setButtonsEnabled();
			showLoadSPC();
		}

		/**
		 * Double-click opens the normal edit trail for the current selection.
		 */
		public void doubleClickItem(int index)
		{
			editItem();
		}

		// Show the constraints and loads of the single selected loadcase
		public void showLoadSPC()
		{
			Loadcase      loadcase;
			int           loadcaseIndex;
			int           setID;
			int           setIndex;

			// Clears earlier labels and vectors first, so nothing stays drawn when the selection
			// is not a single loadcase.
			Model.modifyLabel(0, 0);
			Model.vectorClear();
			loadcaseIndex = listPanel1.getSelectedMappedIndex();
			// Preview only when exactly one loadcase is selected and it maps to a model index.
			if (listPanel1.getSelectedCount()==1 && loadcaseIndex>-1)
			{
				loadcase = loadcaseAccessor.getLoadcase(loadcaseIndex);
				loadcaseAccessor.getLoadcaseData(loadcaseIndex, loadcaseData);
				// act[14] is the SPC slot written from the spc activator; its GC set is searched
				// in class 1 and then class 2, the same classes the SPC combo accepts.
				setID = loadcaseData.act[14];
				setIndex = gcsetAccessor.findIndex(1, setID);
				if (setIndex<0)
					setIndex = gcsetAccessor.findIndex(2, setID);
				if (setIndex>-1)
					gcsetAccessor.showItem(setIndex);
				// Only Static (class 1) and frequency response (classes 5 and 6) loadcases show
				// loads. Static uses the load set in act[8] from classes 1 or 2, and frequency
				// response uses the dynamic load set in act[4] from class 8.
				if (loadcase.lclass==1)
				{
					setID = loadcaseData.act[8];
					setIndex = loadsetAccessor.findIndex(1, setID);
					if (setIndex<0)
						setIndex = loadsetAccessor.findIndex(2, setID);
					if (setIndex>-1)
						loadsetAccessor.showItem(setIndex);
				}
				else if (loadcase.lclass==5 ||
						loadcase.lclass==6)
				{
					setID = loadcaseData.act[4];
					setIndex = loadsetAccessor.findIndex(8, setID);
					if (setIndex>-1)
						loadsetAccessor.showItem(setIndex);
				}
			}
			// Repaints even when nothing was selected, so the earlier clear takes effect.
			MainWindow.repaintAllCanvases();
		}
	}

	// Private types:
	private static class Activator extends JPanel implements ActionListener
	{
		/**
		 * Activator: a caption and a combo for one loadcase setting. id_ is the value saved in
		 * act[]: 0 for None, -1 for Automatic, 1 to 3 for No, Yes and All, otherwise the user ID
		 * of the chosen set, loadcase or ESL entry.
		 */
		private int            id_ = 0;
		/**
		 * Picks the list, its filter and the lookup in setActivator. In the trail each activator's
		 * type equals its act[] slot, except the ESL reader (22), whose slot holds the ESL index
		 * instead.
		 */
		private int            type_;
		private JLabel         label;
		/**
		 * Created only when batch editing is allowed; every use is guarded by canMultiple.
		 */
		private JCheckBox      cb;

		/**
		 * Stays null for type 18, which gets no combo, so setActivator and setEnabled check it
		 * first.
		 */
		private JComboBox      value = null;
		private boolean        canMultiple;

		public Activator(String cmd, int type)
		{
			this(cmd, type, false);
		}

		public Activator(String cmd, int type, boolean multiple)
		{
			// Two columns: caption (or batch checkbox) on the left, combo on the right.
			super(new GridLayout(0,2,1,1));

			type_ = type;
			canMultiple = multiple;
			label = new JLabel();
			label.setText(cmd);
			label.setFont(FontGlobals.dialog11);

			// The checkbox sits over the label in an OverlayLayout and starts hidden; setMultiple
			// shows one or the other, so the caption is never drawn twice.
			if (multiple)
			{
				cb = new JCheckBox();
				cb.setText(cmd);
				cb.setFont(FontGlobals.dialog11);

				JPanel overlapPanel = new JPanel();
				overlapPanel.setLayout(new OverlayLayout(overlapPanel));
				overlapPanel.add(label);
				overlapPanel.add(cb);
				cb.setVisible(false);
				add(overlapPanel);
			}
			else
				add(label);

			// Each branch below builds the list and filter for one type. The classes switched in
			// each filter are the ones setActivator searches for the same type, so the two must be
			// changed together.
			ComboBoxModel model = null;

			// GC set types 0, 11, 12, 14 and 16 come first; type 16 gets the two SUPO_HEADERS rows
			// instead of a single None.
			if (type_==0)
			{
				model = new FilteredStateListModel(gcsetAccessor, "None");
				GCSetFilter filter = new GCSetFilter(true);
				filter.setGCClassFilter(5, false);
				((FilteredStateListModel)model).setListFilter(filter);
			}
			else if (type_==11)
			{
				model = new FilteredStateListModel(gcsetAccessor, "None");
				GCSetFilter filter = new GCSetFilter(true);
				filter.setGCClassFilter(3, false);
				filter.setGCClassFilter(4, false);
				((FilteredStateListModel)model).setListFilter(filter);
			}
			else if (type_==12)
			{
				model = new FilteredStateListModel(gcsetAccessor, "None");
				GCSetFilter filter = new GCSetFilter(true);
				filter.setGCClassFilter(6, false);
				((FilteredStateListModel)model).setListFilter(filter);
			}
			else if (type_==16)
			{
				model = new FilteredStateListModel(gcsetAccessor, SUPO_HEADERS);
				GCSetFilter filter = new GCSetFilter(true);
				filter.setGCClassFilter(7, false);
				((FilteredStateListModel)model).setListFilter(filter);
			}
			else if (type_==14)
			{
				model = new FilteredStateListModel(gcsetAccessor, "None");
				GCSetFilter filter = new GCSetFilter(true);
				filter.setGCClassFilter(1, false);
				filter.setGCClassFilter(2, false);
				((FilteredStateListModel)model).setListFilter(filter);
			}
			else if (type_==10)
			{
				// Types 10 and 15 list other loadcases: 10 filters class 3, set by the Normal
				// Modes button, and 15 filters classes 1 and 8, set by Static and Equivalent
				// Static Load.
				model = new FilteredStateListModel(loadcaseAccessor, "None");
				LoadcaseFilter filter = new LoadcaseFilter(true);
				filter.setLClassFilter(3, false);
				((FilteredStateListModel)model).setListFilter(filter);
			}
			else if (type_==15)
			{
				model = new FilteredStateListModel(loadcaseAccessor, "None");
				LoadcaseFilter filter = new LoadcaseFilter(true);
				filter.setLClassFilter(1, false);
				filter.setLClassFilter(8, false);
				((FilteredStateListModel)model).setListFilter(filter);
			}
			else if (type_==19)
			{
				// Fixed No/Yes/All list whose entries the listener maps to IDs 1, 2 and 3.
				model = new DefaultComboBoxModel();
				((DefaultComboBoxModel)model).addElement("No");
				((DefaultComboBoxModel)model).addElement("Yes");
				((DefaultComboBoxModel)model).addElement("All");
			}
			else if (type_ != 18)
			{
				// Load set types follow, each with a None header; type 18 never reaches here and
				// keeps a null model, so it shows only its caption.
				if (type_==1)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(7, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==2)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(5, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==3)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(3, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==4)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(8, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==5)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(9, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==6)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(4, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==7)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(18, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==8)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(1, false);
					filter.setLClassFilter(2, false);
					filter.setLClassFilter(4, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==9)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(7, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==13)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(10, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==17)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(6, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==20)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(15, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==21)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(17, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==22)
				{
					// The ESL list is built without a header argument, unlike the other lists.
					model = new FilteredStateListModel(eslAccessor);
					EslFilter filter = new EslFilter(true);
					filter.setEClassFilter(1, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}
				else if (type_==23)
				{
					model = new FilteredStateListModel(loadsetAccessor, "None");
					LoadSetFilter filter = new LoadSetFilter(true);
					filter.setLClassFilter(21, false);
					((FilteredStateListModel)model).setListFilter(filter);
				}

			}

			// A combo is created only when some list was built; the activator listens to its own
			// combo to track the choice.
			if (model!=null)
			{
				value = new JComboBox(model);
				value.setFont(FontGlobals.dialog11);
				value.addActionListener(this);
				add(value);
			}
		}

		// Action listener
		public void actionPerformed(ActionEvent e)
		{
			// Converts the current combo entry into id_. Swing also fires this on programmatic
			// selection, so it runs from setActivator as well.
			Object o = value.getSelectedItem();

			// In batch mode any change ticks the checkbox, so finished_m() applies this setting to
			// every selected loadcase.
			if (canMultiple)
				cb.setSelected(true);

			// A null selection leaves id_ unchanged; header strings map to fixed IDs and other
			// entries to their userID.
			if (o!=null)
			{
				if (o instanceof GCSet)
				{
					id_ = ((GCSet)o).userID;
					// Choosing an SPC set previews it on the canvases right away.
					if (type_==14)
					{
						Model.modifyLabel(0, 0);
						gcsetAccessor.showItem(((GCSet)o).index);
						MainWindow.repaintAllCanvases();
					}
				}
				else if (o instanceof LoadSet)
				{
					id_ = ((LoadSet)o).userID;
					// Load Set (8) and Dynamic Load Set (4) choices are previewed the same way.
					if (type_==8 ||
						type_==4)
					{
						Model.vectorClear();
						loadsetAccessor.showItem(((LoadSet)o).index);
						MainWindow.repaintAllCanvases();
					}
				}
				else if (o instanceof GenericDatum)
					id_ = ((GenericDatum)o).userID;
				else if (o.equals("None"))
					id_ = 0;
				else if (o.equals("No"))
					id_ = 1;
				else if (o.equals("Yes"))
					id_ = 2;
				else if (o.equals("All"))
					id_ = 3;
				else if (o.equals(SUPO_HEADERS[1]))
					id_ = -1;
			}
		}

		// User-level utility functions
		public void setActivator(int id)
		{
			// Shows the entry for a stored ID. IDs of zero or below select header row -id;
			// positive IDs are looked up by the same classes the constructor filters on. If the
			// lookup fails, the combo keeps its old entry while id_ still holds the given ID.
			// Example: for the No/Yes/All type, ID 0 selects row 0, No, and the listener then
			// turns id_ into 1.
			int index = -1;
			DBAccessor accessor = null;

			id_ = id;
			if (value != null)
			{
				// Refreshes the filtered list first, so items created since it was last shown can
				// be found.
				if (value.getModel() instanceof FilteredStateListModel)
					((FilteredStateListModel)value.getModel()).listUpdated();
				if (id_<=0)
					value.setSelectedIndex(-id_);
				else
				{
					if (type_==0)
					{
						index = gcsetAccessor.findIndex(5, id_);
						accessor = gcsetAccessor;
					}
					else if (type_==11)
					{
						index = gcsetAccessor.findIndex(3, id_);
						if (index<0)
							index = gcsetAccessor.findIndex(4, id_);
						accessor = gcsetAccessor;
					}
					else if (type_==12)
					{
						index = gcsetAccessor.findIndex(6, id_);
						accessor = gcsetAccessor;
					}
					else if (type_==14)
					{
						index = gcsetAccessor.findIndex(1, id_);
						if (index<0)
							index = gcsetAccessor.findIndex(2, id_);
						accessor = gcsetAccessor;
					}
					else if (type_==16)
					{
						index = gcsetAccessor.findIndex(7, id_);
						accessor = gcsetAccessor;
					}
					else if (type_==10)
					{
						index = loadcaseAccessor.findIndex(id_);
						accessor = loadcaseAccessor;
					}
					else if (type_==15)
					{
						index = loadcaseAccessor.findIndex(id_);
						accessor = loadcaseAccessor;
					}
					else if (type_==19)
					{
						// IDs 1 and 2 pick No and Yes; any other positive ID picks All.
						if (id_==1)
							value.setSelectedIndex(0);
						else if (id_==2)
							value.setSelectedIndex(1);
						else
							value.setSelectedIndex(2);
					}
					else if (type_==1)
					{
						index = loadsetAccessor.findIndex(7, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==2)
					{
						index = loadsetAccessor.findIndex(5, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==3)
					{
						index = loadsetAccessor.findIndex(3, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==4)
					{
						index = loadsetAccessor.findIndex(8, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==5)
					{
						index = loadsetAccessor.findIndex(9, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==6)
					{
						index = loadsetAccessor.findIndex(4, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==7)
					{
						index = loadsetAccessor.findIndex(18, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==8)
					{
						index = loadsetAccessor.findIndex(1, id_);
						if (index<0)
							index = loadsetAccessor.findIndex(2, id_);
						if (index<0)
							index = loadsetAccessor.findIndex(4, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==9)
					{
						index = loadsetAccessor.findIndex(7, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==13)
					{
						index = loadsetAccessor.findIndex(10, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==17)
					{
						index = loadsetAccessor.findIndex(6, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==20)
					{
						index = loadsetAccessor.findIndex(15, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==21)
					{
						index = loadsetAccessor.findIndex(17, id_);
						accessor = loadsetAccessor;
					}
					else if (type_==22)
					{
						index = eslAccessor.findIndex(id_);
						accessor = eslAccessor;
					}
					else if (type_==23)
					{
						index = loadsetAccessor.findIndex(21, id_);
						accessor = loadsetAccessor;
					}
					// accessor is set in every branch that sets index, so it is non-null whenever
					// index is above -1.
					if (index>-1)
						value.setSelectedItem(accessor.getItem(index));
				}
			}
		}

		/**
		 * Returns the last ID set by setActivator or the listener, not a fresh read of the combo.
		 */
		public int getUserID()
		{
			return id_;
		}

		/**
		 * In batch mode the checkbox replaces the caption and starts unticked, so only settings
		 * the user changes are applied; outside batch mode the caption comes back.
		 */
		public void setMultiple(boolean multiple)
		{
			if (multiple && canMultiple)
			{
				label.setVisible(false);
				cb.setVisible(true);
				cb.setSelected(false);
			}
			else
			{
				label.setVisible(true);
				if (canMultiple)
					cb.setVisible(false);
			}
		}

		/**
		 * Affects only the combo, not the caption or checkbox; enabling also refreshes the list so
		 * it reflects model changes made since it was built.
		 */
		public void setEnabled(boolean enabled)
		{
			if (value!=null)
			{
				value.setEnabled(enabled);
				if (enabled && value.getModel() instanceof FilteredStateListModel)
					((FilteredStateListModel)value.getModel()).listUpdated();
			}
		}

		/**
		 * True unless a visible batch checkbox is unticked, so single edits always count every
		 * activator.
		 */
		public boolean isSelected()
		{
			return !canMultiple || !cb.isVisible() || cb.isSelected();
		}
	}

	/**
	 * A caption, a request combo (None/Post/Print/Both) and an output set combo for one result
	 * type. request_ is the code saved in out[], and the chosen set's index goes in the following
	 * out[] slot.
	 */
	private static class OutputRequest extends JPanel implements ActionListener
	{
		/**
		 * 0 means None. Combo choices store 8 for Post, 1 for Print and 9 for Both, while
		 * setRequest leaves 4 for a loaded post request and 5 for post with print.
		 */
		private int            request_ = 0;
		private int            type_;
		private JLabel         label;
		private JCheckBox      cb;
		private JComboBox      value;
		/**
		 * Chooses the output set, with an All header at row 0; it is enabled only while a request
		 * other than None is active.
		 */
		private JComboBox      setCombo;

		public OutputRequest(String cmd, int type)
		{
			// Three columns: caption or batch checkbox, request, set.
			super(new GridLayout(0,3,1,1));

			type_ = type;
			label = new JLabel();
			label.setText(cmd);
			label.setFont(FontGlobals.dialog11);
			cb = new JCheckBox();
			cb.setText(cmd);
			cb.setFont(FontGlobals.dialog11);

			JPanel overlapPanel = new JPanel();
			overlapPanel.setLayout(new OverlayLayout(overlapPanel));
			overlapPanel.add(label);
			overlapPanel.add(cb);
			cb.setVisible(false);
			add(overlapPanel);

			value = new JComboBox();
			value.addItem(NONE);
			value.addItem(POST);
			value.addItem(PRINT);
			value.addItem(BOTH);
			value.setFont(FontGlobals.dialog11);
			value.addActionListener(this);
			add(value);


			// In the trail the type equals the out[] slot of the request. Results in the first
			// group list only sets of class 2, those in the second group only class 4, and the
			// reduced matrix types get no filter.
			FilteredStateListModel model =
				new FilteredStateListModel(setAccessor, "All");
			if (type==5 ||
				type==7 ||
				type==13 ||
				type==15 ||
				type==17 ||
				type==23 ||
				type==25 ||
				type==27)
			{
				SetFilter filter = new SetFilter(true);
				filter.setSClassFilter(2, false);
				model.setListFilter(filter);
			}
			else if (type==9 ||
				type==11 ||
				type==19 ||
				type==21)
			{
				SetFilter filter = new SetFilter(true);
				filter.setSClassFilter(4, false);
				model.setListFilter(filter);
			}
			setCombo = new JComboBox(model);
			setCombo.setFont(FontGlobals.dialog11);
			add(setCombo);
		}

		// Action listener
		public void actionPerformed(ActionEvent e)
		{
			// Row of the chosen request; -1 when the combo shows a value not in its list, which
			// matches no branch and leaves request_ alone.
			int index = value.getSelectedIndex();

			// Ticks the batch checkbox even when it is hidden; isSelected ignores a hidden
			// checkbox.
			cb.setSelected(true);
			if (index==0)
			{
				request_ = 0;
				// A non-editable combo accepts only items from its list, so it is made editable
				// briefly to show a blank, then locked and disabled.
				setCombo.setEditable(true);
				setCombo.setSelectedItem("");
				setCombo.setEditable(false);
				setCombo.setEnabled(false);
			}
			else if (index==1)
			{
				// Leaving None enables the set combo at its first row (All); switching between
				// Post, Print and Both keeps the set already chosen.
				if (request_ == 0)
				{
					setCombo.setEnabled(true);
					setCombo.setSelectedIndex(0);
				}
				request_ = 8;
			}
			else if (index==2)
			{
				if (request_ == 0)
				{
					setCombo.setEnabled(true);
					setCombo.setSelectedIndex(0);
				}
				request_ = 1;
			}
			else if (index==3)
			{
				if (request_ == 0)
				{
					setCombo.setEnabled(true);
					setCombo.setSelectedIndex(0);
				}
				request_ = 9;
			}
		}

		// User-level utility functions
		public void setMultiple(boolean multiple)
		{
			// In batch mode the checkbox replaces the caption and starts unticked.
			if (multiple)
			{
				label.setVisible(false);
				cb.setVisible(true);
				cb.setSelected(false);
			}
			else
			{
				label.setVisible(true);
				cb.setVisible(false);
			}
		}

		/**
		 * Shows a stored request code: any of bits 2, 4 or 8 means post, bit 1 means print, and
		 * both together mean Both. Example: 9 (8+1) selects Both and is kept as 5, 1 selects
		 * Print, and 0 selects None and blanks the set. A set index below 0 selects the All row;
		 * otherwise that set is selected after a list refresh.
		 */
		public void setRequest(int request, int setIndex)
		{
			request_ = request;
			if ((request_ & 2)!=0 || (request_ & 4)!=0 || (request_ & 8)!=0)
				if ((request_ & 1)!=0)
				{
					value.setSelectedIndex(3);
					request_ = 5;
				}
				else
				{
					value.setSelectedIndex(1);
					request_ = 4;
				}
			else if ((request_ & 1)!=0)
				value.setSelectedIndex(2);
			else
				value.setSelectedIndex(0);
			if (request_==0)
			{
				setCombo.setEditable(true);
				setCombo.setSelectedItem("");
				setCombo.setEditable(false);
				setCombo.setEnabled(false);
			}
			else
			{
				if (setIndex<0)
				{
					setCombo.setSelectedIndex(0);
					setCombo.setEnabled(true);
				}
				else
				{
					if (setCombo.getModel() instanceof FilteredStateListModel)
						((FilteredStateListModel)setCombo.getModel()).listUpdated();
					setCombo.setSelectedItem(setAccessor.getItem(setIndex));
					setCombo.setEnabled(true);
				}
			}
		}

		public int getRequest()
		{
			return request_;
		}

		/**
		 * Returns the model index of the chosen output set, or -1 when All or a blank is showing.
		 */
		public int getSet()
		{
			int index = -1;
			Object item = setCombo.getSelectedItem();

			if (item instanceof Set)
				index = ((Set)item).index;
			return index;
		}

		/**
		 * Enabling turns the set combo back on only if a request is active. Disabling blanks both
		 * combos without changing request_, so getRequest() still returns the earlier code.
		 */
		public void setEnabled(boolean enabled)
		{
			if (enabled)
			{
				cb.setEnabled(true);
				value.setEnabled(true);
				if (request_!=0)
					setCombo.setEnabled(true);
				if (setCombo.getModel() instanceof FilteredStateListModel)
					((FilteredStateListModel)setCombo.getModel()).listUpdated();
			}
			else
			{
				cb.setSelected(false);
				cb.setEnabled(false);
				value.setEditable(true);
				value.setSelectedItem("");
				value.setEditable(false);
				value.setEnabled(false);
				setCombo.setEditable(true);
				setCombo.setSelectedItem("");
				setCombo.setEditable(false);
				setCombo.setEnabled(false);
			}
		}

		/**
		 * True unless a visible batch checkbox is unticked.
		 */
		public boolean isSelected()
		{
			return !cb.isVisible() || cb.isSelected();
		}
	}

	/**
	 * Wizard with eleven pages for one loadcase. Its widgets are fields shared by all pages:
	 * starting() fills them from the model, the pages enable and route them by loadcaseClass, and
	 * finished() or finished_m() writes them back.
	 */
	private class LoadcaseTrail extends AbstractTrail
	{
		/**
		 * Loadcase class picked by the type buttons: 1 Static, 2 Static Combination, 3 Normal
		 * Modes, 4 Buckling, 5 Direct and 6 Modal Frequency Response, 7 Heat Transfer, 8
		 * Equivalent Static Load. It is saved as lclass and decides page routing.
		 */
		private int              loadcaseClass;

		public LoadcaseTrail(AbstractRealmPanel panel)
		{
			// Field initializers run right after super(panel), so esloPanel and the activators
			// declared with initializers already exist here; nlpa and the output requests are made
			// below, before the pages that add them.
			super(panel);
			JLabel eslLabel;

			eslLabel = new JLabel();
			eslLabel.setFont(FontGlobals.dialog11);
			eslLabel.setText("ESLOAD Data:");
			esloPanel.add(eslLabel, BorderLayout.WEST);
			esloTextField = new JTextField();
			esloTextField.setColumns(240);
			esloTextField.setFont(FontGlobals.dialog11);
			esloPanel.add(esloTextField, BorderLayout.CENTER);

			// Type 23 fills act[23]; the output request types below equal the out[] slots they
			// fill.
			nlpa = new Activator("Nonlinear Gap Control:",
				23);
			aloa  = new OutputRequest("Reduced Load:",
				0);
			k4aa  = new OutputRequest("Reduced Str. Damping:",
				31);
			kaa   = new OutputRequest("Reduced Stiffness:",
				1);
			maa   = new OutputRequest("Reduced Mass:",
				2);
			kaas  = new OutputRequest("Reduced Stiffness Sens:",
				3);
			maas  = new OutputRequest("Reduced Mass Sens:",
				4);
			acce  = new OutputRequest("Acceleration:",
				5);
			disp  = new OutputRequest("Displacement:",
				7);
			ese   = new OutputRequest("Element Strain Energy:",
				9);
			forc  = new OutputRequest("Element Force:",
				11);
			gstr  = new OutputRequest("Grid Stress:",
				13);
			oloa  = new OutputRequest("Applied Load:",
				15);
			spcf  = new OutputRequest("Reaction Force:",
				17);
			stra  = new OutputRequest("Element Strain:",
				19);
			stre  = new OutputRequest("Element Stress:",
				21);
			ther  = new OutputRequest("Temperature:",
				23);
			velo  = new OutputRequest("Velocity:",
				25);
			mcon  = new OutputRequest("Modal Contribution:",
				27);

			JLabel label;

			namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
			label = new JLabel();
			label.setFont(FontGlobals.dialog11);
			label.setText("Name:");
			namePanel.add(label);
			nameTextField = new JTextField();
			nameTextField.setColumns(32);
			nameTextField.setFont(FontGlobals.dialog11);
			namePanel.add(nameTextField);

			// Text typed here is saved as the loadcase annotation; finished() marks the loadcase
			// annotated only when the text is not empty.
			annoPanel = new AnnotationPanel(true/*anno*/);
			annoPanel.setRows(10);

			page0Panel = new JPanel(new GridLayout(0,1));
			label = new JLabel();
			label.setFont(FontGlobals.dialog11);
			label.setHorizontalAlignment(JLabel.LEFT);
			label.setText("Type:");
			jRadioButton1 = new JRadioButton();
			jRadioButton1.setFont(FontGlobals.dialog11);
			jRadioButton1.setText("Static");
			jRadioButton1.setSelected(true);
			// Matches the initially selected Static button.
			loadcaseClass = 1;
			jRadioButton2 = new JRadioButton();
			jRadioButton2.setFont(FontGlobals.dialog11);
			jRadioButton2.setText("Normal Modes");
			jRadioButton3 = new JRadioButton();
			jRadioButton3.setFont(FontGlobals.dialog11);
			jRadioButton3.setText("Buckling");
			jRadioButton4 = new JRadioButton();
			jRadioButton4.setFont(FontGlobals.dialog11);
			jRadioButton4.setText("Modal Frequency Response");
			jRadioButton5 = new JRadioButton();
			jRadioButton5.setFont(FontGlobals.dialog11);
			jRadioButton5.setText("Direct Frequency Response");
			jRadioButton6 = new JRadioButton();
			jRadioButton6.setFont(FontGlobals.dialog11);
			jRadioButton6.setText("Heat Transfer");
			jRadioButton7 = new JRadioButton();
			jRadioButton7.setFont(FontGlobals.dialog11);
			jRadioButton7.setText("Static Combination");
			jRadioButton8 = new JRadioButton();
			jRadioButton8.setFont(FontGlobals.dialog11);
			jRadioButton8.setText("Equivalent Static Load");

			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(jRadioButton1);
			buttonGroup.add(jRadioButton2);
			buttonGroup.add(jRadioButton3);
			buttonGroup.add(jRadioButton4);
			buttonGroup.add(jRadioButton5);
			buttonGroup.add(jRadioButton6);
			buttonGroup.add(jRadioButton7);
			buttonGroup.add(jRadioButton8);

			ActionListener al = new ActionListener()
			{
				// Maps the clicked button to its class code; the button order does not follow the
				// code order, so Static Combination, for example, is code 2.
				public void actionPerformed(ActionEvent e)
				{
					if (e.getSource()==jRadioButton1)
						loadcaseClass = 1;
					else if (e.getSource()==jRadioButton2)
						loadcaseClass = 3;
					else if (e.getSource()==jRadioButton3)
						loadcaseClass = 4;
					else if (e.getSource()==jRadioButton4)
						loadcaseClass = 6;
					else if (e.getSource()==jRadioButton5)
						loadcaseClass = 5;
					else if (e.getSource()==jRadioButton6)
						loadcaseClass = 7;
					else if (e.getSource()==jRadioButton7)
						loadcaseClass = 2;
					else if (e.getSource()==jRadioButton8)
						loadcaseClass = 8;
					// Next is disabled while Static Combination is chosen, the same test
					// Page0.willShow() makes.
					if (loadcaseClass==2)
						setNextEnabled(false);
					else
						setNextEnabled(true);
				}
			};
			jRadioButton1.addActionListener(al);
			jRadioButton2.addActionListener(al);
			jRadioButton3.addActionListener(al);
			jRadioButton4.addActionListener(al);
			jRadioButton5.addActionListener(al);
			jRadioButton6.addActionListener(al);
			jRadioButton7.addActionListener(al);
			jRadioButton8.addActionListener(al);

			// Equivalent Static Load is added before Static Combination, which stays disabled:
			// starting() re-enables every other button for new loadcases but never this one.
			page0Panel.add(label);
			page0Panel.add(jRadioButton1);
			page0Panel.add(jRadioButton2);
			page0Panel.add(jRadioButton3);
			page0Panel.add(jRadioButton4);
			page0Panel.add(jRadioButton5);
			page0Panel.add(jRadioButton6);
			page0Panel.add(jRadioButton8);
			page0Panel.add(jRadioButton7);
			jRadioButton7.setEnabled(false);

			trailLabel.setText("Edit a Loadcase");
			// Page order sets the numbers gotoPage() uses: 0 name and type, 1 boundary conditions,
			// 2 static loads, 3 eigenvalue, 4 frequency response, 5 heat loads, 6 buckling, 7
			// results, 8 heat results, 9 reduced matrices, 10 ESL.
			addTrailPage(new Page0(), "Choose Name and Type");
			addTrailPage(new Page1(), "Choose Boundary Conditions");
			addTrailPage(new Page2(), "Choose Static Loads");
			addTrailPage(new Page3(), "Choose Eigenvalue Controls");
			addTrailPage(new Page4(), "Choose Frequency Response Controls");
			addTrailPage(new Page5(), "Choose Heat Transfer Loads");
			addTrailPage(new Page6(), "Choose Buckling Controls");
			addTrailPage(new Page7(), "Request Results");
			addTrailPage(new Page8(), "Request Heat Transfer Results");
			addTrailPage(new Page9(), "Request Reduced Matrices");
			addTrailPage(new Page10(), "Choose Equivalent Static Load");
		}

		/**
		 * Nothing is written to the model before finished(), so cancelling needs no cleanup.
		 */
		protected void canceled()
		{
		}

		/**
		 * Writes the trail back. Batch edits go to finished_m(). Otherwise the loadcase is added
		 * (new) or modified, then every act[] and out[] slot is rebuilt from the widgets and
		 * stored at trailIndex.
		 */
		protected void finished()
		{
			if (multiple)
			{
				finished_m();
				return;
			}
			loadcaseq.name = nameTextField.getText();
			// starting() proposes the next new name as baseName followed by the new user ID.
			baseName = stripTrailingDigits(loadcaseq.name);
			loadcaseq.lclass = loadcaseClass;

			String anno = annoPanel.getText();

			loadcaseq.annotated = anno.length()>0;
			if (makingNew)
			{
				// The count before adding is the index used below for the new loadcase's data.
				trailIndex = loadcaseAccessor.getCount();
				Model.undoOpen("New Loadcase");
				loadcaseAccessor.addItem(loadcaseq, anno);
				Model.undoClose();
				// An Equivalent Static Load case also gets a new ESL entry, whose index is kept in
				// act[22]; other new cases store -1 there. When editing, eslIndex comes from
				// starting().
				if (loadcaseClass==8)
				{
					eslIndex = eslAccessor.getCount();
					eslAccessor.addItem(3);
				}
				else
					eslIndex = -1;
			}
			else
				loadcaseAccessor.modifyItem(trailIndex, loadcaseq, anno);
			// Each slot takes the activator whose type equals the slot number.
			loadcaseData.act[0]  = aset.getUserID();
			loadcaseData.act[1]  = cbme.getUserID();
			loadcaseData.act[2]  = cent.getUserID();
			loadcaseData.act[3]  = defo.getUserID();
			loadcaseData.act[4]  = dloa.getUserID();
			loadcaseData.act[5]  = freq.getUserID();
			loadcaseData.act[6]  = grav.getUserID();
			loadcaseData.act[7]  = heat.getUserID();
			loadcaseData.act[8]  = load.getUserID();
			loadcaseData.act[9]  = meth.getUserID();
			loadcaseData.act[10] = mode.getUserID();
			loadcaseData.act[11] = mpc.getUserID();
			loadcaseData.act[12] = qset.getUserID();
			loadcaseData.act[13] = sdam.getUserID();
			loadcaseData.act[14] = spc.getUserID();
			loadcaseData.act[15] = stat.getUserID();
			loadcaseData.act[16] = supo.getUserID();
			loadcaseData.act[17] = temp.getUserID();
			loadcaseData.act[18] = maau.getUserID();
			loadcaseData.act[19] = modt.getUserID();
			loadcaseData.act[20] = rand.getUserID();
			loadcaseData.act[21] = rcro.getUserID();
			// Holds the ESL index, not a user ID; -1 when the loadcase has no ESL entry.
			loadcaseData.act[22] = eslIndex;
			// Only an ESL case updates its entry with the chosen reader ID and the ESLOAD text.
			if (eslIndex>-1)
			{
				eslAccessor.modifyItem(eslIndex, 2,
					3, eslo.getUserID());
				eslAccessor.setEslData(eslIndex, esloTextField.getText());
			}
			loadcaseData.act[23] = nlpa.getUserID();
			// Slots 0 to 4 and 31 hold the reduced matrix requests without a set; each result
			// request is followed by its set index, so disp fills out[7] and out[8], for example.
			loadcaseData.out[0] = aloa.getRequest();
			loadcaseData.out[31] = k4aa.getRequest();
			loadcaseData.out[1] = kaa.getRequest();
			loadcaseData.out[2] = maa.getRequest();
			loadcaseData.out[3] = kaas.getRequest();
			loadcaseData.out[4] = maas.getRequest();
			loadcaseData.out[5] = acce.getRequest();
			loadcaseData.out[6] = acce.getSet();
			loadcaseData.out[7] = disp.getRequest();
			loadcaseData.out[8] = disp.getSet();
			// out[29] and out[30] are reset to -1 whenever the displacement or strain energy
			// requests are written, here and in batch mode.
			loadcaseData.out[29] = -1;
			loadcaseData.out[9] = ese.getRequest();
			loadcaseData.out[10] = ese.getSet();
			loadcaseData.out[30] = -1;
			loadcaseData.out[11] = forc.getRequest();
			loadcaseData.out[12] = forc.getSet();
			loadcaseData.out[13] = gstr.getRequest();
			loadcaseData.out[14] = gstr.getSet();
			loadcaseData.out[15] = oloa.getRequest();
			loadcaseData.out[16] = oloa.getSet();
			loadcaseData.out[17] = spcf.getRequest();
			loadcaseData.out[18] = spcf.getSet();
			loadcaseData.out[19] = stra.getRequest();
			loadcaseData.out[20] = stra.getSet();
			loadcaseData.out[21] = stre.getRequest();
			loadcaseData.out[22] = stre.getSet();
			loadcaseData.out[23] = ther.getRequest();
			loadcaseData.out[24] = ther.getSet();
			loadcaseData.out[25] = velo.getRequest();
			loadcaseData.out[26] = velo.getSet();
			loadcaseData.out[27] = mcon.getRequest();
			loadcaseData.out[28] = mcon.getSet();
			loadcaseAccessor.setLoadcaseData(trailIndex, loadcaseData);
		}

		/**
		 * Batch write: for each selected loadcase, reads its own data so unticked fields keep
		 * their values, overwrites only the result requests and the SPC, MPC and support
		 * activators whose checkboxes are ticked, and stores it back. Names, classes and
		 * annotations are left alone.
		 */
		private void finished_m()
		{
			int i;
			for (i=0; i<trailIndices.length; i++)
			{
				loadcaseAccessor.getLoadcaseData(trailIndices[i], loadcaseData);
				if (acce.isSelected())
				{
					loadcaseData.out[5] = acce.getRequest();
					loadcaseData.out[6] = acce.getSet();
				}
				if (disp.isSelected())
				{
					loadcaseData.out[7] = disp.getRequest();
					loadcaseData.out[8] = disp.getSet();
					loadcaseData.out[29] = -1;
				}
				if (ese.isSelected())
				{
					loadcaseData.out[9] = ese.getRequest();
					loadcaseData.out[10] = ese.getSet();
					loadcaseData.out[30] = -1;
				}
				if (forc.isSelected())
				{
					loadcaseData.out[11] = forc.getRequest();
					loadcaseData.out[12] = forc.getSet();
				}
				if (gstr.isSelected())
				{
					loadcaseData.out[13] = gstr.getRequest();
					loadcaseData.out[14] = gstr.getSet();
				}
				if (oloa.isSelected())
				{
					loadcaseData.out[15] = oloa.getRequest();
					loadcaseData.out[16] = oloa.getSet();
				}
				if (spcf.isSelected())
				{
					loadcaseData.out[17] = spcf.getRequest();
					loadcaseData.out[18] = spcf.getSet();
				}
				if (stra.isSelected())
				{
					loadcaseData.out[19] = stra.getRequest();
					loadcaseData.out[20] = stra.getSet();
				}
				if (stre.isSelected())
				{
					loadcaseData.out[21] = stre.getRequest();
					loadcaseData.out[22] = stre.getSet();
				}
				if (ther.isSelected())
				{
					loadcaseData.out[23] = ther.getRequest();
					loadcaseData.out[24] = ther.getSet();
				}
				if (velo.isSelected())
				{
					loadcaseData.out[25] = velo.getRequest();
					loadcaseData.out[26] = velo.getSet();
				}
				if (mcon.isSelected())
				{
					loadcaseData.out[27] = mcon.getRequest();
					loadcaseData.out[28] = mcon.getSet();
				}
				if (spc.isSelected())
					loadcaseData.act[14] = spc.getUserID();
				if (mpc.isSelected())
					loadcaseData.act[11] = mpc.getUserID();
				if (supo.isSelected())
					loadcaseData.act[16] = supo.getUserID();
				loadcaseAccessor.setLoadcaseData(trailIndices[i], loadcaseData);
			}
		}

		/**
		 * Fills the widgets before the trail shows. For an existing loadcase (the first one in
		 * batch mode) it loads the name, annotation, class, act[] and out[] slots and locks the
		 * type buttons. For a new one it proposes a user ID and name and resets the widgets to row
		 * 0.
		 */
		protected void starting()
		{
			String anno = "";

			canFinish = true;
			if (trailIndex>-1)
			{
				Loadcase loadcase = loadcaseAccessor.getLoadcase(trailIndex);
				loadcaseAccessor.getLoadcaseData(trailIndex, loadcaseData);
				name = loadcase.name;
				if (loadcase.annotated)
					anno = loadcaseAccessor.getAnnotation(trailIndex);
				loadcaseClass = loadcase.lclass;
				eslIndex = -1;
				// Selecting a radio button in code does not fire its action listener, so
				// loadcaseClass is copied from the loadcase above instead.
				if (loadcaseClass==1)
					jRadioButton1.setSelected(true);
				else if (loadcaseClass==3)
					jRadioButton2.setSelected(true);
				else if (loadcaseClass==4)
					jRadioButton3.setSelected(true);
				else if (loadcaseClass==6)
					jRadioButton4.setSelected(true);
				else if (loadcaseClass==5)
					jRadioButton5.setSelected(true);
				else if (loadcaseClass==7)
					jRadioButton6.setSelected(true);
				else if (loadcaseClass==8)
				{
					jRadioButton8.setSelected(true);
					// For an ESL case, act[22] holds the entry index; its reader is shown only
					// when its user ID is positive, and the first text line fills the ESLOAD
					// field.
					eslIndex = loadcaseData.act[22];
					Esl esl = eslAccessor.getEsl(eslIndex);
					if (esl.userID>0)
						eslo.setActivator(esl.userID);
					String[] eslData = eslAccessor.getEslData(eslIndex);
					esloTextField.setText(eslData[0]);
				}
				else
					jRadioButton7.setSelected(true);
				// The class of an existing loadcase cannot be changed, so the type buttons are
				// disabled; Static Combination is not enabled anywhere in this class.
				jRadioButton1.setEnabled(false);
				jRadioButton2.setEnabled(false);
				jRadioButton3.setEnabled(false);
				jRadioButton4.setEnabled(false);
				jRadioButton5.setEnabled(false);
				jRadioButton6.setEnabled(false);
				jRadioButton8.setEnabled(false);
				// Each activator is restored from its own slot.
				aset.setActivator(loadcaseData.act[0]);
				cbme.setActivator(loadcaseData.act[1]);
				cent.setActivator(loadcaseData.act[2]);
				defo.setActivator(loadcaseData.act[3]);
				dloa.setActivator(loadcaseData.act[4]);
				freq.setActivator(loadcaseData.act[5]);
				grav.setActivator(loadcaseData.act[6]);
				heat.setActivator(loadcaseData.act[7]);
				load.setActivator(loadcaseData.act[8]);
				meth.setActivator(loadcaseData.act[9]);
				mode.setActivator(loadcaseData.act[10]);
				mpc.setActivator(loadcaseData.act[11]);
				qset.setActivator(loadcaseData.act[12]);
				sdam.setActivator(loadcaseData.act[13]);
				spc.setActivator(loadcaseData.act[14]);
				stat.setActivator(loadcaseData.act[15]);
				supo.setActivator(loadcaseData.act[16]);
				temp.setActivator(loadcaseData.act[17]);
				maau.setActivator(loadcaseData.act[18]);
				modt.setActivator(loadcaseData.act[19]);
				rand.setActivator(loadcaseData.act[20]);
				rcro.setActivator(loadcaseData.act[21]);
				nlpa.setActivator(loadcaseData.act[23]);
				// Reduced matrix requests have no set, so -1 selects the All row when one is
				// active.
				aloa.setRequest(loadcaseData.out[0], -1);
				k4aa.setRequest(loadcaseData.out[31], -1);
				kaa.setRequest(loadcaseData.out[1], -1);
				maa.setRequest(loadcaseData.out[2], -1);
				kaas.setRequest(loadcaseData.out[3], -1);
				maas.setRequest(loadcaseData.out[4], -1);
				acce.setRequest(loadcaseData.out[5],
					loadcaseData.out[6]);
				disp.setRequest(loadcaseData.out[7],
					loadcaseData.out[8]);
				ese.setRequest(loadcaseData.out[9],
					loadcaseData.out[10]);
				forc.setRequest(loadcaseData.out[11],
					loadcaseData.out[12]);
				gstr.setRequest(loadcaseData.out[13],
					loadcaseData.out[14]);
				oloa.setRequest(loadcaseData.out[15],
					loadcaseData.out[16]);
				spcf.setRequest(loadcaseData.out[17],
					loadcaseData.out[18]);
				stra.setRequest(loadcaseData.out[19],
					loadcaseData.out[20]);
				stre.setRequest(loadcaseData.out[21],
					loadcaseData.out[22]);
				ther.setRequest(loadcaseData.out[23],
					loadcaseData.out[24]);
				velo.setRequest(loadcaseData.out[25],
					loadcaseData.out[26]);
				mcon.setRequest(loadcaseData.out[27],
					loadcaseData.out[28]);
				makingNew = false;
			}
			else if (trailIndex==-1)
			{
				int count = loadcaseAccessor.getCount();
				Loadcase loadcase;

				if (count>0)
				{
					// The new user ID is one above that of the last listed loadcase, or 1 for an
					// empty list; with the default baseName and a last ID of 41, the proposed name
					// is Loadcase42.
					loadcase = loadcaseAccessor.getLoadcase(count-1);
					loadcaseq.userID = loadcase.userID + 1;
				}
				else
					loadcaseq.userID = 1;
				name = baseName + loadcaseq.userID;
				jRadioButton1.setEnabled(true);
				jRadioButton2.setEnabled(true);
				jRadioButton3.setEnabled(true);
				jRadioButton4.setEnabled(true);
				jRadioButton5.setEnabled(true);
				jRadioButton6.setEnabled(true);
				jRadioButton8.setEnabled(true);
				// setActivator(0) selects row 0 of each list, the None header for most of them.
				aset.setActivator(0);
				cbme.setActivator(0);
				cent.setActivator(0);
				defo.setActivator(0);
				dloa.setActivator(0);
				freq.setActivator(0);
				grav.setActivator(0);
				heat.setActivator(0);
				load.setActivator(0);
				meth.setActivator(0);
				mode.setActivator(0);
				mpc.setActivator(0);
				qset.setActivator(0);
				sdam.setActivator(0);
				spc.setActivator(0);
				stat.setActivator(0);
				supo.setActivator(0);
				temp.setActivator(0);
				maau.setActivator(0);
				modt.setActivator(0);
				rand.setActivator(0);
				rcro.setActivator(0);
				nlpa.setActivator(0);
				aloa.setRequest(0, -1);
				k4aa.setRequest(0, -1);
				kaa.setRequest(0, -1);
				maa.setRequest(0, -1);
				kaas.setRequest(0, -1);
				maas.setRequest(0, -1);
				acce.setRequest(0, -1);
				disp.setRequest(0, -1);
				ese.setRequest(0, -1);
				forc.setRequest(0, -1);
				gstr.setRequest(0, -1);
				oloa.setRequest(0, -1);
				spcf.setRequest(0, -1);
				stra.setRequest(0, -1);
				stre.setRequest(0, -1);
				ther.setRequest(0, -1);
				velo.setRequest(0, -1);
				mcon.setRequest(0, -1);
				// A new loadcase has nothing to preview, so the canvases are cleared.
				Model.modifyLabel(0, 0);
				Model.vectorClear();
				MainWindow.repaintAllCanvases();
				makingNew = true;
			}
			nameTextField.setText(name);
			annoPanel.setText(anno);
			// Must follow setActivator and setRequest: their selections fire the listeners, which
			// tick the batch checkboxes, and setMultiple(true) unticks them again.
			acce.setMultiple(multiple);
			disp.setMultiple(multiple);
			ese.setMultiple(multiple);
			forc.setMultiple(multiple);
			gstr.setMultiple(multiple);
			oloa.setMultiple(multiple);
			spcf.setMultiple(multiple);
			stra.setMultiple(multiple);
			stre.setMultiple(multiple);
			ther.setMultiple(multiple);
			velo.setMultiple(multiple);
			mcon.setMultiple(multiple);
			spc.setMultiple(multiple);
			mpc.setMultiple(multiple);
			supo.setMultiple(multiple);
			// Batch editing starts on the results page and moves only between it and the boundary
			// conditions page.
			if (multiple)
				gotoPage(7);
		}

		// Trail pages
		private class Page0 extends AbstractTrailPage
		{
			/**
			 * Page 0: name field, annotation and type buttons.
			 */
			public Page0()
			{
				super(new AnnoBorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				add(namePanel, BorderLayout.NORTH);
				add(annoPanel, BorderLayout.SOUTH);
				JPanel allPanel = new JPanel(new BorderLayout());
				allPanel.add(page0Panel, BorderLayout.NORTH);
				add(allPanel, BorderLayout.CENTER);
			}

			/**
			 * Back is disabled on the first page, and Next while Static Combination is chosen. A
			 * negative previousPage is treated as the first showing, which puts focus in the name
			 * field with its text selected.
			 */
			public void willShow()
			{
				super.willShow();
				setBackEnabled(false);
				if (loadcaseClass==2)
					setNextEnabled(false);
				else
					setNextEnabled(true);
				setFinishEnabled(canFinish);
				if (previousPage<0)
				{
					nameTextField.selectAll();
					nameTextField.requestFocus();
				}
			}

			/**
			 * Moving forward, Buckling skips to the eigenvalue page; other classes take the
			 * trail's ordinary next step.
			 */
			public void leaving(int direction)
			{
				if (direction>0)
				{
					if (loadcaseClass==4)
						gotoPage(3); // Eigenvalue
					else if (loadcaseClass==2)
					{
					}
				}
			}
		};

		/**
		 * Page 1: SPC, MPC and inertia relief support, the three activators that have batch
		 * checkboxes.
		 */
		private class Page1 extends AbstractTrailPage
		{
			public Page1()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(spc);
				sPanel.add(mpc);
				sPanel.add(supo);
				add(sPanel, BorderLayout.NORTH);
			}

			/**
			 * The support set applies only to Static and Equivalent Static Load cases, or in batch
			 * mode. Batch mode disables Next, since it pairs this page only with the results page.
			 */
			public void willShow()
			{
				super.willShow();
				spc.setEnabled(true);
				mpc.setEnabled(true);
				supo.setEnabled(loadcaseClass==1 ||
					loadcaseClass==8 ||
					multiple);
				setBackEnabled(true);
				setNextEnabled(!multiple);
				setFinishEnabled(canFinish);
			}

			/**
			 * Forward routing is by class: modes and modal frequency go to eigenvalue (3), direct
			 * frequency to 4, heat to 5 and ESL to 10, while Static takes the ordinary next step
			 * to static loads. In batch mode, Back returns to results.
			 */
			public void leaving(int direction)
			{
				if (direction>0)
				{
					if (loadcaseClass==3)
						gotoPage(3); // Eigenvalue
					else if (loadcaseClass==6)
						gotoPage(3); // Eigenvalue
					else if (loadcaseClass==5)
						gotoPage(4); // Frequency Response
					else if (loadcaseClass==7)
						gotoPage(5); // Heat Transfer
					else if (loadcaseClass==8)
						gotoPage(10); // ESLOAD data
				}
				else if (direction<0 && multiple)
					gotoPage(7); // Output Requests
			}
		};

		/**
		 * Page 2: static load, temperature, gravity, centrifugal, deform and nonlinear gap
		 * settings.
		 */
		private class Page2 extends AbstractTrailPage
		{
			public Page2()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(load);
				sPanel.add(temp);
				sPanel.add(grav);
				sPanel.add(cent);
				sPanel.add(defo);
				sPanel.add(nlpa);
				add(sPanel, BorderLayout.NORTH);
			}

			public void willShow()
			{
				super.willShow();
				load.setEnabled(true);
				temp.setEnabled(true);
				grav.setEnabled(true);
				cent.setEnabled(true);
				defo.setEnabled(true);
				nlpa.setEnabled(true);
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(canFinish);
			}

			/**
			 * Forward skips pages 3 to 6 and goes straight to results.
			 */
			public void leaving(int direction)
			{
				if (direction>0)
					gotoPage(7); // Output Requests
			}
		};

		/**
		 * Page 3: eigenvalue controls, shared by Normal Modes, Buckling and Modal Frequency
		 * Response.
		 */
		private class Page3 extends AbstractTrailPage
		{
			public Page3()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(meth);
				sPanel.add(modt);
				sPanel.add(aset);
				sPanel.add(qset);
				sPanel.add(cbme);
				add(sPanel, BorderLayout.NORTH);
			}

			/**
			 * Mode tracking applies to Normal Modes and Buckling; ASET, QSET and Craig-Bampton
			 * apply only to Normal Modes.
			 */
			public void willShow()
			{
				super.willShow();
				meth.setEnabled(true);
				if (loadcaseClass==3 || loadcaseClass==4)
					modt.setEnabled(true);
				else
					modt.setEnabled(false);
				if (loadcaseClass==3)
				{
					aset.setEnabled(true);
					qset.setEnabled(true);
					cbme.setEnabled(true);
					maau.setEnabled(true);
				}
				else
				{
					aset.setEnabled(false);
					qset.setEnabled(false);
					cbme.setEnabled(false);
					maau.setEnabled(false);
				}
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(canFinish);
			}

			/**
			 * Forward: modes go to results, buckling to its controls (6), and modal frequency
			 * takes the ordinary next step to page 4. Back: buckling returns to page 0, which it
			 * jumped from; the others return to page 1.
			 */
			public void leaving(int direction)
			{
				if (direction>0)
				{
					if (loadcaseClass==3)
						gotoPage(7); // Output Requests
					else if (loadcaseClass==4)
						gotoPage(6); // Buckling
				}
				else if (direction<0)
				{
					if (loadcaseClass==4)
						gotoPage(0); // Name and type selection.
					else
						gotoPage(1); // Constraints
				}
			}
		};

		/**
		 * Page 4: frequency response controls.
		 */
		private class Page4 extends AbstractTrailPage
		{
			public Page4()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(dloa);
				sPanel.add(freq);
				sPanel.add(mode);
				sPanel.add(sdam);
				sPanel.add(rand);
				sPanel.add(rcro);
				add(sPanel, BorderLayout.NORTH);
			}

			/**
			 * Modes loadcase and modal damping apply only to Modal Frequency Response.
			 */
			public void willShow()
			{
				super.willShow();
				dloa.setEnabled(true);
				freq.setEnabled(true);
				rand.setEnabled(true);
				rcro.setEnabled(true);
				if (loadcaseClass==6)
				{
					mode.setEnabled(true);
					sdam.setEnabled(true);
				}
				else
				{
					mode.setEnabled(false);
					sdam.setEnabled(false);
				}
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(canFinish);
			}

			/**
			 * Back: direct frequency response returns to page 1, which it came from; modal
			 * frequency takes the ordinary previous step to page 3.
			 */
			public void leaving(int direction)
			{
				if (direction>0)
					gotoPage(7); // Output Requests
				else if (direction<0 && loadcaseClass==5)
					gotoPage(1); // Boundary conditions
			}
		};

		/**
		 * Page 5: heat transfer load set.
		 */
		private class Page5 extends AbstractTrailPage
		{
			public Page5()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(heat);
				add(sPanel, BorderLayout.NORTH);
			}

			public void willShow()
			{
				super.willShow();
				heat.setEnabled(true);
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(canFinish);
			}

			/**
			 * Heat transfer continues to its own results page 8 instead of page 7.
			 */
			public void leaving(int direction)
			{
				if (direction>0)
					gotoPage(8);
				else if (direction<0)
					gotoPage(1);
			}
		};

		/**
		 * Page 6: buckling's static loadcase.
		 */
		private class Page6 extends AbstractTrailPage
		{
			public Page6()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(stat);
				add(sPanel, BorderLayout.NORTH);
			}

			public void willShow()
			{
				super.willShow();
				stat.setEnabled(true);
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(canFinish);
			}

			/**
			 * Back returns to eigenvalue; forward takes the ordinary next step to results (page
			 * 7).
			 */
			public void leaving(int direction)
			{
				if (direction<0)
					gotoPage(3);
			}
		};

		/**
		 * Page 7: result requests for every class except heat transfer; also the main batch edit
		 * page.
		 */
		private class Page7 extends AbstractTrailPage
		{
			public Page7()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(disp);
				sPanel.add(ese);
				sPanel.add(stre);
				sPanel.add(stra);
				sPanel.add(forc);
				sPanel.add(gstr);
				sPanel.add(oloa);
				sPanel.add(spcf);
				sPanel.add(velo);
				sPanel.add(acce);
				sPanel.add(mcon);
				add(sPanel, BorderLayout.NORTH);
			}

			/**
			 * Enables only the results each class supports; batch mode enables all of them,
			 * because the selected loadcases may differ in class.
			 */
			public void willShow()
			{
				super.willShow();
				disp.setEnabled(true);
				if (multiple)
				{
					ese.setEnabled(true);
					forc.setEnabled(true);
					gstr.setEnabled(true);
					oloa.setEnabled(true);
					spcf.setEnabled(true);
					stra.setEnabled(true);
					stre.setEnabled(true);
					velo.setEnabled(true);
					acce.setEnabled(true);
					mcon.setEnabled(true);
				}
				else if (loadcaseClass==6)
				{
					ese.setEnabled(false);
					forc.setEnabled(true);
					gstr.setEnabled(true);
					oloa.setEnabled(false);
					spcf.setEnabled(false);
					stra.setEnabled(true);
					stre.setEnabled(true);
					velo.setEnabled(true);
					acce.setEnabled(true);
					mcon.setEnabled(true);
				}
				else if (loadcaseClass==5)
				{
					ese.setEnabled(false);
					forc.setEnabled(true);
					gstr.setEnabled(true);
					oloa.setEnabled(false);
					spcf.setEnabled(false);
					stra.setEnabled(true);
					stre.setEnabled(true);
					velo.setEnabled(true);
					acce.setEnabled(true);
					mcon.setEnabled(false);
				}
				else if (loadcaseClass==4)
				{
					ese.setEnabled(false);
					forc.setEnabled(false);
					gstr.setEnabled(false);
					oloa.setEnabled(false);
					spcf.setEnabled(false);
					stra.setEnabled(false);
					stre.setEnabled(false);
					velo.setEnabled(false);
					acce.setEnabled(false);
					mcon.setEnabled(false);
				}
				else if (loadcaseClass==3)
				{
					ese.setEnabled(true);
					forc.setEnabled(false);
					gstr.setEnabled(false);
					oloa.setEnabled(false);
					spcf.setEnabled(false);
					stra.setEnabled(false);
					stre.setEnabled(false);
					velo.setEnabled(false);
					acce.setEnabled(false);
					mcon.setEnabled(false);
				}
				else
				{
					ese.setEnabled(true);
					forc.setEnabled(true);
					gstr.setEnabled(true);
					oloa.setEnabled(true);
					spcf.setEnabled(true);
					stra.setEnabled(true);
					stre.setEnabled(true);
					velo.setEnabled(false);
					acce.setEnabled(false);
					mcon.setEnabled(false);
				}
				// Normally the last page; in batch mode Next leads to boundary conditions and Back
				// is off.
				setBackEnabled(!multiple);
				setNextEnabled(multiple);
				setFinishEnabled(canFinish);
			}

			/**
			 * Back returns to the page each class came from: Static to 2, modes to 3, frequency
			 * response to 4 and ESL to 10; Buckling takes the ordinary previous step to 6.
			 */
			public void leaving(int direction)
			{
				if (direction<0)
				{
					if (loadcaseClass==1)
						gotoPage(2); // Statics
					else if (loadcaseClass==3)
						gotoPage(3); // Eigenvalue
					else if (loadcaseClass==5)
						gotoPage(4); // Frequency response
					else if (loadcaseClass==6)
						gotoPage(4); // Frequency response
					else if (loadcaseClass==8)
						gotoPage(10); // ESLOAD vector
				}
				else if (direction>0)
				{
					// This is the last page, but user might select 'Forward' if
					//    the page has been jumped to for batch editing.
					if (multiple)
						gotoPage(1); // Constraints
				}
			}
		};

		/**
		 * Page 8: heat transfer results, the last page of the heat transfer route.
		 */
		private class Page8 extends AbstractTrailPage
		{
			public Page8()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(ther);
				add(sPanel, BorderLayout.NORTH);
			}

			public void willShow()
			{
				super.willShow();
				ther.setEnabled(true);
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(canFinish);
			}

			public void leaving(int direction)
			{
				if (direction<0)
					gotoPage(5);
			}
		};

		/**
		 * Page 9: reduced matrix requests; Back leads to results.
		 */
		private class Page9 extends AbstractTrailPage
		{
			public Page9()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(aloa);
				sPanel.add(kaa);
				sPanel.add(maa);
				sPanel.add(k4aa);
				sPanel.add(kaas);
				sPanel.add(maas);
				add(sPanel, BorderLayout.NORTH);
			}

			public void willShow()
			{
				super.willShow();
				aloa.setEnabled(true);
				k4aa.setEnabled(true);
				kaa.setEnabled(true);
				maa.setEnabled(true);
				kaas.setEnabled(true);
				maas.setEnabled(true);
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(canFinish);
			}

			public void leaving(int direction)
			{
				if (direction<0)
					gotoPage(7);
			}
		};

		/**
		 * Page 10: ESL reader and ESLOAD text.
		 */
		private class Page10 extends AbstractTrailPage
		{
			public Page10()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				JPanel sPanel = new JPanel(new GridLayout(0,1,2,2));
				sPanel.add(eslo);
				sPanel.add(esloPanel);
				add(sPanel, BorderLayout.NORTH);
			}

			public void willShow()
			{
				super.willShow();
				eslo.setEnabled(true);
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(canFinish);
			}

			/**
			 * Sits between boundary conditions and results for ESL cases.
			 */
			public void leaving(int direction)
			{
				if (direction>0)
					gotoPage(7); // Output Requests
				else if (direction<0)
					gotoPage(1); // Constraints
			}
		};

		/**
		 * Index of this loadcase's ESL entry, or -1 when it has none.
		 */
		private int               eslIndex = -1;
		/**
		 * Set by starting(); chooses between adding and modifying in finished().
		 */
		private boolean           makingNew = false;
		/**
		 * Name shown in the name field, taken from the loadcase or proposed for a new one.
		 */
		private String            name;
		/**
		 * Prefix for proposed names; replaced after each single-item finish.
		 */
		private String            baseName = "Loadcase";
		/**
		 * Set true by starting() and never cleared in this class; every page passes it to its
		 * finish button.
		 */
		private boolean           canFinish = true;
		private JTextField        nameTextField;
		private JRadioButton      jRadioButton1;
		private JRadioButton      jRadioButton2;
		private JRadioButton      jRadioButton3;
		private JRadioButton      jRadioButton4;
		private JRadioButton      jRadioButton5;
		private JRadioButton      jRadioButton6;
		private JRadioButton      jRadioButton7;
		private JRadioButton      jRadioButton8;
		private JPanel            page0Panel;
		private JPanel            namePanel;
		private AnnotationPanel   annoPanel;
		/**
		 * Activators with their types; each type equals the act[] slot that finished() stores its
		 * ID in.
		 */
		private Activator         aset   = new Activator("ASET:",
			0);
		private Activator         cbme   = new Activator("Craig-Bampton Method:",
			1);
		private Activator         cent   = new Activator("Centrifugal Set:",
			2);
		private Activator         defo   = new Activator("Deform Set:",
			3);
		private Activator         dloa   = new Activator("Dynamic Load Set:",
			4);
		private Activator         freq   = new Activator("Loading Frequency Set:",
			5);
		private Activator         grav   = new Activator("Gravity Set:",
			6);
		private Activator         heat   = new Activator("Heat Transfer Load Set:",
			7);
		private Activator         load   = new Activator("Load Set:",
			8);
		private Activator         meth   = new Activator("Eigenvalue Method:",
			9);
		private Activator         mode   = new Activator("Modes Loadcase:",
			10);
		/**
		 * Only MPC, SPC and support pass true for batch checkboxes, matching the three activators
		 * finished_m() applies.
		 */
		private Activator         mpc    = new Activator("MPC:",
			11, true);
		private Activator         qset   = new Activator("QSET:",
			12);
		private Activator         sdam   = new Activator("Modal Damping:",
			13);
		private Activator         spc    = new Activator("SPC:",
			14, true);
		private Activator         stat   = new Activator("Static Loadcase:",
			15);
		private Activator         supo   = new Activator("Inertia Relief Support Set:",
			16, true);
		private Activator         temp   = new Activator("Temperature Set:",
			17);
		private Activator         maau   = new Activator("User Mass Matrix",
			18);
		private Activator         modt   = new Activator("Mode Tracking",
			19);
		private Activator         rand   = new Activator("Random Set:",
			20);
		private Activator         rcro   = new Activator("Cross Correlation Set:",
			21);
		/**
		 * Its choice is saved in the ESL entry, not in act[22].
		 */
		private Activator         eslo   = new Activator("ESL Reader:",
			22);
		/**
		 * Created as a field so it already exists when the constructor adds the ESLOAD label and
		 * text field to it.
		 */
		private JPanel            esloPanel = new Responder(new BorderLayout());
		private JTextField        esloTextField;
		/**
		 * Created in the constructor with type 23.
		 */
		private Activator         nlpa;
		/**
		 * Created in the constructor; each type equals the out[] slot it fills.
		 */
		private OutputRequest     aloa;
		private OutputRequest     kaa;
		private OutputRequest     maa;
		private OutputRequest     k4aa;
		private OutputRequest     kaas;
		private OutputRequest     maas;
		private OutputRequest     acce;
		private OutputRequest     disp;
		private OutputRequest     ese;
		private OutputRequest     forc;
		private OutputRequest     gstr;
		private OutputRequest     oloa;
		private OutputRequest     spcf;
		private OutputRequest     stra;
		private OutputRequest     stre;
		private OutputRequest     ther;
		private OutputRequest     velo;
		private OutputRequest     mcon;
	}
}
