/*
 * Action that shows a customer-support message containing the login screen's hotline number.
 */
package game;

import game.main.GameMain;

public final class SupportAction implements Action {
	private final LoginScreen owner;

	SupportAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		GameMain.showMessage("Hỗ trợ khách hàng: Hotline " + this.owner.hotline);
	}
}
