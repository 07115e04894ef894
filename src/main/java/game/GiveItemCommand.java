/*
 * With a target player chosen, prompts with the item's two prices, each answered by a buy action
 * aimed at that player; with no target it does nothing.
 */
package game;

import game.main.GameMain;

public final class GiveItemCommand implements Action {
	private final ItemDef item;

	GiveItemCommand(FriendScreen owner, ItemDef item) {
		this.item = item;
	}

	public final void execute() {
		if (FriendScreen.targetPlayer != null) {
			int targetId = FriendScreen.targetPlayer.id;
			GameMain.showPrompt(item.prices[0], item.prices[1], new FirstPriceBuyAction(item, targetId), new SecondPriceBuyAction(item, targetId), null);
		}
	}
}
