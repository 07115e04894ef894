/*
 * A placed NPC drawn from the item catalogue. The template id picks its ItemDef for the name and
 * picture, and place sets both position and home. A non-zero state cycles the animation frame
 * through 0–7.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class NpcUnit extends Actor {
	public int npcId;
	public byte type;
	public short templateId;
	public int value;

	public NpcUnit(byte type, short templateId, int value) {
		this.type = type;
		this.templateId = templateId;
		this.value = value;
		flags = 5;
		ItemDef item = Draw.getItem(templateId);
		if (item != null) {
			name = item.name;
		}
	}

	public final void place(int npcId, short x, short y) {
		this.npcId = npcId;
		this.x = homeX = x;
		this.y = homeY = y;
	}

	public final void setState(int value) {
		state = value;
	}

	public final void update() {
		super.update();
		// Any non-zero state advances the frame modulo 8 (7 wraps to 0); state 0 holds frame 0.
		frame = (short)(state != 0 ? (frame + 1) & 7 : 0);
	}

	public final void paint(Graphics g) {
		int s = BaseCanvas.scale;
		// When drawItem reports nothing drawn, a green 12×28 block, scaled, is drawn instead and
		// rises one scaled unit while the frame is 4–7.
		if (!drawItem(g, Draw.getItem(templateId), x * s, y * s, 0)) {
			g.setColor(0x20A040);
			g.fillRect((x - 6) * s, (y - 28) * s - (frame >> 2) * s, 12 * s, 28 * s);
		}
		paintName(g, x * s, (y + 2) * s);
	}
}
