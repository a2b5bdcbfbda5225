package evneria;

import static evneria.TabGui.category;
import static evneria.TabGui.choose;
import static evneria.TabGui.click;
import static evneria.TabGui.clickRow;
import static evneria.TabGui.copyPasteDeleteUndoRedo;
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
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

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
    IntField grid = showing(IntField.class).get(0);
    for (String id : new String[] {"1", "2", "3", "4"}) {
      type(grid, id);
      Gui.onEdt(() -> grid.postActionEvent());
    }
    assertTrue(labels().contains("1 region defined"));
    assertEquals(Arrays.asList("Quad"), rows(list(0)));
    click("Finish");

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
    assertTrue(labels().contains("3 elements selected"));

    selectElements("2");
    menu("Edit");
    click("Next >");
    onlyGroup(1);
    click("Finish");
    int masses = Gui.onEdt(() -> Model.getElementAccessor().getElement(0).group);
    assertEquals(Arrays.asList(masses, 0, masses), Gui.onEdt(() -> Arrays.asList(masses,
        Model.getElementAccessor().getElement(1).group, Model.getElementAccessor().getElement(2).group)));
    assertEquals("Masses", Gui.onEdt(() -> Model.getGroupAccessor().getGroup(masses).name2));

    click("Select All");
    shiftEdit();
    type("Starting ID", "500");
    click("Finish");
    selectElements("501");
    assertTrue(labels().contains("1 element selected"));
    menu("Delete");
    click("Select All");
    assertTrue(labels().contains("2 elements selected"));
    menu("Undo");
    click("Select All");
    assertTrue(labels().contains("3 elements selected"));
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
    IntField grid = showing(IntField.class).get(0);
    List<String> before = labels();
    type(grid, "99");
    Gui.onEdt(() -> grid.postActionEvent());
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
}
