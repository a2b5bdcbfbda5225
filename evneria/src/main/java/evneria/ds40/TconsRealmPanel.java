/*
 * Shows a list of topology constraints and opens editing trails over it, swapping cards by name in
 * this panel's CardLayout. The list panel copies, pastes and deletes inside undo groups and passes
 * edits to one of two lazily built trails. A single constraint, or a new one, goes to TconsTrail,
 * which shares the tcons, set and groupSet objects made in the constructor. Several selected
 * constraints go to TconsMultiTrail, which loads its fields from the first one and writes the
 * chosen bound and type fields back to each.
 */
package evneria.ds40;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.BooleanValue;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FieldListener;
import evneria.ds04.FloatValue;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds10.Model;
import evneria.ds10.TconsAccessor;
import evneria.ds21.GroupSet;
import evneria.ds21.Set;

public class TconsRealmPanel extends AbstractRealmPanel
{
  private SelectorOwner owner;

  public TconsRealmPanel(SelectorOwner owner, ResourceBundle resources)
  {
    this.owner = owner;
    // These objects are made once and passed to TconsTrail when it is first built, so every run of
    // that trail works on the same instances.
    tcons = new Tcons();
    set = new Set();
    groupSet = new GroupSet();

    addMainPanel(new MainPanel(tcons, resources));
  }
  private Tcons tcons;
  private Set set;
  private GroupSet groupSet;

  private final String TCONSTRAIL = "TconsTrail";

  private TconsTrail tconsTrail = null;

  public void startTconsTrail(int who)
  {
    // The trail is built and added as a card only on first use; later calls reuse it under the
    // same card name.
    if (tconsTrail == null) {
      tconsTrail = new TconsTrail(this, tcons, set, groupSet);
      add(tconsTrail, TCONSTRAIL);
    }
    ((CardLayout)getLayout()).show(this, TCONSTRAIL);
    // newItem passes -1 here and editItem a mapped index of the single selected row.
    tconsTrail.start(who);
  }

  private final String TCONSMULTITRAIL = "tconsMultiTrail";

  private TconsMultiTrail tconsMultiTrail = null;

  public void startTConsMultiTrail(int[] who)
  {
    // Built once like the single trail; who holds the mapped indices of two or more selected rows.
    if (tconsMultiTrail == null) {
      tconsMultiTrail = new TconsMultiTrail(this);
      add(tconsMultiTrail, TCONSMULTITRAIL);
    }
    ((CardLayout)getLayout()).show(this, TCONSMULTITRAIL);
    tconsMultiTrail.start(who);
  }

  public void cancelTrail()
  {
    // Only the single-item trail is cancelled here, and only while it is visible; the multi trail
    // is left alone.
    if (tconsTrail != null && tconsTrail.isVisible())
      tconsTrail.pushCancel();
  }

  private class MainPanel extends ModulePanel implements ListPickListener
  {
    private final TconsAccessor tconsAccessor = Model.getTconsAccessor();

    public MainPanel(Tcons tcons, ResourceBundle resources)
    {
      super(new BorderLayout());

      initComponents();

      listPanel1 = new GenericListPanel(this, tconsAccessor,
        EmptyListItem.get(editItemText()));

      // Multiple selection is what lets editItem reach the multi trail and lets copy and delete
      // act on several rows.
      listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      listPanel1.listUpdated();

      add(listPanel1, BorderLayout.CENTER);
    }

    public void willShow()
    {
      super.willShow();

      listPanel1.listUpdated(true, false);

      setButtonsEnabled();
    }

    public void pickItem(int index)
    {
    }

    public void unpickItem(int index)
    {
    }

    /**
     * Buttons are refreshed once at the end of a pick sequence rather than per picked item.
     */
    public void pickSequenceDone()
    {
      setButtonsEnabled();
    }

    public void doubleClickItem(int index)
    {
      editItem();
    }

    private void setButtonsEnabled()
    {
      // Arguments after the label are: a fixed true, then edit, copy, paste and delete
      // availability.
      MainWindow.setEditMenuItemsEnabled(editItemText(), true,
        canEditItem(), canCopy(), canPaste(), canDelete());
    }

    public String editItemText()
    {
      return "Topology Constraint";
    }

    public boolean canCopy()
    {
      return !listPanel1.isSelectionEmpty();
    }

    public void copy()
    {
      if (!canCopy()) return;

      // 14 is the clipboard data type used for topology constraints
      Model.getClipboard().copyRefs(14,
        listPanel1.getSelectedMappedIndices());

      setButtonsEnabled();
    }

    public boolean canPaste()
    {
      return Model.getClipboard().isDataAvail(14);
    }

    public void paste()
    {
      if (!canPaste()) return;

      // Each stored ref is duplicated through the accessor, all inside one undo group.
      int[] refs = Model.getClipboard().getRefs(14);

      // The undo label is plural only when more than one ref was copied.
      if (refs.length > 1)
        Model.undoOpen("Paste Topology Constraints");
      else
        Model.undoOpen("Paste Topology Constraint");

      for (int i = 0; i < refs.length; i++)
        tconsAccessor.dupItem(refs[i]);

      Model.undoClose();

      listPanel1.listUpdated();

      listPanel1.clearSelection();
    }

    public boolean canDelete()
    {
      return !listPanel1.isSelectionEmpty();
    }

    public void delete()
    {
      if (!canDelete()) return;

      int selectCount = listPanel1.getSelectedCount();
      // Mapped indices are read before the selection is cleared, since clearing would lose them.
      if (selectCount > 1) {
        int[] selected = listPanel1.getSelectedMappedIndices();

        listPanel1.clearSelection();

        Model.undoOpen("Delete Topology Constraints");

        for (int i = 0; i < selected.length; i++)
          tconsAccessor.deleteItem(selected[i]);

        Model.undoClose();

        listPanel1.listUpdated();
      }
      else if (selectCount == 1) {
        int selected = listPanel1.getSelectedMappedIndex();
        // The view position is kept so that, after the refresh, the row now in that slot is
        // selected; deleting row 3 selects the row that moved up into 3.
        int index = listPanel1.getSelectedIndex();

        listPanel1.clearSelection();

        Model.undoOpen("Delete Topology Constraint");

        tconsAccessor.deleteItem(selected);

        Model.undoClose();

        listPanel1.listUpdated();
        listPanel1.setSelectedIndex(index);
      }
    }

    public void newItem()
    {
      startTconsTrail(-1);
    }

    public boolean canEditItem()
    {
      return !listPanel1.isSelectionEmpty();
    }

    public void editItem()
    {
      if (!canEditItem()) return;

      int[] who = listPanel1.getSelectedMappedIndices();

      // canEditItem has already required a non-empty selection, so who[0] is reached only with a
      // selected row.
      if (who.length > 1)
        startTConsMultiTrail(who);
      else
        startTconsTrail(who[0]);
    }

    private GenericListPanel listPanel1;

    private void initComponents() {
    }
  }

  /**
   * Single-page trail that edits lower bound, upper bound and bound type across all given
   * constraints at once.
   */
  private class TconsMultiTrail extends AbstractTrail
  {
    private final TconsAccessor tconsAccessor = Model.getTconsAccessor();

    public TconsMultiTrail(AbstractRealmPanel realmPanel)
    {
      super(realmPanel);

      // Any change in a field's emptiness re-runs setCanFinish, which keeps Finish enabled.
      FieldListener fieldListener = new FieldListener(){
        public void fieldEmpty(boolean empty)
        {
          setCanFinish();
        }
      };

      lowerBoundTo = new FloatValue("Lower Bound", fieldListener);
      upperBoundTo = new FloatValue("Upper Bound", fieldListener);
      // A true value maps to class 256 in finished, so true stands for the "Actual" choice.
      boundType = new BooleanValue("Bound Type", "Actual",
        "Scale of Initial");

      page0Extra = new JPanel(new GridLayout(0, 2));
      page0Extra.add(lowerBoundTo.getLabelComponent());
      page0Extra.add(lowerBoundTo.getValueComponent());
      page0Extra.add(upperBoundTo.getLabelComponent());
      page0Extra.add(upperBoundTo.getValueComponent());
      page0Extra.add(boundType.getLabelComponent());
      page0Extra.add(boundType.getValueComponent());

      trailLabel.setText("Edit Design Constraints");

      addTrailPage(new Page0(), "Constraint Bounds");
    }

    private JPanel page0Extra;
    private FloatValue lowerBoundTo;
    private FloatValue upperBoundTo;
    private BooleanValue boundType;

    private int[] trailIndices;

    public void start(int[] who)
    {
      // Must be stored before start(), because starting reads trailIndices[0].
      trailIndices = who;
      start();
    }

    protected void starting()
    {
      // Fields are seeded from the first selected constraint only; setMultiple then marks each as
      // covering several items.
      Tcons tcons = tconsAccessor.getTcons(trailIndices[0]);

      lowerBoundTo.setValue(tcons.lb);
      upperBoundTo.setValue(tcons.ub);
      // class 257 is "scale of initial", 256 is "actual"
      boundType.setValue(tcons.cClass != 257);

      lowerBoundTo.setMultiple(true);
      upperBoundTo.setMultiple(true);
      boundType.setMultiple(true);
    }

    protected void canceled()
    {
    }

    protected void finished()
    {
      // Only selected fields are applied; an unselected field leaves each constraint's own value
      // in place.
      boolean lowerSelected = lowerBoundTo.isSelected();
      boolean upperSelected = upperBoundTo.isSelected();
      boolean typeSelected = boundType.isSelected();
      float lb = lowerBoundTo.getValue();
      float ub = upperBoundTo.getValue();
      int cClass = boundType.getValue() ? 256 : 257;

      for (int i = 0; i < trailIndices.length; i++)
      {
        Tcons tcons = tconsAccessor.getTcons(trailIndices[i]);
        // The annotation is fetched only for annotated constraints, and the flag is then
        // recomputed, so an empty annotation clears it.
        String annotation = "";
        if (tcons.annotated)
          annotation = tconsAccessor.getAnnotation(trailIndices[i]);

        tcons.annotated = annotation.length() > 0;

        // a bound is only set if at least one bound of the constraint stays above -1E30
        if (lowerSelected &&
          (lb > -1E30F ||
            (upperSelected && ub > -1E30F) ||
            (!upperSelected && tcons.ub > -1E30F)))
        {
          // Example: lower selected as -1E31 and upper not selected writes lb only if the stored
          // ub is above -1E30; if it is also -1E31, the old lb stays.
          tcons.lb = lb;
        }

        // Mirror of the lower test: ub is written if the new ub, the new lb when selected, or else
        // the stored lb is above -1E30.
        if (upperSelected &&
          (ub > -1E30F ||
            (lowerSelected && lb > -1E30F) ||
            (!lowerSelected && tcons.lb > -1E30F)))
        {
          tcons.ub = ub;
        }

        if (typeSelected)
          tcons.cClass = cClass;

        // Runs for each constraint whose rType is 20 and whose trListData is not negative, before
        // the item is written back.
        if (tcons.rType == 20 && tcons.trListData > -1)
          Model.getTSynthRespAccessor().decRefCount(tcons.trListData);

        // Saves the edited copy at its own index with the annotation read above.
        tconsAccessor.modifyItem(trailIndices[i], tcons, annotation);
      }
    }

    private void setCanFinish()
    {
      setFinishEnabled(true);
    }

    private class Page0 extends AbstractTrailPage
    {
      public Page0()
      {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(page0Extra, BorderLayout.NORTH);
      }

      public void willShow()
      {
        super.willShow();

        // With a single page there is nowhere to go, so Back and Next are off and only Finish is
        // enabled.
        setBackEnabled(false);
        setNextEnabled(false);

        setCanFinish();
      }

      public void leaving(int direction)
      {
      }
    }
  }
}
