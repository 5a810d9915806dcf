// Stand-in for au.com.ordermate.persistence.cache.remote.InvalidateableRemoteCache, a class of the missing framework.
package au.com.ordermate.persistence.cache.remote;

public class InvalidateableRemoteCache {
}
