/*
 * Sends MessageService request 1, then closes the current GameMain menu.
 */
package game;

import game.main.GameMain;

public final class ConfirmAction implements Action {
   ConfirmAction(CityMenu menu) {
   }

   public final void execute() {
      MessageService.getInstance().sendRequest(1);
      GameMain.closeMenu();
   }
}
