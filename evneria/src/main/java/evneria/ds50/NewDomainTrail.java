/*
 * Runs a multi-page wizard that adds new domains to the model in one of five ways: copying the
 * selected domains by translation, rotation or mirroring, defining one domain from ordered control
 * grids, or meshing domains from phantom regions. Page0 stores the chosen way in createMode, and
 * each page's leaving method uses it to jump to the next page by index. The pages write into
 * shared fields: panels and values built in the constructor, the dclass shape code, the target
 * group in selectedDomainGroup, and the icntl and rcntl arrays. starting resets that state for a
 * new run. finished reads it back, packs it into icntl and rcntl, and calls the group, element,
 * set and domain accessors between Model.undoOpen and Model.undoClose. canceled discards any
 * phantom regions and the drawn vectors.
 */
package evneria.ds50;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.AnnoBorderLayout;
import evneria.ds04.AnnotationPanel;
import evneria.ds04.BooleanValue;
import evneria.ds04.ChooseOwner;
import evneria.ds04.CoordValue;
import evneria.ds04.CoordValueListener;
import evneria.ds04.FloatField;
import evneria.ds04.FloatValue;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.IntValue;
import evneria.ds04.ItemIterator;
import evneria.ds04.ListSelectorOwner;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.DomainAccessor;
import evneria.ds10.ElementAccessor;
import evneria.ds10.GridAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;
import evneria.ds10.SetAccessor;
import evneria.ds20.Phantom;
import evneria.ds20.PhantomSelectPanel;
import evneria.ds21.CoordSelectPanel;
import evneria.ds21.CoordUtils;
import evneria.ds21.Element;
import evneria.ds21.ElementData;
import evneria.ds21.Grid;
import evneria.ds21.GridChoosePanel;
import evneria.ds21.GridSelectPanel;
import evneria.ds21.Group;
import evneria.ds21.GroupListModel;
import evneria.ds21.GroupSelectPanel;
import evneria.ds21.OrderedGridChoosePanel;
import evneria.ds21.Set;

/**
 * Wizard controller: the constructor builds every page's widgets up front, and the pages are inner
 * classes that share these fields rather than keeping their own copies.
 */
public class NewDomainTrail extends AbstractTrail implements ActionListener {
  /**
   * Operation codes kept in createMode. The duplicate codes 1, 2 and 5 are also written into
   * icntl[0] when finished calls dupSelDomains.
   */
  private static final int TRANSLATE_SELECTION = 1;
  private static final int ROTATE_SELECTION = 2;
  private static final int CREATE_MANUAL = 3;
  private static final int CREATE_BY_PHANTOM = 4;
  private static final int MIRROR_SELECTION = 5;

  /**
   * Page indices for gotoPage. Each value equals the page's position in the addTrailPage sequence
   * at the end of the constructor, so reordering those calls breaks navigation.
   */
  private static final int CREATE_TRANSLATE_PAGE = 2;
  private static final int CREATE_ROTATE_PAGE = 3;
  private static final int CREATE_COORD_PAGE = 4;
  private static final int CREATE_MANUAL_PAGE = 6;
  private static final int CREATE_PHANTOM_PAGE = 9;
  private static final int CREATE_MIRROR_PAGE = 11;

  /**
   * Notified after every model change so that outer selection displays can refresh.
   */
  private SelectorOwner owner;
  private final DomainAccessor domainAccessor;

  /**
   * Template objects filled in by finished for the manual mode: the domain, its element and
   * element data, and the grid set that the new domain points to.
   */
  private Domain domainq;
  private Element elemq;
  private ElementData edata;
  private Set setq;
  /**
   * Scratch grid used only to carry x, y, z through the CoordUtils conversions in finished.
   */
  private Grid gridq;

  /**
   * Integer control block: slot 0 holds the mode or dclass and the rest hold counts, axis settings
   * or control grid indices. Nine slots fit slot 0 plus up to eight control grids, which matches
   * the limit of 8 given to Page7's grid panel.
   */
  private int icntl[];
  /**
   * Float control block: slot 0 is always a radius, then offsets, a center, an angle or a
   * tolerance. Rotation fills all five slots.
   */
  private float rcntl[];

  private Page2 page2;
  private Page7 page7;

  /**
   * Set by Page0.leaving. It decides the page route, what setCanFinish requires, and which branch
   * of finished runs.
   */
  private int createMode;
  /**
   * Domain shape code 1 to 10, set by Page6.leaving. It gives the number of control grids through
   * Domain.getNumControlGrids and the element class 10000 + dclass.
   */
  private int dclass;
  /**
   * Group index for new domains. -1 means no valid choice and blocks Finish. -2 means the header
   * row was picked with no group selected, and finished then creates a new group. Any value of 0
   * or more is an existing group whose pclass is 1005.
   */
  private int selectedDomainGroup;

  public NewDomainTrail(AbstractRealmPanel panel, SelectorOwner owner,
                        Domain domainq, Element elemq, ElementData edata, Set setq) {
    super(panel);
    this.owner = owner;

    this.domainq = domainq;
    this.elemq = elemq;
    this.edata = edata;
    this.setq = setq;
    // Conversions in finished write their results into this grid, so it is allocated once and
    // reused.
    gridq = new Grid();
    domainAccessor = Model.getDomainAccessor();

    // Sized for the largest use: nine integers covers icntl[0] plus eight control grid indices in
    // actionPerformed.
    icntl = new int[9];
    rcntl = new float[5];

    gridAccessor = Model.getGridAccessor();

    namePanel = new Responder(new FlowLayout(FlowLayout.LEFT));
    JLabel nameLabel = new JLabel();
    nameLabel.setFont(FontGlobals.dialog11);
    nameLabel.setText("Name:");
    namePanel.add(nameLabel);
    nameTextField = new JTextField();
    nameTextField.setColumns(32);
    nameTextField.setFont(FontGlobals.dialog11);
    namePanel.add(nameTextField);

    // The buttons are added to the page in a different order from their numbering (RB3, RB1, RB2,
    // RB5, RB4). Page0.leaving tests isSelected, so the order on screen does not affect which mode
    // is chosen.
    page0Panel = new JPanel(new GridLayout(0, 1));
    createModeRB1 = new JRadioButton();
    createModeRB1.setFont(FontGlobals.dialog11);
    createModeRB1.setText("Duplicate Selected Domains (use new translated grids)");
    createModeRB2 = new JRadioButton();
    createModeRB2.setFont(FontGlobals.dialog11);
    createModeRB2.setText("Duplicate Selected Domains (use new rotated grids)");
    createModeRB3 = new JRadioButton();
    createModeRB3.setFont(FontGlobals.dialog11);
    createModeRB3.setText("Define A New Original Domain");
    createModeRB4 = new JRadioButton();
    createModeRB4.setFont(FontGlobals.dialog11);
    createModeRB4.setText("New Domains Quick Setup");
    // Quick Setup starts selected, so Page0.leaving falls to CREATE_BY_PHANTOM unless another
    // button is chosen.
    createModeRB4.setSelected(true);
    createModeRB5 = new JRadioButton();
    createModeRB5.setFont(FontGlobals.dialog11);
    createModeRB5.setText("Duplicate Selected Domains (use new mirrored grids)");
    ButtonGroup createModeGroup = new ButtonGroup();
    createModeGroup.add(createModeRB1);
    createModeGroup.add(createModeRB2);
    createModeGroup.add(createModeRB3);
    createModeGroup.add(createModeRB4);
    createModeGroup.add(createModeRB5);
    page0Panel.add(createModeRB3);
    page0Panel.add(createModeRB1);
    page0Panel.add(createModeRB2);
    page0Panel.add(createModeRB5);
    page0Panel.add(createModeRB4);

    annoPanel = new AnnotationPanel(true);
    annoPanel.setRows(10);

    transPanel = new JPanel(new GridLayout(0, 2));
    transCopies = new IntValue("Number of copies:");
    transPanel.add(transCopies.getLabelComponent());
    transPanel.add(transCopies.getValueComponent());

    // Each CoordValue gets an adapter holding the page to return to, so that Page4, the shared
    // coordinate page, knows where to send the user back.
    baseCoord = new CoordValue("Ref. Coord. System:", new CoordValueAdapter(CREATE_TRANSLATE_PAGE));
    // All three reference systems start at -1. The type and info labels next to each value are
    // filled for that same value so that label and value agree until Page4 changes them.
    baseCoord.setValue(-1);
    transPanel.add(baseCoord.getLabelComponent());
    transPanel.add(baseCoord.getValueComponent());
    baseCoordType = new JLabel();
    baseCoordType.setFont(FontGlobals.dialog11);
    baseCoordInfo = new JLabel();
    baseCoordInfo.setFont(FontGlobals.dialog11);
    baseCoordType.setText(CoordUtils.getCoordTypeString(-1));
    baseCoordInfo.setText(CoordUtils.getCoordInfoString(-1));
    transPanel.add(baseCoordType);
    transPanel.add(baseCoordInfo);
    transPanel.add(new JPanel());
    transPanel.add(new JPanel());

    lineX = new FloatValue("Offset U1", 0.0f);
    lineY = new FloatValue("Offset U2", 0.0f);
    lineZ = new FloatValue("Offset U3", 0.0f);
    lineScale = new FloatValue("Offset Scale Factor", 0.0f);
    transPanel.add(lineX.getLabelComponent());
    transPanel.add(lineX.getValueComponent());
    transPanel.add(lineY.getLabelComponent());
    transPanel.add(lineY.getValueComponent());
    transPanel.add(lineZ.getLabelComponent());
    transPanel.add(lineZ.getValueComponent());
    transPanel.add(lineScale.getLabelComponent());
    transPanel.add(lineScale.getValueComponent());

    // The non-3D radius for translation, rotation, mirroring and phantom meshing defaults to 1E15.
    // It is passed through rcntl[0] unchanged.
    transRadius = new FloatValue("Radius for non-3D Domains:", 1E15f);
    transPanel.add(transRadius.getLabelComponent());
    transPanel.add(transRadius.getValueComponent());

    rotatePanel = new JPanel(new GridLayout(0, 2));
    rotCopies = new IntValue("Number of copies:");
    rotatePanel.add(rotCopies.getLabelComponent());
    rotatePanel.add(rotCopies.getValueComponent());

    axisCoord = new CoordValue("Ref. Coord. System:", new CoordValueAdapter(CREATE_ROTATE_PAGE));
    axisCoord.setValue(-1);
    rotatePanel.add(axisCoord.getLabelComponent());
    rotatePanel.add(axisCoord.getValueComponent());
    axisCoordType = new JLabel();
    axisCoordType.setFont(FontGlobals.dialog11);
    axisCoordInfo = new JLabel();
    axisCoordInfo.setFont(FontGlobals.dialog11);
    axisCoordType.setText(CoordUtils.getCoordTypeString(-1));
    axisCoordInfo.setText(CoordUtils.getCoordInfoString(-1));
    rotatePanel.add(axisCoordType);
    rotatePanel.add(axisCoordInfo);

    axisX = new FloatValue("Center X1", 0.0f);
    axisY = new FloatValue("Center X2", 0.0f);
    axisZ = new FloatValue("Center X3", 0.0f);
    rotatePanel.add(axisX.getLabelComponent());
    rotatePanel.add(axisX.getValueComponent());
    rotatePanel.add(axisY.getLabelComponent());
    rotatePanel.add(axisY.getValueComponent());
    rotatePanel.add(axisZ.getLabelComponent());
    rotatePanel.add(axisZ.getValueComponent());

    // The selected index of this combo goes into icntl[3]: 0 is Z, 1 is X and 2 is Y, following
    // the order the items are added.
    axisCombo = new JComboBox();
    axisCombo.setFont(FontGlobals.dialog11);
    axisCombo.addItem("Z");
    axisCombo.addItem("X");
    axisCombo.addItem("Y");
    JLabel axisLabel = new JLabel();
    axisLabel.setFont(FontGlobals.dialog11);
    axisLabel.setText("Rotational Axis");
    rotatePanel.add(axisLabel);
    rotatePanel.add(axisCombo);

    // Angle per copy. finished forces the copy count to 1 when the angle is zero.
    angleInc = new FloatValue("Angle Increment", 0.0f);
    rotatePanel.add(angleInc.getLabelComponent());
    rotatePanel.add(angleInc.getValueComponent());

    rotRadius = new FloatValue("Radius for non-3D Domains:", 1E15f);
    rotatePanel.add(rotRadius.getLabelComponent());
    rotatePanel.add(rotRadius.getValueComponent());

    mirrorPanel = new JPanel(new GridLayout(0, 2));
    mirrorCoord = new CoordValue("Ref. Coord. System:", new CoordValueAdapter(CREATE_MIRROR_PAGE));
    mirrorCoord.setValue(-1);
    mirrorPanel.add(mirrorCoord.getLabelComponent());
    mirrorPanel.add(mirrorCoord.getValueComponent());
    mirrorCoordType = new JLabel();
    mirrorCoordType.setFont(FontGlobals.dialog11);
    mirrorCoordInfo = new JLabel();
    mirrorCoordInfo.setFont(FontGlobals.dialog11);
    mirrorCoordType.setText(CoordUtils.getCoordTypeString(-1));
    mirrorCoordInfo.setText(CoordUtils.getCoordInfoString(-1));
    mirrorPanel.add(mirrorCoordType);
    mirrorPanel.add(mirrorCoordInfo);

    mirrorX = new FloatValue("Center X1", 0.0f);
    mirrorY = new FloatValue("Center X2", 0.0f);
    mirrorZ = new FloatValue("Center X3", 0.0f);
    mirrorPanel.add(mirrorX.getLabelComponent());
    mirrorPanel.add(mirrorX.getValueComponent());
    mirrorPanel.add(mirrorY.getLabelComponent());
    mirrorPanel.add(mirrorY.getValueComponent());
    mirrorPanel.add(mirrorZ.getLabelComponent());
    mirrorPanel.add(mirrorZ.getValueComponent());

    // Plane index for icntl[3] in the mirror branch: 0 is XY, 1 is YZ and 2 is XZ.
    mirrorCombo = new JComboBox();
    mirrorCombo.setFont(FontGlobals.dialog11);
    mirrorCombo.addItem("XY");
    mirrorCombo.addItem("YZ");
    mirrorCombo.addItem("XZ");
    JLabel mirrorLabel = new JLabel();
    mirrorLabel.setFont(FontGlobals.dialog11);
    mirrorLabel.setText("Mirror Plane");
    mirrorPanel.add(mirrorLabel);
    mirrorPanel.add(mirrorCombo);

    mirrorRadius = new FloatValue("Radius for non-3D Domains:", 1E15f);
    mirrorPanel.add(mirrorRadius.getLabelComponent());
    mirrorPanel.add(mirrorRadius.getValueComponent());

    JLabel label6 = new JLabel();
    label6.setFont(FontGlobals.dialog11);
    label6.setText("Type:");
    jRadioButton1 = new JRadioButton();
    jRadioButton1.setFont(FontGlobals.dialog11);
    jRadioButton1.setText("Rigid");
    jRadioButton2 = new JRadioButton();
    jRadioButton2.setFont(FontGlobals.dialog11);
    jRadioButton2.setText("Bar");
    jRadioButton3 = new JRadioButton();
    jRadioButton3.setFont(FontGlobals.dialog11);
    jRadioButton3.setText("Tria");
    jRadioButton4 = new JRadioButton();
    jRadioButton4.setFont(FontGlobals.dialog11);
    jRadioButton4.setText("Quad");
    jRadioButton5 = new JRadioButton();
    jRadioButton5.setFont(FontGlobals.dialog11);
    jRadioButton5.setText("Tetra");
    jRadioButton6 = new JRadioButton();
    jRadioButton6.setFont(FontGlobals.dialog11);
    jRadioButton6.setText("Penta");
    jRadioButton7 = new JRadioButton();
    jRadioButton7.setFont(FontGlobals.dialog11);
    jRadioButton7.setText("Hexa");
    // Hexa is the default shape, so Page6.leaving yields dclass 7 unless the user picks another
    // shape.
    jRadioButton7.setSelected(true);
    jRadioButton8 = new JRadioButton();
    jRadioButton8.setFont(FontGlobals.dialog11);
    jRadioButton8.setText("Axisymmetric Bar");
    jRadioButton9 = new JRadioButton();
    jRadioButton9.setFont(FontGlobals.dialog11);
    jRadioButton9.setText("Axisymmetric Tria");
    jRadioButton10 = new JRadioButton();
    jRadioButton10.setFont(FontGlobals.dialog11);
    jRadioButton10.setText("Axisymmetric Quad");
    ButtonGroup shapeGroup = new ButtonGroup();
    shapeGroup.add(jRadioButton1);
    shapeGroup.add(jRadioButton2);
    shapeGroup.add(jRadioButton3);
    shapeGroup.add(jRadioButton4);
    shapeGroup.add(jRadioButton5);
    shapeGroup.add(jRadioButton6);
    shapeGroup.add(jRadioButton7);
    shapeGroup.add(jRadioButton8);
    shapeGroup.add(jRadioButton9);
    shapeGroup.add(jRadioButton10);
    page6Panel = new JPanel(new GridLayout(0, 1));
    page6Panel.add(label6);
    page6Panel.add(jRadioButton1);
    page6Panel.add(jRadioButton2);
    page6Panel.add(jRadioButton3);
    page6Panel.add(jRadioButton4);
    page6Panel.add(jRadioButton5);
    page6Panel.add(jRadioButton6);
    page6Panel.add(jRadioButton7);
    page6Panel.add(jRadioButton8);
    page6Panel.add(jRadioButton9);
    page6Panel.add(jRadioButton10);

    // Controls for Page8: a pick radius and a button handled by the outer actionPerformed, which
    // fills the interior of the chosen control grids.
    page8Panel = new Responder(new GridLayout(0, 2));
    JLabel radiusLabel = new JLabel();
    radiusLabel.setFont(FontGlobals.dialog11);
    radiusLabel.setText("Radius for non-3D Domains:");
    pickRadius = new FloatField();
    page8Panel.add(radiusLabel);
    page8Panel.add(pickRadius);
    pickButton = new JButton();
    pickButton.setFont(FontGlobals.dialog11);
    pickButton.setText("Select Interior Grids");
    // The trail itself listens, so actionPerformed below runs for this button only. Page9's
    // Subdivide button goes to Page9's own listener.
    pickButton.addActionListener(this);
    page8Panel.add(pickButton);

    // Shown on Page9 and read into rcntl[0] and rcntl[1] by the phantom branch of finished.
    phantomRadius = new FloatValue("Radius for non-3D Domains:", 1E15f);
    phantomTol = new FloatValue("Grid Merge Tolerance:");

    splitPanel = new JPanel(new GridLayout(0, 2));
    xDivisions = new IntValue("Elements in 1st Dimension:");
    splitPanel.add(xDivisions.getLabelComponent());
    splitPanel.add(xDivisions.getValueComponent());
    xBias = new FloatValue("Bias:", 1.0f);
    splitPanel.add(xBias.getLabelComponent());
    splitPanel.add(xBias.getValueComponent());
    xBiasType = new BooleanValue("Bias Type:", "Center", "Edge");
    splitPanel.add(xBiasType.getLabelComponent());
    splitPanel.add(xBiasType.getValueComponent());
    yDivisions = new IntValue("Elements in 2nd Dimension:");
    splitPanel.add(yDivisions.getLabelComponent());
    splitPanel.add(yDivisions.getValueComponent());
    yBias = new FloatValue("Bias:", 1.0f);
    splitPanel.add(yBias.getLabelComponent());
    splitPanel.add(yBias.getValueComponent());
    yBiasType = new BooleanValue("Bias Type:", "Center", "Edge");
    splitPanel.add(yBiasType.getLabelComponent());
    splitPanel.add(yBiasType.getValueComponent());
    zDivisions = new IntValue("Elements in 3rd Dimension:");
    splitPanel.add(zDivisions.getLabelComponent());
    splitPanel.add(zDivisions.getValueComponent());
    zBias = new FloatValue("Bias:", 1.0f);
    splitPanel.add(zBias.getLabelComponent());
    splitPanel.add(zBias.getValueComponent());
    zBiasType = new BooleanValue("Bias Type:", "Center", "Edge");
    splitPanel.add(zBiasType.getLabelComponent());
    splitPanel.add(zBiasType.getValueComponent());

    // Pages get indices 0 to 11 in this order. page2 and page7 are kept because finished, starting
    // and actionPerformed read their grid lists.
    trailLabel.setText("Create New Domains");
    addTrailPage(new Page0(), "Choose Operation");
    addTrailPage(new Page1(), "Select Domains to Copy");
    page2 = new Page2();
    addTrailPage(page2, "Choose Translation");
    addTrailPage(new Page3(), "Choose Center and Angle");
    addTrailPage(new Page4(), "Choose Coordinate System");
    addTrailPage(new Page5(), "Choose Group for New Domains");
    addTrailPage(new Page6(), "Choose Domain Shape");
    page7 = new Page7();
    addTrailPage(page7, "Choose Control Grids");
    addTrailPage(new Page8(), "Select Interior Grids");
    addTrailPage(new Page9(), "Define Regions for New Domains");
    addTrailPage(new Page10(), "Choose Number of Divisions");
    addTrailPage(new Page11(), "Choose Center and Mirror Plane");
  }

  /**
   * Handles the Select Interior Grids button. It packs dclass and the Page7 control grids into
   * icntl and the pick radius into rcntl[0], then asks the domain accessor to select interior
   * grids. For example, with dclass 4 and two control grids required, icntl gets [4, g0, g1].
   */
  public void actionPerformed(ActionEvent e) {
    icntl[0] = dclass;
    // Only the first nctrl slots after slot 0 are rewritten; later slots keep older values.
    int nctrl = Domain.getNumControlGrids(dclass);
    for (int i = 0; i < nctrl; ++i)
      icntl[1+i] = page7.getOrderedGridChoosePanel().getListAt(i);
    rcntl[0] = pickRadius.toFloat();
    domainAccessor.pickInteriorGrids(icntl, rcntl);
    Model.modifyGridSelection(0, 0);
    Model.modifyGridSelection(5, 0);
    // Refreshes the trail display and then tells the owner, because the grid selection in the
    // model has changed.
    willShow();
    owner.selectionMaybeChanged();
  }

  /**
   * Cancel path: stops any pending phantom pick, removes phantom items only when the accessor
   * holds some, and clears drawn vectors so that no preview stays on screen.
   */
  protected void canceled() {
    phantomSelectPanel.cancel();
    if(Model.getPhantomAccessor().getCount()>0)
      Model.getPhantomAccessor().deleteItem(-1);
    Model.vectorClear();
    owner.selectionMaybeChanged();
  }

  /**
   * Commits the wizard. It makes a new domain group if needed, then runs the branch for
   * createMode. Every branch except the manual one lets an accessor call create a variable number
   * of domains and then names and annotates each index from the old count to the new count.
   */
  protected void finished() {
    GroupAccessor groupAccessor = Model.getGroupAccessor();
    String annoText = annoPanel.getText();
    String text = nameTextField.getText();
    // The name prefix is remembered so that the next starting call proposes prefix + (domain count
    // + 1).
    baseName = stripTrailingDigits(text);

    // A negative value here comes from the -2 header choice on Page5, because setCanFinish keeps
    // Finish disabled at -1. The new group's index is the current group count, i.e. the slot
    // addItem fills; for example, with 3 groups it becomes index 3, named "Domain Group 4".
    if(selectedDomainGroup<0){
      selectedDomainGroup = groupAccessor.getCount();
      Group group = new Group();
      // pclass 1005 is the class that Page5.setSelectedDomainGroup accepts, so this group can be
      // chosen directly in later runs.
      group.pclass = 1005;
      group.name2 = "Domain Group " + (selectedDomainGroup+1);
      group.c = GroupListModel.getNewDomainColor();
      Model.undoOpen("New Group");
      groupAccessor.addItem(group, "");
      Model.undoClose();
    }

    // Translation copies: each copy is offset by (dx, dy, dz) in basic coordinates, built from the
    // Page2 offset fields times the scale factor.
    if(createMode==TRANSLATE_SELECTION) {
      int count = transCopies.getValue();
      // Only negative counts are raised to 1; a count of 0 is passed on as 0.
      if(count<0) count = 1;
      int baseSystem = baseCoord.getValue();
      float xb=0.0f, yb=0.0f, zb=0.0f;
      // The offset vector is taken as anchored at the first grid picked on Page2, or at the origin
      // when none was picked. That matters for curvilinear reference systems, where a vector's
      // direction depends on where it starts.
      if(page2.getOrderedGridChoosePanel().getListSize()>0){
        int igrid = page2.getOrderedGridChoosePanel().getListAt(0);
        Grid grid = gridAccessor.getGrid(igrid);
        xb = grid.x;
        yb = grid.y;
        zb = grid.z;
      }
      gridq.x = lineX.getValue(); 
      gridq.y = lineY.getValue();
      gridq.z = lineZ.getValue();
      // Converts the (U1, U2, U3) offset held in gridq from the reference system into a basic
      // vector, in place.
      CoordUtils.vectorCoordToBasic(xb, yb, zb, gridq, baseSystem);
      float scale = lineScale.getValue();
      // A zero scale with several copies would stack the copies on each other, so the scale
      // becomes 1. With one copy a zero scale is kept, and the next check then sets the count to
      // 1.
      if(scale==0.0f&&count>1) scale = 1.0f;
      float dx = scale*gridq.x;
      float dy = scale*gridq.y;
      float dz = scale*gridq.z;
      // A zero offset always means a single copy. Example: offset (2,0,0), scale 0.5 and 3 copies
      // give dx=1, dy=0, dz=0 and count 3.
      if(dx==0.0f&&dy==0.0f&&dz==0.0f) count = 1;

      // Layout passed to dupSelDomains: icntl = [mode, count], rcntl = [radius, dx, dy, dz].
      icntl[0] = createMode;
      icntl[1] = count;
      rcntl[0] = transRadius.getValue();
      rcntl[1] = dx;
      rcntl[2] = dy;
      rcntl[3] = dz;
      // New domains are found by count: indices from oldCount up to newCount - 1 are the ones
      // dupSelDomains appended. They are renamed outside the undo block opened here.
      int oldCount = domainAccessor.getCount();
      Model.undoOpen("New Domains");
      groupAccessor.dupSelDomains(selectedDomainGroup, icntl, rcntl);
      Model.undoClose();
      int newCount = domainAccessor.getCount();
      for(int i=oldCount; i<newCount; ++i) {
        Domain domain = domainAccessor.getDomain(i);
        domain.name = text;
        domain.annotated = annoText.length()>0;
        domainAccessor.modifyItem(i, domain, annoText);
      }
    }else if(createMode==ROTATE_SELECTION) {
      // Rotation copies: the center is converted to basic coordinates, and the reference system
      // and axis index are also sent so the copies turn about that axis.
      int count = rotCopies.getValue();
      if(count<0) count = 1;
      int baseSystem = axisCoord.getValue();
      // The combo index follows the items Z, X, Y, so 0 means the Z axis.
      int iaxis = axisCombo.getSelectedIndex();
      float xc = axisX.getValue(); 
      float yc = axisY.getValue();
      float zc = axisZ.getValue();
      gridq.x = xc;
      gridq.y = yc;
      gridq.z = zc;
      // Converts the point (not a vector) in gridq from the reference system to basic coordinates,
      // in place. The result becomes rcntl[1..3].
      CoordUtils.gridCoordToBasic(gridq, baseSystem);
      xc = gridq.x;
      yc = gridq.y;
      zc = gridq.z;
      float angle = angleInc.getValue();

      // A zero angle would put every copy in the same place, so only one copy is made.
      if(angle==0) count = 1;
      icntl[0] = createMode;
      icntl[1] = count;
      // Layout: icntl = [mode, count, system, axis], rcntl = [radius, xc, yc, zc, angle].
      icntl[2] = baseSystem;
      icntl[3] = iaxis;
      rcntl[0] = rotRadius.getValue();
      rcntl[1] = xc;
      rcntl[2] = yc;
      rcntl[3] = zc;
      rcntl[4] = angle;
      int oldCount = domainAccessor.getCount();
      Model.undoOpen("New Domains");
      groupAccessor.dupSelDomains(selectedDomainGroup, icntl, rcntl);
      Model.undoClose();
      int newCount = domainAccessor.getCount();
      for(int i=oldCount; i<newCount; ++i) {
        Domain domain = domainAccessor.getDomain(i);
        domain.name = text;
        domain.annotated = annoText.length()>0;
        domainAccessor.modifyItem(i, domain, annoText);
      }
    }else if(createMode==MIRROR_SELECTION) {
      // Mirror: a single copy reflected in the chosen plane through the given center, which is
      // converted to basic coordinates as in the rotation branch.
      int baseSystem = mirrorCoord.getValue();
      int iaxis = mirrorCombo.getSelectedIndex();
      float xc = mirrorX.getValue(); 
      float yc = mirrorY.getValue();
      float zc = mirrorZ.getValue();
      gridq.x = xc;
      gridq.y = yc;
      gridq.z = zc;
      CoordUtils.gridCoordToBasic(gridq, baseSystem);
      xc = gridq.x;
      yc = gridq.y;
      zc = gridq.z;

      icntl[0] = createMode;
      // The count is always 1 for a mirror. rcntl[4] is not set in this branch.
      icntl[1] = 1;
      icntl[2] = baseSystem;
      icntl[3] = iaxis;
      rcntl[0] = mirrorRadius.getValue();
      rcntl[1] = xc;
      rcntl[2] = yc;
      rcntl[3] = zc;
      int oldCount = domainAccessor.getCount();
      Model.undoOpen("New Domains");
      groupAccessor.dupSelDomains(selectedDomainGroup, icntl, rcntl);
      Model.undoClose();
      int newCount = domainAccessor.getCount();
      for(int i=oldCount; i<newCount; ++i) {
        Domain domain = domainAccessor.getDomain(i);
        domain.name = text;
        domain.annotated = annoText.length()>0;
        domainAccessor.modifyItem(i, domain, annoText);
      }
    }else if(createMode==CREATE_MANUAL) {
      // Manual creation: builds one element, its control-grid data, a grid set and the domain that
      // references both, all inside one undo block.
      ElementAccessor elementAccessor = Model.getElementAccessor();
      elemq.group = selectedDomainGroup;
      // Shapes 1 to 10 map to element classes 10001 to 10010. Any other dclass leaves elemq.eclass
      // unchanged.
      switch(dclass) {
      case 1:
        elemq.eclass = 10001;
        break;
      case 2:
        elemq.eclass = 10002;
        break;
      case 3:
        elemq.eclass = 10003;
        break;
      case 4:
        elemq.eclass = 10004;
        break;
      case 5:
        elemq.eclass = 10005;
        break;
      case 6:
        elemq.eclass = 10006;
        break;
      case 7:
        elemq.eclass = 10007;
        break;
      case 8:
        elemq.eclass = 10008;
        break;
      case 9:
        elemq.eclass = 10009;
        break;
      case 10:
        elemq.eclass = 10010;
        break;
      }
      // Control grids are taken in the order chosen on Page7. setCanFinish ensures at least nctrl
      // are listed before Finish is enabled.
      int nctrl = Domain.getNumControlGrids(dclass);
      for(int i=0; i<nctrl; ++i)
        edata.ival[i] = page7.getOrderedGridChoosePanel().getListAt(i);
      SetAccessor setAccessor = Model.getSetAccessor();
      setq.sclass = 6;
      domainq.dclass = dclass;
      domainq.name = text;
      domainq.annotated = annoText.length()>0;
      Model.undoOpen("New Domain");
      // The current counts are read just before each addItem, so domainq.elem and domainq.gset
      // become the indices of the element and set appended next. This order must be kept.
      domainq.elem = elementAccessor.getCount();
      elementAccessor.addItem(elemq);
      elementAccessor.setElementData(domainq.elem, edata);
      domainq.gset = setAccessor.getCount();
      setAccessor.addItem(setq,"");
      Model.modifyGridSelection(8, domainq.gset);
      // The domain is added last, after the element and set it refers to exist.
      domainAccessor.addItem(domainq, annoText);
      Model.undoClose();
    }else if(createMode==CREATE_BY_PHANTOM) {
      // Phantom meshing: the radius and merge tolerance are the only inputs set here. The regions
      // come from the phantom accessor built on Page9.
      rcntl[0] = phantomRadius.getValue();
      rcntl[1] = phantomTol.getValue();
      int oldCount = domainAccessor.getCount();
      Model.undoOpen("New Domains");
      groupAccessor.meshDomains(selectedDomainGroup, icntl, rcntl);
      Model.undoClose();
      int newCount = domainAccessor.getCount();
      for(int i=oldCount; i<newCount; ++i) {
        Domain domain = domainAccessor.getDomain(i);
        domain.name = text;
        domain.annotated = annoText.length()>0;
        domainAccessor.modifyItem(i, domain, annoText);
      }
    }
    // Every commit path ends by clearing drawn vectors and notifying the owner, as canceled does.
    Model.vectorClear();
    owner.selectionMaybeChanged();
  }

  /**
   * Resets per-run state before the first page appears. Values the user entered earlier are kept,
   * except where they are invalid for a new run.
   */
  protected void starting() {
    Model.getGroupAccessor().getCount();
    // Forces the user to pick a group again on Page5. Until then Finish stays disabled.
    selectedDomainGroup = -1;

    // Copy counts below 1 from an earlier run are raised to 1. The two grid lists are emptied so
    // that old picks do not carry over.
    int count = transCopies.getValue();
    if(count<1) transCopies.setValue(1);
    count = rotCopies.getValue();
    if(count<1) rotCopies.setValue(1);
    page2.getOrderedGridChoosePanel().clear();
    // A zero scale factor is replaced by 1 so that offsets entered on Page2 take effect.
    if(lineScale.getValue()==0) lineScale.setValue(1.0f);
    count = domainAccessor.getCount();

    page7.getOrderedGridChoosePanel().clear();
    // Proposes the next sequential name. For example, with baseName "Domain" and 4 existing
    // domains the field shows "Domain5".
    nameTextField.setText(baseName+String.valueOf(count+1));
    annoPanel.setText("");
  }

  /**
   * Prefix for proposed names, updated on each finished call from the name the user typed.
   */
  private String baseName = "Domain";
  private JPanel namePanel;
  private JTextField nameTextField;

  private AnnotationPanel annoPanel;

  private JPanel page0Panel;
  private JRadioButton createModeRB1;
  private JRadioButton createModeRB2;
  private JRadioButton createModeRB3;
  private JRadioButton createModeRB4;
  private JRadioButton createModeRB5;

  /**
   * The Page2, Page3, Page8 and Page11 handlers look grids up through this accessor by index.
   */
  private final GridAccessor gridAccessor;
  /**
   * Set by CoordValueAdapter: Page4 returns to coordReturnPage and edits currentCoordValue. Only
   * one coordinate edit is in progress at a time.
   */
  private int coordReturnPage;
  private CoordValue currentCoordValue;

  private JPanel transPanel;
  private IntValue transCopies;
  private CoordValue baseCoord;
  private JLabel baseCoordType;
  private JLabel baseCoordInfo;
  private FloatValue lineX;
  private FloatValue lineY;
  private FloatValue lineZ;
  private FloatValue lineScale;
  private FloatValue transRadius;

  private JPanel rotatePanel;
  private IntValue rotCopies;
  private CoordValue axisCoord;
  private JLabel axisCoordType;
  private JLabel axisCoordInfo;
  private FloatValue axisX;
  private FloatValue axisY;
  private FloatValue axisZ;
  private JComboBox axisCombo;
  private FloatValue angleInc;
  private FloatValue rotRadius;

  private JPanel mirrorPanel;
  private CoordValue mirrorCoord;
  private JLabel mirrorCoordType;
  private JLabel mirrorCoordInfo;
  private FloatValue mirrorX;
  private FloatValue mirrorY;
  private FloatValue mirrorZ;
  private JComboBox mirrorCombo;
  private FloatValue mirrorRadius;

  private JPanel page6Panel;
  private JRadioButton jRadioButton1;
  private JRadioButton jRadioButton2;
  private JRadioButton jRadioButton3;
  private JRadioButton jRadioButton4;
  private JRadioButton jRadioButton5;
  private JRadioButton jRadioButton6;
  private JRadioButton jRadioButton7;
  private JRadioButton jRadioButton8;
  private JRadioButton jRadioButton9;
  private JRadioButton jRadioButton10;

  private JPanel page8Panel;
  private JButton pickButton;
  private FloatField pickRadius;

  private PhantomSelectPanel phantomSelectPanel;
  private FloatValue phantomRadius;
  private FloatValue phantomTol;

  private JPanel splitPanel;
  private IntValue xDivisions;
  private IntValue yDivisions;
  private IntValue zDivisions;
  private FloatValue xBias;
  private FloatValue yBias;
  private FloatValue zBias;
  private BooleanValue xBiasType;
  private BooleanValue yBiasType;
  private BooleanValue zBiasType;

  /**
   * Enables Finish according to createMode. A valid group is always required. Duplicate modes need
   * nothing more, manual mode needs enough control grids for dclass, and phantom mode needs at
   * least one phantom region in the accessor.
   */
  private void setCanFinish() {
    // -1 only. The -2 new-group choice passes, and finished creates the group.
    if(selectedDomainGroup==-1) {
      setFinishEnabled(false, "Need to select one domain group");
    }else if(createMode==TRANSLATE_SELECTION||createMode==ROTATE_SELECTION
             ||createMode==MIRROR_SELECTION) {
      setFinishEnabled(true);
    }else if(createMode==CREATE_MANUAL) {
      // Example: dclass 4 needing two control grids with one chosen gives "Need more control
      // grids".
      if(page7.getOrderedGridChoosePanel().getListSize()
              <Domain.getNumControlGrids(dclass))
        setFinishEnabled(false, "Need more control grids");
      else setFinishEnabled(true);
    }else if(createMode==CREATE_BY_PHANTOM) {
      // Counts phantom regions through getAcount, the same test Page9 uses for Finish.
      if(Model.getPhantomAccessor().getAcount()==0)
        setFinishEnabled(false, "Need domain region");
      else setFinishEnabled(true);
    }else{
      setFinishEnabled(true);
    }
  }

  /**
   * First page: the name, annotation and operation choice. Finish is never available here.
   */
  private class Page0 extends AbstractTrailPage {
    public Page0() {
      super(new AnnoBorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      add(namePanel, BorderLayout.NORTH);
      add(annoPanel, BorderLayout.SOUTH);
      JPanel pan = new JPanel(new BorderLayout());
      pan.add(page0Panel, BorderLayout.NORTH);
      add(pan,BorderLayout.CENTER);
    }
    /**
     * Back is disabled because nothing comes before this page.
     */
    public void willShow() {
      super.willShow();
      setBackEnabled(false);
      setNextEnabled(true);
      setFinishEnabled(false);
    }
    /**
     * Records the mode on every exit, including back, so later pages always see the current
     * choice.
     */
    public void leaving(int direction) {
      if(createModeRB1.isSelected()) {
        createMode = TRANSLATE_SELECTION;
      }else if(createModeRB2.isSelected()) {
        createMode = ROTATE_SELECTION;
      }else if(createModeRB5.isSelected()) {
        createMode = MIRROR_SELECTION;
      }else if(createModeRB3.isSelected()) {
        createMode = CREATE_MANUAL;
      }else{
        createMode = CREATE_BY_PHANTOM;
      }
      // Forward routing: duplicate modes need the domains to copy (page 1); manual and phantom
      // modes go straight to group choice (page 5).
      if(direction<=0) return;
      if(createMode==TRANSLATE_SELECTION||createMode==ROTATE_SELECTION
         ||createMode==MIRROR_SELECTION) gotoPage(1);
      else gotoPage(5);
    }
  }

  /**
   * Selects the existing domains to duplicate. The model's domain selection is what dupSelDomains
   * copies in finished.
   */
  private class Page1 extends AbstractTrailPage implements ListSelectorOwner {
    private DomainSelectPanel domainSelectPanel;

    public Page1() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      domainSelectPanel = new DomainSelectPanel(this);
      add(domainSelectPanel, BorderLayout.CENTER);
    }

    /**
     * Next is enabled only when at least one domain is selected.
     */
    public void willShow() {
      domainSelectPanel.willShow();
      setBackEnabled(true);
      setNextEnabled(Model.getDomainSelectCount()>0);
      setFinishEnabled(false);
    }

    /**
     * Forward goes to the parameter page for the current duplicate mode; back always returns to
     * page 0.
     */
    public void leaving(int direction) {
      if(direction>0){
        if(createMode==TRANSLATE_SELECTION)
          gotoPage(CREATE_TRANSLATE_PAGE);
        else if(createMode==ROTATE_SELECTION)
          gotoPage(CREATE_ROTATE_PAGE);
        else if(createMode==MIRROR_SELECTION)
          gotoPage(CREATE_MIRROR_PAGE);
      }else if(direction<0){
        gotoPage(0);
      }
    }

    /**
     * Confirming the selection advances only when domains are selected; otherwise it beeps.
     */
    public void selectionDone() {
      if(Model.getDomainSelectCount()>0){
        pushNext();
      }else{
        Toolkit.getDefaultToolkit().beep();
      }
    }

    /**
     * Here Finish is allowed when domains and exactly one group are selected, without going
     * through setCanFinish.
     */
    public void selectionMaybeChanged() {
      int ndom = Model.getDomainSelectCount();
      setNextEnabled(ndom>0);
      setFinishEnabled(ndom>0&&Model.getGroupSelectCount()==1);
      owner.selectionMaybeChanged();
    }

    public void selectionDoubleClicked() { selectionDone(); }

  }

  /**
   * Translation parameters. The two-grid ordered chooser lets the user derive the offset from two
   * picked grids instead of typing it.
   */
  private class Page2 extends AbstractTrailPage implements SelectorOwner {
    private OrderedGridChoosePanel lineChoosePanel;

    public Page2() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      // Limit 2: the first grid is the base point and the second the end point of the offset.
      lineChoosePanel = new OrderedGridChoosePanel(this, 2);
      add(lineChoosePanel,BorderLayout.CENTER);
      JPanel pan = new JPanel(new BorderLayout());
      pan.add(transPanel, BorderLayout.NORTH);
      lineChoosePanel.add(pan,BorderLayout.CENTER);
    }

    /**
     * Next leads to group choice. Finish depends on setCanFinish, which needs a group already
     * chosen.
     */
    public void willShow() {
      lineChoosePanel.willShow();
      setBackEnabled(true);
      setNextEnabled(true);
      setCanFinish();
    }

    /**
     * Both directions skip the coordinate page 4, which is reached only through CoordValueAdapter.
     */
    public void leaving(int direction) {
      if(direction>0) gotoPage(5);
      else if(direction<0) gotoPage(1);
    }

    public OrderedGridChoosePanel getOrderedGridChoosePanel() { return lineChoosePanel; }

    public void selectionDone() {
      pushNext();
    }

    /**
     * When two grids are chosen, fills the offset fields with the vector from the first grid to
     * the second, expressed in the current reference system.
     */
    public void selectionMaybeChanged() {
      if(lineChoosePanel.getListSize()>1) {
        int i0 = lineChoosePanel.getListAt(0);
        int i1 = lineChoosePanel.getListAt(1);
        Grid g0 = gridAccessor.getGrid(i0);
        float xb = g0.x;
        float yb = g0.y;
        float zb = g0.z;
        Grid g1 = gridAccessor.getGrid(i1);
        // The difference is formed in basic coordinates on the grid object returned for i1; for
        // example, grids at (1,2,3) and (4,2,3) give (3,0,0) before conversion.
        g1.x -= xb;
        g1.y -= yb;
        g1.z -= zb;
        // Converts the vector anchored at the first grid into the reference system. finished
        // reverses this with vectorCoordToBasic from the same base point.
        CoordUtils.vectorBasicToCoord(xb, yb, zb, g1, baseCoord.getValue());
        lineX.setValue(g1.x);
        lineY.setValue(g1.y);
        lineZ.setValue(g1.z);
      }
      owner.selectionMaybeChanged();
    }
  }

  /**
   * Rotation parameters. Picking a grid copies its position, in the reference system, into the
   * center fields.
   */
  private class Page3 extends AbstractTrailPage implements ChooseOwner {
    private GridChoosePanel gridChoosePanel;

    public Page3() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      gridChoosePanel = new GridChoosePanel(this);
      add(gridChoosePanel,BorderLayout.CENTER);
      JPanel pan = new JPanel(new BorderLayout());
      pan.add(rotatePanel, BorderLayout.NORTH);
      gridChoosePanel.add(pan,BorderLayout.CENTER);
    }

    public void willShow() {
      gridChoosePanel.willShow();
      setBackEnabled(true);
      setNextEnabled(true);
      setCanFinish();
    }

    /**
     * Clears the chooser text on any exit. Routing matches Page2: forward to groups, back to
     * domain selection.
     */
    public void leaving(int direction) {
      gridChoosePanel.setText("");
      if(direction>0) gotoPage(5);
      else if(direction<0) gotoPage(1);
    }

    /**
     * Shows the chosen grid's position in axisCoord's system. Returning false is also what
     * itemUnchosen returns.
     */
    public boolean itemChosen(int ichoose, ItemIterator iterator) {
      Grid grid = gridAccessor.getGrid(ichoose);
      CoordUtils.gridBasicToCoord(grid, axisCoord.getValue());
      axisX.setValue(grid.x);
      axisY.setValue(grid.y);
      axisZ.setValue(grid.z);
      return false;
    }

    public boolean itemUnchosen(int ichoose, ItemIterator iterator) {
      return false;
    }

    public int canUndo() { return 0; }

    public void undo() {}

    public void chooseDone() {
      pushNext();
    }

    public void chooseNone() {}
  }

  /**
   * Shared coordinate-system picker, reached only through CoordValueAdapter for the translation,
   * rotation or mirror reference system.
   */
  private class Page4 extends AbstractTrailPage implements ListSelectorOwner {
    private CoordSelectPanel coordSelectPanel;

    public Page4() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      coordSelectPanel = new CoordSelectPanel(this);
      add(coordSelectPanel,BorderLayout.CENTER);
    }

    /**
     * Preselects the value being edited so that the list opens on the current system.
     */
    public void willShow() {
      coordSelectPanel.setSelectedMappedIndex(currentCoordValue.getValue());
      coordSelectPanel.willShow();
      setBackEnabled(true);
      setNextEnabled(true);
      setFinishEnabled(false);
    }

    /**
     * Next and Back both return to the page that opened this one; no page is chosen for direction
     * 0.
     */
    public void leaving(int direction) {
      if(direction==0) return;
      gotoPage(coordReturnPage);
    }

    public void selectionDone() {
      pushNext();
    }

    public void selectionDoubleClicked() {
      pushNext();
    }

    /**
     * Writes the pick back into whichever CoordValue is being edited and refreshes only that
     * value's type and info labels.
     */
    public void selectionMaybeChanged() {
      int c = coordSelectPanel.getSelectedMappedIndex();
      currentCoordValue.setValue(c);
      // Identity comparison: currentCoordValue holds one of the three CoordValue objects, not a
      // copy.
      if(currentCoordValue==baseCoord) {
        baseCoordType.setText(CoordUtils.getCoordTypeString(c));
        baseCoordInfo.setText(CoordUtils.getCoordInfoString(c));
      }else if(currentCoordValue==axisCoord) {
        axisCoordType.setText(CoordUtils.getCoordTypeString(c));
        axisCoordInfo.setText(CoordUtils.getCoordInfoString(c));
      }else if(currentCoordValue==mirrorCoord) {
        mirrorCoordType.setText(CoordUtils.getCoordTypeString(c));
        mirrorCoordInfo.setText(CoordUtils.getCoordInfoString(c));
      }
      owner.selectionMaybeChanged();
    }
  }

  /**
   * Links one CoordValue to its parameter page. Activating the value opens Page4 and records where
   * to come back to.
   */
  private class CoordValueAdapter implements CoordValueListener {
    private int returnPage;
    public CoordValueAdapter(int returnPage) {
      this.returnPage = returnPage;
    }
    /**
     * Both fields must be set before gotoPage, because Page4.willShow reads currentCoordValue at
     * once.
     */
    public void changeCoord(CoordValue coordValue) {
      currentCoordValue = coordValue;
      coordReturnPage = returnPage;
      gotoPage(CREATE_COORD_PAGE);
    }
  }

  /**
   * Chooses the group for the new domains and stores the result in selectedDomainGroup.
   */
  private class Page5 extends AbstractTrailPage implements SelectorOwner {
    private final GroupSelectPanel groupSelectPanel;

    public Page5() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      groupSelectPanel = new GroupSelectPanel(this, -19, 0, 2);
      add(groupSelectPanel,BorderLayout.CENTER);
    }

    /**
     * Resolves the selection to a group index: -2 for the header alone, the selected index for a
     * single group of pclass 1005, and otherwise -1.
     */
    private void setSelectedDomainGroup() {
      selectedDomainGroup = -1;
      int count = Model.getGroupSelectCount();
      // Header selected with no groups selected means a new group is requested.
      if(groupSelectPanel.isHeaderSelected()&&count==0)
        selectedDomainGroup = -2;
      else if(!groupSelectPanel.isHeaderSelected()&&count==1) {
        int[] selectedGroups = Model.getSelectedGroups();
        Group sgroup = Model.getGroupAccessor().getGroup(selectedGroups[0]);
        // A single selected group of another class is rejected and leaves -1, which blocks Finish.
        if(sgroup.pclass==1005)
          selectedDomainGroup = selectedGroups[0];
      }
    }

    /**
     * In duplicate modes this is the last page, so Next stays disabled and only Finish completes
     * the run.
     */
    public void willShow() {
      groupSelectPanel.willShow();
      setBackEnabled(true);
      setSelectedDomainGroup();
      if(createMode==TRANSLATE_SELECTION||createMode==ROTATE_SELECTION
         ||createMode==MIRROR_SELECTION) setNextEnabled(false);
      else setNextEnabled(selectedDomainGroup!=-1);
      setCanFinish();
    }

    /**
     * With a valid group, manual and phantom modes advance. Duplicate modes do nothing because
     * they have no next page, and an invalid group beeps.
     */
    public void selectionDone() {
      if(selectedDomainGroup!=-1){
        if(createMode==TRANSLATE_SELECTION||createMode==ROTATE_SELECTION
           ||createMode==MIRROR_SELECTION)
          ;
        else pushNext();
      }else{
        Toolkit.getDefaultToolkit().beep();
      }
    }

    /**
     * The group is recomputed on every selection change so that Next and Finish follow the current
     * choice.
     */
    public void selectionMaybeChanged() {
      setSelectedDomainGroup();
      if(createMode==TRANSLATE_SELECTION||createMode==ROTATE_SELECTION
         ||createMode==MIRROR_SELECTION)
        ;
      else setNextEnabled(selectedDomainGroup!=-1);
      setCanFinish();
      owner.selectionMaybeChanged();
    }

    /**
     * Forward: manual goes to shape choice (6), phantom to region definition (9); duplicate modes
     * have no forward page. Back returns to the page that led here for the mode.
     */
    public void leaving(int direction) {
      if(direction>0) {
        if(createMode==CREATE_MANUAL)
          gotoPage(6);
        else if(createMode==CREATE_BY_PHANTOM)
          gotoPage(CREATE_PHANTOM_PAGE);
        else
          ;
      }else if(direction<0) {
        if(createMode==TRANSLATE_SELECTION)
          gotoPage(CREATE_TRANSLATE_PAGE);
        else if(createMode==ROTATE_SELECTION)
          gotoPage(CREATE_ROTATE_PAGE);
        else if(createMode==MIRROR_SELECTION)
          gotoPage(CREATE_MIRROR_PAGE);
        else
          gotoPage(0);
      }
    }

  }

  /**
   * Domain shape choice. The result is stored in dclass only when moving forward.
   */
  private class Page6 extends AbstractTrailPage {
    public Page6() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      add(page6Panel, BorderLayout.NORTH);
    }
    public void willShow() {
      super.willShow();
      setBackEnabled(true);
      setNextEnabled(true);
      setFinishEnabled(false);
    }
    /**
     * This method chooses no target page. Buttons 1 to 10 map to dclass 1 to 10 in the order
     * listed (Rigid through Axisymmetric Quad).
     */
    public void leaving(int direction) {
      if(direction<=0) return;
      if(jRadioButton1.isSelected()) {
        dclass = 1;
      }else if(jRadioButton2.isSelected()) {
        dclass = 2;
      }else if(jRadioButton3.isSelected()) {
        dclass = 3;
      }else if(jRadioButton4.isSelected()) {
        dclass = 4;
      }else if(jRadioButton5.isSelected()) {
        dclass = 5;
      }else if(jRadioButton6.isSelected()) {
        dclass = 6;
      }else if(jRadioButton7.isSelected()) {
        dclass = 7;
      }else if(jRadioButton8.isSelected()) {
        dclass = 8;
      }else if(jRadioButton9.isSelected()) {
        dclass = 9;
      }else{ //jRadioButton10.isSelected()
        dclass = 10;
      }
    }
  }

  /**
   * Ordered control-grid choice for the manual domain. The order of the list becomes the order of
   * edata.ival and of icntl in actionPerformed.
   */
  private class Page7 extends AbstractTrailPage implements SelectorOwner {
    private OrderedGridChoosePanel orderedGridChoosePanel;

    public Page7() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      // Up to 8 grids, matching the eight control slots of icntl after slot 0.
      orderedGridChoosePanel = new OrderedGridChoosePanel(this, 8);
      add(orderedGridChoosePanel,BorderLayout.CENTER);
    }
    public void willShow() {
      orderedGridChoosePanel.willShow();
      setBackEnabled(true);
      // Example: if Domain.getNumControlGrids(dclass) is 4, Next unlocks once 4 or more grids are
      // listed.
      setNextEnabled(orderedGridChoosePanel.getListSize()
                        >=Domain.getNumControlGrids(dclass));
      setCanFinish();
    }
    public void leaving(int direction) {}

    public OrderedGridChoosePanel getOrderedGridChoosePanel() { return orderedGridChoosePanel; }

    public void selectionDone() {
      if(orderedGridChoosePanel.getListSize()>=Domain.getNumControlGrids(dclass))
        pushNext();
      else
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * On each change the Next state and Finish are refreshed and a preview of the domain is drawn
     * from the grids chosen so far.
     */
    public void selectionMaybeChanged() {
      setNextEnabled(orderedGridChoosePanel.getListSize()
                        >=Domain.getNumControlGrids(dclass));
      setCanFinish();
      Domain.drawPhantomDomain(orderedGridChoosePanel, dclass);
    }
  }

  /**
   * Interior grid selection. The pick button on page8Panel fills the selection using the Page7
   * control grids through the outer actionPerformed.
   */
  private class Page8 extends AbstractTrailPage implements SelectorOwner {
    private final GridSelectPanel gridSelectPanel;

    public Page8() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      gridSelectPanel = new GridSelectPanel(this);
      JPanel pan = new JPanel(new BorderLayout());
      pan.add(page8Panel, BorderLayout.NORTH);
      gridSelectPanel.add(pan,BorderLayout.CENTER);
      add(gridSelectPanel,BorderLayout.CENTER);
    }
    public void willShow() {
      gridSelectPanel.willShow();
      setBackEnabled(true);
      // Next stays disabled, so the manual run can only end here or on Page7 through Finish.
      setNextEnabled(false);
      setCanFinish();
    }
    public void leaving(int direction) {}

    public void selectionDone() {
      Toolkit.getDefaultToolkit().beep();
    }

    public void selectionMaybeChanged() {
      setCanFinish();
      owner.selectionMaybeChanged();
    }
  }

  /**
   * Index of the phantom last selected on Page9. The Subdivide action and Page10 both use it, so
   * it must be set before either runs.
   */
  private int phantomIndex = -1;

  /**
   * Defines phantom regions for mesh mode. It enables Finish once any region exists and offers
   * Subdivide for a selected region whose draw class can be split.
   */
  private class Page9 extends AbstractTrailPage implements SelectorOwner, ActionListener {
    private GenericListPanel phantomList;
    private JButton splitButton;

    public Page9() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

      phantomSelectPanel = new PhantomSelectPanel(this);
      add(phantomSelectPanel, BorderLayout.CENTER);
      phantomList = phantomSelectPanel.getPhantomListPanel();

      JPanel pan = new Responder(new BorderLayout());
      pan.add(phantomList,BorderLayout.CENTER);
      splitButton = new JButton();
      splitButton.setText("Subdivide");
      splitButton.setFont(FontGlobals.dialog11);
      splitButton.addActionListener(this);
      JPanel tpan = new JPanel(new GridLayout(0, 2));
      tpan.add(splitButton);
      tpan.add(new JPanel());
      tpan.add(phantomRadius.getLabelComponent());
      tpan.add(phantomRadius.getValueComponent());
      tpan.add(phantomTol.getLabelComponent());
      tpan.add(phantomTol.getValueComponent());
      pan.add(tpan, BorderLayout.SOUTH);
      phantomSelectPanel.add(pan,BorderLayout.CENTER);
      // The phantom type code given here selects the kind of region the panel creates.
      phantomSelectPanel.setPhantomType(14);
    }
    /**
     * Next is disabled: Page10 is reached only through the Subdivide button, never through Next.
     */
    public void willShow() {
      phantomSelectPanel.willShow();
      setBackEnabled(true);
      setNextEnabled(false);
      setCanFinish();
    }
    public void leaving(int direction) {
      if(direction<0) gotoPage(5);
    }
    public void selectionDone() {
      Toolkit.getDefaultToolkit().beep();
    }
    /**
     * Subdivide is enabled only when the selected phantom's draw class reports at least one split
     * dimension; with no selection it is disabled.
     */
    public void selectionMaybeChanged() {
      setFinishEnabled(Model.getPhantomAccessor().getAcount()>0);
      if(!phantomList.isSelectionEmpty()) {
        // Records the selection so that the button handler and Page10 act on the same phantom.
        phantomIndex = phantomList.getSelectedMappedIndex();
        int naxis = Element.drawClassSplitDimension(
                      Model.getPhantomAccessor().getPhantom(phantomIndex).drawClass);
        splitButton.setEnabled(naxis>0);
      }else{
        splitButton.setEnabled(false);
      }
      owner.selectionMaybeChanged();
    }

    /**
     * Loads the phantom's current divisions and biases into the Page10 fields, shows only the
     * fields valid for its draw class, then opens Page10.
     */
    public void actionPerformed(ActionEvent e) {
      Phantom phantom = Model.getPhantomAccessor().getPhantom(phantomIndex);
      int naxis = Element.drawClassSplitDimension(phantom.drawClass);
      int napts = Element.drawClassSplitBiasable(phantom.drawClass);
      // All three axes are loaded even when fewer are shown; hidden ones are still read back by
      // Page10.
      xDivisions.setValue(phantom.divisions[0]);
      yDivisions.setValue(phantom.divisions[1]);
      zDivisions.setValue(phantom.divisions[2]);
      // Bias is stored signed: the fields get its magnitude and the type flag is true when it is
      // negative. For example, -2.0 shows as 2.0 with the flag set.
      xBias.setValue(Math.abs(phantom.bias[0]));
      yBias.setValue(Math.abs(phantom.bias[1]));
      zBias.setValue(Math.abs(phantom.bias[2]));
      xBiasType.setValue(phantom.bias[0]<0);
      yBiasType.setValue(phantom.bias[1]<0);
      zBiasType.setValue(phantom.bias[2]<0);

      // naxis is the number of dimensions shown. napts is a bitmask of biasable axes: bit 1 for
      // the 1st, 2 for the 2nd and 4 for the 3rd. With naxis 2 and napts 1, two division fields
      // show but only the first axis's bias.
      xDivisions.setVisible(naxis>0);
      yDivisions.setVisible(naxis>1);
      zDivisions.setVisible(naxis>2);
      xBias.setVisible(naxis>0&&(napts&1)!=0);
      yBias.setVisible(naxis>1&&(napts&2)!=0);
      zBias.setVisible(naxis>2&&(napts&4)!=0);
      xBiasType.setVisible(naxis>0&&(napts&1)!=0);
      yBiasType.setVisible(naxis>1&&(napts&2)!=0);
      zBiasType.setVisible(naxis>2&&(napts&4)!=0);
      // Page 10 directly follows the phantom page.
      gotoPage(CREATE_PHANTOM_PAGE+1);
    }
  }

  /**
   * Division editor for one phantom, opened by Subdivide on Page9 and always returning there.
   */
  private class Page10 extends AbstractTrailPage {
    public Page10() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      add(splitPanel, BorderLayout.NORTH);
    }

    public void willShow() {
      phantomSelectPanel.willShow();
      // Disables all edit menu items while the divisions are being edited.
      MainWindow.disableAllEditMenuItems();
      setBackEnabled(true);
      setNextEnabled(true);
      setFinishEnabled(false);
    }

    /**
     * Only Next applies the values; any exit returns to Page9.
     */
    public void leaving(int direction) {
      if(direction>0) {
        int nx = xDivisions.getValue();
        // Each division count is at least 1, so setDivisions never gets zero or negative counts.
        if(nx<1) nx = 1;
        int ny = yDivisions.getValue();
        if(ny<1) ny = 1;
        int nz = zDivisions.getValue();
        if(nz<1) nz = 1;

        float xb = Math.abs(xBias.getValue());
        float yb = Math.abs(yBias.getValue());
        float zb = Math.abs(zBias.getValue());
        // An axis with one division has nothing to bias, so its bias becomes the neutral 1.0.
        if(nx<2) xb = 1.0f;
        if(ny<2) yb = 1.0f;
        if(nz<2) zb = 1.0f;
        // The type flag is folded back into the sign. For example, nx=4, bias 2.0 and flag set
        // store -2.0; nz=0 becomes nz=1 with bias 1.0.
        xb *= xBiasType.getValue()?-1.0f:1.0f;
        yb *= yBiasType.getValue()?-1.0f:1.0f;
        zb *= zBiasType.getValue()?-1.0f:1.0f;
        // Updates the phantom selected on Page9 and tells the owner, since its drawn shape may
        // change.
        Model.getPhantomAccessor().setDivisions(phantomIndex, nx, ny, nz, xb, yb, zb);
        owner.selectionMaybeChanged();
      }
      // Reached for every exit direction, so this page never leads anywhere but Page9.
      gotoPage(CREATE_PHANTOM_PAGE);
    }
  }

  /**
   * Mirror parameters, built like Page3: picking a grid copies its position, in mirrorCoord's
   * system, into the center fields.
   */
  private class Page11 extends AbstractTrailPage implements ChooseOwner {
    private GridChoosePanel gridChoosePanel;

    public Page11() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      gridChoosePanel = new GridChoosePanel(this);
      add(gridChoosePanel,BorderLayout.CENTER);
      JPanel pan = new JPanel(new BorderLayout());
      pan.add(mirrorPanel, BorderLayout.NORTH);
      gridChoosePanel.add(pan,BorderLayout.CENTER);
    }

    public void willShow() {
      gridChoosePanel.willShow();
      setBackEnabled(true);
      setNextEnabled(true);
      setCanFinish();
    }

    /**
     * Same routing as Page2 and Page3: forward to group choice, back to domain selection.
     */
    public void leaving(int direction) {
      gridChoosePanel.setText("");
      if(direction>0) gotoPage(5);
      else if(direction<0) gotoPage(1);
    }

    /**
     * The chosen grid's basic coordinates are converted into the mirror reference system. finished
     * converts them back with gridCoordToBasic.
     */
    public boolean itemChosen(int ichoose, ItemIterator iterator) {
      Grid grid = gridAccessor.getGrid(ichoose);
      CoordUtils.gridBasicToCoord(grid, mirrorCoord.getValue());
      mirrorX.setValue(grid.x);
      mirrorY.setValue(grid.y);
      mirrorZ.setValue(grid.z);
      return false;
    }

    public boolean itemUnchosen(int ichoose, ItemIterator iterator) {
      return false;
    }

    public int canUndo() { return 0; }

    public void undo() {}

    public void chooseDone() {
      pushNext();
    }

    public void chooseNone() {}
  }

}
