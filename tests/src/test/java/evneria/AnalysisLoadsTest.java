package evneria;

import static evneria.AnalysisTabTest.selectGrids;
import static evneria.TabGui.category;
import static evneria.TabGui.choose;
import static evneria.TabGui.click;
import static evneria.TabGui.clickRow;
import static evneria.TabGui.copyPasteDeleteUndoRedo;
import static evneria.TabGui.editRow;
import static evneria.TabGui.editRows;
import static evneria.TabGui.editor;
import static evneria.TabGui.enabled;
import static evneria.TabGui.enter;
import static evneria.TabGui.labels;
import static evneria.TabGui.menu;
import static evneria.TabGui.rows;
import static evneria.TabGui.text;
import static evneria.TabGui.tip;
import static evneria.TabGui.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Analysis tab's loadings: static loads, eigenvalue methods,
 * frequency-response data and the loadcases that gather them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class AnalysisLoadsTest {

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    AnalysisTabTest.grids();
    category("Boundary Conditions");
    menu("New");
    type("Name:", "Clamp");
    click("Next >");
    selectGrids("1-2");
    click("Set Components");
    click("Finish");
  }

  /** Types into the n-th field of the open row editor. */
  static void typeInRow(int field, String text) throws Exception {
    // The field index counts from 0 across the open row editor's components; the cast fails if
    // that component is not a text field.
    type((JTextComponent) editor().get(field), text);
  }

  @Test
  @Order(1)
  void staticLoadsAreForcesGravityAndCombinations() throws Exception {
    category("Static Loads");
    menu("New");
    type("Name:", "Push");
    click("Next >");
    selectGrids("3-4");
    // Finish stays disabled until at least one load is added, with "Need Loads" as its tooltip.
    assertFalse(enabled("Finish"));
    assertEquals("Need Loads", tip("Finish"));
    type("Z:", "-1");
    type("Magnitude:", "100");
    // The same direction and magnitude serve the force and the moment. Because grids 3-4 are
    // selected, each Add puts one entry on each of the two grids, so every label reads "2 ... on 2
    // grids".
    click("Add Force");
    click("Add Moment");
    choose("Component:", "3");
    type("Displacement:", "0.5");
    click("Add SPCD");
    assertTrue(labels().containsAll(Arrays.asList(
        "2 forces on 2 grids", "2 moments on 2 grids", "2 SPCDs on 2 grids")), labels().toString());
    click("Next >");
    assertTrue(labels().contains("0 pressures on 0 elements"));
    click("Finish");
    // IDs are shared across load kinds in this category: Push 1, Weight (gravity) 2, Both 3.
    assertEquals(Arrays.asList("Push LOAD ID=1"), rows());

    menu("New");
    type("Name:", "Weight");
    click("Gravity Load");
    click("Next >");
    type("Z:", "-1");
    type("Acceleration:", "9810");
    click("Finish");

    menu("New");
    type("Name:", "Both");
    click("Load Combination");
    click("Next >");
    // The combination editor opens with one row. It gets scale 0.5, and "Add Load Set" then
    // appends a second row at the default 1.0 for the same set.
    editRow(0, 1);
    JComboBox<?> sets = (JComboBox<?>) editor().get(0);
    // only force/moment sets are combined, not the gravity
    assertEquals(Arrays.asList("1 Push"), Gui.onEdt(() -> {
      List<String> items = new ArrayList<String>();
      for (int i = 0; i < sets.getItemCount(); i++) {
        items.add(String.valueOf(sets.getItemAt(i)));
      }
      return items;
    }));
    typeInRow(1, "0.5");
    click("Add Load Set");
    click("Finish");
    assertEquals(Arrays.asList("Push LOAD ID=1", "Weight GRAV ID=2", "Both LOAD ID=3"), rows());

    clickRow(2);
    menu("Edit");
    click("Next >");
    assertEquals(Arrays.asList("<1 Push>[0.5]", "<1 Push>[1.0]"), editRows());
    click("Cancel");

    clickRow(0);
    menu("Edit");
    assertEquals("Push", text("Name:"));
    click("Next >");
    assertTrue(labels().contains("2 forces on 2 grids"));
    // Clear and then Cancel must leave the stored set as it was, so reopening it still shows the
    // two forces.
    click("Clear Loads/SPCDs");
    assertTrue(labels().containsAll(Arrays.asList("0 forces on 0 grids", "0 SPCDs on 0 grids")));
    assertFalse(enabled("Finish"));
    click("Cancel");
    clickRow(0);
    menu("Edit");
    click("Next >");
    assertTrue(labels().contains("2 forces on 2 grids"));
    click("Cancel");

    copyPasteDeleteUndoRedo(1);
  }

  @Test
  @Order(2)
  void eigenvalueMethodNormalizesOnAPoint() throws Exception {
    category("Eigenvalue Methods");
    menu("New");
    type("Name:", "Eig");
    assertTrue(enabled("Finish"));
    type("V2:", "");
    assertFalse(enabled("Finish"));
    click("Lanczos");
    type("Number of Modes:", "10");
    // Next stays disabled until Normalization is Point, since only that choice needs a grid on the
    // next page.
    assertFalse(enabled("Next >"));
    choose("Normalization:", "Point");
    click("Next >");
    enter("Select by Grid ID:", "3");
    click("Add Mode Norm Point");
    click("Finish");
    List<String> methods = rows();
    assertEquals(1, methods.size());
    assertTrue(methods.get(0).startsWith("Eig ID="), methods.toString());

    clickRow(0);
    menu("Edit");
    assertTrue(TabGui.button("Lanczos").isSelected());
    assertEquals(Arrays.asList("10", "Point"), Arrays.asList(text("Number of Modes:"), text("Normalization:")));
    type("Number of Modes:", "12");
    click("Finish");
    clickRow(0);
    menu("Edit");
    assertEquals("12", text("Number of Modes:"));
    click("Cancel");

    copyPasteDeleteUndoRedo(0);
  }

  @Test
  @Order(3)
  void frequencyResponseDataHoldsItsEntries() throws Exception {
    category("Frequency Response");
    menu("New");
    type("Name:", "Freqs");
    click("Loading Frequency Set (FREQi)");
    click("Next >");
    click("Add Frequency");
    // The editor opens with one frequency row and "Add Frequency" makes a second, so rows 0 and 1
    // both exist. The values come back as floats, "25.0" and "50.0".
    editRow(0, 1);
    typeInRow(1, "25");
    editRow(1, 1);
    typeInRow(1, "50");
    click("Finish");
    List<String> data = rows();
    assertEquals(1, data.size());
    assertTrue(data.get(0).startsWith("Freqs FREQ ID="), data.toString());

    clickRow(0);
    menu("Edit");
    click("Next >");
    List<String> entries = editRows();
    assertEquals(2, entries.size());
    assertTrue(entries.containsAll(Arrays.asList("<FREQ>[25.0]", "<FREQ>[50.0]")), entries.toString());
    click("Cancel");

    copyPasteDeleteUndoRedo(0);
  }

  @Test
  @Order(4)
  void loadcasesGatherConstraintsLoadsAndRequests() throws Exception {
    category("Loadcases");
    menu("New");
    assertFalse(enabled("Static Combination"));
    type("Name:", "Lift");
    click("Next >");
    choose("SPC:", "1 Clamp");
    click("Next >");
    // "1 Clamp" and "1 Push" only exist if start() and the static-load test have already run.
    choose("Load Set:", "1 Push");
    click("Next >");
    choose("Displacement:", "Both");
    choose("Element Stress:", "Post");
    click("Finish");

    menu("New");
    type("Name:", "Modes");
    click("Normal Modes");
    click("Next >");
    click("Next >");
    // The method is picked by its position in the list, because the test only fixes the prefix of
    // its label ("Eig ID="), not the ID.
    choose("Eigenvalue Method:", String.valueOf(
        ((JComboBox<?>) TabGui.field("Eigenvalue Method:")).getItemAt(1)));
    click("Finish");
    // Loadcases are numbered on their own, from 1, separately from the load sets.
    assertEquals(Arrays.asList("Lift STAT ID=1", "Modes FREQ ID=2"), rows());

    clickRow(0);
    menu("Edit");
    click("Next >");
    assertEquals("1 Clamp", text("SPC:"));
    click("Next >");
    assertEquals("1 Push", text("Load Set:"));
    click("Next >");
    assertEquals(Arrays.asList("Both", "Post"), Arrays.asList(text("Displacement:"), text("Element Stress:")));
    click("Cancel");

    // an edit keeps the ID
    clickRow(0);
    menu("Edit");
    type("Name:", "Hoist");
    click("Finish");
    assertEquals(Arrays.asList("Hoist STAT ID=1", "Modes FREQ ID=2"), rows());
    copyPasteDeleteUndoRedo(1);
  }
}
