/*
 * Holds static weaving switches and turns the configured list of weaving bundle names into a set.
 * apply reads the "weaving" list through getStringWeavingSet. For each recognized bundle token,
 * that method calls the matching load method with on=true, then adds the bundle name and each
 * dependent name whose flag ended up true. The load methods write shared static fields, and each
 * dependent flag defaults to its parent bundle's flag, so a per-key setting can switch a single
 * dependent off. Several bundles write the same fields (tomcat9, reactor-kafka-1.3, rxjava2), so
 * the last bundle processed decides those fields, while names already added stay in the set.
 */
package valvadex.agent.conf;

import valvadex.agent.Configure;
import valvadex.util.HashUtil;
import valvadex.util.StringLinkedSet;
import valvadex.util.StringUtil;

public class ConfWeaving {
	/**
	 * Set of weaving names built by apply; stays null until apply runs.
	 */
	public static StringLinkedSet weaving_reserved = null;

	public static boolean weaving_plugin_enabled = true;
	public static boolean weaving_field_v2_enabled = false;
	public static boolean weaving_field_debug_enabled = false;

	public static boolean weaving_springboot2_1_enabled = false;

	public static boolean weaving_springboot2_5_enabled = false;
	/**
	 * Field initializers run once at class load in textual order, so these derived defaults read
	 * the false values above and all start false; they change only when a load method runs.
	 */
	public static boolean weaving_mongodb4_0_3_enabled = weaving_springboot2_5_enabled;
	public static boolean weaving_springboot2_7_enabled = false;
	public static boolean weaving_mongodb4_4_enabled = weaving_springboot2_7_enabled;
	public static boolean weaving_rxjava2_enabled = weaving_springboot2_5_enabled || weaving_springboot2_7_enabled;

	/*
	 * tomcat9 has weaving dependency of springboot2.1, springboot2.5 and springboot2.7
	 * */
	public static boolean weaving_tomcat9_enabled = weaving_springboot2_5_enabled || weaving_springboot2_7_enabled || weaving_springboot2_1_enabled;

	public static boolean weaving_springboot3_0_enabled = false;
	public static boolean weaving_lettuce6_2_enabled = weaving_springboot3_0_enabled;
	public static boolean weaving_mongodb4_8_enabled = weaving_springboot3_0_enabled;
	public static boolean weaving_reactor_kafka1_3_enabled = weaving_springboot2_5_enabled|| weaving_springboot2_7_enabled || weaving_springboot3_0_enabled;
	public static boolean weaving_rxjava3_enabled = weaving_springboot3_0_enabled;

	/*
	 * tomcat10 has weaving dependency of springboot3.0
	 * */
	public static boolean weaving_tomcat10_enabled = weaving_springboot3_0_enabled;

	/*
	 * undertow2.3.0 has weaving dependency of springboot3.0
	 * */
	public static boolean weaving_undertow2_3_0_enabled = weaving_springboot3_0_enabled;

	
	public static boolean weaving_mule4_5_enabled = false;
	public static boolean weaving_mule_http4_5_enabled = false;


	
	public static void apply(Configure conf) {

		// The value of the "weaving_reserved" key is the default for "weaving", so "weaving" wins
		// when both keys are set.
		String weaving_old_conf = conf.getValue("weaving_reserved", "");
		weaving_reserved = getStringWeavingSet(conf, "weaving", weaving_old_conf, ",");
		weaving_plugin_enabled = conf.getBoolean("weaving_plugin_enabled", true);
		weaving_field_v2_enabled = conf.getBoolean("weaving_field_v2_enabled", false);
		weaving_field_debug_enabled = conf.getBoolean("weaving_field_debug_enabled", false);

	}

	public static void loadSpringBoot2_1(Configure conf, boolean on) {
		// The tomcat9 default follows the spring boot 2.1 flag; an explicit
		// weaving_tomcat9_enabled key overrides it.
		weaving_springboot2_1_enabled = conf.getBoolean("weaving_springboot2_1_enabled", on);
		weaving_tomcat9_enabled = conf.getBoolean("weaving_tomcat9_enabled", weaving_springboot2_1_enabled);
	}

	public static void loadSpringBoot2_5(Configure conf, boolean on) {
		weaving_springboot2_5_enabled = conf.getBoolean("weaving_springboot2_5_enabled", on);
		weaving_mongodb4_0_3_enabled = conf.getBoolean("weaving_mongodb4_0_3_enabled", weaving_springboot2_5_enabled);
		weaving_reactor_kafka1_3_enabled = conf.getBoolean("weaving_reactor_kafka1_3_enabled", weaving_springboot2_5_enabled);
		weaving_rxjava2_enabled = conf.getBoolean("weaving_rxjava2_enabled", weaving_springboot2_5_enabled);
		// With no explicit tomcat9 key, each 2.x load recomputes tomcat9 from its own flag. For
		// example, weaving=spring-boot-2.5,spring-boot-2.1 with
		// weaving_springboot2_1_enabled=false: the 2.5 pass sets tomcat9 true and adds "tomcat9",
		// then the 2.1 pass sets the field false, but "tomcat9" stays in the set.
		weaving_tomcat9_enabled = conf.getBoolean("weaving_tomcat9_enabled", weaving_springboot2_5_enabled);
	}

	public static void loadSpringBoot2_7(Configure conf, boolean on) {
		weaving_springboot2_7_enabled = conf.getBoolean("weaving_springboot2_7_enabled", on);
		weaving_mongodb4_4_enabled = conf.getBoolean("weaving_mongodb4_4_enabled", weaving_springboot2_7_enabled);
		weaving_reactor_kafka1_3_enabled = conf.getBoolean("weaving_reactor_kafka1_3_enabled", weaving_springboot2_7_enabled);
		weaving_rxjava2_enabled = conf.getBoolean("weaving_rxjava2_enabled", weaving_springboot2_7_enabled);
		weaving_tomcat9_enabled = conf.getBoolean("weaving_tomcat9_enabled", weaving_springboot2_7_enabled);
	}

	public static void loadSpringBoot3_0(Configure conf, boolean on) {
		weaving_springboot3_0_enabled = conf.getBoolean("weaving_springboot3_0_enabled", on);
		weaving_lettuce6_2_enabled = conf.getBoolean("weaving_lettuce6_2_enabled", weaving_springboot3_0_enabled);
		weaving_mongodb4_8_enabled = conf.getBoolean("weaving_mongodb4_8_enabled", weaving_springboot3_0_enabled);
		weaving_reactor_kafka1_3_enabled = conf.getBoolean("weaving_reactor_kafka1_3_enabled", weaving_springboot3_0_enabled);
		weaving_rxjava3_enabled = conf.getBoolean("weaving_rxjava3_enabled", weaving_springboot3_0_enabled);
		weaving_tomcat10_enabled = conf.getBoolean("weaving_tomcat10_enabled", weaving_springboot3_0_enabled);
		weaving_undertow2_3_0_enabled = conf.getBoolean("weaving_undertow2_3_0_enabled", weaving_springboot3_0_enabled);
	}

	public static void loadMule4_5(Configure conf, boolean on) {
		// The mule http default is `on` itself rather than the mule flag, so setting
		// weaving_mule4_5_enabled=false leaves mule http on unless its own key is set.
		weaving_mule4_5_enabled = conf.getBoolean("weaving_mule4_5_enabled", on);
		weaving_mule_http4_5_enabled =  conf.getBoolean("weaving_mule_http4_5_enabled", on);
		// These two URL hashes are added whenever this method runs, whatever values the mule flags
		// end up with.
		conf.trace_ignore_url_set.put(HashUtil.hash("/mule/domains"));
		conf.trace_ignore_url_set.put(HashUtil.hash("/mule/applications"));

		// turn off the default http hook and the native db hook for mule
		ConfHook.hook_http_default_enabled = false;
		ConfHook.hook_db_native_enabled = false;
	}

	/**
	 * Splits the configured value by deli, trims each token, and skips empty ones. Any Throwable
	 * is swallowed, and the set built up to that point is returned.
	 */
	public static StringLinkedSet getStringWeavingSet(Configure conf, String key, String defaultValue, String deli) {
		StringLinkedSet set = new StringLinkedSet();
		try {
			String[] vv = StringUtil.tokenizer(conf.getValue(key, defaultValue), deli);
			if (vv != null) {
				for (String x : vv) {
					x = StringUtil.trimToEmpty(x);
					if (x.length() > 0) {
						// Maps two aliases, "spring-boot-2.7.x" to "spring-boot-2.7" and
						// "spring-boot-3.x" to "spring-boot-3.0"; any other token ending in x is
						// kept as written and reaches the final else branch.
						if(x.endsWith("x")) {
							if(x.equals("spring-boot-2.7.x")) {
								x = "spring-boot-2.7";
							}
							if(x.equals("spring-boot-3.x")) {
								x = "spring-boot-3.0";
							}
						}

						// Each bundle branch loads with on=true, so the bundle is on unless its
						// own key sets it false; the bundle name is added only when that flag is
						// true.
						if(x.equals("spring-boot-2.1")) {
							loadSpringBoot2_1(conf, true);
							if(weaving_springboot2_1_enabled) set.put(x);
							if(weaving_tomcat9_enabled) set.put("tomcat9");
						} else if(x.equals("spring-boot-2.5")) {
							loadSpringBoot2_5(conf, true);
							if(weaving_springboot2_5_enabled) set.put(x);
							if(weaving_mongodb4_0_3_enabled) set.put("mongodb-4.0.3");
							if(weaving_reactor_kafka1_3_enabled) set.put("reactor-kafka-1.3");
							if(weaving_rxjava2_enabled) set.put("rxjava2");
							if(weaving_tomcat9_enabled) set.put("tomcat9");
						} else if(x.equals("spring-boot-2.7")) {
							loadSpringBoot2_7(conf, true);
							if(weaving_springboot2_7_enabled) set.put(x);
							if(weaving_mongodb4_4_enabled) set.put("mongodb-4.4");
							if(weaving_reactor_kafka1_3_enabled) set.put("reactor-kafka-1.3");
							if(weaving_rxjava2_enabled) set.put("rxjava2");
							if(weaving_tomcat9_enabled) set.put("tomcat9");
						} else if(x.equals("spring-boot-3.0")) {
							loadSpringBoot3_0(conf, true);
							if(weaving_springboot3_0_enabled) set.put(x);
							if(weaving_mongodb4_8_enabled) set.put("mongodb-4.8");
							if(weaving_lettuce6_2_enabled) set.put("lettuce-6.2");
							if(weaving_reactor_kafka1_3_enabled) set.put("reactor-kafka-1.3");
							if(weaving_rxjava3_enabled) set.put("rxjava3");
							if(weaving_tomcat10_enabled) set.put("tomcat10");
							if(weaving_undertow2_3_0_enabled) set.put("undertow-2.3.0");
						} else if(x.equals("mule-4.5")) {
							loadMule4_5(conf, true);
							if(weaving_mule4_5_enabled) set.put(x);
							if(weaving_mule_http4_5_enabled) set.put("mule-http-4.5");
						} else {
							// A known bundle is added above only when its flag is on; any other
							// non-empty token is added as written.
							set.put(x);
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		return set;
	}

}
