package evneria;

import static evneria.TopologyTabTest.click;
import static evneria.TopologyTabTest.clickTip;
import static evneria.TopologyTabTest.copyPasteDeleteUndo;
import static evneria.TopologyTabTest.edit;
import static evneria.TopologyTabTest.enabled;
import static evneria.TopologyTabTest.enter;
import static evneria.TopologyTabTest.item;
import static evneria.TopologyTabTest.labels;
import static evneria.TopologyTabTest.list;
import static evneria.TopologyTabTest.pick;
import static evneria.TopologyTabTest.pickFirst;
import static evneria.TopologyTabTest.rows;
import static evneria.TopologyTabTest.select;
import static evneria.TopologyTabTest.shiftEdit;
import static evneria.TopologyTabTest.show;
import static evneria.TopologyTabTest.textArea;
import static evneria.TopologyTabTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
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
import evneria.ds50.Dcons;
import evneria.ds50.DesVarData;
import evneria.ds50.DesignVariable;
import evneria.ds50.Dobj;
import evneria.ds50.Domain;
import evneria.ds50.DtgridData;
import evneria.ds50.DvPropData;
import evneria.ds50.SynthResp;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class DesignTabTest {

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    Gui.onEdt(() -> TopologyTabTest.model());
  }

  @Test
  @Order(1)
  void quickSetupMakesSizingVariables() throws Exception {
    show("Design", "Quick Setup");
    click("Quick Sizing Setup");
    click("Select");
    click("Next >");
    click("Finish");
    List<String> texts = labels();
    assertTrue(texts.contains("2 Design Variables Defined"), texts.toString());
    assertTrue(texts.contains("2 Sizing Regions Defined"), texts.toString());

    click("Delete All Design Data");
    assertTrue(labels().contains("0 Design Variables Defined"));
    edit("Undo");
    assertTrue(labels().contains("2 Sizing Regions Defined"));
    edit("Redo");
    assertTrue(labels().contains("0 Sizing Regions Defined"));
    assertTrue(enabled("Quick Sizing Setup"));
  }

  @Test
  @Order(2)
  void objectiveNeedsItsTargetAndIsCopiedAndMoved() throws Exception {
    show("Design", "Objective");
    JList objectives = list();
    int n = rows(objectives).size();
    edit("New Objective");
    click("Mass");
    click("Target");
    type("Target", "");
    assertFalse(enabled("Finish"));
    type("Target", "100");
    click("Finish");
    assertEquals(n + 1, rows(objectives).size());
    assertEquals(100f, ((Dobj) item(objectives, n)).target);

    select(objectives, n);
    edit("Edit Objective");
    type("Name:", "WEIGHT");
    click("Finish");
    assertEquals("WEIGHT", rows(objectives).get(n));
    copyPasteDeleteUndo(objectives);

    edit("New Objective");
    click("Finish");
    select(objectives, n + 1);
    click("Move Up");
    assertEquals("WEIGHT", rows(objectives).get(n + 1));
  }

  @Test
  @Order(3)
  void constraintsAreMadeAndEditedSeveralAtOnce() throws Exception {
    show("Design", "Constraints");
    JList constraints = list();
    int n = rows(constraints).size();
    edit("New Constraint");
    click("Mass");
    type("Upper Bound", "500");
    click("Finish");
    assertEquals(n + 1, rows(constraints).size());
    copyPasteDeleteUndo(constraints);
    edit("Paste");

    select(constraints, n, n + 1);
    edit("Edit Constraint");
    type("Upper Bound", "400");
    click("Finish");
    assertEquals(400f, ((Dcons) item(constraints, n)).ub);
    assertEquals(400f, ((Dcons) item(constraints, n + 1)).ub);
  }

  @Test
  @Order(4)
  void designVariablesOfEachKindAreMadeAndRenumbered() throws Exception {
    show("Design", "Design Variables");
    JList variables = list();
    int n = rows(variables).size();
    edit("New Design Variable");
    click("Independent Design Variable");
    click("Next >");
    type("Lower bound:", "");
    assertFalse(enabled("Finish"));
    type("Lower bound:", "0.5");
    click("Finish");
    assertEquals(n + 1, rows(variables).size());
    copyPasteDeleteUndo(variables);

    select(variables, n);
    shiftEdit();
    type("Starting ID", "70");
    click("Finish");
    assertEquals(70, ((DesignVariable) item(variables, n)).userID);

    edit("New Design Variable");
    click("Discrete Design Variable");
    click("Next >");
    type("First Discrete Value :", "0.5");
    type("Increment:", "0.5");
    type("Num. of additonal values:", "3");
    click("Generate & Add Values");
    click("Finish");
    DesVarData values = new DesVarData();
    Model.getDesignVariableAccessor().getDesVarData(variableIndex(variables, n + 1), values);
    assertEquals(5, values.ival[0]);
    assertEquals(2.0f, values.rval[5]);

    edit("New Design Variable");
    click("Linked Design Variable (DLINK)");
    click("Next >");
    clickTip("Add Master Variable");
    click("Finish");
    DesignVariable linked = (DesignVariable) item(variables, n + 2);
    assertEquals(2, linked.dvarClass);
    Model.getDesignVariableAccessor().getDesVarData(variableIndex(variables, n + 2), values);
    assertEquals(2, values.ival[0]);

    edit("New Design Variable");
    click("Constant Value (DTABLE)");
    type("Label:", "K1");
    type("Value:", "3.0");
    click("Finish");
    assertTrue(rows(variables).contains("K1"));
  }

  /** The accessor index of the list row. */
  static int variableIndex(JList list, int row) throws Exception {
    return ((DesignVariable) item(list, row)).index;
  }

  @Test
  @Order(5)
  void synthResponsesTakeEquationsGridsAndVariables() throws Exception {
    show("Design", "Synthetic Responses");
    JList responses = list();
    int n = rows(responses).size();
    edit("New Synthetic Response");
    click("User Function (DRESP2)");
    click("Next >");
    assertFalse(enabled("Finish"));
    clickTip("Add Argument");
    click("Fundamental Response...");
    click("Next >");
    click("Mass");
    click("Next >");
    clickTip("Add Argument");
    click("Grid X Coordinate");
    type("Select by Grid ID:", "2");
    click("Next >");
    JTextArea equation = textArea();
    assertEquals("F(Arg1,Arg2)=", Gui.onEdt(() -> equation.getText()));
    Gui.onEdt(() -> equation.setText("F(Arg1,Arg2)=Arg1+Arg2"));
    click("Finish");
    assertEquals(n + 1, rows(responses).size());

    select(responses, n);
    edit("Edit Synthetic Response");
    click("Next >");
    JTextArea reloaded = textArea();
    assertEquals("F(Arg1,Arg2)=Arg1+Arg2", Gui.onEdt(() -> reloaded.getText()));
    click("Cancel");
    copyPasteDeleteUndo(responses);

    edit("New Synthetic Response");
    click("Design Variable Selection (DSELECT)");
    click("Next >");
    clickTip("Add Argument");
    pickFirst("Design Variable");
    click("Next >");
    click("Finish");
    assertEquals(n + 2, rows(responses).size());
    assertEquals(SynthResp.SRCLASS_DSELECT, ((SynthResp) item(responses, n + 1)).srClass);
  }

  @Test
  @Order(6)
  void sizingRegionVariesTheShellThickness() throws Exception {
    show("Design", "Sizing");
    JList groups = list();
    select(groups, 0);
    edit("Edit Sizing Design");
    pick("Thickness:", 1);
    click("Finish");
    assertEquals(1, ((Group) item(groups, 0)).sizingFlag);
    DvPropData data = new DvPropData();
    Model.getGroupAccessor().getDvPropData(0, data);
    assertTrue(data.ival[1] > -1);

    select(groups, 0);
    edit("Delete Sizing Design");
    assertEquals(0, ((Group) item(list(), 0)).sizingFlag);
    edit("Undo");
    assertEquals(1, ((Group) item(list(), 0)).sizingFlag);
  }

  @Test
  @Order(7)
  void topometryRegionIsAddedAndDeleted() throws Exception {
    show("Design", "Topometry");
    JList groups = list();
    select(groups, 1);
    edit("Edit Topometry Design");
    click("Finish");
    assertTrue(((Group) item(groups, 1)).topometry);

    select(groups, 1);
    edit("Delete Topometry Design");
    assertFalse(((Group) item(list(), 1)).topometry);
    edit("Undo");
    assertTrue(((Group) item(list(), 1)).topometry);
  }

  @Test
  @Order(8)
  void topographyNeedsItsHeightAndTakesADirectionFromTwoGrids() throws Exception {
    show("Design", "Topography");
    JList groups = list();
    select(groups, 0);
    edit("Edit Topography Design");
    type("Maximum Height:", "");
    assertFalse(enabled("Finish"));
    type("Maximum Height:", "5");
    click("Next >");
    click("Next >");
    pick("Perturbation Type:", "Specify Direction");
    click("Choose Two Grids...");
    enter("Select by Grid ID:", "1,4");
    click("Next >");
    click("Finish");
    assertTrue(((Group) item(groups, 0)).topography);
    DtgridData data = new DtgridData();
    Model.getGroupAccessor().getDtgridData(0, data);
    assertEquals(5f, data.dimen1);
    assertEquals((float) Math.sqrt(0.5), data.py, 1e-6f);

    select(groups, 0);
    edit("Delete Topography Design");
    assertFalse(((Group) item(list(), 0)).topography);
    edit("Undo");
    assertTrue(((Group) item(list(), 0)).topography);
  }

  @Test
  @Order(9)
  void domainNeedsItsControlGridsAndIsRenamedAndDeleted() throws Exception {
    show("Design", "Shape Domains");
    JList domains = list();
    int n = rows(domains).size();
    edit("New Domain");
    click("Define A New Original Domain");
    click("Next >");
    select(list(), 0);
    click("Next >");
    click("Quad");
    click("Next >");
    enter("Select by Grid ID:", "1,2");
    assertFalse(enabled("Finish"));
    enter("Select by Grid ID:", "4,3");
    click("Finish");
    assertEquals(n + 1, rows(domains).size());
    assertEquals(4, ((Domain) item(domains, n)).dclass);

    select(domains, n);
    edit("Edit Domain");
    click("Change Group, Control Grids and/or Interior Grids");
    click("Next >");
    type("Name:", "PANEL");
    click("Finish");
    assertEquals("PANEL", rows(domains).get(n));

    select(domains, n);
    edit("Delete Domain");
    assertEquals(n, rows(domains).size());
    edit("Undo");
    assertEquals(n + 1, rows(list()).size());
    edit("Redo");
    assertEquals(n, rows(list()).size());
  }

  @Test
  @Order(10)
  void rawShapeSetTakesPerturbationsAndADeformResult() throws Exception {
    File pch = new File(System.getProperty("user.home"), "shape.pch");
    Files.write(pch.toPath(), Arrays.asList("$TITLE = SHAPE", "$DISPLACEMENTS", "$SUBCASE ID = 1",
        "1 0.0 0.0 0.1 0.0 0.0 0.0", "2 0.0 0.0 0.2 0.0 0.0 0.0",
        "3 0.0 0.0 0.3 0.0 0.0 0.0", "4 0.0 0.0 0.4 0.0 0.0 0.0"));
    assertEquals(0, Gui.onEdt(() -> Model.importPunch(pch.getPath(), 0, 0, "", "")));

    show("Design", "Shape Sets");
    JList sets = list();
    int n = rows(sets).size();
    edit("New Shape Set");
    click("Raw Morphing Set");
    click("Next >");
    assertFalse(enabled("Finish"));
    enter("Select by Grid ID:", "1,2");
    type("Z:", "1");
    type("Magnitude:", "0.5");
    click("Add Perturbation");
    assertTrue(labels().contains("2 perturbations on 2 grids"), labels().toString());
    enter("Select by Grid ID:", "3,4");
    click("Convert Deform Result...");
    select(list(), 0);
    click("Next >");
    assertTrue(labels().contains("4 perturbations on 4 grids"), labels().toString());
    click("Finish");
    assertEquals(n + 1, rows(sets).size());
    copyPasteDeleteUndo(sets);
  }
}
