/*
 * Asks the user to confirm discarding an item. It hands GameMain.showConfirm a SellItemAction2
 * built from this action, the item definition and the record.
 */
package game;

import game.main.GameMain;

public final class DiscardItemAction implements Action {

  final FriendScreen screen;

  private final ItemDef icon;
  private final Record gameItem;

  DiscardItemAction(FriendScreen screen, ItemDef icon, Record gameItem) {
    this.screen = screen;
    this.icon = icon;
    this.gameItem = gameItem;
  }

    /**
     * Nothing is sent from here; all server work is left to the follow-up action.
     */
    public final void execute() {
    GameMain.showConfirm("Bỏ món đồ này ?",
                           new SellItemAction2(this, this.icon, this.gameItem));

    }
}
