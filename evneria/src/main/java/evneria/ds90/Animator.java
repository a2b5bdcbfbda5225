/*
 * Drives mesh animation from a Swing timer ticking every 100 ms: a tick may advance the color and
 * deform mesh accessors by one frame and repaint all canvases. start, stop, pause, cont and
 * setSpeed control it, and start and stop also write the matching call to the session log when a
 * session is open.
 */
package evneria.ds90;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import evneria.ds00.MainWindow;
import evneria.ds02.FileGlobals;
import evneria.ds04.SessionUtils;
import evneria.ds10.ColorMeshAccessor;
import evneria.ds10.DeformMeshAccessor;
import evneria.ds10.Model;

//******************************************************************************
//Animator ******************************************************************
//******************************************************************************

public class Animator implements ActionListener {

    private final Timer timer;
    private int count = 0;
    private int speed;
    /**
     * Checked on each tick; pausing keeps the timer running with the tick counter frozen, while
     * stop halts the timer itself.
     */
    private boolean isPaused;

    private DeformMeshAccessor deformMeshAccessor ;
    private ColorMeshAccessor  colorMeshAccessor;

    public Animator() {
	// javax.swing.Timer fires on the event dispatch thread, so actionPerformed and the repaint it
	// triggers run there.
	timer = new Timer(100, this);
	timer.setRepeats(true);

	deformMeshAccessor = Model.getDeformMeshAccessor(); 
	colorMeshAccessor  = Model.getColorMeshAccessor(); 
    }

    public void start() {
	if (FileGlobals.haveSession()) {
	    SessionUtils.println("evneria.ds00.MainWindow.getAnimator().start()");
	}
	isPaused = false;
	timer.start();
    }

    public void stop() {
	// The stop call is logged only if the timer was running, so repeated stops add at most one
	// line.
	if (isRunning() && FileGlobals.haveSession()) {
	    SessionUtils.println("evneria.ds00.MainWindow.getAnimator().stop()");
	}
	timer.stop();
    }

    public boolean isRunning() {
	return timer.isRunning();
    }

    public void setSpeed(int s) { 
	speed = s; 
    }

    public void pause() { isPaused = true; }

    public void cont() { isPaused = false; }

    // Steps once every speed+1 timer ticks; speeds above 10 never step
    public void actionPerformed(ActionEvent arg0) {
	if (speed > 10) return;
	if (isPaused) return;
	count++;
	if (count > speed) {
	    singleStep();
	    count = 0;
	}	
    }

    /**
     * Each mesh advances only when it reports frames, so either can animate alone; no repaint
     * happens when neither has any.
     */
    public void singleStep() {
	boolean canOrient = colorMeshAccessor.getFrameCount() > 0;
	boolean canDeform = deformMeshAccessor.getFrameCount() > 0;

	if (canOrient) {
	    colorMeshAccessor.nextStep();
	}

	if (canDeform) {
	    deformMeshAccessor.nextStep();
	}

	if (canDeform || canOrient) {
	    MainWindow.repaintAllCanvases();
	}  
    }
}
