/*
 * A single daemon thread collects per-context-path counts of active and finished transactions and
 * sends them as a TagCountPack. Callers add counts through activeTx and endTx, keyed by a context
 * path that getContextPath derives from a URL with the selected IContextPath parser. trigger
 * stores a time and wakes the thread, which runs process to emit one entry per configured path and
 * reset the tables. update chooses the parser from configuration when the thread starts. The
 * tables are plain fields shared between the calling threads and the collector thread.
 */
package valvadex.agent.context;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.data.DataPackSender;
import valvadex.lang.pack.TagCountPack;
import valvadex.lang.service.TxRecord;
import valvadex.lang.value.ListValue;
import valvadex.util.DateUtil;
import valvadex.util.StringKeyLinkedMap;

public class AppCtxStatCollector extends Thread {
	private static AppCtxStatCollector instance;

	/**
	 * Creates, names and starts the thread on the first call; the method is synchronized, so only
	 * one thread is started.
	 */
	public static synchronized AppCtxStatCollector getInstance() {
		if (instance == null) {
			instance = new AppCtxStatCollector();
			instance.setDaemon(true);
			instance.setName("AppCtxCnt");
			instance.start();
		}
		return instance;
	}

	private Object lock = new Object();
	/**
	 * Time passed to the latest trigger; process stamps the pack with it.
	 */
	long workTime;

	/**
	 * Waits with no condition check, so a notify sent while process is running has no waiter and
	 * does not produce a separate pass.
	 */
	public void run() {
		update();

		while (true) {
			try {
				synchronized (lock) {
					try {
						// Exceptions from wait, including interruption, are ignored, and process
						// still runs afterwards.
						lock.wait();
					} catch (Exception e) {
					}
				}
				process();
			} catch (Throwable t) {
				Logger.println("AppCtxStat", t.toString());
			}
		}
	}

	public void trigger(long time) {
		this.workTime = time;
		synchronized (lock) {
			lock.notifyAll();
		}

	}

	static Configure conf = Configure.getInstance();
	StringKeyLinkedMap<Perf> txTable = resetTable();
	StringKeyLinkedMap<Perf> actTable = resetTable();

	/**
	 * act0/act3/act8 count activeTx calls per divAct bucket; cnt, err, timeSum, tolerated and
	 * satisfied are filled by endTx.
	 */
	static class Perf {
		int act0;
		int act3;
		int act8;
		int actx() {
			return act0 + act3 + act8;
		}
		int cnt;
		int err;
		long timeSum;
		int tolerated;
		int satisfied;

	}

	long lasttime = DateUtil.nanoToMillis();

	protected void process() {
		long now = DateUtil.nanoToMillis();
		// Interval in seconds since the previous call. At 1s or less the method returns without
		// sending or clearing, so counts carry into the next pass, but lasttime is still moved.
		// For example, with triggers 0.6s apart the second call returns early, and the next
		// interval is measured from it.
		double interval = (now - lasttime) / 1000.0;
		lasttime = now;
		if (interval <= 1.0) {
			return;
		}
		
		TagCountPack p = new TagCountPack();
		p.category = "app_context_stat";
		p.time = this.workTime;
		p.putTag("parser", appCtx.name());

		ListValue pathLv = p.fields.newList("path");
		ListValue actxLv = p.fields.newList("active_tx_count");
		ListValue act0Lv = p.fields.newList("active_tx_0");
		ListValue act3Lv = p.fields.newList("active_tx_3");
		ListValue act8Lv = p.fields.newList("active_tx_8");
		ListValue tpsLv = p.fields.newList("tps");
		ListValue cntLv = p.fields.newList("tx_count");
		ListValue errLv = p.fields.newList("tx_error");
		ListValue timLv = p.fields.newList("tx_time_sum");
		ListValue cntToleLv = p.fields.newList("tx_tolerated");
		ListValue cntSatisLv = p.fields.newList("tx_satisfied");

		// Emits an entry for every configured path in set order, using a zeroed Perf when a path
		// has no data, so all the lists stay aligned index by index.
		String[] path = conf.app_context_path_set.getArray();
		for (int i = 0; i < path.length; i++) {
			pathLv.add(path[i]);

			Perf actStat = actTable.get(path[i]);
			if (actStat == null) {
				actStat = new Perf();
			}
			actxLv.add(actStat.actx());
			act0Lv.add(actStat.act0);
			act3Lv.add(actStat.act3);
			act8Lv.add(actStat.act8);

			Perf txStat = txTable.get(path[i]);
			if (txStat == null) {
				txStat = new Perf();
			}
			// tps is the count divided by the interval; for example, 30 transactions over 5.0s
			// gives 6.0.
			tpsLv.add((float) (txStat.cnt / interval));
			cntLv.add(txStat.cnt);
			errLv.add(txStat.err);
			timLv.add(txStat.timeSum);
			cntToleLv.add(txStat.tolerated);
			cntSatisLv.add(txStat.satisfied);

		}
		// Active counts are cleared on every pass; the transaction table is replaced with a new
		// one only when it holds entries.
		actTable.clear();
		if (txTable.size() > 0) {
			txTable = resetTable();
		}
		DataPackSender.send(p);

	}

	private StringKeyLinkedMap<Perf> resetTable() {
		// The create override lets intern build a zeroed Perf for a key it has not seen.
		return new StringKeyLinkedMap<Perf>(191, 1.0f) {
			protected Perf create(String key) {
				return new Perf();
			}
		};
	}

	/**
	 * divAct 1 goes to act3, 2 goes to act8, and 0 or any other value goes to act0; a null biz is
	 * ignored.
	 */
	public void activeTx(String biz, int divAct) {
		if (biz != null) {
			Perf p = actTable.intern(biz);
			switch (divAct) {
			case 0:
				p.act0++;
				break;
			case 1:
				p.act3++;
				break;
			case 2:
				p.act8++;
				break;
			default:
				p.act0++;
				break;
			}
		}
	}

	public void endTx(String biz, TxRecord tx) {
		if (biz != null) {
			Perf p = txTable.intern(biz);
			p.cnt++;
			p.timeSum += tx.elapsed;
			// Errors are counted in err and skip the apdex buckets; apdex 1 counts as tolerated, 2
			// as satisfied, and any other value adds only to cnt and timeSum.
			if (tx.error != 0) {
				p.err++;
			} else {
				switch(tx.apdex) {
				case 1:
					p.tolerated++;
					break;
				case 2:
					p.satisfied++;
					break;
				}
			}
		}
	}

	// /////////// URL Path Parse //////////
	private static String appCtxName = PathDefault.class.getName();
	private static IContextPath appCtx = new PathDefault();
	public static String getContextPath(int hash, String url) {
		return appCtx.path(hash, url);
	}
	public static void update() {
		try {
			if (conf.app_context_enabled) {
				String parserName = conf.app_context_parser;
				// The parser is rebuilt only when the configured name differs from the stored one.
				// The stored name starts as the PathDefault class name, so the first update always
				// rebuilds. An unknown name falls back to PathDefault but is still stored, so it
				// is not rebuilt again. appCtx.update runs on every call.
				if (!appCtxName.equals(parserName)) {
					try {
						appCtxName = parserName;
						if ("default".equals(parserName)) {
							appCtx = new PathDefault();
						} else if ("prefix".equals(parserName)) {
							appCtx = new PathPrefix();
						} else {
							appCtx = new PathDefault();
						}
						Logger.green("AppCtxStatCollector: context-parser=" + parserName);
					} catch (Exception e) {
						appCtx = new PathDefault();
						Logger.red("AppCtxStatCollector: " + e.toString());
					}
				}
				appCtx.update();
			}
		} catch (Throwable t) {
			Logger.red("AppCtxStatCollector: " + t.toString());
		}
	}

}
