package evneria;

import static evneria.TabGui.click;
import static evneria.TabGui.entries;
import static evneria.TabGui.list;
import static evneria.TabGui.report;
import static evneria.TabGui.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds00.ConsoleWindow;
import evneria.ds00.GenesisMenu;
import evneria.ds00.MainWindow;
import evneria.ds04.EnvGlobals;
import evneria.ds04.IntField;
import evneria.ds04.JobLauncher;
import evneria.ds10.ElementAccessor;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.Grid;
import evneria.ds21.Group;
import evneria.ds21.Loadcase;
import evneria.ds40.Tobj;
import evneria.ds40.TpropData;

/**
 * Genesis runs with the solver stand-in bin/genesis, followed
 * in the console window, with the live objective plot and the
 * import of the new result files into the Post tab.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GenesisRunTest {

  static File dir;
  static File his;
  static JMenuBar bar;
  static ConsoleWindow console;
  static String top10;

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    bar = MainWindow.getMainWindow().getJMenuBar();
    console = MainWindow.getConsoleWindow();
    Gui.onEdt(GenesisRunTest::buildModel);
    // the deck exported into a folder makes it the current one, where the runs go
    dir = new File(System.getProperty("user.home"), "runs");
    dir.mkdirs();
    // mkdirs runs first, so listFiles here does not return null. Left-over files would spoil the
    // file counts and timestamp checks.
    for (File f : dir.listFiles()) {
      f.delete();
    }
    Gui.run(Gui.menuItem(bar, "File", "Export", "Input Data..."),
        Gui.choose("Export Input Data...", new File(dir, "plate.dat")));
    his = new File(dir, "dsg_dsg.HIS");
  }

  /** A plate of two quads designed by topology, with two loadcases. */
  static void buildModel() {
    GridAccessor grids = Model.getGridAccessor();
    for (int i = 0; i < 6; i++) {
      Grid g = new Grid();
      // This gives a 3 × 2 grid: indices 0–2 at y 0 and 3–5 at y 1.
      g.x = i % 3;
      g.y = i / 3;
      grids.addItem(g);
    }
    Model.getGroupAccessor().addItem(new Group("PSHELL 1", ""), "");
    TpropData tprop = new TpropData();
    tprop.rule = TpropData.RULE_POWER;
    Model.getGroupAccessor().setTpropData(0, tprop);
    ElementAccessor elements = Model.getElementAccessor();
    for (int i = 0; i < 2; i++) {
      Element e = new Element();
      e.eclass = Element.ECLASS_QUAD4;
      e.group = 0;
      elements.addItem(e);
      ElementData d = new ElementData();
      // Quad i uses grids i, i+1, i+4 and i+3, so element 0 is 0,1,4,3 and element 1 is 1,2,5,4.
      d.ival[0] = i;
      d.ival[1] = i + 1;
      d.ival[2] = i + 4;
      d.ival[3] = i + 3;
      elements.setElementData(i, d);
    }
    Model.getTobjAccessor().addItem(new Tobj(), "");
    Model.getLoadcaseAccessor().addItem(new Loadcase("Bending"), "");
    Model.getLoadcaseAccessor().addItem(new Loadcase("Torsion"), "");
  }

  @AfterEach
  void closeConsole() throws Exception {
    // The test waits for the run to end before pressing Close.
    waitUntil(() -> !MainWindow.isConsoleRunning());
    Gui.onEdt(() -> Gui.button(console, AbstractButton.class, "Close").doClick());
  }

  interface Check {
    boolean holds() throws Exception;
  }

  static void waitUntil(Check c) throws Exception {
    // This allows 300 tries of 100 ms, about 30 s. Each check runs on the EDT.
    for (int i = 0; i < 300; i++) {
      if (Gui.onEdt(() -> c.holds())) {
        return;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("timed out");
  }

  /** The Genesis menu's item, as the opened menu shows it. */
  static JMenuItem genesis(String text) throws Exception {
    return Gui.onEdt(() -> {
      JMenu menu = null;
      for (int i = 0; i < bar.getMenuCount(); i++) {
        if (bar.getMenu(i).getText().equals("Genesis")) {
          menu = bar.getMenu(i);
        }
      }
      // Showing the popup once lets the items take the enabled state an opened menu shows. If
      // there is no Genesis menu, menu stays null and this throws.
      menu.setPopupMenuVisible(true);
      MenuSelectionManager.defaultManager().clearSelectedPath();
      menu.setPopupMenuVisible(false);
      return Gui.menuItem(bar, "Genesis", text);
    });
  }

  static boolean label(String text) {
    for (JLabel l : Gui.all(console, JLabel.class)) {
      if (text.equals(l.getText())) {
        return true;
      }
    }
    return false;
  }

  static String consoleText() throws Exception {
    return Gui.onEdt(() -> Gui.all(console, JTextArea.class).get(0).getText());
  }

  static String deckHead() throws Exception {
    return Files.readAllLines(new File(dir, "dsg_dsg.dat").toPath()).get(0);
  }

  /** Imports the run's new result file with the console's Import Post.... */
  static void importPost() throws Exception {
    Thread pick = Gui.answer("New Post-Processing Files", d -> {
      JList<?> files = Gui.all(d, JList.class).get(0);
      assertEquals(1, files.getModel().getSize());
      assertEquals(new File(dir, "dsg_dsg.pch"), files.getModel().getElementAt(0));
      files.setSelectedIndex(0);
      Gui.click(d, "Import");
    });
    Gui.run(Gui.button(console, AbstractButton.class, "Import Post..."), pick);
  }

  /** The Top 10 list of the open plot, from the viewport's popup. */
  static String top10() throws Exception {
    PostTest.viewportPopup("Top 10");
    String r = report();
    // The result starts at the line holding the last "Top 10". With no newline before it,
    // lastIndexOf gives -1 and the whole report is kept.
    return r.substring(r.lastIndexOf('\n', r.lastIndexOf("Top 10")) + 1);
  }

  @Test
  @Order(1)
  void analyzeResultsGoThroughImportPostIntoThePostTab() throws Exception {
    Gui.run(genesis("Analyze"));
    waitUntil(() -> label(" Done "));
    importPost();

    // strain energies of the run's elements, summed by group
    tab("Post");
    click("Strain Energy");
    PostTest.pick(list(0), "Element Strain Energy, Subcase 2");
    click("Inspect");
    click("Next >");
    PostTest.pick(list(0), "PSHELL 1");
    click("Finish");
    // 16.0 is the sum of QUAD4 2 at 12.0 and QUAD4 1 at 4.0.
    assertTrue(report().contains("Element Strain Energy Sums for Selected Groups\nPSHELL 1: 16.0"), report());
    click("Up");

    // a plot of them, left open for the next run
    click("Static Plot");
    PostTest.pick(list(1), "Element Strain Energy, Subcase 2");
    // Kept for the optimize test, which expects the same list from the plot left open.
    top10 = top10();
    assertTrue(top10.startsWith("Element Strain Energy, Subcase 2"), top10);
    assertTrue(top10.indexOf("QUAD4 2: 12.0") < top10.indexOf("QUAD4 1: 4.0"), top10);
  }

  @Test
  @Order(2)
  void optimizeRunsToConvergenceWithTheLivePlot() throws Exception {
    // Restart stays disabled until an optimize run has finished.
    assertFalse(genesis("Restart").isEnabled());
    JMenuItem optimize = genesis("Optimize");
    assertTrue(optimize.isEnabled());
    Gui.run(optimize);
    assertTrue(MainWindow.isConsoleRunning());
    assertTrue(console.isShowing());
    // 255 is what a blank restart cycle gives, as the restart test below checks.
    assertTrue(deckHead().contains("run mode 4, restart cycle 255"));

    // the quick plot shows up while the solver is still at work
    waitUntil(() -> Gui.frame("Objective History") != null);
    assertTrue(MainWindow.isConsoleRunning());

    waitUntil(() -> label(" Hard Convergence "));
    assertTrue(label(" DESIGN CYCLE 5"));
    assertTrue(consoleText().contains("H A R D   C O N V E R G E N C E"));
    List<String> rows = Files.readAllLines(his.toPath());
    assertEquals("CYCLE OBJECTIVE MAXCONSTRAINT", rows.get(0));
    // There is a header plus cycles 0–5, so 7 rows and 6 history values.
    assertEquals(7, rows.size());
    assertEquals(6, Gui.onEdt(() -> Model.getHisResultAccessor(0).getItemValues(-1).values.length));
    assertTrue(Gui.frame("Objective History").isShowing());
    assertTrue(genesis("Restart").isEnabled());

    // the open plot shows the same result; the run's densities give an iso plot
    assertEquals(top10, top10());
    importPost();
    click("Up");
    click("Iso Plot");
    PostTest.pick(list(1), "Element Density, Subcase 1");
    String shown = PostTest.optionTexts(1, "Isosurface Options");
    assertTrue(shown.contains("|1.0|"), shown);
    click("Up");
  }

  @Test
  @Order(3)
  void restartFromTheChosenCycleContinuesTheHistory() throws Exception {
    Thread cycle = Gui.answer("Design Studio", d -> {
      Gui.button(d, JRadioButton.class, "Use this cycle:").doClick();
      Gui.all(d, IntField.class).get(0).setText("2");
      Gui.click(d, "Close");
    });
    Gui.run(genesis("Set Restart Cycle..."), cycle);
    assertEquals(2, GenesisMenu.getRestartCycle());

    Gui.run(genesis("Restart from Cycle 2"));
    // The restart keeps cycles 0 and 1 and runs from 2 to 8: 1 + 9 rows, and 9 values.
    assertTrue(deckHead().contains("run mode 5, restart cycle 2"));
    waitUntil(() -> label(" Hard Convergence "));
    List<String> rows = Files.readAllLines(his.toPath());
    assertEquals(10, rows.size());
    assertTrue(rows.get(3).startsWith("2 "));
    assertTrue(rows.get(9).startsWith("8 "));
    assertEquals(9, Gui.onEdt(() -> Model.getHisResultAccessor(0).getItemValues(-1).values.length));

    // a blank cycle means the last one again
    cycle = Gui.answer("Design Studio", d -> {
      Gui.all(d, IntField.class).get(0).setText("");
      Gui.click(d, "Close");
    });
    Gui.run(genesis("Set Restart Cycle..."), cycle);
    assertEquals(255, GenesisMenu.getRestartCycle());
    assertTrue(genesis("Restart").isEnabled());
  }

  @Test
  @Order(4)
  void shellToSolidRunsOnTheRestartFiles() throws Exception {
    Gui.run(genesis("Shell to Solid"));
    waitUntil(() -> label(" Done "));
    assertTrue(deckHead().contains("run mode 7"));
    assertTrue(Files.readString(new File(dir, "dsg_dsg.out").toPath()).contains("RUN MODE      = 7 SHELL TO SOLID"));
  }

  @Test
  @Order(5)
  void anAbortedRunStops() throws Exception {
    Gui.run(genesis("Optimize"));
    waitUntil(() -> label(" DESIGN CYCLE 1"));
    Thread confirm = Gui.answer("Confirm", d -> Gui.click(d, "Abort"));
    Gui.run(Gui.button(console, AbstractButton.class, "Abort"), confirm);
    waitUntil(() -> label(" Aborted "));
    assertFalse(MainWindow.isConsoleRunning());
    assertFalse(consoleText().contains("C O N V E R G E N C E"));
    // The run stopped before the full run's 6 cycles.
    assertTrue(Files.readAllLines(his.toPath()).size() < 7);
  }

  @Test
  @Order(6)
  void aDeckTheSolverCannotReadIsAFatalError() throws Exception {
    // a launcher that hands the solver a deck of another program
    JobLauncher foreign = new JobLauncher() {
      public Process start(Object deck) throws IOException {
        // The deck is overwritten just before the solver starts.
        Files.writeString(new File(deck.toString()).toPath(), "SOL 101\nCEND\nBEGIN BULK\nENDDATA\n");
        return Runtime.getRuntime().exec(new String[] {EnvGlobals.evneriaPath + "/bin/genesis", deck.toString()});
      }
    };
    Gui.act(() -> GenesisMenu.genesisRun(foreign, 2));
    waitUntil(() -> label(" Fatal Error "));
    assertTrue(consoleText().contains("FATAL ERROR: cannot read input deck"));
    // The result file must not be newer than the deck, so the failed run wrote no results.
    assertFalse(new File(dir, "dsg_dsg.pch").lastModified() > new File(dir, "dsg_dsg.dat").lastModified());
  }

  @Test
  @Order(7)
  void theDesignCycleLimitEndsTheRunAtMaxCycles() throws Exception {
    JDialog d = GenesisDialogsTest.genesis("Genesis Options...", "Genesis Options");
    Gui.onEdt(() -> {
      GenesisDialogsTest.tab(d, "Design Control");
      GenesisDialogsTest.field(d, "Maximum Design Cycles:").setText("2");
    });
    Gui.close(d, "Apply");
    Gui.run(genesis("Optimize"));
    waitUntil(() -> label(" Max Cycles Reached "));
    assertTrue(label(" DESIGN CYCLE 2"));
    // DESMAX 2 gives a header plus cycles 0–2, which is 4 rows.
    assertEquals(4, Files.readAllLines(his.toPath()).size());
  }

  @Test
  @Order(8)
  void theRunsHistoryStaysTheFirstResultForItsLivePlot() throws Exception {
    tab("Post");
    click("Manage Results");
    JList<?> results = list(0);
    // The live plot reads result 0, so the run's history is moved to the top first.
    Gui.onEdt(() -> results.setSelectedIndex(1));
    click("Move Up");
    assertTrue(entries(results).get(0).endsWith("dsg_dsg.HIS"), entries(results).toString());
    click("Up");
    Gui.run(genesis("Optimize"));
    // DESMAX 2, from the step before
    waitUntil(() -> label(" Max Cycles Reached "));
    assertEquals("Objective History [dsg_dsg.HIS]", Gui.frame("Objective History").getTitle());
    // DESMAX 2 from the previous test still applies, so there are 3 values.
    assertEquals(3, Gui.onEdt(() -> Model.getHisResultAccessor(0).getItemValues(-1).values.length));
  }

  @Test
  @Order(9)
  void restartReadsTheHistoryNamedInTheOptions() throws Exception {
    File other = new File(dir, "other.HIS");
    Files.writeString(other.toPath(), "CYCLE OBJECTIVE MAXCONSTRAINT\n0 50.0 0.5\n1 40.0 0.2\n");
    // With the run's history deleted, its first rows can only come from other.HIS.
    his.delete();
    restartFrom(other);
    waitUntil(() -> label(" Max Cycles Reached "));
    List<String> rows = Files.readAllLines(his.toPath());
    assertEquals(6, rows.size());
    assertEquals("0 50.0 0.5", rows.get(1));
    // Called here because this test runs two consoles, and @AfterEach closes only the last.
    closeConsole();

    // a file that isn't a history: a fatal error, the run's history stays
    restartFrom(new File(dir, "dsg_dsg.pch"));
    waitUntil(() -> label(" Fatal Error "));
    // A failed restart must leave the history file untouched.
    assertEquals(rows, Files.readAllLines(his.toPath()));
  }

  /** Restart with the history the Genesis Options name. */
  static void restartFrom(File named) throws Exception {
    JDialog d = GenesisDialogsTest.genesis("Genesis Options...", "Genesis Options");
    JDialog adv = GenesisDialogsTest.advanced(d, "Design Control", "Restart");
    Gui.act(Gui.onEdt(() -> Gui.showingButton(adv, "Browse..."))::doClick, Gui.choose("Select File", named));
    Gui.close(adv, "Close");
    Gui.close(d, "Apply");
    Gui.run(genesis("Restart"));
  }

  @Test
  @Order(10)
  void undoOfAnEarlierChangeLeavesTheResults() throws Exception {
    tab("Post");
    click("Manage Results");
    List<String> results = entries(list(0));
    click("Up");
    TabGui.menu("Undo");
    click("Manage Results");
    // Undo must not change the list of results.
    assertEquals(results, entries(list(0)));
    click("Up");
  }
}
