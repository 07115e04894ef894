/*
 * Action that, when executed, resets its farm through Farm.reset.
 */
package game;

public final class ResetFarmAction implements Action {
   private Farm farm;

   ResetFarmAction(Farm farm) {
      this.farm = farm;
   }

   public final void execute() {
      Farm.reset(this.farm);
   }
}
