package valvadex.util;

import java.util.StringTokenizer;

public class StringUtil {
	/**
	 * Splits str on any char of delim, empty tokens left out; null gives null.
	 */
	public static String[] tokenizer(String str, String delim) {
		if (str == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(str, delim);
		String[] out = new String[st.countTokens()];
		for (int i = 0; i < out.length; i++) {
			out[i] = st.nextToken();
		}
		return out;
	}

	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}
}
