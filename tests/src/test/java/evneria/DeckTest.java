package evneria;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds10.ElementAccessor;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.Grid;
import evneria.ds21.Group;
import evneria.ds21.Loadcase;

/** File ▸ Export/Import ▸ Input Data and File ▸ Export ▸ Surface. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class DeckTest {

  static File dir;
  static JMenuBar bar;

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    dir = new File(System.getProperty("user.home"), "decks");
    dir.mkdirs();
    // Emptied so files from an earlier run cannot match the comparisons below.
    for (File f : dir.listFiles()) {
      f.delete();
    }
    bar = MainWindow.getMainWindow().getJMenuBar();
    Gui.onEdt(DeckTest::buildModel);
  }

  /** A plate of a quad and a triangle; grid 5 deleted, so the grids keep a gap. */
  static void buildModel() {
    GridAccessor grids = Model.getGridAccessor();
    // Six grids; the one at (5,5,5), index 4, is deleted, and index 5 at (2,0,0) lies beyond the
    // gap.
    float[][] xyz = {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {0, 1, 0}, {5, 5, 5}, {2, 0, 0}};
    for (float[] p : xyz) {
      Grid g = new Grid();
      g.x = p[0];
      g.y = p[1];
      g.z = p[2];
      grids.addItem(g);
    }
    // The deleted slot is still counted, so the count stays 6 and index 4 reads state 0 after the
    // round trip.
    grids.deleteItem(4);
    Group plate = new Group("PSHELL 1", "");
    plate.annotated = true;
    Model.getGroupAccessor().addItem(plate, "the plate");
    ElementAccessor elements = Model.getElementAccessor();
    // Corners are grid indices; the triangle uses grid 5, past the gap.
    int[][] corners = {{0, 1, 2, 3}, {1, 5, 2}};
    for (int i = 0; i < corners.length; i++) {
      Element e = new Element();
      e.eclass = corners[i].length == 4 ? Element.ECLASS_QUAD4 : Element.ECLASS_TRIA3;
      e.group = 0;
      elements.addItem(e);
      ElementData d = new ElementData();
      System.arraycopy(corners[i], 0, d.ival, 0, corners[i].length);
      elements.setElementData(i, d);
    }
    Loadcase bending = new Loadcase("Bending");
    bending.annotated = true;
    // The tab in the annotation checks that the text survives export and import.
    Model.getLoadcaseAccessor().addItem(bending, "first load\twith a tab");
  }

  static void exportDat(File f) throws Exception {
    Gui.run(Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "File", "Export", "Input Data..."),
        Gui.choose("Export Input Data...", f));
  }

  static void importDat(File f) throws Exception {
    Gui.run(Gui.menuItem(bar, "File", "Import", "Input Data..."), Gui.choose("Import Input Data...", f));
  }

  /** Imports a file that gives an error alert; returns the alert's message. */
  static String importDatError(File f) throws Exception {
    AtomicReference<String> alert = new AtomicReference<String>();
    Thread error = Gui.answer("Error", d -> {
      alert.set(String.valueOf(Gui.all(d, JOptionPane.class).get(0).getMessage()));
      Gui.click(d, "OK");
    });
    Gui.run(Gui.menuItem(bar, "File", "Import", "Input Data..."), Gui.choose("Import Input Data...", f), error);
    return alert.get();
  }

  static int grids() throws Exception {
    return Gui.onEdt(() -> Model.getGridAccessor().getCount());
  }

  @Test
  @Order(1)
  void anExportedDeckImportsIntoAnEmptyModelUnchanged() throws Exception {
    File first = new File(dir, "plate.dat");
    exportDat(first);
    assertEquals(dir.getAbsolutePath(), FileGlobals.cwd);

    // Confirm appears only when the model has changed; otherwise an empty thread is passed, since
    // no dialog opens.
    Thread confirm = FileGlobals.changed ? Gui.answer("Confirm", d -> Gui.click(d, "Don't Save")) : new Thread();
    Gui.run(Gui.menuItem(bar, "File", "New"), confirm);
    assertEquals(0, grids());

    importDat(first);
    // Six again: the deleted grid comes back as a deleted slot, not as a compacted list.
    assertEquals(6, grids());
    Gui.onEdt(() -> {
      assertEquals(0, Model.getGridAccessor().getState(4));
      assertEquals(2.0f, Model.getGridAccessor().getGrid(5).x);
      ElementData d = new ElementData();
      Model.getElementAccessor().getElementData(1, d);
      assertArrayEquals(new int[] {1, 5, 2}, java.util.Arrays.copyOf(d.ival, 3));
      assertEquals("first load\twith a tab", Model.getLoadcaseAccessor().getAnnotation(0));
    });
    // Importing a deck names the model after it, with a .dsg extension.
    assertTrue(MainWindow.getViewportWindow().getTitle().contains("[plate.dsg]"));
    assertTrue(FileGlobals.changed);

    File second = new File(dir, "again.dat");
    exportDat(second);
    // Exporting the imported model again must give the same text.
    assertEquals(Files.readString(first.toPath()), Files.readString(second.toPath()));
  }

  @Test
  @Order(2)
  void aFileThatIsNotADeckIsAnImportErrorAndLeavesTheModel() throws Exception {
    File foreign = new File(dir, "genesis.dat");
    // A deck in a format the importer rejects; the model must keep its grids.
    Files.writeString(foreign.toPath(), "SOL 101\nCEND\nBEGIN BULK\nGRID,1,,0.,0.,0.\nENDDATA\n");
    int before = grids();

    assertEquals("Error While Importing Data", importDatError(foreign));
    assertEquals(before, grids());
  }

  @Test
  @Order(3)
  void theSurfaceExportHoldsTheShells() throws Exception {
    File stl = new File(dir, "plate.stl");
    Thread chooser = Gui.answer("Save Surface File...", d -> {
      Gui.button(d, JRadioButton.class, "STL").doClick();
      JFileChooser c = Gui.all(d, JFileChooser.class).get(0);
      // Chosen without an extension; the file read back is plate.stl.
      c.setSelectedFile(new File(dir, "plate"));
      c.approveSelection();
    });
    Gui.run(Gui.menuItem(bar, "File", "Export", "Surface..."), chooser);

    // the quad in two facets, the triangle in one
    assertEquals(3, Files.readAllLines(stl.toPath()).stream().filter(l -> l.trim().startsWith("facet ")).count());
  }
}
