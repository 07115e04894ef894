/*
 * Asks for confirmation through StoreConfirmAction, which receives the same player.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

public final class StoreAction implements Action {

  private final Player friend;

  StoreAction(FriendScreen screen, Player friend) {
    this.friend = friend;
  }

    public final void execute() {
        // Matching is by id against GameMidlet.player, so for any other player execute does
        // nothing and no dialog appears.
        if (this.friend.id == GameMidlet.player.id) {
            GameMain.showConfirm("Bỏ vào rương ?",
                               new StoreConfirmAction(this, this.friend));
        }

    }
}
