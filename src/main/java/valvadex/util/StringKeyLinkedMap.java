/*
 * Keeps string keys in insertion order behind one lock. intern returns the stored value or, when
 * it is absent or null, stores and returns what the overridable create gives. The base create
 * gives null, so intern creates again on every call.
 */
package valvadex.util;

import java.util.LinkedHashMap;

/**
 * Insertion-ordered map keyed by strings; intern creates missing values through create.
 */
public class StringKeyLinkedMap<V> {
	private final LinkedHashMap<String, V> map;

	public StringKeyLinkedMap(int initCapacity, float loadFactor) {
		map = new LinkedHashMap<String, V>(initCapacity, loadFactor);
	}

	public synchronized V get(String key) {
		return map.get(key);
	}

	public synchronized V intern(String key) {
		V v = map.get(key);
		if (v == null) {
			v = create(key);
			map.put(key, v);
		}
		return v;
	}

	protected V create(String key) {
		return null;
	}

	public synchronized int size() {
		return map.size();
	}

	public synchronized void clear() {
		map.clear();
	}
}
