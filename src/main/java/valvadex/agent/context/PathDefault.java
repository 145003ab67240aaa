/*
 * Cuts a URL down to its leading path segments and returns the result only if it appears in
 * app_context_path_set; the hash argument is unused.
 */
package valvadex.agent.context;

import valvadex.agent.Configure;

public class PathDefault implements IContextPath {

	static Configure conf = Configure.getInstance();

	public String path(int hash, String url) {
		if (url == null) {
			return null;
		}
		// Depth 2 keeps two segments, so "/shop/api/items" becomes "/shop/api"; any other depth
		// keeps one, giving "/shop".
		switch (conf.app_context_path_depth) {
		case 2: {
			int a = url.indexOf('/', 1);
			if (a > 0) {
				int b = url.indexOf('/', a + 1);
				if (b > 0) {
					url = url.substring(0, b);
				}
			}
		}
			break;
		default: {
			int x = url.indexOf('/', 1);
			if (x > 0) {
				url = url.substring(0, x);
			}
		}
		}
		if (conf.app_context_path_set.contains(url)) {
			return url;
		}
		return null;
	}

	@Override
	public void update() {
	}

	@Override
	public String name() {
		return "default";
	}

}
