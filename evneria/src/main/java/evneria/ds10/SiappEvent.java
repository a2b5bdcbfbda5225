/*
 * AWT event that carries one device event to the dispatch thread, where EventQueue calls dispatch
 * and hands it back to the Siapp that posted it.
 */
package evneria.ds10;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

public class SiappEvent
	extends AWTEvent
	implements ActiveEvent
{
    public final static int BUTTON_PRESSED  = 1;
    public final static int APP_FIT = 2;
    public final static int MOTION_STARTED = 3;
    public final static int MOTION = 4;
    public final static int MOTION_STOPPED = 5;
    private int type;
    private int button;
    private int[] data;

    public SiappEvent(Object source)
    {
	// An id above RESERVED_ID_MAX keeps it clear of the ids AWT reserves for its own events.
	super(source, AWTEvent.RESERVED_ID_MAX + 1);
	data = new int[6];
    }

    public void setData(int type, int button, int[] mData)
    {
	this.type = type;
	this.button = button;
	for (int i = 0; i < data.length; i += 1)
	    data[i] = mData[i];
    }

    public int getType()
    {
	return type;
    }

    public int getButton()
    {
	return button;
    }

    /**
     * Returns the internal array itself, which Siapp refills for the next event.
     */
    public int[] getData()
    {
	return data;
    }

    public void dispatch()
    {
	if (source instanceof Siapp) {
	    Siapp siapp = (Siapp) source;
	    siapp.processEvent(this);
	}
    }
}
