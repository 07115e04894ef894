/*
 * Action that, when executed, clears its farm through Farm.clearFarm.
 */
package game;

public final class ClearFarmAction implements Action {
   private Farm farm;

   ClearFarmAction(Farm farm) {
      this.farm = farm;
   }

   public final void execute() {
      Farm.clearFarm(this.farm);
   }
}
