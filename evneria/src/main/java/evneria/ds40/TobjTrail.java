/*
 * A multi-page trail that creates or edits one topology objective, with one or more entries
 * written to the model when it finishes. Page 0 combines the first TrespUI page with the Min, Max,
 * Divide and Multiply switch, a weight field and an annotation; further pages come directly from
 * TrespUI. start sets the item index, starting loads an existing Tobj into the controls or fills
 * the shared scratch Tobj with defaults, and finished copies the controls back into that scratch
 * object. Inside one undo group, finished then adds or modifies entries according to rType, often
 * one per selected loadcase, and may first append a backing set or group set. TrespUI reports its
 * changes through trespChanged, which recomputes Next and Finish.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds10.TobjAccessor;
import evneria.ds21.GroupSet;
import evneria.ds21.Set;

public class TobjTrail extends AbstractTrail implements TrespListener {

  public TobjTrail(AbstractRealmPanel realmPanel, Tobj tobjq, Set setq,
			GroupSet groupsetq) {
    super(realmPanel);
    tobjAccessor = Model.getTobjAccessor();
    this.tobjq = tobjq;
    setAccessor = Model.getSetAccessor();
    this.setq = setq;
    groupSetAccessor = Model.getGroupSetAccessor();
    this.groupsetq = groupsetq;
    trespUI = new TrespUI(false, setq);
    annoPanel = new AnnotationPanel(true);
    annoPanel.setRows(10);

    // Re-evaluates Next and Finish whenever the weight field becomes empty or non-empty.
    FieldListener fvListener = new FieldListener() {
      public void fieldEmpty(boolean isEmpty) {
        setButtonP0();
      }
    };
    weightTo = new FloatValue("Weight:", fvListener);

    minRadioButton = new JRadioButton();
    minRadioButton.setFont(FontGlobals.dialog11);
    minRadioButton.setText("Min");
    minRadioButton.setSelected(true);
    topClass = 0;
    // Min sets class 0, puts 1.0 into an empty weight field and enables the field again.
    minRadioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        topClass = 0;
        if (weightTo.isEmpty()) {
          weightTo.setValue(1.0f);
        }
        weightTo.setEnabled(true);
      }
    });

    maxRadioButton = new JRadioButton();
    maxRadioButton.setFont(FontGlobals.dialog11);
    maxRadioButton.setText("Max");
    maxRadioButton.setSelected(true);
    topClass = 0;
    // Max also uses class 0; finished tells it apart from Min by maxRadioButton.isSelected() and
    // stores the weight negated.
    maxRadioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        topClass = 0;
        if (weightTo.isEmpty()) {
          weightTo.setValue(1.0f);
        }
        weightTo.setEnabled(true);
      }
    });

    jRadioButtonO2 = new JRadioButton();
    jRadioButtonO2.setFont(FontGlobals.dialog11);
    jRadioButtonO2.setText("Divide");
    // Divide and Multiply (classes 1 and 2) disable the weight field; setButtonP0 then enables
    // Next without requiring a weight, because topClass is not 0.
    jRadioButtonO2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        topClass = 1;
        weightTo.setEnabled(false);
      }
    });

    jRadioButtonO3 = new JRadioButton();
    jRadioButtonO3.setFont(FontGlobals.dialog11);
    jRadioButtonO3.setText("Multiply");
    jRadioButtonO3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        topClass = 2;
        weightTo.setEnabled(false);
      }
    });

    ButtonGroup radioButtonGroup = new ButtonGroup();
    radioButtonGroup.add(minRadioButton);
    radioButtonGroup.add(maxRadioButton);
    radioButtonGroup.add(jRadioButtonO2);
    radioButtonGroup.add(jRadioButtonO3);

    // Two-column grid: the empty JPanels fill the right-hand cells so each radio button sits on
    // its own row, with the weight label and value forming the row after Min.
    page0Extra = new JPanel(new GridLayout(0, 2));
    page0Extra.setBorder(BorderFactory.createTitledBorder(null,
	"Objective Definition Switch", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, FontGlobals.dialog10));
    page0Extra.add(maxRadioButton);
    page0Extra.add(new JPanel());
    page0Extra.add(minRadioButton);
    page0Extra.add(new JPanel());
    page0Extra.add(weightTo.getLabelComponent());
    page0Extra.add(weightTo.getValueComponent());
    page0Extra.add(jRadioButtonO2);
    page0Extra.add(new JPanel());
    page0Extra.add(jRadioButtonO3);

    weightTo.setValue(1.0f);

    trespUI.addTrespListener(this);

    trailLabel.setText("Edit Topology Objective");

    // Page 0 is this class's own page; every further TrespUI page gets a PageI, each registered
    // under TrespUI's panel string for that page.
    addTrailPage(new Page0(), trespUI.getPagePanelString(0));
    for (int i = 1; i < trespUI.getNumPages(); i++) {
      addTrailPage(new PageI(i), trespUI.getPagePanelString(i));
    }
  }

  private final TobjAccessor tobjAccessor;
  private Tobj tobjq;
  private final SetAccessor setAccessor;
  private Set setq;
  private final GroupSetAccessor groupSetAccessor;
  private GroupSet groupsetq;
  private final TrespUI trespUI;
  /**
   * -1 means the trail creates a new objective; otherwise it holds the index that is modified.
   */
  private int trailIndex = -1;
  private AnnotationPanel annoPanel;
  private JPanel page0Extra;
  private JRadioButton minRadioButton, maxRadioButton, jRadioButtonO2,
      jRadioButtonO3;
  private FloatValue weightTo;
  private int topClass; // classification of objective

  public void start(int itemSelected) {
    trailIndex = itemSelected;
    start();
  }

  /**
   * For an existing item, the annotation text is loaded only when the annotated flag is set. When
   * rType is 20, the referenced synthetic response's count is lowered here; canceled and finished
   * both raise it again when listDataType is 5.
   */
  protected void starting() {
    String itemText = "";
    if (trailIndex > -1) {
      Tobj tobj = tobjAccessor.getTobj(trailIndex);
      if (tobj.annotated) {
        itemText = tobjAccessor.getAnnotation(trailIndex);
      }
      if (tobj.rType == 20) {
        Model.getTSynthRespAccessor().decRefCount(tobj.trListData);
      }
      listDataType = trespUI.setTresp(tobj);
      topClass = tobj.toClass;
      // The class is restored with doClick so the radio listeners run too. For class 0 the sign of
      // the weight chooses the button: a weight of -2.5 clicks Max, and the field then shows 2.5.
      if (topClass == 1) {
        jRadioButtonO2.doClick();
      } else if (topClass == 2) {
	jRadioButtonO3.doClick();
      } else if (tobj.weight >= 0.0) {
        minRadioButton.doClick();
      } else {
        maxRadioButton.doClick();
      }

      weightTo.setValue(Math.abs(tobj.weight));
      listData = tobj.trListData;
      makingNew = false;
    } else {
      // The new name is baseName followed by count plus one: "Obj" with 3 existing items gives
      // "Obj4".
      int newNumber = tobjAccessor.getCount() + 1;
      tobjq.name = new StringBuffer().append(baseName).append(newNumber).
		toString();
      tobjq.fType = 1;
      tobjq.rType = -1;
      tobjq.trListData = -1;
      tobjq.pType = 0;
      tobjq.atta = 0;
      tobjq.loadcase = -2;
      listDataType = trespUI.setTresp(tobjq);
      listData = tobjq.trListData;
      makingNew = true;
    }

    // With getAcount below 1, Min is forced and Divide and Multiply cannot be chosen.
    if (tobjAccessor.getAcount() < 1) {
      minRadioButton.doClick();
      jRadioButtonO2.setEnabled(false);
      jRadioButtonO3.setEnabled(false);
    } else {
      jRadioButtonO2.setEnabled(true);
      jRadioButtonO3.setEnabled(true);
    }

    annoPanel.setText(itemText);
  }

  protected void canceled() {
    if (listDataType == 5) {
      Model.getTSynthRespAccessor().incRefCount(listData);
    }
  }

  protected void finished() {
    if (listDataType == 5) {
      Model.getTSynthRespAccessor().incRefCount(listData);
    }

    trespUI.getTresp(tobjq);

    // Trailing digits are stripped from the name so the next new item is named from the same stem.
    baseName = stripTrailingDigits(tobjq.name);
    tobjq.toClass = topClass;
    // The weight is stored as a magnitude and negated for Max: a field value of 2.5 with Max gives
    // -2.5, which is the sign starting reads back.
    tobjq.weight = Math.abs(weightTo.getValue());
    if (maxRadioButton.isSelected()) {
      tobjq.weight = -tobjq.weight;
    }
    String itemText = annoPanel.getText();
    tobjq.annotated = itemText.length() > 0;

    if (makingNew) {
      Model.undoOpen("New Topology Objective");
    } else {
      Model.undoOpen("Edit Topology Objective");
    }

    if (tobjq.rType == 1) {
      if (trespUI.getMassfrPType() == 1) {
        // The item's existing list data is reused only if it was already group-set data (type 1);
        // otherwise a class 5 group set is appended. Its index is the count taken before addItem,
        // because addItem appends at the end.
        if (listData > -1 && listDataType == 1) {
          tobjq.trListData = listData;
        } else {
          groupsetq.gsclass = 5;
          tobjq.trListData = groupSetAccessor.getCount();
          groupSetAccessor.addItem(groupsetq);
        }
        Model.setGroupSetFromSelection(tobjq.trListData, -1);
      }
      if (makingNew) {
        trailIndex = tobjAccessor.getCount();
        tobjAccessor.addItem(tobjq, itemText);
      } else {
        tobjAccessor.modifyItem(trailIndex, tobjq, itemText);
      }
    } else if (tobjq.rType == 2 ||
               (tobjq.rType >= 8 && tobjq.rType <= 19) ||
               (tobjq.rType >= 24 && tobjq.rType <= 29)) {
      // Same reuse rule for set data of type 2; a new class 6 set gets the index equal to the set
      // count read before it is appended.
      if (listData > -1 && listDataType == 2) {
        tobjq.trListData = listData;
      } else {
        setq.sclass = 6;
        tobjq.trListData = setAccessor.getCount();
        setAccessor.addItem(setq, "");
      }
      Model.modifyGridSelection(8, tobjq.trListData);
      int loadcases[] = trespUI.getLoadcases();
      // makingNew is set to true after every pass, so only the first loadcase may modify the
      // edited entry and each later loadcase appends a new one. Example: editing with loadcases
      // {1,2,3} modifies one entry and adds two.
      for (int i = 0; i < loadcases.length; i++) {
        tobjq.loadcase = loadcases[i];
        if (makingNew) {
          trailIndex = tobjAccessor.getCount();
          tobjAccessor.addItem(tobjq, itemText);
        } else {
          tobjAccessor.modifyItem(trailIndex, tobjq, itemText);
        }
        makingNew = true;
      }
    } else if (tobjq.rType == 3 ||
               tobjq.rType == 7) {
      int loadcases[] = trespUI.getLoadcases();
      int dofs[] = trespUI.getModes();
      for (int i = 0; i < loadcases.length; i++) {
        tobjq.loadcase = loadcases[i];
        // One entry per loadcase and mode pair: 2 loadcases and 3 modes give 6 entries, of which
        // only the first can be a modification.
        for (int j = 0; j < dofs.length; j++) {
          tobjq.pType = dofs[j];
          if (makingNew) {
            trailIndex = tobjAccessor.getCount();
            tobjAccessor.addItem(tobjq, itemText);
          } else {
            tobjAccessor.modifyItem(trailIndex, tobjq, itemText);
          }
          makingNew = true;
        }
      }
    } else if (tobjq.rType == 4) {
      int loadcases[] = trespUI.getLoadcases();
      for (int i = 0; i < loadcases.length; i++) {
        tobjq.loadcase = loadcases[i];
        if (makingNew) {
          trailIndex = tobjAccessor.getCount();
          tobjAccessor.addItem(tobjq, itemText);
        } else {
          tobjAccessor.modifyItem(trailIndex, tobjq, itemText);
        }
        makingNew = true;
      }
    } else if (tobjq.rType == 5) {
      if (listData > -1 && listDataType == 3) {
        tobjq.trListData = listData;
      } else {
        setq.sclass = 10;
        tobjq.trListData = setAccessor.getCount();
        setAccessor.addItem(setq, "");
      }
      trespUI.setGridSetFromOrderedSelection(tobjq.trListData);
      int loadcases[] = trespUI.getLoadcases();
      for (int i = 0; i < loadcases.length; i++) {
        tobjq.loadcase = loadcases[i];
        if (makingNew) {
          trailIndex = tobjAccessor.getCount();
          tobjAccessor.addItem(tobjq, itemText);
        } else {
          tobjAccessor.modifyItem(trailIndex, tobjq, itemText);
        }
        makingNew = true;
      }
    } else if (tobjq.rType == 6) {
      if (makingNew) {
	trailIndex = tobjAccessor.getCount();
	tobjAccessor.addItem(tobjq, itemText);
      } else {
        tobjAccessor.modifyItem(trailIndex, tobjq, itemText);
      }
    } else if (tobjq.rType == 20) {
      // With no loadcase chosen, a single entry is written with loadcase -2.
      if (trespUI.isNoLoadcaseSelected()) {
        tobjq.loadcase = -2;
        if (makingNew) {
	  trailIndex = tobjAccessor.getCount();
	  tobjAccessor.addItem(tobjq, itemText);
        } else {
          tobjAccessor.modifyItem(trailIndex, tobjq, itemText);
        }
      } else { // every loadcase after the first gets its own copy of the synthetic response
        boolean didOneWithEmptyTSR = false;
        int synthResp = tobjq.trListData;
        int loadcases[] = trespUI.getLoadcases();
        for (int i = 0; i < loadcases.length; i++) {
          tobjq.loadcase = loadcases[i];

	  if (didOneWithEmptyTSR) {
	    // The copy's index is the synthetic response count read before dupItem appends it; the
	    // first loadcase keeps the original synthResp.
	    tobjq.trListData =
		Model.getTSynthRespAccessor().getCount();
	    Model.getTSynthRespAccessor().dupItem(synthResp);
	  }
	  if (makingNew) {
	    trailIndex = tobjAccessor.getCount();
	    tobjAccessor.addItem(tobjq, itemText);
	  } else {
	    tobjAccessor.modifyItem(trailIndex, tobjq, itemText);
          }
          makingNew = true;
          didOneWithEmptyTSR = true;

        }
      }
    } else if (tobjq.rType == 21 ||
	       tobjq.rType == 22 ||
	       tobjq.rType == 23 ||
	       tobjq.rType == 30 ||
	       tobjq.rType == 31 ||
	       tobjq.rType == 32) {
      // Reuses the list data only when it was already of type 7; otherwise a class 12 set is
      // appended and filled from the current selection.
      if (listData > -1 && listDataType == 7) {
	tobjq.trListData = listData;
      } else {
	setq.sclass = 12;
	tobjq.trListData = setAccessor.getCount();
	setAccessor.addItem(setq, "");
      }
      trespUI.setFPointSetFromSelection(tobjq.trListData);

      int loadcases[] = trespUI.getLoadcases();
      for (int i = 0; i < loadcases.length; i++) {
	tobjq.loadcase = loadcases[i];
	if (makingNew) {
	  trailIndex = tobjAccessor.getCount();
	  tobjAccessor.addItem(tobjq, itemText);
	} else {
	  tobjAccessor.modifyItem(trailIndex, tobjq, itemText);
        }
	makingNew = true;
      }
    }

    // Closes the undo group opened above, so every entry and set written by this finish is undone
    // in one step.
    Model.undoClose();
    Model.getSolcIAccessor().setInteger(4, -5);
  }

  /**
   * Next requires either a non-zero class or a weight, and TrespUI must also allow leaving page 0;
   * Finish follows the same weight rule.
   */
  public void setButtonP0() {
    setNextEnabled((topClass != 0 || !weightTo.isEmpty()) &&
                   trespUI.shouldEnableNext(0));
    setCanFinish();
  }

  private void setCanFinish() {
    setFinishEnabled( (topClass != 0 || !weightTo.isEmpty()) &&
		     trespUI.shouldEnableFinish());
  }

  /**
   * Page 0 applies the weight rule as well; the other pages depend only on TrespUI.
   */
  public void trespChanged(TrespEvent e) {
    if (visiblePage == 0) {
      setButtonP0();
    } else {
      setNextEnabled(trespUI.shouldEnableNext(visiblePage));
      setCanFinish();
    }
  }

  /**
   * Captured in starting from the item's trListData and the type returned by setTresp; finished
   * reuses listData only when this type matches the kind of data its branch needs.
   */
  private int listData;
  private int listDataType;
  private String baseName = "Obj";
  private boolean makingNew = false;


  /**
   * First page: the TrespUI page 0 panel on top, the objective switch in the center and the
   * annotation at the bottom.
   */
  private class Page0 extends AbstractTrailPage {
    public Page0() {
      super(new AnnoBorderLayout());

      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      add(trespUI.getPagePanel(0), BorderLayout.NORTH);
      add(annoPanel, BorderLayout.SOUTH);
      JPanel center = new JPanel(new BorderLayout());
      center.add(page0Extra, BorderLayout.NORTH);
      add(center, BorderLayout.CENTER);
    }

    public void willShow() {
      trespUI.willShow(0);
      setBackEnabled(false);
      setButtonP0();
    }

    /**
     * gotoPage is called only when TrespUI returns a page number of 0 or more; otherwise no jump
     * is made here.
     */
    public void leaving(int direction) {
      int nextPage = trespUI.leaving(0, direction);
      if (nextPage > -1) {
	gotoPage(nextPage);
      }
    }

  } // class Page 0

  /**
   * A later trail page that shows a single TrespUI page panel and takes its Next state from
   * TrespUI.
   */
  private class PageI extends AbstractTrailPage {
    public PageI(int page) {
      super(new BorderLayout());
      this.page = page;
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      add(trespUI.getPagePanel(page), BorderLayout.CENTER);
    }

    private final int page;

    public void willShow() {
      trespUI.willShow(page);
      setBackEnabled(true);
      setNextEnabled(trespUI.shouldEnableNext(page));
      setCanFinish();
    }

    public void leaving(int direction) {
      int nextPage = trespUI.leaving(page, direction);
      if (nextPage > -1) {
	gotoPage(nextPage);
      }
    }

  } // class PageI



  }
