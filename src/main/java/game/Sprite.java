/*
 * Frame sheet whose frames sit row by row in a grid of equal cells, so a frame number maps to a
 * cell before that region is drawn.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
	public Image image;
	public int width;
	public int height;
	private int columns;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.width = frameWidth;
		this.height = frameHeight;
		if (image != null) {
			// The column count is at least 1 so the frame math in drawFrame never divides by zero;
			// it stays 0 for a null image, but drawFrame returns first in that case.
			columns = image.getWidth() / frameWidth;
			if (columns < 1) {
				columns = 1;
			}
		}
	}

	public static Sprite load(String name, int frameWidth, int frameHeight) {
		return new Sprite(PackedResources.loadImage(name), frameWidth, frameHeight);
	}

	public final void drawFrame(int frame, int x, int y, int transform, Graphics g) {
		drawFrame(frame, x, y, transform, Graphics.TOP | Graphics.LEFT, g);
	}

	public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
		if (image == null || frame < 0) {
			return;
		}
		// For example, with 4 columns and 16-wide frames, frame 5 gives fx = 1*16 = 16 and fy =
		// 1*height.
		int fx = (frame % columns) * width;
		int fy = (frame / columns) * height;
		// A cell that runs past the image edge is skipped rather than drawn.
		if (fx + width > image.getWidth() || fy + height > image.getHeight()) {
			return;
		}
		g.drawRegion(image, fx, fy, width, height, transform, x, y, anchor);
	}
}
