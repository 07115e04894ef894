package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the casino's games rest on: Phom's cards and melds, caro's five in a row, the arena's board, the start check. */
public class CardRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	/**
	 * getDeclaredMethod finds only methods declared on that exact class, so the owning class must
	 * be given.
	 */
	static Object call(Object owner, Class<?> type, String name, Class<?>[] types, Object... args) throws Exception {
		Method m = type.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(owner, args);
	}

	static boolean phomMeld(String kind, int... cards) throws Exception {
		// Melds are checked on a ten-slot array like a hand, with -1 in the unused slots.
		int[] padded = new int[10];
		java.util.Arrays.fill(padded, -1);
		System.arraycopy(cards, 0, padded, 0, cards.length);
		return (Boolean) call(PhomTable.getInstance(), PhomTable.class, kind, new Class<?>[] { int[].class }, padded);
	}

	/** Hands sort by value, empty slots last. */
	@Test
	public void cardsAndTheirOrder() throws Exception {
		// A value of -1 is an empty slot; sorting puts it after every card.
		Card[] hand = { new Card((byte) 30, true), new Card((byte) -1, true), new Card((byte) 2, true), new Card((byte) 17, true) };
		call(null, PhomTable.class, "sortCards", new Class<?>[] { Card[].class }, (Object) hand);
		assertArrayEquals(new byte[] { 2, 17, 30, -1 }, new byte[] { hand[0].value, hand[1].value, hand[2].value, hand[3].value });
	}

	/** Runs: three or more of one suit in a row, ace low with no wrap; sets: three or more of one rank. */
	@Test
	public void phomMelds() throws Exception {
		// Values read as rank = value / 4 and suit = value % 4, as CardTest.eatable does: 8, 0, 4
		// are ranks 2, 0, 1 of suit 0 in any order; 0, 4, 9 mixes suits; 44, 48, 0 would need the
		// wrap; 0, 4, 12 skips rank 2.
		assertTrue(phomMeld("isRun", 8, 0, 4));
		assertTrue(phomMeld("isRun", 13, 17, 21, 25));
		assertFalse(phomMeld("isRun", 0, 4));
		assertFalse(phomMeld("isRun", 0, 4, 9));
		assertFalse(phomMeld("isRun", 44, 48, 0));
		assertFalse(phomMeld("isRun", 0, 4, 12));
		// 20, 22, 23 are three cards of rank 5; 20, 21, 24 spans ranks 5 and 6.
		assertTrue(phomMeld("isSet", 20, 22, 23));
		assertTrue(phomMeld("isSet", 20, 21, 22, 23));
		assertFalse(phomMeld("isSet", 20, 21));
		assertFalse(phomMeld("isSet", 20, 21, 24));
	}

	/** Caro: exactly five in a line wins, unless both ends are blocked; six or more never win. */
	@Test
	public void caroFiveInARow() throws Exception {
		MatchPacketHandler.enterScreen(1);
		BoardScreen2 caro = BoardScreen2.instance;
		// The other id only has to differ from the user's.
		int me = GameMidlet.player.id, other = me + 1;
		Object[][] cases = {
				{ "5 open", true, new int[][] { { 5, 10 }, { 6, 10 }, { 7, 10 }, { 8, 10 }, { 9, 10 } }, new int[0][] },
				{ "5 blocked at one end", true, new int[][] { { 3, 3 }, { 3, 4 }, { 3, 5 }, { 3, 6 }, { 3, 7 } }, new int[][] { { 3, 2 } } },
				{ "5 diagonal at the edge", true, new int[][] { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 }, { 4, 4 } }, new int[][] { { 5, 5 } } },
				{ "5 anti-diagonal", true, new int[][] { { 10, 4 }, { 9, 5 }, { 8, 6 }, { 7, 7 }, { 6, 8 } }, new int[0][] },
				{ "6", false, new int[][] { { 5, 10 }, { 6, 10 }, { 7, 10 }, { 8, 10 }, { 9, 10 }, { 10, 10 } }, new int[0][] },
				{ "5 blocked at both ends", false, new int[][] { { 5, 10 }, { 6, 10 }, { 7, 10 }, { 8, 10 }, { 9, 10 } }, new int[][] { { 4, 10 }, { 10, 10 } } } };
		for (Object[] c : cases) {
			// The same screen instance is reused for every case, so the board is cleared to -1
			// each time.
			int[][] board = (int[][]) CardTest.field(caro, BoardScreen2.class, "board");
			for (int[] column : board) {
				java.util.Arrays.fill(column, -1);
			}
			for (int[] cell : (int[][]) c[3]) {
				board[cell[0]][cell[1]] = other;
			}
			int[][] mine = (int[][]) c[2];
			for (int[] cell : mine) {
				board[cell[0]][cell[1]] = me;
			}
			// the last stone is checked, as after a move
			int[] last = mine[mine.length - 1];
			assertEquals((String) c[0], c[1], call(caro, BoardScreen2.class, "checkWin", new Class<?>[] { int.class, int.class }, last[0], last[1]));
		}
		// Only the banner's final text is checked; the last case, blocked at both ends, is the one
		// expected to leave it.
		assertEquals("Chặn 2 đầu không thắng", CardTest.banner());
	}

	/** The arena (Reversi): a cell is playable when it turns over discs; a move and the other's turn flip them; the end is seen. */
	@Test
	public void arenaBoard() throws Exception {
		MatchPacketHandler.enterScreen(0);
		// The user is made the mover so advance and place act for the user.
		GameRoom.current = PacketDispatcher.gameState;
		GameRoom.current.player = GameMidlet.player.id;
		BattleBoard board = new BattleBoard();
		int[][] cells = (int[][]) CardTest.field(board, BattleBoard.class, "cells");
		// black (1) at the cursor (2, 3) encloses the white disc at (3, 3); one up, (2, 2) encloses nothing
		board.advance();
		assertArrayEquals(new byte[] { 2, 3 }, board.pendingCell);
		GameMain.keys[2] = true;
		board.advance();
		// Keys are cleared so the held key does not carry into later input.
		GameMain.clearKeys();
		assertNull(board.pendingCell);
		// white's move at (2, 4) turns the black disc at (3, 4)
		board.place((byte) 2, (byte) 4);
		assertEquals(2, cells[2][4]);
		assertEquals(2, cells[3][4]);
		// black at (0, 2) takes the last white disc: nobody can move after it, the game ends with this move
		for (int[] column : cells) {
			java.util.Arrays.fill(column, 0);
		}
		cells[0][0] = 1;
		cells[0][1] = 2;
		board.pendingCell = new byte[] { 0, 2 };
		assertTrue(board.isFinalMove());
		cells[5][5] = 2;
		cells[6][6] = 1;
		board.phase = 0;
		assertFalse(board.isFinalMove());
	}

	/** The owner starts only when every other seated player is ready and there is one at least. */
	@Test
	public void startCheck() throws Exception {
		// The room's statics are shared by every test in the run, so they are saved here and
		// restored in finally.
		Vector saved = GameRoom.players;
		int seats = GameRoom.seatCount;
		try {
			GameRoom.seatCount = 2;
			GameRoom.playing = false;
			Player me = new Player(), other = new Player();
			me.id = GameMidlet.player.id;
			other.id = me.id + 1;
			GameRoom.players = new Vector();
			GameRoom.players.addElement(me);
			GameRoom.players.addElement(other);
			// Cleared first so the assert sees only the alert raised by checkStart.
			GameMain.pendingAlert = null;
			GameRoom.checkStart();
			assertTrue(LoginTest.alertIs("Đối thủ chưa sẵn sàng"));
		} finally {
			GameMain.pendingAlert = null;
			GameRoom.players = saved;
			GameRoom.seatCount = seats;
		}
	}
}
