/*
 * Reads a number from the shared input dialog and moves the board cursor to the first cell
 * carrying that number, then syncs the scroller and calls onSelect.
 */
package game;

import game.main.GameMain;

public final class GoToBoardAction implements Action {
	private final BoardScreen screen;

	GoToBoardAction(BoardScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		GameMain.closeDialog();
		int number;
		try {
			number = Integer.parseInt(GameMain.inputDialog.list.getText().trim());
		} catch (NumberFormatException e) {
			// Input that is not a number just closes the dialog and changes nothing.
			return;
		}
		for (int i = 0; i < this.screen.cells.size(); ++i) {
			if (((BoardCell) this.screen.cells.elementAt(i)).number == number) {
				this.screen.cursor = i;
				GameMain.scroller.select(i);
				this.screen.onSelect();
				// The search stops at the first matching cell; if no cell matches, the cursor
				// stays where it was.
				return;
			}
		}
	}
}
