/*
 * Menu cell for a farm item that draws its building at a cell's centre and, when it is the
 * selected entry, lists the building title, item count and farm balance in FriendPanel.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class FarmItemCell extends MenuItem {

    private final Building building;
    private final int index;
    private final ItemData item;

    FarmItemCell(Context context, String itemName, Action action, Building itemBuilding, int index, ItemData itemData) {
        super(itemName, action);
        this.building = itemBuilding;
        this.index = index;
        this.item = itemData;
    }

    public final void draw(Graphics g, int x, int y) {
        building.draw(g, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 0, 3);
    }

    public final void activate() {
        // selectedIndex counts past Context.items, so 3 items and selectedIndex 5 select the cell
        // with index 2.
        if (FriendPanel.dirty && index == FriendPanel.selectedIndex - Context.items.size()) {
            FriendPanel.clearMessages();
            FriendPanel.addMessage(building.title);
            FriendPanel.addMessage("Số lượng: " + item.count);
            FriendPanel.addMessage("TK Nông trại: " + GameMain.formatNumber(GameMidlet.player.balances[1]) + "$");
        }

    }
}
