package evneria.ds04;

import javax.swing.JFrame;

/**
 * Facade that adds and removes stored frames when those
 * windows are opened or closed on the screen.
 */
public interface JFrameTracker {

    /**
     * Adds specified frame to the list.
     */
    public void add(JFrame frame);

    /**
     * Removes a specified frame from the list.
     */
    public void remove(JFrame frame);
}
