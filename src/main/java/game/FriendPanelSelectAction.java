/*
 * Uses the panel's current selection through FriendPanel's static useCurrent.
 */
package game;

public final class FriendPanelSelectAction implements Action {
	private final FriendPanel owner;

	FriendPanelSelectAction(FriendPanel owner) {
		this.owner = owner;
	}

	public final void execute() {
		FriendPanel.useCurrent(owner);
	}
}
