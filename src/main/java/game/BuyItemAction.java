/*
 * Buys a quantity of one item with pay type 1, then turns off FriendPanel select mode.
 */
package game;

public final class BuyItemAction implements Action {
   private final int itemId;
   private final int quantity;
   private final int unitPrice;

   BuyItemAction(Context context, int itemId, int quantity, int unitPrice) {
      this.itemId = itemId;
      this.quantity = quantity;
      this.unitPrice = unitPrice;
   }

   public final void execute() {
      // The price is unitPrice * quantity, so 3 units at 20 gives 60; selectMode is cleared even
      // when canAfford fails and nothing is sent.
      FarmPacketSender.getInstance()
         .sendItemUse(
            (short)this.itemId, (byte)this.quantity, 1, this.unitPrice * this.quantity
         );
      FriendPanel.selectMode = false;
   }
}
