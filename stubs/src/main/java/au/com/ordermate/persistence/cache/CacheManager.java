// Stand-in for au.com.ordermate.persistence.cache.CacheManager, a class of the missing framework.
package au.com.ordermate.persistence.cache;

public class CacheManager {
}
