/*
 * Abstract base for sprites: public position, flags and frame, plus empty update and paint hooks
 * that subclasses override.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class BaseSprite {
   public int x;
   public int y;
   public byte flags;
   public static int scale;

   public BaseSprite() {
      this.flags = 0;
      this.frame = 0;
   }

   public short frame;

   public void update() {
   }

   public void paint(Graphics graphics) {
   }

   public static void clears() {
      scale = 0;
   }

   static {
      // Registers with Static, then copies BaseCanvas.scale; clears zeroes it until cinitclone
      // runs again.
      Static.regClass(10);
      cinitclone();
   }

   public static void cinitclone() {
      scale = BaseCanvas.scale;
   }
}
