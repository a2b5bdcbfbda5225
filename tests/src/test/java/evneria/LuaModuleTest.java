package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds04.EditList;
import evneria.ds04.EnvGlobals;

/**
 * The Lua Scripting plug-in in the Plugins tab: system and user
 * scripts listed, added, edited or viewed, run into the report window,
 * aborted and removed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class LuaModuleTest {

  static File systemDir = new File(EnvGlobals.evneriaPath, "gen120/modules/lua_scripts");
  static File userDir = new File(System.getProperty("user.home"), ".dsg_lua_scripts");

  @BeforeAll
  static void start() throws Exception {
    systemDir.mkdirs();
    write(new File(systemDir, "tool.lua"), "print(\"tool\")\n");
    userDir.mkdirs();
    // The user folder is emptied, so only the scripts written here and the ones added later are
    // listed.
    for (File f : userDir.listFiles()) {
      f.delete();
    }
    // 6 * 7 gives the "hello 42" that test 4 awaits.
    write(new File(userDir, "hello.lua"), "print(\"hello \" .. 6 * 7)\n");
    // Never ends by itself, so test 5 must abort it.
    write(new File(userDir, "loop.lua"), "print(\"looping\")\nwhile true do end\n");
    write(new File(userDir, "bad.lua"), "print(\"bad\"\nx = = 1\n");
    // Set aside in test 6.
    write(new File(userDir, "old.lua"), "print(\"old\")\n");
    BehindLicence.start();
    TabGui.category("Plugins", "Lua Scripting");
  }

  static void write(File f, String text) throws Exception {
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  /** The script names of the list rows. */
  static List<String> scripts() throws Exception {
    EditList list = TabGui.editList();
    return Gui.onEdt(() -> {
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        // The first label of a row holds the script name.
        names.add(Gui.all((Container) TabGui.cell(list, i), JLabel.class).get(0).getText());
      }
      return names;
    });
  }

  /**
   * The button of the script's row, laid out as the row shows it: "Run",
   * "Remove Script" (its tool tip) or "edit" (the edit or view icon).
   */
  static AbstractButton rowButton(Component cell, String button) {
    for (AbstractButton b : Gui.all((Container) cell, AbstractButton.class)) {
      if (button.equals(b.getText()) || button.equals(b.getToolTipText())
          || (button.equals("edit") && b.getToolTipText() == null && "".equals(b.getText()))) {
        return b;
      }
    }
    throw new AssertionError("no button " + button);
  }

  static boolean rowButtonEnabled(String name, String button) throws Exception {
    EditList list = TabGui.editList();
    // -1 when the script is not listed, and then the cell lookup fails.
    int row = scripts().indexOf(name);
    return Gui.onEdt(() -> rowButton(TabGui.cell(list, row), button).isEnabled());
  }

  /**
   * Clicks the button of the script's row with the mouse. The row's editor
   * takes the press; the release, which may open a modal dialog, is posted.
   */
  static void clickScript(String name, String button) throws Exception {
    EditList list = TabGui.editList();
    int row = scripts().indexOf(name);
    assertTrue(row > -1, name);
    Point p = TabGui.rowPoint(list, row, c -> rowButton(c, button));
    Gui.mouse(list, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1);
    // The release is posted, not sent with onEdt, because a modal dialog it opens would block this
    // thread until that dialog closed.
    EventQueue.invokeLater(() -> list.dispatchEvent(Gui.mouseEvent(list, MouseEvent.MOUSE_RELEASED,
        MouseEvent.BUTTON1, 0, p.x, p.y, 1)));
  }

  /** Runs the script from its row behind the progress dialog, until the dialog closes. */
  static void run(String name) throws Exception {
    clickScript(name, "Run");
    assertTrue(Gui.closed(Gui.dialog("Progress")));
  }

  @Test
  @Order(1)
  void systemAndUserScriptsAreListed() throws Exception {
    // System scripts are listed first, sorted by name, followed by the user scripts in name order.
    String[] system = systemDir.list((dir, name) -> name.endsWith(".lua"));
    Arrays.sort(system);
    List<String> listed = new ArrayList<String>(Arrays.asList(system));
    listed.addAll(Arrays.asList("bad.lua", "hello.lua", "loop.lua", "old.lua"));
    assertEquals(listed, scripts());
    // System scripts cannot be removed.
    assertFalse(rowButtonEnabled("tool.lua", "Remove Script"));
    assertTrue(rowButtonEnabled("hello.lua", "Remove Script"));
  }

  @Test
  @Order(2)
  void addedScriptIsSavedUnderAFreeName() throws Exception {
    File imported = new File(System.getProperty("user.home"), "import/my_first.lua");
    imported.getParentFile().mkdirs();
    write(imported, "print(\"imported\")\n");
    AbstractButton add = TabGui.button("Add Script");

    // Posted, because Add opens a modal dialog.
    EventQueue.invokeLater(() -> add.doClick());
    JDialog d = Gui.dialog("Lua Script");
    Gui.onEdt(() -> {
      // "my/first" is saved as my_first.lua: the slash becomes an underscore and .lua is added.
      // The two trailing newlines are saved as one.
      Gui.all(d, JTextField.class).get(0).setText("my/first");
      Gui.all(d, JTextArea.class).get(0).setText("print(\"first\")\n\n");
      Gui.click(d, "Save");
    });
    assertTrue(Gui.closed(d));

    EventQueue.invokeLater(() -> add.doClick());
    JDialog d2 = Gui.dialog("Lua Script");
    // The chooser answer is started first, because onEdt below returns only once the modal chooser
    // has been answered.
    Thread chooser = Gui.choose("Import Script...", imported);
    Gui.onEdt(() -> Gui.click(d2, "Import Script..."));
    chooser.join();
    Gui.onEdt(() -> {
      assertEquals("my_first.lua", Gui.all(d2, JTextField.class).get(0).getText());
      Gui.click(d2, "Save");
    });
    assertTrue(Gui.closed(d2));

    assertEquals("print(\"first\")\n", read(new File(userDir, "my_first.lua")));
    // my_first.lua is already taken, so the import gets "(2)" before the extension.
    assertEquals("print(\"imported\")\n", read(new File(userDir, "my_first(2).lua")));
    List<String> listed = scripts();
    assertEquals(Arrays.asList("my_first.lua", "my_first(2).lua"),
        listed.subList(listed.size() - 2, listed.size()));
  }

  @Test
  @Order(3)
  void userScriptsAreEditedAndSystemScriptsOnlyViewed() throws Exception {
    clickScript("tool.lua", "edit");
    JDialog view = Gui.dialog("Lua Script");
    Gui.onEdt(() -> {
      assertEquals("print(\"tool\")\n", Gui.all(view, JTextArea.class).get(0).getText());
      assertFalse(Gui.all(view, JTextArea.class).get(0).isEditable());
      assertFalse(Gui.button(view, AbstractButton.class, "Save").isVisible());
      Gui.click(view, "Close");
    });
    assertTrue(Gui.closed(view));

    clickScript("hello.lua", "edit");
    JDialog edit = Gui.dialog("Lua Script");
    Gui.onEdt(() -> {
      assertEquals("hello.lua", Gui.all(edit, JTextField.class).get(0).getText());
      // The text has no final newline, and the saved file gets one.
      Gui.all(edit, JTextArea.class).get(0).setText("print(\"hello \" .. 6 * 7)\nprint(\"edited\")");
      Gui.click(edit, "Save");
    });
    assertTrue(Gui.closed(edit));
    assertEquals("print(\"hello \" .. 6 * 7)\nprint(\"edited\")\n", read(new File(userDir, "hello.lua")));
  }

  @Test
  @Order(4)
  void runScriptPrintsToTheReportWindow() throws Exception {
    run("hello.lua");
    TabGui.awaitReport("hello 42\n");
  }

  @Test
  @Order(5)
  void abortStopsALoopingScript() throws Exception {
    clickScript("loop.lua", "Run");
    JDialog progress = Gui.dialog("Progress");
    TabGui.awaitReport("looping\n");
    Gui.onEdt(() -> Gui.click(progress, "Abort"));
    assertTrue(Gui.closed(progress));
    TabGui.awaitReport("Could not execute script:\njava.io.InputStream:2 script halted\n");
  }

  @Test
  @Order(6)
  void removedScriptIsSetAside() throws Exception {
    clickScript("old.lua", "Remove Script");
    // Remove opens no dialog. settle runs the posted release and what it posts.
    Gui.settle();
    assertFalse(scripts().contains("old.lua"));
    assertFalse(new File(userDir, "old.lua").exists());
    // Removal renames the file with a .delete suffix and keeps its content.
    assertEquals("print(\"old\")\n", read(new File(userDir, "old.lua.delete")));
  }

  @Test
  @Order(7)
  void syntaxErrorIsReported() throws Exception {
    run("bad.lua");
    TabGui.awaitReport("Could not execute script:\n[string \"java.io.InputStream\"]:2: ')' expected");
  }
}
