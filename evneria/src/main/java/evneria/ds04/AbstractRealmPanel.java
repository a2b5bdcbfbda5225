/*
 * Holds ModulePanel cards in a CardLayout, one of them registered as the main card, and keeps
 * activeChild pointing at the visible card. Every add overload is final: the three without a
 * constraint object refuse, and the two with one accept only a ModulePanel named by a String. main
 * shows the main card and then calls willShow, which forwards to activeChild. A card must
 * therefore be visible before willShow runs, or activeChild is null.
 */
package evneria.ds04;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;

/**
 * A container of ModulePanels with a CardLayout. You cannot add any offspring
 * except for ModulePanels via add(ModulePanel, String).
 */
public abstract class AbstractRealmPanel extends ModulePanel {

  protected static final String MAIN = "main";
  protected EditItemAltTrail editItemAltTrail = null;
  protected static final String EDITITEMALT = "editItemAlt";

  public AbstractRealmPanel() {
    super(new RealmCardLayout());
    this.setBorder(BorderFactory.createLoweredBevelBorder());
  }

  private static final String addError = "Only add(ModulePanel, String) can be" +
    " used in AbstractRealmPanel";

  /**
   * Rejected overloads do not throw. They print a RuntimeException's stack trace and return comp
   * without adding it, so a wrong call shows only in the console.
   */
  public final Component add(Component comp) {
    new RuntimeException(addError).printStackTrace();
    return comp;
  }

  public final Component add(String name, Component comp) {
    new RuntimeException(addError).printStackTrace();
    return comp;
  }

  public final Component add(Component comp, int index) {
    new RuntimeException(addError).printStackTrace();
    return comp;
  }

  /**
   * Passes to Container.add only for a ModulePanel with a String card name; anything else prints
   * an IllegalArgumentException trace and is dropped.
   */
  public final void add(Component comp, Object constraints) {
    if (!(comp instanceof ModulePanel) || !(constraints instanceof String))
      new IllegalArgumentException(addError).printStackTrace();
    else
      super.add(comp, constraints);
  }

  public final void add(Component comp, Object constraints, int index) {
    if (!(comp instanceof ModulePanel) || !(constraints instanceof String))
      new IllegalArgumentException(addError).printStackTrace();
    else
      super.add(comp, constraints, index);
  }

  protected ModulePanel mainPanel;

  /**
   * MAIN is a String, so this call resolves to add(Component, Object) and passes its check.
   * activeChild is refreshed right away because adding a card does not go through show.
   */
  protected final void addMainPanel(ModulePanel comp) {
    mainPanel = comp;
    add(mainPanel, MAIN);
    reallySetActiveChild();
  }

  public final void main() {
    ((CardLayout)getLayout()).show(this, MAIN);
    willShow();
  }

  public final void willShow() {
    ((ModulePanel)activeChild).willShow();
  }

  public abstract void cancelTrail();

  public void editItemAltFinished(int code) {}

  // CardLayout itself manages the active child
  protected final void setActiveChild(Component comp) {}

  /**
   * Scans cards in order and takes the first visible one, leaving activeChild null if none is
   * visible.
   */
  private void reallySetActiveChild() {
    activeChild = null;
    for (int i = 0, count = getComponentCount(); i < count; i++) {
      // Must check for visibility here since CardLayout does not remove
      // a card when it is no longer needed.
      if (getComponent(i).isVisible()) {
        activeChild = getComponent(i);
        break;
      }
    }
  }

  /**
   * Only show is overridden, so only card switches made through show, as main does, update
   * activeChild.
   */
  private static class RealmCardLayout extends CardLayout {

    public void show(Container parent, String name) {
      super.show(parent, name);
      ((AbstractRealmPanel)parent).reallySetActiveChild();
    }

  }
}
