// Stand-in for Alibaba anet's anetwork.channel.aidl.DefaultProgressEvent: a data-received event.
package anetwork.channel.aidl;

public class DefaultProgressEvent {
    private Object context;

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }
}
