/*
 * Opens the destination of the player held in GameMidlet through the Navigator, then returns to
 * the main screen.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

public final class OpenMainAction implements Action {
    OpenMainAction(final Farm farm) {
    }
    
    public final void execute() {
        Navigator.getInstance().openTarget(GameMidlet.player.destination);
        GameMain.returnToMain();
    }
}
