/*
 * Provides a single-line text field: value holds the typed text, text holds what is shown (stars
 * in input mode 2) and cursor is the caret index. handleKey edits at the caret, and refresh
 * rebuilds the shown text and the horizontal padding that keeps the caret visible. The field is
 * also its own Action, so its "Xóa" command deletes one character before the caret. The static
 * fields are shared by all fields.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public final class InputField implements Action {
	public static int mode;
	public static int lastTime;
	public static int hintIndex;
	public static int lineHeight;
	public static String[] hints = { "abc", "123" };
	public static Sprite tabs;

	public int x;
	public int y;
	public int width;
	public int height;
	public MenuItem command;
	public String text = "";
	public String hint = "";
	public int padding;
	public int state;
	public int blinkOffset;
	public int blinkTick;
	public int cursor;
	private String value = "";
	private int maxLength = 100;
	private int inputMode;
	private boolean focused;

	public InputField() {
		height = 20 * BaseCanvas.scale;
		width = 100;
		lineHeight = GameMain.inputFont.getHeight();
		command = new MenuItem("Xóa", this);
	}

	public final String getText() {
		return value;
	}

	public final void setText(String text) {
		value = text == null ? "" : text;
		cursor = value.length();
		refresh();
	}

	public final void reset() {
		setText("");
	}

	public final void setMaxLength(int length) {
		maxLength = length;
	}

	public final boolean isFocused() {
		return focused;
	}

	public final void setFocused(boolean focused) {
		this.focused = focused;
		if (focused) {
			// The hint is 1 in input mode 1 and 0 in every other mode.
			hintIndex = inputMode == 1 ? 1 : 0;
			lastTime = (int)(System.currentTimeMillis() / 1000L);
		}
	}

	public final void setInputMode(int inputMode) {
		this.inputMode = inputMode;
		// Focus is applied again so the hint matches the new mode.
		setFocused(focused);
		refresh();
	}

	public final void execute() {
		handleKey(-8);
	}

	public final void handleKey(int keyCode) {
		if (!focused) {
			return;
		}
		// Key codes −8 and 8 both delete the character before the caret; with the caret at 0
		// nothing is deleted, but the blink restarts.
		if (keyCode == -8 || keyCode == 8) {
			if (cursor > 0) {
				value = value.substring(0, cursor - 1) + value.substring(cursor);
				cursor--;
			}
		} else if (keyCode >= 32 && value.length() < maxLength && (inputMode != 1 || (keyCode >= '0' && keyCode <= '9')) && (inputMode != 3 || keyCode != ' ')) {
			value = value.substring(0, cursor) + (char)keyCode + value.substring(cursor);
			cursor++;
		} else {
			return;
		}
		// Holds the caret steady for 10 updates, counted down in update.
		blinkOffset = 10;
		refresh();
	}

	private void refresh() {
		if (inputMode == 2) {
			StringBuffer masked = new StringBuffer();
			for (int i = 0; i < value.length(); i++) {
				masked.append('*');
			}
			text = masked.toString();
		} else {
			text = value;
		}
		// Keeps the caret inside the text after a shorter value or masking.
		if (cursor > text.length()) {
			cursor = text.length();
		}
		// caret is the pixel width of the text before the caret, and padding shifts the text so
		// the caret stays within width − 12. For example, with width 100 and caret 120, padding
		// becomes −32.
		int caret = GameMain.inputFont.getWidth(text.substring(0, cursor));
		if (caret + padding > width - 12) {
			padding = width - 12 - caret;
		} else if (caret + padding < 0) {
			padding = -caret;
		}
		// Positive padding, or a caret that already fits, resets padding to 0, so the text scrolls
		// only when the caret would pass the visible width.
		if (padding > 0 || caret < width - 12) {
			padding = 0;
		}
	}

	public final void update() {
		blinkTick++;
		if (blinkOffset > 0) {
			blinkOffset--;
		}
	}

	public final void paint(Graphics g) {
		// the painter sets its own clip: the caller's is given back
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		GameMain.painter.drawInputField(g, x, y, width, height, this, focused);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
