/*
 * Shows a fixed help text of two questions with their answers through GameMidlet.showText.
 */
package game;

import game.main.GameMidlet;

public final class FaqAction implements Action {
	FaqAction(LoginScreen owner) {
	}

	public final void execute() {
		GameMidlet.showText("Hỏi: Làm sao để có tài khoản?\nĐáp: Chọn Menu, Đăng ký, nhập tài khoản và mật khẩu.\n"
				+ "Hỏi: Không vào được thành phố?\nĐáp: Chọn Cập nhật trong danh sách Thành Phố rồi thử lại.");
	}
}
