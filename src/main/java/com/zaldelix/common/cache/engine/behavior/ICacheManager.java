/*
 * Looks up a cache by its name string.
 */
package com.zaldelix.common.cache.engine.behavior;

public interface ICacheManager {
    ICache getCache(String str);
}
