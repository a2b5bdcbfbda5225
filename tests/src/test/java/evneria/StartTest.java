package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.help.JHelp;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.MainWindow;

public class StartTest {

  /**
   * Return code of BehindLicence.start(), read only by the first test.
   */
  static int rc;

  @BeforeAll
  static void start() throws Exception {
    rc = BehindLicence.start();
  }

  @Test
  void windowsOpenWithTheirTabsBehindTheRefusedLicence() throws Exception {
    // Start must report 10004, yet the windows checked below are still expected to show.
    assertEquals(10004, rc);
    MainWindow mw = MainWindow.getMainWindow();
    JTabbedPane tabs = Gui.onEdt(() -> Gui.all(mw, JTabbedPane.class).get(0));
    assertEquals(Arrays.asList("Display", "Analysis", "Topology", "Design", "Post", "Plugins"),
        Gui.onEdt(() -> Gui.tabTitles(tabs)));
    assertTrue(mw.isShowing());
    assertTrue(MainWindow.getViewportWindow().isShowing());
    assertTrue(Gui.frame("Design Studio Report").isShowing());
  }

  @Test
  void helpShowsTheHelpSetAtTop() throws Exception {
    Gui.onEdt(() -> Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "Help", "Help...").doClick());
    JHelp help = null;
    // The help window shows asynchronously, so this polls up to 50 times at 100 ms, about 5 s. If
    // it never shows, help stays null and the test fails on the last line.
    for (int i = 0; help == null && i < 50; i++) {
      Thread.sleep(100);
      help = Gui.onEdt(() -> {
        for (java.awt.Window w : Gui.showing()) {
          if (!Gui.all(w, JHelp.class).isEmpty()) {
            return Gui.all(w, JHelp.class).get(0);
          }
        }
        return null;
      });
    }
    assertEquals("top", help.getModel().getCurrentID().id);
  }

  @Test
  void aboutShowsBothTextsAndThePlugin() throws Exception {
    JMenuBar bar = MainWindow.getMainWindow().getJMenuBar();
    // Posted without waiting, as TabGui.startMenu does, so the test goes on to find and read the
    // dialog while the click runs.
    java.awt.EventQueue.invokeLater(() -> Gui.menuItem(bar, "Help", "About...").doClick());
    javax.swing.JDialog about = Gui.dialog("About");
    String text = Gui.onEdt(() -> Gui.all(about, JTextArea.class).get(0).getText());
    assertTrue(text.startsWith("Design Studio for Genesis"), text);
    assertTrue(text.contains("Third-Party Notices"), text);
    assertTrue(text.contains("Module name: Lua Scripting\nCopyright 2010 Example Software.\n"), text);
    // no 3D mouse: no device line
    assertFalse(text.contains("3D Motion Device"), text);
  }

  @Test
  void licenseRequestWritesTheFormWithTheTypedFields() throws Exception {
    Gui.onEdt(() -> Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "Help", "License Request...").doClick());
    JFrame request = (JFrame) Gui.frame("Design Studio for Genesis License Request");
    String[] typed = {"Acme Works", "Ann Lee", "ann@acme.example", "555 0100", "555 0101"};
    Gui.onEdt(() -> {
      // the client fields in a column of their own, the organization first
      for (JTextField t : Gui.all(request, JTextField.class)) {
        // Only the client fields have 30 columns. Their parent holds them in this order:
        // organization, contact, email, phone, fax.
        if (t.getColumns() == 30) {
          for (int i = 0; i < typed.length; i++) {
            ((JTextField) t.getParent().getComponent(i)).setText(typed[i]);
          }
        }
      }
      Gui.all(request, JTextArea.class).get(0).setText("1 Main St\nSpringfield");
      Gui.button(request, JRadioButton.class, "Educational").doClick();
      Gui.button(request, JRadioButton.class, "Floating").doClick();
    });
    File form = new File(System.getProperty("user.home"), "request.txt");
    Gui.run(Gui.button(request, JButton.class, "Save As..."), Gui.choose("Save As", form));
    String text = Files.readString(form.toPath());
    // Labels are right-aligned to 15 characters ("   Organization" is 3 spaces plus 12 letters).
    // Each further address line has 15 spaces before its colon.
    assertTrue(text.contains("   Organization: Acme Works\n Contact Person: Ann Lee\n"
        + "        Address: 1 Main St\n               : Springfield\n"
        + "          Email: ann@acme.example\n          Phone: 555 0100\n            Fax: 555 0101\n"), text);
    // Choosing Floating is written as "Network: Yes".
    assertTrue(text.contains("   License Type: Educational\n        Network: Yes\n"), text);
  }
}
