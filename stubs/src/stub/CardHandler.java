package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The casino of the stand-in server ("Khu giải trí", city place 6): rooms of three games, their tables and seats.
 * A human who sits at an empty table becomes its owner; the other seats are taken by players this server plays
 * itself (always ready). Phom is dealt for real (shuffled deck, turns, draws, eats, meld checks, lay-downs, scores,
 * Ù when a draw or an eat puts all ten cards in melds);
 * caro is won by exactly five in a row (six or more, or five blocked at both ends, do not win); the arena is Reversi
 * on 8x8 (a move must turn over a disc, a player without a move passes, the most discs win).
 *
 * Client to server: -46 b 10 enter the casino; 6 b n rooms; 7 b room tables;
 * 10 back to the rooms; 8 b room, b table, U password join; 9 b, b, U chat; 11 b, b, i kick; 12 b, b fill the
 * empty seats; 14 b, b leave; 16 b, b, z ready; 18 b, b, U password; 19 b, b, i bet; 20 b, b start;
 * 21 b, b, b x, b y move; 22 b, b, 4 x b line, b x, b y winning move; Phom (all after b, b): 40 b card discard,
 * 41 draw, 42 b n, n x b, b kind eat, 43 b n, n x (b card, b group) lay down, 44 b n, n x b add a card to a laid
 * meld, 45 b n, n x b, b eaten regroup.
 * Server to client: -9 CASINO b game (0 arena, 1 caro, 2 Phom); -2 ALERT U; 6 rooms (b id, b game, b 0, b players)*;
 * 7 b room, (b no, ub max<<4|players, ub flags, i bet)*; 8 b, b, i owner, i bet, seats x (i id; if not -1: U name,
 * i money, b 0, i level, z ready, s avatar); 9 b, b, i id, U; 11 b, b, i id; 12 b seat, i id, U name, i money, b 0,
 * i level, s avatar; 14 i left, i owner; 16 i id, z; 19 b, b, i bet; 52 b 0, b 0, i id, i change, U;
 * board games (after b, b): 20 b secs, i first; 21 i id, b x, b y, i next; 22 i winner, b x, b y; 23 i 0, U; 25;
 * 37 (b result, i id, i exp, i coin)*; Phom (after b, b): 40 b secs, b n, n x b, i first, i marker;
 * 41 i next, i discarder, b card, b pile; 42 b card; 43 i turn, i marker; 44 z ok, b count, i marker, b pile;
 * 45 z ok, b n, n x b, z ended, i id; 46 z ok, b card; 47 b result; 48 4 x i score, 4 x (b n, n x b); 49 i id (Ù).
 * Leaving a caro or arena game that is being played gives it up: the other player wins.
 * A card is rank * 4 + suit with rank 0 = ace .. 12 = king.
 */
public final class CardHandler implements Handler {
	static final int ARENA = 0, CARO = 1, PHOM = 2;
	static final String[] GAMES = { "Đấu trường", "Cờ caro", "Phỏm" };
	static final int[] ROOM_GAMES = { PHOM, PHOM, CARO, CARO, ARENA, ARENA };
	static final String[] BOT_NAMES = { "Minh", "Lan", "Hùng", "Mai", "Tuấn", "Hoa" };
	static final int TABLES = 10;

	/** Settings: a turn's length in seconds (the client plays for itself when it runs out), this server's players' delay. */
	public int turnSecs = 30, botDelay = 1000;
	/** Cards dealt and drawn first in the next Phom deal, top first (-1 = from the shuffle): a stacked deck. */
	public final List<Integer> stacked = new ArrayList<Integer>();

	static final class Seat {
		final int id;
		final String name;
		final Session session;
		int money;
		boolean ready;
		final List<Integer> hand = new ArrayList<Integer>();
		final List<Integer> pile = new ArrayList<Integer>();
		final List<Integer> eaten = new ArrayList<Integer>();
		final List<List<Integer>> melds = new ArrayList<List<Integer>>();
		int discards;
		boolean laid;

		Seat(int id, String name, Session session, int money) {
			this.id = id;
			this.name = name;
			this.session = session;
			this.money = money;
		}
	}

	static final class Table {
		final int room, no, game;
		final Seat[] seats;
		int owner = -1, bet = 1000, turn = -1;
		String password = "";
		boolean playing, drawn;
		int lastDiscard = -1, lastDiscarder = -1;
		final List<Integer> deck = new ArrayList<Integer>();
		int[][] board;

		Table(int room, int no, int game) {
			this.room = room;
			this.no = no;
			this.game = game;
			this.seats = new Seat[game == PHOM ? 4 : 2];
		}

		int count() {
			int n = 0;
			for (Seat s : seats) {
				n += s != null ? 1 : 0;
			}
			return n;
		}

		int seatOf(int id) {
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] != null && seats[i].id == id) {
					return i;
				}
			}
			return -1;
		}

		Seat seat(int id) {
			int i = seatOf(id);
			return i < 0 ? null : seats[i];
		}

		/** The next seated player after seat i. */
		Seat next(int id) {
			int i = seatOf(id);
			for (int k = 1; k <= seats.length; k++) {
				Seat s = seats[(i + k) % seats.length];
				if (s != null) {
					return s;
				}
			}
			return null;
		}
	}

	private final Table[][] rooms = new Table[ROOM_GAMES.length][TABLES];
	private final Timer timer = new Timer("stub-casino", true);
	private int nextBotId = 1500000000;

	public CardHandler() {
		for (int r = 0; r < rooms.length; r++) {
			for (int t = 0; t < TABLES; t++) {
				rooms[r][t] = new Table(r + 1, t + 1, ROOM_GAMES[r]);
			}
		}
	}

	private static LoginHandler.Account account(Session s) {
		return s.server.login.account(s);
	}

	private Table table(int room, int no) {
		return room >= 1 && room <= rooms.length && no >= 1 && no <= TABLES ? rooms[room - 1][no - 1] : null;
	}

	/** The table the session sits at, if it is the one named in the message. */
	private static Table at(Session s, int room, int no) {
		Table t = (Table) s.state.get("card.table");
		return t != null && t.room == room && t.no == no ? t : null;
	}

	public boolean handle(Session s, int tag, DataInputStream in) throws IOException {
		LoginHandler.Account a = account(s);
		if (a == null) {
			return false;
		}
		synchronized (this) {
			switch (tag) {
			case -46:
				in.reset();
				if (in.available() != 1 || in.readByte() != 10) {
					in.reset();
					return false;
				}
				s.state.remove("card.game");
				setGame(s, PHOM);
				s.send(rooms());
				return true;
			case 6:
				s.send(rooms());
				return true;
			case 7: {
				int room = in.readByte();
				if (room >= 1 && room <= rooms.length) {
					setGame(s, ROOM_GAMES[room - 1]);
					s.send(tables(room));
				}
				return true;
			}
			case 10:
				s.send(rooms());
				return true;
			case 8:
				join(s, a, in.readByte(), in.readByte(), in.readUTF());
				return true;
			default:
				break;
			}
			if (tag != 9 && tag != 11 && tag != 12 && tag != 14 && tag != 16 && tag != 18 && tag != 19 && (tag < 20 || tag > 22) && (tag < 40 || tag > 45)) {
				return false;
			}
			Table t = at(s, in.readByte(), in.readByte());
			if (t == null) {
				return true;
			}
			Seat me = t.seat(a.id);
			if (me == null) {
				return true;
			}
			switch (tag) {
			case 9: {
				String text = in.readUTF();
				for (Seat o : t.seats) {
					if (o != null && o.session != null && o != me) {
						o.session.send(head(9, t).writeInt(me.id).writeUTF(text));
					}
				}
				break;
			}
			case 11:
				kick(t, me, in.readInt());
				break;
			case 12:
				if (me.id == t.owner && !t.playing) {
					fillSeats(t, true);
				}
				break;
			case 14:
				leave(s, t, me);
				s.send(tables(t.room));
				break;
			case 16:
				if (!t.playing) {
					me.ready = in.readBoolean();
					broadcast(t, new Packet(16).writeInt(me.id).writeBoolean(me.ready));
				}
				break;
			case 18:
				if (me.id == t.owner) {
					t.password = in.readUTF();
					s.send(new Packet(-2).writeUTF(t.password.length() > 0 ? "Đã đặt mật khẩu cho bàn." : "Đã bỏ mật khẩu của bàn."));
				}
				break;
			case 19:
				setBet(t, me, in.readInt());
				break;
			case 20:
				start(t, me);
				break;
			case 21:
				boardMove(t, me, in.readByte(), in.readByte());
				break;
			case 22:
				in.skipBytes(4);
				boardMove(t, me, in.readByte(), in.readByte());
				break;
			default:
				phom(s, t, me, tag, in);
			}
			return true;
		}
	}

	public void left(Session s) {
		synchronized (this) {
			Table t = (Table) s.state.get("card.table");
			LoginHandler.Account a = account(s);
			if (t != null && a != null && t.seat(a.id) != null) {
				try {
					leave(s, t, t.seat(a.id));
				} catch (IOException e) {
				}
			}
		}
	}

	// ---------------------------------------------------------------- rooms, tables and seats

	private static void setGame(Session s, int game) throws IOException {
		Integer old = (Integer) s.state.get("card.game");
		if (old == null || old.intValue() != game) {
			s.state.put("card.game", Integer.valueOf(game));
			s.send(new Packet(-9).writeByte(game));
		}
	}

	private Packet rooms() throws IOException {
		Packet p = new Packet(6);
		for (int r = 0; r < rooms.length; r++) {
			int players = 0;
			for (Table t : rooms[r]) {
				players += t.count();
			}
			p.writeByte(r + 1).writeByte(ROOM_GAMES[r]).writeByte(0).writeByte(Math.min(players, 127));
		}
		return p;
	}

	private Packet tables(int room) throws IOException {
		Packet p = new Packet(7).writeByte(room);
		for (Table t : rooms[room - 1]) {
			p.writeByte(t.no).writeByte(t.seats.length << 4 | t.count())
					.writeByte((t.password.length() > 0 ? 1 : 0) | (t.playing ? 2 : 0)).writeInt(t.bet);
		}
		return p;
	}

	private static Packet head(int tag, Table t) throws IOException {
		return new Packet(tag).writeByte(t.room).writeByte(t.no);
	}

	private static void broadcast(Table t, Packet p) {
		for (Seat o : t.seats) {
			if (o != null && o.session != null) {
				o.session.send(p);
			}
		}
	}

	private static Packet seatRecord(Packet p, Seat o, boolean withReady) throws IOException {
		p.writeInt(o.id).writeUTF(o.name).writeInt(o.money).writeByte(0).writeInt(1);
		if (withReady) {
			p.writeBoolean(o.ready);
		}
		return p.writeShort(-1);
	}

	private void join(Session s, LoginHandler.Account a, int room, int no, String password) throws IOException {
		Table t = table(room, no);
		if (t == null) {
			return;
		}
		Table old = (Table) s.state.get("card.table");
		if (old != null && old.seat(a.id) != null) {
			leave(s, old, old.seat(a.id));
		}
		boolean humans = false;
		for (Seat o : t.seats) {
			humans |= o != null && o.session != null;
		}
		if (!humans) {
			t.password = "";
			t.playing = false;
			java.util.Arrays.fill(t.seats, null);
		}
		String error = null;
		if (t.playing) {
			error = "Bàn đang chơi.";
		} else if (humans && !t.password.equals(password)) {
			error = "Sai mật khẩu.";
		} else if (a.money < t.bet) {
			error = "Bạn không đủ tiền cược.";
		}
		int free = t.seatOf(-1);
		for (int i = 0; free < 0 && error == null && i < t.seats.length; i++) {
			if (t.seats[i] == null) {
				free = i;
			}
		}
		for (int i = 0; free < 0 && error == null && i < t.seats.length; i++) {
			if (t.seats[i].session == null) {
				free = i;
				removeSeat(t, t.seats[i]);
			}
		}
		if (free < 0 && error == null) {
			error = "Bàn đã đủ người.";
		}
		if (error != null) {
			s.send(new Packet(-2).writeUTF(error));
			return;
		}
		Seat me = new Seat(a.id, a.name, s, a.money);
		t.seats[free] = me;
		s.state.put("card.table", t);
		if (!humans) {
			t.owner = me.id;
			me.ready = true;
			fillSeats(t, false);
		}
		for (Seat o : t.seats) {
			if (o != null && o.session != null && o != me) {
				o.session.send(seatRecord(new Packet(12).writeByte(free), me, false));
			}
		}
		Packet p = head(8, t).writeInt(t.owner).writeInt(t.bet);
		for (Seat o : t.seats) {
			if (o == null) {
				p.writeInt(-1);
			} else {
				seatRecord(p, o, true);
			}
		}
		s.send(p);
	}

	/** Seats players of this server's own in the empty seats; they are always ready. */
	private void fillSeats(Table t, boolean announce) throws IOException {
		for (int i = 0; i < t.seats.length; i++) {
			if (t.seats[i] == null) {
				int id = nextBotId++;
				Seat bot = new Seat(id, BOT_NAMES[id % BOT_NAMES.length], null, 50000);
				bot.ready = true;
				t.seats[i] = bot;
				if (!announce) {
					continue;
				}
				broadcastExcept(t, bot, seatRecord(new Packet(12).writeByte(i), bot, false));
				broadcast(t, new Packet(16).writeInt(bot.id).writeBoolean(true));
			}
		}
	}

	private static void broadcastExcept(Table t, Seat except, Packet p) {
		for (Seat o : t.seats) {
			if (o != null && o.session != null && o != except) {
				o.session.send(p);
			}
		}
	}

	private void removeSeat(Table t, Seat o) throws IOException {
		int i = t.seatOf(o.id);
		if (i < 0) {
			return;
		}
		t.seats[i] = null;
		if (o.id == t.owner) {
			t.owner = -1;
			for (Seat h : t.seats) {
				if (h != null && h.session != null && t.owner == -1) {
					t.owner = h.id;
					h.ready = true;
				}
			}
		}
		broadcast(t, new Packet(14).writeInt(o.id).writeInt(t.owner));
	}

	private void leave(Session s, Table t, Seat me) throws IOException {
		s.state.remove("card.table");
		if (t.playing && t.game != PHOM) {
			// the leaver gives the game up: it pays as the loser but is told nothing more
			Seat gone = new Seat(me.id, me.name, null, me.money);
			t.seats[t.seatOf(me.id)] = gone;
			account(s).money -= Math.min(t.bet, me.money);
			finish(t, t.next(me.id));
			me = gone;
		}
		removeSeat(t, me);
		if (t.playing) {
			t.playing = false;
			t.turn = -1;
		}
		boolean humans = false;
		for (Seat o : t.seats) {
			humans |= o != null && o.session != null;
		}
		if (!humans) {
			java.util.Arrays.fill(t.seats, null);
			t.password = "";
			t.owner = -1;
		}
	}

	private void kick(Table t, Seat me, int id) throws IOException {
		Seat o = t.seat(id);
		if (me.id != t.owner || t.playing || o == null || o == me) {
			return;
		}
		broadcast(t, head(11, t).writeInt(id));
		int i = t.seatOf(id);
		t.seats[i] = null;
		if (o.session != null) {
			o.session.state.remove("card.table");
		}
	}

	private void setBet(Table t, Seat me, int bet) throws IOException {
		if (me.id != t.owner || t.playing) {
			return;
		}
		if (bet <= 0 || bet > me.money) {
			me.session.send(new Packet(-2).writeUTF("Số tiền cược không hợp lệ."));
			return;
		}
		t.bet = bet;
		broadcast(t, head(19, t).writeInt(bet));
		for (Seat o : t.seats) {
			if (o != null) {
				o.ready = o.id == t.owner || o.session == null;
				if (o.session == null) {
					broadcast(t, new Packet(16).writeInt(o.id).writeBoolean(true));
				}
			}
		}
	}

	private void start(Table t, Seat me) throws IOException {
		if (me.id != t.owner || t.playing || t.count() < 2) {
			return;
		}
		for (Seat o : t.seats) {
			if (o != null && o != me && !o.ready) {
				return;
			}
		}
		t.playing = true;
		t.turn = me.id;
		if (t.game != PHOM) {
			t.board = new int[t.game == CARO ? 20 : 8][t.game == CARO ? 20 : 8];
			if (t.game == ARENA) {
				t.board[3][3] = t.board[4][4] = 2;
				t.board[3][4] = t.board[4][3] = 1;
			}
			broadcast(t, head(20, t).writeByte(turnSecs).writeInt(me.id));
			return;
		}
		t.deck.clear();
		List<Integer> rest = new ArrayList<Integer>();
		for (int c = 0; c < 52; c++) {
			if (!stacked.contains(c)) {
				rest.add(c);
			}
		}
		Collections.shuffle(rest);
		for (int c : stacked) {
			t.deck.add(c >= 0 ? c : rest.remove(rest.size() - 1));
		}
		t.deck.addAll(rest);
		Collections.reverse(t.deck);
		stacked.clear();
		t.drawn = true;
		t.lastDiscard = -1;
		t.lastDiscarder = me.id;
		for (Seat o : t.seats) {
			if (o != null) {
				o.hand.clear();
				o.pile.clear();
				o.eaten.clear();
				o.melds.clear();
				o.discards = 0;
				o.laid = false;
				for (int i = o == me ? 10 : 9; i > 0; i--) {
					o.hand.add(t.deck.remove(t.deck.size() - 1));
				}
				if (o.session != null) {
					Collections.sort(o.hand);
					Packet p = head(40, t).writeByte(turnSecs).writeByte(o.hand.size());
					for (int c : o.hand) {
						p.writeByte(c);
					}
					o.session.send(p.writeInt(me.id).writeInt(me.id));
				}
			}
		}
	}

	/** Money and results after a game: each loser pays the bet (or what is left) to the winner; a draw pays nothing. */
	private void finish(Table t, Seat winner) throws IOException {
		t.playing = false;
		t.turn = -1;
		int[] coins = new int[t.seats.length];
		int won = 0;
		for (int i = 0; i < t.seats.length; i++) {
			Seat o = t.seats[i];
			if (o != null && winner != null && o != winner) {
				coins[i] = -Math.min(t.bet, o.money);
				won -= coins[i];
			}
		}
		Packet results = new Packet(37);
		for (int i = 0; i < t.seats.length; i++) {
			Seat o = t.seats[i];
			if (o != null) {
				int result = winner == null ? 0 : o == winner ? 1 : -1;
				int coin = o == winner ? won : coins[i];
				pay(t, o, coin, result == 0 ? "Hòa" : result > 0 ? "Thắng" : t.game == PHOM && o.melds.isEmpty() ? "Cháy" : "Thua");
				results.writeByte(result).writeInt(o.id).writeInt(result > 0 ? 10 : 2).writeInt(coin);
				o.ready = o.id == t.owner || o.session == null;
				if (o.session == null) {
					broadcast(t, new Packet(16).writeInt(o.id).writeBoolean(true));
				}
			}
		}
		broadcast(t, results);
	}

	private void pay(Table t, Seat o, int change, String text) throws IOException {
		if (change == 0) {
			return;
		}
		o.money += change;
		if (o.session != null) {
			LoginHandler.Account a = account(o.session);
			if (a != null) {
				a.money += change;
			}
		}
		broadcast(t, new Packet(52).writeByte(0).writeByte(0).writeInt(o.id).writeInt(change).writeUTF(text));
	}

	private void later(final Table t, final Runnable r) {
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (CardHandler.this) {
					if (t.playing) {
						r.run();
					}
				}
			}
		}, botDelay);
	}

	// ---------------------------------------------------------------- caro and arena

	private void boardMove(final Table t, Seat me, int x, int y) throws IOException {
		int size = t.game == CARO ? 20 : 8;
		if (!t.playing || t.game == PHOM || t.turn != me.id || x < 0 || y < 0 || x >= size || y >= size) {
			return;
		}
		int color = t.seatOf(me.id) == t.seatOf(t.owner) ? 1 : 2;
		if (t.game == CARO) {
			if (t.board[x][y] != 0) {
				return;
			}
			t.board[x][y] = color;
			if (fiveInRow(t.board, x, y)) {
				broadcast(t, head(22, t).writeInt(me.id).writeByte(x).writeByte(y));
				finish(t, me);
				return;
			}
			Seat next = t.next(me.id);
			boolean full = true;
			for (int[] row : t.board) {
				for (int c : row) {
					full &= c != 0;
				}
			}
			if (full) {
				broadcast(t, head(21, t).writeInt(me.id).writeByte(x).writeByte(y).writeInt(-1));
				broadcast(t, head(25, t));
				finish(t, null);
				return;
			}
			moveTo(t, me, x, y, next);
			return;
		}
		if (flips(t.board, x, y, color, true) == 0) {
			return;
		}
		Seat other = t.next(me.id);
		Seat next = canMove(t.board, 3 - color) ? other : canMove(t.board, color) ? me : null;
		if (next != null) {
			moveTo(t, me, x, y, next);
			return;
		}
		int mine = 0, theirs = 0;
		for (int[] row : t.board) {
			for (int c : row) {
				mine += c == color ? 1 : 0;
				theirs += c == 3 - color ? 1 : 0;
			}
		}
		if (mine > theirs) {
			broadcast(t, head(22, t).writeInt(me.id).writeByte(x).writeByte(y));
			finish(t, me);
			return;
		}
		broadcast(t, head(21, t).writeInt(me.id).writeByte(x).writeByte(y).writeInt(-1));
		if (mine == theirs) {
			broadcast(t, head(25, t));
			finish(t, null);
		} else {
			broadcast(t, head(23, t).writeInt(0).writeUTF(other.name + " đã chiến thắng " + theirs + "-" + mine));
			finish(t, other);
		}
	}

	private void moveTo(final Table t, Seat me, int x, int y, final Seat next) throws IOException {
		t.turn = next.id;
		broadcast(t, head(21, t).writeInt(me.id).writeByte(x).writeByte(y).writeInt(next.id));
		if (next.session == null) {
			later(t, new Runnable() {
				public void run() {
					try {
						int[] m = t.game == CARO ? caroChoice(t.board, t.seatOf(next.id) == t.seatOf(t.owner) ? 1 : 2) : arenaChoice(t.board, t.seatOf(next.id) == t.seatOf(t.owner) ? 1 : 2);
						boardMove(t, next, m[0], m[1]);
					} catch (IOException e) {
					}
				}
			});
		}
	}

	/** Exactly five in a line through (x, y), and not closed by the other colour at both ends. */
	static boolean fiveInRow(int[][] b, int x, int y) {
		int c = b[x][y];
		int n = b.length;
		int[][] dirs = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };
		for (int[] d : dirs) {
			int lo = 0, hi = 0;
			while (inside(n, x - (lo + 1) * d[0], y - (lo + 1) * d[1]) && b[x - (lo + 1) * d[0]][y - (lo + 1) * d[1]] == c) {
				lo++;
			}
			while (inside(n, x + (hi + 1) * d[0], y + (hi + 1) * d[1]) && b[x + (hi + 1) * d[0]][y + (hi + 1) * d[1]] == c) {
				hi++;
			}
			if (lo + hi + 1 != 5) {
				continue;
			}
			int ax = x - (lo + 1) * d[0], ay = y - (lo + 1) * d[1];
			int bx = x + (hi + 1) * d[0], by = y + (hi + 1) * d[1];
			boolean closedA = inside(n, ax, ay) && b[ax][ay] != 0;
			boolean closedB = inside(n, bx, by) && b[bx][by] != 0;
			if (!closedA || !closedB) {
				return true;
			}
		}
		return false;
	}

	private static boolean inside(int n, int x, int y) {
		return x >= 0 && y >= 0 && x < n && y < n;
	}

	/** The bot's caro move: the empty cell with the longest line for itself or against the other. */
	static int[] caroChoice(int[][] b, int color) {
		int best = -1;
		int[] move = { 10, 10 };
		for (int x = 0; x < b.length; x++) {
			for (int y = 0; y < b.length; y++) {
				if (b[x][y] != 0) {
					continue;
				}
				int score = 0;
				for (int c = 1; c <= 2; c++) {
					for (int[] d : new int[][] { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } }) {
						int run = 0;
						for (int k = -1; k <= 1; k += 2) {
							for (int i = 1; inside(b.length, x + k * i * d[0], y + k * i * d[1]) && b[x + k * i * d[0]][y + k * i * d[1]] == c; i++) {
								run++;
							}
						}
						score = Math.max(score, run * 10 + (c == color ? 5 : 0));
					}
				}
				score = score * 100 - Math.abs(x - 10) - Math.abs(y - 10);
				if (score > best) {
					best = score;
					move = new int[] { x, y };
				}
			}
		}
		return move;
	}

	/** Turns over the discs that a disc of the colour at (x, y) encloses; returns how many (0 = not a move). */
	static int flips(int[][] b, int x, int y, int color, boolean apply) {
		if (!inside(8, x, y) || b[x][y] != 0) {
			return 0;
		}
		int total = 0;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				int n = 0;
				while ((dx != 0 || dy != 0) && inside(8, x + (n + 1) * dx, y + (n + 1) * dy) && b[x + (n + 1) * dx][y + (n + 1) * dy] == 3 - color) {
					n++;
				}
				if (n > 0 && inside(8, x + (n + 1) * dx, y + (n + 1) * dy) && b[x + (n + 1) * dx][y + (n + 1) * dy] == color) {
					total += n;
					for (int i = 1; apply && i <= n; i++) {
						b[x + i * dx][y + i * dy] = color;
					}
				}
			}
		}
		if (apply && total > 0) {
			b[x][y] = color;
		}
		return total;
	}

	static boolean canMove(int[][] b, int color) {
		return arenaChoice(b, color) != null;
	}

	/** The bot's arena move: the one that turns over the most discs, or null when there is none. */
	static int[] arenaChoice(int[][] b, int color) {
		int[] move = null;
		int best = 0;
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				int n = flips(b, x, y, color, false);
				if (n > best) {
					best = n;
					move = new int[] { x, y };
				}
			}
		}
		return move;
	}

	// ---------------------------------------------------------------- Phom

	static boolean isRun(List<Integer> cards) {
		if (cards.size() < 3) {
			return false;
		}
		List<Integer> c = new ArrayList<Integer>(cards);
		Collections.sort(c);
		for (int i = 1; i < c.size(); i++) {
			if (c.get(i) % 4 != c.get(0) % 4 || c.get(i) / 4 != c.get(i - 1) / 4 + 1) {
				return false;
			}
		}
		return true;
	}

	static boolean isSet(List<Integer> cards) {
		if (cards.size() < 3) {
			return false;
		}
		for (int c : cards) {
			if (c / 4 != cards.get(0) / 4) {
				return false;
			}
		}
		return new java.util.HashSet<Integer>(cards).size() == cards.size();
	}

	static boolean isMeld(List<Integer> cards) {
		return isRun(cards) || isSet(cards);
	}

	/** Melds found greedily in a hand (longest first), each one holding at most one eaten card. */
	static List<List<Integer>> findMelds(List<Integer> hand, List<Integer> eaten) {
		List<Integer> left = new ArrayList<Integer>(hand);
		List<List<Integer>> melds = new ArrayList<List<Integer>>();
		while (true) {
			List<Integer> best = null;
			for (int a = 0; a < left.size(); a++) {
				for (int size = 5; size >= 3; size--) {
					List<Integer> run = new ArrayList<Integer>();
					List<Integer> set = new ArrayList<Integer>();
					for (int c : left) {
						if (c % 4 == left.get(a) % 4 && c / 4 >= left.get(a) / 4 && c / 4 < left.get(a) / 4 + size) {
							run.add(c);
						}
						if (c / 4 == left.get(a) / 4 && set.size() < size) {
							set.add(c);
						}
					}
					for (List<Integer> m : java.util.Arrays.asList(run, set)) {
						int eatenIn = 0;
						for (int c : m) {
							eatenIn += eaten.contains(c) ? 1 : 0;
						}
						if (m.size() == size && isMeld(m) && eatenIn <= 1 && (best == null || m.size() > best.size())) {
							best = m;
						}
					}
				}
			}
			if (best == null) {
				return melds;
			}
			melds.add(best);
			left.removeAll(best);
		}
	}

	/** Whether the cards split into melds each holding at most one eaten card (every way is tried: hands are small). */
	static boolean allInMelds(List<Integer> cards, List<Integer> eaten) {
		if (cards.isEmpty()) {
			return true;
		}
		int c = Collections.min(cards);
		List<List<Integer>> tries = new ArrayList<List<Integer>>();
		List<Integer> run = new ArrayList<Integer>();
		run.add(c);
		for (int r = c + 4; cards.contains(r); r += 4) {
			run.add(r);
			if (run.size() >= 3) {
				tries.add(new ArrayList<Integer>(run));
			}
		}
		List<Integer> same = new ArrayList<Integer>();
		for (int o : cards) {
			if (o / 4 == c / 4 && o != c) {
				same.add(o);
			}
		}
		for (int mask = 0; mask < 1 << same.size(); mask++) {
			if (Integer.bitCount(mask) >= 2) {
				List<Integer> set = new ArrayList<Integer>();
				set.add(c);
				for (int i = 0; i < same.size(); i++) {
					if ((mask >> i & 1) != 0) {
						set.add(same.get(i));
					}
				}
				tries.add(set);
			}
		}
		for (List<Integer> m : tries) {
			List<Integer> in = new ArrayList<Integer>(m);
			in.retainAll(eaten);
			List<Integer> rest = new ArrayList<Integer>(cards);
			rest.removeAll(m);
			if (in.size() <= 1 && allInMelds(rest, eaten)) {
				return true;
			}
		}
		return false;
	}

	static int points(List<Integer> cards) {
		int p = 0;
		for (int c : cards) {
			p += c / 4 + 1;
		}
		return p;
	}

	private static List<Integer> list(int[] cards) {
		List<Integer> l = new ArrayList<Integer>();
		for (int c : cards) {
			if (c >= 0) {
				l.add(c);
			}
		}
		return l;
	}

	private static int[] readCards(DataInputStream in) throws IOException {
		int[] cards = new int[in.readByte()];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = in.readByte();
		}
		return cards;
	}

	private void phom(Session s, Table t, Seat me, int tag, DataInputStream in) throws IOException {
		if (!t.playing || t.game != PHOM) {
			return;
		}
		boolean myTurn = t.turn == me.id;
		switch (tag) {
		case 40: {
			int card = in.readByte();
			if (!myTurn || !t.drawn || !me.hand.contains(card) || me.eaten.contains(card) && !me.laid) {
				s.send(head(41, t).writeInt(me.id).writeInt(me.id).writeByte(-1).writeByte(0));
				return;
			}
			discard(t, me, card);
			return;
		}
		case 41:
			if (myTurn && !t.drawn && !t.deck.isEmpty()) {
				int card = t.deck.remove(t.deck.size() - 1);
				me.hand.add(card);
				t.drawn = true;
				s.send(head(42, t).writeByte(card));
				fullHand(t, me);
			}
			return;
		case 42: {
			List<Integer> chosen = list(readCards(in));
			int kind = in.readByte();
			Seat from = t.seat(t.lastDiscarder);
			List<Integer> meld = new ArrayList<Integer>(chosen);
			meld.add(t.lastDiscard);
			boolean ok = myTurn && !t.drawn && t.lastDiscard >= 0 && from != null && from != me && me.hand.containsAll(chosen)
					&& me.eaten.size() < 3 && (kind == 1 ? isRun(meld) : isSet(meld));
			if (!ok) {
				s.send(head(44, t).writeBoolean(false).writeByte(0).writeInt(t.lastDiscarder).writeByte(0));
				return;
			}
			from.pile.remove(Integer.valueOf(t.lastDiscard));
			me.hand.add(t.lastDiscard);
			me.eaten.add(t.lastDiscard);
			t.drawn = true;
			t.lastDiscard = -1;
			broadcast(t, head(44, t).writeBoolean(true).writeByte(chosen.size()).writeInt(from.id).writeByte(from.pile.size()));
			fullHand(t, me);
			return;
		}
		case 43: {
			int[] cards = new int[in.readByte()];
			int[] groups = new int[cards.length];
			for (int i = 0; i < cards.length; i++) {
				cards[i] = in.readByte();
				groups[i] = in.readByte();
			}
			layDown(s, t, me, cards, groups, myTurn);
			return;
		}
		case 44: {
			List<Integer> cards = list(readCards(in));
			int card = -1;
			List<Integer> target = null;
			for (List<Integer> m : me.melds) {
				if (cards.containsAll(m) && cards.size() == m.size() + 1) {
					List<Integer> rest = new ArrayList<Integer>(cards);
					rest.removeAll(m);
					if (rest.size() == 1 && me.hand.contains(rest.get(0))) {
						card = rest.get(0);
						target = m;
					}
				}
			}
			boolean ok = myTurn && me.laid && target != null && isMeld(cards);
			if (ok) {
				target.add(card);
				me.hand.remove(Integer.valueOf(card));
			}
			broadcast(t, head(46, t).writeBoolean(ok).writeByte(card));
			return;
		}
		case 45: {
			List<Integer> cards = list(readCards(in));
			int eaten = in.readByte();
			boolean ok = me.hand.containsAll(cards) && cards.contains(eaten) && me.eaten.contains(eaten) && isMeld(cards);
			s.send(head(47, t).writeByte(ok ? 0 : 1));
			return;
		}
		default:
		}
	}

	private void layDown(Session s, Table t, Seat me, int[] cards, int[] groups, boolean myTurn) throws IOException {
		List<List<Integer>> melds = new ArrayList<List<Integer>>();
		for (int g = 1; g <= 6; g++) {
			List<Integer> m = new ArrayList<Integer>();
			for (int i = 0; i < cards.length; i++) {
				if (groups[i] == g && cards[i] >= 0) {
					m.add(cards[i]);
				}
			}
			if (!m.isEmpty()) {
				melds.add(m);
			}
		}
		boolean ok = myTurn && !me.laid && t.drawn;
		List<Integer> used = new ArrayList<Integer>();
		for (List<Integer> m : melds) {
			ok &= isMeld(m) && me.hand.containsAll(m);
			used.addAll(m);
		}
		ok &= used.containsAll(me.eaten);
		if (!ok) {
			s.send(head(45, t).writeBoolean(false).writeByte(0).writeBoolean(false).writeInt(me.id));
			return;
		}
		lay(t, me, melds);
	}

	private void lay(Table t, Seat me, List<List<Integer>> melds) throws IOException {
		me.laid = true;
		if (melds.isEmpty()) {
			broadcast(t, head(45, t).writeBoolean(true).writeByte(0).writeBoolean(false).writeInt(me.id));
		}
		for (List<Integer> m : melds) {
			Collections.sort(m);
			me.melds.add(m);
			me.hand.removeAll(m);
			Packet p = head(45, t).writeBoolean(true).writeByte(m.size());
			for (int c : m) {
				p.writeByte(c);
			}
			broadcast(t, p.writeBoolean(false).writeInt(me.id));
		}
	}

	private void discard(final Table t, Seat me, int card) throws IOException {
		me.hand.remove(Integer.valueOf(card));
		int pile = me.pile.size();
		me.pile.add(card);
		me.discards++;
		t.lastDiscard = card;
		t.lastDiscarder = me.id;
		t.drawn = false;
		final Seat next = t.next(me.id);
		boolean over = true;
		for (Seat o : t.seats) {
			over &= o == null || o.discards >= 4;
		}
		t.turn = over ? -1 : next.id;
		broadcast(t, head(41, t).writeInt(over ? -1 : next.id).writeInt(me.id).writeByte(card).writeByte(Math.min(pile, 3)));
		if (over) {
			endRound(t);
			return;
		}
		broadcast(t, head(43, t).writeInt(next.id).writeInt(me.id));
		if (next.session == null) {
			later(t, new Runnable() {
				public void run() {
					try {
						botTurn(t, next);
					} catch (IOException e) {
					}
				}
			});
		}
	}

	private void botTurn(Table t, Seat bot) throws IOException {
		bot.hand.add(t.deck.remove(t.deck.size() - 1));
		t.drawn = true;
		if (fullHand(t, bot)) {
			return;
		}
		if (bot.discards == 3) {
			lay(t, bot, findMelds(bot.hand, bot.eaten));
		}
		List<Integer> loose = new ArrayList<Integer>(bot.hand);
		for (List<Integer> m : findMelds(bot.hand, bot.eaten)) {
			loose.removeAll(m);
		}
		if (loose.isEmpty()) {
			loose = bot.hand;
		}
		discard(t, bot, Collections.max(loose));
	}

	/** Ù: after a draw or an eat every one of the ten cards lies in a meld; the round ends with that player winning. */
	private boolean fullHand(Table t, Seat o) throws IOException {
		if (o.laid || o.hand.size() < 10 || !allInMelds(o.hand, o.eaten)) {
			return false;
		}
		endRound(t, o);
		return true;
	}

	private void endRound(Table t) throws IOException {
		endRound(t, null);
	}

	private void endRound(Table t, Seat u) throws IOException {
		Packet p = head(48, t);
		Packet shown = new Packet(0);
		Seat winner = u;
		int best = Integer.MAX_VALUE;
		for (Seat o : t.seats) {
			if (o == null) {
				p.writeInt(-1);
				shown.writeByte(0);
				continue;
			}
			if (o == u) {
				o.melds.add(new ArrayList<Integer>(o.hand));
				o.hand.clear();
			}
			if (!o.laid) {
				for (List<Integer> m : findMelds(o.hand, o.eaten)) {
					o.melds.add(m);
					o.hand.removeAll(m);
				}
			}
			int score = o.melds.isEmpty() ? -2 : points(o.hand);
			p.writeInt(score);
			if (u == null && score >= 0 && score < best) {
				best = score;
				winner = o;
			}
			shown.writeByte(Math.min(o.hand.size(), 11));
			for (int i = 0; i < o.hand.size() && i < 11; i++) {
				shown.writeByte(o.hand.get(i));
			}
		}
		p.out.write(shown.payload());
		broadcast(t, p);
		finish(t, winner);
		if (u != null) {
			broadcast(t, head(49, t).writeInt(u.id));
		}
	}
}
