/*
 * Action that sends a use request for its item's id through PacketSender, then closes the menu;
 * the screen argument is not kept.
 */
package game;

import game.main.GameMain;

public final class CloseAction implements Action {
   private final ItemData item;

   CloseAction(FriendScreen screen, ItemData item) {
      this.item = item;
   }

   public final void execute() {
      PacketSender.getInstance().useItem(this.item.id);
      GameMain.closeMenu();
   }
}
