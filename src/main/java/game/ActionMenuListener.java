/*
 * Copies the menu's current selection into the friend screen's static action cursor.
 */
package game;

import game.main.GameMain;

public final class ActionMenuListener implements Action {
	ActionMenuListener(FriendScreen owner) {
	}

	public final void execute() {
		FriendScreen.actionCursor = GameMain.menu.selectedIndex;
	}
}
