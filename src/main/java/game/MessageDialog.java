package game;

import game.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends BaseScreen {
   private String[] lines;
   public MessageList list;
   private Action confirm;
   private Action close;
   private int width = 110 * Scale.factor;
   private int height;

   public MessageDialog() {
      this.height = 70 * Scale.factor;
      this.list = new MessageList();
      this.list.width = this.width - 10;
      this.layout();
      this.list.setVisible(true);
   }

   public final void layout() {
      this.list.x = GameCanvas.screenWidth - this.list.width / 2;
      this.list.y = GameCanvas.height - BaseScreen2.menuBarHeight - this.list.height - 8;
   }

   public final void show(String text, Action confirm, int scroll) {
      this.list.setText("");
      this.list.setScroll(scroll);
      this.lines = GameCanvas.smallFont.wrap(text, this.width - 20);
      this.confirm = confirm;
      this.close = new CloseDialogAction(this);
      this.leftCommand = new Item("Đóng", this.close);
      this.rightCommand = new Item("OK", this.confirm);
   }

   public final void paint(Graphics graphics) {
      Ui.drawFrame(graphics, GameCanvas.screenWidth - this.width / 2, GameCanvas.height - this.height - BaseScreen2.menuBarHeight, this.width, this.height);
      int lineY = GameCanvas.height - this.height - BaseScreen2.menuBarHeight + (this.height - this.list.height - 8) / 2 - (this.lines.length >> 1) * GameCanvas.smallFont.getHeight() - GameCanvas.smallFont.getHeight() / 2;

      for(int line = 0; line < this.lines.length; lineY += GameCanvas.smallFont.getHeight()) {
         GameCanvas.smallFont.draw(graphics, this.lines[line], GameCanvas.screenWidth, lineY, 2);
         ++line;
      }

      this.list.paint(graphics);
      super.paint(graphics);
   }

   public final void scroll(int amount) {
      this.list.scrollBy(amount);
   }

   public final void update() {
      this.list.update();
      if (this.list.isFull()) {
         this.centerCommand = this.list.pending;
      }

      super.update();
   }
}
