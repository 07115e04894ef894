package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import stub.Handler;
import stub.ShopHandler;

/**
 * Shop area: the try-on shop (buy in xu or lượng, refused without the money), the item list and the pet counter of
 * "Giao dịch", the lottery, and gifts between two players, against the stand-in server's ShopHandler.
 */
public class ShopTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	/**
	 * Fails the test instead of returning null when no ShopHandler is registered.
	 */
	static ShopHandler handler() {
		for (Handler h : GameHarness.server.handlers) {
			if (h instanceof ShopHandler) {
				return (ShopHandler) h;
			}
		}
		throw new AssertionError("no ShopHandler");
	}

	/** A new account, from the city map into the park. */
	static void toPark(String user) throws Exception {
		WorldTest.loginClient(user);
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendScreen.getInstance() && GameWorld.mapId == 13, 5000));
	}

	/** "Giao dịch" in the world's action menu, then one of the four categories. */
	static void openCategory(int index) throws Exception {
		GameWorld.select(null);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameMain.menu.isOpen);
		choose("Giao dịch");
		assertTrue(GameMain.menu.isOpen);
		choose(ResourcePaths.categoryNames[index]);
	}

	/** Turns the ring menu to the entry with this text and takes it. */
	static void choose(String text) throws Exception {
		// At most ten turns, each given five frames to settle before the text is read. The assert
		// below catches an entry that never came round.
		for (int i = 0; i < 10 && !text.equals(selectedText()); i++) {
			GameHarness.key(GameHarness.RIGHT);
			GameHarness.frames(5);
		}
		assertEquals(text, selectedText());
		GameHarness.key(GameHarness.FIRE);
	}

	/**
	 * The field is looked up only on the owner's own class, so an inherited field is not found.
	 */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static String selectedText() throws Exception {
		Vector items = (Vector) field(GameMain.menu, "items");
		return ((MenuItem) items.elementAt(GameMain.menu.selectedIndex)).text;
	}

	static String names(Vector items) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			out.append(i > 0 ? ", " : "").append(((ItemDef) items.elementAt(i)).name);
		}
		return out.toString();
	}

	/** Takes the price prompt's option (0 xu, 1 lượng) and waits for the server's answer. */
	static void pay(int option, String answer) throws Exception {
		// The option counts right presses from the first choice: 0 stays on xu, 1 moves to lượng.
		for (int i = 0; i < option; i++) {
			GameHarness.key(GameHarness.RIGHT);
		}
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs(answer), 5000));
		// Dismisses the answer's alert so the next step starts with none open.
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void triesOnClothesAndBuysThemInXuOrLuongButNotWithoutTheMoney() throws Exception {
		// The nanoTime suffix gives each run a new account, so purchases from earlier runs are not
		// already owned.
		toPark("buyer" + System.nanoTime() % 100000);
		Player me = GameMidlet.player;

		// "Thời trang": the try-on shop opens on the pants (not the old ones, which are not sold)
		openCategory(0);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == ShopScreen.instance && ShopScreen.instance.open, 5000));
		ShopScreen shop = ShopScreen.instance;
		assertEquals(ShopHandler.START_LUONG, me.balances[2]);
		int xu = me.getMoney();
		assertEquals("Jean, Jean xanh, Da bóng", names(shop.items));
		GameHarness.paint();

		// right: the preview wears the blue jeans; bought in xu, the only price it has
		GameHarness.key(GameHarness.RIGHT);
		// The basket is the preview player: trying on dresses it, while the player's own equipment
		// stays bare until the purchase.
		assertNotNull(Draw.findEquipment(((Player) field(shop, "basket")).equipment, 1));
		assertNull(Draw.findEquipment(me.equipment, 1));
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(LoginTest.alertIs("Giá: 600xu"));
		pay(0, "Bạn đã mua Jean xanh.");
		assertEquals(xu - 600, me.getMoney());
		assertNotNull(Draw.findEquipment(me.equipment, 1));
		assertTrue(handler().owned(me.id).contains((short) 1));

		// the leather pants cost more xu than are left: refused, nothing changes
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(LoginTest.alertIs("Giá: 9.000xu - 50 lượng"));
		// A refused purchase must leave both the money and the equipment as they were.
		pay(0, "Bạn không đủ tiền");
		assertEquals(xu - 600, me.getMoney());
		assertNull(Draw.findEquipment(me.equipment, 15));

		// closed there and opened again, the shop starts on its first item, and so does the preview
		GameHarness.key(GameHarness.FIRE);
		openCategory(0);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == ShopScreen.instance && shop.open, 5000));
		// The preview must wear the first listed item again, not the last one tried.
		assertNotNull(Draw.findEquipment(((Player) field(shop, "basket")).equipment, ((ItemDef) shop.items.elementAt(0)).id));
		assertEquals(0, field(shop, "targetScroll"));

		// up: the shirts this character can wear; the T-shirt bought in lượng
		GameHarness.key(GameHarness.UP);
		assertEquals("Thun", names(shop.items));
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(LoginTest.alertIs("Giá: 400xu - 2 lượng"));
		pay(1, "Bạn đã mua Thun.");
		assertEquals(ShopHandler.START_LUONG - 2, me.balances[2]);
		assertEquals(xu - 600, me.getMoney());
		assertNotNull(Draw.findEquipment(me.equipment, 2));

		// "Đóng": back to the world
		GameHarness.key(GameHarness.FIRE);
		assertSame(FriendScreen.getInstance(), GameHarness.screen());
		assertTrue(!shop.open);
	}

	/** The rule under the try-on shop: items of the kind shown, for this character type or for every type. */
	@Test
	public void theTryOnShopOffersWhatTheCharacterTypeWearsOfTheKindShown() throws Exception {
		toPark("shape" + System.nanoTime() % 100000);
		Player p = new Player();
		p.characterType = 1;
		ShopScreen shop = ShopScreen.getInstance();
		shop.reset(7, p);
		shop.load(p);
		assertEquals("Tóc ngắn", names(shop.items));
		String[] kinds = { "Mắt to", "Da trắng", "Tóc ngắn" };
		for (String kind : kinds) {
			GameHarness.key(GameHarness.DOWN);
			assertEquals(kind, names(shop.items));
		}
		shop.reset(1, p);
		shop.load(p);
		GameHarness.key(GameHarness.UP);
		assertEquals("Thun, Sơ mi", names(shop.items));
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void buysFromThePetCounterAndTheItemList() throws Exception {
		toPark("owner" + System.nanoTime() % 100000);
		Player me = GameMidlet.player;

		// "Thú cưng": the counter's goods with their price; the puppy takes all the xu
		openCategory(2);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		assertEquals(1, FriendPanel.getInstance().tabItems[0].size());
		GameHarness.paint();
		// a touch held on the empty cell beside the one item selects that item; let go, it asks to buy it
		int cell = FriendPanel.cellSize;
		// Five past the panel's left edge, plus one full cell, plus half a cell, is the middle of
		// the second cell. That is the empty one beside the only item.
		int x = (Integer) CardTest.field(null, FriendPanel.class, "originX") + 5 + cell + cell / 2;
		int y = (Integer) CardTest.field(null, FriendPanel.class, "originY") + Ui.headerHeight + BaseCanvas.margin + cell / 2;
		GameMain.canvas.pointerPressed(x, y);
		GameHarness.frame();
		// The pause between two frames makes the touch count as held rather than a tap.
		Thread.sleep(150);
		GameHarness.frame();
		assertEquals(0, FriendPanel.selectedIndex);
		GameMain.canvas.pointerReleased(x, y);
		GameHarness.frame();
		assertTrue(LoginTest.alertIs("Bạn có muốn mua không?"));
		GameHarness.key(GameHarness.FIRE);
		// Waits for both the money to reach zero and the alert to clear, so the following keys act
		// on the panel.
		assertTrue(GameHarness.waitFor(() -> me.getMoney() == 0 && GameMain.pendingAlert == null, 5000));
		assertTrue(handler().owned(me.id).contains((short) 12));
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(FriendScreen.getInstance(), GameHarness.screen());

		// "Vật phẩm": the list of things to wear; the cap, paid in lượng, is worn
		openCategory(1);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		assertEquals(2, FriendPanel.getInstance().tabItems[0].size());
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Giá: 800xu - 3 lượng"));
		pay(1, "Bạn đã mua Mũ lưỡi trai.");
		assertEquals(ShopHandler.START_LUONG - 3, me.balances[2]);
		assertNotNull(Draw.findEquipment(me.equipment, 8));
	}

	@Test
	public void spinsTheLotteryUntilItWins() throws Exception {
		toPark("lucky" + System.nanoTime() % 100000);
		Player me = GameMidlet.player;
		openCategory(3);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		GameHarness.paint();
		int xu = me.getMoney();
		// At most three spins, stopping once item 10 is worn. Spin n leaves xu minus n times
		// SPIN_PRICE; for example, after spin 2 the player has xu - 2 * SPIN_PRICE.
		for (int spin = 1; spin <= 3 && Draw.findEquipment(me.equipment, 10) == null; spin++) {
			GameHarness.key(GameHarness.FIRE);
			assertTrue(LoginTest.alertIs("Ban có muốn quay số món đồ này không ?"));
			GameHarness.key(GameHarness.FIRE);
			final int paid = spin * ShopHandler.SPIN_PRICE;
			assertTrue(GameHarness.waitFor(() -> me.getMoney() == xu - paid && (WorldTest.alertStarts("Chúc bạn may mắn") || WorldTest.alertStarts("Chúc mừng")), 5000));
			GameHarness.key(GameHarness.FIRE);
		}
		assertNotNull(Draw.findEquipment(me.equipment, 10));
		assertTrue(handler().owned(me.id).contains((short) 10));
	}

	@Test
	public void giftsPlayTheirAnimationAndTheMessageOnBothSides() throws Exception {
		toPark("giver" + System.nanoTime() % 100000);
		Player me = GameMidlet.player;
		WorldTest.Bot bot = WorldTest.botHere("friend");
		Player other = WorldTest.findByName(GameHarness.server.login.byId(bot.id).name);
		Vector messages = (Vector) field(FriendScreen.getInstance(), "messages");
		bot.moveTo(me.x + 40, me.y);
		assertTrue(GameHarness.waitFor(() -> other.x == me.x + 40, 5000));

		// "Tặng quà" on the other player: the gift panel; the flowers, paid in xu
		WorldTest.openPlayerMenu(other);
		WorldTest.pick(3);
		assertSame(FriendPanel.getInstance(), GameHarness.screen());
		GameHarness.paint();
		int xu = me.getMoney();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Giá: 1.000xu - 1 lượng"));
		GameHarness.key(GameHarness.FIRE);
		// The bot must receive message -75 carrying the giver's id, the receiver's id and item 10,
		// in that order.
		DataInputStream gift = bot.expect(-75);
		assertEquals(me.id, gift.readInt());
		assertEquals(bot.id, gift.readInt());
		assertEquals(10, gift.readShort());
		assertTrue(GameHarness.waitFor(() -> me.getMoney() == xu - 1000, 5000));
		assertTrue(messages.contains(me.name + " tặng Bó hoa cho " + other.name));
		// The giver plays action state 9 and the receiver state 8.
		assertEquals(9, me.actionState);
		assertEquals(8, other.actionState);
		// The wait here is 8000 ms, longer than elsewhere, for the item to show on the receiver.
		assertTrue(GameHarness.waitFor(() -> Draw.findEquipment(other.equipment, 10) != null, 8000));
		assertTrue(handler().owned(bot.id).contains((short) 10));
		GameHarness.key(GameHarness.SOFT_RIGHT);

		// the other player gives the teddy bear back: this side plays it and wears it
		bot.send(58, d -> { d.writeInt(me.id); d.writeShort(11); d.writeByte(1); });
		assertTrue(GameHarness.waitFor(() -> me.actionState == 8, 5000));
		assertTrue(messages.contains(other.name + " tặng Gấu bông cho " + me.name));
		assertTrue(GameHarness.waitFor(() -> Draw.findEquipment(me.equipment, 11) != null, 8000));
		// Receiving the gift leaves this side's money unchanged.
		assertEquals(xu - 1000, me.getMoney());
		bot.socket.close();
	}
}
