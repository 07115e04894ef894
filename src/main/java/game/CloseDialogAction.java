/*
 * Closes whichever dialog GameMain has open, regardless of the MessageDialog it was built with.
 */
package game;

import game.main.GameMain;

public final class CloseDialogAction implements Action {
	private final MessageDialog owner;

	public CloseDialogAction(MessageDialog owner) {
		this.owner = owner;
	}

	public final void execute() {
		GameMain.closeDialog();
	}
}
