package valvadex.lang.pack;

import valvadex.lang.value.MapValue;

/**
 * A pack of tags and counted fields under a category, sent as one line of text.
 */
public class TagCountPack {
	public String category;
	public long time;
	public MapValue tags = new MapValue();
	public MapValue fields = new MapValue();

	public void putTag(String name, String value) {
		tags.put(name, value);
	}

	public String toString() {
		return category + " " + time + " " + tags + " " + fields;
	}
}
