/*
 * 替身：平台包 com.callarel.bridge.jdbc 的 CallarelWallFilter，即 Druid 的 WallFilter（SQL 防火墙）。
 */
package com.callarel.bridge.jdbc.filters;

import com.alibaba.druid.wall.WallFilter;

public class CallarelWallFilter extends WallFilter {
}
