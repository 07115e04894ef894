/*
 * A menu cell showing a friend's icon over a progress bar, which fills in proportion to the
 * friend's progress value; activating it replaces the panel messages with the name and that value.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class FriendProgressItem extends MenuItem {

  private final ItemDef icon;
  private final Player friend;

  FriendProgressItem(FriendScreen screen, String name, Action action, ItemDef icon, Player friend) {
    super(name, action);
    this.icon = icon;
    this.friend = friend;
  }

  /**
   * The fill is (cellSize - 5) * progress / 100, e.g. cellSize 40 at progress 50 gives 17 pixels
   * over a 35-pixel track.
   */
  public final void draw(Graphics g, int x, int y) {
    this.icon.draw(g, x + FriendPanel.cellSize / 2,
        y + FriendPanel.cellSize / 2, 3);
    g.setColor(1);
    g.fillRect(x + 3, y + FriendPanel.cellSize - 3 * BaseCanvas.scale,
        FriendPanel.cellSize - 5, 2 * BaseCanvas.scale);

    g.setColor(181, 176, 13);
    g.fillRect(x + 3, y + FriendPanel.cellSize -
               3 * BaseCanvas.scale,
               ( (FriendPanel.cellSize - 5) * friend.progress / 100),
               2 * BaseCanvas.scale);
  }

    public final void activate() {
        if (FriendPanel.dirty) {
            // Acts only when the panel is marked dirty and the friend's equipment count equals the
            // panel's selected index.
            if (this.friend.equipment.size() == FriendPanel.selectedIndex) {
                FriendPanel.clearMessages();
                FriendPanel.
                    addMessage(this.icon.name);
                FriendPanel.
                    addMessage("Sức sống: " + this.friend.progress + "%");
            }
        }
    }

}
