package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules the farm rests on: the farm stream's plot and unit blocks, and paying only what one has.
public class FarmRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		// Logs in a fresh player first, so GameMidlet.player and the farm screen exist before
		// packets are fed to the handler. The name's time suffix keeps accounts apart between
		// runs.
		GameHarness.start();
		WorldTest.loginClient("rules" + System.nanoTime() % 100000);
	}

	/**
	 * Hands a packet to the handler as if it had been read off the socket: the tag, then exactly
	 * the bytes the body writes.
	 */
	private static void receive(int tag, WorldTest.Bot.Body body) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bytes));
		new ServerMessageHandler().handlePacket(new DataBuffer((byte) tag, bytes.toByteArray()));
	}

	// an animal (unit) block: uid, stance, a skipped byte, rank, fed, two flags
	private static void unit(DataOutputStream d, int type, int uid, boolean fed) throws IOException {
		d.writeByte(type);
		d.writeInt(uid);
		d.writeByte(1);
		// This byte must be skipped: a reader that took it as the rank would give 99, not the 2
		// asserted.
		d.writeByte(99);
		d.writeByte(2);
		d.writeBoolean(fed);
		d.writeBoolean(false);
		d.writeBoolean(true);
	}

	@Test
	public void aFarmStreamReadsEachPlotAndUnitBlockAndKeepsItsPlace() throws Exception {
		// Four animal types, kinds 61 to 64 with modes 1 to 4. The unit blocks below name them by
		// kind, and each unit's class follows its type's mode.
		Inventory.animals.removeAllElements();
		for (int mode = 1; mode <= 4; mode++) {
			RecordData r = new RecordData();
			r.kind = (byte) (60 + mode);
			r.mode = (byte) mode;
			Inventory.animals.addElement(r);
		}
		// Set to -1 so that the 53 asserted later can only come from the stream.
		GameWorld.mapId = -1;
		receive(61, d -> {
			d.writeInt(77);
			// Three plots; the first and the last are empty.
			d.writeByte(3);
			d.writeByte(-1);
			d.writeByte(1);
			// 90 minutes, which is kept as 90 × 60 = 5400 seconds.
			d.writeShort(90);
			d.writeByte(10);
			d.writeByte(7);
			d.writeBoolean(true);
			d.writeBoolean(false);
			d.writeBoolean(true);
			d.writeByte(-1);
			// Five unit slots: four with blocks, and a fifth of type -1 that has no block.
			d.writeByte(5);
			for (int mode = 1; mode <= 4; mode++) {
				unit(d, 60 + mode, 100 + mode, mode % 2 == 0);
			}
			d.writeByte(-1);
			// If any block above were misread by one byte, these two would be read from the wrong
			// place.
			d.writeByte(53);
			d.writeByte(0);
		});
		// an empty plot is one byte; a sown one carries its minutes (kept as seconds), yield, stage and flags
		assertEquals(77, Context.selectedId);
		assertEquals(3, Context.plots.size());
		BuffSlot sown = (BuffSlot) Context.plots.elementAt(1);
		assertEquals(-1, ((BuffSlot) Context.plots.elementAt(0)).type);
		assertEquals(-1, ((BuffSlot) Context.plots.elementAt(2)).type);
		assertEquals(90 * 60, sown.ticks);
		assertEquals(10, sown.capacity);
		assertEquals(7, sown.level);
		assertTrue(sown.selected);
		// a unit's kind picks its class by the animal type's mode; type -1 has no block
		assertEquals(4, Context.actors.size());
		Class[] kinds = { StandardUnit.class, SupportUnit.class, HeavyUnit.class, SpecialUnit.class };
		for (int i = 0; i < 4; i++) {
			Sprite2 a = Context.getActor(i);
			assertSame(kinds[i], a.getClass());
			assertEquals(61 + i, a.typeId);
			assertEquals(101 + i, a.uid);
			assertEquals(2, a.rank);
			assertEquals(i % 2 == 1, a.enabled);
		}
		// the map and mode after the blocks are read in place: a friend's farm
		assertEquals(53, GameWorld.mapId);
		assertFalse(Context.getInstance().isOwn());
		assertSame(Context.getInstance(), GameHarness.screen());

		// on one's own farm (map 24) one plot or one unit is pushed alone
		GameWorld.mapId = 24;
		receive(78, d -> {
			// Plot index 2 becomes type 3 with 30 minutes left, kept as 1800 seconds.
			d.writeByte(2);
			d.writeByte(3);
			d.writeShort(30);
			d.writeByte(15);
			d.writeByte(0);
			d.writeBoolean(true);
			d.writeBoolean(false);
			d.writeBoolean(false);
		});
		assertEquals(3, ((BuffSlot) Context.plots.elementAt(2)).type);
		assertEquals(30 * 60, ((BuffSlot) Context.plots.elementAt(2)).ticks);
		receive(79, d -> {
			// Unit slot 0, replaced by a new uid.
			d.writeByte(0);
			unit(d, 61, 555, true);
		});
		assertEquals(555, Context.getActor(0).uid);
		assertTrue(Context.getActor(0).enabled);
	}

	@Test
	public void aPurchaseAboveTheBalanceOfItsCurrencyIsRefused() throws Exception {
		GameMidlet.player.setMoney(300);
		// Currency 1 is the main money and currency 2 is balances[2]. A price equal to the balance
		// is allowed; one above it is refused with an alert.
		GameMidlet.player.balances[2] = 4;
		assertTrue(GameMain.canAfford(1, 300));
		assertTrue(GameMain.canAfford(2, 4));
		// Closed so that alertIs reads the alert raised by the refused check and not an earlier
		// one.
		GameMain.closeDialog();
		assertFalse(GameMain.canAfford(2, 5));
		assertTrue(LoginTest.alertIs("Bạn không đủ tiền"));
		GameMain.closeDialog();
		// two seeds at 200xu: nothing is sent, the quantity box is left
		ServerMessageHandler.register();
		FriendPanel.selectMode = true;
		new BuyItemAction(Context.getInstance(), 2, 2, 200).execute();
		assertTrue(LoginTest.alertIs("Bạn không đủ tiền"));
		assertFalse(FriendPanel.selectMode);
		// False means no purchase reply changed the money within a second.
		assertFalse(GameHarness.waitFor(() -> GameMidlet.player.getMoney() != 300, 1000));
	}
}
