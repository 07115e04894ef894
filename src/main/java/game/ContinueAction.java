package game;

public final class ContinueAction implements Action {
	// The commands are shared by the game screens: they act on the one at the table now.
	ContinueAction(GameRoom room) {
	}

	public final void execute() {
		GameRoom.current.refreshLayout();
		HistoryStore.getInstance().show();
	}
}
