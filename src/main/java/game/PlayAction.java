package game;

public final class PlayAction implements Action {
	// The commands are shared by the game screens: they act on the one at the table now.
	PlayAction(GameRoom room) {
	}

	public final void execute() {
		if (GameRoom.current instanceof PhomTable) {
			((PhomTable) GameRoom.current).onPause2();
		} else {
			GameRoom.current.onPause();
		}
	}
}
