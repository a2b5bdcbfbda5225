/*
 * Builds the File menu and carries out its commands: starting over, opening and saving the model
 * file, importing input data, results and curves, exporting input data and surfaces, printing or
 * saving a viewport snapshot, and writing animations or animation frames. Most commands run in two
 * steps: a Choose method shows a file chooser, then calls a public method that takes plain
 * arguments. That public method echoes the call through SessionUtils when a session is open, and
 * many of them hand the slow work to a Run method on the thread given to
 * MainWindow.showProgressDialog. The import workers leave their status in the shared returnCode,
 * which the caller reads to raise an alert. Snapshot save and print share viewportImage, which
 * also marks them busy so the menu disables those items until the worker clears it. Apart from its
 * menu items, FileMenu's state is static, so every instance shares the choosers, filters, export
 * flags and print job.
 */
package evneria.ds00;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import evneria.ds01.ConfirmDialog;
import evneria.ds02.ExtensionFilter;
import evneria.ds02.FileGlobals;
import evneria.ds02.OpenFileChooser;
import evneria.ds02.PrefixFilter;
import evneria.ds02.SaveFileChooser;
import evneria.ds04.EnvGlobals;
import evneria.ds04.FieldListener;
import evneria.ds04.FontGlobals;
import evneria.ds04.IDListDocument;
import evneria.ds04.SessionUtils;
import evneria.ds05.ViewPanel;
import evneria.ds10.Canvas;
import evneria.ds10.ColorMeshAccessor;
import evneria.ds10.DeformMeshAccessor;
import evneria.ds10.Model;

/**
 * One instance acts as the action listener for every item and as a listener on its own popup. A
 * single handler therefore dispatches all commands, and a single hook refreshes the enabled states
 * each time the menu opens.
 */
public class FileMenu
	extends JMenu
	implements
		ActionListener,
		PopupMenuListener
{
    /**
     * Status left by the last import worker thread, where zero means success. importDat,
     * importPunch, importHis and importXYCurve read it right after showProgressDialog returns, so
     * it reflects the worker only once that worker has finished.
     */
    private static int returnCode = 0;

    // menu items
    private JMenuItem newMI;
    private JMenuItem openMI;
    private JMenuItem saveMI;
    private JMenuItem saveAsMI;
    private JMenuItem importDatMI;
    private JMenuItem importPunchMI;
    private JMenuItem importHisMI;
    private JMenuItem importXYCurveMI;
    private JMenuItem exportDatMI;
    private JMenuItem exportSurfMI;
    private JMenuItem pageSetupMI;
    private JMenuItem printMI;
    private JMenuItem saveImageMI;
	private JMenuItem savePrefsMI;
    private JMenuItem exitMI;

    // file filters
    private static ExtensionFilter datFilter =
        new ExtensionFilter("dat","Genesis Input Files");
    /**
     * igesFilter and stlFilter join datFilter in the surface export chooser, and
     * previousSurfaceType decides which of the three starts selected.
     */
    private static ExtensionFilter igesFilter =
        new ExtensionFilter("igs","IGES Files");
    private static ExtensionFilter stlFilter =
        new ExtensionFilter("stl","STL Files");
    private static ExtensionFilter dsgFilter =
        new ExtensionFilter("dsg","Design Studio Files");
    private static ExtensionFilter hisFilter =
        new ExtensionFilter("HIS","Design History Files");
    /**
     * Once the static block below has run, this one filter accepts four extensions, so a single
     * filter choice lists every result file type.
     */
    private static ExtensionFilter pchFilter =
        new ExtensionFilter("pch","Punch/Output2 Files");
    /**
     * Static initializers run in textual order, so this block must stay after the pchFilter
     * initializer above or it would dereference a null field.
     */
    static
    {
        pchFilter.addExtension("op2");
        pchFilter.addExtension("DVG");
        pchFilter.addExtension("SHP");
    }
    /**
     * Used only by saveImageChoose; the animation frame chooser builds its own png filter.
     */
    private static ExtensionFilter pngFilter =
        new ExtensionFilter("png","PNG Image Files");
    private static ExtensionFilter xyFilter =
        new ExtensionFilter("txt","XY Curve Data Files");

    // file choosers
    private static SaveFileChooser sfc = null;
    /**
     * The choosers are held in static fields while their dialogs are open, so listeners created
     * for an options panel, such as the surface format buttons, can reach the live chooser. The
     * methods that use them set them to null after reading an approved selection.
     */
    private static OpenFileChooser ofc = null;

    // export flags mask values
    private static final int EXPORTFLAGS_SET_MASK     = 0x10000;
    /**
     * Each mask is a single bit from bit 16 upward, so the twelve flags occupy bits 16 through 27
     * and the low sixteen bits stay zero. encodeExportFlags and decodeExportFlags map them to
     * positions 0 through 11 of a boolean array in declaration order.
     */
    private static final int EXPORTFLAGS_GRID_MASK    = 0x20000;
    private static final int EXPORTFLAGS_COORD_MASK   = 0x40000;
    private static final int EXPORTFLAGS_ELEM_MASK    = 0x80000;
    private static final int EXPORTFLAGS_PROP_MASK    = 0x100000;
    private static final int EXPORTFLAGS_MAT_MASK     = 0x200000;
    private static final int EXPORTFLAGS_DESIGN_MASK  = 0x400000;
    private static final int EXPORTFLAGS_BC_MASK      = 0x800000;
    private static final int EXPORTFLAGS_LOAD_MASK    = 0x1000000;
    private static final int EXPORTFLAGS_DMIG_MASK    = 0x2000000;
    private static final int EXPORTFLAGS_SUBS_MASK    = 0x4000000;
    private static final int EXPORTFLAGS_OP2_MASK     = 0x8000000;

    /**
     * Default export selection with only the DMIG and SUBS bits set: 0x2000000 | 0x4000000 =
     * 0x6000000. getPreferenceState(false) reports the same value.
     */
    private static int exportFlags =
        EXPORTFLAGS_DMIG_MASK |
        EXPORTFLAGS_SUBS_MASK;

    /**
     * Surface format last picked in the export dialog: 0 for bulk data, 1 for IGES, 2 for STL. The
     * next dialog starts on the matching filter and radio button.
     */
    private static int previousSurfaceType = 0;

    /**
     * The snapshot being written or printed. A non-null value means a snapshot job is running, and
     * popupMenuWillBecomeVisible uses that to disable page setup, print and save image.
     * saveImageRun and printImageRun reset it to null when they finish.
     */
    private static BufferedImage viewportImage = null;
    /**
     * Background thread writing or printing viewportImage, kept so waitForPrinting can join it.
     * The thread clears this field itself at the end of its run.
     */
    private static Thread viewportImageThread = null;

    /**
     * Created lazily by whichever of pageSetup and printImage runs first, then reused, so the
     * print job chosen in page setup is the one later prints go to.
     */
    private static PrinterJob printerJob = null;
    /**
     * Print attributes, starting with landscape orientation. The same set goes to the page dialog,
     * the print dialog and print itself, so choices made in one carry into the others.
     */
    private static PrintRequestAttributeSet printRequestAttributeSet = null;
    /**
     * The Printable registered on printerJob. It draws whatever viewportImage holds at the moment
     * the print system calls it.
     */
    private static ViewportPrinter viewportPrinter = null;

    /**
     * Two-digit frame counter format, created on first use by saveAnimationFramesRun.
     */
    private static DecimalFormat df = null;

    /**
     * Every text comes from the bundle under a menu.file key. A missing key makes
     * ResourceBundle.getString throw MissingResourceException, so every key used here must exist
     * in the bundle.
     */
    public FileMenu(ResourceBundle rb)
    {
        // The platform's menu shortcut modifier (Ctrl on most platforms, Command on macOS),
        // combined with a letter for each accelerator below.
        final int keyEventMask = Toolkit.getDefaultToolkit().
                                     getMenuShortcutKeyMask();

        setFont(FontGlobals.dialog11);
        setText(rb.getString("menu.file"));

        // add(String) creates each JMenuItem and returns it. The returned item is kept in a field
        // because actionPerformed identifies commands by comparing the event source with these
        // fields.
        newMI = add(rb.getString("menu.file.new"));
        newMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_N,keyEventMask));
        newMI.setFont(FontGlobals.dialog11);
        newMI.addActionListener(this);

        openMI = add(rb.getString("menu.file.open"));
        openMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_O,keyEventMask));
        openMI.setFont(FontGlobals.dialog11);
        openMI.addActionListener(this);

        addSeparator();

        saveMI = add(rb.getString("menu.file.save"));
        saveMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_S,keyEventMask));
        saveMI.setFont(FontGlobals.dialog11);
        saveMI.addActionListener(this);
        // Items that change the model are disabled in view-only mode. save, saveChoose and the
        // import and export handlers also check EnvGlobals.isViewOnly themselves, so calling them
        // directly still does nothing in that mode.
        saveMI.setEnabled(!EnvGlobals.isViewOnly());

        saveAsMI = add(rb.getString("menu.file.saveas"));
        saveAsMI.setFont(FontGlobals.dialog11);
        saveAsMI.addActionListener(this);
        saveAsMI.setEnabled(!EnvGlobals.isViewOnly());

        // Import Submenu
        addSeparator();
        // The import submenu itself is never disabled, so history and XY curve imports stay
        // available in view-only mode.
        JMenu importSubMenu = new JMenu();
        importSubMenu.setText(rb.getString("menu.file.import"));
        importSubMenu.setFont(FontGlobals.dialog11);
        add(importSubMenu);

        importDatMI = importSubMenu.add(rb.getString("menu.file.import.dat"));
        importDatMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_I,keyEventMask));
        importDatMI.setFont(FontGlobals.dialog11);
        importDatMI.addActionListener(this);
        importDatMI.setEnabled(!EnvGlobals.isViewOnly());

        importPunchMI =
            importSubMenu.add(rb.getString("menu.file.import.punch"));
        importPunchMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_R,keyEventMask));
        importPunchMI.setFont(FontGlobals.dialog11);
        importPunchMI.addActionListener(this);
        importPunchMI.setEnabled(!EnvGlobals.isViewOnly());

        importHisMI =
            importSubMenu.add(rb.getString("menu.file.import.his"));
        importHisMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_R,
                                   KeyEvent.SHIFT_MASK |
                                   keyEventMask));
        importHisMI.setFont(FontGlobals.dialog11);
        // Neither history nor XY curve import is gated on view-only mode, here or in their
        // handlers.
        importHisMI.addActionListener(this);

        importXYCurveMI =
            importSubMenu.add(rb.getString("menu.file.import.xycurve"));
        importXYCurveMI.setFont(FontGlobals.dialog11);
        importXYCurveMI.addActionListener(this);

        // Export Submenu
        JMenu exportSubMenu = new JMenu();
        exportSubMenu.setFont(FontGlobals.dialog11);
        exportSubMenu.setText(rb.getString("menu.file.export"));
        add(exportSubMenu);
        // In view-only mode the whole export submenu is disabled, and each export item and export
        // handler is also gated separately.
        exportSubMenu.setEnabled(!EnvGlobals.isViewOnly());

        exportDatMI = exportSubMenu.add(rb.getString("menu.file.export.dat"));
        exportDatMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_E,keyEventMask));
        exportDatMI.setFont(FontGlobals.dialog11);
        exportDatMI.addActionListener(this);
        exportDatMI.setEnabled(!EnvGlobals.isViewOnly());

        exportSurfMI =
            exportSubMenu.add(rb.getString("menu.file.export.surface"));
        // Shift plus the same E key separates surface export from input data export.
        exportSurfMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                   KeyEvent.SHIFT_MASK |
                                   keyEventMask));
        exportSurfMI.setFont(FontGlobals.dialog11);
        exportSurfMI.addActionListener(this);
        exportSurfMI.setEnabled(!EnvGlobals.isViewOnly());

        // Print Menu Items
        addSeparator();
        // Page setup, print and save image are enabled or disabled each time the menu opens,
        // depending on whether a snapshot job is still running.
        pageSetupMI = add(rb.getString("menu.file.pagesetup"));
        pageSetupMI.setFont(FontGlobals.dialog11);
        pageSetupMI.addActionListener(this);

        printMI = add(rb.getString("menu.file.print"));
        printMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_P,keyEventMask));
        printMI.setFont(FontGlobals.dialog11);
        printMI.addActionListener(this);

        saveImageMI = add(rb.getString("menu.file.saveimage"));
        saveImageMI.setFont(FontGlobals.dialog11);
        saveImageMI.addActionListener(this);

		addSeparator();
		savePrefsMI = add(rb.getString("menu.file.saveprefs"));
		savePrefsMI.setFont(FontGlobals.dialog11);
		savePrefsMI.addActionListener(this);

        addSeparator();
        exitMI = add(rb.getString("menu.file.exit"));
        exitMI.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_Q,keyEventMask));
        exitMI.setFont(FontGlobals.dialog11);
        exitMI.addActionListener(this);

        // Registering on the popup lets popupMenuWillBecomeVisible update the snapshot items just
        // before the menu is shown.
        getPopupMenu().addPopupMenuListener(this);
    }

    // Action Listener methods

    public void actionPerformed(ActionEvent e)
    {
        // Dispatches by comparing the event source with each stored item. A source that matches
        // none of them is ignored.
        if (e.getSource() == newMI)
        {
            confirmNew();
        }
        else if (e.getSource() == openMI)
        {
            confirmOpen();
        }
        else if (e.getSource() == saveMI)
        {
            save();
        }
        else if (e.getSource() == saveAsMI)
        {
            saveChoose();
        }
        else if (e.getSource() == importDatMI)
        {
            importDatChoose();
        }
        else if (e.getSource() == importPunchMI)
        {
            importPunchChoose();
        }
        else if (e.getSource() == importHisMI)
        {
            importHisChoose();
        }
        else if (e.getSource() == importXYCurveMI)
        {
            importXYCurveChoose();
        }
        else if (e.getSource() == exportDatMI)
        {
            exportDatChoose();
        }
        else if (e.getSource() == exportSurfMI)
        {
            exportSurfaceChoose();
        }
        else if (e.getSource() == pageSetupMI)
        {
            pageSetup();
        }
        else if (e.getSource() == printMI)
        {
            printImage();
        }
        else if (e.getSource() == saveImageMI)
        {
            saveImageChoose();
        }
		else if (e.getSource() == savePrefsMI)
		{
			// Preference saving and exit are both handled by MainWindow rather than here.
			MainWindow.savePreferences();
		}
        else if (e.getSource() == exitMI)
        {
            MainWindow.confirmExit();
        }
    }

    // PopupMenuListner methods

    public void popupMenuCanceled(PopupMenuEvent e)
    {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
    }

    /**
     * Runs before every showing of the menu. Only the three snapshot items depend on whether
     * viewportImage is still held by a running save or print; the other items are left alone.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        boolean busy = (viewportImage != null);

        pageSetupMI.setEnabled(!busy);
        printMI.setEnabled(!busy);
        saveImageMI.setEnabled(!busy);
    }

    // Operations

    private static void confirmNew()
    {
        // Asks only when there are unsaved changes and saving is allowed. In view-only mode the
        // changes are dropped without a prompt. Dialog status 1 empties the model without saving,
        // status 0 saves first and empties only if save returns 0, and any other status leaves
        // everything as it is.
        if (FileGlobals.changed && !EnvGlobals.isViewOnly())
        {
            int status = ConfirmDialog.show(
                MainWindow.getMainWindow(),
                "Save changes before emptying database?",
                "Confirm",3);
            if (status == 1)
            {
                doNew();
            }
            else if (status == 0)
            {
                // save returns nonzero both when the Save As chooser is cancelled and when writing
                // fails, so in either case the current model is kept.
                if (save() == 0)
                {
                    doNew();
                }
            }
        }
        else
        {
            doNew();
        }
    }

    /**
     * Public, and resets the model without any prompt. It clears the model, pick mode and status
     * text, forgets both file paths and marks the model unchanged, then restores the plain
     * viewport title and the front panel.
     */
    public static void doNew()
    {
        if (FileGlobals.haveSession())
        {
            // When a session is active, the call is written out by name through SessionUtils
            // before anything changes.
            SessionUtils.println("evneria.ds00.FileMenu.doNew()");
        }

        MainWindow.cancelAllTrails();
        Model.restart();
        Canvas.setPickMode(0,null);
        MainWindow.clearStatusText();

        FileGlobals.datFile = null;
        FileGlobals.changed = false;
        FileGlobals.dsgFile = null;

        MainWindow.getViewportWindow().setTitle("Design Studio Viewport");
        MainWindow.reshowFrontPanel();
        MainWindow.repaintAllCanvases();
    }

    /**
     * Same prompt rules as confirmNew, but the approved path leads to the open chooser. If the
     * save succeeds and the chooser is then cancelled, the saved model stays loaded.
     */
    private static void confirmOpen()
    {
        if (FileGlobals.changed && !EnvGlobals.isViewOnly())
        {
            int status = ConfirmDialog.show(
                MainWindow.getMainWindow(),
                "Save changes before opening new database?",
                "Confirm",3);
            if (status == 1)
            {
                openChoose();
            }
            else if (status == 0)
            {
                if (save() == 0)
                {
                    openChoose();
                }
            }
        }
        else
        {
            openChoose();
        }
    }

    /**
     * Offers only model files, starting in FileGlobals.cwd. On approval, the directory the user
     * ended in becomes the new cwd for later choosers; cancelling returns with nothing changed.
     */
    private static void openChoose()
    {
        ofc = new OpenFileChooser(FileGlobals.cwd);
        ofc.setDialogTitle("Open...");
        ofc.setFileSelectionMode(OpenFileChooser.FILES_ONLY);
        ofc.addChoosableFileFilter(dsgFilter);
        int status = ofc.showOpenDialog(MainWindow.getMainWindow());
        if (status != OpenFileChooser.APPROVE_OPTION)
        {
            return;
        }
        FileGlobals.cwd = ofc.getCurrentDirectory().getAbsolutePath();
        File file = ofc.getSelectedFile();
        ofc = null;

        open(file);
    }

    /**
     * Public entry point that loads a model file without any prompt. The model is reset before
     * loading, so a failed load leaves an empty model rather than the previous one. dsgFile is
     * also cleared on failure, so a later save asks for a name.
     */
    public static void open(File file)
    {
        if (FileGlobals.haveSession())
        {
            SessionUtils.println("--open dsg file");
            SessionUtils.println("  file = " +
                SessionUtils.luaNewFile(file.getAbsolutePath()));
            SessionUtils.println(
                "evneria.ds00.FileMenu.open(file)");
        }

        // Set first, then reset to null below if openDSG returns a nonzero status.
        FileGlobals.dsgFile = file;

        MainWindow.cancelAllTrails();
        Model.restart();
        Canvas.setPickMode(0,null);
        MainWindow.clearStatusText();
        int status = Model.openDSG(FileGlobals.dsgFile.getAbsolutePath());
        // Status 30101 has its own message, and every other nonzero status gets the generic one.
        // Both count as a failed load.
        if (status == 30101)
        {
            MainWindow.errorAlert(
                "A newer version of Design Studio is required to open the file.");
        }
        else if (status != 0)
        {
            MainWindow.errorAlert(
                "An error occured while opening.");
        }
        if (status != 0)
        {
            FileGlobals.dsgFile = null;
        }

        // The model is marked unchanged whether or not the load worked. The title includes the
        // file name, for example [wing.dsg], only when dsgFile survived the load.
        FileGlobals.changed = false;
        MainWindow.getViewportWindow().setTitle(
            FileGlobals.dsgFile == null ? "Design Studio Viewport" :
            "Design Studio Viewport [" + FileGlobals.dsgFile.getName() + "]");
        MainWindow.reshowFrontPanel();
        MainWindow.fillAllCanvases();
    }

    /**
     * Imports the chosen input data file with merge set to false.
     */
    private static void importDatChoose()
    {
        if (EnvGlobals.isViewOnly())
        {
            return;
        }

        ofc = new OpenFileChooser(FileGlobals.cwd);
        ofc.setDialogTitle("Import Input Data...");
        ofc.setFileSelectionMode(OpenFileChooser.FILES_ONLY);
        ofc.addChoosableFileFilter(datFilter);
        int status = ofc.showOpenDialog(MainWindow.getMainWindow());
        if (status != OpenFileChooser.APPROVE_OPTION)
        {
            return;
        }
        FileGlobals.cwd = ofc.getCurrentDirectory().getAbsolutePath();
        File file = ofc.getSelectedFile();
        ofc = null;

        importDat(file,false);
    }

    /**
     * Public entry point. It logs the call and then, in view-only mode, stops there. Otherwise it
     * records the file in FileGlobals.datFile, runs Model.importDat on the progress dialog's
     * thread, and raises an alert if returnCode is nonzero.
     */
    public static void importDat(File file, boolean merge)
    {
        if (FileGlobals.haveSession())
        {
            SessionUtils.println("--import dat file");
            SessionUtils.println("  file = " +
                SessionUtils.luaNewFile(file.getAbsolutePath()));
            SessionUtils.println(
                "evneria.ds00.FileMenu.importDat(file,false)");
        }

        if (EnvGlobals.isViewOnly())
        {
            return;
        }

        // The worker reads the path from this shared field rather than from a parameter, so the
        // field must be set before the thread is handed over.
        FileGlobals.datFile = file;

        MainWindow.showProgressDialog("Importing...",new Thread(
            new Runnable()
            {
                public void run()
                {
                    importDatRun(merge);
                }
            }
        ));
        // importDatRun always assigns returnCode, so no reset is needed before the worker starts.
        // The value read here belongs to this import only if the worker has finished by the time
        // showProgressDialog returns.
        if (returnCode != 0)
        {
            MainWindow.errorAlert("Error While Importing Data");
        }

        // When no model file is named yet, one is derived from the input file and placed in
        // FileGlobals.cwd. bracket.dat becomes bracket.dsg, a name without a dot such as bracket
        // also becomes bracket.dsg, and a.b.dat becomes a.b.dsg because only the text after the
        // last dot is replaced.
        if (FileGlobals.dsgFile == null)
        {
            String shortName = FileGlobals.datFile.getName();
            int pos = shortName.lastIndexOf(".");
            if (pos > -1)
            {
                shortName = shortName.substring(0,pos) + ".dsg";
            }
            else
            {
                shortName = shortName + ".dsg";
            }

            FileGlobals.dsgFile = new File(FileGlobals.cwd,shortName);
            MainWindow.getViewportWindow().setTitle(
                "Design Studio Viewport [" + shortName + "]" +
                (FileGlobals.changed ? " (modified)" : ""));
        }

        MainWindow.reshowFrontPanel();
        MainWindow.fillAllCanvases();

        // The model counts as modified after any import attempt, including one that reported an
        // error.
        MainWindow.setModified(true);
    }

    /**
     * Runs on the progress thread. The status goes to the shared returnCode for importDat to
     * check, and the progress dialog is hidden whether the import succeeded or failed.
     */
    private static void importDatRun(boolean merge)
    {
        returnCode = Model.importDat(
            FileGlobals.datFile.getAbsolutePath(),merge);
        MainWindow.hideProgressDialog();
        if (returnCode != 0)
        {
            MainWindow.println("importDat status = " + returnCode);
        }
    }

    /**
     * When a model file is open, the chooser filter becomes a PrefixFilter built from the model's
     * base name (wing for wing.dsg) and the punch filter. The PunchOptionPanel embedded in the
     * chooser supplies the restrictions passed on to importPunch.
     */
    private static void importPunchChoose()
    {
        if (EnvGlobals.isViewOnly())
        {
            return;
        }

        ofc = new OpenFileChooser(FileGlobals.cwd);
        ofc.setDialogTitle("Import Punch/Output2 Results...");
        ofc.setFileSelectionMode(OpenFileChooser.FILES_ONLY);
        ofc.addChoosableFileFilter(pchFilter);
        if (FileGlobals.dsgFile != null)
        {
            String shortName = FileGlobals.dsgFile.getName();
            int pos = shortName.lastIndexOf(".");
            if (pos > -1)
            {
                shortName = shortName.substring(0,pos);
            }
            ofc.setFileFilter(new PrefixFilter(shortName,pchFilter));
        }
        PunchOptionPanel pop = new PunchOptionPanel();
        ofc.setOptions(pop);
        int status = ofc.showOpenDialog(MainWindow.getMainWindow());
        if (status != OpenFileChooser.APPROVE_OPTION)
        {
            return;
        }
        FileGlobals.cwd = ofc.getCurrentDirectory().getAbsolutePath();
        File file = ofc.getSelectedFile();
        ofc = null;

        // If the all-cycles box is checked and the chosen name ends in two digits followed by .pch
        // or .op2, every sibling file that differs only in those digits is imported; otherwise
        // just the chosen file is. For example, choosing wing05.pch also picks up wing01.pch,
        // wing02.pch and so on from the same folder.
        File[] files;
        String name = file.getName();
        int length = name.length();
        if (pop.isAll() &&
            (length > 6) && (name.endsWith(".pch") || name.endsWith(".op2")) &&
            Character.isDigit(name.charAt(length-6)) &&
            Character.isDigit(name.charAt(length-5)))
        {
            files = file.getParentFile().listFiles(new FileFilter(name));
            // File.compareTo orders by path name. FileFilter only accepts names of equal length
            // with the same prefix, so the files come out in ascending cycle number.
            Arrays.sort(files);
        }
        else
        {
            files = new File[1];
            files[0] = file;
        }

        importPunch(
            files,
            pop.getOnlyCodes(),
            pop.getTypes(),
            pop.getLoadcases(),
            pop.getModes());
    }

    /**
     * Public entry point. onlyCodes and types are the bit masks from PunchOptionPanel, and
     * loadcases and modes are its ID list texts. After the worker, status 20002, 20004 or 20005
     * produces the out-of-memory alert, and any other nonzero status produces the generic one.
     */
    public static void importPunch(
        final File[] files,
        final int onlyCodes,
        final int types,
        final String loadcases,
        final String modes)
    {
        if (FileGlobals.haveSession())
        {
            SessionUtils.println("--import punch/output2 file");
            SessionUtils.dumpFileArray(files,"  files");
            SessionUtils.println("  onlyCodes = " +
                onlyCodes);
            SessionUtils.println("  types = " +
                types);
            SessionUtils.println("  loadcases = " +
                SessionUtils.luaQuoteString(loadcases));
            SessionUtils.println("  modes = " +
                SessionUtils.luaQuoteString(modes));
            SessionUtils.println(
                "evneria.ds00.FileMenu.importPunch(files, onlyCodes, types, loadcases, modes)");
        }

        MainWindow.showProgressDialog("Importing...",new Thread(
            new Runnable()
            {
                public void run()
                {
                    importPunchRun(files,onlyCodes,types,loadcases,modes);
                }
            }
        ));
        if ((returnCode == 20002) ||
            (returnCode == 20004) ||
            (returnCode == 20005))
        {
            MainWindow.errorAlert("Out of Memory\nSome Result Sets Could Not Be Imported");
        }
        else if (returnCode != 0)
        {
            MainWindow.errorAlert("Error While Importing Results");
        }
        MainWindow.reshowFrontPanel();
    }

    /**
     * Imports the files one at a time and stops at the first nonzero status. In a five-file run
     * where the third fails, the last two are never attempted and returnCode holds the third
     * file's status. Resetting returnCode first makes an empty array report success.
     */
    private static void importPunchRun(File[] files,
                                       int onlyCodes,
                                       int types,
                                       String loadcases,
                                       String modes)
    {
        returnCode = 0;
        for (int i = 0;returnCode == 0 && i < files.length;i++)
        {
            returnCode = Model.importPunch(
                files[i].getAbsolutePath(),
                onlyCodes,types,loadcases,modes);
        }
        MainWindow.hideProgressDialog();
        if (returnCode != 0)
        {
            MainWindow.println("importPunch status = " + returnCode);
        }
    }

    /**
     * Options panel placed inside the punch chooser. Each of its three rows pairs an All and an
     * Only radio button. The type row adds four check boxes, and the loadcase and mode rows each
     * add a text field whose content drives that row's radio buttons.
     */
    private static class PunchOptionPanel
        extends JPanel
        implements
            ItemListener
    {
        /**
         * Raised while this panel changes its own controls, so the ItemEvents those changes fire
         * are ignored by itemStateChanged instead of setting off further changes.
         */
        private boolean skipCallback = false;

        private JCheckBox all;
        private JRadioButton allTypes;
        private JRadioButton onlyTypes;
        private JRadioButton allLoadcases;
        private JRadioButton onlyLoadcases;
        private JRadioButton allModes;
        private JRadioButton onlyModes;
        private JCheckBox typeDisp;
        private JCheckBox typeStress;
        private JCheckBox typeEvect;
        private JCheckBox typeESE;
        private JTextField loadcaseList;
        private JTextField modeList;

        public PunchOptionPanel()
        {
            // The west grid holds one label per row and the center grid holds the matching
            // controls. Both use a single column, so the three rows line up.
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(0,10,0,10));

            JPanel topPanel = new JPanel(new FlowLayout(
                FlowLayout.CENTER,0,0));
            all = new JCheckBox();
            all.setFont(FontGlobals.dialog12bold);
            all.setText("Import Similar Results for All Design Cycles");
            all.setSelected(false);
            topPanel.add(all);
            add(topPanel,BorderLayout.NORTH);

            JPanel west = new JPanel(new GridLayout(0,1));
            JLabel typeLabel = new JLabel();
            typeLabel.setFont(FontGlobals.dialog12bold);
            typeLabel.setText("Result Types:");
            west.add(typeLabel);
            JLabel loadcaseLabel = new JLabel();
            loadcaseLabel.setFont(FontGlobals.dialog12bold);
            loadcaseLabel.setText("Loadcases:");
            west.add(loadcaseLabel);
            JLabel modeLabel = new JLabel();
            modeLabel.setFont(FontGlobals.dialog12bold);
            modeLabel.setText("Modes:");
            west.add(modeLabel);
            add(west,BorderLayout.WEST);

            JPanel center = new JPanel(new GridLayout(0,1));
            JPanel typePanel = new JPanel(new FlowLayout(
                FlowLayout.LEFT,0,0));
            allTypes = new JRadioButton();
            allTypes.setFont(FontGlobals.dialog12bold);
            allTypes.setText("All");
            allTypes.setSelected(true);
            typePanel.add(allTypes);
            onlyTypes = new JRadioButton();
            onlyTypes.setFont(FontGlobals.dialog12bold);
            onlyTypes.setText("Only");
            onlyTypes.setSelected(false);
            // Only the Only buttons get listeners. Choosing All deselects Only within the button
            // group, and that deselection fires an ItemEvent on the Only button.
            onlyTypes.addItemListener(this);
            typePanel.add(onlyTypes);
            ButtonGroup bg0 = new ButtonGroup();
            bg0.add(allTypes);
            bg0.add(onlyTypes);
            typeDisp = new JCheckBox();
            typeDisp.setFont(FontGlobals.dialog12bold);
            typeDisp.setText("Displacement");
            typeDisp.setSelected(false);
            typeDisp.addItemListener(this);
            typePanel.add(typeDisp);
            typeStress = new JCheckBox();
            typeStress.setFont(FontGlobals.dialog12bold);
            typeStress.setText("Stress");
            typeStress.setSelected(false);
            typeStress.addItemListener(this);
            typePanel.add(typeStress);
            typeEvect = new JCheckBox();
            typeEvect.setFont(FontGlobals.dialog12bold);
            typeEvect.setText("Eigenvector");
            typeEvect.setSelected(false);
            typeEvect.addItemListener(this);
            typePanel.add(typeEvect);
            typeESE = new JCheckBox();
            typeESE.setFont(FontGlobals.dialog12bold);
            typeESE.setText("ESE");
            typeESE.setSelected(false);
            typeESE.addItemListener(this);
            typePanel.add(typeESE);
            center.add(typePanel);

            JPanel loadcasePanel = new JPanel(new FlowLayout(
                FlowLayout.LEFT,0,0));
            allLoadcases = new JRadioButton();
            allLoadcases.setFont(FontGlobals.dialog12bold);
            allLoadcases.setText("All");
            allLoadcases.setSelected(true);
            loadcasePanel.add(allLoadcases);
            onlyLoadcases = new JRadioButton();
            onlyLoadcases.setFont(FontGlobals.dialog12bold);
            onlyLoadcases.setText("Only");
            onlyLoadcases.setSelected(false);
            onlyLoadcases.addItemListener(this);
            loadcasePanel.add(onlyLoadcases);
            ButtonGroup bg1 = new ButtonGroup();
            bg1.add(allLoadcases);
            bg1.add(onlyLoadcases);
            // Keeps the radio buttons in step with the field: empty selects All and any text
            // selects Only. Without skipCallback, selecting Only here would reach itemStateChanged
            // and replace the user's text with the sample list.
            FieldListener fl1 = new FieldListener()
            {
                public void fieldEmpty(boolean empty)
                {
                    skipCallback = true;
                    if (empty)
                    {
                        allLoadcases.setSelected(true);
                    }
                    else
                    {
                        onlyLoadcases.setSelected(true);
                    }
                    skipCallback = false;
                }
            };
            // The IDListDocument is built around fl1, so this field's document is what drives the
            // callback above.
            loadcaseList = new JTextField(
                new IDListDocument(fl1),"",24);
            loadcaseList.setFont(FontGlobals.dialog11);
            loadcasePanel.add(loadcaseList);
            center.add(loadcasePanel);

            JPanel modePanel = new JPanel(new FlowLayout(
                FlowLayout.LEFT,0,0));
            allModes = new JRadioButton();
            allModes.setFont(FontGlobals.dialog12bold);
            allModes.setText("All");
            allModes.setSelected(true);
            modePanel.add(allModes);
            onlyModes = new JRadioButton();
            onlyModes.setFont(FontGlobals.dialog12bold);
            onlyModes.setText("Only");
            onlyModes.setSelected(false);
            onlyModes.addItemListener(this);
            modePanel.add(onlyModes);
            ButtonGroup bg2 = new ButtonGroup();
            bg2.add(allModes);
            bg2.add(onlyModes);
            // Same pairing as for loadcases, tying the mode field to allModes and onlyModes.
            FieldListener fl2 = new FieldListener()
            {
                public void fieldEmpty(boolean empty)
                {
                    skipCallback = true;
                    if (empty)
                    {
                        allModes.setSelected(true);
                    }
                    else
                    {
                        onlyModes.setSelected(true);
                    }
                    skipCallback = false;
                }
            };
            modeList = new JTextField(new IDListDocument(fl2),"",24);
            modeList.setFont(FontGlobals.dialog11);
            modePanel.add(modeList);
            center.add(modePanel);

            add(center,BorderLayout.CENTER);
        }

        /**
         * When true, importPunchChoose gathers the files of all numbered cycles instead of the one
         * chosen.
         */
        public boolean isAll() { return all.isSelected(); }

        /**
         * Bit 0x1 restricts types, 0x2 loadcases and 0x4 modes. With Only selected for types and
         * modes the result is 0x1 | 0x4 = 5; with All on every row it is 0.
         */
        public int getOnlyCodes()
        {
            int result = 0;
            if (onlyTypes.isSelected()) result |= 0x1;
            if (onlyLoadcases.isSelected()) result |= 0x2;
            if (onlyModes.isSelected()) result |= 0x4;
            return result;
        }

        /**
         * Bits 0x1 displacement, 0x2 stress, 0x4 eigenvector and 0x8 ESE, so Displacement plus ESE
         * gives 9. Under All this returns 0, because leaving Only clears the boxes and checking
         * any box selects Only.
         */
        public int getTypes()
        {
            int result = 0;
            if (typeDisp.isSelected()) result |= 0x1;
            if (typeStress.isSelected()) result |= 0x2;
            if (typeEvect.isSelected()) result |= 0x4;
            if (typeESE.isSelected()) result |= 0x8;
            return result;
        }

        /**
         * Raw field text, which is empty whenever All is selected for loadcases because
         * deselecting Only clears the field.
         */
        public String getLoadcases() { return loadcaseList.getText(); }

        public String getModes() { return modeList.getText(); }

        // ItemListener methods

        public void itemStateChanged(ItemEvent e)
        {
            // Ignores events fired by this panel's own updates. The flag stays raised for the
            // whole body, so none of the setSelected and setText calls below re-enter this method.
            if (skipCallback)
            {
                return;
            }
            skipCallback = true;

            if (e.getSource() == onlyTypes)
            {
                // Choosing Only checks all four types as a starting point; leaving Only, by
                // choosing All, clears them.
                if (onlyTypes.isSelected())
                {
                    typeDisp.setSelected(true);
                    typeStress.setSelected(true);
                    typeEvect.setSelected(true);
                    typeESE.setSelected(true);
                }
                else
                {
                    typeDisp.setSelected(false);
                    typeStress.setSelected(false);
                    typeEvect.setSelected(false);
                    typeESE.setSelected(false);
                }
            }
            else if (e.getSource() == onlyLoadcases)
            {
                // Choosing Only for loadcases fills in a sample list, selected and focused so
                // typing replaces it. Choosing All empties the field.
                if (onlyLoadcases.isSelected())
                {
                    loadcaseList.setText("1,2,3,6-10");
                    loadcaseList.selectAll();
                    loadcaseList.requestFocusInWindow();
                }
                else
                {
                    loadcaseList.setText("");
                }
            }
            else if (e.getSource() == onlyModes)
            {
                if (onlyModes.isSelected())
                {
                    modeList.setText("1,2,3,6-10");
                    modeList.selectAll();
                    modeList.requestFocusInWindow();
                }
                else
                {
                    modeList.setText("");
                }
            }
            else
            {
                // A type box changed. If none is left checked under Only, the row falls back to
                // All; if one is checked under All, the row switches to Only. skipCallback stops
                // that switch from running the Only branch, which would check all four boxes and
                // undo the user's single choice.
                boolean any = typeDisp.isSelected() ||
                              typeStress.isSelected() ||
                              typeEvect.isSelected() ||
                              typeESE.isSelected();
                if (!any && onlyTypes.isSelected())
                {
                    allTypes.setSelected(true);
                }
                else if (any && !onlyTypes.isSelected())
                {
                    onlyTypes.setSelected(true);
                }
            }
            
            skipCallback = false;
        }
    }

    // Accepts files named like the given one, differing only in the two
    // digits before the four-character extension
    private static class FileFilter
        implements
            java.io.FileFilter
    {
        /**
         * Full name of the file the user chose. Its two cycle digits sit six and five characters
         * from the end.
         */
        private String name;
        int length;

        public FileFilter(String shortName)
        {
            name = shortName;
            length = name.length();
        }

        /**
         * Accepts regular files of the same length whose name matches the chosen one everywhere
         * except the two digits. For wing03.pch (length 10), it compares the first 4 characters,
         * wing, and the last 4, .pch, and requires digits at positions 4 and 5. So wing11.pch
         * passes, while wing3.pch, wingAB.pch and wing03.op2 do not.
         */
        public boolean accept(File file)
        {
            String check = file.getName();

            return (file.isFile() && 
                    check.length() == length &&
                    check.regionMatches(0,name,0,length-6) &&
                    check.regionMatches(length-4,name,length-4,4) &&
                    Character.isDigit(check.charAt(length-6)) &&
                    Character.isDigit(check.charAt(length-5)));
        }
    }

    /**
     * No view-only check here. As with punch files, a PrefixFilter built from the model's base
     * name and the history filter applies when a model file is open. The import is always
     * requested with current set to false.
     */
    private static void importHisChoose()
    {
        ofc = new OpenFileChooser(FileGlobals.cwd);
        ofc.setDialogTitle("Import Design History Results...");
        ofc.setFileSelectionMode(OpenFileChooser.FILES_ONLY);
        ofc.addChoosableFileFilter(hisFilter);
        if (FileGlobals.dsgFile != null)
        {
            String shortName = FileGlobals.dsgFile.getName();
            int pos = shortName.lastIndexOf(".");
            if (pos > -1)
            {
                shortName = shortName.substring(0,pos);
            }
            ofc.setFileFilter(new PrefixFilter(shortName,hisFilter));
        }
        int status = ofc.showOpenDialog(MainWindow.getMainWindow());
        if (status != OpenFileChooser.APPROVE_OPTION)
        {
            return;
        }
        FileGlobals.cwd = ofc.getCurrentDirectory().getAbsolutePath();
        File file = ofc.getSelectedFile();
        ofc = null;

        importHis(file,false);
    }

    /**
     * Public entry point; current is passed straight through to Model.importHis. Only calls with
     * current false are logged through SessionUtils. Status handling matches importPunch.
     */
    public static void importHis(final File file, final boolean current)
    {
        if ((!current) && FileGlobals.haveSession())
        {
            SessionUtils.println("--import his file");
            SessionUtils.println("  file = " +
                SessionUtils.luaNewFile(file.getAbsolutePath()));
            SessionUtils.println("evneria.ds00.FileMenu.importHis(file, false)");
        }

        MainWindow.showProgressDialog("Importing...",new Thread(
            new Runnable()
            {
                public void run()
                {
                    importHisRun(file,current);
                }
            }
        ));
        if ((returnCode == 20002) ||
            (returnCode == 20004) ||
            (returnCode == 20005))
        {
            MainWindow.errorAlert("Out of Memory\nSome Result Sets Could Not Be Imported");
        }
        else if (returnCode != 0)
        {
            MainWindow.errorAlert("Error While Importing Results");
        }
        MainWindow.reshowFrontPanel();
    }

    /**
     * Stores the status in returnCode for importHis, hides the progress dialog and prints any
     * nonzero status to the main window.
     */
    private static void importHisRun(File file, boolean current)
    {
        returnCode = Model.importHis(file.getAbsolutePath(),current);
        MainWindow.hideProgressDialog();
        if (returnCode != 0)
        {
            MainWindow.println("importHis status = " + returnCode);
        }
    }

    /**
     * Offers txt files as XY curve data. On approval, the directory becomes the new cwd and
     * importXYCurve runs.
     */
    private static void importXYCurveChoose()
    {
        ofc = new OpenFileChooser(FileGlobals.cwd);
        ofc.setDialogTitle("Import XY Curve Data...");
        ofc.setFileSelectionMode(OpenFileChooser.FILES_ONLY);
        ofc.addChoosableFileFilter(xyFilter);
        int status = ofc.showOpenDialog(MainWindow.getMainWindow());
        if (status != OpenFileChooser.APPROVE_OPTION)
        {
            return;
        }
        FileGlobals.cwd = ofc.getCurrentDirectory().getAbsolutePath();
        File file = ofc.getSelectedFile();
        ofc = null;

        importXYCurve(file);
    }

    /**
     * Same pattern and the same status handling as importHis, for a single file with no options.
     */
    public static void importXYCurve(final File file)
    {
        if (FileGlobals.haveSession())
        {
            SessionUtils.println("--import xy curve file");
            SessionUtils.println("  file = " +
                SessionUtils.luaNewFile(file.getAbsolutePath()));
            SessionUtils.println("evneria.ds00.FileMenu.importXYCurve(file)");
        }

        MainWindow.showProgressDialog("Importing...",new Thread(
            new Runnable()
            {
                public void run()
                {
                    importXYCurveRun(file);
                }
            }
        ));
        if ((returnCode == 20002) ||
            (returnCode == 20004) ||
            (returnCode == 20005))
        {
            MainWindow.errorAlert("Out of Memory\nSome Result Sets Could Not Be Imported");
        }
        else if (returnCode != 0)
        {
            MainWindow.errorAlert("Error While Importing Results");
        }
        MainWindow.reshowFrontPanel();
    }

    /**
     * Worker for importXYCurve; returnCode carries its status back to the caller.
     */
    private static void importXYCurveRun(File file)
    {
        returnCode = Model.importXYCurve(file.getAbsolutePath());
        MainWindow.hideProgressDialog();
        if (returnCode != 0)
        {
            MainWindow.println("importXYCurve status = " + returnCode);
        }
    }

    /**
     * Returns 1 in view-only mode or when the chooser is cancelled, and save's status otherwise.
     * The previous dsgFile is kept so that a failed save leaves the old path in place.
     * FileGlobals.cwd has already moved to the chosen directory either way.
     */
    private static int saveChoose()
    {
        if (EnvGlobals.isViewOnly())
        {
            return 1;
        }

        sfc = new SaveFileChooser(FileGlobals.cwd);
        sfc.setDialogTitle("Save As...");
        sfc.setFileSelectionMode(SaveFileChooser.FILES_ONLY);
        sfc.addChoosableFileFilter(dsgFilter);
        int status = sfc.showSaveDialog(MainWindow.getMainWindow());
        if (status != SaveFileChooser.APPROVE_OPTION)
        {
            return 1;
        }
        FileGlobals.cwd = sfc.getCurrentDirectory().getAbsolutePath();
        File oldFile = FileGlobals.dsgFile;
        FileGlobals.dsgFile = sfc.getSelectedFile();
        sfc = null;
        
        // dsgFile is non-null now, so save writes directly and does not come back here.
        status = save();
        if (status != 0)
        {
            FileGlobals.dsgFile = oldFile;
        }
        return status;
    }

    /**
     * Returns 0 on success and 1 in view-only mode without writing. With no model file yet it
     * defers to saveChoose, which asks for a path and calls back here. On success the model is
     * marked unchanged and the title shows the file name. On failure an alert appears, the nonzero
     * status is returned and changed is left as it was.
     */
    public static int save()
    {
        // Logging is skipped while no path is known. The nested call through saveChoose logs once
        // the path has been chosen.
        if ((FileGlobals.dsgFile != null) && FileGlobals.haveSession())
        {
            SessionUtils.println("--save dsg file");
            SessionUtils.println("  evneria.ds02.FileGlobals.dsgFile = " +
                SessionUtils.luaNewFile(
                    FileGlobals.dsgFile.getAbsolutePath()));
            SessionUtils.println("evneria.ds00.FileMenu.save()");
        }

        if (EnvGlobals.isViewOnly())
        {
            return 1;
        }

        if (FileGlobals.dsgFile == null)
        {
            return saveChoose();
        }

        // A nonzero status from Model.saveDSG returns before the changed flag or the title is
        // touched.
        int status = Model.saveDSG(FileGlobals.dsgFile.getAbsolutePath());
        if (status != 0)
        {
            MainWindow.errorAlert(
                "An error occured while saving.");
            return status;
        }
        FileGlobals.changed = false;
        MainWindow.getViewportWindow().setTitle(
            "Design Studio Viewport [" + FileGlobals.dsgFile.getName() + "]");

        return status;
    }

    /**
     * Adds a visible-only check box to the save chooser. The box is read after the dialog closes,
     * so its final state is what goes to exportDat.
     */
    private static void exportDatChoose()
    {
        if (EnvGlobals.isViewOnly())
        {
            return;
        }

        sfc = new SaveFileChooser(FileGlobals.cwd);
        sfc.setDialogTitle("Export Input Data...");
        sfc.setFileSelectionMode(SaveFileChooser.FILES_ONLY);
        sfc.addChoosableFileFilter(datFilter);
        JPanel optionPanel = new JPanel(new FlowLayout(
            FlowLayout.CENTER,0,0));
        JCheckBox visonly = new JCheckBox();
        visonly.setFont(FontGlobals.dialog12bold);
        visonly.setText("Only Export Visible Groups/Elements");
        visonly.setSelected(false);
        optionPanel.add(visonly);
        sfc.setOptions(optionPanel);
        int status = sfc.showSaveDialog(MainWindow.getMainWindow());
        if (status != SaveFileChooser.APPROVE_OPTION)
        {
            return;
        }
        FileGlobals.cwd = sfc.getCurrentDirectory().getAbsolutePath();
        File file = sfc.getSelectedFile();
        boolean visOnly = visonly.isSelected();
        sfc = null;

        exportDat(file,visOnly);
    }

    /**
     * Public entry point that runs Model.exportDat on the progress dialog's thread. There is no
     * alert; a nonzero status is only printed by the worker.
     */
    public static void exportDat(final File file, final boolean visOnly)
    {
        if (FileGlobals.haveSession())
        {
            SessionUtils.println("--export dat file");
            SessionUtils.println("  file = " +
                SessionUtils.luaNewFile(file.getAbsolutePath()));
            SessionUtils.println("  visonly = " +
                visOnly);
            SessionUtils.println("evneria.ds00.FileMenu.exportDat(file,visonly)");
        }

        // The worker reads the export path from FileGlobals.datFile, so this call also changes the
        // remembered input data file.
        FileGlobals.datFile = file;
        // Bit 0x10 is always set and 0x1 is added for visible-only. runmode is therefore 0x11 (17)
        // with the box checked and 0x10 (16) without.
        final int runmode = 0x10 | (visOnly ? 0x1 : 0);

        MainWindow.showProgressDialog(
            "Exporting Input Data...",new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        exportDatRun(runmode);
                    }
                }
            ));
    }

    /**
     * Passes the runmode and the current exportFlags, so flags changed by encodeExportFlags or
     * setPreferenceState apply to the next export.
     */
    private static void exportDatRun(int runMode)
    {
        int status = Model.exportDat(
            FileGlobals.datFile.getAbsolutePath(),runMode,exportFlags);
        MainWindow.hideProgressDialog();
        if (status != 0)
        {
            MainWindow.println("exportDat status = " + status);
        }
    }

    /**
     * Current export selection as a bit mask; decodeExportFlags turns it into booleans.
     */
    public static int getExportFlags()
    {
        return exportFlags;
    }

    /**
     * Snapshot of the settings this menu persists: ef is an export flag mask and datExt is the
     * extension for input data files.
     */
    public static class PreferenceState
    {
        public int ef;
        public String datExt;
    }

    /**
     * With kept true, reports the live settings. With false, reports the defaults: the DMIG and
     * SUBS mask (0x6000000) and .dat, which setPreferenceState maps back to the default filter.
     */
    public static PreferenceState getPreferenceState(boolean kept)
    {
        PreferenceState result = new PreferenceState();
        if (kept)
        {
            result.ef = exportFlags;
            result.datExt = datFilter.getExtension();
        }
        else
        {
            result.ef =
                EXPORTFLAGS_DMIG_MASK |
                EXPORTFLAGS_SUBS_MASK;
            result.datExt = ".dat";
        }
        return result;
    }

    /**
     * Installs saved settings; state.datExt must be non-null because equals is called on it. An
     * empty string, a lone dot or .dat rebuilds the default dat filter. Any other value makes a
     * filter on that extension that also accepts dat. Each chooser adds datFilter when it is
     * built, so the change shows in the next chooser.
     */
    public static void setPreferenceState(PreferenceState state)
    {
        exportFlags = state.ef;

        String ext = state.datExt;
        if (ext.equals("") ||
            ext.equals(".") ||
            ext.equals(".dat"))
        {
            datFilter = new ExtensionFilter("dat","Genesis Input Files");
        }
        else
        {
            datFilter = new ExtensionFilter(ext,"Genesis Input Files");
            datFilter.addExtension("dat");
        }
    }

    /**
     * Overwrites the stored mask from a boolean array of at least twelve entries, where index i
     * sets the i-th mask in declaration order, and returns the new mask. Only flags[1] and
     * flags[3] true gives 0x20000 | 0x80000 = 0xA0000. A shorter array throws
     * ArrayIndexOutOfBoundsException after exportFlags has already been zeroed.
     */
    public static int encodeExportFlags(boolean[] flags)
    {
        exportFlags = 0;
        if (flags[0]) exportFlags |= EXPORTFLAGS_SET_MASK;
        if (flags[1]) exportFlags |= EXPORTFLAGS_GRID_MASK;
        if (flags[2]) exportFlags |= EXPORTFLAGS_COORD_MASK;
        if (flags[3]) exportFlags |= EXPORTFLAGS_ELEM_MASK;
        if (flags[4]) exportFlags |= EXPORTFLAGS_PROP_MASK;
        if (flags[5]) exportFlags |= EXPORTFLAGS_MAT_MASK;
        if (flags[6]) exportFlags |= EXPORTFLAGS_DESIGN_MASK;
        if (flags[7]) exportFlags |= EXPORTFLAGS_BC_MASK;
        if (flags[8]) exportFlags |= EXPORTFLAGS_LOAD_MASK;
        if (flags[9]) exportFlags |= EXPORTFLAGS_DMIG_MASK;
        if (flags[10]) exportFlags |= EXPORTFLAGS_SUBS_MASK;
        if (flags[11]) exportFlags |= EXPORTFLAGS_OP2_MASK;

        return exportFlags;
    }

    /**
     * Inverse of encodeExportFlags: fills flags[0] to flags[11] from ef and ignores every other
     * bit, so 0x6000000 sets only flags[9] and flags[10].
     */
    public static void decodeExportFlags(int ef, boolean[] flags)
    {
        flags[0] = ((ef & EXPORTFLAGS_SET_MASK) != 0);
        flags[1] = ((ef & EXPORTFLAGS_GRID_MASK) != 0);
        flags[2] = ((ef & EXPORTFLAGS_COORD_MASK) != 0);
        flags[3] = ((ef & EXPORTFLAGS_ELEM_MASK) != 0);
        flags[4] = ((ef & EXPORTFLAGS_PROP_MASK) != 0);
        flags[5] = ((ef & EXPORTFLAGS_MAT_MASK) != 0);
        flags[6] = ((ef & EXPORTFLAGS_DESIGN_MASK) != 0);
        flags[7] = ((ef & EXPORTFLAGS_BC_MASK) != 0);
        flags[8] = ((ef & EXPORTFLAGS_LOAD_MASK) != 0);
        flags[9] = ((ef & EXPORTFLAGS_DMIG_MASK) != 0);
        flags[10] = ((ef & EXPORTFLAGS_SUBS_MASK) != 0);
        flags[11] = ((ef & EXPORTFLAGS_OP2_MASK) != 0);
    }

    /**
     * Builds a chooser with three surface filters, a format radio group and a mesh slider. The
     * chosen file, a form code and the slider value then go to exportSurface.
     */
    private static void exportSurfaceChoose()
    {
        if (EnvGlobals.isViewOnly())
        {
            return;
        }

        sfc = new SaveFileChooser(FileGlobals.cwd);
        sfc.setDialogTitle("Save Surface File...");
        sfc.setFileSelectionMode(SaveFileChooser.FILES_ONLY);
        sfc.addChoosableFileFilter(datFilter);
        sfc.addChoosableFileFilter(igesFilter);
        sfc.addChoosableFileFilter(stlFilter);
        ExtensionFilter theFilter = datFilter;
        if (previousSurfaceType == 1)
        {
            theFilter = igesFilter;
        }
        else if (previousSurfaceType == 2)
        {
            theFilter = stlFilter;
        }
        sfc.setFileFilter(theFilter);
        // With a model file open, the chooser is pre-filled with an unused name made from the
        // model's base name plus SURF and a counter, for example wingSURF for wing.dsg with the
        // counter starting at 001. The text after the last dot of that name is then removed, so
        // the suggestion carries no extension.
        if (FileGlobals.dsgFile != null)
        {
            String shortName = FileGlobals.dsgFile.getName();
            int pos = shortName.lastIndexOf(".");
            if (pos > -1)
            {
                shortName = shortName.substring(0,pos) + "SURF";
            }
            else
            {
                shortName = shortName + "SURF";
            }
            File usable = ensureUniqueName(
                FileGlobals.cwd,shortName,theFilter.getExtension());
            pos = usable.getName().lastIndexOf(".");
            if (pos > -1)
            {
                shortName = usable.getName().substring(0,pos);
            }
            else
            {
                shortName = usable.getName();
            }
            // usable.getParent() is FileGlobals.cwd, since ensureUniqueName builds every candidate
            // there.
            sfc.setSelectedFile(new File(usable.getParent(),shortName));
        }
        JPanel optionPanel = new JPanel(new BorderLayout());
        JPanel topPanel = new JPanel();
        JLabel typeLabel = new JLabel();
        typeLabel.setFont(FontGlobals.dialog12bold);
        typeLabel.setText("Surface File format:");
        topPanel.add(typeLabel);
        JRadioButton typeDat = new JRadioButton();
        typeDat.setFont(FontGlobals.dialog12bold);
        typeDat.setText("Bulk Data");
        typeDat.setSelected(previousSurfaceType == 0);
        JRadioButton typeIges = new JRadioButton();
        typeIges.setFont(FontGlobals.dialog12bold);
        typeIges.setText("IGES");
        typeIges.setSelected(previousSurfaceType == 1);
        JRadioButton typeSTL = new JRadioButton();
        typeSTL.setFont(FontGlobals.dialog12bold);
        typeSTL.setText("STL");
        typeSTL.setSelected(previousSurfaceType == 2);
        // The radio buttons change both the remembered format and the chooser's active filter
        // while the dialog is open, which is why they reach the chooser through the static sfc.
        ActionListener al0 = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (e.getSource() == typeDat)
                    {
                        previousSurfaceType = 0;
                        sfc.setFileFilter(datFilter);
                    }
                    else if (e.getSource() == typeIges)
                    {
                        previousSurfaceType = 1;
                        sfc.setFileFilter(igesFilter);
                    }
                    else if (e.getSource() == typeSTL)
                    {
                        previousSurfaceType = 2;
                        sfc.setFileFilter(stlFilter);
                    }
                }
            };
        typeDat.addActionListener(al0);
        typeIges.addActionListener(al0);
        typeSTL.addActionListener(al0);
        ButtonGroup surfTypes = new ButtonGroup();
        surfTypes.add(typeDat);
        surfTypes.add(typeIges);
        surfTypes.add(typeSTL);
        topPanel.add(typeDat);
        topPanel.add(typeIges);
        topPanel.add(typeSTL);
        optionPanel.add(topPanel,BorderLayout.NORTH);
        JPanel bottomPanel = new JPanel();
        JLabel fineLabel = new JLabel();
        fineLabel.setFont(FontGlobals.dialog12bold);
        fineLabel.setText("Surface Mesh:");
        bottomPanel.add(fineLabel);
        // The slider runs from 0 to 20, starts at 10 and has ticks every 5, labelled Coarse at 0
        // and Fine at 20. Its value goes to exportSurface as coarse.
        Hashtable dict = new Hashtable(7,0.75f);
        JLabel coarse = new JLabel("Coarse");
        coarse.setFont(FontGlobals.dialog11);
        dict.put(new Integer(0),coarse);
        JLabel fine = new JLabel("Fine");
        fine.setFont(FontGlobals.dialog11);
        dict.put(new Integer(20),fine);
        JSlider fineness = new JSlider();
        fineness.setFont(FontGlobals.dialog10);
        fineness.setMajorTickSpacing(5);
        fineness.setMaximum(20);
        fineness.setOrientation(JSlider.HORIZONTAL);
        fineness.setPaintLabels(true);
        fineness.setPaintTicks(true);
        fineness.setValue(10);
        fineness.setLabelTable(dict);
        bottomPanel.add(fineness);
        optionPanel.add(bottomPanel,BorderLayout.SOUTH);
        sfc.setOptions(optionPanel);
        int status = sfc.showSaveDialog(MainWindow.getMainWindow());
        if (status != SaveFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File file = sfc.getSelectedFile();
        // Form code 0 for bulk data, 1001 for IGES and 2001 for STL, read from the radio buttons
        // after the dialog closes.
        int form = typeDat.isSelected() ? 0 :
                      (typeIges.isSelected() ? 1001 : 2001);
        int coarseness = fineness.getValue();
        sfc = null;

        exportSurface(file,form,coarseness);
    }

    /**
     * Public entry point. It logs the arguments and runs Model.exportSurface on the progress
     * dialog's thread; a nonzero status is only printed.
     */
    public static void exportSurface(final File file,
                                     final int form,
                                     final int coarse)
    {
        if (FileGlobals.haveSession())
        {
            SessionUtils.println("--export surface file");
            SessionUtils.println("  file = " +
                SessionUtils.luaNewFile(file.getAbsolutePath()));
            SessionUtils.println("  form = " +
                form);
            SessionUtils.println("  coarse = " +
                coarse);
            SessionUtils.println(
                "evneria.ds00.FileMenu.exportSurface(file, form, coarse)");
        }

        MainWindow.showProgressDialog(
            "Exporting Surface...",new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        exportSurfaceRun(file,form,coarse);
                    }
                }
            ));
    }

    private static void exportSurfaceRun(
        File file, int form, int coarse)
    {
        int status = Model.exportSurface(
            file.getAbsolutePath(),form,coarse);
        MainWindow.hideProgressDialog();
        if (status != 0)
        {
            MainWindow.println("exportSurface status = " + status);
        }
    }

    /**
     * Returns the first nonexistent file in base named shortName plus a counter plus extension,
     * with the counter padded to three digits below 100. For wing and .png it tries wing001.png to
     * wing009.png, then wing010.png to wing099.png, then wing100.png up to wing999999.png. If
     * every name is taken it returns wing.png unchecked. The extension is appended as given, with
     * no dot added.
     */
    private static File ensureUniqueName(
        String base, String shortName, String extension)
    {
        File file;
        for (int i = 1;i < 10;i++)
        {
            file = new File(base,
                         shortName + "00" + i + extension);
            if (!file.exists())
            {
                return file;
            }
        }
        for (int i = 10;i < 100;i++)
        {
            file = new File(base,
                         shortName + "0" + i + extension);
            if (!file.exists())
            {
                return file;
            }
        }
        for (int i = 100;i < 1000000;i++)
        {
            file = new File(base,
                         shortName + i + extension);
            if (!file.exists())
            {
                return file;
            }
        }
        return new File(base,shortName + extension);
    }

    /**
     * When a model file is open, suggests an unused PNG name from the model's base name, such as
     * wing001.png for wing.dsg if that file is free. It also offers a white background option,
     * checked by default.
     */
    private static void saveImageChoose()
    {
        sfc = new SaveFileChooser(FileGlobals.cwd);
        sfc.setDialogTitle("Save Viewport Image...");
        sfc.setFileSelectionMode(SaveFileChooser.FILES_ONLY);
        sfc.addChoosableFileFilter(pngFilter);
        if (FileGlobals.dsgFile != null)
        {
            String shortName = FileGlobals.dsgFile.getName();
            int pos = shortName.lastIndexOf(".");
            if (pos > -1)
            {
                shortName = shortName.substring(0,pos);
            }
            // Without a model file the chooser starts with no suggested name.
            sfc.setSelectedFile(
                ensureUniqueName(FileGlobals.cwd,shortName,".png"));
        }
        JPanel optionPanel = new JPanel(new FlowLayout(
            FlowLayout.CENTER,0,0));
        JCheckBox whiteBG = new JCheckBox();
        whiteBG.setFont(FontGlobals.dialog12bold);
        whiteBG.setText("Set Background Color to White");
        whiteBG.setSelected(true);
        optionPanel.add(whiteBG);
        sfc.setOptions(optionPanel);
        int status = sfc.showSaveDialog(MainWindow.getMainWindow());
        if (status != SaveFileChooser.APPROVE_OPTION)
        {
            return;
        }
        FileGlobals.cwd = sfc.getCurrentDirectory().getAbsolutePath();
        File file = sfc.getSelectedFile();
        // png is the only format offered here; saveImage itself passes any type name on to
        // ImageIO.
        boolean swst = whiteBG.isSelected();
        String type = "png";
        sfc = null;

        saveImage(file,swst,type);
    }

    /**
     * Public entry point. It captures the viewport on the calling thread and writes the image on a
     * new thread, so the caller returns at once. When whiteBG is set, the background and global
     * color 1 become white and black for the capture only.
     */
    public static void saveImage(final File file,
                                 boolean whiteBG,
                                 final String type)
    {
        if (FileGlobals.haveSession())
        {
            MainWindow.getViewportWindow().recordCanvasView();
            SessionUtils.println("--save image file");
            SessionUtils.println("  file = " +
                SessionUtils.luaNewFile(file.getAbsolutePath()));
            SessionUtils.println("  whiteBG = " +
                whiteBG);
            SessionUtils.println("  format = " +
                SessionUtils.luaQuoteString(type));
            SessionUtils.println("evneria.ds00.FileMenu.saveImage(file, whiteBG, format)");
        }

        // Temporarily set global colors 0 and 1 to white and black
        Color origBG = null;
        Color origGA = null;
        // The original colors are saved before the swap and restored right after the capture,
        // along with ColorMenu's background style, so the on-screen view is unchanged once
        // getBufferedImage returns.
        if (whiteBG)
        {
            origBG = Model.gColors[0];
            Model.setGlobalColor(0,Color.WHITE);
            origGA = Model.gColors[1];
            Model.setGlobalColor(1,Color.BLACK);
            Model.setBGStyle(0);
        }
        // getBufferedImage takes the same 0-to-99 value that saveAnimationFramesRun computes per
        // frame; a still snapshot passes 0.
        viewportImage = MainWindow.getViewportWindow().getBufferedImage(0);
        if (whiteBG)
        {
            Model.setGlobalColor(0,origBG);
            Model.setGlobalColor(1,origGA);
            Model.setBGStyle(ColorMenu.getBGStyle());
        }

        viewportImageThread = new Thread(
            new Runnable()
            {
                public void run()
                {
                    saveImageRun(file,type);
                }
            });
        // The priority is set explicitly because a new thread otherwise inherits the priority of
        // the thread that creates it.
        viewportImageThread.setPriority(Thread.NORM_PRIORITY);
        viewportImageThread.start();
    }

    /**
     * ImageIO.write returns false when no writer handles the type, which gets its own message;
     * exceptions are reported with their message. Clearing viewportImage at the end lets the menu
     * enable the snapshot items again.
     */
    private static void saveImageRun(
        File file,
        String type)
    {
        String errorMessage = null;
        try
        {
            if (!ImageIO.write(viewportImage,type,file))
            {
                errorMessage = "Save Failed.\n Could not write type " + type;
            }
        }
        catch (Exception e)
        {
            errorMessage = "Save Failed.\n" +
                           e.getMessage();
        }
        if (errorMessage != null)
        {
            MainWindow.errorAlert(errorMessage);
        }
        viewportImage = null;
        viewportImageThread = null;
    }

    /**
     * Creates the shared print job and the landscape attribute set on first use, then shows the
     * page dialog. When that dialog is accepted, PrinterJob updates printRequestAttributeSet in
     * place with the user's choices.
     */
    private void pageSetup()
    {
        if (printerJob == null)
        {
            printerJob = PrinterJob.getPrinterJob();
            viewportPrinter = new ViewportPrinter();
            printerJob.setPrintable(viewportPrinter);
        }
        if (printRequestAttributeSet == null)
        {
            printRequestAttributeSet = new HashPrintRequestAttributeSet();
            printRequestAttributeSet.add(OrientationRequested.LANDSCAPE);
        }

        printerJob.pageDialog(printRequestAttributeSet);
    }

    /**
     * Same lazy setup as pageSetup. Nothing is captured unless the print dialog is accepted. Then
     * the viewport is captured with a white background and black global color 1, the colors are
     * restored, and printing runs on a new thread that reads viewportImage through
     * ViewportPrinter.
     */
    private void printImage()
    {
        if (printerJob == null)
        {
            printerJob = PrinterJob.getPrinterJob();
            viewportPrinter = new ViewportPrinter();
            printerJob.setPrintable(viewportPrinter);
        }
        if (printRequestAttributeSet == null)
        {
            printRequestAttributeSet = new HashPrintRequestAttributeSet();
            printRequestAttributeSet.add(OrientationRequested.LANDSCAPE);
        }

        if (printerJob.printDialog(printRequestAttributeSet))
        {
            // Temporarily set global colors 0 and 1 to white and black
            Color origBG = Model.gColors[0];
            Model.setGlobalColor(0,Color.WHITE);
            Color origGA = Model.gColors[1];
            Model.setGlobalColor(1,Color.BLACK);
            Model.setBGStyle(0);
            viewportImage = MainWindow.getViewportWindow().getBufferedImage(0);
            Model.setGlobalColor(0,origBG);
            Model.setGlobalColor(1,origGA);
            Model.setBGStyle(ColorMenu.getBGStyle());

            viewportImageThread = new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        printImageRun();
                    }
                });
            viewportImageThread.setPriority(Thread.NORM_PRIORITY);
            viewportImageThread.start();
        }
    }

    /**
     * Prints with the shared attribute set, so choices from both dialogs apply, and turns a
     * PrinterException into an alert. viewportImage is cleared only after print returns, since
     * ViewportPrinter reads it while printing.
     */
    private static void printImageRun()
    {
        String errorMessage = null;
        try
        {
            printerJob.print(printRequestAttributeSet);
        }
        catch (PrinterException e)
        {
            errorMessage = "Print Failed.\n" +
                           e.getMessage();
        }
        if (errorMessage != null)
        {
            MainWindow.errorAlert(errorMessage);
        }
        viewportImage = null;
        viewportImageThread = null;
    }

    /**
     * Blocks the caller until the current snapshot thread, whether printing or saving an image,
     * has finished, and returns at once when none is running. An interrupt ends the wait early
     * without being reported.
     */
    public static void waitForPrinting()
    {
        if (viewportImageThread != null)
        {
            try
            {
                viewportImageThread.join();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Prints a single page holding viewportImage, which must be non-null for as long as printing
     * runs.
     */
    private static class ViewportPrinter
        implements
            Printable
    {
        public int print(Graphics g, PageFormat pf, int pageIndex)
            throws
                PrinterException
        {
            // The print system may call print more than once for page 0, so the same image is
            // drawn each time. Any later index gets NO_SUCH_PAGE, which ends the job after one
            // page.
            int result = NO_SUCH_PAGE;

            if (pageIndex == 0)
            {
                result = PAGE_EXISTS;

                // Scale the image to fit the page and center it
                int imageHeight = viewportImage.getHeight();
                int imageWidth = viewportImage.getWidth();
                double pageHeight = pf.getImageableHeight();
                double pageWidth = pf.getImageableWidth();
                // The smaller of the height and width ratios is used so the whole image fits. For
                // a 1000 by 500 image on a 648 by 468 imageable area the ratios are 0.936 and
                // 0.648, so scale is 0.648. The image is drawn 648 by 324, tx sits at the left
                // margin and ty is offset by (468 - 324) / 2 = 72.
                double scale = pageHeight/imageHeight;
                if (scale > pageWidth/imageWidth)
                {
                    scale = pageWidth/imageWidth;
                }
                double tx = pf.getImageableX() +
                    0.5*(pageWidth - scale*imageWidth);
                double ty = pf.getImageableY() +
                    0.5*(pageHeight - scale*imageHeight);
                // A uniform scale plus a translation, so the image keeps its aspect ratio.
                AffineTransform at = new AffineTransform(scale,0d,0d,scale,tx,ty);
                ((Graphics2D)g).drawRenderedImage(viewportImage,at);
            }

            return result;
        }
    }

    /**
     * Animation export as style 2, suggesting the model's base name with .avi in cwd, with speed
     * passed through unchanged. It uses a local chooser and leaves FileGlobals.cwd as it was.
     */
    public static void saveAVIChoose(final int speed)
    {
        SaveFileChooser chooser = new SaveFileChooser(FileGlobals.cwd);
        chooser.setDialogTitle("Save AVI File...");
        chooser.setFileSelectionMode(SaveFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(
            new ExtensionFilter("avi","AVI Animation Files"));
        if (FileGlobals.dsgFile != null)
        {
            String shortName = FileGlobals.dsgFile.getName();
            int pos = shortName.lastIndexOf(".");
            if (pos > -1)
            {
                shortName = shortName.substring(0,pos) + ".avi";
            }
            else
            {
                shortName = shortName + ".avi";
            }
            chooser.setSelectedFile(new File(FileGlobals.cwd,shortName));
        }
        JPanel optionPanel = new JPanel(new FlowLayout(
            FlowLayout.CENTER,0,0));
        JCheckBox whiteBG = new JCheckBox();
        whiteBG.setFont(FontGlobals.dialog12bold);
        whiteBG.setText("Set Background Color to White");
        whiteBG.setSelected(true);
        optionPanel.add(whiteBG);
        chooser.setOptions(optionPanel);
        if (chooser.showSaveDialog(MainWindow.getMainWindow()) != SaveFileChooser.APPROVE_OPTION)
        {
            return;
        }
        final boolean swst = whiteBG.isSelected();
        final File file = chooser.getSelectedFile();

        saveAnimation(file,swst,speed,2);
    }

    /**
     * Same dialog as saveAVIChoose with a gif suggestion, passing style 1 to saveAnimation.
     */
    public static void saveAnimationChoose(final int speed)
    {
        SaveFileChooser chooser = new SaveFileChooser(FileGlobals.cwd);
        chooser.setDialogTitle("Save Animation...");
        chooser.setFileSelectionMode(SaveFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(
            new ExtensionFilter("gif","Animation Files"));
        if (FileGlobals.dsgFile != null)
        {
            String shortName = FileGlobals.dsgFile.getName();
            int pos = shortName.lastIndexOf(".");
            if (pos > -1)
            {
                shortName = shortName.substring(0,pos) + ".gif";
            }
            else
            {
                shortName = shortName + ".gif";
            }
            chooser.setSelectedFile(new File(FileGlobals.cwd,shortName));
        }
        JPanel optionPanel = new JPanel(new FlowLayout(
            FlowLayout.CENTER,0,0));
        JCheckBox whiteBG = new JCheckBox();
        whiteBG.setFont(FontGlobals.dialog12bold);
        whiteBG.setText("Set Background Color to White");
        whiteBG.setSelected(true);
        optionPanel.add(whiteBG);
        chooser.setOptions(optionPanel);
        if (chooser.showSaveDialog(MainWindow.getMainWindow()) != SaveFileChooser.APPROVE_OPTION)
        {
            return;
        }
        final boolean swst = whiteBG.isSelected();
        final File file = chooser.getSelectedFile();

        saveAnimation(file,swst,speed,1);
    }

    /**
     * Public entry point. The animator is paused before the progress dialog starts the worker and
     * resumed with cont once showProgressDialog returns.
     */
    public static void saveAnimation(final File file,
                                     final boolean whiteBG, 
                                     final int speed, 
                                     final int style)
    {
        if (FileGlobals.haveSession())
        {
            MainWindow.getViewportWindow().recordCanvasView();
            SessionUtils.println("--save animation file");
            SessionUtils.println("  file = " +
                SessionUtils.luaNewFile(file.getAbsolutePath()));
            SessionUtils.println("  whiteBG = " +
                whiteBG);
            SessionUtils.println("  speed = " +
                speed);
            SessionUtils.println("  style = " +
                style);
            SessionUtils.println("evneria.ds00.FileMenu.saveAnimation(file, whiteBG, speed, style)");
        }

        MainWindow.getAnimator().pause();
        String message = "Exporting Animation...";
        MainWindow.showProgressDialog(message,new Thread(
            new Runnable()
            {
                public void run()
                {
                    saveAnimationRun(file,whiteBG,speed,style);
                }
            }
        ));
        MainWindow.getAnimator().cont();
    }

    /**
     * Steps the deform and color accessors from their first step through every frame, painting
     * each frame into the animation opened with the given style. It then closes the animation and
     * restores colors and depth cueing.
     */
    private static void saveAnimationRun(
        File file,
        boolean whiteBG,
        int speed,
        int style)
    {
        DeformMeshAccessor deformMeshAccessor = Model.getDeformMeshAccessor();
        ColorMeshAccessor colorMeshAccessor = Model.getColorMeshAccessor();

        // Temporarily set global colors 0 and 1 to white and black
        Color origBG = null;
        Color origGA = null;
        if (whiteBG)
        {
            origBG = Model.gColors[0];
            Model.setGlobalColor(0,Color.WHITE);
            origGA = Model.gColors[1];
            Model.setGlobalColor(1,Color.BLACK);
            Model.setBGStyle(0);
        }
        // Depth cueing is switched off for the export and switched back on afterwards, whatever
        // its earlier setting was.
        ViewPanel.setDepthCueEnabled(false);

        String errorMessage = null;
        int frameCount = 0;
        int deltaT = 0;
        int deformCount = deformMeshAccessor.getFrameCount();
        // When both accessors have frames, the color count wins because it is assigned last. Each
        // accessor is still stepped only if it has frames of its own.
        if (deformCount > 0)
        {
            frameCount = deformCount;
            deformMeshAccessor.firstStep();
        }
        int colorCount = colorMeshAccessor.getFrameCount();
        if (colorCount > 0)
        {
            frameCount = colorCount;
            colorMeshAccessor.firstStep();
        }
        // Frame delay grows with speed: speed 0 gives 100 and speed 2 gives 300.
        deltaT = (speed+1)*100;
        MainWindow.getViewportWindow().openAnimation(
            style,file.getAbsolutePath(),deltaT);
        // Each frame gets an integer position (i*100)/frameCount, running from 0 to below 100;
        // with 8 frames the values are 0, 12, 25, 37, 50, 62, 75 and 87. With no frames at all,
        // the animation is opened and closed empty.
        for (int i = 0;errorMessage == null && i < frameCount;i++)
        {
            MainWindow.getViewportWindow().paintAnimationFrame(
                style,(i*100)/frameCount);
            if (colorCount > 0)
            {
                colorMeshAccessor.nextStep();
            }
            if (deformCount > 0)
            {
                deformMeshAccessor.nextStep();
            }
        }
        MainWindow.getViewportWindow().closeAnimation(style);

        if (whiteBG)
        {
            Model.setGlobalColor(0,origBG);
            Model.setGlobalColor(1,origGA);
            Model.setBGStyle(ColorMenu.getBGStyle());
        }
        ViewPanel.setDepthCueEnabled(true);

        MainWindow.hideProgressDialog();
    }

    /**
     * Suggests base_frame01.png from the model name, then turns the chosen name back into a base
     * name for saveAnimationFrames.
     */
    public static void saveAnimationFramesChoose()
    {
        SaveFileChooser chooser = new SaveFileChooser(FileGlobals.cwd);
        chooser.setDialogTitle("Save Animation Frames...");
        chooser.setFileSelectionMode(SaveFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(
            new ExtensionFilter("png","PNG Image Files"));
        if (FileGlobals.dsgFile != null)
        {
            String shortName = FileGlobals.dsgFile.getName();
            int pos = shortName.lastIndexOf(".");
            if (pos > -1)
            {
                shortName = shortName.substring(0,pos) + "_frame01.png";
            }
            else
            {
                shortName = shortName + "_frame01.png";
            }
            chooser.setSelectedFile(new File(FileGlobals.cwd,shortName));
        }
        JPanel optionPanel = new JPanel(new FlowLayout(
            FlowLayout.CENTER,0,0));
        JCheckBox whiteBG = new JCheckBox();
        whiteBG.setFont(FontGlobals.dialog12bold);
        whiteBG.setText("Set Background Color to White");
        whiteBG.setSelected(true);
        optionPanel.add(whiteBG);
        chooser.setOptions(optionPanel);
        if (chooser.showSaveDialog(MainWindow.getMainWindow()) != SaveFileChooser.APPROVE_OPTION)
        {
            return;
        }
        String path = chooser.getCurrentDirectory().getAbsolutePath();
        String name = chooser.getSelectedFile().getName();
        // The suffix _frame01.png is 12 characters long, so wing_frame01.png yields the base wing.
        // Any other name loses only its extension, so shots.png gives shots, and the frames are
        // named shots_frame01.png onward.
        if (name.endsWith("_frame01.png"))
        {
            name = name.substring(0,name.length()-12);
        }
        else
        {
            int pos = name.lastIndexOf(".");
            if (pos > -1)
            {
                name = name.substring(0,pos);
            }
        }
        saveAnimationFrames(path,name,"png",whiteBG.isSelected());
    }

    /**
     * Public entry point that writes one image per animation frame into dir. It pauses and resumes
     * the animator around the progress dialog, as saveAnimation does.
     */
    public static void saveAnimationFrames(final String dir,
                                           final String base, 
                                           final String type,
                                           final boolean whiteBG)
    {
        if (FileGlobals.haveSession())
        {
            MainWindow.getViewportWindow().recordCanvasView();
            SessionUtils.println("--save animation frames");
            SessionUtils.println("  dir = " +
                SessionUtils.luaQuoteString(dir));
            SessionUtils.println("  base = " +
                SessionUtils.luaQuoteString(base));
            SessionUtils.println("  format = " +
                SessionUtils.luaQuoteString(type));
            SessionUtils.println("  whiteBG = " +
                whiteBG);
            SessionUtils.println("evneria.ds00.FileMenu.saveAnimationFrames(dir, base, format, whiteBG)");
        }

        MainWindow.getAnimator().pause();
        String message = "Exporting Frames...";
        MainWindow.showProgressDialog(message,new Thread(
            new Runnable()
            {
                public void run()
                {
                    saveAnimationFramesRun(dir,base,type,whiteBG);
                }
            }
        ));
        MainWindow.getAnimator().cont();
    }

    private static void saveAnimationFramesRun(String dir,
                                               String base,
                                               String type,
                                               boolean whiteBG)
    {
        // Created once and reused by later frame exports. Unlike saveAnimationRun, this method
        // leaves depth cueing as it is.
        if (df == null)
        {
            df = new DecimalFormat("00");
        }

        DeformMeshAccessor deformMeshAccessor = Model.getDeformMeshAccessor();
        ColorMeshAccessor colorMeshAccessor = Model.getColorMeshAccessor();

        // Temporarily set global colors 0 and 1 to white and black
        Color origBG = null;
        Color origGA = null;
        if (whiteBG)
        {
            origBG = Model.gColors[0];
            Model.setGlobalColor(0,Color.WHITE);
            origGA = Model.gColors[1];
            Model.setGlobalColor(1,Color.BLACK);
            Model.setBGStyle(0);
        }

        String errorMessage = null;
        int frameCount = 0;
        int deformCount = deformMeshAccessor.getFrameCount();
        if (deformCount > 0)
        {
            frameCount = deformCount;
            deformMeshAccessor.firstStep();
        }
        int colorCount = colorMeshAccessor.getFrameCount();
        if (colorCount > 0)
        {
            frameCount = colorCount;
            colorMeshAccessor.firstStep();
        }
        // Frames are numbered from 1 with at least two digits: i = 0 writes base_frame01.png, i =
        // 8 writes base_frame09.png, and a hundredth frame would be base_frame100.png. The loop
        // stops after the first failed write.
        for (int i = 0;errorMessage == null && i < frameCount;i++)
        {
            BufferedImage frame =
                MainWindow.getViewportWindow().getBufferedImage((i*100)/frameCount);
            try
            {
                String shortFile = base + "_frame" + df.format(i+1) + ".png";
                File longFile = new File(dir,shortFile);
                if (!ImageIO.write(frame,type,longFile))
                {
                    errorMessage = "Save Failed.\n Could not write type " + type;
                }
            }
            catch (Exception e)
            {
                errorMessage = "Save Failed.\n" +
                               e.getMessage();
            }
            // The accessors advance after each write, so the next capture shows the next step, in
            // the same order saveAnimationRun uses.
            if (colorCount > 0)
            {
                colorMeshAccessor.nextStep();
            }
            if (deformCount > 0)
            {
                deformMeshAccessor.nextStep();
            }
        }

        if (whiteBG)
        {
            Model.setGlobalColor(0,origBG);
            Model.setGlobalColor(1,origGA);
            Model.setBGStyle(ColorMenu.getBGStyle());
        }
        
        MainWindow.hideProgressDialog();
    }
}
