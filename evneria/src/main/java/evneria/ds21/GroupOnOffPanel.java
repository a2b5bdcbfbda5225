package evneria.ds21;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evneria.ds00.MainWindow;
import evneria.ds04.FieldListener;
import evneria.ds04.FontGlobals;
import evneria.ds04.ListPickListener;
import evneria.ds04.ModalModulePanel;
import evneria.ds04.SelectorOwner;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.GroupAccessor;
import evneria.ds10.GroupSetAccessor;
import evneria.ds10.Model;

/**
 * Shows and hides groups. List selection mirrors visibility: a selected row is a shown group.
 * Viewport picks hide groups, and recently hidden groups sit on a stack so the last sweep can be
 * undone.
 */
public class GroupOnOffPanel extends ModalModulePanel
	implements FieldListener
{
	private final ListListener listListener;
	private final ViewportListener viewportListener;
	private final GroupAccessor groupAccessor;
	private final GroupSetAccessor groupSetAccessor;

    public GroupOnOffPanel(SelectorOwner owner, String title, Icon icon)
    {
    	super(new BorderLayout(), owner, title, icon, "Display");
       	this.owner = owner;

		listListener = new ListListener();
		viewportListener = new ViewportListener();
       	groupAccessor = Model.getGroupAccessor();
       	groupSetAccessor = Model.getGroupSetAccessor();

        initComponents();

        groupListPanel1 = new GroupListPanel(listListener, this, groupAccessor);
        add(groupListPanel1, BorderLayout.CENTER);
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel1 = new JPanel(new BorderLayout());
        jPanel3 = new JPanel();
        allonButton = new JButton();
        alloffButton = new JButton();
        invertButton = new JButton();
        hideFilteredButton = new JButton();
        jPanel2 = new JPanel(new GridLayout(0, 2, 3, 0));

        allonButton.setFont(FontGlobals.dialog11);
        allonButton.setText("Show All");
        allonButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                allonButtonActionPerformed(evt);
            }
        });

        jPanel2.add(allonButton);

        alloffButton.setFont(FontGlobals.dialog11);
        alloffButton.setText("Hide All");
        alloffButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                alloffButtonActionPerformed(evt);
            }
        });

        jPanel2.add(alloffButton);

        invertButton.setFont(FontGlobals.dialog11);
        invertButton.setForeground(new Color(0, 0, 0));
        invertButton.setText("Invert All");
        invertButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                invertButtonActionPerformed(evt);
            }
        });

        jPanel2.add(invertButton);

        hideFilteredButton.setFont(FontGlobals.dialog11);
        hideFilteredButton.setText("Hide Unlisted");
        hideFilteredButton.setEnabled(false);
        hideFilteredButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                hideFilteredButtonActionPerformed(evt);
            }
        });

        jPanel2.add(hideFilteredButton);

        jPanel3.add(jPanel2);

        jPanel1.add(jPanel3, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.SOUTH);

    }//GEN-END:initComponents

    private void hideFilteredButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_hideFilteredButtonActionPerformed
		// Hides every group filtered out of the list; listed groups keep their state.
		for(int i = 0, size = groupAccessor.getCount(); i < size; i++)
			if(!groupListPanel1.isGroupListed(i))
				groupAccessor.hideItem(i);

		owner.selectionMaybeChanged();
    }//GEN-LAST:event_hideFilteredButtonActionPerformed

    private void doneButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_doneButtonActionPerformed
		owner.selectionDone();
    }//GEN-LAST:event_doneButtonActionPerformed

    private void allonButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_allonButtonActionPerformed
		// selecting everything in the list shows every group
		viewportListener.pickNone();
    }//GEN-LAST:event_allonButtonActionPerformed

    private void invertButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_invertButtonActionPerformed
		viewportListener.pickInvert();
    }//GEN-LAST:event_invertButtonActionPerformed

    private void alloffButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_alloffButtonActionPerformed
		// clearing the list selection hides every group
		viewportListener.pickAll();
    }//GEN-LAST:event_alloffButtonActionPerformed

    /**
     * Called when this panel is shown, to reset the status bar,
     * refresh the list and set the viewport pick mode.
     */
	public void willShow()
	{
		MainWindow.clearStatusText();
		MainWindow.disableAllEditMenuItems();

		groupSetAccessor.activateItem(-1);

		groupListPanel1.filterUpdated();

		buildHiddenList();

		// From here, viewport picks are routed to viewportListener.
		Canvas.setPickMode(7, viewportListener);
	}

	private void buildHiddenList()
	{
		int count = groupAccessor.getCount();
		// The link array only grows, so count may be smaller than its length.
		if(hiddenListLink == null || hiddenListLink.length < count)
			hiddenListLink = new int[count];
		int state;

		hiddenListHead = -1;
		// Pushing makes the highest hidden listed index the head. For example, hidden groups 2 and
		// 5 give head 5, link[5] = 2 and link[2] = -1.
		for(int i = 0; i < count; i++) {
			state = groupAccessor.getState(i);
			// 1 means shown
			if(state != 1)
				if(groupListPanel1.isGroupListed(i)) {
					hiddenListLink[i] = hiddenListHead;
					hiddenListHead = i;
				}
		}

		// A rebuilt stack leaves no sweep to undo beyond one item.
		lastSweepSize = 1;
	}

	public void fieldEmpty(boolean yes)
	{
		if(yes) {
			allonButton.setText("Show All");
			alloffButton.setText("Hide All");
			invertButton.setText("Invert All");
			hideFilteredButton.setEnabled(false);
		} else {
			allonButton.setText("Show Listed");
			alloffButton.setText("Hide Listed");
			invertButton.setText("Invert Listed");
			hideFilteredButton.setEnabled(true);
		}

		// The listed set changed, so the stack must only hold groups that are still listed.
		buildHiddenList();
	}

	private class ListListener
		implements ListPickListener
	{
		// picking from the list shows a hidden group (state 2)
		public void pickItem(int index)
		{
			// The group is removed from the stack wherever it sits, so a later undo cannot
			// reselect it.
			if(groupAccessor.getState(index) == 2) {
				groupAccessor.showItem(index);
				if(updateHiddenList) {
					// remove index from hiddenList
					if(hiddenListHead == index) {
						hiddenListHead = hiddenListLink[index];
					} else {
						int prev = -1;
						int node = hiddenListHead;
						// nodeCount bounds the walk so a cyclic link chain cannot loop forever.
						for(int nodeCount = 0; node > -1 && node != index && nodeCount < hiddenListLink.length; nodeCount++) {
							prev = node;
							node = hiddenListLink[node];
						}
						// If index is not on the stack, nothing changes. prev is at least 0 here
						// because the head case was handled above.
						if(node == index)
							hiddenListLink[prev] = hiddenListLink[index];
					}
				}
			}
		}

		// unpicking from the list hides a shown group (state 1)
		public void unpickItem(int index)
		{
			if(groupAccessor.getState(index) == 1) {
				groupAccessor.hideItem(index);
				if(updateHiddenList) {
					// add index to hiddenList
					hiddenListLink[index] = hiddenListHead;
					hiddenListHead = index;
				}
				// A single unpick counts as a sweep of one.
				lastSweepSize = 1;
			}
		}

		public void pickSequenceDone()
		{
			owner.selectionMaybeChanged();
		}

		// double click does nothing
		public void doubleClickItem(int index)
		{
		}
	}
	
	private class ViewportListener
		implements ViewportPickListener
	{
		// picking will hide
		public void itemsPicked(boolean ctrlPressed)
		{
			int groupPickedCount = Model.getGroupPickedCount();
			// Without Ctrl, only the first picked group is hidden.
			if(!ctrlPressed && groupPickedCount > 1)
				groupPickedCount = 1;
			int groupIndex;
			for(int i = 0; i < groupPickedCount; i++) {
				groupIndex = Model.getGroupPicked(i);
				// Hiding goes through the list, so ListListener.unpickItem updates both the model
				// and the stack.
				groupListPanel1.setGroupSelectedState(groupIndex, false);
			}
			if(groupPickedCount > 0)
				lastSweepSize = groupPickedCount;
		}

		// unpicking does nothing
		public void itemsUnpicked(boolean ctrlPressed)
		{
		}

		public void contextMenuActionPerformed(int action)
		{
			switch(action) {
				case 0:
					owner.selectionDone();
					break;
				case 1:
					unpickLastItem();
					break;
				case 2:
					pickNone();
					break;
				case 3:
					pickAll();
					break;
				case 4:
					pickInvert();
					break;
			}
		}

		/**
		 * Ctrl-shift pick and shift pick mean unpick last, through
		 * the entire present sweep spree.
		 * The head of the hiddenList holds the last unpicked item,
		 * and referencing lastSweepSize allows this method to be 
		 * called multiple times in case items are picked in groups. 
		 */
		public void unpickLastItem()
		{
			// Each pass reselects the head. pickItem then pops it, so the next pass reaches the
			// group hidden before it. This relies on updateHiddenList being true.
			for(int i = 0; i < lastSweepSize; i++)
				if(hiddenListHead > -1)
					groupListPanel1.setGroupSelectedState(hiddenListHead, true);
			lastSweepSize = 1;
		}
		
		/** pickAll, pickNone and pickInvert maintain the hiddenList */
		public void pickAll()
		{
			// Per-row callbacks must not touch the stack while the whole selection changes; it is
			// rebuilt below in one pass.
			updateHiddenList = false;
			groupListPanel1.clearSelection();
			int count = groupAccessor.getCount();
			// Every listed group is now hidden, so all of them go on the stack.
			hiddenListHead = -1;
			for(int i = 0; i < count; i++) {
				if(groupListPanel1.isGroupListed(i)) {
					hiddenListLink[i] = hiddenListHead;
					hiddenListHead = i;
				}
			}
			updateHiddenList = true;
		}
		
		public void pickNone()
		{
			updateHiddenList = false;
			groupListPanel1.setSelection();
			// Everything listed is shown, so the stack is empty.
			hiddenListHead = -1;
			updateHiddenList = true;
		}
		
		public void pickInvert()
		{
			updateHiddenList = false;
			groupListPanel1.invertSelection();
			int count = groupAccessor.getCount();
			hiddenListHead = -1;
			for(int i = 0; i < count; i++) {
				// isSelectedGroup is false for unlisted groups, so they are pushed too.
				if(groupListPanel1.isSelectedGroup(i) != true) {
					hiddenListLink[i] = hiddenListHead;
					hiddenListHead = i;
				}
			}
			updateHiddenList = true;
		}

		public int anyItemPicked()
		{
			// Returns 0 when the stack is empty and a positive value otherwise.
			return hiddenListHead + 1;
		}
	}

	private GroupListPanel groupListPanel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JButton allonButton;
    private javax.swing.JButton alloffButton;
    private javax.swing.JButton invertButton;
    private javax.swing.JButton hideFilteredButton;
    private javax.swing.JPanel jPanel2;
    private SelectorOwner owner;
    private javax.swing.JButton doneButton;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JLabel jLabel1;

	/**
	 * These hidden indices are in linked lists, designed to save stored 
	 * indices only for items that are considered hidden
	 * hiddenListHead points to the head of the list and
	 * each item in the hiddenListLink array has the index of the previous item,
	 * or -1 at the end of the list
	 */
	private int hiddenListHead = -1;
	private int[] hiddenListLink = null;
	/**
	 * off while bulk operations rebuild the hidden list themselves */
	private boolean updateHiddenList = true;
    /** 
     * number of groups picked in the last sweep, undone by unpickLastItem()
     */
    private int lastSweepSize = 1;
}
