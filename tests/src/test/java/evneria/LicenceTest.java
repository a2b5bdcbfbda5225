package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.SplashWindow;
import evneria.ds01.Display;
import evneria.ds10.Model;

/**
 * The start as a user sees it, in a program of its own: the engine
 * refuses the licence.
 */
public class LicenceTest {

  static File home;
  static String out;

  /**
   * Runs DesignStudio's main, saves the licence request form, then presses
   * Exit; prints whether the splash opened and still shows.
   */
  public static void main(String[] args) throws Exception {
    List<Window> splash = new ArrayList<Window>();
    // The listener is added before main starts, so the splash's WINDOW_OPENED is not missed. It
    // runs on the event thread, which is why the list is read there.
    Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
      if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof SplashWindow) {
        splash.add((Window) e.getSource());
      }
    }, AWTEvent.WINDOW_EVENT_MASK);
    // Runs on a thread of its own so that this thread can find the windows and press Exit.
    new Thread(() -> DesignStudio.main(new String[0])).start();
    JFrame request = null;
    // There is no limit here. The parent's 60 s waitFor bounds the whole run.
    while (request == null) {
      Thread.sleep(100);
      request = (JFrame) Gui.frame("Design Studio for Genesis License Request");
    }
    // Started before the click that opens the modal Save As chooser.
    Gui.choose("Save As", new File(args[0]));
    JFrame r = request;
    System.out.println(Gui.onEdt(() -> "splash opened " + splash.size() + ", showing "
        + splash.stream().anyMatch(Window::isShowing)));
    // onEdt returns only once the modal chooser has been answered by the thread started above.
    Gui.onEdt(() -> Gui.button(r, JButton.class, "Save As...").doClick());
    for (java.awt.Frame f : java.awt.Frame.getFrames()) {
      JButton exit = Gui.button(f, JButton.class, "Exit");
      if (f.isShowing() && exit != null) {
        Gui.onEdt(() -> exit.doClick());
      }
    }
    Thread.sleep(10000);
    // Runs only when Exit did not end the process, and then the parent's exit value check fails.
    System.exit(3);
  }

  static Process run(String main, String... args) throws Exception {
    return run(main, new File(System.getProperty("user.home")), args);
  }

  static Process run(String main, File home, String... args) throws Exception {
    // The child gets the same class path, library path and evneria.path. Its user.home points into
    // the temporary home, so the log and form land there.
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"),
        "-Djava.library.path=" + System.getProperty("java.library.path"),
        "-Duser.home=" + home,
        "-Devneria.path=" + System.getProperty("evneria.path"),
        main));
    cmd.addAll(Arrays.asList(args));
    return new ProcessBuilder(cmd).redirectErrorStream(true).start();
  }

  /** The start in a home of its own, with the log of an earlier run. */
  @BeforeAll
  static void start() throws Exception {
    File userHome = new File(System.getProperty("user.home"));
    userHome.mkdirs();
    home = Files.createTempDirectory(userHome.toPath(), "start").toFile();
    // The start is expected to move this log to dsg.jlog.0 and begin a fresh dsg.jlog.
    Files.writeString(new File(home, "dsg.jlog").toPath(), "an earlier run\n");
    Process p = run("evneria.LicenceTest", home, new File(home, "license_request_form.txt").getPath());
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.exitValue(), out);
  }

  @Test
  void refusedLicenceShowsTheRequestWhoseFormIsSavedThenExitEnds() throws Exception {
    Display d = new Display();
    Model.DisplayAccess(1, d);
    String text = Files.readString(new File(home, "license_request_form.txt").toPath());
    // The saved form must hold the name that Model.DisplayAccess put into the Display.
    assertTrue(text.contains(d.name), text);
  }

  @Test
  void theSplashShowsAtStartAndIsGoneBehindTheLicenceCheck() {
    assertTrue(out.contains("splash opened 1, showing false"), out);
  }

  @Test
  void theJavaLogHoldsTheStartAndKeepsTheOldLog() throws Exception {
    String log = Files.readString(new File(home, "dsg.jlog").toPath());
    assertTrue(log.startsWith("DSG started ") && log.contains("Version code = 2010111601\n"), log);
    assertEquals("an earlier run\n", Files.readString(new File(home, "dsg.jlog.0").toPath()));
  }

  @Test
  void helpPrintsTheUsage() throws Exception {
    Process p = run("evneria.DesignStudio", "-h");
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    // -h ends the program with exit value 1.
    assertEquals(1, p.exitValue());
    assertTrue(new String(p.getInputStream().readAllBytes()).contains("Usage: dsg [options]"));
  }
}
