package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import stub.FarmHandler;

// The farm, the house and the money panel against the stand-in server, each feature from a fresh player.
public class FarmTest {
	@BeforeClass
	public static void start() throws Exception {
		// Shares the one running game and stub server with the other test classes in this JVM.
		GameHarness.start();
	}

	// Picks the menu's row at index.
	static void menuItem(int index) {
		// The rows are counted from the top, so this relies on a freshly opened menu having row 0
		// selected.
		assertTrue(GameMain.menu.isOpen);
		for (int i = 0; i < index; i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		GameHarness.key(GameHarness.FIRE);
	}

	// A new player on the city map; its farm on the stand-in, to set up what the test needs.
	static FarmHandler.FarmState newFarmer(String prefix) throws Exception {
		// Finds the farm handler among the server's handlers. Its state is keyed by player id; a
		// change made before openMyFarm shapes the farm stream that is sent.
		WorldTest.loginClient(prefix + System.nanoTime() % 100000);
		for (int i = 0; i < GameHarness.server.handlers.length; i++) {
			if (GameHarness.server.handlers[i] instanceof FarmHandler) {
				return ((FarmHandler) GameHarness.server.handlers[i]).farm(GameMidlet.player.id);
			}
		}
		throw new AssertionError("no farm handler");
	}

	static void openMyFarm() throws Exception {
		// The farm reply puts a new Vector in place. Waiting for a different object keeps the
		// plots left by an earlier test from passing the check.
		Vector before = Context.plots;
		Context.getInstance().visit(GameMidlet.player.id);
		assertTrue("farm", GameHarness.waitFor(() -> GameHarness.screen() == Context.getInstance() && Context.plots != before, 8000));
	}

	static void dismiss(String text) throws Exception {
		// The wait does not fail on its own time-out; the assertEquals then shows which text was
		// up instead.
		GameHarness.waitFor(() -> LoginTest.alertIs(text), 3000);
		assertEquals(text, LoginTest.alertText());
		GameHarness.key(GameHarness.FIRE);
	}

	static BuffSlot plot(int i) {
		return (BuffSlot) Context.plots.elementAt(i);
	}

	@Test
	public void opensMyFarmPlantsAndHarvests() throws Exception {
		FarmHandler.FarmState f = newFarmer("plant");
		// Plot 1 is sown with tomatoes; with no readyAt set, it is ripe at once (0 ticks left).
		f.plots.get(1).type = 2;
		openMyFarm();
		// the farm data, my lists, the farm account and the plots (plot 1 is ripe)
		assertEquals("Cà chua", Inventory.items[2].name);
		assertEquals(2, Inventory.animals.size());
		assertEquals(5, ItemData.find(Context.seeds, 0).count);
		// The farm account starts at 10, so after the 300$ sale below it holds 10 + 12 × 25 = 310.
		assertEquals(10, GameMidlet.player.balances[1]);
		assertEquals(8, Context.plots.size());
		assertEquals(-1, plot(0).type);
		assertEquals(0, plot(1).ticks);
		assertTrue(Context.getInstance().isOwn());
		GameHarness.paint();

		// plant: the empty plot offers my seeds; the carrot is picked and sown
		GameHarness.key(GameHarness.FIRE);
		menuItem(0);
		GameHarness.key(GameHarness.FIRE);
		assertTrue("planted", GameHarness.waitFor(() -> plot(0).type == 0, 3000));
		assertEquals(4, ItemData.find(Context.seeds, 0).count);
		assertTrue(plot(0).ticks > 3500);

		// harvest the ripe plot: 12 tomatoes go to storage, the plot is empty again
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		dismiss("Thu hoạch được 12 Cà chua");
		assertEquals(-1, plot(1).type);
		assertEquals(12, ItemData.find(Context.products, 2).count);
		GameHarness.paint();

		// "Kho", "Nông sản": the harvested crop sells at its price (25$)
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(1);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Bán 12 Cà chua được 300$ ?"));
		GameHarness.key(GameHarness.FIRE);
		dismiss("TK Nông trại: 310$");
	}

	@Test
	public void sellsProductsAndWatersAPlotWithAFarmItemUntilItRunsOut() throws Exception {
		FarmHandler.FarmState f = newFarmer("seller");
		// 10 carrots at 8$ each come to 80$, and 10 + 80 = 90 in the farm account.
		f.products.put(0, 10);
		f.items.put(100, 1);
		f.plots.get(0).type = 3;
		// Eight hours left. Water halves that, so at most 4 × 3600 seconds remain.
		f.plots.get(0).readyAt = System.currentTimeMillis() + 8 * 3600000L;
		openMyFarm();

		// "Kho", "Nông sản": the 10 carrots sell for 8$ each into the farm account
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(1);
		assertSame(FriendPanel.getInstance(), GameHarness.screen());
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Bán 10 Cà rốt được 80$ ?"));
		GameHarness.key(GameHarness.FIRE);
		dismiss("TK Nông trại: 90$");
		assertEquals(0, Context.products.size());
		GameHarness.key(GameHarness.SOFT_RIGHT);

		// "Kho", "Túi đồ": the water item is picked, then used on the growing plot (half the time left)
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(1);
		// LEFT moves the storage panel from "Nông sản" to "Túi đồ".
		GameHarness.key(GameHarness.LEFT);
		GameHarness.key(GameHarness.FIRE);
		dismiss("Chọn ô đất để dùng Nước tưới");
		assertSame(Context.getInstance(), GameHarness.screen());
		GameHarness.key(GameHarness.FIRE);
		// Both must hold: the reply both takes the item out of the bag and shortens the plot's
		// time.
		assertTrue("used", GameHarness.waitFor(() -> Context.items.size() == 0 && plot(0).ticks <= 4 * 3600, 3000));
		assertEquals(0, (int) f.items.get(100));

		// after "Làm mới" the bag still lists it, run out
		GameHarness.key(GameHarness.SOFT_LEFT);
		// Row 6, "Làm mới", fetches the farm again. The bag then lists the water with a count of
		// 0, which is why the size is 1.
		menuItem(6);
		assertTrue(GameHarness.waitFor(() -> Context.items.size() == 1, 3000));
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(1);
		GameHarness.key(GameHarness.LEFT);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Đã hết Nước tưới"));
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void buysSeedsWithAQuantityAndAnAnimalAndCollectsFromIt() throws Exception {
		FarmHandler.FarmState f = newFarmer("buyer");
		openMyFarm();
		int money = GameMidlet.player.getMoney();

		// "Cửa hàng": cabbage, the quantity box to 2 (total 200xu), the pay choice xu
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(0);
		// RIGHT moves to the second seed, the cabbage (id 1).
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(FriendPanel.isSelectMode());
		while (FriendPanel.getQuantity() != 2) {
			GameHarness.key(GameHarness.RIGHT);
		}
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		// A quantity of 2 at a 200xu total puts the cabbage at 100xu each.
		assertTrue(LoginTest.alertIs("Giá: 200xu"));
		GameHarness.key(GameHarness.FIRE);
		dismiss("Đã mua 2 Bắp cải");
		assertEquals(money - 200, GameMidlet.player.getMoney());
		assertEquals(2, ItemData.find(Context.seeds, 1).count);

		// a hen (after the 4 seeds), paid in lượng: it comes into the pen
		int luong = GameMidlet.player.balances[2];
		// Three steps from the cabbage (index 1) reach index 4, the first entry after the four
		// seeds.
		for (int i = 0; i < 3; i++) {
			GameHarness.key(GameHarness.RIGHT);
		}
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Giá: 1.000xu - 5 lượng"));
		// RIGHT switches the payment from xu to lượng.
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		dismiss("Đã mua Gà");
		assertEquals(luong - 5, GameMidlet.player.balances[2]);
		// The main money is unchanged, which shows the hen was paid in lượng only.
		assertEquals(money - 200, GameMidlet.player.getMoney());
		assertTrue(GameHarness.waitFor(() -> Context.actors.size() == 1, 3000));
		assertTrue(Context.getActor(0) instanceof StandardUnit);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(Context.getInstance(), GameHarness.screen());
		GameHarness.paint();

		// once it has laid, "Vật nuôi" and the hen: an egg goes to storage
		f.animals.get(0).fedAt = 0;
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(3);
		menuItem(0);
		dismiss("Thu được 1 Gà");
		assertEquals(1, ItemData.find(Context.products, 50).count);
	}

	@Test
	public void buysABuildingAndAssignsIt() throws Exception {
		newFarmer("builder");
		openMyFarm();
		// "Cửa hàng", "Vật phẩm": the fence (after the water item), one of it, paid in xu
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(0);
		// LEFT switches to the "Vật phẩm" tab, and RIGHT passes the water item to the fence.
		GameHarness.key(GameHarness.LEFT);
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		while (FriendPanel.getQuantity() != 1) {
			GameHarness.key(GameHarness.RIGHT);
		}
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Giá: 500xu"));
		GameHarness.key(GameHarness.FIRE);
		dismiss("Đã mua 1 Hàng rào");
		assertEquals(1, ItemData.find(Context.buildings, 101).count);
		GameHarness.key(GameHarness.SOFT_RIGHT);

		// the menu lists it after "Tài khoản"; choosing it assigns it
		GameHarness.key(GameHarness.SOFT_LEFT);
		// Row 5 is the first one after "Tài khoản", where the owned buildings are listed.
		menuItem(5);
		assertTrue(LoginTest.alertIs("Hàng rào: 1"));
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void movesMoneyBetweenTheAccountsAndTheSmsTopUpFails() throws Exception {
		newFarmer("banker");
		GameContext panel = GameContext.getInstance();
		panel.open();
		assertSame(panel, GameHarness.screen());
		int money = GameMidlet.player.getMoney();

		// "Chuyển vào TK Nông trại" 100
		GameHarness.key(GameHarness.FIRE);
		GameHarness.type("100");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		dismiss("Đã chuyển 100xu vào TK Nông trại.");
		assertEquals(money - 100, GameMidlet.player.getMoney());
		// The farm account held 10, so it now holds 10 + 100 = 110.
		assertEquals(110, GameMidlet.player.balances[1]);

		// "Rút về TK chính": 200 is more than the farm account holds (the main one would)
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.type("200");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(LoginTest.alertIs("Bạn không đủ tiền"));
		// The first FIRE closes the alert and the second reopens the amount box on the same row.
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.type("60");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		dismiss("Đã rút 60$ về TK chính.");
		// 110 − 60 = 50.
		assertEquals(50, GameMidlet.player.balances[1]);
		GameHarness.paint();

		// "Nạp tiền": the SMS is not sent; the code's failure text, nothing paid
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertText().startsWith("Không thể gửi tin nhắn. Xin soạn tin: AVT NAP10 "));
		// The main money is −100 + 60 = −40 from its start. The failed SMS took nothing.
		assertEquals(money - 40, GameMidlet.player.getMoney());
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(CityMapScreen.instance, GameHarness.screen());
	}

	@Test
	public void goesHomePlacesFurnitureAndVisitsAFriendsLockedHouseAndFarm() throws Exception {
		newFarmer("home");
		int me = GameMidlet.player.id;
		// a friend whose house is locked, with a table in it and a carrot growing
		WorldTest.Bot bot = new WorldTest.Bot();
		String botName = "neighbour" + System.nanoTime() % 100000;
		bot.login(botName);
		// The bot must see the request (-61) before it can accept it (-19) with this player's id.
		PacketSender.getInstance().sendFriendRequest(bot.id);
		bot.expect(-61);
		bot.send(-19, d -> { d.writeInt(me); d.writeBoolean(true); });
		dismiss(botName + " đã đồng ý kết bạn.");
		bot.send(-65, d -> { d.writeByte(1); d.writeShort(48); d.writeShort(24); d.writeByte(1); d.writeShort(300); });
		// The house password; it is typed at the prompt below.
		bot.send(-64, d -> { d.writeUTF("mo"); d.writeByte(1); d.writeByte(0); });
		bot.send(64, d -> { d.writeInt(bot.id); d.writeByte(0); d.writeByte(0); });
		bot.expect(64);
		// Waits for the alert about the new friend to be gone, so the map below takes the keys.
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance && GameMain.pendingAlert == null, 3000));

		// "Nhà của tôi" (place 0): left from the beach (2) to 3, up to 0
		GameHarness.key(GameHarness.LEFT);
		GameHarness.key(GameHarness.UP);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		Farm house = Farm.getInstance();
		assertTrue(LoginTest.state() + ", place " + CityMapScreen.instance.selectedIndex, GameHarness.waitFor(() -> GameHarness.screen() == house && house.ownerId == me, 5000));
		GameHarness.paint();

		// "Đặt đồ", the chair, one tile right of the middle, "Đặt"
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(2);
		menuItem(1);
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		menuItem(0);
		assertTrue("placed", GameHarness.waitFor(() -> house.furniture.size() == 1, 3000));
		ItemData2 placed = (ItemData2) house.furniture.elementAt(0);
		assertEquals(301, placed.itemId);
		// Tiles are 24 px. The middle is column 3, so one step right lands on column 4 (96 px) at
		// row 3 (72 px).
		assertEquals(4 * 24, placed.x);
		assertEquals(3 * 24, placed.y);
		GameHarness.paint();

		// "Thăm nhà bạn": the friend list, "Thăm"; the house is locked: its password is asked for
		FriendListScreen.clearCache();
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(1);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendListScreen.instance && FriendListScreen.friends != null, 5000));
		assertEquals(1, FriendListScreen.friends.size());
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(GameHarness.waitFor(() -> GameMain.activeDialog == GameMain.inputDialog, 5000));
		GameHarness.type("mo");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue("friend's house", GameHarness.waitFor(() -> GameHarness.screen() == house && house.ownerId == bot.id, 5000));
		assertFalse(house.isOwn());
		// Item 300 is the piece the bot placed, so this is the friend's house and not this
		// player's.
		assertEquals(300, ((ItemData2) house.furniture.elementAt(0)).itemId);
		assertEquals(0, house.owned.size());

		// its "Nông trại": the friend's farm with the carrot growing
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(2);
		assertTrue("friend's farm", GameHarness.waitFor(() -> GameHarness.screen() == Context.getInstance() && Context.selectedId == bot.id && plot(0).type == 0, 8000));
		assertFalse(Context.getInstance().isOwn());
		GameHarness.paint();
		// Closes the bot's own connection so it does not stay open after the test.
		bot.socket.close();
	}
}
