/*
 * Runs a multi-page editing wizard for a group's property variables, with one page per property
 * category and a helper object per category that fills that page's panel. starting() reads the
 * per-category selection counts from Model, starts a helper for each category with a positive
 * count, and links only those pages into a forward/backward chain held in nextPage and prevPage.
 * Each page refreshes its helper's list when shown and follows the chain when left. finished()
 * asks every started helper to write its results, passing the shared PropertyData objects, the
 * caller's DvPropData and a second DvPropData. starting() must run before finished(), because
 * finished() reads the counts that starting() stores.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.CoordValue;
import evneria.ds04.Responder;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds21.CoordSelectPanel;
import evneria.ds21.PropertyData;

/**
 * Each category follows the same pattern further down: a panel field built in the constructor, a
 * helper field left null until starting() first needs it, and an inner Page class that places the
 * panel and steers navigation through the shared link arrays.
 */
public class DvGroupPropTrail extends AbstractTrail {

	/**
	 * Forward links, indexed by page number (0 to 17), where -1 ends the chain; starting() writes
	 * only the entries of pages included in the current run, so an entry is meaningful only when
	 * it is reached by following the chain from its head.
	 */
	int[] nextPage = new int[18];
	/**
	 * Backward links matching nextPage, where -1 marks the first page; they are rebuilt from
	 * nextPage at the end of each starting() call.
	 */
	int[] prevPage = new int[18];
	
	private final GroupAccessor groupAccessor;
	/** user data object for panels 1 */
	private PropertyData pdata;

	/** user data object for panels 2 */
	private PropertyData pdata2;

	/** save properties data object */
	private DvPropData dvpData;

	/** temporary save properties data object (1) */
	private DvPropData dvpData2;

	/** list of selected entity counts for each DSA */
	private int[] counters;	
	
	private CoordSelectPanel coordPanel;

	/** last selected coordinate system */
	private CoordValue currentCoordValue;

	/** the page to return to on back */
	private int coordReturnPage;

	// panels for shell property variables
	private JPanel pshellPanel;

	/** constructor */
	public DvGroupPropTrail(AbstractRealmPanel panel,DvPropData dvpData) {
		// The superclass must be set up first, since everything below uses inherited members such
		// as trailLabel and addTrailPage.
		super(panel);
		
		groupAccessor = Model.getGroupAccessor();

		// subobjects
		pdata = new PropertyData();
		// Of the finish calls in finished(), only the bar-section helper receives this second
		// PropertyData.
		pdata2 = new PropertyData();
		// The caller's DvPropData is the object every helper starts from and then finishes into,
		// while dvpData2 is a fresh object passed as the second DvPropData to every finish call.
		this.dvpData = dvpData;
		dvpData2 = new DvPropData();
		
		// The panels must exist before the Page objects are built below, because each Page
		// constructor adds its panel field, which would still be null otherwise; GridLayout(1, 0)
		// places any number of children in a single row.
		pshellPanel   = new Responder(new GridLayout(1, 0));
		// Like the shell panel, the composite panel is a Responder, but it uses BorderLayout and
		// Page1 places it in the CENTER instead of NORTH.
		pcompPanel    = new Responder(new BorderLayout());
		pshearPanel   = new JPanel(new GridLayout(1, 0));
		prodPanel     = new JPanel(new GridLayout(1, 0));
		pbarPanel     = new JPanel(new GridLayout(1, 0));
		// The bar-section panel uses BorderLayout rather than the single-row grid used by the
		// remaining category panels.
		pbarlPanel    = new JPanel(new BorderLayout());
		paxisPanel    = new JPanel(new GridLayout(1, 0));
		pbushPanel    = new JPanel(new GridLayout(1, 0));
		pmassPanel   = new JPanel(new GridLayout(1, 0));
		pconm3Panel    = new JPanel(new GridLayout(1, 0));
		pdampPanel    = new JPanel(new GridLayout(1, 0));
		pelasPanel    = new JPanel(new GridLayout(1, 0));
		pvectorPanel    = new JPanel(new GridLayout(1, 0));
		pviscPanel    = new JPanel(new GridLayout(1, 0));
		phbdyPanel    = new JPanel(new GridLayout(1, 0));
		pelashPanel   = new JPanel(new GridLayout(1, 0));
		pk2uuPanel   = new JPanel(new GridLayout(1, 0));
		pm2uuPanel   = new JPanel(new GridLayout(1, 0));

		trailLabel.setText("Edit a Group");

		// The pages are added in the order that starting(), finished() and the link arrays treat
		// as page numbers 0 to 17, so reordering these calls would desynchronise that numbering.
		addTrailPage(new Page0(),  "Choose Shell Property Variables");
		addTrailPage(new Page1(),  "Choose Composite Property Variables");
		addTrailPage(new Page2(),  "Choose Shear Panel Property Variables");
		addTrailPage(new Page3(),  "Choose Rod Property Variables");
		addTrailPage(new Page4(),  "Choose Bar Property Variables");
		addTrailPage(new Page5(),  "Choose Bar Section Variables");
		addTrailPage(new Page6(),  "Choose Axisymmetric Prop. Variables");
		addTrailPage(new Page7(),  "Choose Bushing Property Variables");
		addTrailPage(new Page8(),  "Choose Scalar Mass Variables");
		addTrailPage(new Page9(), "Choose Mass Property Variables");
		addTrailPage(new Page10(), "Choose Scalar Damping Variable");
		addTrailPage(new Page11(), "Choose Scalar Elastic Variables");
		addTrailPage(new Page12(), "Choose Vector Elastic Variables");
		addTrailPage(new Page13(), "Choose Viscous Damper Variables");
		addTrailPage(new Page14(), "Choose Heat Boundary Variables");
		addTrailPage(new Page15(), "Choose Scalar Conductivity Variables");
		// The K2UU and M2UU pages are both driven by DvPk2uu instances, built in starting() with
		// 20 and 21 respectively.
		addTrailPage(new Page16(), "Choose K2UU Variables");
		addTrailPage(new Page17(), "Choose M2UU Variables");

	}

	/** trail cancel tasks */
	protected void canceled() {
		// nothing needed
	}

	/** trail done tasks */
	protected void finished() {
		// Each guard repeats the test under which starting() created and started the same helper,
		// so only non-null helpers are called; the counts are the ones stored by starting(), so
		// helpers left from an earlier run whose count is now zero are skipped.
		if (counters[18] > 0) {
			dvPelash.finish(dvpData, dvpData2);
		}
		if (counters[20] > 0) {
			dvPk2uu.finish(dvpData, dvpData2);
		}
		if (counters[21] > 0) {
			dvPm2uu.finish(dvpData, dvpData2);
		}
		if (counters[17] > 0) {
			dvPhbdy.finish(dvpData, dvpData2);
		}
		if (counters[16] > 0) {
			dvPvisc.finish(dvpData, dvpData2);
		}
		if (counters[15] > 0) {
			dvPvector.finish(dvpData, dvpData2);
		}
		if (counters[9] > 0) {
			dvPelas.finish(dvpData, dvpData2);
		}
		if (counters[8] > 0) {
			dvPdamp.finish(dvpData, dvpData2);
		}
		if (counters[7] > 0) {
			dvPconm3.finish(dvpData, dvpData2);
		}
		if (counters[10] > 0) {
			dvPmass.finish(dvpData, dvpData2);
		}
		if (counters[5] > 0) {
			dvPbush.finish(dvpData, dvpData2);
		}
		if (counters[1] > 0) {
			dvPaxis.finish(dvpData, dvpData2);
		}
		if (counters[3] > 0) {
			// The bar-section helper also receives both PropertyData objects.
			dvPbarl.finish(pdata, pdata2, dvpData, dvpData2);
		}
		if (counters[2] > 0) {
			dvPbar.finish(dvpData, dvpData2);
		}
		if (counters[11] > 0) {
			dvProd.finish(dvpData, dvpData2);
		}
		if (counters[12] > 0) {
			dvPshear.finish(dvpData, dvpData2);
		}
		if (counters[6] > 0) {
			// The composite helper also receives the first PropertyData.
			dvPcomp.finish(pdata, dvpData, dvpData2);
		}
		if (counters[13] > 0) {
			dvPshell.finish(dvpData, dvpData2);
		}
		
		// Runs after all helper finish calls, and also when none of the guards above passed.
		Model.getSolcIAccessor().setInteger(7, -5);
	}
	
	/** trail start tasks */
	protected void starting() {
		// get counters
		counters = Model.getGroupSelectCounts();
	
		// The chain is built backwards: each included category sets its forward link to the page
		// included just before it and then becomes the new head. For example, with counters[13]=1
		// and counters[2]=3 and all others zero, bar gives nextPage[4]=-1 and page=4, then shells
		// give nextPage[0]=4 and page=0. The method relies on at least one count being positive,
		// since page is later used as an array index.
		int page = -1;
		
		// pages are chained from last to first
		if (counters[21] > 0) {                                   // M2UU
			// Count indices do not match page numbers: counters[21] feeds page 17, and the blocks
			// run in descending page order, not count order; indices 0, 4, 14 and 19 are never
			// read.
			nextPage[17] = page; page = 17;

			// The helper is created once and reused by later runs, but start() is called on every
			// run; all helpers share pdata and dvpData, and the flag is true only when more than
			// one entity of the category is selected.
			if (dvPm2uu == null) {
				// The M2UU page reuses the DvPk2uu class, given 21 where the K2UU helper is given
				// 20.
				dvPm2uu = new DvPk2uu(pm2uuPanel,21);
			}
			dvPm2uu.start(pdata, dvpData, (counters[21] > 1));
		}	
		if (counters[20] > 0) {                                   // K2UU
			nextPage[16] = page; page = 16;

			if (dvPk2uu == null) {
				dvPk2uu = new DvPk2uu(pk2uuPanel,20);
			}
			dvPk2uu.start(pdata, dvpData, (counters[20] > 1));
		}	
		// The elash helper reads counters[18] and fills page 15.
		if (counters[18] > 0) {                                   // elash
			nextPage[15] = page; page = 15;

			if (dvPelash == null) {
				dvPelash = new DvPelash(pelashPanel);
			}
			dvPelash.start(pdata, dvpData, (counters[18] > 1));
		}	
		if (counters[17] > 0) {                                   // hbdy
			nextPage[14] = page; page = 14;

			if (dvPhbdy == null) {
				dvPhbdy = new DvPhbdy(phbdyPanel);
			}
			dvPhbdy.start(pdata, dvpData, (counters[17] > 1));
		}	
		if (counters[16] > 0) {                                   // visc
			nextPage[13] = page; page = 13;

			if (dvPvisc == null) {
				dvPvisc = new DvPvisc(pviscPanel);
			}
			dvPvisc.start(pdata, dvpData, (counters[16] > 1));
		}	
		if (counters[15] > 0) {                                   // vector
			nextPage[12] = page; page = 12;

			if (dvPvector == null) {
				dvPvector = new DvPvector(pvectorPanel);
			}
			dvPvector.start(pdata, dvpData, (counters[15] > 1));
		}	
		// The elas block reads counters[9] for page 11, while the mass block below reads
		// counters[10] for page 8; what keeps the chain in page order is the order of the blocks,
		// not the count indices.
		if (counters[9] > 0) {                                   // elas
			nextPage[11] = page; page = 11;

			if (dvPelas == null) {
				dvPelas = new DvPelas(pelasPanel);
			}
			dvPelas.start(pdata, dvpData, (counters[9] > 1));
		}	
		if (counters[8] > 0) {                                   // damp
			nextPage[10] = page; page = 10;

			if (dvPdamp == null) {
				dvPdamp = new DvPdamp(pdampPanel);
			}
			dvPdamp.start(pdata, dvpData, (counters[8] > 1));
		}	
		if (counters[7] > 0) {                                   // conm3
			nextPage[9] = page; page = 9;

			if (dvPconm3 == null) {
				dvPconm3 = new DvPconm3(pconm3Panel);
			}
			dvPconm3.start(pdata, dvpData, (counters[7] > 1));
		}	
		// This block follows conm3 (page 9) because it fills page 8, which keeps the descending
		// page order the backward chain building needs.
		if (counters[10] > 0) {                                   // mass
			nextPage[8] = page; page = 8;

			if (dvPmass == null) {
				dvPmass = new DvPmass(pmassPanel);
			}
			dvPmass.start(pdata, dvpData, (counters[10] > 1));
		}	
		if (counters[5] > 0) {                                   // bush
			nextPage[7] = page; page = 7;

			if (dvPbush == null) {
				dvPbush = new DvPbush(pbushPanel);
			}
			dvPbush.start(pdata, dvpData, (counters[5] > 1));
		}	
		if (counters[1] > 0) {                                   // axis
			nextPage[6] = page; page = 6;

			if (dvPaxis == null) {
				dvPaxis = new DvPaxis(paxisPanel);
			}
			dvPaxis.start(pdata, dvpData, (counters[1] > 1));
		}	
		// The bar-section helper is started like the others, although its finish call later takes
		// extra PropertyData arguments.
		if (counters[3] > 0) {                                   // barl
			nextPage[5] = page; page = 5;

			if (dvPbarl == null) {
				dvPbarl = new DvPbarl(pbarlPanel);
			}
			dvPbarl.start(pdata, dvpData, (counters[3] > 1));
		}	
		if (counters[2] > 0) {                                   // bar
			nextPage[4] = page; page = 4;

			if (dvPbar == null) {
				dvPbar = new DvPbar(pbarPanel);
			}
			dvPbar.start(pdata, dvpData, (counters[2] > 1));
		}	
		if (counters[11] > 0) {                                   // prod
			nextPage[3] = page; page = 3;

			if (dvProd == null) {
				dvProd = new DvProd(prodPanel);
			}
			dvProd.start(pdata, dvpData, (counters[11] > 1));
		}	
		if (counters[12] > 0) {                                   // shear
			nextPage[2] = page; page = 2;

			if (dvPshear == null) {
				dvPshear = new DvPshear(pshearPanel);
			}
			dvPshear.start(pdata, dvpData, (counters[12] > 1));
		}	
		if (counters[6] > 0) {                                   // comp
			nextPage[1] = page; page = 1;

			if (dvPcomp == null) {
				dvPcomp = new DvPcomp(pcompPanel);
			}
			dvPcomp.start(pdata, dvpData, (counters[6] > 1));
		}	
		// Shells are handled last so that, whenever they are selected, page ends at 0 and the
		// wizard opens on the shell page.
		if (counters[13] > 0) {                                   // shells
			nextPage[0] = page; page = 0;

			if (dvPshell == null) {
				dvPshell = new DvPshell(pshellPanel);
			}
			dvPshell.start(pdata, dvpData, (counters[13] > 1));
		}	
		
		// set up links
		prevPage[page] = -1;
		// The forward chain is walked from its head, and each successor's back link is set to the
		// current page. In the example, i=0 sets prevPage[4]=0, then i=4 has nextPage -1, so i
		// becomes -1 and the loop ends.
		for (int i=page; i > -1; i=nextPage[i]) {
			// The last page's forward link is -1, which is not a valid index, so it is skipped.
			if (nextPage[i] > -1) {
				prevPage[nextPage[i]] = i;
			}
		}

		// select first set of variables
		gotoPage(page);
	}

	// shell property variables
	private DvPshell dvPshell = null;
	
	/** page 0 */
	private class Page0 extends AbstractTrailPage {

		// constructor
		public Page0() {
			// Each page uses a BorderLayout holding only its category panel.
			super(new BorderLayout());
			// A 5-pixel empty margin on every side.
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// Placed NORTH, the panel sits at the top at its preferred height instead of
			// stretching to fill the page.
			add(pshellPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			// The superclass hook runs first; then the helper refreshes its list. This page is
			// reachable only through the chain, so its helper was created in starting().
			super.willShow();
			dvPshell.listUpdated();
			// Back and Next follow the links built in starting(): Back is disabled on the chain's
			// first page and Next on its last; in the example, the shell page gets Back off and
			// Next on.
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			// Finish stays enabled on every page, and finished() processes every started category,
			// including any whose pages were never shown.
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			// A positive dir moves forward and a negative one moves back along the chain; zero
			// leaves the page unchanged.
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for composite property variables
	private JPanel pcompPanel;

	// composite property variables
	private DvPcomp dvPcomp = null;

	/** page 1 */
	private class Page1 extends AbstractTrailPage {

		// constructor
		public Page1() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// The only page that centres its panel, so the composite panel can take the remaining
			// space.
			add(pcompPanel, BorderLayout.CENTER);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// Refreshes the composite helper, which exists whenever counters[6] was positive in
			// the last starting() run.
			dvPcomp.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for shear property variables
	private JPanel pshearPanel;

	// shear panel property variables
	private DvPshear dvPshear = null;

	/** page 2 */
	private class Page2 extends AbstractTrailPage {

		// constructor
		public Page2() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pshearPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The shear page is linked only when counters[12] is positive.
			dvPshear.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for rod property variables
	private JPanel prodPanel;

	// rod property variables
	private DvProd dvProd = null;

	/** page 3 */
	private class Page3 extends AbstractTrailPage {

		// constructor
		public Page3() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(prodPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The rod helper is refreshed each time the page is shown, not only on the first
			// visit.
			dvProd.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for bar property variables
	private JPanel pbarPanel;

	// bar property variables
	private DvPbar dvPbar = null;
	
	/** page 4 */
	private class Page4 extends AbstractTrailPage {

		// constructor
		public Page4() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pbarPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// Page 4 is the bar page; in the example, its back link is 0 and its forward link is
			// -1, so only Back is enabled here.
			dvPbar.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for barl property variables
	private JPanel pbarlPanel;

	// barl property variables
	private DvPbarl dvPbarl = null;
	
	/** page 5 */
	private class Page5 extends AbstractTrailPage {

		// constructor
		public Page5() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pbarlPanel, BorderLayout.NORTH);
		}


		// will show:
		public void willShow() {
			super.willShow();
			// The bar-section helper is refreshed before the buttons are set.
			dvPbarl.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for axis property variables
	private JPanel paxisPanel;

	// axis property variables
	private DvPaxis dvPaxis = null;
	
	/** page 6 */
	private class Page6 extends AbstractTrailPage {

		// constructor
		public Page6() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(paxisPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The axisymmetric page is linked only when counters[1] is positive.
			dvPaxis.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for bush property variables
	private JPanel pbushPanel;

	// bush property variables
	private DvPbush dvPbush = null;
	
	/** page 7 */
	private class Page7 extends AbstractTrailPage {

		// constructor
		public Page7() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pbushPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// Page 7 serves the bushing helper, which is driven by counters[5].
			dvPbush.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for mass property variables
	private JPanel pmassPanel;

	// mass property variables
	private DvPmass dvPmass = null;
	
	/** page 8 */
	private class Page8 extends AbstractTrailPage {

		// constructor
		public Page8() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pmassPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// Page 8 shows the helper started from counters[10].
			dvPmass.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for conm3 property variables
	private JPanel pconm3Panel;

	// conm3 property variables
	private DvPconm3 dvPconm3 = null;
	
	/** page 9 */
	private class Page9 extends AbstractTrailPage {

		// constructor
		public Page9() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pconm3Panel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// Page 9 shows the helper started from counters[7].
			dvPconm3.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for damp property variables
	private JPanel pdampPanel;

	// damp property variables
	private DvPdamp dvPdamp = null;
	
	/** page 10 */
	private class Page10 extends AbstractTrailPage {

		// constructor
		public Page10() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pdampPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The damping helper comes from counters[8].
			dvPdamp.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for elas property variables
	private JPanel pelasPanel;

	// elas property variables
	private DvPelas dvPelas = null;
	
	/** page 11 */
	private class Page11 extends AbstractTrailPage {

		// constructor
		public Page11() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pelasPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The scalar elastic helper comes from counters[9].
			dvPelas.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for vector property variables
	private JPanel pvectorPanel;

	// vector property variables
	private DvPvector dvPvector = null;
	
	/** page 12 */
	private class Page12 extends AbstractTrailPage {

		// constructor
		public Page12() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pvectorPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The vector elastic helper comes from counters[15].
			dvPvector.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for visc property variables
	private JPanel pviscPanel;

	// visc property variables
	private DvPvisc dvPvisc = null;
	
	/** page 13 */
	private class Page13 extends AbstractTrailPage {

		// constructor
		public Page13() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pviscPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The viscous damper helper comes from counters[16].
			dvPvisc.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for hbdy property variables
	private JPanel phbdyPanel;

	// hbdy property variables
	private DvPhbdy dvPhbdy = null;
	
	/** page 14 */
	private class Page14 extends AbstractTrailPage {

		// constructor
		public Page14() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(phbdyPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The heat boundary helper comes from counters[17].
			dvPhbdy.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for elash property variables
	private JPanel pelashPanel;

	// elash property variables
	private DvPelash dvPelash = null;
	
	/** page 15 */
	private class Page15 extends AbstractTrailPage {

		// constructor
		public Page15() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pelashPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The page 15 helper comes from counters[18].
			dvPelash.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for k2uu property variables
	private JPanel pk2uuPanel;

	// k2uu property variables                           
	private DvPk2uu dvPk2uu = null;
	
	/** page 16 */
	private class Page16 extends AbstractTrailPage {

		// constructor
		public Page16() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pk2uuPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The K2UU helper, built with 20, comes from counters[20].
			dvPk2uu.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
	// panels for m2uu property variables
	private JPanel pm2uuPanel;

	// m2uu property variables                           
	private DvPk2uu dvPm2uu = null;
	
	/** page 17 */
	private class Page17 extends AbstractTrailPage {

		// constructor
		public Page17() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			add(pm2uuPanel, BorderLayout.NORTH);
		}

		// will show:
		public void willShow() {
			super.willShow();
			// The M2UU helper comes from counters[21]. When it is selected, page 17 is always the
			// chain's last page, so Next is disabled here.
			dvPm2uu.listUpdated();
			setBackEnabled(prevPage[visiblePage] > -1);
			setNextEnabled(nextPage[visiblePage] > -1);
			setFinishEnabled(true);
		}

		// leaving:
		public void leaving(int dir) {
			if (dir > 0) {
				// Next is disabled on the last page, so a forward move with a -1 link is not
				// offered by this page's buttons.
				gotoPage(nextPage[visiblePage]);
			} else if (dir < 0) {
				gotoPage(prevPage[visiblePage]);
			}
		}
	}
}
