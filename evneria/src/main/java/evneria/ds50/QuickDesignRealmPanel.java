/*
 * Builds the Quick Sizing realm panel: a main card summarising how much design data the model
 * holds, plus a setup trail card created on demand. The main card's willShow reads counts from the
 * Model accessors into nine labels and enables "Delete All Design Data" only when at least one
 * count is non-zero. The setup button switches the card layout to a QuickDvGroupPropTrail and
 * starts it, and cancelTrail forwards a cancel to that trail while it is visible. Delete-all
 * removes every model item whose state is 1 inside one undo block, then refreshes the labels and
 * notifies the SelectorOwner.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.FontGlobals;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.DconsAccessor;
import evneria.ds10.DesignVariableAccessor;
import evneria.ds10.DobjAccessor;
import evneria.ds10.DomainAccessor;
import evneria.ds10.DtableAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds10.ShapeSetAccessor;
import evneria.ds10.SynthRespAccessor;

/**
 * Top level panel in the Quick Sizing realm
 * 
 */
public class QuickDesignRealmPanel extends AbstractRealmPanel {

	/**
	 * Receives selectionMaybeChanged after delete-all, so whatever the owner displays can follow
	 * the changed model.
	 */
	private SelectorOwner owner;

	public QuickDesignRealmPanel(SelectorOwner owner, ResourceBundle dialogResources) {
		super();
		this.owner = owner;
		// The main panel is registered before any trail card exists, so it is the card in place
		// until setup is first pressed.
		MainPanel mainPanel = new MainPanel(dialogResources);
		addMainPanel(mainPanel);
	}

	/**
	 * Card name used both when the trail is added and when it is shown; the two must match for
	 * CardLayout.show to find it.
	 */
	private final String QUICKDVGROUPPROPTRAIL = "QuickDvGroupPropTrail";

	/**
	 * The trail is built and added as a card only on the first call; later calls reuse it,
	 * switching to its card and calling start again.
	 */
	public void startQuickDvGroupPropTrail() {
		if (quickDvGroupPropTrail == null) {
			quickDvGroupPropTrail = new QuickDvGroupPropTrail(this);
			add(quickDvGroupPropTrail, QUICKDVGROUPPROPTRAIL);
		}
		// Relies on the panel's layout being a CardLayout; any other layout would make this cast
		// throw ClassCastException.
		CardLayout cards = (CardLayout) getLayout();
		cards.show(this, QUICKDVGROUPPROPTRAIL);
		quickDvGroupPropTrail.start();
	}

	/**
	 * Stays null until setup is first pressed, which is why cancelTrail checks for null before
	 * using it.
	 */
	private QuickDvGroupPropTrail quickDvGroupPropTrail = null;

	/**
	 * Does nothing unless the trail exists and is currently visible; otherwise the cancel is
	 * passed to the trail's own cancel handling.
	 */
	public void cancelTrail() {
		if (quickDvGroupPropTrail != null && quickDvGroupPropTrail.isVisible()) {
			quickDvGroupPropTrail.pushCancel();
			return;
		}
	}

	/**
	 * Summary card: one outer panel listens to both of its buttons and routes clicks by source.
	 */
	private class MainPanel extends ModulePanel implements ActionListener {

		public MainPanel(ResourceBundle dialogResources) {
			super(new BorderLayout());
			initComponents();
		}

		private void initComponents() {
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			JPanel buttonPanel;
			JPanel centerPanel;
			// Two columns with rows added as needed, so delete-all sits on the left and setup on
			// the right.
			buttonPanel = new JPanel(new GridLayout(0, 2, 5, 5));
			deleteAllButton = new JButton();
			deleteAllButton.setText("Delete All Design Data");
			deleteAllButton.setFont(FontGlobals.dialog11);
			deleteAllButton.addActionListener(this);
			buttonPanel.add(deleteAllButton);
			setupButton = new JButton();
			setupButton.setText("Quick Sizing Setup");
			setupButton.setFont(FontGlobals.dialog11);
			setupButton.addActionListener(this);
			buttonPanel.add(setupButton);
			add(buttonPanel, BorderLayout.NORTH);
			centerPanel = new JPanel(new BorderLayout());
			JPanel myLabelPanel;
			// Single column; the order of the add calls sets the display order, from synthetic
			// responses at the top to shape morphing sets at the bottom. Labels stay blank until
			// willShow sets their text.
			myLabelPanel = new JPanel(new GridLayout(0, 1, 5, 5));
			synthRespLabel = new JLabel();
			synthRespLabel.setFont(FontGlobals.dialog11);
			synthRespLabel.setHorizontalAlignment(SwingConstants.CENTER);
			myLabelPanel.add(synthRespLabel);
			dobjLabel = new JLabel();
			dobjLabel.setFont(FontGlobals.dialog11);
			dobjLabel.setHorizontalAlignment(SwingConstants.CENTER);
			myLabelPanel.add(dobjLabel);
			dconsLabel = new JLabel();
			dconsLabel.setFont(FontGlobals.dialog11);
			dconsLabel.setHorizontalAlignment(SwingConstants.CENTER);
			myLabelPanel.add(dconsLabel);
			dvarLabel = new JLabel();
			dvarLabel.setFont(FontGlobals.dialog11);
			dvarLabel.setHorizontalAlignment(SwingConstants.CENTER);
			myLabelPanel.add(dvarLabel);
			dvpropLabel = new JLabel();
			dvpropLabel.setFont(FontGlobals.dialog11);
			dvpropLabel.setHorizontalAlignment(SwingConstants.CENTER);
			myLabelPanel.add(dvpropLabel);
			dsplitLabel = new JLabel();
			dsplitLabel.setFont(FontGlobals.dialog11);
			dsplitLabel.setHorizontalAlignment(SwingConstants.CENTER);
			myLabelPanel.add(dsplitLabel);
			dtgridLabel = new JLabel();
			dtgridLabel.setFont(FontGlobals.dialog11);
			dtgridLabel.setHorizontalAlignment(SwingConstants.CENTER);
			myLabelPanel.add(dtgridLabel);
			domainLabel = new JLabel();
			domainLabel.setFont(FontGlobals.dialog11);
			domainLabel.setHorizontalAlignment(SwingConstants.CENTER);
			myLabelPanel.add(domainLabel);
			shapeSetLabel = new JLabel();
			shapeSetLabel.setFont(FontGlobals.dialog11);
			shapeSetLabel.setHorizontalAlignment(SwingConstants.CENTER);
			myLabelPanel.add(shapeSetLabel);
			centerPanel.add(myLabelPanel, BorderLayout.SOUTH);
			add(centerPanel, BorderLayout.CENTER);
		}

		/**
		 * Sources are compared by identity against the two button fields; other sources are
		 * ignored.
		 */
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == setupButton) {
				startQuickDvGroupPropTrail();
			} else if (evt.getSource() == deleteAllButton) {
				deleteAllDesign();
			}
		}

		/**
		 * Recomputes every label on each show. empty starts true and is ANDed with "count is zero"
		 * for each of the nine counts, so a single non-zero count enables delete-all; for example
		 * 0 design variables and 2 sizing groups gives empty false.
		 */
		public void willShow() {
			super.willShow();
			boolean empty = true;
			DesignVariableAccessor dvAccessor = Model.getDesignVariableAccessor();
			GroupAccessor groupAccessor = Model.getGroupAccessor();
			int n;
			// Labels use getAcount, while deleteAllDesign walks indices up to getCount and checks
			// getState.
			n = dvAccessor.getAcount();
			empty &= n == 0;
			// Only exactly 1 uses the singular; 0 and larger counts use the plural, e.g. "0 Design
			// Variables Defined".
			if (n == 1) {
				dvarLabel.setText("1 Design Variable Defined");
			} else {
				dvarLabel.setText("" + n + " Design Variables Defined");
			}
			int countSizing = 0;
			int countTopometry = 0;
			int countTopography = 0;
			int n2 = groupAccessor.getCount();
			// Each flag is tested on its own, so one group can add to the sizing, topometry and
			// topography tallies at once.
			for (int j = 0; j < n2; ++j) {
				if (groupAccessor.getSizing(j)) {
					countSizing += 1;
				}
				if (groupAccessor.getTopometry(j)) {
					countTopometry += 1;
				}
				if (groupAccessor.getTopography(j)) {
					countTopography += 1;
				}

			}
			empty &= countSizing == 0;
			empty &= countTopometry == 0;
			empty &= countTopography == 0;
			if (countSizing == 1) {
				dvpropLabel.setText("1 Sizing Region Defined");
			} else {
				dvpropLabel.setText("" + countSizing + " Sizing Regions Defined");
			}
			if (countTopometry == 1) {
				dsplitLabel.setText("1 Topometry Region Defined");
			} else {
				dsplitLabel.setText("" + countTopometry + " Topometry Regions Defined");
			}
			if (countTopography == 1) {
				dtgridLabel.setText("1 Topography Region Defined");
			} else {
				dtgridLabel.setText("" + countTopography + " Topography Regions Defined");
			}
			SynthRespAccessor srAccessor = Model.getSynthRespAccessor();
			n = srAccessor.getAcount();
			empty &= n == 0;
			if (n == 1) {
				synthRespLabel.setText("1 Synthetic Response Defined");
			} else {
				synthRespLabel.setText("" + n + " Synthetic Responses Defined");
			}
			DobjAccessor dobjAccessor = Model.getDobjAccessor();
			n = dobjAccessor.getAcount();
			empty &= n == 0;
			if (n == 1) {
				dobjLabel.setText("1 Objective Defined");
			} else {
				dobjLabel.setText("" + n + " Objectives Defined");
			}
			DconsAccessor dconsAccessor = Model.getDconsAccessor();
			n = dconsAccessor.getAcount();
			empty &= n == 0;
			if (n == 1) {
				dconsLabel.setText("1 Constraint Defined");
			} else {
				dconsLabel.setText("" + n + " Constraints Defined");
			}
			DomainAccessor domainAccessor = Model.getDomainAccessor();
			n = domainAccessor.getAcount();
			empty &= n == 0;
			if (n == 1) {
				domainLabel.setText("1 Shape Domain Defined");
			} else {
				domainLabel.setText("" + n + " Shape Domains Defined");
			}
			ShapeSetAccessor shapeSetAccessor = Model.getShapeSetAccessor();
			n = shapeSetAccessor.getAcount();
			empty &= n == 0;
			if (n == 1) {
				shapeSetLabel.setText("1 Shape Morphing Set Defined");
			} else {
				shapeSetLabel.setText("" + n + " Shape Morphing Sets Defined");
			}
			// Done last, after every count has been folded into empty.
			deleteAllButton.setEnabled(!empty);
		}

		private JButton setupButton;
		private JButton deleteAllButton;
		private JLabel dvarLabel;
		private JLabel dvpropLabel;
		private JLabel dsplitLabel;
		private JLabel dtgridLabel;
		private JLabel dobjLabel;
		private JLabel dconsLabel;
		private JLabel domainLabel;
		private JLabel shapeSetLabel;
		private JLabel synthRespLabel;

		/**
		 * Opens an undo block so that every deletion below becomes one undo step named "Delete
		 * Design Data". Each accessor is scanned and only items whose getState is 1 are deleted or
		 * cleared.
		 */
		public void deleteAllDesign() {
			Model.undoOpen("Delete Design Data");

			/// delete design dobjs
			DobjAccessor dobjAccessor = Model.getDobjAccessor();
			int i;
	        int n;
	    	// The count is read once, before the loop starts.
	    	n = dobjAccessor.getCount();
			for (i = 0; i < n; ++i) {
				if (dobjAccessor.getState(i) == 1) {
					dobjAccessor.deleteItem(i);
				}
			}

			// delete design dcons
			DconsAccessor dconsAccessor = Model.getDconsAccessor();
			n = dconsAccessor.getCount();
			for (i = 0; i < n; ++i) {
				if (dconsAccessor.getState(i) == 1) {
					dconsAccessor.deleteItem(i);
				}
			}

			// delete design synthResps
			SynthRespAccessor synthRespAccessor = Model.getSynthRespAccessor();
			n = synthRespAccessor.getCount();
			for (i = 0; i < n; ++i) {
				if (synthRespAccessor.getState(i) == 1) {
					synthRespAccessor.deleteItem(i);
				}
			}

			// delete design tables
			DtableAccessor dtableAccessor = Model.getDtableAccessor();
			n = dtableAccessor.getCount();
			for (i = 0; i < n; ++i) {
				if (dtableAccessor.getState(i) == 1) {
					dtableAccessor.deleteItem(i);
				}
			}

			// remove design topometry, sizing and topography data
			GroupAccessor groupAccessor = Model.getGroupAccessor();
			n = groupAccessor.getCount();
			// A single DtgridData with stype -1 is written to every topography group; topography
			// is cleared by setDtgridData, while topometry and sizing have their own remove calls.
			DtgridData dtgridData = new DtgridData();
			dtgridData.stype = -1;
			for (i = 0; i < n; ++i) {
				if (groupAccessor.getTopometry(i)) {
					groupAccessor.removeTopometryData(i);
				}
				if (groupAccessor.getSizing(i)) {
					groupAccessor.removeSizingData(i);
				}
				if (groupAccessor.getTopography(i)) {
					groupAccessor.setDtgridData(i, dtgridData);
				}

			}

			///// delete design shape morphing sets and domains
			ShapeSetAccessor shapeSetAccessor = Model.getShapeSetAccessor();
			n = shapeSetAccessor.getCount();
			for (i = 0; i < n; ++i) {
				if (shapeSetAccessor.getState(i) == 1) {
					shapeSetAccessor.deleteItem(i);
				}
			}
			DomainAccessor domainAccessor = Model.getDomainAccessor();
			n = domainAccessor.getCount();
			for (i = 0; i < n; ++i) {
				if (domainAccessor.getState(i) == 1) {
					domainAccessor.deleteItem(i);
				}
			}

		// delete design variables (after sizing data, shape morphing sets and
			// domains)
			DesignVariableAccessor dvAccessor = Model.getDesignVariableAccessor();
			n = dvAccessor.getCount();
			for (i = 0; i < n; ++i) {
				if (dvAccessor.getState(i) == 1) {
					dvAccessor.deleteItem(i);
				}
			}

			// Closes the block opened at the start, so the grouped deletions end here.
			Model.undoClose();
			// Recounts at once so the labels and the delete button show the model as it is after
			// the deletions.
			willShow();
			// Lets the owner react after the model has been changed and the summary refreshed.
			owner.selectionMaybeChanged();
		}

	}
}
