/*
 * Shows a non-modal dialog that edits the isosurface settings of a ColorMesh, pushing each change
 * at once through modifyItem on item 0 of the color mesh accessor and then repainting the
 * canvases. show loads the mesh, builds slider labels from a NumberLine over the data range and
 * disables the parent frame. Closing applies the checkbox states, reports through the callback,
 * clears com and re-enables the parent. The isosurface value is a fraction from 0 to 1 edited by
 * both a vertical slider and a spinner; assignNewMaskBelow stores it and resets both controls,
 * using flags that stop their listeners from echoing the change back.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evneria.ds00.MainWindow;
import evneria.ds04.FontGlobals;
import evneria.ds04.ModelessDialogListener;
import evneria.ds04.NumberLine;
import evneria.ds10.Model;
import evneria.ds90.ColorMesh;

/**
 * show must supply a mesh before any control is used, because the handlers write to com.
 */
public
class IsoOptionsDialog extends JDialog implements ActionListener
{
    private Frame parent;
    /**
     * One-shot delay for small slider moves; its event arrives at this dialog's own
     * actionPerformed.
     */
    private Timer timer;

    private JButton closeButton;
    private JSlider lowerSlider;
    private SpinnerNumberModel lowerSpinnerModel;
    private JCheckBox hideCheckBox;
    private JCheckBox ghostCheckBox;

    public
    IsoOptionsDialog(Frame proxy)
    {
        super(proxy, false);
        parent = proxy;

        initComponents();
        pack();

        getRootPane().setDefaultButton(closeButton);

        // Window position 1 docks the dialog at the left edge of the work area and any other value
        // at the right edge; in both cases its bottom aligns with the work area's bottom.
        if (MainWindow.getWindowPosition() == 1) {
            setLocation(MainWindow.workArea[0],
                        MainWindow.workArea[3] - getHeight());
        }
        else {
            setLocation(MainWindow.workArea[2] - getWidth(),
                        MainWindow.workArea[3] - getHeight());
        }

        // The purpose of the timer is to prevent flurries of updates of
        // the isosurface while the knob is dragged or the arrow is held
        // down.  This is not necessary for the spinner.

        timer = new Timer(1000, this);
        // Being non-repeating, each start yields at most one event.
        timer.setRepeats(false);
    }

    private
    void initComponents()
    {
        closeButton = new JButton();
        lowerSlider = new JSlider();

        setTitle("Isosurface Options");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        } );

        JPanel pAll = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closeButton.setFont(FontGlobals.dialog11);
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        } );

        pAll.add(closeButton);
        getContentPane().add(pAll, BorderLayout.SOUTH);

        JPanel pp = new JPanel(new BorderLayout());

        pp.add(new JSeparator(), BorderLayout.SOUTH);

        pAll = new JPanel(new BorderLayout());
        pAll.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5)); // t l b r

        JLabel lab = new JLabel();
        lab.setFont(FontGlobals.dialog11);
        lab.setHorizontalAlignment(SwingConstants.CENTER);
        lab.setText("Isosurface Value");
        pAll.add(lab, BorderLayout.NORTH);

        lowerSlider.setFont(FontGlobals.dialog10);
        // Ticks every 10 units match the label keys that show places at multiples of 10, one per
        // major tick of the data scale.
        lowerSlider.setMajorTickSpacing(10);
        lowerSlider.setOrientation(SwingConstants.VERTICAL);
        lowerSlider.setPaintLabels(true);
        lowerSlider.setPaintTicks(true);
        // This initial value and range are replaced in show before the dialog appears.
        lowerSlider.setValue(30);
        lowerSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                doLowerSlider(evt);
            }
        } );
        pAll.add(lowerSlider, BorderLayout.CENTER);
        // The spinner edits the same 0 to 1 fraction as the slider directly, in steps of 0.01.
        lowerSpinnerModel = new SpinnerNumberModel(0.0, 0.0, 1.0, 0.01);
        JSpinner spinner = new JSpinner(lowerSpinnerModel);
        JComponent editor = spinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            JTextField t = ((JSpinner.DefaultEditor) editor).getTextField();
            t.setFont(FontGlobals.dialog11);
        }
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                doLowerSpinner(evt);
            }
        } );
        pAll.add(spinner, BorderLayout.SOUTH);

        pp.add(pAll, BorderLayout.EAST);

        pAll = new JPanel(new BorderLayout());

        JPanel p2 = new JPanel(new BorderLayout());

        JPanel p3 = new JPanel(new GridLayout(0,1));

        hideCheckBox = new JCheckBox();
        hideCheckBox.setFont(FontGlobals.dialog12);
        hideCheckBox.setText("Hide Elements With No Value");
        hideCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hideCheckBoxActionPerformed(evt);
            }
        } );
        p3.add(hideCheckBox);

        ghostCheckBox = new JCheckBox();
        ghostCheckBox.setFont(FontGlobals.dialog12);
        ghostCheckBox.setText("Show Topology Region");
        ghostCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ghostCheckBoxActionPerformed(evt);
            }
        } );
        p3.add(ghostCheckBox);
        p2.add(p3, BorderLayout.NORTH);

        pAll.add(p2, BorderLayout.CENTER);
        pAll.add(new JSeparator(SwingConstants.VERTICAL), BorderLayout.EAST);
        pp.add(pAll, BorderLayout.WEST);

        getContentPane().add(pp, BorderLayout.CENTER);
    }

    private
    void closeDialog(WindowEvent evt)
    {
        apply();
        // Clearing com marks the dialog closed; closeButtonActionPerformed returns early while it
        // is null.
        com = null;
        parent.setEnabled(true);
        setVisible(false);
    }

    private
    void closeButtonActionPerformed(ActionEvent evt)
    {
        if (com == null) {
            // it can be closed twice!
            return;
        }
        apply();
        com = null;
        parent.setEnabled(true);
        setVisible(false);
    }

    private
    void hideCheckBoxActionPerformed(ActionEvent evt)
    {
        // Checkbox changes reach the mesh at once rather than waiting for close.
        com.maskEmpty = hideCheckBox.isSelected();
        Model.getColorMeshAccessor().modifyItem(0, com);
        MainWindow.repaintAllCanvases();
    }

    private
    void ghostCheckBoxActionPerformed(ActionEvent evt)
    {
        // Checked maps to drawOutline 2 and unchecked to 0; show treats any nonzero value as
        // checked.
        com.drawOutline = ghostCheckBox.isSelected() ? 2 : 0;
        Model.getColorMeshAccessor().modifyItem(0, com);
        MainWindow.repaintAllCanvases();
    }

    //TimerListener

    @Override
    public
    void actionPerformed(ActionEvent evt)
    {
        // Deferred path: applies the slider position as a fraction of its maximum, so 14 of 40
        // gives 0.35.
        assignNewMaskBelow(1.0f * lowerSlider.getValue() / lowerSlider.getMaximum());
    }

    private
    void doLowerSlider(ChangeEvent evt)
    {
        if (initializingSliders) {
            // filter out side effects from calibration
            return;
        }

        int n = lowerSlider.getValue();
        // Moves to either end, or of 5 or more units from the last applied position, apply at
        // once, and smaller moves wait for the timer. lowerSliderOld changes only when a value is
        // applied, so a slow drag 30, 31, and onward is deferred until it reaches 35, which
        // applies immediately.
        int bumpWatch = (   n == 0 || n == lowerSlider.getMaximum() ||
                            Math.abs(lowerSliderOld - n) >= 5) ? 0 : 1;
        if (bumpWatch != 0)
        {
            // Small moves away from the ends are deferred to the timer.

            timer.start();
        }
        else
        {
            assignNewMaskBelow(1.0f * n / lowerSlider.getMaximum());
            // The pending timer is stopped because this value is already applied.
            timer.stop();
        }
    }

    private
    void doLowerSpinner(ChangeEvent evt)
    {
        if (initializingSpinners) {
            // filter out side effects from calibration
            return;
        }

        assignNewMaskBelow(lowerSpinnerModel.getNumber().floatValue());
    }

    private
    void assignNewMaskBelow(float val)
    {
        com.maskBelow = val;
        com.calcFlags = 0;
        MainWindow.setWaitCursor(true);
        Model.getColorMeshAccessor().modifyItem(0, com);
        MainWindow.repaintAllCanvases();

        // update the slider
        int n = (int) (com.maskBelow * lowerSlider.getMaximum());
        lowerSliderOld = n;
        initializingSliders = true;
        lowerSlider.setValue(n);
        initializingSliders = false;

        // update the spinner
        initializingSpinners = true;
        lowerSpinnerModel.setValue(new Double(com.maskBelow));
        initializingSpinners = false;
    }

    private ColorMesh com = null;
    private ModelessDialogListener callback = null;

    /**
     * NumberLine scale from the last show.
     */
    double minValue;
    double majorTick;
    boolean initializingSliders = false;
    boolean initializingSpinners = false;
    /**
     * Slider position of the last applied value, used by doLowerSlider to tell small moves from
     * large ones.
     */
    int lowerSliderOld = 0;

    public
    void show(ColorMesh com, ModelessDialogListener callback)
    {
        this.com = com;
        this.callback = callback;
        hideCheckBox.setSelected(com.maskEmpty);
        ghostCheckBox.setSelected(com.drawOutline != 0);

        // Build a "nice" scale that covers the full range of the data
        // for the slider labels.

        NumberLine nl = new NumberLine("", com.dataLower, com.dataUpper);
        minValue = nl.minLabeledValue;
        majorTick = nl.majorTick;
        int n = 0;
        for (double val = minValue;
                        val < com.dataUpper - 0.02 * majorTick;
                            val += majorTick) {
            ++n;
        }
        ++n; // the one that didn't fit

        Hashtable<Integer, JLabel> t =
            new Hashtable<Integer, JLabel>(n * 4/3 + 1, (float) 0.75);

        double val = minValue;
        for (int i = 0; i < n; i ++) {
            JLabel lab = new JLabel(nl.format(val));
            lab.setFont(FontGlobals.dialog11);
            // Label i sits at slider value 10*i, so each major tick spans 10 slider steps; in the
            // example the keys run from 0 to 40.
            t.put(new Integer(i*10), lab);
            val += majorTick;
        }

        initializingSliders = true;

        // This is computed with the new maximum 10*(n-1), so it matches the position the knob is
        // set to below.
        lowerSliderOld = (int) (com.maskBelow * 10 * (n - 1));
        // The value is zeroed before the maximum changes and only then set to the mesh's position,
        // all while the guard flag is up, so none of these steps reaches assignNewMaskBelow.
        lowerSlider.setValue(0);
        lowerSlider.setMaximum(10 * (n - 1));
        lowerSlider.setValue((int) lowerSliderOld);
        lowerSlider.setLabelTable(t);

        initializingSliders = false;

        initializingSpinners = true;

        lowerSpinnerModel.setValue(new Double(com.maskBelow));

        initializingSpinners = false;

        // maskMin and maskRange record the data span that the slider covers from 0 to its maximum,
        // since the maximum's label is minValue plus n-1 major ticks; in the example these are 0
        // and 2.0.
        com.maskMin = (float) minValue;
        com.maskRange = (float) majorTick * (n - 1);

        // The parent stays disabled until a close path re-enables it.
        parent.setEnabled(false);
        setVisible(true);
    }

    private
    void apply()
    {
        // Stopping the timer keeps a deferred slider update from firing after the dialog has
        // closed.
        timer.stop();

        com.maskEmpty = hideCheckBox.isSelected();
        com.drawOutline = ghostCheckBox.isSelected() ? 2 : 0;
        // The callback is skipped when show was given null.
        if (callback != null) {
            callback.dialogClosed(this, com, true);
        }
    }
}
