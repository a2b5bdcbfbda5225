/*
 * A modal Swing dialog edits stored preferences for the color menu, view panel, file export,
 * canvas, edit toolbar, trail buttons and main window position, kept under per-component nodes of
 * a java.util.prefs.Preferences tree. showDialog keeps the Preferences object in a field and calls
 * initControls. That method asks each component for its current state, overlays stored values
 * through the static load helpers, and copies the result into the controls. Save calls
 * savePreferences, which writes every control back to the nodes. The static loadPreferences reuses
 * the same load helpers at startup and pushes the merged values straight into the components
 * through their setPreferenceState methods.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import evneria.ds00.ColorMenu;
import evneria.ds00.EditMenu;
import evneria.ds00.FileMenu;
import evneria.ds00.MainWindow;
import evneria.ds04.AbstractTrail;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds05.ViewPanel;
import evneria.ds10.Canvas;
import evneria.ds10.Model;

/**
 * Builds four tabs: Display, Viewport, Color Defaults and Export. The dialog is its own
 * ActionListener, but only for the color buttons; Save and Cancel use anonymous listeners.
 */
public class PreferencesDialog extends JDialog implements ActionListener {
  // color boxes
  private static final ColorBoxIcon cbi = new ColorBoxIcon();
  /**
   * Holds the seven ColorMenu colors. Array index i matches the stored keys "i.red", "i.green" and
   * "i.blue" under the ColorMenu node, not the row the button occupies on screen.
   */
  private ColorButton[] gColors = new ColorButton[7];
  /**
   * Holds the eight ViewPanel colors, stored under keys 0 to 7 of the ViewPanel node.
   */
  private ColorButton[] mColors = new ColorButton[8];
  
  // controls
  // Display tab
  private JComboBox colorStyle, bgStyle, coord, freeGrid, depthCue, ruler;
  /**
   * The viewStyle index does not equal the stored value; initControls and savePreferences
   * translate between the two with matching switch tables.
   */
  private JComboBox viewStyle, viewShrink, viewTrans, showToolbar, trailButtons;
  private JComboBox mainWindowPos;
  // Viewport tab
  private FloatValue arrowSize; 
  /**
   * dragMode index 0 means rotate and index 1 means pan. They are stored as 1 and 3 under the
   * Canvas node.
   */
  private JComboBox selectAnchor, selectShape, dragMode;
  /**
   * These labels have no preference of their own. They only echo the mouse mapping for the current
   * dragMode choice.
   */
  private JLabel panLabel, zoomLabel, rotateLabel;
  // Export tab
  private JCheckBox setInclude, gridInclude, coordInclude, elemInclude,
                    propInclude, matInclude, designInclude, bcInclude,
                    loadInclude, dmigInclude;
  /**
   * Index 1 (OUTPUT2) corresponds to export flag 11 being set.
   */
  private JComboBox postFormat;
  /**
   * Free text here is normalized to a leading dot before it is saved.
   */
  private JTextField datExtension;
  
  // mouse button labels
  private static final String panString0 = "Ctrl+B2 or B2+B3";
  private static final String zoomString0 = "Shift+B2 or B2+B1";
  private static final String rotateString0 = "B2";
  private static final String panString1 = "B2";
  private static final String zoomString1 = "B2+B1-B1 or B2+B3-B3";
  private static final String rotateString1 = "B2+B1 or B2+B3";
  
  /** 
   * Creates new form.
   * 
   * @param parent parent frame, needed in order to display the dialog as modal
   * @param resources resource bundle to use for dialog
   */
  public PreferencesDialog(Frame parent, ResourceBundle resources) {
    // A modal dialog makes setVisible(true) in showDialog block until Save or Cancel hides it.
    super(parent, true);
    initComponents(resources);
    // pack must run before setLocation, because the centering formula needs the final width and
    // height. With a work area of {0,0,1920,1040} and a 400-pixel-wide dialog, x =
    // (1920-0-400)/2+0 = 760.
    pack();
    setLocation(
        (MainWindow.workArea[2] - MainWindow.workArea[0] - getWidth()) / 2 + MainWindow.workArea[0],
        (MainWindow.workArea[3] - MainWindow.workArea[1] - getHeight()) / 2 + MainWindow.workArea[1]);
  }
  
  private void initComponents(ResourceBundle resources) {
    setTitle("Design Studio Preferences"); // NOI18N
            
    // Closing from the title bar goes through closeDialog, so it reports false just like Cancel.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog();
      }
    });
                        
    JTabbedPane tabbedPane = new JTabbedPane();
             
    // Display tab            
    JPanel displayPanel = new JPanel(new BorderLayout());
    displayPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    
    // GridLayout with zero rows and two columns grows a row for every pair of components, so each
    // label must be added directly before its control.
    JPanel tempPanel = new JPanel(new GridLayout(0,2,5,2));
    JLabel tempLabel = new JLabel("Default "+resources.getString("menu.color.group"));
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    colorStyle = new JComboBox();
    colorStyle.setFont(FontGlobals.dialog11);
    colorStyle.addItem(resources.getString("menu.color.group.1"));
    colorStyle.addItem(resources.getString("menu.color.group.2"));
    // The item order here fixes the index that savePreferences stores as the ColorMenu style, 0 to
    // 3.
    colorStyle.addItem(resources.getString("menu.color.group.type"));
    colorStyle.addItem(resources.getString("menu.color.group.none"));
    tempPanel.add(colorStyle);
    
    tempLabel = new JLabel("Default "+resources.getString("menu.color.bgstyle"));
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    bgStyle = new JComboBox();
    bgStyle.setFont(FontGlobals.dialog11);
    bgStyle.addItem(resources.getString("menu.color.bgstyle.solid"));
    bgStyle.addItem(resources.getString("menu.color.bgstyle.gradient"));
    bgStyle.addItem(resources.getString("menu.color.bgstyle.gradient2"));
    tempPanel.add(bgStyle);

    tempLabel = new JLabel("Default "+resources.getString("view.freegrid"));
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    freeGrid = new JComboBox();
    freeGrid.setFont(FontGlobals.dialog11);
    freeGrid.addItem("Hide"); // NOI18N
    freeGrid.addItem("Show"); // NOI18N
    tempPanel.add(freeGrid);
              
    tempLabel = new JLabel("Default "+resources.getString("view.coord"));
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    coord = new JComboBox();
    coord.setFont(FontGlobals.dialog11);
    coord.addItem("Hide"); // NOI18N
    coord.addItem("Show"); // NOI18N
    // The three coord choices are stored as two booleans: index 1 sets coordTriad only, and index
    // 2 sets both coordTriad and coordLabel.
    coord.addItem("Show and Label"); // NOI18N
    tempPanel.add(coord);

    tempLabel = new JLabel("Default "+resources.getString("view.depthcue"));
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    depthCue = new JComboBox();
    depthCue.setFont(FontGlobals.dialog11);
    depthCue.addItem("Off"); // NOI18N
    depthCue.addItem("On"); // NOI18N
    tempPanel.add(depthCue);
    
    tempLabel = new JLabel("Default "+resources.getString("view.ruler"));
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    ruler = new JComboBox();
    ruler.setFont(FontGlobals.dialog11);
    ruler.addItem("Off"); // NOI18N
    ruler.addItem("Tick Marks"); // NOI18N
    ruler.addItem("Grid Lines"); // NOI18N
    tempPanel.add(ruler);
    
    tempLabel = new JLabel("Default Group View Style:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    viewStyle = new JComboBox();
    viewStyle.setFont(FontGlobals.dialog11);
    // This list is ordered differently from the stored viewStyle numbers. For example, index 0
    // here is stored as 7, and index 7 is stored as 0.
    viewStyle.addItem(resources.getString("view.style.shadefeature"));
    viewStyle.addItem(resources.getString("view.style.flat"));
    viewStyle.addItem(resources.getString("view.style.shade"));
    viewStyle.addItem(resources.getString("view.style.hiddenfill"));
    viewStyle.addItem(resources.getString("view.style.hiddenfeature"));
    viewStyle.addItem(resources.getString("view.style.hiddenwire"));
    viewStyle.addItem(resources.getString("view.style.feature"));
    viewStyle.addItem(resources.getString("view.style.wire"));
    tempPanel.add(viewStyle);
    
    tempLabel = new JLabel("Default Shrink Elements:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    viewShrink = new JComboBox();
    viewShrink.setFont(FontGlobals.dialog11);
    viewShrink.addItem("Off");
    viewShrink.addItem("On");
    tempPanel.add(viewShrink);
    
    tempLabel = new JLabel("Default Translucency:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    viewTrans = new JComboBox();
    viewTrans.setFont(FontGlobals.dialog11);
    viewTrans.addItem("Off");
    viewTrans.addItem("On");
    tempPanel.add(viewTrans);
    
    tempLabel = new JLabel("Edit Toolbar:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    showToolbar = new JComboBox();
    showToolbar.setFont(FontGlobals.dialog11);
    showToolbar.addItem("Hide");
    showToolbar.addItem("Show");
    tempPanel.add(showToolbar);
    
    tempLabel = new JLabel("Trail Buttons Position:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    trailButtons = new JComboBox();
    trailButtons.setFont(FontGlobals.dialog11);
    trailButtons.addItem("Bottom"); 
    trailButtons.addItem("Top"); 
    tempPanel.add(trailButtons);
    
    tempLabel = new JLabel("Main Window Position:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    mainWindowPos = new JComboBox();
    mainWindowPos.setFont(FontGlobals.dialog11);
    mainWindowPos.addItem("Right"); 
    mainWindowPos.addItem("Left"); 
    tempPanel.add(mainWindowPos);
    
    displayPanel.add(tempPanel,BorderLayout.NORTH);
    // Only the Export tab reaches the running program at once; the other tabs' values are read
    // back by loadPreferences at startup.
    JLabel noteLabel = new JLabel("Note: These take effect at next restart.");
    noteLabel.setFont(FontGlobals.dialog11italic);
    noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
    displayPanel.add(noteLabel,BorderLayout.SOUTH);
    tabbedPane.addTab("Display", displayPanel);
    
    // Viewport tab
    JPanel viewportPanel = new JPanel(new BorderLayout());
    viewportPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    tempPanel = new JPanel(new GridLayout(0,2,5,2));
    // FloatValue supplies both the label and the input component, so it fills one grid row like
    // the other pairs.
    arrowSize = new FloatValue("Arrow Size:");
    tempPanel.add(arrowSize.getLabelComponent());
    tempPanel.add(arrowSize.getValueComponent());
    tempLabel = new JLabel("Default Selection Anchor:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    selectAnchor = new JComboBox();
    selectAnchor.setFont(FontGlobals.dialog11);
    selectAnchor.addItem(resources.getString("canvas.popup.anchor.corner"));
    selectAnchor.addItem(resources.getString("canvas.popup.anchor.center"));
    tempPanel.add(selectAnchor);
    tempLabel = new JLabel("Default Selection Shape:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    selectShape = new JComboBox();
    selectShape.setFont(FontGlobals.dialog11);
    selectShape.addItem(resources.getString("canvas.popup.shape.rectangle"));
    selectShape.addItem(resources.getString("canvas.popup.shape.ellipse"));
    selectShape.addItem(resources.getString("canvas.popup.shape.circle"));
    tempPanel.add(selectShape);
    tempLabel = new JLabel("Default 3D View Control:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    tempPanel.add(tempLabel);
    dragMode = new JComboBox();
    dragMode.setFont(FontGlobals.dialog11);
    // Index 1 (pan) is saved as dragMode 3, and index 0 is saved as 1.
    dragMode.addItem("Middle Button = Rotate");
    dragMode.addItem("Middle Button = Pan");
    tempPanel.add(dragMode);
    viewportPanel.add(tempPanel,BorderLayout.NORTH);
        
    JPanel panelTemp = new JPanel(new BorderLayout());
    JPanel viewportModePanel = new JPanel(new GridLayout(0,2,5,2));
    viewportModePanel.setBorder(BorderFactory.createTitledBorder(null,"Mouse Button Functions",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,FontGlobals.dialog10));
    tempLabel = new JLabel("Pan:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    viewportModePanel.add(tempLabel);
    panLabel = new JLabel(panString0);
    panLabel.setFont(FontGlobals.dialog11);
    viewportModePanel.add(panLabel);
    tempLabel = new JLabel("Zoom:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    viewportModePanel.add(tempLabel);
    zoomLabel = new JLabel(zoomString0);
    zoomLabel.setFont(FontGlobals.dialog11);
    viewportModePanel.add(zoomLabel);
    tempLabel = new JLabel("Rotate:"); // NOI18N
    tempLabel.setFont(FontGlobals.dialog11);
    viewportModePanel.add(tempLabel);
    rotateLabel = new JLabel(rotateString0);
    rotateLabel.setFont(FontGlobals.dialog11);
    viewportModePanel.add(rotateLabel);
    panelTemp.add(viewportModePanel, BorderLayout.NORTH);
    viewportPanel.add(panelTemp, BorderLayout.CENTER);
    
    noteLabel = new JLabel("Note: These take effect at next restart.");
    noteLabel.setFont(FontGlobals.dialog11italic);
    noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
    viewportPanel.add(noteLabel,BorderLayout.SOUTH);
    
    tabbedPane.addTab("Viewport", viewportPanel);
    // The listener is added after the items exist. A combo box selects its first item when that
    // item is added, so the labels start at the *0 strings to match index 0. After that, every
    // later selection, including the ones made by initControls, keeps them in sync.
    dragMode.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        // A selection change also fires a DESELECTED event for the old item; reacting only to
        // SELECTED updates the labels once per change.
        if(evt.getStateChange() == ItemEvent.SELECTED) {
          if(dragMode.getSelectedIndex() == 0) {
            panLabel.setText(panString0);
            zoomLabel.setText(zoomString0);
            rotateLabel.setText(rotateString0);
          }
          else {
            panLabel.setText(panString1);
            zoomLabel.setText(zoomString1);
            rotateLabel.setText(rotateString1);
          }
        }
      }
    });

    // Color Defaults tab
    JPanel colorPanel = new JPanel(new BorderLayout());
    colorPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    JPanel colorPanelTemp = new JPanel(new GridLayout(0,2,5,2));
    
    tempLabel = new JLabel("Viewport Colors");
    tempLabel.setFont(FontGlobals.dialog11);
    colorPanelTemp.add(tempLabel);
    tempLabel = new JLabel("Basic Color Palette");
    tempLabel.setFont(FontGlobals.dialog11);
    colorPanelTemp.add(tempLabel);
    // Buttons are added in alternating pairs so each row shows one viewport color on the left and
    // one palette color on the right. That is why gColors indexes appear out of order, for example
    // gColors[6] on the second row.
    gColors[0] = new ColorButton("Background",cbi);
    gColors[0].addActionListener(this);
    colorPanelTemp.add(gColors[0]);
    mColors[0] = new ColorButton("1",cbi);
    mColors[0].addActionListener(this);
    colorPanelTemp.add(mColors[0]);
    gColors[6] = new ColorButton("Background Gradient",cbi);
    gColors[6].addActionListener(this);
    colorPanelTemp.add(gColors[6]);
    mColors[1] = new ColorButton("2",cbi);
    mColors[1].addActionListener(this);
    colorPanelTemp.add(mColors[1]);
    gColors[1] = new ColorButton("Text",cbi);
    gColors[1].addActionListener(this);
    colorPanelTemp.add(gColors[1]);
    mColors[2] = new ColorButton("3",cbi);
    mColors[2].addActionListener(this);
    colorPanelTemp.add(mColors[2]);
    gColors[2] = new ColorButton("Hidden Fill Line",cbi);
    gColors[2].addActionListener(this);
    colorPanelTemp.add(gColors[2]);
    mColors[3] = new ColorButton("4",cbi);
    mColors[3].addActionListener(this);
    colorPanelTemp.add(mColors[3]);
    gColors[3] = new ColorButton("Flat Shaded Line",cbi);
    gColors[3].addActionListener(this);
    colorPanelTemp.add(gColors[3]);
    mColors[4] = new ColorButton("5",cbi);
    mColors[4].addActionListener(this);
    colorPanelTemp.add(mColors[4]);
    gColors[5] = new ColorButton("Labels",cbi);
    gColors[5].addActionListener(this);
    colorPanelTemp.add(gColors[5]);
    mColors[5] = new ColorButton("6",cbi);
    mColors[5].addActionListener(this);
    colorPanelTemp.add(mColors[5]);
    gColors[4] = new ColorButton("Selection",cbi);
    gColors[4].addActionListener(this);
    colorPanelTemp.add(gColors[4]);
    mColors[6] = new ColorButton("7",cbi);
    mColors[6].addActionListener(this);
    colorPanelTemp.add(mColors[6]);
    // The left column has only seven colors, so an empty panel fills that cell and keeps
    // mColors[7] in the right column.
    colorPanelTemp.add(new JPanel());
    mColors[7] = new ColorButton("8",cbi);
    mColors[7].addActionListener(this);
    colorPanelTemp.add(mColors[7]);
    
    colorPanel.add(colorPanelTemp,BorderLayout.NORTH);
    
    noteLabel = new JLabel("Note: These take effect at next restart.");
    noteLabel.setFont(FontGlobals.dialog11italic);
    noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
    colorPanel.add(noteLabel,BorderLayout.SOUTH);
    
    tabbedPane.addTab("Color Defaults", colorPanel);    

    // Export tab
    JPanel exportPanel = new JPanel(new BorderLayout());
    exportPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    JPanel exportPanelEast = new JPanel(new BorderLayout());
    JLabel textLabel = new JLabel("Write separate INCLUDE files for:"); // NOI18N
    textLabel.setFont(FontGlobals.dialog11);
    exportPanelEast.add(textLabel,BorderLayout.NORTH);
    
    // The checkboxes fill two columns in the order added. Their mapping to export flag indexes is
    // fixed in initControls and savePreferences, not by this order.
    JPanel exportPanelNorth = new JPanel(new GridLayout(0,2,5,2));
    designInclude = new JCheckBox("Design Data"); // NOI18N
    designInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(designInclude);
    bcInclude = new JCheckBox("Boundary Condition Data"); // NOI18N
    bcInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(bcInclude);
    propInclude = new JCheckBox("Element Property Data"); // NOI18N
    propInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(propInclude);
    loadInclude = new JCheckBox("Load Data"); // NOI18N
    loadInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(loadInclude);
    matInclude = new JCheckBox("Material Property Data"); // NOI18N
    matInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(matInclude);
    setInclude = new JCheckBox("Grid/Element Set Data"); // NOI18N
    setInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(setInclude);
    gridInclude = new JCheckBox("Grid Data"); // NOI18N
    gridInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(gridInclude);
    coordInclude = new JCheckBox("Coordinate System Data"); // NOI18N
    coordInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(coordInclude);
    elemInclude = new JCheckBox("Element Data"); // NOI18N
    elemInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(elemInclude);    
    dmigInclude = new JCheckBox("DMIG Data"); // NOI18N
    dmigInclude.setFont(FontGlobals.dialog11);
    exportPanelNorth.add(dmigInclude);    

    exportPanelEast.add(exportPanelNorth,BorderLayout.CENTER);

    JPanel exportPanelSouth = new JPanel(new BorderLayout());
    exportPanelSouth.add(new JSeparator(),BorderLayout.NORTH);
    
    JPanel exportPanelSouthEast = new JPanel(new GridLayout(0,2,5,2));
    textLabel = new JLabel("Default Post Format:");
    textLabel.setFont(FontGlobals.dialog11);
    exportPanelSouthEast.add(textLabel);
    postFormat = new JComboBox();
    postFormat.setFont(FontGlobals.dialog11);
    postFormat.addItem("PUNCH"); // NOI18N
    postFormat.addItem("OUTPUT2"); // NOI18N
    exportPanelSouthEast.add(postFormat);
    
    textLabel = new JLabel("Genesis Input Extension:");
    textLabel.setFont(FontGlobals.dialog11);
    exportPanelSouthEast.add(textLabel);
    datExtension = new JTextField();
    datExtension.setFont(FontGlobals.dialog11);
    exportPanelSouthEast.add(datExtension);
    
    exportPanelSouth.add(exportPanelSouthEast,BorderLayout.CENTER);
    
    exportPanelEast.add(exportPanelSouth,BorderLayout.SOUTH);

    exportPanel.add(exportPanelEast,BorderLayout.NORTH);
    
    // This tab differs from the others because savePreferences also calls
    // FileMenu.setPreferenceState.
    noteLabel = new JLabel("Note: These take effect immediately.");
    noteLabel.setFont(FontGlobals.dialog11italic);
    noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
    exportPanel.add(noteLabel,BorderLayout.SOUTH);
    
    tabbedPane.addTab("Export", exportPanel);
    
    getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);
       
    // Cancel and Save are right-aligned in the order they are added.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    JButton cancelButton = new javax.swing.JButton();
    cancelButton.setFont(FontGlobals.dialog11);
    cancelButton.setText("Cancel"); // NOI18N
    // Cancel writes nothing; any edits in the controls are simply dropped when the dialog is
    // hidden.
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        closeDialog();
      }
    });
    buttonPanel.add(cancelButton);

    JButton saveButton = new javax.swing.JButton();
    saveButton.setFont(FontGlobals.dialog11);
    saveButton.setText("Save"); // NOI18N
    saveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        saveButtonActionPerformed();
      }
    });
    buttonPanel.add(saveButton);
    
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);    
  }
  
  /**
   * This is the value showDialog returns. It becomes true only through the Save path, and
   * closeDialog resets it to false.
   */
  private boolean result = false;
  /**
   * This field is non-null only while showDialog runs; savePreferences relies on it being set.
   */
  private Preferences prefs = null;
  
  /**
   * Shows this dialog.
   */
  public boolean showDialog(Preferences prefs, EditMenu editMenu,
                            ColorMenu colorMenu, ViewPanel viewPanel) {
    // prefs must be set before initControls, which reads from it.
    this.prefs = prefs;
    initControls(editMenu,colorMenu,viewPanel);
    // This call blocks because the dialog is modal, and returns once Save or closeDialog hides it.
    // By then savePreferences has already used prefs, so clearing it afterwards is safe for that
    // path.
    setVisible(true);
    this.prefs = null;
    return result;
  }
  
  /**
   * Fills every control from the current state of each component, merged with stored values. Each
   * getPreferenceState call here passes true, unlike the false passed in loadPreferences.
   */
  private void initControls(EditMenu editMenu, ColorMenu colorMenu,
                            ViewPanel viewPanel) {
    // get ColorMenu preferences state, load preferences
    ColorMenu.PreferenceState state = colorMenu.getPreferenceState(true);                           
    loadColorMenuPreferences(prefs,state,true);
    
    // init color buttons
    for(int i = 0; i < 7; i++) gColors[i].setColor(state.colors[i]);
    
    // init colorStyle and bgStyle
    switch(state.style) {
      case 0:
      default: colorStyle.setSelectedIndex(0); break;
      case 1: colorStyle.setSelectedIndex(1); break;
      case 2: colorStyle.setSelectedIndex(2); break;
      case 3: colorStyle.setSelectedIndex(3); break;
    }
    
    switch(state.bgStyle) {
      case 0:
      default: bgStyle.setSelectedIndex(0); break;
      case 1: bgStyle.setSelectedIndex(1); break;
      case 2: bgStyle.setSelectedIndex(2); break;
    }
    
    // get ViewPanel preferences state, load preferences
    ViewPanel.PreferenceState vpState = viewPanel.getPreferenceState(true);
    loadViewPanelPreferences(prefs,vpState);
    
    // init color buttons
    for(int i = 0; i < 8; i++) mColors[i].setColor(vpState.colors[i]);
    
    // init coord, freeGrid and depthCue
    if(vpState.values[0] != 0) coord.setSelectedIndex(2);
    else coord.setSelectedIndex(vpState.values[1]);
    // freeGrid and depthCue are also booleans converted to 0 or 1, so they map directly to the
    // Hide/Show and Off/On indexes.
    freeGrid.setSelectedIndex(vpState.values[2]);
    depthCue.setSelectedIndex(vpState.values[3]);
    
    // init translucency
    viewTrans.setSelectedIndex(vpState.values[6]);
    
    // init viewStyle and viewShrink
    switch(vpState.values[4]) {
      case 0:
      default: viewStyle.setSelectedIndex(7); break;
      case 1: viewStyle.setSelectedIndex(5); break;
      case 2: viewStyle.setSelectedIndex(3); break;
      case 3: viewStyle.setSelectedIndex(1); break;
      case 4: viewStyle.setSelectedIndex(2); break;
      case 5: viewStyle.setSelectedIndex(6); break;
      case 6: viewStyle.setSelectedIndex(4); break;
      case 7: viewStyle.setSelectedIndex(0); break;
    }
    // viewShrink is read with getInt and used directly as the index, so it expects 0 or 1.
    viewShrink.setSelectedIndex(vpState.values[5]);
    
    // init ruler
    switch(vpState.values[7]) {
      case 0:
      default: ruler.setSelectedIndex(0); break;
      case 1: ruler.setSelectedIndex(1); break;
      case 3:
      case 5:
      case 7: ruler.setSelectedIndex(2); break;
    }
    
    // init arrow size
    arrowSize.setValue(vpState.arrowSize);
    
    // get FileMenu preferences state, load preferences
    FileMenu.PreferenceState fmState = FileMenu.getPreferenceState(true);
    loadFileMenuPreferences(prefs,fmState);
    
    // init includes
    boolean[] flags = new boolean[12];
    FileMenu.decodeExportFlags(fmState.ef,flags);
    setInclude.setSelected(flags[0]);
    gridInclude.setSelected(flags[1]);
    coordInclude.setSelected(flags[2]);
    elemInclude.setSelected(flags[3]);
    propInclude.setSelected(flags[4]);
    matInclude.setSelected(flags[5]);
    designInclude.setSelected(flags[6]);
    bcInclude.setSelected(flags[7]);
    loadInclude.setSelected(flags[8]);
    dmigInclude.setSelected(flags[9]);
    
    // init post format combobox
    postFormat.setSelectedIndex(flags[11] ? 1 : 0);
    
    // init .dat extension
    datExtension.setText(fmState.datExt);
    
    // get Canvas preferences state, load preferences
    Canvas.PreferenceState cState = Canvas.getPreferenceState(true);
    loadCanvasPreferences(prefs,cState);
    
    // init anchor and shape
    int[] selMode = new int[2];
    Canvas.decodeSelectMode(cState.selectMode,selMode);
    selectAnchor.setSelectedIndex(selMode[0]);
    selectShape.setSelectedIndex(selMode[1]);
    
    // init drag mode (3 = pan)
    dragMode.setSelectedIndex(cState.dragMode == 3 ? 1 : 0);
    
    // load edit menu preferences
    boolean editMenuPrefs = editMenu.getPreferenceState(true);
    // The edit-menu state is a single boolean. The stored "toolbar" value, defaulting to the
    // current state, picks Show (1) or Hide (0).
    boolean prefBool = loadEditMenuPreferences(prefs,editMenuPrefs);
    showToolbar.setSelectedIndex(prefBool ? 1 : 0);

    // load trail preferences
    prefBool = AbstractTrail.getPreferenceState(true);
    // The trail state is a single boolean for "topButtons". True shows Top (index 1).
    prefBool = loadAbstractTrailPreferences(prefs,prefBool);
    trailButtons.setSelectedIndex(prefBool ? 1 : 0);

    // load main window preferences
    MainWindow.PreferenceState mwState = MainWindow.getPreferenceState(true);
    loadMainWindowPreferences(prefs,mwState);
    // Only position 1 shows Left; every other value shows Right.
    if(mwState.pos == 1) mainWindowPos.setSelectedIndex(1);
    else mainWindowPos.setSelectedIndex(0);
  }
    
  /////////////////////////////////////////////////////////////////////////////  
  // Actual Preferences Concept Methods
  
  public static void loadPreferences(Preferences prefs,
                                     EditMenu editMenu,
                                     ColorMenu colorMenu,
                                     ViewPanel viewPanel) {
    // load color menu preferences
    ColorMenu.PreferenceState state = colorMenu.getPreferenceState(false);                           
    loadColorMenuPreferences(prefs,state,false);
    colorMenu.setPreferenceState(state);
    
    // load view panel preferences
    ViewPanel.PreferenceState vpState = viewPanel.getPreferenceState(false);
    loadViewPanelPreferences(prefs,vpState);
    viewPanel.setPreferenceState(vpState);
    
    // load file menu preferences
    FileMenu.PreferenceState fmState = FileMenu.getPreferenceState(false);
    loadFileMenuPreferences(prefs,fmState);
    FileMenu.setPreferenceState(fmState);
    
    // load canvas preferences
    Canvas.PreferenceState cState = Canvas.getPreferenceState(false);
    loadCanvasPreferences(prefs,cState);
    Canvas.setPreferenceState(cState);

    // load edit menu preferences
    boolean editMenuPrefs = editMenu.getPreferenceState(false);
    editMenuPrefs = loadEditMenuPreferences(prefs,editMenuPrefs);
    editMenu.setPreferenceState(editMenuPrefs);

    // load trail preferences
    boolean prefBool = AbstractTrail.getPreferenceState(false);
    prefBool = loadAbstractTrailPreferences(prefs,prefBool);
    AbstractTrail.setPreferenceState(prefBool);

    // load main window preferences
    MainWindow.PreferenceState mwState = MainWindow.getPreferenceState(false);
    loadMainWindowPreferences(prefs,mwState);
    MainWindow.setPreferenceState(mwState);
  }
  
  // load ColorMenu preferences
  private static void loadColorMenuPreferences(Preferences prefs,
                                               ColorMenu.PreferenceState state,
                                               boolean checkStyle) {
    // Preferences.node creates the child node if it does not exist yet, so reading from a fresh
    // tree just returns the defaults.
    Preferences node = prefs.node("ColorMenu");

    // load colors
    int r,g,b;
    String prefix;
    // Each color is read as three separate ints under keys "0.red" through "6.blue". A missing
    // component keeps the current component value; the Color constructor rejects values outside 0
    // to 255 with an IllegalArgumentException.
    for(int i = 0; i < 7; i++) {
      prefix = String.valueOf(i);
      r = node.getInt(prefix+".red", state.colors[i].getRed());
      g = node.getInt(prefix+".green", state.colors[i].getGreen());
      b = node.getInt(prefix+".blue", state.colors[i].getBlue());
      state.colors[i] = new Color(r,g,b);
    }

    // load style and bgStyle
    int sStyle = state.style;
    state.style = node.getInt("style",-1);
    if(state.style == -1 || checkStyle) { // no stored style, or keep current style
      state.style = sStyle;
      state.bgStyle = node.getInt("bgStyle",state.bgStyle);
    }
    else {
      state.bgStyle = node.getInt("bgStyle",0);
    }
  }

  // load ViewPanel preferences    
  private static void loadViewPanelPreferences(Preferences prefs,
                                               ViewPanel.PreferenceState state) {
    Preferences node = prefs.node("ViewPanel");

    // load colors
    int r,g,b;
    String prefix;
    for(int i = 0; i < 8; i++) {
      prefix = String.valueOf(i);
      r = node.getInt(prefix+".red", state.colors[i].getRed());
      g = node.getInt(prefix+".green", state.colors[i].getGreen());
      b = node.getInt(prefix+".blue", state.colors[i].getBlue());
      state.colors[i] = new Color(r,g,b);
    }

    // load coordLabel, coordTriad, freeGrid, and depthCue
    state.values[0] = node.getBoolean("coordLabel",state.values[0]!=0) ? 1 : 0;
    state.values[1] = node.getBoolean("coordTriad",state.values[1]!=0) ? 1 : 0;
    state.values[2] = node.getBoolean("freeGrid",state.values[2]!=0) ? 1 : 0;
    state.values[3] = node.getBoolean("depthCue",state.values[3]!=0) ? 1 : 0;
    
    // load viewStyle and viewShrink
    state.values[4] = node.getInt("viewStyle",state.values[4]);
    state.values[5] = node.getInt("viewShrink",state.values[5]);
    
    // load trans
    state.values[6] = node.getBoolean("viewTrans",state.values[6]!=0) ? 1 : 0;
    
    // load ruler
    state.values[7] = node.getInt("ruler",state.values[7]);

    // load arrow size
    state.arrowSize = node.getFloat("arrowsize",state.arrowSize);    
  }

  // load FileMenu preferences
  private static void loadFileMenuPreferences(Preferences prefs,
                                              FileMenu.PreferenceState state) {
    Preferences node = prefs.node("FileMenu");

    // load exportFlags
    state.ef = node.getInt("exportFlags",state.ef);
    
    // load datExtension
    state.datExt = node.get("datExtension",state.datExt);
  }

  // load Canvas preferences
  private static void loadCanvasPreferences(Preferences prefs,
                                            Canvas.PreferenceState state) {
    Preferences node = prefs.node("Canvas");

    // load selectMode and dragMode
    state.selectMode = node.getInt("selectMode",state.selectMode);
    state.dragMode = node.getInt("dragMode",state.dragMode);
  }

  // load EditMenu preferences
  private static boolean loadEditMenuPreferences(Preferences prefs,
                                                 boolean defValue) {
    Preferences node = prefs.node("EditMenu");
    // Returns the stored "toolbar" flag, or defValue when the key is absent.
    return node.getBoolean("toolbar", defValue);
  }

  // load AbstractTrail preferences
  private static boolean loadAbstractTrailPreferences(Preferences prefs,
                                                      boolean defValue) {
    Preferences node = prefs.node("AbstractTrail");
    // Returns the stored "topButtons" flag, or defValue when absent.
    return node.getBoolean("topButtons",defValue);
  }

  // load MainWindow preferences
  private static void loadMainWindowPreferences(Preferences prefs,
                                                MainWindow.PreferenceState state) {
    Preferences node = prefs.node("MainWindow");
    // Only the position int is read here; a missing key keeps state.pos.
    state.pos = node.getInt("position",state.pos);
  }
  
  /////////////////////////////////////////////////////////////////////////////
  
  // save dialog components to preferences
  private void savePreferences() {
    Preferences node = prefs.node("ColorMenu");
    
    // save colors
    for(int i = 0; i < 7; i++) {
      String prefix = String.valueOf(i);
      node.putInt(prefix+".red",gColors[i].getColor().getRed());
      node.putInt(prefix+".green",gColors[i].getColor().getGreen());
      node.putInt(prefix+".blue",gColors[i].getColor().getBlue());
    }
    
    // save colorStyle and bgStyle
    switch(colorStyle.getSelectedIndex()) {
      case 0: node.putInt("style",0); break;
      case 1: node.putInt("style",1); break;
      case 2: node.putInt("style",2); break;
      case 3: node.putInt("style",3); break;
    }
    switch(bgStyle.getSelectedIndex()) {
      case 0: node.putInt("bgStyle",0); break;
      case 1: node.putInt("bgStyle",1); break;
      case 2: node.putInt("bgStyle",2); break;
    }
    
    // save ViewPanel preferences
    node = prefs.node("ViewPanel");

    // save colors
    for(int i = 0; i < 8; i++) {
      String prefix = String.valueOf(i);
      node.putInt(prefix+".red",mColors[i].getColor().getRed());
      node.putInt(prefix+".green",mColors[i].getColor().getGreen());
      node.putInt(prefix+".blue",mColors[i].getColor().getBlue());
    }

    // Index 2 stores both flags as true, index 1 only coordTriad, and index 0 neither.
    // initControls reverses this.
    node.putBoolean("coordLabel",coord.getSelectedIndex() > 1);
    node.putBoolean("coordTriad",coord.getSelectedIndex() > 0);
    node.putBoolean("freeGrid",freeGrid.getSelectedIndex() > 0);
    node.putBoolean("depthCue",depthCue.getSelectedIndex() > 0);
    node.putBoolean("viewTrans",viewTrans.getSelectedIndex() > 0);

    // save viewStyle
    switch(viewStyle.getSelectedIndex()) {
      case 0: node.putInt("viewStyle",7); break;
      case 1: node.putInt("viewStyle",3); break;
      case 2: node.putInt("viewStyle",4); break;
      case 3: node.putInt("viewStyle",2); break;
      case 4: node.putInt("viewStyle",6); break;
      case 5: node.putInt("viewStyle",1); break;
      case 6: node.putInt("viewStyle",5); break;
      case 7: node.putInt("viewStyle",0); break;
    }

    // save viewShrink
    switch(viewShrink.getSelectedIndex()) {
      case 0: node.putInt("viewShrink",0); break;
      case 1: node.putInt("viewShrink",1); break;
    }

    // save ruler
    switch(ruler.getSelectedIndex()) {
      case 0: node.putInt("ruler",0); break;
      case 1: node.putInt("ruler",1); break;
      // Grid Lines is always stored as 7, even if 3 or 5 was loaded.
      case 2: node.putInt("ruler",7); break;
    }

    // save arrow size (scalars 40 and 39: arrow head length and width)
    float aSize = arrowSize.getValue();
    // Sizes outside 0.1 to 10 reset to 1.0; for example, 0.05 becomes 1.0. For 2.0, scalar 40
    // becomes 200 and scalar 39 becomes 6.
    if(aSize < 0.1f || aSize > 10.0f) aSize = 1.0f;
    Model.getScalarAccessor().setFloatScalar(40,
                                             aSize*100.0f);
    Model.getScalarAccessor().setFloatScalar(39,
                                             aSize*3.0f);
    node.putFloat("arrowsize",aSize);
    
    // save FileMenu preferences
    // build flags and datExtension
    FileMenu.PreferenceState state = new FileMenu.PreferenceState();
    boolean[] flags = new boolean[12];
    flags[0] = setInclude.isSelected();
    flags[1] = gridInclude.isSelected();
    flags[2] = coordInclude.isSelected();
    flags[3] = elemInclude.isSelected();
    flags[4] = propInclude.isSelected();
    flags[5] = matInclude.isSelected();
    flags[6] = designInclude.isSelected();
    flags[7] = bcInclude.isSelected();
    flags[8] = loadInclude.isSelected();
    flags[9] = dmigInclude.isSelected();
    // Flag 10 has no control and is always saved as set.
    flags[10] = true;
    flags[11] = postFormat.getSelectedIndex() == 1;
    state.ef = FileMenu.encodeExportFlags(flags);
    // Trims the text and prefixes a dot when missing: " dat " becomes ".dat" and ".bdf" stays as
    // it is. Empty text becomes just ".", and in that case the current FileMenu extension is kept
    // instead.
    state.datExt = datExtension.getText().trim();
    if(!state.datExt.startsWith(".")) state.datExt = "."+state.datExt;
    if(state.datExt.equals(".")) // keep old extension
      state.datExt = FileMenu.getPreferenceState(true).datExt;
    
    // save using Prefs
    node = prefs.node("FileMenu");
    node.putInt("exportFlags",state.ef);
    node.put("datExtension",state.datExt);
    
    // update static state variables
    FileMenu.setPreferenceState(state);
    
    // save Canvas preferences
    int[] selMode = new int[2];
    selMode[0] = selectAnchor.getSelectedIndex();
    selMode[1] = selectShape.getSelectedIndex();
    node = prefs.node("Canvas");
    // encodeSelectMode packs the anchor and shape indexes back into the single int that
    // initControls decodes.
    node.putInt("selectMode",Canvas.encodeSelectMode(selMode));
    // Pan is stored as 3 and rotate as 1, matching the check for 3 in initControls.
    node.putInt("dragMode",dragMode.getSelectedIndex()==1 ? 3 : 1);

    // save EditMenu preferences
    prefs.node("EditMenu").putBoolean("toolbar", showToolbar.getSelectedIndex() > 0);

    // save AbstractTrail preferences
    prefs.node("AbstractTrail").putBoolean("topButtons", trailButtons.getSelectedIndex() > 0);

    // save MainWindow preferences
    prefs.node("MainWindow").putInt("position", mainWindowPos.getSelectedIndex());
  }
  
  /////////////////////////////////////////////////////////////////////////////
  // event handling
  
  private void saveButtonActionPerformed() {
    savePreferences();
    result = true;
    setVisible(false);
  }
  
  /**
   * Used by both Cancel and the window-close handler; it leaves the preference tree untouched.
   */
  private void closeDialog() {
    result = false;
    setVisible(false);
  }
  
  /**
   * Only ColorButtons register this listener. The shared chooser opens with the button's current
   * color, and a null result leaves the color unchanged.
   */
  public void actionPerformed(ActionEvent evt) {
    if(evt.getSource() instanceof ColorButton) {
      ColorButton cb = (ColorButton)evt.getSource();
      Color nColor = MainWindow.getColorChooser().show(cb.getColor());
      if(nColor != null) cb.setColor(nColor);
    }
  }
  
  /////////////////////////////////////////////////////////////////////////////
  
  // special button that shows a color icon and when clicked on proceeds to
  // popup a color chooser
  private static class ColorButton extends JButton {
    private Color c;
    
    public ColorButton(String label, Icon icon) {
      super(label,icon); 
      setFont(FontGlobals.dialog11);
      setHorizontalAlignment(JButton.LEFT);
    }
    
    public Color getColor() { return c; }
    public void setColor(Color color) {
      c = color;
      // repaint makes the shared icon redraw with the new color.
      repaint();
    }
  }
  
  // icon for ColorButton
  private static class ColorBoxIcon implements Icon {
    public int getIconHeight() { return 20; }
    public int getIconWidth() { return 32; }
    
    public void paintIcon(Component comp, Graphics g, int x, int y) {
      // Saving and restoring the Graphics color keeps the swatch color from leaking into whatever
      // the button paints next.
      Color oc = g.getColor();
      g.setColor(((ColorButton)comp).getColor());
      g.fillRect(x,y,getIconWidth(),getIconHeight());
      g.setColor(oc);
    }
  }
}
