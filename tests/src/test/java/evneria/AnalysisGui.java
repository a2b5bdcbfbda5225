package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import evneria.ds00.MainWindow;
import evneria.ds04.EditList;
import evneria.ds05.CategoryPanel;

/**
 * Works the Analysis tab as a user does: categories, the Edit menu, trail
 * buttons, fields found by their labels, list rows clicked with the mouse.
 * Every method runs its Swing work on the event thread.
 */
class AnalysisGui {

  /** Shows the tab and chooses the category in its category box. */
  static void category(String tab, String name) throws Exception {
    Gui.onEdt(() -> {
      JTabbedPane tabs = Gui.all(MainWindow.getMainWindow(), JTabbedPane.class).get(0);
      tabs.setSelectedIndex(Gui.tabTitles(tabs).indexOf(tab));
      ((CategoryPanel) tabs.getSelectedComponent()).setSelectedCategory(name);
    });
  }

  static void category(String name) throws Exception {
    category("Analysis", name);
  }

  /** The showing components of the type in the main window, in layout order. */
  static <T extends Component> List<T> showing(Class<T> type) throws Exception {
    return Gui.onEdt(() -> {
      List<T> found = new ArrayList<T>();
      for (T c : Gui.all(MainWindow.getMainWindow().getContentPane(), type)) {
        if (c.isShowing()) {
          found.add(c);
        }
      }
      return found;
    });
  }

  /** The Edit menu item whose text starts with the words, e.g. "Copy" or "New". */
  static JMenuItem editItem(String words) throws Exception {
    return Gui.onEdt(() -> {
      JMenu edit = MainWindow.getMainWindow().getJMenuBar().getMenu(1);
      for (JMenuItem mi : Gui.all(edit, JMenuItem.class)) {
        if (!(mi instanceof JMenu) && mi.getText().startsWith(words)) {
          return mi;
        }
      }
      return null;
    });
  }

  static boolean menuEnabled(String words) throws Exception {
    JMenuItem mi = editItem(words);
    return Gui.onEdt(() -> mi.isEnabled());
  }

  /** Chooses the Edit menu item, which must be enabled. */
  static void menu(String words) throws Exception {
    JMenuItem mi = editItem(words);
    assertTrue(menuEnabled(words), words);
    Gui.onEdt(() -> mi.doClick());
  }

  /** Shift-chooses Edit, Edit ...: the realm's alternative edit (reset IDs). */
  static void shiftEdit() throws Exception {
    JMenuItem mi = editItem("Edit");
    assertTrue(menuEnabled("Edit"));
    Gui.onEdt(() -> {
      ActionEvent e = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand(),
          InputEvent.SHIFT_MASK);
      for (ActionListener l : mi.getActionListeners()) {
        l.actionPerformed(e);
      }
    });
  }

  /** The showing button with that text, or else with that tool tip. */
  static AbstractButton button(String text) throws Exception {
    List<AbstractButton> buttons = showing(AbstractButton.class);
    for (AbstractButton b : buttons) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    for (AbstractButton b : buttons) {
      if (text.equals(b.getToolTipText())) {
        return b;
      }
    }
    return null;
  }

  static void click(String text) throws Exception {
    AbstractButton b = button(text);
    assertNotNull(b, text);
    assertTrue(Gui.onEdt(() -> b.isEnabled()), text + " is disabled");
    Gui.onEdt(() -> b.doClick());
  }

  static boolean enabled(String text) throws Exception {
    AbstractButton b = button(text);
    assertNotNull(b, text);
    return Gui.onEdt(() -> b.isEnabled());
  }

  static String tip(String text) throws Exception {
    AbstractButton b = button(text);
    return Gui.onEdt(() -> b.getToolTipText());
  }

  /** The first showing field (text field or combo box) after the showing label. */
  static Component field(String label) throws Exception {
    return Gui.onEdt(() -> {
      boolean after = false;
      for (Component c : Gui.all(MainWindow.getMainWindow().getContentPane(), Component.class)) {
        if (!c.isShowing()) {
          continue;
        }
        if (c instanceof JLabel && label.equals(((JLabel) c).getText())) {
          after = true;
        } else if (after && (c instanceof JTextComponent || c instanceof JComboBox)) {
          return c;
        }
      }
      throw new AssertionError("no field after " + label);
    });
  }

  /** The n-th showing text field, for pages whose labels stand in a column apart. */
  static JTextField textField(int n) throws Exception {
    return showing(JTextField.class).get(n);
  }

  /** Types the text into the field, as a user replaces its contents. */
  static void type(JTextComponent t, String text) throws Exception {
    Gui.onEdt(() -> {
      t.requestFocusInWindow();
      t.setText(text);
    });
  }

  static void type(String label, String text) throws Exception {
    type((JTextComponent) field(label), text);
  }

  /** Types into the field and presses Enter. */
  static void enter(String label, String text) throws Exception {
    JTextField t = (JTextField) field(label);
    type(t, text);
    Gui.onEdt(() -> t.postActionEvent());
  }

  static String text(String label) throws Exception {
    Component c = field(label);
    return Gui.onEdt(() -> c instanceof JComboBox
        ? String.valueOf(((JComboBox<?>) c).getSelectedItem()) : ((JTextComponent) c).getText());
  }

  /** Chooses the item with that text in the combo box after the label. */
  static void choose(String label, String item) throws Exception {
    JComboBox<?> box = (JComboBox<?>) field(label);
    Gui.onEdt(() -> {
      for (int i = 0; i < box.getItemCount(); i++) {
        if (item.equals(String.valueOf(box.getItemAt(i)))) {
          box.setSelectedIndex(i);
          return;
        }
      }
      throw new AssertionError("no item " + item);
    });
  }

  /** Texts of the showing labels. */
  static List<String> labels() throws Exception {
    List<String> texts = new ArrayList<String>();
    for (JLabel l : showing(JLabel.class)) {
      texts.add(Gui.onEdt(() -> l.getText()));
    }
    return texts;
  }

  /** The n-th showing list. */
  static JList<?> list(int n) throws Exception {
    return showing(JList.class).get(n);
  }

  /** The rows of the first showing list, as its renderer shows them. */
  static List<String> rows() throws Exception {
    return rows(list(0));
  }

  static List<String> rows(JList<?> list) throws Exception {
    return Gui.onEdt(() -> {
      List<String> texts = new ArrayList<String>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        Component c = ((JList) list).getCellRenderer().getListCellRendererComponent(
            list, list.getModel().getElementAt(i), i, false, false);
        StringBuilder sb = new StringBuilder();
        for (JLabel l : Gui.all((Container) c, JLabel.class)) {
          if (l.isVisible() && l.getText() != null && l.getText().trim().length() > 0) {
            sb.append(sb.length() > 0 ? " " : "").append(l.getText().trim());
          }
        }
        texts.add(sb.toString());
      }
      return texts;
    });
  }

  /** Clicks the row of the first showing list with the mouse. */
  static void clickRow(int row) throws Exception {
    clickRow(list(0), row);
  }

  static void clickRow(JList<?> list, int row) throws Exception {
    Gui.onEdt(() -> {
      Rectangle r = list.getCellBounds(row, row);
      long now = System.currentTimeMillis();
      int x = r.x + r.width / 2;
      int y = r.y + r.height / 2;
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK,
          x, y, 1, false, MouseEvent.BUTTON1));
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, now, 0,
          x, y, 1, false, MouseEvent.BUTTON1));
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, now, 0,
          x, y, 1, false, MouseEvent.BUTTON1));
    });
    Gui.settle();
  }

  /** The rows of the showing edit list, the texts and choices of each row's cell. */
  static List<String> editRows() throws Exception {
    EditList list = showing(EditList.class).get(0);
    return Gui.onEdt(() -> {
      List<String> texts = new ArrayList<String>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        Component c = list.getRenderer().getRendererComponent(
            list, list.getModel().getElementAt(i), i, false);
        StringBuilder sb = new StringBuilder();
        cell(c, sb);
        texts.add(sb.toString());
      }
      return texts;
    });
  }

  /* The texts of the visible text fields and choices of combo boxes in a cell. */
  private static void cell(Component c, StringBuilder sb) {
    if (!c.isVisible()) {
      return;
    }
    if (c instanceof JTextComponent) {
      sb.append('[').append(((JTextComponent) c).getText()).append(']');
    } else if (c instanceof JComboBox) {
      sb.append('<').append(((JComboBox<?>) c).getSelectedItem()).append('>');
    } else if (c instanceof Container) {
      for (Component k : ((Container) c).getComponents()) {
        cell(k, sb);
      }
    }
  }

  /**
   * Clicks into the n-th field (text field, combo box or button) of a row of
   * the showing edit list, which opens the row's editor there.
   */
  static void editRow(int row, int field) throws Exception {
    EditList list = showing(EditList.class).get(0);
    Gui.onEdt(() -> {
      Component c = list.getRenderer().getRendererComponent(
          list, list.getModel().getElementAt(row), row, false);
      int h = c.getPreferredSize().height;
      c.setSize(list.getParent().getWidth(), h);
      layout(c);
      List<Component> fields = new ArrayList<Component>();
      for (Component f : Gui.all((Container) c, Component.class)) {
        if (f.isVisible() && (f instanceof JTextComponent || f instanceof JComboBox
            || (f instanceof AbstractButton && !(f.getParent() instanceof JComboBox)))) {
          fields.add(f);
        }
      }
      Component f = fields.get(field);
      Point p = SwingUtilities.convertPoint(f, f.getWidth() / 2, f.getHeight() / 2, c);
      long now = System.currentTimeMillis();
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK,
          p.x, p.y + row * h, 1, false, MouseEvent.BUTTON1));
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, now, 0,
          p.x, p.y + row * h, 1, false, MouseEvent.BUTTON1));
    });
    Gui.settle();
  }

  /** The fields (text fields and combo boxes) of the open row editor of the showing edit list. */
  static List<Component> editor() throws Exception {
    EditList list = showing(EditList.class).get(0);
    return Gui.onEdt(() -> {
      List<Component> fields = new ArrayList<Component>();
      for (Component f : Gui.all(list, Component.class)) {
        if (f.isShowing() && (f instanceof JTextComponent || f instanceof JComboBox)) {
          fields.add(f);
        }
      }
      return fields;
    });
  }

  private static void layout(Component c) {
    c.doLayout();
    if (c instanceof Container) {
      for (Component k : ((Container) c).getComponents()) {
        layout(k);
      }
    }
  }

  /**
   * Copies the row, pastes it, deletes the copy and undoes and redoes the
   * delete, each through the Edit menu; the list must follow each step.
   */
  static void copyPasteDeleteUndoRedo(int row) throws Exception {
    List<String> before = rows();
    clickRow(row);
    menu("Copy");
    menu("Paste");
    List<String> pasted = rows();
    assertEquals(before.size() + 1, pasted.size(), pasted.toString());
    assertTrue(pasted.containsAll(before), pasted.toString());
    clickRow(pasted.size() - 1);
    menu("Delete");
    assertEquals(before, rows());
    menu("Undo");
    assertEquals(pasted, rows());
    menu("Redo");
    assertEquals(before, rows());
  }
}
