/*
 * 替身：平台包 com.callarel.bridge.tools 的 ResourceUtil，交由 Hutool 的 cn.hutool.core.io.resource.ResourceUtil 实现。
 */
package com.callarel.bridge.tools.io.resource;

public class ResourceUtil extends cn.hutool.core.io.resource.ResourceUtil {
}
