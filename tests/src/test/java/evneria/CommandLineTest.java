package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.EnvGlobals;
import evneria.ds10.Canvas;
import evneria.ds10.Model;
import evneria.ds21.Material;

/**
 * DesignStudio's command-line options, each in a program of its own
 * started behind the licence check.
 */
public class CommandLineTest {

  /**
   * The files live under the user's home, so every child process finds them by the same paths.
   */
  static File dir = new File(System.getProperty("user.home"), "cmdline");
  static File dsg = new File(dir, "model.dsg");
  static File deck = new File(dir, "model.dat");
  static File pch = new File(dir, "model.pch");

  @BeforeAll
  static void makeFiles() throws Exception {
    BehindLicence.start();
    dir.mkdirs();
    // The model, the .dsg and the deck are all written before any child starts, and each holds the
    // one material.
    Gui.onEdt(() -> {
      Material m = new Material();
      m.name = "steel";
      Model.getMaterialAccessor().addItem(m, null);
      Model.saveDSG(dsg.getPath());
      Model.exportDat(deck.getPath(), Model.RUNMODE_EXPORT, 0);
    });
    FileWriter w = new FileWriter(pch);
    // One displacement, for grid 1 in subcase 1, so one result is expected once this file is
    // imported.
    w.write("$TITLE = cmdline\n$DISPLACEMENTS\n$SUBCASE ID = 1\n1 0.1 0.2 0.3 0 0 0\n");
    w.close();
  }

  /** The program of its own: prints what a user sees, as name=value lines. */
  public static void main(String[] args) throws Exception {
    List<String> alerts = new ArrayList<String>();
    // Closes each "Error" dialog and records its message, so an alert cannot stall the start-up
    // and still shows up as alerts=.
    Thread watcher = new Thread(() -> {
      while (true) {
        try {
          Gui.onEdt(() -> {
            for (java.awt.Window w : Gui.showing()) {
              if (w instanceof javax.swing.JDialog && "Error".equals(((javax.swing.JDialog) w).getTitle())) {
                alerts.add(String.valueOf(Gui.all((javax.swing.JDialog) w, JOptionPane.class).get(0).getMessage()));
                w.dispose();
              }
            }
          });
          Thread.sleep(100);
        } catch (Exception e) {
          // Any exception, an interrupt included, ends the watcher.
          return;
        }
      }
    });
    // A daemon thread does not keep the program alive.
    watcher.setDaemon(true);
    watcher.start();
    try {
      BehindLicence.start(args);
      // A fixed wait for the window to come up and for the files named in the arguments to load.
      Thread.sleep(4000);
      report(alerts);
      if (EnvGlobals.isNoFrontBuffer()) {
        zoomFeedback();
      }
    } finally {
      // Exiting in finally lets the parent's waitFor return even when the report throws or windows
      // stay open.
      System.exit(0);
    }
  }

  static void report(List<String> alerts) throws Exception {
    Gui.onEdt(() -> {
      MainWindow mw = MainWindow.getMainWindow();
      JTabbedPane tabs = Gui.all(mw, JTabbedPane.class).get(0);
      Component tab = tabs.getSelectedComponent();
      JMenuBar bar = mw.getJMenuBar();
      Canvas canvas = Gui.all(MainWindow.getViewportWindow(), Canvas.class).get(0);
      System.out.println("title=" + mw.getTitle());
      System.out.println("viewport=" + MainWindow.getViewportWindow().getTitle());
      System.out.println("tab=" + tabs.getTitleAt(tabs.getSelectedIndex()));
      // Only the first combo box of the selected tab is printed.
      for (JComboBox<?> category : Gui.all((java.awt.Container) tab, JComboBox.class)) {
        System.out.println("category=" + category.getSelectedItem());
        break;
      }
      System.out.println("cwd=" + FileGlobals.cwd);
      System.out.println("materials=" + Model.getMaterialAccessor().getCount());
      int results = 0;
      for (int i = 0; i < Model.getResultAccessor().getCount(); i++) {
        // Only results whose state is not 0 are counted.
        results += Model.getResultAccessor().getState(i) != 0 ? 1 : 0;
      }
      System.out.println("results=" + results);
      System.out.println("alerts=" + alerts);
      System.out.println("save=" + Gui.menuItem(bar, "File", "Save").isEnabled());
      System.out.println("importDat=" + Gui.menuItem(bar, "File", "Input Data...").isEnabled());
      javax.swing.JMenu genesis = bar.getMenu(3);
      genesis.setPopupMenuVisible(true);
      System.out.println("analyze=" + Gui.menuItem(bar, "Genesis", "Analyze").isEnabled());
      genesis.setPopupMenuVisible(false);
      System.out.println("graphicsIndex=" + System.getProperty("evneria.graphics.index"));
      System.out.println("canvas=" + canvas.isShowing());
      System.out.println("nofb=" + EnvGlobals.isNoFrontBuffer());
    });
  }

  /** Drags a zoom rectangle in the viewport; prints whether its outline shows on screen. */
  static void zoomFeedback() throws Exception {
    Canvas canvas = Gui.onEdt(() -> Gui.all(MainWindow.getViewportWindow(), Canvas.class).get(0));
    Gui.onEdt(() -> {
      // The zoom tool is found by its tooltip text.
      for (javax.swing.JToggleButton b : Gui.all(MainWindow.getViewportWindow(), javax.swing.JToggleButton.class)) {
        if ("Zoom to Rectangle".equals(b.getToolTipText())) {
          b.doClick();
        }
      }
      long t = System.currentTimeMillis();
      // Press at (40,40) and drag to (200,200) with no release, so the rectangle is still being
      // drawn when the screen is read.
      canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED,
          t, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 40, 40, 1, false, java.awt.event.MouseEvent.BUTTON1));
      canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_DRAGGED,
          t + 50, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 200, 200, 0, false, java.awt.event.MouseEvent.NOBUTTON));
    });
    // Gives the outline time to paint before the pixels are read.
    Thread.sleep(500);
    java.awt.Point at = canvas.getLocationOnScreen();
    java.awt.Robot robot = new java.awt.Robot();
    // At row y+40, the top edge of the drag, x+120 lies inside the 40 to 200 span and x+260
    // outside it; different colours mean the outline shows.
    System.out.println("feedback=" + !robot.getPixelColor(at.x + 120, at.y + 40)
        .equals(robot.getPixelColor(at.x + 260, at.y + 40)));
  }

  static Map<String, String> start(String... args) throws Exception {
    Process p = LicenceTest.run("evneria.CommandLineTest", args);
    // All output is read before waitFor, so the child cannot block on a full pipe; the read
    // returns once the child closes its output.
    String out = new String(p.getInputStream().readAllBytes());
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    Map<String, String> seen = new HashMap<String, String>();
    for (String line : out.split("\n")) {
      int i = line.indexOf('=');
      // i > 0 skips lines with no '=' and lines that start with one. The value runs from the first
      // '=' on, and a repeated name keeps its last value.
      if (i > 0) {
        seen.put(line.substring(0, i), line.substring(i + 1));
      }
    }
    // With no alerts line, the whole output is compared instead, so a child that printed nothing
    // fails and shows what it did print.
    assertEquals("[]", seen.getOrDefault("alerts", out), out);
    return seen;
  }

  @Test
  void aDsgFileOpensOnceTheWindowIsUp() throws Exception {
    Map<String, String> seen = start(dsg.getPath());
    assertEquals("Design Studio Viewport [model.dsg]", seen.get("viewport"));
    assertEquals(dir.getPath(), seen.get("cwd"));
    assertEquals("1", seen.get("materials"));
  }

  @Test
  void anInputDeckIsImportedAndMarksTheModelModified() throws Exception {
    Map<String, String> seen = start(deck.getPath());
    assertEquals("Design Studio Viewport [model.dsg] (modified)", seen.get("viewport"));
    assertEquals("1", seen.get("materials"));
  }

  @Test
  void resultFilesFollowTheModelAndStartOnPost() throws Exception {
    Map<String, String> seen = start(dsg.getPath(), "-p", pch.getPath());
    assertEquals("1", seen.get("materials"));
    assertEquals("1", seen.get("results"));
    assertEquals("Post", seen.get("tab"));
    // a result file alone is imported too
    assertEquals("1", start("-p", pch.getPath()).get("results"));
  }

  @Test
  void startChoosesTheTabAndCategory() throws Exception {
    Map<String, String> seen = start("-start", "Analysis/Materials");
    assertEquals("Analysis", seen.get("tab"));
    assertEquals("Materials", seen.get("category"));
  }

  @Test
  void viewerModeDisablesSavingImportingAndRuns() throws Exception {
    Map<String, String> seen = start("-viewer", dsg.getPath());
    assertEquals("DSG Viewer 12.0", seen.get("title"));
    assertEquals("1", seen.get("materials"));
    assertEquals("false", seen.get("save"));
    assertEquals("false", seen.get("importDat"));
    assertEquals("false", seen.get("analyze"));
    assertEquals("0", start("-viewer", dsg.getPath(), "-p", pch.getPath()).get("results"));
  }

  @Test
  void graphicsIndexChoosesTheCanvasConfigurationAndABadOneFallsBack() throws Exception {
    // The index of the screen's last configuration, the highest that -g accepts.
    int last = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
        .getConfigurations().length - 1;
    Map<String, String> seen = start("-g" + last);
    assertEquals("" + last, seen.get("graphicsIndex"));
    assertEquals("true", seen.get("canvas"));
    // "x" is not a number; the property still reads "x" and the canvas must still show.
    seen = start("-gx");
    assertEquals("x", seen.get("graphicsIndex"));
    assertEquals("true", seen.get("canvas"));
  }

  @Test
  void withoutTheFrontBufferTheZoomRectangleIsDrawnOverAScreenCapture() throws Exception {
    assertEquals("true", start("-nofb").get("feedback"));
  }

  @Test
  void aMissingFileShowsItsAlertAndStartsNothingElse() throws Exception {
    File missing = new File(dir, "missing.dsg");
    // Run directly, not through start(), because start() asserts that there were no alerts.
    Process p = LicenceTest.run("evneria.CommandLineTest", missing.getPath(), "-p", pch.getPath());
    String out = new String(p.getInputStream().readAllBytes());
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertTrue(out.contains("alerts=[Could not open " + missing.getPath() + "]"), out);
    // A failed open also stops the -p file from being imported.
    assertTrue(out.contains("results=0"), out);
  }
}
