/*
 * Opens the zone held in GameWorld.pendingZone through the Navigator with argument 1, then returns
 * to the main screen.
 */
package game;

import game.main.GameMain;

public final class ActivateItemAction implements Action {
    ActivateItemAction(final Farm farm) {
    }
    
    public final void execute() {
        Navigator.getInstance().open(GameWorld.pendingZone, 1);
        GameMain.returnToMain();
    }
}
