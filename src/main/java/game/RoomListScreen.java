/*
 * Lazily created singleton screen listing RoomInfo entries. setRooms replaces the list,
 * handleInput moves a cursor by keys or touch, and choosing shows the wait screen and then
 * requests the tables of the cursor's room. paint draws one row per room from y 30, each
 * itemHeight tall, and outlines the cursor row. Closing clears NetClient's packet handler, shows
 * the wait screen and requests screen 8.
 */
package game;

import game.main.GameMain;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The casino's room list (tag 6); choosing a room asks for its tables.
public final class RoomListScreen extends BaseScreen2 {
	private static RoomListScreen instance;
	// A room's status is its game: 0 the arena, 1 caro, 2 Phom.
	private static final int[] GAME_NAMES = { 2, 3, 0 };
	private Vector rooms = new Vector();
	private final MenuItem chooseItem = new MenuItem("Chọn", null);
	private final MenuItem closeItem = new MenuItem("Đóng", null);

	public static RoomListScreen getInstance() {
		return instance == null ? (instance = new RoomListScreen()) : instance;
	}

	/**
	 * Pulls the cursor back to 0 when the new list is shorter; an empty list also resets it to 0.
	 */
	public final void setRooms(Vector rooms) {
		this.rooms = rooms;
		if (this.cursor >= rooms.size()) {
			this.cursor = 0;
		}
	}

	public final void onEnter() {
		// Both commands have null actions; handleInput does the closing and choosing itself.
		this.leftCommand = this.closeItem;
		this.rightCommand = this.chooseItem;
		this.centerCommand = null;
		BoardScreen.loadImages();
		super.enter();
	}

	private void choose() {
		// Does nothing when the cursor is past the end, as with an empty list.
		if (this.cursor < this.rooms.size()) {
			GameMain.showWaiting();
			MessageService.getInstance().requestTables(((RoomInfo) this.rooms.elementAt(this.cursor)).roomId);
		}
	}

	public final void handleInput() {
		int rowHeight = BaseCanvas.itemHeight;
		// A touched slot only counts on a released pointer with touch enabled; otherwise -1
		// matches no branch.
		int slot = GameMain.pointerReleased && GameMain.touchEnabled ? GameMain.painter.findTouchedSlot() : -1;
		// The else-if chain handles at most one input per call, checked in this order.
		if (GameMain.isKeyPressed(12) || slot == 0) {
			close();
		} else if (GameMain.isKeyPressed(13) || GameMain.isKeyPressed(5) || slot == 2) {
			this.choose();
		} else if (GameMain.isKeyPressed(2) && this.cursor > 0) {
			--this.cursor;
		} else if (GameMain.isKeyPressed(8) && this.cursor < this.rooms.size() - 1) {
			++this.cursor;
		} else if (GameMain.pointerReleased && GameMain.pointerY >= 30 && GameMain.pointerY < 30 + this.rooms.size() * rowHeight) {
			int row = (GameMain.pointerY - 30) / rowHeight;
			// Clears the release flag once the tap is taken as a list row.
			GameMain.pointerReleased = false;
			if (row == this.cursor) {
				this.choose();
			}
			// Set after choose, which therefore uses the old cursor; the two are equal whenever
			// choose runs.
			this.cursor = row;
		}
	}

	public final void paint(Graphics g) {
		BaseScreen2.paintBackground(g);
		GameMain.titleFont.drawString(g, ResourcePaths.areaNames[6], GameMain.centerX, 8, 2);
		int rowHeight = BaseCanvas.itemHeight;
		for (int i = 0; i < this.rooms.size(); ++i) {
			RoomInfo room = (RoomInfo) this.rooms.elementAt(i);
			int y = 30 + i * rowHeight;
			if (i == this.cursor) {
				g.setColor(15530985);
				g.drawRect(10, y, GameMain.screenWidth - 21, rowHeight - 2);
			}
			// status indexes GAME_NAMES, so it must be 0–2.
			GameMain.nameFont.drawString(g, "Phòng " + room.roomId + ": " + ResourcePaths.gameNames[GAME_NAMES[room.status]], 16, y + 3, 0);
			GameMain.infoFont.drawString(g, room.playerCount + " người", GameMain.screenWidth - 16, y + 3, 1);
		}
		super.paint(g);
	}

	private static void close() {
		NetClient.getInstance().packetHandler = null;
		GameMain.showWaiting();
		MessageService.getInstance().requestScreen(8);
	}
}
