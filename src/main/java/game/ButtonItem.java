/*
 * Menu entry drawn as one frame of the picker's shared command sprite, centred on the given point;
 * its action is a ButtonAction that closes the picker before running.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends MenuItem {
	private final int iconIndex;

	public ButtonItem(ItemPicker owner, String text, ButtonAction action, int iconIndex) {
		super(text, action);
		this.iconIndex = iconIndex;
	}

	public final void draw(Graphics g, int x, int y) {
		ItemPicker.cmdSprite.drawFrame(iconIndex, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}
}
