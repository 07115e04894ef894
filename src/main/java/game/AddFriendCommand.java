/*
 * Sends a friend request to whichever player is currently the friend screen's target.
 */
package game;

public final class AddFriendCommand implements Action {
	private final FriendScreen owner;

	AddFriendCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		FriendScreen.requestFriend(FriendScreen.targetPlayer);
	}
}
