/*
 * Menu action that makes its friend screen show the action menu.
 */
package game;

public final class SelectCommand implements Action {
	private final FriendScreen owner;

	SelectCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.showActionMenu();
	}
}
