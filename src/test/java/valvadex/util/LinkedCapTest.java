/*
 * Checks that IntLinkedSet and IntKeyLinkedMap capped at 2 drop key 1, the oldest, when key 3
 * arrives, while keys 2 and 3 stay.
 */
package valvadex.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class LinkedCapTest {
	@Test
	public void pastMaxTheOldestEntryIsDropped() {
		IntLinkedSet set = new IntLinkedSet(4, 1.0f).setMax(2);
		IntKeyLinkedMap<String> map = new IntKeyLinkedMap<String>().setMax(2);
		for (int i = 1; i <= 3; i++) {
			set.put(i);
			map.put(i, "v" + i);
		}
		assertFalse(set.contains(1));
		assertTrue(set.contains(2) && set.contains(3));
		assertNull(map.get(1));
		assertEquals("v3", map.get(3));
	}
}
