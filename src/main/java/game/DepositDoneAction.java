/*
 * Shows a fixed confirmation message once a top-up request has been sent; the context argument is
 * unused.
 */
package game;

import game.main.GameMain;

public final class DepositDoneAction implements Action {
    
    DepositDoneAction(GameContext context) {
    }

    public final void execute() {
        GameMain.showMessage("Đã nạp tiền xong. Xin chờ tin nhắn xác nhận. Lưu ý nạp ít hơn 10 lần trong ngày.");
	}
}
