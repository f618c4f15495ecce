/*
 * 替身：平台包 com.callarel.bridge.tools 的 ArrayUtil，交由 Hutool 的 cn.hutool.core.util.ArrayUtil 实现。
 */
package com.callarel.bridge.tools.util;

public class ArrayUtil extends cn.hutool.core.util.ArrayUtil {
}
