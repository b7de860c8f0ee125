/*
 * Checks CacheManager's static registry. It covers lookup by priority among caches whose predicate
 * accepts a URL, null when none accepts, a refused registration that leaves the registry usable,
 * and clearing that goes on past a cache that throws. Each test cache is a lambda that records its
 * name in cleared when it is cleared.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import anetwork.channel.cache.Cache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    /**
     * Names in the order the caches were cleared.
     */
    private final List<String> cleared = new ArrayList<>();

    /**
     * The cache named broken records itself and then throws, so the tests can check that clearing
     * continues past it.
     */
    private Cache cache(String name) {
        return () -> {
            cleared.add(name);
            if (name.equals("broken")) throw new IllegalStateException();
        };
    }

    @Before
    public void emptyRegistry() {
        // The registry is static and outlives each test, so it is emptied first.
        CacheManager.cacheList.clear();
    }

    @Test
    public void lowestPriorityAcceptingCacheIsFound() {
        Cache images = cache("images");
        Cache any = cache("any");
        Cache api = cache("api");
        // Registered out of priority order. Lookup picks the lowest number whose predicate
        // accepts: a.png goes to priority 1 even though the priority 10 cache accepts everything.
        CacheManager.register(any, (url, headers) -> true, 10);
        CacheManager.register(images, (url, headers) -> url.endsWith(".png"), 1);
        CacheManager.register(api, (url, headers) -> url.contains("/api/"), 5);
        assertSame(images, CacheManager.findCache("http://h/a.png", null));
        assertSame(api, CacheManager.findCache("http://h/api/x", null));
        assertSame(any, CacheManager.findCache("http://h/page", null));
    }

    @Test
    public void noAcceptingCacheFindsNull() {
        assertNull(CacheManager.findCache("http://h/", null));
        CacheManager.register(cache("api"), (url, headers) -> false, 1);
        assertNull(CacheManager.findCache("http://h/", null));
    }

    @Test
    public void rejectedRegistrationReleasesTheLock() {
        // A null cache is refused with IllegalArgumentException. The registration after it
        // succeeding shows the refusal left the registry usable.
        try {
            CacheManager.register(null, (url, headers) -> true, 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        CacheManager.register(cache("a"), (url, headers) -> true, 1);
        assertEquals(1, CacheManager.cacheList.size());
    }

    @Test
    public void clearAllCacheGoesOnPastAFailingCache() {
        CacheManager.register(cache("broken"), (url, headers) -> true, 1);
        CacheManager.register(cache("b"), (url, headers) -> true, 2);
        CacheManager.clearAllCache();
        // Both caches were cleared in priority order, despite the exception from broken.
        assertEquals(List.of("broken", "b"), cleared);
    }
}
