/*
 * Keeps locks as JSON LockInfo entries in a shared cache, named from the key, the type and a
 * prefix. Acquiring uses set-if-absent so that only one caller can create an entry, and each entry
 * carries a random id. Unlock deletes an entry only when its id matches. A prefix scan lists the
 * entries with their remaining lifetime, and the two cleanup methods force-delete entries left by
 * this server before a restart or by servers that are no longer alive.
 */
package com.callarel.bridge.lock.service.impl;

import com.callarel.bridge.basic.cache.ICacheService;
import com.callarel.bridge.json.JsonUtil;
import com.callarel.bridge.lock.entity.LockInfo;
import com.callarel.bridge.lock.error.LockException;
import com.callarel.bridge.lock.service.ILockInfoService;
import com.callarel.bridge.lock.service.ILockService;
import com.callarel.bridge.tools.collection.CollUtil;
import com.callarel.bridge.tools.util.DigestUtil;
import com.callarel.bridge.tools.util.ObjectUtil;
import com.callarel.bridge.tools.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LockServiceImpl implements ILockService {

    private static final Logger log = LoggerFactory.getLogger(LockServiceImpl.class);

    @Resource
    private ILockInfoService lockInfoService;
    @Resource
    private ICacheService cacheService;

    @Override
    public LockInfo lock(Serializable key, String type) {
        // A negative timeout selects the store-without-expiry branch below.
        return lock(key, type, -1L, TimeUnit.SECONDS);
    }

    @Override
    public LockInfo lock(Serializable key, String type, long timeout, TimeUnit timeUnit) {
        // Invalid input returns null, the same result as a busy lock.
        if (key == null || ObjectUtil.isEmpty(key) || StrUtil.isBlank(type)){
            return null;
        }
        // 判断是否已经锁定
        if (isLocked(key,type)){
            return null;
        }
        try {
            // isLocked and forceUnlock build the name the same way, so all three address the same
            // cache entry.
            LockInfo lockInfo = new LockInfo(key, type, lockInfoService.getLockPrefix());
            String lockName = lockInfo.getName();
            lockInfo.setTimeout(timeout);
            lockInfo.setTimeUnit(timeUnit);
            lockInfo.setServerInfo(lockInfoService.selfServerInfo());
            lockInfo.setTimestamp(System.currentTimeMillis());
            // The id mixes a random UUID, the thread name, the server info and nanoTime, then
            // hashes them with MD5. It is unique to this acquisition, and unlock compares against
            // it.
            lockInfo.setId(DigestUtil.md5Hex(UUID.randomUUID().toString() + "-" + Thread.currentThread().getName() + "-" + JsonUtil.toJSONString(lockInfo.getServerInfo()) + "-" + System.nanoTime()));
            try {
                // Only a negative timeout stores the lock without expiry. For example, 30 with
                // SECONDS takes the timed branch, so the entry expires after 30 s, and 0 also goes
                // to the timed branch.
                if (lockInfo.getTimeout() < 0L) {
                    boolean locked = cacheService.setIfAbsent(lockName, JsonUtil.toJSONString(lockInfo));
                    if (!locked) {
                        // LockException serves only as a local jump to the null return just below.
                        throw new LockException();
                    }
                } else {
                    boolean locked = cacheService.setIfAbsent(lockName, JsonUtil.toJSONString(lockInfo), lockInfo.getTimeout(), lockInfo.getTimeUnit());
                    if (!locked) {
                        throw new LockException();
                    }
                }
                return lockInfo;
            } catch (LockException e) {
                return null;
            }
        } catch (Exception e) {
            log.error("加锁" + key + "失败", e);
            // Cache and serialization failures are logged and then passed on to the caller.
            throw e;
        }
    }

    @Override
    public void unlock(LockInfo lockInfo) {
        if (lockInfo == null || StrUtil.isBlank(lockInfo.getName()) || lockInfo.getType() == null){
            return;
        }
        String lockName = lockInfo.getName();
        try {
            LockInfo cacheLockInfo = getLockInfo(lockName);
            // An entry that expired and was taken again by another caller has a different id, so
            // it is left alone.
            if (cacheLockInfo == null || StrUtil.isBlank(lockInfo.getId()) || !lockInfo.getId().equals(cacheLockInfo.getId())) {
                log.debug("非当前锁");
                return ;
            }
            boolean delete = cacheService.remove(lockName);
            if (!delete){
                log.debug("删除key失败");
            }
        } catch (Exception e) {
            log.error("解锁" + lockName + "失败", e);
        }
    }

    /**
     * Returns null when the entry is missing, blank or cannot be parsed. The thrown
     * NullPointerException just sends a blank value to that same null through the catch.
     */
    private LockInfo getLockInfo(String lockName) {
        try {
            if (!cacheService.exist(lockName)){
                return null;
            }
            String s = cacheService.get(lockName);
            if (StrUtil.isBlank(s)){
                throw new NullPointerException();
            }
            return JsonUtil.parseObject(s, LockInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void forceUnlock(Serializable key, String type){
        if (key == null || ObjectUtil.isEmpty(key) || StrUtil.isBlank(type)){
            return;
        }
        LockInfo lockInfo = new LockInfo(key, type, lockInfoService.getLockPrefix());
        String lockName = lockInfo.getName();
        try {
            cacheService.remove(lockName);
        } catch (Exception e) {
            log.debug("解锁" + lockName + "失败", e);
        }
    }

    @Override
    public boolean isLocked(Serializable key, String type){
        // Only checks that the entry exists. The key and type are not validated here.
        LockInfo lockInfo = new LockInfo(key, type, lockInfoService.getLockPrefix());
        String lockName = lockInfo.getName();
        return cacheService.exist(lockName);
    }

    @Override
    public List<LockInfo> list(){
        String lockPrefix = lockInfoService.getLockPrefix();
        // Adds a trailing colon if missing, so a prefix of "lock" gives the pattern "lock:*".
        lockPrefix = lockPrefix.endsWith(":") ? lockPrefix : lockPrefix + ":";
        List<String> keys = cacheService.keys(lockPrefix + "*");
        if (CollUtil.isEmpty(keys)){
            // Returns null rather than an empty list when nothing matches.
            return null;
        }
        List<LockInfo> list = new ArrayList<>();
        for (String lockName : keys) {
            // Entries that vanished or could not be read since the key scan are skipped.
            LockInfo lockInfo = getLockInfo(lockName);
            if (lockInfo == null){
                continue;
            }
            Long expire = cacheService.getExpire(lockName,TimeUnit.SECONDS);
            if (expire != null) {
                lockInfo.setRemainTimeToLive(expire);
                list.add(lockInfo);
            }
        }
        return list;
    }

    @Override
    public void clearSelfLock(long startupTime){
        List<LockInfo> list = list();
        if (CollUtil.isEmpty(list)){
            return;
        }
        for (LockInfo lockInfo : list) {
            if (lockInfoService.isSelfServerInfo(lockInfo.getServerInfo()) && lockInfo.getTimestamp() < startupTime){
                log.info("删除重启没有释放的锁:{}", JsonUtil.toJSONString(lockInfo));
                forceUnlock(lockInfo.getKey(), lockInfo.getType());
            }
        }
    }

    @Override
    public void clearShutdownServerLock(){
        // The current time is the cutoff, so only locks taken before this call are checked for a
        // dead owner.
        long startupTime = System.currentTimeMillis();
        List<LockInfo> list = list();
        if (CollUtil.isEmpty(list)){
            return;
        }
        for (LockInfo lockInfo : list) {
            if (lockInfo.getTimestamp() < startupTime){
                if (!lockInfoService.isLive(lockInfo)){
                    log.info("删除服务终止没有释放的锁:{}", lockInfo.getName());
                    forceUnlock(lockInfo.getKey(), lockInfo.getType());
                }
            }
        }
    }

}
