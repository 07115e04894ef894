/*
 * Action that, only when its player is the local player, shows a confirm prompt tied to a
 * ZeroAction; for other players it does nothing.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

public final class UpgradeChestAction implements Action {
   private final Player player;

   UpgradeChestAction(Player player) {
      this.player = player;
   }

   public final void execute() {
      if (this.player.id == GameMidlet.player.id) {
         GameMain.showConfirm("Bạn có muốn nâng cấp rương không ?", new ZeroAction(this));
      }

   }
}
