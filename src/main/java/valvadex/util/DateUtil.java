package valvadex.util;

public class DateUtil {
	/**
	 * A monotonic clock in milliseconds, for intervals only.
	 */
	public static long nanoToMillis() {
		return System.nanoTime() / 1000000L;
	}
}
