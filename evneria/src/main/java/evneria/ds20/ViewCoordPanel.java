/*
 * Lets the user pick the view coordinate setting, stored in the model as integer scalar 35. The
 * realm panel first shows a main page with a coordinate selector and a Set button. Each time that
 * page is shown, the selector is loaded from the scalar. Picking a value above -2 writes it at
 * once, then refreshes the view label, repaints the canvases and tells the owner. Picking -2
 * switches the realm's card layout to a trail where three grids are chosen in order. Finishing
 * that trail stores -2 with the three grid indices and returns to the main page, and cancelling
 * also returns there.
 */
package evneria.ds20;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.FontGlobals;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.Model;
import evneria.ds21.CoordSelectPanel;
import evneria.ds21.OrderedGridChoosePanel;

public class ViewCoordPanel extends ModalModulePanel {
	private final SelectorOwner owner;
	private final String QUICK3GRIDTRAIL = "quick3GridTrail";
	/**
	 * Created on the first startQuick3GridTrail call and added to the realm panel once under the
	 * QUICK3GRIDTRAIL card name. Later starts reuse it.
	 */
	private Quick3GridTrail quick3GridTrail = null;
	private final RealmPanel realmPanel;

	public ViewCoordPanel(SelectorOwner _owner,final String _name,Icon _icon) {
		super(new BorderLayout(),_owner,_name,_icon,"Display");
		owner = _owner;
		realmPanel = new RealmPanel();
		add(realmPanel,"Center");
		activeChild = realmPanel;
	}
	public void willShow() {
		realmPanel.willShow();
	}

	public void cancelTrail() {
		realmPanel.cancelTrail();
	}

	private class RealmPanel extends AbstractRealmPanel {
		public RealmPanel() {
			addMainPanel(new MainPanel());
		}
		public void cancelTrail() {
			// Does nothing unless the trail exists and is showing, so the call is harmless when
			// the main page is visible.
			if (quick3GridTrail!=null && quick3GridTrail.isVisible())
				quick3GridTrail.pushCancel();
		}
	}

	/** Cancels a running trail before handling the up button.
	*/
	protected void upButtonPressed() {
		// Any visible trail is cancelled before the parent handles the up button.
		cancelTrail();
		super.upButtonPressed();
	}

	public void startQuick3GridTrail() {
		if (quick3GridTrail==null) {
			quick3GridTrail = new Quick3GridTrail();
			realmPanel.add(quick3GridTrail,QUICK3GRIDTRAIL);
		}
		// The cast requires the realm panel's layout to be a CardLayout, since the trail is shown
		// as a named card.
		CardLayout cl = (CardLayout)(realmPanel.getLayout());
		cl.show(realmPanel,QUICK3GRIDTRAIL);
		quick3GridTrail.start();
	}

	private class MainPanel extends ModulePanel implements ListSelectorOwner,ActionListener {
		private final CoordSelectPanel coordPanel;
		JButton setButton;

		public MainPanel() {
			super(new BorderLayout());
			JPanel ctrlPanel = new JPanel(new GridLayout(1,0,3,0));
			setButton = new JButton(); setButton.setFont(FontGlobals.dialog11); setButton.setText("Set"); setButton.addActionListener(this);
			ctrlPanel.add(setButton);
			JPanel flowPanel = new JPanel(); flowPanel.add(ctrlPanel);
			add(flowPanel,"South");
			coordPanel = new CoordSelectPanel(this,4); 
			add(coordPanel,"Center");
		}
		public void actionPerformed(ActionEvent _ev) {
			setButtonActionPerformed();
		}
		public void selectionDone() {
			owner.selectionDone();
		}
		public void selectionDoubleClicked() {
			setButtonActionPerformed();
		}
		public void selectionMaybeChanged() {
			setButtonsEnabled();
			MainWindow.repaintAllCanvases();
		}
		public void willShow() {
			int vtype = Model.getScalarAccessor().getIntScalar(35);
			coordPanel.setSelectedMappedIndex(vtype);
			coordPanel.willShow();
			setButtonsEnabled();
		}

		private void setButtonsEnabled() {
			int vtype = coordPanel.getSelectedMappedIndex();
			// Set is enabled only for values of -2 and above. For example, -3 disables it, -2
			// enables it to start the trail and 0 enables it to store 0 directly.
			setButton.setEnabled(vtype>-3);
		}

		// -2 selects a custom view built from three chosen grids
		private void setButtonActionPerformed() {
			int vtype = coordPanel.getSelectedMappedIndex();
			if (vtype==-2) {
				startQuick3GridTrail();
			}
			else {
				// The guard is still needed because a double-click reaches this method even when
				// Set is disabled. Values below -2 then change nothing.
				if (vtype>-2) {
					Model.getScalarAccessor().setIntScalar(35,vtype);
					MainWindow.setViewCoordLabel();
					MainWindow.repaintAllCanvases();
					owner.selectionDone();
				}
			}
		}
	}

	private class Quick3GridTrail extends AbstractTrail implements SelectorOwner {
		private OrderedGridChoosePanel directionPanel;

		public Quick3GridTrail() {
			super(null);
			directionPanel = new OrderedGridChoosePanel(this,3);
			trailLabel.setText("Create Custom View");
			addTrailPage(new Page0(),"Choose 3 Grids for Y-Z Plane");
		}

		protected void canceled() {
			realmPanel.main();
		}
		protected void finished() {
			int[] index = new int[3];
			index[0] = directionPanel.getListAt(0);
			index[1] = directionPanel.getListAt(1);
			index[2] = directionPanel.getListAt(2);
			// The three grid indices are passed in the order they were chosen, together with -2.
			Model.getScalarAccessor().setIntScalar(35,-2, index);
			MainWindow.setViewCoordLabel();
			MainWindow.repaintAllCanvases();
			realmPanel.main();
			owner.selectionDone();
		}
		protected void starting() {
			directionPanel.setText("");
			directionPanel.clear();
		}
		public void selectionDone() {
			// Finish is pushed automatically only once exactly three grids are listed. The same
			// count rule controls the Finish button below.
			if (directionPanel.getListSize()==3) pushFinish();
		}
		public void selectionMaybeChanged() {
			setFinishEnabled(directionPanel.getListSize()==3);
			MainWindow.repaintAllCanvases();
		}
		private class Page0 extends AbstractTrailPage {
			public Page0() {
				super(new BorderLayout());
				setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				add(directionPanel,"Center");
			}
			public void leaving(int dummy) { }
			public void willShow() {
				directionPanel.willShow();
				// The trail has a single page, so Back and Next stay disabled.
				setBackEnabled(false);
				setNextEnabled(false);
				setFinishEnabled(directionPanel.getListSize()==3);
			}
		}
	}
}
