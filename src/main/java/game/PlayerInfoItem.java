/*
 * Menu cell that paints a player's profile: the figure with an optional pet beside it, then text
 * lines from 40 scaled pixels down, 15 scaled pixels apart. A stat line appears only when its
 * values are positive, so later lines move up when earlier ones are skipped, and a wide status
 * message scrolls sideways.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class PlayerInfoItem extends MenuItem {
   private final Player player;
   private final Pet avatar;
   private final Message stats;

   PlayerInfoItem(String label, Action action, Player player, Pet avatar, Message stats) {
      super(label, action);
      this.player = player;
      this.avatar = avatar;
      this.stats = stats;
   }

   public final void draw(Graphics graphics, int x, int y) {
      // Figure and pet share a baseline at 37 scaled pixels; the pet sits 15 scaled pixels right
      // of centre, drawn with the player's avatarId.
      this.player.paint(graphics, FriendPanel.boxWidth / 2, BaseCanvas.scale * 37, false);
      if (this.avatar != null) {
         this.avatar.draw(graphics, FriendPanel.boxWidth / 2 + BaseCanvas.scale * 15, BaseCanvas.scale * 37, this.player.avatarId);
      }

      int lineY = 40 * BaseCanvas.scale;
      int lineHeight = 15 * BaseCanvas.scale;
      GameMain.font.drawString(graphics, new StringBuffer("Tên: ".concat(String.valueOf(this.player.name))).toString(), 5, lineY, 0);
      BitmapFont target;
      StringBuffer text;
      String suffix;
      // For the local player the bonus comes from GameMidlet.player and the percent sign follows
      // whenever the line shows; for others the percent part is dropped when it is zero.
      if (this.player.id == GameMidlet.player.id) {
         if (GameMidlet.player.flatBonus > 0 || GameMidlet.player.percentBonus > 0) {
            target = GameMain.font;
            text = new StringBuffer(String.valueOf(ResourcePaths.labels[0])).append(GameMidlet.player.flatBonus).append(" + ").append(GameMidlet.player.percentBonus);
            suffix = "%";
            // lineY advances before drawing, e.g. at scale 2 the name is at 80 and this line at
            // 110.
            target.drawString(graphics, text.append(suffix).toString(), 5, lineY += lineHeight, 0);
         }
      } else if (this.player.flatBonus > 0 || this.player.percentBonus > 0) {
         target = GameMain.font;
         text = new StringBuffer(String.valueOf(ResourcePaths.labels[0])).append(this.player.flatBonus).append(" + ");
         if (this.player.percentBonus > 0) {
            suffix = new StringBuffer(String.valueOf(this.player.percentBonus)).append("%").toString();
         } else {
            suffix = "";
         }

         target.drawString(graphics, text.append(suffix).toString(), 5, lineY += lineHeight, 0);
      }

      if (this.player.flatValue > 0 || this.player.percentValue > 0) {
         StringBuffer valueText = new StringBuffer(String.valueOf(ResourcePaths.labels[1])).append(this.player.flatValue).append(" + ");
         String percentText;
         if (this.player.percentValue > 0) {
            percentText = new StringBuffer(String.valueOf(this.player.percentValue)).append("%").toString();
         } else {
            percentText = "";
         }

         GameMain.font.drawString(graphics, valueText.append(percentText).toString(), 5, lineY += lineHeight, 0);
      }

      // long status text scrolls horizontally
      int scroll = 0;
      // Scrolling starts only when the text is wider than 125 scaled pixels; scroll gets 100
      // scaled pixels and a negative offset means no shift.
      if (this.stats.width > 125 * BaseCanvas.scale) {
         this.stats.scroll(100 * BaseCanvas.scale);
         if (this.stats.offset >= 0) {
            scroll = this.stats.offset;
         }
      }

      int textY;
      // Status text sits one line below the last stat line; textY keeps that position for the
      // balance line.
      GameMain.font.drawString(graphics, this.stats.text, 5 - scroll, textY = lineY + lineHeight, 0);
      // A balance of -1 hides the farm account line.
      if (this.player.balances[1] != -1) {
         GameMain.font.drawString(graphics, new StringBuffer("TK Nông trại: ").append(GameMain.formatNumber(this.player.balances[1])).append("$").toString(), 5, textY + lineHeight, 0);
      }

   }
}
