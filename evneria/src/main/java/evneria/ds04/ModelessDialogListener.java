package evneria.ds04;

import javax.swing.JDialog;

/**
 * Classes implementing this interface can listen to modeless dialogs, which
 * notify the listener when they are closed.
 */
public interface ModelessDialogListener {

  /** 
   * Notifies the listener that the modeless dialog has been closed.
   * @param dialog the modeless dialog which has been closed
   * @param result result of the dialog
   * @param cancelled true if the dialog was cancelled
   */
  public void dialogClosed(JDialog dialog, Object result, boolean cancelled);
}
