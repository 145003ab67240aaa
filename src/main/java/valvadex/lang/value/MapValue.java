/*
 * Keeps named pack values in insertion order; newList puts a fresh ListValue under a name,
 * replacing any older value, and returns it.
 */
package valvadex.lang.value;

import java.util.LinkedHashMap;

/**
 * Ordered map from names to pack values.
 */
public class MapValue {
	private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	public void put(String name, Object value) {
		map.put(name, value);
	}

	public ListValue newList(String name) {
		ListValue list = new ListValue();
		put(name, list);
		return list;
	}

	public String toString() {
		return map.toString();
	}
}
