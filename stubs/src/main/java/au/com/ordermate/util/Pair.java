// Stand-in for au.com.ordermate.util.Pair: two values held together.
package au.com.ordermate.util;

import java.io.Serializable;

public class Pair<K, V> implements Serializable {
	private static final long serialVersionUID = 1L;

	public final K key;
	public final V value;

	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}
}
