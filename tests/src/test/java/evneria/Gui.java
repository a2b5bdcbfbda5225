package evneria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/** Finds and works Swing components the way a user does, on the event thread. */
public class Gui {

  /** Runs the call on the event thread (at once when already there) and returns its result. */
  public static <T> T onEdt(Callable<T> c) throws Exception {
    // invokeAndWait throws when called on the event thread itself, so the call runs directly
    // there.
    if (EventQueue.isDispatchThread()) {
      return c.call();
    }
    AtomicReference<T> result = new AtomicReference<T>();
    AtomicReference<Exception> error = new AtomicReference<Exception>();
    // A checked exception cannot leave the Runnable, so it is kept and rethrown on the calling
    // thread after the wait.
    EventQueue.invokeAndWait(() -> {
      try {
        result.set(c.call());
      } catch (Exception e) {
        error.set(e);
      }
    });
    if (error.get() != null) {
      throw error.get();
    }
    return result.get();
  }

  public static void onEdt(Runnable r) throws Exception {
    if (EventQueue.isDispatchThread()) {
      r.run();
    } else {
      EventQueue.invokeAndWait(r);
    }
  }

  /** Waits until the event queue has run what is posted now. */
  public static void settle() throws Exception {
    // Must not be called on the event thread, where invokeAndWait throws. Only events posted
    // before this call are sure to have run.
    EventQueue.invokeAndWait(() -> { });
  }

  public static <T extends Component> List<T> all(Container root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    collect(root, type, found);
    return found;
  }

  private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
    if (type.isInstance(c)) {
      found.add(type.cast(c));
    }
    // A JMenu keeps its items in its popup menu, which is not one of its children, so they are
    // reached through getMenuComponents.
    if (c instanceof JMenu) {
      for (Component m : ((JMenu) c).getMenuComponents()) {
        collect(m, type, found);
      }
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        collect(child, type, found);
      }
    }
  }

  /** The visible frame whose title starts with the text. */
  public static Frame frame(String title) {
    for (Frame f : Frame.getFrames()) {
      // Takes the first match in getFrames order. A frame with a null title never matches.
      if (f.isVisible() && f.getTitle() != null && f.getTitle().startsWith(title)) {
        return f;
      }
    }
    return null;
  }

  public static List<String> tabTitles(JTabbedPane tabs) {
    List<String> titles = new ArrayList<String>();
    for (int i = 0; i < tabs.getTabCount(); i++) {
      titles.add(tabs.getTitleAt(i));
    }
    return titles;
  }

  /** The menu item under the menu bar's menu with the given texts. */
  public static JMenuItem menuItem(JMenuBar bar, String menu, String item) {
    for (int i = 0; i < bar.getMenuCount(); i++) {
      JMenu m = bar.getMenu(i);
      // getMenu gives null for a bar entry that is not a JMenu. The menu text must match exactly,
      // but the item may sit at any depth below it.
      if (m != null && m.getText().equals(menu)) {
        for (JMenuItem mi : all(m, JMenuItem.class)) {
          if (item.equals(mi.getText())) {
            return mi;
          }
        }
      }
    }
    return null;
  }

  /** The menu item under a submenu of the menu bar's menu, e.g. File, Export, Input Data.... */
  public static JMenuItem menuItem(JMenuBar bar, String menu, String sub, String item) {
    JMenuItem m = menuItem(bar, menu, sub);
    if (m instanceof JMenu) {
      for (JMenuItem mi : all(m, JMenuItem.class)) {
        if (item.equals(mi.getText())) {
          return mi;
        }
      }
    }
    return null;
  }

  public static <T extends AbstractButton> T button(Container root, Class<T> type, String text) {
    for (T b : all(root, type)) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    return null;
  }

  /** The windows that are showing now. */
  public static List<Window> showing() {
    List<Window> found = new ArrayList<Window>();
    for (Window w : Window.getWindows()) {
      if (w.isShowing()) {
        found.add(w);
      }
    }
    return found;
  }

  /** Waits up to 10 s for a showing dialog whose title starts with the text. */
  public static JDialog dialog(String title) throws Exception {
    // 100 tries of 100 ms make the 10 s. The search runs on the event thread, and the sleep runs
    // off it.
    for (int i = 0; i < 100; i++) {
      JDialog d = onEdt(() -> {
        for (Window w : Window.getWindows()) {
          // String.valueOf turns a null title into "null" instead of throwing.
          if (w instanceof JDialog && w.isShowing()
              && String.valueOf(((JDialog) w).getTitle()).startsWith(title)) {
            return (JDialog) w;
          }
        }
        return null;
      });
      if (d != null) {
        return d;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog " + title);
  }

  /**
   * Answers the next dialog with that title from another thread: a modal
   * dialog blocks the thread that opens it. The returned thread ends when
   * the dialog has been answered.
   */
  public static Thread answer(String title, java.util.function.Consumer<JDialog> action) {
    // A failure ends only this thread, so the test sees it as a join that returns with the dialog
    // still open. Start it before the click that opens the modal dialog.
    Thread t = new Thread(() -> {
      try {
        JDialog d = dialog(title);
        onEdt(() -> action.accept(d));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    t.start();
    return t;
  }

  /** Answers the next file chooser dialog with that title by choosing the file. */
  public static Thread choose(String title, File file) {
    return answer(title, d -> choose(d, file));
  }

  /** Chooses the file in the file chooser dialog. On the event thread. */
  public static void choose(JDialog d, File file) {
    // Throws when the dialog holds no file chooser. approveSelection ends the chooser's dialog
    // with the approve answer.
    JFileChooser chooser = all(d, JFileChooser.class).get(0);
    chooser.setSelectedFile(file);
    chooser.approveSelection();
  }

  /** Clicks the button with that text in the dialog. */
  public static void click(JDialog d, String text) {
    // Throws a NullPointerException when no button has that text.
    button(d, AbstractButton.class, text).doClick();
  }

  /**
   * The showing button under the root with that text, or else with that
   * tool tip (an icon button); null when none. On the event thread.
   */
  public static AbstractButton showingButton(Container root, String text) {
    AbstractButton tipped = null;
    for (AbstractButton b : all(root, AbstractButton.class)) {
      if (b.isShowing() && text.equals(b.getText())) {
        return b;
      }
      // A text match always wins, even one found later. Among tool tip matches, the first is kept.
      if (tipped == null && b.isShowing() && text.equals(b.getToolTipText())) {
        tipped = b;
      }
    }
    return tipped;
  }

  /** A mouse event on the component as the window system makes it: a right press is the popup trigger. */
  public static MouseEvent mouseEvent(Component c, int id, int button, int modifiers, int x, int y, int clicks) {
    // The popup trigger is set only on a right press, never on a release.
    return new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks,
        id == MouseEvent.MOUSE_PRESSED && button == MouseEvent.BUTTON3, button);
  }

  /** Sends the mouse event to the component. */
  public static void mouse(Component c, int id, int button, int modifiers, int x, int y, int clicks)
      throws Exception {
    onEdt(() -> c.dispatchEvent(mouseEvent(c, id, button, modifiers, x, y, clicks)));
  }

  /** The popup menu that shows now, or null. */
  public static JPopupMenu popup() throws Exception {
    return onEdt(() -> {
      for (Window w : showing()) {
        for (JPopupMenu p : all(w, JPopupMenu.class)) {
          if (p.isShowing()) {
            return p;
          }
        }
      }
      return null;
    });
  }

  /** The item of the popup (or of its submenu) with that text. */
  public static JMenuItem popupItem(JPopupMenu popup, String text) throws Exception {
    return onEdt(() -> {
      for (JMenuItem mi : all(popup, JMenuItem.class)) {
        if (text.equals(mi.getText())) {
          return mi;
        }
      }
      return null;
    });
  }

  /** Right-clicks the component at x, y and chooses the item of the popup menu that shows. */
  public static void rightClick(Component c, int x, int y, String item) throws Exception {
    mouse(c, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, x, y, 1);
    JPopupMenu p = popup();
    JMenuItem mi = p == null ? null : popupItem(p, item);
    if (mi == null) {
      throw new AssertionError("no popup item " + item);
    }
    // The popup is hidden first, as a real item choice would close it.
    onEdt(() -> p.setVisible(false));
    onEdt(() -> mi.doClick());
  }

  /** Clicks a menu item or button as a user would, and waits until its action has ended. */
  public static void run(AbstractButton item, Thread... answers) throws Exception {
    act(item::doClick, answers);
  }

  /** Runs the action later on the event thread, as a click does, and waits until it and the answers have ended. */
  public static void act(Runnable action, Thread... answers) throws Exception {
    // invokeLater, not onEdt, lets this thread keep waiting while the action blocks in a modal
    // dialog. Calling this on the event thread would wait out the full 30 s, because the posted
    // action cannot run.
    CountDownLatch done = new CountDownLatch(1);
    EventQueue.invokeLater(() -> {
      action.run();
      done.countDown();
    });
    assertTrue(done.await(30, TimeUnit.SECONDS));
    for (Thread t : answers) {
      // Each answer gets up to 10 s. One still running is not reported.
      t.join(10000);
    }
  }

  /** Waits up to 10 s for the dialog to close; true when it has. */
  public static boolean closed(JDialog d) throws Exception {
    for (int i = 0; i < 100 && onEdt(() -> d.isShowing()); i++) {
      Thread.sleep(100);
    }
    return !onEdt(() -> d.isShowing());
  }

  /** Clicks the button of the dialog and waits until the dialog has gone. */
  public static void close(JDialog d, String button) throws Exception {
    onEdt(() -> click(d, button));
    // The result is not checked. settle then runs what the closing posted.
    closed(d);
    settle();
  }
}
