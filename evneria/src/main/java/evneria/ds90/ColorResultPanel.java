/*
 * Shows a filtered list of results and, for the picked result, a component combo box chosen by the
 * result's rclass (and pclass), then builds one color mesh from these choices. A list pick calls
 * pickItem, which shows the matching card in the CardLayout and turns the combo index into a field
 * number. newColorMesh then replaces every stored mesh with one built from that field and the
 * remembered preferred options, and notifies ColorMeshListeners. Combo and spinner listeners
 * rebuild the mesh when the component or layer changes. The Options dialog edits mesh 0 and feeds
 * its values back into the preferred fields, and a viewport pick listener prints the picked
 * element or grid values to the console.
 */
package evneria.ds90;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evneria.ds00.MainWindow;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModelessDialogListener;
import evneria.ds04.SelectorOwner;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.ColorMeshAccessor;
import evneria.ds10.ElementAccessor;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;
import evneria.ds21.Element;
import evneria.ds21.Grid;

public class ColorResultPanel extends JPanel implements ModelessDialogListener, ListPickListener {

  /**
   * Told through selectionMaybeChanged after canvas picks and through selectionDone from the
   * context menu.
   */
  private final SelectorOwner owner;
  private final ViewportListener viewportListener;
  private final ResultAccessor resultAccessor;
  private final ColorMeshAccessor colorMeshAccessor;

  /**
   * One reused object: each newColorMesh call overwrites its fields and passes it to addItem.
   */
  private final ColorMesh         colorMeshTemplate;

  private GenericListPanel     resultListPanel1;
  private ResultFilter         resultFilter;

  private final CardLayout     cardLayout;

  /**
   * Shown on the "empty" card while no result is picked, so the combo area keeps its place in the
   * layout.
   */
  private final JComboBox      emptyCombo    = new JComboBox();
  private final JComboBox      grid6Combo    = new JComboBox();
  private final JComboBox      grid3Combo    = new JComboBox();
  private final JComboBox      densCombo     = new JComboBox();
  private final JComboBox      thickCombo    = new JComboBox();

  private final JComboBox      eseCombo        = new JComboBox();

  private final JComboBox      pcompForceCombo = new JComboBox();
  private final JComboBox      prodStressCombo = new JComboBox();
  private final JComboBox      pshearStressCombo = new JComboBox();
  private final JComboBox      pelasStressCombo  = new JComboBox();
  private final JComboBox      pshellStressCombo = new JComboBox();
  private final JComboBox      psolidStressCombo = new JComboBox();
  private final JComboBox      pcompStressCombo  = new JComboBox();
  private final JComboBox      gStressCombo  = new JComboBox();
  private final JComboBox      gplyCombo     = new JComboBox();
  private final JComboBox      tempCombo     = new JComboBox();
  // Pcomp layer spinner
  private final JSpinner       pcompLayerSpinner;
  /**
   * Each listener class maps the selected combo index to a field number in its own way; see the
   * constructor for which combo uses which.
   */
  private final ComboListenerA comboListenerA;
  private final ComboListenerB comboListenerB;
  private final ComboListenerC comboListenerC;
  private final ComboListenerD comboListenerD;
  private final ComboListenerE comboListenerE;
  private final SpinnerListener  spinnerListener;
  private final SpinnerNumberModel spinnerModel;


  /**
   * Index into resultAccessor of the picked result, or -1 when none is picked; it becomes the
   * mesh's result and the fireMeshColored argument.
   */
  private int    currentResult = -1;
  /**
   * 1 for "Filled Elements", 3 for "Filled Contours"; the default 1 matches jRadioButton1 starting
   * selected.
   */
  private int    currentStyle  = 1;

  // names for console output
  private String resultName;
  /**
   * Text of the chosen component; for composite layers it carries a "Layer n " prefix. Printed
   * with resultName by doTop10 and passed to the query dialog.
   */
  private String resultComp;

  private ButtonGroup buttonGroup1;
  private JButton clearButton;
  private JPanel comboPanel;
  private JRadioButton jRadioButton1;
  private JRadioButton jRadioButton2;
  private JButton optionsButton;

  /**
   * Preferred settings survive from one mesh to the next: dialogClosed fills them from the edited
   * mesh and newColorMesh and editColorMesh copy them onto new meshes.
   */
  private boolean     preferredAutoBound = true;
  private float       preferredUpper = 1.0f;
  private float       preferredLower = 0.0f;
  private int         preferredNDivisions = 10;
  private int         preferredDrawOutline = 2;

  private boolean     preferredMaskEmpty = false;
  private float       preferredMaskAbove = 1.0f;
  private float       preferredMaskBelow = 0.0f;
  private int         preferredColorBarStyle = 0;

  /**
   * Multipliers for the data range when autoBound is on; e.g. visDataUpper 200 with upper scale
   * 0.5 gives an upper bound of 100.
   */
  private float       preferredUpperScale = 1.0f;
  private float       preferredLowerScale = 1.0f;

  /**
   * 1-based layer from the spinner, encoded as compositeLayer*1024 + index + 2 for composite
   * stress fields.
   */
  private int         compositeLayer = 1;


  public ColorResultPanel( SelectorOwner owner) {
    this.owner = owner;
    viewportListener = new ViewportListener();
    resultAccessor   = Model.getResultAccessor();
    // Both accessors come from the shared Model, so meshes built here are the ones every canvas
    // draws.
    colorMeshAccessor = Model.getColorMeshAccessor();

    // empty template for ColorMesh

    colorMeshTemplate = new ColorMesh();

    cardLayout = new CardLayout();
    // comboPanel must exist before initComponents, which adds it into the south panel.
    comboPanel     = new JPanel(cardLayout);

    initComponents();
    // Combos are filled before any listener is attached; adding the first item to an empty
    // JComboBox selects it and fires an ActionEvent, which would otherwise build a mesh during
    // construction.
    initCombos();

    comboListenerA = new ComboListenerA();
    comboListenerB = new ComboListenerB();
    comboListenerC = new ComboListenerC();
    comboListenerD = new ComboListenerD();
    comboListenerE = new ComboListenerE();

    // The six- and three-component grid combos have their own listeners because their first and
    // last entries map to -1 and -2.
    grid6Combo.addActionListener(comboListenerD);
    grid3Combo.addActionListener(comboListenerE);
    densCombo.addActionListener(comboListenerB);
    thickCombo.addActionListener(comboListenerB);

    eseCombo.addActionListener(comboListenerB);

    pcompForceCombo.addActionListener(comboListenerB);
    prodStressCombo.addActionListener(comboListenerB);
    pshearStressCombo.addActionListener(comboListenerB);
    pelasStressCombo.addActionListener(comboListenerB);
    // The shell stress combo uses listener A (index 0 becomes -1) and composite stress uses C
    // (layer encoding); every other combo uses B (index + 1).
    pshellStressCombo.addActionListener(comboListenerA);
    psolidStressCombo.addActionListener(comboListenerB);
    pcompStressCombo.addActionListener(comboListenerC);
    gStressCombo.addActionListener(comboListenerB);
    gplyCombo.addActionListener(comboListenerB);
    tempCombo.addActionListener(comboListenerB);

    // pcomp layer spinner
    spinnerListener = new SpinnerListener();
    // Layers run from 1 to 500 in steps of 1, starting at 1 to match compositeLayer. The largest
    // field is 500*1024 + 8 + 2 = 512010.
    spinnerModel    = new SpinnerNumberModel(1,1,500,1);
    pcompLayerSpinner = new JSpinner(spinnerModel);

    JComponent jfield = pcompLayerSpinner.getEditor();
    // Only a DefaultEditor exposes its text field, so the font is set only in that case.
    if (jfield instanceof JSpinner.DefaultEditor) {
    ((JSpinner.DefaultEditor)jfield).getTextField().setFont(FontGlobals.dialog11);
    }

    pcompLayerSpinner.addChangeListener(spinnerListener);

    // composite stress layer
    JPanel pcompStressPanel = new JPanel(new BorderLayout());
    pcompStressPanel.add(pcompStressCombo,     BorderLayout.CENTER);
    pcompStressPanel.add(pcompLayerSpinner, BorderLayout.EAST);


    comboPanel.add(emptyCombo,     "empty");
    comboPanel.add(grid6Combo,     "grid6");
    comboPanel.add(grid3Combo,    "grid3");
    comboPanel.add(densCombo,     "dens");
    comboPanel.add(thickCombo,     "thick");
    comboPanel.add(eseCombo,     "ese");
    comboPanel.add(pcompForceCombo , "pcompForce");
    comboPanel.add(prodStressCombo , "prodStress");
    comboPanel.add(pshearStressCombo , "pshearStress");
    comboPanel.add(pelasStressCombo , "pelasStress");
    comboPanel.add(pshellStressCombo , "pshellStress");
    comboPanel.add(psolidStressCombo , "psolidStress");
    comboPanel.add(pcompStressPanel  , "pcompStress");
    comboPanel.add(gStressCombo , "gStress");
    comboPanel.add(gplyCombo , "gply");
    comboPanel.add(tempCombo , "temp");
    // The empty card stays visible until a result is picked.
    cardLayout.show(comboPanel, "empty");

    resultListPanel1 = new GenericListPanel(this, resultAccessor);
    // Classes 2, 3, 4, 19, 1001, 1002 and 1005 start turned off; setStyle switches only the
    // grid-style classes, so these remain off in both styles.
    resultFilter = new ResultFilter(true);
    resultFilter.setRClassFilter(2,false);
    resultFilter.setRClassFilter(3,false);
    resultFilter.setRClassFilter(4,false);
    resultFilter.setRClassFilter(19, false);
    resultFilter.setRClassFilter(1001, false);
    resultFilter.setRClassFilter(1002, false);
    resultFilter.setRClassFilter(1005, false);
    resultListPanel1.setListFilter(resultFilter);
    add(resultListPanel1,  BorderLayout.CENTER);
    // Must follow initComponents, which creates the button group and both radio buttons.
    initStyleButtonGroup(); 
  }

  /**
   * Items are added in the order that the field mapping in pickItem and the combo listeners relies
   * on; reordering an entry changes the field number sent to the mesh.
   */
  private void initCombos() {
    grid6Combo.addItem("XYZ Magnitude");
    grid6Combo.addItem("U1 Component");
    grid6Combo.addItem("U2 Component");
    grid6Combo.addItem("U3 Component");
    grid6Combo.addItem("U4 Component");
    grid6Combo.addItem("U5 Component");
    grid6Combo.addItem("U6 Component");
    grid6Combo.addItem("Normal to Surface");
    grid6Combo.setFont(FontGlobals.dialog11);

    grid3Combo.addItem("XYZ Magnitude");
    grid3Combo.addItem("U1 Component");
    grid3Combo.addItem("U2 Component");
    grid3Combo.addItem("U3 Component");
    grid3Combo.addItem("Normal to Surface");
    grid3Combo.setFont(FontGlobals.dialog11);

    densCombo.addItem("Design Variable");
    densCombo.setFont(FontGlobals.dialog11);

    thickCombo.addItem("Value");
    thickCombo.addItem("Value Change");
    thickCombo.addItem("Value/Original");    
    thickCombo.setFont(FontGlobals.dialog11);

    eseCombo.addItem("Element Strain Energy");
    eseCombo.addItem("ESE Percent");
    eseCombo.addItem("ESE Density");
    eseCombo.setFont(FontGlobals.dialog11);

    pcompForceCombo.addItem("Failure Index");
    pcompForceCombo.setFont(FontGlobals.dialog11);

    prodStressCombo.addItem("Axial");
    prodStressCombo.setFont(FontGlobals.dialog11);

    pshearStressCombo.addItem("Maximum Shear");
    pshearStressCombo.addItem("Average Shear");
    pshearStressCombo.setFont(FontGlobals.dialog11);

    pelasStressCombo.addItem("Elas Stress");
    pelasStressCombo.setFont(FontGlobals.dialog11);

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

    gStressCombo.addItem("Von Mises");
    gStressCombo.addItem("Major Principle");
    gStressCombo.addItem("Minor Principle");
    gStressCombo.addItem("Middle Principle");
    gStressCombo.addItem("Mean Pressure");
    gStressCombo.setFont(FontGlobals.dialog11);

    gplyCombo.addItem("Thickness");
    gplyCombo.addItem("Number of Plies");
    gplyCombo.addItem("Angle");
    gplyCombo.setFont(FontGlobals.dialog11);

    tempCombo.addItem("Temperature");
    tempCombo.setFont(FontGlobals.dialog11);
  }

  /**
   * Filled Elements selects style 1 and Filled Contours style 3; the group keeps exactly one of
   * them selected.
   */
  private void initStyleButtonGroup() {
    buttonGroup1.add(jRadioButton1);
    jRadioButton1.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          setStyle(1);
        }
      }
    );
    buttonGroup1.add(jRadioButton2);
    jRadioButton2.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          setStyle(3);
        }
      }
    );
  }

  private void initComponents() {
    buttonGroup1 = new ButtonGroup();
    clearButton = new JButton();
    optionsButton = new JButton();
    jRadioButton1 = new JRadioButton();
    jRadioButton2 = new JRadioButton();

    setLayout(new BorderLayout());

    // Titled border in the shared dialog font; the rest of the panel uses BorderLayout (style
    // buttons north, result list center, controls south).
    setBorder(BorderFactory.createTitledBorder(null, "Color Mesh", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, FontGlobals.dialog11));

    JPanel panel = new JPanel(new BorderLayout());

    clearButton.setFont(FontGlobals.dialog11);
    clearButton.setText("Clear");
    clearButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        ColorResultPanel.this.clearButtonActionPerformed(evt);
      }
    });
    JPanel jpanel = new JPanel();
    jpanel.add(clearButton);
    panel.add(jpanel, BorderLayout.EAST);
    

    optionsButton.setFont(FontGlobals.dialog11);
    optionsButton.setText("Options...");
    // Starts disabled; pickSequenceDone enables it once a result is current.
    optionsButton.setEnabled(false);
    optionsButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        ColorResultPanel.this.optionsButtonActionPerformed(evt);
      }
    });
    JPanel panel1 = new JPanel();
    panel1.add(optionsButton);
    panel.add(panel1, BorderLayout.WEST);
    

    JPanel panel2 = new JPanel();
    panel2.add(comboPanel);
    panel.add(panel2, BorderLayout.CENTER);
    
    add(panel, BorderLayout.SOUTH);
    

    JPanel panel3 = new JPanel();
    jRadioButton1.setFont(FontGlobals.dialog11);
    jRadioButton1.setSelected(true);
    jRadioButton1.setText("Filled Elements");
    
    panel3.add(jRadioButton1);    

    jRadioButton2.setFont(FontGlobals.dialog11);
    jRadioButton2.setText("Filled Contours");
    
    panel3.add(jRadioButton2);

    add(panel3, BorderLayout.NORTH);
    
  }
  
  private void optionsButtonActionPerformed(ActionEvent e) {
    editColorMesh();
  }
  
  private void clearButtonActionPerformed(ActionEvent e) {
    clear();
  }

  /**
   * The selected index is read before clear() empties the selection, then put back after the list
   * is rebuilt, so a visible selection survives showing the panel again.
   */
  public void willShow( ) {
    // clear edit menu items

    MainWindow.disableAllEditMenuItems();

    // remember last selection

    int index = resultListPanel1.getSelectedMappedIndex();

    // clear everything

    clear();

    // refresh the list

    resultListPanel1.listUpdated(false);

    // restore last selection

    if (index > -1) {
      resultListPanel1.setSelectedMappedIndex(index);
    }
    // are we active? turn on pick mode appropriately

    setPickMode();

    // Pick mode is set after the selection is restored, since it depends on whether anything is
    // selected.
    MainWindow.clearStatusText();
  }

  /**
   * Switching style rebuilds the filtered list, so the same steps as willShow are needed: save the
   * selection, clear, refilter, refresh, then restore.
   */
  private void setStyle( int cclass ) {
    currentStyle = cclass;

    // remember last selection

    int index = resultListPanel1.getSelectedMappedIndex();

    clear();

    // Style 1 turns on classes 1, 5, 6, 7, 8, 9, 1003, 1004 and 100001; any other style turns the
    // same set off.
    if (cclass == 1) {
      resultFilter.setRClassFilter(1, true);
      resultFilter.setRClassFilter(5, true);
      resultFilter.setRClassFilter(1003, true);
      resultFilter.setRClassFilter(1004, true);
      resultFilter.setRClassFilter(6, true);
      resultFilter.setRClassFilter(8, true);
      resultFilter.setRClassFilter(7, true);
      resultFilter.setRClassFilter(9, true);
      resultFilter.setRClassFilter(100001, true);
    } else {
      resultFilter.setRClassFilter(1, false);
      resultFilter.setRClassFilter(5, false);
      resultFilter.setRClassFilter(1003, false);
      resultFilter.setRClassFilter(1004, false);
      resultFilter.setRClassFilter(6, false);
      resultFilter.setRClassFilter(8, false);
      resultFilter.setRClassFilter(7, false);
      resultFilter.setRClassFilter(9, false);
      resultFilter.setRClassFilter(100001, false);
    }

    resultListPanel1.listUpdated(false);

    if (index > -1) {
      resultListPanel1.setSelectedMappedIndex(index);
    }

    // pick mode might be meaningless now

    setPickMode();
  }

  /**
   * With no selection the canvas gets mode 0 and no listener. Style 1 uses mode 10 and styles 2
   * and 3 use mode 9, both reporting to viewportListener; any other style falls back to mode 0.
   */
  private void setPickMode() {
    if (resultListPanel1.isSelectionEmpty()) {
      Canvas.setPickMode(0, null);
    } else {
      if (currentStyle == 1) {
        Canvas.setPickMode(10, viewportListener);
      } else if (currentStyle == 3 || currentStyle == 2) {
        Canvas.setPickMode(9, viewportListener);
      } else {
        Canvas.setPickMode(0, null);
      }
    }
  }

  /**
   * Only autoBound and the two scales are pushed onto mesh 0 before the dialog opens; passing this
   * as the listener makes the dialog call dialogClosed with the edited mesh.
   */
  private void editColorMesh() {
    // retrieve the current color mesh

    ColorMesh cm = colorMeshAccessor.getColorMesh(0);

    // set preferred global values

    cm.autoBound = preferredAutoBound;
    cm.upperScale = preferredUpperScale;
    cm.lowerScale = preferredLowerScale;

    MainWindow.getColorOptions().show(cm, this);  // pass ourself as the listener
  }

  public void dialogClosed(JDialog dialog, Object object, boolean ok) {
    // A cancel, or any object that is not a ColorMesh, leaves both the preferred values and mesh 0
    // untouched.
    if (ok && object instanceof ColorMesh ) {
      ColorMesh cm = (ColorMesh)object;

      // grab values we like to make preferred

      preferredAutoBound = cm.autoBound;
      preferredUpperScale = cm.upperScale;
      preferredLowerScale = cm.lowerScale;

      preferredUpper = cm.upper;
      preferredLower = cm.lower;
      preferredNDivisions = cm.nDivisions;
      preferredDrawOutline = cm.drawOutline;

      preferredMaskAbove = cm.maskAbove;
      preferredMaskBelow = cm.maskBelow;
      preferredMaskEmpty = cm.maskEmpty;
      preferredColorBarStyle = cm.colorBarStyle;

      // The edited mesh is written back to slot 0 at once, and the remembered values also apply to
      // meshes built later.
      colorMeshAccessor.modifyItem(0,cm);
      MainWindow.repaintAllCanvases();
    }
  }


  /**
   * deleteAll first keeps a single stored mesh, so later code can always address it as index 0.
   */
  private void newColorMesh(int fieldIndex) {
    // Create the template color mesh and initialize with the current selections

    colorMeshAccessor.deleteAll();
    colorMeshTemplate.cclass = currentStyle;
    colorMeshTemplate.result = currentResult;
    colorMeshTemplate.comp = fieldIndex;
    colorMeshTemplate.drawOutline = preferredDrawOutline;
    colorMeshTemplate.maskEmpty = preferredMaskEmpty;
    colorMeshTemplate.maskAbove = preferredMaskAbove;
    colorMeshTemplate.maskBelow = preferredMaskBelow;
    colorMeshTemplate.colorBarStyle = preferredColorBarStyle;

    // Add the template and fetch the stored color mesh

    colorMeshAccessor.addItem(colorMeshTemplate);
    // Bounds are set on the mesh read back after addItem, using that mesh's visDataUpper and
    // visDataLower.
    ColorMesh cm2 = colorMeshAccessor.getColorMesh(0);

    // now hack the color mesh values to our global settings

    if (!preferredAutoBound) {
      // Fixed bounds: for example upper 1.0 and lower 0.0 are used as stored, whatever the data
      // range.
      cm2.upper = preferredUpper;
      cm2.lower = preferredLower;
    } else {
      cm2.upper = cm2.visDataUpper * preferredUpperScale;
      cm2.lower = cm2.visDataLower * preferredLowerScale;
    }
    // Divisions are set here rather than on the template, together with the bounds, before the
    // single modifyItem write.
    cm2.nDivisions = preferredNDivisions;
    colorMeshAccessor.modifyItem(0, cm2);
    // Listeners get the result index, not the field number.
    fireMeshColored(currentResult);
  }

  public void clear() {
    // clear all selections

    resultListPanel1.clearSelection();

    // clear element mask, if any

    ElementAccessor elementAccessor = Model.getElementAccessor();
    // Unmasks elements so that no earlier element mask stays applied after the selection is
    // cleared.
    elementAccessor.unmask();
  }

  /**
   * Field numbers: grid magnitude -1, normal to surface -2, shell max Von Mises -1, composite
   * layer*1024 + index + 2, and index + 1 for the single-meaning combos. If no case matches,
   * newField keeps its default of 1 and the card and resultComp stay as before.
   */
  public void pickItem( int index) { 
  // map the selected combo entry to a field number
  // (-1: XYZ magnitude / max, -2: normal to surface)

    int newField = 1;
    Result r = resultAccessor.getResult(index);

    resultName = r.name;

    // Set before the switch because newColorMesh reads currentResult for the mesh's result and the
    // event.
    currentResult = index;

    switch (r.rclass) {
      case 1:
      case 5:
      case 7:
      case 8:
        {
          cardLayout.show(comboPanel, "grid6");
          newField = grid6Combo.getSelectedIndex();
          // Index 0 maps to -1, index 7 to -2, and indices 1 to 6 stay as component numbers; e.g.
          // "U3 Component" at index 3 gives field 3.
          if (newField == 0) newField = -1;
          else if (newField == 7) newField = -2;
          resultComp = grid6Combo.getSelectedItem().toString();
        }
        break;
      case 2:
      case 3:
        {
          switch (r.pclass) {
            case 6:
              {
                cardLayout.show(comboPanel, "pcompStress");
                int index1 =  pcompStressCombo.getSelectedIndex();
                // E.g. layer 3 with "Normal-1" (index 1) gives 3*1024 + 1 + 2 = 3075; the same
                // formula is used by the spinner and listener C.
                newField =  compositeLayer*1024  + index1 + 2;
                resultComp = "Layer " + compositeLayer  + " " + pcompStressCombo.getSelectedItem().toString();
              }
              break;
            case 9:
              {
                cardLayout.show(comboPanel, "pelasStress");
                newField = pelasStressCombo.getSelectedIndex();
                newField++;
                resultComp = pelasStressCombo.getSelectedItem().toString();
              }
              break;
            case 11:
              {
                cardLayout.show(comboPanel, "prodStress");
                newField = prodStressCombo.getSelectedIndex();
                newField++;
                resultComp = prodStressCombo.getSelectedItem().toString();
              }
              break;
            case 12:
              {
                cardLayout.show(comboPanel, "pshearStress");
                newField = pshearStressCombo.getSelectedIndex();
                newField++;
                resultComp = pshearStressCombo.getSelectedItem().toString();
              }
              break;
            case 13:
              {
                cardLayout.show(comboPanel, "pshellStress");
                newField = pshellStressCombo.getSelectedIndex();
                // Only index 0 is remapped, to -1; indices 1 to 14 pass through unchanged, unlike
                // the index + 1 used by the other element combos.
                if (newField == 0) newField = -1;
                resultComp = pshellStressCombo.getSelectedItem().toString();
              }
              break;
            case 14:
              {
                cardLayout.show(comboPanel, "psolidStress");
                newField = psolidStressCombo.getSelectedIndex();
                newField++;
                resultComp = psolidStressCombo.getSelectedItem().toString();
              }
              break;
          }
        }
        break;
      case 4:
        {
          switch (r.pclass) {
            case 6:
              {
                cardLayout.show(comboPanel, "pcompForce");
                newField = pcompForceCombo.getSelectedIndex();
                newField++;
                resultComp = pcompForceCombo.getSelectedItem().toString();
              }
              break;
          }
        }
        break;
      case 6:
        {
          cardLayout.show(comboPanel, "gStress");
          newField = gStressCombo.getSelectedIndex();
          newField++;
          resultComp = gStressCombo.getSelectedItem().toString();
        }
        break;
      case 9:
        {
          cardLayout.show(comboPanel, "temp");
          newField = tempCombo.getSelectedIndex();
          newField++;
          resultComp = tempCombo.getSelectedItem().toString();
        }
        break;
      case 19:
        {
          cardLayout.show(comboPanel, "ese");
          newField = eseCombo.getSelectedIndex();
          newField++;
          resultComp = eseCombo.getSelectedItem().toString();
        }
        break;
      case 1001:
        {
          cardLayout.show(comboPanel, "dens");
          newField = densCombo.getSelectedIndex();
          newField++;
          resultComp = densCombo.getSelectedItem().toString();
        }
        break;
      case 1002:
        {
          cardLayout.show(comboPanel, "thick");
          newField = thickCombo.getSelectedIndex();
          newField++;
          resultComp = thickCombo.getSelectedItem().toString();
        }
        break;
      case 1003:
      case 1004:
      case 100001:
        {
          cardLayout.show(comboPanel, "grid3");
          newField = grid3Combo.getSelectedIndex();
          // The three-component grid combo has its normal entry at index 4, so 4 maps to -2 here
          // instead of 7.
          if (newField == 0) newField = -1;
          else if (newField == 4) newField = -2;
          resultComp = grid3Combo.getSelectedItem().toString();
        }
        break;
      case 1005:
        {
          cardLayout.show(comboPanel, "gply");
          newField = gplyCombo.getSelectedIndex();
          newField++;
          resultComp = gplyCombo.getSelectedItem().toString();
        }
        break;
    }
    // Runs whatever the branch, even one that left newField at 1.
    newColorMesh(newField);    
  }   

  /**
   * Only clears the current result if it is the one being unpicked; pickSequenceDone decides later
   * whether to tear the mesh down.
   */
  public void unpickItem( int index) { 
    if (currentResult == index) {
      currentResult = -1;
    }
  }
    
  /**
   * Called after a batch of picks and unpicks: with no current result it hides the combos and
   * deletes every mesh; otherwise the mesh stays and Options is enabled.
   */
  public void pickSequenceDone() { 
    if (currentResult > -1) {
      optionsButton.setEnabled(true);
    } else {
      optionsButton.setEnabled(false);
      cardLayout.show(comboPanel, "empty");
      colorMeshAccessor.deleteAll();
    }
    setPickMode();
    MainWindow.repaintAllCanvases();
  }

  public void doubleClickItem( int index) {
    editColorMesh();
  }

  /**
   * Stores the new layer in compositeLayer so later pickItem calls and listener C use it, then
   * rebuilds the mesh with the composite combo's current entry.
   */
  private class SpinnerListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      int index = pcompStressCombo.getSelectedIndex();
      compositeLayer = spinnerModel.getNumber().intValue();
      int newField =  compositeLayer*1024  + index + 2;
      resultComp = "Layer " + compositeLayer  + " " + pcompStressCombo.getSelectedItem().toString();
      newColorMesh(newField);
      MainWindow.repaintAllCanvases();            
      }
  }
    

  // Result selection listeners...

  private class ComboListenerE implements ActionListener {
    /**
     * Used by the three-component grid combo: index 0 maps to -1 and index 4 to -2.
     */
    public void actionPerformed(ActionEvent e) {
      int newField = ((JComboBox) e.getSource()).getSelectedIndex();

      if (newField == 0) newField = -1;
      else if (newField == 4) newField = -2;
      resultComp = ((JComboBox) e.getSource()).getSelectedItem().toString();
      
      newColorMesh(newField);
      MainWindow.repaintAllCanvases();
    }
  }
    
  private class ComboListenerD implements ActionListener {
    /**
     * Used by the six-component grid combo: index 0 maps to -1 and index 7 to -2.
     */
    public void actionPerformed(ActionEvent e) {
      int newField = ((JComboBox) e.getSource()).getSelectedIndex();

      if (newField == 0) newField = -1;
      else if (newField == 7) newField = -2;
      resultComp = ((JComboBox) e.getSource()).getSelectedItem().toString();

      newColorMesh(newField);
      MainWindow.repaintAllCanvases();
    }
  }

  private class ComboListenerC implements ActionListener {
    /**
     * Used by the composite stress combo; the layer comes from compositeLayer, not from the
     * spinner directly.
     */
    public void actionPerformed(ActionEvent e) {
      int index = ((JComboBox) e.getSource()).getSelectedIndex();
      int newField = compositeLayer * 1024  + index + 2;
      resultComp = "Layer " + compositeLayer  + " " + ((JComboBox) e.getSource()).getSelectedItem().toString();

      newColorMesh(newField);
      MainWindow.repaintAllCanvases();
    }
  }

  private class ComboListenerB implements ActionListener {
    /**
     * Shared by every combo whose entries map straight to index + 1, e.g. "Value/Original" at
     * index 2 gives field 3.
     */
    public void actionPerformed(ActionEvent e) {
      int newField = ((JComboBox) e.getSource()).getSelectedIndex();
      newField++;
      resultComp = ((JComboBox) e.getSource()).getSelectedItem().toString();

      newColorMesh(newField);
      MainWindow.repaintAllCanvases();
    }
  }
    
  private class ComboListenerA implements ActionListener {
    /**
     * Used by the shell stress combo, where only index 0 is remapped, to -1.
     */
    public void actionPerformed(ActionEvent e) {
      int newField = ((JComboBox) e.getSource()).getSelectedIndex();
      if (newField == 0) newField = -1;
      resultComp = ((JComboBox) e.getSource()).getSelectedItem().toString();

      newColorMesh(newField);
      MainWindow.repaintAllCanvases();
    }
  }

  private class ViewportListener implements ViewportPickListener {

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////  Canvas pick listener methods /////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    // Pick one item

    public void itemsPicked(boolean sequenceDone) {

     GridAccessor gridAccessor = Model.getGridAccessor();
     ElementAccessor elementAccessor = Model.getElementAccessor();

      if (currentStyle == 1) {
        int n = Model.getElemPickedCount();


        // if we're not done picking, only print the closest item

        if (n == 0) return;
        // While a pick sequence is still running only the first picked item is printed, as the
        // comment above says; once it is done all picked items are.
        if (!sequenceDone) n = 1;

        for (int i = 0; i < n; i++) {
          Element e = elementAccessor.getPostValue(Model.getElemPicked(i));
          // Values at or below -1.0e30 are not printed, but the item still takes part in the
          // selection update below.
          if ((e.postValue > -1.0e30f)) {
           MainWindow.println(Element.eclassString(e.eclass)+" "+e.userID+": "+e.postValue);
          }
        }
        Model.modifyElemSelection(0,0);

        // With one item the selection call gets its picked index; with several, no index is
        // passed.
        if (n == 1) {
          Model.modifyElemSelection(3, Model.getElemPicked(0));
        } else {
          Model.modifyElemSelection(5, 0);
        }

      } else {
        int np = Model.getGridPickedCount();

        // if we're not done picking, only print the closest item

        if (np == 0) return;
        if (!sequenceDone) np = 1;

        for (int i = 0; i < np; i++) {
          Grid k = gridAccessor.getPostValue(Model.getGridPicked(i));
          if (k.postValue > -1.0e30f) {
            MainWindow.println("Grid "+k.userID+": "+k.postValue);
          }
        }
        Model.modifyGridSelection(0,0);

        if (np == 1) {
          Model.modifyGridSelection(3, Model.getGridPicked(0));
        } else {
          Model.modifyGridSelection(5, 0);
        }
      }

      // Reached only when something was picked; the early returns skip this notification.
      owner.selectionMaybeChanged();
    }


    // Unpick one item

    public void itemsUnpicked(boolean sequenceDone) {
    }

    /**
     * Always reports 0, whatever has been picked.
     */
    public int anyItemPicked() {
      return 0;
    }

    // respond to popup menus with customized actions

    public void contextMenuActionPerformed(int action) {
      // Action 0 ends the selection, 5 and 6 pick the top or bottom values, 7 opens the query
      // dialog, and other codes do nothing.
      switch (action) {
      case 0:
        owner.selectionDone();
        break;
      case 5:
        doTop10(true);
        break;
      case 6:
        doTop10(false);
        break;
      case 7:
        doQuery();
        break;
      }

    }

    // Pick the top 10 or bottom 10 results belonging to the color mesh

    public void doTop10(boolean top) {

        // pick top 10, bottom 10 of that mesh

        colorMeshAccessor.pickByQuery(top);

        // send results to the console

        MainWindow.println("=========================================");
        // resultName and resultComp are the ones stored by the last pickItem or combo change, so
        // the header names the result the mesh shows.
        if (top) {
          MainWindow.println(resultName+" "+resultComp+" Top 10 Displayed");
        } else {
          MainWindow.println(resultName+" "+resultComp+" Bottom 10 Displayed");
        }

        // show the items just picked

        itemsPicked(true);  // pretend the query was a pick
    }

    // Generate the post query dialog

    public void doQuery() {
      // Passes the same result and component names that label the console output.
      MainWindow.getPostQueryDialog().showDialog(resultName, resultComp);
    }
  }

  // Support for color mesh event listeners
  // Mesh colored events happen when a color mesh is created

  public void addColorMeshListener(ColorMeshListener l) {
    // listenerList is the EventListenerList inherited from JComponent; listeners are stored under
    // the listener class, looked up once and cached.
    listenerList.add((colorMeshListenerClass == null ? colorMeshListenerClass = classForName("evneria.ds90.ColorMeshListener") : colorMeshListenerClass),l);
  }
  public void removeColorMeshListener(ColorMeshListener l) {
    listenerList.remove((colorMeshListenerClass == null ? colorMeshListenerClass = classForName("evneria.ds90.ColorMeshListener") : colorMeshListenerClass),l);
  }
  protected void fireMeshColored(int current) {
    Object[] listeners = listenerList.getListenerList();
    ColorMeshEvent e = null;
    // The list holds class/listener pairs, so stepping backwards by 2 notifies the most recently
    // added listener first; one event is created on the first match and shared by all listeners.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (colorMeshListenerClass == null ? colorMeshListenerClass = classForName("evneria.ds90.ColorMeshListener") : colorMeshListenerClass)) {
        if (e == null) {
          e = new ColorMeshEvent(this, current);
        }
        ((ColorMeshListener)listeners[i+1]).meshColored(e);
      }
    }
  }
  /**
   * Static, so the cached class is shared by every panel instance; it stays null until first
   * needed.
   */
  static Class colorMeshListenerClass;
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // A missing listener class is rethrown as an Error with the original exception as its cause,
      // so callers need no checked-exception handling.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
