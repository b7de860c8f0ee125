// Stand-in for Alibaba anet's response-code listener (anetwork.channel.NetworkCallBack.ResponseCodeListener), here in network.channel.
package network.channel;

import java.util.List;
import java.util.Map;

public interface ResponseCodeListener extends NetworkListener {
    void onResponseCode(int code, Map<String, List<String>> headers, Object context);
}
