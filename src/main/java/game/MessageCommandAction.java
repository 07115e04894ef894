/*
 * Menu action that makes its friend list screen select the current item.
 */
package game;

public final class MessageCommandAction implements Action {
	private final FriendListScreen owner;

	MessageCommandAction(FriendListScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.selectItem();
	}
}
