/*
 * Checks how AppCtxStatCollector maps URLs to context paths under the default and prefix parsers,
 * and what the pack it sends over UDP holds. Settings come from load. update is called after each
 * load that changes the parser or path set, while the depth change in the first test is expected
 * to apply without it.
 */
package valvadex.agent.context;

import static org.junit.jupiter.api.Assertions.*;
import static valvadex.agent.conf.ConfWeavingTest.load;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valvadex.lang.service.TxRecord;
import valvadex.util.HashUtil;

public class AppCtxStatCollectorTest {
	@TempDir
	Path dir;

	static String path(String url) {
		return AppCtxStatCollector.getContextPath(HashUtil.hash(url), url);
	}

	@Test
	public void defaultParserMapsOnlyConfiguredPaths() throws IOException {
		load(dir, "app_context_enabled=true\napp_context_parser=default\napp_context_path_set= /shop , ,/api/v1\n");
		AppCtxStatCollector.update();
		// At depth 1 only one segment is matched: /shop/cart/1 gives /shop, while the two-segment
		// /api/v1 cannot match.
		assertEquals("/shop", path("/shop/cart/1"));
		assertNull(path("/api/v1/users"));
		assertNull(path("/other/x"));
		load(dir, "app_context_enabled=true\napp_context_path_depth=2\napp_context_path_set=/shop,/api/v1\n");
		assertEquals("/api/v1", path("/api/v1/users"));
		// At depth 2 the one-segment /shop is expected to match no longer.
		assertNull(path("/shop/cart/1"));
	}

	@Test
	public void updatePicksParserAndPrefixForgetsCacheOnNewPathSet() throws IOException {
		load(dir, "app_context_enabled=true\napp_context_parser=prefix\napp_context_path_set=/api/v1,/api\n");
		AppCtxStatCollector.update();
		// The prefix parser matches on leading text, giving /api/v1 here.
		assertEquals("/api/v1", path("/api/v1/users"));
		assertNull(path("/web/x"));

		load(dir, "app_context_enabled=true\napp_context_parser=prefix\napp_context_path_set=/web\n");
		AppCtxStatCollector.update();
		// After update with a new path set, the earlier /api/v1 result must not come back from a
		// cache.
		assertEquals("/web", path("/web/x"));
		assertNull(path("/api/v1/users"));

		load(dir, "app_context_enabled=true\napp_context_parser=bogus\napp_context_path_set=/api/v1,/api\n");
		AppCtxStatCollector.update();
		// An unknown parser name is expected to act as the default parser at depth 1, giving /api.
		assertEquals("/api", path("/api/v1/users"));
	}

	@Test
	public void processSendsOnePackPerSecondAtMost() throws IOException {
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(3000);
			load(dir, "app_context_path_set=/a,/b\nserver_port=" + server.getLocalPort() + "\n");
			// A fresh instance rather than getInstance, so its counters and lasttime start clean.
			AppCtxStatCollector c = new AppCtxStatCollector();
			// Active times 0, 5 and 2 are expected to count as two in active_tx_0 and one in
			// active_tx_8. The null path is expected to count nowhere, leaving active_tx_count at
			// 3.
			c.activeTx("/a", 0);
			c.activeTx("/a", 5);
			c.activeTx("/a", 2);
			c.activeTx(null, 0);
			// Expected totals: tx_time_sum 100+20+5=125, one error, one tolerated (apdex 1) and
			// one satisfied (apdex 2).
			c.endTx("/a", tx(100, 1, 0));
			c.endTx("/a", tx(20, 0, 1));
			c.endTx("/a", tx(5, 0, 2));
			// Moves the last send two seconds back, so process is due to send now.
			c.lasttime -= 2000;
			c.process();

			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
			server.receive(packet);
			String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			assertTrue(text.startsWith("app_context_stat "), text);
			// Each field lists one entry per configured path in set order, so /b shows zeros.
			for (String field : new String[] { "path=[/a, /b]", "active_tx_count=[3, 0]", "active_tx_0=[2, 0]",
					"active_tx_8=[1, 0]", "tx_count=[3, 0]", "tx_error=[1, 0]", "tx_time_sum=[125, 0]",
					"tx_tolerated=[1, 0]", "tx_satisfied=[1, 0]" }) {
				assertTrue(text.contains(field), field + " in " + text);
			}

			// A second process within the same second must send nothing, so receive times out.
			server.setSoTimeout(500);
			c.process();
			assertThrows(SocketTimeoutException.class, () -> server.receive(packet));
		}
	}

	static TxRecord tx(int elapsed, int error, int apdex) {
		TxRecord tx = new TxRecord();
		tx.elapsed = elapsed;
		tx.error = error;
		tx.apdex = apdex;
		return tx;
	}
}
