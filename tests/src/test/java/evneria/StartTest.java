package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.JTabbedPane;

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
}
