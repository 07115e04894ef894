/*
 * Second step of item use: sends the record's id with the byte 1 through MessageService, then
 * closes the open menu.
 */
package game;

import game.main.GameMain;

public final class UseItemConfirmAction implements Action {
   private final Record item;

   UseItemConfirmAction(UseItemAction action, Record item) {
      this.item = item;
   }

   public final void execute() {
      MessageService.getInstance().sendItemAction(this.item.id, (byte)1);
      GameMain.closeMenu();
   }
}
