// Stand-in for Alibaba anet's response body stream (anetwork.channel.aidl.ParcelableInputStream), here in network.channel.aidl.
package network.channel.aidl;

public interface ParcelableInputStream {
}
