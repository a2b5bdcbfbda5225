/*
 * Lists the model's composite failure equation items and edits one at a time in a one-page trail,
 * which replaces the list inside this panel's CardLayout. MainPanel drives the list: copy and
 * paste move mapped indices through the model clipboard, delete and paste wrap accessor calls in
 * undo blocks, and new or edit set trailIndex before calling startFindexTrail.
 * FindexTrail.starting reads trailIndex to load an item or build a default. finished writes the
 * name and class into the shared findexq, then adds or modifies the item and stores the equation
 * text. trailIndex, findexq and baseName carry state between these steps.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
import evneria.ds04.ArgField;
import evneria.ds04.EmptyListItem;
import evneria.ds04.EquationPanel;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.FindexAccessor;
import evneria.ds10.Model;

public class FindexRealmPanel extends AbstractRealmPanel
{
	/**
	 * Fetches the FindexAccessor from Model and creates the single Findex object that every
	 * finished trail fills in. It then installs MainPanel as the list view.
	 */
	public FindexRealmPanel(SelectorOwner owner, ResourceBundle resbundle)
	{
		this.owner = owner;
		findexAccessor = Model.getFindexAccessor();
		findexq = new Findex();
		addMainPanel(new MainPanel());
	}

	/**
	 * Its listener callbacks keep the edit-menu items in step with the list selection, and its new
	 * and edit actions hand off to startFindexTrail.
	 */
	private class MainPanel extends ModulePanel implements ListPickListener
	{
		GenericListPanel listPanel1;

		public MainPanel()
		{
			super(new BorderLayout());
			initComponents();

			listPanel1 = new GenericListPanel(this, findexAccessor,
					EmptyListItem.get(editItemText()));

			// The filter is built with false and then has class 1 switched to true; FindexFilter
			// decides which items pass.
			FindexFilter filter = new FindexFilter(false);
			filter.setFClassFilter(1, true);
			listPanel1.setListFilter(filter);

			// Multiple selection lets copy and delete act on several items at once, while edit
			// needs exactly one.
			listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			add(listPanel1, BorderLayout.CENTER);
		}

		private void initComponents()
		{
		}

		public String editItemText()
		{
			return "Findex";
		}

		//-------------------------------------
		// midpanel button implementation.
		//-------------------------------------

		public boolean canCopy()
		{
			return !listPanel1.isSelectionEmpty();
		}

		public void copy()
		{
			if(!canCopy())
				return;
			// Puts the mapped indices of the selection on the clipboard under kind 25, the same
			// kind canPaste checks, then refreshes the menu so Paste can become enabled.
			Model.getClipboard().copyRefs(25, listPanel1.getSelectedMappedIndices());
			setButtonsEnabled();
		}

		public boolean canPaste()
		{
			return Model.getClipboard().isDataAvail(25);
		}

		public void paste()
		{
			if(!canPaste())
				return;
			// Each clipboard ref is duplicated through dupItem inside one undo block, so a
			// multi-item paste undoes as one step; the label is plural only when there is more
			// than one ref.
			int[] clips = Model.getClipboard().getRefs(25);
			if(clips.length > 1)
				Model.undoOpen("Paste Findexes");
			else
				Model.undoOpen("Paste Findex");
			for(int i = 0; i < clips.length; i++)
				findexAccessor.dupItem(clips[i]);
			Model.undoClose();
			listPanel1.listUpdated();
		}

		public boolean canDelete()
		{
			return !listPanel1.isSelectionEmpty();
		}

		public void delete()
		{
			if(!canDelete())
				return;
			int selcount = listPanel1.getSelectedCount();
			if(selcount > 1)
			{
				int[] _si = listPanel1.getSelectedMappedIndices();
				listPanel1.clearSelection();
				Model.undoOpen("Delete Findexes");
				// Deletes from the last selected index back to the first, so if indices are
				// ascending and a removal shifts later items down, the indices still waiting stay
				// valid.
				for(int i = _si.length - 1; i >= 0; i--)
				{
					findexAccessor.deleteItem(_si[i]);
				}
				Model.undoClose();
				listPanel1.listUpdated();
			}
			else if(selcount == 1)
			{
				// Saves the view position so the same row is reselected after the refresh, where
				// the item that followed the deleted one now sits if removal shifts the list.
				int save_mi = listPanel1.getSelectedMappedIndex();
				int save_vi = listPanel1.getSelectedIndex();
				listPanel1.clearSelection();
				Model.undoOpen("Delete Findex");
				findexAccessor.deleteItem(save_mi);
				Model.undoClose();
				listPanel1.listUpdated();
				listPanel1.setSelectedIndex(save_vi);
			}
		}

		public void newItem()
		{
			// -1 makes starting() build a new item instead of loading one; any other value is the
			// mapped index of the item being edited, shared with FindexTrail.
			trailIndex = -1;
			startFindexTrail();
		}

		public boolean canEditItem()
		{
			return listPanel1.getSelectedCount() == 1;
		}

		public void editItem()
		{
			if(!canEditItem())
				return;
			// The mapped index, not the view index, is what starting() and finished() pass to the
			// accessor.
			trailIndex = listPanel1.getSelectedMappedIndex();
			startFindexTrail();
		}

		private void setButtonsEnabled()
		{
			// New stays enabled at all times; the other items follow the current selection and
			// clipboard.
			MainWindow.setEditMenuItemsEnabled(editItemText(), true, canEditItem(), canCopy(), canPaste(), canDelete());
		}

		public void willShow()
		{
			super.willShow();
			// Refreshes the list before recomputing the menu, because the can* checks read the
			// list selection.
			listPanel1.listUpdated(true, false);
			setButtonsEnabled();
		}

		//------------------------------------
		// ListPickListener implementation
		//------------------------------------

		public void pickItem(int index)
		{
		}

		public void unpickItem(int index)
		{
		}

		/**
		 * Runs after a run of pick and unpick callbacks, so the menu is refreshed once per
		 * selection change rather than once per item.
		 */
		public void pickSequenceDone()
		{
			setButtonsEnabled();
		}

		public void doubleClickItem(int index)
		{
			editItem();
		}
	}

	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	private SelectorOwner owner;

	private final String FINDEXTRAIL = "findexTrail";

	/**
	 * Created on first use by startFindexTrail and reused afterwards.
	 */
	private FindexTrail findexTrail = null;

	private final FindexAccessor findexAccessor;

	/**
	 * Shared by every trail run: finished() overwrites its name and fclass and passes this same
	 * object to addItem or modifyItem.
	 */
	private Findex findexq; // FINDEX query.

	/**
	 * Needs this panel's layout to be a CardLayout, or the cast fails. The trail card is added
	 * only once, then shown, and start() runs after it is visible.
	 */
	public void startFindexTrail()
	{
		if(findexTrail == null)
		{
			findexTrail = new FindexTrail(this);
			this.add(findexTrail, FINDEXTRAIL);
		}
		((CardLayout)(this.getLayout())).show(this, FINDEXTRAIL);
		findexTrail.start();
	}

	public void cancelTrail()
	{
		// Does nothing when no trail was ever created or when it is not on screen.
		if(findexTrail != null && findexTrail.isVisible())
		{
			findexTrail.pushCancel();
		}
		return;
	}

	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	private int trailIndex = -1;

	/**
	 * Parallel nine-entry arrays: entry i gives the default argument name and the label for
	 * argument field i.
	 */
	private static String[] defaultArgs = {"S1", "S2", "S12", "XT", "XC", "YT", "YC", "S", "F12"};
	private static String[] argLabels =   {"Fiber Direction Value", "Transverse Direction Value", "Shear Value",
	                                       "Fiber Direction Tension Limit", "Fiber Direction Compression Limit",
	                                       "Transverse Direction Tension Limit", "Transverse Direction Compression Limit",
	                                       "Shear Limit", "MAT8 Interaction Term"};

	/**
	 * starting() loads the chosen item or a fresh default into the name field, radio buttons and
	 * nine argument fields. The fields push edits into the equation panel, and finished() writes
	 * the result back.
	 */
	private class FindexTrail extends AbstractTrail implements ActionListener, FocusListener
	{
		public FindexTrail(AbstractRealmPanel rp)
		{
			super(rp);
			initComponents();
			setupPages();
		}

		//--------------------------
		// event implementation.
		//--------------------------

		public void actionPerformed(ActionEvent evt)
		{
			// Finds which of the nine fields fired and copies its text into the equation argument
			// at the same position; a source matching no field leaves index 0.
			int index = 0;
			for(int i = 0; i < 9; i++)
			{
				if(evt.getSource() == argFields[i])
				{
					index = i;
					break;
				}
			}
			equationPanel.replaceArg(index, argFields[index].getText());
		}

		public void focusGained(FocusEvent evt)
		{
		}

		public void focusLost(FocusEvent evt)
		{
			// Uses the same lookup as actionPerformed, so leaving a field applies its text without
			// pressing Enter.
			int index = 0;
			for(int i = 0; i < 9; i++)
			{
				if(evt.getSource() == argFields[i])
				{
					index = i;
					break;
				}
			}
			equationPanel.replaceArg(index, argFields[index].getText());
		}

		//---------------------------
		// Results reporting
		//---------------------------

		protected void canceled()
		{
		}

		protected void finished()
		{
			findexq.name = nameTextField.getText();
			baseName = stripTrailingDigits(findexq.name);
			// Stress-based maps to fclass 2 and strain-based to 3; starting() reads the value back
			// the same way.
			if(jRadioButton1.isSelected())
				findexq.fclass = 2;
			else
				findexq.fclass = 3;

			if(makingNew)
			{
				// The count is taken before addItem, so trailIndex names the new item's position
				// if addItem appends; setEquationData below relies on it.
				trailIndex = findexAccessor.getCount();
				Model.undoOpen("New Findex");
				findexAccessor.addItem(findexq);
				Model.undoClose();
			}
			else
				findexAccessor.modifyItem(trailIndex, findexq);

			// Runs for both new and edited items and stores the equation panel text under
			// trailIndex.
			findexAccessor.setEquationData(trailIndex, equationPanel.getText());
		}

		//-----------------------
		// main Components
		//-----------------------

		private boolean makingNew = false;

		/**
		 * Seeds default names for new items; finished() replaces it with the saved name passed
		 * through stripTrailingDigits.
		 */
		private String baseName = "Findex";

		private JTextField nameTextField;

		private JRadioButton jRadioButton1;
		private JRadioButton jRadioButton2;

		private JPanel page0Panel;
		private JPanel namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));

		private EquationPanel equationPanel;

		private ArgField[] argFields;

		private void initComponents()
		{
			//-----
			// namePanel
			//-----

			JLabel jLabel1 = new JLabel();
			jLabel1.setFont(FontGlobals.dialog11);
			jLabel1.setText("Name:");
			namePanel.add(jLabel1);

			nameTextField = new JTextField();
			nameTextField.setColumns(32);
			nameTextField.setFont(FontGlobals.dialog11);
			namePanel.add(nameTextField);

			//---------------------------
			// page 0 -- choose category
			//---------------------------

			page0Panel = new Responder(new BorderLayout());

			JPanel jPanel1 = new JPanel(new GridLayout(0, 1));
			JLabel jLabel2 = new JLabel();
			jLabel2.setFont(FontGlobals.dialog11);
			jLabel2.setText("Type:");

			jRadioButton1 = new JRadioButton();
			jRadioButton1.setFont(FontGlobals.dialog11);
			jRadioButton1.setText("Stress-based (FINDEX)");
			jRadioButton1.setSelected(true);

			jRadioButton2 = new JRadioButton();
			jRadioButton2.setFont(FontGlobals.dialog11);
			jRadioButton2.setText("Strain-based (FINDEXN)");

			ButtonGroup fClass = new ButtonGroup();
			fClass.add(jRadioButton1);
			fClass.add(jRadioButton2);

			jPanel1.add(jLabel2);

			JPanel jPanel2 = new JPanel(new GridLayout(0, 2));
			jPanel2.add(jRadioButton1);
			jPanel2.add(jRadioButton2);

			jPanel1.add(jPanel2);

			JLabel jLabel3 = new JLabel();
			jLabel3.setFont(FontGlobals.dialog11);
			jLabel3.setText("Equation Parameters:");
			jPanel1.add(jLabel3);

			page0Panel.add(jPanel1, BorderLayout.NORTH);

			JPanel jPanel3 = new Responder(new GridLayout(0, 1));
			// Each of the nine fields reports both Enter and focus loss to this trail, which maps
			// the field to an equation argument.
			argFields = new ArgField[9];
			for(int i = 0; i < 9; i++)
			{
				JPanel jPanelA = new Responder(new FlowLayout(FlowLayout.LEFT, 0, 0));
				argFields[i] = new ArgField();
				argFields[i].setFont(FontGlobals.dialog11);
				argFields[i].addActionListener(this);
				argFields[i].addFocusListener(this);
				jPanelA.add(argFields[i]);
				JLabel jLabelA = new JLabel();
				jLabelA.setFont(FontGlobals.dialog11);
				jLabelA.setText(argLabels[i]);
				jPanelA.add(jLabelA);
				jPanel3.add(jPanelA);
			}
			JLabel jLabel4 = new JLabel();
			jLabel4.setFont(FontGlobals.dialog11);
			jLabel4.setText("Equation:");
			jPanel3.add(jLabel4);

			page0Panel.add(jPanel3, BorderLayout.CENTER);

			//-----
			// equation panel
			//-----
			equationPanel = new EquationPanel();
		}

		private void setupPages()
		{
			trailLabel.setText("Edit a Composite Failure Equation");
			// The trail has only this page.
			addTrailPage(new Page0(), "");
		}

		protected void starting()
		{
			String t_name = "";
			String[] t_args = null;

			// A non-negative trailIndex means an existing item is edited; -1 means a new one is
			// made.
			if(trailIndex > -1)
			{
				Findex findex = findexAccessor.getFindex(trailIndex);
				t_name = findex.name;
				// setText loads the stored equation and returns its argument names.
				t_args = equationPanel.setText(findexAccessor.getEquationData(trailIndex));
				if(findex.fclass == 2)
					jRadioButton1.setSelected(true);
				else
					jRadioButton2.setSelected(true);
				makingNew = false;
			}
			else
			{
				// The default name is baseName plus the item count less 4: with 10 items and
				// baseName "Findex" it is "Findex6".
				int n = findexAccessor.getCount() - 4;
				t_name = new StringBuffer().append(baseName).append(n).toString();
				// A new item starts from an equation naming all nine default arguments.
				t_args = equationPanel.setText("F(S1,S2,S12,XT,XC,YT,YC,S,F12)=");
				makingNew = true;
			}

			nameTextField.setText(t_name);

			// keep exactly nine equation arguments, one per field
			if(t_args.length > 9)
			{
				// Removes arguments from the end until nine remain, then rereads the list from the
				// panel.
				for(int len = t_args.length; len > 9; len--)
					equationPanel.removeArg(len - 1);
				t_args = equationPanel.getArgs();
			}
			else if(t_args.length < 9)
			{
				// Pads the missing positions with default names: with 7 arguments it adds
				// defaultArgs[7] "S" and defaultArgs[8] "F12".
				for(int len = t_args.length; len < 9; len++)
					equationPanel.addArg(defaultArgs[len]);
				t_args = equationPanel.getArgs();
			}
			// The list now holds exactly nine arguments, so every field gets one.
			for(int i = 0; i < 9; i++)
				argFields[i].setText(t_args[i]);
		}

		private class Page0 extends AbstractTrailPage
		{
			public Page0()
			{
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				add(namePanel, BorderLayout.NORTH);
				JPanel jPanel1 = new JPanel(new BorderLayout());
				jPanel1.add(page0Panel, BorderLayout.NORTH);
				jPanel1.add(equationPanel, BorderLayout.CENTER);
				add(jPanel1, BorderLayout.CENTER);
			}

			public void willShow()
			{
				super.willShow();
				// With a single page, only Finish is offered.
				setBackEnabled(false);
				setNextEnabled(false);
				setFinishEnabled(true);
			}

			public void leaving(int switchDirection)
			{
			}
		}
	}
}
