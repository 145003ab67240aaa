/*
 * Stand-in for the collector server, which cannot be had here: it binds UDP on the loopback
 * address and prints each pack it receives, one line each. It answers nothing.
 * Run: java stubs/Collector.java [port]   (default 6100)
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class Collector {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 6100;
		try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
			System.out.println("collector listening on udp " + socket.getLocalSocketAddress());
			byte[] buf = new byte[65536];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				System.out.println(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
			}
		}
	}
}
