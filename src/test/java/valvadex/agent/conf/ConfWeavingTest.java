/*
 * Checks that a weaving list in the configuration file expands into ConfWeaving.weaving_reserved
 * and also changes other settings, and that a missing file leaves the defaults. Both tests share
 * the Configure singleton and a global system property, so each one reloads before it asserts.
 */
package valvadex.agent.conf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valvadex.agent.Configure;
import valvadex.util.HashUtil;

public class ConfWeavingTest {
	@TempDir
	Path dir;

	/** Writes text as the configuration file and reloads Configure from it. */
	public static Configure load(Path dir, String text) throws IOException {
		Path file = dir.resolve("valvadex.conf");
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		// reload reads this path each time, so it must be set before reload.
		System.setProperty("valvadex.config", file.toString());
		Configure conf = Configure.getInstance();
		conf.reload();
		return conf;
	}

	@Test
	public void weavingKeyGivesSetWithCompanionsAndExplicitKeysWin() throws IOException {
		// spring-boot-2.7.x and mule-4.5 are expected to bring the companions listed, each
		// following its entry; custom passes through as written.
		Configure conf = load(dir, "weaving=spring-boot-2.7.x, mule-4.5, custom\nweaving_tomcat9_enabled=false\n");
		assertEquals(Arrays.asList("spring-boot-2.7", "mongodb-4.4", "reactor-kafka-1.3", "rxjava2", "mule-4.5",
				"mule-http-4.5", "custom"), Arrays.asList(ConfWeaving.weaving_reserved.getArray()));
		assertTrue(conf.trace_ignore_url_set.contains(HashUtil.hash("/mule/domains")));
		assertTrue(conf.trace_ignore_url_set.contains(HashUtil.hash("/mule/applications")));
		// Weaving is also expected to clear both hook flags and to add the mule URLs to the ignore
		// set.
		assertFalse(ConfHook.hook_http_default_enabled);
		assertFalse(ConfHook.hook_db_native_enabled);

		// Explicit _enabled=false keys drop their own entries, while the companion mule-http-4.5
		// is expected to remain.
		load(dir, "weaving=spring-boot-2.7.x, mule-4.5\nweaving_springboot2_7_enabled=false\nweaving_mule4_5_enabled=false\n");
		assertEquals(Arrays.asList("mule-http-4.5"), Arrays.asList(ConfWeaving.weaving_reserved.getArray()));
	}

	@Test
	public void missingFileLeavesDefaults() {
		System.setProperty("valvadex.config", dir.resolve("none.conf").toString());
		Configure conf = Configure.getInstance();
		conf.reload();
		assertEquals("default", conf.app_context_parser);
		assertEquals(6100, conf.server_port);
		// Expects reload to empty weaving_reserved, whatever test ran before.
		assertEquals(0, ConfWeaving.weaving_reserved.getArray().length);
	}
}
