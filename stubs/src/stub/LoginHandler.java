package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts of the stand-in server: register, log in (password checked), create the character,
 * change the password, and the online count. The logged-in user is Session.user; other handlers
 * read the account with account(session) or byId(id).
 *
 * Client to server: -1 login (U user, U password, U version); -3 register (U user, U password);
 * -2 create character (b gender); -5 change password (U old, U new).
 * Server to client: -1 LOGIN_OK (i id, U name, i money, i money2, s characterId, b n, n x s item);
 * -2 ALERT (U text); -3 ONLINE (i count); -4 REGISTERED (U text); after LOGIN_OK the player's own -77 INFO (SocialHandler).
 */
public final class LoginHandler implements Handler {
	public static final int START_MONEY = 5000;
	public static final int START_MONEY2 = 10;

	/** One account. characterId 0 means no character yet. */
	public static final class Account {
		public final int id;
		public final String name;
		String password;
		public int money = START_MONEY;
		public int money2 = START_MONEY2;
		public int characterId;
		public final List<Short> equipment = new ArrayList<Short>();
		/** The pet that goes with the avatar (an item of type -1), or -1. */
		public short pet = -1;

		Account(int id, String name, String password) {
			this.id = id;
			this.name = name;
			this.password = password;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private StubServer server;

	void attach(StubServer server) {
		this.server = server;
	}

	/** The account of a logged-in session, or null. */
	public synchronized Account account(Session s) {
		return s.user == null ? null : accounts.get(s.user);
	}

	/** The account of a user name, or null. */
	public synchronized Account account(String user) {
		return accounts.get(user);
	}

	public synchronized Account byId(int id) {
		for (Account a : accounts.values()) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	/** The -1 LOGIN_OK message for an account (also sent again when the character is created). */
	public Packet loginPacket(Account a) throws IOException {
		Packet p = new Packet(-1).writeInt(a.id).writeUTF(a.name).writeInt(a.money).writeInt(a.money2)
				.writeShort(a.characterId).writeByte(a.equipment.size());
		for (short item : a.equipment) {
			p.writeShort(item);
		}
		return p;
	}

	public boolean handle(Session s, int tag, DataInputStream in) throws IOException {
		switch (tag) {
		case -1:
			login(s, in.readUTF(), in.readUTF());
			return true;
		case -3:
			register(s, in.readUTF(), in.readUTF());
			return true;
		case -2: {
			Account a = account(s);
			int gender = in.readByte();
			if (a != null) {
				synchronized (this) {
					a.characterId = gender == 1 ? 2 : 1;
				}
				s.send(loginPacket(a));
			}
			return true;
		}
		case -5:
			changePassword(s, in.readUTF(), in.readUTF());
			return true;
		default:
			return false;
		}
	}

	private void login(Session s, String user, String password) throws IOException {
		Account a;
		synchronized (this) {
			a = accounts.get(user);
		}
		if (a == null) {
			s.send(new Packet(-2).writeUTF("Tài khoản không tồn tại."));
			return;
		}
		if (!a.password.equals(password)) {
			s.send(new Packet(-2).writeUTF("Sai mật khẩu."));
			return;
		}
		Session old = server.find(user);
		if (old != null && old != s) {
			old.user = null;
			old.close();
		}
		s.user = user;
		ShopHandler.welcome(s);
		s.send(loginPacket(a));
		server.social.info(s, a.id);
		sendOnline();
	}

	private void register(Session s, String user, String password) throws IOException {
		synchronized (this) {
			if (!accounts.containsKey(user)) {
				accounts.put(user, new Account(accounts.size() + 1, user, password));
				s.send(new Packet(-4).writeUTF("Đăng ký thành công. Mời bạn đăng nhập."));
				return;
			}
		}
		s.send(new Packet(-2).writeUTF("Tài khoản đã tồn tại."));
	}

	private void changePassword(Session s, String oldPassword, String newPassword) throws IOException {
		Account a = account(s);
		if (a == null) {
			return;
		}
		synchronized (this) {
			if (!a.password.equals(oldPassword)) {
				s.send(new Packet(-2).writeUTF("Mật khẩu cũ không đúng."));
				return;
			}
			a.password = newPassword;
		}
		s.send(new Packet(-2).writeUTF("Đổi mật khẩu thành công."));
	}

	/** The number of logged-in clients. */
	public int online() {
		int n = 0;
		for (Session s : server.sessions()) {
			if (s.user != null) {
				n++;
			}
		}
		return n;
	}

	/** Sent after the handshake. */
	void connected(Session s) throws IOException {
		s.send(new Packet(-3).writeInt(online()));
	}

	private void sendOnline() throws IOException {
		int n = online();
		for (Session s : server.sessions()) {
			s.send(new Packet(-3).writeInt(n));
		}
	}

	public void left(Session s) {
		if (s.user != null) {
			try {
				sendOnline();
			} catch (IOException e) {
			}
		}
	}
}
