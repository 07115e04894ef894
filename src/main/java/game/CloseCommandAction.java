/*
 * Resets the owning friend list screen through FriendListScreen's static reset.
 */
package game;

public final class CloseCommandAction implements Action {
	private final FriendListScreen owner;

	CloseCommandAction(FriendListScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		FriendListScreen.reset(owner);
	}
}
