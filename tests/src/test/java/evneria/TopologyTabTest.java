package evneria;

import static evneria.TabGui.category;
import static evneria.TabGui.choose;
import static evneria.TabGui.click;
import static evneria.TabGui.copyFirstPasteDeleteUndoRedo;
import static evneria.TabGui.enabled;
import static evneria.TabGui.item;
import static evneria.TabGui.labels;
import static evneria.TabGui.list;
import static evneria.TabGui.menu;
import static evneria.TabGui.names;
import static evneria.TabGui.select;
import static evneria.TabGui.shiftEdit;
import static evneria.TabGui.showing;
import static evneria.TabGui.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds10.Model;
import evneria.ds21.Group;
import evneria.ds21.Loadcase;
import evneria.ds40.TSynthResp;
import evneria.ds40.Tcons;
import evneria.ds40.TopologyVar;
import evneria.ds40.TpropData;
import evneria.ds50.Dtable;

/**
 * The tests run in this order on one shared model. Each one counts its list first, so items left
 * by earlier tests do not upset its checks.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class TopologyTabTest {

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    // The model is built on the event thread.
    Gui.onEdt(() -> model());
  }

  /**
   * A small model: a material, two shell groups, grids 1-4 at the corners
   * of a unit square, a static and a frequency loadcase.
   */
  static void model() {
    TabGui.plates(false);
    Model.getLoadcaseAccessor().addItem(new Loadcase(Loadcase.LCLASS_STATIC, "LOAD"), "");
    Model.getLoadcaseAccessor().addItem(new Loadcase(Loadcase.LCLASS_FREQ, "MODES"), "");
  }

  static boolean designed(JList groups, int row) throws Exception {
    // The row's element must be a Group.
    return Gui.onEdt(() -> ((Group) groups.getModel().getElementAt(row)).topology);
  }

  static void newStrainEnergyObjective() throws Exception {
    menu("New Topology Objective");
    click("Strain Energy");
    click("Next >");
    // Picks the first row of the list on this page; the objective then shows LC=1.
    select(list(0), 0);
    click("Finish");
  }

  @Test
  @Order(1)
  void quickSetupMakesRegionsObjectiveAndConstraint() throws Exception {
    category("Topology", "Quick Setup");
    click("Quick Topology Setup");
    click("Select");
    click("Next >");
    click("Next >");
    select(list(0), 0);
    click("Finish");
    List<String> texts = labels();
    assertTrue(texts.contains("2 Topology Regions Defined"), texts.toString());
    assertTrue(texts.contains("1 Objective Defined"), texts.toString());
    assertTrue(texts.contains("1 Constraint Defined"), texts.toString());

    // Delete all, then Undo restores the data and Redo removes it again. Quick Setup must be
    // enabled again afterwards.
    click("Delete All Topology Data");
    assertTrue(labels().contains("0 Topology Regions Defined"));
    menu("Undo");
    assertTrue(labels().contains("1 Objective Defined"));
    menu("Redo");
    assertTrue(labels().contains("0 Objectives Defined"));
    assertTrue(enabled("Quick Topology Setup"));
  }

  @Test
  @Order(2)
  void designRegionIsAddedEditedAndDeleted() throws Exception {
    // a rod group is no topology region: the list offers the shells
    Gui.onEdt(() -> {
      Group rod = new Group();
      rod.pclass = Group.PCLASS_ROD;
      Model.getGroupAccessor().addItem(rod, "");
    });
    category("Topology", "Design Regions");
    JList groups = list(0);
    assertEquals(2, names(groups).size());
    select(groups, 1);
    menu("Edit Topology Design");
    type("Initial Mass Fraction:", "0.4");
    click("Finish");
    assertTrue(designed(groups, 1));
    TpropData tp = new TpropData();
    // List row 1 and group 1 are both RIB, since the rod comes after it.
    Model.getGroupAccessor().getTpropData(1, tp);
    assertEquals(0.4f, tp.init);

    select(groups, 1);
    menu("Edit Topology Design");
    type("Initial Mass Fraction:", "0.5");
    click("Finish");
    Model.getGroupAccessor().getTpropData(1, tp);
    assertEquals(0.5f, tp.init);

    select(groups, 1);
    menu("Delete Topology Design");
    assertFalse(designed(groups, 1));
    menu("Undo");
    assertTrue(designed(list(0), 1));
    menu("Redo");
    assertFalse(designed(list(0), 1));
  }

  @Test
  @Order(3)
  void objectiveIsMadeEditedCopiedAndMoved() throws Exception {
    category("Topology", "Objective");
    JList objectives = list(0);
    int n = names(objectives).size();
    newStrainEnergyObjective();
    assertEquals(n + 1, names(objectives).size());
    // Row n is the new objective; it uses the first loadcase.
    assertTrue(TabGui.rows(objectives).get(n).contains(" LC=1"), TabGui.rows(objectives).toString());

    select(objectives, n);
    menu("Edit Topology Objective");
    type("Name:", "COMPLIANCE");
    click("Finish");
    assertEquals("COMPLIANCE", names(objectives).get(n));
    copyFirstPasteDeleteUndoRedo(objectives);

    newStrainEnergyObjective();
    select(objectives, n + 1);
    // The newer objective moves up to n, which pushes COMPLIANCE to n + 1.
    click("Move Up");
    assertEquals("COMPLIANCE", names(objectives).get(n + 1));
  }

  @Test
  @Order(4)
  void constraintsAreMadeAndEditedSeveralAtOnce() throws Exception {
    category("Topology", "Constraints");
    JList constraints = list(0);
    int n = names(constraints).size();
    menu("New Topology Constraint");
    click("Mass Fraction:");
    type("Upper Bound:", "0.3");
    click("Finish");
    assertEquals(n + 1, names(constraints).size());
    copyFirstPasteDeleteUndoRedo(constraints);
    // Pastes the copied first constraint again, so rows n and n + 1 both exist for the joint edit.
    menu("Paste");

    select(constraints, n, n + 1);
    menu("Edit Topology Constraint");
    // The label on this page is "Upper Bound" without a colon, and field() matches exactly.
    type("Upper Bound", "0.25");
    click("Finish");
    assertEquals(0.25f, ((Tcons) item(constraints, n)).ub);
    assertEquals(0.25f, ((Tcons) item(constraints, n + 1)).ub);
  }

  @Test
  @Order(5)
  void extraVariablesAreMadeCopiedAndRenumbered() throws Exception {
    category("Topology", "Extra Variables");
    JList variables = list(0);
    int n = names(variables).size();
    menu("New Topology Extra Var.");
    click("Independent Topology Variable (TVAR)");
    click("Next >");
    type("Upper bound:", "");
    // An empty upper bound must keep Finish disabled.
    assertFalse(enabled("Finish"));
    type("Upper bound:", "2.0");
    click("Finish");
    assertEquals(n + 1, names(variables).size());
    copyFirstPasteDeleteUndoRedo(variables);

    select(variables, n);
    shiftEdit();
    type("Starting ID", "50");
    click("Finish");
    // One selected variable renumbered from 50 takes ID 50.
    assertEquals(50, ((TopologyVar) item(variables, n)).userID);

    menu("New Topology Extra Var.");
    click("Constant Value (DTABLE)");
    type("Label:", "C1");
    type("Value:", "2.5");
    click("Finish");
    // The constant is appended after the variable at n, so it lands at n + 1.
    assertEquals("C1", names(variables).get(n + 1));
    assertEquals(2.5f, ((Dtable) item(variables, n + 1)).rval);
  }

  @Test
  @Order(6)
  void synthResponsesTakeEquationsAndExtraVariables() throws Exception {
    category("Topology", "Synthetic Responses");
    JList responses = list(0);
    int n = names(responses).size();
    menu("New Topology Synth. Resp.");
    click("User Function (TRESP2)");
    click("Next >");
    assertFalse(enabled("Finish"));
    click("Add Argument");
    click("Fundamental Response...");
    click("Next >");
    click("Strain Energy");
    click("Next >");
    click("Next >");
    JTextArea equation = showing(JTextArea.class).get(0);
    // With one argument, the equation starts as "F(Arg1)=".
    assertEquals("F(Arg1)=", Gui.onEdt(() -> equation.getText()));
    Gui.onEdt(() -> equation.setText("F(Arg1)=2*Arg1"));
    click("Finish");
    assertEquals(n + 1, names(responses).size());

    select(responses, n);
    menu("Edit Topology Synth. Resp.");
    click("Next >");
    JTextArea reloaded = showing(JTextArea.class).get(0);
    assertEquals("F(Arg1)=2*Arg1", Gui.onEdt(() -> reloaded.getText()));
    click("Finish");
    copyFirstPasteDeleteUndoRedo(responses);

    menu("New Topology Synth. Resp.");
    click("Extra Variable Selection (TSELECT)");
    click("Next >");
    click("Add Argument");
    // Index 0 picks extra variable 0, whose refCount is checked at the end.
    choose("Extra Variable", 0);
    click("Next >");
    click("Finish");
    assertEquals(n + 2, names(responses).size());
    TSynthResp select = (TSynthResp) item(responses, n + 1);
    assertEquals(TSynthResp.SRCLASS_TSELECT, select.srClass);

    // after the edit the new one takes a free ID, not the argument's
    List<Integer> ids = Gui.onEdt(() -> {
      List<Integer> found = new java.util.ArrayList<Integer>();
      for (int i = 0; i < Model.getTSynthRespAccessor().getCount(); i++) {
        found.add(Model.getTSynthRespAccessor().getTSynthResp(i).userID);
      }
      return found;
    });
    // Equal sizes of the list and its set mean no two synthetic responses share an ID.
    assertEquals(ids.size(), new java.util.HashSet<Integer>(ids).size(), ids.toString());
    // the extra variable is referenced by the TSELECT
    assertEquals(1, Gui.onEdt(() -> Model.getTopologyVarAccessor().getTopologyVar(0).refCount));
  }
}
