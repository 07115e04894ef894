/*
 * Confirms putting a bag item into the chest. execute does nothing unless the owner is the current
 * player and Draw reports the item's type as not locked; it then asks for confirmation and hands
 * the record to SellItemAction.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

public final class BagAddAction
implements Action {
    private final int ownerId;
    private final ItemDef item;
    private final Record record;

    BagAddAction(FriendScreen screen, int ownerId, ItemDef item, Record record) {
        this.ownerId = ownerId;
        this.item = item;
        this.record = record;
    }

    public final void execute() {
        if (ownerId == GameMidlet.player.id) {
            if (Draw.isLocked(item.type)) {
                return;
            }
            GameMain.showConfirm("Bỏ vào rương ?", new SellItemAction(this, record));
        }
    }
}
