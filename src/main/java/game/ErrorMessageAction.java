/*
 * Action that shows a fixed Vietnamese notice saying the registration message could not be sent.
 */
package game;

import game.main.GameMain;

public final class ErrorMessageAction implements Action {

    ErrorMessageAction(CityMenu citymenu) {
    }

    public final void execute() {
        GameMain.showMessage("Không thể gởi tin nhắn đăng ký.");
    }
}
