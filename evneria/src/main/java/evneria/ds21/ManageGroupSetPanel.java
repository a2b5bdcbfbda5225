/*
 * Lists group sets (shown to the user as assemblies), lets the user show only the groups of the
 * selected set, and runs a three-page wizard trail that creates or edits one set. The outer panel
 * holds a card-layout realm panel with the main list page and a trail that is created the first
 * time it is needed. The shared fields selectedIndex and trailIndex carry the list pick into the
 * trail: list picks set selectedIndex, newItem and editItem set trailIndex before starting the
 * trail, starting() loads that item into the widgets, and finished() writes it back through the
 * accessor. Smart sets keep their conditions as a sequence of GroupSetData records, written with
 * setGroupSetData then setMoreGroupSetData and read back with the matching get calls.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.FilteredStateListModel;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.GroupTypeValue;
import evneria.ds04.IDListDocument;
import evneria.ds04.IconCache;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.GroupAccessor;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;

/**
 * Modal module panel whose only child is the realm panel; willShow and cancelTrail are passed
 * straight on to it.
 */
public class ManageGroupSetPanel extends ModalModulePanel {
	private SelectorOwner owner;
    
	/**
	 * Card name under which the trail is registered; startGroupSetTrail uses the same key both to
	 * add the card and to show it.
	 */
	private final String GROUPSETTRAIL = "groupSetTrail";
	/**
	 * Stays null until the first startGroupSetTrail call, which is why cancelTrail checks for null
	 * before touching it.
	 */
	private GroupSetTrail    groupSetTrail = null;

    private final GroupSetAccessor  groupSetAccessor;
    /**
     * Scratch GroupSet reused by every finished() call: its fields are overwritten from the
     * widgets and it is then handed to addItem or modifyItem.
     */
    private GroupSet     groupSetItem;
    /**
     * Reused buffer for condition records, filled by the accessor's get calls in starting() and
     * loaded from the list rows before each set call in finished().
     */
    private GroupSetData groupSetData;

	private final RealmPanel realmPanel;

    public ManageGroupSetPanel(SelectorOwner owner, String title, Icon icon) {
        super(new BorderLayout(), owner, title, icon, "Display");

        this.owner = owner;

		// Fetched once; the main list, the trail and the condition panels' set combo box all read
		// through this accessor.
		groupSetAccessor = Model.getGroupSetAccessor();
        groupSetItem = new GroupSet();
        groupSetData = new GroupSetData();

        realmPanel = new RealmPanel();
		add(realmPanel, BorderLayout.CENTER);
        activeChild = realmPanel;
    }

	public void willShow() {
		realmPanel.willShow();
	}

	public void cancelTrail() {
		realmPanel.cancelTrail();
	}
	
	/**
	 * Card container: the main list page is added here in the constructor, and the trail card is
	 * added later under GROUPSETTRAIL.
	 */
	private class RealmPanel extends AbstractRealmPanel {
		public RealmPanel() {
			super();
			addMainPanel(new MainPanel());
		}
		
		public void cancelTrail() {
			// Only a trail that exists and is visible is cancelled, so a cancel request before the
			// first trail run, or while the list page is showing, does nothing.
			if (     groupSetTrail != null
				  && groupSetTrail.isVisible() ) {
				groupSetTrail.pushCancel();
			}
		}
	}

	/**
	 * Callers set trailIndex first, -1 for a new set or a list index for an edit, because the
	 * trail's starting() reads it to choose between the two paths.
	 */
	public void startGroupSetTrail() {
		// The trail is built once and reused; later calls only switch to its card and start it
		// again.
		if (groupSetTrail == null) {
			groupSetTrail = new GroupSetTrail(realmPanel);
			realmPanel.add(groupSetTrail, GROUPSETTRAIL);
		}
		((CardLayout)realmPanel.getLayout()).show(realmPanel, GROUPSETTRAIL);
		groupSetTrail.start();
	}
	
    /**
     * Accessor index of the set picked in the list, or -1 with no selection; written in
     * pickSequenceDone and read by Show Only, copy, delete and edit.
     */
    private int selectedIndex = -1;
    /**
     * Set being edited by the trail, -1 while creating a new one; finished() replaces -1 with the
     * index the new set is given.
     */
    private int trailIndex = -1;
    
    private class MainPanel extends ModulePanel {
        private GenericListPanel listPanel1;
        private JPanel jPanel1;
        private JButton showButton;
    
        public MainPanel() {
            super(new BorderLayout());
    
            initComponents ();
            
            // The listener is created before the list panel because GenericListPanel takes it as a
            // constructor argument.
            listListener = new ListListener();
            listPanel1 = new GenericListPanel(listListener,
                                              groupSetAccessor);

			// The condition panel's set combo box builds the same filter (true, then classes 1 to
			// 3 set false), so both lists apply the same class settings.
			GroupSetFilter gsFilter = new GroupSetFilter(true);
			gsFilter.setGSClassFilter(1, false);
			gsFilter.setGSClassFilter(2, false);
			gsFilter.setGSClassFilter(3, false);
            listPanel1.setListFilter(gsFilter);

            add(listPanel1, BorderLayout.CENTER);
        }
    
        private void initComponents() {
            jPanel1 = new JPanel();
    
            // =============  showButton ========================================
            showButton = new JButton();
            showButton.setFont (FontGlobals.dialog11);
            showButton.setText ("Show Only");
            jPanel1.add (showButton);
            showButton.addActionListener (new ActionListener() {
                    public void actionPerformed (ActionEvent evt) {
                        showButtonActionPerformed ();
                    }
                });
    
            add (jPanel1, BorderLayout.SOUTH);
        }
    
        /**
         * Activates the selected set, then walks every group and hides it when the group accessor
         * reports it as filtered and shows it otherwise, then repaints. For example, with three
         * groups where only group 1 is filtered, group 1 is hidden and groups 0 and 2 are shown.
         */
        private void showButtonActionPerformed () {
            // Activating -1 before the selected index means even a repeated press on the same set
            // passes through the -1 state first.
            groupSetAccessor.activateItem(-1);
            groupSetAccessor.activateItem(selectedIndex);
    
            GroupAccessor groupAccessor = Model.getGroupAccessor();
            int count = groupAccessor.getCount();
    
            // Every group is set one way or the other, so groups hidden by an earlier Show Only
            // reappear if they are not filtered now.
            for (int i=0; i<count; i++) {
                if (groupAccessor.isFiltered(i)) {
                     groupAccessor.hideItem(i);
                } else {
                    groupAccessor.showItem(i);
                 }
            }
    
            MainWindow.repaintAllCanvases();
        }
    
        // ### START MODULE PANEL METHODS ###
        public String editItemText() { return "Assembly";  }
        /**
         * Indices 0 to 12 cannot be copied: selectedIndex 12 gives false, 13 gives true, and -1
         * (no selection) gives false.
         */
        public boolean canCopy()     { return selectedIndex >= 13; }
        public void copy() {
            if (!canCopy())  return;
                // Copies a reference into clipboard slot 7, the same slot canPaste and paste read.
                Model.getClipboard().copyRef(7, selectedIndex);
            setButtonsEnabled();
        }
        public boolean canPaste()     { return Model.getClipboard().isDataAvail(7); }
        public void paste() {
            if (!canPaste())  return;
                // All duplicates share one undoOpen/undoClose pair; the label is plural only for
                // more than one reference. An empty array still opens and closes a "Paste
                // Assembly" step with nothing duplicated.
                int[] paste = Model.getClipboard().getRefs(7);
                if (paste.length > 1) Model.undoOpen("Paste Assemblies");
                else                  Model.undoOpen("Paste Assembly");
                for (int i = 0; i < paste.length; i++) {
                    groupSetAccessor.dupItem(paste[i]);
                }			   
            Model.undoClose();
            // Refreshes the list so the duplicated sets appear.
            listPanel1.listUpdated();
        }
    
        public boolean canDelete()    { return selectedIndex >= 13; }
        public void delete() {
            if (!canDelete())  return;
                // Both the accessor index and the list row are captured before clearSelection,
                // since clearing the list can reach the listener and reset selectedIndex to -1.
                int deleteIndex = selectedIndex;
    			int deleteSelect = listPanel1.getSelectedIndex();
    			listPanel1.clearSelection();
    			Model.undoOpen("Delete Assembly");
    			groupSetAccessor.deleteItem(deleteIndex);
    			Model.undoClose();
    			listPanel1.listUpdated();
    			// Reselects by row position, so whatever item now occupies the deleted item's row
    			// ends up selected.
    			listPanel1.setSelectedIndex(deleteSelect);	
    		}
            // ### END MODULE PANEL METHODS ###
        
            public void newItem() {
                // -1 sends starting() down the new-set path, which builds a default name and a
                // single default condition.
                trailIndex = -1;  
                startGroupSetTrail();
            }
        
            /**
             * Same threshold as copy and delete: sets 0 to 12 cannot be edited.
             */
            public boolean canEditItem() { return selectedIndex >= 13;       }
            public void editItem() {
                if (!canEditItem())  return;
                    trailIndex = selectedIndex;
                startGroupSetTrail();
            }
            /**
             * The selection is saved as a mapped index, cleared, the list rebuilt, then restored
             * by mapped index, so it follows the same set even if its row moved; nothing is
             * restored when nothing was selected.
             */
            public void willShow() {
                super.willShow();
                int select = listPanel1.getSelectedMappedIndex();
                listPanel1.clearSelection();
                listPanel1.listUpdated();
                if (select > -1) {
                     listPanel1.setSelectedMappedIndex(select);
                }
                setButtonsEnabled();
            }
        
            /**
             * Pushes the current can* results to the main window's edit menu, so it is called
             * after each selection, copy and show so the menu matches the selection.
             */
            private void setButtonsEnabled() {
                showButton.setEnabled(selectedIndex > -1);
        
                MainWindow.setEditMenuItemsEnabled(editItemText(), true, canEditItem(),
                                                   canCopy(), canPaste(), canDelete());
            }
    
        private final ListListener listListener;
        /**
         * Single picks and unpicks are ignored; the selection is read once when a pick sequence
         * ends, so a multi-step change updates selectedIndex and the buttons only once.
         */
        private class ListListener implements ListPickListener {
            public void pickItem(int index) {       }
            public void unpickItem(int index) {     }
            public void pickSequenceDone() {
                if (listPanel1.isSelectionEmpty()) {
                    selectedIndex = -1;
                } else {
                    // The mapped index is the one passed to the accessor calls, not the visible
                    // row number.
                    selectedIndex = listPanel1.getSelectedMappedIndex();
                 }
                setButtonsEnabled();
            }
            /**
             * A double-click does the same as pressing Show Only.
             */
            public void doubleClickItem(int index) { showButtonActionPerformed(); }
        }
    }

	/**
	 * Wizard with page 0 for name and type, page 1 for picking groups of a fixed set, and page 2
	 * for the conditions of a smart set. It also acts as the SelectorOwner of its
	 * GroupSelectPanel, which calls selectionDone and selectionMaybeChanged on it.
	 */
	private class GroupSetTrail extends AbstractTrail implements SelectorOwner {
		/**
		 * Scratch condition: it is handed to the EditList and reused by starting() to stage each
		 * loaded record; addCondition copies it into a fresh object, so reusing it does not make
		 * rows share state.
		 */
		private Condition conditionq;
		private EditList  editList;
		private DefaultEditListModel editListModel;
    
		/**
		 * One row of the smart-set condition list; its five fields mirror GroupSetData and are
		 * copied field by field in both directions.
		 */
		private class Condition {
			public int noun;
			public int condition;
			public int data;
			public int data2;
			public  String sdata;
		}
	
		public GroupSetTrail(AbstractRealmPanel rp) {
			super(rp);
			
			    JLabel jLabel = new JLabel();
                jLabel.setFont(FontGlobals.dialog11);
                jLabel.setText("Name:");
                namePanel.add(jLabel);
    
                nameTextField = new JTextField();
                nameTextField.setColumns(32);
                nameTextField.setFont (FontGlobals.dialog11);
                namePanel.add(nameTextField);
    
                JLabel gTypeL = new JLabel();
                gTypeL.setFont(FontGlobals.dialog11);
                gTypeL.setText ("Type:");
    
                // Fixed Assembly is selected by default; finished() maps it to gsclass 1.
                jRadioButton1 = new JRadioButton();
                jRadioButton1.setFont (FontGlobals.dialog11);
                jRadioButton1.setText ("Fixed Assembly");
                jRadioButton1.setSelected (true);
    
                jRadioButton2 = new JRadioButton();
                jRadioButton2.setFont (FontGlobals.dialog11);
                jRadioButton2.setText ("Smart Assembly");
    
                // The button group makes the two type choices mutually exclusive.
                ButtonGroup bGroup = new ButtonGroup();
                bGroup.add(jRadioButton1);
                bGroup.add(jRadioButton2);
    
                // =============  page0Panel ==================================
    			JPanel p0Panel = new JPanel(new GridLayout(0, 2));
    
    			p0Panel.add(gTypeL);
                p0Panel.add(jRadioButton1);
                // Blank filler occupies the left cell of the two-column grid so the second radio
                // button lines up under the first.
                p0Panel.add(new JPanel());
                p0Panel.add(jRadioButton2);
    
                page0Panel = p0Panel;
                
    			// =============  groupSelectPanel ============================
    			groupSelectPanel = new GroupSelectPanel(this, -1);
    
                conditionq       = new Condition();
                editListModel    = new DefaultEditListModel();
                // Two separate ConditionPanel objects are passed; Page2.willShow refreshes both of
                // them through getEditor() and getRenderer().
                editList         = new EditList(editListModel, new ConditionPanel(),
                                                conditionq,    new ConditionPanel());
                ScrollPaneResponder  scrollPane = new ScrollPaneResponder();
    
    			scrollPane.setViewportView(editList);
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    
    			JButton    plusButton = new JButton();
                plusButton.setIcon(IconCache.getPlusIcon());
                plusButton.setToolTipText("Add a new condition");
                plusButton.setPreferredSize(new Dimension(20,20));
                plusButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                          // Appends a default condition (Group is visible) and tells the list its
                          // contents changed so the new row is drawn.
                          addCondition(null);
                          editList.contentsChanged(false);
                        }
                  });
    
                // =============  smartPanel =================================
    			JPanel smPanel = new JPanel(new BorderLayout());
                JLabel cLabel  = new JLabel();
                cLabel.setFont (FontGlobals.dialog11);
                cLabel.setText ("Groups gain membership by meeting");
                allAnyComboBox = new JComboBox();
                allAnyComboBox.setFont(FontGlobals.dialog11);
                // Index 0 ("all") becomes gsclass 2 and index 1 ("any") gsclass 3 in finished();
                // starting() maps them back the same way.
                allAnyComboBox.addItem("all conditions");
                allAnyComboBox.addItem("any condition");
                allAnyComboBox.setSelectedIndex(0);
                JPanel cPanel  = new JPanel();
                cPanel.add(cLabel);
                cPanel.add(allAnyComboBox);
                smPanel.add(cPanel, BorderLayout.NORTH);
                smPanel.add(scrollPane, BorderLayout.CENTER);
    			JPanel btnPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
    			btnPnl.add(plusButton);
                smPanel.add(btnPnl, BorderLayout.SOUTH);
    
                page2Panel = smPanel;
    
    			// =============  panel setup =================================
    			trailLabel.setText("Manage Assembly");
    			// Pages are built last because their constructors add namePanel, page0Panel,
    			// groupSelectPanel and page2Panel, which must already be set. The add order fixes
    			// the page numbers 0, 1 and 2 that gotoPage uses in Page0 and Page2.
    			addTrailPage(new Page0(), "Choose Assembly Name and Type");
    			addTrailPage(new Page1(), "Select Groups");
    			addTrailPage(new Page2(), "Edit Smart Assembly Conditions");
        }

		protected void canceled() {
        }

		/**
		 * Encodes the type as gsclass 1 for fixed, 2 for smart with all conditions and 3 for smart
		 * with any condition, then stores the name and either adds the set or modifies the one at
		 * trailIndex. Membership data is written only when the set's state is 1.
		 */
		protected void finished() {
			if (jRadioButton1.isSelected()) {
				groupSetItem.gsclass = 1;
			} else {
				if (allAnyComboBox.getSelectedIndex() == 0) {
					groupSetItem.gsclass = 2;
				} else {
					groupSetItem.gsclass = 3;
				}
			}
			groupSetItem.name = nameTextField.getText(); // user input
            // baseName, the prefix starting() uses for the next default name, is derived from the
            // name just entered.
            baseName = stripTrailingDigits(groupSetItem.name);

			if (makingNew) {
				// The count is taken before addItem, so with 20 sets trailIndex becomes 20, the
				// index the appended set takes; the membership calls below use it.
				trailIndex = groupSetAccessor.getCount();
				Model.undoOpen("New Assembly");
				groupSetAccessor.addItem(groupSetItem);
				Model.undoClose();
			} else {
				groupSetAccessor.modifyItem(trailIndex, groupSetItem);
			}
			if (groupSetItem.state == 1) {
				if (groupSetItem.gsclass == 1) {
					// A fixed set takes its membership from the model's current group selection,
					// the one made on page 1.
					Model.setGroupSetFromSelection(trailIndex, -1);
				} else {
					// Stops editing first so a row still open in the editor is committed to the
					// model before the rows are read.
					editList.stopEditing();
					int size = editListModel.size();
					// The first row is written with setGroupSetData and each later row with
					// setMoreGroupSetData, matching how starting() reads them; three rows give one
					// set call and two more calls.
					Condition cq = (Condition)editListModel.get(0);
					groupSetData.noun      = cq.noun;
					groupSetData.condition = cq.condition;
					groupSetData.data      = cq.data;
					groupSetData.data2     = cq.data2;
					groupSetData.sdata     = cq.sdata;
					groupSetAccessor.setGroupSetData(trailIndex, groupSetData);
					for (int i = 1; i < size; i++ ) {
						cq = (Condition)editListModel.get(i);
						groupSetData.noun      = cq.noun;
						groupSetData.condition = cq.condition;
						groupSetData.data      = cq.data;
						groupSetData.data2     = cq.data2;
						groupSetData.sdata     = cq.sdata;
						groupSetAccessor.setMoreGroupSetData(trailIndex, groupSetData);
					}
				}
			}
		}

         /**
          * Set by starting() and read by finished() to choose between addItem and modifyItem.
          */
         private  boolean  makingNew = false;
         private  String   name;
         /**
          * Prefix for default names; with 4 existing sets starting() proposes "Assembly5".
          */
         private  String   baseName = "Assembly";
    
         private  JPanel           page0Panel;
         /**
          * Created at field initialisation, which runs before the constructor body, so the
          * constructor can add the label and text field to it.
          */
         private  JPanel           namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
    	 private  JTextField       nameTextField;
    	 private  JRadioButton     jRadioButton1;
    	 private  JRadioButton     jRadioButton2;
    
    	 private  GroupSelectPanel groupSelectPanel;
    
         private  JPanel           page2Panel;
    	 private  JComboBox	       allAnyComboBox;
    
         protected void starting() {
             // The list is cleared first so rows from a previous run of the trail never carry
             // over.
             editListModel.clear();                 // empty the list model
             if (trailIndex > -1) {
                  GroupSet item = groupSetAccessor.getGroupSet(trailIndex);
                  name = item.name;
                  if (item.gsclass == 1) {
                       jRadioButton1.setSelected(true);                    // set selection
                       Model.modifyGroupSelection(7, trailIndex);
                       // A fixed set still gets one default condition row, so the list has a row
                       // if the user switches the type to Smart.
                       addCondition(null);
                  } else {
                      jRadioButton2.setSelected(true);                    // set selection
                      if (item.gsclass == 2) {
                           allAnyComboBox.setSelectedIndex(0);
                      } else {
                          allAnyComboBox.setSelectedIndex(1);
                      }
                      // getGroupSetData fills the buffer and returns whether more records follow;
                      // the loop then pulls records with getMoreGroupSetData until it returns
                      // false.
                      boolean more = groupSetAccessor.getGroupSetData(trailIndex, groupSetData);
                      conditionq.noun      = groupSetData.noun;
                      conditionq.condition = groupSetData.condition;
                      conditionq.data      = groupSetData.data;
                      conditionq.data2     = groupSetData.data2;
                      conditionq.sdata     = groupSetData.sdata;
                      addCondition(conditionq);
                      while (more) {
                             more = groupSetAccessor.getMoreGroupSetData(trailIndex, groupSetData);
                             // A record whose noun is negative is not turned into a row.
                             if (groupSetData.noun > -1) {
                                 conditionq.noun      = groupSetData.noun;
                                 conditionq.condition = groupSetData.condition;
                                 conditionq.data      = groupSetData.data;
                                 conditionq.data2     = groupSetData.data2;
                                 conditionq.sdata     = groupSetData.sdata;
                                 addCondition(conditionq);
                            }
                      }
                 }
                makingNew = false;
             } else {
                 // One past the current count: with 4 sets the proposed name is baseName followed
                 // by 5.
                 int count = groupSetAccessor.getCount() + 1;
                 name = baseName + count;
                 makingNew = true;
    			         addCondition(null);
             }
             nameTextField.setText(name);
    			 // Cancelling drops any editor state left from the previous run before the list is
    			 // told its contents changed.
    			 editList.cancelEditing();
    			 editList.contentsChanged(true);
         }

		/**
		 * called by the groupSelectPanel.
		 */
		 public void selectionDone() {
			  // Finishing needs at least one selected group; with none the toolkit beeps and the
			  // page stays open.
			  if (Model.getGroupSelectCount() > 0) {
				  pushFinish();
			  } else {
				  Toolkit.getDefaultToolkit().beep();
			  }
		 }

		 /**
		  * called by the groupSelectPanel.
		  */
		 public void selectionMaybeChanged() {
			  // Keeps Finish in step with the selection count, and repaints so the canvases
			  // reflect the changed selection.
			  if (Model.getGroupSelectCount() > 0) {
				  setFinishEnabled(true);
			  } else {
				  setFinishEnabled(false);
			  }
			  MainWindow.repaintAllCanvases();
		 }
    
		 /**
		  * The row to remove is the one the editor is currently on, since the remove button that
		  * fires this sits in the editor's panel. Editing is cancelled afterwards because that row
		  * is gone. prepareCell disables the button when only one row is left, which keeps at
		  * least one row.
		  */
		 private void removeCondition() {
			 int index = editList.getEditor().getCellEditorIndex();
			 editListModel.remove(index);
			 editList.cancelEditing();
			 editList.contentsChanged(false);
		 }
		 
		 /**
		  * Always adds a fresh Condition, copying the argument's fields when it is given. Null
		  * gives noun 2, condition 1, data 1, which setCell shows as "Group" / "is" / "visible".
		  */
		 public void addCondition(Condition condq) {
			 Condition cq = new Condition();
			 if (condq != null) {
                 cq.noun      = condq.noun;
                 cq.condition = condq.condition;
                 cq.data      = condq.data;
                 cq.data2     = condq.data2;
                 cq.sdata     = condq.sdata;
             } else {
                 cq.noun      = 2;
                 cq.condition = 1;
                 cq.data      = 1;
                 cq.data2     = 0;
                 cq.sdata     = "";
             }
			 editListModel.add(cq);
		 }
    
		 /**
		  * Copies the editor's value into the existing model object in place, so the row object in
		  * the list stays the same.
		  */
		 private void editCondition(EditListCellEditor cellEditor) {
			 Condition ocq  = (Condition)cellEditor.getCellEditorValue();
			 int index = cellEditor.getCellEditorIndex();
			 Condition cq = (Condition)editListModel.get(index);
			 cq.noun      = ocq.noun;
			 cq.condition = ocq.condition;
			 cq.data      = ocq.data;
			 cq.data2     = ocq.data2;
			 cq.sdata     = ocq.sdata;
		 }

		 /**
		  * One condition row, used both to draw rows and to edit them. nounCB decides which
		  * operator combo box and which value widget are visible. setCell turns a Condition's
		  * codes into widget selections and getCell turns the widgets back into codes.
		  */
		 private class ConditionPanel extends JPanel
		             implements ActionListener, EditListCell, EditListCellRenderer {

			private JComboBox  nounCB      = new JComboBox();  
			private JComboBox  groupCondCB = new JComboBox();
			private JComboBox  classCondCB = new JComboBox();
			private JComboBox  idCondCB    = new JComboBox();
			private JComboBox  nameCondCB  = new JComboBox();
        
			private JComboBox  gsComboBox;
			private JComboBox  groupValCB;
			private GroupTypeValue propValCB;
			private JComboBox  matValCB;
			private JTextField idTextField;
			private JLabel     andLabel;
			private JTextField idTextField2;
			private JTextField nameTextField;
        
			private JButton    removeButton;

			public ConditionPanel() {
				super(new BorderLayout());

				// The set combo box reads the accessor through a filtered model with the same
				// class filter as the main list; listUpdated refreshes it.
				FilteredStateListModel gsSelModel = new FilteredStateListModel(groupSetAccessor);
				GroupSetFilter gsFilter = new GroupSetFilter(true);
				gsFilter.setGSClassFilter(1, false);
				gsFilter.setGSClassFilter(2, false);
				gsFilter.setGSClassFilter(3, false);
				gsSelModel.setListFilter(gsFilter);
				gsComboBox               = new JComboBox(gsSelModel);
				groupValCB               = new JComboBox();
				propValCB                = new GroupTypeValue("Type:", 0);
				matValCB                 = new JComboBox();
				idTextField              = new JTextField(new IDListDocument(), null, 8);
				andLabel                 = new JLabel();
				idTextField2             = new JTextField(new IDListDocument(),  null, 8);
				nameTextField            = new JTextField();

				JPanel cPanel = new JPanel(new BorderLayout());
				JPanel nntPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 5));

				// =============  nounCB ============================================
				nounCB.setFont(FontGlobals.dialog11);
				nounCB.addItem("Group");
				nounCB.addItem("Group name");
				nounCB.addItem("Group property");
				nounCB.addItem("Group property ID");
				nounCB.addItem("Group material");
				nounCB.addItem("Group material ID");
				nounCB.addItem("Group material name");
				nounCB.setSelectedIndex(0);
				nounCB.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Visibility per subject: 0 shows the group operators with either the
						// state or the set combo box, 1 and 6 show name operators and text, 2
						// shows is/is not with a property value, 3 and 5 show ID operators and ID
						// fields, and 4 shows is/is not with a material.
						switch (nounCB.getSelectedIndex()) {
							case 0:
								groupCondCB.setVisible(true);
								classCondCB.setVisible(false);
								idCondCB.setVisible(false);
								nameCondCB.setVisible(false);
								// Operators 0 and 1 ("is", "is not") compare a state value; 2 and
								// 3 ("belongs to", "does not belong to") need a group set.
								if (groupCondCB.getSelectedIndex() < 2) {
									gsComboBox.setVisible(false);
									groupValCB.setVisible(true);
								} else {
									gsComboBox.setVisible(true);
									groupValCB.setVisible(false);
								}
								propValCB.setVisible(false);
								matValCB.setVisible(false);
								idTextField.setVisible(false);
								andLabel.setVisible(false);
								idTextField2.setVisible(false);
								nameTextField.setVisible(false);
								break;
							case 1:
							case 6:
								groupCondCB.setVisible(false);
								classCondCB.setVisible(false);
								idCondCB.setVisible(false);
								nameCondCB.setVisible(true);
								gsComboBox.setVisible(false);
								groupValCB.setVisible(false);
								propValCB.setVisible(false);
								matValCB.setVisible(false);
								idTextField.setVisible(false);
								andLabel.setVisible(false);
								idTextField2.setVisible(false);
								nameTextField.setVisible(true);
								break;
							case 2:
								groupCondCB.setVisible(false);
								classCondCB.setVisible(true);
								idCondCB.setVisible(false);
								nameCondCB.setVisible(false);
								gsComboBox.setVisible(false);
								groupValCB.setVisible(false);
								propValCB.setVisible(true);
								matValCB.setVisible(false);
								idTextField.setVisible(false);
								andLabel.setVisible(false);
								idTextField2.setVisible(false);
								nameTextField.setVisible(false);
								break;
							case 3:
							case 5:
								groupCondCB.setVisible(false);
								classCondCB.setVisible(false);
								idCondCB.setVisible(true);
								nameCondCB.setVisible(false);
								gsComboBox.setVisible(false);
								groupValCB.setVisible(false);
								propValCB.setVisible(false);
								matValCB.setVisible(false);
								idTextField.setVisible(true);
								// Only "is between" (index 4) needs the second ID field and its
								// "and" label.
								if (idCondCB.getSelectedIndex() == 4) {
									andLabel.setVisible(true);
									idTextField2.setVisible(true);
								} else {
									andLabel.setVisible(false);
									idTextField2.setVisible(false);
								}
								nameTextField.setVisible(false);
								break;
							case 4:
								groupCondCB.setVisible(false);
								classCondCB.setVisible(true);
								idCondCB.setVisible(false);
								nameCondCB.setVisible(false);
								gsComboBox.setVisible(false);
								groupValCB.setVisible(false);
								propValCB.setVisible(false);
								matValCB.setVisible(true);
								idTextField.setVisible(false);
								andLabel.setVisible(false);
								idTextField2.setVisible(false);
								nameTextField.setVisible(false);
								break;
						}
						return;
					}
				});
				nntPnl.add(nounCB);
				// =============  groupCondCB =======================================
				groupCondCB.setFont(FontGlobals.dialog11);
				groupCondCB.addItem("is");
				groupCondCB.addItem("is not");
				groupCondCB.addItem("belongs to");
				groupCondCB.addItem("does not belong to");
				groupCondCB.setSelectedIndex(0);
				groupCondCB.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						if (groupCondCB.getSelectedIndex() < 2) {
							gsComboBox.setVisible(false);
							groupValCB.setVisible(true);
						} else {
							gsComboBox.setVisible(true);
							groupValCB.setVisible(false);
						}
						return;
					}
				});
				nntPnl.add(groupCondCB);
				// =============  classCondCB =======================================
				classCondCB.setVisible(false);
				classCondCB.setFont(FontGlobals.dialog11);
				classCondCB.addItem("is");
				classCondCB.addItem("is not");
				classCondCB.setSelectedIndex(0);
				nntPnl.add(classCondCB);
				// =============  idCondCB ==========================================
				idCondCB.setVisible(false);
				idCondCB.setFont(FontGlobals.dialog11);
				idCondCB.addItem("is");
				idCondCB.addItem("is not");
				idCondCB.addItem("is greater than");
				idCondCB.addItem("is less than");
				idCondCB.addItem("is between");
				idCondCB.setSelectedIndex(0);
				idCondCB.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						if (idCondCB.getSelectedIndex() == 4) {
							andLabel.setVisible(true);
							idTextField2.setVisible(true);
						} else {
							andLabel.setVisible(false);
							idTextField2.setVisible(false);
						}
						return;
					}
				});
				nntPnl.add(idCondCB);
				// =============  nameCondCB ========================================
				nameCondCB.setVisible(false);
				nameCondCB.setFont(FontGlobals.dialog11);
				nameCondCB.addItem("is");
				nameCondCB.addItem("is not");
				nameCondCB.addItem("contains");
				nameCondCB.addItem("starts with");
				nameCondCB.addItem("ends with");
				nameCondCB.setSelectedIndex(0);
				nntPnl.add(nameCondCB);
				cPanel.add(nntPnl, BorderLayout.NORTH);
				// =============  gsnamePanel =======================================
				JPanel gsnPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 5));
				gsComboBox.setVisible(false);
				gsComboBox.setFont(FontGlobals.dialog11);    
				gsComboBox.setMaximumRowCount(12);
				gsComboBox.setSelectedIndex(0);
				gsnPnl.add(gsComboBox);
				// =============  groupValCB ========================================
				groupValCB.setFont(FontGlobals.dialog11);    
				groupValCB.addItem("visible");
				groupValCB.addItem("hidden");
				groupValCB.addItem("empty");
				groupValCB.setSelectedIndex(0);
				gsnPnl.add(groupValCB);
				// =============  propValCB =========================================
				propValCB.setVisible(false);
				gsnPnl.add(propValCB.getValueComponent());
				// =============  matValCB ==========================================
				matValCB.setVisible(false);
				matValCB.setFont(FontGlobals.dialog11);    
				// The five labels map in order to the data codes 1, 2, 3, 6 and 7 in setCell and
				// getCell.
				matValCB.addItem("MAT1");
				matValCB.addItem("MAT2");
				matValCB.addItem("MAT3");
				matValCB.addItem("MAT8");
				matValCB.addItem("MAT9");
				matValCB.setSelectedIndex(0);
				gsnPnl.add(matValCB);
				// =============  idTextField =======================================
				idTextField.setVisible(false);
				idTextField.setFont(FontGlobals.dialog11);
				gsnPnl.add(idTextField);
				// =============  andLabel =========================================
				andLabel.setVisible(false);
				andLabel.setFont(FontGlobals.dialog11);
				andLabel.setText("and");
				gsnPnl.add(andLabel);
				// =============  idTextField2 ======================================
				idTextField2.setVisible(false);
				idTextField2.setFont(FontGlobals.dialog11);
				gsnPnl.add(idTextField2);
				// =============  nameTextField ======================================
				nameTextField.setVisible(false);
				nameTextField.setColumns(16);
				nameTextField.setFont(FontGlobals.dialog11);    
				gsnPnl.add(nameTextField);
            
				// =============  cPanel ================================================
				cPanel.add(gsnPnl, BorderLayout.SOUTH);
				add(cPanel, BorderLayout.WEST);
				// =============  removeBtn =============================================
				removeButton = new JButton();
				removeButton.setIcon(IconCache.getMinusIcon());
				removeButton.setToolTipText("Remove this condition");
				removeButton.setPreferredSize(new Dimension(20,20));
				// The panel is its own listener, so a press runs actionPerformed and removes the
				// row being edited.
				removeButton.addActionListener(this);
				JPanel c2Panel = new JPanel();
				c2Panel.add(removeButton);
				add(c2Panel, BorderLayout.EAST);
				// ===============  add separator ========================================
				add(new JSeparator(), BorderLayout.SOUTH);
            }
        
			public void actionPerformed(ActionEvent evt) {
				removeCondition();
			}
			
			/**
			 * Sets only selections and texts from the condition's codes. A code outside the listed
			 * ones leaves the matching widget as it was; for example condition 3 with noun 2
			 * leaves groupCondCB unchanged. idTextField2 is set only for condition 5.
			 */
			private void setCell(Object value, int index) {
				if (value instanceof Condition) {
					Condition cq = (Condition)value;
					switch (cq.noun) {
						case 1:
							nounCB.setSelectedIndex(0);
							if (cq.condition == 1) {
								groupCondCB.setSelectedIndex(2);
							} else 
							if (cq.condition == 2) {
								groupCondCB.setSelectedIndex(3);
							}
							// The data code is taken as an accessor index and the set at that
							// index is selected in the combo box.
							gsComboBox.setSelectedItem(groupSetAccessor.getItem(cq.data));
							break;
						case 2:
							nounCB.setSelectedIndex(0);
							if (cq.condition == 1) {
								groupCondCB.setSelectedIndex(0);
							} else
							if (cq.condition == 2) {
								groupCondCB.setSelectedIndex(1);
							}
							if (cq.data == 1) {
								groupValCB.setSelectedIndex(0);
							} else
							if (cq.data == 2) {
								groupValCB.setSelectedIndex(1);
							} else
							if (cq.data == 3) {
								groupValCB.setSelectedIndex(2);
							}
							break;
						case 4:
							nounCB.setSelectedIndex(2);
							if (cq.condition == 1) {
								classCondCB.setSelectedIndex(0);
							} else
							if (cq.condition == 2) {
								classCondCB.setSelectedIndex(1);
							}
							propValCB.setValue(cq.data);
							break;
						case 5:
						case 8:
							if (cq.noun == 5) {
								nounCB.setSelectedIndex(3);
							} else
							if (cq.noun == 8) {
								nounCB.setSelectedIndex(5);
							}
							if (cq.condition == 1) {
								idCondCB.setSelectedIndex(0);
							} else
							if (cq.condition == 2) {
								idCondCB.setSelectedIndex(1);
							} else
							if (cq.condition == 3) {
								idCondCB.setSelectedIndex(2);
							} else
							if (cq.condition == 4) {
								idCondCB.setSelectedIndex(3);
							} else
							if (cq.condition == 5) {
								idCondCB.setSelectedIndex(4);
								idTextField2.setText(String.valueOf(cq.data2));
							}
							idTextField.setText(String.valueOf(cq.data));
							break;
						case 6:
						case 9:
							if (cq.noun == 6) {
								nounCB.setSelectedIndex(1);
							} else
							if (cq.noun == 9) {
								nounCB.setSelectedIndex(6);
							}
							if (     cq.condition == 1
								  || cq.condition == 2 ) {
								if (cq.condition == 1) {
									nameCondCB.setSelectedIndex(0);
								} else 
								if (cq.condition == 2) {
									nameCondCB.setSelectedIndex(1);
								}
							} else
							if (cq.condition == 6) {
								nameCondCB.setSelectedIndex(2);
							} else
							if (cq.condition == 7) {
								nameCondCB.setSelectedIndex(3);
							} else
							if (cq.condition == 8) {
								nameCondCB.setSelectedIndex(4);
							}
							nameTextField.setText(cq.sdata);
							break;
						case 7:
							nounCB.setSelectedIndex(4);
							if (cq.condition == 1) {
								classCondCB.setSelectedIndex(0);
							} else
							if (cq.condition == 2) {
								classCondCB.setSelectedIndex(1);
							}
							if (cq.data == 1) {
								matValCB.setSelectedIndex(0);
							} else 
							if (cq.data == 2) {
								matValCB.setSelectedIndex(1);
							} else
							if (cq.data == 3) {
								matValCB.setSelectedIndex(2);
							} else
							if (cq.data == 6) {
								matValCB.setSelectedIndex(3);
							} else
							if (cq.data == 7) {
								matValCB.setSelectedIndex(4);
							}
							break;
					}
				}
				
			}

			/**
			 * Reverses setCell. For example, subject index 3 with "is between" and the texts "10"
			 * and "20" gives noun 5, condition 5, data 10 and data2 20; text that does not parse
			 * as an integer gives 0. Subject index 0 becomes noun 2 or noun 1 depending on the
			 * operator.
			 */
			public void getCell(Object value) {
				if (value instanceof Condition) {
					Condition cq = (Condition)value;
					int noun = nounCB.getSelectedIndex();
					switch (noun) {
						case 0: {
							int con = groupCondCB.getSelectedIndex();
							if (con < 2) {
								cq.noun = 2;
								if (con == 0) {
									cq.condition = 1;
								} else
								if (con == 1) {
									cq.condition = 2;
								}
								int idx = groupValCB.getSelectedIndex();
								if (idx == 0) {
									cq.data = 1;
								} else
								if (idx == 1) {
									cq.data = 2;
								} else
								if (idx == 2) {
									cq.data = 3;
								}
							} else {
								cq.noun = 1;
								if (con == 2) {
									cq.condition = 1;
								} else
								if (con == 3) {
									cq.condition = 2;
								}
								// The data code becomes the chosen set's index; with no GroupSet
								// selected, data keeps its previous value.
								Object   selGS = gsComboBox.getSelectedItem();
								if (selGS instanceof GroupSet) {
									cq.data = ((GroupSet)selGS).index;
								}
							}
						}	break;
						case 1:
						case 6: {
							if (noun == 1) {
								cq.noun = 6;
							} else 
							if (noun == 6) {
								cq.noun = 9;
							}
							int cidx = nameCondCB.getSelectedIndex();
							if (cidx == 0) {
								cq.condition = 1;
							} else 
							if (cidx == 1) {
								cq.condition = 2;
							} else
							if (cidx == 2) {
								cq.condition = 6;
							} else 
							if (cidx == 3) {
								cq.condition = 7;
							} else
							if (cidx == 4) {
								cq.condition = 8;
							}			
							cq.sdata = nameTextField.getText();
							}	break;
						case 2: {
							cq.noun = 4;
							int cidx = classCondCB.getSelectedIndex();
							if (cidx == 0) {
								cq.condition = 1;
							} else
							if (cidx == 1) {
								cq.condition = 2;
							}
							cq.data  = propValCB.getValue();
							}	break;
						case 3:
						case 5: {
							if (noun == 3) {
								cq.noun = 5;
							} else 
							if (noun == 5) {
								cq.noun = 8;
							}
							int vidx = idCondCB.getSelectedIndex();
							if (vidx == 0) {
								cq.condition = 1;
							} else 
							if (vidx == 1) {
								cq.condition = 2;
							} else
							if (vidx == 2) {
								cq.condition = 3;
							} else 
							if (vidx == 3) {
								cq.condition = 4;
							} else
							if (vidx == 4) {
								cq.condition = 5;
								// data2 is parsed only for "is between"; other operators leave
								// data2 as it was.
								try {
									cq.data2 = Integer.parseInt(idTextField2.getText());
								} catch (NumberFormatException ex) {
									cq.data2 = 0;
								}
							}			
							try {
								cq.data = Integer.parseInt(idTextField.getText());
							} catch (NumberFormatException ex) {
								cq.data = 0;
							}
							}	break;
						case 4: {
							cq.noun = 7;
							int cidx = classCondCB.getSelectedIndex();
							if (cidx == 0) {
								cq.condition = 1;
							} else
							if (cidx == 1) {
								cq.condition = 2;
							}
							int idx = matValCB.getSelectedIndex();
							if (idx == 0) {
								cq.data = 1;
							} else 
							if (idx == 1) {
								cq.data = 2;
							} else
							if (idx == 2) {
								cq.data = 3;
							} else
							if (idx == 3) {
								cq.data = 6;
							} else
							if (idx == 4) {
								cq.data = 7;
							}
							}	break;
					}
				}
			}

			 /**
			  * Passes the editor to the trail's editCondition, which copies its value into the
			  * model row being edited.
			  */
			 public void editCell(EditListCellEditor cellEditor) {
				  editCondition(cellEditor);
			 }

			 /**
			  * Refreshes the set combo box so sets added or deleted since the panel was built show
			  * up.
			  */
			 public void listUpdated() {
				 ((FilteredStateListModel)gsComboBox.getModel()).listUpdated();			 }             

			 public void prepareCell(EditList list, Object value, int index, boolean isSelected) {
				 setCell(value, index + 1);
				 // The remove button is enabled only while the list has more than one row.
				 removeButton.setEnabled(editListModel.size() > 1);
			     if (isSelected) {
					 setBackground(list.getSelectionBackground());
				 } else {
				     setBackground(list.getBackground());
				 }
			 }   

			 public Component getCellComponent() {
			     return this;
			 }                

			 /**
			  * The same panel serves every row, so prepareCell sets the selections and the
			  * background each time before the panel is returned.
			  */
			 public Component getRendererComponent(EditList list, Object value, int index,
							   boolean isSelected) {
                 prepareCell(list, value, index, isSelected);
			    return getCellComponent();
			}
		}

		/**
		 * First page: name text field on top and the fixed/smart choice below.
		 */
		private class Page0 extends AbstractTrailPage {
    
			public Page0() {
    			super(new BorderLayout());
    
    			setBorder(BorderFactory.createEmptyBorder (5,5,5,5));
    			add (namePanel, BorderLayout.NORTH);
    
    			JPanel westPanel = new JPanel(new BorderLayout());
    			westPanel.add(page0Panel,  BorderLayout.NORTH);
    
    			add (westPanel, BorderLayout.CENTER);
            }
    
            public void willShow() {
                super.willShow();
                setBackEnabled(false);
                setNextEnabled(true);
                setFinishEnabled(false);
                // Selecting the name text means typing replaces the proposed name;
                // JTextComponent.select clamps the end to the text length.
                nameTextField.select(0,32);
                nameTextField.requestFocus();
            }
    
            public void leaving(int direction) {
                // Leaving goes to page 1 for a fixed set and page 2 for a smart set. Back is
                // disabled on this page, so leaving is always forward.
                if (jRadioButton1.isSelected()) { gotoPage(1/*selectionPage*/);  }
                else                            { gotoPage(2/*editListPage*/);   }
            }
        }
    
        private class Page1 extends AbstractTrailPage {
    		public Page1() {
    			super(new BorderLayout());
    			
    			add( groupSelectPanel, BorderLayout.CENTER);
    		}
    
            // ### START PAGE METHODS ###
            public void willShow() {
    			 // Next is disabled because this is the last page of the fixed path; Finish starts
    			 // enabled only when groups are already selected, and selectionMaybeChanged keeps
    			 // it updated.
    			 groupSelectPanel.willShow();
                setBackEnabled(true);
                setNextEnabled(false);
                setFinishEnabled(Model.getGroupSelectCount() > 0);
            }
    
            public void leaving(int direction) {  }
            // ### END PAGE METHODS ###
        }
    
        private class Page2 extends AbstractTrailPage {
    		public Page2() {
    			super(new BorderLayout());
    			add(page2Panel, BorderLayout.CENTER);
    		}
    
            // ### START PAGE METHODS ###
            public void willShow() {
                // Both condition panels are refreshed so their set combo boxes match the current
                // sets; Finish is always enabled here.
                super.willShow();
                editList.getEditor().listUpdated();
                editList.getRenderer().listUpdated();
                setBackEnabled(true);
                setNextEnabled(false);
                setFinishEnabled(true);
            }
    
            public void leaving(int direction) {
                // Going back jumps straight to page 0, skipping page 1, which belongs only to the
                // fixed path.
                if (direction < 0)  gotoPage(0/*namePage*/);
            }
            // ### END PAGE METHODS ###
        }
	}   // end GroupSetTrail
}
