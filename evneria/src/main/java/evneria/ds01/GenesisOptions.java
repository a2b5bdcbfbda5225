/*
 * Builds a modal Swing dialog whose tabs hold output, analysis, design, file and ESL reader
 * settings, and moves those settings between its widgets and the model's parameter tables, which
 * it reaches through five accessors. showDialog reads every value from the accessors into the
 * widgets, creates the two advanced sub-dialogs on first use and reloads them too, then shows the
 * dialog. Apply writes the main tabs, both sub-dialogs and the ESL reader tab back and hides the
 * dialog; Cancel or closing the window only hides it. Most settings are a row made of a checkbox,
 * which says whether the value is set, and an editor; an unticked box unsets the entry in the
 * model. The row classes share one static flag that stops their checkbox and editor listeners from
 * triggering each other.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import evneria.ds00.MainWindow;
import evneria.ds04.FieldListener;
import evneria.ds04.FileField;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds04.IDListDocument;
import evneria.ds04.IDListIterator;
import evneria.ds04.IntField;
import evneria.ds10.DoptAccessor;
import evneria.ds10.ExecCAccessor;
import evneria.ds10.ExecIAccessor;
import evneria.ds10.Model;
import evneria.ds10.ParamAccessor;
import evneria.ds10.SolcIAccessor;
import evneria.ds21.Parameter;

/**
 * A modal options dialog. The accessors are fetched once in the constructor, and every later load
 * or apply in this class goes through those same final fields.
 */
public class GenesisOptions extends JDialog {

    // Fields
    private final ParamAccessor paramAccessor;
    /**
     * These are the model's parameter tables, each indexed by a small integer slot. The load and
     * apply methods of this class read and write the model only through their getParameter,
     * setInteger, setFloat, setString and unset calls.
     */
    private final DoptAccessor  doptAccessor;
    private final ExecCAccessor execCAccessor;
    private final ExecIAccessor execIAccessor;
    private final SolcIAccessor solcIAccessor;
    /**
     * Built by the first showDialog call and reused after that, not built in the constructor. The
     * Advanced buttons and the Apply handler dereference these fields, so showDialog must have run
     * before those handlers fire.
     */
    private AdvAnalysis         advAnalysis = null;
    private AdvDesign           advDesign   = null;
    /**
     * Created by initComponents, which hands it the panel for the ESL Readers tab.
     */
    private EslReaderOptions    eslReader   = null;
    /**
     * These are assigned by the AdvDesign and AdvAnalysis constructors, not by this class's
     * constructor. They stay null until showDialog has built the advanced dialogs.
     */
    private DllOptions          dllOptions  = null;
    private ParamOptions        paramOptions= null;

    // Components
    // Output Control
    private JTextField	titleField;
    /**
     * The title and subtitle live in ExecC slots 0 and 1, and the scratch and ufdata paths live in
     * slots 8 and 9. On Apply each is written back with setString whatever its text is.
     */
    private JTextField	subtitleField;
    private FileField	scratch;
    /**
     * Edited as one comma-separated text but stored as one extra ExecI entry per code; loadData
     * joins the entries and apply splits them again.
     */
    private JTextField	diag;
    private FileField	ufdata;
    /**
     * Yes/No rows mapped to PARAM slots 8 and 9.
     */
    private YesNoParam  prtmax;
    private YesNoParam  prtres;
    // Solution Control
    private SolcI       post;
    /**
     * Each SolcI row's type matches the SolcI slot it is loaded from and applied to. post uses
     * type -1 because it is kept in ExecI slot 1 instead.
     */
    private SolcI       aprint;
    private SolcI       dprint;
    private SolcI       uprint;
    private SolcI       dens;
    private SolcI       pert;
    private SolcI       shape;
    private SolcI       thick;
    private SolcI       sens;
    private SolcI       times;
    private SolcI       graph;
    private SolcI       mass;
    private SolcI       summary;
    private SolcI       volume;
    private SolcI       ssol;
    private SolcI       dynout;
    private SolcI       postou;
    // Analysis Control
    private IntParam	lenvec;
    /**
     * lenvec and threads live in ExecI slots 0 and 8, and the Yes/No and float rows live in PARAM
     * slots. reduce is a bare checkbox: ticked stores 1 in ExecI slot 2, unticked unsets it.
     */
    private IntParam	threads;
    private YesNoParam	autosp;
    private YesNoParam	bailou;
    private YesNoParam	eof;
    private YesNoParam	coupma;
    private YesNoParam	resvec;
    private FloatParam	wtmass;
    private FloatParam	dampg;
    private JCheckBox	reduce;
    // Design Control
    private DoptI       optm;
    /**
     * optm and adcons are DoptI rows whose types, 21 and 66, are also their DOPT slots. desmax is
     * DOPT slot 2, and topology toggles ExecI slot 6.
     */
    private IntParam    desmax;
    private JCheckBox	topology;
    private DoptI       adcons;

    // Hide flag for 2-way listeners.
    private static boolean skipCallback = false;
    /**
     * Placeholder shown in a row's editor while its value is not set. No combo list contains it,
     * so a combo can only select it while temporarily editable.
     */
    private static final String DEFAULT = "";
    /**
     * Flavor that makes a YesNoParam add a third choice, Full, which is stored as -2. Flavor 0
     * gives the plain two-entry list.
     */
    private static final int YESNOFULLFLAVOR = 1;

    // CONSTRUCTOR ////////////////////////////////////////////////////////////
    public GenesisOptions (Frame aWindow) {
        // Because the dialog is modal, setVisible(true) in showDialog blocks until the dialog is
        // hidden again.
        super(aWindow, true /*use global modality*/);

        // Fetched once; the dialog sees later model changes only when loadData runs against these
        // same accessor objects.
        paramAccessor = Model.getParamAccessor();
        doptAccessor  = Model.getDoptAccessor();
        execCAccessor = Model.getExecCAccessor();
        execIAccessor = Model.getExecIAccessor();
        solcIAccessor = Model.getSolcIAccessor();

        // The widgets must exist before pack can size the dialog, and pack must run before
        // getWidth and getHeight are used for centring.
        initComponents();
        pack();

        // Centres the packed dialog in MainWindow.workArea, which the formula treats as left, top,
        // right, bottom. With a work area of 0,0,1600,900 and a 600 by 400 dialog, x =
        // (1600-0-600)/2+0 = 500 and y = (900-0-400)/2+0 = 250.
        setLocation((MainWindow.workArea[2] - MainWindow.workArea[0] -
            getWidth()) / 2 + MainWindow.workArea[0],
            (MainWindow.workArea[3] - MainWindow.workArea[1] -
            getHeight()) / 2 + MainWindow.workArea[1]);
    }

    // GUI /////////////////////////////////////////////////////////////////////////////
    private void initComponents () {
        setTitle("Genesis Options");
        // Window closing goes to closeDialog, which only hides the dialog, so closing the window
        // acts like Cancel and nothing is written.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing (WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Five tabs are built in order: Output Control, Analysis Control, Design Control, File
        // Control and ESL Readers. The local panel variables are reused for each new group once
        // the previous one has been added.
        JTabbedPane maintab = new JTabbedPane();
        JPanel tmppanel, tmppanel2, tmppanel3;
        JLabel title;

        // OUTPUT CONTROL /////////////////////////////////////////////////////
        tmppanel = new JPanel(new BorderLayout());

        // Labels go in a one-column grid on the WEST and fields in a one-column grid in the
        // CENTER, so label row n lines up with field row n. Adding a label without a matching
        // field would shift every later row.
        tmppanel2 = new JPanel(new BorderLayout());
        tmppanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tmppanel3 = new JPanel(new GridLayout(0, 1));
        title = new JLabel();
        title.setFont(FontGlobals.dialog11);
        title.setHorizontalAlignment(SwingConstants.RIGHT);
        title.setText("Title:");
        tmppanel3.add(title);
        title = new JLabel();
        title.setFont(FontGlobals.dialog11);
        title.setHorizontalAlignment(SwingConstants.RIGHT);
        title.setText("Subtitle:");
        tmppanel3.add(title);
        tmppanel2.add(tmppanel3, BorderLayout.WEST);

        tmppanel3 = new JPanel(new GridLayout(0, 1));
        titleField = new JTextField();
        // Forty columns sets the preferred width that pack uses for the whole tab.
        titleField.setColumns(40);
        tmppanel3.add(titleField);
        subtitleField = new JTextField();
        subtitleField.setColumns(40);
        tmppanel3.add(subtitleField);
        tmppanel2.add(tmppanel3, BorderLayout.CENTER);

        tmppanel.add(tmppanel2, BorderLayout.NORTH);

        tmppanel2 = new JPanel(new BorderLayout());
        tmppanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // Two-column grid with 12 px horizontal and 2 px vertical gaps. Cells fill left to right,
        // so empty JPanel placeholders decide which rows stay paired.
        tmppanel3 = new JPanel(new GridLayout(0, 2, 12, 2));

        // The second argument chooses the row's list of choices and also the SolcI slot it maps
        // to, here 10.
        times = new SolcI("Print Module Times:", 10);
        tmppanel3.add(times);
        // Leaves the right cell of the first row empty, so the Analysis and Design Output rows
        // start a fresh pair.
        tmppanel3.add(new JPanel());

        aprint = new SolcI("Analysis Output:", 0);
        tmppanel3.add(aprint);
        dprint = new SolcI("Design Output:", 1);
        tmppanel3.add(dprint);

        summary = new SolcI("Summary:", 16);
        tmppanel3.add(summary);
        sens = new SolcI("Print Sensitivity:", 9);
        tmppanel3.add(sens);

        mass = new SolcI("Mass Table:", 15);
        tmppanel3.add(mass);
        volume = new SolcI("Volume Table:", 17);
        tmppanel3.add(volume);

        // Plain Yes/No rows with no Full choice; they map to PARAM slots 8 and 9.
        prtmax = new YesNoParam("Print Static Maximums:");
        tmppanel3.add(prtmax);
        prtres = new YesNoParam("Print Static Resultants:");
        tmppanel3.add(prtres);

        // Types 22 and 21 give two-entry lists; their stored codes are set by the SolcI
        // translation tables.
        postou = new SolcI("Disp. Coord. Sys.:", 22);
        tmppanel3.add(postou);
        dynout = new SolcI("Complex Output:", 21);
        tmppanel3.add(dynout);

        tmppanel3.add(new JPanel());
        tmppanel2.add(tmppanel3, BorderLayout.NORTH);

        tmppanel.add(tmppanel2, BorderLayout.CENTER);
        maintab.addTab("Output Control", tmppanel);

        // ANALYSIS CONTROL ///////////////////////////////////////////////////
        tmppanel = new JPanel(new BorderLayout());

        tmppanel2 = new JPanel(new BorderLayout());
        tmppanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tmppanel3 = new JPanel(new GridLayout(0, 1));
        title = new JLabel();
        title.setFont(FontGlobals.dialog11);
        title.setHorizontalAlignment(SwingConstants.RIGHT);
        title.setText("DIAG Codes:");
        tmppanel3.add(title);
        title = new JLabel();
        title.setFont(FontGlobals.dialog11);
        title.setHorizontalAlignment(SwingConstants.RIGHT);
        title.setText("Scratch File Directory:");
        tmppanel3.add(title);
        title = new JLabel();
        title.setFont(FontGlobals.dialog11);
        title.setHorizontalAlignment(SwingConstants.RIGHT);
        title.setText("UFDATA File:");
        tmppanel3.add(title);
        tmppanel2.add(tmppanel3, BorderLayout.WEST);

        tmppanel3 = new JPanel(new GridLayout(0, 1));
        // The text field uses an IDListDocument as its document, with no initial text and 0
        // columns, so its width comes from the grid cell rather than a column count.
        diag = new JTextField(new IDListDocument(), null, 0);
        scratch = new FileField(1);
        ufdata = new FileField();
        tmppanel3.add(diag);
        tmppanel3.add(scratch);
        tmppanel3.add(ufdata);
        tmppanel2.add(tmppanel3, BorderLayout.CENTER);

        tmppanel.add(tmppanel2, BorderLayout.NORTH);

        tmppanel2 = new JPanel(new BorderLayout());
        tmppanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        tmppanel3 = new JPanel(new GridLayout(0, 2, 12, 2));

        // Integer rows stored in ExecI slots 0 and 8; each shows an empty field while its value is
        // unset.
        lenvec = new IntParam("Memory Limit in MW (LENVEC):");
        tmppanel3.add(lenvec);
        threads = new IntParam("Processors (THREADS):");
        tmppanel3.add(threads);

        autosp = new YesNoParam("Automatic SPC (AUTOSPC):");
        tmppanel3.add(autosp);
        bailou = new YesNoParam("Stop on Singularity (BAILOUT):");
        tmppanel3.add(bailou);

        eof = new YesNoParam("Element-on-the-Fly (EOF):");
        tmppanel3.add(eof);
        // Built with the Full flavor, so this row offers Yes, No and Full and can store -2 in
        // PARAM slot 2.
        coupma = new YesNoParam("Consistent Mass (COUPMASS):", 1);
        tmppanel3.add(coupma);

        resvec = new YesNoParam("Residual Vectors (RESVEC):");
        tmppanel3.add(resvec);
        // Float rows stored in PARAM slots 38 and 33; they are loaded from rval and written with
        // setFloat.
        wtmass = new FloatParam("Mass Scaling (WTMASS):");
        tmppanel3.add(wtmass);

        dampg = new FloatParam("Structural Damping (G):");
        tmppanel3.add(dampg);
        reduce = new JCheckBox();
        reduce.setText("REDUCE Mode");
        reduce.setFont(FontGlobals.dialog11);

        tmppanel2.add(tmppanel3, BorderLayout.NORTH);

        tmppanel.add(tmppanel2, BorderLayout.CENTER);

        JButton advaButton = new JButton();
        advaButton.setFont(FontGlobals.dialog11);
        advaButton.setText("Advanced...");
        // Opens the advanced analysis dialog, which exists only after showDialog has run once.
        advaButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                advaButtonActionPerformed(evt);
            }
        });
        tmppanel2 = new JPanel();
        tmppanel2.add(advaButton);
        tmppanel.add(tmppanel2, BorderLayout.SOUTH);

        maintab.addTab("Analysis Control", tmppanel);

        // DESIGN CONTROL /////////////////////////////////////////////////////
        tmppanel = new JPanel(new BorderLayout());

        // The design tab uses the same two-column grid as the other tabs, with its rows kept at
        // the top by BorderLayout.NORTH.
        tmppanel2 = new JPanel(new GridLayout(0, 2, 12, 2));
        tmppanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        desmax = new IntParam("Maximum Design Cycles:");
        tmppanel2.add(desmax);
        // Type 21 picks a two-entry optimizer list and type 66 a three-entry stress list. Both
        // numbers are also the DOPT slots used in loadData and apply.
        optm = new DoptI("Optimizer:", 21);
        tmppanel2.add(optm);

        // A plain flag: ticked stores 1 in ExecI slot 6 and unticked unsets it. Its text never
        // changes.
        topology = new JCheckBox();
        topology.setText("Prefer Topology Data over Design Data");
        topology.setFont(FontGlobals.dialog11);
        tmppanel2.add(topology);
        adcons = new DoptI("Automatic Constraints:", 66);
        tmppanel2.add(adcons);

        tmppanel.add(tmppanel2, BorderLayout.NORTH);

        JButton advdButton = new JButton();
        advdButton.setFont(FontGlobals.dialog11);
        advdButton.setText("Advanced...");
        // Opens the advanced design dialog, which showDialog must have created first.
        advdButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                advdButtonActionPerformed(evt);
            }
        });
        tmppanel2 = new JPanel();
        tmppanel2.add(advdButton);
        tmppanel.add(tmppanel2, BorderLayout.SOUTH);

        maintab.addTab("Design Control", tmppanel);

        // FILE CONTROL ///////////////////////////////////////////////////////
        tmppanel = new JPanel(new BorderLayout());
        tmppanel2 = new JPanel(new GridLayout(0, 2, 12, 2));
        tmppanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Type -1 gives the seven post formats. They are stored in ExecI slot 1 rather than a
        // SolcI slot, which applySolcI handles.
        post = new SolcI("Post Format:", -1);
        tmppanel2.add(post);
        uprint = new SolcI("Updated Input File:", 2);
        tmppanel2.add(uprint);

        // File rows whose SolcI slots are 4 to 7, 18 and 13.
        dens = new SolcI("Topology Density File:", 4);
        tmppanel2.add(dens);
        thick = new SolcI("Element Sizing File:", 7);
        tmppanel2.add(thick);

        pert = new SolcI("Grid Perturbation File:", 5);
        tmppanel2.add(pert);
        shape = new SolcI("Shape Change File:", 6);
        tmppanel2.add(shape);

        ssol = new SolcI("Shell-to-Solid File:", 18);
        tmppanel2.add(ssol);
        graph = new SolcI("History Graph File:", 13);
        tmppanel2.add(graph);

        tmppanel.add(tmppanel2, BorderLayout.NORTH);
        maintab.addTab("File Control", tmppanel);

        // ESL READERS ////////////////////////////////////////////////////////
        tmppanel = new JPanel(new BorderLayout());
        // EslReaderOptions fills the panel it is given. Its loadData is called from showDialog and
        // its apply from the Apply handler.
        eslReader = new EslReaderOptions(tmppanel);
        maintab.addTab("ESL Readers", tmppanel);

        // Finish Main Dialog /////////////////////////////////////////////////
        getContentPane().add(maintab, BorderLayout.CENTER);

        // Cancel and Apply are right-aligned below the tabs, and only Apply writes anything back
        // to the model.
        tmppanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton closeButton = new JButton();
        closeButton.setFont(FontGlobals.dialog11);
        closeButton.setText("Cancel");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        tmppanel.add(closeButton);
        JButton applyButton = new JButton();
        applyButton.setFont(FontGlobals.dialog11);
        applyButton.setText("Apply");
        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });
        tmppanel.add(applyButton);
        getContentPane().add(tmppanel, BorderLayout.SOUTH);
    }

    // EVENT HANDLERS //////////////////////////////////////////////////////////////
    private void  advaButtonActionPerformed (ActionEvent evt) {
        // Depends on showDialog having created advAnalysis. The sub-dialog is modal, so this call
        // returns once it is closed.
        advAnalysis.setVisible(true);
    }
    private void  advdButtonActionPerformed (ActionEvent evt) {
        // Same dependency on showDialog as the analysis button, here for advDesign.
        advDesign.setVisible(true);
    }
    /**
     * Writes the main tabs, then the advanced analysis and design dialogs, then the ESL reader
     * tab, and only then hides the dialog. Edits made in the sub-dialogs since showDialog are
     * therefore committed together with the main ones. Like the Advanced buttons, it needs
     * showDialog to have created the sub-dialogs first.
     */
    private void  applyButtonActionPerformed (ActionEvent evt) {
        apply();
        advAnalysis.apply();
        advDesign.apply();
        eslReader.apply();
        setVisible(false);
    }
    /**
     * Hides the dialog without writing. The next showDialog reloads every widget from the model,
     * so any unapplied edits are lost.
     */
    private void  closeButtonActionPerformed (ActionEvent evt) {
        setVisible(false);
    }
    private void  closeDialog (WindowEvent evt) {
        setVisible(false);
    }

    // PUBLIC METHODS //////////////////////////////////////////////////////////////
    public void showDialog () {
        // Loads the main widgets, builds each sub-dialog only once, reloads both on every call,
        // then shows the dialog. setVisible comes last because, being modal, it blocks until
        // Apply, Cancel or close hides the dialog.
        loadData();
        if (advAnalysis == null)
            advAnalysis = new AdvAnalysis(this);
        if (advDesign == null)
            advDesign = new AdvDesign(this);
        advAnalysis.loadData();
        advDesign.loadData();
        eslReader.loadData();
        setVisible(true);
    }

    /**
     * Copies every main-tab setting from the model into its widget. A Parameter whose control is 1
     * is treated as set: text fields then show its cval, and any other control shows DEFAULT. Row
     * widgets receive control and value together and decide for themselves how to show an unset
     * value.
     */
    private void  loadData () {
        Parameter p;
        int i, count;
        String  key;

        // p is reassigned by every getParameter call, and its fields are read right away, before
        // the next call.
        p = execCAccessor.getParameter(0);
        if (p.control == 1)
            titleField.setText(p.cval);
        else
            titleField.setText(DEFAULT);

        p = execCAccessor.getParameter(1);
        if (p.control == 1)
            subtitleField.setText(p.cval);
        else
            subtitleField.setText(DEFAULT);

        p = execCAccessor.getParameter(8);
        if (p.control == 1)
            scratch.setText(p.cval);
        else
            scratch.setText(DEFAULT);

        p = execCAccessor.getParameter(9);
        if (p.control == 1)
            ufdata.setText(p.cval);
        else
            ufdata.setText(DEFAULT);

        // DIAG codes are stored as extra ExecI entries from index 32 on.
        count = execIAccessor.getCount();
        // Joins the ival of each entry from 32 to count-1 with commas. For example, count 35 with
        // ivals 3, 7 and 9 in slots 32 to 34 gives "3,7,9". With count 32 or less there are no
        // codes and the field shows DEFAULT.
        if (count > 32) {
            p = execIAccessor.getParameter(32);
            key = String.valueOf(p.ival);
            // Starts at 33 because slot 32 already seeded the string, which keeps a leading comma
            // out.
            for (i=33; i<count; i++) {
                p = execIAccessor.getParameter(i);
                key += "," + String.valueOf(p.ival);
            }
            diag.setText(key);
        }
        else
            diag.setText(DEFAULT);

        // post reads ExecI slot 1. Every other SolcI row reads the SolcI slot equal to its type.
        p = execIAccessor.getParameter(1);
        post.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(0);
        aprint.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(1);
        dprint.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(2);
        uprint.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(4);
        dens.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(5);
        pert.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(6);
        shape.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(7);
        thick.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(9);
        sens.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(10);
        times.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(13);
        graph.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(15);
        mass.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(16);
        summary.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(17);
        volume.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(18);
        ssol.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(21);
        dynout.setValue(p.control, p.ival);
        p = solcIAccessor.getParameter(22);
        postou.setValue(p.control, p.ival);
        // The PARAM slots are not in row order here. Each widget is paired with a fixed slot that
        // apply uses again, so changing a slot here means changing it in apply too.
        p = paramAccessor.getParameter(8);
        prtmax.setValue(p.control, p.ival);
        p = paramAccessor.getParameter(9);
        prtres.setValue(p.control, p.ival);

        p = execIAccessor.getParameter(0);
        lenvec.setValue(p.control, p.ival);
        p = execIAccessor.getParameter(8);
        threads.setValue(p.control, p.ival);
        p = paramAccessor.getParameter(0);
        autosp.setValue(p.control, p.ival);
        p = paramAccessor.getParameter(1);
        bailou.setValue(p.control, p.ival);
        p = paramAccessor.getParameter(3);
        eof.setValue(p.control, p.ival);
        p = paramAccessor.getParameter(2);
        coupma.setValue(p.control, p.ival);
        p = paramAccessor.getParameter(10);
        resvec.setValue(p.control, p.ival);
        p = paramAccessor.getParameter(38);
        // Float rows take rval, while every integer and combo row takes ival.
        wtmass.setValue(p.control, p.rval);
        p = paramAccessor.getParameter(33);
        dampg.setValue(p.control, p.rval);
        p = execIAccessor.getParameter(2);
        // Ticked only when ExecI slot 2 has control 1; its ival is not consulted.
        reduce.setSelected(p.control == 1);

        // optm and adcons read the DOPT slots equal to their types, and desmax reads DOPT slot 2.
        p = doptAccessor.getParameter(21);
        optm.setValue(p.control, p.ival);
        p = doptAccessor.getParameter(2);
        desmax.setValue(p.control, p.ival);
        p = execIAccessor.getParameter(6);
        // Same control-only test as reduce, for ExecI slot 6.
        topology.setSelected(p.control == 1);
        p = doptAccessor.getParameter(66);
        adcons.setValue(p.control, p.ival);
    }
    /**
     * Writes every main-tab widget back to the slot loadData read it from. A ticked row sets its
     * slot to the widget's converted value, and an unticked row unsets the slot, so clearing a box
     * removes the setting instead of storing a default.
     */
    private void  apply () {
        // This shared Parameter is passed to every helper, but only applySolcI changes it.
        Parameter p = Parameter.getShared();
        IDListIterator iter;
        int i;

        // Text fields are written with setString without any control check, so they are stored
        // even when left at DEFAULT.
        execCAccessor.setString(0, titleField.getText());
        execCAccessor.setString(1, subtitleField.getText());
        execCAccessor.setString(8, scratch.getText());
        execCAccessor.setString(9, ufdata.getText());

        // Rebuilds the DIAG list. deleteAllExtra runs before the loop, so the entries the loop
        // adds are not appended after the old ones. The loop adds one extra integer for each value
        // next() returns and stops at the first value of -1 or below.
        iter = IDListIterator.getShared();
        iter.init(diag.getText());
        execIAccessor.deleteAllExtra();
        while ((i = iter.next()) > -1)
            execIAccessor.addExtraInteger(201, i);

        // post passes -1, so applySolcI writes ExecI slot 1. Every other call writes the SolcI
        // slot equal to the row's type.
        applySolcI(p, post, -1);
        applySolcI(p, aprint, 0);
        applySolcI(p, dprint, 1);
        applySolcI(p, uprint, 2);
        applySolcI(p, dens, 4);
        applySolcI(p, pert, 5);
        applySolcI(p, shape, 6);
        applySolcI(p, thick, 7);
        applySolcI(p, sens, 9);
        applySolcI(p, times, 10);
        applySolcI(p, graph, 13);
        applySolcI(p, mass, 15);
        applySolcI(p, summary, 16);
        applySolcI(p, volume, 17);
        applySolcI(p, ssol, 18);
        applySolcI(p, dynout, 21);
        applySolcI(p, postou, 22);

        // The Yes/No rows on the Output tab use the same PARAM slots, 8 and 9, that loadData read.
        applyYesNoPARAM(p, prtmax, 8);
        applyYesNoPARAM(p, prtres, 9);

        // lenvec and threads go to ExecI slots 0 and 8; the remaining analysis rows go to PARAM.
        applyIntExecI(p, lenvec, 0);
        applyIntExecI(p, threads, 8);
        applyYesNoPARAM(p, autosp, 0);
        applyYesNoPARAM(p, bailou, 1);
        applyYesNoPARAM(p, eof, 3);
        applyYesNoPARAM(p, coupma, 2);
        applyYesNoPARAM(p, resvec, 10);
        applyFloatPARAM(p, wtmass, 38);
        applyFloatPARAM(p, dampg, 33);
        // reduce and topology are plain flags: ticked stores 1 in their ExecI slot, and unticked
        // unsets it.
        if (reduce.isSelected ())
            execIAccessor.setInteger(2, 1);
        else
            execIAccessor.unset(2);

        // optm and adcons are combo rows, so their stored integers come from DoptI.getValue;
        // desmax is a typed integer.
        applyDoptI(p, optm, 21);
        applyIntDOPT(p, desmax, 2);
        if (topology.isSelected ())
            execIAccessor.setInteger(6, 1);
        else
            execIAccessor.unset(6);
        applyDoptI(p, adcons, 66);
    }

    /**
     * Every apply helper follows the same rule: a ticked row stores its getValue in the slot, and
     * an unticked row unsets it. For a Yes/No row, Yes stores 0, No stores -1 and Full stores -2.
     */
    private void  applyYesNoPARAM (Parameter param, YesNoParam gui, int id) {
        if (gui.getControl())
            paramAccessor.setInteger(id, gui.getValue());
        else
            paramAccessor.unset(id);
    }
    /**
     * Integer field rows that belong to the PARAM table, used by the advanced analysis dialog.
     */
    private void  applyIntPARAM (Parameter param, IntParam gui, int id) {
        if (gui.getControl())
            paramAccessor.setInteger(id, gui.getValue());
        else
            paramAccessor.unset(id);
    }
    /**
     * Float rows in PARAM; the value comes from FloatField.toFloat on the row's current text.
     */
    private void  applyFloatPARAM (Parameter param, FloatParam gui,
        int id) {

        if (gui.getControl())
            paramAccessor.setFloat(id, gui.getValue());
        else
            paramAccessor.unset(id);
    }
    /**
     * Integer field rows that belong to the DOPT table rather than PARAM.
     */
    private void  applyIntDOPT (Parameter param, IntParam gui, int id) {
        if (gui.getControl())
            doptAccessor.setInteger(id, gui.getValue());
        else
            doptAccessor.unset(id);
    }
    /**
     * Float rows in DOPT, used mainly by the advanced design dialog's convergence and move limit
     * tabs.
     */
    private void  applyFloatDOPT (Parameter param, FloatParam gui,
        int id) {

        if (gui.getControl())
            doptAccessor.setFloat(id, gui.getValue());
        else
            doptAccessor.unset(id);
    }
    /**
     * Combo rows in DOPT store whatever DoptI.getValue maps the selected entry to. For example,
     * the Optimizer row with its second entry selected stores 1 in slot 21.
     */
    private void  applyDoptI (Parameter p, DoptI gui, int id) {
        if (gui.getControl())
            doptAccessor.setInteger(id, gui.getValue());
        else
            doptAccessor.unset(id);
    }
    // An id of -1 stands for the post format, which is kept in ExecI slot 1.
    private void  applySolcI (Parameter param, SolcI gui, int id) {
        // A ticked row stores its mapped code. For example, Design Output set to Last Cycle stores
        // -3 in SolcI slot 1, and post with its sixth entry (position 5) stores 2 in ExecI slot 1.
        if (gui.getControl()) {
            if (id == -1)
                execIAccessor.setInteger(1, gui.getValue());
            else
                solcIAccessor.setInteger(id, gui.getValue());
        }
        else {
            param.control = 0;
            if (id == -1)
                execIAccessor.unset(1);
            else
                solcIAccessor.unset(id);
        }
    }
    /**
     * Integer rows kept in ExecI, such as lenvec in slot 0 and threads in slot 8.
     */
    private void  applyIntExecI (Parameter param, IntParam gui, int id) {
        if (gui.getControl())
            execIAccessor.setInteger(id, gui.getValue());
        else
            execIAccessor.unset(id);
    }

    // NESTED CLASSES //////////////////////////////////////////////////////////////
    private static class YesNoParam extends JPanel 
        implements ItemListener, ActionListener {
        
        /**
         * The checkbox is both the row's caption and its set/unset switch, and getControl reports
         * its state.
         */
        private JCheckBox   label;
        private JComboBox   value;
        /**
         * Either 0 or YESNOFULLFLAVOR; setValue and getValue consult it to decide whether position
         * 2 and the value -2 exist.
         */
        private int flavor;
    
        public YesNoParam (String labeltext) {
            // Plain two-choice row, the same as passing flavor 0.
            this(labeltext, 0);
        }
        public YesNoParam (String labeltext, int flavor) {
            // Two equal cells with 1 px gaps: the checkbox on the left, the combo on the right.
            super(new GridLayout(0, 2, 1, 1));

            this.flavor = flavor;
            label = new JCheckBox();
            label.setText(labeltext);
            label.setFont(FontGlobals.dialog11);
            label.addItemListener(this);
            add(label);
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            model.addElement("Yes");
            model.addElement("No");
            // Full is added as the third entry only for YESNOFULLFLAVOR, so position 2 exists only
            // in that flavor.
            if (flavor == YESNOFULLFLAVOR)
                model.addElement("Full");
            value = new JComboBox(model);
            // Sizes the combo from DEFAULT rather than from its longest entry.
            value.setPrototypeDisplayValue(DEFAULT);
            value.setFont(FontGlobals.dialog11);
            value.addActionListener(this);
            add(value);
        }

        @Override
        public void itemStateChanged (ItemEvent evt) {
            // The flag is static and shared by every row of every kind, so while one listener
            // holds it, any other row's listeners that fire in the meantime also return early.
            if (skipCallback)
                return;

            // Unticking blanks the combo with the flag raised, so the action event that selection
            // fires does not tick the box again. Ticking picks Yes, and the action event from that
            // leaves the already ticked box unchanged.
            if (!label.isSelected()) {
                skipCallback = true;
                // JComboBox accepts an item outside its list only while editable, so editing is
                // switched on just for this one selection.
                value.setEditable(true);
                value.setSelectedItem(DEFAULT);
                value.setEditable(false);
            }
            else
                value.setSelectedIndex(0);
            skipCallback = false;
        }
        @Override
        public void actionPerformed (ActionEvent evt) {
            // Picking any entry ticks the box. The flag stops the item event this causes from
            // resetting the choice to Yes, which would otherwise undo a choice of No.
            if (skipCallback)
                return;
            
            skipCallback = true;
            label.setSelected(true);
            skipCallback = false;
        }
        /**
         * A stored 0 shows Yes, -2 shows Full in the Full flavor, and any other value shows No; a
         * plain row shows No for both 1 and -2. Selecting an entry fires the combo's action
         * listener, which ticks the box, so a set value also shows as ticked.
         */
        public void setValue (int state, int value) {
            if (state == 1) {
                if (value == 0)
                    this.value.setSelectedIndex(0);
                else if (flavor == YESNOFULLFLAVOR && value == -2)
                    this.value.setSelectedIndex(2);
                else
                    this.value.setSelectedIndex(1);
            }
            else {
                // The box is unticked after the combo is blanked because blanking fires the action
                // listener, which ticks the box; the untick has to come last. That untick then
                // runs itemStateChanged, which blanks the combo once more.
                this.value.setEditable(true);
                this.value.setSelectedItem(DEFAULT);
                this.value.setEditable(false);
                label.setSelected(false);
            }
        }
        public boolean getControl () {
            return label.isSelected();
        }
        /**
         * Inverse of setValue: position 0 gives 0, position 2 in the Full flavor gives -2, and
         * anything else gives -1. A stored 1 is therefore written back as -1 after a load and
         * apply.
         */
        public int getValue () {
            if (value.getSelectedIndex() == 0)
                return 0;
            if (flavor == YESNOFULLFLAVOR && value.getSelectedIndex() == 2)
                return -2;
            return -1;
        }
    }
    /**
     * Row for an optional real number: a checkbox and a 12-column FloatField, kept in step both
     * ways through the checkbox's item listener and the field's fieldEmpty callback.
     */
    private static class FloatParam extends JPanel
        implements FieldListener, ItemListener {
        
        private JCheckBox   label;
        private FloatField  value;
    
        public FloatParam (String labeltext) {
            super(new GridLayout(0, 2, 1, 1));
            label = new JCheckBox();
            label.setText(labeltext);
            label.setFont(FontGlobals.dialog11);
            label.addItemListener(this);
            add(label);
            // Registers this row as the field's FieldListener, which is how fieldEmpty reaches the
            // checkbox.
            value = new FloatField(12, this);
            add(value);
        }
        @Override
        public void itemStateChanged (ItemEvent evt) {
            if (skipCallback)
                return;

            // Raised while the text changes, so any item event caused by the field's callback
            // returns early instead of editing the text again. Unticking clears the text; ticking
            // writes 0, then selects it and takes focus so typing replaces it.
            skipCallback = true;
            if (!label.isSelected())
                value.setText(DEFAULT);
            else {
                value.setFloat(0);
                value.selectAll();
                value.requestFocus();
            }
            skipCallback = false;
        }
        /**
         * State 1 writes the number into the field and does not touch the checkbox itself. Any
         * other state unticks the box, and the text is cleared by the resulting item event only if
         * the box was ticked, because no event fires when the state does not change.
         */
        public void setValue (int state, float value) {
            if (state == 1)
                this.value.setFloat(value);
            else
                label.setSelected(false);
        }
        public boolean getControl () {
            return label.isSelected();
        }
        public float getValue () {
            // Converts the current text with FloatField.toFloat; apply calls this only when
            // getControl is true.
            return value.toFloat();
        }
        @Override
        public void fieldEmpty (boolean empty) {
            // Keeps the box in step with typing: non-empty text ticks it and empty text unticks
            // it. The raised flag stops the item listener from overwriting the typed text with 0
            // or clearing it.
            skipCallback = true;
            label.setSelected(!empty);
            skipCallback = false;
        }
    }
    /**
     * Integer counterpart of FloatParam, built on a 12-column IntField, with the same tick, clear
     * and fieldEmpty rules.
     */
    private static class IntParam extends JPanel
        implements FieldListener, ItemListener {
        
        private JCheckBox   label;
        private IntField    value;
    
        public IntParam (String labeltext) {
            super(new GridLayout(0, 2, 1, 1));
            label = new JCheckBox();
            label.setText(labeltext);
            label.setFont(FontGlobals.dialog11);
            label.addItemListener(this);
            add(label);
            value = new IntField(12, this);
            add(value);
        }
        @Override
        public void itemStateChanged (ItemEvent evt) {
            if (skipCallback)
                return;

            // Ticking by hand writes 0 and selects it so the first keystroke replaces it;
            // unticking empties the field.
            skipCallback = true;
            if (!label.isSelected())
                value.setText(DEFAULT);
            else {
                value.setInt(0);
                value.selectAll();
                value.requestFocus();
            }
            skipCallback = false;
        }
        /**
         * State 1 fills the field; any other state unticks the box, which clears the field only if
         * the box was ticked before.
         */
        public void setValue (int state, int value) {
            if (state == 1)
                this.value.setInt(value);
            else
                label.setSelected(false);
        }
        public boolean getControl () {
            return label.isSelected();
        }
        public int getValue () {
            // Read through IntField.toInt only when the box is ticked.
            return value.toInt();
        }
        @Override
        public void fieldEmpty (boolean empty) {
            // Same two-way sync as FloatParam.fieldEmpty: typing ticks the box and clearing the
            // field unticks it, without the item listener replacing the text.
            skipCallback = true;
            label.setSelected(!empty);
            skipCallback = false;
        }
    }
    /**
     * Combo row for settings stored as integer codes. The type picks the list of choices in the
     * constructor, and setValue and getValue translate between codes and list positions with a
     * table for each type. A type missing from a switch gets an empty list and a getValue of 0.
     */
    private static class SolcI extends JPanel implements ItemListener {

        /**
         * Fixed at construction and consulted by all three switches; it also matches the SolcI
         * slot the outer code uses, with -1 meaning ExecI slot 1.
         */
        private int type;
        private JCheckBox label;
        private JComboBox value;

        public SolcI (String labeltext, int type) {
            super(new GridLayout(0, 2, 1, 1));

            this.type = type;
            label = new JCheckBox();
            label.setText(labeltext);
            label.setFont(FontGlobals.dialog11);
            label.addItemListener(this);
            add(label);
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            // A new type must be added to this switch and to the switches in both setValue and
            // getValue, otherwise its codes and positions will not match.
            switch (type) {
                case -1:
                    model.addElement("PUNCH (Design Studio)");
                    model.addElement("OUTPUT2 (Design Studio)");
                    model.addElement("I-Deas Universal");
                    model.addElement("Patran 2.5 Result");
                    model.addElement("Genesis Binary");
                    model.addElement("Genesis ASCII");
                    model.addElement("ASCII + Structure");
                    break;
                case 0:	case 1:	case 2:
                    model.addElement("All Cycles");
                    model.addElement("First Cycle");
                    model.addElement("Last Cycle");
                    model.addElement("First & Last");
                    model.addElement("Every Other Cycle");
                    model.addElement("Every Fifth Cycle");
                    model.addElement("Never");
                    break;
                case 4:	case 5:	case 6:	case 7:	case 13:
                    model.addElement("Create");
                    model.addElement("Do Not Create");
                    break;
                case 9:
                    model.addElement("Output File");
                    model.addElement("Post File");
                    model.addElement("Both");
                    model.addElement("None");
                    break;
                case 10:
                    model.addElement("Output File");
                    model.addElement("Screen");
                    model.addElement("Both");
                    model.addElement("None");
                    break;
                case 12: case 14: case 15: case 16: case 17:
                    model.addElement("Print");
                    model.addElement("Do Not Print");
                    break;
                case 18:
                    model.addElement("Create");
                    model.addElement("Create (Fixed Norms)");
                    model.addElement("Do Not Create");
                    break;
                case 21:
                    model.addElement("Polar");
                    model.addElement("Rectangular");
                    break;
                case 22:
                    model.addElement("Basic (Design Studio)");
                    model.addElement("General");
                    break;
            }
            value = new JComboBox(model);
            // Every SolcI combo is sized from the same prototype string, so the combos in a grid
            // column line up whatever their entries.
            value.setPrototypeDisplayValue("Some Longish Value");
            value.setFont(FontGlobals.dialog11);
            value.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    // Same rule as YesNoParam: choosing an entry ticks the box, and the flag keeps
                    // the item listener from resetting the choice to the first entry.
                    if (skipCallback)
                        return;

                    skipCallback = true;
                    label.setSelected(true);
                    skipCallback = false;
                }
            });
            add(value);
        }

        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (skipCallback)
                return;

            // Ticking by hand selects the first entry; unticking blanks the combo through the
            // temporary editable switch, with the flag held.
            if (!label.isSelected()) {
                skipCallback = true;
                value.setEditable(true);
                value.setSelectedItem(DEFAULT);
                value.setEditable(false);
            }
            else
                value.setSelectedIndex(0);
            skipCallback = false;
        }

        /**
         * Maps a stored code to a list position for the row's type. Codes with no match fall to a
         * default position, and several codes can share one position, so a load followed by an
         * apply can change the stored code.
         */
        public void setValue(int state, int ival) {
            if (state == 1) {
                switch (type) {
                    case -1:
                        // Post codes 5, 4, 7, 6, 1, 2 and 3 map to positions 0 to 6 in that order.
                        // Any other code, for example 8, shows the first format.
                        if (ival == 5)
                            value.setSelectedIndex(0);
                        else if (ival == 4)
                            value.setSelectedIndex(1);
                        else if (ival == 7)
                            value.setSelectedIndex(2);
                        else if (ival == 6)
                            value.setSelectedIndex(3);
                        else if (ival == 1)
                            value.setSelectedIndex(4);
                        else if (ival == 2)
                            value.setSelectedIndex(5);
                        else if (ival == 3)
                            value.setSelectedIndex(6);
                        else
                            value.setSelectedIndex(0);
                        break;
                    case 0:	case 1: case 2:
                        // Codes -1 and 1 both show position 0, and 2 to 4 show position 4. Any
                        // value above 4 shows position 5, and everything left (0 and values below
                        // -4) shows the last entry. getValue writes position 4 as 2 and position 5
                        // as 5, so a stored 3 comes back as 2 and a stored 9 as 5.
                        if (ival == -1 || ival == 1)
                            value.setSelectedIndex(0);
                        else if (ival == -2)
                            value.setSelectedIndex(1);
                        else if (ival == -3)
                            value.setSelectedIndex(2);
                        else if (ival == -4)
                            value.setSelectedIndex(3);
                        else if (ival == 2 || 
                            ival == 3 || ival == 4)
                            value.setSelectedIndex(4);
                        else if (ival > 4)
                            value.setSelectedIndex(5);
                        else
                            value.setSelectedIndex(6);
                        break;
                    case 4:	case 5:	case 6:	case 7:
                        // Only -5 selects the first entry; every other code shows the second,
                        // which getValue writes as 0.
                        if (ival == -5)
                            value.setSelectedIndex(0);
                        else
                            value.setSelectedIndex(1);
                        break;
                    case 9:
                        // Codes -7, -5 and -8 pick the first three entries; anything else shows
                        // the fourth, written back as 0.
                        if (ival == -7)
                            value.setSelectedIndex(0);
                        else if (ival == -5)
                            value.setSelectedIndex(1);
                        else if (ival == -8)
                            value.setSelectedIndex(2);
                        else
                            value.setSelectedIndex(3);
                        break;
                    case 10:
                        // Like type 9, but the second entry is code -6 instead of -5.
                        if (ival == -7)
                            value.setSelectedIndex(0);
                        else if (ival == -6)
                            value.setSelectedIndex(1);
                        else if (ival == -8)
                            value.setSelectedIndex(2);
                        else
                            value.setSelectedIndex(3);
                        break;
                    case 12:  case 13:  case 14:
                    case 15:  case 16:  case 17:
                        // Code -1 selects the first entry and anything else the second, which is
                        // written back as 0.
                        if (ival == -1)
                            value.setSelectedIndex(0);
                        else
                            value.setSelectedIndex(1);
                        break;
                    case 18:
                        // Codes -1 and -17 pick the first two entries; anything else shows the
                        // third, written back as 0.
                        if (ival == -1)
                            value.setSelectedIndex(0);
                        else if (ival == -17)
                            value.setSelectedIndex(1);
                        else
                            value.setSelectedIndex(2);
                        break;
                    case 21:
                        // -14 shows the first entry and any other code the second, which getValue
                        // writes as -13, so a stored 0 comes back as -13.
                        if (ival == -14)
                            value.setSelectedIndex(0);
                        else
                            value.setSelectedIndex(1);
                        break;
                    case 22:
                        // -15 shows the first entry and anything else the second, written back as
                        // -16.
                        if (ival == -15)
                            value.setSelectedIndex(0);
                        else
                            value.setSelectedIndex(1);
                        break;
                }
            }
            else {
                // Same order as YesNoParam.setValue: blank the combo first, then untick, because
                // the blanking's action event ticks the box.
                value.setEditable(true);
                value.setSelectedItem(DEFAULT);
                value.setEditable(false);
                label.setSelected(false);
            }
        }   // setValue

        public boolean getControl () {
            return label.isSelected();
        }

        /**
         * Inverse table of setValue for each type; the result stays 0 for a type with no case.
         */
        public int getValue () {
            int result = 0;

            switch (type) {
                case -1:
                    // For example, position 3 gives 6, and any position from 6 up, or none, gives
                    // 3.
                    if (value.getSelectedIndex() == 0)
                        result = 5;
                    else if (value.getSelectedIndex() == 1)
                        result = 4;
                    else if (value.getSelectedIndex() == 2)
                        result = 7;
                    else if (value.getSelectedIndex() == 3)
                        result = 6;
                    else if (value.getSelectedIndex() == 4)
                        result = 1;
                    else if (value.getSelectedIndex() == 5)
                        result = 2;
                    else
                        result = 3;
                    break;
                case 0:	case 1:	case 2:
                    // Position 4 gives 2 and position 5 gives 5, the values setValue maps back to
                    // those same positions.
                    if (value.getSelectedIndex() == 0)
                        result = -1;
                    else if (value.getSelectedIndex() == 1)
                        result = -2;
                    else if (value.getSelectedIndex() == 2)
                        result = -3;
                    else if (value.getSelectedIndex() == 3)
                        result = -4;
                    else if (value.getSelectedIndex() == 4)
                        result = 2;
                    else if (value.getSelectedIndex() == 5)
                        result = 5;
                    else
                        result = 0;
                    break;
                case 4:	case 5:	case 6:	case 7:
                    if (value.getSelectedIndex() == 0)
                        result = -5;
                    else
                        result = 0;
                    break;
                case 9:
                    if (value.getSelectedIndex() == 0)
                        result = -7;
                    else if (value.getSelectedIndex() == 1)
                        result = -5;
                    else if (value.getSelectedIndex() == 2)
                        result = -8;
                    else
                        result = 0;
                    break;
                case 10:
                    if (value.getSelectedIndex() == 0)
                        result = -7;
                    else if (value.getSelectedIndex() == 1)
                        result = -6;
                    else if (value.getSelectedIndex() == 2)
                        result = -8;
                    else
                        result = 0;
                    break;
                case 12:  case 13:  case 14:
                case 15:  case 16:  case 17:
                    if (value.getSelectedIndex() == 0)
                        result = -1;
                    else
                        result = 0;
                    break;
                case 18:
                    if (value.getSelectedIndex() == 0)
                        result = -1;
                    else if (value.getSelectedIndex() == 1)
                        result = -17;
                    else
                        result = 0;
                    break;
                case 21:
                    // This type has no zero-valued choice: the two entries give -14 and -13.
                    if (value.getSelectedIndex() == 0)
                        result = -14;
                    else
                        result = -13;
                    break;
                case 22:
                    if (value.getSelectedIndex() == 0)
                        result = -15;
                    else
                        result = -16;
                    break;
            }
            return result;
        }   // getValue
    } // SolcI

    /**
     * Same pattern as SolcI for DOPT codes: the type selects both the choice list and the
     * translation, and it equals the DOPT slot the row is loaded from and applied to.
     */
    private static class DoptI extends JPanel implements ItemListener {

        private int type;
        private JCheckBox label;
        private JComboBox value;

        public DoptI (String labeltext, int type) {
            super(new GridLayout(0, 2, 1, 1));

            this.type = type;
            label = new JCheckBox();
            label.setText(labeltext);
            label.setFont(FontGlobals.dialog11);
            label.addItemListener(this);
            add(label);
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            // Each type listed here needs matching cases in setValue and getValue; a type absent
            // from all three switches gets an empty list and a value of 0.
            switch (type) {
                case 0:
                    model.addElement("Automatic");
                    model.addElement("Direct");
                    model.addElement("Adjoint");
                    break;
                case 4:
                    model.addElement("Leave as is");
                    model.addElement("Reset to Lower Bound");
                    model.addElement("Reset to Upper Bound");
                    break;
                case 5:
                    model.addElement("Stop if not Discrete");
                    model.addElement("Leave as is");
                    model.addElement("Reset to Closest");
                    model.addElement("Reset and Freeze");
                    break;
                case 6:
                    model.addElement("On");
                    model.addElement("Off");
                    break;
                case 7: case 11:  case 63:
                    model.addElement("Faster");
                    model.addElement("More Complex");
                    break;
                case 8:
                    model.addElement("Least Squares");
                    model.addElement("Beta");
                    break;
                case 9:
                    model.addElement("Quadratic");
                    model.addElement("Sine");
                    break;
                case 10:
                    model.addElement("None");
                    model.addElement("Minimal");
                    model.addElement("More");
                    model.addElement("All");
                    break;
                case 16:
                    model.addElement("Finite Difference");
                    model.addElement("User Calculated");
                    break;
                case 25: case 65:
                    model.addElement("Normalized Reciprocal");
                    model.addElement("Normalized Direct");
                    model.addElement("Reciprocal");
                    model.addElement("Direct");
                    break;
                case 66:
                    model.addElement("Element Stress");
                    model.addElement("Grid Stress");
                    model.addElement("Surface Grid Stress");
                    break;
                case 67: case 68:
                    model.addElement("Do Not Create");
                    model.addElement("Create");
                    break;
                case 69: case 70:
                    model.addElement("More Accurate");
                    model.addElement("Faster");
                    break;
                case 75:
                    model.addElement("No Shape Control");
                    model.addElement("Prevent Negative Jacobian");
                    model.addElement("Prevent DISTOR Errors");
                    model.addElement("Prevent DISTOR Warnings");
                    break;
                case 21:
                    model.addElement("DOT");
                    model.addElement("BIGDOT");
                    break;
                case 18:
                    model.addElement("MMFD");
                    model.addElement("SLP");
                    model.addElement("SQP");
                    break;
            }
            value = new JComboBox(model);
            value.setPrototypeDisplayValue("Some Longish Value");
            value.setFont(FontGlobals.dialog11);
            // Choosing an entry ticks the box, with the shared flag held so the item listener
            // keeps the chosen entry instead of jumping to the first.
            value.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    if (skipCallback)
                        return;

                    skipCallback = true;
                    label.setSelected(true);
                    skipCallback = false;
                }
            });
            add(value);
        }

        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (skipCallback)
                return;

            // Same tick and untick handling as SolcI: ticking picks the first entry, and unticking
            // blanks the combo with the flag raised.
            if (!label.isSelected()) {
                skipCallback = true;
                value.setEditable(true);
                value.setSelectedItem(DEFAULT);
                value.setEditable(false);
            }
            else
                value.setSelectedIndex(0);
            skipCallback = false;
        }

        /**
         * Translates a stored DOPT code to a list position. For a state other than 1, the combo is
         * blanked and then the box is unticked, in that order for the same reason as in SolcI.
         */
        public void setValue(int state, int value) {
            if (state == 1) {
                switch (type) {
                    case 0: 
                        // -1 shows the first entry and 0 the second; any other code shows the
                        // third, which getValue writes as 1.
                        if (value == -1)
                            this.value.setSelectedIndex(0);
                        else if (value == 0)
                            this.value.setSelectedIndex(1);
                        else
                            this.value.setSelectedIndex(2);
                        break;
                    case 4: 
                        // 0 shows the first entry and -1 the second; anything else shows the
                        // third, written back as 1.
                        if (value == 0)
                            this.value.setSelectedIndex(0);
                        else if (value == -1)
                            this.value.setSelectedIndex(1);
                        else
                            this.value.setSelectedIndex(2);
                        break;
                    case 5: 
                        if (value == 0)
                            this.value.setSelectedIndex(0);
                        else if (value == 1)
                            this.value.setSelectedIndex(1);
                        else if (value == 2)
                            this.value.setSelectedIndex(2);
                        else
                            this.value.setSelectedIndex(3);
                        break;
                    case 6:
                        // Here 1 selects the first entry and anything else the second, which is
                        // written as 0, the reverse of types 7, 8, 9 and 16.
                        if (value == 1)
                            this.value.setSelectedIndex(0);
                        else
                            this.value.setSelectedIndex(1);
                        break;
                    case 7: case 11:  case 63:
                    case 67: case 68: case 69: case 70:
                        if (value == 0)
                            this.value.setSelectedIndex(0);
                        else
                            this.value.setSelectedIndex(1);
                        break;
                    case 8:
                        if (value == 0)
                            this.value.setSelectedIndex(0);
                        else
                            this.value.setSelectedIndex(1);
                        break;
                    case 9:
                        if (value == 0)
                            this.value.setSelectedIndex(0);
                        else
                            this.value.setSelectedIndex(1);
                        break;
                    case 10:
                        // 0 and 1 show the first two entries, 2 to 6 and any negative value show
                        // the third, and 7 and up show the fourth. getValue writes the third as 4
                        // and the fourth as 7, so a stored 5 comes back as 4.
                        if (value == 0)
                            this.value.setSelectedIndex(0);
                        else if (value == 1)
                            this.value.setSelectedIndex(1);
                        else if (value < 7)
                            this.value.setSelectedIndex(2);
                        else
                            this.value.setSelectedIndex(3);
                        break;
                    case 16: 
                        if (value == 0)
                            this.value.setSelectedIndex(0);
                        else
                            this.value.setSelectedIndex(1);
                        break;
                    case 18:
                        // 0 and 1 both show the first entry, 2 the second, and anything else the
                        // third. The first entry is written back as 1, so a stored 0 becomes 1.
                        if (value == 0 || value == 1)
                            this.value.setSelectedIndex(0);
                        else if (value == 2)
                            this.value.setSelectedIndex(1);
                        else
                            this.value.setSelectedIndex(2);
                        break;
                    case 25:  case 65: case 75:
                        // 0 to 2 map straight to positions 0 to 2, and any other code shows
                        // position 3, which is written back as 3.
                        if (value == 0)
                            this.value.setSelectedIndex(0);
                        else if (value == 1)
                            this.value.setSelectedIndex(1);
                        else if (value == 2)
                            this.value.setSelectedIndex(2);
                        else			
                            this.value.setSelectedIndex(3);
                        break;
                    case 66: 
                        // 1 and 2 show the first two entries and anything else the third, which is
                        // written as 3.
                        if (value == 1)
                            this.value.setSelectedIndex(0);
                        else if (value == 2)
                            this.value.setSelectedIndex(1);
                        else
                            this.value.setSelectedIndex(2);
                        break;
                    case 21:
                        // 0 shows the first entry and anything else the second, written back as 1.
                        if (value == 0)
                            this.value.setSelectedIndex(0);
                        else
                            this.value.setSelectedIndex(1);
                        break;
                }
            }
            else {
                this.value.setEditable(true);
                this.value.setSelectedItem(DEFAULT);
                this.value.setEditable(false);
                label.setSelected(false);
            }
        }   // setValue

        public boolean getControl() {
            return label.isSelected();
        }

        /**
         * Inverse of setValue; result stays 0 when the type has no case here.
         */
        public int getValue() {
            int result = 0;
            switch (type) {
                case 0:
                    if (value.getSelectedIndex() == 0)
                        result = -1;
                    else if (value.getSelectedIndex() == 1)
                        result = 0;
                    else
                        result = 1;
                    break;
                case 4:
                    if (value.getSelectedIndex() == 0)
                        result = 0;
                    else if (value.getSelectedIndex() == 1)
                        result = -1;
                    else
                        result = 1;
                    break;
                case 5:
                    if (value.getSelectedIndex() == 0)
                        result = 0;
                    else if (value.getSelectedIndex() == 1)
                        result = 1;
                    else if (value.getSelectedIndex() == 2)
                        result = 2;
                    else
                        result = 3;
                    break;
                case 6:
                    if (value.getSelectedIndex() == 0)
                        result = 1;
                    else
                        result = 0;
                    break;
                case 7:  case 11:  case 63:
                case 67: case 68:  case 69: case 70:
                    if (value.getSelectedIndex() == 0)
                        result = 0;
                    else
                        result = 1;
                    break;
                case 8:
                    if (value.getSelectedIndex() == 0)
                        result = 0;
                    else
                        result = 1;
                    break;
                case 9:
                    if (value.getSelectedIndex() == 0)
                        result = 0;
                    else
                        result = 1;
                    break;
                case 10:
                    // Positions 2 and 3 give 4 and 7, the representative codes for the ranges
                    // setValue folds into them.
                    if (value.getSelectedIndex() == 0)
                        result = 0;
                    else if (value.getSelectedIndex() == 1)
                        result = 1;
                    else if (value.getSelectedIndex() == 2)
                        result = 4;
                    else
                        result = 7;
                    break;
                case 16:
                    if (value.getSelectedIndex() == 0)
                        result = 0;
                    else
                        result = 1;
                    break;
                case 18:
                    if (value.getSelectedIndex() == 0)
                        result = 1;
                    else if (value.getSelectedIndex() == 1)
                        result = 2;
                    else
                        result = 3;
                    break;
                case 25:
                case 65:
                case 75:
                    if (value.getSelectedIndex() == 0)
                        result = 0;
                    else if (value.getSelectedIndex() == 1)
                        result = 1;
                    else if (value.getSelectedIndex() == 2)
                        result = 2;
                    else
                        result = 3;
                    break;
                case 66:
                    if (value.getSelectedIndex() == 0)
                        result = 1;
                    else if (value.getSelectedIndex() == 1)
                        result = 2;
                    else
                        result = 3;
                    break;
                case 21:
                    if (value.getSelectedIndex() == 0)
                        result = 0;
                    else
                        result = 1;
                    break;
            }

            return result;
        }   // getValue
    } // DoptI

    /**
     * A non-static inner dialog, so it uses the outer class's accessors and apply helpers directly
     * and fills the outer paramOptions field. Close only hides it; its values reach the model when
     * the main dialog's Apply calls its apply.
     */
    private class AdvAnalysis extends JDialog {

        // Components
        // ANALYSIS TAB
        private YesNoParam findex;
        private IntParam kdamp, itmxss, midsid, solver, ploadm,
            smsmax, shapec;
        private FloatParam irtol, spcfto, epzero, maxrat;
        private YesNoParam prgpst;
        private IntParam sempc, random;
        private YesNoParam rbe3sp;

        // CONSTRUCTOR /////////////////////////////////////////////////////////////
        public AdvAnalysis (Dialog aWindow) {
            // Modal to the main options dialog, so the Advanced button's call blocks until this
            // dialog is closed.
            super(aWindow, true /*use global modality*/);

            setTitle("Advanced Analysis Control");
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing (WindowEvent evt) {
                    closeDialog();
                }
            });

            JPanel tmppanel;
            JTabbedPane maintab;
            maintab = new JTabbedPane();

            // The button bar goes to SOUTH here and the tab pane to CENTER later; BorderLayout
            // placement does not depend on the order of the adds.
            tmppanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(tmppanel, BorderLayout.SOUTH);
            JButton closeButton = new JButton();
            closeButton.setFont(FontGlobals.dialog11);
            closeButton.setText("Close");
            closeButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    closeDialog();
                }
            });
            tmppanel.add(closeButton);

            // PARAMETERS /////////////////////////////////////////////////////////
            tmppanel = new JPanel(new BorderLayout());

            JPanel tmppanel2 = new JPanel(new GridLayout(0, 2, 12, 2));
            tmppanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

            // Rows are laid out in alphabetical order of their labels, not slot order; loadData
            // and apply pair each row with its PARAM slot explicitly.
            epzero = new FloatParam("EPZERO:");
            tmppanel2.add(epzero);
            findex = new YesNoParam("FINDEXCK:");
            tmppanel2.add(findex);

            irtol = new FloatParam("IRTOL:");
            tmppanel2.add(irtol);
            itmxss = new IntParam("ITMXSS:");
            tmppanel2.add(itmxss);

            kdamp = new IntParam("KDAMP:");
            tmppanel2.add(kdamp);
            maxrat = new FloatParam("MAXRATIO:");
            tmppanel2.add(maxrat);

            midsid = new IntParam("MIDSIDE:");
            tmppanel2.add(midsid);
            ploadm = new IntParam("PLOADM:");
            tmppanel2.add(ploadm);

            prgpst = new YesNoParam("PRGPST:");
            tmppanel2.add(prgpst);
            random = new IntParam("RANDOM:");
            tmppanel2.add(random);

            rbe3sp = new YesNoParam("RBE3SPC:");
            tmppanel2.add(rbe3sp);
            sempc = new IntParam("SEMPC:");
            tmppanel2.add(sempc);

            shapec = new IntParam("SHAPECK:");
            tmppanel2.add(shapec);
            smsmax = new IntParam("SMSMAX:");
            tmppanel2.add(smsmax);

            solver = new IntParam("SOLVER:");
            tmppanel2.add(solver);
            spcfto = new FloatParam("SPCFTOL:");
            tmppanel2.add(spcfto);

            tmppanel.add(tmppanel2, BorderLayout.NORTH);
            maintab.addTab("Parameters", tmppanel);

            // OTHER PARAMETERS ///////////////////////////////////////////////////
            tmppanel = new JPanel(new BorderLayout());
            // Creates the outer paramOptions on the Other Parameters panel. It is loaded and
            // applied through this dialog's loadData and apply.
            paramOptions = new ParamOptions(tmppanel);
            maintab.addTab("Other Parameters", tmppanel);
            
            getContentPane().add(maintab, BorderLayout.CENTER);

            // Sized and then centred in the work area with the same formula as the main dialog.
            pack();
            setLocation((MainWindow.workArea[2] - MainWindow.workArea[0] -
                getWidth())/2 + MainWindow.workArea[0],
                (MainWindow.workArea[3] - MainWindow.workArea[1] - getHeight())
                / 2 + MainWindow.workArea[1]);
        }

        // PRIVATE METHODS /////////////////////////////////////////////////////////
        private void  closeDialog () {
            setVisible(false);
        }

        // PUBLIC METHODS //////////////////////////////////////////////////////////
        public void  loadData () {
            // Reads sixteen PARAM slots into their rows, then lets paramOptions load its own tab.
            Parameter p;

            p = paramAccessor.getParameter(4);
            findex.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(16);
            kdamp.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(15);
            itmxss.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(18);
            midsid.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(25);
            solver.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(22);
            ploadm.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(24);
            smsmax.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(23);
            shapec.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(34);
            irtol.setValue(p.control, p.rval);
            p = paramAccessor.getParameter(36);
            spcfto.setValue(p.control, p.rval);
            p = paramAccessor.getParameter(32);
            epzero.setValue(p.control, p.rval);
            p = paramAccessor.getParameter(35);
            maxrat.setValue(p.control, p.rval);
            p = paramAccessor.getParameter(39);
            prgpst.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(40);
            sempc.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(48);
            rbe3sp.setValue(p.control, p.ival);
            p = paramAccessor.getParameter(49);
            random.setValue(p.control, p.ival);

            paramOptions.loadData();
        }
        private void  apply () {
             // Writes the same sixteen slots back with the outer helpers, where ticked sets and
             // unticked unsets, then applies paramOptions. It is private, but the outer Apply
             // handler can call it because it is a member of the enclosing class.
             Parameter p = Parameter.getShared();

            applyYesNoPARAM(p, findex, 4);
            applyIntPARAM(p, kdamp, 16);
            applyIntPARAM(p, itmxss, 15);
            applyIntPARAM(p, midsid, 18);
            applyIntPARAM(p, solver, 25);
            applyIntPARAM(p, ploadm, 22);
            applyIntPARAM(p, smsmax, 24);
            applyIntPARAM(p, shapec, 23);
            applyFloatPARAM(p, irtol, 34);
            applyFloatPARAM(p, spcfto, 36);
            applyFloatPARAM(p, epzero, 32);
            applyFloatPARAM(p, maxrat, 35);
            applyYesNoPARAM(p, prgpst, 39);
            applyIntPARAM(p, sempc, 40);
            applyYesNoPARAM(p, rbe3sp, 48);
            applyIntPARAM(p, random, 49);
            paramOptions.apply();
        }
    } // AdvAnalysis

    /**
     * Inner dialog for design settings, with User Routines, Methods, Convergence, Move Limits,
     * Restart and Misc. tabs. Like AdvAnalysis, it holds its edits until the main Apply calls
     * apply, and it fills the outer dllOptions field.
     */
    private class AdvDesign extends JDialog {

        // Components
        // METHODS TAB
        private DoptI method, filter, adjoin, imatch, iprint;
        /**
         * The type of each DoptI field equals the DOPT slot it is loaded from and applied to.
         */
        private DoptI ishlap, modapp, tindex, dvinit2;
        private DoptI dindex, opthis, dnshis;
        private DoptI rshlap, rcompa;
        private DoptI shapecn;
        private DoptI icompa;
        // CONVERGENCE TAB
        private FloatParam conv1, conv2, gmax;
        private FloatParam convcn, convdv, convlc, convpr;
        // MOVE LIMITS TAB
        private FloatParam delp, delt, delx, dtmin, dpmin, dxmin;
        // RESTART TAB
        private FileField hisfile, rstfile;
        // USER ROUTINES TAB
        private FileField gnuser;
        // MISC TAB
        private YesNoParam msmoot;
        private IntParam itmax, itrmop;
        private IntParam dstart;
        private FloatParam dvgtol;
        private IntParam freqreg;

        // CONSTRUCTOR /////////////////////////////////////////////////////////////
        public AdvDesign (Dialog aWindow) {
            super(aWindow, true /*use global modality*/);

            setTitle("Advanced Design Control");
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing (WindowEvent evt) {
                    closeDialog();
                }
            });

            JTabbedPane maintab;
            JPanel tmppanel;
            JPanel tmppanel2;
            JPanel tmppanel3;
            JLabel label;
            maintab = new JTabbedPane();
            // User Routines is built first, so it becomes the first tab.
            tmppanel = new JPanel(new BorderLayout());

            // USER ROUTINES TAB //////////////////////////////////////////////////
            tmppanel2 = new JPanel(new BorderLayout());
            tmppanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            tmppanel3 = new JPanel(new GridLayout(0, 1));
            tmppanel2.add(tmppanel3, BorderLayout.WEST);
            label = new JLabel();
            label.setFont(FontGlobals.dialog11);
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setText("GNUSER Executable:");
            tmppanel3.add(label);
            tmppanel3 = new JPanel(new GridLayout(0, 1));
            tmppanel2.add(tmppanel3, BorderLayout.CENTER);
            gnuser = new FileField();
            tmppanel3.add(gnuser);

            tmppanel.add(tmppanel2, BorderLayout.NORTH);

            // DllOptions fills the rest of the User Routines panel below the GNUSER field. It is
            // loaded and applied from this dialog's loadData and apply.
            dllOptions = new DllOptions(tmppanel);
            maintab.addTab("User Routines", tmppanel);

            // METHODS TAB ////////////////////////////////////////////////////////
            tmppanel = new JPanel(new BorderLayout());

            tmppanel2 = new JPanel(new GridLayout(0, 2, 12, 2));
            tmppanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

            ishlap = new DoptI("Shell Approx. (ISHLAP):", 11);
            tmppanel2.add(ishlap);
            icompa = new DoptI("Composite Approx. (ICOMPAPP):", 7);
            tmppanel2.add(icompa);
            rshlap = new DoptI("Shell Force Appr. (RSHLAP):", 69);
            tmppanel2.add(rshlap);
            rcompa = new DoptI("Composite Force Appr. (RCOMPAPP):", 70);
            tmppanel2.add(rcompa);
            modapp = new DoptI("MDISP,MVELO,MACCE Appr. (MODAPP):", 63);
            tmppanel2.add(modapp);
            // Empty cell that closes the row after MODAPP, so DINDEX and TINDEX start a new row.
            tmppanel2.add(new JPanel());
            dindex = new DoptI("Multi-objective Index (DINDEX):", 65);
            tmppanel2.add(dindex);
            tindex = new DoptI("Topology Index (TINDEX):", 25);
            tmppanel2.add(tindex);
            imatch = new DoptI("Matching Method (IMATCH):", 8);
            tmppanel2.add(imatch);
            method = new DoptI("DOT Method (METHOD):", 18);
            tmppanel2.add(method);
            adjoin = new DoptI("Sensitivity Method (ADJOINT):", 0);
            tmppanel2.add(adjoin);

            tmppanel.add(tmppanel2, BorderLayout.NORTH);
            maintab.addTab("Methods", tmppanel);

            // CONVERGENCE TAB ////////////////////////////////////////////////////
            tmppanel = new JPanel(new BorderLayout());

            tmppanel2 = new JPanel(new GridLayout(0, 2, 12, 2));
            tmppanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

            // Float rows in DOPT slots 27, 28 and 52. The empty panel after GMAX keeps the four
            // soft criteria on rows of their own.
            conv1 = new FloatParam("Hard Relative (CONV1):");
            tmppanel2.add(conv1);
            conv2 = new FloatParam("Hard Absolute (CONV2):");
            tmppanel2.add(conv2);
            gmax = new FloatParam("Hard Max. Violation (GMAX):");
            tmppanel2.add(gmax);
            tmppanel2.add(new JPanel());

            convcn = new FloatParam("Soft Constraint (CONVCN):");
            tmppanel2.add(convcn);
            convdv = new FloatParam("Soft Variable (CONVDV):");
            tmppanel2.add(convdv);
            convlc = new FloatParam("Soft Grid (CONVLC):");
            tmppanel2.add(convlc);
            convpr = new FloatParam("Soft Property (CONVPR):");
            tmppanel2.add(convpr);

            tmppanel.add(tmppanel2, BorderLayout.NORTH);
            maintab.addTab("Convergence", tmppanel);

            // MOVE LIMITS TAB ////////////////////////////////////////////////////
            tmppanel = new JPanel(new BorderLayout());

            tmppanel2 = new JPanel(new GridLayout(0, 2, 12, 2));
            tmppanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

            // Move limit rows in DOPT slots 41 to 45 and 49; the pairing is set in loadData and
            // apply, not by row order.
            delp = new FloatParam("Fractional Property (DELP):");
            tmppanel2.add(delp);
            dpmin = new FloatParam("Minimum Property (DPMIN):");
            tmppanel2.add(dpmin);
            delx = new FloatParam("Fractional Variable (DELX):");
            tmppanel2.add(delx);
            dxmin = new FloatParam("Minimum Variable (DXMIN):");
            tmppanel2.add(dxmin);
            delt = new FloatParam("Fractional Topology (DELT):");
            tmppanel2.add(delt);
            dtmin = new FloatParam("Minimum Topology (DTMIN):");
            tmppanel2.add(dtmin);

            tmppanel.add(tmppanel2, BorderLayout.NORTH);
            maintab.addTab("Move Limits", tmppanel);

            // RESTART TAB ////////////////////////////////////////////////////////
            tmppanel = new JPanel(new BorderLayout());

            tmppanel2 = new JPanel(new BorderLayout());
            tmppanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            tmppanel3 = new JPanel(new GridLayout(0, 1));
            tmppanel2.add(tmppanel3, BorderLayout.WEST);
            label = new JLabel();
            label.setFont(FontGlobals.dialog11);
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setText("Alternate HIS File:");
            tmppanel3.add(label);
            label = new JLabel();
            label.setFont(FontGlobals.dialog11);
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setText("Alternate RST File:");
            tmppanel3.add(label);
            tmppanel3 = new JPanel(new GridLayout(0, 1));
            tmppanel2.add(tmppanel3, BorderLayout.CENTER);
            // Alternate history and restart file paths, stored as ExecC strings 2 and 3.
            hisfile = new FileField("HIS", "Genesis History Files");
            tmppanel3.add(hisfile);
            rstfile = new FileField("RST", "Genesis Restart Data Files");
            tmppanel3.add(rstfile);

            tmppanel.add(tmppanel2, BorderLayout.NORTH);
            maintab.addTab("Restart", tmppanel);

            // MISC TAB ///////////////////////////////////////////////////////////
            tmppanel = new JPanel(new BorderLayout());

            tmppanel2 = new JPanel(new GridLayout(0, 2, 12, 2));
            tmppanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

            // MSMOOTH is the only row on this dialog stored in PARAM (slot 12); all the others go
            // to DOPT or ExecC.
            msmoot = new YesNoParam("Mesh Smoothing (MSMOOTH):");
            tmppanel2.add(msmoot);
            filter = new DoptI("Anticheckerboard Filter (FILTER):", 6);
            tmppanel2.add(filter);
            shapecn = new DoptI("Shape Control (SHAPECN):", 75);
            tmppanel2.add(shapecn);
            iprint = new DoptI("DOT Debug Output (IPRINT):", 10);
            tmppanel2.add(iprint);
            itmax = new IntParam("Max DOT Iterations/Cycle (ITMAX):");
            tmppanel2.add(itmax);
            itrmop = new IntParam("DOT Conv. Iterations (ITRMOP):");
            tmppanel2.add(itrmop);

            dstart = new IntParam("Discrete Option (DSTART):");
            tmppanel2.add(dstart);
            dvinit2 = new DoptI("Discrete Option (DVINIT2):", 5);
            tmppanel2.add(dvinit2);

            opthis = new DoptI("*.OPT File (OPTHIS):", 67);
            tmppanel2.add(opthis);
            dnshis = new DoptI("*.DNS File (DNSHIS):", 68);
            tmppanel2.add(dnshis);

            // DVGTOL (DOPT 46) and FREQREG (DOPT 76) each take one cell, sharing the last row.
            dvgtol = new FloatParam("DVGRIDC Tol. (DVGTOL):");
            tmppanel2.add(dvgtol);

            freqreg = new IntParam("Freq. Resp. Regioning (FREQREG):");
            tmppanel2.add(freqreg);

            tmppanel.add(tmppanel2, BorderLayout.NORTH);
            maintab.addTab("Misc.", tmppanel);

            // Assemble Dialog ////////////////////////////////////////////////////
            getContentPane().add(maintab, BorderLayout.CENTER);

            tmppanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton closeButton = new JButton();
            closeButton.setFont(FontGlobals.dialog11);
            closeButton.setText("Close");
            closeButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    closeDialog();
                }
            });
            tmppanel2.add(closeButton);
            getContentPane().add(tmppanel2, BorderLayout.SOUTH);

            // Packed and then centred in the work area, in the same way as the other two dialogs.
            pack();
            setLocation((MainWindow.workArea[2] - MainWindow.workArea[0] -
                getWidth())/2 + MainWindow.workArea[0],
                (MainWindow.workArea[3] - MainWindow.workArea[1] -
                getHeight())/2 + MainWindow.workArea[1]);
        }

        // PRIVATE METHODS /////////////////////////////////////////////////////////
        private void  closeDialog () {
            setVisible(false);
        }

        // PUBLIC METHODS //////////////////////////////////////////////////////////
        public void  loadData () {
            // Loads DOPT slots into the rows. Slot numbers do not follow tab order (for example,
            // DELT is 42 but DTMIN is 45), so every pair here must match apply.
            Parameter p;
            p = doptAccessor.getParameter(18);
            method.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(6);
            filter.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(0);
            adjoin.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(8);
            imatch.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(10);
            iprint.setValue(p.control, p.ival);

            p = doptAccessor.getParameter(11);
            ishlap.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(7);
            icompa.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(63);
            modapp.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(25);
            tindex.setValue(p.control, p.ival);

            p = doptAccessor.getParameter(5);
            dvinit2.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(14);
            itmax.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(15);
            itrmop.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(3);
            dstart.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(65);
            dindex.setValue(p.control, p.ival);

            p = doptAccessor.getParameter(67);
            opthis.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(68);
            dnshis.setValue(p.control, p.ival);

            p = doptAccessor.getParameter(27);
            conv1.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(28);
            conv2.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(52);
            gmax.setValue(p.control, p.rval);

            p = doptAccessor.getParameter(29);
            convcn.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(30);
            convdv.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(31);
            convlc.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(32);
            convpr.setValue(p.control, p.rval);

            p = doptAccessor.getParameter(41);
            delp.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(42);
            delt.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(43);
            delx.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(45);
            dtmin.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(44);
            dpmin.setValue(p.control, p.rval);
            p = doptAccessor.getParameter(49);
            dxmin.setValue(p.control, p.rval);

            p = doptAccessor.getParameter(69);
            rshlap.setValue(p.control, p.ival);
            p = doptAccessor.getParameter(70);
            rcompa.setValue(p.control, p.ival);

            p = doptAccessor.getParameter(46);
            dvgtol.setValue(p.control, p.rval);

            p = doptAccessor.getParameter(75);
            shapecn.setValue(p.control, p.ival);

            p = doptAccessor.getParameter(76);
            freqreg.setValue(p.control, p.ival);

            p = paramAccessor.getParameter(12);
            msmoot.setValue(p.control, p.ival);

            // Each file text falls back to DEFAULT when its ExecC control is not 1, as in the main
            // loadData.
            p = execCAccessor.getParameter(4);
            if (p.control == 1)
                gnuser.setText(p.cval);
            else
                gnuser.setText(DEFAULT);

            // dllOptions loads between the GNUSER and restart fields, and apply writes in the same
            // order.
            dllOptions.loadData();

            p = execCAccessor.getParameter(2);
            if (p.control == 1)
                hisfile.setText(p.cval);
            else
                hisfile.setText(DEFAULT);
            p = execCAccessor.getParameter(3);
            if (p.control == 1)
                rstfile.setText(p.cval);
            else
                rstfile.setText(DEFAULT);
        }
        private void  apply () {
            // Writes the same slots loadData read: combo rows with applyDoptI, numeric rows with
            // applyIntDOPT and applyFloatDOPT, and MSMOOTH into PARAM 12.
            Parameter p = Parameter.getShared();

            applyDoptI(p, method, 18);
            applyDoptI(p, filter, 6);
            applyDoptI(p, adjoin, 0);
            applyDoptI(p, imatch, 8);
            applyDoptI(p, iprint, 10);
            applyDoptI(p, ishlap, 11);
            applyDoptI(p, icompa, 7);
            applyDoptI(p, modapp, 63);
            applyDoptI(p, tindex, 25);

            applyDoptI(p, dvinit2, 5);

            applyDoptI(p, dindex, 65);
            applyDoptI(p, opthis, 67);
            applyDoptI(p, dnshis, 68);

            applyDoptI(p, rshlap, 69);
            applyDoptI(p, rcompa, 70);

            applyIntDOPT(p, itmax, 14);
            applyIntDOPT(p, itrmop, 15);
            applyIntDOPT(p, dstart, 3);

            applyFloatDOPT(p, conv1, 27);
            applyFloatDOPT(p, conv2, 28);
            applyFloatDOPT(p, gmax, 52);

            applyFloatDOPT(p, convcn, 29);
            applyFloatDOPT(p, convdv, 30);
            applyFloatDOPT(p, convlc, 31);
            applyFloatDOPT(p, convpr, 32);

            applyFloatDOPT(p, delp, 41);
            applyFloatDOPT(p, delt, 42);
            applyFloatDOPT(p, delx, 43);
            applyFloatDOPT(p, dtmin, 45);
            applyFloatDOPT(p, dpmin, 44);
            applyFloatDOPT(p, dxmin, 49);

            applyFloatDOPT(p, dvgtol, 46);
            applyDoptI(p, shapecn, 75);

            applyIntDOPT(p, freqreg, 76);

            applyYesNoPARAM(p, msmoot, 12);

            // The three file paths are written with setString whatever their content, unlike the
            // rows above, which can be unset.
            execCAccessor.setString(4, gnuser.getText());
            dllOptions.apply();
            execCAccessor.setString(2, hisfile.getText());
            execCAccessor.setString(3, rstfile.getText());
        }
    } // AdvDesign
}
