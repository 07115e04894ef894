/*
 * Action whose execute resets the GameRoom held in the static current field, not the room it is
 * given.
 */
package game;

public final class ClearAction implements Action {
   ClearAction(GameRoom room) {
   }

   public final void execute() {
      GameRoom.current.resetRoom();
   }
}
