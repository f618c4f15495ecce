/*
 * Runs the Redis-backed ICacheService inside a Spring context built from Redis auto-configuration
 * plus a scan of the cache package, so a Redis server must be reachable at the auto-configured
 * connection. withCache gives each test the service bean and afterwards deletes every key under
 * the test prefix, even when an assertion fails. The tests cover plain values and their expiry,
 * lists, hashes, and the property that swaps in a no-op session configure action.
 */
package com.callarel.bridge.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callarel.bridge.basic.cache.ICacheService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.session.data.redis.config.ConfigureRedisAction;

class CacheServiceTest {

    /**
     * Every test key starts with this prefix, so the cleanup pattern P + "*" deletes only keys
     * made here.
     */
    private static final String P = "test:cache:";

    @Configuration
    @ComponentScan("com.callarel.bridge.cache")
    static class Scan {
    }

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class))
            .withUserConfiguration(Scan.class);

    private void withCache(Consumer<ICacheService> test) {
        runner.run(context -> {
            ICacheService cache = context.getBean(ICacheService.class);
            try {
                test.accept(cache);
            } finally {
                // Runs in finally so keys are removed even after a failed assertion; otherwise
                // setIfAbsent and the keys count would fail on the next run.
                cache.keys(P + "*").forEach(cache::remove);
            }
        });
    }

    /**
     * True only for a remaining TTL from 1 to max. Null, 0 or negative (no expiry, or no key)
     * fail. For example, 49 passes for a 50-second expiry that has already started counting down.
     */
    private static boolean within(Long seconds, long max) {
        return seconds != null && seconds > 0 && seconds <= max;
    }

    @Test
    void valuesExpiryAndKeys() {
        withCache(cache -> {
            cache.put(P + "a", "1");
            assertEquals("1", cache.get(P + "a"));
            // -1 is the Redis TTL answer for a key that exists but has no expiry.
            assertEquals(-1L, cache.getExpire(P + "a", TimeUnit.SECONDS));
            assertTrue(cache.expire(P + "a", 50, TimeUnit.SECONDS));
            // within is used rather than equality because the TTL may already have dropped below
            // 50.
            assertTrue(within(cache.getExpire(P + "a", TimeUnit.SECONDS), 50));
            cache.put(P + "b", "2", 100, TimeUnit.SECONDS);
            cache.set(P + "c", "3", 100, TimeUnit.SECONDS);
            assertEquals("3", cache.get(P + "c"));
            assertTrue(within(cache.getExpire(P + "b", TimeUnit.SECONDS), 100));
            assertTrue(cache.setIfAbsent(P + "d", "x"));
            assertFalse(cache.setIfAbsent(P + "d", "y"));
            assertTrue(cache.setIfAbsent(P + "e", "x", 100, TimeUnit.SECONDS));
            assertFalse(cache.setIfAbsent(P + "e", "y", 100, TimeUnit.SECONDS));
            assertEquals("x", cache.get(P + "e"));
            assertTrue(within(cache.getExpire(P + "e", TimeUnit.SECONDS), 100));
            // Compared as sets because the order of keys returned by a pattern match is not fixed.
            assertEquals(new HashSet<>(Arrays.asList(P + "a", P + "b", P + "c", P + "d", P + "e")), new HashSet<>(cache.keys(P + "*")));
            assertTrue(cache.exist(P + "a"));
            assertTrue(cache.remove(P + "a"));
            // remove reports true only when a key was actually deleted.
            assertFalse(cache.remove(P + "a"));
            assertFalse(cache.exist(P + "a"));
            assertNull(cache.get(P + "a"));
        });
    }

    @Test
    void listsAndHashes() {
        withCache(cache -> {
            // rightPush returns the list length after the push: 1, then 2, then 3.
            assertEquals(1L, cache.rightPush(P + "l", "x"));
            cache.rightPush(P + "l", "y");
            assertEquals(3L, cache.rightPush(P + "l", "x"));
            // The range 0 to -1 covers the whole list.
            assertEquals(Arrays.asList("x", "y", "x"), cache.rangeList(P + "l", 0, -1));
            // A count of 0 removes every "x" (Redis LREM), leaving only "y".
            cache.removeValue(P + "l", 0, "x");
            assertEquals(Collections.singletonList("y"), cache.rangeList(P + "l", 0, -1));

            cache.hashPut(P + "h", "k", "v");
            Map<String, String> more = new HashMap<>();
            more.put("k2", "v2");
            cache.hashPutAll(P + "h", more);
            assertTrue(cache.hashHasKey(P + "h", "k"));
            assertEquals("v", cache.hashGet(P + "h", "k"));
            // Adds "k" to the expected map so it matches the full hash {k=v, k2=v2}.
            more.put("k", "v");
            assertEquals(more, cache.hashEntries(P + "h"));
            assertEquals(more.keySet(), cache.hashKeys(P + "h"));
            cache.hashRemove(P + "h", "k");
            assertFalse(cache.hashHasKey(P + "h", "k"));
            // The timed hashPut sets an expiry on the whole hash key "t".
            cache.hashPut(P + "t", "k", "v", 100, TimeUnit.SECONDS);
            assertTrue(within(cache.getExpire(P + "t", TimeUnit.SECONDS), 100));
        });
    }

    @Test
    void disableConfigRegistersNoOpAction() {
        runner.withPropertyValues("callarel.redis.disableConfig=true")
                .run(context -> assertSame(ConfigureRedisAction.NO_OP, context.getBean(ConfigureRedisAction.class)));
        runner.run(context -> assertTrue(context.getBeansOfType(ConfigureRedisAction.class).isEmpty()));
    }
}
