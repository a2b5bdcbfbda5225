package evneria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds02.FileGlobals;
import evneria.lua.LuaEngine;
import mnj.lua.LuaErrorException;

/**
 * Lua scripts: the start-up script of -run, LuaEngine.main on a script
 * file with its arguments, and the errors a script meets.
 */
public class LuaTest {

  /**
   * Every script of this class is written into the home folder, which start() creates first.
   */
  static File home = new File(System.getProperty("user.home"));

  @BeforeAll
  static void start() throws Exception {
    home.mkdirs();
    File script = new File(home, "startup.lua");
    Files.write(script.toPath(), ("print(\"start-up in \" .. "
        + "evneria.ds00.MainWindow.getMainWindow().getTitle())\n").getBytes(StandardCharsets.UTF_8));
    // The script reads the main window's title, so it can only print once that window exists.
    BehindLicence.start("-run", script.getPath());
  }

  @Test
  void startUpScriptRunsOnceTheMainWindowIsUp() throws Exception {
    TabGui.awaitReport("start-up in Design Studio for Genesis 12.0\n");
    // After the run the program clears the field that held the script path.
    assertNull(FileGlobals.startUpScript);
  }

  @Test
  void luaEngineRunsAScriptFileWithItsArguments() throws Exception {
    File script = new File(home, "args.lua");
    Files.write(script.toPath(), "print(#arg, arg[0], arg[1], arg[2])\n".getBytes(StandardCharsets.UTF_8));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // LuaEngine.main prints to System.out, so it is swapped for a buffer and put back in finally
    // even when the script throws.
    System.setOut(new PrintStream(out, true));
    try {
      LuaEngine.main(new String[] {script.getPath(), "one", "two"});
    } finally {
      System.setOut(stdout);
    }
    // #arg is 2 because arg[0] holds the script path and is not counted, as with the standalone
    // lua interpreter.
    assertEquals("2\t" + script.getPath() + "\tone\ttwo\n", out.toString());
  }

  @Test
  void missingJavaMembersAreLuaErrors() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    LuaEngine engine = new LuaEngine(new PrintStream(out, true), "evneria");
    // pcall turns the error into false and its message, so the error is printed rather than
    // thrown.
    engine.exec("print(pcall(function() return evneria.ds10.Model.getMaterialAccessor().noSuch() end))");
    assertTrue(out.toString().startsWith("false\t"), out.toString());
    assertTrue(out.toString().contains("no field or method evneria.ds10.MaterialAccessor.noSuch\n"),
        out.toString());

    // Outside pcall the error reaches Java as LuaErrorException, and writing an unknown field
    // fails just as calling an unknown method does.
    LuaErrorException e = assertThrows(LuaErrorException.class,
        () -> engine.exec("java.io.File(\"x\").nope = 1"));
    assertTrue(e.getMessage().endsWith("no field java.io.File.nope"), e.getMessage());
  }
}
