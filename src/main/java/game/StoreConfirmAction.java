/*
 * Sends an item action with code 0 for the player's petItemId, then closes the dialog.
 */
package game;

import game.main.GameMain;

public final class StoreConfirmAction implements Action {

  private final Player friend;

  /**
   * The parent StoreAction is not kept; only the player is stored.
   */
  StoreConfirmAction(StoreAction parent, Player friend) {
    this.friend = friend;
  }

    public final void execute() {
        MessageService.getInstance().sendItemAction(this.friend.petItemId, (byte) 0);
        GameMain.closeDialog();
    }
}
