/*
 * A menu item that stacks an icon, a title and a subtitle upward from the vertical middle of a row
 * of the given height.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public final class NameItem extends MenuItem {
   private final ItemData2 icon;
   private final int height;
   private final String title;
   private final String subtitle;

   NameItem(Farm farm, String label, Action action, ItemData2 icon, int height, String title, String subtitle) {
      super(label, action);
      this.icon = icon;
      this.height = height;
      this.title = title;
      this.subtitle = subtitle;
   }

   public final void draw(Graphics graphics, int x, int y) {
      // From the bottom up, the title sits above the middle, the subtitle sits above the title,
      // and the icon sits 5 higher than the subtitle.
      Draw.drawIcon(graphics, this.icon.iconId, x, y + this.height / 2 - GameMain.font.getHeight() - GameMain.smallFont.getHeight() - 5, 33);
      GameMain.font.drawString(graphics, this.title, x, y + this.height / 2 - GameMain.font.getHeight(), 2);
      GameMain.smallFont.drawString(graphics, this.subtitle, x, y + this.height / 2 - GameMain.font.getHeight() - GameMain.smallFont.getHeight(), 2);
   }
}
