/*
 * Lazily created singleton that draws a vertical scrollbar from a view height, content height and
 * position set beforehand with setRange or setPosition.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ScrollIndicator {
	private static ScrollIndicator instance;
	private int viewHeight;
	private int contentHeight;
	private int position;
	private int x;
	private int y;

	public static ScrollIndicator getInstance() {
		if (instance == null) {
			instance = new ScrollIndicator();
		}
		return instance;
	}

	public final void setRange(int viewHeight, int contentHeight, int position) {
		this.viewHeight = viewHeight;
		this.contentHeight = contentHeight;
		this.position = position;
	}

	public final void setPosition(int position, int offset) {
		this.position = position;
	}

	public final void draw(Graphics g, int x, int y) {
		// Nothing is drawn when the content fits or the view has no height, which also keeps the
		// divisions below away from zero.
		if (contentHeight <= viewHeight || viewHeight <= 0) {
			return;
		}
		int w = 3 * BaseCanvas.scale;
		g.setColor(0x8C6239);
		g.fillRect(x, y, w, viewHeight);
		// Thumb length is view²/content, at least 6: a view of 100 over content of 400 gives 25.
		int thumb = viewHeight * viewHeight / contentHeight;
		if (thumb < 6) {
			thumb = 6;
		}
		int pos = position;
		if (pos < 0) {
			pos = 0;
		}
		// Position is clamped to 0..content−view, then scaled onto the free track: position 150 of
		// 300 with a 75 px track puts the thumb 37 px down.
		if (pos > contentHeight - viewHeight) {
			pos = contentHeight - viewHeight;
		}
		g.setColor(0xFFCC33);
		g.fillRect(x, y + pos * (viewHeight - thumb) / (contentHeight - viewHeight), w, thumb);
	}
}
