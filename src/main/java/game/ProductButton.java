/*
 * Menu cell for a sellable product: it draws the product's icon and, when activated while the
 * panel is dirty and its slot is selected, lists the product name, quantity, total income and farm
 * balance. Products with id under 50 use the inventory icon set and their own label; higher ids
 * are looked up as inventory records for title and icon.
 */
package game;

import game.main.GameMidlet;
import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public final class ProductButton
  extends MenuItem
{
  private final ItemData product;
  private final int slot;
  
  ProductButton(Context owner, String title, Action action, ItemData relatedItem, int slot)
  {
    super(title, action);
    this.product = relatedItem;
    this.slot = slot;
  }
  
  public final void draw(Graphics g, int x, int y)
  {
    if (this.product.id < 50)
    {
      // Low ids draw frame 7 of their inventory icon.
      Inventory.getIcon(this.product.id).draw(g, 7, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3);
    }
    else
    {
      RecordData item = Inventory.getRecord(this.product.id);
      // An originX of -1 means the record has no icon, so nothing is drawn.
      if (item.originX != -1) {
        Draw.drawIcon(g, item.originX, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3);
      }
    }
  }
  
  public final void activate()
  {
    if ((FriendPanel.dirty) && (this.slot == FriendPanel.selectedIndex))
    {
      FriendPanel.clearMessages();
      if (this.product.id < 50)
      {
        FriendPanel.addMessage(this.product.label);
      }
      else
      {
        RecordData item = Inventory.getRecord(this.product.id);
        FriendPanel.addMessage(item.title);
      }
      FriendPanel.addMessage("Số lượng: " + this.product.count);
      // Income is the first cost times the quantity, e.g. 15 × 3 = 45.
      FriendPanel.addMessage("Thu nhập: " + GameMain.formatNumber(this.product.costs[0] * this.product.count) + "$");
      FriendPanel.addMessage("TK Nông trại: " + GameMain.formatNumber(GameMidlet.player.balances[1]) + "$");
    }
  }
}
