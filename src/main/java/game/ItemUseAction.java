/*
 * Action that hands its item to the owning FriendScreen's confirmBuy when executed.
 */
package game;

public final class ItemUseAction implements Action {
   private FriendScreen owner;
   private final ItemData item;

   ItemUseAction(FriendScreen owner, ItemData item) {
      this.owner = owner;
      this.item = item;
   }

   public final void execute() {
      this.owner.confirmBuy(this.item);
   }
}
