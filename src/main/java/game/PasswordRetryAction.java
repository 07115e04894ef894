/*
 * Sends the screen's selected value, the number of the cell under the cursor and the typed text,
 * then closes the menu.
 */
package game;

import game.main.GameMain;

public final class PasswordRetryAction implements Action {
	private final BoardScreen screen;

	PasswordRetryAction(BoardScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		BoardCell cell = (BoardCell) this.screen.cells.elementAt(this.screen.cursor);
		MessageService.getInstance().send(this.screen.selected, cell.number, GameMain.inputDialog.list.getText());
		GameMain.closeMenu();
	}
}
