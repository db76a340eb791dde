/*
 * Every get and put goes through one lock on this object, wrapping a LinkedHashMap kept in access
 * order.
 */
package cn.ixletro.android.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thread-safe least-recently-used cache. Null values are stored like any other value.
 */
public class LRUCache<K, V> {

	private final LinkedHashMap<K, V> map;

	public LRUCache(final int capacity) {
		// Access order (true) moves each entry that is read to the end. After every put, the
		// eldest entry is dropped once the size passes capacity. With capacity 2: put a, put b,
		// get a, put c removes b.
		map = new LinkedHashMap<K, V>(capacity + 1, 0.75f, true) {
			private static final long serialVersionUID = -3525183264981342725L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > capacity;
			}
		};
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V put(K key, V value) {
		return map.put(key, value);
	}
}
