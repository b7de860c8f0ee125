/*
 * Checks how CacheHeaderParser turns a response's header map into a Cache.Entry: the lifetime in
 * ttl as an absolute time in milliseconds, the validators, and the cases that give no entry at
 * all. Each test builds its headers with the local helper. Where ttl depends on the current clock,
 * the test reads System.currentTimeMillis before and after the parse and checks ttl against both
 * readings. The last test checks the HTTP date parser and formatter on their own.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import anetwork.channel.cache.Cache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheHeaderParserTest {

    /**
     * Arguments come in name, value order, so the count must be even; each name gets a one-element
     * value list.
     */
    private static Map<String, List<String>> headers(String... pairs) {
        Map<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], Arrays.asList(pairs[i + 1]));
        return map;
    }

    @Test
    public void cacheControlMaxAgeWithValidators() {
        // header names as a server may send them, in lower case
        Map<String, List<String>> h = headers("cache-control", "public, max-age=60",
                "date", "Sun, 06 Nov 1994 08:49:37 GMT",
                "last-modified", "Sat, 05 Nov 1994 08:49:37 GMT",
                "etag", "\"abc\"");
        // With max-age=60, ttl should be now plus 60000 ms. The parse reads the clock somewhere
        // between before and after, so ttl must fall between before + 60000 and after + 60000.
        long before = System.currentTimeMillis();
        Cache.Entry entry = CacheHeaderParser.parseCacheEntry(h);
        long after = System.currentTimeMillis();
        assertTrue(entry.ttl >= before + 60000L && entry.ttl <= after + 60000L);
        assertEquals("\"abc\"", entry.etag);
        // 784111777000 is the Date header's instant in epoch milliseconds. Last-Modified is
        // exactly one day earlier, hence the 86400000 subtracted.
        assertEquals(784111777000L, entry.serverDate);
        assertEquals(784111777000L - 86400000L, entry.lastModified);
        // The entry keeps the very map it was given.
        assertSame(h, entry.responseHeaders);
    }

    @Test
    public void expiresCountsFromServerDateWithoutCacheControl() {
        // Expires is one hour after Date, so ttl is expected at the local now plus 3600000 ms: the
        // gap between the two headers counts from the local clock.
        Map<String, List<String>> h = headers("Date", "Sun, 06 Nov 1994 08:49:37 GMT",
                "Expires", "Sun, 06 Nov 1994 09:49:37 GMT");
        long before = System.currentTimeMillis();
        Cache.Entry entry = CacheHeaderParser.parseCacheEntry(h);
        assertTrue(entry.ttl >= before + 3600000L && entry.ttl <= System.currentTimeMillis() + 3600000L);
        assertNull(entry.etag);
    }

    @Test
    public void noStoreAndNoFreshnessGiveNoEntry() {
        // no-store outweighs both max-age and an ETag. Headers with neither a freshness rule nor a
        // validator also give null.
        assertNull(CacheHeaderParser.parseCacheEntry(headers("Cache-Control", "max-age=60, no-store", "ETag", "x")));
        assertNull(CacheHeaderParser.parseCacheEntry(headers("Content-Type", "text/html")));
        // an ETag alone still gives an entry to revalidate, with no lifetime
        assertEquals(0L, CacheHeaderParser.parseCacheEntry(headers("ETag", "\"v1\"")).ttl);
    }

    @Test
    public void noCacheSetsAsideMaxAge() {
        assertEquals(0L, CacheHeaderParser.parseCacheEntry(headers("Cache-Control", "no-cache, max-age=600", "ETag", "x")).ttl);
    }

    @Test
    public void partlyParsedDateIsNoDate() {
        // Text after a valid date leaves the whole value unparsed, reported as 0. A formatted date
        // parses back to the same milliseconds.
        assertEquals(0L, CacheHeaderParser.parseHttpDate("Sun, 06 Nov 1994 08:49:37 GMT extra"));
        assertEquals(784111777000L, CacheHeaderParser.parseHttpDate(CacheHeaderParser.formatHttpDate(784111777000L)));
    }
}
