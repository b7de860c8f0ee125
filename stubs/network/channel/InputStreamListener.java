// Stand-in for Alibaba anet's stream listener (anetwork.channel.NetworkCallBack.InputStreamListener), here in network.channel.
package network.channel;

import network.channel.aidl.ParcelableInputStream;

public interface InputStreamListener extends NetworkListener {
    void onInputStreamReceived(ParcelableInputStream inputStream, Object context);
}
