/*
 * Menu entry bound to one inventory slot. It draws that slot's item centred in a friend-panel
 * cell. When activated, it fills the panel messages with the item's details.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class FarmSlotItem extends MenuItem {
    private final int slot;

    FarmSlotItem(Context context, String label, Action action, int slot) {
        super(label, action);
        this.slot = slot;
    }

    public final void draw(Graphics g, int x, int y) {
        // Adding half a cell to each coordinate places the item at the cell's centre.
        Inventory.items[this.slot].draw(g, 7, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3);
    }

    public final void activate() {
        // Details are rebuilt only while the panel is marked dirty and only for the currently
        // selected slot.
        if (FriendPanel.dirty && this.slot == FriendPanel.selectedIndex) {
            FriendPanel.clearMessages();
            FriendPanel.addMessage(new StringBuffer(String.valueOf(Inventory.items[this.slot].name)).append("(").append(Inventory.items[this.slot].growHours).append(" Giờ").append(")").toString());
            FriendPanel.addMessage(new StringBuffer("Giá: ").append(GameMain.formatPrice(Inventory.items[this.slot].prices[0], Inventory.items[this.slot].prices[1], false)).toString());
            // Income is harvest amount times sell price; for example, 10 units at 5 gives 50$.
            FriendPanel.addMessage(new StringBuffer("Thu nhập: ").append(GameMain.formatNumber(Inventory.items[this.slot].harvestAmount * Inventory.items[this.slot].sellPrice)).append("$").toString());
            FriendPanel.addMessage(new StringBuffer("TK Nông trại: ").append(GameMain.formatNumber(GameMidlet.player.balances[1])).append("$").toString());
        }
    }
}
