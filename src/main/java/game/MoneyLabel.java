/*
 * Menu entry that draws an item centred in a friend-panel cell; on activation it refills the
 * panel's messages with the item's details and the player's money.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class MoneyLabel extends MenuItem {
	private final ItemDef owner;
    private final int turn;
    private final int index;

    MoneyLabel(FriendScreen screen, String label, Action action, ItemDef item, int turn, int index) {
        super(label, action);
        this.owner = item;
        this.turn = turn;
        this.index = index;
    }

    public final void draw(Graphics g, int x, int y) {
        // Half the cell size is added to x and y to centre the item, e.g. cellSize 20 draws at
        // x+10, y+10.
        this.owner.draw(g, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3);
    }

    public final void activate() {
		// Only runs while the panel is dirty and this label's turn matches the selected index;
		// otherwise activation does nothing.
		if (FriendPanel.dirty && this.turn == FriendPanel.selectedIndex) {
			FriendPanel.clearMessages(); FriendPanel.addMessage(this.owner.name);
            // The price line is added only when index is -1.
            if (this.index == -1) FriendPanel.addMessage(GameMain.formatPrice(this.owner.prices[0], this.owner.prices[1], false));

            if (this.owner instanceof CharacterItemDef) FriendPanel.addMessage(new StringBuffer().append(ResourcePaths.labels[0]).append(((CharacterItemDef) this.owner).count).toString());
            FriendPanel.addMessage(new StringBuffer().append("Tiền: ").append(GameMidlet.player.getMoney()).toString());
		}
	}
}
