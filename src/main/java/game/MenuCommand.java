/*
 * Menu action that makes its friend screen show the nearby list.
 */
package game;

public final class MenuCommand implements Action {
	private final FriendScreen owner;

	MenuCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.showNearbyList();
	}
}
