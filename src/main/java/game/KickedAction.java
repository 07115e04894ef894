/*
 * After a kick, closes the dialog, then resets the state and room of GameRoom.current.
 */
package game;

import game.main.GameMain;

public final class KickedAction implements Action {
	KickedAction(PacketDispatcher dispatcher) {
	}

	public final void execute() {
		GameMain.closeDialog();
		GameRoom.current.resetState();
		GameRoom.current.resetRoom();
	}
}
