/*
 * Close action with two owners: built with a stats screen it closes that screen; built from the
 * friend panel it leaves select mode and re-enters the panel's current screen.
 */
package game;

public final class FriendPanelCloseAction implements Action {
	private final StatsScreen stats;

	FriendPanelCloseAction(FriendPanel owner) {
		this.stats = null;
	}

	FriendPanelCloseAction(StatsScreen stats) {
		this.stats = stats;
	}

	public final void execute() {
		if (stats != null) {
			stats.close();
			return;
		}
		FriendPanel.selectMode = false;
		FriendPanel.currentScreen.enter();
	}
}
