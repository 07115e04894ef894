/*
 * Menu cell for an inventory item that draws its icon centred in a FriendPanel cell with a bar
 * beneath, and on activation fills the panel's message list with details. The bar's filled width
 * shrinks as itemData.kind rises, treated as a 0 to 100 amount, and the text shows 100 minus that
 * value as a percentage.
 */
package game;

import game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class DurabilityItem extends MenuItem {
   private final ItemDef item;
   private final Record itemData;
   private final int slot;

   DurabilityItem(FriendScreen screen, String label, Action action, ItemDef item, Record itemData, int slot) {
      super(label, action);
      this.item = item;
      this.itemData = itemData;
      this.slot = slot;
   }

   public final void draw(Graphics graphics, int x, int y) {
      this.item.draw(graphics, x + FriendPanel.cellSize / 2, y + FriendPanel.cellSize / 2, 3);
      // durability bar below the icon
      graphics.setColor(1);
      // Backing bar: cell width less five pixels, two scaled pixels tall, its top three scaled
      // pixels above the cell bottom.
      graphics.fillRect(x + 3, y + FriendPanel.cellSize - 3 * BaseCanvas.scale, FriendPanel.cellSize - 5, 2 * BaseCanvas.scale);
      graphics.setColor(181, 176, 13);
      // Filled part loses kind percent of the width, e.g. width 40 and kind 25 give 40 - 25*40/100
      // = 30; kind 100 leaves nothing.
      graphics.fillRect(x + 3, y + FriendPanel.cellSize - 3 * BaseCanvas.scale, FriendPanel.cellSize - 5 - this.itemData.kind * (FriendPanel.cellSize - 5) / 100, 2 * BaseCanvas.scale);
   }

   public final void activate() {
      // Acts only when FriendPanel.dirty is set and this cell's slot equals the selected index;
      // the record is fetched from GameMidlet.records by that slot.
      if (FriendPanel.dirty && this.slot == FriendPanel.selectedIndex) {
         Record record = (Record)GameMidlet.records.elementAt(this.slot);
         ItemDef def = Draw.getItem(record.id);
         FriendPanel.clearMessages();
         FriendPanel.addMessage((new StringBuffer("Độ bền: ")).append(100 - record.kind).append("%").toString());
         FriendPanel.addMessage(def.description);
         // An empty label adds no line.
         if (!record.label.equals("")) {
            FriendPanel.addMessage(record.label);
         }

         // A baseIndex of -2 skips the type line; a non-negative one reads the type from the
         // CharacterItemDef at that index in Draw.items, otherwise this item itself must be a
         // CharacterItemDef or the cast fails.
         if (this.item.baseIndex != -2) {
            int count = 0;
            byte kind;
            if (this.item.baseIndex >= 0) {
               kind = ((CharacterItemDef)Draw.items[this.item.baseIndex]).characterType;
            } else {
               kind = ((CharacterItemDef) this.item).characterType;
            }

            FriendPanel.addMessage((new StringBuffer(String.valueOf(ResourcePaths.labels[2]))).append(": ").append(kind).toString());
         }
      }

   }
}
