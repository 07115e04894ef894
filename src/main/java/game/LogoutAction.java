/*
 * Logs the user out: sets the game state, drops the failure handler, resets the connection,
 * reloads login, and clears dialog, menu, messages, store and catalog.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

public final class LogoutAction implements Action {

    LogoutAction(CityMenu citymenu) {
    }

    public final void execute() {
        GameMidlet.state = 8;
        NetClient.getInstance().failureAction = null;
        ServerConnection.getInstance().reset();
        LoginScreen.getInstance().load();
        GameMain.closeDialog();
        GameMain.menu.visible = false;
        GameMain.messages.removeAllElements();
        Store.instance.clear();
        Catalog.clear();
    }

}
