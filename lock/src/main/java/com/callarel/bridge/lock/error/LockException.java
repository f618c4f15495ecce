/*
 * Unchecked exception with no message or cause, so callers need not declare it.
 */
package com.callarel.bridge.lock.error;

/**
 * 加锁失败
 */
public class LockException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LockException() {
        super();
    }
}
