/*
 * Builds one shared Edit menu and a matching toolbar of icon buttons, and routes menu clicks,
 * toolbar clicks and shortcut keys to the undo model, to the current first responder from
 * MainWindow, or to a registered Selectable. Callers drive what is enabled through
 * setItemsEnabled, setSelectEnabled and disableAllItems; enabled commands are relabelled with an
 * item name, and those labels are cached per name. The popupVisible flag is true only while the
 * menu's popup is open, and tells each command helper whether to call Responder.setActiveChildren
 * first. The static inspectKeyPress works through the shared instance, so getSharedEditMenu must
 * already have created it.
 */
package evneria.ds00;

import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import evneria.ds04.FontGlobals;
import evneria.ds04.Responder;
import evneria.ds04.Selectable;
import evneria.ds10.Model;

public class EditMenu extends JMenu implements ActionListener, PopupMenuListener {
	/**
	 * Created lazily by getSharedEditMenu; the ResourceBundle is read only on the first call, and
	 * later calls return the same instance whatever bundle they pass.
	 */
	private static EditMenu sharedEditMenu = null;

	public static EditMenu getSharedEditMenu(ResourceBundle strings) {
		if (sharedEditMenu == null) {
			sharedEditMenu = new EditMenu(strings);
		}
		return sharedEditMenu;
	}

	/**
	 * Set true in popupMenuWillBecomeVisible and false in popupMenuWillBecomeInvisible, then
	 * passed to the command helpers by actionPerformed.
	 */
	private boolean popupVisible = false;
	/**
	 * The platform's menu shortcut modifier, used both for the accelerators below and for matching
	 * keys in inspectKeyPress, so the two stay in step.
	 */
	private static int shortcutKeyMask =
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	private JToolBar editToolBar;
	private JMenuItem undoMI;
	private JMenuItem redoMI;
	private JMenuItem copyMI;
	private JMenuItem pasteMI;
	private JMenuItem deleteMI;
	private JMenuItem selectAllMI;
	private JMenuItem clearSelectionMI;
	private JMenuItem newItemMI;
	private JMenuItem editItemMI;
	private JMenuItem viewToolBarMI;
	private JButton copyB;
	private JButton pasteB;
	private JButton deleteB;
	private JButton newItemB;
	private JButton editItemB;
	private String cutText;
	/**
	 * Plain labels from the bundle; they are shown whenever a command is disabled and are the
	 * prefixes of the per-item labels built in setItemsEnabled.
	 */
	private String copyText;
	private String pasteText;
	private String deleteText;
	private String newItemText;
	private String editItemText;
	/**
	 * Target of Select All and Clear Selection; set by setSelectEnabled and cleared by
	 * disableAllItems.
	 */
	private Selectable selectable;

	private EditMenu(ResourceBundle strings) {
		super();
		setFont(FontGlobals.dialog11);
		setText(strings.getString("menu.edit"));
		undoMI = add(strings.getString("menu.edit.undo"));
		undoMI.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_Z, shortcutKeyMask));
		undoMI.setFont(FontGlobals.dialog11);
		undoMI.addActionListener(this);
		redoMI = add(strings.getString("menu.edit.redo"));
		redoMI.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_Y, shortcutKeyMask));
		redoMI.setFont(FontGlobals.dialog11);
		redoMI.addActionListener(this);
		addSeparator();
		newItemText = strings.getString("menu.edit.newitem");
		newItemMI = add(newItemText);
		// Insert and Delete take no modifier, unlike the other accelerators, and inspectKeyPress
		// only matches them when the shortcut modifier is not held.
		newItemMI.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		newItemMI.setFont(FontGlobals.dialog11);
		newItemMI.addActionListener(this);
		editItemText = strings.getString("menu.edit.edititem");
		editItemMI = add(editItemText);
		editItemMI.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_M, shortcutKeyMask));
		editItemMI.setFont(FontGlobals.dialog11);
		editItemMI.addActionListener(this);
		addSeparator();
		copyText = strings.getString("menu.edit.copy");
		copyMI = add(copyText);
		copyMI.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcutKeyMask));
		copyMI.setFont(FontGlobals.dialog11);
		copyMI.addActionListener(this);
		pasteText = strings.getString("menu.edit.paste");
		pasteMI = add(pasteText);
		pasteMI.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcutKeyMask));
		pasteMI.setFont(FontGlobals.dialog11);
		pasteMI.addActionListener(this);
		deleteText = strings.getString("menu.edit.delete");
		deleteMI = add(deleteText);
		deleteMI.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		deleteMI.setFont(FontGlobals.dialog11);
		deleteMI.addActionListener(this);
		addSeparator();
		selectAllMI = add(strings.getString("menu.edit.selectall"));
		selectAllMI.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutKeyMask));
		selectAllMI.setFont(FontGlobals.dialog11);
		selectAllMI.addActionListener(this);
		clearSelectionMI = add(strings.getString("menu.edit.selectnone"));
		clearSelectionMI.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_D, shortcutKeyMask));
		clearSelectionMI.setFont(FontGlobals.dialog11);
		clearSelectionMI.addActionListener(this);
		addSeparator();
		// This label is a literal, not from the bundle, and is switched between "Hide Toolbar" and
		// "Show Toolbar" by actionPerformed and setPreferenceState.
		viewToolBarMI = add("Hide Toolbar");
		viewToolBarMI.setFont(FontGlobals.dialog11);
		viewToolBarMI.addActionListener(this);
		// Popup events keep popupVisible current and refresh the undo and redo labels each time
		// the menu opens.
		getPopupMenu().addPopupMenuListener(this);
		// Must run after the label texts above are read, because the buttons use them as tooltips.
		createEditToolBar();
		selectable = null;
	}

	private void createEditToolBar() {
		editToolBar = new JToolBar();
		// One zero-margin Insets is shared by every button so each button is no larger than its
		// 24-pixel icon.
		Insets margin = new Insets(0, 0, 0, 0);
		editToolBar.addSeparator();
		newItemB = new JButton(
			new ImageIcon(
			getClass().getResource("/evneria/images/jlfgr-1_0/New24.gif")));
		newItemB.setToolTipText(newItemText);
		newItemB.setMargin(margin);
		newItemB.addActionListener(this);
		editToolBar.add(newItemB);
		editItemB = new JButton(
			new ImageIcon(
			getClass().getResource("/evneria/images/jlfgr-1_0/Edit24.gif")));
		editItemB.setToolTipText(editItemText);
		editItemB.setMargin(margin);
		editItemB.addActionListener(this);
		editToolBar.add(editItemB);
		editToolBar.addSeparator();
		copyB = new JButton(
			new ImageIcon(
			getClass().getResource("/evneria/images/jlfgr-1_0/Copy24.gif")));
		copyB.setToolTipText(copyText);
		copyB.setMargin(margin);
		copyB.addActionListener(this);
		editToolBar.add(copyB);
		pasteB = new JButton(
			new ImageIcon(
			getClass().getResource("/evneria/images/jlfgr-1_0/Paste24.gif")));
		pasteB.setToolTipText(pasteText);
		pasteB.setMargin(margin);
		pasteB.addActionListener(this);
		editToolBar.add(pasteB);
		deleteB = new JButton(
			new ImageIcon(
			getClass().getResource("/evneria/images/jlfgr-1_0/Delete24.gif")));
		deleteB.setToolTipText(deleteText);
		deleteB.setMargin(margin);
		deleteB.addActionListener(this);
		editToolBar.add(deleteB);
	}

	public JToolBar getEditToolbar() {
		return editToolBar;
	}

	// For initializing and committing preferences
	public boolean getPreferenceState(boolean window) {
		if (window)
			return editToolBar.isVisible();
		else
			return true;
	}

	/**
	 * Changes the toolbar's visibility and the menu text together, so the toggle item always
	 * offers the opposite of the current state.
	 */
	public void setPreferenceState(boolean visible) {
		if (visible) {
			editToolBar.setVisible(true);
			viewToolBarMI.setText("Hide Toolbar");
		} else {
			editToolBar.setVisible(false);
			viewToolBarMI.setText("Show Toolbar");
		}
	}

	/**
	 * Maps an item name to its five labels in the order copy, paste, delete, new, edit; made on
	 * first use and holds one entry per distinct name passed in.
	 */
	private HashMap labelCache = null;

	public void setItemsEnabled(String itemName, boolean newItemState,
		boolean editItemState, boolean copyState, boolean pasteState,
		boolean deleteState) {
		// Called on every update, before the cache lookup or any item is changed.
		Responder.setActiveChildren();
		if (labelCache == null)
			labelCache = new HashMap(30);
		// For example, itemName "Layer" with a copyText of "Copy" caches "Copy Layer" at index 0,
		// and later calls with "Layer" reuse the same array.
		String[] labels = (String[])(labelCache.get(itemName));
		if (labels == null) {
			labels = new String[5];
			labels[0] = new StringBuffer().append(copyText).append(" ").
				append(itemName).toString();
			labels[1] = new StringBuffer().append(pasteText).append(" ").
				append(itemName).toString();
			labels[2] = new StringBuffer().append(deleteText).append(" ").
				append(itemName).toString();
			labels[3] = new StringBuffer().append(newItemText).append(" ").
				append(itemName).toString();
			labels[4] = new StringBuffer().append(editItemText).append(" ").
				append(itemName).toString();
			labelCache.put(itemName, labels);
		}
		// An enabled command shows the item-specific label and a disabled one falls back to the
		// plain text; the menu item and its toolbar button always get the same state and text.
		String copyLabel = copyState ? labels[0] : copyText;
		copyMI.setEnabled(copyState);
		copyMI.setText(copyLabel);
		copyB.setEnabled(copyState);
		copyB.setToolTipText(copyLabel);
		String pasteLabel = pasteState ? labels[1] : pasteText;
		pasteMI.setEnabled(pasteState);
		pasteMI.setText(pasteLabel);
		pasteB.setEnabled(pasteState);
		pasteB.setToolTipText(pasteLabel);
		String deleteLabel = deleteState ? labels[2] : deleteText;
		deleteMI.setEnabled(deleteState);
		deleteMI.setText(deleteLabel);
		deleteB.setEnabled(deleteState);
		deleteB.setToolTipText(deleteLabel);
		String newItemLabel = newItemState ? labels[3] : newItemText;
		newItemMI.setEnabled(newItemState);
		newItemMI.setText(newItemLabel);
		newItemB.setEnabled(newItemState);
		newItemB.setToolTipText(newItemLabel);
		String editItemLabel = editItemState ? labels[4] : editItemText;
		editItemMI.setEnabled(editItemState);
		editItemMI.setText(editItemLabel);
		editItemB.setEnabled(editItemState);
		editItemB.setToolTipText(editItemLabel);
	}

	/**
	 * The Selectable is stored even when both flags are false; selectAll and clearSelection also
	 * check the item's enabled state before using it.
	 */
	public void setSelectEnabled(Selectable selectable,
		boolean selectAllState, boolean deselectState) {
		this.selectable = selectable;
		selectAllMI.setEnabled(selectAllState);
		clearSelectionMI.setEnabled(deselectState);
	}

	/**
	 * Resets every command to disabled with its plain label and drops the Selectable; undo and
	 * redo are left as they are.
	 */
	public void disableAllItems() {
		selectable = null;
		copyMI.setEnabled(false);
		copyMI.setText(copyText);
		copyB.setEnabled(false);
		copyB.setToolTipText(copyText);
		pasteMI.setEnabled(false);
		pasteMI.setText(pasteText);
		pasteB.setEnabled(false);
		pasteB.setToolTipText(pasteText);
		deleteMI.setEnabled(false);
		deleteMI.setText(deleteText);
		deleteB.setEnabled(false);
		deleteB.setToolTipText(deleteText);
		selectAllMI.setEnabled(false);
		clearSelectionMI.setEnabled(false);
		newItemMI.setEnabled(false);
		newItemMI.setText(newItemText);
		newItemB.setEnabled(false);
		newItemB.setToolTipText(newItemText);
		editItemMI.setEnabled(false);
		editItemMI.setText(editItemText);
		editItemB.setEnabled(false);
		editItemB.setToolTipText(editItemText);
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		// Shift held while choosing Edit Item selects the alternate edit path in editItem.
		boolean shiftDown = ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0);
		if (source == undoMI)
			undoRedo(true);
		else if (source == redoMI)
			undoRedo(false);
		else if (source == copyMI || source == copyB)
			copy(popupVisible);
		else if (source == pasteMI || source == pasteB)
			paste(popupVisible);
		else if (source == deleteMI || source == deleteB)
			delete(popupVisible);
		else if (source == selectAllMI)
			selectAll(popupVisible);
		else if (source == clearSelectionMI)
			clearSelection(popupVisible);
		else if (source == newItemMI || source == newItemB)
			newItem(popupVisible);
		else if (source == editItemMI || source == editItemB)
			editItem(popupVisible, shiftDown);
		else if (source == viewToolBarMI) {
			// Toggles from the toolbar's current visibility, keeping the label consistent in the
			// same way as setPreferenceState.
			if (editToolBar.isVisible()) {
				editToolBar.setVisible(false);
				viewToolBarMI.setText("Show Toolbar");
			} else {
				editToolBar.setVisible(true);
				viewToolBarMI.setText("Hide Toolbar");
			}
		}
	}

	/**
	 * Both labels use Model.undoRedoName, giving e.g. "Undo " followed by that name when
	 * Model.canUndo is true, or "Can't Undo" with the item disabled.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		// Update undo/redo labels from the model state
		if (Model.canUndo()) {
			undoMI.setEnabled(true);
			undoMI.setText("Undo " + Model.undoRedoName());
		} else {
			undoMI.setEnabled(false);
			undoMI.setText("Can't Undo");
		}
		if (Model.canRedo()) {
			redoMI.setEnabled(true);
			redoMI.setText("Redo " + Model.undoRedoName());
		} else {
			redoMI.setEnabled(false);
			redoMI.setText("Can't Redo");
		}
		popupVisible = true;
	}

	/**
	 * Disabled menu items ignore their accelerators, so enabling both while the menu is closed
	 * keeps the undo and redo keystrokes working; the model is then called without checking
	 * canUndo or canRedo.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		// Re-enable undo/redo state
		undoMI.setEnabled(true);
		redoMI.setEnabled(true);
		popupVisible = false;
	}

	public void popupMenuCanceled(PopupMenuEvent evt) {
	}

	/**
	 * Handles edit keys only while the main window is active, passing false for popupVisible so
	 * each helper calls Responder.setActiveChildren first; matched keys are consumed so nothing
	 * else handles them. Ctrl or Command with Z, Y, C, V, A, D or M runs a command, while bare
	 * Delete and Insert run delete and new item.
	 */
	public static void inspectKeyPress(KeyEvent evt) {
		if (MainWindow.getMainWindow().isActive()) {
			boolean shiftDown = ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0);
			if ((evt.getModifiers() & shortcutKeyMask) != 0) {
				if (evt.getKeyCode() == KeyEvent.VK_Z) {
					sharedEditMenu.undoRedo(true);
					evt.consume(); // Do not process further
				} else if (evt.getKeyCode() == KeyEvent.VK_Y) {
					sharedEditMenu.undoRedo(false);
					evt.consume(); // Do not process further
				} else if (evt.getKeyCode() == KeyEvent.VK_C) {
					sharedEditMenu.copy(false);
					evt.consume(); // Do not process further
				} else if (evt.getKeyCode() == KeyEvent.VK_V) {
					sharedEditMenu.paste(false);
					evt.consume(); // Do not process further
				} else if (evt.getKeyCode() == KeyEvent.VK_A) {
					sharedEditMenu.selectAll(false);
					evt.consume(); // Do not process further
				} else if (evt.getKeyCode() == KeyEvent.VK_D) {
					sharedEditMenu.clearSelection(false);
					evt.consume(); // Do not process further
				} else if (evt.getKeyCode() == KeyEvent.VK_M) {
					sharedEditMenu.editItem(false, shiftDown);
					evt.consume(); // Do not process further
				}
			} else {
				if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
					sharedEditMenu.delete(false);
					evt.consume(); // Do not process further
				} else if (evt.getKeyCode() == KeyEvent.VK_INSERT) {
					sharedEditMenu.newItem(false);
					evt.consume(); // Do not process further
				}
			}
		}
	}

	/**
	 * After the model changes, the front panel is reshown and all canvases are repainted so every
	 * view shows the restored state.
	 */
	private void undoRedo(boolean undo) {
		if (undo)
			Model.undo();
		else
			Model.redo();
		MainWindow.reshowFrontPanel();
		MainWindow.repaintAllCanvases();
	}

	/**
	 * When the command comes from the open popup, setActiveChildren is skipped; otherwise it runs
	 * before the first responder is asked to act. Paste, delete, new item and edit item follow the
	 * same pattern.
	 */
	private void copy(boolean popupVisible) {
		if (!popupVisible)
			Responder.setActiveChildren();
		MainWindow.getFirstResponder().copy();
	}

	private void paste(boolean popupVisible) {
		if (!popupVisible)
			Responder.setActiveChildren();
		MainWindow.getFirstResponder().paste();
	}

	private void delete(boolean popupVisible) {
		if (!popupVisible)
			Responder.setActiveChildren();
		MainWindow.getFirstResponder().delete();
	}

	/**
	 * The enabled check means the A shortcut does nothing while Select All is disabled, even
	 * though inspectKeyPress still consumes the key.
	 */
	private void selectAll(boolean popupVisible) {
		if (selectable != null && selectAllMI.isEnabled())
			selectable.selectAll();
	}

	private void clearSelection(boolean popupVisible) {
		if (selectable != null && clearSelectionMI.isEnabled())
			selectable.clearSelection();
	}

	private void newItem(boolean popupVisible) {
		if (!popupVisible)
			Responder.setActiveChildren();
		MainWindow.getFirstResponder().newItem();
	}

	/**
	 * Shift chooses editItemAlt, and no Shift chooses editItem on the first responder.
	 */
	private void editItem(boolean popupVisible, boolean shiftDown) {
		if (!popupVisible)
			Responder.setActiveChildren();
		if (shiftDown)
			MainWindow.getFirstResponder().editItemAlt();
		else
			MainWindow.getFirstResponder().editItem();
	}
}
