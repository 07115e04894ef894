/*
 * First step of placing on a farm: moves the player to the cursor cell and centres the camera,
 * switches the farm into placing and busy mode at the given level, and leaves one right command
 * that confirms through ConfirmStartAction.
 */
package game;

import game.main.GameMidlet;

public final class FarmStartAction implements Action {
   final Farm farm;
   private final int level;
   private final String name;

   FarmStartAction(Farm farm, int level, String name) {
      this.farm = farm;
      this.level = level;
      this.name = name;
   }

   public final void execute() {
      Farm.clearSelection(this.farm);
      if (Farm.getCursorCol(this.farm) != -1) {
         Farm.setCursorCol(this.farm, Farm.getCursorCol(this.farm));
         Farm.setCursorRow(this.farm, Farm.getCursorRow(this.farm));
         // Cells are 24 units apart and the camera takes scaled coordinates, e.g. column 3 at
         // scale 2 centres on 144.
         GameMidlet.player.x = Farm.getCursorCol(this.farm) * 24;
         GameMidlet.player.y = Farm.getCursorRow(this.farm) * 24;
         Camera.centerOn(GameMidlet.player.x * BaseCanvas.scale, GameMidlet.player.y * BaseCanvas.scale);
      }

      Farm.setPlacing(this.farm, true);
      Farm.setBusy(this.farm, true);
      Farm.setLevel(this.farm, this.level);
      this.farm.rightCommand = new MenuItem("Đặt", new ConfirmStartAction(this, this.level, this.name));
      // Left and centre commands are cleared so only the confirm command remains.
      this.farm.leftCommand = null;
      this.farm.centerCommand = null;
   }
}
