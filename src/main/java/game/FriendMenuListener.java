/*
 * Copies the menu's selected index into the friend screen's static friend cursor.
 */
package game;

import game.main.GameMain;

public final class FriendMenuListener implements Action {
	FriendMenuListener(FriendScreen owner) {
	}

	public final void execute() {
		FriendScreen.friendCursor = GameMain.menu.selectedIndex;
	}
}
