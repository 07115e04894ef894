/*
 * Action that sends a trade request for its stored record with the argument 1.
 */
package game;

public final class ItemUseAction2
  implements Action
{
  private final RecordData item;
  
  ItemUseAction2(Context context, RecordData item)
  {
    this.item = item;
  }
  
  public final void execute()
  {
    FarmPacketSender.getInstance().sendTradeRequest(this.item, 1);
  }
}
