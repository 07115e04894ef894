/*
 * Selects on the board when built with one; built from the friend list it has no board and runs an
 * OpenItemAction with a null owner instead.
 */
package game;

public final class ChooseAction implements Action {
	private final BoardScreen board;

	ChooseAction(BoardScreen board) {
		this.board = board;
	}

	ChooseAction(FriendListScreen screen) {
		this.board = null;
	}

	public final void execute() {
		if (board != null) {
			board.onSelect();
		} else {
			new OpenItemAction(null).execute();
		}
	}
}
