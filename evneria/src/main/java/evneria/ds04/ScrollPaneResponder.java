/*
 * Forwards the edit operations to whatever the viewport currently shows. Responder hands these
 * calls to this pane when it is the active child, and this pane hands them on to a nested
 * Responder view, so a call can follow the focus path through alternating panels and scroll panes.
 * A null view fails every instanceof test, and then nothing happens.
 */
package evneria.ds04;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Whenever a ScrollPaneResponder object is encountered, an attempt is made to 
 * invoke the respective operation on the component shown in its viewport.
 *
 */
public class ScrollPaneResponder extends JScrollPane
{
  // edit operations forwarded to the viewport's view

  public void copy()
  {
    Component view = getViewport().getView();

    if( view instanceof JTextComponent )
      ((JTextComponent)view).copy();
    else if( view instanceof Responder )
      ((Responder)view).copy();
  }

  public void paste()
  {
    Component view = getViewport().getView();

    if( view instanceof JTextComponent )
      ((JTextComponent)view).paste();
    else if( view instanceof Responder )
      ((Responder)view).paste();
  }

  /**
   * Removes the selected range from the document without touching the clipboard. An empty
   * selection removes zero characters, and a BadLocationException is ignored.
   */
  public void delete()
  {
    Component view = getViewport().getView();

    if( view instanceof JTextComponent )
      {
	int p0 = ((JTextComponent)view).getSelectionStart();
	int p1 = ((JTextComponent)view).getSelectionEnd();

	try
	  {
	    ((JTextComponent)view).getDocument().remove(p0,p1-p0);
	  }
	catch( BadLocationException e )
	  {
	  }
      }
    else if( view instanceof Responder )
      ((Responder)view).delete();
  }

  /**
   * These item operations only reach a Responder view. A text view or any other view is ignored.
   */
  public void newItem()
  {
    Component view = getViewport().getView();

    if( view instanceof Responder )
      ((Responder)view).newItem();
  }

  public void editItem()
  {
    Component view = getViewport().getView();

    if( view instanceof Responder )
      ((Responder)view).editItem();
  }

  public void editItemAlt()
  {
    Component view = getViewport().getView();

    if( view instanceof Responder )
      ((Responder)view).editItemAlt();
  }

}
