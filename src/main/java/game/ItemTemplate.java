/*
 * Holds one template's data and draws it. A frame index picks a slot, Inventory turns the slot
 * into an image region and image, and the region is drawn centred on the given point. Without
 * slots, region or image, a box labelled with the name is drawn instead.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemTemplate {
	public byte type;
	public String name;
	public String lowerName;
	public byte[] codes;
	public short growHours;
	public short level;
	public short harvestAmount;
	public short sellPrice;
	public short[] prices = new short[2];
	public short[] slots;

	public final void draw(Graphics g, int frame, int x, int y, int anchor) {
		ImageRegion region = this.slots == null ? null : Inventory.getRegion(this.slots[frame]);
		Image image = region == null ? null : Inventory.getImage(region.value);
		if (image == null) {
			// Fallback colour: frame 7 gets orange (0xCC6600), every other frame green (0x33AA33).
			Inventory.drawBox(g, this.name, frame == 7 ? 0xCC6600 : 0x33AA33, x, y);
			return;
		}
		// Region fields are bytes, so & 0xFF reads them as 0–255; a stored -56 becomes 200 pixels.
		int w = region.w & 0xFF;
		int h = region.h & 0xFF;
		// Half the size is subtracted so (x, y) is the centre: a 40×30 region at (100, 80) draws
		// from (80, 65).
		g.drawRegion(image, region.x & 0xFF, region.y & 0xFF, w, h, 0, x - w / 2, y - h / 2, 0);
	}
}
