/*
 * Base moving unit: each update waits out a delay, picks a target when it has none, then steps
 * toward it in hundredths of a unit. Once it is within one unit on both axes it snaps to the
 * target, calls collectItem and clears the target. Subclasses hook in through chooseTarget,
 * updateActive, collectItem and clampSpeed.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Sprite2 extends Actor {
	public int speed;
	public int moveDelay;
	public int index;
	public int uid;
	public byte typeId;
	public byte stance;
	public byte rank;
	public boolean carrying;
	public boolean moving;
	public boolean enabled = true;
	public boolean[] flags = new boolean[2];
	public Point target;
	private int stepX;
	private int stepY;

	public Sprite2(int x, int y, int state, byte speed) {
		this.x = x;
		this.y = y;
		this.state = state;
		// Speed is kept in hundredths of a unit per update, so a byte 3 becomes 30, or 0.3 unit
		// per update.
		this.speed = speed * 10;
	}

	public void update() {
		super.update();
		if (!enabled) {
			return;
		}
		updateActive();
		clampSpeed();
		if (moveDelay > 0) {
			moveDelay--;
			return;
		}
		if (target == null) {
			chooseTarget();
			return;
		}
		moving = true;
		// Remainders carry between updates: at speed 30, stepX runs 30, 60, 90, 120; at 120 x
		// moves by 1 and 20 is kept.
		stepX += speed * (target.x > x ? 1 : target.x < x ? -1 : 0);
		stepY += speed * (target.y > y ? 1 : target.y < y ? -1 : 0);
		x += stepX / 100;
		y += stepY / 100;
		stepX %= 100;
		stepY %= 100;
		if (x == target.x && y == target.y || Random.abs(target.x - x) < 2 && Random.abs(target.y - y) < 2) {
			x = target.x;
			y = target.y;
			collectItem();
			target = null;
		}
	}

	public void clampSpeed() {
		if (speed < 10) {
			speed = 10;
		}
	}

	public final void stop() {
		target = null;
		moving = false;
		state = 0;
		// After stopping, the unit holds still for 20 updates before it chooses a new target.
		moveDelay = 20;
	}

	public void collectItem() {
		moving = false;
	}

	public void chooseTarget() {
		applyPlan(new Point(Random.nextInt(GameWorld.width * GameWorld.tileUnit), y, 0));
	}

	public void updateActive() {
	}

	public void applyPlan(Point point) {
		target = point;
		state = 2;
	}

	public SpriteSlot pickRandomItem() {
		return null;
	}

	public void paint(Graphics g) {
		int s = BaseCanvas.scale;
		g.setColor(enabled ? 0x806040 : 0x808080);
		g.fillRect((x - 6) * s, (y - 10) * s, 12 * s, 10 * s);
	}
}
