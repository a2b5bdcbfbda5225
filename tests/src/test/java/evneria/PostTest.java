package evneria;

import static evneria.TabGui.click;
import static evneria.TabGui.entries;
import static evneria.TabGui.list;
import static evneria.TabGui.menu;
import static evneria.TabGui.report;
import static evneria.TabGui.showing;
import static evneria.TabGui.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds10.Canvas;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.Grid;
import evneria.ds21.Group;

/** The Post tab's jobs on a two-element plate with imported results. */
public class PostTest {

  /**
   * Scratch folder of the sample files. The animation tests save their GIFs and PNGs here too.
   */
  static File dir;

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    dir = samples("post");
    // The model comes first because the punch lines refer to grids 1-6 and elements 1-2.
    buildModel();
    FileMenu.importPunch(new File[] {new File(dir, "plate.pch")}, 0, 0, "", "");
    FileMenu.importHis(new File(dir, "plate.HIS"), false);
    FileMenu.importXYCurve(new File(dir, "curve.txt"));
  }

  @BeforeEach
  void postTab() throws Exception {
    Gui.onEdt(() -> {
      tab("Post");
      // back to the Post main page when a test stopped elsewhere
      for (JButton b : Gui.all(MainWindow.getMainWindow(), JButton.class)) {
        if (b.isShowing() && "Up".equals(b.getText())) {
          b.doClick();
        }
      }
      return null;
    });
  }

  // ---------------------------------------------------------------- sample data

  /** Writes the result files of the plate into a scratch folder of that name. */
  static File samples(String name) throws Exception {
    // The folder is named by the caller, so each test class gets its own. It is emptied first so
    // that files from an earlier run, such as a saved GIF, cannot pass a check.
    File d = new File(System.getProperty("user.home"), name);
    d.mkdirs();
    for (File f : d.listFiles()) {
      f.delete();
    }
    // Grid 3 moves most: (0.3, 0, 0.4) has length 0.5 in subcase 1 and 1.0 in subcase 2. Each
    // stress line holds two fibres of seven values, and the seventh is the von Mises stress, so
    // element 1 peaks at 150 and element 2 at 80. The first strain energy values add to 4.0, and
    // the densities span 0.2 to 0.9.
    Files.writeString(new File(d, "plate.pch").toPath(), String.join("\n",
        "$TITLE = PLATE TEST",
        "$SUBTITLE = TWO QUADS",
        "$LABEL = STATIC",
        "$DISPLACEMENTS",
        "$SUBCASE ID = 1",
        "1 0.0 0.0 0.0 0.0 0.0 0.0",
        "2 0.0 0.0 0.2 0.0 0.0 0.0",
        "3 0.3 0.0 0.4 0.0 0.0 0.0",
        "4 0.0 0.0 0.0 0.0 0.0 0.0",
        "5 0.0 0.0 0.2 0.0 0.0 0.0",
        "6 0.0 0.0 0.4 0.0 0.0 0.0",
        "$DISPLACEMENTS",
        "$SUBCASE ID = 2",
        "1 0.0 0.0 0.0 0.0 0.0 0.0",
        "2 0.0 0.0 0.4 0.0 0.0 0.0",
        "3 0.6 0.0 0.8 0.0 0.0 0.0",
        "4 0.0 0.0 0.0 0.0 0.0 0.0",
        "5 0.0 0.0 0.4 0.0 0.0 0.0",
        "6 0.0 0.0 0.8 0.0 0.0 0.0",
        "$ELEMENT STRESSES",
        "$SUBCASE ID = 1",
        "1 100 20 10 0 110 -5 120 90 30 15 0 120 -8 150",
        "2 60 10 5 0 65 -2 80 50 8 4 0 55 -1 60",
        "$ELEMENT STRAIN ENERGIES",
        "$SUBCASE ID = 1",
        "1 3.0 75.0 3.0",
        "2 1.0 25.0 1.0",
        "$ELEMENT DENSITIES",
        "$SUBCASE ID = 1",
        "1 0.9",
        "2 0.2",
        ""));
    // The header names the two items. The cycle column runs from 0 to 2, and the objective ends at
    // 7.5.
    Files.writeString(new File(d, "plate.HIS").toPath(), String.join("\n",
        "CYCLE OBJECTIVE MAXCONSTRAINT",
        "0 10.0 0.8",
        "1 8.0 0.3",
        "2 7.5 0.0",
        ""));
    // Four X Y points. The third is (20.0, 4.0).
    Files.writeString(new File(d, "curve.txt").toPath(), String.join("\n",
        "0.0 0.0",
        "10.0 1.5",
        "20.0 4.0",
        "30.0 2.0",
        ""));
    return d;
  }

  /** Group "Plate" (shells) with grids 1-6 on a 2 x 1 raster and quads 1-2. */
  static void buildModel() throws Exception {
    Gui.onEdt(() -> {
      Group g = new Group("Plate", "");
      g.pclass = Group.PCLASS_SHELL;
      // The elements below refer to this group by index 0.
      Model.getGroupAccessor().addItem(g, "");
      for (int i = 0; i < 6; i++) {
        Grid grid = new Grid();
        grid.userID = i + 1;
        // Three grids per row: userIDs 1-3 lie at y 0 and 4-6 at y 1, so the plate is 2 wide and 1
        // high.
        grid.x = i % 3;
        grid.y = i / 3;
        Model.getGridAccessor().addItem(grid);
      }
      // Corners are zero-based grid indices in counter-clockwise order. Element 1 lies on grids 1,
      // 2, 5, 4 and element 2 on grids 2, 3, 6, 5.
      int[][] corners = {{0, 1, 4, 3}, {1, 2, 5, 4}};
      for (int e = 0; e < 2; e++) {
        Element el = new Element();
        el.userID = e + 1;
        el.eclass = Element.ECLASS_QUAD4;
        el.group = 0;
        Model.getElementAccessor().addItem(el);
        ElementData ed = new ElementData();
        System.arraycopy(corners[e], 0, ed.ival, 0, 4);
        // The data is set by element index, which equals e only while these are the model's first
        // elements.
        Model.getElementAccessor().setElementData(e, ed);
      }
    });
  }

  // ---------------------------------------------------------------- helpers

  /** Clicks the list entry whose text contains `text`. */
  static void pick(JList<?> list, String text) throws Exception {
    Gui.onEdt(() -> {
      for (int i = 0; i < list.getModel().getSize(); i++) {
        if (String.valueOf(list.getModel().getElementAt(i)).contains(text)) {
          // The first entry that contains the text wins, so the text must single out the wanted
          // entry.
          list.setSelectedIndex(i);
          return;
        }
      }
      throw new AssertionError("no entry " + text + " in " + list.getModel());
    });
  }

  /** The texts of the labels, text fields and slider labels of a window (on the event thread). */
  static String texts(Container c) {
    // The buffer opens with '|' and each text is closed by '|', so a check for "|150.0|" matches a
    // whole text only.
    StringBuffer sb = new StringBuffer("|");
    for (JLabel l : Gui.all(c, JLabel.class)) {
      sb.append(l.getText()).append('|');
    }
    for (JTextField f : Gui.all(c, JTextField.class)) {
      sb.append(f.getText()).append('|');
    }
    for (JSlider sl : Gui.all(c, JSlider.class)) {
      if (sl.getLabelTable() != null) {
        // The values of the label table are the JLabels drawn under the slider ticks.
        for (Object l : java.util.Collections.list(sl.getLabelTable().elements())) {
          sb.append(((JLabel) l).getText()).append('|');
        }
      }
    }
    return sb.toString();
  }

  /** Right-clicks the viewport and chooses the popup item. */
  static void viewportPopup(String item) throws Exception {
    // The point 20, 20 lies inside the canvas.
    Gui.rightClick(Gui.onEdt(() -> Gui.all(MainWindow.getViewportWindow(), Canvas.class).get(0)), 20, 20, item);
  }

  /** Clicks the n-th showing Options... button, e.g. 0 the deform list's, 1 the colour list's. */
  static void options(int n) throws Exception {
    JButton b = Gui.onEdt(() -> {
      List<JButton> found = new ArrayList<JButton>();
      for (JButton o : Gui.all(MainWindow.getMainWindow(), JButton.class)) {
        if (o.isShowing() && "Options...".equals(o.getText())) {
          found.add(o);
        }
      }
      // This throws when fewer than n + 1 Options... buttons are showing.
      return found.get(n);
    });
    Gui.onEdt(() -> b.doClick());
  }

  /** Opens the dialog of the n-th Options... button, which has that title, and closes it; returns its texts. */
  static String optionTexts(int n, String title) throws Exception {
    options(n);
    JDialog d = Gui.dialog(title);
    String shown = Gui.onEdt(() -> texts(d));
    Gui.onEdt(() -> Gui.click(d, "Close"));
    return shown;
  }

  /** Makes a new frequency response plot of the imported XY curve; returns its window. */
  static Frame newCurvePlot(String title) throws Exception {
    click("FR Plot");
    menu("New Freq. Resp. Plot");
    click("Next >");
    // The chart window already exists after the first step, before any curve has been added.
    Frame chart = Gui.frame(title);
    assertNotNull(chart, title);
    click("Add Curve");
    pick(list(0), "curve.txt");
    click("Next >");
    click("Finish");
    return chart;
  }

  /** The number of frames of a GIF file. */
  static int gifFrames(File f) throws Exception {
    try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
      ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
      r.setInput(in);
      // With allowSearch true the reader scans the whole file. With false, the count may come back
      // as -1.
      return r.getNumImages(true);
    }
  }

  // ---------------------------------------------------------------- jobs

  @Test
  void manageResultSets() throws Exception {
    click("Manage Results");
    JList<?> list = list(0);
    // The number before each name is the result index, and it moves with the entry.
    assertEquals("1 Displacement, Subcase 1", entries(list).get(0));
    pick(list, "Displacement, Subcase 1");
    menu("Edit Result Set");
    JTextField title = Gui.onEdt(() -> {
      for (JTextField f : Gui.all(MainWindow.getMainWindow(), JTextField.class)) {
        if (f.isShowing() && "PLATE TEST".equals(f.getText())) {
          return f;
        }
      }
      return null;
    });
    assertNotNull(title, "the edit trail shows the result's title");
    Gui.onEdt(() -> title.setText("Plate, first load"));
    click("Finish");
    // result 0 is the slot of a run's history
    assertEquals("Plate, first load", Model.getResultAccessor().getResultLabels(1).title);

    // Finish returns to the list page, so the list is fetched again.
    list = list(0);
    pick(list, "Displacement, Subcase 1");
    click("Move Down");
    assertEquals("1 Displacement, Subcase 1", entries(list).get(1));
    // Move Up restores the original order for the other tests, which share the model.
    click("Move Up");
    assertEquals("1 Displacement, Subcase 1", entries(list).get(0));
    click("Up");
  }

  @Test
  void staticPlotWithContoursAndDeformation() throws Exception {
    click("Static Plot");
    JList<?> deform = list(0);
    // Results 1 and 2 are the two displacement subcases, so the element results follow as 3 to 5.
    JList<?> color = list(1);
    // filled elements list the element results, the stresses of the shells
    assertEquals(List.of("3 Element Stress, Subcase 1", "4 Element Strain Energy, Subcase 1",
        "5 Element Density, Subcase 1"), entries(color));
    pick(color, "Element Stress");
    String shown = optionTexts(1, "Color Mesh Options");
    // The colour range spans the element maxima, 80 to 150.
    assertTrue(shown.contains("|150.0|") && shown.contains("|80.0|"), shown);

    viewportPopup("Top 10");
    String top = report();
    assertTrue(top.contains("Element Stress, Subcase 1 Max Von Mises Top 10 Displayed"), top);
    // Top 10 lists the largest value first.
    assertTrue(top.indexOf("QUAD4 1: 150.0") < top.indexOf("QUAD4 2: 80.0"), top);

    // The answering thread starts before the popup opens its dialog, and join waits until it has
    // clicked.
    Thread query = Gui.answer("List Results by Group", d -> Gui.click(d, "List Groups"));
    viewportPopup("List Results by Group...");
    query.join();
    // A group reports its largest value, which is element 1's 150.
    assertTrue(report().contains("Plate: 150"), report());

    pick(deform, "Displacement, Subcase 1");
    AtomicReference<String> scale = new AtomicReference<String>();
    Thread deformOptions = Gui.answer("Deform Mesh Options", d -> {
      scale.set(texts(d));
      Gui.click(d, "Close");
    });
    options(0);
    deformOptions.join();
    // the automatic scale draws the largest deflection (0.5) at a tenth of the plate's diagonal
    assertTrue(scale.get().contains("|0.4472"), scale.get());

    // a ramp animates the deformation in 8 frames
    click("Ramp");
    File gif = new File(dir, "ramp.gif");
    Thread save = Gui.choose("Save Animation...", gif);
    click("Save Animation...");
    save.join();
    assertEquals(8, gifFrames(gif));
    click("Up");
  }

  @Test
  void isosurfaceOfTheDensities() throws Exception {
    click("Iso Plot");
    JList<?> iso = list(1);
    // Only the density result is offered for an isosurface.
    assertEquals(List.of("5 Element Density, Subcase 1"), entries(iso));
    pick(iso, "Element Density");
    // the iso value slider runs over the densities, 0.2 to 0.9
    String shown = optionTexts(1, "Isosurface Options");
    assertTrue(shown.contains("|0.2|") && shown.contains("|0.9|"), shown);
    click("Up");
  }

  @Test
  void animationOfTwoLoadcasesWithExports() throws Exception {
    click("Animation");
    List<JComboBox> combos = showing(JComboBox.class);
    Gui.onEdt(() -> {
      // Both loadcase combos pick displacements, and both subcases are then selected in each list
      // below.
      combos.get(0).setSelectedItem("Displacement/Eigenvector");
      combos.get(1).setSelectedItem("Displacement/Eigenvector");
    });
    click("Next >");
    JList<?> deform = list(0);
    Gui.onEdt(() -> deform.setSelectionInterval(0, 1));
    click("Next >");
    JList<?> color = list(0);
    assertEquals(2, entries(color).size());
    Gui.onEdt(() -> color.setSelectionInterval(0, 1));
    click("Next >");

    // the colours range over both loadcases' magnitudes, 0.0 to 1.0
    String shown = optionTexts(0, "Animation Options");
    // Grid 3's lengths are 0.5 and 1.0, and grids 1 and 4 never move, so the range runs from 0 to
    // 1.
    assertTrue(shown.contains("Visible Data Max:|1.0|") && shown.contains("Visible Data Min:|0.0|"), shown);

    File gif = new File(dir, "loadcases.gif");
    Thread save = Gui.choose("Save Animation...", gif);
    click("Save Animation...");
    save.join();
    // The GIF has one frame per loadcase.
    assertEquals(2, gifFrames(gif));

    // the program shows this button on Windows only
    JButton frames = Gui.onEdt(() -> Gui.button(MainWindow.getMainWindow(), JButton.class,
        "Save Animation Frames..."));
    // The chooser gets the first frame's name. The files are numbered 01 and 02 for the two
    // loadcases and stop there.
    Thread saveFrames = Gui.choose("Save Animation Frames...", new File(dir, "loadcases_frame01.png"));
    Gui.onEdt(() -> frames.doClick());
    saveFrames.join();
    assertNotNull(ImageIO.read(new File(dir, "loadcases_frame01.png")));
    assertNotNull(ImageIO.read(new File(dir, "loadcases_frame02.png")));
    assertTrue(!new File(dir, "loadcases_frame03.png").exists());
    click("Finish");
  }

  @Test
  void historyPlots() throws Exception {
    click("History Plot");
    pick(list(0), "plate.HIS");
    click("Quick Obj Plot");
    Frame quick = Gui.frame("Objective History [plate.HIS]");
    assertNotNull(quick);

    click("New Plot");
    JList<?> items = list(0);
    // The header's names become the items. The cycle column is not one of them.
    assertEquals(List.of("OBJECTIVE", "MAXCONSTRAINT"), Gui.onEdt(() -> {
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < items.getModel().getSize(); i++) {
        names.add(((evneria.ds90.HisResult) items.getModel().getElementAt(i)).name);
      }
      return names;
    }));
    Gui.onEdt(() -> items.setSelectionInterval(0, 1));
    click("Finish");
    Frame plot = Gui.frame("Design History [plate.HIS]");
    assertNotNull(plot);
    // Both windows are disposed so they do not stay open for the later tests.
    Gui.onEdt(() -> {
      quick.dispose();
      plot.dispose();
    });
    click("Up");
  }

  @Test
  void xyCurvePlot() throws Exception {
    Frame chart = newCurvePlot("Frequency Response Plot 1");
    evneria.ds04.EditListModel curves = ((evneria.ds00.XYChartWindow) chart).getEditListModel();
    assertEquals(1, Gui.onEdt(() -> curves.getSize()));
    evneria.ds04.XYValueSet curve = (evneria.ds04.XYValueSet) curves.getElementAt(0);
    assertEquals("curve.txt", curve.getLabel());
    // This is the third point of curve.txt, (20.0, 4.0).
    assertEquals(4.0f, curve.getYValues()[2]);
    Gui.onEdt(() -> ((evneria.ds00.XYChartWindow) chart).close());
    click("Up");
  }

  @Test
  void strainEnergySums() throws Exception {
    click("Strain Energy");
    pick(list(0), "Element Strain Energy");
    click("Inspect");
    click("Next >");
    pick(list(0), "Plate");
    click("Finish");
    String out = report();
    // The sum is 3.0 + 1.0, the first strain energy values of the two quads.
    assertTrue(out.contains("Element Strain Energy Sums for Selected Groups\nPlate: 4.0"), out);
    click("Up");
  }
}
