/*
 * Registers a no-op ConfigureRedisAction only when callarel.redis.disableConfig is "true", so
 * Spring Session does not send CONFIG commands, which the Redis server may reject.
 */
package com.callarel.bridge.cache.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.session.data.redis.config.ConfigureRedisAction;

@Configuration
@ConditionalOnProperty(value = "callarel.redis.disableConfig", havingValue = "true")
public class CacheConfig {

    // Stops Spring Session from issuing CONFIG commands to the Redis server
    @Bean
    public static ConfigureRedisAction configureRedisAction() {
        return ConfigureRedisAction.NO_OP;
    }
}
