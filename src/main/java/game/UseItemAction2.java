/*
 * Sends a trade request for the stored record with pay type 2, so its price comes from slots[1].
 */
package game;

public final class UseItemAction2 implements Action {
   private final RecordData target;

   UseItemAction2(Context context, RecordData target) {
      this.target = target;
   }

   public final void execute() {
      FarmPacketSender.getInstance().sendTradeRequest(this.target, 2);
   }
}
