// Stand-in for Alibaba anet's network listener marker type (anetwork.channel.NetworkListener).
package anetwork.channel;

public interface NetworkListener {
}
