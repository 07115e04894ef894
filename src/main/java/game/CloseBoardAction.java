/*
 * Closes the board through BoardScreen's static closeBoard, passing the stored screen.
 */
package game;

public final class CloseBoardAction implements Action {
	private final BoardScreen screen;

	CloseBoardAction(BoardScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		BoardScreen.closeBoard(this.screen);
	}
}
