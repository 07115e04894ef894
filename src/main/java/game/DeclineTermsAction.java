/*
 * Closes the terms dialog without going on to city selection.
 */
package game;

import game.main.GameMain;

public final class DeclineTermsAction implements Action {
	DeclineTermsAction(LoginScreen owner) {
	}

	public final void execute() {
		GameMain.closeDialog();
	}
}
