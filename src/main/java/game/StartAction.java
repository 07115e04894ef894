/*
 * Action that opens the invite menu through GameRoom.showInviteMenu when executed.
 */
package game;

public final class StartAction implements Action {
   StartAction(GameRoom room) {
   }

   public final void execute() {
      GameRoom.showInviteMenu();
   }
}
