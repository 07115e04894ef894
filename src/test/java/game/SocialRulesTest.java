package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the social features rest on: the list page's row kinds, the already-a-friend branch, the chest moves. */
public class SocialRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
		// Logs in once for the whole class; the tests share the static lists and the current
		// player.
		WorldTest.loginClient("rules" + System.nanoTime() % 100000);
	}

	/** A list page as the server sends it: kind 0 = message rows (icon, title, subtitle), else people rows. */
	static byte[] page(int kind, int rows, String... actions) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeUTF("Trang");
		d.writeInt(4);
		d.writeByte(kind);
		d.writeByte(2);
		d.writeShort(rows);
		for (int i = 0; i < rows; i++) {
			if (kind == 0) {
				d.writeShort(-1);
				d.writeUTF("Tiêu đề " + i);
				d.writeUTF("Dòng " + i);
			} else {
				// A people row: a byte, one worn item (8), id 700 + i, an icon of -1, name and
				// info.
				d.writeByte(1);
				d.writeShort(8);
				d.writeInt(700 + i);
				d.writeShort(-1);
				d.writeUTF("Người " + i);
				d.writeUTF("Tin " + i);
			}
		}
		d.writeByte(actions.length);
		for (int i = 0; i < actions.length; i++) {
			d.writeByte(i + 1);
			d.writeUTF(actions[i]);
		}
		return bytes.toByteArray();
	}

	@Test
	public void parseListShowsMessageRowsPeopleRowsAndTheFriendList() throws Exception {
		FriendListScreen list = FriendListScreen.getInstance();

		// message rows; no actions: no "Menu"; the left key asks for the selected row's page
		list.parseList(page(0, 2), "4-0-0");
		assertSame(list, GameHarness.screen());
		assertEquals(2, FriendListScreen.entries.size());
		Message row = (Message) FriendListScreen.entries.elementAt(1);
		assertEquals("Tiêu đề 1", row.title);
		assertEquals("Dòng 1", row.subtitle);
		assertNull(list.rightCommand);
		assertTrue(list.leftCommand.action instanceof ProfileCommandAction);
		GameHarness.paint();

		// people rows with their worn items; actions give "Menu"
		list.parseList(page(1, 3, "Xóa"), "4-0-1");
		Player person = (Player) FriendListScreen.entries.elementAt(2);
		assertEquals(702, person.id);
		assertEquals("Người 2", person.name);
		assertEquals("Tin 2", person.info);
		assertNotNull(Draw.findEquipment(person.equipment, 8));
		assertEquals("Menu", list.rightCommand.text);
		GameHarness.paint();

		// the same people rows under the friend list's key are the friends, with "Nhắn tin"
		Vector before = FriendListScreen.friends;
		list.parseList(page(1, 1), "friendlist");
		// The friend list is replaced by a new Vector rather than filled in place.
		assertTrue(FriendListScreen.friends != before);
		assertEquals(700, ((Player) FriendListScreen.friends.elementAt(0)).id);
		assertEquals("Nhắn tin", list.leftCommand.text);
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void askingForAFriendWaitsForTheListAndRefusesSomeoneAlreadyAFriend() throws Exception {
		Player known = new Player();
		known.id = 700;
		known.setName("Người 0");
		Player stranger = new Player();
		stranger.id = 999999;
		stranger.setName("Lạ");

		// no list yet: it is asked for first and the request waits for it
		FriendListScreen.clearCache();
		FriendScreen.requestFriend(known);
		assertEquals(1, FriendListScreen.pendingAction);
		assertSame(known, FriendScreen.targetPlayer);

		// the list arrives holding that player: the request ends in the alert
		FriendListScreen.getInstance().parseList(page(1, 1), "friendlist");
		assertEquals(0, FriendListScreen.pendingAction);
		assertTrue(LoginTest.alertIs("Người này đã là bạn của bạn."));
		GameHarness.key(GameHarness.FIRE);

		// someone not in the list: the request is sent
		FriendScreen.requestFriend(stranger);
		assertTrue(LoginTest.alertIs("Cập nhật hack games mới nhất tại www.mobile-portal.exampleLạ  Đồng ý"));
		GameHarness.key(GameHarness.FIRE);
		GameMain.closeDialog();
	}

	@Test
	public void aMovedItemLeavesOrJoinsTheAvatarAndTheChestIsAskedForAgain() throws Exception {
		Player me = GameMidlet.player;
		// Starts from exactly items 0 and 8 worn, so each move below has a known effect.
		me.equipment.removeAllElements();
		me.addEquipment(new Record((short) 0));
		me.addEquipment(new Record((short) 8));

		// a worn item goes to the chest: off the avatar
		GameMidlet.records = new Vector();
		FriendScreen.useItem(me.id, (short) 8);
		assertNull(Draw.findEquipment(me.equipment, 8));
		assertNull(GameMidlet.records);

		// an item from the chest replaces the worn one of its type
		FriendScreen.useItem(me.id, (short) 1);
		assertNull(Draw.findEquipment(me.equipment, 0));
		assertNotNull(Draw.findEquipment(me.equipment, 1));

		// a pet: used, it goes with the avatar; moved again with its sprite there, it leaves
		FriendScreen.useItem(me.id, (short) 12);
		assertEquals(12, me.petItemId);
		// The pet sprite is added by hand so the second move has one to remove.
		GameWorld.objects.addElement(new Pet(me.id, (short) 12));
		FriendScreen.useItem(me.id, (short) 12);
		assertEquals(-1, me.petItemId);
		assertNull(GameWorld.findPet(me.id));

		// another player's move changes nothing of one's own
		FriendScreen.useItem(me.id + 12345, (short) 8);
		assertNull(Draw.findEquipment(me.equipment, 8));
	}
}
