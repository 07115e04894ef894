package game;

public final class ReadyAction implements Action {
	// The commands are shared by the game screens: they act on the one at the table now.
	ReadyAction(GameRoom room) {
	}

	public final void execute() {
		GameRoom.current.tryStart();
	}
}
