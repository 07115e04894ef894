package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** Login area: the city list, register, a wrong password, log in, create the character, log out. */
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
			new LogoutAction(NetClient.getInstance().menu).execute();
		}
		GameMain.closeMenu();
		GameHarness.frames(2);
	}

	static String state() throws Exception {
		return "screen " + GameHarness.screen() + ", alert " + alertText() + ", menu " + GameMain.menu.isOpen + ", dialog " + GameMain.activeDialog;
	}

	/** Focuses the user name field (up from wherever the focus is) and types both fields. */
	static void fill(LoginScreen login, String user, String password) throws Exception {
		assertSame(state(), login, GameHarness.screen());
		assertNull(state(), GameMain.pendingAlert);
		for (int i = 0; i < 3 && login.focusIndex != 0; i++) {
			GameHarness.key(GameHarness.UP);
		}
		assertEquals(state(), 0, login.focusIndex);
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
	public void updatesTheCityListFromTheServer() throws Exception {
		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		fill(login, "somebody", "pw");
		GameMidlet.serverPorts = new int[][] { { 1 } };
		GameHarness.key(GameHarness.FIRE);
		assertSame(CitySelectMenu.getInstance(), GameHarness.screen());
		GameHarness.key(GameHarness.FIRE);
		assertEquals(GameHarness.server.port(), GameMidlet.serverPorts[0][0]);
		assertEquals("127.0.0.1", GameMidlet.serverHosts[0][0]);
		assertEquals("Máy chủ 1", GameMidlet.serverNames[0][1]);
		assertNull(GameMain.pendingAlert);
		if (CitySelectMenu.isExpanded(CitySelectMenu.getInstance())) {
			GameHarness.key(GameHarness.SOFT_RIGHT);
		}
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(login, GameHarness.screen());
	}

	@Test
	public void aCityThatIsDownOffersToUpdateTheList() throws Exception {
		toLoginScreen();
		LoginScreen login = LoginScreen.getInstance();
		fill(login, "nobody", "pw");
		java.net.ServerSocket probe = new java.net.ServerSocket(0);
		int closedPort = probe.getLocalPort();
		probe.close();
		GameMidlet.serverPorts = new int[][] { { closedPort } };
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		assertTrue(GameHarness.waitFor(() -> alertIs("Kết nối thất bại. Bạn có muốn cập nhật lại danh sách Thành Phố."), 5000));
		assertFalse(GameCanvas.getInstance().isConnected());
		GameHarness.key(GameHarness.FIRE);
		assertEquals(GameHarness.server.port(), GameMidlet.serverPorts[0][0]);
		assertNull(GameMain.pendingAlert);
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
		assertTrue(GameHarness.waitFor(() -> alertIs("Tài khoản không tồn tại."), 5000));
		GameHarness.key(GameHarness.FIRE);
		assertNull(GameMain.pendingAlert);

		// Menu, "Đăng ký": the third field appears; fill it and accept the terms
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(GameMain.menu.isOpen);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(login.isRetyping());
		GameHarness.key(GameHarness.DOWN);
		GameHarness.type("abc123");
		GameHarness.key(GameHarness.FIRE);
		assertTrue(alertIs("Bạn phải chấp nhận điều khoản."));
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		assertTrue(GameHarness.waitFor(() -> alertIs("Đăng ký thành công. Mời bạn đăng nhập."), 5000));
		assertFalse(login.isRetyping());
		assertTrue(GameHarness.server.login.account(user) != null);
		GameHarness.key(GameHarness.FIRE);

		// a wrong password is refused by the server
		fill(login, user, "wrong");
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		assertTrue(GameHarness.waitFor(() -> alertIs("Sai mật khẩu."), 5000));
		GameHarness.key(GameHarness.FIRE);

		// the right one: a new account has no character yet
		fill(login, user, "abc123");
		GameHarness.key(GameHarness.FIRE);
		pickCity();
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() instanceof CreateCharacterScreen, 5000));
		assertEquals(user, GameMidlet.player.name);
		assertTrue(GameCanvas.getInstance().isConnected());
		assertTrue(GameCanvas.getInstance().onlineCount >= 1);

		GameHarness.key(GameHarness.DOWN);
		assertEquals(1, CreateCharacterScreen.getInstance().gender);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
		assertEquals(2, GameMidlet.player.characterId);
		assertEquals(2, GameHarness.server.login.account(user).characterId);
		GameHarness.paint();

		// log out: back on the login screen, disconnected, the login remembered
		CityMapScreen.instance.logout();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() instanceof LoginScreen, 2000));
		assertFalse(GameCanvas.getInstance().isConnected());
		assertEquals(user, LoginScreen.getInstance().username.getText());
	}
}
