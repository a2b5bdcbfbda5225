/*
 * Step-by-step panel that stacks AbstractTrailPage cards in a CardLayout under a label row and
 * drives them with Back, Next, Finish and Cancel buttons. Each Back or Next first calls the
 * current page's leaving, which may itself jump with gotoPage; the button's own move is skipped
 * when visiblePage changed during that call. visiblePage, previousPage, the card shown and
 * activeChild are kept in step, and the step label comes from stepVector by the same index. A
 * static flag puts the buttons above or below the pages, and every trail built registers itself so
 * a change of that flag rearranges all of them.
 */
package evneria.ds04;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolTip;
import javax.swing.event.EventListenerList;

public abstract class AbstractTrail extends ModulePanel
  implements EventListener {

  private final CardLayout cardLayout;
  /**
   * Step names by page index, filled by addTrailPage in the same order as the cards.
   */
  private final ArrayList stepVector;
  protected final AbstractRealmPanel realm;

  public AbstractTrail(AbstractRealmPanel realm) {
    super(new BorderLayout());
    this.realm = realm;
    cardLayout = new CardLayout();
    // initComponents runs before stepVector is created, so it must not touch stepVector.
    initComponents();
    stepVector = new ArrayList(10);
    // Registers in the static list so a later setPreferenceState can rearrange this trail's
    // buttons.
    AbstractTrail.addReconfigureListener(this);
  }

  private void initComponents() {
    JPanel bp = new JPanel(new GridLayout(1, 0, 3, 0));
    backButton = new JButton();
    nextButton = new RedTipButton();
    finishButton = new RedTipButton();
    cancelButton = new JButton();
    buttonsOuterPanel = new JPanel(new BorderLayout());
    buttonsPanel = new JPanel();
    ActionAdapter action = new ActionAdapter();
    backButton.setFont(FontGlobals.dialog12);
    backButton.setText("< Back");
    backButton.addActionListener(action);
    bp.add(backButton);
    nextButton.setFont(FontGlobals.dialog12);
    nextButton.setText("Next >");
    nextButton.addActionListener(action);
    bp.add(nextButton);
    finishButton.setFont(FontGlobals.dialog12);
    finishButton.setText("Finish");
    finishButton.addActionListener(action);
    bp.add(finishButton);
    cancelButton.setFont(FontGlobals.dialog12);
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(action);
    bp.add(cancelButton);
    buttonsPanel.add(bp);
    buttonSeparator = new JSeparator();
    // topButtons is read here only for the first layout; later changes go through reconfigure.
    if (topButtons) {
      buttonsOuterPanel.add(buttonsPanel, BorderLayout.CENTER);
      buttonsOuterPanel.add(buttonSeparator, BorderLayout.SOUTH);
      add(buttonsOuterPanel, BorderLayout.NORTH);
    }
    else {
      buttonsOuterPanel.add(buttonSeparator, BorderLayout.NORTH);
      buttonsOuterPanel.add(buttonsPanel, BorderLayout.CENTER);
      add(buttonsOuterPanel, BorderLayout.SOUTH);
    }
    JPanel p = new Responder(new BorderLayout());
    // Cards are named by their index as added (see addTrailPage), which gotoPage relies on.
    trailPagePanel = new Responder(cardLayout);
    p.add(trailPagePanel, BorderLayout.CENTER);
    JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    trailLabel = new JLabel();
    trailLabel.setFont(FontGlobals.dialog12);
    labelPanel.add(trailLabel);
    stepNoLabel = new JLabel();
    stepNoLabel.setFont(FontGlobals.dialog12);
    stepNoLabel.setText(":");
    labelPanel.add(stepNoLabel);
    stepLabel = new JLabel();
    stepLabel.setFont(FontGlobals.dialog12);
    labelPanel.add(stepLabel);
    p.add(labelPanel, BorderLayout.NORTH);
    add(p, BorderLayout.CENTER);
  }

  private class ActionAdapter implements ActionListener {
    ActionAdapter() {
    }
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == cancelButton)
        cancel();
      else if (e.getSource() == finishButton)
        finish();
      else if (e.getSource() == nextButton)
        next();
      else if (e.getSource() == backButton)
        back();
    }
  }

  JPanel buttonsOuterPanel;
  JPanel buttonsPanel;
  JSeparator buttonSeparator;

  private JButton backButton;
  private JButton nextButton;
  private JButton finishButton;
  private JButton cancelButton;
  /**
   * Shared by all trails; true places the buttons above the pages.
   */
  private static boolean topButtons = true;

  private JPanel trailPagePanel;
  private JLabel stepLabel;
  private JLabel stepNoLabel;
  protected JLabel trailLabel;
  protected int previousPage = -1;
  protected int visiblePage = 0;

  /**
   * Holds every constructed trail under the AbstractTrail class key.
   */
  private static EventListenerList abstractTrails = new EventListenerList();
  static Class abstractTrailClass;

  /**
   * With stored false this reports the default, buttons on top, instead of the current setting.
   */
  public static boolean getPreferenceState(boolean stored) {
    return stored? topButtons : true;
  }

  /**
   * Only an actual change triggers fireReconfigure.
   */
  public static void setPreferenceState(boolean newTopButtons) {
    boolean oldTopButtons = topButtons;
    topButtons = newTopButtons;
    if (topButtons != oldTopButtons) // Reconfigure button panels if different
      fireReconfigure();
  }

  private static void addReconfigureListener(AbstractTrail listener) {
    // The Class key is looked up once and cached in abstractTrailClass; a lookup failure surfaces
    // as NoClassDefFoundError from classForName.
    abstractTrails.add((abstractTrailClass == null) ?
      (abstractTrailClass = classForName("evneria.ds04.AbstractTrail")) :
      abstractTrailClass, listener);
  }

  private static void removeReconfigureListener(AbstractTrail listener) {
    abstractTrails.remove((abstractTrailClass == null) ?
      (abstractTrailClass = classForName("evneria.ds04.AbstractTrail")) :
      abstractTrailClass, listener);
  }

  private static void fireReconfigure() {
    // getListenerList gives a flat array of class, listener pairs, so stepping by 2 from length -
    // 2 visits each pair's class slot, last registered first.
    Object[] listeners = abstractTrails.getListenerList(); // Fetch listeners
    // Process listeners in reverse order
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == ((abstractTrailClass == null) ?
        (abstractTrailClass = classForName("evneria.ds04.AbstractTrail")) :
        abstractTrailClass))
        ((AbstractTrail)listeners[i + 1]).reconfigure();
  }

  /**
   * Adding a component already in this container moves it, so re-adding the separator and outer
   * panel under new BorderLayout constraints swaps their sides while buttonsPanel stays in CENTER.
   * revalidate makes the new arrangement take effect.
   */
  private void reconfigure() {
    if (topButtons) {
      buttonsOuterPanel.add(buttonSeparator, BorderLayout.SOUTH);
      add(buttonsOuterPanel, BorderLayout.NORTH);
    }
    else {
      buttonsOuterPanel.add(buttonSeparator, BorderLayout.NORTH);
      add(buttonsOuterPanel, BorderLayout.SOUTH);
    }
    revalidate();
  }

  private void next() {
    // leaving(1) may redirect the trail, for example through gotoPage; comparing with
    // tempVisiblePage detects that and skips the normal advance.
    int tempVisiblePage = visiblePage;
    ((AbstractTrailPage)trailPagePanel.getComponent(visiblePage)).
      leaving(1);
    if (visiblePage == tempVisiblePage) {
      previousPage = visiblePage;
      visiblePage++;
      // With 3 pages and visiblePage 2 the index becomes 3 and wraps to 0, matching
      // CardLayout.next, which also wraps from the last card to the first.
      if (visiblePage >= trailPagePanel.getComponentCount())
        visiblePage = 0;
      cardLayout.next(trailPagePanel);
      reallySetActiveChild();
      setStepLabel();
      willShow();
    }
  }

  private void back() {
    int tempVisiblePage = visiblePage;
    ((AbstractTrailPage)trailPagePanel.getComponent(visiblePage)).
      leaving(-1);
    if (visiblePage == tempVisiblePage) {
      previousPage = visiblePage;
      visiblePage--;
      // From page 0 the index wraps to the last page, as CardLayout.previous does.
      if (visiblePage < 0)
        visiblePage = trailPagePanel.getComponentCount() - 1;
      cardLayout.previous(trailPagePanel);
      reallySetActiveChild();
      setStepLabel();
      willShow();
    }
  }

  /**
   * Unlike next and back, finish goes on to finished whatever the page did in leaving(0); realm,
   * when set, then returns to its main card.
   */
  private void finish() {
    ((AbstractTrailPage)trailPagePanel.getComponent(visiblePage)).
      leaving(0);
    finished();
    if (realm != null)
      realm.main();
  }

  /**
   * Cancel skips leaving and goes straight to canceled.
   */
  private void cancel() {
    canceled();
    if (realm != null)
      realm.main();
  }

  /**
   * stepVector.get needs a name at visiblePage, so every card must have come in through
   * addTrailPage.
   */
  private void setStepLabel() {
    int num = visiblePage + 1;
    stepLabel.setText((String)stepVector.get(visiblePage));
  }

  protected abstract void starting();

  protected abstract void canceled();

  protected abstract void finished();

  /**
   * starting runs after the first card is shown. If it moved elsewhere with gotoPage, that call
   * already refreshed the label and willShow, so they are not repeated here.
   */
  public void start() {
    previousPage = -1;
    visiblePage = 0;
    cardLayout.first(trailPagePanel);
    reallySetActiveChild();
    starting();
    if (visiblePage == 0) {
      setStepLabel();
      willShow();
    }
  }

  public void pushFinish() { // So other objects can "make" the user push
    finish();
  }

  public void pushNext() { // So other objects can "make" the user push
    next();
  }

  public void pushBack() { // So other objects can "make" the user push
    back();
  }

  public void pushCancel() { // So other objects can "make" the user push
    cancel();
  }

  /**
   * With 3 pages, gotoPage(5) shows page 2 and gotoPage(-1) shows page 0. The equality test uses
   * the raw pageNo, so a request that clamps to the current page still runs and sets previousPage
   * to that same page.
   */
  public void gotoPage(int pageNo) {
    if (visiblePage != pageNo) {
      previousPage = visiblePage;
      visiblePage = pageNo;
      if (visiblePage < 0)
        visiblePage = 0;
      else if (visiblePage >= trailPagePanel.getComponentCount())
        visiblePage = trailPagePanel.getComponentCount() - 1;
      // Card names are the index strings given by addTrailPage.
      cardLayout.show(trailPagePanel, Integer.toString(visiblePage));
      reallySetActiveChild();
      setStepLabel();
      willShow();
    }
  }

  public void willShow() {
    ((AbstractTrailPage)trailPagePanel.getComponent(visiblePage)).willShow();
  }

  // CardLayout itself manages the active child
  protected void setActiveChild(Component comp) {}

  private void reallySetActiveChild() {
    // visiblePage must be a valid card index here, or getComponent throws.
    activeChild = trailPagePanel.getComponent(visiblePage);
  }

  protected void addTrailPage(AbstractTrailPage page, String stepName) {
    // The card name is the current card count, so pages are named "0", "1" and so on in the order
    // added, and stepName is stored at the same index.
    String stepText = Integer.toString(trailPagePanel.getComponentCount());
    trailPagePanel.add(page, stepText);
    page.setTrail(this);
    stepVector.add(stepName);
  }

  public void setBackEnabled(boolean enabled) {
    backButton.setEnabled(enabled);
  }

  /**
   * The one-argument form also clears any tooltip left by the two-argument form.
   */
  public void setNextEnabled(boolean enabled) {
    nextButton.setEnabled(enabled);
    nextButton.setToolTipText(null);
  }

  public void setNextEnabled(boolean enabled, String toolTip) {
    nextButton.setEnabled(enabled);
    nextButton.setToolTipText(toolTip);
  }

  public void setFinishEnabled(boolean enabled) {
    finishButton.setEnabled(enabled);
    finishButton.setToolTipText(null);
  }

  public void setFinishEnabled(boolean enabled, String toolTip) {
    finishButton.setEnabled(enabled);
    finishButton.setToolTipText(toolTip);
  }

  /**
   * Trims trailing whitespace, then the digits before it. Example: "Step 12 " skips the final
   * space and "12" and returns "Step "; an empty or all-digit string gives "".
   */
  public String stripTrailingDigits(String s) {
    int i = s.length() - 1;
    while (i > -1 && Character.isWhitespace(s.charAt(i)))
      i--;
    while (i > -1 && Character.isDigit(s.charAt(i)))
      i--;
    return s.substring(0, i + 1);
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError carrying the ClassNotFoundException as its
   * cause.
   */
  static Class classForName(final String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

  /* Button used for next and finish whose tooltip is shown in red on white.
   */
  private static class RedTipButton extends JButton {

    public JToolTip createToolTip() {
      JToolTip tip = super.createToolTip();
      tip.setBackground(Color.WHITE);
      tip.setForeground(Color.RED);
      return tip;
    }

  }

}
