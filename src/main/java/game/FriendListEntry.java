/*
 * Friend list row drawn as its message's icon, centred with anchor 3, when that icon is loaded,
 * and otherwise with the default menu item drawing.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class FriendListEntry extends MenuItem {
	private final Message message;

	FriendListEntry(FriendScreen owner, String label, Action action, Message message) {
		super(label, action);
		this.message = message;
	}

	public final void draw(Graphics g, int x, int y) {
		if (Draw.getIcon((short) message.iconId) != null) {
			Draw.drawIcon(g, message.iconId, x, y, 3);
		} else {
			super.draw(g, x, y);
		}
	}
}
