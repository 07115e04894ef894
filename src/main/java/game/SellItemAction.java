/*
 * Sends an item action with code 0 for the stored record's id, then closes the current dialog.
 */
package game;

import game.main.GameMain;

public final class SellItemAction implements Action {

  private final Record gameItem;

  /**
   * The parent action is not stored; only the record is used.
   */
  SellItemAction(BagAddAction parent, Record gameItem) {
    this.gameItem = gameItem;
    }


    public final void execute() {
        MessageService.getInstance().sendItemAction(this.gameItem.id, (byte) 0);
        GameMain.closeDialog();
    }
}
