/*
 * 替身：平台包 com.callarel.bridge.tools 的 TimedCache，交由 Hutool 的 cn.hutool.cache.impl.TimedCache 实现。
 */
package com.callarel.bridge.tools.cache.impl;

public class TimedCache<K, V> extends cn.hutool.cache.impl.TimedCache<K, V> {

    private static final long serialVersionUID = 1L;

    public TimedCache(long timeout) {
        super(timeout);
    }
}
