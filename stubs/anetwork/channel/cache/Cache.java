// Stand-in for Alibaba anet's anetwork.channel.cache.Cache: a response cache and its entry.
package anetwork.channel.cache;

import java.util.List;
import java.util.Map;

public interface Cache {
    void clear();

    class Entry {
        public String etag;
        /** absolute expiry time in ms; 0 when the response gives no freshness */
        public long ttl;
        public long serverDate;
        public long lastModified;
        public Map<String, List<String>> responseHeaders;
    }
}
