/*
 * A synchronized int set in insertion order. put evicts the first-inserted entry once the size
 * passes max; a max of 0, the default, means no cap.
 */
package valvadex.util;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Insertion-ordered set of ints; past max entries the oldest one is dropped.
 */
public class IntLinkedSet {
	private final LinkedHashSet<Integer> set;
	private int max;

	public IntLinkedSet(int initCapacity, float loadFactor) {
		set = new LinkedHashSet<Integer>(initCapacity, loadFactor);
	}

	public IntLinkedSet setMax(int max) {
		this.max = max;
		return this;
	}

	public synchronized boolean contains(int key) {
		return set.contains(key);
	}

	public synchronized void put(int key) {
		// Re-adding a present key neither moves it nor evicts, since add returns false.
		if (set.add(key) && max > 0 && set.size() > max) {
			Iterator<Integer> it = set.iterator();
			it.next();
			it.remove();
		}
	}

	public synchronized void clear() {
		set.clear();
	}
}
