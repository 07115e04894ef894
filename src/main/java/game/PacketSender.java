/*
 * Builds and sends outgoing game requests. Each method starts a message with its own tag through
 * createMessage, writes its fields in a fixed order and size, and calls sendMessage. The field
 * widths (byte, short, int) are part of the wire format, so changing one changes what the server
 * reads. Exceptions thrown while writing are swallowed or printed, and the message is still sent
 * with whatever was written.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.IOException;

public final class PacketSender extends BaseSender {
	private static PacketSender instance;

	/**
	 * Lazily created singleton; clears drops it.
	 */
	public static PacketSender getInstance() {
		if (instance == null) {
			instance = new PacketSender();
		}
		return instance;
	}

	/**
	 * Shows a waiting dialog, then sends the map and zone as bytes, followed by the player's
	 * current x and y as shorts.
	 */
	public final void requestEnter(int mapId, int zoneId) {
		GameMain.showWaiting();
		createMessage((byte) 0x32);
		try {
			message.getOutput().writeByte(mapId);
			message.getOutput().writeByte(zoneId);
			message.getOutput().writeShort(GameMidlet.player.x);
			message.getOutput().writeShort(GameMidlet.player.y);
		} catch (IOException e) {
		}
		this.sendMessage();
	}

	public final void sendMove(int type, int x, int y) {
		createMessage((byte) 0x36);
		try {
			message.getOutput().writeShort(type);
			message.getOutput().writeShort(x);
			// y goes out as a single byte, while type and x are shorts.
			message.getOutput().writeByte(y);
		} catch (IOException e) {
		}
		this.sendMessage();
	}

	public final void sendChat(String text) {
		// Chat uses tag 0x4d when gameId is 10, and 0x37 otherwise.
		if (GameMidlet.gameId == 10) {
			createMessage((byte) 0x4d);
		} else {
			createMessage((byte) 0x37);
		}

		this.putString(text);
		this.sendMessage();
	}

	public final void sendFriendRequest(int id) {
		createMessage((byte) 0xeb);
		this.putInt(id);
		this.sendMessage();
	}

	public final void sendToggle(int id, boolean value) {
		createMessage((byte) 0xed);
		try {
			message.getOutput().writeInt(id);
			message.getOutput().writeBoolean(value);
		} catch (IOException e) {
		}

		this.sendMessage();
	}

	public final void sendItemAction(int id, int itemId, int count) {
		createMessage((byte) 0x3a);
		try {
			message.getOutput().writeInt(id);
			message.getOutput().writeShort(itemId);
			message.getOutput().writeByte(count);
		} catch (IOException e) {
		}
		this.sendMessage();
	}

	public final void sendInteraction(int id, int itemId) {
		createMessage((byte) 0x3b);
		try {
			message.getOutput().writeInt(id);
			message.getOutput().writeShort(itemId);
		} catch (IOException e) {
		}
		this.sendMessage();
	}

	public final void sendPlayerRequest(int id) {
		createMessage((byte) 0xea);
		this.putInt(id);
		this.sendMessage();

	}

	public final void selectOption(byte option) {
		createMessage((byte) 0x3c);
		this.putByte(option);
		this.sendMessage();
	}

	public final void useItem(short itemId) {
		createMessage((byte) 0xda);
		this.putShort(itemId);
		this.sendMessage();
	}

	public final void sendSelection(boolean flag, byte[] values) {
		createMessage((byte) 0x54);

		try {
			message.getOutput().writeBoolean(flag);
			// The count is one byte, so writeByte keeps only its low 8 bits; each value is also
			// printed to the console as it is written.
			message.getOutput().writeByte(values.length);

			for (int i = 0; i < values.length; ++i) {
				message.getOutput().writeByte(values[i]);
				System.out.println(new StringBuffer(
						String.valueOf(i))
						.append(": ").append(values[i]).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.sendMessage();
	}

	public final void requestList() {
		createMessage((byte) 0x55);
		this.sendMessage();
	}

	/**
	 * Overload with a different tag: a one-byte type, then an int amount.
	 */
	public final void sendSelection(int type, int amount) {
		createMessage((byte) 0xbc);
		try {
			message.getOutput().writeByte(type);
			message.getOutput().writeInt(amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.sendMessage();
	}

	public final void sendCombine(int id, int first, int second) {
		createMessage((byte) 0xb3);

		try {
			message.getOutput().writeInt(id);
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.sendMessage();
	}

	public final void sendPosition(int id, int action, int value) {
		createMessage((byte) 0xb2);

		try {
			message.getOutput().writeInt(id);
			message.getOutput().writeByte(action);
			message.getOutput().writeShort(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.sendMessage();
	}

	public final void sendHomeInvite(int type, int id) {
		createMessage((byte) 0x59);

		try {
			message.getOutput().writeByte(type);
			message.getOutput().writeInt(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.sendMessage();
	}
	public final void talkToNpc(int npcId) {
		// Shows a waiting dialog before the NPC request goes out.
		GameMain.showWaiting();
		createMessage((byte) -70);
		this.putInt(npcId);
		this.sendMessage();
	}

	/**
	 * Sends accept or decline as the target id, the template id as a short, then a boolean.
	 */
	public final void answerOffer(int targetId, short templateId, boolean accept) {
		createMessage((byte) -80);
		this.putInt(targetId);
		this.putShort(templateId);
		this.putBoolean(accept);
		this.sendMessage();
	}
	public static void cinitclone() {
	}
	public static void clears() {
		instance = null;
	}
	static {
		// Registers with Static under 8 when the class loads.
		Static.regClass(8);
		cinitclone();
	}
}
