package game;

import game.main.GameMain;
import game.main.GameMidlet;

// Pays the item in lượng (currency 2), for oneself or as a gift to another player.
public final class SecondPriceBuyAction implements Action {
	private final ItemDef item;
	private final int targetId;

	SecondPriceBuyAction(ItemDef item) {
		this(item, GameMidlet.player.id);
	}

	SecondPriceBuyAction(ItemDef item, int targetId) {
		this.item = item;
		this.targetId = targetId;
	}

	public final void execute() {
		GameMain.closeDialog();
		GameMidlet.pendingRequest = item;
		PacketSender.getInstance().sendItemAction(targetId, item.id, 2);
		GameMain.showWaiting();
	}
}
