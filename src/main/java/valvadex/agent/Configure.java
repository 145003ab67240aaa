/*
 * Holds the agent's settings as public fields of one lazily created instance. reload reads the
 * properties file again, then hands the fresh values to ConfWeaving.apply. Each getter falls back
 * to its default when a key is absent, and getInt also does so when the value is not an integer.
 */
package valvadex.agent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import valvadex.agent.conf.ConfWeaving;
import valvadex.util.IntLinkedSet;
import valvadex.util.StringLinkedSet;
import valvadex.util.StringUtil;

/**
 * The agent's settings, read from the properties file named by the system property
 * valvadex.config (default valvadex.conf). A missing file leaves every default.
 */
public class Configure {
	private static Configure instance;

	/**
	 * Synchronized, so concurrent first callers share one instance; the constructor's reload runs
	 * inside this lock.
	 */
	public static synchronized Configure getInstance() {
		if (instance == null) {
			instance = new Configure();
		}
		return instance;
	}

	private Properties property = new Properties();

	public boolean app_context_enabled = false;
	public String app_context_parser = "default";
	public int app_context_path_depth = 1;
	public StringLinkedSet app_context_path_set = new StringLinkedSet();

	public String server_host = "127.0.0.1";
	public int server_port = 6100;

	/**
	 * Keyed by HashUtil.hash of a URL, as the tests check it.
	 */
	public IntLinkedSet trace_ignore_url_set = new IntLinkedSet(1025, 1.0f);

	private Configure() {
		reload();
	}

	public synchronized void reload() {
		File file = new File(System.getProperty("valvadex.config", "valvadex.conf"));
		Properties p = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			} catch (Exception e) {
				Logger.red("Configure: " + e.toString());
			}
		}
		// A missing or unreadable file still replaces the old properties, so no value from an
		// earlier load lingers.
		property = p;

		app_context_enabled = getBoolean("app_context_enabled", false);
		app_context_parser = getValue("app_context_parser", "default");
		app_context_path_depth = getInt("app_context_path_depth", 1);
		// Built apart and swapped in whole. Blank tokens are skipped, so " /shop , ,/api/v1" gives
		// /shop and /api/v1.
		StringLinkedSet pathSet = new StringLinkedSet();
		String[] paths = StringUtil.tokenizer(getValue("app_context_path_set", ""), ",");
		for (String x : paths) {
			x = StringUtil.trimToEmpty(x);
			if (x.length() > 0) {
				pathSet.put(x);
			}
		}
		app_context_path_set = pathSet;
		server_host = getValue("server_host", "127.0.0.1");
		server_port = getInt("server_port", 6100);

		// Runs last so that it sees the values of this load.
		ConfWeaving.apply(this);
	}

	public String getValue(String key, String def) {
		String v = property.getProperty(key);
		return v == null ? def : v.trim();
	}

	public boolean getBoolean(String key, boolean def) {
		// parseBoolean gives false for anything but "true" in any case, so a misspelt value turns
		// off a setting whose default is true.
		return Boolean.parseBoolean(getValue(key, Boolean.toString(def)));
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(getValue(key, Integer.toString(def)));
		} catch (NumberFormatException e) {
			// For example, server_port=abc yields 6100.
			return def;
		}
	}
}
