/*
 * Menu cell for one item of a buy list, drawn centred in a friend panel cell when the item is
 * known.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class BuyOptionEntry extends MenuItem {
	private final short[] itemIds;
	private final int index;
	private final String[] texts;

	BuyOptionEntry(FriendScreen owner, String label, Action action, short[] itemIds, int index, String[] texts) {
		super(label, action);
		this.itemIds = itemIds;
		this.index = index;
		this.texts = texts;
	}

	public final void draw(Graphics g, int x, int y) {
		ItemDef item = Draw.getItem(itemIds[index]);
		if (item != null) {
			item.draw(g, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3);
		}
	}

	/**
	 * Rewrites the description only while the panel is dirty and this entry is the selected one:
	 * it clears the messages, adds the item name if the item is known, then the matching text when
	 * texts has an element at this index.
	 */
	public final void activate() {
		if (FriendPanel.dirty && index == FriendPanel.selectedIndex) {
			FriendPanel.clearMessages();
			ItemDef item = Draw.getItem(itemIds[index]);
			if (item != null) {
				FriendPanel.addMessage(Draw.getName(item));
			}
			if (index < texts.length) {
				FriendPanel.addMessage(texts[index]);
			}
		}
	}
}
