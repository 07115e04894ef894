/*
 * Draws an item from its icon image, or, when no icon is loaded, a filled square 12 scale units
 * wide at the anchored position.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A catalogue item drawn from its icon; characterType 0 fits every character.
public final class CharacterItemDef extends ItemDef {
	public byte characterType;
	public int count;

	public final void drawFrame(Graphics g, int x, int y, int transform, int anchor) {
		Image icon = Draw.getIcon(frameId);
		if (icon != null) {
			g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), transform, x, y, anchor);
			return;
		}
		int s = 12 * BaseCanvas.scale;
		// fillRect takes no anchor, so the corner is worked out by hand; e.g. HCENTER at x=50 with
		// scale 2 gives s=24 and left=38.
		int left = (anchor & Graphics.HCENTER) != 0 ? x - s / 2 : (anchor & Graphics.RIGHT) != 0 ? x - s : x;
		int top = (anchor & Graphics.VCENTER) != 0 ? y - s / 2 : (anchor & Graphics.BOTTOM) != 0 ? y - s : y;
		// A colour of 0 counts as unset and falls back to a fixed default colour.
		g.setColor(color != 0 ? color : 0xA08060);
		g.fillRect(left, top, s, s);
		g.setColor(0);
		g.drawRect(left, top, s - 1, s - 1);
	}
}
