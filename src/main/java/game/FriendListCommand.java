/*
 * Opens a chat with the friend whose name equals the message text; with no friend list or no match
 * it shows the text as a message instead.
 */
package game;

import game.main.GameMain;

public final class FriendListCommand implements Action {
	private final FriendScreen owner;
	private final Message message;

	FriendListCommand(FriendScreen owner, Message message) {
		this.owner = owner;
		this.message = message;
	}

	/**
	 * The first matching name wins and returns before the fallback message.
	 */
	public final void execute() {
		if (FriendListScreen.friends != null) {
			for (int i = 0; i < FriendListScreen.friends.size(); i++) {
				Player friend = (Player) FriendListScreen.friends.elementAt(i);
				if (friend.name.equals(message.text)) {
					ChatManager.getInstance().openConversation(friend.id, friend.name);
					ChatManager.getInstance().open(owner);
					return;
				}
			}
		}
		GameMain.showMessage(message.text);
	}
}
