/*
 * Sends a friend request for the stored player through FriendScreen's static requestFriend when
 * chosen.
 */
package game;

public final class InviteAction implements Action {
	private final Player player;

	InviteAction(Player player) {
		this.player = player;
	}

	public final void execute() {
		FriendScreen.requestFriend(this.player);
	}
}
