/*
 * Action that requests upgradeChest with argument 0, then shows the waiting screen.
 */
package game;

import game.main.GameMain;

public final class ZeroAction implements Action {
    ZeroAction(UpgradeChestAction action) {
    }

    public final void execute() {
        MessageService.getInstance().upgradeChest(0);
        GameMain.showWaiting();
    }
}
