/*
 * Passes key code -8 to the chat box's own key handler.
 */
package game;

public final class ClearChatAction implements Action {
	private final ChatScreen owner;

	ClearChatAction(ChatScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.chatBox.handleKey(-8);
	}
}
