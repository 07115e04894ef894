/*
 * Decodes Phom table messages for PacketDispatcher and forwards each to the PhomTable held in
 * PacketDispatcher.gameState; open installs both that table and this handler. Results (tag 37) are
 * passed on unread, while every other tag starts with room and table bytes and is dropped unless
 * they match the table the client sits at.
 */
package game;

import game.main.GameMain;

import java.io.DataInputStream;
import java.util.Vector;

// The Phom table's message handler: PacketDispatcher's delegate while a Phom table is open.
public final class PhomPacketHandler implements MessageHandler {
	private static PhomPacketHandler instance = new PhomPacketHandler();
	// The results (tag 37) read as after a board game.
	private static MatchPacketHandler results = new MatchPacketHandler();

	public static void open() {
		GameRoom.seatCount = 4;
		BoardScreen.theme = 1;
		Labels.title = ResourcePaths.gameNames[0];
		PacketDispatcher.gameState = PhomTable.getInstance();
		PacketDispatcher.instance.delegate = instance;
	}

	/**
	 * Reads a count byte and that many card bytes, filling the rest of the fixed-length array with
	 * -1: with length 12 and count 3, slots 3 to 11 hold -1.
	 */
	private static int[] readCards(DataInputStream in, int length) throws java.io.IOException {
		int[] cards = new int[length];
		int n = in.readByte();
		for (int i = 0; i < length; ++i) {
			cards[i] = i < n ? in.readByte() : -1;
		}
		return cards;
	}

	public final void handlePacket(DataBuffer packet) {
		if (packet.tag == 37) {
			results.handlePacket(packet);
			return;
		}
		try {
			DataInputStream in = packet.getInput();
			if (!GameRoom.isSameTable(in.readByte(), in.readByte())) {
				return;
			}
			PhomTable table = (PhomTable) PacketDispatcher.gameState;
			// Unknown tags are ignored; any exception, including a gameState that is not a
			// PhomTable, is printed and the message dropped.
			switch (packet.tag) {
			case 40: {
				byte secs = in.readByte();
				Vector hand = new Vector();
				for (int n = in.readByte(), i = 0; i < n; ++i) {
					hand.addElement(new Card(in.readByte(), true));
				}
				int first = in.readInt();
				GameMain.closeDialog();
				table.startRound(secs, hand, first, in.readInt());
				table.enter();
				break;
			}
			case 41:
				table.onCardDiscarded(in.readInt(), in.readInt(), in.readByte(), in.readByte());
				break;
			case 42:
				table.onCardDrawn(in.readByte());
				break;
			case 43:
				table.changeTurn(in.readInt(), in.readInt());
				break;
			case 44:
				table.onDiscardTaken(in.readBoolean(), in.readByte(), in.readInt(), in.readByte());
				break;
			case 45: {
				boolean ok = in.readBoolean();
				int[] cards = readCards(in, 12);
				boolean ended = in.readBoolean();
				table.onMeldAccepted(ok, cards, ended, in.readInt());
				break;
			}
			case 46:
				table.onCardSent(in.readBoolean(), in.readByte());
				break;
			case 47:
				table.onAction(in.readByte());
				break;
			case 48: {
				// Four scores, then four hands of up to 11 cards each; ready flags are cleared
				// once the round end is applied.
				int[] scores = new int[4];
				for (int i = 0; i < 4; ++i) {
					scores[i] = in.readInt();
				}
				int[][] shown = new int[4][];
				for (int i = 0; i < 4; ++i) {
					shown[i] = readCards(in, 11);
				}
				table.onRoundEnd(scores, shown);
				GameRoom.clearReady();
				break;
			}
			case 49:
				table.onInstantWin(in.readInt());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
