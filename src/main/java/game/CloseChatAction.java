/*
 * Resets the chat input box and clears the shared sending flag on ChatScreen.
 */
package game;

public final class CloseChatAction implements Action {
	private final ChatScreen owner;

	CloseChatAction(ChatScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.chatBox.reset();
		ChatScreen.sending = false;
	}
}
