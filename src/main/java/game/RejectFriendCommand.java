/*
 * Sends the player's id with false through sendToggle, then closes the chat tab currently shown.
 */
package game;

public final class RejectFriendCommand implements Action {
	private final Player player;

	RejectFriendCommand(FriendScreen owner, Player player) {
		this.player = player;
	}

	public final void execute() {
		PacketSender.getInstance().sendToggle(player.id, false);
		ChatManager chat = ChatManager.getInstance();
		chat.closeTab(chat.getTab(chat.currentTab));
	}
}
