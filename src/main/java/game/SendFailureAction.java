/*
 * Shows a fixed Vietnamese message saying the message could not be sent.
 */
package game;

import game.main.GameMain;

public final class SendFailureAction implements Action {
    SendFailureAction(final ShowDialogAction dialogAction) {
    }
    
    public final void execute() {
        GameMain.showMessage("Không thể gửi tin nhắn.");
    }
}
