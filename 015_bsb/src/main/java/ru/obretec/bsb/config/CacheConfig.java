/*
 * Turns on Spring's annotation-driven caching, backed by an Ehcache cache manager that is marked
 * primary so it wins when several CacheManager beans exist.
 */
package ru.obretec.bsb.config;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.ehcache.EhCacheCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@EnableCaching
@Configuration
public class CacheConfig {


    @Bean("ehCacheCacheManager")
    @Primary
    public EhCacheCacheManager ehCacheCacheManager(){
        return new EhCacheCacheManager();
    }
}
