/*
 * Closes the current menu panel: it hides the global menu, closes the owning context, then clears
 * its pending menu.
 */
package game;

import game.main.GameMain;

public final class ClosePanelAction implements Action {
    private GameContext owner;
    
    ClosePanelAction(GameContext owner) {
        this.owner = owner;
    }
    
    public final void execute() {
        GameMain.menu.visible = false;
        owner.close();
        // Cleared after close() so a later open does not reuse this menu.
        owner.pendingMenu = null;
    }
}
