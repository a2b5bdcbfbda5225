package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.FileMenu;
import evneria.ds04.Chart;
import evneria.ds04.LineChart;
import evneria.ds04.XYChart;
import evneria.ds10.Model;

/** The plot windows of the Post tab: history plot, quick plot, XY chart. */
public class ChartWindowTest {

  static File dir;

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    dir = PostTest.samples("charts");
    PostTest.buildModel();
    FileMenu.importHis(new File(dir, "plate.HIS"), false);
    FileMenu.importXYCurve(new File(dir, "curve.txt"));
    TabGui.tab("Post");
  }

  /** Saves the chart through its popup and reads the image back. */
  static BufferedImage saveImage(Component chart, File file) throws Exception {
    // Deleting first makes a failed save fail the test, because ImageIO.read throws on a missing
    // file instead of reading a leftover image.
    file.delete();
    // The chooser thread starts before the popup item opens the save dialog and is joined after
    // it, so the dialog is answered while the click is in progress.
    Thread chooser = Gui.choose("Save Image As...", file);
    Gui.rightClick(chart, 100, 100, "Save Image...");
    chooser.join();
    return ImageIO.read(file);
  }

  /** True when the image has pixels other than white. */
  static boolean drawn(BufferedImage image) {
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        // The mask drops the alpha byte, so only the red, green and blue channels decide whether a
        // pixel counts as white.
        if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
          return true;
        }
      }
    }
    return false;
  }

  /** Opens the History Plot panel with the imported history chosen. */
  static void historyPanel() throws Exception {
    TabGui.click("History Plot");
    PostTest.pick(TabGui.list(0), "plate.HIS");
  }

  @Test
  void historyPlotSavesItsImageAndTakesAnAxisRange() throws Exception {
    historyPanel();
    TabGui.click("New Plot");
    PostTest.pick(TabGui.list(0), "OBJECTIVE");
    TabGui.click("Finish");
    Frame plot = Gui.frame("Design History [plate.HIS]");
    LineChart chart = Gui.onEdt(() -> Gui.all(plot, LineChart.class).get(0));

    BufferedImage image = saveImage(chart, new File(dir, "history.png"));
    assertTrue(drawn(image));

    // Holds the dialog's texts so they can be checked after the answering thread ends.
    AtomicReference<String> shown = new AtomicReference<String>();
    Thread range = Gui.answer("Change Axis Range", d -> {
      shown.set(PostTest.texts(d));
      List<JTextField> fields = Gui.all(d, JTextField.class);
      // Field 0 holds the upper bound and field 1 the lower one, in the order the dialog lists
      // them, as in "|10.0|7.5|".
      fields.get(0).setText("20.0");
      fields.get(1).setText("0.0");
      Gui.click(d, "Close");
    });
    Gui.rightClick(chart, 100, 100, "Change Y-axis Range...");
    range.join();
    // the objective runs from 7.5 to 10
    assertTrue(shown.get().contains("|10.0|7.5|"), shown.get());
    // The second dialog only reads, to check that the range typed into the first one was kept.
    range = Gui.answer("Change Axis Range", d -> {
      shown.set(PostTest.texts(d));
      Gui.click(d, "Close");
    });
    Gui.rightClick(chart, 100, 100, "Change Y-axis Range...");
    range.join();
    assertTrue(shown.get().contains("|20.0|0.0|"), shown.get());
    Gui.onEdt(() -> plot.dispose());
    // Leaves the panel so the next test starts from the Post tab.
    TabGui.click("Up");
  }

  @Test
  void quickPlotOfTheObjectiveFromTheHistoryPanel() throws Exception {
    historyPanel();
    TabGui.click("Quick Obj Plot");
    Frame quick = Gui.frame("Objective History [plate.HIS]");
    assertNotNull(quick);
    LineChart chart = Gui.onEdt(() -> Gui.all(quick, LineChart.class).get(0));
    // the objective on the left axis, the constraint violation on the right, with a legend
    assertTrue(Gui.onEdt(() -> chart.getHasLegend()));
    JButton close = Gui.onEdt(() -> Gui.button(quick, JButton.class, "Close"));
    Gui.onEdt(() -> close.doClick());
    assertTrue(!quick.isShowing());
    TabGui.click("Up");
  }

  @Test
  void xyChartSavesItsImageAndExportsItsCurves() throws Exception {
    Frame window = PostTest.newCurvePlot("Frequency Response Plot");
    Chart chart = Gui.onEdt(() -> Gui.all(window, XYChart.class).get(0));

    assertTrue(drawn(saveImage(chart, new File(dir, "chart.png"))));

    File text = new File(dir, "exported.txt");
    Thread chooser = Gui.choose("Save As Text...", text);
    Gui.rightClick(chart, 100, 100, "Export Curve Data...");
    chooser.join();
    // The export starts with the curve name and the quoted axis titles, then one tab-separated x
    // and y pair per point.
    assertEquals(List.of("Curve\t\"curve.txt\"", "\"Loading Frequency (Hz)\"\t\"Response\"",
        "0.0\t0.0", "10.0\t1.5", "20.0\t4.0", "30.0\t2.0"), Files.readAllLines(text.toPath()));

    // the exported curve reads back as XY curve data
    int before = Model.getResultAccessor().getCount();
    FileMenu.importXYCurve(text);
    assertEquals(before + 1, Model.getResultAccessor().getCount());
    // The third point, x = 20.0, has y = 4.0.
    assertEquals(4.0f, Model.getFRResultAccessor(before).getFRResultData(0, 0).yValues[2]);
    Gui.onEdt(() -> ((evneria.ds00.XYChartWindow) window).close());
    TabGui.click("Up");
  }
}
