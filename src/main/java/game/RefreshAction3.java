/*
 * Action that calls refresh on the Context it was built with.
 */
package game;

public final class RefreshAction3 implements Action {
   private Context owner;

   RefreshAction3(Context owner) {
      this.owner = owner;
   }

   public final void execute() {
      this.owner.refresh();
   }
}
