/*
 * Menu cell that draws an item's icon centered in a grid cell and, on activation, fills the panel
 * with the item's title, hours, price, label and farm balance.
 */
package game;

import game.main.GameMidlet;
import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public final class ItemButton
  extends MenuItem
{
  private final RecordData item;
  private final int slot;
  
  ItemButton(Context context, String label, Action action, RecordData item, int slot)
  {
    super(label, action);
    this.item = item;
    this.slot = slot;
  }
  
  public final void draw(Graphics g, int x, int y)
  {
    Draw.drawIcon(g, this.item.height, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3);
  }
  
  public final void activate()
  {
    // Item slots come after the Inventory.items entries in the selection, so the index is shifted
    // by that length; e.g. with 5 entries, selectedIndex 7 matches slot 2.
    if ((FriendPanel.dirty) && (this.slot == FriendPanel.selectedIndex - Inventory.items.length))
    {
      FriendPanel.clearMessages();
      FriendPanel.addMessage(this.item.title + "(" + this.item.count + " Giờ" + ")");
      FriendPanel.addMessage("Giá: " + GameMain.formatPrice(this.item.slots[0], this.item.slots[1], false));
      FriendPanel.addMessage(this.item.label);
      FriendPanel.addMessage("TK Nông trại: " + GameMain.formatNumber(GameMidlet.player.balances[1]));
    }
  }
}
