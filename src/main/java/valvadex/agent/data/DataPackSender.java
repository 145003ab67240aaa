/*
 * Encodes a pack's toString text as UTF-8 and sends it as one UDP datagram to the configured host
 * and port, reading Configure on each call.
 */
package valvadex.agent.data;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.lang.pack.TagCountPack;

/**
 * Sends each pack's text as one UDP datagram to the collector at server_host:server_port.
 */
public class DataPackSender {
	public static void send(TagCountPack p) {
		Configure conf = Configure.getInstance();
		byte[] b = p.toString().getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(conf.server_host), conf.server_port));
		} catch (Exception e) {
			// Any failure, such as an unknown host, is logged and dropped; the caller is not told.
			Logger.println("DataPackSender", e.toString());
		}
	}
}
