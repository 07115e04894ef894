/*
 * Menu entry drawn as the command-sprite frame named by its message's icon id, centred on the
 * point; its action is given separately.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ExtraEntry extends MenuItem {
	private final Message entry;

	ExtraEntry(FriendScreen owner, String text, Action action, Message entry) {
		super(text, action);
		this.entry = entry;
	}

	public final void draw(Graphics g, int x, int y) {
		ItemPicker.cmdSprite.drawFrame(entry.iconId, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}
}
