package evneria.ds04;

import java.awt.LayoutManager;

import evneria.ds00.MainWindow;
import evneria.ds10.Canvas;

/**
 * Subclasses overriding willShow should call super.willShow() to keep the pick-mode, status and
 * edit-menu resets.
 */
public class ModulePanel extends Responder {

  /** Creates a new module panel. */
  public ModulePanel()
  {
    super();
  }

  /** Creates a new module panel with a defined layout. */
  public ModulePanel(LayoutManager layout)
  {
    super(layout);
  }

  /** 
   * Called before the panel is to be shown on screen. 
   * Resets the canvas pick mode, clears the status text and
   * disables all edit menu items.
   */
  public void willShow()
  {
    Canvas.setPickMode(0,null);
    MainWindow.clearStatusText();
    MainWindow.disableAllEditMenuItems();
  }
}
