/*
 * Closes the input dialog and sends its trimmed text as the bet for the current room and table;
 * text that is not a whole number sends nothing.
 */
package game;

import game.main.GameMain;

public final class BetAction implements Action {
	BetAction(GameRoom room) {
	}

	public final void execute() {
		GameMain.closeDialog();
		try {
			MessageService.getInstance().setBet(GameRoom.roomId, GameRoom.tableId, Integer.parseInt(GameMain.inputDialog.list.getText().trim()));
		} catch (NumberFormatException e) {
		}
	}
}
