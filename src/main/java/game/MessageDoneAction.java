/*
 * Ends a result message: closes the dialog, resets and re-lays out the stored room, then shows the
 * history store.
 */
package game;

import game.main.GameMain;

public final class MessageDoneAction implements Action {
	private final GameRoom room;

	MessageDoneAction(GameRoom room) {
		this.room = room;
	}

	public final void execute() {
		GameMain.closeDialog();
		this.room.resetState();
		this.room.refreshLayout();
		HistoryStore.getInstance().show();
	}
}
