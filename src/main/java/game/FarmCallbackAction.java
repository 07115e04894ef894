/*
 * Action that passes its stored farm and text to Farm.submitText when executed.
 */
package game;

public final class FarmCallbackAction implements Action {
   private Farm farm;
   private final String text;

   FarmCallbackAction(Farm farm, String text) {
      this.farm = farm;
      this.text = text;
   }

   public final void execute() {
      Farm.submitText(this.farm, this.text);
   }
}
