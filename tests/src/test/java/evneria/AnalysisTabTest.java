package evneria;

import static evneria.TabGui.button;
import static evneria.TabGui.category;
import static evneria.TabGui.click;
import static evneria.TabGui.clickRow;
import static evneria.TabGui.copyPasteDeleteUndoRedo;
import static evneria.TabGui.enabled;
import static evneria.TabGui.enter;
import static evneria.TabGui.field;
import static evneria.TabGui.labels;
import static evneria.TabGui.list;
import static evneria.TabGui.menu;
import static evneria.TabGui.menuEnabled;
import static evneria.TabGui.rows;
import static evneria.TabGui.shiftEdit;
import static evneria.TabGui.text;
import static evneria.TabGui.textField;
import static evneria.TabGui.tip;
import static evneria.TabGui.type;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds10.GCEntryAccessor;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;
import evneria.ds21.GCEntryData;

/**
 * The Analysis tab: grids, grid sets, boundary conditions, coordinate
 * systems, materials and failure equations, each made through its trail
 * and kept through edit, copy/paste, delete and undo/redo.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class AnalysisTabTest {

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    grids();
  }

  /** Four grids at the corners of a unit square, IDs 1 to 4, made in the Grids category. */
  static void grids() throws Exception {
    category("Grids");
    float[][] xyz = {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {0, 1, 0}};
    for (float[] p : xyz) {
      menu("New");
      type("X1", "" + p[0]);
      type("X2", "" + p[1]);
      type("X3", "" + p[2]);
      click("Finish");
    }
  }

  /** Selects grids by their IDs in the showing grid selection panel. */
  static void selectGrids(String ids) throws Exception {
    click("Select None");
    type("Select by Grid ID:", ids);
    click("Add");
  }

  /** Starts a new material in the Materials category and types its name, E, nu and density. */
  static void newMaterial(String name, String e, String nu, String rho) throws Exception {
    category("Materials");
    menu("New");
    type("Name:", name);
    click("Next >");
    type(textField(0), e);
    type(textField(2), nu);
    type(textField(3), rho);
  }

  static float z(int index) throws Exception {
    return Gui.onEdt(() -> Model.getGridAccessor().getGrid(index).z);
  }

  @Test
  @Order(1)
  void gridsAreMovedRenumberedDeletedAndUndone() throws Exception {
    category("Grids");
    GridAccessor grids = Model.getGridAccessor();
    assertEquals(4, (int) Gui.onEdt(() -> grids.getCount()));
    assertFalse(menuEnabled("Edit"));
    assertFalse(menuEnabled("Delete"));

    click("Select All");
    assertTrue(labels().contains("4 grids selected"));
    menu("Edit");
    click("Translate Grids");
    click("Next >");
    type("Offset U3", "2");
    click("Finish");
    assertEquals(2f, z(3));
    menu("Undo");
    assertEquals(0f, z(3));
    menu("Redo");
    assertEquals(2f, z(3));

    shiftEdit();
    type("Starting ID", "100");
    click("Finish");
    assertEquals(Arrays.asList(100, 101, 102, 103), Gui.onEdt(() -> Arrays.asList(
        grids.getGrid(0).userID, grids.getGrid(1).userID, grids.getGrid(2).userID, grids.getGrid(3).userID)));

    selectGrids("101");
    assertTrue(labels().contains("1 grid selected"));
    menu("Delete");
    click("Select All");
    assertTrue(labels().contains("3 grids selected"));
    menu("Undo");
    click("Select All");
    assertTrue(labels().contains("4 grids selected"));
    menu("Undo");
    menu("Undo");
    assertEquals(Arrays.asList(1, 0f), Gui.onEdt(() -> Arrays.asList(grids.getGrid(0).userID, grids.getGrid(3).z)));
  }

  @Test
  @Order(2)
  void gridSetIsMadeEditedCopiedDeletedAndUndone() throws Exception {
    category("Grid Sets");
    menu("New");
    assertFalse(enabled("Finish"));
    selectGrids("1-2");
    type("Name:", "Edge");
    click("Finish");
    assertEquals(Arrays.asList("Edge"), rows());

    clickRow(0);
    menu("Edit");
    assertEquals("Edge", text("Name:"));
    assertTrue(labels().contains("2 grids selected"));
    type("Name:", "Rim");
    click("Finish");
    assertEquals(Arrays.asList("Rim"), rows());
    assertEquals(1, (int) Gui.onEdt(() -> Model.getSetAccessor().getSet(0).userID));

    copyPasteDeleteUndoRedo(0);
    menu("Undo");
    menu("Undo");
    menu("Undo");
    // the edit is a step of its own, after the new set's
    assertEquals(Arrays.asList("Edge"), rows());
    menu("Undo");
    assertEquals(Arrays.asList("Use Menu \"Edit->New Grid Set\" to create"), rows());
    menu("Redo");
    assertEquals(Arrays.asList("Edge"), rows());
  }

  @Test
  @Order(3)
  void boundaryConditionsAreSpcMpcAndTheirUnions() throws Exception {
    category("Boundary Conditions");
    menu("New");
    type("Name:", "Clamp");
    click("Next >");
    selectGrids("1-2");
    type("Components:", "123");
    assertFalse(enabled("Finish"));
    assertEquals("Need Constraints", tip("Finish"));
    click("Set Components");
    assertTrue(labels().contains("6 total dof on 2 grids"));
    click("Finish");

    menu("New");
    type("Name:", "Tie");
    click("Multi-Point Constraints (MPC)");
    click("Next >");
    assertEquals("Need MPC Entries", tip("Finish"));
    click("New MPC Entry");
    enter("Select by Grid ID:", "3");
    click("Add DOF");
    click("Next >");
    assertEquals(1, list(0).getModel().getSize());
    click("Finish");

    menu("New");
    type("Name:", "Both");
    click("SPC Union (SPCADD)");
    click("Next >");
    assertEquals("Need SPC Sets", tip("Finish"));
    clickRow(0);
    click("Finish");
    assertEquals(Arrays.asList("Clamp SPC ID=1", "Tie MPC ID=2", "Both SPC ID=3"), rows());
    menu("Undo");
    assertEquals(Arrays.asList("Clamp SPC ID=1", "Tie MPC ID=2"), rows());
    menu("Redo");
    assertEquals(3, rows().size());

    clickRow(1);
    menu("Edit");
    click("Next >");
    assertEquals(1, list(0).getModel().getSize());
    click("New MPC Entry");
    enter("Select by Grid ID:", "4");
    click("Add DOF");
    click("Next >");
    assertEquals(2, list(0).getModel().getSize());
    click("Finish");
    // the entry that picks grid 4 comes after the one on grid 3, which it leaves as it was
    assertArrayEquals(new int[] {2, 3}, Gui.onEdt(() -> {
      GCEntryAccessor entries = Model.getGCEntryAccessor(1);
      GCEntryData data = new GCEntryData();
      int[] grids = new int[entries.getCount()];
      for (int i = 0; i < grids.length; i++) {
        entries.getGCEntryData(i, data);
        grids[i] = data.ival[4];
      }
      return grids;
    }));
    // undo leaves no working copy of the MPC behind
    menu("Undo");
    clickRow(1);
    menu("Edit");
    click("Next >");
    assertEquals(1, list(0).getModel().getSize());
    assertTrue(enabled("Finish"));
    click("Cancel");

    clickRow(0);
    menu("Edit");
    type("Name:", "Fixed");
    click("Next >");
    assertTrue(labels().contains("6 total dof on 2 grids"));
    selectGrids("3");
    type("Components:", "456");
    click("Set Components");
    assertTrue(labels().contains("9 total dof on 3 grids"), labels().toString());
    click("Finish");
    assertEquals("Fixed SPC ID=1", rows().get(0));
    // undo takes back the whole edit, the grid added live too
    menu("Undo");
    clickRow(0);
    menu("Edit");
    assertEquals("Clamp", text("Name:"));
    click("Next >");
    assertTrue(labels().contains("6 total dof on 2 grids"), labels().toString());
    click("Cancel");

    copyPasteDeleteUndoRedo(0);
  }

  @Test
  @Order(4)
  void coordinateSystemIsMadeFromNumbersAndGrids() throws Exception {
    category("Coordinate Systems");
    assertEquals(Arrays.asList("Basic Rect. ID=0"), rows());
    menu("New");
    type("Name:", "Hub");
    enter("Select by Grid ID:", "3");
    assertEquals(Arrays.asList("1.0", "1.0"), Arrays.asList(text("Origin X:"), text("Origin Y:")));
    click("Cylindrical");
    click("Next >");
    type("X-Axis X:", "0");
    type("X-Axis Y:", "1");
    type("Y-Axis X:", "-1");
    type("Y-Axis Y:", "0");
    click("Finish");
    assertEquals(Arrays.asList("Basic Rect. ID=0", "Hub Cyl.  ID=1"), rows());

    clickRow(1);
    menu("Edit");
    assertEquals("1.0", text("Origin X:"));
    click("Spherical");
    click("Finish");
    assertEquals("Hub Sph.  ID=1", rows().get(1));

    copyPasteDeleteUndoRedo(1);
  }

  @Test
  @Order(5)
  void materialIsMadeWithItsConstantsAndLimits() throws Exception {
    newMaterial("Alu", "70000", "0.33", "2.7e-9");
    click("Next >");
    type(textField(0), "237");
    click("Finish");
    assertEquals(Arrays.asList("Alu MAT1 ID=1"), rows());

    clickRow(0);
    menu("Edit");
    assertEquals("Alu", text("Name:"));
    click("Next >");
    JTextField e = textField(0);
    JTextField nu = textField(2);
    assertEquals(Arrays.asList("70000.0", "0.33"), Gui.onEdt(() -> Arrays.asList(e.getText(), nu.getText())));
    type(e, "71000");
    click("Finish");
    clickRow(0);
    menu("Edit");
    click("Next >");
    assertEquals("71000.0", Gui.onEdt(() -> e.getText()));
    click("Cancel");

    // a material of another type switched to MAT1 starts without Alu's constants
    menu("New");
    type("Name:", "Ply");
    click("PSHELL/PCOMP Anisotropic (MAT2)");
    click("Next >");
    type(textField(0), "1000");
    click("Finish");
    clickRow(0);
    menu("Edit");
    click("Cancel");
    clickRow(1);
    menu("Edit");
    click("Isotropic (MAT1)");
    click("Next >");
    assertEquals("", Gui.onEdt(() -> textField(0).getText()));
    click("Cancel");
    menu("Delete");
    assertEquals(Arrays.asList("Alu MAT1 ID=1"), rows());
  }

  @Test
  @Order(6)
  void failureEquationKeepsItsArguments() throws Exception {
    category("Failure Equations");
    menu("New");
    type("Name:", "TsaiHill");
    JTextComponent equation = (JTextComponent) field("Equation:");
    type(equation, "F(S1,S2,S12,XT,XC,YT,YC,S,F12)=(S1/XT)**2+(S2/YT)**2+(S12/S)**2");
    JTextComponent fiber = (JTextComponent) field("Equation Parameters:");
    type(fiber, "SA");
    Gui.onEdt(() -> ((JTextField) fiber).postActionEvent());
    assertTrue(Gui.onEdt(() -> equation.getText()).startsWith("F(SA,S2,S12,"));
    click("Strain-based (FINDEXN)");
    click("Finish");
    assertEquals(Arrays.asList("TsaiHill Strain-based ID=1"), rows());

    clickRow(0);
    menu("Edit");
    assertEquals("F(SA,S2,S12,XT,XC,YT,YC,S,F12)=(S1/XT)**2+(S2/YT)**2+(S12/S)**2",
        Gui.onEdt(() -> equation.getText()));
    assertEquals("SA", Gui.onEdt(() -> fiber.getText()));
    click("Stress-based (FINDEX)");
    click("Finish");
    assertEquals("TsaiHill Stress-based ID=1", rows().get(0));

    copyPasteDeleteUndoRedo(0);
  }

  @Test
  @Order(7)
  void trailsHoldFinishUntilTheyHaveTheirData() throws Exception {
    // a set needs members
    category("Grid Sets");
    menu("New");
    click("Select None");
    assertFalse(enabled("Finish"));
    selectGrids("4");
    assertTrue(enabled("Finish"));
    click("Cancel");

    // a boundary condition needs components; a cancelled new one is not kept
    category("Boundary Conditions");
    int sets = rows().size();
    int records = Gui.onEdt(() -> Model.getGCSetAccessor().getCount());
    menu("New");
    click("Next >");
    selectGrids("4");
    click("Set Components");
    assertTrue(enabled("Finish"));
    click("Clear Components");
    assertFalse(enabled("Finish"));
    click("Cancel");
    assertEquals(sets, rows().size());
    assertEquals(records, (int) Gui.onEdt(() -> Model.getGCSetAccessor().getCount()));

    // an MPC union needs MPC sets
    menu("New");
    click("MPC Union (MPCADD)");
    click("Next >");
    assertEquals("Need MPC Sets", tip("Finish"));
    click("Cancel");

    // grid edits need selected grids; the deform move needs a result
    category("Grids");
    click("Select None");
    assertFalse(menuEnabled("Edit"));
    assertFalse(button("Pick Coincident Grids").isEnabled());
    click("Select All");
    menu("Edit");
    click("Move Grids by a Deform Result");
    click("Next >");
    assertEquals("Need a deform result", tip("Finish"));
    click("Cancel");
  }
}
