package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds10.HisResultAccessor;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;
import evneria.ds90.HisResult;
import evneria.ds90.Result;

/** File ▸ Import of results and the files they refuse. */
public class ResultImportTest {

  static File dir;
  /**
   * One accessor serves all tests, and the results stay in the model between tests.
   */
  static final ResultAccessor results = Model.getResultAccessor();

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    // These are the same sample files as the Post tab tests, in a folder of their own.
    dir = PostTest.samples("import");
    PostTest.buildModel();
  }

  /** Chooses File ▸ Import ▸ item and answers its file chooser with the file. */
  static void importFile(String item, String title, File file) throws Exception {
    Thread chooser = Gui.choose(title, file);
    Gui.onEdt(() -> Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "File", item).doClick());
    chooser.join();
  }

  /** The index of the last result whose name starts so, -1 when none. */
  static int find(String name) {
    int found = -1;
    for (int i = 0; i < results.getCount(); i++) {
      // State 0 marks an empty slot, whose result is skipped.
      if (results.getState(i) != 0 && results.getResult(i).name.startsWith(name)) {
        // The last match is kept, so a later import with the same name wins.
        found = i;
      }
    }
    return found;
  }

  @Test
  void importDisplacementsOfAllDesignCycles() throws Exception {
    for (int cycle = 1; cycle <= 2; cycle++) {
      // Two cycles, plate_dsg01 and plate_dsg02, with grid 3's z at 0.1 and 0.2. Only the first
      // file is chosen below.
      Files.writeString(new File(dir, "plate_dsg0" + cycle + ".pch").toPath(), String.join("\n",
          "$TITLE = PLATE CYCLE " + cycle,
          "$SUBTITLE = TWO QUADS",
          "$LABEL = STATIC",
          "$DISPLACEMENTS",
          "$SUBCASE ID = 1",
          "3 0.0 0.0 0." + cycle + " 0.0 0.0 0.0",
          "$ELEMENT STRESSES",
          "$SUBCASE ID = 1",
          "1 100 20 10 0 110 -5 120 90 30 15 0 120 -8 150",
          ""));
    }
    // the option panel of the chooser: all design cycles, displacements only
    Thread chooser = Gui.answer("Import Punch/Output2 Results...", d -> {
      JFileChooser fc = Gui.all(d, JFileChooser.class).get(0);
      Gui.button(fc, JCheckBox.class, "Import Similar Results for All Design Cycles").doClick();
      Gui.button(fc, JRadioButton.class, "Only").doClick();
      // Each click toggles a box. With these three cleared, only displacements remain, which the
      // -1 for Element Stress checks.
      Gui.button(fc, JCheckBox.class, "Stress").doClick();
      Gui.button(fc, JCheckBox.class, "Eigenvector").doClick();
      Gui.button(fc, JCheckBox.class, "ESE").doClick();
      // The file is set after the options, since approving closes the chooser.
      fc.setSelectedFile(new File(dir, "plate_dsg01.pch"));
      fc.approveSelection();
    });
    Gui.onEdt(() -> Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "File",
        "Punch/Output2 Results...").doClick());
    chooser.join();

    assertEquals(-1, find("Element Stress"));
    Result first = results.getResult(find("Displacement, Subcase 1, Cycle 1"));
    assertEquals("Displacement, Subcase 1, Cycle 1", first.name);
    assertEquals(Result.RCLASS_DISP, first.rclass);
    assertEquals(1, first.cycle);
    assertEquals(1, first.loadcase);
    // Title, subtitle and label come from the $TITLE, $SUBTITLE and $LABEL lines of cycle 2's
    // file, which the all-cycles option found.
    Result second = results.getResultLabels(find("Displacement, Subcase 1, Cycle 2"));
    assertEquals("Displacement, Subcase 1, Cycle 2", second.name);
    assertEquals("PLATE CYCLE 2", second.title);
    assertEquals("TWO QUADS", second.subtitle);
    assertEquals("STATIC", second.label);
    assertEquals(new File(dir, "plate_dsg02.pch").getAbsolutePath(), second.source);
  }

  @Test
  void importDesignHistory() throws Exception {
    importFile("Design History...", "Import Design History Results...", new File(dir, "plate.HIS"));
    int his = find("plate.HIS");
    assertEquals(Result.RCLASS_HIS, results.getRClass(his));
    HisResultAccessor items = Model.getHisResultAccessor(his);
    assertEquals(2, items.getCount());
    assertEquals("MAXCONSTRAINT", items.getHisResult(1).name);
    // Item -1 is the cycle column, named after the file, and holds cycles 0, 1 and 2.
    HisResult cycles = items.getItemValues(-1);
    assertEquals("plate.HIS", cycles.name);
    assertEquals(3, cycles.values.length);
    // Item 0 is OBJECTIVE, which is 7.5 at cycle 2.
    assertEquals(7.5f, items.getItemValues(0).values[2]);
  }

  @Test
  void importXYCurve() throws Exception {
    importFile("XY Curve Data...", "Import XY Curve Data...", new File(dir, "curve.txt"));
    int curve = find("curve.txt");
    assertEquals(Result.RCLASS_XYCURVE, results.getRClass(curve));
    evneria.ds90.FRResultData data = Model.getFRResultAccessor(curve).getFRResultData(0, 0);
    assertEquals(4, data.xValues.length);
    assertEquals(20.0f, data.xValues[2]);
    assertEquals(4.0f, data.yValues[2]);
  }

  @Test
  void unreadableResultFilesAreRefused() throws Exception {
    File junk = new File(dir, "junk.pch");
    Files.writeString(junk.toPath(), "this is not a punch file\n");
    File noHeader = new File(dir, "noheader.HIS");
    // This is a HIS file without its header line.
    Files.writeString(noHeader.toPath(), "0 10.0 0.8\n1 8.0 0.3\n");
    // Refused files must add no result slot.
    int before = results.getCount();

    AtomicReference<String> message = new AtomicReference<String>();
    Thread error = Gui.answer("Error", d -> {
      message.set(PostTest.texts(d));
      Gui.click(d, "OK");
    });
    importFile("Punch/Output2 Results...", "Import Punch/Output2 Results...", junk);
    error.join();
    assertTrue(message.get().contains("Error While Importing Results"), message.get());

    for (Runnable bad : new Runnable[] {
        () -> FileMenu.importHis(noHeader, false),
        () -> FileMenu.importXYCurve(new File(dir, "missing.txt"))}) {
      // The message is cleared so one from the previous file cannot pass the check.
      message.set(null);
      error = Gui.answer("Error", d -> {
        message.set(PostTest.texts(d));
        Gui.click(d, "OK");
      });
      // These imports run on the event thread, where they show their error dialog.
      Gui.onEdt(bad);
      error.join();
      assertTrue(message.get().contains("Error While Importing Results"), message.get());
    }
    assertEquals(before, results.getCount());
  }
}
