/*
 * Value object for one lock: key, type, derived cache name, owner id, expiry, owning server and
 * lock time, with Lombok accessors.
 */
package com.callarel.bridge.lock.entity;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 锁信息
 */
@Data
@NoArgsConstructor
public class LockInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 锁的键
     */
    private Serializable key;

    /**
     * 锁的类型
     */
    private String type;

    /**
     * 锁名称：前缀 + 类型 + ":" + 键
     */
    private String name;

    /**
     * 锁的唯一标识
     */
    private String id;

    /**
     * 超时时长，小于 0 时不过期
     */
    private long timeout;

    private TimeUnit timeUnit;

    /**
     * 加锁的服务器信息
     */
    private Map<String, Object> serverInfo;

    /**
     * 加锁时间
     */
    private long timestamp;

    /**
     * 剩余存活时间（秒）
     */
    private Long remainTimeToLive;

    /**
     * Appends a colon only when the prefix lacks one, so prefix test:lock, type test and key a
     * give test:lock:test:a; a null prefix throws.
     */
    public LockInfo(Serializable key, String type, String prefix) {
        this.key = key;
        this.type = type;
        this.name = (prefix.endsWith(":") ? prefix : prefix + ":") + type + ":" + key;
    }
}
