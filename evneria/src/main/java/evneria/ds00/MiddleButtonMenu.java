/*
 * A toolbar button that opens a popup with three radio items, which choose whether a mouse drag on
 * the canvas pans, zooms or rotates. The button and each item report to the same actionPerformed,
 * which tells them apart by event source: the button shows the popup, kept inside the screen work
 * area, and each item sets the Canvas drag mode. Before the popup appears,
 * popupMenuWillBecomeVisible checks the item that matches the current Canvas mode, so changes made
 * elsewhere are shown.
 */
package evneria.ds00;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import evneria.ds04.FontGlobals;
import evneria.ds10.Canvas;

public class MiddleButtonMenu extends JButton implements ActionListener, PopupMenuListener {
 
    private final JPopupMenu popup;
    private final JRadioButtonMenuItem panButton;
    private final JRadioButtonMenuItem zoomButton;
    private final JRadioButtonMenuItem rotateButton;

    /** Creates a new instance of MiddleButtonMenu */
    public MiddleButtonMenu(ResourceBundle bundle) {
        // The icon comes from a classpath resource. The tooltip and item labels are looked up by
        // bundle key, and ResourceBundle throws MissingResourceException if a key is absent.
        setIcon(new ImageIcon(getClass().getResource("/evneria/images/mmb24.png")));
        setToolTipText(bundle.getString("view.mmb"));
        popup = new JPopupMenu();

        panButton = new JRadioButtonMenuItem(bundle.getString("view.mmb.pan"));
        panButton.setFont(FontGlobals.dialog11);
        panButton.addActionListener(this);
        popup.add(panButton);

        zoomButton = new JRadioButtonMenuItem(bundle.getString("view.mmb.zoom"));
        zoomButton.setFont(FontGlobals.dialog11);
        zoomButton.addActionListener(this);
        popup.add(zoomButton);
        
        // Rotate starts checked; the check is set again from the Canvas mode before each showing.
        rotateButton = new JRadioButtonMenuItem(bundle.getString("view.mmb.rotate"), true);
        rotateButton.setFont(FontGlobals.dialog11);
        rotateButton.addActionListener(this);
        popup.add(rotateButton);

        // Sizing the popup here gives getWidth and getHeight real values for the edge check on the
        // first show.
        popup.pack();
        
        ButtonGroup grp = new ButtonGroup();
        grp.add(panButton);
        grp.add(zoomButton);
        grp.add(rotateButton);
        
        
        // Forces a heavyweight popup window, so it can appear above native heavyweight components
        // that would cover a lightweight one.
        popup.setLightWeightPopupEnabled(false);
        
        addActionListener(this);
        popup.addPopupMenuListener(this);
    }
    
    
    /** actionPerformed
     * Shows the popup when this button is pressed, and sets the
     * drag mode when one of the menu items is chosen.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == this) {
            Point orig = getLocationOnScreen();            
            int X = orig.x;
            int Y = orig.y;
            // Elements 2 and 3 of workArea serve as the right and bottom limits in screen
            // coordinates, and the popup is shifted left or up to fit. Example: button at x=1900,
            // popup width 120, limit 1920 gives X=1800.
            if (X+popup.getWidth() > MainWindow.workArea[2])
                X = MainWindow.workArea[2]-popup.getWidth();
            if (Y+popup.getHeight() > MainWindow.workArea[3])
                Y = MainWindow.workArea[3]-popup.getHeight();
            // show takes coordinates relative to the invoker, so the button's screen origin is
            // subtracted; the example above yields an offset of -100.
            popup.show(this, X - orig.x, Y - orig.y);
        } else if (evt.getSource() == panButton) {
            // drag modes: 3 = pan, 2 = zoom, 1 = rotate
            Canvas.setDragMode(3);
        } else if (evt.getSource() == zoomButton) {
            Canvas.setDragMode(2);
        } else if (evt.getSource() == rotateButton) {
            Canvas.setDragMode(1);
        }
    }
            
    /**
     * Any mode other than 3 or 2 is shown as rotate.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        int mode = Canvas.getDragMode();
        if (mode == 3) {
            panButton.setSelected(true);
            zoomButton.setSelected(false);
            rotateButton.setSelected(false);
        } else if (mode == 2) {
            panButton.setSelected(false);
            zoomButton.setSelected(true);
            rotateButton.setSelected(false);
        } else {
            panButton.setSelected(false);
            zoomButton.setSelected(false);
            rotateButton.setSelected(true);            
        }
    }
    
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }
    
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
    
}
