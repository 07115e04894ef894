/*
 * Action that loads the stored data for an item id when Store.instance finds it, otherwise
 * requests a sync, then sets the store's state to 1.
 */
package game;

public final class SyncAction implements Action {

    private Store store;
    private final byte itemId;

    SyncAction(Store store, byte itemId) {
        this.store = store;
        this.itemId = itemId;
    }

    public final void execute() {
        int i;
        if ((i = Store.instance.find("" + itemId)) == -1) {
            MessageService.getInstance().requestSync(itemId);
        } else {
            Store.instance.load((byte[]) Store.getItems(this.store).elementAt(i));
        }
        this.store.state = 1;
    }
}
