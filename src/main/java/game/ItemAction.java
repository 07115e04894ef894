/*
 * Action that hands its stored record to the owning context's selectItem when executed.
 */
package game;

public final class ItemAction
  implements Action
{
  private Context owner;
  private final RecordData item;
  
  ItemAction(Context context, RecordData item)
  {
    this.owner = context;
    this.item = item;
  }
  
  public final void execute()
  {
    this.owner.selectItem(this.item);
  }
}
