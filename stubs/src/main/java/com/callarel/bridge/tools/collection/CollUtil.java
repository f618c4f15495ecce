/*
 * 替身：平台包 com.callarel.bridge.tools 的 CollUtil，交由 Hutool 的 cn.hutool.core.collection.CollUtil 实现。
 */
package com.callarel.bridge.tools.collection;

public class CollUtil extends cn.hutool.core.collection.CollUtil {
}
