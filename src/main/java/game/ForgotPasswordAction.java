/*
 * Shows a fixed message followed by the login screen's hotline, read at the moment the action
 * runs.
 */
package game;

import game.main.GameMain;

public final class ForgotPasswordAction implements Action {
	private final LoginScreen owner;

	ForgotPasswordAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		GameMain.showMessage("Để lấy lại mật khẩu, xin gọi Hotline: " + this.owner.hotline);
	}
}
