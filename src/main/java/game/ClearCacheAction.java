/*
 * Clears the drawing cache, then tells the user with a fixed message.
 */
package game;

import game.main.GameMain;

public final class ClearCacheAction implements Action {
	ClearCacheAction(LoginScreen owner) {
	}

	public final void execute() {
		Draw.clearCache();
		GameMain.showMessage("Đã xóa bộ nhớ tạm.");
	}
}
