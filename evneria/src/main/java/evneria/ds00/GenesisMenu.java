/*
 * Builds a menu whose commands export the model to a data file, start an external process on that
 * file through the console window, and, for run modes 4 and 5, poll a history file every three
 * seconds to refresh a quick-plot window. Each time the menu opens, items are enabled or disabled
 * from the view-only flag, the console-running flag, model statistics and whether a history file
 * exists. State is shared through static fields: DatExporter writes returnCode for genesisRun to
 * check, StatusNotify stops the timer that HisUpdater runs on, and the constructor must run before
 * setRestartCycle, which relabels restartMI.
 */
package evneria.ds00;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import evneria.ds02.FileGlobals;
import evneria.ds04.EnvGlobals;
import evneria.ds04.FontGlobals;
import evneria.ds04.JobLauncher;
import evneria.ds04.SessionUtils;
import evneria.ds04.Statistics;
import evneria.ds10.Model;
import evneria.ds21.Parameter;

public class GenesisMenu extends JMenu implements ActionListener, PopupMenuListener {

	/**
	 * Written by DatExporter on the export thread and read by genesisRun once showProgressDialog
	 * returns; it keeps its last value between runs.
	 */
	private static int returnCode = 0;
	
	/**
	 * Static so that the static setRestartCycle can reach restartMI; actionPerformed matches event
	 * sources against these fields.
	 */
	private static JMenuItem annoMI;
	private static JMenuItem statsMI;
	private static JMenuItem prefsMI;
	private static JMenuItem checkMI;
	private static JMenuItem analyzeMI;
	private static JMenuItem optimizeMI;
	private static JMenuItem restartMI;
	private static JMenuItem tsurfaceMI;
	private static JMenuItem ssolidMI;
	private static JMenuItem sensitMI;
	private static JMenuItem setrestartMI;
	
	/**
	 * Base label kept so setRestartCycle can rebuild the restart text without piling up suffixes.
	 */
	private static String RESTART;
	
	public GenesisMenu(ResourceBundle b) {
		super();
		setFont(FontGlobals.dialog11);
		setText(b.getString("menu.genesis"));
		
		statsMI = add(b.getString("menu.genesis.stats"));
		statsMI.setFont(FontGlobals.dialog11);
		statsMI.addActionListener(this);
		
		addSeparator();

		annoMI = add(b.getString("menu.genesis.anno"));
		annoMI.setFont(FontGlobals.dialog11);
		annoMI.addActionListener(this);
		
		prefsMI = add(b.getString("menu.genesis.prefs"));
		prefsMI.setFont(FontGlobals.dialog11);
		prefsMI.addActionListener(this);
		
		addSeparator();
		
		checkMI = add(b.getString("menu.genesis.check"));
		checkMI.setFont(FontGlobals.dialog11);
		checkMI.addActionListener(this);
		
		analyzeMI = add(b.getString("menu.genesis.analysis"));
		analyzeMI.setFont(FontGlobals.dialog11);
		analyzeMI.addActionListener(this);
		
		optimizeMI = add(b.getString("menu.genesis.opt"));
		optimizeMI.setFont(FontGlobals.dialog11);
		optimizeMI.addActionListener(this);
		
		RESTART = b.getString("menu.genesis.restart");
		restartMI = add(RESTART);
		restartMI.setFont(FontGlobals.dialog11);
		restartMI.addActionListener(this);
		
		setrestartMI = add(b.getString("menu.genesis.setrestart"));
		setrestartMI.setFont(FontGlobals.dialog11);
		setrestartMI.addActionListener(this);
		// Opening the restart-cycle dialog is refused in view-only mode, as is the whole special
		// submenu below.
		setrestartMI.setEnabled(! EnvGlobals.isViewOnly());
		
		addSeparator();
		
		JMenu specialMenu = new JMenu();
		specialMenu.setText(b.getString("menu.genesis.special"));
		specialMenu.setFont(FontGlobals.dialog11);
		add(specialMenu);
		specialMenu.setEnabled(! EnvGlobals.isViewOnly());
		
		tsurfaceMI = specialMenu.add(b.getString("menu.genesis.tsurface"));
		tsurfaceMI.setFont(FontGlobals.dialog11);
		tsurfaceMI.addActionListener(this);
		
		ssolidMI = specialMenu.add(b.getString("menu.genesis.ssolid"));
		ssolidMI.setFont(FontGlobals.dialog11);
		ssolidMI.addActionListener(this);
		
		sensitMI = specialMenu.add(b.getString("menu.genesis.sensit"));
		sensitMI.setFont(FontGlobals.dialog11);
		sensitMI.addActionListener(this);

		// Registering for popup events makes popupMenuWillBecomeVisible recompute every item's
		// enabled state each time the menu opens.
		getPopupMenu().addPopupMenuListener(this);
	}
	
	/**
	 * Maps each item to a run mode: check 1, analyze 2, optimize 4, restart 5, tsurface 6, ssolid
	 * 7, and sensit 3 even though it sits with the special items.
	 */
	public void actionPerformed(ActionEvent e) {
		if( e.getSource() == annoMI ) {
			genesisAnno();
		} else if( e.getSource() == statsMI ) {
			genesisStats();
		} else if( e.getSource() == prefsMI ) {
			genesisPrefs();
		} else if( e.getSource() == checkMI ) {
			genesisRun(1);
		} else if( e.getSource() == analyzeMI ) {
			genesisRun(2); 
		} else if( e.getSource() == optimizeMI ) {
			genesisRun(4);
		} else if( e.getSource() == restartMI ) {
			genesisRun(5);
		} else if( e.getSource() == tsurfaceMI ) {
			genesisRun(6);
		} else if( e.getSource() == ssolidMI ) {
			genesisRun(7);
		} else if( e.getSource() == sensitMI ) {
			genesisRun(3);
		} else if( e.getSource() == setrestartMI ) {
			MainWindow.getRestartCycle().showDialog();
		}
	}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		boolean readyToGo = !MainWindow.isConsoleRunning();
		
		Statistics stats = Model.getStatistics();
		
		// Optimize and sensit are offered when either statistics test passes; the indices are used
		// as they stand.
		boolean canOpti = ( stats.ival[10] > 0 ) && ( stats.ival[12] > 0 );
		
		boolean canSQP = ( stats.ival[18] > 0 ) && ( stats.ival[20] + stats.ival[24] + stats.ival[14] > 0 );
		
		checkMI.setEnabled(readyToGo && !EnvGlobals.isViewOnly());
		analyzeMI.setEnabled(readyToGo && !EnvGlobals.isViewOnly());
		optimizeMI.setEnabled(readyToGo && ( canOpti || canSQP ) && !EnvGlobals.isViewOnly());
		// Sensit follows optimize exactly, so it shares the running, view-only and statistics
		// rules.
		sensitMI.setEnabled(optimizeMI.isEnabled());
		
		if( optimizeMI.isEnabled() ) {
			Parameter p = Model.getExecCAccessor().getParameter(2);
			File hisFile = null;
			// A history path set in parameter 2 with control 1 and a non-blank value wins;
			// otherwise the default is built in the working directory. Example: "wing.dsg" gives
			// "wing_dsg.HIS", a name with no dot gives "dsg_dsg.HIS", and ".dsg" gives "_dsg.HIS".
			if( (p.control == 1) && !p.cval.trim().equals("") ) {
				hisFile = new File(p.cval);
			} else {
				String baseName;		
				if( FileGlobals.dsgFile != null ) {
					String dsgName = FileGlobals.dsgFile.getName();
					int ix = dsgName.lastIndexOf(".");
					if( ix > -1 ) {
						baseName = dsgName.substring(0, ix);
					} else {
						baseName = "dsg";
					}
				} else {
					baseName = "dsg";
				}
				hisFile = new File(FileGlobals.cwd, baseName + "_dsg.HIS");
			}
			// Restart is offered only when optimize is allowed and the history file is already on
			// disk; the two special items then follow restart.
			restartMI.setEnabled(hisFile.exists());
		} else {
			restartMI.setEnabled(false);
		}
		
		tsurfaceMI.setEnabled(restartMI.isEnabled() && !EnvGlobals.isViewOnly());
		ssolidMI.setEnabled(restartMI.isEnabled() && !EnvGlobals.isViewOnly());
	}
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
	public void popupMenuCanceled(PopupMenuEvent e) { }
	
	/****************************************************************************
	 *
	 *	restartCycle
	 *
	 ****************************************************************************/
	
	private static int restartCycle = 255;
	
	/**
	 * Holds 1 to 255, and 255 is the value setRestartCycle treats as no specific cycle;
	 * DatExporter packs it above the run mode.
	 */
	public static int getRestartCycle() {
		return restartCycle;
	}
	
	public static void setRestartCycle(int cyc) {
		restartCycle = cyc;
		// Zero, negatives and anything over 255 fall back to 255. Example: 12 labels the item as
		// the base text plus " from Cycle 12", while 300 restores the plain label.
		if( (restartCycle < 1) || (restartCycle > 255) ) {
			restartCycle = 255;
		}
		if( restartCycle == 255 ) {
			restartMI.setText(RESTART);
		} else {
			restartMI.setText(RESTART + " from Cycle " + restartCycle);
		}
	}
	
	/****************************************************************************
	 *
	 *	annotateProject
	 *
	 ****************************************************************************/
	
	private static void genesisAnno() {
		// The dialog comes from MainWindow; this menu only opens it.
		MainWindow.getProjAnno().showDialog();
	}
	
	/****************************************************************************
	 *
	 *	viewStatistics
	 *
	 ****************************************************************************/
	
	private static void genesisStats() {
		MainWindow.getStatsDialog().showDialog();
	}
	
	/****************************************************************************
	 *
	 *	genesisPrefs
	 *
	 ****************************************************************************/
	
	private static void genesisPrefs() {
		MainWindow.getGenesisOptions().showDialog();
	}
	
	/****************************************************************************
	 *
	 *	genesisRun
	 *
	 ****************************************************************************/
	
	public static void genesisRun(int runMode) {
		// Logs the mode to the session when one is open, then passes a null launcher so the shared
		// default launcher is used.
		if( FileGlobals.haveSession() ) {
			SessionUtils.println("  runMode = " + Model.getLuaRunmodeString(runMode));
			SessionUtils.println("evneria.ds00.GenesisMenu.genesisRun(runMode)"); 
		}
		genesisRun(null, runMode);
	}
	
	/****************************************************************************
	 *
	 *	genesisRun
	 *
	 ****************************************************************************/
	
	public static void genesisRun(JobLauncher launcher, int datRunMode) {
	
		// Returns quietly in view-only mode or while a console job is running, so two jobs never
		// start from here at once.
		if( EnvGlobals.isViewOnly() ) return;
		if( MainWindow.isConsoleRunning() ) return;
		
		File cwd = new File(FileGlobals.cwd);
	
		/************************************************************************
		 *
		 *	export .dat file
		 *
		 ************************************************************************/
		 
		String baseName;		
		if( FileGlobals.dsgFile != null ) {
			String dsgName = FileGlobals.dsgFile.getName();
			int ix = dsgName.lastIndexOf(".");
			if( ix > -1 ) {
				baseName = dsgName.substring(0, ix);
			} else {
				baseName = "dsg";
			}
		} else {
			baseName = "dsg";
		}
		
		// Example: with baseName "wing" and a datExt of ".dat", the export goes to "wing_dsg.dat"
		// in the working directory.
		FileMenu.PreferenceState prefs = FileMenu.getPreferenceState(true);
		FileGlobals.datFile = new File(cwd, baseName + "_dsg" + prefs.datExt);
		
		// One exporter is created and reused; it takes its run mode from the static datRunMode
		// because Runnable.run has no arguments.
		if( datExporter == null ) {
			datExporter = new DatExporter();
		}
		
		GenesisMenu.datRunMode = datRunMode;
		
		// The export runs on a fresh thread under a progress dialog; DatExporter hides the dialog
		// and sets returnCode for the check below.
		MainWindow.showProgressDialog("Preparing to Run Genesis...", new Thread(datExporter));
		
		if( returnCode != 0 ) {
			MainWindow.errorAlert("Error While Preparing to Run Genesis\nGenesis Run Aborted");
			return;
		}
		
		/************************************************************************
		 *
		 *	run genesis on .dat file
		 *
		 ************************************************************************/
		 
		String datName = FileGlobals.datFile.getAbsolutePath();
		
		// Swaps the last extension for ".out", e.g. "/w/wing_dsg.dat" becomes "/w/wing_dsg.out";
		// the watch command reads that file.
		int ix = datName.lastIndexOf(".");
		String outName;
		if( ix > -1 ) {
			outName = datName.substring(0, ix) + ".out";
		} else {
			outName = datName + ".out";
		}
		
		String watchCommand = null;
		// Only Windows gets a watch command; elsewhere null is handed to exec.
		if( EnvGlobals.isWindows ) {
			watchCommand = new StringBuffer().append(EnvGlobals.evneriaPath).append("\\bin\\gfe.exe").append(" \"").append(outName).append("\" -find:ERROR").toString();
		}
		
		if( statusNotify == null ) {
			statusNotify = new StatusNotify();
		}
	
		if( launcher == null ) {
			if( genesisLauncher == null) {
				genesisLauncher = new GenesisLauncher();
			}
			launcher = genesisLauncher;
		}
		
		// The console-running flag takes exec's result, and StatusNotify clears it when the job
		// ends.
		MainWindow.setConsoleRunning(MainWindow.getConsoleWindow().exec(launcher, datName, watchCommand, statusNotify, datName));
		
		// Only modes 4 and 5 poll history. The file's current time is stored so HisUpdater reacts
		// only to later writes, and 0 stands for absent, so any file that appears counts as
		// changed.
		if( (datRunMode == 4) || (datRunMode == 5) ) {
			String hisBase;
			hisBase = baseName + "_dsg";
			
			curHisFile = new File(cwd, hisBase + ".HIS");
			if( curHisFile.exists() ) {
				curHisFileTime = curHisFile.lastModified();
			} else {
				curHisFileTime = 0;
			}
			
			curQuickPlotShow = true;
			
			if( curHisTimer == null ) {
				// Created once with a 3000 ms repeating delay and restarted on every qualifying
				// run.
				curHisTimer = new Timer(3000, new HisUpdater());
				curHisTimer.setRepeats(true);
			}
			curHisTimer.start();
		}
	}
	
	/****************************************************************************
	 *
	 *	GenesisLauncher
	 *
	 ****************************************************************************/
	
	private static GenesisLauncher genesisLauncher = null;
	
	/**
	 * Builds the process command: on Windows the executable under bin with "-64" or "-32" chosen
	 * by isWindows64 and the data path wrapped in quotes, elsewhere bin/genesis with the raw path.
	 */
	private static class GenesisLauncher implements JobLauncher {
		
		public java.lang.Process start(Object j) throws IOException {
			java.lang.Process ret;
			String c[];
			if( EnvGlobals.isWindows ) {
				if( EnvGlobals.isWindows64 ) {
					c  = new String[] {
						new StringBuffer().append(EnvGlobals.evneriaPath).append("\\bin\\genesis120.exe").toString(),
						"-64",
						new StringBuffer().append("\"").append(j.toString()).append("\"").toString()
					};
				} else {
					c  = new String[] {
						new StringBuffer().append(EnvGlobals.evneriaPath).append("\\bin\\genesis120.exe").toString(),
						"-32",
						new StringBuffer().append("\"").append(j.toString()).append("\"").toString()
					};
				}
			} else {
				c  = new String[] {
					new StringBuffer().append(EnvGlobals.evneriaPath).append("/bin/genesis").toString(),
					j.toString()
				};
			}
			ret = Runtime.getRuntime().exec(c);
			return ret;
		}
	}
	
	/****************************************************************************
	 *
	 *	mainWindowDidIconify
	 *
	 ****************************************************************************/
		
	private static boolean needsShow = false;
	
	/**
	 * Hides the quick plot along with the main window only when it is visible and not iconified
	 * itself, and remembers that in needsShow so restoring brings it back to the front.
	 */
	public static void mainWindowDidIconify(boolean iconify) {
		if( iconify ) {
			needsShow = false;
			if( curQuickPlot != null) {
				if( curQuickPlot.isVisible() ) {
					if( (curQuickPlot.getExtendedState() & Frame.ICONIFIED) == 0 ) {
						curQuickPlot.setVisible(false);
						needsShow = true;
					}
				}
			}
		} else {
			if( needsShow ) {
				curQuickPlot.setExtendedState(Frame.NORMAL);
				curQuickPlot.setVisible(true);
				curQuickPlot.toFront();
			}
		}
	}
	
	public static void hideCurQuickPlot() {
		if( curQuickPlot != null ) {
			curQuickPlot.setVisible(false);
		}
	}
	
	/**
	 * Raises the plot only when it is showing and not iconified, so a hidden or minimized plot
	 * stays as the user left it.
	 */
	public static void frontCurQuickPlot() {
		if( curQuickPlot != null ) {
			if( curQuickPlot.isVisible() ) {
				if( (curQuickPlot.getExtendedState() & Frame.ICONIFIED) == 0 ) {
					curQuickPlot.toFront();
				}
			}
		}
	}
	
	/****************************************************************************
	 *
	 *	DatExporter
	 *
	 ****************************************************************************/
	 
	private static int datRunMode = 0;
	/**
	 * Example of the packed mode: restart mode 5 with cycle 12 is 5 | 3072 = 3077, and mode 4 with
	 * the default 255 is 4 | 65280 = 65284.
	 */
	private static DatExporter datExporter = null;
	
	private static class DatExporter implements Runnable {
		public void run() {
		
			returnCode = Model.exportDat(
				FileGlobals.datFile.getAbsolutePath(),
				datRunMode | ( restartCycle << 8 ),
				FileMenu.getExportFlags()
			);
			
			MainWindow.hideProgressDialog();
			
			if( returnCode != 0 ) {
				MainWindow.println("exportDat status = "+ returnCode);
			}
		}
	}
	
	/****************************************************************************
	 *
	 *	StatusNotify
	 *
	 ****************************************************************************/
	
	private static StatusNotify statusNotify = null;
	
	/**
	 * Runs when the console job ends. It clears the running flag and, if polling was active, stops
	 * the timer, does one last import when the history changed since the last tick and a plot
	 * exists, then drops curHisFile.
	 */
	private static class StatusNotify implements Runnable {
		public void run() {
			
			MainWindow.setConsoleRunning(false);
			
			if( curHisTimer != null ) {
				if( curHisTimer.isRunning() ) {
					curHisTimer.stop();
					if( curQuickPlot != null ) {
						if( curHisFile != null ) {
							if( curHisFile.exists() ) {
								if( curHisFile.lastModified() != curHisFileTime ) {
									Model.importHis(curHisFile.getAbsolutePath(), true);
									if( curQuickPlotShow ) {
										curQuickPlot.setVisible(true);
									}
									curQuickPlot.setUpGraphs();
       								curQuickPlot.repaint();
								}
							}
						}
					}
					curHisFile = null;
				}
			}
		}
	}
	
	/****************************************************************************
	 *
	 *	genesisRun HisUpdater
	 *
	 ****************************************************************************/
	
	private static File curHisFile = null;
	/**
	 * Last modification time already imported; compared on each tick and once more in
	 * StatusNotify.
	 */
	private static long curHisFileTime = 0;
	
	private static Timer curHisTimer = null;
	
	/**
	 * Set true at each run start so a plot the user hid is shown once on the first update, then
	 * false so later ticks don't override the user.
	 */
	private static boolean curQuickPlotShow = false;
	private static QuickPlotWindow curQuickPlot = null;
	
	private static class HisUpdater implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			
			// curHisFile is non-null here because genesisRun sets it before starting the timer and
			// StatusNotify clears it only after stopping the timer.
			if( curHisFile.exists() ) {
				long lm = curHisFile.lastModified();
				if( lm != curHisFileTime ) {
					curHisFileTime = lm;
					Model.importHis(curHisFile.getAbsolutePath(), true);
					if( curQuickPlot == null ) {
						// The first changed file creates the plot and places it right of the
						// console window at the plot's own vertical position; later changes
						// rebuild its graphs instead.
						curQuickPlot = new QuickPlotWindow(0);
						Point p = MainWindow.getConsoleWindow().getLocation();
						Dimension d = MainWindow.getConsoleWindow().getSize();
						int tx = p.x + d.width;
						Point p2 = curQuickPlot.getLocation();
						curQuickPlot.setLocation(tx, p2.y);
						curQuickPlot.setVisible(true);
						curQuickPlotShow = false;
					} else {
						if( curQuickPlotShow ) {
							curQuickPlot.setVisible(true);
							curQuickPlotShow = false;
						}
						curQuickPlot.setUpGraphs();
						curQuickPlot.repaint();
					}
				}
			}
		}
	}
}
