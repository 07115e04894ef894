/*
 * Action that shows the account-use terms and passes along a SubmitRegisterAction bound to the
 * same login screen.
 */
package game;

import game.main.GameMain;

public final class ViewTermsAction implements Action {
	private final LoginScreen owner;

	ViewTermsAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		GameMain.showMessage("Điều khoản: mỗi người chỉ dùng tài khoản của mình, không chia sẻ mật khẩu, "
				+ "không dùng lời lẽ thô tục khi trò chuyện. Vi phạm sẽ bị khóa tài khoản.", new SubmitRegisterAction(this.owner));
	}
}
