/*
 * Takes the typed text, clears the box and the static sending flag, then hands the text to the
 * pending target if there is one.
 */
package game;

public final class SendChatAction implements Action {
	private final ChatScreen owner;

	SendChatAction(ChatScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Read before reset clears the box.
		String text = owner.chatBox.getText();
		owner.chatBox.reset();
		ChatScreen.sending = false;
		if (owner.pendingTarget != null) {
			owner.pendingTarget.onMessage(text);
		}
	}
}
