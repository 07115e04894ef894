/*
 * Routes casino table packets by tag, and any tag it does not handle goes on to delegate. The
 * handled tags cover room lists, table boards, seating, chat, kicks, readiness, the pot, money
 * changes and game switching. setCurrent installs the singleton as the network client's packet
 * handler, and open calls it before entering a game screen. Table-level results go to the shared
 * gameState and to GameRoom statics. Any exception while reading is printed, and the rest of that
 * packet stays unread.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Vector;

public final class PacketDispatcher implements MessageHandler {
	public static PacketDispatcher instance;
	/**
	 * Handler for every tag outside this class's switch; it must be set before such a packet
	 * arrives.
	 */
	public MessageHandler delegate;
	/**
	 * Table screen that seating, pot and messages are applied to; clears sets it to null.
	 */
	public static GameRoom gameState;
	/**
	 * Creates the singleton; the static block runs it when the class loads.
	 */
	public static void cinitclone() {
		instance = new PacketDispatcher();
	}

	public static void setCurrent() {
		NetClient.getInstance().packetHandler = instance;
	}

	// Entering the casino (global tag -9): 0 = the arena, 1 = caro, 2 = Phom; the tables' messages then come here.
	public static void open(int game) {
		setCurrent();
		if (game == 2) {
			PhomPacketHandler.open();
		} else {
			MatchPacketHandler.enterScreen(game);
		}
	}

	public final void handlePacket(DataBuffer packet) {
		try {
			switch (packet.tag) {
			// Room list: each room is four bytes (id, status, one skipped byte, player count),
			// read until the packet is empty.
			case 6: {
				Vector rooms = new Vector();
				while (packet.getInput().available() > 0) {
					RoomInfo room;
					(room = new RoomInfo()).roomId = packet.getInput().readByte();
					room.status = packet.getInput().readByte();
					packet.getInput().readByte();
					room.playerCount = packet.getInput().readByte();
					rooms.addElement(room);
				}

				GameMain.closeDialog();
				RoomListScreen.getInstance().setRooms(rooms);
				RoomListScreen.getInstance().onEnter();
				break;
			}
			case 7: {
				Vector cells = new Vector();
				byte selected = (byte) packet.getInput().readByte();
				while (packet.getInput().available() > 0) {
					BoardCell cell;
					(cell = new BoardCell()).number = packet.getInput().readByte();
					int packed = packet.getInput().readUnsignedByte();
					// The packed byte holds two nibbles; for example, 0x35 (53) gives spriteId 5
					// and level 3.
					cell.spriteId = (byte) (packed % 16);
					cell.level = (byte) (packed / 16);
					packed = packet.getInput().readUnsignedByte();
					// In the flag byte, bit 0 marks the cell as locked and bit 1 marks it as
					// playing.
					cell.locked = (packed & 1) != 0;
					cell.playing = (packed & 2) != 0;
					cell.bet = packet.getInput().readInt();
					// The display text is the formatted bet with a "$" suffix.
					cell.betText = new StringBuffer(String.valueOf(GameMain.formatNumber(cell.bet))).append("$").toString();
					cells.addElement(cell);
				}

				GameMain.closeDialog();
				BoardScreen.getInstance().selected = selected;
				BoardScreen.getInstance().setCells(cells);
				BoardScreen.getInstance().onEnter();
				break;
			}
			// Table entry: room, table, owner and bet come first, then one record per seat until
			// the packet ends.
			case 8: {
				byte roomId = packet.getInput().readByte();
				byte tableId = packet.getInput().readByte();
				int ownerId = packet.getInput().readInt();
				int betAmount = (int)packet.getInput().readInt();
				Vector players = new Vector();

				while (packet.getInput().available() > 0) {
					Player player;
					(player = new Player()).id = packet.getInput().readInt();
					// A seat id of -1 is an empty seat with no further fields, so only its name is
					// set, to empty.
					if (player.id != -1) {
						player.setName(packet.getInput().readUTF());
						player.setMoney(packet.getInput().readInt());
						byte itemCount = (byte)packet.getInput().readByte();

						for(int i = 0; i < itemCount; ++i) {
							player.addEquipment(new Record(packet.getInput().readShort()));
						}

						int level = packet.getInput().readInt();
						player.setLevel(level);
						player.ready = packet.getInput().readBoolean();
						// When the seat is the local player's, their level and money follow the
						// server values.
						if (player.id == GameMidlet.player.id) {
							GameMidlet.player.setLevel(level);
							GameMidlet.player.setMoney(player.getMoney());
						}

						player.avatarId = packet.getInput().readShort();
					} else {
						player.setName("");
					}

					players.addElement(player);
				}

				// gameState receives the seat list first; the loop below then marks the owner's
				// entry ready and syncs the local player's money.
				gameState.enterGame(roomId, tableId, ownerId, betAmount, players);
				PlayerListView.getInstance().needsRefresh = true;
				GameRoom.gameOver = false;
				int size = players.size();

				for(int i = 0; i < size; ++i) {
					Player member;
					if ((member = (Player)players.elementAt(i)).id == ownerId) {
						member.ready = true;
					}

					if (member.id == GameMidlet.player.id) {
						GameMidlet.player.setMoney(member.getMoney());
					}
				}

				// Board theme 0 selects table 60, and any other theme selects 61.
				if (BoardScreen.theme == 0) {
					gameState.changeTable(60);
				} else {
					gameState.changeTable(61);
				}

				gameState.onEnter();
				PlayerListView.getInstance().setActive(false);
				GameMain.closeDialog();
				break;
			}
			case 9: {
				byte roomId = packet.getInput().readByte();
				byte tableId = packet.getInput().readByte();
				int playerId = packet.getInput().readInt();
				String message = packet.getInput().readUTF();
				// Chat, kick and pot packets name a room and table, and they are ignored unless
				// these match the current table.
				if (GameRoom.isSameTable(roomId, tableId)) {
					GameRoom.setPlayerMessage(playerId, message);
				}
				break;
			}
			case 11: {
				byte roomId = packet.getInput().readByte();
				byte tableId = packet.getInput().readByte();
				int playerId = packet.getInput().readInt();
				if (GameRoom.isSameTable(roomId, tableId)) {
					GameRoom.removePlayer(playerId);
					if (playerId == GameMidlet.player.id) {
						// The kicked local player gets a message whose confirm runs KickedAction.
						GameMain.showMessage("Bạn bị đuổi.", new KickedAction(this));
					}
				}
				break;
			}
			case 12: {
				// A player joins a seat; they start in state 0 and not ready.
				Player joined = new Player();
				byte seat = packet.getInput().readByte();
				joined.id = packet.getInput().readInt();
				joined.setName(packet.getInput().readUTF());
				joined.setMoney(packet.getInput().readInt());
				byte itemCount = packet.getInput().readByte();

				for(int i = 0; i < itemCount; ++i) {
					joined.addEquipment(new Record(packet.getInput().readShort()));
				}

				joined.setState(0);
				joined.setLevel(packet.getInput().readInt());
				joined.avatarId = packet.getInput().readShort();
				joined.ready = false;
				PlayerListView.getInstance().needsRefresh = true;
				joined.ready = false;
				gameState.setPlayer(seat, joined);
				break;
			}
			case 14: {
				int leftId = packet.getInput().readInt();
				int ownerId = packet.getInput().readInt();
				// At a two-seat table during play, the opponent leaving is reported as a win,
				// before the seat is cleared and ownership moves.
				if (GameRoom.playing && GameRoom.seatCount == 2) {
					gameState.showMessage("Đối thủ thoát. Bạn thắng");
				}

				PlayerListView.getInstance().needsRefresh = true;
				GameRoom.removePlayer(leftId);
				GameRoom.setOwner(ownerId);
				break;
			}
			case 16: {
				int playerId = packet.getInput().readInt();
				boolean ready = packet.getInput().readBoolean();
				if (playerId == GameMidlet.player.id) {
					GameMain.closeDialog();
				}

				GameRoom.setPlayerState(playerId, ready);
				break;
			}
			case 19: {
				byte roomId = packet.getInput().readByte();
				byte tableId = packet.getInput().readByte();
				int pot = packet.getInput().readInt();
				if (GameRoom.isSameTable(roomId, tableId)) {
					gameState.setPot(pot);
				}
				break;
			}
			case 52: {
				// The room and table bytes are read only to skip them; the change applies to
				// whichever player is found by id.
				packet.getInput().readByte();
				packet.getInput().readByte();
				int playerId = packet.getInput().readInt();
				int change = packet.getInput().readInt();
				String message = packet.getInput().readUTF();
				Player target = GameRoom.findPlayer(playerId);
				// A zero change or an unknown player leaves money untouched and shows no message.
				if (change != 0 && target != null) {
					target.setMoney(target.getMoney() + change);
					if (GameMidlet.player.id == playerId) {
						GameMidlet.player.setMoney(target.getMoney());
					}

					GameRoom.setPlayerMessage(playerId, message);
					GameRoom.showMoneyChange(playerId, change);
				}
				break;
			}
			// Game switch: kinds 1 and 5 open match screens 1 and 0, and kinds 3 and 7 open Phom.
			// Any other kind returns before the loading screen is shown.
			case 61: {
				byte kind = (byte) packet.getInput().readByte();
				switch (kind) {
				case 1:
					MatchPacketHandler.enterScreen(1);
					break;
				case 3:
					PhomPacketHandler.open();
					break;
				case 5:
					MatchPacketHandler.enterScreen(0);
					break;
				case 7:
					PhomPacketHandler.open();
					break;
				default:
					return;
				}

				GameMain.showWaiting("Cập nhật hack games mới nhất tại www.games-update.example");
				LoadingScreen.getInstance().onEnter();
				break;
			}
			// Tags not listed above go to delegate.
			default:
				this.delegate.handlePacket(packet);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clears() {
		instance = null;
		gameState = null;
	}
	static {
		Static.regClass(7);
		cinitclone();
	}
}
