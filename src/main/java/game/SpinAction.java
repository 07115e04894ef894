/*
 * Action with three paths: kind 99 shows a confirm prompt tied to a MenuAction for the icon; a
 * result of -1 buys the icon through ShopScreen directly; otherwise options[index] becomes a
 * confirm prompt tied to a PositionAction.
 */
package game;

import game.main.GameMain;

public final class SpinAction implements Action {
   private final int kind;
   private final int result;
   private final ItemDef icon;
   private final String[] options;
   private final int index;

   SpinAction(FriendScreen screen, int kind, int result, ItemDef icon, String[] options, int index) {
      this.kind = kind;
      this.result = result;
      this.icon = icon;
      this.options = options;
      this.index = index;
   }

   public final void execute() {
      if (this.kind == 99) {
         GameMain.showConfirm("Ban có muốn quay số món đồ này không ?", new MenuAction(this, this.icon));
      } else if (this.result == -1) {
         ShopScreen.buy(this.icon);
      } else {
         GameMain.showConfirm(this.options[this.index], new PositionAction(this, this.result, this.kind, this.index));
      }

   }
}
