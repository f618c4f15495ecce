/*
 * 替身：平台包 com.callarel.bridge.tools 的 ObjectUtil，交由 Hutool 的 cn.hutool.core.util.ObjectUtil 实现。
 */
package com.callarel.bridge.tools.util;

public class ObjectUtil extends cn.hutool.core.util.ObjectUtil {
}
