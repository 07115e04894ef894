/*
 * Keeps one Reversi board of 8x8 cells (0 empty, 1 dark, 2 light) and drives the local player's
 * turn. advance reads keys or taps each frame, moves the cursor and sets pendingCell when that
 * cell is a legal move. isFinalMove tests the pending move on a copy and records it as sent. The
 * own move goes on the board only after remoteReady is set, through commitOwn, which place calls
 * before applying the opponent's move.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

// The arena game (Reversi on 8x8): a move is one cell that must turn over at least one enemy disc.
// The first player has the dark discs; a player with no move passes; the game ends when nobody can move.
public final class BattleBoard {
	public static boolean opponentFirst;
	public static boolean remoteReady;
	public static boolean sent;
	public int phase;
	public byte[] pendingCell;
	private final int[][] cells = new int[8][8];
	private int cursorX = 2;
	private int cursorY = 3;
	private int lastX = -1;
	private int lastY = -1;
	private int sentX;
	private int sentY;
	private int cellSize;
	private int left;
	private int top;

	public BattleBoard() {
		opponentFirst = false;
		remoteReady = false;
		sent = false;
		this.reset();
		this.start();
	}

	// Fits the board to the screen.
	public final void reset() {
		// Example: a 240x320 screen gives min(224, 250) / 8 = 28 pixel cells, a 224 pixel board
		// centered on the screen.
		this.cellSize = Math.min(GameMain.screenWidth - 16, GameMain.screenHeight - 70) / 8;
		this.left = GameMain.centerX - 4 * this.cellSize;
		this.top = GameMain.centerY - 4 * this.cellSize;
	}

	// Puts the four starting discs on an empty board.
	public final void start() {
		// The check keeps an existing game's discs when start runs again.
		if (this.cells[3][3] == 0) {
			this.cells[3][3] = this.cells[4][4] = 2;
			this.cells[3][4] = this.cells[4][3] = 1;
		}
	}

	private int ownColor() {
		// The first player plays dark (1), so the local color is light (2) when the opponent went
		// first.
		return opponentFirst ? 2 : 1;
	}

	/**
	 * Counts the discs that a disc of color at (x, y) would turn. It walks each direction over a
	 * run of the other color (3 - color) that ends on an own disc, and with apply set it also
	 * turns them and places the disc. Occupied or off-board cells give 0.
	 */
	private static int flips(int[][] board, int x, int y, int color, boolean apply) {
		if (x < 0 || y < 0 || x > 7 || y > 7 || board[x][y] != 0) {
			return 0;
		}
		int total = 0;
		for (int dx = -1; dx <= 1; ++dx) {
			for (int dy = -1; dy <= 1; ++dy) {
				int n = 0;
				int cx = x + dx;
				int cy = y + dy;
				while ((dx != 0 || dy != 0) && cx >= 0 && cy >= 0 && cx < 8 && cy < 8 && board[cx][cy] == 3 - color) {
					cx += dx;
					cy += dy;
					++n;
				}
				// Example: own disc at (5,3) and enemies at (3,3) and (4,3), tested from (2,3):
				// direction (1,0) walks n to 2, ends on the own disc and adds 2.
				if (n > 0 && cx >= 0 && cy >= 0 && cx < 8 && cy < 8 && board[cx][cy] == color) {
					total += n;
					for (int i = 1; apply && i <= n; ++i) {
						board[x + dx * i][y + dy * i] = color;
					}
				}
			}
		}
		// The disc is placed only when something turned, so an illegal cell leaves the board
		// unchanged.
		if (apply && total > 0) {
			board[x][y] = color;
		}
		return total;
	}

	private static boolean canMove(int[][] board, int color) {
		for (int x = 0; x < 8; ++x) {
			for (int y = 0; y < 8; ++y) {
				if (flips(board, x, y, color, false) > 0) {
					return true;
				}
			}
		}
		return false;
	}

	private void apply(int x, int y, int color) {
		flips(this.cells, x, y, color, true);
		this.lastX = x;
		this.lastY = y;
	}

	// The server has confirmed the move sent last: it goes on the board now.
	private void commitOwn() {
		// Clearing the flag makes each confirmed move go on the board once.
		if (remoteReady) {
			remoteReady = false;
			this.apply(this.sentX, this.sentY, this.ownColor());
		}
	}

	public final void place(byte x, byte y) {
		this.commitOwn();
		this.apply(x, y, 3 - this.ownColor());
	}

	// True when the chosen move leaves neither player a move: the game ends with it.
	public final boolean isFinalMove() {
		// The move is tried on a copy, so cells stay unchanged until commitOwn applies it.
		int[][] copy = new int[8][8];
		for (int x = 0; x < 8; ++x) {
			System.arraycopy(this.cells[x], 0, copy[x], 0, 8);
		}
		flips(copy, this.pendingCell[0], this.pendingCell[1], this.ownColor(), true);
		this.sentX = this.pendingCell[0];
		this.sentY = this.pendingCell[1];
		// The game ends when neither color can move after this move; phase 1 then stops input in
		// advance and hides the cursor in paintPieces.
		sent = !canMove(copy, 1) && !canMove(copy, 2);
		if (sent) {
			this.phase = 1;
		}
		return sent;
	}

	public final void advance() {
		this.commitOwn();
		// Input is read only in phase 0 and when the room's current player is the local player.
		if (this.phase != 0 || GameRoom.current.player != GameMidlet.player.id) {
			return;
		}
		if (GameMain.isKeyPressed(2) && this.cursorY > 0) {
			--this.cursorY;
		} else if (GameMain.isKeyPressed(8) && this.cursorY < 7) {
			++this.cursorY;
		} else if (GameMain.isKeyPressed(4) && this.cursorX > 0) {
			--this.cursorX;
		} else if (GameMain.isKeyPressed(6) && this.cursorX < 7) {
			++this.cursorX;
		} else if (GameMain.pointerReleased && GameMain.isPointerIn(this.left, this.top, 8 * this.cellSize, 8 * this.cellSize)) {
			GameMain.pointerReleased = false;
			int x = (GameMain.pointerX - this.left) / this.cellSize;
			int y = (GameMain.pointerY - this.top) / this.cellSize;
			// A tap on the cell already under the cursor plays it through the room's play command,
			// when it is a legal move.
			boolean again = x == this.cursorX && y == this.cursorY;
			this.cursorX = x;
			this.cursorY = y;
			if (again && this.pendingCell != null) {
				GameRoom.playCmd.action.execute();
				return;
			}
		}
		// pendingCell is worked out again each frame for the cursor cell, and is null when that
		// cell turns nothing.
		this.pendingCell = flips(this.cells, this.cursorX, this.cursorY, this.ownColor(), false) > 0 ? new byte[] { (byte) this.cursorX, (byte) this.cursorY } : null;
	}

	public final void paintBoard(Graphics g) {
		int size = 8 * this.cellSize;
		g.setColor(0x2E7D32);
		g.fillRect(this.left, this.top, size, size);
		g.setColor(0x123A14);
		for (int i = 0; i <= 8; ++i) {
			g.drawLine(this.left + i * this.cellSize, this.top, this.left + i * this.cellSize, this.top + size);
			g.drawLine(this.left, this.top + i * this.cellSize, this.left + size, this.top + i * this.cellSize);
		}
	}

	public final void paintPieces(Graphics g) {
		boolean myTurn = this.phase == 0 && GameRoom.current.player == GameMidlet.player.id;
		int d = this.cellSize - 4;
		for (int x = 0; x < 8; ++x) {
			for (int y = 0; y < 8; ++y) {
				int px = this.left + x * this.cellSize;
				int py = this.top + y * this.cellSize;
				if (this.cells[x][y] != 0) {
					g.setColor(this.cells[x][y] == 1 ? 0x101010 : 0xF4F4F4);
					g.fillArc(px + 2, py + 2, d, d, 0, 360);
					if (x == this.lastX && y == this.lastY) {
						g.setColor(0xE03030);
						g.fillRect(px + this.cellSize / 2 - 1, py + this.cellSize / 2 - 1, 3, 3);
					}
				} else if (myTurn && flips(this.cells, x, y, this.ownColor(), false) > 0) {
					g.setColor(0x5FB862);
					g.fillRect(px + this.cellSize / 2 - 1, py + this.cellSize / 2 - 1, 3, 3);
				}
			}
		}
		// The cursor blinks: it is drawn 7 frames of every 10, yellow on a legal move and grey
		// otherwise.
		if (myTurn && GameMain.frameCount % 10 < 7) {
			g.setColor(this.pendingCell != null ? 0xFFE040 : 0xB0B0B0);
			g.drawRect(this.left + this.cursorX * this.cellSize, this.top + this.cursorY * this.cellSize, this.cellSize, this.cellSize);
		}
	}
}
