/*
 * Provides the panel for building the model's element selection: by ID list, select all, none or
 * invert, whole groups, connected elements, and picks made in the viewport. Buttons and the ID
 * field route through actionPerformed, and viewport picks arrive through the inner
 * ViewportListener, which willShow registers with Canvas. Each path changes the selection through
 * Model.modifyElemSelection and then calls selectionMaybeChanged, which refreshes the count label
 * and notifies the owner. The fields lately and lateItem record the last pick action so it can be
 * undone. curListIndex tracks paging of the Identify listing, and any count refresh resets it.
 */
package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evneria.ds00.MainWindow;
import evneria.ds04.FontGlobals;
import evneria.ds04.IDListDocument;
import evneria.ds04.IDListIterator;
import evneria.ds04.IconCache;
import evneria.ds04.Responder;
import evneria.ds04.RowLayout;
import evneria.ds04.Selectable;
import evneria.ds04.SelectorOwner;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.ElementAccessor;
import evneria.ds10.GroupAccessor;
import evneria.ds10.Model;

public class ElementSelectPanel extends Responder implements DocumentListener, ActionListener, Selectable
{
    /**
     * Single listener instance, so every Canvas.setPickMode call hands the viewport the same
     * object, which reads this panel's lately and byGroup state.
     */
    private final ViewportListener viewportListener;
    private final ElementAccessor elementAccessor;
    /**
     * Receives selectionMaybeChanged after every change and selectionDone from the viewport
     * context menu.
     */
    private SelectorOwner owner;

    public ElementSelectPanel(SelectorOwner owner)
    {
	super(new BorderLayout());
	this.owner = owner;
	this.viewportListener = new ViewportListener();
	elementAccessor = Model.getElementAccessor();
	initComponents();
	// Attached after initComponents because that method replaces the field's document with an
	// IDListDocument; a listener added to the original document would never fire.
	jTextField1.getDocument().addDocumentListener(this);
    }

    /** This method is called from within the constructor to
      * initialize the form. */
    private void initComponents()
    {
        JPanel bottomPanel = new JPanel(new GridLayout(1, 0));
        countLabel = new JLabel();
        countLabel.setFont(FontGlobals.dialog11);
        countLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bottomPanel.add(countLabel);

        listButton = new JButton();
        listButton.setFont(FontGlobals.dialog11);
        // The label needs listButton to exist, so this runs after the button is created and before
        // it is added to the panel.
        setListButtonText(false);
        listButton.setIcon(IconCache.getLabelElemIcon());
        listButton.setHorizontalAlignment(SwingConstants.LEFT);
        listButton.addActionListener(this);
        bottomPanel.add(listButton);
        add(bottomPanel, BorderLayout.SOUTH);

        JPanel topPanel = new JPanel();        
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        topPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            "Element Selection Options",
            TitledBorder.CENTER,
            TitledBorder.DEFAULT_POSITION,
            FontGlobals.dialog10));

	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JLabel label = new JLabel();
	label.setFont(FontGlobals.dialog11);
	label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
	label.setText("Pick Elements from the Viewport");
	panel.add(label);
	topPanel.add(panel);
	topPanel.add(new JSeparator());

        JPanel idPanel = new Responder(new RowLayout(0));
        label = new JLabel();
        label.setFont(FontGlobals.dialog11);
        label.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label.setText("Select by Element  ID:");
	idPanel.add(label);
        jTextField1 = new javax.swing.JTextField();
        jTextField1.setColumns(16);
        jTextField1.setDocument(new IDListDocument());
        jTextField1.setFont(FontGlobals.dialog11);
        // Pressing Enter in the field adds the typed IDs, the same as the Add button.
        jTextField1.addActionListener(this);
        idPanel.add(jTextField1);
	JPanel addSubPanel = new JPanel(new GridLayout(0, 1, 5, 3));
        addButton = new JButton();
        addButton.setFont(FontGlobals.dialog11);
        addButton.setText("Add");
        // Add and Remove start disabled because the field is empty; setButtonsEnabled enables them
        // once the field holds any text.
        addButton.setEnabled(false);
        addButton.addActionListener(this);
	addSubPanel.add(addButton);
        subButton = new JButton();
        subButton.setFont(FontGlobals.dialog11);
        subButton.setText("Remove");
        subButton.setEnabled(false);
        subButton.addActionListener(this);
	addSubPanel.add(subButton);
	idPanel.add(addSubPanel);
	topPanel.add(idPanel);
	topPanel.add(new JSeparator());

	panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel panel2 = new JPanel(new GridLayout(1, 0, 5, 0));
        allButton = new JButton();
        allButton.setFont(FontGlobals.dialog11);
        allButton.setText("Select All");
        allButton.addActionListener(this);
        panel2.add(allButton);
        noneButton = new JButton();
        noneButton.setFont(FontGlobals.dialog11);
        noneButton.setText("Select None");
        noneButton.addActionListener(this);
        panel2.add(noneButton);
        invertButton = new JButton();
        invertButton.setFont(FontGlobals.dialog11);
        invertButton.setText("Invert");
        invertButton.addActionListener(this);
        panel2.add(invertButton);
	panel.add(panel2);
	topPanel.add(panel);

	panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	// While this toggle is down, viewport picks select whole groups; actionPerformed calls
	// willShow to switch the pick mode whenever it is clicked.
	byGroup = new JToggleButton();
	byGroup.setFont(FontGlobals.dialog11);
	byGroup.setText("All in Group...");
	byGroup.addActionListener(this);
	panel.add(byGroup);
	topPanel.add(panel);
	topPanel.add(new JSeparator());

	panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addConButton = new JButton();
        addConButton.setFont(FontGlobals.dialog11);
        addConButton.setText("Add Elements Connected to Current Selection");
        addConButton.addActionListener(this);
	panel.add(addConButton);
	topPanel.add(panel);

	add(topPanel, BorderLayout.NORTH);
    }

    public void changedUpdate(DocumentEvent evt)
    {
	setButtonsEnabled();
    }

    public void insertUpdate(DocumentEvent evt)
    {
	setButtonsEnabled();
    }

    public void removeUpdate(DocumentEvent evt)
    {
	setButtonsEnabled();
    }

    /**
     * Both buttons track only whether the text is empty, not whether it parses, so a non-empty but
     * unusable list still enables them.
     */
    private void setButtonsEnabled()
    {
	if (jTextField1.getText().equals(""))
	{
	    addButton.setEnabled(false);
	    subButton.setEnabled(false);
	}
	else
	{
	    addButton.setEnabled(true);
	    subButton.setEnabled(true);
	}
    }

    public void actionPerformed(ActionEvent evt)
    {
	if (evt.getSource() == jTextField1)
	    jTextField1ActionPerformed(evt);
	else if (evt.getSource() == addButton)
	    addButtonActionPerformed(evt);
	else if (evt.getSource() == subButton)
	    subButtonActionPerformed(evt);
	else if (evt.getSource() == allButton)
	    selectAll();
	else if (evt.getSource() == noneButton)
	    clearSelection();
	else if (evt.getSource() == invertButton)
	    invertSelection();
	else if (evt.getSource() == addConButton)
	    addConButtonActionPerformed(evt);
        else if (evt.getSource() == byGroup)
            willShow();
	else if (evt.getSource() == listButton)
	    identifySelection();
    }

    /**
     * Sends mode 10 and then mode 5, and records ADDPL, so an undo from the viewport menu sends
     * mode 6, the same code a box unpick uses.
     */
    private void addConButtonActionPerformed(ActionEvent evt)
    {
	Model.modifyElemSelection(10, 0);
	Model.modifyElemSelection(5, 0);
	lately = ADDPL;
	selectionMaybeChanged();
    }

    private void jTextField1ActionPerformed(ActionEvent evt)
    {
        addButtonActionPerformed(evt);
    }

    /**
     * Clearing lately to 0 and lateItem to -1 here, in selectAll and in invertSelection makes
     * unpickLastItem do nothing afterward and anyItemPicked return 0.
     */
    public void clearSelection()
    {
	lately = 0;
	lateItem = -1;
	Model.modifyElemSelection(0, 0);
	selectionMaybeChanged();
    }

    public void selectAll()
    {
	lately = 0;
	lateItem = -1;
	Model.modifyElemSelection(1, 0);
	selectionMaybeChanged();
    }

    public void invertSelection()
    {
	lately = 0;
	lateItem = -1;
	Model.modifyElemSelection(2, 0);
	selectionMaybeChanged();
    }

    private void subButtonActionPerformed(ActionEvent evt)
    {
	selectByID(false);
    }

    private void addButtonActionPerformed(ActionEvent evt)
    {
	selectByID(true);
    }

    /**
     * Next position in the picked list for the paged Identify listing; zero means no listing is in
     * progress.
     */
    private int curListIndex = 0;
    private JButton addButton;
    private JButton addConButton;
    private JButton allButton;
    private JLabel countLabel;
    private JTextField jTextField1;
    private JButton noneButton;
    private JButton subButton;
    private JButton invertButton;
    private JToggleButton byGroup;
    private JButton listButton;

    /**
     * Lists at most ten elements per click. With 25 picked, the first click lists 0 to 9 and
     * prints "(and 15 more elements)", the second lists 10 to 19, and the third lists 20 to 24,
     * restores the button label and resets the index to 0.
     */
    private void identifySelection()
    {
	boolean continuing = curListIndex != 0;
	if (!continuing)
	{
	    // Mode 16 is sent only when a listing starts, not on Continue pages, so later pages read
	    // the same picked list.
	    Model.modifyElemSelection(16, 0);
	    MainWindow.println("----- Currently Selected Elements -----");
	}
	int elemPickedCount = Model.getElemPickedCount();
	int listEnd = curListIndex + 10;
	while (curListIndex < elemPickedCount && curListIndex < listEnd)
	{
	    LabelElementPanel.identify(Model.getElemPicked(curListIndex), false);
	    ++curListIndex;
	}
	if (curListIndex < elemPickedCount)
	{
	    MainWindow.println("(and " + (elemPickedCount - curListIndex)
		+ " more elements)");
	    setListButtonText(true);
	}
	else
	{
	    if (continuing)
	        setListButtonText(false);
	    curListIndex = 0;
	}
	// Calls the owner directly, not this class's selectionMaybeChanged, because that path runs
	// setCountLabel, which would reset curListIndex and lose the page position.
	owner.selectionMaybeChanged();
    }

    private void setListButtonText(boolean more)
    {
	if (more)
	    listButton.setText("Continue");
	else
	    listButton.setText("Identify Selected Elements");
    }

    /**
     * Walks every ID the shared iterator parses from the field, with -1 ending the loop. Each ID
     * that findUserID cannot resolve is printed, and at most one beep sounds per call however many
     * IDs are missing. The text is then selected so that typing replaces it.
     */
    private void selectByID(boolean add)
    {
	// The constants ADDPL and SUBPL themselves, 3 or 4, are passed here as the mode.
	int mode = add ? ADDPL : SUBPL;
	boolean notFound = false;
	IDListIterator iter = IDListIterator.getShared();
	iter.init(jTextField1.getText());
	int id;
	while ((id = iter.next()) > -1)
	{
	    int index = elementAccessor.findUserID(id);
	    if (index > -1)
	    {
		Model.modifyElemSelection(mode, index);
	    }
	    else
	    {
		MainWindow.println("Element ID " + id + " was not found.");
		notFound = true;
	    }
	}
	if (notFound)
	    Toolkit.getDefaultToolkit().beep();
	selectionMaybeChanged();
	jTextField1.selectAll();
    }

    /**
     * Switches the viewport pick mode to 15 while the group toggle is down, else to 6, and clears
     * the undo record so an earlier action cannot be reversed after a mode switch.
     */
    public void willShow()
    {
	MainWindow.clearStatusText();
	MainWindow.disableAllEditMenuItems();
	lately = 0;
	lateItem = -1;
	setCountLabel();
	if (byGroup.isSelected())
	    Canvas.setPickMode(15, viewportListener);
	else
	    Canvas.setPickMode(6, viewportListener);
	MainWindow.setEditMenuSelectEnabled(this, true, true);
    }

    private void selectionMaybeChanged()
    {
	setCountLabel();
	owner.selectionMaybeChanged();
    }

    /**
     * Also disables Add Connected and Identify when nothing is selected.
     */
    private void setCountLabel()
    {
	int elemSelectCount = Model.getElemSelectCount();
	if (elemSelectCount == 1)
	    countLabel.setText("1 element selected");
	else
	    countLabel.setText("" + elemSelectCount + " elements selected");
	addConButton.setEnabled(elemSelectCount > 0);
	listButton.setEnabled(elemSelectCount > 0);
	// Any count refresh abandons a paged listing, because the selection it was paging may have
	// changed.
	if (curListIndex != 0)
	{
	    setListButtonText(false);
	    curListIndex = 0;
	}
    }

    /**
     * Last undoable action, one of the six constants below or 0 for none; lateItem holds the
     * element or group it affected, or -1.
     */
    private int lately = 0;
    private int lateItem = -1;
    private final int ADDONE = 1;
    private final int SUBONE = 2;
    private final int ADDPL = 3;
    private final int SUBPL = 4;
    private final int ADDGROUP = 5;
    private final int SUBGROUP = 6;

    private class ViewportListener implements ViewportPickListener
    {
	/** Adds the picked item(s) to the selection.
	  * @param boxPick true when a box pick was finished. */
	public void itemsPicked(boolean boxPick)
	{
	    // Uses only the first picked group whose pclass is not 1005. It then releases the toggle
	    // and sets pick mode 6, so each group pick is a single action.
	    if (byGroup.isSelected())
	    {
		int groupPickedCount = Model.getGroupPickedCount();
		if (groupPickedCount == 0)
		    return;
		GroupAccessor groups = Model.getGroupAccessor();
		for (int i = 0; i < groupPickedCount; ++i)
		{
		    int group = Model.getGroupPicked(i);
		    if (groups.getGroup(group).pclass != 1005)
		    {
			Model.modifyElemSelection(14, group);
			lately = ADDGROUP;
			lateItem = group;
			byGroup.setSelected(false);
			Canvas.setPickMode(6, viewportListener);
			break;
		    }
		}
	    }
	    else
	    {
		// Clears a pending box action before the empty-pick check, so an empty pick leaves no box
		// action to undo.
		if (lately == ADDPL || lately == SUBPL)
		    lately = 0;
		int elemPickedCount = Model.getElemPickedCount();
		if (elemPickedCount == 0)
		    return;
		// A box that picked exactly one element is handled as a single pick, so an undo can target
		// that element by index.
		if (boxPick && elemPickedCount != 1)
		{
		    Model.modifyElemSelection(5, 0);
		    lately = ADDPL;
		}
		else
		{
		    int elem = Model.getElemPicked(0);
		    Model.modifyElemSelection(3, elem);
		    lately = ADDONE;
		    lateItem = elem;
		}
	    }
	    selectionMaybeChanged();
	}

	/** Removes the picked item(s) from the selection.
	  * @param boxPick true when a box unpick was finished. */
	public void itemsUnpicked(boolean boxPick)
	{
	    // Mirrors itemsPicked, sending the opposite codes: 15 for a group, 6 for a box and 4 for a
	    // single element.
	    if (byGroup.isSelected())
	    {
		int groupPickedCount = Model.getGroupPickedCount();
		if (groupPickedCount == 0)
		    return;
		GroupAccessor groups = Model.getGroupAccessor();
		for (int i = 0; i < groupPickedCount; ++i)
		{
		    int group = Model.getGroupPicked(i);
		    if (groups.getGroup(group).pclass != 1005)
		    {
			Model.modifyElemSelection(15, group);
			lately = SUBGROUP;
			lateItem = group;
			byGroup.setSelected(false);
			Canvas.setPickMode(6, viewportListener);
			break;
		    }
		}
	    }
	    else
	    {
		if (lately == ADDPL || lately == SUBPL)
		    lately = 0;
		int elemPickedCount = Model.getElemPickedCount();
		if (elemPickedCount == 0)
		    return;
		if (boxPick && elemPickedCount != 1)
		{
		    Model.modifyElemSelection(6, 0);
		    lately = SUBPL;
		}
		else
		{
		    int elem = Model.getElemPicked(0);
		    Model.modifyElemSelection(4, elem);
		    lately = SUBONE;
		    lateItem = elem;
		}
	    }
	    selectionMaybeChanged();
	}

	/**
	 * Item 0 ends picking and hands control to the owner; items 2 to 4 reuse the panel's own all,
	 * none and invert actions.
	 */
	public void contextMenuActionPerformed(int item)
	{
	    switch (item)
	    {
		case 0:
		    // Done picking; tell the owner.
		    owner.selectionDone();
		    break;

		case 1:
		    // Unselect the last item selected, if possible.
		    unpickLastItem();
		    break;

		case 2:
		    pickAll();
		    break;

		case 3:
		    pickNone();
		    break;

		case 4:
		    pickInvert();
		    break;
	    }
	}

	/**
	 * Sends the opposite code of the recorded action and flips lately to its opposite. A second
	 * call therefore redoes the action: ADDONE sends 4 and becomes SUBONE, and then SUBONE sends
	 * 3. With lately 0, nothing changes but the count label is still refreshed.
	 */
	public void unpickLastItem()
	{
	    switch (lately)
	    {
		case ADDONE:
		    Model.modifyElemSelection(4, lateItem);
		    lately = SUBONE;
		    break;
		case SUBONE:
		    Model.modifyElemSelection(3, lateItem);
		    lately = ADDONE;
		    break;
		case ADDPL:
		    Model.modifyElemSelection(6, 0);
		    lately = SUBPL;
		    break;
		case SUBPL:
		    Model.modifyElemSelection(5, 0);
		    lately = ADDPL;
		    break;
		case ADDGROUP:
		    Model.modifyElemSelection(15, lateItem);
		    lately = SUBGROUP;
		    break;
		case SUBGROUP:
		    Model.modifyElemSelection(14, lateItem);
		    lately = ADDGROUP;
		    break;
	    }
	    selectionMaybeChanged();
	}

	public void pickAll()
	{
	    selectAll();
	}

	public void pickNone()
	{
	    clearSelection();
	}

	public void pickInvert()
	{
	    invertSelection();
	}

	/** Tells whether an item has recently been "picked" (1) or
	  * "unpicked" (-1), or neither (0). */ 
	public int anyItemPicked()
	{
	    // Returns 1 for ADDONE, ADDPL and ADDGROUP, -1 for the SUB constants, and 0 after a reset.
	    if (lately == ADDONE || lately == ADDPL || lately == ADDGROUP)
		return 1;
	    else if (lately == SUBONE || lately == SUBPL
	            || lately == SUBGROUP)
		return -1;
	    else
		return 0;
	}
    }
}
