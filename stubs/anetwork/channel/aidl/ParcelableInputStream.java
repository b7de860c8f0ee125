// Stand-in for Alibaba anet's response body stream (anetwork.channel.aidl.ParcelableInputStream).
package anetwork.channel.aidl;

public interface ParcelableInputStream {
}
