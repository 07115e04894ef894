package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import stub.CardHandler;

/**
 * Casino area: from the city map's "Khu giải trí" to the room list, a room's tables and a seat; the table's commands;
 * caro against another person and against the stand-in's player, the arena (Reversi) and Phom played to their end.
 */
public class CardTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	/** From the city map (place 2 selected) into the casino's room list. */
	static void enterCasino() throws Exception {
		CityMapScreen city = CityMapScreen.instance;
		// Down walks the places; from place 5 only right reaches place 6. The loop never ends if 6
		// is not reached.
		while (city.selectedIndex != 6) {
			GameHarness.key(city.selectedIndex == 5 ? GameHarness.RIGHT : GameHarness.DOWN);
		}
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == RoomListScreen.getInstance(), 5000));
		GameHarness.paint();
	}

	/** In the room list: opens room n (1-based) and sits at the first table. */
	static void sitInRoom(int room) throws Exception {
		openRoom(room);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == PacketDispatcher.gameState, 5000));
		GameHarness.paint();
	}

	/** In the room list: opens room n (1-based), its tables. */
	static void openRoom(int room) throws Exception {
		RoomListScreen rooms = RoomListScreen.getInstance();
		// The cursor counts from 0, the room argument from 1.
		while (rooms.cursor < room - 1) {
			GameHarness.key(GameHarness.DOWN);
		}
		while (rooms.cursor > room - 1) {
			GameHarness.key(GameHarness.UP);
		}
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == BoardScreen.getInstance(), 5000));
		GameHarness.paint();
	}

	/** The host starts the game with the centre key ("Bắt đầu"). */
	static void startGame() throws Exception {
		GameRoom room = PacketDispatcher.gameState;
		// The centre key starts the game only once the room has put BeginAction there, so it is
		// waited for.
		assertTrue(GameHarness.waitFor(() -> room.centerCommand != null && room.centerCommand.action instanceof BeginAction, 5000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameRoom.playing, 5000));
		GameHarness.paint();
	}

	static CardHandler casino() {
		// Slot 5 of the server's handlers must be the casino's; the cast fails otherwise.
		return (CardHandler) GameHarness.server.handlers[5];
	}

	/** A second player on its own connection (the stand-in's protocol), seated at a table of room r. */
	static WorldTest.Bot seat(String name, int room, int table, String password) throws Exception {
		WorldTest.Bot bot = new WorldTest.Bot();
		bot.login(name);
		// Message 8 carries room, table and password; the bot is seated only when the reply 8
		// arrives.
		bot.send(8, d -> { d.writeByte(room); d.writeByte(table); d.writeUTF(password); });
		bot.expect(8);
		return bot;
	}

	/** The text shown over the table (the banner), or null. */
	static String banner() {
		Object banner = field(null, GameRoom.class, "banner");
		// A multi-line banner is joined with spaces, so it compares as one string.
		return banner == null ? null : String.join(" ", (String[]) field(banner, Bubble.class, "lines"));
	}

	static boolean ready(int id) {
		Player p = GameRoom.findPlayer(id);
		return p != null && p.ready;
	}

	/** Moves the caro cursor to (x, y) with the arrow keys and plays there ("Đánh"). */
	static void caroMove(int x, int y) throws Exception {
		BoardScreen2 caro = BoardScreen2.instance;
		// The x target is matched against cursorRow and y against cursorCol. Each key must move
		// one cell, or these loops never end.
		for (int d; (d = x - (Integer) field(caro, BoardScreen2.class, "cursorRow")) != 0;) {
			GameHarness.key(d > 0 ? GameHarness.RIGHT : GameHarness.LEFT);
		}
		for (int d; (d = y - (Integer) field(caro, BoardScreen2.class, "cursorCol")) != 0;) {
			GameHarness.key(d > 0 ? GameHarness.DOWN : GameHarness.UP);
		}
		GameHarness.key(GameHarness.SOFT_LEFT);
	}

	/**
	 * Caro with another person: the table list marks the locked and the playing tables; a wrong password is refused,
	 * the right one seats the user beside the owner; ready, friend request; the owner starts and leaves, which gives
	 * the game to the user, who now owns the table; start is refused until the other is ready; then five in a row
	 * wins, the results show and the table is back.
	 */
	@Test
	public void caroWithAnotherPlayer() throws Exception {
		// The name suffix keeps logins of different runs apart on the same server; it is not
		// guaranteed unique.
		String me = "caro" + System.nanoTime() % 100000;
		WorldTest.Bot owner = seat("own" + System.nanoTime() % 100000, 3, 2, "");
		// Message 18 sets the password "k9" on table 2 of room 3; -2 is the expected reply.
		owner.send(18, d -> { d.writeByte(3); d.writeByte(2); d.writeUTF("k9"); });
		owner.expect(-2);
		WorldTest.Bot busy = seat("busy" + System.nanoTime() % 100000, 3, 3, "");
		// Message 20 starts the game on table 3, so the list shows it as playing.
		busy.send(20, d -> { d.writeByte(3); d.writeByte(3); });
		busy.expect(20);
		WorldTest.loginClient(me);
		enterCasino();
		openRoom(3);
		BoardScreen tables = BoardScreen.getInstance();
		// Table 2 of the messages is element 1 here: tables count from 1 in messages and from 0 in
		// the list.
		BoardCell locked = (BoardCell) tables.cells.elementAt(1), playing = (BoardCell) tables.cells.elementAt(2);
		assertTrue(locked.locked && !locked.playing && locked.spriteId == 2 && locked.level == 2);
		assertTrue(playing.playing && !playing.locked && "1.000$".equals(playing.betText));
		// keys to the fourth table, off the screen's right: the list scrolls sideways to it, its rows stay put
		for (int i = 0; i < 3; i++) {
			GameHarness.key(GameHarness.RIGHT);
		}
		GameHarness.frames(10);
		GameHarness.paint();
		// Screen x of the fourth table: its board offset plus three cells, less the sideways
		// scroll.
		int x = (Integer) field(tables, BoardScreen.class, "offsetX") + 3 * (Byte) field(tables, BoardScreen.class, "cellSize") - ScrollState.offsetX;
		assertTrue(x > 0 && x < GameMain.screenWidth);
		assertEquals(0, field(tables, BoardScreen.class, "scrollY"));
		GameHarness.key(GameHarness.LEFT);
		// Two steps left from the fourth table (index 3) reach index 1, the locked table.
		GameHarness.key(GameHarness.LEFT);
		assertEquals(1, tables.cursor);
		// The wrong password comes first, so the refusal alert is dismissed before the right one
		// is typed.
		for (String password : new String[] { "no", "k9" }) {
			GameHarness.key(GameHarness.SOFT_RIGHT);
			assertSame(GameMain.inputDialog, GameMain.activeDialog);
			GameHarness.type(password);
			GameHarness.key(GameHarness.SOFT_RIGHT);
			if (password.equals("no")) {
				assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Sai mật khẩu."), 3000));
				GameHarness.key(GameHarness.FIRE);
			}
		}
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == BoardScreen2.instance, 5000));
		GameRoom room = BoardScreen2.instance;
		Player first = (Player) GameRoom.players.elementAt(0);
		assertEquals(owner.id, ((Integer) field(null, GameRoom.class, "hostId")).intValue());
		assertTrue(first.id == owner.id && first.name.startsWith("own") && first.getMoney() > 0);
		GameHarness.paint();

		// the guest gets ready; "Kết bạn" asks the owner for friendship
		assertTrue(GameHarness.waitFor(() -> room.centerCommand != null && room.centerCommand.action instanceof ReadyAction, 3000));
		GameHarness.key(GameHarness.FIRE);
		// The owner hears message 16 with the id of the player who got ready, which must be the
		// user's.
		assertTrue(owner.expect(16).readInt() != owner.id);
		assertTrue(GameHarness.waitFor(() -> ready(GameMidlet.player.id), 3000));
		GameHarness.key(GameHarness.SOFT_LEFT);
		// The first pick opens the submenu, the second chooses its first entry.
		menuItem(0);
		menuItem(0);
		// Message -61 is the friend request reaching the owner.
		owner.expect(-61);
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Cập nhật hack games mới nhất tại www.mobile-portal.example" + GameRoom.findPlayer(owner.id).name + "  Đồng ý"), 3000));
		GameHarness.key(GameHarness.FIRE);
		// the friend list was loaded for the check and shows; "Đóng" goes back to the table
		GameHarness.key(GameHarness.FIRE);
		assertSame(room, GameHarness.screen());

		// the owner starts and gives the game up by leaving: the user wins and owns the table
		owner.send(20, d -> { d.writeByte(3); d.writeByte(2); });
		assertTrue(GameHarness.waitFor(() -> "Đối thủ đánh trước.".equals(banner()), 3000));
		// Message 14 is the owner leaving during the game.
		owner.send(14, d -> { d.writeByte(3); d.writeByte(2); });
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Đối thủ thoát. Bạn thắng"), 3000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertText().contains(GameMidlet.player.name + ": Thắng"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameRoom.findPlayer(owner.id) == null && !GameRoom.playing);
		// the owner comes back: the user may start only when the other is ready
		owner.send(8, d -> { d.writeByte(3); d.writeByte(2); d.writeUTF("k9"); });
		assertTrue(GameHarness.waitFor(() -> GameRoom.findPlayer(owner.id) != null && room.centerCommand.action instanceof BeginAction, 3000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Đối thủ chưa sẵn sàng"));
		GameHarness.key(GameHarness.FIRE);
		// Message 16 with true makes the owner ready.
		owner.send(16, d -> { d.writeByte(3); d.writeByte(2); d.writeBoolean(true); });
		assertTrue(GameHarness.waitFor(() -> ready(owner.id), 3000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> "Bạn đánh trước.".equals(banner()), 3000));

		// the moves alternate; the other plays every second cell of column 0, the user five in row 10
		for (int i = 0; i < 5; i++) {
			assertTrue(GameHarness.waitFor(() -> room.player == GameMidlet.player.id, 3000));
			caroMove(10 + i, 10);
			GameHarness.paint();
			// Message 21 is an ordinary move, 22 the winning one; the x byte comes after the first
			// six bytes.
			DataInputStream move = owner.expect(i < 4 ? 21 : 22);
			move.skipBytes(6);
			assertEquals(10 + i, move.readByte());
			// Copied into a new local so the lambda may capture it.
			int y = 2 * i;
			if (i < 4) {
				owner.send(21, d -> { d.writeByte(3); d.writeByte(2); d.writeByte(0); d.writeByte(y); });
				// The owner waits for its own move to come back before the user's next turn.
				owner.expect(21);
			}
		}
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs(GameMidlet.player.name + " đã chiến thắng"), 3000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 3000));
		assertTrue(LoginTest.alertText().contains(GameMidlet.player.name + ": Thắng\nCấp:+10%   Tiền: +1000xu."));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(!GameRoom.playing && room.centerCommand.action instanceof BeginAction);
		GameHarness.paint();
	}

	/** Caro against the stand-in's player: it moves in turn; "Rời bàn" while playing asks, gives the game up and leaves. */
	@Test
	public void caroGivenUp() throws Exception {
		WorldTest.loginClient("give" + System.nanoTime() % 100000);
		enterCasino();
		sitInRoom(3);
		startGame();
		GameRoom room = PacketDispatcher.gameState;
		assertTrue(GameHarness.waitFor(() -> "Bạn đánh trước.".equals(banner()), 3000));
		// a drag pans the board along its own axes, twice as far as the finger went
		BoardScreen2 caro = BoardScreen2.instance;
		// The board is waited for until it stops scrolling, so the drag starts from a settled
		// view.
		assertTrue(GameHarness.waitFor(() -> caroInt("scrollX") == caroInt("viewX") && caroInt("scrollY") == caroInt("viewY"), 3000));
		int scrollX = caroInt("scrollX"), scrollY = caroInt("scrollY");
		// The finger moves 15 across and 5 down; the view moves 30 and 10.
		GameHarness.drag(40, 150, 55, 155);
		assertEquals(scrollX + 30, caroInt("viewX"));
		assertEquals(scrollY + 10, caroInt("viewY"));
		// a touch puts the cursor on the cell under it, a second touch there plays it
		assertTrue(GameHarness.waitFor(() -> caroInt("scrollX") == caroInt("viewX") && caroInt("scrollY") == caroInt("viewY"), 3000));
		int cell = caroInt("cellSize");
		// Screen centre of cell (12, 9): view origin plus 12 and 9 cells plus half a cell, less
		// the scroll.
		int x = caroInt("viewLeft") + 12 * cell + cell / 2 - caroInt("scrollX"), y = caroInt("viewTop") + 9 * cell + cell / 2 - caroInt("scrollY");
		GameHarness.tap(x, y);
		assertEquals(12 + "," + 9, caroInt("cursorRow") + "," + caroInt("cursorCol"));
		GameHarness.tap(x, y);
		// A played cell holds the id of the player who played it.
		assertEquals(GameMidlet.player.id, ((int[][]) field(caro, BoardScreen2.class, "board"))[12][9]);
		assertTrue(GameHarness.waitFor(() -> room.player == GameMidlet.player.id, 5000));
		GameHarness.key(GameHarness.SOFT_RIGHT);
		menuItem(2);
		assertTrue(LoginTest.alertIs("Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát?"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == BoardScreen.getInstance(), 5000));
		assertTrue(GameHarness.waitFor(() -> ((BoardCell) BoardScreen.getInstance().cells.elementAt(0)).spriteId == 0, 5000));
	}

	static int caroInt(String name) {
		return (Integer) field(BoardScreen2.instance, BoardScreen2.class, name);
	}

	/**
	 * Checked reflection exceptions are wrapped so this can be called from lambdas.
	 */
	static Object field(Object owner, Class<?> type, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void menuItem(int index) throws Exception {
		// Each pick waits for an open menu; the second of a pair relies on the submenu the first
		// opened.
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
		// An id of -1 marks an empty seat.
		assertTrue(bot.id != -1 && bot.ready);

		// Menu, "Cài đặt", "Đặt cược": 500
		assertTrue(GameHarness.waitFor(() -> room.leftCommand.action instanceof RefreshAction, 3000));
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(0);
		menuItem(0);
		assertSame(GameMain.inputDialog, GameMain.activeDialog);
		GameHarness.type("500");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		// The server's player must be ready again after the bet change.
		assertTrue(GameHarness.waitFor(() -> (Integer) field(null, GameRoom.class, "pot") == 500 && bot.ready, 5000));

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
		// A short bot delay speeds the game up; it is set back to 1000 at the end.
		casino().botDelay = 100;
		WorldTest.loginClient("arena" + System.nanoTime() % 100000);
		enterCasino();
		sitInRoom(5);
		assertSame(BattleScreen.getInstance(), PacketDispatcher.gameState);
		startGame();
		GameRoom room = PacketDispatcher.gameState;
		// The move count only bounds the loop; the game normally ends first with an alert.
		for (int moves = 0; moves < 70 && GameMain.pendingAlert == null; moves++) {
			assertTrue(GameHarness.waitFor(() -> room.player == GameMidlet.player.id || GameMain.pendingAlert != null, 8000));
			if (GameMain.pendingAlert != null) {
				break;
			}
			BattleBoard board = (BattleBoard) field(null, BattleScreen.class, "battleState");
			// touch the cells in turn until one turns over a disc
			int size = (Integer) field(board, BattleBoard.class, "cellSize");
			int left = (Integer) field(board, BattleBoard.class, "left") + size / 2, top = (Integer) field(board, BattleBoard.class, "top") + size / 2;
			for (int c = 0; c < 64 && board.pendingCell == null; c++) {
				// Cell c is column c % 8 and row c / 8, touched at its centre.
				GameHarness.tap(left + c % 8 * size, top + c / 8 * size);
			}
			assertNotNull(board.pendingCell);
			// The left soft key confirms the chosen cell.
			GameHarness.key(GameHarness.SOFT_LEFT);
			GameHarness.paint();
		}
		assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 8000));
		String end = LoginTest.alertText();
		assertTrue(end, end.startsWith("Ván hòa") || end.contains(" đã chiến thắng"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> !GameRoom.playing, 5000));
		GameHarness.paint();
		casino().botDelay = 1000;
	}

	@Test
	public void phomAgainstTheServersPlayers() throws Exception {
		WorldTest.loginClient("phom" + System.nanoTime() % 100000);
		enterCasino();
		sitInRoom(1);
		PhomTable table = PhomTable.getInstance();
		assertSame(table, PacketDispatcher.gameState);
		assertEquals(4, GameRoom.seatCount);
		// the seats stand beside or above the info at the table's centre (title at cy - 20, 48 px wide), their bubbles (y - 49 up) above it
		int cx = GameWorld.width * GameWorld.tileUnit / 2, cy = GameWorld.height * GameWorld.tileUnit / 2;
		for (Object seat : GameRoom.seatLayouts) {
			assertTrue(((Point) seat).y - 49 < cy - 20 && (Math.abs(((Point) seat).x - cx) > 31 || ((Point) seat).y + 3 < cy - 20));
		}
		// two rounds: the server's players are ready again after the first
		for (int round = 0; round < 2; round++) {
			startGame();
			Card[] hand = hand(table);
			// The tenth slot holding a card means the whole ten-card hand was dealt.
			assertTrue(hand[9].value >= 0);
			int turns = 0;
			boolean ate = false;
			// The turn cap bounds a round that never reaches "Tiếp tục".
			while (table.centerCommand != GameRoom.continueCmd && turns < 40) {
				assertTrue(GameHarness.waitFor(() -> table.centerCommand != null && table.centerCommand != GameRoom.updateCmd
						&& still(table), 15000));
				turns++;
				MenuItem center = table.centerCommand;
				if (center == GameRoom.continueCmd) {
					break;
				}
				// Eating is tried at most once per round.
				int[] pair = table.rightCommand != null ? eatable(table) : null;
				if (pair != null && !ate) {
					// "ăn": raise the two cards that make a meld with the last discard
					int last = (Integer) field(table, PhomTable.class, "lastCard");
					raiseAt(table, pair[0]);
					raiseAt(table, pair[1]);
					GameHarness.key(GameHarness.FIRE);
					assertTrue(GameHarness.waitFor(() -> java.util.Arrays.stream(hand(table)).anyMatch(c -> c.value == last), 5000));
					ate = true;
				} else if (table.rightCommand != null && "Nhận".equals(table.rightCommand.text)) {
					GameHarness.key(GameHarness.SOFT_RIGHT);
				} else if ("Hạ Phỏm".equals(center.text)) {
					GameHarness.key(GameHarness.FIRE);
				} else if (center == GameRoom.playCmd) {
					// raise the first card outside any meld and discard it
					Card[] cards = hand(table);
					int loose = 0;
					// A group from 1 to 3 marks a card in a meld; group 0, 4 and above count as
					// loose, and empty slots are skipped.
					while (cards[loose].group != 0 && cards[loose].group < 4 || cards[loose].value < 0) {
						loose++;
					}
					raiseAt(table, loose);
					GameHarness.key(GameHarness.FIRE);
					// No alert means the discard was accepted.
					assertEquals(null, GameMain.pendingAlert);
				}
				GameHarness.paint();
			}
			assertSame(GameRoom.continueCmd, table.centerCommand);
			// the players stayed where they were placed for play: the round-end bubbles start there
			for (Object p : GameRoom.players) {
				assertEquals(((Player) p).homeX + "," + ((Player) p).homeY, ((Player) p).x + "," + ((Player) p).y);
			}
			GameHarness.paint();
			GameHarness.key(GameHarness.FIRE);
			assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 5000));
			// the results of the round: one line with the outcome and one with level and money per player
			String results = LoginTest.alertText();
			assertTrue(results, results.contains(GameMidlet.player.name + ": "));
			// Four players with two lines each give 8 lines.
			assertEquals(8, results.trim().split("\n").length);
			GameHarness.key(GameHarness.FIRE);
		}
	}

	/** Raises the hand card of this value. */
	static void raise(PhomTable table, int value) throws Exception {
		int i = 0;
		while (hand(table)[i].value != value) {
			i++;
		}
		raiseAt(table, i);
	}

	/** Raises the i-th hand card: moves to it, key up. */
	static void raiseAt(PhomTable table, int i) throws Exception {
		assertTrue(GameHarness.waitFor(() -> still(table), 3000));
		// offsetY is the hand cursor's index; twelve steps are enough to cross the hand.
		for (int keys = 0; table.offsetY != i; keys++) {
			assertTrue(keys < 12);
			GameHarness.key(table.offsetY < i ? GameHarness.RIGHT : GameHarness.LEFT);
		}
		GameHarness.key(GameHarness.UP);
	}

	/** Picks the hand card of this value up: moves to it, key down. */
	static void pickUp(PhomTable table, int value) throws Exception {
		int at = 0;
		while (hand(table)[at].value != value) {
			at++;
		}
		while (table.offsetY != at) {
			GameHarness.key(table.offsetY < at ? GameHarness.RIGHT : GameHarness.LEFT);
		}
		// At most three presses of down before the card must be held.
		for (int keys = 0; ((Card) field(table, PhomTable.class, "heldCard")).value != value; keys++) {
			assertTrue(keys < 3);
			GameHarness.key(GameHarness.DOWN);
		}
	}

	static String bubble(int playerId) throws Exception {
		return String.join(" ", (String[]) field(GameRoom.findPlayer(playerId).chatBubble, Bubble.class, "lines"));
	}

	/**
	 * Phom on a stacked deck with a three-second turn: the user is dealt a run of four, a set, two aces and a loose king.
	 * The timer discards the king, held up at the time; next turn an eat that makes no meld is refused, then the timer draws the third ace,
	 * which makes all ten cards melds: "Ù" for the user, "Đền ù" for the last discarder, and the round ends.
	 */
	@Test
	public void phomUByTheTimersDraw() throws Exception {
		CardHandler casino = casino();
		// By rank = value / 4, suit = value % 4: 4, 8, 12, 16 are ranks 1–4 of suit 0, 20–22 three
		// of rank 5, 1 and 2 rank 0, and 3 the third rank-0 card drawn later.
		int[] hand = { 1, 2, 4, 8, 12, 16, 20, 21, 22, 51 };
		for (int c : hand) {
			casino.stacked.add(c);
		}
		// after the deal (10 + 3 x 9) the three others draw one each, then the user: the 41st card
		while (casino.stacked.size() < 40) {
			casino.stacked.add(-1);
		}
		casino.stacked.add(3);
		// A three-second turn lets the timer act; finally puts the default 30 back for other
		// tests.
		casino.turnSecs = 3;
		try {
			WorldTest.loginClient("u" + System.nanoTime() % 100000);
			enterCasino();
			sitInRoom(2);
			PhomTable table = PhomTable.getInstance();
			startGame();
			// the king is still held up when the time runs out: it is put back, and it is the card discarded
			pickUp(table, 51);
			assertTrue(GameHarness.waitFor(() -> ((int[][]) field(table, PhomTable.class, "discardPiles"))[GameRoom.localSeat][0] == 51, 6000));
			// key up: the hand stands at rest again, as before the pick-up
			GameHarness.key(GameHarness.UP);
			assertTrue(GameHarness.waitFor(() -> table.rightCommand != null && "Nhận".equals(table.rightCommand.text), 10000));
			// Read before the eat so it names the player whose discard is on offer.
			int last = (Integer) field(table, PhomTable.class, "currentPlayer");
			// Cards 1 and 20 make no meld with that discard, so the eat must be refused.
			raise(table, 1);
			raise(table, 20);
			GameHarness.key(GameHarness.FIRE);
			assertTrue(LoginTest.alertIs("Không phải là phỏm."));
			GameHarness.key(GameHarness.FIRE);
			assertTrue(GameHarness.waitFor(() -> table.centerCommand == GameRoom.continueCmd, 6000));
			assertEquals("Ù", bubble(GameMidlet.player.id));
			assertEquals("Đền ù", bubble(last));
			assertEquals(0, ((int[]) field(table, PhomTable.class, "scores"))[GameRoom.findPlayerIndex(GameMidlet.player.id)]);
			GameHarness.paint();
			// "Tiếp tục": the results, then the table again
			GameHarness.key(GameHarness.FIRE);
			assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 3000));
			assertTrue(LoginTest.alertText().contains(GameMidlet.player.name + ": Thắng"));
			GameHarness.key(GameHarness.FIRE);
			assertTrue(!GameRoom.playing && table.centerCommand.action instanceof BeginAction);
		} finally {
			casino.turnSecs = 30;
		}
	}

	/**
	 * Phom on a stacked deck: the user eats the last player's Q♠ with 9-10-J♠, takes the 9 out of that meld again
	 * (regroup), draws the third five and lays down three melds; the K♠ drawn after that is sent to the laid run.
	 */
	@Test
	public void phomRegroupLayDownAndSend() throws Exception {
		CardHandler casino = casino();
		// the user's ten, two seats from the shuffle, the last seat's nine (no meld, all below Q♠), then the draws
		int[] deck = { 0, 1, 2, 11, 16, 17, 32, 36, 40, 51 };
		int[] last = { 3, 7, 10, 13, 22, 27, 29, 34, 39 };
		for (int c : deck) {
			casino.stacked.add(c);
		}
		// The two seats after the user take 9 each: 10 + 18 = 28, so the last seat's nine fill
		// indexes 28–36.
		while (casino.stacked.size() < 28) {
			casino.stacked.add(-1);
		}
		for (int c : last) {
			casino.stacked.add(c);
		}
		// Each pair is deck index, card; indexes four apart are one round of draws apart.
		int[][] draws = { { 39, 44 }, { 43, 18 }, { 47, 48 } };
		for (int[] d : draws) {
			while (casino.stacked.size() < d[0]) {
				casino.stacked.add(-1);
			}
			casino.stacked.add(d[1]);
		}
		WorldTest.loginClient("rg" + System.nanoTime() % 100000);
		enterCasino();
		sitInRoom(2);
		PhomTable table = PhomTable.getInstance();
		startGame();
		raise(table, 51);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> table.rightCommand != null && "Nhận".equals(table.rightCommand.text) && still(table), 10000));
		assertEquals(44, ((Integer) field(table, PhomTable.class, "lastCard")).intValue());
		raise(table, 32);
		raise(table, 36);
		raise(table, 40);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> java.util.Arrays.stream(hand(table)).anyMatch(c -> c.value == 44) && still(table), 5000));

		// regroup: the 9 is picked up (key down), carried out of the meld and put down (key up); the rest stays a meld
		pickUp(table, 32);
		// The held nine is carried left to slot 5 before being put down.
		while (table.offsetY > 5) {
			GameHarness.key(GameHarness.LEFT);
		}
		GameHarness.key(GameHarness.UP);
		assertTrue(GameHarness.waitFor(() -> !(Boolean) field(table, PhomTable.class, "discarding")
				&& ((Card) field(table, PhomTable.class, "heldCard")).value == -1, 3000));
		Card[] cards = hand(table);
		// Slot 5 holds the nine out of any meld, and every card from 36 up shares slot 9's nonzero
		// group.
		assertTrue(cards[5].value == 32 && cards[5].group == 0);
		for (Card c : cards) {
			assertTrue(c.value < 36 || c.group == cards[9].group && c.group != 0);
		}
		GameHarness.paint();
		raise(table, 32);
		GameHarness.key(GameHarness.FIRE);

		// the drawn five makes the third meld: "Hạ Phỏm" lays the three down
		assertTrue(GameHarness.waitFor(() -> table.rightCommand != null && "Nhận".equals(table.rightCommand.text) && still(table), 10000));
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> table.centerCommand != null && "Hạ Phỏm".equals(table.centerCommand.text) && still(table), 5000));
		GameHarness.key(GameHarness.FIRE);
		int[] laid = ((int[][]) field(table, PhomTable.class, "downCards"))[GameRoom.localSeat];
		// 18 is the third rank-4 card, so the laid set with 16 and 17 is complete.
		assertTrue(GameHarness.waitFor(() -> laid[10] == 18, 5000));
		raise(table, 11);
		GameHarness.key(GameHarness.FIRE);

		// the next drawn card, K♠, goes to the laid run
		assertTrue(GameHarness.waitFor(() -> table.rightCommand != null && "Nhận".equals(table.rightCommand.text) && still(table), 10000));
		GameHarness.key(GameHarness.SOFT_RIGHT);
		// 48 joins the run of 36, 40, 44; the first hand slot empty means no card is left.
		assertTrue(GameHarness.waitFor(() -> laid[3] == 48 && hand(table)[0].value == -1, 5000));
		GameHarness.paint();
		// no card is left to discard: "Rời bàn" gives the round up
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(2);
		assertTrue(LoginTest.alertIs("Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát?"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == BoardScreen.getInstance() && !GameRoom.playing, 5000));
	}

	/** Two hand cards that make a set or a run with the last discard, or null. */
	static int[] eatable(PhomTable table) throws Exception {
		Card[] hand = hand(table);
		int last = (Integer) field(table, PhomTable.class, "lastCard");
		for (int i = 0; last >= 0 && i < hand.length; i++) {
			for (int j = i + 1; j < hand.length; j++) {
				int a = hand[i].value, b = hand[j].value;
				// Cards already in a meld (group 1–3) and empty slots cannot be used to eat.
				if (a < 0 || b < 0 || hand[i].group != 0 && hand[i].group < 4 || hand[j].group != 0 && hand[j].group < 4) {
					continue;
				}
				int[] v = { a, b, last };
				java.util.Arrays.sort(v);
				boolean set = v[0] / 4 == v[1] / 4 && v[1] / 4 == v[2] / 4;
				// A run here needs one suit and three consecutive ranks, lowest first after
				// sorting.
				boolean run = v[0] % 4 == v[1] % 4 && v[1] % 4 == v[2] % 4 && v[1] / 4 == v[0] / 4 + 1 && v[2] / 4 == v[1] / 4 + 1;
				if (set || run) {
					return new int[] { i, j };
				}
			}
		}
		return null;
	}

	/** Whether the table's cards stand still (no card flying to a pile or into the hand). */
	static boolean still(PhomTable table) {
		return !(Boolean) field(table, PhomTable.class, "dragging") && !(Boolean) field(table, PhomTable.class, "animatingDiscard");
	}

	static Card[] hand(PhomTable table) {
		return (Card[]) field(table, PhomTable.class, "handCards");
	}
}
