package game;

import game.main.GameMain;
import game.main.GameMidlet;

public final class ExitAction implements Action {
	private GameRoom room;

	/**
	 * Built from the login screen, room stays null, so execute quits the application.
	 */
	ExitAction(LoginScreen owner) {
	}

	// Leave the table and go back to the table list.
	ExitAction(GameRoom room) {
		this.room = room;
	}

	public final void execute() {
		if (this.room == null) {
			// the clean-up of destroyApp, which notifyDestroyed does not call: close the connection, stop the loop
			NetClient.getInstance().failureAction = null;
			ServerConnection.getInstance().reset();
			GameMain.running = false;
			GameMidlet.instance.notifyDestroyed();
			return;
		}
		// The leave uses the current room and table ids, which are read before the local state is
		// reset.
		MessageService.getInstance().leave(GameRoom.roomId, GameRoom.tableId);
		this.room.resetState();
		this.room.resetRoom();
	}
}
