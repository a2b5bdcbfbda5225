/*
 * Builds a Swing panel for view settings and pushes each user choice into the static Model, then
 * repaints all canvases through MainWindow. The outer panel's bottom strip has style, shrink and
 * translucency buttons. Their choices go through static setters, most of which also echo a call
 * line to the session when one is open. The last choices stay in static fields, so
 * getPreferenceState and setPreferenceState can save and restore them together with six toggles,
 * two scalars and eight palette colours. The centre holds RealmPanel, a card deck whose main card
 * has a group-set combo, buttons that switch cards, the toggles and the cutaway controls, and the
 * toggles only exist once that card is built.
 */
package evneria.ds05;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.BooleanValue;
import evneria.ds04.FilteredStateListModel;
import evneria.ds04.ModulePanel;
import evneria.ds04.RowLayout;
import evneria.ds04.SelectorOwner;
import evneria.ds10.ColorAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;
import evneria.ds20.ViewCoordPanel;
import evneria.ds21.ElementOnOffPanel;
import evneria.ds21.GroupAttrPanel;
import evneria.ds21.GroupOnOffPanel;
import evneria.ds21.GroupSet;
import evneria.ds21.GroupSetFilter;
import evneria.ds21.LabelElementPanel;
import evneria.ds21.LabelGridPanel;
import evneria.ds21.ManageGroupSetPanel;

/**
 * Acts as the single ActionListener for all twelve strip buttons, and actionPerformed tells them
 * apart by event source.
 */
public class ViewPanel extends ModulePanel implements ActionListener {
    /**
     * The centre card deck. The constructor also makes it activeChild, and willShow and
     * cancelAllTrails forward to it.
     */
    private final RealmPanel realmPanel;
    
    /**
     * initComponents must run first, because it creates stylePanel, shrinkPanel, translucentPanel
     * and the radio buttons that the two init methods fill. Building realmPanel also builds
     * MainPanel, which creates the static toggles.
     */
    public ViewPanel(java.util.ResourceBundle b) {
	super(new BorderLayout());
	initComponents();
	realmPanel = new RealmPanel(b);
	add(realmPanel,"Center");
	activeChild = realmPanel;
	initViewStyleCombo(b);
	initStyleButtonGroup(b);
    }
    
    /**
     * Cancels a pending pick in whichever subpanel is visible, then resets the cutaway controls to
     * their first entry and mid-slider.
     */
    public void cancelAllTrails() {
	realmPanel.cancelTrail();
    }
    
    /**
     * The icon index given to getViewStyleIcon equals the style code that actionPerformed stores
     * for that button. For example, jButtonFlatShaded shows icon 3 and sets style 3. The buttons
     * are added to stylePanel in a different order, shaded feature first and wire last.
     */
    private void initViewStyleCombo(java.util.ResourceBundle b) {
	Insets margin = new Insets(0,0,0,0);
	jButtonShadedFeature = new JButton(evneria.ds04.IconCache.getViewStyleIcon(7));
	jButtonShadedFeature.setToolTipText(b.getString("view.style.shadefeature"));
	jButtonShadedFeature.setMargin(margin);
	jButtonShadedFeature.addActionListener(this);
	stylePanel.add(jButtonShadedFeature);
	jButtonFlatShaded = new JButton(evneria.ds04.IconCache.getViewStyleIcon(3));
	jButtonFlatShaded.setToolTipText(b.getString("view.style.flat"));
	jButtonFlatShaded.setMargin(margin);
	jButtonFlatShaded.addActionListener(this);
	stylePanel.add(jButtonFlatShaded);
	jButtonShaded = new JButton(evneria.ds04.IconCache.getViewStyleIcon(4));
	jButtonShaded.setToolTipText(b.getString("view.style.shade"));
	jButtonShaded.setMargin(margin);
	jButtonShaded.addActionListener(this);
	stylePanel.add(jButtonShaded);
	jButtonFill = new JButton(evneria.ds04.IconCache.getViewStyleIcon(2));
	jButtonFill.setToolTipText(b.getString("view.style.hiddenfill"));
	jButtonFill.setMargin(margin);
	jButtonFill.addActionListener(this);
	stylePanel.add(jButtonFill);
	jButtonHiddenFeature = new JButton(evneria.ds04.IconCache.getViewStyleIcon(6));
	jButtonHiddenFeature.setToolTipText(b.getString("view.style.hiddenfeature"));
	jButtonHiddenFeature.setMargin(margin);
	jButtonHiddenFeature.addActionListener(this);
	stylePanel.add(jButtonHiddenFeature);
	jButtonHiddenWire = new JButton(evneria.ds04.IconCache.getViewStyleIcon(1));
	jButtonHiddenWire.setToolTipText(b.getString("view.style.hiddenwire"));
	jButtonHiddenWire.setMargin(margin);
	jButtonHiddenWire.addActionListener(this);
	stylePanel.add(jButtonHiddenWire);
	jButtonFeature = new JButton(evneria.ds04.IconCache.getViewStyleIcon(5));
	jButtonFeature.setToolTipText(b.getString("view.style.feature"));
	jButtonFeature.setMargin(margin);
	jButtonFeature.addActionListener(this);
	stylePanel.add(jButtonFeature);
	jButtonWire = new JButton(evneria.ds04.IconCache.getViewStyleIcon(0));
	jButtonWire.setToolTipText(b.getString("view.style.wire"));
	jButtonWire.setMargin(margin);
	jButtonWire.addActionListener(this);
	stylePanel.add(jButtonWire);
	// These icons load from the classpath. A missing image makes getResource return null, and the
	// ImageIcon constructor then fails.
	jButtonShrink = new JButton(new ImageIcon(getClass().getResource("/evneria/images/view_shrk_24.png")));
	jButtonShrink.setToolTipText(b.getString("view.shrink.element"));
	jButtonShrink.setMargin(margin);
	jButtonShrink.addActionListener(this);
	shrinkPanel.add(jButtonShrink);
	jButtonNormal = new JButton(new ImageIcon(getClass().getResource("/evneria/images/view_nshr_24.png")));
	jButtonNormal.setToolTipText(b.getString("view.shrink.normal"));
	jButtonNormal.setMargin(margin);
	jButtonNormal.addActionListener(this);
	shrinkPanel.add(jButtonNormal);
	jButtonTranslucent = new JButton(new ImageIcon(getClass().getResource("/evneria/images/view_tran_24.png")));
	jButtonTranslucent.setToolTipText(b.getString("view.translucent"));
	jButtonTranslucent.setMargin(margin);
	jButtonTranslucent.addActionListener(this);
	translucentPanel.add(jButtonTranslucent);
	jButtonOpaque = new JButton(new ImageIcon(getClass().getResource("/evneria/images/view_opaq_24.png")));
	jButtonOpaque.setToolTipText(b.getString("view.opaque"));
	jButtonOpaque.setMargin(margin);
	jButtonOpaque.addActionListener(this);
	translucentPanel.add(jButtonOpaque);
    }
    
    /**
     * Passed as the which argument of every Model setter. It is -1 while the "all" radio button is
     * chosen, which is the start state because jRadioButton1 is preselected, and 0 once the
     * "active" button is chosen.
     */
    private int styleWhich = -1;
    
    private javax.swing.JPanel buttonGrid;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JButton jButtonWire;
    private javax.swing.JButton jButtonHiddenWire;
    private javax.swing.JButton jButtonFill;
    private javax.swing.JButton jButtonShaded;
    private javax.swing.JButton jButtonFlatShaded;
    private javax.swing.JButton jButtonFeature;
    private javax.swing.JButton jButtonHiddenFeature;
    private javax.swing.JButton jButtonShadedFeature;
    private javax.swing.JPanel stylePanel;
    private javax.swing.JButton jButtonNormal;
    private javax.swing.JButton jButtonShrink;
    private javax.swing.JPanel shrinkPanel;
    private javax.swing.JButton jButtonOpaque;
    private javax.swing.JButton jButtonTranslucent;
    private javax.swing.JPanel translucentPanel;
    
    /**
     * Shared by all ViewPanel instances and null until a MainPanel is constructed, and each new
     * MainPanel replaces them. getPreferenceState(true), setPreferenceState and setDepthCueEnabled
     * dereference them, so a ViewPanel must be built before those are called.
     */
    private static BooleanValue freeGrid = null;
    private static BooleanValue coordTriad = null;
    private static BooleanValue coordLabel = null;
    private static BooleanValue depthCue = null;
    private static BooleanValue ruler = null;
    private static BooleanValue xgrid = null;
    
    /**
     * Both buttons go into one ButtonGroup, so only one stays selected. Each listener only records
     * styleWhich, so nothing in the model changes until the next strip button is pressed.
     */
    private void initStyleButtonGroup(java.util.ResourceBundle b) {
	jRadioButton1.setText(b.getString("view.style.which.all"));
	buttonGroup1.add(jRadioButton1);
	jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent e) {
		styleWhich = -1;
	    }
	});
	jRadioButton2.setText(b.getString("view.style.which.active"));
	buttonGroup1.add(jRadioButton2);
	jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent e) {
		styleWhich = 0;
	    }
	});
    }
    
    /**
     * buttonGrid stacks three parts inside a titled border: the shrink and translucency rows side
     * by side in a one-row GridLayout (north), the eight style buttons (centre) and the radio
     * buttons (south). The block sits at the panel's south edge, leaving the centre free for
     * realmPanel.
     */
    private void initComponents() {
	buttonGroup1 = new javax.swing.ButtonGroup();

	JPanel statePanel = new JPanel(new BorderLayout());

	buttonGrid = new javax.swing.JPanel(new BorderLayout());
	JPanel jPanel1 = new javax.swing.JPanel();
	jRadioButton1 = new javax.swing.JRadioButton();
	jRadioButton2 = new javax.swing.JRadioButton();
	stylePanel = new javax.swing.JPanel(new RowLayout(1,2,1));
	shrinkPanel = new javax.swing.JPanel(new RowLayout(1,2,1));
	translucentPanel = new javax.swing.JPanel(new RowLayout(1,2,1));
	
	buttonGrid.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Group Display Style", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, evneria.ds04.FontGlobals.dialog11));
	jRadioButton1.setFont(evneria.ds04.FontGlobals.dialog11);
	jRadioButton1.setSelected(true);
	jPanel1.add(jRadioButton1);
	jRadioButton2.setFont(evneria.ds04.FontGlobals.dialog11);
	jPanel1.add(jRadioButton2);
	buttonGrid.add(jPanel1, BorderLayout.SOUTH);
	buttonGrid.add(stylePanel, BorderLayout.CENTER);
	JPanel viewPanel2 = new JPanel(new GridLayout(1, 0, 2, 2));
	buttonGrid.add(viewPanel2, BorderLayout.NORTH);
	viewPanel2.add(shrinkPanel);
	viewPanel2.add(translucentPanel);
	statePanel.add(buttonGrid, BorderLayout.SOUTH);
	add(statePanel, BorderLayout.SOUTH);
    }
    
    /**
     * Does nothing here. The constructor sets activeChild directly instead.
     */
    @Override
    protected void setActiveChild(Component child) {
    }
    
    @Override
    public void willShow() {
	realmPanel.willShow();
    }
    
    /**
     * The last choices from the strip, kept for getPreferenceState: lateStyle is a 0–7 style code,
     * lateShrink is 0 or 1, and lateTrans is the translucency flag. They are written whatever
     * styleWhich is, so a change aimed only at the active group still becomes the saved
     * preference.
     */
    private static int lateStyle = 0;
    private static int lateShrink = 0;
    private static boolean lateTrans = false;
    
    /**
     * Each branch records the choice and applies it to styleWhich. One repaint of all canvases
     * follows, whichever button fired.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
	if(e.getSource() == jButtonWire) {
	    lateStyle = 0;
	    setViewStyle(styleWhich, lateStyle);
	} else if(e.getSource() == jButtonHiddenWire) {
	    lateStyle = 1;
	    setViewStyle(styleWhich, lateStyle);
	} else if(e.getSource() == jButtonFill) {
	    lateStyle = 2;
	    setViewStyle(styleWhich, lateStyle);
	} else if(e.getSource() == jButtonShaded) {
	    lateStyle = 4;
	    setViewStyle(styleWhich, lateStyle);
	} else if(e.getSource() == jButtonFlatShaded) {
	    lateStyle = 3;
	    setViewStyle(styleWhich, lateStyle);
	} else if(e.getSource() == jButtonFeature) {
	    lateStyle = 5;
	    setViewStyle(styleWhich, lateStyle);
	} else if(e.getSource() == jButtonHiddenFeature) {
	    lateStyle = 6;
	    setViewStyle(styleWhich, lateStyle);
	} else if(e.getSource() == jButtonShadedFeature) {
	    lateStyle = 7;
	    setViewStyle(styleWhich, lateStyle);
	} else if(e.getSource() == jButtonNormal) {
	    lateShrink = 0;
	    setEShrink(styleWhich, false);
	    setShrink(styleWhich, false);
	} else if(e.getSource() == jButtonShrink) {
	    lateShrink |= 1;
	    setEShrink(styleWhich, true);
	    setShrink(styleWhich, false);
	} else if(e.getSource() == jButtonOpaque) {
	    lateTrans = false;
	    setTranslucent(styleWhich,lateTrans);
	} else if(e.getSource() == jButtonTranslucent) {
	    lateTrans = true;
	    setTranslucent(styleWhich,lateTrans);
	}
	evneria.ds00.MainWindow.repaintAllCanvases();
    }
    
    /**
     * When a session is open, this first writes a line naming this method with its arguments, then
     * applies the style. For example, which -1 and style 2 writes
     * evneria.ds05.ViewPanel.setViewStyle(-1, followed by Model.getLuaViewStyleString(2) and a
     * closing bracket. The model is updated whether or not a session exists.
     */
    public static void setViewStyle(int which, int view_style) {
	if( evneria.ds02.FileGlobals.haveSession() ) {
	    evneria.ds04.SessionUtils.println(
		    new StringBuffer().append("evneria.ds05.ViewPanel.setViewStyle(").append(which).append(",")
		    .append(Model.getLuaViewStyleString(view_style)).append(")").toString());
	} 
	Model.setViewStyle(which,view_style);
    }
    
    /**
     * Same pattern, printing the boolean literally. For example, setEShrink(0,true) writes
     * evneria.ds05.ViewPanel.setEShrink(0,true) before calling Model.
     */
    public static void setEShrink(int which, boolean boolValue) {
	if( evneria.ds02.FileGlobals.haveSession() ) {
	    evneria.ds04.SessionUtils.println(
		    new StringBuffer().append("evneria.ds05.ViewPanel.setEShrink(").append(which).append(",")
		    .append(boolValue).append(")").toString());
	}
	Model.setEShrink(which,boolValue);
    }
    
    /**
     * Unlike the other setters, this writes no session line and only forwards to the model.
     */
    public static void setShrink(int which, boolean boolValue) {
	Model.setShrink(which,boolValue);
    }
    
    /**
     * Logs like setEShrink, then applies translucency to the target (-1 or 0 from the strip).
     */
    public static void setTranslucent(int which, boolean boolValue) {
	if( evneria.ds02.FileGlobals.haveSession() ) {
	    evneria.ds04.SessionUtils.println(
		    new StringBuffer().append("evneria.ds05.ViewPanel.setTranslucent(").append(which).append(",")
		    .append(boolValue).append(")").toString());
	}
	Model.setTranslucent(which,boolValue);
    }
    
    /**
     * Plain holder for one saved preference set. getPreferenceState makes both arrays eight long,
     * and setPreferenceState reads indices 0 to 7 of each, so shorter arrays throw
     * ArrayIndexOutOfBoundsException.
     */
    public static class PreferenceState {
	public int[] values; //coordLabel, coordTriad, freeGrid, depthCue, vstyle, shrink, translucent, ruler/grid
	/**
	 * Model scalar 40 divided by 100. For example, a scalar of 75 gives 0.75, the default.
	 */
	public float arrowSize;
	public java.awt.Color[] colors;
    }
    
    /**
     * With current true, reads the six toggles, the late fields, scalar 40 and palette entries 0
     * to 7, so the static toggles must exist. With false, it returns fixed defaults without
     * touching the toggles or the model.
     */
    public PreferenceState getPreferenceState(boolean current) {
	ColorAccessor colorAccessor = Model.getColorAccessor();
	PreferenceState pstate = new PreferenceState();
	pstate.values = new int[8];
	pstate.colors = new java.awt.Color[8];
	if(current) {
	    pstate.values[0] = coordLabel.getValue() ? 1 : 0;
	    pstate.values[1] = coordTriad.getValue() ? 1 : 0;
	    pstate.values[2] = freeGrid.getValue() ? 1 : 0;
	    pstate.values[3] = depthCue.getValue() ? 1 : 0;
	    pstate.values[4] = lateStyle;
	    pstate.values[5] = lateShrink;
	    pstate.values[6] = lateTrans ? 1 : 0;
	    // Packs two toggles into one int: 1 for the ruler and 6 for the grid. Ruler alone gives 1,
	    // grid alone gives 6, and both give 7. setPreferenceState decodes it with masks 1 and 6.
	    pstate.values[7] = (ruler.getValue() ? 1 : 0) | (xgrid.getValue() ? 6 : 0);
	    pstate.arrowSize = Model.getScalarAccessor().getFloatScalar(40)/100.0f;
	    for(int i=0; i<8; i++) {
		pstate.colors[i] = colorAccessor.getColor(i);
	    }
	} else {
	    pstate.values[0] = 0;
	    pstate.values[1] = 1;
	    pstate.values[2] = 1;
	    pstate.values[3] = 0;
	    pstate.values[4] = 0; //VS_Wire
	    pstate.values[5] = 0;
	    pstate.values[6] = 0;
	    pstate.values[7] = 0;
	    pstate.arrowSize = .75f;
	    pstate.colors[0] = new java.awt.Color(255,0,0);  //red
	    pstate.colors[1] = new java.awt.Color(0,255,0);  //green
	    pstate.colors[2] = new java.awt.Color(71,117,255); //blue
	    pstate.colors[3] = new java.awt.Color(255,255,0); //yellow
	    pstate.colors[4] = new java.awt.Color(255,128,115); //RGB salmon
	    pstate.colors[5] = new java.awt.Color(0,255,128); //RGB springgreen
	    pstate.colors[6] = new java.awt.Color(0,255,255); //RGB cyan
	    pstate.colors[7] = new java.awt.Color(255,232,186); //RGB papayawhip
	}
	return pstate;
    }
    
    /**
     * Pushes a saved state into the toggles, and straight into Model with which -1 so it covers
     * every group. It bypasses the logging setters, so no session line is written. It also
     * refreshes the late fields, so a following getPreferenceState(true) returns what was
     * restored.
     */
    public void setPreferenceState(PreferenceState pstate) {
	coordLabel.setValue(pstate.values[0] != 0);
	coordTriad.setValue(pstate.values[1] != 0);
	freeGrid.setValue(pstate.values[2] != 0);	
	depthCue.setValue(pstate.values[3] != 0);
 	lateStyle = pstate.values[4];
	Model.setViewStyle(-1,lateStyle);
	lateShrink = pstate.values[5];
	// Only exactly 1 turns element shrink on. Any other value turns both shrink flags off.
	if(lateShrink == 1) {
	    Model.setEShrink(-1,true);
	    Model.setShrink(-1,false);
	} else {
	    Model.setEShrink(-1,false);
	    Model.setShrink(-1,false);
	}
	lateTrans = pstate.values[6] != 0;
	// The ruler is first set on, then the grid is written from mask 6 and the ruler from mask 1.
	// For example, 6 ends with the grid on and the ruler off, and 1 ends with the ruler on and the
	// grid off.
	ruler.setValue(true);
	xgrid.setValue((pstate.values[7]&6) != 0);
	ruler.setValue((pstate.values[7]&1) != 0);
	Model.setTranslucent(-1,lateTrans);
	// Derives two scalars from one size. An arrowSize of 0.75 writes 75 to scalar 40, which
	// getPreferenceState divides back to 0.75, and writes 2.25 to scalar 39.
	Model.getScalarAccessor().setFloatScalar(40,100.0f*pstate.arrowSize);
	Model.getScalarAccessor().setFloatScalar(39,3.0f*pstate.arrowSize);
	// Replaces palette entries 0 to 7 in index order, pairing each with the same index in
	// pstate.colors.
	ColorAccessor colorAccessor = Model.getColorAccessor();
	for(int i=0; i<8; i++) {
	    colorAccessor.modifyItem(i,pstate.colors[i]);
	}
    }
    
    /**
     * When disabled, this forces depth cueing off in the model but leaves the depthCue toggle
     * alone. Enabling again then restores whatever the toggle still holds.
     */
    public static void setDepthCueEnabled(boolean enabled) {
	if(enabled) {
	    Model.setVFDepth(depthCue.getValue());
	} else {
	    Model.setVFDepth(false);
	}
    }
    
    /**
     * The module's card deck: the main card from addMainPanel, seven subpanels built in the
     * constructor, and a colour palette card added on first use, each keyed by its string
     * constant. It passes itself to every subpanel as their SelectorOwner.
     */
    public class RealmPanel extends AbstractRealmPanel implements SelectorOwner {
	private final GroupOnOffPanel groupOnOffPanel;
	private final String GROUPONOFF = "groupOnOff";
	private final ElementOnOffPanel elementOnOffPanel;
	private final String ELEMENTONOFF = "elementOnOff";
	private final LabelGridPanel labelGridPanel;
	private final String LABELGRID = "labelGrid";
	private final ManageGroupSetPanel manageGroupSetPanel;
	private final String MANAGEGROUPSET = "manageGroupSet";
	private final GroupAttrPanel groupAttrPanel;
	private final String GROUPATTR = "groupAttr";
	private final LabelElementPanel labelElemPanel;
	private final String LABELELEM = "labelElem";
	private final ViewCoordPanel viewCoordPanel;
	private final String VIEWCOORD = "viewCoord";
	/**
	 * Stays null until colorPalette() is first called.
	 */
	private ColorsPanel.ColorPalette colorPalette = null;
	private final String COLORPALETTE = "colorPalette";
	    
	private String groupOnOffTitle;
	private Icon groupOnOffIcon;
	private String elementOnOffTitle;
	private Icon elementOnOffIcon;
	private String labelGridTitle;
	private Icon labelGridIcon;
	private String manageGroupSetTitle;
	private Icon manageGroupSetIcon;
	private  String groupAttrTitle;
	private Icon groupAttrIcon;
	private String labelElemTitle;
	private Icon labelElemIcon;
	private String viewCoordTitle;
	private Icon viewCoordIcon;
	private String colorPaletteTitle;
	private Icon colorPaletteIcon;
	
	/**
	 * Assigned by MainPanel's constructor. reset reads this and clipSlider, so they are set only
	 * after addMainPanel has run.
	 */
	JComboBox clipComboBox;
	
	JSlider clipSlider;
	    
	/**
	 * Titles and icons are loaded before addMainPanel because MainPanel's constructor reads them
	 * for its buttons. Each subpanel gets the same title and icon as the button that leads to it.
	 */
	public RealmPanel(java.util.ResourceBundle b) {
	    groupOnOffTitle = b.getString("view.main.shgroups");
	    groupOnOffIcon = new ImageIcon( this.getClass().getResource("/evneria/images/disp_shgrp.png") );
	    elementOnOffTitle = b.getString("view.main.shelems");
	    elementOnOffIcon = new ImageIcon( this.getClass().getResource("/evneria/images/disp_shelm.png") );
	    labelGridTitle = b.getString("view.main.idgrids");
	    labelGridIcon = evneria.ds04.IconCache.getLabelGridIcon();
	    manageGroupSetTitle = b.getString("view.main.mgroupsets");
	    manageGroupSetIcon = new ImageIcon( this.getClass().getResource("/evneria/images/disp_mggps.png") );
	    groupAttrTitle = b.getString("view.main.groupattr");
	    groupAttrIcon = new ImageIcon( this.getClass().getResource("/evneria/images/disp_mggrp.png") );
	    labelElemTitle = b.getString("view.main.idelems");
	    labelElemIcon = evneria.ds04.IconCache.getLabelElemIcon();
	    viewCoordTitle = b.getString("view.main.viewcoord");
	    viewCoordIcon = new ImageIcon( this.getClass().getResource("/evneria/images/disp_stvcs.png") );
	    colorPaletteTitle = b.getString("view.main.mcolor");
	    colorPaletteIcon = new ImageIcon( this.getClass().getResource("/evneria/images/disp_mgcol.png") );
	    addMainPanel(new MainPanel(b));
	    groupOnOffPanel = new GroupOnOffPanel(this,groupOnOffTitle,groupOnOffIcon);
	    add(groupOnOffPanel,GROUPONOFF);
	    elementOnOffPanel = new ElementOnOffPanel(this,elementOnOffTitle,elementOnOffIcon);
	    add(elementOnOffPanel,ELEMENTONOFF);
	    labelGridPanel = new LabelGridPanel(this,labelGridTitle,labelGridIcon);
	    add(labelGridPanel,LABELGRID);
	    manageGroupSetPanel = new ManageGroupSetPanel(this,manageGroupSetTitle,manageGroupSetIcon);
	    add(manageGroupSetPanel,MANAGEGROUPSET);
	    groupAttrPanel = new GroupAttrPanel(this,groupAttrTitle,groupAttrIcon);
	    add(groupAttrPanel,GROUPATTR);
	    labelElemPanel = new LabelElementPanel(this,labelElemTitle,labelElemIcon);
	    add(labelElemPanel,LABELELEM);
	    viewCoordPanel = new ViewCoordPanel(this,viewCoordTitle,viewCoordIcon);
	    add(viewCoordPanel,VIEWCOORD);
	}
	    
	/**
	 * Each navigation method flips the layout to its card and then calls willShow. The cast
	 * requires this panel's layout to be a CardLayout, otherwise it throws ClassCastException.
	 */
	public void groupOnOff() {
	    ((CardLayout)getLayout()).show(this, GROUPONOFF);
	    willShow();
	}
	    
	public void elementOnOff() {
	    ((CardLayout)getLayout()).show(this, ELEMENTONOFF);
	    willShow();
	}
	    
	/**
	 * The only card reset by calling reset() on its panel before it is shown.
	 */
	public void labelGrid() {
	    labelGridPanel.reset();
	    ((CardLayout)getLayout()).show(this, LABELGRID);
	    willShow();
	}
	    
	public void manageGroupSet() {
	    ((CardLayout)getLayout()).show(this, MANAGEGROUPSET);
	    willShow();
	}
	    
	public void groupAttr() {
	    ((CardLayout)getLayout()).show(this, GROUPATTR);
	    willShow();
	}
	    
	public void labelElem() {
	    ((CardLayout)getLayout()).show(this, LABELELEM);
	    willShow();
	}
	    
	public void viewCoord() {
	    ((CardLayout)getLayout()).show(this, VIEWCOORD);
	    willShow();
	}
	    
	/**
	 * Builds and registers the palette card on the first call only; later calls just show it
	 * again.
	 */
	public void colorPalette() {
	    if(colorPalette == null) {
		colorPalette = new ColorsPanel.ColorPalette(this,colorPaletteTitle,colorPaletteIcon);
		add(colorPalette,COLORPALETTE);
	    }
	    ((CardLayout)getLayout()).show(this, COLORPALETTE);
	    willShow();
	}
	    
	/**
	 * Only subpanels that are currently visible get cancelTrail. The cutaway controls are reset
	 * afterwards in every case.
	 */
	public void cancelTrail() {
	    if(manageGroupSetPanel != null && manageGroupSetPanel.isVisible()) {
		manageGroupSetPanel.cancelTrail();
	    }
	    if(groupAttrPanel != null && groupAttrPanel.isVisible()) {
		groupAttrPanel.cancelTrail();
	    }
	    if(viewCoordPanel != null && viewCoordPanel.isVisible()) {
		viewCoordPanel.cancelTrail();
	    }
	    reset();
	}

        /**
         * SelectorOwner callback. When a subpanel finishes a selection, control goes to main().
         */
        public void selectionDone() {
	    main();
        }

        /**
         * Repaints every canvas on each possible selection change without switching card.
         */
        public void selectionMaybeChanged() {
	    MainWindow.repaintAllCanvases();
        }

	/**
	 * Selecting index 0 goes through the combo's action listener, which writes clip code 0 to
	 * scalar 47 and disables the slider. Setting the slider to 100 fires its listener only if the
	 * value changes, and that listener writes 0.5 to scalar 52.
	 */
	private void reset() {
	    clipComboBox.setSelectedIndex(0);
	    clipSlider.setValue(100);
	}

	/**
	 * The main card: a north grid with the group-set combo and navigation buttons, centre cutaway
	 * controls, and a south grid of toggles.
	 */
	public class MainPanel extends ModulePanel {
	    private final GroupAccessor groupAccessor;
	    private final GroupSetAccessor groupSetAccessor;
	    private final JComboBox gsComboBox; 
	    private final String gsComboBoxLabel;
	     
	    public MainPanel(java.util.ResourceBundle b) {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			   
		//Top - Selection History / Activation ComboBox und Group/Element Buttons
		JPanel jPanel1 = new JPanel(new GridLayout(0,2,5,5));
		add(jPanel1, BorderLayout.NORTH);
			    
		groupAccessor = Model.getGroupAccessor();
		groupSetAccessor = Model.getGroupSetAccessor();
		gsComboBoxLabel = b.getString("view.main.gscombo");
		// The list model wraps the group-set accessor with "Selected Groups" as fixed text, and
		// the filter excludes group-set classes 1, 2 and 3.
		FilteredStateListModel listModel = new FilteredStateListModel(groupSetAccessor,"Selected Groups");
		GroupSetFilter groupSetFilter = new GroupSetFilter(true);
		groupSetFilter.setGSClassFilter(1,false);
		groupSetFilter.setGSClassFilter(2,false);
		groupSetFilter.setGSClassFilter(3,false);
		listModel.setListFilter(groupSetFilter);
		gsComboBox = new JComboBox(listModel);
		gsComboBox.setFont(evneria.ds04.FontGlobals.dialog11);
		gsComboBox.setMaximumRowCount(12);
		// A non-editable JComboBox ignores setSelectedItem for an item missing from its model.
		// Editing is switched on only for this call so the label text can be shown as the
		// selection.
		gsComboBox.setEditable(true);
		gsComboBox.setSelectedItem(gsComboBoxLabel);
		gsComboBox.setEditable(false);
		gsComboBox.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			// A GroupSet pick deactivates with -1 and then activates the chosen index. It then
			// walks every group, hiding those where isFiltered is true and showing the rest.
			Object obj = gsComboBox.getSelectedItem();
			if( obj instanceof GroupSet )  {
			    int activeID = ((GroupSet)obj).index;
			    groupSetAccessor.activateItem(-1);
	                    groupSetAccessor.activateItem(activeID);
			    int count = groupAccessor.getCount();
			    boolean filtered;
			    for(int i=0;i<count; i++) {
				filtered = groupAccessor.isFiltered(i);
				if(filtered) {
				    groupAccessor.hideItem(i);
				} else {
				    groupAccessor.showItem(i);
				}
			    }
			    selectionMaybeChanged();
			} else if(gsComboBox.getSelectedIndex() == 0) {  //show only highlighted groups
			    boolean hilite;
			    int count = groupAccessor.getCount();
			    for(int i=0;i<count; i++) {
				hilite = groupAccessor.getHilite(i);
				if(!hilite) {
				    groupAccessor.hideItem(i);
				} else {
				    groupAccessor.showItem(i);
				}
			    }
			    selectionMaybeChanged();
			}
			// Puts the label back with the same editable trick, so the box always shows the label
			// instead of the last pick.
			gsComboBox.setEditable(true);
			gsComboBox.setSelectedItem(gsComboBoxLabel);
			gsComboBox.setEditable(false);
		    }
		});
		jPanel1.add(gsComboBox);
		// An empty filler cell so the navigation buttons start on a new row of the two-column
		// grid. The filler after the palette button puts viewCoord at the start of its own row.
		jPanel1.add(new JPanel());
		
		JButton groupOnOffButton = new JButton();
		groupOnOffButton.setText(groupOnOffTitle);
		groupOnOffButton.setFont(evneria.ds04.FontGlobals.dialog11);
		groupOnOffButton.setIcon(groupOnOffIcon);
		groupOnOffButton.setHorizontalAlignment(SwingConstants.LEFT);
		groupOnOffButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			groupOnOff();
		    }
		});
		jPanel1.add(groupOnOffButton);
		
		JButton elementOnOffButton = new JButton();
		elementOnOffButton.setText(elementOnOffTitle);
		elementOnOffButton.setFont(evneria.ds04.FontGlobals.dialog11);
		elementOnOffButton.setIcon(elementOnOffIcon);
		elementOnOffButton.setHorizontalAlignment(SwingConstants.LEFT);
		elementOnOffButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			elementOnOff();
		    }
		});
		jPanel1.add(elementOnOffButton);
		    
		JButton labelGridButton = new JButton();
		labelGridButton.setText(labelGridTitle);
		labelGridButton.setFont(evneria.ds04.FontGlobals.dialog11);
		labelGridButton.setIcon(labelGridIcon);
		labelGridButton.setHorizontalAlignment(SwingConstants.LEFT);
		labelGridButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			labelGrid();
		    }
		});
		jPanel1.add(labelGridButton);
		    
		JButton labelElemButton = new JButton();
		labelElemButton.setText(labelElemTitle);
		labelElemButton.setFont(evneria.ds04.FontGlobals.dialog11);
		labelElemButton.setIcon(labelElemIcon);
		labelElemButton.setHorizontalAlignment(SwingConstants.LEFT);
		labelElemButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			labelElem();
		    }
		});
		jPanel1.add(labelElemButton);
		    
		JButton groupAttrButton = new JButton();
		groupAttrButton.setText(groupAttrTitle);
		groupAttrButton.setFont(evneria.ds04.FontGlobals.dialog11);
		groupAttrButton.setIcon(groupAttrIcon);
		groupAttrButton.setHorizontalAlignment(SwingConstants.LEFT);
		groupAttrButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			groupAttr();
		    }
		});
		jPanel1.add(groupAttrButton);
		    
		JButton manageGroupSetButton = new JButton();
		manageGroupSetButton.setText(manageGroupSetTitle);
		manageGroupSetButton.setFont(evneria.ds04.FontGlobals.dialog11);
		manageGroupSetButton.setIcon(manageGroupSetIcon);
		manageGroupSetButton.setHorizontalAlignment(SwingConstants.LEFT);
		manageGroupSetButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			manageGroupSet();
		    }
		});
		jPanel1.add(manageGroupSetButton);
		    
		JButton colorPaletteButton = new JButton();
		colorPaletteButton.setText(colorPaletteTitle);
		colorPaletteButton.setFont(evneria.ds04.FontGlobals.dialog11);
		colorPaletteButton.setIcon(colorPaletteIcon);
		colorPaletteButton.setHorizontalAlignment(SwingConstants.LEFT);
		colorPaletteButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			colorPalette();
		    }
		});
		jPanel1.add(colorPaletteButton);
		
		jPanel1.add(new JPanel());
		
		JButton viewCoordButton = new JButton();
		viewCoordButton.setText(viewCoordTitle);
		viewCoordButton.setFont(evneria.ds04.FontGlobals.dialog11);
		viewCoordButton.setIcon(viewCoordIcon);
		viewCoordButton.setHorizontalAlignment(SwingConstants.LEFT);
		viewCoordButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			viewCoord();
		    }
		});
		jPanel1.add(viewCoordButton);
		
		//South - Show Xtra-Attributes
		JPanel jPanel2 = new JPanel(new GridLayout(0,2,5,0));
		add(jPanel2, BorderLayout.SOUTH);
			    
		// One listener shared by all six toggles. Whichever toggle changed, it pushes every
		// toggle's current value to the model.
		ActionListener coordListener = new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			Model.setVFFreeGrid(freeGrid.getValue());
			// Coordinate type: triad off gives 0; triad on gives 2 with labels on and 1 with
			// labels off.
			int coordtype = coordLabel.getValue() ? 2 : 1;
			if(!coordTriad.getValue()) coordtype = 0;
			Model.setVFCoord(coordtype);
			Model.setVFDepth(depthCue.getValue());
			// The grid value is passed for both of the last two ruler arguments.
			Model.setVFRuler(ruler.getValue(),xgrid.getValue(),xgrid.getValue());
			// The labels toggle is usable only while the triad is shown, and the grid toggle only
			// while the ruler is on.
			coordLabel.setEnabled(coordTriad.getValue());
			xgrid.setEnabled(ruler.getValue());
			evneria.ds00.MainWindow.repaintAllCanvases();
		    }
		};
		// Replaces the shared static toggles each time a MainPanel is built.
		freeGrid = new BooleanValue(b.getString("view.freegrid"),"Show","Hide",coordListener,true);
		jPanel2.add(freeGrid.getLabelComponent());
		jPanel2.add(freeGrid.getValueComponent());
		coordTriad = new BooleanValue(b.getString("view.coord"),"Show","Hide",coordListener,true);
		jPanel2.add(coordTriad.getLabelComponent());
		jPanel2.add(coordTriad.getValueComponent());
		coordLabel = new BooleanValue(b.getString("view.coord.label"),"On","Off",coordListener,true);
		jPanel2.add(coordLabel.getLabelComponent());
		jPanel2.add(coordLabel.getValueComponent());
		depthCue = new BooleanValue(b.getString("view.depthcue"),"On","Off",coordListener,true);
		jPanel2.add(depthCue.getLabelComponent());
		jPanel2.add(depthCue.getValueComponent());
		ruler = new BooleanValue(b.getString("view.ruler"),"On","Off",coordListener,true);
		jPanel2.add(ruler.getLabelComponent());
		jPanel2.add(ruler.getValueComponent());
		xgrid = new BooleanValue(b.getString("view.grid"),"On","Off",coordListener,true);
		jPanel2.add(xgrid.getLabelComponent());
		jPanel2.add(xgrid.getValueComponent());
			    
		//Center - Clip Setup
		JPanel jPanel3 = new JPanel(new BorderLayout());
		add(jPanel3, BorderLayout.CENTER);
			    
		JPanel jPanel4 = new JPanel(new GridLayout(0,1,5,5));
		jPanel3.add(jPanel4, BorderLayout.SOUTH);
			    
		JPanel jPanel5 = new JPanel(new BorderLayout());
		jPanel4.add(jPanel5);
			    
		JPanel jPanel6 = new JPanel(new GridLayout(0,2,5,0));
		jPanel5.add(jPanel6,BorderLayout.SOUTH);
			    
		// The entry order must match clipCodes, because the listener uses the selected index
		// directly as the array index.
		clipComboBox = new JComboBox();
		clipComboBox.setFont(evneria.ds04.FontGlobals.dialog10);
		clipComboBox.addItem(b.getString("view.cutaway.none"));
		clipComboBox.addItem(b.getString("view.cutaway.xminus"));
		clipComboBox.addItem(b.getString("view.cutaway.xplus"));
		clipComboBox.addItem(b.getString("view.cutaway.yminus"));
		clipComboBox.addItem(b.getString("view.cutaway.yplus"));
		clipComboBox.addItem(b.getString("view.cutaway.zminus"));
		clipComboBox.addItem(b.getString("view.cutaway.zplus"));
		clipComboBox.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			// For example, index 2 writes clipCodes[2], which is -1, to int scalar 47 and enables
			// the slider. Index 0 writes 0 and disables it.
			int code = clipComboBox.getSelectedIndex();
			Model.getScalarAccessor().setIntScalar(47,clipCodes[code]);
			clipSlider.setEnabled(code!=0);
			evneria.ds00.MainWindow.repaintAllCanvases();
		    }
		});
		JLabel cutLabel = new JLabel();
		cutLabel.setFont(evneria.ds04.FontGlobals.dialog10);
		cutLabel.setText(b.getString("view.cutaway"));
		jPanel6.add(cutLabel);
		jPanel6.add(clipComboBox);
			    
		// Range 0 to 200 with the default minimum of 0. The start value of 100 maps to 0.5 in the
		// change listener.
		clipSlider = new JSlider();
		clipSlider.setFont(evneria.ds04.FontGlobals.dialog10);
		clipSlider.setMajorTickSpacing(20);
		clipSlider.setMaximum(200);
		clipSlider.setOrientation(JSlider.HORIZONTAL);
		clipSlider.setPaintLabels(true);
		clipSlider.setPaintTicks(true);
		clipSlider.setSnapToTicks(false);
			    
		// Set before the change listener is attached, so no event fires. The constructor's last
		// lines write the matching scalars itself.
		clipSlider.setValue(100);
		// Only the two ends get labels, "-" at 0 and "+" at 200.
		java.util.Hashtable clipSliderTable = new java.util.Hashtable(7,0.75f);
		JLabel lim = new JLabel("-");
		lim.setFont(evneria.ds04.FontGlobals.dialog11);
		clipSliderTable.put(new Integer(0), lim);
		lim = new JLabel("+");
		lim.setFont(evneria.ds04.FontGlobals.dialog11);
		clipSliderTable.put(new Integer(200), lim);
		clipSlider.setLabelTable(clipSliderTable);
		jPanel4.add(clipSlider);
			    
		clipSlider.addChangeListener(new ChangeListener() {
		    @Override
		    public void stateChanged(ChangeEvent e) {
			// Maps 0..200 onto 0.0..1.0; for example, 150 gives 0.75.
			float value = clipSlider.getValue()/200.0f;
			Model.getScalarAccessor().setFloatScalar(52,value);
			evneria.ds00.MainWindow.repaintAllCanvases();
		    }
		});
		// Starts disabled to match the combo's first entry, code 0.
		clipSlider.setEnabled(false);
			    
		// Brings the model in line with the start widget state (code 0, slider 100 = 0.5), since
		// no listener has fired yet.
		Model.getScalarAccessor().setIntScalar(47,0);
		Model.getScalarAccessor().setFloatScalar(52,0.5f);
	    }
	     
	    /**
	     * Calls listUpdated on the combo's model before the card is seen, so group-set changes
	     * made on other cards reach the list.
	     */
	    @Override
	    public void willShow() {
		super.willShow();
		((FilteredStateListModel)gsComboBox.getModel()).listUpdated();
	    }
	}
    }
    
    
    
    
    /**
     * Clip codes in combo order: index 0 gives 0, which also disables the slider, and the other
     * six indices give the pairs 1/-1, 2/-2 and 3/-3. The array length must equal the number of
     * combo entries.
     */
    private final static int[] clipCodes = new int[] { 0, 1, -1, 2, -2, 3, -3 }; //indexed by the cutaway combo selection
}
