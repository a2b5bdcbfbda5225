package evneria;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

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
import evneria.ds21.Coord;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.Grid;
import evneria.ds21.Group;
import evneria.ds21.GroupSet;
import evneria.ds21.Material;
import evneria.ds21.PropertyData;

public class DisplayTabTest {

  static ViewPanel display;

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start("-record");
    Gui.onEdt(() -> model());
    ViewportTest.attach();
    display = Gui.onEdt(() -> {
      JTabbedPane tabs = Gui.all(MainWindow.getMainWindow(), JTabbedPane.class).get(0);
      tabs.setSelectedIndex(Gui.tabTitles(tabs).indexOf("Display"));
      return (ViewPanel) tabs.getSelectedComponent();
    });
  }

  /**
   * A small model: a material, the shell groups PLATE and RIB, four grids of a unit square
   * and a coordinate system; element 1 is a QUAD4 of PLATE, element 2 a TRIA3 of RIB.
   */
  static void model() {
    Model.getMaterialAccessor().addItem(new Material(Material.MCLASS_1, "STEEL"), "");
    for (String name : new String[] {"PLATE", "RIB"}) {
      Group g = new Group();
      g.pclass = Group.PCLASS_SHELL;
      g.name2 = name;
      Model.getGroupAccessor().addItem(g, "");
      PropertyData pd = new PropertyData();
      pd.rval[1] = 1.0f;
      Model.getGroupAccessor().setPropertyData(Model.getGroupAccessor().getCount() - 1, pd);
    }
    for (int i = 0; i < 4; i++) {
      Grid g = new Grid();
      g.x = i == 1 || i == 2 ? 1 : 0;
      g.y = i / 2;
      Model.getGridAccessor().addItem(g);
    }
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
    Model.getCoordAccessor().addItem(cs, "");
  }

  @BeforeEach
  void mainPage() throws Exception {
    Gui.onEdt(() -> display.cancelAllTrails());
    AbstractButton up = button("Up");
    if (up != null) {
      Gui.onEdt(() -> up.doClick());
    }
  }

  // -- the Display tab as a user works it ----------------------------------------------------

  static AbstractButton button(String text) throws Exception {
    return Gui.onEdt(() -> {
      for (AbstractButton b : Gui.all(display, AbstractButton.class)) {
        if (b.isShowing() && text.equals(b.getText())) {
          return b;
        }
      }
      return null;
    });
  }

  static void click(String text) throws Exception {
    click(button(text), text);
  }

  static void click(AbstractButton b) throws Exception {
    click(b, b.getToolTipText());
  }

  static void click(AbstractButton b, String text) throws Exception {
    assertNotNull(b, text);
    assertTrue(Gui.onEdt(() -> b.isEnabled()), text);
    Gui.onEdt(() -> b.doClick());
  }

  static boolean enabled(String text) throws Exception {
    AbstractButton b = button(text);
    return Gui.onEdt(() -> b.isEnabled());
  }

  /** The showing components of the type on the Display tab. */
  static <T extends Component> List<T> showing(Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (T c : Gui.all(display, type)) {
      if (c.isShowing()) {
        found.add(c);
      }
    }
    return found;
  }

  /** Types the text into the showing text field after the label and presses Enter. */
  static void type(String label, String text) throws Exception {
    JTextField f = field(label);
    Gui.onEdt(() -> {
      f.setText(text);
      f.postActionEvent();
    });
  }

  /** The showing text field that follows the label in its panel. */
  static JTextField field(String label) throws Exception {
    return Gui.onEdt(() -> {
      for (JLabel l : Gui.all(display, JLabel.class)) {
        if (l.isShowing() && label.equals(l.getText())) {
          // the field follows the label, or the panel holding the label
          for (Component c = l; c.getParent() != null; c = c.getParent()) {
            Container p = c.getParent();
            for (int i = p.getComponentZOrder(c) + 1; i < p.getComponentCount(); i++) {
              List<JTextField> fs = Gui.all((Container) p.getComponent(i), JTextField.class);
              if (!fs.isEmpty()) {
                return fs.get(0);
              }
            }
          }
        }
      }
      return null;
    });
  }

  /** The buttons that follow the label, or the panel holding the label. */
  static List<AbstractButton> rowButtons(String label) {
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
    throw new AssertionError(label);
  }

  /** Clicks the radio button with that text in the row of the label. */
  static void choose(String label, String text) throws Exception {
    Gui.onEdt(() -> rowButtons(label).stream().filter(b -> text.equals(b.getText())).findFirst().get().doClick());
  }

  /** Opens the Edit menu and clicks its item with that text. */
  static void edit(String text) throws Exception {
    JMenu menu = Gui.onEdt(() -> MainWindow.getMainWindow().getJMenuBar().getMenu(1));
    Gui.onEdt(() -> menu.setPopupMenuVisible(true));
    JMenuItem mi = Gui.onEdt(() -> Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "Edit", text));
    assertNotNull(mi, text);
    assertTrue(mi.isEnabled(), text);
    Gui.onEdt(() -> mi.doClick());
    Gui.onEdt(() -> menu.setPopupMenuVisible(false));
  }

  /** The Edit menu item with that text, clicked with Shift held. */
  static void shiftEdit(String text) throws Exception {
    JMenuItem mi = Gui.onEdt(() -> Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "Edit", text));
    Gui.onEdt(() -> {
      for (ActionListener l : mi.getActionListeners()) {
        l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, text, InputEvent.SHIFT_MASK));
      }
    });
  }

  static boolean editEnabled(String text) throws Exception {
    return Gui.onEdt(() -> {
      for (Component c : MainWindow.getMainWindow().getJMenuBar().getMenu(1).getMenuComponents()) {
        if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
          return c.isEnabled();
        }
      }
      throw new AssertionError(text);
    });
  }

  /** The texts the showing list (the n-th one) renders for its rows. */
  static List<String> rows(int n) throws Exception {
    return Gui.onEdt(() -> {
      @SuppressWarnings("unchecked")
      JList<Object> list = showing(JList.class).get(n);
      ListModel<Object> m = list.getModel();
      List<String> texts = new ArrayList<String>();
      for (int i = 0; i < m.getSize(); i++) {
        Component c = list.getCellRenderer().getListCellRendererComponent(list, m.getElementAt(i), i, false, false);
        texts.add(text(c));
      }
      return texts;
    });
  }

  /** The texts of the labels of a rendered list cell, joined by blanks. */
  static String text(Component c) {
    if (c instanceof JLabel) {
      return ((JLabel) c).getText();
    }
    StringBuffer sb = new StringBuffer();
    for (JLabel l : Gui.all((Container) c, JLabel.class)) {
      if (l.getText() != null && l.getText().length() > 0) {
        sb.append(sb.length() > 0 ? " " : "").append(l.getText());
      }
    }
    return sb.toString();
  }

  static void select(int list, int... rows) throws Exception {
    Gui.onEdt(() -> {
      JList<?> l = showing(JList.class).get(list);
      l.setSelectedIndices(rows);
    });
  }

  static String report() throws Exception {
    Frame report = Gui.frame("Design Studio Report");
    Gui.settle();
    return Gui.onEdt(() -> Gui.all(report, JTextArea.class).get(0).getText());
  }

  static String viewCoordLabel() throws Exception {
    Frame report = Gui.frame("Design Studio Report");
    return Gui.onEdt(() -> Gui.all(report, JLabel.class).get(1).getText());
  }

  static String session() throws Exception {
    return new String(Files.readAllBytes(new File(System.getProperty("user.home"), "dsg_session.lua").toPath()));
  }

  static GroupAccessor groups() {
    return Model.getGroupAccessor();
  }

  /** The states of PLATE and RIB: 1 shown, 2 hidden. */
  static int[] states() {
    return new int[] {groups().getState(0), groups().getState(1)};
  }

  // -- D1.1 to D1.12 ---------------------------------------------------------------------------

  @Test
  void identifyGridsLabelsThemAndMeasuresDistanceAngleAndArcCentre() throws Exception {
    click("Identify Grids");
    click("Clear");
    assertFalse(enabled("Calculate Distance"));
    type("Select by Grid ID:", "2");
    type("Select by Grid ID:", "3");
    type("Select by Grid ID:", "4");
    assertEquals(3, Model.getLabelCount());
    click("Calculate Distance");
    click("Calculate Angle");
    click("Calculate Arc Center");
    String r = report();
    assertTrue(r.contains("Grid ID 3 X=1.0 Y=1.0 Z=0.0 (Element count: "), r);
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
    type("Select by Element ID:", "1");
    String r = report();
    assertTrue(r.contains("QUAD4 1 in group"), r);
    assertTrue(r.contains("G1=1 G2=2 G3=3 G4=4"), r);
    assertEquals(5, Model.getLabelCount());
    click("Clear");
    assertEquals(0, Model.getLabelCount());
  }

  @Test
  void showHideGroupsFromTheButtonsTheListAndTheFindField() throws Exception {
    click("Show/Hide Groups");
    assertEquals("Choose groups from the viewport or from the list", ViewportTest.prompt());
    click("Hide All");
    assertArrayEquals(new int[] {2, 2}, states());
    click("Invert All");
    assertArrayEquals(new int[] {1, 1}, states());

    // unpicking a group in the list hides it; the viewport menu's Undo shows it again
    int rib = rows(0).indexOf(rows(0).stream().filter(r -> r.endsWith("RIB")).findFirst().get());
    Gui.onEdt(() -> showing(JList.class).get(0).removeSelectionInterval(rib, rib));
    assertArrayEquals(new int[] {1, 2}, states());
    ViewportTest.choose(ViewportTest.popup(), null, "Undo");
    assertArrayEquals(new int[] {1, 1}, states());

    type("Find:", "RIB");
    click("Hide Listed");
    assertArrayEquals(new int[] {1, 2}, states());
    click("Hide Unlisted");
    assertArrayEquals(new int[] {2, 2}, states());
    click("Show Listed");
    assertArrayEquals(new int[] {2, 1}, states());
    type("Find:", "");
    click("Show All");
    assertArrayEquals(new int[] {1, 1}, states());
  }

  @Test
  void showHideElementsMasksTheSelection() throws Exception {
    click("Show/Hide Elements");
    assertFalse(enabled("Hide Selected"));
    assertFalse(enabled("View Only Selected"));
    type("Select by Element  ID:", "2");
    assertEquals(1, Model.getElemSelectCount());
    click("View Only Selected");
    click("Hide Selected");
    click("All On");
    String s = session();
    assertTrue(s.contains("evneria.ds10.Model.getElementAccessor().hideUnselected()"), s);
    assertTrue(s.contains("evneria.ds10.Model.getElementAccessor().hideSelected()"));
    assertTrue(s.contains("evneria.ds10.Model.getElementAccessor().showAll()"));
    click("Select None");
    assertFalse(enabled("Hide Selected"));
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
    edit("New Group");
    type("Name:", "SKIN");
    select(0, 3);
    click("Finish");
    assertEquals(List.of("PLATE", "RIB", "SKIN"), groupNames());
    assertEquals(2, groups().getGroup(2).c);
    assertTrue(rows(0).get(2).endsWith("SKIN"), rows(0).toString());

    select(0, 2);
    edit("Edit Group");
    type("Name:", "OUTER SKIN");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN"), groupNames());
    edit("Copy Group");
    edit("Paste Group");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN", "OUTER SKIN"), groupNames());
    select(0, 3);
    edit("Delete Group");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN"), groupNames());
    edit("Undo Delete Group");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN", "OUTER SKIN"), groupNames());
    edit("Redo Delete Group");
    assertEquals(List.of("PLATE", "RIB", "OUTER SKIN"), groupNames());

    // Shift-Edit: Change Property IDs of the selected groups
    select(0, 0, 1);
    shiftEdit("Edit Group");
    type("Starting ID", "100");
    click("Finish");
    assertEquals(100, groups().getGroup(0).userID);
    assertEquals(101, groups().getGroup(1).userID);
  }

  /** The row of the showing list (the n-th one) whose rendered text contains the text. */
  static int row(int n, String end) throws Exception {
    List<String> rows = rows(n);
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i).contains(end)) {
        return i;
      }
    }
    throw new AssertionError(end + " not in " + rows);
  }

  /** The rows of the assembly list after the built-in ones and the first ones. */
  static List<String> assemblies(int first) throws Exception {
    List<String> rows = rows(0);
    assertEquals("All Built-in", rows.get(0));
    return rows.subList(GroupSetAccessor.NUM_PERMANENT_GROUPSETS + first, rows.size());
  }

  @Test
  void assembliesFixedOrSmartAreListedShownEditedCopiedAndDeleted() throws Exception {
    click("Manage Assemblies");
    int first = assemblies(0).size();
    int builtIn = GroupSetAccessor.NUM_PERMANENT_GROUPSETS + first;
    edit("New Assembly");
    type("Name:", "Ribs");
    click("Next >");
    select(0, row(0, "RIB"));
    click("Finish");
    assertEquals(List.of("Ribs Fixed"), assemblies(first));
    select(0, builtIn);
    click("Show Only");
    assertArrayEquals(new int[] {2, 1}, states());

    // a smart assembly: groups whose name starts with "PL"
    edit("New Assembly");
    type("Name:", "Plates");
    click("Smart Assembly");
    click("Next >");
    condition(1, 3, "PL");
    click("Finish");
    assertEquals(List.of("Ribs Fixed", "Plates Smart"), assemblies(first));
    select(0, builtIn + 1);
    click("Show Only");
    assertArrayEquals(new int[] {1, 2}, states());

    // edited to "any condition": the name starts with "PL" or ends with "B"
    edit("Edit Assembly");
    assertEquals("Plates", field("Name:").getText());
    click("Next >");
    Gui.onEdt(() -> showing(JComboBox.class).stream()
        .filter(c -> c.getItemCount() == 2 && "all conditions".equals(c.getItemAt(0))).findFirst().get()
        .setSelectedIndex(1));
    click(Gui.onEdt(() -> Gui.all(display, AbstractButton.class).stream()
        .filter(b -> b.isShowing() && "Add a new condition".equals(b.getToolTipText())).findFirst().get()));
    condition(1, 4, "B");
    click("Finish");
    select(0, builtIn + 1);
    click("Show Only");
    assertArrayEquals(new int[] {1, 1}, states());

    edit("Copy Assembly");
    edit("Paste Assembly");
    assertEquals(List.of("Ribs Fixed", "Plates Smart", "Plates Smart"), assemblies(first));
    select(0, builtIn + 2);
    edit("Delete Assembly");
    assertEquals(List.of("Ribs Fixed", "Plates Smart"), assemblies(first));
    edit("Undo Delete Assembly");
    assertEquals(3, assemblies(first).size());
    edit("Redo Delete Assembly");
    assertEquals(2, assemblies(first).size());

    // the built-in ones are shown but not edited
    select(0, 0);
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
    EditList list = Gui.onEdt(() -> showing(EditList.class).get(0));
    int y = Gui.onEdt(() -> list.getHeight() - 10);
    Gui.onEdt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 12, y, 1, false, MouseEvent.BUTTON1)));
    Gui.settle();
    Gui.onEdt(() -> {
      List<JComboBox> combos = Gui.all(list, JComboBox.class);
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
        if (name.equals(item instanceof GroupSet ? ((GroupSet) item).name : item)) {
          combo.setSelectedIndex(i);
          assertEquals("Choose Assembly...", combo.getSelectedItem());
          return;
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
      Model.setGroupSetFromSelection(index, -1);
      Model.modifyGroupSelection(0, 0);
      Model.modifyGroupSelection(3, 0);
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
    Thread answer = Gui.answer("Color Chooser", d -> {
      if (color == null) {
        Gui.click(d, "Cancel");
      } else {
        Gui.all(d, JColorChooser.class).get(0).setColor(color);
        Gui.click(d, "OK");
      }
    });
    edit(item);
    answer.join();
  }

  @Test
  void colorPaletteGetsNewEditedAndPastedColors() throws Exception {
    ColorAccessor colors = Model.getColorAccessor();
    click("Manage Color Palette");
    int n = colors.getCount();
    assertEquals(n, rows(0).size());
    chooseColor("New Color", new Color(10, 20, 30));
    assertEquals(n + 1, colors.getCount());
    assertEquals(new Color(10, 20, 30), colors.getColor(n));
    assertEquals(n + 1, rows(0).size());

    chooseColor("Edit Color", new Color(200, 100, 50));
    assertEquals(new Color(200, 100, 50), colors.getColor(n));
    chooseColor("Edit Color", null);
    assertEquals(new Color(200, 100, 50), colors.getColor(n));
    edit("Copy Color");
    edit("Paste Color");
    assertEquals(n + 2, colors.getCount());
    assertEquals(new Color(200, 100, 50), colors.getColor(n + 1));
    assertFalse(editEnabled("Delete"));
  }

  @Test
  void customViewCoordinateSystemIsNamedInTheReportWindow() throws Exception {
    assertEquals("View Coordinate System: Basic", viewCoordLabel());
    click("Create Custom View");
    select(0, row(0, "TILTED"));
    click("Set");
    assertEquals("View Coordinate System: 1 TILTED", viewCoordLabel());
    assertEquals(0, Model.getScalarAccessor().getIntScalar(35));

    // the custom view: the Y-Z plane through 3 grids
    click("Create Custom View");
    select(0, 0);
    click("Set");
    assertFalse(enabled("Finish"));
    type("Select by Grid ID:", "1");
    type("Select by Grid ID:", "2");
    type("Select by Grid ID:", "4");
    click("Finish");
    assertEquals("View Coordinate System: Custom (3 Grids)", viewCoordLabel());
    assertEquals(-2, Model.getScalarAccessor().getIntScalar(35));

    click("Create Custom View");
    select(0, row(0, "Basic"));
    click("Set");
    assertEquals("View Coordinate System: Basic", viewCoordLabel());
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
    assertFalse(rowEnabled("Triad Labels:"));
    choose("Coordinate Triad:", "Show");
    assertTrue(rowEnabled("Triad Labels:"));
    choose("Triad Labels:", "On");
    assertFalse(rowEnabled("Ruler Grid:"));
    choose("Ruler:", "On");
    assertTrue(rowEnabled("Ruler Grid:"));
    choose("Ruler Grid:", "On");
    int[] v = displayValues();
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
    JComboBox<?> cut = Gui.onEdt(() -> showing(JComboBox.class).get(1));
    JSlider slider = Gui.onEdt(() -> showing(JSlider.class).get(0));
    assertFalse(slider.isEnabled());
    Gui.onEdt(() -> cut.setSelectedItem("+Y"));
    assertEquals(-2, Model.getScalarAccessor().getIntScalar(47));
    assertTrue(slider.isEnabled());
    Gui.onEdt(() -> slider.setValue(150));
    assertEquals(0.75f, Model.getScalarAccessor().getFloatScalar(52));
    Gui.onEdt(() -> cut.setSelectedItem("-Z"));
    assertEquals(3, Model.getScalarAccessor().getIntScalar(47));
    Gui.onEdt(() -> cut.setSelectedItem("None"));
    assertEquals(0, Model.getScalarAccessor().getIntScalar(47));
    assertFalse(slider.isEnabled());
    Gui.onEdt(() -> slider.setValue(100));
  }

  static void style(String tip) throws Exception {
    click(Gui.onEdt(() -> Gui.all(display, AbstractButton.class).stream()
        .filter(b -> tip.equals(b.getToolTipText())).findFirst().get()));
  }

  @Test
  void groupDisplayStyleButtonsApplyToAllOrActiveGroups() throws Exception {
    style("Hidden Line Wireframe");
    click("Active Groups");
    style("Shaded with Feature Lines");
    style("Shrink Elements");
    style("Translucent");
    int[] v = displayValues();
    assertEquals(7, v[4]);
    assertEquals(1, v[5]);
    assertEquals(1, v[6]);
    String s = session();
    assertTrue(s.contains("evneria.ds05.ViewPanel.setViewStyle(-1,evneria.ds10.Model.STYLE_HIDDENWIRE)"), s);
    assertTrue(s.contains("evneria.ds05.ViewPanel.setViewStyle(0,evneria.ds10.Model.STYLE_FEATURE_SHADE)"));
    assertTrue(s.contains("evneria.ds05.ViewPanel.setEShrink(0,true)"));
    assertTrue(s.contains("evneria.ds05.ViewPanel.setTranslucent(0,true)"));

    click("All Groups");
    style("Wireframe");
    style("Normal Size Elements");
    style("Opaque");
    v = displayValues();
    assertArrayEquals(new int[] {0, 0, 0}, java.util.Arrays.copyOfRange(v, 4, 7));
    assertTrue(session().contains("evneria.ds05.ViewPanel.setTranslucent(-1,false)"));
  }

  // -- rules and error paths -------------------------------------------------------------------

  @Test
  void identifyReportsUnknownIdsAndArcsWithoutCentre() throws Exception {
    click("Identify Grids");
    click("Clear");
    type("Select by Grid ID:", "99");
    assertTrue(report().contains("Grid ID 99 was not found."));
    assertEquals(0, Model.getLabelCount());
    type("Select by Grid ID:", "1");
    assertFalse(enabled("Calculate Distance"));
    type("Select by Grid ID:", "2");
    assertTrue(enabled("Calculate Distance"));
    assertFalse(enabled("Calculate Angle"));
    type("Select by Grid ID:", "1");
    assertTrue(enabled("Calculate Arc Center"));
    click("Calculate Arc Center");
    assertTrue(report().contains("Arc 1-2-1 Center = {infinity, infinity, infinity}"));
    click("Up");

    click("Identify Elements");
    type("Select by Element ID:", "9");
    assertTrue(report().contains("Element ID 9 was not found."));
  }

  @Test
  void editsNeedASelectionAndAFixedAssemblyNeedsGroups() throws Exception {
    click("Group Attributes");
    Gui.onEdt(() -> Model.modifyGroupSelection(0, 0));
    Gui.onEdt(() -> display.willShow());
    assertTrue(editEnabled("New Group"));
    assertFalse(editEnabled("Edit"));
    assertFalse(editEnabled("Copy"));
    assertFalse(editEnabled("Delete"));
    click("Up");

    click("Manage Assemblies");
    edit("New Assembly");
    click("Next >");
    Gui.onEdt(() -> Model.modifyGroupSelection(0, 0));
    click("Deselect All");
    assertFalse(enabled("Finish"));
    click("Cancel");
  }
}
