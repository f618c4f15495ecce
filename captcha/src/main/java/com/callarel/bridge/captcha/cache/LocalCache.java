/*
 * Keeps short-lived string values, such as verification codes, in one static timed cache that
 * every caller shares through static methods. Entries default to a lifetime of five MINUTE units
 * in milliseconds. Pruning of expired entries is scheduled in init, which Spring calls after
 * creating this component, so static calls made before then run without that scheduled cleanup.
 */
package com.callarel.bridge.captcha.cache;

import com.callarel.bridge.tools.cache.CacheUtil;
import com.callarel.bridge.tools.cache.impl.TimedCache;
import com.callarel.bridge.tools.date.DateUnit;

import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class LocalCache {

    private static final long DEFAULT_TIMEOUT = 5 * DateUnit.MINUTE.getMillis();

    private static final long CLEAN_TIMEOUT = 5 * DateUnit.MINUTE.getMillis();

    private static final TimedCache<String, String> TIMED_CACHE = CacheUtil.newTimedCache(DEFAULT_TIMEOUT);

    @PostConstruct
    public void init() {
        TIMED_CACHE.schedulePrune(CLEAN_TIMEOUT);
    }

    public static void set(String key, String value) {
        TIMED_CACHE.put(key, value);
    }

    public static void set(String key, String value, long expire) {
        TIMED_CACHE.put(key, value, expire);
    }

    public static String getWithUpdateLastAccess(String key) {
        return TIMED_CACHE.get(key);
    }

    public static String get(String key) {
        // Passes false as the second argument, unlike the one-argument lookup used by
        // getWithUpdateLastAccess.
        return TIMED_CACHE.get(key, false);
    }

    public static Set<String> keySet() {
        return TIMED_CACHE.keySet();
    }

    public static void remove(String key) {
        TIMED_CACHE.remove(key);
    }

    public static void clear() {
        TIMED_CACHE.clear();
    }

}
