/*
 * Lets the user build and edit frequency response line charts from loaded results, each chart
 * shown in its own XYChartWindow and listed in a main panel. The outer panel holds a card layout.
 * In it, MainPanel lists the open chart windows, and FRPlotTrail, a multi-page wizard, is shown
 * when a chart is created or edited. The trail's pages share state through its fields: the chart
 * window being edited, its curve list model, the picked result indices, the next curve style, and
 * per-axis preferred and data ranges. A new chart passes through page 5 (plot type) first and then
 * page 0. From page 0, pages 1 and 2 add curves, page 3 edits one curve's style and page 4 edits
 * one axis. While the trail works on a chart, the window is set so it cannot close, and cancel or
 * finish sets it closable again.
 */
package evneria.ds90;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evneria.ds00.MainWindow;
import evneria.ds00.XYChartWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.Chart;
import evneria.ds04.CompValue;
import evneria.ds04.DefaultEditListModel;
import evneria.ds04.DefaultListSelectionModel;
import evneria.ds04.DynCompValue;
import evneria.ds04.EditList;
import evneria.ds04.EditListCell;
import evneria.ds04.EditListCellEditor;
import evneria.ds04.EditListCellRenderer;
import evneria.ds04.EmptyListItem;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IconCache;
import evneria.ds04.JFrameListCellRenderer;
import evneria.ds04.JFrameListModel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.ScrollPaneResponder;
import evneria.ds04.SelectorOwner;
import evneria.ds04.XYPValueSet;
import evneria.ds04.XYValueSet;
import evneria.ds10.FRResultAccessor;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;

/**
 * Module panel whose single child is the realm panel; willShow, cancelTrail and the inherited
 * navigation reach the list and the trail through it.
 */
public class FRPlotPanel extends ModalModulePanel {

  private SelectorOwner owner;
  /**
   * Accessor for all loaded results, taken once from Model at construction; Page1 lists and
   * filters it and Page2 reads result names from it.
   */
  private final ResultAccessor resultAccessor;
  /**
   * Accessor for the frequency response entries of the first non-901 result picked on Page1; set
   * in Page1.leaving and read by Page2.
   */
  private FRResultAccessor frResultAccessor;
  /**
   * Empty value set handed to the EditList constructor together with the two CurvePanel instances.
   */
  XYValueSet curveq;
  /**
   * Curve model of the chart being edited; replaced on Page5 for a new chart and in starting()
   * when an existing chart is loaded, and handed to the EditList each time.
   */
  DefaultEditListModel editListModel;
  EditList editList;
  private final RealmPanel realmPanel;
  /**
   * Card name under which the trail is registered in the realm panel's CardLayout.
   */
  private final String FRPLOTTRAIL = "frPlotTrail";
  private FRPlotTrail frPlotTrail;
  /**
   * List of chart windows shown by MainPanel; Page5 passes it to each new XYChartWindow, and edit
   * and delete index into it.
   */
  private JFrameListModel jFrameListModel;
  private static final double LOG10 = Math.log(10.0);

  /**
   * Makes the realm panel the active child so inherited navigation calls reach it.
   */
  public FRPlotPanel(SelectorOwner owner, String name, Icon icon) {
    super(new BorderLayout(), owner, name, icon, "Post");
    this.owner = owner;
    resultAccessor = Model.getResultAccessor();
    realmPanel = new RealmPanel();
    add(realmPanel, BorderLayout.CENTER);
    activeChild = realmPanel;
  }

// inherits the Javadoc
  public void willShow() {
    realmPanel.willShow();
  }

// inherits the Javadoc
  public void cancelTrail() {
    // Delegates to the realm panel, which cancels only when the trail is visible.
    realmPanel.cancelTrail();
  }

  /**
   * Card container: MainPanel is its main card, and startFRPlotTrail adds the trail card on first
   * use.
   */
  private class RealmPanel extends AbstractRealmPanel {

    public RealmPanel() {
      addMainPanel(new MainPanel());
    }

    public void cancelTrail() {
      // Only a visible trail is cancelled, so calling this while the list card is shown does
      // nothing.
      if (frPlotTrail != null && frPlotTrail.isVisible()) {
        frPlotTrail.pushCancel();
      }
    }
  }

  /**
   * Creates the trail once and reuses it afterwards, so its pages, counter and preferred values
   * persist between charts.
   */
  public void startFRPlotTrail() {
    if (frPlotTrail == null) {
      frPlotTrail = new FRPlotTrail(realmPanel);
      realmPanel.add(frPlotTrail, FRPLOTTRAIL);
    }
    // start() runs before the trail card is brought to the front.
    frPlotTrail.start();
    ((CardLayout) realmPanel.getLayout()).show(realmPanel, FRPLOTTRAIL);
  }

  /**
   * A showing trail is asked to cancel before the inherited up navigation runs.
   */
  protected void upButtonPressed() {
    if (frPlotTrail != null && frPlotTrail.isShowing()) {
      frPlotTrail.pushCancel();
    }
    super.upButtonPressed();
  }

  /**
   * Index of the chart window the next trail run edits, or -1 for a new chart; read by
   * FRPlotTrail.starting().
   */
  private int trailIndex = -1;
  /**
   * Index selected in MainPanel's list, or -1 when nothing is selected; gates edit and delete.
   */
  private int selectedIndex = -1;

  /**
   * Lists the open chart windows and maps edit-menu actions to the trail: new starts a fresh
   * chart, edit and double-click reopen the selected one, and delete closes it.
   */
  private class MainPanel extends ModulePanel implements ListSelectionListener {

    private JList jList1;

    public MainPanel() {
      super(new BorderLayout());

      initComponents();

      JScrollPane listScrollPane1 = new JScrollPane();
      // The same model is handed to every XYChartWindow created on Page5.
      jFrameListModel = new JFrameListModel(editItemText());
      jList1 = new JList();
      listScrollPane1.setViewportView(jList1);
// grab the font
      jList1.setFont(FontGlobals.dialog11);
      jList1.setModel(jFrameListModel);
      // Single selection keeps selectedIndex a single index that valueChanged reads with
      // getSelectedIndex.
      jList1.setSelectionModel(new DefaultListSelectionModel());
      jList1.getSelectionModel().setSelectionMode(
              ListSelectionModel.SINGLE_SELECTION);
      jList1.getSelectionModel().addListSelectionListener(this);
      jList1.setCellRenderer(JFrameListCellRenderer.getShared());
      // A prototype cell value makes the list size every row from one window instead of measuring
      // each element.
      jList1.setPrototypeCellValue(MainWindow.getMainWindow());
      jList1.addMouseListener(new MouseInputAdapter());
      add(listScrollPane1, BorderLayout.CENTER);
    }

    private void initComponents() {
    }

    public String editItemText() {
      return "Freq. Resp. Plot";
    }

    @Override
    public void newItem() {
      // -1 tells starting() to create a new chart instead of loading one.
      trailIndex = -1;
      startFRPlotTrail();
    }

    public boolean canEditItem() {
      return selectedIndex > -1;
    }

    @Override
    public void editItem() {
      // The guard also covers the double-click path, which calls editItem directly.
      if (!canEditItem()) {
        return;
      }
      // The selected position is handed to starting(), which loads the window at that index.
      trailIndex = selectedIndex;
      startFRPlotTrail();
    }

    public boolean canDelete() {
      return selectedIndex > -1;
    }

    @Override
    public void delete() {
      if (!canDelete()) {
        return;
      }
      // Closes the selected chart window, then selects the same list position again.
      int index = selectedIndex;
      ((XYChartWindow) jFrameListModel.getElementAt(index)).close();
      jList1.setSelectedIndex(index);
    }

    @Override
    public void willShow() {
      super.willShow();
      setButtonsEnabled();
    }

    /**
     * Pushes the current state to the main window's edit menu; the edit and delete entries follow
     * selectedIndex through canEditItem and canDelete.
     */
    public void setButtonsEnabled() {
      MainWindow.
              setEditMenuItemsEnabled(editItemText(),
                                      true,
                                      canEditItem(),
                                      false,
                                      false,
                                      canDelete());
    }

// Javadoc inherited
    public void valueChanged(ListSelectionEvent evt) {
      // Adjusting events are skipped, so the index and menu update once per finished selection
      // change.
      if (!evt.getValueIsAdjusting()) {
        // An empty model and an empty selection both map to -1, which disables edit and delete.
        if (jFrameListModel.isListEmpty() || jList1.isSelectionEmpty()) {
          selectedIndex = -1;
        } else {
          selectedIndex = jList1.getSelectedIndex();
        }
        setButtonsEnabled();
      }
    }

    class MouseInputAdapter extends javax.swing.event.MouseInputAdapter {

      @Override
      public void mouseClicked(MouseEvent evt) {
        // Opens the chart only for a left-button double click on a non-empty list whose
        // locationToIndex gives a valid row.
        if (!jFrameListModel.isListEmpty()
                && evt.getClickCount() == 2
                && (evt.getModifiers() & MouseEvent.BUTTON1_MASK) != 0
                && jList1.locationToIndex(evt.getPoint()) > -1) {
          editItem();
        }
      }
    }
  }

  /**
   * Wizard that creates or edits one chart window. Pages are added in the order 0 plot options, 1
   * result sets, 2 grid/component, 3 curve options, 4 axis options, 5 plot type, and gotoPage
   * numbers throughout the trail use that order.
   */
  public class FRPlotTrail extends AbstractTrail {

    public FRPlotTrail(AbstractRealmPanel panel) {
      super(panel);

      page0Panel = new Responder(new BorderLayout());

// first handled plot title
      JPanel plotTitlePanel = new Responder(new BorderLayout());

      JPanel titleHolder = new JPanel(new BorderLayout());

      JLabel titleL = new JLabel();
      titleL.setFont(FontGlobals.dialog11);
      titleL.setText("Plot Title:");
      chartTitle = new JTextField();
      chartTitle.setFont(FontGlobals.dialog11);
      // Enter applies the title at once; Page0.leaving also copies it, so a title typed without
      // Enter is kept too.
      chartTitle.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          xyChartWindow.setChartTitle(chartTitle.getText());
          xyChartWindow.repaint();
        }
      });

      titleHolder.add(titleL, BorderLayout.WEST);
      titleHolder.add(chartTitle, BorderLayout.CENTER);

      plotTitlePanel.add(titleHolder, BorderLayout.NORTH);
      float[] nox = {};
      // Empty arrays give a value set with no points.
      curveq = new XYValueSet(nox, nox, 0);
      editListModel = new DefaultEditListModel();
      // Two separate CurvePanel instances are supplied; each implements both the cell and the
      // renderer interfaces.
      editList = new EditList(editListModel, new CurvePanel(), curveq, new CurvePanel());
      ScrollPaneResponder sp = new ScrollPaneResponder();
      sp.setViewportView(editList);
      sp.setHorizontalScrollBarPolicy(
              javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      sp.setVerticalScrollBarPolicy(
              javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      plotTitlePanel.add(sp, BorderLayout.CENTER);

// now add a "plus" button to add curves
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JButton addButton = new JButton();
      addButton.setIcon(IconCache.getPlusIcon());
      addButton.setToolTipText("Add Curve");
      addButton.setPreferredSize(new Dimension(20, 20));
      // Plus opens Page1 to pick result sets; curves are added when Page1 or Page2 is left with a
      // positive reason.
      addButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent event) {
          gotoPage(1);
        }
      });
      buttonPanel.add(addButton);
      plotTitlePanel.add(buttonPanel, BorderLayout.SOUTH);

      page0Panel.add(plotTitlePanel, BorderLayout.CENTER);

      // Two-column grid with empty filler panels in the left column, so the axis buttons and
      // legend checkbox line up in the right column.
      JPanel buttonPanel2 = new JPanel(new GridLayout(0, 2, 2, 2));
      JButton xButton = new JButton();
      xButton.setFont(FontGlobals.dialog11);
      xButton.setText("X Axis Options...");
      xButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          // Axis code 1 selects the bottom (X) axis in startPage4 and Page4.leaving, and code 2
          // selects the left (Y) axis.
          startPage4(1);
        }
      });
      buttonPanel2.add(new JPanel());
      buttonPanel2.add(xButton);
      JButton yButton = new JButton();
      yButton.setFont(FontGlobals.dialog11);
      yButton.setText("Y Axis Options...");
      yButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          startPage4(2);
        }
      });
      buttonPanel2.add(new JPanel());
      buttonPanel2.add(yButton);

      legendCB = new JCheckBox();
      legendCB.setFont(FontGlobals.dialog11);
      legendCB.setText("Draw Legend");
      legendCB.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          xyChartWindow.setHasLegend(legendCB.isSelected());
          xyChartWindow.repaint();
        }
      });
      buttonPanel2.add(new JPanel());
      buttonPanel2.add(legendCB);

      page0Panel.add(buttonPanel2, BorderLayout.SOUTH);

      page2Panel = new Responder(new BorderLayout());
      // Component and dynamic-component choosers for Page2; Page1.leaving shows or hides each by
      // result class and chart type, and Page2.leaving reads them to pick the data column.
      compValue = new CompValue(2, false);
      dynCompValue = new DynCompValue();
      page2Panel.add(compValue, BorderLayout.CENTER);
      page2Panel.add(dynCompValue, BorderLayout.SOUTH);

// curve styles
      ColorRenderer colorRenderer = new ColorRenderer();
      // Combo items are sample style ints used only for drawing; Page3 stores the selected index,
      // not the item value.
      colorRenderer.setPreferredSize(new Dimension(20, 20));
      // One StyleRenderer instance serves the line-style, thickness and marker combos, since it
      // takes its style from each item value.
      StyleRenderer styleRenderer = new StyleRenderer();
      styleRenderer.setPreferredSize(new Dimension(20, 20));
      page3Panel = new JPanel(new BorderLayout());

      JPanel plotPanel = new JPanel(new BorderLayout());

      JLabel plotL = new JLabel();
      plotL.setFont(FontGlobals.dialog11);
      plotL.setText("Label:");
      curveLabel = new JTextField();
      curveLabel.setFont(FontGlobals.dialog11);

      plotPanel.add(plotL, BorderLayout.WEST);
      plotPanel.add(curveLabel, BorderLayout.CENTER);
      page3Panel.add(plotPanel, BorderLayout.NORTH);

      JPanel propPanel = new JPanel(new GridLayout(0, 2));

      JLabel l2 = new JLabel();
      l2.setFont(FontGlobals.dialog11);
      l2.setText("Color:");
      colorStyleCombo = new JComboBox<>();
      colorStyleCombo.setFont(FontGlobals.dialog11);
      colorStyleCombo.setRenderer(colorRenderer);
      // 16842752 is 0x1010000, the 0x1000000 and 0x10000 codes Page3 writes for line index 1 and
      // marker index 1, with the color index in the low bits. Item k equals colorBase | k, so
      // combo index k matches the low byte that startPage3 selects with.
      int colorBase = 16842752;
      colorStyleCombo.addItem(new Integer(colorBase));
      colorStyleCombo.addItem(new Integer(colorBase | 1));
      colorStyleCombo.addItem(new Integer(colorBase | 2));
      colorStyleCombo.addItem(new Integer(colorBase | 3));
      colorStyleCombo.addItem(new Integer(colorBase | 4));
      colorStyleCombo.addItem(new Integer(colorBase | 5));
      colorStyleCombo.addItem(new Integer(colorBase | 6));
      propPanel.add(l2);
      propPanel.add(colorStyleCombo);

      l2 = new JLabel();
      l2.setFont(FontGlobals.dialog11);
      l2.setText("Line Style:");
      lineStyleCombo = new JComboBox<>();
      lineStyleCombo.setFont(FontGlobals.dialog11);
      lineStyleCombo.setRenderer(styleRenderer);
      // The item values match the top-byte values tested in startPage3; item 0 has no bits above
      // the low byte, so StyleRenderer shows it as the "None" text.
      lineStyleCombo.addItem(new Integer(0));
      lineStyleCombo.addItem(new Integer(16777216));
      lineStyleCombo.addItem(new Integer(33554432));
      lineStyleCombo.addItem(new Integer(50331648));
      propPanel.add(l2);
      propPanel.add(lineStyleCombo);

      l2 = new JLabel();
      l2.setFont(FontGlobals.dialog11);
      l2.setText("Line Thickness:");
      lineThickCombo = new JComboBox<>();
      lineThickCombo.setFont(FontGlobals.dialog11);
      lineThickCombo.setRenderer(styleRenderer);
      // Each thickness sample carries the 0x1000000 line bit, so StyleRenderer draws a line
      // instead of "None"; thickness steps by 0x100.
      int solidLine = 16777216;
      lineThickCombo.addItem(new Integer(0 | solidLine));
      lineThickCombo.addItem(new Integer(0x100 | solidLine));
      lineThickCombo.addItem(new Integer(0x200 | solidLine));
      lineThickCombo.addItem(new Integer(0x300 | solidLine));
      propPanel.add(l2);
      propPanel.add(lineThickCombo);

      l2 = new JLabel();
      l2.setFont(FontGlobals.dialog11);
      l2.setText("Marker Style:");
      markStyleCombo = new JComboBox<>();
      markStyleCombo.setFont(FontGlobals.dialog11);
      markStyleCombo.setRenderer(styleRenderer);
      // Marker sample 0 has no bits above the low byte, so it renders as "None".
      markStyleCombo.addItem(new Integer(0));
      markStyleCombo.addItem(new Integer(65536));
      markStyleCombo.addItem(new Integer(131072));
      propPanel.add(l2);
      propPanel.add(markStyleCombo);

      page3Panel.add(propPanel, BorderLayout.CENTER);

      page4Panel = new JPanel(new BorderLayout());

      JPanel axisPanel = new JPanel(new BorderLayout());

      whichAxisLabel = new JLabel();
      whichAxisLabel.setFont(FontGlobals.dialog11);
      whichAxisLabel.setText("X Axis");

      axisPanel.add(whichAxisLabel, BorderLayout.WEST);
      axisTitle = new JTextField();
      axisTitle.setFont(FontGlobals.dialog11);
      axisPanel.add(axisTitle, BorderLayout.CENTER);
      page4Panel.add(axisPanel, BorderLayout.NORTH);

      JPanel scalingPanel = new JPanel(new GridLayout(0, 2));

      autoCheckBox = new JCheckBox();
      autoCheckBox.setFont(FontGlobals.dialog11);
      autoCheckBox.setSelected(true);
      autoCheckBox.setText("Automatically Set");
      autoCheckBox.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(java.awt.event.ActionEvent evt) {
          autoCheckBoxActionPerformed(evt);
        }
      });
      scalingPanel.add(autoCheckBox);
      scalingPanel.add(new JPanel());
      // min, max and majorTick are shared by both axes; startPage4 loads the chosen axis's
      // preferred values into them and Page4.leaving reads them back.
      max = new FloatValue("Maximum Value:", 0.0F);
      scalingPanel.add(max.getLabelComponent());
      scalingPanel.add(max.getValueComponent());
      min = new FloatValue("Minimum Value:", 0.0F);
      scalingPanel.add(min.getLabelComponent());
      scalingPanel.add(min.getValueComponent());
      majorTick = new FloatValue("Major Tick:", 0.0F);
      scalingPanel.add(majorTick.getLabelComponent());
      scalingPanel.add(majorTick.getValueComponent());
      drawGridCB = new JCheckBox();
      drawGridCB.setFont(FontGlobals.dialog11);
      drawGridCB.setSelected(false);
      drawGridCB.setText("Draw Grid Lines");
      scalingPanel.add(drawGridCB);
      scalingPanel.add(new JPanel());
      // One listener for all three scale buttons updates which tick and dB fields are editable.
      ActionListener logRBL = new java.awt.event.ActionListener() {

        public void actionPerformed(java.awt.event.ActionEvent evt) {
          scaleRBActionPerformed(evt);
        }
      };
      linearScaleRB = new JRadioButton();
      linearScaleRB.setFont(FontGlobals.dialog11);
      linearScaleRB.setSelected(true);
      linearScaleRB.setText("Linear Scale");
      linearScaleRB.addActionListener(logRBL);
      scalingPanel.add(linearScaleRB);
      scalingPanel.add(new JPanel());
      logScaleRB = new JRadioButton();
      logScaleRB.setFont(FontGlobals.dialog11);
      logScaleRB.setSelected(false);
      logScaleRB.setText("Log Scale");
      logScaleRB.addActionListener(logRBL);
      scalingPanel.add(logScaleRB);
      scalingPanel.add(new JPanel());
      dBScaleRB = new JRadioButton();
      dBScaleRB.setFont(FontGlobals.dialog11);
      dBScaleRB.setSelected(false);
      dBScaleRB.setText("dB Scale");
      dBScaleRB.addActionListener(logRBL);
      scalingPanel.add(dBScaleRB);

      JLabel l3 = new JLabel();
      l3.setIcon(new ImageIcon(getClass().
              getResource(
                      "/evneria/images/db_def.png")));
      scalingPanel.add(l3);

// group the scale radio buttons
      ButtonGroup bg = new ButtonGroup();
      // Grouping makes the three scale choices mutually exclusive, so Page4.leaving can test them
      // in order.
      bg.add(linearScaleRB);
      bg.add(logScaleRB);
      bg.add(dBScaleRB);

      dBCLabel = new JLabel();
      dBCLabel.setFont(FontGlobals.dialog11);
      dBCLabel.setText("dB Coefficient (C):");
      dBCField = new FloatField();
      dBCField.setFont(FontGlobals.dialog11);
      scalingPanel.add(dBCLabel);
      scalingPanel.add(dBCField);
      dBRefLabel = new JLabel();
      dBRefLabel.setFont(FontGlobals.dialog11);
      dBRefLabel.setText("dB Reference (Ref):");
      dBRefField = new FloatField();
      dBRefField.setFont(FontGlobals.dialog11);
      scalingPanel.add(dBRefLabel);
      scalingPanel.add(dBRefField);

      page4Panel.add(scalingPanel, BorderLayout.SOUTH);

      page5Panel = new JPanel(new GridLayout(0, 1));

      l2 = new JLabel();
      l2.setFont(FontGlobals.dialog11);
      l2.setText("Plot Type:");

      typeSingleRB = new JRadioButton();
      typeSingleRB.setFont(FontGlobals.dialog11);
      typeSingleRB.setText("Choose Dynamic Component");
      typeSingleRB.setSelected(true);
      typeMPRB = new JRadioButton();
      typeMPRB.setFont(FontGlobals.dialog11);
      typeMPRB.setText("Magnitude + Phase");

      bg = new ButtonGroup();
      bg.add(typeSingleRB);
      bg.add(typeMPRB);

      page5Panel.add(l2);
      page5Panel.add(typeSingleRB);
      page5Panel.add(typeMPRB);

      trailLabel.setText("Plot Frequency Response Results");

      addTrailPage(new Page0(), "Plot Options");
      addTrailPage(new Page1(), "Choose Result Set");
      // Page2 is kept in a field because Page1.leaving rebuilds its contents for each new first
      // result.
      page2 = new Page2();
      addTrailPage(page2, "Choose Grid/Component");
      addTrailPage(new Page3(), "Curve Options");
      addTrailPage(new Page4(), "Axis Options");
      addTrailPage(new Page5(), "Plot Type");
    }

    /**
     * Hub page: Finish is its only navigation button, and the plus, axis and Options buttons jump
     * to the other pages.
     */
    private class Page0 extends AbstractTrailPage {

      public Page0() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(page0Panel, BorderLayout.CENTER);
      }

      @Override
      public void willShow() {
        super.willShow();
        setBackEnabled(false);
        setNextEnabled(false);
        setFinishEnabled(true);
        // The title field is reloaded from the chart on each visit, so an edited chart shows its
        // current title.
        chartTitle.setText(xyChartWindow.getChartTitle());
      }

      /**
       * Copies the title back on every exit, including jumps started from this page's buttons.
       */
      public void leaving(int direction) {
        xyChartWindow.setChartTitle(chartTitle.getText());
        xyChartWindow.repaint();
      }
    }

    /**
     * Lists loaded results with multiple selection; class-901 picks are plotted directly on
     * leaving, and the other picks go on to Page2, led by the first of them.
     */
    private class Page1 extends AbstractTrailPage implements ListPickListener {

      private GenericListPanel listPanel1;
      private ResultFilter dynResultFilter;

      public Page1() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        listPanel1 = new GenericListPanel(this, resultAccessor,
                                          new EmptyListItem("Use Menu \"File->Import->Punch/Output2 Results...\" to load"));
        // Several result classes have their filter flag set to false here; willShow sets the
        // class-901 flag again for each visit.
        dynResultFilter = new ResultFilter(true);
        dynResultFilter.setRClassFilter(10, false);
        dynResultFilter.setRClassFilter(11, false);
        dynResultFilter.setRClassFilter(12, false);
        dynResultFilter.setRClassFilter(20, false);
        dynResultFilter.setRClassFilter(21, false);
        dynResultFilter.setRClassFilter(22, false);
        dynResultFilter.setRClassFilter(15, false);
        dynResultFilter.setRClassFilter(901, false);
        listPanel1.setListFilter(dynResultFilter);
        listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        add(listPanel1, BorderLayout.CENTER);
      }

      public void willShow() {
        super.willShow();
        // The class-901 flag follows the chart type, false for type 0 and true otherwise, and
        // listUpdated applies the changed filter.
        if (xyChartType == 0) {
          dynResultFilter.setRClassFilter(901, false);
        } else {
          dynResultFilter.setRClassFilter(901, true);
        }
        listPanel1.listUpdated();
        setBackEnabled(true);
        // Next stays disabled until at least one result is picked; pickSequenceDone refreshes it
        // as the selection changes.
        setNextEnabled(!listPanel1.isSelectionEmpty());
        setFinishEnabled(false);
      }

      public void leaving(int reason) {
        // Curves are built only for a positive reason; other exits leave the chart unchanged.
        if (reason > 0) {
          // Selected indices are mapped to resultAccessor positions; consumed entries are
          // overwritten with -1 so Page2's companion loop skips them.
          resultIndices = listPanel1.getSelectedMappedIndices();
          int firstIndex = -1;
          for (int i = 0; i < resultIndices.length; i++) {
            if (resultAccessor.getRClass(resultIndices[i]) == 901) {
// do something with this result right away
              FRResultData rd = Model.getFRResultAccessor(resultIndices[i]).getFRResultData(0, 0);
              XYValueSet vs = new XYValueSet(rd.xValues, rd.yValues, lineStyle | markStyle | colorStyle);
              vs.setLabel(resultAccessor.getResultLabels(resultIndices[i]).title);
              addCurve(vs);
              nextStyle();
              resultIndices[i] = -1; // clear it from the list
            } else {
              if (firstIndex < 0) {
                firstIndex = resultIndices[i];
              }
            }
          }
          // If every pick was class 901 there is nothing left for Page2, so the trail returns to
          // Page0.
          if (firstIndex < 0) {
            gotoPage(0);
            return;
          }
          Result r = resultAccessor.getResult(firstIndex);
          curResultName = r.name;
          // The component chooser is shown only for classes 10, 11 and 12, or class 15 with pclass
          // 5; otherwise Page2 starts reading at column 1.
          boolean singleComp = r.rclass == 10 || r.rclass == 11 || r.rclass == 12
                  || (r.rclass == 15 && r.pclass == 5);
          frResultAccessor = Model.getFRResultAccessor(firstIndex);
          // Page2's contents are rebuilt on each forward exit so its list shows the entries of the
          // new first result.
          page2.removeAll();
          page2ListPanel =
                  new GenericListPanel(page2, frResultAccessor);
          page2ListPanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
          page2.add(page2ListPanel, BorderLayout.CENTER);
          page2.add(page2Panel, BorderLayout.SOUTH);
          compValue.setVisible(singleComp);
          // The dynamic-component chooser appears only for type 0 charts; Magnitude + Phase reads
          // a fixed pair of columns instead.
          if (xyChartType == 0) {
            dynCompValue.setVisible(true);
          } else {
            dynCompValue.setVisible(false);
          }
        }
      }

      public void pickItem(int index) {
      }

      public void unpickItem(int index) {
      }

      public void pickSequenceDone() {
        setNextEnabled(!listPanel1.isSelectionEmpty());
      }

      public void doubleClickItem(int index) {
      }
    }

    private void nextStyle() {
      colorStyle++;
      if (colorStyle > 6) {
        colorStyle = 1;
        if (lineStyle == 16777216) {
          lineStyle = 33554432;
        } else if (lineStyle == 33554432) {
          lineStyle = 50331648;
        } else {
          lineStyle = 16777216;
          if (markStyle == 0) {
            markStyle = 65536;
          } else if (markStyle == 65536) {
            markStyle = 131072;
          } else {
            markStyle = 0;
          }
        }
      }
    }

    /**
     * Lists the entries of the first chosen result. On a forward exit it adds one curve per picked
     * entry, plus matching entries from the other picked results, then returns to Page0.
     */
    private class Page2 extends AbstractTrailPage implements ListPickListener {

      public Page2() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      }

      public void willShow() {
        super.willShow();
        page2ListPanel.listUpdated();
        setBackEnabled(true);
        setNextEnabled(!page2ListPanel.isSelectionEmpty());
        setFinishEnabled(false);
      }

      public void leaving(int reason) {
        if (reason > 0) {
          int[] ndx = page2ListPanel.getSelectedMappedIndices();
          int base;
          int inc;
          // base is the first data column read and inc the stride between dynamic groups. With the
          // component chooser shown, comp 3 and dyn comp 2 on a type 0 chart give base 3 + 2*6 =
          // 15; without it, dyn comp 2 gives 1 + 2*1 = 3.
          if (compValue.isVisible()) {
            base = compValue.getComp();
            inc = 6;
          } else {
            base = 1;
            inc = 1;
          }
          // Magnitude + Phase charts keep the unshifted base and read the phase from base + inc.
          if (xyChartType == 0) {
            base += dynCompValue.getDynComp() * inc;
          }
          for (int i:ndx) {
            FRResult r = frResultAccessor.getFRResult(i);
            String name = r.name;
            FRResultData rd = frResultAccessor.getFRResultData(i, base);
            String comp = "";
            if (compValue.isVisible()) {
              comp = " " + compValue.getCompNickname();
            }
            if (xyChartType == 0) {
              XYValueSet vs = new XYValueSet(rd.xValues, rd.yValues, lineStyle | markStyle | colorStyle);
              // The label joins result name, entry name, optional component nickname and
              // dynamic-component nickname with spaces, e.g. "R1 N5 X D2".
              vs.setLabel(curResultName + " " + name + comp + " " + dynCompValue.getDynCompNickname());
              addCurve(vs);
            } else {
              float[] x = rd.xValues;
              float[] y = rd.yValues;
              // A second read at base + inc supplies the phase array; x and magnitude come from
              // the first read.
              rd = frResultAccessor.getFRResultData(i, base + inc);
              float[] p = rd.yValues; // phase
              XYPValueSet vsp = new XYPValueSet(x, y, p, lineStyle | markStyle | colorStyle);
              vsp.setLabel(curResultName + " " + name + comp);
              addCurve(vsp);
            }
            nextStyle();
            // The first unconsumed entry of resultIndices is Page1's firstIndex, already plotted
            // above, so isFirst makes the loop skip it.
            boolean isFirst = false;
// now look for all the non-picked results with similar names to add them too
// if there are other FR results with similar names
            for (int r2 = 0; r2 < resultIndices.length; r2++) {
              if (resultIndices[r2] >= 0) { // not consumed above
                if (!isFirst) {
                  isFirst = true; // we already did this one above
                } else {
                  FRResultAccessor ra = Model.getFRResultAccessor(resultIndices[r2]);
                  // A companion result adds a curve only when it has an entry at index i with the
                  // same name; each match gets its own style.
                  if (i < ra.getCount()) {
                    FRResult r2i = ra.getFRResult(i);
                    if (r2i.name.equals(r.name)) {
                      Result r2r = resultAccessor.getResult(resultIndices[r2]);
                      rd = ra.getFRResultData(i, base);
                      if (xyChartType == 0) {
                        XYValueSet vs = new XYValueSet(rd.xValues, rd.yValues, lineStyle | markStyle | colorStyle);
                        vs.setLabel(r2r.name + " " + name + comp + " " + dynCompValue.getDynCompNickname());
                        addCurve(vs);
                      } else {
                        float[] x = rd.xValues;
                        float[] y = rd.yValues;
                        rd = ra.getFRResultData(i, base + inc);
                        float[] p = rd.yValues; // phase
                        XYPValueSet vsp = new XYPValueSet(x, y, p, lineStyle | markStyle | colorStyle);
                        vsp.setLabel(r2r.name + " " + name + comp);
                        addCurve(vsp);
                      }
                      nextStyle();
                    }
                  }
                }
              }
            }
          }
          gotoPage(0); // done
        }
      }

      public void pickItem(int index) {
      }

      public void unpickItem(int index) {
      }

      public void pickSequenceDone() {
        setNextEnabled(!page2ListPanel.isSelectionEmpty());
      }

      public void doubleClickItem(int index) {
      }
    }

    /**
     * Curve options for the curve chosen by startPage3; leaving rebuilds the style int from the
     * combos and returns to Page0.
     */
    private class Page3 extends AbstractTrailPage {

      public Page3() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(page3Panel, BorderLayout.NORTH);
      }

      public void willShow() {
        super.willShow();
        setBackEnabled(true);
        setNextEnabled(true);
        setFinishEnabled(false);
      }

      /**
       * No reason is checked, so any exit writes the label and combo choices back to the curve.
       */
      public void leaving(int reason) {
        XYValueSet vs = (XYValueSet) editListModel.getElementAt(whichCurve);
        vs.setLabel(curveLabel.getText());
        int s = colorStyleCombo.getSelectedIndex();
        int ls = lineStyleCombo.getSelectedIndex();
        if (ls == 0) {
          s |= 0;
        } else if (ls == 1) {
          s |= 0x1000000;
        } else if (ls == 2) {
          s |= 0x2000000;
        } else if (ls == 3) {
          s |= 0x3000000;
        }
        int lts = lineThickCombo.getSelectedIndex();
        if (lts == 0) {
          s |= 0;
        } else if (lts == 1) {
          s |= 0x100;
        } else if (lts == 2) {
          s |= 0x200;
        } else if (lts == 3) {
          s |= 0x300;
        }
        int ms = markStyleCombo.getSelectedIndex();
        if (ms == 0) {
          s |= 0;
        } else if (ms == 1) {
          s |= 0x10000;
        } else if (ms == 2) {
          s |= 0x20000;
        }
        vs.setStyle(s);
        xyChartWindow.repaint();
        // Refreshes the curve list so a changed label shows.
        editList.contentsChanged(false);
        gotoPage(0);
      }
    }

    /**
     * Axis options for whichAxis; leaving applies the label, scale, range and grid choice to that
     * chart axis, then returns to Page0.
     */
    private class Page4 extends AbstractTrailPage {

      public Page4() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(page4Panel, BorderLayout.NORTH);
      }

      public void willShow() {
        super.willShow();
        setBackEnabled(true);
        setNextEnabled(true);
        setFinishEnabled(false);
      }

      public void leaving(int reason) {
        if (whichAxis == 1) {
// x axis changes
          xyChartWindow.setBottomLabel(axisTitle.getText());
          // The radio order gives scale code 0, 1 or 2; only the dB case also pushes the
          // coefficient and reference to the chart.
          int scaleType;
          if (linearScaleRB.isSelected()) {
            scaleType = 0;
          } else if (logScaleRB.isSelected()) {
            scaleType = 1;
          } else {
            scaleType = 2;
            xyChartWindow.setBottomdBC(dBCField.toDouble());
            xyChartWindow.setBottomdBRef(dBRefField.toDouble());
          }

          // The grid choice is saved here and applied to the chart by updateTickStyles at the end.
          preferredXDrawGrid = drawGridCB.isSelected();

// reset to linear with the data range before applying the chosen scale
          xyChartWindow.setBottomScale(0);
          xyChartWindow.setBottomMinMax(dataXMin, dataXMax, false, false);
          xyChartWindow.setBottomScale(scaleType);

          // In auto mode the chart fits the data range, and the computed min, max and tick are
          // kept as preferred values for the next visit.
          if (preferredXAuto) {
            xyChartWindow.setBottomMinMax(dataXMin, dataXMax, false, true);
            preferredXMin = xyChartWindow.getBottomMinLabeledValue();
            preferredXMax = xyChartWindow.getBottomMaxValue();
            preferredXMajorTick = xyChartWindow.getBottomMajorTick();
          } else {
            preferredXMin = min.getDoubleValue();
            preferredXMax = max.getDoubleValue();
            preferredXMajorTick = majorTick.getDoubleValue();
// clean up min and max a little
            if (scaleType == 1) {
              if (preferredXMin <= 0) {
                preferredXMin = dataXMin;
              }
              if (preferredXMax <= preferredXMin) {
                preferredXMax = preferredXMin;
              }
            }
            // autozz lets the chart pick the tick when the scale is log, the range is empty or
            // inverted, or the typed tick is not positive; that tick is then read back so the
            // preferred value matches the chart.
            boolean autozz = scaleType == 1;
            autozz |= preferredXMax <= preferredXMin;
            autozz |= preferredXMajorTick <= 0;
            xyChartWindow.setBottomMinMax(preferredXMin, preferredXMax, true, autozz); // manually set min-max
            if (autozz) {
              preferredXMajorTick = xyChartWindow.getBottomMajorTick();
            } else {
              xyChartWindow.setBottomMajorTick(preferredXMajorTick); // manual major scale
            }
          }
        } else if (whichAxis == 2) {
// y axis changes
          xyChartWindow.setLeftLabel(axisTitle.getText());
          int scaleType;
          if (linearScaleRB.isSelected()) {
            scaleType = 0;
          } else if (logScaleRB.isSelected()) {
            scaleType = 1;
          } else {
            scaleType = 2;
            // Only the left axis keeps its dB values in preferred fields, which Page5 applies to
            // each new chart.
            preferredLeftdBC = dBCField.toDouble();
            preferredLeftdBRef = dBRefField.toDouble();
            xyChartWindow.setLeftdBC(preferredLeftdBC);
            xyChartWindow.setLeftdBRef(preferredLeftdBRef);
          }
          preferredYDrawGrid = drawGridCB.isSelected();
// reset to linear with the data range before applying the chosen scale
          xyChartWindow.setLeftScale(0);
          xyChartWindow.setLeftMinMax(dataYMin, dataYMax, false, false);
          xyChartWindow.setLeftScale(scaleType);
          if (preferredYAuto) {
            xyChartWindow.setLeftMinMax(dataYMin, dataYMax, false, true);
            preferredYMin = xyChartWindow.getLeftMinLabeledValue();
            preferredYMax = xyChartWindow.getLeftMaxValue();
            preferredYMajorTick = xyChartWindow.getLeftMajorTick();
          } else {
            preferredYMin = min.getDoubleValue();
            preferredYMax = max.getDoubleValue();
            preferredYMajorTick = majorTick.getDoubleValue();
// clean up min and max a little
            if (scaleType == 1) {
              if (preferredYMin <= 0) {
                preferredYMin = dataYMin;
              }
              if (preferredYMax <= preferredYMin) {
                preferredYMax = preferredYMin;
              }
            }
            boolean autozz = scaleType == 1;
            autozz |= preferredYMax <= preferredYMin;
            autozz |= preferredYMajorTick <= 0;
            xyChartWindow.setLeftMinMax(preferredYMin, preferredYMax, true, autozz); // manually set min-max
            if (autozz) {
              preferredYMajorTick = xyChartWindow.getLeftMajorTick();
            } else {
              xyChartWindow.setLeftMajorTick(preferredYMajorTick); // manual major scale
            }
          }
        }
        // Grid choices of both axes are reapplied, not only the edited one.
        updateTickStyles();
        xyChartWindow.repaint();
        gotoPage(0);
      }
    }

    /**
     * First page of a new chart: chooses single dynamic component or magnitude + phase, creates
     * the window and jumps to Page0. Back is disabled, and starting() sends the trail here for a
     * new chart.
     */
    private class Page5 extends AbstractTrailPage {

      public Page5() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(page5Panel, BorderLayout.NORTH);
      }

      public void willShow() {
        super.willShow();
        setBackEnabled(false);
        setNextEnabled(true);
        setFinishEnabled(false);
      }

      public void leaving(int direction) {
        String yLabel;
        if (typeSingleRB.isSelected()) {
          xyChartType = 0;
          yLabel = "Response";
        } else {
          xyChartType = 1;
          yLabel = "Magnitude";
        }
        // counter numbers the default chart titles; it lives in the trail, which is reused across
        // charts.
        counter++;
        // A fresh curve model per chart keeps earlier charts' curves with their own windows.
        editListModel = new DefaultEditListModel("Click \"Plus\" Button to add a curve");
        editList.setModel(editListModel);
        xyChartWindow = new XYChartWindow(jFrameListModel, editListModel, xyChartType,
                                          "Frequency Response Plot " + counter, "Loading Frequency (Hz)", yLabel);
        xyChartWindow.setVisible(true);
        // The window stays unclosable while the trail works on it; finalizeChart makes it closable
        // again.
        xyChartWindow.setCanClose(false);
        legendCB.setSelected(xyChartWindow.getHasLegend());
        // The saved left-axis dB settings carry over into each new chart.
        xyChartWindow.setLeftdBC(preferredLeftdBC);
        xyChartWindow.setLeftdBRef(preferredLeftdBRef);
        updateTickStyles();
// go directly to page 0 and start
        gotoPage(0);
      }
    }

    /**
     * Cancel and finish end the same way; curves already added stay on the chart.
     */
    protected void canceled() {
      finalizeChart();
    }

    protected void finished() {
      finalizeChart();
    }

    /**
     * Makes the chart closable and drops the reference, so the next run needs starting() to set a
     * window again.
     */
    private void finalizeChart() {
      if (xyChartWindow != null) {
        xyChartWindow.setCanClose(true); // finished
      }
      xyChartWindow = null;
    }

    private int counter = 0;
    private String curResultName;

    /**
     * Runs at each trail start. For an edit, the chart's own settings become the preferred values
     * and updateMinMax recomputes the data ranges; for a new chart, Page5 creates the window.
     */
    @Override
    protected void starting() {
      if (trailIndex > -1) {
// edit existing window!
        xyChartWindow = (XYChartWindow) jFrameListModel.getElementAt(trailIndex);
        editListModel = (DefaultEditListModel) xyChartWindow.getEditListModel();
        editList.setModel(editListModel);
        xyChartWindow.setExtendedState(JFrame.NORMAL);
        xyChartWindow.toFront();
// set up for existing chart
        xyChartType = xyChartWindow.getType_2();
        // Grid flags are recovered from tick style 2, the value updateTickStyles writes when a
        // grid flag is set.
        preferredXDrawGrid = xyChartWindow.getBottomMajorTickStyle() == 2;
        preferredYDrawGrid = xyChartWindow.getLeftMajorTickStyle() == 2;
        preferredXMin = xyChartWindow.getBottomMinLabeledValue();
        preferredXMax = xyChartWindow.getBottomMaxValue();
        preferredXMajorTick = xyChartWindow.getBottomMajorTick();
        preferredYMin = xyChartWindow.getLeftMinLabeledValue();
        preferredYMax = xyChartWindow.getLeftMaxValue();
        preferredYMajorTick = xyChartWindow.getLeftMajorTick();
        updateMinMax(); // need this for everything else to be set up properly
        xyChartWindow.setCanClose(false);
        legendCB.setSelected(xyChartWindow.getHasLegend());
        updateTickStyles();
      } else {
        gotoPage(5); // page 5 sets everything up with page 0
      }
      // The style cycle restarts on each trail start with line code 0x1000000, no marker and color
      // 1.
      lineStyle = 16777216;
      markStyle = 0;
      colorStyle = 1; // cycle through, skip "None"
    }

    /**
     * 0 for a single dynamic component, 1 for magnitude + phase; set on Page5 or from an existing
     * chart, and read by Page1 and Page2.
     */
    private int xyChartType = 0;
    private Page2 page2;
    private JPanel page2Panel;
    /**
     * Result indices picked on Page1, with consumed class-901 entries set to -1.
     */
    private int[] resultIndices;
    private GenericListPanel page2ListPanel;

    /**
     * Removes the curve whose cell editor fired and cancels editing, since that row no longer
     * exists; then recomputes ranges and repaints.
     */
    private void removeCurve() {
      int cs = editList.getEditor().getCellEditorIndex();
      editListModel.remove(cs);
      editList.cancelEditing();
      editList.contentsChanged(false);
      updateMinMax();
      xyChartWindow.repaint();
    }

    /**
     * Each added curve recomputes ranges, so auto axes widen to include it.
     */
    public void addCurve(XYValueSet vs) {
      editListModel.add(vs);
      updateMinMax();
      editList.contentsChanged(false);
      xyChartWindow.repaint();
    }

    /**
     * Scans all curves for X and Y extremes and stores them as data ranges. An axis whose data min
     * is at or below zero is forced to linear, and the chart computes automatic limits. Those
     * limits are then kept as preferred values (auto) or replaced by the stored manual ones.
     */
    private void updateMinMax() {
      // An empty model counts as zero curves whatever getSize reports, so no element is cast to
      // XYValueSet.
      int count = editListModel.isListEmpty()? 0:editListModel.getSize();

      // Sentinels of ±1e31: if no point is seen, max stays below min and the checks below set that
      // range to 0..0.
      double max = -1.0e31;
      double min = 1.0e31;
      double cmax = -1.0e31;
      double cmin = 1.0e31;

      for (int i = 0; i < count; i++) {
        XYValueSet vs = (XYValueSet) editListModel.getElementAt(i);
        float[] x = vs.getXValues();
        for (int j = 0; j < x.length; j++) {
          if (x[j] > max) {
            max = x[j];
          }
          if (x[j] < min) {
            min = x[j];
          }
        }
        x = vs.getYValues();
        for (int j = 0; j < x.length; j++) {
          if (x[j] > cmax) {
            cmax = x[j];
          }
          if (x[j] < cmin) {
            cmin = x[j];
          }
        }
      }

      if (max < min) {
        max = 0;
        min = 0;
      }
      if (cmax < cmin) {
        cmax = 0;
        cmin = 0;
      }

// save these values to constrain min and max
      dataXMin = min;
      dataXMax = max;
      dataYMin = cmin;
      dataYMax = cmax;

// temporarily set min and max to find the "automatic" values
      if (dataXMin <= 0) {
        xyChartWindow.setBottomScale(0);
      }
      if (dataYMin <= 0) {
        xyChartWindow.setLeftScale(0);
      }
      xyChartWindow.setBottomMinMax(min, max, false, true);
      xyChartWindow.setLeftMinMax(cmin, cmax, false, true);
      if (preferredXAuto) {
        double omin;
        double omax;
        double oTick;
        if (xyChartWindow.isBottomLogScale()) {
          // For a log axis the chart's limits are raised as powers of 10 before being stored, e.g.
          // 2 becomes 100.
          omin = Math.pow(10, xyChartWindow.getBottomMinLabeledValue());
          omax = Math.pow(10, xyChartWindow.getBottomMaxValue());
          oTick = xyChartWindow.getBottomMajorTick();
        } else {
          omin = xyChartWindow.getBottomMinLabeledValue();
          omax = xyChartWindow.getBottomMaxValue();
          oTick = xyChartWindow.getBottomMajorTick();
        }
        preferredXMin = omin;
        preferredXMax = omax;
        preferredXMajorTick = oTick;
      } else {
        xyChartWindow.setBottomMinMax(preferredXMin, preferredXMax, true, false); // manually set min-max
        xyChartWindow.setBottomMajorTick(preferredXMajorTick); // manually set tick
      }
      if (preferredYAuto) {
        double omin;
        double omax;
        double oTick;
        if (xyChartWindow.isLeftLogScale()) {
          omin = Math.pow(10, xyChartWindow.getLeftMinLabeledValue());
          omax = Math.pow(10, xyChartWindow.getLeftMaxValue());
          oTick = xyChartWindow.getLeftMajorTick();
        } else {
          omin = xyChartWindow.getLeftMinLabeledValue();
          omax = xyChartWindow.getLeftMaxValue();
          oTick = xyChartWindow.getLeftMajorTick();
        }
        preferredYMin = omin;
        preferredYMax = omax;
        preferredYMajorTick = oTick;
      } else {
        xyChartWindow.setLeftMinMax(preferredYMin, preferredYMax, true, false); // manually set min-max
        xyChartWindow.setLeftMajorTick(preferredYMajorTick); // manually set tick
      }
    }

    private double preferredXMin = 0.0;
    private double preferredXMax = 0.0;
    private double preferredXMajorTick = 1.0;
    private double preferredYMin = 0.0;
    private double preferredYMax = 0.0;
    private double preferredYMajorTick = 1.0;
    private boolean preferredXDrawGrid = true;
    private boolean preferredYDrawGrid = true;
    private boolean preferredXAuto = true;
    private boolean preferredYAuto = true;
    private double dataXMin = 0.0;
    private double dataXMax = 0.0;
    private double dataYMin = 0.0;
    private double dataYMax = 0.0;

    /**
     * Writes tick style 2 for an axis whose grid flag is set and 1 otherwise; starting() reads 2
     * back as the grid flag.
     */
    private void updateTickStyles() {
      if (preferredXDrawGrid) {
        xyChartWindow.setBottomMajorTickStyle(2);
      } else {
        xyChartWindow.setBottomMajorTickStyle(1);
      }
      if (preferredYDrawGrid) {
        xyChartWindow.setLeftMajorTickStyle(2);
      } else {
        xyChartWindow.setLeftMajorTickStyle(1);
      }
    }

    /**
     * Current style parts, joined with | for each new curve and advanced by nextStyle.
     */
    private int lineStyle, markStyle, colorStyle;

    /**
     * One row of the curve list with a label, an Options button and a minus button; for an
     * EmptyListItem placeholder the label is disabled and both buttons are hidden.
     */
    private class CurvePanel extends Responder implements
            ActionListener, EditListCell, EditListCellRenderer {

      private JButton removeButton;
      private JLabel curveLabel; // only for normal
      private JButton editButton;

      public CurvePanel() {
        super(new BorderLayout());
        JPanel normal = new JPanel(new BorderLayout());
        normal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        normal.setOpaque(false);
        JPanel p = new Responder(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p.setOpaque(false);
        curveLabel = new JLabel();
        curveLabel.setFont(FontGlobals.dialog11);
        p.add(curveLabel);

        normal.add(p, BorderLayout.CENTER);

// now editbutton
        editButton = new JButton();
        editButton.setText("Options");
        editButton.setFont(FontGlobals.dialog11);
        editButton.addActionListener(this);
        normal.add(editButton, BorderLayout.EAST);
// end adding edit

        add(normal, BorderLayout.CENTER);
        removeButton = new JButton();
        removeButton.setIcon(IconCache.getMinusIcon());
        removeButton.setToolTipText("Remove Curve");
        removeButton.setPreferredSize(new Dimension(20, 20));
        removeButton.addActionListener(this);
        JPanel rb = new JPanel();
        rb.setOpaque(false);
        rb.add(removeButton);
        add(rb, BorderLayout.EAST);
        add(new JSeparator(), BorderLayout.SOUTH);
      }

// Javadoc inherited
      public void actionPerformed(ActionEvent e) {
        // Both buttons act on the row held by the list's cell editor, not on the list selection.
        if (e.getSource() == removeButton) {
          removeCurve();
        } else if (e.getSource() == editButton) {
          startPage3(editList.getEditor().getCellEditorIndex());
        }
      }

      private void setCell(Object value, int index) {
// first check the curve
        if (value instanceof XYValueSet) {
          curveLabel.setEnabled(true);
          curveLabel.setText(((XYValueSet) value).getLabel());
          editButton.setVisible(true);
          removeButton.setVisible(true);
        } else if (value instanceof EmptyListItem) {
          curveLabel.setEnabled(false);
          curveLabel.setText(value.toString());
          editButton.setVisible(false);
          removeButton.setVisible(false);
        }
      }

// Javadoc inherited
      public void getCell(Object ce) {
      }

// Javadoc inherited
      public void prepareCell(EditList list, Object value, int index,
                              boolean isSelected) {
        setCell(value, index + 1);
        // Placeholder rows never take the selection color.
        if (isSelected && !(value instanceof EmptyListItem)) {
          setBackground(list.getSelectionBackground());
        } else {
          setBackground(list.getBackground());
        }
      }

// Javadoc inherited
      public void editCell(EditListCellEditor cb) {
      }

// Javadoc inherited
      public Component getCellComponent() {
        // The same component serves as the edit cell and the renderer.
        return this;
      }

// Javadoc inherited
      public Component getRendererComponent(EditList list, Object value,
                                            int index, boolean isSelected) {
        prepareCell(list, value, index, isSelected);
        return getCellComponent();
      }

// Javadoc inherited
      public void listUpdated() {
      }
    }

    /**
     * Index of the curve chosen by startPage3 and written back by Page3.leaving.
     */
    private int whichCurve;
    /**
     * 1 for the bottom axis and 2 for the left axis; set by startPage4.
     */
    private int whichAxis;
    private XYChartWindow xyChartWindow;
    private JPanel page0Panel;
    private JTextField chartTitle;
    private JCheckBox legendCB;
    private CompValue compValue;
    private DynCompValue dynCompValue;
    private JPanel page3Panel;
    private JTextField curveLabel;
    private JComboBox colorStyleCombo;
    private JComboBox lineStyleCombo;
    private JComboBox lineThickCombo;
    private JComboBox markStyleCombo;
    private JPanel page4Panel;
    private JLabel whichAxisLabel;
    private JTextField axisTitle;
    private JCheckBox autoCheckBox;
    private FloatValue max;
    private FloatValue min;
    private FloatValue majorTick;
    private JRadioButton linearScaleRB;
    private JRadioButton logScaleRB;
    private JRadioButton dBScaleRB;
    private JLabel dBCLabel;
    private JLabel dBRefLabel;
    private FloatField dBCField;
    private FloatField dBRefField;
    private JCheckBox drawGridCB;
    /**
     * Left-axis dB coefficient and reference; Page5 seeds new charts with them and Page4 updates
     * them when a dB Y axis is applied.
     */
    private double preferredLeftdBC = 20.0;
    private double preferredLeftdBRef = 0.02;

    private JPanel page5Panel;

    private JRadioButton typeSingleRB;

    private JRadioButton typeMPRB;

    /**
     * Major tick is editable only for linear or dB scale with auto off; the dB coefficient and
     * reference only for dB scale.
     */
    private void scaleRBActionPerformed(java.awt.event.ActionEvent evt) {
      if (linearScaleRB.isSelected()) {
        majorTick.setEnabled(!autoCheckBox.isSelected());
        dBCLabel.setEnabled(false);
        dBCField.setEnabled(false);
        dBRefLabel.setEnabled(false);
        dBRefField.setEnabled(false);
      } else if (logScaleRB.isSelected()) {
        majorTick.setEnabled(false);
        dBCLabel.setEnabled(false);
        dBCField.setEnabled(false);
        dBRefLabel.setEnabled(false);
        dBRefField.setEnabled(false);
      } else if (dBScaleRB.isSelected()) {
        majorTick.setEnabled(!autoCheckBox.isSelected());
        dBCLabel.setEnabled(true);
        dBCField.setEnabled(true);
        dBRefLabel.setEnabled(true);
        dBRefField.setEnabled(true);
      }
    }

    /**
     * Stores the auto flag for the axis being edited at once, not on leaving, then enables min,
     * max and tick for manual entry; the tick stays disabled under log scale.
     */
    private void autoCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
      if (whichAxis == 1) {
        preferredXAuto = autoCheckBox.isSelected();
        if (preferredXAuto) {
          max.setEnabled(false);
          min.setEnabled(false);
          majorTick.setEnabled(false);
        } else {
          max.setEnabled(true);
          min.setEnabled(true);
          majorTick.setEnabled(!logScaleRB.isSelected());
        }
      } else if (whichAxis == 2) {
        preferredYAuto = autoCheckBox.isSelected();
        if (preferredYAuto) {
          max.setEnabled(false);
          min.setEnabled(false);
          majorTick.setEnabled(false);
        } else {
          max.setEnabled(true);
          min.setEnabled(true);
          majorTick.setEnabled(!logScaleRB.isSelected());
        }
      }
    }

    /**
     * Decodes the curve's style into the four combos by masking: low byte gives the color index,
     * top byte the line style, 0xff00 the thickness and 0xff0000 the marker. A masked value that
     * matches no case leaves that combo as it was.
     */
    private void startPage3(int whichCurve) {
      this.whichCurve = whichCurve;
      XYValueSet vs = (XYValueSet) editListModel.getElementAt(this.whichCurve);
      curveLabel.setText(vs.getLabel());
      int style = vs.getStyle();
      colorStyleCombo.setSelectedIndex(style & 255);
      style &= 0xff000000; // line style
      if (style == 0) {
        lineStyleCombo.setSelectedIndex(0);
      } else if (style == 16777216) {
        lineStyleCombo.setSelectedIndex(1);
      } else if (style == 33554432) {
        lineStyleCombo.setSelectedIndex(2);
      } else if (style == 50331648) {
        lineStyleCombo.setSelectedIndex(3);
      }
      style = vs.getStyle() & 0xff00; // line thickness
      if (style == 0) {
        lineThickCombo.setSelectedIndex(0);
      } else if (style == 256) {
        lineThickCombo.setSelectedIndex(1);
      } else if (style == 512) {
        lineThickCombo.setSelectedIndex(2);
      } else if (style == 768) {
        lineThickCombo.setSelectedIndex(3);
      }
      style = vs.getStyle() & 0x00ff0000; // mark
      if (style == 0) {
        markStyleCombo.setSelectedIndex(0);
      } else if (style == 65536) {
        markStyleCombo.setSelectedIndex(1);
      } else if (style == 131072) {
        markStyleCombo.setSelectedIndex(2);
      }
      gotoPage(3);
    }

    /**
     * Loads the chosen axis into the shared axis page. doClick on a scale button also runs
     * scaleRBActionPerformed, so the field enabling matches the scale. Log and dB are offered only
     * when the data min is positive, and dB never for X; otherwise the chart axis is reset to
     * linear.
     */
    private void startPage4(int whichAxis) {
      this.whichAxis = whichAxis;
      if (this.whichAxis == 1) {
        whichAxisLabel.setText("X Axis Label:");
        axisTitle.setText(xyChartWindow.getBottomLabel());
        dBScaleRB.setEnabled(false); // dB scale not offered for the x axis

        if (dataXMin > 0) {
          logScaleRB.setEnabled(true);

          if (xyChartWindow.isBottomLinearScale()) {
            linearScaleRB.doClick();
          } else if (xyChartWindow.isBottomLogScale()) {
            logScaleRB.doClick();
          } else if (xyChartWindow.isBottomdBScale()) {
            dBScaleRB.doClick();
          }
        } else {
          xyChartWindow.setBottomScale(0);
          linearScaleRB.doClick();
          logScaleRB.setEnabled(false);
          dBScaleRB.setEnabled(false);
        }
        autoCheckBox.setSelected(preferredXAuto);
        if (preferredXAuto) {
          max.setEnabled(false);
          min.setEnabled(false);
          majorTick.setEnabled(false);
        } else {
          max.setEnabled(true);
          min.setEnabled(true);
          majorTick.setEnabled(!xyChartWindow.isBottomLogScale());
        }

        // The loaded values are the preferred ones, which in auto mode hold the chart's last
        // computed limits.
        majorTick.setValue(preferredXMajorTick);
        max.setValue(preferredXMax);
        min.setValue(preferredXMin);
        drawGridCB.setSelected(preferredXDrawGrid);
        dBCField.setDouble(xyChartWindow.getBottomdBC());
        dBRefField.setDouble(xyChartWindow.getBottomdBRef());

      } else if (this.whichAxis == 2) {
        whichAxisLabel.setText("Y Axis Label:");
        axisTitle.setText(xyChartWindow.getLeftLabel());

        if (dataYMin > 0) {
          logScaleRB.setEnabled(true);
          dBScaleRB.setEnabled(true);

          if (xyChartWindow.isLeftLinearScale()) {
            linearScaleRB.doClick();
          } else if (xyChartWindow.isLeftLogScale()) {
            logScaleRB.doClick();
          } else if (xyChartWindow.isLeftdBScale()) {
            dBScaleRB.doClick();
          }
        } else {
          xyChartWindow.setLeftScale(0);
          linearScaleRB.doClick();
          logScaleRB.setEnabled(false);
          dBScaleRB.setEnabled(false);
        }
        autoCheckBox.setSelected(preferredYAuto);
        if (preferredYAuto) {
          max.setEnabled(false);
          min.setEnabled(false);
          majorTick.setEnabled(false);
        } else {
          max.setEnabled(true);
          min.setEnabled(true);
          majorTick.setEnabled(!xyChartWindow.isLeftLogScale());
        }

        majorTick.setValue(preferredYMajorTick);
        max.setValue(preferredYMax);
        min.setValue(preferredYMin);
        drawGridCB.setSelected(preferredYDrawGrid);
        dBCField.setDouble(xyChartWindow.getLeftdBC());
        dBRefField.setDouble(xyChartWindow.getLeftdBRef());
      }
      gotoPage(4);
    }
  }

  /**
   * Draws a color swatch for a style int, inset 2 pixels inside the background color; no text is
   * drawn.
   */
  private static class ColorRenderer extends JLabel implements ListCellRenderer {

    public ColorRenderer() {
      setOpaque(true);
    }

    private int style;

    @Override
    public void paintComponent(Graphics g) {
      if (g instanceof Graphics2D) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Chart.styleColor(style));
        g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
      }
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
      // Items must be Integer style values; any other type fails this cast.
      style = ((Integer) value).intValue();
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      return this;
    }
  }

  /**
   * Previews a style int as a line with marker, or as the text "None" when the style has no bits
   * above the low byte.
   */
  private static class StyleRenderer extends JLabel implements ListCellRenderer {

    public StyleRenderer() {
      setOpaque(true);
      setText("None");
    }

    private int style;

    @Override
    public void paintComponent(Graphics g) {
      // With no bits above the low byte there is no line or marker to draw, so the "None" text is
      // painted in the style's color.
      if ((style & ~0xff) == 0) {
        setForeground(Chart.styleColor(style));
        super.paintComponent(g);
      } else if (g instanceof Graphics2D) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Chart.styleColor(style));
        Stroke stroke = Chart.styleStroke(style);
        // The line is drawn only when Chart supplies a stroke; the marker is drawn at the center
        // in either case.
        if (stroke != null) {
          ((Graphics2D) g).setStroke(stroke);
          g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
        }
        Chart.drawMarker(((Graphics2D) g), getWidth() / 2, getHeight() / 2, style);
      }
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
      // Items must be Integer style values, as in ColorRenderer.
      style = ((Integer) value).intValue();
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      return this;
    }
  }
}
