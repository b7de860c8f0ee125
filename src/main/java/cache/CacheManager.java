/*
 * Keeps a registry of caches, each paired with a CacheHandler and a priority, and picks the cache
 * for a request. register inserts under the write lock and re-sorts, so the list stays in
 * ascending priority order. findCache and clearAllCache walk the list under the read lock, so
 * lookups may run together but never overlap a registration.
 */
package cache;

import anet.channel.util.ALog;

import anetwork.channel.cache.Cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CacheManager {

    /**
     * Kept sorted by priority; within this class only register changes it, and every access here
     * holds cacheLock.
     */
    public static List<PrioritizedCache> cacheList = new ArrayList();
    public static final ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();
    public static final ReentrantReadWriteLock.ReadLock readLock;
    public static final ReentrantReadWriteLock.WriteLock writeLock;

    public CacheManager() {
    }

    /**
     * Null arguments throw IllegalArgumentException after the lock is taken, and the finally block
     * still releases it. Collections.sort is stable, so equal priorities keep registration order.
     */
    public static void register(Cache cache, CacheHandler prediction, int priority) {
        try {
            writeLock.lock();
            if(cache == null) {
                throw new IllegalArgumentException("cache is null");
            }

            if(prediction == null) {
                throw new IllegalArgumentException("prediction is null");
            }

            cacheList.add(new PrioritizedCache(cache, prediction, priority));
            Collections.sort(cacheList);
        } finally {
            writeLock.unlock();
        }

    }

    /**
     * Iterates under readLock; a clear failing in one cache does not stop the others being
     * cleared.
     */
    public static void clearAllCache() {
        ALog.w("anet.CacheManager", "clearAllCache", null);
        try {
            readLock.lock();
            Iterator iterator = cacheList.iterator();

            while(iterator.hasNext()) {
                PrioritizedCache entry = (PrioritizedCache)iterator.next();

                try {
                    entry.cache.clear();
                } catch (Exception e) {
                }
            }
        } finally {
            readLock.unlock();
        }

    }

    /**
     * Returns the first cache, in ascending priority order, whose handler accepts the URL and
     * headers, or null when none does or the list is empty. An exception from a handler propagates
     * after the lock is released.
     */
    public static Cache findCache(String url, Map<String, String> headers) {
        try {
            readLock.lock();
            Iterator iterator = cacheList.iterator();

            PrioritizedCache entry;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                entry = (PrioritizedCache)iterator.next();
            } while(!entry.prediction.handleCache(url, headers));

            return entry.cache;
        } finally {
            readLock.unlock();
        }
    }

    static {
        readLock = cacheLock.readLock();
        writeLock = cacheLock.writeLock();
    }

    public static class PrioritizedCache implements Comparable {
        public final Cache cache;
        public final CacheHandler prediction;
        public final int priority;

        public PrioritizedCache(Cache cache, CacheHandler prediction, int priority) {
            this.cache = cache;
            this.prediction = prediction;
            this.priority = priority;
        }

        /**
         * Negative when this priority is lower, so sorting places, for example, priority 1 before
         * priority 5.
         */
        public int comparePriority(PrioritizedCache other) {
            return this.priority - other.priority;
        }

        @Override
        public int compareTo(Object other) {
            return this.comparePriority((PrioritizedCache) other);
        }
    }

}
