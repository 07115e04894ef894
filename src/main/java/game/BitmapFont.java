/*
 * Draws and measures text in one system font and one fixed colour, and wraps text to a pixel
 * width. wrap copies the lines from splitLines into an array.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
	private final Font font;
	private final int color;

	public BitmapFont(Font font, int color) {
		this.font = font;
		this.color = color;
	}

	public final void drawString(Graphics g, String text, int x, int y, int align) {
		g.setFont(font);
		g.setColor(color);
		// Align 1 is right, 2 is centred and any other value left, always anchored at the top.
		g.drawString(text, x, y, (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP);
	}

	public final int getHeight() {
		return font.getHeight();
	}

	public final int getWidth(String text) {
		return font.stringWidth(text);
	}

	public final String[] wrap(String text, int width) {
		Vector lines = splitLines(text, width);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Breaks at newlines first, then for each paragraph cuts the longest prefix that fits, moves
	 * the cut back to the last space if there is one, and trims the remainder before measuring
	 * again.
	 */
	public final Vector splitLines(String text, int width) {
		Vector lines = new Vector();
		String[] paragraphs = split(text, "\n");
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			while (font.stringWidth(rest) > width) {
				int end = rest.length() - 1;
				while (end > 1 && font.stringWidth(rest.substring(0, end)) > width) {
					end--;
				}
				// A space at index 0 is ignored, since cutting there would give an empty line;
				// e.g. "ab cd" that fits only up to "ab c" cuts at index 2, giving "ab" and then
				// "cd".
				int space = rest.lastIndexOf(' ', end);
				if (space > 0) {
					end = space;
				}
				lines.addElement(rest.substring(0, end));
				rest = rest.substring(end).trim();
			}
			lines.addElement(rest);
		}
		return lines;
	}

	/**
	 * Splits on every occurrence and keeps empty pieces, so "a\n\nb" gives three parts and a
	 * trailing separator gives a final empty part.
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
