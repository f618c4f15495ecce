/*
 * 替身：平台包 com.callarel.bridge.tools 的 ZipUtil，交由 Hutool 的 cn.hutool.core.util.ZipUtil 实现。
 */
package com.callarel.bridge.tools.util;

public class ZipUtil extends cn.hutool.core.util.ZipUtil {
}
