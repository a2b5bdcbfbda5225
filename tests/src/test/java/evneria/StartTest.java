package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.help.JHelp;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.MainWindow;

public class StartTest {

  static int rc;

  @BeforeAll
  static void start() throws Exception {
    rc = BehindLicence.start();
  }

  @Test
  void windowsOpenWithTheirTabsBehindTheRefusedLicence() throws Exception {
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
    java.awt.EventQueue.invokeLater(() -> Gui.menuItem(bar, "Help", "About...").doClick());
    javax.swing.JDialog about = Gui.dialog("About");
    String text = Gui.onEdt(() -> Gui.all(about, JTextArea.class).get(0).getText());
    assertTrue(text.startsWith("Design Studio for Genesis"), text);
    assertTrue(text.contains("Third-Party Notices"), text);
    assertTrue(text.contains("Module name: Lua Scripting"), text);
  }
}
