package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Farm, house and farm-account part of the stand-in server. Each account has a farm (plots with a
 * growth time, animals, owned seeds, products, items and buildings; the farm account is the
 * account's money2) and a house (furniture and an optional password). Every reply is computed from
 * the request and this state. Seeds and goods are paid in xu, animals in xu or lượng (the shop area's);
 * the watering item halves a plot's time left.
 *
 * Client to server (farm, sent while the farm handler is installed): 54 s imageId; 55 -; 56 -; 60 -;
 * 61 i owner; 62 s id, b qty, b payType; 63 s product; 64 i owner, b plot, b seed; 65 i owner, b plot,
 * s item; 66 i owner, b plot; 69 i owner; 71 b animal, b payType; 73 i owner, b plot; 74 i owner, b uid;
 * 75 i amount, b toFarm. Tags 54, 55 and 60 are also park tags: the farm forms have a 2-byte or an
 * empty payload. House: -67 i owner (enter); -64 U password, b mode (0 open, 1 set), b; -65 b kind
 * (1 place, 2 take back), s x, s y, b count, s item.
 * -46 b 11 (the "home" service of the city map) is answered by -80 HOME (i owner): the client then enters that house.
 * A player who enters a house (open, its own, or the right password) leaves its zone (WorldHandler).
 * Server to client: the same farm tags (read by the client's ServerMessageHandler) and 80 (house: b status 0 inside,
 * 1 locked, 2 inside and locked; i owner; b n, n x (s item, s x, s y); b m, m x (s item, U name, s count)).
 */
public final class FarmHandler implements Handler {
	static final String[] SEED_NAMES = { "Cà rốt", "Bắp cải", "Cà chua", "Dâu tây" };
	static final int[] GROW_HOURS = { 1, 2, 4, 8 };
	static final int[] SEED_PRICE = { 50, 100, 200, 400 };
	static final int[] HARVEST = { 10, 10, 12, 15 };
	static final int[] SELL_PRICE = { 8, 15, 25, 45 };
	static final String[] ANIMAL_NAMES = { "Gà", "Heo" };
	static final int[] ANIMAL_PRICE = { 1000, 3000 };
	static final int[] ANIMAL_LUONG = { 5, 15 };
	static final int[] ANIMAL_HOURS = { 6, 12 };
	static final int[] ANIMAL_SELL = { 30, 120 };
	static final int ANIMAL_BASE = 50;
	static final int WATER = 100;
	static final int FENCE = 101;
	static final String[] FURNITURE = { "Bàn", "Ghế", "Tủ" };
	static final int FURNITURE_BASE = 300;
	static final int PLOTS = 8;
	static final long HOUR = 3600000L;

	public static final class Plot {
		public int type = -1;
		public long readyAt;
	}

	public static final class Animal {
		int kind;
		int uid;
		public long fedAt;
		boolean hungry;
	}

	/** A player's farm and house (public for a test that sets up a ripe plot or what the player owns). */
	public static final class FarmState {
		public final List<Plot> plots = new ArrayList<Plot>();
		public final List<Animal> animals = new ArrayList<Animal>();
		final Map<Integer, Integer> seeds = new LinkedHashMap<Integer, Integer>();
		public final Map<Integer, Integer> products = new LinkedHashMap<Integer, Integer>();
		/** Farm items; one used up stays listed with 0. */
		public final Map<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
		final Map<Integer, Integer> buildings = new LinkedHashMap<Integer, Integer>();
		final List<int[]> furniture = new ArrayList<int[]>();
		final Map<Integer, Integer> ownedFurniture = new LinkedHashMap<Integer, Integer>();
		String password = "";
		int nextUid = 1;

		FarmState() {
			for (int i = 0; i < PLOTS; i++) {
				plots.add(new Plot());
			}
			seeds.put(0, 5);
			for (int i = 0; i < FURNITURE.length; i++) {
				ownedFurniture.put(FURNITURE_BASE + i, 1);
			}
		}
	}

	private final Map<Integer, FarmState> farms = new HashMap<Integer, FarmState>();

	public synchronized FarmState farm(int ownerId) {
		FarmState f = farms.get(ownerId);
		if (f == null) {
			f = new FarmState();
			farms.put(ownerId, f);
		}
		return f;
	}

	public boolean handle(Session s, int tag, DataInputStream in) throws IOException {
		LoginHandler.Account a = s.server.login.account(s);
		if (a == null) {
			return false;
		}
		int size = in.available();
		switch (tag) {
		case 54:
			if (size != 2) {
				return false;
			}
			s.send(new Packet(54).writeShort(in.readShort()).writeShort(0).writeShort(0));
			return true;
		case 55:
			if (size != 0) {
				return false;
			}
			s.send(new Packet(55).writeShort(0));
			return true;
		case 56:
			s.send(catalogue());
			return true;
		case 60:
			if (size != 0) {
				return false;
			}
			s.send(lists(a));
			return true;
		case 61:
			s.send(farmPacket(a, in.readInt()));
			return true;
		case 62:
			buy(s, a, in.readShort(), in.readByte(), in.readByte());
			return true;
		case 63:
			sell(s, a, in.readShort());
			return true;
		case 64:
			plant(s, a, in.readInt(), in.readByte(), in.readByte());
			return true;
		case 65:
			water(s, a, in.readInt(), in.readByte(), in.readShort());
			return true;
		case 66:
			harvest(s, a, in.readInt(), in.readByte());
			return true;
		case 69:
			info(s, in.readInt());
			return true;
		case 71:
			buyAnimal(s, a, in.readByte(), in.readByte());
			return true;
		case 73:
			clearPlot(s, a, in.readInt(), in.readByte());
			return true;
		case 74:
			care(s, a, in.readInt(), in.readByte());
			return true;
		case 75:
			transfer(s, a, in.readInt(), in.readByte() == 1);
			return true;
		case -46:
			if (size != 1 || in.readByte() != 11) {
				return false;
			}
			s.send(new Packet(-80).writeInt(a.id));
			return true;
		case -67:
			enterHouse(s, a, in.readInt());
			return true;
		case -64:
			password(s, a, in.readUTF(), in.readByte());
			return true;
		case -65:
			place(s, a, in.readByte(), in.readShort(), in.readShort(), in.readByte(), in.readShort());
			return true;
		default:
			return false;
		}
	}

	public void left(Session s) {
	}

	private static Packet catalogue() throws IOException {
		Packet p = new Packet(56).writeShort(SEED_NAMES.length);
		for (int i = 0; i < SEED_NAMES.length; i++) {
			p.writeByte(i).writeUTF(SEED_NAMES[i]).writeByte(0).writeByte(0).writeShort(GROW_HOURS[i]).writeShort(1)
					.writeShort(SEED_PRICE[i]).writeShort(HARVEST[i]).writeShort(SELL_PRICE[i]);
			for (int k = 0; k < 8; k++) {
				p.writeShort(-1);
			}
		}
		int products = SEED_NAMES.length + ANIMAL_NAMES.length;
		p.writeShort(products);
		for (int i = 0; i < products; i++) {
			p.writeByte(productId(i)).writeShort(productPrice(productId(i)));
		}
		for (int i = 0; i < SEED_NAMES.length; i++) {
			p.writeShort(0);
		}
		for (int i = 0; i < products; i++) {
			p.writeShort(0);
		}
		p.writeShort(ANIMAL_NAMES.length);
		for (int i = 0; i < ANIMAL_NAMES.length; i++) {
			p.writeByte(ANIMAL_BASE + i).writeUTF(ANIMAL_NAMES[i]).writeUTF("Nuôi " + ANIMAL_NAMES[i] + ", thu hoạch mỗi " + ANIMAL_HOURS[i] + " giờ")
					.writeInt(ANIMAL_PRICE[i]).writeShort(ANIMAL_LUONG[i]).writeShort(0).writeShort(-1);
			for (int k = 0; k < 3; k++) {
				p.writeShort(0);
			}
			p.writeByte(0);
			for (int k = 0; k < 36; k++) {
				p.writeByte(0);
			}
			p.writeByte(i + 1).writeShort(-1).writeShort(-1).writeShort(ANIMAL_HOURS[i]);
		}
		p.writeByte(1);
		p.writeShort(WATER).writeShort(WATER).writeByte(1).writeByte(1).writeUTF("Nước tưới").writeShort(30).writeShort(99);
		p.writeByte(1);
		p.writeShort(FENCE).writeShort(FENCE).writeUTF("Hàng rào").writeShort(500).writeShort(0);
		return p;
	}

	private static int productId(int i) {
		return i < SEED_NAMES.length ? i : ANIMAL_BASE + i - SEED_NAMES.length;
	}

	private static int productPrice(int id) {
		return id < ANIMAL_BASE ? SELL_PRICE[id] : ANIMAL_SELL[id - ANIMAL_BASE];
	}

	private static void writeCounts(Packet p, Map<Integer, Integer> map, boolean shortIds) throws IOException {
		int n = 0;
		for (int c : map.values()) {
			if (c > 0 || shortIds) {
				n++;
			}
		}
		p.writeByte(n);
		for (Map.Entry<Integer, Integer> e : map.entrySet()) {
			if (e.getValue() > 0 || shortIds) {
				if (shortIds) {
					p.writeShort(e.getKey());
				} else {
					p.writeByte(e.getKey());
				}
				p.writeShort(e.getValue());
			}
		}
	}

	private synchronized Packet lists(LoginHandler.Account a) throws IOException {
		FarmState f = farm(a.id);
		Packet p = new Packet(60);
		writeCounts(p, f.products, false);
		writeCounts(p, f.seeds, false);
		p.writeInt(a.money2).writeByte(0).writeByte(0);
		writeCounts(p, f.items, true);
		writeCounts(p, f.buildings, true);
		return p;
	}

	private synchronized Packet farmPacket(LoginHandler.Account viewer, int ownerId) throws IOException {
		FarmState f = farm(ownerId);
		long now = System.currentTimeMillis();
		Packet p = new Packet(61).writeInt(ownerId).writeByte(f.plots.size());
		for (Plot plot : f.plots) {
			p.writeByte(plot.type);
			if (plot.type != -1) {
				long left = Math.max(0, plot.readyAt - now);
				p.writeShort((int) ((left + 59999) / 60000)).writeByte(HARVEST[plot.type]).writeByte(left == 0 ? 7 : 0)
						.writeBoolean(true).writeBoolean(false).writeBoolean(false);
			}
		}
		p.writeByte(f.animals.size());
		for (Animal an : f.animals) {
			p.writeByte(an.kind).writeInt(an.uid).writeByte(ready(an, now) ? 1 : 0).writeByte(0).writeByte(0)
					.writeBoolean(!an.hungry).writeBoolean(false).writeBoolean(false);
		}
		p.writeByte(ownerId == viewer.id ? 24 : 53).writeByte(0);
		return p;
	}

	private static boolean ready(Animal an, long now) {
		return !an.hungry && now - an.fedAt >= ANIMAL_HOURS[an.kind - ANIMAL_BASE] * HOUR;
	}

	private static void add(Map<Integer, Integer> map, int id, int n) {
		Integer c = map.get(id);
		map.put(id, (c == null ? 0 : c) + n);
	}

	private static int count(Map<Integer, Integer> map, int id) {
		Integer c = map.get(id);
		return c == null ? 0 : c;
	}

	private static Packet message(String text) throws IOException {
		return new Packet(69).writeUTF(text);
	}

	private synchronized void buy(Session s, LoginHandler.Account a, int id, int qty, int payType) throws IOException {
		FarmState f = farm(a.id);
		int unit = id < SEED_NAMES.length && id >= 0 ? SEED_PRICE[id] : id == WATER ? 30 : id == FENCE ? 500 : -1;
		if (unit < 0 || qty <= 0 || payType != 1 || a.money < unit * qty) {
			s.send(new Packet(62).writeShort(id).writeByte(0).writeInt(a.money).writeByte(0));
			return;
		}
		a.money -= unit * qty;
		add(id < SEED_NAMES.length ? f.seeds : id == FENCE ? f.buildings : f.items, id, qty);
		s.send(new Packet(62).writeShort(id).writeByte(qty).writeInt(a.money).writeByte(payType));
	}

	private synchronized void sell(Session s, LoginHandler.Account a, int id) throws IOException {
		FarmState f = farm(a.id);
		int n = count(f.products, id);
		if (n > 0) {
			a.money2 += n * productPrice(id);
			f.products.remove(id);
		}
		s.send(new Packet(63).writeInt(a.money2).writeInt(0).writeShort(id));
	}

	private synchronized void plant(Session s, LoginHandler.Account a, int owner, int index, int seed) throws IOException {
		FarmState f = farm(owner);
		if (owner != a.id || index < 0 || index >= f.plots.size() || f.plots.get(index).type != -1 || seed < 0
				|| seed >= SEED_NAMES.length || count(f.seeds, seed) <= 0) {
			s.send(message("Không gieo được hạt ở đây."));
			return;
		}
		add(f.seeds, seed, -1);
		Plot plot = f.plots.get(index);
		plot.type = seed;
		plot.readyAt = System.currentTimeMillis() + GROW_HOURS[seed] * HOUR;
		s.send(new Packet(64).writeInt(owner).writeByte(index).writeByte(seed));
	}

	private synchronized void water(Session s, LoginHandler.Account a, int owner, int index, int item) throws IOException {
		FarmState f = farm(owner);
		FarmState mine = farm(a.id);
		if (index < 0 || index >= f.plots.size() || f.plots.get(index).type == -1 || item != WATER || count(mine.items, item) <= 0) {
			s.send(message("Không dùng được vật phẩm này."));
			return;
		}
		add(mine.items, item, -1);
		Plot plot = f.plots.get(index);
		long now = System.currentTimeMillis();
		plot.readyAt = now + Math.max(0, plot.readyAt - now) / 2;
		s.send(new Packet(65).writeByte(index).writeShort(item));
		Packet p = new Packet(78).writeByte(index).writeByte(plot.type);
		p.writeShort((int) ((plot.readyAt - now + 59999) / 60000)).writeByte(HARVEST[plot.type]).writeByte(0)
				.writeBoolean(true).writeBoolean(false).writeBoolean(false);
		s.send(p);
	}

	private synchronized void harvest(Session s, LoginHandler.Account a, int owner, int index) throws IOException {
		FarmState f = farm(owner);
		Plot plot = index >= 0 && index < f.plots.size() ? f.plots.get(index) : null;
		if (owner != a.id || plot == null || plot.type == -1 || plot.readyAt > System.currentTimeMillis()) {
			s.send(message("Chưa thu hoạch được."));
			return;
		}
		int amount = HARVEST[plot.type];
		add(f.products, plot.type, amount);
		plot.type = -1;
		s.send(new Packet(66).writeByte(index).writeShort(amount));
	}

	private synchronized void info(Session s, int owner) throws IOException {
		FarmState f = farm(owner);
		int planted = 0;
		for (Plot p : f.plots) {
			if (p.type != -1) {
				planted++;
			}
		}
		s.send(message("Nông trại có " + f.plots.size() + " ô đất (" + planted + " ô đang trồng) và " + f.animals.size() + " vật nuôi."));
	}

	private synchronized void buyAnimal(Session s, LoginHandler.Account a, int kind, int payType) throws IOException {
		int i = kind - ANIMAL_BASE;
		int left = i < 0 || i >= ANIMAL_NAMES.length ? -1 : pay(s, a, payType, payType == 1 ? ANIMAL_PRICE[i] : ANIMAL_LUONG[i]);
		if (left < 0) {
			s.send(new Packet(71).writeByte(kind).writeInt(a.money).writeByte(0));
			return;
		}
		FarmState f = farm(a.id);
		Animal an = new Animal();
		an.kind = kind;
		an.uid = f.nextUid++;
		an.fedAt = System.currentTimeMillis();
		f.animals.add(an);
		s.send(new Packet(71).writeByte(kind).writeInt(left).writeByte(payType));
		s.send(farmPacket(a, a.id));
	}

	/** Pays in xu (1) or lượng (2, kept by the shop area); the balance left, or -1 when it is not enough. */
	private static int pay(Session s, LoginHandler.Account a, int payType, int price) {
		return s.server.shop.payFor(a, payType, price);
	}

	private synchronized void clearPlot(Session s, LoginHandler.Account a, int owner, int index) throws IOException {
		FarmState f = farm(owner);
		if (owner == a.id && index >= 0 && index < f.plots.size()) {
			f.plots.get(index).type = -1;
		}
		s.send(new Packet(73).writeInt(owner).writeByte(index).writeInt(a.money2));
	}

	private synchronized void care(Session s, LoginHandler.Account a, int owner, int uid) throws IOException {
		FarmState f = farm(owner);
		long now = System.currentTimeMillis();
		for (int i = 0; i < f.animals.size(); i++) {
			Animal an = f.animals.get(i);
			if ((an.uid & 0xFF) == (uid & 0xFF)) {
				int amount = 0;
				if (owner == a.id && ready(an, now)) {
					amount = 1;
					add(f.products, an.kind, amount);
					an.hungry = true;
				} else if (an.hungry) {
					an.hungry = false;
					an.fedAt = now;
				}
				s.send(new Packet(74).writeByte(i).writeShort(amount));
				return;
			}
		}
		s.send(message("Không tìm thấy vật nuôi."));
	}

	private synchronized void transfer(Session s, LoginHandler.Account a, int amount, boolean toFarm) throws IOException {
		String notice;
		if (amount <= 0 || (toFarm ? a.money : a.money2) < amount) {
			notice = "Bạn không đủ tiền";
		} else if (toFarm) {
			a.money -= amount;
			a.money2 += amount;
			notice = "Đã chuyển " + amount + "xu vào TK Nông trại.";
		} else {
			a.money2 -= amount;
			a.money += amount;
			notice = "Đã rút " + amount + "$ về TK chính.";
		}
		s.send(new Packet(75).writeInt(a.money).writeInt(a.money2).writeUTF(notice));
	}

	private synchronized Packet house(LoginHandler.Account viewer, int owner, int status) throws IOException {
		FarmState f = farm(owner);
		Packet p = new Packet(80).writeByte(status).writeInt(owner).writeByte(f.furniture.size());
		for (int[] item : f.furniture) {
			p.writeShort(item[0]).writeShort(item[1]).writeShort(item[2]);
		}
		Map<Integer, Integer> own = owner == viewer.id ? f.ownedFurniture : new HashMap<Integer, Integer>();
		p.writeByte(own.size());
		for (Map.Entry<Integer, Integer> e : own.entrySet()) {
			p.writeShort(e.getKey()).writeUTF(FURNITURE[e.getKey() - FURNITURE_BASE]).writeShort(e.getValue());
		}
		return p;
	}

	private synchronized void enterHouse(Session s, LoginHandler.Account a, int owner) throws IOException {
		FarmState f = farm(owner);
		s.state.put("house", owner);
		boolean locked = f.password.length() > 0;
		if (!locked || owner == a.id) {
			s.server.world.left(s);
		}
		s.send(house(a, owner, locked && owner != a.id ? 1 : locked ? 2 : 0));
	}

	private synchronized void password(Session s, LoginHandler.Account a, String text, int mode) throws IOException {
		if (mode == 1) {
			farm(a.id).password = text;
			s.send(house(a, a.id, text.length() > 0 ? 2 : 0));
			return;
		}
		Integer owner = (Integer) s.state.get("house");
		if (owner == null || !farm(owner).password.equals(text)) {
			s.send(new Packet(-2).writeUTF("Mật khẩu không đúng."));
			return;
		}
		s.server.world.left(s);
		s.send(house(a, owner, 0));
	}

	private synchronized void place(Session s, LoginHandler.Account a, int kind, int x, int y, int n, int item) throws IOException {
		FarmState f = farm(a.id);
		if (kind == 1 && count(f.ownedFurniture, item) > 0) {
			add(f.ownedFurniture, item, -1);
			f.furniture.add(new int[] { item, x, y });
		} else if (kind == 2) {
			for (int i = 0; i < f.furniture.size(); i++) {
				int[] it = f.furniture.get(i);
				if (it[0] == item && it[1] == x && it[2] == y) {
					f.furniture.remove(i);
					add(f.ownedFurniture, item, 1);
					break;
				}
			}
		}
		s.send(house(a, a.id, f.password.length() > 0 ? 2 : 0));
	}
}
