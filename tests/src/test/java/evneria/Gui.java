package evneria;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

/** Finds and works Swing components the way a user does, on the event thread. */
public class Gui {

  public static <T> T onEdt(Callable<T> c) throws Exception {
    AtomicReference<T> result = new AtomicReference<T>();
    AtomicReference<Exception> error = new AtomicReference<Exception>();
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
    EventQueue.invokeAndWait(r);
  }

  /** Waits until the event queue has run what is posted now. */
  public static void settle() throws Exception {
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
    for (int i = 0; i < 100; i++) {
      JDialog d = onEdt(() -> {
        for (Window w : Window.getWindows()) {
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
    return answer(title, d -> {
      JFileChooser chooser = all(d, JFileChooser.class).get(0);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  /** Clicks the button with that text in the dialog. */
  public static void click(JDialog d, String text) {
    button(d, AbstractButton.class, text).doClick();
  }
}
