package game;

import game.main.GameMain;

// Sends the lottery ("quay số") request; the prize comes back as SHOP_ITEM (-73).
public final class RequestManager extends BaseSender {
	private static RequestManager instance;

	public static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public final void request(BaseScreen2 screen, short itemId) {
		GameMain.showWaiting();
		createMessage((byte)-66);
		putShort(itemId);
		sendMessage();
	}
}
