/*
 * Menu cell that draws its building centered in a grid cell; when activated while the panel is
 * dirty and its slot is the selected one, it replaces the panel's messages with the building's
 * name and price.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public final class HouseButton
  extends MenuItem
{
  private final Building building;
  private final int slot;
  
  HouseButton(Context context, String label, Action action, Building building, int slot)
  {
    super(label, action);
    this.building = building;
    this.slot = slot;
  }
  
  public final void draw(Graphics g, int x, int y)
  {
    this.building.draw(g, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 0, 3);
  }
  
  public final void activate()
  {
    if ((FriendPanel.dirty) && (this.slot == FriendPanel.selectedIndex))
    {
      FriendPanel.clearMessages();
      FriendPanel.addMessage(this.building.name);
      FriendPanel.addMessage("Giá: " + GameMain.formatPrice(this.building.cost, this.building.altCost, false));
    }
  }
}
