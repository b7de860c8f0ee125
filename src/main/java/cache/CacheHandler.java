/*
 * Predicate that CacheManager.findCache asks, per URL and headers, to pick a cache.
 */
package cache;

import java.util.Map;

public interface CacheHandler {

    boolean handleCache(String url, Map<String, String> headers);

}
