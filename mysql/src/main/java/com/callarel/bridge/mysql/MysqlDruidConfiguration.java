/*
 * Spring configuration, active when spring.datasource.driver-type is mysql or absent, that sets
 * one JVM system property for Druid after the bean is constructed.
 */
package com.callarel.bridge.mysql;

import javax.annotation.PostConstruct;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * mysql druid 数据库连接池配置
 */
@Configuration
@ConditionalOnProperty(name = "spring.datasource.driver-type", havingValue = "mysql", matchIfMissing = true)
public class MysqlDruidConfiguration {

    /**
     * 关闭druid对mysql的ping检测方式
     */
    @PostConstruct
    public void setProperties() {
        // This is a JVM-wide system property, so it applies to the whole process.
        System.setProperty("druid.mysql.usePingMethod","false");
    }
}
