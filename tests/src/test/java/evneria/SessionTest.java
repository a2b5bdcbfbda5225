package evneria;

import static evneria.TabGui.category;
import static evneria.TabGui.click;
import static evneria.TabGui.menu;
import static evneria.TabGui.textField;
import static evneria.TabGui.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds10.GroupAccessor;
import evneria.ds10.LoadcaseAccessor;
import evneria.ds10.MaterialAccessor;
import evneria.ds10.Model;
import evneria.ds21.LoadcaseData;
import evneria.ds21.MaterialData;
import evneria.ds21.PropertyData;

/**
 * A session recorded with -record while a material, a property and
 * a loadcase are made in the Analysis tab and the loadcase is undone, then
 * replayed by the Lua Scripting plug-in on an emptied model.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class SessionTest {

  @BeforeAll
  static void start() throws Exception {
    // -record writes the session from the start, and setSessionRecording(false) below ends it.
    BehindLicence.start("-record");
  }

  /** Every public field of the object, arrays element by element. */
  static String fields(Object o) throws Exception {
    StringBuffer sb = new StringBuffer(o.getClass().getSimpleName());
    // getFields gives public fields only, inherited ones included, in no fixed order. Both sides
    // of each comparison are built in this same run. Static fields are skipped so constants do not
    // show.
    for (Field f : o.getClass().getFields()) {
      if (Modifier.isStatic(f.getModifiers())) {
        continue;
      }
      Object v = f.get(o);
      sb.append(' ').append(f.getName()).append('=');
      if (v != null && v.getClass().isArray()) {
        for (int i = 0; i < Array.getLength(v); i++) {
          // Each element is followed by ',', which checks like "rval=0.0,2.5," rely on.
          sb.append(Array.get(v, i)).append(',');
        }
      } else {
        sb.append(v);
      }
    }
    return sb.toString();
  }

  /** The materials, properties and loadcases of the model with their data. */
  static List<String> items() throws Exception {
    return Gui.onEdt(() -> {
      List<String> items = new ArrayList<String>();
      MaterialAccessor materials = Model.getMaterialAccessor();
      for (int i = 0; i < materials.getCount(); i++) {
        // A fresh data object is made per item and filled by the accessor.
        MaterialData data = new MaterialData();
        materials.getMaterialData(i, data);
        items.add(fields(materials.getMaterial(i)) + " " + fields(data));
      }
      GroupAccessor groups = Model.getGroupAccessor();
      for (int i = 0; i < groups.getCount(); i++) {
        PropertyData data = new PropertyData();
        groups.getPropertyData(i, data);
        items.add(fields(groups.getGroup(i)) + " " + fields(data));
      }
      LoadcaseAccessor loadcases = Model.getLoadcaseAccessor();
      for (int i = 0; i < loadcases.getCount(); i++) {
        LoadcaseData data = new LoadcaseData();
        loadcases.getLoadcaseData(i, data);
        items.add(fields(loadcases.getLoadcase(i)) + " " + fields(data));
      }
      return items;
    });
  }

  @Test
  @Order(1)
  void recordedSessionReplaysOnAnEmptiedModel() throws Exception {
    AnalysisTabTest.newMaterial("Steel", "210000", "0.3", "7.8e-9");
    click("Finish");
    category("Properties");
    menu("New");
    type("Name:", "Skin");
    click("Next >");
    type(textField(0), "2.5");
    click("Finish");
    category("Loadcases");
    menu("New");
    type("Name:", "Pull");
    click("Next >");
    click("Finish");
    List<String> made = items();
    assertEquals(3, made.size());
    assertTrue(made.get(0).contains("name=Steel ") && made.get(0).contains("rval=210000.0,"), made.get(0));
    // rval[1] is the 2.5 typed into the first text field.
    assertTrue(made.get(1).contains("name2=Skin ") && made.get(1).contains("rval=0.0,2.5,"), made.get(1));
    assertTrue(made.get(2).contains("name=Pull "), made.get(2));
    // Edit, Undo takes the loadcase back; the replay undoes it too
    menu("Undo");
    made = made.subList(0, 2);
    // made now lists only the material and the property.
    assertEquals(made, items());

    // the session ends as on exit; File, New empties the model
    FileGlobals.setSessionRecording(false);
    File session = new File(System.getProperty("user.home"), "dsg_session.lua");
    // The header line marks the file as a session file.
    assertEquals("--Session File from Design Studio for Genesis",
        Files.readAllLines(session.toPath()).get(0));
    // File, New asks about unsaved changes first. Don't Save empties the model without writing.
    Thread confirm = Gui.answer("Confirm", d -> Gui.click(d, "Don't Save"));
    Gui.onEdt(() -> Gui.menuItem(MainWindow.getMainWindow().getJMenuBar(), "File", "New").doClick());
    confirm.join();
    assertEquals(0, items().size());

    // the plug-in runs the session file from the user scripts
    File scripts = new File(System.getProperty("user.home"), ".dsg_lua_scripts");
    scripts.mkdirs();
    // The plug-in lists its scripts from .dsg_lua_scripts in the home folder.
    Files.copy(session.toPath(), new File(scripts, "session.lua").toPath(),
        StandardCopyOption.REPLACE_EXISTING);
    category("Plugins", "Lua Scripting");
    LuaModuleTest.clickScript("session.lua", "Run");
    // This waits for the script's model changes to be handled before the model is read.
    Gui.settle();
    // The replay recreates the material and the property and undoes the loadcase again.
    assertEquals(made, items());
  }

  @Test
  @Order(2)
  void replayedUndoLeavesTheWindowsOperation() throws Exception {
    AnalysisTabTest.newMaterial("GuiMade", "70000", "0.33", "2.7e-9");
    click("Finish");
    // This overwrites the file replayed in the first test, whose run created the folder.
    LuaModuleTest.write(new File(System.getProperty("user.home"), ".dsg_lua_scripts/session.lua"),
        "--Session File from Design Studio for Genesis\n"
        + "item = evneria.ds21.Material()\nitem.mclass = evneria.ds21.Material.MCLASS_1\n"
        + "item.name = \"Keep\"\nevneria.ds10.Model.getMaterialAccessor().addItem(item, \"\")\n"
        + "item = evneria.ds21.Loadcase()\nitem.lclass = evneria.ds21.Loadcase.LCLASS_STATIC\n"
        + "item.name = \"Pull\"\nevneria.ds10.Model.getLoadcaseAccessor().addItem(item, \"\")\n"
        + "evneria.ds10.Model.undo()\n");
    category("Plugins", "Lua Scripting");
    LuaModuleTest.clickScript("session.lua", "Run");
    Gui.settle();
    String all = items().toString();
    // The script's undo takes back only its own last add, Pull. The material made in the GUI
    // before the run stays.
    assertTrue(all.contains("name=GuiMade ") && all.contains("name=Keep ") && !all.contains("name=Pull "), all);
  }
}
