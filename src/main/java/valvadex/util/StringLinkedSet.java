/*
 * A synchronized string set in insertion order, where a duplicate put is ignored; getArray returns
 * a new array in that order.
 */
package valvadex.util;

import java.util.LinkedHashSet;

/**
 * Insertion-ordered set of strings.
 */
public class StringLinkedSet {
	private final LinkedHashSet<String> set = new LinkedHashSet<String>();

	public synchronized void put(String key) {
		set.add(key);
	}

	public synchronized boolean contains(String key) {
		return set.contains(key);
	}

	public synchronized String[] getArray() {
		return set.toArray(new String[set.size()]);
	}
}
