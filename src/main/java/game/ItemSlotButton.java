/*
 * Menu entry for one item slot. It draws the item's frame centred in a grid cell and, when it is
 * the selected entry, lists the item's description and count in FriendPanel.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ItemSlotButton extends MenuItem {
   private final int slotIndex;
   private ItemData itemData;

   ItemSlotButton(Context context, String label, Action action, int slotIndex) {
      super(label, action);
      this.slotIndex = slotIndex;
      // The item is read from Context.items once, here, so if the element at this index is later
      // replaced, this button does not see the change.
      this.itemData = (ItemData)Context.items.elementAt(slotIndex);
   }

   public final void draw(Graphics graphics, int x, int y) {
      ItemDef def;
      (def = Context.getItemDef(this.itemData.id))
         .drawFrame(
            graphics, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 0, 3
         );
   }

   public final void activate() {
      // Item slots are listed after the product slots
      if (FriendPanel.dirty && this.slotIndex == FriendPanel.selectedIndex - Context.getProducts().size()) {
         FriendPanel.clearMessages();
         ItemDef def;
         FriendPanel.addMessage((def = Context.getItemDef(this.itemData.id)).description);
         FriendPanel.addMessage(
            new StringBuffer("Số lượng: ").append(this.itemData.count).toString()
         );
      }
   }
}
