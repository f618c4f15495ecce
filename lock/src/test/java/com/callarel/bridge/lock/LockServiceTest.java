/*
 * Spring Boot integration tests for the lock service against the cache, with prefix test:lock and
 * server port 18080. They cover taking, releasing and force-releasing locks, expiry, listing with
 * remaining lifetimes, clearing this server's older locks, clearing locks of servers that no
 * longer answer, and the ConcurrentLock annotation skipping a call while the lock is held.
 */
package com.callarel.bridge.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callarel.bridge.basic.cache.ICacheService;
import com.callarel.bridge.json.JsonUtil;
import com.callarel.bridge.lock.annot.ConcurrentLock;
import com.callarel.bridge.lock.entity.LockInfo;
import com.callarel.bridge.lock.service.ILockService;

import java.io.Serializable;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;

@SpringBootTest(classes = LockServiceTest.App.class, properties = {"callarel.lock.prefix=test:lock", "server.port=18080"})
class LockServiceTest {

    private static final String TYPE = "test";

    public static class Job {
        /**
         * Counts entries into the body; a call skipped while the lock is held leaves it unchanged.
         */
        static final AtomicInteger RUNS = new AtomicInteger();

        @ConcurrentLock(key = "job")
        public String run(CountDownLatch started, CountDownLatch release) throws InterruptedException {
            RUNS.incrementAndGet();
            started.countDown();
            // Keeps the lock held until the test opens the latch, for at most ten seconds.
            release.await(10, TimeUnit.SECONDS);
            return "done";
        }
    }

    // Its getter always throws, and locking with this key is expected to raise a RuntimeException.
    public static class Unwritable implements Serializable {
        public String getValue() {
            throw new IllegalStateException("unwritable");
        }
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @ComponentScan("com.callarel.bridge")
    static class App {
        @Bean
        Job job() {
            return new Job();
        }
    }

    @Resource
    private ILockService lockService;
    @Resource
    private ICacheService cacheService;
    @Resource
    private Job job;

    @AfterEach
    void clean() {
        // Runs after each test so locks left by one test cannot affect the next.
        cacheService.keys("test:lock:*").forEach(cacheService::remove);
    }

    private Map<Serializable, LockInfo> listed() {
        List<LockInfo> list = lockService.list();
        // The service gives null rather than an empty list when nothing is locked; toMap would
        // throw on two locks with one key.
        return list == null ? new HashMap<>() : list.stream().collect(Collectors.toMap(LockInfo::getKey, l -> l));
    }

    /**
     * 写入其他服务器持有的锁
     */
    private void foreignLock(String key, int port) {
        LockInfo info = new LockInfo(key, TYPE, "test:lock");
        Map<String, Object> server = new HashMap<>();
        server.put("host", "127.0.0.1");
        server.put("port", port);
        info.setServerInfo(server);
        info.setTimestamp(1L);
        info.setId(key);
        cacheService.put(info.getName(), JsonUtil.toJSONString(info));
    }

    @Test
    void lockUnlockAndForceUnlock() throws Exception {
        // A blank type yields no lock.
        assertNull(lockService.lock("a", " "));
        assertThrows(RuntimeException.class, () -> lockService.lock(new Unwritable(), TYPE));
        LockInfo info = lockService.lock("a", TYPE);
        assertEquals("test:lock:test:a", info.getName());
        assertTrue(lockService.isLocked("a", TYPE));
        // A held key cannot be locked again.
        assertNull(lockService.lock("a", TYPE));
        LockInfo other = new LockInfo("a", TYPE, "test:lock");
        other.setId("other");
        // An unlock carrying another id leaves the lock, whereas forceUnlock below removes it by
        // key alone.
        lockService.unlock(other);
        assertTrue(lockService.isLocked("a", TYPE));
        lockService.unlock(info);
        assertFalse(lockService.isLocked("a", TYPE));

        assertNotNull(lockService.lock("a", TYPE));
        lockService.forceUnlock("a", TYPE);
        assertFalse(lockService.isLocked("a", TYPE));

        assertNotNull(lockService.lock("b", TYPE, 1, TimeUnit.SECONDS));
        assertTrue(lockService.isLocked("b", TYPE));
        // Waiting 1.5 seconds outlasts the one-second timeout.
        Thread.sleep(1500);
        assertFalse(lockService.isLocked("b", TYPE));
    }

    @Test
    void listAndClearSelfLocks() throws Exception {
        assertNull(lockService.list());
        lockService.lock("old", TYPE);
        // The 5 ms sleeps put the old lock's timestamp before startup and the new one's after it.
        Thread.sleep(5);
        long startup = System.currentTimeMillis();
        Thread.sleep(5);
        lockService.lock("new", TYPE, 100, TimeUnit.SECONDS);
        Map<Serializable, LockInfo> locks = listed();
        // -1 marks a lock without expiry; the 100-second lock should still have over 90 left.
        assertEquals(-1L, locks.get("old").getRemainTimeToLive());
        assertTrue(locks.get("new").getRemainTimeToLive() > 90);

        lockService.clearSelfLock(startup);
        assertFalse(lockService.isLocked("old", TYPE));
        assertTrue(lockService.isLocked("new", TYPE));
    }

    @Test
    void clearShutdownServerLockKeepsLiveServers() throws Exception {
        int closedPort;
        // Binding port 0 and closing at once gives a port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try (ServerSocket live = new ServerSocket(0)) {
            foreignLock("gone", closedPort);
            foreignLock("live", live.getLocalPort());
            lockService.lock("self", TYPE);
            // Runs while the live socket is open, so only the lock on the closed port should go;
            // the self lock stays.
            lockService.clearShutdownServerLock();
        }
        assertFalse(lockService.isLocked("gone", TYPE));
        assertTrue(lockService.isLocked("live", TYPE));
        assertTrue(lockService.isLocked("self", TYPE));
    }

    @Test
    void concurrentLockSkipsACallWhileHeld() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CompletableFuture<String> first = CompletableFuture.supplyAsync(() -> {
            try {
                return job.run(started, release);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // With the first call parked in the body, this one finds the lock held and returns null
        // without running.
        assertNull(job.run(new CountDownLatch(1), release));
        release.countDown();
        assertEquals("done", first.get(10, TimeUnit.SECONDS));
        assertEquals(1, Job.RUNS.get());
        // The release latch is already open, so once the lock is free the body returns at once.
        assertEquals("done", job.run(new CountDownLatch(1), release));
    }
}
