/*
 * Dispatches each decoded server message by its tag: non-negative tags go whole to the current
 * packetHandler, while negative tags are read here field by field and handed to the screens, the
 * world lists and the own player record. The state it changes lives in statics such as
 * GameMidlet.player, GameMidlet.state and FriendScreen.pendingList, so each case must read exactly
 * the fields the server wrote, in order, before acting. Reader calls onMessage while holding the
 * GameMain.canvas lock, and on a read failure it runs failureAction, which login success replaces
 * and login refusal clears.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.DataInputStream;
import java.io.IOException;

// Receives the server's messages: tags < 0 are global and handled here, tags >= 0 go to the current sub-handler.
// As an Action it is the connect-failure callback (the failureAction while logging in).
public final class NetClient implements Action {
	private static NetClient instance;
	public MessageHandler packetHandler;
	/**
	 * Run by Reader after a read failure if set; tag -1 replaces it with a ResetAction and tag -4
	 * clears it.
	 */
	public Action failureAction;
	public final CityMenu menu = new CityMenu();

	public static NetClient getInstance() {
		if (instance == null) {
			instance = new NetClient();
		}
		return instance;
	}

	public final void execute() {
		this.menu.showConnectError();
	}

	/**
	 * Tags >= 0 bypass the switch; with no packetHandler set they are dropped silently.
	 */
	public final void onMessage(DataBuffer message) {
		if (message.tag >= 0) {
			if (this.packetHandler != null) {
				this.packetHandler.handlePacket(message);
			}
			return;
		}
		try {
			DataInputStream in = message.getInput();
			// Unknown negative tags fall to default and are ignored; an IOException from a short
			// payload stops the current case midway, keeping whatever it already applied.
			switch (message.tag) {
			case -1: {
				// Login success: id, name, money, the second balance, character id and a
				// byte-counted list of equipment ids replace the own player's data; the old
				// equipment is removed first so a repeated login does not stack items.
				Player player = GameMidlet.player;
				player.id = in.readInt();
				player.setName(in.readUTF());
				player.setMoney(in.readInt());
				player.balances[1] = in.readInt();
				player.characterId = in.readShort();
				player.equipment.removeAllElements();
				for (int n = in.readByte(), i = 0; i < n; i++) {
					player.addEquipment(new Record(in.readShort()));
				}
				player.refreshLook();
				GameMidlet.records = null;
				// From now on a dropped connection runs ResetAction instead of the login-time
				// failure callback.
				this.failureAction = new ResetAction();
				GameMidlet.state = 8;
				LoginScreen.getInstance().saveLogin();
				CityMapScreen.getInstance().enter();
				break;
			}
			case -2:
				GameMain.closeDialog();
				GameMain.showMessage(in.readUTF());
				break;
			case -3:
				ServerConnection.getInstance().onlineCount = in.readInt();
				break;
			case -4:
				// Login refused: the callback is cleared before the connection is reset, so the
				// Reader's failure path finds nothing to run, and the message is shown after any
				// open dialog is closed.
				this.failureAction = null;
				ServerConnection.getInstance().reset();
				LoginScreen.clearRetype(LoginScreen.getInstance(), false);
				GameMain.closeDialog();
				GameMain.showMessage(in.readUTF());
				break;
			case -6: {
				int id = in.readInt();
				byte type = in.readByte();
				// A byte count is followed by that many name/icon pairs, read interleaved into the
				// two parallel arrays.
				String[] names = new String[in.readByte()];
				short[] icons = new short[names.length];
				for (int i = 0; i < names.length; i++) {
					names[i] = in.readUTF();
					icons[i] = in.readShort();
				}
				this.menu.showCityList(id, type, names, icons);
				break;
			}
			case -57: {
				byte id = in.readByte();
				// Everything after the id byte is the payload, stored under the id's decimal text
				// as its key.
				byte[] data = new byte[in.available()];
				in.readFully(data);
				Store.instance.put("" + id, data);
				break;
			}
			// global replies of the other areas
			case -56: {
				int from = in.readInt();
				String name = in.readUTF();
				ChatManager.getInstance().addMessage(from, name, in.readUTF());
				break;
			}
			case -60: {
				// The key string comes first; the rest of the payload is one list page, cached
				// under that key before it is parsed, with the waiting dialog closed in between.
				String key = in.readUTF();
				byte[] page = new byte[in.available()];
				in.readFully(page);
				FriendListScreen.cache.put(key, page);
				GameMain.closeDialog();
				FriendListScreen.getInstance().parseList(page, key);
				break;
			}
			case -61: {
				int from = in.readInt();
				// A sender not present in the world still gets a bare Player carrying only its id,
				// so the confirmation can be shown.
				Player asker = GameWorld.findPlayer(from);
				if (asker == null) {
					asker = new Player();
					asker.id = from;
				}
				FriendScreen.getInstance().askFriendConfirm(asker, in.readUTF());
				break;
			}
			case -62: {
				boolean refresh = in.readBoolean();
				FriendScreen.finishRequest(refresh, in.readUTF());
				break;
			}
			case -59: {
				int owner = in.readInt();
				FriendScreen.useItem(owner, in.readShort());
				break;
			}
			case -63: {
				Player owner = GameWorld.findPlayer(in.readInt());
				short item = in.readShort();
				// A pet is spawned only for a known owner, a real item (not -1) and an owner
				// without a pet already, so repeated messages add no duplicates; it starts at the
				// owner's position.
				if (owner != null && item != -1 && GameWorld.findPet(owner.id) == null) {
					owner.setPet(item);
					Pet pet = new Pet(owner.id, item);
					pet.x = owner.x;
					pet.y = owner.y;
					GameWorld.objects.addElement(pet);
				}
				break;
			}
			case -77: {
				int owner = in.readInt();
				// Seven status bytes are read in this fixed order into one StatusFlags before the
				// screen is updated.
				StatusFlags stats = new StatusFlags();
				stats.health = in.readByte();
				stats.happiness = in.readByte();
				stats.fullness = in.readByte();
				stats.friendliness = in.readByte();
				stats.cleanliness = in.readByte();
				stats.experiencePercent = in.readByte();
				stats.level = in.readByte();
				FriendScreen.getInstance().updateStats(owner, stats);
				break;
			}
			case -79: {
				// A byte count, then per entry an item id, a kind byte and a label.
				java.util.Vector chest = new java.util.Vector();
				for (int n = in.readByte(), i = 0; i < n; i++) {
					Record record = new Record(in.readShort());
					record.kind = in.readByte();
					record.label = in.readUTF();
					chest.addElement(record);
				}
				GameMain.closeDialog();
				FriendScreen.getInstance().setTargetItems(chest);
				break;
			}
			// world: city, zones, players, chat, NPCs and interactions
			case -8:
				GameMidlet.state = 8;
				CityMapScreen.getInstance().enter();
				break;
			case -10:
				GameMidlet.state = 9;
				CityMapScreen.getInstance().enterSelectedPlace();
				break;
			case -80:
				Navigator.getInstance().openTarget(new Integer(in.readInt()));
				break;
			case -50: {
				// Zone entry: map, an ignored byte, status and spawn position, then a
				// short-counted list of players, a short-counted list of NPCs and a byte-counted
				// list of link texts.
				byte map = in.readByte();
				in.readByte();
				byte status = in.readByte();
				short x = in.readShort();
				short y = in.readShort();
				java.util.Vector sprites = new java.util.Vector();
				for (int n = in.readShort(), i = 0; i < n; i++) {
					sprites.addElement(Player.read(in));
				}
				for (int n = in.readShort(), i = 0; i < n; i++) {
					// NPC fields arrive as kind byte, id, template, value, x, y and name; id and
					// position are applied together through place.
					NpcUnit npc = new NpcUnit(in.readByte(), (short) 0, 0);
					int npcId = in.readInt();
					npc.templateId = in.readShort();
					npc.value = in.readInt();
					npc.place(npcId, in.readShort(), in.readShort());
					npc.name = in.readUTF();
					sprites.addElement(npc);
				}
				// The old links are dropped before the new ones are read; each link's width is
				// measured with the game font as it is read.
				FriendScreen.pendingList.removeAllElements();
				for (int n = in.readByte(), i = 0; i < n; i++) {
					String text = in.readUTF();
					Message link = new Message(text, GameMain.font.getWidth(text));
					link.iconId = in.readByte();
					FriendScreen.pendingList.addElement(link);
				}
				// Status -1 keeps the current map id and state; any other value makes the new map
				// current and switches to state 9.
				if (status != -1) {
					GameWorld.mapId = map;
					GameMidlet.state = 9;
				}
				ShopScreen.onZoneEntered(map, status, x, y, sprites);
				break;
			}
			case -51:
				FriendScreen.getInstance().onPlayerJoined(Player.read(in));
				break;
			case -52:
				FriendScreen.removePlayer(in.readInt());
				break;
			case -53: {
				int id = in.readInt();
				FriendScreen.applyTargetStatus(id, in.readByte());
				break;
			}
			case -54: {
				int id = in.readInt();
				short x = in.readShort();
				FriendScreen.onPlayerMoved(id, x, in.readShort(), 0);
				break;
			}
			case -55: {
				int id = in.readInt();
				FriendScreen.showChat(id, in.readUTF());
				break;
			}
			case -70: {
				int dialogId = in.readInt();
				int param = in.readInt();
				String title = in.readUTF();
				String[] options = new String[in.readByte()];
				for (int i = 0; i < options.length; i++) {
					options[i] = in.readUTF();
				}
				GameMain.closeDialog();
				FriendScreen.getInstance().showChoice(dialogId, param, title, options);
				break;
			}
			case -74: {
				int from = in.readInt();
				int to = in.readInt();
				short option = in.readShort();
				String error = in.readUTF();
				FriendScreen.getInstance().handleResult(from, to, option, error, in.readInt());
				break;
			}
			case -75: {
				int from = in.readInt();
				int to = in.readInt();
				short item = in.readShort();
				String error = in.readUTF();
				int amount = in.readInt();
				GameMain.closeDialog();
				FriendScreen.getInstance().handleTradeResult(from, to, item, error, amount, in.readByte());
				break;
			}
			case -76: {
				byte type = in.readByte();
				FriendScreen.getInstance().onInviteResponse(type, in.readInt());
				break;
			}
			// shop: buy lists, purchases and the item catalogue
			case -71: {
				byte type = in.readByte();
				int itemType = in.readInt();
				String title = in.readUTF();
				// Three counted lists follow: item ids, icon names and sizes, with the price
				// between the first two.
				short[] ids = new short[in.readByte()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = in.readShort();
				}
				int price = in.readInt();
				String[] icons = new String[in.readByte()];
				for (int i = 0; i < icons.length; i++) {
					icons[i] = in.readUTF();
				}
				String[] sizes = new String[in.readByte()];
				for (int i = 0; i < sizes.length; i++) {
					sizes[i] = in.readUTF();
				}
				FriendScreen.getInstance().showBuyList(type, itemType, title, ids, price, icons, sizes);
				break;
			}
			case -72: {
				short item = in.readShort();
				FriendScreen.applyBuy(item, in.readInt());
				break;
			}
			case -73: {
				short item = in.readShort();
				int money = in.readInt();
				byte currency = in.readByte();
				ShopScreen.getInstance().applyItem(item, money, currency, in.readUTF());
				break;
			}
			case -90:
				Draw.load(in);
				break;
			case -91:
				// Updates money, which also refreshes its text, and the third balance slot.
				GameMidlet.player.setMoney(in.readInt());
				GameMidlet.player.balances[2] = in.readInt();
				break;
			case -92:
				FriendScreen.openSelectedMenu();
				break;
			case -93: {
				byte category = in.readByte();
				GameMain.closeDialog();
				// The shop is reset to the received category before it loads the own player's
				// look.
				ShopScreen.getInstance().reset(category, GameMidlet.player);
				ShopScreen.getInstance().load(GameMidlet.player);
				break;
			}
			case -94: {
				String title = in.readUTF();
				GameMain.closeDialog();
				FriendScreen.getInstance().showShopCategory(title, in.readByte());
				break;
			}
			case -9:
				PacketDispatcher.open(in.readByte());
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void readGroupState(DataBuffer message) {
	}

	public static void readGroupData(DataBuffer message) {
	}
}
