/*
 * Cell for a paid gesture, drawn as command-sprite frame 12 once that sprite is loaded.
 */
package game;

import javax.microedition.lcdui.Graphics;

// The two paid gestures after the gift items: falling flowers (0) and a gift (1).
public final class GiftPriceEntry extends MenuItem {
	private final int index;
	private final String[] prices;

	GiftPriceEntry(FriendScreen owner, String label, Action action, int index, String[] prices) {
		super(label, action);
		this.index = index;
		this.prices = prices;
	}

	public final void draw(Graphics g, int x, int y) {
		if (ItemPicker.cmdSprite != null) {
			ItemPicker.cmdSprite.drawFrame(12, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 0, 3, g);
		}
	}

	public final void activate() {
		// These entries sit at the end of the tab, so the selected index is shifted back by the
		// other items; e.g. a tab of 7 with 2 prices makes selected index 6 match index 1.
		if (FriendPanel.dirty && index == FriendPanel.selectedIndex - (FriendPanel.getInstance().tabItems[FriendPanel.selectedTab].size() - prices.length)) {
			FriendPanel.clearMessages();
			FriendPanel.addMessage(index == 0 ? "Tặng hoa rơi" : "Tặng quà");
			FriendPanel.addMessage("Giá: " + prices[index] + "xu");
		}
	}
}
