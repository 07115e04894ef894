/*
 * Shows a scrollable grid of numbered board cells, five per row, over tiled wood, and lets the
 * player pick one. Entering the screen lays out the shared scroller from the cell list and loads
 * the sprite sheet for the current theme. Painting reads the shared scroll offset only while this
 * screen is current, and draws only the cells in rows near the view. Choosing an unlocked cell
 * sends its number with `selected` through the message service and closes the menu; a locked cell
 * opens a password dialog instead. The static images stay loaded until `clears` resets them.
 */
package game;

import game.main.GameMain;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardScreen extends BaseScreen2 {
   /**
    * Created lazily by getInstance and dropped by clears.
    */
   public static BoardScreen instance;
   /**
    * Picks the sprite sheet name, the frame height above scale 1, the label offset and whether
    * level digits show; the static initializer sets it to 1 and clears sets it to 0.
    */
   public static byte theme;
   private static Sprite boardSprite;
   private static Image lockImage;
   private static Image playImage;
   private int columns = 5;
   Vector cells;
   private int offsetX;
   private int offsetY;
   public byte selected;
   /**
    * 60 at scale 1 and 80 at scale 2, from 60 + 20 * (scale - 1).
    */
   private byte cellSize;
   private MenuItem menuBack;
   private MenuItem menuFront;
   private MenuItem menuClose;
   int count;
   /**
    * Copied from ScrollState.offsetY only while this screen is current, so a board painted under
    * another screen keeps its last position.
    */
   private int scrollY;

   public static BoardScreen getInstance() {
      return instance == null ? (instance = new BoardScreen()) : instance;
   }

   /**
    * setCells must have run first, because layoutCells reads the cell list's size.
    */
   public final void onEnter() {
      this.centerCommand = this.menuClose;
      this.rightCommand = this.menuBack;
      this.leftCommand = this.menuFront;
      this.cursor = 0;
      GameMain.scroller.select(0);
      this.layoutCells();
      // Runs before the pack is opened below, since loadImages opens and releases the same pack on
      // its own.
      loadImages();
      PackedResources.load("/ongame.av");
      String name;
      int frameWidth;
      int frameHeight;
      // Both branches build the same name, such as "ban1". Scale 1 uses 48x48 frames; otherwise
      // frames are 80 wide, and 41 high for theme 0 or 80 for other themes.
      if (BaseCanvas.scale == 1) {
         name = "ban".concat(String.valueOf(theme));
         frameWidth = 48;
         frameHeight = 48;
      } else {
         name = "ban".concat(String.valueOf(theme));
         frameWidth = 80;
         frameHeight = theme == 0 ? 41 : 80;
      }

      boardSprite = Sprite.load(name, frameWidth, frameHeight);
      PackedResources.release();
      super.enter();
   }

   /**
    * Loads only while boardSprite is null, which is the first entry or after clears. It also sets
    * the wood tile shared through BaseScreen2.
    */
   public static void loadImages() {
      if (boardSprite == null) {
         PackedResources.load("/ongame.av");
         lockImage = PackedResources.loadImage("lock");
         BaseScreen2.tileImage = PackedResources.loadImage("wood");
         playImage = PackedResources.loadImage("play");
         PackedResources.release();
      }
   }

   /**
    * Cells are drawn centred on (x, y), so offsets start at half a cell. For example, at scale 1
    * and width 320 the grid is 300 wide, giving offsetX = 10 + 30 = 40; offsetY is 30 + 20 = 50.
    */
   public BoardScreen() {
      this.menuFront = new MenuItem("Menu", new OpenMenuAction(this));
      this.menuBack = new MenuItem("Chọn", new ChooseAction(this));
      this.menuClose = new MenuItem("Đóng", new CloseBoardAction(this));
      this.rightCommand = this.menuBack;
      this.cellSize = (byte)(60 + 20 * (BaseCanvas.scale - 1));
      this.offsetX = this.offsetY = this.cellSize / 2;
      this.offsetY += 20;
      if (GameMain.screenWidth > this.columns * this.cellSize) {
         this.offsetX = (GameMain.screenWidth - this.columns * this.cellSize) / 2 + this.cellSize / 2;
      }

   }

   protected final void onPassword() {
      GameMain.inputDialog.show("Password:", new PasswordAction(this), 0);
      MessageDialog dialog;
      GameMain.activeDialog = dialog = GameMain.inputDialog;
   }

   protected final void onSelect() {
      BoardCell cell;
      // Uses the cell under the cursor.
      if ((cell = (BoardCell)this.cells.elementAt(this.cursor)).locked) {
         GameMain.inputDialog.show("Password:", new PasswordRetryAction(this), 0);
         MessageDialog dialog;
         GameMain.activeDialog = dialog = GameMain.inputDialog;
      } else {
         MessageService.getInstance().send(this.selected, cell.number, "");
         GameMain.closeMenu();
      }
   }

   public final void paint(Graphics graphics) {
      graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
      this.drawBoard(graphics);
      super.paint(graphics);
   }

   public final void drawBoard(Graphics graphics) {
      graphics.translate(0, 0);
      graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
      Graphics target = graphics;
      BoardScreen screen = this;
      if (GameMain.currentScreen == this) {
         screen.scrollY = ScrollState.offsetY;
      }
      // Moves drawing into scrolled world coordinates for the tile and cell positions below.
      graphics.translate(-ScrollState.offsetX, -this.scrollY);

      // wood background tiles covering the visible area
      int row = screen.scrollY / 24;

      // Tiles are 64x24. The range starts at the tile row holding scrollY and adds two spare rows
      // for partial tiles; for example, scrollY 50 and height 320 draw rows 2 through 16.
      for(int lastRow = screen.scrollY / 24 + GameMain.screenHeight / 24 + 2; row < lastRow; ++row) {
         int col = ScrollState.offsetX / 64;

         for(int lastCol = ScrollState.offsetX / 64 + GameMain.screenWidth / 64 + 2; col < lastCol; ++col) {
            target.drawImage(BaseScreen2.tileImage, col << 6, row * 24, 0);
         }
      }

      int first;
      // Starts one grid row above the row holding scrollY, clamped at 0. For example, with
      // cellSize 60 and scrollY 130, 130/60 = 2 and 2*5 - 5 = 5.
      if ((first = this.scrollY / this.cellSize * this.columns - this.columns) < 0) {
         first = 0;
      }

      int last;
      // Covers a screen of rows plus two extra rows, capped at the list size. For example, height
      // 320 gives 5 + 25 + 10 = 40.
      if ((last = first + GameMain.screenHeight / this.cellSize * this.columns + (this.columns << 1)) > this.cells.size()) {
         last = this.cells.size();
      }

      graphics.translate(this.offsetX, this.offsetY);

      for(int index = first; index < last; ++index) {
         int x = index % this.columns * this.cellSize;
         int y = index / this.columns * this.cellSize;
         BoardCell cell = (BoardCell)this.cells.elementAt(index);
         boardSprite.drawFrame(cell.spriteId, x, y, 0, 3, graphics);
         // The cursor outline is hidden while the view is moving.
         if (!this.moving && index == this.cursor) {
            graphics.setColor(15530985);
            graphics.drawRect(x - this.cellSize / 2, y - this.cellSize / 2, this.cellSize, this.cellSize);
         }

         if (cell.locked) {
            graphics.drawImage(lockImage, x - this.cellSize / 4, y - this.cellSize / 4, 3);
         }

         GameMain.nameFont.drawString(graphics, new StringBuffer().append(cell.number).toString(), x, y - 7 + (theme == 0 ? 4 : 0), 2);
         // Bet text appears only for a positive bet, near the cell's lower right.
         if (cell.bet > 0) {
            GameMain.infoFont.drawString(graphics, cell.betText, x + this.cellSize / 2 - 1, y + this.cellSize / 2 - 11, 1);
         }

         if (cell.playing) {
            graphics.drawImage(playImage, x - this.cellSize / 2 + 9, y + this.cellSize / 2 - 18, 0);
         }

         // The level digit shows only in theme 1 and only for levels below 4.
         if (theme == 1 && cell.level < 4) {
            GameMain.infoFont.drawString(graphics, (new StringBuffer()).append(cell.level).toString(), x - this.cellSize / 2 + 14, y + this.cellSize / 2 - 18, 0);
         }
      }

   }

   public final void update() {
      super.update();
   }

   /**
    * Replaces the list, re-sizes the scroller for it and restores the Choose command.
    */
   public final void setCells(Vector cells) {
      this.cells = cells;
      this.layoutCells();
      this.rightCommand = this.menuBack;
   }

   public final void layoutCells() {
      // Rounds up, so 12 cells make 2 full rows plus 1 for the 2 left over, which is 3 rows.
      int rows = this.cells.size() / this.columns;
      if (this.cells.size() % this.columns != 0) {
         ++rows;
      }

      // The content height adds 10 below the last row. The view height leaves out the soft keys,
      // half of offsetY and 20 more.
      GameMain.scroller.setup(20, 20, this.cellSize, this.cellSize, this.columns * this.cellSize, rows * this.cellSize + 10, GameMain.screenWidth, GameMain.screenHeight - BaseCanvas.softKeyHeight - this.offsetY / 2 - 20, this.cells.size());
   }

   public final void select(int index, boolean confirm) {
      // Confirming the index that is already highlighted runs the Choose action. This happens
      // before the range check below.
      if (confirm && this.cursor == index && this.rightCommand != null) {
         this.rightCommand.action.execute();
      }

      // Out-of-range indices never reach the base selection, so the cursor stays where it is.
      if (index >= 0 && index < this.cells.size()) {
         super.select(index, confirm);
      }

   }

   public final void onExit() {
   }

   static void openNumberPad(BoardScreen screen) {
      // Opens the input dialog in mode 1 and makes it the active dialog.
      GameMain.inputDialog.show("Đến bàn số..", new GoToBoardAction(screen), 1);
      MessageDialog dialog;
      GameMain.activeDialog = dialog = GameMain.inputDialog;
   }

   static void closeBoard(BoardScreen screen) {
      GameMain.scroller.moved = false;
      MessageService.getInstance().close();
      GameMain.closeMenu();
   }

   /**
    * The next getInstance builds a fresh screen, and the next entry reloads the images.
    */
   public static void clears() {
      instance = null;
      theme = 0;
      boardSprite = null;
      lockImage = null;
      playImage = null;
   }

   static {
      // Registers under 9, then sets theme to 1 through cinitclone.
      Static.regClass(9);
      cinitclone();
   }

   public static void cinitclone() {
      theme = 1;
   }
}
