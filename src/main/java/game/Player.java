/*
 * Models one player avatar in the shared world: read builds one from a network record, the setters
 * keep derived text in step with money and name, and update, called once per tick, walks it toward
 * targetX/targetY along a queue of Points, times out short actions and emotions and drives the
 * two-frame bob. paint draws it from simple shapes scaled by BaseCanvas.scale with its equipment
 * drawn on top.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player extends Actor {
	public int moveDirection;
	public int targetX;
	public int targetY;
	public int pathIndex = -1;
	public int idleState;
	public int actionState;
	public int initiatorId;
	public int receiverId;
	public int giftId = -1;
	public int emotion;
	public int shownEmotion;
	public int emotionTick;
	public int itemIndex;
	public int rank;
	public int detailId = -1;
	public short interactionParam;
	public short statusValue;
	public short petItemId = -1;
	public int skinColor = 0xF0C090;
	public boolean snapToPath;
	public boolean leaving;
	public boolean busy;
	public boolean ready;
	public Vector path = new Vector();
	public Vector equipment = new Vector();
	public Vector items;
	/**
	 * Slot 0 is the money shown through moneyText; slots 1 and 2 are written directly by
	 * NetClient.
	 */
	public int[] balances = new int[] {0, -1, -1};
	public int offsetY;
	public int transform;
	public int baseTransform;
	public short iconId = -1;
	public String displayName = "";
	public String moneyText = "";
	public short avatarId = -1;
	public int level;
	public int exp;
	public int expPerLevel = 1;
	public String info = "";
	public int flatBonus;
	public int percentBonus;
	public int flatValue;
	public int percentValue;
	public int progress;
	public int characterType;
	public int facing;
	public byte tier;
	public short characterId;
	private int animTick;
	private int moveTick;
	private int playedState;

	public Player() {
		flags = 0;
	}

	public static Player read(DataInputStream in) throws IOException {
		Player player = new Player();
		player.id = in.readInt();
		player.setName(in.readUTF());
		player.x = in.readShort();
		player.y = in.readShort();
		player.direction = in.readByte();
		for (int n = in.readByte(), i = 0; i < n; i++) {
			player.addEquipment(new Record(in.readShort()));
		}
		return player;
	}

	public final int getMoney() {
		return balances[0];
	}

	public final void setMoney(int money) {
		balances[0] = money;
		moneyText = GameMain.formatNumber(money);
	}

	public final void setName(String text) {
		name = text;
		// Names over 10 characters are cut for display: "abcdefghijk" shows as "abcdefghij..",
		// while name keeps the full text.
		displayName = text.length() > 10 ? text.substring(0, 10) + ".." : text;
	}

	public final void setLevel(int value) {
		level = value;
	}

	public final void setExp(int value) {
		exp = value;
		// Rolls overflow into levels with a threshold of expPerLevel * 100: with expPerLevel 1,
		// setting 250 adds two levels and leaves 50; a non-positive expPerLevel skips the loop.
		while (expPerLevel > 0 && exp >= expPerLevel * 100) {
			exp -= expPerLevel * 100;
			level++;
		}
	}

	public final void setState(int value) {
		state = value;
	}

	public final void applyState(int value) {
		state = value;
		animTick = 0;
		updateFrame();
	}

	public final void setPosition(int px, int py) {
		// Jumps straight to the point and drops any queued path, so the next update does not walk
		// anywhere.
		x = targetX = px;
		y = targetY = py;
		path.removeAllElements();
		pathIndex = -1;
	}

	public final void setAction(byte action) {
		actionState = action;
		animTick = 0;
	}

	public final void setEmotion(int value) {
		emotion = value;
	}

	public final void setPet(short itemId) {
		petItemId = itemId;
	}

	public final void equip(Record record) {
		ItemDef item = Draw.getItem(record.id);
		if (item != null) {
			// Walks backwards so a removal does not skip the next element; the new item replaces
			// every worn item of its type, while an id with no catalogue entry is added without
			// replacing anything.
			for (int i = equipment.size() - 1; i >= 0; i--) {
				ItemDef worn = Draw.getItem(((Record)equipment.elementAt(i)).id);
				if (worn != null && worn.type == item.type) {
					equipment.removeElementAt(i);
				}
			}
		}
		addEquipment(record);
	}

	public final void addEquipment(Record record) {
		equipment.addElement(record);
	}

	public final void refreshLook() {
		updateFrame();
	}

	public final void updateFrame() {
		// While moving, the frame flips every four ticks (ticks 0-3 give 0, 4-7 give 1); standing
		// still always uses frame 0.
		frame = (short)(moving() ? (animTick >> 2) & 1 : 0);
	}

	public final void startLeaving() {
		path.removeAllElements();
		pathIndex = -1;
		animTick = 0;
		leaving = true;
	}

	public final void restore() {
		busy = false;
		// Ends the current step: busy is cleared, negative actions and action 12 drop to 0, and
		// the target becomes the current position; the queued path is kept.
		if (actionState < 0 || actionState == 12) {
			actionState = 0;
		}
		targetX = x;
		targetY = y;
	}

	private boolean moving() {
		return x != targetX || y != targetY;
	}

	public void update() {
		super.update();
		animTick++;
		// A new actionState restarts animTick, which the timed actions below count from.
		if (actionState != playedState) {
			playedState = actionState;
			animTick = 0;
		}
		if (leaving) {
			// A leaving player blinks in paint and is taken out of the world once animTick passes
			// 10.
			if (animTick > 10) {
				GameWorld.objects.removeElement(this);
			}
			return;
		}
		if (!moving() && path.size() > 0) {
			Point next = (Point)path.elementAt(0);
			// A queued point's anchor is its wait in ticks: with anchor 3 the player idles three
			// ticks before heading for it.
			if (moveTick < next.anchor) {
				moveTick++;
			} else {
				path.removeElementAt(0);
				moveTick = 0;
				targetX = next.x;
				targetY = next.y;
			}
		}
		// Speed is 4 units per tick on map 10 and 3 elsewhere; each axis is clamped separately, so
		// dx 10 moves 3 and dx -2 moves -2.
		int step = GameWorld.mapId == 10 ? 4 : 3;
		if (moving()) {
			int dx = targetX - x;
			int dy = targetY - y;
			if (dx != 0) {
				direction = dx > 0 ? 0 : Actor.leftDirection;
			}
			// Walking cancels actions 1 to 7.
			if (actionState > 0 && actionState < 8) {
				actionState = 0;
			}
			x += dx > step ? step : dx < -step ? -step : dx;
			y += dy > step ? step : dy < -step ? -step : dy;
		} else if (actionState == -2 || actionState == -3 || actionState == 8 || actionState == 9 || actionState == 12) {
			// Actions -2, -3, 8, 9 and 12 last 40 ticks; a pending gift on action 8 is applied
			// once when it ends, and only the own player's busy flag is released.
			if (animTick > 40) {
				if (actionState == 8 && giftId != -1) {
					FriendScreen.applyGift(this);
					giftId = -1;
				}
				actionState = 0;
				snapToPath = false;
				if (this == GameMidlet.player) {
					busy = false;
				}
			}
		} else {
			// Idle ticks wrap to 0 past 1000 to keep the counter small.
			animTick = animTick > 1000 ? 0 : animTick;
		}
		// An emotion is hidden once emotionTick passes 50.
		if (shownEmotion != 0 && ++emotionTick > 50) {
			shownEmotion = 0;
		}
		updateFrame();
	}

	public void paint(Graphics g) {
		int s = BaseCanvas.scale;
		paint(g, x * s, y * s, true);
	}

	public final void paint(Graphics g, int px, int py, boolean showName) {
		int s = BaseCanvas.scale;
		int bob = frame * s;
		// Leaving players are skipped on odd ticks, which makes them blink.
		if (leaving && (animTick & 1) == 1) {
			return;
		}
		g.setColor(0x303030);
		g.fillArc(px - 7 * s, py - 2 * s, 14 * s, 5 * s, 0, 360);
		// Actions 1 and 4 draw the body 6 units lower.
		if (actionState == 1 || actionState == 4) {
			py += 6 * s;
		}
		g.setColor(skinColor);
		g.fillArc(px - 5 * s, py - 30 * s + offsetY - bob, 10 * s, 10 * s, 0, 360);
		g.setColor(id > 2000000000 ? 0xC04040 : 0x4060C0);
		g.fillRect(px - 5 * s, py - 20 * s + offsetY - bob, 10 * s, 12 * s);
		g.fillRect(px - 4 * s, py - 8 * s + offsetY, 3 * s, 8 * s);
		g.fillRect(px + s, py - 8 * s + offsetY, 3 * s, 8 * s);
		// Facing left mirrors the equipment; otherwise the player's own transform is used.
		int t = direction == Actor.leftDirection ? Actor.mirrorTransform : transform;
		for (int i = 0; i < equipment.size(); i++) {
			drawItem(g, Draw.getItem(((Record)equipment.elementAt(i)).id), px, py + offsetY - bob, t);
		}
		if (actionState == -2 || actionState == -3 || actionState == 12 || shownEmotion != 0) {
			g.setColor(actionState == -2 ? 0xFF4000 : actionState == -3 ? 0xFF80C0 : 0xFFE040);
			// The bubble's size pulses between 3 and 6 units with the tick.
			int r = (3 + (animTick & 3)) * s;
			g.fillArc(px - r / 2, py - 38 * s - r, r, r, 0, 360);
		}
		if (showName) {
			paintName(g, px, py + 2 * s);
		}
	}

	public final void paintOverlay(Graphics g, int px, int py) {
		if (chatBubble != null) {
			// The bubble is anchored in unscaled units, 45 above the given point.
			chatBubble.setAnchor(px / BaseCanvas.scale, py / BaseCanvas.scale - 45);
			chatBubble.paint(g);
		}
	}

	// walking with the arrow keys while the shop room (ShopScreen, panel closed) has the keys
	public final void processInput() {
		// Each press asks the server for a 12-unit step; left is checked before right and up
		// before down, a vertical-only step keeps the current facing, and the position itself is
		// not changed here.
		int dx = GameMain.isKeyPressed(4) ? -12 : GameMain.isKeyPressed(6) ? 12 : 0;
		int dy = GameMain.isKeyPressed(2) ? -12 : GameMain.isKeyPressed(8) ? 12 : 0;
		if (dx != 0 || dy != 0) {
			FriendScreen.sendMove(x + dx, y + dy, dx < 0 ? Actor.leftDirection : dx > 0 ? 0 : direction);
		}
	}
}
