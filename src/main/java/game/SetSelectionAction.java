/*
 * Records the chosen item's id: kind 2 sets ProductPicker.selectedId, and any other kind sets
 * Context.selectedSeed.
 */
package game;

public final class SetSelectionAction implements Action {
   private final byte kind;
   private final ItemData selectedData;

   SetSelectionAction(Context context, byte kind, ItemData selectedData) {
      this.kind = kind;
      this.selectedData = selectedData;
   }

   public final void execute() {
      // selectedData is first used here, so it must be non-null by the time execute runs.
      if (this.kind == 2) {
         ProductPicker.selectedId = this.selectedData.id;
      } else {
         Context.selectedSeed = this.selectedData.id;
      }
   }
}
