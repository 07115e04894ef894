/*
 * Copies the menu's selected index into the friend screen's static skill cursor.
 */
package game;

import game.main.GameMain;

public final class CategoryMenuListener implements Action {
	CategoryMenuListener(FriendScreen owner) {
	}

	public final void execute() {
		FriendScreen.skillCursor = GameMain.menu.selectedIndex;
	}
}
