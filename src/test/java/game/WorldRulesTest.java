/*
 * Checks three world rules against one client that is registered and logged in once per class and
 * put back on the city map before each test. The key test drives the city map with the arrow keys
 * and compares each result with a fixed table. The zone test lowers the server handler's static
 * zone settings so that a bot fills the only zone, then restores them. The chat test reads the
 * bot's incoming frames to tell private messages from public ones.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.WorldHandler;

/** The rules the world's features rest on: the city map's key graph, a full zone, the private-chat prefixes. */
public class WorldRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
		// The name takes a suffix from the clock, so each run registers a fresh account before
		// logging in.
		WorldTest.loginClient("ruler" + System.nanoTime() % 100000);
	}

	@Before
	public void toCity() throws Exception {
		WorldTest.backToCity();
	}

	@Test
	public void cityMapKeysFollowThePlacesGraph() throws Exception {
		CityMapScreen city = CityMapScreen.instance;
		assertSame(city, GameHarness.screen());
		int[] keys = { GameHarness.UP, GameHarness.DOWN, GameHarness.LEFT, GameHarness.RIGHT };
		// next place for up, down, left, right from each of the 7 places
		int[][] graph = { { 0, 3, 0, 2 }, { 1, 4, 2, 1 }, { 2, 5, 3, 1 }, { 0, 5, 3, 2 }, { 1, 6, 5, 4 }, { 2, 5, 3, 6 }, { 4, 6, 5, 6 } };
		for (int from = 0; from < 7; from++) {
			for (int k = 0; k < 4; k++) {
				// The index is reset before every key, so each key starts from the table's row and
				// not from the last result; for example, from 3 the right key must land on 2.
				city.selectedIndex = from;
				GameHarness.key(keys[k]);
				assertEquals("from " + from + " key " + k, graph[from][k], city.selectedIndex);
			}
		}
	}

	@Test
	public void aFullZoneIsRefusedAndTheClientGoesBackToTheCity() throws Exception {
		WorldTest.Bot bot = new WorldTest.Bot();
		bot.login("crowd" + System.nanoTime() % 100000);
		int zones = WorldHandler.zones;
		int size = WorldHandler.zoneSize;
		// One zone holding one player is filled by the bot entering map 11, which is also the map
		// of place 3, so the client's request for that place is refused.
		WorldHandler.zones = 1;
		WorldHandler.zoneSize = 1;
		try {
			bot.enter(11);
			CityMapScreen.instance.selectedIndex = 3;
			GameHarness.key(GameHarness.SOFT_RIGHT);
			assertTrue(LoginTest.state(), GameHarness.waitFor(() -> LoginTest.alertIs("Khu vực đã đầy."), 5000));
			assertEquals(-1, GameWorld.mapId);
			GameHarness.key(GameHarness.FIRE);
			assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance && GameMain.pendingAlert == null, 5000));
		} finally {
			WorldHandler.zones = zones;
			WorldHandler.zoneSize = size;
			bot.socket.close();
		}
	}

	@Test
	public void chatWithAPrivatePrefixGoesOnlyToTheSelectedPlayer() throws Exception {
		CityMapScreen.instance.selectedIndex = 1;
		GameHarness.key(GameHarness.SOFT_RIGHT);
		// Place 1 leads to map 13.
		assertTrue(GameHarness.waitFor(() -> GameWorld.mapId == 13 && GameMain.pendingAlert == null, 5000));
		WorldTest.Bot bot = WorldTest.botHere("secret");
		Player other = WorldTest.findByName(GameHarness.server.login.byId(bot.id).name);
		FriendScreen world = FriendScreen.getInstance();
		GameWorld.select(other);

		// "dmw" anywhere in the text, and "ptw"/"gjm" at its start quoting the target's bubble, are private
		world.onMessage("hi dmw");
		bot.send(55, d -> d.writeUTF("chao"));
		assertTrue(GameHarness.waitFor(() -> other.chatBubble != null, 5000));
		world.onMessage("ptw ok");
		world.onMessage("gjm no");
		// The text the bot sends becomes the target's bubble, and the quoting prefixes add it to
		// the message in the form " ( chao).".
		String[] expected = { "hi dmw", "ptw ok ( chao).", "gjm no ( chao)." };
		for (int i = 0; i < expected.length; i++) {
			// Each private message reaches only the bot, tagged -56: the sender's id, a string
			// that is skipped, then the text.
			DataInputStream pm = bot.expect(-56);
			assertEquals(GameMidlet.player.id, pm.readInt());
			pm.readUTF();
			assertEquals(expected[i], pm.readUTF());
		}

		// "ptw" later in the text is public chat; without a target "dmw" goes nowhere
		world.onMessage("a ptw");
		GameWorld.select(null);
		world.onMessage("dmw lost");
		// Public chat comes through as "a ptw" and then "end", so "dmw lost" was not sent as
		// public chat.
		world.onMessage("end");
		DataInputStream chat = bot.expect(-55);
		assertEquals(GameMidlet.player.id, chat.readInt());
		assertEquals("a ptw", chat.readUTF());
		chat = bot.expect(-55);
		chat.readInt();
		assertEquals("end", chat.readUTF());
		bot.socket.close();
	}
}
