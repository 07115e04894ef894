/*
 * Menu entry that keeps its label and action but paints itself by handing drawing to a Building.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ChatButton extends MenuItem {
	private final Building button;

	ChatButton(Context context, String label, Action action, Building button) {
		super(label, action);
		this.button = button;
	}

	public final void draw(Graphics g, int x, int y) {
		this.button.draw(g, x, y, 0, 3);
	}
}
