/*
 * Opens a GameMidlet confirmation with the stored title and message, and hands this action to both
 * the success and the failure actions.
 */
package game;

import game.main.GameMidlet;

public final class ShowDialogAction implements Action {
   private final String title;
   private final String message;

   ShowDialogAction(CityMenu menu, String title, String message) {
      this.title = title;
      this.message = message;
   }

   public final void execute() {
      // StringBuffer.append turns a null message into the text "null".
      GameMidlet.confirm(
         this.title,
         new StringBuffer().append(this.message).toString(),
         new SendSuccessAction(this),
         new SendFailureAction(this)
      );
   }
}
