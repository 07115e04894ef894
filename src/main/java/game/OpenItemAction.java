/*
 * Opens the destination of the player selected in the friend list through the Navigator, then
 * returns to the main screen.
 */
package game;

import game.main.GameMain;

public final class OpenItemAction implements Action {
    OpenItemAction(final Farm farm) {
    }
    
    public final void execute() {
        // Reads the entry at the screen's selectedIndex from the static entries vector shared by
        // FriendListScreen.
        final Actor actor = (Player)FriendListScreen.entries.elementAt(FriendListScreen.getInstance().selectedIndex);
        Navigator.getInstance().openTarget(actor.destination);
        GameMain.returnToMain();
    }
}
