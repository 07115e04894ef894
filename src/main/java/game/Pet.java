/*
 * A pet that follows its owner. Each update finds the owner by id and removes the pet from the
 * world when the owner is gone or has another pet item. Otherwise it eases toward a spot 15 units
 * behind the owner's facing, copies the owner's direction and steps the frame modulo 8.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Pet extends Actor {
	public int ownerId;
	public short itemId;

	public Pet(int ownerId, short itemId) {
		this.ownerId = ownerId;
		this.itemId = itemId;
		flags = 6;
	}

	public final void update() {
		super.update();
		Player owner = GameWorld.findPlayer(ownerId);
		if (owner == null || owner.petItemId != itemId) {
			GameWorld.objects.removeElement(this);
			return;
		}
		int tx = owner.x + (owner.direction == Actor.leftDirection ? 15 : -15);
		// Moves a quarter of the gap per update with integer division: 40 units away becomes 30,
		// then 23.
		x += (tx - x) / 4;
		y += (owner.y - y) / 4;
		direction = owner.direction;
		frame = (short)((frame + 1) & 7);
	}

	public final void paint(Graphics g) {
		int s = BaseCanvas.scale;
		draw(g, x * s, y * s, itemId);
	}

	public final void draw(Graphics g, int px, int py, int id) {
		// Mirrors the picture when facing left; if drawItem draws nothing, an orange ellipse that
		// bobs with the frame is drawn.
		if (drawItem(g, Draw.getItem(id), px, py, direction == Actor.leftDirection ? Actor.mirrorTransform : 0)) {
			return;
		}
		int s = BaseCanvas.scale;
		g.setColor(0xE0A020);
		g.fillArc(px - 5 * s, py - (8 + (frame >> 2)) * s, 10 * s, 8 * s, 0, 360);
	}
}
