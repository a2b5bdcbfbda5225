package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds10.Model;
import evneria.ds21.Loadcase;

/** Edit menu on the items of the Analysis tab. */
public class EditMenuTest {

  /**
   * Tests of the Edit menu on items of the Analysis tab.
   */
  static MainWindow mw;

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    mw = MainWindow.getMainWindow();
  }

  /** Opens the Edit menu, as a user does, and returns the texts of its enabled items. */
  static List<String> editMenu() throws Exception {
    return Gui.onEdt(() -> {
      JMenu edit = mw.getJMenuBar().getMenu(1);
      // Opens the menu as a user does, so the items' enabled states are those the open menu shows.
      edit.doClick();
      List<String> texts = new ArrayList<String>();
      for (JMenuItem mi : Gui.all(edit.getPopupMenu(), JMenuItem.class)) {
        if (mi.isEnabled()) {
          texts.add(mi.getText());
        }
      }
      // Closes the menu again, so that later clicks do not land inside an open menu.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      return texts;
    });
  }

  static JMenuItem item(String text) throws Exception {
    JMenuItem mi = TabGui.menuItem("Edit", text);
    assertTrue(mi != null, text);
    return mi;
  }

  static void click(String text) throws Exception {
    JMenuItem mi = item(text);
    Gui.onEdt(() -> mi.doClick());
  }

  /** The items of the showing list as text. */
  static List<String> rows() throws Exception {
    return TabGui.entries(TabGui.list(0));
  }

  static void select(int... rows) throws Exception {
    TabGui.select(TabGui.list(0), rows);
  }

  @Test
  void materialMadeEditedCopiedDeletedUndoneAndRedone() throws Exception {
    // Starts a new model so the material list is empty and the first material gets the default
    // name Material1.
    Gui.onEdt(() -> FileMenu.doNew());
    TabGui.category("Materials");
    List<String> texts = editMenu();
    assertTrue(texts.containsAll(Arrays.asList("New Material", "Select All", "Hide Toolbar")),
        texts.toString());
    // shown, but disabled while the menu is open
    item("Can't Undo");
    assertFalse(texts.contains("Can't Undo"), texts.toString());

    click("New Material");
    TabGui.click("Finish");
    assertEquals(1, rows().size());
    assertTrue(editMenu().contains("Undo New Material"));

    select(0);
    click("Edit Material");
    Gui.onEdt(() -> {
      for (JTextField f : Gui.all(mw, JTextField.class)) {
        if (f.isShowing() && f.getText().equals("Material1")) {
          f.setText("STEEL");
        }
      }
    });
    TabGui.click("Finish");
    assertTrue(rows().get(0).endsWith("STEEL"), rows().toString());

    select(0);
    click("Copy Material");
    click("Paste Material");
    assertEquals(2, rows().size());
    assertTrue(rows().get(1).endsWith("STEEL"), rows().toString());
    assertTrue(editMenu().contains("Undo Paste Material"));

    select(1);
    click("Delete Material");
    assertEquals(1, rows().size());
    texts = editMenu();
    assertTrue(texts.contains("Undo Delete Material"), texts.toString());
    // Redo has no item to act on yet, so Can't Redo is not among the enabled items.
    assertFalse(texts.contains("Can't Redo"), texts.toString());

    click("Undo Delete Material");
    assertEquals(2, rows().size());
    texts = editMenu();
    assertTrue(texts.containsAll(Arrays.asList("Undo Paste Material", "Redo Delete Material")),
        texts.toString());

    click("Redo Delete Material");
    assertEquals(1, rows().size());
    texts = editMenu();
    assertTrue(texts.contains("Undo Delete Material"), texts.toString());
    item("Can't Redo");
    assertFalse(texts.contains("Can't Redo"), texts.toString());
  }

  @Test
  void shiftEditResetsTheIdsOfTheSelectedLoadcases() throws Exception {
    Gui.onEdt(() -> {
      Model.getLoadcaseAccessor().addItem(new Loadcase(Loadcase.LCLASS_STATIC, "PUSH"), "");
      Model.getLoadcaseAccessor().addItem(new Loadcase(Loadcase.LCLASS_STATIC, "PULL"), "");
    });
    TabGui.category("Loadcases");
    select(0, 1);
    TabGui.shiftClick(item("Edit Loadcase"));
    Gui.onEdt(() -> {
      for (JTextField f : Gui.all(mw, JTextField.class)) {
        // Change IDs is taken to show only the starting ID field.
        if (f.isShowing()) {
          f.setText("100");
        }
      }
    });
    TabGui.click("Finish");
    assertEquals(Arrays.asList(100, 101), Gui.onEdt(() -> Arrays.asList(
        Model.getLoadcaseAccessor().getLoadcase(0).userID,
        Model.getLoadcaseAccessor().getLoadcase(1).userID)));
    assertTrue(editMenu().contains("Undo Change Loadcase IDs"));
  }

  @Test
  void selectAllAndNoneAndTheToolbar() throws Exception {
    TabGui.category("Materials");
    // Test order is not fixed, so this makes sure there are at least two rows, which lets Select
    // All and Select None differ.
    if (rows().size() < 2) {
      click("New Material");
      TabGui.click("Finish");
      click("New Material");
      TabGui.click("Finish");
    }
    JList<?> l = TabGui.list(0);
    click("Select All");
    assertEquals(rows().size(), Gui.onEdt(() -> l.getSelectedIndices().length));
    click("Select None");
    assertTrue(Gui.onEdt(() -> l.isSelectionEmpty()));

    JToolBar toolbar = Gui.onEdt(() -> Gui.all(mw, JToolBar.class).get(0));
    click("Hide Toolbar");
    assertFalse(toolbar.isVisible());
    click("Show Toolbar");
    assertTrue(toolbar.isVisible());
    // Hide and Show share one item whose text follows the toolbar state.
    assertTrue(item("Hide Toolbar") != null);
  }
}
