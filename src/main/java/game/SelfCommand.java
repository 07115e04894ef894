/*
 * Shows the player's own info, or, while no record list is loaded yet, a waiting notice and a
 * request for that list.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

public final class SelfCommand implements Action {
	private final FriendScreen owner;

	SelfCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		if (GameMidlet.records == null) {
			GameMain.showWaiting();
			PacketSender.getInstance().requestList();
		} else {
			owner.showPlayerInfo(GameMidlet.player, GameMidlet.playerStats);
		}
	}
}
