/*
 * Supplies this server's identity and the lock-name prefix, and tells whether a lock's owner is
 * this server or still alive.
 */
package com.callarel.bridge.lock.service;

import com.callarel.bridge.lock.entity.LockInfo;

import java.util.Map;

/**
 * @description: 解锁时判断是否死锁服务
 **/
public interface ILockInfoService {

    Map<String,Object> selfServerInfo();

    boolean isLive(LockInfo lockInfo);

    boolean isSelfServerInfo(Map<String, Object> serverInfo);

    String getLockPrefix();
}
