/*
 * Shows a fixed Vietnamese message confirming the message was sent.
 */
package game;

import game.main.GameMain;

public final class SendSuccessAction implements Action {
    SendSuccessAction(final ShowDialogAction dialogAction) {
    }
    
    public final void execute() {
        GameMain.showMessage("Đã gửi tin nhắn.");
    }
}
