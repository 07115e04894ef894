/*
 * Base for elements listed in GameMain.uiElements: subclasses update and paint, and remove drops
 * the element from that list.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public abstract class UiElement {
   public boolean visible = false;

   public abstract void updateElement();

   public abstract void paintElement(Graphics g);

   public void remove() {
      GameMain.uiElements.removeElement(this);
   }
}
