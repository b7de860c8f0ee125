// Stand-in for Alibaba anet's network listener marker type (anetwork.channel.NetworkListener), here in network.channel.
package network.channel;

public interface NetworkListener {
}
