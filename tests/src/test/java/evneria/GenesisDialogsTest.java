package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds04.EditList;
import evneria.ds10.Model;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.Grid;
import evneria.ds21.Group;
import evneria.ds21.Loadcase;
import evneria.ds21.Material;
import evneria.ds21.Parameter;
import evneria.ds50.DesignVariable;
import evneria.ds50.DvPropData;

/** Genesis menu: Statistics, Project Comments, Genesis Options. */
public class GenesisDialogsTest {

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
  }

  /** Starts the Genesis menu item and returns the dialog it opens. */
  static JDialog genesis(String item, String title) throws Exception {
    TabGui.startMenu("Genesis", item);
    return Gui.dialog(title);
  }

  /** The text field beside the check box or label of an option row. */
  static JTextField field(Container d, String label) {
    // The text field is looked for in the check box's parent, so both must share one container.
    Container row = Gui.button(d, JCheckBox.class, label).getParent();
    return Gui.all(row, JTextField.class).get(0);
  }

  static void tab(Container d, String title) {
    JTabbedPane tabs = Gui.all(d, JTabbedPane.class).get(0);
    // A missing title gives indexOfTab -1, which clears the selection instead of failing.
    tabs.setSelectedIndex(tabs.indexOfTab(title));
  }

  /** Opens the Advanced... dialog of the options tab, with its tab shown. */
  static JDialog advanced(JDialog d, String tab, String advancedTab) throws Exception {
    Gui.onEdt(() -> {
      tab(d, tab);
      // The click is queued rather than run here, so that if the dialog it opens is modal, its
      // show does not block this EDT call.
      EventQueue.invokeLater(Gui.showingButton(d, "Advanced...")::doClick);
    });
    JDialog adv = Gui.dialog("Advanced " + tab);
    Gui.onEdt(() -> tab(adv, advancedTab));
    return adv;
  }

  static EditList showingList(Container d) {
    for (EditList l : Gui.all(d, EditList.class)) {
      // Each tab has its own EditList, and only one of them is showing.
      if (l.isShowing()) {
        return l;
      }
    }
    throw new AssertionError("no list");
  }

  /**
   * Adds a row to the showing list with its "+" button and edits it as a user
   * does (Ctrl-click selects the row, Tab starts editing); returns the text
   * fields of the row editor.
   */
  static List<JTextField> addRow(Container d, String addTip) {
    Gui.showingButton(d, addTip).doClick();
    EditList list = showingList(d);
    int row = list.getModel().getSize() - 1;
    // Rows are taken to be equally high. For example, 3 rows with a preferred height of 54 give 18
    // px, and y = 2·18+2 = 38 falls inside the last row.
    int height = list.getPreferredSize().height / list.getModel().getSize();
    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
        InputEvent.CTRL_DOWN_MASK, 2, row * height + 2, 1, false));
    KeyEvent tab = new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
        KeyEvent.VK_TAB, '\t');
    // Swing normally takes Tab for focus traversal, so the key is handed straight to the list's
    // listeners.
    for (KeyListener k : list.getKeyListeners()) {
      k.keyPressed(tab);
    }
    // While a row is being edited, its editor is the list's component 0.
    return Gui.all((Container) list.getComponent(0), JTextField.class);
  }

  static Parameter param(int which) throws Exception {
    return Gui.onEdt(() -> {
      Parameter p = Model.getParamAccessor().getParameter(which);
      // The copy is made on the EDT, so later checks read the values of that moment.
      Parameter copy = new Parameter();
      copy.control = p.control;
      copy.ival = p.ival;
      copy.name = p.name;
      copy.cval = p.cval;
      return copy;
    });
  }

  @Test
  void statisticsCountWhatWasMade() throws Exception {
    Gui.onEdt(() -> {
      FileMenu.doNew();
      Model.getMaterialAccessor().addItem(new Material(Material.MCLASS_1, "STEEL"), "");
      Model.getMaterialAccessor().addItem(new Material(Material.MCLASS_1, "ALU"), "");
      Model.getLoadcaseAccessor().addItem(new Loadcase(Loadcase.LCLASS_STATIC, "PUSH"), "");
      for (int i = 0; i < 3; i++) {
        Grid g = new Grid();
        // The grids are at (0,0), (2,1) and (4,2), so the length is 4.0, the width is 2.0 and,
        // with z left at 0, the height is 0.0.
        g.x = 2 * i;
        g.y = i;
        Model.getGridAccessor().addItem(g);
      }
      // a rod on grids 1 and 2 whose area is design variable 1 of 2
      Group rod = new Group();
      rod.pclass = Group.PCLASS_ROD;
      Model.getGroupAccessor().addItem(rod, "");
      Element e = new Element();
      e.eclass = Element.ECLASS_ROD;
      e.group = 0;
      Model.getElementAccessor().addItem(e);
      ElementData ed = new ElementData();
      // Only ival[1] is set, so the rod uses grid indices 0 and 1, and the third grid is counted
      // as unconnected.
      ed.ival[1] = 1;
      Model.getElementAccessor().setElementData(0, ed);
      Model.getDesignVariableAccessor().addItem(new DesignVariable(), "");
      Model.getDesignVariableAccessor().addItem(new DesignVariable(), "");
      DvPropData dv = new DvPropData();
      // Only design variable index 0 is referenced, so 1 of the 2 is reported as unreferenced.
      dv.ival[1] = 0;
      dv.ival[4] = -1;
      Model.getGroupAccessor().setDvPropData(0, dv);
    });
    JDialog d = genesis("Statistics...", "Design Studio Model Statistics");
    String text = Gui.onEdt(() -> Gui.all(d, JTextArea.class).get(0).getText());
    assertTrue(text.contains("   Length: 4.0\n    Width: 2.0\n   Height: 0.0\n"), text);
    assertTrue(text.contains("Number of grids: 3 (1 unconnected)\n"), text);
    assertTrue(text.contains("Number of unreferenced design variables: 1\n"), text);
    assertTrue(text.contains("Number of material properties: 2\n"), text);
    assertTrue(text.contains("Number of loadcases: 1\n"), text);
    assertTrue(text.contains("Number of B.C. sets: 0\n"), text);
    Gui.close(d, "Close");
  }

  @Test
  void projectCommentsAreKeptInTheDatabase() throws Exception {
    Gui.onEdt(() -> FileMenu.doNew());
    JDialog d = genesis("Project Comments...", "Design Studio Project Comments");
    Gui.onEdt(() -> Gui.all(d, JTextArea.class).get(0).setText("Bracket, second load path"));
    Gui.close(d, "Apply");

    // Cancel keeps what was applied
    JDialog d2 = genesis("Project Comments...", "Design Studio Project Comments");
    JTextArea area = Gui.onEdt(() -> Gui.all(d2, JTextArea.class).get(0));
    assertEquals("Bracket, second load path", Gui.onEdt(() -> area.getText()));
    Gui.onEdt(() -> area.setText("dropped"));
    Gui.close(d2, "Cancel");
    assertEquals("Bracket, second load path",
        Gui.onEdt(() -> Model.getScalarAccessor().getProjectAnnotation()));

    // and it goes into the .dsg file
    File dsg = new File(Files.createTempDirectory(
        new File(System.getProperty("user.home")).toPath(), "anno").toFile(), "anno.dsg");
    // saveDSG returns 0 on success.
    assertEquals(0, (int) Gui.onEdt(() -> Model.saveDSG(dsg.getPath())));
    Gui.onEdt(() -> {
      FileMenu.doNew();
      FileMenu.open(dsg);
    });
    assertEquals("Bracket, second load path",
        Gui.onEdt(() -> Model.getScalarAccessor().getProjectAnnotation()));
  }

  @Test
  void genesisOptionsAndTheirAdvancedPagesAreApplied() throws Exception {
    Gui.onEdt(() -> FileMenu.doNew());
    JDialog d = genesis("Genesis Options...", "Genesis Options");
    Gui.onEdt(() -> {
      // The first text field is the one asserted later as getExecCAccessor().getParameter(0).cval.
      Gui.all(d, JTextField.class).get(0).setText("BRACKET");
      tab(d, "Design Control");
      field(d, "Maximum Design Cycles:").setText("25");
    });
    // Advanced Analysis Control: a known and an unknown PARAM
    JDialog adv = advanced(d, "Analysis Control", "Other Parameters");
    Gui.onEdt(() -> {
      List<JTextField> row = addRow(adv, "Add Parameter");
      row.get(0).setText("GRDPNT");
      row.get(1).setText("0");
      row = addRow(adv, "Add Parameter");
      row.get(0).setText("MYPARM");
      row.get(1).setText("7");
    });
    Gui.close(adv, "Close");
    // Advanced Design Control: a user routine library
    JDialog adv2 = advanced(d, "Design Control", "User Routines");
    Gui.onEdt(() -> {
      List<JTextField> row = addRow(adv2, "Add Shared Library");
      row.get(1).setText("/opt/lib/libresp.so");
      // the last discrete option
      tab(adv2, "Misc.");
      JCheckBox dvinit2 = Gui.button(adv2, JCheckBox.class, "Discrete Option (DVINIT2):");
      dvinit2.setSelected(true);
      // "Reset and Freeze" is expected to store 3 at getDoptAccessor().getParameter(5).ival.
      Gui.all(dvinit2.getParent(), JComboBox.class).get(0).setSelectedItem("Reset and Freeze");
    });
    Gui.close(adv2, "Close");
    // ESL Readers
    Gui.onEdt(() -> {
      tab(d, "ESL Readers");
      List<JTextField> row = addRow(d, "Add Reader");
      row.get(0).setText("run.op2");
      row.get(1).setText("ESLCONF data");
    });
    Gui.close(d, "Apply");

    assertEquals("BRACKET", Gui.onEdt(() -> Model.getExecCAccessor().getParameter(0).cval));
    Parameter desmax = Gui.onEdt(() -> Model.getDoptAccessor().getParameter(2));
    assertEquals(1, desmax.control);
    assertEquals(25, desmax.ival);
    assertEquals(3, (int) Gui.onEdt(() -> Model.getDoptAccessor().getParameter(5).ival));
    assertEquals(1, param(14).control);
    assertEquals(0, param(14).ival);
    assertEquals("MYPARM", param(50).name);
    assertEquals("7", param(51).cval);
    assertEquals("/opt/lib/libresp.so", Gui.onEdt(() -> Model.getDllAccessor().getDllData(0)));
    assertEquals(List.of("run.op2", "ESLCONF data"),
        Gui.onEdt(() -> List.of(Model.getEslAccessor().getEslData(0))));
    // Apply marks the model modified.
    assertTrue(Gui.onEdt(() -> MainWindow.getViewportWindow().getTitle()).endsWith("(modified)"));

    // shown again as applied
    JDialog again = genesis("Genesis Options...", "Genesis Options");
    Gui.onEdt(() -> tab(again, "Design Control"));
    assertEquals("25", Gui.onEdt(() -> field(again, "Maximum Design Cycles:").getText()));
    // Typing a value ticks the row's box, and the box stays ticked when the dialog is shown again.
    assertTrue(Gui.onEdt(() -> Gui.button(again, JCheckBox.class, "Maximum Design Cycles:").isSelected()));
    Gui.close(again, "Cancel");
  }

  @Test
  void emptyBadAndCancelledOptionsChangeNothingWrongly() throws Exception {
    Gui.onEdt(() -> {
      FileMenu.doNew();
      // DESMAX is set to 30 and index 14 is set beforehand, so Cancel and Apply can be told apart.
      Model.getDoptAccessor().setInteger(2, 30);
      Model.getParamAccessor().setInteger(14, 0);
    });
    // Cancel drops the changes
    JDialog d = genesis("Genesis Options...", "Genesis Options");
    Gui.onEdt(() -> {
      tab(d, "Design Control");
      field(d, "Maximum Design Cycles:").setText("99");
    });
    Gui.close(d, "Cancel");
    assertEquals(30, (int) Gui.onEdt(() -> Model.getDoptAccessor().getParameter(2).ival));

    JDialog d2 = genesis("Genesis Options...", "Genesis Options");
    Gui.onEdt(() -> {
      tab(d2, "Design Control");
      JTextField desmax = field(d2, "Maximum Design Cycles:");
      // letters are refused by the number field
      desmax.setText("");
      assertFalse(Gui.button(d2, JCheckBox.class, "Maximum Design Cycles:").isSelected());
      // The whole insert is refused, not just its letter, so the field stays empty.
      desmax.replaceSelection("4x0");
      assertEquals("", desmax.getText());
    });
    // a known PARAM with a value that does not parse is left unset
    JDialog adv = advanced(d2, "Analysis Control", "Other Parameters");
    Gui.onEdt(() -> {
      EditList list = showingList(adv);
      // The one existing row is the parameter set at index 14 above.
      assertEquals(1, list.getModel().getSize());
      List<JTextField> row = addRow(adv, "Add Parameter");
      row.get(0).setText("LOADCK");
      row.get(1).setText("x");
    });
    Gui.close(adv, "Close");
    Gui.close(d2, "Apply");
    // an emptied field unticks its option: it is unset
    assertEquals(0, (int) Gui.onEdt(() -> Model.getDoptAccessor().getParameter(2).control));
    // An unparsable value leaves the parameter at index 17 unset.
    assertEquals(0, param(17).control);
    // No unknown parameter is added, so the count stays at 50.
    assertEquals(50, (int) Gui.onEdt(() -> Model.getParamAccessor().getCount()));
    assertEquals(1, param(14).control);
  }
}
