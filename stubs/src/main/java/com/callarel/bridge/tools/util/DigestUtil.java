/*
 * 替身：平台包 com.callarel.bridge.tools 的 DigestUtil，交由 Hutool 的 cn.hutool.crypto.digest.DigestUtil 实现。
 */
package com.callarel.bridge.tools.util;

public class DigestUtil extends cn.hutool.crypto.digest.DigestUtil {
}
