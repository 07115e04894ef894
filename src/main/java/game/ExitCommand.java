/*
 * Cancels the current friend-screen action through its static cancelAction.
 */
package game;

public final class ExitCommand implements Action {
	private final FriendScreen owner;

	ExitCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		FriendScreen.cancelAction();
	}
}
