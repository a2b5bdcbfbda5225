package evneria;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds04.AbstractTrail;
import evneria.ds05.ViewPanel;
import evneria.ds10.Canvas;
import evneria.ds10.Model;
import evneria.ds10.ScalarAccessor;

/**
 * Preferences: restored from ~/dsg_prefs.xml at start, edited and
 * saved with File ▸ Save Preferences.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class PreferencesTest {

  /**
   * The program reads this file at start, so start() writes it before starting the program.
   */
  static File prefsFile = new File(System.getProperty("user.home"), "dsg_prefs.xml");
  static MainWindow mw;

  /**
   * Entries come as key, value pairs, so an odd count throws. Both are written as they are, so
   * they must need no XML escaping.
   */
  static String node(String name, String... entries) {
    StringBuffer sb = new StringBuffer("<node name=\"" + name + "\"><map>");
    for (int i = 0; i < entries.length; i += 2) {
      sb.append("<entry key=\"" + entries[i] + "\" value=\"" + entries[i + 1] + "\"/>");
    }
    return sb.append("</map></node>").toString();
  }

  /** The preferences a user saved in an earlier run. */
  @BeforeAll
  static void start() throws Exception {
    prefsFile.getParentFile().mkdirs();
    // This is the layout Preferences.exportSubtree writes: node evneria, then ds00, with one node
    // per class holding its keys.
    Files.writeString(prefsFile.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
        + "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n"
        + "<preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"user\"><map/>"
        + "<node name=\"evneria\"><map/><node name=\"ds00\"><map/>"
        + node("ColorMenu", "0.red", "10", "0.green", "20", "0.blue", "30",
            "4.red", "250", "4.green", "200", "4.blue", "0", "style", "2", "bgStyle", "0")
        + node("ViewPanel", "freeGrid", "false", "depthCue", "true", "arrowsize", "2.0")
        + node("FileMenu", "exportFlags", String.valueOf(0x20000 | 0x8000000), "datExtension", ".bdf")
        + node("Canvas", "dragMode", "3")
        + node("EditMenu", "toolbar", "false")
        + node("AbstractTrail", "topButtons", "false")
        + node("MainWindow", "position", "1")
        + "</node></node></root></preferences>\n");
    BehindLicence.start();
    mw = MainWindow.getMainWindow();
  }

  @AfterAll
  static void removePrefs() {
    // The file is removed so later test classes start without these preferences.
    prefsFile.delete();
  }

  static ViewPanel viewPanel() throws Exception {
    // The view panel is the first tab of the main window's first tabbed pane.
    return Gui.onEdt(() -> (ViewPanel) Gui.all(mw, JTabbedPane.class).get(0).getComponentAt(0));
  }

  static JComboBox combo(JDialog d, String label) {
    for (JLabel l : Gui.all(d, JLabel.class)) {
      if (label.equals(l.getText())) {
        java.awt.Container p = l.getParent();
        for (int i = 0; i < p.getComponentCount(); i++) {
          if (p.getComponent(i) == l) {
            // The combo box is the component right after its label in the same container.
            return (JComboBox) p.getComponent(i + 1);
          }
        }
      }
    }
    throw new AssertionError(label);
  }

  static JDialog savePreferences() throws Exception {
    TabGui.startMenu("File", "Save Preferences...");
    return Gui.dialog("Design Studio Preferences");
  }

  /**
   * The tests run in order and share the file. Each one builds on what the test before it saved.
   */
  @Test
  @Order(1)
  void savedPreferencesAreRestoredAtStart() throws Exception {
    // These come from ColorMenu's 0.* and 4.* entries, style 2 and bgStyle 0.
    assertEquals(new Color(10, 20, 30), Model.gColors[0]);
    assertEquals(new Color(250, 200, 0), Model.gColors[4]);
    assertEquals(2, (int) Gui.onEdt(() -> Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_COLORSTYLE)));
    assertEquals(0, (int) Gui.onEdt(() -> Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_BGSTYLE)));

    ViewPanel panel = viewPanel();
    ViewPanel.PreferenceState view = Gui.onEdt(() -> panel.getPreferenceState(true));
    assertEquals(0, view.values[2]);
    assertEquals(1, view.values[3]);
    assertEquals(2.0f, view.arrowSize, 1e-4f);

    assertEquals(".bdf", FileMenu.getPreferenceState(true).datExt);
    assertEquals(0x20000 | 0x8000000, FileMenu.getExportFlags());
    assertEquals(3, Canvas.getPreferenceState(true).dragMode);
    assertFalse(AbstractTrail.getPreferenceState(true));

    JToolBar toolbar = Gui.onEdt(() -> Gui.all(mw, JToolBar.class).get(0));
    // toolbar=false hides the toolbar, and the Edit menu then offers Show Toolbar.
    assertFalse(Gui.onEdt(() -> toolbar.isVisible()));
    assertTrue(Gui.onEdt(() -> Gui.menuItem(mw.getJMenuBar(), "Edit", "Show Toolbar")) != null);

    // the main window on the left, the viewport beside it
    assertEquals(MainWindow.workArea[0], (int) Gui.onEdt(() -> mw.getX()));
    assertTrue(Gui.onEdt(() -> MainWindow.getViewportWindow().getX() >= mw.getX() + mw.getWidth()));

    // the Java preferences store keeps nothing
    assertFalse(Preferences.userRoot().nodeExists("/evneria/ds00"));
  }

  @Test
  @Order(2)
  void savePreferencesWritesTheFileAndCancelDoesNot() throws Exception {
    // Cancel must leave the file byte for byte as it was.
    byte[] before = Files.readAllBytes(prefsFile.toPath());
    JDialog d = savePreferences();
    Gui.onEdt(() -> combo(d, "Edit Toolbar:").setSelectedItem("Show"));
    Gui.close(d, "Cancel");
    assertArrayEquals(before, Files.readAllBytes(prefsFile.toPath()));

    JDialog d2 = savePreferences();
    // the dialog shows what the file holds
    assertEquals("Hide", Gui.onEdt(() -> combo(d2, "Edit Toolbar:").getSelectedItem()));
    assertEquals("Left", Gui.onEdt(() -> combo(d2, "Main Window Position:").getSelectedItem()));
    Gui.onEdt(() -> {
      combo(d2, "Edit Toolbar:").setSelectedItem("Show");
      // Reverse Gradient is saved as bgStyle 2.
      combo(d2, "Default Background Style").setSelectedItem("Reverse Gradient");
    });
    Gui.close(d2, "Save");
    String xml = Files.readString(prefsFile.toPath());
    assertTrue(xml.contains("<entry key=\"toolbar\" value=\"true\"/>"), xml);
    assertTrue(xml.contains("<entry key=\"bgStyle\" value=\"2\"/>"), xml);
    // Entries not touched in the dialog are written back unchanged.
    assertTrue(xml.contains("<entry key=\"0.red\" value=\"10\"/>"), xml);
    assertFalse(Preferences.userRoot().nodeExists("/evneria/ds00"));

    // they take effect at the next start: the program's own load path
    Gui.onEdt(() -> MainWindow.loadPreferences());
    assertTrue(Gui.onEdt(() -> Gui.all(mw, JToolBar.class).get(0).isVisible()));
    assertEquals(2, (int) Gui.onEdt(() -> Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_BGSTYLE)));
    assertEquals(new Color(10, 20, 30), Model.gColors[0]);
  }

  @Test
  @Order(3)
  void aBlankExportExtensionKeepsTheOldOne() throws Exception {
    JDialog d = savePreferences();
    Gui.onEdt(() -> {
      for (JTextField t : Gui.all(d, JTextField.class)) {
        if (".bdf".equals(t.getText())) {
          // A text made of only a space counts as blank.
          t.setText(" ");
        }
      }
    });
    Gui.close(d, "Save");
    // This relies on .bdf, set by the file from start(), surviving the saves of the earlier tests.
    assertEquals(".bdf", FileMenu.getPreferenceState(true).datExt);
    assertTrue(Files.readString(prefsFile.toPath()).contains("<entry key=\"datExtension\" value=\".bdf\"/>"));
  }
}
