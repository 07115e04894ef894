/*
 * Built with a BoardScreen it defers to PasswordRetryAction; built with a GameRoom it closes the
 * dialog and sends the typed text as the password of the current room and table.
 */
package game;

import game.main.GameMain;

public final class PasswordAction implements Action {
	private final BoardScreen screen;

	PasswordAction(GameRoom room) {
		this.screen = null;
	}

	PasswordAction(BoardScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		if (this.screen != null) {
			new PasswordRetryAction(this.screen).execute();
		} else {
			GameMain.closeDialog();
			MessageService.getInstance().setPassword(GameRoom.roomId, GameRoom.tableId, GameMain.inputDialog.list.getText());
		}
	}
}
