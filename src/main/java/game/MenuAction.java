/*
 * Closes the open dialog, then asks the request manager for the stored item's id on the current
 * screen.
 */
package game;

import game.main.GameMain;

public final class MenuAction implements Action {
	private final ItemDef target;

    MenuAction(SpinAction spin, ItemDef item) {
        this.target = item;
    }

    public final void execute() {
        GameMain.closeDialog();
        RequestManager.getInstance().request(GameMain.currentScreen, this.target.id);
	}
}
