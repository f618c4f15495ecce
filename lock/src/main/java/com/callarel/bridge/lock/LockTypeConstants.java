/*
 * Lock type name that the annotation aspect sends with every lock request.
 */
package com.callarel.bridge.lock;

public class LockTypeConstants {

    public static final String CONCURRENT_LOCK_TYPE = "annotation";

}
