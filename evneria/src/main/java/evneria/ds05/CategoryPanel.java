package evneria.ds05;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.FontGlobals;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;

/**
 * A CategoryPanel is a ModulePanel that displays a category (combo) box, and reponds when a category
 * is selected by displaying the corresponding ModulePanel.
 *
 * <p>The category box is set off in a panel at the top of the CategoryPanel; the ModulePanel selected
 * in the category box is displayed over the rest of the CategoryPanel. The subpanels which correspond
 * to the items in the category box are added to the CategoryPanel using the addCategory() method,
 * which typically is called in the constructor.
 */
public abstract class CategoryPanel extends ModulePanel implements SelectorOwner, ItemListener {
  private String blank;
  private final CardLayout cardLayout;
  private JPanel pagePanel;
  private JComboBox pageSelector;
  private int nRows;

  /**
   * Uses a fixed English prompt as the blank entry.
   */
  public CategoryPanel() {
    this("Choose Category...");
  }

  /**
   * Creates a CategoryPanel.
   */
  public CategoryPanel(String blank) {
    super(new BorderLayout());
    this.blank = blank;
    cardLayout = new CardLayout();
    pagePanel = new Responder(cardLayout);
    JPanel topPanel = new JPanel();
    pageSelector = new JComboBox();
    pageSelector.setFont(FontGlobals.dialog12);
    topPanel.add(pageSelector);
    add(topPanel, BorderLayout.NORTH);
    pagePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    add(pagePanel, BorderLayout.CENTER);
    // The placeholder card is added first, so CardLayout shows it at start. Its card name equals
    // the blank prompt, so selecting the prompt shows this empty panel.
    pagePanel.add(new ModulePanel(), this.blank);
    nRows = 0;
    // Runs before any category is added, so the placeholder is the only visible card and becomes
    // the active child.
    reallySetActiveChild();
    // A non-editable JComboBox ignores setSelectedItem for an object not in its list. The prompt
    // is never a list item, so the box is made editable just long enough to display it.
    pageSelector.setEditable(true);
    pageSelector.setSelectedItem(this.blank);
    pageSelector.setEditable(false);
    // The listener is added last so the initial selection above fires no event.
    pageSelector.addItemListener(this);
  }

  /**
   * Displays the selected page in the panel.
   *
   * @param e the ItemEvent corresponding to user action on the combo box.
   */
  public void itemStateChanged(ItemEvent e) {
    // Every change also fires DESELECTED for the old item; only the new selection is acted on.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // The item text is the card name given in addCategory.
      cardLayout.show(pagePanel, (String) e.getItem());
      reallySetActiveChild();
      willShow();
    }
  }

  /**
   * Adds a subpanel for the given String name.
   *
   * @param w the subpanel, a ModulePanel that will be displayed in the CategoryPanel when the
   *          category corresponding user element of the category box is selected.
   * @param itm this is the name of the user element of the category box which corresponds to the
   *          desired panel.
   */
  protected void addCategory(ModulePanel w, String itm) {
    pageSelector.addItem(itm);
    pagePanel.add(w, itm);
    ++nRows;
    // The drop-down is sized to the category count, so all categories show without scrolling.
    pageSelector.setMaximumRowCount(nRows);
  }

  /* (non-Javadoc)
   * @see evneria.ds04.SelectorOwner#cancelAllTrails()
   */
  public void cancelAllTrails() {
    // The placeholder card is not an AbstractRealmPanel and is skipped.
    int nCompos = pagePanel.getComponentCount();
    for (int i = 0; i < nCompos; i++) {
      Component panel = pagePanel.getComponent(i);
      if (panel instanceof AbstractRealmPanel) {
        ((AbstractRealmPanel) panel).cancelTrail();
      }
    }
  }

  /**
   * Does nothing; the active child is tracked internally when the selected category changes.
   *
   * @param w ignored.
   */
  protected void setActiveChild(Component w) {}

  /**
   * Relies on CardLayout keeping only the shown card visible. If no card is visible, activeChild
   * stays null.
   */
  private void reallySetActiveChild() {
    activeChild = null;
    int nCompos = pagePanel.getComponentCount();
    for (int i = 0; i < nCompos; i++) {
      if (pagePanel.getComponent(i).isVisible()) {
        activeChild = pagePanel.getComponent(i);
        break;
      }
    }
  }

  /**
   * Every card is a ModulePanel, because addCategory takes one and the placeholder is one, so the
   * cast holds.
   */
  public void willShow() {
    if (activeChild != null) {
      ((ModulePanel) activeChild).willShow();
    }
  }

  /* (non-Javadoc)
   * @see evneria.ds04.SelectorOwner#selectionDone()
   */
  public void selectionDone() {
    // Returns the box to the prompt. The resulting SELECTED event shows the empty placeholder card
    // again.
    pageSelector.setEditable(true);
    pageSelector.setSelectedItem(blank);
    pageSelector.setEditable(false);
  }

  /* (non-Javadoc)
   * @see evneria.ds04.SelectorOwner#selectionMaybeChanged()
   */
  public void selectionMaybeChanged() {
    evneria.ds00.MainWindow.repaintAllCanvases();
  }

  /**
   * Sets the selected element of the category combo box.
   *
   * @param itm this is the name of the user element of the category box which corresponds to the
   *          desired panel.
   */
  public void setSelectedCategory(String itm) {
    // The box is not editable, so a name that is not a category leaves the selection unchanged.
    pageSelector.setSelectedItem(itm);
  }
}
