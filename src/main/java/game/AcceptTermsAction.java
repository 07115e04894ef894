/*
 * Closes the open dialog first, then has the owning login screen move on to choosing a city.
 */
package game;

import game.main.GameMain;

public final class AcceptTermsAction implements Action {
	private final LoginScreen owner;

	AcceptTermsAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		GameMain.closeDialog();
		this.owner.chooseCity();
	}
}
