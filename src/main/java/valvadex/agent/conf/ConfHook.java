/*
 * Global hook switches; the weaving test expects weaving to clear both.
 */
package valvadex.agent.conf;

public class ConfHook {
	public static boolean hook_http_default_enabled = true;
	public static boolean hook_db_native_enabled = true;
}
