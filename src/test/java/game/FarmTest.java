package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import org.junit.BeforeClass;
import org.junit.Test;

// The farm, the house and the money panel, played from the city map against the stand-in server.
public class FarmTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	// Picks the menu's row at index.
	private static void menuItem(int index) {
		assertTrue(GameMain.menu.isOpen);
		for (int i = 0; i < index; i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void houseFurnitureFarmShopAndMoneyFromTheCityMap() throws Exception {
		WorldTest.loginClient("farmer" + System.nanoTime() % 100000);
		// "Nhà của tôi" (place 0): left from the beach (2) to 3, up to 0
		GameHarness.key(GameHarness.LEFT);
		GameHarness.key(GameHarness.UP);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		Farm house = Farm.getInstance();
		assertTrue("house", GameHarness.waitFor(() -> GameHarness.screen() == house, 5000));
		assertNotNull(GameHarness.paint());

		// place a piece of furniture one tile right of the middle
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(2);
		menuItem(0);
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		menuItem(0);
		assertTrue("placed", GameHarness.waitFor(() -> house.furniture.size() == 1, 3000));
		ItemData2 placed = (ItemData2) house.furniture.elementAt(0);
		assertEquals(4 * 24, placed.valueC);
		assertEquals(3 * 24, placed.valueD);
		assertNotNull(GameHarness.paint());

		// the farm (from the house menu): plant the seed the farm starts with
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(5);
		Context farm = Context.getInstance();
		assertTrue("farm", GameHarness.waitFor(() -> GameHarness.screen() == farm, 8000));
		assertEquals(8, Context.plots.size());
		GameHarness.key(GameHarness.FIRE);
		menuItem(0);
		GameHarness.key(GameHarness.FIRE);
		assertTrue("planted", GameHarness.waitFor(() -> ((BuffSlot) Context.plots.elementAt(0)).type == 0, 3000));
		assertEquals(4, ItemData.find(Context.seeds, 0).count);
		assertTrue(((BuffSlot) Context.plots.elementAt(0)).ticks > 3500);
		assertNotNull(GameHarness.paint());

		// buy 2 cabbage seeds in the shop
		int money = GameMidlet.player.getMoney();
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(0);
		assertSame(FriendPanel.getInstance(), GameHarness.screen());
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.RIGHT);
		assertNotNull(GameHarness.paint());
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.FIRE);
		assertTrue("bought", GameHarness.waitFor(() -> GameMidlet.player.getMoney() == money - 200, 3000));
		assertEquals(2, ItemData.find(Context.seeds, 1).count);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(farm, GameHarness.screen());

		// move 100 to the farm account
		int farmMoney = GameMidlet.player.balances[1];
		GameHarness.key(GameHarness.SOFT_LEFT);
		menuItem(4);
		assertSame(GameContext.getInstance(), GameHarness.screen());
		GameHarness.key(GameHarness.FIRE);
		GameHarness.type("100");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue("moved", GameHarness.waitFor(() -> GameMidlet.player.balances[1] == farmMoney + 100, 3000));
		assertEquals(money - 300, GameMidlet.player.getMoney());
		GameHarness.key(GameHarness.FIRE);

		// an SMS top-up is not sent: the failure text shows and nothing is paid
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.key(GameHarness.FIRE);
		assertNotNull(GameMain.pendingAlert);
		assertEquals(money - 300, GameMidlet.player.getMoney());
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertSame(farm, GameHarness.screen());
	}
}
