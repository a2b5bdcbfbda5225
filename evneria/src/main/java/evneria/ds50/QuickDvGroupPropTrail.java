/*
 * Runs the Quick Sizing setup wizard: page 0 selects groups, and pages 1 to 6 each hold a
 * parameter panel for one property kind (shell, rod, bar dimensions, bar, elastic, bush). Each
 * time the selection changes, setEnabledP0 reads the model's group-select counts, builds a chain
 * of only the pages those counts call for in nextPage and prevPage, and creates the helper for
 * each needed kind on first use. Page navigation follows that chain, and finished calls finish on
 * each helper whose count is positive, passing shared data objects.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.Model;
import evneria.ds21.GroupSelectPanel;
import evneria.ds21.PropertyData;

/**
 * Trail for establishing designated groups
 */

public class QuickDvGroupPropTrail extends AbstractTrail {

	

	/**
	 * Indexed by page number in addTrailPage order; -1 means no further page in that direction.
	 */
	int[] nextPage = new int[7];
	int[] prevPage = new int[7];
	/**
	 * The same instances are passed to every helper's finish call.
	 */
	private PropertyData pdata = new PropertyData();
	private PropertyData pdata2 = new PropertyData();
	private DvPropData dvpData = new DvPropData();
	private DvPropData dvpData2 = new DvPropData();
	private DesignVariable designVariable = new DesignVariable();

	/**
	 * Filled by setEnabledP0; finished reads it, so page 0 must have been shown before Finish is
	 * pressed.
	 */
	public int[] counters;

	public QuickDvGroupPropTrail(AbstractRealmPanel realmPanel) {

		super(realmPanel);

		// All six panels exist from the start so the pages can hold them; the helpers that fill
		// them are created later, only when needed.
		pshellPanel = new Responder(new GridLayout(0, 2, 2, 2));
		prodPanel = new Responder(new GridLayout(0, 2, 2, 2));
		pbarlPanel = new Responder(new GridLayout(0, 2, 2, 2));
		pbarPanel = new Responder(new GridLayout(0, 2, 2, 2));
		pelasPanel = new Responder(new GridLayout(0, 2, 2, 2));
		pbushPanel = new Responder(new GridLayout(0, 2, 2, 2));

		trailLabel.setText("Quick Sizing Setup");

		// Page indices follow this order: 0 groups, 1 shell, 2 rod, 3 bar dimensions, 4 bar
		// property, 5 elastic, 6 bush.
		addTrailPage(new Page0(), "Choose Designed Groups");
		addTrailPage(new Pagei(pshellPanel), "Choose Shell Thickness Parameters");
		addTrailPage(new Pagei(prodPanel), "Choose Rod Area Parameters");
		addTrailPage(new Pagei(pbarlPanel), "Choose Bar Dimension Parameters");
		addTrailPage(new Pagei(pbarPanel), "Choose Bar Property Parameters");
		addTrailPage(new Pagei(pelasPanel), "Choose Elastic Stiffness Parameters");
		addTrailPage(new Pagei(pbushPanel), "Choose Bush Stiffness Parameters");

	}

	protected void canceled() {
	}

	/**
	 * Uses the same count indices and helper pairings as setEnabledP0; only the bar-dimension
	 * helper also receives pdata2.
	 */
	protected void finished() {
		if (counters[11] > 0) {
			quickDvProd.finish(dvpData, dvpData2, pdata, designVariable);
		}
		if (counters[9] > 0) {
			quickDvPelas.finish(dvpData, dvpData2, pdata, designVariable);
		}
		if (counters[5] > 0) {
			quickDvPbush.finish(dvpData, dvpData2, pdata, designVariable);
		}
		if (counters[2] > 0) {
			quickDvPbar.finish(dvpData, dvpData2, pdata, designVariable);
		}
		if (counters[3] > 0) {
			quickDvPbarl.finish(dvpData, dvpData2, pdata, pdata2, designVariable);
		}
		if (counters[13] > 0) {
			quickDvPshell.finish(dvpData, dvpData2, pdata, designVariable);
		}
	}

	protected void starting() {
	}

	private void setEnabledP0() {
		counters = Model.getGroupSelectCounts();

		// c holds the current head of the chain, and each needed page is put in front of it.
		// Example: only counters[13] and counters[11] positive gives nextPage[2] = -1, then
		// nextPage[1] = 2, so nextPage[0] = 1, prevPage[1] = 0 and prevPage[2] = 1.
		int c = -1;
		if (counters[11] > 0) {
			nextPage[2] = c;
			c = 2;
			if (quickDvProd == null) {
				quickDvProd = new QuickDvProd(prodPanel);
			}
		}
		if (counters[9] > 0) {
			nextPage[5] = c;
			c = 5;
			if (quickDvPelas == null) {
				quickDvPelas = new QuickDvPelas(pelasPanel);
			}
		}
		if (counters[5] > 0) {
			nextPage[6] = c;
			c = 6;
			if (quickDvPbush == null) {
				quickDvPbush = new QuickDvPbush(pbushPanel);
			}
		}
		if (counters[2] > 0) {
			nextPage[4] = c;
			c = 4;
			if (quickDvPbar == null) {
				quickDvPbar = new QuickDvPbar(pbarPanel);
			}
		}
		if (counters[3] > 0) {
			nextPage[3] = c;
			c = 3;
			if (quickDvPbarl == null) {
				quickDvPbarl = new QuickDvPbarl(pbarlPanel);
			}
		}
		if (counters[13] > 0) {
			nextPage[1] = c;
			c = 1;
			if (quickDvPshell == null) {
				quickDvPshell = new QuickDvPshell(pshellPanel);
			}
		}
		// The first page in the chain steps back to group selection.
		if (c > -1) {
			prevPage[c] = 0;
		}
		// link each page back to its predecessor in the chain
		int p = c;
		// Walks from the head forward, setting each successor's prevPage to the page before it.
		while (p > -1) {
			if (nextPage[p] > -1) {
				prevPage[nextPage[p]] = p;
			}
			p = nextPage[p];
		}
		nextPage[0] = c;

		// With no needed page, both Next and Finish stay disabled on page 0.
		setNextEnabled(c > -1);
		setFinishEnabled(c > -1);

	}

	private class Pagei extends AbstractTrailPage {
		public Pagei(JPanel panel) {

			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(panel, BorderLayout.NORTH);

		}

		public void willShow() {
			super.willShow();
			// Back and Next come from the chain rather than page order, so pages that are not
			// needed are skipped.
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		public void leaving(int direction) {
			if (direction > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (direction < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}

	}

	/**
	 * Panel for designated groups
	 * 
	 */

	private class Page0 extends AbstractTrailPage implements SelectorOwner {

		private final GroupSelectPanel groupSelectPanel;

		public Page0() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			groupSelectPanel = new GroupSelectPanel(this, -18, 3);
			add(groupSelectPanel, BorderLayout.CENTER);
		}

		/**
		 * Every show rebuilds the chain, so the counts stay in step with the current selection.
		 */
		public void willShow() {
			groupSelectPanel.willShow();
			setBackEnabled(false);
			setEnabledP0();

		}

		/**
		 * Moves forward only when at least one group is selected; otherwise it beeps.
		 */
		public void selectionDone() {
			if (Model.getGroupSelectCount() > 0) {
				pushNext();
			} else {
				Toolkit.getDefaultToolkit().beep();
			}

		}

		public void selectionMaybeChanged() {
			setEnabledP0();
			MainWindow.repaintAllCanvases();

		}

		/**
		 * Only forward moves are handled, because page 0 has Back disabled.
		 */
		public void leaving(int direction) {
			if (direction > 0) {
				gotoPage(nextPage[visiblePage]);
			}
		}

	}

	private QuickDvPshell quickDvPshell = null;
	private JPanel pshellPanel;

	private JPanel prodPanel;
	private QuickDvProd quickDvProd = null;
	private JPanel pbarlPanel;
	private QuickDvPbarl quickDvPbarl = null;
	private JPanel pbarPanel;
	private QuickDvPbar quickDvPbar = null;
	private JPanel pelasPanel;
	private QuickDvPelas quickDvPelas = null;
	private JPanel pbushPanel;
	private QuickDvPbush quickDvPbush = null;

}
