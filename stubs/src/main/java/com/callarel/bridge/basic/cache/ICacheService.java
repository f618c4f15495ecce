/*
 * 替身：平台包 com.callarel.bridge.basic 的缓存服务接口，由 cache 模块的 CacheServiceImpl 实现。
 */
package com.callarel.bridge.basic.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public interface ICacheService {

    void put(String key, String value);

    void put(String key, String value, long timeout, TimeUnit timeUnit);

    String get(String key);

    void set(String key, String value, long timeout, TimeUnit timeUnit);

    List<String> keys(String pattern);

    boolean remove(String key);

    void removeValue(String key, long count, String value);

    boolean exist(String key);

    List<String> rangeList(String key, int start, int end);

    Boolean expire(String key, long timeout, TimeUnit unit);

    Long getExpire(String key, TimeUnit timeUnit);

    boolean setIfAbsent(String key, String value);

    boolean setIfAbsent(String key, String value, long timeout, TimeUnit timeUnit);

    Long rightPush(String key, String value);

    void hashPut(String path, String key, String value);

    void hashPutAll(String path, Map<String, ?> m);

    void hashPut(String path, String key, String value, long timeout, TimeUnit timeUnit);

    boolean hashHasKey(String path, String key);

    Object hashGet(String path, String key);

    void hashRemove(String path, String key);

    Map<Object, Object> hashEntries(String key);

    Set<Object> hashKeys(String key);

}
