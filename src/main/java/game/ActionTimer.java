/*
 * One lazily created timer; start(ms) sets until to the current time plus ms, replacing any
 * earlier deadline.
 */
package game;

public final class ActionTimer {
	private static ActionTimer instance;
	public long until;

	public static ActionTimer getInstance() {
		if (instance == null) {
			instance = new ActionTimer();
		}
		return instance;
	}

	public final void start(int ms) {
		until = System.currentTimeMillis() + ms;
	}
}
