package game;

import javax.microedition.lcdui.Graphics;

// One entry of the item catalogue (Draw.items); its index there is its id.
public abstract class ItemDef {
	public short id;
	public String name = "";
	public String description = "";
	public String[] texts;
	public int[] prices = new int[2];
	public byte category;
	// 10 = pants, 20 = shirt, 30/40/50 = body parts, -1 = pet
	public short type;
	// -2 = not sold, -1 = a base item, otherwise the index of its base item
	public short baseIndex = -2;
	public short frameSetId;
	public short frameId;
	public int color;

	public abstract void drawFrame(Graphics g, int x, int y, int transform, int anchor);

	public final void draw(Graphics g, int x, int y, int anchor) {
		drawFrame(g, x, y, 0, anchor);
	}
}
