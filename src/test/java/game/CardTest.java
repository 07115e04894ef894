package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Casino area: from the city map's "Khu giải trí" to the room list, a room's tables and a seat; then the games
 * against the players the stand-in server seats itself: caro, the arena (Reversi) and Phom, each played to its end.
 */
public class CardTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	/** From the city map (place 2 selected) into the casino's room list. */
	static void enterCasino() throws Exception {
		CityMapScreen city = CityMapScreen.instance;
		while (city.selectedIndex != 6) {
			GameHarness.key(city.selectedIndex == 5 ? GameHarness.RIGHT : GameHarness.DOWN);
		}
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == RoomListScreen.getInstance(), 5000));
		GameHarness.paint();
	}

	/** In the room list: opens room n (1-based) and sits at the first table. */
	static void sitInRoom(int room) throws Exception {
		RoomListScreen rooms = RoomListScreen.getInstance();
		while (rooms.cursor < room - 1) {
			GameHarness.key(GameHarness.DOWN);
		}
		while (rooms.cursor > room - 1) {
			GameHarness.key(GameHarness.UP);
		}
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == BoardScreen.getInstance(), 5000));
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == PacketDispatcher.gameState, 5000));
		GameHarness.paint();
	}

	/** The host starts the game with the centre key ("Bắt đầu"). */
	static void startGame() throws Exception {
		GameRoom room = PacketDispatcher.gameState;
		assertTrue(GameHarness.waitFor(() -> room.centerCommand != null && room.centerCommand.action instanceof BeginAction, 5000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameRoom.playing, 5000));
		GameHarness.paint();
	}

	@Test
	public void caroAgainstTheServersPlayer() throws Exception {
		WorldTest.loginClient("caro" + System.nanoTime() % 100000);
		enterCasino();
		sitInRoom(3);
		assertSame(BoardScreen2.instance, PacketDispatcher.gameState);
		startGame();
		GameRoom room = PacketDispatcher.gameState;
		assertEquals(GameMidlet.player.id, room.player);
		// play until somebody wins: each move goes on the first free cell right of the centre row
		for (int moves = 0; moves < 200 && GameRoom.playing && GameMain.pendingAlert == null; moves++) {
			assertTrue(GameHarness.waitFor(() -> room.player == GameMidlet.player.id || GameMain.pendingAlert != null, 5000));
			if (GameMain.pendingAlert != null) {
				break;
			}
			GameHarness.key(GameHarness.RIGHT);
			GameHarness.key(GameHarness.SOFT_LEFT);
			GameHarness.paint();
		}
		assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 5000));
		assertTrue(LoginTest.alertText().endsWith(" đã chiến thắng"));
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> !GameRoom.playing, 5000));
		GameHarness.paint();
	}
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static void menuItem(int index) throws Exception {
		assertTrue(GameHarness.waitFor(() -> GameMain.menu.isOpen, 3000));
		for (int i = 0; i < index; i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void hostSetsTheBetKicksRefillsTheSeatChatsAndLeaves() throws Exception {
		WorldTest.loginClient("host" + System.nanoTime() % 100000);
		enterCasino();
		sitInRoom(4);
		GameRoom room = PacketDispatcher.gameState;
		assertEquals(2, GameRoom.seatCount);
		Player bot = (Player) GameRoom.players.elementAt(1);
		assertTrue(bot.id != -1 && bot.ready);

		// Menu, "Cài đặt", "Đặt cược": 500
		assertTrue(GameHarness.waitFor(() -> room.leftCommand != null, 3000));
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(0);
		menuItem(0);
		assertSame(GameMain.inputDialog, GameMain.activeDialog);
		GameHarness.type("500");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> {
			try {
				return ((Integer) field(null, GameRoom.class, "pot")).intValue() == 500 && bot.ready;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 5000));

		// Menu, "Đuổi": the other player leaves the seat; "Cài đặt", "Mời chơi" seats another one
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(1);
		menuItem(0);
		assertTrue(GameHarness.waitFor(() -> ((Player) GameRoom.players.elementAt(1)).id == -1, 5000));
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(0);
		menuItem(2);
		assertTrue(GameHarness.waitFor(() -> ((Player) GameRoom.players.elementAt(1)).id != -1, 5000));
		GameHarness.paint();

		// chat: the text shows over the own avatar
		GameHarness.type("hi");
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMidlet.player.id == ((Player) GameRoom.players.elementAt(GameRoom.localSeat)).id
				&& ((Player) GameRoom.players.elementAt(GameRoom.localSeat)).chatBubble != null, 5000));

		// Menu, "Rời bàn": back to the table list, "Đóng" to the rooms, "Đóng" to the city
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(4);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == BoardScreen.getInstance() && BoardScreen.getInstance().centerCommand != null, 5000));
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == RoomListScreen.getInstance(), 5000));
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
	}

	@Test
	public void arenaAgainstTheServersPlayer() throws Exception {
		WorldTest.loginClient("arena" + System.nanoTime() % 100000);
		enterCasino();
		sitInRoom(5);
		assertSame(BattleScreen.assignSeats(), PacketDispatcher.gameState);
		startGame();
		GameRoom room = PacketDispatcher.gameState;
		for (int moves = 0; moves < 70 && GameMain.pendingAlert == null; moves++) {
			assertTrue(GameHarness.waitFor(() -> room.player == GameMidlet.player.id || GameMain.pendingAlert != null, 8000));
			if (GameMain.pendingAlert != null) {
				break;
			}
			BattleBoard board = (BattleBoard) field(null, BattleScreen.class, "battleState");
			// walk the cursor over the board until it stands on a cell that turns over a disc
			search:
			for (int y = 0; y < 8; y++) {
				for (int x = 0; x < 8; x++) {
					while ((Integer) field(board, BattleBoard.class, "cursorX") < x) {
						GameHarness.key(GameHarness.RIGHT);
					}
					while ((Integer) field(board, BattleBoard.class, "cursorX") > x) {
						GameHarness.key(GameHarness.LEFT);
					}
					while ((Integer) field(board, BattleBoard.class, "cursorY") < y) {
						GameHarness.key(GameHarness.DOWN);
					}
					while ((Integer) field(board, BattleBoard.class, "cursorY") > y) {
						GameHarness.key(GameHarness.UP);
					}
					GameHarness.frame();
					if (board.pendingCell != null) {
						break search;
					}
				}
			}
			assertNotNull(board.pendingCell);
			GameHarness.key(GameHarness.SOFT_LEFT);
			GameHarness.paint();
		}
		assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 8000));
		String end = LoginTest.alertText();
		assertTrue(end, end.startsWith("Ván hòa") || end.contains(" đã chiến thắng"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> !GameRoom.playing, 5000));
		GameHarness.paint();
	}

	@Test
	public void phomAgainstTheServersPlayers() throws Exception {
		WorldTest.loginClient("phom" + System.nanoTime() % 100000);
		enterCasino();
		sitInRoom(1);
		PhomTable table = PhomTable.assignSeats();
		assertSame(table, PacketDispatcher.gameState);
		assertEquals(4, GameRoom.seatCount);
		startGame();
		Card[] hand = (Card[]) field(table, PhomTable.class, "handCards");
		assertTrue(hand[9].value >= 0);
		int turns = 0;
		boolean ate = false;
		while (table.centerCommand != GameRoom.continueCmd && turns < 40) {
			assertTrue(GameHarness.waitFor(() -> table.centerCommand != null && table.centerCommand != GameRoom.updateCmd
					&& !((Boolean) fieldOrFalse(table, "dragging")) && !((Boolean) fieldOrFalse(table, "animatingDiscard")), 15000));
			turns++;
			MenuItem center = table.centerCommand;
			if (center == GameRoom.continueCmd) {
				break;
			}
			int[] pair = table.rightCommand != null ? eatable(table) : null;
			if (pair != null && !ate) {
				// "ăn": raise the two cards that make a meld with the last discard
				int last = (Integer) field(table, PhomTable.class, "lastCard");
				for (int i = 0; i < 2; i++) {
					while (table.offsetY != pair[i]) {
						GameHarness.key(table.offsetY < pair[i] ? GameHarness.RIGHT : GameHarness.LEFT);
					}
					GameHarness.key(GameHarness.UP);
				}
				GameHarness.key(GameHarness.FIRE);
				assertTrue(GameHarness.waitFor(() -> {
					try {
						Card[] cards = (Card[]) field(table, PhomTable.class, "handCards");
						for (Card c : cards) {
							if (c.value == last) {
								return true;
							}
						}
						return false;
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}, 5000));
				ate = true;
			} else if (table.rightCommand != null && "Nhận".equals(table.rightCommand.text)) {
				GameHarness.key(GameHarness.SOFT_RIGHT);
			} else if ("Hạ Phỏm".equals(center.text)) {
				GameHarness.key(GameHarness.FIRE);
			} else if (center == GameRoom.playCmd) {
				// raise the first card outside any meld and discard it
				Card[] cards = (Card[]) field(table, PhomTable.class, "handCards");
				int loose = 0;
				while (cards[loose].group != 0 && cards[loose].group < 4 || cards[loose].value < 0) {
					loose++;
				}
				while (table.offsetY != loose) {
					GameHarness.key(table.offsetY < loose ? GameHarness.RIGHT : GameHarness.LEFT);
				}
				GameHarness.key(GameHarness.UP);
				GameHarness.key(GameHarness.FIRE);
				assertEquals(null, GameMain.pendingAlert);
			}
			GameHarness.paint();
		}
		assertSame(GameRoom.continueCmd, table.centerCommand);
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 5000));
		// the results of the round: one line with the outcome and one with level and money per player
		String results = LoginTest.alertText();
		assertTrue(results, results.contains(GameMidlet.player.name + ": "));
		assertEquals(8, results.trim().split("\n").length);
	}

	/** Two hand cards that make a set or a run with the last discard, or null. */
	static int[] eatable(PhomTable table) throws Exception {
		Card[] hand = (Card[]) field(table, PhomTable.class, "handCards");
		int last = (Integer) field(table, PhomTable.class, "lastCard");
		for (int i = 0; last >= 0 && i < hand.length; i++) {
			for (int j = i + 1; j < hand.length; j++) {
				int a = hand[i].value, b = hand[j].value;
				if (a < 0 || b < 0 || hand[i].group != 0 && hand[i].group < 4 || hand[j].group != 0 && hand[j].group < 4) {
					continue;
				}
				int[] v = { a, b, last };
				java.util.Arrays.sort(v);
				boolean set = v[0] / 4 == v[1] / 4 && v[1] / 4 == v[2] / 4;
				boolean run = v[0] % 4 == v[1] % 4 && v[1] % 4 == v[2] % 4 && v[1] / 4 == v[0] / 4 + 1 && v[2] / 4 == v[1] / 4 + 1;
				if (set || run) {
					return new int[] { i, j };
				}
			}
		}
		return null;
	}

	static Object fieldOrFalse(Object owner, String name) {
		try {
			return field(owner, PhomTable.class, name);
		} catch (Exception e) {
			return Boolean.FALSE;
		}
	}
}
