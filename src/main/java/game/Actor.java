/*
 * Base for named figures on the map, holding position, facing and a chat bubble. update drops the
 * bubble once the bubble's own update returns true. drawItem draws only sprite items whose frame
 * set is loaded and returns whether it drew, so a false result means nothing was painted.
 * paintName centres the name with the small font.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public abstract class Actor extends BaseSprite {
	public static byte leftDirection = 2;
	public static int mirrorTransform = 2;
	public int id;
	public String name;
	public Bubble chatBubble;
	public int state;
	public int direction;
	public int homeX;
	public int homeY;
	public int targetRow;
	public Object destination;

	public void update() {
		if (chatBubble != null && chatBubble.update()) {
			chatBubble = null;
		}
	}

	protected static boolean drawItem(Graphics g, ItemDef item, int x, int y, int transform) {
		if (!(item instanceof SpriteItem) || Draw.getFrameSet(item.frameSetId) == null) {
			return false;
		}
		item.drawFrame(g, x, y, transform, 33);
		return true;
	}

	protected final void paintName(Graphics g, int px, int py) {
		if (name != null) {
			GameMain.smallFont.drawString(g, name, px, py, 2);
		}
	}
}
