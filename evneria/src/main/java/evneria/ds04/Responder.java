package evneria.ds04;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Whenever a Responder object is encountered, an attempt is made to invoke the
 * respective operation on the child component that owns the keyboard focus.
 *
 */
public class Responder extends JPanel
{
  public Responder()
  {
    super();
  }

  public Responder( LayoutManager aLayout )
  {
    super( aLayout );
  }


  // edit operations forwarded to the active child

  protected Component activeChild = null;

  /**
   * Normally filled in by setActiveChildren; a null value makes every edit operation do nothing.
   */
  protected void setActiveChild( Component activeChild )
  {
    this.activeChild = activeChild;
  }

  /**
   * Forwards only to a visible active child; a child of any other type is ignored, so the call
   * does nothing.
   */
  public void copy()
  {
    if( activeChild != null  &&  activeChild.isVisible() )
      {
	if( activeChild instanceof JTextComponent )
	  ((JTextComponent)activeChild).copy();
	else if( activeChild instanceof Responder )
	  ((Responder)activeChild).copy();
	else if( activeChild instanceof ScrollPaneResponder )
	  ((ScrollPaneResponder)activeChild).copy();
      }
  }

  public void paste()
  {
    if( activeChild != null  &&  activeChild.isVisible() )
      {
	if( activeChild instanceof JTextComponent )
	  ((JTextComponent)activeChild).paste();
	else if( activeChild instanceof Responder )
	  ((Responder)activeChild).paste();
	else if( activeChild instanceof ScrollPaneResponder )
	  ((ScrollPaneResponder)activeChild).paste();
      }
  }

  public void delete()
  {
    if( activeChild != null  &&  activeChild.isVisible() )
      {
	if( activeChild instanceof JTextComponent )
	  {
	    // With no selection start equals end, so the remove below has length zero and leaves the
	    // document unchanged. A BadLocationException is swallowed, leaving the text as it was.
	    int p0 = ((JTextComponent)activeChild).getSelectionStart();
	    int p1 = ((JTextComponent)activeChild).getSelectionEnd();

	    try
	      {
		((JTextComponent)activeChild).getDocument().remove(p0,p1-p0);
	      }
	    catch( BadLocationException e )
	      {
	      }
	  }
	else if( activeChild instanceof Responder )
	  ((Responder)activeChild).delete();
	else if( activeChild instanceof ScrollPaneResponder )
	  ((ScrollPaneResponder)activeChild).delete();
      }
  }

  /**
   * Text components are not handled here; only nested Responders and ScrollPaneResponders receive
   * item operations.
   */
  public void newItem()
  {
    if( activeChild != null  &&  activeChild.isVisible() )
      {
	if( activeChild instanceof Responder )
	  ((Responder)activeChild).newItem();
	else if( activeChild instanceof ScrollPaneResponder )
	  ((ScrollPaneResponder)activeChild).newItem();
      }
  }

  public void editItem()
  {
    if( activeChild != null  &&  activeChild.isVisible() )
      {
	if( activeChild instanceof Responder )
	  ((Responder)activeChild).editItem();
	else if( activeChild instanceof ScrollPaneResponder )
	  ((ScrollPaneResponder)activeChild).editItem();
      }
  }

  public void editItemAlt()
  {
    if( activeChild != null  &&  activeChild.isVisible() )
      {
	if( activeChild instanceof Responder )
	  ((Responder)activeChild).editItemAlt();
	else if( activeChild instanceof ScrollPaneResponder )
	  ((ScrollPaneResponder)activeChild).editItemAlt();
      }
  }


  /**
   * Walks up from the current keyboard focus owner and records each
   * component as the active child of its parent, if that parent is a
   * Responder, so that the focus path can be followed by the edit
   * operations.
   */
  public static void setActiveChildren()
  {
    Component origin, current;

    // With no focus owner the loop does not run, and earlier active children stay as they were.
    current = 
      KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    // Continues up to the top-level container, so every Responder ancestor, not only the nearest,
    // gets the child on the focus path.
    while( current != null )
      {
	origin = current;
	current = origin.getParent();
	if( current != null  &&  current instanceof Responder )
	  ((Responder)current).setActiveChild( origin );
      }
  }


}
