/*
 * Composite frame drawn from one sheet: each frame id picks a rectangle from Draw.frames, drawn at
 * its own offset, with every coordinate multiplied by the canvas scale. Nothing is drawn until the
 * sheet and its image are loaded.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class FrameSet {
	public short sheetId;
	public short[] frameIds;
	public byte[] offsetX;
	public byte[] offsetY;

	public final void paint(Graphics g, int x, int y, int anchor) {
		SpriteData sheet = Draw.getSheet(sheetId);
		if (sheet == null || sheet.image == null) {
			return;
		}
		int s = BaseCanvas.scale;
		for (int i = 0; i < frameIds.length; i++) {
			FrameRect rect = Draw.frames[frameIds[i]];
			g.drawRegion(sheet.image, rect.x * s, rect.y * s, rect.width * s, rect.height * s, 0, x + offsetX[i] * s, y + offsetY[i] * s, anchor);
		}
	}
}
