/*
 * Opens the friend screen's panel through its static openPanel.
 */
package game;

public final class EventCommand implements Action {
	private final FriendScreen owner;

	EventCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		FriendScreen.openPanel();
	}
}
