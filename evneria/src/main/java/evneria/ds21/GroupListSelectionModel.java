/*
 * Keeps a selection for a list whose rows map to groups, storing one flag per group in an array
 * indexed by the model's mapped index. Rows that map to a negative index share a single header
 * flag. Besides standard multiple-interval selection it offers a switch mode, where clicks and
 * drags toggle rows toward the state set by the first row toggled in a gesture. Calls between
 * setValueIsAdjusting(true) and setValueIsAdjusting(false) form one gesture: they share the
 * first-toggle flag and a growing range of changed rows. syncWithModel() must run after the model
 * grows so the flag array covers every mapped index.
 */
package evneria.ds21;

import javax.swing.DefaultListSelectionModel;

public class GroupListSelectionModel extends DefaultListSelectionModel
{
	private boolean selected[] = new boolean[0];
	private boolean headerSelected = false;

	private GroupListModel groupListModel;

	public GroupListSelectionModel(GroupListModel groupListModel)
	{
		super();
		this.groupListModel = groupListModel;
	}

	// selection is resynced through syncWithModel() instead
	public void insertIndexInterval(int index, int length, boolean before)
	{
	}

	/**
	 * Left empty for the same reason as insertIndexInterval, so the superclass never shifts rows
	 * on removal.
	 */
	public void removeIndexInterval(int index0, int index1)
	{
	}

	/**
	 * Allocate new boolean array if necessary.  Get rid of old selection.
	 */
	public void syncWithModel()
	{
		// The array only grows; when the model shrinks, entries past mappedSize are left in place
		// but never read through mapIndex.
		int mappedSize = groupListModel.getMappedSize();
		if(selected.length < mappedSize)
			selected = new boolean[mappedSize];
		for(int i = 0; i < mappedSize; i++)
			selected[i] = false;
	}

	/**
	 * Kept apart from the superclass mode because the superclass accepts only its own constants,
	 * and switch mode runs on top of its multiple-interval mode.
	 */
	private int selectionMode = MULTIPLE_SWITCH_SELECTION;

	public static final int MULTIPLE_SWITCH_SELECTION = 3;

	/**
	 * Sets the selection mode. MULTIPLE_SWITCH_SELECTION means that any
	 * non-selected item will be toggled to selected and any selected item
	 * will be toggled to non-selected through a sequence of contiguous mouse
	 * clicks, whichever item was first toggled in the sequence will take a
	 * state opposite to where it was, and a drag across any non-selected item
	 * will toggle the item to selected and a drag across any selected item
	 * will toggle the item to non-selected, whichever item was first toggled
	 * in the sequence will take a state opposite to where it was -- if it was
	 * selected, it will be non-selected, if it was non-selected, it will be
	 * selected.
	 */
	public void setSelectionMode(int selectionMode)
		throws IllegalArgumentException
	{
		// Single-selection modes throw here, so the SINGLE_SELECTION cases further down are never
		// reached through this setter.
		switch(selectionMode) {
		case MULTIPLE_INTERVAL_SELECTION:
			super.setSelectionMode(selectionMode);
			this.selectionMode = selectionMode;
			break;
		case MULTIPLE_SWITCH_SELECTION:
			super.setSelectionMode(MULTIPLE_INTERVAL_SELECTION);
			this.selectionMode = selectionMode;
			break;
		default:
			throw new IllegalArgumentException("mode = " + selectionMode);
		}
	}

	public void clearSelection()
	{
		int size =
			groupListModel.isListEmpty() ? 0 : groupListModel.getSize();
		int mappedIndex;

		for(int i = 0; i < size; i++) {
			mappedIndex = groupListModel.mapIndex(i);
			if(mappedIndex < 0)
				headerSelected = false;
			else
				selected[mappedIndex] = false;
		}

		if(size > 0) {
			fireValueChanged(0, size - 1, false);
		}
	}

	public void setSelection()
	{
		int size =
			groupListModel.isListEmpty() ? 0 : groupListModel.getSize();
		int mappedIndex;

		for(int i = 0; i < size; i++) {
			mappedIndex = groupListModel.mapIndex(i);
			// Header rows are skipped here and in invertSelection, so headerSelected keeps its
			// value.
			if(mappedIndex > -1)
				selected[mappedIndex] = true;
		}

		if(size > 0) {
			fireValueChanged(0, size - 1, false);
		}
	}

	public void invertSelection()
	{
		int size =
			groupListModel.isListEmpty() ? 0 : groupListModel.getSize();
		int mappedIndex;

		for(int i = 0; i < size; i++) {
			mappedIndex = groupListModel.mapIndex(i);
			if(mappedIndex > -1)
				if(selected[mappedIndex])
					selected[mappedIndex] = false;
				else
					selected[mappedIndex] = true;
		}

		if(size > 0) {
			fireValueChanged(0, size - 1, false);
		}
	}

	public boolean isSelectedIndex(int index)
	{
		if(groupListModel.isListEmpty())
			return false;
		index = groupListModel.mapIndex(index);
		if(index < 0)
			return headerSelected;
		return selected[index];
	}

	/**
	 * Scans list rows through isSelectedIndex, so header rows count, and returns -1 when nothing
	 * is selected.
	 */
	public int getMinSelectionIndex()
	{
		int size =
			groupListModel.isListEmpty() ? 0 : groupListModel.getSize();
		for(int i = 0; i < size; i++)
			if(isSelectedIndex(i))
				return i;
		return -1;
	}

	public int getMaxSelectionIndex()
	{
		int size =
			groupListModel.isListEmpty() ? 0 : groupListModel.getSize();
		for(int i = size - 1; i >= 0; i--)
			if(isSelectedIndex(i))
				return i;
		return -1;
	}

	public boolean isSelectionEmpty()
	{
		int size =
			groupListModel.isListEmpty() ? 0 : groupListModel.getSize();
		int mappedIndex;

		for(int i = 0; i < size; i++) {
			mappedIndex = groupListModel.mapIndex(i);
			if(mappedIndex < 0) {
				if(headerSelected)
					return false;
			} else {
				if(selected[mappedIndex])
					return false;
			}
		}
		return true;
	}

	/**
	 * index is a group index, not a list row; false means the group has no row in the list. An
	 * event is fired for the row only on a real change, e.g. group 5 shown at row 3 fires (3, 3).
	 */
	public boolean setGroupSelectedState(int index, boolean yes)
	{
		int listIndex = groupListModel.unmapIndex(index);
		if(listIndex < 0)
			return false;
		if(selected[index] != yes) {
			selected[index] = yes;
			fireValueChanged(listIndex, listIndex, false);
		}
		return true;
	}

	public boolean isSelectedGroup(int index)
	{
		if(groupListModel.unmapIndex(index) < 0)
			return false;
		if(index < 0)
			return headerSelected;
		return selected[index];
	}

	public void addSelectionInterval(int index0, int index1)
	{
		if(groupListModel.isListEmpty())
			return;
		groupListModel.getSize();

		// An interval call in switch mode toggles only index1, the row under the pointer.
		switch(selectionMode) {
		case SINGLE_SELECTION:
			break;
		case MULTIPLE_INTERVAL_SELECTION:
			this.anchorIndex = index0;
			this.leadIndex = index1;
			index0 = this.anchorIndex;
			index1 = this.leadIndex;
			// order the interval
			if(index0 > index1) {
				int t = index0;
				index0 = index1;
				index1 = t;
			}
			int mappedIndex;
			for(int i = index0; i <= index1; i++) {
				mappedIndex = groupListModel.mapIndex(i);
				if(mappedIndex < 0)
					headerSelected = true;
				else
					selected[mappedIndex] = true;
			}
			fireValueChanged(index0, index1, valueIsAdjusting);
			// Widens the recorded range so the single event fired by setValueIsAdjusting(false)
			// covers every row touched during the gesture.
			if (changeIndex0 == -1 || index0 < changeIndex0) changeIndex0 = index0;
			if (changeIndex1 == -1 || changeIndex1 < index1) changeIndex1 = index1;
			break;
		case MULTIPLE_SWITCH_SELECTION:
			toggleSelectionIndex(index1);
			break;
		default:
		}
	}

	public void setSelectionInterval(int index0, int index1)
	{
		if(groupListModel.isListEmpty())
			return;
		int size = groupListModel.getSize();
		boolean anySelected = false;
		int newStart = 0, newEnd = 0;
		int mappedIndex;

		switch(selectionMode) {
		case SINGLE_SELECTION:
			break;
		case MULTIPLE_INTERVAL_SELECTION:
			// Only the first call of a gesture, or any call outside one, clears the old selection
			// and moves the anchor; later drag calls keep the anchor and add rows.
			if(firstSwitch || !valueIsAdjusting) {
				firstSwitch = false;
				for(int i = 0; i < size; i++) {
					mappedIndex = groupListModel.mapIndex(i);
					if(mappedIndex < 0) {
						if(headerSelected) {
							// deselect all
							headerSelected = false;
							if(!anySelected) {
								// the first deselection
								anySelected = true;
								newStart = i;
							}
							newEnd = i;
						}
					} else {
						if(selected[mappedIndex]) {
							selected[mappedIndex] = false;
							if(!anySelected) {
								// the first deselection
								anySelected = true;
								newStart = i;
							}
							newEnd = i;
						}
					}
				}
				// newStart and newEnd are the first and last rows that were cleared, e.g. rows 1
				// and 8 if only those were selected.
				if(anySelected) {
					// the range of rows deselected above
					changeIndex0 = newStart;
					changeIndex1 = newEnd;
				}
				this.anchorIndex = index0;
			}
			this.leadIndex = index1;
			index0 = this.anchorIndex;
			index1 = this.leadIndex;
			// select everything from the anchor to the lead
			if(index0 > index1) {
				int t = index0;
				index0 = index1;
				index1 = t;
			}
			for(int i = index0; i <= index1; i++) {
				mappedIndex = groupListModel.mapIndex(i);
				if(mappedIndex < 0)
					headerSelected = true;
				else
					selected[mappedIndex] = true;
			}
			if (changeIndex0 == -1 || index0 < changeIndex0) changeIndex0 = index0;
			if (changeIndex1 == -1 || changeIndex1 < index1) changeIndex1 = index1;
			// The event spans the recorded range, the cleared rows and the anchor-to-lead rows;
			// e.g. clearing rows 1 and 8 and then selecting 2 to 5 gives (1, 8).
			fireValueChanged(changeIndex0, changeIndex1, valueIsAdjusting);
			break;

		case MULTIPLE_SWITCH_SELECTION:
			toggleSelectionIndex(index1);
			break;
		default:
		}
	}

	public void removeSelectionInterval(int index0, int index1)
	{
		if(groupListModel.isListEmpty())
			return;
		groupListModel.getSize();

		// Anchor and lead are updated before the mode check, so switch mode moves them too.
		this.anchorIndex = index0;
		this.leadIndex = index1;
		index0 = this.anchorIndex;
		index1 = this.leadIndex;
		if(index0 > index1) {
			int t = index0;
			index0 = index1;
			index1 = t;
		}

		switch(selectionMode) {
		case SINGLE_SELECTION:
			break;
		case MULTIPLE_INTERVAL_SELECTION:
			int mappedIndex;
			for(int i = index0; i <= index1; i++) {
				mappedIndex = groupListModel.mapIndex(i);
				if(mappedIndex < 0)
					headerSelected = false;
				else
					selected[mappedIndex] = false;
			}
			fireValueChanged(index0, index1, valueIsAdjusting);
			if (changeIndex0 == -1 || index0 < changeIndex0) changeIndex0 = index0;
			if (changeIndex1 == -1 || changeIndex1 < index1) changeIndex1 = index1;
			break;
		case MULTIPLE_SWITCH_SELECTION:
			toggleSelectionIndex(index1);
			break;
		default:
		}
	}

	private boolean valueIsAdjusting = false;

	// the anchor and lead are set in addSelectionInterval()
	// and removeSelectionInterval()
	private int anchorIndex = -1;
	private int leadIndex = -1;
	/**
	 * List rows bounding what changed during the current gesture; -1 means nothing is recorded
	 * yet.
	 */
	private int changeIndex0 = -1;
	private int changeIndex1 = -1;

	public void setValueIsAdjusting(boolean valueIsAdjusting)
	{
		this.valueIsAdjusting = valueIsAdjusting;
		// Starting a gesture arms the first toggle and resets the range. Ending one fires a single
		// non-adjusting event in interval mode only; switch mode has already fired per row.
		if (valueIsAdjusting) {
			firstSwitch = true;
			// reset the changed range for the new spree
			changeIndex0 = -1;
			changeIndex1 = -1;
		} else {
			switch(selectionMode) {
			case MULTIPLE_INTERVAL_SELECTION:
				fireValueChanged(changeIndex0, changeIndex1, false);
				break;
			default:
			}
		}
	}
	public int getAnchorSelectionIndex()
	{
		return anchorIndex;
	}
	public int getLeadSelectionIndex()
	{
		return leadIndex;
	}
	public void setAnchorSelectionIndex(int anchorIndex)
	{
		this.anchorIndex = anchorIndex;
		super.setAnchorSelectionIndex(this.anchorIndex);
	}
	/**
	 * Moves the lead while keeping the anchor's state: if the anchor is selected, the old
	 * anchor-to-lead range is cleared and the new one selected. E.g. anchor 2, lead 6, new lead 4
	 * leaves 2 to 4 selected and 5 and 6 cleared.
	 */
	public void setLeadSelectionIndex(int leadIndex)
	{
		if(anchorIndex > -1) {
			setValueIsAdjusting(true);
			if(isSelectedIndex(anchorIndex)) {
				// this.leadIndex is still the old lead here; the parameter is the new one.
				removeSelectionInterval(anchorIndex, this.leadIndex);
				addSelectionInterval(anchorIndex, leadIndex);
			} else {
				addSelectionInterval(anchorIndex, this.leadIndex);
				removeSelectionInterval(anchorIndex, leadIndex);
			}
			setValueIsAdjusting(false);
		}
	}

	/**
	 * Direction of the current toggle gesture: true selects rows, false clears them.
	 */
	private boolean goingOn = false;
	private boolean firstSwitch = true;

	protected void toggleSelectionIndex(int index)
	{
		int mappedIndex = groupListModel.mapIndex(index);
		// Header rows cannot be toggled.
		if(mappedIndex < 0)
			return;
		boolean changed = false;

		// The first toggle flips the row and fixes the direction. Later rows only move that way:
		// after a first row goes from clear to selected, dragging over selected rows leaves them
		// alone and selects the clear ones.
		if(firstSwitch) {
			if(selected[mappedIndex]) {
				selected[mappedIndex] = false;
				goingOn = false;
			} else {
				selected[mappedIndex] = true;
				goingOn = true;
			}
			firstSwitch = false;
			changed = true;
		} else {
			if(selected[mappedIndex] && !goingOn) {
				selected[mappedIndex] = false;
				changed = true;
			} else if(!selected[mappedIndex] && goingOn) {
				selected[mappedIndex] = true;
				changed = true;
			}
		}

		if(changed) {
			// Fired per row with adjusting false, so listeners react during the drag.
			fireValueChanged(index, index, false);
		}
	}
}
