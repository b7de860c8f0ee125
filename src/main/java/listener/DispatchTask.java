/*
 * Carries one event so a Handler can run ParcelableListenerWrapper.dispatchCallback for it on that
 * handler's thread.
 */
package listener;

public class DispatchTask implements Runnable 
{
    public final ParcelableListenerWrapper wrapper;
    public final byte eventType;
    public final Object data;

    public DispatchTask(ParcelableListenerWrapper wrapper, byte eventType, Object data) {
        this.wrapper = wrapper;
        this.eventType = eventType;
        this.data = data;
    }

    @Override
    public void run() {
        ParcelableListenerWrapper.invokeDispatch(this.wrapper, this.eventType, this.data);
    }
}
