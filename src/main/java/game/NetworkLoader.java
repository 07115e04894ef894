/*
 * Singleton sender whose public methods share one layout: header opens the message with its tag
 * and writes room and table, the move's fields follow, then sendMessage sends it. Card lists go
 * out length-prefixed through putCards. The send overloads differ only in argument types, and each
 * is tied to its own tag from 40 to 45, so a caller's types choose the message.
 */
package game;

// Sends the Phom moves; every message starts with the room and the table.
public final class NetworkLoader extends BaseSender {
	private static NetworkLoader instance;

	public static NetworkLoader getInstance() {
		return instance == null ? (instance = new NetworkLoader()) : instance;
	}

	/**
	 * Every public method calls this first, since it opens the message before room and table are
	 * written.
	 */
	private void header(byte tag, byte room, byte table) {
		this.createMessage(tag);
		this.putByte(room);
		this.putByte(table);
	}

	/**
	 * Writes the count as one byte, then one byte per card: {3, 17} goes out as 2, 3, 17.
	 */
	private void putCards(int[] cards) {
		this.putByte(cards.length);
		for (int i = 0; i < cards.length; ++i) {
			this.putByte(cards[i]);
		}
	}

	public final void send(byte room, byte table, byte card) {
		this.header((byte) 40, room, table);
		this.putByte(card);
		this.sendMessage();
	}

	public final void sendDraw(byte room, byte table) {
		this.header((byte) 41, room, table);
		this.sendMessage();
	}

	/**
	 * Tag 42: the card list followed by a kind byte.
	 */
	public final void send(byte room, byte table, int[] cards, byte kind) {
		this.header((byte) 42, room, table);
		this.putCards(cards);
		this.putByte(kind);
		this.sendMessage();
	}

	/**
	 * Each card goes as two bytes, value then group, after the count byte, so two cards add 1 + 4
	 * bytes after the header.
	 */
	public final void send(byte room, byte table, Card[] hand) {
		this.header((byte) 43, room, table);
		this.putByte(hand.length);
		for (int i = 0; i < hand.length; ++i) {
			this.putByte(hand[i].value);
			this.putByte(hand[i].group);
		}
		this.sendMessage();
	}

	public final void send(byte room, byte table, int[] cards) {
		this.header((byte) 44, room, table);
		this.putCards(cards);
		this.sendMessage();
	}

	/**
	 * Tag 45: the card list, then the eaten value written with putByte.
	 */
	public final void send(byte room, byte table, int[] cards, int eaten) {
		this.header((byte) 45, room, table);
		this.putCards(cards);
		this.putByte(eaten);
		this.sendMessage();
	}
}
