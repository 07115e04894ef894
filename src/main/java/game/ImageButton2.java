/*
 * Menu entry painted as the shared static Context icon rather than as text.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ImageButton2 extends MenuItem {
	ImageButton2(Context context, String label, Action action) {
		super(label, action);
	}

	public final void draw(Graphics g, int x, int y) {
		// Anchor 3 is HCENTER|VCENTER, so the icon is centred on (x, y).
		g.drawImage(Context.iconImage, x, y, 3);
	}
}
