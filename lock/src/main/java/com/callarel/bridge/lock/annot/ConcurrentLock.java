/*
 * Marks a method whose calls the aspect runs under one named lock. The timeout and unit set the
 * lock's auto-expiry, and a negative timeout means it never expires.
 */
package com.callarel.bridge.lock.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 并发锁注解
 **/
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConcurrentLock {

    String key();

    /**
     * 自动解锁时间
     */
    long timeout() default -1L;

    /**
     * 时间单位
     */
    TimeUnit timeUnit() default TimeUnit.SECONDS;

}
