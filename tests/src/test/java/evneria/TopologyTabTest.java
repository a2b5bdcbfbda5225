package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds00.MainWindow;
import evneria.ds04.EmptyListItem;
import evneria.ds04.GenericDatum;
import evneria.ds05.CategoryPanel;
import evneria.ds10.Model;
import evneria.ds21.Grid;
import evneria.ds21.Group;
import evneria.ds21.Loadcase;
import evneria.ds21.Material;
import evneria.ds21.PropertyData;
import evneria.ds40.TSynthResp;
import evneria.ds40.Tcons;
import evneria.ds40.TopologyVar;
import evneria.ds40.TpropData;
import evneria.ds50.Dtable;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class TopologyTabTest {

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    Gui.onEdt(() -> model());
  }

  /**
   * A small model: a material, two shell groups, grids 1-4 at the corners
   * of a unit square, a static and a frequency loadcase.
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
      g.x = i % 2;
      g.y = i / 2;
      Model.getGridAccessor().addItem(g);
    }
    Model.getLoadcaseAccessor().addItem(new Loadcase(Loadcase.LCLASS_STATIC, "LOAD"), "");
    Model.getLoadcaseAccessor().addItem(new Loadcase(Loadcase.LCLASS_FREQ, "MODES"), "");
  }

  // -- the GUI as a user works it ------------------------------------------------------------

  /** Chooses the tab and its category; returns the category panel. */
  static CategoryPanel show(String tab, String category) throws Exception {
    return Gui.onEdt(() -> {
      MainWindow mw = MainWindow.getMainWindow();
      JTabbedPane tabs = Gui.all(mw, JTabbedPane.class).get(0);
      tabs.setSelectedIndex(Gui.tabTitles(tabs).indexOf(tab));
      CategoryPanel cp = (CategoryPanel) tabs.getSelectedComponent();
      cp.setSelectedCategory(category);
      return cp;
    });
  }

  /** The showing component of the type in the main window, the first one found. */
  static <T extends Component> T showing(Class<T> type) throws Exception {
    return Gui.onEdt(() -> {
      for (T c : Gui.all(MainWindow.getMainWindow(), type)) {
        if (c.isShowing()) {
          return c;
        }
      }
      return null;
    });
  }

  static AbstractButton button(String text) throws Exception {
    return Gui.onEdt(() -> {
      for (AbstractButton b : Gui.all(MainWindow.getMainWindow(), AbstractButton.class)) {
        if (b.isShowing() && text.equals(b.getText())) {
          return b;
        }
      }
      return null;
    });
  }

  static void click(String text) throws Exception {
    AbstractButton b = button(text);
    assertTrue(b != null, text);
    assertTrue(Gui.onEdt(() -> b.isEnabled()), text + " is disabled");
    Gui.onEdt(() -> b.doClick());
  }

  static boolean enabled(String text) throws Exception {
    AbstractButton b = button(text);
    return Gui.onEdt(() -> b.isEnabled());
  }

  /** Texts of the showing labels. */
  static List<String> labels() throws Exception {
    return Gui.onEdt(() -> {
      List<String> texts = new java.util.ArrayList<String>();
      for (JLabel l : Gui.all(MainWindow.getMainWindow(), JLabel.class)) {
        if (l.isShowing() && l.getText() != null) {
          texts.add(l.getText());
        }
      }
      return texts;
    });
  }


  /** Types the text into the field that follows the showing label (or check box) with that text. */
  static void type(String label, String text) throws Exception {
    Gui.onEdt(() -> field(label).setText(text));
  }

  /** Types the text into the field and presses Enter in it. */
  static void enter(String label, String text) throws Exception {
    Gui.onEdt(() -> {
      JTextField f = (JTextField) field(label);
      f.setText(text);
      f.postActionEvent();
    });
  }

  private static JTextComponent field(String label) {
    for (Component c : Gui.all(MainWindow.getMainWindow(), Component.class)) {
      String t = c instanceof JLabel ? ((JLabel) c).getText()
          : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
      if (!c.isShowing() || !label.equals(t)) {
        continue;
      }
      for (Component at = c; at.getParent() != null; at = at.getParent()) {
        Container p = at.getParent();
        int i = java.util.Arrays.asList(p.getComponents()).indexOf(at);
        if (i + 1 < p.getComponentCount() && p.getComponent(i + 1) instanceof JTextComponent) {
          return (JTextComponent) p.getComponent(i + 1);
        }
      }
    }
    throw new AssertionError("no field " + label);
  }

  /** The Edit menu item whose text starts with the words, clicked; fails when it is disabled. */
  static void edit(String words) throws Exception {
    Gui.onEdt(() -> {
      JMenuItem mi = editItem(words);
      assertTrue(mi.isEnabled(), mi.getText());
      mi.doClick();
    });
  }

  static JMenuItem editItem(String words) {
    JMenuBar bar = MainWindow.getMainWindow().getJMenuBar();
    for (JMenuItem mi : Gui.all(bar.getMenu(1), JMenuItem.class)) {
      if (!(mi instanceof JMenu) && mi.getText() != null && mi.getText().startsWith(words)) {
        return mi;
      }
    }
    throw new AssertionError("no Edit item " + words);
  }

  /** Edit with Shift held: the category's alternative edit. */
  static void shiftEdit() throws Exception {
    Gui.onEdt(() -> {
      JMenuItem mi = editItem("Edit");
      ActionEvent e = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getText(),
          InputEvent.SHIFT_MASK);
      for (ActionListener l : mi.getActionListeners()) {
        l.actionPerformed(e);
      }
    });
  }

  /** The names in a list, without its "Use Menu ..." line. */
  static List<String> rows(JList list) throws Exception {
    return Gui.onEdt(() -> {
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        Object o = list.getModel().getElementAt(i);
        if (o instanceof GenericDatum) {
          names.add(((GenericDatum) o).name);
        } else if (!(o instanceof EmptyListItem)) {
          names.add(String.valueOf(o));
        }
      }
      return names;
    });
  }

  static Object item(JList list, int row) throws Exception {
    return Gui.onEdt(() -> list.getModel().getElementAt(row));
  }

  static void select(JList list, int... rows) throws Exception {
    Gui.onEdt(() -> list.setSelectedIndices(rows));
  }

  /**
   * Copies the first item of the category's list, pastes it, deletes the
   * copy, and undoes and redoes the delete, all through the Edit menu.
   */
  static void copyPasteDeleteUndo(JList list) throws Exception {
    int n = rows(list).size();
    select(list, 0);
    edit("Copy");
    edit("Paste");
    assertEquals(n + 1, rows(list).size());
    select(list, n);
    edit("Delete");
    assertEquals(n, rows(list).size());
    edit("Undo");
    assertEquals(n + 1, rows(list).size());
    edit("Redo");
    assertEquals(n, rows(list).size());
  }


  /** The list of the category's main panel (the first showing list). */
  static JList list() throws Exception {
    return showing(JList.class);
  }

  static boolean designed(JList groups, int row) throws Exception {
    return Gui.onEdt(() -> ((Group) groups.getModel().getElementAt(row)).topology);
  }

  /** Clicks the showing button that has the tool tip (an icon button). */
  static void clickTip(String tip) throws Exception {
    Gui.onEdt(() -> {
      for (AbstractButton b : Gui.all(MainWindow.getMainWindow(), AbstractButton.class)) {
        if (b.isShowing() && tip.equals(b.getToolTipText())) {
          b.doClick();
          return;
        }
      }
      throw new AssertionError("no button " + tip);
    });
  }

  static JTextArea textArea() throws Exception {
    return showing(JTextArea.class);
  }

  /** Picks the first item of the showing combo box next to the label. */
  static void pickFirst(String label) throws Exception {
    pick(label, 0);
  }

  /** Picks the item at the index of the showing combo box next to the label. */
  static void pick(String label, int index) throws Exception {
    Gui.onEdt(() -> combo(label).setSelectedIndex(index));
  }

  /** Picks the item with the text in the showing combo box next to the label. */
  static void pick(String label, String item) throws Exception {
    Gui.onEdt(() -> {
      JComboBox cb = combo(label);
      for (int i = 0; i < cb.getItemCount(); i++) {
        if (item.equals(String.valueOf(cb.getItemAt(i)))) {
          cb.setSelectedIndex(i);
          return;
        }
      }
      throw new AssertionError("no item " + item);
    });
  }

  private static JComboBox combo(String label) {
    for (JLabel l : Gui.all(MainWindow.getMainWindow(), JLabel.class)) {
      if (!l.isShowing() || !label.equals(l.getText())) {
        continue;
      }
      for (Component at = l; at.getParent() != null; at = at.getParent()) {
        JComboBox cb = comboAfter(at);
        if (cb != null) {
          return cb;
        }
      }
    }
    throw new AssertionError("no combo box " + label);
  }

  /**
   * The combo box that follows the component in its row: the next one
   * beside it, or the one at its place in the next column panel.
   */
  private static JComboBox comboAfter(Component at) {
    Container p = at.getParent();
    int i = java.util.Arrays.asList(p.getComponents()).indexOf(at);
    if (i + 1 < p.getComponentCount() && p.getComponent(i + 1) instanceof JComboBox) {
      return (JComboBox) p.getComponent(i + 1);
    }
    Container pp = p.getParent();
    int j = pp == null ? -1 : java.util.Arrays.asList(pp.getComponents()).indexOf(p);
    if (j > -1 && j + 1 < pp.getComponentCount() && pp.getComponent(j + 1) instanceof Container) {
      Container column = (Container) pp.getComponent(j + 1);
      if (i < column.getComponentCount() && column.getComponent(i) instanceof JComboBox) {
        return (JComboBox) column.getComponent(i);
      }
    }
    return null;
  }

  static void newStrainEnergyObjective() throws Exception {
    edit("New Topology Objective");
    click("Strain Energy");
    click("Next >");
    select(list(), 0);
    click("Finish");
  }

  @Test
  @Order(1)
  void quickSetupMakesRegionsObjectiveAndConstraint() throws Exception {
    show("Topology", "Quick Setup");
    click("Quick Topology Setup");
    click("Select");
    click("Next >");
    click("Next >");
    select(list(), 0);
    click("Finish");
    List<String> texts = labels();
    assertTrue(texts.contains("2 Topology Regions Defined"), texts.toString());
    assertTrue(texts.contains("1 Objective Defined"), texts.toString());
    assertTrue(texts.contains("1 Constraint Defined"), texts.toString());

    click("Delete All Topology Data");
    assertTrue(labels().contains("0 Topology Regions Defined"));
    edit("Undo");
    assertTrue(labels().contains("1 Objective Defined"));
    edit("Redo");
    assertTrue(labels().contains("0 Objectives Defined"));
    assertTrue(enabled("Quick Topology Setup"));
  }

  @Test
  @Order(2)
  void designRegionIsAddedEditedAndDeleted() throws Exception {
    show("Topology", "Design Regions");
    JList groups = list();
    select(groups, 1);
    edit("Edit Topology Design");
    type("Initial Mass Fraction:", "0.4");
    click("Finish");
    assertTrue(designed(groups, 1));
    TpropData tp = new TpropData();
    Model.getGroupAccessor().getTpropData(1, tp);
    assertEquals(0.4f, tp.init);

    select(groups, 1);
    edit("Edit Topology Design");
    type("Initial Mass Fraction:", "0.5");
    click("Finish");
    Model.getGroupAccessor().getTpropData(1, tp);
    assertEquals(0.5f, tp.init);

    select(groups, 1);
    edit("Delete Topology Design");
    assertFalse(designed(groups, 1));
    edit("Undo");
    assertTrue(designed(list(), 1));
    edit("Redo");
    assertFalse(designed(list(), 1));
  }

  @Test
  @Order(3)
  void objectiveIsMadeEditedCopiedAndMoved() throws Exception {
    show("Topology", "Objective");
    JList objectives = list();
    int n = rows(objectives).size();
    newStrainEnergyObjective();
    assertEquals(n + 1, rows(objectives).size());

    select(objectives, n);
    edit("Edit Topology Objective");
    type("Name:", "COMPLIANCE");
    click("Finish");
    assertEquals("COMPLIANCE", rows(objectives).get(n));
    copyPasteDeleteUndo(objectives);

    newStrainEnergyObjective();
    select(objectives, n + 1);
    click("Move Up");
    assertEquals("COMPLIANCE", rows(objectives).get(n + 1));
  }

  @Test
  @Order(4)
  void constraintsAreMadeAndEditedSeveralAtOnce() throws Exception {
    show("Topology", "Constraints");
    JList constraints = list();
    int n = rows(constraints).size();
    edit("New Topology Constraint");
    click("Mass Fraction:");
    type("Upper Bound:", "0.3");
    click("Finish");
    assertEquals(n + 1, rows(constraints).size());
    copyPasteDeleteUndo(constraints);
    edit("Paste");

    select(constraints, n, n + 1);
    edit("Edit Topology Constraint");
    type("Upper Bound", "0.25");
    click("Finish");
    assertEquals(0.25f, ((Tcons) item(constraints, n)).ub);
    assertEquals(0.25f, ((Tcons) item(constraints, n + 1)).ub);
  }


  @Test
  @Order(5)
  void extraVariablesAreMadeCopiedAndRenumbered() throws Exception {
    show("Topology", "Extra Variables");
    JList variables = list();
    int n = rows(variables).size();
    edit("New Topology Extra Var.");
    click("Independent Topology Variable (TVAR)");
    click("Next >");
    type("Upper bound:", "");
    assertFalse(enabled("Finish"));
    type("Upper bound:", "2.0");
    click("Finish");
    assertEquals(n + 1, rows(variables).size());
    copyPasteDeleteUndo(variables);

    select(variables, n);
    shiftEdit();
    type("Starting ID", "50");
    click("Finish");
    assertEquals(50, ((TopologyVar) item(variables, n)).userID);

    edit("New Topology Extra Var.");
    click("Constant Value (DTABLE)");
    type("Label:", "C1");
    type("Value:", "2.5");
    click("Finish");
    assertEquals("C1", rows(variables).get(n + 1));
    assertEquals(2.5f, ((Dtable) item(variables, n + 1)).rval);
  }


  @Test
  @Order(6)
  void synthResponsesTakeEquationsAndExtraVariables() throws Exception {
    show("Topology", "Synthetic Responses");
    JList responses = list();
    int n = rows(responses).size();
    edit("New Topology Synth. Resp.");
    click("User Function (TRESP2)");
    click("Next >");
    assertFalse(enabled("Finish"));
    clickTip("Add Argument");
    click("Fundamental Response...");
    click("Next >");
    click("Strain Energy");
    click("Next >");
    click("Next >");
    JTextArea equation = textArea();
    assertEquals("F(Arg1)=", Gui.onEdt(() -> equation.getText()));
    Gui.onEdt(() -> equation.setText("F(Arg1)=2*Arg1"));
    click("Finish");
    assertEquals(n + 1, rows(responses).size());

    select(responses, n);
    edit("Edit Topology Synth. Resp.");
    click("Next >");
    JTextArea reloaded = textArea();
    assertEquals("F(Arg1)=2*Arg1", Gui.onEdt(() -> reloaded.getText()));
    click("Cancel");
    copyPasteDeleteUndo(responses);

    edit("New Topology Synth. Resp.");
    click("Extra Variable Selection (TSELECT)");
    click("Next >");
    clickTip("Add Argument");
    pickFirst("Extra Variable");
    click("Next >");
    click("Finish");
    assertEquals(n + 2, rows(responses).size());
    TSynthResp select = (TSynthResp) item(responses, n + 1);
    assertEquals(4, select.srClass);
  }
}
