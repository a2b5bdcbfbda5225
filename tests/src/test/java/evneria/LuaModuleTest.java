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
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds00.MainWindow;
import evneria.ds04.EditList;
import evneria.ds04.EnvGlobals;

/**
 * The Lua Scripting plug-in in the Plugins tab (D6, G3-G7): system and user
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
    for (File f : userDir.listFiles()) {
      f.delete();
    }
    write(new File(userDir, "hello.lua"), "print(\"hello \" .. 6 * 7)\n");
    write(new File(userDir, "loop.lua"), "print(\"looping\")\nwhile true do end\n");
    write(new File(userDir, "bad.lua"), "print(\"bad\"\nx = = 1\n");
    write(new File(userDir, "old.lua"), "print(\"old\")\n");
    BehindLicence.start();
    AnalysisGui.category("Plugins", "Lua Scripting");
  }

  static void write(File f, String text) throws Exception {
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  static EditList list() throws Exception {
    return AnalysisGui.showing(EditList.class).get(0);
  }

  /** The script names of the list rows. */
  static List<String> scripts() throws Exception {
    EditList list = list();
    return Gui.onEdt(() -> {
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        Component c = list.getRenderer().getRendererComponent(
            list, list.getModel().getElementAt(i), i, false);
        names.add(Gui.all((Container) c, JLabel.class).get(0).getText());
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
    EditList list = list();
    int row = scripts().indexOf(name);
    return Gui.onEdt(() -> rowButton(list.getRenderer().getRendererComponent(
        list, list.getModel().getElementAt(row), row, false), button).isEnabled());
  }

  /**
   * Clicks the button of the script's row with the mouse. The row's editor
   * takes the press; the release, which may open a modal dialog, is posted.
   */
  static void clickScript(String name, String button) throws Exception {
    EditList list = list();
    int row = scripts().indexOf(name);
    assertTrue(row > -1, name);
    Point p = Gui.onEdt(() -> {
      Component c = list.getRenderer().getRendererComponent(
          list, list.getModel().getElementAt(row), row, false);
      int h = c.getPreferredSize().height;
      c.setSize(list.getParent().getWidth(), h);
      layout(c);
      AbstractButton b = rowButton(c, button);
      Point q = SwingUtilities.convertPoint(b, b.getWidth() / 2, b.getHeight() / 2, c);
      q.y += row * h;
      return q;
    });
    long now = System.currentTimeMillis();
    Gui.onEdt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, now,
        InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
    EventQueue.invokeLater(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED,
        now, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
  }

  private static void layout(Component c) {
    c.doLayout();
    if (c instanceof Container) {
      for (Component k : ((Container) c).getComponents()) {
        layout(k);
      }
    }
  }

  static String report() throws Exception {
    return Gui.onEdt(() -> Gui.all(Gui.frame("Design Studio Report"), JTextArea.class).get(0).getText());
  }

  /** Waits up to 10 s for the report window to show the text. */
  static void awaitReport(String text) throws Exception {
    for (int i = 0; i < 100 && !report().contains(text); i++) {
      Thread.sleep(100);
    }
    assertTrue(report().contains(text), report());
  }

  /** Waits up to 10 s for the dialog to close. */
  static void awaitClosed(JDialog d) throws Exception {
    for (int i = 0; i < 100 && Gui.onEdt(() -> d.isShowing()); i++) {
      Thread.sleep(100);
    }
    assertFalse(Gui.onEdt(() -> d.isShowing()));
  }

  /** Runs the script from its row behind the progress dialog, until the dialog closes. */
  static void run(String name) throws Exception {
    clickScript(name, "Run");
    awaitClosed(Gui.dialog("Progress"));
  }

  @Test
  @Order(1)
  void systemAndUserScriptsAreListedAndTheModuleIsInAbout() throws Exception {
    String[] system = systemDir.list((dir, name) -> name.endsWith(".lua"));
    Arrays.sort(system);
    List<String> listed = new ArrayList<String>(Arrays.asList(system));
    listed.addAll(Arrays.asList("bad.lua", "hello.lua", "loop.lua", "old.lua"));
    assertEquals(listed, scripts());
    assertFalse(rowButtonEnabled("tool.lua", "Remove Script"));
    assertTrue(rowButtonEnabled("hello.lua", "Remove Script"));

    AtomicReference<String> text = new AtomicReference<String>();
    Thread about = Gui.answer("About Design Studio", d -> {
      text.set(Gui.all(d, JTextArea.class).get(0).getText());
      Gui.click(d, "Close");
    });
    Gui.onEdt(() -> Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "Help", "About...").doClick());
    about.join();
    assertTrue(text.get().contains("Module name: Lua Scripting\nCopyright 2010 Example Software.\n"),
        text.get());
  }

  @Test
  @Order(2)
  void addedScriptIsSavedUnderAFreeName() throws Exception {
    File imported = new File(System.getProperty("user.home"), "import/my_first.lua");
    imported.getParentFile().mkdirs();
    write(imported, "print(\"imported\")\n");
    AbstractButton add = AnalysisGui.button("Add Script");

    EventQueue.invokeLater(() -> add.doClick());
    JDialog d = Gui.dialog("Lua Script");
    Gui.onEdt(() -> {
      Gui.all(d, JTextField.class).get(0).setText("my/first");
      Gui.all(d, JTextArea.class).get(0).setText("print(\"first\")\n\n");
      Gui.click(d, "Save");
    });
    awaitClosed(d);

    EventQueue.invokeLater(() -> add.doClick());
    JDialog d2 = Gui.dialog("Lua Script");
    Thread chooser = Gui.choose("Import Script...", imported);
    Gui.onEdt(() -> Gui.click(d2, "Import Script..."));
    chooser.join();
    Gui.onEdt(() -> {
      assertEquals("my_first.lua", Gui.all(d2, JTextField.class).get(0).getText());
      Gui.click(d2, "Save");
    });
    awaitClosed(d2);

    assertEquals("print(\"first\")\n", read(new File(userDir, "my_first.lua")));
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
    awaitClosed(view);

    clickScript("hello.lua", "edit");
    JDialog edit = Gui.dialog("Lua Script");
    Gui.onEdt(() -> {
      assertEquals("hello.lua", Gui.all(edit, JTextField.class).get(0).getText());
      Gui.all(edit, JTextArea.class).get(0).setText("print(\"hello \" .. 6 * 7)\nprint(\"edited\")");
      Gui.click(edit, "Save");
    });
    awaitClosed(edit);
    assertEquals("print(\"hello \" .. 6 * 7)\nprint(\"edited\")\n", read(new File(userDir, "hello.lua")));
  }

  @Test
  @Order(4)
  void runScriptPrintsToTheReportWindow() throws Exception {
    run("hello.lua");
    awaitReport("hello 42\n");
  }

  @Test
  @Order(5)
  void abortStopsALoopingScript() throws Exception {
    clickScript("loop.lua", "Run");
    JDialog progress = Gui.dialog("Progress");
    awaitReport("looping\n");
    Gui.onEdt(() -> Gui.click(progress, "Abort"));
    awaitClosed(progress);
    awaitReport("Could not execute script:\njava.io.InputStream:2 script halted\n");
  }

  @Test
  @Order(6)
  void removedScriptIsSetAside() throws Exception {
    clickScript("old.lua", "Remove Script");
    Gui.settle();
    assertFalse(scripts().contains("old.lua"));
    assertFalse(new File(userDir, "old.lua").exists());
    assertEquals("print(\"old\")\n", read(new File(userDir, "old.lua.delete")));
  }

  @Test
  @Order(7)
  void syntaxErrorIsReported() throws Exception {
    run("bad.lua");
    awaitReport("Could not execute script:\n[string \"java.io.InputStream\"]:2: ')' expected");
  }
}
