/*
 * Action that asks the packet sender to sell the item with the stored id, then closes the open
 * dialog.
 */
package game;

import game.main.GameMain;

public final class ItemDiscardAction
  implements Action
{
  private final short itemId;
  
  ItemDiscardAction(Context context, short itemId)
  {
    this.itemId = itemId;
  }
  
  public final void execute()
  {
    FarmPacketSender.getInstance().requestItemSell(this.itemId);
    GameMain.closeDialog();
  }
}
