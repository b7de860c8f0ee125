// Stand-in for Alibaba anet's listener interfaces (anetwork.channel.NetworkCallBack and its nested listeners).
package anetwork.channel;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableInputStream;

import java.util.List;
import java.util.Map;

public interface NetworkCallBack {

    interface FinishListener extends NetworkListener {
        void onFinished(DefaultFinishEvent event, Object context);
    }

    interface InputStreamListener extends NetworkListener {
        void onInputStreamReceived(ParcelableInputStream inputStream, Object context);
    }

    interface ProgressListener extends NetworkListener {
        void onDataReceived(DefaultProgressEvent event, Object context);
    }

    interface ResponseCodeListener extends NetworkListener {
        void onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }
}
