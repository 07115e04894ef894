package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Login area: the city list, log in, remember, register, the login menu, create the character, log out; framing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	/** The text of the alert or dialog on show, or null. */
	static String alertText() throws Exception {
		ListPopup alert = GameMain.pendingAlert;
		if (alert == null) {
			return null;
		}
		// The alert keeps its text in a private "title" field, so reflection is used to read it.
		Field f = ListPopup.class.getDeclaredField("title");
		f.setAccessible(true);
		return (String) f.get(alert);
	}

	static boolean alertIs(String text) {
		try {
			return text.equals(alertText());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void toLoginScreen() {
		if (!(GameHarness.screen() instanceof LoginScreen)) {
			// The logout is done only when the login screen is not already shown.
			new LogoutAction(NetClient.getInstance().menu).execute();
		}
		GameMain.closeMenu();
		// Two frames let the logout and the closed menu take effect before a test looks at the
		// screen.
		GameHarness.frames(2);
	}

	static String state() throws Exception {
		return "screen " + GameHarness.screen() + ", alert " + alertText() + ", menu " + GameMain.menu.isOpen + ", dialog " + GameMain.activeDialog;
	}

	/** Focuses the user name field (up from wherever the focus is) and types both fields. */
	static void fill(LoginScreen login, String user, String password) throws Exception {
		assertSame(state(), login, GameHarness.screen());
		assertNull(state(), GameMain.pendingAlert);
		// The screen has at most four fields, so three UP presses always reach field 0.
		for (int i = 0; i < 3 && login.focusIndex != 0; i++) {
			GameHarness.key(GameHarness.UP);
		}
		assertEquals(state(), 0, login.focusIndex);
		// One CLEAR per character empties the field, whatever an earlier test left in it.
		for (int i = login.username.getText().length(); i > 0; i--) {
			GameHarness.key(GameHarness.CLEAR);
		}
		GameHarness.type(user);
		GameHarness.key(GameHarness.DOWN);
		for (int i = login.password.getText().length(); i > 0; i--) {
			GameHarness.key(GameHarness.CLEAR);
		}
		GameHarness.type(password);
		assertEquals(user, login.username.getText());
		assertEquals(password, login.password.getText());
	}

	/** Opens the login screen's menu and picks its item at this index (0 is "Đăng ký" or "Đăng nhập"). */
	static void loginMenu(int index) {
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(GameMain.menu.isOpen);
		for (int i = 0; i < index; i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		GameHarness.key(GameHarness.FIRE);
		assertFalse(GameMain.menu.isOpen);
	}

	/** On the city list: "Chọn" opens the group, then "Chọn" picks its first city and connects. */
	static void pickCity() {
		assertTrue(GameHarness.screen() instanceof CitySelectMenu);
		if (!CitySelectMenu.isExpanded(CitySelectMenu.getInstance())) {
			GameHarness.key(GameHarness.SOFT_LEFT);
		}
		assertTrue(CitySelectMenu.isExpanded(CitySelectMenu.getInstance()));
		GameHarness.key(GameHarness.SOFT_LEFT);
	}

	@Test
	public void aCityThatIsDownOffersToUpdateTheList() throws Exception {
		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		fill(login, "nobody", "pw");
		// A port that was just bound and released is expected to refuse connections.
		ServerSocket probe = new ServerSocket(0);
		int closedPort = probe.getLocalPort();
		probe.close();
		GameMidlet.serverPorts = new int[][] { { closedPort } };
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		assertTrue(GameHarness.waitFor(() -> alertIs("Kết nối thất bại. Bạn có muốn cập nhật lại danh sách Thành Phố."), 5000));
		assertFalse(ServerConnection.getInstance().isConnected());
		GameHarness.key(GameHarness.FIRE);
		// Accepting the offer fetches the list over HTTP, which points the first city at the stub
		// server again.
		assertEquals(GameHarness.server.port(), GameMidlet.serverPorts[0][0]);
		assertNull(GameMain.pendingAlert);
	}

	@Test
	public void choosesACityAndUpdatesTheListOverHttp() throws Exception {
		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		fill(login, "somebody", "pw");
		// Port 1 and the name "old" show that the update replaced both.
		GameMidlet.serverPorts = new int[][] { { 1 } };
		GameMidlet.serverNames[0][1] = "old";
		GameHarness.key(GameHarness.FIRE);
		CitySelectMenu cities = CitySelectMenu.getInstance();
		assertSame(cities, GameHarness.screen());
		// with the last of three groups open, a tap on the header of the second selects the second
		String[][] names = GameMidlet.serverNames;
		GameMidlet.serverNames = new String[][] { { "A", "a1" }, { "B", "b1" }, { "C", "c1", "c2" } };
		// The layout is built again for the three groups, with none open.
		CitySelectMenu.setExpanded(cities, false);
		cities.initLayout();
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(CitySelectMenu.isExpanded(cities));
		int row = BaseCanvas.itemHeight;
		// The tap falls 20 px inside the panel, in the middle of row 1 (the second group's
		// header).
		GameHarness.tap((Integer) CardTest.field(null, CitySelectMenu.class, "viewX") + 20, (Integer) CardTest.field(null, CitySelectMenu.class, "viewY") + row + row / 2);
		assertTrue(cities.selectedIndex == 1 && !CitySelectMenu.isExpanded(cities));
		// Restored so that the update below replaces the real list.
		GameMidlet.serverNames = names;
		GameHarness.key(GameHarness.UP);
		// the list comes back as it was left; "Đóng" closes an open group, "Chọn" opens it, "Cập nhật" fetches the list
		if (!CitySelectMenu.isExpanded(cities)) {
			GameHarness.key(GameHarness.SOFT_LEFT);
		}
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertFalse(CitySelectMenu.isExpanded(cities));
		assertSame(cities, GameHarness.screen());
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(CitySelectMenu.isExpanded(cities));
		assertEquals(1, cities.subIndex);
		// FIRE is "Cập nhật" here.
		GameHarness.key(GameHarness.FIRE);
		assertEquals(GameHarness.server.port(), GameMidlet.serverPorts[0][0]);
		assertEquals("127.0.0.1", GameMidlet.serverHosts[0][0]);
		assertEquals("Máy chủ 1", GameMidlet.serverNames[0][1]);
		assertNull(GameMain.pendingAlert);
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(login, GameHarness.screen());
		assertFalse(ServerConnection.getInstance().isConnected());
	}

	@Test
	public void choosesACityFromALongListThatScrollsToTheSelection() throws Exception {
		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		fill(login, "somebody", "pw");
		GameHarness.key(GameHarness.FIRE);
		CitySelectMenu cities = CitySelectMenu.getInstance();
		assertSame(cities, GameHarness.screen());
		// eight groups: more rows than the panel holds
		GameMidlet.serverNames = new String[8][];
		for (int group = 0; group < 8; group++) {
			GameMidlet.serverNames[group] = new String[] { "Nhóm " + group, "Máy chủ" };
		}
		cities.initLayout();
		// down to the last group, then frames until the scroll settles: the selected row is drawn inside the panel
		for (int i = 0; i < 7; i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		// The scroll eases toward its target over frames; 40 frames let it settle.
		GameHarness.frames(40);
		int row = BaseCanvas.itemHeight;
		int offset = (Integer) CardTest.field(null, CitySelectMenu.class, "scrollOffset");
		int drawn = (Integer) CardTest.field(null, CitySelectMenu.class, "scrollTarget");
		// The selected row's top on screen is 7 × row − scrollTarget, which must lie inside
		// viewHeight.
		int top = cities.selectedIndex * row - drawn;
		assertEquals(7, cities.selectedIndex);
		assertTrue("offset " + offset + ", drawn " + drawn, offset > 0 && Math.abs(drawn - offset) < row);
		assertTrue(top >= 0 && top + row <= (Integer) CardTest.field(null, CitySelectMenu.class, "viewHeight"));
		// "Cập nhật" brings back the stand-in's own list of one group, which shows unscrolled
		GameHarness.key(GameHarness.FIRE);
		assertEquals(1, GameMidlet.serverNames.length);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.frames(10);
		// The one-group list from the update fits the panel, so its scroll target is 0.
		assertEquals(0, CardTest.field(null, CitySelectMenu.class, "scrollTarget"));
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(login, GameHarness.screen());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeConnecting() throws Exception {
		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		fill(login, "", "pw");
		GameHarness.key(GameHarness.FIRE);
		// The user name is checked first, so an empty name shows errorTexts[0] before the password
		// is looked at.
		assertTrue(state(), alertIs(ResourcePaths.errorTexts[0]));
		GameHarness.key(GameHarness.FIRE);
		fill(login, "somebody", "");
		GameHarness.key(GameHarness.FIRE);
		assertTrue(state(), alertIs(ResourcePaths.errorTexts[1]));
		GameHarness.key(GameHarness.FIRE);
		assertSame(login, GameHarness.screen());
		assertFalse(ServerConnection.getInstance().isConnected());
	}

	/** Rule: each message either way is a tag byte, an int length and the payload; a drop while logging in is reported. */
	@Test
	public void framesAreTagLengthAndPayload() throws Exception {
		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		fill(login, "framer", "secret");
		// A backlog of 1 on loopback, with a time-out, so that accept fails instead of waiting
		// forever if the client never connects.
		ServerSocket raw = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		raw.setSoTimeout(5000);
		GameMidlet.serverPorts = new int[][] { { raw.getLocalPort() } };
		try {
			GameHarness.key(GameHarness.FIRE);
			pickCity();
			Socket socket = raw.accept();
			socket.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// The client opens with tag -27 and an empty payload, and waits for the same before it
			// sends the login (-1).
			assertEquals(-27, in.readByte());
			assertEquals(0, in.readInt());
			out.writeByte(-27);
			out.writeInt(0);
			out.flush();
			assertEquals(-1, in.readByte());
			byte[] payload = new byte[in.readInt()];
			in.readFully(payload);
			DataInputStream login1 = new DataInputStream(new java.io.ByteArrayInputStream(payload));
			assertEquals("framer", login1.readUTF());
			assertEquals("secret", login1.readUTF());
			assertEquals("1.8.4", login1.readUTF());
			// The login payload is exactly the user name, the password and the version string,
			// with nothing after them.
			assertEquals(0, login1.available());
			// two replies in one write: the online count, then an alert
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			DataOutputStream frames = new DataOutputStream(bytes);
			frames.writeByte(-3);
			frames.writeInt(4);
			frames.writeInt(42);
			frames.writeByte(-2);
			// writeUTF adds a 2-byte length, so the frame's length is 2 plus the UTF-8 byte count.
			frames.writeInt(2 + "Máy chủ bận.".getBytes("UTF-8").length);
			frames.writeUTF("Máy chủ bận.");
			// Both frames go out in one write, so the client must split them by their lengths.
			out.write(bytes.toByteArray());
			out.flush();
			assertTrue(GameHarness.waitFor(() -> alertIs("Máy chủ bận."), 5000));
			assertEquals(42, ServerConnection.getInstance().onlineCount);
			assertTrue(ServerConnection.getInstance().isConnected());
			GameHarness.key(GameHarness.FIRE);
			socket.close();
			assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 5000));
			// Either alert is accepted for the drop.
			assertTrue(alertText(), alertIs("Kết nối thất bại. Bạn có muốn cập nhật lại danh sách Thành Phố.")
					|| alertIs("Thành phố này đang tạm dừng hoạt động, xin đăng nhập thành phố khác hoặc đăng nhập lại sau."));
			assertFalse(ServerConnection.getInstance().isConnected());
			GameMain.closeDialog();
		} finally {
			raw.close();
			// Restored in finally so the tests after this one connect to the stub server even if
			// this one fails.
			GameMidlet.serverPorts = new int[][] { { GameHarness.server.port() } };
		}
	}

	@Test
	public void registersLogsInCreatesTheCharacterAndLogsOut() throws Exception {
		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		String user = "tester" + System.nanoTime() % 100000;

		fill(login, user, "abc123");
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		assertSame(login, GameHarness.screen());
		// The login fails first because the account does not exist yet; this is what leads to
		// registering it.
		assertTrue(GameHarness.waitFor(() -> alertIs("Tài khoản không tồn tại."), 5000));
		GameHarness.key(GameHarness.FIRE);
		assertNull(GameMain.pendingAlert);

		// Menu, "Đăng ký": the third field appears; a different retyped password is refused
		loginMenu(0);
		assertTrue(login.isRetyping());
		assertEquals(ResourcePaths.registerTexts[0], login.centerCommand.text);
		// DOWN moves to the retype field. "abc12" differs from "abc123" and is refused with
		// errorTexts[3].
		GameHarness.key(GameHarness.DOWN);
		GameHarness.type("abc12");
		GameHarness.key(GameHarness.FIRE);
		assertTrue(state(), alertIs(ResourcePaths.errorTexts[3]));
		GameHarness.key(GameHarness.FIRE);
		// The focus stays on the retype field, so this makes it "abc123".
		GameHarness.type("3");
		// the password field is drawn too, under the retype field: as the user name's
		int[] pixels = new int[2];
		Image shown = GameHarness.paint();
		// Each sample is 10 px in from the field's right edge and 10 px down from its top. Equal
		// colours show the two fields drawn alike.
		shown.getRGB(pixels, 0, 1, login.username.x + login.username.width - 10, login.username.y + 10, 1, 1);
		shown.getRGB(pixels, 1, 1, login.password.x + login.password.width - 10, login.password.y + 10, 1, 1);
		assertEquals(pixels[0], pixels[1]);

		// the terms: decline closes them; view shows them and comes back; accept registers
		GameHarness.key(GameHarness.FIRE);
		assertTrue(alertIs("Bạn phải chấp nhận điều khoản."));
		// RIGHT then FIRE declines. The next FIRE registers again, and LEFT then FIRE views the
		// terms, which lead back to the same question.
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		assertNull(GameMain.pendingAlert);
		assertTrue(login.isRetyping());
		assertSame(login, GameHarness.screen());
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.LEFT);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(alertText(), alertText().startsWith("Điều khoản:"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(alertIs("Bạn phải chấp nhận điều khoản."));
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		assertTrue(GameHarness.waitFor(() -> alertIs("Đăng ký thành công. Mời bạn đăng nhập."), 5000));
		assertFalse(login.isRetyping());
		GameHarness.key(GameHarness.FIRE);
		assertEquals(ResourcePaths.loginTexts[1], login.centerCommand.text);

		// a wrong password is refused by the server
		fill(login, user, "wrong");
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		assertTrue(GameHarness.waitFor(() -> alertIs("Sai mật khẩu."), 5000));
		GameHarness.key(GameHarness.FIRE);

		// the right one: a new account has no character yet; the first time not remembered ("Nhớ" unticked),
		// "Thoát" leaves the fields empty; the second time remembered again
		for (int time = 0; time < 2; time++) {
			fill(login, user, "abc123");
			// DOWN reaches the remember box, and SOFT_RIGHT flips it on each pass: off the first
			// time, on again the second.
			GameHarness.key(GameHarness.DOWN);
			GameHarness.key(GameHarness.SOFT_RIGHT);
			GameHarness.key(GameHarness.FIRE);
			pickCity();
			assertTrue(GameHarness.waitFor(() -> GameHarness.screen() instanceof CreateCharacterScreen, 5000));
			assertEquals(user, GameMidlet.player.name);
			assertTrue(ServerConnection.getInstance().isConnected());
			if (time == 0) {
				// On the character screen, SOFT_LEFT goes back to the login screen. Because the
				// login was not remembered, the fields come back empty.
				GameHarness.key(GameHarness.SOFT_LEFT);
				assertSame(login, GameHarness.screen());
				assertEquals("", login.username.getText());
				assertEquals("", login.password.getText());
			}
		}

		GameHarness.key(GameHarness.DOWN);
		// DOWN changes the gender from 0 to 1.
		assertEquals(1, CreateCharacterScreen.getInstance().gender);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
		assertEquals(2, GameMidlet.player.characterId);
		GameHarness.paint();

		// Menu, "Đăng xuất", "Có": back on the login screen, disconnected, the login remembered
		GameHarness.key(GameHarness.SOFT_LEFT);
		// Six rows down is "Đăng xuất".
		for (int i = 0; i < 6; i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		GameHarness.key(GameHarness.FIRE);
		assertTrue(alertIs("Bạn có muốn đăng xuất?"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() instanceof LoginScreen, 2000));
		assertFalse(ServerConnection.getInstance().isConnected());
		assertNull(GameMain.pendingAlert);
		assertEquals(user, LoginScreen.getInstance().username.getText());
		assertEquals("abc123", LoginScreen.getInstance().password.getText());
		// Logging out must also end the session on the server side.
		assertTrue(GameHarness.waitFor(() -> GameHarness.server.find(user) == null, 2000));
	}

	/** Remember login ("Bỏ"/"Nhớ" on the check box) through the avlogin record; a dropped connection returns to the login screen. */
	@Test
	public void remembersTheLoginWhenAskedAndADropReturnsToIt() throws Exception {
		String user = "keeper" + System.nanoTime() % 100000;
		// The bot makes the account and its character, so the client below skips character
		// creation.
		WorldTest.Bot bot = new WorldTest.Bot();
		bot.login(user);
		bot.send(-2, d -> d.writeByte(0));
		bot.expect(-1);
		bot.socket.close();

		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		fill(login, user, "pw");
		GameHarness.key(GameHarness.DOWN);
		assertEquals("Bỏ", login.rightCommand.text);
		// SOFT_RIGHT flips the box, and its label changes from "Bỏ" to "Nhớ".
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertEquals("Nhớ", login.rightCommand.text);
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		// an account with a character goes straight to the city map; the online count is the server's
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
		assertTrue(GameHarness.waitFor(() -> ServerConnection.getInstance().onlineCount == GameHarness.server.login.online(), 2000));
		assertTrue(ServerConnection.getInstance().onlineCount >= 1);

		// the server drops the connection: the user is told and is back on a login screen that forgot the login
		GameHarness.server.find(user).close();
		assertTrue(GameHarness.waitFor(() -> alertIs("Mất kết nối với máy chủ."), 5000));
		assertFalse(ServerConnection.getInstance().isConnected());
		login = LoginScreen.getInstance();
		assertSame(login, GameHarness.screen());
		assertEquals("", login.username.getText());
		GameHarness.key(GameHarness.FIRE);

		// remembered this time: at the next start the fields come back filled
		fill(login, user, "pw");
		GameHarness.key(GameHarness.DOWN);
		// The box shows "Nhớ" again, so this flip turns remembering on.
		assertEquals("Nhớ", login.rightCommand.text);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
		// Resetting, clearing and loading act like a new start, with the login read back from the
		// stored record.
		ServerConnection.getInstance().reset();
		LoginScreen.clears();
		LoginScreen.getInstance().load();
		assertEquals(user, LoginScreen.getInstance().username.getText());
		assertEquals("pw", LoginScreen.getInstance().password.getText());
	}

	/** The login menu: register mode on and off, the information items, update game, clear cache; exit last (it ends the game). */
	@Test
	public void theLoginMenuDoesWhatItSaysAndExitEndsTheGame() throws Exception {
		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		loginMenu(0);
		assertTrue(login.isRetyping());
		// The same item toggles register mode off again and puts LoginAction back as the centre
		// command.
		loginMenu(0);
		assertFalse(login.isRetyping());
		assertTrue(login.centerCommand.action instanceof LoginAction);

		loginMenu(1);
		assertTrue(alertText(), alertText().endsWith("Hotline: " + login.hotline));
		GameHarness.key(GameHarness.FIRE);
		loginMenu(2);
		assertTrue(alertText(), alertText().endsWith("Máy chủ: 127.0.0.1:" + GameHarness.server.port()));
		GameHarness.key(GameHarness.FIRE);
		loginMenu(3);
		assertTrue(alertText(), alertText().startsWith("Hỏi:"));
		GameHarness.key(GameHarness.FIRE);
		// Item 5 is checked before item 4 because 4 shows no alert; it is tested on its own below.
		loginMenu(5);
		assertTrue(alertText(), alertText().endsWith("Hotline " + login.hotline));
		GameHarness.key(GameHarness.FIRE);
		assertSame(login, GameHarness.screen());
		assertFalse(ServerConnection.getInstance().isConnected());

		// update game: the phone is asked to open the game's site
		final Vector requests = new Vector();
		// The phone's request to open the site is seen as a launcher message, so this listener
		// records the texts.
		org.microemu.app.ui.Message.addListener((level, title, text, error) -> requests.addElement(text));
		loginMenu(4);
		assertNull(GameMain.pendingAlert);
		assertTrue(GameHarness.waitFor(() -> requests.toString().contains("http://www.games-update.example"), 2000));

		// clear cache drops the item data that a server sent, and says so
		Draw.shopItems.addElement("item");
		loginMenu(6);
		assertEquals(0, Draw.shopItems.size());
		assertTrue(alertIs("Đã xóa bộ nhớ tạm."));
		GameHarness.key(GameHarness.FIRE);

		// exit: the MIDlet is destroyed, which stops the game loop (MicroEmulator then shows its launcher, so the
		// frame that exits never finishes its repaint: it runs on a thread of its own)
		GameMain.running = true;
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.key(GameHarness.UP);
		Thread exit = new Thread(() -> GameHarness.key(GameHarness.FIRE));
		// A daemon thread, so a frame left blocked in its repaint does not keep the JVM alive.
		exit.setDaemon(true);
		exit.start();
		// Waits up to 2 seconds (100 × 20 ms).
		for (int i = 0; i < 100 && GameMain.running; i++) {
			Thread.sleep(20);
		}
		assertFalse(GameMain.running);
	}
}
