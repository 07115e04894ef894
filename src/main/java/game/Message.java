/*
 * A scrolling text line with title, subtitle and icon; scroll advances the offset once per call
 * and wraps it back to -20.
 */
package game;

public final class Message {
	public String text;
	public String title;
	public String subtitle;
	public int iconId;
	public int width;
	public int offset = -20;

	public Message() {
	}

	public Message(String text, int width) {
		this.text = text;
		this.width = width;
	}

	/**
	 * Step is 1 + scale/2, so scale 2 gives 2 px; with width 200 and view 120 the offset restarts
	 * at -20 once it passes 80.
	 */
	public final void scroll(int visibleWidth) {
		offset += 1 + BaseCanvas.scale / 2;
		if (offset > width - visibleWidth) {
			offset = -20;
		}
	}
}
