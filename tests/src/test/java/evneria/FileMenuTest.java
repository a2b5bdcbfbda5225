package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds21.GroupSet;
import evneria.ds21.Material;

/** File menu and the modified flag in the viewport title. */
public class FileMenuTest {

  /**
   * The fields are set once in start() and shared by every test, so each test calls fresh() before
   * relying on an empty model.
   */
  static MainWindow mw;
  static File dir;

  @BeforeAll
  static void start() throws Exception {
    BehindLicence.start();
    mw = MainWindow.getMainWindow();
    // Each run gets a new directory, so names such as model.dsg never already exist when a test
    // saves them.
    dir = Files.createTempDirectory(new File(System.getProperty("user.home")).toPath(), "files").toFile();
    TabGui.category("Materials");
  }

  /** Chooses the file in the chooser with that title. */
  static void choose(String title, File f) throws Exception {
    JDialog d = Gui.dialog(title);
    Gui.onEdt(() -> Gui.choose(d, f));
  }

  static void answer(String title, String button) throws Exception {
    JDialog d = Gui.dialog(title);
    Gui.onEdt(() -> Gui.click(d, button));
  }

  static String text(JDialog d) throws Exception {
    return Gui.onEdt(() -> {
      // Each label's text is followed by a space. Callers only test contains(), so the label order
      // and the trailing space do not matter.
      StringBuffer sb = new StringBuffer();
      for (JLabel l : Gui.all(d, JLabel.class)) {
        sb.append(l.getText()).append(' ');
      }
      return sb.toString();
    });
  }

  /** Waits up to 10 s until the condition holds. */
  static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
    // This allows 100 tries of 100 ms, about 10 s. The condition is checked once more after the
    // loop, so one that turns true after the last sleep still passes.
    for (int i = 0; i < 100 && !c.call(); i++) {
      Thread.sleep(100);
    }
    assertTrue(c.call());
  }

  /** Makes a material as a user does: Edit ▸ New Material, Finish. */
  static void newMaterial() throws Exception {
    Gui.onEdt(() -> {
      // Everything runs in one EDT task: the menu item opens the wizard and every showing Finish
      // button is clicked. Successive materials are named Material1, Material2 and so on.
      Gui.menuItem(mw.getJMenuBar(), "Edit", "New Material").doClick();
      for (AbstractButton b : Gui.all(mw, AbstractButton.class)) {
        if (b.isShowing() && "Finish".equals(b.getText())) {
          b.doClick();
        }
      }
    });
  }

  static List<String> materials() throws Exception {
    return Gui.onEdt(() -> {
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < Model.getMaterialAccessor().getCount(); i++) {
        names.add(Model.getMaterialAccessor().getMaterial(i).name);
      }
      return names;
    });
  }

  /** The PNG once its writing thread has written it whole. */
  static BufferedImage png(File f) throws Exception {
    // ImageIO.read returns null or throws while the file is incomplete. It is retried every 100 ms
    // for up to 10 s.
    for (int i = 0; i < 100; i++) {
      try {
        BufferedImage image = ImageIO.read(f);
        if (image != null) {
          return image;
        }
      } catch (Exception e) {
        // still being written
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no image " + f);
  }

  static String title() throws Exception {
    return Gui.onEdt(() -> MainWindow.getViewportWindow().getTitle());
  }

  static void fresh() throws Exception {
    Gui.onEdt(() -> FileMenu.doNew());
  }

  @Test
  void savedDatabaseOpensAgainWithItsItems() throws Exception {
    fresh();
    newMaterial();
    newMaterial();
    // The two unsaved materials put "(modified)" in the title.
    assertEquals("Design Studio Viewport (modified)", title());

    TabGui.startMenu("File", "Save As...");
    // The name is given without an extension, and the saved file is expected as model.dsg.
    choose("Save As", new File(dir, "model"));
    File dsg = new File(dir, "model.dsg");
    // The file and the title are polled rather than checked once, because saving completes after
    // the chooser closes.
    waitFor(() -> dsg.isFile());
    waitFor(() -> title().equals("Design Studio Viewport [model.dsg]"));

    TabGui.startMenu("File", "New");
    waitFor(() -> materials().isEmpty());
    assertEquals("Design Studio Viewport", title());

    TabGui.startMenu("File", "Open...");
    choose("Open", dsg);
    waitFor(() -> materials().size() == 2);
    assertEquals(List.of("Material1", "Material2"), materials());
    assertEquals("Design Studio Viewport [model.dsg]", title());

    // Save writes to the same file without asking
    newMaterial();
    assertTrue(title().endsWith("(modified)"));
    // This relies on the extra material changing the file's length.
    long before = dsg.length();
    TabGui.startMenu("File", "Save");
    // The changed flag must clear and the length must differ, so a Save that never wrote the file
    // fails here.
    waitFor(() -> !FileGlobals.changed && dsg.length() != before);
    assertEquals("Design Studio Viewport [model.dsg]", title());
  }

  @Test
  void anAssemblyOfAnOpenedModelIsEdited() throws Exception {
    fresh();
    Gui.onEdt(() -> {
      TabGui.plates(false);
      Model.modifyGroupSelection(3, 1);
      Model.getGroupSetAccessor().addItem(new GroupSet(GroupSet.GSCLASS_ASSEM, "Ribs"));
      // The test takes Ribs, the set just added to a fresh model, to be at index
      // NUM_PERMANENT_GROUPSETS.
      Model.setGroupSetFromSelection(GroupSetAccessor.NUM_PERMANENT_GROUPSETS, -1);
      Model.modifyGroupSelection(0, 0);
    });
    TabGui.startMenu("File", "Save As...");
    choose("Save As", new File(dir, "assembly"));
    waitFor(() -> title().equals("Design Studio Viewport [assembly.dsg]"));
    TabGui.startMenu("File", "Open...");
    choose("Open", new File(dir, "assembly.dsg"));
    // The title already equals this after Save As, so the cleared changed flag is what shows the
    // open has finished.
    waitFor(() -> title().equals("Design Studio Viewport [assembly.dsg]") && !FileGlobals.changed);

    // Display, Manage Assemblies: Ribs gets PLATE too
    TabGui.tab("Display");
    TabGui.click("Manage Assemblies");
    TabGui.select(TabGui.list(0), DisplayTabTest.row("Ribs"));
    DisplayTabTest.openMenu("Edit Assembly");
    TabGui.click("Next >");
    TabGui.select(TabGui.list(0), 0, 1);
    TabGui.click("Finish");
    // After the two rows are chosen in the wizard, selecting by Ribs must give 2.
    assertEquals(2, (int) Gui.onEdt(() -> {
      Model.modifyGroupSelection(7, GroupSetAccessor.NUM_PERMANENT_GROUPSETS);
      return Model.getGroupSelectCount();
    }));
    // This goes back to the category chosen in start().
    TabGui.category("Materials");
  }

  @Test
  void saveChangesQuestionCancelKeepsTheModel() throws Exception {
    fresh();
    newMaterial();

    TabGui.startMenu("File", "New");
    JDialog d = Gui.dialog("Confirm");
    assertTrue(text(d).contains("Save changes before emptying database?"));
    Gui.onEdt(() -> Gui.click(d, "Cancel"));
    Gui.settle();
    assertEquals(1, materials().size());
    assertTrue(title().endsWith("(modified)"));

    // Save, then cancelling the chooser for the unnamed model: nothing is opened
    TabGui.startMenu("File", "Open...");
    // The model has no name yet, so choosing Save leads to a Save As chooser first.
    answer("Confirm", "Save");
    JDialog chooser = Gui.dialog("Save As");
    Gui.onEdt(() -> Gui.all(chooser, JFileChooser.class).get(0).cancelSelection());
    Gui.settle();
    assertEquals(1, materials().size());
    // Cancelling that chooser must abandon the whole Open, with no dialog left showing.
    assertTrue(Gui.onEdt(() -> Gui.showing().stream().noneMatch(w -> w instanceof JDialog)));

    TabGui.startMenu("File", "New");
    answer("Confirm", "Don't Save");
    waitFor(() -> materials().isEmpty());
    assertFalse(FileGlobals.changed);
  }

  @Test
  void unreadableAndUnwritableFilesGiveErrorAlerts() throws Exception {
    fresh();
    File notes = new File(dir, "notes.txt");
    // A plain text file with the database extension missing, which the open must reject.
    Files.writeString(notes.toPath(), "not a database");
    TabGui.startMenu("File", "Open...");
    choose("Open", notes);
    JDialog error = Gui.dialog("Error");
    assertTrue(text(error).contains("An error occured while opening."), text(error));
    Gui.onEdt(() -> Gui.click(error, "OK"));
    // the failed open leaves the model unnamed, so no Save writes over the file
    waitFor(() -> FileGlobals.dsgFile == null);

    newMaterial();
    String named = title();
    // This is null here, because of the failed open above.
    File dsg = FileGlobals.dsgFile;
    StringBuffer alert = new StringBuffer();
    // The parent directory does not exist, so the save cannot write the file.
    Gui.run(Gui.menuItem(mw.getJMenuBar(), "File", "Save As..."),
        Gui.choose("Save As", new File(dir, "missing/model.dsg")),
        Gui.answer("Error", d -> {
          alert.append(Gui.all(d, JOptionPane.class).get(0).getMessage());
          Gui.click(d, "OK");
        }));
    assertEquals("An error occured while saving.", alert.toString());
    // a failed save leaves the model modified under its former name
    assertEquals(named, title());
    assertTrue(named.endsWith("(modified)") && FileGlobals.changed);
    assertEquals(dsg, FileGlobals.dsgFile);
  }

  @Test
  void importIntoAModifiedModelKeepsItMarkedModified() throws Exception {
    fresh();
    newMaterial();
    File deck = new File(dir, "deck.dat");
    Gui.run(Gui.menuItem(mw.getJMenuBar(), "File", "Export", "Input Data..."),
        Gui.choose("Export Input Data...", deck));
    Gui.run(Gui.menuItem(mw.getJMenuBar(), "File", "Import", "Input Data..."),
        Gui.choose("Import Input Data...", deck));
    // The imported deck names the model deck.dsg. The model was modified before the import, so it
    // stays marked modified.
    assertEquals("Design Studio Viewport [deck.dsg] (modified)", title());
  }

  @Test
  void saveImageWritesThePngOfTheViewport() throws Exception {
    fresh();
    // The default image name is derived from this database name.
    Gui.onEdt(() -> FileGlobals.dsgFile = new File(dir, "shot.dsg"));
    // Kept so it can be checked that the white background used for the image is not left in the
    // model.
    Color bg = Model.gColors[0];

    // the default: a unique name beside the database, white background
    TabGui.startMenu("File", "Save Image...");
    JDialog d = Gui.dialog("Save Viewport Image");
    File png = Gui.onEdt(() -> {
      JFileChooser chooser = Gui.all(d, JFileChooser.class).get(0);
      File f = chooser.getSelectedFile();
      chooser.approveSelection();
      return f;
    });
    // The default is the database's base name plus a three-digit counter, placed in
    // FileGlobals.cwd rather than in dir.
    assertEquals(new File(FileGlobals.cwd, "shot001.png"), png);
    BufferedImage image = png(png);
    BufferedImage viewport = Gui.onEdt(() -> MainWindow.getViewportWindow().getBufferedImage(0));
    assertEquals(viewport.getWidth(), image.getWidth());
    assertEquals(viewport.getHeight(), image.getHeight());
    assertEquals(Color.WHITE.getRGB(), image.getRGB(image.getWidth() / 2, image.getHeight() - 1));
    // The white background is used only for the image; the model's own colour is unchanged
    // afterwards.
    assertEquals(bg, Model.gColors[0]);

    // without the white background: the viewport's own
    File png2 = new File(dir, "own.png");
    TabGui.startMenu("File", "Save Image...");
    JDialog d2 = Gui.dialog("Save Viewport Image");
    Gui.onEdt(() -> {
      Gui.button(d2, JCheckBox.class, "Set Background Color to White").setSelected(false);
      JFileChooser chooser = Gui.all(d2, JFileChooser.class).get(0);
      chooser.setSelectedFile(png2);
      chooser.approveSelection();
    });
    // With the box cleared, the corner pixel has the model's background colour.
    assertEquals(bg.getRGB(), png(png2).getRGB(0, 0));
  }

  @Test
  void pageSetupAndPrintGoAsFarAsThePrintDialog() throws Exception {
    for (String item : new String[] {"Page Setup...", "Print..."}) {
      // Windows showing beforehand are snapshotted, so only a newly opened dialog counts.
      List<Window> before = Gui.onEdt(() -> Gui.showing());
      TabGui.startMenu("File", item);
      // the page or print dialog, or the message that no print service is found
      JDialog d = null;
      for (int i = 0; i < 100 && d == null; i++) {
        Thread.sleep(100);
        d = Gui.onEdt(() -> {
          for (Window w : Gui.showing()) {
            if (w instanceof JDialog && !before.contains(w)) {
              return (JDialog) w;
            }
          }
          return null;
        });
      }
      assertTrue(d != null, item);
      JDialog shown = d;
      // A window-closing event is sent rather than a button click, because the dialog may be a
      // page dialog, a print dialog or a message, each with different buttons.
      Gui.onEdt(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
      waitFor(() -> Gui.onEdt(() -> !shown.isShowing()));
    }
    // nothing is left printing: the items are enabled again when the menu opens
    JMenu menu = Gui.onEdt(() -> mw.getJMenuBar().getMenu(0));
    Gui.onEdt(() -> menu.doClick());
    assertTrue(Gui.onEdt(() -> Gui.menuItem(mw.getJMenuBar(), "File", "Print...").isEnabled()
        && Gui.menuItem(mw.getJMenuBar(), "File", "Save Image...").isEnabled()));
    // The menu is closed again so later tests do not start with it open.
    Gui.onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
  }

  /** Exit, in a program of its own: it ends the JVM. */
  @Test
  void exitAsksToSaveClosesTheSessionAndEnds() throws Exception {
    // Setting user.home to this folder makes the child JVM write dsg_session.lua and out.txt where
    // this test reads them.
    File home = Files.createTempDirectory(dir.toPath(), "exit").toFile();
    Process p = new ProcessBuilder(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"),
        "-Djava.library.path=" + System.getProperty("java.library.path"),
        "-Djava.awt.headless=false",
        "-Duser.home=" + home,
        "-Devneria.path=" + System.getProperty("evneria.path"),
        Exit.class.getName())
        .redirectErrorStream(true)
        .redirectOutput(new File(home, "out.txt"))
        .start();
    assertTrue(p.waitFor(90, TimeUnit.SECONDS), "still running");
    // Exit ends with 3 only if the application never ended the JVM. The output is shown when the
    // check fails.
    assertEquals(0, p.exitValue(), Files.readString(new File(home, "out.txt").toPath()));
    List<String> session = Files.readAllLines(new File(home, "dsg_session.lua").toPath());
    // The session's last line must be the exit call.
    assertEquals("--evneria.ds00.MainWindow.exitApplication()", session.get(session.size() - 1));
    assertTrue(Files.readString(new File(home, "out.txt").toPath()).contains("Save changes before exiting?"));
  }

  public static class Exit {
    public static void main(String[] args) throws Exception {
      BehindLicence.start("-record");
      mw = MainWindow.getMainWindow();
      // This added material is the unsaved change that makes Exit ask to save.
      Gui.onEdt(() -> Model.getMaterialAccessor().addItem(new Material(Material.MCLASS_1, "STEEL"), ""));
      TabGui.startMenu("File", "Exit");
      JDialog d = Gui.dialog("Confirm");
      System.out.println(text(d));
      // The click is queued without waiting, because it ends the JVM.
      EventQueue.invokeLater(() -> Gui.click(d, "Don't Save"));
      // This line is reached only if the application is still alive after 60 s; exit value 3 then
      // fails the parent's check.
      Thread.sleep(60000);
      System.exit(3);
    }
  }
}
