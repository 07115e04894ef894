/*
 * Short particle effect that follows one player and is drawn in one of two colours by kind.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Effect extends BaseSprite {
	public int playerId;
	public int kind;
	private int tick;

	public Effect(int playerId, int kind) {
		this.playerId = playerId;
		this.kind = kind;
	}

	/**
	 * Keeps the last position when the player is not found, and removes itself from the shared
	 * effect list on the 61st update.
	 */
	public final void update() {
		Player player = GameWorld.findPlayer(playerId);
		if (player != null) {
			x = player.x;
			y = player.y;
		}
		if (++tick > 60) {
			FriendScreen.effects.removeElement(this);
		}
	}

	public final void paint(Graphics g) {
		int s = BaseCanvas.scale;
		g.setColor(kind == 0 ? 0xFF80C0 : 0xFFE040);
		for (int i = 0; i < 5; i++) {
			// Five squares drift with tick; e.g. i=1 at tick 10 gives an x offset of (13+30)%30-15
			// = -2.
			int px = x + ((i * 13 + tick * 3) % 30) - 15;
			int py = y - 50 + ((i * 7 + tick * 2) % 50);
			g.fillRect(px * s, py * s, 2 * s, 2 * s);
		}
	}
}
