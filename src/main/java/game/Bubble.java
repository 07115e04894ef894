/*
 * Speech bubble that wraps text into a rounded box with an arrow pointing at an anchor point, and
 * expires after a number of update calls. setText sizes the box from the wrapped lines, setAnchor
 * stores the arrow's target point, update counts down the lifetime and, during play in a game
 * room, pulls the anchor back onto the screen, and paint draws from those stored sizes. The corner
 * sprites, arrow images and cornerSize are statics shared by all bubbles, loaded by cinitclone and
 * dropped by clears.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bubble
{
  /**
   * Remaining update calls; a positive value counts down to 0 and expires, 0 expires on the next
   * update, and a negative value never changes and so never expires.
   */
  private int lifetime;
  private int anchorX;
  private int anchorY;
  public int height;
  private int width;
  private static short cornerSize;
  String[] lines;
  private static Sprite[] corners;
  private static Image[] arrowImages;
  private byte style = 0;
  
  static
  {
    Static.regClass(19);
    cinitclone();
  }
  
  public Bubble() {}
  
  public Bubble(int lifetime, String text, byte st)
  {
    this.style = st;
    setText(lifetime, text);
  }
  
  public final void setAnchor(int x, int y)
  {
    this.anchorX = x;
    // Shifts the anchor down by 20 per scale step above 1, e.g. 20 at scale 2.
    this.anchorY = (y + (BaseCanvas.scale - 1) * 20);
  }
  
  public final boolean update()
  {
    if (this.lifetime > 0) {
      this.lifetime -= 1;
    }
    // With lifetime 1, the first update lowers it to 0 and reports expiry here.
    if (this.lifetime == 0) {
      return true;
    }
    

    if ((GameMain.currentScreen instanceof GameRoom)) {
      if (((GameRoom.playing) || (GameRoom.gameOver)))
      {

        // Keeps the box top (anchorY - height) on screen by moving the anchor just below it.
        if (this.anchorY - this.height < 0) {
          this.anchorY = (this.height + 10);
        }
        
        // Horizontal clamps keep about 30 pixels of room on each side of the anchor.
        if (this.anchorX - 30 < 0) {
          this.anchorX = 32;
        }
        
        if (this.anchorX + 30 > GameMain.screenWidth) {
          this.anchorX = (GameMain.screenWidth - 40);
        }
      }
    }
    return false;
  }
  

  public final void setText(int lifetime, String text)
  {
    // Starts at the widest size; wrapping at width - 25 leaves padding inside the box.
    this.width = (80 * BaseCanvas.scale);
    this.lines = GameMain.font.wrap(text, this.width - 25);
    // Line height times line count plus 8 pixels of padding, e.g. 3 lines of 12 px give 44, never
    // under two corners tall.
    this.height = (GameMain.font.getHeight() * this.lines.length + 4 + 4);
    if (this.height < cornerSize << 1) {
      this.height = (cornerSize << 1);
    }
    
    // A single line shrinks the box to the text width plus 20, still no narrower than 30 per scale
    // step.
    if (this.lines.length == 1) {
      this.width = (GameMain.font.getWidth(this.lines[0]) + 20);
    }
    if (this.width < 30 * BaseCanvas.scale) {
      this.width = (30 * BaseCanvas.scale);
    }
    this.lifetime = lifetime;
  }
  
  public final void paint(Graphics g)
  {
    int scale = BaseCanvas.scale;
    if ((GameMain.currentScreen == GameRoom.current) && 
      ((GameRoom.playing) || (GameRoom.gameOver))) {
      // In an active game room coordinates are already screen values, so no scaling is applied.
      scale = 1;
    }
    
    // Centers the box on the anchor and puts its bottom 4 pixels above it.
    int x = this.anchorX * scale - this.width / 2;
    int y = (this.anchorY - this.height - 4) * scale;
    int width = this.width;
    int height = this.height;
    

    // Style 1 picks the alternate colors and sprite set; the sprite arrays hold two entries, so
    // style must be 0 or 1.
    int fillColor = this.style == 1 ? 16773580 : 16777215;
    int borderColor = this.style == 1 ? 14957056 : 1;
    



    corners[this.style].drawFrame(0, x, y, 0, g);
    corners[this.style].drawFrame(1, x + width - cornerSize, y, 0, g);
    corners[this.style].drawFrame(3, x, y + height - cornerSize, 0, g);
    corners[this.style].drawFrame(2, x + width - cornerSize, y + height - cornerSize, 0, g);
    

    g.setColor(fillColor);
    // Top strip and bottom strip between the corners, then the full-width middle band.
    g.fillRect(x + cornerSize, y, width - (cornerSize << 1), cornerSize);
    g.fillRect(x + cornerSize, y + height - cornerSize, width - (cornerSize << 1), cornerSize - 1);
    g.fillRect(x, y + cornerSize, width, height - (cornerSize << 1));
    

    g.setColor(borderColor);
    g.fillRect(x + cornerSize, y, width - (cornerSize << 1), 1);
    g.fillRect(x + cornerSize, y + height - 1, width - (cornerSize << 1), 1);
    g.fillRect(x, y + cornerSize, 1, height - (cornerSize << 1));
    g.fillRect(x + width - 1, y + cornerSize, 1, height - (cornerSize << 1));
    

    // Anchor 17 is HCENTER|TOP in MIDP, so the arrow hangs centered below the box.
    g.drawImage(arrowImages[this.style], this.anchorX * scale, (this.anchorY - 5) * scale - (this.height - 1) * (scale - 1), 17);
    

    for (int i = 0; i < this.lines.length; i++) {
      // The x term reduces to anchorX * scale; y centers the whole block of lines vertically
      // inside the box.
      GameMain.font.drawString(g, this.lines[i], this.anchorX * scale - this.width / 2 + this.width / 2, (this.anchorY - this.height - 4) * scale + i * GameMain.font.getHeight() + this.height / 2 - this.lines.length * GameMain.font.getHeight() / 2, 2);
    }
  }
  
  public static void clears()
  {
    cornerSize = 0;
    corners = null;
    arrowImages = null;
  }
  
  public static void cinitclone()
  {
    corners = new Sprite[2];
    arrowImages = new Image[2];
    String imgPath = "/main.av";
    // Must run before loadImage, which reads the static instance this sets; release afterwards
    // drops it.
    PackedResources.load(imgPath);
    
    int size = cornerSize = 8;
    corners[0] = Sprite.load("c", size, size);
    corners[1] = Sprite.load("cB", size, size);
    arrowImages[0] = PackedResources.loadImage("ar");
    arrowImages[1] = PackedResources.loadImage("ara");
    PackedResources.release();
  }
}
