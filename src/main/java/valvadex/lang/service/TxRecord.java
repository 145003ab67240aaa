package valvadex.lang.service;

/**
 * One finished transaction: elapsed ms, error (0 = none) and apdex (1 tolerated, 2 satisfied).
 */
public class TxRecord {
	public int elapsed;
	public int error;
	public int apdex;
}
