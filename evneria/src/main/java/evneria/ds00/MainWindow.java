package evneria.ds00;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evneria.ds01.AboutDialog;
import evneria.ds01.AnimationOptionsDialog;
import evneria.ds01.ColorChooserDialog;
import evneria.ds01.ColorOptionsDialog;
import evneria.ds01.ConfirmDialog;
import evneria.ds01.DeformOptionsDialog;
import evneria.ds01.Display;
import evneria.ds01.GenesisOptions;
import evneria.ds01.IsoOptionsDialog;
import evneria.ds01.PostQueryDialog;
import evneria.ds01.PreferencesDialog;
import evneria.ds01.ProgressDialog;
import evneria.ds01.ProjectAnnotationDialog;
import evneria.ds01.RestartCycleDialog;
import evneria.ds01.ResultFileListDialog;
import evneria.ds01.StatsDialog;
import evneria.ds01.ViewCatalogDialog;
import evneria.ds02.FileGlobals;
import evneria.ds02.Plugin;
import evneria.ds02.TeeOutputStream;
import evneria.ds04.EnvGlobals;
import evneria.ds04.FontGlobals;
import evneria.ds04.Module;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.Selectable;
import evneria.ds04.SessionUtils;
import evneria.ds05.AnalysisPanel;
import evneria.ds05.CategoryPanel;
import evneria.ds05.DesignPanel;
import evneria.ds05.PluginPanel;
import evneria.ds05.PostPanel;
import evneria.ds05.TopologyPanel;
import evneria.ds05.ViewPanel;
import evneria.ds10.Model;
import evneria.ds10.Siapp;
import evneria.ds90.Animator;

/**
 * <p>Main window top-level class for Design Studio for Genesis</p>
 * <p>This class manages the main window.</p>
 */
public class MainWindow extends javax.swing.JFrame implements ChangeListener {
	/**
	 * The work area available for program windows. On Windows, this excludes the task bar.
	 */
	public static final int[] workArea = new int[4];
	
	/** Smart pointer to this class. */
	private static MainWindow mainWindow = null;
	/** Smart pointer to the viewport window. */
	private static ViewportWindow viewport;
	/** Smart pointer to the Display tab panel. */
	private static ViewPanel viewPanel;
	/** Smart pointer to the Analysis tab panel. */
	private static AnalysisPanel analysisPanel;
	/** Smart pointer to the Topology tab panel. */
	private static TopologyPanel topologyPanel;
	/** Smart pointer to the Design tab panel. */
	private static DesignPanel designPanel;
	/** Smart pointer to the Post tab panel. */
	private static PostPanel postPanel;
	/** Smart pointer to the Plugins tab panel. */
	private static PluginPanel pluginPanel;
	/** Smart pointer to the color menu. */
	private static ColorMenu colorMenu;
	/** Smart pointer to the edit menu. */
	private static EditMenu editMenu;
	/** Smart pointer to the original report window. */
	private static ReportWindow report;
	/** Smart pointer to the original console window. */
	private static ConsoleWindow console;
	/** Smart pointer to the progress dialog. */
	private static ProgressDialog progress;
	/** Smart pointer to the preferences dialog. */
	private static PreferencesDialog preferences;
	
	/** Array of loaded plugins. */
	private static Module[] modules;

	// Preference data.
	
	/** Pointer to the log file. */
	private static File jlogFile;
	/** The window placement position (1 = main window on the left, otherwise on the right). */
	private static int windowPosition;

	//
	// Alert.
	//
	
	/** Error string. */
	private static String errorMessage;
	/** Runnable class for showing the alert. */
	private static ErrorDisplayer errorDisplayer = null;

	private javax.swing.JMenuBar jMenuBar1;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JLabel statusLabel;
	private javax.swing.JPanel statusPanel;

	// Lazily created subdialogs.
	private static AboutDialog about = null;
	/**
	 * Each dialog is created on the first call to its getter and then reused for the rest of the
	 * run. setWaitCursor skips any dialog that has not been created yet.
	 */
	private static GenesisOptions genesisOptions = null;
	private static StatsDialog statsDialog = null;
	private static ProjectAnnotationDialog projAnno = null;
	private static ColorChooserDialog colorChooser = null;
	private static DeformOptionsDialog deformOptions = null;
	private static ColorOptionsDialog colorOptions = null;
	private static IsoOptionsDialog isoOptions = null;
	private static AnimationOptionsDialog animationOptions = null;
	private static RestartCycleDialog restartCycle = null;
	private static PostQueryDialog postQuery = null;

	/** Console running flag. */
	private static boolean consoleRunning = false;

	// Other.
	private static ResultFileListDialog resultFileList = null;
	private static ViewCatalogDialog viewCatalog = null;
	private static Animator animator = null;

	/** Cached class object of this class, used as the preferences node key. */
	static Class mainWindowClass;

	/**
	 * Main window constructor.
	 */
	public MainWindow(ResourceBundle bundle, TeeOutputStream stream, File file) {
		super();
		// This is set first so that dialogs created later in the constructor, such as the progress
		// and preferences dialogs, get a non-null owner.
		mainWindow = this;

		// Set main window title.
		if (EnvGlobals.isViewOnly()) {
			setTitle("DSG Viewer 12.0");
		} else {
			setTitle("Design Studio for Genesis 12.0");
		}

		// Set the log file.
		jlogFile = file;

		// Create the report window;
		report = new ReportWindow(bundle);

		// Also send the output stream to the report window.
		stream.setStreamB(report.getPrintStream());

		// Get the main screen resolution.
		GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice defaultDevice = gEnv.getDefaultScreenDevice();
		GraphicsConfiguration defaultGc = defaultDevice.getDefaultConfiguration();
		Rectangle scrRect = defaultGc.getBounds();

		// Check for a fake display geometry.
		String geomString = System.getProperty("evneria.graphics.geom");
		// The property has the form "WIDTHxHEIGHT", for example "1280x800". It replaces only the
		// screen size, not its origin. A missing 'x', a leading 'x' or a bad number leaves the
		// real size in place.
		if (geomString != null) {
			int xpos = geomString.indexOf('x');
			if (xpos > 0 && xpos < geomString.length()) {
				try {
					int width = Integer.parseInt(geomString.substring(0, xpos));
					int height = Integer.parseInt(geomString.substring(xpos + 1));
					scrRect.setSize(width, height);
				} catch (Exception e2) {
					// Ignore errors.
				}
			}
		}
		
		// Calculate the work area (the screen inset area excluding taskbars).
		Insets scrInsets = Toolkit.getDefaultToolkit().getScreenInsets(defaultGc);
		// workArea holds left, top, right and bottom edges, not a width and height. A 1920x1080
		// screen at (0,0) with a 40-pixel taskbar at the bottom gives {0, 0, 1920, 1040}.
		workArea[0] = scrRect.x + scrInsets.left;
		workArea[1] = scrRect.y + scrInsets.top;
		workArea[2] = scrRect.x + scrRect.width - scrInsets.right;
		workArea[3] = scrRect.y + scrRect.height - scrInsets.bottom;

		// Create the main control window GUI.
		initComponents(bundle);

		// Initialize the tab panels.
		viewPanel = new ViewPanel(bundle);
		analysisPanel = new AnalysisPanel(bundle);
		topologyPanel = new TopologyPanel(bundle);
		designPanel = new DesignPanel(bundle);
		postPanel = new PostPanel(bundle);

		// Add the standard tabs.
		jTabbedPane1.addTab("Display", viewPanel);
		jTabbedPane1.addTab("Analysis", analysisPanel);
		jTabbedPane1.addTab("Topology", topologyPanel);
		jTabbedPane1.addTab("Design", designPanel);
		jTabbedPane1.addTab("Post", postPanel);

		// Scan for Genesis plugins.
		try {
			// Any Throwable, including a linkage error from a plugin, leaves an empty module list
			// instead of stopping startup.
			modules = Plugin.loadAll();
		} catch (Throwable e) {
			e.printStackTrace();
			modules = new Module[0];
		}

		// Create the panel in any case; the tab is added only if plugins were loaded.
		pluginPanel = new PluginPanel(modules);
		if (modules.length > 0) {
			jTabbedPane1.addTab("Plugins", pluginPanel);
		}

		// Listen for tab changes.
		jTabbedPane1.addChangeListener(this);

		// Initialize the default main window size and place.
		pack();

		// Create the viewport window.
		viewport = new ViewportWindow(bundle);
		
		// Create the console window.
		console = new ConsoleWindow("Genesis Console Output");

		// Create the progress bar dialog.
		progress = new ProgressDialog(mainWindow);

		// Create the preferences dialog and recover preferences saved across runs.
		preferences = new PreferencesDialog(mainWindow, bundle);
		// Preferences must be loaded before the layout below, because windowPosition decides which
		// side the main window goes on.
		loadPreferences();

		// Place the three windows appropriately.
		Dimension winSize = getSize();
		Dimension vpSize = new Dimension(0, 0);
		Dimension rSize = report.getSize();

		// This fills the work area with three windows. For a 1920x1040 work area at (0,0) and a
		// report 200 high: the main window is min(640, 502) = 502 wide and 1040 high. The viewport
		// is 1418 x 840, and the report is 1418 wide under it.
		winSize.height = workArea[3] - workArea[1];
		winSize.width = (workArea[2] - workArea[0]) / 3;
		if (winSize.width > 502) {
			winSize.width = 502;
		}
		vpSize.width = (workArea[2] - workArea[0]) - winSize.width;
		vpSize.height = winSize.height - rSize.height;
		rSize.width = vpSize.width;
		setSize(winSize);
		viewport.setSize(vpSize);
		report.setSize(rSize);
		// With position 1, the main window is at x=0 and the viewport and report are at x=502. Any
		// other value puts the viewport and report at x=0 and the main window at x=1418.
		if (windowPosition == 1) {
			setLocation(workArea[0], workArea[1]);
			viewport.setLocation(workArea[0] + winSize.width, workArea[1]);
			report.setLocation(workArea[0] + winSize.width, workArea[1] + vpSize.height);
		} else {
			setLocation(workArea[0] + vpSize.width, workArea[1]);			
			viewport.setLocation(workArea[0], workArea[1]);
			report.setLocation(workArea[0], workArea[1] + vpSize.height);
		}

		// Set the the preferred size of the status panel, which sets a min size.
		statusPanel.setPreferredSize(statusPanel.getSize());
		statusLabel.setText("");

		// Set the main icon for all windows.
		try {
			setIconImage(ImageIO.read(getClass().getResource("/evneria/images/icon.png")));
			BufferedImage rimg = ImageIO.read(getClass().getResource("/evneria/images/icon_red.png"));
			viewport.setIconImage(rimg);
			report.setIconImage(rimg);
			console.setIconImage(rimg);
		} catch (IOException e) {
			// Ignore errors.
		}

		// Set the initial color background.
		setCanvasBackground(Model.gColors[0]);
	}

	/**
	 * Tab changed callback.
	 */
	public void stateChanged(ChangeEvent e) {
		// Every tab change tells the newly selected panel it is about to show. This cast requires
		// each tab component to be a ModulePanel.
		frontPanelWillShow();
	}

	/**
	 * Shows the main window.
	 */
	public void showMainWindow() {
		// The windows are shown before Siapp starts, and the expiry warning comes last so that its
		// modal dialog has a visible owner.
		report.setVisible(true);
		viewport.setVisible(true);
		setVisible(true);
		frontPanelWillShow();
		Siapp.startup();
		checkExpire();
	}

	/**
	 * Sets the currently selected tab.
	 */
	public void setSelectedTab(String name) {
		int ix = jTabbedPane1.indexOfTab(name);
		// A name that does not match any tab title is ignored.
		if (ix > -1) {
			jTabbedPane1.setSelectedIndex(ix);
		}
	}

	/**
	 * Sets the currently selected category.
	 */
	public void setSelectedCategory(String name) {
		Component comp = jTabbedPane1.getSelectedComponent();
		// Only tabs that are category panels take a category. On other tabs the call does nothing.
		if (comp instanceof CategoryPanel) {
			((CategoryPanel)comp).setSelectedCategory(name);
		}
	}

	/**
	 * Initializes the main window GUI.
	 */
	private void initComponents(ResourceBundle bundle) {
		// Closing the window does nothing by itself. Every exit goes through confirmExit, and the
		// process ends only by System.exit in exitApplication.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				confirmExit();
			}

			public void windowIconified(WindowEvent evt) {
				mainWindowIconified(evt);
			}

			public void windowDeiconified(WindowEvent evt) {
				mainWindowDeiconified(evt);
			}

			public void windowActivated(WindowEvent evt) {
				mainWindowActivated(evt);
			}
		});

		jTabbedPane1 = new javax.swing.JTabbedPane();
		jTabbedPane1.setTabPlacement(javax.swing.JTabbedPane.TOP);
		getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

		statusPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
		statusPanel.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
		statusLabel = new javax.swing.JLabel(" ");
		statusLabel.setFont(FontGlobals.dialog11);
		statusPanel.add(statusLabel, java.awt.BorderLayout.CENTER);
		getContentPane().add(statusPanel, java.awt.BorderLayout.SOUTH);

		jMenuBar1 = new javax.swing.JMenuBar();

		jMenuBar1.add(new FileMenu(bundle));
		editMenu = EditMenu.getSharedEditMenu(bundle);
		jMenuBar1.add(editMenu);
		colorMenu = new ColorMenu(bundle);
		jMenuBar1.add(colorMenu);
		jMenuBar1.add(new GenesisMenu(bundle));
		jMenuBar1.add(new HelpMenu(bundle));

		javax.swing.JPanel toolbarPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
		toolbarPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 0, 1 , 0));
		javax.swing.JToolBar toolbar = editMenu.getEditToolbar();
		toolbar.setFloatable(false);
		toolbar.setDoubleBuffered(true);
		toolbarPanel.add(toolbar, java.awt.BorderLayout.CENTER);
		getContentPane().add(toolbarPanel, java.awt.BorderLayout.NORTH);

		setJMenuBar(jMenuBar1);
	}

	private void mainWindowDeiconified(WindowEvent evt) {
		// The extended state is a bit mask that can also hold MAXIMIZED bits, so only the
		// ICONIFIED bit is tested.
		if ((report.getExtendedState() & Frame.ICONIFIED) != 0) {
			report.setExtendedState(Frame.NORMAL);
		}
		if (!report.isVisible()) {
	    	report.setVisible(true);
		}
		if ((viewport.getExtendedState() & Frame.ICONIFIED) != 0) {
			viewport.setExtendedState(Frame.NORMAL);
		}
		if (!viewport.isVisible()) {
	    	viewport.setVisible(true);
		}
		if ((console.getExtendedState() & Frame.ICONIFIED) != 0) {
			console.setExtendedState(Frame.NORMAL);
		}
		// The console is restored only if a job is running.
		console.showIfRunning();
		GenesisMenu.mainWindowDidIconify(false);
	}

	private void mainWindowIconified(WindowEvent evt) {
		// On macOS the other windows are left as they are. Elsewhere they are hidden, not
		// iconified, and come back on deiconify.
		if (EnvGlobals.isMacosx) {
			return;
		}
		if ((report.getExtendedState() & Frame.ICONIFIED) == 0) {
	    	report.setVisible(false);
		}
		if ((viewport.getExtendedState() & Frame.ICONIFIED) == 0) {
	    	viewport.setVisible(false);
		}
		if ((console.getExtendedState() & Frame.ICONIFIED) == 0) {
	    	console.setVisible(false);
		}
		GenesisMenu.mainWindowDidIconify(true);
	}

	private void mainWindowActivated(WindowEvent evt) {
		// A null opposite window means focus came from another application, not from one of this
		// program's own windows. Only then is the whole window group raised.
		if (evt.getOppositeWindow() == null) {
			// On Windows, restore the iconified report and viewport windows.
			if (EnvGlobals.isWindows) {
				if ((report.getExtendedState() & Frame.ICONIFIED) != 0) {
					report.setExtendedState(Frame.NORMAL);
				}
				if ((viewport.getExtendedState() & Frame.ICONIFIED) != 0) {
					viewport.setExtendedState(Frame.NORMAL);
				}
			}
			// The main window is raised after the report and viewport so it ends up above them. A
			// visible console and the quick plot then go above it.
			report.toFront();
			viewport.toFront();
			MainWindow.this.toFront();
			
			// Bring the console window to front if it is visible and not iconified.
			if (console.isVisible() && (console.getExtendedState() & Frame.ICONIFIED) == 0) {
				console.toFront();
			}

			// And bring up the current quick plot.
			GenesisMenu.frontCurQuickPlot();
		}
	}

	/**
	 * Exits the application.
	 */
	public static void exitApplication() {
		// Close the session.
		if (FileGlobals.haveSession()) {
			// The session is closed before the windows are hidden and before the running job is
			// aborted. The process exits only after pending printing has finished.
			SessionUtils.println("--evneria.ds00.MainWindow.exitApplication()");
			FileGlobals.sessionClose();
		}

		Model.DisplayAccess(8, new Display());

		// Shut down Siapp.
		Siapp.shutdown();

		// Hide all windows.
		mainWindow.setVisible(false);
		viewport.setVisible(false);
		report.setVisible(false);
		console.setVisible(false);
		GenesisMenu.hideCurQuickPlot();

		// Abort a running job.
		if (isConsoleRunning()) {
			console.abort();
		}

		// Wait for files to print.
		FileMenu.waitForPrinting();
		
		// And we're out of here.
		System.exit(0);
	}

	/**
	 * Exit confirmation. This method issues a query if changes have been made.
	 */
	private static void confirmExit2() {
		if (FileGlobals.changed && ! EnvGlobals.isViewOnly()) {
			int rcode = ConfirmDialog.show(mainWindow, "Save changes before exiting?", "Confirm", 3);
			// Result 1 exits without saving. Result 0 saves and exits only if save returns 0. Any
			// other result cancels the exit.
			if (rcode == 1) {
				exitApplication();
			} else if (rcode == 0) {
				if (FileMenu.save() == 0) {
					exitApplication();
				}
			}
		} else {
			exitApplication();
		}
	}

	/**
	 * Exit confirmation. This method issues a query if a job is running.
	 */
	public static void confirmExit() {
		if (isConsoleRunning()) {
			// Only result 0 goes on to exit. The job itself is aborted later, in exitApplication.
			if (ConfirmDialog.show(mainWindow, "Abort the running Genesis job?", "Confirm", 4) == 0) {
				confirmExit2();
			}
		} else {
			confirmExit2();
		}
	}

	/**
	 * Check for an impending expiration.
	 */
	private void checkExpire() {
		String dstr = EnvGlobals.expd;
		// The date has the form YYYYMMDD, and "00000000" means no expiry check. A non-numeric date
		// sets year to 0, which also skips the check.
		if (!dstr.equals("00000000")) {
			int year, mon, day;
			try {
				year = Integer.parseInt(dstr.substring(0, 4));
				// Calendar months start at 0, so "07" becomes index 6.
				mon = Calendar.JANUARY + (Integer.parseInt(dstr.substring(4, 6)) - 1);
				day = Integer.parseInt(dstr.substring(6, 8));
			} catch (NumberFormatException e) {
				year = mon = day = 0;
			}
			if (year != 0) {
				long now = (new GregorianCalendar()).getTime().getTime();
				// The licence runs to 23:59:59 local time on the given day.
				long exp = (new GregorianCalendar(year, mon, day, 23, 59, 59)).getTime().getTime();
				// This counts whole days left, truncated. 86,400,000 ms per day fits in an int.
				// With 36 hours left, diff is 1 ("tomorrow"); with 23 hours left, it is 0. A
				// warning is shown only when 30 or fewer days remain.
				long diff = (exp - now) / (1000 * 60 * 60 * 24);
				if (diff < 31) {
					String msg;

					if (diff < 1) {
						msg = "Your license expires at the end of today";
					} else if (diff == 1) {
						msg = "Your license expires at the end of tomorrow";
					} else {
						msg = "Your license expires in " + diff + " days";
					}
					javax.swing.JOptionPane.showMessageDialog(mainWindow, msg, "Design Studio", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}

	/**
	 * Method to save generic preferences to a local XML file.
	 */
	public static void savePreferences() {
		// First reload the preferences from file, then save them back again to file.
		File file = new File(System.getProperty("user.home") + System.getProperty("file.separator") + "dsg_prefs.xml");
		if (file.exists()) {
			try {
				FileInputStream ins = new FileInputStream(file);
				Preferences.importPreferences(ins);
				ins.close();
			} catch (Exception e) {
				// Ignore errors.
			}
		}
		// The preferences node comes from the package of this class, and the class object is
		// cached after the first lookup. The XML file is imported into the backing store first, so
		// the node starts with the values saved in the file.
		Preferences prefs = Preferences.userNodeForPackage(mainWindowClass == null? (mainWindowClass = classForName("evneria.ds00.MainWindow")) : mainWindowClass);

		// Save the preferences if changed only.
		if (preferences.showDialog(prefs, editMenu, colorMenu, viewPanel)) {
			try {
				FileOutputStream os = new FileOutputStream(file);
				prefs.exportSubtree(os);
				os.close();
			} catch (Exception e) {
				// Ignore errors.
			}
		}

		// Remove the node from the Java registry.
		try {
			// The node is removed after each load or save, so the XML file in the user's home
			// directory is the only copy kept between runs.
			prefs.removeNode();
		} catch (BackingStoreException e1) {
			// Ignore errors.
		}
	}

	/**
	 * Method to recover generic preferences from a local XML file.
	 */
	public static void loadPreferences() {
		File file = new File(System.getProperty("user.home") + System.getProperty("file.separator") + "dsg_prefs.xml");
		if (file.exists()) {
			try {
				FileInputStream ins = new FileInputStream(file);
				Preferences.importPreferences(ins);
				ins.close();
			} catch (Exception e) {
				// Swallow errors.
			}
		}
		// This uses the same node key as savePreferences, so both methods read and write one
		// subtree.
		Preferences prefs = Preferences.userNodeForPackage(mainWindowClass == null? (mainWindowClass = classForName("evneria.ds00.MainWindow")) : mainWindowClass);

		// Initialize the windows.
		PreferencesDialog.loadPreferences(prefs, editMenu, colorMenu, viewPanel);

		// Remove the node from the Java registry.
		try {
			prefs.removeNode();
		} catch (BackingStoreException e1) {
			// Ignore errors.
		}
	}

	/**
	 * Interface method to get a set of current preferences.
	 */
	public static PreferenceState getPreferenceState(boolean savePos) {
		// Without savePos, the position is 0, which places the main window on the right.
		PreferenceState prefs = new PreferenceState();
		if (savePos) {
			prefs.pos = windowPosition;
		} else {
			prefs.pos = 0;
		}
		return prefs;
	}

	/**
	 * Interface method to set a set of current preferences.
	 */
	public static void setPreferenceState(PreferenceState prefs) {
		windowPosition = prefs.pos;
	}

    /**
     * Refresh the current front panel.
     */
	public static void reshowFrontPanel() {
		mainWindow.frontPanelWillShow();
	}

	/**
	 * Repaints the view canvas.
	 */
	public static void repaintAllCanvases() {
		viewport.repaintCanvas();
	}

	/**
	 * Fills the view canvas.
	 */
	public static void fillAllCanvases() {
		viewport.fillCanvas();
	}

	/**
	 * Sets the viewport canvas background color.
	 */
	public static void setCanvasBackground(java.awt.Color color) {
		viewport.setCanvasBackground(color);
	}

	/**
	 * Marks the document as modified and updates the viewport title.
	 */
	public static void setModified(boolean genModified) {
		// Only the first change sets the flag, so the " (modified)" suffix is added to the
		// viewport title once. View-only mode never marks a change.
		if (genModified && ! FileGlobals.changed && ! EnvGlobals.isViewOnly()) {
			FileGlobals.changed = true;
			viewport.setTitle(viewport.getTitle() + " (modified)");
		}
	}

	/**
	 * Sets or clears, for certain dialogs, a waiting cursor.
	 */
	public static void setWaitCursor(boolean wait) {
		if (wait) {
			// The wait cursor goes only on dialogs that are visible. Clearing covers every dialog
			// already created, and a null cursor makes a dialog use its parent's cursor again.
			java.awt.Cursor waitCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR);
			if (colorOptions != null && colorOptions.isVisible()) {
				colorOptions.setCursor(waitCursor);
			}
			if (isoOptions != null && isoOptions.isVisible()) {
				isoOptions.setCursor(waitCursor);
			}
			if (animationOptions != null && animationOptions.isVisible()) {
				animationOptions.setCursor(waitCursor);
			}
		} else {
			if (colorOptions != null) {
				colorOptions.setCursor(null);
			}
			if (isoOptions != null) {
				isoOptions.setCursor(null);
			}
			if (animationOptions != null) {
				animationOptions.setCursor(null);
			}
		}
	}

	/**
	 * Prints a line to the report window.
	 * @param line the line to be printed
	 */
	public static void println(String line) {
		report.println(line);
	}

	/**
	 * Returns a handle to the report window PrintStream.
	 */
	public static PrintStream getPrintStream() {
		return report.getPrintStream();
	}

	/**
	 * Prints a prompt value in the report window.
	 * @param str the prompt string
	 */
	public static void prompt(String str) {
		report.prompt(str); 
	}

	/**
	 * Sets the status bar text.
	 */
	public static void setStatusText(String str) {
		mainWindow.statusLabel.setText(str);
	}

	/**
	 * Clears the status bar text.
	 */
	public static void clearStatusText() {
		mainWindow.statusLabel.setText("");
	}

	/**
	 * Sets whether the various Edit menu items are enabled or not.
	 */
	public static void setEditMenuItemsEnabled(String str, boolean undo, boolean cut, boolean copy, boolean paste, boolean sdelete) {
		editMenu.setItemsEnabled(str, undo, cut, copy, paste, sdelete);
	}

	/**
	 * Disables all edit menu items.
	 */
	public static void disableAllEditMenuItems() {
		editMenu.disableAllItems();
	}

	/**
	 * Sets whether the various Cut and Copy items are enabled or not.
	 */
	public static void setEditMenuSelectEnabled(Selectable canvas, boolean cut, boolean copy) {
		editMenu.setSelectEnabled(canvas, cut, copy);
	}

	/**
	 * Updates the location label in the report window.
	 */
	public static void setViewCoordLabel() {
		report.setViewCoordLabel();
	}

	/**
	 * Implements the alert callback.
	 */
	private static class ErrorDisplayer implements Runnable {
		public void run() {
			javax.swing.JOptionPane.showMessageDialog(mainWindow, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows an error alert; may be called from any thread.
	 */
	public static void errorAlert(String str) {
	    // One shared message and one reused runnable are used. The message is read when the
	    // runnable runs, so if two alerts are queued before it runs, both show the latest text.
	    errorMessage = str;
	    if (errorDisplayer == null) {
	    	errorDisplayer = new ErrorDisplayer();
	    }
	    // On the event thread the alert is shown at once and blocks until it is dismissed. From
	    // other threads it is queued.
	    if (EventQueue.isDispatchThread()) {
	    	errorDisplayer.run();
	    } else {
	    	EventQueue.invokeLater(errorDisplayer);
	    }
	}

	// Local methods.
	
	/**
	 * Tells the selected tab panel that it is about to show.
	 */
	private void frontPanelWillShow() {
		((ModulePanel)jTabbedPane1.getSelectedComponent()).willShow();
	}
	
	/*
	 * Accessors for windows and dialogs.
	 */
	public static AboutDialog getAboutDialog() {
		if (about == null) {
			about = new AboutDialog(mainWindow, modules, jlogFile);
		}
		return about;
	}
	
	public static GenesisOptions getGenesisOptions() {
		if (genesisOptions == null) {
			genesisOptions = new GenesisOptions(mainWindow);
		}
		return genesisOptions;
	}
	
	public static StatsDialog getStatsDialog() {
		if (statsDialog == null) {
			statsDialog = new StatsDialog(mainWindow);
		}
		return statsDialog;
	}
	
	public static ProjectAnnotationDialog getProjAnno() {
		if (projAnno == null) {
			projAnno = new ProjectAnnotationDialog(mainWindow);
		}
		return projAnno;
	}	
	
	public static ColorChooserDialog getColorChooser() {
		if (colorChooser == null) {
			colorChooser = new ColorChooserDialog(mainWindow);
		}
		return colorChooser;
	}
	
	public static DeformOptionsDialog getDeformOptions() {
		if (deformOptions == null) {
			deformOptions = new DeformOptionsDialog(mainWindow);
		}
		return deformOptions;
	}
	
	public static ColorOptionsDialog getColorOptions() {
		if (colorOptions == null) {
			colorOptions = new ColorOptionsDialog(mainWindow);
		}
		return colorOptions;
	}
	
	public static IsoOptionsDialog getIsoOptions() {
		if (isoOptions == null) {
			isoOptions = new IsoOptionsDialog(mainWindow);
		}
		return isoOptions;
	}
	
	public static AnimationOptionsDialog getAnimationOptionsDialog() {
		if (animationOptions == null) {
			animationOptions = new AnimationOptionsDialog(mainWindow);
		}
		return animationOptions;
	}
	
	public static RestartCycleDialog getRestartCycle() {
		if (restartCycle == null) {
			restartCycle = new RestartCycleDialog(mainWindow);
		}
		return restartCycle;
	}
	
	public static PostQueryDialog getPostQueryDialog() {
		if (postQuery == null) {
			postQuery = new PostQueryDialog(mainWindow);
		}
		return postQuery;
	}
	
	public static Responder getFirstResponder() {
		// Every tab component must implement Responder, or this cast fails.
		return (Responder)mainWindow.jTabbedPane1.getSelectedComponent();
	}
	
	public static MainWindow getMainWindow() {
		return mainWindow;
	}
	
	public static ViewportWindow getViewportWindow() {
		return viewport;
	}
	
	public static ConsoleWindow getConsoleWindow() {
		return console;
	}
	
	public static boolean isConsoleRunning() {
		return consoleRunning;
	}

	public static void setConsoleRunning(boolean isIt) {
		int ix;
		
		consoleRunning = isIt;

		// Refresh the plugin panel if it is showing.
		ix = mainWindow.jTabbedPane1.getSelectedIndex();
		// The plugin tab is recognised by its title, so it is refreshed only when plugins are
		// loaded and that tab is selected.
		if (ix > -1 && mainWindow.jTabbedPane1.getTitleAt(ix).equals("Plugins")) {
			reshowFrontPanel();
		}
	}

	public static ResultFileListDialog getResultFileListDialog() {
		if (resultFileList == null) {
			// This dialog is owned by the console window, not by the main window.
			resultFileList = new ResultFileListDialog(console);
		}
		return resultFileList;
	}
	
	public static void showProgressDialog(String msgString, Thread eventThread) {
		progress.showDialog(msgString, eventThread);
	}

	public static void showProgressDialog(String msgString, Runnable eventRunner, ActionListener cancelListener) {
		progress.showDialog(msgString, eventRunner, cancelListener);
	}

	public static void hideProgressDialog() {
		progress.hideDialog();
	}

	public static void setProgressStatus(int value) {
		progress.setStatusValue(value);
	}
	
	public static ViewCatalogDialog getViewCatalog() {
		if (viewCatalog == null) {
			viewCatalog = new ViewCatalogDialog(mainWindow);
		}
		return viewCatalog;
	}
	
	public static Animator getAnimator() {
		if (animator == null) {
			animator = new Animator();
		}
		return animator;
	}
	
	/**
	 * Stop a running post-processing thread.
	 */
	public static void stopPostProcessing() {
		postPanel.stopPostProcessing();
	}
	
	/**
	 * Cancel all running trails.
	 */
	public static void cancelAllTrails() {
		viewPanel.cancelAllTrails();
		analysisPanel.cancelAllTrails();
		topologyPanel.cancelAllTrails();
		designPanel.cancelAllTrails();
		postPanel.cancelAllTrails();
		pluginPanel.cancelAllTrails();
	}
	
	/**
	 * Interface method to get the window placement position.
	 */
	public static int getWindowPosition() {
		return windowPosition;
	}

	/**
	 * Preference state class.
	 */
	public static class PreferenceState {
		public int pos;
	}
	
	/**
	 * Wrapper for Class.forName() that throws NoClassDefFoundError if the class is missing.
	 */
	static Class classForName(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				// initCause returns the error itself, so the ClassNotFoundException is kept as its
				// cause. The outer catch passes that error on unchanged.
				throw(new NoClassDefFoundError().initCause(e));
			}
		} catch (Throwable e) {
			// Callers write "throw rethrowUnchecked(e)" so the compiler sees that the method ends
			// here. The RuntimeException return type exists only for that; no value is ever
			// returned.
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * Rethrows a throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable toThrow) throws T {
	  // The cast to T is unchecked and erased, so the original throwable leaves unchanged and
	  // unwrapped, even when it is a checked exception.
	  throw (T)toThrow;
	}
}
