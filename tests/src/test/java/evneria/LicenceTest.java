package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import evneria.ds01.Display;
import evneria.ds10.Model;

/**
 * The start as a user sees it, in a program of its own: the engine
 * refuses the licence.
 */
public class LicenceTest {

  /** Runs DesignStudio's main, saves the licence request form, then presses Exit. */
  public static void main(String[] args) throws Exception {
    new Thread(() -> DesignStudio.main(new String[0])).start();
    JFrame request = null;
    while (request == null) {
      Thread.sleep(100);
      request = (JFrame) Gui.frame("Design Studio for Genesis License Request");
    }
    Gui.choose("Save As", new File(args[0]));
    JFrame r = request;
    Gui.onEdt(() -> Gui.button(r, JButton.class, "Save As...").doClick());
    for (java.awt.Frame f : java.awt.Frame.getFrames()) {
      JButton exit = Gui.button(f, JButton.class, "Exit");
      if (f.isShowing() && exit != null) {
        Gui.onEdt(() -> exit.doClick());
      }
    }
    Thread.sleep(10000);
    System.exit(3);
  }

  static Process run(String main, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"),
        "-Djava.library.path=" + System.getProperty("java.library.path"),
        "-Duser.home=" + System.getProperty("user.home"),
        "-Devneria.path=" + System.getProperty("evneria.path"),
        main));
    cmd.addAll(Arrays.asList(args));
    return new ProcessBuilder(cmd).redirectErrorStream(true).start();
  }

  @Test
  void refusedLicenceShowsTheRequestWhoseFormIsSavedThenExitEnds() throws Exception {
    File form = new File(System.getProperty("user.home"), "license_request_form.txt");
    form.delete();
    Process p = run("evneria.LicenceTest", form.getPath());
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue(), new String(p.getInputStream().readAllBytes()));
    Display d = new Display();
    Model.DisplayAccess(1, d);
    String text = new String(Files.readAllBytes(form.toPath()));
    assertTrue(text.contains(d.name), text);
  }

  @Test
  void helpPrintsTheUsage() throws Exception {
    Process p = run("evneria.DesignStudio", "-h");
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(1, p.exitValue());
    assertTrue(new String(p.getInputStream().readAllBytes()).contains("Usage: dsg [options]"));
  }
}
