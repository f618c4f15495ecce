/*
 * Spring configuration that applies when spring.datasource.driver-type is oceanbase or is not set.
 * It registers a Druid WallConfig that allows multiple statements, a CallarelWallFilter bound to
 * that config, and the SQL-rewriting interceptor unless another bean of that type already exists.
 * It also builds a MyBatis-Plus interceptor chain that runs the rewriter and then OceanBase
 * pagination.
 */
package com.callarel.bridge.oceanbase;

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

/**
 * @Description 仅当 spring.datasource.driver-type 为 oceanbase 或未配置时生效
 */
@ConditionalOnProperty(name = "spring.datasource.driver-type", havingValue = "oceanbase", matchIfMissing = true)
@Configuration
public class OceanbaseMybatisPlusConfig {
    private final static Logger log = LoggerFactory.getLogger(OceanbaseMybatisPlusConfig.class);

    @Bean(name = "wallConfig")
    public WallConfig wallFilterConfig() {
        WallConfig wc = new WallConfig();
        //开启批量操作
        wc.setMultiStatementAllow(true);
        return wc;
    }

    @Bean(name = "wallFilter")
    @DependsOn("wallConfig")
    public WallFilter wallFilter(WallConfig wallConfig) {
        // The filter is a CallarelWallFilter but is exposed as a plain Druid WallFilter.
        CallarelWallFilter wallFilter = new CallarelWallFilter();
        wallFilter.setConfig(wallConfig);
        return wallFilter;
    }

    /**
     * An application can supply its own OceanbaseInnerInterceptor bean, and mybatisPlusInterceptor
     * then receives that instance instead.
     */
    @ConditionalOnMissingBean(OceanbaseInnerInterceptor.class)
    @Bean
    public OceanbaseInnerInterceptor oceanbaseInnerInterceptor(){
        return new OceanbaseInnerInterceptor();
    }

    /*
     * 添加sql改写插件和分页插件
     * */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor(OceanbaseInnerInterceptor oceanbaseInnerInterceptor) {
        log.info("当前系统使用oceanbase数据库");
        // Inner interceptors are called in the order they are added. The rewriter therefore cleans
        // the SQL before the pagination plugin derives its count and limit SQL from it.
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // 将 ORM框架生成的sql中所有多余的制表符、空格等不可见字符，压缩成一行，以便于查看问题
        interceptor.addInnerInterceptor(oceanbaseInnerInterceptor);

        // 分页插件
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.OCEAN_BASE));
        // Each query or statement goes through both inner interceptors on this single chain.
        return interceptor;
    }

}
