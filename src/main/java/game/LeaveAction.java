package game;

public final class LeaveAction implements Action {
	// The commands are shared by the game screens: they act on the one at the table now.
	LeaveAction(GameRoom room) {
	}

	public final void execute() {
		GameRoom.current.confirmExit();
	}
}
