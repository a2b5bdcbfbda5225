package evneria.ds04;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

/**
 * A click runs the current menu item. Holding the mouse for 900 ms opens the popup, and choosing
 * an item there makes it current and copies its text to the button.
 */
public class SpringButton extends JButton {       
  //  True while the popup has been sprung by holding
  //  the mouse button; on release outside the popup
  //  the popup goes away
  private boolean isSprung;
  private JPopupMenu popup;
  private Timer timer;
  private ActionListener sbh; 
  private AbstractButton current=null;

  public SpringButton() {
    addMouseListener(new MouseHandler());
    popup = new JPopupMenu();
    sbh = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object o1=e.getSource(); 
        if (o1 instanceof AbstractButton) {
          AbstractButton am=(AbstractButton) o1;
          setCurrent(am);
        }
      }
    };
    isSprung = false;
    //  Spring the button after the mouse has been held for 900 milliseconds
    timer = new Timer(900, new ActionListener() {
      public void actionPerformed( ActionEvent e) {
        timeExpired(e);
      }
    });
    timer.setRepeats(false);
    this.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) { buttonClicked(e); }
    });
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Draws a small wedge at the right edge as a hint that a popup exists.
    g.fillArc(getSize().width - 10, -1, 10, 20, 150, 60);
  }

	void setCurrent(AbstractButton a) {
    current = a;
    this.setText(current.getText());
	}

  public void buttonClicked(ActionEvent e) {
    if (current!=null) current.doClick();
  }

  public JMenuItem add (JMenuItem a) {
    JMenuItem A=popup.add(a);
    A.addActionListener(sbh);
    // The first item added becomes current, so a click does nothing only while the popup is empty.
    if (current==null) setCurrent(A);
    return A;
  }

  public JMenuItem add (String s) {
    JMenuItem A=popup.add(s);
    A.addActionListener(sbh);
    if (current==null) setCurrent(A);
    return A;
  }

  private int popupX=0;
  private int popupY=0;

  //  The timer expired while the button was held. Show the popup
  private void timeExpired( ActionEvent e) {
    Dimension screen = getToolkit().getScreenSize();
    popup.pack();
    int spring_w=getWidth();
    int spring_h=getHeight();
    Point p = getLocationOnScreen();

    popupX = spring_w;

    int pop_width=popup.getWidth();
    int pop_height=popup.getHeight();
    // Before its first showing the popup can report zero size, so it is shown once to measure it.
    if (pop_width==0 || pop_height==0) {
      // the popup may have no size yet on first call;
      // show it once to get a size
      popup.show(this, popupX, 0);
      pop_width=popup.getWidth();
      pop_height=popup.getHeight();
    }
    // Centres the popup vertically on the button. It is placed just right of the button.
    popupY = (spring_h/2) - (pop_height/2);

    // adjust in case the popup runs off the screen
    int buffer = 10;
    // Pulls the popup back inside a 10-pixel margin on the right and bottom. The left and top
    // edges are not adjusted.
    int rightEdge=p.x+popupX+pop_width;
    if ( rightEdge > screen.width - buffer) 
      popupX = screen.width-buffer-p.x-pop_width;
    int botEdge=p.y+popupY+pop_height;
    if ( botEdge > screen.height - buffer) 
      popupY = screen.height-buffer-p.y-pop_height;
    popup.show(this, popupX, popupY);  
	  // we now have an active popup
    isSprung = true;
  }

  // The mouse button has been released - turn off the popup
  private class MouseHandler implements MouseListener {
    public void mouseExited(MouseEvent event) {
      // Leaving the button before 900 ms cancels the pending popup.
      timer.stop();
    }

    public void mouseClicked(MouseEvent event) {}
    public void mouseEntered(MouseEvent event) {}

    public void mouseReleased(MouseEvent event) {
      timer.stop();

      // convert the release point to popup coordinates
      Point p = event.getPoint();
      // The release point is in button coordinates. Subtracting the last popup offset gives popup
      // coordinates.
      p.x -= popupX;
      p.y -= popupY;
      // A release inside the sprung popup keeps it open so an item can be chosen. Without a
      // spring, the release leaves the popup alone.
      if(isSprung && ! popup.contains( p) ) popup.setVisible(false); 
      isSprung = false;
    }

    public void mousePressed(MouseEvent event) {
      timer.start();
    }
  }
}
