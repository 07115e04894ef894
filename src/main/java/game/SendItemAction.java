/*
 * Sends a type-1 request carrying the farm position and the item id, then tells the farm that the
 * named item was sent.
 */
package game;

public final class SendItemAction implements Action {
   private Farm farm;
   private final ItemData2 itemData;
   private final String name;

   SendItemAction(Farm farm, ItemData2 itemData, String name) {
      this.farm = farm;
      this.itemData = itemData;
      this.name = name;
   }

   public final void execute() {
      // Grid positions are multiplied by 24, so position 3 is sent as 72.
      NetRequest request = new NetRequest(1, Farm.getPosX(this.farm) * 24, Farm.getPosY(this.farm) * 24, 1, this.itemData.itemId);
      Navigator.getInstance().send(request);
      Farm.notifySent(this.farm, this.name);
   }
}
