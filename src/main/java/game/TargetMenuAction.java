/*
 * Action that calls showFriendMenu on its friend screen.
 */
package game;

public final class TargetMenuAction implements Action {
	private final FriendScreen owner;

	TargetMenuAction(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.showFriendMenu();
	}
}
