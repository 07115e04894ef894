/*
 * Menu cell that draws frame spriteId from SpriteBank.icons one pixel in from the cell corner; the
 * farm argument is not kept.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ImageItem extends MenuItem {
   private final int spriteId;

   ImageItem(Farm farm, String label, Action action, int spriteId) {
      super(label, action);
      this.spriteId = spriteId;
   }

   public final void draw(Graphics graphics, int x, int y) {
      SpriteBank.icons.drawFrame(this.spriteId, x + 1, y + 1, 0, 3, graphics);
   }
}
