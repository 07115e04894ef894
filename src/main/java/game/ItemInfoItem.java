/*
 * Menu cell for a buyable item: draws its type icon centred in a FriendPanel cell and, on
 * activation, lists its label, price and the player's current money.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class ItemInfoItem extends MenuItem {
   private final ItemData item;
   private final int level;

   ItemInfoItem(FriendScreen screen, String label, Action action, ItemData item, int level) {
      super(label, action);
      this.item = item;
      this.level = level;
   }

   public final void draw(Graphics graphics, int x, int y) {
      Draw.drawIcon(graphics, this.item.type, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3);
   }

   public final void activate() {
      // Runs only when FriendPanel.dirty is set and the level value equals the selected index; the
      // price shown is costs[0], formatted by GameMain.formatNumber.
      if (FriendPanel.dirty && this.level == FriendPanel.selectedIndex) {
         FriendPanel.clearMessages();
         FriendPanel.addMessage(this.item.label);
         FriendPanel.addMessage((new StringBuffer("Giá: ")).append(GameMain.formatNumber(this.item.costs[0])).append("$").toString());
         FriendPanel.addMessage((new StringBuffer("Hiện có: ")).append(GameMidlet.player.getMoney()).toString());
      }

   }
}
