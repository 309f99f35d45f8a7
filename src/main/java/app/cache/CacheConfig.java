/*
 * Holds one enum whose single constant names a kind of image cache.
 */
package app.cache;

public class CacheConfig {

    public enum CacheType {
        HEAD_CACHE
    }
}
