/*
 * When run, it cancels through FriendScreen's static cancelAction.
 */
package game;

public final class ZoneFullCommand implements Action {
	private final FriendScreen owner;

	ZoneFullCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		FriendScreen.cancelAction();
	}
}
