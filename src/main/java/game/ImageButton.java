/*
 * Menu item that draws frame 0 of its ItemDef icon at the given position and leaves its label and
 * action to MenuItem.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ImageButton extends MenuItem {
   private final ItemDef icon;

   ImageButton(Context context, String label, Action action, ItemDef icon) {
      super(label, action);
      this.icon = icon;
   }

   public final void draw(Graphics graphics, int x, int y) {
      this.icon.drawFrame(graphics, x, y, 0, 3);
   }
}
