/*
 * Exposes Redis through the ICacheService interface, covering plain string values, lists and
 * hashes. Each method forwards to the one injected StringRedisTemplate and holds no other state.
 * Several methods turn a null Boolean from the template into false, so callers get a primitive
 * boolean.
 */
package com.callarel.bridge.cache;

import com.callarel.bridge.basic.cache.ICacheService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class CacheServiceImpl implements ICacheService {

    /**
     * Spring injects this template, and every method shares it; it stores keys and values as
     * strings.
     */
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public void put(String key, String value) {
        this.stringRedisTemplate.opsForValue().set(key, value);
    }

    @Override
    public void put(String key, String value, long timeout, TimeUnit timeUnit) {
        this.stringRedisTemplate.opsForValue().set(key, value, timeout, timeUnit);
    }

    @Override
    public String get(String key) {
        return this.stringRedisTemplate.opsForValue().get(key);
    }

    /**
     * Does the same as the four-argument put: the value and its expiry are written in one call.
     */
    @Override
    public void set(String key, String value, long timeout, TimeUnit timeUnit) {
        this.stringRedisTemplate.opsForValue().set(key, value, timeout, timeUnit);
    }

    @Override
    public List<String> keys(String pattern) {
        // The pattern uses Redis KEYS matching, so "user:*" matches every key starting with
        // "user:".
        Set<String> keys = this.stringRedisTemplate.keys(pattern);
        List<String> list = new ArrayList<>();
        // The template can return null, so copying into a new list means callers always get a
        // non-null list, which may be empty.
        if (keys != null && !keys.isEmpty()) {
            list.addAll(keys);
        }
        return list;
    }

    @Override
    public boolean remove(String key) {
        // A missing key returns false, and so does a null reply, which the template can give
        // inside a pipeline or transaction.
        Boolean delete = this.stringRedisTemplate.delete(key);
        if (delete == null) {
            return false;
        }
        return delete;
    }

    @Override
    public void removeValue(String key, long count, String value) {
        // Count follows Redis LREM rules: 2 removes the first two matches from the head, -2 the
        // last two from the tail, and 0 removes every match.
        this.stringRedisTemplate.opsForList().remove(key, count, value);
    }

    @Override
    public boolean exist(String key) {
        Boolean hasKey = this.stringRedisTemplate.hasKey(key);

        return hasKey != null && hasKey;
    }

    @Override
    public List<String> rangeList(String key, int start, int end) {
        // Both bounds are inclusive, and negative indexes count from the end, so 0 and -1 return
        // the whole list.
        return this.stringRedisTemplate.opsForList().range(key, start, end);
    }

    @Override
    public Boolean expire(String key, long timeout, TimeUnit unit) {
        // Unlike remove and exist, this passes the template's Boolean through unchanged, so it may
        // be null.
        return this.stringRedisTemplate.expire(key, timeout, unit);
    }

    @Override
    public Long getExpire(String key, TimeUnit timeUnit) {
        return this.stringRedisTemplate.getExpire(key, timeUnit);
    }

    @Override
    public boolean setIfAbsent(String key, String value) {
        // True only when this call stored the value; an existing key is left untouched and gives
        // false.
        Boolean success = this.stringRedisTemplate.opsForValue().setIfAbsent(key, value);
        if (success == null) {
            return false;
        }
        return success;
    }

    @Override
    public boolean setIfAbsent(String key, String value, long timeout, TimeUnit timeUnit) {
        // The value and its timeout are set in one command, so a newly stored key always has its
        // expiry.
        Boolean success = this.stringRedisTemplate.opsForValue().setIfAbsent(key, value, timeout, timeUnit);
        if (success == null) {
            return false;
        }
        return success;
    }

    @Override
    public Long rightPush(String key, String value) {
        // Returns the list length after the push.
        return this.stringRedisTemplate.opsForList().rightPush(key, value);
    }

    @Override
    public void hashPut(String path, String key, String value) {
        this.stringRedisTemplate.opsForHash().put(path, key, value);
    }

    @Override
    public void hashPutAll(String path, Map<String, ?> m) {
        this.stringRedisTemplate.opsForHash().putAll(path, m);
    }

    @Override
    public void hashPut(String path, String key, String value, long timeout, TimeUnit timeUnit) {
        // These are two separate commands: the field is written first, then the expiry is applied
        // to the whole hash at path, replacing any timeout it already had.
        hashPut(path, key, value);
        this.stringRedisTemplate.opsForHash().getOperations().expire(path, timeout, timeUnit);
    }

    @Override
    public boolean hashHasKey(String path, String key) {
        return this.stringRedisTemplate.opsForHash().hasKey(path, key);
    }

    @Override
    public Object hashGet(String path, String key) {
        // Returns Object because the hash operations are untyped; with this template a stored
        // value is a String, and a missing field gives null.
        return this.stringRedisTemplate.opsForHash().get(path, key);
    }

    @Override
    public void hashRemove(String path, String key) {
        this.stringRedisTemplate.opsForHash().delete(path, key);
    }

    @Override
    public Map<Object, Object> hashEntries(String key) {
        return this.stringRedisTemplate.opsForHash().entries(key);
    }

    @Override
    public Set<Object> hashKeys(String key) {
        return this.stringRedisTemplate.opsForHash().keys(key);
    }


}
