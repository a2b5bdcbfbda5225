package evneria;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evneria.ds00.MainWindow;
import evneria.ds00.ViewportWindow;
import evneria.ds04.Describer;
import evneria.ds04.ViewportPickListener;
import evneria.ds10.Canvas;
import evneria.ds10.Model;

public class ViewportTest {

  static ViewportWindow vw;
  static Canvas canvas;

  @BeforeAll
  static void start() throws Exception {
    // The program is started with "-record"; several tests assert on the text returned by
    // TabGui.session().
    BehindLicence.start("-record");
    attach();
  }

  /** Finds the viewport window and its canvas of the running program. */
  static void attach() throws Exception {
    vw = MainWindow.getViewportWindow();
    // Takes the first Canvas found in the viewport window; get(0) throws if the window holds none.
    canvas = Gui.onEdt(() -> Gui.all(vw, Canvas.class).get(0));
  }

  // -- the viewport as a user works it -----------------------------------------------------

  /** The toolbar button with that tool tip. */
  static AbstractButton tool(String tip) throws Exception {
    // Gives null when no button has exactly that tool tip, so click and enabled would then fail
    // inside the event-thread call.
    return Gui.onEdt(() -> {
      for (AbstractButton b : Gui.all(vw, AbstractButton.class)) {
        if (tip.equals(b.getToolTipText())) {
          return b;
        }
      }
      return null;
    });
  }

  static void click(String tip) throws Exception {
    AbstractButton b = tool(tip);
    Gui.onEdt(() -> b.doClick());
  }

  static boolean enabled(String tip) throws Exception {
    AbstractButton b = tool(tip);
    return Gui.onEdt(() -> b.isEnabled());
  }

  static double[] view() throws Exception {
    // Cloned so that a saved view keeps its numbers after later view changes; the tests compare
    // such copies before and after.
    return Gui.onEdt(() -> canvas.getViewData().d.clone());
  }

  /** Sends a mouse event to the canvas, as the window system does. */
  static void mouse(int id, int button, int modifiers, int x, int y, int clicks) throws Exception {
    Gui.mouse(canvas, id, button, modifiers, x, y, clicks);
  }

  /** Drags with the left button from one point to another. */
  static void drag(int x1, int y1, int x2, int y2) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1);
    // As AWT reports it, a drag carries NOBUTTON and names the held button only in the modifiers.
    // The release that follows has no down mask because the button is up.
    mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 0);
    mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, x2, y2, 1);
  }

  static void key(int id, int code) throws Exception {
    // Function keys have no character, so the event carries CHAR_UNDEFINED and no modifiers.
    Gui.onEdt(() -> canvas.dispatchEvent(new KeyEvent(canvas, id, System.currentTimeMillis(), 0, code,
        KeyEvent.CHAR_UNDEFINED)));
  }

  /** Right-clicks the canvas and returns the popup menu that shows. */
  static JPopupMenu popup() throws Exception {
    // Both press and release are sent because platforms differ in which of the two is the popup
    // trigger.
    mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, 50, 50, 1);
    mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 0, 50, 50, 1);
    return Gui.popup();
  }

  /** Chooses the item of the popup, opening its submenu first when given. */
  static void choose(JPopupMenu popup, String menu, String text) throws Exception {
    if (menu != null) {
      JMenu m = (JMenu) Gui.popupItem(popup, menu);
      Gui.onEdt(() -> m.setPopupMenuVisible(true));
    }
    JMenuItem mi = Gui.popupItem(popup, text);
    assertNotNull(mi, text);
    Gui.onEdt(() -> mi.doClick());
  }

  /** Waits (up to 5 s) until the condition, checked on the event thread, holds. */
  static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
    // 100 tries of 50 ms each bound the wait at about 5 s. It stops early once the condition
    // holds, and the last check gives the result.
    for (int i = 0; i < 100 && !Gui.onEdt(condition); i++) {
      Thread.sleep(50);
    }
    return Gui.onEdt(condition);
  }

  /** Records what the canvas hands to the pick listener. */
  static class Listener implements ViewportPickListener {
    final List<String> calls = new ArrayList<String>();
    int picked;

    public void itemsPicked(boolean more) {
      calls.add("picked " + more);
      // Stores the grid pick count as it stands when the canvas calls back, not at the end of the
      // test.
      picked = Model.getGridPickedCount();
    }

    public void itemsUnpicked(boolean more) {
      calls.add("unpicked " + more);
    }

    public void contextMenuActionPerformed(int command) {
      calls.add("menu " + command);
    }

    public int anyItemPicked() {
      // Counts every recorded call, menu commands included.
      return calls.size();
    }
  }

  // -- each job of the viewport ------------------------------------------------------------

  @Test
  void viewportShowsTheModelAndOnlyIconifiesOnClose() throws Exception {
    assertTrue(vw.getTitle().startsWith("Design Studio Viewport"));
    BufferedImage image = Gui.onEdt(() -> vw.getBufferedImage(0));
    assertEquals(canvas.getWidth(), image.getWidth());

    // A close request must leave the window displayable and only iconified. It is set back to
    // NORMAL so later tests find it on screen.
    Gui.onEdt(() -> vw.dispatchEvent(new WindowEvent(vw, WindowEvent.WINDOW_CLOSING)));
    assertEquals(Frame.ICONIFIED, Gui.onEdt(() -> vw.getExtendedState()));
    assertTrue(vw.isDisplayable());
    Gui.onEdt(() -> vw.setExtendedState(Frame.NORMAL));
  }

  @Test
  void standardViewsGoOnTheViewStackAndPreviousNextStepThroughIt() throws Exception {
    click("Left View");
    double[] left = view();
    click("Isometric View (Back Right Bottom)");
    double[] iso = view();
    assertFalse(java.util.Arrays.equals(left, iso));
    assertTrue(enabled("Previous View"));
    // The newest view is the top of the stack, so there is nothing to step forward to yet.
    assertFalse(enabled("Next View"));

    click("Previous View");
    assertArrayEquals(left, view());
    assertTrue(enabled("Next View"));
    click("Next View");
    assertArrayEquals(iso, view());
    assertFalse(enabled("Next View"));
    // The session records the standard view by its Canvas constant name, then the call that
    // applies it.
    assertTrue(TabGui.session().contains("v=evneria.ds10.Canvas.VIEW_BACK_RIGHT_BOTTOM\n"
        + "evneria.ds00.MainWindow.getViewportWindow().standardCanvasView(v)"));
  }

  @Test
  void fillIsRecordedInTheSession() throws Exception {
    click("Fit Model in View");
    assertTrue(TabGui.session().contains("evneria.ds00.MainWindow.getViewportWindow().fillCanvasView()"));
  }

  @Test
  void zoomToggleWaitsForARectangleAndCancels() throws Exception {
    AbstractButton zoom = tool("Zoom to Rectangle");
    Gui.onEdt(() -> zoom.doClick());
    assertTrue(zoom.isSelected());
    assertEquals("Click to center a point or drag a rectangle to zoom", TabGui.reportLabel(0));

    // A finished drag does the zoom and releases the toggle.
    drag(20, 20, 120, 90);
    assertFalse(zoom.isSelected());
    assertEquals("F1=Pan | F2=Zoom | F3=Rotate", TabGui.reportLabel(0));

    // pressed again before a drag: the zoom is cancelled
    Gui.onEdt(() -> zoom.doClick());
    Gui.onEdt(() -> zoom.doClick());
    assertFalse(zoom.isSelected());
    assertEquals("F1=Pan | F2=Zoom | F3=Rotate", TabGui.reportLabel(0));
  }

  @Test
  void rotateSliderIsDockedEastAndOffersSixAxes() throws Exception {
    click("Rotate About an Axis");
    JDialog sd = Gui.dialog("Rotate");
    Gui.onEdt(() -> {
      // The dialog sits flush with the right edge of the viewport window.
      assertEquals(vw.getX() + vw.getWidth(), sd.getX());
      JComboBox<?> axes = Gui.all(sd, JComboBox.class).get(0);
      assertEquals(6, axes.getItemCount());
      assertEquals("Screen X", axes.getItemAt(0));
      assertEquals("Z", axes.getItemAt(5));
      JSlider slider = Gui.all(sd, JSlider.class).get(0);
      assertEquals(0, slider.getValue());
      slider.setValue(30);
      // another axis starts again from 0
      axes.setSelectedIndex(4);
      assertEquals(0, slider.getValue());
      Gui.click(sd, "Close");
    });
    assertFalse(Gui.onEdt(() -> sd.isShowing()));
  }

  @Test
  void middleButtonMenuChoosesPanZoomOrRotate() throws Exception {
    AbstractButton mmb = tool("Middle Mouse Button");
    Gui.onEdt(() -> mmb.doClick());
    JPopupMenu shown = Gui.popup();
    assertNotNull(shown);
    assertTrue(Gui.onEdt(() -> Gui.popupItem(shown, "Rotate").isSelected()));
    choose(shown, null, "Pan");
    assertEquals(Canvas.DRAG_MODE_PAN, Canvas.getDragMode());
    // Reopening the same menu shows the last choice selected. The test ends on Rotate, so that
    // mode is left behind.
    Gui.onEdt(() -> mmb.doClick());
    assertTrue(Gui.onEdt(() -> Gui.popupItem(shown, "Pan").isSelected()));
    choose(shown, null, "Zoom");
    assertEquals(Canvas.DRAG_MODE_ZOOM, Canvas.getDragMode());
    choose(shown, null, "Rotate");
    assertEquals(Canvas.DRAG_MODE_ROTATE, Canvas.getDragMode());
  }

  @Test
  void savedViewsAreNamedRestoredRenamedAndDeleted() throws Exception {
    click("Left View");
    double[] left = view();
    AbstractButton catalog = tool("View Catalog");
    // Queued rather than run through Gui.onEdt, so the test thread can go on to find the dialog
    // while the click is still being handled.
    EventQueue.invokeLater(() -> catalog.doClick());
    JDialog d = Gui.dialog("View Catalog");
    // With no saved views there is nothing to delete.
    assertFalse(Gui.onEdt(() -> Gui.button(d, AbstractButton.class, "Delete").isEnabled()));
    Gui.onEdt(() -> {
      Gui.click(d, "New");
      JTextField name = Gui.all(d, JTextField.class).get(0);
      assertTrue(name.isShowing());
      assertEquals("View 1", name.getText());
      name.setText("Port side");
      // Commits the typed name the way pressing Enter in the field would.
      name.postActionEvent();
      assertEquals(List.of("Port side"), names(d));
      // Saving a view marks the model as modified in the window title.
      assertTrue(vw.getTitle().endsWith(" (modified)"));
      Gui.click(d, "Close");
    });

    click("Top View");
    EventQueue.invokeLater(() -> catalog.doClick());
    Gui.dialog("View Catalog");
    Gui.onEdt(() -> {
      JList<?> list = Gui.all(d, JList.class).get(0);
      // Selecting a saved view restores it, replacing the Top view that was just shown.
      list.setSelectedIndex(0);
      assertArrayEquals(left, canvas.getViewData().d);
      Gui.click(d, "Rename");
      JTextField name = Gui.all(d, JTextField.class).get(0);
      assertEquals("Port side", name.getText());
      name.setText("Left");
      name.postActionEvent();
      assertEquals(List.of("Left"), names(d));
      Gui.click(d, "Delete");
      // Once the only view is deleted, the list shows an EmptyListItem in place of entries.
      assertTrue(Gui.all(d, JList.class).get(0).getModel().getElementAt(0) instanceof evneria.ds04.EmptyListItem);
      Gui.click(d, "Close");
    });
    String s = TabGui.session();
    // A named New is recorded as a save under the default name, followed by a modifyItem that sets
    // the typed name.
    assertTrue(s.contains("  name = \"View 1\"\nevneria.ds00.MainWindow.getViewportWindow().saveCanvasView(name)"));
    assertTrue(s.contains("  item.name = \"Port side\"\n"
        + "evneria.ds10.Model.getViewCatalogAccessor().modifyItem(index, item)"));
    assertTrue(s.contains("evneria.ds00.MainWindow.getViewportWindow().restoreCanvasView(index)"));
    assertTrue(s.contains("evneria.ds10.Model.getViewCatalogAccessor().deleteItem(index)"));
  }

  /** The names shown in the view catalog list. */
  static List<String> names(JDialog d) {
    JList<?> list = Gui.all(d, JList.class).get(0);
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < list.getModel().getSize(); i++) {
      // Every list element is cast to Describer; names is only called while real views are listed.
      names.add(((Describer) list.getModel().getElementAt(i)).getDescription());
    }
    return names;
  }

  @Test
  void keysAndMiddleDragChangeTheDragModeOnlyWhileHeld() throws Exception {
    JToolBar bar = Gui.onEdt(() -> Gui.all(vw, JToolBar.class).get(0));
    // F5 toggles the toolbar, so the second press restores it.
    key(KeyEvent.KEY_PRESSED, KeyEvent.VK_F5);
    assertFalse(bar.isVisible());
    key(KeyEvent.KEY_PRESSED, KeyEvent.VK_F5);
    assertTrue(bar.isVisible());

    Canvas.setDragMode(Canvas.DRAG_MODE_ROTATE);
    key(KeyEvent.KEY_PRESSED, KeyEvent.VK_F1);
    assertEquals(Canvas.DRAG_MODE_PAN, Canvas.getDragMode());
    key(KeyEvent.KEY_PRESSED, KeyEvent.VK_F2);
    assertEquals(Canvas.DRAG_MODE_ZOOM, Canvas.getDragMode());
    // the key timer ends the drag shortly after the key is up
    key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F2);
    // The drag mode returns only when the key timer fires, hence the wait.
    assertTrue(until(() -> Canvas.getDragMode() == Canvas.DRAG_MODE_ROTATE));

    // middle drag rotates; with Shift it zooms, until the button is up
    mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON2, InputEvent.BUTTON2_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 10, 10, 1);
    // The zoom takes effect on the press, before any drag.
    assertEquals(Canvas.DRAG_MODE_ZOOM, Canvas.getDragMode());
    mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.NOBUTTON, InputEvent.BUTTON2_DOWN_MASK, 30, 40, 0);
    mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON2, 0, 30, 40, 1);
    assertEquals(Canvas.DRAG_MODE_ROTATE, Canvas.getDragMode());
  }

  @Test
  void picksInTheViewportReachThePickListenerEmpty() throws Exception {
    Listener l = new Listener();
    Gui.onEdt(() -> Canvas.setPickMode(Canvas.PICK_GRIDS, l));
    assertEquals("Choose grids from the viewport or by ID", TabGui.reportLabel(0));

    drag(10, 10, 80, 60);
    choose(popup(), "Selection Shape", "Ellipse");
    drag(10, 10, 80, 60);
    choose(popup(), "Selection Shape", "Rectangle");
    // Ctrl on release unpicks
    mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1);
    mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 10, 10, 1);
    choose(popup(), null, "Polygon");
    for (int[] p : new int[][] {{10, 10}, {90, 10}, {50, 70}}) {
      mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, p[0], p[1], 1);
      mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, p[0], p[1], 1);
    }
    mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 0, 50, 70, 2);
    // In order: the rectangle drag, the ellipse drag, the Ctrl release, then the polygon closed by
    // the double click.
    assertEquals(List.of("picked true", "picked true", "unpicked false", "picked true"), l.calls);
    assertEquals(0, l.picked);

    // the anchor and shape chosen are kept in the preferences
    choose(popup(), "Selection Anchor", "Center");
    choose(popup(), "Selection Shape", "Circle");
    JPopupMenu p = popup();
    JMenu anchor = (JMenu) Gui.popupItem(p, "Selection Anchor");
    Gui.onEdt(() -> anchor.setPopupMenuVisible(true));
    assertTrue(Gui.onEdt(() -> Gui.popupItem(p, "Center").isSelected()));
    int[] modes = new int[2];
    // The stored select mode packs anchor and shape into one value. Center with Circle decodes to
    // the pair {1, 2}.
    Canvas.decodeSelectMode(Canvas.getPreferenceState(true).selectMode, modes);
    assertArrayEquals(new int[] {1, 2}, modes);
    // Puts back Corner and Rectangle so the stored preferences are as before.
    choose(p, null, "Corner");
    choose(popup(), "Selection Shape", "Rectangle");
    // Clears the pick mode and listener so later tests start without them.
    Gui.onEdt(() -> Canvas.setPickMode(Canvas.PICK_NONE, null));
  }

  @Test
  void rightClickMenusActOnThePicksLabelsAndVectors() throws Exception {
    Listener l = new Listener();
    Gui.onEdt(() -> Canvas.setPickMode(Canvas.PICK_ELEMENTS, l));
    JPopupMenu menu = popup();
    // Undo has nothing to undo until a menu action has been done.
    assertFalse(Gui.onEdt(() -> Gui.popupItem(menu, "Undo").isEnabled()));
    choose(menu, null, "Done");
    JPopupMenu again = popup();
    assertTrue(Gui.onEdt(() -> Gui.popupItem(again, "Undo").isEnabled()));
    choose(again, null, "Select All");
    choose(popup(), null, "Select None");
    // Each menu entry reaches the listener as a fixed command number: Done 0, Select All 2, Select
    // None 3.
    assertEquals(List.of("menu 0", "menu 2", "menu 3"), l.calls);

    Gui.onEdt(() -> Canvas.setPickMode(Canvas.PICK_GROUPS_ON_OFF, l));
    choose(popup(), null, "Invert All");
    assertEquals("menu 4", l.calls.get(l.calls.size() - 1));
    Gui.onEdt(() -> Canvas.setPickMode(Canvas.PICK_POST_ELEMENTS, l));
    choose(popup(), null, "Top 10");
    choose(popup(), null, "Bottom 10");
    choose(popup(), null, "List Results by Group...");
    assertEquals(List.of("menu 5", "menu 6", "menu 7"), l.calls.subList(l.calls.size() - 3, l.calls.size()));

    Gui.onEdt(() -> {
      // Leaves at least one label and no vectors, so under Clear only Labels is enabled.
      Model.modifyLabel(1, 0);
      Model.vectorClear();
    });
    JPopupMenu popup = popup();
    JMenu clear = (JMenu) Gui.popupItem(popup, "Clear");
    Gui.onEdt(() -> clear.setPopupMenuVisible(true));
    assertTrue(Gui.onEdt(() -> Gui.popupItem(popup, "Labels").isEnabled()));
    assertFalse(Gui.onEdt(() -> Gui.popupItem(popup, "Vectors").isEnabled()));
    choose(popup, null, "Labels");
    assertEquals(0, Model.getLabelCount());
    Gui.onEdt(() -> Canvas.setPickMode(Canvas.PICK_NONE, null));
  }

  // -- rules ------------------------------------------------------------------------------

  @Test
  void aPolygonPickLocksTheToolbarAndKeysUntilItIsFinished() throws Exception {
    Listener l = new Listener();
    Gui.onEdt(() -> Canvas.setPickMode(Canvas.PICK_ELEMENTS, l));
    choose(popup(), null, "Polygon");
    // While a polygon pick is open, the view-changing tools and the F1 key are blocked.
    assertFalse(enabled("Fit Model in View"));
    assertFalse(enabled("Zoom to Rectangle"));
    AbstractButton zoom = tool("Zoom to Rectangle");
    assertFalse(Gui.onEdt(() -> canvas.zoomToRect(zoom)));
    key(KeyEvent.KEY_PRESSED, KeyEvent.VK_F1);
    assertEquals(Canvas.DRAG_MODE_ROTATE, Canvas.getDragMode());
    for (int[] p : new int[][] {{10, 10}, {90, 10}, {50, 70}}) {
      mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, p[0], p[1], 1);
      mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, p[0], p[1], 1);
    }
    choose(popup(), null, "Finish Polygon");
    // Finishing the polygon yields exactly one pick callback.
    assertEquals(List.of("picked true"), l.calls);
    assertTrue(enabled("Fit Model in View"));
    Gui.onEdt(() -> Canvas.setPickMode(Canvas.PICK_NONE, null));
  }
}
