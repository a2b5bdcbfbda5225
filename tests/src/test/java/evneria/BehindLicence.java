package evneria;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import evneria.ds01.Display;
import evneria.ds02.FileGlobals;
import evneria.ds02.TeeOutputStream;
import evneria.ds04.EnvGlobals;
import evneria.ds10.Model;

/**
 * Starts the program as DesignStudio.main does up to the licence check,
 * which the engine stand-in always refuses (10004), then runs
 * DesignStudio's own phase2 behind it on the event thread.
 */
public class BehindLicence {

  /** Returns the start-up code of the licence check. */
  public static int start(String... args) throws Exception {
    File home = new File(System.getProperty("user.home"));
    home.mkdirs();
    File genesis = new File(EnvGlobals.evneriaPath, "bin/genesis");
    if (!Files.isSymbolicLink(genesis.toPath())) {
      genesis.getParentFile().mkdirs();
      Files.createSymbolicLink(genesis.toPath(),
          new File("../stubs/bin/genesis").getAbsoluteFile().toPath());
    }

    File jlog = new File(home, "dsg.jlog");
    TeeOutputStream tee = new TeeOutputStream(new FileOutputStream(jlog));
    set("jlogFile", jlog);
    set("teeOutputStream", tee);
    set("originalErr", System.err);
    System.setErr(new PrintStream(tee, true));
    call("parseArgs", new Object[] {args}, String[].class);
    if ((Boolean) get("recordSession")) {
      FileGlobals.setSessionRecording(true);
    }
    boolean viewerMode = (Boolean) get("viewerMode");
    Constructor<?> splash = Class.forName("evneria.DesignStudio$Splash").getDeclaredConstructor();
    splash.setAccessible(true);
    EventQueue.invokeAndWait((Runnable) splash.newInstance());

    int rc = Model.startup(home.getPath(), viewerMode);
    Display egg = new Display();
    Model.DisplayAccess(1, egg);
    EnvGlobals.hostid = egg.name;
    Model.DisplayAccess(2, egg);
    EnvGlobals.expd = egg.name;
    Model.DisplayAccess(4, egg);
    EnvGlobals.coinfo = egg.name;

    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        try {
          call("phase2", new Object[0]);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    return rc;
  }

  static Object get(String name) throws Exception {
    Field f = DesignStudio.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(null);
  }

  static void set(String name, Object value) throws Exception {
    Field f = DesignStudio.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  static Object call(String name, Object[] args, Class<?>... types) throws Exception {
    Method m = DesignStudio.class.getDeclaredMethod(name, types);
    m.setAccessible(true);
    return m.invoke(null, args);
  }
}
