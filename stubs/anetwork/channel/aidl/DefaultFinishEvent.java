// Stand-in for Alibaba anet's anetwork.channel.aidl.DefaultFinishEvent: a request-finished event.
package anetwork.channel.aidl;

public class DefaultFinishEvent {
    private Object context;

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }
}
