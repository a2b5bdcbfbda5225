/*
 * Bridges a native input device into Swing: startup creates the single instance and starts a
 * thread that initializes the device and reads events from it. Each event is copied into one
 * reused SiappEvent and posted to the AWT system event queue. The thread then waits until
 * processEvent, run on the dispatch thread through SiappEvent.dispatch, has called the matching
 * SiappListener method on every registered listener and then notifyAll.
 */
package evneria.ds10;

import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.event.EventListenerList;

public class Siapp
	implements Runnable
{
    private int driverMajor, driverMinor, driverBuild;
    private String driverString, driverDate, deviceName;
    private static Siapp siapp = null;
    private static EventListenerList listenerList = new EventListenerList();

    private Siapp()
    {
    }

    public static void startup()
    {
	if (siapp == null) {
	    siapp = new Siapp();
	    new Thread(siapp).start();
	}
    }

    public static void shutdown()
    {
	if (siapp != null) {
	    siapp.DS10SiappQuit();
	    siapp = null;
	}
    }

    /**
     * Returns null before startup or after shutdown. With driverMajor 0 it returns only the device
     * name; otherwise the name, driver string, version and date joined by spaces, e.g. major 6,
     * minor 2, build 15 gives "6.2.15" in the middle.
     */
    public static String getDevice()
    {
	if (siapp != null) {
	    if (siapp.driverMajor != 0)
		return siapp.deviceName + " " + siapp.driverString + " " +
		    siapp.driverMajor + "." + siapp.driverMinor +
			"." + siapp.driverBuild + " " + siapp.driverDate;
	    else
		return siapp.deviceName;
	} else
	    return null;
    }

    public void run()
    {
	// A nonzero result ends the thread at once, before any event is read.
	int errcode = DS10SiappInit();
	if (errcode != 0)
	    return;

	Event evt = new Event();
	// One event object serves every device event; waiting below keeps the next setData from
	// overwriting it before the dispatch thread has handled it.
	SiappEvent event = new SiappEvent(this);
	while ((errcode = DS10SiappGetEvent(evt)) == 0) {
	    event.setData(evt.type, evt.button, evt.mData);
	    synchronized (this) {
		EventQueue queue = Toolkit.getDefaultToolkit().
		    getSystemEventQueue();
		queue.postEvent(event);
		try {
		    wait();
		} catch (InterruptedException ex) {
		    return;
		}
	    }
	}
    }

    private native int DS10SiappInit();
    private native int DS10SiappGetEvent(Event event);
    private native int DS10SiappQuit();

    public static void addSiappListener(SiappListener pl)
    {
	listenerList.add(SiappListener.class, pl);
    }

    public static void removeSiappListener(SiappListener pl)
    {
	listenerList.remove(SiappListener.class, pl);
    }

    private void fireButtonPressed(SiappEvent e)
    {
	Object[] ll = listenerList.getListenerList();
	// EventListenerList stores class/listener pairs, so stepping back by 2 from length-2 visits
	// each listener, last added first: for [C,A,C,B], i=2 calls B, then i=0 calls A.
	for (int i = ll.length - 2; i >= 0; i -= 2)
	    if (ll[i] == SiappListener.class)
		((SiappListener) ll[i + 1]).buttonPressed(e);
    }

    private void fireAppFit(SiappEvent e)
    {
	Object[] ll = listenerList.getListenerList();
	for (int i = ll.length - 2; i >= 0; i -= 2)
	    if (ll[i] == SiappListener.class)
		((SiappListener) ll[i + 1]).appFit(e);
    }

    private void fireMotionStarted(SiappEvent e)
    {
	Object[] ll = listenerList.getListenerList();
	for (int i = ll.length - 2; i >= 0; i -= 2)
	    if (ll[i] == SiappListener.class)
		((SiappListener) ll[i + 1]).motionStarted(e);
    }

    private void fireMotion(SiappEvent e)
    {
	Object[] ll = listenerList.getListenerList();
	for (int i = ll.length - 2; i >= 0; i -= 2)
	    if (ll[i] == SiappListener.class)
		((SiappListener) ll[i + 1]).motion(e);
    }

    private void fireMotionStopped(SiappEvent e)
    {
	Object[] ll = listenerList.getListenerList();
	for (int i = ll.length - 2; i >= 0; i -= 2)
	    if (ll[i] == SiappListener.class)
		((SiappListener) ll[i + 1]).motionStopped(e);
    }

    public void processEvent(SiappEvent e)
    {
	switch (e.getType()) {
	    case SiappEvent.BUTTON_PRESSED:
		fireButtonPressed(e);
		break;
	    case SiappEvent.APP_FIT:
		fireAppFit(e);
		break;
	    case SiappEvent.MOTION_STARTED:
		fireMotionStarted(e);
		break;
	    case SiappEvent.MOTION:
		fireMotion(e);
		break;
	    case SiappEvent.MOTION_STOPPED:
		fireMotionStopped(e);
		break;
	}

	// Runs even for an unknown type, so the reader thread waiting in run always resumes.
	synchronized (this) {
	    notifyAll();
	}
    }

    private static class Event
    {
	public int type;
	public int button;
	public int[] mData;

	public Event()
	{
	    mData = new int[6];
	}
    }
}
