/*
 * Generates and draws the ground tiles of the current map and drives the local player every frame.
 * Load builds tiles from the map id and sets the world size and camera. Update turns keys or taps
 * into move requests, updates every object, reorders them and auto-selects a nearby actor every
 * eighth frame, then moves the camera. Paint draws visible tiles and then actors in depth order,
 * and paintForeground draws chat bubbles. The loaded id is GameWorld.mapId + 1, and actors are
 * drawn only while the two match.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WorldMap {
	private static final int[] groundColors = {0x6DB84A, 0x5FA83F, 0xD9C08A, 0x4A90D0, 0x8A7050};
	/**
	 * Holds -1 until load runs.
	 */
	private int current = -1;
	private byte[] tiles;
	private int step;
	private int lastX;
	private int lastY;

	public final void load(int id) {
		current = id;
		// Map 26 is fixed at 20x16; for other maps, id 5 gives width 24+2*4 = 32 and height 16+1*4
		// = 20.
		int w = id == 26 ? 20 : 24 + (id % 3) * 4;
		int h = id == 26 ? 16 : 16 + (id % 2) * 4;
		GameWorld.width = w;
		GameWorld.height = h;
		tiles = new byte[w * h];
		// A linear congruential generator seeded by the id makes each id produce the same layout
		// every time; int overflow wraps as Java defines.
		int seed = id * 7919 + 13;
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				seed = seed * 1103515245 + 12345;
				byte t = (byte)(((seed >>> 16) & 7) == 0 ? 1 : 0);
				// Rows h/2 and h/2+1 and column w/2 form a cross of tile 2, and row 0 is then
				// overwritten with tile 4.
				if (row == h / 2 || row == h / 2 + 1 || col == w / 2) {
					t = 2;
				}
				if (row == 0) {
					t = 4;
				}
				tiles[row * w + col] = t;
			}
		}
		// The camera snaps with smoothing off to the player's position in screen pixels, so the
		// map opens centred without a pan.
		Camera.updateBounds(id);
		Camera.resetView(0, 0);
		Camera.smooth = false;
		Camera.centerOn(GameMidlet.player.x * BaseCanvas.scale, GameMidlet.player.y * BaseCanvas.scale);
		Camera.snapToTarget();
	}

	public final void resume() {
		// Reloads only when the world is on a map whose id differs from the loaded one.
		if (GameWorld.mapId >= 0 && current != GameWorld.mapId + 1) {
			load(GameWorld.mapId + 1);
		}
	}

	public final void update() {
		Player me = GameMidlet.player;
		// Input is read only on the friend screen with no menu, alert or chat send open; the
		// player and the objects update regardless.
		if (GameWorld.mapId >= 0 && GameMain.currentScreen instanceof FriendScreen && !GameMain.menu.isOpen && GameMain.pendingAlert == null && !ChatScreen.sending) {
			control(me);
		}
		me.update();
		Vector objects = GameWorld.objects;
		for (int i = objects.size() - 1; i >= 0; i--) {
			// The size is checked again because updating an object may shrink the vector.
			if (i < objects.size()) {
				((BaseSprite)objects.elementAt(i)).update();
			}
		}
		if ((GameMain.frameCount & 7) == 0) {
			GameWorld.reorder(objects);
			if (GameMain.currentScreen instanceof FriendScreen) {
				autoSelect(me);
			}
		}
		if (GameWorld.mapId >= 0) {
			Camera.getInstance().followPlayer();
		} else {
			Camera.getInstance().stepSmooth();
		}
	}

	private void control(Player me) {
		if (me.busy || me.actionState < 0 || me.actionState > 7) {
			return;
		}
		int dx = 0;
		int dy = 0;
		// Only one direction is taken per frame, in the order left, right, up, down.
		if (GameMain.isKeyPressed(4)) {
			dx = -1;
		} else if (GameMain.isKeyPressed(6)) {
			dx = 1;
		} else if (GameMain.isKeyPressed(2)) {
			dy = -1;
		} else if (GameMain.isKeyPressed(8)) {
			dy = 1;
		}
		int s = BaseCanvas.scale;
		if (dx != 0 || dy != 0) {
			// The step restarts at 12 once the player has reached its last target and otherwise
			// grows by 12 per frame: 12, 24, 36, then stays at 36.
			step = me.x == me.targetX && me.y == me.targetY ? 12 : step + 12;
			if (step > 36) {
				step = 36;
			}
			int dir = dx < 0 ? Actor.leftDirection : dx > 0 ? 0 : me.direction;
			moveTo(me, me.x + dx * step, me.y + dy * step, dir);
		} else if (GameMain.pointerReleased && Random.abs(GameMain.pointerX - GameMain.pressX) < 10 && Random.abs(GameMain.pointerY - GameMain.pressY) < 10 && GameMain.pointerY < GameMain.screenHeight - BaseCanvas.softKeyHeight) {
			// Screen to world: add the camera offset, then divide by the scale, so pointer 100
			// with viewX 140 and scale 2 gives 120.
			int wx = (GameMain.pointerX + Camera.viewX) / s;
			int wy = (GameMain.pointerY + Camera.viewY) / s;
			Actor hit = actorAt(wx, wy);
			if (hit != null) {
				GameWorld.select(hit);
			} else {
				moveTo(me, wx, wy, wx < me.x ? Actor.leftDirection : 0);
			}
		}
	}

	private static void moveTo(Player me, int x, int y, int dir) {
		// Clamps the target to 8 units from the sides, 4 from the bottom and tileUnit+20 from the
		// top; only the move request is sent, and the position is not set here.
		int maxX = GameWorld.width * GameWorld.tileUnit - 8;
		int maxY = GameWorld.height * GameWorld.tileUnit - 4;
		x = x < 8 ? 8 : x > maxX ? maxX : x;
		y = y < GameWorld.tileUnit + 20 ? GameWorld.tileUnit + 20 : y > maxY ? maxY : y;
		me.direction = dir;
		FriendScreen.sendMove(x, y, dir);
	}

	private static Actor actorAt(int x, int y) {
		Vector objects = GameWorld.objects;
		// The search runs from the end, so the object drawn last wins where hit boxes overlap.
		for (int i = objects.size() - 1; i >= 0; i--) {
			Object o = objects.elementAt(i);
			if (o instanceof Player || o instanceof NpcUnit) {
				Actor a = (Actor)o;
				if (x > a.x - 10 && x < a.x + 10 && y > a.y - 32 && y < a.y + 4) {
					return a;
				}
			}
		}
		return null;
	}

	private static int distance(Player me, BaseSprite a) {
		return (a.x - me.x) * (a.x - me.x) + (a.y - me.y) * (a.y - me.y);
	}

	private void autoSelect(Player me) {
		Vector objects = GameWorld.objects;
		Actor nearest = null;
		// Distances are squared, so this allows actors within 40 units, and 160*160 below drops
		// the selection past 160 units.
		int best = 40 * 40;
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.elementAt(i);
			if ((o instanceof Player && !((Player)o).leaving) || o instanceof NpcUnit) {
				int d = distance(me, (Actor)o);
				if (d < best) {
					best = d;
					nearest = (Actor)o;
				}
			}
		}
		BaseSprite selected = GameWorld.selected;
		boolean walked = me.x != lastX || me.y != lastY;
		lastX = me.x;
		lastY = me.y;
		// Switches to the nearest actor when nothing is selected, or when the player has walked
		// and that actor is closer than the current one.
		if (nearest != null && nearest != selected && (selected == null || walked && best < distance(me, selected))) {
			GameWorld.select(nearest);
		} else if (selected != null && (!objects.contains(selected) || distance(me, selected) > 160 * 160)) {
			GameWorld.select(null);
		}
	}

	public final void paint(Graphics g) {
		int s = BaseCanvas.scale;
		int ts = GameWorld.tileUnit * s;
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setColor(0x305020);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		g.translate(-Camera.viewX, -Camera.viewY);
		if (tiles == null) {
			return;
		}
		int w = GameWorld.width;
		int h = GameWorld.height;
		// Only tiles on screen are drawn: with ts 32, viewX 100 and screen width 240, columns 3
		// through 10 are drawn.
		int startCol = Camera.viewX / ts < 0 ? 0 : Camera.viewX / ts;
		int startRow = Camera.viewY / ts < 0 ? 0 : Camera.viewY / ts;
		int endCol = (Camera.viewX + GameMain.screenWidth) / ts + 1;
		int endRow = (Camera.viewY + GameMain.screenHeight) / ts + 1;
		for (int row = startRow; row < endRow && row < h; row++) {
			for (int col = startCol; col < endCol && col < w; col++) {
				g.setColor(groundColors[tiles[row * w + col]]);
				g.fillRect(col * ts, row * ts, ts, ts);
			}
		}
		if (current - 1 == GameWorld.mapId) {
			paintActors(g);
		}
	}

	private static void paintActors(Graphics g) {
		Player me = GameMidlet.player;
		Vector objects = GameWorld.objects;
		// With no map the player counts as already drawn and is never painted.
		boolean meDrawn = GameWorld.mapId < 0;
		BaseSprite selected = GameWorld.selected;
		int s = BaseCanvas.scale;
		if (selected != null) {
			g.setColor(0xFFFF00);
			g.drawArc((selected.x - 9) * s, (selected.y - 3) * s, 18 * s, 7 * s, 0, 360);
		}
		for (int i = 0; i < objects.size(); i++) {
			BaseSprite o = (BaseSprite)objects.elementAt(i);
			// The player is drawn just before the first object lower on screen, which gives
			// back-to-front order when the objects are sorted by y.
			if (!meDrawn && o.y > me.y) {
				me.paint(g);
				meDrawn = true;
			}
			o.paint(g);
		}
		if (!meDrawn) {
			me.paint(g);
		}
	}

	public final void paintForeground(Graphics g) {
		g.translate(-g.getTranslateX() - Camera.viewX, -g.getTranslateY() - Camera.viewY);
		if (current - 1 != GameWorld.mapId) {
			return;
		}
		paintBubble(g, GameMidlet.player);
		Vector objects = GameWorld.objects;
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.elementAt(i);
			if (o instanceof Actor) {
				paintBubble(g, (Actor)o);
			}
		}
	}

	private static void paintBubble(Graphics g, Actor a) {
		if (a.chatBubble != null) {
			a.chatBubble.setAnchor(a.x, a.y - 45);
			a.chatBubble.paint(g);
		}
	}
}
