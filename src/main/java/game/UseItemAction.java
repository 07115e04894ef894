package game;

import game.main.GameCanvas;

public final class UseItemAction implements Action {
   private final Record item;

   UseItemAction(FriendScreen screen, Record item) {
      this.item = item;
   }

   public final void execute() {
      GameCanvas.showConfirm("Sử dụng vật phẩm này ?", new UseItemConfirmAction(this, this.item));
   }
}
