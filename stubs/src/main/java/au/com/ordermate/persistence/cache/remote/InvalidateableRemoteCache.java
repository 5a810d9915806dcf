// Stand-in for au.com.ordermate.persistence.cache.remote.InvalidateableRemoteCache: the cache the server tells when objects change.
package au.com.ordermate.persistence.cache.remote;

public class InvalidateableRemoteCache {
	/** The name it is published (and subscribed) under. */
	public static final String RMI_OBJ_NAME = "InvalidateableRemoteCache";
}
