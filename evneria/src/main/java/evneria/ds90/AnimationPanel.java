/*
 * Builds and plays a mesh animation from analysis results the user picks, using a four-page
 * wizard. Page 0 chooses a deform type, a color type and a display style, and its leaving hook
 * turns those choices into result filters and into the colorClass and deform fields. Pages 1 and 2
 * list results through those filters and record the selected indices. Page 3 holds the speed,
 * single-step, options and save controls. newAnimation pads the two index arrays to equal length,
 * clears old meshes through haltAnimation, hands the reused settings objects to the mesh accessors
 * and starts the shared animator; cancel, finish and stepping back from page 3 stop it and delete
 * the meshes.
 */
package evneria.ds90;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.EnvGlobals;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IntValue;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModelessDialogListener;
import evneria.ds04.SelectorOwner;
import evneria.ds10.ColorMeshAccessor;
import evneria.ds10.DeformMeshAccessor;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;

/**
 * Module panel whose only child is one Trail in the centre; willShow, upButtonPressed and start
 * each just forward to that trail.
 */
public class AnimationPanel extends ModalModulePanel
{
    /**
     * Told through selectionDone when the trail is cancelled or finished, after the animation has
     * been halted.
     */
    private SelectorOwner           owner;
    /**
     * Accessors are fetched from Model once, at construction, and kept for the panel's life.
     */
    private final ResultAccessor       resultAccessor;
    private final DeformMeshAccessor   deformMeshAccessor;
    /**
     * These two settings objects are created once and refilled by every newAnimation, so each call
     * overwrites the values the previous animation was given.
     */
    private final DeformMesh           deformMeshSettings;
    private final ColorMeshAccessor    colorMeshAccessor;
    private final ColorMesh            colorMeshSettings;
    /**
     * Shared animator from MainWindow, driven by the speed slider, the single-step button,
     * newAnimation and haltAnimation.
     */
    private final Animator          animator;
    private final Trail             trail;
    /**
     * Speed given to the animator and to both mesh settings; always twice the slider position, so
     * it ranges over 0, 2, ... 12 and starts at 2.
     */
    private int                     preferredSpeed;

    public AnimationPanel(SelectorOwner owner, String barTitle, Icon icon)
    {
        super(new BorderLayout(), owner, barTitle,
                icon, "Post");
        this.owner = owner;

        resultAccessor     = Model.getResultAccessor();
        deformMeshAccessor = Model.getDeformMeshAccessor();
        deformMeshSettings = new DeformMesh();
        colorMeshAccessor  = Model.getColorMeshAccessor();
        colorMeshSettings  = new ColorMesh();

        animator           = MainWindow.getAnimator();

        trail = new Trail();
        add(trail, BorderLayout.CENTER);
        // activeChild is an inherited field; pointing it at the trail makes the trail the panel's
        // active child.
        activeChild = trail;
    }

    public void willShow()
    {
        trail.willShow();
    }

    /**
     * The module's up button is handled as a cancel of the wizard.
     */
    public void upButtonPressed()
    {
        trail.pushCancel();
    }

    public void start()
    {
        trail.start();
    }

    //
    // Member variables to save state
    //
    private int                     preferredDrawOutline = 0;
    /**
     * newAnimation resets the scale and bound preferences to these defaults every time. Draw
     * outline, mask-below and color bar style are not reset, so choices saved by dialogClosed
     * carry over into later animations.
     */
    private boolean                 preferredAutoScale   = true;
    private boolean                 preferredAutoBound   = true;
    private float                   preferredUpperScale  = 1.0f;
    private float                   preferredLowerScale  = 1.0f;
    /**
     * Used only when colorClass is 7, that is when the third radio button was selected; every
     * other class gets a mask-below of 0.
     */
    private float                   preferredMaskBelow   = 0.3f;
    private int                     preferredColorBarStyle = 0;

    /**
     * 0 means no color mesh. Otherwise it is 5, 6 or 7 for the first, second or third radio
     * button, as set in Page0.leaving.
     */
    private int colorClass     = 0;
    /**
     * True when the deform combo is past "None"; it decides whether page 1 is visited and whether
     * a deform mesh is built.
     */
    private boolean deform       = false;
    /**
     * Mapped result indices chosen on page 2 (color) and page 1 (deform), stored when those pages
     * are left forwards and padded to equal length in newAnimation.
     */
    private int []    colorResultIndices;
    private int []    deformResultIndices;

    /**
     * Wizard controller: the constructor builds the shared panels and filters first and adds the
     * four pages last, because the page constructors embed those objects.
     */
    public class Trail extends AbstractTrail
        implements ModelessDialogListener
    {
        /**
         * Two-column grid with labels on the left and controls on the right; empty panels fill the
         * left cell of each radio-button row.
         */
        private JPanel           page0Panel = new JPanel(new GridLayout(0,2));
        private JComboBox        deformClassCombo;
        private JComboBox        colorClassCombo;
        /**
         * Display-style buttons, read in Page0.leaving to set colorClass and enabled per color
         * type by the color combo listener.
         */
        private JRadioButton        jRadioButton1;
        private JRadioButton        jRadioButton2;
        private JRadioButton        jRadioButton3;
        /**
         * Composite layer number, visible only for Composite Stress/Strain and packed into the
         * upper bits of the component code in newAnimation.
         */
        private IntValue            compLayer;
        private JPanel           page1Panel;
        /**
         * Filters the result list on page 2; Page0.leaving sets it up from the color combo.
         */
        private AnimationResultFilter colorResultFilter;
        /**
         * Card layout that swaps which component combo is shown under the page 2 list, keyed by
         * the card names added below.
         */
        private CardLayout           cardLayout;
        private JPanel           comboPanel;
        private JComboBox        emptyCombo;
        private JComboBox        grid6Combo;
        private JComboBox        grid3Combo;
        private JComboBox        thickCombo;
        private JComboBox        eseCombo;
        private JComboBox        pshellStressCombo;
        private JComboBox        psolidStressCombo;
        private JComboBox        pcompStressCombo;
        private JComboBox        gStressCombo;
        /**
         * Filters the result list on page 1; Page0.leaving sets it up from the deform combo.
         */
        private ResultFilter   deformResultFilter;
        private JPanel           page3Panel;
        private JSlider          speedSlider;
        private JButton          singleStepButton;

        public Trail()
        {
            super(null);

            JLabel      jLabel;

            //
            //  Deformed mesh options page
            //
            jLabel = new JLabel();
            jLabel.setFont(FontGlobals.dialog11);
            jLabel.setText("Deform Result Type:");

            // Index order (0 None, 1 Shape Change, 2 Displacement/Eigenvector) is what
            // Page0.leaving switches on.
            deformClassCombo = new JComboBox<>();
            deformClassCombo.addItem("None");
            deformClassCombo.addItem("Shape Change");
            deformClassCombo.addItem("Displacement/Eigenvector");
            deformClassCombo.setFont(FontGlobals.dialog11);
            deformClassCombo.setMaximumRowCount(3);

            page0Panel.add(jLabel);
            page0Panel.add(deformClassCombo);

            //
            //  Color mesh options page
            //
            jLabel = new JLabel();
            jLabel.setFont(FontGlobals.dialog11);
            jLabel.setText("Color Result Type:");

            // Index order is significant: the listener below, Page0.leaving and newAnimation all
            // switch on the selected index. Inserting or reordering an item would shift all three
            // switches.
            colorClassCombo = new JComboBox<>();
            colorClassCombo.addItem("None");
            colorClassCombo.addItem("Topology Result");
            colorClassCombo.addItem("Element Sizing");
            colorClassCombo.addItem("Shape Change");
            colorClassCombo.addItem("Displacement/Eigenvector");
            colorClassCombo.addItem("Composite Failure Index");
            colorClassCombo.addItem("Shell Stress/Strain");
            colorClassCombo.addItem("Composite Stress/Strain");
            colorClassCombo.addItem("Solid Stress/Strain");
            colorClassCombo.addItem("Grid Stress/Strain");
            colorClassCombo.addItem("Element Strain Energy");
            colorClassCombo.addItem("Temperature");
            colorClassCombo.setFont(FontGlobals.dialog11);
            colorClassCombo.setMaximumRowCount(12);

            page0Panel.add(jLabel);
            page0Panel.add(colorClassCombo);

            jRadioButton1 = new JRadioButton();
            jRadioButton1.setFont(FontGlobals.dialog11);
            jRadioButton1.setText("Filled Elements");
            // Starts on filled elements, but all three buttons stay disabled until a color type
            // other than None is picked.
            jRadioButton1.setSelected(true);
            jRadioButton1.setEnabled(false);

            jRadioButton2 = new JRadioButton();
            jRadioButton2.setFont(FontGlobals.dialog11);
            jRadioButton2.setText("Filled Contours");
            jRadioButton2.setEnabled(false);

            jRadioButton3 = new JRadioButton();
            jRadioButton3.setFont(FontGlobals.dialog11);
            jRadioButton3.setText("Isosurface");
            jRadioButton3.setEnabled(false);

            // The group keeps at most one of the three styles selected, which is what
            // Page0.leaving relies on when it tests them in order.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(jRadioButton1);
            buttonGroup.add(jRadioButton2);
            buttonGroup.add(jRadioButton3);

            page0Panel.add(new JPanel());
            page0Panel.add(jRadioButton1);

            page0Panel.add(new JPanel());
            page0Panel.add(jRadioButton2);

            page0Panel.add(new JPanel());
            page0Panel.add(jRadioButton3);

            compLayer = new IntValue("Composite Layer:");
            page0Panel.add(compLayer.getLabelComponent());
            page0Panel.add(compLayer.getValueComponent());
            // Hidden until Composite Stress/Strain is chosen; Page0.leaving puts it back to 1 if
            // it is zero or below.
            compLayer.setVisible(false);
            compLayer.setValue(1);

            //
            //  Color result options
            //
            colorResultFilter = new AnimationResultFilter(true);

            page1Panel = new JPanel();

            cardLayout = new CardLayout();
            comboPanel = new JPanel(cardLayout);

            // The combos are null until initCombos runs, so it has to come before the cards are
            // added.
            initCombos();
            comboPanel.add(emptyCombo, "empty");
            comboPanel.add(grid6Combo, "grid6");
            comboPanel.add(grid3Combo, "grid3");
            comboPanel.add(thickCombo, "thick");
            comboPanel.add(eseCombo, "ese");
            comboPanel.add(pshellStressCombo, "pshellStress");
            comboPanel.add(psolidStressCombo, "psolidStress");
            comboPanel.add(pcompStressCombo, "pcompStress");
            comboPanel.add(gStressCombo, "gStress");
            // Starts on the empty card, matching the "None" color type.
            cardLayout.show(comboPanel, "empty");

            page1Panel.add(comboPanel);

            // Any deform choice only re-evaluates whether Next is allowed on page 0.
            deformClassCombo.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    setPage0CanNext();
                }
            });

            // Sets, for each color type, which component card is shown, which display styles are
            // allowed and whether the composite layer is visible.
            colorClassCombo.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    int  sel;
                    // fe enables the filled-elements and filled-contours buttons. ec enables
                    // Isosurface and is true only for Topology. cl shows the composite layer and
                    // is true only for Composite Stress/Strain.
                    boolean fe = true;
                    boolean ec = false;
                    boolean cl = false;
                    // The event source is colorClassCombo itself.
                    sel = ((JComboBox)event.getSource()).getSelectedIndex();
                    switch (sel)
                    {
                        case 0:                          // None selected
                            fe = false;
                            break;
                        case 1:                          // Topology selected
                            cardLayout.show(comboPanel, "empty");
                            ec = true;
                            break;
                        case 2:                          // Element Sizing
                            cardLayout.show(comboPanel, "thick");
                            break;
                        case 3:                          // Shape Change
                            cardLayout.show(comboPanel, "grid3");
                            fe = false;
                            break;
                        case 4:                          // Displacement/Eigenvector
                            cardLayout.show(comboPanel, "grid6");
                            fe = false;
                            break;
                        case 5:                          // Failure Index
                            cardLayout.show(comboPanel, "empty");
                            break;
                        case 6:                          // Shell Stress/Strain
                            cardLayout.show(comboPanel, "pshellStress");
                            break;
                        case 7:                          // Composite Stress/Strain
                            cardLayout.show(comboPanel, "pcompStress");
                            cl = true;
                            break;
                        case 8:                          // Solid Stress/Strain
                            cardLayout.show(comboPanel, "psolidStress");
                            break;
                        case 9:                          // Grid Stress/Strain
                            cardLayout.show(comboPanel, "gStress");
                            fe = false;
                            break;
                        case 10:                         // Element Strain Energy
                            cardLayout.show(comboPanel, "ese");
                            break;
                        case 11:                         // Temperature
                            cardLayout.show(comboPanel, "empty");
                            fe = false;
                            break;
                        default:
                            break;
                    }
                    // An isosurface choice that is no longer allowed falls back to filled
                    // contours. For example, picking Topology with Isosurface and then Shell
                    // Stress/Strain leaves contours selected.
                    if (!ec && jRadioButton3.isSelected())
                        jRadioButton2.setSelected(true);
                    // Contours is forced whenever the filled options are disabled, even though its
                    // button then shows as disabled. So None, Shape Change, Displacement, Grid
                    // Stress/Strain and Temperature always lead to colorClass 6 (None is
                    // overridden to 0), and colorClass 7 can only arise from Topology.
                    if (!fe)
                        jRadioButton2.setSelected(true);
                    jRadioButton1.setEnabled(fe);
                    jRadioButton2.setEnabled(fe);
                    jRadioButton3.setEnabled(ec);
                    compLayer.setVisible(cl);
                    // Switching between None and any other type changes whether page 0 may
                    // advance.
                    setPage0CanNext();
                }
            });

            //
            //  Deform result filter and animation controls
            //
            deformResultFilter = new ResultFilter(true);

            page3Panel = new JPanel(new BorderLayout());

            JPanel  centerPanel = new JPanel();
            Hashtable                           labelTable;
            JLabel                              label;

            // Labels keyed by slider position; positions 1 to 4 carry tick marks but no label.
            labelTable = new Hashtable<>(7, 0.75f);
            label = new JLabel("Fast");
            label.setFont(FontGlobals.dialog11);
            labelTable.put(new Integer(0), label);
            label = new JLabel("Slow");
            label.setFont(FontGlobals.dialog11);
            labelTable.put(new Integer(5), label);
            label = new JLabel("Stop");
            label.setFont(FontGlobals.dialog11);
            labelTable.put(new Integer(6), label);

            // The slider runs from the default minimum of 0 to 6 and snaps to whole steps; it is
            // inverted, so values grow in the opposite direction along the vertical track.
            speedSlider = new JSlider();
            speedSlider.setFont(FontGlobals.dialog10);
            speedSlider.setMajorTickSpacing(1);
            speedSlider.setMaximum(6);
            speedSlider.setOrientation(SwingConstants.VERTICAL);
            speedSlider.setPaintLabels(true);
            speedSlider.setPaintTicks(true);
            speedSlider.setSnapToTicks(true);
            preferredSpeed = 2;
            // Initial speed 2 gives position 1. The value is set before the change listener is
            // attached, so the listener, which touches singleStepButton (still null at this
            // point), does not run during construction.
            speedSlider.setValue(preferredSpeed / 2);
            speedSlider.setInverted(true);
            speedSlider.setLabelTable(labelTable);
            speedSlider.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Doubling the position gives the speed. Position 5 ("Slow") gives 10, which
                    // keeps single-step disabled; only position 6 ("Stop") gives 12, the one value
                    // above 10, and enables it.
                    preferredSpeed = 2 * speedSlider.getValue();
                    animator.setSpeed(preferredSpeed);
                    singleStepButton.setEnabled((preferredSpeed > 10));
                }
            });

            centerPanel.add(speedSlider);

            page3Panel.add(centerPanel, BorderLayout.NORTH);

            centerPanel = new JPanel(new GridLayout(0, 2, 2, 2));

            JButton     jButton;

            jButton = new JButton();
            jButton.setText("Options...");
            jButton.setFont(FontGlobals.dialog11);
            jButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Opens the options dialog on frame 0 of the current meshes; see
                    // editAnimation.
                    editAnimation();
                }
            });
            centerPanel.add(jButton);

            singleStepButton = new JButton();
            singleStepButton.setText("Show Next Frame");
            singleStepButton.setFont(FontGlobals.dialog11);
            // Disabled at first because the initial speed of 2 is not above 10.
            singleStepButton.setEnabled(false);
            singleStepButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    animator.singleStep();
                }
            });
            centerPanel.add(singleStepButton);

            jButton = new JButton();
            jButton.setText("Save Animation Frames...");
            jButton.setFont(FontGlobals.dialog11);
            jButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    FileMenu.saveAnimationFramesChoose();
                }
            });
            centerPanel.add(jButton);
            // The save-frames button is hidden unless running on Windows.
            if (!EnvGlobals.isWindows)
                jButton.setVisible(false);

            jButton = new JButton();
            jButton.setText("Save Animation...");
            jButton.setFont(FontGlobals.dialog11);
            jButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    // The current slider-derived speed is passed along with the save request.
                    FileMenu.saveAnimationChoose(preferredSpeed);
                }
            });
            centerPanel.add(jButton);

            page3Panel.add(centerPanel, BorderLayout.CENTER);

            // Add trail pages
            trailLabel.setText("Show an Animation Sequence");
            // Pages are added last because their constructors use page0Panel, page1Panel,
            // page3Panel and both filters. The gotoPage numbers 0 to 3 used by the pages follow
            // this order of addition.
            addTrailPage(new Page0(), "Choose Animation Types");
            addTrailPage(new Page1(), "Choose Deform Mesh Frames");
            addTrailPage(new Page2(), "Choose Color Mesh Frames");
            addTrailPage(new Page3(), "Animation Options");
        }

        /**
         * Cancel and finish both stop and clear the animation before notifying the owner, so
         * finishing does not leave the animation running.
         */
        protected void canceled()
        {
            haltAnimation();
            AnimationPanel.this.owner.selectionDone();
        }

        protected void finished()
        {
            haltAnimation();
            AnimationPanel.this.owner.selectionDone();
        }

        /**
         * No setup is needed before the first page.
         */
        protected void starting()
        {
        }

        //
        //  Private instance methods
        //
        private void initCombos()
        {
            // Each combo's item order is read by index in newAnimation. For example, "Normal to
            // Surface" is index 4 in grid3Combo and index 7 in grid6Combo, and both map to
            // component code -2.
            emptyCombo = new  JComboBox<>();

            grid6Combo = new  JComboBox<>();
            grid6Combo.addItem("XYZ Magnitude");
            grid6Combo.addItem("U1 Component");
            grid6Combo.addItem("U2 Component");
            grid6Combo.addItem("U3 Component");
            grid6Combo.addItem("U4 Component");
            grid6Combo.addItem("U5 Component");
            grid6Combo.addItem("U6 Component");
            grid6Combo.addItem("Normal to Surface");
            grid6Combo.setFont(FontGlobals.dialog11);

            grid3Combo = new  JComboBox<>();
            grid3Combo.addItem("XYZ Magnitude");
            grid3Combo.addItem("U1 Component");
            grid3Combo.addItem("U2 Component");
            grid3Combo.addItem("U3 Component");
            grid3Combo.addItem("Normal to Surface");
            grid3Combo.setFont(FontGlobals.dialog11);

            thickCombo = new  JComboBox<>();
            thickCombo.addItem("Value");
            thickCombo.addItem("Value Change");
            thickCombo.addItem("Value/Original");
            thickCombo.setFont(FontGlobals.dialog11);

            eseCombo = new  JComboBox<>();
            eseCombo.addItem("Element Strain Energy");
            eseCombo.addItem("ESE Percent");
            eseCombo.addItem("ESE Density");
            eseCombo.setFont(FontGlobals.dialog11);

            pshellStressCombo = new  JComboBox<>();
            pshellStressCombo.addItem("Max Von Mises");
            pshellStressCombo.addItem("Normal-X at Z1");
            pshellStressCombo.addItem("Normal-Y at Z1");
            pshellStressCombo.addItem("Shear-XY at Z1");
            pshellStressCombo.addItem("Shear Angle at Z1");
            pshellStressCombo.addItem("Major Principle at Z1");
            pshellStressCombo.addItem("Minor Principle at Z1");
            pshellStressCombo.addItem("Von Mises at Z1");
            pshellStressCombo.addItem("Normal-X at Z2");
            pshellStressCombo.addItem("Normal-Y at Z2");
            pshellStressCombo.addItem("Shear-XY at Z2");
            pshellStressCombo.addItem("Shear Angle at Z2");
            pshellStressCombo.addItem("Major Principle at Z2");
            pshellStressCombo.addItem("Minor Principle at Z2");
            pshellStressCombo.addItem("Von Mises at Z2");
            pshellStressCombo.setFont(FontGlobals.dialog11);

            psolidStressCombo = new  JComboBox<>();
            psolidStressCombo.addItem("Von Mises");
            psolidStressCombo.addItem("Major Principle");
            psolidStressCombo.addItem("Minor Principle");
            psolidStressCombo.addItem("Middle Principle");
            psolidStressCombo.addItem("Mean Pressure");
            psolidStressCombo.addItem("Normal-X");
            psolidStressCombo.addItem("Normal-Y");
            psolidStressCombo.addItem("Normal-Z");
            psolidStressCombo.addItem("Shear-XY");
            psolidStressCombo.addItem("Shear-YZ");
            psolidStressCombo.addItem("Shear-ZX");
            psolidStressCombo.setFont(FontGlobals.dialog11);

            pcompStressCombo = new  JComboBox<>();
            pcompStressCombo.addItem("Von Mises");
            pcompStressCombo.addItem("Normal-1");
            pcompStressCombo.addItem("Normal-2");
            pcompStressCombo.addItem("Shear-12");
            pcompStressCombo.addItem("Layer Thickness");
            pcompStressCombo.addItem("Layer Angle");
            pcompStressCombo.addItem("Total Thickness");
            pcompStressCombo.addItem("Major Principle");
            pcompStressCombo.addItem("Minor Principle");
            pcompStressCombo.setFont(FontGlobals.dialog11);

            gStressCombo = new  JComboBox<>();
            gStressCombo.addItem("Von Mises");
            gStressCombo.addItem("Major Principle");
            gStressCombo.addItem("Minor Principle");
            gStressCombo.addItem("Middle Principle");
            gStressCombo.addItem("Mean Pressure");
            gStressCombo.setFont(FontGlobals.dialog11);
        }

        /**
         * Stops the animator, deletes every deform and color mesh, unmasks elements and repaints.
         * It runs on cancel, finish, stepping back from page 3, and at the start of each
         * newAnimation, so the accessors only ever hold the meshes added afterwards.
         */
        private void haltAnimation()
        {
            animator.stop();
            deformMeshAccessor.deleteAll();
            colorMeshAccessor.deleteAll();
            Model.getElementAccessor().unmask();
            MainWindow.repaintAllCanvases();
        }

        /**
         * Builds and starts an animation from colorClass, deform and the two index arrays, turning
         * the color combo choices into a single component code.
         */
        private void newAnimation()
        {
            //
            // Reset the preferred scaling settings to their defaults
            //
            preferredAutoScale  = true;
            preferredAutoBound  = true;
            preferredUpperScale = 1.0f;
            preferredLowerScale = 1.0f;

            //
            // Do we need to expand the deformed/colored mesh sets?
            //
            boolean  color, deform;
            // Each half is used only if its type was chosen and at least one result is selected;
            // an empty selection turns that half off even when a type was picked.
            color = false;
            if (colorClass != 0)
                color = colorResultIndices.length > 0;
            deform = false;
            if (AnimationPanel.this.deform)
                deform = deformResultIndices.length > 0;
            // max ends up as the length of the longer array that is in use, or 0 if neither is.
            int   max;
            max = 0;
            if (color && colorResultIndices.length > max)
                max = colorResultIndices.length;
            if (deform && deformResultIndices.length > max)
                max = deformResultIndices.length;

            // The shorter array is padded by repeating its last entry so both arrays have equal
            // length. For example, color [4, 7, 9] with five deform indices becomes [4, 7, 9, 9,
            // 9].
            if (color && max > colorResultIndices.length)
            {
                int [] temp;
                temp = new int [max];
                int    i;
                for (i = 0; i < colorResultIndices.length; i++)
                    temp[i] = colorResultIndices[i];
                for (; i < max; i++)
                    temp[i] = colorResultIndices[colorResultIndices.length - 1];
                colorResultIndices = temp;
            }

            if (deform && max > deformResultIndices.length)
            {
                int [] temp;
                temp = new int [max];
                int    i;
                for (i = 0; i < deformResultIndices.length; i++)
                    temp[i] = deformResultIndices[i];
                for (; i < max; i++)
                    temp[i] = deformResultIndices[deformResultIndices.length - 1];
                deformResultIndices = temp;
            }

            // The halt comes after padding but before anything is added. It also runs when nothing
            // was chosen, so a run with no selections simply clears the display and returns.
            haltAnimation();
            if (!color && !deform)
                return;

            if (deform)
            {
                // Fixed deform class and result values, written into the shared settings object
                // along with the current speed.
                deformMeshSettings.dclass    = 4;
                deformMeshSettings.result    = -1;
                deformMeshSettings.speed     = preferredSpeed;
                deformMeshAccessor.addItem(deformMeshSettings, deformResultIndices);
            }

            if (color)
            {
                // comp starts at 1; the color types without their own component combo (Topology,
                // Failure Index, Temperature) keep that value.
                int    comp;
                comp = 1;
                switch (colorClassCombo.getSelectedIndex())
                {
                    case 1:                          // Topology Selected
                        comp = 1;
                        break;
                    case 2:                          // Element Sizing Selected
                        comp = thickCombo.getSelectedIndex();
                        ++comp;
                        break;
                    case 3:                          // Shape Change Selected
                        comp = grid3Combo.getSelectedIndex();
                        // Shape change: index 0 becomes -1, index 4 becomes -2, and indices 1 to 3
                        // pass through unchanged.
                        if (comp == 0)
                            comp = -1;
                        else
                        {
                            if (comp == 4)
                                comp = -2;
                        }
                        break;
                    case 4:                          // Displacement/Eigenvector Selected
                        // Displacement: index 0 becomes -1, index 7 becomes -2, and 1 to 6 pass
                        // through unchanged, so "U3 Component" gives 3.
                        comp = grid6Combo.getSelectedIndex();
                        if (comp == 0)
                            comp = -1;                  // XYZ magnitude
                        else
                        {
                            if (comp == 7)
                                comp = -2;
                        }
                        break;
                    case 5:                          // Failure Selected
                        comp = 1;
                        break;
                    case 6:                          // Shell Stress/Strain
                        // Shell stress: index 0 becomes -1 and other indices pass through
                        // unchanged, so "Normal-X at Z1" gives 1.
                        comp = pshellStressCombo.getSelectedIndex();
                        if (comp == 0)
                            comp = -1;
                        break;
                    case 7:                          // Composite Stress/Strain
                              {
                                  int    index;
                                  index = pcompStressCombo.getSelectedIndex();
                                  // The layer goes in the bits from 10 upwards and the item index
                                  // plus 2 in the low bits. For example, layer 3 with "Normal-1"
                                  // (index 1) gives 3 * 1024 + 3 = 3075; the low part is at most
                                  // 10, so it never reaches bit 10.
                                  comp = (compLayer.getValue() << 10) + (index + 2);
                                  break;
                              }
                    case 8:                          // Solid Stress/Strain
                        // Solid, grid and strain-energy components are all the item index plus 1,
                        // so the first item gives 1.
                        comp = psolidStressCombo.getSelectedIndex();
                        comp++;
                        break;
                    case 9:                          // Grid Stress/Strain
                        comp = gStressCombo.getSelectedIndex();
                        comp++;
                        break;
                    case 10:                         // Element Strain Energy
                        comp = eseCombo.getSelectedIndex();
                        comp++;
                        break;
                    case 11:                         // Temperature
                        comp = 1;
                        break;
                }

                // Every color field is rewritten here, so nothing from an earlier animation stays
                // in the shared object except what the preferences supply.
                colorMeshSettings.cclass      = colorClass;
                colorMeshSettings.result      = -1;
                colorMeshSettings.comp        = comp;
                colorMeshSettings.speed       = preferredSpeed;
                colorMeshSettings.drawOutline = preferredDrawOutline;
                colorMeshSettings.maskEmpty   = false;
                colorMeshSettings.maskAbove   = 1.0f;
                // As traced in the combo listener, colorClass 7 can only come from Topology with
                // Isosurface.
                colorMeshSettings.maskBelow   = (colorClass == 7)
                                                ? preferredMaskBelow : 0.0f;
                colorMeshSettings.colorBarStyle = preferredColorBarStyle;

                colorMeshAccessor.addItem(colorMeshSettings, colorResultIndices);
            }

            // Speed is set before start, so the animation begins at the slider's current rate.
            animator.setSpeed(preferredSpeed);
            animator.start();

            MainWindow.repaintAllCanvases();
        }

        /**
         * Runs from the Options button. When an accessor has frames, its frame-0 mesh gets the
         * saved scale and bound preferences copied in; a kind with no frames is passed as null.
         * This trail is passed as the listener, so the result comes back through dialogClosed.
         */
        private void editAnimation()
        {
            DeformMesh    deformMesh;
            if (deformMeshAccessor.getFrameCount() > 0)
            {
                deformMesh = deformMeshAccessor.getDeformMesh(0);
                deformMesh.autoScale = preferredAutoScale;
            }
            else
                deformMesh = null;

            ColorMesh     colorMesh;
            if (colorMeshAccessor.getFrameCount() > 0)
            {
                colorMesh = colorMeshAccessor.getColorMesh(0);
                colorMesh.autoBound  = preferredAutoBound;
                colorMesh.upperScale = preferredUpperScale;
                colorMesh.lowerScale = preferredLowerScale;
            }
            else
                colorMesh = null;

            MainWindow.getAnimationOptionsDialog().show(colorMesh, deformMesh, this);
        }

        /**
         * Applies only an OK result that is an Object[]: element 0 is taken as the deform mesh and
         * element 1 as the color mesh. Each is applied to frame 0 only if that accessor still has
         * frames and the element has the right type. The values are also saved as preferences so
         * the next newAnimation reuses them.
         */
        @Override
        public void dialogClosed(JDialog dialog, Object result,
                                 boolean okButton)
        {
            if (okButton && result instanceof Object[])
            {
                if (deformMeshAccessor.getFrameCount() > 0)
                {
                    if (((Object[])result)[0] instanceof DeformMesh)
                    {
                        DeformMesh    mesh;
                        mesh = (DeformMesh)((Object[])result)[0];
                        preferredAutoScale = mesh.autoScale;
                        deformMeshAccessor.modifyItem(0, mesh);
                    }
                }

                if (colorMeshAccessor.getFrameCount() > 0)
                {
                    if (((Object[])result)[1] instanceof ColorMesh)
                    {
                        ColorMesh     mesh;
                        mesh = (ColorMesh)((Object[])result)[1];
                        preferredAutoBound   = mesh.autoBound;
                        preferredUpperScale  = mesh.upperScale;
                        preferredLowerScale  = mesh.lowerScale;
                        preferredDrawOutline = mesh.drawOutline;
                        preferredMaskBelow   = mesh.maskBelow;
                        preferredColorBarStyle = mesh.colorBarStyle;
                        colorMeshAccessor.modifyItem(0, mesh);
                    }
                }
            }
        }

        /**
         * Page 0 may advance once either combo is past "None".
         */
        private void setPage0CanNext()
        {
            setNextEnabled(deformClassCombo.getSelectedIndex() > 0 ||
                           colorClassCombo.getSelectedIndex() > 0);
        }

        /**
         * First page, showing the shared page0Panel at the top.
         */
        private class Page0 extends AbstractTrailPage
        {
            public Page0()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                add(page0Panel, BorderLayout.NORTH);
            }

            @Override
            public void willShow()
            {
                super.willShow();
                // Back is disabled on the first page, and Finish is not offered until page 3.
                setBackEnabled(false);
                setPage0CanNext();
                setFinishEnabled(false);
            }

            /**
             * Turns the page 0 choices into the deform flag, colorClass and both result filters,
             * then chooses the next page.
             */
            @Override
            public void leaving(int direction)
            {
                int    index;

                index = deformClassCombo.getSelectedIndex();
                deform = (index > 0);
                // Every case first calls the filter with -1 and true, then lists specific values
                // with false. The numbers are passed through exactly as written.
                switch (index)
                {
                    case 0:                          // none
                        deformResultFilter.setRClassFilter(-1, true);
                        break;
                    case 1:                          // Shape Change
                        deformResultFilter.setRClassFilter(-1, true);
                        deformResultFilter.setRClassFilter(1004, false);
                        deformResultFilter.setRClassFilter(1003, false);
                        deformResultFilter.setRClassFilter(100001, false);
                        break;
                    case 2:                          // Displacement/Eigenvector
                        deformResultFilter.setRClassFilter(-1, true);
                        deformResultFilter.setRClassFilter(1, false);
                        deformResultFilter.setRClassFilter(5, false);
                        break;
                }

                index = colorClassCombo.getSelectedIndex();
                // The radio buttons set colorClass first; "None" in the switch below then
                // overrides it to 0.
                if (jRadioButton1.isSelected())
                    colorClass = 5;
                else if (jRadioButton2.isSelected())
                    colorClass = 6;
                else
                    colorClass = 7;

                // Keeps the layer at 1 or above, so the packed composite code in newAnimation
                // always has a non-zero upper part.
                if (compLayer.getValue() <= 0)
                    compLayer.setValue(1);

                switch (index)
                {
                    case 0:                          // none
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorClass = 0;
                        break;
                    case 1:                          // Topology Selected
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(1001, -1, false);
                        break;
                    case 2:                          // Element Sizing Selected
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(1002, -1, false);
                        colorResultFilter.setRClassFilter(1005, -1, false);
                        break;
                    case 3:                          // Shape Change
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(1004, -1, false);
                        colorResultFilter.setRClassFilter(1003, -1, false);
                        colorResultFilter.setRClassFilter(100001, -1, false);
                        break;
                    case 4:                          // Displacement/Eigenvector
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(1, -1, false);
                        colorResultFilter.setRClassFilter(5, -1, false);
                        break;
                    case 5:                          // Failure Index Selected
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(4, 6, false);
                        break;
                    case 6:                          // Shell Stress/Strain
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(2, 13, false);
                        colorResultFilter.setRClassFilter(3, 13, false);
                        break;
                    case 7:                          // Composite Stress/Strain
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(2, 6, false);
                        colorResultFilter.setRClassFilter(3, 6, false);
                        break;
                    case 8:                          // Solid Stress/Strain
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(2, 14, false);
                        colorResultFilter.setRClassFilter(3, 14, false);
                        break;
                    case 9:                          // Grid Stress/Strain
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(6, -1, false);
                        break;
                    case 10:                         // Element Strain Energy
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(19, -1, false);
                        break;
                    case 11:                         // Temperature Map
                        colorResultFilter.setRClassFilter(-1, -1, true);
                        colorResultFilter.setRClassFilter(9, -1, false);
                        break;
                }

                // With no deform type, the deform-frames page is skipped and the trail goes
                // straight to color frames.
                if (!deform)
                    gotoPage(2);
            }
        }

        /**
         * Picks the deform results from the list filtered by deformResultFilter; several ranges
         * may be selected.
         */
        private class Page1 extends AbstractTrailPage
            implements ListPickListener
        {
            private GenericListPanel   listPanel1;

            public Page1()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                listPanel1 = new GenericListPanel(this, resultAccessor);
                listPanel1.setListFilter(deformResultFilter);
                listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                add(listPanel1, BorderLayout.CENTER);
            }

            @Override
            public void willShow()
            {
                super.willShow();
                // listUpdated is called every time the page is shown, after page 0 may have
                // changed the filter.
                listPanel1.listUpdated();
                setBackEnabled(true);
                // Next requires at least one selected result.
                setNextEnabled(!listPanel1.isSelectionEmpty());
                setFinishEnabled(false);
            }

            @Override
            public void leaving(int direction)
            {
                // Only a forward move records the selection; going back keeps the previous array
                // untouched.
                if (direction > 0)
                {
                    deformResultIndices = listPanel1.getSelectedMappedIndices();
                    // With no color type, page 2 is skipped: the animation is built here and the
                    // trail jumps straight to the options page.
                    if (colorClass == 0)
                    {
                        newAnimation();
                        gotoPage(3);
                    }
                }
            }

            @Override
            public void pickItem(int index)
            {
            }

            @Override
            public void unpickItem(int index)
            {
            }

            @Override
            public void pickSequenceDone()
            {
                // Re-evaluated after each pick so Next follows the selection.
                setNextEnabled(!listPanel1.isSelectionEmpty());
            }

            @Override
            public void doubleClickItem(int index)
            {
            }
        }

        /**
         * Picks the color results, with the component combo card panel shown under the list.
         */
        private class Page2 extends AbstractTrailPage
            implements ListPickListener
        {
            private GenericListPanel   listPanel1;

            public Page2()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                listPanel1 = new GenericListPanel(this, resultAccessor);
                listPanel1.setListFilter(colorResultFilter);
                listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                add(listPanel1, BorderLayout.CENTER);

                // page1Panel holds the card panel of component combos that the color combo
                // listener switches.
                add(page1Panel, BorderLayout.SOUTH);
            }

            @Override
            public void willShow()
            {
                super.willShow();
                listPanel1.listUpdated();
                setBackEnabled(true);
                setNextEnabled(!listPanel1.isSelectionEmpty());
                setFinishEnabled(false);
            }

            @Override
            public void leaving(int direction)
            {
                // Going back without a deform type returns to page 0, skipping the unused page 1.
                if (direction < 0)
                {
                    if (!deform)
                        gotoPage(0);
                }
                else if (direction > 0)
                {
                    // A forward move always builds the animation here, with or without deform
                    // indices.
                    colorResultIndices = listPanel1.getSelectedMappedIndices();
                    newAnimation();
                }
            }

            @Override
            public void pickItem(int index)
            {
            }

            @Override
            public void unpickItem(int index)
            {
            }

            @Override
            public void pickSequenceDone()
            {
                setNextEnabled(!listPanel1.isSelectionEmpty());
            }

            @Override
            public void doubleClickItem(int index)
            {
            }
        }

        /**
         * Last page with the speed and action controls; only Finish is enabled.
         */
        private class Page3 extends AbstractTrailPage
        {
            public Page3()
            {
                super(new BorderLayout());

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                add(page3Panel, BorderLayout.NORTH);
            }

            @Override
            public void willShow()
            {
                super.willShow();
                setBackEnabled(true);
                setNextEnabled(false);
                setFinishEnabled(true);
            }

            @Override
            public void leaving(int direction)
            {
                // Going back stops and clears the animation; with no color type it skips page 2
                // and returns to page 1. Moving forward again rebuilds the animation through the
                // leaving hook of page 1 or page 2.
                if (direction < 0)
                {
                    haltAnimation();
                    if (colorClass == 0)
                        gotoPage(1);
                }
            }
        }
    }

}
