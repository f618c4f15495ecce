/*
 * Runs each method annotated with ConcurrentLock only while holding the lock named by its
 * annotation. The advice reads the key, timeout and unit from the annotation and asks the lock
 * service for a lock of the annotation lock type. The method runs only when a lock comes back, and
 * the lock is released afterwards. When the lock is busy, the method is skipped.
 */
package com.callarel.bridge.lock;

import com.callarel.bridge.lock.annot.ConcurrentLock;
import com.callarel.bridge.lock.entity.LockInfo;
import com.callarel.bridge.lock.service.ILockService;

import java.lang.reflect.Method;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class ConcurrentLockAspect{

    private static final Logger log = LoggerFactory.getLogger(ConcurrentLockAspect.class);


    @Resource
    private ILockService lockService;

    @Around("@annotation(com.callarel.bridge.lock.annot.ConcurrentLock)")
    public Object lockAround(ProceedingJoinPoint joinPoint) throws Throwable{
        Signature signature = joinPoint.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        ConcurrentLock annotation = method.getAnnotation(ConcurrentLock.class);
        // The key string is used exactly as written, so every call of the method competes for the
        // same lock, whatever its arguments.
        String finalKey = annotation.key();
        // The default timeout of -1 makes the lock service store the lock with no expiry.
        LockInfo lockInfo = lockService.lock(finalKey,LockTypeConstants.CONCURRENT_LOCK_TYPE,annotation.timeout(),annotation.timeUnit());
        // 未获取到锁时不执行目标方法
        if (lockInfo != null){
            try {
                return joinPoint.proceed();
            } finally {
                // This runs in finally, so the lock is released even when the target throws.
                // Unlock only deletes an entry whose id matches this acquisition.
                lockService.unlock(lockInfo);
            }
        }
        // A busy lock yields null without running the target, so callers cannot tell this apart
        // from a target that returned null.
        return null;
    }
}
