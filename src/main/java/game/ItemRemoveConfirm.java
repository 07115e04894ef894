/*
 * Confirmation step before an item is discarded: executing it removes nothing and only shows a
 * dialog.
 */
package game;

import game.main.GameMain;

public final class ItemRemoveConfirm implements Action {
    final FriendScreen screen;
    private final ItemDef item;
    private final Record record;

    ItemRemoveConfirm(FriendScreen screen, ItemDef item, Record record) {
        this.screen = screen;
        this.item = item;
        this.record = record;
    }

    public final void execute() {
        // The prompt asks whether to discard this item, and the dialog's confirm action is an
        // ItemRemoveAction carrying this object, the item and the record.
        GameMain.showConfirm("Bỏ món đồ này ?", new ItemRemoveAction(this, item, record));
    }
}
