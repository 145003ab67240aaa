package valvadex.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Insertion-ordered map keyed by ints; past max entries the oldest one is dropped.
 */
public class IntKeyLinkedMap<V> {
	private int max;
	private final LinkedHashMap<Integer, V> map = new LinkedHashMap<Integer, V>() {
		protected boolean removeEldestEntry(Map.Entry<Integer, V> eldest) {
			return max > 0 && size() > max;
		}
	};

	public IntKeyLinkedMap<V> setMax(int max) {
		this.max = max;
		return this;
	}

	public synchronized V get(int key) {
		return map.get(key);
	}

	public synchronized void put(int key, V value) {
		map.put(key, value);
	}

	public synchronized void clear() {
		map.clear();
	}
}
