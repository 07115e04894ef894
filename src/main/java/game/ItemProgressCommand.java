/*
 * A menu cell showing an item icon and a durability bar. Activating it lists the durability, name,
 * optional label and a named field in the panel.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ItemProgressCommand extends MenuItem {
    private final ItemDef icon;
    private final Record gameItem;
    private final int quantity;

  ItemProgressCommand(FriendScreen screen, String name, Action action, ItemDef icon, Record gameItem, int quantity) {
    super(name, action);
    this.icon = icon;
    this.gameItem = gameItem;
    this.quantity = quantity;
  }

    public final void draw(Graphics g, int x, int y) {
        this.icon.draw(g, x + FriendPanel.cellSize / 2,
                y + FriendPanel.cellSize / 2, 3);
        // Track first, then the fill (cellSize - 5) - kind * (cellSize - 5) / 100, e.g. cellSize
        // 40 and kind 20 give 35 - 7 = 28 pixels.
        Ui.fillRect(x + 3, y + FriendPanel.cellSize - 3 * BaseCanvas.scale, FriendPanel.cellSize - 5, 2 * BaseCanvas.scale, 1, g);
        Ui.fillRect(x + 3, y + FriendPanel.cellSize - 3 * BaseCanvas.scale, FriendPanel.cellSize - 5 - gameItem.kind * (FriendPanel.cellSize - 5) / 100, 2 * BaseCanvas.scale, 11907085, g);
    }

    public final void activate() {
        if (FriendPanel.dirty) {
            // quantity is compared with the panel's selected index: messages change only for the
            // matching cell while the panel is dirty.
            if (this.quantity == FriendPanel.selectedIndex) {
                FriendPanel.clearMessages();
                FriendPanel.addMessage("Độ bền: " +
                        (100 - this.gameItem.kind) + "%");
                FriendPanel.addMessage(this.icon.name);
                // A null or empty label adds no line.
                if (this.gameItem.label != null &&
                        !this.gameItem.label.equals("")) {
                    FriendPanel.addMessage(this.gameItem.label);
                }
                FriendPanel.addMessage(ResourcePaths.itemLabels[2] + ": " +
                        Draw.getName(this.icon));
            }
        }

    }
}
