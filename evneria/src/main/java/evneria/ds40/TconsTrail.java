/*
 * Edits or creates topology constraint records through the model's Tcons accessor, as a multi-page
 * wizard. The constructor builds a bounds panel with lower bound, upper bound and bound type. It
 * hands the response pages to a TrespUI and registers itself as that UI's listener, so button
 * state follows every edit. starting() loads either the record at trailIndex or a fresh default
 * into the UI. finished() copies the UI back into the shared tconsq, creates any set or group set
 * it needs, then adds or modifies one or more records. Call start(int) with -1 to create a record,
 * or with an existing index to edit it.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.BooleanValue;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds10.TconsAccessor;
import evneria.ds21.GroupSet;
import evneria.ds21.Set;

public class TconsTrail extends AbstractTrail implements TrespListener {

  private final TconsAccessor tconsAccessor;
  private Tcons tconsq;
  private final SetAccessor setAccessor;
  private Set setq;
  private final GroupSetAccessor groupSetAccessor;
  private GroupSet groupsetq;
  private final TrespUI trespUI;
  /**
   * -1 selects the create path in starting(); finished() also overwrites it with the index of each
   * record it appends.
   */
  private int trailIndex = -1;
  /**
   * Initial value written into both bound fields when a new constraint is started.
   */
  private static final float dval = -1.0e31f;

  private AnnotationPanel annoPanel;

  private JPanel page0Extra;
  private FloatValue ubTc;
  private FloatValue lbTc;
  private BooleanValue boundType;

  /**
   * listData and listDataType hold the list-data index and type reported when the trail started.
   * finished() reuses the existing set or group set only when the type matches the chosen response
   * kind. Type 5 also triggers a reference-count restore.
   */
  private int listData;
  private int listDataType;

  public TconsTrail(AbstractRealmPanel parent, Tcons tcons, Set set, GroupSet gset) {
    super(parent);

    tconsAccessor = Model.getTconsAccessor();
    tconsq = tcons;
    setAccessor = Model.getSetAccessor();
    setq = set;
    groupSetAccessor = Model.getGroupSetAccessor();
    groupsetq = gset;
    trespUI = new TrespUI(false, setq);

    annoPanel = new AnnotationPanel(true);
    annoPanel.setRows(10);

    // Any bound field turning empty or non-empty re-runs the page 0 checks, because at least one
    // bound is required.
    FieldListener listener = new FieldListener() {
      public void fieldEmpty(boolean empty) {
        setButtonP0();
      }
    };

    ubTc = new FloatValue("Upper Bound:", listener);
    lbTc = new FloatValue("Lower Bound:", listener);
    boundType = new BooleanValue("Bound Type", "Actual", "Scale of Initial");
    page0Extra = new JPanel(new GridLayout(0, 2));
    page0Extra.setBorder(
      BorderFactory.createTitledBorder(null, "Constraint Bounds",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
    page0Extra.add(lbTc.getLabelComponent());
    page0Extra.add(lbTc.getValueComponent());
    page0Extra.add(ubTc.getLabelComponent());
    page0Extra.add(ubTc.getValueComponent());
    page0Extra.add(boundType.getLabelComponent());
    page0Extra.add(boundType.getValueComponent());

    // Defaults placed in tconsq so the first setTresp call has a fully populated record to show;
    // starting() resets them for each new constraint.
    tconsq.name = "";
    tconsq.fType = 1;
    tconsq.rType = 1;
    tconsq.trListData = -1;
    tconsq.pType = 0;
    tconsq.atta = 0;
    tconsq.loadcase = -2;
    trespUI.setTresp(tconsq);
    trespUI.addTrespListener(this);

    trailLabel.setText("Edit Topology Constraint");

    // Page 0 carries the bounds and annotation as well as TrespUI page 0. Each further TrespUI
    // page gets a PageI with the same index, so the trail's page numbers match trespUI's.
    addTrailPage(new Page0(), trespUI.getPagePanelString(0));
    for (int i = 1; i < trespUI.getNumPages(); i++)
      addTrailPage(new PageI(i), trespUI.getPagePanelString(i));
  }

  /**
   * Chooses addItem over modifyItem in finished(). The per-loadcase and per-mode loops set it true
   * after each pass, so an edit modifies the original record once and appends every later
   * combination as a new record.
   */
  private boolean makingNew = false;
  /**
   * Prefix for default names; finished() replaces it with stripTrailingDigits applied to the name
   * just saved.
   */
  private String baseName = "Cons";

  public void start(int index) {
    trailIndex = index;
    start();
  }

  protected void starting() {
    String annotation = "";
    if (trailIndex > -1) {
      Tcons tcons = tconsAccessor.getTcons(trailIndex);
      if (tcons.annotated)
        annotation = tconsAccessor.getAnnotation(trailIndex);
      // Releases the synthetic-response reference held by the record being edited; canceled() and
      // finished() add it back when setTresp reported list type 5.
      if (tcons.rType == 20)
        Model.getTSynthRespAccessor().decRefCount(tcons.trListData);
      listDataType = trespUI.setTresp(tcons);
      ubTc.setValue(tcons.ub);
      lbTc.setValue(tcons.lb);
      // The check box is true for every cClass except 257, matching finished(), which writes 256
      // for true and 257 for false.
      boundType.setValue(tcons.cClass != 257);
      listData = tcons.trListData;
      makingNew = false;
    } else {
      // With 4 existing constraints and baseName "Cons", the new default name is "Cons5".
      int num = tconsAccessor.getCount()+1;
      tconsq.name = baseName+num;
      tconsq.fType = 1;
      tconsq.rType = -1;
      tconsq.trListData = -1;
      tconsq.pType = 0;
      tconsq.atta = 0;
      tconsq.loadcase = -2;
      listDataType = trespUI.setTresp(tconsq);
      ubTc.setValue(dval);
      lbTc.setValue(dval);
      boundType.setValue(true);
      listData = tconsq.trListData;
      makingNew = true;
    }
    annoPanel.setText(annotation);
  }

  /**
   * Re-adds the reference released in starting(), so cancelling leaves the count as it was.
   */
  protected void canceled() {
    if (listDataType == 5)  // restore it
      Model.getTSynthRespAccessor().incRefCount(listData);
  }

  protected void finished() {
    if (listDataType == 5)  // restore it
      Model.getTSynthRespAccessor().incRefCount(listData);
    // update values
    trespUI.getTresp(tconsq);
    baseName = stripTrailingDigits(tconsq.name);
    tconsq.ub = ubTc.getValue();
    tconsq.lb = lbTc.getValue();
    tconsq.cClass = boundType.getValue() ? 256 : 257;
    String annotation = annoPanel.getText();
    tconsq.annotated = annotation.length()>0;
    // make cons(s)
    if (makingNew) Model.undoOpen("New Topology Constraint");
    if (tconsq.rType == 1) {
      // When a group set is used, the one from the edited record is kept if it was group-set data
      // (type 1). Otherwise a class-5 group set is appended. Its index is read from getCount()
      // before addItem, so it equals the new item's position.
      if (trespUI.getMassfrPType() == 1) {
        if (listData > -1 && listDataType == 1)
          tconsq.trListData = listData;
        else {
          groupsetq.gsclass = 5;
          tconsq.trListData = groupSetAccessor.getCount();
          groupSetAccessor.addItem(groupsetq);
        }
        Model.setGroupSetFromSelection(tconsq.trListData, -1);
      }
      if (makingNew) {
        trailIndex = tconsAccessor.getCount();
        tconsAccessor.addItem(tconsq, annotation);
      } else
        tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
    } else if (tconsq.rType == 2 || tconsq.rType == 8 || tconsq.rType == 9 ||
        tconsq.rType == 10 || tconsq.rType == 11 || tconsq.rType == 12 ||
        tconsq.rType == 13 || tconsq.rType == 14 || tconsq.rType == 15 ||
        tconsq.rType == 16 || tconsq.rType == 17 || tconsq.rType == 18 ||
        tconsq.rType == 19 || tconsq.rType == 24 || tconsq.rType == 25 ||
        tconsq.rType == 26 || tconsq.rType == 27 || tconsq.rType == 28 ||
        tconsq.rType == 29) {
      if (listData > -1 && listDataType == 2)
        tconsq.trListData = listData;
      else {
        setq.sclass = 6;
        tconsq.trListData = setAccessor.getCount();
        setAccessor.addItem(setq, "");
      }
      Model.modifyGridSelection(8, tconsq.trListData);
      // With all loadcases selected, one record is written with loadcase -1. Otherwise one record
      // is written per loadcase. Editing with loadcases {2, 5} modifies record trailIndex to
      // loadcase 2, then appends a copy with loadcase 5.
      if (trespUI.isAllLoadcasesSelected()) {
        tconsq.loadcase = -1;
        if (makingNew) {
          trailIndex = tconsAccessor.getCount();
          tconsAccessor.addItem(tconsq, annotation);
        } else
          tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
      } else {
        int[] loadcases = trespUI.getLoadcases();
        for (int i = 0; i < loadcases.length; i++) {
          tconsq.loadcase = loadcases[i];
          if (makingNew) {
            trailIndex = tconsAccessor.getCount();
            tconsAccessor.addItem(tconsq, annotation);
          } else
            tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
          makingNew = true;
        }
      }
    } else if (tconsq.rType == 3 || tconsq.rType == 7) {
      int[] modes = trespUI.getModes();
      if (trespUI.isAllLoadcasesSelected()) {
        tconsq.loadcase = -1;
        for (int i = 0; i < modes.length; i++) {
          tconsq.pType = modes[i];
          if (makingNew) {
            trailIndex = tconsAccessor.getCount();
            tconsAccessor.addItem(tconsq, annotation);
          } else
            tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
          makingNew = true;
        }
      } else {
        int[] loadcases = trespUI.getLoadcases();
        for (int i = 0; i < loadcases.length; i++) {
          tconsq.loadcase = loadcases[i];
          for (int j = 0; j < modes.length; j++) {
            tconsq.pType = modes[j];
            if (makingNew) {
              trailIndex = tconsAccessor.getCount();
              tconsAccessor.addItem(tconsq, annotation);
            } else
              tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
            makingNew = true;
          }
        }
      }
    } else if (tconsq.rType == 4) {
      if (trespUI.isAllLoadcasesSelected()) {
        tconsq.loadcase = -1;
        if (makingNew) {
          trailIndex = tconsAccessor.getCount();
          tconsAccessor.addItem(tconsq, annotation);
        } else
          tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
      } else {
        int[] loadcases = trespUI.getLoadcases();
        for (int i = 0; i < loadcases.length; i++) {
          tconsq.loadcase = loadcases[i];
          if (makingNew) {
            trailIndex = tconsAccessor.getCount();
            tconsAccessor.addItem(tconsq, annotation);
          } else
            tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
          makingNew = true;
        }
      }
    } else if (tconsq.rType == 5) {
      if (listData > -1 && listDataType == 3)
        tconsq.trListData = listData;
      else {
        setq.sclass = 10;
        tconsq.trListData = setAccessor.getCount();
        setAccessor.addItem(setq, "");
      }
      trespUI.setGridSetFromOrderedSelection(tconsq.trListData);
      if (trespUI.isAllLoadcasesSelected()) {
        tconsq.loadcase = -1;
        if (makingNew) {
          trailIndex = tconsAccessor.getCount();
          tconsAccessor.addItem(tconsq, annotation);
        } else
          tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
      } else {
        int[] loadcases = trespUI.getLoadcases();
        for (int i = 0; i < loadcases.length; i++) {
          tconsq.loadcase = loadcases[i];
          if (makingNew) {
            trailIndex = tconsAccessor.getCount();
            tconsAccessor.addItem(tconsq, annotation);
          } else
            tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
          makingNew = true;
        }
      }
    } else if (tconsq.rType == 6) {
      if (makingNew) {
        trailIndex = tconsAccessor.getCount();
        tconsAccessor.addItem(tconsq, annotation);
      } else
        tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
    } else if (tconsq.rType == 20) {
      if (trespUI.isAllLoadcasesSelected()) {
        tconsq.loadcase = -1;
        if (makingNew) {
          trailIndex = tconsAccessor.getCount();
          tconsAccessor.addItem(tconsq, annotation);
        } else
          tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
      } else if (trespUI.isNoLoadcaseSelected()) {
        tconsq.loadcase = -2;
        if (makingNew) {
          trailIndex = tconsAccessor.getCount();
          tconsAccessor.addItem(tconsq, annotation);
        } else
          tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
      } else {
        boolean first = true;
        // Captured before the loop so every duplicate copies the original synthetic response, not
        // the previous copy.
        int firstIndex = tconsq.trListData;
        int[] loadcases = trespUI.getLoadcases();
        for (int i = 0; i < loadcases.length; i++) {
          tconsq.loadcase = loadcases[i];
          // every loadcase after the first gets its own copy of the synthetic response
          if (!first) {
            // The count is read before dupItem, so trListData points at the copy dupItem appends.
            tconsq.trListData = Model.getTSynthRespAccessor().getCount();
            Model.getTSynthRespAccessor().dupItem(firstIndex);
          }
          if (makingNew) {
            trailIndex = tconsAccessor.getCount();
            tconsAccessor.addItem(tconsq, annotation);
          } else
            tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
          makingNew = true;
          first = false;
        }
      }
    } else if (tconsq.rType == 21 ||
        tconsq.rType == 22 ||
        tconsq.rType == 23 ||
        tconsq.rType == 30 ||
        tconsq.rType == 31 ||
        tconsq.rType == 32) {
      if (listData > -1 && listDataType == 7)
        tconsq.trListData = listData;
      else {
        setq.sclass = 12;
        tconsq.trListData = setAccessor.getCount();
        setAccessor.addItem(setq, "");
      }
      trespUI.setFPointSetFromSelection(tconsq.trListData);
      if (trespUI.isAllLoadcasesSelected()) {
        tconsq.loadcase = -1;
        if (makingNew) {
          trailIndex = tconsAccessor.getCount();
          tconsAccessor.addItem(tconsq, annotation);
        } else
          tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
      } else {
        int[] loadcases = trespUI.getLoadcases();
        for (int i = 0; i < loadcases.length; i++) {
          tconsq.loadcase = loadcases[i];
          if (makingNew) {
            trailIndex = tconsAccessor.getCount();
            tconsAccessor.addItem(tconsq, annotation);
          } else
            tconsAccessor.modifyItem(trailIndex, tconsq, annotation);
          makingNew = true;
        }
      }
    }
    Model.undoClose();
    Model.getSolcIAccessor().setInteger(4, -5);
  }

  /**
   * Both Next and Finish stay disabled with a reason until at least one bound holds a value; after
   * that the TrespUI page 0 rules decide.
   */
  private void setButtonP0() {
    int ok = 0;
    if (!(ubTc.isEmpty() && lbTc.isEmpty())) ok = 1;
    // (0) handle upper and lower bound checks
    if (ok == 0) {
      setNextEnabled(false, "Need Upper or Lower Bound");
      setFinishEnabled(false, "Need Upper or Lower Bound");
      return;
    }
    // (1) handle trespUI page 0
    setNextEnabled(ok != 0 && trespUI.shouldEnableNext(0));
    setCanFinish();
  }

  /**
   * Finish needs a bound plus TrespUI's approval across all its pages.
   */
  private void setCanFinish() {
    int ok = 0;
    // (0) handle upper and lower bound checks
    if (!(ubTc.isEmpty() && lbTc.isEmpty())) ok = 1;
    // (1) handle trespUI pages checks
    setFinishEnabled(ok != 0 && trespUI.shouldEnableFinish());
  }

  /**
   * Page 0 also carries the bounds, so it goes through setButtonP0; later pages only consult
   * TrespUI.
   */
  public void trespChanged(TrespEvent te) {
    if (visiblePage == 0) setButtonP0();
    else {
      setNextEnabled(trespUI.shouldEnableNext(visiblePage));
      setCanFinish();
    }
  }

  // Page0

  private class Page0 extends AbstractTrailPage {
    /**
     * TrespUI page 0 sits at the top, the annotation at the bottom and the bounds panel in the
     * centre. The bounds panel is wrapped in a panel at its north edge, so it keeps its preferred
     * height.
     */
    public Page0() {
      super(new AnnoBorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      add(trespUI.getPagePanel(0), BorderLayout.NORTH);
      add(annoPanel, BorderLayout.SOUTH);
      JPanel tmpPanel = new JPanel(new BorderLayout());
      tmpPanel.add(page0Extra, BorderLayout.NORTH);
      add(tmpPanel, BorderLayout.CENTER);
    }
    /**
     * Back is disabled because this is the first page.
     */
    public void willShow() {
      trespUI.willShow(0);
      setBackEnabled(false);
      setButtonP0();
    }
    /**
     * A non-negative page index from trespUI makes the trail jump to that page; otherwise no jump
     * is made here.
     */
    public void leaving(int direction) {
      int next = trespUI.leaving(0, direction);
      if (next > -1) gotoPage(next);
    }
  }

  // PageI

  private class PageI extends AbstractTrailPage {
    private final int page;
    public PageI(int page) {
      super(new BorderLayout());
      this.page = page;
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      add(trespUI.getPagePanel(page), BorderLayout.CENTER);
    }
    public void willShow() {
      trespUI.willShow(page);
      setBackEnabled(true);
      setNextEnabled(trespUI.shouldEnableNext(page));
      setCanFinish();
    }
    /**
     * Same redirect rule as page 0, using this page's index.
     */
    public void leaving(int direction) {
      int next = trespUI.leaving(page, direction);
      if (next > -1) gotoPage(next);
    }
  }

}
