/*
 * Strategy that maps a URL to a configured context path, or to null.
 */
package valvadex.agent.context;

public interface IContextPath {
	public String path(int hash, String url);
	public void update();
	public String name();
}
