// Stand-in for Alibaba anet's finish listener (anetwork.channel.NetworkCallBack.FinishListener), here in network.channel.
package network.channel;

import anetwork.channel.aidl.DefaultFinishEvent;

public interface FinishListener extends NetworkListener {
    void onFinished(DefaultFinishEvent event, Object context);
}
