package evneria.ds50;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractUserFilter;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IDListIterator;
import evneria.ds04.ListPickListener;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.Selectable;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.DomainAccessor;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.Group;

/** Maintains an interface for a user to select domains. */
public class DomainSelectPanel extends JPanel
 implements Selectable
{
  /**
   * Both listeners are created once and reused, so the canvas and the list always call back into
   * the same objects.
   */
  private final ListListener listListener;
  private final ViewportListener viewportListener;
  private GenericListPanel listPanel1;
  private ListSelectorOwner owner;
  private JLabel countLabel;

  public DomainSelectPanel(ListSelectorOwner owner)
  {
    this(owner, null);
  }

  /** Manage a list of domains allowing the user to do view- and
      list-based selection.  @param emptyListItem Text for the empty
      list item; if null, the list panel's default is used. */
  public DomainSelectPanel(ListSelectorOwner owner, String emptyListItem)
  {
    super(new BorderLayout());

    this.owner = owner;
    listListener = new ListListener();
    viewportListener = new ViewportListener();

    DomainUserFilter domFilter = new DomainUserFilter();

    if (emptyListItem != null) {
      listPanel1 = new GenericListPanel(listListener,
                                        Model.getDomainAccessor(),
                                        EmptyListItem.get(emptyListItem),
                                        domFilter);
    } else {
      listPanel1 = new GenericListPanel(listListener,
                                        Model.getDomainAccessor(),
                                        domFilter);
    }

    listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    add(listPanel1, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    countLabel = new JLabel();
    countLabel.setFont(FontGlobals.dialog11);
    buttonPanel.add(countLabel);

    add(buttonPanel, BorderLayout.SOUTH);
  }

  public void willShow()
  {
    MainWindow.clearStatusText();

    MainWindow.disableAllEditMenuItems();

    DomainAccessor domainAccessor = Model.getDomainAccessor();

    listPanel1.listUpdated(false); // Just want list ready for selection.

    // The following call will allow the select-all mechanism to work.
    MainWindow.setEditMenuSelectEnabled(this, true, true);

    int listSize = domainAccessor.getCount();

    // While set, list picks made to mirror the model are not pushed back into the model.
    syncingList = true;

    listPanel1.clearSelection();

    // Highlight any selected domains.
    for (int i = 0; i < listSize; ++i) {
      if (domainAccessor.getHilite(i)) {
        listPanel1.addSelectedMappedIndex(i);
      }
    }

    syncingList = false;

    // Clear this outstanding values.
    lately = 0;
    lateItem = -1;

    setCountLabel();

    // Put canvas in domain pick mode.
    Canvas.setPickMode(8, viewportListener);
  }

  private void selectionMaybeChanged()
  {
    setCountLabel();

    // The owner takes care of any additional checking.
    owner.selectionMaybeChanged();
  }

  private void setCountLabel()
  {
    // The count comes from the model, not the list. Zero gives "0 domains selected".
    int selCount = Model.getDomainSelectCount();

    String countText;
    if (selCount == 1) {
      countText = "1 domain selected";
    } else {
      countText = ""+selCount+" domains selected";
    }

    countLabel.setText(countText);
  }

  /** This is called by outside forces to select all items in the
      list. */
  public void selectAll()
  {
    // The next flag keeps the list listener from calling
    // selectionMaybeChanged().
    inViewportLoop = true;

    // List picks still reach the model, but only the single call below notifies the owner. The
    // undo record is reset because it no longer describes the last action.
    listPanel1.selectAll();

    inViewportLoop = false;

    // Clear this outstanding values.
    lately = 0;
    lateItem = -1;

    // Fire an event representing the selection to parent list
    // selectors.
    selectionMaybeChanged();
  }

  /** This is called by outside forces (external to list or vport). */
  public void clearSelection()
  {
    // The next flag keeps the list listener from calling
    // selectionMaybeChanged().
    inViewportLoop = true;

    listPanel1.clearSelection();

    inViewportLoop = false;

    // Clear this outstanding values.
    lately = 0;
    lateItem = -1;

    // Fire an event representing the selection to parent list
    // selectors.
    selectionMaybeChanged();
  }

  /** Returns the index into the unfiltered list. */
  public int getSelectedIndex()
  {
    return listPanel1.getSelectedIndex();
  }

  /** Sets the selection by index into the unfiltered list. */
  public void setSelectedIndex(int select)
  {
    listPanel1.setSelectedIndex(select);
  }

  /**
   * syncingList blocks model updates from list callbacks. inViewportLoop holds back per-item owner
   * notices. lately and lateItem record the last action for unpickLastItem.
   */
  private boolean syncingList = false;
  private boolean inViewportLoop = false;
  private int lately = 0;
  private int lateItem = -1;
  private final int ADDONE = 1;
  private final int SUBONE = 2;
  private final int ADDPL = 3;
  private final int SUBPL = 4;

  private class ListListener
    implements ListPickListener
  {
    public void pickItem(int item_index)
    {
      if (!syncingList) {
        // A single list pick goes to the model and is recorded so it can be undone alone.
        Model.modifyDomainSelection(3, item_index);
        lately = ADDONE;
        lateItem = item_index;
      }
    }

    public void unpickItem(int item_index)
    {
      if (!syncingList) {
        Model.modifyDomainSelection(4, item_index);
        lately = SUBONE;
        lateItem = item_index;
      }
    }

    public void pickSequenceDone()
    {
      if (!syncingList) {
        // While a viewport loop or select-all/clear is running, the
        // caller fires selectionMaybeChanged() itself once at the end.
        if (!inViewportLoop) {
          selectionMaybeChanged();
        }
      }
    }

    public void doubleClickItem(int item_index)
    {
      if (!syncingList) {
        owner.selectionDoubleClicked();
      }
    }
  }

  private class ViewportListener
    implements ViewportPickListener
  {
    public void itemsPicked(boolean multiple)
    {
      // A new viewport pick replaces the model's picked list, so an older multi-item record would
      // undo the wrong items. It is dropped before the early return.
      if (lately == ADDPL || lately == SUBPL) {
        lately = 0;
      }

      int nodesAdded = Model.getDomainPickedCount();
      if (nodesAdded == 0) {
        return;
      }

      // inViewportLoop stays false here, so the list listener's own notice is not held back.
      if (!multiple || nodesAdded == 1) {
        // Get the index of the first item picked, add
        // to our list and check it.
        int itemIndex = Model.getDomainPicked(0);
        listPanel1.addSelectedMappedIndex(itemIndex);
      } else {
        // Multiple items being picked, add them all to our list,
        // check each one, and fire only one selection-changed event.

        inViewportLoop = true;

        for (int i = 0; i < nodesAdded; ++i) {
          int itemIndex = Model.getDomainPicked(i);
          listPanel1.addSelectedMappedIndex(itemIndex);
        }

        inViewportLoop = false;

        // Undo rereads the model's picked list, which still holds these items.
        lately = ADDPL;

        // Fire an event representing the selection to parent list
        // selectors.
        selectionMaybeChanged();
      }
    }

    public void itemsUnpicked(boolean multiple)
    {
      if (lately == ADDPL || lately == SUBPL) {
        lately = 0;
      }

      int nodesRemoved = Model.getDomainPickedCount();
      if (nodesRemoved == 0) {
        return;
      }

      if (!multiple || nodesRemoved == 1) {
        // Get the index of the item unpicked, remove
        // from our list and uncheck it.
        int itemIndex = Model.getDomainPicked(0);
        listPanel1.removeSelectedMappedIndex(itemIndex);
      } else {
        // Multiple items being unpicked, remove them all from our
        // list, uncheck each one, and fire only one
        // selection-changed event.

        inViewportLoop = true;

        for (int i = 0; i < nodesRemoved; ++i) {
          int itemIndex = Model.getDomainPicked(i);
          listPanel1.removeSelectedMappedIndex(itemIndex);
        }

        inViewportLoop = false;

        lately = SUBPL;

        // Fire an event representing the selection to parent list
        // selectors.
        selectionMaybeChanged();
      }
    }

    /**
     * Actions: 0 finish, 1 undo last, 2 pick all, 3 pick none. Any other value is ignored.
     */
    public void contextMenuActionPerformed(int action)
    {
      switch (action) {
        case 0:
          owner.selectionDone();
          break;

        case 1:
          unpickLastItem();
          break;

        case 2:
          pickAll();
          break;

        case 3:
          pickNone();
          break;
      }
    }

    /**
     * This toggles the last action, so calling it twice restores the selection. When lately is 0
     * it does nothing.
     */
    public void unpickLastItem()
    {
      int itemIndex;
      switch (lately) {
        case ADDONE:
          // An item was picked last; unpick it.
          listPanel1.removeSelectedMappedIndex(lateItem);
          lately = SUBONE;
          break;

        case SUBONE:
          // An item was unpicked last; pick it again.
          listPanel1.addSelectedMappedIndex(lateItem);
          lately = ADDONE;
          break;

        case ADDPL:
          // View-based selection.  The last user-initiated
          // operation picked these items, so unpick them all.
          int nodesPicked = Model.getDomainPickedCount();
          inViewportLoop = true;
          for (int i = 0; i < nodesPicked; ++i) {
            itemIndex = Model.getDomainPicked(i);
            listPanel1.removeSelectedMappedIndex(itemIndex);
          }
          inViewportLoop = false;

          lately = SUBPL;

          // Fire an event representing the selection to parent list
          // selectors.
          selectionMaybeChanged();
          break;

        case SUBPL:
          // View-based selection.  The last user-initiated
          // operation unpicked these items, so pick them all.
          nodesPicked = Model.getDomainPickedCount();
          inViewportLoop = true;
          for (int i = 0; i < nodesPicked; ++i) {
            itemIndex = Model.getDomainPicked(i);
            listPanel1.addSelectedMappedIndex(itemIndex);
          }
          inViewportLoop = false;

          lately = ADDPL;

          // Fire an event representing the selection to parent list
          // selectors.
          selectionMaybeChanged();
          break;
      }
    }

    public void pickAll()
    {
      // Fire an event representing the selection to parent list
      // selectors.
      selectAll();
    }

    public void pickNone()
    {
      // Fire an event representing the selection to parent list
      // selectors.
      clearSelection();
    }

    /**
     * Returns 1 if the last action added items, -1 if it removed them, and 0 if nothing is
     * recorded.
     */
    public int anyItemPicked()
    {
      if (lately == ADDONE || lately == ADDPL) {
        return 1;
      }

      if (lately == SUBONE || lately == SUBPL) {
        return -1;
      }

      return 0;
    }
  }

  private static class DomainUserFilter
    extends AbstractUserFilter
  {
    /**
     * The accessor is captured once, when the class is first loaded.
     */
    private static final DomainAccessor domainAccessor =
      Model.getDomainAccessor();

    private static EvaluatorDelegate commonDelegate = new EvaluatorDelegate();

    private final static int TOK_DESC = 1;
    private final static int TOK_NAME = 2;
    private final static int TOK_ID = 3;
    private final static int TOK_EMPTY = 4;
    private final static int TOK_GROUP = 5;     // name of element's group
    private final static int TOK_GROUPID = 6;   // ID of element's group

    private final static int TOK_ANY = 99;

    private static AbstractUserFilter.Token[] commonTokens = {
      new AbstractUserFilter.Token(TOK_DESC, "desc:"),
      new AbstractUserFilter.Token(TOK_NAME, "name:"),
      new AbstractUserFilter.Token(TOK_ID, "id:"),
      new AbstractUserFilter.Token(TOK_EMPTY, "empty:"),
      new AbstractUserFilter.Token(TOK_GROUP, "group:"),
      new AbstractUserFilter.Token(TOK_GROUPID, "groupid:"),
      new AbstractUserFilter.Token(TOK_ANY, "")
    };

    /**
     * One shared instance, overwritten on every isFiltered call, so evaluations must not overlap.
     */
    private static EvalData evalData = new EvalData();

    public AbstractUserFilter.Evaluator getDelegate()
    {
      return commonDelegate;
    }

    public AbstractUserFilter.Token[] getTokens()
    {
      return commonTokens;
    }

    /**
     * Return true if the given item should be filtered out, meaning
     * pass test is false.
     */
    public boolean isFiltered(int itemIndex)
    {
      // With no filter expression, every domain passes.
      if (root == null) {
        return false;
      }

      evalData.domain = domainAccessor.getDomain(itemIndex);
      evalData.index = itemIndex;

      return !root.eval(evalData);
    }

    public static class EvaluatorDelegate
      implements AbstractUserFilter.Evaluator
    {
      public boolean eval(int tokenType, String stringArg, Object evalData)
      {
        Domain domain = ((EvalData)evalData).domain;

        boolean matches = false;

        switch (tokenType) {
          case TOK_DESC:
            // Text is lowercased before matching, so the match is case-insensitive only when
            // stringArg is already lower case.
            matches =
              domain.getDescription().toLowerCase().indexOf(stringArg) > -1;
            break;

          case TOK_NAME:
            matches = domain.getName().toLowerCase().indexOf(stringArg) > -1;
            break;

          case TOK_ID:
            matches = IDListIterator.matches(stringArg, domain.userID);
            break;

          case TOK_EMPTY:
            matches = domainAccessor.isEmpty(((EvalData)evalData).index);
            break;

          case TOK_GROUP:
            {
              // A domain with no dependent element matches only an empty argument. name and name2
              // are joined by a double quote, e.g. "wing\"left".
              String groupString = "";
              if (domain.elem > -1) {
                Element elem = Model.getElementAccessor().getElement(domain.elem);
                Group group = Model.getGroupAccessor().getGroup(elem.group);

                groupString = (group.name+"\""+group.name2).toLowerCase();
              }
              matches = groupString.indexOf(stringArg) > -1;
              break;
            }

          case TOK_GROUPID:
            {
              // Without a dependent element, group ID 0 is tested.
              int userID = 0;
              if (domain.elem > -1) {
                Element elem = Model.getElementAccessor().getElement(domain.elem);
                Group group = Model.getGroupAccessor().getGroup(elem.group);

                userID = group.userID;
              }
              matches = IDListIterator.matches(stringArg, userID);
              break;
            }

          // The token with an empty prefix matches on description or name.
          case TOK_ANY:
            matches =
              domain.getDescription().toLowerCase().indexOf(stringArg) > -1 ||
              domain.getName().toLowerCase().indexOf(stringArg) > -1;
            break;
        }

        return matches;
      }
    }

    private static class EvalData
    {
      public Domain domain;
      public int index;
    }
  }
}
