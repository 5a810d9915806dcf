// Stand-in for au.com.ordermate.persistence.cache.CacheManager: the terminal's cache of objects by class and id.
package au.com.ordermate.persistence.cache;

import java.net.InetAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.OrderMate;

public class CacheManager {
	private static final CacheManager INSTANCE = new CacheManager();
	private static final RemoteCacheSubscribeService SUBSCRIBE_SERVICE = new RemoteCacheSubscribeService();
	private final Map<String, PersistentObject> objects = new HashMap<String, PersistentObject>();

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	public static RemoteCacheSubscribeService getRemoteCacheSubscribeService() {
		return SUBSCRIBE_SERVICE;
	}

	public synchronized void cacheObject(PersistentObject object) {
		objects.put(key(object.getID(), object.getClass()), object);
	}

	public synchronized void cacheObjects(Collection<? extends PersistentObject> list) {
		for (PersistentObject object : list) {
			cacheObject(object);
		}
	}

	/** The cached object of that class (or of a class sharing its table) and id, or null. */
	public synchronized PersistentObject retrieveObject(Long id, Class<?> cls) {
		return objects.get(key(id, cls));
	}

	public synchronized void clear() {
		objects.clear();
	}

	private static String key(Long id, Class<?> cls) {
		return PersistenceManager.getTableName(cls) + "#" + id;
	}

	/** Where terminals (name, address, port) subscribe to hear of changed objects. */
	public static class RemoteCacheSubscribeService {
		/** In process no server sends invalidations, so there is nothing to stop; it is logged. */
		public void unsubscribe(String name, InetAddress address, int port) {
			OrderMate.LOG.info("Unsubscribed " + name + " at " + address.getHostAddress() + ":" + port);
		}
	}
}
