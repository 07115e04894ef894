/*
 * Second step of placing on a farm, built by FarmStartAction's right command: it writes the farm's
 * position back, then starts the farm with the level and name carried over.
 */
package game;

public final class ConfirmStartAction implements Action {
   private FarmStartAction farm;
   private final int level;
   private final String name;

   ConfirmStartAction(FarmStartAction farm, int level, String name) {
      this.farm = farm;
      this.level = level;
      this.name = name;
   }

   public final void execute() {
      Farm.setPosX(this.farm.farm, Farm.getPosX(this.farm.farm));
      Farm.setPosY(this.farm.farm, Farm.getPosY(this.farm.farm));
      Farm.startFarm(this.farm.farm, this.level, this.name);
   }
}
