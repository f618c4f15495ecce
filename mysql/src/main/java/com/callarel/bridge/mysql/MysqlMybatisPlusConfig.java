/*
 * Registers, when the driver type is mysql or absent, Druid's SQL wall filter and the MyBatis-Plus
 * interceptor chain. The wallConfig bean is passed into the wallFilter bean. The
 * MysqlInnerInterceptor bean is injected into mybatisPlusInterceptor, which combines it with MySQL
 * pagination.
 */
package com.callarel.bridge.mysql;

import com.alibaba.druid.wall.WallConfig;
import com.alibaba.druid.wall.WallFilter;
import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.callarel.bridge.jdbc.filters.CallarelWallFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

@Configuration
@ConditionalOnProperty(name = "spring.datasource.driver-type", havingValue = "mysql", matchIfMissing = true)
public class MysqlMybatisPlusConfig {

    private static final Logger log = LoggerFactory.getLogger(MysqlMybatisPlusConfig.class);

    /**
     * SQL防注入防火墙配置
     */
    @Bean(name = "wallConfig")
    public WallConfig wallFilterConfig(){
        WallConfig wc = new WallConfig();
        //允许一次执行多条语句
        wc.setMultiStatementAllow(true);
        return wc;
    }
    @Bean(name = "wallFilter")
    @DependsOn("wallConfig")
    public WallFilter wallFilter(WallConfig wallConfig){
        // Built as the CallarelWallFilter subtype but exposed as a plain WallFilter bean named
        // wallFilter.
        CallarelWallFilter wallFilter = new CallarelWallFilter();
        wallFilter.setConfig(wallConfig);
        return wallFilter;
    }

    /**
     * Backs off if the application defines its own MysqlInnerInterceptor; that bean is then the
     * one injected below.
     */
    @ConditionalOnMissingBean(MysqlInnerInterceptor.class)
    @Bean
    public MysqlInnerInterceptor mysqlInnerInterceptor()
    {
        return new MysqlInnerInterceptor();
    }

    /**
     * 分页插件
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor(MysqlInnerInterceptor mysqlInnerInterceptor) {
        log.info("当前系统使用mysql数据库");
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Inner interceptors run in the order added, so the whitespace and ~callarel rewrite
        // happens before pagination builds its count and limit SQL.
        interceptor.addInnerInterceptor(mysqlInnerInterceptor);
        // 分页插件PaginationInnerInterceptor
        PaginationInnerInterceptor paginationInnerInterceptor = new PaginationInnerInterceptor(DbType.MYSQL);
        interceptor.addInnerInterceptor(paginationInnerInterceptor);
        return interceptor;
    }
}
