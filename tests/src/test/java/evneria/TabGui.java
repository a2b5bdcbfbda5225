package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import evneria.ds00.MainWindow;
import evneria.ds04.EditList;
import evneria.ds04.EmptyListItem;
import evneria.ds04.GenericDatum;
import evneria.ds05.CategoryPanel;
import evneria.ds10.Model;
import evneria.ds21.Grid;
import evneria.ds21.Group;
import evneria.ds21.Material;
import evneria.ds21.PropertyData;

/**
 * Works the main window's tabs as a user does: tabs and categories, the
 * Edit menu, trail buttons, fields found by their labels, list rows clicked
 * with the mouse; and reads the report window and session file beside them.
 * Every method runs its Swing work on the event thread.
 */
class TabGui {

  // -- tabs and categories -------------------------------------------------------------------

  /** Shows the main window's tab with that title; returns the tab's panel. */
  static Component tab(String title) throws Exception {
    return Gui.onEdt(() -> {
      JTabbedPane tabs = Gui.all(MainWindow.getMainWindow(), JTabbedPane.class).get(0);
      // An unknown title gives index -1, which clears the selection, so this returns null instead
      // of failing.
      tabs.setSelectedIndex(Gui.tabTitles(tabs).indexOf(title));
      return tabs.getSelectedComponent();
    });
  }

  /** Shows the tab and chooses the category in its category box. */
  static void category(String tab, String name) throws Exception {
    // The tab's panel must be a CategoryPanel, or the cast fails.
    Gui.onEdt(() -> {
      ((CategoryPanel) tab(tab)).setSelectedCategory(name);
      return null;
    });
  }

  /**
   * Without a tab, the Analysis tab is used.
   */
  static void category(String name) throws Exception {
    category("Analysis", name);
  }

  /** The showing components of the type in the main window, in layout order. */
  static <T extends Component> List<T> showing(Class<T> type) throws Exception {
    return Gui.onEdt(() -> {
      List<T> found = new ArrayList<T>();
      // Only the content pane is searched, so the menu bar and other windows never match.
      for (T c : Gui.all(MainWindow.getMainWindow().getContentPane(), type)) {
        if (c.isShowing()) {
          found.add(c);
        }
      }
      return found;
    });
  }

  // -- buttons -------------------------------------------------------------------------------

  /** The showing button with that text, or else with that tool tip (an icon button); null when none. */
  static AbstractButton button(String text) throws Exception {
    return Gui.onEdt(() -> Gui.showingButton(MainWindow.getMainWindow().getContentPane(), text));
  }

  /** Clicks the button with that text (or tool tip), which must be there and enabled. */
  static void click(String text) throws Exception {
    AbstractButton b = button(text);
    assertNotNull(b, text);
    // Checked first because doClick on a disabled button does nothing, and the test would go on as
    // if it had clicked.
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

  // -- fields and labels ---------------------------------------------------------------------

  /**
   * The first showing field (text field or combo box) after the showing
   * label, or check box or radio button, with that text, in layout order.
   */
  static Component field(String label) throws Exception {
    return Gui.onEdt(() -> {
      // Once a matching label is seen, this stays true, so the first field after it wins even when
      // a later label also matches. Label text must match exactly, including any trailing colon.
      boolean after = false;
      for (Component c : Gui.all(MainWindow.getMainWindow().getContentPane(), Component.class)) {
        if (!c.isShowing()) {
          continue;
        }
        if ((c instanceof JLabel && label.equals(((JLabel) c).getText()))
            || (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText()))) {
          after = true;
        } else if (after && (c instanceof JTextComponent || c instanceof JComboBox)) {
          return c;
        }
      }
      // Thrown on the event thread when no field follows the label.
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
      // Focus moves to the field first, as a user's click would. setText then replaces the whole
      // contents.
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
    // Fires the field's action listeners, as Enter does.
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
        // Items are matched by their String.valueOf text, not by identity.
        if (item.equals(String.valueOf(box.getItemAt(i)))) {
          box.setSelectedIndex(i);
          return;
        }
      }
      throw new AssertionError("no item " + item);
    });
  }

  /** Chooses the item at the index of the combo box after the label. */
  static void choose(String label, int index) throws Exception {
    JComboBox<?> box = (JComboBox<?>) field(label);
    Gui.onEdt(() -> box.setSelectedIndex(index));
  }

  /** Texts of the showing labels. */
  static List<String> labels() throws Exception {
    return Gui.onEdt(() -> {
      List<String> texts = new ArrayList<String>();
      for (JLabel l : showing(JLabel.class)) {
        // Labels with no text are skipped, so they never appear as null entries.
        if (l.getText() != null) {
          texts.add(l.getText());
        }
      }
      return texts;
    });
  }

  // -- lists ---------------------------------------------------------------------------------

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
      // Each row is rendered unselected and without focus. Visible, non-blank label texts are
      // trimmed and joined by single spaces: labels " PLATE ", "" and "LC=1" give "PLATE LC=1".
      for (int i = 0; i < list.getModel().getSize(); i++) {
        // The raw JList is needed to pass an element of unknown type to the renderer.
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

  /** The items of the list as text. */
  static List<String> entries(JList<?> list) throws Exception {
    return Gui.onEdt(() -> {
      List<String> found = new ArrayList<String>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        found.add(String.valueOf(list.getModel().getElementAt(i)));
      }
      return found;
    });
  }

  /** The names of the list's items, without its "Use Menu ..." line. */
  static List<String> names(JList<?> list) throws Exception {
    return Gui.onEdt(() -> {
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        Object o = list.getModel().getElementAt(i);
        // Datums give their name. The EmptyListItem line is left out. Anything else gives its
        // toString.
        if (o instanceof GenericDatum) {
          names.add(((GenericDatum) o).name);
        } else if (!(o instanceof EmptyListItem)) {
          names.add(String.valueOf(o));
        }
      }
      return names;
    });
  }

  static Object item(JList<?> list, int row) throws Exception {
    return Gui.onEdt(() -> list.getModel().getElementAt(row));
  }

  static void select(JList<?> list, int... rows) throws Exception {
    Gui.onEdt(() -> list.setSelectedIndices(rows));
  }

  /** Clicks the row of the first showing list with the mouse. */
  static void clickRow(int row) throws Exception {
    clickRow(list(0), row);
  }

  static void clickRow(JList<?> list, int row) throws Exception {
    Gui.onEdt(() -> {
      // The row must exist, since getCellBounds gives null outside the list.
      Rectangle r = list.getCellBounds(row, row);
      int x = r.x + r.width / 2;
      int y = r.y + r.height / 2;
      // Press, release and click at the cell's centre, as a real click posts them. Only the press
      // carries the button-down mask.
      Gui.mouse(list, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, x, y, 1);
      Gui.mouse(list, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, x, y, 1);
      Gui.mouse(list, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 0, x, y, 1);
      return null;
    });
    // Lets work the click posted run before the caller reads the list.
    Gui.settle();
  }

  /** The showing edit list. */
  static EditList editList() throws Exception {
    return showing(EditList.class).get(0);
  }

  /** The component that renders the row of the edit list. On the event thread. */
  static Component cell(EditList list, int row) {
    // Makes no onEdt call itself, so callers must already be on the event thread.
    return list.getRenderer().getRendererComponent(list, list.getModel().getElementAt(row), row, false);
  }

  /** The rows of the showing edit list, the texts and choices of each row's cell. */
  static List<String> editRows() throws Exception {
    EditList list = editList();
    return Gui.onEdt(() -> {
      List<String> texts = new ArrayList<String>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        StringBuilder sb = new StringBuilder();
        // One line per row: text fields as [text], combo choices as <item>. Example:
        // "[PLATE]<Shell>".
        cellTexts(cell(list, i), sb);
        texts.add(sb.toString());
      }
      return texts;
    });
  }

  /* The texts of the visible text fields and choices of combo boxes in a cell. */
  private static void cellTexts(Component c, StringBuilder sb) {
    // An invisible component is skipped together with everything inside it.
    if (!c.isVisible()) {
      return;
    }
    if (c instanceof JTextComponent) {
      sb.append('[').append(((JTextComponent) c).getText()).append(']');
    } else if (c instanceof JComboBox) {
      sb.append('<').append(((JComboBox<?>) c).getSelectedItem()).append('>');
    } else if (c instanceof Container) {
      for (Component k : ((Container) c).getComponents()) {
        cellTexts(k, sb);
      }
    }
  }

  /**
   * Where the part of the row's cell shows in the edit list, the cell laid
   * out as the row shows it; part picks the part from the cell.
   */
  static Point rowPoint(EditList list, int row, Function<Component, Component> part) throws Exception {
    return Gui.onEdt(() -> {
      Component c = cell(list, row);
      // Every row is taken to be as tall as this cell's preferred height. Row 2 with h = 20 is
      // offset by 40.
      int h = c.getPreferredSize().height;
      c.setSize(list.getParent().getWidth(), h);
      // The renderer component is not in a shown hierarchy, so it must be laid out here. Otherwise
      // its parts keep zero size and the point falls at the cell's corner.
      layout(c);
      Component f = part.apply(c);
      Point p = SwingUtilities.convertPoint(f, f.getWidth() / 2, f.getHeight() / 2, c);
      p.y += row * h;
      return p;
    });
  }

  private static void layout(Component c) {
    // Each parent lays out before its children, so children have their sizes before placing their
    // own parts.
    c.doLayout();
    if (c instanceof Container) {
      for (Component k : ((Container) c).getComponents()) {
        layout(k);
      }
    }
  }

  /**
   * Clicks into the n-th field (text field, combo box or button) of a row of
   * the showing edit list, which opens the row's editor there.
   */
  static void editRow(int row, int field) throws Exception {
    EditList list = editList();
    Point p = rowPoint(list, row, c -> {
      List<Component> fields = new ArrayList<Component>();
      for (Component f : Gui.all((Container) c, Component.class)) {
        if (f.isVisible() && (f instanceof JTextComponent || f instanceof JComboBox
            || (f instanceof AbstractButton && !(f.getParent() instanceof JComboBox)))) {
          fields.add(f);
        }
      }
      // The index counts visible text fields, combo boxes and buttons in the order Gui.all finds
      // them.
      return fields.get(field);
    });
    Gui.onEdt(() -> {
      // Press and release only, with no click event, unlike clickRow.
      Gui.mouse(list, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1);
      Gui.mouse(list, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, p.x, p.y, 1);
      return null;
    });
    Gui.settle();
  }

  /** The fields (text fields and combo boxes) of the open row editor of the showing edit list. */
  static List<Component> editor() throws Exception {
    EditList list = editList();
    return Gui.onEdt(() -> {
      List<Component> fields = new ArrayList<Component>();
      for (Component f : Gui.all(list, Component.class)) {
        // Only showing components count, so the open editor's fields are found.
        if (f.isShowing() && (f instanceof JTextComponent || f instanceof JComboBox)) {
          fields.add(f);
        }
      }
      return fields;
    });
  }

  // -- menus ---------------------------------------------------------------------------------

  /** The item with that text of the main window's menu, e.g. menuItem("File", "New"). */
  static JMenuItem menuItem(String menu, String item) throws Exception {
    return Gui.onEdt(() -> Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), menu, item));
  }

  /** Starts the menu item as a user does, without waiting for it: its dialogs are answered by the caller. */
  static void startMenu(String menu, String item) throws Exception {
    JMenuItem mi = menuItem(menu, item);
    assertNotNull(mi, item);
    // Posted, not waited for, so a dialog the item opens cannot hold up the caller.
    EventQueue.invokeLater(() -> mi.doClick());
  }

  /** The Edit menu item whose text starts with the words, e.g. "Copy" or "New". */
  static JMenuItem editItem(String words) throws Exception {
    return Gui.onEdt(() -> {
      // The Edit menu is taken to be the menu bar's second menu.
      JMenu edit = MainWindow.getMainWindow().getJMenuBar().getMenu(1);
      for (JMenuItem mi : Gui.all(edit, JMenuItem.class)) {
        // Submenus are skipped and the first prefix match wins. "Edit" matches the first item
        // whose text starts with it.
        if (!(mi instanceof JMenu) && mi.getText() != null && mi.getText().startsWith(words)) {
          return mi;
        }
      }
      return null;
    });
  }

  static boolean menuEnabled(String words) throws Exception {
    JMenuItem mi = editItem(words);
    assertNotNull(mi, words);
    return Gui.onEdt(() -> mi.isEnabled());
  }

  /** Chooses the Edit menu item whose text starts with the words, which must be enabled. */
  static void menu(String words) throws Exception {
    JMenuItem mi = editItem(words);
    // menuEnabled also asserts that the item exists.
    assertTrue(menuEnabled(words), words);
    Gui.onEdt(() -> mi.doClick());
  }

  /** Shift-chooses Edit, Edit ...: the realm's alternative edit (e.g. reset IDs). */
  static void shiftEdit() throws Exception {
    assertTrue(menuEnabled("Edit"));
    shiftClick(editItem("Edit"));
  }

  /** Clicks the menu item with Shift held. */
  static void shiftClick(JMenuItem mi) throws Exception {
    Gui.onEdt(() -> {
      // Calls the listeners directly so they see Shift among the modifiers. This bypasses the
      // item's enabled state, which shiftEdit checks beforehand.
      ActionEvent e = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand(),
          InputEvent.SHIFT_MASK);
      for (ActionListener l : mi.getActionListeners()) {
        l.actionPerformed(e);
      }
    });
  }

  /**
   * Clicks the row of the first showing list, copies it, pastes it, deletes
   * the copy and undoes and redoes the delete, each through the Edit menu;
   * the rows the list shows must follow each step.
   */
  static void copyPasteDeleteUndoRedo(int row) throws Exception {
    List<String> before = rows();
    clickRow(row);
    menu("Copy");
    menu("Paste");
    List<String> pasted = rows();
    // Paste must add exactly one row and keep all earlier ones.
    assertEquals(before.size() + 1, pasted.size(), pasted.toString());
    assertTrue(pasted.containsAll(before), pasted.toString());
    // The pasted copy is taken to be the last row.
    clickRow(pasted.size() - 1);
    menu("Delete");
    // Deleting the copy must give back the rows exactly, order included.
    assertEquals(before, rows());
    menu("Undo");
    assertEquals(pasted, rows());
    menu("Redo");
    assertEquals(before, rows());
  }

  /**
   * Selects the first item of the list, copies it, pastes it, deletes the
   * copy, and undoes and redoes the delete, each through the Edit menu; the
   * count of the list's names must follow each step.
   */
  static void copyFirstPasteDeleteUndoRedo(JList<?> list) throws Exception {
    int n = names(list).size();
    select(list, 0);
    menu("Copy");
    menu("Paste");
    assertEquals(n + 1, names(list).size());
    // The copy is taken to sit at row n, after the n names counted before.
    select(list, n);
    menu("Delete");
    assertEquals(n, names(list).size());
    menu("Undo");
    assertEquals(n + 1, names(list).size());
    menu("Redo");
    assertEquals(n, names(list).size());
  }

  // -- the report window and the session file ------------------------------------------------

  /** The text of the report window, once the event queue has run what is posted now. */
  static String report() throws Exception {
    // Settles first, so text appended by work already posted is included.
    Gui.settle();
    return Gui.onEdt(() -> Gui.all(Gui.frame("Design Studio Report"), JTextArea.class).get(0).getText());
  }

  /** Waits up to 10 s for the report window to show the text. */
  static void awaitReport(String text) throws Exception {
    // 100 polls at 100 ms. The final read is repeated so a late match still passes.
    for (int i = 0; i < 100 && !report().contains(text); i++) {
      Thread.sleep(100);
    }
    assertTrue(report().contains(text), report());
  }

  /** The n-th label of the report window: 0 the prompt, 1 the view coordinate system. */
  static String reportLabel(int n) throws Exception {
    return Gui.onEdt(() -> Gui.all(Gui.frame("Design Studio Report"), JLabel.class).get(n).getText());
  }

  /** The session file recorded with -record. */
  static String session() throws Exception {
    // Decoded with the platform default charset.
    return new String(Files.readAllBytes(new File(System.getProperty("user.home"), "dsg_session.lua").toPath()));
  }

  // -- a small model -------------------------------------------------------------------------

  /**
   * A small model: a material, the shell groups PLATE and RIB and grids 1-4
   * at the corners of a unit square, in turn round the square (as a QUAD4
   * takes them) or row by row. On the event thread.
   */
  static void plates(boolean round) {
    Model.getMaterialAccessor().addItem(new Material(Material.MCLASS_1, "STEEL"), "");
    for (String name : new String[] {"PLATE", "RIB"}) {
      Group g = new Group();
      g.pclass = Group.PCLASS_SHELL;
      g.name2 = name;
      Model.getGroupAccessor().addItem(g, "");
      PropertyData pd = new PropertyData();
      pd.rval[1] = 1.0f;
      // Applies to the group just added, the last one.
      Model.getGroupAccessor().setPropertyData(Model.getGroupAccessor().getCount() - 1, pd);
    }
    for (int i = 0; i < 4; i++) {
      Grid g = new Grid();
      // Round gives (0,0) (1,0) (1,1) (0,1); row by row gives (0,0) (1,0) (0,1) (1,1).
      g.x = round ? (i == 1 || i == 2 ? 1 : 0) : i % 2;
      g.y = i / 2;
      Model.getGridAccessor().addItem(g);
    }
  }
}
