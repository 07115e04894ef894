/*
 * Action that calls FriendScreen.requestTargetInfo and ignores its owner.
 */
package game;

public final class ViewInfoCommand implements Action {
	ViewInfoCommand(FriendScreen owner) {
	}

	public final void execute() {
		FriendScreen.requestTargetInfo();
	}
}
