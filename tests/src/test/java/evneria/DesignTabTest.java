package evneria;

import static evneria.TabGui.category;
import static evneria.TabGui.choose;
import static evneria.TabGui.click;
import static evneria.TabGui.copyFirstPasteDeleteUndoRedo;
import static evneria.TabGui.enabled;
import static evneria.TabGui.enter;
import static evneria.TabGui.item;
import static evneria.TabGui.labels;
import static evneria.TabGui.list;
import static evneria.TabGui.menu;
import static evneria.TabGui.names;
import static evneria.TabGui.select;
import static evneria.TabGui.shiftEdit;
import static evneria.TabGui.showing;
import static evneria.TabGui.text;
import static evneria.TabGui.type;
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
import evneria.ds21.Loadcase;
import evneria.ds50.Dcons;
import evneria.ds50.DesVarData;
import evneria.ds50.DesignVariable;
import evneria.ds50.Dobj;
import evneria.ds50.Domain;
import evneria.ds50.DtgridData;
import evneria.ds50.DvPropData;
import evneria.ds50.SynthResp;
import evneria.ds50.SynthRespData;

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
    category("Design", "Quick Setup");
    click("Quick Sizing Setup");
    click("Select");
    click("Next >");
    click("Finish");
    List<String> texts = labels();
    assertTrue(texts.contains("2 Design Variables Defined"), texts.toString());
    assertTrue(texts.contains("2 Sizing Regions Defined"), texts.toString());

    click("Delete All Design Data");
    assertTrue(labels().contains("0 Design Variables Defined"));
    menu("Undo");
    assertTrue(labels().contains("2 Sizing Regions Defined"));
    menu("Redo");
    assertTrue(labels().contains("0 Sizing Regions Defined"));
    assertTrue(enabled("Quick Sizing Setup"));
  }

  @Test
  @Order(2)
  void objectiveNeedsItsTargetAndIsCopiedAndMoved() throws Exception {
    category("Design", "Objective");
    JList objectives = list(0);
    int n = names(objectives).size();
    menu("New Objective");
    click("Mass");
    click("Target");
    type("Target", "");
    assertFalse(enabled("Finish"));
    type("Target", "100");
    click("Finish");
    assertEquals(n + 1, names(objectives).size());
    assertEquals(100f, ((Dobj) item(objectives, n)).target);

    select(objectives, n);
    menu("Edit Objective");
    type("Name:", "WEIGHT");
    click("Finish");
    assertEquals("WEIGHT", names(objectives).get(n));
    copyFirstPasteDeleteUndoRedo(objectives);

    menu("New Objective");
    click("Finish");
    select(objectives, n + 1);
    click("Move Up");
    assertEquals("WEIGHT", names(objectives).get(n + 1));
  }

  @Test
  @Order(3)
  void constraintsAreMadeAndEditedSeveralAtOnce() throws Exception {
    category("Design", "Constraints");
    JList constraints = list(0);
    int n = names(constraints).size();
    menu("New Constraint");
    click("Mass");
    type("Upper Bound", "500");
    click("Finish");
    assertEquals(n + 1, names(constraints).size());
    copyFirstPasteDeleteUndoRedo(constraints);
    menu("Paste");

    select(constraints, n, n + 1);
    menu("Edit Constraint");
    type("Upper Bound", "400");
    click("Finish");
    assertEquals(400f, ((Dcons) item(constraints, n)).ub);
    assertEquals(400f, ((Dcons) item(constraints, n + 1)).ub);
  }

  @Test
  @Order(4)
  void designVariablesOfEachKindAreMadeAndRenumbered() throws Exception {
    category("Design", "Design Variables");
    JList variables = list(0);
    int n = names(variables).size();
    menu("New Design Variable");
    click("Independent Design Variable");
    click("Next >");
    type("Lower bound:", "");
    assertFalse(enabled("Finish"));
    type("Lower bound:", "0.5");
    click("Finish");
    assertEquals(n + 1, names(variables).size());
    copyFirstPasteDeleteUndoRedo(variables);

    select(variables, n);
    shiftEdit();
    type("Starting ID", "70");
    click("Finish");
    assertEquals(70, ((DesignVariable) item(variables, n)).userID);

    menu("New Design Variable");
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

    menu("New Design Variable");
    click("Linked Design Variable (DLINK)");
    click("Next >");
    click("Add Master Variable");
    click("Finish");
    DesignVariable linked = (DesignVariable) item(variables, n + 2);
    assertEquals(DesignVariable.CLASS_LINK, linked.dvarClass);
    Model.getDesignVariableAccessor().getDesVarData(variableIndex(variables, n + 2), values);
    assertEquals(2, values.ival[0]);

    menu("New Design Variable");
    click("Constant Value (DTABLE)");
    type("Label:", "K1");
    type("Value:", "3.0");
    click("Finish");
    assertTrue(names(variables).contains("K1"));
  }

  /** The accessor index of the list row. */
  static int variableIndex(JList list, int row) throws Exception {
    return ((DesignVariable) item(list, row)).index;
  }

  @Test
  @Order(5)
  void synthResponsesTakeEquationsGridsAndVariables() throws Exception {
    category("Design", "Synthetic Responses");
    JList responses = list(0);
    int n = names(responses).size();
    menu("New Synthetic Response");
    click("User Function (DRESP2)");
    click("Next >");
    assertFalse(enabled("Finish"));
    click("Add Argument");
    click("Fundamental Response...");
    click("Next >");
    click("Mass");
    click("Next >");
    click("Add Argument");
    click("Grid X Coordinate");
    type("Select by Grid ID:", "2");
    click("Next >");
    JTextArea equation = showing(JTextArea.class).get(0);
    assertEquals("F(Arg1,Arg2)=", Gui.onEdt(() -> equation.getText()));
    Gui.onEdt(() -> equation.setText("F(Arg1,Arg2)=Arg1+Arg2"));
    click("Finish");
    assertEquals(n + 1, names(responses).size());

    select(responses, n);
    menu("Edit Synthetic Response");
    click("Next >");
    JTextArea reloaded = showing(JTextArea.class).get(0);
    assertEquals("F(Arg1,Arg2)=Arg1+Arg2", Gui.onEdt(() -> reloaded.getText()));
    click("Cancel");
    copyFirstPasteDeleteUndoRedo(responses);

    // a pasted copy has argument responses of its own
    select(responses, n);
    menu("Copy");
    menu("Paste");
    assertTrue(argument(responses, n) != argument(responses, n + 1));
    menu("Undo");

    menu("New Synthetic Response");
    click("Design Variable Selection (DSELECT)");
    click("Next >");
    click("Add Argument");
    choose("Design Variable", 0);
    click("Next >");
    click("Finish");
    assertEquals(n + 2, names(responses).size());
    assertEquals(SynthResp.SRCLASS_DSELECT, ((SynthResp) item(responses, n + 1)).srClass);

    // an objective on the DRESP2 references it
    int dresp2 = ((SynthResp) item(responses, n)).index;
    category("Design", "Objective");
    menu("New Objective");
    click("Synthetic Response");
    click("Next >");
    select(list(0), 0);
    click("Finish");
    assertEquals(1, Gui.onEdt(() -> Model.getSynthRespAccessor().getRefCount(dresp2)));
    // held back while the objective is edited
    select(list(0), names(list(0)).size() - 1);
    menu("Edit Objective");
    assertEquals(0, Gui.onEdt(() -> Model.getSynthRespAccessor().getRefCount(dresp2)));
    click("Cancel");
    assertEquals(1, Gui.onEdt(() -> Model.getSynthRespAccessor().getRefCount(dresp2)));
  }

  /** The index of the first argument response of the synthetic response in the row. */
  static int argument(JList list, int row) throws Exception {
    int index = ((SynthResp) item(list, row)).index;
    return Gui.onEdt(() -> {
      SynthRespData data = new SynthRespData();
      Model.getSynthRespAccessor().getSynthRespData(index, data);
      Model.getSynthRespAccessor().getMoreSynthRespData(index, data);
      return data.ival[1];
    });
  }

  @Test
  @Order(6)
  void sizingRegionVariesTheShellThickness() throws Exception {
    category("Design", "Sizing");
    JList groups = list(0);
    select(groups, 0);
    menu("Edit Sizing Design");
    choose("Thickness:", 1);
    click("Finish");
    assertEquals(1, ((Group) item(groups, 0)).sizingFlag);
    DvPropData data = new DvPropData();
    Model.getGroupAccessor().getDvPropData(0, data);
    assertTrue(data.ival[1] > -1);

    select(groups, 0);
    menu("Delete Sizing Design");
    assertEquals(0, ((Group) item(list(0), 0)).sizingFlag);
    menu("Undo");
    assertEquals(1, ((Group) item(list(0), 0)).sizingFlag);
  }

  @Test
  @Order(7)
  void topometryRegionIsAddedAndDeleted() throws Exception {
    category("Design", "Topometry");
    JList groups = list(0);
    select(groups, 1);
    menu("Edit Topometry Design");
    click("Finish");
    assertTrue(((Group) item(groups, 1)).topometry);

    select(groups, 1);
    menu("Delete Topometry Design");
    assertFalse(((Group) item(list(0), 1)).topometry);
    menu("Undo");
    assertTrue(((Group) item(list(0), 1)).topometry);

    // PLATE linked to RIB (group 1) reads it in its sizing flag
    select(list(0), 1);
    menu("Edit Topometry Design");
    click("Linked Groups...");
    select(list(0), 0, 1);
    click("Finish");
    assertEquals(-2, Gui.onEdt(() -> Model.getGroupAccessor().getSizingFlag(0)));
  }

  @Test
  @Order(8)
  void topographyNeedsItsHeightAndTakesADirectionFromTwoGrids() throws Exception {
    category("Design", "Topography");
    JList groups = list(0);
    select(groups, 0);
    menu("Edit Topography Design");
    type("Maximum Height:", "");
    assertFalse(enabled("Finish"));
    type("Maximum Height:", "5");
    click("Next >");
    click("Next >");
    choose("Perturbation Type:", "Specify Direction");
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
    menu("Delete Topography Design");
    assertFalse(((Group) item(list(0), 0)).topography);
    menu("Undo");
    assertTrue(((Group) item(list(0), 0)).topography);
  }

  @Test
  @Order(9)
  void domainNeedsItsControlGridsAndIsRenamedAndDeleted() throws Exception {
    category("Design", "Shape Domains");
    JList domains = list(0);
    int n = names(domains).size();
    menu("New Domain");
    click("Define A New Original Domain");
    click("Next >");
    click("Deselect All");
    assertEquals(List.of("Create New Domain Group"), names(list(0)));
    select(list(0), 0);
    click("Next >");
    click("Quad");
    click("Next >");
    enter("Select by Grid ID:", "1,2");
    assertFalse(enabled("Finish"));
    enter("Select by Grid ID:", "4,3");
    click("Finish");
    assertEquals(n + 1, names(domains).size());
    assertEquals(4, ((Domain) item(domains, n)).dclass);

    select(domains, n);
    menu("Edit Domain");
    click("Change Group, Control Grids and/or Interior Grids");
    click("Next >");
    type("Name:", "PANEL");
    click("Finish");
    assertEquals("PANEL", names(domains).get(n));

    select(domains, n);
    menu("Delete Domain");
    assertEquals(n, names(domains).size());
    menu("Undo");
    assertEquals(n + 1, names(list(0)).size());
    menu("Redo");
    assertEquals(n, names(list(0)).size());
  }

  @Test
  @Order(10)
  void rawShapeSetTakesPerturbationsAndADeformResult() throws Exception {
    File pch = new File(System.getProperty("user.home"), "shape.pch");
    Files.write(pch.toPath(), Arrays.asList("$TITLE = SHAPE", "$DISPLACEMENTS", "$SUBCASE ID = 1",
        "1 0.0 0.0 0.1 0.0 0.0 0.0", "2 0.0 0.0 0.2 0.0 0.0 0.0",
        "3 0.0 0.0 0.3 0.0 0.0 0.0", "4 0.0 0.0 0.4 0.0 0.0 0.0"));
    assertEquals(0, Gui.onEdt(() -> Model.importPunch(pch.getPath(), 0, 0, "", "")));

    category("Design", "Shape Sets");
    JList sets = list(0);
    int n = names(sets).size();
    menu("New Shape Set");
    click("Raw Morphing Set");
    click("Yes");
    click("Next >");
    assertFalse(enabled("Finish"));
    enter("Select by Grid ID:", "1,2");
    type("Z:", "1");
    type("Magnitude:", "0.5");
    click("Add Perturbation");
    assertTrue(labels().contains("2 perturbations on 2 grids"), labels().toString());
    enter("Select by Grid ID:", "3,4");
    click("Convert Deform Result...");
    select(list(0), 0);
    click("Next >");
    assertTrue(labels().contains("4 perturbations on 4 grids"), labels().toString());
    click("Next >");
    choose("Symmetry 1:", "UXYZ: One Design Variable");
    click("Finish");
    assertEquals(n + 1, names(sets).size());
    select(sets, n);
    menu("Edit Shape Set");
    click("Next >");
    click("Next >");
    assertEquals("UXYZ: One Design Variable", text("Symmetry 1:"));
    click("Cancel");
    copyFirstPasteDeleteUndoRedo(sets);
  }

  @Test
  @Order(11)
  void dynamicStressOnShellsTakesOneItemCode() throws Exception {
    Gui.onEdt(() -> Model.getLoadcaseAccessor().addItem(new Loadcase(Loadcase.LCLASS_DIRDYN, "SHAKE"), ""));
    category("Design", "Constraints");
    JList constraints = list(0);
    int n = names(constraints).size();
    menu("New Constraint");
    click("Stress");
    choose("Stress", "DSTRESS by Group");
    type("Upper Bound", "500");
    click("Next >");
    select(list(0), 0);
    click("Next >");
    assertEquals("1 Max Shear Bottom", TabGui.text("PSHELL:"));
    click("Next >");
    select(list(0), 0);
    click("Finish");
    assertEquals(n + 1, names(constraints).size());
    assertEquals(1, ((Dcons) item(constraints, n)).atta);
  }
}
