/*
 * Gift shop cell that draws its item centred in a friend panel cell.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public final class GiftItemEntry extends MenuItem {
	private final ItemDef item;
	private final int index;

	GiftItemEntry(FriendScreen owner, String label, Action action, ItemDef item, int index) {
		super(label, action);
		this.item = item;
		this.index = index;
	}

	public final void draw(Graphics g, int x, int y) {
		item.draw(g, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3);
	}

	/**
	 * While the panel is dirty and this cell is selected, it rewrites the description as the item
	 * name and a price line formatted from the item's two prices.
	 */
	public final void activate() {
		if (FriendPanel.dirty && index == FriendPanel.selectedIndex) {
			FriendPanel.clearMessages();
			FriendPanel.addMessage(Draw.getName(item));
			FriendPanel.addMessage("Giá: " + GameMain.formatPrice(item.prices[0], item.prices[1], false));
		}
	}
}
