/*
 * 替身：平台包 com.callarel.bridge.tools 的 StrUtil，交由 Hutool 的 cn.hutool.core.util.StrUtil 实现。
 */
package com.callarel.bridge.tools.util;

public class StrUtil extends cn.hutool.core.util.StrUtil {
}
