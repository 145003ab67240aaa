/*
 * Returns the first configured path that the URL starts with, caching each result by the URL hash:
 * matches go in parsedMap and misses in noNeedSet. update clears both caches when the raw
 * app_context_path_set string changes and reloads the prefixes.
 */
package valvadex.agent.context;

import valvadex.agent.Configure;
import valvadex.util.IntKeyLinkedMap;
import valvadex.util.IntLinkedSet;

public class PathPrefix implements IContextPath {
	static Configure conf = Configure.getInstance();
	String[] url_prefix = conf.app_context_path_set.getArray();
	String org = conf.getValue("app_context_path_set", "");

	@Override
	public void update() {
		String val = conf.getValue("app_context_path_set", "");
		if (!val.equals(org)) {
			noNeedSet.clear();
			parsedMap.clear();
			org = val;
			url_prefix = conf.app_context_path_set.getArray();
		}
	}

	/**
	 * Both caches are static, so all instances share them, and each holds at most 10000 entries;
	 * URLs with equal hashes share one cached result.
	 */
	private static IntLinkedSet noNeedSet = new IntLinkedSet(1025, 1.0f).setMax(10000);

	private static IntKeyLinkedMap<String> parsedMap = new IntKeyLinkedMap<String>().setMax(10000);

	@Override
	public String path(int hash, String url) {
		if(noNeedSet.contains(hash)) {
			return null;
		}
		String newUrl = parsedMap.get(hash);
		if (newUrl != null) {
			return newUrl;
		}
		// Prefixes are tested in array order and the first match wins; for example, with "/a"
		// listed before "/ab", the URL "/abc" maps to "/a".
		for (int i = 0; i < url_prefix.length; i++) {
			if (url.startsWith(url_prefix[i])) {
				String ctxName = url_prefix[i];
				parsedMap.put(hash, ctxName);
				return ctxName;
			}
		}
		noNeedSet.put(hash);
		return null;
	}

	@Override
	public String name() {
		return "prefix";
	}

}
