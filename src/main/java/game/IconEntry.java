/*
 * Menu entry drawn as the friend screen icon-sprite frame taken from the shared array at its
 * index, centred on the point.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class IconEntry extends MenuItem {
	private final byte[] icons;
	private final int index;

	IconEntry(FriendScreen owner, String text, Action action, byte[] icons, int index) {
		super(text, action);
		this.icons = icons;
		this.index = index;
	}

	public final void draw(Graphics g, int x, int y) {
		FriendScreen.iconSprite.drawFrame(icons[index], x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}
}
