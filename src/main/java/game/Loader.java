/*
 * Builds and sends outgoing messages through BaseSender: a friend-list request and two move
 * messages, each a tag byte followed by fixed fields in a fixed order.
 */
package game;

public final class Loader extends BaseSender {
	private static Loader instance;

	public static Loader getInstance() {
		if (instance == null) {
			instance = new Loader();
		}
		return instance;
	}

	public final void loadFriends() {
		// Drops the old list before asking; NetClient reads the reply pages under the same tag.
		FriendListScreen.friends = null;
		this.createMessage((byte) -60);
		this.putInt(0);
		this.putByte(0);
		this.putInt(0);
		this.sendMessage();
	}

	public final void sendMove(byte room, byte table, byte x, byte y) {
		this.createMessage((byte) 21);
		this.putByte(room);
		this.putByte(table);
		this.putByte(x);
		this.putByte(y);
		this.sendMessage();
	}

	public final void sendFinalMove(byte room, byte table, int lineX, int lineY, int dirX, int dirY, int x, int y) {
		this.createMessage((byte) 22);
		this.putByte(room);
		this.putByte(table);
		this.putByte(lineX);
		this.putByte(lineY);
		this.putByte(dirX);
		this.putByte(dirY);
		this.putByte(x);
		this.putByte(y);
		this.sendMessage();
	}
}
