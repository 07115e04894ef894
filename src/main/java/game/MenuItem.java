/*
 * Menu entry that pairs a label with the Action to run and draws the label in the shared menu
 * font.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public class MenuItem {
	public String text;

	public Action action;

	public MenuItem(String text, Action action) {
		this.text = text;
		this.action = action;
	}

	/**
	 * Empty body, so activating a plain MenuItem has no effect.
	 */
	public void activate() {
	}

	public void draw(Graphics g, int x, int y) {
		GameMain.menuFont.drawString(g, this.text, x, y, 0x02);
	}
}
