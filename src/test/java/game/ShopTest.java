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

import stub.Handler;
import stub.ShopHandler;

/**
 * Shop area: the "Giao dịch" categories of the world, the try-on shop (buy in xu or lượng), a purchase refused
 * without the money, the lottery, and a gift to another player, against the stand-in server's ShopHandler.
 */
public class ShopTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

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
		for (int i = 0; i < 10 && !text.equals(selectedText()); i++) {
			GameHarness.key(GameHarness.RIGHT);
			GameHarness.frames(5);
		}
		assertEquals(text, selectedText());
		GameHarness.key(GameHarness.FIRE);
	}

	static String selectedText() throws Exception {
		java.lang.reflect.Field f = ItemPicker.class.getDeclaredField("items");
		f.setAccessible(true);
		java.util.Vector items = (java.util.Vector) f.get(GameMain.menu);
		return ((MenuItem) items.elementAt(GameMain.menu.selectedIndex)).text;
	}

	static boolean alertStarts(String text) {
		try {
			String shown = LoginTest.alertText();
			return shown != null && shown.startsWith(text);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void triesOnAndBuysClothesInBothCurrenciesAndIsRefusedWithoutTheMoney() throws Exception {
		toPark("buyer" + System.nanoTime() % 100000);
		Player me = GameMidlet.player;

		// "Thời trang": the catalogue and the money arrive, the try-on shop opens on the pants
		openCategory(0);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == ShopScreen.instance && ShopScreen.instance.open, 5000));
		ShopScreen shop = ShopScreen.instance;
		assertEquals(ShopHandler.ITEMS.length, Draw.items.length);
		assertEquals(ShopHandler.START_LUONG, me.balances[2]);
		int xu = me.getMoney();
		assertEquals(2, shop.items.size());
		assertEquals("Quần jean", ((ItemDef) shop.items.elementAt(0)).name);
		GameHarness.paint();

		// the blue jeans (a variant of the jeans), bought in xu
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(LoginTest.alertIs("Giá: 600xu"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Bạn đã mua Quần jean xanh."), 5000));
		assertEquals(xu - 600, me.getMoney());
		assertNotNull(Draw.findEquipment(me.equipment, 1));
		assertTrue(handler().owned(me.id).contains((short) 1));
		GameHarness.key(GameHarness.FIRE);

		// up: the shirts; the T-shirt bought in lượng
		GameHarness.key(GameHarness.UP);
		assertEquals("Áo thun", ((ItemDef) shop.items.elementAt(0)).name);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(LoginTest.alertIs("Giá: 400xu - 2 lượng"));
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Bạn đã mua Áo thun."), 5000));
		assertEquals(ShopHandler.START_LUONG - 2, me.balances[2]);
		assertEquals(xu - 600, me.getMoney());
		assertNotNull(Draw.findEquipment(me.equipment, 2));
		GameHarness.key(GameHarness.FIRE);

		// "Đóng": back to the world
		GameHarness.key(GameHarness.FIRE);
		assertSame(FriendScreen.getInstance(), GameHarness.screen());

		// "Thú cưng": the puppy costs more than is left, the server refuses
		openCategory(2);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		GameHarness.paint();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Bạn có muốn mua không?"));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> LoginTest.alertIs("Bạn không đủ tiền"), 5000));
		assertEquals(xu - 600, me.getMoney());
		assertTrue(me.petItemId == -1);
	}

	@Test
	public void spinsTheLotteryUntilItWins() throws Exception {
		toPark("lucky" + System.nanoTime() % 100000);
		Player me = GameMidlet.player;
		openCategory(3);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendPanel.getInstance(), 5000));
		GameHarness.paint();
		int xu = me.getMoney();
		for (int spin = 1; spin <= 3 && Draw.findEquipment(me.equipment, 10) == null; spin++) {
			GameHarness.key(GameHarness.FIRE);
			assertTrue(LoginTest.alertIs("Ban có muốn quay số món đồ này không ?"));
			GameHarness.key(GameHarness.FIRE);
			final int paid = spin * ShopHandler.SPIN_PRICE;
			assertTrue(GameHarness.waitFor(() -> me.getMoney() == xu - paid && (alertStarts("Chúc bạn may mắn") || alertStarts("Chúc mừng")), 5000));
			GameHarness.key(GameHarness.FIRE);
		}
		assertNotNull(Draw.findEquipment(me.equipment, 10));
		assertTrue(handler().owned(me.id).contains((short) 10));
	}

	@Test
	public void givesAGiftToAnotherPlayer() throws Exception {
		toPark("giver" + System.nanoTime() % 100000);
		Player me = GameMidlet.player;
		openCategory(0);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == ShopScreen.instance, 5000));
		GameHarness.key(GameHarness.FIRE);
		assertSame(FriendScreen.getInstance(), GameHarness.screen());

		final WorldTest.Bot bot = new WorldTest.Bot();
		final String botName = "friend" + System.nanoTime() % 100000;
		bot.login(botName);
		bot.send(50, d -> { d.writeByte(13); d.writeByte(-1); d.writeShort(0); d.writeShort(0); });
		bot.expect(-50);
		assertTrue(GameHarness.waitFor(() -> WorldTest.findByName(botName) != null, 5000));
		Player other = WorldTest.findByName(botName);
		GameWorld.select(other);
		GameHarness.frame();
		assertSame(other, FriendScreen.targetPlayer);

		// "Tặng quà": the gift panel; the flowers, paid in xu
		new GiftCommand(FriendScreen.getInstance()).execute();
		assertSame(FriendPanel.getInstance(), GameHarness.screen());
		GameHarness.paint();
		int xu = me.getMoney();
		GameHarness.key(GameHarness.FIRE);
		assertTrue(LoginTest.alertIs("Giá: 1.000xu - 1 lượng"));
		GameHarness.key(GameHarness.FIRE);
		DataInputStream gift = bot.expect(-75);
		assertEquals(me.id, gift.readInt());
		assertEquals(bot.id, gift.readInt());
		assertEquals(10, gift.readShort());
		assertEquals("", gift.readUTF());
		assertTrue(GameHarness.waitFor(() -> me.getMoney() == xu - 1000, 5000));
		assertNull(GameMain.pendingAlert);
		assertTrue(handler().owned(bot.id).contains((short) 10));
		bot.socket.close();
	}
}
