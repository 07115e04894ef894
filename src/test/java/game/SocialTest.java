package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Friends, the server's list pages, chat tabs and private messages, the profile panel and the chest, each feature as a
 * user runs it against the stand-in. The other player is a plain socket client (WorldTest.Bot).
 */
public class SocialTest {
	/**
	 * Every test class starts the same shared harness.
	 */
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	static String login(String prefix) throws Exception {
		// The suffix (0 to 99999) gives each run a new account, because loginClient registers the
		// name before logging in.
		String user = prefix + System.nanoTime() % 100000;
		WorldTest.loginClient(user);
		return user;
	}

	static WorldTest.Bot bot(String prefix) throws Exception {
		WorldTest.Bot bot = new WorldTest.Bot();
		bot.login(prefix + System.nanoTime() % 100000);
		return bot;
	}

	static String name(WorldTest.Bot bot) {
		// The name comes from the server's account table, looked up by the id the bot got at
		// login.
		return GameHarness.server.login.byId(bot.id).name;
	}

	/** Makes the bot and the client friends without the chat screen (the bot asks, the client's answer is sent as is). */
	static void befriend(WorldTest.Bot bot) throws Exception {
		// Captured as a local so the lambda can write it into the bot's request.
		final int me = GameMidlet.player.id;
		bot.send(-21, d -> d.writeInt(me));
		// The request shows up as an unread item; waiting on it makes sure it arrived before the
		// answer is sent.
		assertTrue(GameHarness.waitFor(() -> BaseScreen2.unreadCount > 0, 5000));
		// Reset so later waits on the unread count cannot pass on this request.
		BaseScreen2.unreadCount = 0;
		// Answers yes without the chat tab; the bot must then receive -62 carrying true.
		PacketSender.getInstance().sendToggle(bot.id, true);
		assertTrue(bot.expect(-62).readBoolean());
		// The alert that ends the exchange has to be dismissed, or the next key goes to it.
		assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null, 5000));
		GameHarness.key(GameHarness.FIRE);
	}

	static String menuLabel(int i) throws Exception {
		// The items vector is private, so it is read through reflection.
		Field f = ItemPicker.class.getDeclaredField("items");
		f.setAccessible(true);
		return ((MenuItem) ((Vector) f.get(GameMain.menu)).elementAt(i)).text;
	}

	/** Moves the open popup menu's cursor to the item with this label and chooses it. */
	static void pick(String label) throws Exception {
		assertTrue(GameMain.menu.isOpen);
		// At most 12 steps down; if the label never comes up, the assertion below fails and shows
		// the label reached.
		for (int i = 0; i < 12 && !label.equals(menuLabel(GameMain.menu.selectedIndex)); i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		assertEquals(label, menuLabel(GameMain.menu.selectedIndex));
		GameHarness.key(GameHarness.FIRE);
	}

	static Vector tabs() throws Exception {
		// The tab vector is private, so it is read through reflection.
		Field f = ChatManager.class.getDeclaredField("tabs");
		f.setAccessible(true);
		return (Vector) f.get(ChatManager.getInstance());
	}

	static void alert(String text) throws Exception {
		// The awaited text doubles as the failure message.
		assertTrue(text, GameHarness.waitFor(() -> LoginTest.alertIs(text), 5000));
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void friendListComesFromTheServerAndItsCommandsRun() throws Exception {
		login("list");
		WorldTest.Bot bot = bot("pal");
		befriend(bot);

		// "Bạn bè": the list is asked for, then shown with its three commands
		assertNull(FriendListScreen.friends);
		new FriendsCommand(FriendScreen.getInstance()).execute();
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendListScreen.instance, 5000));
		FriendListScreen list = FriendListScreen.instance;
		// The account is new and has only the one friend made above.
		assertEquals(1, FriendListScreen.friends.size());
		Player friend = (Player) FriendListScreen.friends.elementAt(0);
		assertEquals(name(bot), friend.name);
		assertEquals("Đang trực tuyến", friend.info);
		assertEquals("Nhắn tin", list.leftCommand.text);
		assertEquals("Menu", list.rightCommand.text);
		assertEquals("Đóng", list.centerCommand.text);
		GameHarness.paint();

		// "Nhắn tin" opens the friend's conversation; closing it goes back to the city
		GameHarness.key(GameHarness.SOFT_LEFT);
		ChatManager chat = ChatManager.getInstance();
		assertSame(chat, GameHarness.screen());
		assertEquals(name(bot), chat.getTab(chat.currentTab).title);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(CityMapScreen.instance, GameHarness.screen());

		// the second time it comes from the cache; "Menu", "Xóa bạn" removes the friend on the server
		new FriendsCommand(FriendScreen.getInstance()).execute();
		// No wait here: a cached list opens within the same call.
		assertSame(list, GameHarness.screen());
		GameHarness.key(GameHarness.SOFT_RIGHT);
		pick("Xóa bạn");
		// The removal is done once the server's answer empties the cached list; FIRE then
		// dismisses the notice.
		assertTrue(GameHarness.waitFor(() -> FriendListScreen.friends.size() == 0, 5000));
		GameHarness.key(GameHarness.FIRE);
		assertSame(CityMapScreen.instance, GameHarness.screen());
		bot.socket.close();
	}

	@Test
	public void cityMenuInformationShowsTheServersPages() throws Exception {
		String user = login("news");
		WorldTest.Bot bot = bot("pal");
		befriend(bot);
		// Three more accounts make the ranking longer than one view, which the scrolling check
		// below relies on.
		for (int i = 0; i < 3; i++) {
			bot("rank");
		}

		// "Menu", "Thông tin": the server's menu of pages
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick("Thông tin");
		// The server's menu replaces the city menu; label() returns null while index 2 does not
		// exist yet.
		assertTrue(GameHarness.waitFor(() -> GameMain.menu.isOpen && "Xếp hạng".equals(label(2)), 5000));
		assertEquals("Tin tức", menuLabel(0));

		// "Tin tức": message rows, the newest first
		pick("Tin tức");
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendListScreen.instance, 5000));
		Message row = (Message) FriendListScreen.entries.elementAt(0);
		assertEquals("Kết bạn", row.title);
		// The newest entry is the friendship made by befriend above.
		assertEquals(name(bot) + " và " + user + " đã là bạn.", row.subtitle);
		assertNotNull(FriendListScreen.cache.get("5-0-0"));
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertSame(CityMapScreen.instance, GameHarness.screen());

		// "Xếp hạng": people rows; choosing a row asks for its page
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick("Thông tin");
		assertTrue(GameHarness.waitFor(() -> GameMain.menu.isOpen && "Xếp hạng".equals(label(2)), 5000));
		pick("Xếp hạng");
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendListScreen.instance
				&& FriendListScreen.entries.size() > 1 && FriendListScreen.entries.elementAt(0) instanceof Player, 5000));
		assertTrue(((Player) FriendListScreen.entries.elementAt(0)).info.startsWith("1. "));
		GameHarness.paint();
		// DOWN to the last row: the list follows it below the view
		int rows = FriendListScreen.entries.size();
		// rows - 1 presses take the cursor from the first row to the last.
		for (int i = 1; i < rows; i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		// A few frames let the scroller catch up before its offset is read.
		GameHarness.frames(10);
		assertTrue(GameMain.scroller.maxOffsetY > 0);
		// Scrolled all the way down: the last row is in view.
		assertEquals(GameMain.scroller.maxOffsetY, ScrollState.offsetY);
		Player last = (Player) FriendListScreen.entries.elementAt(rows - 1);
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(GameHarness.waitFor(() -> FriendListScreen.entries.elementAt(0) instanceof Message, 5000));
		// Ranks start at 1 ("1. " on the first row), so with 5 rows the last row's page is titled
		// "Hạng 5".
		assertEquals("Hạng " + rows, ((Message) FriendListScreen.entries.elementAt(0)).title);
		assertEquals(last.name, ((Message) FriendListScreen.entries.elementAt(0)).subtitle);
		GameHarness.key(GameHarness.FIRE);
		assertSame(CityMapScreen.instance, GameHarness.screen());
		bot.socket.close();
	}

	/**
	 * Turns a missing item into null so the condition of a waitFor can call it.
	 */
	private static String label(int i) {
		try {
			return menuLabel(i);
		} catch (Exception e) {
			return null;
		}
	}

	/** The bot as the selected player of the world screen. */
	static Player target(WorldTest.Bot bot) {
		// Only id and name are set: the commands need the target's identity, not its presence in a
		// zone.
		Player other = new Player();
		other.id = bot.id;
		other.setName(name(bot));
		FriendScreen.targetPlayer = other;
		return other;
	}

	@Test
	public void addsAFriendFromBothSides() throws Exception {
		String user = login("ask");
		final int me = GameMidlet.player.id;
		WorldTest.Bot bot = bot("pal");
		Player other = target(bot);

		// "Kết bạn": the friend list is loaded first, then the request goes to the other player, who refuses
		FriendListScreen.clearCache();
		new AddFriendCommand(FriendScreen.getInstance()).execute();
		DataInputStream ask = bot.expect(-61);
		assertEquals(me, ask.readInt());
		alert("Cập nhật hack games mới nhất tại www.mobile-portal.example" + other.name + "  Đồng ý");
		// The bot's refusal: the client's id and false.
		bot.send(-19, d -> { d.writeInt(me); d.writeBoolean(false); });
		alert(other.name + " từ chối kết bạn.");

		// the other player asks: a "Kết bạn" tab in the chat screen; "Từ chối", then "Đồng ý" the second time
		ChatManager chat = ChatManager.getInstance();
		for (int answer = 0; answer < 2; answer++) {
			bot.send(-21, d -> d.writeInt(me));
			assertTrue(GameHarness.waitFor(() -> BaseScreen2.unreadCount > 0, 5000));
			new EventCommand(FriendScreen.getInstance()).execute();
			assertSame(chat, GameHarness.screen());
			// The friend request's tab is the one that carries a yes command.
			while (chat.getTab(chat.currentTab).yes == null) {
				GameHarness.key(GameHarness.RIGHT);
			}
			assertEquals("Kết bạn", chat.getTab(chat.currentTab).title);
			GameHarness.paint();
			// First pass refuses (SOFT_RIGHT), second accepts (SOFT_LEFT); -62 carries the choice
			// and the client's wording.
			GameHarness.key(answer == 0 ? GameHarness.SOFT_RIGHT : GameHarness.SOFT_LEFT);
			DataInputStream done = bot.expect(-62);
			assertEquals(answer == 1, done.readBoolean());
			assertEquals(user + (answer == 0 ? " từ chối kết bạn." : " đã đồng ý kết bạn."), done.readUTF());
			if (answer == 1) {
				alert("Bạn và " + other.name + " đã là bạn.");
			}
			// Closes the chat screen before the next round or the next step.
			GameHarness.key(GameHarness.SOFT_RIGHT);
		}

		// the list shows the new friend; asking again gives the alert and sends nothing
		new AddFriendCommand(FriendScreen.getInstance()).execute();
		alert("Người này đã là bạn của bạn.");
		assertEquals(other.name, ((Player) FriendListScreen.friends.elementAt(0)).name);
		// An empty queue shows that no request reached the bot.
		assertNull(bot.received.poll());
		bot.socket.close();
	}

	@Test
	public void chatsPrivatelyInTabs() throws Exception {
		String user = login("chat");
		final int me = GameMidlet.player.id;
		WorldTest.Bot bot = bot("pal");
		Player other = target(bot);

		// "Nhắn tin riêng": a tab for the conversation; typing sends, the answer comes into it
		new PrivateMessageCommand(FriendScreen.getInstance()).execute();
		ChatManager chat = ChatManager.getInstance();
		assertSame(chat, GameHarness.screen());
		final ConfirmDialog tab = chat.getTab(chat.currentTab);
		assertEquals(other.name, tab.title);
		GameHarness.type("hello");
		// Typing on the chat screen opens the input line.
		assertTrue(ChatScreen.sending);
		GameHarness.key(GameHarness.FIRE);
		DataInputStream pm = bot.expect(-56);
		assertEquals(me, pm.readInt());
		assertEquals(user, pm.readUTF());
		assertEquals("hello", pm.readUTF());
		// The sent line shows in the tab at once, without waiting for the server.
		assertEquals(user + ": hello", tab.lines.lastElement());
		// The bot's reply names the client's id as recipient.
		bot.send(-56, d -> { d.writeInt(me); d.writeUTF("xin chao"); });
		assertTrue(GameHarness.waitFor(() -> (other.name + ": xin chao").equals(tab.lines.lastElement()), 5000));
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_RIGHT);
		FriendScreen world = FriendScreen.getInstance();
		assertSame(world, GameHarness.screen());

		// someone else writes while the chat is closed: a new tab and the unread count; "Sự kiện" opens the chat
		WorldTest.Bot second = bot("new");
		second.send(-56, d -> { d.writeInt(me); d.writeUTF("chao"); });
		// Exactly one unread item: this test has received nothing else while the chat was closed.
		assertTrue(GameHarness.waitFor(() -> BaseScreen2.unreadCount == 1, 5000));
		// Counted before closing, to check that exactly one tab goes.
		int count = tabs().size();
		ConfirmDialog added = (ConfirmDialog) tabs().lastElement();
		assertEquals(name(second), added.title);
		assertEquals(name(second) + ": chao", added.lines.lastElement());
		new EventCommand(world).execute();
		assertSame(chat, GameHarness.screen());
		assertEquals(0, BaseScreen2.unreadCount);

		// "Menu", "Đóng tab" on it closes that tab; "Menu", "Đóng" closes the chat
		while (chat.getTab(chat.currentTab) != added) {
			GameHarness.key(GameHarness.RIGHT);
		}
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick("Đóng tab");
		assertEquals(count - 1, tabs().size());
		assertFalse(tabs().contains(added));
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick("Đóng");
		assertSame(world, GameHarness.screen());
		bot.socket.close();
		second.socket.close();
	}

	@Test
	public void showsTheProfileAndAnotherPlayersStats() throws Exception {
		login("info");
		// Place 1 is map 13 (WORLD_MAPS).
		CityMapScreen.instance.selectedIndex = 1;
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendScreen.getInstance() && GameWorld.mapId == 13, 5000));
		FriendScreen world = FriendScreen.getInstance();
		WorldTest.Bot bot = bot("pal");
		// The bot enters map 13 with zone -1 (the first zone with room), so it appears in the
		// client's zone.
		bot.send(50, d -> { d.writeByte(13); d.writeByte(-1); d.writeShort(0); d.writeShort(0); });
		assertTrue(GameHarness.waitFor(() -> WorldTest.findByName(name(bot)) != null, 5000));

		// "Bản thân": the chest is asked for, then the panel with the profile, stats, equipment and chest tabs
		GameMidlet.records = null;
		new SelfCommand(world).execute();
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		assertNotNull(GameMidlet.records);
		assertEquals(4, FriendPanel.getInstance().tabItems.length);
		assertEquals(1, GameMidlet.playerStats.level);
		for (int tab = 0; tab < 4; tab++) {
			assertEquals(tab, FriendPanel.selectedTab);
			GameHarness.paint();
			// Up to 8 presses to the next tab; the outer loop checks that the four tabs come in
			// order.
			for (int i = 0; i < 8 && FriendPanel.selectedTab == tab; i++) {
				GameHarness.key(GameHarness.RIGHT);
			}
		}
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(world, GameHarness.screen());

		// "Xem thông tin" on the other player: its stats come from the server; no chest tab
		FriendScreen.targetPlayer = WorldTest.findByName(name(bot));
		new ViewInfoCommand(world).execute();
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		assertEquals(3, FriendPanel.getInstance().tabItems.length);
		GameHarness.key(GameHarness.RIGHT);
		assertEquals(1, FriendPanel.selectedTab);
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(world, GameHarness.screen());
		bot.socket.close();
	}

	static void withCap(String user) throws Exception {
		// An empty catalogue means the shop list never came; it must hold index 8 before item 8
		// can be added.
		if (Draw.items.length == 0) {
			stub.ShopHandler.welcome(GameHarness.server.find(user));
			assertTrue(GameHarness.waitFor(() -> Draw.items.length > 8, 5000));
		}
		// The cap goes onto both the client's avatar and the server's account so the two agree.
		GameMidlet.player.addEquipment(new Record((short) 8));
		GameHarness.server.login.account(user).equipment.add((short) 8);
	}

	static void openPanel(int tab) throws Exception {
		new SelfCommand(FriendScreen.getInstance()).execute();
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		// Up to 8 presses to reach the tab; the assertion fails if it is never reached.
		for (int i = 0; i < 8 && FriendPanel.selectedTab != tab; i++) {
			GameHarness.key(GameHarness.RIGHT);
		}
		assertEquals(tab, FriendPanel.selectedTab);
	}

	@Test
	public void movesEquipmentIntoTheChestAndUsesItAgain() throws Exception {
		String user = login("chest");
		withCap(user);

		// the equipment tab: "Di chuyển" on the cap, confirmed, puts it into the chest
		GameMidlet.records = null;
		openPanel(2);
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Bỏ vào rương ?"));
		GameHarness.key(GameHarness.FIRE);
		// A finished move clears the chest records and returns to the city map.
		assertTrue(GameHarness.waitFor(() -> GameMidlet.records == null && GameHarness.screen() == CityMapScreen.instance, 5000));
		assertNull(Draw.findEquipment(GameMidlet.player.equipment, 8));

		// the chest now holds it; "Sử dụng" wears it again
		openPanel(3);
		assertEquals(1, GameMidlet.records.size());
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Sử dụng vật phẩm này ?"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMidlet.records == null && GameHarness.screen() == CityMapScreen.instance, 5000));
		assertNotNull(Draw.findEquipment(GameMidlet.player.equipment, 8));

		// a pet (as the shop gives it): its entry after the equipment moves it into the chest, "Sử dụng" brings it back
		final int me = GameMidlet.player.id;
		// The pet is set on the server's account and on the client's avatar, then its unit is
		// asked for so it stands in the zone.
		GameHarness.server.login.account(user).pet = 12;
		GameMidlet.player.setPet((short) 12);
		Navigator.getInstance().requestPet(me);
		assertTrue(GameHarness.waitFor(() -> GameWorld.findPet(me) != null, 5000));
		openPanel(2);
		// The pet's entry is the last one in the equipment tab.
		while (FriendPanel.selectedIndex < FriendPanel.getInstance().tabItems[2].size() - 1) {
			GameHarness.key(GameHarness.RIGHT);
		}
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Bỏ vào rương ?"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMidlet.player.petItemId == -1 && GameWorld.findPet(me) == null
				&& GameHarness.screen() == CityMapScreen.instance, 5000));
		openPanel(3);
		// The first FIRE chooses the entry and the second confirms it.
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameWorld.findPet(me) != null, 5000));
		assertEquals(12, GameMidlet.player.petItemId);
	}

	@Test
	public void discardsFromBodyAndChestAndUpgradesTheChest() throws Exception {
		String user = login("drop");
		withCap(user);
		GameMidlet.player.addEquipment(new Record((short) 9));
		GameHarness.server.login.account(user).equipment.add((short) 9);
		// Action 0 on item 9 moves it into the chest, so the chest holds one thing for the discard
		// below.
		MessageService.getInstance().sendItemAction(9, (byte) 0);
		assertTrue(GameHarness.waitFor(() -> Draw.findEquipment(GameMidlet.player.equipment, 9) == null, 5000));

		// "Bỏ" on the worn cap: gone from the avatar, the panel shown again
		GameMidlet.records = null;
		openPanel(2);
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(LoginTest.alertIs("Bỏ món đồ này ?"));
		GameHarness.key(GameHarness.FIRE);
		assertSame(FriendPanel.getInstance(), GameHarness.screen());
		assertNull(Draw.findEquipment(GameMidlet.player.equipment, 8));

		// "Bỏ" on the sunglasses in the chest
		while (FriendPanel.selectedTab != 3) {
			GameHarness.key(GameHarness.RIGHT);
		}
		assertEquals(1, GameMidlet.records.size());
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(LoginTest.alertIs("Bỏ món đồ này ?"));
		GameHarness.key(GameHarness.FIRE);
		assertEquals(0, GameMidlet.records.size());
		GameHarness.key(GameHarness.SOFT_RIGHT);
		// Fetched again after reopening: the empty chest also holds on the server, not only in the
		// local copy.
		GameMidlet.records = null;
		openPanel(3);
		assertEquals(0, GameMidlet.records.size());

		// "Nâng cấp rương" on the profile tab costs 1000 xu
		while (FriendPanel.selectedTab != 0) {
			GameHarness.key(GameHarness.LEFT);
		}
		// Read just before buying, so the check below sees only this upgrade's cost.
		int money = GameMidlet.player.getMoney();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Bạn có muốn nâng cấp rương không ?"));
		GameHarness.key(GameHarness.FIRE);
		alert("Nâng cấp rương thành công. Rương chứa được 15 món.");
		assertEquals(money - 1000, GameMidlet.player.getMoney());
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(CityMapScreen.instance, GameHarness.screen());
	}
}
