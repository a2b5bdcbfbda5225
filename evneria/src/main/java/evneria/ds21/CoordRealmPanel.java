/*
 * Shows a list of coordinate systems and a three-page trail (wizard) that creates or edits one
 * from a name, annotation, type, origin and three axis directions. MainPanel keeps the list
 * selection in selectedIndex and copies it into trailIndex before calling startCoordTrail.
 * CoordTrail.starting then loads the stored Coord and CoordData into the form fields, or fills
 * defaults when trailIndex is negative. While the user types or picks grids, the axes are
 * re-orthonormalized and a red, green and blue preview of the three axes is redrawn. finished
 * writes the result back through CoordAccessor, reusing the shared coordq and coordData objects.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.FloatField;
import evneria.ds04.FontGlobals;
import evneria.ds04.ItemIterator;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.CoordAccessor;
import evneria.ds10.GridAccessor;
import evneria.ds10.Model;

/**
 * Realm panel whose layout is a CardLayout holding the main list panel and, once created, the
 * editing trail as a second card.
 */
public class CoordRealmPanel extends AbstractRealmPanel {

  /**
   * Receives the selectionDone and selectionMaybeChanged events that MainPanel forwards.
   */
  private SelectorOwner owner;
  /**
   * Card name under which the trail is added and later shown.
   */
  private final String COORDTRAIL = "coordTrail";
  /**
   * Created on the first startCoordTrail call and reused by every later one.
   */
  private CoordTrail coordTrail = null;
  private final GridAccessor gridAccessor;
  private final CoordAccessor coordAccessor;
  /**
   * Scratch objects reused across trail runs: starting reads stored values into coordData, and
   * finished fills both before handing them to the accessor.
   */
  private Coord coordq;
  private CoordData coordData;

  /**
   * The list panel is registered through addMainPanel; the trail card is only added when a trail
   * is first started.
   */
  public CoordRealmPanel(SelectorOwner newOwner, ResourceBundle resources) {
    super();
    owner = newOwner;
    gridAccessor = Model.getGridAccessor();
    coordAccessor = Model.getCoordAccessor();
    coordq = new Coord();
    coordData = new CoordData();
    addMainPanel(new MainPanel());
  }

  /**
   * trailIndex must already hold the item to edit, or a negative value for a new item, because
   * starting reads it to decide which case to load.
   */
  public void startCoordTrail() {
    if (coordTrail == null) {
      coordTrail = new CoordTrail(this);
      add(coordTrail, COORDTRAIL);
    }
    (CardLayout.class.cast ( getLayout())).show(this, COORDTRAIL);
    coordTrail.start();
  }

  /**
   * Does nothing when no trail has been built or it is not on screen, so a cancel never reaches a
   * trail the user cannot see.
   */
  @Override
  public void cancelTrail() {
    if (coordTrail != null && coordTrail.isVisible()) {
      coordTrail.pushCancel();
    }
  }

  /**
   * Wizard pages and form state for one coordinate system; all pages share the fields declared at
   * the end of this class.
   */
  private class CoordTrail extends AbstractTrail {
    
    public CoordTrail(AbstractRealmPanel realmPanel) {
      super(realmPanel);
      // Only reacts on page 0, where a chosen grid supplies the origin.
      ChooseOwner gridChooseOwner = new ChooseOwner();
      // Two-column grid of label and field pairs; the empty JPanels added below fill cells so that
      // each radio button sits in the right-hand column.
      page0Panel = new JPanel(new GridLayout(0, 2));
      namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
      
      jLabel1 = new JLabel();
      jLabel1.setFont(FontGlobals.dialog11);
      jLabel1.setText("Name:");
      namePanel.add(jLabel1);
      
      nameTextField = new JTextField();
      nameTextField.setColumns(32);
      nameTextField.setFont(FontGlobals.dialog11);
      namePanel.add(nameTextField);

      annoPanel = new AnnotationPanel(true);
      annoPanel.setRows(10);
      
      // Page0 later places page0Panel inside this chooser, so the origin fields and the grid
      // picker appear together.
      originGridChoosePanel = new GridChoosePanel(gridChooseOwner);
      
      JLabel jLabel2 = new JLabel();
      jLabel2.setFont(FontGlobals.dialog11);
      jLabel2.setText("Origin X:");
      oxField = new FloatField(12);
      oxField.setFont(FontGlobals.dialog11);
      page0Panel.add(jLabel2);
      page0Panel.add(oxField);
      JLabel jLabel3 = new JLabel();
      jLabel3.setFont(FontGlobals.dialog11);
      jLabel3.setText("Origin Y:");
      oyField = new FloatField(12);
      oyField.setFont(FontGlobals.dialog11);
      page0Panel.add(jLabel3);
      page0Panel.add(oyField);
      JLabel jLabel4 = new JLabel();
      jLabel4.setFont(FontGlobals.dialog11);
      jLabel4.setText("Origin Z:");
      ozField = new FloatField(12);
      ozField.setFont(FontGlobals.dialog11);
      page0Panel.add(jLabel4);
      page0Panel.add(ozField);
      JLabel jLabel5 = new JLabel();
      jLabel5.setFont(FontGlobals.dialog11);
      jLabel5.setText("Type:");
      jRadioButton1 = new JRadioButton();
      jRadioButton1.setFont(FontGlobals.dialog11);
      jRadioButton1.setText("Rectangular");
      jRadioButton1.setSelected(true);
      jRadioButton2 = new JRadioButton();
      jRadioButton2.setFont(FontGlobals.dialog11);
      jRadioButton2.setText("Cylindrical");
      jRadioButton3 = new JRadioButton();
      jRadioButton3.setFont(FontGlobals.dialog11);
      jRadioButton3.setText("Spherical");
      buttonGroup = new ButtonGroup();
      buttonGroup.add(jRadioButton1);
      buttonGroup.add(jRadioButton2);
      buttonGroup.add(jRadioButton3);
      // One blank row, then Type with Rectangular, then two rows that each leave the left cell
      // blank for the other two buttons.
      page0Panel.add(new JPanel());
      page0Panel.add(new JPanel());
      page0Panel.add(jLabel5);
      page0Panel.add(jRadioButton1);
      page0Panel.add(new JPanel());
      page0Panel.add(jRadioButton2);
      page0Panel.add(new JPanel());
      page0Panel.add(jRadioButton3);

      page1Panel = new JPanel(new GridLayout(0, 2));
      JLabel jLabel6 = new JLabel();
      jLabel6.setFont(FontGlobals.dialog11);
      jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel6.setText("X-Axis:");
      JButton aChooseButton = new JButton();
      aChooseButton.setText("Choose Two Grids...");
      aChooseButton.setFont(FontGlobals.dialog11);
      // chooseAxis tells OrderedGridOwner which row of fields the picked grid pair fills; the
      // chooser is cleared so that a fresh pair of two grids must be picked.
      aChooseButton.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            chooseAxis = 1;
            axisLabel0.setText("Define X-Axis Direction:");
            axisGridChoosePanel.setText("");
            axisGridChoosePanel.clear();
            gotoPage(2);
          }
        });
      page1Panel.add(jLabel6);
      page1Panel.add(aChooseButton);
      JLabel jLabel7 = new JLabel();
      jLabel7.setFont(FontGlobals.dialog11);
      jLabel7.setText("X-Axis X:");
      xxField = new FloatField(12);
      xxField.setFont(FontGlobals.dialog11);
      page1Panel.add(jLabel7);
      page1Panel.add(xxField);
      JLabel jLabel8 = new JLabel();
      jLabel8.setFont(FontGlobals.dialog11);
      jLabel8.setText("X-Axis Y:");
      xyField = new FloatField(12);
      xyField.setFont(FontGlobals.dialog11);
      page1Panel.add(jLabel8);
      page1Panel.add(xyField);
      JLabel jLabel9 = new JLabel();
      jLabel9.setFont(FontGlobals.dialog11);
      jLabel9.setText("X-Axis Z:");
      xzField = new FloatField(12);
      xzField.setFont(FontGlobals.dialog11);
      page1Panel.add(jLabel9);
      page1Panel.add(xzField);
      // Blank row separating the X-axis block from the Y-axis block.
      page1Panel.add(new JPanel());
      page1Panel.add(new JPanel());
      
      JLabel jLabel10 = new JLabel();
      jLabel10.setFont(FontGlobals.dialog11);
      jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel10.setText("Y-Axis:");
      JButton bChooseButton = new JButton();
      bChooseButton.setText("Choose Two Grids...");
      bChooseButton.setFont(FontGlobals.dialog11);
      bChooseButton.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            chooseAxis = 2;
            axisLabel0.setText("Define Y-Axis Direction:");
            axisGridChoosePanel.setText("");
            axisGridChoosePanel.clear();
            gotoPage(2);
          }
        });
      page1Panel.add(jLabel10);
      page1Panel.add(bChooseButton);
      JLabel jLabel11 = new JLabel();
      jLabel11.setFont(FontGlobals.dialog11);
      jLabel11.setText("Y-Axis X:");
      yxField = new FloatField(12);
      yxField.setFont (FontGlobals.dialog11);
      page1Panel.add(jLabel11);
      page1Panel.add(yxField);
      JLabel jLabel12 = new JLabel();
      jLabel12.setFont(FontGlobals.dialog11);
      jLabel12.setText("Y-Axis Y:");
      yyField = new FloatField(12);
      yyField.setFont(FontGlobals.dialog11);
      page1Panel.add(jLabel12);
      page1Panel.add(yyField);
      JLabel jLabel13 = new JLabel();
      jLabel13.setFont(FontGlobals.dialog11);
      jLabel13.setText("Y-Axis Z:");
      yzField = new FloatField(12);
      yzField.setFont(FontGlobals.dialog11);
      page1Panel.add(jLabel13);
      page1Panel.add(yzField);
      page1Panel.add(new JPanel());
      page1Panel.add(new JPanel());
      
      JLabel jLabel14 = new JLabel();
      jLabel14.setFont(FontGlobals.dialog11);
      jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel14.setText("Z-Axis:");
      JButton cChooseButton = new JButton();
      cChooseButton.setText("Choose Two Grids...");
      cChooseButton.setFont(FontGlobals.dialog11);
      cChooseButton.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            chooseAxis = 3;
            axisLabel0.setText("Define Z-Axis Direction:");
            axisGridChoosePanel.setText("");
            axisGridChoosePanel.clear();
            gotoPage(2);
          }
        });
      page1Panel.add(jLabel14);
      page1Panel.add(cChooseButton);
      JLabel jLabel15 = new JLabel();
      jLabel15.setFont(FontGlobals.dialog11);
      jLabel15.setText("Z-Axis X:");
      zxField = new FloatField(12);
      zxField.setFont(FontGlobals.dialog11);
      page1Panel.add(jLabel15);
      page1Panel.add(zxField);
      JLabel jLabel16 = new JLabel();
      jLabel16.setFont(FontGlobals.dialog11);
      jLabel16.setText("Z-Axis Y:");
      zyField = new FloatField(12);
      zyField.setFont (FontGlobals.dialog11);
      page1Panel.add(jLabel16);
      page1Panel.add(zyField);
      JLabel jLabel17 = new JLabel();
      jLabel17.setFont(FontGlobals.dialog11);
      jLabel17.setText("Z-Axis Z:");
      zzField = new FloatField(12);
      zzField.setFont(FontGlobals.dialog11);
      page1Panel.add(jLabel17);
      page1Panel.add(zzField);

      axisChoosePanel = new Responder(new BorderLayout());
      axisLabel0 = new JLabel();
      axisLabel0.setFont(FontGlobals.dialog11);
      axisChoosePanel.add(axisLabel0, BorderLayout.NORTH);
      // The 2 matches the getListSize() == 2 check in OrderedGridOwner, which only acts once two
      // grids are picked.
      axisGridChoosePanel =
            new OrderedGridChoosePanel(new OrderedGridOwner(), 2);
      axisChoosePanel.add(axisGridChoosePanel, BorderLayout.CENTER);

      // Pressing Enter in the name field moves focus to the origin X field.
      nameTextField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            oxField.selectAll();
            oxField.requestFocus();
          }
        });
      // Enter moves focus X to Y to Z and back to X, and redraws the preview with the value just
      // typed.
      oxField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            oyField.selectAll();
            oyField.requestFocus();
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      oyField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            ozField.selectAll();
            ozField.requestFocus();
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      ozField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            oxField.selectAll();
            oxField.requestFocus();
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      // curAxis is set on every component so that orthoAxes, once it runs, treats this axis as the
      // one just edited.
      xxField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            xyField.selectAll();
            xyField.requestFocus();
            curAxis = 1;
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      xyField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            xzField.selectAll();
            xzField.requestFocus();
            curAxis = 1;
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      // Only the third component of an axis triggers orthoAxes, so a partly typed axis is not
      // normalized or reshaped between its components.
      xzField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            yxField.selectAll();
            yxField.requestFocus();
            curAxis = 1;
            orthoAxes();
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      yxField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            yyField.selectAll();
            yyField.requestFocus();
            curAxis = 2;
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      yyField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            yzField.selectAll();
            yzField.requestFocus();
            curAxis = 2;
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      yzField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            zxField.selectAll();
            zxField.requestFocus();
            curAxis = 2;
            orthoAxes();
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      zxField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            zyField.selectAll();
            zyField.requestFocus();
            curAxis = 3;
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      zyField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            zzField.selectAll();
            zzField.requestFocus();
            curAxis = 3;
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });
      zzField.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            xxField.selectAll();
            xxField.requestFocus();
            curAxis = 3;
            orthoAxes();
            phantomCoord();
            MainWindow.repaintAllCanvases();
          }
        });

      // Pages are added in this order, and gotoPage(2) in the choose buttons and gotoPage(1) in
      // Page2.leaving refer to them by that position.
      trailLabel.setText("Edit a Coordinate System");
      addTrailPage(new Page0(), "Choose Type and Origin");
      addTrailPage(new Page1(), "Choose Axes Directions");
      addTrailPage(new Page2(), "Choose Axis Direction");
    }

    /**
     * Removes only the preview vectors; the stored coordinate system is untouched, because only
     * finished writes to the accessor.
     */
    @Override
    protected void canceled() {
      Model.vectorClear();
      MainWindow.repaintAllCanvases();
    }

    /**
     * Clears the preview, stores the Coord, then orthonormalizes and stores the geometry with
     * setCoordData under the same trailIndex.
     */
    @Override
    protected void finished() {
      Model.vectorClear();
      MainWindow.repaintAllCanvases();
      coordq.name = nameTextField.getText();
      // The stored name minus any trailing digits becomes the stem that starting uses for the next
      // new system's default name.
      baseName = stripTrailingDigits(coordq.name);
      coordq.cclass = coordClass;
      String text = annoPanel.getText();
      coordq.annotated = text.length() > 0;
      // A new item is added inside its own undo group; an edit replaces the item at trailIndex in
      // place.
      if (makingNew) {
        // The count taken before addItem is used as the new item's index, so the setCoordData call
        // below targets that item.
        trailIndex = coordAccessor.getCount();
        Model.undoOpen("New Coordinate System");
        coordAccessor.addItem(coordq, text);
        Model.undoClose();
      } else {
        coordAccessor.modifyItem(trailIndex, coordq, text);
      }
      // Runs once more so the stored axes are the orthonormalized values even if the user never
      // pressed Enter in the last edited field.
      orthoAxes();
      coordData.origin[0] = oxField.toFloat();
      coordData.origin[1] = oyField.toFloat();
      coordData.origin[2] = ozField.toFloat();
      coordData.xaxis[0] = xxField.toFloat();
      coordData.xaxis[1] = xyField.toFloat();
      coordData.xaxis[2] = xzField.toFloat();
      coordData.yaxis[0] = yxField.toFloat();
      coordData.yaxis[1] = yyField.toFloat();
      coordData.yaxis[2] = yzField.toFloat();
      coordData.zaxis[0] = zxField.toFloat();
      coordData.zaxis[1] = zyField.toFloat();
      coordData.zaxis[2] = zzField.toFloat();
      coordAccessor.setCoordData(trailIndex, coordData);
    }

    /**
     * Resets the form for a new run. canFinish is set to true here, so Finish starts enabled until
     * orthoAxes reports a degenerate axis.
     */
    @Override
    protected void starting() {
      Model.vectorClear();
      MainWindow.repaintAllCanvases();
      String annoString = "";
      canFinish = true;
      // Together with the field default curAxis = 1, the order is reset so that the first
      // orthoAxes call keeps X and then Y.
      prevAxis = 2;
      prevPrevAxis = 3;
      // The -1000 sentinel from newItem, or any negative index, selects the new-item branch.
      if (trailIndex > -1) {
        Coord coord = coordAccessor.getCoord(trailIndex);
        coordAccessor.getCoordData(trailIndex, coordData);
        name = coord.name;
        if (coord.annotated) {
          annoString = coordAccessor.getAnnotation(trailIndex);
        }
        coordClass = coord.cclass;
        // Stored classes 2 and 5 show as Rectangular, 1 and 4 as Cylindrical, and every other
        // value as Spherical; Page0.leaving writes back only 5, 4 or 6.
        switch (coordClass) {
          case 2:
          case 5:
            jRadioButton1.setSelected(true);
            break;
          case 1:
          case 4:
            jRadioButton2.setSelected(true);
            break;
          default:
            jRadioButton3.setSelected(true);
        }
        oxField.setFloat(coordData.origin[0]);
        oyField.setFloat(coordData.origin[1]);
        ozField.setFloat(coordData.origin[2]);
        xxField.setFloat(coordData.xaxis[0]);
        xyField.setFloat(coordData.xaxis[1]);
        xzField.setFloat(coordData.xaxis[2]);
        yxField.setFloat(coordData.yaxis[0]);
        yyField.setFloat(coordData.yaxis[1]);
        yzField.setFloat(coordData.yaxis[2]);
        zxField.setFloat(coordData.zaxis[0]);
        zyField.setFloat(coordData.zaxis[1]);
        zzField.setFloat(coordData.zaxis[2]);
        makingNew = false;
      } else {
        // For example, with three systems stored and baseName "Coord", the default name is
        // "Coord4".
        int suffix = 1 + coordAccessor.getCount();
        name = baseName + suffix;
        // Defaults are an origin at zero and the identity axes, which already form an orthonormal
        // right-handed set.
        oxField.setText(ZERO);
        oyField.setText(ZERO);
        ozField.setText(ZERO);
        xxField.setText(ONE);
        xyField.setText(ZERO);
        xzField.setText(ZERO);
        yxField.setText(ZERO);
        yyField.setText(ONE);
        yzField.setText(ZERO);
        zxField.setText(ZERO);
        zyField.setText(ZERO);
        zzField.setText(ONE);
        makingNew = true;
      }
      nameTextField.setText(name);
      annoPanel.setText(annoString);
    }

    /**
     * Clears earlier vectors first, so each call leaves exactly three preview arrows from the
     * origin: X in red, Y in green, Z in blue.
     */
    private void phantomCoord() {
      Model.vectorClear();
      float ox = oxField.toFloat();
      float oy = oyField.toFloat();
      float oz = ozField.toFloat();
      Model.vectorTailAtPoint(ox, oy, oz,
          xxField.toFloat(), xyField.toFloat(), xzField.toFloat(),
          Color.RED);
      Model.vectorTailAtPoint(ox, oy, oz,
          yxField.toFloat(), yyField.toFloat(), yzField.toFloat(),
          Color.GREEN);
      Model.vectorTailAtPoint(ox, oy, oz,
          zxField.toFloat(), zyField.toFloat(), zzField.toFloat(),
          Color.BLUE);
    }

    /**
     * Track the most recently edited axis (1 = X, 2 = Y, 3 = Z) and the one edited before it;
     * orthoAxes keeps the first's direction and the second's plane.
     */
    private int curAxis = 1;
    private int prevAxis = 2;
    private int prevPrevAxis = 3;
    /**
     * Shifts the edit history only when a different axis was edited, so repeated edits of one axis
     * keep the older axis as the second reference. For example, after starting, editing X gives
     * prev 1 and prevPrev 2, and X and Y are kept; editing Z next gives prev 3 and prevPrev 1, so
     * Z is kept, X is bent into a plane with Z, and Y is recomputed.
     */
    private void orthoAxes() {
      if (curAxis != prevAxis) {
        prevPrevAxis = prevAxis;
        prevAxis = curAxis;
      }
      // Each branch passes the leading axis, the reference axis and the remaining axis, with the
      // seta2 flag chosen so that the result always satisfies X × Y = Z.
      if (prevAxis == 1) {
        if (prevPrevAxis == 2) {
          canFinish = ortho(xxField, xyField, xzField,
                            yxField, yyField, yzField,
                            zxField, zyField, zzField, true);
        } else {
          canFinish = ortho(xxField, xyField, xzField,
                            zxField, zyField, zzField,
                            yxField, yyField, yzField, false);
        }
      } else if (prevAxis == 2) {
        if (prevPrevAxis == 1) {
          canFinish = ortho(yxField, yyField, yzField,
                            xxField, xyField, xzField,
                            zxField, zyField, zzField, false);
        } else {
          canFinish = ortho(yxField, yyField, yzField,
                            zxField, zyField, zzField,
                            xxField, xyField, xzField, true);
        }
      } else {
        if (prevPrevAxis == 1) {
          canFinish = ortho(zxField, zyField, zzField,
                            xxField, xyField, xzField,
                            yxField, yyField, yzField, true);
        } else {
          canFinish = ortho(zxField, zyField, zzField,
                            yxField, yyField, yzField,
                            xxField, xyField, xzField, false);
        }
      }
      // A zero axis, or two axes that are parallel, leaves canFinish false, which disables Finish
      // until a later edit fixes the axes.
      setFinishEnabled(canFinish);
    }

    /** 
     * Normalizes a0, sets a2 to the unit normal of a0 and a1, and
     * sets a1 to the unit vector perpendicular to both.
     * @param seta2 if false, the a2 axis points the other way
     * @returns false if a0 is zero or parallel to a1
     */
    private boolean ortho(FloatField a0Xfield, FloatField a0Yfield,
                          FloatField a0Zfield, FloatField a1Xfield,
                          FloatField a1Yfield, FloatField a1Zfield,
                          FloatField a2Xfield, FloatField a2Yfield,
                          FloatField a2Zfield, boolean seta2) {
      // Worked case: a0 = (2,0,0), a1 = (1,1,0), seta2 true. a0 becomes (1,0,0), a1c = a0 × a1 =
      // (0,0,1) and a2c = a1c × a0 = (0,1,0), so the a1 fields get (0,1,0) and the a2 fields get
      // (0,0,1). With seta2 false, the a2 fields get (0,0,-1) instead.
      double a0x = a0Xfield.toFloat();
      double a0y = a0Yfield.toFloat();
      double a0z = a0Zfield.toFloat();
      double a1x = a1Xfield.toFloat();
      double a1y = a1Yfield.toFloat();
      double a1z = a1Zfield.toFloat();
      double length = Math.sqrt(a0x * a0x + a0y * a0y + a0z * a0z);
      // Returns before touching any field, so a zero leading axis leaves all nine fields as typed.
      if (length == 0.0) {
        return false;
      }
      a0x /= length;
      a0y /= length;
      a0z /= length;
      // The normalized a0 is written before the parallel check, so a false return can still leave
      // a0 rescaled to unit length.
      a0Xfield.setFloat((float) a0x);
      a0Yfield.setFloat((float) a0y);
      a0Zfield.setFloat((float) a0z);
      double a1cx;
      double a1cy;
      double a1cz;
      double a2cx;
      double a2cy;
      double a2cz;
      // The false branch negates both cross products; this flips a1c but leaves a2c, which comes
      // from a1c and a0, unchanged.
      if (seta2) {
        a1cx = a0y * a1z - a0z * a1y;
        a1cy = a0z * a1x - a0x * a1z;
        a1cz = a0x * a1y - a0y * a1x;
        length = Math.sqrt(a1cx * a1cx + a1cy * a1cy + a1cz * a1cz);
        if (length == 0.0) {
          return false;
        }
        a1cx /= length;
        a1cy /= length;
        a1cz /= length;
        a2cx = a1cy * a0z - a1cz * a0y;
        a2cy = a1cz * a0x - a1cx * a0z;
        a2cz = a1cx * a0y - a1cy * a0x;
        length = Math.sqrt(a2cx * a2cx + a2cy * a2cy + a2cz * a2cz);
        // No zero check is needed here: a1c and a0 are perpendicular unit vectors, so their cross
        // product already has length 1 up to rounding.
        a2cx /= length;
        a2cy /= length;
        a2cz /= length;
      } else {
        a1cx = -a0y * a1z + a0z * a1y;
        a1cy = -a0z * a1x + a0x * a1z;
        a1cz = -a0x * a1y + a0y * a1x;
        length = Math.sqrt(a1cx * a1cx + a1cy * a1cy + a1cz * a1cz);
        if (length == 0.0) {
          return false;
        }
        a1cx /= length;
        a1cy /= length;
        a1cz /= length;
        a2cx = -a1cy * a0z + a1cz * a0y;
        a2cy = -a1cz * a0x + a1cx * a0z;
        a2cz = -a1cx * a0y + a1cy * a0x;
        length = Math.sqrt(a2cx * a2cx + a2cy * a2cy + a2cz * a2cz);
        a2cx /= length;
        a2cy /= length;
        a2cz /= length;
      }
      // The values are written crosswise: a2c, which lies in the plane of a0 and a1, goes to the
      // a1 fields, and the normal a1c goes to the a2 fields.
      a1Xfield.setFloat((float) a2cx);
      a1Yfield.setFloat((float) a2cy);
      a1Zfield.setFloat((float) a2cz);
      a2Xfield.setFloat((float) a1cx);
      a2Yfield.setFloat((float) a1cy);
      a2Zfield.setFloat((float) a1cz);
      return true;
    }

    /**
     * First page, holding the name, annotation, coordinate type and origin, with the grid picker
     * for the origin.
     */
    private class Page0 extends AbstractTrailPage {

      public Page0() {
        super(new AnnoBorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(namePanel, BorderLayout.NORTH);
        add(annoPanel, BorderLayout.SOUTH);
        add(originGridChoosePanel, BorderLayout.CENTER);
        JPanel diffPanel = new JPanel(new BorderLayout());
        diffPanel.add(page0Panel, BorderLayout.NORTH);
        originGridChoosePanel.add(diffPanel, BorderLayout.CENTER);
      }

      @Override
      public void willShow() {
        originGridChoosePanel.willShow();
        setBackEnabled(false);
        setNextEnabled(true);
        setFinishEnabled(canFinish);
        // Focus moves to the name only on the trail's first page display (previousPage < 0), not
        // when returning with Back.
        if (previousPage < 0) {
          nameTextField.selectAll();
          nameTextField.requestFocus();
        }
      }

      /**
       * Converts the radio choice into the class code that finished stores.
       */
      @Override
      public void leaving(int nextPage) {
        if (jRadioButton1.isSelected()) {
          coordClass = 5;
        } else if (jRadioButton2.isSelected()) {
          coordClass = 4;
        } else {
          coordClass = 6;
        }
      }

    }  // -- Page0

    /**
     * Second page, holding the three axis rows and the buttons that open the grid-pair chooser.
     */
    private class Page1 extends AbstractTrailPage {

      public Page1() {
        super(new  BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel holder = new JPanel(new BorderLayout());
        holder.add(page1Panel, BorderLayout.NORTH);
        add(holder,  BorderLayout.CENTER);
      }

      @Override
      public void willShow() {
        super.willShow();
        setBackEnabled(true);
        // Next is disabled because page 2 is only reached through one of the choose buttons.
        setNextEnabled(false);
        setFinishEnabled(canFinish);
        // previousPage selects which axis row receives focus when this page appears again.
        if (previousPage == 0) {
          xxField.selectAll();
          xxField.requestFocus();
        } else if (previousPage == 2) {
          yxField.selectAll();
          yxField.requestFocus();
        } else if (previousPage == 3) {
          zxField.selectAll();
          zxField.requestFocus();
        }
      }

      @Override
      public void leaving(int nextPage) {
      }

    }  // -- Page1
    /**
     * Set by the choose buttons to 1, 2 or 3 for X, Y or Z; it routes the picked direction to that
     * axis and becomes curAxis.
     */
    private int chooseAxis = 1;

    /**
     * Turns an ordered pair of picked grids into an axis direction: the first grid's position
     * minus the second's.
     */
    private class OrderedGridOwner implements SelectorOwner {

      @Override
      public void selectionMaybeChanged() {
        // For example, first grid at (4,6,3) and second at (1,2,3) give (3,4,0), which orthoAxes
        // then normalizes to (0.6,0.8,0).
        if (axisGridChoosePanel.getListSize() == 2) {
          int i = axisGridChoosePanel.getListAt(0);
          int j = axisGridChoosePanel.getListAt(1);
          Grid grid = gridAccessor.getGrid(j);
          float w0x = grid.x;
          float w0y = grid.y;
          float w0z = grid.z;
          grid = gridAccessor.getGrid(i);
          float dx = w0x - grid.x;
          float dy = w0y - grid.y;
          float dz = w0z - grid.z;
          if (chooseAxis == 1) {
            xxField.setFloat(dx);
            xyField.setFloat(dy);
            xzField.setFloat(dz);
          } else if (chooseAxis == 2) {
            yxField.setFloat(dx);
            yyField.setFloat(dy);
            yzField.setFloat(dz);
          } else if (chooseAxis == 3) {
            zxField.setFloat(dx);
            zyField.setFloat(dy);
            zzField.setFloat(dz);
          }
          // Makes the chosen axis the leading one, so the pair's direction is kept and the other
          // axes adapt to it.
          curAxis = chooseAxis;
          orthoAxes();
          phantomCoord();
        }
        // Repaints even with fewer than two grids picked, so the canvases follow every change in
        // the selection.
        MainWindow.repaintAllCanvases();
      }

      @Override
      public void selectionDone() {
        // Page2.leaving turns this advance into a return to the axis page.
        pushNext();
      }

    }
    
    /**
     * Grid chooser callbacks for the origin picker; only itemChosen does any work.
     */
    private class ChooseOwner implements  evneria.ds04.ChooseOwner {

      @Override
      public boolean itemChosen(int itemNum, ItemIterator iter) {
        // Grid clicks while another page is shown are ignored.
        if (visiblePage == 0) {
          Grid grid  = gridAccessor.getGrid(itemNum);
          oxField.setFloat(grid.x);
          oyField.setFloat(grid.y);
          ozField.setFloat(grid.z);
          originGridChoosePanel.setText(String.valueOf(grid.userID));
          originGridChoosePanel.requestFocus();
          originGridChoosePanel.selectAll();
          phantomCoord();
          MainWindow.repaintAllCanvases();
        }
        // Always reports false, whether or not the origin was updated.
        return false;
      }

      @Override
      public boolean itemUnchosen(int itemNum, ItemIterator iter) {
        return false;
      }

      @Override
      public void chooseDone() {
      }

      @Override
      public void chooseNone() {
      }

      @Override
      public void undo() {
      }

      @Override
      public int canUndo() {
        return 0;
      }
    }

    /**
     * Third page, holding only the ordered two-grid chooser opened by a choose button.
     */
    private class Page2 extends AbstractTrailPage {

      public Page2() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(axisChoosePanel, BorderLayout.CENTER);
      }

      @Override
      public void willShow() {
        axisGridChoosePanel.willShow();
        setBackEnabled(true);
        setNextEnabled(true);
        setFinishEnabled(canFinish);
      }

      @Override
      public void leaving(int nextPage) {
        // Any move away from this page other than to page 0, including Next, lands back on the
        // axis page.
        if (nextPage != 0) {
          gotoPage(1);
        }
      }

    }  // -- Page2

    /**
     * Set by starting and read by finished to choose between addItem and modifyItem.
     */
    private boolean makingNew = false;
    private String name;
    /**
     * Stem for default names; finished replaces it with the last finished name minus trailing
     * digits, so it carries over between runs.
     */
    private String baseName = "Coord";
    private static final String ZERO = "0.0";
    private static final String ONE = "1.0";
    /**
     * False while the axes cannot be orthonormalized; each page's willShow copies it into the
     * Finish button state.
     */
    private boolean canFinish = true;
    /**
     * Class code of the system being edited: loaded in starting and set to 5, 4 or 6 when leaving
     * page 0.
     */
    private int coordClass;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JPanel page0Panel;
    private javax.swing.JPanel namePanel;
    private javax.swing.JPanel page1Panel;
    private GridChoosePanel originGridChoosePanel;
    private javax.swing.JPanel axisChoosePanel;
    private javax.swing.JLabel axisLabel0;
    private OrderedGridChoosePanel axisGridChoosePanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField nameTextField;
    private evneria.ds04.AnnotationPanel annoPanel;
    private evneria.ds04.FloatField oxField;
    private evneria.ds04.FloatField oyField;
    private evneria.ds04.FloatField ozField;
    private evneria.ds04.FloatField xxField;
    private evneria.ds04.FloatField xyField;
    private evneria.ds04.FloatField xzField;
    private evneria.ds04.FloatField yxField;
    private evneria.ds04.FloatField yyField;
    private evneria.ds04.FloatField yzField;
    private evneria.ds04.FloatField zxField;
    private evneria.ds04.FloatField zyField;
    private evneria.ds04.FloatField zzField;
    // End of variables declaration

  }  // -- CoordTrail

  /**
   * The main panel of the coordinate system realm.
   * Acts as the ListSelectorOwner for a CoordSelectPanel.
   */
  private class MainPanel extends ModulePanel
            implements ListSelectorOwner {

    /**
     * The select panel receives this as its owner, so its selection events come back through the
     * listener methods below.
     */
    public MainPanel() {
      super(new BorderLayout());
      initComponents();
      coordSelectPanel = new CoordSelectPanel(this);
      add(coordSelectPanel, BorderLayout.CENTER);
    }

    /**
     * Label passed to MainWindow for the edit menu items.
     */
    public String editItemText() {
      return "Coordinate System";
    }

    /**
     * A negative selectedIndex, including the -1000 initial value, means no item is selected.
     */
    public boolean canCopy() {
      return selectedIndex > -1;
    }

    @Override
    public void copy() {
      if (!canCopy()) {
        return;
      }
      // Copies a reference to the selected item, not its data; paste duplicates whatever the
      // references point to at that time.
      Model.getClipboard().copyRef(2, selectedIndex);
      setButtonsEnabled();
    }

    public boolean canPaste() {
      return Model.getClipboard().isDataAvail(2);
    }

    @Override
    public void paste() {
      if (!canPaste()) {
        return;
      }
      // All duplicates share one undo group, so a multi-item paste is undone in a single step.
      int[] refs = Model.getClipboard().getRefs(2);
      Model.undoOpen("Paste Coordinate System");
      for (int i = 0; i < refs.length; i++) {
        coordAccessor.dupItem(refs[i]);
      }
      Model.undoClose();
      coordSelectPanel.willShow();
    }

    public boolean canDelete() {
      return selectedIndex > -1;
    }

    /**
     * Keeps the list position, clears the selection, deletes under one undo step, refreshes the
     * list, then reselects the same position, which now holds the next item.
     */
    @Override
    public void delete() {
      if (!canDelete()) {
        return;
      }
      int sel = selectedIndex;
      // Despite its name, this holds the list position, while sel holds the mapped model index
      // passed to deleteItem.
      int count = coordSelectPanel.getSelectedIndex();
      coordSelectPanel.clearSelection();
      Model.undoOpen("Delete Coordinate System");
      coordAccessor.deleteItem(sel);
      Model.undoClose();
      coordSelectPanel.willShow();
      coordSelectPanel.setSelectedIndex(count);
      // Lets MainWindow refresh its coordinate label, since the deleted system may be the one it
      // shows.
      MainWindow.setViewCoordLabel();
    }

    @Override
    public void newItem() {
      // The -1000 sentinel tells CoordTrail.starting to build a new system.
      trailIndex = -1000;
      startCoordTrail();
    }

    public boolean canEditItem() {
      return selectedIndex > -1;
    }

    @Override
    public void editItem() {
      if (!canEditItem()) {
        return;
      }
      // Passes the mapped model index, not the list position, to the trail.
      trailIndex = selectedIndex;
      startCoordTrail();
    }

    @Override
    public void selectionDoubleClicked() {
      editItem();
    }

    @Override
    public void willShow() {
      coordSelectPanel.willShow();
      setButtonsEnabled();
    }

    /**
     * Refreshes selectedIndex from the select panel before computing the can-methods, so the menu
     * states reflect the current selection.
     */
    private void setButtonsEnabled() {
      selectedIndex = coordSelectPanel.getSelectedMappedIndex();
      MainWindow.setEditMenuItemsEnabled(
              editItemText(),
              true,
              canEditItem(),
              canCopy(), canPaste(), canDelete());

    }

    @Override
    public void selectionDone() {
      owner.selectionDone();
    }

    /**
     * Updates the menu states before forwarding, so the owner sees an up-to-date selectedIndex.
     */
    @Override
    public void selectionMaybeChanged() {
      setButtonsEnabled();
      owner.selectionMaybeChanged();
    }

    private void initComponents() {
    }
    private CoordSelectPanel coordSelectPanel;

  }  // end of CoordRealmPanel.MainPanel
  /**
   * Mapped model index of the list selection; written only by setButtonsEnabled and read by the
   * copy, delete and edit checks.
   */
  private int selectedIndex = -1000;
  /**
   * Index handed from MainPanel to CoordTrail: negative for a new item, otherwise the item being
   * edited; finished overwrites it with the new item's index.
   */
  private int trailIndex = -1000;
}
