/*
 * Removes one unit of an item through the message service, then drops its record from the global
 * list. It then removes the current friend-panel entry and redraws the player info through the
 * owning action's screen.
 */
package game;

import game.main.GameMidlet;

public final class SellItemAction2 implements Action {
   private DiscardItemAction screen;
   private final ItemDef item;
   private final Record entry;

   SellItemAction2(DiscardItemAction screen, ItemDef item, Record entry) {
      this.screen = screen;
      this.item = item;
      this.entry = entry;
   }

   public final void execute() {
      MessageService.getInstance().removeItem(this.item.id, 1);
      GameMidlet.records.removeElement(this.entry);
      FriendPanel.getInstance().removeCurrent();
      DiscardItemAction owner;
      (owner = this.screen).screen.showPlayerInfo(GameMidlet.player, GameMidlet.playerStats);
   }
}
