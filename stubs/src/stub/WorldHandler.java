package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The world of the stand-in server: the city's places (maps) split into zones of at most zoneSize players,
 * who is where and at which position, moves, chat and avatar actions passed on to the others in the zone,
 * one guide NPC per map with its menu, and the interactions between two players (flowers, gift, kiss, home invite).
 *
 * Client to server: -46 switch service (b: 8 city, 9 world; other services belong to other handlers);
 * 50 enter a map (b map, b zone or -1, s x, s y); 54 move (s x, s y, b dir); 55/77 chat (U);
 * -62 action or emotion (b); 60 go to a listed place (b index); -70 talk to an NPC (i npcId);
 * -77 answer an NPC menu (i dialogId, b param, b index); 59 interaction (i target, s option);
 * 89 home invitation (b type 0 invite / 1 accept, i player); -46 b 11 after an accepted invitation: the inviter's house (the zone is left when the house is entered);
 * -44 (b type, U text) from the city menu: 2 send the game to a phone number (the SMS fails), 3 the other games.
 * Server to client: -8 CITY; -10 WORLD; -50 ENTER_MAP (b map, b zone, b status, s x, s y, s nP, nP x player,
 * s nN, nN x (b type, i npcId, s template, i value, s x, s y, U name), b nL, nL x (U place, b icon -1));
 * -51 player joined (player); -52 player left (i id); -53 STATUS (i id, b); -54 MOVE (i id, s x, s y);
 * -55 CHAT (i id, U); -70 NPC_MENU (i dialogId, i param, U title, b n, n x U); -74 interaction
 * (i from, i to, s option, U error, i value), then -91 MONEY (ShopHandler) to the payer of a fee; -76 HOME_INVITE (b type, i player); -80 HOME (i owner); -2 ALERT (U).
 * A player is (i id, U name, s x, s y, b dir, b n, n x s item).
 */
public final class WorldHandler implements Handler {
	/** The zones of a map and the players a zone holds (settings: a test may make them small). */
	public static volatile int zones = 10;
	public static volatile int zoneSize = 15;
	/** The maps of the city's places 1..5 (the client's CityMapScreen sends these ids). */
	static final int[] MAPS = { 13, 9, 11, 12, 17 };
	static final String[] MAP_NAMES = { "Công viên", "Bãi biển", "Khu mua sắm", "Quán cà phê", "Nông trại" };
	/** The fees of the flowers (option 0) and of the gift animation (option 102), as the client lists them. */
	static final int FLOWERS_FEE = 10000;
	static final int GIFT_FEE = 2000;

	/** Where one logged-in player is. */
	static final class Place {
		int id;
		int map = -1;
		int zone;
		int x;
		int y;
		int dir;
	}

	private static Place place(Session s) {
		synchronized (s.state) {
			Place p = (Place) s.state.get("world");
			if (p == null) {
				p = new Place();
				s.state.put("world", p);
			}
			return p;
		}
	}

	private LoginHandler.Account account(Session s) {
		return s.server.login.account(s);
	}

	/** The other logged-in players in the same map and zone as s (with s itself when self is set). */
	private List<Session> zone(Session s, boolean self) {
		Place me = place(s);
		List<Session> list = new ArrayList<Session>();
		if (me.map < 0) {
			return list;
		}
		for (Session o : s.server.sessions()) {
			Place p = place(o);
			if (o.user != null && p.map == me.map && p.zone == me.zone && (self || o != s)) {
				list.add(o);
			}
		}
		return list;
	}

	private int count(StubServer server, int map, int zone) {
		int n = 0;
		for (Session o : server.sessions()) {
			Place p = place(o);
			if (o.user != null && p.map == map && p.zone == zone) {
				n++;
			}
		}
		return n;
	}

	private void writePlayer(Packet p, Session s) throws IOException {
		LoginHandler.Account a = account(s);
		Place pl = place(s);
		p.writeInt(a.id).writeUTF(a.name).writeShort(pl.x).writeShort(pl.y).writeByte(pl.dir).writeByte(a.equipment.size());
		for (short item : a.equipment) {
			p.writeShort(item);
		}
	}

	private static void sendAll(List<Session> to, Packet p) {
		for (Session o : to) {
			o.send(p);
		}
	}

	public boolean handle(Session s, int tag, DataInputStream in) throws IOException {
		if (account(s) == null) {
			return false;
		}
		in.mark(64);
		int size = in.available();
		switch (tag) {
		case -46: {
			int service = in.readByte();
			if (service == 8) {
				leave(s);
				s.send(new Packet(-8));
				return true;
			}
			if (service == 9) {
				s.send(new Packet(-10));
				return true;
			}
			Object inviter = null;
			synchronized (s.state) {
				if (service == 11) {
					inviter = s.state.remove("world.invitedBy");
				}
			}
			if (inviter != null) {
				s.send(new Packet(-80).writeInt((Integer) inviter));
				return true;
			}
			in.reset();
			return false;
		}
		case -44: {
			int type = in.readByte();
			if (type == 2) {
				s.send(new Packet(-2).writeUTF("Gửi tin nhắn tới " + in.readUTF() + " không thành công."));
				return true;
			}
			if (type == 3) {
				s.send(new Packet(-2).writeUTF("Game khác: " + String.join(", ", CardHandler.GAMES) + "."));
				return true;
			}
			in.reset();
			return false;
		}
		case 50: {
			int map = in.readByte();
			int zone = in.readByte();
			enter(s, map, zone);
			return true;
		}
		case 54:
			if (size != 5 || place(s).map < 0) {
				return false;
			}
			move(s, in.readShort(), in.readShort(), in.readByte());
			return true;
		case 55:
		case 77:
			if (size == 0 || place(s).map < 0) {
				return false;
			}
			chat(s, in.readUTF());
			return true;
		case -62: {
			int status = in.readByte();
			sendAll(zone(s, false), new Packet(-53).writeInt(account(s).id).writeByte(status));
			return true;
		}
		case 60:
			if (size != 1 || place(s).map < 0) {
				return false;
			}
			goTo(s, in.readByte());
			return true;
		case -70:
			talk(s, in.readInt());
			return true;
		case -77: {
			int dialog = in.readInt();
			int param = in.readByte();
			int index = in.readByte();
			if (dialog / 10 != place(s).map) {
				in.reset();
				return false;
			}
			answer(s, dialog, param, index);
			return true;
		}
		case 59: {
			int target = in.readInt();
			interact(s, target, in.readShort());
			return true;
		}
		case 89: {
			int type = in.readByte();
			invite(s, type, in.readInt());
			return true;
		}
		default:
			return false;
		}
	}

	/** Puts s into a zone of the map (the first with room when zone is -1) and tells it and the zone. */
	private void enter(Session s, int map, int zone) throws IOException {
		leave(s);
		int status = 0;
		if (zone < 0) {
			zone = 0;
			while (zone < zones - 1 && count(s.server, map, zone) >= zoneSize) {
				zone++;
			}
		}
		if (count(s.server, map, zone) >= zoneSize) {
			status = -1;
		}
		Place me = place(s);
		Packet p = new Packet(-50).writeByte(map).writeByte(zone).writeByte(status);
		if (status == -1) {
			s.send(p.writeShort(0).writeShort(0).writeShort(0).writeShort(0).writeByte(0));
			return;
		}
		synchronized (s.state) {
			me.id = account(s).id;
			me.map = map;
			me.zone = zone;
			me.x = 60 + (account(s).id % 8) * 20;
			me.y = 150;
			me.dir = 0;
		}
		List<Session> others = zone(s, false);
		p.writeShort(me.x).writeShort(me.y).writeShort(others.size());
		for (Session o : others) {
			writePlayer(p, o);
		}
		p.writeShort(1).writeByte(0).writeInt(map * 10).writeShort(0).writeInt(0).writeShort(40).writeShort(130)
				.writeUTF("Hướng dẫn viên");
		List<Integer> links = links(map);
		p.writeByte(links.size());
		for (int i : links) {
			p.writeUTF(MAP_NAMES[i]).writeByte(-1);
		}
		s.send(p);
		Packet joined = new Packet(-51);
		writePlayer(joined, s);
		sendAll(others, joined);
	}

	/** The places one can go to from a map: the other world maps. */
	private static List<Integer> links(int map) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < MAPS.length; i++) {
			if (MAPS[i] != map) {
				list.add(i);
			}
		}
		return list;
	}

	private void leave(Session s) {
		Place me = place(s);
		if (me.map < 0) {
			return;
		}
		List<Session> others = zone(s, false);
		synchronized (s.state) {
			me.map = -1;
		}
		try {
			sendAll(others, new Packet(-52).writeInt(me.id));
		} catch (IOException e) {
		}
	}

	private void move(Session s, int x, int y, int dir) throws IOException {
		Place me = place(s);
		synchronized (s.state) {
			me.x = x;
			me.y = y;
			me.dir = dir;
		}
		sendAll(zone(s, false), new Packet(-54).writeInt(account(s).id).writeShort(x).writeShort(y));
	}

	private void chat(Session s, String text) throws IOException {
		sendAll(zone(s, true), new Packet(-55).writeInt(account(s).id).writeUTF(text));
	}

	private void goTo(Session s, int index) throws IOException {
		List<Integer> links = links(place(s).map);
		if (index >= 0 && index < links.size()) {
			enter(s, MAPS[links.get(index)], -1);
		}
	}

	private void talk(Session s, int npcId) throws IOException {
		if (npcId != place(s).map * 10) {
			s.send(new Packet(-2).writeUTF("Không tìm thấy người này."));
			return;
		}
		s.send(new Packet(-70).writeInt(npcId).writeInt(0).writeUTF("Hướng dẫn viên").writeByte(2)
				.writeUTF("Ai đang ở đây?").writeUTF("Mấy giờ rồi?"));
	}

	private void answer(Session s, int dialog, int param, int index) throws IOException {
		String text;
		if (index == 0) {
			StringBuilder names = new StringBuilder();
			for (Session o : zone(s, true)) {
				names.append(names.length() == 0 ? "" : ", ").append(account(o).name);
			}
			text = "Khu " + (place(s).zone + 1) + " có " + zone(s, true).size() + " người: " + names + ".";
		} else {
			text = "Bây giờ là " + new SimpleDateFormat("HH:mm").format(new Date()) + ".";
		}
		s.send(new Packet(-2).writeUTF(text));
	}

	private Session inZone(Session s, int id) {
		for (Session o : zone(s, false)) {
			if (account(o).id == id) {
				return o;
			}
		}
		return null;
	}

	/** Flowers (0), kiss (101) or gift (102) from s to the player target; the fee is paid in xu. */
	private void interact(Session s, int target, int option) throws IOException {
		LoginHandler.Account a = account(s);
		Session other = inZone(s, target);
		int fee = option == 0 ? FLOWERS_FEE : option == 102 ? GIFT_FEE : 0;
		String error = null;
		if (other == null) {
			error = "Người này không còn ở đây.";
		} else if (option != 0 && option != 101 && option != 102) {
			error = "Không thể làm việc này.";
		} else {
			synchronized (s.server.login) {
				if (a.money < fee) {
					error = "Bạn không đủ tiền";
				} else {
					a.money -= fee;
				}
			}
		}
		if (error != null) {
			s.send(new Packet(-74).writeInt(a.id).writeInt(target).writeShort(-1).writeUTF(error).writeInt(0));
			return;
		}
		sendAll(zone(s, true), new Packet(-74).writeInt(a.id).writeInt(target).writeShort(option).writeUTF("").writeInt(0));
		if (fee > 0) {
			s.send(s.server.shop.money(a));
		}
	}

	/** 0: s invites target to its home (passed on); 1: s accepts the invitation of target. */
	private void invite(Session s, int type, int target) throws IOException {
		Session other = inZone(s, target);
		if (type == 0) {
			if (other == null) {
				s.send(new Packet(-2).writeUTF("Người này không còn ở đây."));
			} else {
				s.send(new Packet(-2).writeUTF("Đã gửi lời mời."));
				other.send(new Packet(-76).writeByte(0).writeInt(account(s).id));
			}
		} else {
			synchronized (s.state) {
				s.state.put("world.invitedBy", target);
			}
			s.send(new Packet(-76).writeByte(1).writeInt(target));
		}
	}

	public void left(Session s) {
		leave(s);
	}
}
