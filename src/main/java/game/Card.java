/*
 * Wraps one playing card and draws it through the shared ScreenPainter, loading the card images
 * before each draw. The constructor derives the face index, tier and sprite set from the card
 * value, and face-down cards or negative values get cardId -1.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public final class Card {
	public byte value;
	public byte group;
	public int x;
	public int y;
	public int cardId;
	public byte[] faces;
	public int current;
	public int tier;
	public int spriteSet;

	// value = rank * 4 + suit, rank 0 = A .. 12 = K; the renderer's faces run 3 .. K, A, 2.
	public Card(byte value, boolean faceUp) {
		this.value = value;
		this.cardId = faceUp && value >= 0 ? value : -1;
		int rank = value >= 0 ? value / 4 : 0;
		// Example: value 0 is rank 0 (A) and gives (0 + 11) % 13 = 11; value 8 is rank 2 (3) and
		// gives face 0.
		this.faces = new byte[] { (byte) ((rank + 11) % 13) };
		this.tier = value >= 0 ? value % 4 : 0;
		this.spriteSet = this.tier >= 2 ? 1 : 0;
	}

	private static ScreenPainter renderer() {
		GameMain.painter.loadCardImages();
		return GameMain.painter;
	}

	public final void drawLarge(Graphics g) {
		renderer().drawCardFull(g, this);
	}

	public final void drawSmall(Graphics g) {
		renderer().drawCardCompact(g, this);
	}

	public final void drawOverlap(Graphics g) {
		renderer().drawCardFace(g, this);
	}

	public final void drawOverlapWide(Graphics g) {
		renderer().drawCardBack(g, this);
	}
}
