/*
 * Accepts a friend request: sends a positive toggle for the player's id, then closes the chat tab
 * currently shown.
 */
package game;

public final class AcceptFriendCommand implements Action {
	private final Player player;

	AcceptFriendCommand(FriendScreen owner, Player player) {
		this.player = player;
	}

	public final void execute() {
		PacketSender.getInstance().sendToggle(player.id, true);
		ChatManager chat = ChatManager.getInstance();
		chat.closeTab(chat.getTab(chat.currentTab));
	}
}
