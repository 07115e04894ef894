/*
 * Checks the login form before going on: an empty username shows error text 0, an empty password
 * text 1, and otherwise the owner screen moves on to choosing a city.
 */
package game;

import game.main.GameMain;

public final class LoginAction implements Action {
	private final LoginScreen owner;

	LoginAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		if (this.owner.username.getText().equals("")) {
			GameMain.showMessage(ResourcePaths.errorTexts[0]);
		} else if (this.owner.password.getText().equals("")) {
			GameMain.showMessage(ResourcePaths.errorTexts[1]);
		} else {
			this.owner.chooseCity();
		}
	}
}
