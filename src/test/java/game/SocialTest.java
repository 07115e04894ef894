package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Friends, chat tabs and private messages, the friend list page and its menu, the profile panel and the chest.
 * The other player is a plain socket client (WorldTest.Bot).
 */
public class SocialTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	@Test
	public void addsAFriendChatsPrivatelyAndRemovesTheFriend() throws Exception {
		String user = "friend" + System.nanoTime() % 100000;
		WorldTest.loginClient(user);
		final int me = GameMidlet.player.id;

		// the friend list starts empty; "Đóng" goes back
		FriendListScreen.clearCache();
		FriendListScreen.getInstance().open(false);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendListScreen.instance && FriendListScreen.friends != null, 5000));
		assertEquals(0, FriendListScreen.friends.size());
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertSame(CityMapScreen.instance, GameHarness.screen());

		// another player asks to be friends: a dialog tab in the chat screen
		final WorldTest.Bot bot = new WorldTest.Bot();
		final String botName = "pal" + System.nanoTime() % 100000;
		bot.login(botName);
		bot.send(-21, d -> d.writeInt(me));
		assertTrue(GameHarness.waitFor(() -> BaseScreen2.unreadCount > 0, 5000));
		new EventCommand(FriendScreen.getInstance()).execute();
		ChatManager chat = ChatManager.getInstance();
		assertSame(chat, GameHarness.screen());
		while (chat.getTab(chat.currentTab).yes == null) {
			GameHarness.key(GameHarness.RIGHT);
		}
		assertEquals("Kết bạn", chat.getTab(chat.currentTab).title);
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_LEFT);
		DataInputStream done = bot.expect(-62);
		assertTrue(done.readBoolean());
		assertEquals(user + " đã đồng ý kết bạn.", done.readUTF());
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Bạn và " + botName + " đã là bạn."), 5000));
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(CityMapScreen.instance, GameHarness.screen());

		// the friend list shows it; "Nhắn tin" opens its conversation tab
		FriendListScreen.getInstance().open(false);
		assertTrue(GameHarness.waitFor(() -> FriendListScreen.friends != null && FriendListScreen.friends.size() == 1, 5000));
		Player friend = (Player) FriendListScreen.friends.elementAt(0);
		assertEquals(botName, friend.name);
		assertEquals("Đang trực tuyến", friend.info);
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertSame(chat, GameHarness.screen());
		final ConfirmDialog tab = chat.getTab(chat.currentTab);
		assertEquals(botName, tab.title);

		// typing sends a private message; the answer comes into the tab
		GameHarness.type("hello");
		assertTrue(ChatScreen.sending);
		GameHarness.key(GameHarness.FIRE);
		DataInputStream pm = bot.expect(-56);
		assertEquals(me, pm.readInt());
		assertEquals(user, pm.readUTF());
		assertEquals("hello", pm.readUTF());
		assertEquals(user + ": hello", tab.lines.lastElement());
		bot.send(-56, d -> { d.writeInt(me); d.writeUTF("xin chao"); });
		assertTrue(GameHarness.waitFor(() -> (botName + ": xin chao").equals(tab.lines.lastElement()), 5000));
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(CityMapScreen.instance, GameHarness.screen());

		// the friend list's "Menu", "Xóa bạn" removes it
		FriendListScreen.getInstance().open(false);
		assertSame(FriendListScreen.instance, GameHarness.screen());
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameMain.menu.isOpen);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> FriendListScreen.friends != null && FriendListScreen.friends.size() == 0, 5000));
		bot.socket.close();
	}

	@Test
	public void showsTheProfilePutsAnItemIntoTheChestUsesItAndUpgradesTheChest() throws Exception {
		String user = "chest" + System.nanoTime() % 100000;
		WorldTest.loginClient(user);
		FriendScreen world = FriendScreen.getInstance();
		if (Draw.items.length == 0) {
			stub.ShopHandler.welcome(GameHarness.server.find(user));
			assertTrue(GameHarness.waitFor(() -> Draw.items.length > 8, 5000));
		}
		GameMidlet.player.addEquipment(new Record((short) 8));
		GameHarness.server.login.account(user).equipment.add((short) 8);

		// "Bản thân": the chest is asked for, then the panel shows the profile, stats, equipment and chest tabs
		GameMidlet.records = null;
		new SelfCommand(world).execute();
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		assertNotNull(GameMidlet.records);
		assertEquals(0, GameMidlet.records.size());
		GameHarness.paint();

		// the equipment tab: "Di chuyển" on the cap, confirmed, puts it into the chest
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.RIGHT);
		assertEquals(2, FriendPanel.selectedTab);
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Bỏ vào rương ?"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMidlet.records == null && GameHarness.screen() == CityMapScreen.instance, 5000));
		assertNull(Draw.findEquipment(GameMidlet.player.equipment, 8));
		assertTrue(GameHarness.server.login.account(user).equipment.indexOf((short) 8) < 0);

		// the chest now holds it; "Sử dụng" wears it again
		new SelfCommand(world).execute();
		assertTrue(GameHarness.waitFor(() -> GameMidlet.records != null && GameMidlet.records.size() == 1, 5000));
		for (int i = 0; i < 8 && FriendPanel.selectedTab != 3; i++) {
			GameHarness.key(GameHarness.RIGHT);
		}
		assertEquals(3, FriendPanel.selectedTab);
		assertEquals(0, FriendPanel.selectedIndex);
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Sử dụng vật phẩm này ?"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMidlet.records == null && GameHarness.screen() == CityMapScreen.instance, 5000));
		assertNotNull(Draw.findEquipment(GameMidlet.player.equipment, 8));
		assertTrue(GameHarness.server.login.account(user).equipment.indexOf((short) 8) >= 0);

		// "Nâng cấp rương" on the profile tab costs 1000 xu
		new SelfCommand(world).execute();
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		assertEquals(0, FriendPanel.selectedTab);
		int money = GameHarness.server.login.account(user).money;
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Bạn có muốn nâng cấp rương không ?"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Nâng cấp rương thành công. Rương chứa được 15 món."), 5000));
		assertEquals(money - 1000, GameHarness.server.login.account(user).money);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(CityMapScreen.instance, GameHarness.screen());
	}
}
