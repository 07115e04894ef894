/*
 * Opens the friend list screen with its open flag false.
 */
package game;

public final class FriendsCommand implements Action {
	FriendsCommand(FriendScreen owner) {
	}

	public final void execute() {
		FriendListScreen.getInstance().open(false);
	}
}
