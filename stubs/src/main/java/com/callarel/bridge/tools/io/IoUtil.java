/*
 * 替身：平台包 com.callarel.bridge.tools 的 IoUtil，交由 Hutool 的 cn.hutool.core.io.IoUtil 实现。
 */
package com.callarel.bridge.tools.io;

public class IoUtil extends cn.hutool.core.io.IoUtil {
}
