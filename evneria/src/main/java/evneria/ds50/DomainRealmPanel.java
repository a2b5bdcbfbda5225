/*
 * Swing module panel that lists interior domains and runs step-by-step trails to create, edit,
 * regroup, recalculate or subdivide them. The outer panel switches CardLayout cards between the
 * main selection panel and two trails, each built on first use. DomainTrail keeps its working
 * state in fields (dclass, elem, gset, selectedIndex, editType, multiple). starting() fills that
 * state from the first highlighted domain, or sets up a new one, and finished() writes it back
 * through the Model accessors. Each page reads and updates that shared state, and a page's
 * leaving() can redirect paging with gotoPage. The outer buffers domainq, elemq, edata and setq
 * are reused by finished() and are also handed to NewDomainTrail.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.BooleanValue;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IntValue;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.Canvas;
import evneria.ds10.DomainAccessor;
import evneria.ds10.ElementAccessor;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds20.Phantom;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.Grid;
import evneria.ds21.GridSelectPanel;
import evneria.ds21.GroupSelectPanel;
import evneria.ds21.OrderedGridChoosePanel;
import evneria.ds21.Set;

/**
 * <p>Title: DomainRealmPanel</p>
 * <p>Description: Module for interior domains.
 * There are sub-panels or trails to select domains,
 * edit groups, select interior grids and split domains,
 * and to add new domains.</p>
 */

public class DomainRealmPanel extends AbstractRealmPanel {

	//. Owner notified of selection changes
	private SelectorOwner owner;

	//. Panel to make new domains
  private final String NEWDOMAINTRAIL  = "newDomainTrail";
  /**
   * Null until the first startNewDomainTrail call, which builds it and adds it as a card under
   * NEWDOMAINTRAIL.
   */
  private NewDomainTrail newDomainTrail = null;

	//. Panel to edit or split domains
  private final String DOMAINTRAIL  = "domainTrail";
  /**
   * Null until the first startDomainTrail call, which builds it and adds it as the DOMAINTRAIL
   * card.
   */
  private DomainTrail domainTrail = null;

	//. Interface to the database
	private final DomainAccessor domainAccessor;

	//. Data that we use to communicate.
	private Domain domainq;
	/**
	 * Scratch element record filled by DomainTrail.finished() before it is added or modified; the
	 * same instance is passed to NewDomainTrail. DomainTrail.starting() declares a local with this
	 * name, so that method does not touch this field.
	 */
	private Element elemq;
	/**
	 * Element data buffer; finished() copies control grid indices into its ival array, and
	 * prepareForPage0() loads it from the element being edited.
	 */
	private ElementData edata;
	/**
	 * Set record used whenever finished() has to create a new grid set.
	 */
	private Set setq;

  /**
   * The buffers are created before addMainPanel, so they already exist when either trail is built
   * later and receives them.
   */
  public DomainRealmPanel(SelectorOwner owner, ResourceBundle resourceBundle) {
		this.owner = owner;
		domainAccessor = Model.getDomainAccessor();
		domainq = new Domain();
		elemq = new Element();
		edata = new ElementData();
		setq = new Set();
		addMainPanel(new MainPanel());
  }

	/**
	 * makingNew is set before start() because DomainTrail.starting() reads it to choose between
	 * loading the highlighted domain and preparing a new one.
	 */
	public void startDomainTrail(boolean making) {
		if(domainTrail == null) {
			domainTrail = new DomainTrail(this);
			add(domainTrail, DOMAINTRAIL);
		}
		CardLayout cl = (CardLayout)(getLayout());
		cl.show(this, DOMAINTRAIL);
		makingNew = making;
		domainTrail.start();
	}

	/**
	 * Builds the new-domain trail once, giving it the owner and the shared buffers, then shows its
	 * card and starts it; makingNew is not changed here.
	 */
	public void startNewDomainTrail(boolean making) {
		if(newDomainTrail == null) {
			newDomainTrail = new NewDomainTrail(
				this, owner, domainq, elemq, edata, setq);
			add(newDomainTrail, NEWDOMAINTRAIL);
		}
		CardLayout cl = (CardLayout)(getLayout());
		cl.show(this, NEWDOMAINTRAIL);
		newDomainTrail.start();
	}

	/**
	 * Either trail may still be null if it was never opened; only a visible trail is cancelled, so
	 * a hidden one is left alone.
	 */
	public void cancelTrail() {
		if(domainTrail != null && domainTrail.isVisible()) {
			domainTrail.pushCancel();
		}
    if(newDomainTrail != null && newDomainTrail.isVisible()) {
      newDomainTrail.pushCancel();
    }
	}

	/**
	 * Whether DomainTrail makes a new Domain instead of
	 * editing the selected one.
	 */
	private boolean makingNew = false;

  /**
   * MainPanel
   */
  private class MainPanel extends ModulePanel implements ListSelectorOwner {

    //. Panels
    DomainSelectPanel domainSelectPanel;

    public MainPanel() {
      super(new BorderLayout());
      initComponents();
			// The select panel gets this MainPanel as its owner, so its selection events come back
			// to selectionDone, selectionMaybeChanged and selectionDoubleClicked below.
			domainSelectPanel = new DomainSelectPanel(this, editItemText());
			add(domainSelectPanel, BorderLayout.CENTER);
    }

    private void initComponents() {
    }

    /**
     * What we are deleting and the name we call the trail.
     * @return name of this type of element
     */
    public String editItemText() {
      return "Domain";
    }

    /**
     * Can we delete selected element?
     * @return true if we can
     */
    public boolean canDelete() {
			// True as soon as Model reports at least one selected domain.
			return Model.getDomainSelectCount() > 0;
    }

    /**
     * Delete the selected element.
     */
    public void delete() {
      // Deletes every highlighted domain; the Model's selection count decides whether the row
      // index is kept afterwards.
      if(!canDelete()) {
        return;
      }
      // The count is read once, before any deletion, and the loop then tests each index below it
      // for a highlight.
      int count = domainAccessor.getCount();
      int index = domainSelectPanel.getSelectedIndex();
      // With several domains selected, -1 is passed to setSelectedIndex afterwards. With a single
      // domain, its previous row is reapplied: deleting the only selected row 3 ends with
      // setSelectedIndex(3).
      if(Model.getDomainSelectCount() > 1) {
        // All deleteItem calls sit between undoOpen and undoClose, with a label that depends on
        // how many domains are selected.
        Model.undoOpen("Delete Domains");
        index = -1;
      } else {
        Model.undoOpen("Delete Domain");
      }
      for(int i = 0; i < count; i += 1) {
        if(domainAccessor.getHilite(i)) {
          domainAccessor.deleteItem(i);
        }
      }
      Model.undoClose();
      // willShow refreshes the list and the menu state before the saved index is applied and the
      // owner is told again.
      willShow();
      domainSelectPanel.setSelectedIndex(index);
      selectionMaybeChanged();
    }

    /**
     * Start creating a new Domain.
     */
    public void newItem() {
			// The argument is not read by startNewDomainTrail; the new-domain trail does its own
			// setup.
			startNewDomainTrail(true);
    }

    /**
     * Can we edit selected domain?
     * @return true if we can
     */
    public boolean canEditItem() {
			return Model.getDomainSelectCount() > 0;
    }

    /**
     * Call trail to edit selected Domain.
     */
    public void editItem() {
      if(!canEditItem()) {
        return;
      }
      // Passing false makes the trail load the first highlighted domain instead of starting a
      // blank one.
      startDomainTrail(false);
    }

    /**
     * Panel becomes visible. Set selection and time to refresh.
     */
    public void willShow() {
      domainSelectPanel.willShow();
      selectionMaybeChanged();
    }

    /**
     * Enable or disable edit buttons.
     */
    private void setButtonsEnabled() {
      // The third and sixth flags follow canEditItem and canDelete; the second is always true and
      // the fourth and fifth always false.
      MainWindow.setEditMenuItemsEnabled(editItemText(), true, canEditItem(), false, false, canDelete());
    }

    /**
     * Selection done in domain panel -- pass it to the owner.
     */
    public void selectionDone() {
      owner.selectionDone();
    }

    /**
     * Selection may have changed.
     * Set the menu button and notify the owner.
     */
    public void selectionMaybeChanged() {
      setButtonsEnabled();
      owner.selectionMaybeChanged();
    }

    /**
     * Double click - initiate edit.
     */
    public void selectionDoubleClicked() {
			// Unlike editItem, a double click starts the edit trail without checking canEditItem
			// first.
			startDomainTrail(false);
    }

  }

  /**
	 * DomainTrail -- trail to edit or split domain
   */
	private class DomainTrail
		extends AbstractTrail implements SelectorOwner, ActionListener {

		/**
		 * initComponents builds every component and all seven pages, so the trail can be started
		 * only after construction.
		 */
		public DomainTrail(AbstractRealmPanel realmPanel) {
			super(realmPanel);
      initComponents();
		}

		/**
		 * Radio button pushed -- force an event to
		 * adjust "next" button.
		 */
    public void actionPerformed(ActionEvent ae) {
      // Attached to the Page4 radio buttons (p4rb1, p4rb2); calling willShow refreshes the buttons
      // after the chosen operation changes.
      willShow();
    }

		/**
		 * Reorder grids selection is done -- go on if enough.
		 */
		public void selectionDone() {
			// Enough grids means the ordered list holds at least as many entries as
			// getNumControlGrids returns for the current dclass; with fewer, it only beeps.
			if(orderedGridChoosePanel.getListSize()
				>= Domain.getNumControlGrids(dclass)) {
				pushNext();
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		}

		/**
		 * Reorder grids selection changed - set various buttons.
		 */
		public void selectionMaybeChanged() {
			// Besides updating Next and Finish, it redraws the phantom preview from the current
			// ordered grid list.
			setNextEnabled(orderedGridChoosePanel.getListSize()
				>= Domain.getNumControlGrids(dclass));
			setCanFinish();
			Domain.drawPhantomDomain(orderedGridChoosePanel, dclass);
		}

		/**
		 * Only a single-domain edit called beginEditItem in starting(), so only that case is
		 * cancelled. A subdivide edit also created a phantom on Page5, which is removed with the
		 * same deleteItem(-1) call Page5 makes.
		 */
		protected void canceled() {
			if(!makingNew && !multiple) {
				domainAccessor.cancelEditItem(selectedIndex);
				if(editType == EDIT_SUBDIVIDE) {
					Model.getPhantomAccessor().deleteItem(-1);
				}
			}
			// The vector clear and the owner notification run on every cancel, including new and
			// multiple trails.
			Model.vectorClear();
			owner.selectionMaybeChanged();
		}

		/**
		 * Three exits: a multiple selection (regroup or recalculate), a single subdivide, or a
		 * simple edit or creation of one domain.
		 */
		protected void finished() {
			if(multiple) {
				if(editType == EDIT_GROUP) {
					// With several domains, only the first selected group is applied through
					// modifyDomainSelection.
					Model.modifyDomainSelection(9, Model.getSelectedGroups()[0]);
				} else if(editType == EDIT_RIGS) {
					// Each highlighted domain has its interior grids recalculated with the one
					// radius entered on Page4.
					float radius = mpickRadius.getValue();
					int count = domainAccessor.getCount();
					for(int i = 0; i < count; i += 1) {
						if(domainAccessor.getHilite(i)) {
							domainAccessor.recalculateInteriorGrids(i, radius);
						}
					}
				}
				owner.selectionMaybeChanged();
				return;
			}
			// The comment and the first selected group are read once and used by both the
			// subdivide and the simple path.
			String comment = annoPanel.getText();
			int dgroup = Model.getSelectedGroups()[0];
			if(!makingNew && editType == EDIT_SUBDIVIDE) {
				// Closes the edit begun in starting() before the original domain is meshed and
				// deleted.
				domainAccessor.endEditItem(selectedIndex);
       	//. Finish the edit
				setDivisions();
				// rcntl carries the phantom radius in slot 0 and the merge tolerance in slot 1
				// into meshDomains.
				rcntl[0] = phantomRadius.getValue();
				rcntl[1] = phantomTol.getValue();
				// Read before meshing; the loop below updates indices from this value up to the
				// count left after meshing and deletion.
				int nextDomain = domainAccessor.getCount();
				// Meshing and deleting the original domain form one undo block.
				Model.undoOpen("Subdivide Domain");
				Model.getGroupAccessor().meshDomains(dgroup, icntl, rcntl);
				domainAccessor.deleteItem(selectedIndex);
				Model.undoClose();
				//. Set each of the new Domains to have the current name & comment
				int count = domainAccessor.getCount();
				// Each domain in that range gets the trail's name and comment; annotated is true
				// only for a non-empty comment.
				for(int i = nextDomain; i < count; i += 1) {
					Domain dq = domainAccessor.getDomain(i);
					dq.name = nameTextField.getText();
					dq.annotated = comment.length() > 0;
					domainAccessor.modifyItem(i, dq, comment);
				}
				owner.selectionMaybeChanged();
				return;
			}
			//. Simple edit
			ElementAccessor elementAccessor = Model.getElementAccessor();
			// Simple path: the element takes the first selected group, and the switch below sets
			// its class from the domain type.
			elemq.group = dgroup;
			//. Element class for each domain type
			switch(dclass) {
				// Each type 1 to 10 maps to 10000 plus the type; for example Hexa (dclass 7) gives
				// 10007. Any other value leaves eclass as it was in the shared buffer.
				case 1: elemq.eclass = 10001; break;
				case 2: elemq.eclass = 10002; break;
				case 3: elemq.eclass = 10003; break;
				case 4: elemq.eclass = 10004; break;
				case 5: elemq.eclass = 10005; break;
				case 6: elemq.eclass = 10006; break;
				case 7: elemq.eclass = 10007; break;
				case 8: elemq.eclass = 10008; break;
				case 9: elemq.eclass = 10009; break;
				case 10: elemq.eclass = 10010; break;
			}
			// Grid indices are copied in list order into ival; for a single domain, setCanFinish
			// enables Finish only once the list holds at least this many.
			int ngrids = Domain.getNumControlGrids(dclass);
			for(int i = 0; i < ngrids; i += 1) {
				edata.ival[i] = orderedGridChoosePanel.getListAt(i);
			}
			SetAccessor setAccessor = Model.getSetAccessor();
			setq.sclass = 6;
			domainq.dclass = dclass;
			domainq.name = nameTextField.getText();
			domainq.annotated = comment.length() > 0;
			// Creation path: each count is read just before its addItem, so elem and gset hold the
			// index an appended record would take.
			if(makingNew) {
				Model.undoOpen("New Domain");
				domainq.elem = elementAccessor.getCount();
				elementAccessor.addItem(elemq);
				elementAccessor.setElementData(domainq.elem, edata);
				domainq.gset = setAccessor.getCount();
				setAccessor.addItem(setq, "");
				Model.modifyGridSelection(8, domainq.gset);
				domainAccessor.addItem(domainq, comment);
				Model.undoClose();
			} else {
				// Edit path: the element index from starting() is reused, and a gset of -1 means
				// the domain had no grid set yet, so a new one is added.
				domainAccessor.endEditItem(selectedIndex);
				Model.modifyDomainSelection(9, dgroup);
				domainq.elem = elem;
				//. May have grids selected before and now
				if(gset > -1) {
					domainq.gset = gset;
				} else {
					domainq.gset = setAccessor.getCount();
					setAccessor.addItem(setq, "");
				}
				elementAccessor.modifyItem(domainq.elem, elemq);
				elementAccessor.setElementData(domainq.elem, edata);
				Model.modifyGridSelection(8, domainq.gset);
				domainAccessor.modifyItem(selectedIndex, domainq, comment);
			}
			// Clears the Model vector and notifies the owner after both the create and the edit
			// path.
			Model.vectorClear();
			owner.selectionMaybeChanged();
		}

		/**
		 * Index of the first highlighted domain, found in starting(); stays -1 until then.
		 */
		private int selectedIndex = -1;
		/**
		 * True when more than one domain was selected at start; this sends the trail to Page4 and
		 * skips beginEditItem.
		 */
		private boolean multiple;

		private final static int EDIT_GROUP = 1;
		private final static int EDIT_RIGS = 2;
		private final static int EDIT_SUBDIVIDE = 3;

		/**
		 * Set from the Page4 or Page5 radio buttons; starting() resets it to EDIT_GROUP for a
		 * single-domain edit.
		 */
		private int editType = EDIT_GROUP;

		/**
		 * dclass runs from 1 to 10 in the order of jRadioButton1 to jRadioButton10; elem and gset
		 * come from the edited domain; startPage is the first page shown.
		 */
		private int dclass, elem, gset, startPage;
		private String name;
		/**
		 * Slot 0 holds dclass and slots 1 onward the control grid indices written by the pick
		 * button, so nine slots fit a class and eight grids.
		 */
		private int[] icntl = new int[9];
		/**
		 * Slot 0 is a radius (pick or phantom) and slot 1 the merge tolerance, which only the
		 * subdivide path sets.
		 */
		private float[] rcntl = new float[2];

		/**
		 * Prepares fields and the start page, then opens that page; makingNew must already be set
		 * by the caller.
		 */
		protected void starting() {
			String comment = "";
			//. Prepare display based on what we are editing.
			if(!makingNew) {
				// The first highlighted domain supplies name, comment, type, element and grid set,
				// even when several are highlighted.
				selectedIndex = -1;
				int count = domainAccessor.getCount();
				for(int i = 0; i < count; i += 1) {
					if(domainAccessor.getHilite(i)) {
						selectedIndex = i;
						break;
					}
				}
				Domain dq = domainAccessor.getDomain(selectedIndex);
				name = dq.name;
				if(dq.annotated) {
					comment = domainAccessor.getAnnotation(selectedIndex);
				}
				dclass = dq.dclass;
				elem = dq.elem;
				gset = dq.gset;
				//. Pick up Domain group
				Element elemq = Model.getElementAccessor().getElement(elem);
				// Group selection is reset and then set to the group of the domain's element, so
				// Page1 opens with that group selected.
				Model.modifyGroupSelection(0, 0);
				Model.modifyGroupSelection(3, elemq.group);
				// Several domains skip the per-domain edit and start at Page4 to choose an
				// operation.
				if(Model.getDomainSelectCount() > 1) {
					multiple = true;
					startPage = 4;	//. What to edit
				} else {
					multiple = false;
					domainAccessor.beginEditItem(selectedIndex);
					//. See what type it is
					editType = EDIT_GROUP;
					// Types 3, 4, 6 and 7 (Tria, Quad, Penta, Hexa) start at Page5, which also
					// offers subdivision; the others go straight to Page0. Any value outside 1 to
					// 9 selects the tenth button.
					if(dclass == 1) {
						jRadioButton1.setSelected(true);
						startPage = 0;
					} else if(dclass == 2) {
						jRadioButton2.setSelected(true);
						startPage = 0;
					} else if(dclass == 3) {
						jRadioButton3.setSelected(true);
						startPage = 5;
					} else if(dclass == 4) {
						jRadioButton4.setSelected(true);
						startPage = 5;
					} else if(dclass == 5) {
						jRadioButton5.setSelected(true);
						startPage = 0;
					} else if(dclass == 6) {
						jRadioButton6.setSelected(true);
						startPage = 5;
					} else if(dclass == 7) {
						jRadioButton7.setSelected(true);
						startPage = 5;
					} else if(dclass == 8) {
						jRadioButton8.setSelected(true);
						startPage = 0;
					} else if(dclass == 9) {
						jRadioButton9.setSelected(true);
						startPage = 0;
					} else {
						jRadioButton10.setSelected(true);
						startPage = 0;
					}
					// Page0 needs the control grids loaded now; on the Page5 route they are loaded
					// only when the user picks the first option.
					if(startPage == 0) {
						prepareForPage0();
					}
				}
			} else {
				//. Adding Domains
				int nextIndex = domainAccessor.getCount() + 1;
				name = "Domain "+nextIndex;
				if(jRadioButton1.isSelected()) {
					dclass = 1;
				} else if(jRadioButton2.isSelected()) {
					dclass = 2;
				} else if(jRadioButton3.isSelected()) {
					dclass = 3;
				} else if(jRadioButton4.isSelected()) {
					dclass = 4;
				} else if(jRadioButton5.isSelected()) {
					dclass = 5;
				} else if(jRadioButton6.isSelected()) {
					dclass = 6;
				} else if(jRadioButton7.isSelected()) {
					dclass = 7;
				} else if(jRadioButton8.isSelected()) {
					dclass = 8;
				} else if(jRadioButton9.isSelected()) {
					dclass = 9;
				} else {
					dclass = 10;
				}
				multiple = false;
				startPage = 0;
				orderedGridChoosePanel.clear();
			}
			// Runs on every path, so a multiple edit shows the first highlighted domain's name and
			// comment.
			nameTextField.setText(name);
      annoPanel.setText(comment);
			gotoPage(startPage);
		}

		/**
		 * Load the control grids and grid set selection of the
		 * domain being edited.
		 */
		private void prepareForPage0() {
			ElementAccessor elementAccessor = Model.getElementAccessor();
			GridAccessor gridAccessor = Model.getGridAccessor();
			elementAccessor.getElementData(elem, edata);
			orderedGridChoosePanel.clear();
			int ngrids = Domain.getNumControlGrids(dclass);
			for(int i = 0; i < ngrids; i += 1) {
				int index = edata.ival[i];
				Grid grid = gridAccessor.getGrid(index);
				orderedGridChoosePanel.appendList(grid.userID, index);
			}
			if(gset > -1) {
				Model.modifyGridSelection(7, gset);
			} else {
				Model.modifyGridSelection(0, 0);
			}
			Domain.drawPhantomDomain(orderedGridChoosePanel, dclass);
		}

		/**
		 * Clamps each count to at least 1, uses the absolute bias, and forces the bias to 1 along
		 * any direction with fewer than 2 divisions. A true bias type negates the value: lx 4,
		 * bias -1.5 and type true give -1.5, while the defaults (1 division, type true) give -1.0.
		 */
		private void setDivisions() {
			int lx = xDivisions.getValue();
			if(lx < 1) lx = 1;
			int ly = yDivisions.getValue();
			if(ly < 1) ly = 1;
			int lz = zDivisions.getValue();
			if(lz < 1) lz = 1;
			float xBiasVal = Math.abs(xBias.getValue());
			float yBiasVal = Math.abs(yBias.getValue());
			float zBiasVal = Math.abs(zBias.getValue());
			if(lx < 2) xBiasVal = 1.0f;
			if(ly < 2) yBiasVal = 1.0f;
			if(lz < 2) zBiasVal = 1.0f;
			float xsign = xBiasType.getValue()? -1.0f: 1.0f;
			float ysign = yBiasType.getValue()? -1.0f: 1.0f;
			float zsign = zBiasType.getValue()? -1.0f: 1.0f;
			// Phantom 0 is the one Page5 builds from the selected domain.
			Model.getPhantomAccessor().setDivisions(
				0, lx, ly, lz,
				xBiasVal*xsign,
				yBiasVal*ysign,
				zBiasVal*zsign);
		}

		/**
		 * Checks in order: exactly one group, that group's pclass equals 1005, and for a single
		 * domain enough control grids. Both group failures show the same message.
		 */
		private void setCanFinish() {
			if(Model.getGroupSelectCount() != 1) {
				setFinishEnabled(false, "Need to select one domain group");
				return;
			} 
			if(Model.getGroupAccessor().getGroup(Model.getSelectedGroups()[0]).pclass != 1005) {
				setFinishEnabled(false, "Need to select one domain group");
				return;
			}
			if(!multiple) {
				if(orderedGridChoosePanel.getListSize()
					< Domain.getNumControlGrids(dclass)) {
					setFinishEnabled(false, "Need more control grids");
					return;
				}
			}
			setFinishEnabled(true);
		}

		//////////////////////////////////////////////////////////////
		//. GUI management

		private class Page0 extends AbstractTrailPage {

			public Page0() {
				super(new AnnoBorderLayout());
      	setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				add(namePanel, BorderLayout.NORTH);
				add(annoPanel, BorderLayout.SOUTH);
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(page0Panel, BorderLayout.NORTH);
				add(panel, BorderLayout.CENTER);
			}

			/**
			 * previousPage below 0 is taken as first entry, and only then is the name selected and
			 * focused.
			 */
			public void willShow() {
				super.willShow();
				setBackEnabled(false);
				setNextEnabled(true);
				setCanFinish();
				if(previousPage < 0) {
					nameTextField.selectAll();
					nameTextField.requestFocus();
				}
			}

			/**
			 * Reads the type radio buttons into dclass whichever way the user pages, so later
			 * pages use the chosen type.
			 */
			public void leaving(int pagingDirection) {
				if(jRadioButton1.isSelected()) {
					dclass = 1;
				} else if(jRadioButton2.isSelected()) {
					dclass = 2;
				} else if(jRadioButton3.isSelected()) {
					dclass = 3;
				} else if(jRadioButton4.isSelected()) {
					dclass = 4;
				} else if(jRadioButton5.isSelected()) {
					dclass = 5;
				} else if(jRadioButton6.isSelected()) {
					dclass = 6;
				} else if(jRadioButton7.isSelected()) {
					dclass = 7;
				} else if(jRadioButton8.isSelected()) {
					dclass = 8;
				} else if(jRadioButton9.isSelected()) {
					dclass = 9;
				} else {
					dclass = 10;
				}
			}
		}

		private class Page1 extends AbstractTrailPage implements SelectorOwner {

			private final GroupSelectPanel groupSelectPanel;

			public Page1() {
				super(new BorderLayout());
      	setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				// Group selection events from this panel come back to this page's selectionDone
				// and selectionMaybeChanged.
				groupSelectPanel = new GroupSelectPanel(this, -19);
				add(groupSelectPanel, BorderLayout.CENTER);
			}

			public void willShow() {
				groupSelectPanel.willShow();
				setBackEnabled(true);
				// Next is only for a single domain with exactly one group; a multiple regroup
				// finishes here instead.
				setNextEnabled(! multiple
					&& Model.getGroupSelectCount() == 1);
				setCanFinish();
			}

			/**
			 * "Next" button pushed, and can go to next page.
			 */
			public void selectionDone() {
				if(multiple || Model.getGroupSelectCount() != 1) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				pushNext();
			}

			/**
			 * Group selection may have changed - update buttons
			 * and notify the owner.
			 */
			public void selectionMaybeChanged() {
				setNextEnabled(! multiple
					&& Model.getGroupSelectCount() == 1);
				setCanFinish();
				owner.selectionMaybeChanged();
			}

			public void leaving(int pagingDirection) {
				// A multiple regroup arrived here from Page4, so Back returns there instead of to
				// Page0.
				if(pagingDirection < 0 && multiple) {
					gotoPage(4);
				}
			}
		}

		private class Page2 extends AbstractTrailPage {

			public Page2() {
				super(new BorderLayout());
      	setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				add(orderedGridChoosePanel, BorderLayout.CENTER);
			}

			/**
			 * Next is enabled once the ordered list holds at least the control grid count for
			 * dclass.
			 */
			public void willShow() {
				orderedGridChoosePanel.willShow();
				setBackEnabled(true);
				setNextEnabled(orderedGridChoosePanel.getListSize()
					>= Domain.getNumControlGrids(dclass));
				setCanFinish();
			}

			public void leaving(int pagingDirection) {
			}

		}

		private class Page3 extends AbstractTrailPage implements SelectorOwner {

			private final GridSelectPanel gridSelectPanel;

			public Page3() {
				super(new BorderLayout());
      	setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				gridSelectPanel = new GridSelectPanel(this);
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(page3Panel, BorderLayout.NORTH);
				gridSelectPanel.add(panel, BorderLayout.CENTER);
				add(gridSelectPanel, BorderLayout.CENTER);
			}

			/**
			 * Panel becoming visible -- set up selection and buttons.
			 */
			public void willShow() {
				// Next stays disabled because this is the last page of the edit path; only Finish
				// continues.
				gridSelectPanel.willShow();
				setBackEnabled(true);
				setNextEnabled(false);
				setCanFinish();
			}

			/**
			 * Calling this means the "next" button was pushed -- that
			 * should not happen as we cannot continue from this page.
			 */
			public void selectionDone() {
			}

			/**
			 * Grid selection changed - set various buttons.
			 */
			public void selectionMaybeChanged() {
				setCanFinish();
				owner.selectionMaybeChanged();
			}

			public void leaving(int pagingDirection) {
			}

		}

		private class Page4 extends AbstractTrailPage {

			public Page4() {
				super(new BorderLayout());
      	setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				add(page4Panel, BorderLayout.NORTH);
			}

			public void willShow() {
				super.willShow();
				// The radio buttons decide editType each time the page shows; the radius field
				// appears only for recalculation.
				if(p4rb1.isSelected()) {
					editType = EDIT_GROUP;
				} else if(p4rb2.isSelected()) {
					editType = EDIT_RIGS;
				}
				mpickRadius.setVisible(editType == EDIT_RIGS);
				setBackEnabled(false);
				setNextEnabled(editType == EDIT_GROUP);
				setFinishEnabled(editType == EDIT_RIGS);
			}

			public void leaving(int pagingDirection) {
				// Going forward with EDIT_GROUP jumps to Page1 to choose the new group.
				if(pagingDirection > 0) {
					if(editType == EDIT_GROUP) {
						//. Go to page 1
						gotoPage(1);
					}
				}
			}

		}

		private class Page5 extends AbstractTrailPage {

			public Page5() {
				super(new BorderLayout());
      	setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				add(page5Panel, BorderLayout.NORTH);
			}

			public void willShow() {
				super.willShow();
				setBackEnabled(false);
				setNextEnabled(true);
				setFinishEnabled(false);
			}

			public void leaving(int pagingDirection) {
				// The first option loads the grids and goes to Page0. Subdivide replaces the
				// phantom with one built from the domain and shows the division and bias fields
				// for its dimensions. Bits 1, 2 and 4 of biasable enable the x, y and z bias:
				// dimension 2 with biasable 1 shows the x and y counts but only the x bias.
				if(pagingDirection > 0) {		//. Next (or finish)
					if(p5rb1.isSelected()) {
						editType = EDIT_GROUP;
						prepareForPage0();
						gotoPage(0);
					} else if(p5rb2.isSelected()) {
						editType = EDIT_SUBDIVIDE;
						Model.getPhantomAccessor().deleteItem(-1);
						Model.getPhantomAccessor().addItemFromDomain(selectedIndex);
						//. We assume only one phantom
						Phantom ph = Model.getPhantomAccessor().getPhantom(0);
						int dimension = Element.drawClassSplitDimension(ph.drawClass);
						int biasable = Element.drawClassSplitBiasable(ph.drawClass);
						xDivisions.setVisible(dimension > 0);
						yDivisions.setVisible(dimension > 1);
						zDivisions.setVisible(dimension > 2);
						xBias.setVisible((dimension > 0) && ((biasable&1) != 0));
						yBias.setVisible((dimension > 1) && ((biasable&2) != 0));
						zBias.setVisible((dimension > 2) && ((biasable&4) != 0));
						xBiasType.setVisible((dimension > 0) && ((biasable&1) != 0));
						yBiasType.setVisible((dimension > 1) && ((biasable&2) != 0));
						zBiasType.setVisible((dimension > 2) && ((biasable&4) != 0));
						gotoPage(6);
					}
				}
			}

		}

		private class Page6 extends AbstractTrailPage implements ActionListener {

			public Page6() {
				super(new BorderLayout());
      	setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				add(page6Panel, BorderLayout.NORTH);
        JButton button = new JButton();
        button.setFont(FontGlobals.dialog11);
        button.setText("Preview");
        button.addActionListener(this);
				page6Panel.add(button);
			}

			public void willShow() {
				super.willShow();
				// Sets the canvas pick mode when the page opens; Finish is the only way forward.
				Canvas.setPickMode(16, null);
				setBackEnabled(false);
				setNextEnabled(false);
				setFinishEnabled(true);
			}

			public void leaving(int pagingDirection) {
			}

      /**
       * Preview button was pressed.
       */
      public void actionPerformed(ActionEvent ae) {
				// Preview sends the current divisions to the phantom and notifies the owner so it
				// can redraw.
				setDivisions();
				owner.selectionMaybeChanged();
      }

		}

  //. Component declarations
  private JPanel namePanel;
  private JTextField nameTextField;
  private AnnotationPanel annoPanel;

  private JPanel page0Panel;
    private JRadioButton jRadioButton1,
      jRadioButton2,
      jRadioButton3,
      jRadioButton4,
      jRadioButton5,
      jRadioButton6,
      jRadioButton7,
      jRadioButton8,
      jRadioButton9,
      jRadioButton10;

  private OrderedGridChoosePanel orderedGridChoosePanel;

  private JPanel page3Panel;
    private JButton pickButton;
    private FloatField pickRadius;

  private JPanel page4Panel;
    private JRadioButton p4rb1,
      p4rb2;
    private FloatValue mpickRadius;

  private JPanel page5Panel;
  	private JRadioButton	p5rb1, p5rb2;

	private JPanel	page6Panel;
		//. Phantom parameters
		private FloatValue phantomRadius, phantomTol;
		private IntValue xDivisions, yDivisions, zDivisions;
		private FloatValue xBias, yBias, zBias;
		private BooleanValue xBiasType, yBiasType, zBiasType;  // True if at middle

  /**
   * Builds the components shared by all pages, then registers the pages; their order sets the
   * numbers used by gotoPage and startPage, 0 to 6.
   */
  private void initComponents() {
    namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));

    JLabel jLabel1 = new JLabel();
    jLabel1.setFont(FontGlobals.dialog11);
    jLabel1.setText("Name:");
    namePanel.add(jLabel1);

    nameTextField = new JTextField();
    nameTextField.setColumns(32);
    nameTextField.setFont(FontGlobals.dialog11);
    namePanel.add(nameTextField);

    annoPanel = new AnnotationPanel(true);
    annoPanel.setRows(10);

    page0Panel = new JPanel(new GridLayout(0, 1));

    JLabel jLabel2 = new JLabel();
    jLabel2.setFont(FontGlobals.dialog11);
    jLabel2.setText("Type:");

    jRadioButton1 = new JRadioButton();
    jRadioButton1.setFont(FontGlobals.dialog11);
    jRadioButton1.setText("Rigid");

    jRadioButton2 = new JRadioButton();
    jRadioButton2.setFont(FontGlobals.dialog11);
    jRadioButton2.setText("Bar");

    jRadioButton3 = new JRadioButton();
    jRadioButton3.setFont(FontGlobals.dialog11);
    jRadioButton3.setText("Tria");

    jRadioButton4 = new JRadioButton();
    jRadioButton4.setFont(FontGlobals.dialog11);
    jRadioButton4.setText("Quad");

    jRadioButton5 = new JRadioButton();
    jRadioButton5.setFont(FontGlobals.dialog11);
    jRadioButton5.setText("Tetra");

    jRadioButton6 = new JRadioButton();
    jRadioButton6.setFont(FontGlobals.dialog11);
    jRadioButton6.setText("Penta");

    jRadioButton7 = new JRadioButton();
    jRadioButton7.setFont(FontGlobals.dialog11);
    jRadioButton7.setText("Hexa");
    // Hexa is preselected, so a new trail defaults to dclass 7 unless the user picks another type.
    jRadioButton7.setSelected(true);

    jRadioButton8 = new JRadioButton();
    jRadioButton8.setFont(FontGlobals.dialog11);
    jRadioButton8.setText("Axisymmetric Bar");

    jRadioButton9 = new JRadioButton();
    jRadioButton9.setFont(FontGlobals.dialog11);
    jRadioButton9.setText("Axisymmetric Tria");

    jRadioButton10 = new JRadioButton();
    jRadioButton10.setFont(FontGlobals.dialog11);
    jRadioButton10.setText("Axisymmetric Quad");

    ButtonGroup buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(jRadioButton1);
    buttonGroup1.add(jRadioButton2);
    buttonGroup1.add(jRadioButton3);
    buttonGroup1.add(jRadioButton4);
    buttonGroup1.add(jRadioButton5);
    buttonGroup1.add(jRadioButton6);
    buttonGroup1.add(jRadioButton7);
    buttonGroup1.add(jRadioButton8);
    buttonGroup1.add(jRadioButton9);
    buttonGroup1.add(jRadioButton10);

    page0Panel.add(jLabel2);
    page0Panel.add(jRadioButton1);
    page0Panel.add(jRadioButton2);
    page0Panel.add(jRadioButton3);
    page0Panel.add(jRadioButton4);
    page0Panel.add(jRadioButton5);
    page0Panel.add(jRadioButton6);
    page0Panel.add(jRadioButton7);
    page0Panel.add(jRadioButton8);
    page0Panel.add(jRadioButton9);
    page0Panel.add(jRadioButton10);

    // The trail is the owner, so list changes reach DomainTrail.selectionDone and
    // selectionMaybeChanged.
    orderedGridChoosePanel = new OrderedGridChoosePanel(this, 8);

    page3Panel = new Responder(new GridLayout(0, 2));

    JLabel jLabel3 = new JLabel();
    jLabel3.setFont(FontGlobals.dialog11);
    jLabel3.setText("Radius for non-3D Domains:");
    page3Panel.add(jLabel3);

    pickRadius = new FloatField();
    page3Panel.add(pickRadius);

    pickButton = new JButton();
    pickButton.setFont(FontGlobals.dialog11);
    pickButton.setText("Select Interior Grids");
    // Fills icntl with dclass and the ordered grid indices and puts the pick radius in rcntl[0],
    // asks the accessor to pick interior grids, then resets the grid selection before applying
    // mode 5.
    pickButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        icntl[0] = dclass;
        int ngrids = Domain.getNumControlGrids(dclass);
        for(int i = 0; i < ngrids; i += 1) {
          icntl[1 + i] = orderedGridChoosePanel.getListAt(i);
        }
        rcntl[0] = pickRadius.toFloat();
        Model.getDomainAccessor().pickInteriorGrids(icntl, rcntl);
        Model.modifyGridSelection(0, 0);
        Model.modifyGridSelection(5, 0);
      	willShow();
        owner.selectionMaybeChanged();
      }
    });
    page3Panel.add(pickButton);

    page4Panel = new JPanel(new BorderLayout());
    JPanel panel1 = new JPanel(new GridLayout(0, 1));

    p4rb1 = new JRadioButton();
    p4rb1.setFont(FontGlobals.dialog11);
    p4rb1.setText("Change Domains' Group");
    p4rb1.setSelected(true);

    p4rb2 = new JRadioButton();
    p4rb2.setFont(FontGlobals.dialog11);
    p4rb2.setText("Recalculate Interior Grids");

    ButtonGroup buttonGroup2 = new ButtonGroup();
    buttonGroup2.add(p4rb1);
    buttonGroup2.add(p4rb2);

    // The trail itself listens, so changing the operation refreshes Page4's buttons through
    // DomainTrail.actionPerformed.
    p4rb1.addActionListener(this);
    p4rb2.addActionListener(this);

    panel1.add(p4rb1);
    panel1.add(p4rb2);

    page4Panel.add(panel1, BorderLayout.NORTH);

    JPanel panel2 = new Responder(new GridLayout(0, 2));

    mpickRadius = new FloatValue("Radius for non-3D Domains:", 0.0f);
    panel2.add(mpickRadius.getLabelComponent());
    panel2.add(mpickRadius.getValueComponent());

    page4Panel.add(panel2, BorderLayout.SOUTH);


    page5Panel = new JPanel(new GridLayout(0, 1));

    p5rb1 = new JRadioButton();
    p5rb1.setFont(FontGlobals.dialog11);
    p5rb1.setText("Change Group, Control Grids and/or Interior Grids");
    p5rb1.setSelected(true);

    p5rb2 = new JRadioButton();
    p5rb2.setFont(FontGlobals.dialog11);
    p5rb2.setText("Subdivide Domain");

    ButtonGroup buttonGroup3 = new ButtonGroup();
    buttonGroup3.add(p5rb1);
    buttonGroup3.add(p5rb2);

    page5Panel.add(p5rb1);
    page5Panel.add(p5rb2);


    page6Panel = new JPanel(new GridLayout(0, 2));
    xDivisions = new IntValue("Domains in 1st Dimension:");
		page6Panel.add(xDivisions.getLabelComponent());
		page6Panel.add(xDivisions.getValueComponent());
    xBias = new FloatValue("Bias:", 1.0F);
		page6Panel.add(xBias.getLabelComponent());
		page6Panel.add(xBias.getValueComponent());
    xBiasType = new BooleanValue("Bias Type:", "Center", "Edge");
		page6Panel.add(xBiasType.getLabelComponent());
		page6Panel.add(xBiasType.getValueComponent());
    yDivisions = new IntValue("Domains in 2nd Dimension:");
		page6Panel.add(yDivisions.getLabelComponent());
		page6Panel.add(yDivisions.getValueComponent());
    yBias = new FloatValue("Bias:", 1.0F);
		page6Panel.add(yBias.getLabelComponent());
		page6Panel.add(yBias.getValueComponent());
    yBiasType = new BooleanValue("Bias Type:", "Center", "Edge");
		page6Panel.add(yBiasType.getLabelComponent());
		page6Panel.add(yBiasType.getValueComponent());
    zDivisions = new IntValue("Domains in 3rd Dimension:");
		page6Panel.add(zDivisions.getLabelComponent());
		page6Panel.add(zDivisions.getValueComponent());
    zBias = new FloatValue("Bias:", 1.0F);
		page6Panel.add(zBias.getLabelComponent());
		page6Panel.add(zBias.getValueComponent());
    zBiasType = new BooleanValue("Bias Type:", "Center", "Edge");
		page6Panel.add(zBiasType.getLabelComponent());
		page6Panel.add(zBiasType.getValueComponent());
    phantomTol = new FloatValue("Grid Merge Tolerance:");
		page6Panel.add(phantomTol.getLabelComponent());
		page6Panel.add(phantomTol.getValueComponent());
    phantomRadius = new FloatValue("Radius for 2D Domains:", 0.0F);
		page6Panel.add(phantomRadius.getLabelComponent());
		page6Panel.add(phantomRadius.getValueComponent());
    // Defaults are one division, bias 1 and bias type true in each direction; setDivisions turns
    // these into a bias of -1.0 per direction.
    xDivisions.setValue(1);
    yDivisions.setValue(1);
    zDivisions.setValue(1);
    xBias.setValue(1.0f);
    yBias.setValue(1.0f);
    zBias.setValue(1.0f);
    xBiasType.setValue(true);
    yBiasType.setValue(true);
    zBiasType.setValue(true);

    trailLabel.setText("Edit Domain Attributes");

    addTrailPage(new Page0(), "Edit Name and Type");
    addTrailPage(new Page1(), "Select Domain Group");
    addTrailPage(new Page2(), "Choose Control Grids");
    addTrailPage(new Page3(), "Select Interior Grids");
    addTrailPage(new Page4(), "Choose Operation");
    addTrailPage(new Page5(), "Choose Operation");
    addTrailPage(new Page6(), "Choose Number of Divisions");

  }

  }

}
