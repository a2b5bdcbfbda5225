/*
 * Shows a vertical list of equal-height rows inside a viewport, painting each visible row with a
 * shared renderer component and placing one live editor component over the row being edited. Row
 * height comes from the renderer's preferred size for element 0, cached in rd, and every row
 * position, scroll step and mouse-to-row mapping is derived from it. A mouse press either opens
 * the editor on the pressed row and forwards the press to the editor's child control, or selects
 * the row; arrow keys move the selection and Tab opens the editor or moves focus. Copy, paste and
 * delete go to the superclass while editing and otherwise to an EditListModel2 model for the
 * selected row. contentsChanged must be called after the model changes so the preferred and view
 * sizes are recomputed.
 */
package evneria.ds04;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.CellRendererPane;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class EditList extends Responder implements Scrollable,
	HierarchyListener, Runnable
{
	private EditListModel model;
	private EditListCellRenderer renderer;
	private EditListCellEditor editor;
	private Component editorComponent;
	private CellRendererPane rendererPane;
	private Color selectionBackground;
	private Dimension rd;
	/**
	 * Set once the row size has been measured while the model reports isListEmpty() false; until
	 * then contentsChanged re-measures on each call.
	 */
	private Dimension cellDim;
	/**
	 * Shared instance mutated in place by contentsChanged and handed to the viewport as both
	 * preferred size and view size.
	 */
	private Dimension preferredSize;
	private int selectedIndex;

	public EditList(
		EditListModel model,
		EditListCellRenderer renderer,
		Object cell,
		EditListCell editListCell)
	{
		this(
			model,
			renderer,
			new DefaultEditListCellEditor(cell, editListCell));
	}

	public EditList(
		EditListModel model,
		EditListCellRenderer renderer,
		EditListCellEditor editor)
	{
		this.selectionBackground = UIManager.getColor(
			"List.selectionBackground");
		// rd stays null until first needed; painting, scrolling and contentsChanged each measure
		// it from the renderer for element 0.
		this.rd = null;
		this.cellDim = null;
		this.preferredSize = new Dimension(0, 0);
		this.selectedIndex = -1;
		this.model = model;
		this.renderer = renderer;
		this.editor = editor;
		// Null layout because the renderer pane and the editor are positioned by hand in row
		// coordinates.
		setLayout(null);
		this.rendererPane = new CellRendererPane();
		add(this.rendererPane);
		this.editorComponent = editor.getEditorComponent(this);
		// Index 0 makes the editor the topmost child, ahead of the renderer pane.
		add(this.editorComponent, 0);
		// Starts with the editor hidden and parked off-screen, with no row being edited.
		cancelEditing();
		MouseInputAdapter mia = new MouseInputAdapter();
		addMouseListener(mia);
		addMouseMotionListener(mia);
		addKeyListener(new KeyAdapter());
		setFocusable(true);
		// Turning off focus traversal keys lets Tab and Shift+Tab reach the KeyAdapter, which
		// handles them itself.
		setFocusTraversalKeysEnabled(false);
		addHierarchyListener(this);
	}

	public EditListModel getModel()
	{
		return this.model;
	}

	/**
	 * Through contentsChanged this also scrolls to the top, clears the selection and stops any
	 * open edit.
	 */
	public void setModel(EditListModel model)
	{
		this.model = model;
		contentsChanged(true);
	}

	public EditListCellRenderer getRenderer()
	{
		return renderer;
	}

	public EditListCellEditor getEditor()
	{
		return editor;
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return preferredSize;
	}

	/**
	 * Height is the list's own while width follows the viewport, so rows span the visible width
	 * and only vertical scrolling occurs.
	 */
	public boolean getScrollableTracksViewportHeight()
	{
		return false;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}

	/**
	 * Returns the visible height rounded down to whole rows, e.g. 105 px visible with 20 px rows
	 * gives 100, so a page scroll never splits a row; an empty model or a viewport no taller than
	 * one row uses the full visible height.
	 */
	public int getScrollableBlockIncrement(
		Rectangle visibleRect,
		int orientation,
		int direction)
	{
		if (this.model.getSize() == 0)
			return visibleRect.height;
		if (this.rd == null)
		{
			Component c = this.renderer.getRendererComponent(
				this,
				this.model.getElementAt(0),
				0,
				false);
			c.validate();
			this.rd = c.getPreferredSize();
		}
		if (visibleRect.height > this.rd.height)
			return (visibleRect.height / this.rd.height) * this.rd.height;
		else
			return visibleRect.height;
	}

	/**
	 * One unit scroll is exactly one row height, or 0 for an empty model.
	 */
	public int getScrollableUnitIncrement(
		Rectangle visibleRect,
		int orientation,
		int direction)
	{
		if (this.model.getSize() == 0)
			return 0;
		if (this.rd == null)
		{
			Component c = this.renderer.getRendererComponent(
				this,
				this.model.getElementAt(0),
				0,
				false);
			c.validate();
			this.rd = c.getPreferredSize();
		}
		return this.rd.height;
	}

	/**
	 * Paints only the rows that meet the clip, each through the renderer pane at its row offset,
	 * and fills clip rows past the last element with the background.
	 */
	protected void paintComponent(Graphics g)
	{
		int size = this.model.getSize();
		if (size == 0)
			return;
		if (this.rd == null)
		{
			Component c = this.renderer.getRendererComponent(
				this,
				this.model.getElementAt(0),
				0,
				false);
			c.validate();
			this.rd = c.getPreferredSize();
		}
		// Works on a copy because the loops move the graphics origin row by row; the copy is
		// disposed in finally.
		g = g.create();
		try
		{
			Rectangle r;
			Container vp = getParent();
			if (vp instanceof JViewport)
			{
				JViewport viewport = (JViewport)vp;
				// Inside a viewport the row width comes from the view rect so cells span the
				// visible width, while the vertical range still comes from the clip.
				r = viewport.getViewRect();
				Rectangle clip = g.getClipBounds();
				r.y = clip.y;
				r.height = clip.height;
			}
			else
				r = g.getClipBounds();
			// First and last rows touched by the clip, e.g. 20 px rows with clip y 30 and height
			// 50 give rows 1 to 3, since (30+50-1)/20 = 3.
			int index = r.y / this.rd.height;
			int end = (r.y + r.height - 1) / this.rd.height;
			// Moves the origin to the top of the first row, so each renderer paints at (0,0) and
			// the origin then advances one row height.
			g.translate(0, index * this.rd.height);
			for (; index <= end && index < size; index += 1)
			{
				Component c = this.renderer.getRendererComponent(
					this,
					this.model.getElementAt(index),
					index,
					index == this.selectedIndex);
				// The trailing true makes the renderer pane validate the renderer component before
				// painting it.
				this.rendererPane.paintComponent(
					g,
					c,
					this,
					0,
					0,
					r.width,
					this.rd.height,
					true);
				g.translate(0, this.rd.height);
			}
			g.setColor(getBackground());
			// Rows inside the clip but beyond the model size are cleared with the background
			// color.
			for (; index <= end; index += 1)
			{
				g.fillRect(0, 0, r.width, this.rd.height);
				g.translate(0, this.rd.height);
			}
		}
		finally
		{
			g.dispose();
		}
	}

	/**
	 * Sizes are updated only when the parent is a viewport: both become size times row height by
	 * the row width, e.g. 12 elements in 18 px rows give a height of 216, and an empty model gives
	 * 0 by 0.
	 */
	public void contentsChanged(boolean scrollToTop)
	{
		Container vp = getParent();
		if (vp instanceof JViewport)
		{
			int size = this.model.getSize();
			if (size == 0)
			{
				this.preferredSize.height = 0;
				this.preferredSize.width = 0;
			}
			else
			{
				if (this.cellDim == null)
				{
					Component c = this.renderer.getRendererComponent(
						this,
						this.model.getElementAt(0),
						0,
						false);
					c.validate();
					this.rd = c.getPreferredSize();
					// The measured size is kept in cellDim only when isListEmpty() is false, so
					// later calls re-measure until that holds.
					if (!this.model.isListEmpty())
					{
						this.cellDim = this.rd;
					}
				}
				this.preferredSize.height = size * this.rd.height;
				this.preferredSize.width = this.rd.width;
			}
			setPreferredSize(this.preferredSize);
			JViewport viewport = (JViewport)vp;
			viewport.setViewSize(this.preferredSize);
			if (scrollToTop)
				viewport.setViewPosition(new Point(0, 0));
		}
		// Indices may not match the new contents, so the selection is dropped and the editor
		// stopped and hidden.
		this.selectedIndex = -1;
		stopEditing();
		if (vp != null)
			vp.repaint();
	}

	public Color getSelectionBackground()
	{
		return this.selectionBackground;
	}

	/**
	 * While the editor is visible the action goes to the superclass; otherwise an EditListModel2
	 * model receives selectedIndex as both start and end, and any other model gets no call.
	 */
	public void copy()
	{
		if (this.editorComponent.isVisible())
			super.copy();
		else if (this.model instanceof EditListModel2)
		{
			((EditListModel2)this.model).copy(
				this.selectedIndex,
				this.selectedIndex);
		}
	}

	/**
	 * Same routing as copy, calling the model's paste at selectedIndex.
	 */
	public void paste()
	{
		if (this.editorComponent.isVisible())
			super.paste();
		else if (this.model instanceof EditListModel2)
		{
			((EditListModel2)this.model).paste(
				this.selectedIndex,
				this.selectedIndex);
		}
	}

	/**
	 * Same routing as copy, calling the model's delete at selectedIndex.
	 */
	public void delete()
	{
		if (this.editorComponent.isVisible())
			super.delete();
		else if (this.model instanceof EditListModel2)
		{
			((EditListModel2)this.model).delete(
				this.selectedIndex,
				this.selectedIndex);
		}
	}

	/**
	 * Parent currently holding componentAdapter, kept so the listener can be removed when the list
	 * is reparented.
	 */
	private Container oldParent = null;
	private ComponentAdapter componentAdapter = null;

	/**
	 * On each parent change the resize listener moves from the previous parent to the new one;
	 * other hierarchy changes are ignored.
	 */
	public void hierarchyChanged(HierarchyEvent e)
	{
		if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
		{
			if (this.oldParent != null && this.componentAdapter != null)
			{
				this.oldParent.removeComponentListener(this.componentAdapter);
			}
			this.oldParent = getParent();
			this.componentAdapter = new ComponentAdapter();
			if (this.oldParent != null)
				this.oldParent.addComponentListener(this.componentAdapter);
		}
	}

	private class ComponentAdapter extends java.awt.event.ComponentAdapter
	{
		/**
		 * Keeps an open editor as wide as the resized parent; its height stays one row.
		 */
		public void componentResized(ComponentEvent e)
		{
			if (EditList.this.editorComponent.isVisible())
			{
				EditList.this.editorComponent.setSize(
					EditList.this.getParent().getWidth(),
					EditList.this.rd.height);
			}
		}
	}

	/**
	 * Platform menu-shortcut modifier; holding it while pressing toggles row selection instead of
	 * editing.
	 */
	private static int shortcutKeyMask = Toolkit.getDefaultToolkit()
		.getMenuShortcutKeyMask();

	private class MouseInputAdapter
		extends javax.swing.event.MouseInputAdapter
	{
		/**
		 * Row of the last press, or of the last drag when no editor control is targeted; release
		 * and drag use it to shift events into row-local coordinates.
		 */
		private int index = -1;

		public void mousePressed(MouseEvent e)
		{
			// Row under the pointer, e.g. y 65 with 20 px rows is row 3.
			index = e.getY() / EditList.this.rd.height;
			if ((e.getModifiers() & EditList.shortcutKeyMask) != 0)
			{
				// A shortcut-press on the selected row deselects it; on any other row it moves the
				// selection there, stops any edit and takes focus.
				if (index == EditList.this.selectedIndex)
				{
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						EditList.this.getParent().getWidth(),
						EditList.this.rd.height);
					EditList.this.selectedIndex = -1;
				}
				else
				{
					if (EditList.this.selectedIndex > -1)
						EditList.this.repaint(
							0,
							EditList.this.selectedIndex
								* EditList.this.rd.height,
							EditList.this.getParent().getWidth(),
							EditList.this.rd.height);
					EditList.this.selectedIndex = index;
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						EditList.this.getParent().getWidth(),
						EditList.this.rd.height);
					EditList.this.stopEditing();
					EditList.this.requestFocusInWindow();
				}
				return;
			}
			// A plain press opens the editor over the pressed row at the parent's width.
			EditList.this.startEditing(
				index,
				EditList.this.getParent().getWidth());
			if (index > 0)
			{
				// Shifts the event into editor coordinates, e.g. y 65 in row 3 of 20 px rows
				// becomes y 5; row 0 needs no shift.
				e.translatePoint(0, -index * EditList.this.rd.height);
			}
			// If the editor accepts the press, the selection is cleared and the press is reposted
			// to the control under the pointer; otherwise the row is selected and the editor is
			// cancelled and hidden.
			if (EditList.this.editor.shouldSelectCell(e))
			{
				if (EditList.this.selectedIndex > -1)
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						EditList.this.getParent().getWidth(),
						EditList.this.rd.height);
				EditList.this.selectedIndex = -1;
				EditList.this.repaint(
					0,
					index * EditList.this.rd.height,
					EditList.this.getParent().getWidth(),
					EditList.this.rd.height);
				EditList.this.setTargetComponent(e);
				EditList.this.repostMousePressed(e);
			}
			else
			{
				if (index != EditList.this.selectedIndex)
				{
					if (EditList.this.selectedIndex > -1)
						EditList.this.repaint(
							0,
							EditList.this.selectedIndex
								* EditList.this.rd.height,
							EditList.this.getParent().getWidth(),
							EditList.this.rd.height);
					EditList.this.selectedIndex = index;
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						EditList.this.getParent().getWidth(),
						EditList.this.rd.height);
				}
				EditList.this.cancelEditing();
				EditList.this.requestFocusInWindow();
			}
		}

		/**
		 * Forwards the release to the control that got the press, then clears the target so later
		 * drags select rows again.
		 */
		public void mouseReleased(MouseEvent e)
		{
			if (index > 0)
			{
				e.translatePoint(0, -index * EditList.this.rd.height);
			}
			EditList.this.repostMouseEvent(e);
			EditList.this.targetComponent = null;
		}

		public void mouseDragged(MouseEvent e)
		{
			// With no target control, dragging moves the selection to the row under the pointer,
			// only for rows inside the model, and scrolls it into view; with a target, the drag
			// goes to that control.
			if (EditList.this.targetComponent == null)
			{
				index = e.getY() / EditList.this.rd.height;
				Container vp = EditList.this.getParent();
				if (index > -1 && index < EditList.this.model.getSize()
					&& index != EditList.this.selectedIndex)
				{
					if (EditList.this.selectedIndex > -1)
						EditList.this.repaint(
							0,
							EditList.this.selectedIndex
								* EditList.this.rd.height,
							vp.getWidth(),
							EditList.this.rd.height);
					EditList.this.selectedIndex = index;
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						vp.getWidth(),
						EditList.this.rd.height);
					EditList.this.scrollToVisible(EditList.this.selectedIndex);
				}
			}
			else
			{
				if (index > 0)
				{
					e.translatePoint(0, -index * EditList.this.rd.height);
				}
				EditList.this.repostMouseEvent(e);
			}
		}
	}

	/**
	 * Up and Down move the selection one row within the model and scroll it into view; they are
	 * consumed only when the selection moves, and Down does nothing with no selection.
	 */
	private class KeyAdapter extends java.awt.event.KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			Container vp = getParent();
			if (e.getKeyCode() == KeyEvent.VK_UP)
			{
				if (EditList.this.selectedIndex > 0)
				{
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						vp.getWidth(),
						EditList.this.rd.height);
					EditList.this.selectedIndex--;
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						vp.getWidth(),
						EditList.this.rd.height);
					EditList.this.scrollToVisible(EditList.this.selectedIndex);
					e.consume();
				}
			}
			else if (e.getKeyCode() == KeyEvent.VK_DOWN)
			{
				if (EditList.this.selectedIndex > -1
					&& EditList.this.selectedIndex
						< EditList.this.model.getSize() - 1)
				{
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						vp.getWidth(),
						EditList.this.rd.height);
					EditList.this.selectedIndex++;
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						vp.getWidth(),
						EditList.this.rd.height);
					EditList.this.scrollToVisible(EditList.this.selectedIndex);
					e.consume();
				}
			}
			else if (e.getKeyCode() == KeyEvent.VK_TAB)
			{
				// Shift+Tab moves focus back; Tab on a selected row opens the editor there and
				// clears the selection before passing focus on; Tab is consumed in every case.
				if (e.isShiftDown())
					EditList.this.transferFocusBackward();
				else if (EditList.this.selectedIndex > -1)
				{
					EditList.this.startEditing(
						EditList.this.selectedIndex,
						vp.getWidth());
					EditList.this.repaint(
						0,
						EditList.this.selectedIndex * EditList.this.rd.height,
						vp.getWidth(),
						EditList.this.rd.height);
					EditList.this.selectedIndex = -1;
					EditList.this.transferFocus();
				}
				else
				{
					EditList.this.transferFocus();
				}
				e.consume();
			}
		}
	}

	/**
	 * Moves the view y so the whole row band is visible, e.g. 20 px rows, a 100 px viewport at y 0
	 * and row 6 (bottom 140) scroll to y 40; the top check runs last, so the row's top wins when
	 * the viewport is shorter than a row.
	 */
	private void scrollToVisible(int index)
	{
		Container vp = getParent();
		if (vp instanceof JViewport)
		{
			JViewport viewport = (JViewport)vp;
			Point p = viewport.getViewPosition();
			int oldX = p.x;
			int oldY = p.y;
			if ((index + 1) * this.rd.height > p.y + vp.getHeight())
			{
				p.y = (index + 1) * this.rd.height - vp.getHeight();
			}
			if (index * this.rd.height < p.y)
				p.y = index * this.rd.height;
			if (p.x != oldX || p.y != oldY)
				viewport.setViewPosition(p);
		}
	}

	/**
	 * Places the editor over the row at the given width, loads the row's element into it through
	 * the editor, and shows it.
	 */
	private void startEditing(int index, int width)
	{
		this.editorComponent.setBounds(
			0,
			index * this.rd.height,
			width,
			this.rd.height);
		this.editor.startCellEditing(this, this.model.getElementAt(index), index);
		this.editorComponent.validate();
		// Records whether the editor was hidden before this call; repostMousePressed then delivers
		// the press later through the event queue instead of at once.
		this.ancestorEventPending = !this.editorComponent.isVisible();
		this.editorComponent.setVisible(true);
	}

	/**
	 * For the default editor, stopping calls EditListCell.editCell when a row was being edited;
	 * the component is then parked off-screen at zero size and hidden.
	 */
	public void stopEditing()
	{
		this.editor.stopCellEditing();
		this.editorComponent.setBounds(-10, -10, 0, 0);
		this.editorComponent.setVisible(false);
	}

	/**
	 * Like stopEditing, but the default editor only resets its index and fires cancellation,
	 * without calling editCell.
	 */
	public void cancelEditing()
	{
		this.editor.cancelCellEditing();
		this.editorComponent.setBounds(-10, -10, 0, 0);
		this.editorComponent.setVisible(false);
	}

	/**
	 * Deepest editor control hit by the current press; null when the press hit none or after
	 * release.
	 */
	private Component targetComponent;

	/**
	 * The event must already be in editor coordinates, as mousePressed makes it by subtracting the
	 * row offset.
	 */
	public void setTargetComponent(MouseEvent e)
	{
		targetComponent = SwingUtilities.getDeepestComponentAt(
			editorComponent,
			e.getX(),
			e.getY());
	}

	/**
	 * Converts the press into the target control's coordinates and dispatches it through run, at
	 * once or via EventQueue.invokeLater when ancestorEventPending is set; returns without effect
	 * when there is no target.
	 */
	public void repostMousePressed(MouseEvent release)
	{
		if (targetComponent == null)
			return;
		mousePressedTarget = targetComponent;
		release = SwingUtilities.convertMouseEvent(
			editorComponent,
			release,
			targetComponent);
		mousePressedEvent = release;
		// an editor that has just become visible gets the press later
		if (ancestorEventPending)
			EventQueue.invokeLater(this);
		else
			run();
	}

	private boolean ancestorEventPending = false;
	private MouseEvent mousePressedEvent;
	private Component mousePressedTarget;

	/**
	 * Delivers the stored press to its control and drops the event reference; mousePressedTarget
	 * is left as is.
	 */
	public void run()
	{
		mousePressedTarget.dispatchEvent(mousePressedEvent);
		mousePressedEvent = null;
	}

	/**
	 * Converts a release or drag from editor to target coordinates and dispatches it straight to
	 * the target control.
	 */
	public void repostMouseEvent(MouseEvent release)
	{
		if (targetComponent == null)
			return;
		release = SwingUtilities.convertMouseEvent(
			editorComponent,
			release,
			targetComponent);
		targetComponent.dispatchEvent(release);
	}

	/**
	 * Editor built on one EditListCell; editingIndex is -1 when no row is being edited, and that
	 * decides whether stopping calls editCell.
	 */
	private static class DefaultEditListCellEditor extends AbstractCellEditor
		implements EditListCellEditor
	{
		private Object cell;
		private EditListCell editListCell;

		public DefaultEditListCellEditor(Object cell, EditListCell editListCell)
		{
			this.cell = cell;
			this.editListCell = editListCell;
		}

		private int editingIndex = -1;

		public void startCellEditing(
			EditList parent,
			Object value,
			int index)
		{
			// Ends any current edit first, so moving to another row calls editCell for the
			// previous one.
			stopCellEditing();
			editListCell.prepareCell(parent, value, index, false);
			editingIndex = index;
		}

		public boolean stopCellEditing()
		{
			if (editingIndex > -1)
				editListCell.editCell(this);
			editingIndex = -1;
			// AbstractCellEditor fires editingStopped to its listeners and returns true.
			return super.stopCellEditing();
		}

		public void cancelCellEditing()
		{
			editingIndex = -1;
			super.cancelCellEditing();
		}

		public Component getEditorComponent(EditList parent)
		{
			return editListCell.getCellComponent();
		}

		/**
		 * For mouse events the press is accepted only when the deepest component at its point is a
		 * combo box, text field or button; non-mouse events are always accepted.
		 */
		public boolean shouldSelectCell(EventObject anEvent)
		{
			if (anEvent instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent)anEvent;
				Component dispatchComponent = SwingUtilities
					.getDeepestComponentAt(
						editListCell.getCellComponent(),
						me.getX(),
						me.getY());
				if (dispatchComponent == null)
					return false;
				if (!(dispatchComponent instanceof JComboBox)
					&& !(dispatchComponent instanceof JTextField)
					&& !(dispatchComponent instanceof AbstractButton))
				{
					return false;
				}
			}
			return true;
		}

		/**
		 * Lets the cell write its value into the object given at construction and returns that
		 * same object on every call.
		 */
		public Object getCellEditorValue()
		{
			editListCell.getCell(cell);
			return cell;
		}

		public int getCellEditorIndex()
		{
			return editingIndex;
		}

		public void listUpdated()
		{
			editListCell.listUpdated();
		}
	}
}
