/*
 * Confirm handler for the password dialog that sends the typed text to the Navigator and then
 * closes the dialog.
 */
package game;

import game.main.GameMain;

public final class OpenChatAction implements Action {
	OpenChatAction(PasswordPrompt prompt) {
	}

	public final void execute() {
		Navigator.getInstance().sendPassword(GameMain.inputDialog.list.getText(), 0, 0);
		GameMain.closeDialog();
	}
}
