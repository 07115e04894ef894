/*
 * Removes an equipped item in four steps. It tells the server through MessageService, drops the
 * record from the player's equipment, removes the current FriendPanel entry, then redraws the
 * player info on the confirm's screen.
 */
package game;

import game.main.GameMidlet;

public final class ItemRemoveAction implements Action {
    private ItemRemoveConfirm confirm;
    private final ItemDef item;
    private final Record record;

    ItemRemoveAction(ItemRemoveConfirm confirm, ItemDef item, Record record) {
        this.confirm = confirm;
        this.item = item;
        this.record = record;
    }

    public final void execute() {
        ItemRemoveConfirm confirm;
        MessageService.getInstance().removeItem(item.id, 0);
        GameMidlet.player.equipment.removeElement(record);
        FriendPanel.getInstance().removeCurrent();
        (confirm = this.confirm).screen.showPlayerInfo(GameMidlet.player, GameMidlet.playerStats);
    }
}
