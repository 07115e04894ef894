/*
 * Copies the menu's selected index into the friend screen's static item cursor.
 */
package game;

import game.main.GameMain;

public final class IconMenuListener implements Action {
	IconMenuListener(FriendScreen owner) {
	}

	public final void execute() {
		FriendScreen.itemCursor = GameMain.menu.selectedIndex;
	}
}
