/*
 * Menu entry for one product slot. It draws the product icon centred in a grid cell and, when it
 * is the selected entry, shows its label and count in FriendPanel.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ProductSlotButton extends MenuItem {
   private final int slotIndex;
   private ItemData productData;

   ProductSlotButton(Context context, String label, Action action, int slotIndex) {
      super(label, action);
      this.slotIndex = slotIndex;
      // Read once at construction, so slotIndex must be below the size of the products list.
      this.productData = (ItemData)Context.getProducts().elementAt(slotIndex);
   }

   public final void draw(Graphics graphics, int x, int y) {
      Inventory.getIcon(this.productData.id)
         .draw(
            graphics, 7, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3
         );
   }

   public final void activate() {
      // Products take the first indexes, so slotIndex is compared with selectedIndex directly.
      if (FriendPanel.dirty && this.slotIndex == FriendPanel.selectedIndex) {
         FriendPanel.clearMessages();
         FriendPanel.addMessage(this.productData.label);
         FriendPanel.addMessage(
            new StringBuffer("Số lượng: ").append(this.productData.count).toString()
         );
      }
   }
}
