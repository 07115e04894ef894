package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server area for the shops: the item catalogue with its prices, each player's money in the two
 * currencies (xu is the account's money in LoginHandler; lượng is kept here per account id), purchases
 * (refused without the money), gifts between two players, the shop goods (pets) and the lottery ("quay số").
 * What each player bought or was given is recorded per account id; a bought or given item is worn at once
 * (it replaces the worn item of the same type in the account's equipment; a pet is only recorded).
 *
 * Client to server: -46 b 3 open the shop service; -47 shop menu (b 3 fashion, 7 items, 5 pets, 1 lottery);
 * 58 buy (i receiver, s item, b currency 1 = xu, 2 = lượng; a receiver other than oneself is a gift);
 * -38 buy shop goods (s id); -78 buy an option of the last buy list (i price, b itemType, s index);
 * -66 lottery (s item); -68 leave the shop counter (b index, i -1).
 * Server to client: -90 ITEMS (the catalogue, see items()); -91 MONEY (i xu, i lượng); -92 the shop service is
 * ready; -93 SHOP (b category: the try-on shop); -94 SHOP_GOODS (U title, b level); -71 BUY_LIST (b type,
 * i itemType, U title, b n, n x s item, i price, b m, m x U text, b k, k x U size); -72 BUY_OK (s id, i xu);
 * -73 SHOP_ITEM (s item, i money, b currency, U text); -75 gift (i from, i to, s item, U error, i money,
 * b currency, to both players); -2 ALERT (U text).
 */
public final class ShopHandler implements Handler {
	public static final int START_LUONG = 20;
	public static final int SPIN_PRICE = 1000;

	/** The catalogue; an item's id is its index. Columns: name, description, xu, lượng, category, type, base, character type, colour. */
	public static final Object[][] ITEMS = {
		{ "Jean", "Quần jean bền đẹp", 500, 0, 1, 10, -1, 0, 0 },
		{ "Jean xanh", "", 600, 0, 1, 10, 0, 0, 0 },
		{ "Thun", "Áo thun mát mẻ", 400, 2, 1, 20, -1, 0, 0 },
		{ "Sơ mi", "Áo sơ mi lịch sự", 0, 5, 1, 20, -1, 1, 0 },
		{ "Tóc ngắn", "Kiểu tóc gọn gàng", 300, 0, 7, 30, -1, 0, 0 },
		{ "Tóc dài", "Kiểu tóc dịu dàng", 350, 0, 7, 30, -1, 2, 0 },
		{ "Mắt to", "Đôi mắt long lanh", 200, 0, 7, 40, -1, 0, 0 },
		{ "Da trắng", "Làn da trắng hồng", 100, 0, 7, 50, -1, 0, 0xF8D8B8 },
		{ "Mũ lưỡi trai", "Mũ thể thao", 800, 3, 3, 60, -1, 0, 0 },
		{ "Kính râm", "Kính chống nắng", 700, 0, 3, 70, -1, 0, 0 },
		{ "Bó hoa", "Bó hoa hồng tặng bạn", 1000, 1, 8, 80, -1, 0, 0 },
		{ "Gấu bông", "Gấu bông đáng yêu", 2000, 2, 8, 80, -1, 0, 0 },
		{ "Chó con", "Thú cưng trung thành", 5000, 10, 5, -1, -1, 0, 0 },
		{ "Quần cũ", "", 0, 0, 1, 10, -2, 0, 0 },
		{ "Áo cũ", "", 0, 0, 1, 20, -2, 0, 0 },
		{ "Da bóng", "Quần da cao cấp", 9000, 50, 1, 10, -1, 0, 0 },
	};

	/** The shop goods. Columns: id, icon item, level (5 = pet), xu, lượng, count, label. */
	static final Object[][] GOODS = {
		{ 1, 12, 5, 5000, 0, 1, "Chó con" },
		{ 2, 10, 0, 300, 0, 1, "Hoa hồng" },
	};

	private final Map<Integer, Integer> luong = new HashMap<Integer, Integer>();
	private final Map<Integer, List<Short>> owned = new HashMap<Integer, List<Short>>();
	private int spins;

	/** Sends the catalogue and the money; the login (LoginHandler) should call this before LOGIN_OK. */
	public static void welcome(Session s) throws IOException {
		s.send(items());
		s.state.put("shop.items", Boolean.TRUE);
		LoginHandler.Account a = s.server.login.account(s);
		if (a != null) {
			s.send(s.server.shop.money(a));
		}
	}

	/** -90 ITEMS: s 0 frames, s 0 frame sets, s n items (b kind 0, U name, U description, i xu, i lượng, b category,
	 * s type, s base, s frame set, s frame, i colour, b character type, i count), s m goods (s id, s icon, b level,
	 * i xu, i lượng, i count, U label). */
	static Packet items() throws IOException {
		Packet p = new Packet(-90).writeShort(0).writeShort(0).writeShort(ITEMS.length);
		for (Object[] item : ITEMS) {
			p.writeByte(0).writeUTF((String) item[0]).writeUTF((String) item[1]).writeInt((Integer) item[2])
					.writeInt((Integer) item[3]).writeByte((Integer) item[4]).writeShort((Integer) item[5])
					.writeShort((Integer) item[6]).writeShort(0).writeShort(-1).writeInt((Integer) item[8])
					.writeByte((Integer) item[7]).writeInt(0);
		}
		p.writeShort(GOODS.length);
		for (Object[] g : GOODS) {
			p.writeShort((Integer) g[0]).writeShort((Integer) g[1]).writeByte((Integer) g[2]).writeInt((Integer) g[3])
					.writeInt((Integer) g[4]).writeInt((Integer) g[5]).writeUTF((String) g[6]);
		}
		return p;
	}

	synchronized Packet money(LoginHandler.Account a) throws IOException {
		return new Packet(-91).writeInt(a.money).writeInt(luong(a));
	}

	private synchronized int luong(LoginHandler.Account a) {
		Integer v = luong.get(a.id);
		return v == null ? START_LUONG : v;
	}

	/** The items an account bought or was given, oldest first. */
	public synchronized List<Short> owned(int accountId) {
		List<Short> list = owned.get(accountId);
		if (list == null) {
			list = new ArrayList<Short>();
			owned.put(accountId, list);
		}
		return list;
	}

	/** Takes price from the account in the currency (1 xu, 2 lượng); false when it has not enough. */
	private synchronized boolean pay(LoginHandler.Account a, int currency, int price) {
		int have = currency == 1 ? a.money : luong(a);
		if (price <= 0 || have < price) {
			return false;
		}
		if (currency == 1) {
			a.money -= price;
		} else {
			luong.put(a.id, have - price);
		}
		return true;
	}

	private synchronized int balance(LoginHandler.Account a, int currency) {
		return currency == 1 ? a.money : luong(a);
	}

	/** Records the item as the account's and wears it in place of the worn item of the same type. */
	private void give(LoginHandler.Account a, int item) {
		synchronized (this) {
			owned(a.id).add((short) item);
		}
		if ((Integer) ITEMS[item][5] == -1) {
			a.pet = (short) item;
			return;
		}
		synchronized (a) {
			for (int i = a.equipment.size() - 1; i >= 0; i--) {
				int worn = a.equipment.get(i);
				if (worn >= 0 && worn < ITEMS.length && ITEMS[worn][5].equals(ITEMS[item][5])) {
					a.equipment.remove(i);
				}
			}
			a.equipment.add((short) item);
		}
	}

	public boolean handle(Session s, int tag, DataInputStream in) throws IOException {
		LoginHandler.Account a = s.server.login.account(s);
		if (a == null) {
			return false;
		}
		in.mark(64);
		switch (tag) {
		case -46:
			if (in.readByte() != 3) {
				in.reset();
				return false;
			}
			if (s.state.get("shop.items") == null) {
				welcome(s);
			}
			s.send(new Packet(-92));
			return true;
		case -47:
			menu(s, in.readByte());
			return true;
		case 58: {
			int receiver = in.readInt();
			int item = in.readShort();
			buy(s, a, receiver, item, in.readByte());
			return true;
		}
		case -38:
			buyGoods(s, a, in.readShort());
			return true;
		case -78: {
			int price = in.readInt();
			in.readByte();
			buyOption(s, a, price, in.readShort());
			return true;
		}
		case -66:
			spin(s, a, in.readShort());
			return true;
		case -68:
			return true;
		default:
			return false;
		}
	}

	/** The four shop menus of the world's "Giao dịch": fashion (try-on), items and the lottery (buy lists), pets (goods). */
	private void menu(Session s, int menu) throws IOException {
		List<Integer> ids = new ArrayList<Integer>();
		switch (menu) {
		case 3:
			s.send(new Packet(-93).writeByte(1));
			return;
		case 5:
			s.send(new Packet(-94).writeUTF("Thú cưng").writeByte(5));
			return;
		case 7:
			s.send(buyList(s, 0, 3, "Vật phẩm", ids, -1));
			return;
		default:
			for (int i = 0; i < ITEMS.length; i++) {
				if ((Integer) ITEMS[i][4] == 8) {
					ids.add(i);
				}
			}
			s.send(buyList(s, 0, 99, "Quay số", ids, SPIN_PRICE));
		}
	}

	/** A buy list; it is kept so that -78 and -66 know what was offered. */
	private Packet buyList(Session s, int type, int itemType, String title, List<Integer> ids, int price) throws IOException {
		s.state.put("shop.list", ids);
		Packet p = new Packet(-71).writeByte(type).writeInt(itemType).writeUTF(title).writeByte(ids.size());
		for (int id : ids) {
			p.writeShort(id);
		}
		p.writeInt(price).writeByte(ids.size());
		for (int id : ids) {
			p.writeUTF("Mua " + ITEMS[id][0] + " với giá " + price + "xu ?");
		}
		return p.writeByte(0);
	}

	private void buy(Session s, LoginHandler.Account a, int receiver, int item, int currency) throws IOException {
		if (item < 0 || item >= ITEMS.length || (Integer) ITEMS[item][6] == -2 || currency < 1 || currency > 2) {
			s.send(new Packet(-2).writeUTF("Vật phẩm này không bán."));
			return;
		}
		LoginHandler.Account to = a;
		Session other = s;
		if (receiver != a.id) {
			to = s.server.login.byId(receiver);
			other = to == null ? null : s.server.find(to.name);
			if (other == null) {
				s.send(new Packet(-75).writeInt(a.id).writeInt(receiver).writeShort(-1)
						.writeUTF("Người này không còn ở đây.").writeInt(0).writeByte(currency));
				return;
			}
		}
		int price = (Integer) ITEMS[item][currency + 1];
		if (!pay(a, currency, price)) {
			String error = price <= 0 ? "Không bán bằng loại tiền này." : "Bạn không đủ tiền";
			if (to == a) {
				s.send(new Packet(-2).writeUTF(error));
			} else {
				s.send(new Packet(-75).writeInt(a.id).writeInt(receiver).writeShort(-1).writeUTF(error).writeInt(0).writeByte(currency));
			}
			return;
		}
		give(to, item);
		if (to == a) {
			s.send(new Packet(-73).writeShort(item).writeInt(balance(a, currency)).writeByte(currency)
					.writeUTF("Bạn đã mua " + ITEMS[item][0] + "."));
			return;
		}
		Packet p = new Packet(-75).writeInt(a.id).writeInt(to.id).writeShort(item).writeUTF("")
				.writeInt(balance(a, currency)).writeByte(currency);
		s.send(p);
		other.send(p);
	}

	private void buyGoods(Session s, LoginHandler.Account a, int id) throws IOException {
		for (Object[] g : GOODS) {
			if ((Integer) g[0] == id) {
				if (!pay(a, 1, (Integer) g[3])) {
					s.send(new Packet(-2).writeUTF("Bạn không đủ tiền"));
					return;
				}
				give(a, (Integer) g[1]);
				s.send(new Packet(-72).writeShort(id).writeInt(balance(a, 1)));
				return;
			}
		}
		s.send(new Packet(-2).writeUTF("Vật phẩm này không bán."));
	}

	@SuppressWarnings("unchecked")
	private void buyOption(Session s, LoginHandler.Account a, int price, int index) throws IOException {
		List<Integer> ids = (List<Integer>) s.state.get("shop.list");
		if (ids == null || index < 0 || index >= ids.size()) {
			s.send(new Packet(-2).writeUTF("Vật phẩm này không bán."));
			return;
		}
		int item = ids.get(index);
		if (!pay(a, 1, price)) {
			s.send(new Packet(-2).writeUTF("Bạn không đủ tiền"));
			return;
		}
		give(a, item);
		s.send(new Packet(-73).writeShort(item).writeInt(balance(a, 1)).writeByte(1).writeUTF("Bạn đã mua " + ITEMS[item][0] + "."));
	}

	/** The lottery: every third spin wins the item spun for; the others only cost the price. */
	private void spin(Session s, LoginHandler.Account a, int item) throws IOException {
		if (item < 0 || item >= ITEMS.length || !pay(a, 1, SPIN_PRICE)) {
			s.send(new Packet(-2).writeUTF("Bạn không đủ tiền"));
			return;
		}
		boolean win;
		synchronized (this) {
			win = ++spins % 3 == 0;
		}
		if (win) {
			give(a, item);
			s.send(new Packet(-73).writeShort(item).writeInt(balance(a, 1)).writeByte(1)
					.writeUTF("Chúc mừng! Bạn quay trúng " + ITEMS[item][0] + "."));
		} else {
			s.send(money(a));
			s.send(new Packet(-2).writeUTF("Chúc bạn may mắn lần sau."));
		}
	}

	public void left(Session s) {
	}

	/** Pays for another area (the farm) in a currency (1 xu, 2 lượng); the balance left, or -1 when it is not enough. */
	synchronized int payFor(LoginHandler.Account a, int currency, int price) {
		return pay(a, currency, price) ? balance(a, currency) : -1;
	}
}
