package valvadex.agent;

/**
 * Console log of the agent; green and red lines are coloured with ANSI codes.
 */
public class Logger {
	public static void println(String id, String msg) {
		System.out.println("[" + id + "] " + msg);
	}

	public static void green(String msg) {
		System.out.println("\033[32m" + msg + "\033[0m");
	}

	public static void red(String msg) {
		System.out.println("\033[31m" + msg + "\033[0m");
	}
}
