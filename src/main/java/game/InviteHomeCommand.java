/*
 * Menu action that calls FriendScreen's static sendRequest when executed; the owner screen is only
 * stored.
 */
package game;

public final class InviteHomeCommand implements Action {
	private final FriendScreen owner;

	InviteHomeCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		FriendScreen.sendRequest();
	}
}
