/*
 * Callbacks a listener receives, one per SiappEvent type, all called on the event dispatch thread
 * by Siapp.processEvent.
 */
package evneria.ds10;

import java.util.EventListener;

public interface SiappListener
    extends EventListener
{
    public abstract void buttonPressed(SiappEvent event);
    public abstract void appFit(SiappEvent event);
    public abstract void motionStarted(SiappEvent event);
    public abstract void motion(SiappEvent event);
    public abstract void motionStopped(SiappEvent event);
}
