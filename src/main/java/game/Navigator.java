package game;

import game.main.GameMidlet;
import game.main.GameMain;

public final class Navigator extends BaseSender {
	private static Navigator instance;

	public static Navigator getInstance() {
		if (instance == null) {
			instance = new Navigator();
		}
		return instance;
	}

	// Enters a zone of the park (an Integer map id).
	public final void open(Object zone, int mode) {
		if (zone instanceof Integer) {
			PacketSender.getInstance().requestEnter(((Integer) zone).intValue(), mode == 1 ? -1 : mode);
		}
	}

	// Goes to the house of a player: dest is an Actor or an Integer player id; null is the own house.
	public final void openTarget(Object dest) {
		int ownerId = dest instanceof Actor ? ((Actor) dest).id : dest instanceof Integer ? ((Integer) dest).intValue() : GameMidlet.player.id;
		Farm.getInstance().prepare(ownerId);
		ServerMessageHandler.register();
		this.begin((byte) -67);
		this.putInt(ownerId);
		this.send();
		GameMain.showWaiting();
	}

	// The friend list is loaded: it opens for picking the friend whose house to visit.
	public final void goBack(int mode) {
		FriendListScreen.pendingAction = 0;
		FriendListScreen.getInstance().open(true);
		FriendListScreen.getInstance().leftCommand = new MenuItem("Thăm", new Visit());
	}

	// "Thăm" on the friend list: each friend leads to its own house.
	static final class Visit implements Action {
		public final void execute() {
			for (int i = 0; i < FriendListScreen.entries.size(); i++) {
				Actor friend = (Actor) FriendListScreen.entries.elementAt(i);
				friend.destination = friend;
			}
			if (FriendListScreen.entries.size() > 0) {
				new OpenItemAction(Farm.getInstance()).execute();
			}
		}
	}

	public final void send(NetRequest request) {
		this.begin((byte) -65);
		this.putByte(request.type);
		this.putShort(request.x);
		this.putShort(request.y);
		this.putByte(request.count);
		this.putShort(request.itemId);
		this.send();
	}

	public final void sendPassword(String text, int mode, int extra) {
		this.begin((byte) -64);
		this.putString(text);
		this.putByte(mode);
		this.putByte(extra);
		this.send();
	}

	public final void requestPet(int playerId) {
		this.begin((byte) -63);
		this.putInt(playerId);
		this.send();
	}

	public final void sendAction(int action) {
		this.begin((byte) -62);
		this.putByte(action);
		this.send();
	}
}
