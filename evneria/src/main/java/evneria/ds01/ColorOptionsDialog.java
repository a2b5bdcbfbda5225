/*
 * Edits the color-range, spectrum and element-masking settings of a ColorMesh while the owning
 * frame stays visible but disabled. show copies the mesh's values into the controls, builds slider
 * labels from a NumberLine over the data range, disables the parent and opens the dialog. On
 * close, apply writes the fields back and notifies the callback. Spectrum, hide-empty and mask
 * changes reach the model at once through modifyItem(0, com) followed by a repaint of all
 * canvases. Mask cutoffs are kept as fractions 0..1 of the labeled range and mirrored by a slider
 * (tenths of a major tick) and a spinner (data units), with flags stopping the two from
 * retriggering each other.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evneria.ds00.MainWindow;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.IntValue;
import evneria.ds04.ModelessDialogListener;
import evneria.ds04.NumberLine;
import evneria.ds10.Model;
import evneria.ds90.ColorMesh;

/**
 * One actionPerformed serves the combo box, check box, radio buttons, Close button and both
 * timers, dispatching on the event source.
 */
public class ColorOptionsDialog extends JDialog implements ActionListener {
    public ColorOptionsDialog(Frame parent){
        // Created modeless; show disables the parent frame instead, and both close paths enable it
        // again.
        super(parent,false);
        this.parent = parent;
        initComponents();

        //**********************************************************************
        //Color Mesh Options
        JPanel optionsPanel = new JPanel(new GridLayout(0,1));

        colorBarStyle = new JComboBox();
        colorBarStyle.setFont(FontGlobals.dialog12);
        // The selected index is stored as com.colorBarStyle, so the order of these items fixes the
        // stored values 0 and 1.
        colorBarStyle.addItem("Original Color Spectrum");
        colorBarStyle.addItem("More Distinct Greens");
        colorBarStyle.addActionListener(this);
        optionsPanel.add(colorBarStyle);

        hideCheckBox = new JCheckBox();
        hideCheckBox.setFont(FontGlobals.dialog12);
        hideCheckBox.setText("Hide Elements With No Value");
        hideCheckBox.addActionListener(this);
        optionsPanel.add(hideCheckBox);
        jPanel4.add(optionsPanel,BorderLayout.SOUTH);

        //**********************************************************************
        pack();
        getRootPane().setDefaultButton(closeButton);
        // Position 1 puts the dialog in the bottom-left corner of workArea, otherwise
        // bottom-right, with its bottom edge on workArea[3].
        if (MainWindow.getWindowPosition()==1)
            setLocation(MainWindow.workArea[0],MainWindow.workArea[3]-getHeight());
        else
            setLocation(MainWindow.workArea[2]-getWidth(),MainWindow.workArea[3]-getHeight());

        //**********************************************************************
        upperTimer=new Timer(1000,this);
        // One-shot, one-second timers apply a small slider move after a delay; the slider handlers
        // start them, and actionPerformed reads the slider position when they fire.
        upperTimer.setRepeats(false);
        lowerTimer=new Timer(1000,this);
        lowerTimer.setRepeats(false);
    }

    private void initComponents() {
        //**********************************************************************
        closeButton=new JButton();
        upperSlider=new JSlider();
        lowerSlider=new JSlider();
        //**********************************************************************
        setTitle("Color Mesh Options");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {closeDialog(evt);}
        });
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closeButton.setFont(FontGlobals.dialog11);
        closeButton.setText("Close");
        closeButton.addActionListener(this);
        buttonPane.add(closeButton);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        //**********************************************************************
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(new JSeparator(),BorderLayout.SOUTH);
        //**********************************************************************
        //Value Range Panel
        jPanel4 = new JPanel(new BorderLayout());
        jPanel4.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        JPanel valPanel = new JPanel(new BorderLayout());

        boundStyleScale=new JRadioButton();
        boundStyleScale.setFont(FontGlobals.dialog11);
        boundStyleScale.setText("Automatic (Scale Factors of Max/Min)");
        boundStyleScale.setSelected(true);
        boundStyleScale.addActionListener(this);

        boundStyleActual=new JRadioButton();
        boundStyleActual.setFont(FontGlobals.dialog11);
        boundStyleActual.setText("Fixed Values");
        boundStyleActual.addActionListener(this);

        ButtonGroup bg3=new ButtonGroup();
        bg3.add(boundStyleScale);
        bg3.add(boundStyleActual);

        JPanel radioPanel=new JPanel(new GridLayout(0,1));
        radioPanel.add(boundStyleScale);
        radioPanel.add(boundStyleActual);
        radioPanel.setBorder(BorderFactory.createTitledBorder(null,"Color Range Mode",TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, FontGlobals.dialog11));
        valPanel.add(radioPanel,BorderLayout.NORTH);
        //**********************************************************************
        JPanel detailsPanel = new JPanel(new GridLayout(0,2));
        JLabel jLabel1 = new JLabel();
        jLabel1.setFont(FontGlobals.dialog11);
        jLabel1.setText("Visible Data Max:");
        dataUpper = new JLabel();
        dataUpper.setFont(FontGlobals.dialog11);
        dataUpper.setText("1.0");
        detailsPanel.add(jLabel1);
        detailsPanel.add(dataUpper);
        upper = new FloatValue("Red Value:", 0.0f);
        detailsPanel.add(upper.getLabelComponent());
        detailsPanel.add(upper.getValueComponent());
        jLabel1 = new JLabel();
        jLabel1.setFont(FontGlobals.dialog11);
        jLabel1.setText("Visible Data Min:");
        dataLower = new JLabel();
        dataLower.setFont(FontGlobals.dialog11);
        dataLower.setText("0.0");
        detailsPanel.add(jLabel1);
        detailsPanel.add(dataLower);
        lower = new FloatValue("Blue Value:", 0.0f);
        detailsPanel.add(lower.getLabelComponent());
        detailsPanel.add(lower.getValueComponent());
        // Starts at zero; show loads the mesh's count and apply turns a non-positive count into
        // 10.
        divisions = new IntValue("Number of Colors:", 0);
        detailsPanel.add(divisions.getLabelComponent());
        detailsPanel.add(divisions.getValueComponent());
        valPanel.add(detailsPanel,BorderLayout.CENTER);
        jPanel4.add(valPanel,BorderLayout.NORTH);
        mainPanel.add(jPanel4,BorderLayout.WEST);
        //**********************************************************************
        //Element Mask Panel
        JPanel jPanel1 = new JPanel(new BorderLayout(5,5));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        JLabel jLabel2 = new JLabel();
        jLabel2.setFont(FontGlobals.dialog12);
        jLabel2.setText("Element Masking");
        jPanel1.add(jLabel2,BorderLayout.NORTH);
        //**********************************************************************
        JPanel jPanel3 = new JPanel(new BorderLayout());
        JLabel jLabel3 = new JLabel();
        jLabel3.setFont(FontGlobals.dialog11);
        jLabel3.setText("Upper Cutoff");
        jPanel3.add(jLabel3,BorderLayout.NORTH);
        upperSlider.setFont(FontGlobals.dialog10);
        upperSlider.setMajorTickSpacing(10);
        upperSlider.setOrientation(JSlider.VERTICAL);
        upperSlider.setPaintLabels(true);
        upperSlider.setPaintTicks(true);
        upperSlider.setToolTipText("Remove elements whose value is above this value");
        upperSlider.setValue(100);
        // These bounds are placeholders; show resets minimum, maximum, step and value to the data
        // range on every opening.
        upperSpinnerModel = new SpinnerNumberModel(0.0,0.0,1.0,0.01);
        upperSlider.addChangeListener(new ChangeListener(){
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                doUpperSlider(evt);
            }
        });
        jPanel3.add(upperSlider,BorderLayout.CENTER);
        JSpinner upperSpinner = new JSpinner(upperSpinnerModel);
        JComponent editor = upperSpinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor)editor).getTextField().setFont(FontGlobals.dialog11);
        }
        upperSpinner.addChangeListener(new ChangeListener(){
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                doUpperSpinner(evt);
            }
        });
        jPanel3.add(upperSpinner,BorderLayout.SOUTH);
        jPanel1.add(jPanel3,BorderLayout.WEST);
        //**********************************************************************
        JPanel jPanel5 = new JPanel(new BorderLayout());
        JLabel jLabel4 = new JLabel();
        jLabel4.setFont(FontGlobals.dialog11);
        jLabel4.setText("Lower Cutoff");
        jPanel5.add(jLabel4,BorderLayout.NORTH);
        lowerSlider.setFont(FontGlobals.dialog10);
        lowerSlider.setMajorTickSpacing(10);
        lowerSlider.setOrientation(JSlider.VERTICAL);
        lowerSlider.setPaintLabels(true);
        lowerSlider.setPaintTicks(true);
        lowerSlider.setToolTipText("Remove elements whose value is below  this value");
        lowerSlider.setValue(0);

        lowerSlider.addChangeListener(new ChangeListener(){
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                doLowerSlider(evt);
            }
        });
        jPanel5.add(lowerSlider,BorderLayout.CENTER);
        lowerSpinnerModel = new SpinnerNumberModel(0.0,0.0,1.0,0.01);
        JSpinner lowerSpinner = new JSpinner(lowerSpinnerModel);
        editor = lowerSpinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor)editor).getTextField().setFont(FontGlobals.dialog11);
        }
        lowerSpinner.addChangeListener(new ChangeListener(){
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                doLowerSpinner(evt);
            }
        });
        jPanel5.add(lowerSpinner,BorderLayout.SOUTH);
        jPanel1.add(jPanel5,BorderLayout.EAST);
        //**********************************************************************
        mainPanel.add(new JSeparator(JSeparator.VERTICAL),BorderLayout.CENTER);
        mainPanel.add(jPanel1,BorderLayout.EAST);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * When a timer fires, the slider's position at that moment, not the one that started the
     * timer, is divided by the slider maximum and applied as the mask fraction.
     */
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        if (evt.getSource()==hideCheckBox)
            hideCheckBoxActionPerformed(evt);
        else if (evt.getSource()==boundStyleScale || evt.getSource()==boundStyleActual)
            autoCheckBoxActionPerformed(evt);
        else if (evt.getSource()==closeButton)
            closeButtonActionPerformed(evt);
        else if (evt.getSource()==colorBarStyle) {
            // The spectrum choice is stored and redrawn immediately rather than waiting for apply.
            com.colorBarStyle=colorBarStyle.getSelectedIndex();
            Model.getColorMeshAccessor().modifyItem(0, com);
            MainWindow.repaintAllCanvases();
        }
        else if (evt.getSource()==upperTimer)
            assignNewMaskAbove(1.0f*upperSlider.getValue() / upperSlider.getMaximum());
        else if (evt.getSource()==lowerTimer)
            assignNewMaskBelow(1.0f*lowerSlider.getValue() / lowerSlider.getMaximum());
    }

    //**********************************************************************
    private void closeButtonActionPerformed(ActionEvent evt) {
        // A null com means the dialog has already closed since the last show, so a second Close
        // does nothing.
        if (com==null) return;
        apply();
        com=null;
        parent.setEnabled(true);
        setVisible(false);
    }

    /**
     * The close box saves the edits the same way as Close; there is no path that discards them.
     */
    private void closeDialog(WindowEvent evt) {
        apply();
        com = null;
        parent.setEnabled(true);
        setVisible(false);
    }

    private void hideCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
        // Applied immediately like the spectrum choice; apply stores the same value again on
        // close.
        com.maskEmpty = hideCheckBox.isSelected();
        Model.getColorMeshAccessor().modifyItem(0, com);
        MainWindow.repaintAllCanvases();
    }

    //**********************************************************************
    private JButton closeButton;
    /**
     * Hold either fixed red/blue values or scale factors depending on com.autoBound, and their
     * labels are switched to match.
     */
    private FloatValue upper;
    private FloatValue lower;
    private JCheckBox hideCheckBox;
    private JComboBox colorBarStyle;
    private JLabel dataUpper;
    private JLabel dataLower;
    private IntValue divisions;
    private JPanel jPanel4;
    private JRadioButton boundStyleActual;
    private JRadioButton boundStyleScale;
    private JSlider lowerSlider;
    private JSlider upperSlider;
    private Frame parent;
    private SpinnerNumberModel lowerSpinnerModel;
    private SpinnerNumberModel upperSpinnerModel;
    private Timer lowerTimer;
    private Timer upperTimer;
    //**********************************************************************
    private ColorMesh com=null;
    private ModelessDialogListener callback = null;
    /**
     * minValue and majorTick come from the NumberLine built in show. range is the labeled span
     * majorTick*(cnt-1), forced to 1 when not positive, and converts between mask fractions and
     * spinner values.
     */
    double minValue,majorTick,range;
    /**
     * Set while code moves the sliders or spinners, so their change listeners ignore the resulting
     * events.
     */
    boolean initializingSliders=false;
    boolean initializingSpinners=false;
    /**
     * Slider positions last applied to the mask; a move of 5 or more steps away from these is
     * applied at once.
     */
    int upperSliderOld=0;
    int lowerSliderOld=0;

    public void show(ColorMesh cont, ModelessDialogListener callback){
        com=cont;
        this.callback=callback;

        // In automatic mode the mesh stores scale factors, so upper and lower are recomputed from
        // the visible data extremes while the fields show the factors: visDataUpper 50 with
        // upperScale 0.8 gives upper 40.
        boundStyleScale.setSelected(cont.autoBound);
        if (cont.autoBound) {
            //convert the saved scale factors to user (red/blue) factors
            float upperScale=cont.upperScale;
            float lowerScale=cont.lowerScale;
            cont.upper=cont.visDataUpper*upperScale;
            cont.lower=cont.visDataLower*lowerScale;
            upper.setValue(upperScale);
            lower.setValue(lowerScale);
            upper.setText("Red Scale Factor:");
            lower.setText("Blue Scale Factor:");
        }
        else {
            upper.setValue(cont.upper);
            lower.setValue(cont.lower);
            upper.setText("Red Value:");
            lower.setText("Blue Value:");
        }
        dataUpper.setText(FloatField.round(cont.visDataUpper,7));
        dataLower.setText(FloatField.round(cont.visDataLower,7));
        divisions.setValue(cont.nDivisions);
        hideCheckBox.setSelected(cont.maskEmpty);

        NumberLine nl1 = new NumberLine("",cont.dataLower,cont.dataUpper);
        minValue = nl1.minLabeledValue;
        majorTick = nl1.majorTick;
        // Counts labeled ticks from minValue up to dataUpper, allowing 2% of a tick so one landing
        // just short of dataUpper is not counted. The cnt++ after the loop adds the final label.
        // With minValue 0, majorTick 0.5 and dataUpper 2.0, the ticks 0, 0.5, 1.0 and 1.5 pass
        // (2.0 is not below 1.99), and cnt ends at 5.
        int cnt=0;
        for (double i=minValue;i<cont.dataUpper-0.02*majorTick;i+=majorTick) cnt++;
        cnt++;
        // A capacity of cnt*4/3+1 at load factor 0.75 holds all cnt labels without rehashing.
        java.util.Hashtable table=new java.util.Hashtable(cnt*4/3+1, 0.75f);

        double myval=minValue;
        // Each label sits at slider position i*10, so every major tick spans ten slider steps;
        // with cnt 5 the labels fall at 0, 10, 20, 30 and 40.
        for (int i=0;i<cnt;i++) {
            JLabel aLabel;
            aLabel = new JLabel(nl1.format(myval));
            aLabel.setFont(FontGlobals.dialog11);
            table.put(new Integer(i*10),aLabel);
            myval+=majorTick;
        }

        // Mask fractions are scaled to slider steps: maskAbove 0.75 with a maximum of 40 gives 30.
        // The value is reset to 0 before the maximum changes, and the flag keeps these moves from
        // being applied as mask edits.
        initializingSliders=true;
        upperSliderOld=(int)(cont.maskAbove*10*(cnt-1));
        lowerSliderOld=(int)(cont.maskBelow*10*(cnt-1));
        upperSlider.setValue(0);
        upperSlider.setMaximum(10*(cnt-1));
        upperSlider.setValue(upperSliderOld);
        upperSlider.setLabelTable(table);

        lowerSlider.setValue(0);
        lowerSlider.setMaximum(10*(cnt-1));
        lowerSlider.setValue(lowerSliderOld);
        lowerSlider.setLabelTable(table);
        initializingSliders=false;

        initializingSpinners=true;
        // Spinners work in data units, minValue plus fraction times range (0 + 0.75*2.0 = 1.5),
        // stepping a tenth of a major tick like one slider step.
        range=majorTick*(cnt-1);
        if (range<=0.0) range=1;
        lowerSpinnerModel.setMinimum(new Double(minValue));
        lowerSpinnerModel.setMaximum(new Double(range+minValue));
        lowerSpinnerModel.setStepSize(new Double(majorTick/10));
        lowerSpinnerModel.setValue(new Double(cont.maskBelow*range+minValue));

        upperSpinnerModel.setMinimum(new Double(minValue));
        upperSpinnerModel.setMaximum(new Double(range+minValue));
        upperSpinnerModel.setStepSize(new Double(majorTick/10));
        upperSpinnerModel.setValue(new Double(cont.maskAbove*range+minValue));
        initializingSpinners=false;

        // The mesh receives the same origin and span used here to turn mask fractions into data
        // values.
        cont.maskMin=(float)minValue;
        cont.maskRange=(float)majorTick*(cnt-1);
        // The parent stays disabled until one of the close paths runs.
        parent.setEnabled(false);
        setVisible(true);
    }
    private void apply(){
        // Stopping the timers keeps a pending delayed mask change from firing after the edits are
        // saved and com is cleared.
        lowerTimer.stop();
        upperTimer.stop();
        // In automatic mode the fields hold factors, so the real bounds are derived from the
        // visible data extremes; in fixed mode the fields are the bounds.
        com.autoBound = boundStyleScale.isSelected();
        if (!com.autoBound){
            com.upper = upper.getValue();
            com.lower = lower.getValue();
        }
        else {
            //save the user specified factors in java-usable representation
            com.upperScale = upper.getValue();
            com.lowerScale = lower.getValue();
            com.upper=com.visDataUpper*com.upperScale;
            com.lower=com.visDataLower*com.lowerScale;
        }
        // A zero or negative color count falls back to 10.
        int divs=divisions.getValue();
        if (divs<=0) divs=10;
        com.nDivisions=divs;
        com.maskEmpty = hideCheckBox.isSelected();
        // The callback is notified only after com holds every final value.
        if (callback!=null)
            callback.dialogClosed(this, com, true);
    }

    private void doLowerSlider(ChangeEvent e){
        if (initializingSliders) return;
        int value=lowerSlider.getValue();
        // Reaching either end, or moving at least 5 steps (half a major tick) from the last
        // applied position, applies the change at once; smaller moves wait for the timer. With a
        // maximum of 40 and a last value of 20, moving to 22 waits, while moving to 26 applies.
        if ((value==0) || (value==lowerSlider.getMaximum()) || Math.abs(lowerSliderOld-value)>=5) {
            assignNewMaskBelow(1.0f*value / lowerSlider.getMaximum());
            lowerTimer.stop();
        }
        else
            lowerTimer.start();
    }

    private void doLowerSpinner(ChangeEvent e){
        if (initializingSpinners) return;
        // Turns the spinner's data value back into a fraction, e.g. (1.5 - 0) / 2.0 = 0.75; show
        // never leaves range at zero or below.
        float per=(float)((lowerSpinnerModel.getNumber().doubleValue()-minValue)/range);
        assignNewMaskBelow(per);
    }

    /**
     * Keeps maskBelow no greater than maskAbove by raising maskAbove when needed, pushes the mesh
     * to the model and repaints. It then moves the sliders and spinners to match, with the flags
     * set so those moves do not call back here.
     */
    private void assignNewMaskBelow(float per){
        com.maskBelow = per;
        if (com.maskAbove<per) com.maskAbove=per;
        MainWindow.setWaitCursor(true);

        Model.getColorMeshAccessor().modifyItem(0, com);
        MainWindow.repaintAllCanvases();

        // The slider position is truncated, so 0.74*40 = 29.6 gives 29, and becomes the new
        // baseline for the 5-step rule.
        int value=(int)(com.maskBelow*lowerSlider.getMaximum());
        lowerSliderOld=value;
        initializingSliders=true;
        lowerSlider.setValue(value);
        // The upper slider and spinner move only when the lower cutoff has passed them.
        if (value>upperSlider.getValue())
            upperSlider.setValue(value);
        initializingSliders=false;

        initializingSpinners=true;
        double myval=com.maskBelow*range+minValue;
        lowerSpinnerModel.setValue(new Double(myval));
        if (upperSpinnerModel.getNumber().doubleValue()<myval)
            upperSpinnerModel.setValue(new Double(myval));
        initializingSpinners=false;
    }

    private void doUpperSlider(ChangeEvent e){
        if (initializingSliders) return;
        int value=upperSlider.getValue();
        // Same threshold rule as doLowerSlider, applied to the upper cutoff.
        if ((value==0) || (value==upperSlider.getMaximum()) || Math.abs(upperSliderOld-value)>=5) {
            assignNewMaskAbove(1.0f*value / upperSlider.getMaximum());
            upperTimer.stop();
        }
        else
            upperTimer.start();
    }

    private void doUpperSpinner(ChangeEvent e) {
        if (initializingSpinners) return;
        // Same conversion as doLowerSpinner, for the upper cutoff.
        float per=(float)((upperSpinnerModel.getNumber().doubleValue()-minValue)/range);
        assignNewMaskAbove(per);
    }

    /**
     * Mirror of assignNewMaskBelow: maskBelow is lowered when it would exceed the new maskAbove,
     * and the lower controls follow.
     */
    private void assignNewMaskAbove(float per){
        com.maskAbove = per;
        if (com.maskBelow>per) com.maskBelow=per;
        MainWindow.setWaitCursor(true);

        Model.getColorMeshAccessor().modifyItem(0, com);
        MainWindow.repaintAllCanvases();

        int value=(int)(com.maskAbove*upperSlider.getMaximum());
        upperSliderOld=value;
        initializingSliders=true;
        upperSlider.setValue(value);
        if (value<lowerSlider.getValue())
            lowerSlider.setValue(value);
        initializingSliders=false;

        initializingSpinners=true;
        double myval=com.maskAbove*range+minValue;
        upperSpinnerModel.setValue(new Double(myval));
        if (lowerSpinnerModel.getNumber().doubleValue()>myval)
            lowerSpinnerModel.setValue(new Double(myval));
        initializingSpinners=false;
    }

    /**
     * Handles both radio buttons; the event source tells which one was clicked.
     */
    private void autoCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
        if (evt.getSource()==boundStyleScale) {
            // Clicking Automatic while already automatic resets both factors to 1.
            if (com.autoBound) {
                upper.setValue(1.0f);
                lower.setValue(1.0f);
                return;
            }
            com.autoBound = true;
            upper.setText("Red Scale Factor:");
            lower.setText("Blue Scale Factor:");
            float dupper=upper.getValue();
            float dlower=lower.getValue();
            //-----------------------------------------------------------------------------
            //turn the fixed values into scale factors of the visible data max/min;
            //fall back to 1 when that is not possible or the factor is too large.
            if (com.visDataUpper!=0.0) {
                // A red value of 40 with visDataUpper 50 becomes factor 0.8; a ratio of 100 or
                // more, or a zero visible extreme, gives 1.
                if (Math.abs(dupper/com.visDataUpper)<100.0)
                    upper.setValue(dupper/com.visDataUpper);
                else
                    upper.setValue(1.0f);
            }
            else upper.setValue(1.0f);
            if (com.visDataLower!=0.0) {
                if (Math.abs(dlower/com.visDataLower)<100.0)
                    lower.setValue(dlower/com.visDataLower);
                else
                    lower.setValue(1.0f);
            }
            else lower.setValue(1.0f);
            //-----------------------------------------------------------------------------
        }
        else {
            // Clicking Fixed while already fixed changes nothing.
            if (!com.autoBound)
                return;
            com.autoBound = false;
            upper.setText("Red Value:");
            lower.setText("Blue Value:");
            // Factors become values again by multiplying with the visible extremes, so 0.8 with
            // visDataUpper 50 returns to 40.
            float dupper=upper.getValue();
            float dlower=lower.getValue();
            //-----------------------------------------------------------------------------
            //here we revert the value of dupper/dlower to their implied actual value.
            //See the branch above for the reverse effect.
            upper.setValue(com.visDataUpper*dupper);
            lower.setValue(com.visDataLower*dlower);
            //-----------------------------------------------------------------------------
        }
    }

}
