/*
 * Registers the MyBatis-Plus plugin chain used for openGauss: an SQL rewriting interceptor
 * followed by openGauss-aware pagination. The configuration is active when
 * spring.datasource.driver-type is opengauss or is not set at all.
 */
package com.callarel.bridge.opengauss;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * mybatis-plus配置
 */
@Configuration
@ConditionalOnProperty(name = "spring.datasource.driver-type", havingValue = "opengauss", matchIfMissing = true)
public class OpengaussMybatisPlusConfig {

    private static final Logger log = LoggerFactory.getLogger(OpengaussMybatisPlusConfig.class);

    /**
     * sql改写拦截器，将mysql语法转换为opengauss语法
     */
    @ConditionalOnMissingBean(OpengaussInnerInterceptor.class)
    @Bean
    public OpengaussInnerInterceptor opengaussInnerInterceptor() {
        // This method is skipped when the application defines its own OpengaussInnerInterceptor,
        // and that bean is then the one passed to mybatisPlusInterceptor.
        return new OpengaussInnerInterceptor();
    }

    /**
     * 新增sql改写拦截器和分页拦截器，并设置数据库类型为opengauss
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor(OpengaussInnerInterceptor opengaussInnerInterceptor) {
        log.info("当前系统使用opengauss数据库");
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Inner interceptors run in the order they are added, so pagination builds its count and
        // paging SQL from text that is already rewritten.
        interceptor.addInnerInterceptor(opengaussInnerInterceptor);
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.OPENGAUSS));
        return interceptor;
    }
}
