/*
 * Lazily created singleton holding two flags, needsRefresh and active, that other code reads and
 * sets.
 */
package game;

public final class PlayerListView {
	private static PlayerListView instance;
	public boolean needsRefresh;
	public boolean active;

	public static PlayerListView getInstance() {
		return instance == null ? (instance = new PlayerListView()) : instance;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}
}
