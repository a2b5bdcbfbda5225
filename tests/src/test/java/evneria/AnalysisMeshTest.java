package evneria;

import static evneria.TabGui.category;
import static evneria.TabGui.choose;
import static evneria.TabGui.click;
import static evneria.TabGui.clickRow;
import static evneria.TabGui.copyPasteDeleteUndoRedo;
import static evneria.TabGui.editRow;
import static evneria.TabGui.editor;
import static evneria.TabGui.enabled;
import static evneria.TabGui.enter;
import static evneria.TabGui.labels;
import static evneria.TabGui.list;
import static evneria.TabGui.menu;
import static evneria.TabGui.menuEnabled;
import static evneria.TabGui.rows;
import static evneria.TabGui.shiftEdit;
import static evneria.TabGui.showing;
import static evneria.TabGui.text;
import static evneria.TabGui.textField;
import static evneria.TabGui.tip;
import static evneria.TabGui.type;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds00.MainWindow;
import evneria.ds04.IntField;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.ElementData;

/**
 * The Analysis tab's mesh: property groups, elements made from regions
 * and picked grids, and element sets.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class AnalysisMeshTest {

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    AnalysisTabTest.grids();
  }

  /** The showing combo box that offers the item. */
  static JComboBox<?> comboWith(String item) throws Exception {
    for (JComboBox<?> box : showing(JComboBox.class)) {
      boolean has = Gui.onEdt(() -> {
        for (int i = 0; i < box.getItemCount(); i++) {
          if (item.equals(String.valueOf(box.getItemAt(i)))) {
            return true;
          }
        }
        return false;
      });
      if (has) {
        return box;
      }
    }
    throw new AssertionError("no choice " + item);
  }

  /** Makes the group of the row the only selected one, in a group list. */
  static void onlyGroup(int row) throws Exception {
    click("Deselect All");
    clickRow(row);
  }

  /** Starts a new original element in the group of the row. */
  static void newElementsIn(int row) throws Exception {
    category("Elements");
    menu("New");
    click("Define New Original Elements");
    click("Next >");
    onlyGroup(row);
    click("Next >");
  }

  /** Picks the grids with the IDs in the showing region panel. */
  static void pickGrids(String... ids) throws Exception {
    IntField grid = showing(IntField.class).get(0);
    for (String id : ids) {
      type(grid, id);
      Gui.onEdt(() -> grid.postActionEvent());
    }
  }

  /** The element's first ElementData chunk: grid indices in ival. */
  static ElementData data(int element) throws Exception {
    return Gui.onEdt(() -> {
      ElementData d = new ElementData();
      Model.getElementAccessor().getElementData(element, d);
      return d;
    });
  }

  /** The grids of a two-grid element, in no order. */
  static Set<Integer> ends(int element) throws Exception {
    int[] g = data(element).ival;
    return new HashSet<Integer>(Arrays.asList(g[0], g[1]));
  }

  /** Sets the coordinate system of the element edit to the one of the row. */
  static void coordSystem(int row) throws Exception {
    click("Next >");
    click("Change");
    clickRow(row);
    click("Next >");
    click("Finish");
  }

  static void selectElements(String ids) throws Exception {
    click("Select None");
    type("Select by Element  ID:", ids);
    click("Add");
  }

  @Test
  @Order(1)
  void propertyGroupsHoldCardsMaterialsAndSections() throws Exception {
    category("Properties");
    menu("New");
    type("Name:", "Skin");
    assertEquals("PSHELL", text("Type:"));
    click("Next >");
    assertEquals("1 MAT1 (fix me)", text("Material:"));
    type(textField(0), "2.5");
    click("Finish");

    menu("New");
    type("Name:", "Beam");
    choose("Type:", "PBARL");
    click("Next >");
    JComboBox<?> section = comboWith("Tube");
    Gui.onEdt(() -> section.setSelectedItem("Tube"));
    type(textField(1), "2");
    type(textField(2), "1");
    click("Finish");
    // listed by card, then ID
    assertEquals(Arrays.asList("PBARL 2 Beam", "PSHELL 1 Skin"), rows());

    onlyGroup(1);
    menu("Edit");
    JTextField thickness = textField(0);
    assertEquals("2.5", Gui.onEdt(() -> thickness.getText()));
    type(thickness, "3");
    click("Finish");
    onlyGroup(0);
    menu("Edit");
    JTextField d1 = textField(1);
    JTextField d2 = textField(2);
    assertEquals(Arrays.asList("Tube", "2.0", "1.0"), Gui.onEdt(() -> Arrays.asList(
        String.valueOf(section.getSelectedItem()), d1.getText(), d2.getText())));
    click("Cancel");
    onlyGroup(1);
    menu("Edit");
    assertEquals("3.0", Gui.onEdt(() -> thickness.getText()));
    click("Cancel");

    click("Deselect All");
    copyPasteDeleteUndoRedo(1);

    onlyGroup(1);
    shiftEdit();
    type("Starting ID", "40");
    click("Finish");
    assertEquals(Arrays.asList("PBARL 2 Beam", "PSHELL 40 Skin"), rows());
    menu("Undo");
    assertEquals(Arrays.asList("PBARL 2 Beam", "PSHELL 1 Skin"), rows());
  }

  @Test
  @Order(2)
  void elementsAreMadeFromRegionsAndPickedGrids() throws Exception {
    newElementsIn(1);
    click("Point by point");
    click("Quads");
    click("Pick existing grids ");
    pickGrids("1", "2", "3", "4");
    assertTrue(labels().contains("1 region defined"));
    assertEquals(Arrays.asList("Quad"), rows(list(0)));
    clickRow(list(0), 0);
    click("Subdivide");
    type("Elements in 1st Dimension:", "2");
    type("Elements in 2nd Dimension:", "2");
    click("Next >");
    assertEquals(Arrays.asList("Quad (2x2)"), rows(list(0)));
    click("Finish");
    // 4 CQUAD4 in the group on the 4 grids and 5 new ones, which the deck holds
    int skin = Gui.onEdt(() -> Model.getElementAccessor().getElement(0).group);
    assertEquals("Skin", Gui.onEdt(() -> Model.getGroupAccessor().getGroup(skin).name2));
    for (int i = 0; i < 4; i++) {
      int e = i;
      assertEquals(Arrays.asList(Element.ECLASS_QUAD4, skin), Gui.onEdt(() -> Arrays.asList(
          Model.getElementAccessor().getElement(e).eclass, Model.getElementAccessor().getElement(e).group)));
    }
    File deck = new File(System.getProperty("user.home"), "mesh.dat");
    deck.delete();
    DeckTest.exportDat(deck);
    List<String> cards = Files.readAllLines(deck.toPath());
    assertEquals(4, cards.stream().filter(l -> l.startsWith("REC\tElement") && l.contains("eclass=i:10")).count());
    assertEquals(9, cards.stream().filter(l -> l.startsWith("REC\tGrid")).count());

    // a CONM2 group is made on the Display tab
    Gui.onEdt(() -> Gui.all(MainWindow.getMainWindow(), JTabbedPane.class).get(0).setSelectedIndex(0));
    click("Group Attributes");
    menu("New");
    type("Name:", "Masses");
    choose("Type:", "CONM2");
    click("Finish");
    click("Up");

    newElementsIn(2);
    enter("Select by Grid ID:", "1-3");
    assertTrue(labels().contains("3 grids chosen"));
    type("Mass:", "0.5");
    click("Finish");
    click("Select All");
    assertTrue(labels().contains("7 elements selected"));

    selectElements("6");
    menu("Edit");
    click("Next >");
    onlyGroup(1);
    click("Finish");
    int masses = Gui.onEdt(() -> Model.getElementAccessor().getElement(4).group);
    assertEquals(Arrays.asList(masses, skin, masses), Gui.onEdt(() -> Arrays.asList(masses,
        Model.getElementAccessor().getElement(5).group, Model.getElementAccessor().getElement(6).group)));
    assertEquals("Masses", Gui.onEdt(() -> Model.getGroupAccessor().getGroup(masses).name2));

    click("Select All");
    shiftEdit();
    type("Starting ID", "500");
    click("Finish");
    selectElements("501");
    assertTrue(labels().contains("1 element selected"));
    menu("Delete");
    click("Select All");
    assertTrue(labels().contains("6 elements selected"));
    menu("Undo");
    click("Select All");
    assertTrue(labels().contains("7 elements selected"));
  }

  @Test
  @Order(3)
  void elementSetIsMadeEditedCopiedDeletedAndUndone() throws Exception {
    category("Element Sets");
    menu("New");
    assertFalse(enabled("Finish"));
    selectElements("500-501");
    type("Name:", "Heavy");
    click("Finish");
    assertEquals(Arrays.asList("Heavy"), rows());

    clickRow(0);
    menu("Edit");
    assertTrue(labels().contains("2 elements selected"));
    type("Name:", "Light");
    click("Finish");
    assertEquals(Arrays.asList("Light"), rows());

    copyPasteDeleteUndoRedo(0);
  }

  @Test
  @Order(4)
  void elementTrailsNeedTheirGroupsAndKnownGrids() throws Exception {
    category("Properties");
    click("Deselect All");
    assertFalse(menuEnabled("Edit"));

    category("Elements");
    menu("New");
    click("Define New Original Elements");
    click("Next >");
    click("Select");
    assertFalse(enabled("Next >"));
    onlyGroup(0);
    assertTrue(enabled("Next >"));
    click("Next >");
    click("Pick existing grids ");
    List<String> before = labels();
    pickGrids("99");
    assertTrue(TabGui.report().contains("Grid ID 99 was not found."));
    assertEquals(before, labels());
    click("Cancel");

    menu("New");
    click("Generate Autorib Elements");
    click("Next >");
    click("Deselect All");
    assertEquals("Need groups to rib", tip("Finish"));
    click("Cancel");
  }

  @Test
  @Order(5)
  void elementsAreFlippedDuplicatedAndOriented() throws Exception {
    category("Elements");
    int[] quad = data(0).ival;
    selectElements("500");
    menu("Edit");
    click("Flip 2-D Elements' Orientation");
    click("Finish");
    assertArrayEquals(new int[] {quad[0], quad[3], quad[2], quad[1]}, Arrays.copyOf(data(0).ival, 4));

    menu("New");
    click("Duplicate Selected Elements (use same grids)");
    click("Next >");
    click("Next >");
    onlyGroup(1);
    click("Finish");
    int n = Gui.onEdt(() -> Model.getElementAccessor().getCount());
    assertArrayEquals(data(0).ival, data(n - 1).ival);

    // a line region in the PBARL group gives a CBAR on grids 1 and 2
    newElementsIn(0);
    click("Lines");
    click("Pick existing grids ");
    pickGrids("1", "2");
    click("Finish");
    assertEquals(Element.ECLASS_BAR, (int) Gui.onEdt(() -> Model.getElementAccessor().getElement(n).eclass));
    assertEquals(new HashSet<Integer>(Arrays.asList(0, 1)), ends(n));
    selectElements("" + Gui.onEdt(() -> Model.getElementAccessor().getElement(n).userID));
    menu("Edit");
    click("Change Bar/Beam Orientation");
    click("Next >");
    type("Element Y Axis X3", "1");
    click("Finish");
    assertArrayEquals(new float[] {0, 0, 1}, Arrays.copyOfRange(data(n).rval, 3, 6));
  }

  @Test
  @Order(6)
  void coincidentGridsArePickedAndMergedAndGridsMovedByADeformResult() throws Exception {
    // a mass on a new grid at grid 2
    category("Grids");
    menu("New");
    type("X1", "1");
    type("X2", "0");
    type("X3", "0");
    click("Finish");
    newElementsIn(2);
    enter("Select by Grid ID:", "10");
    type("Mass:", "1");
    click("Finish");
    int mass = Gui.onEdt(() -> Model.getElementAccessor().getCount()) - 1;
    assertEquals(9, data(mass).ival[0]);
    // and a boundary condition on grids 2 and 10, an MPC term and a force
    // on grid 10 and a force on grid 2, a grid set of grids 2 and 10
    category("Boundary Conditions");
    menu("New");
    type("Name:", "Pin");
    click("Next >");
    AnalysisTabTest.selectGrids("2");
    type("Components:", "3");
    click("Set Components");
    AnalysisTabTest.selectGrids("10");
    type("Components:", "12");
    click("Set Components");
    click("Finish");
    menu("New");
    type("Name:", "Tie");
    click("Multi-Point Constraints (MPC)");
    click("Next >");
    click("New MPC Entry");
    enter("Select by Grid ID:", "10");
    click("Add DOF");
    click("Next >");
    click("Finish");
    category("Static Loads");
    menu("New");
    type("Name:", "Push");
    click("Next >");
    AnalysisTabTest.selectGrids("2");
    type("Z:", "-1");
    type("Magnitude:", "40");
    click("Add Force");
    AnalysisTabTest.selectGrids("10");
    type("Magnitude:", "100");
    click("Add Force");
    click("Next >");
    click("Finish");
    // an RLOAD3 entry on grid 10
    category("Frequency Response");
    menu("New");
    type("Name:", "Shake");
    click("Next >");
    editRow(0, 0);
    Gui.onEdt(() -> { ((JComboBox<?>) editor().get(0)).setSelectedItem("RLOAD3"); return null; });
    AnalysisLoadsTest.typeInRow(1, "10");
    click("Finish");
    category("Grid Sets");
    menu("New");
    AnalysisTabTest.selectGrids("2,10");
    type("Name:", "Pair");
    click("Finish");

    category("Grids");
    click("Select All");
    type("Coincidence Tolerance:", "0.001");
    click("Pick Coincident Grids");
    assertTrue(labels().contains("2 grids selected"));
    menu("Edit");
    click("Merge Coincident Grids");
    click("Next >");
    type("Grid Merge Tolerance:", "0.001");
    click("Finish");
    click("Select All");
    assertTrue(labels().contains("9 grids selected"));
    assertEquals(1, data(mass).ival[0]);
    File deck = new File(System.getProperty("user.home"), "merged.dat");
    DeckTest.exportDat(deck);
    String cards = String.join("\n", Files.readAllLines(deck.toPath()));
    assertTrue(cards.contains("#members=M:g:1=123.0,;") && cards.contains("SetData\tival=I:1,-1,"), cards);
    assertTrue(cards.contains("#members=M:1:1=0.0,0.0,-140.0,") && cards.contains("ival=I:2,0,1,0,1,1,"), cards);
    category("Frequency Response");
    clickRow(0);
    menu("Edit");
    click("Next >");
    assertTrue(TabGui.editRows().get(0).startsWith("<RLOAD3>[2]"), TabGui.editRows().toString());
    click("Cancel");
    category("Grids");

    File pch = new File(System.getProperty("user.home"), "lift.pch");
    Files.write(pch.toPath(), Arrays.asList("$TITLE = LIFT", "$DISPLACEMENTS", "$SUBCASE ID = 1",
        "3 0.0 0.0 0.5 0.0 0.0 0.0"));
    assertEquals(0, Gui.onEdt(() -> Model.importPunch(pch.getPath(), 0, 0, "", "")));
    AnalysisTabTest.selectGrids("3");
    menu("Edit");
    click("Move Grids by a Deform Result");
    click("Next >");
    clickRow(0);
    type("Scale Factor", "2");
    click("Finish");
    assertEquals(Arrays.asList(1f, 1f, 1f), Gui.onEdt(() -> Arrays.asList(Model.getGridAccessor().getGrid(2).x,
        Model.getGridAccessor().getGrid(2).y, Model.getGridAccessor().getGrid(2).z)));
  }

  @Test
  @Order(7)
  void aRegionCornerIsThePickedOneOfTwoCoincidentGrids() throws Exception {
    // grid 11 at grid 1: a bar from grid 1 stays on grid 1
    category("Grids");
    menu("New");
    type("X1", "0");
    type("X2", "0");
    type("X3", "0");
    click("Finish");
    newElementsIn(0);
    click("Lines");
    click("Pick existing grids ");
    pickGrids("1", "2");
    click("Finish");
    int bar = Gui.onEdt(() -> Model.getElementAccessor().getCount()) - 1;
    assertEquals(new HashSet<Integer>(Arrays.asList(0, 1)), ends(bar));
  }

  @Test
  @Order(8)
  void elementsTakeCoordinateSystemsAndGroupsAreDuplicated() throws Exception {
    // a bush from grid 1 to grid 11; system Tilt for it and a quad's material
    category("Properties");
    menu("New");
    type("Name:", "Mount");
    choose("Type:", "PBUSH");
    click("Next >");
    click("Finish");
    newElementsIn(1);
    enter("Select by Grid ID:", "1,11");
    click("Finish");
    int bush = Gui.onEdt(() -> Model.getElementAccessor().getCount()) - 1;
    category("Coordinate Systems");
    menu("New");
    type("Name:", "Tilt");
    click("Finish");
    category("Elements");
    selectElements("500," + Gui.onEdt(() -> Model.getElementAccessor().getElement(bush).userID));
    menu("Edit");
    click("Change 2-D Elements' Theta");
    coordSystem(1);
    menu("Edit");
    click("Change Bush/Gap Orientation");
    coordSystem(1);
    assertEquals(Arrays.asList(0, 0), Arrays.asList(data(0).ival[7], data(bush).ival[6]));

    menu("New");
    click("Duplicate Whole Groups (use same grids)");
    click("Next >");
    onlyGroup(1);
    click("Finish");
    int groups = Gui.onEdt(() -> Model.getGroupAccessor().getCount());
    assertEquals(Arrays.asList(bush + 2, groups - 1), Gui.onEdt(() -> Arrays.asList(
        Model.getElementAccessor().getCount(), Model.getElementAccessor().getElement(bush + 1).group)));
    assertArrayEquals(data(bush).ival, data(bush + 1).ival);
  }
}
