// Stand-in for Alibaba anet's progress listener (anetwork.channel.NetworkCallBack.ProgressListener), here in network.channel.
package network.channel;

import anetwork.channel.aidl.DefaultProgressEvent;

public interface ProgressListener extends NetworkListener {
    void onDataReceived(DefaultProgressEvent event, Object context);
}
