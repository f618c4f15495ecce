/*
 * 替身：平台包 com.callarel.bridge.tools 的 CacheUtil，交由 Hutool 的 cn.hutool.cache.CacheUtil 实现。
 */
package com.callarel.bridge.tools.cache;

import com.callarel.bridge.tools.cache.impl.TimedCache;

public class CacheUtil extends cn.hutool.cache.CacheUtil {

    /**
     * 创建定时缓存
     *
     * @param timeout 过期时长（毫秒）
     * @return 定时缓存
     */
    public static <K, V> TimedCache<K, V> newTimedCache(long timeout) {
        return new TimedCache<>(timeout);
    }
}
