/*
 * Returns to the login screen after a lost connection, clearing the failure handler and showing a
 * message.
 */
package game;

import game.main.GameMain;

public final class ResetAction implements Action {

    ResetAction() {
    }

    public final void execute() {
        NetClient.getInstance().failureAction = null;
        LoginScreen.getInstance().load();
        GameMain.returnToStart();
        GameMain.showMessage("Mất kết nối với máy chủ.");
    }
}
