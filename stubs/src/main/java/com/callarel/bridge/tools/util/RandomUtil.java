/*
 * 替身：平台包 com.callarel.bridge.tools 的 RandomUtil，交由 Hutool 的 cn.hutool.core.util.RandomUtil 实现。
 */
package com.callarel.bridge.tools.util;

public class RandomUtil extends cn.hutool.core.util.RandomUtil {
}
