/*
 * Starts the application and decides, from the code returned by Model.startup, whether to open the
 * main window or an error window. It sends standard error into a log file in the user's home
 * directory and keeps one earlier log, then reads the command-line arguments into static fields.
 * It shows a splash window on the event thread, runs the model's start-up on the main thread and
 * queues Init, which either calls phase2 or shows an ErrorWindow whose Exit button ends the
 * process. phase2 builds the main window and can use a one-shot 2-second Swing timer to open or
 * import a file, import post files (phase3) and run a start-up script (phase4). The main thread
 * then passes to Model.mainThreadService.
 */
package evneria;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import evneria.ds00.ErrorWindow;
import evneria.ds00.FileMenu;
import evneria.ds00.LicReqWindow;
import evneria.ds00.MainWindow;
import evneria.ds00.SplashWindow;
import evneria.ds01.Display;
import evneria.ds02.FileGlobals;
import evneria.ds02.TeeOutputStream;
import evneria.ds04.EnvGlobals;
import evneria.ds10.Model;
import evneria.lua.LuaEngine;

/**
   The DesignStudio class is main entry point for the Design Studio application.
 */
public class DesignStudio {

  // not used
  private DesignStudio() {}

    /**
     * Set by parseArgs when a file named on the command line is missing. When it is non-null,
     * phase2 shows it and skips all file loading, post imports and start-up scripts.
     */
    private static String argError = null;
    private static String startTab = null;
    private static File dsgFile = null;
    private static File datFile = null;
    private static File[] postFiles = null;

    /**
     * Runs on the event thread. It notifies its own monitor once the splash is visible, so main's
     * wait can end before its 2-second limit.
     */
    private static class Splash implements Runnable {
      public void run() {
	sw = new SplashWindow(viewerMode);
	sw.setVisible(true);
        synchronized(this) {
          this.notifyAll();
        }
      }
    };

    /**
     * Created by Splash on the event thread. Init hides it in the error branches, and phase2
     * disposes it and sets it to null.
     */
    private static SplashWindow sw;

    private static ErrorWindow ew = null;


    /**
     * Chooses what to show on the event thread from the start-up code: codes 10001, 10002, 10003
     * and 10007 go to phase2, and every other code opens an ErrorWindow.
     */
    private static class Init implements Runnable {
        private int rc;
        public Init(int rc) {
            this.rc = rc;
        }
	public void run() {

	    if (rc == 10001) {
		phase2();
	    }
	    else if (rc == 10002) {
		phase2();
	    }
	    else if (rc == 10003) {
		phase2();
	    }
	else if (rc == 10007) {
        phase2();
    }
	    else if (rc == 10004) { // UNLICENSED STARTUP

		ew = new ErrorWindow("No Design Studio license data found.\n" +
				"Contact Acme Software or your distributor to acquire a license.\n",
				     JOptionPane.WARNING_MESSAGE,"Exit",getCallback1());
		sw.setVisible(false);
                ew.setVisible(true);

                Dimension ws = Toolkit.getDefaultToolkit().getScreenSize();
                LicReqWindow reqw = new LicReqWindow();
                Point p = ew.getLocation();
                // Centres the request window across the screen and places it just below the error
                // window. With a 1920-pixel screen and a 600-pixel window, x = (1920 - 600) / 2 =
                // 660.
                reqw.setLocation((ws.width - reqw.getWidth())/2, p.y + ew.getHeight());
                reqw.setVisible(true);
	    }
	    else if (rc == 10005) { // EXPIRED LICENS STARTUP

		ew = new ErrorWindow("Design Studio license expired.\n" +
                "Contact Acme Software or your distributor to renew your license.\n",
                JOptionPane.ERROR_MESSAGE,"Exit",getCallback1());
        sw.setVisible(false);
        ew.setVisible(true);
	    }
	    else if (rc == 10000) { // UNLICENSED STARTUP

                // Model fills d.name. main copies EnvGlobals.hostid before it queues Init, so the
                // hostid in the message below is already set.
                Display d = new Display();
                Model.DisplayAccess(5, d);
                String cofile = d.name;

		ew = new ErrorWindow("No valid Design Studio license data found.\n" +
				"Contact Acme Software or your distributor to acquire a license.\n\n"
				+ "This system's hostid = " + EnvGlobals.hostid + "\n\n"
				+ cofile + "\n",
        JOptionPane.WARNING_MESSAGE,"Exit",getCallback1());
		sw.setVisible(false);
		ew.setVisible(true);

                Dimension ws = Toolkit.getDefaultToolkit().getScreenSize();
                LicReqWindow reqw = new LicReqWindow();
                Point p = ew.getLocation();
                reqw.setLocation((ws.width - reqw.getWidth())/2, p.y + ew.getHeight());
                reqw.setVisible(true);
	    }

	    else if (rc == 1) {

		ew = new ErrorWindow("Design Studio is not installed correctly.\n" +
                    "Contact Acme Software or your distributor.\n",
                     JOptionPane.ERROR_MESSAGE,"Exit",getCallback1());
		sw.setVisible(false);
		ew.setVisible(true);
	    }
	    else { // unhandled return val from startup
		ew = new ErrorWindow("An error occurred during Design Studio initialization.\n" +
                        "Contact Acme Software or your distributor.\n",
                     JOptionPane.ERROR_MESSAGE,"Exit",getCallback1());
		sw.setVisible(false);
		ew.setVisible(true);
	    }
	}
    }

    /**
     * Gives each ErrorWindow a new Runnable for its Exit button, which ends the process with
     * status 0.
     */
    private static Runnable getCallback1() {
                return new Runnable() {
		                public void run() {
			                        System.exit(0);
			    }
	        };
    }

    /**
     * Stays null if the log file could not be opened in main, and is passed to MainWindow in that
     * state too.
     */
    private static TeeOutputStream teeOutputStream;

    /**
     * Runs on the event thread from Init. The text globals and viewer mode are set before the main
     * window is built.
     */
    private static void phase2() {

	    ResourceBundle res = ResourceBundle.getBundle("evneria.LabelResources",
		    Locale.getDefault());
      EnvGlobals.setTextGlobals(res);
      EnvGlobals.viewerMode = viewerMode;

	MainWindow mw = new MainWindow(res, teeOutputStream, jlogFile.getAbsoluteFile());
	sw.dispose();
	sw = null;
	mw.showMainWindow();

	if (startTab != null) {
	    String tab = startTab, subtab = null;
	    // Splits "Post/Sub" into tab "Post" and category "Sub". A value with no slash is used
	    // whole as the tab name.
	    int i = startTab.indexOf('/');
	    if (i > -1) {
		tab = startTab.substring(0, i);
		subtab = startTab.substring(i+1);
	    }
	    mw.setSelectedTab(tab);
	    if (subtab != null) {
		mw.setSelectedCategory(subtab);
	    }
	    startTab = null;
	}

	// Only the first matching branch runs: an argument error, then a .dsg file, then a data file,
	// then a script or post files. In viewer mode a .dsg file is still opened, but phase3 and
	// phase4 are skipped.
	if (argError != null) {
	    MainWindow.errorAlert(argError);
	}
	else if (dsgFile != null) {
	    // Fires once after 2000 ms, on the event thread, after the main window has been shown.
	    Timer t = new Timer(2000, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    FileMenu.open(dsgFile);
		    if (!viewerMode) {
			phase3();
			phase4();
		    }
		}
	    });
	    t.setRepeats(false);
	    t.start();
	    t = null;
	}
	else if (datFile != null && !viewerMode) {
	    Timer t = new Timer(2000, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    FileMenu.importDat(datFile,false);
		    phase3();
		    phase4();
		}
	    });
	    t.setRepeats(false);
	    t.start();
	    t = null;
	}
	else if ((FileGlobals.startUpScript != null || postFiles != null) && ! viewerMode) {
	    Timer t = new Timer(2000, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    phase3();
		    phase4();
		}
	    });
	    t.setRepeats(false);
	    t.start();
	    t = null;
	}
    }

    private static void phase3() {
	if (postFiles != null) {
	    FileMenu.importPunch(postFiles, 0, 0, "","");
	}
    }

    /**
     * A script name of "-" reads the script from standard input; any other name is a file path.
     * Any Throwable is reported to the main window's print stream and start-up goes on. Clearing
     * startUpScript makes later calls do nothing.
     */
    private static void phase4() {
	if (FileGlobals.startUpScript != null) {
	    PrintStream out = MainWindow.getPrintStream();
	    BufferedInputStream in = null;
	    try {
		InputStream inputStream = System.in;
		if (! FileGlobals.startUpScript.equals("-")) {
		    inputStream = new FileInputStream(FileGlobals.startUpScript);
		}
		in = new BufferedInputStream(inputStream);
		LuaEngine engine = new LuaEngine(out, "evneria");
		engine.exec(in);
	    }
	    catch (Throwable t) {
		out.println("Could not execute start-up script:");
		out.println(t.getMessage());
	    }
	    finally {
		try {
		    if (in != null) {
			in.close();
		    }
		}
		catch (IOException ex) {}
	    }
	    FileGlobals.startUpScript = null;
	}
    }

    /**
     * The standard error in use before main redirects it. usage prints here, so its text reaches
     * the console and not the log.
     */
    private static PrintStream originalErr;
    private static boolean recordSession = false;

	private static boolean viewerMode = false;

	/**
	 * Compares lowercased prefixes, so "-P", "-post" and "-pfoo" all count as -p. Options that
	 * take a value use up the next argument, and a missing value is silently ignored. An unknown
	 * option, or a second plain argument, calls usage, which exits.
	 */
	private static void parseArgs(String[] args) {
		int i;
		String s;
		File f, f2;
		ArrayList<File> postFileList = new ArrayList<File>();
		f = null;
		for (i = 0; i < args.length; i++) {
			s = args[i].toLowerCase();
			if (s.startsWith("-g")) {
				// Takes the value from the original argument, so "-g2" sets the property to "2"
				// with its case kept.
				System.setProperty("evneria.graphics.index", args[i].substring(2));
			}
			else if (s.startsWith("-nofb")) {
				EnvGlobals.setNoFrontBuffer(true);
			}
			else if (s.startsWith("-viewer")) {
				viewerMode = true;
			}
			else if (s.startsWith("-p")) {
				if (++i < args.length) {
					f2 = new File(args[i]).getAbsoluteFile();
					if (f2.isFile()) {
						postFileList.add(f2);
					}
					else if (argError == null) {
						argError = "Could not import post file " + f2.getPath();
					}
				};
			}
			else if (s.startsWith("-start")) {
				if (++i < args.length) {
					startTab = args[i];
				};
			}
			else if (s.startsWith("-run")) {
				if (++i < args.length) {
					FileGlobals.startUpScript = args[i];
				};
			}
			else if (s.startsWith("-record")) {
				recordSession = true;
			}
			else if (s.startsWith("-")) {
				usage();
			}
			else if (f == null) {
				// Because s is lowercased, "A.DSG" is opened as a database. Any other name is
				// imported as data. f is set even when the file is missing, so a second plain
				// argument still reaches usage.
				if (s.endsWith(".dsg")) {
					f = new File(args[i]).getAbsoluteFile();
					if (f.isFile()) {
						dsgFile = f;
						FileGlobals.cwd = f.getParent();
					}
					else {
						argError = "Could not open " + f.getPath();
					}
				}
				else {
					f = new File(args[i]).getAbsoluteFile();
					if (f.isFile()) {
						datFile = f;
						FileGlobals.cwd = f.getParent();
					}
					else {
						argError = "Could not import input data " + f.getPath();
					}
				}
			}
			else {
				usage();
			}
		}
		// When post files are given, the start tab defaults to "Post" unless -start chose one.
		if (postFileList.size() > 0) {
			postFiles = new File[postFileList.size()];
			postFileList.toArray(postFiles);
			if (startTab == null) {
				startTab = "Post";
			}
		}
	}

    /**
     * Prints to the standard error saved before redirection and ends the process with status 1.
     */
    private static void usage() {
	String u = "Usage: dsg [options] [file.dsg|input.dat]\n"
		+ "       Start Design Studio for Genesis\n"
		+ "       Available options:\n"
		+ "               -g#           Choose an alternate GraphicsConfiguration\n"
		+ "               -h            Print this message\n"
		+ "               -Jjava_option Send java_option to the java runtime\n"
		+ "               -p post.pch   Import post file post.pch\n"
		+ "               file.dsg      A Design Studio database file to open\n"
		+ "               input.dat     A Genesis input file to import\n";
	originalErr.println(u);
	System.exit(1);
    }

    private static File jlogFile;


    public static void main(String[] args) {
	Locale.setDefault(java.util.Locale.ENGLISH);
	JComponent.setDefaultLocale(java.util.Locale.ENGLISH);
	String home = System.getProperty("user.home");
	originalErr = System.err;
	
	try {
		// Deletes any dsg.jlog.0, then renames the current dsg.jlog to it, so one earlier log is
		// kept.
		jlogFile = new File(home,"dsg.jlog");
		if (jlogFile.exists()) {
			File oldJlog = new File(home,"dsg.jlog.0");
			if (oldJlog.exists()) {
				oldJlog.delete();
			}
			jlogFile.renameTo(oldJlog);
		}
		FileOutputStream fileOutputStream = new FileOutputStream(jlogFile);
		teeOutputStream = new TeeOutputStream(fileOutputStream);
		// Auto-flush makes each println reach the tee stream at once.
		System.setErr(new PrintStream(teeOutputStream, true));
	}
	catch (IOException ex) {
		ex.printStackTrace();
	}
	System.err.println("DSG started " + DateFormat.getDateTimeInstance().format(new Date()));
	
	parseArgs(args);

	if (recordSession) {
	    FileGlobals.setSessionRecording(true);
	}

	// Passed to the Model calls, which return values in its name and state fields.
	Display egg = new Display();

        Splash splash = new Splash();
        // main holds the monitor before the splash is queued. Splash.run therefore cannot call
        // notifyAll until wait has released the monitor, and the notify cannot be missed.
        synchronized (splash) {
            EventQueue.invokeLater(splash);
            try {
                splash.wait(2000L); // let splash window show &paint
            } catch(InterruptedException ex){}
        }
	Thread.yield();

        System.err.println("Version code = 2010111601");

	// The returned code chooses the branch that Init takes.
	int startupCode = Model.startup(home, viewerMode);

	// Shows the waiting window on the event thread. When DisplayAccess(6, egg) returns, egg.state
	// becomes the start-up code and is also stored in runMode. The dispose is queued after the
	// runnable that creates ew, so ew is already set when it runs.
	if (startupCode == 10006) {
	    EventQueue.invokeLater(new Runnable() {
		public void run() {
		    ew = new ErrorWindow("All Design Studio licenses are in use.\n" +
                "Contact Acme Software or your distributor to acquire additional licenses.\n\n"
				+ "Pausing until a license becomes available...\n",
				JOptionPane.WARNING_MESSAGE,"Exit",getCallback1());
		    sw.setVisible(false);
	 	    ew.setVisible(true);
		}
	    });
	    Model.DisplayAccess(6, egg);
            startupCode = egg.state;
	    EnvGlobals.runMode = startupCode;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
            ew.dispose();
            }
        });

	}

      
	// copy the license information from the model into the globals
	Model.DisplayAccess(1, egg);
	// These are copied before Init is queued, so the error messages can read them.
	EnvGlobals.hostid = egg.name;
	Model.DisplayAccess(2, egg);
	EnvGlobals.expd = egg.name;
	Model.DisplayAccess(4, egg);
	EnvGlobals.coinfo = egg.name;

	// init rest of GUI
	EventQueue.invokeLater(new Init(startupCode));
	
	boolean looping = (startupCode==10001 || startupCode == 10002 || startupCode == 10003 ) ?
			    true : false;

	// service the model on the main thread
	Model.mainThreadService(egg);

    }
}
