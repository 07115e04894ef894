/*
 * Action whose execute does nothing; the context argument is ignored.
 */
package game;

public final class NoOpAction implements Action {
   NoOpAction(Context context) {
   }

   public final void execute() {
   }
}
