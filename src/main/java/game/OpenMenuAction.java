/*
 * Shared by two screens: with a board it opens that board's number pad, otherwise the login
 * screen's menu.
 */
package game;

public final class OpenMenuAction implements Action {
	private LoginScreen owner;
	private BoardScreen board;

	OpenMenuAction(LoginScreen owner) {
		this.owner = owner;
	}

	OpenMenuAction(BoardScreen board) {
		this.board = board;
	}

	public final void execute() {
		if (this.board != null) {
			BoardScreen.openNumberPad(this.board);
		} else {
			this.owner.showMenu();
		}
	}
}
