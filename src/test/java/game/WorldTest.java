package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * World area: from the city map into a place, the others in the zone (a second player on a plain socket),
 * moves and chat passed on both ways, the guide NPC's menu, an interaction between two players, and back.
 */
public class WorldTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	/** A second player: a plain client of the stand-in server speaking the game's framing. */
	static final class Bot implements Runnable {
		final Socket socket;
		final DataOutputStream out;
		final DataInputStream in;
		final LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();
		int id;

		Bot() throws IOException {
			socket = new Socket("127.0.0.1", GameHarness.server.port());
			out = new DataOutputStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());
			Thread t = new Thread(this);
			t.setDaemon(true);
			t.start();
		}

		public void run() {
			try {
				while (true) {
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
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			body.write(new DataOutputStream(bytes));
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
				Object[] m = received.poll(GameMain.frameDelay, TimeUnit.MILLISECONDS);
				GameHarness.frame();
				if (m != null && ((Integer) m[0]).intValue() == tag) {
					return (DataInputStream) m[1];
				}
			}
			throw new AssertionError("no message " + tag);
		}

		void login(final String user) throws Exception {
			send(-27, d -> { });
			send(-3, d -> { d.writeUTF(user); d.writeUTF("pw"); });
			expect(-4);
			send(-1, d -> { d.writeUTF(user); d.writeUTF("pw"); d.writeUTF("1.8.4"); });
			id = expect(-1).readInt();
		}
	}

	static void loginClient(String user) throws Exception {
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

	@Test
	public void entersAPlaceMeetsAnotherPlayerChatsTalksToTheGuideAndLeaves() throws Exception {
		String user = "walker" + System.nanoTime() % 100000;
		loginClient(user);

		// the city map: right goes from the beach (2) to the park (1); "Chọn" enters it
		CityMapScreen city = CityMapScreen.instance;
		assertEquals(2, city.selectedIndex);
		GameHarness.key(GameHarness.RIGHT);
		assertEquals(1, city.selectedIndex);
		GameHarness.paint();
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == FriendScreen.getInstance() && GameWorld.mapId == 13, 5000));
		assertEquals(9, GameMidlet.state);
		assertNotNull(GameMain.map);
		NpcUnit guide = null;
		for (int i = 0; i < GameWorld.objects.size(); i++) {
			if (GameWorld.objects.elementAt(i) instanceof NpcUnit) {
				guide = (NpcUnit) GameWorld.objects.elementAt(i);
			}
		}
		assertNotNull(guide);
		assertEquals("Hướng dẫn viên", guide.name);
		assertEquals(4, FriendScreen.pendingList.size());
		GameHarness.paint();

		// a second player comes into the same zone: the client sees it join
		final Bot bot = new Bot();
		final String botName = "bot" + System.nanoTime() % 100000;
		bot.login(botName);
		bot.send(50, d -> { d.writeByte(13); d.writeByte(-1); d.writeShort(0); d.writeShort(0); });
		DataInputStream entered = bot.expect(-50);
		assertEquals(13, entered.readByte());
		entered.readByte();
		assertEquals(0, entered.readByte());
		entered.readShort();
		entered.readShort();
		assertEquals(1, entered.readShort());
		assertEquals(GameMidlet.player.id, entered.readInt());
		assertTrue(GameHarness.waitFor(() -> findByName(botName) != null, 5000));
		Player other = findByName(botName);

		// its move reaches the client, the client's move reaches it
		bot.send(54, d -> { d.writeShort(200); d.writeShort(170); d.writeByte(0); });
		assertTrue(GameHarness.waitFor(() -> other.x == 200 && other.y == 170, 5000));
		int startX = GameMidlet.player.x;
		GameMain.canvas.keyPressed(GameHarness.LEFT);
		DataInputStream moved = bot.expect(-54);
		assertEquals(GameMidlet.player.id, moved.readInt());
		assertEquals(startX - 12, moved.readShort());
		assertTrue(GameHarness.waitFor(() -> GameMidlet.player.x == startX - 12, 5000));

		// chat both ways, with bubbles over the speakers
		bot.send(55, d -> d.writeUTF("chao ban"));
		assertEquals(bot.id, bot.expect(-55).readInt());
		assertTrue(GameHarness.waitFor(() -> other.chatBubble != null, 5000));
		GameHarness.type("hi");
		assertTrue(ChatScreen.sending);
		GameHarness.key(GameHarness.FIRE);
		DataInputStream chat = bot.expect(-55);
		assertEquals(GameMidlet.player.id, chat.readInt());
		assertEquals("hi", chat.readUTF());
		assertTrue(GameHarness.waitFor(() -> GameMidlet.player.chatBubble != null, 5000));
		GameHarness.paint();

		// the guide: "Chọn" near it opens its menu, the first answer lists who is here
		GameWorld.select(guide);
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> GameMain.pendingAlert != null && LoginTest.alertIs("Hướng dẫn viên"), 5000));
		GameHarness.key(GameHarness.FIRE);
		assertTrue(GameHarness.waitFor(() -> {
			try {
				String text = LoginTest.alertText();
				return text != null && text.startsWith("Khu 1 có 2 người") && text.indexOf(botName) > 0;
			} catch (Exception e) {
				return false;
			}
		}, 5000));
		GameHarness.key(GameHarness.FIRE);

		// walking up to the other player selects it; a kiss from its menu: both avatars play it, the other side is told
		final int nearX = GameMidlet.player.x + 30;
		final int nearY = GameMidlet.player.y;
		bot.send(54, d -> { d.writeShort(nearX); d.writeShort(nearY); d.writeByte(0); });
		assertTrue(GameHarness.waitFor(() -> other.x == nearX, 5000));
		GameHarness.key(GameHarness.RIGHT);
		assertTrue(GameHarness.waitFor(() -> FriendScreen.targetPlayer == other, 5000));
		assertEquals(botName, GameWorld.targetCommand.text);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertTrue(GameMain.menu.isOpen);
		for (int i = 0; i < 40 && GameMain.menu.selectedIndex != 4; i++) {
			GameHarness.key(GameHarness.RIGHT);
			GameHarness.frames(8);
		}
		GameHarness.key(GameHarness.FIRE);
		GameHarness.frames(8);
		DataInputStream kiss = bot.expect(-74);
		assertEquals(GameMidlet.player.id, kiss.readInt());
		assertEquals(bot.id, kiss.readInt());
		assertEquals(101, kiss.readShort());
		assertTrue(GameHarness.waitFor(() -> other.actionState == 12, 5000));

		// "Menu", "Thoát": back to the city map; the other player sees the client leave
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertTrue(GameMain.menu.isOpen);
		while (GameMain.menu.selectedIndex != FriendScreen.pendingList.size()) {
			GameHarness.key(GameHarness.RIGHT);
		}
		GameHarness.key(GameHarness.FIRE);
		DataInputStream left = bot.expect(-52);
		assertEquals(GameMidlet.player.id, left.readInt());
		assertTrue(GameHarness.waitFor(() -> GameHarness.screen() == CityMapScreen.instance, 5000));
		assertEquals(-1, GameWorld.mapId);
		bot.socket.close();
	}
}
