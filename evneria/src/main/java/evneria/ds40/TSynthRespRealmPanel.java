/*
 * Edits the list of topology synthetic responses: a list view offers copy, paste, delete, new and
 * edit, and new or edit opens a multi-page trail shown as a second card of this panel's
 * CardLayout. The trail loads the entry chosen by trailIndex (or defaults when it is -1) in
 * starting(), lets the user pick the response class, its function details and an ordered argument
 * list, and writes everything back through the accessor in finished(). Each argument is edited
 * through the working copy workingArg, filled by argumentStarting() and committed by
 * argumentFinished(). Variable arguments use page 2 or 3, and fundamental response arguments use
 * the TrespUI pages placed from UIOFFSET on. Each fundamental response argument is saved as its
 * own synthetic response entry with class 1001, and the parent's data records refer to it by entry
 * index.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.ArgField;
import evneria.ds04.BooleanValue;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.EmptyListItem;
import evneria.ds04.EnvGlobals;
import evneria.ds04.EquationPanel;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IconCache;
import evneria.ds04.IntField;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds10.TSynthRespAccessor;
import evneria.ds21.GroupSet;
import evneria.ds21.Loadcase;
import evneria.ds21.Set;

/**
 * Second level panel for the topology synthetic responses
 */

public class TSynthRespRealmPanel extends AbstractRealmPanel {

	/** Owner of this panel. */
	private SelectorOwner owner;


	/** Key for the Trail Panel. */
	private final String TSYNTHRESPTRAIL = "tSynthRespTrail";


	/**
	 * Trail dialog.
	 */
	private TSynthRespTrail tSynthRespTrail = null;



	/** Constructor. */
	public TSynthRespRealmPanel(SelectorOwner owner, ResourceBundle msgBundle) {

		this.owner = owner;

		// The list view is the first card; the trail card is added only when a trail is first
		// started.
		addMainPanel(new MainPanel());


	}



	/**
	 * Builds the trail on first use and adds it as a card under TSYNTHRESPTRAIL, then reuses it.
	 * The cast relies on this panel's layout being a CardLayout. Callers set trailIndex first,
	 * because the trail's starting() reads it to choose between loading an entry and making a new
	 * one.
	 */
	public void startTSynthRespTrail() {
		if (tSynthRespTrail == null) {
			tSynthRespTrail = new TSynthRespTrail(this);
			add(tSynthRespTrail, TSYNTHRESPTRAIL);
		}
		CardLayout ml = (CardLayout) getLayout();
		ml.show(this,TSYNTHRESPTRAIL);
		tSynthRespTrail.start();


	}

	/**
	 * Does nothing when no trail has been built yet or the trail card is not showing.
	 */
	public void cancelTrail() {
		if (tSynthRespTrail != null && tSynthRespTrail.isVisible())
			tSynthRespTrail.pushCancel();
	}


	/**
	 * Index of the synthetic response to be edited.
	 */
	private int trailIndex = -1;

	/**
	 * List view of all synthetic responses. Selection changes only refresh the edit menu once a
	 * pick sequence ends, and the menu actions act on mapped (model) indices rather than list
	 * rows.
	 */
	private class MainPanel
		extends ModulePanel
		implements ListPickListener
	{

		/** Panel containing scrolling list of model entities. */
		private GenericListPanel listPanel1;

		/**
		 * Retrieve the accessor for the entities.
		 */
		private final TSynthRespAccessor tSynthRespAccessor = Model.getTSynthRespAccessor();


		/**
		 * Constructor.
		 */
		public MainPanel() {
			super(new BorderLayout());

			/*
			 * Instantiate the list panel, add it to this panel.
			 */
			listPanel1 = new GenericListPanel(this,
				tSynthRespAccessor,
				EmptyListItem.get(editItemText()));

			// Several rows may be selected, so copy, paste and delete act on many entries, while
			// editing needs exactly one.
			listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			listPanel1.listUpdated();
			add(listPanel1, BorderLayout.CENTER);

		}

		/**
		 * Single picks and unpicks are ignored; the menu state is recomputed once in
		 * pickSequenceDone().
		 */
		public void pickItem(int i) {}

		public void unpickItem(int i) {}

		public void pickSequenceDone() {
			setButtonsEnabled();
		}

		/**
		 * Goes through editItem(), so a double-click does nothing unless exactly one row is
		 * selected.
		 */
		public void doubleClickItem(int i) {
			editItem();
		}

		private void setButtonsEnabled() {

			// Sends the label and the enable flags to the main window's edit menu; the second flag
			// is passed as a constant true.
			MainWindow.setEditMenuItemsEnabled(
				editItemText(),
				true,
				canEditItem(),
				canCopy(),
				canPaste(),
				canDelete() );

		}


		/**
		 * Serves both as the edit menu label and as the text of the empty-list item.
		 */
		public String editItemText() {
			return "Topology Synth. Resp.";
		}

		public boolean canCopy() {
			return ! listPanel1.isSelectionEmpty();
		}

		public void copy() {

			if (! canCopy()) return;

			// Stores mapped model indices, not list rows, under the same clipboard key that
			// canPaste() and paste() read.
			Model.getClipboard().copyRefs(
				27, listPanel1.getSelectedMappedIndices());

			setButtonsEnabled();
		}

		public boolean canPaste() {
			return Model.getClipboard().isDataAvail(27);
		}


		public void paste() {

			if (! canPaste()) return;

			// All referenced entries are duplicated inside one undo step, whose label is plural
			// when more than one entry is pasted.
			int indices[] = Model.getClipboard().getRefs(27);

			if (indices.length > 1)
				Model.undoOpen("Paste Synthetic Responses");
			else
				Model.undoOpen("Paste Synthetic Response");

			for (int i = 0; i < indices.length; i++)
				tSynthRespAccessor.dupItem(indices[i]);

			Model.undoClose();

			listPanel1.listUpdated();
			// The list is rebuilt after the duplicates are added, so the old selection is dropped.
			listPanel1.clearSelection();
		}


		public boolean canDelete() {
			return ! listPanel1.isSelectionEmpty();
		}

		public void delete() {

			if (! canDelete()) return;

			// The multi-row and single-row cases differ only in what is selected afterwards.
			int numSelected = listPanel1.getSelectedCount();
			int index, indices[], priorIndex;
			if (numSelected > 1) {
				// The mapped indices are read before the selection is cleared, because clearing
				// would empty them.
				indices = listPanel1.getSelectedMappedIndices();
				listPanel1.clearSelection();
				Model.undoOpen("Delete Synthetic Responses");
				for (int i = 0; i < indices.length; i++) {
					tSynthRespAccessor.deleteItem(indices[i]);
				}
				Model.undoClose();
				listPanel1.listUpdated();
			} else if (numSelected == 1) {
				index = listPanel1.getSelectedMappedIndex();
				// The list row is kept so that, once the list is rebuilt, the same row is selected
				// again. For example, deleting row 2 of 4 selects the entry that moved up into row
				// 2.
				priorIndex = listPanel1.getSelectedIndex();
				listPanel1.clearSelection();
				Model.undoOpen("Delete Synthetic Response");
				tSynthRespAccessor.deleteItem(index);
				Model.undoClose();
				listPanel1.listUpdated();
				listPanel1.setSelectedIndex(priorIndex);
			}

		}

		public void newItem() {
			// A trailIndex of -1 makes starting() fill in defaults and finished() add a new entry.
			trailIndex = -1;
			startTSynthRespTrail();
		}

		public boolean canEditItem() {
			return listPanel1.getSelectedCount() == 1;
		}

		public void editItem() {

			if (! canEditItem()) return;

			// The model index, not the list row, is what the accessor calls in the trail expect.
			trailIndex = listPanel1.getSelectedMappedIndex();
			startTSynthRespTrail();
		}




		/**
		 * Each time the list view is shown, it reloads the entries and refreshes the edit menu,
		 * since the trail may have changed them.
		 */
		public void willShow() {
			super.willShow();
			listPanel1.listUpdated(true, false);
			setButtonsEnabled();
		}

	}





	// --//--  TRAIL  ----------------------------------------------


	private static final String TRESP2   = "TRESP2";
	/**
	 * These keys name the cards of functionPanel, one for each response class radio button.
	 */
	private static final String TRESP3BI  = "TRESP3BI";
	private static final String TRESP3SUB = "TRESP3SUB";
	private static final String TSELECT   = "TSELECT";


	/**
	 * One row of the argument list. Depending on type, index is a topology variable, a design
	 * table entry, or, for type 6, the synthetic response entry holding the fundamental response
	 * (-1 until finished() saves it). Only type 6 uses tresp.
	 */
	private static class Argument {
		public String argName;
		public int type; // 1 = TVAR, 2 = DTABLE, 6 = TRESP
		public int index;
		public Tresp tresp = new Tresp();
	}


	/**
	 * Multi-page editor for one synthetic response. Pages 0 and 1 set the name, class, function
	 * and argument list, pages 2 and 3 edit one variable argument, and the TrespUI pages edit one
	 * fundamental response argument. It listens to TrespUI so that Next is re-evaluated after
	 * every change there.
	 */
	private class TSynthRespTrail
		extends AbstractTrail
		implements TrespListener
	{

		/**
		 * Retrieve the accessor for the entities.
		 */
		private final TSynthRespAccessor tSynthRespAccessor = Model.getTSynthRespAccessor();

		/** Temporary buffer used for transactions. */
		private TSynthResp tSynthRespq = new TSynthResp();

		/** Temporary buffer used for transactions. */
		private TSynthRespData tSynthRespData = new TSynthRespData();



		/**
		 * Retrieve the accessor for the Set entities.
		 */
		private final SetAccessor setAccessor = Model.getSetAccessor();

		/** Temporary buffer used for transactions. */
		private Set set = new Set();


		/**
		 * Retrieve the accessor for the GroupSet entities.
		 */
		private final GroupSetAccessor groupSetAccessor = Model.getGroupSetAccessor();

		/** Temporary buffer used for transactions. */
		private GroupSet groupSet = new GroupSet();






		/** The Name Panel. */
		private JPanel namePanel;
		/** The name field. */
		private JTextField nameTextField;

		/** The annotation panel. */
		private AnnotationPanel annoPanel;


		///// page 0 variables /////

		private JPanel page0Panel;
		private JRadioButton radioButTRESP2;
		private JRadioButton radioButTRESP3BI;
		private JRadioButton radioButTRESP3SUB;
		private JRadioButton radioButTSELECT;
		/**
		 * Response class: 1 user function, 2 built-in, 3 subroutine, 4 extra variable selection.
		 * It is set by the class radio buttons and saved as srClass.
		 */
		private int currSRClass;


		///// page 1 variables /////

		private JPanel page1Panel;
		private EditList editList;
		/**
		 * Holds copies of Argument objects in the same order as the argument names in
		 * equationPanel, so the two are always changed together at the same index.
		 */
		private DefaultEditListModel editListModel;

		private JPanel functionPanel;
		/**
		 * Switched by the class radio buttons to show the one function card that belongs to the
		 * chosen class.
		 */
		private CardLayout functionLayout;

		private EquationPanel equationPanel;

		/**
		 * Filled in order, so the selected item index is saved directly as rType for class 2.
		 */
		private JComboBox builtinCombo;

		/**
		 * Its integer is saved as rType for class 3.
		 */
		private IntField subroutineID;

		/**
		 * These four fields apply only to class 4. A true btypeValue is saved as rType 0 and a
		 * true gtypeValue as pType 0; false gives 1 in each case.
		 */
		private FloatValue fractValue;
		private FloatValue tolValue;
		private BooleanValue btypeValue;
		private BooleanValue gtypeValue;


		///// page 2 variables /////

		private JPanel page2Panel;
		private JRadioButton rbArgTVAR;
		private JRadioButton rbArgTRESP1;

		/**
		 * Yields a pair of argument type (1 or 2) and index for variable arguments on page 2.
		 */
		private TvarDtableValue tvarDtable;


		///// page 3 variables /////

		private TopologyVarValue topologyVar;


		/**
		 * Built on the shared set buffer and supplies the pages for editing a fundamental response
		 * argument.
		 */
		private final TrespUI trespUI;

		/**
		 * Scratch argument reused while starting() loads records; addArgument() copies it, so
		 * reusing it is harmless.
		 */
		private Argument argumentq;

		/**
		 * Trail page index of TrespUI page 0, so TrespUI page p is trail page p + UIOFFSET. For
		 * example, a next TrespUI page of 2 becomes trail page 6.
		 */
		private int UIOFFSET;

		public TSynthRespTrail(AbstractRealmPanel p) {

			super(p);

			///// name panel /////
			namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
			JLabel label = new JLabel();
			label.setFont(FontGlobals.dialog11);
			label.setText("Name:");
			namePanel.add(label);

			nameTextField = new JTextField();
			nameTextField.setColumns(32);
			nameTextField.setFont(FontGlobals.dialog11);
			namePanel.add(nameTextField);


			///// page 0 variables /////

			annoPanel = new AnnotationPanel(true);
			annoPanel.setRows(10);

			page0Panel = new JPanel(new GridLayout(0, 1));

			JLabel typeLabel = new JLabel();
			typeLabel.setFont(FontGlobals.dialog11);
			typeLabel.setText("Type:");

			radioButTRESP2 = new JRadioButton();
			radioButTRESP2.setFont(FontGlobals.dialog11);
			radioButTRESP2.setText("User Function (TRESP2)");
			// setSelected fires no action event, so currSRClass is set by hand to match the
			// preselected TRESP2 button.
			radioButTRESP2.setSelected(true);
			currSRClass = 1;
			// Each class listener stores its class and shows its function card. Only TSELECT
			// restricts the list to extra variables, which at once drops every other argument.
			radioButTRESP2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currSRClass = 1;
					functionLayout.show(functionPanel, TRESP2);
					setOnlyTvarArgs(false);
				}
			});
			radioButTRESP3BI = new JRadioButton();
			radioButTRESP3BI.setFont(FontGlobals.dialog11);
			radioButTRESP3BI.setText("Built-in Function (TRESP3)");
			radioButTRESP3BI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {	
					currSRClass = 2;
					functionLayout.show(functionPanel,TRESP3BI);
					setOnlyTvarArgs(false);
				}
			});
			radioButTRESP3SUB = new JRadioButton();
			radioButTRESP3SUB.setFont(FontGlobals.dialog11);
			radioButTRESP3SUB.setText("User Library Subroutine (TRESP3)");
			radioButTRESP3SUB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currSRClass = 3;
					functionLayout.show(functionPanel, TRESP3SUB);
					setOnlyTvarArgs(false);
				}
			});
			radioButTSELECT = new JRadioButton();
			radioButTSELECT.setFont(FontGlobals.dialog11);
			radioButTSELECT.setText("Extra Variable Selection (TSELECT)");
			radioButTSELECT.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currSRClass = 4;
					functionLayout.show(functionPanel, TSELECT);
					setOnlyTvarArgs(true);
				}
			});
			// The group keeps exactly one class selected at a time.
			ButtonGroup funTypeGroup = new ButtonGroup();
			funTypeGroup.add(radioButTRESP2);
			funTypeGroup.add(radioButTRESP3BI);
			funTypeGroup.add(radioButTRESP3SUB);
			funTypeGroup.add(radioButTSELECT);

			page0Panel.add(typeLabel);
			page0Panel.add(radioButTRESP2);
			page0Panel.add(radioButTRESP3BI);
			page0Panel.add(radioButTRESP3SUB);
			page0Panel.add(radioButTSELECT);


			///// page 1 variables /////

			page1Panel = new Responder(new BorderLayout());

			JPanel argPanel = new Responder(new BorderLayout());

			// create objects for editList
			argumentq		= new Argument();
			editListModel	= new DefaultEditListModel();
			editList		= new EditList(
				editListModel,
				new ArgumentPanel(),
				(Object)argumentq,
				new ArgumentPanel());

			JScrollPane sp2 = new ScrollPaneResponder();
			sp2.setViewportView(editList);
			sp2.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			sp2.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			argPanel.add(sp2, BorderLayout.CENTER);
			JButton addButton = new JButton();
			addButton.setIcon(IconCache.getPlusIcon());
			addButton.setToolTipText("Add Argument");
			addButton.setPreferredSize(new Dimension(20, 20));
			// Passing -1 starts a new argument instead of editing an existing row.
			addButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						argumentStarting(-1);
					}
				});
			JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			addPanel.add(addButton);
			argPanel.add(addPanel, BorderLayout.SOUTH);

			page1Panel.add(argPanel, BorderLayout.CENTER);



			functionLayout = new CardLayout();
			functionPanel = new JPanel(functionLayout);
			// panel 1: user function (TRESP2)
			equationPanel = new EquationPanel();
			equationPanel.setRows(15);
			functionPanel.add(equationPanel,TRESP2);

			JPanel builtinPanel = new JPanel();
			JLabel builtinLabel = new JLabel();
			builtinLabel.setFont(FontGlobals.dialog11);
			builtinLabel.setText("Built-in Function:");
			builtinCombo = new JComboBox();
			builtinCombo.setFont(FontGlobals.dialog11);
			// The combo index doubles as the built-in function number saved in rType.
			int numTresp3BIRtypes = TSynthResp.getNumTresp3BIRtypes();
			for (int i = 0; i < numTresp3BIRtypes; i++) {
				builtinCombo.addItem(TSynthResp.getTresp3BIString(i));
			}
			// panel 2: built-in function (TRESP3)
			builtinPanel.add(builtinLabel);
			builtinPanel.add(builtinCombo);
			functionPanel.add(builtinPanel,TRESP3BI);


			JPanel subroutinePanel = new JPanel();
			JLabel subroutineLabel = new JLabel();
			subroutineLabel.setFont(FontGlobals.dialog11);
			subroutineLabel.setText("DRESP3 Library ID:");
			subroutineID = new IntField(8);
			subroutinePanel.add(subroutineLabel);
			subroutinePanel.add(subroutineID);
			// panel 3: dresp3 subroutine
			functionPanel.add(subroutinePanel,TRESP3SUB);

			JPanel selectPanel = new JPanel(new BorderLayout());

			JPanel fieldsPanel = new JPanel(new GridLayout(0,2));
			// The fraction starts at 0 here, and the defaults below set it to 0.5.
			fractValue = new FloatValue("Fraction:",0.0f);
			tolValue   = new FloatValue("Tolerance:");
			btypeValue = new BooleanValue("Bound Type:","Exact","Upper");
			gtypeValue = new BooleanValue("Constraint Type:","Avg","Abs");

			fieldsPanel.add(fractValue.getLabelComponent());
			fieldsPanel.add(fractValue.getValueComponent());
			fieldsPanel.add(btypeValue.getLabelComponent());
			fieldsPanel.add(btypeValue.getValueComponent());
			fieldsPanel.add(gtypeValue.getLabelComponent());
			fieldsPanel.add(gtypeValue.getValueComponent());
			fieldsPanel.add(tolValue.getLabelComponent());
			fieldsPanel.add(tolValue.getValueComponent());
			// panel 4: extra variable selection (TSELECT)
			selectPanel.add(fieldsPanel,BorderLayout.NORTH);
			functionPanel.add(selectPanel,TSELECT);

			page1Panel.add(functionPanel, BorderLayout.SOUTH);


			///// page 2 variables /////

			workingArg = new Argument();
			page2Panel = new JPanel(new BorderLayout());
			JPanel argumentTypePanel = new JPanel(new GridLayout(0, 2, 2, 2));

			// Shared by both argument-type buttons. It disables the variable chooser first and
			// re-enables it only for Extra Variable. Type 1 set here may later become type 2,
			// depending on what tvarDtable returns in argumentFinished().
			ActionListener l = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					disableAllArg();
					if (e.getSource() == rbArgTVAR) {
						workingArg.type = 1;
						tvarDtable.setEnabled(true);
					} else if (e.getSource() == rbArgTRESP1) {
						workingArg.type = 6;
					}
				}
			};

			rbArgTVAR = new JRadioButton();
			rbArgTVAR.setFont(FontGlobals.dialog11);
			rbArgTVAR.setText("Extra Variable");
			rbArgTVAR.addActionListener(l);

			rbArgTRESP1 = new JRadioButton();
			rbArgTRESP1.setFont(FontGlobals.dialog11);
			rbArgTRESP1.setText("Fundamental Response...");
			rbArgTRESP1.addActionListener(l);


			ButtonGroup argTypeGroup = new ButtonGroup();
			argTypeGroup.add(rbArgTVAR);
			argTypeGroup.add(rbArgTRESP1);

			tvarDtable = new TvarDtableValue("Extra Variable");

			argumentTypePanel.add(rbArgTVAR);
			argumentTypePanel.add(tvarDtable.getValueComponent());
			argumentTypePanel.add(rbArgTRESP1);
			page2Panel.add(argumentTypePanel, BorderLayout.NORTH);


			///// page 3 variables /////
			topologyVar = new TopologyVarValue("Extra Variable");


			// Registering this trail as listener makes each TrespUI change call trespChanged(),
			// which updates Next.
			trespUI = new TrespUI(true, set);
			trespUI.addTrespListener(this);
			// setSelected fires no action event, so the type and the disabled variable chooser are
			// set by hand to match.
			rbArgTRESP1.setSelected(true);
			workingArg.type = 6;
			disableAllArg();


			///// Set  Defaults /////
			fractValue.setValue(0.5f);
			btypeValue.setValue(true);
			gtypeValue.setValue(true);


			///// Construct Trail /////
			trailLabel.setText("Edit Synthetic Response");
			// Page order is fixed: the gotoPage calls use 1 for the argument list, 2 for the
			// argument type and 3 for the extra variable, and UIOFFSET must equal the number of
			// pages added before TrespUI page 0.
			addTrailPage(new Page0(), "Choose Name and Type");
			addTrailPage(new Page1(), "Manage Function and Arguments");
			addTrailPage(new Page2(), "Edit Argument");
			addTrailPage(new Page3(), "Choose Extra Variable");
			UIOFFSET = 4;
			addTrailPage(new TrespUIPage0(), "Choose Response");
			// TrespUI page 0 has its own page class, so this loop adds only pages 1 and up.
			for (int i = 1; i < trespUI.getNumPages(); i++) {
				addTrailPage(new TrespUIPageI(i), trespUI.getPagePanelString(i));
			}

		}

		/**
		 * Set by starting() and read by finished() to choose between addItem and modifyItem.
		 */
		private boolean makingNew = false;
		/**
		 * Prefix of the default name for a new entry. With "Response" and three entries the new
		 * name is "Response4"; finished() replaces it with the entered name passed through
		 * stripTrailingDigits().
		 */
		private String baseName = "Response";

		/**
		 * Loads the trail fields. doClick fires the class listener, so the card, currSRClass and
		 * the argument restriction all match the stored class. The data records are then read: the
		 * first holds the argument count in ival[1], and each following record holds one
		 * argument's type and index.
		 */
		protected void starting() {
			String anno = "";

			// The argument list is cleared on every start so that rows from an earlier trail never
			// carry over.
			editListModel.clear();

			if (trailIndex > -1) {
				TSynthResp tsres =
					(TSynthResp) tSynthRespAccessor.getTSynthResp(trailIndex);
				nameTextField.setText(tsres.name);

				if (tsres.annotated) {
					anno = tSynthRespAccessor.getAnnotation(trailIndex);
				}
				annoPanel.setText(anno);


				String [] args = null;
				int numArgs;
				if (tsres.srClass == 1) {
					radioButTRESP2.doClick();
					String eqn = tSynthRespAccessor.getEquationData(trailIndex);
					// For a user function, setText returns the argument names found in the
					// equation, which then name the loaded arguments in order.
					args = equationPanel.setText(eqn);
				} else if (tsres.srClass == 2) {
					radioButTRESP3BI.doClick();
					builtinCombo.setSelectedIndex(tsres.rType);
					equationPanel.setText("");
					equationPanel.removeArg(0);
				} else if (tsres.srClass == 3) {
					radioButTRESP3SUB.doClick();
					subroutineID.setInt(tsres.rType);
					equationPanel.setText("");
					equationPanel.removeArg(0);
				} else {
					radioButTSELECT.doClick();
					fractValue.setValue(tsres.fract);
					tolValue.setValue(tsres.tol);
					// Reverses the mapping in finished(): rType 0 means a true bound type, pType 0
					// a true constraint type.
					btypeValue.setValue(tsres.rType == 0);
					gtypeValue.setValue(tsres.pType == 0);
					equationPanel.setText("");
					equationPanel.removeArg(0);
				}

				// go turns false when no more records remain, which stops the loop below early.
				boolean go = tSynthRespAccessor.getTSynthRespData
						(trailIndex, tSynthRespData);
				numArgs = tSynthRespData.ival[1];
				// The count is capped by the number of equation names so args[i] stays in range.
				// For example, 3 records with 2 names loads only 2 arguments.
				if (args != null && numArgs > args.length)
					numArgs = args.length;
				int i = 0;
				while (go && i < numArgs) {
					go = tSynthRespAccessor.getMoreTSynthRespData
							(trailIndex, tSynthRespData);
					argumentq.type  = tSynthRespData.ival[0];
					argumentq.index = tSynthRespData.ival[1];
					// Records with a negative index are skipped, but i still advances, so the
					// equation names stay aligned with the records.
					if (argumentq.index > -1) {
						// A fundamental response argument is read back from its own synthetic
						// response entry, the one finished() saved.
						if (argumentq.type == 6) {
							tSynthRespAccessor.getTSynthResp(
								argumentq.index).copyTo(argumentq.tresp);
						}
						if (args != null)
							argumentq.argName = args[i];
						else {
							// Classes without an equation get generated names Arg1, Arg2, ...,
							// which are also added to the equation panel to keep both lists
							// aligned.
							argumentq.argName = "Arg" + (i+1);
							equationPanel.addArg(argumentq.argName);
						}
						addArgument(argumentq);
					}
					i++;
				}
				makingNew = false;
			}
			else {
				// The default name counts the new entry too. For example, 5 existing entries give
				// baseName + "6".
				int icount = tSynthRespAccessor.getCount() + 1;
				nameTextField.setText(baseName + icount);
				annoPanel.setText(anno);
				equationPanel.setText("");
				equationPanel.removeArg(0);
				makingNew = true;
			}

			editList.cancelEditing();
			// Refreshes the list after the load.
			editList.contentsChanged(true);	// data was just loaded
		} // end starting()


		protected void canceled() {
			/* do nothing */
		}


		/**
		 * Writes the trail back: first the entry itself, then the equation text for class 1, then
		 * a header record with the argument count followed by one record per argument, in the same
		 * layout starting() reads.
		 */
		protected void finished() {

			String name, text;
			float fract, tol;

			// Ends any open cell edit before the argument list is read below.
			editList.stopEditing();

			if (makingNew) {

				Model.undoOpen("New Synthetic Response");

				// The count taken before addItem is the index the new entry receives. For example,
				// with 5 entries the new one is 5, and that index is used below for the equation
				// and data records.
				trailIndex = tSynthRespAccessor.getCount();
				tSynthRespq.name = name = nameTextField.getText();
				baseName = stripTrailingDigits(name);

				tSynthRespq.srClass = currSRClass;
				tSynthRespq.fType = 3;
				if (currSRClass == 1) {
					tSynthRespq.rType = -1;
				} else if (currSRClass == 2) {
					tSynthRespq.rType = builtinCombo.getSelectedIndex();
				} else if (currSRClass == 3) {
					tSynthRespq.rType = subroutineID.toInt();
				} else {
					fract = fractValue.getValue();
					// A fraction outside (0, 1] is replaced by 0.5. For example, 0 or 1.2 become
					// 0.5, while 1.0 is kept.
					if (fract <= 0.f || fract > 1.f)
						fract = 0.5f;
					tSynthRespq.fract = fract;
					tol = tolValue.getValue();
					tSynthRespq.tol = tol;
					tSynthRespq.rType = (btypeValue.getValue()) ? 0 : 1;
					tSynthRespq.pType = (gtypeValue.getValue()) ? 0 : 1;
				}
				// A new entry starts with no attachment, list data -1 and loadcase -2.
				tSynthRespq.atta = 0;
				tSynthRespq.trListData = -1;
				tSynthRespq.loadcase = -2;

				text = annoPanel.getText();
				// The annotated flag is true only when the annotation text is not empty;
				// starting() reads the annotation only when it is set.
				tSynthRespq.annotated = (text.length() > 0);

				tSynthRespAccessor.addItem(tSynthRespq, text);

				Model.undoClose();

			} else {
				TSynthResp tsres =
					(TSynthResp) tSynthRespAccessor.getTSynthResp(trailIndex);

				tsres.name = name = nameTextField.getText();
				baseName = stripTrailingDigits(name);

				int oldSRClass = tsres.srClass;
				tsres.srClass = currSRClass;
				tsres.fType = 3;
				if (currSRClass == 1) {
					// For class 1 an existing rType is kept unless the class just changed, in
					// which case it is reset to -1.
					if (oldSRClass != currSRClass) tsres.rType = -1;
				} else if (currSRClass == 2) {	
					tsres.rType = builtinCombo.getSelectedIndex();
				} else if (currSRClass == 3) {	
					tsres.rType = subroutineID.toInt();
				} else {
					fract = fractValue.getValue();
					if (fract <= 0.f || fract > 1.f) fract = 0.5f;
					tsres.fract = fract;
					tol = tolValue.getValue();
					tsres.tol = tol;
					tsres.rType = (btypeValue.getValue()) ? 0 : 1;
					tsres.pType = (gtypeValue.getValue()) ? 0 : 1;
				}

				text = annoPanel.getText();
				tsres.annotated = (text.length() > 0);

				tSynthRespAccessor.modifyItem(trailIndex, tsres, text);
			}

			// Only user functions store equation text.
			if (currSRClass == 1) {
				tSynthRespAccessor.setEquationData(trailIndex,
					equationPanel.getText());
			}

			int i, numArgs = editListModel.size();
			// Header record: ival[1] carries the argument count that starting() uses to size its
			// read loop.
			tSynthRespData.ival[0] = 0;
			tSynthRespData.ival[1] = numArgs;
			tSynthRespAccessor.setTSynthRespData(trailIndex, tSynthRespData);

			for (i = 0; i < numArgs; i++) {
				Argument arg = (Argument) editListModel.get(i);
				tSynthRespData.ival[0] = arg.type; // 1 = TVAR, 6 = TRESP
				// The tSynthRespq buffer is free to reuse here, since the parent entry was written
				// above. Each fundamental response is saved as its own entry with srClass 1001. A
				// new one is appended, and the count taken before addItem becomes its index.
				if (arg.type == 6) { // only need to save TRESP resp
					arg.tresp.copyTo(tSynthRespq);
					tSynthRespq.srClass = 1001;
					tSynthRespq.annotated = false;
					if (arg.index > -1)
						tSynthRespAccessor.modifyItem(arg.index, tSynthRespq, "");
					else {
						arg.index = tSynthRespAccessor.getCount();
						tSynthRespAccessor.addItem(tSynthRespq, "");
					}
				}
				// For types 1 and 2, the index is the chosen variable or table entry; for type 6
				// it is the entry just saved.
				tSynthRespData.ival[1] = arg.index;
				tSynthRespAccessor.setMoreTSynthRespData(trailIndex,
					tSynthRespData);
			}

		}



		/**
		 * tvarDtable is the only control that must be disabled before an argument type is chosen.
		 */
		private void disableAllArg() {
			tvarDtable.setEnabled(false);
		}


		///// Arguments /////

		private boolean onlyTvarArgs = false;

		/**
		 * Turning the restriction on removes every argument that is not type 1 from both the list
		 * and the equation panel. Turning it off does not bring them back.
		 */
		private void setOnlyTvarArgs(boolean b) {
			onlyTvarArgs = b;
			if (onlyTvarArgs) {
				int i, numArgs = editListModel.size();
				if (numArgs > 0) {
					// Walks from the end so that removing a row does not shift rows not yet
					// visited.
					for (i = numArgs - 1; i >= 0; i--) {
						if (((Argument)(editListModel.get(i))).type != 1) {
							editListModel.remove(i);
							equationPanel.removeArg(i);
						}
					}
					editList.cancelEditing();
					editList.contentsChanged(false);
				}
			}
		}



		/**
		 * workingArg is the scratch copy of the argument being edited. workingArgIndex is its list
		 * row, or -1 for a new argument.
		 */
		private Argument workingArg;
		private int workingArgIndex;

		/**
		 * listData and listDataType are the list entity the edited response already refers to and
		 * its kind, as reported by trespUI.setTresp. argumentFinished() reuses that entity only
		 * when the kind matches and the selection is unchanged.
		 */
		private int listData, listDataType;
		/**
		 * True only when an existing fundamental response argument is being edited, so that its
		 * stored entry index is kept rather than replaced by a new entry.
		 */
		private boolean validTrespIndex;

		/**
		 * Fills workingArg and the argument pages from a list row, or with defaults when argIndex
		 * is -1, then moves to page 3 when only extra variables are allowed and to page 2
		 * otherwise.
		 */
		private void argumentStarting(int argIndex) {
			workingArgIndex = argIndex;

			if (argIndex > -1) {
				Argument arg = (Argument) editListModel.get(argIndex);
				workingArg.argName = arg.argName;
				workingArg.index = arg.index;
				arg.tresp.copyTo(workingArg.tresp);
				listDataType = 0;
				listData = -1;
				if (onlyTvarArgs) {
					workingArg.type = 1;
					if (arg.type == 1)
						topologyVar.setValue(arg.index);
					validTrespIndex = false;
				} else {
					if (arg.type == 1) {
						// doClick fires the shared type listener, which sets workingArg.type and
						// enables the variable chooser before its value is set.
						rbArgTVAR.doClick();
						tvarDtable.setValue(1, arg.index);
						validTrespIndex = false;
					} else if (arg.type == 2) {
						rbArgTVAR.doClick();
						tvarDtable.setValue(2, arg.index);
						validTrespIndex = false;
					} else {
						rbArgTRESP1.doClick();
						listDataType = trespUI.setTresp(workingArg.tresp);
						listData = workingArg.tresp.trListData;
						validTrespIndex = true;
					}
				}

			} // end if (argIndex > -1)

			else {
				// New arguments are numbered after the existing ones. For example, two rows give
				// "Arg3".
				int argumentNumber = editListModel.size() + 1;
				workingArg.argName = "Arg" + argumentNumber;
				workingArg.index = -1;
				workingArg.tresp.name = workingArg.argName;
				workingArg.tresp.rType = -1;
				workingArg.tresp.trListData = -1;
				// A new fundamental response starts with no response type or list data and with
				// loadcase -2. The type radio buttons and workingArg.type keep their previous
				// state, unless only extra variables are allowed.
				workingArg.tresp.fType = 1;
				workingArg.tresp.pType = 0;
				workingArg.tresp.atta = 0;
				workingArg.tresp.loadcase = -2;
				listDataType = trespUI.setTresp(workingArg.tresp);
				listData = -1;
				validTrespIndex = false;
				if (onlyTvarArgs)
					workingArg.type = 1;
			}

			gotoPage(onlyTvarArgs ? 3 : 2);

		}


		/**
		 * Commits workingArg to the list. For a fundamental response, it first resolves the list
		 * data and loadcase that the response type needs, creating a new set or group set from the
		 * current selection when the old one cannot be reused. It returns early, changing nothing,
		 * when a variable argument has no valid index.
		 */
		private void argumentFinished() {
			if (onlyTvarArgs) {
				workingArg.index = topologyVar.getValue();
				if (workingArg.index < 0) return;
			} else {
				if (workingArg.type == 1 || workingArg.type == 2) {
					int tvarDtableValue[] = tvarDtable.getValue();
					workingArg.type = tvarDtableValue[0];
					workingArg.index = tvarDtableValue[1];
					if (workingArg.index < 0) return;
				} else { // (workingArg.type == 6)
					// Unless an existing fundamental response is being edited, the index is reset
					// so that finished() stores the response as a new entry.
					if (! validTrespIndex) workingArg.index = -1;
					trespUI.getTresp(workingArg.tresp);

					if (workingArg.tresp.rType == 1) {

						// A group set is needed only when the mass fraction pType is 1. The old
						// one is reused when it is a group set (kind 1) whose selection still
						// matches.
						if (trespUI.getMassfrPType() == 1) {	
							if ( (listData > -1) &&
								(listDataType == 1) &&
								Model.compareGroupSetSelection(listData) ) {
								workingArg.tresp.trListData = listData;
							} else {
								// The new group set gets class 5, and its index is the count
								// before addItem.
								groupSet.gsclass = 5;
								workingArg.tresp.trListData =
									groupSetAccessor.getCount();
								groupSetAccessor.addItem(groupSet);
								Model.setGroupSetFromSelection
									(workingArg.tresp.trListData, -1);
							}
						}
					}

					else if (workingArg.tresp.rType != 6) {

						// The response types listed here skip to the grid set branch below; all
						// other types except 6 are handled inside.
						if (workingArg.tresp.rType != 2
								&& workingArg.tresp.rType != 8
								&& workingArg.tresp.rType != 9
								&& workingArg.tresp.rType != 10
								&& workingArg.tresp.rType != 11
								&& workingArg.tresp.rType != 12
								&& workingArg.tresp.rType != 13
								&& workingArg.tresp.rType != 14
								&& workingArg.tresp.rType != 15
								&& workingArg.tresp.rType != 16
								&& workingArg.tresp.rType != 17
								&& workingArg.tresp.rType != 18
								&& workingArg.tresp.rType != 19
								&& workingArg.tresp.rType != 24
								&& workingArg.tresp.rType != 25
								&& workingArg.tresp.rType != 26
								&& workingArg.tresp.rType != 27
								&& workingArg.tresp.rType != 28
								&& workingArg.tresp.rType != 29
							) {

							// Types 3 and 7 go to the mode branch at the end of this block.
							if (workingArg.tresp.rType != 3
									&& workingArg.tresp.rType != 7) {

								// Type 4 needs only a loadcase: the first selected one, or -2 when
								// none is selected.
								if (workingArg.tresp.rType == 4) {

									if (trespUI.isNoLoadcaseSelected())
										workingArg.tresp.loadcase = -2;
									else {
										int lcs[] = trespUI.getLoadcases();
										workingArg.tresp.loadcase = lcs[0];
									}
								}

								else if (workingArg.tresp.rType == 5) {

									// Type 5 reuses an ordered grid set (kind 3) whose selection
									// still matches, or else creates one with class 10.
									if ( (listData > -1) &&
										(listDataType == 3) &&
										trespUI.compareGridSetOrderedSelection(listData) ) {

										workingArg.tresp.trListData = listData;

									} else {
										set.sclass = 10;
										workingArg.tresp.trListData = setAccessor.getCount();
										setAccessor.addItem(set, "");
										trespUI.setGridSetFromOrderedSelection(workingArg.tresp.trListData);
									}

									if (trespUI.isNoLoadcaseSelected())
										workingArg.tresp.loadcase = -2;
									else {
										int lcs[] = trespUI.getLoadcases();
										workingArg.tresp.loadcase = lcs[0];
									}

								} else if (workingArg.tresp.rType == 21 ||
										workingArg.tresp.rType == 22 ||
										workingArg.tresp.rType == 23 ||
										workingArg.tresp.rType == 30 ||
										workingArg.tresp.rType == 31 ||
										workingArg.tresp.rType == 32) {

									// These types reuse a matching kind 7 set, or else create one
									// with class 12.
									if ( (listData > -1) &&
										(listDataType == 7) &&
										trespUI.compareFPointSetSelection(listData) ) {

										workingArg.tresp.trListData = listData;

									} else {
										set.sclass = 12;
										workingArg.tresp.trListData = setAccessor.getCount();
										setAccessor.addItem(set, "");
										trespUI.setFPointSetFromSelection(workingArg.tresp.trListData);
									}

									if (trespUI.isNoLoadcaseSelected())
										workingArg.tresp.loadcase = -2;
									else {
										int lcs[] = trespUI.getLoadcases();
										workingArg.tresp.loadcase = lcs[0];
									}

								}

							} else {

								// Only the first mode is kept, in pType, with 1 used when no mode
								// is selected.
								int modes[] = trespUI.getModes();

								if (trespUI.isNoLoadcaseSelected())
									workingArg.tresp.loadcase = -2;
								else {
									int lcs[] = trespUI.getLoadcases();
									workingArg.tresp.loadcase = lcs[0]; // only get first
								}

								if (modes.length > 0) 
									workingArg.tresp.pType = modes[0]; // only get first
								else
									workingArg.tresp.pType = 1;

							}

						} else {
							// Types listed above reuse a matching grid set (kind 2), or else
							// create one with class 6 from the current grid selection.
							if ( (listData > -1) &&
								(listDataType == 2) &&
								Model.compareGridSetSelection(listData) ) {

								workingArg.tresp.trListData = listData;

							} else {
								set.sclass = 6;
								workingArg.tresp.trListData =
									setAccessor.getCount();
								setAccessor.addItem(set, "");
								Model.modifyGridSelection(8,
									workingArg.tresp.trListData);
							}

							if (trespUI.isNoLoadcaseSelected())
								workingArg.tresp.loadcase = -2;
							else {
								int lcs[] = trespUI.getLoadcases();
								workingArg.tresp.loadcase = lcs[0];
							}
						}
					}

					// The loadcase's user ID is copied only for a real loadcase index, which
					// leaves -2 without an ID lookup.
					if (workingArg.tresp.loadcase > -1) {	
						Loadcase loadcaseObj =
							Model.getLoadcaseAccessor().getLoadcase
								(workingArg.tresp.loadcase);
						workingArg.tresp.loadcaseID = loadcaseObj.userID;
					}

				} // end if for workingArg.type == 6
			} // end if !onlyTvarArgs

			// An existing row is updated in place. A new argument is appended as a copy, and its
			// name is also appended to the equation panel so the two lists stay aligned.
			if (workingArgIndex > -1) {
				Argument arg = (Argument) editListModel.get(workingArgIndex);
				arg.type = workingArg.type;
				arg.argName = workingArg.argName;
				arg.index = workingArg.index;
				workingArg.tresp.copyTo(arg.tresp);
			} else {
				addArgument(workingArg);
				equationPanel.addArg(workingArg.argName);
			}

			editList.contentsChanged(false);	// data was only added

		} // end argumentFinished()


		/**
		 * Removes the row being edited from both the list and the equation panel at the same
		 * index. Editing is cancelled because the edited row no longer exists.
		 */
		private void removeArgument() {
			int editIndex = editList.getEditor().getCellEditorIndex();
			editListModel.remove(editIndex);
			editList.cancelEditing();	// always cancel edit when remove
			editList.contentsChanged(false);	// data was only removed
			equationPanel.removeArg(editIndex);
		}

		/**
		 * Stores a copy so callers can keep reusing their scratch Argument; it does not touch the
		 * equation panel, which callers update themselves.
		 */
		public void addArgument(Argument arg) {
			Argument temp = new Argument();
			temp.argName = arg.argName;
			temp.type = arg.type;
			temp.index = arg.index;
			arg.tresp.copyTo(temp.tresp);
			editListModel.add(temp);
		}

		/**
		 * A renamed argument updates both the stored response name and the matching name in the
		 * equation panel.
		 */
		private void editArgument(EditListCellEditor editor) {
			Argument temp = (Argument) editor.getCellEditorValue();
			int editIndex = editor.getCellEditorIndex();
			Argument arg = (Argument) editListModel.get(editIndex);
			arg.argName = temp.argName;
			arg.tresp.name = temp.argName;
			equationPanel.replaceArg(editIndex,temp.argName);
		}



		/**
		 * One list row: an editable name, a description label, an Edit button and a remove button.
		 * The same class serves as both the cell renderer and the cell editor.
		 */
		private class ArgumentPanel
			extends	Responder
			implements EditListCell,
				EditListCellRenderer,
				ActionListener
		{
			private ArgField argField;
			private JButton removeButton, editButton;
			private JLabel argLabel;

			public ArgumentPanel() {

				super(new BorderLayout());
				JPanel mainPanel = new JPanel(new BorderLayout());
				mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
				mainPanel.setOpaque(false);
				JPanel containerPanel = new Responder(new FlowLayout(FlowLayout.LEFT, 0, 0));
				containerPanel.setOpaque(false);
				argField = new ArgField();
				argField.setFont(FontGlobals.dialog11);
				argField.addActionListener(this);
				containerPanel.add(argField);
				argLabel = new JLabel();
				argLabel.setFont(FontGlobals.dialog11);
				containerPanel.add(argLabel);
				mainPanel.add(containerPanel, BorderLayout.CENTER);
				editButton = new JButton();
				editButton.setText(EnvGlobals.editText);
				editButton.setFont(FontGlobals.dialog11);
				editButton.addActionListener(this);
				mainPanel.add(editButton, BorderLayout.EAST);
				add(mainPanel, BorderLayout.CENTER);
				removeButton = new JButton();
				removeButton.setIcon(IconCache.getMinusIcon());
				removeButton.setToolTipText("Remove Argument");
				removeButton.setPreferredSize(new Dimension(20, 20));
				removeButton.addActionListener(this);
				JPanel minusPanel = new JPanel();
				minusPanel.setOpaque(false);
				minusPanel.add(removeButton);
				add(minusPanel, BorderLayout.EAST);
				add(new JSeparator(), BorderLayout.SOUTH);

			}

			/**
			 * The remove and Edit buttons act on the row being edited; any other event comes from
			 * the name field and commits the new name.
			 */
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == removeButton)
					removeArgument();
				else if (e.getSource() == editButton)
					argumentStarting(editList.getEditor().
						getCellEditorIndex());
				else // argField
					editArgument(editList.getEditor());
			}

			/**
			 * The description depends on type: the topology variable prefixed with "TVAR=", the
			 * design table entry, or the fundamental response's own description.
			 */
			private void setCell(Object value, int row) {
				String text;
				if (value instanceof Argument) {
					Argument arg = (Argument)value;
					argField.setText(arg.argName);
					if (arg.type == 1) { // topology variable
						TopologyVar topoVar =
							Model.getTopologyVarAccessor().
								getTopologyVar(arg.index);
						text = "TVAR=" + topoVar.toString();
					} else if (arg.type == 2) { // design table entry
						text = Model.getDtableAccessor().
							getDtable(arg.index).toString();
					} else {
						text = arg.tresp.getDescription();
					}
					argLabel.setText(text);
				}
			}

			public void getCell(Object value) {
				if (value instanceof Argument) {
					((Argument)value).argName = argField.getText();
				}
			}

			public void editCell(EditListCellEditor editor) {
				editArgument(editor);
			}

			public void listUpdated() { /* nothing */ }

			public void prepareCell(EditList l, Object value, int row,
				boolean isSelected) {
				setCell(value, row+1);		// start index numbering at 1, not 0
				// The remove button is enabled only when more than one argument exists, so it can
				// never empty the list.
				removeButton.setEnabled(editListModel.size() > 1);
				if (isSelected) {
					setBackground(l.getSelectionBackground());
				} else {
					setBackground(l.getBackground());
				}
			}

			public Component getCellComponent() {
				return this;
			}

			public Component getRendererComponent(EditList l, Object value,
				int row, boolean isSelected) {
				prepareCell(l, value, row, isSelected);
				return getCellComponent();
			}

		} // end inner class ArgumentPanel



		/**
		 * First trail page, for name, annotation and class. Back is disabled, and Finish is
		 * allowed only once at least one argument exists.
		 */
		private class Page0 extends AbstractTrailPage {

			public Page0() {
				super(new AnnoBorderLayout());

				// Set border width surrounding the panels to 5.
				setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

				add(namePanel, BorderLayout.NORTH);

				add(annoPanel, BorderLayout.SOUTH);

				JPanel subPanel = new JPanel(new BorderLayout());
				subPanel.add(page0Panel, BorderLayout.NORTH);
				add(subPanel, BorderLayout.CENTER);
			}

			public void willShow() {
				super.willShow();
				setBackEnabled(false);
				setNextEnabled(true);
				setFinishEnabled(editListModel.size() > 0);
			}

			public void leaving(int action) { /* no action */ }

		}


		/**
		 * Argument list page. Next is disabled because the argument pages are reached only through
		 * the add and Edit buttons.
		 */
		private class Page1 extends AbstractTrailPage {

			public Page1() {
				super(new BorderLayout());

				// Set border width surrounding the panels to 5.
				setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

				add(page1Panel, BorderLayout.CENTER);

			}

			public void willShow() {
				super.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				setFinishEnabled(editListModel.size() > 0);
			}

			public void leaving(int action) { /* no action */ }

		}


		private class Page2 extends AbstractTrailPage {

			public Page2() {
				super(new BorderLayout());

				// Set border width surrounding the panels to 5.
				setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

				add(page2Panel, BorderLayout.NORTH);

			}


			public void willShow() {
				super.willShow();
				// The variable choices are reloaded each time, since variables may have changed
				// since the last visit.
				tvarDtable.listUpdated();
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(false);
			}

			/**
			 * Positive action means forward and negative means back. Forward commits a variable
			 * argument and returns to the list, or moves on to TrespUI page 0 for a fundamental
			 * response. Back returns to the list without committing.
			 */
			public void leaving(int action) {
				if (action > 0) {
					if (workingArg.type == 1 || workingArg.type == 2) {
						argumentFinished();
						gotoPage(1); // jump back to trail page 1
					} else {
						gotoPage(UIOFFSET);
					}
				} else if (action < 0) {
					gotoPage(1);
				}

			}

		}


		/**
		 * Extra variable page, used only when the class is TSELECT. Forward commits the argument;
		 * back discards it. Both return to the list.
		 */
		private class Page3 extends AbstractTrailPage {

			public Page3() {
				super(new BorderLayout());

				// Set border width surrounding the panels to 5.
				setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

				JPanel page3Panel = new JPanel(new GridLayout(0, 2));
				page3Panel.add(topologyVar.getLabelComponent());
				page3Panel.add(topologyVar.getValueComponent());


				add(page3Panel, BorderLayout.NORTH);

			}


			public void willShow() {
				super.willShow();
				topologyVar.listUpdated();
				setBackEnabled(true);
				setNextEnabled(true);
				setFinishEnabled(false);
			}

			public void leaving(int action) {
				if (action > 0) {
					argumentFinished();
					gotoPage(1); // jump back to page of argument list
				} else if (action < 0) {
					gotoPage(1);
				}

			}


		}



		/**
		 * TrespUI page 0. Back returns to the argument type page rather than the list. When
		 * nextIsFinish is set, Next commits the argument; otherwise TrespUI picks the next page,
		 * and a negative result keeps the current one.
		 */
		private class TrespUIPage0 extends AbstractTrailPage {

			public TrespUIPage0() {
				super(new BorderLayout());

				// Set border width surrounding the panels to 5.
				setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

				add(trespUI.getPagePanel(0), BorderLayout.NORTH);

			}


			public void willShow() {
				trespUI.willShow(0);
				setBackEnabled(true);
				setCanNext();
				setFinishEnabled(false);
			}

			public void leaving(int action) {
				if (action < 0) {
					gotoPage(2); // return to variable type page
				} else if (nextIsFinish && action > 0) {
					argumentFinished();
					gotoPage(1); // jump back to page of argument list
				} else {
					int nextUIPage = trespUI.leaving(0,action);
					if (nextUIPage > -1)
						gotoPage(nextUIPage + UIOFFSET);
				}

			}


		}


		/**
		 * True when TrespUI allows finishing but offers no further page, so the Next button
		 * commits the argument instead.
		 */
		private boolean nextIsFinish = false;

		/**
		 * TrespUI page p, shown at trail page p + UIOFFSET. Unlike page 0, both directions are
		 * passed to trespUI.leaving unless Next acts as finish.
		 */
		private class TrespUIPageI extends AbstractTrailPage {

			private final int page;

			public TrespUIPageI(int p) {
				super(new BorderLayout());

				page = p;

				// Set border width surrounding the panels to 5.
				setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

				add(trespUI.getPagePanel(p), BorderLayout.CENTER);

			}


			public void willShow() {
				trespUI.willShow(page);
				setBackEnabled(true);
				setCanNext();
				setFinishEnabled(false);
			}

			public void leaving(int action) {
				if (nextIsFinish && action > 0) {
					argumentFinished();
					gotoPage(1); // jump back to page of argument list
				} else {
					int nextUIPage = trespUI.leaving(page,action);
					if (nextUIPage > -1)
						gotoPage(nextUIPage + UIOFFSET);
				}

			}


		}

		/**
		 * Converts the visible trail page to its TrespUI page; for example, trail page 5 is
		 * TrespUI page 1. Next is enabled when either flag is true, and it acts as finish only
		 * when finishing is allowed and no next page exists.
		 */
		public void setCanNext() {
			boolean next = trespUI.shouldEnableNext(visiblePage - UIOFFSET);
			boolean finish = trespUI.shouldEnableFinish();
			setNextEnabled(next || finish);
			nextIsFinish = finish && !next;
		}

		/**
		 * Re-evaluates Next after each TrespUI change, since the user's choices decide whether
		 * more pages follow.
		 */
		public void trespChanged(TrespEvent e) {
			setCanNext();
		}

	}

}
