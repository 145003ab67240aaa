package valvadex.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class HashUtil {
	/**
	 * A stable hash of the text: the CRC-32 of its UTF-8 bytes.
	 */
	public static int hash(String str) {
		CRC32 crc = new CRC32();
		crc.update(str.getBytes(StandardCharsets.UTF_8));
		return (int) crc.getValue();
	}
}
