package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server area for friends, private messages, list pages, profile stats and each player's chest.
 * Friends, pending friend requests, the inbox (messages to players who were offline) and the chest are kept
 * per account id; the worn equipment and the pet are the account's (LoginHandler), item types come from the shop catalogue.
 *
 * Client to server: -44 b 6 U the city menu's "Thông tin"; -60 list page (i listId, b type, i index); -21 friend request (i id);
 * -19 answer to a friend request (i askerId, z accept); -56 private message (i to, U text);
 * -22 player info (i id); -63 a player's pet (i id); 85 chest contents; -49 move an item (i itemId, b 0 = body to chest, 1 = chest to body);
 * -48 drop an item (i itemId, b 0 = body, 1 = chest); -58 upgrade the chest (b).
 * Server to client: -6 MENU (i listId, b type, b n, n x (U name, s icon)); -60 LIST (U key, page); -61 FRIEND_ASK (i fromId, U text); -62 FRIEND_DONE (z refresh, U text);
 * -56 PM (i fromId, U fromName, U text); -77 INFO (i id, 7 x b stats); -79 CHEST (b n, n x (s item, b wear, U note));
 * -59 USE (i playerId, s itemId); -63 PET (i playerId, s item or -1); -91 MONEY after a chest upgrade (ShopHandler); -2 ALERT (U text).
 * List pages: 0 = the friend list (key "friendlist"; action 1 removes the friend given by index),
 * 1 = the inbox (action 1 empties it), 2 = the rankings by money (type 1 = the details of row index), 3 = the news
 * (the latest friendships and chest upgrades), 5 = the "Thông tin" menu (index 0 news, 1 inbox, 2 rankings).
 * A page's key is its request's "listId-type-index" (the client looks it up in its cache under that key).
 */
public final class SocialHandler implements Handler {
	static final int CHEST_START = 10;
	static final int CHEST_MAX = 30;
	static final int UPGRADE_COST = 1000;

	private final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, Set<Integer>> asks = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, List<String[]>> inbox = new HashMap<Integer, List<String[]>>();
	private final Map<Integer, List<Short>> chests = new HashMap<Integer, List<Short>>();
	private final Map<Integer, Integer> chestSize = new HashMap<Integer, Integer>();
	private final List<String[]> news = new ArrayList<String[]>();
	static final String[] INFO_PAGES = { "Tin tức", "Hộp thư", "Xếp hạng" };

	public boolean handle(Session s, int tag, DataInputStream in) throws IOException {
		LoginHandler.Account me = s.server.login.account(s);
		switch (tag) {
		case -44:
			if (me == null || in.readByte() != 6) {
				return false;
			}
			Packet menu = new Packet(-6).writeInt(5).writeByte(0).writeByte(INFO_PAGES.length);
			for (String name : INFO_PAGES) {
				menu.writeUTF(name).writeShort(-1);
			}
			s.send(menu);
			return true;
		case -60: {
			int listId = in.readInt();
			int type = in.readByte();
			int index = in.readInt();
			if (me != null) {
				list(s, me, listId, type, index);
			}
			return true;
		}
		case -21:
			askFriend(s, me, in.readInt());
			return true;
		case -19:
			answer(s, me, in.readInt(), in.readBoolean());
			return true;
		case -56:
			privateMessage(s, me, in.readInt(), in.readUTF());
			return true;
		case -22:
			info(s, in.readInt());
			return true;
		case -63: {
			LoginHandler.Account owner = s.server.login.byId(in.readInt());
			if (owner != null) {
				s.send(new Packet(-63).writeInt(owner.id).writeShort(owner.pet));
			}
			return true;
		}
		case 85:
			if (me != null) {
				s.send(chestPacket(me));
			}
			return true;
		case -49:
			moveItem(s, me, (short) in.readInt(), in.readByte());
			return true;
		case -48:
			dropItem(me, (short) in.readInt(), in.readByte());
			return true;
		case -58:
			in.readByte();
			upgradeChest(s, me);
			return true;
		default:
			return false;
		}
	}

	private static <T> Set<T> set(Map<Integer, Set<T>> map, int id) {
		Set<T> v = map.get(id);
		if (v == null) {
			v = new LinkedHashSet<T>();
			map.put(id, v);
		}
		return v;
	}

	private synchronized List<Short> chest(int id) {
		List<Short> v = chests.get(id);
		if (v == null) {
			v = new ArrayList<Short>();
			chests.put(id, v);
		}
		return v;
	}

	private synchronized int chestSize(int id) {
		Integer n = chestSize.get(id);
		return n == null ? CHEST_START : n;
	}

	private void list(Session s, LoginHandler.Account me, int listId, int type, int index) throws IOException {
		String key = listId + "-" + type + "-" + index;
		switch (listId) {
		case 0:
			if (type == 1) {
				synchronized (this) {
					set(friends, me.id).remove(index);
					set(friends, index).remove(me.id);
				}
			}
			s.send(friendPage(s, me));
			break;
		case 1:
			if (type == 1) {
				synchronized (this) {
					inbox.remove(me.id);
				}
			}
			s.send(inboxPage(me, key));
			break;
		case 2:
			if (type == 1) {
				s.send(rankDetail(s, index));
			} else {
				s.send(rankPage(s, key));
			}
			break;
		case 3:
			s.send(newsPage(key));
			break;
		case 5:
			if (index == 0) {
				s.send(newsPage(key));
			} else if (index == 1) {
				s.send(inboxPage(me, key));
			} else {
				s.send(rankPage(s, key));
			}
			break;
		default:
			s.send(new Packet(-2).writeUTF("Trang này không có."));
		}
	}

	private Packet page(String key, String title, int listId, int kind, int pageType, int n) throws IOException {
		return new Packet(-60).writeUTF(key).writeUTF(title).writeInt(listId).writeByte(kind).writeByte(pageType).writeShort(n);
	}

	private static void person(Packet p, LoginHandler.Account a, String info) throws IOException {
		synchronized (a) {
			p.writeByte(a.equipment.size());
			for (short item : a.equipment) {
				p.writeShort(item);
			}
		}
		p.writeInt(a.id).writeShort(-1).writeUTF(a.name).writeUTF(info);
	}

	private Packet friendPage(Session s, LoginHandler.Account me) throws IOException {
		List<LoginHandler.Account> list = new ArrayList<LoginHandler.Account>();
		synchronized (this) {
			for (int id : set(friends, me.id)) {
				LoginHandler.Account a = s.server.login.byId(id);
				if (a != null) {
					list.add(a);
				}
			}
		}
		Packet p = page("friendlist", "Bạn bè", 0, 1, 0, list.size());
		for (LoginHandler.Account a : list) {
			person(p, a, s.server.find(a.name) != null ? "Đang trực tuyến" : "Không trực tuyến");
		}
		return p.writeByte(1).writeByte(1).writeUTF("Xóa bạn");
	}

	private synchronized void addNews(String title, String text) {
		news.add(0, new String[] { title, text });
		if (news.size() > 10) {
			news.remove(10);
		}
	}

	private Packet newsPage(String key) throws IOException {
		List<String[]> lines;
		synchronized (this) {
			lines = new ArrayList<String[]>(news);
		}
		Packet p = page(key, "Tin tức", 3, 0, 0, lines.size());
		for (String[] line : lines) {
			p.writeShort(-1).writeUTF(line[0]).writeUTF(line[1]);
		}
		return p.writeByte(0);
	}

	private Packet inboxPage(LoginHandler.Account me, String key) throws IOException {
		List<String[]> mail;
		synchronized (this) {
			mail = inbox.containsKey(me.id) ? new ArrayList<String[]>(inbox.get(me.id)) : new ArrayList<String[]>();
		}
		Packet p = page(key, "Hộp thư", 1, 0, 0, mail.size());
		for (String[] m : mail) {
			p.writeShort(-1).writeUTF(m[0]).writeUTF(m[1]);
		}
		return p.writeByte(1).writeByte(1).writeUTF("Xóa hết");
	}

	private List<LoginHandler.Account> ranking(Session s) {
		List<LoginHandler.Account> all = new ArrayList<LoginHandler.Account>();
		for (int id = 1; s.server.login.byId(id) != null; id++) {
			all.add(s.server.login.byId(id));
		}
		Collections.sort(all, new Comparator<LoginHandler.Account>() {
			public int compare(LoginHandler.Account a, LoginHandler.Account b) {
				return b.money - a.money;
			}
		});
		return all;
	}

	private Packet rankPage(Session s, String key) throws IOException {
		List<LoginHandler.Account> all = ranking(s);
		Packet p = page(key, "Xếp hạng", 2, 1, 1, all.size());
		for (int i = 0; i < all.size(); i++) {
			person(p, all.get(i), (i + 1) + ". " + all.get(i).money + " xu");
		}
		return p.writeByte(0);
	}

	private Packet rankDetail(Session s, int index) throws IOException {
		List<LoginHandler.Account> all = ranking(s);
		if (index < 0 || index >= all.size()) {
			return new Packet(-2).writeUTF("Không tìm thấy người này.");
		}
		LoginHandler.Account a = all.get(index);
		int count;
		synchronized (this) {
			count = set(friends, a.id).size();
		}
		Packet p = page("2-1-" + index, a.name, 2, 0, 1, 3);
		p.writeShort(-1).writeUTF("Hạng " + (index + 1)).writeUTF(a.name);
		p.writeShort(-1).writeUTF("Tiền").writeUTF(a.money + " xu");
		p.writeShort(-1).writeUTF("Bạn bè").writeUTF(String.valueOf(count));
		return p.writeByte(0);
	}

	private void askFriend(Session s, LoginHandler.Account me, int targetId) throws IOException {
		LoginHandler.Account target = s.server.login.byId(targetId);
		if (me == null || target == null || target == me) {
			s.send(new Packet(-62).writeBoolean(false).writeUTF("Không tìm thấy người này."));
			return;
		}
		synchronized (this) {
			if (set(friends, me.id).contains(targetId)) {
				s.send(new Packet(-62).writeBoolean(false).writeUTF("Người này đã là bạn của bạn."));
				return;
			}
		}
		Session other = s.server.find(target.name);
		if (other == null) {
			s.send(new Packet(-62).writeBoolean(false).writeUTF(target.name + " không trực tuyến."));
			return;
		}
		synchronized (this) {
			set(asks, targetId).add(me.id);
		}
		other.send(new Packet(-61).writeInt(me.id).writeUTF(me.name + " muốn kết bạn với bạn."));
	}

	private void answer(Session s, LoginHandler.Account me, int askerId, boolean accept) throws IOException {
		LoginHandler.Account asker = s.server.login.byId(askerId);
		if (me == null || asker == null) {
			return;
		}
		synchronized (this) {
			if (!set(asks, me.id).remove(askerId)) {
				return;
			}
			if (accept) {
				set(friends, me.id).add(askerId);
				set(friends, askerId).add(me.id);
			}
		}
		Session other = s.server.find(asker.name);
		if (accept) {
			addNews("Kết bạn", asker.name + " và " + me.name + " đã là bạn.");
			s.send(new Packet(-62).writeBoolean(true).writeUTF("Bạn và " + asker.name + " đã là bạn."));
			if (other != null) {
				other.send(new Packet(-62).writeBoolean(true).writeUTF(me.name + " đã đồng ý kết bạn."));
			}
		} else if (other != null) {
			other.send(new Packet(-62).writeBoolean(false).writeUTF(me.name + " từ chối kết bạn."));
		}
	}

	private void privateMessage(Session s, LoginHandler.Account me, int to, String text) throws IOException {
		LoginHandler.Account target = s.server.login.byId(to);
		if (me == null || target == null) {
			s.send(new Packet(-2).writeUTF("Không tìm thấy người này."));
			return;
		}
		Session other = s.server.find(target.name);
		if (other != null) {
			other.send(new Packet(-56).writeInt(me.id).writeUTF(me.name).writeUTF(text));
			return;
		}
		synchronized (this) {
			List<String[]> mail = inbox.get(to);
			if (mail == null) {
				mail = new ArrayList<String[]>();
				inbox.put(to, mail);
			}
			mail.add(new String[] { me.name, text });
		}
		s.send(new Packet(-2).writeUTF(target.name + " không trực tuyến. Tin nhắn đã được lưu vào hộp thư."));
	}

	void info(Session s, int id) throws IOException {
		LoginHandler.Account a = s.server.login.byId(id);
		if (a == null) {
			s.send(new Packet(-2).writeUTF("Không tìm thấy người này."));
			return;
		}
		int friendCount;
		synchronized (this) {
			friendCount = set(friends, id).size();
		}
		int level = 1 + a.money / 10000;
		int clothes = a.equipment.size();
		// health, happiness, fullness, friendliness, cleanliness, experience %, level
		s.send(new Packet(-77).writeInt(id).writeByte(100).writeByte(Math.min(100, 50 + 10 * friendCount)).writeByte(80)
				.writeByte(Math.min(100, 20 * friendCount)).writeByte(Math.min(100, 40 + 10 * clothes))
				.writeByte(a.money % 10000 / 100).writeByte(level));
	}

	private Packet chestPacket(LoginHandler.Account me) throws IOException {
		List<Short> chest = chest(me.id);
		Packet p = new Packet(-79);
		synchronized (this) {
			p.writeByte(chest.size());
			for (short item : chest) {
				p.writeShort(item).writeByte(0).writeUTF("");
			}
		}
		return p;
	}

	/** The item's type in the shop catalogue (-1 = a pet), or 0 when it is not there. */
	private static int type(int item) {
		return item >= 0 && item < ShopHandler.ITEMS.length ? (Integer) ShopHandler.ITEMS[item][5] : 0;
	}

	/** Takes the item off the body (worn or the pet); false when it is not on it. */
	private boolean takeOff(LoginHandler.Account me, short item) {
		synchronized (me) {
			if (me.pet != -1 && me.pet == item) {
				me.pet = -1;
				return true;
			}
			return me.equipment.remove((Short) item);
		}
	}

	/** Moves an item between the body and the chest; using one puts the worn item of its type into the chest. */
	private void moveItem(Session s, LoginHandler.Account me, short item, int toBody) throws IOException {
		if (me == null) {
			return;
		}
		List<Short> chest = chest(me.id);
		if (toBody == 1) {
			List<Short> off = new ArrayList<Short>();
			synchronized (this) {
				if (!chest.remove((Short) item)) {
					return;
				}
			}
			if (type(item) == -1) {
				synchronized (me) {
					if (me.pet != -1) {
						off.add(me.pet);
					}
					me.pet = item;
				}
			}
			if (type(item) != -1) {
				synchronized (me) {
					for (int i = me.equipment.size() - 1; i >= 0; i--) {
						if (type(me.equipment.get(i)) == type(item)) {
							off.add(me.equipment.remove(i));
						}
					}
					me.equipment.add(item);
				}
			}
			synchronized (this) {
				chest.addAll(off);
			}
		} else {
			synchronized (this) {
				if (chest.size() >= chestSize(me.id)) {
					s.send(new Packet(-2).writeUTF("Rương đã đầy."));
					return;
				}
			}
			if (!takeOff(me, item)) {
				return;
			}
			synchronized (this) {
				chest.add(item);
			}
		}
		Packet use = new Packet(-59).writeInt(me.id).writeShort(item);
		for (Session other : s.server.sessions()) {
			if (other.user != null) {
				other.send(use);
			}
		}
	}

	private void dropItem(LoginHandler.Account me, short item, int place) {
		if (me == null) {
			return;
		}
		if (place == 1) {
			List<Short> chest = chest(me.id);
			synchronized (this) {
				chest.remove((Short) item);
			}
		} else {
			takeOff(me, item);
		}
	}

	private void upgradeChest(Session s, LoginHandler.Account me) throws IOException {
		if (me == null) {
			return;
		}
		String text;
		synchronized (this) {
			int size = chestSize(me.id);
			if (size >= CHEST_MAX) {
				text = "Rương đã lớn nhất (" + size + " món).";
			} else if (me.money < UPGRADE_COST) {
				text = "Bạn không đủ tiền.";
			} else {
				me.money -= UPGRADE_COST;
				chestSize.put(me.id, size + 5);
				text = "Nâng cấp rương thành công. Rương chứa được " + (size + 5) + " món.";
			}
		}
		if (text.startsWith("Nâng")) {
			addNews("Rương đồ", me.name + " đã nâng cấp rương lên " + chestSize(me.id) + " món.");
			s.send(s.server.shop.money(me));
		}
		s.send(new Packet(-2).writeUTF(text));
	}

	public void left(Session s) {
	}
}
