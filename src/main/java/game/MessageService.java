/*
 * Lazily created singleton that turns client requests into outgoing messages. Each method opens a
 * message with its tag through createMessage, appends its fields with the put methods in a fixed
 * order and then sends it. Negative tags carry account, item and social requests, and positive
 * tags mostly carry room and table requests that name the room and table first. The put order is
 * the wire layout, so it must match what the server reads.
 */
package game;

public final class MessageService extends BaseSender {
	private static MessageService instance;

	public static MessageService getInstance() {
		if (instance == null) {
			instance = new MessageService();
		}
		return instance;
	}

	/**
	 * Writes user, then password, then the fixed string "1.8.4", in that order.
	 */
	public final void login(String user, String password) {
		this.createMessage((byte) -1);
		this.putString(user);
		this.putString(password);
		this.putString("1.8.4");
		this.sendMessage();
	}

	/**
	 * Reads gender from CreateCharacterScreen's singleton at send time, so it must be set before
	 * this call.
	 */
	public final void requestCreateCharacter() {
		this.createMessage((byte) -2);
		this.putByte(CreateCharacterScreen.getInstance().gender);
		this.sendMessage();
	}

	public final void register(String user, String password) {
		this.createMessage((byte) -3);
		this.putString(user);
		this.putString(password);
		this.sendMessage();
	}

	public final void changePassword(String oldPassword, String newPassword) {
		this.createMessage((byte) -5);
		this.putString(oldPassword);
		this.putString(newPassword);
		this.sendMessage();
	}

	// Sending an SMS is not available here: it always fails.
	public final void sendMessage(String text, String number) {
		new ErrorMessageAction(NetClient.getInstance().menu).execute();
	}

	/**
	 * Tag -44: a type byte, then the text; sendCommand only forwards here.
	 */
	public final void send(byte type, String text) {
		this.createMessage((byte) -44);
		this.putByte(type);
		this.putString(text);
		this.sendMessage();
	}

	public final void sendCommand(byte type, String text) {
		this.send(type, text);
	}

	public final void sendRequest(int id) {
		this.createMessage((byte) -45);
		this.putInt(id);
		this.sendMessage();
	}

	/**
	 * The screen number goes out as one byte; RoomListScreen sends 8 here when it closes.
	 */
	public final void requestScreen(int screen) {
		this.createMessage((byte) -46);
		this.putByte(screen);
		this.sendMessage();
	}

	/**
	 * Alias of requestScreen.
	 */
	public final void request(int screen) {
		this.requestScreen(screen);
	}

	public final void requestMenu(int menu) {
		this.createMessage((byte) -47);
		this.putByte(menu);
		this.sendMessage();
	}

	/**
	 * The uid goes as a full int and the place as a byte.
	 */
	public final void removeItem(int uid, int place) {
		this.createMessage((byte) -48);
		this.putInt(uid);
		this.putByte(place);
		this.sendMessage();
	}

	public final void sendItemAction(int id, byte action) {
		this.createMessage((byte) -49);
		this.putInt(id);
		this.putByte(action);
		this.sendMessage();
	}

	public final void sendPrivate(int to, String text) {
		this.createMessage((byte) -56);
		this.putInt(to);
		this.putString(text);
		this.sendMessage();
	}

	public final void requestSync(byte id) {
		this.createMessage((byte) -57);
		this.putByte(id);
		this.sendMessage();
	}

	public final void upgradeChest(int level) {
		this.createMessage((byte) -58);
		this.putByte(level);
		this.sendMessage();
	}

	/**
	 * Tag -60 carries a contact id, a channel byte and a message id; ProfileCommandAction passes
	 * its list id, page type and selected index here.
	 */
	public final void send(int contactId, byte channel, int messageId) {
		this.createMessage((byte) -60);
		this.putInt(contactId);
		this.putByte(channel);
		this.putInt(messageId);
		this.sendMessage();
	}

	/**
	 * Asks for the rooms of one game (tag 6); LoadingScreen sends 10 here.
	 */
	public final void requestRoom(int game) {
		this.createMessage((byte) 6);
		this.putByte(game);
		this.sendMessage();
	}

	/**
	 * The three send overloads map to different tags and only the argument types choose between
	 * them: (int, int, String) is this tag 8, which writes room and table bytes, then the
	 * password.
	 */
	public final void send(int room, int table, String password) {
		this.createMessage((byte) 8);
		this.putByte(room);
		this.putByte(table);
		this.putString(password);
		this.sendMessage();
	}

	public final void sendChat(int room, int table, String text) {
		this.createMessage((byte) 9);
		this.putByte(room);
		this.putByte(table);
		this.putString(text);
		this.sendMessage();
	}

	public final void close() {
		this.createMessage((byte) 10);
		this.sendMessage();
	}

	/**
	 * The ready flag goes as a boolean after room and table.
	 */
	public final void sendReady(int room, int table, boolean ready) {
		this.createMessage((byte) 16);
		this.putByte(room);
		this.putByte(table);
		this.putBoolean(ready);
		this.sendMessage();
	}

	public final void sendStart(int room, int table) {
		this.createMessage((byte) 20);
		this.putByte(room);
		this.putByte(table);
		this.sendMessage();
	}

	/**
	 * Asks for a room's tables (tag 7); RoomListScreen sends the chosen room's id here.
	 */
	public final void requestTables(int room) {
		this.createMessage((byte) 7);
		this.putByte(room);
		this.sendMessage();
	}

	/**
	 * Names the kicked player by int id after room and table.
	 */
	public final void kick(int room, int table, int id) {
		this.createMessage((byte) 11);
		this.putByte(room);
		this.putByte(table);
		this.putInt(id);
		this.sendMessage();
	}

	public final void leave(int room, int table) {
		this.createMessage((byte) 14);
		this.putByte(room);
		this.putByte(table);
		this.sendMessage();
	}

	public final void setPassword(int room, int table, String password) {
		this.createMessage((byte) 18);
		this.putByte(room);
		this.putByte(table);
		this.putString(password);
		this.sendMessage();
	}

	/**
	 * The bet is a full int, unlike the byte-sized room and table.
	 */
	public final void setBet(int room, int table, int bet) {
		this.createMessage((byte) 19);
		this.putByte(room);
		this.putByte(table);
		this.putInt(bet);
		this.sendMessage();
	}

	/**
	 * Carries only room and table; no invitee is written.
	 */
	public final void invite(int room, int table) {
		this.createMessage((byte) 12);
		this.putByte(room);
		this.putByte(table);
		this.sendMessage();
	}
}
