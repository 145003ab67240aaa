/*
 * Holds pack values in insertion order; each typed add boxes its value, and toString prints them
 * as [a, b].
 */
package valvadex.lang.value;

import java.util.ArrayList;

/**
 * Ordered list of pack values.
 */
public class ListValue {
	private final ArrayList<Object> list = new ArrayList<Object>();

	public void add(String value) {
		list.add(value);
	}

	public void add(int value) {
		list.add(value);
	}

	public void add(long value) {
		list.add(value);
	}

	public void add(float value) {
		list.add(value);
	}

	public String toString() {
		return list.toString();
	}
}
