/*
 * A modal prompt draws wrapped text above a single input field, with Close on the left soft key
 * and OK on the right. show must run before paint, because paint reads the wrapped lines that show
 * sets. Each call to show clears the field, sets its input mode and builds new soft-key items.
 * Keys go straight to the field, and while the field has focus its command becomes the centre
 * command.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends BaseScreen2 {
   private String[] lines;
   public InputField list;
   private Action confirm;
   private Action close;
   /**
    * 110 by 70 per scale step; the field is 10 narrower than the frame.
    */
   private int width = 110 * BaseCanvas.scale;
   private int height;

   public MessageDialog() {
      this.height = 70 * BaseCanvas.scale;
      this.list = new InputField();
      this.list.width = this.width - 10;
      this.layout();
      this.list.setFocused(true);
   }

   /**
    * Centres the field and places it 8 above the soft-key bar.
    */
   public final void layout() {
      this.list.x = GameMain.centerX - this.list.width / 2;
      this.list.y = GameMain.screenHeight - BaseCanvas.softKeyHeight - this.list.height - 8;
   }

   public final void show(String text, Action confirm, int scroll) {
      this.list.setText("");
      this.list.setInputMode(scroll);
      this.lines = GameMain.smallFont.wrap(text, this.width - 20);
      this.confirm = confirm;
      this.close = new CloseDialogAction(this);
      this.leftCommand = new MenuItem("Đóng", this.close);
      this.rightCommand = new MenuItem("OK", this.confirm);
   }

   public final void paint(Graphics graphics) {
      Ui.drawFrame(graphics, GameMain.centerX - this.width / 2, GameMain.screenHeight - this.height - BaseCanvas.softKeyHeight, this.width, this.height);
      // Centres the text block in the frame space above the field. With 3 lines it starts one line
      // plus half a line above that midpoint.
      int lineY = GameMain.screenHeight - this.height - BaseCanvas.softKeyHeight + (this.height - this.list.height - 8) / 2 - (this.lines.length >> 1) * GameMain.smallFont.getHeight() - GameMain.smallFont.getHeight() / 2;

      // lineY advances in the loop update while the index advances in the body.
      for(int line = 0; line < this.lines.length; lineY += GameMain.smallFont.getHeight()) {
         GameMain.smallFont.drawString(graphics, this.lines[line], GameMain.centerX, lineY, 2);
         ++line;
      }

      this.list.paint(graphics);
      super.paint(graphics);
   }

   public final void handleKey(int keyCode) {
      this.list.handleKey(keyCode);
   }

   public final void handleInput() {
      this.list.update();
      if (this.list.isFocused()) {
         this.centerCommand = this.list.command;
      }

      super.handleInput();
   }
}
