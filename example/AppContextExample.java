/*
 * Does the caller's part (the agent's tracer): maps each URL argument to its context path,
 * records it as one finished transaction and has the collector thread send the pack.
 * Run: java -cp target/classes -Dvalvadex.config=example/valvadex.conf example/AppContextExample.java URL...
 */
import valvadex.agent.Configure;
import valvadex.agent.conf.ConfWeaving;
import valvadex.agent.context.AppCtxStatCollector;
import valvadex.lang.service.TxRecord;
import valvadex.util.HashUtil;

import java.util.Arrays;

public class AppContextExample {
	public static void main(String[] args) throws Exception {
		Configure.getInstance();
		System.out.println("weaving: " + Arrays.toString(ConfWeaving.weaving_reserved.getArray()));
		AppCtxStatCollector collector = AppCtxStatCollector.getInstance();
		// the collector sends nothing within a second of its start
		Thread.sleep(1200);
		for (String url : args) {
			String path = AppCtxStatCollector.getContextPath(HashUtil.hash(url), url);
			System.out.println(url + " -> " + path);
			collector.activeTx(path, 0);
			TxRecord tx = new TxRecord();
			tx.elapsed = 120;
			tx.apdex = 2;
			collector.endTx(path, tx);
		}
		collector.trigger(System.currentTimeMillis());
		Thread.sleep(300);
	}
}
