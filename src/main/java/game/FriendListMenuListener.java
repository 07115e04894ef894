/*
 * Friend-list menu listener whose execute does nothing.
 */
package game;

public final class FriendListMenuListener implements Action {
	FriendListMenuListener(FriendScreen owner) {
	}

	public final void execute() {
	}
}
