/*
 * 替身：平台包 com.callarel.bridge.tools 的 FileUtil，交由 Hutool 的 cn.hutool.core.io.FileUtil 实现。
 */
package com.callarel.bridge.tools.io;

public class FileUtil extends cn.hutool.core.io.FileUtil {
}
