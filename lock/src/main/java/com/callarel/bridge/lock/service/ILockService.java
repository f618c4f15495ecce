package com.callarel.bridge.lock.service;

import com.callarel.bridge.lock.entity.LockInfo;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 锁管理服务
 */
public interface ILockService {

    /**
     * 获取锁
     * @param key
     */
    LockInfo lock(Serializable key, String type);

    /**
     * 获取锁
     * @param key
     * @param type
     * @param timeout 自动解锁时间
     * @param timeUnit
     */
    LockInfo lock(Serializable key, String type, long timeout, TimeUnit timeUnit);

    /**
     * 解锁
     * @param lockInfo
     */
    void unlock(LockInfo lockInfo);

    /**
     * 强制解锁
     * @param key
     * @param type
     */
    void forceUnlock(Serializable key, String type);

    /**
     * 是否锁定
     * @param key
     * @param type
     */
    boolean isLocked(Serializable key, String type);

    List<LockInfo> list();

    /**
     * Takes the startup time as a long.
     */
    void clearSelfLock(long startupTime);

    void clearShutdownServerLock();
}
