/*
 * Lists result entries of the auto-design-variable class and lets the user reorder, delete or edit
 * their text labels. A realm panel switches between the list page and a lazily built one-page edit
 * trail. The list's editItem stores the chosen mapped indices in selectedIndices and sets the
 * multiple flag. It then opens the trail, whose starting step fills the text fields from the first
 * selected result. Its finish step writes the fields back to every selected result through the
 * shared ResultAccessor. editItem must therefore run before the trail starts, because starting
 * reads selectedIndices[0].
 */
package evneria.ds90;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;

import evneria.ds00.MainWindow;
import evneria.ds04.AbstractRealmPanel;
import evneria.ds04.AbstractTrail;
import evneria.ds04.AbstractTrailPage;
import evneria.ds04.FontGlobals;
import evneria.ds04.GenericListPanel;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.ModulePanel;
import evneria.ds04.Responder;
import evneria.ds04.SelectorOwner;
import evneria.ds10.Model;
import evneria.ds10.ResultAccessor;

/**
 * A Results Panel.
 */
public class 
ManageResultPanel extends ModalModulePanel
{

    /**
     * Model store shared by the list and the edit trail; every index passed to it is a mapped
     * (model) index, not a row position in the visible list.
     */
    private final ResultAccessor resultAccessor;
    private GenericListPanel	 listPanel1;

    private final SelectorOwner  owner;
    private final String EDITRESULTTRAIL         = "editResultTrail";
    /**
     * Built on first edit and then reused, so its fields and checkboxes keep their components
     * between edits.
     */
    private       EditResultTrail editResultTrail= null;
    /**
     * Scratch holder for the four typed strings during finished; it never reaches the accessor
     * itself, only its values are copied into each selected result.
     */
    private final Result	 editedResult;

    private final RealmPanel         realmPanel;
    /**
     * Mapped indices captured by editItem; starting reads the first one and finished loops over
     * all of them.
     */
    private       int[]              selectedIndices;

    public ManageResultPanel(SelectorOwner owner,
			     String        title,
			     Icon          icon)
    {
	super(new BorderLayout(),owner,title,icon,"Post");

	this.owner = owner;

        resultAccessor = Model.getResultAccessor();
	editedResult = new Result();

	realmPanel = new RealmPanel();

	add(realmPanel,BorderLayout.CENTER);
	activeChild = realmPanel;
    }

    public void willShow(){
	realmPanel.willShow();
    }

    public void cancelTrail(){ realmPanel.cancelTrail(); }

    //////////////////////////////////////////////////
    ////  START: Realm Panel
    ////
    private class RealmPanel extends AbstractRealmPanel
    {
	/**
	 * The main list panel is the first child, so it is what shows until the edit trail card is
	 * brought forward.
	 */
	public RealmPanel(){
	    addMainPanel(new MainPanel());
	}

	/**
	 * Only a trail that is currently visible is cancelled; when the list page is showing this does
	 * nothing.
	 */
	public void cancelTrail(){
	    if(editResultTrail != null && editResultTrail.isVisible()){
		editResultTrail.pushCancel();
	    }
	}
    }

    ////
    ////  END: Realm Panel
    //////////////////////////////////////////////////

    //////////////////////////////////////////////////
    ////  START: ModalModulePanel overrides
    ////
    protected void upButtonPressed(){
	// Cancels any open edit trail before the parent handles the up action, so leaving the module
	// does not leave a trail half done.
	cancelTrail();
	super.upButtonPressed();
    }
    ////
    ////  END: ModalModulePanel overrides
    //////////////////////////////////////////////////

    //////////////////////////////////////////////////
    ////  START: Set / Edit Results Trail
    ////
    public void startEditResultTrail(){

	// The trail is added to the realm panel only once, under the EDITRESULTTRAIL card name; later
	// calls just show that card again. The cast assumes the realm panel uses a CardLayout.
	if(editResultTrail == null){
	    editResultTrail = new EditResultTrail(realmPanel);
	    realmPanel.add(editResultTrail,EDITRESULTTRAIL);
	}

	((CardLayout) realmPanel.getLayout()).show(realmPanel,EDITRESULTTRAIL);
	// Started after the card is shown, so the trail's starting step fills the fields of a page
	// that is already on screen.
	editResultTrail.start();
    }

    /**
     * True when more than one row was selected at editItem time; starting passes it to
     * setMultiple.
     */
    private boolean multiple=false;
    ////
    ////  END: Edit Results Trail
    //////////////////////////////////////////////////

    //////////////////////////////////////////////////
    ////  START: Edit Results Trail
    ////
    private class EditResultTrail extends AbstractTrail
    {

	/**
	 * One-column grid: each label panel is followed by its text field, giving four label/field
	 * pairs stacked vertically.
	 */
	private JPanel page0Panel =  new Responder(new GridLayout(0,1));
	private JLabel         titleLabel;
	private JCheckBox      titleCB;
	private JPanel         titleLabelPanel;
	private JTextField     titleTextField;
	private JLabel         subtitleLabel;
	private JCheckBox      subtitleCB;
	private JPanel         subtitleLabelPanel;
	private JTextField     subtitleTextField;
	private JLabel         labelLabel;
	private JCheckBox      labelCB;
	private JPanel         labelLabelPanel;
	private JTextField     labelTextField;
	private JLabel         sourceLabel;
	private JCheckBox      sourceCB;
	private JPanel         sourceLabelPanel;
	private JTextField     sourceTextField;

	public EditResultTrail(AbstractRealmPanel parent){
	    super(parent);

	    titleLabel = new JLabel();
	    titleLabel.setText("Title:");
	    titleLabel.setFont(FontGlobals.dialog11);
	    // Checkboxes stay null until the first multi-row edit; finished treats a null checkbox as
	    // "apply this field".
	    titleCB   = null;
	    titleLabelPanel = new JPanel();
	    // OverlayLayout lets the plain label and the checkbox added later share one spot;
	    // setMultiple picks which one shows by toggling visibility.
	    titleLabelPanel.setLayout(new OverlayLayout(titleLabelPanel));
	    titleLabelPanel.add(titleLabel);
	    titleTextField = new JTextField();
	    titleTextField.setFont(FontGlobals.dialog11);
	    page0Panel.add(titleLabelPanel);
	    page0Panel.add(titleTextField);

	    subtitleLabel = new JLabel();
	    subtitleLabel.setText("Subtitle:");
	    subtitleLabel.setFont(FontGlobals.dialog11);
	    subtitleCB   = null;
	    subtitleLabelPanel = new JPanel();
	    subtitleLabelPanel.setLayout(new OverlayLayout(subtitleLabelPanel));
	    subtitleLabelPanel.add(subtitleLabel);
	    subtitleTextField = new JTextField();
	    subtitleTextField.setFont(FontGlobals.dialog11);
	    page0Panel.add(subtitleLabelPanel);
	    page0Panel.add(subtitleTextField);

	    labelLabel = new JLabel();
	    labelLabel.setText("Label:");
	    labelLabel.setFont(FontGlobals.dialog11);
	    labelCB   = null;
	    labelLabelPanel = new JPanel();
	    labelLabelPanel.setLayout(new OverlayLayout(labelLabelPanel));
	    labelLabelPanel.add(labelLabel);
	    labelTextField = new JTextField();
	    labelTextField.setFont(FontGlobals.dialog11);
	    page0Panel.add(labelLabelPanel);
	    page0Panel.add(labelTextField);

	    sourceLabel = new JLabel();
	    sourceLabel.setText("Comment:");
	    sourceLabel.setFont(FontGlobals.dialog11);
	    sourceCB   = null;
	    sourceLabelPanel = new JPanel();
	    sourceLabelPanel.setLayout(new OverlayLayout(sourceLabelPanel));
	    sourceLabelPanel.add(sourceLabel);
	    sourceTextField = new JTextField();
	    sourceTextField.setFont(FontGlobals.dialog11);
	    page0Panel.add(sourceLabelPanel);
	    page0Panel.add(sourceTextField);


	    //    ----    ----    ----    ----    ----    ----    ----
	    trailLabel.setText("Edit Result Attributes");

 	    addTrailPage(new Page0(),"Edit Result Text");
	}

	/**
	 * Nothing is written on cancel, so the results stay unchanged and the typed text stays in the
	 * fields until the next starting call overwrites it.
	 */
	protected void canceled(){}

	/**
	 * Copies the text fields once into editedResult, then for each selected index fetches that
	 * result, replaces the chosen fields and stores it with modifyItem. For example, with three
	 * rows selected and only Subtitle ticked, all three get the new subtitle and keep their own
	 * title, label and comment.
	 */
	protected void finished(){

	    int i,cnt;

	    editedResult.title    = titleTextField.getText();
	    editedResult.subtitle = subtitleTextField.getText();
	    editedResult.label    = labelTextField.getText();
	    editedResult.source   = sourceTextField.getText();

	    cnt = selectedIndices.length;
	    for(i=0 ; i < cnt ; i++){

		int index = selectedIndices[i];
		Result          result = resultAccessor.getResultLabels(index);

 		// A field is applied when its checkbox was never created or is hidden, as in single-row
 		// mode, or when the user ticked it in multi-row mode.
 		if(titleCB == null || !titleCB.isVisible() || titleCB.isSelected()){
		    result.title    = editedResult.title;
		}
		if(subtitleCB == null || !subtitleCB.isVisible() || subtitleCB.isSelected()){
		    result.subtitle = editedResult.subtitle;
		}
		if(labelCB == null || !labelCB.isVisible() || labelCB.isSelected()){
		    result.label    = editedResult.label;
		}
		if(sourceCB == null || !sourceCB.isVisible() || sourceCB.isSelected()){
		    result.source   = editedResult.source;
		}

		resultAccessor.modifyItem(index,result);
	    }
	}

	protected void starting(){

	    // Fields are prefilled from the first selected result only; in multi-row mode the others
	    // may hold different text until a ticked field overwrites it.
	    Result result = resultAccessor.getResultLabels(selectedIndices[0]);

	    titleTextField.setText(result.title);
	    subtitleTextField.setText(result.subtitle);
	    labelTextField.setText(result.label);
	    sourceTextField.setText(result.source);

	    setMultiple(multiple);
	}

	/**
	 * In multi-row mode each plain label is swapped for a checkbox with the same text and font;
	 * the checkbox is created once and placed in the label's overlay panel. Otherwise the labels
	 * return and any checkboxes are hidden.
	 */
	public void setMultiple(boolean multiple){
	    if(multiple){
		titleLabel.setVisible(false);
		if(titleCB == null){
		    titleCB = new JCheckBox();
		    titleCB.setText(titleLabel.getText());
		    titleCB.setFont(titleLabel.getFont());
		    titleLabelPanel.add(titleCB);
		}
		titleCB.setVisible(true);
		// Every multi-row edit starts with all boxes unticked, so finishing without ticking
		// anything changes no result.
		titleCB.setSelected(false);

		subtitleLabel.setVisible(false);
		if(subtitleCB == null){
		    subtitleCB = new JCheckBox();
		    subtitleCB.setText(subtitleLabel.getText());
		    subtitleCB.setFont(subtitleLabel.getFont());
		    subtitleLabelPanel.add(subtitleCB);
		}
		subtitleCB.setVisible(true);
		subtitleCB.setSelected(false);

		labelLabel.setVisible(false);
		if(labelCB == null){
		    labelCB = new JCheckBox();
		    labelCB.setText(labelLabel.getText());
		    labelCB.setFont(labelLabel.getFont());
		    labelLabelPanel.add(labelCB);
		}
		labelCB.setVisible(true);
		labelCB.setSelected(false);

		sourceLabel.setVisible(false);
		if(sourceCB == null){
		    sourceCB = new JCheckBox();
		    sourceCB.setText(sourceLabel.getText());
		    sourceCB.setFont(sourceLabel.getFont());
		    sourceLabelPanel.add(sourceCB);
		}
		sourceCB.setVisible(true);
		sourceCB.setSelected(false);
	    }
	    else{
		// With the checkbox hidden, finished applies every field to the single selected result.
		titleLabel.setVisible(true);
		if(titleCB != null){
		    titleCB.setVisible(false);
		}

		subtitleLabel.setVisible(true);
		if(subtitleCB != null){
		    subtitleCB.setVisible(false);
		}

		labelLabel.setVisible(true);
		if(labelCB != null){
		    labelCB.setVisible(false);
		}

		sourceLabel.setVisible(true);
		if(sourceCB != null){
		    sourceCB.setVisible(false);
		}
	    }
	}

	/**
	 * The trail's only page, holding the shared field panel at the top.
	 */
	private class Page0 extends AbstractTrailPage {

	    public Page0(){
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		add(page0Panel,BorderLayout.NORTH);
	    }

	    public void willShow(){
		super.willShow();

		// With a single page, Back and Next stay disabled and only Finish is offered.
		setBackEnabled(false);
		setNextEnabled(false);
		setFinishEnabled(true);
	    }
	    public void leaving(int direction){
		
	    }
	}
    }
    ////
    ////  END: Edit Results Trail
    //////////////////////////////////////////////////

    //////////////////////////////////////////////////
    ////  START: Main Panel
    ////

    private class MainPanel extends ModulePanel
	implements ListPickListener
    {

	private JPanel jPanel1;
	private JButton moveDownButton;
	private JButton moveUpButton;

	public MainPanel(){
	    super(new BorderLayout());

	    initComponents();

	    // The list reads from the same accessor the trail writes to. The filter set up here is
	    // configured for the RCLASS_AUTODVG class, so the rows hold only those entries.
	    listPanel1 = new GenericListPanel(this,resultAccessor);
	    ResultFilter filter = new ResultFilter(false);
	    filter.setRClassFilter(Result.RCLASS_AUTODVG,true);
	    listPanel1.setListFilter(filter);
	    // Multiple interval selection is what lets delete and editItem act on several rows at
	    // once.
	    listPanel1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	    listPanel1.listUpdated();

	    add(listPanel1,BorderLayout.CENTER);
	}

	private void initComponents(){
	    jPanel1 = new JPanel();
	    moveUpButton = new JButton();
	    moveUpButton.setFont(FontGlobals.dialog11);
	    moveUpButton.setText("Move Up");
	    moveUpButton.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
		    moveUpButtonActionPerformed(evt);}
	    });
	    jPanel1.add(moveUpButton);

	    moveDownButton = new JButton();
	    moveDownButton.setFont(FontGlobals.dialog11);
	    moveDownButton.setText("Move Down");
	    moveDownButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    moveDownButtonActionPerformed(evt);}
	    });
	    jPanel1.add(moveDownButton);

	    add(jPanel1,BorderLayout.SOUTH);
	}

	/**
	 * Keeps both the model index to move and the visible row number, then refreshes the list. It
	 * reselects one row lower so the moved entry stays selected; for example, an entry at row 2
	 * ends up selected at row 3.
	 */
	private void moveDownButtonActionPerformed(ActionEvent evt){

	    int mindex = listPanel1.getSelectedMappedIndex();
	    int vindex = listPanel1.getSelectedIndex();

	    // Selection is cleared before the model changes so the list does not keep a selection
	    // pointing at shifted rows during the refresh.
	    listPanel1.clearSelection();
    
	    resultAccessor.moveItemDown(mindex);
	    listPanel1.listUpdated();
	    listPanel1.setSelectedIndex(vindex+1);
	}

	/**
	 * Same steps as moving down, but the entry goes up and the reselected row is vindex-1.
	 */
	private void moveUpButtonActionPerformed(ActionEvent evt){
	    int mindex = listPanel1.getSelectedMappedIndex();
	    int vindex = listPanel1.getSelectedIndex();

	    listPanel1.clearSelection();
    
	    resultAccessor.moveItemUp(mindex);
	    listPanel1.listUpdated();
	    listPanel1.setSelectedIndex(vindex-1);
	}
    
	/** implements ListPickListener */
	public String editItemText(){ return "Result Set"; }

	public boolean canDelete(){ return !listPanel1.isSelectionEmpty(); }

	/**
	 * With several rows selected, each mapped index is deleted and the list is refreshed. With one
	 * row, that entry is deleted and the same row number is reselected, so the entry that moved
	 * into that slot becomes selected.
	 */
	public void delete(){
	    if(!canDelete()) return;

	    int selectedCount = listPanel1.getSelectedCount();

	    if(selectedCount > 1){
		int[] mindices = listPanel1.getSelectedMappedIndices();

		listPanel1.clearSelection();

		int i;
		// Walks the indices from last to first: when they are in ascending order, deleting a later
		// one first does not shift the positions of the ones still to be deleted.
		for(i = mindices.length-1; i >= 0; i--){
		    resultAccessor.deleteItem(mindices[i]);
		}

		listPanel1.listUpdated();
	    }
	    else if(selectedCount == 1){

		int mindex = listPanel1.getSelectedMappedIndex();
		int vindex = listPanel1.getSelectedIndex();

		listPanel1.clearSelection();

		resultAccessor.deleteItem(mindex);

		listPanel1.listUpdated();
		listPanel1.setSelectedIndex(vindex);
	    }
	}

	public boolean canEditItem(){ return !listPanel1.isSelectionEmpty(); }

	/**
	 * Stores the selection and multi-row flag that the trail's starting and finished steps read,
	 * then opens the trail.
	 */
	public void editItem(){
	    if(!canEditItem()) return;

	    selectedIndices = listPanel1.getSelectedMappedIndices();
	    multiple = (selectedIndices.length > 1);

	    startEditResultTrail();
	}

	public void willShow() {

	    super.willShow();

	    listPanel1.listUpdated(true,false);
	    setButtonsEnabled();
	}
    
	/**
	 * Move buttons need exactly one selected row that is not already at the matching end. The edit
	 * menu's edit and delete items follow whether anything is selected.
	 */
	public void setButtonsEnabled(){
	    int selectedCount = listPanel1.getSelectedCount();
	    moveUpButton.setEnabled(selectedCount==1 && !listPanel1.isFirstSelected());
	    moveDownButton.setEnabled(selectedCount==1 && !listPanel1.isLastSelected());
	    MainWindow.setEditMenuItemsEnabled(editItemText(),false,canEditItem(),false,false,canDelete());
	}
	/** end implements ListPickListener */

	/** begin implements ListPickListener */
	public void pickItem(int mindex) { 
	}

	public void unpickItem(int mindex) {
	}

	/**
	 * Button and menu states are refreshed once per pick sequence rather than on each pick or
	 * unpick.
	 */
	public void pickSequenceDone(){
	    setButtonsEnabled();
	}

	/**
	 * Double-clicking a row opens the same edit trail as the menu's edit action.
	 */
	public void doubleClickItem(int mindex){
	    editItem();
	}

	/** end implements ListPickListener */
    }
    ////
    ////  END: Main Panel
    //////////////////////////////////////////////////

}
