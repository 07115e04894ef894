/*
 * Shared static map state: the sprites on the map, the selected one and the map size in tiles of
 * 16 units. Lookups scan objects in order; addPlayer keeps objects sorted by y, and drawOrder
 * starts as that same vector. reset empties the lists and clears the selection, the target player
 * and the pending zone.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameWorld {
	public static int mapId = -1;
	public static byte[] mapTypes = new byte[80];
	public static int width = 24;
	public static int height = 24;
	public static final int tileUnit = 16;
	public static Vector objects = new Vector();
	public static Vector slotList = new Vector();
	public static BaseSprite selected;
	public static MenuItem targetCommand;
	public static Vector listeners;
	public static Vector drawOrder = objects;
	public static Object pendingZone;

	/**
	 * The local player is checked first, so it is found even when it is not in objects.
	 */
	public static Player findPlayer(int id) {
		if (GameMidlet.player != null && GameMidlet.player.id == id) {
			return GameMidlet.player;
		}
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.elementAt(i);
			if (o instanceof Player && ((Player)o).id == id) {
				return (Player)o;
			}
		}
		return null;
	}

	public static Pet findPet(int ownerId) {
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.elementAt(i);
			if (o instanceof Pet && ((Pet)o).ownerId == ownerId) {
				return (Pet)o;
			}
		}
		return null;
	}

	public static void addPlayer(Player player) {
		// A player already present is not added twice, but the list is still re-sorted, which
		// picks up a changed y.
		if (!objects.contains(player)) {
			objects.addElement(player);
		}
		reorder(objects);
	}

	public static void reset() {
		objects.removeAllElements();
		slotList.removeAllElements();
		selected = null;
		FriendScreen.targetPlayer = null;
		pendingZone = null;
	}

	public static boolean usesLargeLayout(byte zone) {
		return zone == 24 || zone == 25;
	}

	/**
	 * A point is blocked by a sprite standing exactly on it with flags 5, and must also lie inside
	 * the map; e.g. with 24 tiles of 16 the valid range is 0 to 383.
	 */
	public static boolean isFree(int x, int y) {
		for (int i = 0; i < objects.size(); i++) {
			BaseSprite s = (BaseSprite)objects.elementAt(i);
			if (s.x == x && s.y == y && s.flags == 5) {
				return false;
			}
		}
		return x >= 0 && y >= 0 && x < width * tileUnit && y < height * tileUnit;
	}

	/**
	 * Stable insertion sort by ascending y: the scan stops at the first earlier element not
	 * greater, so equal y keep their order; e.g. ys 30, 10, 20 become 10, 20, 30.
	 */
	public static void reorder(Vector list) {
		for (int i = 1; i < list.size(); i++) {
			Object o = list.elementAt(i);
			int j = i - 1;
			while (j >= 0 && ((BaseSprite)list.elementAt(j)).y > ((BaseSprite)o).y) {
				j--;
			}
			if (j + 1 != i) {
				list.removeElementAt(i);
				list.insertElementAt(o, j + 1);
			}
		}
	}

	/**
	 * Selecting a non-player clears the target player; for actors the target command shows the
	 * name, or an empty text when it is null, so targetCommand must be set before any actor is
	 * selected.
	 */
	public static void select(BaseSprite sprite) {
		selected = sprite;
		FriendScreen.targetPlayer = sprite instanceof Player ? (Player)sprite : null;
		if (sprite instanceof Actor) {
			targetCommand.text = ((Actor)sprite).name == null ? "" : ((Actor)sprite).name;
		}
	}

	public static void paint(Graphics g) {
		// Draws only on a loaded map, on the friend screen, with an actor selected; the name goes
		// centred at the top after the clip is reset.
		if (mapId < 0 || !(GameMain.currentScreen instanceof FriendScreen) || !(selected instanceof Actor)) {
			return;
		}
		String name = ((Actor)selected).name;
		if (name != null) {
			GameMain.resetClip(g);
			GameMain.smallFont.drawString(g, name, GameMain.centerX, 2, 2);
		}
	}
}
