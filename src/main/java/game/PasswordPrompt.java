/*
 * Action that opens the shared input dialog to ask for a password, with OpenChatAction as its
 * confirm handler.
 */
package game;

import game.main.GameMain;

public final class PasswordPrompt implements Action {
	PasswordPrompt(Farm farm) {
	}

	public final void execute() {
		GameMain.inputDialog.show("Mật khẩu:", new OpenChatAction(this), 2);
		GameMain.activeDialog = GameMain.inputDialog;
	}
}
