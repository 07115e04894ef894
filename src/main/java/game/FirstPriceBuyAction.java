package game;

import game.main.GameMain;
import game.main.GameMidlet;

// Pays the item in xu (currency 1), for oneself or as a gift to another player.
public final class FirstPriceBuyAction implements Action {
	private final ItemDef item;
	private final int targetId;

	FirstPriceBuyAction(ItemDef item) {
		this(item, GameMidlet.player.id);
	}

	FirstPriceBuyAction(ItemDef item, int targetId) {
		this.item = item;
		this.targetId = targetId;
	}

	public final void execute() {
		GameMain.closeDialog();
		GameMidlet.pendingRequest = item;
		PacketSender.getInstance().sendItemAction(targetId, item.id, 1);
		GameMain.showWaiting();
	}
}
