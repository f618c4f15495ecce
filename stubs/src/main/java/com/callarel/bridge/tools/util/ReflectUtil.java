/*
 * 替身：平台包 com.callarel.bridge.tools 的 ReflectUtil，交由 Hutool 的 cn.hutool.core.util.ReflectUtil 实现。
 */
package com.callarel.bridge.tools.util;

public class ReflectUtil extends cn.hutool.core.util.ReflectUtil {
}
