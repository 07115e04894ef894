/*
 * First step of using an inventory record: shows a confirm prompt tied to a UseItemConfirmAction
 * holding the same record.
 */
package game;

import game.main.GameMain;

public final class UseItemAction implements Action {
   private final Record item;

   UseItemAction(FriendScreen screen, Record item) {
      this.item = item;
   }

   public final void execute() {
      GameMain.showConfirm("Sử dụng vật phẩm này ?", new UseItemConfirmAction(this, this.item));
   }
}
