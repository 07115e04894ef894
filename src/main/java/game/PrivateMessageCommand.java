/*
 * Menu action that opens the chat view of its friend screen.
 */
package game;

public final class PrivateMessageCommand implements Action {
	private final FriendScreen owner;

	PrivateMessageCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.openChat();
	}
}
