package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * World area, one test a feature: the city map, its menu, a zone with its players and NPCs, walking, others
 * joining and leaving, chat, the player menu, the guide NPC and the zone menu. The other player is a plain
 * socket client (Bot). Tests run in name order only because the last one quits the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {
	static String user;
	/**
	 * Changed by the password test, so that later logins in toCity use the new one.
	 */
	static String password = "abc123";

	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
		user = "walker" + System.nanoTime() % 100000;
		loginClient(user);
	}

	/** A second player: a plain client of the stand-in server speaking the game's framing. */
	static final class Bot implements Runnable {
		final Socket socket;
		final DataOutputStream out;
		final DataInputStream in;
		/**
		 * Each entry is { tag, body stream } of one received message.
		 */
		final LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();
		int id;

		Bot() throws IOException {
			socket = new Socket("127.0.0.1", GameHarness.server.port());
			out = new DataOutputStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());
			Thread t = new Thread(this);
			// Daemon, so a reader blocked on an open socket does not keep the JVM alive.
			t.setDaemon(true);
			t.start();
		}

		public void run() {
			try {
				while (true) {
					// Framing: a tag byte, an int length, then that many body bytes.
					int tag = in.readByte();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					received.add(new Object[] { Integer.valueOf(tag), new DataInputStream(new ByteArrayInputStream(data)) });
				}
			} catch (IOException e) {
			}
		}

		interface Body {
			void write(DataOutputStream d) throws IOException;
		}

		void send(int tag, Body body) throws IOException {
			// The body is buffered first because its length goes before it.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			body.write(new DataOutputStream(bytes));
			// Locked so frames from two threads cannot interleave on the socket.
			synchronized (out) {
				out.writeByte(tag);
				out.writeInt(bytes.size());
				out.write(bytes.toByteArray());
				out.flush();
			}
		}

		/** Waits for the next message with this tag (running game frames meanwhile); the others are dropped. */
		DataInputStream expect(int tag) throws Exception {
			long end = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < end) {
				// Waits at most one frame delay and then runs a frame, so the client keeps working
				// while the bot waits.
				Object[] m = received.poll(GameMain.frameDelay, TimeUnit.MILLISECONDS);
				GameHarness.frame();
				// Messages with another tag are dropped for good, so a later expect cannot see
				// them.
				if (m != null && ((Integer) m[0]).intValue() == tag) {
					return (DataInputStream) m[1];
				}
			}
			throw new AssertionError("no message " + tag);
		}

		void login(final String user) throws Exception {
			// The login exchange: -27 with no body, -3 answered by -4, then -1, whose answer
			// starts with the bot's id.
			send(-27, d -> { });
			send(-3, d -> { d.writeUTF(user); d.writeUTF("pw"); });
			expect(-4);
			send(-1, d -> { d.writeUTF(user); d.writeUTF("pw"); d.writeUTF("1.8.4"); });
			id = expect(-1).readInt();
		}

		/** Enters the map (first zone with room) and waits for the answer. */
		void enter(final int map) throws Exception {
			send(50, d -> { d.writeByte(map); d.writeByte(-1); d.writeShort(0); d.writeShort(0); });
			expect(-50);
		}

		void moveTo(final int x, final int y) throws Exception {
			send(54, d -> { d.writeShort(x); d.writeShort(y); d.writeByte(0); });
		}
	}

	static void loginClient(String user) throws Exception {
		// The first pass registers the account (the password typed again in the second box); the
		// alert then asks for a real login.
		LoginTest.toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		LoginTest.fill(login, user, "abc123");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.type("abc123");
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.FIRE);
		LoginTest.pickCity();
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Đăng ký thành công. Mời bạn đăng nhập."), 5000));
		GameHarness.key(GameHarness.FIRE);
		LoginTest.fill(login, user, "abc123");
		GameHarness.key(GameHarness.FIRE);
		LoginTest.pickCity();
		// A new account goes through character creation once; FIRE accepts what it offers.
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() instanceof CreateCharacterScreen, 5000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
	}

	static Player findByName(String name) {
		for (int i = 0; i < GameWorld.objects.size(); i++) {
			Object o = GameWorld.objects.elementAt(i);
			if (o instanceof Player && name.equals(((Player) o).name)) {
				return (Player) o;
			}
		}
		return null;
	}

	static NpcUnit guide() {
		// The first NPC among the zone's objects.
		for (int i = 0; i < GameWorld.objects.size(); i++) {
			if (GameWorld.objects.elementAt(i) instanceof NpcUnit) {
				return (NpcUnit) GameWorld.objects.elementAt(i);
			}
		}
		return null;
	}

	/** Every test starts on the city map, logged in, with nothing open. */
	@Before
	public void toCity() throws Exception {
		// Anywhere other than a zone or the city map (the login screen, a panel, a house), the
		// client logs in again with the current password.
		if (!(GameHarness.screen() instanceof FriendScreen) && GameHarness.screen() != CityMapScreen.instance) {
			GameMain.closeMenu();
			// Clears a half-typed chat line so it does not take the keys of the login.
			ChatScreen.sending = false;
			LoginTest.toLoginScreen();
			LoginTest.fill(LoginScreen.getInstance(), user, password);
			GameHarness.key(GameHarness.FIRE);
			LoginTest.pickCity();
		}
		backToCity();
	}

	/** From a zone ("Thoát" of its menu) or the city map itself: the city map with nothing open. */
	static void backToCity() throws Exception {
		GameMain.closeMenu();
		if (GameHarness.screen() instanceof FriendScreen) {
			// Leaves the zone the way its "Thoát" entry does.
			FriendScreen.cancelAction();
		}
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
		// Closed again, after the screen has changed.
		GameMain.closeMenu();
	}

	/** "Chọn" on a place of the city map; waits for its zone. */
	static void enterPlace(int place) throws Exception {
		CityMapScreen.instance.selectedIndex = place;
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendScreen.getInstance() && GameWorld.mapId == WORLD_MAPS[place] && GameMain.pendingAlert == null, 5000));
		// an animation begun in the last zone ends first
		assertTrue(GameHarness.waitFor(() -> GameMidlet.player.actionState == 0 && !GameMidlet.player.busy, 5000));
	}

	/**
	 * Index is the city place, value its map id; place 0 has no zone (-1). Place 1 is map 13.
	 */
	static final int[] WORLD_MAPS = { -1, 13, 9, 11, 12, 17 };

	/** A bot in the client's zone, seen by the client. */
	static Bot botHere(String prefix) throws Exception {
		Bot bot = new Bot();
		String name = prefix + System.nanoTime() % 100000;
		bot.login(name);
		// Enters the client's current map and waits until the client sees the bot.
		bot.enter(GameWorld.mapId);
		assertTrue(GameHarness.waitFor(() -> findByName(name) != null, 5000));
		return bot;
	}

	/** Moves the menu's cursor to the entry and picks it. */
	static void pick(int index) throws Exception {
		assertTrue(GameMain.menu.isOpen);
		for (int i = 0; i < 40 && GameMain.menu.selectedIndex != index; i++) {
			// Turns toward the index; 8 frames after each step let the menu finish moving before
			// the next press.
			GameHarness.key(index < GameMain.menu.selectedIndex ? GameHarness.LEFT : GameHarness.RIGHT);
			GameHarness.frames(8);
		}
		assertEquals(LoginTest.state(), index, GameMain.menu.selectedIndex);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.frames(8);
	}

	static boolean alertStarts(String text) {
		try {
			String shown = LoginTest.alertText();
			return shown != null && shown.startsWith(text);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Taps the screen over a spot of the zone (world coordinates). */
	static void tapWorld(int x, int y) {
		// World to screen: with scale 2, x = 100 and viewX = 50 the tap lands at 150.
		GameHarness.tap(x * BaseCanvas.scale - Camera.viewX, y * BaseCanvas.scale - Camera.viewY);
	}

	@Test
	public void cityMapMovesOverThePlacesPansOnDragAndATapEntersAPlace() throws Exception {
		CityMapScreen city = CityMapScreen.instance;
		Field f = CityMapScreen.class.getDeclaredField("points");
		f.setAccessible(true);
		Point[] points = (Point[]) f.get(city);
		assertEquals(2, city.selectedIndex);
		// the keys (their whole graph: WorldRulesTest) move to the casino (6), the camera follows
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.RIGHT);
		assertEquals(6, city.selectedIndex);
		// Frames for the camera to reach the new place before its position on screen is checked.
		GameHarness.frames(20);
		assertTrue(points[6].x - Camera.viewX > 0 && points[6].x - Camera.viewX < GameMain.screenWidth);
		assertTrue(points[6].y - Camera.viewY > 0 && points[6].y - Camera.viewY < GameMain.screenHeight);
		GameHarness.paint();

		// a drag pans the map by the pointer's way
		int viewX = Camera.viewX;
		int viewY = Camera.viewY;
		GameHarness.drag(100, 120, 60, 100);
		// The pointer moved by (-40, -20) and the view moves by the same amount.
		assertEquals(viewX - 40, Camera.viewX);
		assertEquals(viewY - 20, Camera.viewY);
		assertEquals(6, city.selectedIndex);

		// a tap on the café (4) enters it
		Point cafe = points[4];
		// The tap falls 10 px above the place's point and still selects it.
		GameHarness.tap(cafe.x - Camera.viewX, cafe.y - 10 - Camera.viewY);
		assertEquals(4, city.selectedIndex);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendScreen.getInstance() && GameWorld.mapId == 12, 5000));
	}

	@Test
	public void cityMenuShowsEventsSettingsOtherGamesAndTheGiftFormWhoseSmsFails() throws Exception {
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick(0);
		assertSame(ChatManager.getInstance(), GameHarness.screen());
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(CityMapScreen.instance, GameHarness.screen());

		GameHarness.key(GameHarness.SOFT_LEFT);
		pick(1);
		assertTrue(LoginTest.alertText().startsWith("Tài khoản: " + user));
		GameHarness.key(GameHarness.FIRE);

		GameHarness.key(GameHarness.SOFT_LEFT);
		pick(5);
		assertTrue(GameHarness.waitFor(() -> alertStarts("Game khác: "), 5000));
		GameHarness.key(GameHarness.FIRE);

		// "Tặng game cho..": the phone number form; OK sends it, the SMS to that number fails
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick(4);
		Display display = Display.getDisplay(GameMidlet.instance);
		Form form = (Form) display.getCurrent();
		((TextField) form.get(0)).setString("0912345678");
		// The MIDP Displayable has no public getters for its listener and commands, so they are
		// read through reflection.
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Command ok = (Command) ((Vector) commands.invoke(form)).elementAt(0);
		assertEquals("OK", ok.getLabel());
		((CommandListener) listener.invoke(form)).commandAction(ok, form);
		// The form gives the display back to the game's canvas before the SMS result comes.
		assertTrue(GameHarness.waitFor(() -> display.getCurrent() == GameMain.canvas, 2000));
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Gửi tin nhắn tới 0912345678 không thành công."), 5000));
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void changedPasswordIsCheckedAgainstItsRetypeAndServesTheNextLogin() throws Exception {
		CityMapScreen city = CityMapScreen.instance;
		// moved down and closed ("Đóng"), it opens again on the first box
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick(3);
		GameHarness.key(GameHarness.DOWN);
		// Closed after moving the cursor down; reopening must start again on the first box.
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertNull(city.dialogBoxes);
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick(3);
		assertNotNull(city.dialogBoxes);
		GameHarness.type(password);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.type("new456");
		GameHarness.key(GameHarness.DOWN);
		// The retype differs from the new password, which is refused with the error text below.
		GameHarness.type("new457");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(LoginTest.alertIs(ResourcePaths.errorTexts[3]));
		GameHarness.key(GameHarness.FIRE);
		// CLEAR deletes the last character, so the retype becomes "new456" and matches.
		GameHarness.key(GameHarness.CLEAR);
		GameHarness.type("6");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertNull(city.dialogBoxes);
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Đổi mật khẩu thành công."), 5000));
		GameHarness.key(GameHarness.FIRE);
		password = "new456";

		// "Đăng xuất", "Có": the login screen; the new password logs in
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick(6);
		// FIRE answers the logout question with "Có"; the connection must then be closed.
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() instanceof LoginScreen, 2000));
		assertFalse(ServerConnection.getInstance().isConnected());
		LoginTest.fill(LoginScreen.getInstance(), user, password);
		GameHarness.key(GameHarness.FIRE);
		LoginTest.pickCity();
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
	}

	@Test
	public void enteringAZoneShowsItsPlayersAndNpcsAndTheMenuExitReturnsToTheCity() throws Exception {
		Bot bot = new Bot();
		String botName = "here" + System.nanoTime() % 100000;
		bot.login(botName);
		// The bot is in map 9 first, so the client, entering place 2 (map 9), finds it there.
		bot.enter(9);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendScreen.getInstance() && GameWorld.mapId == 9, 5000));
		assertEquals(9, GameMidlet.state);
		assertTrue(GameHarness.waitFor(() -> findByName(botName) != null, 5000));
		assertEquals("Hướng dẫn viên", guide().name);
		GameHarness.paint();

		GameHarness.key(GameHarness.SOFT_LEFT);
		// The exit entry comes right after the listed places, so its index is the list's size.
		pick(FriendScreen.pendingList.size());
		// Leaving is announced to the others in the zone with the client's id.
		assertEquals(GameMidlet.player.id, bot.expect(-52).readInt());
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
		assertEquals(-1, GameWorld.mapId);
		assertEquals(0, GameWorld.objects.size());
		bot.socket.close();
	}

	@Test
	public void walkingIsSentToTheOthersAndTheirMovesAreShown() throws Exception {
		enterPlace(1);
		Bot bot = botHere("walk");
		Player me = GameMidlet.player;
		GameHarness.frames(5);
		int startX = me.x;
		GameHarness.key(GameHarness.LEFT);
		DataInputStream moved = bot.expect(-54);
		assertEquals(me.id, moved.readInt());
		// One LEFT press moves 12 px.
		assertEquals(startX - 12, moved.readShort());
		assertTrue(GameHarness.waitFor(() -> me.x == startX - 12, 5000));

		// a tap on free ground walks there (the camera, still following, may shift the spot by a pixel)
		tapWorld(me.x + 50, me.y + 40);
		moved = bot.expect(-54);
		moved.readInt();
		int tappedX = moved.readShort();
		// After the step, x + 50 is startX + 38; the margin allows the camera's shift.
		assertTrue(Math.abs(startX + 38 - tappedX) <= 2);
		assertTrue(GameHarness.waitFor(() -> me.x == tappedX, 5000));

		Player other = findByName(GameHarness.server.login.byId(bot.id).name);
		bot.moveTo(250, 170);
		assertTrue(GameHarness.waitFor(() -> other.x == 250 && other.y == 170, 5000));
		bot.socket.close();
	}

	@Test
	public void othersJoiningAndLeavingTheZoneAppearAndGo() throws Exception {
		enterPlace(2);
		Bot bot = botHere("visitor");
		Player other = findByName(GameHarness.server.login.byId(bot.id).name);
		GameHarness.paint();
		bot.send(-46, d -> d.writeByte(8));
		// The bot's player is first marked leaving and then taken out of the zone's objects.
		assertTrue(GameHarness.waitFor(() -> other.leaving && !GameWorld.objects.contains(other), 5000));
		bot.socket.close();
	}

	@Test
	public void chatShowsTheBubbleAndTheLineOnEveryClientInTheZone() throws Exception {
		enterPlace(3);
		Bot bot = botHere("talker");
		Player other = findByName(GameHarness.server.login.byId(bot.id).name);
		GameHarness.type("hi");
		assertTrue(ChatScreen.sending);
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		DataInputStream chat = bot.expect(-55);
		assertEquals(GameMidlet.player.id, chat.readInt());
		assertEquals("hi", chat.readUTF());
		assertTrue(GameHarness.waitFor(() -> GameMidlet.player.chatBubble != null, 5000));
		// Sending closes the chat line.
		assertFalse(ChatScreen.sending);

		bot.send(55, d -> d.writeUTF("chao ban"));
		assertTrue(GameHarness.waitFor(() -> other.chatBubble != null, 5000));
		Vector lines = ChatManager.getInstance().worldChat.lines;
		assertEquals(other.name + ": chao ban", lines.lastElement());
		assertTrue(lines.contains(user + ": hi"));
		GameHarness.paint();
		bot.socket.close();
	}

	/** The soft keys' labels: the bottom rows of the painted screen. */
	static int[] softKeyBar() {
		Image shown = GameHarness.paint();
		// 17 rows of the screen's width, read as ARGB.
		int[] rows = new int[GameMain.screenWidth * 17];
		shown.getRGB(rows, 0, GameMain.screenWidth, 0, shown.getHeight() - 17, GameMain.screenWidth, 17);
		return rows;
	}

	/** Taps the other player and opens its menu with the right soft key. */
	static void openPlayerMenu(Player other) {
		// The tap falls 10 px above the player's position, where the body is drawn.
		tapWorld(other.x, other.y - 10);
		assertSame(other, FriendScreen.targetPlayer);
		GameHarness.frame();
		// Names longer than 10 characters are cut to 10 and followed by "..".
		assertEquals(other.name.length() > 10 ? other.name.substring(0, 10) + ".." : other.name, GameWorld.targetCommand.text);
		GameHarness.key(GameHarness.SOFT_RIGHT);
	}

	/** The bot's player, moved 40 px right of the local one. */
	static Player beside(Bot bot) throws Exception {
		Player me = GameMidlet.player;
		Player other = findByName(GameHarness.server.login.byId(bot.id).name);
		// 40 px to the right, so a tap on the other player cannot select the local one.
		bot.moveTo(me.x + 40, me.y);
		assertTrue(GameHarness.waitFor(() -> other.x == me.x + 40, 5000));
		return other;
	}

	@Test
	public void playerMenuHitsGivesTheGiftAnimationAndKisses() throws Exception {
		enterPlace(4);
		Bot bot = botHere("target");
		Player me = GameMidlet.player;
		Player other = beside(bot);

		openPlayerMenu(other);
		pick(0);
		// -2 on both players while the hit plays out; 0 again once it ends.
		assertEquals(-2, me.actionState);
		assertEquals(-2, other.actionState);
		assertTrue(GameHarness.waitFor(() -> me.actionState == 0 && other.actionState == 0, 8000));

		// "Tặng quà": the gift panel ends with the flowers and the gift animation, paid to the server
		openPlayerMenu(other);
		pick(3);
		assertSame(FriendPanel.getInstance(), GameHarness.screen());
		int last = FriendPanel.getInstance().tabItems[0].size() - 1;
		while (FriendPanel.selectedIndex != last) {
			// DOWN while the last item is at least 5 away, RIGHT for the rest.
			GameHarness.key(last - FriendPanel.selectedIndex >= 5 ? GameHarness.DOWN : GameHarness.RIGHT);
		}
		// a third player where the giver will stand: the second price still goes to the panel's player
		Bot near = botHere("near");
		Player third = findByName(GameHarness.server.login.byId(near.id).name);
		// The bot is moved beside the client again, then the third player stands where the giver
		// goes (15 px left of the receiver).
		beside(bot);
		near.moveTo(other.x - 15, other.y);
		assertTrue(GameHarness.waitFor(() -> third.x == other.x - 15, 5000));
		int xu = me.getMoney();
		for (int paid = 1; paid <= 2; paid++) {
			GameHarness.key(GameHarness.FIRE);
			DataInputStream gift = bot.expect(-74);
			assertEquals(me.id, gift.readInt());
			assertEquals(bot.id, gift.readInt());
			assertEquals(102, gift.readShort());
			assertTrue(GameHarness.waitFor(() -> other.actionState == 12, 5000));
			// Each gift costs 2000, so after the second one the money is 4000 below its starting
			// value.
			int spent = 2000 * paid;
			assertTrue(GameHarness.waitFor(() -> me.getMoney() == xu - spent && me.x == other.x - 15, 5000));
			GameHarness.frames(8);
		}
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> me.actionState == 0 && other.actionState == 0, 8000));

		openPlayerMenu(other);
		// a whole turn the other way: the ring's slots stand where they stood before it
		GameHarness.frames(12);
		String dealt = java.util.Arrays.toString((short[]) CardTest.field(GameMain.menu, ItemPicker.class, "angles"));
		for (int i = 0; i < 6; i++) {
			GameHarness.key(GameHarness.RIGHT);
			GameHarness.frames(8);
		}
		assertEquals(dealt, java.util.Arrays.toString((short[]) CardTest.field(GameMain.menu, ItemPicker.class, "angles")));
		pick(4);
		DataInputStream kiss = bot.expect(-74);
		kiss.readInt();
		kiss.readInt();
		assertEquals(101, kiss.readShort());
		assertTrue(GameHarness.waitFor(() -> me.actionState == 12 && other.actionState == 12, 5000));
		bot.socket.close();
		near.socket.close();
	}

	@Test
	public void playerMenuOpensThePrivateChatAsksForFriendshipShowsTheInfoAndInvitesHome() throws Exception {
		enterPlace(5);
		Bot bot = botHere("pal");
		Player me = GameMidlet.player;
		Player other = beside(bot);

		openPlayerMenu(other);
		pick(1);
		ChatManager chat = ChatManager.getInstance();
		assertSame(chat, GameHarness.screen());
		assertEquals(other.name, chat.getTab(chat.currentTab).title);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(FriendScreen.getInstance(), GameHarness.screen());

		openPlayerMenu(other);
		pick(2);
		DataInputStream ask = bot.expect(-61);
		assertEquals(me.id, ask.readInt());
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Cập nhật hack games mới nhất tại www.mobile-portal.example" + other.name + "  Đồng ý"), 5000));
		GameHarness.key(GameHarness.FIRE);
		// the friend list, loaded for the check, is on show: "Đóng"
		assertSame(FriendListScreen.instance, GameHarness.screen());
		GameHarness.key(GameHarness.FIRE);
		assertSame(FriendScreen.getInstance(), GameHarness.screen());

		openPlayerMenu(other);
		pick(5);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendScreen.getInstance(), 5000));

		openPlayerMenu(other);
		pick(6);
		DataInputStream invite = bot.expect(-76);
		assertEquals(0, invite.readByte());
		assertEquals(me.id, invite.readInt());

		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Đã gửi lời mời."), 5000));
		GameHarness.key(GameHarness.FIRE);

		// the other way: the bot's invitation, accepted, takes the client to the bot's locked house; its password
		// goes into the prompt, not into the chat line half typed
		bot.send(-64, d -> { d.writeUTF("mo"); d.writeByte(1); d.writeByte(0); });
		GameHarness.type("hi");
		assertTrue(ChatScreen.sending);
		bot.send(89, d -> { d.writeByte(0); d.writeInt(me.id); });
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Bạn được " + other.name + " mời về nhà. Bạn có muốn đi không ?"), 5000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMain.activeDialog == GameMain.inputDialog, 5000));
		// the bar shows the prompt's keys, as it does with no chat line under the prompt
		int[] bar = softKeyBar();
		// Painted with and without the chat line; the two bars must be equal.
		ChatScreen.sending = false;
		assertArrayEquals(softKeyBar(), bar);
		// Set again so the rest of the test still has the half-typed line.
		ChatScreen.sending = true;
		// a wrong password leaves the player in the zone: the bot's moves still reach it
		GameHarness.type("no");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Mật khẩu không đúng."), 5000));
		GameHarness.key(GameHarness.FIRE);
		// A move by the bot after the refusal reaching the client shows it never left the zone.
		int x = other.x - 5;
		bot.moveTo(x, other.y);
		assertTrue(GameHarness.waitFor(() -> other.x == x, 5000));
		bot.send(89, d -> { d.writeByte(0); d.writeInt(me.id); });
		assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 5000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMain.activeDialog == GameMain.inputDialog, 5000));
		GameHarness.type("mo");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(LoginTest.state(), GameHarness.waitFor(() -> GameHarness.screen() == Farm.getInstance(), 8000));
		// The accepted invitation records the inviter, and the house opened is the bot's.
		assertEquals(bot.id, FriendScreen.invitedId);
		assertEquals(bot.id, Farm.getInstance().ownerId);
		assertEquals(me.id, bot.expect(-52).readInt());
		// the chat line is still there: "Đóng"
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertFalse(ChatScreen.sending);
		bot.socket.close();
	}

	@Test
	public void theGuideNpcOffersItsChoicesAndAnswers() throws Exception {
		enterPlace(1);
		NpcUnit guide = guide();
		tapWorld(guide.x, guide.y - 10);
		assertSame(guide, GameWorld.selected);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Hướng dẫn viên"), 5000));
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> alertStarts("Bây giờ là "), 5000));
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void zoneMenuGoesToAListedPlaceAndTheActionAndEmotionListsReachTheOthers() throws Exception {
		enterPlace(2);
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertEquals("Công viên", ((Message) FriendScreen.pendingList.elementAt(0)).text);
		pick(0);
		assertTrue(GameHarness.waitFor(() -> GameWorld.mapId == 13 && GameMain.pendingAlert == null, 5000));
		Bot bot = botHere("watcher");
		Player me = GameMidlet.player;
		Player other = findByName(GameHarness.server.login.byId(bot.id).name);
		// Steps the selection off the NPC (at most 10 tries, 15 frames each) so "Chọn" acts on the
		// player.
		for (int i = 0; i < 10 && GameWorld.selected instanceof NpcUnit; i++) {
			GameHarness.key(GameHarness.RIGHT);
			GameHarness.frames(15);
		}
		// Drops the join and move messages so the expects below read only this test's messages.
		bot.received.clear();

		// "Chọn", "Cảm xúc", the second face: shown on the avatar and sent as 100 + face
		GameHarness.key(GameHarness.FIRE);
		pick(3);
		pick(1);
		assertEquals(5, me.shownEmotion);
		DataInputStream status = bot.expect(-53);
		assertEquals(me.id, status.readInt());
		// Read unsigned: face 5 goes out as 105.
		assertEquals(105, status.readByte() & 0xFF);

		// "Chọn", "Hành động", "Vẫy tay"
		GameHarness.key(GameHarness.FIRE);
		pick(2);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		assertEquals(2, me.actionState);
		status = bot.expect(-53);
		status.readInt();
		// The wave goes out as the action state itself, 2.
		assertEquals(2, status.readByte());
		// walking ends the action, and "Chọn" opens the menu again
		GameHarness.key(GameHarness.LEFT);
		assertTrue(GameHarness.waitFor(() -> me.actionState == 0, 5000));
		GameHarness.key(GameHarness.FIRE);
		pick(2);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		assertEquals(2, me.actionState);

		// 107 is shown as face 7 (107 minus 100).
		bot.send(-62, d -> d.writeByte(107));
		assertTrue(GameHarness.waitFor(() -> other.shownEmotion == 7, 5000));
		GameHarness.paint();
		bot.socket.close();
	}

	@Test
	public void zzExitFromTheCityMenuAsksAndQuitsTheGame() throws Exception {
		GameHarness.key(GameHarness.SOFT_LEFT);
		// Entry 7 is exit; the test's name starts with "zz" so it runs last.
		pick(7);
		assertTrue(LoginTest.alertIs("Thế Giới Hack Crack Games www.game-portal.example"));
		// the frame that quits does not come back (the destroyed MIDlet's canvas is not repainted any more)
		GameMain.canvas.keyPressed(GameHarness.FIRE);
		Thread last = new Thread(GameHarness::frame);
		last.setDaemon(true);
		last.start();
		last.join(3000);
		assertFalse(ServerConnection.getInstance().isConnected());
		assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() != GameMidlet.instance);
	}
}
