package com.qualator.lib.weex.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The runtime cache of page templates: at most {@code maxSize} entries, the least recently used
 * one leaves first. Safe to use from several threads.
 */
public class WXMemCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public WXMemCache(final int maxSize) {
        // Access order (the true) means get moves an entry to the end, so reads change the map too
        // and need the lock. With maxSize 2: put a, put b, get a, put c evicts b.
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after every put, so the map never holds more than maxSize entries once a
                // put returns.
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }
}
