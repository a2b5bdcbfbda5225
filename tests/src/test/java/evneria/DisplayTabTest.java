package evneria;

import static evneria.TabGui.button;
import static evneria.TabGui.click;
import static evneria.TabGui.editList;
import static evneria.TabGui.enabled;
import static evneria.TabGui.enter;
import static evneria.TabGui.list;
import static evneria.TabGui.menuItem;
import static evneria.TabGui.report;
import static evneria.TabGui.reportLabel;
import static evneria.TabGui.rows;
import static evneria.TabGui.select;
import static evneria.TabGui.session;
import static evneria.TabGui.shiftClick;
import static evneria.TabGui.showing;
import static evneria.TabGui.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import evneria.ds00.MainWindow;
import evneria.ds04.EditList;
import evneria.ds05.ViewPanel;
import evneria.ds10.ColorAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds10.ScalarAccessor;
import evneria.ds21.Coord;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.GroupSet;

/**
 * Tests of the Display tab, all run on the one model built in start(). Groups 0 and 1 are PLATE
 * and RIB, and elements 0 and 1 are shown to the user as IDs 1 and 2. Tests that hide or select
 * things set them back to shown before they end, because later tests expect {1, 1}.
 */
public class DisplayTabTest {

  static ViewPanel display;

  @BeforeAll
  static void start() throws Exception {
    // The session() checks in the style and element tests expect the tab's actions to appear there
    // as calls.
    BehindLicence.start("-record");
    // The model is built on the EDT before the viewport is attached and the tab is fetched, so the
    // tab opens on these groups, grids and elements.
    Gui.onEdt(() -> model());
    ViewportTest.attach();
    display = (ViewPanel) TabGui.tab("Display");
  }

  /**
   * A small model: a material, the shell groups PLATE and RIB, four grids round a unit square
   * and a coordinate system; element 1 is a QUAD4 of PLATE, element 2 a TRIA3 of RIB.
   */
  static void model() {
    // The elements below refer to groups 0 and 1 and to grids 0 to 3, so these must exist first.
    TabGui.plates(true);
    // Grid index k is reported as grid ID k + 1. Grid index 2 is in both rows, so grid 3 has
    // "Element count: 2"; index 3 is only in the QUAD4, so grid 4 has a count of 1. The -1 fills
    // the fourth slot, which a TRIA3 leaves unused.
    int[][] corners = {{0, 1, 2, 3}, {0, 1, 2, -1}};
    for (int e = 0; e < 2; e++) {
      Element el = new Element();
      el.eclass = e == 0 ? Element.ECLASS_QUAD4 : Element.ECLASS_TRIA3;
      el.group = e;
      Model.getElementAccessor().addItem(el);
      ElementData ed = new ElementData();
      for (int k = 0; k < 4; k++) {
        ed.ival[k] = corners[e][k];
      }
      Model.getElementAccessor().setElementData(e, ed);
    }
    Coord cs = new Coord();
    cs.cclass = Coord.CCLASS_2R;
    cs.name = "TILTED";
    // TILTED is coordinate system index 0, which the report names as "1 TILTED".
    Model.getCoordAccessor().addItem(cs, "");
  }

  @BeforeEach
  void mainPage() throws Exception {
    // Clears what an earlier test left picked. Then Up is clicked when it is shown, so every test
    // starts on the tab's main page; a null means the page is already showing.
    Gui.onEdt(() -> display.cancelAllTrails());
    AbstractButton up = button("Up");
    if (up != null) {
      Gui.onEdt(() -> up.doClick());
    }
  }

  // -- the Display tab as a user works it ----------------------------------------------------

  /** The buttons that follow the label, or the panel holding the label. */
  static List<AbstractButton> rowButtons(String label) throws Exception {
    // The label text must match exactly. From the label, the search climbs through its parents
    // and, at each level, looks at the next sibling in z-order. The first sibling that holds any
    // button gives the row, so a row with no buttons of its own falls through to a higher level.
    for (JLabel l : showing(JLabel.class)) {
      if (label.equals(l.getText())) {
        for (Component c = l; c.getParent() != null; c = c.getParent()) {
          Container p = c.getParent();
          int next = p.getComponentZOrder(c) + 1;
          if (next < p.getComponentCount() && p.getComponent(next) instanceof Container) {
            List<AbstractButton> bs = Gui.all((Container) p.getComponent(next), AbstractButton.class);
            if (!bs.isEmpty()) {
              return bs;
            }
          }
        }
      }
    }
    // No label with that text, or no buttons after it at any level.
    throw new AssertionError(label);
  }

  /** Clicks the radio button with that text in the row of the label. */
  static void choose(String label, String text) throws Exception {
    Gui.onEdt(() -> {
      // get() fails when no button in the row has that exact text.
      rowButtons(label).stream().filter(b -> text.equals(b.getText())).findFirst().get().doClick();
      return null;
    });
  }

  /**
   * Opens the Edit menu, as a user does, and clicks its item with exactly that text: the
   * menu's items act as chosen from the open menu, and Undo and Redo name what they undo.
   */
  static void openMenu(String text) throws Exception {
    // Menu 1 of the menu bar is taken as the Edit menu; the choice is by position only.
    JMenu menu = Gui.onEdt(() -> MainWindow.getMainWindow().getJMenuBar().getMenu(1));
    Gui.onEdt(() -> menu.setPopupMenuVisible(true));
    JMenuItem mi = menuItem("Edit", text);
    assertNotNull(mi, text);
    // doClick on a disabled item fires nothing, so this turns a silent no-op into a failure.
    assertTrue(mi.isEnabled(), text);
    Gui.onEdt(() -> mi.doClick());
    // Closed again so the next call starts from a closed menu.
    Gui.onEdt(() -> menu.setPopupMenuVisible(false));
  }

  /** Whether the Edit menu item with exactly that text is enabled. */
  static boolean editEnabled(String text) throws Exception {
    // Reads the items without opening the menu. The match is exact, so "Edit" does not find "Edit
    // Group".
    return Gui.onEdt(() -> {
      for (Component c : MainWindow.getMainWindow().getJMenuBar().getMenu(1).getMenuComponents()) {
        if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
          return c.isEnabled();
        }
      }
      throw new AssertionError(text);
    });
  }

  static GroupAccessor groups() {
    return Model.getGroupAccessor();
  }

  /** The states of PLATE and RIB: 1 shown, 2 hidden. */
  static int[] states() {
    return new int[] {groups().getState(0), groups().getState(1)};
  }

  // -- each job of the Display tab -------------------------------------------------------------

  @Test
  void identifyGridsLabelsThemAndMeasuresDistanceAngleAndArcCentre() throws Exception {
    click("Identify Grids");
    click("Clear");
    assertFalse(enabled("Calculate Distance"));
    enter("Select by Grid ID:", "2");
    enter("Select by Grid ID:", "3");
    enter("Select by Grid ID:", "4");
    assertEquals(3, Model.getLabelCount());
    click("Calculate Distance");
    click("Calculate Angle");
    click("Calculate Arc Center");
    String r = report();
    // Grids 3 and 4 are reported at (1, 1, 0) and (0, 1, 0), so "Distance 3-4" is |1 - 0| = 1.0.
    assertTrue(r.contains("Grid ID 3 X=1.0 Y=1.0 Z=0.0 (Element count: 2)"), r);
    assertTrue(r.contains("Grid ID 4 X=0.0 Y=1.0 Z=0.0 (Element count: 1)"), r);
    assertTrue(r.contains("Distance 3-4 = 1.0"), r);
    assertTrue(r.contains("Angle 2-3-4 = 90.0"), r);
    assertTrue(r.contains("Arc 2-3-4 Center = {0.5, 0.5, 0.0}"), r);
    click("Clear");
    assertEquals(0, Model.getLabelCount());
  }

  @Test
  void identifyElementsLabelsTheElementAndItsGrids() throws Exception {
    click("Identify Elements");
    click("Clear");
    enter("Select by Element ID:", "1");
    String r = report();
    assertTrue(r.contains("QUAD4 1 in group"), r);
    assertTrue(r.contains("G1=1 G2=2 G3=3 G4=4"), r);
    // The element label plus one label for each of its four grids G1 to G4.
    assertEquals(5, Model.getLabelCount());
    click("Clear");
    assertEquals(0, Model.getLabelCount());
  }

  @Test
  void showHideGroupsFromTheButtonsTheListAndTheFindField() throws Exception {
    click("Show/Hide Groups");
    assertEquals("Choose groups from the viewport or from the list", reportLabel(0));
    click("Hide All");
    // 2 is hidden; Invert All then makes both 1.
    assertArrayEquals(new int[] {2, 2}, states());
    click("Invert All");
    assertArrayEquals(new int[] {1, 1}, states());

    // unpicking a group in the list hides it; the viewport menu's Undo shows it again
    int rib = rows().indexOf(rows().stream().filter(r -> r.endsWith("RIB")).findFirst().get());
    JList<?> groupList = list(0);
    Gui.onEdt(() -> groupList.removeSelectionInterval(rib, rib));
    assertArrayEquals(new int[] {1, 2}, states());
    ViewportTest.choose(ViewportTest.popup(), null, "Undo");
    assertArrayEquals(new int[] {1, 1}, states());

    enter("Find:", "RIB");
    // With the list filtered to RIB, "listed" means RIB only and "unlisted" means PLATE.
    click("Hide Listed");
    assertArrayEquals(new int[] {1, 2}, states());
    click("Hide Unlisted");
    assertArrayEquals(new int[] {2, 2}, states());
    click("Show Listed");
    assertArrayEquals(new int[] {2, 1}, states());
    // Clearing Find puts every group back in the list before Show All and before later tests.
    enter("Find:", "");
    click("Show All");
    assertArrayEquals(new int[] {1, 1}, states());
  }

  @Test
  void showHideElementsMasksTheSelection() throws Exception {
    click("Show/Hide Elements");
    assertFalse(enabled("Hide Selected"));
    assertFalse(enabled("View Only Selected"));
    // The label has two spaces and is matched exactly.
    enter("Select by Element  ID:", "2");
    assertEquals(1, Model.getElemSelectCount());
    click("View Only Selected");
    // Element 2 is index 1, so only index 1 stays shown.
    assertArrayEquals(new int[] {2, 1}, elementStates());
    // the deck of the visible elements has element 2 only
    File deck = new File(System.getProperty("user.home"), "visible.dat");
    // Removed first, so a deck left by an earlier run cannot pass the read below.
    deck.delete();
    Gui.run(Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "File", "Export", "Input Data..."),
        Gui.answer("Export Input Data...", d -> {
          Gui.button(d, JCheckBox.class, "Only Export Visible Groups/Elements").doClick();
          Gui.choose(d, deck);
        }));
    String dat = Files.readString(deck.toPath());
    // The deck names elements by index, 0 and 1, not by ID.
    assertTrue(!dat.contains("REC\tElement\t0\t") && dat.contains("REC\tElement\t1\t"), dat);
    click("Hide Selected");
    assertArrayEquals(new int[] {2, 2}, elementStates());
    click("All On");
    assertArrayEquals(new int[] {1, 1}, elementStates());
    String s = session();
    assertTrue(s.contains("evneria.ds10.Model.getElementAccessor().hideUnselected()"), s);
    assertTrue(s.contains("evneria.ds10.Model.getElementAccessor().hideSelected()"));
    assertTrue(s.contains("evneria.ds10.Model.getElementAccessor().showAll()"));
    click("Select None");
    // Hide Selected needs at least one selected element.
    assertFalse(enabled("Hide Selected"));
  }

  /** The states of elements 1 and 2: 1 shown, 2 hidden. */
  static int[] elementStates() throws Exception {
    return Gui.onEdt(() -> new int[] {Model.getElementAccessor().getState(0), Model.getElementAccessor().getState(1)});
  }

  /** The readable names (name2) of the groups in state 1 or 2. */
  static List<String> groupNames() {
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < groups().getCount(); i++) {
      if (groups().getState(i) != 0) {
        names.add(groups().getGroup(i).name2);
      }
    }
    return names;
  }

  @Test
  void groupAttributesMakeEditCopyDeleteAndRenumberGroups() throws Exception {
    click("Group Attributes");
    openMenu("New Group");
    enter("Name:", "SKIN");
    select(list(0), 3);
    click("Finish");
    assertEquals(List.of("PLATE", "RIB", "SKIN"), groupNames());
    // The test selects list row 3 and finds c == 2 on the group at index 2.
    assertEquals(2, groups().getGroup(2).c);
    assertTrue(rows().get(2).endsWith("SKIN"), rows().toString());

    select(list(0), 2);
    openMenu("Edit Group");
    enter("Name:", "OUTER SKIN");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN"), groupNames());
    openMenu("Copy Group");
    openMenu("Paste Group");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN", "OUTER SKIN"), groupNames());
    select(list(0), 3);
    openMenu("Delete Group");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN"), groupNames());
    openMenu("Undo Delete Group");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN", "OUTER SKIN"), groupNames());
    openMenu("Redo Delete Group");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN"), groupNames());

    // Shift-Edit: Change Property IDs of the selected groups
    select(list(0), 0, 1);
    // Shift with Edit Group opens Change Property IDs for the selected groups instead of the group
    // editor.
    shiftClick(menuItem("Edit", "Edit Group"));
    enter("Starting ID", "100");
    click("Finish");
    assertEquals(100, groups().getGroup(0).userID);
    // IDs are given in selection order, counting up from the start: 100, then 101.
    assertEquals(101, groups().getGroup(1).userID);
  }

  /** The row of the first showing list whose rendered text contains the text. */
  static int row(String end) throws Exception {
    List<String> rows = rows();
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i).contains(end)) {
        return i;
      }
    }
    throw new AssertionError(end + " not in " + rows);
  }

  /** The rows of the assembly list after the built-in ones and the first ones. */
  static List<String> assemblies(int first) throws Exception {
    List<String> rows = rows();
    assertEquals("All Built-in", rows.get(0));
    // The first NUM_PERMANENT_GROUPSETS + first rows are skipped, leaving the assemblies added
    // after `first` was counted.
    return rows.subList(GroupSetAccessor.NUM_PERMANENT_GROUPSETS + first, rows.size());
  }

  @Test
  void assembliesFixedOrSmartAreListedShownEditedCopiedAndDeleted() throws Exception {
    click("Manage Assemblies");
    // Counts assemblies already present, so the checks below see only the ones this test adds.
    int first = assemblies(0).size();
    // List row of the first assembly made here.
    int builtIn = GroupSetAccessor.NUM_PERMANENT_GROUPSETS + first;
    openMenu("New Assembly");
    enter("Name:", "Ribs");
    click("Next >");
    select(list(0), row("RIB"));
    click("Finish");
    assertEquals(List.of("Ribs Fixed"), assemblies(first));
    select(list(0), builtIn);
    click("Show Only");
    assertArrayEquals(new int[] {2, 1}, states());

    // a smart assembly: groups whose name starts with "PL"
    openMenu("New Assembly");
    enter("Name:", "Plates");
    click("Smart Assembly");
    click("Next >");
    // Noun 1 with condition 3 and "PL": only PLATE matches, giving {1, 2}.
    condition(1, 3, "PL");
    click("Finish");
    assertEquals(List.of("Ribs Fixed", "Plates Smart"), assemblies(first));
    select(list(0), builtIn + 1);
    click("Show Only");
    assertArrayEquals(new int[] {1, 2}, states());

    // edited to "any condition": the name starts with "PL" or ends with "B"
    openMenu("Edit Assembly");
    assertEquals("Plates", text("Name:"));
    click("Next >");
    Gui.onEdt(() -> {
      showing(JComboBox.class).stream()
          .filter(c -> c.getItemCount() == 2 && "all conditions".equals(c.getItemAt(0))).findFirst().get()
          .setSelectedIndex(1);
      return null;
    });
    click("Add a new condition");
    // Condition 4 with "B" adds RIB, so both groups are shown.
    condition(1, 4, "B");
    click("Finish");
    select(list(0), builtIn + 1);
    click("Show Only");
    assertArrayEquals(new int[] {1, 1}, states());

    openMenu("Copy Assembly");
    openMenu("Paste Assembly");
    assertEquals(List.of("Ribs Fixed", "Plates Smart", "Plates Smart"), assemblies(first));
    // builtIn + 2 is the pasted copy, so that copy is the one deleted.
    select(list(0), builtIn + 2);
    openMenu("Delete Assembly");
    assertEquals(List.of("Ribs Fixed", "Plates Smart"), assemblies(first));
    openMenu("Undo Delete Assembly");
    assertEquals(3, assemblies(first).size());
    openMenu("Redo Delete Assembly");
    assertEquals(2, assemblies(first).size());

    // the built-in ones are shown but not edited
    select(list(0), 0);
    // Row 0 is built in: Edit and Delete stay disabled on it, while Show Only still acts.
    assertFalse(editEnabled("Edit"));
    assertFalse(editEnabled("Delete"));
    click("Show Only");
    assertArrayEquals(new int[] {1, 1}, states());
  }

  /**
   * Edits the last condition of the smart assembly list: the noun (0 group, 1 group name, ...),
   * the condition (index in its combo) and the text value.
   */
  static void condition(int noun, int cond, String text) throws Exception {
    EditList list = editList();
    // A press 10 px above the list's bottom edge, at x = 12, lands on its last row and starts
    // editing that row.
    int y = Gui.onEdt(() -> list.getHeight() - 10);
    Gui.mouse(list, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, 12, y, 1);
    // Waits until the row's editor is showing, since the combos searched below exist only then.
    Gui.settle();
    Gui.onEdt(() -> {
      List<JComboBox> combos = Gui.all(list, JComboBox.class);
      // Only the edited row's combos are showing. Each combo is told apart by its items: "Group
      // name" at index 1 for the noun and "contains" at index 2 for the condition.
      JComboBox nouns = combos.stream().filter(c -> c.isShowing() && "Group name".equals(c.getItemAt(1)))
          .findFirst().get();
      nouns.setSelectedIndex(noun);
      combos.stream().filter(c -> c.isShowing() && "contains".equals(c.getItemAt(2))).findFirst().get()
          .setSelectedIndex(cond);
      Gui.all(list, JTextField.class).stream().filter(f -> f.isShowing()).findFirst().get().setText(text);
    });
  }

  /** Chooses the item of the assembly combo: the header text or a group set name. */
  static void assembly(String name) throws Exception {
    Gui.onEdt(() -> {
      JComboBox<?> combo = showing(JComboBox.class).get(0);
      for (int i = 0; i < combo.getItemCount(); i++) {
        Object item = combo.getItemAt(i);
        // Items are either GroupSet objects, compared by name, or plain strings such as the
        // header.
        if (name.equals(item instanceof GroupSet ? ((GroupSet) item).name : item)) {
          combo.setSelectedIndex(i);
          // The combo acts as a command: after each choice it returns to its header.
          assertEquals("Choose Assembly...", combo.getSelectedItem());
          return null;
        }
      }
      throw new AssertionError(name);
    });
  }

  @Test
  void assemblyComboShowsOnlyTheChosenSetOrTheSelectedGroups() throws Exception {
    Gui.onEdt(() -> {
      Model.modifyGroupSelection(0, 0);
      Model.modifyGroupSelection(3, 1);
      int index = Model.getGroupSetAccessor().getCount();
      Model.getGroupSetAccessor().addItem(new GroupSet(GroupSet.GSCLASS_ASSEM, "Rib set"));
      // The set takes the selection in effect at this point. The selection is then changed, so
      // "Selected Groups" gives {1, 2} while "Rib set" gives {2, 1}.
      Model.setGroupSetFromSelection(index, -1);
      Model.modifyGroupSelection(0, 0);
      Model.modifyGroupSelection(3, 0);
      // Refreshes the tab after these changes, so its combo lists "Rib set".
      display.willShow();
    });
    assembly("Selected Groups");
    assertArrayEquals(new int[] {1, 2}, states());
    assembly("Rib set");
    assertArrayEquals(new int[] {2, 1}, states());
    assembly("All");
    assertArrayEquals(new int[] {1, 1}, states());
    Gui.onEdt(() -> Model.modifyGroupSelection(0, 0));
  }

  /** Answers the colour chooser, which the Edit menu item opens, with the colour (null: Cancel). */
  static void chooseColor(String item, Color color) throws Exception {
    // Started before the click because the modal chooser holds the click until the dialog is
    // closed.
    Thread answer = Gui.answer("Color Chooser", d -> {
      if (color == null) {
        Gui.click(d, "Cancel");
      } else {
        Gui.all(d, JColorChooser.class).get(0).setColor(color);
        Gui.click(d, "OK");
      }
    });
    openMenu(item);
    // The join makes sure the dialog has been answered before the caller checks the palette.
    answer.join();
  }

  @Test
  void colorPaletteGetsNewEditedAndPastedColors() throws Exception {
    ColorAccessor colors = Model.getColorAccessor();
    click("Manage Color Palette");
    int n = colors.getCount();
    assertEquals(n, rows().size());
    chooseColor("New Color", new Color(10, 20, 30));
    assertEquals(n + 1, colors.getCount());
    // A new colour goes at the end, at index n, and its paste goes at n + 1.
    assertEquals(new Color(10, 20, 30), colors.getColor(n));
    assertEquals(n + 1, rows().size());

    chooseColor("Edit Color", new Color(200, 100, 50));
    assertEquals(new Color(200, 100, 50), colors.getColor(n));
    // Cancel leaves the colour as it was.
    chooseColor("Edit Color", null);
    assertEquals(new Color(200, 100, 50), colors.getColor(n));
    openMenu("Copy Color");
    openMenu("Paste Color");
    assertEquals(n + 2, colors.getCount());
    assertEquals(new Color(200, 100, 50), colors.getColor(n + 1));
    assertFalse(editEnabled("Delete"));
  }

  @Test
  void customViewCoordinateSystemIsNamedInTheReportWindow() throws Exception {
    assertEquals("View Coordinate System: Basic", reportLabel(1));
    click("Create Custom View");
    select(list(0), row("TILTED"));
    click("Set");
    assertEquals("View Coordinate System: 1 TILTED", reportLabel(1));
    // TILTED is index 0 here, while the report shows "1 TILTED".
    assertEquals(0, Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_VIEWCOORD));

    // the custom view: the Y-Z plane through 3 grids
    click("Create Custom View");
    select(list(0), 0);
    click("Set");
    // Finish stays disabled until three grids are picked.
    assertFalse(enabled("Finish"));
    enter("Select by Grid ID:", "1");
    enter("Select by Grid ID:", "2");
    enter("Select by Grid ID:", "4");
    click("Finish");
    assertEquals("View Coordinate System: Custom (3 Grids)", reportLabel(1));
    // Grids 1, 2 and 4 define the custom view.
    assertEquals(-2, Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_VIEWCOORD));

    click("Create Custom View");
    select(list(0), row("Basic"));
    click("Set");
    assertEquals("View Coordinate System: Basic", reportLabel(1));
  }

  static boolean rowEnabled(String label) throws Exception {
    return Gui.onEdt(() -> rowButtons(label).get(0).isEnabled());
  }

  static int[] displayValues() throws Exception {
    return Gui.onEdt(() -> display.getPreferenceState(true).values);
  }

  @Test
  void displayTogglesSwitchTheCanvasFlags() throws Exception {
    choose("Free Grids:", "Hide");
    choose("Depth Cue:", "On");
    choose("Coordinate Triad:", "Hide");
    // Triad Labels is enabled only while the triad is shown, and Ruler Grid only while the ruler
    // is on.
    assertFalse(rowEnabled("Triad Labels:"));
    choose("Coordinate Triad:", "Show");
    assertTrue(rowEnabled("Triad Labels:"));
    choose("Triad Labels:", "On");
    assertFalse(rowEnabled("Ruler Grid:"));
    choose("Ruler:", "On");
    assertTrue(rowEnabled("Ruler Grid:"));
    choose("Ruler Grid:", "On");
    int[] v = displayValues();
    // After these choices, values 0 to 3 read {1, 1, 0, 1} and value 7 reads 7.
    assertArrayEquals(new int[] {1, 1, 0, 1}, java.util.Arrays.copyOf(v, 4));
    assertEquals(7, v[7]);

    choose("Free Grids:", "Show");
    choose("Depth Cue:", "Off");
    choose("Ruler:", "Off");
    choose("Triad Labels:", "Off");
    assertArrayEquals(new int[] {0, 1, 1, 0}, java.util.Arrays.copyOf(displayValues(), 4));
  }

  @Test
  void cutawayClipsAlongTheChosenAxisAtTheSliderPosition() throws Exception {
    // Combo 1 and slider 0 among the showing ones are the cut axis and its position.
    JComboBox<?> cut = showing(JComboBox.class).get(1);
    JSlider slider = showing(JSlider.class).get(0);
    // The slider is disabled while the cut is None.
    assertFalse(slider.isEnabled());
    Gui.onEdt(() -> cut.setSelectedItem("+Y"));
    assertEquals(-2, Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_CLIPPLANE));
    assertTrue(slider.isEnabled());
    Gui.onEdt(() -> slider.setValue(150));
    // Slider value 150 is stored as a clip fraction of 0.75.
    assertEquals(0.75f, Model.getScalarAccessor().getFloatScalar(ScalarAccessor.DSS_CLIPFRAC));
    Gui.onEdt(() -> cut.setSelectedItem("-Z"));
    assertEquals(3, Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_CLIPPLANE));
    Gui.onEdt(() -> cut.setSelectedItem("None"));
    assertEquals(0, Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_CLIPPLANE));
    assertFalse(slider.isEnabled());
    // Sets the slider back to 100 for later tests; this works even while it is disabled.
    Gui.onEdt(() -> slider.setValue(100));
  }

  @Test
  void groupDisplayStyleButtonsApplyToAllOrActiveGroups() throws Exception {
    click("Hidden Line Wireframe");
    click("Active Groups");
    click("Shaded with Feature Lines");
    click("Shrink Elements");
    click("Translucent");
    int[] v = displayValues();
    assertEquals(7, v[4]);
    assertEquals(1, v[5]);
    assertEquals(1, v[6]);
    String s = session();
    // All Groups is recorded as -1 and Active Groups as 0.
    assertTrue(s.contains("evneria.ds05.ViewPanel.setViewStyle(-1,evneria.ds10.Model.STYLE_HIDDENWIRE)"), s);
    assertTrue(s.contains("evneria.ds05.ViewPanel.setViewStyle(0,evneria.ds10.Model.STYLE_FEATURE_SHADE)"));
    assertTrue(s.contains("evneria.ds05.ViewPanel.setEShrink(0,true)"));
    assertTrue(s.contains("evneria.ds05.ViewPanel.setTranslucent(0,true)"));

    click("All Groups");
    click("Wireframe");
    click("Normal Size Elements");
    click("Opaque");
    v = displayValues();
    // Values 4 to 6 return to 0 once every style is set back for all groups.
    assertArrayEquals(new int[] {0, 0, 0}, java.util.Arrays.copyOfRange(v, 4, 7));
    assertTrue(session().contains("evneria.ds05.ViewPanel.setTranslucent(-1,false)"));
  }

  // -- rules and error paths -------------------------------------------------------------------

  @Test
  void identifyReportsUnknownIdsAndArcsWithoutCentre() throws Exception {
    click("Identify Grids");
    click("Clear");
    enter("Select by Grid ID:", "99");
    assertTrue(report().contains("Grid ID 99 was not found."));
    // An unknown ID adds no label.
    assertEquals(0, Model.getLabelCount());
    enter("Select by Grid ID:", "1");
    // Distance needs two grids, Angle three, and Arc Center three as well, counting repeats.
    assertFalse(enabled("Calculate Distance"));
    enter("Select by Grid ID:", "2");
    assertTrue(enabled("Calculate Distance"));
    assertFalse(enabled("Calculate Angle"));
    enter("Select by Grid ID:", "1");
    assertTrue(enabled("Calculate Arc Center"));
    click("Calculate Arc Center");
    // With grid 1 repeated, 1-2-1 has no centre, and each coordinate is reported as infinity.
    assertTrue(report().contains("Arc 1-2-1 Center = {infinity, infinity, infinity}"));
    click("Up");

    click("Identify Elements");
    enter("Select by Element ID:", "9");
    assertTrue(report().contains("Element ID 9 was not found."));
  }

  @Test
  void editsNeedASelectionAndAFixedAssemblyNeedsGroups() throws Exception {
    click("Group Attributes");
    Gui.onEdt(() -> Model.modifyGroupSelection(0, 0));
    // Refreshes the tab after the model change made on the EDT, so the Edit menu items match it.
    Gui.onEdt(() -> display.willShow());
    assertTrue(editEnabled("New Group"));
    assertFalse(editEnabled("Edit"));
    assertFalse(editEnabled("Copy"));
    assertFalse(editEnabled("Delete"));
    click("Up");

    click("Manage Assemblies");
    openMenu("New Assembly");
    click("Next >");
    Gui.onEdt(() -> Model.modifyGroupSelection(0, 0));
    click("Deselect All");
    // Finish stays disabled until the fixed assembly has at least one group.
    assertFalse(enabled("Finish"));
    click("Cancel");
  }
}
