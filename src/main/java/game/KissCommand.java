/*
 * Menu action that calls FriendScreen's static sendProposal when executed.
 */
package game;

public final class KissCommand implements Action {
	private final FriendScreen owner;

	KissCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		FriendScreen.sendProposal();
	}
}
