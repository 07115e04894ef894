/*
 * Action that passes its owner context and the stored product's id to Context.sellProduct when
 * executed.
 */
package game;

public final class SellAction
  implements Action
{
  private Context owner;
  private final ItemData product;
  
  SellAction(Context context, ItemData related)
  {
    this.owner = context;
    this.product = related;
  }
  
  public final void execute()
  {
    Context.sellProduct(this.owner, this.product.id);
  }
}
