/*
 * Shop building record built from goods data; draw ignores transform and anchor and passes the
 * image id and name to Inventory, which falls back to a lettered box.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Building {
	public int id;
	public String name;
	public String title;
	public int cost;
	public int altCost;
	public short imageId = -1;

	public final void draw(Graphics g, int x, int y, int transform, int anchor) {
		Inventory.drawItem(g, this.imageId, this.name, x, y);
	}
}
