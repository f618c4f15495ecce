/*
 * 替身：平台包 com.callarel.bridge.tools 的 DateUnit，与 Hutool 的 cn.hutool.core.date.DateUnit 相同的日期时间单位。
 */
package com.callarel.bridge.tools.date;

public enum DateUnit {

    /**
     * 一分钟
     */
    MINUTE(cn.hutool.core.date.DateUnit.MINUTE.getMillis());

    private final long millis;

    DateUnit(long millis) {
        this.millis = millis;
    }

    /**
     * @return 单位对应的毫秒数
     */
    public long getMillis() {
        return this.millis;
    }
}
